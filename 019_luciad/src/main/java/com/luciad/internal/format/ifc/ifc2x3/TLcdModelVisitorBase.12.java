package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Model visitor that, for each IFC 2x3 model object, visits its supertype part and then
 * every non-null attribute of the object.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Visits the building-element part first, then riser height, then tread length. Overriders that
   * rely on this order should call super before their own work.
   */
  @Override
  public void visitIfcStairFlight( TLinIfcStairFlight aModelObject) {
    // Supertype part comes first, so a subclass hook for the building element sees the object
    // before its stair-flight attributes.
    this.visitIfcBuildingElement(aModelObject);
    TLinIfcPositiveLengthMeasure riserHeight = aModelObject.getRiserHeight();
    if (riserHeight != null) {
      riserHeight.accept(this);
    }

    TLinIfcPositiveLengthMeasure treadLength = aModelObject.getTreadLength();
    if (treadLength != null) {
      treadLength.accept(this);
    }
  }

  @Override
  public void visitIfcStairFlightType( TLinIfcStairFlightType aModelObject) {
    // Adds no attributes of its own, so visiting it is the same as visiting the building-element
    // type.
    this.visitIfcBuildingElementType(aModelObject);
  }

  /**
   * Enum values have no child objects, so there is nothing to traverse. Override this to react to
   * the value itself.
   */
  @Override
  public void visitIfcStairFlightTypeEnum( ELinIfcStairFlightTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStairTypeEnum( ELinIfcStairTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStateEnum( ELinIfcStateEnum aModelObject) {
  }

  /**
   * Visits the activity part, which includes the applied load, before the reaction that caused
   * this action.
   */
  @Override
  public void visitIfcStructuralAction( ALinIfcStructuralAction aModelObject) {
    this.visitIfcStructuralActivity(aModelObject);
    // causedBy is itself an activity, so visiting it also descends into that reaction's own
    // applied load.
    ALinIfcStructuralReaction causedBy = aModelObject.getCausedBy();
    if (causedBy != null) {
      causedBy.accept(this);
    }
  }

  /**
   * Shared by actions and reactions: the product part is visited first, then the applied load.
   */
  @Override
  public void visitIfcStructuralActivity( ALinIfcStructuralActivity aModelObject) {
    this.visitIfcProduct(aModelObject);
    ALinIfcStructuralLoad appliedLoad = aModelObject.getAppliedLoad();
    if (appliedLoad != null) {
      appliedLoad.accept(this);
    }
  }

  /**
   * Select types carry no attributes here. The concrete object behind the select is reached
   * through its own accept method.
   */
  @Override
  public void visitIfcStructuralActivityAssignmentSelect( ILinIfcStructuralActivityAssignmentSelect aModelObject) {
  }

  /**
   * Visits in a fixed order: system part, plane orientation, load groups, then result groups. Each
   * collection is skipped as a whole when null.
   */
  @Override
  public void visitIfcStructuralAnalysisModel( TLinIfcStructuralAnalysisModel aModelObject) {
    this.visitIfcSystem(aModelObject);
    TLinIfcAxis2Placement3D orientationOf2DPlane = aModelObject.getOrientationOf2DPlane();
    if (orientationOf2DPlane != null) {
      orientationOf2DPlane.accept(this);
    }

    Set loadedBy = aModelObject.getLoadedBy();
    if (loadedBy != null) {
      // Unchecked cast of a raw Set. Iteration order follows the set implementation, so the order
      // of load-group visits is not guaranteed. An element of another type fails here with
      // ClassCastException.
      for (TLinIfcStructuralLoadGroup s : (Set<TLinIfcStructuralLoadGroup>) loadedBy) {
        s.accept(this);
      }
    }

    Set hasResults = aModelObject.getHasResults();
    if (hasResults != null) {
      // Same unchecked cast and unspecified iteration order as for the load groups.
      for (TLinIfcStructuralResultGroup s : (Set<TLinIfcStructuralResultGroup>) hasResults) {
        s.accept(this);
      }
    }
  }

  @Override
  public void visitIfcStructuralConnection( ALinIfcStructuralConnection aModelObject) {
    this.visitIfcStructuralItem(aModelObject);
    ALinIfcBoundaryCondition appliedCondition = aModelObject.getAppliedCondition();
    if (appliedCondition != null) {
      appliedCondition.accept(this);
    }
  }

  /**
   * This type has no supertype visit here. Only its name label is traversed.
   */
  @Override
  public void visitIfcStructuralConnectionCondition( ALinIfcStructuralConnectionCondition aModelObject) {
    TLinIfcLabel name = aModelObject.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  /**
   * The subtype adds no attributes, so only the connection chain, including the applied condition,
   * is traversed.
   */
  @Override
  public void visitIfcStructuralCurveConnection( TLinIfcStructuralCurveConnection aModelObject) {
    this.visitIfcStructuralConnection(aModelObject);

  }

  @Override
  public void visitIfcStructuralCurveMember( TLinIfcStructuralCurveMember aModelObject) {
    this.visitIfcStructuralMember(aModelObject);

  }

  /**
   * Delegates through curve member, member and item to the product part. The varying subtype
   * contributes nothing extra.
   */
  @Override
  public void visitIfcStructuralCurveMemberVarying( TLinIfcStructuralCurveMemberVarying aModelObject) {
    this.visitIfcStructuralCurveMember(aModelObject);

  }

  @Override
  public void visitIfcStructuralCurveTypeEnum( ELinIfcStructuralCurveTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStructuralItem( ALinIfcStructuralItem aModelObject) {
    this.visitIfcProduct(aModelObject);

  }

  @Override
  public void visitIfcStructuralLinearAction( TLinIfcStructuralLinearAction aModelObject) {
    this.visitIfcStructuralAction(aModelObject);

  }

  /**
   * The linear action part, including the applied load and causedBy, is visited before the
   * location and the subsequent loads.
   */
  @Override
  public void visitIfcStructuralLinearActionVarying( TLinIfcStructuralLinearActionVarying aModelObject) {
    this.visitIfcStructuralLinearAction(aModelObject);
    TLinIfcShapeAspect varyingAppliedLoadLocation = aModelObject.getVaryingAppliedLoadLocation();
    if (varyingAppliedLoadLocation != null) {
      varyingAppliedLoadLocation.accept(this);
    }

    List subsequentAppliedLoads = aModelObject.getSubsequentAppliedLoads();
    if (subsequentAppliedLoads != null) {
      // The list keeps its order, so subsequent loads are visited in stored sequence after the
      // primary applied load.
      for (ALinIfcStructuralLoad s : (List<ALinIfcStructuralLoad>) subsequentAppliedLoads) {
        s.accept(this);
      }
    }
  }

  /**
   * The root of the load chain. Static loads and their subtypes end here, visiting only the name.
   */
  @Override
  public void visitIfcStructuralLoad( ALinIfcStructuralLoad aModelObject) {
    TLinIfcLabel name = aModelObject.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  /**
   * The group part is visited before the coefficient and the purpose.
   */
  @Override
  public void visitIfcStructuralLoadGroup( TLinIfcStructuralLoadGroup aModelObject) {
    this.visitIfcGroup(aModelObject);
    TLinIfcRatioMeasure coefficient = aModelObject.getCoefficient();
    if (coefficient != null) {
      coefficient.accept(this);
    }

    TLinIfcLabel purpose = aModelObject.getPurpose();
    if (purpose != null) {
      purpose.accept(this);
    }
  }

  /**
   * Force components are visited X, Y, Z, then moment components X, Y, Z. Each missing component
   * is simply skipped.
   */
  @Override
  public void visitIfcStructuralLoadLinearForce( TLinIfcStructuralLoadLinearForce aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcLinearForceMeasure linearForceX = aModelObject.getLinearForceX();
    if (linearForceX != null) {
      linearForceX.accept(this);
    }

    TLinIfcLinearForceMeasure linearForceY = aModelObject.getLinearForceY();
    if (linearForceY != null) {
      linearForceY.accept(this);
    }

    TLinIfcLinearForceMeasure linearForceZ = aModelObject.getLinearForceZ();
    if (linearForceZ != null) {
      linearForceZ.accept(this);
    }

    TLinIfcLinearMomentMeasure linearMomentX = aModelObject.getLinearMomentX();
    if (linearMomentX != null) {
      linearMomentX.accept(this);
    }

    TLinIfcLinearMomentMeasure linearMomentY = aModelObject.getLinearMomentY();
    if (linearMomentY != null) {
      linearMomentY.accept(this);
    }

    TLinIfcLinearMomentMeasure linearMomentZ = aModelObject.getLinearMomentZ();
    if (linearMomentZ != null) {
      linearMomentZ.accept(this);
    }
  }

  /**
   * Only the three planar force components exist. Each is optional and is skipped when null.
   */
  @Override
  public void visitIfcStructuralLoadPlanarForce( TLinIfcStructuralLoadPlanarForce aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcPlanarForceMeasure planarForceX = aModelObject.getPlanarForceX();
    if (planarForceX != null) {
      planarForceX.accept(this);
    }

    TLinIfcPlanarForceMeasure planarForceY = aModelObject.getPlanarForceY();
    if (planarForceY != null) {
      planarForceY.accept(this);
    }

    TLinIfcPlanarForceMeasure planarForceZ = aModelObject.getPlanarForceZ();
    if (planarForceZ != null) {
      planarForceZ.accept(this);
    }
  }

  /**
   * Translations X, Y, Z are visited before rotations RX, RY, RZ.
   */
  @Override
  public void visitIfcStructuralLoadSingleDisplacement( TLinIfcStructuralLoadSingleDisplacement aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcLengthMeasure displacementX = aModelObject.getDisplacementX();
    if (displacementX != null) {
      displacementX.accept(this);
    }

    TLinIfcLengthMeasure displacementY = aModelObject.getDisplacementY();
    if (displacementY != null) {
      displacementY.accept(this);
    }

    TLinIfcLengthMeasure displacementZ = aModelObject.getDisplacementZ();
    if (displacementZ != null) {
      displacementZ.accept(this);
    }

    TLinIfcPlaneAngleMeasure rotationalDisplacementRX = aModelObject.getRotationalDisplacementRX();
    if (rotationalDisplacementRX != null) {
      rotationalDisplacementRX.accept(this);
    }

    TLinIfcPlaneAngleMeasure rotationalDisplacementRY = aModelObject.getRotationalDisplacementRY();
    if (rotationalDisplacementRY != null) {
      rotationalDisplacementRY.accept(this);
    }

    TLinIfcPlaneAngleMeasure rotationalDisplacementRZ = aModelObject.getRotationalDisplacementRZ();
    if (rotationalDisplacementRZ != null) {
      rotationalDisplacementRZ.accept(this);
    }
  }

  /**
   * All six displacement components are visited before the distortion, because the supertype call
   * comes first.
   */
  @Override
  public void visitIfcStructuralLoadSingleDisplacementDistortion( TLinIfcStructuralLoadSingleDisplacementDistortion aModelObject) {
    this.visitIfcStructuralLoadSingleDisplacement(aModelObject);
    TLinIfcCurvatureMeasure distortion = aModelObject.getDistortion();
    if (distortion != null) {
      distortion.accept(this);
    }
  }

  /**
   * Forces X, Y, Z are visited before the torque moments X, Y, Z.
   */
  @Override
  public void visitIfcStructuralLoadSingleForce( TLinIfcStructuralLoadSingleForce aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcForceMeasure forceX = aModelObject.getForceX();
    if (forceX != null) {
      forceX.accept(this);
    }

    TLinIfcForceMeasure forceY = aModelObject.getForceY();
    if (forceY != null) {
      forceY.accept(this);
    }

    TLinIfcForceMeasure forceZ = aModelObject.getForceZ();
    if (forceZ != null) {
      forceZ.accept(this);
    }

    TLinIfcTorqueMeasure momentX = aModelObject.getMomentX();
    if (momentX != null) {
      momentX.accept(this);
    }

    TLinIfcTorqueMeasure momentY = aModelObject.getMomentY();
    if (momentY != null) {
      momentY.accept(this);
    }

    TLinIfcTorqueMeasure momentZ = aModelObject.getMomentZ();
    if (momentZ != null) {
      momentZ.accept(this);
    }
  }

  /**
   * The warping moment is visited last, after all six force and moment values of the supertype.
   */
  @Override
  public void visitIfcStructuralLoadSingleForceWarping( TLinIfcStructuralLoadSingleForceWarping aModelObject) {
    this.visitIfcStructuralLoadSingleForce(aModelObject);
    TLinIfcWarpingMomentMeasure warpingMoment = aModelObject.getWarpingMoment();
    if (warpingMoment != null) {
      warpingMoment.accept(this);
    }
  }

  /**
   * Adds nothing beyond the load name. Every concrete static load passes through here.
   */
  @Override
  public void visitIfcStructuralLoadStatic( ALinIfcStructuralLoadStatic aModelObject) {
    this.visitIfcStructuralLoad(aModelObject);

  }

  /**
   * Constant temperature delta first, then the Y and Z gradients.
   */
  @Override
  public void visitIfcStructuralLoadTemperature( TLinIfcStructuralLoadTemperature aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcThermodynamicTemperatureMeasure deltaT_Constant = aModelObject.getDeltaT_Constant();
    if (deltaT_Constant != null) {
      deltaT_Constant.accept(this);
    }

    TLinIfcThermodynamicTemperatureMeasure deltaT_Y = aModelObject.getDeltaT_Y();
    if (deltaT_Y != null) {
      deltaT_Y.accept(this);
    }

    TLinIfcThermodynamicTemperatureMeasure deltaT_Z = aModelObject.getDeltaT_Z();
    if (deltaT_Z != null) {
      deltaT_Z.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralMember( ALinIfcStructuralMember aModelObject) {
    this.visitIfcStructuralItem(aModelObject);

  }

  @Override
  public void visitIfcStructuralPlanarAction( TLinIfcStructuralPlanarAction aModelObject) {
    this.visitIfcStructuralAction(aModelObject);

  }

  /**
   * Mirrors the linear varying action. The supertype chain runs first, then the location, then the
   * ordered subsequent loads.
   */
  @Override
  public void visitIfcStructuralPlanarActionVarying( TLinIfcStructuralPlanarActionVarying aModelObject) {
    this.visitIfcStructuralPlanarAction(aModelObject);
    TLinIfcShapeAspect varyingAppliedLoadLocation = aModelObject.getVaryingAppliedLoadLocation();
    if (varyingAppliedLoadLocation != null) {
      varyingAppliedLoadLocation.accept(this);
    }

    List subsequentAppliedLoads = aModelObject.getSubsequentAppliedLoads();
    if (subsequentAppliedLoads != null) {
      for (ALinIfcStructuralLoad s : (List<ALinIfcStructuralLoad>) subsequentAppliedLoads) {
        s.accept(this);
      }
    }
  }

  @Override
  public void visitIfcStructuralPointAction( TLinIfcStructuralPointAction aModelObject) {
    this.visitIfcStructuralAction(aModelObject);

  }

  @Override
  public void visitIfcStructuralPointConnection( TLinIfcStructuralPointConnection aModelObject) {
    this.visitIfcStructuralConnection(aModelObject);

  }

  @Override
  public void visitIfcStructuralPointReaction( TLinIfcStructuralPointReaction aModelObject) {
    this.visitIfcStructuralReaction(aModelObject);

  }

  /**
   * Properties are visited in a fixed sequence after the general profile part. Reordering these
   * blocks changes the order in which visitors see the values.
   */
  @Override
  public void visitIfcStructuralProfileProperties( TLinIfcStructuralProfileProperties aModelObject) {
    this.visitIfcGeneralProfileProperties(aModelObject);
    TLinIfcMomentOfInertiaMeasure torsionalConstantX = aModelObject.getTorsionalConstantX();
    if (torsionalConstantX != null) {
      torsionalConstantX.accept(this);
    }

    TLinIfcMomentOfInertiaMeasure momentOfInertiaYZ = aModelObject.getMomentOfInertiaYZ();
    if (momentOfInertiaYZ != null) {
      momentOfInertiaYZ.accept(this);
    }

    TLinIfcMomentOfInertiaMeasure momentOfInertiaY = aModelObject.getMomentOfInertiaY();
    if (momentOfInertiaY != null) {
      momentOfInertiaY.accept(this);
    }

    TLinIfcMomentOfInertiaMeasure momentOfInertiaZ = aModelObject.getMomentOfInertiaZ();
    if (momentOfInertiaZ != null) {
      momentOfInertiaZ.accept(this);
    }

    TLinIfcWarpingConstantMeasure warpingConstant = aModelObject.getWarpingConstant();
    if (warpingConstant != null) {
      warpingConstant.accept(this);
    }

    TLinIfcLengthMeasure shearCentreZ = aModelObject.getShearCentreZ();
    if (shearCentreZ != null) {
      shearCentreZ.accept(this);
    }

    TLinIfcLengthMeasure shearCentreY = aModelObject.getShearCentreY();
    if (shearCentreY != null) {
      shearCentreY.accept(this);
    }

    TLinIfcAreaMeasure shearDeformationAreaZ = aModelObject.getShearDeformationAreaZ();
    if (shearDeformationAreaZ != null) {
      shearDeformationAreaZ.accept(this);
    }

    TLinIfcAreaMeasure shearDeformationAreaY = aModelObject.getShearDeformationAreaY();
    if (shearDeformationAreaY != null) {
      shearDeformationAreaY.accept(this);
    }

    TLinIfcSectionModulusMeasure maximumSectionModulusY = aModelObject.getMaximumSectionModulusY();
    if (maximumSectionModulusY != null) {
      maximumSectionModulusY.accept(this);
    }

    TLinIfcSectionModulusMeasure minimumSectionModulusY = aModelObject.getMinimumSectionModulusY();
    if (minimumSectionModulusY != null) {
      minimumSectionModulusY.accept(this);
    }

    TLinIfcSectionModulusMeasure maximumSectionModulusZ = aModelObject.getMaximumSectionModulusZ();
    if (maximumSectionModulusZ != null) {
      maximumSectionModulusZ.accept(this);
    }

    TLinIfcSectionModulusMeasure minimumSectionModulusZ = aModelObject.getMinimumSectionModulusZ();
    if (minimumSectionModulusZ != null) {
      minimumSectionModulusZ.accept(this);
    }

    TLinIfcSectionModulusMeasure torsionalSectionModulus = aModelObject.getTorsionalSectionModulus();
    if (torsionalSectionModulus != null) {
      torsionalSectionModulus.accept(this);
    }

    TLinIfcLengthMeasure centreOfGravityInX = aModelObject.getCentreOfGravityInX();
    if (centreOfGravityInX != null) {
      centreOfGravityInX.accept(this);
    }

    TLinIfcLengthMeasure centreOfGravityInY = aModelObject.getCentreOfGravityInY();
    if (centreOfGravityInY != null) {
      centreOfGravityInY.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralReaction( ALinIfcStructuralReaction aModelObject) {
    this.visitIfcStructuralActivity(aModelObject);

  }

  @Override
  public void visitIfcStructuralResultGroup( TLinIfcStructuralResultGroup aModelObject) {
    this.visitIfcGroup(aModelObject);
    TLinIfcStructuralLoadGroup resultForLoadGroup = aModelObject.getResultForLoadGroup();
    if (resultForLoadGroup != null) {
      resultForLoadGroup.accept(this);
    }
  }

  /**
   * The steel-specific shear areas and plastic factors come after every structural profile
   * property.
   */
  @Override
  public void visitIfcStructuralSteelProfileProperties( TLinIfcStructuralSteelProfileProperties aModelObject) {
    this.visitIfcStructuralProfileProperties(aModelObject);
    TLinIfcAreaMeasure shearAreaZ = aModelObject.getShearAreaZ();
    if (shearAreaZ != null) {
      shearAreaZ.accept(this);
    }

    TLinIfcAreaMeasure shearAreaY = aModelObject.getShearAreaY();
    if (shearAreaY != null) {
      shearAreaY.accept(this);
    }

    TLinIfcPositiveRatioMeasure plasticShapeFactorY = aModelObject.getPlasticShapeFactorY();
    if (plasticShapeFactorY != null) {
      plasticShapeFactorY.accept(this);
    }

    TLinIfcPositiveRatioMeasure plasticShapeFactorZ = aModelObject.getPlasticShapeFactorZ();
    if (plasticShapeFactorZ != null) {
      plasticShapeFactorZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceConnection( TLinIfcStructuralSurfaceConnection aModelObject) {
    this.visitIfcStructuralConnection(aModelObject);

  }

  @Override
  public void visitIfcStructuralSurfaceMember( TLinIfcStructuralSurfaceMember aModelObject) {
    this.visitIfcStructuralMember(aModelObject);
    TLinIfcPositiveLengthMeasure thickness = aModelObject.getThickness();
    if (thickness != null) {
      thickness.accept(this);
    }
  }

  /**
   * Base thickness comes first through the supertype, then each subsequent thickness in list
   * order, then the location.
   */
  @Override
  public void visitIfcStructuralSurfaceMemberVarying( TLinIfcStructuralSurfaceMemberVarying aModelObject) {
    this.visitIfcStructuralSurfaceMember(aModelObject);
    List subsequentThickness = aModelObject.getSubsequentThickness();
    if (subsequentThickness != null) {
      for (TLinIfcPositiveLengthMeasure s : (List<TLinIfcPositiveLengthMeasure>) subsequentThickness) {
        s.accept(this);
      }
    }

    TLinIfcShapeAspect varyingThicknessLocation = aModelObject.getVaryingThicknessLocation();
    if (varyingThicknessLocation != null) {
      varyingThicknessLocation.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceTypeEnum( ELinIfcStructuralSurfaceTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStructuredDimensionCallout( TLinIfcStructuredDimensionCallout aModelObject) {
    this.visitIfcDraughtingCallout(aModelObject);

  }

  /**
   * The representation-item part comes first, then the styled item, the style assignments in set
   * order, and finally the name.
   */
  @Override
  public void visitIfcStyledItem( TLinIfcStyledItem aModelObject) {
    this.visitIfcRepresentationItem(aModelObject);
    ALinIfcRepresentationItem item = aModelObject.getItem();
    if (item != null) {
      // The item is another representation item and is visited fully through its own accept
      // method.
      item.accept(this);
    }

    Set styles = aModelObject.getStyles();
    if (styles != null) {
      for (TLinIfcPresentationStyleAssignment s : (Set<TLinIfcPresentationStyleAssignment>) styles) {
        s.accept(this);
      }
    }

    TLinIfcLabel name = aModelObject.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcStyledRepresentation( TLinIfcStyledRepresentation aModelObject) {
    this.visitIfcStyleModel(aModelObject);

  }

  @Override
  public void visitIfcStyleModel( ALinIfcStyleModel aModelObject) {
    this.visitIfcRepresentation(aModelObject);

  }

  /**
   * The construction-resource part is visited before the subcontractor and the job description.
   */
  @Override
  public void visitIfcSubContractResource( TLinIfcSubContractResource aModelObject) {
    this.visitIfcConstructionResource(aModelObject);
    // subContractor is declared as a select type. Dispatch goes to the concrete object's accept
    // method, not to the empty select visit.
    ILinIfcActorSelect subContractor = aModelObject.getSubContractor();
    if (subContractor != null) {
      subContractor.accept(this);
    }

    TLinIfcText jobDescription = aModelObject.getJobDescription();
    if (jobDescription != null) {
      jobDescription.accept(this);
    }
  }

  /**
   * The edge part of the subedge is visited first, then the parent edge as a separate full visit.
   */
  @Override
  public void visitIfcSubedge( TLinIfcSubedge aModelObject) {
    this.visitIfcEdge(aModelObject);
    TLinIfcEdge parentEdge = aModelObject.getParentEdge();
    if (parentEdge != null) {
      parentEdge.accept(this);
    }
  }

  @Override
  public void visitIfcSurface( ALinIfcSurface aModelObject) {
    this.visitIfcGeometricRepresentationItem(aModelObject);

  }

  /**
   * The swept-area part comes first, then the directrix, the start and end parameters, and the
   * reference surface.
   */
  @Override
  public void visitIfcSurfaceCurveSweptAreaSolid( TLinIfcSurfaceCurveSweptAreaSolid aModelObject) {
    this.visitIfcSweptAreaSolid(aModelObject);
    ALinIfcCurve directrix = aModelObject.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }

    TLinIfcParameterValue startParam = aModelObject.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }

    TLinIfcParameterValue endParam = aModelObject.getEndParam();
    if (endParam != null) {
      endParam.accept(this);
    }

    ALinIfcSurface referenceSurface = aModelObject.getReferenceSurface();
    if (referenceSurface != null) {
      referenceSurface.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion( TLinIfcSurfaceOfLinearExtrusion aModelObject) {
    this.visitIfcSweptSurface(aModelObject);
    TLinIfcDirection extrudedDirection = aModelObject.getExtrudedDirection();
    if (extrudedDirection != null) {
      extrudedDirection.accept(this);
    }

    TLinIfcLengthMeasure depth = aModelObject.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution( TLinIfcSurfaceOfRevolution aModelObject) {
    this.visitIfcSweptSurface(aModelObject);
    TLinIfcAxis1Placement axisPosition = aModelObject.getAxisPosition();
    if (axisPosition != null) {
      axisPosition.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOrFaceSurface( ILinIfcSurfaceOrFaceSurface aModelObject) {
  }

  @Override
  public void visitIfcSurfaceSide( ELinIfcSurfaceSide aModelObject) {
  }

  /**
   * The presentation-style part comes before the style elements. Each element dispatches through
   * its own type, and set iteration order is unspecified.
   */
  @Override
  public void visitIfcSurfaceStyle( TLinIfcSurfaceStyle aModelObject) {
    this.visitIfcPresentationStyle(aModelObject);
    Set styles = aModelObject.getStyles();
    if (styles != null) {
      for (ILinIfcSurfaceStyleElementSelect s : (Set<ILinIfcSurfaceStyleElementSelect>) styles) {
        s.accept(this);
      }
    }

  }
}
