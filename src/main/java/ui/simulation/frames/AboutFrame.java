/*
 * Builds and immediately shows a dialog holding a fixed, read-only notice with credits,
 * acknowledged resources and licence terms. The constructor does all the work. It puts the text in
 * a monospaced, wrapped, non-editable text area inside a fixed-size scroll pane, adds a title
 * label above it, and wraps the panel in a DialogFrame owned by the given simulation window.
 * Nothing is kept in fields, so the instance has no state to manage after construction. Any
 * failure during setup goes to the kernel's error reporter instead of reaching the caller.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import kernel.Kernel;

import ressources.Lang;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Panel used as the content of the information dialog; it has no behaviour beyond what its
 * constructor sets up, so creating one is the same as opening the dialog.
 */
public class AboutFrame extends JPanel
{
	/**
	 * The owning simulation window is used only to parent the dialog. The BorderLayout given to
	 * the superclass is what lets the title and the scroll pane go in the north and centre regions
	 * below. Because the dialog is made visible here, the caller needs no further step to display
	 * it.
	 */
	public AboutFrame(SFrame parent) {
		super(new BorderLayout());
		try {
			// Each line of the notice is padded with trailing spaces to a common width and ends in
			// a newline, so the dashed rules and indented blocks line up as columns. That only
			// holds with the monospaced font set below, and any edit to the text should keep the
			// padding or the block's layout shifts.
			String str = "-------------------------------------------------------------\n"
						+"                    SOS Simulator v.1.005d                   \n"
						+"-------------------------------------------------------------\n"
						+" Copyright (c) 2006 SOS Project <http://simulator.example>   \n"
						+" Jean DUPONT @ OAMP <http://people.example/jdupont>          \n"
						+" Paul MARTIN @ CMI <http://pmartin.example>                  \n"
						+"-------------------------------------------------------------\n"
						+"                                                             \n"
						+"SUPPORT                                                      \n"
						+" By e-mail : <paul.martin@lab.example>                       \n"
						+"          or <paul.martin@home.example>                      \n"
						+"                                                             \n"
						+"HELP                                                         \n"
						+" On our website : http://simulator.example                   \n"
						+"                                                             \n"
						+"MATHEMATICAL PARSER                                          \n"
						+" SOS Simulator uses the Java Math Expression Parser.         \n"
						+" More at : https://sourceforge.net/projects/jep/             \n"
						+"                                                             \n"
						+"RESSOURCES                                                   \n"
						+" - sources count :                                           \n"
						+"    <http://lully.as.arizona.edu/Model/#SourceCounts>        \n"
						+" - units :                                                   \n"
						+"    <http://vizier.u-strasbg.fr/cgi-bin/Unit>                \n"
						+"    <http://minnie.tuhs.org/UnixTree/V6/usr/lib/units.html>  \n"
						+" - monte-carlo algorithm :                                   \n"
						+"    <http://www.cabrijava.net/article.php3?id_article=9>     \n"
						+" - bessel functions :                                        \n"
						+"    <https://jme.dev.java.net/source/browse/jme/src/com/jme/m\n"
						+"    ath/Bessel.java?rev=1.5&view=markup>                     \n"
						+"                                                             \n"
						+"LICENCES                                                     \n"
						+"  SOS Project <http://simulator.example>                     \n"
						+"  Copyright (c) 2006 Paul MARTIN                             \n"
						+"                                                             \n"
						+"  This program is free software; you can redistribute it     \n"
						+" and/or modify it under the terms of the GNU General Public  \n"
						+" License as published by the Free Software Foundation; either\n"
						+" version 2 of the License, or any later version.             \n"
						+"                                                             \n"
						+"  This program is distributed in the hope that it will be    \n"
						+" useful, but WITHOUT ANY WARRANTY; without even the implied  \n"
						+" warranty of MERCHANTABILITY or FITNESS FOR A PARTICULAR     \n"
						+" PURPOSE. See the GNU General Public License for more        \n"
						+" details.                                                    \n"
						+"                                                             \n"
						+"  You should have received a copy of the GNU General Public  \n"
						+" License along with this program; if not, write to the Free  \n"
						+" Software Foundation, Inc., 59 Temple Place, Suite 330,      \n"
						+" Boston, MA  02111-1307  USA                                 \n"
						+"                                                             \n"
						+"-------------------------------------------------------------\n"
						+"                                                             \n"
						+"  Bessel functions                                           \n"
						+"  Copyright (c) 2003-2006 jMonkeyEngine                      \n"
						+"  All rights reserved.                                       \n"
						+"                                                             \n"
						+"  Redistribution and use in source and binary forms, with or \n"
						+" without modification, are permitted provided that the       \n"
						+" following conditions are met :                              \n"
						+"                                                             \n"
						+" * Redistributions of source code must retain the above      \n"
						+"   copyright notice, this list of conditions and the         \n"
						+"   following disclaimer.                                     \n"
						+"                                                             \n"
						+" * Redistributions in binary form must reproduce the above   \n"
						+"   copyright notice, this list of conditions and the         \n"
						+"   following disclaimer in the documentation and/or other    \n"
						+"   materials provided with the distribution.                 \n"
						+"                                                             \n"
						+" * Neither the name of 'jMonkeyEngine' nor the names of its  \n"
						+"   contributors may be used to endorse or promote products   \n"
						+"   derived from this software without specific prior written \n"
						+"   permission.                                               \n"
						+"                                                             \n"
						+"  THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND     \n"
						+" CONTRIBUTORS \"AS IS\" AND ANY EXPRESS OR IMPLIED WARRANTIES, \n"
						+" INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF    \n"
						+" MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE ARE    \n"
						+" DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT OWNER OR        \n"
						+" CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL,\n"
						+" SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING,    \n"
						+" BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR      \n"
						+" SERVICES; LOSS OF USE, DATA, OR PROFITS; OR BUSINESS        \n"
						+" INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY,\n"
						+" WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING   \n"
						+" NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE USE  \n"
						+" OF THIS SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH\n"
						+" DAMAGE.                                                     \n"
						+"                                                             \n";			

			// The text area receives the whole notice at once and is not bound to any resource, so
			// changing what is displayed means editing the string above.
			JTextArea txt = new JTextArea(str);
			  // With wrapping on, a line wider than the visible area continues on the next row
			  // instead of needing a horizontal scroll bar, which matters because the scroll pane
			  // below has a fixed preferred width.
			  txt.setLineWrap(true);
			  txt.setFont(new Font("Monospaced",Font.PLAIN, 11));
			  // Read-only, so the notice can be selected and copied but not changed.
			  txt.setEditable(false);

			  // The heading comes from a Lang constant, so only the title follows the resource
			  // strings while the body stays fixed.
			  add(UI.createLabel(Lang.STR_TITLE_INFORMATIONS, UI.FONT_TITLE), BorderLayout.NORTH);
			  // The notice is far taller than the 380-pixel height given here, so it is read by
			  // scrolling vertically inside this pane.
			  add(UI.createScrollPane(txt, new Dimension(460, 380)), BorderLayout.CENTER);
			  // The third argument is true here, whereas the two other dialogs below pass false.
			  // DISPOSE_ON_CLOSE releases the window when the user closes it, and this panel
			  // registers no close listener and keeps no reference to the dialog.
			  DialogFrame dlgActive = new DialogFrame(parent, Lang.STR_TITLE_INFORMATIONS, true, JFrame.DISPOSE_ON_CLOSE, this);
			  // Shown last, so the panel is fully populated before the dialog appears.
			  dlgActive.setVisible(true);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "InformationsFrame()", ex); }
	}

	/**
	 * Fixed serialization id for this Serializable Swing panel.
	 */
	private static final long serialVersionUID = 2118393951444182284L;
}
