/*
 * Displays the simulated image scaled by a zoom factor inside a scroll pane, with an information
 * strip beneath it. As a listener on the SimulationSpec, the canvas blanks the image while a run
 * is in progress and, once the run stops, loads the new image and refreshes the strip. MainCanvas
 * recomputes the scaled size and offsets from the owner's zoom on every paint. Mouse moves are
 * turned into image cell coordinates and pushed to InfosCanvas, which reads intensities for that
 * cell from the spec's matrix. MainCanvas also draws an optional horizontal measurement band that
 * follows the cursor until a click fixes it and reports its row to a listener.
 */
package ui.simulation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import kernel.Kernel;
import kernel.Maths;

import simulation.SimulationSpec;
import simulation._SimulationSpecListener;
import simulation.components.ImageComponent;

public class ImageCanvas extends JPanel implements _SimulationSpecListener
{
    private static final long serialVersionUID = -550584128261989736L;
    private MainCanvas      main            = null;
    private InfosCanvas     infos           = null;
    private SimulationSpec  spec    = null;
    /**
     * Mirrors spec.DISPLAY_ZOOM_VALUE, and setZoomFactor writes both. Both inner canvases read
     * this field directly.
     */
    private double          dblZoom         = 0;
    private Color           clBlank         = new Color(0,0,255);
    private Color           clText          = new Color(150,150,150);
    private Color           clPositions     = new Color(255,0,0);
    private Color           clBackground    = new Color(180,180,180);
    private Color           clShadow        = new Color(100,100,100);
    private Color           clInfo          = new Color(20,20,20);
    private Color           clInfoText      = new Color(200,200,200);
    private Font            ftText          = null;

    public ImageCanvas(SimulationSpec spec)
    {
        super(new BorderLayout());
        try
        {
        	this.spec= spec;
        	dblZoom =spec.DISPLAY_ZOOM_VALUE;
        	spec.addListener(this);

        	// ftText must exist before the strip paints, since InfosCanvas.paint sets it as its
        	// font.
        	ftText = new Font(getFont().getName(), Font.PLAIN, 11);
        	// infos is created before main because the MainCanvas constructor ends in
        	// owner.infos.updatePointer, which would fail on a null field.
        	infos = new InfosCanvas(this);
        	main = new MainCanvas(this,spec.getSizeX(),spec.getSizeY());
            JScrollPane   scroll = new JScrollPane(main);
            scroll.setBorder(null);
            scroll.getViewport().setBorder(null);
            add(scroll, BorderLayout.CENTER);
            add(infos, BorderLayout.SOUTH);
        }
        catch(Exception ex)
        {
            Kernel.fireError(getClass().getName(), "ImageCanvas()", ex);
        }
    }

	public void onGeneratedComponentsNumberChanged(int number) { }
	public void onComponentsListChanged() { }

	/**
	 * appelé sur changement d'état de la simulation.
	 */
	public void onSimulationStateChanged(boolean blRunning)
	{
		try
		{
	    	// While running, the image is set to null, so MainCanvas.paint fills the image area
	    	// with clBlank instead of drawing a partial result.
	    	if(blRunning) // mise à null de l'image pendant le rendu...
	    	{
	    		main.setImage(null, spec.getSizeX(), spec.getSizeY());
	    		
	    		return;
	    	}

	    	// The strip text is refreshed before the new image is installed and repainted.
	    	infos.simulationSpecUpdated();
    		main.setImage(spec.getImage(), spec.getSizeX(), spec.getSizeY());
		}
		catch(Exception ex) 
		{ 
			Kernel.fireError(getClass().getName(), "onSimulationStateChanged()", ex); 
		}
	}

    public final double getZoomFactor()  { return dblZoom; }
    public final void setZoomFactor(double newVal)
    {
        dblZoom = newVal;
        spec.DISPLAY_ZOOM_VALUE = newVal;
        // Recomputes the scaled size and offsets, then calls updateUI, which revalidates, so the
        // scroll pane picks up the new preferred size.
        main.updateZoomAndRepaint();
        infos.simulationSpecUpdated();
    }

