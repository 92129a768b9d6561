/*
 * Sizes the BalloonOverlay to fill the balloon container on each container resize while the
 * balloon component is enabled, and to zero size otherwise. It holds the overlay weakly and
 * unregisters itself from the container once the overlay or its manager has been collected.
 */
package com.luciad.internal.view.balloon;

import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.BalloonView;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * This component listener keeps the bounds of the BalloonOverlay in sync
 * with the container holding the balloon.
 */
class BalloonResizeListener extends ComponentAdapter {
  private WeakReference<BalloonOverlay> overlay;

  public BalloonResizeListener( BalloonOverlay aOverlay ) {
    this.overlay = new WeakReference<BalloonOverlay>( aOverlay );
  }

  @Override
  public void componentResized( ComponentEvent e ) {
    BalloonOverlay balloon = overlay.get();
    ALcdBalloonManager manager = balloon == null ? null : balloon.balloonManager.get();
    if ( manager != null ) {
      BalloonView lcdView = manager.getBalloonView();
      JComponent balloonComponent = manager.getBalloonComponent( manager.getBalloonView() );
      // A missing or disabled balloon component collapses the overlay to 0 by 0, so it takes no
      // area.
      if ( balloonComponent != null && balloonComponent.isEnabled() ) {
        Container lcdParent = manager.getBalloonContainer( lcdView );
        balloon.setBounds( 0, 0, lcdParent.getWidth(), lcdParent.getHeight() );
      }
      else {
        balloon.setBounds( 0, 0, 0, 0 );
      }
    }
    else { //overlay or manager have been garbage collected
      if ( e.getSource() instanceof Container) {
        ( ( Container ) e.getSource() ).removeComponentListener( this );
      }
    }
  }
}
