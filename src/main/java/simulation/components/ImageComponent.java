package simulation.components;

import java.io.Serializable;

import simulation.SimulationSpec;

/**
 * Abstract base of everything placed in the image. A component has a position in pixels from
 * the image's top-left corner and the flux it was created with; each generate() adds its
 * electrons into the spec's matrix and records how many it actually put there.
 */
public abstract class ImageComponent implements Serializable
{
    private static final long serialVersionUID = 6031947315202385913L;
    
    protected SimulationSpec spec = null;
    
    private double dblPosX = 0.0;
    private double dblPosY = 0.0;
    private double dblRefTotalFlux = 0.0;
    /**
     * Electrons put into the matrix at the last generate(), and their flux in Jy; both 0 before
     * the first one.
     */
    private double dblRealTotalElect = 0.0;
    private double dblRealTotalFlux = 0.0;
    
    
    /**
     * Constructor
     * @param spec simulation specification the component belongs to.
     * @param dblPosX x position in pixels from the left edge.
     * @param dblPosY y position in pixels from the top edge.
     * @param dblFluxJy total flux in Jansky.
     */
    protected ImageComponent( SimulationSpec spec, double dblPosX, double dblPosY, double dblFluxJy )
    {
        this.spec = spec;
        this.dblPosX = dblPosX;
        this.dblPosY = dblPosY;
        this.dblRefTotalFlux = dblFluxJy;
    }
    
    /**
     * Adds the component's electrons into the spec's matrix, with the spec's current settings.
     */
    public abstract void generate();
    
    public final double getPosX()
    {
        return dblPosX;
    }
    
    public final double getPosY()
    {
        return dblPosY;
    }
    
    /**
     * @return the flux, in Jy, the component was created with.
     */
    public final double getRefTotalFluxMONO()
    {
        return dblRefTotalFlux;
    }
    
    /**
     * @return the electrons put into the image at the last generate().
     */
    public final double getRealTotalElectNbMONO()
    {
        return dblRealTotalElect;
    }
    
    /**
     * @return the flux, in Jy, of the electrons put into the image at the last generate().
     */
    public final double getRealTotalFluxMONO()
    {
        return dblRealTotalFlux;
    }
    
    /**
     * Records what the last generate() put into the image.
     * @param dblElect electrons added to the matrix.
     * @param dblFluxJy the same electrons as a flux in Jy.
     */
    protected final void setRealTotalMONO( double dblElect, double dblFluxJy )
    {
        this.dblRealTotalElect = dblElect;
        this.dblRealTotalFlux = dblFluxJy;
    }
}
