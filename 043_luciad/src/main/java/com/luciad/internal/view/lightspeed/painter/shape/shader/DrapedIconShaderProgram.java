package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Shader program to be used for rendering draped icons. The vertex shader is generated
 * from a template and the icon style.
 */
public class DrapedIconShaderProgram extends ShapeShaderProgram {

  private static final TLinIdentityString PROGRAM_ID = new TLinIdentityString("DrapedIconProgram");

  private static final String ICON_FRAGMENT_PATH = "com/luciad/view/lightspeed/painter/shape/icon/icon.fp";

  /**
   * Only the fragment shaders are loaded by path; the vertex shader is generated from the template
   * and the style, and added after super.
   */
  private DrapedIconShaderProgram(ILcdGL aGL, IconStyle aIconStyle, String[] aDefines) {
    super(new String[]{},
          aDefines,
          new String[]{
                  ICON_FRAGMENT_PATH},
                  aDefines);

    ShaderSourceGenerator shaderGenerator = new ShaderSourceGenerator("com/luciad/view/lightspeed/painter/shape/icon/drapedIcon.vp");
    String code = shaderGenerator.generateSource(aIconStyle, aDefines);
    
    add(TLspShader.createVertexShaderFromSourceCode(aGL, new String[]{code}));
  }

  /**
   * Returns an instance of DrapedIconShaderProgram for the given parameters.
   * @param aView    the view using this shader
   * @param iconStyle the icon style to use for this shader
   * @return an instance of this program
   */
  public static DrapedIconShaderProgram getInstance(ILspView aView, ILcdGLDrawable aGLDrawable, IconStyle iconStyle) {
    // Icons with a TLspIconStyle style share one program, so the style is left out of the key;
    // other styles need their own generated source.
    Object[] key;
    if (iconStyle.getStyle() instanceof TLspIconStyle) {
      key = new Object[]{PROGRAM_ID};
    } else {
      key = new Object[]{PROGRAM_ID, iconStyle};
    }

    DrapedIconShaderProgram result = (DrapedIconShaderProgram) aView.getServices().getGLResourceCache().get(key);
    if (result == null) {
      // This is not synchronized, so concurrent callers may build duplicate programs and the last
      // put wins.
      result = new DrapedIconShaderProgram(aGLDrawable.getGL(), iconStyle, new String[0]);
      aView.getServices().getGLResourceCache().put(key, result);
    }
    return result;
  }
}
