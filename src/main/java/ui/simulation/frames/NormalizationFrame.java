/*
 * Shows a non-modal dialog for the image normalization settings, a delta used only for non-RGB
 * images and a power value, both read from and written to SimulationSpec. The constructor builds
 * the form only when a spec is given, then listens to the spec so the update button follows the
 * running state. Pressing the button saves the typed values and regenerates the image; closing the
 * dialog unregisters the panel and tells the parent frame.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Normalization dialog
 */
public class NormalizationFrame extends JPanel implements ActionListener, _SimulationSpecListener
{
    private static final long serialVersionUID = 2118393951444182284L;
    
    private SimulationSpec 	simul = null;
    private SFrame			frame = null;
    private DialogFrame		dlgActive = null;
    private JButton 		btnNorma = null;
    /**
     * Created only when the image is not RGB-colorized, so it stays null otherwise.
     */
    private JTextField 		txtNormaMono = null;
    private JTextField 		txtNormaPuiss = null;
    
    /**
     * Constructor
     * @param simul - the simulation core
     */
    public NormalizationFrame(SFrame parent, SimulationSpec simul)
    {
        super(new BorderLayout());
        
        try
        {
            // With a null spec the panel stays empty and no dialog is shown.
            if (simul!=null)
            {
                this.simul = simul;
                this.frame = parent;
                GridBagConstraints c = new GridBagConstraints();
                JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
                
                c.fill	 		= GridBagConstraints.HORIZONTAL;
                c.gridwidth 	= 1;
                c.weightx		= 0.1;
                c.weighty		= 0.1;
                c.insets		= new Insets(3,3,0,3);
                
                // A GridBagConstraints starts with gridy RELATIVE (-1), so when this block is
                // skipped the gridy++ below gives row 0 and the power field moves up to the first
                // row.
                if (!simul.isImageRGBColorized())
                {
                    c.gridy = 0;
                    c.gridx = 0;
                    pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_NORM_DELTA).toString(), UI.FONT_TEXT), c);
                    c.gridx = 1;
                    c.gridwidth = 2;
                    pnlTmpText.add(txtNormaMono = new JTextField((new StringBuffer().append(simul.getDeltaNormalizationMono())).toString()), c);
                    c.gridwidth = 1;
                }
                c.gridy++;
                c.gridx = 0;
                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_NORM_LOG).toString(), UI.FONT_TEXT), c);
                c.gridx = 1;
                c.gridwidth = 2;
                pnlTmpText.add(txtNormaPuiss = new JTextField((new StringBuffer().append(simul.getNormPuiss())).toString()), c);
                c.gridwidth = 1;
                c.gridy++;
                c.insets = new Insets(3,3,3,3);
                c.gridx = 1;
                c.gridwidth = 2;
                // The label is a Unicode escape for "Mettre à jour" ("update").
                pnlTmpText.add(btnNorma = UI.createButton("Mettre \u00e0 jour", this, UI.SIZE_BUTTON), c);
                c.gridwidth = 1;
                                        
                add(UI.createLabel(Lang.STR_TITLE_NORMALIZATION, UI.FONT_TITLE), BorderLayout.NORTH);
                add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);

                this.simul.addListener(this);
                
                // The button starts enabled only if the matrix reports it is normalized, the same
                // rule onSimulationStateChanged uses.
                if (!simul.getMatrix().isNormalized())
                    btnNorma.setEnabled(false);
                
                dlgActive = new DialogFrame(frame, Lang.STR_TITLE_NORMALIZATION, false, JFrame.DISPOSE_ON_CLOSE, this);
                dlgActive.setCloseActionListener(this);
                // Because the dialog is non-modal, the constructor returns while the dialog stays
                // open, and later work happens in actionPerformed.
                dlgActive.setVisible(true);
            }
        }
        catch (Exception ex)
        {
            Kernel.fireError(this.getClass().getName(), "PanelNormalisation()", ex);
        }
    }

    /**
     * Applies the normalization settings and regenerates the image
     */
    private final void updateNormalisation()
    {
    	try
    	{
            // Uses the same check as the constructor, so txtNormaMono is read only when it was
            // created.
            if (!simul.isImageRGBColorized())
            {
                // A bad value rewrites the field from the stored setting and leaves that setting
                // unchanged; each field has its own try so the other one is still saved.
                try {simul.setDeltaNormalizationMono(Integer.parseInt(txtNormaMono.getText())); }
                catch (Exception ex) { txtNormaMono.setText((new StringBuffer().append(simul.getDeltaNormalizationMono())).toString()); }
            }	        
            try {simul.setNormPuiss(Double.parseDouble(txtNormaPuiss.getText())); }
            catch (Exception ex) { txtNormaPuiss.setText((new StringBuffer().append(simul.getNormPuiss())).toString()); }
            // The image is regenerated from the spec, so it uses whichever values were saved
            // above.
            Generator.generateImage(simul);
    	}
    	catch (Exception ex)
    	{
            Kernel.fireError(this.getClass().getName(), "updateNormalisation()", ex);
    	}
    }

    /**
     * Called when the dialog is closed
     */
    private final void onDialogClosed()
    {
        try
        {
            // The listener is removed before clearing the reference, so onSimulationStateChanged
            // never runs with a null spec.
            simul.removeListener(this);
            this.simul = null;

            frame.onNormalizationDialogClosed();
        }
        catch (Exception ex)
        {
            Kernel.fireError(this.getClass().getName(), "onDialogClosed()", ex);
        }
    }

    /**
     * Listener for Action events
     * @param ae - the event
     */
    public final void actionPerformed(ActionEvent ae)
    {
        try
        {
            if (ae.getSource()==btnNorma)
            {
                updateNormalisation();
                return;
            }

            // The dialog is the source of the close event registered in the constructor.
            if (ae.getSource()==dlgActive)
            {
                onDialogClosed();
                return;
            }
    	}
    	catch (Exception ex)
    	{
            Kernel.fireError(this.getClass().getName(), "actionPerformed()", ex);
    	}
    }

	/* (non-Javadoc)
	 * @see simulation._SimulationSpecListener#onGeneratedComponentsNumberChanged(int)
	 */
	
	public void onGeneratedComponentsNumberChanged(int number)
	{
	}

	/* (non-Javadoc)
	 * @see simulation._SimulationSpecListener#onSimulationStateChanged(boolean)
	 */
	
	public void onSimulationStateChanged(boolean blRunning)
	{
        // Enabled only when the simulation is stopped and the matrix is normalized; either
        // condition alone keeps it disabled.
        btnNorma.setEnabled((!blRunning && simul.getMatrix().isNormalized()));
	}

	/* (non-Javadoc)
	 * @see simulation._SimulationSpecListener#onComponentsListChanged()
	 */
	
	public void onComponentsListChanged()
	{
	}
}
