package com.luciad.internal.util.measure;

import com.luciad.util.ILcdFunction;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collector that finds touched objects within a view.
 */
class TouchCollector implements ILcdFunction {

  /**
   * A fixed pixel tolerance passed to every painter, independent of the radius that bounds the
   * search area.
   */
  private static final int TOUCH_TOLERANCE = 17;

  private List<Object> hits = new ArrayList<Object>();
  private ILcdGXYLayer layer;
  private DeltaGXYContext layerContext;

  /**
   * Creates new instance of {@link TouchCollector}
   *
   * @param layer        {@link GXYLayer} to get objects and their
   *                     {@link GXYPainter} from.
   * @param layerContext {@link DeltaGXYContext} instance used for the touch test.
   */
  public TouchCollector(ILcdGXYLayer layer, DeltaGXYContext layerContext) {
    this.layer = layer;
    this.layerContext = layerContext;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    if (isTouched(o)) {
      hits.add(o);
    }
    // Returning true keeps the traversal going, so every object in the area is tested.
    return true;
  }

  private boolean isTouched(Object o) {
    ILcdGXYPainter gxyPainter = layer.getGXYPainter(o);
    // Objects for which the layer has no painter are never counted as hits.
    if (gxyPainter != null) {
      return gxyPainter.isTouched(layerContext.getGXYView().getGraphics(), TOUCH_TOLERANCE, layerContext);
    }
    return false;
  }

  /**
   * Returns a {@link List} of objects found in a {@link GXYLayer}.
   *
   * @return the {@link List} instance.
   */
  public List getHits() {
    // Returns the live list rather than a copy; each search creates its own collector.
    return hits;
  }

}
