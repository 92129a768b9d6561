package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.glstate.BlendState;
import com.luciad.internal.view.lightspeed.glstate.LineStippleState;
import com.luciad.internal.view.lightspeed.glstate.StippleTextureState;
import com.luciad.internal.view.lightspeed.glstate.TextureBindingState;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconAtlas;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle;
import com.luciad.internal.view.lightspeed.painter.shape.line.ComplexStrokedLinePainter;
import com.luciad.internal.view.lightspeed.painter.shape.line.LineRenderer;
import com.luciad.internal.view.lightspeed.painter.shape.line.LineStylePainter;
import com.luciad.internal.view.lightspeed.painter.shape.line.WorldSizedLinePainter;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;
import com.luciad.view.lightspeed.style.TLspWorldSizedLineStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.RenderedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates the proper line painters and OpenGL states for the supported {@link ALspStyle style classes}.
 */
class StyleGLStateFactory {

  // Caches icons images for which we created ILspGLStates
  private Map<ILcdIcon, WeakReference<IconGLState>> iconCache = Collections.synchronizedMap(new WeakHashMap<ILcdIcon, WeakReference<IconGLState>>());

  /**
   * One painter instance is shared by every plain and parameterized line style, so it must hold no
   * per-style state between calls.
   */
  private LineStylePainter lineStylePainter = new LineStylePainter();

  /**
   * Returns a line painter for the preferred style.
   *
   * @param aPreferredStyle the preferred style
   * @param aSecondaryStyles the set of secondary styles
   *
   * @return a line painter for rendering the line shape
   */
  public LineRenderer linePainter(ALspStyle aPreferredStyle, Collection<? extends ALspStyle> aSecondaryStyles, TLspContext aContext) {
    // IconStyle is tested first so that an icon style is painted with alpha testing even if it
    // also matches a line style check below.
    if (aPreferredStyle instanceof IconStyle) {
      // A new instance per call; this painter keeps no state of its own.
      return new AlphaTestLinePainter();
    } else if (aPreferredStyle instanceof TLspLineStyle || aPreferredStyle instanceof TLspParameterizedLineStyle) {
      return lineStylePainter;
    } else if (aPreferredStyle instanceof TLspWorldSizedLineStyle) {
      // The widest line among the secondary styles sizes the painter, so every world sized line in
      // the set fits.
      double maxLineWidth = WorldSizedLinePainter.getMaxLineWidth((List) aSecondaryStyles);
      return new WorldSizedLinePainter(maxLineWidth, (TLspWorldSizedLineStyle) aPreferredStyle, aContext);
    } else if (aPreferredStyle instanceof TLspComplexStrokedLineStyle) {
      return new ComplexStrokedLinePainter();
    } else {
      // Unsupported style classes get no line painter; callers must handle null.
      return null;
    }
  }

  /**
   * Creates a list of {@link ILspGLState}s for the passed style and style set, combined with additional settings provided in the context.
   * This method may create {@link ILspGLState GL states} like alpha blending, stipple textures, ... based on the given attribute values.
   *
   * @param aPreferredStyle    the preferred style
   * @param aSecondaryStyles   a collection of lower level styles
   * @param aPaintInView       whether or not to paint in view space
   * @param aHorizonFading     whether or not horizon fading applies
   * @param aIconHorizonScaling whether or not the icon size depends on the horizon
   * @param aTLspContext          the current context of the representation being painted
   * @return Returns a list of ILspGLStates for the passed style and style set.
   */
  public List<ILspGLState> getGLStates(ALspStyle aPreferredStyle, Collection<? extends ALspStyle> aSecondaryStyles, boolean aPaintInView, boolean aHorizonFading, boolean aIconHorizonScaling, TLspContext aTLspContext) {
    // Branch order matters: IconStyle is checked before TLspIconStyle, so internal icon styles
    // reach iconStates and only a plain TLspIconStyle hits the exception.
    if (aPreferredStyle instanceof TLspLineStyle) {
      return LineStylePainter.getStates((TLspLineStyle) aPreferredStyle, aHorizonFading, aTLspContext);
    } else if (aPreferredStyle instanceof TLspParameterizedLineStyle) {
      return dashStates((TLspParameterizedLineStyle) aPreferredStyle, aTLspContext);
    } else if (aPreferredStyle instanceof TLspFillStyle) {
      return fillStates((TLspFillStyle) aPreferredStyle, aTLspContext);
    } else if (aPreferredStyle instanceof TLspParameterizedFillStyle) {
      return parameterizedFillStates((TLspParameterizedFillStyle) aPreferredStyle, aTLspContext);
    } else if (aPreferredStyle instanceof IconStyle) {
      return iconStates((IconStyle) aPreferredStyle, aPaintInView, aIconHorizonScaling, aTLspContext);
    }
    else if (aPreferredStyle instanceof TLspIconStyle) {
      // A plain TLspIconStyle has no icon atlas, so it cannot be painted here and fails fast
      // instead of drawing nothing.
      throw new RuntimeException("TLspIconStyle not supported internally. Make sure a TLspIconStyleInternal is used");
    } else if (aPreferredStyle instanceof TLspWorldSizedLineStyle) {
      return worldSizedLineStates((TLspWorldSizedLineStyle) aPreferredStyle, aSecondaryStyles, aTLspContext);
    } else if (aPreferredStyle instanceof TLspComplexStrokedLineStyle) {
      return complexStrokedLineStates((TLspComplexStrokedLineStyle) aPreferredStyle, aSecondaryStyles, aTLspContext);
    } else if (aPreferredStyle instanceof TLspVerticalLineStyle) {
      return verticalLineStates((TLspVerticalLineStyle) aPreferredStyle, aTLspContext);
    }
    // Styles not listed above get null rather than an empty list, unlike the branches that need no
    // states.
    return null;
  }

