package kernel.functions;

import java.awt.Color;

/**
 * Builds a _Function from a definition text whose prefix, in any letter case, gives its kind:
 * "func:" for an expression in x, "points:" for a table interpolated linearly and "lpoints:" for a
 * table interpolated in log10(x) and log10(y).
 */
public class FunctionsFactory
{
    /**
     * Parses a definition text. The text is kept as given for getFunction(), so it can be shown
     * and parsed again.
     * @param description description of the function, also its name in the lists (may be null).
     * @param text definition text, for example "func:2*x" or "points:[0;1][1;NaN]".
     * @param color colour of the curve, or null to let the graph pick one.
     * @return the parsed function, never null.
     * @throws Exception when the prefix is unknown, the table is malformed or the expression
     *         cannot be parsed.
     */
    public static final _Function parse( String description, String text, Color color ) throws Exception
    {
        String strText = text.trim();
        int iColon = strText.indexOf( ':' );
        if ( iColon < 0 )
        {
            throw new IllegalArgumentException( "Missing prefix (func:, points: or lpoints:) in \"" + strText + "\"." );
        }

        String strPrefix = strText.substring( 0, iColon ).trim().toLowerCase();
        String strBody   = strText.substring( iColon + 1 );

        if ( "func".equals( strPrefix ) )
        {
            return new FuncFunction( description, text, strBody, color );
        }
        if ( "points".equals( strPrefix ) )
        {
            return new PointsFunction( description, text, strBody, false, color );
        }
        if ( "lpoints".equals( strPrefix ) )
        {
            return new PointsFunction( description, text, strBody, true, color );
        }

        throw new IllegalArgumentException( "Unknown function prefix \"" + strPrefix + ":\"." );
    }
}
