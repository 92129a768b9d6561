package selveria.cfmu.map.model.aerodrome;

/**
 * Interface for Aerodrome Property Names
 */
public interface IAerodromePN {

    /**
     * Property name used for position change events; updateFrom also fires it.
     */
    public static final String sLocationPN = "locationPN"; //$NON-NLS-1$

    public static final String sNamePN = "namePN"; //$NON-NLS-1$
}
