package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Default depth-first traversal of an IFC2x3 model: each visit method walks every non-null
 * attribute of the given entity by calling accept(this), so overriding a single method changes
 * behaviour for that entity type while the walk continues everywhere else. Nothing here records
 * visited nodes, so an entity referenced from several places is visited once per reference, and a
 * cyclic reference graph would recurse without end.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  public void visitIfcOrganizationRelationship( TLinIfcOrganizationRelationship member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
    TLinIfcOrganization relatingOrganization = member.getRelatingOrganization();
    if ( relatingOrganization != null ) {
      relatingOrganization.accept( this );
    }
    // Set iteration order is not defined, so the related organizations may be reached in any
    // order; callers must not depend on it, unlike the List attributes elsewhere, which keep their
    // stored order.
    Set relatedOrganizations = member.getRelatedOrganizations();
    if ( relatedOrganizations != null ) {
      for (java.util.Iterator it = relatedOrganizations.iterator(); it.hasNext();) {
        // The raw collection is cast per element, so an element of any other type fails here with
        // a ClassCastException, and a null element fails on accept with a NullPointerException;
        // only the collection itself is checked for null.
        TLinIfcOrganization val = (TLinIfcOrganization)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * Select types, enumerations and simple measure values are leaves: their visit methods do
   * nothing, so the walk stops at them unless a subclass overrides the method.
   */
  public void visitIfcOrientationSelect( ILinIfcOrientationSelect member ) {
  }

  public void visitIfcOrientedEdge( TLinIfcOrientedEdge member ) {
    // The supertype's attributes are always visited before the subtype's own, and every
    // specialised visit method keeps that order; an override that leaves out this call also leaves
    // out every inherited attribute of the entity.
    this.visitIfcEdge( member );
    // The edge element is itself an edge, so with nested oriented edges this call recurses into
    // visitIfcOrientedEdge again through accept.
    TLinIfcEdge edgeElement = member.getEdgeElement();
    if ( edgeElement != null ) {
      edgeElement.accept( this );
    }
  }

  public void visitIfcOutletType( TLinIfcOutletType member ) {
    this.visitIfcFlowTerminalType( member );
  }

  public void visitIfcOutletTypeEnum( ELinIfcOutletTypeEnum member ) {
  }

  /**
   * Both user attributes lead into person-and-organization, and from there into persons,
   * organizations and their addresses, so a single owner history can bring in a large subtree.
   */
  public void visitIfcOwnerHistory( TLinIfcOwnerHistory member ) {
    TLinIfcPersonAndOrganization owningUser = member.getOwningUser();
    if ( owningUser != null ) {
      owningUser.accept( this );
    }
    TLinIfcApplication owningApplication = member.getOwningApplication();
    if ( owningApplication != null ) {
      owningApplication.accept( this );
    }
    TLinIfcTimeStamp lastModifiedDate = member.getLastModifiedDate();
    if ( lastModifiedDate != null ) {
      lastModifiedDate.accept( this );
    }
    TLinIfcPersonAndOrganization lastModifyingUser = member.getLastModifyingUser();
    if ( lastModifyingUser != null ) {
      lastModifyingUser.accept( this );
    }
    TLinIfcApplication lastModifyingApplication = member.getLastModifyingApplication();
    if ( lastModifyingApplication != null ) {
      lastModifyingApplication.accept( this );
    }
    TLinIfcTimeStamp creationDate = member.getCreationDate();
    if ( creationDate != null ) {
      creationDate.accept( this );
    }
  }

  /**
   * The parameterized profile's own position placement is visited after the inherited profile
   * name.
   */
  public void visitIfcParameterizedProfileDef( ALinIfcParameterizedProfileDef member ) {
    this.visitIfcProfileDef( member );
    TLinIfcAxis2Placement2D position = member.getPosition();
    if ( position != null ) {
      position.accept( this );
    }
  }

  public void visitIfcParameterValue( TLinIfcParameterValue member ) {
  }

  public void visitIfcPath( TLinIfcPath member ) {
    this.visitIfcTopologicalRepresentationItem( member );
    // Edges are visited in list order, which is the order of the path.
    List edgeList = member.getEdgeList();
    if ( edgeList != null ) {
      for (java.util.Iterator it = edgeList.iterator(); it.hasNext();) {
        TLinIfcOrientedEdge val = (TLinIfcOrientedEdge)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPerformanceHistory( TLinIfcPerformanceHistory member ) {
    this.visitIfcControl( member );
    TLinIfcLabel lifeCyclePhase = member.getLifeCyclePhase();
    if ( lifeCyclePhase != null ) {
      lifeCyclePhase.accept( this );
    }
  }

  public void visitIfcPermeableCoveringOperationEnum( ELinIfcPermeableCoveringOperationEnum member ) {
  }

  public void visitIfcPermeableCoveringProperties( TLinIfcPermeableCoveringProperties member ) {
    this.visitIfcPropertySetDefinition( member );
    TLinIfcPositiveLengthMeasure frameDepth = member.getFrameDepth();
    if ( frameDepth != null ) {
      frameDepth.accept( this );
    }
    TLinIfcPositiveLengthMeasure frameThickness = member.getFrameThickness();
    if ( frameThickness != null ) {
      frameThickness.accept( this );
    }
    TLinIfcShapeAspect shapeAspectStyle = member.getShapeAspectStyle();
    if ( shapeAspectStyle != null ) {
      shapeAspectStyle.accept( this );
    }
  }

  public void visitIfcPermit( TLinIfcPermit member ) {
    this.visitIfcControl( member );
    TLinIfcIdentifier permitID = member.getPermitID();
    if ( permitID != null ) {
      permitID.accept( this );
    }
  }

  public void visitIfcPerson( TLinIfcPerson member ) {
    TLinIfcIdentifier id = member.getId();
    if ( id != null ) {
      id.accept( this );
    }
    TLinIfcLabel familyName = member.getFamilyName();
    if ( familyName != null ) {
      familyName.accept( this );
    }
    TLinIfcLabel givenName = member.getGivenName();
    if ( givenName != null ) {
      givenName.accept( this );
    }
    // The name lists, roles and addresses are each walked in their stored order once the scalar
    // name attributes are done; an empty list simply visits nothing.
    List middleNames = member.getMiddleNames();
    if ( middleNames != null ) {
      for (java.util.Iterator it = middleNames.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    List prefixTitles = member.getPrefixTitles();
    if ( prefixTitles != null ) {
      for (java.util.Iterator it = prefixTitles.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    List suffixTitles = member.getSuffixTitles();
    if ( suffixTitles != null ) {
      for (java.util.Iterator it = suffixTitles.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    List roles = member.getRoles();
    if ( roles != null ) {
      for (java.util.Iterator it = roles.iterator(); it.hasNext();) {
        TLinIfcActorRole val = (TLinIfcActorRole)it.next();
        val.accept( this );
      }
    }
    List addresses = member.getAddresses();
    if ( addresses != null ) {
      for (java.util.Iterator it = addresses.iterator(); it.hasNext();) {
        ALinIfcAddress val = (ALinIfcAddress)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * The person and the organization are each visited in full here, including the roles and
   * addresses they hold, and then the roles of this pair are visited as well.
   */
  public void visitIfcPersonAndOrganization( TLinIfcPersonAndOrganization member ) {
    TLinIfcPerson thePerson = member.getThePerson();
    if ( thePerson != null ) {
      thePerson.accept( this );
    }
    TLinIfcOrganization theOrganization = member.getTheOrganization();
    if ( theOrganization != null ) {
      theOrganization.accept( this );
    }
    List roles = member.getRoles();
    if ( roles != null ) {
      for (java.util.Iterator it = roles.iterator(); it.hasNext();) {
        TLinIfcActorRole val = (TLinIfcActorRole)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPHMeasure( TLinIfcPHMeasure member ) {
  }

  /**
   * The nested quantities are visited before discrimination, quality and usage; a complex quantity
   * that contains itself, directly or through others, would recurse endlessly.
   */
  public void visitIfcPhysicalComplexQuantity( TLinIfcPhysicalComplexQuantity member ) {
    this.visitIfcPhysicalQuantity( member );
    Set hasQuantities = member.getHasQuantities();
    if ( hasQuantities != null ) {
      for (java.util.Iterator it = hasQuantities.iterator(); it.hasNext();) {
        ALinIfcPhysicalQuantity val = (ALinIfcPhysicalQuantity)it.next();
        val.accept( this );
      }
    }
    TLinIfcLabel discrimination = member.getDiscrimination();
    if ( discrimination != null ) {
      discrimination.accept( this );
    }
    TLinIfcLabel quality = member.getQuality();
    if ( quality != null ) {
      quality.accept( this );
    }
    TLinIfcLabel usage = member.getUsage();
    if ( usage != null ) {
      usage.accept( this );
    }
  }

  public void visitIfcPhysicalOrVirtualEnum( ELinIfcPhysicalOrVirtualEnum member ) {
  }

  /**
   * Only name and description are visited; subtypes add their own attributes after calling this
   * method.
   */
  public void visitIfcPhysicalQuantity( ALinIfcPhysicalQuantity member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
  }

  /**
   * The unit is visited only when present; a null unit is skipped, just as every other null
   * attribute is.
   */
  public void visitIfcPhysicalSimpleQuantity( ALinIfcPhysicalSimpleQuantity member ) {
    this.visitIfcPhysicalQuantity( member );
    ALinIfcNamedUnit unit = member.getUnit();
    if ( unit != null ) {
      unit.accept( this );
    }
  }

  public void visitIfcPile( TLinIfcPile member ) {
    this.visitIfcBuildingElement( member );
  }

  public void visitIfcPileConstructionEnum( ELinIfcPileConstructionEnum member ) {
  }

  public void visitIfcPileTypeEnum( ELinIfcPileTypeEnum member ) {
  }

  public void visitIfcPipeFittingType( TLinIfcPipeFittingType member ) {
    this.visitIfcFlowFittingType( member );
  }

  public void visitIfcPipeFittingTypeEnum( ELinIfcPipeFittingTypeEnum member ) {
  }

  public void visitIfcPipeSegmentType( TLinIfcPipeSegmentType member ) {
    this.visitIfcFlowSegmentType( member );
  }

  public void visitIfcPipeSegmentTypeEnum( ELinIfcPipeSegmentTypeEnum member ) {
  }

  public void visitIfcPixelTexture( TLinIfcPixelTexture member ) {
    this.visitIfcSurfaceTexture( member );
    TLinIfcInteger width = member.getWidth();
    if ( width != null ) {
      width.accept( this );
    }
    TLinIfcInteger height = member.getHeight();
    if ( height != null ) {
      height.accept( this );
    }
    TLinIfcInteger colourComponents = member.getColourComponents();
    if ( colourComponents != null ) {
      colourComponents.accept( this );
    }
  }

  /**
   * Every placement subtype reaches its location point through this method, after the attributes
   * of the geometric representation item.
   */
  public void visitIfcPlacement( ALinIfcPlacement member ) {
    this.visitIfcGeometricRepresentationItem( member );
    TLinIfcCartesianPoint location = member.getLocation();
    if ( location != null ) {
      location.accept( this );
    }
  }

  /**
   * The placement is reached through its select interface, so accept dispatches to the 2D or 3D
   * placement method at run time.
   */
  public void visitIfcPlanarBox( TLinIfcPlanarBox member ) {
    this.visitIfcPlanarExtent( member );
    ILinIfcAxis2Placement placement = member.getPlacement();
    if ( placement != null ) {
      placement.accept( this );
    }
  }

  /**
   * The planar box calls this method first, so its sizes are visited before its placement.
   */
  public void visitIfcPlanarExtent( TLinIfcPlanarExtent member ) {
    this.visitIfcGeometricRepresentationItem( member );
    TLinIfcLengthMeasure sizeInX = member.getSizeInX();
    if ( sizeInX != null ) {
      sizeInX.accept( this );
    }
    TLinIfcLengthMeasure sizeInY = member.getSizeInY();
    if ( sizeInY != null ) {
      sizeInY.accept( this );
    }
  }

  public void visitIfcPlanarForceMeasure( TLinIfcPlanarForceMeasure member ) {
  }

  public void visitIfcPlane( TLinIfcPlane member ) {
    this.visitIfcElementarySurface( member );
  }

  public void visitIfcPlaneAngleMeasure( TLinIfcPlaneAngleMeasure member ) {
  }

  public void visitIfcPlate( TLinIfcPlate member ) {
    this.visitIfcBuildingElement( member );
  }

  public void visitIfcPlateType( TLinIfcPlateType member ) {
    this.visitIfcBuildingElementType( member );
  }

  public void visitIfcPlateTypeEnum( ELinIfcPlateTypeEnum member ) {
  }

  public void visitIfcPoint( ALinIfcPoint member ) {
    this.visitIfcGeometricRepresentationItem( member );
  }

  /**
   * Curve, then parameter: the point is visited as geometry first, then its basis curve, then the
   * parameter value, which is a leaf.
   */
  public void visitIfcPointOnCurve( TLinIfcPointOnCurve member ) {
    this.visitIfcPoint( member );
    ALinIfcCurve basisCurve = member.getBasisCurve();
    if ( basisCurve != null ) {
      basisCurve.accept( this );
    }
    TLinIfcParameterValue pointParameter = member.getPointParameter();
    if ( pointParameter != null ) {
      pointParameter.accept( this );
    }
  }

  /**
   * The U parameter is always visited before the V parameter.
   */
  public void visitIfcPointOnSurface( TLinIfcPointOnSurface member ) {
    this.visitIfcPoint( member );
    ALinIfcSurface basisSurface = member.getBasisSurface();
    if ( basisSurface != null ) {
      basisSurface.accept( this );
    }
    TLinIfcParameterValue pointParameterU = member.getPointParameterU();
    if ( pointParameterU != null ) {
      pointParameterU.accept( this );
    }
    TLinIfcParameterValue pointParameterV = member.getPointParameterV();
    if ( pointParameterV != null ) {
      pointParameterV.accept( this );
    }
  }

  public void visitIfcPointOrVertexPoint( ILinIfcPointOrVertexPoint member ) {
  }

  /**
   * The half-space attributes from visitIfcHalfSpaceSolid come first, then the position, then the
   * boundary curve.
   */
  public void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace member ) {
    this.visitIfcHalfSpaceSolid( member );
    TLinIfcAxis2Placement3D position = member.getPosition();
    if ( position != null ) {
      position.accept( this );
    }
    ALinIfcBoundedCurve polygonalBoundary = member.getPolygonalBoundary();
    if ( polygonalBoundary != null ) {
      polygonalBoundary.accept( this );
    }
  }

  public void visitIfcPolyline( TLinIfcPolyline member ) {
    this.visitIfcBoundedCurve( member );
    List points = member.getPoints();
    if ( points != null ) {
      for (java.util.Iterator it = points.iterator(); it.hasNext();) {
        TLinIfcCartesianPoint val = (TLinIfcCartesianPoint)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * Loop points are visited in their stored order; the list is not treated as closed, so no point
   * is visited twice on account of wrapping round.
   */
  public void visitIfcPolyLoop( TLinIfcPolyLoop member ) {
    this.visitIfcLoop( member );
    List polygon = member.getPolygon();
    if ( polygon != null ) {
      for (java.util.Iterator it = polygon.iterator(); it.hasNext();) {
        TLinIfcCartesianPoint val = (TLinIfcCartesianPoint)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * A port is treated as a product, so its placement and representation are walked as well.
   */
  public void visitIfcPort( ALinIfcPort member ) {
    this.visitIfcProduct( member );
  }

  public void visitIfcPositiveLengthMeasure( TLinIfcPositiveLengthMeasure member ) {
  }

  public void visitIfcPositivePlaneAngleMeasure( TLinIfcPositivePlaneAngleMeasure member ) {
  }

  public void visitIfcPositiveRatioMeasure( TLinIfcPositiveRatioMeasure member ) {
  }

  /**
   * The inherited address attributes come first, then the postal fields in the order shown.
   */
  public void visitIfcPostalAddress( TLinIfcPostalAddress member ) {
    this.visitIfcAddress( member );
    TLinIfcLabel internalLocation = member.getInternalLocation();
    if ( internalLocation != null ) {
      internalLocation.accept( this );
    }
    List addressLines = member.getAddressLines();
    if ( addressLines != null ) {
      for (java.util.Iterator it = addressLines.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    TLinIfcLabel postalBox = member.getPostalBox();
    if ( postalBox != null ) {
      postalBox.accept( this );
    }
    TLinIfcLabel town = member.getTown();
    if ( town != null ) {
      town.accept( this );
    }
    TLinIfcLabel region = member.getRegion();
    if ( region != null ) {
      region.accept( this );
    }
    TLinIfcLabel postalCode = member.getPostalCode();
    if ( postalCode != null ) {
      postalCode.accept( this );
    }
    TLinIfcLabel country = member.getCountry();
    if ( country != null ) {
      country.accept( this );
    }
  }

  public void visitIfcPowerMeasure( TLinIfcPowerMeasure member ) {
  }

  public void visitIfcPreDefinedColour( ALinIfcPreDefinedColour member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPreDefinedCurveFont( ALinIfcPreDefinedCurveFont member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPreDefinedDimensionSymbol( TLinIfcPreDefinedDimensionSymbol member ) {
    this.visitIfcPreDefinedSymbol( member );
  }

  /**
   * Every predefined colour, curve font, text font and symbol ends in this method, so overriding
   * it changes how all of them handle their name.
   */
  public void visitIfcPreDefinedItem( ALinIfcPreDefinedItem member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
  }

  public void visitIfcPreDefinedPointMarkerSymbol( TLinIfcPreDefinedPointMarkerSymbol member ) {
    this.visitIfcPreDefinedSymbol( member );
  }

  public void visitIfcPreDefinedSymbol( ALinIfcPreDefinedSymbol member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPreDefinedTerminatorSymbol( TLinIfcPreDefinedTerminatorSymbol member ) {
    this.visitIfcPreDefinedSymbol( member );
  }

  public void visitIfcPreDefinedTextFont( ALinIfcPreDefinedTextFont member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPresentableText( TLinIfcPresentableText member ) {
  }

  /**
   * The assigned items are reached through their layered-item interface and dispatched by accept
   * to their concrete type, which can lead into large geometry subtrees.
   */
  public void visitIfcPresentationLayerAssignment( TLinIfcPresentationLayerAssignment member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
    // Set order is not defined, so the assigned items may be visited in any order.
    Set assignedItems = member.getAssignedItems();
    if ( assignedItems != null ) {
      for (java.util.Iterator it = assignedItems.iterator(); it.hasNext();) {
        ILinIfcLayeredItem val = (ILinIfcLayeredItem)it.next();
        val.accept( this );
      }
    }
    TLinIfcIdentifier identifier = member.getIdentifier();
    if ( identifier != null ) {
      identifier.accept( this );
    }
  }

  /**
   * The layer's name, description, items and identifier are visited first, then its styles.
   */
  public void visitIfcPresentationLayerWithStyle( TLinIfcPresentationLayerWithStyle member ) {
    this.visitIfcPresentationLayerAssignment( member );
    Set layerStyles = member.getLayerStyles();
    if ( layerStyles != null ) {
      for (java.util.Iterator it = layerStyles.iterator(); it.hasNext();) {
        ILinIfcPresentationStyleSelect val = (ILinIfcPresentationStyleSelect)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPresentationStyle( ALinIfcPresentationStyle member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
  }

  /**
   * Styles are select values dispatched by accept to their concrete style type; the order within
   * the set is not defined.
   */
  public void visitIfcPresentationStyleAssignment( TLinIfcPresentationStyleAssignment member ) {
    Set styles = member.getStyles();
    if ( styles != null ) {
      for (java.util.Iterator it = styles.iterator(); it.hasNext();) {
        ILinIfcPresentationStyleSelect val = (ILinIfcPresentationStyleSelect)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPresentationStyleSelect( ILinIfcPresentationStyleSelect member ) {
  }

  public void visitIfcPressureMeasure( TLinIfcPressureMeasure member ) {
  }

  public void visitIfcProcedure( TLinIfcProcedure member ) {
    this.visitIfcProcess( member );
    TLinIfcIdentifier procedureID = member.getProcedureID();
    if ( procedureID != null ) {
      procedureID.accept( this );
    }
    TLinIfcLabel userDefinedProcedureType = member.getUserDefinedProcedureType();
    if ( userDefinedProcedureType != null ) {
      userDefinedProcedureType.accept( this );
    }
  }

  public void visitIfcProcedureTypeEnum( ELinIfcProcedureTypeEnum member ) {
  }

  public void visitIfcProcess( ALinIfcProcess member ) {
    this.visitIfcObject( member );
  }

  /**
   * Object attributes come first, then placement, then representation. The placement can lead to
   * other placements and so to other products' geometry.
   */
  public void visitIfcProduct( ALinIfcProduct member ) {
    this.visitIfcObject( member );
    ALinIfcObjectPlacement objectPlacement = member.getObjectPlacement();
    if ( objectPlacement != null ) {
      objectPlacement.accept( this );
    }
    TLinIfcProductRepresentation representation = member.getRepresentation();
    if ( representation != null ) {
      representation.accept( this );
    }
  }

  public void visitIfcProductDefinitionShape( TLinIfcProductDefinitionShape member ) {
    this.visitIfcProductRepresentation( member );
  }

  /**
   * Representations are visited in list order after name and description.
   */
  public void visitIfcProductRepresentation( TLinIfcProductRepresentation member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
    List representations = member.getRepresentations();
    if ( representations != null ) {
      for (java.util.Iterator it = representations.iterator(); it.hasNext();) {
        TLinIfcRepresentation val = (TLinIfcRepresentation)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * The material properties come first, then the combustion values in the order shown; all of them
   * are leaves apart from any override.
   */
  public void visitIfcProductsOfCombustionProperties( TLinIfcProductsOfCombustionProperties member ) {
    this.visitIfcMaterialProperties( member );
    TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity = member.getSpecificHeatCapacity();
    if ( specificHeatCapacity != null ) {
      specificHeatCapacity.accept( this );
    }
    TLinIfcPositiveRatioMeasure n20Content = member.getN20Content();
    if ( n20Content != null ) {
      n20Content.accept( this );
    }
    TLinIfcPositiveRatioMeasure coContent = member.getCOContent();
    if ( coContent != null ) {
      coContent.accept( this );
    }
    TLinIfcPositiveRatioMeasure co2Content = member.getCO2Content();
    if ( co2Content != null ) {
      co2Content.accept( this );
    }
  }

  public void visitIfcProfileDef( ALinIfcProfileDef member ) {
    TLinIfcLabel profileName = member.getProfileName();
    if ( profileName != null ) {
      profileName.accept( this );
    }
  }

  /**
   * The profile definition is dispatched to its concrete subtype through accept, and for
   * parameterized profiles that also visits their position.
   */
  public void visitIfcProfileProperties( ALinIfcProfileProperties member ) {
    TLinIfcLabel profileName = member.getProfileName();
    if ( profileName != null ) {
      profileName.accept( this );
    }
    ALinIfcProfileDef profileDefinition = member.getProfileDefinition();
    if ( profileDefinition != null ) {
      profileDefinition.accept( this );
    }
  }

  public void visitIfcProfileTypeEnum( ELinIfcProfileTypeEnum member ) {
  }

}
