package kernel.functions;

import java.awt.Color;
import java.io.Serializable;

/**
 * A function of x, built by FunctionsFactory from a definition text; the graphs draw it and the
 * generator evaluates it. The simulation saves its functions with it.
 */
public interface _Function extends Serializable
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
