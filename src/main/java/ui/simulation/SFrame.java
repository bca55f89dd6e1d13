/*
 * Builds the main simulation window: a tabbed area for the editor, a collapsible console at the
 * bottom, and a menu bar whose items open tool dialogs on the current simulation. Only one
 * SimulationSpec is held at a time; loadSimulation closes any previous one, wraps the new spec in
 * an SEditor tab and turns the menus on, while closeSimulation clears both references and turns
 * the menus off again. Each tool dialog is opened by a show...Dialog method that disables its menu
 * item and tells the editor, and the matching on...DialogClosed method restores both. Log text
 * from elsewhere arrives through fireLog and is appended to the console.
 */
package ui.simulation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import kernel.Kernel;

import ressources.Icons;
import ressources.Lang;

import simulation.SimulationSpec;

import ui.UI;
import ui.simulation.frames.AboutFrame;
import ui.simulation.frames.BackNoiseFrame;
import ui.simulation.frames.DistributionStatisticsFrame;
import ui.simulation.frames.GaussianNoiseFrame;
import ui.simulation.frames.GenerationFrame;
import ui.simulation.frames.InformationsFrame;
import ui.simulation.frames.IntensityStatisticsFrame;
import ui.simulation.frames.ManageObjectsFrame;
import ui.simulation.frames.NormalizationFrame;
import ui.simulation.frames.PropertiesFrame;

/**
 * Acts as its own listener for menu clicks, the console button and window events, so
 * actionPerformed tells the sources apart by comparing object identity with the fields below.
 */
public class SFrame extends JFrame implements WindowListener, ActionListener
{
	private static final long serialVersionUID = 8270219785168260681L;

//maillage conteneur:

	private JTabbedPane tab = null;

//menu bar:

	private JMenu mImage = null; //Menu Image
	private JMenu mObj = null; //Menu Objets
	private JMenu mBruit = null; //Menu Bruit
	private JMenu mStats = null; //Menu Statisques
	private JMenu mAbout  = null; //Menu A propos

	private JMenuItem mnuStatsDistrib = null;
	private JMenuItem mnuStatsIntens = null;
	private JMenuItem mnuStatsInfos = null;

	private JMenuItem mnuSimuNew = null;
	private JMenuItem mnuSimuLoad = null;
	private JMenuItem mnuSimuClose = null;
	private JMenuItem mnuSimuQuit = null;

	private JMenuItem mnuSimuExportAsPNG = null;
	private JMenuItem mnuSimuExportAsJPG = null;
	private JMenuItem mnuSimuExportAsTXT = null;

	private JMenuItem mnuImageProperties = null;
	private JMenuItem mnuImageNorma = null;

	private JMenuItem mnuObjectsAdd = null;
	private JMenuItem mnuImageGenerate = null;

	private JMenuItem mnuBruitFond = null;
	private JMenuItem mnuBruitPoisson = null;

	private JMenuItem mnuAboutInfos = null;

//simlution:

	private SimulationSpec simul			= null; //Simulation
	/**
	 * Created together with simul in loadSimulation and cleared with it in closeSimulation, so it
	 * is null exactly when no simulation is open.
	 */
	private SEditor 			 editor			= null; //Editeur
	
	/**
	 * Receives every line passed to fireLog; shown inside scrollLogs only while the console is
	 * expanded.
	 */
	private JTextArea txtLogs = null; //Logs
	private JScrollPane scrollLogs = null; //ScrollPane
	private JPanel pnlLogs = null; //Panel
	private JButton btnLogs = null; //bouton

/*
	CONSTRUCTEUR
*/
	public SFrame()
	{
		super(Lang.STR_SIMUL_FRAME_TITLE);
	
		try
		{
			// The order matters: buildMenu and toggleLogs use btnLogs and pnlLogs, which only
			// exist once buildContain has run.
			buildContain();
			buildMenu();
			// btnLogs starts as "-" and scrollLogs was never added, so this first toggle takes the
			// else branch, sets the button to "+" and leaves the window open with the console
			// collapsed.
			toggleLogs();
			
			// Hands the console text area to the kernel once it exists.
			Kernel.setLogger(txtLogs);
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "SFrame()",
											 ex);
		}
	}

