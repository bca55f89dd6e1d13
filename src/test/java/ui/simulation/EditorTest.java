/*
 * Drives the simulation editor on a 40×40 spec that holds one Airy point at (10.5, 12.5). Instead
 * of real input, the tests call the main canvas's mouse handlers with built events and read pixels
 * from snapshots painted off screen. Each test gets a fresh spec, editor and canvas from
 * openEditor. The tests check the toolbar tooltips, zoom, the position crosses, the info strip's
 * pixel readout and the measure band's callback to the image canvas.
 */
package ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import kernel.Generator;
import ressources.Lang;
import simulation.SimulationSpec;
import simulation.Runs;
import simulation.objects.AiryPoint;
import ui.Find;

public class EditorTest
{
    private SimulationSpec spec;
    private SEditor editor;
    private ImageCanvas.MainCanvas main;

    @BeforeClass
    public static void french() { Lang.loadFrench(); }

    @Before
    public void openEditor()
    {
        spec = new SimulationSpec();
        spec.setSizeX(40);
        spec.setSizeY(40);
        spec.getMatrix().initMatrix();
        spec.addComponent(new AiryPoint(spec, 10.5, 12.5, 1.0));
        editor = new SEditor(spec);
        // The main canvas is found inside the editor's component tree, then given a size and
        // painted once before any test reads its image offset or its pixels.
        main = Find.first(editor, ImageCanvas.MainCanvas.class);
        main.setSize(200, 200);
        paint(main);
    }

    private static BufferedImage paint(javax.swing.JComponent c)
    {
        // The snapshot has the component's current size, so pixel coordinates in it match canvas
        // coordinates.
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(img.getGraphics());
        return img;
    }

    private MouseEvent mouse(int id, int x, int y)
    {
        // Test coordinates are relative to the image's top-left corner on the canvas, so mouse(id,
        // 10, 12) lands on image pixel (10, 12) while the zoom is 1.
        return new MouseEvent(main, id, 0, 0, main.getImagePosX() + x, main.getImagePosY() + y, 1, false);
    }

    @Test
    public void editorShowsCanvasToolbarAndInfoStrip()
    {
        assertNotNull(main);
        assertNotNull(Find.first(editor, ImageCanvas.InfosCanvas.class));
        for (String tip : new String[] {"Agrandir l'image", "Réduire l'image", "Dessiner les positions des objets",
                "Propriétés de l'image", "Normalisation de l'image", "Ajouter/Enlever des objets", "Générer les objets",
                "Bruit de fond", "Bruit gaussien", "Distribution", "Intensité", "Informations"})
            assertNotNull(tip, Find.button(editor, tip));
    }

    @Test
    public void zoomButtonsScaleTheImage()
    {
        Find.button(editor, "Agrandir l'image").doClick();
        assertEquals(1.2, spec.DISPLAY_ZOOM_VALUE, 1e-9);
        // One zoom-in makes the factor 1.2, so the 40-pixel image becomes 48 pixels wide, and the
        // canvas asks for 20 more than that.
        assertEquals(48 + 20, main.getPreferredSize().width);
        for (int i = 0; i < 10; i++) Find.button(editor, "Réduire l'image").doClick();
        // The zoom is read back from the image canvas here rather than from the spec field checked
        // above.
        assertEquals(0.2, editor.imageCanvas().getZoomFactor(), 1e-9);
    }

    @Test
    public void positionsButtonDrawsAndRemovesTheCrosses()
    {
        AbstractButton draw = Find.button(editor, "Dessiner les positions des objets");
        // The probe sits 4 pixels right of column 10 on row 12, which is on the horizontal arm of
        // the cross drawn for the point at (10.5, 12.5).
        int x = main.getImagePosX() + 10 + 4, y = main.getImagePosY() + 12;
        draw.doClick();
        assertTrue(spec.DISPLAY_OBJECTS_POSITIONS);
        // Masking with 0xFFFFFF drops the alpha byte, so only the colour is compared with pure
        // red.
        assertEquals(0xFF0000, paint(main).getRGB(x, y) & 0xFFFFFF);
        draw.doClick();
        assertFalse(spec.DISPLAY_OBJECTS_POSITIONS);
        assertFalse((paint(main).getRGB(x, y) & 0xFFFFFF) == 0xFF0000);
    }

    @Test
    public void infoStripShowsThePixelUnderTheCursor() throws Exception
    {
        // Objects are generated inside Runs.waitForRun so the matrix holds intensities before the
        // cursor moves over them.
        Runs.waitForRun(spec, new Runnable() { public void run() { Generator.generateObjects(spec); } });

        main.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 10, 12));
        // The info strip keeps its objects text in a private field, so the test reads it through
        // reflection.
        Field objects = ImageCanvas.InfosCanvas.class.getDeclaredField("strDataObjects");
        objects.setAccessible(true);
        String shown = (String) objects.get(Find.first(editor, ImageCanvas.InfosCanvas.class));
        double expected = spec.getMatrix().getObjectsIntensityMONO(10, 12);
        // A positive intensity shows the probed pixel lies inside the point, so the text check
        // cannot pass on an empty matrix.
        assertTrue(expected > 0);
        assertEquals("objets : " + kernel.Maths.toString(expected, 3), shown);
    }

    @Test
    public void clickFixesTheMeasureBandAndReportsItFromTheImageCanvas()
    {
        final ActionEvent[] got = new ActionEvent[1];
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { got[0] = e; }
        };
        // Width 3 arms the band with this listener, and the test arms it again before each click.
        editor.imageCanvas().setMesureWidthX(listener, 3);
        main.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 5, 17));
        main.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 5, 17));
        assertEquals(editor.imageCanvas(), got[0].getSource());
        // The event carries ID 1, and its command is the top row of the band under the cursor,
        // here row 17.
        assertEquals(1, got[0].getID());
        assertEquals("17", got[0].getActionCommand());

        // below and above the image, the band stops at its edges, as it is drawn while it moves
        editor.imageCanvas().setMesureWidthX(listener, 3);
        main.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 5, 45));
        main.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 5, 45));
        // Row 45 is below the 40-row image, and 37 is 40 minus the width 3, so the band keeps rows
        // 37 to 39 inside the image.
        assertEquals("37", got[0].getActionCommand());
        editor.imageCanvas().setMesureWidthX(listener, 3);
        main.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 5, -4));
        main.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 5, -4));
        // Row -4 is above the image, so the band starts at row 0.
        assertEquals("0", got[0].getActionCommand());
    }
}
