/*
 * Acts as the root of the layer-control tree. Incoming leaf nodes are routed by type into at most
 * four lazily created group nodes (flight, dossier, reference and ATFCM), plus a single grid
 * holder. The groups are kept in groupNodes, which the move methods reorder, while the tree reads
 * childNodes through getChildAt and getChildCount. reorganiseLayerHolders rebuilds childNodes from
 * groupNodes, appends the grid holder last and fires childOrderChanged. It runs after every add
 * and after every move that groupNodes accepts. Property changes from any group are forwarded the
 * same way through the shared listener.
 */
package selveria.cfmu.map.vertical.layercontrol.tree;

import selveria.cfmu.map.controller.layercontrol.tree.AbstractLayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.DefaultLayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNodeChilderen;
import selveria.cfmu.map.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Root group node for managing the grid, the map layer groups (reference/atfcm/dossier) and the flight group layer.
 * 
 */
public class VvRootLayerGroupNode extends AbstractLayerGroupNode {
	private final static Logger LOG = new Logger(VvRootLayerGroupNode.class);

	/**
	 * A derived list rebuilt by reorganiseLayerHolders, so changes made to it elsewhere last only
	 * until the next rebuild.
	 */
	private List<LayerControlNode> childNodes;

    private LayerGroupNode flightLayerHolderGroup;
    private LayerGroupNode dossierLayerHolderGroup;
    private LayerGroupNode referenceLayerHolderGroup;
    private LayerGroupNode atfcmLayerHolderGroup;

	/**
	 * Holds the group nodes in display order and decides which moves are allowed. The grid holder
	 * is never put into it.
	 */
	private LayerGroupNodeChilderen groupNodes;

	/**
	 * Only one grid holder is kept; a second GRID_LAYER add replaces the first. Because it stays
	 * out of groupNodes, the move methods cannot move it.
	 */
	private LayerControlNode fGridLayerHolder;
    /**
     * Shared by all four group nodes, so any of them can trigger a child-order refresh of the
     * root.
     */
    PropertyChangeListener listener = new MyPropertyChangeListener();

