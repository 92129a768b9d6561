package com.luciad.view.lightspeed.measure2;

import com.luciad.data.DataDescriptor;
import com.luciad.data.DataSet;
import com.luciad.data.GridDataSet;
import com.luciad.data.ImageDataSet;
import com.luciad.data.MultiBandDataSet;
import com.luciad.data.TableDataSet;
import com.luciad.data.Band;
import com.luciad.data.UnitBand;
import com.luciad.model.ILcdModel;
import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.service.LcdService;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.ModelMeasureProvider;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.StyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.Enumeration;

/**
 * Creates measure providers for raster layers in Lightspeed views whose models contain grid, table, image or
 * multi-band data sets with at least one unit band.
 */
@LcdService(
    service = ILcdLayerMeasureProviderFactory.class,
    priority = 20000
)
public class TLspImageLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  /**
   * Returns null for any layer or view it cannot measure. Cheap type and style checks run first,
   * and the model is scanned under a lock only once they all pass.
   */
  @Override
  public MeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aAnimationTarget) {

    // We only support Lightspeed views
    if (!(aAnimationTarget instanceof ILspView)) {
      return null;
    }

    // Only models with a data descriptor are supported
    if (!(aLayer.getModel().getModelDescriptor() instanceof DataDescriptor)) {
      return null;
    }
    // The cast is guaranteed by the instanceof check above.
    ILspView view = (ILspView) aAnimationTarget;

    // We only support ILspInteractivePaintableLayer and CachedRasterLayer for Lightspeed, which both are StyledLayer
    if (!(aLayer instanceof CachedRasterLayer || aLayer instanceof ILspInteractivePaintableLayer)) {
      return null;
    }
    StyledLayer layer = (StyledLayer) aLayer;

    // The layer needs a styler for the raster style key
    if (layer.getStyler(RasterMeasureProvider.styleKey) == null) {
      return null;
    }

    // Background layers are not supported
    if (layer.getLayerType() == LayerType.BACKGROUND) {
      return null;
    }

    ILcdModel layerModel = aLayer.getModel();

    // Look for a supported data set with at least one unit band while the model is locked
    try (ModelLock lock = ModelLocks.lock(layerModel)) {
      Enumeration<?> modelElements = layerModel.elements();
      boolean foundMeasurableElement = false;
      // Stops at the first data set that has a unit band. An empty model, or one with only
      // unsupported elements, leaves the flag false and yields null.
      while (modelElements.hasMoreElements() && !foundMeasurableElement) {
        DataSet dataSet = DataSet.from(modelElements.nextElement());
        // Elements that do not convert to a data set are skipped, not treated as errors.
        if (dataSet == null) {
          continue;
        }

        if (!isSupportedDescriptor(dataSet)) {
          continue;
        }

        for (Band band : dataSet.getBandSet().getBands()) {
          if (band instanceof UnitBand) {
            foundMeasurableElement = true;
            break;
          }
        }
      }

      if (!foundMeasurableElement) {
        return null;
      }

      // The provider is built while the lock is still held. try-with-resources releases the lock
      // on every exit, including the early return above.
      RasterMeasureProvider aMeasureProvider = new RasterMeasureProvider((ILspLayer) aLayer, view);

      return new ModelMeasureProvider(aMeasureProvider, layerModel.getModelReference());
    }
  }

  /**
   * Subclasses of the four data set kinds also match.
   */
  static boolean isSupportedDescriptor(DataSet dataSet) {
    return dataSet instanceof GridDataSet ||
           dataSet instanceof TableDataSet ||
           dataSet instanceof ImageDataSet ||
           dataSet instanceof MultiBandDataSet;
  }
}
