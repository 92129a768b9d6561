package com.luciad.internal.view.grouping;

import com.luciad.internal.lightspeed.view.gl.framebuffer.FramebufferTexture;
import com.luciad.internal.lightspeed.view.handle.LockRegistry;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterShader;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.platforminfo.ViewportHelper;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.ShaderState;
import com.luciad.view.lightspeed.lookup.LookupTableList;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.geom.Rectangle2D;

/**
 * A layer painter implementation that applies color filter shaders to the rendering of a layer.
 */
public class ColorFilterPainter extends ForwardingLayer {
  /**
   * Built once and shared by every painter, so all color filter shaders are requested with the
   * same empty shader state.
   */
  private static final ShaderState shaderKey = ShaderState.newBuilder().build();
  /**
   * Null means no filtering; paint then goes straight to the delegate.
   */
  private LookupTableList colorFilter = null;

  public ColorFilterPainter(ManagedPaintLayer aDelegate) {
    super(aDelegate);
  }

  public LookupTableList getColorFilter() {
    return colorFilter;
  }

  public void setColorFilter(LookupTableList colorFilter) {
    this.colorFilter = colorFilter;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    // If we have no color filter, render as usual.
    if (colorFilter == null) {
      return super.paint(aPaintContext, aRenderConfig, aPaintRepresentationState, aView);
    }

    // If we're in the 3D view and not draped on terrain, leave color filters alone.
    if (aView.getViewType() == ViewType.VIEW_3D && aRenderConfig.getPaintDraping().equals(PaintDraping.NOT_DRAPING)) {
      return super.paint(aPaintContext, aRenderConfig, aPaintRepresentationState, aView);
    }

    ILspGLResourceCache cache = aView.getServices().getGLResourceCache();

    ILcdGL gl = aPaintContext.getGL();
    TLspContext layer = new TLspContext(this, aView);

    // Query the size of the FBO we're going to use in this paint.
    ALspViewXYZWorldTransformation style = aView.getViewXYZWorldTransformation();
    Rectangle2D clip = style.getClip();
    double pixelRatio = ViewScaleUtils.getPixelRatio(aView);
    double width = clip == null ? style.getWidth() : clip.getWidth();
    double height = clip == null ? style.getHeight() : clip.getHeight();
    // Rounds half up to whole device pixels, e.g. ratio 1.5 and width 801 give 1201.5 + 0.5 =
    // 1202.
    int fboWidth = (int) (pixelRatio * width + 0.5);
    int fboHeight = (int) (pixelRatio * height + 0.5);

    // Acquire an FBO matching the current viewport.
    FramebufferTexture tempBuffer = (FramebufferTexture) acquireFilterFbo(layer, aPaintContext, fboWidth, fboHeight).getDelegate();

    // Set up the FBO for rendering.
    aView.getServices().getRenderTargetStack().push(tempBuffer);

    // Saves all attributes so the depth settings below are undone before the filtered draw. Depth
    // test and writes are off so the layer's color lands in the FBO whatever the depth.
    gl.glPushAttrib(~0);
    gl.glDisable(2929); // GL_DEPTH_TEST
    gl.glDepthFunc(519); // GL_ALWAYS
    gl.glDepthMask(false);
    // Clear the FBO to its default state.
    gl.glClear(FramebufferUtil.getClearMask());
    // The delegate paints into the temporary FBO, because it is now on top of the framebuffer
    // stack.
    TLspPaintProgress progress = super.paint(aPaintContext, aRenderConfig, aPaintRepresentationState, aView);
    gl.glPopAttrib();

    // Must match the push above; later drawing goes back to the previous target.
    aView.getServices().getRenderTargetStack().pop();

    // Reset the viewport.
    ViewportHelper.resetViewport(aPaintContext);

    // We now have the result of this layer in a texture. Draw that texture to the real frame buffer
    // through the color filter shader.
    RasterShader shader = RasterShader.getRasterShader(aPaintContext, cache, new Object[]{"Color Filter Shader", System.identityHashCode(colorFilter)}, new Object[]{"Color Filter Resource", System.identityHashCode(colorFilter)},
                                                       false, false, true, true, shaderKey, colorFilter, layer);


    // Bind the color filter shader.
    shader.bind(aPaintContext);
    shader.bindRaster(aPaintContext, layer, null, null, false);

    // Keeps texture, blend and depth changes made by the quad draw from leaking into later layers.
    gl.glPushAttrib(278784); // GL_TEXTURE_BIT | GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT
    drawFilteredQuad(aPaintContext, tempBuffer, fboWidth, fboHeight);
    gl.glPopAttrib();

    // Reset the shader
    shader.unbind(aPaintContext);

    ViewportHelper.restoreViewport(aPaintContext);

    // Reports the delegate's progress; the filter pass adds no work of its own.
    return progress;
  }

