package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * <p>Action initiating the controller setting of its {@link ILcdGXYView}.
 * When invoking {@link #actionPerformed(java.awt.event.ActionEvent)}, the {@link ILcdGXYController} of
 * this action will be set to the specified {@link ILcdGXYView}.
 * <i>The {@link ILcdGXYView} and the {@link ILcdGXYController} have to be set before being able to
 * use this action.</i>
 *
 * </p>
 *
 * @see com.luciad.view.gxy.ILcdGXYController
 * @see com.luciad.view.gxy.ILcdGXYView
 */
public class TLcdGXYSetControllerAction extends ALcdAction implements ILcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYSetControllerAction.class.getName() );

  /**
   * Shared counter for default names. The modulo keeps it from going negative: after
   * Integer.MAX_VALUE - 1 it wraps to 0.
   */
  private static int instanceCount = 1;
  private ILcdGXYView gxyView;
  private ILcdGXYController gxyController;

  /**
   * Holds only a weak reference to the action, so a view's listener list does not keep a dropped
   * action alive.
   */
  private final PropertyChangeListener viewListener;

  /**
   * Creates a TLcdGXYSetControllerAction without attached ILcdGXYController nor a ILcdGXYView.
   */
  public TLcdGXYSetControllerAction() {
    this( false );
  }

  public TLcdGXYSetControllerAction( ILcdGXYView aGXYView, ILcdGXYController aGXYController ) {
    this( aGXYView, aGXYController, false );
  }

  /**
   * Create an empty TLcdGXYSetControllerAction that doesn't reference a controller.
   *
   * @param aRegisterInstance true if this instance has to be registered, false otherwise.
   */
  public TLcdGXYSetControllerAction( boolean aRegisterInstance ) {
    // Gives a unique default name, e.g. "setController1", "setController2"; setGXYController later
    // replaces it outside design time.
    setName( "setController" + instanceCount );
    instanceCount = ( instanceCount + 1 ) % Integer.MAX_VALUE;

    if ( aRegisterInstance ) {
      registerInstance();
    }

    viewListener = new WeakControllerListener( this );
    // Starts unselected until a view is attached and compared against its controller.
    putValue( "SwingSelectedKey", false );
  }

  /**
   * Creates a TLcdGXYSetControllerAction with attached ILcdGXYView and ILcdGXYController.
   *
   * @param aGXYView       The ILcdGXYView which will be set with the ILcdGXYController.
   * @param aGXYController The ILcdGXYController which will be used.
   * @param aRegisterInstance true if this instance has to be registered, false otherwise.
   */
  public TLcdGXYSetControllerAction( ILcdGXYView aGXYView, ILcdGXYController aGXYController, boolean aRegisterInstance ) {
    this( aGXYController, aRegisterInstance );
    setGXYView( aGXYView );
  }

  /**
   * Constructs a TLcdGXYSetControllerAction containing an ILcdGXYController.
   *
   * @param aGXYController an ILcdGXYController
   * @param aRegisterInstance true if this instance has to be registered, false otherwise.
   */
  public TLcdGXYSetControllerAction( ILcdGXYController aGXYController, boolean aRegisterInstance ) {
    this( aRegisterInstance );
    setGXYController( aGXYController );
  }

  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView( ILcdGXYView aGXYView ) {
    // Detach from the old view first so one action never listens to two views.
    if ( gxyView != null ) {
      gxyView.removePropertyChangeListener( viewListener );
    }

    gxyView = aGXYView;

    if ( gxyView != null ) {
      // Sync the selected state at once, since the listener only reacts to later controller
      // changes. With both controllers null this reads true.
      putValue( "SwingSelectedKey", gxyView.getGXYController() == gxyController );
      gxyView.addPropertyChangeListener( viewListener );
    }
  }

  /**
   * Sets the ILcdGXYController for this action.
   *
   * @param aGXYController The ILcdGXYController which will be set when firing the actionPerformed. this can be null.
   */
  public void setGXYController( ILcdGXYController aGXYController ) {
    gxyController = aGXYController;
    if ( gxyController != null ) {
      // Outside design time the action is named after its controller; at design time the name is
      // left as set.
      if ( !Beans.isDesignTime() ) {
        super.setName( gxyController.getName() );
      }

      super.setIcon( gxyController.getIcon() );
      super.setShortDescription( gxyController.getShortDescription() );
      // The long description is also taken from the controller's short description.
      super.setLongDescription( gxyController.getShortDescription() );
    } else {
      if ( !Beans.isDesignTime() ) {
        super.setName( "" );
      }

      // A null controller resets the icon and texts to blanks rather than keeping the previous
      // controller's.
      super.setIcon( new TLcdGUIIcon() );
      super.setShortDescription( "" );
      super.setLongDescription( "" );
    }
  }

  /**
   * Returns the ILcdGXYController of this action.
   *
   * @return the ILcdGXYController of this action
   */
  public ILcdGXYController getGXYController() {
    return gxyController;
  }

  public void actionPerformed( ActionEvent aEvent ) {
    ILcdGXYController controller = getGXYController();

    // With a null controller or view the action only logs an error and changes nothing.
    if ( controller == null ) {
      sLogger.error( "actionPerformed: NO ILcdGXYController to set" );
      return;
    }

    if ( ( getGXYView() != null ) ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "actionPerformed: setting controller<" + controller.getName() + "> to GXYView<" + getGXYView() + ">" );
      }
      getGXYView().setGXYController( controller );
    } else {
      sLogger.error( "actionPerformed: no ILcdGXYView to set controller to" );
    }
  }

  /**
   * Keeps the selected state in step with the view's controller, and removes itself from the view
   * on the first event after the action has been collected.
   */
  private static class WeakControllerListener implements PropertyChangeListener {

    private final WeakReference<TLcdGXYSetControllerAction> actionRef;

    private WeakControllerListener( TLcdGXYSetControllerAction aAction ) {
      actionRef = new WeakReference<TLcdGXYSetControllerAction>( aAction );
    }

    public void propertyChange( PropertyChangeEvent evt ) {
      ILcdGXYView source = (ILcdGXYView) evt.getSource();
      TLcdGXYSetControllerAction action = actionRef.get();
      if ( action == null ) {
        source.removePropertyChangeListener( this );
      } else if ( "GXYController".equals( evt.getPropertyName() ) && action.gxyController != null ) {
        boolean selected = ( evt.getNewValue() == action.gxyController );
        action.putValue( "SwingSelectedKey", selected );
      }
    }
  }
}
