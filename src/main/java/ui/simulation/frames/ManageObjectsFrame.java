/*
 * Builds and shows a non-modal dialog for placing generated objects in the simulation space,
 * either as a fixed number and flux or following a chosen distribution function. The constructor
 * fills the form from the "last used" values kept in SimulationSpec, draws the selected function
 * on a GraphCanvas and registers this panel as a listener on the spec. When Add is pressed, each
 * field is parsed back into the spec, Generator distributes objects from those values, and the
 * returned points are overlaid on the canvas. Closing the dialog unregisters the listener and
 * tells the parent frame, after which the spec reference is null.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;
import ui.simulation.managers.DistribFuncsManager;

/**
 * Description of composants added to the world
 * 
 */
public class ManageObjectsFrame extends JPanel implements ActionListener, _SimulationSpecListener
{
    private static final long serialVersionUID = 8407360519234508969L;

    /**
     * Shared simulation settings; read to fill the form, written by addObjects, and set to null
     * once the dialog closes.
     */
    private SimulationSpec 	simul = null;
    private GraphCanvas 	cvDistrib = null;
    /**
     * Parent frame; it is told when the dialog closes and is the owner of the function editor.
     */
    private SFrame			frame = null;
    /**
     * Dialog hosting this panel; its close action arrives in actionPerformed with the dialog as
     * source, and its screen position places the function editor.
     */
    private DialogFrame 	dlgActive = null;
    /**
     * Holds every distribution function of the spec followed by one extra "Editer les fonctions"
     * entry, so the last index never maps to a function.
     */
    private JComboBox 		optFuncDist = null;
    private JTextField 		txtXMin = null;
    private JTextField 		txtXMax = null;
    private JTextField 		txtYMin = null;
    private JTextField 		txtYMax = null;
    private JTextField 		txtNumber = null;
    private JTextField 		txtFlux = null;
    private JButton 		btnAdd = null;
    private JButton 		btnClear = null;
    private JRadioButton 	rdDistribFix = null;
    private JRadioButton 	rdDistribFunc = null;
    /**
     * Index of the last real function drawn, restored when the editor entry is picked so the combo
     * box never rests on that entry.
     */
    private int				iLastIndex = 0;

