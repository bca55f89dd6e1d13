/*
 * Shows a read-only, line-wrapped, monospaced text report that Generator.generateInfos builds for
 * a SimulationSpec, inside a DialogFrame owned by the parent SFrame. The report is rebuilt
 * whenever the components list changes or a simulation stops, and it is blanked while a simulation
 * runs. Closing the dialog unregisters the listener, drops the spec and notifies the parent frame.
 * With a null spec, no UI is built and no dialog is opened.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Boite de dialogue avec les infos
 */
public class InformationsFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 2118393951444182284L;
	
	private SimulationSpec simul = null;
	private SFrame frame = null;
	private DialogFrame dlgActive = null;
	private JTextArea txt = null;
	
	public InformationsFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			if (simul != null) {
				this.simul = simul;
				this.frame = parent;
				
				// The same generateInfos arguments are used for every refresh below, so the
				// initial text and the later updates match.
				txt = new JTextArea(Generator.generateInfos(simul, false, null));
				txt.setLineWrap(true);
				txt.setFont(new Font("Monospaced", Font.PLAIN, 11));
				txt.setEditable(false);
				
				// Initialisation
				add(UI.createLabel(Lang.STR_TITLE_INFORMATIONS, UI.FONT_TITLE), BorderLayout.NORTH);
				add(UI.createScrollPane(txt, new Dimension(460, 380)), BorderLayout.CENTER);

				this.simul.addListener(this);
				this.dlgActive = new DialogFrame(this.frame, Lang.STR_TITLE_INFORMATIONS, false, JFrame.DISPOSE_ON_CLOSE, this);
				this.dlgActive.setCloseActionListener(this);
				this.dlgActive.setVisible(true);
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "InformationsFrame()", ex);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	private final void onDialogClosed() {
		try {
			// Unregistering comes before simul is cleared, so later spec events no longer reach
			// this panel.
			simul.removeListener(this);
			simul = null;
			frame.onStatsInfosDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "onDialogClosed()", ex);
		}
    }
	
	
	
	////////////////////////////////////////////////////////////////////////////////
	public final void actionPerformed(ActionEvent ae) {
		try {
			// Only the dialog's close event is handled; no other control here sends action events.
			if (ae.getSource() == dlgActive) onDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	public void onGeneratedComponentsNumberChanged(int number) {
	}
	
	public void onSimulationStateChanged(boolean blRunning) {
		// Blanking during a run keeps figures from an earlier state off the screen until the run
		// finishes.
		if (blRunning)
			txt.setText("");
		else
			txt.setText(Generator.generateInfos(simul, false, null));
	}
	
	public void onComponentsListChanged() {
		// Refreshes on every change to the component list, whether or not a simulation is running.
		txt.setText(Generator.generateInfos(simul, false, null));
	}
}
