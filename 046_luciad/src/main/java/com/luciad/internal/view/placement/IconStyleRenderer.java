/*
 * GL state that configures the icon shader before a batch of icons is drawn and undoes its depth
 * offset afterwards. The constructor captures the style, optional maximum displacement, eye-offset
 * flag, painter and view, and takes an initial world-to-pixel scale. setUp refreshes that scale,
 * obtains the shader from the painter and sets uniforms for scaling, atlas geometry, terrain
 * offset, displacement, eye offset and fog. cleanUp must follow setUp, because it reverts the
 * polygon offset only when setUp applied one. Static helpers shift single points toward the eye
 * and by z-order in 3D views.
 */
package com.luciad.internal.view.placement;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.effects.FogSupport;
import com.luciad.internal.view.lightspeed.glstate.PolygonOffsetState;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Paint callback that configures the icon shader for a group of icon styles.
 */
public class IconStyleRenderer implements ILspGLState {

  private ILspView view;
  private IconStyle style;
  /**
   * Starts at -1, is replaced by the world-to-pixel scale in the constructor, is overwritten with
   * the combined scale in each setUp, and takes part in equality.
   */
  private double cachedScale;
  private final DisplacementStyle maxDisplacement;
  private final boolean eyeOffsetEnabled;
  /**
   * setUp uses this only inside the branch that requires eyeOffsetEnabled, and cleanUp only when
   * depthPainted is set there, so it is never dereferenced while null.
   */
  private final PolygonOffsetState depthPainter;
  private boolean depthPainted = false;  // set while the depth offset state is applied, so revert undoes it once
  /**
   * Renderer used to paint the icon
   */
  private IconStyle2 painter;

  public IconStyleRenderer(IconStyle iconStyle, DisplacementStyle maxDisplacement, boolean eyeOffsetEnabled, IconStyle2 painter, TLspContext view) {
    this.cachedScale = -1.0;
    this.maxDisplacement = maxDisplacement;
    this.eyeOffsetEnabled = eyeOffsetEnabled;
    this.painter = painter;
    this.style = iconStyle;
    this.view = view.getView();
    this.depthPainter = eyeOffsetEnabled ? new PolygonOffsetState(0f, 0f) : null;
    this.setCachedScale(ViewScaleUtils.getWorldToPixelScale(view));
  }

  private void setCachedScale(double cachedScale) {
    if (cachedScale != this.cachedScale) {
      this.cachedScale = cachedScale;
    }
  }

