package com.luciad.view.gxy.controller;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Abstract implementation of ILcdGXYController that implements most controller methods. 
 */
public abstract class ALcdGXYController implements ILcdStatusSource, ILcdGXYController {

  /**
   * Static and shared by all instances; setClassTraceOn and setTraceOn replace it, so a
   * per-instance trace change swaps the logger every instance uses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYController.class.getName() );

  private ILcdGXYView gxyView;
  private Cursor cursor = null; 
  private String fName = "";
  private String shortDescription = "";
  private ILcdIcon icon;
  
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
 
  /**
   * One shared formatter is passed to the bean manager for every registered instance.
   */
  private static ControllerNameFormatter beanInfoSource = new ControllerNameFormatter();
  
  // Implementations for ILcdStatusSource. 

  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.addStatusListener( aStatusListener );
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener( aStatusListener );
  }

  /**
   * Sends a TLcdStatusEvent to all registered ILcdStatusListeners.
   * @param aStatusEvent The event to be sent.
   */
  protected void fireStatusEvent(TLcdStatusEvent aStatusEvent) {
    fStatusEventSupport.fireStatusEvent(aStatusEvent);
  }


  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Enables or disables trace for this instance.
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether trace for this object is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Implementations for ILcdGXYController. 

  public ILcdGXYController asGXYController() {
      return this;
  }

  /**
   * Invoked when this controller becomes the active interaction controller.
   */
  public void startInteraction( ILcdGXYView aGXYView ) {
    // The view cursor is set from getCursor, which never returns null, so a controller without a
    // cursor sets the system default.
    aGXYView.setCursor( getCursor() );
    setGXYView( aGXYView );
    // An empty or null description fires no status event, so listeners only get a message when
    // there is text to show.
    if ( getShortDescription() != null && getShortDescription().length() > 0 ) {
      // Display the short description. 
      fireStatusEvent( new TLcdStatusEvent<>(this, 0, getShortDescription() ) );
    }
    
  }

  /**
   * Invoked when this controller is no longer the active interaction controller.
   */
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Clearing the view first means getGXYView returns null from here on, including in listeners
    // of the status event below.
    setGXYView( null );    
    // Fires an empty message to clear what startInteraction showed; the same check keeps start and
    // terminate paired, unless the description changed in between.
    if ( getShortDescription() != null && getShortDescription().length() > 0 ) {
      // Remove the short description. 
      fireStatusEvent( new TLcdStatusEvent<>(this, 0, "" ) );
    }
  }
  
  /**
   * Currently implemented to do nothing.
   * @param aGXYView The GXY views, of which is this controller an active interaction controller.
   */
  public void viewRepaint( ILcdGXYView aGXYView ) {
  }

  /**
   * Currently implemented to do nothing
   * @param aGraphics The graphics context for this GXY view.
   */
  public void paint( Graphics aGraphics ) {
  }
  
  // Reference to the related GXYView.

  /**
   * Returns the <code>ILcdGXYView</code> on which this controller is active. If this controller
   * is currently not active on any <code>ILcdGXYView</code>, then this method returns <code>null</code>.
   * @return the <code>ILcdGXYView</code> on which this controller is active, or <code>null</code>.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }
  
  /**
   * Sets the <code>ILcdGXYView</code> on which this controller is active. It is recommended 
   * to call this method when startInteraction() is called on this controller.
   * @param aGXYView an <code>ILcdGXYView</code> on which this controller is active.
   */
  protected void setGXYView( ILcdGXYView aGXYView ) {
    gxyView = aGXYView;
  }
  
  protected ILcdGXYViewXYWorldTransformation retrieveGXYViewXYWorldTransformation() {
    // Needs an active view; called while no interaction is running, getGXYView is null and this
    // throws a NullPointerException.
    return (getGXYView()).getGXYViewXYWorldTransformation();
  }
  
//Bean like properties.

  /**
   * Returns the Cursor object defining the cursor of this controller.
   * If no cursor was set, the system default cursor is returned.  
   * @return the Cursor object defining the cursor of this controller, 
   *         or the system default cursor if none was set.
   * @see #setCursor
   */
  public Cursor getCursor(){
    // A null cursor means the system default is used, so callers of getCursor never get null.
    if(cursor==null)
      return Cursor.getDefaultCursor();
    else
      return cursor;
  }

  /**
   * Sets the Cursor object defining the current cursor for the active controller of this view to a specified value.   
   * @param aCursor The Cursor object defining the current cursor for the active controller of this view; or
   *        <code>null</code> indicating that the system default should be used.
   * @see #getCursor
   */
  public void setCursor(Cursor aCursor){
    this.cursor =aCursor;
  }

  /**
   * Sets the name of this controller. This name can be used by
   * custom GUI elements that allow to choose a controller
   * interactively. In such a situation the user can not guess
   * the function of this controller from the class name alone. For
   * example "LcdGXYSegmentController" would be less meaningful then
   * "Create segments". For this reason it is advised to set the name
   * after instantiating the controller. A good choice could be "Create segments"
   * or "Select".
   * @param aName The name to set this controller.
   * @see #getName
   */
  public void setName(String aName){
    fName = aName;
  }

  /**
   * Returns the name of this controller. The default name is an
   * empty string. It can be set using an instantiated controller.
   * @see #setName
   */
  public String getName(){
    return fName;
  }

  /**
   * Sets a short description of this controller. This can be used for tool tips,
   * status messages, error messages, etc.
   * @param aShortDescription The short description to set this controller.
   * @see #getShortDescription
   */ 
  public void setShortDescription(String aShortDescription){
    shortDescription = aShortDescription;
  }

  /**
   * Returns a short description of this controller. The default description is an
   * empty string. It can be set using an instantiated controller.
   * @see #setShortDescription
   */
  public String getShortDescription(){
    return shortDescription;
  }  

  
  public void setIcon( ILcdIcon aIcon ) {
    this.icon = aIcon;      
  }
  
  public ILcdIcon getIcon() {
    return icon;
  }
  
  // Registration

  /** 
   * Registers this instance with the <code>TLcdBeanManager</code>.
   */
  protected void registerInstance() {
    // Subclasses call this to register themselves; the shared formatter comes with the
    // registration.
    TLcdBeanManager.register( this, beanInfoSource );
  }
}