  /**
   * Creates ILspGLStates for the stipple pattern and the texture rendered in the fill of the given style.
   * In case neither is set, an empty list is returned.
   *
   * @param aFillStyle the fill style
   * @return the set of ILspGLStates for the texture rendered in the specification of the given shape fill
   */
  private static List<ILspGLState> fillStates(TLspFillStyle aFillStyle, TLspContext aTLspContext) {
    TLspFillStyle.StipplePattern stipplePattern = aFillStyle.getStipplePattern();
    // FULL_TONE counts as no stipple, so a solid fill adds no stipple texture state.
    boolean hasRealStipplePattern = (stipplePattern != null && stipplePattern != TLspFillStyle.StipplePattern.FULL_TONE);
    RenderedImage texture = aFillStyle.getTexture();
    ILcdIcon icon = aFillStyle.getTextureIcon();
    ALsp2DTextureObject textureObject = aFillStyle.getTextureObject();
    // When there is no stipple and no texture source, the shared immutable empty list is returned;
    // callers must not add to it.
    if (!hasRealStipplePattern
        && texture == null
        && icon == null
        && textureObject == null
        ) return Collections.emptyList();

    // At most two states are added: one stipple and one texture.
    ArrayList<ILspGLState> result = new ArrayList<ILspGLState>(3);
    // The stipple state is added before the texture binding, so it is set up first.
    if (hasRealStipplePattern) {
      result.add(new StippleTextureState(stipplePattern.getStipplePattern(), aTLspContext.getView()));
    }
    // Only VIEW_SCALED mode passes the texture size on to the binding state.
    boolean exportTextureSize = ILspTexturedStyle.TextureCoordinatesMode.VIEW_SCALED.equals(aFillStyle.getTextureCoordinatesMode());
    // Texture sources have a fixed priority: a texture object wins over an icon, which wins over
    // an image. Only one texture state is ever added.
    if (textureObject != null) {
      ILspGLState state;
      // 33984 is GL_TEXTURE0
      if (exportTextureSize) {
        state = new TextureBindingState(textureObject, 33984, textureObject.getWidth(), textureObject.getHeight());
      } else {
        state = new TextureBindingState(textureObject, 33984);
      }
      result.add(state);
    } else if (icon != null) {
      result.add(FillTextureStates.create("Fill textures", icon,
                                          aFillStyle.isRepeatTexture(), aFillStyle.getTextureInterpolationType() == ELcdInterpolationType.LINEAR,
                                          exportTextureSize, aTLspContext.getView()
      ));
    } else if (texture != null) {
      result.add(FillTextureStates.create("Fill textures", texture,
                                          aFillStyle.isRepeatTexture(), aFillStyle.getTextureInterpolationType() == ELcdInterpolationType.LINEAR,
                                          exportTextureSize, aTLspContext.getView()
      ));
    }
    return result;
  }

