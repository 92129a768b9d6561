package selveria.cfmu.map.model.airspace;

/**
 * IElementaryAirSpacePN: the common publish-subscribe property names for elementary airspace elements.
 * <p/>
 */
interface IElementaryAirSpacePN {

    /**
     * Property name published when the space blocks of an elementary airspace change.
     */
    String SPACE_BLOCKS_PN = "spaceBlocksPN";
}
