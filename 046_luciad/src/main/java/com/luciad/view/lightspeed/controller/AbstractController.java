package com.luciad.view.lightspeed.controller;

import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.gui.ILcdIcon;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventType;
import com.luciad.util.StatusEventSupport;
import com.luciad.view.DefaultLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspFXView;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javafx.event.Event;

/**
 * This abstract class serves as a base implementation of the <code>ILspController</code> interface.
 * It implements all generic functionality that all controllers share.
 */
public abstract class AbstractController implements ILspController {

  private final ILcdLayered fLayered;

  private ILspView fView;
  private String fName = "";
  private String fShortDescription = "";
  private ILcdIcon fIcon;

  private StatusEventSupport fStatusEventSupport = new StatusEventSupport();

  /**
   * View property names that trigger a restart; registering the same name twice has no extra
   * effect.
   */
  private final Set<String> registeredViewPropertyNames = new HashSet<>();

  private PropertyChangeSupport fPropertyChangeSupport =
      new PropertyChangeSupport(this);

  private NextControllerPropertyListener fNextControllerListener = new NextControllerPropertyListener(this);

  /**
   * fCursor is set on this controller, fInheritedCursor comes from the next controller,
   * fEffectiveCursor is what the "cursor" property reports.
   */
  Cursor fCursor = null;
  private Cursor fEffectiveCursor = null;
  Cursor fInheritedCursor = null;

  /**
   * All three FX suppliers stay null until ensureFXCursorSuppliers creates them together.
   */
  Supplier<javafx.scene.Cursor> fFXCursorSupplier = null;
  private Supplier<javafx.scene.Cursor> fEffectiveFXCursorSupplier = null;
  Supplier<javafx.scene.Cursor> fInheritedFXCursorSupplier = null;

  private PropertyChangeListener fViewPropertyListener = new ViewPropertyListener(this);

  private ILspController fNextController;

  private ILcdFilter<AWTEvent> fAWTFilter = null;
  private ILcdFilter<Event> fFXFilter = null;

  /**
   * The default Layered is made its own root.
   */
  protected AbstractController() {
    fLayered = new DefaultLayered();
    ((DefaultLayered) fLayered).setRoot(fLayered);
  }

