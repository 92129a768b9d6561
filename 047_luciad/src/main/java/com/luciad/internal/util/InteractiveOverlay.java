package com.luciad.internal.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

import com.luciad.internal.view.MouseEventRetargeter;

/**
 * Stacks a glass pane that intercepts events over the container holding the label. Both are the
 * same size because of OverlayLayout.
 */
public abstract class InteractiveOverlay<T> extends JComponent {

  private OverlayGlassPane glassPane;
  private LabelContainer labelContainer;
  private boolean resolvingCursor = false;

  /**
   * PropertyChangeListener that invalidates the layout when the preferred size of
   * the shown label changes.
   */
  private PropertyChangeListener preferredSizeListener = new OverlayPropertyListener(this);

  public InteractiveOverlay(T targetOverlay, TargetProvider targetProvider) {

    labelContainer = new LabelContainer();

    // intercept all events with the overlay
    glassPane = OverlayFactory.createOverlay(labelContainer, createEventDispatcher(targetOverlay), targetProvider);

    setLayout(new OverlayLayout(this));
    // The glass pane is added first so that it lies on top and receives the mouse events.
    add(glassPane);

    add(labelContainer);
  }

  protected abstract EventDispatcher createEventDispatcher(T aTargetOverlay);

  /**
   * Returns the cursor of the deepest label component under the mouse, falling back to this
   * component's own cursor.
   */
  @Override
  public Cursor getCursor() {
    // Ensure that the glass pane gives this component's cursor
    // this cursor is in turn given by the interaction component
    if (resolvingCursor) {
      return super.getCursor();
    } else {
      // determine the cursor at the deepest component
      Point glassMousePos = getGlassMousePosition();
      if (glassMousePos == null) {
        return super.getCursor();
      } else {
        // Converts the mouse position from glass pane coordinates to label container coordinates
        // before the hit test.
        Point containerMousePos = SwingUtilities.convertPoint(glassPane, glassMousePos, labelContainer);
        if (containerMousePos == null) {
          return super.getCursor();
        } else {
          Component deepestComponent = SwingUtilities.getDeepestComponentAt(labelContainer, containerMousePos.x, containerMousePos.y);
          if (deepestComponent == null) {
            return super.getCursor();
          } else {
            // Guards against re-entry when the deepest component asks this overlay for its cursor.
            // On the null-cursor branch the flag is never reset.
            resolvingCursor = true;
            Cursor cursor = deepestComponent.getCursor();
            if (cursor == null) {
              return super.getCursor();
            } else {
              resolvingCursor = false;
              return cursor;
            }
          }
        }
      }
    }
  }

  protected Point getGlassMousePosition() {
    return glassPane.getMousePosition();
  }

  static void dispatchMouseEvent(Component aComponent, MouseEvent e) {
    if (aComponent != null) {
      // dispatch the mouse event to the user interface
      aComponent.dispatchEvent(
          MouseEventRetargeter.retarget((Component) e.getSource(), e, aComponent)
      );
    }
  }

  public void setLabelComponent(Component labelComponent) {
    // avoid setting multiple PropertyChangeListeners from multiple labels
    if (labelContainer.getComponentCount() > 0) {
      // Only the first child ever carries the listener, because setLabelComponent keeps a single
      // child.
      labelContainer.getComponent(0).removePropertyChangeListener(preferredSizeListener);
    }
    // set the user interface as the only element in the layout
    if (labelComponent != null) {
      labelContainer.removeAll();
      labelContainer.add(labelComponent, BorderLayout.CENTER);
      setSize(labelComponent.getPreferredSize());
      labelComponent.addPropertyChangeListener(preferredSizeListener);
    }
  }
}
