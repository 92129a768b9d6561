/*
 * Transparent layer that holds the balloon component and paints the balloon's tail under it. The
 * constructor registers BalloonEnabledListener on the component and BalloonResizeListener on the
 * balloon container; they keep the overlay's bounds equal to the container's size, or zero while
 * the balloon is disabled. Painting gets the view, component, content background and a tail from
 * the manager and BalloonTails, then lets the children paint over the triangle. The manager is
 * held weakly, and when it is gone the overlay detaches itself on the next paint.
 */
package com.luciad.internal.view.balloon;

import com.luciad.internal.gui.swing.ComponentBase;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.BalloonView;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

public class BalloonOverlay extends ComponentBase {
  WeakReference<ALcdBalloonManager> balloonManager;

  public BalloonOverlay( ALcdBalloonManager aBalloonManager, JComponent aBalloonComponent ) {
    balloonManager = new WeakReference<ALcdBalloonManager>( aBalloonManager );
    setOpaque( false );
    setBackground( new Color( 0, 0, 0, 0 ) );
    // With no layout manager the added balloon component keeps whatever bounds it is given.
    setLayout( null );
    add( aBalloonComponent );

    aBalloonComponent.addPropertyChangeListener( new BalloonEnabledListener( this ) );

    Container lcdParentComponent = aBalloonManager.getBalloonContainer( aBalloonManager.getBalloonView() );
    BalloonResizeListener resizeListener = new BalloonResizeListener( this );
    lcdParentComponent.addComponentListener( resizeListener );
    // Runs the resize logic once now, so the overlay starts at the container's current size
    // instead of waiting for the first resize event.
    resizeListener.componentResized( new ComponentEvent( lcdParentComponent, 0 ) );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    ALcdBalloonManager balloonManager = this.balloonManager.get();
    if ( balloonManager != null ) {
      int[] x = new int[ 3 ];
      int[] y = new int[ 3 ];
      Point p0 = new Point();
      Point p1 = new Point();
      Point p2 = new Point();

      BalloonView lcdView = balloonManager.getBalloonView();
      JComponent balloonComponent = balloonManager.getBalloonComponent( lcdView );
      BalloonTail tail = BalloonTails.getTail( balloonManager );

      if ( balloonComponent != null && balloonComponent.isVisible() ) {
        // The clip does not cover this whole overlay, so request a full repaint.
        if ( aGraphics.getClipBounds().getWidth() != getWidth() || aGraphics.getClipBounds().getHeight() != getHeight() ) {
          repaint();
        }
        // computeTail fills the three points; false means no tail is drawn this time.
        boolean useTail = tail.computeTail( p0, p1, p2 );
        if ( useTail ) {
          x[ 0 ] = (int) p0.getX();
          x[ 1 ] = (int) p1.getX();
          x[ 2 ] = (int) p2.getX();
          y[ 0 ] = (int) p0.getY();
          y[ 1 ] = (int) p1.getY();
          y[ 2 ] = (int) p2.getY();
          Polygon poly = new Polygon( x, y, 3 );
          // The tail is filled with the content component's background, or white without one, and
          // outlined in that colour's inverse at half alpha.
          Color background = balloonManager.getContentComponent( lcdView ) == null
                             ? Color.white
                             : balloonManager.getContentComponent( lcdView ).getBackground();
          Color border = BalloonBorder.inverseColor( background );
          aGraphics.setColor( background );
          aGraphics.fillPolygon( poly );
          aGraphics.setColor( border );
          aGraphics.drawPolygon( poly );
        }
      }
      // Children are painted after the tail, so they appear on top of it.
      super.paint( aGraphics );
    }
    else {
      // The manager has been collected, so the overlay removes itself from its parent.
      getParent().remove( this );
    }
  }

}
