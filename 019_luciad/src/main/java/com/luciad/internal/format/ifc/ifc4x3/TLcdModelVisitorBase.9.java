package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Default visitor over the IFC 4x3 model: each visit method walks only the non-null attributes of
 * the visited object by calling accept(this) on them, so overriding one method in a subclass still
 * lets traversal reach every nested value. Methods for measures, enums and selects are empty
 * because they have no child values to descend into.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {


  public void visitIfcModulusOfLinearSubgradeReactionMeasure(TLinIfcModulusOfLinearSubgradeReactionMeasure pVisited) {
  }

  public void visitIfcModulusOfRotationalSubgradeReactionMeasure(TLinIfcModulusOfRotationalSubgradeReactionMeasure pVisited) {
  }

  public void visitIfcModulusOfRotationalSubgradeReactionSelect(ILinIfcModulusOfRotationalSubgradeReactionSelect pVisited) {
  }

  public void visitIfcModulusOfSubgradeReactionMeasure(TLinIfcModulusOfSubgradeReactionMeasure pVisited) {
  }

  public void visitIfcModulusOfSubgradeReactionSelect(ILinIfcModulusOfSubgradeReactionSelect pVisited) {
  }

  public void visitIfcModulusOfTranslationalSubgradeReactionSelect(ILinIfcModulusOfTranslationalSubgradeReactionSelect pVisited) {
  }

  public void visitIfcMoistureDiffusivityMeasure(TLinIfcMoistureDiffusivityMeasure pVisited) {
  }

  public void visitIfcMolecularWeightMeasure(TLinIfcMolecularWeightMeasure pVisited) {
  }

  public void visitIfcMomentOfInertiaMeasure(TLinIfcMomentOfInertiaMeasure pVisited) {
  }

  public void visitIfcMonetaryMeasure(TLinIfcMonetaryMeasure pVisited) {
  }

  /**
   * The currency is the only child attribute. A unit with a null currency produces no nested
   * visits.
   */
  public void visitIfcMonetaryUnit(TLinIfcMonetaryUnit pVisited) {
        if (pVisited.getCurrency() != null) {
          pVisited.getCurrency().accept(this);
        }
  }

  public void visitIfcMonthInYearNumber(TLinIfcMonthInYearNumber pVisited) {
  }

  /**
   * Concrete element kinds with no extra attributes of their own just pass traversal to their
   * supertype method.
   */
  public void visitIfcMooringDevice(TLinIfcMooringDevice pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcMooringDeviceType(TLinIfcMooringDeviceType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcMooringDeviceTypeEnum(ELinIfcMooringDeviceTypeEnum pVisited) {
  }

  public void visitIfcMotorConnection(TLinIfcMotorConnection pVisited) {
          visitIfcEnergyConversionDevice(pVisited);
        }

  public void visitIfcMotorConnectionType(TLinIfcMotorConnectionType pVisited) {
          visitIfcEnergyConversionDeviceType(pVisited);
        }

  public void visitIfcMotorConnectionTypeEnum(ELinIfcMotorConnectionTypeEnum pVisited) {
  }

  /**
   * Only Dimensions is visited here. Unit type and name are not passed to the visitor.
   */
  public void visitIfcNamedUnit(ALinIfcNamedUnit pVisited) {
        if (pVisited.getDimensions() != null) {
          pVisited.getDimensions().accept(this);
        }
  }

  public void visitIfcNavigationElement(TLinIfcNavigationElement pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcNavigationElementType(TLinIfcNavigationElementType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcNavigationElementTypeEnum(ELinIfcNavigationElementTypeEnum pVisited) {
  }

  public void visitIfcNonNegativeLengthMeasure(TLinIfcNonNegativeLengthMeasure pVisited) {
  }

  public void visitIfcNormalisedRatioMeasure(TLinIfcNormalisedRatioMeasure pVisited) {
  }

  public void visitIfcNumericMeasure(TLinIfcNumericMeasure pVisited) {
  }

  /**
   * Supertype handling runs first, so the inherited attributes (through IfcObjectDefinition and
   * IfcRoot) are visited before ObjectType. Subclasses that override this and skip the super call
   * lose those inherited attributes.
   */
  public void visitIfcObject(ALinIfcObject pVisited) {
        visitIfcObjectDefinition(pVisited);
        if (pVisited.getObjectType() != null) {
          pVisited.getObjectType().accept(this);
        }
  }

  public void visitIfcObjectDefinition(ALinIfcObjectDefinition pVisited) {
        visitIfcRoot(pVisited);
  }

  public void visitIfcObjective(TLinIfcObjective pVisited) {
        visitIfcConstraint(pVisited);
        if (pVisited.getBenchmarkValues() != null) {
          // Benchmark values are constraints themselves, so this recursion can re-enter
          // visitIfcObjective for nested objectives. A null list is skipped, and an empty list
          // visits nothing.
          for (ALinIfcConstraint current : pVisited.getBenchmarkValues()) {
            current.accept(this);
          }
        }
        if (pVisited.getUserDefinedQualifier() != null) {
          pVisited.getUserDefinedQualifier().accept(this);
        }
  }

  public void visitIfcObjectiveEnum(ELinIfcObjectiveEnum pVisited) {
  }

  /**
   * PlacementRelTo is followed recursively, so a chain of relative placements is visited up to the
   * placement with no parent. The walk keeps no visited set, so a placement graph that refers back
   * to itself would not terminate.
   */
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement pVisited) {
        if (pVisited.getPlacementRelTo() != null) {
          pVisited.getPlacementRelTo().accept(this);
        }
  }

  public void visitIfcObjectReferenceSelect(ILinIfcObjectReferenceSelect pVisited) {
  }

  public void visitIfcOccupant(TLinIfcOccupant pVisited) {
          visitIfcActor(pVisited);
        }

  public void visitIfcOccupantTypeEnum(ELinIfcOccupantTypeEnum pVisited) {
  }

  /**
   * Shared base for the offset curve variants: the 2D, 3D and by-distance forms all call this
   * first, so the basis curve is visited before their own attributes.
   */
  public void visitIfcOffsetCurve(ALinIfcOffsetCurve pVisited) {
        visitIfcCurve(pVisited);
        if (pVisited.getBasisCurve() != null) {
          pVisited.getBasisCurve().accept(this);
        }
  }

  /**
   * Visit order is basis curve, then Distance, then SelfIntersect. Visitors that collect values in
   * order depend on this sequence.
   */
  public void visitIfcOffsetCurve2D(TLinIfcOffsetCurve2D pVisited) {
        visitIfcOffsetCurve(pVisited);
        if (pVisited.getDistance() != null) {
          pVisited.getDistance().accept(this);
        }
        if (pVisited.getSelfIntersect() != null) {
          pVisited.getSelfIntersect().accept(this);
        }
  }

  public void visitIfcOffsetCurve3D(TLinIfcOffsetCurve3D pVisited) {
        visitIfcOffsetCurve(pVisited);
        if (pVisited.getDistance() != null) {
          pVisited.getDistance().accept(this);
        }
        if (pVisited.getSelfIntersect() != null) {
          pVisited.getSelfIntersect().accept(this);
        }
        // RefDirection exists only on the 3D variant. This is the one attribute that sets its
        // traversal apart from the 2D case.
        if (pVisited.getRefDirection() != null) {
          pVisited.getRefDirection().accept(this);
        }
  }

  public void visitIfcOffsetCurveByDistances(TLinIfcOffsetCurveByDistances pVisited) {
        visitIfcOffsetCurve(pVisited);
        if (pVisited.getOffsetValues() != null) {
          for (TLinIfcPointByDistanceExpression current : pVisited.getOffsetValues()) {
            current.accept(this);
          }
        }
        if (pVisited.getTag() != null) {
          pVisited.getTag().accept(this);
        }
  }

  /**
   * Attribute order is HorizontalWidths, Widths, Slopes, Tags, OffsetPoint. Widths, Slopes and
   * Tags are separate lists walked one after another rather than zipped, so a visitor that pairs
   * them by index must count positions itself.
   */
  public void visitIfcOpenCrossProfileDef(TLinIfcOpenCrossProfileDef pVisited) {
        visitIfcProfileDef(pVisited);
        if (pVisited.getHorizontalWidths() != null) {
          pVisited.getHorizontalWidths().accept(this);
        }
        if (pVisited.getWidths() != null) {
          for (TLinIfcNonNegativeLengthMeasure current : pVisited.getWidths()) {
            current.accept(this);
          }
        }
        if (pVisited.getSlopes() != null) {
          for (TLinIfcPlaneAngleMeasure current : pVisited.getSlopes()) {
            current.accept(this);
          }
        }
        if (pVisited.getTags() != null) {
          for (TLinIfcLabel current : pVisited.getTags()) {
            current.accept(this);
          }
        }
        if (pVisited.getOffsetPoint() != null) {
          pVisited.getOffsetPoint().accept(this);
        }
  }

  public void visitIfcOpeningElement(TLinIfcOpeningElement pVisited) {
        visitIfcFeatureElementSubtraction(pVisited);
  }

  public void visitIfcOpeningElementTypeEnum(ELinIfcOpeningElementTypeEnum pVisited) {
  }

  public void visitIfcOpenShell(TLinIfcOpenShell pVisited) {
        visitIfcConnectedFaceSet(pVisited);
  }

  public void visitIfcOrganization(TLinIfcOrganization pVisited) {
        if (pVisited.getIdentification() != null) {
          pVisited.getIdentification().accept(this);
        }
        if (pVisited.getName() != null) {
          pVisited.getName().accept(this);
        }
        if (pVisited.getDescription() != null) {
          pVisited.getDescription().accept(this);
        }
        if (pVisited.getRoles() != null) {
          for (TLinIfcActorRole current : pVisited.getRoles()) {
            current.accept(this);
          }
        }
        if (pVisited.getAddresses() != null) {
          for (ALinIfcAddress current : pVisited.getAddresses()) {
            current.accept(this);
          }
        }
  }

  /**
   * The relating organization is visited before the related ones. The same organization object may
   * be reached more than once through different relationships, because nothing here removes
   * duplicates.
   */
  public void visitIfcOrganizationRelationship(TLinIfcOrganizationRelationship pVisited) {
        visitIfcResourceLevelRelationship(pVisited);
        if (pVisited.getRelatingOrganization() != null) {
          pVisited.getRelatingOrganization().accept(this);
        }
        if (pVisited.getRelatedOrganizations() != null) {
          for (TLinIfcOrganization current : pVisited.getRelatedOrganizations()) {
            current.accept(this);
          }
        }
  }

  /**
   * The inherited edge vertices are visited first, and then the wrapped EdgeElement. The edge
   * element is itself an edge, so its own vertices are visited again through that call.
   */
  public void visitIfcOrientedEdge(TLinIfcOrientedEdge pVisited) {
        visitIfcEdge(pVisited);
        if (pVisited.getEdgeElement() != null) {
          pVisited.getEdgeElement().accept(this);
        }
        if (pVisited.getOrientation() != null) {
          pVisited.getOrientation().accept(this);
        }
  }

  public void visitIfcOuterBoundaryCurve(TLinIfcOuterBoundaryCurve pVisited) {
        visitIfcBoundaryCurve(pVisited);
  }

  public void visitIfcOutlet(TLinIfcOutlet pVisited) {
          visitIfcFlowTerminal(pVisited);
        }

  public void visitIfcOutletType(TLinIfcOutletType pVisited) {
          visitIfcFlowTerminalType(pVisited);
        }

  public void visitIfcOutletTypeEnum(ELinIfcOutletTypeEnum pVisited) {
  }

  /**
   * Owner history has no supertype call. Only its own user, application and date attributes are
   * visited, in declaration order.
   */
  public void visitIfcOwnerHistory(TLinIfcOwnerHistory pVisited) {
        if (pVisited.getOwningUser() != null) {
          pVisited.getOwningUser().accept(this);
        }
        if (pVisited.getOwningApplication() != null) {
          pVisited.getOwningApplication().accept(this);
        }
        if (pVisited.getLastModifiedDate() != null) {
          pVisited.getLastModifiedDate().accept(this);
        }
        if (pVisited.getLastModifyingUser() != null) {
          pVisited.getLastModifyingUser().accept(this);
        }
        if (pVisited.getLastModifyingApplication() != null) {
          pVisited.getLastModifyingApplication().accept(this);
        }
        if (pVisited.getCreationDate() != null) {
          pVisited.getCreationDate().accept(this);
        }
  }

  public void visitIfcParameterizedProfileDef(ALinIfcParameterizedProfileDef pVisited) {
        visitIfcProfileDef(pVisited);
        if (pVisited.getPosition() != null) {
          pVisited.getPosition().accept(this);
        }
  }

  public void visitIfcParameterValue(TLinIfcParameterValue pVisited) {
  }

  /**
   * Only the oriented edges are walked. Each one in turn visits its underlying edge and vertices,
   * so a vertex shared by adjacent edges is visited once for every edge that uses it.
   */
  public void visitIfcPath(TLinIfcPath pVisited) {
        visitIfcTopologicalRepresentationItem(pVisited);
        if (pVisited.getEdgeList() != null) {
          for (TLinIfcOrientedEdge current : pVisited.getEdgeList()) {
            current.accept(this);
          }
        }
  }

  public void visitIfcPavement(TLinIfcPavement pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcPavementType(TLinIfcPavementType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcPavementTypeEnum(ELinIfcPavementTypeEnum pVisited) {
  }

  public void visitIfcPcurve(TLinIfcPcurve pVisited) {
        visitIfcCurve(pVisited);
        if (pVisited.getBasisSurface() != null) {
          pVisited.getBasisSurface().accept(this);
        }
        if (pVisited.getReferenceCurve() != null) {
          pVisited.getReferenceCurve().accept(this);
        }
  }

  public void visitIfcPerformanceHistory(TLinIfcPerformanceHistory pVisited) {
        visitIfcControl(pVisited);
        if (pVisited.getLifeCyclePhase() != null) {
          pVisited.getLifeCyclePhase().accept(this);
        }
  }

  public void visitIfcPerformanceHistoryTypeEnum(ELinIfcPerformanceHistoryTypeEnum pVisited) {
  }

  public void visitIfcPermeableCoveringOperationEnum(ELinIfcPermeableCoveringOperationEnum pVisited) {
  }

  public void visitIfcPermeableCoveringProperties(TLinIfcPermeableCoveringProperties pVisited) {
        visitIfcPreDefinedPropertySet(pVisited);
        if (pVisited.getFrameDepth() != null) {
          pVisited.getFrameDepth().accept(this);
        }
        if (pVisited.getFrameThickness() != null) {
          pVisited.getFrameThickness().accept(this);
        }
        if (pVisited.getShapeAspectStyle() != null) {
          pVisited.getShapeAspectStyle().accept(this);
        }
  }

  public void visitIfcPermit(TLinIfcPermit pVisited) {
        visitIfcControl(pVisited);
        if (pVisited.getStatus() != null) {
          pVisited.getStatus().accept(this);
        }
        if (pVisited.getLongDescription() != null) {
          pVisited.getLongDescription().accept(this);
        }
  }

  public void visitIfcPermitTypeEnum(ELinIfcPermitTypeEnum pVisited) {
  }

  /**
   * Person attributes are visited in declaration order. Each multi-valued name and title list is
   * walked on its own, and a null list is skipped.
   */
  public void visitIfcPerson(TLinIfcPerson pVisited) {
        if (pVisited.getIdentification() != null) {
          pVisited.getIdentification().accept(this);
        }
        if (pVisited.getFamilyName() != null) {
          pVisited.getFamilyName().accept(this);
        }
        if (pVisited.getGivenName() != null) {
          pVisited.getGivenName().accept(this);
        }
        if (pVisited.getMiddleNames() != null) {
          for (TLinIfcLabel current : pVisited.getMiddleNames()) {
            current.accept(this);
          }
        }
        if (pVisited.getPrefixTitles() != null) {
          for (TLinIfcLabel current : pVisited.getPrefixTitles()) {
            current.accept(this);
          }
        }
        if (pVisited.getSuffixTitles() != null) {
          for (TLinIfcLabel current : pVisited.getSuffixTitles()) {
            current.accept(this);
          }
        }
        if (pVisited.getRoles() != null) {
          for (TLinIfcActorRole current : pVisited.getRoles()) {
            current.accept(this);
          }
        }
        if (pVisited.getAddresses() != null) {
          for (ALinIfcAddress current : pVisited.getAddresses()) {
            current.accept(this);
          }
        }
  }

  /**
   * The person and the organization are each visited in full, including their roles and addresses,
   * before the pair's own roles.
   */
  public void visitIfcPersonAndOrganization(TLinIfcPersonAndOrganization pVisited) {
        if (pVisited.getThePerson() != null) {
          pVisited.getThePerson().accept(this);
        }
        if (pVisited.getTheOrganization() != null) {
          pVisited.getTheOrganization().accept(this);
        }
        if (pVisited.getRoles() != null) {
          for (TLinIfcActorRole current : pVisited.getRoles()) {
            current.accept(this);
          }
        }
  }

  public void visitIfcPHMeasure(TLinIfcPHMeasure pVisited) {
  }

  /**
   * Child quantities are visited before Discrimination, Quality and Usage. Nested complex
   * quantities recurse through this same method.
   */
  public void visitIfcPhysicalComplexQuantity(TLinIfcPhysicalComplexQuantity pVisited) {
        visitIfcPhysicalQuantity(pVisited);
        if (pVisited.getHasQuantities() != null) {
          for (ALinIfcPhysicalQuantity current : pVisited.getHasQuantities()) {
            current.accept(this);
          }
        }
        if (pVisited.getDiscrimination() != null) {
          pVisited.getDiscrimination().accept(this);
        }
        if (pVisited.getQuality() != null) {
          pVisited.getQuality().accept(this);
        }
        if (pVisited.getUsage() != null) {
          pVisited.getUsage().accept(this);
        }
  }

  public void visitIfcPhysicalOrVirtualEnum(ELinIfcPhysicalOrVirtualEnum pVisited) {
  }

  public void visitIfcPhysicalQuantity(ALinIfcPhysicalQuantity pVisited) {
        if (pVisited.getName() != null) {
          pVisited.getName().accept(this);
        }
        if (pVisited.getDescription() != null) {
          pVisited.getDescription().accept(this);
        }
  }

  /**
   * Name and Description from the physical-quantity base are visited before Unit.
   */
  public void visitIfcPhysicalSimpleQuantity(ALinIfcPhysicalSimpleQuantity pVisited) {
        visitIfcPhysicalQuantity(pVisited);
        if (pVisited.getUnit() != null) {
          pVisited.getUnit().accept(this);
        }
  }

  public void visitIfcPile(TLinIfcPile pVisited) {
        visitIfcDeepFoundation(pVisited);
  }

  public void visitIfcPileConstructionEnum(ELinIfcPileConstructionEnum pVisited) {
  }

  public void visitIfcPileType(TLinIfcPileType pVisited) {
        visitIfcDeepFoundationType(pVisited);
  }

  public void visitIfcPileTypeEnum(ELinIfcPileTypeEnum pVisited) {
  }

  public void visitIfcPipeFitting(TLinIfcPipeFitting pVisited) {
          visitIfcFlowFitting(pVisited);
        }

  public void visitIfcPipeFittingType(TLinIfcPipeFittingType pVisited) {
          visitIfcFlowFittingType(pVisited);
        }

  public void visitIfcPipeFittingTypeEnum(ELinIfcPipeFittingTypeEnum pVisited) {
  }

  public void visitIfcPipeSegment(TLinIfcPipeSegment pVisited) {
          visitIfcFlowSegment(pVisited);
        }

  public void visitIfcPipeSegmentType(TLinIfcPipeSegmentType pVisited) {
          visitIfcFlowSegmentType(pVisited);
        }

  public void visitIfcPipeSegmentTypeEnum(ELinIfcPipeSegmentTypeEnum pVisited) {
  }

  /**
   * Width, Height and ColourComponents are visited before the pixel list. Each pixel binary is
   * visited on its own, so the cost grows with the pixel count.
   */
  public void visitIfcPixelTexture(TLinIfcPixelTexture pVisited) {
        visitIfcSurfaceTexture(pVisited);
        if (pVisited.getWidth() != null) {
          pVisited.getWidth().accept(this);
        }
        if (pVisited.getHeight() != null) {
          pVisited.getHeight().accept(this);
        }
        if (pVisited.getColourComponents() != null) {
          pVisited.getColourComponents().accept(this);
        }
        if (pVisited.getPixel() != null) {
          for (TLinIfcBinary current : pVisited.getPixel()) {
            current.accept(this);
          }
        }
  }

  /**
   * Location is visited after the inherited geometric representation item handling. Subclasses add
   * their axis attributes after this.
   */
  public void visitIfcPlacement(ALinIfcPlacement pVisited) {
        visitIfcGeometricRepresentationItem(pVisited);
        if (pVisited.getLocation() != null) {
          pVisited.getLocation().accept(this);
        }
  }

  /**
   * The extent sizes come first through the super call, and the placement follows.
   */
  public void visitIfcPlanarBox(TLinIfcPlanarBox pVisited) {
        visitIfcPlanarExtent(pVisited);
        if (pVisited.getPlacement() != null) {
          pVisited.getPlacement().accept(this);
        }
  }

  public void visitIfcPlanarExtent(TLinIfcPlanarExtent pVisited) {
        visitIfcGeometricRepresentationItem(pVisited);
        if (pVisited.getSizeInX() != null) {
          pVisited.getSizeInX().accept(this);
        }
        if (pVisited.getSizeInY() != null) {
          pVisited.getSizeInY().accept(this);
        }
  }

  public void visitIfcPlanarForceMeasure(TLinIfcPlanarForceMeasure pVisited) {
  }

  public void visitIfcPlane(TLinIfcPlane pVisited) {
        visitIfcElementarySurface(pVisited);
  }

  public void visitIfcPlaneAngleMeasure(TLinIfcPlaneAngleMeasure pVisited) {
  }

  public void visitIfcPlate(TLinIfcPlate pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcPlateType(TLinIfcPlateType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcPlateTypeEnum(ELinIfcPlateTypeEnum pVisited) {
  }

  public void visitIfcPoint(ALinIfcPoint pVisited) {
        visitIfcGeometricRepresentationItem(pVisited);
  }

}
