/*
 * Turns mouse clicks on a VpfSelectionTree into node actions. A press records the check box under
 * the pointer, and the release compares its own hit with it. The same box toggles that row's node;
 * otherwise a double click activates the node. Hit testing uses the cell renderer's component,
 * which is rebuilt and laid out for the row before the code looks inside it.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Mouse listener that toggles checkable tree nodes when their check box is clicked, and activates
 * nodes on a double click.
 */
class TreeNodeClickHandler extends MouseAdapter {

  final VpfSelectionTree tree;

  /**
   * Held weakly, so a stored renderer button does not stay reachable through this handler; reset
   * to empty after every release.
   */
  private WeakReference<AbstractButton> lastPressedButton = new WeakReference<>(null);

  TreeNodeClickHandler(VpfSelectionTree tree) {
    this.tree = tree;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);

    //Remember the check box under the press, so the release can be matched against it.
    lastPressedButton = new WeakReference<>(findCheckBox(e));
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // A press and release on the same check box toggles the node, otherwise a double click activates it.
    AbstractButton button = findCheckBox(e);
    AbstractButton downReference = lastPressedButton.get();
    // Compares by identity, so pressing on a box and releasing elsewhere, or the reverse, never
    // toggles. Double-clicking a box toggles it on both releases, which leaves its state
    // unchanged, and does not activate the node.
    if (button != null && button == downReference) {
      toggleCheckable(e);
    } else if (e.getClickCount() == 2) {
      activateNode(e);
    }

    lastPressedButton = new WeakReference<>(null);
  }

  /**
   * Returns the check box of the row under the event, or null when there is no row or no check box
   * at that point.
   */
  private AbstractButton findCheckBox(MouseEvent e) {
    VpfSelectionTree tree = (VpfSelectionTree) e.getSource();
    int row = tree.getRowForLocation(Double.valueOf(e.getPoint().getX()).intValue(), Double.valueOf(e.getPoint().getY()).intValue());
    if (row == -1) {
      return null;
    }
    Rectangle nodeBounds = tree.getRowBounds(row);

    TreePath path = tree.getPathForRow(row);
    // Asks the renderer for the row's component with hasFocus false, then sizes it to the row
    // bounds and lays it out, so its child components sit where they were painted.
    Component rendererComponent = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                                                                                     path.getLastPathComponent(),
                                                                                     tree.isPathSelected(path),
                                                                                     tree.isExpanded(path),
                                                                                     tree.getModel().isLeaf(path.getLastPathComponent()),
                                                                                     row,
                                                                                     false);
    rendererComponent.setBounds(nodeBounds);
    rendererComponent.doLayout();

    // Converts the point to coordinates inside the row: a click at (120, 45) on a row at (20, 36)
    // probes (100, 9).
    Point pickPoint = new Point(e.getX() - nodeBounds.x, e.getY() - nodeBounds.y);
    Component deepestComponentAt = SwingUtilities.getDeepestComponentAt(rendererComponent, pickPoint.x, pickPoint.y);
    if (deepestComponentAt instanceof JCheckBox) {
      return (JCheckBox) deepestComponentAt;
    }

    return null;
  }

  private void toggleCheckable(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (path != null) {
      Object treeNode = path.getLastPathComponent();
      // Column nodes are tested before base nodes; in either case the check state flips and the
      // node is told of the change.
      if (treeNode instanceof VpfColumnNode) {
        VpfColumnNode checkable = (VpfColumnNode) treeNode;
        checkable.setOn(!checkable.isOn());
        checkable.notifyChanged();
      } else if (treeNode instanceof VpfBaseNode) {
        VpfBaseNode checkable = (VpfBaseNode) treeNode;
        checkable.setOn(!checkable.isOn());
        checkable.notifyChanged();
      }
    }
  }

  private void activateNode(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (path == null) {
      return;
    }

    Object userObject = path.getLastPathComponent();
    // Maps each node type to its VPF object before notifying the tree; other node types are
    // ignored.
    if (e.getClickCount() == 2) {
      if (userObject instanceof VpfCoverageNode) {
        tree.notifySelectionChanged(((VpfCoverageNode) userObject).getCoverage());
      } else if (userObject instanceof VpfFeatureClassNode) {
        tree.notifySelectionChanged(((VpfFeatureClassNode) userObject).getFeatureClass());
      } else if (userObject instanceof VpfTableNode) {
        tree.notifySelectionChanged(((VpfTableNode) userObject).getTable());
      } else if (userObject instanceof VpfColumnNode) {
        tree.notifySelectionChanged(((VpfColumnNode) userObject).getColumn());
      }
    }
  }

}
