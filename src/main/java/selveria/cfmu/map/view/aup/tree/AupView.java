/*
 * Shows the AUPs of an AupManager as a Swing tree: a root, one node per AUP, then Airspaces and
 * Routes group nodes holding one object node per airspace or route, sorted by the two comparators.
 * Manager events, main map origin and scale changes, map context changes and a preference toggle
 * all lead to rebuildUI or addToUI, which share the root node and the onlyShowVisibleOnMap flag.
 * When that flag is set, the lists are cut down to objects inside the main map's visible area. A
 * button-1 press with one selected node selects the matching object on the map through TreeUtil.
 * The tree stays empty until setAupManager is called, and clean releases the preference listener.
 */
package selveria.cfmu.map.view.aup.tree;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.aup.Aup;
import selveria.cfmu.map.model.aup.AupManager;
import selveria.cfmu.map.model.aup.AupManagerEvent;
import selveria.cfmu.map.model.aup.AupManagerListener;
import selveria.cfmu.map.model.id.IExtendedUnique;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.tree.TreeCustomizer;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.aup.AupVisibilityManager;
import selveria.cfmu.map.view.features.MapDateTimeFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * Receives manager events through managerChanged once setAupManager has registered it as a
 * listener.
 */
public class AupView extends JPanel implements AupManagerListener {

    private static final long serialVersionUID = 2350451084717793738L;

    /**
     * Null until setAupManager is called; with no manager, rebuildUI leaves the root with no AUP
     * children.
     */
    private AupManager aupManager;

    private AupRouteComparator routeComparator = new AupRouteComparator();
    private AupAirspaceComparator airspaceComparator = new AupAirspaceComparator();

    /**
     * The JTree model uses this root, and rebuildUI and addToUI clear and refill its children.
     */
    private AupRootNode rootNode = new AupRootNode();
    private JTree proxyTree;
    private TreeCellRenderer proxyTreeRenderer = new MyTreeCellRenderer();
    private TreeCustomizer treeCustomizer = new TreeCustomizer();
    /**
     * Shared with the TreeCustomizer and the JTree; rebuildUI calls its cleanup before the old
     * nodes are thrown away.
     */
    private AupNodeComponentProvider nodeComponentProvider;
    private Map map;
    private TPreferencePropertyListenerManager preferencePropertyListenerManager;
    /**
     * Mirrors the OnlyShowVisibleAupPartsInTab preference; when true, getAirspaces and getRoutes
     * filter by the visible area, and origin, scale and context changes rebuild the tree.
     */
    private boolean onlyShowVisibleOnMap;