    public void setDrawPositions(boolean blNewVal)
    {
        spec.DISPLAY_OBJECTS_POSITIONS = blNewVal;
        main.repaint();
    }

    public    final int  getMesureWidthX()  { return main.getMesureWidthX(); }
    public    final void setMesureWidthX(ActionListener mesActionX, int newVal)
    { main.setMesureWidthX(mesActionX, newVal); }

    /**
     * Paints the scaled image, its shadow, a 20-pixel scale bar, component markers, the
     * measurement band and the cursor cell; it tracks the mouse to keep the cursor cell current.
     */
    public static class MainCanvas extends JPanel implements MouseMotionListener, MouseListener
    {
		private static final long serialVersionUID = -751127131959229026L;
		final   ImageCanvas     owner;
        private Image           img         = null;
        private int             iW              = 0;
        private int             iH              = 0;
        /**
         * dx, dy give the on-screen top-left of the image, and w, h give its scaled size; cx, cy
         * give the cursor cell in image coordinates, and cxZoom, cyZoom give that cell's screen
         * position.
         */
        private int             dx              = 0;
        private int             dy              = 0;
        private int             w               = 0;
        private int             h               = 0;
        private int             cx              = 0;
        private int             cy              = 0;
        private int             cxZoom          = 0;
        private int             cyZoom          = 0;
        /**
         * mesMovX is true while the band follows the cursor. mesPosX is the fixed top row after a
         * click. mesWidthX is the band height in image rows, and 0 turns the band off.
         */
        private boolean         mesMovX         = false;
        private int             mesPosX         = 0;
        private int             mesPosZoomX     = 0;
        private int             mesWidthX       = 0;
        private int             mesWidthZoomX   = 0;
        private ActionListener mesActionX       = null;

        public MainCanvas(ImageCanvas canvas, int sizeX, int sizeY)
        {
            super(new BorderLayout());
            this.owner = canvas;
            try
            {
                updateImageAndRepaint(null, sizeX, sizeY);
                setOpaque(true);
                setBackground(canvas.clBackground);
                addMouseListener(this);
                addMouseMotionListener(this);
            }
            catch(Exception ex)
            {
                Kernel.fireError(getClass().getName(), "ImageCanvas()", ex);
            }
        }

        public final void paint(Graphics g)
        {
            try
            {
                super.paint(g);
                // Layout is recomputed on each paint because dx and dy depend on the current panel
                // size, which can change without a zoom change.
                updatePositionAndSizeDesign();
                if(img != null) g.drawImage(img, dx, dy, w, h, null);
                else
                {
                    g.setColor(owner.clBlank);
                    g.fillRect(dx,dy,w,h);
                }
                g.setColor(owner.clShadow);
                // Two 5-pixel strips to the right of and below the image, offset by 5, form a drop
                // shadow.
                g.fillRect(dx+w, dy+5, 5, h);
                g.fillRect(dx+5, dy+h, w, 5);

                g.setColor(owner.clText);
                // The scale bar spans 20 image pixels at the current zoom; at zoom 2 it is 40
                // screen pixels long. Its length matches the 20-pixel value InfosCanvas shows in
                // arcsec.
                g.drawLine(3+dx,6+dy                        ,3+dx+(int)(20*owner.dblZoom),6+dy);
                g.drawLine(3+dx                             ,3+dy,3+dx                              ,9+dy);
                g.drawLine(3+dx+(int)(20*owner.dblZoom),3+dy,3+dx+(int)(20*owner.dblZoom),9+dy);

                if(owner.spec.DISPLAY_OBJECTS_POSITIONS) drawPositions(g);
                if(mesWidthX > 0)
                {
                    g.setColor(owner.clBlank);
                    g.drawLine(dx,   mesPosZoomX                ,dx+w,mesPosZoomX);
                    g.drawLine(dx, mesPosZoomX+mesWidthZoomX,dx+w,mesPosZoomX+mesWidthZoomX);
                }
                // The cursor cell is outlined only when one image pixel covers more than one
                // screen pixel; the outline size is the zoom truncated, so 2.7 gives 2.
                if(owner.dblZoom > 1.0d)
                {
                    g.setColor(owner.clPositions);
                    g.drawRect(cxZoom,cyZoom,(int)owner.dblZoom,(int)owner.dblZoom);
                }
            }
            catch(Exception ex)
            {
                Kernel.fireError(getClass().getName(), "startOrStopSimulation()", ex);
            }
        }

