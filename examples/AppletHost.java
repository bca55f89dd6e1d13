import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import kernel.Kernel;

/**
 * Stand-in for the applet host (a browser plug-in or an applet viewer), which JDK 17 no longer
 * has: it does only the host's part, creating the applet, calling init() and start(), and showing
 * it in a frame of the applet's size. Run it with
 * java -cp target/sos-simulator-1.005d.jar examples/AppletHost.java
 */
public class AppletHost
{
    public static void main(String[] args)
    {
        final SOSProject applet = new SOSProject();
        applet.init();
        applet.start();

        JFrame frame = new JFrame(Kernel.APPLET_TITLE);
        frame.getContentPane().add(applet);
        frame.getContentPane().setPreferredSize(new java.awt.Dimension(Kernel.APPLET_WIDTH, Kernel.APPLET_HEIGHT));
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e) { applet.stop(); applet.destroy(); }
        });
        frame.setVisible(true);
    }
}
