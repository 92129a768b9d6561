/*
 * Builds the top level of the layer-control tree by routing each added node, according to its
 * integer type, either into a lazily created holder group or into one of four single-slot holder
 * fields. The holder groups keep their relative order in groupNodes. childNodes is a flat list
 * rebuilt by sortChildNodes after every add and every successful move: the geometry holder comes
 * first, then the groups, then the ifps, grid and countries holders. getChildAt and getChildCount
 * read only that rebuilt list. Property changes from any holder group are passed on as child-order
 * notifications through an inner listener.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The RootLayerGroupNode is responsible for gathering the layers of
 * the different group-type nodes.
 */
public class RootLayerGroupNode extends AbstractLayerGroupNode {

    /**
     * Used only to log the rejection of unsupported node types in add.
     */
    private static final Logger LOG = new Logger(RootLayerGroupNode.class);

    /**
     * Flat view served by getChildAt and getChildCount. Only sortChildNodes changes it, by
     * clearing and refilling it, so it reflects the state at the last add or successful move.
     */
    private List<LayerControlNode> childNodes;

    /**
     * Holds only the holder groups, in their display order. The move methods act on this list, and
     * sortChildNodes copies it into childNodes.
     */
    private LayerGroupNodeChilderen groupNodes;

    // The different holder groups for the layers.

    private LayerGroupNode previewLayerHolderGroup;

    /**
     * Shared by add and remove; it stays null until the first dossier-type node arrives.
     */
    private LayerGroupNode dossierLayerHolderGroup;

    private LayerGroupNode aupLayerHolderGroup;

    private LayerGroupNode referenceLayerHolderGroup;

    private LayerGroupNode atfcmLayerHolderGroup;

    private LayerGroupNode archiveLayerHolderGroup;

    private LayerGroupNode predictLayerHolderGroup;

    private LayerGroupNode simulationLayerHolderGroup;

    // Only one of each can be part of the root, therefore don't use groups.
    private LayerControlNode ifpsLayerHolder;

    private LayerControlNode gridLayerHolder;

    private LayerControlNode countriesLayerHolder;

    private LayerControlNode geometryLayerHolder;

    /** Constructor: Initialization. */
    public RootLayerGroupNode() {
        super(28);
        // Both lists start empty, so getChildCount returns 0 until a node is added.
        childNodes = new ArrayList<LayerControlNode>();
        groupNodes = new LayerGroupNodeChilderen();
    }

    public LayerControlNode getChildAt(int aIndex) {
        // The index refers to the list as last built by sortChildNodes; an out-of-range index
        // makes ArrayList throw IndexOutOfBoundsException.
        return childNodes.get(aIndex);
    }

    public int getChildCount() {
        return childNodes.size();
    }

    /**
     * The opposite of add.
     *
     * @param layerNode the node to remove
     */
    public void remove(LayerControlNode layerNode) {
        // Only the types that add routes to the dossier group are handled. Every other type,
        // including single holders and the other groups' types, is ignored here.
        switch (layerNode.getType()) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 70:
            case 71:
            case 72:
                // The null check is needed because no dossier group exists until add first sees
                // one of these types.
                if (dossierLayerHolderGroup != null) {
                    dossierLayerHolderGroup.remove(layerNode);
                }
                break;
            default:
                // do nothing
                break;
        }

