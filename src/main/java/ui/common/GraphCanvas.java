package ui.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JPanel;

import kernel.Kernel;
import kernel.Maths;
import kernel.functions.PointsFunction;
import kernel.functions._Function;

/**
 * Draws the curves of _Function objects over two axes with ticks and labels, plus vertical lines
 * at chosen x axis values. Both axes are linear until setScale(n) turns the x axis into decades:
 * a curve is then computed at x = 10^(axis value), n points per decade, and a fixed y range is in
 * decades too (the value drawn is log10(y)), while an automatic y range stays linear. Without it
 * a curve is computed at every pixel column. Values that are not finite are skipped, leaving a
 * gap in the line. A table function (PointsFunction) also gets a small square at each point.
 * The spec's listeners may add curves from the generation thread: painting works on a copy of
 * the lists.
 */
public class GraphCanvas extends JPanel
{
    private static final long serialVersionUID = 6310249337315410713L;

    /**
     * Colours given by order to the functions that bring none.
     */
    static final Color[] PALETTE    = { new Color(0,0,200), new Color(200,0,0), new Color(0,140,0),
                                        new Color(220,120,0), new Color(150,0,150), new Color(0,140,150) };
    static final Color   AXE_COLOR  = new Color(110,110,110);
    static final Color   GRID_COLOR = new Color(232,232,232);
    /**
     * Margins, in pixels, between the canvas edges and the area inside the axes.
     */
    static final int     LEFT       = 46;
    static final int     RIGHT      = 10;
    static final int     TOP        = 8;
    static final int     BOTTOM     = 18;

    private Vector   vecFunctions = new Vector();
    private Vector   vecYAxes     = new Vector();
    /**
     * {min, max, major step, minor step} of the x axis.
     */
    private double[] dblXPolicy   = null;
    /**
     * Same as dblXPolicy for the y axis, or null for a range fitted to the values drawn.
     */
    private double[] dblYPolicy   = null;
    /**
     * Points per decade of a decade graph, 0 for a linear graph.
     */
    private int      iPerDecade   = 0;
    private Font     ftAxis       = new Font("SansSerif", Font.PLAIN, 9);

    public GraphCanvas( double xMin, double xMax, double xMajorStep, double xMinorStep )
    {
        setBackground(Color.WHITE);
        dblXPolicy = new double[] { xMin, xMax, xMajorStep, xMinorStep };
    }

    public void setXPolicy( double xMin, double xMax, double xMajorStep, double xMinorStep )
    {
        dblXPolicy = new double[] { xMin, xMax, xMajorStep, xMinorStep };
        repaint();
    }

    /**
     * Fixes the y range; on a decade graph it is in decades.
     */
    public void setYPolicy( double yMin, double yMax, double yMajorStep, double yMinorStep )
    {
        dblYPolicy = new double[] { yMin, yMax, yMajorStep, yMinorStep };
        repaint();
    }

    /**
     * Fits the y range to the values drawn, linearly; this is the default.
     */
    public void setYPolicy()
    {
        dblYPolicy = null;
        repaint();
    }

    /**
     * Makes the x axis decades, with n points computed per decade; n below 1 makes it linear.
     */
    public void setScale( int n )
    {
        iPerDecade = n;
        repaint();
    }

    public void addFunction( _Function f )
    {
        vecFunctions.add(f);
        repaint();
    }

    /**
     * Adds a vertical line at x axis value x (already in decades on a decade graph).
     */
    public void addYAxe( double x )
    {
        vecYAxes.add(Double.valueOf(x));
        repaint();
    }

    /**
     * Drops every curve and every vertical line.
     */
    public void clearFunctions()
    {
        vecFunctions.clear();
        vecYAxes.clear();
        repaint();
    }

    /**
     * The x axis value at which x is drawn: log10(x) on a decade graph; NaN if not finite.
     */
    private double axisX( double x )
    {
        return finite(iPerDecade > 0 ? Math.log10(x) : x);
    }

    /**
     * The value drawn for y: log10(y) on a decade graph with a fixed range; NaN if not finite.
     */
    private double axisY( double y )
    {
        return finite(iPerDecade > 0 && dblYPolicy != null ? Math.log10(y) : y);
    }

    private static double finite( double v )
    {
        return (Double.isInfinite(v) ? Double.NaN : v);
    }

