package com.luciad.symbology.app6a.view.swing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.App6NodeFilter;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.AndFilter;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Customizer showing a hierarchical JTree where the tree entries represent the available APP-6
 * symbol labels. Upon selection of a tree entry the corresponding symbol is modified with the
 * hierarchies of the selected node and a PropertyChangeEvent is fired.</p>
 *
 */
class HierarchyCustomizer extends JScrollPane implements Customizer, PropertyChangeListener {

  /**
   * Shared by every instance and set by the first constructor call; the renderer reads them for
   * nodes that stand for a symbol.
   */
  private static Icon closedIcon = null;
  private static Icon openIcon = null;
  private static Icon leafIcon = null;

  private final JTree tree;
  private DefaultTreeModel currentModel;
  /**
   * One tree model per standard, all built in the constructor; update() only switches between them
   * and never rebuilds.
   */
  private final HashMap<ELcdAPP6Standard, DefaultTreeModel> modelsByStandard = new HashMap<ELcdAPP6Standard, DefaultTreeModel>();
  // Maps APP6 nodes to symbol tree nodes
  private final HashMap<ELcdAPP6Standard, Map<TLcdAPP6ANode, SymbolTreeNode>> elementsByStandard = new HashMap<ELcdAPP6Standard, Map<TLcdAPP6ANode, SymbolTreeNode>>();
  /**
   * The node last applied to the symbol. The selection listener compares against it to skip
   * reselecting the same node, and update() sets it to stop its own programmatic selection from
   * being applied back.
   */
  private SymbolTreeNode selectedElement = null;
  private ILcdEditableAPP6ACoded symbol = null;

  private final Customizer parentCustomizer;

  // String translator for labels.
  final ILcdStringTranslator stringTranslator;

  /**
   * Create a customizer for modifying the hierarchical fields of APP-6 symbols.
   * If a parent customizer is used, then this customizer will refresh its' tree each time the APP6ACode field
   * of the supplied symbol is changed. The changes of symbol codes by the parent customizer are correctly reflected
   * in the trees of this customizer.
   *
   * @param aParentCustomizer a Customizer which informs this customizer of changes in the symbol
   * @param aCodeFilter       a Filter that excludes certain APP-6 symbols from the tree
   * @param aRemovePoints     a flag indicating whether to exclude military points from the tree
   * @param aStringTranslator string translator for labels
   */
  public HierarchyCustomizer(Customizer aParentCustomizer, ILcdFilter<String> aCodeFilter, boolean aRemovePoints, ILcdStringTranslator aStringTranslator) {
    // Defaults aIsHierarchyFilter to true.
    this(aParentCustomizer, aCodeFilter, true, aRemovePoints, aStringTranslator);
  }

  /**
   * Create a customizer for modifying the hierarchical fields of APP-6 symbols.
   * If a parent customizer is used, then this customizer will refresh its' tree each time the APP6ACode field
   * of the supplied symbol is changed. The changes of symbol codes by the parent customizer are correctly reflected
   * in the trees of this customizer.
   *
   * @param aParentCustomizer  a Customizer which informs this customizer of changes in the symbol
   * @param aCodeFilter        a Filter that excludes certain APP-6 symbols from the tree
   * @param aIsHierarchyFilter a flag passed to the tree node filter, indicating whether it acts as a hierarchy filter
   * @param aRemovePoints      a flag indicating whether to exclude military points from the tree
   * @param aStringTranslator  string translator for labels
   */

