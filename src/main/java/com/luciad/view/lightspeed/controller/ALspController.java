package com.luciad.view.lightspeed.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import javafx.event.Event;

/**
 * Abstract implementation of the {@link ILspController} interface.
 */
public abstract class ALspController implements ILspController {

  // layered used by this controller
  private final ILcdLayered layered;

  //this field is set when a controller is set on a view and set to null when it is removed from that view.
  // This also means that one controller can only interact with one view at a time
  private ILspView view;

  // name of this controller
  private String fName = "";

  // short description of the controller, i.e. what the controller is doing, to be displayed in the statusbar of the view (at construction time this string is empty)
  private String shortDescription = "";

  // icon for this controller, not required
  private ILcdIcon icon;

  // event support of the status bar
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  // view property names that will cause this controller to be reset
  private final Set<String> resetPropertyNames = new HashSet<String>();

  // the property change support
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  // cursor listener
  private CursorListener nextControllerListener = new CursorListener(this);

  // cursor set through setCursor, overriding the cursor of the next controller
  private Cursor overrideCursor = null;

  // current cursor
  private Cursor currentCursor = null;

  // cursor chosen by next controller
  private Cursor defaultCursor = null;

  private PropertyChangeListener viewPropertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() instanceof ILspView) {
        onViewPropertyChange((ILspView) evt.getSource(), evt);
      }
    }
  };

  // next controller in the chain
  private ILspController nextController;

  // optional filter for awt events
  private ILcdFilter<AWTEvent> awtFilter = null;

  // optional filter for fx events
  private ILcdFilter<Event> fxFilter = null;

  /**
   * Creates a new controller that uses its own layered support.
   */
  protected ALspController() {
    // A layered made with the no-argument constructor is its own backing support.
    layered = new TLcdLayeredSupport();
    ((TLcdLayeredSupport) layered).setLayeredToSupport(layered);
  }

  /**
   * Creates a new controller that uses the given layered.
   *
   * @param aLayered the layered to use.
   */
  protected ALspController(ILcdLayered aLayered) {
    layered = aLayered;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Fires a property change event for the property with the given name.
   *
   * @param aPropertyName a String identifying the property to fire
   * @param aOldValue     the old value.
   * @param aNewValue     the new value.
   */
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Registers a view property name. When the view fires a change of this property,
   * the interaction of this controller with the view is terminated and started again.
   *
   * @param aViewPropertyName the property name to register
   */
  protected final void registerViewPropertyNameForReset(String aViewPropertyName) {
    resetPropertyNames.add(aViewPropertyName);
  }

  /**
   * Called when the view fires a property change. Restarts the interaction when the
   * property name was registered for reset.
   *
   * @param aView the view
   * @param aEvent the corresponding view event
   */
  private void onViewPropertyChange(ILspView aView, PropertyChangeEvent aEvent) {
    if (resetPropertyNames.contains(aEvent.getPropertyName())) {
      // start/stop interaction
      terminateInteraction(aView);
      startInteraction(aView);
    }
  }

  @Override
  public void startInteraction(ILspView aView) {
    setView(aView);
    // Listening starts before the subclass and later controllers start, so a registered reset
    // property is seen while they start up.
    aView.addPropertyChangeListener(viewPropertyListener);

    if ((getShortDescription() != null) && (getShortDescription().length() > 0)) {
      TLcdStatusEvent.sendMessage(fStatusEventSupport.asListener(),
                                  this,
                                  getShortDescription(),
                                  TLcdStatusEvent.Severity.INFO);
    }

    startInteractionImpl(aView);

    // start/stop interaction on following controller
    if (getNextController() != null) {
      getNextController().startInteraction(aView);
    }

    Cursor oldCurrentCursor = currentCursor;
    // Forces a change event: the cursor is briefly set to a different value and then restored, so
    // listeners on the view get the current cursor even though its value is the same.
    updateCursor(oldCurrentCursor != null ? null : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    updateCursor(oldCurrentCursor);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    // Subclass teardown runs while the view is still set, so getView() still works inside
    // terminateInteractionImpl.
    terminateInteractionImpl(aView);
    aView.removePropertyChangeListener(viewPropertyListener);
    setView(null);

    if ((getShortDescription() != null) && (getShortDescription().length() > 0)) {
      TLcdStatusEvent.sendMessage(fStatusEventSupport.asListener(), this, "", TLcdStatusEvent.Severity.INFO);
    }

    // start/stop interaction on following controller
    if (getNextController() != null) {
      getNextController().terminateInteraction(aView);
    }
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    // The next controller is painted even when this one is incomplete; the result is complete only
    // if every paint in the chain completed.
    boolean complete = paintImpl(aGLDrawable, aView, aPaintPhase).isComplete();
    if (getNextController() != null) {
      complete &= getNextController().paint(aGLDrawable, aView, aPaintPhase).isComplete();
    }
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Allows subclasses to paint feedback in the given paint phase. The default paints nothing.
   *
   * @param aGLDrawable the drawable to paint on
   * @param aView       the view to paint on
   * @param aPaintPhase the paint phase of the view
   * @return the progress of the painting
   */
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    return TLspPaintProgress.COMPLETE;
  }

  public ILspView getView() {
    return view;
  }

  /**
   * Returns the cursor set on this controller through {@link #setCursor(Cursor)}, or null when
   * none is set.
   * @return the cursor of this controller
   */
  public Cursor getCursor() {
    return overrideCursor;
  }

  private void setView(ILspView aView) {
    // The same view may be set again and null always clears it; moving to a different view needs
    // terminateInteraction first.
    if (view != null && aView != null && !view.equals(aView)) {
      throw new IllegalStateException("A controller should only interact with a single view.");
    }
    view = aView;
  }

  /**
   * Overrides the cursor of this controller.
   * @param aCursor the override cursor
   */
  public void setCursor(Cursor aCursor) {
    Cursor oldCursor = overrideCursor;
    overrideCursor = aCursor;
    // Clearing the override falls back to the cursor last reported by the next controller.
    if (overrideCursor != oldCursor) {
      if (overrideCursor != null) {
        updateCursor(overrideCursor);
      } else {
        updateCursor(defaultCursor);
      }
    }
  }

  /**
   * Sets the name of the controller.
   *
   * @param aName the new name
   */
  public void setName(String aName) {
    String oldName = fName;
    fName = aName;
    // Always fires; PropertyChangeSupport itself skips the event when old and new values are equal
    // and not null.
    firePropertyChange("name", oldName, fName);
  }

  /**
   * Registers a listener for the status messages of this controller, such as its short description
   * when it becomes active.
   */
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  /**
   * Sets the short description of the controller, i.e. what the controller is doing. This is, e.g.
   * the text that is displayed in the statusbar of the view.
   *
   * @param aShortDescription the new description
   */
  public void setShortDescription(String aShortDescription) {
    String oldDescription = shortDescription;
    shortDescription = aShortDescription;
    firePropertyChange("shortDescription", oldDescription, shortDescription);
  }

  @Override
  public String getName() {
    return fName;
  }

  @Override
  public String getShortDescription() {
    return shortDescription;
  }

  /**
   * Sets the icon for the controller
   *
   * @param aIcon the new icon
   */
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = icon;
    icon = aIcon;
    if (icon != oldIcon) {
      firePropertyChange("icon", oldIcon, icon);
    }
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Returns the filter used by this controller to determine if an AWT event
   * should be accepted and handled by this controller.
   * @return the AWT event filter
   */
  public ILcdFilter<AWTEvent> getAWTFilter() {
    return awtFilter;
  }

  /**
   * Sets an AWT event filter which can be used to choose if this controller accepts and
   * handles AWT events, or if it should ignore and pass it to the next controller.
   * @param aAWTFilter the event filter
   */
  public void setAWTFilter(ILcdFilter<AWTEvent> aAWTFilter) {
    ILcdFilter<AWTEvent> oldFilter = awtFilter;
    this.awtFilter = aAWTFilter;
    if (awtFilter != oldFilter) {
      firePropertyChange("AWTFilter", oldFilter, awtFilter);
    }
  }

  @Override
  public ILspController getNextController() {
    return nextController;
  }

  /**
   * Links the given controller as the next controller in the chain and takes over its cursor.
   *
   * @param aNextController the next controller.
   */
  private void linkNextController(ILspController aNextController) {
    ILspController oldNextController = nextController;

    // The listener moves from the old next controller to the new one, so only the direct
    // successor's cursor changes are followed.
    if (oldNextController != null) {
      oldNextController.removePropertyChangeListener(nextControllerListener);
    }

    nextController = aNextController;

    if (nextController != null) {
      nextController.addPropertyChangeListener(nextControllerListener);
    }

    // Only an ALspController exposes its current cursor; for other controllers the earlier default
    // cursor is kept until a "cursor" event arrives.
    if (nextController instanceof ALspController) {
      ALspController next = (ALspController) nextController;
      defaultCursor = next.currentCursor;
    }
    if (overrideCursor == null) {
      updateCursor(defaultCursor);
    } else {
      updateCursor(overrideCursor);
    }

    if (nextController != oldNextController) {
      firePropertyChange("nextController", oldNextController, nextController);
    }
  }

  private void updateCursor(Cursor aCursor) {
    Cursor oldCursor = currentCursor;
    currentCursor = aCursor;
    if (currentCursor != oldCursor) {
      firePropertyChange("cursor", oldCursor, currentCursor);
    }
  }

  private static class CursorListener implements PropertyChangeListener {
    private WeakReference<ALspController> controllerRef;

    private CursorListener(ALspController aController) {
      controllerRef = new WeakReference<ALspController>(aController);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ALspController controller = controllerRef.get();
      if (controller == null) {
        // Assumes the event source is an ALspController, which holds as long as this listener is
        // only added by linkNextController.
        ALspController source = (ALspController) evt.getSource();
        source.removePropertyChangeListener(this);
      } else if ("cursor".equals(evt.getPropertyName())) {
        controller.defaultCursor = (Cursor) evt.getNewValue();
        // if no override is set, this controller takes the cursor from the next controller.
        if (controller.overrideCursor == null) {
          controller.updateCursor(controller.defaultCursor);
        }
      }
    }
  }

  /**
   * This method appends the given controller to the end of the controller list.
   * This controller must not be attached to a view when calling this method.
   *
   * @param aEnd the controller to append to end of the controller list
   * @throws UnsupportedOperationException <ul>
   *                                       <li> When this controller is already attached to a view </li>
   *                                       </ul>
   */
  @Override
  public void appendController(ILspController aEnd) {
    // Changing the chain while attached would leave the new controllers without startInteraction.
    if (getView() != null) {
      throw new UnsupportedOperationException("Can't append new controller while current controller is attached to view. Please un-attach the controller before calling the appendController() method.");
    }

    // Recursion walks to the tail, so only the last controller in the chain links aEnd, and only
    // its cursor listener sees aEnd.
    if (getNextController() == null) {
      // Link the controller to the next one
      linkNextController(aEnd);
    } else {
      // Link next controller into chain
      getNextController().appendController(aEnd);
    }
  }

  @Override
  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * This method is called from {@link #startInteraction(ILspView)}, before the next controller starts its interaction.
   * The default implementation does nothing.
   *
   * @param aView the view to connect the controller to.
   */
  protected void startInteractionImpl(ILspView aView) {
  }

  /**
   * This method is called from {@link #terminateInteraction(ILspView)}, before the controller is detached from the view.
   * The default implementation does nothing.
   *
   * @param aView the view from which to disconnect the controller.
   */
  protected void terminateInteractionImpl(ILspView aView) {
  }

  public abstract AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent);

  @Override
  public void handleAWTEvent(AWTEvent aAWTEvent) {
    // Non-input events, such as focus or window events, may arrive after detaching and are
    // accepted without a view.
    boolean acceptableEventWithoutView = !(aAWTEvent instanceof InputEvent);
    if (getView() == null && !acceptableEventWithoutView) {
      throw new IllegalStateException(
              "This controller is currently not interacting with a view, and can't handle events. " +
              "To prevent this happening make sure you always set a controller on the view on the " +
              "Java Event Dispatch Thread.");
    }

    AWTEvent event = aAWTEvent;
    // A rejected event skips this controller but is still passed on unchanged; a null result from
    // the subclass consumes it.
    if (awtFilter == null || awtFilter.accept(aAWTEvent)) {
      event = handleAWTEventImpl(aAWTEvent);
    }

    // Pass on to the next controller
    if (event != null && (getNextController() != null) && (getView() != null)) {
      getNextController().handleAWTEvent(event);
    }
  }

  /**
   * Subclasses that support JavaFX override this; otherwise every accepted FX event throws.
   */
  public Event handleFXEventImpl(Event aEvent) {
    throw new UnsupportedOperationException(getClass().getName() + " is not compatible with JavaFX");
  }

  @Override
  public void handleFXEvent(Event aEvent) {
    boolean acceptableEventWithoutView = !(aEvent instanceof javafx.scene.input.InputEvent);
    if (getView() == null && !acceptableEventWithoutView) {
      throw new IllegalStateException(
              "This controller is currently not interacting with a view, and can't handle events. " +
              "To prevent this happening make sure you always set a controller on the view on the " +
              "JavaFX Platform Thread.");
    }

    Event event = aEvent;
    if (fxFilter == null || fxFilter.accept(aEvent)) {
      event = handleFXEventImpl(aEvent);
    }

    // Pass on to the next controller
    if (event != null && (getNextController() != null) && (getView() != null)) {
      getNextController().handleFXEvent(event);
    }
  }
}
