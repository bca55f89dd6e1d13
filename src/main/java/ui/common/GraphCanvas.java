package ui.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

import kernel.Kernel;
import kernel.functions.PointsFunction;
import kernel.functions._Function;

/**
 * Draws the curves of _Function objects over two axes with ticks and labels, plus vertical lines
 * at chosen x axis values. Both axes are linear until setScale(n) turns the x axis into decades:
 * a curve is then computed at x = 10^(axis value), n points per decade, and a fixed y range is in
 * decades too (the value drawn is log10(y)), while an automatic y range stays linear. Without it
 * a curve is computed at every pixel column. Values that are not finite are skipped, leaving a
 * gap in the line. A table function (PointsFunction) also gets a small square at each point.
 * Functions may be added from any thread: painting works on a copy of the list.
 */
public class GraphCanvas extends JPanel
{
    private static final long serialVersionUID = 6310249337315410713L;

    /** Colours given by order to the functions that bring none. */
    static final Color[] PALETTE   = { new Color(0,0,200), new Color(200,0,0), new Color(0,140,0),
                                       new Color(220,120,0), new Color(150,0,150), new Color(0,140,150) };
    static final Color   AXE_COLOR  = new Color(110,110,110);
    static final Color   GRID_COLOR = new Color(232,232,232);
    static final int     LEFT = 46, RIGHT = 10, TOP = 8, BOTTOM = 18;
    /** Most samples drawn for one curve on a decade graph. */
    private static final int MAX_SAMPLES = 20000;

    private final Vector<_Function> functions = new Vector<_Function>();
    private final Vector<Double>    yAxes     = new Vector<Double>();
    /** {min, max, major step, minor step}; replaced whole, so a paint never sees half a policy. */
    private volatile double[] xPolicy;
    /** Same as xPolicy, or null for a range fitted to the values drawn. */
    private volatile double[] yPolicy   = null;
    /** Points per decade of a decade graph, 0 for a linear graph. */
    private volatile int      perDecade = 0;
    private final Font        ftAxis    = new Font("SansSerif", Font.PLAIN, 9);

    public GraphCanvas( double xMin, double xMax, double xMajorStep, double xMinorStep )
    {
        setBackground(Color.WHITE);
        xPolicy = new double[] { xMin, xMax, xMajorStep, xMinorStep };
    }

    public void setXPolicy( double xMin, double xMax, double xMajorStep, double xMinorStep )
    { xPolicy = new double[] { xMin, xMax, xMajorStep, xMinorStep }; repaint(); }

    /** Fixes the y range; on a decade graph it is in decades. */
    public void setYPolicy( double yMin, double yMax, double yMajorStep, double yMinorStep )
    { yPolicy = new double[] { yMin, yMax, yMajorStep, yMinorStep }; repaint(); }

    /** Fits the y range to the values drawn, linearly; this is the default. */
    public void setYPolicy()
    { yPolicy = null; repaint(); }

    /** Makes the x axis decades, with n points computed per decade; n below 1 makes it linear again. */
    public void setScale( int n )
    { perDecade = Math.max(0, n); repaint(); }

    /** Adds a curve; null is ignored. */
    public void addFunction( _Function f )
    { if (f != null) { functions.add(f); repaint(); } }

    /** Adds a vertical line at x axis value x (already in decades on a decade graph). */
    public void addYAxe( double x )
    { yAxes.add(x); repaint(); }

    /** Drops every curve and every vertical line. */
    public void clearFunctions()
    { functions.clear(); yAxes.clear(); repaint(); }

    /** The area inside the axes, for the current size. */
    final Rectangle plotArea()
    { return new Rectangle(LEFT, TOP, getWidth()-LEFT-RIGHT, getHeight()-TOP-BOTTOM); }

    /** The x axis value at which x is drawn: log10(x) on a decade graph; NaN if not finite. */
    final double axisX( double x )
    { return finite(perDecade > 0 ? Math.log10(x) : x); }

    /** The value drawn for y: log10(y) on a decade graph with a fixed range; NaN if not finite. */
    final double axisY( double y )
    { return finite(perDecade > 0 && yPolicy != null ? Math.log10(y) : y); }

    private static double finite( double v )
    { return Double.isInfinite(v) ? Double.NaN : v; }

