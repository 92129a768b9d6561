/*
 * Swing tree over a VPF database or database group whose nodes build their children on demand and
 * whose feature class leaves can be checked. A checked leaf records its state in the node and
 * reports the feature class to selectionSupport, which the selection-listener methods here forward
 * to. The root type follows the setter used and the groupBased flag, and lookups branch on it. A
 * selection can be applied from nested Hashtables, or written to and read back from a settings
 * object as paths of node ids. selectOnLoad and groupBased are read when a root is built, so
 * changing them does not rebuild the current root.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.lucy.util.e.a_2;
import com.luciad.util.bd;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class VpfTree extends JTree implements com.luciad.util.W {
  private VpfNode rootNode;
  /**
   * When true, setting a database or group loads the children of every node at once instead of on
   * demand.
   */
  private boolean selectOnLoad = false;
  private boolean groupBased = true;
  /**
   * Package-visible so each FeatureClassNode can fetch its icon when it is built; null means the
   * nodes get no icon.
   */
  IconProvider iconProvider;

  private Vector treeListeners = new Vector();

  /**
   * Stamped into each SelectionEvent and incremented after the listeners run, so events are
   * numbered 0, 1, 2 in firing order.
   */
  private int selectionSerial;

  /**
   * Package-visible so feature class nodes report their changes here.
   */
  bd selectionSupport = new bd(this);

  private static final String SELECTION_KEY_PREFIX = "TLcyVPFDecoderAddOn.settings.selection.";

  public VpfTree() {
    this(null, null);
  }

  public VpfTree(TLcdVPFDatabase pDatabase) {
    this(pDatabase, null);
  }

  public VpfTree(TLcdVPFDatabase pDatabase,
                 TLcdVPFFeatureClass[] pFeatureClasses) {
    // initialize runs first so the model, renderer and mouse listener exist before any root is
    // set. Each given feature class is then selected, which also expands its path, and collected
    // changes are fired once after the loop.
    initialize();
    if (pDatabase != null) {
      setDatabase(pDatabase);
    }
    if (pFeatureClasses != null) {
      for (int i = 0; i < pFeatureClasses.length; i++) {
        selectObject(pFeatureClasses[i], true, 1);
      }
      fireCollectedSelectionChanges();
    }
  }

  public TLcdVPFDatabaseGroup getDatabaseGroup() {
    TLcdVPFDatabaseGroup databaseGroup = null;
    // Gives null when the root is a DatabaseNode or there is no root.
    if (rootNode instanceof DatabaseGroupNode) {
      databaseGroup = ((DatabaseGroupNode) rootNode).getDatabaseGroup();
    }
    else if (rootNode instanceof GroupRootNode) {
      databaseGroup = ((GroupRootNode) rootNode).getDatabaseGroup();
    }
    return databaseGroup;
  }

  public void setDatabaseGroup(TLcdVPFDatabaseGroup pDatabaseGroup) {
    // Called before the root is replaced, because the new nodes all start unselected.
    selectionSupport.clearSelection(0);
    if (groupBased) {
      rootNode = new GroupRootNode(this, pDatabaseGroup, null);
    }
    else {
      rootNode = new DatabaseGroupNode(this, pDatabaseGroup, null);
    }
    setModel(new DefaultTreeModel(rootNode));
    // With selectOnLoad the whole tree is built at once, down to every feature class leaf.
    if (selectOnLoad) {
      loadChildrenRecursively(rootNode);
    }
  }

  public void setDatabase(TLcdVPFDatabase pDatabase) {
    selectionSupport.clearSelection(0);
    // A null database empties the tree by removing its model.
    if (pDatabase == null) {
      rootNode = null;
      setModel(null);
    }
    else {
      rootNode = new DatabaseNode(this,
                                  pDatabase, null);
      setModel(new DefaultTreeModel(rootNode));
      if (selectOnLoad) {
        loadChildrenRecursively(rootNode);
      }
    }
  }

  public TLcdVPFDatabase getDatabase() {
    TLcdVPFDatabase database = null;
    // Only a DatabaseNode root yields a database; both group root types give null.
    if (rootNode instanceof DatabaseNode) {
      database = ((DatabaseNode) rootNode).getDatabase();
    }
    return database;
  }

  public void setSelectOnLoad(boolean pSelectOnLoad) {
    selectOnLoad = pSelectOnLoad;
  }

  public boolean isSelectOnLoad() {
    return selectOnLoad;
  }

  public void setGroupBased(boolean pGroupBased) {
    // Takes effect at the next setDatabaseGroup and also changes the table layout that
    // applySelection expects.
    groupBased = pGroupBased;
  }

  public boolean isGroupBased() {
    return groupBased;
  }

  public void addTreeListener(TreeListener pTreeListener) {
    treeListeners.addElement(pTreeListener);
  }

  public void removeTreeListener(TreeListener pTreeListener) {
    treeListeners.removeElement(pTreeListener);
  }

  public IconProvider getIconProvider() {
    return iconProvider;
  }

  public void setIconProvider(IconProvider pIconProvider) {
    iconProvider = pIconProvider;
  }

  /**
   * Refresh the icon of the given feature class node.
   * This does not change the model of the tree itself.
   * Therefore the tree doesn't need to be expanded to call this method.
   *
   * @param pFeatureClass the feature class whose icon needs to be updated
   */
  public void refreshIcon(TLcdVPFFeatureClass pFeatureClass) {
    // The lookup walks the tree through getChildCount and getChildAt, which load missing children
    // on the way. nodeChanged then repaints only that row.
    FeatureClassNode node = findFeatureClassNode(pFeatureClass);
    if (iconProvider != null) {
      node.setIcon(iconProvider.getIcon(pFeatureClass));
    }
    else {
      node.setIcon(null);
    }
    ((DefaultTreeModel) getModel()).nodeChanged(node);
  }

  /**
   * Refresh the icons of the feature class nodes below expanded nodes of this tree.
   */
  public void refreshAllIcons() {
    // Only children of coverage nodes that are expanded in the JTree are refreshed; nodes under
    // collapsed paths keep their current icon.
    Vector nodes = getExpandedFeatureClassNodes();
    for (int i = 0; i < nodes.size(); i++) {
      refreshIcon(((FeatureClassNode) nodes.get(i)).getFeatureClass());
    }
  }

  //
  //Selection Related stuff.
  //

  @Override
  public void addSelectionListener(com.luciad.util.X pSelectionListener) {
    selectionSupport.addSelectionListener(pSelectionListener);
  }

  public boolean isSelected(Object pObject) {
    return selectionSupport.isSelected(pObject);
  }

  @Override
  public void removeSelectionListener(com.luciad.util.X pSelectionListener) {
    selectionSupport.removeSelectionListener(pSelectionListener);
  }

  @Override
  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  public void selectObject(Object pObject, boolean pFlag, int pSelectionState) {
    // The cast means only feature classes may be passed. The node's setSelected reports to
    // selectionSupport itself, and expanding the path makes the checked leaf visible.
    TLcdVPFFeatureClass featureClass = (TLcdVPFFeatureClass) pObject;
    FeatureClassNode featureClassNode = findFeatureClassNode(featureClass);
    featureClassNode.setSelected(pFlag);
    expandPath(new TreePath(featureClassNode.getPath()));
  }

  public void fireCollectedSelectionChanges() {
    selectionSupport.fireCollectedSelectionChanges();
  }

  // Private methods

  private void initialize() {
    // The tree stays empty until a database or group is set.
    setModel(null);
    setEditable(false);
    setCellRenderer(new VpfCellRenderer());
    addMouseListener(new TreeMouseListener(this));
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    // Keeps the width at least 200 pixels: a preferred width of 150 becomes 200, and 320 stays
    // 320.
    d.width = Math.max(d.width, 200);
    return d;
  }

  /**
   * The search depends on the root type. A DatabaseGroupNode root is searched one database child
   * at a time, a DatabaseNode root directly, and a GroupRootNode root through its
   * MergedCoverageNode children. Returns null when nothing matches or there is no root.
   */
  private FeatureClassNode findFeatureClassNode(TLcdVPFFeatureClass pFeatureClass) {
    FeatureClassNode result = null;

    if (rootNode instanceof DatabaseGroupNode) {
      for (int i = 0; i < rootNode.getChildCount(); i++) {
        result = findInDatabaseNode((DatabaseNode) rootNode.getChildAt(i), pFeatureClass);
        if (result != null) {
          return result;
        }
      }
    }
    else if (rootNode instanceof DatabaseNode) {
      return findInDatabaseNode((DatabaseNode) rootNode, pFeatureClass);
    }
    else if (rootNode instanceof GroupRootNode) {
      for (int i = 0; i < rootNode.getChildCount(); i++) {
        MergedCoverageNode mergedCoverageNode = (MergedCoverageNode) rootNode.getChildAt(i);
        result = findInCoverageNode(mergedCoverageNode, pFeatureClass);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  private FeatureClassNode findInDatabaseNode(DatabaseNode pDatabaseNode, TLcdVPFFeatureClass pFeatureClass) {
    TLcdVPFLibrary featureClassLibrary = pFeatureClass.getCoverage().getLibrary();
    TLcdVPFDatabase featureClassDatabase = featureClassLibrary.getDatabase();
    FeatureClassNode result = null;
    // Databases match by path name and libraries by name, not by object identity, so a different
    // feature class object with the same names still finds its node.
    if (pDatabaseNode.getDatabase().getPathName().equals(featureClassDatabase.getPathName())) {
      for (int i = 0; i < pDatabaseNode.getChildCount(); i++) {
        LibraryNode libraryNode = (LibraryNode) pDatabaseNode.getChildAt(i);
        if (libraryNode.getLibrary().getName().equals(featureClassLibrary.getName())) {
          for (int j = 0; j < libraryNode.getChildCount(); j++) {
            CoverageNode coverageNode = (CoverageNode) libraryNode.getChildAt(j);
            result = findInCoverageNode(coverageNode, pFeatureClass);
            if (result != null) {
              return result;
            }
          }
        }
      }
    }
    return null;
  }

  private FeatureClassNode findInCoverageNode(CoverageNode pCoverageNode, TLcdVPFFeatureClass pFeatureClass) {
    TLcdVPFCoverage featureClassCoverage = pFeatureClass.getCoverage();
    // Coverage and feature class are both compared by name only; the first child whose name
    // matches is returned.
    if (pCoverageNode.getCoverage().getName().equals(
        featureClassCoverage.getName())) {
      for (int i = 0; i < pCoverageNode.getChildCount(); i++) {
        FeatureClassNode nFeatureClassNode = (FeatureClassNode) pCoverageNode.getChildAt(i);
        if (nFeatureClassNode.getFeatureClass().getName().equals(pFeatureClass.getName())) {
          return nFeatureClassNode;
        }
      }
    }
    return null;
  }

  private Vector getExpandedFeatureClassNodes() {
    Vector v = new Vector();
    if (rootNode == null) {
      return v;
    }
    // JTree gives null when the root path is not expanded, and that ends with an empty result.
    // Every expanded coverage contributes all of its children.
    Enumeration e = getExpandedDescendants(new TreePath(rootNode));
    while (e != null && e.hasMoreElements()) {
      TreePath path = (TreePath) e.nextElement();
      if (path.getLastPathComponent() instanceof CoverageNode) {
        CoverageNode coverageNode = (CoverageNode) path.getLastPathComponent();
        for (int i = 0; i < coverageNode.getChildCount(); i++) {
          v.addElement(coverageNode.getChildAt(i));
        }
      }
    }
    return v;
  }

  final void fireSelectionEvent(Object pSelectedObject) {
    // Every listener gets the same event in registration order, and the serial moves on only after
    // all of them have run.
    SelectionEvent e = new SelectionEvent(this, selectionSerial, pSelectedObject);
    Enumeration listenerEnum = treeListeners.elements();
    while (listenerEnum.hasMoreElements()) {
      ((TreeListener) listenerEnum.nextElement()).selectionChanged(e);
    }
    selectionSerial++;
  }

  private void loadChildrenRecursively(TreeNode pTreeNode) {
    if (pTreeNode instanceof VpfNode) {
      ((VpfNode) pTreeNode).loadChildren();
    }

    // getChildCount also triggers loading, so the recursion reaches every leaf, where a
    // FeatureClassNode with no children stops it.
    for (int i = 0; i < pTreeNode.getChildCount(); i++) {
      loadChildrenRecursively(pTreeNode.getChildAt(i));
    }
  }

  //database or database group node
  //library or nothing
  //coverage or nothing
  //feature class node
  void applySelection(Hashtable pSelection) {
    // In group mode the table maps the id of a root child to a List of feature class names found
    // directly under that child, for example {C: [A, B]}. Otherwise it nests database id, library
    // id and coverage id before the List: {D: {L: {C: [A, B]}}} selects A and B under coverage C
    // of library L in database D. Each leaf's setSelected reports the change to selectionSupport.
    if (groupBased) {
      //database key
      Enumeration databaseEnum = pSelection.keys();
      while (databaseEnum.hasMoreElements()) {
        String databaseKey = (String) databaseEnum.nextElement();
        //select children based on database instance only
        VpfNode databaseNode = findChildById(rootNode, databaseKey);
        //feature class name
        List featureClassList = (List) pSelection.get(databaseKey);
        for (int i = 0; i < featureClassList.size(); i++) {
          FeatureClassNode featureClassNode = findFeatureClassChildByName(databaseNode, (String) featureClassList.get(i));
          featureClassNode.setSelected(true);
        }
      }
    }
    else {
      //database pathname to library name table
      Enumeration databaseEnum = pSelection.keys();
      while (databaseEnum.hasMoreElements()) {
        String databaseKey = (String) databaseEnum.nextElement();
        //library name to coverage pathname table
        Hashtable libraryTable = (Hashtable) pSelection.get(databaseKey);
        VpfNode databaseNode = findChildById(rootNode, databaseKey);
        //create selection for each library
        Enumeration libraryEnum = libraryTable.keys();
        while (libraryEnum.hasMoreElements()) {
          String libraryKey = (String) libraryEnum.nextElement();
          //coverage pathname to feature class table
          Hashtable coverageTable = (Hashtable) libraryTable.get(libraryKey);
          VpfNode libraryNode = findChildById(databaseNode, libraryKey);
          //create selection for each coverage
          Enumeration coverageEnum = coverageTable.keys();
          while (coverageEnum.hasMoreElements()) {
            String coverageKey = (String) coverageEnum.nextElement();
            //feature class list
            List featureClassList = (List) coverageTable.get(coverageKey);
            VpfNode coverageNode = findChildById(libraryNode, coverageKey);
            //for each feature class, find the child node
            //and select it
            for (int i = 0; i < featureClassList.size(); i++) {
              FeatureClassNode featureClassNode = findFeatureClassChildByName(coverageNode, (String) featureClassList.get(i));
              featureClassNode.setSelected(true);
            }
          }
        }
      }
    }
  }

  private VpfNode findChildById(VpfNode pParent,
                                String pId) {
    // Returns the first child whose getId equals pId, or null.
    for (int i = 0; i < pParent.getChildCount(); i++) {
      VpfNode childNode = (VpfNode) pParent.getChildAt(i);
      if (childNode.getId().equals(pId)) {
        return childNode;
      }
    }
    return null;
  }

  private FeatureClassNode findFeatureClassChildByName(VpfNode pParent,
                                                       String pName) {
    for (int i = 0; i < pParent.getChildCount(); i++) {
      // Every child is cast to FeatureClassNode, so pParent has to be a coverage-level node.
      FeatureClassNode childNode = (FeatureClassNode) pParent.getChildAt(i);
      if (childNode.getName().equals(pName)) {
        return childNode;
      }
    }
    return null;
  }

  // Each selected feature class is stored as a path of node ids under
  // SELECTION_KEY_PREFIX + <index> + ".path." + <depth>, depth 0 being the root node.

  public void loadSelection(a_2 pSettings) {
    // Entry i is read only while aq returns non-null for its depth-1 key, so the first missing
    // index ends the loop. Depth 0 holds the root id and is skipped, because the walk starts at
    // rootNode. Example: path.1=L, path.2=C and path.3=A move from the root to L, then C, then
    // select A and update the states of its ancestors.
    if (rootNode != null) {
      for (int i = 0; pSettings.aq(SELECTION_KEY_PREFIX + i + ".path." + 1, null) != null; i++) {
        //find the root elements for this path
        TreeNode current = rootNode;
        //find the path elements
        String pathElement;
        // Elements are read with increasing j until aq gives null; an element that matches no
        // child leaves current where it is.
        for (int j = 1; (pathElement = pSettings.aq(SELECTION_KEY_PREFIX + i + ".path." + j, null)) != null; j++) {
          //find the path element as a child of the current parent
          for (int k = 0; k < current.getChildCount(); k++) {
            TreeNode child = current.getChildAt(k);
            if (child instanceof VpfNode) {
              VpfNode vpfNode = (VpfNode) child;
              if (vpfNode.getId().equals(pathElement)) {
                current = child;
              }
            }
            else {
              FeatureClassNode featureClassNode = (FeatureClassNode) child;
              if (featureClassNode.getName().equals(pathElement)) {
                current = child;
                ((FeatureClassNode) current).setSelected(true);
                ((FeatureClassNode) current).updateSelectionState();
              }
            }
          }
        }
      }
    }
  }

  public void saveSelection(a_2 pSettings) {
    if (rootNode != null) {
      // The path starts with the root id at depth 0 and the counter starts at 0, so saved entries
      // are numbered from 0.
      writeSelectedPaths(pSettings,
                         rootNode,
                         new String[]{rootNode.getId()},
                         0);
    }
  }

  /**
   * Descends only into nodes whose expanded flag is set, which selecting a leaf sets on all of its
   * ancestors. The returned counter is the next free index, passed back through the recursion so
   * that indices stay consecutive. Example: root R, library L, coverage C and a selected leaf A
   * with counter 0 write path.0=R, path.1=L, path.2=C and path.3=A, then return 1.
   */
  public int writeSelectedPaths(a_2 pSettings,
                                VpfNode pParentNode,
                                String[] pPath,
                                int pCounter) {
    if (pParentNode.isExpanded()) {
      for (int i = 0; i < pParentNode.getChildCount(); i++) {
        TreeNode child = pParentNode.getChildAt(i);
        if (child instanceof VpfNode) {
          // A fresh array is made for each child, so sibling branches never share or overwrite
          // path elements.
          String[] newPath = new String[pPath.length + 1];
          System.arraycopy(pPath, 0, newPath, 0, pPath.length);
          newPath[pPath.length] = ((VpfNode) child).getId();
          pCounter = writeSelectedPaths(pSettings, (VpfNode) child, newPath, pCounter);
        }
        else {
          FeatureClassNode featureClassNode = (FeatureClassNode) child;
          if (featureClassNode.isSelected()) {
            for (int j = 0; j < pPath.length; j++) {
              pSettings.da(SELECTION_KEY_PREFIX + pCounter + ".path." + j, pPath[j]);
            }
            pSettings.da(SELECTION_KEY_PREFIX + pCounter + ".path." + (pPath.length), featureClassNode.getName());
            pCounter++;
          }
        }
      }
    }
    return pCounter;
  }
}
