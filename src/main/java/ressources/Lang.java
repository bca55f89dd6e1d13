/*
 * Holds every interface text as a public, non-final static string that loadFrench assigns, so each
 * reader gets whatever value the field holds at that moment, which is null before the load. The
 * fields fall into groups: the start button and simulator title, the filter descriptions, the
 * window titles, and then the labels of the distribution and image options. Calling loadFrench
 * again only writes the same strings again, so a repeated call does no harm. A new text needs both
 * a field here and an assignment in loadFrench, or it stays null.
 */
package ressources;

/**
 * Texts of the interface. The fields stay null until a language is loaded, so both starts call
 * loadFrench() before any window is built.
 */
public class Lang
{
    /**
     * Text of the start button and title of the simulator frame.
     */
    public static String STR_BTN_SHOW = null;
    public static String STR_SIMUL_FRAME_TITLE = null;

    public static String STR_OPT_FILTER_U_DESC = null;
    public static String STR_OPT_FILTER_B_DESC = null;
    public static String STR_OPT_FILTER_V_DESC = null;
    public static String STR_OPT_FILTER_R_DESC = null;
    public static String STR_OPT_FILTER_I_DESC = null;
    public static String STR_OPT_FILTER_SP11_DESC = null;
    public static String STR_OPT_FILTER_SP12_DESC = null;
    public static String STR_OPT_FILTER_SP13_DESC = null;
    public static String STR_OPT_FILTER_SP31_DESC = null;
    public static String STR_OPT_FILTER_SP32_DESC = null;
    public static String STR_OPT_FILTER_SP33_DESC = null;
    public static String STR_OPT_FILTER_SP34_DESC = null;
    public static String STR_OPT_FILTER_SPTZ_DESC = null;

    /**
     * Titles of the tool windows and of the two managers, one for distribution functions and one
     * for filters.
     */
    public static String STR_TITLE_INFORMATIONS = null;
    public static String STR_TITLE_BACK_NOISE = null;
    public static String STR_TITLE_GAUSSIAN_NOISE = null;
    public static String STR_TITLE_DISTRIBUTION_STATS = null;
    public static String STR_TITLE_INTENSITY_STATS = null;
    public static String STR_TITLE_GENERATE_OBJECTS = null;
    public static String STR_TITLE_MANAGE_OBJECTS = null;
    public static String STR_TITLE_NORMALIZATION = null;
    public static String STR_TITLE_PROPERTIES = null;
    public static String STR_TITLE_DISTRIB_FUNCS_MANAGER = null;
    public static String STR_TITLE_FILTERS_MANAGER = null;

    /**
     * Labels of the distribution options: the position ranges in pixels, the fixed number of
     * objects and flux in Jansky, and the distribution function.
     */
    public static String STR_OPT_DISTRIB_TITLE_POSITION = null;
    public static String STR_OPT_DISTRIB_POSITION_RANGEX = null;
    public static String STR_OPT_DISTRIB_POSITION_RANGEY = null;
    public static String STR_OPT_DISTRIB_TITLE_FIX = null;
    public static String STR_OPT_DISTRIB_FIX_NUMBER = null;
    public static String STR_OPT_DISTRIB_FIX_FLUX = null;
    public static String STR_OPT_DISTRIB_TITLE_FUNC = null;

    /**
     * Labels of the image options: the normalization settings, the observed zone's size in pixels
     * and pixel field in arcseconds, and the filter of the monochrome image.
     */
    public static String STR_OPT_IMAGE_NORM_DELTA = null;
    public static String STR_OPT_IMAGE_NORM_LOG = null;
    public static String STR_OPT_IMAGE_TITLE_ZONE = null;
    public static String STR_OPT_IMAGE_ZONE_SIZE = null;
    public static String STR_OPT_IMAGE_ZONE_RES = null;
    public static String STR_OPT_IMAGE_TITLE_COLOR_MONO = null;
    public static String STR_OPT_IMAGE_COLOR_FILTER_MONO = null;

