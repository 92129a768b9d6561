package com.luciad.internal.view.depthpeel;

import com.luciad.internal.lightspeed.view.rendering.target.ColorRenderTarget;
import com.luciad.internal.lightspeed.view.handle.LockRegistry;
import com.luciad.internal.lightspeed.viewsupport.MutableRef;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.shader.SourceShaderProgram;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.data.vertex.VertexBatch;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Performs depth peeling rendering.
 */
public class DepthPeeler {

  /**
   * FRONT_TEXTURE_SLOT gets the previous pass's color texture and BACK_TEXTURE_SLOT its depth
   * texture. Both stay clear of unit 0, which the full-screen quads use.
   */
  private static final int FRONT_TEXTURE_SLOT = 6;
  private static final int BACK_TEXTURE_SLOT = 7;
  private static final String DEPTH_PEELING_NAME = "Depth peeling";

  static final Logger LOGGER = LoggerFactory.getLogger(DepthPeeler.class);

  private static final String FINAL_SHADER_PATH = "com/luciad/view/lightspeed/painter/shape/peelingFinal.fp";
  /**
   * Upper bound on peel passes. Painter lists that are all opaque use 2 instead.
   */
  private static final int MAX_PASSES = 4;
  private static final double OCCLUSION_RATIO = 0.1; /*10%*/
  private static final int MIN_SAMPLE_COUNT = 100;
  private static final boolean SYNCHRONOUS_DEFAULT = false;
  private ArrayList<? extends PassPainter> painters;

  public DepthPeeler() {
  }

  private static final Object MULTI_FBO_KEY = new TLinIdentityString("Peeling Multi FBO Key");
  private static final Object FINAL_SHADER_KEY = new TLinIdentityString("Final Peeling Shader Key");
  private static final TLinIdentityString QUERY_KEY = new TLinIdentityString("Peeling Query Key");

  private final MutableRef<List<? extends PassPainter>> painterHolder =
      new MutableRef<List<? extends PassPainter>>();

  /**
   * The lookup key wraps painterHolder, which peel() fills with the current list only during the
   * lookup. The stored key wraps the same list in a WeakValueRef instead.
   */
  private final Object queryKeys[] = {QUERY_KEY, painterHolder};

  private boolean opaqueOnly;

  /**
   * Must be called with a non-null list before peel(). Passing null leaves opaqueOnly at its
   * previous value.
   */
  public void setPainters(ArrayList<? extends PassPainter> painters) {
    this.painters = painters;
    if (painters != null) {
      opaqueOnly = true;
      for (PassPainter painter : painters) {
        if (!painter.isOpaque()) {
          opaqueOnly = false;
          break;
        }
      }
    }
  }

  private DepthPeelBuffers getBuffers(TLspContext lView, ILcdGLDrawable pContext, int width, int height) {
    ILspGLResourceCache cache = lView.getView().getServices().getGLResourceCache();
    // Keyed on this peeler, so each peeler gets its own texture bundle.
    Object key[] = {LockRegistry.getLock(lView.getView()), this, MULTI_FBO_KEY};
    DepthPeelBuffers bundle = (DepthPeelBuffers) cache.lookup(key);
    if (bundle != null) {
      // We have an existing set of peeling textures, verify if they are the correct size...
      if (bundle.getWidth() < width ||
          bundle.getHeight() < height ||
          width < 0.75 * bundle.getWidth() ||
          height < 0.75 * bundle.getHeight()) {
        // Delete the wrong-sized textures
        cache.dispose(key);
        bundle = null;
      }
    }
    if (bundle == null) {
      // We don't have textures, create a texture bundle for the correct size...
      List<DepthPeelBuffer> textures = new ArrayList<DepthPeelBuffer>(3);
      // Buffers 0 and 1 are the front and back peel targets and get both flags true. Buffer 2 is
      // the output and gets both false.
      for (int i = 0; i < 3; i++) {
        ColorRenderTarget target = new ColorRenderTarget(width, height, i != 2, i != 2);
        target.create(pContext);
        textures.add(new DepthPeelBuffer(target));
      }
      bundle = new DepthPeelBuffers(textures);
      cache.store(key, bundle);
    }
    return bundle;
  }

  private SourceShaderProgram getFinalShader(TLspContext lView) {
    ILspGLResourceCache cache = lView.getView().getServices().getGLResourceCache();
    Object key[] = {this, FINAL_SHADER_KEY};
    SourceShaderProgram progr = (SourceShaderProgram) cache.lookup(key);
    if (progr == null) {
      progr = new SourceShaderProgram(null, FINAL_SHADER_PATH);
      lView.getView().getServices().getGLResourceCache().store(key, progr);
    }
    return progr;
  }