/*
	IHM
*/
	private final void buildContain()
	{
		try
		{
			tab = new JTabbedPane();
				
			//console
			txtLogs = new JTextArea("");
			txtLogs.setEditable(false);

			scrollLogs = new JScrollPane(txtLogs);
			scrollLogs.setBorder(null);
			// This height decides how much room the console takes at the bottom of the window when
			// it is expanded.
			scrollLogs.setPreferredSize(new Dimension(140, 140));
			
			//composition
			JPanel pnlCom = UI.createPanel( new BorderLayout() );
				// The button text doubles as the console state: "-" means expanded and "+" means
				// collapsed, as read by toggleLogs.
				pnlCom.add(btnLogs = UI.createButton("-", this, new Dimension(18, 18)), BorderLayout.WEST);
				pnlCom.add(UI.createLabel(" Console", UI.FONT_SECTION), BorderLayout.CENTER);
			
			//panneau global
			pnlLogs = UI.createPanel( new BorderLayout() );
				pnlLogs.add(pnlCom, BorderLayout.NORTH);
			
			//propriété de la fenêtre
			this.getContentPane().setLayout( new BorderLayout() );
			this.getContentPane().add(tab, BorderLayout.CENTER);
			this.getContentPane().add(pnlLogs, BorderLayout.SOUTH);
			// Lets windowClosing route the close button through quitSimulation instead of relying
			// on the frame's default close behaviour.
			this.addWindowListener(this);
			// Packed before the menu bar is set, so the size comes from the tab area and the
			// console header.
			this.pack();
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "buildContain()",
											 ex);
		}
	}

//menubar:

	private final void buildMenu()
	{
		try
		{
			JMenuBar menu = new JMenuBar();

			///simulation
			JMenu simu = new JMenu("Simulation");

				mnuSimuNew = UI.createMenuItem("Nouvelle", this, null);
				mnuSimuLoad = UI.createMenuItem("Charger", this, null);
					// Disabled here and not touched by setEnabledMenu, so it keeps this state
					// while the frame is alive.
					mnuSimuLoad.setEnabled(false);
				mnuSimuClose = UI.createMenuItem("Fermer", this, null);
				mnuSimuQuit = UI.createMenuItem("Quitter", this, null);
			
				mnuSimuExportAsPNG = UI.createMenuItem("Exporter au format PNG", this, null);
				mnuSimuExportAsJPG = UI.createMenuItem("Exporter au format JPG", this, null);
				mnuSimuExportAsTXT = UI.createMenuItem("Exporter au format TXT", this, null);
			
			simu.add(mnuSimuNew);
				simu.add(mnuSimuClose);
			simu.addSeparator();
				simu.add(mnuSimuExportAsPNG);
				simu.add(mnuSimuExportAsJPG);
			simu.addSeparator();
				simu.add(mnuSimuExportAsTXT);
			simu.addSeparator();
				simu.add(mnuSimuQuit);
			
			menu.add(simu);
			
			///image
			mImage = new JMenu("Image");
			
				mnuImageNorma = UI.createMenuItem("Normalisation...", this, Icons.MENU_NORMALIZE);
				mnuImageProperties = UI.createMenuItem("Propriétés...", this, Icons.MENU_PROPERTIES);
			
			mImage.add(mnuImageNorma);
				
				mImage.addSeparator();
			
			mImage.add(mnuImageProperties);
		
			menu.add(mImage);
			
			///objets			
			mObj = new JMenu("Composants");
			
				mnuObjectsAdd = UI.createMenuItem("Ajouter...", this, Icons.MENU_MANAGE_OBJECTS);
				mnuImageGenerate = UI.createMenuItem("Générer...", this, Icons.MENU_GENERATE_OBJECTS);
			
			mObj.add(mnuObjectsAdd);

				mObj.addSeparator();

			mObj.add(mnuImageGenerate);
			
			menu.add(mObj);
			
			///bruits
			mBruit = new JMenu("Bruits");
			
				mnuBruitFond = UI.createMenuItem("Bruit de fond...", this, Icons.MENU_BACK_NOISE);
				mnuBruitPoisson = UI.createMenuItem("Bruit gaussien...", this, Icons.MENU_GAUSSIAN_NOISE);
			
			mBruit.add(mnuBruitFond);
			mBruit.add(mnuBruitPoisson);
			
			menu.add(mBruit);
			
			///statistiques
			mStats = new JMenu("Outils");

				mnuStatsDistrib = UI.createMenuItem("Distribution...", this, Icons.MENU_DISTRIB_STATS);
				mnuStatsIntens = UI.createMenuItem("Intensité...", this, Icons.MENU_INTENS_STATS);
				mnuStatsInfos = UI.createMenuItem("Informations...", this, Icons.MENU_INFOS);
			
			mStats.add(mnuStatsDistrib);
			mStats.add(mnuStatsIntens);
				mStats.addSeparator();
			mStats.add(mnuStatsInfos);
			
			menu.add(mStats);
			
			///a propos
			mAbout = new JMenu(" ? ");

				mnuAboutInfos = UI.createMenuItem("A propos...", this, Icons.MENU_ABOUT);
			
			mAbout.add(mnuAboutInfos);
			
			menu.add(mAbout);
			
			///fin
			setJMenuBar(menu);
			// The frame starts with no simulation, so only New, Quit and About are usable until
			// loadSimulation runs.
			setEnabledMenu(false);
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "buildMenu()",
											 ex);
		}
	}

	/**
	 * blOpen == true means a simulation is open. It turns on Close, the exports and the Image,
	 * Components, Noise and Tools menus, and turns off New, so only one simulation is open at a
	 * time.
	 */
	private final void setEnabledMenu(boolean blOpen)
	{
		try
		{
			mnuSimuNew.setEnabled(!blOpen);

			mnuSimuClose.setEnabled(blOpen);
			
			mnuSimuExportAsPNG.setEnabled(blOpen);
			mnuSimuExportAsJPG.setEnabled(blOpen);
			mnuSimuExportAsTXT.setEnabled(blOpen);			

			// Disabling a whole JMenu stops it from opening, which covers items that a
			// show...Dialog method may have disabled on its own.
			mImage.setEnabled(blOpen);
			mObj.setEnabled(blOpen);
			mBruit.setEnabled(blOpen);
			mStats.setEnabled(blOpen);
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "enableMenu()",
											 ex);
		}
	}

