package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionSupport;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p> Provides a tree that can be used for browsing and selecting VPF data. The root of the tree is
 * either a {@link TLcdVPFDatabase} (see {@link #setDatabase(TLcdVPFDatabase)}) or a {@link
 * TLcdVPFDatabaseGroup} (see {@link #setDatabaseGroup(TLcdVPFDatabaseGroup)}). When the {@link
 * #setHideDatabaseStructure(boolean) hideDatabaseStructure} property is <code>true</code> (which is
 * the default value) a database group only shows its coverages, merged by name, without the
 * databases and libraries they came from. </p>
 * <p/>
 * <p> Every node in the tree has a check box. Selected feature classes are reported through the
 * {@link ILcdSelection} interface. Double clicking a database, library, coverage or feature class
 * node fires a <code>VPFEvent</code> carrying the VPF object of that node to each registered {@link
 * VPFCallback}. </p>
 * <p/>
 * <p> Icons for the feature class nodes are obtained from the {@link #getIconProvider() icon
 * provider}. The client program needs to call {@link #refreshIcon(TLcdVPFFeatureClass)} or {@link
 * #refreshAllIcons()} whenever these icons change. </p>
 */
class DatabaseTree extends JTree implements ILcdSelection {

    /**
     * Null when nothing is shown; otherwise a DatabaseNode, DatabaseGroupNode or
     * MergedDatabaseGroupNode, which the lookup methods tell apart with instanceof.
     */
    private BaseTreeNode rootNode;

    private boolean preloadTree = false;
    private boolean hideDatabaseStructure = true;

    private VPFIconProvider iconProvider;

    /**
     * Whenever an event is generated in the tree then the {@link #fireTreeEvent(java.lang.Object)
     * fireTreeEvent} method will process the event and pass it to each of these listeners.
     */
    private Vector treeNodeListeners = new Vector();

    /**
     * Whenever an event is fired in the class then the event id will be incremented so that the next
     * event will have a unique identifier.
     */
    private int eventCount;

    private TLcdSelectionSupport selectionSupport = new TLcdSelectionSupport(this);

    /**
     * Keys look like SETTINGS_PREFIX + "3.path.1": the index of a saved feature class, then the
     * depth of a path element.
     */
    private static final String SETTINGS_PREFIX = "TLcyVPFDecoderAddOn.settings.selection.";

    public DatabaseTree() {
        this(null, null);
    }

    /**
     * Creates a new tree object for the given database. The database can be <code>null</code>.
     */
    public DatabaseTree(TLcdVPFDatabase aDatabase) {
        this(aDatabase, null);
    }

    /**
     * Creates a new tree object for the given database. For each <code>TLcdVPFFeatureClass</code> in
     * the given <code>aFeatureClassSelection</code> its leaf in the tree will be selected.
     * <p/>
     * Then it fires a notification to the assigned <code>ILcdSelectionListeners</code>. <p/> Both
     * the <code>aDatabase</code> and <code>aFeatureClassSelection</code> can be <code>null</code>. In
     * this case the behaviour will be the same as the constructor with no parameters.
     *
     * @param aDatabase           the database to show.
     * @param aFeatureClassSelection the feature classes to select.
     */
    public DatabaseTree(TLcdVPFDatabase aDatabase,
                        TLcdVPFFeatureClass[] aFeatureClassSelection) {
        initialize();
        if (aDatabase != null) {
            setDatabase(aDatabase);
        }
        // The selection is applied after setDatabase, because setDatabase clears the selection
        // support. Each feature class must exist in the tree, so a non-null selection needs a
        // non-null database.
        if (aFeatureClassSelection != null) {
            for (int i = 0; i < aFeatureClassSelection.length; i++) {
                selectObject(aFeatureClassSelection[i], true, 1);
            }
            // Collected changes are fired once, after all feature classes have been selected.
            fireCollectedSelectionChanges();
        }
    }

    /**
     * Returns the database group associated with this tree. Returns <code>null</code> when no database
     * group has been selected.
     */
    public TLcdVPFDatabaseGroup getDatabaseGroup() {
        if (rootNode instanceof DatabaseGroupNode) {
            return ((DatabaseGroupNode) rootNode).getDatabaseGroup();
        } else if (rootNode instanceof MergedDatabaseGroupNode) {
            return ((MergedDatabaseGroupNode) rootNode).getDatabaseGroup();
        } else {
            return null;
        }
    }

    /**
     * Shows the database group object in the tree, replacing the currently shown database or database
     * group. The selection will be cleared. <p/>When the {@link #setHideDatabaseStructure(boolean)
     * hideDatabaseStructure} property is <code>true</code>, the database structure will be merged into
     * the selection of <code>TLcdVPFCoverage</code> objects directly as the children of the database
     * group object. In that case <code>null</code> is allowed as database group, and an empty tree is
     * made.
     *
     * @param aVPFDatabaseGroup the database group to show
     */
    public void setDatabaseGroup(TLcdVPFDatabaseGroup aVPFDatabaseGroup) {
        // Clearing first drops the selections that belonged to the replaced tree, whose nodes are
        // discarded with the old model.
        selectionSupport.clearSelection(0);
        if (hideDatabaseStructure) {
            // hideDatabaseStructure is read only here, so changing it later does not restructure a
            // tree already shown. A null group is handled only by the merged node;
            // DatabaseGroupNode reads its group as soon as its children load.
            rootNode = new MergedDatabaseGroupNode(aVPFDatabaseGroup, null);
        } else {
            rootNode = new DatabaseGroupNode(aVPFDatabaseGroup, null);
        }
        this.setModel(new DefaultTreeModel(rootNode));
        // With preloading, every database, library and coverage is read now instead of on
        // expansion.
        if (preloadTree) {
            loadAllChildren(rootNode);
        }
    }

    /**
     * Shows the given database. The currently shown database group will be removed. The selection will
     * be cleared.
     *
     * @param aVPFDatabase the database to show.
     */
    public void setDatabase(TLcdVPFDatabase aVPFDatabase) {
        selectionSupport.clearSelection(0);
        if (aVPFDatabase == null) {
            rootNode = null;
            // A null model leaves the tree empty. No feature class can be found in this state, so
            // refreshIcon and selectObject have no node to work on.
            this.setModel(null);
        } else {
            rootNode = new DatabaseNode(aVPFDatabase, null);
            this.setModel(new DefaultTreeModel(rootNode));
            if (preloadTree) {
                loadAllChildren(rootNode);
            }
        }
    }

    /**
     * Returns the database associated with this tree. Returns <code>null</code> when no database has
     * been selected.
     */
    public TLcdVPFDatabase getDatabase() {
        if (rootNode instanceof DatabaseNode) {
            return ((DatabaseNode) rootNode).getDatabase();
        } else {
            return null;
        }
    }

    /**
     * Determines whether a new database or database group will be thoroughly scanned. If
     * <code>true</code>, then it will be entirely scanned when it is added to the tree. If
     * <code>false</code>, then only the visited nodes (which will be expanded by the user) will be
     * scanned. The default value is <code>false</code>.
     */
    public void setPreloadDatabaseTree(boolean aPreloadTree) {
        preloadTree = aPreloadTree;
    }

    /**
     * Returns whether a new database group will be thoroughly scanned. See the {@link
     * #setPreloadDatabaseTree(boolean) preloadDatabaseTree} property for more information.
     */
    public boolean isPreloadDatabaseTree() {
        return preloadTree;
    }

    /**
     * Determines whether the structure of each VPF database will be hidden. If <code>true</code>, then
     * the structure of the database will be merged into the selection of <code>TLcdVPFCoverage</code>
     * objects directly as the children of the database group object. If <code>
     * false</code>, then this merging will not be executed: the structure will be reflected in the
     * tree. The default value is <code>true</code>.
     */
    public void setHideDatabaseStructure(boolean aHideDatabaseStructure) {
        hideDatabaseStructure = aHideDatabaseStructure;
    }

    /**
     * Returns the value of the {@link #setHideDatabaseStructure(boolean) hideDatabaseStructure}
     * property.
     */
    public boolean isHideDatabaseStructure() {
        return hideDatabaseStructure;
    }

    /**
     * Adds a listener to this tree. For each node that's opened in the tree (by double mouse click)
     * an event will be fired.
     */
    public void addTreeNodeListener(VPFCallback aTreeNodeListener) {
        treeNodeListeners.addElement(aTreeNodeListener);
    }

    /**
     * Removes a listener from this tree. Does nothing if the object wasn't in the list of listeners.
     */
    public void removeTreeNodeListener(VPFCallback aTreeNodeListener) {
        treeNodeListeners.removeElement(aTreeNodeListener);
    }

    /**
     * Returns the icon provider that's used in this tree.
     */
    public VPFIconProvider getIconProvider() {
        return iconProvider;
    }

    /**
     * Sets the icon provider that needs to be used in this tree. When the icon provider is set to
     * <code>null</code> then no icons will be shown.
     */
    public void setIconProvider(VPFIconProvider aIconProvider) {
        iconProvider = aIconProvider;
    }

    /**
     * <p> Reloads the icon associated with the given <code>TLcdVPFFeatureClass</code>. Essentially,
     * after this method is called a new icon will be obtained from the icon provider. </p>
     * <p/>
     * <p> Note that the client program which uses this <code>DatabaseTree</code> is responsible for
     * calling this method whenever the icon has changed in the icon provider. If there's something
     * wrong with the synchronisation between the icons in the client program and the nodes in the
     * tree, then the {@link #refreshAllIcons()} method can be used instead. </p>
     */
    public void refreshIcon(TLcdVPFFeatureClass aFeatureClass) {
        // The feature class must have a node in the current tree, because the lookup result is
        // used without a null check.
        FeatureClassNode node = findFeatureClassNode(aFeatureClass);
        if (iconProvider != null) {
            node.setIcon(iconProvider.getIcon(aFeatureClass));
        } else {
            node.setIcon(null);
        }
        ((DefaultTreeModel) getModel()).nodeChanged(node);
    }

    /**
     * Refreshes the icon for each feature class node which is shown in this tree. This method should
     * be called when the icon provider has changed for this tree. Note that the client program which
     * uses this <code>DatabaseTree</code> is responsible for calling this method, unless the {@link
     * #refreshIcon(TLcdVPFFeatureClass)} method is used instead, which calls the icon provider for
     * only one icon. The standard value for the icon provider is <code>null</code>, which means that
     * no icons will be shown.
     */
    public void refreshAllIcons() {
        // Only children of currently expanded coverage nodes are refreshed. Feature class nodes
        // under collapsed coverages keep the icon they got when created or last refreshed.
        Vector feature_class_nodes = getExpandedLeafNodes();
        for (int i = 0; i < feature_class_nodes.size(); i++) {
            refreshIcon(((FeatureClassNode) feature_class_nodes.get(i)).getFeatureClass());
        }
    }

    @Override
    public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
        selectionSupport.addSelectionListener(aSelectionListener);
    }

    public boolean isSelected(Object aObject) {
        return selectionSupport.isSelected(aObject);
    }

    @Override
    public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
        selectionSupport.removeSelectionListener(aSelectionListener);
    }

    @Override
    public Enumeration selectedObjects() {
        return selectionSupport.selectedObjects();
    }

    public void selectObject(Object aObject,
                             boolean aSelected,
                             int aDispatchEventMode) {
        // The object must be a TLcdVPFFeatureClass present in the current tree. aDispatchEventMode
        // is not used here; the node always forwards mode 0 to the selection support.
        FeatureClassNode node = findFeatureClassNode((TLcdVPFFeatureClass) aObject);
        node.setSelected(aSelected);
        this.expandPath(new TreePath(node.getPath()));
    }

    public void fireCollectedSelectionChanges() {
        selectionSupport.fireCollectedSelectionChanges();
    }

    /**
     * Initializes this <code>DatabaseTree</code> object.
     */
    private void initialize() {
        // The default JTree constructor installs a sample model. Setting null leaves the tree
        // empty until a database or group is set.
        this.setModel(null);
        this.setEditable(false);

        this.setCellRenderer(new SelectionCellRenderer());
        this.addMouseListener(new CheckBoxMouseListener());
    }

    /**
     * Returns the preferred size of the database tree.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Only the width gets a lower bound of 200; the height stays as JTree computes it.
        size.width = Math.max(size.width, 200);
        return size;
    }

    /**
     * Finds the feature class node that corresponds to the given <code>TLcdVPFFeatureClass</code>.
     */
    private FeatureClassNode findFeatureClassNode(TLcdVPFFeatureClass aFeatureClass) {
        if (rootNode instanceof DatabaseGroupNode) {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                // The group's children are DatabaseNodes. Searching them loads the libraries and
                // coverages of each database visited.
                FeatureClassNode node = findFeatureClassNodeInDatabase((DatabaseNode) rootNode.getChildAt(i), aFeatureClass);
                if (node != null) {
                    return node;
                }
            }
            return null;
        } else if (rootNode instanceof DatabaseNode) {
            return findFeatureClassNodeInDatabase((DatabaseNode) rootNode, aFeatureClass);
        } else if (rootNode instanceof MergedDatabaseGroupNode) {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                // In merged mode only the coverage and feature class names count. Every equally
                // named feature class from any database in the group maps to the one merged node.
                FeatureClassNode node = findFeatureClassNodeInCoverage((MergedCoverageNode) rootNode.getChildAt(i), aFeatureClass);
                if (node != null) {
                    return node;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Finds the feature class node that corresponds to the given <code>TLcdVPFFeatureClass</code>
     * within the given databaseNode.
     */
    private FeatureClassNode findFeatureClassNodeInDatabase(DatabaseNode aDatabaseNode, TLcdVPFFeatureClass aFeatureClass) {
        TLcdVPFCoverage coverage = aFeatureClass.getCoverage();
        TLcdVPFLibrary library = coverage.getLibrary();
        TLcdVPFDatabase database = library.getDatabase();
        // Matching goes by database path name, then library name, coverage name and feature class
        // name, not by object identity. A different instance with the same names therefore finds
        // the same node.
        if (aDatabaseNode.getDatabase().getPathName().equals(database.getPathName())) {
            for (int i = 0; i < aDatabaseNode.getChildCount(); i++) {
                LibraryNode library_node = (LibraryNode) aDatabaseNode.getChildAt(i);
                if (library_node.getLibrary().getName().equals(library.getName())) {
                    for (int j = 0; j < library_node.getChildCount(); j++) {
                        CoverageNode coverage_node = (CoverageNode) library_node.getChildAt(j);
                        FeatureClassNode node = findFeatureClassNodeInCoverage(coverage_node, aFeatureClass);
                        if (node != null) {
                            return node;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the feature class node that corresponds to the given <code>TLcdVPFFeatureClass</code>
     * within the given coverage node.
     */
    private FeatureClassNode findFeatureClassNodeInCoverage(CoverageNode aCoverageNode, TLcdVPFFeatureClass aFeatureClass) {
        TLcdVPFCoverage coverage = aFeatureClass.getCoverage();
        if (aCoverageNode.getCoverage().getName().equals(coverage.getName())) {
            for (int k = 0; k < aCoverageNode.getChildCount(); k++) {
                FeatureClassNode feature_class_node = (FeatureClassNode) aCoverageNode.getChildAt(k);
                if (feature_class_node.getFeatureClass().getName().equals(aFeatureClass.getName())) {
                    return feature_class_node;
                }
            }
        }
        return null;
    }

    /**
     * Returns all currently shown feature class nodes, i.e. all those feature class nodes which are a
     * child of a currently expanded coverage node. Returns an empty vector when the <code>rootNode</code>
     * is <code>null</code>.
     */
    private Vector getExpandedLeafNodes() {
        Vector leafs = new Vector();
        if (rootNode == null) {
            return leafs;
        }

        Enumeration paths = getExpandedDescendants(new TreePath(rootNode));
        while (paths != null && paths.hasMoreElements()) {
            TreePath child_path = (TreePath) paths.nextElement();
            // MergedCoverageNode also passes this check, as a subclass of CoverageNode.
            if (child_path.getLastPathComponent() instanceof CoverageNode) {
                CoverageNode node = (CoverageNode) child_path.getLastPathComponent();
                for (int i = 0; i < node.getChildCount(); i++) {
                    leafs.addElement(node.getChildAt(i));
                }
            }
        }
        return leafs;
    }

    /**
     * Fires an event with the given tree node. Events are constructed using the {@link
     * VPFEvent#VPFEvent(Object, int, Object) VPFEvent} constructor. A new event identifier is used for
     * each event. Also, a reference to this <code>DatabaseTree</code> is passed in the event, as the
     * source.
     */
    private void fireTreeEvent(Object aNode) {
        // The id is the count before the increment, so the first event carries 0. Listeners run in
        // registration order on the calling thread.
        VPFEvent event = new VPFEvent(this, eventCount, aNode);
        Enumeration listeners = treeNodeListeners.elements();
        while (listeners.hasMoreElements()) {
            ((VPFCallback) listeners.nextElement()).process(event);
        }
        eventCount++;
    }

    /**
     * Loads all children of a node recursively, so that for each node of this subtree it's ensured
     * that all children have been added to the tree.
     */
    private void loadAllChildren(TreeNode aNode) {
        if (aNode instanceof BaseTreeNode) {
            ((BaseTreeNode) aNode).ensureChildrenLoaded();
        }

        for (int i = 0; i < aNode.getChildCount(); i++) {
            loadAllChildren(aNode.getChildAt(i));
        }
    }

    /**
     * This method will restore the selection based on a selection configuration.
     * For each name it will select the first found feature class.
     */
    void restoreSelection(Hashtable aSelection) {
        // The expected table layout depends on the current hideDatabaseStructure value, which must
        // match how the shown tree was built. In merged mode each coverage name maps to a List of
        // feature class names. Otherwise each database path name maps to library name, then to
        // coverage name, then to a List of feature class names, matching the ids returned by
        // getId.
        if (hideDatabaseStructure) {
            Enumeration coverages = aSelection.keys();
            while (coverages.hasMoreElements()) {
                String coverage = (String) coverages.nextElement();
                // Every key must name an existing child; a missing one gives null here, and the
                // next lookup then has no node to search.
                BaseTreeNode coverage_node = findChildNodeById(rootNode, coverage);

                List feature_classes = (List) aSelection.get(coverage);

                for (int i = 0; i < feature_classes.size(); i++) {
                    String feature_class = (String) feature_classes.get(i);
                    FeatureClassNode child = findFeatureClassNodeByName(coverage_node, feature_class);
                    // Only the feature class nodes change here; container check boxes are not
                    // recomputed by this method.
                    child.setSelected(true);
                }
            }
        } else {
            Enumeration databases = aSelection.keys();
            while (databases.hasMoreElements()) {
                String database = (String) databases.nextElement();
                Hashtable database_selection = (Hashtable) aSelection.get(database);
                BaseTreeNode database_node = findChildNodeById(rootNode, database);

                Enumeration libraries = database_selection.keys();
                while (libraries.hasMoreElements()) {
                    String library = (String) libraries.nextElement();
                    Hashtable library_selection = (Hashtable) database_selection.get(library);
                    BaseTreeNode library_node = findChildNodeById(database_node, library);

                    Enumeration coverages = library_selection.keys();
                    while (coverages.hasMoreElements()) {
                        String coverage = (String) coverages.nextElement();
                        List coverage_selection = (List) library_selection.get(coverage);
                        BaseTreeNode coverage_node = findChildNodeById(library_node, coverage);

                        for (int i = 0; i < coverage_selection.size(); i++) {
                            String feature_class = (String) coverage_selection.get(i);
                            FeatureClassNode child = findFeatureClassNodeByName(coverage_node, feature_class);
                            child.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a child <code>BaseTreeNode</code> of <code>aParentNode</code> with an id equal to
     * <code>aName</code>. If no node is found then <code>null</code> is returned.
     */
    private BaseTreeNode findChildNodeById(BaseTreeNode aParentNode, String aName) {
        for (int k = 0; k < aParentNode.getChildCount(); k++) {
            BaseTreeNode child = (BaseTreeNode) aParentNode.getChildAt(k);
            if (child.getId().equals(aName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns a child <code>FeatureClassNode</code> of <code>aParentNode</code> with a name equal to
     * <code>aName</code>. If no node is found then <code>null</code> is returned.
     */
    private FeatureClassNode findFeatureClassNodeByName(BaseTreeNode aParentNode, String aName) {
        for (int k = 0; k < aParentNode.getChildCount(); k++) {
            FeatureClassNode child = (FeatureClassNode) aParentNode.getChildAt(k);
            if (child.getName().equals(aName)) {
                return child;
            }
        }
        return null;
    }

    // Inner class declarations.

    private abstract class BaseTreeNode implements SelectableNode, TreeNode {

        /**
         * Base of every node except feature classes. Children are created on first access through
         * createChildren and then cached. Check state is kept per node, and only feature classes
         * reach the selection support.
         */
        private TreeNode parentNode;
        private Vector children = null;
        private boolean hasBeenExpanded = false;
        private boolean selected;

        public BaseTreeNode(TreeNode aParent) {
            parentNode = aParent;
            this.selected = false;
        }

        /**
         * Every ancestor is flagged true whatever the argument; only this node takes the given
         * value. Each parent must be a BaseTreeNode for the cast.
         */
        public void setHasBeenExpanded(boolean aHasBeenExpanded) {
            hasBeenExpanded = aHasBeenExpanded;
            if (getParent() != null) {
                ((BaseTreeNode) getParent()).setHasBeenExpanded(true);
            }
        }

        public boolean hasBeenExpanded() {
            return hasBeenExpanded;
        }

        private boolean hasSelectedChild() {
            boolean hasChildrenSelected = false;
            // Checking the children loads them, so evaluating a parent's state builds its child
            // list.
            ensureChildrenLoaded();
            for (int i = 0; i < children.size(); i++) {
                Object child = children.get(i);
                if (child instanceof SelectableNode) {
                    hasChildrenSelected |= ((SelectableNode) child).isSelected();
                }
            }
            return hasChildrenSelected;
        }

        @Override
        public void updateSelectionState() {
            boolean newSelectionState;
            // A container is checked exactly when at least one direct child is checked. For
            // example, setSelected(true) on a coverage without feature classes, followed by
            // updateSelectionState, leaves it unchecked.
            if (hasSelectedChild()) {
                newSelectionState = true;
            } else {
                newSelectionState = false;
            }

            // nodeChanged fires only when the computed state differs, but the update still
            // continues up to the root every time.
            if (newSelectionState != selected) {
                selected = newSelectionState;
                ((DefaultTreeModel) treeModel).nodeChanged(this);
            }

            if (parentNode != null && parentNode instanceof SelectableNode) {
                ((SelectableNode) parentNode).updateSelectionState();
            }
        }

        /**
         * Selects or deselects this database group, database, library or coverage, as well as all
         * children contained by this node. Also the {@link #selectionSupport} is updated.
         */
        @Override
        public void setSelected(boolean aSelected) {
            selected = aSelected;
            // Selecting a container cascades to every descendant, which loads the full subtree
            // below it on first use.
            ensureChildrenLoaded();
            for (int i = 0; i < children.size(); i++) {
                Object child = children.get(i);
                if (child instanceof SelectableNode) {
                    ((SelectableNode) child).setSelected(aSelected);
                }
            }
            ((DefaultTreeModel) treeModel).nodeChanged(this);
        }

        @Override
        public boolean isSelected() {
            return this.selected;
        }

        @Override
        public Enumeration children() {
            ensureChildrenLoaded();
            return children.elements();
        }

        @Override
        public boolean getAllowsChildren() {
            return true;
        }

        /** Returns the identifier of the node. */
        public abstract String getId();

        /**
         * Returns the child <code>TreeNode</code> at <code>childIndex</code>.
         */
        @Override
        public TreeNode getChildAt(int childIndex) {
            ensureChildrenLoaded();
            return (TreeNode) children.elementAt(childIndex);
        }

        /**
         * Returns the number of children <code>TreeNode</code>s the receiver contains.
         */
        @Override
        public int getChildCount() {
            ensureChildrenLoaded();
            return children.size();
        }

        /**
         * @return the index of the node in the receivers children. If the receiver does not contain the
         *         node, <code>-1</code> will be returned.
         */
        @Override
        public int getIndex(TreeNode node) {
            ensureChildrenLoaded();
            return children.indexOf(node);
        }

        /**
         * Returns the parent <code>TreeNode</code> of the receiver. For the root node <code>null</code>
         * should be returned.
         */
        @Override
        public TreeNode getParent() {
            return parentNode;
        }

        /**
         * @return false
         */
        @Override
        public boolean isLeaf() {
            // Always false, so the tree can draw a node as expandable without asking for its
            // children. Children are created on first expansion, and an empty coverage still shows
            // an expand handle.
            return false;
        }

        private void ensureChildrenLoaded() {
            // Children are built once and cached, so later changes in the VPF objects are not
            // reflected. A null result from createChildren is stored as an empty vector, so
            // callers never see null.
            if (children == null) {
                children = createChildren();
                if (children == null) {
                    children = new Vector();
                }
            }
        }

        /**
         * Creates the list of children of this tree node. The children should all be compatible with the
         * TreeNode interface.
         */
        protected abstract Vector createChildren();
    }

    private class DatabaseGroupNode extends BaseTreeNode {

        private TLcdVPFDatabaseGroup databaseGroup;

        public DatabaseGroupNode(TLcdVPFDatabaseGroup aDatabaseGroup,
                                 TreeNode aParent) {
            super(aParent);
            databaseGroup = aDatabaseGroup;
        }

        /**
         * Returns the database group represented by this node.
         */
        public TLcdVPFDatabaseGroup getDatabaseGroup() {
            return databaseGroup;
        }

        /**
         * Creates the children based on the children of the <code>databaseGroup</code>.
         */
        @Override
        protected Vector createChildren() {
            TLcdVPFDatabase[] databases = databaseGroup.getDatabases();
            Vector database_nodes = new Vector();
            for (int i = 0; i < databases.length; i++) {
                database_nodes.addElement(new DatabaseNode(databases[i], this));
            }
            return database_nodes;
        }

        @Override
        public String getId() {
            return databaseGroup.getPathName();
        }

        /**
         * Returns the name of the database group.
         */
        @Override
        public String toString() {
            return databaseGroup.getName();
        }

    }

    private class DatabaseNode extends BaseTreeNode {

        private TLcdVPFDatabase database;

        public DatabaseNode(TLcdVPFDatabase aDatabase, TreeNode aParent) {
            super(aParent);
            database = aDatabase;
        }

        /**
         * Returns the database represented by this node.
         */
        public TLcdVPFDatabase getDatabase() {
            return database;
        }

        /**
         * Creates the children based on the children of the database.
         */
        @Override
        protected Vector createChildren() {
            TLcdVPFLibrary[] libraries = database.getLibraries();
            Vector library_nodes = new Vector();
            for (int i = 0; i < libraries.length; i++) {
                library_nodes.addElement(new LibraryNode(libraries[i], this));
            }
            return library_nodes;
        }

        @Override
        public String getId() {
            return database.getPathName();
        }

        /**
         * Returns the name of the database.
         */
        @Override
        public String toString() {
            return database.getName();
        }

    }

    private class LibraryNode extends BaseTreeNode {

        private TLcdVPFLibrary library;

        public LibraryNode(TLcdVPFLibrary aLibrary, TreeNode aParent) {
            super(aParent);
            library = aLibrary;
        }

        /**
         * Returns the library represented by this node.
         */
        public TLcdVPFLibrary getLibrary() {
            return library;
        }

        /**
         * Creates the children based on the children of the library.
         */
        @Override
        protected Vector createChildren() {
            TLcdVPFCoverage[] coverages = library.getCoverages();
            Vector coverage_nodes = new Vector();
            for (int i = 0; i < coverages.length; i++) {
                coverage_nodes.addElement(new CoverageNode(coverages[i], this));
            }
            return coverage_nodes;
        }

        @Override
        public String getId() {
            return library.getName();
        }

        /**
         * Returns the name of the library.
         */
        @Override
        public String toString() {
            return library.getName();
        }

    }

    private class CoverageNode extends BaseTreeNode {

        protected TLcdVPFCoverage coverage;

        public CoverageNode(TLcdVPFCoverage aCoverage, TreeNode aParent) {
            super(aParent);
            coverage = aCoverage;
        }

        /**
         * Returns the coverage represented by this node.
         */
        public TLcdVPFCoverage getCoverage() {
            return coverage;
        }

        /**
         * Creates the children based on the children of the coverage.
         */
        @Override
        protected Vector createChildren() {
            Vector feature_classes = new Vector();
            TLcdVPFFeatureClass[] fFeatureClasses = coverage.getFeatureClasses();
            for (int i = 0; i < fFeatureClasses.length; i++) {
                if (fFeatureClasses[i] != null) {
                    feature_classes.addElement(new FeatureClassNode(fFeatureClasses[i], this));
                }
            }
            return feature_classes;
        }

        @Override
        public String getId() {
            return coverage.getName();
        }

        /**
         * Returns the description of the coverage.
         */
        @Override
        public String toString() {
            return coverage.getDescription();
        }
    }

    /** Represents a feature class in the tree. */
    private class FeatureClassNode extends DefaultMutableTreeNode implements SelectableNode {

        private CoverageNode parentNode;
        private TLcdVPFFeatureClass featureClass;
        private ILcdIcon icon = null;
        private boolean selected;

        /**
         * The selected flag of this node will initially be set to "false".
         */
        public FeatureClassNode(TLcdVPFFeatureClass aFeatureClass, CoverageNode aParent) {
            parentNode = aParent;
            // The icon comes from the provider current at creation. Nodes created after the
            // provider changes pick up the new icon without refreshIcon.
            setFeatureClass(aFeatureClass);
        }

        @Override
        public void updateSelectionState() {
            if (parentNode != null) {
                parentNode.updateSelectionState();
            }
        }

        @Override
        public void setSelected(boolean aSelected) {
            // Work happens only on a real change. Repeating the current value fires no nodeChanged
            // and no selection support update.
            if (aSelected != this.selected) {
                this.selected = aSelected;
                ((BaseTreeNode) getParent()).setHasBeenExpanded(true);
                ((DefaultTreeModel) DatabaseTree.this.treeModel).nodeChanged(this);
                // Only feature classes are put into the selection support. Container nodes keep
                // their check state locally.
                selectionSupport.selectObject(getFeatureClass(), aSelected, 0);
            }
        }

        @Override
        public boolean isSelected() {
            return this.selected;
        }

        /**
         * Overriding getParent makes DefaultMutableTreeNode.getPath walk up through the coverage,
         * library and database nodes. selectObject relies on this to build the node's path.
         */
        @Override
        public TreeNode getParent() {
            return parentNode;
        }

        /**
         * Sets the icon for this feature class.
         */
        public void setIcon(ILcdIcon aILcdIcon) {
            icon = aILcdIcon;
        }

        /**
         * Returns the icon for this feature class. Returns <code>null</code> when no icon is associated.
         */
        public ILcdIcon getIcon() {
            return icon;
        }

        public void setFeatureClass(TLcdVPFFeatureClass aVPFFeatureClass) {
            featureClass = aVPFFeatureClass;
            if (iconProvider != null) {
                setIcon(iconProvider.getIcon(aVPFFeatureClass));
            } else {
                setIcon(null);
            }
        }

        public TLcdVPFFeatureClass getFeatureClass() {
            return featureClass;
        }

        public String getName() {
            return getFeatureClass().getName();
        }

        @Override
        public String toString() {
            return getFeatureClass().getDescription();
        }

    }

    /**
     * Represents a group of databases. Opening such a node in the tree will result in the coverages of
     * all children of the database group to be displayed as direct children. Within each database the
     * libraries will be skipped and the coverage children of the libraries will be directly shown as
     * children of the database group.
     */
    private class MergedDatabaseGroupNode extends BaseTreeNode {

        private TLcdVPFDatabaseGroup databaseGroup;

        public MergedDatabaseGroupNode(TLcdVPFDatabaseGroup aDatabaseGroup, TreeNode aParent) {
            super(aParent);
            databaseGroup = aDatabaseGroup;
        }

        /**
         * Returns the database group represented by this node.
         */
        public TLcdVPFDatabaseGroup getDatabaseGroup() {
            return databaseGroup;
        }

        /**
         * Creates the children of the database group. Every library will be skipped and all
         * coverages of all sub-databases will be included as direct children, merged by name.
         */
        @Override
        protected Vector createChildren() {
            Vector coverage_nodes = new Vector();
            // A null group yields a root without children, which is what lets setDatabaseGroup
            // accept null in merged mode.
            if (databaseGroup != null) {
                TLcdVPFDatabase[] databases = databaseGroup.getDatabases();
                for (int i = 0; i < databases.length; i++) {
                    TLcdVPFLibrary[] libraries = databases[i].getLibraries();
                    for (int j = 0; j < libraries.length; j++) {
                        TLcdVPFCoverage[] coverages = libraries[j].getCoverages();
                        for (int k = 0; k < coverages.length; k++) {
                            TLcdVPFCoverage new_coverage = coverages[k];

                            boolean is_new = true;
                            // Coverage names are unique within coverage_nodes, so at most one node
                            // matches. The first coverage seen for a name becomes the node's own
                            // coverage, and later ones become extras. For example, database A with
                            // "trans" and "bnd" plus database B with "trans" yield two nodes:
                            // "trans" (A's, with B's as extra) and "bnd".
                            for (int l = 0; l < coverage_nodes.size(); l++) {
                                MergedCoverageNode node = (MergedCoverageNode) coverage_nodes.elementAt(l);
                                if (node.getCoverage().getName().equals(new_coverage.getName())) {
                                    node.addCoverage(new_coverage);
                                    is_new = false;
                                }
                            }

                            if (is_new) {
                                coverage_nodes.addElement(new MergedCoverageNode(new_coverage, this));
                            }

                        }
                    }
                }
            }
            return coverage_nodes;
        }

        @Override
        public String getId() {
            // An empty merged root has no children, so this null id is never followed by a saved
            // feature class.
            return databaseGroup != null ? databaseGroup.getName() : null;
        }

        /**
         * Returns the name of the database group.
         */
        @Override
        public String toString() {
            return (databaseGroup != null ? databaseGroup.getName() : "");
        }

    }

    /**
     * Represents a coverage in the tree that is shown when the database structure of the database group
     * (see property {@link DatabaseTree#hideDatabaseStructure hideDatabaseStructure}) is hidden. Such a
     * coverage consists of a coverage of every library within every database of the database group that
     * has a certain name.
     *
     * @see MergedDatabaseGroupNode
     */
    private class MergedCoverageNode extends CoverageNode {

        /**
         * Equally named coverages found after this node's own coverage; their feature classes are
         * merged into this node's children.
         */
        private Vector extraCoverages = new Vector();

        public MergedCoverageNode(TLcdVPFCoverage aCoverage, TreeNode aParent) {
            super(aCoverage, aParent);
        }

        /**
         * Creates the children based on the children of the coverages that are contained in this node.
         * These coverages have the following in common:<ol> <li>Their name is equal.</li>
         * <li>They're all located somewhere within the database group.</li> </ol>
         */
        @Override
        protected Vector createChildren() {
            Vector feature_classes = new Vector();
            collectFeatureClasses(coverage, feature_classes);
            for (int i = 0; i < extraCoverages.size(); i++) {
                collectFeatureClasses((TLcdVPFCoverage) extraCoverages.elementAt(i), feature_classes);
            }
            return feature_classes;
        }

        /**
         * Adds a coverage to the structure of this node. This only happens for coverages that have the
         * same name.
         */
        public void addCoverage(TLcdVPFCoverage aCoverage) {
            extraCoverages.addElement(aCoverage);
        }

        /**
         * Collects all <code>TLcdVPFFeatureClass</code>es from the <code>TLcdVPFCoverage</code> and adds
         * them as <code>MergedFeatureClassNode</code>s to the <code>aFeatureClasses Vector</code>. <p/>If
         * the <code>TLcdVPFCoverage</code> contains a <code>TLcdVPFFeatureClass</code> which name equals
         * to the name of an already added <code>TLcdVPFFeatureClass</code> in the <code>aFeatureClasses
         * Vector</code> then the resulting <code>MergedFeatureClassNode</code> for the
         * <code>aFeatureClasses Vector</code> is completed.
         */
        private void collectFeatureClasses(TLcdVPFCoverage aCoverage, Vector aFeatureClasses) {
            TLcdVPFFeatureClass[] new_feature_classes = aCoverage.getFeatureClasses();
            for (int index = 0; index < new_feature_classes.length; index++) {
                if (new_feature_classes[index] == null) {
                    continue;
                }
                boolean is_new = true;
                // Feature classes are merged by name in the same way. The first one found is the
                // node's own feature class, and later ones are added as extras.
                for (int j = 0; j < aFeatureClasses.size(); j++) {
                    MergedFeatureClassNode feature_class_node = (MergedFeatureClassNode) aFeatureClasses.elementAt(j);
                    if (feature_class_node.getFeatureClass().getName().equals(new_feature_classes[index].getName())) {
                        is_new = false;
                        feature_class_node.addFeatureClass(new_feature_classes[index]);
                    }
                }
                if (is_new) {
                    aFeatureClasses.addElement(new MergedFeatureClassNode(new_feature_classes[index], this));
                }
            }
        }

    }

    /** Represents a group of feature classes. */
    private class MergedFeatureClassNode extends FeatureClassNode {

        /**
         * Feature classes from other coverages with the same coverage name and feature class name.
         * They never get a node of their own.
         */
        private Vector extraFeatureClasses = new Vector();

        public MergedFeatureClassNode(TLcdVPFFeatureClass aFeatureClass,
                                      CoverageNode aParent) {
            super(aFeatureClass, aParent);
        }

        /**
         * Adds a <code>TLcdVPFFeatureClass</code> to this merged set. When the user aims to select or
         * deselect a node, then the merged <code>TLcdVPFFeatureClass</code>es will also be selected or
         * deselected. This only happens for <code>TLcdVPFFeatureClass</code>es that have the same name and
         * have for each <code>TLcdVPFFeatureClass</code> a parent coverage which also has the same name.
         */
        public void addFeatureClass(TLcdVPFFeatureClass aFeatureClass) {
            extraFeatureClasses.addElement(aFeatureClass);
        }

        /**
         * Selects or deselects this <code>TLcdVPFFeatureClass</code> node. Also all single merged
         * <code>TLcdVPFFeatureClass</code>es are selected/deselected.
         */
        @Override
        public void setSelected(boolean aSelected) {
            // The base call reports only this node's own feature class. The equally named feature
            // classes from other coverages are reported here, so one check box controls all of
            // them.
            super.setSelected(aSelected);
            for (int index = 0; index < extraFeatureClasses.size(); index++) {
                selectionSupport.selectObject(extraFeatureClasses.elementAt(index), aSelected, 0);
            }
        }
    }

    /**
     * A tree cell renderer for the tree that uses a <code>CheckBoxLabelPanel</code> as the cell renderer
     * component.
     */
    private static class SelectionCellRenderer extends DefaultTreeCellRenderer {

        /**
         * One panel is shared by all rows. Every call resets background, check state, text and
         * icon, so nothing carries over from the previous row.
         */
        private CheckBoxLabelPanel rendererPanel = new CheckBoxLabelPanel(false);

        /**
         * Determines the cell renderer component for the <code>value</code>. If the specified object is
         * an instance of <code>FeatureClassNode</code> or <code>BaseTreeNode</code> then return the
         * <code>CheckBoxLabelPanel</code>. Otherwise return the cell renderer component determined by the
         * super class.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean selected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {

            if (value instanceof FeatureClassNode) {
                FeatureClassNode node = (FeatureClassNode) value;
                rendererPanel.setBackground(tree.getBackground());
                rendererPanel.setSelected(node.isSelected());
                // Feature classes show their description. Container nodes use toString, which
                // gives a coverage's description and the names of the other nodes.
                rendererPanel.setText(node.getFeatureClass().getDescription());
                rendererPanel.setIcon(node.getIcon());
                return rendererPanel;
            } else if (value instanceof BaseTreeNode) {
                BaseTreeNode node = (BaseTreeNode) value;
                rendererPanel.setBackground(tree.getBackground());
                rendererPanel.setSelected(node.isSelected());
                rendererPanel.setText(node.toString());
                rendererPanel.setIcon(null);
                return rendererPanel;
            } else {
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
        }
    }

    /**
     * A panel that displays a <code>JCheckBox</code> and a <code>JLabel</code> on the same panel.
     */
    private static class CheckBoxLabelPanel extends JPanel {

        private JCheckBox checkBox;
        private JLabel label;

        public CheckBoxLabelPanel(boolean aSelected) {
            checkBox = new JCheckBox();
            label = new JLabel();

            // No horizontal gap and a 1 pixel vertical gap; the label's 2 pixel left border
            // separates the text from the check box.
            setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
            checkBox.setPreferredSize(new Dimension(17, 17));
            // The transparent check box shows the panel background, which is set to the tree's
            // background for each row.
            checkBox.setOpaque(false);
            checkBox.setBorder(new EmptyBorder(0, 0, 0, 0));
            label.setBorder(new EmptyBorder(0, 2, 0, 0));

            add(checkBox);
            add(label);

            setSelected(aSelected);
        }

        /**
         * Sets the icon alongside the checkbox.
         */
        public void setIcon(ILcdIcon aIcon) {
            if (aIcon != null) {
                label.setIcon(new TLcdIconSW(aIcon));
            } else {
                label.setIcon(null);
            }
        }

        /**
         * Sets the text alongside the checkbox.
         */
        public void setText(String aText) {
            label.setText(aText);
        }

        public String getText() {
            return label.getText();
        }

        /**
         * Selects the checkbox depending on the value of the <code>aSelected</code> parameter.
         */
        public void setSelected(boolean aSelected) {
            checkBox.setSelected(aSelected);
        }

        /**
         * Returns whether the checkbox is rendered as selected or not.
         */
        public boolean isSelected() {
            return checkBox.isSelected();
        }

    }

    /**
     * Detects when the mouse is clicked on top of the selection check box, and handles double clicks
     * on nodes.
     */
    class CheckBoxMouseListener extends MouseAdapter {

        private WeakReference<AbstractButton> pressedCheckBox;

        public CheckBoxMouseListener() {
            pressedCheckBox = new WeakReference<AbstractButton>(null);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            pressedCheckBox = new WeakReference<AbstractButton>(findCheckBoxAt(e));
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            AbstractButton button = findCheckBoxAt(e);

            AbstractButton abstractButton = pressedCheckBox.get();
            // A toggle needs both press and release over a check box. Because the renderer panel
            // is shared, every row yields the same JCheckBox instance. The row toggled is the one
            // under the release point.
            if (button != null && button == abstractButton) {
                toggleSelection(e);
            } else if (e.getClickCount() == 2) {
                openNode(e);
            }

            // Reset so that a later release without a matching press does not toggle.
            pressedCheckBox = new WeakReference<AbstractButton>(null);
        }

        /**
         * Returns the checkbox which is located below the point specified by the event. Returns
         * <code>null</code> when there is no <code>JCheckBox</code>.
         */
        private AbstractButton findCheckBoxAt(MouseEvent e) {
            // This listener is registered only on a DatabaseTree, in initialize.
            DatabaseTree tree = (DatabaseTree) e.getSource();
            // getRowForLocation returns -1 when the point is not on a row.
            int row = tree.getRowForLocation(Double.valueOf(e.getPoint().getX()).intValue(), Double.valueOf(e.getPoint().getY()).intValue());
            if (row != -1) {
                Rectangle rowBounds = tree.getRowBounds(row);
                TreePath path = tree.getPathForRow(row);
                Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(
                        tree,
                        path.getLastPathComponent(),
                        tree.isPathSelected(path),
                        tree.isExpanded(path),
                        tree.getModel().isLeaf(path.getLastPathComponent()),
                        row,
                        /*hasFocus = */false);
                // The shared renderer keeps the layout of whatever row was prepared last. Setting
                // this row's bounds and laying it out places the check box where this row's box is
                // drawn.
                renderer.setBounds(rowBounds);
                renderer.doLayout();
                // The point is translated to row-local coordinates, since getDeepestComponentAt
                // works in the renderer's own space.
                Point p = new Point(e.getX() - rowBounds.x, e.getY() - rowBounds.y);

                final Component comp = SwingUtilities.getDeepestComponentAt(renderer, p.x, p.y);
                if (comp instanceof JCheckBox) {
                    return (JCheckBox) comp;
                }
            }
            return null;
        }

        private void toggleSelection(final MouseEvent e1) {
            TreePath path = DatabaseTree.this.getPathForLocation(e1.getX(), e1.getY());
            if (path != null) {
                Object value = path.getLastPathComponent();
                // FeatureClassNode and BaseTreeNode are unrelated types, so the order of these
                // checks does not matter. The flip is applied first, and updateSelectionState then
                // recomputes the check states up to the root.
                if (value instanceof FeatureClassNode) {
                    FeatureClassNode node = (FeatureClassNode) value;
                    node.setSelected(!node.isSelected());
                    node.updateSelectionState();
                } else if (value instanceof BaseTreeNode) {
                    BaseTreeNode node = (BaseTreeNode) value;
                    node.setSelected(!node.isSelected());
                    node.updateSelectionState();
                }
            }
        }

        /**
         * <p> Notifies the <code>VPFCallback</code>s with the database, library, coverage or feature class
         * represented by the clicked node. </p> <p> If the clicked node is not a database, library,
         * coverage or feature class then nothing happens. </p>
         */
        private void openNode(MouseEvent e1) {
            TreePath path = DatabaseTree.this.getPathForLocation(e1.getX(), e1.getY());
            if (path != null) {
                Object value = path.getLastPathComponent();
                if (e1.getClickCount() == 2) {
                    // MergedCoverageNode falls into the CoverageNode branch. Group nodes of either
                    // kind fire nothing.
                    if (value instanceof DatabaseNode) {
                        DatabaseTree.this.fireTreeEvent(((DatabaseNode) value).getDatabase());
                    } else if (value instanceof LibraryNode) {
                        DatabaseTree.this.fireTreeEvent(((LibraryNode) value).getLibrary());
                    } else if (value instanceof CoverageNode) {
                        DatabaseTree.this.fireTreeEvent(((CoverageNode) value).getCoverage());
                    } else if (value instanceof FeatureClassNode) {
                        DatabaseTree.this.fireTreeEvent(((FeatureClassNode) value).getFeatureClass());
                    }
                }
            }
        }
    }

    /**
     * Loads the selection state from the given properties.
     *
     * @param aConfiguration the properties containing the selection state.
     */
    public void loadSelectionSettings(ALcyProperties aConfiguration) {
        if (rootNode != null) {
            int feature_class_count = 0;
            // Entries are read from index 0 upward, and reading stops at the first index that has
            // no ".path.1" key. The indices written by saveSelectionRecursive must therefore stay
            // consecutive.
            while (aConfiguration.getString(SETTINGS_PREFIX + feature_class_count + ".path." + 1, null) != null) {
                TreeNode node = rootNode;
                // Depth starts at 1 because saveSelectionRecursive writes the root id at index 0,
                // and this walk already starts at rootNode, so index 0 is never read. For example,
                // a merged root "grp" with coverage "cov" and feature class "fc" is stored as
                // ...0.path.0=grp, ...0.path.1=cov and ...0.path.2=fc. Loading then matches "cov"
                // among the root's children and "fc" among that coverage's children.
                for (int depth = 1; ; depth++) {
                    String id = aConfiguration.getString(SETTINGS_PREFIX + (feature_class_count) + ".path." + depth, null);
                    if (id == null) {
                        break;
                    }
                    // The current node advances only when a child's id matches. A matching feature
                    // class is selected, and its ancestors are updated right away.
                    for (int k = 0; k < node.getChildCount(); k++) {
                        TreeNode child = node.getChildAt(k);
                        if (child instanceof BaseTreeNode) {
                            if (((BaseTreeNode) child).getId().equals(id)) {
                                node = child;
                            }
                        } else {
                            // Any child that is not a BaseTreeNode is taken to be a
                            // FeatureClassNode.
                            if (((FeatureClassNode) child).getName().equals(id)) {
                                node = child;
                                ((FeatureClassNode) node).setSelected(true);
                                ((FeatureClassNode) node).updateSelectionState();
                            }
                        }
                    }
                }
                feature_class_count++;
            }
        }
    }

    /**
     * Saves the selection state to the given properties.
     *
     * @param aConfiguration the properties in which to save the selection.
     */
    public void saveSelectionSettings(ALcyProperties aConfiguration) {
        if (rootNode != null) {
            // The root id is the first path element. loadSelectionSettings skips it and starts
            // matching below the root.
            saveSelectionRecursive(aConfiguration, rootNode, new String[]{rootNode.getId()}, 0);
        }
    }

    /**
     * Recursively save feature classes from the given node and all of its expanded subnodes.
     *
     * @param aConfiguration the properties in which to save the selection.
     * @param aDirectoryNode the currently scanned node.
     * @param aPath          the path leading to <code>aDirectoryNode</code> from the root node.
     * @param aNodeCount     the first free index in the indexed properties.
     * @return the next free index in the indexed properties.
     */
    public int saveSelectionRecursive(ALcyProperties aConfiguration,
                                      BaseTreeNode aDirectoryNode,
                                      String[] aPath, int aNodeCount) {
        // Only nodes flagged by setHasBeenExpanded are walked. In this class that flag is set only
        // when a feature class below the node is selected or deselected, which also flags every
        // ancestor. A subtree whose feature classes were never toggled writes nothing.
        if (aDirectoryNode.hasBeenExpanded()) {
            for (int i = 0; i < aDirectoryNode.getChildCount(); i++) {
                Object child = aDirectoryNode.getChildAt(i);
                if (child instanceof BaseTreeNode) {
                    String[] new_path = new String[aPath.length + 1];
                    System.arraycopy(aPath, 0, new_path, 0, aPath.length);
                    new_path[aPath.length] = ((BaseTreeNode) child).getId();
                    aNodeCount = saveSelectionRecursive(aConfiguration, (BaseTreeNode) child, new_path, aNodeCount);
                } else {
                    FeatureClassNode fc = (FeatureClassNode) child;
                    if (fc.isSelected()) {
                        // aPath[0] is the root id, so path.0 holds the root and
                        // path.(aPath.length) holds the feature class name.
                        for (int j = 0; j < aPath.length; j++) {
                            aConfiguration.putString(SETTINGS_PREFIX + aNodeCount + ".path." + j, aPath[j]);
                        }
                        aConfiguration.putString(SETTINGS_PREFIX + aNodeCount + ".path." + aPath.length, fc.getName());
                        // The counter is passed through the recursion and returned. Every saved
                        // feature class in the whole tree therefore gets its own consecutive
                        // index.
                        aNodeCount++;
                    }
                }
            }
        }
        return aNodeCount;
    }

    /**
     * Implemented by both BaseTreeNode and FeatureClassNode, which share no superclass, so
     * selection code can treat every node alike.
     */
    private interface SelectableNode {

        /**
         * Updates the "selected" state of this node. <p/>The children should also be checked for their
         * selection state. <p/>The parent (if it implements {@link DatabaseTree.SelectableNode}) should
         * be notified, by calling its updateSelectionState method.
         */
        void updateSelectionState();

        /**
         * Sets the state of this node to "selected" or "deselected".
         */
        void setSelected(boolean aSelected);

        /** Returns <code>true</code> when this node is in the "selected" state. */
        boolean isSelected();
    }
}
