package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Class that identifies an object as an observer, storing its observation point and altitude mode,
 * and provides methods to retrieve which shapes are being observed.
 */
public final class ShapeObserver implements ILcdBounded {

  /**
   * The context this observer is placed on. Its position is derived from that object, not stored
   * as a separate element.
   */
  private final TLcdDomainObjectContext observedShape;
  private final ShapeVisibilityManager manager;
  private final ILspInteractivePaintableLayer layer;
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> altitudeFunction;
  private TLcdCoverageAltitudeMode altitudeMode;

  /**
   * Observation point shape.
   */
  private ILcdPoint point;

  ShapeObserver(
          TLcdDomainObjectContext aShape,
          ShapeVisibilityManager manager,
          ILspInteractivePaintableLayer observersLayer,
          ILcdPoint observedPoint,
          TLcdCoverageAltitudeMode altitudeMode,
          Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> altitudeFunction
  ) {
    observedShape = aShape;
    this.manager = manager;
    this.layer = observersLayer;
    this.altitudeFunction = altitudeFunction;
    point = observedPoint;
    this.altitudeMode = altitudeMode;
  }

  /**
   * Retrieves the domain object context associated with this observer.
   * @return The associated domain object context.
   */
  public TLcdDomainObjectContext getObservedShape() {
    return this.observedShape;
  }

  /**
   * Retrieves the observation point.
   *
   * @return The observation point
   */
  public ILcdPoint getPoint() {
    return point;
  }

  /**
   * Retrieves the altitude mode of this observer.
   *
   * @return The observer altitude mode
   */
  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return altitudeMode;
  }

  void updatePoint(ILcdPoint point, TLcdCoverageAltitudeMode altitudeMode) {
    this.point = point;
    this.altitudeMode = altitudeMode;
  }

  /**
   * Gets all domain object contexts observed by this observer.
   * @return A list of domain object contexts.
   */
  public List<TLcdDomainObjectContext> getObservedShapes() {
    // A copy, so callers neither see later changes nor alter the manager's list.
    return Collections.unmodifiableList(new ArrayList<>(manager.getObservedShapes(this)));
  }

  /**
   * Checks whether the given domain object context can be observed by this observer.
   */
  public boolean canObserve(TLcdDomainObjectContext testedObject) {
    // The cheap checks come first. The altitude function runs last because it takes a read lock on
    // the tested model.
    if (testedObject == null) {
      return false;
    }

    // Views are compared by identity; objects in another view are never observable.
    if (testedObject.getView() != observedShape.getView()) {
      return false;
    }

    // An observer cannot observe the shape it is placed on.
    if (testedObject.equals(observedShape)) {
      return false;
    }

    ILcdModel model = testedObject.getModel();
    ILcdLayer layer = testedObject.getLayer();
    if (model == null || layer == null) {
      return false;
    }


    // Observers and coverages themselves cannot be observed.
    if (ShapeVisibilityModels.isShapeVisibilityModel(model)) {
      return false;
    }

    // Rejects shapes already observed, which keeps duplicates out of the manager's lists.
    if (getObservedShapes().contains(testedObject)) {
      return false;
    }

    return altitudeFunction.apply(testedObject) != null;
  }

  /**
   * Add a VisibilityCoverage object for the given domain object context in this observer.
   * @param aShapeView The domain object context of which the visibility will be calculated from this observer.
   * @return The VisibilityCoverage object for the given domain object context.
   */
  public VisibilityCoverage observe(TLcdDomainObjectContext aShapeView) throws IllegalArgumentException {
    // Throws rather than returning null when canObserve is false.
    if (!canObserve(aShapeView)) {
      throw new IllegalArgumentException("Cannot observe the specified domain object. Call canObserve before calling this method.");
    }
    return manager.observe(this, aShapeView);
  }

  /**
   * Stop observing a given domain object context in this observer.
   * @param aShapeView The contained domain object context which will not be observed by this observer anymore.
   */
  public void stopObserving(TLcdDomainObjectContext aShapeView) {
    // Delegates to the manager. The coverage element is removed there once no observer is left.
    manager.unobserve(this, aShapeView);
  }

  ILspInteractivePaintableLayer getLayer() {
    return layer;
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds come from the observed domain object, not from the observation point.
    ILcdBounds shape = ALcdBounds.fromDomainObject(
            getObservedShape().getDomainObject()
    );
    TLcdLonLatHeightBounds outBounds = new TLcdLonLatHeightBounds();
    if (shape != null) {
      ILcdModel model = getObservedShape().getModel();
      TLcdGeoReference2GeoReference transfo = new TLcdGeoReference2GeoReference(
              (ILcdGeoReference) model.getModelReference(),
              new TLcdGeodeticReference()
      );
      try {
        transfo.sourceBounds2destinationSFCT(
                shape, outBounds);
      } catch (TLcdNoBoundsException ignored) {
      }
    }
    return outBounds;
  }
}