//logs:

	private final void toggleLogs()
	{
		try
		{
			// "+" means the console is currently hidden, so this branch shows it; any other text
			// hides it.
			if( "+".equals(this.btnLogs.getText()) )
			{
				this.pnlLogs.add(scrollLogs, BorderLayout.CENTER);
				
				this.btnLogs.setText("-");
			}
			else
			{
				this.pnlLogs.remove(scrollLogs);
				
				this.btnLogs.setText("+");
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "toggleLogs()",
											 ex);
		}
	}

/*
	MAIN FUNCTIONS
*/
	private final void quitSimulation()
	{
		try
		{
			// closeSimulation returns true on every path shown, including after a reported
			// exception, so the frame is always hidden and disposed here.
			if(!this.closeSimulation())
				return;

			this.setVisible(false);
			this.dispose();
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "quitSimulation()",
											 ex);
		}
	}

	private final boolean closeSimulation()
	{
		try
		{
			// Nothing is open, so there is no tab to remove and nothing to reset.
			if(simul == null)
			{
				return true;
			}
			else
			{
				// Drops the editor tab added by loadSimulation before the references are cleared.
				this.tab.removeAll();
				
				this.setEnabledMenu(false);
			}

			// Clearing both references is what the show...Dialog guards test, so later menu calls
			// become no-ops.
			simul = null;
			editor = null;
			
			System.gc();
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "closeSimulation()",
											 ex);
		}

		return true;
	}

	private final void loadSimulation(SimulationSpec spec)
	{
		try
		{
			// Any open simulation is torn down first, so reopening never leaves two editor tabs.
			if(!this.closeSimulation())
				return;
			
			if(spec == null)
			{
				// The New menu passes null, giving a fresh default spec; a caller that passes a
				// spec gets it used as is.
				simul = new SimulationSpec();
			}
			else
			{
				simul = spec;
			}
			
			// Registers this frame with the spec before the editor is built on it.
			simul.setMainFrame(this);

			// Menus are turned on before the editor is created; if SEditor throws, the menus stay
			// enabled while editor is still null.
			this.setEnabledMenu(true);
			
			editor = new SEditor(simul);
			
			tab.addTab("Editeur", editor);
			
			// Only a brand-new simulation opens the properties dialog right away, so the user sets
			// it up before working on it.
			if(spec == null)
				this.showPropertiesDialog();
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "loadSimulation()",
											 ex);
		}
	}

