/*
 * Renders every vertex storage of its parent Batch with one style. render first checks the paint
 * pass with isCompatible. It then looks up the style's shader parameters, and applyUniforms
 * chooses and pushes a shader program with its features and uniforms. renderObjects pushes the
 * render passes, and each storage is painted either by the ElevationHelper or by the painter.
 * endObjects and endRendering then pop in reverse order, so every push is matched by one pop.
 * setState supplies depth-peeling state for the next render, and render clears the peeling flag
 * when it finishes.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.lightspeed.view.paint.gl.CustomUniformProvider;
import com.luciad.internal.util.ObjectMap;
import com.luciad.internal.util.parameter.Parameter;
import com.luciad.internal.view.HorizonUtil;
import com.luciad.internal.view.engine.effects.volume.FogSupport;
import com.luciad.internal.view.engine.effects.volume.LightingRenderer;
import com.luciad.internal.view.engine.geometry.storage.VertexStorage;
import com.luciad.internal.view.engine.gl.uniform.UniformSetter;
import com.luciad.internal.view.complexstroke.ElevationHelper;
import com.luciad.internal.view.engine.painter.paintable.shader.RenderFeature;
import com.luciad.internal.view.engine.painter.paintable.shader.ShaderProgram;
import com.luciad.internal.view.engine.painter.paintable.shader.ShaderProgramFactory;
import com.luciad.internal.view.placement.IconStyle;
import com.luciad.internal.view.engine.painter.paintable.styling.ViewUniforms;
import com.luciad.internal.view.engine.shaderparams.ShaderParameterRegistry;
import com.luciad.internal.view.engine.shaderparams.ShaderParameters;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.math.geometry.Distances;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MovablePoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.ViewType;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.gl.shader.pass.RenderPass;
import com.luciad.view.lightspeed.gl.shader.program.GLProgram;
import com.luciad.view.lightspeed.rendering.atmosphere.AmbientLight;
import com.luciad.view.lightspeed.rendering.atmosphere.DirectionalLight;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.styles.BoundaryStyle;
import com.luciad.view.lightspeed.styles.ComplexStyle;
import com.luciad.view.lightspeed.styles.ElevatedStyle;
import com.luciad.view.lightspeed.styles.ElevationMode;
import com.luciad.view.lightspeed.styles.ExtrusionStyle;
import com.luciad.view.lightspeed.styles.LineStyle;
import com.luciad.view.lightspeed.styles.OpacityMode;
import com.luciad.view.lightspeed.styles.PaintPassStyle;
import com.luciad.view.lightspeed.styles.PlainIconStyle;
import com.luciad.view.lightspeed.styles.ScalingMode;
import com.luciad.view.lightspeed.styles.Style;
import com.luciad.view.lightspeed.styles.StyleContext;
import com.luciad.view.lightspeed.styles.SurfaceStyle;
import com.luciad.view.lightspeed.styles.TransformationStyle;
import com.luciad.view.lightspeed.styles.VolumeStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains everything needed to render objects.
 */
class StyleRenderer extends BaseStyleRenderer {

  /**
   * Caps how many objects toString lists; its loop breaks once the counter exceeds 100, so at most
   * 101 objects are counted before "..." is added.
   */
  private static final int MAX_PREVIEW_OBJECTS = 100;

  final Style style;
  final List<RenderPass> renderPasses;

  /**
   * A draping renderer is rejected in DRAPING passes, and in other passes its style is checked
   * against PaintDraping.ALL.
   */
  final boolean draping;
  /**
   * True only for an ElevatedStyle whose elevation mode is OBJECT_DEPENDENT; together with
   * parent.drapeObjectDependent it decides whether objects are drawn in the draping pass or the
   * non-draping pass.
   */
  private final boolean objectDependent;
  /**
   * Set for IconStyle; getPasses then returns renderPasses, and renderObjects and endObjects start
   * at getFirstPassIndex instead of 0.
   */
  private final boolean internalIcon;
  /**
   * When non-null, prepares and renders each vertex storage in place of the painter, and it makes
   * extrusion and volume styles non-direct.
   */
  final ElevationHelper extraRenderer;
  final Batch parent;
  final int index;
  boolean horizonFading;
  /**
   * Computed once in the constructor; when false, applyUniforms and endRendering do nothing, so
   * the program push and pop stay balanced.
   */
  private final boolean canRenderDirect;
  final StyleContext styleContext;
  final boolean tileClipping;
  /**
   * Reused on each applyUniforms call, which clears it first.
   */
  private HashSet<RenderFeature> featureSet = new HashSet<RenderFeature>();

