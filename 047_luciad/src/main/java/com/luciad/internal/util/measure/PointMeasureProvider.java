package com.luciad.internal.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureSettings;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ViewProjector;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A utility base {@link com.luciad.util.measure.MeasureProvider} implementation that finds paintable objects within a view that go beneath the
 * specified point.
 */
public abstract class PointMeasureProvider extends MeasureProvider {

  /**
   * Returned whenever there is nothing to report; it has zero length, so all callers can share it.
   */
  private static final TLcdISO19103Measure[] EMPTY = new TLcdISO19103Measure[0];

  private final DeltaGXYContext layerContext;
  private final int radius;

  /**
   * shape, point and results are reused by every measure() call, so calls on one instance must not
   * overlap.
   */
  private ILcd3DEditablePoint shape = new Point3D();
  private Point point = new Point();
  private List<TLcdISO19103Measure> results = new ArrayList<TLcdISO19103Measure>();

  /**
   * Creates new instance of {@link PointMeasureProvider}
   *
   * @param aView  {@link GXYView} instance used for transformation.
   * @param aLayer {@link GXYLayer} to get objects from.
   * @param radius distance in view coordinates to get searched objects from.
   */
  public PointMeasureProvider(ILcdGXYView aView, ILcdGXYLayer aLayer, int radius) {
    this.radius = radius;
    layerContext = new DeltaGXYContext(aView, aLayer);
  }

  /**
   * Returns an array of {@link TLcdISO19103Measure measures}
   *
   * @param srcPoint the point for which to return a measure
   * @param pRef     the reference of the given source point
   * @param settings The measure settings
   * @return {@link TLcdISO19103Measure} array.
   */
  @Override
  public TLcdISO19103Measure[] measure(ILcdPoint srcPoint, ILcdModelReference pRef, MeasureSettings settings) {
    // Without a transformation or projector, no measures are returned and no exception is thrown.
    ILcdModelXYWorldTransformation transformation = layerContext.getTransformation();
    ViewProjector projector = layerContext.getLabelStyle();
    if (transformation == null || projector == null) {
      return EMPTY;
    }

    // The list is reused across calls, so entries from the previous call are dropped here.
    results.clear();

    ILcdModelReference modelReference = layerContext.getGXYLayer().getModel().getModelReference();
    // The point is never converted: a reference other than the model's throws.
    if (!modelReference.equals(pRef)) {
      throw new RuntimeException("Point has a different reference than the model reference: " + pRef);
    }

    try {
      // Model point to world point to view pixel; the hit test runs at that pixel. A conversion
      // failure returns EMPTY and discards any measures already added.
      transformation.modelPoint2worldSFCT(srcPoint, shape);
      projector.projectPoint(shape, point);
      for (Object sdo : findObjectsAt(point)) {
        addMeasure(srcPoint, sdo, results);
      }
    } catch (TLcdOutOfBoundsException e) {
      return EMPTY;
    }

    if (results.isEmpty()) {
      return EMPTY;
    }
    // Copies the entries into a new array, so the caller never holds the reused list.
    return results.toArray(new TLcdISO19103Measure[results.size()]);
  }

  /**
   * Appends zero or more measures for one touched object to the shared results list.
   */
  public abstract void addMeasure(ILcdPoint worldPoint, Object obj, List<TLcdISO19103Measure> results);

  private List<Object> findObjectsAt(Point p) {
    ILcdGXYLayer gxyLayer = layerContext.getGXYLayer();
    // A square of side 2 * radius centred on p; p = (100, 50) with radius 5 covers x 95..105 and y
    // 45..55.
    Rectangle area = new Rectangle(p.x - radius, p.y - radius, radius * 2, radius * 2);
    TouchCollector c = new TouchCollector(gxyLayer, layerContext);
    // The painters' touch test reads this location and sensitivity from the context, so it must be
    // set before applyOnInteract.
    layerContext.setFirstLocationX((int) p.getX());
    layerContext.setFirstLocationY((int) p.getY());
    layerContext.setSensitivity(radius);
    gxyLayer.applyOnInteract(c, area, true, layerContext.getGXYView());
    return c.getHits();
  }

}