//dialogues:

	public final void showPropertiesDialog()
	{
		try
		{
			// Silently ignored when no simulation is open.
			if(simul != null)
				new PropertiesFrame(this, simul);
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showPropertiesDialog()",
											 ex);
		}
	}	
	
	public final void showAboutDialog()
	{
		try
		{
			new AboutFrame(this);
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showAboutDialog()",
											 ex);
		}
	}
	
	public final void showGenerationDialog()
	{
		try
		{
			if(simul != null)
			{
				// The item stays disabled until onGenerationDialogClosed runs, so the menu cannot
				// open a second generation dialog meanwhile; the editor gets false now and true on
				// close.
				mnuImageGenerate.setEnabled(false);
				editor.onGenerationDialogChanged(false);
				
				new GenerationFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showGenerationDialog()",
											 ex);
		}
	}
	
	/**
	 * Has no try/catch and no null check, unlike the show methods, so it expects an editor to
	 * still be set when it is called.
	 */
	public final void onGenerationDialogClosed()
	{
		mnuImageGenerate.setEnabled(true);
		editor.onGenerationDialogChanged(true);
	}
	
	public final void showAddObjectDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuObjectsAdd.setEnabled(false);
				editor.onAddObjectDialogChanged(false);
				
				new ManageObjectsFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showAddObjectDialog()",
											 ex);
		}
	}
	
	public final void onAddObjectDialogClosed()
	{
		mnuObjectsAdd.setEnabled(true);
		editor.onAddObjectDialogChanged(true);
	}

	/**
	 * Despite the Poisson name, it opens GaussianNoiseFrame; the menu item, the editor notice and
	 * onBruitPoissonDialogClosed form one pair.
	 */
	public final void showBruitPoissonDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuBruitPoisson.setEnabled(false);
				editor.onPoissonNoiseDialogChanged(false);
				
				new GaussianNoiseFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showBruitPoissonDialog()",
											 ex);
		}
	}

	public final void onBruitPoissonDialogClosed()
	{
		mnuBruitPoisson.setEnabled(true);
		editor.onPoissonNoiseDialogChanged(true);
	}

	/**
	 * Same disable-then-restore pairing as the other dialogs, keyed on mnuBruitFond and
	 * onBruitFondDialogClosed.
	 */
	public final void showBruitFondDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuBruitFond.setEnabled(false);
				editor.onBackNoiseDialogChanged(false);
				
				new BackNoiseFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showBruitFondDialog()",
											 ex);
		}
	}

	public final void onBruitFondDialogClosed()
	{
		mnuBruitFond.setEnabled(true);
		editor.onBackNoiseDialogChanged(true);
	}


	/**
	 * Paired with onNormalizationDialogClosed, which re-enables mnuImageNorma and passes true to
	 * the editor.
	 */
	public final void showNormalizationDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuImageNorma.setEnabled(false);
				editor.onNormalizationDialogChanged(false);
				
				new NormalizationFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showNormalizationDialog()",
											 ex);
		}
	}

	public final void onNormalizationDialogClosed()
	{
		mnuImageNorma.setEnabled(true);
		editor.onNormalizationDialogChanged(true);
	}

	public final void showStatsIntensDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuStatsIntens.setEnabled(false);
				editor.onIntensStatsDialogChanged(false);
				
				new IntensityStatisticsFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showStatsIntensDialog()",
											 ex);
		}
	}

	public final void onStatsIntensDialogClosed()
	{
		mnuStatsIntens.setEnabled(true);
		editor.onIntensStatsDialogChanged(true);
	}

	/**
	 * Paired with onStatsInfosDialogClosed; the menu item and the editor flag flip together in
	 * both methods.
	 */
	public final void showStatsInfosDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuStatsInfos.setEnabled(false);
				editor.onInfosStatsDialogChanged(false);
				
				new InformationsFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showStatsInfosDialog()",
											 ex);
		}
	}

	public final void onStatsInfosDialogClosed()
	{
		mnuStatsInfos.setEnabled(true);
		editor.onInfosStatsDialogChanged(true);
	}

	public final void showStatsDistribDialog()
	{
		try
		{
			if(simul != null)
			{
				mnuStatsDistrib.setEnabled(false);
				editor.onDistribStatsDialogChanged(false);
				
				new DistributionStatisticsFrame(this, simul);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "showStatsDistribDialog()",
											 ex);
		}
	}

	public final void onStatsDistribDialogClosed()
	{
		mnuStatsDistrib.setEnabled(true);
		editor.onDistribStatsDialogChanged(true);
	}
	
