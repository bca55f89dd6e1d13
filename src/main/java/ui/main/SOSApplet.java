/*
 * Builds the launcher panel: a language selector, a button that opens a simulation window, the
 * main logo, and a line of JVM memory figures with buttons to refresh it or run garbage collection
 * first. The constructor must call UI.init and Lang.loadFrench before building, because the panel
 * reads shared fonts, sizes and label strings from those classes. buildMainPanel must then run
 * before parseMemory, which writes into the memory label and refreshes the wrapper panel created
 * there. actionPerformed picks its action by comparing the event source with the stored buttons,
 * and any exception goes to Kernel.fireError instead of propagating.
 */
package ui.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import kernel.Kernel;

import ressources.Icons;
import ressources.Lang;

import ui.UI;
import ui.simulation.SFrame;

public class SOSApplet
        extends JPanel
        implements ActionListener
{
    private static final long serialVersionUID = -5354561719052799084L;
    private JButton                     btnMemGc            = null;
    private JButton                     btnMemUpdate        = null;
    private JButton                     btnSimul            = null;
    private JLabel                      lblMemory           = null;
    private JPanel						pnlConfigStdC           = null;
    private JPanel						pnlConfigStd            = null;

    public SOSApplet()
    {
        super(new BorderLayout());
        try
        {
        	UI.init();
        	Lang.loadFrench();
            buildMainPanel();
            parseMemory();
            setBackground(Kernel.APPLET_COLOR);
            // pnlConfigStdC is the bordered wrapper built in buildMainPanel, not the inner column,
            // so it has to exist before this line.
            add(pnlConfigStdC, BorderLayout.CENTER);
            add(UI.createLabel("sos.project simulator v.1.005d", UI.FONT_TEXT), BorderLayout.SOUTH);
        }
        catch(Exception ex)
        {
            Kernel.fireError(getClass().getName(), "SOSApplet()", ex);
        }
    }

    private final void buildMainPanel()
    {
        try
        {
            pnlConfigStd = UI.createPanel(null);
      		// The vertical box layout stacks the rows below in the order they are added.
      		pnlConfigStd.setLayout(new BoxLayout(pnlConfigStd, BoxLayout.Y_AXIS));

      		JPanel  pnlTmp = UI.createPanel(null);
      		pnlTmp.setLayout(new BoxLayout(pnlTmp, BoxLayout.X_AXIS));
   			pnlTmp.add(UI.createLabel("Langue : ", UI.FONT_TEXT));
   			// The combo box offers a single entry and has no listener, so selecting in it changes
   			// nothing.
   			String tabl[] = {"Français"};
   			pnlTmp.add(new JComboBox(tabl));
   			pnlTmp.add(UI.createPanel(null, new Dimension(8, 25)));
   			pnlTmp.add(btnSimul= UI.createButton(Lang.STR_BTN_SHOW, this, new Dimension(180, 25)));
      		pnlConfigStd.add(pnlTmp);

            JLabel lbl = new JLabel("");
            ImageIcon   ic  = Icons.LOGO_MAIN_470;
            // If the logo resource is missing, the label stays empty and only its row is kept.
            if(ic != null)  lbl.setIcon(ic);
              // Empty 25x25 panels act as vertical spacers between the sections.
              pnlTmp = UI.createPanel(null);
              pnlTmp.setPreferredSize(new Dimension(25,25));
            pnlConfigStd.add(pnlTmp);
            pnlTmp = UI.createPanel(new FlowLayout());
            pnlTmp.add(lbl);
            pnlConfigStd.add(pnlTmp);
          		pnlTmp = UI.createPanel(null);
              pnlTmp.setPreferredSize(new Dimension(25,25));
            pnlConfigStd.add(pnlTmp);
      		lblMemory = new JLabel("");
      		    pnlTmp = UI.createPanel(new FlowLayout());
    			pnlTmp.add(lblMemory);
    		pnlConfigStd.add(pnlTmp);
      		    pnlTmp = UI.createPanel(new FlowLayout());
    			pnlTmp.add(btnMemUpdate = UI.createButton("Mise à jour", this, UI.SIZE_BUTTON));
                pnlTmp.add(btnMemGc = UI.createButton("Nettoyer", this, UI.SIZE_BUTTON));
    		pnlConfigStd.add(pnlTmp);

   			// Placing the column in NORTH keeps it at its preferred height instead of stretching
   			// it over the whole applet, and the 5-pixel border in the applet colour gives a margin
   			// around it.
   			pnlConfigStdC = new JPanel(new BorderLayout());
            pnlConfigStdC.setBackground(Kernel.APPLET_COLOR);
            pnlConfigStdC.setBorder(new LineBorder(Kernel.APPLET_COLOR, 5, false));
      		pnlConfigStdC.add(pnlConfigStd, BorderLayout.NORTH);
        }
        catch(Exception ex)
        {
            Kernel.fireError(getClass().getName(), "buildMainPanel()", ex);
        }
    }

    /**
     * Figures are in kilobytes; for example, a total of 65536 Ko with 16384 Ko free gives 49152 Ko
     * used and (int)(0.75 * 100) = 75 %.
     */
    private final void parseMemory()
    {
        try
        {
            long    total   = Runtime.getRuntime().totalMemory();
            long    used    = (total - Runtime.getRuntime().freeMemory());
            lblMemory.setText(  new StringBuffer("Mémoire utilisée : ")
                                    .append(used / 1024) .append(" Ko. (")
                                    .append((int) ((double)used / total * 100d))
                                    .append("%), ").append(Runtime.getRuntime().freeMemory() / 1024)
                                    .append(" Ko. libre, ").append(Runtime.getRuntime().maxMemory() / 1024)
                                    .append(" Ko. dispo.").toString());
            // updateUI asks Swing to lay out and repaint the panel so the new label width is taken
            // into account.
            pnlConfigStdC.updateUI();
        }
        catch(Exception ex)
        {
            Kernel.fireError(getClass().getName(), "parseMemory()", ex);
        }
    }

    public final void actionPerformed(ActionEvent ae)
    {
    	try 
    	{
            if(ae.getSource() == btnMemGc)
            {
                // Collection runs before the readout, so the label shows memory as it stands after
                // the request.
                System.gc();
                parseMemory();
                return;
            }
            else if(ae.getSource() == btnMemUpdate)
            {
                parseMemory();
                return;
            }
	    	else if(ae.getSource() != btnSimul)  return;
	    	
        	// Each click creates and shows a new window; earlier windows stay open.
        	SFrame  fr = new SFrame();
        	fr.setBounds(80, 80, 550, 450);
        	fr.setVisible(true);
    	}
    	catch(Exception ex)
        {
            Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
        }
    }
}
