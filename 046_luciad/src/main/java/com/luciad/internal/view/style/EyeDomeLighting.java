/*
 * Implements eye-dome lighting as a render surface that is cached per view. apply checks that the
 * view is 3D, fetches the surface or rebuilds it when the drawable size has changed, and pushes it
 * onto the view's render target stack. bind then copies the current framebuffer contents into the
 * depth texture and sends drawing into an offscreen framebuffer. render then draws one full-view
 * quad through the EDL shader, which samples that depth texture and the offscreen color texture
 * and gets the near and far planes and the settings as uniforms. The shader and the surface both
 * live in the view's GL resource cache.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.lightspeed.view.opengl.framebuffer.OffscreenFramebuffer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.gl.RenderParams;
import com.luciad.view.lightspeed.shader.SourceShaderProgram;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.resource.cache.CacheableResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.EyeDomeLightingSettings;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class EyeDomeLighting extends CacheableResource implements RenderSurface {

  private static final Logger LOGGER = LoggerFactory.getLogger(EyeDomeLighting.class);

  private static final String EDL_SHADER_PATH = "com/luciad/view/lightspeed/postfx/edl.fp";
  private static final String RENDER_TARGET_NAME = "EDL render target";
  private static final String SHADER_NAME = "EDL shader";
  // Views for which the 2D warning has already been logged
  private static final Set<ILspView> VIEWS_WITHOUT_EDL = Collections.newSetFromMap(new WeakHashMap<>());

  /**
   * Offscreen framebuffer owned by this surface; it is created and initialized in the constructor
   * and destroyed along with the surface.
   */
  private final OffscreenFramebuffer target;

  /**
   * Pushes the eye-dome lighting render target of the given view, creating it when needed.
   * Returns false for 2D views, which cannot use eye-dome lighting.
   */
  public static boolean apply(ILspView aView, ILcdGLDrawable aPaintContext) {
    // Views without a TLspViewXYZWorldTransformation3D render style count as 2D. The message is
    // logged once per view, and the weak set lets views be collected.
    if (!(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      if (!VIEWS_WITHOUT_EDL.contains(aView)) {
        VIEWS_WITHOUT_EDL.add(aView);
        LOGGER.debug("Eye-dome lighting cannot be drawn in a 2D view");
      }
      return false;
    }

    // Removing the view once it is 3D lets the debug message be logged again if the view later
    // switches back to 2D.
    VIEWS_WITHOUT_EDL.remove(aView);

    ILspGLResourceCache resourceCache = aView.getServices().getGLResourceCache();
    Object[] cacheKey = new Object[]{aView, RENDER_TARGET_NAME};
    EyeDomeLighting edlRenderTarget = (EyeDomeLighting) resourceCache.get(cacheKey);
    // The framebuffer size is fixed when it is built, so a cached surface of 800x600 checked
    // against a 1024x768 drawable is destroyed and replaced.
    if (edlRenderTarget == null || edlRenderTarget.getWidth() != aPaintContext.getSize().width || edlRenderTarget.getHeight() != aPaintContext.getSize().height) {
      if (edlRenderTarget != null) {
        edlRenderTarget.destroy(aPaintContext);
      }
      edlRenderTarget = new EyeDomeLighting(RENDER_TARGET_NAME, aPaintContext);
      resourceCache.put(cacheKey, edlRenderTarget);
    }

    aView.getServices().getRenderTargetStack().push(edlRenderTarget);
    return true;
  }

  private EyeDomeLighting(String aName, ILcdGLDrawable aPaintContext) {
    super(aName);

    target = new EdlFramebuffer(aPaintContext);
    // Initialization happens here, which is why the initialize override below does nothing.
    target.initialize(aPaintContext);
  }

  public int getWidth() {
    return target.getWidth();
  }

  public int getHeight() {
    return target.getHeight();
  }

  @Override
  public long getBytes() {
    // The memory reported is that of the framebuffer alone.
    return target.getBytes();
  }

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    super.destroy(aPaintContext);
    // The framebuffer's GL objects are released together with this resource.
    target.destroy(aPaintContext);
  }

  @Override
  public void initialize(ILcdGLDrawable aPaintContext) {
  }

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    super.bind(aPaintContext);

    ILcdGL gl = aPaintContext.getGlContext();

    // The previously bound 2D texture is saved and rebound afterwards, so the copy leaves other
    // texture bindings undisturbed.
    int[] prevTexture = new int[1];
    gl.glEnable(3553); // GL_TEXTURE_2D
    gl.glGetIntegerv(32873, prevTexture); // GL_TEXTURE_BINDING_2D
    gl.glBindTexture(3553, target.getDepthTexture());
    // The copy runs before target.bind, so it reads from whatever framebuffer was bound when this
    // surface was bound. It fills the region from the origin up to the target's width and height.
    gl.glCopyTexSubImage2D(3553, 0, 0, 0, 0, 0, target.getWidth(), target.getHeight());
    gl.glBindTexture(3553, prevTexture[0]);

    target.bind(aPaintContext);

    // Only the color buffer is cleared, so the depth contents stay as they are.
    gl.glClear(16384); // GL_COLOR_BUFFER_BIT
  }

  @Override
  public void unbind(ILcdGLDrawable aPaintContext) {
    super.unbind(aPaintContext);
    target.unbind(aPaintContext);
  }

  /**
   * Needs a 3D view, because the render style is cast to TLspViewXYZWorldTransformation3D. apply()
   * returns false for views where that cast does not hold.
   */
  public void render(ILspView aView, ILcdGLDrawable aPaintContext, EyeDomeLightingSettings aEyeDomeLightingSettings) {
    RenderParams.saveState(aPaintContext);

    // The color is split into RGBA floats in the range 0 to 1 for the uColor uniform.
    float[] color = aEyeDomeLightingSettings.getColor().getRGBComponents(null);

    Object[] cacheKey = new Object[]{aView, SHADER_NAME};
    SourceShaderProgram edlShader = (SourceShaderProgram) aView.getServices().getGLResourceCache().get(cacheKey);
    // The shader is built the first time a view needs it and is then reused from the cache.
    if (edlShader == null) {
      edlShader = new SourceShaderProgram(null, EDL_SHADER_PATH);
      aView.getServices().getGLResourceCache().put(cacheKey, edlShader);
    }
    edlShader.bind(aPaintContext);

    final ILcdGL gl = aPaintContext.getGlContext();
    gl.glPushAttrib(8448); // GL_ENABLE_BIT | GL_DEPTH_BUFFER_BIT
    gl.glActiveTexture(33984); // GL_TEXTURE0
    gl.glEnable(target.getTextureTarget());
    gl.glBindTexture(target.getTextureTarget(), target.getDepthTexture());
    // Unit 0 samples the depth texture and unit 1 the offscreen color texture; the integer
    // uniforms tell the shader which unit holds which.
    edlShader.setInt(gl, "uDepthTexture", 0);

    gl.glActiveTexture(33985); // GL_TEXTURE1
    gl.glEnable(target.getTextureTarget());
    gl.glBindTexture(target.getTextureTarget(), target.getColorTexture());
    edlShader.setInt(gl, "uColorTexture", 1);

    // The near and far planes let the shader interpret depth values, and this cast is why only 3D
    // views may render.
    edlShader.setFloat(gl, "uZNear", (float) ((TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getNear());
    edlShader.setFloat(gl, "uZFar", (float) ((TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation()).getFar());
    edlShader.setFloat(gl, "uWidth", aView.getWidth());
    edlShader.setFloat(gl, "uHeight", aView.getHeight());
    edlShader.setInt(gl, "uWindow", aEyeDomeLightingSettings.getWindow());
    edlShader.setFloat(gl, "uStrength", (float) aEyeDomeLightingSettings.getStrength());
    edlShader.setVec4(gl, "uColor", color[0], color[1], color[2], color[3]);

    gl.glDepthMask(true);
    // The quad covers the view in pixel coordinates. Texture v runs from 1 at y 0 to 0 at the view
    // height, so the image is flipped vertically relative to vertex y.
    gl.glBegin(7); // GL_QUADS
    gl.glTexCoord2f(0, 1);
    gl.glVertex2i(0, 0);
    gl.glTexCoord2f(1, 1);
    gl.glVertex2i(aView.getWidth(), 0);
    gl.glTexCoord2f(1, 0);
    gl.glVertex2i(aView.getWidth(), aView.getHeight());
    gl.glTexCoord2f(0, 0);
    gl.glVertex2i(0, aView.getHeight());
    gl.glEnd();

    // Disable the shader
    edlShader.unbind(aPaintContext);
    // Both texture units are unbound and disabled again before the saved state is restored.
    gl.glActiveTexture(33984);
    gl.glBindTexture(target.getTextureTarget(), 0);
    gl.glDisable(3553);
    gl.glActiveTexture(33985);
    gl.glBindTexture(target.getTextureTarget(), 0);
    gl.glDisable(3553);

    RenderParams.restoreState(aPaintContext);
    gl.glPopAttrib();
  }
}
