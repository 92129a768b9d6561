package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Default model visitor: each visit method visits its parent type and then the nested values it owns.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Default implementation
   * @param tlIfcAxis2PlacementLinear the entity the default implementation works on
   */
  @Override
  public void visitIfcAxis2PlacementLinear(TLinIfcAxis2PlacementLinear tlIfcAxis2PlacementLinear) {
    // Runs the parent-type visit first, so an override of visitIfcPlacement also sees every linear
    // placement, before this entity's own axis and ref direction are visited.
    visitIfcPlacement(tlIfcAxis2PlacementLinear);
    {
      // Axis and ref direction are optional. Null values are skipped, and no placeholder is
      // visited for them.
      TLinIfcDirection axis = tlIfcAxis2PlacementLinear.getAxis();
      if (axis != null) {
        axis.accept(this);
      }
    }
    {
      TLinIfcDirection refDirection = tlIfcAxis2PlacementLinear.getRefDirection();
      if (refDirection != null) {
        refDirection.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBeam the entity the default implementation works on
   */
  @Override
  public void visitIfcBeam(TLinIfcBeam tlIfcBeam) {
    visitIfcBuiltElement(tlIfcBeam);
  }

  /**
   * Default implementation
   * @param tlIfcBeamType the entity the default implementation works on
   */
  @Override
  public void visitIfcBeamType(TLinIfcBeamType tlIfcBeamType) {
    visitIfcBuiltElementType(tlIfcBeamType);
  }

  /**
   * Default implementation
   * @param elIfcBeamTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBeamTypeEnum(ELinIfcBeamTypeEnum elIfcBeamTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBearing the entity the default implementation works on
   */
  @Override
  public void visitIfcBearing(TLinIfcBearing tlIfcBearing) {
    visitIfcBuiltElement(tlIfcBearing);
  }

  /**
   * Default implementation
   * @param tlIfcBearingType the entity the default implementation works on
   */
  @Override
  public void visitIfcBearingType(TLinIfcBearingType tlIfcBearingType) {
    visitIfcBuiltElementType(tlIfcBearingType);
  }

  /**
   * Default implementation
   * @param elIfcBearingTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBearingTypeEnum(ELinIfcBearingTypeEnum elIfcBearingTypeEnum) {
  }

  /**
   * Default implementation
   * @param elIfcBenchmarkEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBenchmarkEnum(ELinIfcBenchmarkEnum elIfcBenchmarkEnum) {
  }

  /**
   * Default implementation
   * @param ilIfcBendingParameterSelect the entity the default implementation works on
   */
  @Override
  public void visitIfcBendingParameterSelect(ILinIfcBendingParameterSelect ilIfcBendingParameterSelect) {
  }

  /**
   * Default implementation
   * @param tlIfcBinary the entity the default implementation works on
   */
  @Override
  public void visitIfcBinary(TLinIfcBinary tlIfcBinary) {
  }

  /**
   * Default implementation
   * @param tlIfcBlobTexture the entity the default implementation works on
   */
  @Override
  public void visitIfcBlobTexture(TLinIfcBlobTexture tlIfcBlobTexture) {
    // The surface texture part is handled first. Then the raster format and raster code are
    // dispatched through accept, so the visitIfcIdentifier and visitIfcBinary overrides get them.
    visitIfcSurfaceTexture(tlIfcBlobTexture);
    {
      TLinIfcIdentifier rasterFormat = tlIfcBlobTexture.getRasterFormat();
      if (rasterFormat != null) {
        rasterFormat.accept(this);
      }
    }
    {
      TLinIfcBinary rasterCode = tlIfcBlobTexture.getRasterCode();
      if (rasterCode != null) {
        rasterCode.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBlock the entity the default implementation works on
   */
  @Override
  public void visitIfcBlock(TLinIfcBlock tlIfcBlock) {
    // The parent CSG primitive is visited first. Then the three extents go in the fixed order X,
    // Y, Z. A subclass that records values gets them in that order.
    visitIfcCsgPrimitive3D(tlIfcBlock);
    {
      TLinIfcPositiveLengthMeasure xLength = tlIfcBlock.getXLength();
      if (xLength != null) {
        xLength.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure yLength = tlIfcBlock.getYLength();
      if (yLength != null) {
        yLength.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure zLength = tlIfcBlock.getZLength();
      if (zLength != null) {
        zLength.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoiler the entity the default implementation works on
   */
  @Override
  public void visitIfcBoiler(TLinIfcBoiler tlIfcBoiler) {
    visitIfcEnergyConversionDevice(tlIfcBoiler);
  }

  /**
   * Default implementation
   * @param tlIfcBoilerType the entity the default implementation works on
   */
  @Override
  public void visitIfcBoilerType(TLinIfcBoilerType tlIfcBoilerType) {
    visitIfcEnergyConversionDeviceType(tlIfcBoilerType);
  }

  /**
   * Default implementation
   * @param elIfcBoilerTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBoilerTypeEnum(ELinIfcBoilerTypeEnum elIfcBoilerTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBoolean the entity the default implementation works on
   */
  @Override
  public void visitIfcBoolean(TLinIfcBoolean tlIfcBoolean) {
  }

  /**
   * Default implementation
   * @param tlIfcBooleanClippingResult the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult tlIfcBooleanClippingResult) {
    visitIfcBooleanResult(tlIfcBooleanClippingResult);
  }

  /**
   * Default implementation
   * @param ilIfcBooleanOperand the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanOperand(ILinIfcBooleanOperand ilIfcBooleanOperand) {
  }

  /**
   * Default implementation
   * @param elIfcBooleanOperator the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanOperator(ELinIfcBooleanOperator elIfcBooleanOperator) {
  }

  /**
   * Default implementation
   * @param tlIfcBooleanResult the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanResult(TLinIfcBooleanResult tlIfcBooleanResult) {
    // Both operands are typed as the operand select interface. accept picks the concrete visit
    // method at run time, so a nested boolean result is walked recursively through this same
    // visitor.
    visitIfcGeometricRepresentationItem(tlIfcBooleanResult);
    {
      // The first operand is always visited before the second. Visitors that build an expression
      // depend on this order to tell the left side from the right.
      ILinIfcBooleanOperand firstOperand = tlIfcBooleanResult.getFirstOperand();
      if (firstOperand != null) {
        firstOperand.accept(this);
      }
    }
    {
      ILinIfcBooleanOperand secondOperand = tlIfcBooleanResult.getSecondOperand();
      if (secondOperand != null) {
        secondOperand.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBorehole the entity the default implementation works on
   */
  @Override
  public void visitIfcBorehole(TLinIfcBorehole tlIfcBorehole) {
    visitIfcGeotechnicalAssembly(tlIfcBorehole);
  }

  /**
   * Default implementation
   * @param alIfcBoundaryCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryCondition(ALinIfcBoundaryCondition alIfcBoundaryCondition) {
    {
      // This is the root of the boundary condition hierarchy, so there is no parent call here.
      // Only the optional name is visited.
      TLinIfcLabel name = alIfcBoundaryCondition.getName();
      if (name != null) {
        name.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryCurve the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryCurve(TLinIfcBoundaryCurve tlIfcBoundaryCurve) {
    visitIfcCompositeCurveOnSurface(tlIfcBoundaryCurve);
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryEdgeCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryEdgeCondition(TLinIfcBoundaryEdgeCondition tlIfcBoundaryEdgeCondition) {
    // The common name is visited first through the parent. Then the six stiffness values go in the
    // order translational X, Y, Z, then rotational X, Y, Z.
    visitIfcBoundaryCondition(tlIfcBoundaryEdgeCondition);
    {
      // Each stiffness is a select value, so accept routes it to whichever member type it holds. A
      // null means the value is absent and nothing is visited for it.
      ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthX = tlIfcBoundaryEdgeCondition.getTranslationalStiffnessByLengthX();
      if (translationalStiffnessByLengthX != null) {
        translationalStiffnessByLengthX.accept(this);
      }
    }
    {
      ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthY = tlIfcBoundaryEdgeCondition.getTranslationalStiffnessByLengthY();
      if (translationalStiffnessByLengthY != null) {
        translationalStiffnessByLengthY.accept(this);
      }
    }
    {
      ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthZ = tlIfcBoundaryEdgeCondition.getTranslationalStiffnessByLengthZ();
      if (translationalStiffnessByLengthZ != null) {
        translationalStiffnessByLengthZ.accept(this);
      }
    }
    {
      ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthX = tlIfcBoundaryEdgeCondition.getRotationalStiffnessByLengthX();
      if (rotationalStiffnessByLengthX != null) {
        rotationalStiffnessByLengthX.accept(this);
      }
    }
    {
      ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthY = tlIfcBoundaryEdgeCondition.getRotationalStiffnessByLengthY();
      if (rotationalStiffnessByLengthY != null) {
        rotationalStiffnessByLengthY.accept(this);
      }
    }
    {
      ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthZ = tlIfcBoundaryEdgeCondition.getRotationalStiffnessByLengthZ();
      if (rotationalStiffnessByLengthZ != null) {
        rotationalStiffnessByLengthZ.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryFaceCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryFaceCondition(TLinIfcBoundaryFaceCondition tlIfcBoundaryFaceCondition) {
    // The face condition adds only the three translational area stiffnesses to the common name. It
    // has no rotational terms.
    visitIfcBoundaryCondition(tlIfcBoundaryFaceCondition);
    {
      ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaX = tlIfcBoundaryFaceCondition.getTranslationalStiffnessByAreaX();
      if (translationalStiffnessByAreaX != null) {
        translationalStiffnessByAreaX.accept(this);
      }
    }
    {
      ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaY = tlIfcBoundaryFaceCondition.getTranslationalStiffnessByAreaY();
      if (translationalStiffnessByAreaY != null) {
        translationalStiffnessByAreaY.accept(this);
      }
    }
    {
      ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaZ = tlIfcBoundaryFaceCondition.getTranslationalStiffnessByAreaZ();
      if (translationalStiffnessByAreaZ != null) {
        translationalStiffnessByAreaZ.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryNodeCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryNodeCondition(TLinIfcBoundaryNodeCondition tlIfcBoundaryNodeCondition) {
    // The six node stiffnesses are visited in the same X, Y, Z order as the edge condition's,
    // after the parent's name.
    visitIfcBoundaryCondition(tlIfcBoundaryNodeCondition);
    {
      ILinIfcTranslationalStiffnessSelect translationalStiffnessX = tlIfcBoundaryNodeCondition.getTranslationalStiffnessX();
      if (translationalStiffnessX != null) {
        translationalStiffnessX.accept(this);
      }
    }
    {
      ILinIfcTranslationalStiffnessSelect translationalStiffnessY = tlIfcBoundaryNodeCondition.getTranslationalStiffnessY();
      if (translationalStiffnessY != null) {
        translationalStiffnessY.accept(this);
      }
    }
    {
      ILinIfcTranslationalStiffnessSelect translationalStiffnessZ = tlIfcBoundaryNodeCondition.getTranslationalStiffnessZ();
      if (translationalStiffnessZ != null) {
        translationalStiffnessZ.accept(this);
      }
    }
    {
      ILinIfcRotationalStiffnessSelect rotationalStiffnessX = tlIfcBoundaryNodeCondition.getRotationalStiffnessX();
      if (rotationalStiffnessX != null) {
        rotationalStiffnessX.accept(this);
      }
    }
    {
      ILinIfcRotationalStiffnessSelect rotationalStiffnessY = tlIfcBoundaryNodeCondition.getRotationalStiffnessY();
      if (rotationalStiffnessY != null) {
        rotationalStiffnessY.accept(this);
      }
    }
    {
      ILinIfcRotationalStiffnessSelect rotationalStiffnessZ = tlIfcBoundaryNodeCondition.getRotationalStiffnessZ();
      if (rotationalStiffnessZ != null) {
        rotationalStiffnessZ.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryNodeConditionWarping the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryNodeConditionWarping(TLinIfcBoundaryNodeConditionWarping tlIfcBoundaryNodeConditionWarping) {
    // This delegates to the node condition visit, so all six node stiffnesses are visited before
    // the warping stiffness. Overriding visitIfcBoundaryNodeCondition therefore also changes what
    // happens for warping nodes.
    visitIfcBoundaryNodeCondition(tlIfcBoundaryNodeConditionWarping);
    {
      ILinIfcWarpingStiffnessSelect warpingStiffness = tlIfcBoundaryNodeConditionWarping.getWarpingStiffness();
      if (warpingStiffness != null) {
        warpingStiffness.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcBoundedCurve the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundedCurve(ALinIfcBoundedCurve alIfcBoundedCurve) {
    visitIfcCurve(alIfcBoundedCurve);
  }

  /**
   * Default implementation
   * @param alIfcBoundedSurface the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundedSurface(ALinIfcBoundedSurface alIfcBoundedSurface) {
    visitIfcSurface(alIfcBoundedSurface);
  }

  /**
   * Default implementation
   * @param tlIfcBoundingBox the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundingBox(TLinIfcBoundingBox tlIfcBoundingBox) {
    // The corner point is visited first, before the three dimensions. The dimensions go in X, Y, Z
    // order.
    visitIfcGeometricRepresentationItem(tlIfcBoundingBox);
    {
      TLinIfcCartesianPoint corner = tlIfcBoundingBox.getCorner();
      if (corner != null) {
        corner.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure xDim = tlIfcBoundingBox.getXDim();
      if (xDim != null) {
        xDim.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure yDim = tlIfcBoundingBox.getYDim();
      if (yDim != null) {
        yDim.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure zDim = tlIfcBoundingBox.getZDim();
      if (zDim != null) {
        zDim.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoxAlignment the entity the default implementation works on
   */
  @Override
  public void visitIfcBoxAlignment(TLinIfcBoxAlignment tlIfcBoxAlignment) {
  }

  /**
   * Default implementation
   * @param tlIfcBoxedHalfSpace the entity the default implementation works on
   */
  @Override
  public void visitIfcBoxedHalfSpace(TLinIfcBoxedHalfSpace tlIfcBoxedHalfSpace) {
    // The half-space content is visited first. The enclosing box is dispatched afterwards through
    // its own accept, so visitIfcBoundingBox runs for it as well.
    visitIfcHalfSpaceSolid(tlIfcBoxedHalfSpace);
    {
      TLinIfcBoundingBox enclosure = tlIfcBoxedHalfSpace.getEnclosure();
      if (enclosure != null) {
        enclosure.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBridge the entity the default implementation works on
   */
  @Override
  public void visitIfcBridge(TLinIfcBridge tlIfcBridge) {
    visitIfcFacility(tlIfcBridge);
  }

  /**
   * Default implementation
   * @param tlIfcBridgePart the entity the default implementation works on
   */
  @Override
  public void visitIfcBridgePart(TLinIfcBridgePart tlIfcBridgePart) {
    visitIfcFacilityPart(tlIfcBridgePart);
  }

  /**
   * Default implementation
   * @param elIfcBridgePartTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBridgePartTypeEnum(ELinIfcBridgePartTypeEnum elIfcBridgePartTypeEnum) {
  }

  /**
   * Default implementation
   * @param elIfcBridgeTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBridgeTypeEnum(ELinIfcBridgeTypeEnum elIfcBridgeTypeEnum) {
  }

  /**
   * Default implementation
   * @param alIfcBSplineCurve the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineCurve(ALinIfcBSplineCurve alIfcBSplineCurve) {
    // This is shared by all B-spline curves. Subclasses such as the knot variant call it first, so
    // the degree, control points and flags always come before the knot data.
    visitIfcBoundedCurve(alIfcBSplineCurve);
    {
      TLinIfcInteger degree = alIfcBSplineCurve.getDegree();
      if (degree != null) {
        degree.accept(this);
      }
    }
    {
      // The list is raw-typed and cast without checks. An element of any other type fails with a
      // ClassCastException at the loop variable. An empty list visits nothing, and only a null
      // list is skipped. A null element inside the list is not guarded and fails on accept.
      List controlPointsList = alIfcBSplineCurve.getControlPointsList();
      if (controlPointsList != null) {
        for (TLinIfcCartesianPoint tlIfcCartesianPoint : (List<TLinIfcCartesianPoint>)controlPointsList) {
          tlIfcCartesianPoint.accept(this);
        }
      }
    }
    {
      TLinIfcLogical closedCurve = alIfcBSplineCurve.getClosedCurve();
      if (closedCurve != null) {
        closedCurve.accept(this);
      }
    }
    {
      TLinIfcLogical selfIntersect = alIfcBSplineCurve.getSelfIntersect();
      if (selfIntersect != null) {
        selfIntersect.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBSplineCurveForm the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineCurveForm(ELinIfcBSplineCurveForm elIfcBSplineCurveForm) {
  }

  /**
   * Default implementation
   * @param tlIfcBSplineCurveWithKnots the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineCurveWithKnots(TLinIfcBSplineCurveWithKnots tlIfcBSplineCurveWithKnots) {
    // All base B-spline fields are visited first. Then come the multiplicities, then the knots, as
    // two separate passes. The two lists are not interleaved pairwise.
    visitIfcBSplineCurve(tlIfcBSplineCurveWithKnots);
    {
      List knotMultiplicities = tlIfcBSplineCurveWithKnots.getKnotMultiplicities();
      if (knotMultiplicities != null) {
        for (TLinIfcInteger tlIfcInteger : (List<TLinIfcInteger>)knotMultiplicities) {
          tlIfcInteger.accept(this);
        }
      }
    }
    {
      List knots = tlIfcBSplineCurveWithKnots.getKnots();
      if (knots != null) {
        for (TLinIfcParameterValue tlIfcParameterValue : (List<TLinIfcParameterValue>)knots) {
          tlIfcParameterValue.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcBSplineSurface the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineSurface(ALinIfcBSplineSurface alIfcBSplineSurface) {
    // The surface walk follows the curve pattern: degrees in U then V, then the control grid, then
    // the closed and self-intersect flags.
    visitIfcBoundedSurface(alIfcBSplineSurface);
    {
      TLinIfcInteger uDegree = alIfcBSplineSurface.getUDegree();
      if (uDegree != null) {
        uDegree.accept(this);
      }
    }
    {
      TLinIfcInteger vDegree = alIfcBSplineSurface.getVDegree();
      if (vDegree != null) {
        vDegree.accept(this);
      }
    }
    {
      // The control points form a list of rows. They are visited row by row, and within each row
      // element by element. For a 2 by 3 grid, that is six points with the first row's three
      // points first. Null rows or elements are not guarded.
      List controlPointsList = alIfcBSplineSurface.getControlPointsList();
      if (controlPointsList != null) {
        for (List list : (List<List>)controlPointsList) {
          for (TLinIfcCartesianPoint tlIfcCartesianPoint : (List<TLinIfcCartesianPoint>)list) {
            tlIfcCartesianPoint.accept(this);
          }
        }
      }
    }
    {
      TLinIfcLogical uClosed = alIfcBSplineSurface.getUClosed();
      if (uClosed != null) {
        uClosed.accept(this);
      }
    }
    {
      TLinIfcLogical vClosed = alIfcBSplineSurface.getVClosed();
      if (vClosed != null) {
        vClosed.accept(this);
      }
    }
    {
      TLinIfcLogical selfIntersect = alIfcBSplineSurface.getSelfIntersect();
      if (selfIntersect != null) {
        selfIntersect.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBSplineSurfaceForm the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineSurfaceForm(ELinIfcBSplineSurfaceForm elIfcBSplineSurfaceForm) {
  }

  /**
   * Default implementation
   * @param tlIfcBSplineSurfaceWithKnots the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineSurfaceWithKnots(TLinIfcBSplineSurfaceWithKnots tlIfcBSplineSurfaceWithKnots) {
    // The U multiplicities, V multiplicities, U knots and V knots are each visited in a separate
    // pass, in that order, after the base surface fields.
    visitIfcBSplineSurface(tlIfcBSplineSurfaceWithKnots);
    {
      List uMultiplicities = tlIfcBSplineSurfaceWithKnots.getUMultiplicities();
      if (uMultiplicities != null) {
        for (TLinIfcInteger tlIfcInteger : (List<TLinIfcInteger>)uMultiplicities) {
          tlIfcInteger.accept(this);
        }
      }
    }
    {
      List vMultiplicities = tlIfcBSplineSurfaceWithKnots.getVMultiplicities();
      if (vMultiplicities != null) {
        for (TLinIfcInteger tlIfcInteger : (List<TLinIfcInteger>)vMultiplicities) {
          tlIfcInteger.accept(this);
        }
      }
    }
    {
      List uKnots = tlIfcBSplineSurfaceWithKnots.getUKnots();
      if (uKnots != null) {
        for (TLinIfcParameterValue tlIfcParameterValue : (List<TLinIfcParameterValue>)uKnots) {
          tlIfcParameterValue.accept(this);
        }
      }
    }
    {
      List vKnots = tlIfcBSplineSurfaceWithKnots.getVKnots();
      if (vKnots != null) {
        for (TLinIfcParameterValue tlIfcParameterValue : (List<TLinIfcParameterValue>)vKnots) {
          tlIfcParameterValue.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBuilding the entity the default implementation works on
   */
  @Override
  public void visitIfcBuilding(TLinIfcBuilding tlIfcBuilding) {
    // The facility part is handled first. Then the two elevations are visited in order, and last
    // the postal address, which is walked through its own accept.
    visitIfcFacility(tlIfcBuilding);
    {
      TLinIfcLengthMeasure elevationOfRefHeight = tlIfcBuilding.getElevationOfRefHeight();
      if (elevationOfRefHeight != null) {
        elevationOfRefHeight.accept(this);
      }
    }
    {
      TLinIfcLengthMeasure elevationOfTerrain = tlIfcBuilding.getElevationOfTerrain();
      if (elevationOfTerrain != null) {
        elevationOfTerrain.accept(this);
      }
    }
    {
      TLinIfcPostalAddress buildingAddress = tlIfcBuilding.getBuildingAddress();
      if (buildingAddress != null) {
        buildingAddress.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementPart the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementPart(TLinIfcBuildingElementPart tlIfcBuildingElementPart) {
    visitIfcElementComponent(tlIfcBuildingElementPart);
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementPartType the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementPartType(TLinIfcBuildingElementPartType tlIfcBuildingElementPartType) {
    visitIfcElementComponentType(tlIfcBuildingElementPartType);
  }

  /**
   * Default implementation
   * @param elIfcBuildingElementPartTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementPartTypeEnum(ELinIfcBuildingElementPartTypeEnum elIfcBuildingElementPartTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementProxy the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementProxy(TLinIfcBuildingElementProxy tlIfcBuildingElementProxy) {
    visitIfcBuiltElement(tlIfcBuildingElementProxy);
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementProxyType the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementProxyType(TLinIfcBuildingElementProxyType tlIfcBuildingElementProxyType) {
    visitIfcBuiltElementType(tlIfcBuildingElementProxyType);
  }

  /**
   * Default implementation
   * @param elIfcBuildingElementProxyTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementProxyTypeEnum(ELinIfcBuildingElementProxyTypeEnum elIfcBuildingElementProxyTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBuildingStorey the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingStorey(TLinIfcBuildingStorey tlIfcBuildingStorey) {
    // The storey visits its parent spatial structure element, then its optional elevation.
    visitIfcSpatialStructureElement(tlIfcBuildingStorey);
    {
      TLinIfcLengthMeasure elevation = tlIfcBuildingStorey.getElevation();
      if (elevation != null) {
        elevation.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBuildingSystem the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingSystem(TLinIfcBuildingSystem tlIfcBuildingSystem) {
    // The long name is visited here after the common system fields. visitIfcBuiltSystem repeats
    // the same pattern without calling this method.
    visitIfcSystem(tlIfcBuildingSystem);
    {
      TLinIfcLabel longName = tlIfcBuildingSystem.getLongName();
      if (longName != null) {
        longName.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBuildingSystemTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingSystemTypeEnum(ELinIfcBuildingSystemTypeEnum elIfcBuildingSystemTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBuiltElement the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltElement(TLinIfcBuiltElement tlIfcBuiltElement) {
    // This adds nothing of its own. It is a pass-through so that beam, bearing, proxy and similar
    // elements reach visitIfcElement through one point that can be overridden.
    visitIfcElement(tlIfcBuiltElement);
  }

  /**
   * Default implementation
   * @param tlIfcBuiltElementType the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltElementType(TLinIfcBuiltElementType tlIfcBuiltElementType) {
    // This is the type-side counterpart of visitIfcBuiltElement. It is the single overridable hop
    // between the concrete element types and visitIfcElementType.
    visitIfcElementType(tlIfcBuiltElementType);
  }

  /**
   * Default implementation
   * @param tlIfcBuiltSystem the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltSystem(TLinIfcBuiltSystem tlIfcBuiltSystem) {
    // The built system visits visitIfcSystem directly, not visitIfcBuildingSystem. An override of
    // the building system visit does not apply here.
    visitIfcSystem(tlIfcBuiltSystem);
    {
      TLinIfcLabel longName = tlIfcBuiltSystem.getLongName();
      if (longName != null) {
        longName.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBuiltSystemTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltSystemTypeEnum(ELinIfcBuiltSystemTypeEnum elIfcBuiltSystemTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBurner the entity the default implementation works on
   */
  @Override
  public void visitIfcBurner(TLinIfcBurner tlIfcBurner) {
    visitIfcEnergyConversionDevice(tlIfcBurner);
  }

  /**
   * Default implementation
   * @param tlIfcBurnerType the entity the default implementation works on
   */
  @Override
  public void visitIfcBurnerType(TLinIfcBurnerType tlIfcBurnerType) {
    visitIfcEnergyConversionDeviceType(tlIfcBurnerType);
  }

  /**
   * Default implementation
   * @param elIfcBurnerTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBurnerTypeEnum(ELinIfcBurnerTypeEnum elIfcBurnerTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierFitting the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierFitting(TLinIfcCableCarrierFitting tlIfcCableCarrierFitting) {
    visitIfcFlowFitting(tlIfcCableCarrierFitting);
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierFittingType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierFittingType(TLinIfcCableCarrierFittingType tlIfcCableCarrierFittingType) {
    visitIfcFlowFittingType(tlIfcCableCarrierFittingType);
  }

  /**
   * Default implementation
   * @param elIfcCableCarrierFittingTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierFittingTypeEnum(ELinIfcCableCarrierFittingTypeEnum elIfcCableCarrierFittingTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierSegment the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierSegment(TLinIfcCableCarrierSegment tlIfcCableCarrierSegment) {
    visitIfcFlowSegment(tlIfcCableCarrierSegment);
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierSegmentType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierSegmentType(TLinIfcCableCarrierSegmentType tlIfcCableCarrierSegmentType) {
    visitIfcFlowSegmentType(tlIfcCableCarrierSegmentType);
  }

  /**
   * Default implementation
   * @param elIfcCableCarrierSegmentTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierSegmentTypeEnum(ELinIfcCableCarrierSegmentTypeEnum elIfcCableCarrierSegmentTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableFitting the entity the default implementation works on
   */
  @Override
  public void visitIfcCableFitting(TLinIfcCableFitting tlIfcCableFitting) {
    visitIfcFlowFitting(tlIfcCableFitting);
  }

  /**
   * Default implementation
   * @param tlIfcCableFittingType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableFittingType(TLinIfcCableFittingType tlIfcCableFittingType) {
    visitIfcFlowFittingType(tlIfcCableFittingType);
  }

  /**
   * Default implementation
   * @param elIfcCableFittingTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableFittingTypeEnum(ELinIfcCableFittingTypeEnum elIfcCableFittingTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableSegment the entity the default implementation works on
   */
  @Override
  public void visitIfcCableSegment(TLinIfcCableSegment tlIfcCableSegment) {
    visitIfcFlowSegment(tlIfcCableSegment);
  }

  /**
   * Default implementation
   * @param tlIfcCableSegmentType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableSegmentType(TLinIfcCableSegmentType tlIfcCableSegmentType) {
    visitIfcFlowSegmentType(tlIfcCableSegmentType);
  }

  /**
   * Default implementation
   * @param elIfcCableSegmentTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableSegmentTypeEnum(ELinIfcCableSegmentTypeEnum elIfcCableSegmentTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCaissonFoundation the entity the default implementation works on
   */
  @Override
  public void visitIfcCaissonFoundation(TLinIfcCaissonFoundation tlIfcCaissonFoundation) {
    visitIfcDeepFoundation(tlIfcCaissonFoundation);
  }

  /**
   * Default implementation
   * @param tlIfcCaissonFoundationType the entity the default implementation works on
   */
  @Override
  public void visitIfcCaissonFoundationType(TLinIfcCaissonFoundationType tlIfcCaissonFoundationType) {
    visitIfcDeepFoundationType(tlIfcCaissonFoundationType);
  }

  /**
   * Default implementation
   * @param elIfcCaissonFoundationTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCaissonFoundationTypeEnum(ELinIfcCaissonFoundationTypeEnum elIfcCaissonFoundationTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCardinalPointReference the entity the default implementation works on
   */
  @Override
  public void visitIfcCardinalPointReference(TLinIfcCardinalPointReference tlIfcCardinalPointReference) {
  }

  /**
   * Default implementation
   * @param tlIfcCartesianPoint the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPoint(TLinIfcCartesianPoint tlIfcCartesianPoint) {
    // Coordinates are visited in list order, so the first value seen is the first coordinate. A
    // null coordinate list is skipped, but null elements are not.
    visitIfcPoint(tlIfcCartesianPoint);
    {
      List coordinates = tlIfcCartesianPoint.getCoordinates();
      if (coordinates != null) {
        for (TLinIfcLengthMeasure tlIfcLengthMeasure : (List<TLinIfcLengthMeasure>)coordinates) {
          tlIfcLengthMeasure.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcCartesianPointList the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPointList(ALinIfcCartesianPointList alIfcCartesianPointList) {
    // The point list base adds no fields of its own. The 2D and 3D subclasses visit their own
    // coordinate and tag lists after calling this.
    visitIfcGeometricRepresentationItem(alIfcCartesianPointList);
  }

  /**
   * Default implementation
   * @param tlIfcCartesianPointList2D the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPointList2D(TLinIfcCartesianPointList2D tlIfcCartesianPointList2D) {
    visitIfcCartesianPointList(tlIfcCartesianPointList2D);
    {
      // The coordinates are a list of tuples, flattened row by row. For two 2D points that gives
      // the sequence x0, y0, x1, y1. Null tuples are not guarded.
      List coordList = tlIfcCartesianPointList2D.getCoordList();
      if (coordList != null) {
        for (List list : (List<List>)coordList) {
          for (TLinIfcLengthMeasure tlIfcLengthMeasure : (List<TLinIfcLengthMeasure>)list) {
            tlIfcLengthMeasure.accept(this);
          }
        }
      }
    }
    {
      // The tags are visited only after all the coordinates, not next to the point they belong to.
      List tagList = tlIfcCartesianPointList2D.getTagList();
      if (tagList != null) {
        for (TLinIfcLabel tlIfcLabel : (List<TLinIfcLabel>)tagList) {
          tlIfcLabel.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcCartesianPointList3D the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPointList3D(TLinIfcCartesianPointList3D tlIfcCartesianPointList3D) {
    visitIfcCartesianPointList(tlIfcCartesianPointList3D);
    {
      // This is the same flattening as the 2D list, with three values per tuple. For two points
      // the sequence is x0, y0, z0, x1, y1, z1.
      List coordList = tlIfcCartesianPointList3D.getCoordList();
      if (coordList != null) {
        for (List list : (List<List>)coordList) {
          for (TLinIfcLengthMeasure tlIfcLengthMeasure : (List<TLinIfcLengthMeasure>)list) {
            tlIfcLengthMeasure.accept(this);
          }
        }
      }
    }
    {
      List tagList = tlIfcCartesianPointList3D.getTagList();
      if (tagList != null) {
        for (TLinIfcLabel tlIfcLabel : (List<TLinIfcLabel>)tagList) {
          tlIfcLabel.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcCartesianTransformationOperator the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianTransformationOperator(ALinIfcCartesianTransformationOperator alIfcCartesianTransformationOperator) {
    // Axis1, axis2, local origin and scale are visited in that order. Each is optional and skipped
    // when null.
    visitIfcGeometricRepresentationItem(alIfcCartesianTransformationOperator);
    {
      TLinIfcDirection axis1 = alIfcCartesianTransformationOperator.getAxis1();
      if (axis1 != null) {
        axis1.accept(this);
      }
    }
    {
      TLinIfcDirection axis2 = alIfcCartesianTransformationOperator.getAxis2();
      if (axis2 != null) {
        axis2.accept(this);
      }
    }
    {
      TLinIfcCartesianPoint localOrigin = alIfcCartesianTransformationOperator.getLocalOrigin();
      if (localOrigin != null) {
        localOrigin.accept(this);
      }
    }
    {
      TLinIfcReal scale = alIfcCartesianTransformationOperator.getScale();
      if (scale != null) {
        scale.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcCartesianTransformationOperator2D the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianTransformationOperator2D(TLinIfcCartesianTransformationOperator2D tlIfcCartesianTransformationOperator2D) {
    // The 2D operator adds no fields beyond the shared operator ones, so it only delegates.
    visitIfcCartesianTransformationOperator(tlIfcCartesianTransformationOperator2D);
  }
}
