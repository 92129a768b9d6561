/*
 * Converts coordinates between two cartesian references by rescaling each axis on its own,
 * according to its unit of measure. Each constructor builds, for each axis, a pair of
 * DoubleUnaryOperator functions: a forward one from source to target units and an inverse one
 * back. The target units come either from a second reference or from defaults supplied by an
 * AxisUnitProvider. Point methods apply the three forward or inverse operators to x, y and z.
 * Bounds methods push the minimum and maximum corners through them and rebuild the box from the
 * differences, and the 2D variants run the 3D path on a 3D copy and keep only x and y.
 */
package com.luciad.internal.transform;

import com.luciad.internal.reference.AxisUnitProvider;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.KeyValuePair;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.function.DoubleUnaryOperator;

/**
 * Transformation between two different cartesian references.
 */
final class CartesianTransformation implements
                                    InverseSampleMapper,
                                    PointTransform {
  /**
   * Forward maps an x value in source units to target units, and inverse maps a target x value
   * back; both are set once in either constructor and used by every later call.
   */
  private final DoubleUnaryOperator forwardX;
  private final DoubleUnaryOperator inverseX;

  private final DoubleUnaryOperator forwardY;
  private final DoubleUnaryOperator inverseY;

  private final DoubleUnaryOperator forwardZ;
  private final DoubleUnaryOperator inverseZ;

  /**
   * Creates a new transformation between two cartesian references.
   *
   * @param aSourceModelReference source cartesian reference (with unit of measurement specified)
   * @param aDestinationModelReference destination cartesian reference
   */
  CartesianTransformation(TLcdCartesianReference aSourceModelReference,
                          TLcdCartesianReference aDestinationModelReference) {

    // Setup XYZ mappings
    KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> xMapping = createAxisMapping(
            aSourceModelReference.getXAxis(),
            aDestinationModelReference.getXAxis()
    );
    // The key of each pair is the forward operator and the value is the inverse one; the y and z
    // axes below follow the same convention.
    this.forwardX = xMapping.getKey();
    this.inverseX = xMapping.getValue();

    KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> yMapping = createAxisMapping(
            aSourceModelReference.getYAxis(),
            aDestinationModelReference.getYAxis()
    );
    this.forwardY = yMapping.getKey();
    this.inverseY = yMapping.getValue();

    KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> zMapping = createAxisMapping(
            aSourceModelReference.getZAxis(),
            aDestinationModelReference.getZAxis()
    );
    this.forwardZ = zMapping.getKey();
    this.inverseZ = zMapping.getValue();

  }

  /**
   * Creates a mapping between UOMs of two axes.
   */
  private static KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> createAxisMapping(ILcdISO19103UnitOfMeasure aSourceUOM, ILcdISO19103UnitOfMeasure aTargetUOM) {
    // When both units are present, forward converts through the standard unit of their shared
    // measure type: with a kilometre source and a metre target, 2.5 becomes 2500 in the standard
    // unit and stays 2500 in metres, and the inverse runs the same route the other way.
    if (aSourceUOM != null && aTargetUOM != null) {
      // Converting through a standard unit only makes sense within one measure type, so unrelated
      // units are rejected with IllegalStateException when the object is built, not when a point
      // is converted.
      if (!aSourceUOM.getMeasureType().equals(aTargetUOM.getMeasureType())) {
        throw new IllegalStateException("Cannot do UOM-based mapping if UOM of source and target axis are unrelated: " + aSourceUOM.getMeasureType() + " vs. " + aTargetUOM.getMeasureType());
      }
      // Seems valid, create mapping
      return new KeyValuePair<>(
              (DoubleUnaryOperator) v -> aTargetUOM.fromStandardUnit(aSourceUOM.convertToStandard(v)),
              (DoubleUnaryOperator) v -> aSourceUOM.fromStandardUnit(aTargetUOM.convertToStandard(v))
      );
    } else {
      // At least one of the UOMs is not specified, so we do nothing.
      return new KeyValuePair<>(
              (DoubleUnaryOperator) v -> v,
              (DoubleUnaryOperator) v -> v
      );
    }
  }

  /**
   * Creates a new transformation from a cartesian reference.
   *
   * @param aSourceModelReference source cartesian reference (with unit of measurement specified)
   * @param aDefault              provider of the default UOM per axis
   */
  public CartesianTransformation(TLcdCartesianReference aSourceModelReference,
                                 AxisUnitProvider aDefault) {

    // Setup XYZ mappings
    ILcdISO19103UnitOfMeasure xAxisUOM = aSourceModelReference.getXAxis();
    // The default target unit is looked up by the source axis's measure type, or by null when the
    // source has no unit; in that case the result is not used, because createAxisMappingOrIdentity
    // returns the identity for a null source unit.
    KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> xMapping = createAxisMappingOrIdentity(xAxisUOM, aDefault.forXAxis(xAxisUOM != null ? xAxisUOM.getMeasureType() : null));
    this.forwardX = xMapping.getKey();
    this.inverseX = xMapping.getValue();

    ILcdISO19103UnitOfMeasure yAxisUOM = aSourceModelReference.getYAxis();
    KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> yMapping = createAxisMappingOrIdentity(yAxisUOM, aDefault.forYAxis(yAxisUOM != null ? yAxisUOM.getMeasureType() : null));
    this.forwardY = yMapping.getKey();
    this.inverseY = yMapping.getValue();

    ILcdISO19103UnitOfMeasure zAxisUOM = aSourceModelReference.getZAxis();
    KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> zMapping = createAxisMappingOrIdentity(zAxisUOM, aDefault.forZAxis(zAxisUOM != null ? zAxisUOM.getMeasureType() : null));
    this.forwardZ = zMapping.getKey();
    this.inverseZ = zMapping.getValue();
  }

  /**
   * Creates a mapping between UOMs of two axes, an identity mapping if the source UOM is not specified,
   * or a mapping to and from the standard unit if only the target UOM is not specified.
   */
  private static KeyValuePair<DoubleUnaryOperator, DoubleUnaryOperator> createAxisMappingOrIdentity(ILcdISO19103UnitOfMeasure aSourceUOM, ILcdISO19103UnitOfMeasure aTargetUOM) {
    // Without a source unit there is nothing to convert from, so values pass through unchanged in
    // both directions.
    if (aSourceUOM == null) {
      return new KeyValuePair<>(
              (DoubleUnaryOperator) v -> v,
              (DoubleUnaryOperator) v -> v
      );
    }

    // With a known source unit but no target unit, forward converts to the standard unit of the
    // source's measure type and inverse converts back from it.
    if (aTargetUOM == null) {
      return new KeyValuePair<>(
              (DoubleUnaryOperator) aSourceUOM::toStandardUnit,
              (DoubleUnaryOperator) aSourceUOM::fromStandardUnit
      );
    }

    // With both units known, this gives the same conversion and the same measure-type check as the
    // two-reference constructor, so a mismatch throws IllegalStateException here as well.
    return createAxisMapping(aSourceUOM, aTargetUOM);
  }


  /**
   * Each coordinate goes through its own axis operator, and axes never mix; all three input values
   * are read before move3D writes the output, so aPoint and aOutPoint may be the same object.
   */
  private void applyForward(ILcdPoint aPoint,
                            ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    aOutPoint.move3D(
            forwardX.applyAsDouble(aPoint.getX()),
            forwardY.applyAsDouble(aPoint.getY()),
            forwardZ.applyAsDouble(aPoint.getZ())
    );
  }

  /**
   * Mirror of applyForward that uses the inverse operators; the same in-place use holds.
   */
  private void applyInverse(ILcdPoint aPoint,
                            ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    aOutPoint.move3D(
            inverseX.applyAsDouble(aPoint.getX()),
            inverseY.applyAsDouble(aPoint.getY()),
            inverseZ.applyAsDouble(aPoint.getZ())
    );
  }

  private void transformBoundsForward(ILcdBounds aInBounds,
                                      EditableBounds aOutBounds) throws TLcdNoBoundsException {
    try {
      Point3D transfMinPoint = new Point3D();
      Point3D transfMaxPoint = new Point3D();

      // The location is taken as the minimum corner, and location plus width, height and depth as
      // the maximum corner; the output box is rebuilt from the converted minimum and the
      // differences between the converted corners.
      applyForward(aInBounds.getLocation(), transfMinPoint);

      Point3D maxPoint = new Point3D(aInBounds.getLocation());
      maxPoint.translate3D(aInBounds.getWidth(), aInBounds.getHeight(), aInBounds.getDepth());

      applyForward(maxPoint, transfMaxPoint);

      aOutBounds.move3D(transfMinPoint);
      // Example for x in kilometres converted to metres: a location x of 1 and a width of 3 give a
      // converted minimum of 1000, a maximum of 4000 and therefore a width of 3000.
      aOutBounds.setWidth(transfMaxPoint.getX() - transfMinPoint.getX());
      aOutBounds.setHeight(transfMaxPoint.getY() - transfMinPoint.getY());
      aOutBounds.setDepth(transfMaxPoint.getZ() - transfMinPoint.getZ());
    }
    catch (TLcdOutOfBoundsException e) {
      // A TLcdOutOfBoundsException on either corner is rethrown as TLcdNoBoundsException, keeping
      // the message and the original exception as cause, to match the exception the bounds methods
      // declare.
      throw new TLcdNoBoundsException(e.getMessage(), e);
    }
  }

  /**
   * Same corner-based rebuild as transformBoundsForward, but with the inverse operators;
   * inverseTransformBounds does the exception wrapping instead of this method.
   */
  private void transformBoundsInverse(ILcdBounds aInBounds,
                                      EditableBounds aOutBounds) throws TLcdOutOfBoundsException {
    Point3D transfMinPoint = new Point3D();
    Point3D transfMaxPoint = new Point3D();

    applyInverse(aInBounds.getLocation(), transfMinPoint);

    Point3D maxPoint = new Point3D(aInBounds.getLocation());
    maxPoint.translate3D(aInBounds.getWidth(), aInBounds.getHeight(), aInBounds.getDepth());

    applyInverse(maxPoint, transfMaxPoint);

    aOutBounds.move3D(transfMinPoint);
    aOutBounds.setWidth(transfMaxPoint.getX() - transfMinPoint.getX());
    aOutBounds.setHeight(transfMaxPoint.getY() - transfMinPoint.getY());
    aOutBounds.setDepth(transfMaxPoint.getZ() - transfMinPoint.getZ());
  }

  // Implementations for PointTransform

  @Override
  public void inverseTransformPoint(ILcdPoint aInPoint, ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    applyInverse(aInPoint, aOutPoint);
  }

  @Override
  public void transformPoint(ILcdPoint aInPoint, ILcd3DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    applyForward(aInPoint, aOutPoint);
  }

  @Override
  public void transformBounds(ILcdBounds aInBounds, EditableBounds aOutBounds) throws TLcdNoBoundsException {
    transformBoundsForward(aInBounds, aOutBounds);
  }

  @Override
  public void inverseTransformBounds(ILcdBounds aInBounds, EditableBounds aOutBounds) throws TLcdNoBoundsException {
    try {
      transformBoundsInverse(aInBounds, aOutBounds);
    }
    catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException(e.getMessage(), e);
    }
  }

  @Override
  public boolean isIdentity() {
    // Reports false even when every axis mapping is the identity, so callers always go through the
    // point and bounds conversions.
    return false;
  }

  @Override
  public void transformBounds2D(ILcdBounds aInBounds, ILcd2DEditableBounds aOutBounds) throws TLcdNoBoundsException {
    // A 3D copy of the output bounds receives the full result; only its location, width and height
    // are copied back, so the converted depth is discarded.
    EditableBounds mutableBounds = aOutBounds.cloneAs3DEditableBounds();
    transformBoundsForward(aInBounds, mutableBounds);
    aOutBounds.move2D(mutableBounds.getLocation());
    aOutBounds.setWidth(mutableBounds.getWidth());
    aOutBounds.setHeight(mutableBounds.getHeight());
  }

  @Override
  public void transformPoint2D(ILcdPoint aInPoint, ILcd2DEditablePoint aOutPoint) throws TLcdOutOfBoundsException {
    // Points are handled the same way: z is converted on the 3D copy and then dropped by move2D.
    ILcd3DEditablePoint editablePoint = aOutPoint.cloneAs3DEditablePoint();
    applyForward(aInPoint, editablePoint);
    aOutPoint.move2D(editablePoint);
  }

  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy, so when it succeeds the copy shares the same axis
      // operator instances.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is rethrown unchecked, so clone declares no checked exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }
}
