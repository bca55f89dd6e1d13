/*
 * Shows a simulation image in an ImageCanvas, with a row of icon buttons along the top and a side
 * panel on the right that this class adds nothing to. Each button reports back to actionPerformed.
 * Zoom and position-drawing clicks change state held here and pass it on to the canvas. The other
 * buttons ask the spec's main frame to open a dialog. The on...DialogChanged methods let other
 * code enable or disable the matching button.
 */
package ui.simulation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import kernel.Kernel;

import ressources.Icons;

import simulation.SimulationSpec;

import ui.UI;

public class SEditor extends JPanel implements ActionListener {

	private static final long serialVersionUID = -6868417206179341803L;
	
	/**
	 * Passed to the canvas, and used later in actionPerformed to reach the main frame that opens
	 * the dialogs.
	 */
	private SimulationSpec spec = null;
	
	private JPanel pnlComponents = null;
	
	private JPanel pnlControl = null;
	
	private ImageCanvas cv = null;
	
	private JButton btnPlus = null;
	private JButton btnMinus = null;
	private JButton btnDraw = null;
	private JButton btnObjAjout = null;
	private JButton btnObjGen = null;
	private JButton btnPoissNoise = null;
	private JButton btnBackNoise = null;
	private JButton btnImageNorm = null;
	private JButton btnImageProp = null;
	
	private JButton btnIntensStats = null;
	private JButton btnDistribStats = null;
	private JButton btnInfosStats = null;


	
	/**
	 * Current zoom, starting at 1; setZoomFactor keeps it at 0.2 or above.
	 */
	private double dblZoomFactor = 1;
	
	/**
	 * Starts false to match the OFF icons btnDraw is created with.
	 */
	private boolean drawPositions = false;
	