        private final void drawPositions(Graphics g)
        {
            try
            {
                g.setColor(owner.clPositions);
                // Components are cast to ImageComponent; each is marked with an 11-pixel cross at
                // its position scaled by the zoom and offset into the image area.
                for(int i = 0; i < owner.spec.getComponents().size(); i++)
                {
                	ImageComponent   cpn = (ImageComponent)owner.spec.getComponents().get(i);
                    int x = (int)(cpn.getPosX() * owner.dblZoom) + dx;
                    int y = (int)(cpn.getPosY() * owner.dblZoom) + dy;
                    g.drawLine(x,y-5,x,y+5);
                    g.drawLine(x-5,y,x+5,y);
                }
            }
            catch(Exception ex)
            {
                Kernel.fireError(getClass().getName(), "startOrStopSimulation()", ex);
            }
        }

        private final void updateImageAndRepaint(Image img, int sizeX, int sizeY)
        {
            this.img    = img;
            this.iW     = sizeX;
            this.iH     = sizeY;
            updatePositionAndSizeDesign();
            repaint();
        }

        public final void updateZoomAndRepaint()
        {
            updatePositionAndSizeDesign();
            updateUI();
        }

        private final void updateCursorPositionAndRepaint(int x, int y)
        {
            // Math.floor on the double quotient matters left of or above the image. With dx=100
            // and zoom 2, x=99 gives floor(-0.5) = -1, while an int cast would give 0. InfosCanvas
            // then treats the cell as outside the image.
            cx = (int)Math.floor((x-dx) / owner.dblZoom);
            cy = (int)Math.floor((y-dy) / owner.dblZoom);
            updateCursorAndSizeDesign();
            repaint();
        }

        /**
         * The width is capped at the image height, so 150 with iH=100 becomes 100. A positive
         * width with a listener starts a band that follows the cursor. Otherwise, the band is
         * switched off and the stored listener is still replaced.
         */
        public final void updateMeasureAndRepaint(ActionListener mesActionX, int newVal)
        {
            if(newVal > iH)     newVal = iH;
            this.mesActionX     = mesActionX;
            if(newVal > 0 && mesActionX != null)
            {
                mesMovX = true;
                mesWidthX   = newVal;
                updateMeasurePositionDesign();
            }
            else
            {
                mesMovX = false;
                mesWidthX   = 0;
            }
            repaint();
        }

        private final void updatePositionAndSizeDesign()
        {
            // The image is centred horizontally and placed a quarter of the spare height from the
            // top. For a 600x400 panel, iW=200, iH=100 and zoom 1.5, w=300 and h=150, so dx=150
            // and dy=62. The offsets go negative when the panel is smaller than the image.
            w       = (int)(iW * owner.dblZoom);
            h       = (int)(iH * owner.dblZoom);
            dx      = (getWidth() - w) / 2;
            dy      = (getHeight() - h) / 4;
            if(mesWidthX > 0) updateMeasurePositionDesign();
            updateCursorAndSizeDesign();
        }

