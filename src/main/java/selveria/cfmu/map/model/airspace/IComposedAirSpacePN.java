package selveria.cfmu.map.model.airspace;

/**
 * IComposedAirSpacePN: the common publish-subscribe property names for composed airspace elements.
 * <p/>
 */
interface IComposedAirSpacePN {

    /**
     * Property name published when the elements of a composed airspace change.
     */
    String ELEMENTS_PN = "elementsPN";
}
