package ui.common;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.function.DoubleUnaryOperator;

import org.junit.BeforeClass;
import org.junit.Test;

import kernel.Maths;
import kernel.functions.FunctionsFactory;
import kernel.functions.PointsFunction;
import kernel.functions._Function;
import ressources.Lang;
import simulation.SimulationSpec;
import simulation.objects.AiryPoint;
import ui.simulation.frames.DistributionStatisticsFrame;

public class GraphCanvasTest
{
    @BeforeClass
    public static void french() { Lang.loadFrench(); }

    private static _Function fn( final DoubleUnaryOperator op )
    {
        return new _Function() {
            public double yValue( double x ) { return op.applyAsDouble(x); }
            public String getDescription() { return ""; }
            public String getFunction() { return ""; }
            public Color getColor() { return Color.RED; }
        };
    }

    private static BufferedImage paint( GraphCanvas cv )
    {
        cv.setSize(400, 300);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        cv.paint(img.getGraphics());
        return img;
    }

    private static boolean is( BufferedImage img, int x, int y, Color c )
    { return (img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff); }

    /** Colour c within 2 pixels of (x,y)? */
    private static boolean near( BufferedImage img, double x, double y, Color c )
    {
        for (int dx=-2; dx<=2; dx++)
            for (int dy=-2; dy<=2; dy++)
                if (is(img, (int)Math.round(x)+dx, (int)Math.round(y)+dy, c)) return true;
        return false;
    }

    /** {min x, max x, min y, max y} of the pixels of colour c, or null if none. */
    private static int[] bounds( BufferedImage img, Color c )
    {
        int[] b = null;
        for (int x=0; x<img.getWidth(); x++)
            for (int y=0; y<img.getHeight(); y++)
                if (is(img, x, y, c))
                    b = b == null ? new int[] {x, x, y, y} : new int[] {b[0], x, Math.min(b[2], y), Math.max(b[3], y)};
        return b;
    }

    /** Mean row of colour c in column x. */
    private static double row( BufferedImage img, double x, Color c )
    {
        int n = 0, sum = 0;
        for (int y=0; y<img.getHeight(); y++)
            if (is(img, (int)Math.round(x), y, c)) { n++; sum += y; }
        assertTrue("no curve in column " + x, n > 0);
        return (double)sum / n;
    }

    @Test
    public void decadeGraphComputesAt10PowXAndFixedYIsInDecades()
    {
        GraphCanvas cv = new GraphCanvas(0, 4, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 4, 1, .5);
        cv.addFunction(null);
        cv.addFunction(fn(x -> x));
        cv.addYAxe(1);
        BufferedImage img = paint(cv);
        Rectangle r = cv.plotArea();
        for (double a : new double[] {.5, 2, 3.5})
            assertTrue("a=" + a, near(img, GraphCanvas.toPixelX(a, 0, 4, r), GraphCanvas.toPixelY(a, 0, 4, r), Color.RED));
        int ax = (int)Math.round(GraphCanvas.toPixelX(1, 0, 4, r));
        assertTrue(is(img, ax, r.y + r.height/4, GraphCanvas.AXE_COLOR));

        cv.clearFunctions();
        img = paint(cv);
        assertNull(bounds(img, Color.RED));
        assertFalse(is(img, ax, r.y + r.height/4, GraphCanvas.AXE_COLOR));
    }

    @Test
    public void automaticYStaysLinearOnDecadeGraph()
    {
        GraphCanvas cv = new GraphCanvas(0, 2, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 2, 1, .5);
        cv.setYPolicy();
        cv.addFunction(fn(x -> x));
        BufferedImage img = paint(cv);
        Rectangle r = cv.plotArea();
        double lo = row(img, GraphCanvas.toPixelX(.2, 0, 2, r), Color.RED);
        double mid = row(img, GraphCanvas.toPixelX(1, 0, 2, r), Color.RED);
        double hi = row(img, GraphCanvas.toPixelX(1.8, 0, 2, r), Color.RED);
        // linear: (10 - 1.585) / (63.1 - 1.585) = 0.137; in decades it would be 0.5
        assertEquals(0.137, (lo - mid) / (lo - hi), 0.03);
    }

    @Test
    public void linearGraphHasBothAxesLinear()
    {
        GraphCanvas cv = new GraphCanvas(0, 10, 1, .5);
        cv.setYPolicy(0, 100, 10, 5);
        cv.addFunction(fn(x -> x * x));
        BufferedImage img = paint(cv);
        Rectangle r = cv.plotArea();
        for (double a : new double[] {2, 5, 8})
            assertTrue("a=" + a, near(img, GraphCanvas.toPixelX(a, 0, 10, r), GraphCanvas.toPixelY(a * a, 0, 100, r), Color.RED));
    }