        private final void updateCursorAndSizeDesign()
        {
            cxZoom  = (int)(cx * owner.dblZoom) + dx;
            cyZoom  = (int)(cy * owner.dblZoom) + dy;
            if(mesMovX) updateMeasurePositionDesign();
            // Every layout update pushes the cursor cell to the info strip, so the cell and
            // intensity readouts stay in step with zoom changes.
            owner.infos.updatePointer(cx,cy);
        }

        public final void updateMeasurePositionDesign()
        {
            // A moving band takes its top from the cursor row, clamped so the whole band stays
            // inside the image. With dy=62, h=150 and a scaled width of 30, cyZoom=200 is at or
            // past 182, so the top becomes 182. A fixed band scales its stored row instead.
            mesWidthZoomX           = (int)(mesWidthX   * owner.dblZoom);
            if(mesMovX)
            {
                if(cyZoom < dy)                         mesPosZoomX = dy;
                else if( cyZoom >= dy+h-mesWidthZoomX)  mesPosZoomX = dy + h - mesWidthZoomX;
                else                                    mesPosZoomX = cyZoom;
            }
            else                                        mesPosZoomX = (int)(mesPosX  * owner.dblZoom) + dy;
        }

        /**
         * Reporting the scaled image plus a 20 by 10 margin lets the scroll pane show scroll bars
         * once the zoomed image outgrows the viewport.
         */
        public final Dimension  getMinimumSize()    { return new Dimension(w+20, h+10);  }
        public final Dimension  getMaximumSize()    { return new Dimension(w+20, h+10);  }
        public final Dimension  getPreferredSize()  { return new Dimension(w+20, h+10);  }

        public final Image  getImage()                      { return img;  }
        public final void   setImage(Image newVal, int sizeX, int sizeY)   { updateImageAndRepaint(newVal, sizeX, sizeY); }

        public final int    getImagePosX()      { return dx;  }
        public final int    getImagePosY()      { return dy;  }

        public    final int  getMesureWidthX()  { return mesWidthX; }
        public    final void setMesureWidthX(ActionListener mesActionX, int newVal)
        { updateMeasureAndRepaint(mesActionX, newVal); }

        public void mouseDragged(MouseEvent e) { }
        public void mouseMoved(MouseEvent e) { updateCursorPositionAndRepaint(e.getX(), e.getY()); }
        public void mousePressed(MouseEvent e) { }
        public void mouseReleased(MouseEvent e) { }
        public void mouseEntered(MouseEvent e) { }
        public void mouseExited(MouseEvent e) { }
        /**
         * A click while the band is moving fixes it at the cursor row, kept inside the image as
         * the moving band is, and sends that row, as the command string, to the listener.
         */
        public void mouseClicked(MouseEvent e)
        {
            if(mesMovX)
            {
                mesMovX = false;
                // The row is clamped to 0..iH-mesWidthX; with iH=100 and a width of 20, cy=95
                // becomes 80 and cy=-3 becomes 0.
                mesPosX = Math.min(Math.max(cy, 0), iH - mesWidthX);
                if(mesActionX != null)
                {
                    mesActionX.actionPerformed(new ActionEvent(owner, 1, ""+mesPosX));
                }
            }
        }
    }

    /**
     * Strip 25 pixels high that shows the cursor cell, the filter description, a scale legend and
     * intensity values for the cell under the cursor.
     */
    public static class InfosCanvas extends JPanel
    {
		private static final long serialVersionUID = 7640624772857131871L;
		final   ImageCanvas     owner;
        private int             hInfSize        = 25;
        /**
         * iNextInfos1 and iNextInfos2 are the x positions of the second and third text columns in
         * paint.
         */
        private int             iNextInfos1     = 70;
        private int             iNextInfos2     = 300;
        private int             cx              = 0;
        private int             cy              = 0;
        private String          strDesc1        = "";
        private String          str20PixUnit    = "";
        private String          strDataColor    = "";
        private String          strDataTotal    = "";
        private String          strDataBack     = "";
        private String          strDataObjects  = "";
        private String          strDataNoise    = "";

