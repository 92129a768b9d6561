/*
 * JTree that lets the user pick VPF columns by checking nodes in a lazily built hierarchy, and
 * mirrors those checks in a SelectionSupport that serves as its selection. The root is set by
 * setLibrary, whose node type depends on libraryMode, or by setCoverage; each clears the selection
 * and replaces the model, and autoExpand then loads every node up front. Selecting a column maps
 * it to its node through findColumnNode, toggles the node and expands its path. Checked columns
 * can be saved to properties as id paths and read back, or restored from nested Hashtables keyed
 * by ids.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.SelectionSupport;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTree used for selecting VPF attributes.
 */
class VpfSelectionTree extends JTree
    implements com.luciad.util.Selection {

  /**
   * Root of the current model: a LibraryNode, VpfLibraryNode or VpfCoverageNode, or null when a
   * null coverage was set or nothing has been set yet.
   */
  private VpfBaseNode root;
  private boolean autoExpand = false; // Should all tree-nodes be loaded up front?
  private boolean libraryMode = true;

  ComponentFactory iconProvider;
  private Vector treeListeners = new Vector();
  /**
   * Each hit from notifySelectionChanged carries the value before the increment, so the first hit
   * gets 0.
   */
  private int eventCounter;

  /**
   * Holds the selected VpfColumn objects; column nodes write to it directly when toggled.
   */
  SelectionSupport selectionModel = new SelectionSupport(this);

  // the settings are based on the library or coverage's ID
  private static final String SETTINGS_PREFIX = "TLcyVPFDecoderAddOn.settings.selection.";

  public VpfSelectionTree() {
    this(null, null);
  }

  public VpfSelectionTree(com.luciad.format.vpf.VpfCoverage aCoverage) {
    this(aCoverage, null);
  }

  public VpfSelectionTree(com.luciad.format.vpf.VpfCoverage aCoverage, com.luciad.format.vpf.VpfColumn[] selected) {
    initialize();
    if (aCoverage != null) {
      setCoverage(aCoverage);
    }
    // Each preselected column is checked through selectObject, then the collected changes are
    // fired once.
    if (selected != null) {
      for (int i = 0; i < selected.length; i++) {
        selectObject(selected[i], true, 1);
      }
      fireCollectedSelectionChanges();
    }
  }

  public com.luciad.format.vpf.VpfLibrary getLibrary() {
    if (root instanceof VpfLibraryNode) {
      return ((VpfLibraryNode) root).getLibrary();
    }
    else if (root instanceof LibraryNode) {
      return ((LibraryNode) root).getLibrary();
    }
    return null;
  }

  public void setLibrary(com.luciad.format.vpf.VpfLibrary aLibrary) {
    // The old selection is cleared before the root is replaced, so columns of the previous library
    // do not stay selected.
    selectionModel.clearSelection(0);
    if (libraryMode) {
      root = new LibraryNode(this, aLibrary, null);
    }
    else {
      root = new VpfLibraryNode(this, aLibrary, null);
    }
    setModel(new DefaultTreeModel(root));
    if (autoExpand) {
      loadNodes(root);
    }
  }

  public void setCoverage(com.luciad.format.vpf.VpfCoverage aCoverage) {
    selectionModel.clearSelection(0);
    // A null coverage empties the tree by removing its model.
    if (aCoverage == null) {
      root = null;
      setModel(null);
    }
    else {
      root = new VpfCoverageNode(this, aCoverage, null);
      setModel(new DefaultTreeModel(root));
      if (autoExpand) {
        loadNodes(root);
      }
    }
  }

  public com.luciad.format.vpf.VpfCoverage getCoverage() {
    if (root instanceof VpfCoverageNode) {
      return ((VpfCoverageNode) root).getCoverage();
    }
    return null;
  }

  /**
   * Sets whether to load all nodes of the tree when a library or coverage is set.
   *
   * @param aValue boolean - Load all nodes up front
   */
  public void setAutoExpand(boolean aValue) {
    autoExpand = aValue;
  }

  public boolean isAutoExpand() {
    return autoExpand;
  }

  public void setLibraryMode(boolean aValue) {
    libraryMode = aValue;
  }

  public boolean isLibraryMode() {
    return libraryMode;
  }

  public void addTreeListener(ComponentHitHandler aHandler) {
    treeListeners.addElement(aHandler);
  }

  public void removeTreeListener(ComponentHitHandler aHandler) {
    treeListeners.removeElement(aHandler);
  }

  public ComponentFactory getIconProvider() {
    return iconProvider;
  }

  public void setIconProvider(ComponentFactory buildPanel) {
    iconProvider = buildPanel;
  }

  /**
   * Forces rerendering of the icon of the node representing OnColumn.
   * If you change the IconProvider while the Tree is on screen, you should call this method
   * to update the visualisation.
   *
   * @param onColumn The column to redraw.
   */
  public void refreshIcon(com.luciad.format.vpf.VpfColumn onColumn) {
    // The node is found by coverage, feature class, table and column names, which loads each level
    // on the way down; nodeChanged makes the renderer pick up the new icon.
    VpfColumnNode onNode = findColumnNode(onColumn);
    if (iconProvider != null) {
      onNode.setIcon(iconProvider.createPanel(onColumn));
    }
    else {
      onNode.setIcon(null);
    }
    DefaultTreeModel model = (DefaultTreeModel) getModel();
    model.nodeChanged(onNode);
  }

  /**
   * Refresh the icon of all columns in expanded tables in the tree.
   */
  public void refreshAllIcons() {
    // getExpandedTables returns the column nodes of expanded tables, not the tables, so each
    // element is a VpfColumnNode.
    Vector expanded = getExpandedTables();
    for (int i = 0; i < expanded.size(); i++) {
      refreshIcon(((VpfColumnNode) expanded.get(i)).getColumn());
    }
  }

  @Override
  public void addSelectionListener(com.luciad.util.SelectionListener aListener) {
    selectionModel.addSelectionListener(aListener);
  }

  public boolean isSelected(Object object) {
    return selectionModel.isSelected(object);
  }

  @Override
  public void removeSelectionListener(com.luciad.util.SelectionListener aListener) {
    selectionModel.removeSelectionListener(aListener);
  }

  @Override
  public Enumeration selectedObjects() {
    return selectionModel.selectedObjects();
  }

  public void selectObject(Object object, boolean selected, int mode) {
    // The mode is not used here; the column node itself passes mode 0 to the selection model.
    VpfColumnNode colNode = findColumnNode((com.luciad.format.vpf.VpfColumn) object);
    colNode.setOn(selected);

    // Make sure the selected node is visible
    TreeNode[] path = colNode.getPath();
    expandPath(new TreePath(path));
  }

  public void fireCollectedSelectionChanges() {
    selectionModel.fireCollectedSelectionChanges();
  }

  private void initialize() {
    setModel(null);
    setEditable(false);
    setCellRenderer(new CheckableTreeCellRenderer());
    addMouseListener(new TreeNodeClickHandler(this));
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension result = super.getPreferredSize();
    // Keeps the tree at least 200 pixels wide; a natural width of 150 becomes 200, and the height
    // is unchanged.
    result.width = Math.max(result.width, 200);
    return result;
  }

  private VpfColumnNode findColumnNode(com.luciad.format.vpf.VpfColumn aColumn) {
    // Dispatches on the root type: a VpfLibraryNode root searches each coverage, a VpfCoverageNode
    // root searches only itself, and a LibraryNode root treats its children as
    // VpfMergedTableNodes. The result is null when nothing matches or the root is none of these.
    if (root instanceof VpfLibraryNode) {
      for (int i = 0; i < root.getChildCount(); i++) {
        VpfCoverageNode coverageNode = (VpfCoverageNode) root.getChildAt(i);
        VpfColumnNode columnNode = findColumnInCoverage(coverageNode, aColumn);
        if (columnNode != null) {
          return columnNode;
        }
      }
      return null;
    }
    else if (root instanceof VpfCoverageNode) {
      return findColumnInCoverage((VpfCoverageNode) root, aColumn);
    }
    else if (root instanceof LibraryNode) {
      for (int i = 0; i < root.getChildCount(); i++) {
        VpfColumnNode columnNode = findColumnInTable((VpfMergedTableNode) root.getChildAt(i), aColumn);
        if (columnNode != null) {
          return columnNode;
        }
      }
      return null;
    }
    return null;
  }

  private VpfColumnNode findColumnInCoverage(VpfCoverageNode aCoverageNode, com.luciad.format.vpf.VpfColumn aColumn) {
    // Matching goes by coverage id, feature class name, table name and then column name, not by
    // object identity.
    com.luciad.format.vpf.VpfFeatureClass FC = aColumn.getTable().getFeatureClass();
    com.luciad.format.vpf.VpfCoverage cov = FC.getCoverage();
    if (aCoverageNode.getCoverage().getId().equals(cov.getId())) {
      for (int i = 0; i < aCoverageNode.getChildCount(); i++) {
        VpfFeatureClassNode fcNode = (VpfFeatureClassNode) aCoverageNode.getChildAt(i);
        if (fcNode.getFeatureClass().getName().equals(FC.getName())) {
          for (int j = 0; j < fcNode.getChildCount(); j++) {
            VpfTableNode tableNode = (VpfTableNode) fcNode.getChildAt(j);
            VpfColumnNode columnNode = findColumnInTable(tableNode, aColumn);
            if (columnNode != null) {
              return columnNode;
            }
          }
        }
      }
    }
    return null;
  }

  private VpfColumnNode findColumnInTable(VpfTableNode aTableNode, com.luciad.format.vpf.VpfColumn aColumn) {
    com.luciad.format.vpf.VpfTable parentTable = aColumn.getTable();
    // A merged table node is matched only by the name of its own table, so a column from an added
    // table is found there only when its table has that same name.
    if (aTableNode.getTable().getName().equals(parentTable.getName())) {
      for (int k = 0; k < aTableNode.getChildCount(); k++) {
        VpfColumnNode columnNode = (VpfColumnNode) aTableNode.getChildAt(k);
        if (columnNode.getColumn().getName().equals(aColumn.getName())) {
          return columnNode;
        }
      }
    }
    return null;
  }

  private Vector getExpandedTables() {
    Vector columnNodes = new Vector();

    // With no root nothing can be expanded, so an empty Vector is returned.
    if (root == null) {
      return columnNodes;
    }
    // JTree returns null for getExpandedDescendants when the root path is not expanded, hence the
    // null check.
    Enumeration expandedItems = getExpandedDescendants(new TreePath(root));
    while (expandedItems != null && expandedItems.hasMoreElements()) {
      TreePath path = (TreePath) expandedItems.nextElement();
      if (path.getLastPathComponent() instanceof VpfTableNode) {
        VpfTableNode tableNode = (VpfTableNode) path.getLastPathComponent();
        for (int i = 0; i < tableNode.getChildCount(); i++) {
          columnNodes.addElement(tableNode.getChildAt(i));
        }
      }
    }
    return columnNodes;
  }

  final void notifySelectionChanged(Object aHit) {
    // Sends one ComponentHit to every registered handler in registration order, then advances the
    // counter.
    ComponentHit hit = new ComponentHit(this, eventCounter, aHit);
    Enumeration handlers = treeListeners.elements();
    while (handlers.hasMoreElements()) {
      ((ComponentHitHandler) handlers.nextElement()).handleHit(hit);
    }
    eventCounter++;
  }

  private void loadNodes(TreeNode root) {
    // Depth-first walk that forces every lazily built level to load; column nodes report no
    // children, so the recursion stops at them.
    if (root instanceof VpfBaseNode) {
      ((VpfBaseNode) root).ensureLoaded();
    }
    for (int i = 0; i < root.getChildCount(); i++) {
      loadNodes(root.getChildAt(i));
    }
  }

  // In library mode the keys map to lists of column names, otherwise to nested
  // coverage and table tables that end in lists of column names.
  void restoreSelection(Hashtable libs) {
    // In library mode each key is a library id resolved under the root, and its column names are
    // looked up directly among that node's children.
    if (libraryMode) {
      for (Enumeration keys = libs.keys(); keys.hasMoreElements();) {
        String libId = (String) keys.nextElement();
        VpfBaseNode libNode = findChildById(root, libId);
        List columnNames = (List) libs.get(libId);
        for (int i = 0; i < columnNames.size(); i++) {
          VpfColumnNode columnNode = findChildByName(libNode, (String) columnNames.get(i));
          columnNode.setOn(true);
        }
      }
    }
    else {
      // Otherwise keys are resolved one level at a time: library id under the root, coverage id
      // under the library node, table id under the coverage node, then column names under the
      // table node.
      for (Enumeration keys = libs.keys(); keys.hasMoreElements();) {
        String libId = (String) keys.nextElement();
        Hashtable coverages = (Hashtable) libs.get(libId);
        VpfBaseNode libNode = findChildById(root, libId);
        for (Enumeration coverageIds = coverages.keys(); coverageIds.hasMoreElements();) {
          String coverageId = (String) coverageIds.nextElement();
          Hashtable tables = (Hashtable) coverages.get(coverageId);
          VpfBaseNode coverageNode = findChildById(libNode, coverageId);
          for (Enumeration tableIds = tables.keys(); tableIds.hasMoreElements();) {
            String tableId = (String) tableIds.nextElement();
            List columnNames = (List) tables.get(tableId);
            VpfBaseNode tableNode = findChildById(coverageNode, tableId);
            for (int i = 0; i < columnNames.size(); i++) {
              VpfColumnNode columnNode = findChildByName(tableNode, (String) columnNames.get(i));
              columnNode.setOn(true);
            }
          }
        }
      }
    }
  }

  private VpfBaseNode findChildById(VpfBaseNode parent, String id) {
    // Returns the first child whose getId equals the id, or null; getChildCount loads the parent's
    // children first.
    for (int i = 0; i < parent.getChildCount(); i++) {
      VpfBaseNode child = (VpfBaseNode) parent.getChildAt(i);
      if (child.getId().equals(id)) {
        return child;
      }
    }
    return null;
  }

  private VpfColumnNode findChildByName(VpfBaseNode parent, String name) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      // Every child is cast to VpfColumnNode, so the parent must hold only column nodes.
      VpfColumnNode child = (VpfColumnNode) parent.getChildAt(i);
      if (child.getName().equals(name)) {
        return child;
      }
    }
    return null;
  }

  /**
   * Selects the fields in the tree of which the paths are saved in the given properties.
   *
   * @param prefs The storage to load the paths from.
   */
  public void loadSelection(ALcyProperties prefs) {
    if (root != null) {
      // Entries are numbered from 0 and read until entry i has no path.1 key; levels are read from
      // 1 up until a key is missing, because path.0 holds the root's own id. At each level the
      // child whose id or column name equals the stored element becomes the current node, and a
      // matched column is checked and reports to its table. For example, path.1 = F, path.2 = T
      // and path.3 = C under a coverage root reach feature class F, table T and check column C.
      for (int i = 0; prefs.getString(SETTINGS_PREFIX + i + ".path.1", null) != null; i++) {
        TreeNode node = root;
        String pathElement;
        for (int level = 1; (pathElement = prefs.getString(SETTINGS_PREFIX + i + ".path." + level, null)) != null; level++) {
          for (int j = 0; j < node.getChildCount(); j++) {
            TreeNode child = node.getChildAt(j);
            if (child instanceof VpfBaseNode) {
              if (((VpfBaseNode) child).getId().equals(pathElement)) {
                node = child;
              }
            }
            else {
              if (((VpfColumnNode) child).getName().equals(pathElement)) {
                node = child;
                ((VpfColumnNode) node).setOn(true);
                ((VpfColumnNode) node).notifyChanged();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Saves the currently selected fields in this tree to the given properties.
   *
   * @param prefs The storage to save the paths to.
   */
  public void saveSelection(ALcyProperties prefs) {
    if (root != null) {
      // Each path starts with the root's own id.
      saveSelectionPaths(prefs, root, new String[] { root.getId() }, 0);
    }
  }

  public int saveSelectionPaths(ALcyProperties aOut, VpfBaseNode aNode, String[] aPath, int aSelected) {
    // Depth-first walk that writes one entry per checked column and returns the next free entry
    // number, which each recursive call threads on to the next. Only nodes marked path-expanded
    // are entered, which checking a column ensures for its ancestors. For a coverage root with
    // feature class F, table T and a checked column C, entry 0 gets path.0 = coverage id, path.1 =
    // F, path.2 = T and path.3 = C, and 1 is returned.
    if (aNode.isPathExpanded()) {
      for (int i = 0; i < aNode.getChildCount(); i++) {
        TreeNode child = aNode.getChildAt(i);
        if (child instanceof VpfBaseNode) {
          String[] newPath = new String[aPath.length + 1];
          System.arraycopy(aPath, 0, newPath, 0, aPath.length);
          newPath[aPath.length] = ((VpfBaseNode) child).getId();

          aSelected = saveSelectionPaths(aOut, (VpfBaseNode) child, newPath, aSelected);
        }
        else {
          VpfColumnNode column = (VpfColumnNode) child;
          if (column.isOn()) {
            for (int j = 0; j < aPath.length; j++) {
              aOut.putString(SETTINGS_PREFIX + aSelected + ".path." + j, aPath[j]);
            }
            aOut.putString(SETTINGS_PREFIX + aSelected + ".path." + aPath.length, column.getName());
            aSelected++;
          }
        }
      }
    }
    return aSelected;
  }
}
