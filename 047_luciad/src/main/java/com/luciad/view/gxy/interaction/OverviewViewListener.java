/*
 * Keeps an overview controller's rectangle in step with its own view and its slave view by calling
 * updateFromSlaveView on their property changes. The controller is held weakly, and once it is
 * collected the next event detaches this listener from the view that sent it.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to changes of my and slave view.
 */
class OverviewViewListener implements PropertyChangeListener {

  /**
   * Weak, so being registered on views does not keep the controller alive.
   */
  private WeakReference<OverviewController> viewRef;
  boolean ignoreNextChange = false;

  public OverviewViewListener( OverviewController c ) {
    this.viewRef = new WeakReference<OverviewController>( c );
  }

  public void setIgnoreNextChange( boolean flag ) {
    ignoreNextChange = flag;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // The flag is reset here, so exactly one event is skipped, whatever its source.
    if ( ignoreNextChange ) {
      ignoreNextChange = false;
      return;
    }

    OverviewController c = viewRef.get();
    if ( c != null ) {
      if ( OverviewController.sLogger.isTraceEnabled() ) {
        OverviewController.sLogger.debug( "propertyChange[" + aEvent.getPropertyName() + "]: updating frame from GXYView ..." );
      }
      // Events from any other source are ignored.
      if ( aEvent.getSource() == c.getSlaveView() || aEvent.getSource() == c.getGXYView() ) {
        c.updateFromSlaveView();
      }
    }
    else {
      // the controller is gone: stop listening
      if ( aEvent.getSource() instanceof ILcdGXYView ) {
        ( ( ILcdGXYView ) aEvent.getSource() ).removePropertyChangeListener( this );
      }
    }

  }

}
