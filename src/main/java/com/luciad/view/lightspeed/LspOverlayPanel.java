/*
 * Paints Swing overlay components into a texture drawn over a GL view, instead of putting them on
 * screen directly. The panel lives in a hidden JFrame whose CellRendererPane content pane can
 * paint it into any Graphics. A replacement RepaintManager turns Swing repaint requests from
 * components under a panel into invalidateView calls. Those calls set the dirty flag and
 * invalidate the view. On the render thread, paintOverlay consumes the dirty and componentRemoved
 * flags and repaints the buffer synchronously on the Swing thread. It then draws the buffer as an
 * orthographic quad. Mouse events from the view are retargeted to the deepest visible child that
 * has input listeners.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.input.ALinAWTEventRetargetUtil;
import com.luciad.internal.lightspeed.util.jogl.TextureRenderer;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.WindowConstants;

/**
 * Responsible for rendering a set of swing components, called overlay components, over a Lightspeed view.
 * When a repaint of the overlay is requested, the LspOverlayPanel paints its components in an
 * offscreen graphics buffer, with an overlay layout.
 * This buffer is then rendered over the Lightspeed view as a textured quad, effectively
 * synchronizing rendering of overlay and Lightspeed view.
 */
class LspOverlayPanel
    extends JPanel {

  /**
   * Maps view mouse events onto overlay children, using calculateTargetComponent below.
   */
  private ALinAWTEventRetargetUtil eventRetargeter = new OverlayEventRetargeter();
  private ILspView view;

  private JFrame frame = null;
  private TextureRenderer overlayBuffer = null;
  /**
   * Atomic because Swing threads set these flags and the render thread consumes them. Both start
   * true, so the first paint redraws everything.
   */
  private final AtomicBoolean dirty = new AtomicBoolean( true );
  private final AtomicBoolean componentRemoved = new AtomicBoolean( true );

  LspOverlayPanel( ILspView aView ) {
    view = aView;
    setOpaque( false );
    setBackground( new Color( 0, 0, 0, 0 ) );
    setLayout( new TLcdOverlayLayout() );
    setBounds( 0, 0, aView.getWidth(), aView.getHeight() );
    // setCurrentManager replaces the RepaintManager for all Swing components in the application
    // context. Only components nested under an LspOverlayPanel trigger a view invalidation.
    RepaintManager.setCurrentManager( new RepaintManager() {
      private void findOverlayAndInvalidate( Component aComponent ) {
        Component parent = aComponent.getParent();
        // Walks up to the nearest enclosing overlay panel, so deeply nested components also
        // invalidate the view.
        while ( parent != null && !( parent instanceof LspOverlayPanel ) ) {
          parent = parent.getParent();
        }
        if ( parent != null ) {
          ( (LspOverlayPanel) parent ).invalidateView();
        }
      }

      @Override
      public void addDirtyRegion( JComponent aComponent, int aX, int aY, int aWidth, int aHeight ) {
        super.addDirtyRegion( aComponent, aX, aY, aWidth, aHeight );
        // A component that became invisible leaves stale pixels behind, so the whole buffer must
        // be cleared, not just its dirty bounds.
        if ( !aComponent.isVisible() ) {
          componentRemoved.set( true );
        }
        findOverlayAndInvalidate( aComponent );
      }

      @Override
      public synchronized void addInvalidComponent( JComponent aJComponent ) {
        super.addInvalidComponent( aJComponent );
        if ( !aJComponent.isVisible() ) {
          componentRemoved.set( true );
        }
        findOverlayAndInvalidate( aJComponent );
      }

      @Override
      public void markCompletelyDirty( JComponent aJComponent ) {
        super.markCompletelyDirty( aJComponent );
        if ( !aJComponent.isVisible() ) {
          componentRemoved.set( true );
        }
        findOverlayAndInvalidate( aJComponent );
      }

    } );
    // The frame gives the panel a top-level ancestor. pack makes it displayable and lays it out
    // without adding it to any visible window.
    frame = new JFrame();
    frame.setContentPane( new CellRendererPane() );
    frame.getContentPane().setLayout( null );
    frame.getContentPane().add( this );
    frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    frame.pack();
  }

  @Override
  protected void addImpl( Component aComp, Object aConstraints, int aIndex ) {
    super.addImpl( aComp, aConstraints, aIndex );
    invalidateView();
  }

  /**
   * Removal sets componentRemoved so the next repaint clears the full buffer, wiping the removed
   * component's pixels.
   */
  @Override
  public void remove( Component aComp ) {
    super.remove( aComp );
    componentRemoved.set( true );
    invalidateView();
  }

  private void invalidateView() {
    dirty.set( true );
    view.invalidate( true, this, "" );
  }

  public void destroy( ILcdGLDrawable aGLDrawable ) {
    if ( overlayBuffer != null ) {
      overlayBuffer.dispose( aGLDrawable );
    }
  }

  /**
   * Ensures the presence of the overlay buffer.
   * @param aGLDrawable the GL drawable
   * @return true if the overlay buffer was created, false if it already existed.
   */
  private boolean ensureOverlayBuffer( ILcdGLDrawable aGLDrawable ) {
    // Created lazily on the render thread at the view's current size.
    if ( overlayBuffer == null ) {
      overlayBuffer = new TextureRenderer( aGLDrawable, view.getWidth(), view.getHeight(), true, false );
      return true;
    }
    return false;
  }

  public void paintOverlay( ILcdGLDrawable aGLDrawable ) {
    if ( !isVisible() ) {
      return;
    }

    // getAndSet consumes each flag atomically, so a request that arrives during this repaint stays
    // set for the next frame.
    boolean wasDirty = dirty.getAndSet( false );
    boolean wasRemoved = componentRemoved.getAndSet( false );
    if ( ensureOverlayBuffer( aGLDrawable ) || wasDirty || wasRemoved ) {
      repaintOverlayBuffer( wasDirty, wasRemoved );
    }

    // Draws the buffer at the origin across the full view size, over what the view already
    // rendered.
    overlayBuffer.beginOrthoRendering( aGLDrawable, view.getWidth(), view.getHeight(), true );
    overlayBuffer.drawOrthoRect( aGLDrawable, 0, 0 );
    overlayBuffer.endOrthoRendering( aGLDrawable );
  }

  /**
   * Resizes the overlay to the new size of the Lightspeed view.
   */
  public void resizeOverlay( ILcdGLDrawable aGLDrawable, final int width, final int height ) {
    // componentRemoved is set so the next paint marks and clears the whole resized buffer.
    ensureOverlayBuffer( aGLDrawable );
    componentRemoved.set( true );
    overlayBuffer.setSize( aGLDrawable, width, height );
    // Bounds and layout change on the Swing thread, and the render thread blocks until they are
    // done.
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread( () -> {
      setBounds( 0, 0, width, height );
      frame.pack();
      view.invalidate( true, LspOverlayPanel.this, "" );
    } );
  }

  /**
   * Dispatches event with coordinates transformed to the right space.
   */
  public boolean dispatchRetargetedEvent( AWTEvent aEvent ) {
    // Only mouse events are retargeted. The result is true only when the event went to a child
    // component. An event whose source is the panel itself is dispatched to it, but false is
    // returned.
    if ( aEvent instanceof MouseEvent ) {
      eventRetargeter.handleAWTEvent( aEvent );
      AWTEvent eventToDispatch = eventRetargeter.convertAWTEvent( aEvent );
      Object o = eventToDispatch.getSource();
      if ( o != null && o instanceof Component && o != this ) {
        ( (Component) o ).dispatchEvent( eventToDispatch );
        return true;
      } else if ( o == this ) {
        dispatchEvent( aEvent );
      }
    }
    return false;
  }

  private void repaintOverlayBuffer( final boolean aWasDirty, final boolean aWasRemoved ) {
    if ( overlayBuffer == null || view == null || !isVisible() ) {
      return;
    }

    if ( aWasDirty || aWasRemoved ) {
      // Painting runs on the Swing thread because it reads component state, and invokeAndWait
      // keeps the buffer complete before it is drawn.
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread( () -> {
        if ( aWasDirty ) {
          // Marks only each child's bounds as dirty, so unchanged areas need not be re-uploaded.
          final java.awt.Component[] components = getComponents();
          for ( Component component : components ) {
            overlayBuffer.markDirty( component.getX(), component.getY(), component.getWidth(), component.getHeight() );
          }
        }

        if ( aWasRemoved ) {
          overlayBuffer.markDirty( 0, 0, view.getWidth(), view.getHeight() );
        }

        Graphics2D g2d = overlayBuffer.createGraphics();
        g2d.setBackground( new Color( 0, 0, 0, 0 ) );
        // Clears to fully transparent first, so the view shows through wherever no component
        // paints.
        g2d.clearRect( 0, 0, view.getWidth(), view.getHeight() );
        ( (CellRendererPane) frame.getContentPane() ).paintComponent( g2d, LspOverlayPanel.this, frame, 0, 0, view.getWidth(), view.getHeight(), true );
        g2d.dispose();
      } );
    }
  }

  /**
   * Size always follows the view, whatever bounds were last set, so layout and painting use the
   * view's dimensions.
   */
  @Override
  public int getWidth() {
    return view.getWidth();
  }

  @Override
  public int getHeight() {
    return view.getHeight();
  }

  @Override
  public Dimension getSize() {
    return new Dimension( getWidth(), getHeight() );
  }

  private class OverlayEventRetargeter
      extends ALinAWTEventRetargetUtil {

    /**
     * Calculates the target component: the deepest visible component at the given location
     * that has input listeners, or null if there is no such component.
     */
    protected Component calculateTargetComponent( Point targetLocationViewportAbsolute, AWTEvent event ) {
      Component component = getDeepestComponentAt( LspOverlayPanel.this, targetLocationViewportAbsolute.x, targetLocationViewportAbsolute.y );
      // A hit on the panel itself means the event is not aimed at any overlay component.
      return component == LspOverlayPanel.this ? null : component;
    }

    private Component getDeepestComponentAt( Component aParent, int aX, int aY ) {
      // The panel is always searched, whatever the point. Any other component is searched only if
      // it contains the point.
      if ( !( aParent == LspOverlayPanel.this || aParent.contains( aX, aY ) ) ) {
        return null;
      } else {
        if ( aParent instanceof Container ) {
          Component[] components = ( (Container) aParent ).getComponents();
          for ( Component comp : components ) {
            if ( comp != null && comp.isVisible() ) {
              Point loc = comp.getLocation();
              if ( comp instanceof Container ) {
                // Coordinates are made relative to the child. For example, point (120,50) in a
                // child at (100,40) becomes (20,10).
                comp = getDeepestComponentAt( comp, aX - loc.x, aY - loc.y );
              } else {
                comp = comp.getComponentAt( aX - loc.x, aY - loc.y );
              }
              // Children are checked in getComponents order, which is front to back in AWT
              // z-order. The first match that is visible and has listeners wins.
              if ( comp != null && comp.isVisible() && hasInputListeners( comp ) ) {
                return comp;
              }
            }
          }
        }
        // With no qualifying child, the parent itself is returned, even if it has no listeners.
        return aParent;
      }
    }

    private boolean hasInputListeners( Component aComp ) {
      return aComp.getMouseListeners().length > 0 ||
             aComp.getMouseMotionListeners().length > 0 ||
             aComp.getMouseWheelListeners().length > 0 ||
             aComp.getKeyListeners().length > 0;
    }

  }
}
