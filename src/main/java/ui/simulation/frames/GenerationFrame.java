/*
 * Builds a dialog panel that sets the maximum calculation radius of a SimulationSpec, launches
 * Generator.generateObjects and shows its progress. Starting a run writes the radius field into
 * the spec, sizes the progress bar to the number of components and starts a one-second Swing
 * timer. The listener callback records the generated count in done, and each timer tick copies
 * that count into the bar. When the spec reports that the run stopped, the timer ends and the bar
 * shows the elapsed seconds. Closing the dialog stops the timer, unregisters the listener and
 * notifies the parent SFrame; with a null spec, no UI or dialog is created.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Boite de dialogue de génération des objets de la simulation
 */
public class GenerationFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 2118393951444182284L;

	
	private SimulationSpec simul = null;
	private DialogFrame dlgActive = null;
	private JButton btnSimulation = null;
	private JTextField txtMaxPixels = null;
	private JProgressBar progressBar = null;
	/**
	 * A new timer is created for each run and reset to null when the run stops or the dialog
	 * closes; actionPerformed recognises ticks by comparing the event source with it.
	 */
	private Timer timer = null;
	private SFrame frame = null;
	/**
	 * Launch time in epoch milliseconds; 0 means there is no duration to report, so the elapsed
	 * time is printed only once per run.
	 */
	private long start = 0;
	/**
	 * Written by the listener callback and read on each timer tick, so the bar can lag the real
	 * count by up to one second.
	 */
	private int done = 0;
	
	
	public GenerationFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			if (simul != null) {
				this.simul = simul;
				this.frame = parent;

				GridBagConstraints c = new GridBagConstraints();
				
				// Panel
				JPanel pnlTmpText = UI.createPanel(new GridBagLayout());

				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridwidth = 1;
				c.weightx = 0.1;
				c.weighty = 0.1;
				c.insets = new Insets(3, 3, 0, 3);
				c.gridy = 0;
				
				c.gridx = 0;
				pnlTmpText.add(UI.createLabel("Optimisation", UI.FONT_SECTION), c);
				c.gridy++;
				c.gridx = 0;
				pnlTmpText.add(UI.createLabel("  Rayon max de calcul", UI.FONT_TEXT), c);
				c.gridx = 1;
				c.gridwidth = 2;
				// Shows the raw number, so an unlimited value appears here as -1; startSimulation
				// accepts "$MAX" or any number of 0 or less for it.
				pnlTmpText.add(txtMaxPixels = new JTextField(""+simul.getMaxCalculSize()), c);
				c.gridwidth = 1;

				c.gridy++;
				c.gridx = 0;
				pnlTmpText.add(UI.createLabel("Simulation", UI.FONT_SECTION), c);
				c.gridy++;
				c.gridx = 0;
				pnlTmpText.add(UI.createLabel("  Avancement", UI.FONT_TEXT), c);
				c.gridx = 1;
				c.gridwidth = 2;
				pnlTmpText.add(btnSimulation = UI.createButton("Lancer", this, UI.SIZE_BUTTON), c);
				c.gridwidth = 1;
				
				c.gridy++;
				c.gridx = 0;
				c.insets = new Insets(3, 3, 3, 3);
				c.gridwidth = 3;
				// The maximum of 1 is a placeholder that startSimulation replaces with the
				// component count.
				progressBar = new JProgressBar(0, 1);
				progressBar.setValue(0);
				progressBar.setStringPainted(true);
				pnlTmpText.add(progressBar, c);

				// Initialisation
				add(UI.createLabel(Lang.STR_TITLE_GENERATE_OBJECTS, UI.FONT_TITLE), BorderLayout.NORTH);
				add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);

				this.simul.addListener(this);
				this.dlgActive = new DialogFrame(this.frame, Lang.STR_TITLE_GENERATE_OBJECTS, false, JFrame.DISPOSE_ON_CLOSE, this);
				this.dlgActive.setCloseActionListener(this);
				this.dlgActive.setVisible(true);
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "PanelNormalisation()", ex);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	private final void startSimulation() {
		try {
			if (simul == null) return;
			
			// Mise à jour de la simulation
			try {
				int opti = 0;
				// "$MAX", in any letter case, maps to -1, and any other text is parsed as an
				// integer; zero or negative results also become -1. For example, "0" or "-5" gives
				// -1 and "40" gives 40. Non-numeric text throws, the spec keeps its old value, the
				// field is rewritten to show that value, and the run still goes ahead.
				if ("$MAX".equalsIgnoreCase(txtMaxPixels.getText()))
					opti = -1;
				else
					opti = Integer.parseInt(txtMaxPixels.getText());
				if (opti <= 0) opti = -1;
				simul.setMaxCalculSize(opti);
			} catch (Exception ex) {
				if (simul.getMaxCalculSize() == -1)
					txtMaxPixels.setText("$MAX");
				else
					txtMaxPixels.setText(""+simul.getMaxCalculSize());
			}

			// Affichage de la progression
			done = 0;
			// done is reset before the timer starts, so the first tick does not show the previous
			// run's count.
			progressBar.setValue(0);
			// The bar is full when done equals the number of components.
			progressBar.setMaximum(simul.getComponents().size());
			timer = new Timer(1000, this);
			timer.start();
			// Elapsed time is measured from here, just before generation starts.
			start = System.currentTimeMillis();
			
			
			// Lancement de la simulation proprement dite
			Generator.generateObjects(simul);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "startOrStopSimulation()", ex);
		}
	}
	private final void updateProgress() {
		try {
			// The bar text is the raw count, not a percentage.
			int s = done;
			progressBar.setValue(s);
			progressBar.setString(""+s);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateProgress()", ex);
		}
	}
	private final void stopProgress() {
		try {
			if (timer != null) {
				timer.stop();
				timer = null;
			}
			// The bar is filled to its maximum whatever done last held. The duration is rounded to
			// the nearest second: 2499 ms becomes 2 sec, and 2500 ms becomes 3 sec.
			progressBar.setValue(progressBar.getMaximum());
			if (start > 0) {
				progressBar.setString((int) (((System.currentTimeMillis() - start) + 500) / 1000) + " sec.");
				start = 0;
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "stopProgress()", ex);
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	private final void onDialogClosed() {
		try {
			// The timer is stopped before the spec is released, so no later tick runs after simul
			// is null.
			if (timer != null) timer.stop();
			timer = null;
			simul.removeListener(this);
			simul = null;
			frame.onGenerationDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "onDialogClosed()", ex);
		}
    }
	
	
	
	////////////////////////////////////////////////////////////////////////////////
	public final void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getSource() == btnSimulation) startSimulation();
			else if (ae.getSource() == dlgActive) onDialogClosed();
			else if (ae.getSource() == timer) updateProgress();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	public void onGeneratedComponentsNumberChanged(int number) {
		// Only stores the count; the bar is redrawn on timer ticks, which limits updates to one
		// per second.
		done = number;
	}
	
	public void onSimulationStateChanged(boolean blRunning) {
		// The dialog and the launch button are locked while a run is in progress; the end of the
		// run finalises the bar.
		dlgActive.setEnable(!blRunning);
		btnSimulation.setEnabled(!blRunning);
		if (!blRunning) stopProgress();
	}
	
	public void onComponentsListChanged() {
	}
}