  /**
   * Creates the line stipple state for the dash pattern of the given style.
   * In case no dash pattern is set, an empty list is returned.
   *
   * @param aLineStyle the line style
   * @return the set of ILspGLStates for the dash pattern of the given line style
   */
  private static List<ILspGLState> dashStates(TLspParameterizedLineStyle aLineStyle, TLspContext aTLspContext) {
    TLspLineStyle.DashPattern pattern = aLineStyle.getDashPattern();
    // A stipple pattern of -1 means the dash pattern draws solid, so no stipple state is needed.
    if (pattern != null && pattern.getStipplePattern() != -1) {
      return Collections.<ILspGLState>singletonList(new LineStippleState(pattern.getPatternScale(), pattern.getStipplePattern(), aTLspContext.getView()));
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Parameterized fill styles need no additional ILspGLStates.
   *
   * @param aFillStyle the parameterized fill style
   * @return an empty list
   */
  private static List<ILspGLState> parameterizedFillStates(TLspParameterizedFillStyle aFillStyle, TLspContext aTLspContext) {
    return Collections.emptyList();
  }

  /**
   * Draws polygons as outlines only. cleanUp puts back filled mode so later draws are not left in
   * wireframe.
   */
  private static class WireframeState implements ILspGLState {
    @Override
    public void setUp(ILcdGLDrawable aGLDrawable) {
      // GL_FRONT_AND_BACK, GL_LINE
      aGLDrawable.getGL().glPolygonMode(1032, 6913);
    }


    @Override
    public void cleanUp(ILcdGLDrawable aGLDrawable) {
      // GL_FRONT_AND_BACK, GL_FILL
      aGLDrawable.getGL().glPolygonMode(1032, 6914);
    }
  }

  /**
   * Creates the GL states for the given vertical line style.
   *
   * @param aStyle A vertical line style
   * @param aTLspContext the context to create the states in
   * @return the default icon program followed by a vertical line program for the given style
   */
  private static List<ILspGLState> verticalLineStates(TLspVerticalLineStyle aStyle, TLspContext aTLspContext) {
    // Order matters: the default icon program is set up before the vertical line program.
    List<ILspGLState> states = new ArrayList<ILspGLState>(3);
    states.add(IconShaderHelper.DefaultIconProgram.create(aTLspContext.getView()));
    states.add(new IconShaderHelper.VerticalLineProgram(aStyle, aTLspContext.getView()));
    return states;
  }

  private List<ILspGLState> iconStates(IconStyle aIconStyleInternal, boolean aPaintInView, boolean aIconHorizonScaling, TLspContext aTLspContext) {
    List<ILspGLState> states = new ArrayList<ILspGLState>(3);

    // Blending is added first, so it is set up before the shader and atlas states.
    if (!aIconStyleInternal.isAlphaBlendDisabled()) {
      states.add(BlendState.getAlphaBlend());
    }

    IconAtlas iconAtlas = aIconStyleInternal.getIconAtlas();

    // Icons are draped only when they lie on the terrain in a 3D view and are not painted in view
    // space.
    boolean draping = ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(aIconStyleInternal.getElevationMode()) &&
                      aTLspContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
                      !aPaintInView;
    ILspView view = draping
        ? TLinContextUtilities.getDrapingView(aTLspContext)
        : TLinContextUtilities.getMainView(aTLspContext);
    // Falls back to the context's own view when no draping view or main view is found.
    if (view == null) {
      view = aTLspContext.getView();
    }
    IconShaderHelper.IconProgram glProgram =
        draping ? IconShaderHelper.DrapedIconProgram.create(view, aIconStyleInternal) :
        IconShaderHelper.IconProgram.create(view, aIconStyleInternal, aIconHorizonScaling, aIconStyleInternal);
    // The displacement state below receives this program, so the program must be created first.
    states.add(glProgram);
    TLspViewDisplacementStyle viewDisplacementStyle = aIconStyleInternal.getViewDisplacementStyle();
    boolean useOffset = true;
    // Draped icons, 2D views and view space painting use no view displacement and no offset.
    if (draping ||
        aTLspContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ||
        aPaintInView) {
      viewDisplacementStyle = null;
      useOffset = false;
    }
    states.add(new IconShaderHelper.IconDisplacementState(aIconStyleInternal, viewDisplacementStyle, useOffset, glProgram, view));
    // The atlas texture state comes last, after the program that samples it.
    states.add(iconAtlas.createGLState(view));
    return states;
  }

  /**
   * World sized lines need no extra GL states. Their painter is built in linePainter instead.
   */
  private static List<ILspGLState> worldSizedLineStates(TLspWorldSizedLineStyle aLineStyle, Collection<? extends ALspStyle> aSecondaryStyles, TLspContext aTLspContext) {
    return Collections.emptyList();
  }

  /**
   * Complex stroked lines also need no extra GL states here.
   */
  private static List<ILspGLState> complexStrokedLineStates(TLspComplexStrokedLineStyle aLineStyle, Collection<? extends ALspStyle> aSecondaryStyles, TLspContext aTLspContext) {
    return Collections.emptyList();
  }
}
