/*
 * Builds one filtered Swing tree of symbol hierarchy nodes for each MS2525 standard and keeps the
 * tree's selection in step with an editable symbol code. The constructor fills a DefaultTreeModel
 * per standard through buildTree and addAcceptedChildren, and also collects paths to expand and a
 * map from hierarchy node to tree node. setObject, and any "MS2525bCode" change from the parent
 * customizer, call update, which shows the model for the code's standard and selects its node. A
 * user selection applies the node to the code and fires property changes, with this object
 * detached from the parent while they fire.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.TreeNodeFilter;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.AndFilter;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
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
 * This <code>Customizer</code> implementation provides a <code>JTree</code> with all the symbols in the symbol set.
 * Can be used with the <code>MIL-STD 2525b</code> symbol set.
 */
class SymbolTreeCustomizer extends JScrollPane implements Customizer, PropertyChangeListener {

  /**
   * The icons for the usage in tree
   */
  private static Icon closedIconImage = null;
  /**
   * These icons are static and loaded by the first constructor call, so all instances share them;
   * that null check tests only closedIconImage.
   */
  private static Icon openIconImage = null;
  private static Icon leafIconImage = null;

  /**
   * The tree of the customizer itself.
   */
  private JTree tree;

  /**
   * The model of the tree.
   */
  private DefaultTreeModel currentModel;

  /**
   * The tree models and the object lists per standard.
   */
  private HashMap<ELcdMS2525Standard, DefaultTreeModel> modelsByStandard = new HashMap<ELcdMS2525Standard, DefaultTreeModel>();
  /**
   * For each standard, maps a hierarchy node to its tree node; only non-folder nodes kept by the
   * filter are entered, and update uses this map to find the node to select.
   */
  private HashMap<ELcdMS2525Standard, Map<TLcdMS2525bNode, SymbolTreeNode>> objectListsByStandard = new HashMap<ELcdMS2525Standard, Map<TLcdMS2525bNode, SymbolTreeNode>>();

  /**
   * The currently selected element of the editor.
   */
  private SymbolTreeNode selectedElement = null;

  /**
   * The currently edited symbol code.
   */
  private ILcdEditableMS2525bCoded editableCode = null;

  /**
   * The parent customizer.
   */
  private final Customizer parentCustomizer;

  /**
   * The string translator used to translate the label of the root nodes.
   */
  final ILcdStringTranslator stringTranslator;

  /**
   * The same as SymbolTreeCustomizer(aParentCustomizer, aCodeFilter, true, aRemovePoints, aStringTranslator).
   */
  public SymbolTreeCustomizer(Customizer aParentCustomizer, ILcdFilter<String> aCodeFilter, boolean aRemovePoints, ILcdStringTranslator aStringTranslator) {
    // Delegates with aIsHierarchyFilter set to true.
    this(aParentCustomizer, aCodeFilter, true, aRemovePoints, aStringTranslator);
  }

