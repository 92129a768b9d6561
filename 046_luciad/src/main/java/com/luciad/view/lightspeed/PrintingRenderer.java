/*
 * Renders a view into an offscreen framebuffer for printing and composites optional images around
 * that pass. preRender looks up the framebuffer in the view's GL resource cache, or creates one
 * sized to the view. It then pushes the framebuffer on the render target stack and clears it to
 * the view background. postRender draws the base image while that target is still current, pops
 * it, and then draws the overlay on the target below. The two hooks must run as a pair so that the
 * push and the pop match.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.rendering.buffer.FrameBufferObject;
import com.luciad.internal.lightspeed.view.handle.LockRegistry;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.atmosphere.RenderCallback;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.view.gl.api.GlApi;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.image.BufferedImage;

class PrintingRenderer extends RenderCallback {
  private final BufferedImage baseImage;
  private BufferedImage overlayImage;

  public PrintingRenderer( BufferedImage aBaseImage, BufferedImage aOverlayImage ) {
    baseImage = aBaseImage;
    overlayImage = aOverlayImage;
  }

  @Override
  public void preRender( ILspView aLspView2, ILcdGLDrawable aPaintContext ) {
    // The key pairs the view's lock with this renderer instance, so each renderer gets its own
    // cached framebuffer for that view.
    Object[] key = { LockRegistry.getLock( aLspView2 ), this };
    ILspGLResourceCache cache = aLspView2.getServices().getGLResourceCache();
    DelegatingGpuResource resource = ( DelegatingGpuResource )cache.get( key );
    ALspViewXYZWorldTransformation renderParams = aLspView2.getViewXYZWorldTransformation();
    if ( resource == null ) {
      FrameBufferObject buffer = new FrameBufferObject(
              renderParams.getWidth(), renderParams.getHeight(), true );
      buffer.initialize( aPaintContext );
      // The size given to the cache is width times height times 8; for example, a 100 by 50
      // framebuffer reports 40,000.
      int size = buffer.getWidth() * buffer.getHeight() * 8;
      resource = new DelegatingGpuResource( "Printing", buffer, size );
      cache.put( key, resource );
    }
    aLspView2.getServices().getRenderTargetStack().push( resource );

    GlApi gl = aPaintContext.getGL();
    gl.glViewport( 0, 0, renderParams.getWidth(), renderParams.getHeight() );
    float[] rgba = new float[4];
    aLspView2.getBackground().getComponents( rgba );
    gl.glClearColor( rgba[ 0 ], rgba[ 1 ], rgba[ 2 ], rgba[ 3 ] );
    gl.glClear( FramebufferUtil.getClearMask() );
    // Resets the clear color to transparent black after clearing, so later clears do not inherit
    // the background.
    gl.glClearColor( 0, 0, 0, 0 );
  }

  @Override
  public void postRender( ILspView aLspView2, ILcdGLDrawable aPaintContext ) {
    ILspGLResourceCache imageEngine = aLspView2.getServices().getGLResourceCache();
    // The base image is drawn before the pop, so it lands in the printing framebuffer; the overlay
    // below is drawn after the pop.
    if ( PrintUtil.shouldDrawBaseImage( aLspView2 ) && baseImage != null ) {
      ViewGlHelper.drawImage( aPaintContext, baseImage );
    }
    aLspView2.getServices().getRenderTargetStack().pop();

    if ( overlayImage != null ) {
      PrintUtil.drawOverlayImage( aPaintContext, imageEngine, overlayImage );
    }
  }
}