    /**
     * Fills every text in French. The filter descriptions give the band and its centre
     * wavelength, as SimulationSpec defines them.
     */
    public static final void loadFrench()
    {
        STR_BTN_SHOW = "Ouvrir le simulateur";
        STR_SIMUL_FRAME_TITLE = "sos.project simulator v.1.005d";

        STR_OPT_FILTER_U_DESC = "U (365 nm)";
        STR_OPT_FILTER_B_DESC = "B (440 nm)";
        STR_OPT_FILTER_V_DESC = "V (525 nm)";
        STR_OPT_FILTER_R_DESC = "R (600 nm)";
        STR_OPT_FILTER_I_DESC = "I (770 nm)";
        // The escape gives the micro sign, and the decimal comma follows French usage in the
        // displayed text.
        STR_OPT_FILTER_SP11_DESC = "SP11 (42,5 \u00b5m)";
        STR_OPT_FILTER_SP12_DESC = "SP12 (79 \u00b5m)";
        STR_OPT_FILTER_SP13_DESC = "SP13 (153 \u00b5m)";
        STR_OPT_FILTER_SP31_DESC = "SP31 (32,5 \u00b5m)";
        STR_OPT_FILTER_SP32_DESC = "SP32 (50 \u00b5m)";
        STR_OPT_FILTER_SP33_DESC = "SP33 (80 \u00b5m)";
        STR_OPT_FILTER_SP34_DESC = "SP34 (150 \u00b5m)";
        STR_OPT_FILTER_SPTZ_DESC = "SPTZ (24 \u00b5m)";

        STR_TITLE_INFORMATIONS = "Informations";
        STR_TITLE_BACK_NOISE = "Bruit de fond";
        STR_TITLE_GAUSSIAN_NOISE = "Bruit gaussien";
        STR_TITLE_DISTRIBUTION_STATS = "Distribution des composants";
        // Accented letters are written as Unicode escapes, such as the one for e acute, so the
        // source file stays plain ASCII whatever encoding it is read with.
        STR_TITLE_INTENSITY_STATS = "Intensit\u00e9";
        STR_TITLE_GENERATE_OBJECTS = "G\u00e9n\u00e9ration des composants";
        STR_TITLE_MANAGE_OBJECTS = "Ajout de composants";
        STR_TITLE_NORMALIZATION = "Normalisation";
        STR_TITLE_PROPERTIES = "Propri\u00e9t\u00e9s de l'image";
        STR_TITLE_DISTRIB_FUNCS_MANAGER = "Fonctions de distribution";
        STR_TITLE_FILTERS_MANAGER = "Filtres";

        STR_OPT_DISTRIB_TITLE_POSITION = "Position";
        STR_OPT_DISTRIB_POSITION_RANGEX = "Plage en X (px)";
        STR_OPT_DISTRIB_POSITION_RANGEY = "Plage en Y (px)";
        STR_OPT_DISTRIB_TITLE_FIX = "Distribution fixe";
        STR_OPT_DISTRIB_FIX_NUMBER = "Nombre d'objets";
        STR_OPT_DISTRIB_FIX_FLUX = "Flux (Jy)";
        STR_OPT_DISTRIB_TITLE_FUNC = "Fonction de distribution";

        STR_OPT_IMAGE_NORM_DELTA = "Delta de normalisation";
        STR_OPT_IMAGE_NORM_LOG = "Puissance";
        STR_OPT_IMAGE_TITLE_ZONE = "Zone observ\u00e9e";
        STR_OPT_IMAGE_ZONE_SIZE = "Taille (px)";
        STR_OPT_IMAGE_ZONE_RES = "Champ du pixel (arcsec)";
        STR_OPT_IMAGE_TITLE_COLOR_MONO = "Image monochrome";
        STR_OPT_IMAGE_COLOR_FILTER_MONO = "Filtre";
    }
}
