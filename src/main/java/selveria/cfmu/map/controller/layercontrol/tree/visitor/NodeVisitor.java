package selveria.cfmu.map.controller.layercontrol.tree.visitor;

import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;

/**
 * This class defines the interface for the visitors of the layers.
 */
public interface NodeVisitor {

    // Interface methods:
    void visit(LayerGroupNode aLayerHolderGroup);
    /**
     * Called by LayerNode.accept for leaf nodes; the group overload above is called for group
     * nodes.
     */
    void visit(LayerNode aLayerHolder);
}
