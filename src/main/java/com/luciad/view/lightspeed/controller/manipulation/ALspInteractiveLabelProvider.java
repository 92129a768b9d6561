package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Allows for the user to interact with the contents of a label.
 * <p>
 * Registered {@link ILspInteractiveLabelListener}s are notified when an interaction starts, stops or is cancelled.
 */
public abstract class ALspInteractiveLabelProvider {

  /**
   * A copy-on-write list lets a listener add or remove listeners while being notified without
   * breaking the iteration in the fire methods below.
   */
  private List<ILspInteractiveLabelListener> labelInteractionListeners = new CopyOnWriteArrayList<ILspInteractiveLabelListener>();
  /**
   * Change listeners are kept apart from the interaction listeners; they only hear about content
   * changes, not about the start, stop or cancel of an interaction.
   */
  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  /**
   * Determines whether the interaction can and should start.
   *
   * @param aLabel   The label the controller interacted with.
   * @param aContext context to use
   * @return <b>true</b> if the interaction can start or <b>false</b> otherwise
   */
  public abstract boolean canStartInteraction(TLspLabelID aLabel, TLspContext aContext);

  /**
   * Starts the interaction. In order to interact with the result, a component needs to be given back here.
   *
   * @param aLabel   The label the controller interacted with.
   * @param aContext context to use
   * @return The component to interact with.
   */
  public abstract Component startInteraction(TLspLabelID aLabel, TLspContext aContext);

  /**
   * Determines if the interaction may stop.
   *
   * @return <b>true</b> if the component may stop the interaction or <b>false</b> otherwise
   * @see #stopInteraction()
   */
  public abstract boolean canStopInteraction();

  /**
   * Stops the current interaction.
   *
   * @return <b>true</b> if the interaction has been stopped, <b>false</b> otherwise
   * @see #canStopInteraction()
   */
  public abstract boolean stopInteraction();

  /**
   * Cancels any current interaction.
   *
   * @see #canStopInteraction()
   */
  public abstract void cancelInteraction();

  /**
   * Signals that the interactive label has changed, by notifying the interactive label change listeners.
   */
  public void updateInteractiveLabel() {
    // Subclasses call this when the label content changes so listeners can refresh it; it does not
    // start or stop an interaction.
    fireInteractiveLabelChangedEvent();
  }

  /**
   * Adds a {@link ILspInteractiveLabelListener listener} for interactivity with the label.
   *
   * @param aListener An {@link ILspInteractiveLabelListener}.
   */
  public void addLabelInteractionListener(ILspInteractiveLabelListener aListener) {
    // Duplicates are not filtered, so a listener added twice is notified twice per event.
    labelInteractionListeners.add(aListener);
  }

  /**
   * Remove a {@link ILspInteractiveLabelListener listener} for interactivity with the label.
   *
   * @param aListener A previously added {@link ILspInteractiveLabelListener}.
   */
  public void removeLabelInteractionListener(ILspInteractiveLabelListener aListener) {
    // Removes one occurrence only; a listener added twice stays registered once.
    labelInteractionListeners.remove(aListener);
  }

  /**
   * Signal to any listener that an interaction has started.
   *
   * @param aLabel            The label the controller interacted with.
   * @param aContext          The context in which the event occurred.
   * @param aInteractiveLabel The component that will be used as an interactive label, or <b>null</b> if there is no component.
   */
  protected final void fireInteractionStartedEvent(TLspLabelID aLabel, TLspContext aContext, Component aInteractiveLabel) {
    for (ILspInteractiveLabelListener listener : labelInteractionListeners) {
      // Listeners are told about the component returned by startInteraction, which may be null
      // when no editor component is shown.
      listener.interactionStarted(this, aLabel, aContext, aInteractiveLabel);
    }
  }

  /**
   * Signal to any listener that an interaction has stopped.
   */
  protected void fireInteractionStoppedEvent() {
    for (ILspInteractiveLabelListener listener : labelInteractionListeners) {
      listener.interactionStopped(this);
    }
  }

  /**
   * Signal to any listener that an interaction has been cancelled.
   */
  protected void fireInteractionCancelledEvent() {
    for (ILspInteractiveLabelListener listener : labelInteractionListeners) {
      listener.interactionCancelled(this);
    }
  }

  /**
   * Adds a listener that will be informed if the interactive label changes.
   *
   * @param aListener The listener to add.
   */
  public void addInteractiveLabelChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  /**
   * Stop informing the given listener about changes to the interactive label.
   *
   * @param aListener The listener to remove.
   * @see #addInteractiveLabelChangeListener(com.luciad.util.ILcdChangeListener)
   */
  public void removeInteractiveLabelChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  /**
   * Signal to any listeners that the interactive label has changed.
   */
  protected final void fireInteractiveLabelChangedEvent() {
    // A fresh event carrying this provider as source is sent on every call, even when nothing has
    // actually changed.
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }
}
