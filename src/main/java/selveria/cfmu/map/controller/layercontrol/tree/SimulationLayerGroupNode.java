/*
 * Splits simulation layer nodes into two lazily created subgroups by type: types 59 to 62 go to
 * the load group and 64 to 67 to the delay group. Any other type is silently ignored. Each
 * subgroup gets a listener that turns its property changes into child-order notifications on this
 * group.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SimulationLayerGroupNode extends DefaultLayerGroupNode {

    //
    // Private data
    //

    /** Group node for load layers */
    private LayerGroupNode loadGroupNode;

    /**
     * Counterpart of loadGroupNode for the delay types; it stays null until the first such node
     * arrives.
     */
    private LayerGroupNode delayGroupNode;

    ///////////////////////////////////////////////////////////////////
    //
    // Construction
    //
    ///////////////////////////////////////////////////////////////////

    public SimulationLayerGroupNode() {
        super(57);
    }

    @Override
    public void add(LayerControlNode aLayerNode) {
        switch (aLayerNode.getType()) {
            case 59:
            case 60:
            case 61:
            case 62:
                // The first node is put into the new subgroup before addChildNode attaches it, so
                // the subgroup is attached already holding one child; later nodes are added
                // directly.
                if (loadGroupNode == null) {
                    loadGroupNode =
                            new AtfcmSubLayerGroupNode(58);
                    loadGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
                    loadGroupNode.add(aLayerNode);
                    super.addChildNode(loadGroupNode, false);
                } else {
                    loadGroupNode.add(aLayerNode);
                }
                break;
            case 64:
            case 65:
            case 66:
            case 67:
                if (delayGroupNode == null) {
                    delayGroupNode =
                            new AtfcmSubLayerGroupNode(63);
                    delayGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
                    delayGroupNode.add(aLayerNode);
                    super.addChildNode(delayGroupNode, false);
                } else {
                    delayGroupNode.add(aLayerNode);
                }
                break;
            // Unlike the root's add, unsupported types are dropped here without logging.
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////
    // INNER CLASSES
    ///////////////////////////////////////////////////////////////////

    private class ChildPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            SimulationLayerGroupNode.this.childOrderChanged(); // changed, notify tree listeners
        }
    }

}
