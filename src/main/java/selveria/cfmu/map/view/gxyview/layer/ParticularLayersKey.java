package selveria.cfmu.map.view.gxyview.layer;

/**
 * Key reserved for particular layers
 */
public class ParticularLayersKey {

    /**
     * Key used to store the countriesLayer
     */
    public static final ParticularLayersKey COUNTRIES_LAYER = new ParticularLayersKey();

    /**
     * Key used to store the Point layer used to represent the ifps reference
     */
    public static final ParticularLayersKey IFPS_REFERENCE = new ParticularLayersKey();

    /**
     * Private constructor: only the two constants exist and keys are compared by identity.
     */
    private ParticularLayersKey() {
    }
}