  @Override
  public int hashCode() {
    return 0; // constant hash; equality is decided entirely by equals

  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    IconStyleRenderer style2 = (IconStyleRenderer) other;
    IconStyle icon2 = style2.style;
    if (style == null || icon2 == null) {
      return false;
    }

    if (style.getOffsetX() != icon2.getOffsetX()) {
      return false;
    }
    if (style.getOffsetY() != icon2.getOffsetY()) {
      return false;
    }

    // Point styles compare their source icons by width and height only, so different icons of
    // equal size match, and an anchored icon on either side fails equality. Other styles must
    // share the identical icon instance.
    if (style instanceof IconPointStyle) {
      ILcdIcon apaintableicon = ((com.luciad.view.lightspeed.style.IconStyle) style.getSource()).getIcon();
      ILcdIcon apaintableicon1 = ((com.luciad.view.lightspeed.style.IconStyle) icon2.getSource()).getIcon();

      boolean iconAnchored1 = style.getIcon() instanceof ILcdAnchoredIcon;
      boolean iconAnchored2 = icon2.getIcon() instanceof ILcdAnchoredIcon;
      if (iconAnchored1 || iconAnchored2) {
        // anchored icons are never shared
        return false;
      }
      if (apaintableicon == null || apaintableicon1 == null) {
        return false;
      }
      if (apaintableicon.getIconWidth() != apaintableicon1.getIconWidth()) {
        return false;
      }
      if (apaintableicon.getIconHeight() != apaintableicon1.getIconHeight()) {
        return false;
      }
    } else {
      if (style.getIcon() != icon2.getIcon()) {
        return false;
      }
    }

    if (style.getScale() != icon2.getScale()) {
      return false;
    }
    if (style.getWorldSize() != icon2.getWorldSize()) {
      return false;
    }
    if (!style.getAnchor().equals(icon2.getAnchor())) {
      return false;
    }
    if (!style.getModulationColor().equals(icon2.getModulationColor())) {
      return false;
    }
    if (style.isPixelAligned() != icon2.isPixelAligned()) {
      return false;
    }
    if (!style.getGroupingKey().equals(icon2.getGroupingKey())) {
      return false;
    }
    // Together these three checks treat two null displacements as equal and otherwise defer to
    // DisplacementStyle.equals.
    if (maxDisplacement == null && style2.maxDisplacement != null) {
      return false;
    }
    if (maxDisplacement != null && style2.maxDisplacement == null) {
      return false;
    }
    if (maxDisplacement != null && !maxDisplacement.equals(style2.maxDisplacement)) {
      return false;
    }
    if (eyeOffsetEnabled != style2.eyeOffsetEnabled) {
      return false;
    }
    // Exact double comparison: a scale refreshed in setUp to a slightly different value makes
    // otherwise identical renderers unequal.
    if (cachedScale != style2.cachedScale) {
      return false;
    }
    // View and painter are compared by identity, not with equals.
    if (view != style2.view) {
      return false;
    }
    if (painter != style2.painter) {
      return false;
    }
    return true;
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    VisibilityEffect visibilityEffect = FogSupport.getFogEffect(painter.getView(), style);
    boolean doFogEffect = visibilityEffect != null;
    // Replaces the world-to-pixel scale taken in the constructor with the combined view scale, so
    // this renderer's equality can change after setUp.
    this.setCachedScale(ViewScaleUtils.getCombinedScale(view));
    double screenPixelSize = ViewScaleUtils.getSafeCanvasScale(view);

    ILcdGL aGL = aPaintContext.getGL();

    ShaderProgram iconShaderProgram = painter.createRenderState(aPaintContext, doFogEffect);

    boolean draped = painter.isDraped();

    // Both flags go to the shader as 1.0 or 0.0: the first for either world-scaling mode, the
    // second only for the clamped one.
    iconShaderProgram.setUniform(aGL, "drawWorldSized", (float) (style.getAnchor().equals(ScalingMode.WORLD_SCALING) || style.getAnchor().equals(ScalingMode.WORLD_SCALING_CLAMPED) ? 1.0 : 0.0));
    iconShaderProgram.setUniform(aGL, "clampWorldScaling", style.getAnchor().equals(ScalingMode.WORLD_SCALING_CLAMPED) ? 1.0 : 0.0);

    iconShaderProgram.setUniform(aGL, "useRotation", style.isPixelAligned());
    iconShaderProgram.setSampler(aGL, "uTexture", 0);
    iconShaderProgram.setSampler(aGL, "uOffsetTexture", 1);
    iconShaderProgram.setUniform(aGL, "scaleFactor", cachedScale);
    iconShaderProgram.setUniform(aGL, "featureScale", screenPixelSize);

    IconAtlas styleKey = style.getStyleKey();
    // Reciprocals of the atlas size are sent; for example, a 1024-pixel-wide atlas gives
    // 0.0009765625.
    iconShaderProgram.setUniform(aGL, "uInvTextureWidth", 1.0f / styleKey.getWidth());
    iconShaderProgram.setUniform(aGL, "uInvTextureHeight", 1.0f / styleKey.getHeight());
    iconShaderProgram.setUniform(aGL, "uOffsetTextureWidth", styleKey.getCellSize());
    iconShaderProgram.setUniform(aGL, "uOffsetTextureHeight", styleKey.getSlotCount());
    iconShaderProgram.setUniform(aGL, "uMinIconID", styleKey.getLayer());
    // The icon id range runs from the atlas layer to the layer plus the icon count; for example,
    // layer 3 with 5 icons sends 3 and 8.
    iconShaderProgram.setUniform(aGL, "uMaxIconID", styleKey.getLayer() + styleKey.getIconCount());

    // Draped painting skips every uniform below: terrain offset, displacement, eye offset, depth
    // offset and fog.
    if (!draped) {
      // terrain offset only for terrain-relative elevation modes in a 3D view
      ElevationMode elevationMode = style.getElevationMode();
      // ABOVE_ELLIPSOID and every 2D view send false here.
      if (!((elevationMode == ElevationMode.ABOVE_TERRAIN || elevationMode == ElevationMode.OBJECT_DEPENDENT) && painter.getView().getViewType() == ViewType.VIEW_3D)) {
        iconShaderProgram.setUniform(aGL, "useTerrainOffset", false);
      } else {
        iconShaderProgram.setUniform(aGL, "useTerrainOffset", true);
      }

      // Without a maximum displacement, the shader receives a zero offset.
      if (maxDisplacement != null) {
        iconShaderProgram.setUniform(aGL, "maxViewDisplacement", (float) maxDisplacement.getOffsetX(), (float) maxDisplacement.getOffsetY());
      } else {
        iconShaderProgram.setUniform(aGL, "maxViewDisplacement", 0f, 0f);
      }

      // In 3D, offset icons towards the eye and apply the z-order depth offset
      ALspViewXYZWorldTransformation params = painter.getView().getViewXYZWorldTransformation();
      // The eye offset needs both the constructor flag and a 3D world transformation; otherwise
      // offsetToEye is zero and no depth offset is applied.
      if ((eyeOffsetEnabled && (params instanceof TLspViewXYZWorldTransformation3D))) {
        ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) params).getEyePoint();
        iconShaderProgram.setUniform(aGL, "offsetToEye", 0.005f);
        iconShaderProgram.setUniform(aGL, "eyePoint", (float) eye.getX(), (float) eye.getY(), (float) eye.getZ());
        // Only positive z-orders get a polygon offset, with units from zOrderOffset; z-order 0 or
        // below leaves the depth state untouched.
        if (style.getZOrder() > 0) {
          depthPainted = true;
          depthPainter.setUnits(zOrderOffset(style));
          depthPainter.apply(aPaintContext);
        }
      } else {
        iconShaderProgram.setUniform(aGL, "offsetToEye", 0.0f);
      }

