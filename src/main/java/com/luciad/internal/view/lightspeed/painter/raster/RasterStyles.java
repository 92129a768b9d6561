package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.util.ALcdColorLookupTable;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspColorLookupTableFilterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspImageProcessingStyle;

import java.util.List;

/**
 * Raster layer styles.
 */
public class RasterStyles {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  private final TLspRasterStyle rasterStyle;
  private final TLspImageProcessingStyle imageProcessingStyle;

  public RasterStyles(TLspRasterStyle aRasterStyle, TLspImageProcessingStyle aImageProcessingStyle) {
    rasterStyle = aRasterStyle;
    imageProcessingStyle = aImageProcessingStyle;
  }

  public TLspRasterStyle getRasterStyle() {
    return rasterStyle;
  }

  public TLspImageProcessingStyle getImageProcessingStyle() {
    return imageProcessingStyle;
  }

  /**
   * Given a list of styles this function will extract the following styles from it:
   * <ul>
   *   <li>{@link TLspRasterStyle}: contains {@link ELcdInterpolationType}</li>
   *   <li>{@link TLspColorLookupTableFilterStyle}: take luts from here and convert them to a {@link TLspImageProcessingStyle}</li>
   *   <li>{@link TLspImageProcessingStyle}: contains an {@link ALcdImageOperatorChain}</li>
   * </ul>
   *
   * It's assumed that TLspColorLookupTableFilterStyle and TLspImageProcessingStyle will never be mixed, if they are mixed the TLspColorLookupTableFilterStyle will be ignored.
   * Only the first {@link TLspRasterStyle} / {@link TLspColorLookupTableFilterStyle} / {@link TLspImageProcessingStyle} will be considered in each category.
   *
   * @param aStyles           The list of styles
   * @param aDefaultInterpolation a default interpolation type
   * @return RasterStyles
   */
  public static RasterStyles fromStyles(List<ALspStyle> aStyles, ELcdInterpolationType aDefaultInterpolation) {
    TLspRasterStyle newRasterStyle = null;
    TLspColorLookupTableFilterStyle newLutFilterStyle = null;
    TLspImageProcessingStyle newFilterStyle = null;
    if (aStyles != null) {
      for (ALspStyle style : aStyles) {
        if (style instanceof TLspRasterStyle && newRasterStyle == null) {
          newRasterStyle = (TLspRasterStyle) style;
        }
        if (style instanceof TLspColorLookupTableFilterStyle && newLutFilterStyle == null) {
          newLutFilterStyle = (TLspColorLookupTableFilterStyle) style;
        }
        if (style instanceof TLspImageProcessingStyle && newFilterStyle == null) {
          newFilterStyle = (TLspImageProcessingStyle) style;
        }
      }
    }
    // A raster style without interpolation is rebuilt with the default, so later code can rely on
    // a non-null interpolation when a raster style exists.
    if (newRasterStyle != null && newRasterStyle.getInterpolationType() == null) {
      newRasterStyle = newRasterStyle.asBuilder().interpolation(aDefaultInterpolation).build();
    }
    // An explicit image processing style wins; the lookup table style is dropped with a warning.
    if (newLutFilterStyle != null && newFilterStyle != null) {
      sLogger.warn("Mixing TLspColorLookupTableFilterStyle and TLspImageProcessingStyle is not supported, ignoring lookup table filter...");
      newLutFilterStyle = null;
    }
    // Lookup tables are applied in list order as one operator chain; an empty table list gives a
    // chain with no lookups, still wrapped in RGBA conversion.
    if (newLutFilterStyle != null) {
      List<ALcdColorLookupTable> tables = newLutFilterStyle.getLookupTables();
      ALcdImageOperatorChain.Builder nodeBuilder = ALcdImageOperatorChain.newBuilder();
      for (ALcdColorLookupTable table : tables) {
        nodeBuilder.colorLookup(table);
      }
      // Wrapped so the lookups always see RGBA 8-bit input whatever the source image format.
      newFilterStyle = TLspImageProcessingStyle.newBuilder().operatorChain(
          new RgbaConversionChain(nodeBuilder.build())
      ).build();
    }
    // Either field may be null when no matching style was found, or when aStyles is null.
    return new RasterStyles(newRasterStyle, newFilterStyle);
  }

  /**
   * Image operator chain that converts the input image to RGBA before applying the wrapped chain.
   */
  private static class RgbaConversionChain extends ALcdImageOperatorChain {
    ALcdImageOperatorChain chain;

    public RgbaConversionChain(ALcdImageOperatorChain aChain) {
      chain = aChain;
    }

    @Override
    public ALcdImage apply(ALcdImage aInput) {
      // Conversion happens on every apply, before the wrapped chain runs.
      return chain.apply(TLinImageOperatorUtil.toRGBA(aInput));
    }
  }
}