  /**
   * Paints with depth peeling.
   * Draws to <code>lView</code>.
   * @param vertexBatch the vertex batch encapsulating the geometry.
   * @param key         the object defining the rendered style.
   * @param showLabels  passed on to the painters.
   * @param lView       the view to render to.
   * @param pContext    the paint context.
   */
  public void peel(VertexBatch vertexBatch, TLspPaintPass key, boolean showLabels, TLspContext lView, ILcdGLDrawable pContext) {

    ILcdGL gl = pContext.getGlCommands();

    // Check that we have colour
    byte[] colors = {1, 1, 1, 1};
    // GL writes the current mask into colors, replacing the initial ones.
    gl.glGetBooleanv(ILcdGL.GL_COLOR_WRITEMASK, colors);
    if (colors[0] == 0 && colors[1] == 0 && colors[2] == 0 && colors[3] == 0) {
      // don't do peeling when we don't write colour
      return;
    }

    ALspViewXYZWorldTransformation rp = lView.getViewXYZWorldTransformation();

    Rectangle2D clipBounds = rp.getClip();

    double pixelRatio = ViewScaleUtils.getPixelRatio(lView);

    double width = clipBounds == null ? rp.getWidth() : clipBounds.getWidth();
    double height = clipBounds == null ? rp.getHeight() : clipBounds.getHeight();

    // Create a large-enough buffer
    width *= pixelRatio;
    height *= pixelRatio;
    // Rounds to the nearest pixel, e.g. a width of 800.4 at pixel ratio 1.5 gives 1200.6, which
    // becomes 1201.
    int iwidth = (int) (width + 0.5);
    int iheight = (int) (height + 0.5);

    // Acquired before the try, because the finally block needs the buffers to unbind.
    DepthPeelBuffers buffers = getBuffers(lView, pContext, iwidth, iheight);
    try {
      // Bind framebuffer for peeling to
      buffers.bind(pContext);

      ILspView view = lView.getView();

      // Push our render state, we will be rendering a lot...
      gl.glPushAttrib(ILcdGL.GL_COLOR_BUFFER_BIT | ILcdGL.GL_DEPTH_BUFFER_BIT | ILcdGL.GL_TEXTURE_BIT);

      // Clear the initial depth buffer far as can be
      gl.glClearDepth(0.0);
      // Depth and color writes must be on for the clears and the pre-passes; glPopAttrib restores
      // the previous masks.
      gl.glDepthMask(true);
      gl.glColorMask(true, true, true, true);

      // Fetch a peeling pass object; if not available, create a new one
      ILspGLResourceCache cache = lView.getView().getServices().getGLResourceCache();
      List<? extends PassPainter> painters = this.painters;
      // The holder carries the list only during the lookup and is cleared right after, so the
      // shared key keeps no reference to it.
      painterHolder.set(painters);
      LightspeedViewImpl viewImpl = (LightspeedViewImpl) DebugSupport.getAccessor().access(view);
      viewImpl.getInteractionSupport().getDisposalQueue().flush(pContext);
      DepthPeelPass peelPass = (DepthPeelPass) cache.lookup(queryKeys);
      painterHolder.set(null);

      // If any query object is no longer valid, the pass object is replaced.
      if (peelPass == null || !peelPass.queriesReady(gl)) {
        // No usable pass object: drop stale entries and create a new one
        clearStaleQueries(cache);
        peelPass = new DepthPeelPass(gl);
        // now add a weak value ref version of painter list to the keys
        cache.store(new Object[]{QUERY_KEY, new WeakValueRef<List<? extends PassPainter>>(painters)}, peelPass);
      }

      // Obtain front/back/output buffers from the bundle
      DepthPeelBuffer front = buffers.getBuffer(0);
      DepthPeelBuffer back = buffers.getBuffer(1);
      DepthPeelBuffer output = buffers.getBuffer(2);
      Dimension screenSize = buffers.getSize();

      // Clear the output image buffer; it starts at full alpha
      view.getServices().getRenderTargetStack().push(output);
      // Output starts black with alpha 1. Its alpha is the coverage still left for layers blended
      // in later.
      gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
      gl.glClear(ILcdGL.GL_COLOR_BUFFER_BIT | ILcdGL.GL_DEPTH_BUFFER_BIT | ILcdGL.GL_STENCIL_BUFFER_BIT);
      // Reset so that later clears of the back buffer give transparent black.
      gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
      view.getServices().getRenderTargetStack().pop();

      // Now perform actual peeling
      peelPass.begin(pContext, opaqueOnly ? 2 : MAX_PASSES);
      int pass = 0;
      while (peelPass.hasMorePasses()) {

        // Clear depth and color; we only ever consider the newest fragment, so reset buffer contents here

        // Bind current render target
        view.getServices().getRenderTargetStack().push(back);
        gl.glClear(ILcdGL.GL_COLOR_BUFFER_BIT | ILcdGL.GL_DEPTH_BUFFER_BIT | ILcdGL.GL_STENCIL_BUFFER_BIT);

        // Enable depth testing, passing fragments with a greater or equal depth
        gl.glEnable(ILcdGL.GL_DEPTH_TEST);
        // With depth cleared to 0 and GEQUAL, the pre-pass keeps the largest depth per pixel. The
        // color pass then lets through only fragments at that depth.
        gl.glDepthFunc(ILcdGL.GL_GEQUAL);

        // Configure alpha blending
        gl.glEnable(ILcdGL.GL_BLEND);
        // Color is blended by source alpha, and alpha accumulates as coverage.
        gl.glBlendFuncSeparate(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA, ILcdGL.GL_ONE, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);

        // Bind the front buffer's color texture
        gl.glActiveTexture(ILcdGL.GL_TEXTURE0 + FRONT_TEXTURE_SLOT);
        // NEAREST filtering keeps painters from mixing the depths or colors of neighbouring
        // pixels.
        gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, front.getColorTarget().getColorTexture());
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_NEAREST);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_NEAREST);

