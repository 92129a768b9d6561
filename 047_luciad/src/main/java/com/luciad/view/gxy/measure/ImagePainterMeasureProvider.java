/*
 * Measures an image layer at a point by walking the layer's objects with a MeasureCollector and
 * returning whatever measures it gathered. The view is wrapped in a DeltaGXYContext for the layer,
 * and a one-by-one ARGB image supplies the Graphics passed to the layer call.
 */
package com.luciad.view.gxy.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Interpolation2;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureSettings;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

class ImagePainterMeasureProvider extends MeasureProvider {

  final static Logger logger = LoggerFactory.getLogger(TLcdGXYImageLayerMeasureProviderFactory.class);
  /**
   * Shared empty result, returned by MeasureCollector when no band yields a value.
   */
  final static TLcdISO19103Measure[] NO_MEASURES = new TLcdISO19103Measure[0];

  final EditableLabelsLayer imageLayer;
  final ILcdGXYContext viewAdapter;
  private final Graphics scratchGraphics;

  public ImagePainterMeasureProvider(EditableLabelsLayer aImageLayer, ILcdGXYView aView) {
    imageLayer = aImageLayer;
    viewAdapter = new DeltaGXYContext(aView, aImageLayer);

    BufferedImage scratchBuffer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    scratchGraphics = scratchBuffer.createGraphics();
  }

  @Override
  public TLcdISO19103Measure[] measure(ILcdPoint aGeometry,
                                       ILcdModelReference aGeometryReference,
                                       MeasureSettings aMeasureSettings) {
    // Linear interpolation is requested only when the settings ask for LINEAR; every other
    // interpolation type passes false.
    MeasureCollector collector = new MeasureCollector(this, aGeometry, aMeasureSettings.getInterpolationType() == Interpolation2.LINEAR);
    // The collector is applied to the layer's objects here, and its measures are read only after
    // this call returns.
    imageLayer.applyOnInteract(collector, scratchGraphics, 5, viewAdapter.getGXYView());
    return collector.getMeasures();
  }
}
