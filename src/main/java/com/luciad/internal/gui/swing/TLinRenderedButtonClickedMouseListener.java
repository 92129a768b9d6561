/*
 * Lets a user click a button painted by a JTree or JTable cell renderer, which is only a picture
 * in the cell and gets no mouse events of its own. On a press, the listener rebuilds the renderer
 * component for the cell under the mouse, lays it out at the cell's bounds and records the deepest
 * button under the point. On a left-button release it repeats the lookup and clicks the button
 * only if it is the same instance recorded at the press. The press and release handlers share the
 * recorded button, so a press must come before its release.
 */
package com.luciad.internal.gui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * Mouse listener for a JTree or JTable that clicks a button rendered in a cell
 * when the mouse is pressed and released on that button.
 */
public class TLinRenderedButtonClickedMouseListener
    extends MouseAdapter {

  /**
   * Holds the button found at the last press, or null; it is cleared after every release, so a
   * release with no matching press clicks nothing.
   */
  private WeakReference<AbstractButton> pressedButton = new WeakReference<AbstractButton>(null);

  public final void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    super.mousePressed(e);

    if (e.getButton() == MouseEvent.BUTTON1 || e.getButton() == MouseEvent.NOBUTTON) {
      pressedButton = new WeakReference<AbstractButton>(findButton(e));
    }
  }

  public final void mouseReleased(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) {
      AbstractButton button = findButton(e);
      AbstractButton abstractButton = pressedButton.get();
      // Compares instances, so pressing on one button and releasing on another or outside any
      // button does nothing.
      if (button != null && button == abstractButton) {
        button.doClick();
      }
    }
    pressedButton = new WeakReference<AbstractButton>(null);
  }

  private AbstractButton findButton(MouseEvent e) {
    Object source = e.getSource();
    if (source instanceof JTree) {
      return findButtonInTree(e, (JTree) source);
    } else if (source instanceof JTable) {
      return findButtonInTable(e, (JTable) source);
    } else {
      return null;
    }
  }


  private AbstractButton findButtonInTree(MouseEvent e, JTree aTree) {
    // Converts the mouse point's double coordinates to ints, as getRowForLocation takes ints; it
    // returns -1 when no row is under the point.
    int row = aTree.getRowForLocation(Double.valueOf(e.getPoint().getX()).intValue(), Double.valueOf(e.getPoint().getY()).intValue());
    if (row != -1) {
      Rectangle rowBounds = aTree.getRowBounds(row);
      TreePath path = aTree.getPathForRow(row);
      Component renderedComponent = aTree.getCellRenderer().getTreeCellRendererComponent(
          aTree,
          path.getLastPathComponent(),
          aTree.isPathSelected(path),
          aTree.isExpanded(path),
          aTree.getModel().isLeaf(path.getLastPathComponent()),
          row,
          false);
      // Layout and find the button
      renderedComponent.setBounds(rowBounds);
      // The renderer component is not in a shown hierarchy, so its children have no bounds until
      // laid out here; without this, getDeepestComponentAt would not find the button.
      layoutRecursively(renderedComponent);
      // Makes the point relative to the row; for example, a click at (120, 45) in a row whose
      // bounds start at (20, 40) gives (100, 5).
      Point p = new Point(e.getX() - rowBounds.x, e.getY() - rowBounds.y);
      Component comp = SwingUtilities.getDeepestComponentAt(renderedComponent, p.x, p.y);
      if (comp instanceof AbstractButton) {
        return (AbstractButton)comp;
      }
    }
    return null;
  }

  private AbstractButton findButtonInTable(MouseEvent e, JTable aTable) {
    int row = aTable.rowAtPoint(e.getPoint());
    int column = aTable.columnAtPoint(e.getPoint());

    if (row != -1 && column != -1) {
      // Find cell rect and get cell renderer
      Rectangle cellBounds = aTable.getCellRect(row, column, false);
      TableModel model = aTable.getModel();
      // The value is read with model indices, so sorting or column moves still give the cell's own
      // value, while the renderer gets view indices.
      Component renderedComponent = aTable.getCellRenderer(row, column).getTableCellRendererComponent(
          aTable,
          model.getValueAt(aTable.convertRowIndexToModel(row), aTable.convertColumnIndexToModel(column)),
          aTable.isCellSelected(row, column),
          false,
          row,
          column);
      // Layout and find the button
      renderedComponent.setBounds(cellBounds);
      layoutRecursively(renderedComponent);
      Point p = new Point(e.getX() - cellBounds.x, e.getY() - cellBounds.y);
      Component comp = SwingUtilities.getDeepestComponentAt(renderedComponent, p.x, p.y);
      if (comp instanceof AbstractButton) {
        return (AbstractButton)comp;
      }
    }
    return null;
  }

  private void layoutRecursively(Component aComponent) {
    // Lays out the parent before its children, so each child is laid out using the bounds its
    // parent just gave it.
    aComponent.doLayout();
    if (aComponent instanceof Container) {
      Component[] components = ((Container)aComponent).getComponents();
      for (Component component : components) {
        layoutRecursively(component);
      }
    }
  }

}
