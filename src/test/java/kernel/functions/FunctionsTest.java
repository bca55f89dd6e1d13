/*
 * Exercises FunctionsFactory.parse on point tables, log-log tables and expressions, reading each
 * result through yValue. In the inputs shown, the prefix is accepted in any letter case, along
 * with leading spaces and a trailing newline. NaN marks a gap, and values outside a table's x
 * range come back as Maths.NaN.
 */
package kernel.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import kernel.Maths;

import org.junit.Test;

/**
 * Parsing and evaluation of the three kinds of definition built by FunctionsFactory.
 */
public class FunctionsTest
{
    private static final double EPS = 1e-9;

    @Test
    public void linearTableInterpolatesAndEndsAtNaNAndAtItsBounds() throws Exception
    {
        // Given out of order on purpose: the table is read by increasing x.
        _Function f = FunctionsFactory.parse( "t", "  Points:[2;4][0;0][4;NaN][6;1]\n", null );
        // Between [0;0] and [2;4] the slope is 2, so x = 1 gives 2.
        assertEquals( 2.0, f.yValue( 1.0 ), EPS );
        assertEquals( 4.0, f.yValue( 2.0 ), EPS );
        // Any segment touching the NaN point at x = 4 has no value, so both 3 and 5 give NaN.
        assertEquals( Maths.NaN, f.yValue( 3.0 ), 0.0 );
        assertEquals( Maths.NaN, f.yValue( 5.0 ), 0.0 );
        assertEquals( Maths.NaN, f.yValue( -0.1 ), 0.0 );
        assertEquals( Maths.NaN, f.yValue( 6.1 ), 0.0 );
        assertTrue( Double.isNaN( ((PointsFunction)f).getYs()[2] ) );

        _Function single = FunctionsFactory.parse( null, "POINTS:[0;0]", null );
        assertEquals( 0.0, single.yValue( 0.0 ), 0.0 );
        assertEquals( Maths.NaN, single.yValue( 0.5 ), 0.0 );
    }

    @Test
    public void logTableInterpolatesInLogSpaceAndHasNoValueAtLogOfZero() throws Exception
    {
        _Function f = FunctionsFactory.parse( "l", "lpoints:[1;10][100;1000][1000;0]", null );
        // A straight line in log-log: linear interpolation would give 109.
        assertEquals( 100.0, f.yValue( 10.0 ), 1e-6 );
        // Between 100 and 1000 the next y is 0, whose log is undefined, so the whole segment has
        // no value.
        assertEquals( Maths.NaN, f.yValue( 500.0 ), 0.0 );

        // The default "Spitzer, Lagache..." table ends on NaN points on both sides.
        _Function spitzer = FunctionsFactory.parse( "s",
                "lpoints:[0.9E-7;NaN][1.0E-7;1.475E9][1.0E-6;1.303E9][7.94E2;1.93859E-02][9.0E2;NaN]", null );
        assertEquals( Maths.NaN, spitzer.yValue( 0.95e-7 ), 0.0 );
        assertEquals( Maths.NaN, spitzer.yValue( 8.5e2 ), 0.0 );
        double mid = spitzer.yValue( 3.0e-7 );
        // 3e-7 lies between the points at 1e-7 and 1e-6, so the interpolated value must fall
        // between their y values.
        assertTrue( mid > 1.303E9 && mid < 1.475E9 );
    }

    @Test
    public void malformedDefinitionsAreRejected()
    {
        // These cover an empty table, an unclosed bracket, a non-numeric y, a point with one
        // value, trailing text, an unfinished expression, an unknown function, an unknown prefix
        // and a missing prefix.
        String[] bad = { "points:", "points:[1;2", "points:[1;x]", "lpoints:[1]", "points:[1;2]junk",
                         "func:2*x+", "func:nofunc(2)", "spline:[1;2]", "2*x" };
        for ( String text : bad )
        {
            try
            {
                FunctionsFactory.parse( "bad", text, null );
                fail( "no exception for " + text );
            }
            catch ( Exception expected )
            {
            }
        }
    }

    @Test
    public void expressionUsesCustomFunctionsAndVariables() throws Exception
    {
        FuncFunction f = (FuncFunction)FunctionsFactory.parse( "f",
                "FUNC: 1e12*planck(x, 5770) + gauss(x, 1, 2) + 10*back_elec", null );
        double x = 5e-7;
        double expected = 1e12 * Maths.planck( x, 5770 ) + Maths.gauss( x, 1, 2 );
        assertEquals( expected, f.yValue( x ), Math.abs( expected ) * 1e-12 );
        // back_elec starts at 0, as the first check shows; set to 2, the term 10*back_elec adds
        // 20.
        f.setVariable( "back_elec", 2.0 );
        assertEquals( expected + 20.0, f.yValue( x ), Math.abs( expected ) * 1e-12 );

        _Function noise = FunctionsFactory.parse( null, "func:gaussmcr(1)", null );
        Set<Double> draws = new HashSet<Double>();
        for ( int i = 0; i < 20; i++ )
        {
            double d = noise.yValue( 0.0 );
            assertTrue( d >= -4.0 && d <= 4.0 );
            draws.add( d );
        }
        assertTrue( draws.size() > 1 );
    }
}
