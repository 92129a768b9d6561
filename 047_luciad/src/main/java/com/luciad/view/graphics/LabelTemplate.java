package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.touch.TouchEventUtil;
import com.luciad.internal.view.MouseEventRetargeter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The {@code LabelTemplate} defines the logic for lifecycle of an interactive label.
 * <p>The following example shows a simple implementation of a LabelTemplate,
 * which does not support interactive label.</p>
 * <p/>
 * <pre>
 *    public class SimpleLabelTemplate extends LabelTemplate {
 * <p/>
 *        public boolean canProvideInteractiveLabel(Object objectToLabel, int labelWidth, int labelHeight, LabelContext labelContext) {
 *          return false;
 *        }
 * <p/>
 *        public Component provideInteractiveLabel(Object objectToLabel, int labelWidth, int labelHeight, LabelContext labelContext) {
 *          throw new UnsupportedOperationException("Label cannot be interactive");
 *        }
 * <p/>
 *        public boolean canStopInteraction() {
 *          throw new UnsupportedOperationException("Label cannot be interactive");
 *        }
 * <p/>
 *        public boolean stopInteraction() {
 *          throw new UnsupportedOperationException("Label cannot be interactive");
 *        }
 * <p/>
 *        public void cancelInteraction() {
 *          throw new UnsupportedOperationException("Label cannot be interactive");
 *        }
 *      }
 * </pre>
 */
public abstract class LabelTemplate {

  /**
   * Holds interaction listeners
   */
  private final List<ViewLabelListener> labelInteractionListeners = new CopyOnWriteArrayList<ViewLabelListener>();

  /**
   * Determines whether the given object can be interactively labeled at the provided position.
   *
   * @param objectToLabel the object to label
   * @param positionX     the x-coordinate screen position when the interaction is requested.
   * @param positionY     the y-coordinate screen position when the interaction is requested
   * @param labelContext  the LabelContext which requested the interactive labeling
   *
   * @return {@code true} if the given object can be labeled interactively, otherwise {@code false}.
   */
  public abstract boolean canProvideInteractiveLabel(Object objectToLabel, int positionX, int positionY, ILcdGXYContext labelContext);

  /**
   * Provides the interactive label for the given object, at the provided position.
   * Implementations notify the listeners via
   * {@link #fireInteractionStartedEvent(Object, int, int, LabelContext, Component)}.
   *
   * @param objectToLabel the object to label
   * @param positionX     the x-coordinate screen position when the interaction is requested.
   * @param positionY     the y-coordinate screen position when the interaction is requested
   * @param labelContext  the LabelContext which requested the interactive labeling
   *
   * @return interactive label component
   */
  public abstract Component provideInteractiveLabel(Object objectToLabel, int positionX, int positionY, ILcdGXYContext labelContext);

  /**
   * Determines whether the interaction can be stopped.
   *
   * @return {@code true} if  the interaction can be stopped, otherwise {@code false}.
   */
  public abstract boolean canStopInteraction();

  /**
   * Stops the interaction. Implementations notify the listeners via
   * {@link #fireInteractionStoppedEvent()}.
   *
   * @return {@code true} if interactive mode can be stopped, otherwise {@code false}
   */
  public abstract boolean stopInteraction();

  /**
   * Cancels the interaction. Implementations notify the listeners via
   * {@link #fireInteractionCancelledEvent()}.
   */
  public abstract void cancelInteraction();

  /**
   * Dispatches a {@code MouseEvent} for both interactive and non-interactive labels.
   * The event is either dispatched to its own component, or converted to and
   * dispatched on the {@code toComponent} component.
   *
   * @param mouseEvent the Mouse event instance.
   * @param fromComponent the source component.
   * @param toComponent the target component.
   *
   * @see #dispatchAWTEvent(java.awt.AWTEvent, java.awt.Component, java.awt.Component)
   */
  public void dispatchMouseEvent(MouseEvent mouseEvent, Component fromComponent, Component toComponent) {
    // Interactive events go to their own component unchanged; all other mouse events are converted
    // to toComponent's coordinates first.
    if (isInteractiveEvent(mouseEvent)) {
      mouseEvent.getComponent().dispatchEvent(mouseEvent);
    } else {
      toComponent.dispatchEvent(convertAWTEvent(mouseEvent, toComponent));
    }
  }

