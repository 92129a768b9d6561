/*
 * Reports the data values that the image objects in a GXY layer hold at a given point.
 * retrieveMeasuresAt hands a MeasureCollector to the layer's applyOnInteract, which calls applyOn
 * with the layer's objects. For each object, the collector turns its image into a mosaic at the
 * level the painter uses, samples each measurement band at the point, and appends the values with
 * their units to one list. getMeasures reads that list after applyOnInteract returns.
 */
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
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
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

class GXYImageMeasureProvider extends ALcdMeasureProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYImageLayerMeasureProviderFactory.class);
  /**
   * Shared empty array returned when no value was found, so an empty result allocates nothing.
   */
  private static final TLcdISO19103Measure[] EMPTY_MEASURES = new TLcdISO19103Measure[0];

  private final ILcdGXYEditableLabelsLayer layer;
  private final ILcdGXYContext context;
  /**
   * A 1x1 offscreen graphics, created once and reused for every query, only to satisfy
   * applyOnInteract's Graphics argument.
   */
  private final Graphics graphics;

  public GXYImageMeasureProvider(ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aView) {
    layer = aLayer;
    // Pairs the view with the layer so the image painter can be asked which level it uses.
    context = new TLcdGXYContext(aView, aLayer);
    graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    // Only LINEAR enables interpolation; every other interpolation type samples without it.
    MeasureCollector function = new MeasureCollector(aPoint, aParameters.getInterpolationType() == ELcdInterpolationType.LINEAR);
    // The collector is filled during this call, so getMeasures must be read only after it returns.
    layer.applyOnInteract(function, graphics, 5, context.getGXYView());
    return function.getMeasures();
  }

  private class MeasureCollector implements ILcdFunction {

    private final List<TLcdISO19103Measure> measures = new ArrayList<TLcdISO19103Measure>();
    private final ILcdPoint fPoint;
    private final boolean interpolate;

    public MeasureCollector(ILcdPoint aPoint, boolean aInterpolate) {
      fPoint = aPoint;
      interpolate = aInterpolate;
    }

    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdGXYPainter painter = layer.getGXYPainter(aObject);
      // -1 marks an unknown level; getImageMosaic then falls back to the last level index.
      int level = -1;
      if (painter instanceof TLcdGXYImagePainter) {
        // The painter is asked for a level only when the object actually carries an image.
        if (ALcdImage.fromDomainObject(aObject) != null) {
          TLcdGXYImagePainter imagePainter = (TLcdGXYImagePainter) painter;
          level = TLinGXYImagePainterAccessor.getAccessor().getLevel(imagePainter, context);
        }
      }

      ALcdImageMosaic imageMosaic = getImageMosaic(aObject, level);
      MosaicValueSampler valueProvider = new MosaicValueSampler(imageMosaic, sLogger, -Double.MAX_VALUE, Double.MAX_VALUE);

      List<ALcdBandSemantics> semantics = imageMosaic.getConfiguration().getSemantics();
      // The semantics index doubles as the band index passed to the sampler, so the two must stay
      // in the same order.
      for (int i = 0; i < semantics.size(); i++) {
        ALcdBandSemantics band = semantics.get(i);
        if (band instanceof ALcdBandMeasurementSemantics) {
          // delegate interpolation!
          double v = valueProvider.getValue(fPoint, i, null, interpolate);
          // NaN means no value at the point; such bands are skipped, so the result can hold fewer
          // measures than bands, with values from several objects appended in visit order.
          if (!Double.isNaN(v)) {
            ALcdBandMeasurementSemantics measure = (ALcdBandMeasurementSemantics) band;
            measures.add(new TLcdISO19103Measure(v, measure.getUnitOfMeasure()));
          }
        }
      }

      // Returning true lets applyOnInteract continue with the next object.
      return true;
    }

    /**
     * Normalises every supported image kind to a mosaic so one sampler handles them all; for
     * example, a multilevel image with 4 levels and level -1 yields getLevel(3).
     */
    private ALcdImageMosaic getImageMosaic(Object aObject, int aLevel) {
      ALcdImage image = ALcdImage.fromDomainObject(aObject);
      if (image instanceof ALcdBasicImage) {
        return new TLinSingleImageMosaic((ALcdBasicImage) image);
      } else if (image instanceof ALcdImageMosaic) {
        return (ALcdImageMosaic) image;
      } else if (image instanceof ALcdMultilevelImage) {
        ALcdMultilevelImage multiLevelImage = (ALcdMultilevelImage) image;
        return new TLinSingleImageMosaic(multiLevelImage.getLevel(aLevel == -1 ? multiLevelImage.getConfiguration().getNumberOfLevels() - 1 : aLevel));
      } else if (image instanceof ALcdMultilevelImageMosaic) {
        ALcdMultilevelImageMosaic multiLevelImage = (ALcdMultilevelImageMosaic) image;
        return multiLevelImage.getLevel(aLevel == -1 ? multiLevelImage.getConfiguration().getNumberOfLevels() - 1 : aLevel);
      } else {
        // This also covers objects with no image, since a null image matches no branch; the
        // exception is thrown out of applyOn.
        throw new IllegalArgumentException("Unknown image: " + aObject);
      }
    }

    public TLcdISO19103Measure[] getMeasures() {
      // Copies into an array sized to the list.
      return measures.isEmpty() ? EMPTY_MEASURES : measures.toArray(new TLcdISO19103Measure[measures.size()]);
    }
  }
}
