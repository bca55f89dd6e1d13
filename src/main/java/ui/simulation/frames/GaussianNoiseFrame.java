/*
 * Builds a panel that edits the Gaussian noise settings of a SimulationSpec and shows it in a
 * DialogFrame owned by the parent SFrame. The constructor reads the current check state and
 * formula from the spec, registers as a spec listener and opens the dialog. The update button
 * writes the check state and the formula back into the spec, then asks Generator to regenerate the
 * image. Closing the dialog unregisters the listener, drops the spec and notifies the parent
 * frame. While a simulation runs, the update button is disabled, and the graph is redrawn once the
 * run stops.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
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

import kernel.Generator;
import kernel.Kernel;
import kernel.functions.FunctionsFactory;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

/**
 * Configuration du générateur de bruit gaussien
 */
public class GaussianNoiseFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 8407360519234508969L;
	
	/**
	 * Set to null when the dialog closes, so nothing here should touch it after onDialogClosed.
	 */
	private SimulationSpec simul = null;
	private SFrame frame = null;
	private DialogFrame dlgActive = null;
	private JButton btUpdate = null;
	private GraphCanvas gcNoise = null;
	private JCheckBox chkNoise = null;
	private JTextArea txtNoise = null;
	
	public GaussianNoiseFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			this.frame = parent;

			// Panel
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			// One constraints object is reused for every cell, so each field changed for one cell
			// must be reset before the next. gridy starts at RELATIVE (-1), and the increment
			// below puts the check box in row 0.
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.1;
			c.gridwidth = 1;
			c.insets = new Insets(3, 3, 0, 3);
			c.gridy++;

			c.gridx = 0;
			pnlTmpText.add(chkNoise = UI.createCheckBox("Bruit gaussien", this, simul.getAddGaussianNoise(), UI.FONT_SECTION), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Valeur du bruit (elect)", UI.FONT_TEXT), c);
			
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			// The text area spans two columns and has a 12-pixel left inset, which indents it
			// under the check box; the lines after it restore the width and inset for later cells.
			c.insets = new Insets(3, 12, 3, 3);
			pnlTmpText.add(UI.createScrollPane(txtNoise = UI.createTextArea(simul.getGaussianNoiseFormula()), new Dimension(300, 135)), c);
			c.insets = new Insets(3, 3, 0, 3);
			c.gridwidth = 1;
			c.gridy++;
  			c.gridx = 0;
			c.gridwidth = 2;
			c.insets = new Insets(3, 12, 3, 3);
			gcNoise = new GraphCanvas(-4, 4, 1, .1);
			gcNoise.setPreferredSize(new Dimension(300, 180));
			gcNoise.setScale(5);
			pnlTmpText.add(gcNoise, c);
			c.insets = new Insets(3, 3, 0, 3);
			c.gridwidth = 1;
			c.gridy++;

			// Placed only in column 1, so it sits under the right half of the two-column editor
			// and graph.
			c.insets = new Insets(3, 3, 3, 3);
			c.gridx = 1;
			c.gridwidth = 1;
			pnlTmpText.add(btUpdate = UI.createButton("Mettre à jour", this, UI.SIZE_BUTTON), c);
			c.gridwidth = 1;

			// Both calls need chkNoise, txtNoise and gcNoise, so they must run only after those
			// components exist; otherwise the resulting exception goes to Kernel.fireError.
			manageNoiseCheck();
			updateNoiseDesign();

			// Initialisation
			add(UI.createLabel(Lang.STR_TITLE_GAUSSIAN_NOISE, UI.FONT_TITLE), BorderLayout.NORTH);
			add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);

			// The close action listener sends the dialog's close event back to actionPerformed,
			// with dlgActive as the source.
			this.simul.addListener(this);
			this.dlgActive = new DialogFrame(this.frame, Lang.STR_TITLE_GAUSSIAN_NOISE, false, JFrame.DISPOSE_ON_CLOSE, this);
			this.dlgActive.setCloseActionListener(this);
			this.dlgActive.setVisible(true);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "GaussianNoiseFrame()", ex);
		}
	}
	
	private final void updateNoiseDesign() {
		try {
			// Clearing first keeps repeated calls, one per finished run, from stacking curves. The
			// two expressions are fixed strings passed to FunctionsFactory.parse.
			gcNoise.clearFunctions();
			
			gcNoise.addFunction(FunctionsFactory.parse(null, "func:gaussmcr(1)", null));
			gcNoise.addFunction(FunctionsFactory.parse(null, "func:20*gauss(x,0,1)-4", null));
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateNoiseDesign()", ex);
		}
	}
	
	private final void updateNoise() {
		try {
			// The formula is stored even when the box is unchecked; only the text area's enabled
			// state follows the box.
			simul.setAddGaussianNoise(chkNoise.isSelected());
			simul.setGaussianNoiseFormula(txtNoise.getText());
			Generator.generateImage(simul);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateNoise()", ex);
		}
	}
	
	private final void manageNoiseCheck() {
		try {
			// Disabling the area keeps its text, so re-checking the box restores the previous
			// formula for editing.
			txtNoise.setEnabled(chkNoise.isSelected());
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "manageNoiseCheck()", ex);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	private final void onDialogClosed() {
		try {
			// removeListener must run before simul is cleared, or it would hit a null reference;
			// the parent callback then lets the frame forget this dialog.
			simul.removeListener(this);
			simul = null;
			frame.onBruitPoissonDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "onDialogClosed()", ex);
		}
    }
	

	////////////////////////////////////////////////////////////////////////////////
	public final void actionPerformed(ActionEvent ae) {
		try {
			// Events are told apart by source identity; the check box only toggles editing, and
			// events from any other source are ignored.
			if (ae.getSource() == chkNoise) manageNoiseCheck();
			else if (ae.getSource() == dlgActive) onDialogClosed();
			else if (ae.getSource() == btUpdate) updateNoise();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	public void onGeneratedComponentsNumberChanged(int number) {
	}
	
	public void onSimulationStateChanged(boolean blRunning) {
		// Keeps the spec from being changed from this dialog during a run.
		btUpdate.setEnabled(!blRunning);
		
		if (!blRunning)
			updateNoiseDesign();
	}
	
	public void onComponentsListChanged() {
	}

	
}