    private class MyPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            childOrderChanged();
        }
    }

    public VvRootLayerGroupNode() {
		super(VvNodeType.MAP_LAYERED);
		// Both lists start empty, so getChildCount returns 0 until the first add.
		childNodes = new ArrayList<LayerControlNode>();
		groupNodes = new LayerGroupNodeChilderen();
	}

	@Override
	public LayerControlNode getChildAt(final int aIndex) {
		return childNodes.get(aIndex);
	}

	@Override
	public int getChildCount() {
		return childNodes.size();
	}

	@Override
	public void remove(final LayerControlNode aLayerHolder) {
		childNodes.remove(aLayerHolder);
	}

	@Override
	public void add(final LayerControlNode aLayerNode) {
		switch (aLayerNode.getType()) {
            case VvNodeType.GRID_LAYER:
                fGridLayerHolder = aLayerNode;
                fGridLayerHolder.setParent(this);
                break;
            case VvNodeType.ATFCM_LOAD_AS_LAYER:
            case VvNodeType.ATFCM_LOAD_AD_LAYER:
            case VvNodeType.ATFCM_LOAD_PT_LAYER:
            case VvNodeType.ATFCM_LOAD_AZ_LAYER:
            case VvNodeType.ATFCM_DELAY_AS_LAYER:
            case VvNodeType.ATFCM_DELAY_AD_LAYER:
            case VvNodeType.ATFCM_DELAY_PT_LAYER:
            case VvNodeType.ATFCM_DELAY_AZ_LAYER:
                // The group gets its parent and the listener and is registered in groupNodes once,
                // before the first layer is passed on. Later ATFCM layers skip straight to add.
                if (atfcmLayerHolderGroup == null) {
                    atfcmLayerHolderGroup = new AtfcmLayerGroupNode();
                    atfcmLayerHolderGroup.setParent(this);
                    atfcmLayerHolderGroup.addPropertyChangeListener(listener);
                    groupNodes.addNode(atfcmLayerHolderGroup);
                }
                atfcmLayerHolderGroup.add(aLayerNode);
                break;
            case VvNodeType.FLIGHT_LAYER:
                if (flightLayerHolderGroup == null) {
                    flightLayerHolderGroup = new DefaultLayerGroupNode(VvNodeType.FLIGHT_LAYERED);
                    flightLayerHolderGroup.setParent(this);
                    flightLayerHolderGroup.addPropertyChangeListener(listener);
                    // The flight group is the only one inserted with addNodeAsFirst; the other
                    // groups use addNode.
                    groupNodes.addNodeAsFirst(flightLayerHolderGroup);
                }
                flightLayerHolderGroup.add(aLayerNode);
                break;
            case VvNodeType.DOSSIER_LAYER_AS:
                if (dossierLayerHolderGroup == null) {
                    dossierLayerHolderGroup = new DefaultLayerGroupNode(VvNodeType.DOSSIER_LAYERED);
                    dossierLayerHolderGroup.setParent(this);
                    dossierLayerHolderGroup.addPropertyChangeListener(listener);
                    groupNodes.addNode(dossierLayerHolderGroup);
                }
                dossierLayerHolderGroup.add(aLayerNode);
                break;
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
            case VvNodeType.REFERENCE_LAYER_AS_AOP:
            case VvNodeType.REFERENCE_LAYER_AS_AOI:
            case VvNodeType.REFERENCE_LAYER_AS_ERAS:
            case VvNodeType.REFERENCE_LAYER_AS_CRAS:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AUA:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CLUSTER:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AUAG:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_SECTOR:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_ES:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CS:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_IR:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_RSA:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_NAS:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AREA:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_REGION:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_RSA_G:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AOP:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_AOI:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_ERAS:
            case VvNodeType.REFERENCE_LAYER_ACTIVE_AS_CRAS:
            case VvNodeType.REFERENCE_LAYER_RT_PLANNED:
            case VvNodeType.REFERENCE_LAYER_RT_ALTERNATE:
            case VvNodeType.REFERENCE_LAYER_RS_PT:
            case VvNodeType.REFERENCE_LAYER_RS_AF:
            case VvNodeType.REFERENCE_LAYER_RS_D:
            case VvNodeType.REFERENCE_LAYER_RS_HS:
            case VvNodeType.REFERENCE_LAYER_RS_T:
            case VvNodeType.REFERENCE_LAYER_RS_SC:
            case VvNodeType.REFERENCE_LAYER_RS_F:
                // All these types are handed to ReferenceLayerGroupNode, which does its own
                // sorting into sub-groups.
                if (referenceLayerHolderGroup == null) {
                    referenceLayerHolderGroup = new ReferenceLayerGroupNode();
                    referenceLayerHolderGroup.setParent(this);
                    referenceLayerHolderGroup.addPropertyChangeListener(listener);
                    groupNodes.addNode(referenceLayerHolderGroup);
                }
                referenceLayerHolderGroup.add(aLayerNode);
                break;
            // Everything else, including UNDEFINED from VvLayerNodeFactory, is logged and not
            // attached, but the rebuild below still runs.
            default:
                LOG.warn("Unsupported layerholder being added to root layer [" + aLayerNode + "] layer type [" + aLayerNode.getType() + "]");
                break;
        }
        // Rebuilding on every add keeps childNodes in step with groupNodes and the grid holder,
        // and fires one childOrderChanged per add.
        reorganiseLayerHolders();
		
	}

	@Override
	public boolean canMoveDown(final LayerControlNode aChild) {
		// A child that is not a LayerGroupNode is refused before groupNodes is consulted.
		return aChild instanceof LayerGroupNode && groupNodes.canMoveDown(aChild);
	}

	@Override
	public boolean canMoveUp(final LayerControlNode aChild) {
		return aChild instanceof LayerGroupNode && groupNodes.canMoveUp(aChild);
	}

	@Override
	public void moveBottom(final LayerControlNode aChild) {
		// only allow manipulating the individual group nodes and not e grid
		// layerholder
		if (groupNodes.moveBottom(aChild)) {
			reorganiseLayerHolders();
		}
	}

	@Override
	public void moveDown(final LayerControlNode aChild) {
		// only allow manipulating the individual group nodes and not e grid
		// layerholder
		if (groupNodes.moveDown(aChild)) {
			reorganiseLayerHolders();
		}
	}

	@Override
	public void moveTop(final LayerControlNode aChild) {
		// only allow manipulating the individual group nodes and not e grid
		// layerholder
		if (groupNodes.moveTop(aChild)) {
			reorganiseLayerHolders();
		}
	}

	@Override
	public void moveUp(final LayerControlNode aChild) {
		// only allow manipulating the individual group nodes and not e grid
		// layerholder
		if (groupNodes.moveUp(aChild)) {
			reorganiseLayerHolders();
		}
	}

	/** reorganise the whole tree order */
	private void reorganiseLayerHolders() {
		// Clearing first makes the list reflect only the current groupNodes and grid holder. For
		// example, groupNodes holding [A, B] plus a grid holder gives [A, B, grid], whenever the
		// grid was added.
		childNodes.clear();

		// add all group nodes first, the grid layer last
		for (int i = 0; i < groupNodes.size(); i++) {
			childNodes.add(groupNodes.getNode(i));
		}
		// With no grid holder yet, only the groups are listed.
		if (fGridLayerHolder != null) {
			childNodes.add(fGridLayerHolder);
		}
		// send a change event to update the jtree with the new ordering
		childOrderChanged();
	}
}
