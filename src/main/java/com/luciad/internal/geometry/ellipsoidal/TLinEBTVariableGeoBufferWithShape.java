package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdShape;

/**
 * The basic topology is used with an auxiliary std ellipsoid.
 */
public class TLinEBTVariableGeoBufferWithShape extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Does the actual computation. This class only adapts the first shape to its own ellipsoid
   * before delegating.
   */
  private TLinEllipsoidalBasicBinaryTopology basicTopology;

  /**
   * Constructor.
   *
   * @param aEBT  the reference to the basic topology that this class delegates to
   * @param aEllipsoid the auxiliary std ellipsoid.
   */
  public TLinEBTVariableGeoBufferWithShape( TLinEllipsoidalBasicBinaryTopology aEBT, ILcdEllipsoid aEllipsoid ) {
    // This constructor sets no tolerances.
    basicTopology = aEBT;
    setEllipsoid( aEllipsoid );
  }

  /**
   * Constructor.
   *
   * @param aEBT                  the reference to the basic topology that this class delegates to
   * @param aEllipsoid the auxiliary std ellipsoid.
   * @param aRelativeTolerance      the relative tolerance.
   * @param aAbsoluteTolerance      the absolute tolerance.
   */
  public TLinEBTVariableGeoBufferWithShape( TLinEllipsoidalBasicBinaryTopology aEBT, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance ) {
    basicTopology = aEBT;
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public boolean checkTopology( ILcdShape aShape, ILcdShape aShape2, int aTopology ) throws IllegalArgumentException {
    // Only the first shape is adapted to the auxiliary ellipsoid; the second is passed on
    // unchanged.
    aShape = EllipsoidalShapeUtil.adaptToEllipsoid( aShape, getEllipsoid() );
    return basicTopology.checkTopology( aShape, aShape2, aTopology );
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aShape1, ILcdShape aShape2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly  ) {
    // As in checkTopology, only the first shape is adapted.
    aShape1 = EllipsoidalShapeUtil.adaptToEllipsoid( aShape1, getEllipsoid() );
    return basicTopology.lineIntersectionSFCT( aShape1, aShape2, aPointListSFCT, aIntersectionTestOnly );
  }
}