  /**
   * Copies the FBO content to the current framebuffer with the bound shader applied. aWidth and
   * aHeight are the used part of the texture, which can be smaller than the texture.
   */
  private static void drawFilteredQuad(ILcdGLDrawable aPaintContext, FramebufferTexture aTexture, int aWidth, int aHeight) {
    ILcdGL gl = aPaintContext.getGL();

    // Simply draw the previous framebuffer to the current one.
    ViewGlHelper.pushPixelViewport(aPaintContext, 0, aHeight, aWidth, -aHeight);
    gl.glEnable(3553); // GL_TEXTURE_2D
    gl.glEnable(3042); // GL_BLEND
    gl.glDisable(2929); // GL_DEPTH_TEST
    gl.glDepthMask(false);
    gl.glDepthFunc(519); // GL_ALWAYS
    aTexture.bindTexture(aPaintContext);
    // Nearest filtering maps each texel to one pixel, so texels are not blended.
    gl.glTexParameteri(3553, 10240, 9728); // GL_TEXTURE_MAG_FILTER, GL_NEAREST
    gl.glTexParameteri(3553, 10241, 9728); // GL_TEXTURE_MIN_FILTER, GL_NEAREST
    gl.glBegin(7); // GL_QUADS
    // Samples only the used part of a larger reused FBO, e.g. width 900 in a 1000-wide texture
    // gives s = 0.9.
    float s = (float) aWidth / aTexture.getWidth();
    float t = (float) aHeight / aTexture.getHeight();
    gl.glTexCoord2f(0, t);
    gl.glVertex2i(0, 0);
    gl.glTexCoord2f(s, t);
    gl.glVertex2i(aWidth, 0);
    gl.glTexCoord2f(s, 0);
    gl.glVertex2i(aWidth, aHeight);
    gl.glTexCoord2f(0, 0);
    gl.glVertex2i(0, aHeight);
    gl.glEnd();

    gl.glDisable(3553);
    // Unbinds the FBO texture so later texturing does not sample it.
    gl.glBindTexture(3553, 0);
    ViewGlHelper.popViewport(aPaintContext);
  }

  /**
   * Returns an FBO of at least the given size. It reuses the cached one when that is big enough
   * and no more than a third larger in each dimension.
   */
  private DelegatingGpuResource acquireFilterFbo(TLspContext aLayer, ILcdGLDrawable aPaintContext, int aMinWidth, int aMinHeight) {
    ILspGLResourceCache cache = aLayer.getView().getServices().getGLResourceCache();

    // Attempt to reuse the FBO we used last time if it exists.
    Object[] key = new Object[]{LockRegistry.getLock(aLayer.getView()), "Color Filter FBO"};
    DelegatingGpuResource delegateResource = (DelegatingGpuResource) cache.get(key);

    if (delegateResource != null) {
      FramebufferTexture texture = (FramebufferTexture) delegateResource.getDelegate();
      // Only reuse this FBO if it fits the viewport and is not much larger than needed.
      if (texture.getWidth() < aMinWidth || texture.getHeight() < aMinHeight || aMinWidth < 0.75 * texture.getWidth() || aMinHeight < 0.75 * texture.getHeight()) {
        cache.remove(key);
        delegateResource = null;
      }
    }

    // Construct a new FBO if necessary.
    if (delegateResource == null) {
      // New FBOs get exactly the requested size, so slow growth reallocates each time it outgrows
      // the old one.
      FramebufferTexture texture = new FramebufferTexture(aMinWidth, aMinHeight, false);
      delegateResource = new DelegatingGpuResource("Color Filter FBO", texture, texture.getBytes());
      delegateResource.initialize(aPaintContext);
      cache.put(key, delegateResource);
    }

    return delegateResource;
  }
}
