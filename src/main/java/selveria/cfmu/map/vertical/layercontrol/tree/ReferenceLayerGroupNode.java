/*
 * Sorts reference layer nodes into at most five sub-groups by node type: plain AS types, active AS
 * types, planned route, alternate route and RS types. A sub-group is a DefaultLayerGroupNode built
 * on the first matching add. It is given the shared listener, seeded with that node and then
 * passed to addChildNode on this node. Its field keeps it for later adds of the same kind. All
 * sub-groups forward their property changes as a child-order change on this node. Types not listed
 * in the switch are dropped without a message.
 */
package selveria.cfmu.map.vertical.layercontrol.tree;

import selveria.cfmu.map.controller.layercontrol.tree.DefaultLayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Group node holding the reference layers, grouped per reference layer kind.
 */
class ReferenceLayerGroupNode extends DefaultLayerGroupNode {
    /**
     * Each field stays null until the first node of its kind arrives. A non-null value means the
     * sub-group has already been passed to addChildNode, so it must not be attached again.
     */
    private LayerGroupNode asGroupNode;
    private LayerGroupNode activeAsGroupNode;
    private LayerGroupNode plannedRtGroupNode;
    private LayerGroupNode allRtGroupNode;
    private LayerGroupNode rsGroupNode;

    /**
     * One listener instance is registered on each sub-group created in add, so all of them report
     * through the same childOrderChanged call.
     */
    PropertyChangeListener listener = new MyPropertyChangeListener();

    private class MyPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            childOrderChanged();
        }
    }

    public ReferenceLayerGroupNode() {
        super(VvNodeType.REFERENCE_LAYERED);
    }

    @Override
    public void add(LayerControlNode aLayerNode) {
        // Every branch follows the same order: create the group, register the listener, add the
        // first node, then attach the group. For example, a SECTOR node first creates asGroupNode
        // with type REFERENCE_LAYERED_AS, and a later CLUSTER node is added to that same group.
        switch (aLayerNode.getType()) {
            case VvNodeType.REFERENCE_LAYER_AS_AUA:
            case VvNodeType.REFERENCE_LAYER_AS_CLUSTER:
            case VvNodeType.REFERENCE_LAYER_AS_AUAG:
            case VvNodeType.REFERENCE_LAYER_AS_SECTOR:
            case VvNodeType.REFERENCE_LAYER_AS_ES:
            case VvNodeType.REFERENCE_LAYER_AS_CS:
            case VvNodeType.REFERENCE_LAYER_AS_IR:
            case VvNodeType.REFERENCE_LAYER_AS_RSA:
            case VvNodeType.REFERENCE_LAYER_AS_NAS:
            case VvNodeType.REFERENCE_LAYER_AS_AREA:
            case VvNodeType.REFERENCE_LAYER_AS_REGION:
            case VvNodeType.REFERENCE_LAYER_AS_RSA_G:
            case VvNodeType.REFERENCE_LAYER_AS_ERAS:
            case VvNodeType.REFERENCE_LAYER_AS_CRAS:
                if (asGroupNode == null) {
                    asGroupNode = new DefaultLayerGroupNode(VvNodeType.REFERENCE_LAYERED_AS);
                    asGroupNode.addPropertyChangeListener(listener);
                    asGroupNode.add(aLayerNode);
                    super.addChildNode(asGroupNode, true);
                } else {
                    asGroupNode.add(aLayerNode);
                }
                break;
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AUA:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CLUSTER:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AUAG:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_SECTOR:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_IR:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_RSA:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_NAS:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AREA:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_REGION:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_RSA_G:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_ERAS:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CRAS:
                if (activeAsGroupNode == null) {
                    activeAsGroupNode = new DefaultLayerGroupNode(VvNodeType.REFERENCE_LAYERED_ACTIVE_AS);
                    activeAsGroupNode.addPropertyChangeListener(listener);
                    activeAsGroupNode.add(aLayerNode);
                    super.addChildNode(activeAsGroupNode, true);
                } else {
                    activeAsGroupNode.add(aLayerNode);
                }
                break;
            // Planned and alternate route nodes go to two separate groups even though both groups
            // are created with the same REFERENCE_LAYERED_RT type. They are therefore told apart
            // by field, not by the group's type.
            case VvNodeType.REFERENCE_LAYER_RT_PLANNED:
                if (plannedRtGroupNode == null) {
                    plannedRtGroupNode = new DefaultLayerGroupNode(VvNodeType.REFERENCE_LAYERED_RT);
                    plannedRtGroupNode.addPropertyChangeListener(listener);
                    plannedRtGroupNode.add(aLayerNode);
                    // Both route groups are attached with false, while the AS, active AS and RS
                    // groups pass true.
                    super.addChildNode(plannedRtGroupNode, false);
                } else {
                    plannedRtGroupNode.add(aLayerNode);
                }
                break;
            case VvNodeType.REFERENCE_LAYER_RT_ALTERNATE:
                if (allRtGroupNode == null) {
                    allRtGroupNode = new DefaultLayerGroupNode(VvNodeType.REFERENCE_LAYERED_RT);
                    allRtGroupNode.addPropertyChangeListener(listener);
                    allRtGroupNode.add(aLayerNode);
                    super.addChildNode(allRtGroupNode, false);
                } else {
                    allRtGroupNode.add(aLayerNode);
                }
                break;
            case VvNodeType.REFERENCE_LAYER_RS_PT:
            case VvNodeType.REFERENCE_LAYER_RS_AF:
            case VvNodeType.REFERENCE_LAYER_RS_D:
            case VvNodeType.REFERENCE_LAYER_RS_HS:
            case VvNodeType.REFERENCE_LAYER_RS_T:
            case VvNodeType.REFERENCE_LAYER_RS_SC:
            case VvNodeType.REFERENCE_LAYER_RS_F:
                if (rsGroupNode == null) {
                    rsGroupNode = new DefaultLayerGroupNode(VvNodeType.REFERENCE_LAYERED_RS);
                    rsGroupNode.addPropertyChangeListener(listener);
                    rsGroupNode.add(aLayerNode);
                    super.addChildNode(rsGroupNode, true);
                } else {
                    rsGroupNode.add(aLayerNode);
                }
                break;

            // Any type not listed above, including UNDEFINED, ends here and is not added to any
            // group.
            default:
                break;
        }
    }
}