  //OIT
  private boolean peeling;
  /**
   * Peeling state set by setState and read by applyUniforms and prepareObjects.
   */
  private int peelIndex;
  private int secondaryZ;
  private int secondaryA;
  private Dimension textureSize;

  /**
   * extraRenderer is assigned before checkSimpleStyle runs, because that method reads it for the
   * extrusion and volume cases.
   */
  public StyleRenderer(Batch aCtxt, List aRenderPasses, Style aInfo, int aIndex, boolean aDraping, boolean aHorizonFacing, boolean aTileClipping, ElevationHelper aExtraRenderer, StyleContext aCtx2) {
    this.parent = aCtxt;
    this.renderPasses = aRenderPasses;
    this.style = aInfo;
    internalIcon = aInfo instanceof IconStyle;
    this.index = aIndex;
    this.draping = aDraping;
    tileClipping = aTileClipping;
    this.extraRenderer = aExtraRenderer;
    this.styleContext = aCtx2;
    this.objectDependent = aInfo instanceof ElevatedStyle &&
                           ElevationMode.OBJECT_DEPENDENT.equals(((ElevatedStyle) aInfo).getElevationMode());
    this.horizonFading = aHorizonFacing;
    canRenderDirect = checkSimpleStyle();
  }

  @Override
  public void setState(boolean aPeeling, int aPeelIndex, int aSecondaryZ, int aSecondaryA, Dimension aTextureSize) {
    this.peeling = aPeeling;
    this.peelIndex = aPeelIndex;
    this.secondaryZ = aSecondaryZ;
    this.secondaryA = aSecondaryA;
    this.textureSize = aTextureSize;
  }

  @Override
  public boolean isRenderable() {
    final Style el = style;
    return parent.canRender(el);
  }

  /**
   * Returns true if the given state is compatible for rendering objects with this style renderer.
   *
   * @param aState the state to check for render compatibility
   * @return true if the given state is compatible for rendering objects with this style renderer.
   */
  @Override
  public boolean isCompatible(TLspPaintPass aState) {
    // In a DRAPING pass, a non-draping object-dependent renderer is accepted exactly when the
    // parent drapes object-dependent content, and the style check is skipped.
    if (aState.getPaintDraping() == PaintDraping.DRAPING) {
      if (draping) {
        return false;
      }
      if (objectDependent) {
        return parent.drapeObjectDependent;
      }
    } else if (aState.getPaintDraping() == PaintDraping.NOT_DRAPING) {
      // The mirror case: when the parent drapes object-dependent content, such a renderer is
      // skipped in the NOT_DRAPING pass, so its objects are drawn only once.
      if (!draping && objectDependent && parent.drapeObjectDependent) {
        return false;
      }
    }
    if (draping) {
      //a draping renderer checks the style against all draping modes
      return style.isCompatible(TLspPaintPass.getInstance(TLspPaintPhase.getInstance(aState.getPaintOpacity(), PaintDraping.ALL), aState.getPaintRepresentationState()));
    }
    return style.isCompatible(aState);
  }

  @Override
  public Collection<Style> getStyles() {
    return Collections.singletonList(style);
  }

  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public int getZOrder() {
    return style.getZOrder();
  }

  @Override
  public boolean isDraping() {
    return draping;
  }

  @Override
  public boolean isOpaque() {
    return !style.isTransparent();
  }

  @Override
  public List<RenderPass> getPasses() {
    if (internalIcon) {
      return renderPasses;
    }
    return super.getPasses();
  }

  /**
   * Decides whether applyUniforms sets up a program; the first instanceof test that matches wins,
   * so a LineStyle with a halo width of 2.0 returns false without reaching the later tests. A
   * PlainIconStyle that is not an IconStyle throws.
   */
  private boolean checkSimpleStyle() {
    if (style instanceof LineStyle) {
      return ((LineStyle) style).getHaloWidth() == 0.0f;
    } else if (style instanceof PaintPassStyle ||
               style instanceof SurfaceStyle) {
      return true;
    }else if(style instanceof IconStyle) {
      return false;
    } else if (style instanceof PlainIconStyle) {
      throw new UnsupportedOperationException("TLspIconStyleInternal should be used");
    }
    else if (style instanceof ExtrusionStyle &&
             extraRenderer != null) {
      return false;
    }else if (style instanceof VolumeStyle &&
             extraRenderer != null) {
      return false;
    }else if(style instanceof ComplexStyle) {
      return false;
    }
    return true;

  }

