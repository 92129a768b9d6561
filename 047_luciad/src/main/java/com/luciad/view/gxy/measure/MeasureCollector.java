/*
 * Samples measured image bands at one point for each layer object it is applied to, accumulating
 * values across calls. For each candidate it picks a level of detail from the layer's raster
 * painter, resolves the candidate to a MosaicImage, and samples every band whose semantics are
 * measured.
 */
package com.luciad.view.gxy.measure;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageStack;
import com.luciad.band.MeasuredSemantics;
import com.luciad.band.MosaicImage;
import com.luciad.internal.imaging.image.ImageSource;
import com.luciad.internal.imaging.sampling.ModelSampler;
import com.luciad.internal.view.gxy.painter.ImagePainterSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.gxy.editor.RasterGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.List;

class MeasureCollector implements ILcdFunction {
  private final List<TLcdISO19103Measure> measures;
  private final ILcdPoint geometry;
  private final boolean linearInterpolation;
  final ImagePainterMeasureProvider owner;

  public MeasureCollector(ImagePainterMeasureProvider aOwner,
                          ILcdPoint aGeometry,
                          boolean aLinearInterpolation) {
    owner = aOwner;
    measures = new ArrayList<TLcdISO19103Measure>();
    geometry = aGeometry;
    linearInterpolation = aLinearInterpolation;
  }

  @Override
  public boolean applyOn(Object aCandidate) throws IllegalArgumentException {
    ILcdGXYPainter painter = owner.imageLayer.getGXYPainter(aCandidate);
    // -1 means no level is known; resolveImage then uses the last frame or level.
    int levelOfDetail = -1;
    // A level is read only for raster painters drawing an image object; a non-image candidate
    // still reaches resolveImage, which throws.
    if (painter instanceof RasterGXYPainter && ImageBase.cast(aCandidate) != null) {
      RasterGXYPainter rasterPainter = (RasterGXYPainter) painter;
      levelOfDetail = ImagePainterSupport.getAccessor().getLevelOfDetail(rasterPainter, owner.viewAdapter);
    }

    MosaicImage mosaic = resolveImage(aCandidate, levelOfDetail);
    ModelSampler sampler = new ModelSampler(mosaic, ImagePainterMeasureProvider.logger);

    List<BandSemantics> semantics = mosaic.getMosaicDescriptor().getBandSemantics();
    // The loop index is the band index passed to the sampler, so semantics order must match band
    // order.
    for (int i = 0; i < semantics.size(); i++) {
      BandSemantics bs = semantics.get(i);
      if (bs instanceof MeasuredSemantics) {
        MeasuredSemantics ms = (MeasuredSemantics) bs;
        double value = sampler.sample(geometry, i, null, linearInterpolation);
        Number noDataValue = ms.noDataValue();
        // A sample is kept unless it is NaN or equals the band's no-data value; for example, with
        // no-data -9999 a sample of -9999 is dropped while 12.5 becomes a measure in the band's
        // unit.
        if (!Double.isNaN(value) && (noDataValue == null || value != noDataValue.doubleValue())) {
          measures.add(new TLcdISO19103Measure(value, ms.unitOfMeasure()));
        }
      }
    }

    return true;
  }

  private MosaicImage resolveImage(Object aCandidate, int aLevelOfDetail) {
    final ImageBase image = ImageBase.cast(aCandidate);

    if (image instanceof BasicImage) {
      return new ImageSource((BasicImage) image);
    } else if (image instanceof MosaicImage) {
      return (MosaicImage) image;
    } else if (image instanceof ImageStack) {
      ImageStack stack = (ImageStack) image;
      // For a stack with a count of 4 and level -1, frame 3 is used; otherwise the given level
      // indexes the frame directly.
      return new ImageSource(stack.getFrame(aLevelOfDetail == -1 ? stack.getStackDescriptor().getCount() - 1 : aLevelOfDetail));
    } else if (image instanceof ImagePyramid) {
      ImagePyramid pyramid = (ImagePyramid) image;
      return pyramid.getLevel2(aLevelOfDetail == -1 ? pyramid.getPyramidDescriptor().getCount() - 1 : aLevelOfDetail);
    } else {
      throw new IllegalArgumentException("Unknown image: " + aCandidate);
    }
  }

  public TLcdISO19103Measure[] getMeasures() {
    // An empty list yields the shared NO_MEASURES array instead of a new one.
    return measures.isEmpty() ? ImagePainterMeasureProvider.NO_MEASURES : measures.toArray(new TLcdISO19103Measure[measures.size()]);
  }
}
