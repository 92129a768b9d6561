package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base implementation of the IFC model visitor. Each visit method delegates to the visit
 * method of the entity's supertype, where it has one, and then visits the entity's
 * non-null attributes.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Visits the inherited boundary-condition part first. Then it visits the three linear
   * stiffnesses and the three rotational stiffnesses, always in X, Y, Z order. A missing stiffness
   * is skipped, and the rest are still visited.
   */
  public void visitIfcBoundaryNodeCondition( TLinIfcBoundaryNodeCondition aIfcBoundaryNodeCondition ) {
    visitIfcBoundaryCondition( aIfcBoundaryNodeCondition );
    TLinIfcLinearStiffnessMeasure TStiffnessX = aIfcBoundaryNodeCondition.getLinearStiffnessX();
    if ( TStiffnessX != null ) {
      TStiffnessX.accept( this );
    }
    TLinIfcLinearStiffnessMeasure TStiffnessY = aIfcBoundaryNodeCondition.getLinearStiffnessY();
    if ( TStiffnessY != null ) {
      TStiffnessY.accept( this );
    }
    TLinIfcLinearStiffnessMeasure TStiffnessZ = aIfcBoundaryNodeCondition.getLinearStiffnessZ();
    if ( TStiffnessZ != null ) {
      TStiffnessZ.accept( this );
    }
    TLinIfcRotationalStiffnessMeasure TRotationalStiffnessX = aIfcBoundaryNodeCondition.getRotationalStiffnessX();
    if ( TRotationalStiffnessX != null ) {
      TRotationalStiffnessX.accept( this );
    }
    TLinIfcRotationalStiffnessMeasure TRotationalStiffnessY = aIfcBoundaryNodeCondition.getRotationalStiffnessY();
    if ( TRotationalStiffnessY != null ) {
      TRotationalStiffnessY.accept( this );
    }
    TLinIfcRotationalStiffnessMeasure TRotationalStiffnessZ = aIfcBoundaryNodeCondition.getRotationalStiffnessZ();
    if ( TRotationalStiffnessZ != null ) {
      TRotationalStiffnessZ.accept( this );
    }
  }

  /**
   * Goes through the node-condition visit, so all six stiffnesses are visited before the warping
   * stiffness.
   */
  public void visitIfcBoundaryNodeConditionWarping( TLinIfcBoundaryNodeConditionWarping aIfcBoundaryNodeConditionWarping ) {
    visitIfcBoundaryNodeCondition( aIfcBoundaryNodeConditionWarping );
    TLinIfcWarpingMomentMeasure TWarpingStiffness = aIfcBoundaryNodeConditionWarping.getWarpingStiffness();
    if ( TWarpingStiffness != null ) {
      TWarpingStiffness.accept( this );
    }
  }

  public void visitIfcBoundedCurve( ALinIfcBoundedCurve aIfcBoundedCurve ) {
    visitIfcCurve( aIfcBoundedCurve );
  }

  public void visitIfcBoundedSurface( TLinIfcBoundedSurface aIfcBoundedSurface ) {
    visitIfcSurface( aIfcBoundedSurface );
  }

  /**
   * The corner is visited before the X, Y and Z dimensions. Each of the four is skipped
   * independently when it is null.
   */
  public void visitIfcBoundingBox( TLinIfcBoundingBox aIfcBoundingBox ) {
    visitIfcGeometricRepresentationItem( aIfcBoundingBox );
    TLinIfcCartesianPoint TCorner = aIfcBoundingBox.getCorner();
    if ( TCorner != null ) {
      TCorner.accept( this );
    }
    TLinIfcPositiveLengthMeasure TXDim = aIfcBoundingBox.getXDim();
    if ( TXDim != null ) {
      TXDim.accept( this );
    }
    TLinIfcPositiveLengthMeasure TYDim = aIfcBoundingBox.getYDim();
    if ( TYDim != null ) {
      TYDim.accept( this );
    }
    TLinIfcPositiveLengthMeasure TZDim = aIfcBoundingBox.getZDim();
    if ( TZDim != null ) {
      TZDim.accept( this );
    }
  }

  /**
   * Empty method, so box alignment values are leaves of the traversal. Overriding this method is
   * the only way to observe them.
   */
  public void visitIfcBoxAlignment( TLinIfcBoxAlignment aIfcBoxAlignment ) {
  }

  /**
   * The half-space part is visited before the enclosing box, and the box then visits its corner
   * and dimensions.
   */
  public void visitIfcBoxedHalfSpace( TLinIfcBoxedHalfSpace aIfcBoxedHalfSpace ) {
    visitIfcHalfSpaceSolid( aIfcBoxedHalfSpace );
    TLinIfcBoundingBox TEnclosure = aIfcBoxedHalfSpace.getEnclosure();
    if ( TEnclosure != null ) {
      TEnclosure.accept( this );
    }
  }

  /**
   * Control points are visited in list order, after the bounded-curve and curve parts. Only the
   * list itself is checked for null. A null element makes the call on it throw, and an element
   * that is not a cartesian point fails the cast. An empty list visits nothing.
   */
  public void visitIfcBSplineCurve( ALinIfcBSplineCurve aIfcBSplineCurve ) {
    visitIfcBoundedCurve( aIfcBSplineCurve );
    List TControlPoints = aIfcBSplineCurve.getControlPointsList();
    if ( TControlPoints != null ) {
      Iterator it = TControlPoints.iterator();
      while ( it.hasNext() ) {
        TLinIfcCartesianPoint e = (TLinIfcCartesianPoint) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Enumeration visits are empty: the walk stops at enum values. The same holds for every enum
   * visit in this class.
   */
  public void visitIfcBSplineCurveForm( ELinIfcBSplineCurveForm aIfcBSplineCurveForm ) {
  }

  /**
   * Both elevations and the postal address are visited after the inherited spatial-structure part,
   * with null attributes skipped.
   */
  public void visitIfcBuilding( TLinIfcBuilding aIfcBuilding ) {
    visitIfcSpatialStructureElement( aIfcBuilding );
    TLinIfcLengthMeasure TElevationOfRefHeight = aIfcBuilding.getElevationOfRefHeight();
    if ( TElevationOfRefHeight != null ) {
      TElevationOfRefHeight.accept( this );
    }
    TLinIfcLengthMeasure TElevationOfTerrain = aIfcBuilding.getElevationOfTerrain();
    if ( TElevationOfTerrain != null ) {
      TElevationOfTerrain.accept( this );
    }
    TLinIfcPostalAddress TBuildingAddress = aIfcBuilding.getBuildingAddress();
    if ( TBuildingAddress != null ) {
      TBuildingAddress.accept( this );
    }
  }

  public void visitIfcBuildingElement( ALinIfcBuildingElement aIfcBuildingElement ) {
    visitIfcElement( aIfcBuildingElement );
  }

  public void visitIfcBuildingElementComponent( ALinIfcBuildingElementComponent aIfcBuildingElementComponent ) {
    visitIfcBuildingElement( aIfcBuildingElementComponent );
  }

  public void visitIfcBuildingElementPart( TLinIfcBuildingElementPart aIfcBuildingElementPart ) {
    visitIfcBuildingElementComponent( aIfcBuildingElementPart );
  }

  public void visitIfcBuildingElementProxy( TLinIfcBuildingElementProxy aIfcBuildingElementProxy ) {
    visitIfcBuildingElement( aIfcBuildingElementProxy );
  }

  public void visitIfcBuildingElementProxyType( TLinIfcBuildingElementProxyType aIfcBuildingElementProxyType ) {
    visitIfcBuildingElementType( aIfcBuildingElementProxyType );
  }

  public void visitIfcBuildingElementProxyTypeEnum( ELinIfcBuildingElementProxyTypeEnum aIfcBuildingElementProxyTypeEnum ) {
  }

  public void visitIfcBuildingElementType( ALinIfcBuildingElementType aIfcBuildingElementType ) {
    visitIfcElementType( aIfcBuildingElementType );
  }

  /**
   * The elevation is the only attribute this method adds to the inherited spatial-structure visit.
   */
  public void visitIfcBuildingStorey( TLinIfcBuildingStorey aIfcBuildingStorey ) {
    visitIfcSpatialStructureElement( aIfcBuildingStorey );
    TLinIfcLengthMeasure TElevation = aIfcBuildingStorey.getElevation();
    if ( TElevation != null ) {
      TElevation.accept( this );
    }
  }

  public void visitIfcCableCarrierFittingType( TLinIfcCableCarrierFittingType aIfcCableCarrierFittingType ) {
    visitIfcFlowFittingType( aIfcCableCarrierFittingType );
  }

  public void visitIfcCableCarrierFittingTypeEnum( ELinIfcCableCarrierFittingTypeEnum aIfcCableCarrierFittingTypeEnum ) {
  }

  public void visitIfcCableCarrierSegmentType( TLinIfcCableCarrierSegmentType aIfcCableCarrierSegmentType ) {
    visitIfcFlowSegmentType( aIfcCableCarrierSegmentType );
  }

  public void visitIfcCableCarrierSegmentTypeEnum( ELinIfcCableCarrierSegmentTypeEnum aIfcCableCarrierSegmentTypeEnum ) {
  }

  public void visitIfcCableSegmentType( TLinIfcCableSegmentType aIfcCableSegmentType ) {
    visitIfcFlowSegmentType( aIfcCableSegmentType );
  }

  public void visitIfcCableSegmentTypeEnum( ELinIfcCableSegmentTypeEnum aIfcCableSegmentTypeEnum ) {
  }

  /**
   * Calendar dates have no supertype visit. Day, month and year are visited in that order, and
   * each one is skipped when it is null.
   */
  public void visitIfcCalendarDate( TLinIfcCalendarDate aIfcCalendarDate ) {
    TLinIfcDayInMonthNumber TDayComponent = aIfcCalendarDate.getDayComponent();
    if ( TDayComponent != null ) {
      TDayComponent.accept( this );
    }
    TLinIfcMonthInYearNumber TMonthComponent = aIfcCalendarDate.getMonthComponent();
    if ( TMonthComponent != null ) {
      TMonthComponent.accept( this );
    }
    TLinIfcYearNumber TYearComponent = aIfcCalendarDate.getYearComponent();
    if ( TYearComponent != null ) {
      TYearComponent.accept( this );
    }
  }

  /**
   * Coordinates are visited in list order, so a consumer can rely on the first measure being the
   * first coordinate. A null element or an element that is not a length measure throws, as with
   * every list and set loop in this class.
   */
  public void visitIfcCartesianPoint( TLinIfcCartesianPoint aIfcCartesianPoint ) {
    visitIfcPoint( aIfcCartesianPoint );
    List TCoordinates = aIfcCartesianPoint.getCoordinates();
    if ( TCoordinates != null ) {
      Iterator it = TCoordinates.iterator();
      while ( it.hasNext() ) {
        TLinIfcLengthMeasure e = (TLinIfcLengthMeasure) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Axis1, Axis2 and the local origin are visited in that order. The 2D and 3D operators both
   * reach this method through delegation.
   */
  public void visitIfcCartesianTransformationOperator( ALinIfcCartesianTransformationOperator aIfcCartesianTransformationOperator ) {
    visitIfcGeometricRepresentationItem( aIfcCartesianTransformationOperator );
    TLinIfcDirection TAxis1 = aIfcCartesianTransformationOperator.getAxis1();
    if ( TAxis1 != null ) {
      TAxis1.accept( this );
    }
    TLinIfcDirection TAxis2 = aIfcCartesianTransformationOperator.getAxis2();
    if ( TAxis2 != null ) {
      TAxis2.accept( this );
    }
    TLinIfcCartesianPoint TLocalOrigin = aIfcCartesianTransformationOperator.getLocalOrigin();
    if ( TLocalOrigin != null ) {
      TLocalOrigin.accept( this );
    }
  }

  public void visitIfcCartesianTransformationOperator2D( TLinIfcCartesianTransformationOperator2D aIfcCartesianTransformationOperator2D ) {
    visitIfcCartesianTransformationOperator( aIfcCartesianTransformationOperator2D );
  }

  /**
   * This method adds no attributes of its own, so only the inherited operator attributes are
   * visited.
   */
  public void visitIfcCartesianTransformationOperator2DnonUniform( TLinIfcCartesianTransformationOperator2DnonUniform aIfcCartesianTransformationOperator2DnonUniform ) {
    visitIfcCartesianTransformationOperator2D( aIfcCartesianTransformationOperator2DnonUniform );
  }

  /**
   * Axis3 is visited only after Axis1, Axis2 and the local origin.
   */
  public void visitIfcCartesianTransformationOperator3D( TLinIfcCartesianTransformationOperator3D aIfcCartesianTransformationOperator3D ) {
    visitIfcCartesianTransformationOperator( aIfcCartesianTransformationOperator3D );
    TLinIfcDirection TAxis3 = aIfcCartesianTransformationOperator3D.getAxis3();
    if ( TAxis3 != null ) {
      TAxis3.accept( this );
    }
  }

  /**
   * This method adds no attributes of its own, so only the inherited operator attributes,
   * including Axis3, are visited.
   */
  public void visitIfcCartesianTransformationOperator3DnonUniform( TLinIfcCartesianTransformationOperator3DnonUniform aIfcCartesianTransformationOperator3DnonUniform ) {
    visitIfcCartesianTransformationOperator3D( aIfcCartesianTransformationOperator3DnonUniform );
  }

  /**
   * The thickness is visited after the open-profile part.
   */
  public void visitIfcCenterLineProfileDef( TLinIfcCenterLineProfileDef aIfcCenterLineProfileDef ) {
    visitIfcArbitraryOpenProfileDef( aIfcCenterLineProfileDef );
    TLinIfcPositiveLengthMeasure TThickness = aIfcCenterLineProfileDef.getThickness();
    if ( TThickness != null ) {
      TThickness.accept( this );
    }
  }

  /**
   * The width is visited before the height, after the edge-feature part.
   */
  public void visitIfcChamferEdgeFeature( TLinIfcChamferEdgeFeature aIfcChamferEdgeFeature ) {
    visitIfcEdgeFeature( aIfcChamferEdgeFeature );
    TLinIfcPositiveLengthMeasure TWidth = aIfcChamferEdgeFeature.getWidth();
    if ( TWidth != null ) {
      TWidth.accept( this );
    }
    TLinIfcPositiveLengthMeasure THeight = aIfcChamferEdgeFeature.getHeight();
    if ( THeight != null ) {
      THeight.accept( this );
    }
  }

  public void visitIfcChangeActionEnum( ELinIfcChangeActionEnum aIfcChangeActionEnum ) {
  }

  public void visitIfcCharacterStyleSelect( ILinIfcCharacterStyleSelect aIfcCharacterStyleSelect ) {
  }

  public void visitIfcChillerType( TLinIfcChillerType aIfcChillerType ) {
    visitIfcEnergyConversionDeviceType( aIfcChillerType );
  }

  public void visitIfcChillerTypeEnum( ELinIfcChillerTypeEnum aIfcChillerTypeEnum ) {
  }

  /**
   * The radius is visited after the conic's position.
   */
  public void visitIfcCircle( TLinIfcCircle aIfcCircle ) {
    visitIfcConic( aIfcCircle );
    TLinIfcPositiveLengthMeasure TRadius = aIfcCircle.getRadius();
    if ( TRadius != null ) {
      TRadius.accept( this );
    }
  }

  /**
   * Goes through the circle-profile visit, so the radius is visited before the wall thickness.
   */
  public void visitIfcCircleHollowProfileDef( TLinIfcCircleHollowProfileDef aIfcCircleHollowProfileDef ) {
    visitIfcCircleProfileDef( aIfcCircleHollowProfileDef );
    TLinIfcPositiveLengthMeasure TWallThickness = aIfcCircleHollowProfileDef.getWallThickness();
    if ( TWallThickness != null ) {
      TWallThickness.accept( this );
    }
  }

  public void visitIfcCircleProfileDef( TLinIfcCircleProfileDef aIfcCircleProfileDef ) {
    visitIfcParameterizedProfileDef( aIfcCircleProfileDef );
    TLinIfcPositiveLengthMeasure TRadius = aIfcCircleProfileDef.getRadius();
    if ( TRadius != null ) {
      TRadius.accept( this );
    }
  }

  /**
   * Classifications have no supertype visit. Source, edition, edition date and name are visited in
   * that order, with null attributes skipped.
   */
  public void visitIfcClassification( TLinIfcClassification aIfcClassification ) {
    TLinIfcLabel TSource = aIfcClassification.getSource();
    if ( TSource != null ) {
      TSource.accept( this );
    }
    TLinIfcLabel TEdition = aIfcClassification.getEdition();
    if ( TEdition != null ) {
      TEdition.accept( this );
    }
    TLinIfcCalendarDate TEditionDate = aIfcClassification.getEditionDate();
    if ( TEditionDate != null ) {
      TEditionDate.accept( this );
    }
    TLinIfcLabel TName = aIfcClassification.getName();
    if ( TName != null ) {
      TName.accept( this );
    }
  }

  /**
   * This visits the classification the item belongs to. A classification shared by many items is
   * therefore visited once for each item that reaches it. Nothing here records what has already
   * been visited.
   */
  public void visitIfcClassificationItem( TLinIfcClassificationItem aIfcClassificationItem ) {
    TLinIfcClassificationNotationFacet TNotation = aIfcClassificationItem.getNotation();
    if ( TNotation != null ) {
      TNotation.accept( this );
    }
    TLinIfcClassification TItemOf = aIfcClassificationItem.getItemOf();
    if ( TItemOf != null ) {
      TItemOf.accept( this );
    }
    TLinIfcLabel TTitle = aIfcClassificationItem.getTitle();
    if ( TTitle != null ) {
      TTitle.accept( this );
    }
  }

  /**
   * The relating item is visited before the related items. The related items come from a set, so
   * their order is whatever that set's iterator gives. Each item visit also visits its own
   * classification, so one relationship can reach the same classification several times.
   */
  public void visitIfcClassificationItemRelationship( TLinIfcClassificationItemRelationship aIfcClassificationItemRelationship ) {
    TLinIfcClassificationItem TRelatingItem = aIfcClassificationItemRelationship.getRelatingItem();
    if ( TRelatingItem != null ) {
      TRelatingItem.accept( this );
    }
    Set TRelatedItems = aIfcClassificationItemRelationship.getRelatedItems();
    if ( TRelatedItems != null ) {
      Iterator it = TRelatedItems.iterator();
      while ( it.hasNext() ) {
        TLinIfcClassificationItem e = (TLinIfcClassificationItem) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Facets come from a set, so the order in which they are visited follows that set's iterator and
   * is not fixed by this class.
   */
  public void visitIfcClassificationNotation( TLinIfcClassificationNotation aIfcClassificationNotation ) {
    Set TNotationFacets = aIfcClassificationNotation.getNotationFacets();
    if ( TNotationFacets != null ) {
      Iterator it = TNotationFacets.iterator();
      while ( it.hasNext() ) {
        TLinIfcClassificationNotationFacet e = (TLinIfcClassificationNotationFacet) it.next();
        e.accept( this );
      }
    }
  }

  public void visitIfcClassificationNotationFacet( TLinIfcClassificationNotationFacet aIfcClassificationNotationFacet ) {
    TLinIfcLabel TNotationValue = aIfcClassificationNotationFacet.getNotationValue();
    if ( TNotationValue != null ) {
      TNotationValue.accept( this );
    }
  }

  public void visitIfcClassificationNotationSelect( ILinIfcClassificationNotationSelect aIfcClassificationNotationSelect ) {
  }

  /**
   * The external-reference part is visited before the referenced classification.
   */
  public void visitIfcClassificationReference( TLinIfcClassificationReference aIfcClassificationReference ) {
    visitIfcExternalReference( aIfcClassificationReference );
    TLinIfcClassification TReferencedSource = aIfcClassificationReference.getReferencedSource();
    if ( TReferencedSource != null ) {
      TReferencedSource.accept( this );
    }
  }

  public void visitIfcClosedShell( TLinIfcClosedShell aIfcClosedShell ) {
    visitIfcConnectedFaceSet( aIfcClosedShell );
  }

  public void visitIfcCoilType( TLinIfcCoilType aIfcCoilType ) {
    visitIfcEnergyConversionDeviceType( aIfcCoilType );
  }

  public void visitIfcCoilTypeEnum( ELinIfcCoilTypeEnum aIfcCoilTypeEnum ) {
  }

  public void visitIfcColour( ILinIfcColour aIfcColour ) {
  }

  public void visitIfcColourOrFactor( ILinIfcColourOrFactor aIfcColourOrFactor ) {
  }

  /**
   * Red, green and blue are visited after the inherited name, in that fixed order.
   */
  public void visitIfcColourRgb( TLinIfcColourRgb aIfcColourRgb ) {
    visitIfcColourSpecification( aIfcColourRgb );
    TLinIfcNormalisedRatioMeasure TRed = aIfcColourRgb.getRed();
    if ( TRed != null ) {
      TRed.accept( this );
    }
    TLinIfcNormalisedRatioMeasure TGreen = aIfcColourRgb.getGreen();
    if ( TGreen != null ) {
      TGreen.accept( this );
    }
    TLinIfcNormalisedRatioMeasure TBlue = aIfcColourRgb.getBlue();
    if ( TBlue != null ) {
      TBlue.accept( this );
    }
  }

  /**
   * The colour name is the only attribute visited here. Every colour specification subtype reaches
   * it first through delegation.
   */
  public void visitIfcColourSpecification( ALinIfcColourSpecification aIfcColourSpecification ) {
    TLinIfcLabel TName = aIfcColourSpecification.getName();
    if ( TName != null ) {
      TName.accept( this );
    }
  }

  public void visitIfcColumn( TLinIfcColumn aIfcColumn ) {
    visitIfcBuildingElement( aIfcColumn );
  }

  public void visitIfcColumnType( TLinIfcColumnType aIfcColumnType ) {
    visitIfcBuildingElementType( aIfcColumnType );
  }

  public void visitIfcColumnTypeEnum( ELinIfcColumnTypeEnum aIfcColumnTypeEnum ) {
  }

  /**
   * Complex numbers are treated as leaves and are not visited further.
   */
  public void visitIfcComplexNumber( TLinIfcComplexNumber aIfcComplexNumber ) {
  }

  /**
   * Nested properties are dispatched through their own accept. A complex property inside a complex
   * property therefore recurses back into this method. Nothing here limits the depth or stops a
   * property that contains itself.
   */
  public void visitIfcComplexProperty( TLinIfcComplexProperty aIfcComplexProperty ) {
    visitIfcProperty( aIfcComplexProperty );
    TLinIfcIdentifier TUsageName = aIfcComplexProperty.getUsageName();
    if ( TUsageName != null ) {
      TUsageName.accept( this );
    }
    Set THasProperties = aIfcComplexProperty.getHasProperties();
    if ( THasProperties != null ) {
      Iterator it = THasProperties.iterator();
      while ( it.hasNext() ) {
        ALinIfcProperty e = (ALinIfcProperty) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Segments are visited in list order. Each segment visits its parent curve, which may itself be
   * a composite curve, so the traversal can recurse through nested composite curves.
   */
  public void visitIfcCompositeCurve( TLinIfcCompositeCurve aIfcCompositeCurve ) {
    visitIfcBoundedCurve( aIfcCompositeCurve );
    List TSegments = aIfcCompositeCurve.getSegments();
    if ( TSegments != null ) {
      Iterator it = TSegments.iterator();
      while ( it.hasNext() ) {
        TLinIfcCompositeCurveSegment e = (TLinIfcCompositeCurveSegment) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * The parent curve is typed as the abstract curve, so its own accept picks the concrete visit
   * method.
   */
  public void visitIfcCompositeCurveSegment( TLinIfcCompositeCurveSegment aIfcCompositeCurveSegment ) {
    visitIfcGeometricRepresentationItem( aIfcCompositeCurveSegment );
    ALinIfcCurve TParentCurve = aIfcCompositeCurveSegment.getParentCurve();
    if ( TParentCurve != null ) {
      TParentCurve.accept( this );
    }
  }

  /**
   * Member profiles are visited from a set, so their order is not fixed by this class. Each member
   * is dispatched through its own accept and may itself be a composite profile. The label is
   * visited only after all member profiles.
   */
  public void visitIfcCompositeProfileDef( TLinIfcCompositeProfileDef aIfcCompositeProfileDef ) {
    visitIfcProfileDef( aIfcCompositeProfileDef );
    Set TProfiles = aIfcCompositeProfileDef.getProfiles();
    if ( TProfiles != null ) {
      Iterator it = TProfiles.iterator();
      while ( it.hasNext() ) {
        ALinIfcProfileDef e = (ALinIfcProfileDef) it.next();
        e.accept( this );
      }
    }
    TLinIfcLabel TLabel = aIfcCompositeProfileDef.getLabel();
    if ( TLabel != null ) {
      TLabel.accept( this );
    }
  }

  /**
   * Compound plane angles are treated as leaves, and their components are not visited.
   */
  public void visitIfcCompoundPlaneAngleMeasure( TLinIfcCompoundPlaneAngleMeasure aIfcCompoundPlaneAngleMeasure ) {
  }

  public void visitIfcCompressorType( TLinIfcCompressorType aIfcCompressorType ) {
    visitIfcFlowMovingDeviceType( aIfcCompressorType );
  }

  public void visitIfcCompressorTypeEnum( ELinIfcCompressorTypeEnum aIfcCompressorTypeEnum ) {
  }

  public void visitIfcCondenserType( TLinIfcCondenserType aIfcCondenserType ) {
    visitIfcEnergyConversionDeviceType( aIfcCondenserType );
  }

  public void visitIfcCondenserTypeEnum( ELinIfcCondenserTypeEnum aIfcCondenserTypeEnum ) {
  }

  public void visitIfcCondition( TLinIfcCondition aIfcCondition ) {
    visitIfcGroup( aIfcCondition );
  }

  /**
   * Both attributes are select types. Their accept dispatches to the concrete visit method and not
   * to the matching empty select visit below.
   */
  public void visitIfcConditionCriterion( TLinIfcConditionCriterion aIfcConditionCriterion ) {
    visitIfcControl( aIfcConditionCriterion );
    ILinIfcConditionCriterionSelect TCriterion = aIfcConditionCriterion.getCriterion();
    if ( TCriterion != null ) {
      TCriterion.accept( this );
    }
    ILinIfcDateTimeSelect TCriterionDateTime = aIfcConditionCriterion.getCriterionDateTime();
    if ( TCriterionDateTime != null ) {
      TCriterionDateTime.accept( this );
    }
  }

  /**
   * Select visits are empty, so a consumer that wants to act on a select value must override the
   * concrete visit method it dispatches to.
   */
  public void visitIfcConditionCriterionSelect( ILinIfcConditionCriterionSelect aIfcConditionCriterionSelect ) {
  }

  /**
   * The position is a select type, and its accept dispatches to the concrete placement's visit
   * method.
   */
  public void visitIfcConic( ALinIfcConic aIfcConic ) {
    visitIfcCurve( aIfcConic );
    ILinIfcAxis2Placement TPosition = aIfcConic.getPosition();
    if ( TPosition != null ) {
      TPosition.accept( this );
    }
  }

  /**
   * Faces come from a set, so the order in which faces are visited is not fixed by this class. A
   * closed shell reaches this method through delegation.
   */
  public void visitIfcConnectedFaceSet( TLinIfcConnectedFaceSet aIfcConnectedFaceSet ) {
    visitIfcTopologicalRepresentationItem( aIfcConnectedFaceSet );
    Set TCfsFaces = aIfcConnectedFaceSet.getCfsFaces();
    if ( TCfsFaces != null ) {
      Iterator it = TCfsFaces.iterator();
      while ( it.hasNext() ) {
        TLinIfcFace e = (TLinIfcFace) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * The relating element's curve is visited before the related element's curve. Each is dispatched
   * through its own accept, so an edge curve and a plain curve reach different visit methods.
   */
  public void visitIfcConnectionCurveGeometry( TLinIfcConnectionCurveGeometry aIfcConnectionCurveGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionCurveGeometry );
    ILinIfcCurveOrEdgeCurve TCurveOnRelatingElement = aIfcConnectionCurveGeometry.getCurveOnRelatingElement();
    if ( TCurveOnRelatingElement != null ) {
      TCurveOnRelatingElement.accept( this );
    }
    ILinIfcCurveOrEdgeCurve TCurveOnRelatedElement = aIfcConnectionCurveGeometry.getCurveOnRelatedElement();
    if ( TCurveOnRelatedElement != null ) {
      TCurveOnRelatedElement.accept( this );
    }
  }

  /**
   * This is the root of the connection geometry visits. It does nothing itself, so all
   * connection-geometry subtypes start with an empty supertype step.
   */
  public void visitIfcConnectionGeometry( ALinIfcConnectionGeometry aIfcConnectionGeometry ) {
  }

  /**
   * Goes through the point-geometry visit first, so both points are visited before the X, Y and Z
   * eccentricities.
   */
  public void visitIfcConnectionPointEccentricity( TLinIfcConnectionPointEccentricity aIfcConnectionPointEccentricity ) {
    visitIfcConnectionPointGeometry( aIfcConnectionPointEccentricity );
    TLinIfcLengthMeasure TEccentricityInX = aIfcConnectionPointEccentricity.getEccentricityInX();
    if ( TEccentricityInX != null ) {
      TEccentricityInX.accept( this );
    }
    TLinIfcLengthMeasure TEccentricityInY = aIfcConnectionPointEccentricity.getEccentricityInY();
    if ( TEccentricityInY != null ) {
      TEccentricityInY.accept( this );
    }
    TLinIfcLengthMeasure TEccentricityInZ = aIfcConnectionPointEccentricity.getEccentricityInZ();
    if ( TEccentricityInZ != null ) {
      TEccentricityInZ.accept( this );
    }
  }

  /**
   * The point on the relating element is visited before the point on the related element. A null
   * point is skipped without stopping the other.
   */
  public void visitIfcConnectionPointGeometry( TLinIfcConnectionPointGeometry aIfcConnectionPointGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionPointGeometry );
    ILinIfcPointOrVertexPoint TPointOnRelatingElement = aIfcConnectionPointGeometry.getPointOnRelatingElement();
    if ( TPointOnRelatingElement != null ) {
      TPointOnRelatingElement.accept( this );
    }
    ILinIfcPointOrVertexPoint TPointOnRelatedElement = aIfcConnectionPointGeometry.getPointOnRelatedElement();
    if ( TPointOnRelatedElement != null ) {
      TPointOnRelatedElement.accept( this );
    }
  }

  /**
   * Both placements are visited before the port profile. The profile is dispatched through its own
   * accept, so a composite profile recurses into its members.
   */
  public void visitIfcConnectionPortGeometry( TLinIfcConnectionPortGeometry aIfcConnectionPortGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionPortGeometry );
    ILinIfcAxis2Placement TLocationAtRelatingElement = aIfcConnectionPortGeometry.getLocationAtRelatingElement();
    if ( TLocationAtRelatingElement != null ) {
      TLocationAtRelatingElement.accept( this );
    }
    ILinIfcAxis2Placement TLocationAtRelatedElement = aIfcConnectionPortGeometry.getLocationAtRelatedElement();
    if ( TLocationAtRelatedElement != null ) {
      TLocationAtRelatedElement.accept( this );
    }
    ALinIfcProfileDef TProfileOfPort = aIfcConnectionPortGeometry.getProfileOfPort();
    if ( TProfileOfPort != null ) {
      TProfileOfPort.accept( this );
    }
  }

  /**
   * The relating surface is visited before the related surface.
   */
  public void visitIfcConnectionSurfaceGeometry( TLinIfcConnectionSurfaceGeometry aIfcConnectionSurfaceGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionSurfaceGeometry );
    ILinIfcSurfaceOrFaceSurface TSurfaceOnRelatingElement = aIfcConnectionSurfaceGeometry.getSurfaceOnRelatingElement();
    if ( TSurfaceOnRelatingElement != null ) {
      TSurfaceOnRelatingElement.accept( this );
    }
    ILinIfcSurfaceOrFaceSurface TSurfaceOnRelatedElement = aIfcConnectionSurfaceGeometry.getSurfaceOnRelatedElement();
    if ( TSurfaceOnRelatedElement != null ) {
      TSurfaceOnRelatedElement.accept( this );
    }
  }

  public void visitIfcConnectionTypeEnum( ELinIfcConnectionTypeEnum aIfcConnectionTypeEnum ) {
  }
}
