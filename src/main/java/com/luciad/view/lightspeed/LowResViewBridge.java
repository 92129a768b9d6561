/*
 * Shows the output of a resolution-scaled offscreen view through a second, on-screen 2D view that
 * is built at scale 1.0 and the configured size. After each offscreen display, the post-display
 * listener either copies the framebuffer into copyTexture or leaves the frame in the FBO render
 * target, then flags and invalidates the on-screen view. That view's bypass display listener draws
 * the frame as a screen-space quad. Going the other way, mouse, wheel and touch input on the
 * on-screen view is scaled and forwarded to the offscreen controller. Resizes of the on-screen
 * component resize the offscreen drawable, and cursor changes are mirrored.
 */
package com.luciad.view.lightspeed;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.resources.rendertarget.ColorTextureRenderTarget;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewUpdater;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Enables lower resolution rendering for all classes that already inherit from ALspAWTView.
 */
class LowResViewBridge {

  /**
   * Named GL enum values passed to the raw ILcdGL calls below.
   */
  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_LINEAR = 9729;
  private static final int GL_RGBA8 = 32856;

  private ALspAWTView lowResView = null;
  private Component lowResComponent = null;

  private ALspTextureObject copyTexture = null;

  Component getLowResComponent() {
    return lowResComponent;
  }

  /**
   * Valid only after installLowResView has assigned lowResView.
   */
  Component getOverlayComponent() {
    return lowResView.getOverlayComponent();
  }

  /**
   * Clearing the field lets the next post-display pass create a fresh texture on the drawable in
   * use.
   */
  public void destroy( ILcdGLDrawable aGLDrawable ) {
    if ( copyTexture != null ) {
      copyTexture.destroy( aGLDrawable );
      copyTexture = null;
    }
  }

  /**
   * Builds the on-screen view and wires four links to the offscreen view: frame hand-off via two
   * display listeners, scaled input, resize propagation and cursor sync.
   */
  void installLowResView( TLinViewConfiguration aConfig, final ALspAWTView aOffscreenView ) {
    //create a view of the same kind as the offscreen view, without resolution scaling,
    //that shows the content of the offscreen view on screen.
    TLspViewBuilder viewBuilder = TLspViewBuilder.newBuilder()
                                                 .viewType( ILspView.ViewType.VIEW_2D )
                                                 .overlayComponents( aConfig.isOverlayComponents() )
                                                 .size( aConfig.getWidth(), aConfig.getHeight() )
                                                 .resolutionScale( 1.0 );
    // The on-screen view matches the Swing or AWT kind of the offscreen view, because the later
    // casts to TLspSwingView depend on it.
    lowResView = aOffscreenView instanceof TLspSwingView ? viewBuilder.buildSwingView() : viewBuilder.buildAWTView();

    // Customize the paint of the TLspSwingView with a Texture copy of the full res view content
    final double resolutionScaleFactor = aConfig.getResolutionScaleFactor();
    final TLinViewUpdater viewUpdater = aOffscreenView.getViewSupport().getViewUpdater();
    // A one-element array acts as a mutable flag that both anonymous listeners can share, since
    // captured locals must be final.
    final boolean[] smallSwingViewInvalidated = {false};
    viewUpdater.setPostDisplayListener(
        new TLinViewUpdater.PostDisplayListener() {
          @Override
          public void postDisplay( ILcdGLDrawable aGLDrawable ) {
            ILcdGLDrawable glDrawable = lowResView.getGLDrawable();
            //no FBO available, copy the texture
            Object[] fboKey = viewUpdater.getFBOKeys();
            // Null FBO keys mean the offscreen frame sits in the framebuffer, so it must be copied
            // into a texture that the on-screen view can sample.
            if ( fboKey == null ) {
              ILcdGL gl = aGLDrawable.getGL();
              // The texture is created lazily on the first copy, and the cleanup listener is
              // registered only then, so it is added once per texture.
              if ( copyTexture == null ) {
                copyTexture = new ALspTextureObject() {
                  @Override
                  public int getTarget() {
                    return GL_TEXTURE_2D;
                  }

                  @Override
                  public long getBytes() {
                    return 0;
                  }
                };
                // Destroys copyTexture when this drawable is disposed.
                aGLDrawable.addGLEventListener( new TextureCleanupListener() );
              }
              gl.glEnable( GL_TEXTURE_2D );
              copyTexture.bind( aGLDrawable );
              gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
              gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR );
              // Copies the full offscreen framebuffer, from the origin at width by height, into
              // mip level 0. Both views share the texture, so the copy must finish before the
              // on-screen view draws.
              gl.glCopyTexImage2D( GL_TEXTURE_2D, 0, GL_RGBA8, 0, 0, aOffscreenView.getWidth(), aOffscreenView.getHeight(), 0 );

              copyTexture.unbind( aGLDrawable );
            }
            // Set on both paths, so the on-screen view also redraws when the frame lives in an
            // FBO.
            smallSwingViewInvalidated[0] = true;
            // Skips invalidation until the on-screen view has a drawable to render into.
            if ( glDrawable != null ) {
              lowResView.invalidate( true, LowResViewBridge.this, "Invalidate high resolution view" );
            }
          }
        }

    );