        // Listeners are notified even when nothing was removed. childNodes is not rebuilt here, so
        // the dossier group itself stays listed as a child.
        childOrderChanged(); // changed, notify tree listeners
    }

    /**
     * Assigns the given layer node to its specific group.
     *
     * @param aLayerNode to be added
     */
    public void add(LayerControlNode aLayerNode) {
        // Each type maps to exactly one destination. For example, a type-13 node lands in the
        // dossier group, creating it on first use, while a type-7 node replaces whatever grid
        // holder was stored before.
        switch (aLayerNode.getType()) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 70:
            case 71:
            case 72:
                // The listener, parent link and position in groupNodes are set once, when the
                // group is first needed; later nodes of these types go straight to the existing
                // group.
                if (dossierLayerHolderGroup == null) {
                    dossierLayerHolderGroup = new DossierLayerGroupNode();
                    dossierLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    dossierLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(dossierLayerHolderGroup); // above
                }
                dossierLayerHolderGroup.add(aLayerNode);
                break;
            case 3:
                if (referenceLayerHolderGroup == null) {
                    referenceLayerHolderGroup =
                            new DefaultLayerGroupNode(4);
                    referenceLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    referenceLayerHolderGroup.setParent(this);
                    // Unlike the other groups, the reference group is added with addNode rather
                    // than addNodeAsFirst, matching the "below" comment.
                    groupNodes.addNode(referenceLayerHolderGroup); // below
                }
                referenceLayerHolderGroup.add(aLayerNode);
                break;
            case 6:
                // A second type-6 node overwrites the field, so only the latest one is listed by
                // sortChildNodes; the earlier node keeps its parent link to this root.
                ifpsLayerHolder = aLayerNode;
                ifpsLayerHolder.setParent(this);
                break;
            case 7:
                gridLayerHolder = aLayerNode;
                gridLayerHolder.setParent(this);
                break;
            case 8:
                countriesLayerHolder = aLayerNode;
                countriesLayerHolder.setParent(this);
                break;
            case 9:
                geometryLayerHolder = aLayerNode;
                geometryLayerHolder.setParent(this);
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 32:
                if (atfcmLayerHolderGroup == null) {
                    atfcmLayerHolderGroup = new AtfcmLayerGroupNode();
                    atfcmLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    atfcmLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(atfcmLayerHolderGroup); // above
                }
                atfcmLayerHolderGroup.add(aLayerNode);
                break;
            case 31:
                if (previewLayerHolderGroup == null) {
                    previewLayerHolderGroup =
                            new DefaultLayerGroupNode(30);
                    previewLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    previewLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(previewLayerHolderGroup); // above
                }
                previewLayerHolderGroup.add(aLayerNode);
                break;
            case 37:
            case 38:
            case 39:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
                if (archiveLayerHolderGroup == null) {
                    archiveLayerHolderGroup = new ArchiveLayerGroupNode();
                    archiveLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    archiveLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(archiveLayerHolderGroup); // above
                }
                archiveLayerHolderGroup.add(aLayerNode);
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 53:
            case 54:
            case 55:
            case 56:
                if (predictLayerHolderGroup == null) {
                    predictLayerHolderGroup = new PredictLayerGroupNode();
                    predictLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    predictLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(predictLayerHolderGroup); // above
                }
                predictLayerHolderGroup.add(aLayerNode);
                break;
            case 59:
            case 60:
            case 61:
            case 62:
            case 64:
            case 65:
            case 66:
            case 67:
                if (simulationLayerHolderGroup == null) {
                    simulationLayerHolderGroup = new SimulationLayerGroupNode();
                    simulationLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    simulationLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(simulationLayerHolderGroup); // above
                }
                simulationLayerHolderGroup.add(aLayerNode);
                break;
            case 68:
                if (aupLayerHolderGroup == null) {
                    aupLayerHolderGroup = new AupLayerGroupNode();
                    aupLayerHolderGroup.addPropertyChangeListener(new MyPropertyChangeListener());
                    aupLayerHolderGroup.setParent(this);
                    groupNodes.addNodeAsFirst(aupLayerHolderGroup); // above
                }
                aupLayerHolderGroup.add(aLayerNode);
                break;
            // Unknown types are logged and otherwise dropped, but childNodes is still rebuilt
            // below.
            default:
                // Only these can be part of the root, please see above.
                // Otherwise some new root type is added.
                if (LOG.isEnabledFor(LoggerLevel.ERROR)) {
                    LOG.error("Unsupported layerholder " +
                        "being added to root layer [" + aLayerNode + "] layer type ["
                            + aLayerNode.getType() + "]");
                }
                break;
        }
        // Runs after every add, including ignored ones, so the single holders keep their fixed
        // positions around the groups.
        sortChildNodes();
    }

    public boolean canMoveDown(LayerControlNode aChild) {
        // Single holders can never move, because they are not LayerGroupNode instances and are
        // never placed in groupNodes.
        return aChild instanceof LayerGroupNode && groupNodes.canMoveDown(aChild); // group
    }

    public boolean canMoveUp(LayerControlNode aChild) {
        return aChild instanceof LayerGroupNode && groupNodes.canMoveUp(aChild); // group
    }

    /**
     * In each move method, the list is rebuilt and listeners are notified only when groupNodes
     * reports that it actually moved the node.
     */
    public void moveBottom(LayerControlNode aChild) {
        if (groupNodes.moveBottom(aChild)) { // group
            sortChildNodes();
        }
    }

    public void moveDown(LayerControlNode aChild) {
        if (groupNodes.moveDown(aChild)) { // group
            sortChildNodes();
        }
    }

    public void moveTop(LayerControlNode aChild) {
        if (groupNodes.moveTop(aChild)) { // group
            sortChildNodes();
        }
    }

    public void moveUp(LayerControlNode aChild) {
        if (groupNodes.moveUp(aChild)) { // group
            sortChildNodes();
        }
    }

    /**
     * Order the layers correctly. The holder groups have already been sorted but
     * the geometry, ifps, grid and country layers must be added as well.
     */
    private void sortChildNodes() {
        // Example: with a geometry holder, two groups and a grid holder set, the result is
        // geometry, group 0, group 1, grid, giving a child count of 4.
        childNodes.clear();

        if (geometryLayerHolder != null) {
            childNodes.add(geometryLayerHolder);
        }
        for (int i = 0; i < groupNodes.size(); i++) {
            childNodes.add(groupNodes.getNode(i));
        }
        if (ifpsLayerHolder != null) {
            childNodes.add(ifpsLayerHolder);
        }
        if (gridLayerHolder != null) {
            childNodes.add(gridLayerHolder);
        }
        if (countriesLayerHolder != null) {
            childNodes.add(countriesLayerHolder);
        }
        // Notifies after the rebuild, so listeners read the new order through getChildAt.
        childOrderChanged();
    }

    /**
     * One instance is attached to each holder group when it is created. It passes any property
     * change on as a child-order notification without rebuilding childNodes.
     */
    private class MyPropertyChangeListener implements PropertyChangeListener {
        /** Notifies the tree listeners that the child order changed. */
        public void propertyChange(PropertyChangeEvent evt) {
            childOrderChanged();
        }
    }

}
