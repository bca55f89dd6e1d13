/*
 * Shows a histogram of a SimulationSpec's components by total mono flux, one bin per whole step of
 * Maths.log, in a dialog with an update button. doMeasure bins the fluxes, turns the counts into a
 * point list for the canvas parser and draws it, once at construction and again on each button
 * press. The button is usable only while the image matrix is normalised and no run is in progress,
 * which doMeasure and the listener callback both enforce. Closing the dialog clears the editor
 * canvas's width measurement, unregisters the listener and notifies the parent.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import kernel.Kernel;
import kernel.Maths;
import kernel.functions.FunctionsFactory;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;
import simulation.components.ImageComponent;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

public class DistributionStatisticsFrame extends JPanel implements ActionListener, _SimulationSpecListener
{
	private SimulationSpec       simul        = null;
	private SFrame               frame        = null;
	private DialogFrame          dlgActive    = null;
	private JButton              btnUpdate    = null;
	private GraphCanvas          cvDistrib    = null;
	
	public DistributionStatisticsFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			frame      = parent;
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints(); c.fill = GridBagConstraints.BOTH;
			c.weightx   = 0.1;
			c.weighty   = 0.1;
			c.insets    = new Insets(3, 3, 0, 3);

			c.gridy = 0; c.gridx = 0;
			pnlTmpText.add(UI.createLabel("Resultats", UI.FONT_SECTION), c);

			c.gridy++; c.gridx = 0; c.gridwidth = 3;
			cvDistrib     = new GraphCanvas(-8, 4, 1, 0.5);
				cvDistrib.setScale(6);
				cvDistrib.setPreferredSize(new Dimension(320, 240));
			pnlTmpText.add(cvDistrib, c);
			c.gridwidth = 1;

			c.gridy++; c.insets = new Insets(3, 3, 3, 3);
			c.gridx = 1; c.gridwidth = 2;
			pnlTmpText.add(btnUpdate       = UI.createButton("Mettre a jour", this, UI.SIZE_BUTTON), c);
			c.gridwidth = 1;
			if (!simul.getMatrix().isNormalized()) btnUpdate.setEnabled(false);
			doMeasure();

			add(UI.createLabel(Lang.STR_TITLE_DISTRIBUTION_STATS, UI.FONT_TITLE), BorderLayout.NORTH);
			add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
			this.simul.addListener(this);
			dlgActive   = new DialogFrame(frame, Lang.STR_TITLE_DISTRIBUTION_STATS, false, JFrame.DISPOSE_ON_CLOSE, this);
			dlgActive.setCloseActionListener(this);
			dlgActive.setVisible(true);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "DistributionStatisticsFrame()", ex); }
	}


	/**
	 * Bins run from iStart to iEnd - 1, giving 10 bins. Each log flux has 0.49 added and is
	 * floored: a log value of -2.52 gives floor(-2.03) = -3, index -3 + 7 = 4, plotted at 10^-3.
	 * Values outside the range are dropped. The button is disabled during the work and re-enabled
	 * only if the matrix is normalised, so if anything throws it stays disabled.
	 */
	private final void doMeasure() {
		try {
			btnUpdate.setEnabled(false);
			int iStart = -7; int iEnd = 3; int iW = 1;
			long  data[] = new long[iEnd - iStart];
			Vector obj = simul.getComponents();
			// count the components per decade of total flux, the first bin being 10^-7
			for (int i=0; i<obj.size(); i++) {
				ImageComponent c = (ImageComponent)obj.get(i);
				double flux = Maths.log(c.getRefTotalFluxMONO());
				int index = (int)Math.floor(iW * flux + 0.49) - iStart;
				if (index >= 0 && index < data.length) data[index]++;
			}
			// Builds the parser's point-list text as [x;count] pairs with x = 10^(i*iW + iStart),
			// so bin 0 sits at 10^-7 and the last at 10^2, and empty bins are still listed with a
			// count of 0.
			String points = "lpoints:";	
			for (int i=0; i< data.length; i++)
				points += "["+Math.pow(10, i * iW + iStart)+";"+data[i]+"]";
				
			cvDistrib.clearFunctions();
			cvDistrib.addFunction(FunctionsFactory.parse(null, points, null));
			btnUpdate.setEnabled(simul.getMatrix().isNormalized());
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "doMeasure()", ex); }
	}

	private final void onDialogClosed() {
		try {
			// Clears the editor image canvas's width measurement before unregistering, then
			// notifies the parent through onStatsDistribDialogClosed.
			frame.editor().imageCanvas().setMesureWidthX(null, 0);
			simul.removeListener(this);
			simul = null;
			frame.onStatsDistribDialogClosed();
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "onDialogClosed()", ex); }
	}


	public final void actionPerformed(ActionEvent ae) {
		try {
				 if (ae.getSource() == dlgActive) { onDialogClosed(); return; }
			else if (ae.getSource() != btnUpdate) { return; }
			doMeasure();
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "actionPerformed()", ex); }
	}

	public void onGeneratedComponentsNumberChanged(int number) { }
	/**
	 * Stopping a run does not remeasure here; the button is only re-enabled, and only if the
	 * matrix is normalised.
	 */
	public void onSimulationStateChanged(boolean blRunning) { btnUpdate.setEnabled((!blRunning) && simul.getMatrix().isNormalized()); }
	public void onComponentsListChanged() { }


	private static final long serialVersionUID = 8407360519234508969L;
}
