/*
 * Static helpers shared by the simulator: a parser that turns ';'-separated named expressions into
 * a function object and trace curves on a graph canvas, a literal string replacer that the parser
 * relies on, save dialogs for images and simulation text, and central error reporting. Every
 * method catches its own exceptions and passes them to fireError. fireError prints to the console
 * and, once setLogger has supplied a text area, appends the same line there. Failures therefore
 * show up as log lines and null, empty or unchanged results, never as thrown exceptions.
 */
package kernel;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import simulation.SimulationSpec;

import ui.common.GraphCanvas;


public class Kernel
{
 /**
  * APPLET_TITLE below is built from this value once, when the class loads.
  */
 public static final String APPLET_VERSION = "1.005d";
 public static final String APPLET_TITLE = "sos.project simulator v." + APPLET_VERSION;

 /**
  * These are not final, so other code can reassign the applet size and colour at run time.
  */
 public static       int     APPLET_WIDTH  = 540;
 public static       int     APPLET_HEIGHT = 420;

 public static       Color   APPLET_COLOR  = new Color(255,255,255);

 public static boolean DEBUG_SIMUL = true;


 /**
  * Log area shared by setLogger, which writes it, and fireError, which reads it. While it is null,
  * errors go to the console only.
  */
 private static JTextArea txtLogs = null;




  // Definitions are ';'-separated and read from last to first, so "%name%" may refer to a later definition.
  public static final _Function parseFunctions( String strText, GraphCanvas cv )
  {
   // Stays null unless some part is named MAIN. If several are, the one nearest the start of the
   // text is processed last and wins.
   _Function func = null;
   try
   {
    if ( strText == null )
    { return null; }

    String[] parts = strText.split(";");
    Object   key   = null;
    // Maps each definition name to its fully expanded, parenthesized text. Stored values are
    // already expanded, so the order in which keys are substituted does not matter.
    Hashtable hash = new Hashtable();
    String   current, name;
    boolean  blTrace;
    Enumeration e;

    if ( parts != null )
    {
     for (int i=parts.length-1; i>=0; i--)
     {
      blTrace = false;
      current = parts[i].trim();

      try
      {
       // The TRACE test runs before the generic "name:" branch, because a TRACE part also contains
       // ':'. It needs at least one character after the prefix and a non-null canvas.
       if ( current.length() > 6 && "TRACE:".equalsIgnoreCase(current.substring(0,6)) && cv != null )
        {
         String[] axes = current.substring( current.indexOf(":")+1 ).trim().split("/");
         // With fewer than four '/'-separated values the part is ignored. A non-numeric value
         // throws, and the inner catch reports and skips it.
         if ( axes.length >= 4 )
         {
          cv.setYPolicy( Double.parseDouble(axes[0]),
                         Double.parseDouble(axes[1]),
                         Double.parseDouble(axes[2]),
                         Double.parseDouble(axes[3])
                       );
         }
        }
       else if ( current.indexOf(":") > 0 )
       {
         // A part with no ':', or with ':' at position 0, falls through both branches and is
         // ignored.
         name    = current.substring(0,current.indexOf(":"));
         current = current.substring(current.indexOf(":")+1).trim();

         // A leading '>' marks the definition for plotting on the canvas. The marker is stripped
         // before the name is stored.
         if ( name.startsWith(">") )
         { blTrace = true; name = name.substring(1); }

         // Wrapping in parentheses keeps precedence when the text is pasted into another
         // definition. For example, "MAIN:%f%*2;f:x+1" yields "((x+1)*2)".
         current = "(" + replace ( current, "%x%", "x" ) + ")";

         // Only definitions already processed, meaning those further right in the text, can be
         // substituted. A reference to a definition further left stays as a literal "%name%".
         e = hash.keys();
         while ( e.hasMoreElements() )
         {
          key = e.nextElement();
          if ( key != null )
          { current = replace( current, "%" + key + "%", (String)hash.get(key)); }
         }
         // A repeated name overwrites the earlier entry, so later references expand to this newer
         // text.
         hash.put ( name, current );

         if ( "MAIN".equalsIgnoreCase(name) )
         { func = FunctionsFactory.parse( name, "func:"+current, null ); }

         if (blTrace && cv!=null)
         { cv.addFunction( FunctionsFactory.parse( name, "func:"+current, null ) ); }
       }
      }
      catch(Exception ex)
      {
       // The per-part catch lets one malformed definition be reported and skipped while the rest
       // are still parsed.
       fireError ( Kernel.class.getName(), "parseFunctions()*", ex );
      }
     }

    }
   }
   catch(Exception ex)
   {
    fireError ( Kernel.class.getName(), "parseFunctions()", ex );
   }

   return func;
  }