  public HierarchyCustomizer(Customizer aParentCustomizer, ILcdFilter<String> aCodeFilter,
                             boolean aIsHierarchyFilter, boolean aRemovePoints,
                             ILcdStringTranslator aStringTranslator) {
    parentCustomizer = aParentCustomizer;
    this.stringTranslator = aStringTranslator;

    // Load the icons once, shared by all instances.
    if (closedIcon == null) {
      closedIcon = new ImageIcon(HierarchyCustomizer.class.getResource("/images/closedMil16.gif"));
      openIcon = new ImageIcon(HierarchyCustomizer.class.getResource("/images/openMil16.gif"));
      leafIcon = new ImageIcon(HierarchyCustomizer.class.getResource("/images/leafMil16.gif"));
    }

    // Collects the paths of every kept node across all standards. Each standard's root path is
    // added before its descendants.
    Vector<TreePath> treePaths = new Vector<TreePath>();
    // Build the tree model for every standard separately and store it in a map.
    for (final ELcdAPP6Standard standard : ELcdAPP6Standard.values()) {
      // Maps each selectable node to its tree element.
      Map<TLcdAPP6ANode, SymbolTreeNode> objectList = new HashMap<TLcdAPP6ANode, SymbolTreeNode>();
      // Registered before buildTree fills it. Folder-only nodes never get an entry.
      this.elementsByStandard.put(standard, objectList);
      //create filter for symbols that will appear in the tree
      ILcdFilter<String> symbolFilter = aCodeFilter;
      // Both filters must accept, so only codes whose geometry type is ICON stay in the tree.
      if (aRemovePoints) {
        List<ILcdFilter<String>> filters = new ArrayList<ILcdFilter<String>>();
        filters.add(aCodeFilter);
        filters.add(new IconSymbolFilter(standard));
        symbolFilter = new AndFilter<String>(filters);
      }
      App6NodeFilter treeNodeFilter = new App6NodeFilter(symbolFilter, aIsHierarchyFilter);

      // Create hierarchy.
      DefaultMutableTreeNode root = buildTree(standard, treePaths, treeNodeFilter, objectList);
      this.modelsByStandard.put(standard, new DefaultTreeModel(root));
    }

    // Initialize components.
    this.currentModel = this.modelsByStandard.get(ELcdAPP6Standard.APP_6A);
    tree = new JTree(currentModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new SymbolCellRenderer(aStringTranslator));
    tree.setScrollsOnExpand(true);
    tree.setShowsRootHandles(true);
    tree.setEditable(false);
    tree.setRowHeight(20);
    tree.addTreeSelectionListener(new SelectionHandler());
    // Expand everything.
    for (Object treePath : treePaths) {
      tree.expandPath((TreePath) treePath);
    }
    setViewportView(tree);
    // The symbol is still null here, so the selection listener ignores this; selectedElement is
    // set by hand on the next line.
    tree.setSelectionPath(treePaths.get(0));
    selectedElement = (SymbolTreeNode) (tree.getSelectionPath().getLastPathComponent());

    // Border
    Border bord = new CompoundBorder(new EmptyBorder(2, 2, 2, 2), BorderFactory.createLoweredBevelBorder());
    setBorder(bord);

    // Only "APP6ACode" events from the parent are handled, in propertyChange.
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Disabling the scroll pane alone does not disable its view, so the tree is switched as well.
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    tree.setEnabled(aEnabled);
  }

