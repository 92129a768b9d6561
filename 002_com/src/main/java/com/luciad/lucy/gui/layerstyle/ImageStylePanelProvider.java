/*
 * Creates a RasterStyleEditor for one image-layer binding or an array of them. The format used to
 * show color map values comes from the first binding. It is built from the layer's color map and
 * the single coverage type of its model when that succeeds, and otherwise from the raster format
 * of the style's color model. When several bindings are edited together, the editor's color map is
 * suppressed.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.datamodel.CoverageDataType;
import com.luciad.datamodel.DataObject;
import com.luciad.datamodel.DataType;
import com.luciad.format.raster.RasterFormat;
import com.luciad.internal.lucy.gui.layerproperties.types.AbstractMapLayerCustomizerFactory;
import com.luciad.internal.lucy.gui.style.editor.ColorMapFormats;
import com.luciad.internal.lucy.gui.labels.RasterStyleEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.EncoderResultFilter;
import com.luciad.util.RasterLevels;
import com.luciad.util.iso19103.UnitOfMeasure;
import com.luciad.view.lightspeed.style.RasterStyle;

import java.text.Format;
import java.util.List;

/**
 * Creates the style customizer panel for image layers.
 */
class ImageStylePanelProvider extends AbstractMapLayerCustomizerFactory {

  ImageStylePanelProvider(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, RasterStyleEditor.createSettings());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // A single binding counts as one panel; an array counts its length.
    int numberOfPanels = 1;
    StyleLayerBinding first;
    if (aObject.getClass().isArray()) {
      Object[] objects = (Object[]) aObject;
      numberOfPanels = objects.length;
      // Arrays must be non-empty and hold only bindings; only the first element decides the
      // format.
      first = (StyleLayerBinding) objects[0];
    } else {
      first = (StyleLayerBinding) aObject;
    }
    Format colorMapFormat = resolveFormat(first);
    RasterStyleEditor rasterStyleEditor = new RasterStyleEditor(Language.getString("Image style"), getLucyEnv(), colorMapFormat);
    // With more than one binding, the color map part of the editor is suppressed.
    if (numberOfPanels > 1) {
      rasterStyleEditor.suppressColorMap();
    }
    return rasterStyleEditor;
  }

  /**
   * The layer-based format is tried first; the raster-style format is used only when that yields
   * null.
   */
  private Format resolveFormat(StyleLayerBinding aStyleLayerBinding) {
    Format format = layerStyleFormat(aStyleLayerBinding);
    return format != null ? format : rasterStyleFormat(aStyleLayerBinding);
  }

  /**
   * Returns null unless there is a layer, a color map, and a coverage type in the layer's model;
   * the format then combines the color map, the coverage value type and its unit of measure.
   */
  private Format layerStyleFormat(StyleLayerBinding aStyleLayerBinding) {
    if (aStyleLayerBinding.getLayer() == null) {
      return null;
    }
    RasterLevels aRasterLevels = extractColorMap((RasterStyle) aStyleLayerBinding.getStyle().getStyle());
    if (aRasterLevels == null) {
      return null;
    }
    CoverageDataType aStyle = findStyleInModel(aStyleLayerBinding.getLayer().getModel());
    if (aStyle == null) {
      return null;
    }
    UnitOfMeasure rasterReference = aStyle.getUnitOfMeasure();
    return ColorMapFormats.createFormat(aRasterLevels, aStyle.getValueType(), rasterReference);
  }

  /**
   * Under a read lock on the model, reads only the first element and accepts it only if its data
   * model declares exactly one data type and that type is a coverage type; any other case returns
   * null.
   */
  private CoverageDataType findStyleInModel(ILcdModel aModelContext) {
    try (TLcdLockUtil.Lock aResource = TLcdLockUtil.readLock(aModelContext)) {
      if (aModelContext != null && aModelContext.elements().hasMoreElements()) {
        DataObject aDefaultModel = DataObject.from(aModelContext.elements().nextElement());
        if (aDefaultModel == null) {
          return null;
        }

        List<DataType> aDescriptions = aDefaultModel.getDataModel().getDataTypes();
        if (aDescriptions.size() != 1) {
          return null;
        }

        if (aDescriptions.get(0) instanceof CoverageDataType) {
          return (CoverageDataType) aDescriptions.get(0);
        }
      }
      return null;
    }
  }

  /**
   * The style's own color map is preferred; if it has none, the map of an EncoderResultFilter
   * color model is used.
   */
  private RasterLevels extractColorMap(RasterStyle aStyle) {
    RasterLevels aRasterLevels = aStyle.getColorMap();
    if (aRasterLevels == null && aStyle.getColorModel() instanceof EncoderResultFilter) {
      aRasterLevels = ((EncoderResultFilter) aStyle.getColorModel()).getColorMap();
    }

    return aRasterLevels;
  }

  /**
   * Needs an EncoderResultFilter color model that has a raster format; otherwise returns null and
   * the editor gets no format.
   */
  private Format rasterStyleFormat(StyleLayerBinding aStyleLayerBinding) {
    RasterStyle aStyle = (RasterStyle) aStyleLayerBinding.getStyle().getStyle();
    if (aStyle.getColorModel() instanceof EncoderResultFilter) {
      EncoderResultFilter aEncoderResultFilter = (EncoderResultFilter) aStyle.getColorModel();
      RasterFormat rasterFormat = aEncoderResultFilter.getRasterFormat();

      if (rasterFormat != null) {
        return ColorMapFormats.createColorMapFormat(aEncoderResultFilter, rasterFormat);
      }
    }
    return null;
  }

}
