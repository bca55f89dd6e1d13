/*
 * Drives the filter editor and the distribution-function editor, built with a null owner and zero
 * coordinates, by typing into their fields and clicking their buttons. Valid entries must appear
 * in the combo box, and invalid ones must be refused. The filter editor also keeps the spec's
 * filter list in step, while the function editor's additions stay out of the spec's list.
 */
package ui.simulation.managers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import kernel.functions._Function;
import ressources.Lang;
import simulation.SimulationSpec;
import ui.Find;

/**
 * The editors are modal: headless, their panel is built and used, and only the dialog is missing.
 */
public class ManagersTest
{
    @BeforeClass
    public static void french() { Lang.loadFrench(); }

    @Test
    public void filtersEditorAddsAndDeletesFilters()
    {
        SimulationSpec spec = new SimulationSpec();
        FiltersManager fm = new FiltersManager(null, spec, 0, 0);
        JComboBox list = Find.first(fm, JComboBox.class);
        // The editor opens on the SP13 filter, and its second field shows that filter's value,
        // 1.53e-4.
        assertEquals(Lang.STR_OPT_FILTER_SP13_DESC, list.getSelectedItem().toString());
        List<JTextField> fields = Find.all(fm, JTextField.class);
        assertEquals("1.53e-4", fields.get(1).getText());

        // The fields are name, then two numbers that must parse as decimals.
        fields.get(0).setText("H (1,65 \u00b5m)");
        fields.get(1).setText("1.65e-6");
        fields.get(2).setText("0.3e-6");
        Find.button(fm, "Ajouter").doClick();
        assertEquals(14, list.getItemCount());
        // The spec starts with thirteen filters, so the new one becomes the fourteenth, at index
        // 13.
        assertEquals("H (1,65 \u00b5m)", list.getItemAt(13).toString());

        // A value that does not parse as a number leaves the list unchanged.
        fields.get(1).setText("abc");
        Find.button(fm, "Ajouter").doClick();
        assertEquals(14, list.getItemCount());

        list.setSelectedIndex(0);
        Find.button(fm, "Supprimer").doClick();
        assertEquals(13, list.getItemCount());
        // Deleting the selected first entry removes it from both the combo box and the spec.
        assertEquals(13, spec.getFilters().size());
    }

    @Test
    public void functionsEditorOpensOnTheCurrentFunctionAndAddsOnlyValidOnes()
    {
        SimulationSpec spec = new SimulationSpec();
        // Index 1 is chosen beforehand so the editor opens on that function and shows its text.
        spec.setLastDistribFunctionIndex(1);
        DistribFuncsManager dfm = new DistribFuncsManager(null, spec, 0, 0);
        JComboBox list = Find.first(dfm, JComboBox.class);
        JTextField name = Find.first(dfm, JTextField.class);
        JTextArea text = Find.first(dfm, JTextArea.class);
        assertEquals(1, list.getSelectedIndex());
        assertEquals(((_Function) spec.getDistribFunctions().get(1)).getFunction(), text.getText());

        name.setText("droite");
        // "func:" takes an expression in x, and "points:" takes [x;y] pairs.
        text.setText("func:2*x");
        Find.button(dfm, "Ajouter").doClick();
        name.setText("table");
        text.setText("points:[1;2][3;4]");
        Find.button(dfm, "Ajouter").doClick();
        assertEquals(4, list.getItemCount());
        // Item 2 is the first added function, 2*x, so its value at 3 is 6.
        assertEquals(6.0, ((_Function) list.getItemAt(2)).yValue(3), 1e-9);

        // A points list cut off inside a pair is refused, and the count stays at 4.
        text.setText("points:[1;2][3");
        Find.button(dfm, "Ajouter").doClick();
        assertEquals(4, list.getItemCount());
        // The spec still holds only its two starting functions after the two valid additions.
        assertEquals(2, spec.getDistribFunctions().size());
    }
}
