/*
 * Runs the program's menu jobs through Generator on a SimulationSpec. The jobs are: distributing
 * components with a fixed count and flux or from a distribution function, generating them into the
 * matrix and image, resetting after a change of properties, exporting the image, and listing
 * component infos. Jobs that run on a separate thread are awaited through Runs. One test also
 * round-trips the spec through Java serialization and generates its image again.
 */
package simulation;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;

import javax.imageio.ImageIO;

import kernel.Generator;
import kernel.Maths;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import org.junit.BeforeClass;
import org.junit.Test;

import simulation.components.ImageComponent;
import simulation.components.ImageMatrix;

/**
 * The menu jobs, through the Generator as the program calls it.
 */
public class GeneratorJobsTest
{
    @BeforeClass
    public static void loadLang()
    {
        ressources.Lang.loadFrench();
    }

    /**
     * Puts the spec's last distribution in fixed mode, so that distributeObjects creates exactly
     * number components, each with the given flux.
     */
    private static SimulationSpec fixedSpec( int number, double flux )
    {
        SimulationSpec spec = new SimulationSpec();
        spec.setLastFixDistrib( true );
        spec.setLastDistNumber( number );
        spec.setLastDistFlux( flux );
        return spec;
    }

    private static ImageComponent cpn( SimulationSpec spec, int i )
    {
        return (ImageComponent)spec.getComponents().get( i );
    }

    /** "Composants > Ajouter" in both modes, then "Vider". */
    @Test
    public void addObjectsThenClear()
    {
        SimulationSpec spec = fixedSpec( 20, 0.01 );
        spec.setLastPosXMin( 10 );
        spec.setLastPosXMax( 20 );
        spec.setLastPosYMin( 30 );
        spec.setLastPosYMax( 40 );
        Generator.distributeObjects( spec );
        assertEquals( 20, spec.getComponents().size() );
        for ( int i = 0; i < 20; i++ )
        {
            ImageComponent c = cpn( spec, i );
            assertTrue( c.getPosX() >= 10 && c.getPosX() <= 20 && c.getPosY() >= 30 && c.getPosY() <= 40
                        && c.getRefTotalFluxMONO() == 0.01 );
        }
        Generator.clearObjects( spec );
        assertEquals( 0, spec.getComponents().size() );

        spec = new SimulationSpec();
        spec.setSizeX( 40 );
        spec.setSizeY( 40 );
        // Without fixed mode, the count comes from distribution function 0. The test therefore
        // checks only that the count is nonzero and that each flux stays within bounds.
        spec.setLastDistribFunctionIndex( 0 );
        Generator.distributeObjects( spec );
        assertTrue( spec.getComponents().size() > 0 );
        for ( int i = 0; i < spec.getComponents().size(); i++ )
        {
            double flux = cpn( spec, i ).getRefTotalFluxMONO();
            assertTrue( "flux " + flux, flux >= 1e-7 && flux <= 9e2 );
        }
    }

    /** "Composants > Générer": the background run ends with an image and real electrons. */
    @Test
    public void generateObjectsMakesTheImage() throws Exception
    {
        final SimulationSpec spec = fixedSpec( 5, 1.0 );
        spec.setSizeX( 40 );
        spec.setSizeY( 30 );
        // The matrix is initialised after the size is set, so it matches the 40 x 30 image checked
        // below.
        spec.getMatrix().initMatrix();
        Generator.distributeObjects( spec );
        // generateObjects starts a run on another thread, so the image is only read after the
        // listener reports that the run has ended.
        Runs.waitForRun( spec, new Runnable() { public void run() { Generator.generateObjects( spec ); } } );
        BufferedImage img = spec.getImage();
        assertNotNull( img );
        assertEquals( 40, img.getWidth() );
        assertEquals( 30, img.getHeight() );
        assertTrue( spec.getMatrix().isNormalized() );
        for ( int i = 0; i < 5; i++ )
            assertTrue( cpn( spec, i ).getRealTotalElectNbMONO() > 0 );

        // saved with its image and read back, the spec keeps its components and functions and
        // makes its image again
        spec.getDistribFunctions().add( FunctionsFactory.parse( "droite", "func:2*x", null ) );
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream( out ).writeObject( spec );
        // The spec is written to a byte array and read back, so the read copy is a separate object
        // graph from the original.
        final SimulationSpec read = (SimulationSpec)new ObjectInputStream( new ByteArrayInputStream( out.toByteArray() ) ).readObject();
        assertEquals( 5, read.getComponents().size() );
        // The function added above sits at index 2, after the two already in the list; 2*x at x =
        // 3 gives 6.
        assertEquals( 6, ( (_Function)read.getDistribFunctions().get( 2 ) ).yValue( 3 ), 0 );
        Runs.waitForRun( read, new Runnable() { public void run() { Generator.generateImage( read ); } } );
        assertEquals( 40, read.getImage().getWidth() );
    }

