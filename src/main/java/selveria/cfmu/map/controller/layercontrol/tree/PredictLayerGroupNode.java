/*
 * Collects predict load and delay layers into two sub-groups created on demand, one of type
 * PREDICT_LOAD_LAYERED and one of type PREDICT_DELAY_LAYERED. Each sub-group is created, given a
 * listener and its first layer, and then attached as a child. Later layers of the same family go
 * straight into the existing sub-group. Order changes inside either sub-group are reported through
 * childOrderChanged.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This node type combines the addition of predict layers with grouping of load and delay.
 */
class PredictLayerGroupNode extends DefaultLayerGroupNode {

// -------------------------------------------------------------------------------------------------------------------
//    Fields
// -------------------------------------------------------------------------------------------------------------------
    private LayerGroupNode loadGroupNode;
    /**
     * Both fields stay null until the first layer of their family arrives and are never reset
     * here, so at most one load group and one delay group are created.
     */
    private LayerGroupNode delayGroupNode;


// -------------------------------------------------------------------------------------------------------------------
//    Constructors
// -------------------------------------------------------------------------------------------------------------------
    public PredictLayerGroupNode() {
        super(NodeType.PREDICT_LAYERED);
    }

// -------------------------------------------------------------------------------------------------------------------
//    Overridden methods
// -------------------------------------------------------------------------------------------------------------------

    @Override
    public void add(LayerControlNode aLayerNode) {
        // A node type outside these eight predict load and delay codes matches no case and is not
        // added anywhere, not even through the inherited add.
        switch (aLayerNode.getType()) {
            case NodeType.PREDICT_LOAD_AD_LAYER:
            case NodeType.PREDICT_LOAD_PT_LAYER:
            case NodeType.PREDICT_LOAD_AZ_LAYER:
            case NodeType.PREDICT_LOAD_AS_LAYER:
                if (loadGroupNode == null) {
                    loadGroupNode = new AtfcmSubLayerGroupNode(NodeType.PREDICT_LOAD_LAYERED);
                    loadGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
                    loadGroupNode.add(aLayerNode);
                    super.addChildNode(loadGroupNode, false);
                } else {
                    loadGroupNode.add(aLayerNode);
                }
                break;
            case NodeType.PREDICT_DELAY_AD_LAYER:
            case NodeType.PREDICT_DELAY_PT_LAYER:
            case NodeType.PREDICT_DELAY_AZ_LAYER:
            case NodeType.PREDICT_DELAY_AS_LAYER:
                if (delayGroupNode == null) {
                    delayGroupNode = new AtfcmSubLayerGroupNode(NodeType.PREDICT_DELAY_LAYERED);
                    delayGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
                    delayGroupNode.add(aLayerNode);
                    super.addChildNode(delayGroupNode, false);
                } else {
                    delayGroupNode.add(aLayerNode);
                }
                break;
        }
    }

// -------------------------------------------------------------------------------------------------------------------
//    Inner types
// -------------------------------------------------------------------------------------------------------------------

    private class ChildPropertyChangeListener implements PropertyChangeListener {
        /**
         * Any property change from a sub-group, whatever its name, is taken as a reordering of its
         * children.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            childOrderChanged();
        }
    }

}