    @Test
    public void nonFiniteValuesAreSkippedNotDrawnAtAnEdge()
    {
        // Maths.NaN over the middle, automatic y: a gap, no line joining its sides or at an edge
        GraphCanvas cv = new GraphCanvas(0, 10, 1, .5);
        cv.addFunction(fn(x -> x < 3 ? 2 : x < 6 ? Maths.NaN : 5));
        BufferedImage img = paint(cv);
        Rectangle r = cv.plotArea();
        row(img, GraphCanvas.toPixelX(1, 0, 10, r), Color.RED);
        row(img, GraphCanvas.toPixelX(8, 0, 10, r), Color.RED);
        for (int x = (int)GraphCanvas.toPixelX(3, 0, 10, r) + 2; x < GraphCanvas.toPixelX(6, 0, 10, r) - 2; x++)
            for (int y = 0; y < img.getHeight(); y++)
                assertFalse(x + "," + y, is(img, x, y, Color.RED));

        // log of a negative, of 0, and NaN, on a decade graph with fixed y
        cv = new GraphCanvas(0, 4, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 2, 1, .5);
        cv.addFunction(fn(x -> x < 10 ? -1 : x < 100 ? 0 : x < 1000 ? Double.NaN : 10));
        img = paint(cv);
        int[] b = bounds(img, Color.RED);
        assertNotNull(b);
        assertTrue(b[0] >= GraphCanvas.toPixelX(3, 0, 4, r) - 2);
        double y = GraphCanvas.toPixelY(1, 0, 2, r);
        assertTrue(b[2] >= y - 2 && b[3] <= y + 2);
    }

    @Test
    public void tablePointsAreMarked() throws Exception
    {
        // the lone light grey point of Intensite, on a linear graph with automatic y
        GraphCanvas cv = new GraphCanvas(0, 159, 50, 5);
        cv.addFunction(FunctionsFactory.parse(null, "POINTS:[0;0]", Color.lightGray));
        BufferedImage img = paint(cv);
        Rectangle r = cv.plotArea();
        assertTrue(near(img, r.x, r.y + (r.height - 1) / 2.0, Color.lightGray));

        // on a decade graph a point sits at log10(x), log10(y); the curve stops at the table's ends
        cv = new GraphCanvas(-1, 3, 1, .5);
        cv.setScale(10);
        cv.setYPolicy(0, 1, .5, .1);
        cv.addFunction(FunctionsFactory.parse(null, "lpoints:[1;2][100;3]", null));
        img = paint(cv);
        long x0 = Math.round(GraphCanvas.toPixelX(0, -1, 3, r)), y0 = Math.round(GraphCanvas.toPixelY(Math.log10(2), 0, 1, r));
        long x1 = Math.round(GraphCanvas.toPixelX(2, -1, 3, r)), y1 = Math.round(GraphCanvas.toPixelY(Math.log10(3), 0, 1, r));
        assertTrue(is(img, (int)x0 - 2, (int)y0 - 2, GraphCanvas.PALETTE[0]));
        assertTrue(is(img, (int)x1 + 2, (int)y1 + 2, GraphCanvas.PALETTE[0]));
    }

    private static GraphCanvas find( Component c )
    {
        if (c instanceof GraphCanvas) return (GraphCanvas)c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                if (find(child) != null) return find(child);
        return null;
    }

    /** Outils > Distribution: the counts per flux decade are plotted. */
    @Test
    public void distributionFramePlotsTheCounts() throws Exception
    {
        SimulationSpec spec = new SimulationSpec();
        for (double flux : new double[] {1, 1, 1, 0.01})
            spec.addComponent(new AiryPoint(spec, 20, 30, flux));
        GraphCanvas cv = find(new DistributionStatisticsFrame(null, spec));
        assertNotNull(cv);
        BufferedImage img = paint(cv);
        int[] b = bounds(img, GraphCanvas.PALETTE[0]);
        assertNotNull("counts not plotted", b);
        assertTrue("counts do not rise", b[3] - b[2] > cv.plotArea().height / 2);
        // each component is counted in its own flux decade
        java.lang.reflect.Field f = GraphCanvas.class.getDeclaredField("functions");
        f.setAccessible(true);
        PointsFunction counts = (PointsFunction)((java.util.List<?>)f.get(cv)).get(0);
        assertEquals(1e-2, counts.getXs()[5], 1e-12);
        assertEquals(1, counts.getYs()[5], 0);
        assertEquals(0, counts.getYs()[6], 0);
        assertEquals(3, counts.getYs()[7], 0);
    }
}
