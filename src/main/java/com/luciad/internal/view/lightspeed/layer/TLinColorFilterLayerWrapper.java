package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.lightspeed.view.layer.terrain.TLinRasterShaderProgram;
import com.luciad.internal.lightspeed.view.resources.gl.TLinRenderTargetKeys;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspColorLookupTableFilterStyle;
import com.luciad.view.lightspeed.util.TLspViewPaintUtil;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;

/**
 * <p>
 *   To apply a color filter on a whole (vector) layer, you must use this wrapper to render
 *   your layer. All elements need to be rendered to a render target and the final color
 *   filter will be applied when rendered to the view.
 * </p>
 * <p>
 *   This wrapper only renders to an offscreen render target when the color lookup table filter style is set.
 *   If the color lookup table filter style is set to null, then the delegate will be rendered to the view directly.
 * </p>
 */
public class TLinColorFilterLayerWrapper extends LspLayerWrapper {

  /**
   * The shader gets a default raster style because only the lookup table is meant to change the
   * colors.
   */
  private static final TLspRasterStyle defaultRasterStyle = TLspRasterStyle.newBuilder().build();

  private TLspColorLookupTableFilterStyle colorLookupStyle = null;

  public TLinColorFilterLayerWrapper( TLspLayer aDelegate ) {
    super( aDelegate );
  }

  /**
   * Get the new color lookup table filter style to apply on the layer. The default is null.
   * @return The new color lookup table filter style. Or null when the wrapper should be bypassed.
   */
  public TLspColorLookupTableFilterStyle getColorLookupStyle() {
    return colorLookupStyle;
  }

  /**
   * Set the new color lookup table filter style to apply on the layer. Set to null when the
   * wrapper should be bypassed.
   * @param aColorLookupStyle The new color lookup table filter style. Or null when the wrapper should
   *                          be bypassed.
   */
  public void setColorLookupStyle( TLspColorLookupTableFilterStyle aColorLookupStyle ) {
    colorLookupStyle = aColorLookupStyle;
  }

  @Override
  public TLspPaintProgress paint( ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView ) {
    // A null style bypasses the offscreen pass entirely and paints the delegate straight to the
    // view.
    if ( colorLookupStyle == null ) {
      return super.paint( aGLDrawable, aPhase, aPaintRepresentationState, aView );
    } else if ( aView.getViewType() != ILspView.ViewType.VIEW_3D || !aPhase.getPaintDraping().equals( TLspPaintPhase.PaintDraping.NOT_DRAPING ) ) {
      // We will only render the layer to a separate render target when the view is a 2D view, or the layer will be draping on the terrain. Else, fall back to the standard rendering.
      ILspGLResourceCache cache = aView.getServices().getGLResourceCache();
      ILcdGL gl = aGLDrawable.getGL();
      TLspContext context = new TLspContext( this, aView );

      ALspViewXYZWorldTransformation viewToWorld = aView.getViewXYZWorldTransformation();

      Rectangle2D clip = viewToWorld.getClip();
      double scaleFactor = TLinContextUtilities.getRasterizationScaleFactor( aView );
      // Without a clip the whole view size is used, so the target always covers the area being
      // painted.
      double clipW = clip == null ? viewToWorld.getWidth() : clip.getWidth();
      double clipH = clip == null ? viewToWorld.getHeight() : clip.getHeight();

      // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. scale 1.5 and a clip
      // width of 801 give 1201.5 + 0.5, so 1202.
      int viewPortWidth = (int) ( scaleFactor * clipW + 0.5 );
      int viewPortHeight = (int) ( scaleFactor * clipH + 0.5 );

      TLinGLRenderTargetResource fboResource = getOrCreateRenderTarget( context, aGLDrawable, viewPortWidth, viewPortHeight );
      TLinFBObject fbo = (TLinFBObject) fboResource.getRenderTarget();

      // Pushing the target redirects the delegate's painting away from the view; it must be popped
      // before the filtered result is drawn back.
      aView.getServices().getRenderTargetStack().push( fbo );
      // Paint the layer.
      gl.glPushAttrib( 1048575 ); // Save everything for safety.
      gl.glDisable( 2929 ); // GL_DEPTH_TEST
      gl.glDepthFunc( 519 ); // GL_ALWAYS
      // Depth testing and writing are off so that every delegate fragment lands in the target
      // regardless of depth.
      gl.glDepthMask( false ); // Disable depth write.
      // Clearing removes the previous frame's pixels from the reused target before the delegate
      // paints into it.
      gl.glClear( GLBufferUtilities.getClearMask() );
      TLspPaintProgress delegateProgress = super.paint( aGLDrawable, aPhase, aPaintRepresentationState, aView );
      gl.glPopAttrib();
      aView.getServices().getRenderTargetStack().pop();

      // At this point, we have all the pixels available to apply our color filter.
      TLspViewPaintUtil.beginOrthoRendering( aGLDrawable );

      // Get the shader that is used to apply the color filter.
      TLinRasterShaderProgram shader = TLinRasterShaderProgram.getShaderProgram( aGLDrawable, cache,
                                                                                 new Object[]{
                                                                                        "Color Filter Shader",
                                                                                        System.identityHashCode( colorLookupStyle )
                                                                                 },
                                                                                 new Object[]{
                                                                                        "Color Filter Resource",
                                                                                        System.identityHashCode( colorLookupStyle )
                                                                                 },
                                                                                 false, false, true, true, defaultRasterStyle, colorLookupStyle, context );
      // The shader is cached per style instance through its identity hash, so setting a different
      // style object gives a new shader and resource.
      shader.bind( aGLDrawable );
      shader.setupShaderState( aGLDrawable, context, null, null, false );

      // The blit changes depth, color and texture state, which is restored right afterwards.
      gl.glPushAttrib( 278784 ); // Depth buffer, color buffer and texture bits
      drawRenderTarget( aGLDrawable, fbo, viewPortWidth, viewPortHeight );
      gl.glPopAttrib();

      shader.unbind( aGLDrawable );

      TLspViewPaintUtil.endOrthoRendering( aGLDrawable );

      // The delegate's progress is returned, so the filter pass never affects whether more
      // painting is requested.
      return delegateProgress;
    } else {
      // In 3D without draping the delegate paints normally and the filter is not applied.
      return super.paint( aGLDrawable, aPhase, aPaintRepresentationState, aView );
    }
  }