  /**
   * Does nothing unless canRenderDirect is set; otherwise it pushes one program, which
   * endRendering pops later.
   */
  private void applyUniforms(ILspPainter painter, TLspPaintPass aState, boolean aIsOpaqueRender, TLspContext aLayerView, ILcdGLDrawable aCtx, ShaderParameters aParams) {
    if (canRenderDirect) {
      ILspView view = aLayerView.getView();

      ILcdGL ra = aCtx.getGL();
      final boolean is3D = view.getViewType() == ViewType.VIEW_3D;
      ILspView view2;
      // A DrapingView is unwrapped, so horizon fading, default fog and the eye delta use the
      // wrapped view; wrappedView records that this happened.
      if (view instanceof DrapingView) {
        view2 = ((DrapingView) view).getWrappedView();
      } else {
        view2 = view;
      }
      ALspViewXYZWorldTransformation m1 = view2.getViewXYZWorldTransformation();
      // Horizon fading needs both a 3D transformation and a geocentric world reference, since the
      // uniform code below casts to both types.
      boolean applyHorizonFading = horizonFading && m1 instanceof TLspViewXYZWorldTransformation3D && (view2.getXYZWorldReference() instanceof ILcdGeocentricReference);
      boolean wrappedView = (view != view2);

      //handle effects
      DirectionalLight directionalEffect = null;
      AmbientLight ambientEffect = null;
      featureSet.clear();
      if(tileClipping) {
        featureSet.add(RenderFeature.TILE_CLIPPING);
      }

      // Lighting applies only to opaque, non-draping surface styles, and only when
      // LightingRenderer.create returns a renderer.
      if (!draping && aIsOpaqueRender && style instanceof SurfaceStyle) {
        SurfaceStyle styl = (SurfaceStyle) style;
        LightingRenderer lightingRenderer = LightingRenderer.create(view, styl);
        if (lightingRenderer != null) {
          directionalEffect = lightingRenderer.getDirectionalLight();
          ambientEffect = lightingRenderer.getAmbientLight();
          featureSet.add(RenderFeature.LIGHTING);
        }
      }

      VisibilityEffect volumeEffectRenderer = null;
      // For boundary styles, fog comes from the style through the outer view; every other style
      // uses the default fog of the unwrapped view.
      if (!draping && is3D && aIsOpaqueRender) {
        boolean hasVolumeEffects = false;
        if (style instanceof BoundaryStyle) {
          BoundaryStyle boundaryStyle = (BoundaryStyle) style;
          volumeEffectRenderer = FogSupport.getFog(view, boundaryStyle);
          if (volumeEffectRenderer != null) {
            hasVolumeEffects = true;
          }
        } else {
          volumeEffectRenderer = FogSupport.getDefaultFog(view2);
          if (volumeEffectRenderer != null) {
            hasVolumeEffects = true;
          }
        }

        if (hasVolumeEffects) {
          featureSet.add(RenderFeature.FOG);
        }
      }

      if (applyHorizonFading) {
        featureSet.add(RenderFeature.HORIZON_FADING);
      }
      // TEXTURE is always requested, whatever the style.
      featureSet.add(RenderFeature.TEXTURE);

      RenderFeature[] features = featureSet.toArray(new RenderFeature[featureSet.size()]);

      // When there are no parameters, or no index map, the shared empty map is used, so program
      // lookup never receives null.
      Map paramName2Index = aParams == null ? null : aParams.getParameterIndices();
      paramName2Index = paramName2Index == null ? ShaderProgram.EMPTY_PARAMETER_INDICES : paramName2Index;

      // The second argument is true for transparent renders; in peeling mode the peeling variant
      // of the program is chosen.
      ShaderProgram pr = peeling ?
                         ShaderProgramFactory.getPeelingProgram(aLayerView.getView(), !aIsOpaqueRender, paramName2Index, features) :
                         ShaderProgram.getProgram(aLayerView.getView(), !aIsOpaqueRender, paramName2Index, features);

      painter.pushProgram(aCtx, pr);
      // The provider keeps the program until endRendering sets it to null.
      if (painter instanceof CustomUniformProvider) {
        ((CustomUniformProvider) painter).setProgram(pr);
      }
      // Sets the exaggeration factor to 1.0 when the parent ignores altitude exaggeration.
      if (parent.ignoreAltitudeExaggeration) {
        pr.setUniform(ra, "altitudeExaggerationFactor", 1.0f);
      }

      ViewUniforms.apply(view, ra, pr);

      // True only for an ElevatedStyle whose mode is ABOVE_TERRAIN.
      pr.setUniform(ra, "useTerrainOffset", style instanceof ElevatedStyle && ElevationMode.ABOVE_TERRAIN.equals(((ElevatedStyle) style).getElevationMode()));

      if (applyHorizonFading) {
        TLspViewXYZWorldTransformation3D mvm = (TLspViewXYZWorldTransformation3D) m1;
        ILcdGeocentricReference world = (ILcdGeocentricReference) view2.getXYZWorldReference();

        //eye position
        final ILcdPoint eye3D = mvm.getEyePoint();

        // eyeDelta is the wrapped parent eye minus this eye; for example, an eye at (10,0,0) and a
        // parent eye at (12,1,0) give (2,1,0).
        if (wrappedView) {
          final ILcdPoint eye3DWrappedView = ((TLspViewXYZWorldTransformation3D) view2.getViewContext().getParentContext().getView().getRenderParams()).getEyePoint();
          pr.setUniform(ra, "eyeDelta", (float) (eye3DWrappedView.getX() - eye3D.getX()), (float) (eye3DWrappedView.getY() - eye3D.getY()), (float) (eye3DWrappedView.getZ() - eye3D.getZ()));
        } else {
          //no position difference
          pr.setUniform(ra, "eyeDelta", 0.0f, 0.0f, 0.0f);
        }

        //center of view
        final ILcdPoint center3D = mvm.getReferencePoint();
        TLcdXYZPoint horizonEdge3D = new TLcdXYZPoint();

        // The fade starts at the straight-line distance from the eye to the horizon point, which
        // is computed on the datum's ellipsoid from the eye and the view center.
        HorizonUtil.computeHorizonPoint(eye3D, center3D, world.getGeodeticDatum().getEllipsoid(), horizonEdge3D);
        double horizonDistance = Distances.distance(eye3D, horizonEdge3D);
        pr.setUniform(ra, "horizonFadingStartDistance", horizonDistance);


      }
      if (aParams != null) {
        // Each shader parameter is sent as a uniform under its own name.
        for (Parameter parameter : aParams.getParameters()) {
          UniformSetter.setUniform(ra, pr, parameter.getName(), parameter.getValue());
        }
      }
      // Clipping applies to any pass that is not NOT_DRAPING in a geocentric 3D view, and the
      // "clipping" uniform below is always set, so false switches the plane off.
      boolean clippingEnabled = aState.getPaintDraping() != PaintDraping.NOT_DRAPING && is3D && (view.getXYZWorldReference() instanceof ILcdGeocentricReference);
      if (clippingEnabled) {
        double[] clip = ClipPlanes.computeClipPlane(aLayerView.getView());
        pr.setUniform(aCtx.getGL(), "clipPlane", (float) clip[0], (float) clip[1], (float) clip[2], (float) clip[3]);
      }

      if (style instanceof PaintPassStyle) {
        // Encodes the opacity phase: 0.5 for TRANSPARENT, 1.5 for OPAQUE and -1.0 for anything
        // else.
        pr.setUniform(ra, "uPaintPass", aState.getPaintPhase().getPaintOpacity() == PaintOpacity.TRANSPARENT ? 0.5f : (aState.getPaintPhase().getPaintOpacity() == PaintOpacity.OPAQUE ? 1.5f : -1.0f));
      }
      pr.setUniform(ra, "clipping", clippingEnabled);
      if (peeling) {
        pr.setSampler(ra, "peel", peelIndex);
        pr.setSampler(ra, "secondaryZ", secondaryZ);
        pr.setSampler(ra, "secondaryA", secondaryA);
        pr.setUniform(ra, "textureSize", (float) (textureSize == null ? view.getWidth() : textureSize.getWidth()), (float) (textureSize == null ? view.getHeight() : textureSize.getHeight()));
        // invMaxObjectID is the reciprocal, 1.0e-6.
        int max = 1000000;
        pr.setUniform(ra, "maxObjectID", max);
        pr.setUniform(ra, "invMaxObjectID", 1.0f / max);
      }
      pr.setUniform(ra, "rasterizationPixelOffset",
           (float) ViewScaleUtils.getPixelOffsetX(aLayerView.getView()),
           (float) ViewScaleUtils.getInvertedPixelOffsetY(aLayerView.getView()));

      // The 16-element matrix is filled by the style; the flags pass view scaling and whether the
      // surface has a texture. Without a transformation, the program is told explicitly that none
      // applies.
      if ((style instanceof TransformationStyle) && TransformationUtil.isTransformed((TransformationStyle) style)) {
        TransformationStyle ms = (TransformationStyle) style;
        double[] db = new double[16];
        ms.getTransformation(db);
        pr.setModelTransformation(aCtx, true, ms.getScalingMode() == ScalingMode.VIEW_SCALED, style instanceof SurfaceStyle && (((SurfaceStyle) style).getTexture() != null), db);
      }else{
        //no model transformation
        pr.setModelTransformation(aCtx, false, false, false, null);
      }
      if (style instanceof SurfaceStyle) {
        // Pushed under the same conditions that endRendering tests before popping it.
        if (is3D && parent.depthOffset) {
          painter.pushPass(aCtx, Batch.DEPTH_OFFSET_PASS);
        }

        OpacityMode opacity = ((SurfaceStyle) style).getOpacityMode();
        // The opacity mode is applied only when it is set and is not DEFAULT.
        if (opacity != null) {
          if (opacity != OpacityMode.DEFAULT) {
            pr.applyOpacityMode(aCtx);
          }
        }
      }

      if (directionalEffect != null) {
        ILcdPoint dir = directionalEffect.getDirection();
        Color dirColor = directionalEffect.getColor();
        pr.setUniform(ra, "uLightVector", (float) dir.getX(), (float) dir.getY(), (float) dir.getZ());
        // Color channels are scaled from 0..255 to 0..1, so 255 becomes 1.0 and 128 becomes about
        // 0.502.
        pr.setUniform(ra, "uLightColor", (dirColor.getRed() / 255f), (dirColor.getGreen() / 255f), (dirColor.getBlue() / 255f));
      }
      if (ambientEffect != null) {
        Color ambientColor = ambientEffect.getColor();
        pr.setUniform(ra, "uLightAmbient", (ambientColor.getRed() / 255f), (ambientColor.getGreen() / 255f), (ambientColor.getBlue() / 255f));
      }else{
        // With no ambient light, the ambient uniform is set to black.
        pr.setUniform(ra, "uLightAmbient", 0.0f, 0.0f, 0.0f);
      }
      if (volumeEffectRenderer != null) {
        Color fogColor = volumeEffectRenderer.getColor();
        // The fog density uniform comes from the effect's computed visibility.
        float density = (float) volumeEffectRenderer.computeVisibility();
        pr.setUniform(ra, "uFogColor", (fogColor.getRed() / 255f), (fogColor.getGreen() / 255f), (fogColor.getBlue() / 255f));
        pr.setUniform(ra, "uFogDensity", density);
      }
    }
  }