	public SEditor(SimulationSpec spec) {
		super(new BorderLayout());
		
		// If a step throws, the error goes to Kernel.fireError and the panel may be left
		// part-built, with later fields still null.
		try {
			
			setOpaque(false);
			
			this.spec = spec;
			
			// Both builders must run before the add calls below, which read pnlComponents and
			// pnlControl.
			buildComponentsPanel();
			
			buildControlPanel();
			
			
			
			cv = new ImageCanvas(spec);
			add(cv, BorderLayout.CENTER);
			add(pnlControl, BorderLayout.NORTH);
			
			add(pnlComponents, BorderLayout.EAST);
			
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "SEditor()", ex);
		}
	}
	
	
	private final void buildComponentsPanel() {
		
		try {	
			
			pnlComponents = UI.createPanel(new BorderLayout());
			
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "buildComponentsPanel()", ex);
		}
	}
	
	
	private final void buildControlPanel() {
		
		try {
			
			// BoxLayout needs its target container at construction, so the panel is created first
			// and given its layout in the next step.
			pnlControl = UI.createPanel(null);	// null layout
			pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
			
			
			// Every button registers this panel as its listener, and actionPerformed tells them
			// apart by object reference.
			pnlControl.add(btnPlus = UI.createIcon("Agrandir l'image", this, Icons.ICON_ZOOM_PLUS_0, Icons.ICON_ZOOM_PLUS_1));
			pnlControl.add(btnMinus = UI.createIcon("Réduire l'image", this, Icons.ICON_ZOOM_MINUS_0, Icons.ICON_ZOOM_MINUS_1));
			
			// Fixed 5-pixel gaps split the toolbar into groups.
			pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
			
			pnlControl.add(btnDraw = UI.createIcon("Dessiner les positions des objets", this, Icons.ICON_POSITIONS_OFF_0, Icons.ICON_POSITIONS_OFF_1));
			
			pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
			
			// btnImageProp has no on...DialogChanged method, so nothing in this class disables it.
			pnlControl.add(btnImageProp = UI.createIcon("Propriétés de l'image", this, Icons.ICON_PROPERTIES_0, Icons.ICON_PROPERTIES_1));
			pnlControl.add(btnImageNorm = UI.createIcon("Normalisation de l'image", this, Icons.ICON_NORMALIZE_0, Icons.ICON_NORMALIZE_1));
			
			pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
			
			pnlControl.add(btnObjAjout = UI.createIcon("Ajouter/Enlever des objets", this, Icons.ICON_MANAGE_OBJECTS_0, Icons.ICON_MANAGE_OBJECTS_1));
			pnlControl.add(btnObjGen = UI.createIcon("Générer les objets", this, Icons.ICON_GENERATE_OBJECTS_0, Icons.ICON_GENERATE_OBJECTS_1));
			
			pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
			
			pnlControl.add(btnBackNoise = UI.createIcon("Bruit de fond", this, Icons.ICON_BACK_NOISE_0, Icons.ICON_BACK_NOISE_1));
			pnlControl.add(btnPoissNoise = UI.createIcon("Bruit gaussien", this, Icons.ICON_GAUSSIAN_NOISE_0, Icons.ICON_GAUSSIAN_NOISE_1));
			
			pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
			
			pnlControl.add(btnDistribStats = UI.createIcon("Distribution", this, Icons.ICON_DISTRIB_STATS_0, Icons.ICON_DISTRIB_STATS_1));
			pnlControl.add(btnIntensStats = UI.createIcon("Intensité", this, Icons.ICON_INTENS_STATS_0, Icons.ICON_INTENS_STATS_1));
			pnlControl.add(btnInfosStats = UI.createIcon("Informations", this, Icons.ICON_INFOS_0, Icons.ICON_INFOS_1));

			
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "buildControlPanel()", ex);
		}
	}
	
	
	/**
	 * These enable methods assume buildControlPanel succeeded; if it failed, the button field is
	 * null and the call throws.
	 */
	public final void onGenerationDialogChanged(boolean blEnabled) {
		btnObjGen.setEnabled(blEnabled);
	}
	
	public final void onAddObjectDialogChanged(boolean blEnabled) {
		btnObjAjout.setEnabled(blEnabled);
	}
	
	public final void onPoissonNoiseDialogChanged(boolean blEnabled) {
		btnPoissNoise.setEnabled(blEnabled);
	}
	
	public final void onBackNoiseDialogChanged(boolean blEnabled) {
		btnBackNoise.setEnabled(blEnabled);
	}
	
	public final void onNormalizationDialogChanged(boolean blEnabled) {
		btnImageNorm.setEnabled(blEnabled);
	}
	
	public final void onIntensStatsDialogChanged(boolean blEnabled) {
		btnIntensStats.setEnabled(blEnabled);
	}
	
	public final void onInfosStatsDialogChanged(boolean blEnabled) {
		btnInfosStats.setEnabled(blEnabled);
	}
	
	public final void onDistribStatsDialogChanged(boolean blEnabled) {
		btnDistribStats.setEnabled(blEnabled);
	}
	
	
	/**
	 * Values below 0.2 are raised to 0.2 and there is no upper limit. For example, pressing minus
	 * at 0.2 asks for 0.0, which is stored as 0.2.
	 */
	public final void setZoomFactor(double newVal) {
		
		try {	
			dblZoomFactor = newVal;	
			
			if(dblZoomFactor < 0.2) dblZoomFactor = 0.2;
			
			cv.setZoomFactor(dblZoomFactor);
			
			
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "setZoomFactor()", ex);
		}
	}
	
	
	public final double getZoomFactor() {
		return dblZoomFactor;
	}
	
	
	/**
	 * Sends the new state to the canvas, then swaps btnDraw's normal and rollover icons to the ON
	 * or OFF pair so the button shows the current state.
	 */
	public final void setDrawPoints(boolean newVal) {
		
		try {	
			drawPositions = newVal;	
			
			if(!drawPositions) {
				
				cv.setDrawPositions(drawPositions);
				btnDraw.setIcon(Icons.ICON_POSITIONS_OFF_0);
				btnDraw.setRolloverIcon(Icons.ICON_POSITIONS_OFF_1);

			} else {
				
				cv.setDrawPositions(drawPositions);
				btnDraw.setIcon(Icons.ICON_POSITIONS_ON_0);
				btnDraw.setRolloverIcon(Icons.ICON_POSITIONS_ON_1);

			}
			
			
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "setDrawPoints()", ex);
		}
	}
	
	
	public final boolean getDrawPoints() {
		return drawPositions;
	}
	
	/**
	 * Gives callers direct access to the canvas; zoom or drawing changes made on it directly are
	 * not reflected in this panel's fields.
	 */
	public final ImageCanvas imageCanvas() {
		return cv;
	}
	
	
	public final void actionPerformed(ActionEvent ae) {
		
		try {
			
			// The buttons are distinct objects, so a click matches at most one branch. Zooming
			// steps by 0.2, so 1.0 becomes 1.2 with plus or 0.8 with minus.
			if(ae.getSource() == btnPlus) setZoomFactor(getZoomFactor() + 0.2);
			if(ae.getSource() == btnMinus) setZoomFactor(getZoomFactor() - 0.2);
			// Flips the current state, so each click toggles position drawing and its icon.
			if(ae.getSource() == btnDraw) setDrawPoints(!getDrawPoints());
			
			// The remaining buttons only delegate to the main frame reached through spec; they
			// change no state here.
			if(ae.getSource() == btnObjGen) spec.getMainFrame().showGenerationDialog();
			if(ae.getSource() == btnObjAjout) spec.getMainFrame().showAddObjectDialog();
			if(ae.getSource() == btnPoissNoise) spec.getMainFrame().showBruitPoissonDialog();
			if(ae.getSource() == btnBackNoise) spec.getMainFrame().showBruitFondDialog();
			if(ae.getSource() == btnImageNorm) spec.getMainFrame().showNormalizationDialog();
			if(ae.getSource() == btnImageProp) spec.getMainFrame().showPropertiesDialog();

			
			if(ae.getSource() == btnIntensStats) spec.getMainFrame().showStatsIntensDialog();
			if(ae.getSource() == btnInfosStats) spec.getMainFrame().showStatsInfosDialog();
			if(ae.getSource() == btnDistribStats) spec.getMainFrame().showStatsDistribDialog();

			
		} catch(Exception ex) {
			// Any exception from a handler or a dialog call is reported here, so it does not
			// propagate to Swing's event dispatch.
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}
	
}
