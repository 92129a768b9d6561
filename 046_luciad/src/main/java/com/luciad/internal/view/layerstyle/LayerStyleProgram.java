package com.luciad.internal.view.layerstyle;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;

/**
 * LayerStyleProgram applies GLSL-based post-processing to layers, such as color adjustments, brightness or contrast levels.
 * <p/>
 * The color and depth textures are passed to the shader, and a color filter chosen from the layer style is applied.
 * Programs are cached and reused when their color filter is compatible with the requested one.
 */
class LayerStyleProgram extends ShaderProgram {
  /**
   * Shaders are combined with the filter's generated applyImageFilter fragment shader in
   * initShaders.
   */
  private static final String VERTEX_SHADER_PATH = "com/luciad/view/lightspeed/layer/style/vertex.vp";
  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/layer/style/fragment_common.fp";
  /**
   * Units 0 and 1 hold the color and depth textures, so the LUT uses unit 2.
   */
  private static final int DEFAULT_TEXTURE_UNIT = 2;

  private final ColorFilter behavior;

  /**
   * One program is cached per filter kind. A compatible cached program takes over the new filter
   * parameters; otherwise a new program is compiled and replaces the cache entry. IOException is
   * rethrown unchecked.
   */
  public static LayerStyleProgram create(ILcdGLDrawable surface, ILspGLResourceCache cache, TLspLayerStyle style) {
    ColorFilter program = selectBehavior(style);
    Object[] recipe = new Object[]{program.getCacheKey()};
    LayerStyleProgram sp = (LayerStyleProgram) cache.lookup(recipe);
    if (sp == null || !sp.isCompatible(program)) {
      sp = new LayerStyleProgram(program);
      try {
        sp.initShaders(surface.getGL());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      cache.store(recipe, sp);
    }
    return sp;
  }

  private void initShaders(ILcdGL gl) throws IOException {
    addShader(Shader.fromVertexSource(gl, VERTEX_SHADER_PATH));
    addShader(Shader.fromFragmentSource(gl, FRAGMENT_SHADER_PATH));
    behavior.compileFilterShader(gl, this);
  }

  /**
   * A default style wins over a LUT, and a LUT wins over a plain matrix.
   */
  private static ColorFilter selectBehavior(TLspLayerStyle style) {
    if (StyleChecks.isDefaultStyle(style)) {
      return new IdentityColorFilter();
    } else if (style.getColorLookupTable() != null) {
      return new LutColorFilter(style, DEFAULT_TEXTURE_UNIT);
    } else {
      return new ColorMatrixFilter(style);
    }
  }

  public LayerStyleProgram(ColorFilter behavior) {
    this.behavior = behavior;
  }

  public boolean isCompatible(ColorFilter other) {
    return behavior.isCompatible(other);
  }

  public void bindStyle(ILcdGLDrawable surface, ILspView view, DrawMode drawMode) {
    ILcdGL gl = surface.getGL();

    // Set the indices of the color and depth textures
    setSampler(gl, "u_Color", 0);
    setSampler(gl, "u_Depth", 1);

    // The flags are inverted: a mode that does not draw opaque parts discards them.
    setUniform(gl, "uDiscardOpaque", !drawMode.drawsOpaque());
    setUniform(gl, "uDiscardTransparent", !drawMode.drawsTransparent());

    behavior.bindUniforms(surface, this, view);
  }

  @Override
  public void unbind(ILcdGLDrawable surface) {
    // The filter unbinds its own texture unit before the program itself is unbound.
    behavior.unbind(surface);
    super.unbind(surface);
  }

}
