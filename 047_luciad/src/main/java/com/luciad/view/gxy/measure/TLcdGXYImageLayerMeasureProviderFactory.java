package com.luciad.view.gxy.measure;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageSource;
import com.luciad.band.ImageStack;
import com.luciad.band.MeasuredSemantics;
import com.luciad.band.MosaicImage;
import com.luciad.model.ILcdModel;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.measure.ConvertingMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.service.LcdService;
import com.luciad.view.ILcdLayer;
import com.luciad.view.View3;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;

/**
 * An implementation of {@link ILcdLayerMeasureProviderFactory} that creates a {@link MeasureProvider} for GXY image layers.
 *
 * @see GxyMeasureProvider
 */
@LcdService(service = ILcdLayerMeasureProviderFactory.class,
   priority = 20_000)
public class TLcdGXYImageLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  @Override
  public MeasureProvider createMeasureProvider(ILcdLayer aLayer,
                                               View3 aView) {

    // Only GXY views get a provider; for any other view this returns null.
    if (!(aView instanceof ILcdGXYView)) {
      return null;
    }

    // Layers whose model descriptor is not an ImageSource never get a provider.
    if (!(aLayer.getModel().getModelDescriptor() instanceof ImageSource)) {
      return null;
    }

    final ILcdGXYView gxyView = (ILcdGXYView) aView;

    EditableLabelsLayer imageLayer = toImageLayer(aLayer);
    if (imageLayer == null) {
      return null;
    }

    ILcdModel model = aLayer.getModel();
    // The model stays acquired while its elements are enumerated, and the Releasable is closed on
    // every exit, including the early return inside the loop.
    try (Releasable rm = ResourceTracker.acquire(model)) {
      for (Enumeration<?> itr = model.elements(); itr.hasMoreElements(); ) {
        ImageBase image = ImageBase.cast(itr.nextElement());
        if (image == null || !isSupportedImage(image)) {
          continue;
        }

        // The first supported image with at least one MeasuredSemantics band is enough to create
        // the provider, and later elements are not inspected. If no element qualifies, the result
        // is null.
        for (BandSemantics bs : image.getDescriptor().getBandSemantics()) {
          if (bs instanceof MeasuredSemantics) {
            ImagePainterMeasureProvider imageMp = new ImagePainterMeasureProvider(imageLayer, gxyView);
            return new ConvertingMeasureProvider(imageMp, model.getModelReference());
          }
        }
      }
    }

    return null;
  }

  private static EditableLabelsLayer toImageLayer(ILcdLayer aLayer) {
    if (aLayer instanceof EditableLabelsLayer) {
      return (EditableLabelsLayer) aLayer;
    }

    return null;
  }

  /**
   * These four image kinds must match the ones MeasureCollector.resolveImage handles. Any other
   * kind reaching it throws IllegalArgumentException.
   */
  static boolean isSupportedImage(ImageBase aImage) {
    return aImage instanceof BasicImage || aImage instanceof MosaicImage
        || aImage instanceof ImageStack || aImage instanceof ImagePyramid;
  }
}