  protected AbstractController(ILcdLayered aLayered) {
    fLayered = aLayered;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  protected void firePropertyChange(String aName, Object aOldValue, Object aNewValue) {
    fPropertyChangeSupport.firePropertyChange(aName, aOldValue, aNewValue);
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  /**
   * Notifies all added <code>StatusListener</code>s that an event occurred.
   *
   * @param aStatusEvent the status event to fire to all added status listeners
   * @see StatusEventSupport
   */
  protected void fireStatusEvent(StatusEvent aStatusEvent) {
    fStatusEventSupport.fireStatusEvent(aStatusEvent);
  }

  /**
   * Indicates that when a property change for property aPropertyName occurs on the view, this controller should stop, and then restart,
   * by calling terminateInteraction() and startInteraction() on itself.
   *
   * @param aPropertyName the name of a property change on the view that will trigger this controller to restart.
   * @see #terminateInteractionImpl(ILspView)
   * @see #startInteractionImpl(ILspView)
   */
  protected final void registerViewPropertyNameForReset(String aPropertyName) {
    registeredViewPropertyNames.add(aPropertyName);
  }

  /**
   * Called on property change by the property change listener fViewPropertyListener.
   * Reacts to registered view property changes by terminating and restarting the interaction.
   *
   * @param aView           the view where the property has changed
   * @param aPropertyChange the property change event
   * @see #registerViewPropertyNameForReset(String)
   */
  private void resetOnViewPropertyChange(ILspView aView, PropertyChangeEvent aPropertyChange) {
    // A restart removes and re-adds the view property listener, and sends the stop and start
    // status messages again.
    if (registeredViewPropertyNames.contains(aPropertyChange.getPropertyName())) {
      terminateInteraction(aView);
      startInteraction(aView);
    }
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Throws IllegalStateException when this controller is still attached to a different view.
    setView(aView);

    aView.addPropertyChangeListener(fViewPropertyListener);

    // No status message is sent for a null or empty description.
    if (getShortDescription() != null && getShortDescription().length() > 0) {
      StatusEvent.sendMessage(fStatusEventSupport.asListener(), this,
                                               getShortDescription(),
                                               StatusEventType.INFO);
    }

    // make sure the view's component or node has focus if possible
    if (aView instanceof ComponentView fsv && fsv.getComponent() != null) {
      fsv.getComponent().requestFocusInWindow();
    } else if (aView instanceof TLspFXView viewFX && viewFX.getFXNode() != null) {
      viewFX.getFXNode().requestFocus();
    }

    // Subclass setup runs before the next controller starts, which is the order
    // ILspController.startInteraction requires.
    startInteractionImpl(aView);

    if (getNextController() != null) {
      getNextController().startInteraction(aView);
    }

    // Example: with an effective cursor of null, it is set to crosshair and back to null, so two
    // "cursorFX" events fire.
    if (aView instanceof TLspFXView) {
      ensureFXCursorSuppliers();
      javafx.scene.Cursor oldCursor = fEffectiveFXCursorSupplier.get();
      // Change the cursor to another value and back,
      // so that listeners to this property notice the change.
      setEffectiveFXCursor(oldCursor != null ? null : javafx.scene.Cursor.CROSSHAIR);
      setEffectiveFXCursor(oldCursor);
    } else {
      Cursor oldCursor = fEffectiveCursor;
      // Change the cursor to another value and back,
      // so that listeners to this property notice the change.
      setEffectiveCursor(oldCursor != null ? null : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
      setEffectiveCursor(oldCursor);
    }
  }

  /**
   * Gets called at the start of the interaction. Typically, you'll use this method to remember the status
   * of your subclass instance in relation to the view, so you can restore that state again in
   * {@link #terminateInteractionImpl(ILspView)}
   * @param aView the view the controller was attached to
   * @see #startInteraction(ILspView)
   */
  protected void startInteractionImpl(ILspView aView) {
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    // Subclass teardown runs first, while getView() still returns the view.
    terminateInteractionImpl(aView);

    aView.removePropertyChangeListener(fViewPropertyListener);
    // From here on, input events passed to handleAWTEvent or handleFXEvent throw
    // IllegalStateException.
    setView(null);

    if (getShortDescription() != null && getShortDescription().length() > 0) {
      // The empty message clears the status text that startInteraction sent.
      StatusEvent.sendMessage(fStatusEventSupport.asListener(), this,
                                               "", // no feedback
                                               StatusEventType.INFO);
    }

    if (getNextController() != null) {
      getNextController().terminateInteraction(aView);
    }
  }

  /**
   * Gets called when this controller stops interacting with its view.
   *
   * <p>ILspController implementations can undo any setup they added in {@link #startInteractionImpl(ILspView)}.</p>
   *
   * @param aView the view that the controller was attached to
   * @see #terminateInteraction(ILspView)
   */
  protected void terminateInteractionImpl(ILspView aView) {
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aViewParameters) {
    // The next controller is painted even when this one is incomplete; the result is COMPLETE only
    // if every paint in the chain completed.
    boolean complete = true;
    complete &= paintImpl(aPaintContext, aView, aViewParameters).isComplete();
    if (getNextController() != null) {
      complete &= getNextController().paint(aPaintContext, aView, aViewParameters).isComplete();
    }

    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Allows subclasses to paint a feedback.
   *
   * @param aPaintContext the paint context to draw on
   * @param aView         the view to draw on
   * @param aViewParameters the <code>TLspPaintPhase</code> of the view
   * @return the progress of the painting
   */
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aViewParameters) {
    return TLspPaintProgress.COMPLETE;
  }

  /**
   * Returns the view this controller currently interacts with.
   *
   * @return the view, or <code>null</code> if there is none
   */
  public ILspView getView() {
    return fView;
  }

  private void setView(ILspView aView) {
    // Setting null, or a view equal to the current one, is allowed; only switching to a different
    // view without detaching first throws.
    if (fView != null && aView != null && !fView.equals(aView)) {
      throw new IllegalStateException("A controller should only interact with a single view.");
    }
    fView = aView;
  }

  public Cursor getCursor() {
    return fCursor;
  }

  /**
   * Only fFXCursorSupplier is checked, because all three suppliers are created together.
   */
  final void ensureFXCursorSuppliers() {
    if (fFXCursorSupplier == null) {
      fFXCursorSupplier = () -> null;
      fEffectiveFXCursorSupplier = () -> null;
      fInheritedFXCursorSupplier = () -> null;
    }
  }
  
  public javafx.scene.Cursor getFXCursor() {
    ensureFXCursorSuppliers();
    return fFXCursorSupplier.get();
  }

  /**
   * Sets the cursor of this controller. When <code>null</code>, the cursor
   * inherited from the next controller is used.
   *
   * @param aCursor the <code>Cursor</code>
   */
  public void setCursor(Cursor aCursor) {
    Cursor oldCursor = fCursor;
    fCursor = aCursor;
    // Identity comparison; a null cursor makes the effective cursor fall back to the inherited
    // one.
    if (fCursor != oldCursor) {
      if (fCursor != null) {
        setEffectiveCursor(fCursor);
      } else {
        setEffectiveCursor(fInheritedCursor);
      }
    }
  }

  public void setFXCursor(javafx.scene.Cursor aCursor) {
    ensureFXCursorSuppliers();
    // Read the old value before the supplier is replaced, because the comparison below needs it.
    javafx.scene.Cursor oldCursor = fFXCursorSupplier.get();
    fFXCursorSupplier = () -> aCursor;
    if (aCursor != oldCursor) {
      if (aCursor != null) {
        setEffectiveFXCursor(aCursor);
      } else {
        setEffectiveFXCursor(fInheritedFXCursorSupplier.get());
      }
    }
  }

  public void setName(String aName) {
    String oldName = fName;
    fName = aName;
    // PropertyChangeSupport fires no event when the old and new values are equal and non-null.
    firePropertyChange("name", oldName, fName);
  }

  @Override
  public String getName() {
    return fName;
  }

  public void setShortDescription(String aDescription) {
    String oldDesc = fShortDescription;
    fShortDescription = aDescription;
    firePropertyChange("shortDescription", oldDesc, fShortDescription);
  }

  @Override
  public String getShortDescription() {
    return fShortDescription;
  }

  /**
   * Sets the Icon that is used to identify this controller class in a GUI.
   * @param aIcon the icon to use
   */
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = fIcon;
    fIcon = aIcon;
    if (fIcon != oldIcon) {
      firePropertyChange("icon", oldIcon, fIcon);
    }
  }

  /**
   * Returns the Icon of this controller.
   * @see #setIcon(PaintableIcon)
   */
  @Override
  public ILcdIcon getIcon() {
    return fIcon;
  }

  /**
   * Returns the filter that decides which AWT events are handled by this controller.
   * Events that are not accepted are passed on to the next controller unchanged.
   */
  public ILcdFilter<AWTEvent> getAWTFilter() {
    return fAWTFilter;
  }

  public void setAWTFilter(ILcdFilter<AWTEvent> aAWTFilter) {
    ILcdFilter<AWTEvent> oldFilter = fAWTFilter;
    fAWTFilter = aAWTFilter;
    if (fAWTFilter != oldFilter) {
      firePropertyChange("AWTFilter", oldFilter, fAWTFilter);
    }
  }

  public ILcdFilter<Event> getFXFilter() {
    return fFXFilter;
  }

  public void setFXFilter(ILcdFilter<Event> aFXFilter) {
    ILcdFilter<Event> oldFilter = fFXFilter;
    fFXFilter = aFXFilter;
    if (fFXFilter != oldFilter) {
      firePropertyChange("FXFilter", oldFilter, fFXFilter);
    }
  }

  /**
   * Returns the next controller in this controller's chain of controllers to pass events to.
   *
   * @return the next controller in this controller's chain of controllers to pass events to
   */
  @Override
  public ILspController getNextController() {
    return fNextController;
  }

  /**
   * Sets the next controller of this controller and listens to its property changes.
   *
   * @param aController the new next controller value
   * @see NextControllerPropertyListener
   * @see #getNextController()
   */
  private void attachNextController(ILspController aController) {
    // Moves the property listener from the old next controller to the new one, so only the current
    // next controller's changes are followed.
    ILspController oldController = fNextController;
    // remove us as a next controller property listener to the current nextcontroller since we're about to change it
    if (oldController != null) {
      oldController.removePropertyChangeListener(fNextControllerListener);
    }
    fNextController = aController;
    // add listener to the new controller
    if (fNextController != null) {
      fNextController.addPropertyChangeListener(fNextControllerListener);
    }

    // Only an AbstractController exposes its effective cursor; for other controllers
    // fInheritedCursor keeps its previous value.
    if (fNextController instanceof AbstractController) {
      fInheritedCursor = ((AbstractController) fNextController).fEffectiveCursor;
    }
    // The effective cursor is recomputed even when the same controller is attached again.
    if (fCursor == null) {
      setEffectiveCursor(fInheritedCursor);
    } else {
      setEffectiveCursor(fCursor);
    }

    if (fNextController != oldController) {
      firePropertyChange("nextController", oldController, fNextController);
    }
  }

  private void setEffectiveCursor(Cursor aCursor) {
    Cursor oldCursor = fEffectiveCursor;
    fEffectiveCursor = aCursor;

    // "cursor" fires only when the instance actually changes.
    if (fEffectiveCursor != oldCursor) {
      firePropertyChange("cursor", oldCursor, fEffectiveCursor);
    }
  }

  private void setEffectiveFXCursor(javafx.scene.Cursor aCursor) {
    // Read before replacing, since the new supplier would return aCursor.
    javafx.scene.Cursor oldCursor = fEffectiveFXCursorSupplier.get();
    fEffectiveFXCursorSupplier = () -> aCursor;

    if (aCursor != oldCursor) {
      firePropertyChange("cursorFX", oldCursor, aCursor);
    }
  }

  /**
   * Appends the given controller to the end of this controller's chain of next controllers.
   *
   * @param aNewController the controller that will be added at the end of this controller's chain.
   */
  @Override
  public void appendController(ILspController aNewController) {
    // The chain may only grow while detached. Example: for chain A then B, appending C makes A
    // delegate to B, which attaches C.
    if (getView() != null) {
      throw new UnsupportedOperationException("Can't append new controller while current controller is attached to view. Please un-attach the controller before calling the appendController() method.");
    }
    if (getNextController() == null) {
      attachNextController(aNewController);
    } else {
      getNextController().appendController(aNewController);
    }
  }

  /**
   * Returns the Layered that serves as the drawing layer
   * for painting the feedback on top of the objects set on the View.
   *
   * @return a Layered to be used to paint some feedback on the View
   */
  @Override
  public ILcdLayered getLayered() {
    return fLayered;
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // input events can only be handled while interacting with a view
    boolean nonInput = !(aEvent instanceof InputEvent);

    if (getView() == null && !nonInput) {
      throw new IllegalStateException(
          "This controller is currently not interacting with a view, and can't handle events. " +
          "To prevent this happening make sure you always set a controller on the view on the Java Event Dispatch Thread.");
    }
    AWTEvent event = aEvent;

    // Events rejected by the filter skip handleAWTEventImpl and move on unchanged.
    if (fAWTFilter == null || fAWTFilter.accept(aEvent)) {
      event = handleAWTEventImpl(aEvent);
    }
    if (event != null && getNextController() != null && getView() != null) {
      getNextController().handleAWTEvent(event);
    }
  }

  @Override
  public void handleFXEvent(Event aEvent) {
    boolean nonInput = !(aEvent instanceof javafx.scene.input.InputEvent);
    if (getView() == null && !nonInput) {
      throw new IllegalStateException(
          "This controller is currently not interacting with a view, and can't handle events. " +
              "To prevent this happening make sure you always set a controller on the view on the JavaFX Platform Thread.");
    }
    Event fxEvent = aEvent;
    // Events rejected by the filter skip handleFXEventImpl and are forwarded unchanged.
    if (fFXFilter == null || fFXFilter.accept(aEvent)) {
      fxEvent = handleFXEventImpl(aEvent);
    }
    // The last controller in the chain therefore consumes every event that reaches it.
    if (fxEvent != null && getNextController() != null && getView() != null) {
      getNextController().handleFXEvent(fxEvent);
    } else if (aEvent != null) {
      // Consume events we don't forward. This happens when fxEvent == null, or when no next controller is available.
      aEvent.consume();
    }
  }

  /**
   * Handles an AWTEvent sent to the controller by the preceding controller.
   * The implementation of this method must return an AWTEvent that is further propagated along the chain,
   * but this method can also return <code>null</code> to indicate the AWTEvent already got
   * fully processed, and shouldn't be propagated any further.
   *
   * @param aEvent the AWTEvent to process
   * @return an AWTEvent that will be propagated further along the processing chain, or <code>null</code> to stop the propagation.
   */
  public abstract AWTEvent handleAWTEventImpl(AWTEvent aEvent);


  /**
   * Handles an fxEvent sent to the controller by the preceding controller.
   * The implementation of this method must return an fxEvent that is further propagated along the chain,
   * but this method can also return <code>null</code> to indicate the fxEvent already got
   * fully processed, and shouldn't be propagated any further.
   *
   * @param aEvent the Event to process
   * @return an Event that will be propagated further along the processing chain, or <code>null</code> to stop the propagation.
   */
  public Event handleFXEventImpl(Event aEvent) {
    // Returning null makes handleFXEvent consume the event and stop the chain.
    EventWrapper.unsupportedFx(this);
    return null;
  }
}
