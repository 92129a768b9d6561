package selveria.cfmu.map.controller.layercontrol.tree;

/**
 * A tree leaf that wraps a single map layer.
 */
public interface LayerNode extends LayerControlNode {

// -------------------------------------------------------------------------------------------------------------------
//    Public methods
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Return the layer associated with this node.
     * 
     * @return the layer
     */
    public Object getLayer();

}
