package com.luciad.view.gxy.interaction;

import com.luciad.beanedit.BeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;
import com.luciad.util.Severity;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ViewTransformation;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Abstract implementation of a <code>GXYInteraction</code> to simplify the life of implementers of the interface.
 * Provides following extra functionality:
 * <ul>
 * <li> Implementation of <code>StatusSource</code> that sends events when starting/terminating the interaction with the short description as status message.</li>
 * <li> Access to the view transformation of the bound view.</li>
 * </ul>
 */
public abstract class AbstractController implements StatusSource, GXYInteraction {

  /**
   * Static, so one logger serves every instance: setTraceOn on any controller changes tracing for
   * all of them.
   */
  private static Logger sLogger = LoggerFactory.getLogger(AbstractController.class.getName());
  private ILcdGXYView gxyView;
  private Cursor cursor = null;

  private String name = "";
  private String shortDescription = "";
  private ILcdIcon icon;

  private StatusSupport fStatusEventSupport = new StatusSupport<>();

  /**
   * One formatter shared by every instance registered through registerInstance.
   */
  private static ZoomNameFormatter instanceTracker = new ZoomNameFormatter();

  ///**
  // * Add a <code>StatusListener</code>.
  // * @param listener a <code>StatusListener</code> instance to add.
  // */
  @Override
  public void addStatusListener(StatusListener listener) {
    fStatusEventSupport.addStatusListener(listener);
  }

  ///**
  // * Remove a <code>StatusListener</code>.
  // * @param listener a <code>StatusListener</code> instance to remove.
  // */
  @Override
  public void removeStatusListener(StatusListener listener) {
    fStatusEventSupport.removeStatusListener(listener);
  }

  ///**
  // * Convenience method to notify listeners of specific status change.
  // * @param aEvent the event to notify to all <code>StatusListener</code>.
  // */
  public void fireStatusEvent(StatusEvent aEvent) {
    fStatusEventSupport.fireStatusEvent(aEvent);
  }

  /**
   * Sets the debug tracing for all instances of this class.
   * @param aOn <code>boolean</code> value that specifies if the debug tracing should be on.
   */
  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  /**
   * <code>setTraceOn</code> sets / unsets the debug logging.
   * @param aOn <code>boolean</code> that specifies if debug output shall be logged.
   */
  public void setTraceOn( boolean aOn )
    {
    sLogger = LogConfig.withTracedObject( sLogger, this, aOn );
  }

  ///**
  // * <code>isTraceOn</code> checks if the debug output is on for this instance.
  // * @return a <code>boolean</code> value specifying if the debug output shall be logged.
  // */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public GXYInteraction asGXYController() {
    return this;
  }

  /**
   * Called when the interaction is started.
   * Sets the cursor on the view and binds the view.
   * Sends the short description as status message.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // aGXYView must be non-null. getCursor is used, so a controller without its own cursor shows
    // the default cursor.
    aGXYView.setCursor(getCursor());
    setGXYView(aGXYView);
    // The status message is sent only for a non-empty short description, and terminateInteraction
    // clears it under the same condition. A controller that never posted a message therefore never
    // clears one.
    if ((getShortDescription() != null) && (getShortDescription().length() > 0)) {
      StatusEvent.fireStatus(fStatusEventSupport.asListener(), this, getShortDescription(), Severity.INFO);
    }
  }

  /**
   * Called when the interaction is stopped.
   * Discards the bound view and sends an empty status message.
   */
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // The view is unbound before the clearing status event fires, so listeners already see
    // getGXYView() return null.
    setGXYView(null);
    if ((getShortDescription() != null) && (getShortDescription().length() > 0)) {
      StatusEvent.fireStatus(fStatusEventSupport.asListener(), this, "", Severity.INFO);
    }
  }

  ///**
  // * Empty implementation.
  // */
  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    // A hook for further implementation
  }

  ///**
  // * Empty implementation.
  // */
  @Override
  public void paint(Graphics g) {
    // A hook for further implementation
  }

  /**
   * The current GXY view to which the controller is applied.
   * @return the view the controller is applied to
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the view the controller is applied to.
   * @param aGXYView a <code>GXYView</code> instance
   */
  protected void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the view transformation of the current GXY view the controller is applied to
   * @return a <code>ViewTransformation</code>
   */
  protected ViewTransformation retrieveGXYViewXYWorldTransformation() {
    // Requires a bound view; getGXYView() is null before startInteraction and after
    // terminateInteraction.
    return getGXYView().getViewTransformation();
  }

  /**
   * Return the cursor that should be used when the controller really is activated in the view.
   * Default value is the default cursor.
   * @return an <code>java.awt.Cursor</code> instance
   */
  @Override
  public Cursor getCursor() {
    // A null cursor means the default, so setCursor(null) restores the default cursor.
    if (cursor == null) {
      return Cursor.getDefaultCursor();
    }
    else {
      return cursor;
    }
  }

  ///**
  // * Set the cursor
  // * @param cursor an <code>java.awt.Cursor</code> instance
  // */
  public void setCursor(Cursor cursor) {
    this.cursor = cursor;
  }

  /**
   * Set the name for the controller
   * @param aName name of the controller
   */
  public void setName(String aName) {
    name = aName;
  }

  /**
   * Represents the name of the controller
   * @return name of controller
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Set a short description of the controller, is used by <code>StatusEvent</code>
   * @param aDescription a short description of the controller
   */
  public void setShortDescription(String aDescription) {
    shortDescription = aDescription;
  }

  /**
   * A short description of the controller, is used by <code>StatusEvent</code>
   * @return a short description of the controller
   */
  @Override
  public String getShortDescription() {
    return shortDescription;
  }

  /**
   * Set an icon for the controller
   * @param aIcon the icon, <code>null</code> if no icon is available
   */
  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  /**
   * Returns an icon for the controller
   * @return the icon, <code>null</code> if no icon is available
   */
  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  ///**
  // * Convenience method for registering custom instance on bean manager
  // */
  protected void registerInstance() {
    // Registers this instance with BeanManager under the shared instanceTracker formatter.
    BeanManager.addBean(this, instanceTracker);
  }
}
