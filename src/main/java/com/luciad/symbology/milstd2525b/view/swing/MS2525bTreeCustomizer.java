/*
 * Shows the echelons of MS 2525 symbols as a scrollable tree and keeps that tree in step with one
 * edited symbol. The constructor builds one tree model per standard, plus a lookup from each
 * echelon to its tree node. setObject swaps in the model for the symbol's standard and marks each
 * node valid or invalid for the symbol. It then selects the symbol's current echelon. A user
 * selection applies the chosen echelon to the symbol and fires "MS2525bCode". Property changes
 * from the parent customizer re-check validity and may move the selection. The eventsEnabled flag
 * mutes that listener while this class fires its own event.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;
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
 * <p>A tree based customizer for the echelon of MS 2525 symbols. It applies the
 * selected echelon on the edited symbol and fires property change events to
 * indicate changes made due to user interaction.</p>
 *
 */
class MS2525bTreeCustomizer extends JScrollPane implements Customizer, PropertyChangeListener {
  JTree tree;

  /**
   * The model currently shown by the tree. Root lookups and selection paths are built against it,
   * so it must be swapped together with tree.setModel.
   */
  private DefaultTreeModel treeModel;
  
  /**
   * The node last selected, either by code or by the user. The selection handler ignores a
   * reselection of this node, and updateSelection replaces it when it is no longer valid.
   */
  private EchelonTreeNode selectedElement = null;
  private static final Stroke highlightStroke = new BasicStroke(3f);
  /**
   * One model per value of ELcdMS2525Standard, all built in the constructor and never rebuilt.
   */
  private HashMap<ELcdMS2525Standard, DefaultTreeModel> treeModels = new HashMap<ELcdMS2525Standard, DefaultTreeModel>();
  /**
   * Per standard, maps each echelon present in the tree to its node; selectEchelon and
   * updateSelection use it to go from echelons to nodes.
   */
  private HashMap<ELcdMS2525Standard, Map<TLcdMS2525bEchelonNode, EchelonTreeNode>> echelonNodesByStandard = new HashMap<ELcdMS2525Standard, Map<TLcdMS2525bEchelonNode, EchelonTreeNode>>();
  private ILcdEditableMS2525bCoded symbol = null;
  ILcdStringTranslator stringTranslator;
  
  /**
   * False only while this class fires its own "MS2525bCode" event; propertyChange does nothing
   * while it is false.
   */
  private boolean eventsEnabled = true;
  
  /**
   * Creates a new instance of TreeCustomizer
   * @param aParentCustomizer The customizer which has this TreeCustomizer as customizer.
   * @param aStringTranslator The <code>ILcdStringTranslator</code> to use for translation of the tree model's strings.
   */
  public MS2525bTreeCustomizer(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;

    ELcdMS2525Standard[] standards = ELcdMS2525Standard.values();
    for (ELcdMS2525Standard standard : standards) {
      Map<TLcdMS2525bEchelonNode, EchelonTreeNode> echelonList = new HashMap<TLcdMS2525bEchelonNode, EchelonTreeNode>();
      DefaultMutableTreeNode root = buildTree(standard, echelonList);
      treeModels.put(standard, new DefaultTreeModel(root));
      echelonNodesByStandard.put(standard, echelonList);
    }

    // The tree starts on the 2525b model until setObject installs the model for the symbol's
    // standard.
    treeModel = treeModels.get(ELcdMS2525Standard.MIL_STD_2525b);
    tree = new JTree(treeModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new EchelonTreeCellRenderer());

    tree.setScrollsOnExpand(true);
    tree.setShowsRootHandles(true);
    tree.setEditable(false);
    tree.setRowHeight(20);
    tree.addTreeSelectionListener(new TreeSelectionHandler());
    setViewportView(tree);
    // Row 0 is the root, so row 1 is its first child; the cast on the next line relies on that row
    // existing. The selection handler does nothing here because no symbol is set yet.
    tree.setSelectionRow(1);

    selectedElement = (EchelonTreeNode) tree.getSelectionPath().getLastPathComponent();
    Border bord = new CompoundBorder(new EmptyBorder(2, 2, 2, 2), BorderFactory.createLoweredBevelBorder());
    setBorder(bord);

    // Listen to the parent customizer to provide information that the Tree customizer needs:
    // the associated symbol, and whether or not the current selection is applicable on it.
    if (aParentCustomizer != null) {
      // From now on, "MS2525bCode" and "selectionOk" changes on the parent drive updateSelection
      // and the enabled state.
      aParentCustomizer.addPropertyChangeListener(this);
      eventsEnabled = true;
    }
  }

