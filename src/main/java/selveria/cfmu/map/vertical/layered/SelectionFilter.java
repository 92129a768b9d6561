package selveria.cfmu.map.vertical.layered;

import selveria.cfmu.map.vertical.layer.VvLayer;

/**
 * filter used by <code>SelectionManager</code> to filter out unwanted selection(s).
 */
// tag::documentation[]
public class SelectionFilter {
    /**
     * Default filter: accepts the click when its y lies in the closed range [aMinY, aMaxY]; both
     * ends count as inside. Subclasses may also filter by layer or object.
     */
    public boolean shouldSelect(VvLayer aLayer,
                                Object aObject,
                                int aClickY,
                                int aMinY,
                                int aMaxY) {
        return aMinY <= aClickY && aClickY <= aMaxY;
    }
}
// end::documentation[]
