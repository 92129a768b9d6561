/*
 * Tree cell renderer that wraps a delegate renderer. The row of a layer is wrapped in a shared
 * panel with an error icon on the right when the view's PaintExceptionHandler holds a LogRecord
 * for that layer, and the record's message becomes the tooltip. On the first render for each tree,
 * a mouse listener is attached to that tree. A click on the icon area of such a row runs every
 * enabled added action with the layer as event source. Both rendering and clicking look up the
 * record each time, so the decoration follows the handler's current records.
 */
package com.luciad.internal.samples.common.layerControls;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.PaintExceptionHandler;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree cell renderer that decorates the rows of layers that failed to paint: the row of the
 * delegate renderer gets an error icon at its right side, with the exception message as tool tip.
 * Clicking that icon performs the added actions, with the layer as the source of the event. The
 * exceptions are the ones the paint exception handler of the view recorded
 * ({@link PaintExceptionHandler}).
 */
public class ExceptionDecoratingRenderer implements TreeCellRenderer {

  private final TreeCellRenderer delegate;
  private final ILcdView view;
  private final List<ILcdAction> actions = new ArrayList<ILcdAction>();
  /**
   * A single icon instance serves both the label and the click hit-test width, so the two always
   * agree.
   */
  private final Icon errorIcon = new TLcdSWIcon(TLcdIconFactory.create(TLcdIconFactory.ERROR_ICON));
  /**
   * One panel is reused for every decorated row; a tree only paints the returned component, so
   * sharing it is enough.
   */
  private final JPanel decoratedPanel = new JPanel(new BorderLayout());
  private final JLabel errorLabel = new JLabel(errorIcon);
  /**
   * Trees that already have the click listener. Without this list, every render would add another
   * listener, and actions would run many times per click.
   */
  private final List<JTree> trees = new ArrayList<JTree>();

  public ExceptionDecoratingRenderer(TreeCellRenderer aDelegate, ILcdView aView) {
    delegate = aDelegate;
    view = aView;
    decoratedPanel.setOpaque(false);
    decoratedPanel.add(errorLabel, BorderLayout.EAST);
  }

  /**
   * Adds an action that is performed when the error icon of a layer is clicked.
   */
  public void addAction(ILcdAction aAction) {
    actions.add(aAction);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded,
                                                boolean aLeaf, int aRow, boolean aHasFocus) {
    Component component = delegate.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    installClickListener(aTree);
    LogRecord record = findRecord(toLayer(aValue));
    if (record == null) {
      return component;
    }
    // The delegate may return a different component each call, so the panel is rebuilt for every
    // decorated row.
    decoratedPanel.removeAll();
    decoratedPanel.add(component, BorderLayout.CENTER);
    decoratedPanel.add(errorLabel, BorderLayout.EAST);
    decoratedPanel.setToolTipText(record.getMessage());
    return decoratedPanel;
  }

  private void installClickListener(final JTree aTree) {
    if (aTree == null || trees.contains(aTree)) {
      return;
    }
    trees.add(aTree);
    aTree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent aEvent) {
        int row = aTree.getRowForLocation(aEvent.getX(), aEvent.getY());
        TreePath path = row < 0 ? null : aTree.getPathForRow(row);
        ILcdLayer layer = path == null ? null : toLayer(path.getLastPathComponent());
        // The record is checked again at click time, since it may have been cleared after the row
        // was painted.
        if (layer == null || findRecord(layer) == null) {
          return;
        }
        Rectangle bounds = aTree.getRowBounds(row);
        // Only a click on the error icon at the right side of the row performs the actions.
        if (aEvent.getX() >= bounds.x + bounds.width - errorIcon.getIconWidth()) {
          for (ILcdAction action : actions) {
            if (action.isEnabled()) {
              action.actionPerformed(new ActionEvent(layer, ActionEvent.ACTION_PERFORMED, "paintException"));
            }
          }
        }
      }
    });
  }

  private LogRecord findRecord(ILcdLayer aLayer) {
    if (aLayer == null) {
      return null;
    }
    ILcdPaintExceptionHandler handler = null;
    if (view instanceof ILspView) {
      handler = ((ILspView) view).getPaintExceptionHandler();
    } else if (view instanceof ILcdGXYView) {
      handler = ((ILcdGXYView) view).getPaintExceptionHandler();
    }
    // Records are looked up per layer. A view without a handler, or with a handler of another
    // type, gives no record and so no decoration.
    return handler instanceof PaintExceptionHandler ? ((PaintExceptionHandler) handler).getExceptionRecords().get(aLayer) : null;
  }

  private static ILcdLayer toLayer(Object aValue) {
    if (aValue instanceof ILcdLayer) {
      return (ILcdLayer) aValue;
    }
    // Rows can hold the layer itself or a DefaultMutableTreeNode whose user object is the layer.
    if (aValue instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) aValue).getUserObject() instanceof ILcdLayer) {
      return (ILcdLayer) ((DefaultMutableTreeNode) aValue).getUserObject();
    }
    return null;
  }
}
