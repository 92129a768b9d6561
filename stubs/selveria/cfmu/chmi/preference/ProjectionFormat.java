package selveria.cfmu.chmi.preference;

/**
 * Stand-in for the air-traffic host's projection choice format (the projection names of the map preferences): only the members the map plug-in calls.
 */
public final class ProjectionFormat extends StringToObjectFormat {

    private static final long serialVersionUID = 1L;

    /** The values are the plug-in's projection names (its ProjectionCollection keys). */
    public static final String EQUIDISTANT_CYLINDRICAL = "Basic";
    public static final String MERCATOR = "Mercator";
    public static final String LAMBERT_CONFORMAL = "LambertConformal";
    public static final String STEREOGRAPHIC = "Stereographic";

    private static final ProjectionFormat SHARED_INSTANCE = new ProjectionFormat();

    private ProjectionFormat() {
        super(new String[]{"Equidistant cylindrical", "Mercator", "Lambert conformal", "Stereographic"},
              new Object[]{EQUIDISTANT_CYLINDRICAL, MERCATOR, LAMBERT_CONFORMAL, STEREOGRAPHIC});
    }

    public static ProjectionFormat getSharedInstance() {
        return SHARED_INSTANCE;
    }
}