  /**
   * Creates a new <code>Customizer</code> implementation for an <code>ILcdEditableMS2525bCoded</code> object.
   *
   * @param aRemovePoints     true if point symbols are to be removed, false otherwise.
   * @param aStringTranslator the string translator used to translate the label of the root nodes.
   */
  public SymbolTreeCustomizer(Customizer aParentCustomizer, ILcdFilter<String> aCodeFilter, boolean aIsHierarchyFilter, boolean aRemovePoints, ILcdStringTranslator aStringTranslator) {
    parentCustomizer = aParentCustomizer;
    stringTranslator = aStringTranslator;

    // Load the icons
    if (closedIconImage == null) {

      // Load icons
      closedIconImage = new ImageIcon(getClass().getResource("/images/closedMil16.gif"));
      openIconImage = new ImageIcon(getClass().getResource("/images/openMil16.gif"));
      leafIconImage = new ImageIcon(getClass().getResource("/images/leafMil16.gif"));
    }

    // Nodes expanded
    Vector<TreePath> treePaths = new Vector<TreePath>();

    // Construct model and tree
    for (ELcdMS2525Standard standard : ELcdMS2525Standard.values()) {
      // A new map is made for each standard, and buildTree fills it through addAcceptedChildren.
      final Map<TLcdMS2525bNode, SymbolTreeNode> objectList = new HashMap<TLcdMS2525bNode, SymbolTreeNode>();
      objectListsByStandard.put(standard, objectList);

      ILcdFilter<String> symbolFilter;
      // With aRemovePoints, the caller's filter is joined in an AndFilter with a
      // NonLineSymbolFilter for this standard, so a code must pass both to be accepted.
      if (aRemovePoints) {
        List<ILcdFilter<String>> filters = new ArrayList<ILcdFilter<String>>();
        filters.add(aCodeFilter);
        filters.add(new NonLineSymbolFilter(standard));
        symbolFilter = new AndFilter<String>(filters);
      } else {
        symbolFilter = aCodeFilter;
      }

      // Adapts the string filter to TLcdMS2525bNode, passing aIsHierarchyFilter through, because
      // buildTree filters hierarchy nodes rather than codes.
      TreeNodeFilter treeNodeFilter = new TreeNodeFilter(symbolFilter, aIsHierarchyFilter);
      // treePaths is shared across the loop, so it gathers entries from every standard's tree in
      // ELcdMS2525Standard.values() order.
      DefaultMutableTreeNode root = buildTree(standard, treePaths, treeNodeFilter, objectList);
      modelsByStandard.put(standard, new DefaultTreeModel(root));
    }

    // The MIL_STD_2525b model is shown until update switches to the standard of an edited code.
    currentModel = modelsByStandard.get(ELcdMS2525Standard.MIL_STD_2525b);
    tree = new JTree(currentModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new IconTreeCellRenderer());
    tree.setScrollsOnExpand(true);
    tree.setShowsRootHandles(true);
    tree.setEditable(false);
    tree.setRowHeight(20);
    tree.addTreeSelectionListener(new SelectionListener());

    // Expand all nodes
    for (Object treePath : treePaths) {
      tree.expandPath((TreePath) treePath);
    }
    setViewportView(tree);
    // Select the first collected path by default
    tree.setSelectionPath(treePaths.get(0));
    // selectedElement is set here, but the selection listener does nothing while editableCode is
    // still null.
    selectedElement = (SymbolTreeNode) tree.getSelectionPath().getLastPathComponent();
    // Add some borders
    Border bord = new CompoundBorder(new EmptyBorder(2, 2, 2, 2), BorderFactory.createLoweredBevelBorder());
    setBorder(bord);

    // Listens to the parent; propertyChange reacts only to "MS2525bCode".
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * The tree is enabled together with the scroll pane, since it is the viewport's content; update
   * calls this with true whenever it has a code.
   */
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    tree.setEnabled(aEnabled);
  }

