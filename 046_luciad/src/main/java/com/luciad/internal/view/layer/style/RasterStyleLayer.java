/*
 * Styles objects with a fixed red line and fill draped on terrain, plus a raster style that is
 * rebuilt for each object. The constructor installs a raster style derived from the model when the
 * model holds exactly one element. For every object, style() replaces the enabled raster entry
 * with a copy whose color map comes from the shared ColorMapCache. When the object is an
 * ImagingDomainObject, the copy also takes the object's opacity, interpolation and minimum size.
 * The cache field is used both during construction and by later styling calls.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.data.RasterDomainObject;
import com.luciad.internal.earth.common.ColorMapCache;
import com.luciad.internal.format.raster.ColorModelUtil;
import com.luciad.internal.imaging.ImagingDomainObject;
import com.luciad.internal.imaging.mosaic.MosaicChecks;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ColorMap;
import com.luciad.util.InterpolationType;
import com.luciad.util.access.DefaultQueryAccessor;
import com.luciad.util.access.QueryAccessor;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.FillMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.composite.GroupedStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * Grouped style with a line, a fill and a raster style. The raster style is configured per
 * object, with a resolved color map and the object's own imaging settings.
 */
public class RasterStyleLayer extends GroupedStyle {

  /**
   * Raster style installed by the constructor; style() compares the currently enabled raster style
   * against it to decide whether the per-object color map may still be resolved.
   */
  private TLspRasterStyle rasterStyle;
  /**
   * Color map lookup shared by every resolveColorMap call, both during construction and in
   * style().
   */
  private final ColorMapCache tileCache;

  public RasterStyleLayer(TLcdVectorModel aModel) {
    super(new EnableableStyle(createLineStyle(), true),
          new EnableableStyle(createFillStyle(), true),
          new EnableableStyle(TLspRasterStyle.newBuilder().build(), true));
    // Must be assigned before the loop below, because createRasterStyle reaches resolveColorMap,
    // which reads this cache.
    tileCache = new ColorMapCache();

    // Replaces the placeholder raster style passed to super with one built from the model; the
    // line and fill entries are left as they are.
    for (EnableableStyle style : getStyles()) {
      if (style.getStyle() instanceof TLspRasterStyle) {
        rasterStyle = createRasterStyle(aModel);
        style.setStyle(rasterStyle);
      }
    }
  }

  private TLspRasterStyle createRasterStyle(TLcdVectorModel aModel) {
    TLspRasterStyle defaultStyle = TLspRasterStyle.newBuilder().build();

    if (aModel == null) {
      return defaultStyle;
    } else {
      Object singleObject = null;
      // The accessor stays open only while the model's elements are enumerated and is closed
      // before configureStyle runs.
      try (QueryAccessor queryAccessor = DefaultQueryAccessor.forModel(aModel)) {
        Enumeration elements = aModel.elements();
        if (elements.hasMoreElements()) {
          singleObject = elements.nextElement();
        }

        // A model-based style is only built when the model has exactly one element: with none, or
        // with a second one still waiting in the enumeration, the plain default is returned.
        if (elements.hasMoreElements() || singleObject == null) {
          return defaultStyle;
        }
      }

      // Passing null as the comparison style makes configureStyle always resolve the color map for
      // this single element.
      return configureStyle(singleObject, aModel, null, defaultStyle);
    }
  }

  private static TLspFillStyle createFillStyle() {
    return TLspFillStyle.newBuilder().color(Color.RED).fillMode(FillMode.STANDARD)
                    .elevationMode(ElevationMode.ON_TERRAIN)
                    .build();
  }