/*
	ACCESSEURS
*/
	public final SEditor editor() { return editor; }

	public final void fireLog(String strMessage)
	{
		fireLog(strMessage, true);
	}

	/**
	 * blRetour chooses whether a newline goes before the message: with "A" already logged,
	 * fireLog("B") gives "A\nB" while fireLog("B", false) gives "AB".
	 */
	public final void fireLog(String strMessage, boolean blRetour)
	{
		try
		{
			// In debug mode the message is also echoed to standard output, even when the console
			// is not built yet.
			if(Kernel.DEBUG_SIMUL)
				System.out.println(strMessage);
			
			// Covers calls made before buildContain has created the text area.
			if(txtLogs == null)
				return;
			
			if(blRetour)
			{
				txtLogs.setText(txtLogs.getText() + "\n" + strMessage);
			}
			else
			{
				txtLogs.setText(txtLogs.getText() + strMessage);
			}

			// Scrolling is deferred so it runs after the new text has been laid out and the area's
			// height has grown; a rectangle 100 pixels below that height pulls the view to the
			// bottom.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						txtLogs.updateUI();
						txtLogs.scrollRectToVisible(new Rectangle(1, txtLogs.getHeight() + 100, 1, 1));
					}
					catch(Exception ex) { }
				}
			});
		}
		catch(Exception ex) { }
	}

/*
	EVENTS
*/

//Evênements souris:

	public final void actionPerformed(ActionEvent ae)
	{
		try
		{
			// Each branch matches one component built in buildMenu or buildContain; a source that
			// matches none is ignored.
			if(ae.getSource() == mnuSimuNew)
			{
				this.loadSimulation(null);
			}
			else if(ae.getSource() == mnuSimuClose)
			{
				this.closeSimulation();
			}
			else if(ae.getSource() == mnuSimuQuit)
			{
				this.quitSimulation();
			}
			else if(ae.getSource() == mnuImageProperties)
			{
				this.showPropertiesDialog();
			}
			else if(ae.getSource() == mnuImageGenerate)
			{
				this.showGenerationDialog();
			}
			else if(ae.getSource() == mnuImageNorma)
			{
				this.showNormalizationDialog();
			}
			else if(ae.getSource() == mnuStatsDistrib)
			{
				this.showStatsDistribDialog();
			}
			else if(ae.getSource() == mnuAboutInfos)
			{
				this.showAboutDialog();
			}
			else if(ae.getSource() == mnuStatsIntens)
			{
				this.showStatsIntensDialog();
			}
			else if(ae.getSource() == mnuStatsInfos)
			{
				this.showStatsInfosDialog();
			}
			else if(ae.getSource() == mnuObjectsAdd)
			{
				this.showAddObjectDialog();
			}
			else if(ae.getSource() == mnuBruitPoisson)
			{
				this.showBruitPoissonDialog();
			}
			else if(ae.getSource() == mnuBruitFond)
			{
				this.showBruitFondDialog();
			}
			else if(ae.getSource() == btnLogs)
			{
				toggleLogs();
			}
			else if(ae.getSource() == mnuSimuExportAsPNG)
			{
				// The export items are only enabled while a simulation is open, so simul is set
				// whenever they can be clicked.
				Kernel.saveImage(simul.getImage(), "png", this);
			}
			else if(ae.getSource() == mnuSimuExportAsJPG)
			{
				Kernel.saveImage(simul.getImage(), "jpg", this);
			}
			else if(ae.getSource() == mnuSimuExportAsTXT)
			{
				// The TXT export hands the whole spec to the kernel rather than its image.
				Kernel.saveSimulation(simul, this);
			}
		}
		catch(Exception ex)
		{
			Kernel.fireError(this.getClass().getName(),
											 "actionPerformed()",
											 ex);
		}
	}

//Evênements fenêtre:

	public void windowOpened(WindowEvent e)	{ }
	/**
	 * The only window event handled; closing the window goes through the same path as the Quit
	 * menu item.
	 */
	public void windowClosing(WindowEvent e) { quitSimulation(); }
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
}
