package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Base model visitor that walks each entity's attributes and visits the nested values.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor
{

  public void visitIfcPointByDistanceExpression( TLinIfcPointByDistanceExpression aTLinIfcPointByDistanceExpression )
  {
    // The supertype's attributes are visited before this entity's own, so a subclass overriding
    // visitIfcPoint sees that call before DistanceAlong and the offsets.
    visitIfcPoint( aTLinIfcPointByDistanceExpression );

    // Each optional attribute is null-checked before accept, so an absent attribute is skipped and
    // the walk does not throw.
    ILinIfcCurveMeasureSelect theDistanceAlong = aTLinIfcPointByDistanceExpression.getDistanceAlong();
    if ( theDistanceAlong != null )
    {
      theDistanceAlong.accept( this );
    }

    TLinIfcLengthMeasure theOffsetLateral = aTLinIfcPointByDistanceExpression.getOffsetLateral();
    if ( theOffsetLateral != null )
    {
      theOffsetLateral.accept( this );
    }

    TLinIfcLengthMeasure theOffsetVertical = aTLinIfcPointByDistanceExpression.getOffsetVertical();
    if ( theOffsetVertical != null )
    {
      theOffsetVertical.accept( this );
    }

    TLinIfcLengthMeasure theOffsetLongitudinal = aTLinIfcPointByDistanceExpression.getOffsetLongitudinal();
    if ( theOffsetLongitudinal != null )
    {
      theOffsetLongitudinal.accept( this );
    }

    // BasisCurve is visited last, after the offsets, so a visitor that records the order sees the
    // measures before the curve they are measured along.
    ALinIfcCurve theBasisCurve = aTLinIfcPointByDistanceExpression.getBasisCurve();
    if ( theBasisCurve != null )
    {
      theBasisCurve.accept( this );
    }

  }

  public void visitIfcPointOnCurve( TLinIfcPointOnCurve aTLinIfcPointOnCurve )
  {
    visitIfcPoint( aTLinIfcPointOnCurve );

    ALinIfcCurve theBasisCurve = aTLinIfcPointOnCurve.getBasisCurve();
    if ( theBasisCurve != null )
    {
      theBasisCurve.accept( this );
    }

    TLinIfcParameterValue thePointParameter = aTLinIfcPointOnCurve.getPointParameter();
    if ( thePointParameter != null )
    {
      thePointParameter.accept( this );
    }

  }

  public void visitIfcPointOnSurface( TLinIfcPointOnSurface aTLinIfcPointOnSurface )
  {
    visitIfcPoint( aTLinIfcPointOnSurface );

    ALinIfcSurface theBasisSurface = aTLinIfcPointOnSurface.getBasisSurface();
    if ( theBasisSurface != null )
    {
      theBasisSurface.accept( this );
    }

    TLinIfcParameterValue thePointParameterU = aTLinIfcPointOnSurface.getPointParameterU();
    if ( thePointParameterU != null )
    {
      thePointParameterU.accept( this );
    }

    TLinIfcParameterValue thePointParameterV = aTLinIfcPointOnSurface.getPointParameterV();
    if ( thePointParameterV != null )
    {
      thePointParameterV.accept( this );
    }

  }

  /**
   * This select type carries no attributes of its own, and the method is left empty so that it
   * stops here instead of walking anything.
   */
  public void visitIfcPointOrVertexPoint( ILinIfcPointOrVertexPoint aILinIfcPointOrVertexPoint )
  {
  }

  public void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace aTLinIfcPolygonalBoundedHalfSpace )
  {
    visitIfcHalfSpaceSolid( aTLinIfcPolygonalBoundedHalfSpace );

    TLinIfcAxis2Placement3D thePosition = aTLinIfcPolygonalBoundedHalfSpace.getPosition();
    if ( thePosition != null )
    {
      thePosition.accept( this );
    }

    ALinIfcBoundedCurve thePolygonalBoundary = aTLinIfcPolygonalBoundedHalfSpace.getPolygonalBoundary();
    if ( thePolygonalBoundary != null )
    {
      thePolygonalBoundary.accept( this );
    }

  }

  public void visitIfcPolygonalFaceSet( TLinIfcPolygonalFaceSet aTLinIfcPolygonalFaceSet )
  {
    visitIfcTessellatedFaceSet( aTLinIfcPolygonalFaceSet );

    TLinIfcBoolean theClosed = aTLinIfcPolygonalFaceSet.getClosed();
    if ( theClosed != null )
    {
      theClosed.accept( this );
    }

    // A null list is skipped. An empty list runs the loop zero times, so both cases visit nothing.
    java.util.List theFaces = aTLinIfcPolygonalFaceSet.getFaces();
    if ( theFaces != null )
    {
      java.util.Iterator theIter = theFaces.iterator();
      while ( theIter.hasNext() )
      {
        // The cast assumes the list holds only indexed polygonal faces. Any other element type
        // throws ClassCastException and ends the walk.
        TLinIfcIndexedPolygonalFace theElem = (TLinIfcIndexedPolygonalFace) theIter.next();
        theElem.accept( this );
      }
    }

    // PnIndex elements are visited one at a time, in list order, after all the faces.
    java.util.List thePnIndex = aTLinIfcPolygonalFaceSet.getPnIndex();
    if ( thePnIndex != null )
    {
      java.util.Iterator theIter = thePnIndex.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcPositiveInteger theElem = (TLinIfcPositiveInteger) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPolyline( TLinIfcPolyline aTLinIfcPolyline )
  {
    visitIfcBoundedCurve( aTLinIfcPolyline );

    // Points are visited in list order, so a visitor that counts them sees the polyline's vertex
    // order. For example, three points give three visits to the Cartesian point, in sequence.
    java.util.List thePoints = aTLinIfcPolyline.getPoints();
    if ( thePoints != null )
    {
      java.util.Iterator theIter = thePoints.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcCartesianPoint theElem = (TLinIfcCartesianPoint) theIter.next();
        theElem.accept( this );
      }
    }

  }

  /**
   * Polygon points are visited in list order. The same point object listed twice is visited twice,
   * because no identity check is made.
   */
  public void visitIfcPolyLoop( TLinIfcPolyLoop aTLinIfcPolyLoop )
  {
    visitIfcLoop( aTLinIfcPolyLoop );

    java.util.List thePolygon = aTLinIfcPolyLoop.getPolygon();
    if ( thePolygon != null )
    {
      java.util.Iterator theIter = thePolygon.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcCartesianPoint theElem = (TLinIfcCartesianPoint) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPolynomialCurve( TLinIfcPolynomialCurve aTLinIfcPolynomialCurve )
  {
    visitIfcCurve( aTLinIfcPolynomialCurve );

    ALinIfcPlacement thePosition = aTLinIfcPolynomialCurve.getPosition();
    if ( thePosition != null )
    {
      thePosition.accept( this );
    }

    // The X, Y and Z coefficient lists are walked separately and fully, in that order. A null or
    // empty list contributes no visits.
    java.util.List theCoefficientsX = aTLinIfcPolynomialCurve.getCoefficientsX();
    if ( theCoefficientsX != null )
    {
      java.util.Iterator theIter = theCoefficientsX.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcReal theElem = (TLinIfcReal) theIter.next();
        theElem.accept( this );
      }
    }

    java.util.List theCoefficientsY = aTLinIfcPolynomialCurve.getCoefficientsY();
    if ( theCoefficientsY != null )
    {
      java.util.Iterator theIter = theCoefficientsY.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcReal theElem = (TLinIfcReal) theIter.next();
        theElem.accept( this );
      }
    }

    java.util.List theCoefficientsZ = aTLinIfcPolynomialCurve.getCoefficientsZ();
    if ( theCoefficientsZ != null )
    {
      java.util.Iterator theIter = theCoefficientsZ.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcReal theElem = (TLinIfcReal) theIter.next();
        theElem.accept( this );
      }
    }

  }

  /**
   * Ports have no attributes beyond those of the product, so they only delegate to
   * visitIfcProduct.
   */
  public void visitIfcPort( ALinIfcPort aALinIfcPort )
  {
    visitIfcProduct( aALinIfcPort );

  }

  public void visitIfcPositioningElement( ALinIfcPositioningElement aALinIfcPositioningElement )
  {
    visitIfcProduct( aALinIfcPositioningElement );

  }

  /**
   * The measure and primitive types below hold a single value. There is nothing nested to descend
   * into, so overriding visitors read the value directly.
   */
  public void visitIfcPositiveInteger( TLinIfcPositiveInteger aTLinIfcPositiveInteger )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPositiveLengthMeasure( TLinIfcPositiveLengthMeasure aTLinIfcPositiveLengthMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPositivePlaneAngleMeasure( TLinIfcPositivePlaneAngleMeasure aTLinIfcPositivePlaneAngleMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPositiveRatioMeasure( TLinIfcPositiveRatioMeasure aTLinIfcPositiveRatioMeasure )
  {
    // no sub-attributes to visit
  }

  /**
   * The address attributes are visited in this fixed order: internal location, address lines,
   * postal box, town, region, postal code, country.
   */
  public void visitIfcPostalAddress( TLinIfcPostalAddress aTLinIfcPostalAddress )
  {
    visitIfcAddress( aTLinIfcPostalAddress );

    TLinIfcLabel theInternalLocation = aTLinIfcPostalAddress.getInternalLocation();
    if ( theInternalLocation != null )
    {
      theInternalLocation.accept( this );
    }

    java.util.List theAddressLines = aTLinIfcPostalAddress.getAddressLines();
    if ( theAddressLines != null )
    {
      java.util.Iterator theIter = theAddressLines.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcLabel theElem = (TLinIfcLabel) theIter.next();
        theElem.accept( this );
      }
    }

    TLinIfcLabel thePostalBox = aTLinIfcPostalAddress.getPostalBox();
    if ( thePostalBox != null )
    {
      thePostalBox.accept( this );
    }

    TLinIfcLabel theTown = aTLinIfcPostalAddress.getTown();
    if ( theTown != null )
    {
      theTown.accept( this );
    }

    TLinIfcLabel theRegion = aTLinIfcPostalAddress.getRegion();
    if ( theRegion != null )
    {
      theRegion.accept( this );
    }

    TLinIfcLabel thePostalCode = aTLinIfcPostalAddress.getPostalCode();
    if ( thePostalCode != null )
    {
      thePostalCode.accept( this );
    }

    TLinIfcLabel theCountry = aTLinIfcPostalAddress.getCountry();
    if ( theCountry != null )
    {
      theCountry.accept( this );
    }

  }

  public void visitIfcPowerMeasure( TLinIfcPowerMeasure aTLinIfcPowerMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPreDefinedColour( ALinIfcPreDefinedColour aALinIfcPreDefinedColour )
  {
    visitIfcPreDefinedItem( aALinIfcPreDefinedColour );

  }

  public void visitIfcPreDefinedCurveFont( ALinIfcPreDefinedCurveFont aALinIfcPreDefinedCurveFont )
  {
    visitIfcPreDefinedItem( aALinIfcPreDefinedCurveFont );

  }

  /**
   * Name is visited after the presentation item part. Colour and font subclasses reach it only
   * through this method.
   */
  public void visitIfcPreDefinedItem( ALinIfcPreDefinedItem aALinIfcPreDefinedItem )
  {
    visitIfcPresentationItem( aALinIfcPreDefinedItem );

    TLinIfcLabel theName = aALinIfcPreDefinedItem.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

  }

  public void visitIfcPreDefinedProperties( ALinIfcPreDefinedProperties aALinIfcPreDefinedProperties )
  {
    visitIfcPropertyAbstraction( aALinIfcPreDefinedProperties );

  }

  public void visitIfcPreDefinedPropertySet( ALinIfcPreDefinedPropertySet aALinIfcPreDefinedPropertySet )
  {
    visitIfcPropertySetDefinition( aALinIfcPreDefinedPropertySet );

  }

  public void visitIfcPreDefinedTextFont( ALinIfcPreDefinedTextFont aALinIfcPreDefinedTextFont )
  {
    visitIfcPreDefinedItem( aALinIfcPreDefinedTextFont );

  }

  public void visitIfcPreferredSurfaceCurveRepresentation( ELinIfcPreferredSurfaceCurveRepresentation aELinIfcPreferredSurfaceCurveRepresentation )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPresentableText( TLinIfcPresentableText aTLinIfcPresentableText )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPresentationItem( ALinIfcPresentationItem aALinIfcPresentationItem )
  {
    // no sub-attributes to visit
  }

  /**
   * This entity has no supertype call, so the walk starts directly with its own attributes.
   */
  public void visitIfcPresentationLayerAssignment( TLinIfcPresentationLayerAssignment aTLinIfcPresentationLayerAssignment )
  {
    TLinIfcLabel theName = aTLinIfcPresentationLayerAssignment.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    TLinIfcText theDescription = aTLinIfcPresentationLayerAssignment.getDescription();
    if ( theDescription != null )
    {
      theDescription.accept( this );
    }

    // AssignedItems is a Set, so the order in which the items are visited depends on the set
    // implementation and is not fixed.
    java.util.Set theAssignedItems = aTLinIfcPresentationLayerAssignment.getAssignedItems();
    if ( theAssignedItems != null )
    {
      java.util.Iterator theIter = theAssignedItems.iterator();
      while ( theIter.hasNext() )
      {
        // Every element must implement ILinIfcLayeredItem. Any other element makes the cast fail.
        ILinIfcLayeredItem theElem = (ILinIfcLayeredItem) theIter.next();
        theElem.accept( this );
      }
    }

    // Identifier is visited last, after the assigned items, even though it is a scalar attribute.
    TLinIfcIdentifier theIdentifier = aTLinIfcPresentationLayerAssignment.getIdentifier();
    if ( theIdentifier != null )
    {
      theIdentifier.accept( this );
    }

  }

  public void visitIfcPresentationLayerWithStyle( TLinIfcPresentationLayerWithStyle aTLinIfcPresentationLayerWithStyle )
  {
    // Running the layer assignment walk first means that name, description, items and identifier
    // are all visited before the layer flags.
    visitIfcPresentationLayerAssignment( aTLinIfcPresentationLayerWithStyle );

    TLinIfcLogical theLayerOn = aTLinIfcPresentationLayerWithStyle.getLayerOn();
    if ( theLayerOn != null )
    {
      theLayerOn.accept( this );
    }

    TLinIfcLogical theLayerFrozen = aTLinIfcPresentationLayerWithStyle.getLayerFrozen();
    if ( theLayerFrozen != null )
    {
      theLayerFrozen.accept( this );
    }

    TLinIfcLogical theLayerBlocked = aTLinIfcPresentationLayerWithStyle.getLayerBlocked();
    if ( theLayerBlocked != null )
    {
      theLayerBlocked.accept( this );
    }

    // The layer styles come from a Set, so the order of visits is not fixed.
    java.util.Set theLayerStyles = aTLinIfcPresentationLayerWithStyle.getLayerStyles();
    if ( theLayerStyles != null )
    {
      java.util.Iterator theIter = theLayerStyles.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcPresentationStyle theElem = (ALinIfcPresentationStyle) theIter.next();
        theElem.accept( this );
      }
    }

  }

  /**
   * The presentation style has no supertype call and visits only its name.
   */
  public void visitIfcPresentationStyle( ALinIfcPresentationStyle aALinIfcPresentationStyle )
  {
    TLinIfcLabel theName = aALinIfcPresentationStyle.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

  }

  public void visitIfcPressureMeasure( TLinIfcPressureMeasure aTLinIfcPressureMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProcedure( TLinIfcProcedure aTLinIfcProcedure )
  {
    visitIfcProcess( aTLinIfcProcedure );

  }

  public void visitIfcProcedureType( TLinIfcProcedureType aTLinIfcProcedureType )
  {
    visitIfcTypeProcess( aTLinIfcProcedureType );

  }

  public void visitIfcProcedureTypeEnum( ELinIfcProcedureTypeEnum aELinIfcProcedureTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProcess( ALinIfcProcess aALinIfcProcess )
  {
    visitIfcObject( aALinIfcProcess );

    TLinIfcIdentifier theIdentification = aALinIfcProcess.getIdentification();
    if ( theIdentification != null )
    {
      theIdentification.accept( this );
    }

    TLinIfcText theLongDescription = aALinIfcProcess.getLongDescription();
    if ( theLongDescription != null )
    {
      theLongDescription.accept( this );
    }

  }

  public void visitIfcProcessSelect( ILinIfcProcessSelect aILinIfcProcessSelect )
  {
    // no sub-attributes to visit
  }

  /**
   * Every product visits its object attributes first, then its placement, then its representation.
   * Port and positioning element subclasses rely on this to reach those attributes.
   */
  public void visitIfcProduct( ALinIfcProduct aALinIfcProduct )
  {
    visitIfcObject( aALinIfcProduct );

    ALinIfcObjectPlacement theObjectPlacement = aALinIfcProduct.getObjectPlacement();
    if ( theObjectPlacement != null )
    {
      theObjectPlacement.accept( this );
    }

    ALinIfcProductRepresentation theRepresentation = aALinIfcProduct.getRepresentation();
    if ( theRepresentation != null )
    {
      theRepresentation.accept( this );
    }

  }

  public void visitIfcProductDefinitionShape( TLinIfcProductDefinitionShape aTLinIfcProductDefinitionShape )
  {
    visitIfcProductRepresentation( aTLinIfcProductDefinitionShape );

  }

  /**
   * The representations are visited in list order after the name and description.
   */
  public void visitIfcProductRepresentation( ALinIfcProductRepresentation aALinIfcProductRepresentation )
  {
    TLinIfcLabel theName = aALinIfcProductRepresentation.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    TLinIfcText theDescription = aALinIfcProductRepresentation.getDescription();
    if ( theDescription != null )
    {
      theDescription.accept( this );
    }

    java.util.List theRepresentations = aALinIfcProductRepresentation.getRepresentations();
    if ( theRepresentations != null )
    {
      java.util.Iterator theIter = theRepresentations.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcRepresentation theElem = (ALinIfcRepresentation) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcProductRepresentationSelect( ILinIfcProductRepresentationSelect aILinIfcProductRepresentationSelect )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProductSelect( ILinIfcProductSelect aILinIfcProductSelect )
  {
    // no sub-attributes to visit
  }

  /**
   * The profile definition visits only ProfileName and makes no supertype call.
   */
  public void visitIfcProfileDef( TLinIfcProfileDef aTLinIfcProfileDef )
  {
    TLinIfcLabel theProfileName = aTLinIfcProfileDef.getProfileName();
    if ( theProfileName != null )
    {
      theProfileName.accept( this );
    }

  }

  public void visitIfcProfileProperties( TLinIfcProfileProperties aTLinIfcProfileProperties )
  {
    visitIfcExtendedProperties( aTLinIfcProfileProperties );

    // The profile definition is visited through accept, so an overriding subclass handler is
    // dispatched rather than this base method.
    TLinIfcProfileDef theProfileDefinition = aTLinIfcProfileProperties.getProfileDefinition();
    if ( theProfileDefinition != null )
    {
      theProfileDefinition.accept( this );
    }

  }

  public void visitIfcProfileTypeEnum( ELinIfcProfileTypeEnum aELinIfcProfileTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProject( TLinIfcProject aTLinIfcProject )
  {
    visitIfcContext( aTLinIfcProject );

  }

  /**
   * The CRS supertype is walked first. Then vertical datum, map projection, map zone and map unit
   * are visited in that order.
   */
  public void visitIfcProjectedCRS( TLinIfcProjectedCRS aTLinIfcProjectedCRS )
  {
    visitIfcCoordinateReferenceSystem( aTLinIfcProjectedCRS );

    TLinIfcIdentifier theVerticalDatum = aTLinIfcProjectedCRS.getVerticalDatum();
    if ( theVerticalDatum != null )
    {
      theVerticalDatum.accept( this );
    }

    TLinIfcIdentifier theMapProjection = aTLinIfcProjectedCRS.getMapProjection();
    if ( theMapProjection != null )
    {
      theMapProjection.accept( this );
    }

    TLinIfcIdentifier theMapZone = aTLinIfcProjectedCRS.getMapZone();
    if ( theMapZone != null )
    {
      theMapZone.accept( this );
    }

    ALinIfcNamedUnit theMapUnit = aTLinIfcProjectedCRS.getMapUnit();
    if ( theMapUnit != null )
    {
      theMapUnit.accept( this );
    }

  }

  public void visitIfcProjectedOrTrueLengthEnum( ELinIfcProjectedOrTrueLengthEnum aELinIfcProjectedOrTrueLengthEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProjectionElement( TLinIfcProjectionElement aTLinIfcProjectionElement )
  {
    visitIfcFeatureElementAddition( aTLinIfcProjectionElement );

  }

  public void visitIfcProjectionElementTypeEnum( ELinIfcProjectionElementTypeEnum aELinIfcProjectionElementTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProjectLibrary( TLinIfcProjectLibrary aTLinIfcProjectLibrary )
  {
    visitIfcContext( aTLinIfcProjectLibrary );

  }

  public void visitIfcProjectOrder( TLinIfcProjectOrder aTLinIfcProjectOrder )
  {
    visitIfcControl( aTLinIfcProjectOrder );

    TLinIfcLabel theStatus = aTLinIfcProjectOrder.getStatus();
    if ( theStatus != null )
    {
      theStatus.accept( this );
    }

    TLinIfcText theLongDescription = aTLinIfcProjectOrder.getLongDescription();
    if ( theLongDescription != null )
    {
      theLongDescription.accept( this );
    }

  }

  public void visitIfcProjectOrderTypeEnum( ELinIfcProjectOrderTypeEnum aELinIfcProjectOrderTypeEnum )
  {
    // no sub-attributes to visit
  }

  /**
   * The property name is an identifier here, not a label. Specification is visited after the name.
   */
  public void visitIfcProperty( ALinIfcProperty aALinIfcProperty )
  {
    visitIfcPropertyAbstraction( aALinIfcProperty );

    TLinIfcIdentifier theName = aALinIfcProperty.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    TLinIfcText theSpecification = aALinIfcProperty.getSpecification();
    if ( theSpecification != null )
    {
      theSpecification.accept( this );
    }

  }

  public void visitIfcPropertyAbstraction( ALinIfcPropertyAbstraction aALinIfcPropertyAbstraction )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPropertyBoundedValue( TLinIfcPropertyBoundedValue aTLinIfcPropertyBoundedValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyBoundedValue );

    // The upper bound is visited before the lower bound, and the set point comes last, after the
    // unit.
    ILinIfcValue theUpperBoundValue = aTLinIfcPropertyBoundedValue.getUpperBoundValue();
    if ( theUpperBoundValue != null )
    {
      theUpperBoundValue.accept( this );
    }

    ILinIfcValue theLowerBoundValue = aTLinIfcPropertyBoundedValue.getLowerBoundValue();
    if ( theLowerBoundValue != null )
    {
      theLowerBoundValue.accept( this );
    }

    ILinIfcUnit theUnit = aTLinIfcPropertyBoundedValue.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

    ILinIfcValue theSetPointValue = aTLinIfcPropertyBoundedValue.getSetPointValue();
    if ( theSetPointValue != null )
    {
      theSetPointValue.accept( this );
    }

  }

  public void visitIfcPropertyDefinition( ALinIfcPropertyDefinition aALinIfcPropertyDefinition )
  {
    visitIfcRoot( aALinIfcPropertyDefinition );

  }

  public void visitIfcPropertyDependencyRelationship( TLinIfcPropertyDependencyRelationship aTLinIfcPropertyDependencyRelationship )
  {
    visitIfcResourceLevelRelationship( aTLinIfcPropertyDependencyRelationship );

    // The depending property is visited before the dependant property, and the expression comes
    // after both.
    ALinIfcProperty theDependingProperty = aTLinIfcPropertyDependencyRelationship.getDependingProperty();
    if ( theDependingProperty != null )
    {
      theDependingProperty.accept( this );
    }

    ALinIfcProperty theDependantProperty = aTLinIfcPropertyDependencyRelationship.getDependantProperty();
    if ( theDependantProperty != null )
    {
      theDependantProperty.accept( this );
    }

    TLinIfcText theExpression = aTLinIfcPropertyDependencyRelationship.getExpression();
    if ( theExpression != null )
    {
      theExpression.accept( this );
    }

  }

  public void visitIfcPropertyEnumeratedValue( TLinIfcPropertyEnumeratedValue aTLinIfcPropertyEnumeratedValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyEnumeratedValue );

    // The enumeration values are walked first. The referenced enumeration is then visited too, so
    // its own values are walked again through visitIfcPropertyEnumeration.
    java.util.List theEnumerationValues = aTLinIfcPropertyEnumeratedValue.getEnumerationValues();
    if ( theEnumerationValues != null )
    {
      java.util.Iterator theIter = theEnumerationValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    TLinIfcPropertyEnumeration theEnumerationReference = aTLinIfcPropertyEnumeratedValue.getEnumerationReference();
    if ( theEnumerationReference != null )
    {
      theEnumerationReference.accept( this );
    }

  }

  public void visitIfcPropertyEnumeration( TLinIfcPropertyEnumeration aTLinIfcPropertyEnumeration )
  {
    visitIfcPropertyAbstraction( aTLinIfcPropertyEnumeration );

    TLinIfcLabel theName = aTLinIfcPropertyEnumeration.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    java.util.List theEnumerationValues = aTLinIfcPropertyEnumeration.getEnumerationValues();
    if ( theEnumerationValues != null )
    {
      java.util.Iterator theIter = theEnumerationValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    ILinIfcUnit theUnit = aTLinIfcPropertyEnumeration.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

  }

  public void visitIfcPropertyListValue( TLinIfcPropertyListValue aTLinIfcPropertyListValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyListValue );

    java.util.List theListValues = aTLinIfcPropertyListValue.getListValues();
    if ( theListValues != null )
    {
      java.util.Iterator theIter = theListValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    ILinIfcUnit theUnit = aTLinIfcPropertyListValue.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

  }

  public void visitIfcPropertyReferenceValue( TLinIfcPropertyReferenceValue aTLinIfcPropertyReferenceValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyReferenceValue );

    TLinIfcText theUsageName = aTLinIfcPropertyReferenceValue.getUsageName();
    if ( theUsageName != null )
    {
      theUsageName.accept( this );
    }

    ILinIfcObjectReferenceSelect thePropertyReference = aTLinIfcPropertyReferenceValue.getPropertyReference();
    if ( thePropertyReference != null )
    {
      thePropertyReference.accept( this );
    }

  }

  public void visitIfcPropertySet( TLinIfcPropertySet aTLinIfcPropertySet )
  {
    visitIfcPropertySetDefinition( aTLinIfcPropertySet );

    // HasProperties is a Set, so the order in which the properties are visited is not fixed.
    java.util.Set theHasProperties = aTLinIfcPropertySet.getHasProperties();
    if ( theHasProperties != null )
    {
      java.util.Iterator theIter = theHasProperties.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcProperty theElem = (ALinIfcProperty) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPropertySetDefinition( ALinIfcPropertySetDefinition aALinIfcPropertySetDefinition )
  {
    visitIfcPropertyDefinition( aALinIfcPropertySetDefinition );

  }

  public void visitIfcPropertySetDefinitionSelect( ILinIfcPropertySetDefinitionSelect aILinIfcPropertySetDefinitionSelect )
  {
    // no sub-attributes to visit
  }

  /**
   * This method visits nothing, even though a property set definition set may hold property sets.
   * A visitor that needs them must override this method.
   */
  public void visitIfcPropertySetDefinitionSet( TLinIfcPropertySetDefinitionSet aTLinIfcPropertySetDefinitionSet )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPropertySetTemplate( TLinIfcPropertySetTemplate aTLinIfcPropertySetTemplate )
  {
    visitIfcPropertyTemplateDefinition( aTLinIfcPropertySetTemplate );

    TLinIfcIdentifier theApplicableEntity = aTLinIfcPropertySetTemplate.getApplicableEntity();
    if ( theApplicableEntity != null )
    {
      theApplicableEntity.accept( this );
    }

    // The property templates come from a Set and are visited in iteration order after the
    // applicable entity.
    java.util.Set theHasPropertyTemplates = aTLinIfcPropertySetTemplate.getHasPropertyTemplates();
    if ( theHasPropertyTemplates != null )
    {
      java.util.Iterator theIter = theHasPropertyTemplates.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcPropertyTemplate theElem = (ALinIfcPropertyTemplate) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPropertySetTemplateTypeEnum( ELinIfcPropertySetTemplateTypeEnum aELinIfcPropertySetTemplateTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPropertySingleValue( TLinIfcPropertySingleValue aTLinIfcPropertySingleValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertySingleValue );

    ILinIfcValue theNominalValue = aTLinIfcPropertySingleValue.getNominalValue();
    if ( theNominalValue != null )
    {
      theNominalValue.accept( this );
    }

    ILinIfcUnit theUnit = aTLinIfcPropertySingleValue.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

  }

  public void visitIfcPropertyTableValue( TLinIfcPropertyTableValue aTLinIfcPropertyTableValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyTableValue );

    // The defining values are all visited before any defined values. The lists are walked
    // separately, not paired by index.
    java.util.List theDefiningValues = aTLinIfcPropertyTableValue.getDefiningValues();
    if ( theDefiningValues != null )
    {
      java.util.Iterator theIter = theDefiningValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    java.util.List theDefinedValues = aTLinIfcPropertyTableValue.getDefinedValues();
    if ( theDefinedValues != null )
    {
      java.util.Iterator theIter = theDefinedValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    TLinIfcText theExpression = aTLinIfcPropertyTableValue.getExpression();
    if ( theExpression != null )
    {
      theExpression.accept( this );
    }

    // The defining unit is visited before the defined unit, after the expression.
    ILinIfcUnit theDefiningUnit = aTLinIfcPropertyTableValue.getDefiningUnit();
    if ( theDefiningUnit != null )
    {
      theDefiningUnit.accept( this );
    }

    ILinIfcUnit theDefinedUnit = aTLinIfcPropertyTableValue.getDefinedUnit();
    if ( theDefinedUnit != null )
    {
      theDefinedUnit.accept( this );
    }

  }

  public void visitIfcPropertyTemplate( ALinIfcPropertyTemplate aALinIfcPropertyTemplate )
  {
    visitIfcPropertyTemplateDefinition( aALinIfcPropertyTemplate );

  }

  public void visitIfcPropertyTemplateDefinition( ALinIfcPropertyTemplateDefinition aALinIfcPropertyTemplateDefinition )
  {
    visitIfcPropertyDefinition( aALinIfcPropertyTemplateDefinition );

  }

  public void visitIfcProtectiveDevice( TLinIfcProtectiveDevice aTLinIfcProtectiveDevice )
  {
    visitIfcFlowController( aTLinIfcProtectiveDevice );

  }

  public void visitIfcProtectiveDeviceTrippingUnit( TLinIfcProtectiveDeviceTrippingUnit aTLinIfcProtectiveDeviceTrippingUnit )
  {
    visitIfcDistributionControlElement( aTLinIfcProtectiveDeviceTrippingUnit );

  }

  public void visitIfcProtectiveDeviceTrippingUnitType( TLinIfcProtectiveDeviceTrippingUnitType aTLinIfcProtectiveDeviceTrippingUnitType )
  {
    visitIfcDistributionControlElementType( aTLinIfcProtectiveDeviceTrippingUnitType );

  }

  public void visitIfcProtectiveDeviceTrippingUnitTypeEnum( ELinIfcProtectiveDeviceTrippingUnitTypeEnum aELinIfcProtectiveDeviceTrippingUnitTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProtectiveDeviceType( TLinIfcProtectiveDeviceType aTLinIfcProtectiveDeviceType )
  {
    visitIfcFlowControllerType( aTLinIfcProtectiveDeviceType );

  }

  public void visitIfcProtectiveDeviceTypeEnum( ELinIfcProtectiveDeviceTypeEnum aELinIfcProtectiveDeviceTypeEnum )
  {
    // no sub-attributes to visit
  }

  /**
   * Pumps add no attributes and walk only their flow moving device part.
   */
  public void visitIfcPump( TLinIfcPump aTLinIfcPump )
  {
    visitIfcFlowMovingDevice( aTLinIfcPump );

  }

}
