import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;

import kernel.Kernel;

import ui.main.SOSApplet;
import ui.main.SOSApplication;

/**
 * Applet for the main application. See <tt>SOSApplication</tt> main class to execute as a simple application.
 * @see SOSApplication
 */

public class SOSProject extends Applet
{
	private static final long serialVersionUID = -4927697929667950931L;
	
	/* cnstrctr */
	
	/**
	 * Construct the applet.
	 */
	public SOSProject()
	{
		try
		{
			// Size comes from fixed Kernel constants, not from the page's applet tag.
			setSize(new Dimension(Kernel.APPLET_WIDTH, Kernel.APPLET_HEIGHT));	// define size
			setLayout(new BorderLayout());	// define layout
			add(new SOSApplet(), BorderLayout.CENTER);	// add main panel
		}
		catch(Exception ex)
		{
			// Errors are reported through Kernel, not thrown, so the applet may appear with only
			// part of its content.
			Kernel.fireError(this.getClass().getName(), "SOSProject()", ex);
		}
	}

	
	/* main */
	
	/**
	 * Main function to run as a stand alone SOS application.
	 * @param args arguments.
	 */
	public static void main(String[] args) 
	{
		new SOSApplication(args);
	}
}
