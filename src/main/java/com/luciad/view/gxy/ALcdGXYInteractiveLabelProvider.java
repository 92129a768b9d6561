package com.luciad.view.gxy;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.touch.TLinTouchUtil;
import com.luciad.internal.view.TLinSwingUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class for providing an interactive component to edit the label of an object,
 * and for dispatching the events of that component.
 */
public abstract class ALcdGXYInteractiveLabelProvider {

  /**
   * Not referenced by the code in this class.
   */
  private static final int DEFAULT_CAPACITY = 1024;

  /**
   * Copy-on-write lets a listener add or remove listeners while a fire method is iterating,
   * without a ConcurrentModificationException; each fire loop sees the list as it was when the
   * loop began.
   */
  private List<LabelInteractionListener> interactionListeners =
          new CopyOnWriteArrayList<LabelInteractionListener>();

  /**
   * Returns a boolean indicating if this interactive label provider can provide an interactive
   * label editor for the specified object.
   * @param aObject the domain object that is about to be edited.
   * @param aLabelIndex the label index of the label to be edited.
   * @param aSubLabelIndex the sublabel index of the label to be edited.
   * @param aGXYContext the current context
   * @return whether this label editor provider can provide a component to edit a label for
   * the specified domain object.
   */
  public abstract boolean canProvideInteractiveLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext);

  /**
   * Returns a (UI) component that will be used to edit the label.
   * @param aObject the domain object that is about to be edited.
   * @param aLabelIndex the label index of the label to be edited.
   * @param aSubLabelIndex the sublabel index of the label to be edited.
   * @param aGXYContext the current context
   * @return a component that can be used to edit the label of the field.
   */
  public abstract Component provideInteractiveLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext);

  /**
   * Called to determine whether the user is allowed to stop the interaction.
   * @return whether the user is allowed to stop the label interaction.
   */
  public abstract boolean canStopInteraction();

  /**
   * Called to stop the label interaction. Subclasses should make sure that any
   * changes made while interacting with the component are committed to the
   * edited field.
   * @return whether the label was committed successfully and interaction can be stopped. A
   * return value of false implies that interaction cannot be stopped (e.g. there was an error
   * parsing the user input).
   */
  public abstract boolean stopInteraction();

  /**
   * Called to cancel the label interaction. Subclasses should make sure that any changes made while
   * interacting with the component are not committed to the edited field.
   */
  public abstract void cancelInteraction();

  /**
   * Dispatches the specified MouseEvent either to the specified component or to another Component.
   * By default, this method determines whether the specified mouse event must be dispatched to the
   * specified component or to another component. If the former is the case, the event is dispatched
   * to the specified component. If the latter is the case, the event is first converted to the
   * Component aGXYView and then dispatched to the Component aGXYView. Implementers can override
   * this method if another dispatch mechanism is required.
   * @param aMouseEvent    the MouseEvent to dispatch
   * @param aInteractiveLabel the interactive label Component
   * @param aGXYView        the GXYView Component
   */
  public void dispatchMouseEvent(MouseEvent aMouseEvent, Component aInteractiveLabel, Component aGXYView) {
    // Label events go back to their own source component, which may be a child of
    // aInteractiveLabel rather than aInteractiveLabel itself.
    if (isLabelEvent(aMouseEvent)) {
      aMouseEvent.getComponent().dispatchEvent(aMouseEvent);
    } else {
      // The event is re-targeted to the view's coordinate space before dispatch, so the view sees
      // positions relative to itself.
      aGXYView.dispatchEvent(convertAWTEvent(aMouseEvent, aGXYView));
    }
  }

  /**
   * Dispatches the specified AWTEvent either to the specified component or to another Component.
   * By default, this method determines whether the specified AWT event must be dispatched to the
   * specified component or to another component. If the former is the case, the event is dispatched
   * to the specified component. If the latter is the case, the event is first converted to the
   * Component aGXYView and then dispatched to the Component aGXYView. If the specified event is a
   * MouseEvent then the {@link #dispatchMouseEvent} is called. Implementers can override this
   * method if another dispatch mechanism is required.
   * @param aAWTEvent the event to dispatch
   * @param aInteractiveLabel the interactive label Component
   * @param aGXYView the GXYView Component
   */
  public void dispatchAWTEvent(AWTEvent aAWTEvent, Component aInteractiveLabel, Component aGXYView) {
    // Mouse events are routed through dispatchMouseEvent so that a subclass overriding it also
    // affects events arriving through this method.
    if (aAWTEvent instanceof MouseEvent) {
      dispatchMouseEvent((MouseEvent) aAWTEvent, aInteractiveLabel, aGXYView);
    } else if (isLabelEvent(aAWTEvent)) {
      Component source = (Component) aAWTEvent.getSource();
      source.dispatchEvent(aAWTEvent);
    } else {
      aGXYView.dispatchEvent(convertAWTEvent(aAWTEvent, aGXYView));
    }
  }

  /**
   * Converts an AWTEvent to be used in aGXYView. By default the mouse and touch event source is
   * converted to be aGXYView component.
   * @param aAWTEvent the AWTEvent from the label editor component
   * @param aGXYView  the GXYView Component
   * @return  The modified AWTEvent, or the same event object if no conversion was needed.
   */
  protected AWTEvent convertAWTEvent(AWTEvent aAWTEvent, Component aGXYView) {
    if (aAWTEvent instanceof MouseEvent) {
      // Only MouseEvent and TLcdTouchEvent are converted; any other event type is returned
      // unchanged.
      return TLinSwingUtil.convertMouseEvent(((MouseEvent) aAWTEvent).getComponent(), (MouseEvent) aAWTEvent, aGXYView);
    } else if(aAWTEvent instanceof TLcdTouchEvent) {
      return TLinTouchUtil.convertTouchEvent((TLcdTouchEvent)aAWTEvent, aGXYView);
    } else {
      return aAWTEvent;
    }
  }

  /**
   * Tells if the specified AWTEvent must be dispatched to the specified component or to the Component
   * aGXYView. Events whose source is not a JLabel or JPanel always go to the specified component;
   * for the others, only mouse events without button 1 down do.
   * @param  e the AWT Event to test
   * @return whether the event must be dispatched to aInteractiveLabel
   */
  private boolean isLabelEvent(AWTEvent e) {
    Object source = e.getSource();
    // Every event passed in must come from an AWT component; any other source is rejected with an
    // IllegalArgumentException.
    if (!(source instanceof Component)) {
      throw new IllegalArgumentException("The source of the event must be the child component of the interactive label");
    }
    Component component = (Component) source;
    // The JPanel check is for label editors that wrap their (actual) editing component
    // If the editor component is e.g. a JTextArea, then it's clear the user wants to get the
    // event.
    boolean interesting_component = !(component instanceof JLabel) && !(component instanceof JPanel);
    if (e instanceof MouseEvent) {
      // Both the extended and the legacy button-1 masks are tested, so a press is recognised
      // whichever modifier style the event carries.
      boolean is_mouse1_down = (((MouseEvent) e).getModifiers() & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON1_MASK)) != 0;
      // A drag or press with button 1 on a plain JLabel or JPanel goes to the view, so the user
      // can still drag the label. Every other mouse event stays with the editor.
      return !is_mouse1_down || interesting_component;
    } else {
      // If the editor component is a JLabel or JPanel, then aGXYView must handle the event
      return interesting_component;
    }
  }

  /**
   * Adds the given LabelInteractionListener to the list of listeners.
   * @param aListener The ALcdGXYInteractiveLabelProvider.LabelInteractionListener to add.
   */
  public void addLabelInteractionListener(LabelInteractionListener aListener) {
    interactionListeners.add(aListener);
  }

  /**
   * Removes the given LabelInteractionListener from the list of listeners.
   * @param aListener The ALcdGXYInteractiveLabelProvider.LabelInteractionListener to remove.
   */
  public void removeLabelInteractionListener(LabelInteractionListener aListener) {
    interactionListeners.remove(aListener);
  }

  /**
   * Invokes
   * {@link LabelInteractionListener#interactionStarted(ALcdGXYInteractiveLabelProvider, Object, int, int, com.luciad.view.gxy.ILcdGXYContext, java.awt.Component)}
   * on all listeners.
   * @param aObject The domain object that was edited.
   * @param aLabelIndex The label index of the label that was edited.
   * @param aSubLabelIndex The sub label index of the label that was edited.
   * @param aGXYContext The current context
   * @param aInteractiveLabel A component that can be used to edit the label for the specified domain object.
   */
  protected void fireInteractionStartedEvent(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext, Component aInteractiveLabel) {
    // Listeners are called in the order they were added. An exception thrown by one listener stops
    // the remaining listeners from being notified.
    for (LabelInteractionListener listener : interactionListeners) {
      listener.interactionStarted(this, aObject, aLabelIndex, aSubLabelIndex, aGXYContext, aInteractiveLabel);
    }
  }

  /**
   * Invokes
   * {@link LabelInteractionListener#interactionStopped(ALcdGXYInteractiveLabelProvider)}
   * on all listeners.
   */
  protected void fireInteractionStoppedEvent() {
    for (LabelInteractionListener listener : interactionListeners) {
      listener.interactionStopped(this);
    }
  }

  /**
   * Invokes
   * {@link LabelInteractionListener#interactionCancelled(ALcdGXYInteractiveLabelProvider)}
   * on all listeners.
   */
  protected void fireInteractionCancelledEvent() {
    for (LabelInteractionListener listener : interactionListeners) {
      listener.interactionCancelled(this);
    }
  }

  /**
   * A listener interface to be notified when an interaction with the label editor has been started,
   * stopped or cancelled.
   */
  public interface LabelInteractionListener {

    /**
     * Invoked when an interaction with the label editor has started.
     * @param aProvider The interactive label provider instance.
     * @param aInteractiveLabel A component that can be used to edit the label for the specified domain object.
     * @param aObject The domain object that was edited.
     * @param aLabelIndex The label index of the label that was edited.
     * @param aSubLabelIndex The sub label index of the label that was edited.
     * @param aGXYContext The current context
     */
    public void interactionStarted(ALcdGXYInteractiveLabelProvider aProvider, Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext, Component aInteractiveLabel);

    /**
     * Invoked when an interaction with the label editor has stopped.
     * @param aProvider The interactive label provider instance.
     */
    public void interactionStopped(ALcdGXYInteractiveLabelProvider aProvider);

    /**
     * Invoked when an interaction with the label editor has been cancelled.
     * @param aProvider The interactive label provider instance.
     */
    public void interactionCancelled(ALcdGXYInteractiveLabelProvider aProvider);
  }
}