    public AupView(Map map) {
        this.map = map;
        this.nodeComponentProvider = new AupNodeComponentProvider(new AupVisibilityManager(map));
        // build and customize TreeCustomizer
        this.proxyTree = new JTree(rootNode);
        this.proxyTree.addMouseListener(new RightButtonClickListener());
        // The provider, the cell renderer and the TreeCustomizer all work on this one JTree
        // instance.
        nodeComponentProvider.setProxyTree(this.proxyTree);
        this.proxyTree.setCellRenderer(proxyTreeRenderer);
        treeCustomizer.setJTree(this.proxyTree);
        treeCustomizer.setComponentProvider(nodeComponentProvider);
        setLayout(new BorderLayout());
        // The left pane is the customizer column at 30 pixels; divider size 0 and resize weight 0
        // give all extra width to the tree, and one-touch expansion is off.
        JSplitPane treePanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        treePanel.setLeftComponent(treeCustomizer);
        treePanel.setRightComponent(proxyTree);
        treePanel.setDividerLocation(30);
        treePanel.setResizeWeight(0);
        treePanel.setOneTouchExpandable(false);
        treePanel.setDividerSize(0);
        add(BorderLayout.CENTER, new JScrollPane(treePanel));

        // make sure the list is updated when the map context changes or the visible
        // part on the map changes
        map.getMainMap().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent aEvent) {
                // Only origin and scale changes alter which objects lie in the visible area, so
                // other properties are ignored; with the filter off, the tree does not depend on
                // the view.
                if ("worldOrigin".equals(aEvent.getPropertyName()) || "scale".equals(aEvent.getPropertyName())) {
                    if (onlyShowVisibleOnMap) {
                        rebuildUI();
                    }
                }
            }
        });

        map.getMapContext().addMapContextListener(new MapContextListener() {
            @Override
            public void mapContextChanged(MapContextEvent aEvent) {
                // The rebuild runs as a task on the default TTaskExecutor and reads the flag when
                // the task runs, not when the event arrives.
                TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
                    @Override
                    public void execute() {
                        if (onlyShowVisibleOnMap) {
                            rebuildUI();
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "Rebuild UI";
                    }
                });
            }
        });

        preferencePropertyListenerManager = new TPreferencePropertyListenerManager();
        preferencePropertyListenerManager.registerPreferencePropertyListener(new PreferenceListener() {
            public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {
                // Matched by id prefix; the value is read again from PreferenceService instead of
                // using newValue, and the tree is rebuilt even if the flag did not change.
                if (id.getId().startsWith("chmi.map.general.onlyshowvisibleauppartsintab")) {
                    onlyShowVisibleOnMap = PreferenceService.getValue(MapPreferences.OnlyShowVisibleAupPartsInTab);
                    rebuildUI();
                }
            }
        });
        // The initial value is read after the listeners are registered; nothing is built here,
        // because the tree is filled only once setAupManager calls rebuildUI.
        onlyShowVisibleOnMap = PreferenceService.getValue(MapPreferences.OnlyShowVisibleAupPartsInTab);
    }

    public void clean() {
        // Releases the preference listener that was registered through this manager in the
        // constructor.
        preferencePropertyListenerManager.clean();
    }

    /**
     * Picks the label text by node type, lets DefaultTreeCellRenderer build the label, then
     * replaces its icon and font.
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = -286133128703570734L;
        private MapDateTimeFormat format = new MapDateTimeFormat("yyyy/MM/dd HH:mm");
        private Icon fLayersIcon = new TLcdSWIcon(new TLcdGUIIcon((short) 63));
        private Font fNormalFont;
        private Font fBoldFont;

        public MyTreeCellRenderer() {
            JLabel label = new JLabel();
            // The bold font is derived from a plain JLabel's default font, so bold and normal rows
            // share the same size.
            fBoldFont = label.getFont().deriveFont(Font.BOLD);
            fNormalFont = label.getFont();
        }

        private String getAupLabel(Aup aup) {
            // Builds the AUP name followed by its period start and end in the pattern above, for
            // example name A gives A (start - end).
            return aup.getName() + " (" + format.format(aup.getPeriod().getStart()) + " - " + format.format(aup.getPeriod().getEnd()) + ")";
        }

        private String getLabel(Object userObject) {
            // Extended objects start from their internal id string, which is replaced by the
            // business id lookup when they are also IUnique; non-empty extra info is appended, so
            // ABC with extra X gives ABC (X).
            if (userObject instanceof IExtendedUnique) {
                IExtendedUnique xtended = (IExtendedUnique) userObject;
                String bid = xtended.getSystemId().getInternalId().toString();
                if (userObject instanceof IUnique) {
                    bid = findBidForUid(((IUnique) userObject).getSystemId());
                }
                String extraInfo = xtended.getExtraInfo();
                if (extraInfo == null || extraInfo.length() == 0) {
                    return bid;
                } else {
                    return bid + " (" + extraInfo + ")";
                }
            } else if (userObject instanceof IUnique) {
                return findBidForUid(((IUnique) userObject).getSystemId());
            }
            return "Unknown";
        }

        private String findBidForUid(IUniqueIdentifier id) {
            // A null id fails at once with NullPointerException rather than during the scan.
            if (id == null) {
                throw new NullPointerException("ID null.");
            }
            Enum objectType = id.getObjectType();
            // Searches every type in the group of the id's object type, because the object may
            // live in the model of a sibling type.
            Enum[] layerTypes = TypeUtil.getTypesOfGroup(TypeUtil.getGroupType(objectType));
            // scan all layer types of the current type group.
            for (int typeIndex = 0; typeIndex < layerTypes.length; typeIndex++) {
                // Uses the same layered index 13 that the click listener passes to TreeUtil, so
                // labels and selection search the same models; dynamic models are searched through
                // their static part.
                IEnvironmentModel model = map.getModel(layerTypes[typeIndex], 13);
                if (model != null) { // if there is a layer for that
                    // objectType
                    if (model instanceof IDynamicModel) {
                        // search the object in the static part.
                        model = ((IDynamicModel) model).getStaticModel();
                    }
                    Object object = null;
                    // iterate and test all the objects of the layer
                    for (Enumeration enumeration = model.elements(); enumeration.hasMoreElements();) {
                        // get current object
                        object = enumeration.nextElement();
                        // if the uid of the new object matches search one:
                        if (object instanceof IUnique && id.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                            // we found the object: return its business id,
                            // points also show their old DBE point id if it differs.
                            if (objectType.equals(EnvObjectType.POINT)) {
                                // Points show the business id plus the old DBE point id when the
                                // two differ, so ABC with old id XYZ gives ABC(XYZ), with no
                                // space, unlike getLabel.
                                String bid = ((IEnvironmentObject) object).getBusinessId();
                                String oldDBEPointId = ((ISignificantPoint) object).getOldDBEPointId();
                                if (bid.equals(oldDBEPointId)) {
                                    return bid;
                                } else {
                                    return bid + "(" + oldDBEPointId + ")";
                                }
                            }
                            return ((IEnvironmentObject) object).getBusinessId();
                        }
                    }
                }
            }
            // Falls back to the identifier's own string when no model holds a matching internal
            // id.
            return id.toString();
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object renderValue = null;
            // Every node must implement NodeType or this cast throws ClassCastException.
            switch (((NodeType) value).getType()) {
                case NodeType.ROOT:
                    renderValue = "AUP/UUP";
                    break;
                case NodeType.AUP:
                    AupNode aupNode = (AupNode) value;
                    renderValue = getAupLabel(aupNode.getAup());
                    break;
                case NodeType.AIRSPACE:
                    renderValue = "Airspaces";
                    break;
                case NodeType.ROUTE:
                    renderValue = "Routes";
                    break;
                case NodeType.OBJECT:
                    ObjectNode objectNode = (ObjectNode) value;
                    renderValue = getLabel(objectNode.getObject());
                    break;
                default:
                    break;
            }
            // The chosen text goes to the default renderer, which applies selection colours and
            // its default icons.
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, renderValue, sel, expanded, leaf, row, hasFocus);
            // The second switch replaces those default icons: only the root keeps an icon, and
            // group rows are bold while object rows fall to the default case with the normal font.
            switch (((NodeType) value).getType()) {
                case NodeType.ROOT:
                    label.setIcon(fLayersIcon);
                    label.setFont(fBoldFont);
                    break;
                case NodeType.AUP:
                    label.setIcon(null);
                    label.setFont(fBoldFont);
                    break;
                case NodeType.AIRSPACE:
                    label.setIcon(null);
                    label.setFont(fBoldFont);
                    break;
                case NodeType.ROUTE:
                    label.setIcon(null);
                    label.setFont(fBoldFont);
                    break;
                default:
                    label.setIcon(null);
                    label.setFont(fNormalFont);
            }
            return label;
        }
    }

    /**
     * Private class to handle button 1 clicks on the tree:
     * it selects the object of the selected tree node on the map.
     */
    private class RightButtonClickListener extends MouseAdapter {

        /**
         * Every press clears the map selection first; only a button-1 press with exactly one
         * selected node passes that node's user object to TreeUtil.
         */
        public void mousePressed(MouseEvent ev) {

            super.mousePressed(ev);
            // Without a map there is nothing to deselect or select, so the press is ignored.
            if (map == null) {
                return;
            }
            // unselect all objects on map
            map.getSelectAction().deSelectAll();
            if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0 // if it is a button 1 click
                    && //and a selection has been done on Tree :
                    proxyTree.getSelectionCount() > 0) {
                List<Object> matchingObjects = new ArrayList<Object>();
                if (proxyTree.getSelectionCount() == 1) {
                    // Select on Map
                    Object userObject = ((DefaultMutableTreeNode) proxyTree.getSelectionPath().getLastPathComponent()).getUserObject();
                    TreeUtil.findIdForObjectAndSelectObject(userObject, matchingObjects, map, 13);
                }

            }
        }

        public void mouseReleased(MouseEvent event) {
            if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                map.getSelectAction().deSelectAll();
            }
        }
    }

    /**
     * Rebuilds the whole tree from the manager's current AUP list; it is used for full refreshes
     * and for every filter-related change.
     */
    private void rebuildUI() {
        // clear up
        this.nodeComponentProvider.cleanup();
        // The children are dropped without model events; the single nodeStructureChanged after the
        // loop tells the model.
        this.rootNode.removeAllChildren();
        // rebuild structure
        if (aupManager != null) {
            for (Aup aup : aupManager.getAups()) {
                // fireEvents is false so the loop does not notify and expand once per AUP.
                addToUI(aup, false);
            }
        }
        ((DefaultTreeModel) this.proxyTree.getModel()).nodeStructureChanged(this.rootNode);
        // A structure change on the root drops the expansion state below it, so every row is
        // expanded again.
        expandAll();
    }

    private void addToUI(Aup aup, boolean fireEvents) {
        AupNode aupNode = new AupNode(aup);
        this.rootNode.add(aupNode);
        // The group node is created when the AUP's full list is non-empty; with the filter on, it
        // can end up with no children if none of its objects are visible.
        if (!aup.getAirspaces().isEmpty()) {
            AirspaceNode airspaceNode = new AirspaceNode();
            aupNode.add(airspaceNode);
            Collection<IAirSpace> airspaces = getAirspaces(aup);
            // Sorting happens only when the collection is a List; other collections keep their
            // iteration order.
            if (airspaces instanceof List) {
                Collections.sort((List) airspaces, this.airspaceComparator);
            }
            for (IAirSpace airspace : airspaces) {
                ObjectNode node = new ObjectNode(airspace);
                airspaceNode.add(node);
            }
        }

        if (!aup.getRoutes().isEmpty()) {
            RouteNode routeNode = new RouteNode();
            aupNode.add(routeNode);
            Collection<IRoute> routes = getRoutes(aup);
            if (routes instanceof List) {
                Collections.sort((List) routes, this.routeComparator);
            }
            for (IRoute route : routes) {
                ObjectNode node = new ObjectNode(route);
                routeNode.add(node);
            }
        }
        // True only when managerChanged adds a single AUP; the whole root is then notified and
        // expanded.
        if (fireEvents) {
            ((DefaultTreeModel) this.proxyTree.getModel()).nodeStructureChanged(this.rootNode);
            expandAll();
        }
    }

    private Collection<IAirSpace> getAirspaces(Aup aup) {
        if (this.onlyShowVisibleOnMap) {
            // Covers the whole main map component from its origin, so an 800 by 600 view gives
            // bounds 0, 0, 800, 600.
            Rectangle r = new Rectangle(0, 0);
            r.width = map.getMainMap().getWidth();
            r.height = map.getMainMap().getHeight();
            return AupViewUtil.getVisibleAirspaces(aup, r, map);
        } else {
            return aup.getAirspaces();
        }
    }

    private Collection<IRoute> getRoutes(Aup aup) {
        if (this.onlyShowVisibleOnMap) {
            Rectangle r = new Rectangle(0, 0);
            r.width = map.getMainMap().getWidth();
            r.height = map.getMainMap().getHeight();
            return AupViewUtil.getVisibleRoutes(aup, r, map);
        } else {
            return aup.getRoutes();
        }
    }

    /**
     * Expanding a row adds rows below it, so the count is re-read after each step; with a root and
     * two AUPs the count starts at 3 and grows as each AUP opens its group rows, which are then
     * expanded too.
     */
    private void expandAll() {
        int total = this.proxyTree.getRowCount();
        for (int i = 0; i < total; i++, total = this.proxyTree.getRowCount()) {
            this.proxyTree.expandRow(i);
        }
    }

    @Override
    public void managerChanged(AupManagerEvent event) {
        // Type 1 appends the event's AUP after the existing AUP nodes, type 2 rebuilds everything,
        // and any other type is ignored.
        if (event.getType() == 1) {
            addToUI(event.getAup(), true);
        } else if (event.getType() == 2) {
            rebuildUI();
        }
    }

    public void setAupManager(AupManager aupManager) {
        // Detaches from the previous manager so its events no longer reach this view.
        if (this.aupManager != null) {
            this.aupManager.removeListener(this);
        }
        this.aupManager = aupManager;
        if (this.aupManager != null) {
            this.aupManager.addListener(this);
        }
        // Rebuilds even for a null manager, which leaves only the root.
        rebuildUI();
    }
}
