package ui.common;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

import kernel.functions.FunctionsFactory;
import ressources.Lang;
import simulation.SimulationSpec;
import simulation.objects.AiryPoint;
import ui.Find;
import ui.simulation.frames.DistributionStatisticsFrame;

/**
 * Each graph is painted on a 400 x 300 canvas; the expected pixels come from that size, the
 * canvas margins and the axis ranges.
 */
public class GraphCanvasTest
{
    private static final int W = 400 - GraphCanvas.LEFT - GraphCanvas.RIGHT;
    private static final int H = 300 - GraphCanvas.TOP - GraphCanvas.BOTTOM;

    @BeforeClass
    public static void french() { Lang.loadFrench(); }

    private static BufferedImage paint( GraphCanvas cv )
    {
        cv.setSize(400, 300);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        cv.paint(img.getGraphics());
        return img;
    }

    /** Column of axis value a on an x axis from min to max. */
    private static double px( double a, double min, double max )
    { return GraphCanvas.LEFT + (a - min) * (W - 1) / (max - min); }

    /** Row of drawn value v on a y axis from min to max, larger values higher up. */
    private static double py( double v, double min, double max )
    { return GraphCanvas.TOP + H - 1 - (v - min) * (H - 1) / (max - min); }

    private static boolean is( BufferedImage img, double x, double y, Color c )
    { return (img.getRGB((int)Math.round(x), (int)Math.round(y)) & 0xffffff) == (c.getRGB() & 0xffffff); }

    /** Colour c within 2 pixels of (x,y)? */
    private static boolean near( BufferedImage img, double x, double y, Color c )
    {
        for (int dx=-2; dx<=2; dx++)
            for (int dy=-2; dy<=2; dy++)
                if (is(img, x + dx, y + dy, c)) return true;
        return false;
    }

    private static boolean anyInColumns( BufferedImage img, double from, double to, Color c )
    {
        for (int x=(int)Math.ceil(from); x<=to; x++)
            for (int y=0; y<img.getHeight(); y++)
                if (is(img, x, y, c)) return true;
        return false;
    }

    /** Centre row of the first 5 pixel square of colour c centred on column x, -1 if none. */
    private static int markRow( BufferedImage img, double x, Color c )
    {
        for (int y=2; y<img.getHeight()-2; y++)
        {
            boolean full = true;
            for (int dx=-2; dx<=2; dx++)
                for (int dy=-2; dy<=2; dy++)
                    full &= is(img, x + dx, y + dy, c);
            if (full) return y;
        }
        return -1;
    }

    @Test
    public void linearGraphHasBothAxesLinear() throws Exception
    {
        GraphCanvas cv = new GraphCanvas(0, 10, 1, .5);
        cv.setYPolicy(0, 100, 10, 5);
        cv.addFunction(FunctionsFactory.parse(null, "func:x^2", Color.RED));
        BufferedImage img = paint(cv);
        for (double a : new double[] {2, 5, 8})
            assertTrue("a=" + a, near(img, px(a, 0, 10), py(a * a, 0, 100), Color.RED));
    }

    /** Decades on x, fixed y in decades; colours by order; clearFunctions drops the vertical lines too. */
    @Test
    public void decadeGraphComputesAt10PowXAndFixedYIsInDecades() throws Exception
    {
        GraphCanvas cv = new GraphCanvas(0, 4, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 4, 1, .5);
        cv.addFunction(FunctionsFactory.parse(null, "func:x", null));
        cv.addFunction(FunctionsFactory.parse(null, "func:100", null));
        cv.addYAxe(1);
        BufferedImage img = paint(cv);
        for (double a : new double[] {.5, 1.5, 3.5})
            assertTrue("a=" + a, near(img, px(a, 0, 4), py(a, 0, 4), GraphCanvas.PALETTE[0]));
        assertTrue(near(img, px(3, 0, 4), py(2, 0, 4), GraphCanvas.PALETTE[1]));
        assertTrue(is(img, px(1, 0, 4), py(3.5, 0, 4), GraphCanvas.AXE_COLOR));

        cv.clearFunctions();
        img = paint(cv);
        assertFalse(anyInColumns(img, 0, 399, GraphCanvas.PALETTE[0]));
        assertFalse(is(img, px(1, 0, 4), py(3.5, 0, 4), GraphCanvas.AXE_COLOR));
    }

