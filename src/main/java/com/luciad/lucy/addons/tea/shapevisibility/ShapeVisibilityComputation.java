/*
 * Computes whether a shape can be seen from a set of observer points and returns the result as an
 * optional visibility matrix view. computeVisibility copies the coverage's observers under a read
 * lock on the target model. It converts each observer's height to a height above the ellipsoid and
 * collects one point altitude view per observer in a single coverage matrix view. It then builds
 * an altitude view for the observed shape, picking a path, point or area view by the shape's type,
 * and combines both views with the propagation function. Each model is read-locked only while its
 * shapes are read, and cancellation, an empty observer list or a bounds failure yields an empty
 * result.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.tea.CancelCheck;
import com.luciad.internal.lucy.addons.tea.coverage.CoverageMatrixView;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdFixedHeightAltitudeProvider;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * This {@link Function} calculates shape-to-shape visibility.
 *
 */
class ShapeVisibilityComputation implements Function<CancelCheck, Optional<ILcdVisibilityMatrixView>> {

  /**
   * Supplies the target and observer heights and builds the propagation function used in the final
   * visibility step.
   */
  private final PropagationFunctionFactory visibilityContext;
  private final TLcdAltitudeMatrixViewFactory altitudeMatrixViewFactory;
  private final VisibilityCoverage coverage;
  /**
   * Its model reference is the reference for every altitude view built here, and its lock guards
   * the coverage's observer list.
   */
  private final ILcdModel targetModel;
  private final TLcdAltitudeDescriptor altitudeDescriptor;
  /**
   * Used both to add terrain height for ABOVE_GROUND_LEVEL observers and, cast to
   * ALcdTerrainElevationProvider, to build the propagation function, so it must be of that type
   * when the last step runs.
   */
  private final ILcdAltitudeProvider altitudeProvider;
  private final TLcdVisibilityMatrixViewFactory visibilityMatrixViewFactory;
  private final TLcdVisibilityDescriptor visibilityDescriptor;

  ShapeVisibilityComputation(PropagationFunctionFactory aVisibilityContext,
                             TLcdAltitudeMatrixViewFactory aAltitudeMatrixViewFactory,
                             VisibilityCoverage aCoverage,
                             ILcdModel aTargetModel,
                             TLcdAltitudeDescriptor aAltitudeDescriptor,
                             ILcdAltitudeProvider aAltitudeProvider,
                             TLcdVisibilityMatrixViewFactory aVisibilityMatrixViewFactory,
                             TLcdVisibilityDescriptor aVisibilityDescriptor) {
    visibilityContext = aVisibilityContext;
    altitudeMatrixViewFactory = aAltitudeMatrixViewFactory;
    coverage = aCoverage;
    altitudeDescriptor = aAltitudeDescriptor;
    targetModel = aTargetModel;
    altitudeProvider = aAltitudeProvider;
    visibilityMatrixViewFactory = aVisibilityMatrixViewFactory;
    visibilityDescriptor = aVisibilityDescriptor;
  }

