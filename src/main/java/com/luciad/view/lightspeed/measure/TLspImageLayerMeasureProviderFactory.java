package com.luciad.view.lightspeed.measure;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.TLcdTransformedMeasureProvider;
import com.luciad.util.service.LcdService;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.util.Enumeration;
import java.util.List;

/**
 * Factory class to create measure providers for image layers in Lightspeed views.
 * The created measure providers work together with {@link com.luciad.view.lightspeed.layer.raster.TLspRasterLayer}
 * and {@link com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer} instances.
 *
 * <p>The measure pipeline works as follows:</p>
 * <ol>
 *   <li>The measure provider queries the layer for touch information ({@link com.luciad.view.lightspeed.layer.ALspTouchInfo}).</li>
 *   <li>The touch information contains data in the form of a {@link java.awt.image.Raster}.</li>
 *   <li>The data in the {@link java.awt.image.Raster} is converted to measures for every band with measurement semantics.</li>
 * </ol>
 */
@LcdService(service = ILcdLayerMeasureProviderFactory.class, priority = 20000)
public class TLspImageLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  /**
   * Returns null whenever this factory does not apply, so other factories can be tried; it never
   * throws for an unsupported layer or view type.
   */
  @Override
  public ALcdMeasureProvider createMeasureProvider(final ILcdLayer aLayer, ILcdView aView) {
    // The supported measure providers all are intended for Lightspeed views only.
    if (!(aView instanceof ILspView)) {
      return null;
    }

    // The supported measure providers are based on geo referenced images.
    if (!(aLayer.getModel().getModelDescriptor() instanceof ILcdImageModelDescriptor)) {
      return null;
    }

    // Finally, it all depends on the kind of layer used.
    ILspView view = (ILspView) aView;
    if (aLayer instanceof TLspRasterLayer ||
        aLayer instanceof ILspInteractivePaintableLayer) {

      // Both accepted layer types are cast to ILspStyledLayer here, so a layer that passes the
      // check above but is not styled would fail with a ClassCastException.
      ILspStyledLayer styledLayer = (ILspStyledLayer) aLayer;

      // The current configuration of the measure provider relies on the re-use of an existing styler to paint the raster data.
      if (styledLayer.getStyler(RasterLayerMeasureProvider.paintState) == null) {
        return null;
      }

      // The provided measure providers are not for models in the background layer.
      if (styledLayer.getLayerType() == ILspLayer.LayerType.BACKGROUND) {
        return null;
      }

      // Every early return below still yields null; a provider is only built once a supported
      // image with a measurement band turns up.
      ILcdModel model = aLayer.getModel();

      // At least one of the supported images in the model must have a band that supports measurements.
      // The model is scanned to determine whether this is the case.
      Enumeration elements = model.elements();
      // The scan stops at the first qualifying element, so the cost depends on how early one
      // appears; an empty model gives null.
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        // Elements that do not resolve to an image come back as null and are skipped rather than
        // rejected.
        ALcdImage image = ALcdImage.fromDomainObject(element);
        if (image != null && isImageSupported(image)) {
          // Looks like the image is supported:
          // We do not yet know if at least one band supports measurements:
          List<ALcdBandSemantics> semanticsList = image.getConfiguration().getSemantics();
          for (ALcdBandSemantics semantics : semanticsList) {
            if (semantics instanceof ALcdBandMeasurementSemantics) {
              // The provider is bound to this layer and view, so it must be created again if
              // either one changes.
              RasterLayerMeasureProvider measureProvider = new RasterLayerMeasureProvider((ILspLayer) aLayer, view);

              // Ensure the measure provider can work with data expressed in other coordinate references than the model reference.
              return new TLcdTransformedMeasureProvider(measureProvider, model.getModelReference());
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Only these four image kinds qualify; any other ALcdImage subtype is ignored during the scan
   * even if its bands carry measurement semantics.
   */
  static boolean isImageSupported(ALcdImage aImage) {
    return aImage instanceof ALcdBasicImage || aImage instanceof ALcdImageMosaic ||
           aImage instanceof ALcdMultilevelImage || aImage instanceof ALcdMultilevelImageMosaic;
  }

}
