/*
 * Draws the triangular arrow of a balloon on a transparent panel with no layout manager that holds
 * the balloon as its child. The manager is held only weakly. Once it is gone, the panel removes
 * itself from its parent on the next paint, and each listener unregisters itself on its next
 * event. A resize listener on the balloon container and a listener on the balloon's enabled
 * property size the panel to the container while the balloon is enabled, and to zero otherwise.
 */
package com.luciad.internal.view.swing;

import com.luciad.internal.gui.swing.TLinTransparentJPanel;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * Class that holds a balloon showing information for the annotation.
 */
public class TLinBalloonArrowPanel extends TLinTransparentJPanel {

  /**
   * Held weakly so the panel does not keep the manager alive; paint and both listeners check it
   * for null.
   */
  private WeakReference<ALcdBalloonManager> managerRef;

  public TLinBalloonArrowPanel( ALcdBalloonManager aBalloonManager, JComponent aBalloon ) {
    managerRef = new WeakReference<ALcdBalloonManager>( aBalloonManager );
    setOpaque( false );
    // A fully transparent background leaves everything outside the balloon and arrow see-through.
    setBackground( new Color( 0, 0, 0, 0 ) );
    // With no layout manager, the balloon keeps whatever bounds are set on it.
    setLayout( null );
    add( aBalloon );
    aBalloon.addPropertyChangeListener( new ArrowPanelPropertyListener( this ) );
    Container balloonContainer = aBalloonManager.getBalloonContainer( aBalloonManager.getBalloonDescriptor() );
    ArrowPanelResizeListener listener = new ArrowPanelResizeListener( this );
    balloonContainer.addComponentListener( listener );
    // Calling the listener once by hand sizes the panel now instead of waiting for the container's
    // first resize.
    listener.componentResized( new ComponentEvent( balloonContainer, 0 ) );
  }

  @Override
  public void paint( Graphics g ) {
    ALcdBalloonManager manager = managerRef.get();
    if ( manager != null ) {
      int[] xPoints = new int[3];
      int[] yPoints = new int[3];
      Point pointerPoint = new Point();
      Point base1 = new Point();
      Point base2 = new Point();

      ALcdBalloonDescriptor descriptor = manager.getBalloonDescriptor();
      JComponent balloon = manager.getBalloon( descriptor );
      ILinALcdBalloonManager internalInterface = TLinBalloonManagerInterfaceProvider.getInternalInterface( manager );

      if ( balloon != null && balloon.isVisible() ) {
        // When only part of the panel is being painted, a full repaint is requested, since the
        // arrow can reach outside the current clip.
        if ( g.getClipBounds().getWidth() != (double) this.getWidth() || g.getClipBounds().getHeight() != (double) this.getHeight() ) {
          this.repaint();
        }

        // Nothing is drawn when the arrow points cannot be computed.
        if ( internalInterface.computeArrowPointsSFCT( pointerPoint, base1, base2 ) ) {
          xPoints[0] = (int) pointerPoint.getX();
          xPoints[1] = (int) base1.getX();
          xPoints[2] = (int) base2.getX();

          yPoints[0] = (int) pointerPoint.getY();
          yPoints[1] = (int) base1.getY();
          yPoints[2] = (int) base2.getY();

          Polygon arrow = new Polygon( xPoints, yPoints, 3 );
          // The arrow takes the content's background, or white when there is no content. Its
          // outline is that colour inverted at half opacity, as createInnerBorderColor builds it.
          Color fillColor = manager.getBalloonContent( descriptor ) == null ? Color.white : manager.getBalloonContent( descriptor ).getBackground();
          Color outlineColor = TLinBalloonBorder.createInnerBorderColor( fillColor );
          g.setColor( fillColor );
          g.fillPolygon( arrow );
          g.setColor( outlineColor );
          g.drawPolygon( arrow );
        }
      }
      // Paint the children.
      super.paint( g );
    } else {
      // The manager has been collected, so the panel takes itself out of its container.
      getParent().remove( this );
    }
  }

  /**
   * Resize listener for the arrow panel.
   * <p/>
   * Sizes the arrow panel to the balloon container whenever that container is resized.
   */
  private static class ArrowPanelResizeListener extends ComponentAdapter {

    /**
     * Held weakly so the listener registered on the container does not keep the panel alive.
     */
    private WeakReference<TLinBalloonArrowPanel> panelRef;

    public ArrowPanelResizeListener( TLinBalloonArrowPanel aPanel ) {
      panelRef = new WeakReference<TLinBalloonArrowPanel>( aPanel );
    }

    @Override
    public void componentResized( ComponentEvent aEvent ) {
      TLinBalloonArrowPanel panel = panelRef.get();
      ALcdBalloonManager manager = panel == null ? null : panel.managerRef.get();
      if ( manager != null ) {
        ALcdBalloonDescriptor descriptor = manager.getBalloonDescriptor();
        JComponent balloon = manager.getBalloon( manager.getBalloonDescriptor() );
        // A disabled balloon collapses the panel to zero size, so no arrow area remains.
        if ( balloon != null && balloon.isEnabled() ) {
          Container balloonContainer = manager.getBalloonContainer( descriptor );
          panel.setBounds( 0, 0, balloonContainer.getWidth(), balloonContainer.getHeight() );
        } else {
          panel.setBounds( 0, 0, 0, 0 );
        }
      } else {
        // When the panel or manager is gone, the listener unregisters from the container that
        // fired the event.
        if ( aEvent.getSource() instanceof Container ) {
          ( (Container) aEvent.getSource() ).removeComponentListener( this );
        }
      }
    }
  }

  /**
   * Internal class that listens the enable property.
   */
  private static class ArrowPanelPropertyListener implements PropertyChangeListener {

    private WeakReference<TLinBalloonArrowPanel> panelRef;

    public ArrowPanelPropertyListener( TLinBalloonArrowPanel aArrowPanel ) {
      panelRef = new WeakReference<TLinBalloonArrowPanel>( aArrowPanel );
    }


    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      TLinBalloonArrowPanel arrowPanel = panelRef.get();
      ALcdBalloonManager manager = arrowPanel == null ? null : arrowPanel.managerRef.get();
      if ( manager != null ) {
        // Only the enabled property is handled; on a change, the same sizing rule as the resize
        // listener applies at once.
        if ( "enabled".equals( evt.getPropertyName() ) ) {
          // The cast expects a Boolean new value; a null value is ignored.
          Boolean enabled = (Boolean) evt.getNewValue();
          if ( enabled != null ) {
            arrowPanel.setEnabled( enabled );
            if ( enabled ) {
              Container balloonContainer = manager.getBalloonContainer( manager.getBalloonDescriptor() );
              arrowPanel.setBounds( 0, 0, balloonContainer.getWidth(), balloonContainer.getHeight() );
            } else {
              arrowPanel.setBounds( 0, 0, 0, 0 );
            }
          }
        }
      } else {
        if ( evt.getSource() instanceof JComponent ) {
          ( (JComponent) evt.getSource() ).removePropertyChangeListener( this );
        }
      }
    }
  }
}