      if (visibilityEffect != null) {
        // getRGBColorComponents fills the three-element array with red, green and blue and leaves
        // out alpha.
        float[] rgbColorComponents = visibilityEffect.getColor().getRGBColorComponents(new float[3]);
        iconShaderProgram.setUniform(aGL, "uFogColor", rgbColorComponents[0], rgbColorComponents[1], rgbColorComponents[2]);
        iconShaderProgram.setUniform(aGL, "uFogDensity", visibilityEffect.computeVisibility());
      } else {
        iconShaderProgram.setUniform(aGL, "uFogColor", 1f, 1f, 1f, 1f);
        iconShaderProgram.setUniform(aGL, "uFogDensity", 0f);
      }
    }
  }

  /**
   * Returns the negated z-order capped at 100: z-order 30 gives -30 and z-order 250 gives -100.
   * Both callers pass only positive z-orders, so the result lies between -100 and -1.
   */
  private static int zOrderOffset(ALspStyle style) {
    return -Math.min(100, style.getZOrder());
  }

  /**
   * Adjusts the given movable so that it is moved 1/200 of the way to the eye
   *
   * @param aMovable a movable in the world to move closer to the eye
   * @param layerView the view providing the world transformation
   */
  public static void translateToEye(ILcd3DEditablePoint aMovable, TLspContext layerView) {
    // Nothing happens unless the world transformation is 3D, since only the 3D transformation
    // supplies an eye point.
    ALspViewXYZWorldTransformation aViewXYZWorldTransformation = layerView.getViewXYZWorldTransformation();
    if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      ILcdPoint aEye = ((TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation).getEyePoint();
      final float finalFactor = (float) (1.0 / 200.0);
      double dx = aEye.getX() - aMovable.getX();
      double dy = aEye.getY() - aMovable.getY();
      double dz = aEye.getZ() - aMovable.getZ();
      // Moves the point by 1/200 of its vector to the eye; for example, a point 2000 units from
      // the eye moves 10 units closer.
      aMovable.translate3D(dx * finalFactor, dy * finalFactor, dz * finalFactor);
    }
  }

  /**
   * In a 3D view and for a positive z-order, adds the z-order offset times 2^-24 to Z; for
   * example, z-order 10 shifts Z by about -5.96e-7. In every other case the point is left
   * unchanged.
   */
  public static void applyZOrderOffset(ILcd3DEditablePoint aMovable, ALspStyle style, TLspContext layerView) {
    if ((layerView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) && style.getZOrder() > 0) {
      double offset = zOrderOffset(style);
      aMovable.move3D(aMovable.getX(), aMovable.getY(), aMovable.getZ() + offset * Math.pow(2, -24));
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    // Skips the revert when setUp applied no depth offset, and clears the flag so that a second
    // cleanUp does nothing.
    if (depthPainted) {
      depthPainter.revert(aPaintContext);
      depthPainted = false;
    }
  }
}