        // Bind the front buffer's depth texture
        gl.glActiveTexture(ILcdGL.GL_TEXTURE0 + BACK_TEXTURE_SLOT);
        gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, front.getColorTarget().getDepthTexture());
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_NEAREST);
        gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_NEAREST);
        // Leaves unit 0 active for the painters and the later quad draws.
        gl.glActiveTexture(ILcdGL.GL_TEXTURE0);

        if (peelPass.isLastPass()) {
          // On the last pass, skip the depth-only pre-pass
          if (!opaqueOnly) {
            // With the depth test off, every fragment the painters keep lands in the last layer,
            // blended together.
            gl.glDisable(ILcdGL.GL_DEPTH_TEST);
          }
        } else {
          // Write the depth buffer only.
          gl.glColorMask(false, false, false, false);
          for (int i = 0; i < painters.size(); i++) {
            painters.get(i).paintPass(vertexBatch, key, showLabels, lView, pContext, pass, FRONT_TEXTURE_SLOT, BACK_TEXTURE_SLOT, screenSize);
          }
          gl.glColorMask(true, true, true, true);
        }

        // Paint to current surface, value is stored via blending (alpha must be >0 to do this, of course)
        peelPass.beginQuery(gl);
        gl.glEnable(ILcdGL.GL_ALPHA_TEST);
        // Fully transparent fragments are dropped, so they neither count in the query nor write
        // depth.
        gl.glAlphaFunc(ILcdGL.GL_GREATER, 0.f);
        for (int i = 0; i < painters.size(); i++) {
          painters.get(i).paintPass(vertexBatch, key, showLabels, lView, pContext, pass, FRONT_TEXTURE_SLOT, BACK_TEXTURE_SLOT, screenSize);
        }
        gl.glDisable(ILcdGL.GL_ALPHA_TEST);
        peelPass.endQuery(gl);

        view.getServices().getRenderTargetStack().pop();

        // Blend the peel pass into the final output buffer
        if (peelPass.needsBlend()) {
          view.getServices().getRenderTargetStack().push(output);
          // Front-to-back: color adds the layer weighted by the output's remaining alpha, and
          // alpha is multiplied by (1 - layer alpha). For example, alpha 1, then a 0.4 layer
          // leaves 0.6; a 0.5 layer after that is weighted 0.6 and leaves 0.3.
          gl.glBlendFuncSeparate(ILcdGL.GL_DST_ALPHA, ILcdGL.GL_ONE, ILcdGL.GL_ZERO, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
          drawFullQuad(pContext, back.getColorTarget(), iwidth, iheight);
          view.getServices().getRenderTargetStack().pop();
        }

        // flip buffers
        DepthPeelBuffer temp = front;
        // This pass's result becomes the front buffer that the next pass reads.
        front = back;
        back = temp;

        pass++;
      }

      peelPass.finish(pContext);

      // Bind final shader program
      SourceShaderProgram progr = getFinalShader(lView);
      progr.bind(pContext);
      gl.glActiveTexture(ILcdGL.GL_TEXTURE0 + 0);

      progr.setUniform(gl, "texture", 0);

      // Blend result to the destination
      gl.glBlendFunc(ILcdGL.GL_ONE, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
      // The composited quad must not write depth into the view.
      gl.glDepthMask(false);
      drawFullQuad(pContext, output.getColorTarget(), iwidth, iheight);

      progr.unbind(pContext);
      gl.glPopAttrib();

    } finally {
      // Undo binding of the render-target...
      buffers.unbind(pContext);
    }

  }

  /**
   * Removes only WeakValueRef keys whose painter list has been collected. Keys are gathered first
   * so the entries are not changed while being iterated.
   */
  private static void clearStaleQueries(ILspGLResourceCache cache) {
    ILspGLResourceCache narrowCopy = cache.getBranch(new Object[]{QUERY_KEY});
    if (narrowCopy != null && !narrowCopy.isEmpty()) {
      List<Object> keysToRemove = null;
      Set<Map.Entry> entries = (Set) narrowCopy.entrySet();
      for (Map.Entry entry : entries) {
        Object key = entry.getKey();
        if (key instanceof WeakValueRef) {
          if (((WeakValueRef) key).get() == null) {
            if (keysToRemove == null) {
              keysToRemove = new ArrayList<Object>(narrowCopy.size());
            }
            keysToRemove.add(key);
          }
        }
      }
      if (keysToRemove != null) {
        for (Object o : keysToRemove) {
          narrowCopy.remove(o);
        }
      }
    }
  }

  /**
   * Draws the target texture into tile (x, y) of a numx by numy grid over the view, outlined in blue.
   */
  private void drawPeelQuad(ILspView lView, ILcdGLDrawable pContext, ColorRenderTarget target, int numx, int numy, int x, int y) {
    ILcdGL gl = pContext.getGlCommands();
    // A negative height with origin y = height flips the vertical axis.
    ViewGlHelper.pushPixelViewport(pContext, 0, lView.getHeight(), lView.getWidth(), -lView.getHeight());
    gl.glEnable(ILcdGL.GL_TEXTURE_2D);
    gl.glEnable(ILcdGL.GL_BLEND);
    gl.glDisable(ILcdGL.GL_DEPTH_TEST);
    target.bindTexture(pContext);
    float x1 = x / (float) numx;
    float x2 = (x + 1) / (float) numx;
    float y1 = y / (float) numy;
    float y2 = (y + 1) / (float) numy;
    gl.glBegin(ILcdGL.GL_QUADS);
    float tx = lView.getWidth() / (float) target.getWidth();
    float ty = lView.getHeight() / (float) target.getHeight();
    gl.glTexCoord2f(0, ty);
    gl.glVertex2f(x1 * lView.getWidth(), y1 * lView.getHeight());
    gl.glTexCoord2f(tx, ty);
    gl.glVertex2f(x2 * lView.getWidth(), y1 * lView.getHeight());
    gl.glTexCoord2f(tx, 0);
    gl.glVertex2f(x2 * lView.getWidth(), y2 * lView.getHeight());
    gl.glTexCoord2f(0, 0);
    gl.glVertex2f(x1 * lView.getWidth(), y2 * lView.getHeight());
    gl.glEnd();
    gl.glDisable(ILcdGL.GL_TEXTURE_2D);
    gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, 0);
    gl.glColor4f(0, 0, 1, 1);
    gl.glLineWidth(1);
    gl.glBegin(ILcdGL.GL_LINE_LOOP);
    gl.glVertex2f(x1 * lView.getWidth(), y1 * lView.getHeight());
    gl.glVertex2f(x2 * lView.getWidth(), y1 * lView.getHeight());
    gl.glVertex2f(x2 * lView.getWidth(), y2 * lView.getHeight());
    gl.glVertex2f(x1 * lView.getWidth(), y2 * lView.getHeight());
    gl.glEnd();
    gl.glColor4f(1, 1, 1, 1);
    ViewGlHelper.popViewport(pContext);
  }

  /**
   * Draws the target texture as a quad covering width by height pixels.
   */
  private void drawFullQuad(ILcdGLDrawable pContext, ColorRenderTarget target, int width, int height) {
    ILcdGL gl = pContext.getGlCommands();
    ViewGlHelper.pushPixelViewport(pContext, 0, height, width, -height);
    gl.glEnable(ILcdGL.GL_TEXTURE_2D);
    gl.glEnable(ILcdGL.GL_BLEND);
    gl.glDisable(ILcdGL.GL_DEPTH_TEST);
    target.bindTexture(pContext);
    gl.glBegin(ILcdGL.GL_QUADS);
    // The target may be up to a third larger than requested, so only part of it is sampled, e.g.
    // 750 / 1000 gives tx = 0.75.
    float tx = width / (float) target.getWidth();
    float ty = height / (float) target.getHeight();
    // Texture t runs opposite to the vertex y, to match the flipped viewport.
    gl.glTexCoord2f(0, ty);
    gl.glVertex2i(0, 0);
    gl.glTexCoord2f(tx, ty);
    gl.glVertex2i(width, 0);
    gl.glTexCoord2f(tx, 0);
    gl.glVertex2i(width, height);
    gl.glTexCoord2f(0, 0);
    gl.glVertex2i(0, height);
    gl.glEnd();
    gl.glDisable(ILcdGL.GL_TEXTURE_2D);
    gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, 0);
    ViewGlHelper.popViewport(pContext);
  }

}