    /**
     * Computes f along the x axis as {axis x, drawn y} pairs, y being NaN where nothing is drawn:
     * n points per decade on a decade graph, else one per pixel column of a plot this wide.
     */
    final double[][] sample( _Function f, int width )
    {
        double[] xp = xPolicy;
        int n = perDecade;
        double span = Math.max(xp[1]-xp[0], 0);
        int count = n > 0 ? (int)Math.min(MAX_SAMPLES, Math.floor(span*n + 1e-9) + 1) : Math.max(width, 2);
        double[][] pts = new double[count][2];
        for (int i=0; i<count; i++)
        {
            double a = n > 0 ? xp[0] + (double)i/n : xp[0] + span*i/(count-1);
            double y;
            try { y = f.yValue(n > 0 ? Math.pow(10, a) : a); }
            catch (Exception ex) { y = Double.NaN; }
            pts[i][0] = a;
            pts[i][1] = axisY(y);
        }
        return pts;
    }

    /** The points of a table function as {axis x, drawn y} pairs; none for another function. */
    final double[][] marks( _Function f )
    {
        if (!(f instanceof PointsFunction)) return new double[0][];
        double[] xs = ((PointsFunction)f).getXs(), ys = ((PointsFunction)f).getYs();
        double[][] pts = new double[Math.min(xs.length, ys.length)][];
        for (int i=0; i<pts.length; i++)
            pts[i] = new double[] { axisX(xs[i]), axisY(ys[i]) };
        return pts;
    }

    /**
     * The y policy in force: the fixed one, or one fitted to the finite values of these curves and
     * marks, with a 5% margin and a round major step.
     */
    final double[] yRange( List<double[][]> drawn )
    {
        double[] yp = yPolicy;
        if (yp != null) return yp;
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        for (double[][] pts : drawn)
            for (double[] p : pts)
                if (!Double.isNaN(p[0]) && !Double.isNaN(p[1])) { lo = Math.min(lo, p[1]); hi = Math.max(hi, p[1]); }
        if (lo > hi) { lo = 0; hi = 1; }
        if (hi - lo <= 1e-12 * Math.max(1, Math.abs(hi)))
        { double d = lo == 0 ? 1 : Math.abs(lo) * 0.1; lo -= d; hi += d; }
        double margin = (hi - lo) * 0.05;
        lo -= margin; hi += margin;
        double raw = (hi - lo) / 5, p = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / p;
        double major = (r < 1.5 ? 1 : r < 3.5 ? 2 : r < 7.5 ? 5 : 10) * p;
        return new double[] { lo, hi, major, major / 5 };
    }

    /** Pixel column of axis value a inside r for the range [min,max], kept within int reach. */
    static double toPixelX( double a, double min, double max, Rectangle r )
    { return clamp(r.x + (a - min) * (r.width - 1) / (max > min ? max - min : 1)); }

    /** Pixel row of drawn value v inside r for the range [min,max], larger values higher up. */
    static double toPixelY( double v, double min, double max, Rectangle r )
    { return clamp(r.y + r.height - 1 - (v - min) * (r.height - 1) / (max > min ? max - min : 1)); }

    private static double clamp( double p )
    { return Math.max(-1e5, Math.min(1e5, p)); }

    /** Tick values: the multiples of step within [min,max], none if they would be too many. */
    static List<Double> ticks( double min, double max, double step )
    {
        List<Double> list = new ArrayList<Double>();
        if (!(step > 0) || (max - min) / step > 500) return list;
        for (long k = (long)Math.ceil(min / step - 1e-9); k * step <= max + step * 1e-9; k++)
            list.add(k * step);
        return list;
    }

