package com.luciad.view.gxy.measure;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.internal.imaging.value.MosaicValueSampler;
import com.luciad.internal.view.gxy.painter.TLinGXYImagePainterAccessor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdFunction;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Measure provider that allows obtaining, as a measure, the values at a given point
 * for the different bands of an image, supporting different measurement units per
 * band.
 * <p/>
 * The level used for sampling the bands of a multilevel image is the level used by
 * the image painter of the layer. If no level is known, the last level of the image
 * is used.
 */
class ImageBandMeasureProvider extends ALcdMeasureProvider {

  private static final TLcdISO19103Measure[] NO_MEASURES = new TLcdISO19103Measure[0];

  private final ILcdGXYEditableLabelsLayer layer;
  private final ILcdGXYContext context;
  private final Graphics graphics;

  public ImageBandMeasureProvider(ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aView) {
    layer = aLayer; 
    context = new TLcdGXYContext(aView, aLayer);
    // A 1x1 off-screen graphics only exists to satisfy applyOnInteract; nothing is drawn for
    // display.
    graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    // Only LINEAR interpolation enables interpolation; every other type samples without it.
    MeasureCollector function = new MeasureCollector(aPoint, aParameters.getInterpolationType() == ELcdInterpolationType.LINEAR);
    // Collect the band measures of the layer's objects that interact in the view
    layer.applyOnInteract(function, graphics, 5, context.getGXYView());

    return function.getMeasures();
  }
  
  private class MeasureCollector implements ILcdFunction {
    private final List<TLcdISO19103Measure> measures = new ArrayList<TLcdISO19103Measure>();
    private final ILcdPoint fPoint;
    private final boolean interpolate;

    public MeasureCollector(ILcdPoint aPoint, boolean aInterpolate) {
      this.fPoint = aPoint;
      interpolate = aInterpolate;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      //Determine the level to measure at:
      ILcdGXYPainter painter = layer.getGXYPainter(aObject);
      // -1 means no level is known; toImageMosaic then picks the last level, for example level 3
      // of a 4-level image.
      int level = -1; // by default, use the last level of multilevel images
      // The painter's level is only asked for objects that really are images painted by the image
      // painter.
      if (painter instanceof TLcdGXYImagePainter && ALcdImage.fromDomainObject(aObject) != null) {
        TLcdGXYImagePainter imagePainter = (TLcdGXYImagePainter) painter;
        level = TLinGXYImagePainterAccessor.getAccessor().getLevel(imagePainter, context);
      }
      
      ALcdImageMosaic imageMosaic = toImageMosaic(aObject, level);
      MosaicValueSampler valueProvider = new MosaicValueSampler(imageMosaic);
      List<ALcdBandSemantics> semanticsList = imageMosaic.getConfiguration().getSemantics();
      for (int bandIndex=0; bandIndex<semanticsList.size(); bandIndex++) {
        ALcdBandSemantics semantics = semanticsList.get(bandIndex);
        if (semantics instanceof ALcdBandMeasurementSemantics) {
          double value = valueProvider.getValue(fPoint, bandIndex, null, interpolate);
          // NaN marks a point outside the image or without data, and such bands yield no measure.
          if (!Double.isNaN(value)) {
            ALcdBandMeasurementSemantics measurementSemantics = (ALcdBandMeasurementSemantics) semantics;
            measures.add(new TLcdISO19103Measure(value, measurementSemantics.getUnitOfMeasure()));
          }
        }
      }
      // Returning true keeps applyOnInteract visiting the other interacting objects, so measures
      // of overlapping images are all gathered.
      return true;
    }

    private ALcdImageMosaic toImageMosaic(Object aObject, int aLevel) {
      ALcdImage image = ALcdImage.fromDomainObject(aObject);
      if (image instanceof ALcdBasicImage) {
        // Convert to a 'mosaic' to allow accessing all information via the ALcdImageMosaic interface.
        return new TLinSingleImageMosaic((ALcdBasicImage) image);
      } else if (image instanceof ALcdImageMosaic) {
        return (ALcdImageMosaic) image;
      } else if (image instanceof ALcdMultilevelImage) {
        ALcdMultilevelImage mli = (ALcdMultilevelImage) image;
        // Wrap the selected level in a 'mosaic'.
        return new TLinSingleImageMosaic(mli.getLevel(aLevel == -1? mli.getConfiguration().getNumberOfLevels() -1:aLevel));
      } else if (image instanceof ALcdMultilevelImageMosaic) {
        ALcdMultilevelImageMosaic mlim = (ALcdMultilevelImageMosaic) image;
        return mlim.getLevel(aLevel == -1? mlim.getConfiguration().getNumberOfLevels() -1:aLevel);
      }
      // Reached for objects isSupportedImage would reject; the factory only creates this provider
      // when a supported image is present.
      throw new IllegalArgumentException("Unknown image: " + aObject);
    }

    
    public TLcdISO19103Measure[] getMeasures() {
      // The shared empty array avoids allocating one per query with no results.
      return measures.isEmpty()? NO_MEASURES :measures.toArray(new TLcdISO19103Measure[measures.size()]);
    }
  }
}
