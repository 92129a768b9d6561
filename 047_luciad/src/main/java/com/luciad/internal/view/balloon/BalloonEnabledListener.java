/*
 * Resizes a BalloonOverlay when the balloon component's "enabled" property changes: enabled makes
 * the overlay cover the whole balloon container, disabled shrinks it to zero size. Overlay and
 * manager are reached through weak references, and once either has been collected the listener
 * removes itself from the component that fired the event.
 */
package com.luciad.internal.view.balloon;

import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * This listener listens to the "enabled" property of the balloon component, and enables or disables the BalloonOverlay
 * component accordingly.
 */
class BalloonEnabledListener implements PropertyChangeListener {
  /**
   * Weak, so a listener still registered on the balloon component does not keep the overlay
   * reachable.
   */
  private WeakReference<BalloonOverlay> overlay;

  public BalloonEnabledListener( BalloonOverlay aOverlay ) {
    this.overlay = new WeakReference<BalloonOverlay>( aOverlay );
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    BalloonOverlay balloon = overlay.get();
    ALcdBalloonManager manager = balloon == null ? null : balloon.balloonManager.get();
    if ( manager != null ) {
      if( "enabled".equals( aEvent.getPropertyName() ) ) {
        Boolean enabled = ( Boolean ) aEvent.getNewValue();
        // A null new value is ignored and the bounds stay as they are.
        if ( enabled != null ) {
          balloon.setEnabled( enabled );
          if ( enabled ) {
            Container lcdParentComponent = manager.getBalloonContainer( manager.getBalloonView() );
            balloon.setBounds( 0, 0, lcdParentComponent.getWidth(), lcdParentComponent.getHeight() );
          }
          else {
            balloon.setBounds( 0, 0, 0, 0 );
          }
        }
      }
    }
    else {
      if ( aEvent.getSource() instanceof JComponent) {
        ( ( JComponent ) aEvent.getSource() ).removePropertyChangeListener( this );
      }
    }
  }
}