    /** A short label: up to three decimals, or a mantissa and exponent for large and tiny values. */
    static String label( double v )
    {
        double a = Math.abs(v);
        if (a < 1e-12) return "0";
        if (a >= 1e5 || a < 1e-3)
        {
            String s = String.format(Locale.ROOT, "%.2e", v);
            String m = new BigDecimal(s.substring(0, s.indexOf('e'))).stripTrailingZeros().toPlainString();
            return m + "e" + Integer.parseInt(s.substring(s.indexOf('e') + 1).replace("+", ""));
        }
        return BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Draws grid, vertical lines, curves, table points, then the axes with ticks and labels. */
    protected void paintComponent( Graphics g )
    {
        super.paintComponent(g);
        Graphics2D g2 = null;
        try
        {
            Rectangle r = plotArea();
            if (r.width < 2 || r.height < 2) return;
            g2 = (Graphics2D)g.create();
            double[] xp = xPolicy;
            List<_Function> funcs = new ArrayList<_Function>(functions);
            List<Double> axes = new ArrayList<Double>(yAxes);
            List<double[][]> curves = new ArrayList<double[][]>(), points = new ArrayList<double[][]>();
            for (_Function f : funcs) { curves.add(sample(f, r.width)); points.add(marks(f)); }
            List<double[][]> all = new ArrayList<double[][]>(curves);
            all.addAll(points);
            double[] yp = yRange(all);

            g2.setColor(GRID_COLOR);
            for (double a : ticks(xp[0], xp[1], xp[2])) { int x = (int)Math.round(toPixelX(a, xp[0], xp[1], r)); g2.drawLine(x, r.y, x, r.y + r.height - 1); }
            for (double v : ticks(yp[0], yp[1], yp[2])) { int y = (int)Math.round(toPixelY(v, yp[0], yp[1], r)); g2.drawLine(r.x, y, r.x + r.width - 1, y); }

            Graphics2D gc = (Graphics2D)g2.create();
            gc.clipRect(r.x, r.y, r.width, r.height);
            gc.setColor(AXE_COLOR);
            for (double a : axes)
            { int x = (int)Math.round(toPixelX(a, xp[0], xp[1], r)); gc.drawLine(x, r.y, x, r.y + r.height - 1); }
            gc.setStroke(new BasicStroke(1.5f));
            for (int i=0; i<funcs.size(); i++)
            {
                gc.setColor(funcs.get(i).getColor() != null ? funcs.get(i).getColor() : PALETTE[i % PALETTE.length]);
                Path2D.Double path = new Path2D.Double();
                boolean down = false;
                for (double[] p : curves.get(i))
                {
                    if (Double.isNaN(p[1])) { down = false; continue; }
                    double x = toPixelX(p[0], xp[0], xp[1], r), y = toPixelY(p[1], yp[0], yp[1], r);
                    if (down) path.lineTo(x, y); else path.moveTo(x, y);
                    down = true;
                }
                gc.draw(path);
            }
            gc.dispose();

            gc = (Graphics2D)g2.create();
            gc.clipRect(r.x - 3, r.y - 3, r.width + 6, r.height + 6);
            for (int i=0; i<funcs.size(); i++)
            {
                gc.setColor(funcs.get(i).getColor() != null ? funcs.get(i).getColor() : PALETTE[i % PALETTE.length]);
                // 5 pixel squares, 3 pixel ones for a table too dense for them
                int half = points.get(i).length * 8 > r.width ? 1 : 2;
                for (double[] p : points.get(i))
                    if (!Double.isNaN(p[0]) && !Double.isNaN(p[1]))
                        gc.fillRect((int)Math.round(toPixelX(p[0], xp[0], xp[1], r)) - half,
                                    (int)Math.round(toPixelY(p[1], yp[0], yp[1], r)) - half, 2*half + 1, 2*half + 1);
            }
            gc.dispose();

            drawAxes(g2, r, xp, yp);
        }
        catch (Exception ex) { Kernel.fireError(getClass().getName(), "paint()", ex); }
        finally { if (g2 != null) g2.dispose(); }
    }

    /** Frames the plot and writes ticks on both axes, with a label at each major tick that fits. */
    private void drawAxes( Graphics2D g2, Rectangle r, double[] xp, double[] yp )
    {
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(ftAxis);
        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        FontMetrics fm = g2.getFontMetrics();
        int bottom = r.y + r.height - 1;
        for (double a : ticks(xp[0], xp[1], xp[3]))
        { int x = (int)Math.round(toPixelX(a, xp[0], xp[1], r)); g2.drawLine(x, bottom, x, bottom - 2); }
        int lastEnd = Integer.MIN_VALUE;
        for (double a : ticks(xp[0], xp[1], xp[2]))
        {
            int x = (int)Math.round(toPixelX(a, xp[0], xp[1], r));
            g2.drawLine(x, bottom, x, bottom - 4);
            String s = label(a);
            int left = x - fm.stringWidth(s) / 2;
            if (left > lastEnd + 3) { g2.drawString(s, left, bottom + 2 + fm.getAscent()); lastEnd = left + fm.stringWidth(s); }
        }
        for (double v : ticks(yp[0], yp[1], yp[3]))
        { int y = (int)Math.round(toPixelY(v, yp[0], yp[1], r)); g2.drawLine(r.x, y, r.x + 2, y); }
        int lastTop = Integer.MAX_VALUE;
        for (double v : ticks(yp[0], yp[1], yp[2]))
        {
            int y = (int)Math.round(toPixelY(v, yp[0], yp[1], r));
            g2.drawLine(r.x, y, r.x + 4, y);
            String s = label(v);
            int base = y + fm.getAscent() / 2 - 1;
            if (base < lastTop - 2) { g2.drawString(s, r.x - 3 - fm.stringWidth(s), base); lastTop = base - fm.getAscent(); }
        }
    }
}
