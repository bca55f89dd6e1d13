/*
 * Lets the user edit a SimulationSpec's background-noise formula, toggle adding that noise, and
 * compare its curve with the image's object levels. The constructor builds the form, draws once
 * and registers as a spec listener. updateNoiseDesign reads only the spec: it evaluates the stored
 * formula at the mono filter's centre wavelength and adds curves at the mean and peak object
 * intensity. The update button writes the formula and checkbox back and regenerates the image. The
 * listener callback disables that button during a run and redraws after it, and closing the dialog
 * unregisters the listener and notifies the parent window.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;
import kernel.Maths;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

public class BackNoiseFrame extends JPanel
							implements ActionListener, _SimulationSpecListener
{
	/**
	 * Shared by every method and set to null when the dialog closes, after which any call that
	 * reads it throws and is reported through Kernel.fireError.
	 */
	private SimulationSpec       simul       = null;
	private SFrame               frame       = null;
	/**
	 * Kept so actionPerformed can tell the dialog's close event apart from the button and checkbox
	 * events, which all arrive at this same listener.
	 */
	private DialogFrame          dlgActive   = null;
	/**
	 * The four text fields below are display-only outputs filled by updateNoiseDesign, and each is
	 * made non-editable where it is created.
	 */
	private JTextField           txtLambda   = null;
	private JTextField           txtObjects  = null;
	private JTextField           txtFond     = null;
	private JTextField           txtFondElec = null;
	private JButton              btnUpdate   = null;
	private JTextArea            txtNoise    = null;
	private GraphCanvas          cvNoise     = null;
	private JCheckBox            chkNoise    = null;
	public BackNoiseFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			frame      = parent;
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			// gridy starts at GridBagConstraints.RELATIVE, which is -1, so the first gridy++ below
			// puts the checkbox in row 0, and every later row begins with the same increment.
			GridBagConstraints c = new GridBagConstraints(); c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.1;
			c.gridwidth = 1;
			c.insets  = new Insets(3, 3, 0, 3);

			c.gridy++; c.gridx = 0;
			// Initialised from the spec's current flag and reporting clicks to this panel; its
			// state only reaches the spec when the update button is pressed.
			pnlTmpText.add(chkNoise 	  = UI.createCheckBox(Lang.STR_TITLE_BACK_NOISE, this, simul.getAddBackNoise(), UI.FONT_SECTION), c);

			c.gridy++; c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Valeur du bruit (Jy/sterad)", UI.FONT_TEXT), c);

			c.gridy++; c.gridx = 0;
			c.gridwidth = 2;
			c.insets  = new Insets(3, 12, 3, 3);
			// the formula is edited with %lambda% as variable, stored with %x%
			pnlTmpText.add(UI.createScrollPane(txtNoise		= UI.createTextArea(Kernel.replace(simul.getBackNoiseFormula(), "%x%", "%lambda%")), new Dimension(300, 135)), c);
			c.insets  = new Insets(3, 3, 0, 3);
			c.gridwidth = 1;

			c.gridy++; c.gridx = 0;
			c.gridwidth = 2;
			c.insets  = new Insets(3, 12, 3, 3);
			// The canvas must exist before updateNoiseDesign runs, since that method clears and
			// refills it.
			cvNoise     = new GraphCanvas(-7, -2, 1, 0.1);
			  cvNoise.setYPolicy(-24, -7, 2, 0.25);
			  cvNoise.setPreferredSize(new Dimension(300, 180));
			  cvNoise.setScale(10);
			pnlTmpText.add(cvNoise, c);
			c.insets  = new Insets(3, 3, 0, 3);
			c.gridwidth = 1;

			c.gridy++; c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Longueur d'onde (m)", UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText.add(txtLambda		= new JTextField(""), c); txtLambda.setEditable(false);

			c.gridy++; c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Bruit de fond (Jy/sterad)", UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText.add(txtFond		= new JTextField(""), c); txtFond.setEditable(false);

			c.gridy++; c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Bruit de fond (Elect/pix)", UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText.add(txtFondElec	= new JTextField(""), c); txtFondElec.setEditable(false);

			c.gridy++; c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Luminosite objets (Elect/pix)", UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText.add(txtObjects	= new JTextField(""), c); txtObjects.setEditable(false);

			c.gridy++; c.insets = new Insets(3, 3, 3, 3);
			c.gridx = 1; c.gridwidth = 1;
			pnlTmpText.add(btnUpdate 		= UI.createButton("Mettre à jour", this, UI.SIZE_BUTTON), c);
			c.gridwidth = 1;
			// By this point the checkbox, text area, output fields and canvas all exist, so the
			// editor's enabled state can be synced and the first drawing can fill everything. Both
			// steps run before the listener is registered, so no spec callback reaches a
			// half-built panel.
			manageNoiseCheck();
			updateNoiseDesign();

			add(UI.createLabel(Lang.STR_TITLE_BACK_NOISE, UI.FONT_TITLE), BorderLayout.NORTH);
			add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
			// Registered before the dialog is shown so the button and graph follow runs from the
			// start; onDialogClosed removes it again.
			this.simul.addListener(this);
			dlgActive   = new DialogFrame(frame, Lang.STR_TITLE_BACK_NOISE, false, JFrame.DISPOSE_ON_CLOSE, this);
			// Routes the dialog's close event to actionPerformed, which is the only path to
			// onDialogClosed.
			dlgActive.setCloseActionListener(this);
			dlgActive.setVisible(true);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "BackNoiseFrame()", ex); }
	}


	/**
	 * Redraws from the spec, not from the text area, so unapplied edits are not plotted, and if
	 * the formula does not parse both noise values stay 0.0. The loop sums the mono object
	 * intensity over every pixel and tracks its maximum. It then divides by the pixel count cast
	 * to double so the product cannot overflow int: for a 2 by 2 image holding 1, 3, 0 and 4 the
	 * mean is 8/4 = 2 and the peak 4. The peak starts at 0.0, so it is never shown below zero.
	 */
	private final void updateNoiseDesign() {
		try {
			double lambda              = simul.getFilterMono().lambdaCenterInMeter();
			double dblBackNoiseFlux     = 0.0;
			double dblBackNoiseFluxElec = 0.0;
			cvNoise.clearFunctions();
			cvNoise.addYAxe(Maths.log(lambda));
			_Function func = Kernel.parseFunctions(simul.getBackNoiseFormula(), cvNoise);
			if (func != null) {
				// Evaluated at the centre wavelength in metres, then converted to electrons per
				// pixel using the spec's filter, observation time, telescope diameter and pixel
				// field.
				dblBackNoiseFlux     = func.yValue(lambda);
				dblBackNoiseFluxElec = Maths.fromJyPerSteradToElecPerPixel(dblBackNoiseFlux, simul.getFilterMono(), simul.getObservationTime(), simul.getTelescDiameter(), simul.getPixelField());
			}
			double dblSource    = 0.0;
			double dblMaxSource = 0.0;
			for (int i=0; i<simul.getSizeX(); i++)
				for (int j=0; j<simul.getSizeY(); j++) {
					dblSource += simul.getMatrix().getObjectsIntensityMONO(i, j);
					if (simul.getMatrix().getObjectsIntensityMONO(i, j) > dblMaxSource)
						dblMaxSource = simul.getMatrix().getObjectsIntensityMONO(i, j);
				}
			dblSource = dblSource / ((double)simul.getSizeX()*simul.getSizeY());

			txtLambda.setText(lambda 					+ "");
			// Written before the conversion below, so this field shows the peak in electrons per
			// pixel while the graph receives it in Jy per steradian.
			txtObjects.setText(Maths.toString(dblMaxSource, 3));
			txtFond.setText(dblBackNoiseFlux 		+ "");
			txtFondElec.setText(dblBackNoiseFluxElec+ "");
			dblSource 	 = Maths.fromElecPerPixelToJyPerSterad(dblSource,    simul.getFilterMono(), simul.getObservationTime(), simul.getTelescDiameter(), simul.getPixelField());
			dblMaxSource = Maths.fromElecPerPixelToJyPerSterad(dblMaxSource, simul.getFilterMono(), simul.getObservationTime(), simul.getTelescDiameter(), simul.getPixelField());
			// Each level is handed to the parser as a formula made of just that number, one black
			// curve for the mean and one for the peak, for comparison with the noise curve.
			cvNoise.addFunction(FunctionsFactory.parse(null, "func:" + dblSource,    Color.BLACK));
			cvNoise.addFunction(FunctionsFactory.parse(null, "func:" + dblMaxSource, Color.BLACK));
 		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "updateNoiseDesign()", ex); }
	}
	/**
	 * The text area's %lambda% placeholder is turned back into the stored %x% form, the flag is
	 * copied from the checkbox and the image is regenerated. The graph is not redrawn here but
	 * when onSimulationStateChanged reports that the run stopped.
	 */
	private final void updateNoise() {
		try {
			 simul.setBackNoiseFormula(Kernel.replace(txtNoise.getText(), "%lambda%", "%x%"));
			 simul.setAddBackNoise(chkNoise.isSelected());
			 Generator.generateImage(simul);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "updateNoise()", ex); }
	}
	/**
	 * Only toggles the formula editor; unticking leaves the spec unchanged until the update button
	 * is pressed.
	 */
	private final void manageNoiseCheck() {
		try {
			txtNoise.setEnabled(chkNoise.isSelected());
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "manageNoiseCheck()", ex); }
	}

	/**
	 * Unregisters before dropping the spec reference, then notifies the parent window through
	 * onBruitFondDialogClosed.
	 */
	private final void onDialogClosed() {
		try {
			simul.removeListener(this);
			simul = null;
			frame.onBruitFondDialogClosed();
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "onDialogClosed()", ex); }
	}


	/**
	 * Dispatches on the event source: the checkbox syncs the editor and the dialog close tears
	 * down. Any source other than the update button is ignored, and only that button applies the
	 * changes.
	 */
	public final void actionPerformed(ActionEvent ae) {
		try {
			     if (ae.getSource() == chkNoise) { manageNoiseCheck(); return; }
			else if (ae.getSource() == dlgActive) { onDialogClosed();   return; }
			else if (ae.getSource() != btnUpdate) { return; }
			updateNoise();
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "actionPerformed()", ex); }
	}

	/**
	 * These two callbacks are not needed by this dialog and do nothing.
	 */
	public void onGeneratedComponentsNumberChanged(int number) { }
	/**
	 * Keeps the button disabled while a run is in progress and redraws once it stops, so the
	 * displayed levels follow the newly generated image.
	 */
	public void onSimulationStateChanged(boolean blRunning) { btnUpdate.setEnabled(!blRunning); if (!blRunning) updateNoiseDesign(); }
	public void onComponentsListChanged() { }


	private static final long serialVersionUID = 8407360519234508969L;
}
