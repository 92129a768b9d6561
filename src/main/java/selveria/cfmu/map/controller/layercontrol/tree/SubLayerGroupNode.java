package selveria.cfmu.map.controller.layercontrol.tree;

import selveria.cfmu.map.view.gxyview.layered.Layered;

/**
 * Layer group node that keeps a group type and the layered it belongs to.
 */
public class SubLayerGroupNode extends DefaultLayerGroupNode {

    //
    // Private data
    //

    private Enum groupType;

    /**
     * Both fields are set only in the constructor and have no setters.
     */
    private Layered layered;

    //
    // Public Methods
    //

    /**
     * @param nodeType the node type
     * @param groupType the group type
     * @param ordered whether the children are ordered
     * @param layered the layered of this group
     */
    public SubLayerGroupNode( int nodeType, Enum groupType, boolean ordered, Layered layered ) {
        // The ordered flag goes to the parent class and decides whether the children keep an
        // order.
        super( nodeType, ordered );

        this.groupType = groupType;
        this.layered = layered;
    }

    /**
     * @return - the groupType
     */
    public Enum getGroupType( ) {
        return groupType;
    }

    /**
     * @return - the layered
     */
    public Layered getLayered( ) {
        return layered;
    }

}
