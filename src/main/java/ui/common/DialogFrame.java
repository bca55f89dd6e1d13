/*
 * Wraps a content panel in a dialog with a button row, and sends every way of closing it through
 * close(), which can refuse, records which button closed it, hides or disposes the window and then
 * tells the one close listener. Both constructors call build() first, because pack() there fixes
 * the size that placing the dialog depends on.
 */
package ui.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import kernel.Kernel;

import ui.UI;

/**
 * Dialog around a tool panel. With close operation HIDE_ON_CLOSE (the editors) it offers
 * Valider, which makes retournValue() 1, and Annuler; otherwise (DISPOSE_ON_CLOSE) a Fermer
 * button. Closing, by a button or the window's close box, tells the close listener with the
 * dialog as the event's source.
 */
public class DialogFrame extends JDialog implements ActionListener
{
    private static final long serialVersionUID = 3874512096513402785L;
    /**
     * build() replaces this default with the constructor's value; any value other than
     * HIDE_ON_CLOSE gets the Fermer layout and disposal on close.
     */
    private int            iCloseOperation = WindowConstants.DISPOSE_ON_CLOSE;
    private int            iReturnValue    = 0;
    /**
     * setEnable(false) clears this, and close() then returns at once, so buttons and the close box
     * are ignored alike.
     */
    private boolean        blEnabled       = true;
    private ActionListener closeListener   = null;
    private JButton        btnValid        = null;
    private JButton        btnCancel       = null;

    /**
     * Centred on its owner.
     */
    public DialogFrame( Frame owner, String strTitle, boolean blModal, int iCloseOperation, JPanel content )
    {
        super( owner, strTitle, blModal );
        try
        {
            build( iCloseOperation, content );
            // Must come after build(), since centring on the owner uses the size that pack() set.
            setLocationRelativeTo( owner );
        }
        catch(Exception ex)
        {
            Kernel.fireError( getClass().getName(), "DialogFrame()", ex );
        }
    }

    /**
     * Placed at (x, y) on the screen.
     */
    public DialogFrame( Frame owner, String strTitle, boolean blModal, int iCloseOperation, JPanel content, int x, int y )
    {
        super( owner, strTitle, blModal );
        try
        {
            build( iCloseOperation, content );
            setLocation( x, y );
        }
        catch(Exception ex)
        {
            Kernel.fireError( getClass().getName(), "DialogFrame()", ex );
        }
    }

    /**
     * Runs once from each constructor and always creates btnCancel, which setEnable() uses without
     * a null check.
     */
    private final void build( int iCloseOperation, JPanel content )
    {
        this.iCloseOperation = iCloseOperation;
        // The close box goes through close(), so that setEnable(false) can refuse it.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent e ) { close( 0 ); }
        });

        JPanel pnlButtons = UI.createPanel( new FlowLayout(FlowLayout.RIGHT) );
        if( iCloseOperation == WindowConstants.HIDE_ON_CLOSE )
        {
            // The buttons are kept in fields so actionPerformed() can tell the sources apart; in
            // Fermer mode btnValid stays null, so only close(0) can happen.
            pnlButtons.add( btnValid = UI.createButton("Valider", this, UI.SIZE_BUTTON) );
            pnlButtons.add( btnCancel = UI.createButton("Annuler", this, UI.SIZE_BUTTON) );
        }
        else
        {
            pnlButtons.add( btnCancel = UI.createButton("Fermer", this, UI.SIZE_BUTTON) );
        }

        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( content, BorderLayout.CENTER );
        getContentPane().add( pnlButtons, BorderLayout.SOUTH );
        pack();
    }

    /**
     * 1 once Valider was pressed, 0 otherwise.
     */
    public final int retournValue()
    {
        return iReturnValue;
    }

    public final void setCloseActionListener( ActionListener listener )
    {
        closeListener = listener;
    }

    /**
     * While false the dialog cannot be closed.
     */
    public final void setEnable( boolean blNewVal )
    {
        blEnabled = blNewVal;
        if( btnValid != null ) btnValid.setEnabled( blNewVal );
        btnCancel.setEnabled( blNewVal );
    }

    private final void close( int iValue )
    {
        try
        {
            if( !blEnabled ) return;
            // Set before the listener runs, so the listener can read retournValue() from the
            // dialog that is the event's source.
            iReturnValue = iValue;
            setVisible( false );
            // A HIDE_ON_CLOSE dialog is only hidden and keeps its state; any other is disposed
            // before the listener is told.
            if( iCloseOperation != WindowConstants.HIDE_ON_CLOSE ) dispose();
            if( closeListener != null )
                closeListener.actionPerformed( new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "close") );
        }
        catch(Exception ex)
        {
            Kernel.fireError( getClass().getName(), "close()", ex );
        }
    }

    public final void actionPerformed( ActionEvent ae )
    {
        // Events from any source other than the two buttons are ignored.
        if( ae.getSource() == btnValid ) close( 1 );
        else if( ae.getSource() == btnCancel ) close( 0 );
    }
}
