package ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import kernel.Kernel;

/**
 * Look, fonts and the factories that build every widget of the windows, so that they all share
 * one appearance. Each factory registers the listener it is given.
 */
public class UI
{
    public static final Font      FONT_TEXT    = new Font("SansSerif", Font.PLAIN, 11);
    public static final Font      FONT_SECTION = new Font("SansSerif", Font.BOLD, 11);
    public static final Font      FONT_TITLE   = new Font("SansSerif", Font.BOLD, 14);
    public static final Dimension SIZE_BUTTON  = new Dimension(130, 24);

    /**
     * Sets the cross-platform look with plain fonts; called before any window is built.
     */
    public static final void init()
    {
        try
        {
            UIManager.put("swing.boldMetal", Boolean.FALSE);
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            UIManager.put("Label.font", FONT_TEXT);
            UIManager.put("Button.font", FONT_TEXT);
            UIManager.put("ComboBox.font", FONT_TEXT);
            UIManager.put("TextField.font", FONT_TEXT);
            UIManager.put("MenuItem.font", FONT_TEXT);
            UIManager.put("Menu.font", FONT_TEXT);
        }
        catch(Exception ex)
        {
            Kernel.fireError(UI.class.getName(), "init()", ex);
        }
    }

    public static final JLabel createLabel( String strText, Font font )
    {
        JLabel lbl = new JLabel( strText );
        lbl.setFont( font );
        return lbl;
    }

    /**
     * The panel is not opaque, so the applet's white shows through.
     */
    public static final JPanel createPanel( LayoutManager layout )
    {
        JPanel pnl = new JPanel( layout );
        pnl.setOpaque( false );
        return pnl;
    }

    public static final JPanel createPanel( LayoutManager layout, Dimension size )
    {
        JPanel pnl = createPanel( layout );
        pnl.setPreferredSize( size );
        return pnl;
    }

    /**
     * A null size leaves the button at its natural size.
     */
    public static final JButton createButton( String strText, ActionListener listener, Dimension size )
    {
        JButton btn = new JButton( strText );
        btn.setFont( FONT_TEXT );
        btn.setMargin( new Insets(0, 0, 0, 0) );
        if( size != null ) btn.setPreferredSize( size );
        btn.addActionListener( listener );
        return btn;
    }

    public static final JMenuItem createMenuItem( String strText, ActionListener listener, ImageIcon icon )
    {
        JMenuItem mnu = new JMenuItem( strText );
        if( icon != null ) mnu.setIcon( icon );
        mnu.addActionListener( listener );
        return mnu;
    }

    /**
     * An icon-only toolbar button that shows the rollover icon under the mouse.
     */
    public static final JButton createIcon( String strToolTip, ActionListener listener, ImageIcon icon, ImageIcon rollover )
    {
        JButton btn = new JButton( icon );
        btn.setToolTipText( strToolTip );
        btn.setRolloverIcon( rollover );
        btn.setRolloverEnabled( true );
        btn.setFocusPainted( false );
        btn.setMargin( new Insets(2, 2, 2, 2) );
        btn.addActionListener( listener );
        return btn;
    }

    public static final JCheckBox createCheckBox( String strText, ActionListener listener, boolean blSelected, Font font )
    {
        JCheckBox chk = new JCheckBox( strText, blSelected );
        chk.setFont( font );
        chk.setOpaque( false );
        chk.addActionListener( listener );
        return chk;
    }

    /**
     * The button joins the group after its state is set, so a group that already has a selection
     * keeps it.
     */
    public static final JRadioButton createRadioButton( String strText, ActionListener listener, boolean blSelected, ButtonGroup group, Font font )
    {
        JRadioButton rd = new JRadioButton( strText, blSelected );
        rd.setFont( font );
        rd.setOpaque( false );
        group.add( rd );
        rd.addActionListener( listener );
        return rd;
    }

    /**
     * The selection is set before the listener is added, so no event reaches a caller whose field
     * is not yet assigned.
     */
    public static final JComboBox createComboBox( Object[] items, ActionListener listener, int iSelected )
    {
        JComboBox opt = new JComboBox( items );
        opt.setFont( FONT_TEXT );
        opt.setSelectedIndex( iSelected );
        opt.addActionListener( listener );
        return opt;
    }

    public static final JTextArea createTextArea( String strText )
    {
        JTextArea txt = new JTextArea( strText );
        txt.setFont( new Font("Monospaced", Font.PLAIN, 11) );
        txt.setTabSize( 4 );
        return txt;
    }

    public static final JScrollPane createScrollPane( Component content )
    {
        JScrollPane scroll = new JScrollPane( content );
        scroll.setOpaque( false );
        scroll.getViewport().setOpaque( false );
        return scroll;
    }

    public static final JScrollPane createScrollPane( Component content, Dimension size )
    {
        JScrollPane scroll = createScrollPane( content );
        scroll.setPreferredSize( size );
        return scroll;
    }
}
