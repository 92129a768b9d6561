package selveria.cfmu.map.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Factory class to centralize the definition of model references definitions (as they must be identical to ensure model
 * concatenation).
 */
public class ModelReferenceFactory {
    
    /**
     * Built once and shared so every geodetic model gets the same reference instance.
     */
    private static final ILcdModelReference WGS84 = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    
    /**
     * Constructor.
     * <p/>
     * This constructor is private as this a utility class.
     */
    private ModelReferenceFactory() {
    	super();
    }
    
    /**
     * Return the model reference used by geodetic models.
     * @return WGS84 model ref
     */
    public static ILcdModelReference createGeodeticModelReference() {
        // Always returns the same instance, never a fresh one.
        return WGS84;
    }
    
}