  /**
   * Calculates a visibility matrix view between the object being observed and the
   * location of the observers. If no altitude matrix view could be created, or the
   * calculation was cancelled, an empty optional is returned.
   *
   * @param aCheck calculation termination check.
   *
   * @return The visibility matrix view between observers and the object.
   */
  public Optional<ILcdVisibilityMatrixView> computeVisibility(CancelCheck aCheck) {
    // The observers are copied while the target model is read-locked, so the loop below can run
    // without holding that lock.
    List<ShapeObserver> observers;
    try (Lock lock = TLcdLockUtil.readLock(targetModel)) {
      observers = new ArrayList<>(coverage.getObservers());
    }
    // With no observers there is nothing to see from, so the result is empty without building any
    // views.
    if (observers.isEmpty()) {
      return Optional.empty();
    }
    // Every observer view added below is in ABOVE_ELLIPSOID mode, so each observer's height has to
    // be converted to an ellipsoid height before it is added.
    CoverageMatrixView coverageMatrixView = new CoverageMatrixView(altitudeDescriptor, TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID, (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference());
    for (ShapeObserver observerContext : observers) {
      // Cancellation is checked once per observer, so a long observer list can be abandoned
      // partway through.
      if (aCheck.isCalculationCancelled()) {
        return Optional.empty();
      }

      // The observer's own model is read-locked while its point, altitude mode and reference are
      // read.
      try (Lock lock = TLcdLockUtil.readLock(observerContext.getObservedShape().getModel())) {
        //Determine the observer's altitude above ellipsoid based on the current altitude mode.
        ILcdPoint ellipsoidPoint = observerContext.getPoint();
        TLcdCoverageAltitudeMode altitudeMode = observerContext.getAltitudeMode();
        // The point's Z is the base height that the altitude mode adjusts; for example,
        // ABOVE_GROUND_LEVEL with Z 10 over terrain at 250 gives 260 above the ellipsoid.
        double altitudeAboveEllipsoid = ellipsoidPoint.getZ();
        if (altitudeMode == TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL) {
          altitudeAboveEllipsoid += altitudeProvider.retrieveAltitudeAt(ellipsoidPoint, (com.luciad.reference.ILcdGeoReference) observerContext.getObservedShape().getModel().getModelReference());
        } else if (altitudeMode == TLcdCoverageAltitudeMode.ABOVE_GEOID) {
          // The geoid offset is added only when the reference is a geo reference whose datum has
          // non-zero heights. Otherwise z is used unchanged and the warning is logged again for each
          // such observer.
          boolean geoidDataFound = false;
          ILcdModelReference observerReference = observerContext.getObservedShape().getModel().getModelReference();
          if (observerReference instanceof com.luciad.reference.ILcdGeoReference) {
            com.luciad.geodesy.ILcdGeodeticDatum geodeticDatum = ((com.luciad.reference.ILcdGeoReference) observerReference).getGeodeticDatum();
            if (geodeticDatum.hasNonZeroHeights()) {
              // getHeight takes latitude then longitude, hence Y before X; for example, Z 50 with
              // a geoid height of 30 at that spot gives 80.
              altitudeAboveEllipsoid += geodeticDatum.getHeight(ellipsoidPoint.getY(), ellipsoidPoint.getX());
              geoidDataFound = true;
            }
          }

          if (!geoidDataFound) {
            TLcyShapeVisibilityAddOn.LOGGER.warn("Shape to shape visibility: the altitude mode is ABOVE_GEOID, but the " +
                        "reference does not contain any geoid information. Results will be " +
                        "identical to ABOVE_ELLIPSOID. To prevent this warning, use a geodetic " +
                        "datum with geoid information, or perform the calculations using " +
                        "ABOVE_ELLIPSOID instead.");
          }
        } else if (altitudeMode != TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID) {
          // Any other mode stops the whole computation with this exception instead of returning an
          // empty result.
          throw new UnsupportedOperationException("Only ABOVE_GEOID, ABOVE_GROUND_LEVEL and ABOVE_ELLIPSOID " +
                                                  "are supported as altitude mode. Got " + altitudeMode);
        }

        ILcdAltitudeMatrixView singleObserverView = null;
        try {
          // The observer is modelled as a single point at the converted height, expressed in the
          // target model's reference.
          singleObserverView = altitudeMatrixViewFactory
              .createPointAltitudeMatrixView(ellipsoidPoint,
                                             (com.luciad.reference.ILcdGeoReference) observerContext.getObservedShape().getModel().getModelReference(),
                                             altitudeAboveEllipsoid,
                                             TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID,
                                             altitudeDescriptor,
                                             (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference());
        } catch (TLcdOutOfBoundsException e) {
          //The view stays null, which leads to an empty result below.
        }
        if (singleObserverView != null) {
          coverageMatrixView.addView(singleObserverView);
        } else {
          // One observer whose point falls outside the factory's bounds makes the whole result
          // empty, even if the other observers succeeded.
          return Optional.empty();
        }
      }
    }

    // This is checked again before the observed shape's view is built, because the observer loop
    // may have taken a long time.
    if (aCheck.isCalculationCancelled()) {
      return Optional.empty();
    }
    ILcdAltitudeMatrixView analyzedObjectView = null;
    // The coverage shape's model is read-locked while the shape, its reference and its altitude
    // mode are read and converted.
    try (Lock lock = TLcdLockUtil.readLock(coverage.getCoverageShape().getModel())) {
      ILcdShape shape = coverage.getShape();
      com.luciad.reference.ILcdGeoReference reference = (com.luciad.reference.ILcdGeoReference) coverage.getCoverageShape().getModel().getModelReference();
      TLcdCoverageAltitudeMode altitudeMode = coverage.getAltitudeMode();

      try {
        // An extruded shape whose base is an open point list, meaning not a polygon, is treated as
        // a path at the extrusion's minimum Z.
        if (shape instanceof ILcdExtrudedShape &&
            (((ILcdExtrudedShape) shape).getBaseShape() instanceof ILcdPointList && !(((ILcdExtrudedShape) shape).getBaseShape() instanceof ILcdPolygon))) {
          ILcdAltitudeProvider constantHeightProvider = new TLcdFixedHeightAltitudeProvider(((ILcdExtrudedShape) shape).getMinimumZ(), altitudeMode);
          analyzedObjectView = altitudeMatrixViewFactory.createPathAltitudeMatrixView((ILcdPointList) ((ILcdExtrudedShape) shape).getBaseShape(),
                                                                                      reference, constantHeightProvider,
                                                                                      visibilityContext.getObserverHeight(coverage.getCoverageShape()), altitudeDescriptor,
                                                                                      (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference());
        } else if (shape instanceof ILcdPointList && !(shape instanceof ILcdPolygon)) {
          // A plain open point list becomes a path view that uses the coverage's altitude mode
          // directly.
          analyzedObjectView = altitudeMatrixViewFactory.createPathAltitudeMatrixView((ILcdPointList)shape, reference,
                                                                                      visibilityContext.getObserverHeight(coverage.getCoverageShape()),
                                                                                      altitudeMode, altitudeDescriptor,
                                                                                      (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference());
        } else if (shape instanceof ILcdPoint) {
          // A point is analyzed at its own Z.
          analyzedObjectView= altitudeMatrixViewFactory.createPointAltitudeMatrixView((ILcdPoint)shape, reference, ((ILcdPoint)shape).getZ(), altitudeMode, altitudeDescriptor, (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference());
        } else {
          // Only point lists get a per-position altitude; every other area uses the focus point's Z
          // everywhere.
          analyzedObjectView = altitudeMatrixViewFactory.createAreaAltitudeMatrixView(shape,
              reference,
              shape instanceof ILcdPointList ?
                  new ShapeAltitudeProvider((ILcdPointList)shape, reference, (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference(), altitudeMode) :
                  new TLcdFixedHeightAltitudeProvider(shape.getFocusPoint().getZ(), altitudeMode),
              visibilityContext.getObserverHeight(coverage.getCoverageShape()), altitudeDescriptor,
              (com.luciad.reference.ILcdGeoReference) targetModel.getModelReference());
        }
      } catch (TLcdOutOfBoundsException | TLcdNoBoundsException e){
        // A shape without bounds or outside the factory's bounds leaves no view, which makes the
        // result empty below.
        analyzedObjectView = null;
      }
    }
    if (analyzedObjectView == null) {
      return Optional.empty();
    }
    // This last cancellation check comes before the visibility matrix is computed.
    if (aCheck.isCalculationCancelled()) {
      return Optional.empty();
    }
    // The observers' combined view is the source and the analyzed shape's view the target, and
    // visibility is evaluated with the target height and a propagation function over the terrain
    // provider.
    return Optional.of(visibilityMatrixViewFactory.createVisibilityMatrixView(coverageMatrixView, analyzedObjectView,
                                                                              visibilityContext.getTargetHeight(),
                                                                              visibilityContext.createPropagationFunction((ALcdTerrainElevationProvider) altitudeProvider),
                                                                              visibilityDescriptor));
  }

  @Override
  public Optional<ILcdVisibilityMatrixView> apply(CancelCheck aCheck) {
    // Lets the computation be passed around as a Function that takes a cancel check.
    return computeVisibility(aCheck);
  }
}
