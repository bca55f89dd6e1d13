/*
 * Builds a Swing panel, shown in a non-modal dialog, that plots pixel intensities of the
 * simulation matrix along x, summed over a band of rows. Pressing Mesurer stores the band width in
 * the simulation and hands this panel and the width to the editor's image canvas. When that canvas
 * later fires an action event with ID 1, its command text is parsed as the band start and
 * calcMeasureX builds point lists for the graph canvas. The panel listens to the simulation so its
 * buttons follow the running and normalized state, and it unregisters when the dialog closes.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import kernel.Kernel;
import kernel.functions.FunctionsFactory;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

public class IntensityStatisticsFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 8407360519234508969L;
	private SimulationSpec simul = null;
	private SFrame frame = null;
	private DialogFrame dlgActive = null;
	
	private JTextField txtWidth = null;
	private JTextField txtXMin = null;
	private JTextField txtXMax = null;
	private JTextField txtYMin = null;
	private JTextField txtYMax = null;
	private JCheckBox chkYAuto = null;
	private JButton btnMeasure = null;
	private JButton btnUpdate = null;
	private GraphCanvas cvIntens = null;
	private JRadioButton rdNormalizedData = null;
	/**
	 * Start index of the last plotted band; -1 means nothing has been measured yet, so
	 * calcMeasureX returns at once and Mettre a jour stays disabled.
	 */
	private int iLastStartX = -1;
	
	public IntensityStatisticsFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			frame = parent;
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			ButtonGroup g = new ButtonGroup();
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.1;
			c.insets = new Insets(3,3,0,3);
			c.gridy = 0;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("Resultats", UI.FONT_SECTION), c);
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 3;
			// The graph starts on the full x range 0..sizeX-1, matching the default abscissa
			// fields; calcMeasureX replaces this with setXPolicy.
			cvIntens = new GraphCanvas(0, simul.getSizeX()-1, 50, 5);
			cvIntens.setPreferredSize(new Dimension(320,240));
			pnlTmpText.add(cvIntens, c);
			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Plage abscisse", UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText.add((txtXMin = new JTextField("0")), c);
			c.gridx = 2;
			pnlTmpText.add((txtXMax = new JTextField(""+(simul.getSizeX()-1))), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Plage ordonnees", UI.FONT_TEXT), c);
			c.gridx = 1;
			c.gridwidth = 2;
			pnlTmpText.add((chkYAuto = UI.createCheckBox("automatique", this, true, UI.FONT_TEXT)), c);
			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 1;
			pnlTmpText.add((txtYMin = new JTextField("-10")), c);
			c.gridx = 2;
			pnlTmpText.add((txtYMax = new JTextField("255")), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Type de donnees", UI.FONT_TEXT), c);
			c.gridx = 1;
			c.gridwidth = 2;
			pnlTmpText.add((rdNormalizedData = UI.createRadioButton("valeurs normalisees", this, true, g, UI.FONT_TEXT)), c);
			c.gridy++;
			c.gridx = 1;
			pnlTmpText.add(UI.createRadioButton("nombres d'electrons", this, true, g, UI.FONT_TEXT), c);	
			c.gridy++;
			c.gridx = 1;
			c.gridwidth = 2;
			pnlTmpText.add((btnUpdate = UI.createButton("Mettre a jour", this, UI.SIZE_BUTTON)), c);
			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("Nouvelle mesure", UI.FONT_SECTION), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Largeur de la mesure", UI.FONT_TEXT), c);
			c.gridx = 1;
			c.gridwidth = 2;
			pnlTmpText.add((txtWidth = new JTextField(""+simul.getMeasureWidth())), c);
			c.gridwidth = 1;
			c.gridy++;
			c.insets = new Insets(3,3,3,3);
			c.gridx = 1;
			c.gridwidth = 2;
			pnlTmpText.add((btnMeasure = UI.createButton("Mesurer", this, UI.SIZE_BUTTON)), c);
			c.gridwidth = 1;
			
			// disable component which can't work if the simulation
			// isn't normalized
			if (!simul.getMatrix().isNormalized()) {
				btnMeasure.setEnabled(false);
			}
			
			// Update only makes sense after a first measure has set iLastStartX, so it starts
			// disabled.
			btnUpdate.setEnabled(false);
			// Applies the initial checked state of automatique, so the Y range fields start
			// disabled.
			toggleAutoY();
			
			add(UI.createLabel(Lang.STR_TITLE_INTENSITY_STATS, UI.FONT_TITLE), BorderLayout.NORTH);
			add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
			// Registered here and removed in onDialogClosed, so button states track the simulation
			// only while the dialog is open.
			this.simul.addListener(this);
			dlgActive = new DialogFrame(frame, Lang.STR_TITLE_INTENSITY_STATS, false, JFrame.DISPOSE_ON_CLOSE, this);
			// Closing the dialog arrives in actionPerformed with dlgActive as source, which runs
			// onDialogClosed.
			dlgActive.setCloseActionListener(this);
			dlgActive.setVisible(true);
		} catch (Exception ex) {
			Kernel.fireError(this.getClass().getName(), "PanelObjectsAdd()", ex);
		}
	}
	
	private final void doMeasure() {
		try {
			try {
				// Unparsable width text leaves the stored width unchanged and the field is reset
				// to it.
				simul.setMeasureWidth(Integer.parseInt(txtWidth.getText()));
			} catch (Exception ex) {
				txtWidth.setText(""+simul.getMeasureWidth());
			}
			frame.editor().imageCanvas().setMesureWidthX(this, simul.getMeasureWidth());
			// Controls stay disabled until calcMeasureX runs with the start the image canvas
			// reports, which re-enables them.
			btnMeasure.setEnabled(false);
			btnUpdate.setEnabled(false);
			txtWidth.setEnabled(false);
		} catch (Exception ex) {
			Kernel.fireError(this.getClass().getName(), "doMeasure()", ex);
		}
	}
	
	/**
	 * Sums rows startX up to startX+width-1, clipped at sizeY, for each column; with width 3,
	 * startX 10 and sizeY 12 only rows 10 and 11 are added.
	 */
	private final void calcMeasureX(int startX) {
		try {
			if (startX < 0) return;
			cvIntens.clearFunctions();
			
			// manage x-dimension policy
			int iMinX = 0;
			int iMaxX = simul.getSizeX()-1;
			// Unparsable bounds keep their defaults, and the values actually used are written back
			// to the fields.
			try {iMinX = Integer.parseInt(txtXMin.getText());} catch (Exception ex) {}
			try {iMaxX = Integer.parseInt(txtXMax.getText());} catch (Exception ex) {}
			// An inverted range falls back to the full width, e.g. min 50 and max 20 become 0 and
			// sizeX-1.
			if (iMinX > iMaxX) {iMinX = 0; iMaxX = simul.getSizeX()-1;}
			txtXMin.setText(""+iMinX);
			txtXMax.setText(""+iMaxX);
			cvIntens.setXPolicy(iMinX, iMaxX, 100., 10.);
			
			// manage y-dimension policy
			double dblMinY = 0.0f;
			double dblMaxY = 0.0f;
			if (chkYAuto.isSelected()) {
				cvIntens.setYPolicy();
			} else {
				dblMinY = -10.0f;
				// Default upper bound scales with the band width, e.g. width 4 gives 1020.
				dblMaxY = 255.0f*simul.getMeasureWidth();
				try {dblMinY = Double.parseDouble(txtYMin.getText());} catch (Exception ex) {}
				try {dblMaxY = Double.parseDouble(txtYMax.getText());} catch (Exception ex) {}
				if (dblMinY > dblMaxY) {dblMinY = -10.0f; dblMaxY = 255.0f*simul.getMeasureWidth();}
				txtYMin.setText(""+dblMinY);
				txtYMax.setText(""+dblMaxY);
				// Major ticks are a fifth of the span and minor ticks a fiftieth, e.g. -10..1020
				// gives 206 and 20.6.
				cvIntens.setYPolicy(dblMinY, dblMaxY, (dblMaxY-dblMinY)/5., (dblMaxY-dblMinY)/50.);
			}
			
			if (rdNormalizedData.isSelected()) {
				// normalized values
				String points = "points:";
				for (int i=iMinX;i<=iMaxX;i++) {
					double tot = 0.0f;
					// Columns outside the matrix, possible when the abscissa fields exceed it, are
					// still plotted with a zero total.
					if ((i > -1) && (i < simul.getSizeX())) {
						for (int j=startX;(j<startX+simul.getMeasureWidth()) && (j<simul.getSizeY());j++) {
							tot += simul.getMatrix().getNormalizedIntensityMONO(i, j);
						}
					}
					points += "["+i+";"+tot+"]";
				}
				cvIntens.addFunction(FunctionsFactory.parse(null, points, null));
			} else {
				// electron counts: total, objects, poisson noise, background noise
				String ptot = "points:";
				String pobj = ptot;
				String pbrt = ptot;
				String pfnd = ptot;
				for (int i=iMinX;i<=iMaxX;i++) {
					double fnd = 0.0f;
					double brt = 0.0f;
					double obj = 0.0f;
					double tot = 0.0f;
					if ((i > -1) && (i < simul.getSizeX())) {
						for (int j=startX;(j<startX+simul.getMeasureWidth()) && (j<simul.getSizeY());j++) {
							tot += simul.getMatrix().getTotalIntensityMONO(i, j);
							obj += simul.getMatrix().getObjectsIntensityMONO(i, j);
							brt += simul.getMatrix().getPoissonNoiseIntensityMONO(i, j);
							// This term has no column or row argument, so each in-range column
							// receives it once per summed row.
							fnd += simul.getMatrix().getBackNoiseIntensityMONO();
						}
					}
					ptot += "["+i+";"+tot+"]";
					pobj += "["+i+";"+obj+"]";
					pbrt += "["+i+";"+brt+"]";
					pfnd += "["+i+";"+fnd+"]";
				}
				// Curves are added in the order total, objects, Poisson noise, background noise.
				cvIntens.addFunction(FunctionsFactory.parse(null, ptot, null));
				cvIntens.addFunction(FunctionsFactory.parse(null, pobj, null));
				cvIntens.addFunction(FunctionsFactory.parse(null, pbrt, null));
				cvIntens.addFunction(FunctionsFactory.parse(null, pfnd, null));
			}
			// Added after the data in both modes, as a single light gray point at the origin.
			cvIntens.addFunction(FunctionsFactory.parse(null, "POINTS:[0;0]", Color.lightGray));
			// Kept so Mettre a jour can redraw the same band after the axis or data type settings
			// change.
			iLastStartX = startX;
			btnUpdate.setEnabled(true);
			btnMeasure.setEnabled(true);
			txtWidth.setEnabled(true);
		} catch (Exception ex) {
			Kernel.fireError(this.getClass().getName(), "calcMeasureX()", ex);
		}
	}
	
	private final void toggleAutoY()
	{
		try {
			txtYMin.setEnabled(!chkYAuto.isSelected());
			txtYMax.setEnabled(!chkYAuto.isSelected());
		} catch (Exception ex) {
			Kernel.fireError(this.getClass().getName(), "toggleAutoY()", ex);
		}
	}
	
	private final void onDialogClosed() {
		try {
			// Passing null and 0 detaches this panel from the image canvas measure.
			frame.editor().imageCanvas().setMesureWidthX(null, 0);
			simul.removeListener(this);
			// The reference is dropped only after removeListener, which still needs it.
			simul = null;
			frame.onStatsIntensDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(this.getClass().getName(), "onDialogClosed()", ex);
		}
	}
	
	/**
	 * Dispatches on the event source; the image canvas branch carries the band start, the others
	 * are this panel's own controls and the dialog.
	 */
	public final void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getSource() == dlgActive) {
				this.onDialogClosed();
			} else if (ae.getSource() == chkYAuto) {
				this.toggleAutoY();
			} else if (ae.getSource() == btnMeasure) {
				this.doMeasure();
			} else if (ae.getSource() == btnUpdate) {
				this.calcMeasureX(iLastStartX);
			} else if (ae.getSource() == frame.editor().imageCanvas()) {
				// the image canvas reports the measure start in the action command
				if (ae.getID() == 1) {
					// Non-numeric command text throws here and is reported through
					// Kernel.fireError.
					this.calcMeasureX(Integer.parseInt(ae.getActionCommand()));
				}
			}
		} catch (Exception ex) {
			Kernel.fireError(this.getClass().getName(), "actionPerformed()", ex);
		}
	}

	public void onComponentsListChanged() {
	}

	public void onGeneratedComponentsNumberChanged(int number) {
	}

	public void onSimulationStateChanged(boolean blRunning) {
		// Measuring needs a stopped, normalized simulation; updating additionally needs a band
		// already measured.
		btnMeasure.setEnabled(!blRunning && simul.getMatrix().isNormalized());
		btnUpdate.setEnabled(!blRunning && (iLastStartX > -1) && simul.getMatrix().isNormalized());
	}
}
