package com.luciad.view.gxy.measure;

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
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;
import java.util.List;

/**
 * Measure provider factory that can provide measure providers for layers
 * holding elements of the different image classes extending
 * {@link ALcdImage} and offering band measures.
 * 
 * The currently supported image classes are:
 * <ul>
 * <li>{@link ALcdBasicImage}</li>
 * <li>{@link ALcdImageMosaic}</li>
 * <li>{@link ALcdMultilevelImage}</li>
 * <li>{@link ALcdMultilevelImageMosaic}</li>
 * </ul>
 * 
 * For each image, the measure provider delivers the measure value at
 * the requested location for all bands with a semantics of type
 * {@link ALcdBandMeasurementSemantics}.
 * 
 * <p>
 * For multilevel image classes, the measure provider uses the level
 * reported by the layer's image painter. If no level is known, the last
 * level of the image is used.
 * </p>
 */
public class TLcdGXYImageLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdLayer aLayer,
                                                   ILcdView aView) {
    if (!(aView instanceof ILcdGXYView)) {
      return null;
    }

    // The layer must have a model; its descriptor decides whether the model holds images at all,
    // before any element is enumerated.
    if (!(aLayer.getModel().getModelDescriptor() instanceof ILcdImageModelDescriptor)) {
      return null;
    }

    ILcdGXYView view = (ILcdGXYView) aView;

    // The provider queries through applyOnInteract and per-object painters, which only an editable
    // labels layer offers; any other layer gets no provider.
    ILcdGXYEditableLabelsLayer layer = asEditableLabelsLayer(aLayer);
    if ( layer == null ) {
      return null;
    }

    ILcdModel model = aLayer.getModel();
    // One qualifying image is enough: the first element with a measurement band returns a provider
    // covering the whole layer, so the remaining elements are not inspected.
    for (Enumeration e = model.elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      ALcdImage image = ALcdImage.fromDomainObject(element);

      if ( image == null || !isSupportedImage(image)) { //this is not a supported image
        continue;
      }

      //Search for one band with an ALcdBandMeasurementSemantics:
      List<ALcdBandSemantics> semanticsList = image.getConfiguration().getSemantics();
      for (ALcdBandSemantics semantics : semanticsList) {
        if ( semantics instanceof  ALcdBandMeasurementSemantics ) {
          ALcdMeasureProvider measureProvider = new ImageBandMeasureProvider(layer, view);
          // The band provider answers in the model reference; the wrapper transforms query points
          // from other references into it.
          return new TLcdTransformedMeasureProvider(measureProvider, model.getModelReference());
        }
      }
    }

    // Reached when the model is empty or no supported image carries a measurement band.
    return null;
  }

  private static ILcdGXYEditableLabelsLayer asEditableLabelsLayer(ILcdLayer aLayer) {
    return aLayer instanceof ILcdGXYEditableLabelsLayer ? (ILcdGXYEditableLabelsLayer) aLayer : null;
  }

  /**
   * Must stay in step with the conversions in ImageBandMeasureProvider, which throws for any other
   * image class.
   */
  static boolean isSupportedImage(ALcdImage aImage) {
    return aImage instanceof ALcdBasicImage ||
        aImage instanceof ALcdImageMosaic ||
        aImage instanceof ALcdMultilevelImage ||
        aImage instanceof ALcdMultilevelImageMosaic;
  }
}
