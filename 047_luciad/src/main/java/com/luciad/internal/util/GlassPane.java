package com.luciad.internal.util;

import com.luciad.input.event.LocatedEvent;
import com.luciad.internal.input.InputEventHandler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Transparent component that draws nothing and passes mouse and located events through the hit
 * tester to the label.
 */
public class GlassPane extends JComponent {
  final LabelContainer labelContainer;
  private final InputEventHandler hitTester;

  public GlassPane(LabelContainer aLabelContainer) {
    /* Enable mouse and mouse motion events. */
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    buttonDown = false;
    labelContainer = aLabelContainer;
    hitTester = new GlassPaneHitTester(this);
  }

  public LabelContainer getLabelContainer() {
    return labelContainer;
  }

  public InputEventHandler getHitTester() {
    return hitTester;
  }

  /**
   * Do not draw anything.
   * @param g ignored
   */
  @Override
  public void paint(Graphics g) {
    // Do nothing, to prevent any unnecessary processing of the paint() method.
  }

  /**
   * Do not draw anything.
   * @param g ignored
   */
  @Override
  public void update(Graphics g) {
    // Do nothing, to prevent any unnecessary processing of the update() method.
  }

  /**
   * This glass pane is only used for redirecting events.
   */
  @Override
  public boolean isOpaque() {
    return false;
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    hitTester.handleAWTEvent(e);
    if (e.getID() == MouseEvent.MOUSE_ENTERED) {
      // Despite its name, buttonDown is true while the mouse is inside the pane; it is set on
      // enter and cleared on exit.
      buttonDown = true;
      dispatchEnterExit(e);
    } else if (e.getID() == MouseEvent.MOUSE_EXITED) {
      buttonDown = false;
      dispatchEnterExit(e);
    } else {
      ensureLabelShown(e);
    }
  }

  @Override
  protected void processEvent(AWTEvent aEvent) {
    // Located events are not standard AWT events, so they are routed here instead of through
    // super.processEvent.
    if (aEvent instanceof LocatedEvent) {
      handleLabelEvent(aEvent);
    } else {
      super.processEvent(aEvent);
    }

    // update the shown cursor (which resides on this component)
    if (getParent() instanceof InteractiveOverlay) {
      setCursor(((InteractiveOverlay) getParent()).getCursor());
    }
  }

  private void handleLabelEvent(AWTEvent aEvent) {
    hitTester.handleAWTEvent(aEvent);
    ensureLabelShown(aEvent);
  }

  /**
   * Updates the entered component and passes the motion event on.
   * @param e motion event
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    dispatchEnterExit(e);
    ensureLabelShown(e);
  }

  /**
   * Throws when there is no label, because events are only expected while a label is shown.
   * Subclasses forward the event instead.
   */
  protected void ensureLabelShown(AWTEvent e) {
    if (labelContainer.getComponentCount() == 0) {
      throw new IllegalStateException("The glass pane intercepted events though no interactive label was shown");
    }
  }

  protected final void dispatchEnterExit(MouseEvent e) {
    if (!buttonDown) {
      // the mouse is not over the glass pane: send an exit event to the component that was entered last
      if (getHoveredComponent() != null) {
        forwardMouseEvent(e, getHoveredComponent(), MouseEvent.MOUSE_EXITED);
        setHoveredComponent(null);
      }

    } else {
      // the mouse is over the glass pane: send exit and enter events when the deepest component under it changes
      Component componentNew = SwingUtilities.getDeepestComponentAt(labelContainer, e.getX(), e.getY());
      Component componentOld = getHoveredComponent();
      // The exit to the old component is sent before the enter to the new one, matching the usual
      // AWT order.
      if (componentOld != null && componentOld != componentNew) {
        forwardMouseEvent(e, componentOld, MouseEvent.MOUSE_EXITED);
        setHoveredComponent(null);
      }
      if (componentNew != null && componentNew != componentOld) {
        setHoveredComponent(componentNew);
        forwardMouseEvent(e, componentNew, MouseEvent.MOUSE_ENTERED);
      }
    }
  }

  private void forwardMouseEvent(MouseEvent e, Component aComponent, int id) {
    // Builds a copy of the event with the new id, keeping the coordinates, modifiers and button.
    InteractiveOverlay.dispatchMouseEvent(aComponent, new MouseEvent(e.getComponent(), id, e.getWhen(),
                                                                                       e.getModifiers(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
  }

  private Component getHoveredComponent() {
    return hoveredComponent == null ? null : hoveredComponent.get();
  }

  private void setHoveredComponent(Component hoveredComponent) {
    // Held weakly so that a removed label component can still be garbage collected.
    this.hoveredComponent = hoveredComponent == null ? null : new WeakReference<Component>(hoveredComponent);
  }

  /**
   * Keeps track of whether the mouse is over this glass pane for dispatchEnterExit(e). It is updated in
   * processMouseEvent();
   */
  private boolean buttonDown;
  private WeakReference<Component> hoveredComponent;
}