  /**
   * Pops in reverse push order: the depth-offset pass first, if applyUniforms pushed it, then the
   * program.
   */
  private void endRendering(ILspPainter aPainter, TLspContext aLayerView, ILcdGLDrawable aCtx) {
    if (canRenderDirect) {
      final boolean is3D = aLayerView.getView().getViewType() == ViewType.VIEW_3D;
      if (parent.depthOffset) {
        if (is3D && style instanceof SurfaceStyle) {
          aPainter.pop(aCtx);
        }
      }
      aPainter.pop(aCtx);
      if (aPainter instanceof CustomUniformProvider) {
        ((CustomUniformProvider) aPainter).setProgram((GLProgram) null);
      }

    }
  }

  /**
   * Pushes the render passes. For icons, pushing starts at getFirstPassIndex, and -1 means there
   * is nothing to push; with 3 passes and a first index of 1, two are pushed.
   */
  protected void renderObjects(ILspPainter aPainter, ILcdGLDrawable aCtx) {
    if (!internalIcon) {
      for (int i = 0, numRenderPasses = renderPasses.size(); i < numRenderPasses; i++) {
        aPainter.pushPass(aCtx, renderPasses.get(i));
      }
    } else {
      if (getFirstPassIndex() == -1) {
        return;//no passes to render
      }
      for (int i = getFirstPassIndex(), n = renderPasses.size(); i < n; i++) {
        aPainter.pushPass(aCtx, renderPasses.get(i));
      }
    }
  }

