/*
 * Shows the echelons of an APP6 standard as a tree and applies the echelon the user picks to the
 * edited symbol. For every ELcdAPP6Standard the constructor builds a tree model and a map from
 * TLcdAPP6AEchelonNode to its EchelonNode. setObject swaps in the model of the symbol's standard
 * and selects its current echelon. updateSelection marks each node valid or invalid for the
 * symbol, moves the selection off an invalid node and applies the replacement. The tree selection
 * handler applies user picks. Both fire "APP6ACode" with listeningEnabled cleared, so the panel
 * ignores its own events. selectedNode holds the node last selected or applied, which is how
 * code-made selections are told apart from user clicks.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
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
 * Displays the echelon tree and allows to pick a value. The list of available values depends
 * upon the selected <code>ILcdEditableAPP6ACoded</code> instance.
 */
class EchelonTreePanel extends JScrollPane
    implements Customizer, PropertyChangeListener {

  JTree tree;
  /**
   * The model currently shown; setObject replaces it together with the tree's model.
   */
  private DefaultTreeModel treeModel;
  private EchelonNode selectedNode = null;
  private static final Stroke highlightStroke = new BasicStroke(3f);
  /**
   * Built once in the constructor and reused on every setObject, so switching standards neither
   * rebuilds nodes nor resets their validity flags.
   */
  private HashMap<ELcdAPP6Standard, DefaultTreeModel> modelsByStandard =
      new HashMap<ELcdAPP6Standard, DefaultTreeModel>();
  /**
   * Per standard, the lookup that selectEchelon uses to find an echelon's tree node and that
   * updateSelection uses to revisit every node.
   */
  private HashMap<ELcdAPP6Standard, Map<TLcdAPP6AEchelonNode, EchelonNode>> nodesByStandard =
      new HashMap<ELcdAPP6Standard, Map<TLcdAPP6AEchelonNode, EchelonNode>>();
  private ILcdEditableAPP6ACoded editableObject = null;

  ILcdStringTranslator stringTranslator;
  // Is listening to property change enabled? Temporarily disabled when firing a property change
  // to avoid loops
  private boolean listeningEnabled = true;

  /**
   * Constructs a new <code>EchelonTreePanel</code> instance.
   *
   * @param aParentCustomizer The parent customizer for this panel
   */
  public EchelonTreePanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;

    // Tree creation
    for (ELcdAPP6Standard standard : ELcdAPP6Standard.values()) {
      Map<TLcdAPP6AEchelonNode, EchelonNode> echelonList = new Hashtable<TLcdAPP6AEchelonNode, EchelonNode>();
      DefaultMutableTreeNode root = buildTree(standard, echelonList);
      modelsByStandard.put(standard, new DefaultTreeModel(root));
      nodesByStandard.put(standard, echelonList);
    }

    treeModel = modelsByStandard.get(ELcdAPP6Standard.APP_6A);
    tree = new JTree(treeModel);
    tree.getSelectionModel().setSelectionMode
        (TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new EchelonCellRenderer());
    tree.setScrollsOnExpand(true);
    tree.setShowsRootHandles(true);
    tree.setEditable(false);
    tree.setRowHeight(20);
    tree.addTreeSelectionListener(new TreeSelectionHandler());

    setViewportView(tree);
    // Row 0 is the visible root, so row 1 is the root's first child; the resulting selection event
    // changes nothing because no symbol is set yet.
    tree.setSelectionRow(1);
    selectedNode = (EchelonNode) tree.getSelectionPath().getLastPathComponent();

    Border border = new CompoundBorder(
        new EmptyBorder(2, 2, 2, 2),
        BorderFactory.createLoweredBevelBorder());
    setBorder(border);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
      listeningEnabled = true;
    }
  }

  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    tree.setEnabled(aEnabled);
  }

  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableAPP6ACoded) {
      editableObject = (ILcdEditableAPP6ACoded) aObject;
      DefaultTreeModel model = modelsByStandard.get(editableObject.getAPP6Standard());
      tree.setModel(model);
      treeModel = model;
      TLcdAPP6AEchelonNode echelon = TLcdAPP6AEchelonNode.get(editableObject);
      // The tree is disabled when the symbol has no echelon or when none of the standard's
      // echelons can apply to it, but the selection below is still updated.
      setEnabled(echelon != null && isApplicable(editableObject));
      selectEchelon(echelon);
      updateSelection();
    } else {
      editableObject = null;
      setEnabled(false);
      updateSelection();
    }
  }

  /**
   * Walks the whole echelon hierarchy of the symbol's standard, not only the two levels shown in
   * the tree, and stops at the first node that can apply.
   */
  private static boolean isApplicable(ILcdAPP6ACoded aObject) {
    TLcdAPP6AEchelonNode root =
        TLcdAPP6AEchelonNode.getRoot(aObject.getAPP6Standard());
    return hasApplicableNode(root, aObject);
  }

  private static boolean hasApplicableNode(TLcdAPP6AEchelonNode aNode,
                                           ILcdAPP6ACoded aSymbol) {
    if (aNode.canApplyOn(aSymbol)) {
      return true;
    }
    for (TLcdAPP6AEchelonNode node : aNode.getChildren()) {
      if (hasApplicableNode(node, aSymbol)) {
        return true;
      }
    }
    return false;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    // No loop
    if (listeningEnabled) {
      if ("APP6ACode".equals(aEvent.getPropertyName())) {
        updateSelection();
      } else if ("selectionOk".equals(aEvent.getPropertyName())) {
        if (aEvent.getNewValue().equals(Boolean.FALSE)) {
          // On a FALSE selectionOk the tree is refreshed and then disabled; when nothing is
          // selected, the root echelon is selected and applied first.
          updateSelection();
          if (selectedNode == null) {
            // Nothing selected, select root.
            EchelonNode echelonNode = (EchelonNode) treeModel.getRoot();
            this.selectEchelon(echelonNode.getEchelon());
            if (editableObject != null) {
              echelonNode.getEchelon().applyOn(editableObject);
            }
          }
          // Disable
          setEnabled(false);
        } else {
          if (selectedNode == null) {
            // Nothing selected, select root.
            EchelonNode echelonNode = (EchelonNode) treeModel.getRoot();
            this.selectEchelon(echelonNode.getEchelon());
            if (editableObject != null) {
              echelonNode.getEchelon().applyOn(editableObject);
            }
          }
          // Same rule as setObject, except that a symbol without an echelon is not kept disabled.
          setEnabled(editableObject != null && isApplicable(editableObject));
        }
      }
    }
  }

  private void updateSelection() {
    // Computed once and passed to every node, so invalid nodes are drawn red when some echelon
    // fits the symbol and grey when none does.
    boolean echelonApplicable = editableObject != null && isApplicable(editableObject);

    // Update validity of nodes
    if (editableObject != null) {
      // Mark unavailable
      Map<TLcdAPP6AEchelonNode, EchelonNode> echelonList =
          nodesByStandard.get(editableObject.getAPP6Standard());
      for (EchelonNode element : echelonList.values()) {
        element.updateValidity(editableObject, echelonApplicable);
      }
    }

    EchelonNode root = (EchelonNode) treeModel.getRoot();

    // Symbol without applicable echelon nodes -> select root
    if ((editableObject != null && !echelonApplicable)) {
      this.selectEchelon(root.getEchelon());
      return;
    }

    // Selection no longer available
    if ((selectedNode != null) && !selectedNode.isValid()) {
      // Find valid element
      int count = root.getChildCount();
      int i = 0;
      EchelonNode validElement = root.isValid() ? root : null;
      while ((i < count) && (validElement == null)) {
        validElement = findValidNode((EchelonNode) root.getChildAt(i));
        ++i;
      }

      if (validElement != null) {
        this.selectEchelon(validElement.getEchelon());
        if (editableObject != null) {
          validElement.getEchelon().applyOn(editableObject);
        }
      } else {
        // Empty selection, select Root
        this.selectEchelon(null);
        if (editableObject != null) {
          root.getEchelon().applyOn(editableObject);
        }
      }

      // Notify
      boolean wasActive = listeningEnabled;
      if (wasActive) {
        listeningEnabled = false;
      }
      firePropertyChange("APP6ACode", null, editableObject);
      if (wasActive) {
        listeningEnabled = true;
      }
    }
  }

  /**
   * Looks the echelon up in the map of its own standard. selectedNode is set before
   * setSelectionPath because that call raises valueChanged, which returns at once when the node
   * equals selectedNode. Swapping the two lines would reapply the echelon and fire an event.
   * Scrolling is queued with invokeLater, so it runs after the current event handling.
   */
  private void selectEchelon(TLcdAPP6AEchelonNode aEchelon) {
    EchelonNode selected = null;
    if (aEchelon != null) {
      Map<TLcdAPP6AEchelonNode, EchelonNode> echelonList =
          nodesByStandard.get(aEchelon.getStandard());
      selected = echelonList.get(aEchelon);
    }

    if (selected == null) {
      // By default, select root
      selected = (EchelonNode) treeModel.getRoot();
    }

    // Select corresponding Node
    final TreePath path = new TreePath(treeModel.getPathToRoot(selected));
    selectedNode = selected;
    tree.setSelectionPath(path);
    TLcdAWTUtil.invokeLater(new Runnable() {
      public void run() {
        tree.scrollPathToVisible(path);
      }
    });
  }

  // Return the first valid node in the subtree of the given node
  private EchelonNode findValidNode(EchelonNode aElement) {
    if (aElement.isValid()) {
      return aElement;
    }

    // Pre-order search: the node itself first, then its children in order, stopping at the first
    // hit; returns null when the whole subtree is invalid.
    int count = aElement.getChildCount();
    int i = 0;
    EchelonNode validElement = null;

    while ((i < count) && (validElement == null)) {
      validElement = findValidNode((EchelonNode) aElement.getChildAt(i));
      ++i;
    }

    return validElement;
  }

  // Build the tree
  private DefaultMutableTreeNode buildTree(final ELcdAPP6Standard aStandard, final Map<TLcdAPP6AEchelonNode, EchelonNode> aEchelonListSFCT) {
    // Building hierarchy <root echelon> --> <echelon> --> <child echelon>

    final TLcdAPP6AEchelonNode rootEchelon = TLcdAPP6AEchelonNode.getRoot(aStandard);
    EchelonNode root = new EchelonNode(rootEchelon) {
      // Only the root's label passes through the string translator; the other nodes show the
      // echelon name as it is.
      public String toString() {
        return stringTranslator.translate(super.toString());
      }

    };
    aEchelonListSFCT.put(rootEchelon, root);

    // First level : elements
    for (TLcdAPP6AEchelonNode echelon : rootEchelon.getChildren()) {
      EchelonNode elementNode = new EchelonNode(echelon);
      root.add(elementNode);
      aEchelonListSFCT.put(echelon, elementNode);

      // Second level : sub-elements
      for (TLcdAPP6AEchelonNode childEchelon : echelon.getChildren()) {
        EchelonNode childNode = new EchelonNode(childEchelon);
        elementNode.add(childNode);
        aEchelonListSFCT.put(childEchelon, childNode);
      }
    }

    return root;
  }

  private class TreeSelectionHandler implements TreeSelectionListener {

    public void valueChanged(TreeSelectionEvent e) {
      // Selections happen before any symbol is set, for example the constructor's row 1; these
      // change nothing.
      if (editableObject != null) {
        TreePath path = e.getPath();
        EchelonNode o = (EchelonNode) path.getLastPathComponent();

        // Apply symbol modification
        TLcdAPP6AEchelonNode node;
        if (o != null) {
          // The root maps to the standard's default echelon, even if it is invalid, unless it is
          // already selected.
          if (o.equals(treeModel.getRoot()) && !o.equals(selectedNode)) {
            node = TLcdAPP6AEchelonNode.getDefault(editableObject.getAPP6Standard());
          } else {
            // Clicking the node already recorded, or an invalid node, changes neither the symbol
            // nor selectedNode.
            if (o.equals(selectedNode) || !o.isValid()) {
              return;
            }
            node = o.getEchelon();
          }
        } else {
          node = TLcdAPP6AEchelonNode.getDefault(editableObject.getAPP6Standard());
        }

        // Recorded before notifying, so the root check above and later valueChanged events compare
        // against the node just applied.
        selectedNode = o;
        node.applyOn(editableObject);

        // Notify other customizers
        boolean wasActive = listeningEnabled;
        if (wasActive) {
          listeningEnabled = false;
        }
        EchelonTreePanel.this.firePropertyChange("APP6ACode", null, editableObject);
        if (wasActive) {
          listeningEnabled = true;
        }
      }
    }
  }

  /**
   * Class used to adjust the style of the tree
   */
  private class EchelonCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Each node is passed on as collapsed and not a leaf, so the renderer always draws the closed
     * icon. That icon is set here to the node's preview, or to null for nodes without one.
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
      Icon icon = null;

      if (value instanceof EchelonNode) {
        icon = ((EchelonNode) value).getIcon();
      }
      setClosedIcon(icon);

      return super.getTreeCellRendererComponent(tree, value, sel, false, false, row, hasFocus);
    }
  }

  /**
   * Represents a <code>TLcdAPP6AEchelonNode</code> as a node in the tree.
   */
  class EchelonNode extends DefaultMutableTreeNode implements Icon {

    private final TLcdAPP6AEchelonNode echelon;
    private final ILcdIcon previewIcon;
    private final String fName;
    /**
     * Whether the echelon can apply to the current symbol; it starts true, so every node looks
     * valid before any symbol is set.
     */
    private boolean valid = true;
    /**
     * Whether any echelon of the standard fits the symbol; it affects only the colour of the
     * invalid mark.
     */
    private boolean echelonApplicable = true;

    EchelonNode(TLcdAPP6AEchelonNode aEchelon) {
      echelon = aEchelon;
      previewIcon = aEchelon.getPreviewIcon();
      fName = aEchelon.getName();
    }

    public void updateValidity(ILcdAPP6ACoded aObject, boolean aEchelonApplicable) {
      boolean validForObject = echelon.canApplyOn(aObject);
      // nodeChanged is called only on an actual change, so the tree repaints just the nodes whose
      // mark changes.
      if (valid != validForObject || echelonApplicable != aEchelonApplicable) {
        valid = validForObject;
        echelonApplicable = aEchelonApplicable;
        treeModel.nodeChanged(this);
      }
    }

    public TLcdAPP6AEchelonNode getEchelon() {
      return echelon;
    }

    protected Icon getIcon() {
      // The node is its own Icon, so the renderer calls paintIcon below. getIcon returns this only
      // when previewIcon is non-null, which the size and paint methods rely on.
      return previewIcon == null ? null : this;
    }

    public String toString() {
      return fName;
    }

    public boolean isValid() {
      return valid;
    }

    // Icon interface
    public int getIconHeight() {
      return previewIcon.getIconHeight();
    }

    public int getIconWidth() {
      return previewIcon.getIconWidth();
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
      previewIcon.paintIcon(component, g, x, y);
      // An invalid echelon gets a circle and a lower-left to upper-right diagonal over its
      // preview, drawn with the 3-pixel highlightStroke. For a 20 by 20 preview, the circle spans
      // 18 by 18 from (x+1, y) and the line runs from (x+4, y+17) to (x+17, y+3).
      if (!valid) {
        Color color = g.getColor();
        Stroke st = ((Graphics2D) g).getStroke();
        Graphics2D g2d = (Graphics2D) g;
        Object old_anti_aliasing_value = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object old_interpolation_value = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // Red when some echelon fits the symbol but this one does not; grey when no echelon of the
        // standard fits.
        g.setColor(echelonApplicable ? Color.red : new Color(0x5c, 0x5c, 0x5c));
        ((Graphics2D) g).setStroke(highlightStroke);
        g.drawOval(x + 1, y, previewIcon.getIconWidth() - 2, previewIcon.getIconHeight() - 2);
        g.drawLine(x + 1 + 3,
                   y + previewIcon.getIconHeight() - 3,
                   x + previewIcon.getIconWidth() - 3,
                   y + 3);
        ((Graphics2D) g).setStroke(st);
        // Colour, stroke and hints are put back as the renderer passed them in; a missing
        // interpolation hint is restored as nearest neighbour.
        g.setColor(color);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old_anti_aliasing_value);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             old_interpolation_value == null ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : old_interpolation_value);
      }
    }
  }
}