  private static void drawRenderTarget( ILcdGLDrawable aGLDrawable, TLinFBObject aFBO, int aWidth, int aHeight ) {
    ILcdGL gl = aGLDrawable.getGL();

    TLinViewUtilitiesInternal.beginOrthoRendering( aGLDrawable, 0, aHeight, aWidth, -aHeight );

    gl.glEnable( 3553 ); // GL_TEXTURE_2D
    gl.glEnable( 3042 ); // GL_BLEND
    gl.glDisable( 2929 ); // GL_DEPTH_TEST
    gl.glDepthMask( false );
    gl.glDepthFunc( 519 ); // GL_ALWAYS

    // Bind the color texture of the FBO
    aFBO.useColorTexture( aGLDrawable );

    // Nearest filtering copies the target pixel for pixel, so the colour lookup is applied to
    // unblended colours.
    gl.glTexParameteri( 3553, 10240, 9728 ); // GL_TEXTURE_MAG_FILTER, GL_NEAREST
    gl.glTexParameteri( 3553, 10241, 9728 ); // GL_TEXTURE_MIN_FILTER, GL_NEAREST

    gl.glBegin( 7 ); // GL_QUADS
    {
      // The target can be larger than the drawn area, so the texture coordinates cover only the
      // used fraction, e.g. 900 of 1000 pixels gives 0.9.
      float tx = (float) aWidth / aFBO.getWidth();
      float ty = (float) aHeight / aFBO.getHeight();

      // The top texture row is mapped to the bottom vertex, which compensates for the flipped
      // projection set up by beginOrthoRendering with a negative height.
      gl.glTexCoord2f( 0, ty );
      gl.glVertex2i( 0, 0 ); // Bottom left

      gl.glTexCoord2f( tx, ty );
      gl.glVertex2i( aWidth, 0 ); // Bottom right

      gl.glTexCoord2f( tx, 0 );
      gl.glVertex2i( aWidth, aHeight ); // Top right

      gl.glTexCoord2f( 0, 0 );
      gl.glVertex2i( 0, aHeight ); // Top left
    }
    gl.glEnd();
    // Unbinding the texture leaves no target texture bound for later painting.
    gl.glDisable( 3553 );
    gl.glBindTexture( 3553, 0 );
    TLinViewUtilitiesInternal.endOrthoRendering( aGLDrawable );
  }

  /**
   * Returns the cached target for this view, built at the requested size when none fits.
   */
  private TLinGLRenderTargetResource getOrCreateRenderTarget( TLspContext aContext, ILcdGLDrawable aGLDrawable, int aDesiredWidth, int aDesiredHeight ) {
    ILspGLResourceCache cache = aContext.getView().getServices().getGLResourceCache();
    // The key combines the view's render target key with a fixed label, so each view has one
    // shared filter target.
    Object[] key = new Object[]{ TLinRenderTargetKeys.getKey( aContext.getView() ), "Color Filter FBO" };

    TLinGLRenderTargetResource resource = (TLinGLRenderTargetResource) cache.get( key );
    if ( resource != null ) {
      // Check if the FBO is large enough
      TLinFBObject fbo = (TLinFBObject) resource.getRenderTarget();
      // The target is rebuilt when it is too small, or when either desired side falls below 75% of
      // the current one, e.g. a 1000 pixel target is kept for widths 750 to 1000 only.
      if ( fbo.getWidth() < aDesiredWidth || fbo.getHeight() < aDesiredHeight ||
           aDesiredWidth < 0.75 * fbo.getWidth() ||
           aDesiredHeight < 0.75 * fbo.getHeight() ) {
        // If the FBO must be larger or is too large, destroy it.
        cache.remove( key );
        resource = null;
      }
    }

    if ( resource == null ) {
      // Create a new FBO or enlarge the current one
      TLinFBObject fbo = new TLinFBObject( aDesiredWidth, aDesiredHeight, false );
      resource = new TLinGLRenderTargetResource( "Color Filter FBO", fbo, fbo.getBytes() );
      // The resource is initialised with the drawable before it is cached, so later lookups find
      // it ready to use.
      resource.init( aGLDrawable );
      cache.put( key, resource );
    }
    return resource;
  }
}