  /**
   * Pops exactly as many times as renderObjects pushed, using the same index logic.
   */
  protected void endObjects(ILspPainter aPainter, ILcdGLDrawable aCtx) {
    if (!internalIcon) {
      for (int i = 0, numRenderPasses = renderPasses.size(); i < numRenderPasses; i++) {
        aPainter.pop(aCtx);
      }
    } else {
      if (getFirstPassIndex() == -1) {
        return;//no passes to render
      }
      for (int i = getFirstPassIndex(), n = renderPasses.size(); i < n; i++) {
        aPainter.pop(aCtx);
      }
    }
  }


  /**
   * Runs only with an ElevationHelper, and uses the peeling flag from setState, which render
   * clears.
   */
  public void prepareObjects(TLspContext aLayerView) {
    if (extraRenderer != null) {
      for (int i = 0, size = parent.vertexStorages.size(); i < size; i++) {
        VertexStorage batch = parent.vertexStorages.get(i);
        extraRenderer.prepare(batch, style, parent.getRenderState(), peeling, aLayerView);
      }
    }
  }

  @Override
  public TLspPaintProgress render(ILspPainter aPainter, TLspPaintPass aMode, boolean aIsOpaqueRender, TLspContext aLayerView, ILcdGLDrawable aCtx) {
    // Returns before anything is pushed, so there is nothing to unwind; render always returns
    // null.
    if (!isCompatible(aMode)) {
      return null;
    }

    ShaderParameters params = ShaderParameterRegistry.forStyle(style);
    if (params != null) {
      // Registers the style's parameters for change notification on the layer.
      params.configureParameterChangeListener(aLayerView.getLayer());
    }

    applyUniforms(aPainter, aMode, aIsOpaqueRender, aLayerView, aCtx, params);
    renderObjects(aPainter, aCtx);
    for (int i = 0, size = parent.vertexStorages.size(); i < size; i++) {
      VertexStorage vertexStorage = parent.vertexStorages.get(i);

      if (extraRenderer != null) {
        extraRenderer.render(aCtx, vertexStorage, style, aMode, parent.getRenderState(), peeling, aLayerView);
      } else {
        // A CustomUniformProvider painter also receives the stereo mode of the paint phase.
        if (aPainter instanceof CustomUniformProvider) {
          ((CustomUniformProvider) aPainter).paint(aCtx, aLayerView.getView(), aMode.getPaintPhase().getPaintStereo(), vertexStorage);
        } else {
          aPainter.paint(aCtx, aLayerView.getView(), vertexStorage);
        }
      }
    }
    endObjects(aPainter, aCtx);
    endRendering(aPainter, aLayerView, aCtx);
    // A later render without a new setState call therefore uses the non-peeling program.
    peeling = false;//reset for next layer painting
    return null;
  }

