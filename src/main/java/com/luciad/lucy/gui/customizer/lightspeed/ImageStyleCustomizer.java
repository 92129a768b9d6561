/*
 * Creates raster style panels and picks the number format for their color map levels. The first
 * context supplied decides the format. A format built from a color map and the layer model's
 * single measurement band is preferred, and an index color model's value converter is the
 * fallback. When no source applies, the format is null, and when several contexts are passed, the
 * panel's color map is disabled.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.RasterStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.ColorMapFormatFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.awt.image.ColorModel;
import java.text.Format;
import java.util.List;

/**
 * {@link ILcyCustomizer} for customizing image styles (incl. color models and color maps).
 */
class ImageStyleCustomizer extends StyleContextCustomizerPanelFactory {

  ImageStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, RasterStyleCustomizer.createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    int contextCount;
    TLcyLspCustomizableStyleContext context;
    // For an array, only element 0 decides the format, while the array length counts the contexts;
    // a non-empty array is needed because element 0 is read unconditionally. A plain object counts
    // as one context.
    if (aObject.getClass().isArray()) {
      Object[] contexts = (Object[]) aObject;
      contextCount = contexts.length;
      context = (TLcyLspCustomizableStyleContext) contexts[0];
    } else {
      context = (TLcyLspCustomizableStyleContext) aObject;
      contextCount = 1;
    }

    Format colorMapLevelFormat = resolveColorMapFormat(context);

    RasterStyleCustomizer customizerPanel = new RasterStyleCustomizer(TLcyLang.getString("Image style"), getLucyEnv(), colorMapLevelFormat);
    // The color map stays enabled only when exactly one context was supplied, whether as a single
    // object or as a one-element array.
    if (contextCount > 1) {
      customizerPanel.disableColorMap();
    }
    return customizerPanel;
  }

  private Format resolveColorMapFormat(TLcyLspCustomizableStyleContext aContext) {
    // The color-map-based format has priority. The converter-based format is tried only when the
    // first yields null, so the result can still be null.
    Format format = colorMapFormat(aContext);
    if (format != null) {
      return format;
    } else {
      return indexColorModelFormat(aContext);
    }
  }

  private Format colorMapFormat(TLcyLspCustomizableStyleContext aContext) {
    // Each missing piece ends the search with null: no layer, no color map on the style or in its
    // index color model, or no single measurement band in the model. Otherwise the band's unit of
    // measure and significant bit count shape the format; for example, a band with 16 significant
    // bits passes 16 as bitsPerValue.
    if (aContext.getLayer() == null) {
      return null;
    }

    TLspRasterStyle rasterStyle = ((TLspRasterStyle) aContext.getStyle().getStyle());

    TLcdColorMap colorMap = resolveColorMap(rasterStyle);

    if (colorMap == null) {
      return null;
    }

    ILcdModel model = aContext.getLayer().getModel();
    ALcdBandMeasurementSemantics measurementSemantics = findMeasurementSemantics(model);
    if (measurementSemantics == null) {
      return null;
    }

    ILcdISO19103UnitOfMeasure unitOfMeasure = measurementSemantics.getUnitOfMeasure();
    int bitsPerValue = measurementSemantics.getNumSignificantBits();
    return ColorMapFormatFactory.createFormat(colorMap, bitsPerValue, unitOfMeasure);
  }

  private ALcdBandMeasurementSemantics findMeasurementSemantics(ILcdModel aModel) {
    // The read lock is held by try-with-resources across every return path. Only the model's first
    // element is inspected: a non-image element, or an image with zero or several bands, yields
    // null.
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(aModel)) {
      if (aModel == null || !aModel.elements().hasMoreElements()) {
        return null;
      }
      Object firstElement = aModel.elements().nextElement();

      ALcdImage image = ALcdImage.fromDomainObject(firstElement);
      if (image == null) {
        return null;
      }

      // Check if the image has a single band
      List<ALcdBandSemantics> bandSemantics = image.getConfiguration().getSemantics();
      if (bandSemantics.size() != 1) {
        return null;
      }

      // Check if this band has measurement semantics
      ALcdBandSemantics semantics = bandSemantics.get(0);
      if (!(semantics instanceof ALcdBandMeasurementSemantics)) {
        return null;
      }

      return (ALcdBandMeasurementSemantics) semantics;
    }
  }

  private TLcdColorMap resolveColorMap(TLspRasterStyle aRasterStyle) {
    // A color map set on the style wins. Without one, a TLcdIndexColorModel contributes its own
    // color map, and any other color model leaves the result null.
    TLcdColorMap colorMap = aRasterStyle.getColorMap();
    if (colorMap == null) {
      ColorModel colorModel = aRasterStyle.getColorModel();
      if (colorModel instanceof TLcdIndexColorModel) {
        TLcdIndexColorModel indexColorModel = (TLcdIndexColorModel) colorModel;
        colorMap = indexColorModel.getColorMap();
      }
    }
    return colorMap;
  }

  private Format indexColorModelFormat(TLcyLspCustomizableStyleContext aContext) {
    // The layer is not consulted here, so this fallback also serves contexts whose layer is null.
    // Only an index color model with a non-null converter produces a format.
    TLspRasterStyle rasterStyle = ((TLspRasterStyle) aContext.getStyle().getStyle());
    ColorModel colorModel = rasterStyle.getColorModel();
    if (colorModel instanceof TLcdIndexColorModel) {
      TLcdIndexColorModel indexColorModel = (TLcdIndexColorModel) colorModel;
      ILcdRasterValueConverter converter = indexColorModel.getConverter();
      if (converter != null) {
        return ColorMapFormatFactory.createFormat(indexColorModel, converter);
      }
    }
    return null;
  }
}