  /**
   * Anything that is not an editable coded symbol clears the symbol. update() then leaves the
   * tree, model and selection as they were.
   */
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableAPP6ACoded) {
      symbol = (ILcdEditableAPP6ACoded) aObject;
      update();
    } else {
      symbol = null;
      update();
    }
  }

  public void requestFocus() {
    tree.requestFocus();
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName())) {
      update();
    }
  }

  /**
   * Switches to the model of the symbol's standard and selects its node, or the root if the code
   * has no entry.
   */
  private void update() {
    if (symbol != null) {
      // Update model and select path for current symbol.
      DefaultTreeModel treeModel = this.modelsByStandard.get(this.symbol.getAPP6Standard());
      this.currentModel = treeModel;
      tree.setModel(treeModel);
      setEnabled(true);
      TLcdAPP6ANode treeNode = TLcdAPP6ANode.get(this.symbol.getAPP6ACode(), this.symbol.getAPP6Standard());
      Map<TLcdAPP6ANode, SymbolTreeNode> objectList = this.elementsByStandard.get(this.symbol.getAPP6Standard());
      SymbolTreeNode element = objectList.get(treeNode);
      if (element == null) {
        //symbol code is not shown in the tree (e.g. it was filtered out), select the root instead
        element = (SymbolTreeNode) currentModel.getRoot();
      }
      final TreePath path = new TreePath(currentModel.getPathToRoot(element));
      // Assigned before setSelectionPath so the listener sees no change. Otherwise the node would
      // be applied onto the symbol again and events fired.
      this.selectedElement = element;
      tree.setSelectionPath(path);

      // Make sure the path to the node is visible
      TLcdAWTUtil.invokeLater(new Runnable() {
        public void run() {
          tree.scrollPathToVisible(path);
        }
      });
    }
  }

  /**
   * The model of the last symbol's standard, or APP_6A before any symbol is set.
   */
  TreeModel getTreeModel() {
    return this.currentModel;
  }

  /**
   * Returns the live map, not a copy.
   */
  HashMap<ELcdAPP6Standard, DefaultTreeModel> getModelsByStandard() {
    return this.modelsByStandard;
  }

  // *****************************************************************************************************************
  // Inner classes.
  // *****************************************************************************************************************

  /**
   * Handler for handling changes to the selection in the tree.
   */
  private class SelectionHandler implements TreeSelectionListener {

    /**
     * Does nothing without a symbol or when the same node is selected again. Folder-only nodes are
     * never applied; they report "selectionOk" false instead.
     */
    public void valueChanged(TreeSelectionEvent e) {
      if (symbol != null) {
        TreePath path = e.getPath();
        SymbolTreeNode lastPathComponent = (SymbolTreeNode) path.getLastPathComponent();
        SymbolTreeNode old = selectedElement;

        if (lastPathComponent == null || !lastPathComponent.equals(selectedElement)) {

          selectedElement = null;
          if (lastPathComponent != null && !lastPathComponent.isFolderOnly()) {
            selectedElement = lastPathComponent;
          }

          if (selectedElement != null) {
            // Writes the node's hierarchy into the symbol, which is edited in place.
            selectedElement.getNode().applyOn(symbol);
            // Prevent this customizer from reacting to subsequent change events (which are generated
            // because the selectedElement changes a property).
            if (parentCustomizer != null) {
              parentCustomizer.removePropertyChangeListener(HierarchyCustomizer.this);
            }
            // Order matters: listeners learn whether the selection is usable before they get the
            // new code.
            firePropertyChange("selectionOk", null, Boolean.TRUE);
            // A null old value makes Component fire even though the symbol is the same instance as
            // before.
            firePropertyChange("APP6ACode", null, symbol);
            firePropertyChange("APP6AHierarchy", old != null ? old.getNode() : null, lastPathComponent.getNode());

            if (parentCustomizer != null) {
              parentCustomizer.addPropertyChangeListener(HierarchyCustomizer.this);
              // The listener is attached again before the parent is handed the changed symbol.
              parentCustomizer.setObject(symbol);
            }
          } else {
            // Detached for the same reason as in the symbol branch above.
            if (parentCustomizer != null) {
              parentCustomizer.removePropertyChangeListener(HierarchyCustomizer.this);
            }
            firePropertyChange("selectionOk", null, Boolean.FALSE);
            firePropertyChange("APP6AHierarchy", old != null ? old.getNode() : null, lastPathComponent != null ?
                                                                                     lastPathComponent.getNode() : null);
            if (parentCustomizer != null) {
              parentCustomizer.addPropertyChangeListener(HierarchyCustomizer.this);
            }
          }
        }
      }
    }
  }

  /**
   * Accepts a code only if its symbology node is an icon (a point symbol, not a line) in the given
   * standard.
   */
  private static class IconSymbolFilter implements ILcdFilter<String> {

    private ELcdAPP6Standard standard;

    public IconSymbolFilter(ELcdAPP6Standard aStandard) {
      this.standard = aStandard;
    }

    @Override
    public boolean accept(String aSymbolCode) {
      return !SymbologyNode.find(aSymbolCode, CommonSymbology.fromStandard(standard)).isLine();
    }
  }

  /**
   * Builds a TreeNode hierarchy based on the provided filter.
   */
  private DefaultMutableTreeNode buildTree(ELcdAPP6Standard aStandard, Vector<TreePath> aTreePaths,
                                           ILcdFilter<TLcdAPP6ANode> aCodeFilter,
                                           Map<TLcdAPP6ANode, SymbolTreeNode> aObjectList) {

    // The root is always kept, even when the filter accepts nothing below it. That tree then has
    // only the root.
    TLcdAPP6ANode root = TLcdAPP6ANode.getRoot(aStandard);

    SymbolTreeNode rootElement = new SymbolTreeNode(root) {
      @Override
      public String toString() {
        return HierarchyCustomizer.this.stringTranslator.translate(super.toString());
      }
    };
    // Root first, so treePaths starts with this standard's root.
    aTreePaths.add(new TreePath(rootElement));

    // Build the tree branch and only add objects the filter accepts
    buildBranch(rootElement, aCodeFilter, aObjectList, aTreePaths);

    return rootElement;
  }

  /**
   * Recursively builds sub tree branches and only adds objects the filter accepts.
   *
   * @return true if a branch contains a node accepted by the filter
   */

  private boolean buildBranch(SymbolTreeNode aElement, ILcdFilter<TLcdAPP6ANode> aCodeFilter,
                              Map<TLcdAPP6ANode, SymbolTreeNode> aObjectList, Vector<TreePath> aTreePaths) {
    // Depth-first. A child is kept if the filter accepts it or any of its descendants. For
    // example, a folder rejected by the filter stays when one leaf under it is accepted. Returns
    // false when nothing in the branch is accepted.
    boolean branchAccepted = false;
    TLcdAPP6ANode node = aElement.getNode();
    for (TLcdAPP6ANode childNode : node.getChildren()) {
      SymbolTreeNode childElement = new SymbolTreeNode(childNode);
      boolean childAccepted = aCodeFilter.accept(childNode);

      //recurse first, so that the child is kept when any of its descendants is accepted
      boolean accepted = buildBranch(childElement, aCodeFilter, aObjectList, aTreePaths);

      // The child is added only after its own subtree is built, so its descendants' paths are
      // added before its own. Sibling order follows getChildren().
      if (accepted || childAccepted) {
        branchAccepted = true;
        // Folder-only nodes are kept for structure but get no map entry, so update() selects the
        // root for their codes.
        if (!childElement.isFolderOnly()) {
          aObjectList.put(childNode, childElement);
        }
        aElement.add(childElement);
        aTreePaths.add(new TreePath(childElement));
      }
    }
    return branchAccepted;
  }

  /**
   * Tree cell label renderer for APP-6 symbol labels.
   */
  private class SymbolCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Captured at construction, while they still hold the default folder icons, because
     * setClosedIcon and setOpenIcon overwrite them on every render.
     */
    private Icon folderClosedIcon;
    private Icon folderOpenIcon;
    private ILcdStringTranslator stringTranslator;

    SymbolCellRenderer(ILcdStringTranslator aStringTranslator) {
      this.stringTranslator = aStringTranslator;
      folderClosedIcon = getClosedIcon();
      folderOpenIcon = getOpenIcon();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                  boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
      // Values that are not SymbolTreeNode are drawn as folders.
      if (value instanceof SymbolTreeNode) {
        SymbolTreeNode element = (SymbolTreeNode) value;
        if (!element.isFolderOnly()) {
          setClosedIcon(HierarchyCustomizer.closedIcon);
          setLeafIcon(HierarchyCustomizer.leafIcon);
          setOpenIcon(HierarchyCustomizer.openIcon);
        } else {
          setClosedIcon(folderClosedIcon);
          setLeafIcon(folderClosedIcon);
          setOpenIcon(folderOpenIcon);
          // Forced to false so a folder-only node without children still gets a folder icon.
          leaf = false;
        }
      } else {
        setClosedIcon(folderClosedIcon);
        setLeafIcon(folderClosedIcon);
        setOpenIcon(folderOpenIcon);
        leaf = false;
      }
      // Every label is translated here. The root's toString() is already translated, so its text
      // goes through the translator twice.
      return super.getTreeCellRendererComponent(tree, stringTranslator.translate(value.toString()), sel, expanded, leaf, row, hasFocus);
    }
  }

  /**
   * DefaultMutableTreeNode for displaying APP-6 symbol labels.
   */
  class SymbolTreeNode extends DefaultMutableTreeNode {
    private final TLcdAPP6ANode node;

    public SymbolTreeNode(TLcdAPP6ANode aNode) {
      node = aNode;
    }

    /**
     * Indicates whether this node should not be represented with a symbol in the tree.
     * This is typically true for nodes that are only used to group sub nodes.
     *
     * @return true if this node doesn't represent an APP-6 symbol, false otherwise
     */
    public boolean isFolderOnly() {
      return node.isFolderOnly();
    }

    /**
     * Untranslated name; the renderer translates it.
     */
    public String toString() {
      return node.getName();
    }

    /**
     * @return the APP6 hierarchy node that is represented by this tree node
     */
    TLcdAPP6ANode getNode() {
      return node;
    }

  }
}
