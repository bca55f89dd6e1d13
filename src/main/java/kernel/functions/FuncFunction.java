package kernel.functions;

import java.awt.Color;
import java.util.Stack;

import kernel.Kernel;
import kernel.Maths;

import org.nfunk.jep.JEP;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.Variable;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * An expression in x, evaluated by JEP with its standard functions and constants plus
 * planck(lambda, T), gauss(x, mu, sigma) and gaussmcr(sigma). Any other name is a variable worth
 * 0 until setVariable gives it a value.
 */
public class FuncFunction implements _Function
{
    private final String strDescription;
    private final String strFunction;
    private final Color  color;
    /**
     * Not saved: a function read back is parsed again from its definition, see readResolve.
     */
    private final transient JEP jep = new JEP();

    /**
     * Parses the expression part of a definition.
     * @param description description of the function.
     * @param function whole definition text, prefix included.
     * @param expression the expression in x.
     * @param color colour of the curve, may be null.
     * @throws IllegalArgumentException with JEP's error information when the expression cannot be
     *         parsed.
     */
    FuncFunction( String description, String function, String expression, Color color )
    {
        this.strDescription = description;
        this.strFunction    = function;
        this.color          = color;

        jep.addStandardFunctions();
        jep.addStandardConstants();
        jep.addFunction( "planck",   new Planck() );
        jep.addFunction( "gauss",    new Gauss() );
        jep.addFunction( "gaussmcr", new GaussMCR() );
        jep.setAllowUndeclared( true );
        jep.addVariable( "x", 0.0 );

        jep.parseExpression( expression );
        if ( jep.hasError() )
        {
            throw new IllegalArgumentException( "Invalid expression \"" + expression.trim() + "\": " + jep.getErrorInfo() );
        }

        // Names met for the first time by the parser have no value yet.
        for ( Object o : jep.getSymbolTable().values() )
        {
            Variable v = (Variable)o;
            if ( !v.isConstant() && v.getValue() == null )
            {
                v.setValue( Double.valueOf( 0.0 ) );
            }
        }
    }

    /**
     * Evaluates the expression at x with the current variables; Maths.NaN when the evaluation
     * fails or gives NaN.
     */
    public synchronized double yValue( double x )
    {
        jep.addVariable( "x", x );
        double y = jep.getValue();
        if ( jep.hasError() || Double.isNaN( y ) )
        {
            return Maths.NaN;
        }
        return y;
    }

    /**
     * Gives a value to a variable of the expression, for the next evaluations.
     * @param name variable name, for example "back_elec".
     * @param value its new value.
     */
    public synchronized void setVariable( String name, double value )
    {
        jep.addVariable( name, value );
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
     * Replaces a function read back, which has no parser, by the same definition parsed again.
     */
    private Object readResolve()
    {
        try
        {
            return FunctionsFactory.parse( strDescription, strFunction, color );
        }
        catch ( Exception ex )
        {
            Kernel.fireError( FuncFunction.class.getName(), "readResolve()", ex );
        }
        return this;
    }

    /**
     * The description, as listed by the combo boxes.
     */
    public String toString()
    {
        return strDescription == null ? "" : strDescription;
    }

    /**
     * Pops the numeric parameters of a custom function, the first parameter at index 0.
     */
    private static double[] popNumbers( Stack stack, int iCount ) throws ParseException
    {
        double[] values = new double[iCount];
        for ( int i = iCount - 1; i >= 0; i-- )
        {
            Object param = stack.pop();
            if ( !(param instanceof Number) )
            {
                throw new ParseException( "Invalid parameter type" );
            }
            values[i] = ((Number)param).doubleValue();
        }
        return values;
    }

    /**
     * planck(lambda, T): black body spectral radiance, see Maths.planck.
     */
    private static class Planck extends PostfixMathCommand
    {
        Planck()
        {
            numberOfParameters = 2;
        }

        public void run( Stack stack ) throws ParseException
        {
            checkStack( stack );
            double[] p = popNumbers( stack, 2 );
            stack.push( Double.valueOf( Maths.planck( p[0], p[1] ) ) );
        }
    }

    /**
     * gauss(x, mu, sigma): normal density, see Maths.gauss.
     */
    private static class Gauss extends PostfixMathCommand
    {
        Gauss()
        {
            numberOfParameters = 3;
        }

        public void run( Stack stack ) throws ParseException
        {
            checkStack( stack );
            double[] p = popNumbers( stack, 3 );
            stack.push( Double.valueOf( Maths.gauss( p[0], p[1], p[2] ) ) );
        }
    }

    /**
     * gaussmcr(sigma): a new zero-mean normal draw at every evaluation, see Maths.randomGaussMC.
     */
    private static class GaussMCR extends PostfixMathCommand
    {
        GaussMCR()
        {
            numberOfParameters = 1;
        }

        public void run( Stack stack ) throws ParseException
        {
            checkStack( stack );
            double[] p = popNumbers( stack, 1 );
            stack.push( Double.valueOf( Maths.randomGaussMC( p[0] ) ) );
        }
    }
}