    /**
     * Computes f along the x axis as {axis x, drawn y} pairs, y being NaN where nothing is drawn:
     * n points per decade on a decade graph, else one per pixel column of a plot this wide.
     */
    private double[][] sample( _Function f, double[] xp, int iWidth )
    {
        double[][] pts = new double[0][];
        try
        {
            double dblSpan = Math.max(xp[1] - xp[0], 0);
            int iCount = Math.max(iWidth, 2);
            if (iPerDecade > 0)
                iCount = (int)Math.floor(dblSpan * iPerDecade + 1e-9) + 1;
            pts = new double[iCount][2];
            for (int i=0; i<iCount; i++)
            {
                double a = xp[0] + dblSpan * i / (iCount - 1);
                double x = a;
                if (iPerDecade > 0)
                {
                    a = xp[0] + (double)i / iPerDecade;
                    x = Math.pow(10, a);
                }
                pts[i][0] = a;
                pts[i][1] = axisY(f.yValue(x));
            }
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "sample()", ex);
        }
        return pts;
    }

    /**
     * The points of a table function as {axis x, drawn y} pairs; none for another function.
     */
    private double[][] marks( _Function f )
    {
        double[][] pts = new double[0][];
        try
        {
            if (!(f instanceof PointsFunction))
                return pts;
            double[] xs = ((PointsFunction)f).getXs();
            double[] ys = ((PointsFunction)f).getYs();
            pts = new double[xs.length][];
            for (int i=0; i<xs.length; i++)
                pts[i] = new double[] { axisX(xs[i]), axisY(ys[i]) };
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "marks()", ex);
        }
        return pts;
    }

    /**
     * The y policy in force: the fixed one, or one fitted to the finite values of the curves and
     * marks drawn, with a 5% margin and a round major step.
     */
    private double[] yRange( Vector vecDrawn )
    {
        double[] yp = dblYPolicy;
        if (yp != null)
            return yp;
        try
        {
            double dblLow  = Double.POSITIVE_INFINITY;
            double dblHigh = Double.NEGATIVE_INFINITY;
            for (int i=0; i<vecDrawn.size(); i++)
            {
                double[][] pts = (double[][])vecDrawn.get(i);
                for (int j=0; j<pts.length; j++)
                {
                    if (Double.isNaN(pts[j][0]) || Double.isNaN(pts[j][1]))
                        continue;
                    dblLow  = Math.min(dblLow, pts[j][1]);
                    dblHigh = Math.max(dblHigh, pts[j][1]);
                }
            }
            if (dblLow > dblHigh)
            {
                dblLow  = 0;
                dblHigh = 1;
            }
            // a flat curve gets a range around its value
            if (dblHigh - dblLow <= 1e-12 * Math.max(1, Math.abs(dblHigh)))
            {
                double d = (dblLow == 0 ? 1 : Math.abs(dblLow) * 0.1);
                dblLow  -= d;
                dblHigh += d;
            }
            double dblMargin = (dblHigh - dblLow) * 0.05;
            dblLow  -= dblMargin;
            dblHigh += dblMargin;

            // about five major steps of 1, 2, 5 or 10 times a power of ten
            double dblRaw   = (dblHigh - dblLow) / 5;
            double dblPower = Math.pow(10, Math.floor(Math.log10(dblRaw)));
            double dblMajor = 10 * dblPower;
            if (dblRaw / dblPower < 1.5)
                dblMajor = dblPower;
            else if (dblRaw / dblPower < 3.5)
                dblMajor = 2 * dblPower;
            else if (dblRaw / dblPower < 7.5)
                dblMajor = 5 * dblPower;
            yp = new double[] { dblLow, dblHigh, dblMajor, dblMajor / 5 };
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "yRange()", ex);
            yp = new double[] { 0, 1, 0.2, 0.04 };
        }
        return yp;
    }

    /**
     * Pixel column of axis value a inside r for the range [min,max].
     */
    private static int toPixelX( double a, double min, double max, Rectangle r )
    {
        return (int)Math.round(r.x + (a - min) * (r.width - 1) / (max > min ? max - min : 1));
    }

    /**
     * Pixel row of drawn value v inside r for the range [min,max], larger values higher up.
     */
    private static int toPixelY( double v, double min, double max, Rectangle r )
    {
        return (int)Math.round(r.y + r.height - 1 - (v - min) * (r.height - 1) / (max > min ? max - min : 1));
    }

    /**
     * Tick values: the multiples of step within [min,max], as Double.
     */
    private static Vector ticks( double min, double max, double step )
    {
        Vector vecTicks = new Vector();
        if (!(step > 0))
            return vecTicks;
        for (long k = (long)Math.ceil(min / step - 1e-9); k * step <= max + step * 1e-9; k++)
            vecTicks.add(Double.valueOf(k * step));
        return vecTicks;
    }

    /**
     * A short label: up to three decimals, or a mantissa with two decimals and an exponent for
     * large and tiny values, 5e5 for 500000.
     */
    private static String label( double v )
    {
        if (Math.abs(v) < 1e-12)
            return "0";
        if (v < 0)
            return "-" + label(-v);
        if (v >= 1e5 || v < 1e-3)
        {
            int iExp = (int)Math.floor(Maths.log(v) + 1e-9);
            return Maths.toString(v / Math.pow(10, iExp), 2) + "e" + iExp;
        }
        return Maths.toString(v, 3);
    }

    /**
     * The colour of function i: its own, or the palette's by order.
     */
    private static Color colorOf( Vector vecFuncs, int i )
    {
        Color clr = ((_Function)vecFuncs.get(i)).getColor();
        return (clr != null ? clr : PALETTE[i % PALETTE.length]);
    }

    /**
     * Draws grid, vertical lines, curves, table points, then the axes with ticks and labels.
     */
    protected void paintComponent( Graphics g )
    {
        super.paintComponent(g);
        try
        {
            Rectangle r = new Rectangle(LEFT, TOP, getWidth() - LEFT - RIGHT, getHeight() - TOP - BOTTOM);
            if (r.width < 2 || r.height < 2)
                return;
            double[] xp      = dblXPolicy;
            Vector vecFuncs  = (Vector)vecFunctions.clone();
            Vector vecAxes   = (Vector)vecYAxes.clone();
            Vector vecCurves = new Vector();
            Vector vecMarks  = new Vector();
            for (int i=0; i<vecFuncs.size(); i++)
            {
                vecCurves.add(sample((_Function)vecFuncs.get(i), xp, r.width));
                vecMarks.add(marks((_Function)vecFuncs.get(i)));
            }
            Vector vecDrawn = new Vector(vecCurves);
            vecDrawn.addAll(vecMarks);
            double[] yp = yRange(vecDrawn);

            Graphics2D g2 = (Graphics2D)g.create();
            drawGrid(g2, r, xp, yp);
            drawCurves(g2, r, xp, yp, vecFuncs, vecAxes, vecCurves);
            drawMarks(g2, r, xp, yp, vecFuncs, vecMarks);
            drawAxes(g2, r, xp, yp);
            g2.dispose();
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "paintComponent()", ex);
        }
    }

    /**
     * Light lines at the major ticks of both axes.
     */
    private void drawGrid( Graphics2D g2, Rectangle r, double[] xp, double[] yp )
    {
        try
        {
            g2.setColor(GRID_COLOR);
            Vector vecTicks = ticks(xp[0], xp[1], xp[2]);
            for (int i=0; i<vecTicks.size(); i++)
            {
                int x = toPixelX(((Double)vecTicks.get(i)).doubleValue(), xp[0], xp[1], r);
                g2.drawLine(x, r.y, x, r.y + r.height - 1);
            }
            vecTicks = ticks(yp[0], yp[1], yp[2]);
            for (int i=0; i<vecTicks.size(); i++)
            {
                int y = toPixelY(((Double)vecTicks.get(i)).doubleValue(), yp[0], yp[1], r);
                g2.drawLine(r.x, y, r.x + r.width - 1, y);
            }
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "drawGrid()", ex);
        }
    }

    /**
     * The vertical lines, then each curve as lines between its neighbouring drawn samples, inside
     * the plot.
     */
    private void drawCurves( Graphics2D g2, Rectangle r, double[] xp, double[] yp, Vector vecFuncs, Vector vecAxes, Vector vecCurves )
    {
        Graphics2D gc = (Graphics2D)g2.create();
        try
        {
            gc.clipRect(r.x, r.y, r.width, r.height);
            gc.setColor(AXE_COLOR);
            for (int i=0; i<vecAxes.size(); i++)
            {
                int x = toPixelX(((Double)vecAxes.get(i)).doubleValue(), xp[0], xp[1], r);
                gc.drawLine(x, r.y, x, r.y + r.height - 1);
            }
            // pure stroke control: lines 1.5 pixels wide on the exact pixel positions
            gc.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            gc.setStroke(new BasicStroke(1.5f));
            for (int i=0; i<vecCurves.size(); i++)
            {
                gc.setColor(colorOf(vecFuncs, i));
                double[][] pts = (double[][])vecCurves.get(i);
                for (int j=1; j<pts.length; j++)
                {
                    if (Double.isNaN(pts[j-1][1]) || Double.isNaN(pts[j][1]))
                        continue;
                    gc.drawLine(toPixelX(pts[j-1][0], xp[0], xp[1], r), toPixelY(pts[j-1][1], yp[0], yp[1], r),
                                toPixelX(pts[j][0], xp[0], xp[1], r), toPixelY(pts[j][1], yp[0], yp[1], r));
                }
            }
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "drawCurves()", ex);
        }
        gc.dispose();
    }

    /**
     * A square at each table point: 5 pixels, 3 for a table too dense for them.
     */
    private void drawMarks( Graphics2D g2, Rectangle r, double[] xp, double[] yp, Vector vecFuncs, Vector vecMarks )
    {
        Graphics2D gc = (Graphics2D)g2.create();
        try
        {
            gc.clipRect(r.x - 3, r.y - 3, r.width + 6, r.height + 6);
            for (int i=0; i<vecMarks.size(); i++)
            {
                gc.setColor(colorOf(vecFuncs, i));
                double[][] pts = (double[][])vecMarks.get(i);
                int iHalf = (pts.length * 8 > r.width ? 1 : 2);
                for (int j=0; j<pts.length; j++)
                {
                    if (Double.isNaN(pts[j][0]) || Double.isNaN(pts[j][1]))
                        continue;
                    gc.fillRect(toPixelX(pts[j][0], xp[0], xp[1], r) - iHalf,
                                toPixelY(pts[j][1], yp[0], yp[1], r) - iHalf, 2*iHalf + 1, 2*iHalf + 1);
                }
            }
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "drawMarks()", ex);
        }
        gc.dispose();
    }

    /**
     * Frames the plot and writes ticks on both axes, with a label at each major tick that fits.
     */
    private void drawAxes( Graphics2D g2, Rectangle r, double[] xp, double[] yp )
    {
        try
        {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(ftAxis);
            g2.setColor(Color.DARK_GRAY);
            g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            FontMetrics fm = g2.getFontMetrics();
            int iBottom = r.y + r.height - 1;
            Vector vecTicks = ticks(xp[0], xp[1], xp[3]);
            for (int i=0; i<vecTicks.size(); i++)
            {
                int x = toPixelX(((Double)vecTicks.get(i)).doubleValue(), xp[0], xp[1], r);
                g2.drawLine(x, iBottom, x, iBottom - 2);
            }
            int iLastEnd = Integer.MIN_VALUE;
            vecTicks = ticks(xp[0], xp[1], xp[2]);
            for (int i=0; i<vecTicks.size(); i++)
            {
                double a = ((Double)vecTicks.get(i)).doubleValue();
                int x = toPixelX(a, xp[0], xp[1], r);
                g2.drawLine(x, iBottom, x, iBottom - 4);
                String str = label(a);
                int iLeft = x - fm.stringWidth(str) / 2;
                if (iLeft <= iLastEnd + 3)
                    continue;
                g2.drawString(str, iLeft, iBottom + 2 + fm.getAscent());
                iLastEnd = iLeft + fm.stringWidth(str);
            }
            vecTicks = ticks(yp[0], yp[1], yp[3]);
            for (int i=0; i<vecTicks.size(); i++)
            {
                int y = toPixelY(((Double)vecTicks.get(i)).doubleValue(), yp[0], yp[1], r);
                g2.drawLine(r.x, y, r.x + 2, y);
            }
            int iLastTop = Integer.MAX_VALUE;
            vecTicks = ticks(yp[0], yp[1], yp[2]);
            for (int i=0; i<vecTicks.size(); i++)
            {
                double v = ((Double)vecTicks.get(i)).doubleValue();
                int y = toPixelY(v, yp[0], yp[1], r);
                g2.drawLine(r.x, y, r.x + 4, y);
                String str = label(v);
                int iBase = y + fm.getAscent() / 2 - 1;
                if (iBase >= iLastTop - 2)
                    continue;
                g2.drawString(str, r.x - 3 - fm.stringWidth(str), iBase);
                iLastTop = iBase - fm.getAscent();
            }
        }
        catch (Exception ex)
        {
            Kernel.fireError(getClass().getName(), "drawAxes()", ex);
        }
    }
}