    /**
     * Constructor
     * @param parent
     * @param simul
     */
    public ManageObjectsFrame(SFrame parent, SimulationSpec simul)
    {
        super(new BorderLayout());
        
        try
        {
            this.simul = simul;
            frame = parent;

            JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            ButtonGroup g = new ButtonGroup();
            
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 0.1;
            c.weighty = 0.1;
            c.insets	= new Insets(3,3,0,3);
            c.gridx = c.gridy = 0;
            pnlTmpText.add(UI.createLabel(Lang.STR_OPT_DISTRIB_TITLE_POSITION, UI.FONT_SECTION), c);

            c.gridy++;
            c.gridx = 0;
            pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_POSITION_RANGEX).toString(), UI.FONT_TEXT), c);
            c.gridx = 1;
            // A stored value of -1 is displayed as the $SIZEX token instead of a number; the same
            // rule is used for all four range fields and when a bad entry is reset in addObjects.
            pnlTmpText.add(txtXMin = new JTextField((simul.getLastPosXMin()==-1)?"$SIZEX":(new StringBuffer().append(simul.getLastPosXMin())).toString()), c);
            c.gridx = 2;
            pnlTmpText.add(txtXMax = new JTextField((simul.getLastPosXMax()==-1)?"$SIZEX":(new StringBuffer().append(simul.getLastPosXMax())).toString()), c);
            c.gridy++;
            c.gridx = 0;
            pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_POSITION_RANGEY).toString(), UI.FONT_TEXT), c);
            c.gridx = 1;
            pnlTmpText.add(txtYMin = new JTextField((simul.getLastPosYMin()==-1)?"$SIZEY":(new StringBuffer().append(simul.getLastPosYMin())).toString()), c);
            c.gridx = 2;
            pnlTmpText.add(txtYMax = new JTextField((simul.getLastPosYMax()==-1)?"$SIZEY":(new StringBuffer().append(simul.getLastPosYMax())).toString()), c);

            c.gridy++;
            c.gridx = 0;
            pnlTmpText.add(rdDistribFix = UI.createRadioButton(Lang.STR_OPT_DISTRIB_TITLE_FIX, this, simul.getLastFixDistrib(), g, UI.FONT_SECTION), c);
            c.gridy++;
            c.gridx = 0;
            pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_FIX_NUMBER).toString(), UI.FONT_TEXT), c);
            c.gridx = 1;
        	c.gridwidth = 2;
            pnlTmpText.add(txtNumber = new JTextField((new StringBuffer().append(simul.getLastDistNumber())).toString()), c);
        	c.gridwidth = 1;
            c.gridy++;
            c.gridx = 0;
            pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_FIX_FLUX).toString(), UI.FONT_TEXT), c);
            c.gridx = 1;
        	c.gridwidth = 2;
            pnlTmpText.add(txtFlux = new JTextField((new StringBuffer().append(simul.getLastDistFlux())).toString()), c);
        	c.gridwidth = 1;

            c.gridy++;
            c.gridx = 0;
            pnlTmpText.add(rdDistribFunc = UI.createRadioButton(Lang.STR_OPT_DISTRIB_TITLE_FUNC, this, true, g, UI.FONT_SECTION), c);
            c.insets	= new Insets(3,12,0,3);
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 3;
            // Items come from the spec's function list, and the saved index is both the initial
            // selection and the first value of iLastIndex.
            pnlTmpText.add(optFuncDist = UI.createComboBox(simul.getDistribFunctions().toArray(), this, iLastIndex=simul.getLastDistribFunctionIndex()), c);
            // Appended after the model is built, so with three functions the items are 0 to 2 and
            // this entry is index 3, which is what toggleDistribFunction tests for.
            optFuncDist.addItem("Editer les fonctions");
            c.gridy++;
            c.gridx = 0;
            // Graph showing the selected distribution function, with the distributed points added
            // on top by addObjects.
            cvDistrib = new GraphCanvas(-8.0, 4.0, 1.0, 0.2);
            cvDistrib.setYPolicy(-3.0, 10.0, 1.0, 0.2);
            cvDistrib.setScale(10);
            cvDistrib.setPreferredSize(new Dimension(350, 200));
            pnlTmpText.add(cvDistrib, c);

            c.gridy++;
            c.gridy++;
            c.gridx = 1;
            c.gridwidth 	= 1;
            c.gridheight 	= 1;
            c.insets = new Insets(3,3,3,3);
            pnlTmpText.add(btnClear = UI.createButton("Vider", this, null), c);
            c.gridx = 2;
            pnlTmpText.add(btnAdd = UI.createButton("Ajouter", this, null), c);
                                    
            add(UI.createLabel(Lang.STR_TITLE_MANAGE_OBJECTS, UI.FONT_TITLE), BorderLayout.NORTH);
            add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
            
            // Draws the initially selected function and then sets which controls are enabled; both
            // run before the dialog is created.
            toggleDistribFunction();
            toggleDistribMode();

            // From here on the spec calls onSimulationStateChanged, which turns Add and Clear on
            // and off.
            this.simul.addListener(this);

            dlgActive = new DialogFrame(parent, Lang.STR_TITLE_MANAGE_OBJECTS, false, JFrame.DISPOSE_ON_CLOSE, this);
            // Routes the dialog's close action to actionPerformed, which calls onDialogClosed.
            dlgActive.setCloseActionListener(this);
            dlgActive.setVisible(true);
        }
        catch (Exception ex)
        {
            // Any failure while building the form is reported instead of thrown, so the
            // constructor always returns even if the dialog was never shown.
            Kernel.fireError(this.getClass().getName(), "PanelObjectsAdd()", ex);
        }
    }

    /**
     * Add some Generator to the space
     */
    private final void addObjects()
    {
    	try
    	{
            // Each field is parsed in its own try, so one bad entry does not keep the others from
            // being saved; a bad entry is rewritten from the value still stored in the spec.
            try 
            { 
                // The $SIZEX token is passed through Kernel.replace with "-1" before parsing,
                // matching the display rule, so the token is saved as -1 again.
                simul.setLastPosXMin(Integer.parseInt(Kernel.replace(txtXMin.getText(), "$SIZEX", "-1"))); 
            }
            catch (Exception ex) 
            { 
                txtXMin.setText((simul.getLastPosXMin()==-1)?"$SIZEX":(new StringBuffer().append(simul.getLastPosXMin())).toString()); 
            } 
            try 
            { 
                simul.setLastPosXMax(Integer.parseInt(Kernel.replace(txtXMax.getText(), "$SIZEX", "-1"))); 
            }
            catch (Exception ex) 
            { 
                txtXMax.setText((simul.getLastPosXMax()==-1)?"$SIZEX":(new StringBuffer().append(simul.getLastPosXMax())).toString()); 
            } 
            try 
            { 
                simul.setLastPosYMin(Integer.parseInt(Kernel.replace(txtYMin.getText(), "$SIZEY", "-1"))); 
            }
            catch (Exception ex) 
            { 
                txtYMin.setText((simul.getLastPosYMin()==-1)?"$SIZEY":(new StringBuffer().append(simul.getLastPosYMin())).toString()); 
            } 					
            try 
            { 
                simul.setLastPosYMax(Integer.parseInt(Kernel.replace(txtYMax.getText(), "$SIZEY", "-1"))); 
            }
            catch (Exception ex) 
            { 
                txtYMax.setText((simul.getLastPosYMax()==-1)?"$SIZEY":(new StringBuffer().append(simul.getLastPosYMax())).toString()); 
            } 
            try 
            {
                // Number of objects for the fixed mode; parsed as an integer, so "12.5" fails and
                // the field reverts.
                simul.setLastDistNumber(Integer.parseInt(txtNumber.getText()));
            }
            catch (Exception ex)
            {
                txtNumber.setText((new StringBuffer().append(simul.getLastDistNumber())).toString());
            }
            try 
            {
                // Flux is parsed as a double, unlike the other fields.
                simul.setLastDistFlux(Double.parseDouble(txtFlux.getText()));
            }
            catch (Exception ex)
            {
                txtFlux.setText((new StringBuffer().append(simul.getLastDistFlux())).toString());
            }
            // The selection and mode are saved unchecked, since they come from the controls and
            // not from typed text.
            simul.setLastDistribFunctionIndex(optFuncDist.getSelectedIndex());
            simul.setLastFixDistrib(rdDistribFix.isSelected());

        	
            // Generation reads all its settings from the spec, which is why every field is written
            // back first; a null result means there is nothing to draw.
            String points = Generator.distributeObjects(simul);
            if (points!=null)
                cvDistrib.addFunction(FunctionsFactory.parse(null, points, null));
    	}
    	catch (Exception ex)
    	{
            Kernel.fireError(this.getClass().getName(), "addObjects()", ex);
    	}
    }

    /**
     * Remove the generated objects from the space
     */
    private final void clearObjects()
    {
    	try
    	{
            Generator.clearObjects(simul);
            // Redraws the selected function after clearing, which empties the canvas and so also
            // removes the point overlays added by addObjects.
            toggleDistribFunction();
    	}
    	catch (Exception ex)
    	{
            Kernel.fireError(this.getClass().getName(), "clearObjects()", ex);
    	}
    }

    /**
     * toggle the controls
     */
    private final void toggleDistribMode()
    {
    	try
    	{
            // Number and flux apply only to the fixed mode and the function list only to the
            // function mode, so exactly one group is enabled.
            txtNumber.setEnabled(rdDistribFix.isSelected());
            txtFlux.setEnabled(rdDistribFix.isSelected());
            optFuncDist.setEnabled(!rdDistribFix.isSelected());
    	}
    	catch (Exception ex)
    	{
            Kernel.fireError(this.getClass().getName(), "toggleDistribFunction()", ex);
    	}
    }

    /**
     * toggle the controls
     */
    private final void toggleDistribFunction()
    {
    	try
    	{
            // Selecting the last entry opens the function editor instead of drawing a function.
            if (optFuncDist.getSelectedIndex()==optFuncDist.getItemCount()-1)
            {
                // The selection goes back to the last real function first, so the editor entry is
                // never left selected even if editing is cancelled.
                optFuncDist.setSelectedIndex(iLastIndex);
                DistribFuncsManager dfm = new DistribFuncsManager(frame, simul, dlgActive.getLocationOnScreen().x + 20, dlgActive.getLocationOnScreen().y + 20);
                // Only a return value of 1 rebuilds the list; otherwise the old list and selection
                // are kept.
                if (dfm.retournValue()==1)
                {
                    optFuncDist.removeAllItems();
                    // The model is rebuilt from the spec's list, so the editor entry must be
                    // appended again and the selection reset to the first function.
                    optFuncDist.setModel(new DefaultComboBoxModel(simul.getDistribFunctions().toArray()));
                    optFuncDist.addItem("Editer les fonctions");
                    optFuncDist.setSelectedIndex(0);
                }
            }
            else
            {
                // Only one function is shown at a time; clearing first also drops earlier point
                // overlays.
                cvDistrib.clearFunctions();
                cvDistrib.addFunction((_Function)simul.getDistribFunctions().get(optFuncDist.getSelectedIndex()));
                // Recorded only for real functions, so the value restored at the top always points
                // to a function.
                iLastIndex = optFuncDist.getSelectedIndex();
            }
    	}
    	catch (Exception ex)
    	{
            Kernel.fireError(this.getClass().getName(), "toggleDistribFunction()", ex);
    	}
    }


	/**
	 * Called when the dialog is closed
	 */
	private final void onDialogClosed()
	{
		try
		{
            // The listener is removed before the reference is cleared, so no spec callback reaches
            // this panel after simul becomes null.
            simul.removeListener(this);
            simul = null;

            // Lets the parent frame react to the close, for example by allowing the dialog to be
            // opened again.
            frame.onAddObjectDialogClosed();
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
            // drop down for distribution function
            if (ae.getSource()==optFuncDist)
            {
                toggleDistribFunction();
                return;
            }

            if(ae.getSource()==rdDistribFix)
            {
                toggleDistribMode();
                return;
            }
            if(ae.getSource()==rdDistribFunc)
            {
                toggleDistribMode();
                return;
            }
            
            if (ae.getSource()==dlgActive)
            {
                onDialogClosed();
                return;
            }
   
            if (ae.getSource()==btnAdd)
            {
                addObjects();
                return;
            }

            if (ae.getSource()==btnClear)
            {
                clearObjects();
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
        // Add and Clear stay disabled while the simulation runs and are enabled again when it
        // stops.
        btnAdd.setEnabled(!blRunning);
        btnClear.setEnabled(!blRunning);
	}

	/* (non-Javadoc)
	 * @see simulation._SimulationSpecListener#onComponentsListChanged()
	 */
	
	public void onComponentsListChanged()
	{
		
	}
}
