package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.imaging.TLinHasAnImageDataObject;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Objects;

/**
 * Default {@link TLspCustomizableStyler} for raster models.
 */
public class RasterStyler extends TLspCustomizableStyler {
  /**
   * Weather helper used to decide whether an object is elevation-only and to build a default color
   * map for it.
   */
  private final TLinEarthWeatherUtil weatherUtil = new TLinEarthWeatherUtil();

  /**
   * Raster style derived from the model at construction; per-object customization compares against
   * it to detect whether a user changed the color map or color model.
   */
  private TLspRasterStyle defaultRasterStyle;

  public RasterStyler(ILcdModel aModel) {
    super(
        new TLspCustomizableStyle(createElevationLineStyle(), true),
        new TLspCustomizableStyle(createHatchedFillStyle(), true),
        new TLspCustomizableStyle(TLspRasterStyle.newBuilder().build(), true)
    );

    // Replace the raster style by a default one derived from the model content.
    Collection<TLspCustomizableStyle> styles = getStyles();
    // Only the raster entry is replaced; the line and hatched fill styles keep their construction
    // defaults.
    for (TLspCustomizableStyle defaultStyle : styles) {
      ALspStyle style = defaultStyle.getStyle();
      if (style instanceof TLspRasterStyle) {
        defaultRasterStyle = createStyleForModel(aModel);
        defaultStyle.setStyle(defaultRasterStyle);
      }
    }
  }

  /**
   * Derives the raster style from the model content, but only when the model holds exactly one
   * element; empty, null or multi-element models get a plain default raster style.
   */
  private TLspRasterStyle createStyleForModel(ILcdModel aModel) {
    TLspRasterStyle style = TLspRasterStyle.newBuilder().build();
    if (aModel == null) {
      return style;
    }
    Enumeration elements = aModel.elements();
    Object firstDomainObject = null;
    if (elements.hasMoreElements()) {
      firstDomainObject = elements.nextElement();
    }
    // True only for a single-element model, since a second element would still be pending in the
    // enumeration.
    if (!elements.hasMoreElements() && firstDomainObject != null) {
      // No uncustomized style is passed, so the color map is always chosen from the object here.
      return customizeStyle(firstDomainObject, aModel, null, style);
    } else {
      return style;
    }
  }

  /**
   * Creates a hatched {@link TLspFillStyle}.
   * @return a hatched {@link TLspFillStyle}
   */
  private static TLspFillStyle createHatchedFillStyle() {
    return TLspFillStyle.newBuilder()
                        .color(Color.RED)
                        .stipplePattern(TLspFillStyle.StipplePattern.HATCHED)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .build();
  }

  private static TLspLineStyle createElevationLineStyle() {
    return TLspLineStyle.newBuilder()
                        .color(Color.RED)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .build();
  }

  /**
   * Overrides the style(Collection, ALspStyleCollector, TLspContext) method of the TLspCustomizableStyler superclass, because we want
   * to customize each object's style.
   * @param aObjects the objects to be styled.
   * @param aStyleCollector the style collector to which the resulting styles need to be submitted.
   * @param aContext the context containing all information needed to style the given objects.
   */
  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Stays null when no enabled raster style exists, in which case every object shares the same
    // style list.
    TLspRasterStyle prototypeRasterStyle = null;
    int rasterStyleIndex = -1;
    Collection<TLspCustomizableStyle> styles = getStyles();
    // Reference the styles that will not be customized yet.
    ArrayList<ALspStyle> styleList = new ArrayList<ALspStyle>(styles.size());
    for (TLspCustomizableStyle customizableStyle : styles) {
      if (customizableStyle.isEnabled()) {
        ALspStyle style = customizableStyle.getStyle();
        styleList.add(style);
        // Caching default raster style and index.
        if (style instanceof TLspRasterStyle) {
          prototypeRasterStyle = (TLspRasterStyle) style;
          // Index into the enabled-only list, so disabled styles never shift the slot that gets
          // replaced per object.
          rasterStyleIndex = styleList.indexOf(style);
        }
      }
    }

