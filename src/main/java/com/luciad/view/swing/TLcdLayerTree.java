package com.luciad.view.swing;

import com.luciad.internal.gui.swing.TLinTreeModelUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.view.ILcdTreeLayered;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * {@code TLcdLayerTree} is a {@link JTree} for displaying layer nodes.
 * <p>
 * It uses a large model with a fixed row height, registers itself for tool tips and forwards mouse clicks
 * to buttons that are part of the rendered tree nodes.
 * </p>
 *
 * @see TLcdLayerTreeNodeCellRenderer
 * @see TLcdFlatListTreeModel
 */
public class TLcdLayerTree
    extends JTree {

  private int minimumVisibleRowCount = 8;

  /**
   * Keeps the default model and cell renderer of JTree.
   */
  public TLcdLayerTree() {
    initialize();
  }

  private void initialize() {
    addMouseListener(new ButtonClickListener());
    // Selecting a path does not expand its ancestors.
    setExpandsSelectedPaths(false);
    ToolTipManager.sharedInstance().registerComponent(this);
    // A large model needs a fixed row height; setLargeModel computes it through updateRowHeight.
    setLargeModel(true);
  }

  /**
   * Creates a new layer tree.
   *
   * @param aView The model to display.
   */
  public TLcdLayerTree(ILcdTreeLayered aView) {
    TLcdLayerTreeModel model = new TLcdLayerTreeModel(aView.getRootNode());
    setModel(model);
    setCellRenderer(new TLcdLayerTreeNodeCellRenderer(aView));
    // Runs after the model and renderer are set, so the row height is measured with this model's
    // root and this renderer.
    initialize();
  }

  /**
   * Wraps the default tree model listener of this tree.
   *
   * @return a listener that delegates to the default tree model listener
   */
  @Override
  protected TreeModelListener createTreeModelListener() {
    return new ExpansionPreservingTreeListener(super.createTreeModelListener(), this);
  }

  /**
   * Stores the selection as a list of nodes.
   *
   * @return the currently selected nodes.
   */
  public List<Object> storeSelectedNodes() {
    TreePath[] treePaths = getSelectionPaths();

    ArrayList<Object> result = new ArrayList<Object>();
    if (treePaths != null) {
      for (TreePath treePath : treePaths) {
        Object node = treePath.getLastPathComponent();
        result.add(node);
      }
    }
    return result;
  }

  /**
   * This is to be called on the tree to restore the regular selection state according to the given list of nodes
   */
  public void restoreSelectedNodes(List<Object> aOldSelection) {

    // A null or empty list leaves the current selection untouched rather than clearing it.
    if (aOldSelection == null || aOldSelection.size() == 0) {
      return;
    }

    // Nodes without a path in the current model are dropped; if none is left, the selection stays
    // empty.
    clearSelection();
    TreeModel model = getModel();
    ArrayList<TreePath> paths = new ArrayList<TreePath>();
    for (Object layer : aOldSelection) {
      TreePath path = TLinTreeModelUtil.getPathToRoot(layer, model);
      if (path != null) {
        paths.add(path);
      }
    }

    if (paths.size() > 0) {
      setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
    }

  }

  @Override
  public void updateUI() {
    super.updateUI();
    updateRowHeight();
  }

  /**
   * {@inheritDoc}
   * Also updates the row height.
   */
  @Override
  public void setLargeModel(boolean newValue) {
    super.setLargeModel(newValue);
    updateRowHeight();
  }

  /**
   * {@inheritDoc}
   * Also updates the row height.
   */
  @Override
  public void setCellRenderer(TreeCellRenderer x) {
    super.setCellRenderer(x);
    updateRowHeight();
  }

  private void updateRowHeight() {
    if (isLargeModel()) {
      TreeModel model = getModel();
      Object root = model.getRoot();
      // Every row gets the height of the root rendered unselected at row 0, so the renderer must
      // give all nodes the same height.
      Component renderer = getCellRenderer().getTreeCellRendererComponent(this, root, false, false, model.isLeaf(root), 0, false);
      setRowHeight(renderer.getPreferredSize().height);
    } else {
      // A row height of 0 lets the renderer size each row itself.
      setRowHeight(0);
    }
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    Dimension pref = super.getPreferredScrollableViewportSize();
    if (isFixedRowHeight()) {
      int rowsNeeded = getRowCount();
      // Clamps the rows between the minimum and the visible row count. Example: minimum 8, visible
      // 20 gives 8 rows for 3 nodes, 12 for 12 and 20 for 30; a minimum above the visible count
      // wins.
      int rowCount = Math.max(getMinimumVisibleRowCount(), Math.min(getVisibleRowCount(), rowsNeeded));
      pref.height = rowCount * getRowHeight();
    }
    return pref;
  }

  /**
   * @return The minimum number of layer nodes that are taken into account for determining the size of the tree.
   */
  public int getMinimumVisibleRowCount() {
    return minimumVisibleRowCount;
  }

  /**
   * The preferred viewport height is calculated taking into account the currently visible rows (see {@link #getVisibleRowCount()}) and the minimum
   * number of rows set through this method.  Default minimum is 8.
   *
   * @param aMinimumVisibleRowCount the minimum number of layer nodes that are taken into account for determining the size of the tree.
   */
  public void setMinimumVisibleRowCount(int aMinimumVisibleRowCount) {
    TLinCheck.checkNotNegative(aMinimumVisibleRowCount, "Minimum visible row count cannot be negative");
    minimumVisibleRowCount = aMinimumVisibleRowCount;
  }

  /**
   * {@inheritDoc}. This method also returns {@code true} if the node isn't a leaf.
   */
  public boolean hasBeenExpanded(TreePath path) {
    // A non-leaf node always counts as expanded before, even if it never was.
    return super.hasBeenExpanded(path) || !(getModel().isLeaf(path.getLastPathComponent()));
  }

  /**
   * This listener clicks a button inside a rendered tree node only when the mouse is pressed and released
   * on the same button.
   */
  private class ButtonClickListener extends MouseAdapter {
    // refers to the button at the mouse press event (if there is a button there)
    private WeakReference<AbstractButton> pressedButton;

    public ButtonClickListener() {
      pressedButton = new WeakReference<AbstractButton>(null);
    }

    @Override
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      // A press without a reported button also records the button under the mouse, but only a left
      // release can click it.
      if (e.getButton() == MouseEvent.BUTTON1 || e.getButton() == MouseEvent.NOBUTTON) {
        pressedButton = new WeakReference<AbstractButton>(findButtonAt(e));
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // we only accept left-click
      if (e.getButton() == MouseEvent.BUTTON1) {
        AbstractButton button = findButtonAt(e);
        AbstractButton abstractButton = pressedButton.get();
        // only click if it's pressed on the same button
        if (button != null && button == abstractButton) {
          button.doClick();
        }
      }
      // Cleared after every release, so each click needs its own press.
      pressedButton = new WeakReference<AbstractButton>(null);
    }

    /**
     * Try to get a button that was clicked from the given mouse event,
     * or {@code null} if you didn't hit a button.
     *
     * @param e the mouse event on the tree
     */
    private AbstractButton findButtonAt(MouseEvent e) {
      TLcdLayerTree tree = (TLcdLayerTree) e.getSource();
      int row = tree.getRowForLocation(Double.valueOf(e.getPoint().getX()).intValue(), Double.valueOf(e.getPoint().getY()).intValue());
      if (row != -1) {
        // retrieve the button corresponding to this row
        Rectangle rowBounds = tree.getRowBounds(row);
        TreePath path = tree.getPathForRow(row);
        // The renderer is shared by all rows, so it is configured for this row and given the row
        // bounds before hit testing.
        Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(
            tree, path.getLastPathComponent(), tree.isPathSelected(path),
            tree.isExpanded(path), tree.getModel().isLeaf(path.getLastPathComponent()), row, false);
        renderer.setBounds(rowBounds);

        // lay out all the components in the renderer's component tree before looking up the deepest component
        layoutComponentTree(renderer);

        // Makes the mouse position relative to the row, which is the renderer's coordinate space.
        Point p = new Point(e.getX() - rowBounds.x, e.getY() - rowBounds.y);
        Component comp = SwingUtilities.getDeepestComponentAt(renderer, p.x, p.y);
        if (comp instanceof AbstractButton) {
          return (AbstractButton) comp;
        }
      }
      return null;
    }

    /**
     * Lays out parents before children, so each child is placed within bounds its parent just
     * assigned.
     */
    private void layoutComponentTree(Component aComponent) {
      aComponent.doLayout();
      if (aComponent instanceof Container) {
        Component[] components = ((Container) aComponent).getComponents();
        for (Component component : components) {
          layoutComponentTree(component);
        }
      }
    }
  }

}