  /**
   * Enabling the scroll pane alone does not reach the tree inside it, so both are set.
   */
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    tree.setEnabled(aEnabled);
  }

  /**
   * Sets the object for this <code>Customizer</code> to edit.
   *
   * @param aObject The object to edit.
   */
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      this.symbol = (ILcdEditableMS2525bCoded) aObject;

      // Set the appropriate tree model
      DefaultTreeModel treeModel = treeModels.get(symbol.getMS2525Standard());
      tree.setModel(treeModel);
      this.treeModel = treeModel;

      // Find the corresponding element on the tree, selecting it
      TLcdMS2525bEchelonNode echelonNode = TLcdMS2525bEchelonNode.get(symbol);
      // The tree can be used only if the symbol has an echelon and at least one echelon node can
      // apply to it.
      setEnabled(echelonNode != null && canApplyTo(symbol));
      selectEchelon(echelonNode);
      updateSelection();
    } else {
      // With no symbol, updateSelection skips the validity pass and never applies an echelon.
      this.symbol = null;
      setEnabled(false);
      updateSelection();
    }
  }

  /**
   * Depth-first search from the root echelon of the symbol's standard; it returns true at the
   * first node whose canApplyOn accepts the symbol.
   */
  private static boolean canApplyTo(ILcdMS2525bCoded aObject) {
    TLcdMS2525bEchelonNode root = TLcdMS2525bEchelonNode.getRoot(aObject.getMS2525Standard());
    return canApplyInSubtree(root, aObject);
  }

  private static boolean canApplyInSubtree(TLcdMS2525bEchelonNode aNode, ILcdMS2525bCoded aSymbol) {
    if (aNode.canApplyOn(aSymbol)) {
      return true;
    } else {
      for (TLcdMS2525bEchelonNode node : aNode.getChildren()) {
        if (canApplyInSubtree(node, aSymbol)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * This method gets called when a bound property is changed.
   * @param aEvent A PropertyChangeEvent object describing the event source and the property that has changed.
   */
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (eventsEnabled) {
      if ("MS2525bCode".equals(aEvent.getPropertyName())) {
        // The symbol has changed: it may have been changed from outside the customizers.
        updateSelection();
      } else if ("selectionOk".equals(aEvent.getPropertyName())) {
        // The validity of the selection in another customizer changed. Set the best valid selection possible.
        if (aEvent.getNewValue().equals(Boolean.FALSE)) {
          // Another customizer's selection became invalid. Validity is refreshed first, a
          // selection is forced if none remains, and then the tree is locked.
          updateSelection();
          if (selectedElement == null) {
            EchelonTreeNode root = (EchelonTreeNode) treeModel.getRoot();
            selectEchelon(root.getEchelon());
            if (symbol != null) {
              root.getEchelon().applyOn(symbol);
            }
          }
          setEnabled(false);
        } else {
          if (selectedElement == null) {
            EchelonTreeNode root = (EchelonTreeNode) treeModel.getRoot();
            selectEchelon(root.getEchelon());
            if (symbol != null) {
              root.getEchelon().applyOn(symbol);
            }
          }
          setEnabled(symbol != null && canApplyTo(symbol));
        }
      }
    }
  }

  /**
   * Recomputes each node's validity flags, and therefore the icon crosses. If the symbol cannot
   * take any echelon, the root is selected without applying anything. If the current selection
   * became invalid, the first valid node in preorder is applied, and the change is announced.
   */
  private void updateSelection() {
    boolean echelonApplicable = symbol != null && canApplyTo(symbol);
    if (symbol != null) {
      Map<TLcdMS2525bEchelonNode, EchelonTreeNode> echelonList = echelonNodesByStandard.get(symbol.getMS2525Standard());
      for (EchelonTreeNode element : echelonList.values()) {
        element.updateValidity(symbol, echelonApplicable);
      }
    }
    EchelonTreeNode root = (EchelonTreeNode) treeModel.getRoot();
    if (symbol != null && !echelonApplicable) {
      // This symbol is not applicable on any echelon
      selectEchelon(root.getEchelon());
      return;
    }

    if (selectedElement != null && !selectedElement.isValid()) {
      // Selected echelon is not valid for the object: update it
      // Find an alternative selection
      int childCount = root.getChildCount();
      int childIndex = 0;
      EchelonTreeNode validElement;
      // Preorder search: the root is tried first, then each child subtree in order. For example,
      // if the root and the first child are invalid but a grandchild under the first child is
      // valid, that grandchild wins.
      validElement = root.isValid() ? root : null;
      while (childIndex < childCount && validElement == null) {
        validElement = findValidElement((EchelonTreeNode) root.getChildAt(childIndex));
        ++childIndex;
      }

      // Apply and select the alternative selection
      if (validElement != null) {
        selectEchelon(validElement.getEchelon());
        if (symbol != null) {
          validElement.getEchelon().applyOn(symbol);
        }
      } else {
        // selectEchelon falls back to the root when given null, and the root echelon is applied so
        // the symbol still ends up with a defined echelon.
        selectEchelon(null);
        if (symbol != null) {
          root.getEchelon().applyOn(symbol);
        }
      }
      // fire the property change
      boolean wasActive = eventsEnabled;
      if (wasActive) {
        eventsEnabled = false;
      }
      firePropertyChange("MS2525bCode", null, symbol);
      if (wasActive) {
        eventsEnabled = true;
      }

    }
  }

  /**
   * Maps an echelon to its node through the map of that echelon's standard. A null echelon, or one
   * missing from the tree, selects the root of the current model.
   */
  private void selectEchelon(TLcdMS2525bEchelonNode aEchelon) {
    EchelonTreeNode e = null;
    if (aEchelon != null) {
      Map<TLcdMS2525bEchelonNode, EchelonTreeNode> echelonList = echelonNodesByStandard.get(aEchelon.getStandard());
      e = echelonList.get(aEchelon);
    }
    if (e == null) {
      e = (EchelonTreeNode) treeModel.getRoot();
    }
    final TreePath path = new TreePath(treeModel.getPathToRoot(e));
    // Set before setSelectionPath, so that the selection handler treats the resulting event as a
    // reselection and returns without applying anything.
    selectedElement = e;
    tree.setSelectionPath(path);
    TLcdAWTUtil.invokeLater(new Runnable() {
      public void run() {
        tree.scrollPathToVisible(path);
      }
    });
  }

  /**
   * Depth-first, preorder: returns the given node if it is valid, otherwise the first valid node
   * found among its children in order, otherwise null.
   */
  private EchelonTreeNode findValidElement(EchelonTreeNode aElement) {
    if (aElement.isValid()) {
      return aElement;
    }
    int childCount = aElement.getChildCount();
    int childIndex = 0;
    EchelonTreeNode validElement = null;
    while (childIndex < childCount && validElement == null) {
      validElement = findValidElement((EchelonTreeNode) aElement.getChildAt(childIndex));
      ++childIndex;
    }
    return validElement;
  }

  /**
   * Builds only three levels: the root, its children and their children. Echelons deeper than that
   * get no node and no map entry. Only the root's label goes through the string translator; the
   * other labels show getName as is.
   */
  private DefaultMutableTreeNode buildTree(ELcdMS2525Standard aStandard, Map<TLcdMS2525bEchelonNode, EchelonTreeNode> aEchelonListSFCT) {
    TLcdMS2525bEchelonNode rootEchelon = TLcdMS2525bEchelonNode.getRoot(aStandard);
    EchelonTreeNode root = new EchelonTreeNode(rootEchelon) {

      public String toString() {
        return stringTranslator.translate(super.toString());
      }
    };
    aEchelonListSFCT.put(rootEchelon, root);
    for (TLcdMS2525bEchelonNode echelon : rootEchelon.getChildren()) {
      EchelonTreeNode elementNode = new EchelonTreeNode(echelon);
      root.add(elementNode);
      aEchelonListSFCT.put(echelon, elementNode);
      for (TLcdMS2525bEchelonNode childEchelon : echelon.getChildren()) {
        EchelonTreeNode childNode = new EchelonTreeNode(childEchelon);
        elementNode.add(childNode);
        aEchelonListSFCT.put(childEchelon, childNode);
      }
    }
    return root;
  }

//
// private helper classes
//

  /**
   * Select Listener class. Applies the selected echelon.
   */
  private class TreeSelectionHandler implements TreeSelectionListener {

    /**
     * Selections made while no symbol is set are ignored entirely.
     */
    public void valueChanged(TreeSelectionEvent e) {
      if (symbol != null) {
        TreePath path = e.getPath();
        EchelonTreeNode o = (EchelonTreeNode) path.getLastPathComponent();

        TLcdMS2525bEchelonNode node;
        if (o != null) {
          // When the user picks the root, the symbol gets the standard's default echelon rather
          // than the root echelon itself.
          if (o.equals(treeModel.getRoot()) && !o.equals(selectedElement)) {
            // Special case: force to default echelon for current standard
            node = TLcdMS2525bEchelonNode.getDefault(symbol.getMS2525Standard());
          } else if (o.equals(selectedElement) || !o.isValid()) {
            // Same element selected again, or the element is not valid for the symbol
            return;
          } else {
            node = o.getEchelon();
          }
        } else {
          // no echelon selected, force to default echelon
          node = TLcdMS2525bEchelonNode.getDefault(symbol.getMS2525Standard());
        }

        // Recorded before the event fires, so that a reselection of the same node is ignored next
        // time.
        selectedElement = o;
        node.applyOn(symbol);

        boolean wasActive = eventsEnabled;
        if (wasActive) {
          eventsEnabled = false;
        }
        firePropertyChange("MS2525bCode", null, symbol);
        if (wasActive) {
          eventsEnabled = true;
        }
      }
    }
  }

  /**
   * Every row is passed on as neither expanded nor a leaf, so the default renderer always draws
   * the closed icon, which is set per node here; nodes without a preview show no icon.
   */
  private class EchelonTreeCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
      // Set an icon
      Icon icon = null;
      if (value instanceof EchelonTreeNode) {
        icon = ((EchelonTreeNode) value).getIcon();
      }
      setClosedIcon(icon);
      return super.getTreeCellRendererComponent(tree, value, sel, false, false, row, hasFocus);
    }
  }

  /**
   * A tree node that serves as its own icon. It draws the echelon's preview and crosses it out
   * while the echelon cannot be applied to the symbol.
   */
  class EchelonTreeNode extends DefaultMutableTreeNode implements Icon {
    private final TLcdMS2525bEchelonNode echelon;
    private final ILcdIcon previewIcon;
    private final String fName;
    private boolean valid = true;
    private boolean echelonApplicable = true;

    EchelonTreeNode(TLcdMS2525bEchelonNode aEchelon) {
      echelon = aEchelon;
      previewIcon = aEchelon.getPreviewIcon();
      fName = aEchelon.getName();
    }

    /**
     * nodeChanged is sent only when a flag actually changes, so the row is repainted only when its
     * cross must appear, vanish or change color.
     */
    public void updateValidity(ILcdMS2525bCoded aObject, boolean aEchelonApplicable) {
      boolean validForObject = echelon.canApplyOn(aObject);
      if (valid != validForObject || echelonApplicable != aEchelonApplicable) {
        valid = validForObject;
        echelonApplicable = aEchelonApplicable;
        treeModel.nodeChanged(this);
      }
    }

    public TLcdMS2525bEchelonNode getEchelon() {
      return echelon;
    }

    /**
     * Returns null when the echelon has no preview, so the width, height and paint methods below
     * are reached only when a preview icon exists.
     */
    protected Icon getIcon() {
      return previewIcon == null ? null : this;
    }

    public String toString() {
      return fName;
    }

    public boolean isValid() {
      return valid;
    }

    public int getIconHeight() {
      return previewIcon.getIconHeight();
    }

    public int getIconWidth() {
      return previewIcon.getIconWidth();
    }

    /**
     * For an invalid node, draws a circle and a slash over the preview. With a 16x16 icon at
     * (0,0), the oval is at (1,0) with size 14x14, and the line runs from (4,13) to (13,3). The
     * cross is red when some echelon can apply to the symbol, and gray when none can.
     */
    public void paintIcon(Component c, Graphics graphics, int x, int y) {
      previewIcon.paintIcon(c, graphics, x, y);
      if (!valid) {
        Color color = graphics.getColor();
        Stroke st = ((Graphics2D) graphics).getStroke();
        Graphics2D g2d = (Graphics2D) graphics;
        Object old_anti_aliasing_value = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object old_interpolation_value = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setColor(echelonApplicable ? Color.red : new Color(92, 92, 92));
        ((Graphics2D) graphics).setStroke(highlightStroke);

        graphics.drawOval(x + 1, y,
                          previewIcon.getIconWidth() - 2, previewIcon.getIconHeight() - 2);
        graphics.drawLine(x + 1 + 3, y + previewIcon.getIconHeight() - 3,
                          x + previewIcon.getIconWidth() - 3, y + 3);

        ((Graphics2D) graphics).setStroke(st);
        // The color, stroke and hints are restored, so that the renderer's later drawing is not
        // affected.
        graphics.setColor(color);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             old_anti_aliasing_value);
        // If no interpolation hint was set before, nearest neighbor is set in its place.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             old_interpolation_value == null ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : old_interpolation_value);
      }
    }
  }


}