  @Override
  public String toString() {
    // The vertex count is summed over every stroke model; objects stop being listed once the
    // preview limit is passed.
    String s = "STYLE " + style.toString() + '\n';

    String z = "";
    int c = 0;
    int c2 = 0;
    for (final StrokeModel strokeModel : (Collection<StrokeModel>) parent.getStrokeModels()) {
      c += strokeModel.getSize();
      final ObjectMap objectMap = strokeModel.getObjectMap();

      String cur = "";
      if (c2 < MAX_PREVIEW_OBJECTS) {
        // Each entry's value is a map, and its keys are the objects listed; the text gets a line
        // break whenever the pending part grows past 100 characters.
        final Set<Map.Entry> entries = (Set<Map.Entry>) (Set) objectMap.entrySet();
        for (final Map.Entry entry : entries) {
          final Map value = (Map) entry.getValue();
          final Set objects = value.keySet();
          for (final Object object : objects) {
            c2++;
            cur += object.toString() + ' ';
            if (cur.length() > 100) {
              z += cur + '\n';
              cur = "";
            }
            if (c2 > (MAX_PREVIEW_OBJECTS)) {
              break;
            }
          }
          if (c2 > (MAX_PREVIEW_OBJECTS)) {
            cur += "...";
            break;
          }
          z += cur;
        }
      }
    }
    s += " VERTICES: " + c;
    s += " - OBJECTS: ";
    s += z;
    return s;
  }
}
