package com.luciad.symbology.app6a.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;
import com.luciad.util.ILcdStringTranslator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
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
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Scroll pane with one echelon tree per APP-6 standard, all built up front; the tree shown follows
 * the edited symbol's standard. Selecting a node applies its echelon to the symbol and fires
 * "APP6ACode".
 */
class EchelonCustomizer extends JScrollPane implements Customizer,
                                                       PropertyChangeListener {

  private JTree                tree;
  private DefaultTreeModel     treeModel;

  private EchelonTreeNode      selectedNode           = null;
  private static final Stroke  SELECTED_STROKE        = new BasicStroke(3.0F);

  /**
   * Both maps hold an entry for every ELcdAPP6Standard value, filled once in the constructor.
   */
  private HashMap<ELcdAPP6Standard, DefaultTreeModel>                             modelsByStandard     = new HashMap<ELcdAPP6Standard, DefaultTreeModel>();
  private HashMap<ELcdAPP6Standard, Map<TLcdAPP6AEchelonNode, EchelonTreeNode>>   echelonNodesByStandard = new HashMap<ELcdAPP6Standard, Map<TLcdAPP6AEchelonNode, EchelonTreeNode>>();
  private ILcdEditableAPP6ACoded                                                  editedSymbol         = null;

  // Translator used to localize the displayed echelon names.
  ILcdStringTranslator translator;

  // Flag indicating whether we're listening to changes fired by our parent
  private boolean              listening              = true;

  /***************************************************************************
   * Constructor for this class.<br>
   * Creates a new customizer instance.<br>
   **************************************************************************/
  public EchelonCustomizer(Customizer aParentCustomizer,
                           ILcdStringTranslator aStringTranslator) {

    this.translator = aStringTranslator;

    // Build the echelon tree models for all standards.
    for (ELcdAPP6Standard standard : ELcdAPP6Standard.values()) {
      Map<TLcdAPP6AEchelonNode, EchelonTreeNode> echelonList = new Hashtable<TLcdAPP6AEchelonNode, EchelonTreeNode>();
      DefaultMutableTreeNode root = createTreeRoot(standard, echelonList);
      modelsByStandard.put(standard, new DefaultTreeModel(root));
      echelonNodesByStandard.put(standard, echelonList);
    }

    // Set APP6A to be the default standard.
    this.treeModel = modelsByStandard.get(ELcdAPP6Standard.APP_6A);

    // Create a JTree to display echelons in.
    this.tree = new JTree(treeModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new EchelonCellRenderer(aStringTranslator));
    tree.setScrollsOnExpand(true);
    tree.setShowsRootHandles(true);
    tree.setEditable(false);
    tree.setRowHeight(20);

    // Watch out for changes in the tree selection.
    tree.addTreeSelectionListener(new EchelonSelectionListener());

    // Add the tree to a scroll pane on this component.
    setViewportView(tree);

    // Select the tree row that is visible by default.
    tree.setSelectionRow(1);
    // Row 0 is the expanded root, so row 1 is the root's first child; this needs the APP_6A root
    // to have at least one child, or getSelectionPath() returns null. No symbol is set yet, so the
    // listener ignores this selection and selectedNode has to be set here by hand.
    selectedNode = (EchelonTreeNode)tree.getSelectionPath().getLastPathComponent();

    // Add a nice loweredbevel border.
    Border border = new CompoundBorder(new EmptyBorder(2, 2, 2, 2), BorderFactory.createLoweredBevelBorder());
    setBorder(border);

    // Without a parent no events are received; listening starts true either way.
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
      listening = true;
    }
  }

  // Implementations of abstract java.awt.Component methods

  /***************************************************************************
   * Enables or disables this component.<br>
   * Invoked when we want to enable or disable this component. Will do what it
   * should do, and call super.setEnabled() to make sure the status is
   * propagated to child components.<br>
   * <br>
   * @param aEnabled True if this component should be enabled, false otherwise.
   **************************************************************************/
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    // The tree is the viewport view, so it is disabled separately.
    tree.setEnabled(aEnabled);
  }

  // Implementations of java.beans.Customizer interface methods.

  /***************************************************************************
   * Sets the object to be edited by this Customizer.<br>
   * <br>
   * @param aObject An ILcdEditableAPP6ACoded to customize.
   **************************************************************************/
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableAPP6ACoded) {
      ILcdEditableAPP6ACoded symbol = (ILcdEditableAPP6ACoded)aObject;
      // No symbol is set while the model is switched, so the selection cleared by setModel is
      // not applied to any symbol.
      this.editedSymbol = null;

      // The model is switched before anything is selected because selectEchelon and updateValidity
      // build paths and read the root from this.treeModel.
      DefaultTreeModel treeModel = modelsByStandard.get(symbol.getAPP6Standard());
      tree.setModel(treeModel);
      // The local variable shadows the field; this keeps the field in step with the tree.
      this.treeModel = treeModel;
      this.editedSymbol = symbol;

      TLcdAPP6AEchelonNode echelonNode = TLcdAPP6AEchelonNode.get(editedSymbol);
      // Enabled only when the symbol has an echelon and at least one echelon of its standard can
      // apply on it.
      setEnabled((echelonNode != null) && isEchelonApplicable(editedSymbol));
      selectEchelon(echelonNode);
      // Runs after the selection so the validity check sees the node that was just selected.
      updateValidity();
    }
    else {
      // With no symbol, updateValidity leaves node states as they were and only replaces an
      // invalid selection.
      this.editedSymbol = null;
      setEnabled(false);
      updateValidity();
    }
  }

  /***************************************************************************
   * Checks whether an echelon is applicable for a symbol.<br>
   * <br>
   * @param aObject A symbol.
   * @return true if any echelon of the symbol's standard can be applied on
   *         <code><i>aObject</i></code>.
   **************************************************************************/
  private static boolean isEchelonApplicable(ILcdAPP6ACoded aObject) {
    // Echelons at any depth count, including those not shown in the tree, since the search follows
    // getChildren() all the way down.
    TLcdAPP6AEchelonNode root = TLcdAPP6AEchelonNode.getRoot(aObject.getAPP6Standard());
    return canApplyInSubtree(root, aObject);
  }

  /**
   * Depth-first, stopping at the first echelon that can apply; recursion depth equals the depth of
   * the echelon hierarchy.
   */
  private static boolean canApplyInSubtree(TLcdAPP6AEchelonNode aNode, ILcdAPP6ACoded aSymbol) {
    if (aNode.canApplyOn(aSymbol)) {
      return true;
    }

    for (TLcdAPP6AEchelonNode node: aNode.getChildren()) {
      if (canApplyInSubtree(node, aSymbol)) {
        return true;
      }
    }
    return false;
  }

  // Implementations of java.beans.PropertyChangeListener interface methods.

  /***************************************************************************
   * Invoked when a change occurs in the parent customizer.<br>
   * Only changes to the APP6A code and to the selection validity are handled;
   * other events are ignored.<br>
   * <br>
   * @param aEvent A PropertyChangeEvent describing the change that just
   *               occurred.
   **************************************************************************/
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Events arriving while this customizer fires its own "APP6ACode" change are dropped, so a
    // parent that re-fires does not loop back here. A "selectionOk" event must carry a non-null
    // new value.
    if (listening) {
      if ("APP6ACode".equals(aEvent.getPropertyName())) {
        updateValidity();
      }

      else if ("selectionOk".equals(aEvent.getPropertyName())) {
        // If the selection is invalid, then disable this component. Also make
        // sure that a valid node for this tree is selected at all times.
        if (aEvent.getNewValue().equals(Boolean.FALSE)) {
          updateValidity();
          if (selectedNode == null) {
            // Falls back to the root's own echelon, not the standard default.
            EchelonTreeNode root = (EchelonTreeNode)treeModel.getRoot();
            selectEchelon(root.getEchelon());
            if (editedSymbol != null) {
              root.getEchelon().applyOn(editedSymbol);
            }
          }
          // Disabled even when a node was just selected and applied, because the parent reports
          // the selection as invalid.
          setEnabled(false);

        }
        // Otherwise, make sure that something is selected, and enable this
        // component.
        else {
          if (selectedNode == null) {
            EchelonTreeNode root = (EchelonTreeNode)treeModel.getRoot();
            selectEchelon(root.getEchelon());
            if (editedSymbol != null) {
              root.getEchelon().applyOn(editedSymbol);
            }
          }
          // Enabled only if a symbol is set and some echelon of its standard applies to it.
          setEnabled((editedSymbol != null) && isEchelonApplicable(editedSymbol));
        }
      }
    }
  }

  // Private stuff

  /***************************************************************************
   * Checks the validity of the current tree nodes.<br>
   * Updates the validity flag of each tree node, then makes sure that our
   * tree has something selected with a valid flag.<br>
   * If the selected node is valid, then we return immediately, otherwise we
   * find the default echelon tree node and select it.<br>
   **************************************************************************/
  private void updateValidity() {
    // Find which nodes are applicable.

    boolean echelonApplicable = editedSymbol != null && isEchelonApplicable(editedSymbol);

    // Update the validity property of each node in the tree.
    if (editedSymbol != null) {
      Map<TLcdAPP6AEchelonNode, EchelonTreeNode> echelonList = echelonNodesByStandard.get(editedSymbol.getAPP6Standard());

      for (EchelonTreeNode element : echelonList.values()) {
        element.updateState(editedSymbol, echelonApplicable);
      }
    }

    // See if the currently selected node is still valid.
    EchelonTreeNode e = null;
    EchelonTreeNode root = (EchelonTreeNode)treeModel.getRoot();

    // If the selected node is invalid, or if no echelon can be applied to the object
    // then select the default node
    if (editedSymbol == null || echelonApplicable) {
      // Only a selection that has become invalid is replaced; a null selectedNode is left for
      // propertyChange to handle.
      if ((selectedNode != null) && (!selectedNode.isValid())) {
        // Search order: the root first, then each top-level node with its subtree depth-first, so
        // the first valid node in tree order wins.
        final int child_count = root.getChildCount();

        int child_index = 0;

        // First try to see if the root node is valid itself.
        // If not, I step through all top-level elements and for each element
        // recursively check if any of its children are valid
        if (root.isValid()) {
          e = root;
        }
        while ((child_index < child_count) && (e == null)) {
          e = findValidElement((EchelonTreeNode)root.getChildAt(child_index));
          child_index++;
        }

        // If we found a node, then select it.
        if (e != null) {
          selectEchelon(e.getEchelon());
          if (editedSymbol != null) {
            e.getEchelon().applyOn(editedSymbol);
          }
        }
        // No node found :( Select the default node.
        else {
          // Passing null selects the root node, but the root's own echelon is applied here, not
          // the standard default the listener uses for the root.
          selectEchelon(null);
          if (editedSymbol != null) {
            root.getEchelon().applyOn(editedSymbol);
          }
        }

        // Notify our listeners of the new APP6ACode that we just picked.
        boolean was_listening = listening;
        if (was_listening) {
          listening = false;
        }
        // With a null old value the event always fires, since the symbol object itself keeps its
        // identity.
        firePropertyChange("APP6ACode",
                           null,
                           editedSymbol);
        if (was_listening) {
          listening = true;
        }

      }
    }
    else {
      // A symbol is set but no echelon of its standard applies: every node was just marked
      // invalid, and the root is only selected, with nothing applied to the symbol.
      selectEchelon(root.getEchelon());
    }
  }

  /***************************************************************************
   * Selects the tree node of an echelon.<br>
   * @param aEchelon An echelon for which an appropriate tree node is to be found.
   **************************************************************************/
  private void selectEchelon(TLcdAPP6AEchelonNode aEchelon) {
    // Find the tree node that corresponds to the given echelon.
    EchelonTreeNode e = null;

    if (aEchelon != null) {
      // The echelon must belong to the standard of the current treeModel, otherwise the node found
      // lies in another model's tree and the path is built from that tree.
      Map<TLcdAPP6AEchelonNode, EchelonTreeNode> echelonList = echelonNodesByStandard.get(aEchelon.getStandard());
      // Only echelons down to two levels below the root are in the map; a deeper or unknown
      // echelon gives null and ends up as the root.
      e = echelonList.get(aEchelon);
    }

    // If we didn't find one, select the default echelon node.
    if (e == null) {
      e = (EchelonTreeNode)treeModel.getRoot();
    }

    // Select the tree node and make it visible
    final TreePath path = new TreePath(treeModel.getPathToRoot(e));
    // Setting selectedNode before setSelectionPath lets the selection listener see the node as
    // already selected and return without touching the symbol.
    selectedNode = e;
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /***************************************************************************
   * Finds a valid tree node.<br>
   * Returns the given tree node if it is a valid one, otherwise the first
   * valid node among its descendants.<br>
   * <br>
   * @param aElement A node to be searched for a valid echelon node.
   * @return An valid node, or null if no valid node could be found.
   **************************************************************************/
  private EchelonTreeNode findValidElement(EchelonTreeNode aElement) {
    // Preorder search: the node itself, then each child's subtree in order; null when nothing in
    // the subtree is valid.
    if (aElement.isValid()) {
      return aElement;
    }
    else {
      EchelonTreeNode retVal = null;

      final int child_count = aElement.getChildCount();

      int child_index = 0;
      while ((child_index < child_count) && (retVal == null)) {
        retVal = findValidElement((EchelonTreeNode)aElement.getChildAt(child_index));
        child_index++;
      }

      return retVal;
    }
  }

  /***************************************************************************
   * Creates the tree root.<br>
   * Also fills a map containing all nodes of the tree, mapped to their
   * corresponding echelons.<br>
   * <br>
   * @param aStandard          The standard for the tree
   * @param aEchelonListSFCT   An EchelonTreeNode Map to be filled with the
   *                           created nodes, keyed by echelon.
   * @return The root of a fully buildup DefaultMutableTreeNode.
   **************************************************************************/
  private DefaultMutableTreeNode createTreeRoot(ELcdAPP6Standard aStandard,
                                                   Map<TLcdAPP6AEchelonNode, EchelonTreeNode> aEchelonListSFCT) {
    // Gain access to the echelon that represents our root.
    TLcdAPP6AEchelonNode rootEchelon = TLcdAPP6AEchelonNode.getRoot(aStandard);

    // Create a tree root node for the echelon tree.
    EchelonTreeNode root = new EchelonTreeNode(rootEchelon) {
      // Only the root label is translated here; the renderer translates toString() again, so the
      // root label passes through the translator twice.
      public String toString() {
        return translator.translate(super.toString());
      }
    };

    // Map the root node/echelon couple.
    aEchelonListSFCT.put(rootEchelon, root);

    // Create a tree element for each element under our root node,
    // and fill the SFCT map.
    EchelonTreeNode elementNode;
    // Only two levels below the root are built; deeper echelons get no tree node and no map entry.
    for (TLcdAPP6AEchelonNode element: rootEchelon.getChildren()) {
      elementNode = new EchelonTreeNode(element);
      root.add(elementNode);
      // Keyed by echelon: if the same echelon occurs twice, the later node replaces the earlier
      // one in the map.
      aEchelonListSFCT.put(element, elementNode);

      // Create a tree leaf node for each child of this element,
      // and fill the SFCT map.
      for (TLcdAPP6AEchelonNode childEchelon : element.getChildren()) {
        EchelonTreeNode childNode = new EchelonTreeNode(childEchelon);
        elementNode.add(childNode);
        aEchelonListSFCT.put(childEchelon, childNode);
      }
    }

    return root;
  }

  /***************************************************************************
   * Listens to changes in the tree selection.<br>
   **************************************************************************/
  private class EchelonSelectionListener implements TreeSelectionListener {

    /*************************************************************************
     * Detects changes to the selected tree.<br>
     * Invoked when the user selects another node of the tree. If the node is
     * already the same as the selected one, or if it is invalid, this method
     * exits without applying any action. Otherwise, it applies the selected
     * echelon on the edited symbol, if any, and notifies PropertyChange
     * Listeners.<br>
     * <br>
     * @param e The TreeSelectionEvent.
     ************************************************************************/
    public void valueChanged(TreeSelectionEvent e) {
      if (editedSymbol != null) {
        TreePath path = e.getPath();
        EchelonTreeNode o = (EchelonTreeNode)path.getLastPathComponent();
        TLcdAPP6AEchelonNode node;

        if (o != null) {
          // If the root is selected, apply the standard default echelon.
          if (o.equals(treeModel.getRoot()) && !o.equals(selectedNode)) {
            // The root stands for the standard's default echelon rather than its own.
            node = TLcdAPP6AEchelonNode.getDefault(editedSymbol.getAPP6Standard());
          }
          // If the node is already the selected one, just stop here.
          else if (o.equals(selectedNode)) {
            // Skips re-applying when the node was selected through selectEchelon or is selected
            // again.
            return ;
          }
          // If the node is invalid, then stop here.
          else if (!o.isValid()) {
            // An invalid node stays highlighted in the tree, but selectedNode and the symbol keep
            // their previous state.
            return ;
          }
          // Otherwise, get the echelon which corresponds to the node and
          // apply it on our edited symbol.
          else {
            node = o.getEchelon();
          }
        }
        else {
          node = TLcdAPP6AEchelonNode.getDefault(editedSymbol.getAPP6Standard());
        }

        // Set the selected node and apply the desired echelon.
        selectedNode = o;
        node.applyOn(editedSymbol);

        // Notify our listeners of the new APP6A code.
        boolean was_listening = listening;
        // Same muting as in updateValidity, so the parent's echo of this event is ignored.
        if (was_listening) {
          listening = false;
        }
        firePropertyChange("APP6ACode",
                           null,
                           editedSymbol);
        if (was_listening) {
          listening = true;
        }
      }
    }
  }

  /***************************************************************************
   * A renderer for the echelon tree.<br>
   * Renders a standard tree cell with the translated echelon name and the
   * preview icon of the echelon tied to this cell.<br>
   **************************************************************************/
  private class EchelonCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Shadows the outer translator; the constructor receives the same instance.
     */
    private ILcdStringTranslator translator;

    /***************************************************************************
     * Constructor for this class.<br>
     **************************************************************************/
    EchelonCellRenderer(ILcdStringTranslator aStringTranslator) {
      this.translator = aStringTranslator;
    }

    /***************************************************************************
     * Fills a tree node with the right icon.<br>
     * Invoked by Swing when painting or repainting a cell controlled by this
     * renderer; draws the translated node label and, if available, the
     * node's echelon icon.<br>
     * <br>
     * @param aTree     The tree component on which the node is to be drawn.<br>
     * @param aNode     The node to be drawn.<br>
     * @param aSel      A boolean indicating whether the node is selected or not.<br>
     * @param aExpanded A boolean indicating whether the node is expanded or not.<br>
     * @param aLeaf     A boolean indicating whether the node is a leaf or not.<br>
     * @param aRow      The row number at which the node is located.<br>
     * @param aFocus    A boolean indicating whether the node has focus or not.<br>
     * @return The component with the renderer node.<br>
     **************************************************************************/
    public Component getTreeCellRendererComponent(JTree aTree,
                                                  Object aNode,
                                                  boolean aSel,
                                                  boolean aExpanded,
                                                  boolean aLeaf,
                                                  int aRow,
                                                  boolean aFocus) {
      Icon icon = null;

      // Load the icon if the element is an EchelonTreeNode
      if (aNode instanceof EchelonTreeNode) {
        // The node returns itself as the icon so paintIcon can draw the invalid marker over the
        // preview.
        icon = ((EchelonTreeNode)aNode).getIconIfPreview();
      }

      // The super call always passes leaf and expanded as false, so the closed icon is the one
      // shown; setting it per cell gives each row its own preview, or no icon when there is none.
      setClosedIcon(icon);

      // Do whatever else we have to do..
      return super.getTreeCellRendererComponent(aTree,
                                                translator.translate(aNode.toString()),
                                                aSel,
                                                false,
                                                false,
                                                aRow,
                                                aFocus);
    }
  }

  /***************************************************************************
   * Describes a node of the echelon tree.<br>
   * This class extends DefaultMutableTreeNode which describes a node of a tree,
   * and implements the Icon interface.<br>
   **************************************************************************/
  class EchelonTreeNode extends DefaultMutableTreeNode implements Icon {

    private final TLcdAPP6AEchelonNode echelon;
    private final ILcdIcon previewIcon;
    private final String label;

    /**
     * Both flags start true, so nodes are drawn without a marker until the first updateState.
     */
    private boolean valid = true;
    private boolean applicable = true;

    EchelonTreeNode(TLcdAPP6AEchelonNode aEchelon) {
      super();
      this.echelon = aEchelon;
      previewIcon = aEchelon.getPreviewIcon();
      label = aEchelon.getName();
    }

    /**
     * Fires nodeChanged only when a flag changes, so unchanged rows are not repainted. treeModel
     * is the outer field, so this node must belong to the model currently shown.
     */
    public void updateState(ILcdAPP6ACoded aObject, boolean aEchelonApplicable) {
      boolean validForObject = echelon.canApplyOn(aObject);
      if (valid != validForObject || applicable != aEchelonApplicable) {
        valid = validForObject;
        applicable = aEchelonApplicable;
        treeModel.nodeChanged(this);
      }
    }

    public TLcdAPP6AEchelonNode getEchelon() {
      return echelon;
    }

    protected Icon getIconIfPreview() {
      return previewIcon == null ? null : this;
    }

    public String toString() {
      return label;
    }

    public boolean isValid() {
      return valid;
    }

    // Implementations of Icon interface methods.
    public int getIconHeight() {
      // Only reached for nodes with a preview icon, since getIconIfPreview returns null otherwise.
      return previewIcon.getIconHeight();
    }

    public int getIconWidth() {
      return previewIcon.getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      previewIcon.paintIcon(c, g, x, y);
      if (!valid) {
        Color color = g.getColor();
        Stroke st = ((Graphics2D)g).getStroke();
        Graphics2D g2d = (Graphics2D)g;
        // Color, stroke and hints are saved here and restored after drawing, so the rest of the
        // cell paints unchanged.
        Object old_anti_aliasing_value =
          g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object old_interpolation_value =
          g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Red marks an echelon that does not fit while others do; grey (92, 92, 92) means no
        // echelon of the standard applies at all.
        g.setColor(applicable ? Color.red : new Color(92, 92, 92));
        ((Graphics2D)g).setStroke(SELECTED_STROKE);
        // A circle inset by one pixel with a diagonal across it: for a 20x20 preview the oval is
        // 18x18 at (x+1, y), and the line runs from (x+4, y+17) to (x+17, y+3).
        g.drawOval(x + 1, y, previewIcon.getIconWidth() - 2, previewIcon.getIconHeight() - 2);
        g.drawLine(x + 1 + 3, y + previewIcon.getIconHeight() - 3, x + previewIcon.getIconWidth() - 3, y + 3);
        ((Graphics2D)g).setStroke(st);
        g.setColor(color);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             old_anti_aliasing_value);
        // Graphics2D rejects a null hint value, so an unset interpolation hint is restored as
        // nearest neighbor.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             old_interpolation_value == null
                             ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : old_interpolation_value);
      }
    }
  }

}
