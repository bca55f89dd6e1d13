/*
 * Builds the about, normalisation and Gaussian-noise panels with a null owner and checks what they
 * show and what they change on a SimulationSpec.
 */
package ui.simulation.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import kernel.Generator;
import ressources.Lang;
import simulation.SimulationSpec;
import simulation.Runs;
import simulation.objects.AiryPoint;
import ui.Find;

/**
 * The tool panels are built headless; only their dialog is missing.
 */
public class FramesTest
{
    @BeforeClass
    public static void french() { Lang.loadFrench(); }

    @Test
    public void aboutShowsTheAboutText()
    {
        AboutFrame about = new AboutFrame(null);
        // The about panel's first text area must carry the program name and version text.
        assertTrue(Find.first(about, JTextArea.class).getText().contains("SOS Simulator v.1.005d"));
    }

    @Test
    public void normalisationRegeneratesWithTheTypedDelta() throws Exception
    {
        final SimulationSpec spec = new SimulationSpec();
        spec.setSizeX(30);
        spec.setSizeY(30);
        spec.addComponent(new AiryPoint(spec, 15, 15, 1.0));
        // Objects are generated first, so normalisation has a finished image to work on.
        Runs.waitForRun(spec, new Runnable() { public void run() { Generator.generateObjects(spec); } });

        final NormalizationFrame frame = new NormalizationFrame(null, spec);
        List<JTextField> fields = Find.all(frame, JTextField.class);
        // The first field takes the normalisation delta and the second the power, as the checks
        // below confirm.
        fields.get(0).setText("4");
        fields.get(1).setText("0.5");
        // Clicking inside waitForRun lets the regeneration that the button starts finish before
        // the spec and image are read.
        Runs.waitForRun(spec, new Runnable() { public void run() { Find.button(frame, "Mettre \u00e0 jour").doClick(); } });

        assertEquals(4, spec.getDeltaNormalizationMono());
        assertEquals(0.5, spec.getNormPuiss(), 0);
        Set<Integer> levels = new HashSet<Integer>();
        for (int i = 0; i < 30; i++)
            for (int j = 0; j < 30; j++)
                levels.add(spec.getImage().getRGB(i, j) & 0xFF);
        // With delta 4 the image may hold at most five distinct levels, and at least two, so the
        // point still stands out from the background.
        assertTrue(levels.size() <= 5 && levels.size() > 1);

        // a colour image has only the power field, which is saved and applied too
        spec.setImageRGBColorized(true);
        final NormalizationFrame colour = new NormalizationFrame(null, spec);
        // In colour mode the only text field is the power, so the first field found is that one.
        Find.first(colour, JTextField.class).setText("2");
        Runs.waitForRun(spec, new Runnable() { public void run() { Find.button(colour, "Mettre \u00e0 jour").doClick(); } });
        assertEquals(2, spec.getNormPuiss(), 0);
    }

    @Test
    public void gaussianDialogShowsTheGaussianSetting()
    {
        SimulationSpec spec = new SimulationSpec();
        spec.setAddBackNoise(false);
        GaussianNoiseFrame frame = new GaussianNoiseFrame(null, spec);
        // Background noise is off, yet the box is ticked, so the box reflects the Gaussian setting
        // and not background noise.
        assertTrue(Find.first(frame, JCheckBox.class).isSelected());
    }
}
