package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Visit methods for IFC assignment, association, connection and relationship entities, each
// visiting its referenced objects.
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Base case of the relationship chain. Every visitIfcRel* method ends up here through its
   * supertype visit, so the root attributes are handled in one place.
   */
  @Override
  public void visitIfcRelationship(ALinIfcRelationship _aLinIfcRelationship) {
    // Root attributes are visited before anything else. Subclasses that call this first therefore
    // see the root attributes before the relationship's own references.
    visitIfcRoot(_aLinIfcRelationship);
    //nothing else refered.
  }

  @Override
  public void visitIfcRelAssigns(ALinIfcRelAssigns _aLinIfcRelAssigns) {
    // Supertype attributes go first, then this entity's own ones. The same order is used in every
    // method below, so an override that moves its super call changes the order in which a subclass
    // visitor sees objects.
    visitIfcRelationship(_aLinIfcRelAssigns);
    // A null set means the attribute is absent, and it is skipped. An empty set visits nothing.
    // Each element is cast before dispatch, so an element of another type throws
    // ClassCastException and stops the traversal partway through.
    Set _relatedObjects = _aLinIfcRelAssigns.getRelatedObjects();
    if (_relatedObjects != null) {
      // A Set gives no order guarantee beyond that of its implementation. Visitors must not rely
      // on the order of related objects here.
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) _iterator.next();
        // Dispatch goes through accept, so the element's own most specific visit method runs, not
        // a generic one. No record of visited objects is kept in this class. An object reachable
        // through several references is visited once per reference.
        _item.accept(this);
      }
    }
    // Optional attribute. Null means not set, and it is not visited.
    TLinIfcStrippedOptional _relatedObjectsType = _aLinIfcRelAssigns.getRelatedObjectsType();
    if (_relatedObjectsType != null) {
      _relatedObjectsType.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToActor(TLinIfcRelAssignsToActor _aLinIfcRelAssignsToActor) {
    // Reuses the assignment traversal, so the related objects and their type are visited before
    // the actor and role.
    visitIfcRelAssigns(_aLinIfcRelAssignsToActor);
    TLinIfcActor _relatingActor = _aLinIfcRelAssignsToActor.getRelatingActor();
    if (_relatingActor != null) {
      _relatingActor.accept(this);
    }
    TLinIfcActorRole _actingRole = _aLinIfcRelAssignsToActor.getActingRole();
    if (_actingRole != null) {
      _actingRole.accept(this);
    }
  }

  /**
   * Same pattern: the shared assignment attributes first, then the control.
   */
  @Override
  public void visitIfcRelAssignsToControl(TLinIfcRelAssignsToControl _aLinIfcRelAssignsToControl) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToControl);
    ALinIfcControl _relatingControl = _aLinIfcRelAssignsToControl.getRelatingControl();
    if (_relatingControl != null) {
      _relatingControl.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToGroup(TLinIfcRelAssignsToGroup _aLinIfcRelAssignsToGroup) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToGroup);
    TLinIfcGroup _relatingGroup = _aLinIfcRelAssignsToGroup.getRelatingGroup();
    if (_relatingGroup != null) {
      _relatingGroup.accept(this);
    }
  }

  /**
   * A group-by-factor is also a group assignment. Going through visitIfcRelAssignsToGroup means
   * the related objects, their type and the group are all visited before the factor.
   */
  @Override
  public void visitIfcRelAssignsToGroupByFactor(TLinIfcRelAssignsToGroupByFactor _aLinIfcRelAssignsToGroupByFactor) {
    // Calls the group visit, not visitIfcRelAssigns directly, so the relating group is not skipped
    // for this subtype.
    visitIfcRelAssignsToGroup(_aLinIfcRelAssignsToGroupByFactor);
    TLinIfcRatioMeasure _factor = _aLinIfcRelAssignsToGroupByFactor.getFactor();
    if (_factor != null) {
      _factor.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToProcess(TLinIfcRelAssignsToProcess _aLinIfcRelAssignsToProcess) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToProcess);
    // The select-typed attribute dispatches through its own accept. Whichever concrete type is
    // stored decides the visit method that runs.
    ILinIfcProcessSelect _relatingProcess = _aLinIfcRelAssignsToProcess.getRelatingProcess();
    if (_relatingProcess != null) {
      _relatingProcess.accept(this);
    }
    TLinIfcMeasureWithUnit _quantityInProcess = _aLinIfcRelAssignsToProcess.getQuantityInProcess();
    if (_quantityInProcess != null) {
      _quantityInProcess.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToProduct(TLinIfcRelAssignsToProduct _aLinIfcRelAssignsToProduct) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToProduct);
    ILinIfcProductSelect _relatingProduct = _aLinIfcRelAssignsToProduct.getRelatingProduct();
    if (_relatingProduct != null) {
      _relatingProduct.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToResource(TLinIfcRelAssignsToResource _aLinIfcRelAssignsToResource) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToResource);
    ILinIfcResourceSelect _relatingResource = _aLinIfcRelAssignsToResource.getRelatingResource();
    if (_relatingResource != null) {
      _relatingResource.accept(this);
    }
  }

  /**
   * Shared traversal for all association relationships. The related objects are select-typed, so
   * each one dispatches to its concrete visit method.
   */
  @Override
  public void visitIfcRelAssociates(ALinIfcRelAssociates _aLinIfcRelAssociates) {
    visitIfcRelationship(_aLinIfcRelAssociates);
    Set _relatedObjects = _aLinIfcRelAssociates.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        // The cast to the select interface lets elements of any type implementing it pass.
        // Elements of other types throw.
        ILinIfcDefinitionSelect _item = (ILinIfcDefinitionSelect) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelAssociatesApproval(TLinIfcRelAssociatesApproval _aLinIfcRelAssociatesApproval) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesApproval);
    TLinIfcApproval _relatingApproval = _aLinIfcRelAssociatesApproval.getRelatingApproval();
    if (_relatingApproval != null) {
      _relatingApproval.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesClassification(TLinIfcRelAssociatesClassification _aLinIfcRelAssociatesClassification) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesClassification);
    ILinIfcClassificationSelect _relatingClassification = _aLinIfcRelAssociatesClassification.getRelatingClassification();
    if (_relatingClassification != null) {
      _relatingClassification.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesConstraint(TLinIfcRelAssociatesConstraint _aLinIfcRelAssociatesConstraint) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesConstraint);
    // The intent label is visited before the constraint it qualifies. This follows the attribute
    // order of the entity.
    TLinIfcLabel _intent = _aLinIfcRelAssociatesConstraint.getIntent();
    if (_intent != null) {
      _intent.accept(this);
    }
    ALinIfcConstraint _relatingConstraint = _aLinIfcRelAssociatesConstraint.getRelatingConstraint();
    if (_relatingConstraint != null) {
      _relatingConstraint.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesDocument(TLinIfcRelAssociatesDocument _aLinIfcRelAssociatesDocument) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesDocument);
    ILinIfcDocumentSelect _relatingDocument = _aLinIfcRelAssociatesDocument.getRelatingDocument();
    if (_relatingDocument != null) {
      _relatingDocument.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesLibrary(TLinIfcRelAssociatesLibrary _aLinIfcRelAssociatesLibrary) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesLibrary);
    ILinIfcLibrarySelect _relatingLibrary = _aLinIfcRelAssociatesLibrary.getRelatingLibrary();
    if (_relatingLibrary != null) {
      _relatingLibrary.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesMaterial(TLinIfcRelAssociatesMaterial _aLinIfcRelAssociatesMaterial) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesMaterial);
    ILinIfcMaterialSelect _relatingMaterial = _aLinIfcRelAssociatesMaterial.getRelatingMaterial();
    if (_relatingMaterial != null) {
      _relatingMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesProfileDef(TLinIfcRelAssociatesProfileDef _aLinIfcRelAssociatesProfileDef) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesProfileDef);
    TLinIfcProfileDef _relatingProfileDef = _aLinIfcRelAssociatesProfileDef.getRelatingProfileDef();
    if (_relatingProfileDef != null) {
      _relatingProfileDef.accept(this);
    }
  }

  /**
   * Connection relationships carry no shared references of their own. Subclasses add theirs after
   * this call.
   */
  @Override
  public void visitIfcRelConnects(ALinIfcRelConnects _aLinIfcRelConnects) {
    visitIfcRelationship(_aLinIfcRelConnects);
    //nothing else refered.
  }

  @Override
  public void visitIfcRelConnectsElements(TLinIfcRelConnectsElements _aLinIfcRelConnectsElements) {
    // Geometry is visited first, then the relating element, then the related element. Subclasses
    // of connects-elements inherit this order.
    visitIfcRelConnects(_aLinIfcRelConnectsElements);
    ALinIfcConnectionGeometry _connectionGeometry = _aLinIfcRelConnectsElements.getConnectionGeometry();
    if (_connectionGeometry != null) {
      _connectionGeometry.accept(this);
    }
    ALinIfcElement _relatingElement = _aLinIfcRelConnectsElements.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ALinIfcElement _relatedElement = _aLinIfcRelConnectsElements.getRelatedElement();
    if (_relatedElement != null) {
      _relatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsPathElements(TLinIfcRelConnectsPathElements _aLinIfcRelConnectsPathElements) {
    // The path variant first gets the full connects-elements traversal: geometry and both
    // elements.
    visitIfcRelConnectsElements(_aLinIfcRelConnectsPathElements);
    // Priorities are Lists, so they are visited in stored order. Relating priorities come before
    // related ones. A null list is skipped. Duplicates in a list are each visited.
    List _relatingPriorities = _aLinIfcRelConnectsPathElements.getRelatingPriorities();
    if (_relatingPriorities != null) {
      for (Iterator _iterator = _relatingPriorities.iterator(); _iterator.hasNext();) {
        // Each entry must be a TLinIfcInteger; another type throws ClassCastException.
        TLinIfcInteger _item = (TLinIfcInteger) _iterator.next();
        _item.accept(this);
      }
    }
    List _relatedPriorities = _aLinIfcRelConnectsPathElements.getRelatedPriorities();
    if (_relatedPriorities != null) {
      for (Iterator _iterator = _relatedPriorities.iterator(); _iterator.hasNext();) {
        TLinIfcInteger _item = (TLinIfcInteger) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelConnectsPorts(TLinIfcRelConnectsPorts _aLinIfcRelConnectsPorts) {
    visitIfcRelConnects(_aLinIfcRelConnectsPorts);
    // The relating port is visited before the related port, then the optional realizing element. A
    // null realizing element is skipped.
    ALinIfcPort _relatingPort = _aLinIfcRelConnectsPorts.getRelatingPort();
    if (_relatingPort != null) {
      _relatingPort.accept(this);
    }
    ALinIfcPort _relatedPort = _aLinIfcRelConnectsPorts.getRelatedPort();
    if (_relatedPort != null) {
      _relatedPort.accept(this);
    }
    ALinIfcElement _realizingElement = _aLinIfcRelConnectsPorts.getRealizingElement();
    if (_realizingElement != null) {
      _realizingElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsPortToElement(TLinIfcRelConnectsPortToElement _aLinIfcRelConnectsPortToElement) {
    visitIfcRelConnects(_aLinIfcRelConnectsPortToElement);
    ALinIfcPort _relatingPort = _aLinIfcRelConnectsPortToElement.getRelatingPort();
    if (_relatingPort != null) {
      _relatingPort.accept(this);
    }
    TLinIfcDistributionElement _relatedElement = _aLinIfcRelConnectsPortToElement.getRelatedElement();
    if (_relatedElement != null) {
      _relatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsStructuralActivity(TLinIfcRelConnectsStructuralActivity _aLinIfcRelConnectsStructuralActivity) {
    visitIfcRelConnects(_aLinIfcRelConnectsStructuralActivity);
    // The relating element is select-typed, so its concrete type picks the visit method.
    ILinIfcStructuralActivityAssignmentSelect _relatingElement = _aLinIfcRelConnectsStructuralActivity.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ALinIfcStructuralActivity _relatedStructuralActivity = _aLinIfcRelConnectsStructuralActivity.getRelatedStructuralActivity();
    if (_relatedStructuralActivity != null) {
      _relatedStructuralActivity.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsStructuralMember(TLinIfcRelConnectsStructuralMember _aLinIfcRelConnectsStructuralMember) {
    // Six optional references, each checked separately. Any combination may be null without
    // stopping the others.
    visitIfcRelConnects(_aLinIfcRelConnectsStructuralMember);
    ALinIfcStructuralMember _relatingStructuralMember = _aLinIfcRelConnectsStructuralMember.getRelatingStructuralMember();
    if (_relatingStructuralMember != null) {
      _relatingStructuralMember.accept(this);
    }
    ALinIfcStructuralConnection _relatedStructuralConnection = _aLinIfcRelConnectsStructuralMember.getRelatedStructuralConnection();
    if (_relatedStructuralConnection != null) {
      _relatedStructuralConnection.accept(this);
    }
    ALinIfcBoundaryCondition _appliedCondition = _aLinIfcRelConnectsStructuralMember.getAppliedCondition();
    if (_appliedCondition != null) {
      _appliedCondition.accept(this);
    }
    ALinIfcStructuralConnectionCondition _additionalConditions = _aLinIfcRelConnectsStructuralMember.getAdditionalConditions();
    if (_additionalConditions != null) {
      _additionalConditions.accept(this);
    }
    TLinIfcLengthMeasure _supportedLength = _aLinIfcRelConnectsStructuralMember.getSupportedLength();
    if (_supportedLength != null) {
      _supportedLength.accept(this);
    }
    TLinIfcAxis2Placement3D _conditionCoordinateSystem = _aLinIfcRelConnectsStructuralMember.getConditionCoordinateSystem();
    if (_conditionCoordinateSystem != null) {
      _conditionCoordinateSystem.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsWithEccentricity(TLinIfcRelConnectsWithEccentricity _aLinIfcRelConnectsWithEccentricity) {
    // The eccentricity variant extends the structural-member traversal. All six member attributes
    // are visited before the connection constraint.
    visitIfcRelConnectsStructuralMember(_aLinIfcRelConnectsWithEccentricity);
    ALinIfcConnectionGeometry _connectionConstraint = _aLinIfcRelConnectsWithEccentricity.getConnectionConstraint();
    if (_connectionConstraint != null) {
      _connectionConstraint.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsWithRealizingElements(TLinIfcRelConnectsWithRealizingElements _aLinIfcRelConnectsWithRealizingElements) {
    // Goes through connects-elements, so geometry and both elements precede the realizing elements
    // and the connection type.
    visitIfcRelConnectsElements(_aLinIfcRelConnectsWithRealizingElements);
    Set _realizingElements = _aLinIfcRelConnectsWithRealizingElements.getRealizingElements();
    if (_realizingElements != null) {
      for (Iterator _iterator = _realizingElements.iterator(); _iterator.hasNext();) {
        ALinIfcElement _item = (ALinIfcElement) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcLabel _connectionType = _aLinIfcRelConnectsWithRealizingElements.getConnectionType();
    if (_connectionType != null) {
      _connectionType.accept(this);
    }
  }

  @Override
  public void visitIfcRelContainedInSpatialStructure(TLinIfcRelContainedInSpatialStructure _aLinIfcRelContainedInSpatialStructure) {
    visitIfcRelConnects(_aLinIfcRelContainedInSpatialStructure);
    // The contained elements are visited before the spatial structure that holds them.
    Set _relatedElements = _aLinIfcRelContainedInSpatialStructure.getRelatedElements();
    if (_relatedElements != null) {
      for (Iterator _iterator = _relatedElements.iterator(); _iterator.hasNext();) {
        ALinIfcProduct _item = (ALinIfcProduct) _iterator.next();
        _item.accept(this);
      }
    }
    ALinIfcSpatialElement _relatingStructure = _aLinIfcRelContainedInSpatialStructure.getRelatingStructure();
    if (_relatingStructure != null) {
      _relatingStructure.accept(this);
    }
  }

  @Override
  public void visitIfcRelCoversBldgElements(TLinIfcRelCoversBldgElements _aLinIfcRelCoversBldgElements) {
    // The relating element comes first here, and the set of coverings after it. This is the
    // opposite order to the containment relationship above.
    visitIfcRelConnects(_aLinIfcRelCoversBldgElements);
    ALinIfcElement _relatingBuildingElement = _aLinIfcRelCoversBldgElements.getRelatingBuildingElement();
    if (_relatingBuildingElement != null) {
      _relatingBuildingElement.accept(this);
    }
    Set _relatedCoverings = _aLinIfcRelCoversBldgElements.getRelatedCoverings();
    if (_relatedCoverings != null) {
      for (Iterator _iterator = _relatedCoverings.iterator(); _iterator.hasNext();) {
        TLinIfcCovering _item = (TLinIfcCovering) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelCoversSpaces(TLinIfcRelCoversSpaces _aLinIfcRelCoversSpaces) {
    visitIfcRelConnects(_aLinIfcRelCoversSpaces);
    TLinIfcSpace _relatingSpace = _aLinIfcRelCoversSpaces.getRelatingSpace();
    if (_relatingSpace != null) {
      _relatingSpace.accept(this);
    }
    Set _relatedCoverings = _aLinIfcRelCoversSpaces.getRelatedCoverings();
    if (_relatedCoverings != null) {
      for (Iterator _iterator = _relatedCoverings.iterator(); _iterator.hasNext();) {
        TLinIfcCovering _item = (TLinIfcCovering) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelDeclares(TLinIfcRelDeclares _aLinIfcRelDeclares) {
    // Context first, then the declared definitions.
    visitIfcRelationship(_aLinIfcRelDeclares);
    ALinIfcContext _relatingContext = _aLinIfcRelDeclares.getRelatingContext();
    if (_relatingContext != null) {
      _relatingContext.accept(this);
    }
    Set _relatedDefinitions = _aLinIfcRelDeclares.getRelatedDefinitions();
    if (_relatedDefinitions != null) {
      for (Iterator _iterator = _relatedDefinitions.iterator(); _iterator.hasNext();) {
        ILinIfcDefinitionSelect _item = (ILinIfcDefinitionSelect) _iterator.next();
        _item.accept(this);
      }
    }
  }

  /**
   * Decomposition relationships have no shared references. Nests and projects add their own after
   * this call.
   */
  @Override
  public void visitIfcRelDecomposes(ALinIfcRelDecomposes _aLinIfcRelDecomposes) {
    visitIfcRelationship(_aLinIfcRelDecomposes);
    //nothing else refered.
  }

  /**
   * Defines relationships have no shared references. Each subtype visits its related set and then
   * its relating side.
   */
  @Override
  public void visitIfcRelDefines(ALinIfcRelDefines _aLinIfcRelDefines) {
    visitIfcRelationship(_aLinIfcRelDefines);
    //nothing else refered.
  }

  @Override
  public void visitIfcRelDefinesByObject(TLinIfcRelDefinesByObject _aLinIfcRelDefinesByObject) {
    visitIfcRelDefines(_aLinIfcRelDefinesByObject);
    // Related objects are visited before the relating object. This is the same order as the other
    // defines-by variants.
    Set _relatedObjects = _aLinIfcRelDefinesByObject.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObject _item = (ALinIfcObject) _iterator.next();
        _item.accept(this);
      }
    }
    ALinIfcObject _relatingObject = _aLinIfcRelDefinesByObject.getRelatingObject();
    if (_relatingObject != null) {
      _relatingObject.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties _aLinIfcRelDefinesByProperties) {
    visitIfcRelDefines(_aLinIfcRelDefinesByProperties);
    Set _relatedObjects = _aLinIfcRelDefinesByProperties.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) _iterator.next();
        _item.accept(this);
      }
    }
    // The property definition is select-typed and dispatches to its concrete visit method.
    ILinIfcPropertySetDefinitionSelect _relatingPropertyDefinition = _aLinIfcRelDefinesByProperties.getRelatingPropertyDefinition();
    if (_relatingPropertyDefinition != null) {
      _relatingPropertyDefinition.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByTemplate(TLinIfcRelDefinesByTemplate _aLinIfcRelDefinesByTemplate) {
    visitIfcRelDefines(_aLinIfcRelDefinesByTemplate);
    // Property sets are visited before the template that relates them.
    Set _relatedPropertySets = _aLinIfcRelDefinesByTemplate.getRelatedPropertySets();
    if (_relatedPropertySets != null) {
      for (Iterator _iterator = _relatedPropertySets.iterator(); _iterator.hasNext();) {
        ALinIfcPropertySetDefinition _item = (ALinIfcPropertySetDefinition) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcPropertySetTemplate _relatingTemplate = _aLinIfcRelDefinesByTemplate.getRelatingTemplate();
    if (_relatingTemplate != null) {
      _relatingTemplate.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType _aLinIfcRelDefinesByType) {
    visitIfcRelDefines(_aLinIfcRelDefinesByType);
    Set _relatedObjects = _aLinIfcRelDefinesByType.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObject _item = (ALinIfcObject) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcTypeObject _relatingType = _aLinIfcRelDefinesByType.getRelatingType();
    if (_relatingType != null) {
      _relatingType.accept(this);
    }
  }

  @Override
  public void visitIfcRelFillsElement(TLinIfcRelFillsElement _aLinIfcRelFillsElement) {
    visitIfcRelConnects(_aLinIfcRelFillsElement);
    // The opening is visited before the element that fills it.
    TLinIfcOpeningElement _relatingOpeningElement = _aLinIfcRelFillsElement.getRelatingOpeningElement();
    if (_relatingOpeningElement != null) {
      _relatingOpeningElement.accept(this);
    }
    ALinIfcElement _relatedBuildingElement = _aLinIfcRelFillsElement.getRelatedBuildingElement();
    if (_relatedBuildingElement != null) {
      _relatedBuildingElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelFlowControlElements(TLinIfcRelFlowControlElements _aLinIfcRelFlowControlElements) {
    visitIfcRelConnects(_aLinIfcRelFlowControlElements);
    // Control elements are visited before the flow element they relate to.
    Set _relatedControlElements = _aLinIfcRelFlowControlElements.getRelatedControlElements();
    if (_relatedControlElements != null) {
      for (Iterator _iterator = _relatedControlElements.iterator(); _iterator.hasNext();) {
        TLinIfcDistributionControlElement _item = (TLinIfcDistributionControlElement) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcDistributionFlowElement _relatingFlowElement = _aLinIfcRelFlowControlElements.getRelatingFlowElement();
    if (_relatingFlowElement != null) {
      _relatingFlowElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelInterferesElements(TLinIfcRelInterferesElements _aLinIfcRelInterferesElements) {
    visitIfcRelConnects(_aLinIfcRelInterferesElements);
    // Both sides share the same select type, and each dispatches on its concrete class. Relating
    // is visited before related.
    ILinIfcInterferenceSelect _relatingElement = _aLinIfcRelInterferesElements.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ILinIfcInterferenceSelect _relatedElement = _aLinIfcRelInterferesElements.getRelatedElement();
    if (_relatedElement != null) {
      _relatedElement.accept(this);
    }
    ALinIfcConnectionGeometry _interferenceGeometry = _aLinIfcRelInterferesElements.getInterferenceGeometry();
    if (_interferenceGeometry != null) {
      _interferenceGeometry.accept(this);
    }
    TLinIfcIdentifier _interferenceType = _aLinIfcRelInterferesElements.getInterferenceType();
    if (_interferenceType != null) {
      _interferenceType.accept(this);
    }
    // The logical implied-order value is visited like any other attribute. A null return means it
    // is absent.
    TLinIfcLogical _impliedOrder = _aLinIfcRelInterferesElements.getImpliedOrder();
    if (_impliedOrder != null) {
      _impliedOrder.accept(this);
    }
    TLinIfcSpatialZone _interferenceSpace = _aLinIfcRelInterferesElements.getInterferenceSpace();
    if (_interferenceSpace != null) {
      _interferenceSpace.accept(this);
    }
  }

  @Override
  public void visitIfcRelNests(TLinIfcRelNests _aLinIfcRelNests) {
    // Nests goes through the decomposes chain. The relating object comes first, then the nested
    // objects.
    visitIfcRelDecomposes(_aLinIfcRelNests);
    ALinIfcObjectDefinition _relatingObject = _aLinIfcRelNests.getRelatingObject();
    if (_relatingObject != null) {
      _relatingObject.accept(this);
    }
    // Nested objects are held in a List, so they are visited in stored order. This differs from
    // the Set-based relationships elsewhere.
    List _relatedObjects = _aLinIfcRelNests.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelPositions(TLinIfcRelPositions _aLinIfcRelPositions) {
    visitIfcRelConnects(_aLinIfcRelPositions);
    // The positioning element is visited before the positioned products.
    ALinIfcPositioningElement _relatingPositioningElement = _aLinIfcRelPositions.getRelatingPositioningElement();
    if (_relatingPositioningElement != null) {
      _relatingPositioningElement.accept(this);
    }
    Set _relatedProducts = _aLinIfcRelPositions.getRelatedProducts();
    if (_relatedProducts != null) {
      for (Iterator _iterator = _relatedProducts.iterator(); _iterator.hasNext();) {
        ALinIfcProduct _item = (ALinIfcProduct) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelProjectsElement(TLinIfcRelProjectsElement _aLinIfcRelProjectsElement) {
    visitIfcRelDecomposes(_aLinIfcRelProjectsElement);
    // The host element is visited before the projecting feature.
    ALinIfcElement _relatingElement = _aLinIfcRelProjectsElement.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ALinIfcFeatureElementAddition _relatedFeatureElement = _aLinIfcRelProjectsElement.getRelatedFeatureElement();
    if (_relatedFeatureElement != null) {
      _relatedFeatureElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelReferencedInSpatialStructure(TLinIfcRelReferencedInSpatialStructure _aLinIfcRelReferencedInSpatialStructure) {
    visitIfcRelConnects(_aLinIfcRelReferencedInSpatialStructure);
    // Elements in the referencing set are select-typed. The spatial structure comes after them,
    // matching the contained-in-spatial-structure order.
    Set _relatedElements = _aLinIfcRelReferencedInSpatialStructure.getRelatedElements();
    if (_relatedElements != null) {
      for (Iterator _iterator = _relatedElements.iterator(); _iterator.hasNext();) {
        ILinIfcSpatialReferenceSelect _item = (ILinIfcSpatialReferenceSelect) _iterator.next();
        _item.accept(this);
      }
    }
    ALinIfcSpatialElement _relatingStructure = _aLinIfcRelReferencedInSpatialStructure.getRelatingStructure();
    if (_relatingStructure != null) {
      _relatingStructure.accept(this);
    }
  }

  @Override
  public void visitIfcRelSequence(TLinIfcRelSequence _aLinIfcRelSequence) {
    visitIfcRelConnects(_aLinIfcRelSequence);
    // Processes are visited relating first, then related. Time lag and sequence type follow, each
    // skipped when null.
    ALinIfcProcess _relatingProcess = _aLinIfcRelSequence.getRelatingProcess();
    if (_relatingProcess != null) {
      _relatingProcess.accept(this);
    }
    ALinIfcProcess _relatedProcess = _aLinIfcRelSequence.getRelatedProcess();
    if (_relatedProcess != null) {
      _relatedProcess.accept(this);
    }
    TLinIfcLagTime _timeLag = _aLinIfcRelSequence.getTimeLag();
    if (_timeLag != null) {
      _timeLag.accept(this);
    }
    TLinIfcLabel _userDefinedSequenceType = _aLinIfcRelSequence.getUserDefinedSequenceType();
    if (_userDefinedSequenceType != null) {
      _userDefinedSequenceType.accept(this);
    }
  }

  @Override
  public void visitIfcRelServicesBuildings(TLinIfcRelServicesBuildings _aLinIfcRelServicesBuildings) {
    visitIfcRelConnects(_aLinIfcRelServicesBuildings);
    // The system is visited before the served buildings.
    TLinIfcSystem _relatingSystem = _aLinIfcRelServicesBuildings.getRelatingSystem();
    if (_relatingSystem != null) {
      _relatingSystem.accept(this);
    }
    Set _relatedBuildings = _aLinIfcRelServicesBuildings.getRelatedBuildings();
    if (_relatedBuildings != null) {
      for (Iterator _iterator = _relatedBuildings.iterator(); _iterator.hasNext();) {
        ALinIfcSpatialElement _item = (ALinIfcSpatialElement) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary(TLinIfcRelSpaceBoundary _aLinIfcRelSpaceBoundary) {
    visitIfcRelConnects(_aLinIfcRelSpaceBoundary);
    // Boundary traversal order is space, then building element, then geometry. The 1st and 2nd
    // level variants inherit it.
    ILinIfcSpaceBoundarySelect _relatingSpace = _aLinIfcRelSpaceBoundary.getRelatingSpace();
    if (_relatingSpace != null) {
      _relatingSpace.accept(this);
    }
    ALinIfcElement _relatedBuildingElement = _aLinIfcRelSpaceBoundary.getRelatedBuildingElement();
    if (_relatedBuildingElement != null) {
      _relatedBuildingElement.accept(this);
    }
    ALinIfcConnectionGeometry _connectionGeometry = _aLinIfcRelSpaceBoundary.getConnectionGeometry();
    if (_connectionGeometry != null) {
      _connectionGeometry.accept(this);
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary1stLevel(TLinIfcRelSpaceBoundary1stLevel _aLinIfcRelSpaceBoundary1stLevel) {
    // The full boundary traversal runs before the parent boundary.
    visitIfcRelSpaceBoundary(_aLinIfcRelSpaceBoundary1stLevel);
    // The parent boundary is itself a 1st-level boundary. Its accept starts a full traversal of
    // it, including its own parent. This continues down the chain until a null parent.
    TLinIfcRelSpaceBoundary1stLevel _parentBoundary = _aLinIfcRelSpaceBoundary1stLevel.getParentBoundary();
    if (_parentBoundary != null) {
      _parentBoundary.accept(this);
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary2ndLevel(TLinIfcRelSpaceBoundary2ndLevel _aLinIfcRelSpaceBoundary2ndLevel) {
    // The 2nd-level variant runs the whole 1st-level traversal, parent chain included, before the
    // corresponding boundary.
    visitIfcRelSpaceBoundary1stLevel(_aLinIfcRelSpaceBoundary2ndLevel);
    // The corresponding boundary is visited through accept. If two boundaries point at each other,
    // this recursion returns to the starting object, because this class tracks no visited set.
    TLinIfcRelSpaceBoundary2ndLevel _correspondingBoundary = _aLinIfcRelSpaceBoundary2ndLevel.getCorrespondingBoundary();
    if (_correspondingBoundary != null) {
      _correspondingBoundary.accept(this);
    }
  }
}
