/*
 * Edits the spec's filter list in a dialog over a private copy, applying it only when the dialog
 * returns 1. Each filter is shown by description, center wavelength and width in meters, plus the
 * read-only ratio center/width. Selecting a combo entry fills these fields. Add builds a new
 * Filter from the typed name, center and width, and Delete removes the selected entry; both
 * rebuild the combo from the copy. On accept the copy replaces the spec's filters and the mono, R,
 * G and B indices are all reset to 0.
 */
package ui.simulation.managers;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import kernel.Kernel;
import kernel.Maths;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation.components.Filter;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

public class FiltersManager
	extends JPanel
	implements ActionListener {
	private static final long serialVersionUID = 8407360519234508969L;
    private DialogFrame dlgActive = null;
    /**
     * Working copy; combo indices match its indices because the combo model is always built from
     * data.toArray().
     */
    private Vector data = new Vector();
    /**
     * Stays 0 until the dialog closes; the caller reads it through retournValue, and 1 means
     * accepted.
     */
    private int iReturnValue = 0;
    private JComboBox optFilters = null;
    private JTextField txtFilterName = null;
    private JTextField txtFilterCenter = null;
    private JTextField txtFilterDelta = null;
    private JTextField txtFilterR = null;
    private JButton btnAddFilter = null;
    private JButton btnDelFilter = null;

    public FiltersManager(SFrame parent, SimulationSpec simul, int x, int y) {
	super(new BorderLayout());
	try {
	    JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    for (int i = 0; i < simul.getFilters().size(); i++)
		data.add(simul.getFilters().get(i));
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.1;
	    c.weighty = 0.1;
	    c.insets = new Insets(3, 3, 0, 3);
	    c.gridx = 0;
	    c.gridy = 0;
	    pnlTmpText.add(UI.createLabel("  Liste des filtres", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    // The initial selection is the spec's mono filter index.
	    pnlTmpText.add(optFilters = UI.createComboBox(data.toArray(), this, simul.getFilterIndexMono()), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Description", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    pnlTmpText.add(txtFilterName = new JTextField(""), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Valeur (centre et largeur) (m)", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    pnlTmpText.add(txtFilterCenter = new JTextField(""), c);
	    c.gridx = 2;
	    pnlTmpText.add(txtFilterDelta = new JTextField(""), c);
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  R (lambda/dlambda) (m)", UI.FONT_TEXT), c);
	    c.gridx = 2;
	    // R sits in column 2 under the width field and is display-only. It is recomputed only in
	    // toggleFilter, so typing a new center or width does not update it.
	    pnlTmpText.add(txtFilterR = new JTextField(""), c);
	    txtFilterR.setEditable(false);
	    c.gridy++;
	    c.gridx = 0;
	    c.insets = new Insets(3, 3, 3, 3);
	    pnlTmpText.add(UI.createLabel("  Actions", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    pnlTmpText.add(btnDelFilter = UI.createButton("Supprimer", this, UI.SIZE_BUTTON), c);
	    c.gridx = 2;
	    pnlTmpText.add(btnAddFilter = UI.createButton("Ajouter", this, UI.SIZE_BUTTON), c);
	    // Fills the fields for the initial selection before the dialog is shown.
	    toggleFilter();
	    add(UI.createLabel(Lang.STR_TITLE_FILTERS_MANAGER, UI.FONT_TITLE), BorderLayout.NORTH);
	    add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
	    dlgActive = new DialogFrame(parent, Lang.STR_TITLE_FILTERS_MANAGER, true, JFrame.HIDE_ON_CLOSE, this, x, y);
	    dlgActive.setVisible(true);
	    iReturnValue = dlgActive.retournValue();
	    if (iReturnValue == 1) {
		// All four filter indices go to 0 because the new list may no longer hold the filters they
		// pointed at.
		simul.setFilters(data);
		simul.setFilterIndexMono(0);
		simul.setFilterIndexR(0);
		simul.setFilterIndexG(0);
		simul.setFilterIndexB(0);
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "FiltersManager()", ex);
	}
    }

    public final int retournValue() {
	return iReturnValue;
    }

    private final void updateFilters() {
	try {
	    optFilters.removeAllItems();
	    optFilters.setModel(new DefaultComboBoxModel(data.toArray()));
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "updateFilters()", ex);
	}
    }

    private final void addFilter() {
	try {
	    // Center and width must parse as doubles, so "5e-7" works. An empty field throws
	    // NumberFormatException, which fireError reports, and data is left unchanged.
	    data.add(new Filter(txtFilterName.getText()
		    , Double.parseDouble(txtFilterCenter.getText())
		    , Double.parseDouble(txtFilterDelta.getText())));
	    updateFilters();
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "addFilter()", ex);
	}
    }

    private final void delFilter() {
	try {
	    // With no selection (-1) nothing is removed.
	    if (optFilters.getSelectedIndex() > -1) {
		data.remove(optFilters.getSelectedIndex());
		updateFilters();
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "delFilter()", ex);
	}
    }

    private final void toggleFilter() {
	try {
	    if (optFilters.getSelectedIndex() > -1) {
		Filter f = (Filter)data.get(optFilters.getSelectedIndex());
		txtFilterName.setText(f.getDescription());
		txtFilterCenter.setText(Maths.toString(f.lambdaCenterInMeter(), -1));
		txtFilterDelta.setText(Maths.toString(f.dlambdaInMeter(), -1));
		// R is center divided by width: a center of 5.5e-7 and a width of 1e-7 give 5.5. Division
		// by a zero width does not throw; it yields an infinite or NaN double.
		txtFilterR.setText(Maths.toString(f.lambdaCenterInMeter() / f.dlambdaInMeter(), 2));
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "toggleMonoFilter()", ex);
	}
    }

    public final void actionPerformed(ActionEvent ae) {
	try {
	    // Each source is matched by identity and handled by exactly one helper.
	    if (ae.getSource() == optFilters) {
		toggleFilter();
		return;
	    }
	    if (ae.getSource() == btnDelFilter) {
		delFilter();
		return;
	    }
	    if (ae.getSource() == btnAddFilter) {
		addFilter();
		return;
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
	}
    }
}
