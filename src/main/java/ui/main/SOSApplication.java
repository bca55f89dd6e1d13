/*
 * Starts the simulator without the applet: shared UI setup and French strings are loaded first,
 * then a single 800x600 simulation window is opened.
 */
package ui.main;

import kernel.Kernel;

import ressources.Lang;

import ui.UI;
import ui.simulation.SFrame;

public class SOSApplication
{
    public SOSApplication(String[] args)
    {
        try
        {
        	UI.init();
        	Lang.loadFrench();
        	SFrame  fr = new SFrame();
        	fr.setBounds(120, 120, 800, 600);
        	fr.setVisible(true);
        }
        catch(Exception ex)
        {
            Kernel.fireError(getClass().getName(), "SOSApplication()", ex);
        }
    }
}