  /**
   * Dispatches an {@code AWTEvent} for both interactive and non-interactive labels.
   * Mouse events are handled by {@link #dispatchMouseEvent(MouseEvent, Component, Component)};
   * other events are either dispatched to their source component, or converted to and
   * dispatched on the {@code toComponent} component.
   *
   * @param awtEvent the AWT event instance.
   * @param fromComponent the source component.
   * @param toComponent the target component.
   */
  public void dispatchAWTEvent(AWTEvent awtEvent, Component fromComponent, Component toComponent) {
    // Mouse events are checked first so they take the mouse-specific path.
    if (awtEvent instanceof MouseEvent) {
      dispatchMouseEvent((MouseEvent) awtEvent, fromComponent, toComponent);
    } else if (isInteractiveEvent(awtEvent)) {
      ((Component) awtEvent.getSource()).dispatchEvent(awtEvent);
    } else {
      toComponent.dispatchEvent(convertAWTEvent(awtEvent, toComponent));
    }
  }

  /**
   * Converts {@code AWTEvent} to the given {@code toComponent}.
   * @param awtEvent the AWT event
   * @param toComponent the target component.
   * @return the converted event
   */
  protected AWTEvent convertAWTEvent(AWTEvent awtEvent, Component toComponent) {
    // Mouse and touch events are converted; any other event type is returned as it is.
    if (awtEvent instanceof MouseEvent) {
      return MouseEventRetargeter.convertMouseEvent(((MouseEvent) awtEvent).getComponent(),
                                                    ((MouseEvent) awtEvent),
                                                    toComponent);
    } else if (awtEvent instanceof TLcdTouchEvent) {
      return TouchEventUtil.convertTouchEvent(((TLcdTouchEvent) awtEvent),
                                                     toComponent);
    }
    return awtEvent;
  }

  /*
  * Checks whether the event should be dispatched to its own source component
  * instead of being converted to the target component. This is always the case
  * when the source is not a JLabel or JPanel; otherwise only touch events and
  * mouse events without the first mouse button stay with their source.
  */
  private boolean isInteractiveEvent(AWTEvent event) {
    // A source that is not a Component is refused, since the event could not be redispatched to
    // it.
    if (event.getSource() instanceof Component) {
      Component source = (Component) event.getSource();
      // Only JLabel and JPanel sources count as non-interactive.
      boolean isInteractive = !(source instanceof JLabel || source instanceof JPanel);
      if (event instanceof MouseEvent) {
        int mouseModifiers = ((MouseEvent)event).getModifiers();
        // Tests for the first mouse button in both the old and the extended modifier bits.
        boolean isSpecialEvent = (mouseModifiers & (MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON1_DOWN_MASK)) != 0;
        // A first-button event on a JLabel or JPanel is the only mouse case that gets converted to
        // the target.
        return !isSpecialEvent || isInteractive;
      } else {
        // Touch events always stay with their source.
        return event instanceof TLcdTouchEvent || isInteractive;
      }
    } else {
      throw new IllegalArgumentException("The source of the event must be the child component of the interactive label");
    }
  }


  /**
   * Adds the given {@code ViewLabelListener} to the internal listener list.
   *
   * @param listener the {@code ViewLabelListener}
   */
  public void addLabelInteractionListener(ViewLabelListener listener) {
    // The list is copy-on-write, so listeners may be added or removed while an event is being
    // fired.
    labelInteractionListeners.add(listener);
  }

  /**
   * Removes the given {@code ViewLabelListener} from the internal listener list.
   *
   * @param listener the {@code ViewLabelListener}
   */
  public void removeLabelInteractionListener(ViewLabelListener listener) {
    labelInteractionListeners.remove(listener);
  }

  /**
   * Fire the <code>InteractionStartedEvent</code> to notify the listeners of the start of the interaction.
   *
   * @param objectToLabel      the object to label
   * @param positionX          the x-coordinate screen position when the interaction is requested.
   * @param positionY          the y-coordinate screen position when the interaction is requested
   * @param labelContext       the LabelContext which requested the interactive labeling
   * @param interactiveCommand the interactive label component
   */
  protected void fireInteractionStartedEvent(Object objectToLabel, int positionX, int positionY, ILcdGXYContext labelContext, Component
          interactiveCommand) {
    // Iterates over a snapshot, so listener changes made during the loop apply from the next
    // event.
    for (ViewLabelListener labelListener : labelInteractionListeners) {
      labelListener.onLabelPaint(this, objectToLabel, positionX, positionY, labelContext, interactiveCommand);
    }
  }

  /**
   * Fire the <code>InteractionStoppedEvent</code> to notify the listeners of the stop of the interaction.
   */
  protected void fireInteractionStoppedEvent() {
    for (ViewLabelListener labelListener : labelInteractionListeners) {
      // The stopped event is delivered through onLabelAdded.
      labelListener.onLabelAdded(this);
    }
  }

  /**
   * Fire the <code>InteractionCancelledEvent</code> to notify the listeners of the cancellation of
   * the interaction.
   */
  protected void fireInteractionCancelledEvent() {
    for (ViewLabelListener labelListener : labelInteractionListeners) {
      // The cancelled event is delivered through onLabelRemoved.
      labelListener.onLabelRemoved(this);
    }
  }

}
