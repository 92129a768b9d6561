package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representation of a coverage in the view
 */
public final class VisibilityCoverage implements ILcdBounded {

  private final TLcdDomainObjectContext coverageShape;
  /**
   * Kept in the order observers were added. The manager removes the coverage element once this
   * list becomes empty.
   */
  private final List<ShapeObserver> observers;
  private final ILspInteractivePaintableLayer layer;

  private ILcdVisibilityMatrixView matrixView = null;
  private ILcdShape shape;
  private TLcdCoverageAltitudeMode altitudeMode;

  VisibilityCoverage(TLcdDomainObjectContext aShapeView, ILspInteractivePaintableLayer aCoverageLayer, ILcdShape aShape, TLcdCoverageAltitudeMode altitudeMode) {
    observers = new ArrayList<>();
    coverageShape = aShapeView;
    layer = aCoverageLayer;
    shape = aShape;
    this.altitudeMode = altitudeMode;
  }

  /**
   * Retrieves associated observers for this coverage.
   *
   * @return The associated observers.
   */
  public List<ShapeObserver> getObservers() {
    // A read-only view, so later addObserver and removeObserver calls show through it.
    return Collections.unmodifiableList(observers);
  }

  /**
   * Retrieves the domain object context associated with this coverage.
   *
   * @return The associated domain object context.
   */
  public TLcdDomainObjectContext getCoverageShape() {
    return coverageShape;
  }

  /**
   * Retrieves the shape of this coverage.
   * @return The coverage shape.
   */
  public ILcdShape getShape() {
    return shape;
  }

  /**
   * Retrieves the altitude mode of this coverage ({@link TLcdCoverageAltitudeMode}).
   *
   * @return The coverage altitude mode
   */
  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return altitudeMode;
  }

  /**
   * Called by the manager while the results model is write-locked.
   */
  void updateShape(ILcdShape shape, TLcdCoverageAltitudeMode altitudeMode) {
    this.shape = shape;
    this.altitudeMode = altitudeMode;
  }

  void addObserver(ShapeObserver observer) {
    observers.add(observer);
  }

  void removeObserver(ShapeObserver observer) {
    observers.remove(observer);
  }

  /**
   * Gets the visibility matrix view
   * @return The visibility matrix view. May be <code>null</code> if no visibility information has been calculated yet.
   */
  public ILcdVisibilityMatrixView getMatrixView() {
    return matrixView;
  }

  @Override
  public ILcdBounds getBounds() {
    // The shape's bounds are converted from the source model's reference to geodetic. When there
    // are no bounds, or the projection fails, a new untransformed TLcdLonLatHeightBounds is returned.
    ILcdBounds bounds = shape.getBounds();
    TLcdLonLatHeightBounds outBounds = new TLcdLonLatHeightBounds();
    if (bounds != null) {
      ILcdModel model = getCoverageShape().getModel();
      TLcdGeoReference2GeoReference transfo = new TLcdGeoReference2GeoReference(
              (ILcdGeoReference) model.getModelReference(),
              new TLcdGeodeticReference()
      );
      try {
        transfo.sourceBounds2destinationSFCT(
                bounds, outBounds);
      } catch (TLcdNoBoundsException ignored) {
      }
    }
    return outBounds;
  }

  /**
   * Stays null until visibility results have been set.
   */
  void setMatrixView(ILcdVisibilityMatrixView view) {
    this.matrixView = view;
  }

  ILspInteractivePaintableLayer getLayer() {
    return layer;
  }
}
