package com.luciad.internal.samples.common.gui;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Hides the popup when a component's bounds change.
 */
class PopupBoundsTracker extends ComponentAdapter implements AncestorListener {
  /**
   * The tracked component is held strongly and the controller weakly, so the tracker does not keep
   * the controller alive.
   */
  private final JComponent component;

  /**
   * The popup controller.
   */
  private final WeakReference<PopupController> popupRef;

  private Rectangle lastBounds;

  /**
   * Adds the appropriate listeners to make the popup close whenever
   * a component's bounds change.
   *
   * @param aComponent       the component whose bounds should be tracked.
   * @param aPopupController the popup controller associated with <code>aComponent</code>
   */
  public static void install(JComponent aComponent, PopupController aPopupController) {
    PopupBoundsTracker tracker = new PopupBoundsTracker(aComponent, aPopupController);
    aComponent.addComponentListener(tracker);
    aComponent.addAncestorListener(tracker);
  }

  public PopupBoundsTracker(JComponent aComponent, PopupController aPopupController) {
    this.component = aComponent;
    this.popupRef = new WeakReference<PopupController>(aPopupController);

    // The baseline is taken at install time. Later events compare against it.
    this.lastBounds = this.currentBounds(this.component);
  }

  private Rectangle currentBounds(JComponent aComponent) {
    // isShowing guards the screen conversion, which needs a showing component.
    if (aComponent.isShowing()) {
      Point location = aComponent.getLocation();
      SwingUtilities.convertPointToScreen(location, aComponent);
      return new Rectangle(location, aComponent.getSize());
    } else {
      // Hidden or removed both map to the empty rectangle. Leaving a showing state counts as a
      // change, but repeated hidden events do not.
      return new Rectangle(0, 0, 0, 0);
    }
  }

  private void checkBoundsChanged() {
    PopupController popupController = this.popupRef.get();
    if (popupController == null) {
      // clean up memory
      this.component.removeComponentListener(this);
      this.component.removeAncestorListener(this);
    } else {
      Rectangle bounds = this.currentBounds(this.component);
      // Rectangle equality compares both position and size, so events with unchanged bounds are
      // ignored.
      if (!bounds.equals(this.lastBounds)) {
        // Updated before queuing, so events that arrive before the task runs compare against the
        // new bounds.
        this.lastBounds = bounds;

        // Handle the change in a later iteration on the EDT.
        EventQueue.invokeLater(new BoundsChangeTask(this, popupController));
      }
    }
  }

  @Override
  public void componentResized(ComponentEvent e) {
    this.checkBoundsChanged();
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    this.checkBoundsChanged();
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    this.checkBoundsChanged();
  }

  @Override
  public void ancestorRemoved(AncestorEvent event) {
    this.checkBoundsChanged();
  }

  /**
   * Ignored, and lastBounds keeps its value. The next tracked event after re-adding compares
   * against it.
   */
  @Override
  public void ancestorAdded(AncestorEvent event) {
  }

  @Override
  public void ancestorMoved(AncestorEvent event) {
    // Catches moves of any ancestor, which componentMoved misses when the component keeps its
    // position in its parent.
    this.checkBoundsChanged();
  }
}
