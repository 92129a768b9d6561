package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Iterator;
import java.util.Set;

/**
 * Default depth-first traversal of an IFC 2x3 object graph: each visit method first delegates to
 * the visit method of the supertype, so inherited attributes are walked before the ones declared
 * on the subtype, then calls accept(this) on every non-null attribute. Subclasses override single
 * methods and can call super to keep walking. No visited set is kept, so a graph with a cycle
 * between entities recurses until the stack overflows, and an entity reachable by two paths is
 * visited once per path.
 */
public class TLcdModelVisitorBase
    implements ILcdModelVisitor {

  @Override
  public void visitIfcRelAssignsToControl(TLinIfcRelAssignsToControl aControl) {
    // Walks the inherited assignment attributes first; moving this call after the relating control
    // would change the order in which overriding visitors see entities.
    visitIfcRelAssigns(aControl);
    ALinIfcControl _control = aControl.getRelatingControl();
    // Every attribute is optional here: a null attribute is skipped rather than treated as an
    // error, which lets partially populated models be traversed.
    if (_control != null) {
      _control.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToGroup(TLinIfcRelAssignsToGroup aGroup) {
    // Inherited attributes come before the relating group, matching the supertype-first order used
    // throughout.
    visitIfcRelAssigns(aGroup);
    TLinIfcGroup _group = aGroup.getRelatingGroup();
    if (_group != null) {
      _group.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToProcess(TLinIfcRelAssignsToProcess aProcess) {
    // The process is visited before its quantity, so a visitor collecting in order sees the
    // process first.
    visitIfcRelAssigns(aProcess);
    ALinIfcProcess _process = aProcess.getRelatingProcess();
    if (_process != null) {
      _process.accept(this);
    }

    // The quantity may be absent independently of the process; each is checked on its own.
    TLinIfcMeasureWithUnit _measurewithunit = aProcess.getQuantityInProcess();
    if (_measurewithunit != null) {
      _measurewithunit.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToProduct(TLinIfcRelAssignsToProduct aProduct) {
    // Supertype attributes first, then the relating product.
    visitIfcRelAssigns(aProduct);
    ALinIfcProduct _product = aProduct.getRelatingProduct();
    if (_product != null) {
      _product.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToProjectOrder(TLinIfcRelAssignsToProjectOrder aOrder) {
    // Adds no attributes of its own, so it reuses the control traversal entirely; overriding
    // visitIfcRelAssignsToControl also changes what happens here.
    visitIfcRelAssignsToControl(aOrder);
  }

  @Override
  public void visitIfcRelAssignsToResource(TLinIfcRelAssignsToResource aResource) {
    // Supertype attributes first, then the relating resource.
    visitIfcRelAssigns(aResource);
    ALinIfcResource _resource = aResource.getRelatingResource();
    if (_resource != null) {
      _resource.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociates(TLinIfcRelAssociates aAssociates) {
    // Root attributes come first, then each related object.
    visitIfcRelationship(aAssociates);
    // A null set is skipped; an empty set visits nothing.
    Set _set = aAssociates.getRelatedObjects();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        // The raw Set is cast per element, so a member that is not an ALinIfcRoot throws
        // ClassCastException mid-iteration, after earlier members were already visited. A null
        // member throws NullPointerException.
        ALinIfcRoot _ifcroot = (ALinIfcRoot) it.next();
        _ifcroot.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelAssociatesAppliedValue(TLinIfcRelAssociatesAppliedValue aValue) {
    // All associates subtypes visit the related objects before their own relating attribute.
    visitIfcRelAssociates(aValue);
    ALinIfcAppliedValue _appliedvalue = aValue.getRelatingAppliedValue();
    if (_appliedvalue != null) {
      _appliedvalue.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesApproval(TLinIfcRelAssociatesApproval aApproval) {
    visitIfcRelAssociates(aApproval);
    TLinIfcApproval _approval = aApproval.getRelatingApproval();
    if (_approval != null) {
      _approval.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesClassification(TLinIfcRelAssociatesClassification aClassification) {
    visitIfcRelAssociates(aClassification);
    ILinIfcClassificationNotationSelect _ifcclassificationnotationselect = aClassification.getRelatingClassification();
    if (_ifcclassificationnotationselect != null) {
      _ifcclassificationnotationselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesConstraint(TLinIfcRelAssociatesConstraint aConstraint) {
    // The intent label is visited before the relating constraint.
    visitIfcRelAssociates(aConstraint);
    TLinIfcLabel _label = aConstraint.getIntent();
    if (_label != null) {
      _label.accept(this);
    }

    ALinIfcConstraint _constraint = aConstraint.getRelatingConstraint();
    if (_constraint != null) {
      _constraint.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesDocument(TLinIfcRelAssociatesDocument aDocument) {
    visitIfcRelAssociates(aDocument);
    ILinIfcDocumentSelect _ifcdocumentselect = aDocument.getRelatingDocument();
    if (_ifcdocumentselect != null) {
      _ifcdocumentselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesLibrary(TLinIfcRelAssociatesLibrary aLibrary) {
    visitIfcRelAssociates(aLibrary);
    ILinIfcLibrarySelect _ifclibraryselect = aLibrary.getRelatingLibrary();
    if (_ifclibraryselect != null) {
      _ifclibraryselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesMaterial(TLinIfcRelAssociatesMaterial aMaterial) {
    visitIfcRelAssociates(aMaterial);
    ILinIfcMaterialSelect _ifcmaterialselect = aMaterial.getRelatingMaterial();
    if (_ifcmaterialselect != null) {
      _ifcmaterialselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesProfileProperties(TLinIfcRelAssociatesProfileProperties aProperties) {
    // Visits the profile properties, then the section location, then the orientation; each is
    // optional.
    visitIfcRelAssociates(aProperties);
    ALinIfcProfileProperties _profileproperties = aProperties.getRelatingProfileProperties();
    if (_profileproperties != null) {
      _profileproperties.accept(this);
    }

    TLinIfcShapeAspect _shapeaspect = aProperties.getProfileSectionLocation();
    if (_shapeaspect != null) {
      _shapeaspect.accept(this);
    }

    ILinIfcOrientationSelect _ifcorientationselect = aProperties.getProfileOrientation();
    if (_ifcorientationselect != null) {
      _ifcorientationselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelationship(ALinIfcRelationship aRelationship) {
    // A relationship adds no attributes of its own; only the root attributes are walked.
    visitIfcRoot(aRelationship);
  }

  /**
   * Has no supertype call, so only the two ratio measures are walked.
   */
  @Override
  public void visitIfcRelaxation(TLinIfcRelaxation aRelaxation) {
    TLinIfcNormalisedRatioMeasure _normalisedratiomeasure = aRelaxation.getRelaxationValue();
    if (_normalisedratiomeasure != null) {
      _normalisedratiomeasure.accept(this);
    }

    TLinIfcNormalisedRatioMeasure _normalisedratiomeasure2 = aRelaxation.getInitialStress();
    if (_normalisedratiomeasure2 != null) {
      _normalisedratiomeasure2.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnects(ALinIfcRelConnects aConnects) {
    // Connection relationships add nothing beyond the relationship attributes.
    visitIfcRelationship(aConnects);
  }

  @Override
  public void visitIfcRelConnectsElements(TLinIfcRelConnectsElements aElements) {
    // Geometry is visited before the relating and then the related element.
    visitIfcRelConnects(aElements);
    ALinIfcConnectionGeometry _connectiongeometry = aElements.getConnectionGeometry();
    if (_connectiongeometry != null) {
      _connectiongeometry.accept(this);
    }

    ALinIfcElement _element = aElements.getRelatingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcElement _element2 = aElements.getRelatedElement();
    if (_element2 != null) {
      _element2.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsPathElements(TLinIfcRelConnectsPathElements aElements) {
    // Path connections reuse the element-connection traversal unchanged.
    visitIfcRelConnectsElements(aElements);
  }

  @Override
  public void visitIfcRelConnectsPorts(TLinIfcRelConnectsPorts aPorts) {
    // Relating port, related port, then the optional realizing element.
    visitIfcRelConnects(aPorts);
    ALinIfcPort _port = aPorts.getRelatingPort();
    if (_port != null) {
      _port.accept(this);
    }

    ALinIfcPort _port2 = aPorts.getRelatedPort();
    if (_port2 != null) {
      _port2.accept(this);
    }

    ALinIfcElement _element = aPorts.getRealizingElement();
    if (_element != null) {
      _element.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsPortToElement(TLinIfcRelConnectsPortToElement aElement) {
    visitIfcRelConnects(aElement);
    ALinIfcPort _port = aElement.getRelatingPort();
    if (_port != null) {
      _port.accept(this);
    }

    ALinIfcElement _element = aElement.getRelatedElement();
    if (_element != null) {
      _element.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsStructuralActivity(TLinIfcRelConnectsStructuralActivity aActivity) {
    // The select-typed relating element is dispatched through accept, so its concrete type decides
    // which visit method runs.
    visitIfcRelConnects(aActivity);
    ILinIfcStructuralActivityAssignmentSelect _ifcstructuralactivityassignmentselect = aActivity.getRelatingElement();
    if (_ifcstructuralactivityassignmentselect != null) {
      _ifcstructuralactivityassignmentselect.accept(this);
    }

    ALinIfcStructuralActivity _structuralactivity = aActivity.getRelatedStructuralActivity();
    if (_structuralactivity != null) {
      _structuralactivity.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsStructuralElement(TLinIfcRelConnectsStructuralElement aElement) {
    visitIfcRelConnects(aElement);
    ALinIfcElement _element = aElement.getRelatingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcStructuralMember _structuralmember = aElement.getRelatedStructuralMember();
    if (_structuralmember != null) {
      _structuralmember.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsStructuralMember(TLinIfcRelConnectsStructuralMember aMember) {
    // Walks six optional attributes in declaration order; subtypes such as the eccentricity
    // connection append theirs afterwards.
    visitIfcRelConnects(aMember);
    ALinIfcStructuralMember _structuralmember = aMember.getRelatingStructuralMember();
    if (_structuralmember != null) {
      _structuralmember.accept(this);
    }

    ALinIfcStructuralConnection _structuralconnection = aMember.getRelatedStructuralConnection();
    if (_structuralconnection != null) {
      _structuralconnection.accept(this);
    }

    ALinIfcBoundaryCondition _boundarycondition = aMember.getAppliedCondition();
    if (_boundarycondition != null) {
      _boundarycondition.accept(this);
    }

    ALinIfcStructuralConnectionCondition _structuralconnectioncondition = aMember.getAdditionalConditions();
    if (_structuralconnectioncondition != null) {
      _structuralconnectioncondition.accept(this);
    }

    TLinIfcLengthMeasure _lengthmeasure = aMember.getSupportedLength();
    if (_lengthmeasure != null) {
      _lengthmeasure.accept(this);
    }

    TLinIfcAxis2Placement3D _axis2placement3d = aMember.getConditionCoordinateSystem();
    if (_axis2placement3d != null) {
      _axis2placement3d.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsWithEccentricity(TLinIfcRelConnectsWithEccentricity aEccentricity) {
    // Inherits the full structural-member traversal, then adds the connection constraint last.
    visitIfcRelConnectsStructuralMember(aEccentricity);
    ALinIfcConnectionGeometry _connectiongeometry = aEccentricity.getConnectionConstraint();
    if (_connectiongeometry != null) {
      _connectiongeometry.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsWithRealizingElements(TLinIfcRelConnectsWithRealizingElements aElements) {
    // Element connection attributes come first, then every realizing element, then the connection
    // type label.
    visitIfcRelConnectsElements(aElements);
    Set _set = aElements.getRealizingElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcElement _element = (ALinIfcElement) it.next();
        _element.accept(this);
      }
    }

    TLinIfcLabel _label = aElements.getConnectionType();
    if (_label != null) {
      _label.accept(this);
    }

  }

  @Override
  public void visitIfcRelContainedInSpatialStructure(TLinIfcRelContainedInSpatialStructure aStructure) {
    // Contained elements are visited before the structure that contains them.
    visitIfcRelConnects(aStructure);
    Set _set = aStructure.getRelatedElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcProduct _product = (ALinIfcProduct) it.next();
        _product.accept(this);
      }
    }

    ALinIfcSpatialStructureElement _spatialstructureelement = aStructure.getRelatingStructure();
    if (_spatialstructureelement != null) {
      _spatialstructureelement.accept(this);
    }

  }

  @Override
  public void visitIfcRelCoversBldgElements(TLinIfcRelCoversBldgElements aElements) {
    // The covered element is visited before its coverings.
    visitIfcRelConnects(aElements);
    ALinIfcElement _element = aElements.getRelatingBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

    Set _set = aElements.getRelatedCoverings();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        TLinIfcCovering _covering = (TLinIfcCovering) it.next();
        _covering.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelCoversSpaces(TLinIfcRelCoversSpaces aSpaces) {
    // The space is visited before its coverings.
    visitIfcRelConnects(aSpaces);
    TLinIfcSpace _space = aSpaces.getRelatedSpace();
    if (_space != null) {
      _space.accept(this);
    }

    Set _set = aSpaces.getRelatedCoverings();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        TLinIfcCovering _covering = (TLinIfcCovering) it.next();
        _covering.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelDecomposes(ALinIfcRelDecomposes aDecomposes) {
    // The whole is visited before its parts.
    visitIfcRelationship(aDecomposes);
    ALinIfcObjectDefinition _objectdefinition = aDecomposes.getRelatingObject();
    if (_objectdefinition != null) {
      _objectdefinition.accept(this);
    }

    Set _set = aDecomposes.getRelatedObjects();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcObjectDefinition _objectdefinition2 = (ALinIfcObjectDefinition) it.next();
        _objectdefinition2.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelDefines(ALinIfcRelDefines aDefines) {
    // Related objects are visited before any relating definition added by subtypes.
    visitIfcRelationship(aDefines);
    Set _set = aDefines.getRelatedObjects();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcObject _object = (ALinIfcObject) it.next();
        _object.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties aProperties) {
    // Related objects first, then the property set definition.
    visitIfcRelDefines(aProperties);
    ALinIfcPropertySetDefinition _propertysetdefinition = aProperties.getRelatingPropertyDefinition();
    if (_propertysetdefinition != null) {
      _propertysetdefinition.accept(this);
    }

  }

  @Override
  public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType aType) {
    // Related objects first, then the type object.
    visitIfcRelDefines(aType);
    TLinIfcTypeObject _typeobject = aType.getRelatingType();
    if (_typeobject != null) {
      _typeobject.accept(this);
    }

  }

  @Override
  public void visitIfcRelFillsElement(TLinIfcRelFillsElement aElement) {
    visitIfcRelConnects(aElement);
    TLinIfcOpeningElement _openingelement = aElement.getRelatingOpeningElement();
    if (_openingelement != null) {
      _openingelement.accept(this);
    }

    ALinIfcElement _element = aElement.getRelatedBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

  }

  @Override
  public void visitIfcRelFlowControlElements(TLinIfcRelFlowControlElements aElements) {
    // Control elements are visited before the flow element they relate to.
    visitIfcRelConnects(aElements);
    Set _set = aElements.getRelatedControlElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        TLinIfcDistributionControlElement _controlelement = (TLinIfcDistributionControlElement) it.next();
        _controlelement.accept(this);
      }
    }

    TLinIfcDistributionFlowElement _flowelement = aElements.getRelatingFlowElement();
    if (_flowelement != null) {
      _flowelement.accept(this);
    }

  }

  @Override
  public void visitIfcRelInteractionRequirements(TLinIfcRelInteractionRequirements aRequirements) {
    // Five optional attributes walked in declaration order, the related program before the
    // relating one.
    visitIfcRelConnects(aRequirements);
    TLinIfcCountMeasure _countmeasure = aRequirements.getDailyInteraction();
    if (_countmeasure != null) {
      _countmeasure.accept(this);
    }

    TLinIfcNormalisedRatioMeasure _normalisedratiomeasure = aRequirements.getImportanceRating();
    if (_normalisedratiomeasure != null) {
      _normalisedratiomeasure.accept(this);
    }

    ALinIfcSpatialStructureElement _spatialstructureelement = aRequirements.getLocationOfInteraction();
    if (_spatialstructureelement != null) {
      _spatialstructureelement.accept(this);
    }

    TLinIfcSpaceProgram _spaceprogram = aRequirements.getRelatedSpaceProgram();
    if (_spaceprogram != null) {
      _spaceprogram.accept(this);
    }

    TLinIfcSpaceProgram _spaceprogram2 = aRequirements.getRelatingSpaceProgram();
    if (_spaceprogram2 != null) {
      _spaceprogram2.accept(this);
    }

  }

  @Override
  public void visitIfcRelNests(TLinIfcRelNests aNests) {
    // Nesting reuses the decomposition traversal with no extra attributes.
    visitIfcRelDecomposes(aNests);
  }

  @Override
  public void visitIfcRelOccupiesSpaces(TLinIfcRelOccupiesSpaces aSpaces) {
    // Adds no attributes; relies on the actor assignment traversal.
    visitIfcRelAssignsToActor(aSpaces);
  }

  @Override
  public void visitIfcRelOverridesProperties(TLinIfcRelOverridesProperties aProperties) {
    // Walks the inherited property definition before the overriding properties.
    visitIfcRelDefinesByProperties(aProperties);
    Set _set = aProperties.getOverridingProperties();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcProperty _property = (ALinIfcProperty) it.next();
        _property.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelProjectsElement(TLinIfcRelProjectsElement aElement) {
    visitIfcRelConnects(aElement);
    ALinIfcElement _element = aElement.getRelatingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcFeatureElementAddition _featureelementaddition = aElement.getRelatedFeatureElement();
    if (_featureelementaddition != null) {
      _featureelementaddition.accept(this);
    }

  }

  @Override
  public void visitIfcRelReferencedInSpatialStructure(TLinIfcRelReferencedInSpatialStructure aStructure) {
    // Same shape as the containment traversal: referenced elements first, then the structure.
    visitIfcRelConnects(aStructure);
    Set _set = aStructure.getRelatedElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcProduct _product = (ALinIfcProduct) it.next();
        _product.accept(this);
      }
    }

    ALinIfcSpatialStructureElement _spatialstructureelement = aStructure.getRelatingStructure();
    if (_spatialstructureelement != null) {
      _spatialstructureelement.accept(this);
    }

  }

  @Override
  public void visitIfcRelSchedulesCostItems(TLinIfcRelSchedulesCostItems aItems) {
    // Adds no attributes; uses the control assignment traversal.
    visitIfcRelAssignsToControl(aItems);
  }

  @Override
  public void visitIfcRelSequence(TLinIfcRelSequence aSequence) {
    // Relating process, related process, then the time lag.
    visitIfcRelConnects(aSequence);
    ALinIfcProcess _process = aSequence.getRelatingProcess();
    if (_process != null) {
      _process.accept(this);
    }

    ALinIfcProcess _process2 = aSequence.getRelatedProcess();
    if (_process2 != null) {
      _process2.accept(this);
    }

    TLinIfcTimeMeasure _timemeasure = aSequence.getTimeLag();
    if (_timemeasure != null) {
      _timemeasure.accept(this);
    }

  }

  @Override
  public void visitIfcRelServicesBuildings(TLinIfcRelServicesBuildings aBuildings) {
    // The serving system is visited before the buildings it services.
    visitIfcRelConnects(aBuildings);
    TLinIfcSystem _system = aBuildings.getRelatingSystem();
    if (_system != null) {
      _system.accept(this);
    }

    Set _set = aBuildings.getRelatedBuildings();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcSpatialStructureElement _spatialstructureelement = (ALinIfcSpatialStructureElement) it.next();
        _spatialstructureelement.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelSpaceBoundary(TLinIfcRelSpaceBoundary aBoundary) {
    // Space, bounding element, then the boundary geometry.
    visitIfcRelConnects(aBoundary);
    TLinIfcSpace _space = aBoundary.getRelatingSpace();
    if (_space != null) {
      _space.accept(this);
    }

    ALinIfcElement _element = aBoundary.getRelatedBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcConnectionGeometry _connectiongeometry = aBoundary.getConnectionGeometry();
    if (_connectiongeometry != null) {
      _connectiongeometry.accept(this);
    }

  }

  @Override
  public void visitIfcRelVoidsElement(TLinIfcRelVoidsElement aElement) {
    // The voided element is visited before its opening.
    visitIfcRelConnects(aElement);
    ALinIfcElement _element = aElement.getRelatingBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcFeatureElementSubtraction _featureelementsubtraction = aElement.getRelatedOpeningElement();
    if (_featureelementsubtraction != null) {
      _featureelementsubtraction.accept(this);
    }

  }

  @Override
  public void visitIfcRepresentation(TLinIfcRepresentation aRepresentation) {
    // No supertype call; the context is visited before labels and items.
    TLinIfcRepresentationContext _representationcontext = aRepresentation.getContextOfItems();
    if (_representationcontext != null) {
      _representationcontext.accept(this);
    }

    TLinIfcLabel _label = aRepresentation.getRepresentationIdentifier();
    if (_label != null) {
      _label.accept(this);
    }

    TLinIfcLabel _label2 = aRepresentation.getRepresentationType();
    if (_label2 != null) {
      _label2.accept(this);
    }

    Set _set = aRepresentation.getItems();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcRepresentationItem _representationitem = (ALinIfcRepresentationItem) it.next();
        _representationitem.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRepresentationContext(TLinIfcRepresentationContext aContext) {
    TLinIfcLabel _label = aContext.getContextIdentifier();
    if (_label != null) {
      _label.accept(this);
    }

    TLinIfcLabel _label2 = aContext.getContextType();
    if (_label2 != null) {
      _label2.accept(this);
    }

  }

  /**
   * Intentionally empty: representation items have nothing walked at this level, so traversal
   * stops here unless a subtype method adds more.
   */
  @Override
  public void visitIfcRepresentationItem(ALinIfcRepresentationItem aItem) {
  }

  @Override
  public void visitIfcRepresentationMap(TLinIfcRepresentationMap aMap) {
    // The origin is visited before the mapped representation; the representation walk then reaches
    // its context and items.
    ILinIfcAxis2Placement _ifcaxis2placement = aMap.getMappingOrigin();
    if (_ifcaxis2placement != null) {
      _ifcaxis2placement.accept(this);
    }

    TLinIfcRepresentation _representation = aMap.getMappedRepresentation();
    if (_representation != null) {
      _representation.accept(this);
    }

  }

  @Override
  public void visitIfcResource(ALinIfcResource aResource) {
    // Resources add no attributes; only the object traversal runs.
    visitIfcObject(aResource);
  }

}