 /**
  * Scans left to right and replaces non-overlapping literal matches, with no regex. For example,
  * replace("a%x%b", "%x%", "x") gives "axb". A null strToPut deletes matches. A null source or
  * search string returns "".
  */
 public static final String replace ( String strSource, String strToFind, String strToPut )
 {
  try
  {
   if ( strSource != null && strToFind != null )
   {
    int iTxtLen = strSource.length();
    int iFindLen = strToFind.length();
    int i = 0;
    boolean blFind;
    String strDone = "";
    String strPut = "";


    if ( strToPut != null ) strPut = strToPut;


    while ( i < iTxtLen )
    {
     blFind = false;
     // Near the end of the source, fewer characters remain than the pattern length, so no match is
     // tried and characters are copied one by one.
     if ( i <= iTxtLen-iFindLen )
     {
      if ( strToFind.equals(strSource.substring(i,i+iFindLen)) )
      {
       strDone = strDone + strPut;
       i = i + iFindLen;
       blFind  = true;
      }
     }

     if (!blFind)
     {
      strDone = strDone + strSource.charAt(i);
      i++;
     }
    }

    return strDone;
   }
  }
  catch(Exception ex)
  {
   fireError ( Kernel.class.getName(), "replace()", ex );
   // On any exception the source is returned unchanged.
   return strSource;
  }

  return "";
 }


 /**
  * Does nothing if the user cancels or the chooser fails, since askForSaveFile then returns null.
  * ImageIO errors are reported through fireError.
  */
 public static final void saveImage ( java.awt.image.BufferedImage img, String strFormat, java.awt.Component parent )
 {
  try
  {
   File file = askForSaveFile(parent);

   if ( file != null )
   {
    // The extension test is case-insensitive, so "pic.PNG" with format "png" is kept as is.
    // Otherwise the extension is appended.
    if ( !file.getAbsolutePath().toLowerCase().endsWith( "." + strFormat ) )
    { file = new File ( file.getAbsolutePath() + "." + strFormat ); }

    javax.imageio.ImageIO.write ( img, strFormat, file );
   }
  }
  catch( Exception ex )
  {
   fireError ( Kernel.class.getName(), "saveImage()", ex );
  }
 }

 public static final void saveSimulation ( SimulationSpec sims, java.awt.Component parent )
 {
  try
  {
   File file = askForSaveFile(parent);

   if ( file != null )
   {
    if ( !file.getAbsolutePath().toLowerCase().endsWith( ".txt" ) )
    { file = new File ( file.getAbsolutePath() + ".txt" ); }

    // The writer is created before the try/finally, so a failure to open the file skips close and
    // goes straight to the outer catch.
    BufferedWriter w = new BufferedWriter( new FileWriter(file) );
    try
    {
     // Generator writes the simulation text straight into the open writer. Flushing before the
     // finally-close pushes out the buffered text.
     Generator.generateInfos( sims, true, w );
     w.flush();
    }
    finally
    {
     w.close();
    }
   }
  }
  catch( Exception ex )
  {
   fireError ( Kernel.class.getName(), "saveSimulation()", ex );
  }
 }



 /**
  * Returns the chosen file, or null on cancel or on any failure. The caller appends an extension
  * when one is needed.
  */
 public static final File askForSaveFile( java.awt.Component parent )
 {
  try
  {
   JFileChooser fc = new JFileChooser();
   fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
   fc.setDialogTitle("Fichier de destination...");
   fc.setSelectedFile(null);

   int retval = fc.showSaveDialog(parent);

   if ( retval == JFileChooser.APPROVE_OPTION )
   {
    return fc.getSelectedFile();
   }
  }
  catch(Exception ex)
  {
   // An AccessControlException is shown to the user and returns at once without logging. Any other
   // exception is shown and also passed to fireError.
   if ( ex instanceof AccessControlException )
   { JOptionPane.showMessageDialog ( parent, "Impossible de parcourir les fichiers locaux depuis une Applet.\n" +
                                             "Pour cela, vous devez lancer l'application en local.",
                                             "Parcourir les fichiers",
                                             JOptionPane.ERROR_MESSAGE
                                   );
     return null;
   }
   else
   { JOptionPane.showMessageDialog ( parent, "Impossible de parcourir les fichiers locaux.\n" +
                                             "Si ce n'est pas le cas, lancez l'application en local.",
                                             "Parcourir les fichiers",
                                             JOptionPane.ERROR_MESSAGE
                                   );
   }


   fireError ( Kernel.class.getName(), "askForSaveFile()", ex );
  }

  return null;
 }










 /**
  * Passing null turns logging back to console only.
  */
 public static final void setLogger( JTextArea txt )
 {
  txtLogs = txt;
 }



 /**
  * Logs the exception class name, not its message. The whole body is wrapped in a catch-all so
  * that reporting can never throw back into the catch blocks that call it.
  */
 public static final void fireError ( String strClass, String strFunc, Exception e )
 {
  try
  {
   String strMessage = "** [ERROR] ** " + strClass + "_" + strFunc + " : " + e.getClass().getName();
   System.out.println ( strMessage );
   e.printStackTrace();

   if ( txtLogs != null )
   {
    // Appends on a new line, except when the area is empty, so the log never starts with a blank
    // line.
    if ( txtLogs.getText() == null || txtLogs.getText().length() == 0 )
    { txtLogs.setText( strMessage ); }
    else
    { txtLogs.setText( txtLogs.getText() + "\n" + strMessage ); }

    // The refresh and scroll are queued for the Swing event thread, because fireError can be
    // called from any thread.
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
     public void run()
     {
      try
      {
       txtLogs.updateUI();
       // The target rectangle lies below the current height, which makes the area scroll to its
       // last line.
       txtLogs.scrollRectToVisible( new Rectangle(1, txtLogs.getHeight()+100, 1, 1) );
      }
      catch( Exception e ) {}
     }
    });

   }
  }
  catch(Exception exc)
  {}
 }














}
