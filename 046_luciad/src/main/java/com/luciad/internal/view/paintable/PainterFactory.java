/*
 * Turns a style object into the rendering pieces a layer paints it with. createPainter picks one
 * ElevationHelper per style kind, reusing a single outline painter for outline and point styles.
 * createPainters builds the ordered list of PaintHook bindings (fill colour and texture, point
 * texture, label anchoring, or icon placement) through one private builder per style kind. Both
 * methods test the style with instanceof in a fixed order, take the first match, and return null
 * when nothing matches.
 */
package com.luciad.internal.view.paintable;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.engine.binding.FillBinding;
import com.luciad.internal.view.engine.binding.NoOpPainter;
import com.luciad.internal.view.engine.binding.TextureBinding;
import com.luciad.internal.view.engine.binding.TextureUnitBinding;
import com.luciad.internal.view.complexstroke.ComplexStrokePainter;
import com.luciad.internal.view.complexstroke.ElevationHelper;
import com.luciad.internal.view.engine.style.paintable.complexstroke.LineStyleSupport;
import com.luciad.internal.view.engine.style.paintable.complexstroke.ShapeOutlinePainter;
import com.luciad.internal.view.engine.style.paintable.icon.Anchor;
import com.luciad.internal.view.engine.style.paintable.icon.IconPlacement;
import com.luciad.internal.view.placement.IconStyle;
import com.luciad.internal.view.engine.style.paintable.icon.PlacementSource;
import com.luciad.internal.view.engine.style.paintable.icon.Placer;
import com.luciad.internal.view.engine.style.paintable.icon.PointPlacement;
import com.luciad.internal.view.engine.style.paintable.icon.TerrainPlacer;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.util.SamplingMode;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.opengl.binding.hook.PaintHook;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.view.lightspeed.style.BaseIconStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.FillType;
import com.luciad.view.lightspeed.style.LabelSettings;
import com.luciad.view.lightspeed.style.LabelStyle;
import com.luciad.view.lightspeed.style.NoOpStyle;
import com.luciad.view.lightspeed.style.OutlineStyle;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.ShapeStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextureInfo;
import com.luciad.view.lightspeed.style.TextureScaling;
import com.luciad.view.lightspeed.style.VectorStyle;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.image.RenderedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class PainterFactory {

  /**
   * Keys are held weakly, so an entry disappears once its icon is no longer strongly reachable.
   * The values are WeakReferences, so a cached painter can be collected as well. The synchronized
   * wrapper guards individual map calls.
   */
  private Map<ILcdIcon, WeakReference<CachedPainter>> painterCache = Collections.synchronizedMap(new WeakHashMap<>());
  /**
   * This one instance is handed out for every outline and point style this factory serves, so it
   * is shared by all of those callers.
   */
  private ShapeOutlinePainter sharedPainter = new ShapeOutlinePainter();

  /**
   * Builds hooks in a fixed order: a colour fill binding first when a fill type other than NONE is
   * set, then at most one texture binding.
   */
  private static List<PaintHook> fillPainters(TLspFillStyle aFillStyle, TLspContext aLayerViewRef) {
    FillType fillType = aFillStyle.getFillType();
    boolean useFillType = fillType != null && fillType != FillType.NONE;
    RenderedImage image = aFillStyle.getTexture();
    ILcdIcon fillTexture = aFillStyle.getFillTexture();
    ALsp2DTextureObject texture2D = aFillStyle.getTexture2D();

    // Returns an empty list when the style has neither a fill type nor any texture source. Callers
    // then get no hooks rather than null.
    if (!useFillType && image == null && fillTexture == null && texture2D == null) {
      return Collections.emptyList();
    }

    ArrayList painters = new ArrayList(3);
    if (useFillType) {
      painters.add(new FillBinding(fillType.getColor(), aLayerViewRef.getView()));
    }

    // View-scaled textures pass the texture's width and height, or the zoom flag, so the binding
    // can scale with the view. Other scaling modes use the texture at its own size.
    final boolean zoomDependent = TextureScaling.VIEW_SCALED.equals(aFillStyle.getScaling());

    // Only one texture source is used, in this order: ALsp2DTextureObject first, then the fill icon, then
    // the raw image. Later sources are ignored when an earlier one is set.
    if (texture2D != null) {
      final TextureUnitBinding binding;
      if (zoomDependent) {
        binding = new TextureUnitBinding(texture2D, 33984, texture2D.getWidth(), texture2D.getHeight());
      } else {
        binding = new TextureUnitBinding(texture2D, 33984);
      }
      painters.add(binding);
    } else if (fillTexture != null) {
      // Linear sampling is reduced to a boolean, so any sampling mode other than LINEAR is passed
      // as false.
      painters.add(FillTextures.create("Fill textures",
                                       fillTexture,
                                       aFillStyle.getWrapMode(),
                                       aFillStyle.getSampling() == SamplingMode.LINEAR, zoomDependent, aLayerViewRef.getView()));
    } else if (image != null) {
      painters.add(FillTextures.create("Fill textures", image, aFillStyle.getWrapMode(),
                                       aFillStyle.getSampling() == SamplingMode.LINEAR, zoomDependent, aLayerViewRef.getView()));
    }
    return painters;
  }

  private static List<PaintHook> pointPainters(PointStyle aPointStyle, TLspContext aLayerViewRef) {
    TextureInfo textureInfo = aPointStyle.getTextureInfo();
    // An id of -1 is treated like a missing texture, and no binding is produced.
    if (textureInfo != null && textureInfo.getId() != -1) {
      return Collections.singletonList(new TextureBinding(textureInfo.getTexture(),
                                                          textureInfo.getId(),
                                                          aLayerViewRef.getView()));
    }
    return Collections.emptyList();
  }

  private static List<PaintHook> noOpPainters(NoOpStyle aNoOpStyle, TLspContext aLayerViewRef) {
    return Collections.emptyList();
  }

  /**
   * The first matching instanceof test decides the painter. IconStyle gets a new StylePainter on
   * each call, VectorStyle and ShapeStyle also get fresh painters, and any other style yields
   * null.
   */
  public ElevationHelper createPainter(ALspStyle aStyle, Collection<? extends ALspStyle> aLineStyles, TLspContext aLayerViewRef) {
    if (aStyle instanceof IconStyle) {
      return new StylePainter();
    } else if (aStyle instanceof OutlineStyle ||
        aStyle instanceof PointStyle) {
      return sharedPainter;
    } else if (aStyle instanceof VectorStyle) {
      // The line styles are cast to List, so the caller must pass a List here or the cast throws
      // ClassCastException.
      double scale = LineStyleSupport.getStrokeScale((List<? extends ALspStyle>) aLineStyles);
      LineStyleSupport result = new LineStyleSupport(scale, (VectorStyle) aStyle, aLayerViewRef);
      return result;
    } else if (aStyle instanceof ShapeStyle) {
      return new ComplexStrokePainter();
    }

    return null;
  }

  /**
   * IconStyle is tested before BaseIconStyle, so a style that is both goes to terrainPainters,
   * while any other BaseIconStyle throws. Styles matching no branch return null rather than an
   * empty list.
   */
  public List<PaintHook> createPainters(ALspStyle aStyle, Collection<? extends ALspStyle> aLineStyles, boolean aFlatten, boolean aIconClip, boolean aLabels, TLspContext aLayerViewRef) {
    if (aStyle instanceof OutlineStyle) {
      return ShapeOutlinePainter.outlinePainters((OutlineStyle) aStyle, aIconClip, aLayerViewRef);
    } else if (aStyle instanceof PointStyle) {
      return pointPainters((PointStyle) aStyle, aLayerViewRef);
    } else if (aStyle instanceof TLspFillStyle) {
      return fillPainters((TLspFillStyle) aStyle, aLayerViewRef);
    } else if (aStyle instanceof NoOpStyle) {
      return noOpPainters((NoOpStyle)aStyle, aLayerViewRef);
    } else if (aStyle instanceof IconStyle) {
      return terrainPainters((IconStyle)aStyle, aFlatten, aLabels, aLayerViewRef);
    } else if (aStyle instanceof BaseIconStyle) {
      throw new RuntimeException("TLspIconStyle not supported internally. Make sure a TLspIconStyleInternal is used");
    } else if (aStyle instanceof VectorStyle) {
      return vectorPainters((VectorStyle)aStyle, aLineStyles, aLayerViewRef);
    } else if (aStyle instanceof ShapeStyle) {
      return shapePainters((ShapeStyle) aStyle, aLineStyles, aLayerViewRef);
    } else if (aStyle instanceof LabelStyle) {
      return labelPainters((LabelStyle)aStyle , aLayerViewRef);
    }
    return null;
  }

  /**
   * Anchoring comes before point placement in the returned list.
   */
  private static List<PaintHook> labelPainters(LabelStyle aLabelStyle, TLspContext aLayerViewRef) {
    List<PaintHook> result = new ArrayList<PaintHook>(3);
    result.add(Anchor.forView(aLayerViewRef.getView()));
    result.add(new PointPlacement(aLabelStyle, aLayerViewRef.getView()));
    return result;
  }

  /**
   * Hook order is an optional NoOpPainter for non-flat styles, then the placer, the icon placement
   * that uses it, and finally the placement source's painter.
   */
  private List<PaintHook> terrainPainters(IconStyle aStyle, boolean aFlatten, boolean aLabels, TLspContext aLayerViewRef) {
    List<PaintHook> painters = new ArrayList<PaintHook>(3);

    if (!aStyle.isFlat()) {
      painters.add(NoOpPainter.instance());
    }

    PlacementSource placementSource = aStyle.getPlacement();

    // Terrain placement needs all three conditions: ON_TERRAIN elevation, a 3D world
    // transformation, and no flattening. For example, ON_TERRAIN with aFlatten set falls back to
    // the ordinary Placer.
    boolean onTerrain = ElevationMode.ON_TERRAIN.equals(aStyle.getElevationMode()) &&
                        aLayerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
                        !aFlatten;

    // Terrain placement resolves against the root view and other placement against the parent
    // view. Either lookup falls back to the layer's own view when it returns null.
    ILspView rootView = onTerrain ? ViewScaleUtils.getRootView(aLayerViewRef) : ViewScaleUtils.getParentView(aLayerViewRef);
    if (rootView == null) {
      rootView = aLayerViewRef.getView();
    }

    Placer placer = onTerrain ? TerrainPlacer.create(rootView, aStyle) : Placer.create(rootView, aStyle, aLabels, aStyle);
    painters.add(placer);

    LabelSettings label = aStyle.getLabel();
    boolean labels = aLabels;
    // Labels are dropped for terrain placement, for ViewProjections transformations and for
    // flattened painting, whatever aLabels asked for.
    if (onTerrain ||
        aLayerViewRef.getViewXYZWorldTransformation() instanceof ViewProjections ||
        aFlatten) {
      label = null;
      labels = false;
    }

    painters.add(new IconPlacement(aStyle, label, labels, placer, aLayerViewRef));
    painters.add(placementSource.createPainter(rootView));

    return painters;
  }

  /**
   * Shape and vector styles contribute no hooks here. Their painting comes from the painters
   * createPainter returns.
   */
  private static List<PaintHook> shapePainters(ShapeStyle aStyle, Collection<? extends ALspStyle> aLineStyles, TLspContext aLayerViewRef) {
    return Collections.emptyList();

  }

  private static List<PaintHook> vectorPainters(VectorStyle aVectorStyle, Collection<? extends ALspStyle> aLineStyles, TLspContext aLayerViewRef) {
    return Collections.emptyList();
  }

}