    /** Values 1 to 100 over two decades, drawn linearly on their range widened by 5%. */
    @Test
    public void automaticYStaysLinearOnDecadeGraph() throws Exception
    {
        GraphCanvas cv = new GraphCanvas(0, 2, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 2, 1, .5);
        cv.setYPolicy();
        cv.addFunction(FunctionsFactory.parse(null, "func:x", Color.RED));
        BufferedImage img = paint(cv);
        for (double a : new double[] {.2, 1, 1.8})
            assertTrue("a=" + a, near(img, px(a, 0, 2), py(Math.pow(10, a), 1 - 4.95, 100 + 4.95), Color.RED));
    }

    @Test
    public void nonFiniteValuesAreSkippedNotDrawnAtAnEdge() throws Exception
    {
        // a NaN stretch of a table from 3 to 6: a gap, no line joining its sides nor at an edge
        GraphCanvas cv = new GraphCanvas(0, 10, 1, .5);
        cv.setYPolicy(0, 10, 1, .5);
        cv.addFunction(FunctionsFactory.parse(null, "points:[0;2][3;2][3.5;NaN][5.5;NaN][6;8][10;8]", Color.RED));
        BufferedImage img = paint(cv);
        assertTrue(near(img, px(1, 0, 10), py(2, 0, 10), Color.RED));
        assertTrue(near(img, px(8, 0, 10), py(8, 0, 10), Color.RED));
        assertFalse(anyInColumns(img, px(3, 0, 10) + 3, px(6, 0, 10) - 3, Color.RED));

        // on a decade graph with fixed y: the logs of -1 and of 0 are skipped, 10 is drawn at 1
        cv = new GraphCanvas(0, 4, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 4, 1, .5);
        cv.addFunction(FunctionsFactory.parse(null, "func:(x<10)*(-1) + (x>=1000)*10", Color.RED));
        img = paint(cv);
        assertFalse(anyInColumns(img, 0, px(3, 0, 4) - 3, Color.RED));
        assertTrue(near(img, px(3.5, 0, 4), py(1, 0, 4), Color.RED));
    }

    @Test
    public void tablePointsAreMarked() throws Exception
    {
        // the lone light grey point of Intensite, on a linear graph with automatic y
        GraphCanvas cv = new GraphCanvas(0, 159, 50, 5);
        cv.addFunction(FunctionsFactory.parse(null, "POINTS:[0;0]", Color.lightGray));
        BufferedImage img = paint(cv);
        assertTrue(near(img, px(0, 0, 159), py(0, -1.1, 1.1), Color.lightGray));

        // on a decade graph a 5 pixel square sits at log10(x), log10(y), where the curve ends
        cv = new GraphCanvas(-1, 3, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 1, .5, .1);
        cv.addFunction(FunctionsFactory.parse(null, "lpoints:[1;2][100;3]", null));
        img = paint(cv);
        assertTrue(is(img, px(0, -1, 3) - 2, py(Math.log10(2), 0, 1) - 2, GraphCanvas.PALETTE[0]));
        assertTrue(is(img, px(2, -1, 3) + 2, py(Math.log10(3), 0, 1) + 2, GraphCanvas.PALETTE[0]));
    }

    /** Outils > Distribution: the components counted per flux decade, read off the drawn points. */
    @Test
    public void distributionFramePlotsTheCounts() throws Exception
    {
        SimulationSpec spec = new SimulationSpec();
        for (double flux : new double[] {1, 1, 1, 0.01})
            spec.addComponent(new AiryPoint(spec, 20, 30, flux));
        spec.getMatrix().normalize();
        DistributionStatisticsFrame frame = new DistributionStatisticsFrame(null, spec);
        assertArrayEquals(new long[] {0, 0, 0, 0, 0, 1, 0, 3, 0, 0}, counts(frame));

        // "Mettre a jour" shows the new counts in place of the old ones
        spec.addComponent(new AiryPoint(spec, 20, 30, 1e-6));
        Find.button(frame, "Mettre a jour").doClick();
        assertArrayEquals(new long[] {0, 1, 0, 0, 0, 1, 0, 3, 0, 0}, counts(frame));
    }

    /** The counts of the first curve, read on the automatic y range that counts 0 to 3 make. */
    private static long[] counts( DistributionStatisticsFrame frame )
    {
        BufferedImage img = paint(Find.first(frame, GraphCanvas.class));
        long[] counts = new long[10];
        for (int i=0; i<10; i++)
        {
            int row = markRow(img, px(i - 7, -8, 4), GraphCanvas.PALETTE[0]);
            assertTrue("no point at 1e" + (i - 7), row >= 0);
            counts[i] = Math.round(-0.15 + (GraphCanvas.TOP + H - 1 - row) * 3.3 / (H - 1));
        }
        return counts;
    }
}
