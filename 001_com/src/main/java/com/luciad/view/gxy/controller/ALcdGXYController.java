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
 * <P>Abstract base class for loosely-coupled GXY-controllers. Provides properties for the cursor,
 * the name, the short description and an icon. These properties can be used to provide user
 * interface components with all relevant information related to the controller.</P>
 *
 */
public abstract class ALcdGXYController implements ILcdStatusSource, ILcdGXYController {

  /**
   * One logger shared by every instance. Both trace setters replace it, so a trace switch made
   * through any instance applies to all of them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYController.class.getName() );

  private ILcdGXYView gxyView;

  private Cursor cursor = null;
  private String fName = "";
  private String shortDescription = "";
  private ILcdIcon icon;

  /**
   * Each controller keeps its own status listeners. startInteraction and terminateInteraction send
   * their messages only to these listeners.
   */
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  /**
   * A single static bean info provider is shared by all controllers and passed to the bean manager
   * in registerInstance.
   */
  static private a beanInfoProvider = new a();

  /**
   * <p>Registers an <code>ILcdStatusListener</code> object to receive
   * <code>TLcdStatusEvent</code> objects.
   * </p>
   *
   * @param aStatusListener the <code>ILcdStatusListener</code> to be notified.
   */
  @Override
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    // The listener only receives events fired through this controller's own support object.
    fStatusEventSupport.addStatusListener( aStatusListener );
  }

  /**
   * <p>Unregisters an <code>ILcdStatusListener</code> object for receiving
   * <code>TLcdStatusEvent</code> objects.
   * </p>
   *
   * @param aStatusListener the <code>ILcdStatusListener</code> not anymore to be notified.
   * @see #addStatusListener(com.luciad.util.ILcdStatusListener)
   */
  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.removeStatusListener( aStatusListener );
  }

  /**
   * <p>Forwards a <code>TLcdStatusEvent</code> object to its registered listeners.
   * </p>
   *
   * @param aStatusEvent the <code>TLcdStatusEvent</code> to be forwarded.
   */
  protected void fireStatusEvent( TLcdStatusEvent aStatusEvent ) {
    // Subclasses report status through this method. The event goes only to listeners added to this
    // instance.
    fStatusEventSupport.fireStatusEvent( aStatusEvent );
  }

  /**
   * <p>Enables/disables trace messages for the entire class "ALcdGXYController" rather than
   * for an individual instance.</p>
   * Note that the scope of this method is the entire class rather than one instance.
   *
   * @param aClassTraceOn tracing to be enabled or disabled
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // This reassigns the static logger, so the new trace setting holds for every instance of the
    // class, including ones created earlier.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Enables tracing of the functionality of this instance.
   *
   * @param aTraceOn whether tracing should be enabled or disabled
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Although the switch is requested per instance, the result is stored in the static field, so
    // it replaces the logger that all instances use.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Indicates whether tracing is enabled on this instance.
   *
   * @return true if trace messages are being logged, false otherwise.
   */
  public boolean isTraceOn() {
    // This reads the shared logger, so it reflects the most recent trace call made through any
    // instance or through setClassTraceOn.
    return sLogger.isTraceEnabled();
  }

  public ILcdGXYController asGXYController() {
    // The controller is already an ILcdGXYController, so callers get this same object back rather
    // than an adapter.
    return this;
  }

  /**
   * <p>Initializes the <code>ILcdGXYController</code> and hooks it up to an <code>ILcdGXYView</code>.
   * It sets the cursor on the view and registers the given view with the controller. If the
   * short description is not empty, it is sent to the registered <code>ILcdStatusListener</code>
   * objects through a <code>TLcdStatusEvent</code>.</p>
   *
   * @param aGXYView the <code>ILcdGXYView</code> that the controller has to interact with.
   */
  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {

    // The cursor is set on the view before the view is stored. getCursor never returns null, so
    // the view always gets a cursor, and the default cursor is used when none was set.
    aGXYView.setCursor( getCursor() );
    setGXYView( aGXYView );

    //Send a message to all of its added status listeners
    if ( getShortDescription() != null && getShortDescription().length() > 0 ) {
      // The message is sent only for a non-null, non-empty description. When the description is
      // null or "", starting an interaction sends nothing.
      TLcdStatusEvent.sendMessage( fStatusEventSupport.asListener(), this, getShortDescription(), TLcdStatusEvent.Severity.INFO );
    }
  }

  /**
   * Terminating clears the stored view, so methods that read getGXYView, such as
   * retrieveGXYViewXYWorldTransformation, must not run after this.
   */
  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    setGXYView( null );
    //Send a message to all of its added status listeners
    if ( getShortDescription() != null && getShortDescription().length() > 0 ) {
      // An empty message replaces the description sent at start. It uses the same guard as
      // startInteraction, so listeners only get a clear if the description was non-empty at both
      // start and end.
      TLcdStatusEvent.sendMessage( fStatusEventSupport.asListener(), this, "", TLcdStatusEvent.Severity.INFO );
    }
  }

  /**
   * The base class has no per-view state to refresh, so a repaint of the view needs no action
   * here.
   */
  @Override
  public void viewRepaint( ILcdGXYView aGXYView ) {
    //do nothing
  }

  /**
   * Nothing is drawn by default. Subclasses that show feedback while interacting override this.
   */
  @Override
  public void paint( Graphics aGraphics ) {
    //do nothing
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * This is only called with a view on start and with null on terminate. Between those calls it
   * holds the view the controller is attached to.
   */
  protected void setGXYView( ILcdGXYView aGXYView ) {
    gxyView = aGXYView;
  }

  /**
   * Retrieves the world-transformation from the GXY-view.
   */
  protected ILcdGXYViewXYWorldTransformation retrieveGXYViewXYWorldTransformation() {
    // Precondition: an interaction must be in progress. Otherwise getGXYView returns null and the
    // next line throws a NullPointerException.
    ILcdGXYView gxyView = getGXYView();
    return gxyView.getGXYViewXYWorldTransformation();
  }

  /**
   * Returns the <code>Cursor</code> that is associated with the
   * <code>ILcdGXYController</code>. It can be used to set the cursor of
   * an <code>ILcdGXYView</code>.
   *
   * @return the <code>Cursor</code> associated with the <code>ILcdGXYController</code>.
   */
  @Override
  public Cursor getCursor() {
    // A null field means no cursor was chosen. Passing null to setCursor therefore brings back the
    // default cursor.
    if ( cursor == null ) {
      return Cursor.getDefaultCursor();
    } else {
      return cursor;
    }
  }

  /**
   * Sets the cursor that has to be associated with the current <code>ILcdGXYController</code>.
   * The previous <code>Cursor</code> will be replaced by the new <code>Cursor</code>.
   *
   * @param aCursor the new <code>Cursor</code> to be associated with the <code>ILcdGXYController</code>.
   */
  public void setCursor( Cursor aCursor ) {
    cursor = aCursor;
  }

  /**
   * Sets the name of the <code>ILcdGXYController</code>. The name is usually a short piece of
   * text that is suitable to be displayed as the name of the <code>ILcdGXYController</code>
   * in user interface components that gives the user a hint of the functionality of the
   * loosely-coupled controller.
   *
   * @param aName the new name to be associated with the loosely-coupled controller.
   */
  public void setName( String aName ) {
    // The value is stored as given, with no null check, so getName can return null after
    // setName(null).
    fName = aName;
  }

  /**
   * Returns the name associated with this <code>ILcdGXYController</code>.
   *
   * @return the name associated with this <code>ILcdGXYController</code>.
   */
  @Override
  public String getName() {
    return fName;
  }

  /**
   * Sets the short description of this <code>ILcdGXYController</code>. The short description
   * is usually a more descriptive text that is suitable to be displayed as a tool tip of the
   * <code>ILcdGXYController</code> in user interface components.
   * It is also sent as a status message when the interaction starts.
   *
   * @param aShortDescription the new short description to be associated with the
   *                          <code>ILcdGXYController</code>.
   */
  public void setShortDescription( String aShortDescription ) {
    // Null or "" are stored as given. With either value, startInteraction and terminateInteraction
    // send no status message.
    shortDescription = aShortDescription;
  }

  /**
   * Returns the short description of this <code>ILcdGXYController</code>.
   *
   * @return the short description associated with this <code>ILcdGXYController</code>.
   */
  @Override
  public String getShortDescription() {
    return shortDescription;
  }

  /**
   * Sets the icon associated with this controller.
   *
   * @param aIcon the new icon.
   */
  public void setIcon( ILcdIcon aIcon ) {
    icon = aIcon;
  }

  @Override
  public ILcdIcon getIcon() {
    // This may be null when no icon was set, because the field has no default.
    return icon;
  }

  /**
   * Registers this controller instance with the bean manager, using the shared bean info.
   */
  protected void registerInstance() {
    // All controllers register with the same static bean info provider, so this instance carries
    // no bean info of its own.
    TLcdBeanManager.register( this, beanInfoProvider );
  }

}
