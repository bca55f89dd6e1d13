package kernel.functions;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

import kernel.Maths;

/**
 * A table of points "[x;y][x;y]...", interpolated linearly between neighbouring points, either
 * in x and y ("points:") or in log10(x) and log10(y) ("lpoints:"). A y of "NaN" marks where the
 * curve ends: the function has no value next to it, nor outside the table, and gives Maths.NaN
 * there.
 */
public class PointsFunction implements _Function
{
    private final String strDescription;
    private final String strFunction;
    private final Color  color;
    private final boolean blLog;
    /**
     * Abscissae in increasing order, with their ordinates at the same indices.
     */
    private final double[] xs;
    private final double[] ys;

    /**
     * Parses the table part of a definition.
     * @param description description of the function.
     * @param function whole definition text, prefix included.
     * @param table the points, for example "[1;2][3;NaN]".
     * @param blLog interpolate in log10(x) and log10(y) ?
     * @param color colour of the curve, may be null.
     * @throws IllegalArgumentException when the table holds no point or a malformed one.
     */
    PointsFunction( String description, String function, String table, boolean blLog, Color color )
    {
        this.strDescription = description;
        this.strFunction    = function;
        this.blLog          = blLog;
        this.color          = color;

        Vector vecPoints = new Vector();
        String strRest = table.trim();
        while ( strRest.length() > 0 )
        {
            int iEnd = strRest.indexOf( ']' );
            if ( strRest.charAt( 0 ) != '[' || iEnd < 0 )
            {
                throw new IllegalArgumentException( "Malformed point list near \"" + strRest + "\"." );
            }
            vecPoints.add( parsePoint( strRest.substring( 1, iEnd ) ) );
            strRest = strRest.substring( iEnd + 1 ).trim();
        }
        if ( vecPoints.isEmpty() )
        {
            throw new IllegalArgumentException( "No point in \"" + function + "\"." );
        }

        // Insertion sort on the abscissae: points sharing an abscissa keep their given order.
        xs = new double[vecPoints.size()];
        ys = new double[vecPoints.size()];
        for ( int i = 0; i < xs.length; i++ )
        {
            double[] point = (double[])vecPoints.get( i );
            int j = i;
            while ( j > 0 && xs[j-1] > point[0] )
            {
                xs[j] = xs[j-1];
                ys[j] = ys[j-1];
                j--;
            }
            xs[j] = point[0];
            ys[j] = point[1];
        }
    }

    /**
     * Reads "x;y", where y may be "NaN" (any case).
     */
    private static double[] parsePoint( String strPoint )
    {
        String[] parts = strPoint.split( ";", -1 );
        if ( parts.length != 2 )
        {
            throw new IllegalArgumentException( "Malformed point \"[" + strPoint + "]\"." );
        }

        double x = Double.parseDouble( parts[0].trim() );

        String strY = parts[1].trim();
        double y = "NaN".equalsIgnoreCase( strY ) ? Double.NaN : Double.parseDouble( strY );
        return new double[] { x, y };
    }

    /**
     * The value of a table point at its own abscissa, otherwise the interpolation between the two
     * neighbouring points; Maths.NaN outside the table, next to a NaN point, or wherever the
     * result is not a finite number (for example the log of 0 in a "lpoints:" table).
     */
    public double yValue( double x )
    {
        if ( !(x >= xs[0] && x <= xs[xs.length-1]) )
        {
            return Maths.NaN;
        }

        int i = Arrays.binarySearch( xs, x );
        double y;
        if ( i >= 0 )
        {
            y = ys[i];
        }
        else
        {
            // x lies strictly between xs[i-1] and xs[i].
            i = -i - 1;
            if ( blLog )
            {
                // Every logarithm must be finite: 10^(-infinity) would turn a log of 0 into 0.
                double lx0 = Math.log10( xs[i-1] );
                double ly0 = Math.log10( ys[i-1] );
                double lx1 = Math.log10( xs[i] );
                double ly1 = Math.log10( ys[i] );
                double lx  = Math.log10( x );
                if ( !Double.isFinite( lx0 + ly0 + lx1 + ly1 + lx ) )
                {
                    return Maths.NaN;
                }
                y = Math.pow( 10.0, ly0 + ( ly1 - ly0 ) * ( lx - lx0 ) / ( lx1 - lx0 ) );
            }
            else
            {
                y = ys[i-1] + ( ys[i] - ys[i-1] ) * ( x - xs[i-1] ) / ( xs[i] - xs[i-1] );
            }
        }

        if ( Double.isNaN( y ) || Double.isInfinite( y ) )
        {
            return Maths.NaN;
        }
        return y;
    }

    /**
     * Abscissae of the table points, in increasing order.
     */
    public double[] getXs()
    {
        return xs.clone();
    }

    /**
     * Ordinates of the table points, matching getXs(); Double.NaN where the table says "NaN".
     */
    public double[] getYs()
    {
        return ys.clone();
    }

    public String getDescription()
    {
        return strDescription;
    }

    public String getFunction()
    {
        return strFunction;
    }

    public Color getColor()
    {
        return color;
    }

    /**
     * The description, as listed by the combo boxes.
     */
    public String toString()
    {
        return strDescription == null ? "" : strDescription;
    }
}