  private static TLspLineStyle createLineStyle() {
    return TLspLineStyle.newBuilder().color(Color.RED).elevationMode(ElevationMode.ON_TERRAIN).build();
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aLayerView) {
    TLspRasterStyle originalRasterStyle = null;
    int rasterStyleIndex = -1;
    Collection<EnableableStyle> styleList = getStyles();
    List<ALspStyle> genericStyles = new ArrayList<ALspStyle>(styleList.size());
    // Collects only enabled styles, in order; if more than one raster style is enabled, the last
    // one becomes the per-object entry.
    for (EnableableStyle style : styleList) {
      if (style.isEnabled()) {
        ALspStyle baseStyle = style.getStyle();
        genericStyles.add(baseStyle);
        if (baseStyle instanceof TLspRasterStyle) {
          originalRasterStyle = (TLspRasterStyle) baseStyle;
          // Index within the enabled-only list, not within getStyles, so it matches the positions
          // in the per-object copies.
          rasterStyleIndex = genericStyles.indexOf(baseStyle);
        }
      }
    }

    for (Object object : aObjects) {
      // Without an enabled raster style every object shares this one list; otherwise each object
      // gets its own copy, so setting its raster entry leaves genericStyles untouched.
      List<ALspStyle> styles = genericStyles;
      if (originalRasterStyle != null) {
        styles = new ArrayList<ALspStyle>(styles);
        // Argument order matters: the constructor's style is the comparison style and the
        // currently enabled one is the base that gets configured.
        styles.set(rasterStyleIndex, configureStyle(object, aLayerView.getModel(), rasterStyle, originalRasterStyle));
      }
      aStyleBuilder.object(object).styles(styles).submit();
    }
  }

  /**
   * Starts from aRasterStyle and resolves a color map for aObject when aOriginalRasterStyle is
   * null, or when it has the same color map and a color model that ColorModelUtil reports equal.
   * If either differs, the base style's own color map is kept. The object's imaging overrides are
   * applied afterwards in both cases.
   */
  private TLspRasterStyle configureStyle(Object aObject, TLcdVectorModel aModel, TLspRasterStyle aOriginalRasterStyle, TLspRasterStyle aRasterStyle) {
    TLspRasterStyle rasterStyle = aRasterStyle;

    if (aOriginalRasterStyle == null ||
        (Objects.equals(rasterStyle.getColorMap(), aOriginalRasterStyle.getColorMap())
            && ColorModelUtil.isEqual(rasterStyle.getColorModel(), aOriginalRasterStyle.getColorModel()))) {
      rasterStyle = withResolvedColorMap(aObject, aModel, rasterStyle);
    }

    // Each imaging setting that is null leaves the builder's value from rasterStyle unchanged; a
    // new style is built even when all three are null.
    if (aObject instanceof ImagingDomainObject) {
      TLspRasterStyle.Builder builder = rasterStyle.asBuilder();
      final ImagingDomainObject imagingDomainObject = (ImagingDomainObject) aObject;
      final Double opacity = imagingDomainObject.getOpacity();
      if (opacity != null) {
        builder.opacity(opacity);
      }

      final InterpolationType interpolationType = imagingDomainObject.getInterpolation();
      if (interpolationType != null) {
        builder.interpolation(interpolationType);
      }

      final Double minimumSize = imagingDomainObject.getMinimumSize();
      if (minimumSize != null) {
        builder.minimumSize(minimumSize);
      }
      rasterStyle = builder.build();
    }
    return rasterStyle;
  }

  private TLspRasterStyle withResolvedColorMap(Object aObject, TLcdVectorModel aModel, TLspRasterStyle aStyle) {
    // Null when the object is not a raster domain object; resolveColorMap accepts that.
    RasterDomainObject rasterDomainObject = RasterDomainObject.from(aObject);
    ColorMap colorMap = resolveColorMap(aObject, aModel, rasterDomainObject, ColorMapCache.DEFAULT_COLOR_MAP);
    // A null map means nothing was resolved, so the given style is returned as is rather than
    // rebuilt.
    if (colorMap != null) {
      return aStyle.asBuilder().colorMap(colorMap).build();
    } else {
      return aStyle;
    }
  }

  private ColorMap resolveColorMap(Object aObject, TLcdVectorModel aModel, RasterDomainObject aRasterDomainObject, ColorMap aDefaultColorMap) {
    // Parsed as (raster object whose tiles require a default per MosaicChecks) or (cache reports a
    // default for this object and model); either case yields aDefaultColorMap, so a raster object
    // with four tiles still gets the default if the first test holds.
    if (aRasterDomainObject != null && MosaicChecks.requiresDefaultColorMap(aRasterDomainObject.getImage().getTiles()) || tileCache.hasDefaultColorMap(aObject, aModel)) {
      return aDefaultColorMap;
    } else if (aRasterDomainObject != null && aRasterDomainObject.getImage().getTiles().size() != 1) {
      // only a single tile gets a resolved color map
      return null;
    } else {
      // Reached for a raster object with exactly one tile, or for an object that is not a raster
      // domain object, in which case the cache receives null as the raster argument.
      return tileCache.getColorMap(aObject, aRasterDomainObject);
    }
  }
}
