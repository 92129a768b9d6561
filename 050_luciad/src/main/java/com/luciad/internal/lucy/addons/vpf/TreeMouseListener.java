/*
 * Mouse handler for the VPF tree that turns a press and release on a node's check box into a
 * toggle of that node's selection, and a double click elsewhere into a selection event for the
 * node's database, library, coverage or feature class. The tree draws cells with a renderer
 * component that is not itself in the component hierarchy, so findCheckBox lays that renderer out
 * for the hit row and looks for the deepest component at the click point. mousePressed records the
 * check box hit, and mouseReleased toggles only if the release hits that same check box.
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

class TreeMouseListener extends MouseAdapter {

  /**
   * Check box found under the last press, or an empty reference; reset to empty after each
   * release.
   */
  private WeakReference<AbstractButton> pressedCheckBox = new WeakReference<AbstractButton>(null);

  final VpfTree tree;

  TreeMouseListener(VpfTree tree) {
    this.tree = tree;

  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    pressedCheckBox = new WeakReference<AbstractButton>(findCheckBox(e));
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    AbstractButton checkBox = findCheckBox(event);
    AbstractButton pressed = pressedCheckBox.get();
    // A toggle needs press and release on the same check box instance; in every other case a
    // double click opens the node instead.
    if (checkBox != null && checkBox == pressed) {
      toggleCheckBox(event);
    } else if (event.getClickCount() == 2) {
      openOnDoubleClick(event);
    }
    pressedCheckBox = new WeakReference<AbstractButton>(null);
  }

  private AbstractButton findCheckBox(MouseEvent event) {
    // Casts the event source rather than using the field, so this listener must be registered only
    // on a VpfTree.
    VpfTree tree = (VpfTree) event.getSource();
    int x = Double.valueOf(event.getPoint().getX()).intValue();
    int y = Double.valueOf(event.getPoint().getY()).intValue();
    // -1 means the point lies on no row, and null is returned.
    int row = tree.getRowForLocation(x, y);
    if (row != -1) {
      Rectangle rect = tree.getRowBounds(row);
      TreePath path = tree.getPathForRow(row);
      // Asks the renderer for the component of this row with hasFocus false, the same component
      // VpfCellRenderer paints.
      Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(), tree.isPathSelected(path),
                                                                               tree.isExpanded(path), tree.getModel().isLeaf(path.getLastPathComponent()), row, false);
      // The renderer must be sized to the row and laid out before the hit test, or its children
      // would keep bounds left over from another row.
      renderer.setBounds(rect);
      renderer.doLayout();
      // Converts to renderer-local coordinates, e.g. a click at (40, 57) on a row whose bounds
      // start at (20, 48) becomes (20, 9).
      Point point = new Point(event.getX() - rect.x, event.getY() - rect.y);
      Component deepest = SwingUtilities.getDeepestComponentAt(renderer, point.x, point.y);
      if (deepest instanceof JCheckBox) {
        return (JCheckBox) deepest;
      }
    }
    return null;
  }

  private void toggleCheckBox(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    // A release outside any row does nothing; a node that is neither FeatureClassNode nor VpfNode
    // is ignored.
    if (path != null) {
      Object object = path.getLastPathComponent();
      if (object instanceof FeatureClassNode) {
        FeatureClassNode selectable = (FeatureClassNode) object;
        selectable.setSelected(!selectable.isSelected());
        selectable.updateSelectionState();
      } else if (object instanceof VpfNode) {
        VpfNode selectable = (VpfNode) object;
        selectable.setSelected(!selectable.isSelected());
        selectable.updateSelectionState();
      }
    }
  }

  private void openOnDoubleClick(MouseEvent event) {
    TreePath path = tree.getPathForLocation(event.getX(), event.getY());
    if (path != null) {
      Object object = path.getLastPathComponent();
      // The click count is checked again, so this method does nothing unless the event is a double
      // click; any other node type fires no event.
      if (event.getClickCount() == 2) {
        if (object instanceof DatabaseNode) {
          tree.fireSelectionEvent(((DatabaseNode) object).getDatabase());
        } else if (object instanceof LibraryNode) {
          tree.fireSelectionEvent(((LibraryNode) object).getLibrary());
        } else if (object instanceof CoverageNode) {
          tree.fireSelectionEvent(((CoverageNode) object).getCoverage());
        } else if (object instanceof FeatureClassNode) {
          tree.fireSelectionEvent(((FeatureClassNode) object).getFeatureClass());
        }
      }
    }
  }

}
