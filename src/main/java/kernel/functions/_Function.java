package kernel.functions;

import java.awt.Color;

/**
 * A function of x, built by FunctionsFactory from a definition text; the graphs draw it and the
 * generator evaluates it.
 */
public interface _Function
{
    public double yValue( double x );
    public String getDescription();
    /**
     * The definition text as it was given, prefix included, so that it can be parsed again.
     */
    public String getFunction();
    /**
     * The colour given at parse time, or null when the graph picks one.
     */
    public Color getColor();
}
