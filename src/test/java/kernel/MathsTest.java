package kernel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The formulas and the number format that the graphs, the info strip and the reports use.
 */
public class MathsTest
{
    @Test
    public void smallNegativeNumbersKeepTheirSignInFront()
    {
        assertEquals( "-0.05", Maths.toString( -0.05, 2 ) );
        assertEquals( "-0.5", Maths.toString( -0.5, 3 ) );
        assertEquals( "0.05", Maths.toString( 0.05, 2 ) );
    }

    /** Per wavelength, the black body radiance is the one per frequency times c / lambda^2. */
    @Test
    public void planckPerWavelengthMatchesPlanckPerFrequency()
    {
        double lambda = 1e-6;
        double perFrequency = Maths.planck( lambda, 5770 ) * Maths.c / ( lambda * lambda );
        assertEquals( 1, Maths.planck2( lambda, 5770 ) / perFrequency, 1e-3 );
    }

    /** Above 20 the factorial no longer fits a long. */
    @Test
    public void poissonAboveTwentyCounts()
    {
        assertEquals( 0.07263, Maths.poisson( 30, 30 ), 1e-4 );
        assertEquals( 2.6525286e32, Maths.factorial( 30 ), 1e26 );
    }
}