    /** "Image > Propriétés", Valider: matrix resized and reset, components removed. */
    @Test
    public void propertiesUpdatedResetsEverything()
    {
        SimulationSpec spec = fixedSpec( 5, 1.0 );
        Generator.distributeObjects( spec );
        ImageMatrix m = spec.getMatrix();
        // Normalising first lets the checks below show that propertiesUpdated clears the
        // normalized flag as well as the values.
        m.addObjectsIntensityMONO( 50, 40, 100 );
        m.normalize();
        spec.setSizeX( 100 );
        spec.setSizeY( 80 );
        spec.setFilterIndexMono( 2 );
        Generator.propertiesUpdated( spec );
        assertEquals( 0, spec.getComponents().size() );
        assertFalse( m.isNormalized() );
        assertEquals( 0, m.getObjectsIntensityMONO( 50, 40 ), 0 );
        // m is still the spec's matrix after the reset, since the image it creates carries the new
        // 100 x 80 size.
        m.normalize();
        m.createImage();
        assertEquals( 100, spec.getImage().getWidth() );
        assertEquals( 80, spec.getImage().getHeight() );
    }

    /** "Exporter PNG/JPG": the created image is writable in both formats. */
    @Test
    public void createdImageExportsAsPngAndJpg() throws Exception
    {
        SimulationSpec spec = new SimulationSpec();
        spec.getMatrix().addObjectsIntensityMONO( 3, 4, 10 );
        spec.getMatrix().normalize();
        spec.getMatrix().createImage();
        // A single nonzero pixel on an otherwise zero matrix normalises to full white, so its low
        // 24 bits are 0xFFFFFF.
        assertEquals( 0xFFFFFF, spec.getImage().getRGB( 3, 4 ) & 0xFFFFFF );
        for ( String format : new String[] { "png", "jpg" } )
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer exists for a format, so this checks that
            // a writer is found for each one.
            assertTrue( format, ImageIO.write( spec.getImage(), format, out ) );
            assertTrue( format, out.size() > 0 );
        }
    }

    /** "Exporter TXT" writes a line per component; "Informations" lists their real flux. */
    @Test
    public void infosListTheComponents() throws Exception
    {
        SimulationSpec spec = fixedSpec( 3, 0.5 );
        Generator.distributeObjects( spec );
        for ( int i = 0; i < 3; i++ )
            cpn( spec, i ).generate();
        StringWriter sw = new StringWriter();
        BufferedWriter w = new BufferedWriter( sw );
        Generator.generateInfos( spec, true, w );
        w.flush();
        // Counts the marker's occurrences: split with limit -1 keeps trailing empty pieces, so the
        // number of pieces minus one equals the number of matches.
        assertEquals( 3, sw.toString().split( "airy point #", -1 ).length - 1 );

        String text = Generator.generateInfos( spec, false, null );
        for ( int i = 0; i < 3; i++ )
        {
            double flux = cpn( spec, i ).getRealTotalFluxMONO();
            assertTrue( flux > 0 );
            assertTrue( text.contains( " airy point #" + ( i + 1 ) + " " ) );
            // The flux is formatted by Maths.toString with 3 as its second argument, followed by
            // the unit and a bracket.
            assertTrue( text.contains( Maths.toString( flux, 3 ) + " Jy [" ) );
        }
    }
}