    for (Object object : aObjects) {
      ArrayList<ALspStyle> styleListForElementFinal = styleList;

      // If raster style exists, create unique one for this given object and reference it in the style list.
      if (prototypeRasterStyle != null) {
        // Copied per object so the replacement never leaks into the shared list or into other
        // objects' styles.
        styleListForElementFinal = new ArrayList<ALspStyle>(styleListForElementFinal);
        ALspStyle style = customizeStyle(object, aContext.getModel(), defaultRasterStyle, prototypeRasterStyle);
        styleListForElementFinal.set(rasterStyleIndex, style);
      }

      // Submits the customized style for the given object.
      aStyleCollector.object(object)
                     .styles(styleListForElementFinal)
                     .submit();
    }
  }

  /**
   * Creates a customized raster style suited for the given object, based on the default raster style.
   * @param aObject an object for which a customized raster style has to be created
   * @param aModel the model containing the given object.
   * @param aUnCustomizedStyle the default raster style for this object - i.e. the default configured raster style
   * @param aStyle the raster style that might be customized for the given object.
   * @return a customized raster style for the given object, or the {@code aStyle} raster style if no customization took place.
   */
  private TLspRasterStyle customizeStyle(Object aObject, ILcdModel aModel, TLspRasterStyle aUnCustomizedStyle, TLspRasterStyle aStyle) {
    // The automatic color map is applied only while the current color map and color model still
    // equal the defaults; once either has been changed, the user's choice is kept.
    if (aUnCustomizedStyle == null ||
        Objects.equals(aStyle.getColorMap(), aUnCustomizedStyle.getColorMap()) && TLinColorModelUtil.equals(aStyle.getColorModel(), aUnCustomizedStyle.getColorModel())
    ) {
      aStyle = applyColorMap(aObject, aModel, aStyle);
    }
    // Per-object defaults from the data object override the style only where they are non-null;
    // otherwise the style's own values remain.
    if (aObject instanceof TLinHasAnImageDataObject) {
      TLspRasterStyle.Builder<?> builder = aStyle.asBuilder();
      TLinHasAnImageDataObject dataObject = (TLinHasAnImageDataObject) aObject;
      Double levelSwitchFactor = dataObject.getDefaultLevelSwitchFactor();
      if (levelSwitchFactor != null) {
        builder.levelSwitchFactor(levelSwitchFactor);
      }
      ELcdInterpolationType interpolationType = dataObject.getDefaultInterpolation();
      if (interpolationType != null) {
        builder.interpolation(interpolationType);
      }
      Double startResolutionFactor = dataObject.getDefaultStartResolutionFactor();
      if (startResolutionFactor != null) {
        builder.startResolutionFactor(startResolutionFactor);
      }
      return builder.build();
    } else {
      return aStyle;
    }
  }

  private TLspRasterStyle applyColorMap(Object aObject, ILcdModel aModel, TLspRasterStyle aStyle) {
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    TLcdColorMap colorMap = chooseColorMap(aObject, aModel, image, TLinEarthWeatherUtil.DEFAULT_ELEVATION_COLOR_MAP);
    if (colorMap != null) {
      return aStyle.asBuilder().colorMap(colorMap).build();
    }
    return aStyle;
  }

  /**
   * Elevation data always gets the default elevation map, even with several channels; other images
   * get a map only when they have exactly one channel.
   */
  private TLcdColorMap chooseColorMap(Object aObject, ILcdModel aModel, ALcdImage aImage, TLcdColorMap aDefaultElevationColorMap) {
    if (aImage != null && TLinImageSemanticsUtil.isAssumedElevation(aImage.getConfiguration().getSemantics()) ||
        weatherUtil.isElevationOnly(aObject, aModel)) {
      return aDefaultElevationColorMap;
    } else if (aImage != null && aImage.getConfiguration().getSemantics().size() != 1) {
      // Only add a colormap for single channeled images.
      return null;
    }
    // Also reached when the image is null, so the weather helper decides from the object alone.
    return weatherUtil.createDefaultColorMap(aObject, aImage);
  }
}
