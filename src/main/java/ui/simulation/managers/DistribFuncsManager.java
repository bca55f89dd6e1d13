/*
 * Edits the list of distribution functions of a SimulationSpec in a dialog, working on a private
 * copy so nothing reaches the spec unless the dialog returns 1. The combo box lists the copy, and
 * picking an entry fills the description and function fields. Add parses those fields into a new
 * function and Delete drops the selected one, each rebuilding the combo from the copy. On accept
 * the copy replaces the spec's list and the last-used index is reset to 0, while retournValue
 * hands the dialog result to the caller.
 */
package ui.simulation.managers;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;

import kernel.Kernel;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import simulation.SimulationSpec;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

public class DistribFuncsManager
	extends JPanel
	implements ActionListener {
	private static final long serialVersionUID = 8407360519234508969L;
    private DialogFrame dlgActive = null;
    /**
     * Working copy filled with the spec's function objects; adding or removing here leaves the
     * spec's own list alone until the dialog is accepted.
     */
    private Vector data = new Vector();
    /**
     * Stays 0 until the dialog closes, then holds its result.
     */
    private int iReturnValue = 0;
    private JComboBox optFuncs = null;
    private JTextField txtFunctionName = null;
    private JTextArea txtFunction = null;
    private JButton btnAddFunc = null;
    private JButton btnDelFunc = null;

    public DistribFuncsManager(SFrame parent, SimulationSpec simul, int x, int y) {
	super(new BorderLayout());
	try {
	    JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    for (int i = 0; i < simul.getDistribFunctions().size(); i++)
		data.add(simul.getDistribFunctions().get(i));
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.1;
	    c.weighty = 0.1;
	    c.insets = new Insets(3, 3, 0, 3);
	    c.gridx = 0;
	    c.gridy = 0;
	    pnlTmpText.add(UI.createLabel("  Liste des fonctions", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    // The initial selection comes from the spec's last distribution function index.
	    pnlTmpText.add(optFuncs = UI.createComboBox(data.toArray(), this, simul.getLastDistribFunctionIndex()), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Description", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    pnlTmpText.add(txtFunctionName = new JTextField(""), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    pnlTmpText.add(UI.createLabel("  Fonction", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    c.gridwidth = 2;
	    pnlTmpText.add(UI.createScrollPane(txtFunction = UI.createTextArea(""), new Dimension(300, 100)), c);
	    c.gridwidth = 1;
	    c.gridy++;
	    c.gridx = 0;
	    c.insets = new Insets(3, 3, 3, 3);
	    pnlTmpText.add(UI.createLabel("  Actions", UI.FONT_TEXT), c);
	    c.gridx = 1;
	    pnlTmpText.add(btnDelFunc = UI.createButton("Supprimer", this, UI.SIZE_BUTTON), c);
	    c.gridx = 2;
	    pnlTmpText.add(btnAddFunc = UI.createButton("Ajouter", this, UI.SIZE_BUTTON), c);
	    // Called directly so the fields show the initially selected function before any event
	    // arrives.
	    toggleFunc();
	    add(UI.createLabel(Lang.STR_TITLE_DISTRIB_FUNCS_MANAGER, UI.FONT_TITLE), BorderLayout.NORTH);
	    add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
	    dlgActive = new DialogFrame(parent, Lang.STR_TITLE_DISTRIB_FUNCS_MANAGER, true, JFrame.HIDE_ON_CLOSE, this, x, y);
	    dlgActive.setVisible(true);
	    iReturnValue = dlgActive.retournValue();
	    if (iReturnValue == 1) {
		// The index is reset to 0 because the saved list may have lost entries, so the old index
		// could point past its end.
		simul.setDistribFunctions(data);
		simul.setLastDistribFunctionIndex(0);
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "FiltersManager()", ex);
	}
    }

    public final int retournValue() {
	return iReturnValue;
    }

    private final void updateFuncs() {
	try {
	    optFuncs.removeAllItems();
	    // Both the constructor and this method build the combo from data, so combo indices always
	    // equal data indices; a new model selects its first element when data is non-empty.
	    optFuncs.setModel(new DefaultComboBoxModel(data.toArray()));
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "updateFilters()", ex);
	}
    }

    private final void addFunc() {
	try {
	    // The typed text goes to FunctionsFactory.parse with null as the third argument; if
	    // parsing throws, fireError reports it and nothing is added.
	    data.add(FunctionsFactory.parse(txtFunctionName.getText()
		    , txtFunction.getText()
		    , null));
	    updateFuncs();
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "addFilter()", ex);
	}
    }

    private final void delFunc() {
	try {
	    // An index of -1 means no selection, for example when the list is empty, and nothing is
	    // removed.
	    if (optFuncs.getSelectedIndex() > -1) {
		data.remove(optFuncs.getSelectedIndex());
		updateFuncs();
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "delFilter()", ex);
	}
    }

    private final void toggleFunc() {
	try {
	    if (optFuncs.getSelectedIndex() > -1) {
		// The cast holds because data contains only the spec's functions and results of
		// FunctionsFactory.parse.
		_Function f = (_Function)data.get(optFuncs.getSelectedIndex());
		txtFunctionName.setText(f.getDescription());
		txtFunction.setText(f.getFunction());
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "toggleMonoFilter()", ex);
	}
    }

    public final void actionPerformed(ActionEvent ae) {
	try {
	    // Selecting a function only fills the fields; editing them changes nothing until Add
	    // creates a new entry.
	    if (ae.getSource() == optFuncs) {
		toggleFunc();
		return;
	    }
	    if (ae.getSource() == btnDelFunc) {
		delFunc();
		return;
	    }
	    if (ae.getSource() == btnAddFunc) {
		addFunc();
		return;
	    }
	} catch (Exception ex) {
	    Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
	}
    }
}