  /**
   * Any object that is not an ILcdEditableMS2525bCoded, null included, clears the code; update
   * then changes nothing, so the tree keeps its last model and selection.
   */
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      editableCode = (ILcdEditableMS2525bCoded) aObject;
      update();
    } else {
      editableCode = null;
      update();
    }
  }

  public void requestFocus() {
    tree.requestFocus();
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("MS2525bCode".equals(aEvent.getPropertyName())) {
      update();
    }
  }

  /**
   * Switches to the model for the code's standard and selects the code's node. If the code maps to
   * no entry, for example because the filter rejected it or it is folder-only, the root is
   * selected instead.
   */
  private void update() {
    if (editableCode != null) {
      DefaultTreeModel treeModel = modelsByStandard.get(editableCode.getMS2525Standard());
      currentModel = treeModel;
      tree.setModel(treeModel);
      setEnabled(true);

      // Select the current code
      TLcdMS2525bNode treeNode = TLcdMS2525bNode.get(editableCode.getMS2525Code(), editableCode.getMS2525Standard());
      Map<TLcdMS2525bNode, SymbolTreeNode> objectList = objectListsByStandard.get(editableCode.getMS2525Standard());
      SymbolTreeNode element = objectList.get(treeNode);
      if (element == null) {
        element = (SymbolTreeNode) currentModel.getRoot();
      }
      // getPathToRoot gives the full path from the root down to element, which setSelectionPath
      // and scrollPathToVisible need.
      TreePath path = new TreePath(currentModel.getPathToRoot(element));

      // selectedElement is set before the selection changes, so the listener sees an equal node
      // and neither writes back to the code nor fires events.
      selectedElement = element;
      tree.setSelectionPath(path);

      // Scrolling is deferred with invokeLater so that it runs after events already queued by the
      // model swap and the selection.
      TLcdAWTUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          tree.scrollPathToVisible(path);
        }
      });
    }
  }

  /**
   * The tree selection listener
   */
  private class SelectionListener implements TreeSelectionListener {
    /**
     * Ignores selections while no code is edited. It acts only when the selected node differs from
     * selectedElement, which skips the echo of update's own selection.
     */
    public void valueChanged(TreeSelectionEvent e) {
      if (editableCode != null) {
        TreePath path = e.getPath();
        final SymbolTreeNode lastPathComponent = (SymbolTreeNode) path.getLastPathComponent();
        SymbolTreeNode old = selectedElement;
        if (lastPathComponent == null || !lastPathComponent.equals(selectedElement)) {

          selectedElement = null;
          // A folder-only node cannot be applied to the code, so selectedElement stays null and
          // "selectionOk" is fired as false.
          if (lastPathComponent != null && !lastPathComponent.isFolderOnly()) {
            selectedElement = lastPathComponent;
          }
          if (selectedElement != null) {
            selectedElement.getNode().applyOn(editableCode);
            if (parentCustomizer != null) {
              // The listener is removed from the parent while the events fire, so the parent's
              // reaction to "MS2525bCode" cannot call update back into this tree. It is added
              // again afterwards.
              parentCustomizer.removePropertyChangeListener(SymbolTreeCustomizer.this);
            }
            firePropertyChange("selectionOk", null, Boolean.TRUE);
            firePropertyChange("MS2525bCode", null, editableCode);
            // The old value is the previously selected node, or null if that selection was a
            // folder.
            firePropertyChange("MS2525bHierarchy", old != null ? old.getNode() : null, lastPathComponent.getNode());
            if (parentCustomizer != null) {
              parentCustomizer.addPropertyChangeListener(SymbolTreeCustomizer.this);
            }
          } else {

            if (parentCustomizer != null) {
              parentCustomizer.removePropertyChangeListener(SymbolTreeCustomizer.this);
            }
            firePropertyChange("selectionOk", null, Boolean.FALSE);
            firePropertyChange("MS2525bHierarchy", old != null ? old.getNode() : null, lastPathComponent != null ? lastPathComponent.getNode() : null);
            if (parentCustomizer != null) {
              parentCustomizer.addPropertyChangeListener(SymbolTreeCustomizer.this);
            }
          }
        }
      }
    }
  }

  /**
   * Filter that only accepts symbols that are not lines.
   */
  private static class NonLineSymbolFilter implements ILcdFilter<String> {
    private ELcdMS2525Standard standard;

    public NonLineSymbolFilter(ELcdMS2525Standard aStandard) {
      standard = aStandard;
    }

    @Override
    public boolean accept(String aSymbolCode) {
      // Looks up the code in the symbology for this standard and accepts it only if that symbol is
      // not a line.
      return !SymbologyNode.find(aSymbolCode, CommonSymbology.fromStandard(standard)).isLine();
    }
  }


  /**
   * Builds the initial tree.
   */
  private DefaultMutableTreeNode buildTree(ELcdMS2525Standard aStandard, Vector<TreePath> aTreePaths, ILcdFilter<TLcdMS2525bNode> aCodeFilter, Map<TLcdMS2525bNode, SymbolTreeNode> aObjectListSFCT) {
    // Only the root wraps its label with stringTranslator; the other nodes show the plain node
    // name.
    TLcdMS2525bNode root = TLcdMS2525bNode.getRoot(aStandard);
    SymbolTreeNode rootElement = new SymbolTreeNode(root) {
      public String toString() {
        return stringTranslator.translate(super.toString());
      }
    };
    // The root path is added before its descendants, so a standard's root always comes before that
    // standard's other paths in the list.
    aTreePaths.add(new TreePath(rootElement));
    addAcceptedChildren(rootElement, aCodeFilter, aObjectListSFCT, aTreePaths);
    return rootElement;
  }

  /**
   * Recurses depth first. A child is kept if the filter accepts it or any of its descendants is
   * kept, and the method returns whether any child was kept. For example, if P has a rejected
   * child A whose child B is accepted, B is attached to A, A returns true, and A is then attached
   * to P.
   */
  private boolean addAcceptedChildren(SymbolTreeNode aElement, ILcdFilter<TLcdMS2525bNode> aCodeFilter, Map<TLcdMS2525bNode, SymbolTreeNode> aObjectListSFCT, Vector<TreePath> aTreePathsSFCT) {
    boolean branchAccepted = false;
    TLcdMS2525bNode node = aElement.getNode();

    // Add all  children
    for (TLcdMS2525bNode childNode : node.getChildren()) {

      SymbolTreeNode childElement = new SymbolTreeNode(childNode);
      // Check whether the child is accepted
      boolean childAccepted = aCodeFilter.accept(childNode);

      // The recursion runs before the decision, so the descendants kept are already attached to
      // childElement when it is added.
      boolean accepted = addAcceptedChildren(childElement, aCodeFilter, aObjectListSFCT, aTreePathsSFCT);
      if (accepted || childAccepted) {
        branchAccepted = true;
        // Folder-only nodes stay out of the map, so update never selects one by code and falls
        // back to the root instead.
        if (!childElement.isFolderOnly()) {
          aObjectListSFCT.put(childNode, childElement);
        }
        aElement.add(childElement);
        aTreePathsSFCT.add(new TreePath(childElement));
      }
    }
    return branchAccepted;
  }

  /**
   * Renderer to put the correct icon in the tree
   */
  private class IconTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Stores the renderer's default folder icons before any set call in
     * getTreeCellRendererComponent replaces them, because those setters change the shared renderer
     * for every later cell.
     */
    private Icon defaultClosedIcon = getClosedIcon();
    private Icon defaultOpenIcon = getOpenIcon();

    public IconTreeCellRenderer() {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      if (value instanceof SymbolTreeNode) {
        SymbolTreeNode element = (SymbolTreeNode) value;
        // Non-folder nodes get the military icons. Folder-only nodes get the default folder icons,
        // and leaf is forced to false so that they are drawn as folders even when no child was
        // kept.
        if (!element.isFolderOnly()) {
          setClosedIcon(closedIconImage);
          setLeafIcon(leafIconImage);
          setOpenIcon(openIconImage);
        } else {
          setClosedIcon(defaultClosedIcon);
          setLeafIcon(defaultClosedIcon);
          setOpenIcon(defaultOpenIcon);
          leaf = false;
        }
      } else {
        // Values that are not SymbolTreeNode are drawn with the default folder icons.
        setClosedIcon(defaultClosedIcon);
        setLeafIcon(defaultClosedIcon);
        setOpenIcon(defaultOpenIcon);
        leaf = false;
      }
      return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
  }

  /**
   * A node of a SymbolTreeCustomizer
   */
  class SymbolTreeNode extends DefaultMutableTreeNode {
    /**
     * The wrapped hierarchy node, used for filtering, icon choice and applying to the code.
     */
    private final TLcdMS2525bNode node;

    public SymbolTreeNode(TLcdMS2525bNode aNode) {
      node = aNode;
    }

    public boolean isFolderOnly() {
      return node.isFolderOnly();
    }

    /**
     * The root node created in buildTree overrides this to translate the name.
     */
    public String toString() {
      return node.getName();
    }

    TLcdMS2525bNode getNode() {
      return node;
    }
  }

  /**
   * Returns the model currently shown; update replaces it when the standard of the edited code
   * changes.
   */
  TreeModel getTreeModel() {
    return currentModel;
  }

  /**
   * Returns the field's map itself, which holds one model for each standard.
   */
  HashMap<ELcdMS2525Standard, DefaultTreeModel> getModelsByStandard() {
    return modelsByStandard;
  }
}
