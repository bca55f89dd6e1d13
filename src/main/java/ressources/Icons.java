/*
 * Gives the application its images as public static final ImageIcon fields, each read once from a
 * PNG file of this package when the class is first initialized, so the first use of any field
 * loads every file. A field whose file cannot be found holds null for the rest of the run, and any
 * user of a field must accept null. The toolbar files come in pairs that share a base name and
 * differ only in the final digit.
 */
package ressources;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons of the menus, the editor's toolbar (_0 normal, _1 rollover) and the applet's logo, read
 * from the PNG files beside this class on the class path. The art is missing: the files are blank
 * placeholders of the right size, to be replaced by the real pictures under the same names.
 */
public class Icons
{
    /**
     * A single image for the logo, with no rollover variant.
     */
    public static final ImageIcon LOGO_MAIN_470 = load("logo_main_470.png");

    /**
     * Menu entries take one image each, with no rollover variant; their base names match the
     * toolbar pairs below, apart from the about entry, which has no toolbar pair.
     */
    public static final ImageIcon MENU_ABOUT = load("menu_about.png");
    public static final ImageIcon MENU_BACK_NOISE = load("menu_back_noise.png");
    public static final ImageIcon MENU_DISTRIB_STATS = load("menu_distrib_stats.png");
    public static final ImageIcon MENU_GAUSSIAN_NOISE = load("menu_gaussian_noise.png");
    public static final ImageIcon MENU_GENERATE_OBJECTS = load("menu_generate_objects.png");
    public static final ImageIcon MENU_INFOS = load("menu_infos.png");
    public static final ImageIcon MENU_INTENS_STATS = load("menu_intens_stats.png");
    public static final ImageIcon MENU_MANAGE_OBJECTS = load("menu_manage_objects.png");
    public static final ImageIcon MENU_NORMALIZE = load("menu_normalize.png");
    public static final ImageIcon MENU_PROPERTIES = load("menu_properties.png");

    /**
     * Each file of a toolbar pair is read on its own, so if only the rollover file is missing,
     * only that field is null.
     */
    public static final ImageIcon ICON_ZOOM_PLUS_0 = load("icon_zoom_plus_0.png");
    public static final ImageIcon ICON_ZOOM_PLUS_1 = load("icon_zoom_plus_1.png");
    public static final ImageIcon ICON_ZOOM_MINUS_0 = load("icon_zoom_minus_0.png");
    public static final ImageIcon ICON_ZOOM_MINUS_1 = load("icon_zoom_minus_1.png");
    /**
     * The positions icons have two states, off and on, each with its own normal and rollover
     * image, which makes four fields.
     */
    public static final ImageIcon ICON_POSITIONS_OFF_0 = load("icon_positions_off_0.png");
    public static final ImageIcon ICON_POSITIONS_OFF_1 = load("icon_positions_off_1.png");
    public static final ImageIcon ICON_POSITIONS_ON_0 = load("icon_positions_on_0.png");
    public static final ImageIcon ICON_POSITIONS_ON_1 = load("icon_positions_on_1.png");
    public static final ImageIcon ICON_PROPERTIES_0 = load("icon_properties_0.png");
    public static final ImageIcon ICON_PROPERTIES_1 = load("icon_properties_1.png");
    public static final ImageIcon ICON_NORMALIZE_0 = load("icon_normalize_0.png");
    public static final ImageIcon ICON_NORMALIZE_1 = load("icon_normalize_1.png");
    public static final ImageIcon ICON_MANAGE_OBJECTS_0 = load("icon_manage_objects_0.png");
    public static final ImageIcon ICON_MANAGE_OBJECTS_1 = load("icon_manage_objects_1.png");
    public static final ImageIcon ICON_GENERATE_OBJECTS_0 = load("icon_generate_objects_0.png");
    public static final ImageIcon ICON_GENERATE_OBJECTS_1 = load("icon_generate_objects_1.png");
    public static final ImageIcon ICON_BACK_NOISE_0 = load("icon_back_noise_0.png");
    public static final ImageIcon ICON_BACK_NOISE_1 = load("icon_back_noise_1.png");
    public static final ImageIcon ICON_GAUSSIAN_NOISE_0 = load("icon_gaussian_noise_0.png");
    public static final ImageIcon ICON_GAUSSIAN_NOISE_1 = load("icon_gaussian_noise_1.png");
    public static final ImageIcon ICON_DISTRIB_STATS_0 = load("icon_distrib_stats_0.png");
    public static final ImageIcon ICON_DISTRIB_STATS_1 = load("icon_distrib_stats_1.png");
    public static final ImageIcon ICON_INTENS_STATS_0 = load("icon_intens_stats_0.png");
    public static final ImageIcon ICON_INTENS_STATS_1 = load("icon_intens_stats_1.png");
    public static final ImageIcon ICON_INFOS_0 = load("icon_infos_0.png");
    public static final ImageIcon ICON_INFOS_1 = load("icon_infos_1.png");

    /**
     * A missing file gives null: the callers then show no icon.
     */
    private static final ImageIcon load( String strName )
    {
        // Class.getResource resolves a relative name against this class's package folder on the
        // class path, so the files must sit beside the class, and it returns null when no such
        // resource exists.
        URL url = Icons.class.getResource( strName );
        // The ImageIcon constructor waits for the image data to load, so any loading delay is paid
        // while the class is being initialized.
        return ( url == null ) ? null : new ImageIcon( url );
    }
}
