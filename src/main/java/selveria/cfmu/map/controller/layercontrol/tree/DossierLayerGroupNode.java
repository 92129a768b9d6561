/*
 * Groups a dossier's flight trajectory layers under one sub-group per flight, and hands every
 * other node to the inherited group handling. add and remove test the node type against the same
 * nine trajectory types. A matching layer is filed under the SubLayerGroupNode that
 * flightGroupNodeMap holds for its Layered, and that group is created and registered the first
 * time its Layered is seen. The map and the child list change together: a group enters both when
 * it is created and leaves both when its FLIGHT_LAYERED node is removed. Reordering inside a
 * flight group is passed up through a listener that calls childOrderChanged.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * This node type combines the addition of dossier layers with grouping of trajectories.
 */
public class DossierLayerGroupNode extends DefaultLayerGroupNode {
// -------------------------------------------------------------------------------------------------------------------
//    Fields
// -------------------------------------------------------------------------------------------------------------------

    /** Map containing a mapping from Layered to LayerGroupNode. */
    private Map<Layered, LayerGroupNode> flightGroupNodeMap = new HashMap<Layered, LayerGroupNode>();

// -------------------------------------------------------------------------------------------------------------------
//    Constructors
// -------------------------------------------------------------------------------------------------------------------

    public DossierLayerGroupNode() {
        super(NodeType.DOSSIER_LAYERED);
    }

// -------------------------------------------------------------------------------------------------------------------
//    Overridden methods
// -------------------------------------------------------------------------------------------------------------------

    @Override
    public void add(LayerControlNode aLayerNode) {
        // These nine types are exactly the ones LayerNodeFactory assigns for a Layered of type 14
        // or 15, so every trajectory layer the factory builds is grouped by flight here. The
        // LayerNode test comes first, so the LayerNode cast below only sees LayerNode instances.
        if (aLayerNode instanceof LayerNode &&
                (aLayerNode.getType() == NodeType.ESTIMATED_FLIGHT_LAYER      ||
                 aLayerNode.getType() == NodeType.CALCULATED_FLIGHT_LAYER     ||
                 aLayerNode.getType() == NodeType.PROPOSED_FLIGHT_LAYER       ||
                 aLayerNode.getType() == NodeType.LATEST_FLIGHT_LAYER         ||
                 aLayerNode.getType() == NodeType.ROUTE_CATALOG_LAYER         ||
                 aLayerNode.getType() == NodeType.ALTERNATE_ROUTE_LAYER       ||
                 aLayerNode.getType() == NodeType.ACTUAL_FLIGHT_LAYER         ||
                 aLayerNode.getType() == NodeType.AO_ESTIMATED_FLIGHT_LAYER   ||
                 aLayerNode.getType() == NodeType.NM_ESTIMATED_FLIGHT_LAYER)
                ) {
            Layered layered =
                    ((EnvironmentObjectLayer) ((LayerNode) aLayerNode).getLayer()).getLayered();

            // The Layered is the HashMap key, so lookup relies on its equals and hashCode. For
            // example, an estimated layer and an actual layer with the same Layered land in one
            // group, and the first of them to arrive creates it.
            LayerGroupNode node = flightGroupNodeMap.get(layered);
            if (node == null) {
                // new flight
                node = new SubLayerGroupNode(NodeType.FLIGHT_LAYERED, EnvObjectType.FLIGHT, true, layered);
                // The listener is attached before the group becomes a child, so later reordering
                // inside this flight group reaches childOrderChanged of this node.
                node.addPropertyChangeListener(new ChildPropertyChangeListener());
                flightGroupNodeMap.put(layered, node);
                // layered type 15 is added in the alternative position
                addChildNode(node, layered.getType() == 15);
            }
            // The layer is added to its flight group before moveTop, so it is already among the
            // group's other trajectories when it is moved.
            node.add(aLayerNode);
            // actual and latest trajectories are kept on top of their flight group
            if (aLayerNode.getType() == NodeType.ACTUAL_FLIGHT_LAYER) {
                // Each call moves only the node just added, so the topmost of the actual and
                // latest layers is whichever came last: adding actual and then latest leaves
                // latest first.
                aLayerNode.moveTop();
            }
            if (aLayerNode.getType() == NodeType.LATEST_FLIGHT_LAYER) {
                aLayerNode.moveTop();
            }
        } else {
            super.add(aLayerNode);
        }
    }

    /**
     * remove mirrors add: a trajectory layer leaves its flight group, a FLIGHT_LAYERED group is
     * dropped as a whole, and anything else goes to the inherited removal.
     */
    @Override
    public void remove(LayerControlNode layerNode) {
        // Layer with a layered parent
        if (layerNode instanceof LayerNode && (
                layerNode.getType() == NodeType.ESTIMATED_FLIGHT_LAYER     ||
                layerNode.getType() == NodeType.CALCULATED_FLIGHT_LAYER    ||
                layerNode.getType() == NodeType.PROPOSED_FLIGHT_LAYER      ||
                layerNode.getType() == NodeType.LATEST_FLIGHT_LAYER        ||
                layerNode.getType() == NodeType.ROUTE_CATALOG_LAYER        ||
                layerNode.getType() == NodeType.ALTERNATE_ROUTE_LAYER      ||
                layerNode.getType() == NodeType.ACTUAL_FLIGHT_LAYER        ||
                layerNode.getType() == NodeType.AO_ESTIMATED_FLIGHT_LAYER  ||
                layerNode.getType() == NodeType.NM_ESTIMATED_FLIGHT_LAYER)) {
            // get layered object for this type of layer
            Layered layered = ((EnvironmentObjectLayer) ((LayerNode) layerNode).getLayer()).getLayered();
            // get flight group node for this flight layered
            LayerGroupNode node = flightGroupNodeMap.get(layered);
            // A layer whose Layered has no group is ignored. Emptying a group does not remove it;
            // only removing its FLIGHT_LAYERED node does.
            if (node != null) {
                // remove layer
                node.remove(layerNode);
            }
        }
        // Layered
        else if (layerNode instanceof SubLayerGroupNode && layerNode.getType() == NodeType.FLIGHT_LAYERED) {
            // get flight for this flight layergroup
            Layered layered = ((SubLayerGroupNode) layerNode).getLayered();
            // get flight group node for this flight layered
            LayerGroupNode node = flightGroupNodeMap.get(layered);

            // The map entry is cleared along with the child, so a later layer with the same
            // Layered creates a fresh group instead of reaching the detached one.
            if (node != null) {
                // remove layergroup
                flightGroupNodeMap.remove(layered);
                removeChildNode(node);
            }
        }
        // Layers with a normal parent
        else {
            super.remove(layerNode);
        }
    }

// -------------------------------------------------------------------------------------------------------------------
//    Inner types
// -------------------------------------------------------------------------------------------------------------------

    private class ChildPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Any property change from a flight group, whatever its name, is treated as a change
            // in child order.
            childOrderChanged();
        }
    }
}
