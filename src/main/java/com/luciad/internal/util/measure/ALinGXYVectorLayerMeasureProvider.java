package com.luciad.internal.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation for a measure provider, to measure some property at a specific point, on a vector layer within an <code>ILcdGXYView</code>.
 * The objects touched at the point in the view are passed on to the subclass, which retrieves the measures for them.
 */
public abstract class ALinGXYVectorLayerMeasureProvider extends ALcdMeasureProvider {

  /**
   * Shared empty result, returned whenever nothing is found, so no array is allocated then.
   */
  private static final TLcdISO19103Measure[] NO_MEASURES = new TLcdISO19103Measure[0];

  private final TLcdGXYContext context;
  private final int sensitivity;

  /**
   * Scratch points and the measure list are reused across calls, so calls on one instance must not
   * run concurrently.
   */
  private ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
  private Point viewPoint = new Point();
  private List<TLcdISO19103Measure>
      measures = new ArrayList<TLcdISO19103Measure>();

  /**
   * Creates a new measure provider.
   *
   * @param aView        The view in which the geometries and points are used.
   * @param aLayer       The layer holding the data.
   * @param aSensitivity The touch radius
   */
  public ALinGXYVectorLayerMeasureProvider(ILcdGXYView aView, ILcdGXYLayer aLayer, int aSensitivity) {
    sensitivity = aSensitivity;
    // set up a context used in the view
    context = new TLcdGXYContext(aView, aLayer);
  }

  /**
   * Will only provide for measures if the context has both a model-world and a view-world transformation.
   *
   * @param aPoint          A point, in the reference for this object.
   * @param aPointReference The reference for aPoint.
   * @param aParameters     an additional set of parameters used to tune the behavior of this method
   * @return The measures that could be retrieved for the given object, or NO_MEASURES if nothing was found.
   */
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    ILcdModelXYWorldTransformation m2w = context.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation v2w = context.getGXYViewXYWorldTransformation();
    // Without both transformations the point cannot be mapped into the view, so there are no
    // measures.
    if (m2w == null || v2w == null) {
      return NO_MEASURES;
    }

    // Drops the results of the previous call, since the list is reused.
    measures.clear();

    // first, we need to make sure the point is in the correct reference
    if (!context.getGXYLayer().getModel().getModelReference().equals(aPointReference)) {
      // The point's reference must equal the layer's model reference. Any other reference throws
      // instead of being transformed.
      throw new RuntimeException("Point has a different reference than the model reference: " + aPointReference);
    }
    // next, get the point in the view
    try {
      // Model to world, then world to view. Going out of bounds at either step yields no measures.
      m2w.modelPoint2worldSFCT(aPoint, worldPoint);
      v2w.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      // extract the objects in the view at the point.
      List objectsUnderPoint = findObjectsAt(viewPoint);
      // Now delegate measuring to subclass.
      for (Object obj : objectsUnderPoint) {
        // The subclass gets the original model point, not the view point.
        retrieveMeasuresAt(aPoint, obj, measures);
      }
    } catch (TLcdOutOfBoundsException exception) {
      // simply return empty array for exceptions
      return NO_MEASURES;
    }
    if (measures.isEmpty()) {
      return NO_MEASURES;
    } else {
      // Copied so the returned array does not depend on the reused list.
      return measures.toArray(new TLcdISO19103Measure[measures.size()]);
    }
  }

  /**
   * Retrieves all measures which can be obtained for the given object, at the point specified.
   *
   * @param aPoint          A point, in the reference for this object.
   * @param aObject         An object in this layer under the search point.
   * @param aMeasureHolder  The measures that could be retrieved for the given object. The implementation adds found measures to the given list.
   */
  public abstract void retrieveMeasuresAt(ILcdPoint aPoint, Object aObject, List<TLcdISO19103Measure> aMeasureHolder);


  /**
   * Finds the objects touched at a certain point in the view, for the measures to be extracted from.
   * It can return an empty list. Callers however should not try to modify the list.
   *
   * @param aViewPoint a view space point, at which the object are requested.
   * @return the List of all objects in this layer touched at the given point. It never returns null.
   */
  private List<Object> findObjectsAt(Point aViewPoint) {
    ILcdGXYLayer layer = context.getGXYLayer();
    // A square of side 2 * sensitivity centred on the point. For example, point (100, 50) with
    // sensitivity 3 covers x 97..103 and y 47..53.
    Rectangle bounds = new Rectangle(aViewPoint.x - sensitivity, aViewPoint.y - sensitivity, 2 * sensitivity, 2 * sensitivity);
    TouchedObjectCollector function = new TouchedObjectCollector(layer, context);
    // indicate the point to be searched for.
    context.setX((int) aViewPoint.getX());
    context.setY((int) aViewPoint.getY());
    context.setSensitivity(sensitivity);
    layer.applyOnInteract(
        function,
        bounds,
        true,
        context.getGXYView()
    );
    return function.getCollectedObjects();
  }


  private static class TouchedObjectCollector implements ILcdFunction {
    private List<Object> collectedObjects = new ArrayList<Object>();
    private ILcdGXYLayer layer;
    private TLcdGXYContext context;
    private static final int
        MODE = 17;

    public TouchedObjectCollector(ILcdGXYLayer aLayer, TLcdGXYContext aContext) {
      this.layer = aLayer;
      this.context = aContext;
    }

    /**
     * Collects the given object if it is touched.
     *
     * @param aObject the object to apply this function on.
     * @return always true.
     */
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      if (isObjectTouched(aObject)) {
        collectedObjects.add(aObject);
      }
      // Never asks applyOnInteract to stop, so every object in the bounds is checked.
      return true;
    }

    private boolean isObjectTouched(Object aObject) {
      ILcdGXYPainter painter = layer.getGXYPainter(aObject);
      if (painter != null) {
        return painter.isTouched(context.getGXYView().getGraphics(), MODE, context);
      }
      // Objects without a painter count as untouched.
      return false;
    }

    public List getCollectedObjects() {
      return collectedObjects;
    }
  }

}
