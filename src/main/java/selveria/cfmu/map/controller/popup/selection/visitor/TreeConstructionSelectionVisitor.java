/*
 * Builds a Swing tree of popup nodes from a map selection, walking the map, layered, layer and
 * sub-type selections from the top down. The outer visits set fields holding the current layered
 * type, layered node and layer node, and the inner visits read them. Nodes are attached only once
 * they have children, so empty layers, sub-types and groups leave no node. Elements under each
 * node are sorted with UniqueIdentifierComparator. Sector sub-types are split into CS and ES nodes
 * according to whether each airspace is elementary.
 */
package selveria.cfmu.map.controller.popup.selection.visitor;

import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.popup.menubuilder.UniqueIdentifierComparator;
import selveria.cfmu.map.controller.popup.nodes.ElementNode;
import selveria.cfmu.map.controller.popup.nodes.GroupNode;
import selveria.cfmu.map.controller.popup.nodes.LayerNode;
import selveria.cfmu.map.controller.popup.nodes.LayeredNode;
import selveria.cfmu.map.controller.popup.nodes.RootNode;
import selveria.cfmu.map.controller.popup.nodes.TypeNode;
import selveria.cfmu.map.controller.popup.selection.LayerSelection;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.controller.popup.selection.Selection;
import selveria.cfmu.map.controller.popup.selection.SubTypeSelection;
import selveria.cfmu.map.model.airspace.IAirSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeConstructionSelectionVisitor implements SelectionVisitor {

    /**
     * Parent for the layer nodes of the current layered selection. For layered type 5 it is the
     * root node itself.
     */
    private DefaultMutableTreeNode layeredNode;
    private int layeredType;
    /**
     * Parent for the sub-type and element nodes of the current layer. For ATFCM-group layered
     * types it is the layered node itself.
     */
    private DefaultMutableTreeNode layerNode;
    private RootNode rootNode;
    /**
     * Group nodes are created on first use and reused for all later layered selections of the same
     * kind.
     */
    private GroupNode atfcmNode;
    private GroupNode archiveNode;
    private GroupNode predictNode;
    private GroupNode simulationNode;
    private GroupNode ciamNode;

    public TreeConstructionSelectionVisitor(RootNode rootNode) {
        this.rootNode = rootNode;
    }

    public void visit(MapSelection aMapSelection) {
        Iterator layeredSelections = aMapSelection.getLayeredSelections();
        while (layeredSelections.hasNext()) {
            LayeredSelection layeredSelection = ((LayeredSelection) layeredSelections.next());
            layeredSelection.accept(this);
        }
    }

    public void visit(LayeredSelection aLayeredSelection) {
        // Empty layered selections are skipped before any field is changed.
        if (aLayeredSelection.size() == 0) {
            return;
        }

        layeredType = aLayeredSelection.getType();
        // Keeps the root node from being attached to itself, or to a group, when it stands in as
        // the layered node.
        boolean addToRoot;

        // layered type 5 gets no node of its own; its layers hang directly under the root
        if (layeredType == 5) {
            layeredNode = rootNode;
            addToRoot = false;
        } else {
            layeredNode = new LayeredNode(aLayeredSelection.getDescription(), layeredType);
            addToRoot = true;
        }

        Iterator layerSelections = aLayeredSelection.getLayerSelections();
        while (layerSelections.hasNext()) {
            LayerSelection layerSelection = (LayerSelection) layerSelections.next();
            layerSelection.accept(this);
        }

        // The layered node is attached only if at least one layer node was added to it. The group
        // checks run in order, so the first matching predicate wins.
        if (layeredNode.getChildCount() > 0 && addToRoot) {
            if (LayeredUtil.isAtfcm(layeredType)) {
                atfcmNode = buildGroupNode(atfcmNode, "ATFCM");
            } else if (LayeredUtil.isArchive(layeredType)) {
                archiveNode = buildGroupNode(archiveNode, "ARCHIVE");
            } else if (LayeredUtil.isPredict(layeredType)) {
                predictNode = buildGroupNode(predictNode, "PREDICT");
            } else if (LayeredUtil.isSimulation(layeredType)) {
                simulationNode = buildGroupNode(simulationNode, "SIMULATION");
            } else if (LayeredUtil.isCiam(layeredType)) {
                ciamNode = buildGroupNode(ciamNode, "CIAM");
            } else {
                rootNode.add(layeredNode);
            }
        }
    }

    /**
     * Adds the current layeredNode to the given group node. On the first call it creates the group
     * and appends it to the root. The caller keeps the returned node so later calls reuse it.
     */
    private GroupNode buildGroupNode(GroupNode groupNodeSFCT, String label) {
        if (groupNodeSFCT == null) {
            groupNodeSFCT = new GroupNode(label);
            rootNode.add(groupNodeSFCT);
        }
        groupNodeSFCT.add(layeredNode);
        return groupNodeSFCT;
    }

    public void visit(LayerSelection aLayerSelection) {

        // For ATFCM-group layered types no layer node is created, and sub-types write straight
        // into the layered node.
        if (displayLayerMenu()) {
            layerNode = new LayerNode(aLayerSelection.getDescription(), aLayerSelection.getLayer());
        } else {
            layerNode = layeredNode;
        }
        Iterator subTypeSelections = aLayerSelection.getSubTypeSelections();
        while (subTypeSelections.hasNext()) {
            SubTypeSelection subTypeSelection = (SubTypeSelection) subTypeSelections.next();
            subTypeSelection.accept(this);
        }

        // The default selection is visited after the sub-types, so its nodes follow theirs.
        aLayerSelection.getDefaultSelection().accept(this);
        // The layer node is added only when it is a separate node and has children. In the
        // ATFCM-group case it is the layered node itself and must not be added to itself.
        if (displayLayerMenu() && layerNode.getChildCount()>0) {
            layeredNode.add(layerNode);
        }
    }

    public void visit(SubTypeSelection aSubTypeSelection) {
        Enum subType = aSubTypeSelection.getSubType();

        // Null sub-types and ATFCM-group types put their elements straight into the layer node,
        // with no type node in between.
        if (subType == null || LayeredUtil.isAtfcmGroup(layeredType)) {
            addElements(aSubTypeSelection, layerNode);
        } else if (subType.equals(AirspaceType.SECTOR)) {
            TypeNode subTypeNode = new TypeNode(subType, "CS");
            addElements(aSubTypeSelection, subTypeNode, "CS");
            if (subTypeNode.getChildCount() > 0) {
                layerNode.add(subTypeNode);
            }
            subTypeNode = new TypeNode(subType, "ES");
            addElements(aSubTypeSelection, subTypeNode, "ES");
            if (subTypeNode.getChildCount() > 0) {
                layerNode.add(subTypeNode);
            }
        } else {
            TypeNode subTypeNode = new TypeNode(subType);
            addElements(aSubTypeSelection, subTypeNode);
            if (subTypeNode.getChildCount() > 0) {
                layerNode.add(subTypeNode);
            }
        }
    }

    /**
     * Adds one group node per non-empty grouped selection, then the default selection's elements
     * filtered by subMenuType. The filter applies to the default elements only, so each grouped
     * selection appears in full under both the CS and the ES node.
     */
    private static void addElements(SubTypeSelection aSubTypeSelection, DefaultMutableTreeNode aNode, String subMenuType) {
        Iterator groupedSelections = aSubTypeSelection.getSelections();
        while (groupedSelections.hasNext()) {
            Selection selection = (Selection) groupedSelections.next();
            if (selection.getSize() > 0) {
                GroupNode groupNode = new GroupNode(selection.getDescription());
                addElements(selection, groupNode);
                aNode.add(groupNode);
            }
        }
        addElements(aSubTypeSelection.getDefaultSelection(), aNode, subMenuType);
    }

    /**
     * Same as the three-argument form, but the default elements are not filtered.
     */
    private static void addElements(SubTypeSelection aSubTypeSelection, DefaultMutableTreeNode aNode) {
        Iterator groupedSelections = aSubTypeSelection.getSelections();
        while (groupedSelections.hasNext()) {
            Selection selection = (Selection) groupedSelections.next();
            if (selection.getSize() > 0) {
                GroupNode groupNode = new GroupNode(selection.getDescription());
                addElements(selection, groupNode);
                aNode.add(groupNode);
            }
        }
        addElements(aSubTypeSelection.getDefaultSelection(), aNode);
    }

    /**
     * Copies the elements into a list and sorts them before adding one ElementNode each. The tree
     * order therefore comes from the comparator, not from the selection's iteration order.
     */
    private static void addElements(Selection selection, DefaultMutableTreeNode node) {
        Iterator<Object> elements = selection.getElements();
        List<Object> objectList = new ArrayList<Object>();
        while (elements.hasNext()) {
            objectList.add(elements.next());
        }
        Collections.sort(objectList, new UniqueIdentifierComparator());
        for (int i = 0; i < objectList.size(); i++) {
            Object element = objectList.get(i);
            ElementNode elementNode = new ElementNode(element);
            node.add(elementNode);
        }
    }

    /**
     * Like the two-argument form, except that an element is added only if verifySpecialisation
     * accepts it for the given specialisation.
     */
    private static void addElements(Selection aSelection, DefaultMutableTreeNode aNode, String specialisation) {
        Iterator<Object> elements = aSelection.getElements();
        List<Object> objectList = new ArrayList<Object>();
        while (elements.hasNext()) {
            objectList.add(elements.next());
        }
        Collections.sort(objectList, new UniqueIdentifierComparator());
        for (int i = 0; i < objectList.size(); i++) {
            Object element = objectList.get(i);
            if (verifySpecialisation(specialisation, element)) {
                ElementNode elementNode = new ElementNode(element);
                aNode.add(elementNode);
            }
        }
    }

    /**
     * Null, or any value other than CS and ES, accepts every element. CS accepts airspaces that
     * are not elementary and ES accepts elementary ones, and both reject objects that are not
     * IAirSpace. For example, a non-elementary IAirSpace passes CS and fails ES.
     */
    private static boolean verifySpecialisation(final String subMenuType, final Object object) {
        if (subMenuType == null) {
            return true;
        } else if (subMenuType.equals("CS")) {
            return object instanceof IAirSpace && !((IAirSpace) object).isElementaryAirSpace();
        } else if (subMenuType.equals("ES")) {
            return object instanceof IAirSpace && ((IAirSpace) object).isElementaryAirSpace();
        } else {
            return true;
        }
    }

    private boolean displayLayerMenu() {
        return !LayeredUtil.isAtfcmGroup(layeredType);
    }

}