        public InfosCanvas(ImageCanvas canvas)
        {
            this.owner = canvas;
            try
            {
                setOpaque(true);
                setBackground(canvas.clInfo);
                simulationSpecUpdated();
            }
            catch(Exception ex)
            {
                Kernel.fireError(getClass().getName(), "ImageCanvasInfos()", ex);
            }
        }

        public final void updatePointer(int cx, int cy)
        {
            this.cx = cx;
            this.cy = cy;
            // Matrix values are read only for cells inside the spec's size. Outside it, the value
            // strings are cleared, while paint still shows the raw X and Y, which can be -1.
            if(cx > -1 && cy > -1 && cx < owner.spec.getSizeX() && cy < owner.spec.getSizeY())
            {
                strDataColor     = new StringBuffer("couleur : ")  .append(owner.spec.getMatrix().getNormalizedIntensityMONO(cx,cy)).toString();
                strDataTotal     = new StringBuffer("total elec : ").append(Maths.toString(owner.spec.getMatrix().getTotalIntensityMONO(cx,cy),3)).toString();
                strDataBack      = new StringBuffer("fond : ")     .append(Maths.toString(owner.spec.getMatrix().getBackNoiseIntensityMONO(),3)).toString();
                strDataObjects   = new StringBuffer("objets : ")   .append(Maths.toString(owner.spec.getMatrix().getObjectsIntensityMONO(cx,cy),3)).toString();
                strDataNoise     = new StringBuffer("bruit : ")    .append(Maths.toString(owner.spec.getMatrix().getPoissonNoiseIntensityMONO(cx,cy),3)).toString();
            }
            else
            {
                strDataColor     = "";
                strDataTotal     = "";
                strDataBack      = "";
                strDataObjects   = "";
                strDataNoise     = "";
            }
            repaint();
        }

        public final void simulationSpecUpdated()
        {
            strDesc1     = owner.spec.getFilterMono().getDescription();
            // The legend gives the sky size of 20 image pixels, so a pixel field of 0.5 gives 10.0
            // arcsec, followed by the current zoom factor.
            str20PixUnit = new StringBuffer().append(owner.spec.getPixelField() * 20d).append(" arcsec")
                    .append("  (x").append(Maths.toString(owner.dblZoom, 3)).append(")").toString();
            repaint();
        }

        /**
         * BorderLayout's SOUTH slot uses only the height, so the fixed 25 sets the strip height
         * while the width follows the container.
         */
        public final Dimension getMinimumSize()     { return new Dimension(hInfSize, hInfSize);  }
        public final Dimension getMaximumSize()     { return new Dimension(hInfSize, hInfSize);  }
        public final Dimension getPreferredSize()   { return new Dimension(hInfSize, hInfSize);  }

        public final void paint(Graphics g)
        {
            try
            {
                super.paint(g);
                g.setFont(owner.ftText);
                g.setColor(owner.clInfoText);
                // A fixed 20-pixel bar with end ticks is drawn beside the scale legend text as its
                // key.
                g.drawLine(iNextInfos1,17,20+iNextInfos1,17);
                g.drawLine(iNextInfos1,14,iNextInfos1,20);
                g.drawLine(20+iNextInfos1,14,20+iNextInfos1,20);
                g.drawString("X = "+cx, 1, 10);
                g.drawString("Y = "+cy, 1, 23);
                g.drawString(strDesc1,iNextInfos1-2,10);
                g.drawString(str20PixUnit,25+iNextInfos1,23);
                g.drawString(strDataTotal,iNextInfos2,10);
                g.drawString(strDataColor,iNextInfos2+220,10);
                g.drawString(strDataBack,iNextInfos2,23);
                g.drawString(strDataObjects,iNextInfos2+110,23);
                g.drawString(strDataNoise,iNextInfos2+220,23);
            }
            catch(Exception ex)
            {
                Kernel.fireError(getClass().getName(), "paint()", ex);
            }
        }
    }
}
