package selveria.cfmu.map.model.airspace;

/**
 * IConfigurableAirSpacePN: the common publish-subscribe property names for airspace configuration business
 * elements.
 * <p/>
 */
interface IConfigurableAirSpacePN {

    /**
     * Property name published when the configurations of an airspace change.
     */
    String CONFIGURATIONS_PN = "configurationsPN";
}
