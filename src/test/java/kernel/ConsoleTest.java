/*
 * Checks that errors sent to the kernel are written to the text area set as its logger. Each entry
 * shows a prefix, the class and method joined by an underscore, and the exception, with newlines
 * only between entries.
 */
package kernel;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.Test;

public class ConsoleTest
{
    @Test
    public void errorsAreAppendedToTheConsole()
    {
        JTextArea console = new JTextArea("");
        Kernel.setLogger(console);
        try
        {
            Kernel.fireError("a.B", "f()", new IllegalStateException());
            Kernel.fireError("a.B", "g()", new NullPointerException());
        }
        finally
        {
            // This runs in finally so that later tests do not log into this area, even if one of
            // the calls throws.
            Kernel.setLogger(null);
        }
        assertEquals("** [ERROR] ** a.B_f() : java.lang.IllegalStateException\n"
                   + "** [ERROR] ** a.B_g() : java.lang.NullPointerException", console.getText());
    }
}
