package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.ViewUtilities;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shader program for drawing icons. The vertex shader is generated from a template
 * and the icon style.
 */
public class IconShaderProgram extends ShapeShaderProgram {

  public static final String FOG_DEFINE = "FOG";
  public static final String HORIZON_SCALING_DEFINE = "HORIZON_SCALING";
  public static final String CLAMP_TO_PIXEL_DEFINE = "CLAMP_TO_PIXEL";

  private static final TLinIdentityString PROGRAM_ID = new TLinIdentityString("IconProgram");

  private static final String ICON_FRAGMENT_PATH = "com/luciad/view/lightspeed/painter/shape/icon/icon.fp";
  private static final String FOG_FRAGMENT_PATH = "com/luciad/view/lightspeed/painter/shared/fog.fp";

  private IconShaderProgram(ILcdGL aGL, IconStyle aIconStyle, String... aDefines) {
    super(new String[]{},
          aDefines,
          new String[]{
              ICON_FRAGMENT_PATH,
              FOG_FRAGMENT_PATH
          },
          aDefines);

    ShaderSourceGenerator iconShaderGenerator = new ShaderSourceGenerator("com/luciad/view/lightspeed/painter/shape/icon/icon.vp");
    String code = iconShaderGenerator.generateSource(aIconStyle, aDefines);

    add(TLspShader.createVertexShaderFromSourceCode(aGL, new String[]{code}));
  }

  /**
   * Returns an instance of IconShaderProgram for the given parameters.
   * @param aView    the view using this shader
   * @param aHasFog  a flag indicating whether fog is needed in this shader
   * @param aHorizonScaling whether or not to use horizon scaling for these icons.
   * @return an instance of this program
   */
  public static IconShaderProgram getInstance(ILspView aView, ILcdGLDrawable aGLDrawable, boolean aHasFog, boolean aHorizonScaling, IconStyle aIconStyle) {
    // Disable horizon scaling in view2D mode
    boolean horizonScaling = (aView.getViewType() == ILspView.ViewType.VIEW_3D) && aHorizonScaling;
    Object[] key;
    if (aIconStyle.getStyle() instanceof TLspIconStyle) {
      // encode fog/horizon scaling in cache key as string
      key = new Object[]{ PROGRAM_ID, (aHasFog ? "" : "NO ") + FOG_DEFINE, (horizonScaling? "" : "NO ") + HORIZON_SCALING_DEFINE};
    } else {
      key = new Object[]{ PROGRAM_ID, aIconStyle, (aHasFog ? "" : "NO ") + FOG_DEFINE, (horizonScaling? "" : "NO ") + HORIZON_SCALING_DEFINE};
    }
    IconShaderProgram result = (IconShaderProgram) aView.getServices().getGLResourceCache().get(key);
    if (result == null) {
      // Defines come out in a fixed order: fog, then horizon scaling, then clamp.
      result = new IconShaderProgram(aGLDrawable.getGL(), aIconStyle, getDefines(aView, aHasFog, horizonScaling));
      aView.getServices().getGLResourceCache().put(key, result);
    }
    return result;
  }

  private static String[] getDefines(ILspView aView, boolean hasFog, boolean horizonScaling) {
    List<String> defines = new ArrayList<String>(2);
    if (hasFog) {
      defines.add(FOG_DEFINE);
    }
    if (horizonScaling) {
      defines.add(HORIZON_SCALING_DEFINE);
    }
    if (!ViewUtilities.isClampingDisabled(aView)) {
      defines.add(CLAMP_TO_PIXEL_DEFINE);
    }
    return defines.toArray(new String[defines.size()]);
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
  }
}
