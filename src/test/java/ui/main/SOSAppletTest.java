/*
 * Builds the applet without a window and checks that its language box starts on French and that
 * the show button exists. It also checks that each of two buttons rewrites the memory-usage label.
 */
package ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

import ressources.Lang;
import ui.Find;

public class SOSAppletTest
{
    @Test
    public void appletPanelOffersTheSimulatorAndRefreshesTheMemoryLine()
    {
        SOSApplet applet = new SOSApplet();
        assertEquals("Français", Find.first(applet, JComboBox.class).getSelectedItem());
        assertNotNull(Find.button(applet, Lang.STR_BTN_SHOW));

        JLabel memory = null;
        for (JLabel l : Find.all(applet, JLabel.class))
            if (l.getText().startsWith("Mémoire utilisée")) memory = l;
        assertNotNull(memory);
        for (String action : new String[] {"Mise à jour", "Nettoyer"})
        {
            // Blanking the label first shows that the click itself rewrote it, not text left over
            // from building the panel.
            memory.setText("");
            Find.button(applet, action).doClick();
            // The expected line gives kilobytes used, a whole percentage in brackets, and then
            // free memory, in French.
            assertTrue(action, memory.getText().matches("Mémoire utilisée : \\d+ Ko\\. \\(\\d+%\\).*dispo\\."));
        }
    }
}
