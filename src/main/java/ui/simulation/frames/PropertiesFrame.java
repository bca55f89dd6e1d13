/*
 * Builds a properties form for a SimulationSpec, shows it in a dialog, and writes the edited
 * values back to the spec when the dialog returns 1. The constructor does all of this in one pass.
 * It lays out labeled fields seeded from the spec, opens the dialog, then parses each field and
 * compares it with the spec. The filter-editor button opens a FiltersManager from inside the open
 * dialog and refreshes the mono filter list when that editor is accepted.
 * Generator.propertiesUpdated is called once, and only when at least one value changed.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.SimulationSpec;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;
import ui.simulation.managers.FiltersManager;

public class PropertiesFrame
	extends JPanel
	implements ActionListener {
	private static final long serialVersionUID = 2118393951444182284L;
    /**
     * Parent window, passed both to this dialog and to the nested filter editor.
     */
    private SFrame frame = null;
    private SimulationSpec simul = null;
    /**
     * Assigned before the dialog is shown, which lets showFilterEditor read its screen location
     * while it is open.
     */
    private DialogFrame dlgActive = null;
    /**
     * Kept as a field so showFilterEditor can replace its model after the filter list changes.
     */
    private JComboBox optFilterMono = null;
    private JButton btnEditFilters = null;

    public PropertiesFrame(SFrame parent, SimulationSpec simul) {
	super(new BorderLayout());
	try {
	    // With no spec the panel stays empty and no dialog is opened.
	    if (simul == null)
		return;
	    this.simul = simul;
	    frame = parent;
	    JComboBox optColorR = new JComboBox(simul.getFilters());
	    optColorR.setSelectedIndex(simul.getFilterIndexR());
	    optColorR.setEnabled(false);
	    JComboBox optColorG = new JComboBox(simul.getFilters());
	    optColorG.setSelectedIndex(simul.getFilterIndexG());
	    optColorG.setEnabled(false);
	    JComboBox optColorB = new JComboBox(simul.getFilters());
	    optColorB.setSelectedIndex(simul.getFilterIndexB());
	    optColorB.setEnabled(false);
	    // One constraints object is reused for every cell, and gridx/gridy pick the cell. A
	    // gridwidth of 2 makes a single-value field span columns 1 and 2, so gridwidth must go
	    // back to 1 after each such field or the next cells inherit the span.
	    GridBagConstraints c = new GridBagConstraints();
	    JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;
	    c.weightx = 0.1;
	    c.weighty = 0.1;
	    c.insets = new Insets(3, 3, 0, 3);
	    c.gridx = 0;
	    c.gridy = 0;
	    pnlTmpText.add(UI.createLabel(Lang.STR_OPT_IMAGE_TITLE_ZONE, UI.FONT_SECTION), c);
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_ZONE_SIZE).toString(), UI.FONT_TEXT), c);
	    c.gridx = 1;
	    JTextField txtSizeX;
	    // Size X and size Y share one row, in columns 1 and 2.
	    pnlTmpText.add(txtSizeX = new JTextField(new StringBuffer().append(simul.getSizeX()).toString()), c);
	    c.gridx = 2;
	    JTextField txtSizeY;
	    pnlTmpText.add(txtSizeY = new JTextField(new StringBuffer().append(simul.getSizeY()).toString()), c);
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_ZONE_RES).toString(), UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    JTextField txtPixSize;
	    pnlTmpText.add(txtPixSize = new JTextField(new StringBuffer().append(simul.getPixelField()).toString()), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("Aspects techniques", UI.FONT_SECTION), c);
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Temps de pause (sec)", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    JTextField txtObsTime;
	    pnlTmpText.add(txtObsTime = new JTextField(new StringBuffer().append(simul.getObservationTime()).toString()), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Diametre du telescope (m)", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    JTextField txtTelDiam;
	    pnlTmpText.add(txtTelDiam = new JTextField(new StringBuffer().append(simul.getTelescDiameter()).toString()), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("Filtres", UI.FONT_SECTION), c);
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Editeur de filtres", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    pnlTmpText.add(btnEditFilters = UI.createButton("Editer les filtres", this, UI.SIZE_BUTTON), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel(Lang.STR_OPT_IMAGE_TITLE_COLOR_MONO, UI.FONT_SECTION), c);
	    // The bottom inset changes from 0 to 3 for the last row only, leaving space under the
	    // final control.
	    c.insets = new Insets(3, 3, 3, 3);
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_COLOR_FILTER_MONO).toString(), UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    optFilterMono = new JComboBox(simul.getFilters());
	    // setSelectedIndex rejects an index outside the filter list; that exception lands in the
	    // outer catch, so no dialog appears.
	    optFilterMono.setSelectedIndex(simul.getFilterIndexMono());
	    optFilterMono.addActionListener(this);
	    pnlTmpText.add(optFilterMono, c);
	    c.gridwidth = 1;
	    add(UI.createLabel(Lang.STR_TITLE_PROPERTIES, UI.FONT_TITLE), BorderLayout.NORTH);
	    add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
	    // retournValue is read right after setVisible. A value of 1 selects the apply branch, and
	    // any other value discards every edit.
	    dlgActive = new DialogFrame(frame, Lang.STR_TITLE_PROPERTIES, true, JFrame.HIDE_ON_CLOSE, this);
	    dlgActive.setVisible(true);
	    if (dlgActive.retournValue() == 1) {
		boolean blModify = false;
		// The locals start at the current spec values, so a field whose text fails to parse keeps
		// the old value instead of aborting the update; for example, "12a" in the X size leaves
		// getSizeX unchanged.
		int iFilterMono = simul.getFilterIndexMono();
		int iSizeX = simul.getSizeX();
		int iSizeY = simul.getSizeY();
		double dblRes = simul.getPixelField();
		double dblTime = simul.getObservationTime();
		double dblDiam = simul.getTelescDiameter();
		try {
		    iSizeX = Integer.parseInt(txtSizeX.getText());
		} catch (Exception ignored) {
		}
		try {
		    iSizeY = Integer.parseInt(txtSizeY.getText());
		} catch (Exception ignored) {
		}
		try {
		    dblRes = Double.parseDouble(txtPixSize.getText());
		} catch (Exception ignored) {
		}
		try {
		    dblTime = Double.parseDouble(txtObsTime.getText());
		} catch (Exception ignored) {
		}
		try {
		    dblDiam = Double.parseDouble(txtTelDiam.getText());
		} catch (Exception ignored) {
		}
		try {
		    iFilterMono = optFilterMono.getSelectedIndex();
		} catch (Exception ignored) {
		}
		// Each setter runs only when the parsed value differs (doubles are compared exactly), and
		// blModify records whether anything changed at all.
		if (iSizeX != simul.getSizeX()) {
		    simul.setSizeX(iSizeX);
		    blModify = true;
		}
		if (iSizeY != simul.getSizeY()) {
		    simul.setSizeY(iSizeY);
		    blModify = true;
		}
		if (dblRes != simul.getPixelField()) {
		    simul.setPixelField(dblRes);
		    blModify = true;
		}
		if (dblTime != simul.getObservationTime()) {
		    simul.setObservationTime(dblTime);
		    blModify = true;
		}
		if (dblDiam != simul.getTelescDiameter()) {
		    simul.setTelescDiameter(dblDiam);
		    blModify = true;
		}
		if (iFilterMono != simul.getFilterIndexMono()) {
		    simul.setFilterIndexMono(iFilterMono);
		    blModify = true;
		}
		// Listeners are notified once, after all setters have run, not once per field.
		if (blModify)
		    Generator.propertiesUpdated(simul);
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "PanelProperties()", ex);
	}
    }

    private final void showFilterEditor() {
	try {
	    // The editor is placed 20 pixels right of and below this dialog's screen position; its
	    // result is read as soon as its constructor returns.
	    FiltersManager fm = new FiltersManager(frame, simul
		    , dlgActive.getLocationOnScreen().x + 20
		    , dlgActive.getLocationOnScreen().y + 20);
	    if (fm.retournValue() == 1) {
		optFilterMono.removeAllItems();
		// Accepting the editor resets every spec filter index to 0, and a new DefaultComboBoxModel
		// selects its first item when non-empty, so the combo and getFilterIndexMono agree.
		optFilterMono.setModel(new DefaultComboBoxModel(simul.getFilters().toArray()));
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "toggleMonoFilter()", ex);
	}
    }

    public final void actionPerformed(ActionEvent ae) {
	try {
	    // Only the edit-filters button is handled here; optFilterMono events fall through because
	    // its index is read when the dialog is accepted.
	    if (ae.getSource() == btnEditFilters) {
		showFilterEditor();
		return;
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
	}
    }
}