    lowResView.getViewSupport().getViewUpdater().setBypassDisplayListener( new TLinViewUpdater.ViewUpdaterDisplayListener() {
      @Override
      public void display( ILcdGLDrawable aGLDrawable ) {

        // A Swing view redraws only after a new offscreen frame has been flagged. An AWT view
        // redraws on every display.
        if ( smallSwingViewInvalidated[0] ||
             ( lowResView instanceof TLspAWTView ) ) {
          Object[] fboKey = viewUpdater.getFBOKeys();
          ILcdGL gl = aGLDrawable.getGL();
          gl.glEnable( GL_TEXTURE_2D );
          if ( fboKey == null ) {
            // Nothing is drawn until at least one frame has been copied.
            if ( copyTexture != null ) {
              copyTexture.bind( aGLDrawable );
              // A white current color keeps the texture from being tinted.
              gl.glColor3f( 1, 1, 1 );
              gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
              gl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR );
              TLinViewUtilitiesInternal.renderScreenSpaceQuad( aGLDrawable );
              copyTexture.unbind( aGLDrawable );
            }
          } else {
            // FBO path: the frame is read straight from the offscreen view's render target, looked
            // up by key in that view's GL resource cache. Only a ColorTextureRenderTarget can be
            // drawn this way; any other resource draws nothing.
            ALspGLResource glResource = aOffscreenView.getServices().getGLResourceCache().get( fboKey );
            if ( glResource != null && glResource instanceof TLinGLRenderTargetResource ) {
              ILspRenderTarget renderTarget = ( (TLinGLRenderTargetResource) glResource ).getRenderTarget();
              if ( renderTarget instanceof ColorTextureRenderTarget ) {
                ( (ColorTextureRenderTarget) renderTarget ).useColorTexture( aGLDrawable );
                TLinViewUtilitiesInternal.renderScreenSpaceQuad( aGLDrawable );
                // Unbinds the color texture so later rendering does not sample it.
                gl.glBindTexture( GL_TEXTURE_2D, 0 );
              }
            }
          }
          // Clears the flag so a Swing view skips redraws until the next offscreen frame.
          smallSwingViewInvalidated[0] = false;
        }

      }
    } );

    //Set a pass through controller
    final ResolutionScaleController passThroughController = new ResolutionScaleController( aOffscreenView, resolutionScaleFactor );
    // The on-screen view gets its own controller, which only forwards scaled events to the
    // offscreen view's current controller.
    lowResView.setController( passThroughController );

    lowResComponent = lowResView.getHostComponent();
    lowResComponent.addComponentListener(
        new ComponentAdapter() {
          @Override
          public void componentResized( ComponentEvent e ) {
            // Resize the full resolution view to the scaled size of this component.
            Component component = e.getComponent();
            int width = component.getWidth();
            int height = component.getHeight();
            // The cast truncates. For example, a 801x600 component with factor 0.5 gives a 400x300
            // offscreen size.
            int lowResWidth = (int) ( width * resolutionScaleFactor );
            int lowResHeight = (int) ( height * resolutionScaleFactor );
            ( (ILcdGLOffScreenDrawable) aOffscreenView.getGLDrawable() ).setSize( lowResWidth, lowResHeight );
            // The world transformation gets the same size as the drawable, so that view
            // coordinates keep mapping onto world coordinates.
            aOffscreenView.getViewXYZWorldTransformation().setSize( lowResWidth, lowResHeight );
          }
        }
    );
    if ( lowResView instanceof TLspSwingView ) {
      ( (TLspSwingView) lowResView ).setOffscreenContent( (TLspSwingView) aOffscreenView );
    }

    //keep the cursor of the pass through controller in sync with the controller of the offscreen view.
    final PropertyChangeListener cursorListener = new CursorSynchronizer( passThroughController );
    // Moves the cursor listener from the replaced controller to each new controller set on the
    // offscreen view after this call.
    aOffscreenView.addPropertyChangeListener(
        new PropertyChangeListener() {
          @Override
          public void propertyChange( PropertyChangeEvent evt ) {
            if ( "controller".equals( evt.getPropertyName() ) ) {
              ALspController oldController = (ALspController) evt.getOldValue();
              if ( oldController != null ) {
                oldController.removePropertyChangeListener( cursorListener );
              }
              ALspController newController = (ALspController) evt.getNewValue();
              if ( newController != null ) {
                newController.addPropertyChangeListener( cursorListener );
              }
            }
          }
        }
    );
  }

  /**
   * Synchronizes the cursor from the original view controller with the pass through controller.
   */
  private static class CursorSynchronizer
      implements PropertyChangeListener {

    /**
     * The pass-through controller whose cursor follows the offscreen controller's cursor.
     */
    private ResolutionScaleController controller;

    CursorSynchronizer( ResolutionScaleController aPassThroughController ) {
      controller = aPassThroughController;
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // A null cursor falls back to the default cursor rather than clearing it.
      if ( "cursor".equals( evt.getPropertyName() ) ) {
        Cursor cursor = (Cursor) evt.getNewValue();
        if ( cursor != null ) {
          controller.setCursor( cursor );
        } else {
          controller.setCursor( Cursor.getDefaultCursor() );
        }
      }
    }
  }

  /**
   * Accepted AWT events are down or upscaled (see resolutionScale) and then
   * passed on to the underlying controller on the full resolution view.
   */
  private static class ResolutionScaleController
      extends ALspController {

    /**
     * The offscreen view, whose current controller is looked up on every event.
     */
    private final ALspAWTView view;
    private final double resolutionScale;

    ResolutionScaleController( ALspAWTView aSmallView, double aResolutionScale ) {
      view = aSmallView;
      resolutionScale = aResolutionScale;
    }

    @Override
    public AWTEvent handleAWTEventImpl( AWTEvent aEvent ) {
      ILspController controller = view.getController();

      // With no controller on the offscreen view, the event is dropped.
      if ( controller == null ) {
        return null;
      }

      // MouseWheelEvent must be tested before MouseEvent because it is a subclass, and the plain
      // branch would lose the wheel data.
      if ( aEvent instanceof MouseWheelEvent ) {
        MouseWheelEvent me = (MouseWheelEvent) aEvent;
        int x = me.getX();
        int y = me.getY();
        // Only x and y are scaled. For example, x=300 with scale 0.5 becomes 150. The
        // popup-trigger flag is always passed as false, and the source is kept.
        MouseWheelEvent newEvent = new MouseWheelEvent(
            (Component) me.getSource(),
            me.getID(),
            me.getWhen(),
            me.getModifiers(),
            (int) ( x * resolutionScale ),
            (int) ( y * resolutionScale ),
            me.getClickCount(),
            false,
            me.getScrollType(),
            me.getScrollAmount(),
            me.getWheelRotation() );
        controller.handleAWTEvent( newEvent );
      } else if ( aEvent instanceof MouseEvent ) {
        MouseEvent me = (MouseEvent) aEvent;
        int x = me.getX();
        int y = me.getY();
        MouseEvent newEvent = new MouseEvent(
            (Component) me.getSource(),
            me.getID(),
            me.getWhen(),
            me.getModifiers(),
            (int) ( x * resolutionScale ),
            (int) ( y * resolutionScale ),
            me.getClickCount(),
            false,
            me.getButton() );
        controller.handleAWTEvent( newEvent );
      } else if ( aEvent instanceof TLcdTouchEvent ) {
        TLcdTouchEvent event = (TLcdTouchEvent) aEvent;
        List<TLcdTouchPoint> newPoints = new ArrayList<TLcdTouchPoint>();
        // Each touch point is rebuilt with its location scaled the same way, and all its other
        // fields copied.
        for ( TLcdTouchPoint p : (List<TLcdTouchPoint>) (List) event.getTouchPoints() ) {
          newPoints.add(
              new TLcdTouchPoint(
                  p.getState(),
                  p.getID(),
                  new Point( (int) ( p.getLocation().x * resolutionScale ), (int) ( p.getLocation().y * resolutionScale ) ),
                  p.getTapCount(),
                  p.getType(),
                  p.isConsumed(),
                  p.getContactAreaWidth(),
                  p.getContactAreaHeight() ) );
        }
        TLcdTouchEvent newEvent = new TLcdTouchEvent( event.getTouchEventID(), event.getSource(), newPoints, event.getTouchDeviceID(),
                                                      event.getUserID(), event.getTimeStamp() );
        controller.handleAWTEvent( newEvent );
      } else {
        // Events without coordinates are forwarded unchanged.
        controller.handleAWTEvent( aEvent );
      }
      // Every branch returns null after forwarding.
      return null;
    }
  }

  /**
   * Only dispose does work: it unregisters itself and releases copyTexture, so a later frame
   * recreates the texture and registers a new listener.
   */
  private class TextureCleanupListener
    implements ILcdGLEventListener {

    @Override
    public void init( ILcdGLDrawable aILcdGLDrawable ) {
    }

    @Override
    public void display( ILcdGLDrawable aILcdGLDrawable ) {
    }

    @Override
    public void reshape( ILcdGLDrawable aILcdGLDrawable, int aI, int aI1, int aI2, int aI3 ) {
    }

    @Override
    public void displayChanged( ILcdGLDrawable aILcdGLDrawable, boolean aB, boolean aB1 ) {
    }

    @Override
    public void dispose( ILcdGLDrawable aGLDrawable ) {
      aGLDrawable.removeGLEventListener( this );
      LowResViewBridge.this.destroy( aGLDrawable );
    }
  }
}
