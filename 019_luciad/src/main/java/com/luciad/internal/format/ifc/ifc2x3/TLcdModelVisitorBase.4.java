package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Iterator;

/**
 * Implementation of the ILcdModelVisitor that, for every visit, calls the visit method of the super type
 * and then visits the attributes of the visited object.
 */
public class TLcdModelVisitorBase
    implements ILcdModelVisitor {

  /**
   * Every visit is a no-op unless a subclass overrides it; this class only drives the walk over
   * the object graph.
   */
  public void visitIfcDerivedUnitElement( TLinIfcDerivedUnitElement aIfcDerivedUnitElement ) {
    // A null attribute is skipped here and in every other method, so optional attributes never
    // reach the visitor.
    ALinIfcNamedUnit unit_ = aIfcDerivedUnitElement.getUnit();
    if ( unit_ != null ) {
      unit_.accept( this );
    }
  }

  /**
   * Enumeration values have no attributes to descend into, so their visit does nothing.
   */
  public void visitIfcDerivedUnitEnum( ELinIfcDerivedUnitEnum aIfcDerivedUnitEnum ) {
  }

  /**
   * Measure and other simple values are leaves of the walk and have no attributes to visit.
   */
  public void visitIfcDescriptiveMeasure( TLinIfcDescriptiveMeasure aIfcDescriptiveMeasure ) {
  }

  public void visitIfcDiameterDimension( TLinIfcDiameterDimension aIfcDiameterDimension ) {
    // Dispatch goes to the supertype's visit method, not to accept(), so only the supertype's
    // attributes are visited. An overriding subclass sees this object only in this method, not a
    // second time as the supertype.
    visitIfcDimensionCurveDirectedCallout( aIfcDiameterDimension );
  }

  public void visitIfcDimensionalExponents( TLinIfcDimensionalExponents aIfcDimensionalExponents ) {
  }

  public void visitIfcDimensionCalloutRelationship( TLinIfcDimensionCalloutRelationship aIfcDimensionCalloutRelationship ) {
    visitIfcDraughtingCalloutRelationship( aIfcDimensionCalloutRelationship );
  }

  public void visitIfcDimensionCount( TLinIfcDimensionCount aIfcDimensionCount ) {
  }

  public void visitIfcDimensionCurve( TLinIfcDimensionCurve aIfcDimensionCurve ) {
    visitIfcAnnotationCurveOccurrence( aIfcDimensionCurve );
  }

  public void visitIfcDimensionCurveDirectedCallout( TLinIfcDimensionCurveDirectedCallout aIfcDimensionCurveDirectedCallout ) {
    // The supertype chain runs from here into the callout's visit, so a diameter dimension reaches
    // its contents by two steps up the chain.
    visitIfcDraughtingCallout( aIfcDimensionCurveDirectedCallout );
  }

  public void visitIfcDimensionCurveTerminator( TLinIfcDimensionCurveTerminator aIfcDimensionCurveTerminator ) {
    visitIfcTerminatorSymbol( aIfcDimensionCurveTerminator );
  }

  public void visitIfcDimensionExtentUsage( ELinIfcDimensionExtentUsage aIfcDimensionExtentUsage ) {
  }

  public void visitIfcDimensionPair( TLinIfcDimensionPair aIfcDimensionPair ) {
    visitIfcDraughtingCalloutRelationship( aIfcDimensionPair );
  }

  public void visitIfcDirection( TLinIfcDirection aIfcDirection ) {
    visitIfcGeometricRepresentationItem( aIfcDirection );
  }

  public void visitIfcDirectionSenseEnum( ELinIfcDirectionSenseEnum aIfcDirectionSenseEnum ) {
  }

  public void visitIfcDiscreteAccessory( TLinIfcDiscreteAccessory aIfcDiscreteAccessory ) {
    visitIfcElementComponent( aIfcDiscreteAccessory );
  }

  public void visitIfcDiscreteAccessoryType( TLinIfcDiscreteAccessoryType aIfcDiscreteAccessoryType ) {
    visitIfcElementComponentType( aIfcDiscreteAccessoryType );
  }

  public void visitIfcDistributionChamberElement( TLinIfcDistributionChamberElement aIfcDistributionChamberElement ) {
    visitIfcDistributionFlowElement( aIfcDistributionChamberElement );
  }

  public void visitIfcDistributionChamberElementType( TLinIfcDistributionChamberElementType aIfcDistributionChamberElementType ) {
    visitIfcDistributionFlowElementType( aIfcDistributionChamberElementType );
  }

  public void visitIfcDistributionChamberElementTypeEnum( ELinIfcDistributionChamberElementTypeEnum aIfcDistributionChamberElementTypeEnum ) {
  }

  /**
   * The supertype's attributes are visited before the object's own, so a subclass sees inherited
   * data first.
   */
  public void visitIfcDistributionControlElement( TLinIfcDistributionControlElement aIfcDistributionControlElement ) {
    visitIfcDistributionElement( aIfcDistributionControlElement );
    TLinIfcIdentifier controlElementId_ = aIfcDistributionControlElement.getControlElementId();
    if ( controlElementId_ != null ) {
      controlElementId_.accept( this );
    }
  }

  /**
   * Abstract supertypes (ALin) are still visited by their own method here, so overrides at that
   * level apply to every subtype.
   */
  public void visitIfcDistributionControlElementType( ALinIfcDistributionControlElementType aIfcDistributionControlElementType ) {
    visitIfcDistributionElementType( aIfcDistributionControlElementType );
  }

  public void visitIfcDistributionElement( TLinIfcDistributionElement aIfcDistributionElement ) {
    visitIfcElement( aIfcDistributionElement );
  }

  public void visitIfcDistributionElementType( TLinIfcDistributionElementType aIfcDistributionElementType ) {
    visitIfcElementType( aIfcDistributionElementType );
  }

  public void visitIfcDistributionFlowElement( TLinIfcDistributionFlowElement aIfcDistributionFlowElement ) {
    visitIfcDistributionElement( aIfcDistributionFlowElement );
  }

  public void visitIfcDistributionFlowElementType( ALinIfcDistributionFlowElementType aIfcDistributionFlowElementType ) {
    visitIfcDistributionElementType( aIfcDistributionFlowElementType );
  }

  public void visitIfcDistributionPort( TLinIfcDistributionPort aIfcDistributionPort ) {
    visitIfcPort( aIfcDistributionPort );
  }

  public void visitIfcDocumentConfidentialityEnum( ELinIfcDocumentConfidentialityEnum aIfcDocumentConfidentialityEnum ) {
  }

  /**
   * Attributes are visited in a fixed order, one after another; reordering these steps changes the
   * order in which an overriding visitor receives them.
   */
  public void visitIfcDocumentElectronicFormat( TLinIfcDocumentElectronicFormat aIfcDocumentElectronicFormat ) {
    TLinIfcLabel fileExtension_ = aIfcDocumentElectronicFormat.getFileExtension();
    if ( fileExtension_ != null ) {
      fileExtension_.accept( this );
    }
    TLinIfcLabel mimeContentType_ = aIfcDocumentElectronicFormat.getMimeContentType();
    if ( mimeContentType_ != null ) {
      mimeContentType_.accept( this );
    }
    TLinIfcLabel mimeSubtype_ = aIfcDocumentElectronicFormat.getMimeSubtype();
    if ( mimeSubtype_ != null ) {
      mimeSubtype_.accept( this );
    }
  }

  public void visitIfcDocumentInformation( TLinIfcDocumentInformation aIfcDocumentInformation ) {
    TLinIfcIdentifier documentId_ = aIfcDocumentInformation.getDocumentId();
    if ( documentId_ != null ) {
      documentId_.accept( this );
    }
    TLinIfcLabel name_ = aIfcDocumentInformation.getName();
    if ( name_ != null ) {
      name_.accept( this );
    }
    TLinIfcText description_ = aIfcDocumentInformation.getDescription();
    if ( description_ != null ) {
      description_.accept( this );
    }
    // A null set is skipped, and an empty one visits nothing. Elements are cast without a check,
    // so an element of another type throws ClassCastException and stops the walk partway.
    java.util.Set documentReferences_ = aIfcDocumentInformation.getDocumentReferences();
    if ( documentReferences_ != null ) {
      // The elements come in the order of the set's iterator, so this method fixes no order among
      // them.
      Iterator it_ = documentReferences_.iterator();
      while ( it_.hasNext() ) {
        ( ( TLinIfcDocumentReference ) it_.next() ).accept( this );
      }
    }
    TLinIfcText purpose_ = aIfcDocumentInformation.getPurpose();
    if ( purpose_ != null ) {
      purpose_.accept( this );
    }
    TLinIfcText intendedUse_ = aIfcDocumentInformation.getIntendedUse();
    if ( intendedUse_ != null ) {
      intendedUse_.accept( this );
    }
    TLinIfcText scope_ = aIfcDocumentInformation.getScope();
    if ( scope_ != null ) {
      scope_.accept( this );
    }
    TLinIfcLabel revision_ = aIfcDocumentInformation.getRevision();
    if ( revision_ != null ) {
      revision_.accept( this );
    }
    // A select type is visited through its own accept(), so the concrete member it holds decides
    // which visit method runs.
    ILinIfcActorSelect documentOwner_ = aIfcDocumentInformation.getDocumentOwner();
    if ( documentOwner_ != null ) {
      documentOwner_.accept( this );
    }
    java.util.Set editors_ = aIfcDocumentInformation.getEditors();
    if ( editors_ != null ) {
      Iterator it_ = editors_.iterator();
      while ( it_.hasNext() ) {
        ( ( ILinIfcActorSelect ) it_.next() ).accept( this );
      }
    }
    TLinIfcDateAndTime creationTime_ = aIfcDocumentInformation.getCreationTime();
    if ( creationTime_ != null ) {
      creationTime_.accept( this );
    }
    TLinIfcDateAndTime lastRevisionTime_ = aIfcDocumentInformation.getLastRevisionTime();
    if ( lastRevisionTime_ != null ) {
      lastRevisionTime_.accept( this );
    }
    TLinIfcDocumentElectronicFormat electronicFormat_ = aIfcDocumentInformation.getElectronicFormat();
    if ( electronicFormat_ != null ) {
      electronicFormat_.accept( this );
    }
    TLinIfcCalendarDate validFrom_ = aIfcDocumentInformation.getValidFrom();
    if ( validFrom_ != null ) {
      validFrom_.accept( this );
    }
    TLinIfcCalendarDate validUntil_ = aIfcDocumentInformation.getValidUntil();
    if ( validUntil_ != null ) {
      validUntil_.accept( this );
    }
  }

  /**
   * There is no guard against revisiting: a document that shows up both as relating and as related
   * is visited twice. If the references form a cycle, the recursion does not end and the stack
   * overflows.
   */
  public void visitIfcDocumentInformationRelationship( TLinIfcDocumentInformationRelationship aIfcDocumentInformationRelationship ) {
    TLinIfcDocumentInformation relatingDocument_ = aIfcDocumentInformationRelationship.getRelatingDocument();
    if ( relatingDocument_ != null ) {
      relatingDocument_.accept( this );
    }
    java.util.Set relatedDocuments_ = aIfcDocumentInformationRelationship.getRelatedDocuments();
    if ( relatedDocuments_ != null ) {
      Iterator it_ = relatedDocuments_.iterator();
      while ( it_.hasNext() ) {
        ( ( TLinIfcDocumentInformation ) it_.next() ).accept( this );
      }
    }
    TLinIfcLabel relationshipType_ = aIfcDocumentInformationRelationship.getRelationshipType();
    if ( relationshipType_ != null ) {
      relationshipType_.accept( this );
    }
  }

  /**
   * Document references carry no attributes of their own here; only those of the external
   * reference supertype are walked.
   */
  public void visitIfcDocumentReference( TLinIfcDocumentReference aIfcDocumentReference ) {
    visitIfcExternalReference( aIfcDocumentReference );
  }

  /**
   * The visit for a select interface has no attributes; the walk reaches select values through the
   * accept() of their concrete class.
   */
  public void visitIfcDocumentSelect( ILinIfcDocumentSelect aIfcDocumentSelect ) {
  }

  public void visitIfcDocumentStatusEnum( ELinIfcDocumentStatusEnum aIfcDocumentStatusEnum ) {
  }

  /**
   * A door's overall height and width are visited after all the building element attributes
   * inherited from its supertypes.
   */
  public void visitIfcDoor( TLinIfcDoor aIfcDoor ) {
    visitIfcBuildingElement( aIfcDoor );
    TLinIfcPositiveLengthMeasure overallHeight_ = aIfcDoor.getOverallHeight();
    if ( overallHeight_ != null ) {
      overallHeight_.accept( this );
    }
    TLinIfcPositiveLengthMeasure overallWidth_ = aIfcDoor.getOverallWidth();
    if ( overallWidth_ != null ) {
      overallWidth_.accept( this );
    }
  }

  /**
   * Thicknesses and depths are positive length measures, while the transom, lining and threshold
   * offsets are plain length measures. Each goes to its own visit method.
   */
  public void visitIfcDoorLiningProperties( TLinIfcDoorLiningProperties aIfcDoorLiningProperties ) {
    visitIfcPropertySetDefinition( aIfcDoorLiningProperties );
    TLinIfcPositiveLengthMeasure liningDepth_ = aIfcDoorLiningProperties.getLiningDepth();
    if ( liningDepth_ != null ) {
      liningDepth_.accept( this );
    }
    TLinIfcPositiveLengthMeasure liningThickness_ = aIfcDoorLiningProperties.getLiningThickness();
    if ( liningThickness_ != null ) {
      liningThickness_.accept( this );
    }
    TLinIfcPositiveLengthMeasure thresholdDepth_ = aIfcDoorLiningProperties.getThresholdDepth();
    if ( thresholdDepth_ != null ) {
      thresholdDepth_.accept( this );
    }
    TLinIfcPositiveLengthMeasure thresholdThickness_ = aIfcDoorLiningProperties.getThresholdThickness();
    if ( thresholdThickness_ != null ) {
      thresholdThickness_.accept( this );
    }
    TLinIfcPositiveLengthMeasure transomThickness_ = aIfcDoorLiningProperties.getTransomThickness();
    if ( transomThickness_ != null ) {
      transomThickness_.accept( this );
    }
    TLinIfcLengthMeasure transomOffset_ = aIfcDoorLiningProperties.getTransomOffset();
    if ( transomOffset_ != null ) {
      transomOffset_.accept( this );
    }
    TLinIfcLengthMeasure liningOffset_ = aIfcDoorLiningProperties.getLiningOffset();
    if ( liningOffset_ != null ) {
      liningOffset_.accept( this );
    }
    TLinIfcLengthMeasure thresholdOffset_ = aIfcDoorLiningProperties.getThresholdOffset();
    if ( thresholdOffset_ != null ) {
      thresholdOffset_.accept( this );
    }
    TLinIfcPositiveLengthMeasure casingThickness_ = aIfcDoorLiningProperties.getCasingThickness();
    if ( casingThickness_ != null ) {
      casingThickness_.accept( this );
    }
    TLinIfcPositiveLengthMeasure casingDepth_ = aIfcDoorLiningProperties.getCasingDepth();
    if ( casingDepth_ != null ) {
      casingDepth_.accept( this );
    }
    TLinIfcShapeAspect shapeAspectStyle_ = aIfcDoorLiningProperties.getShapeAspectStyle();
    if ( shapeAspectStyle_ != null ) {
      shapeAspectStyle_.accept( this );
    }
  }

  public void visitIfcDoorPanelOperationEnum( ELinIfcDoorPanelOperationEnum aIfcDoorPanelOperationEnum ) {
  }

  public void visitIfcDoorPanelPositionEnum( ELinIfcDoorPanelPositionEnum aIfcDoorPanelPositionEnum ) {
  }

  public void visitIfcDoorPanelProperties( TLinIfcDoorPanelProperties aIfcDoorPanelProperties ) {
    visitIfcPropertySetDefinition( aIfcDoorPanelProperties );
    TLinIfcPositiveLengthMeasure panelDepth_ = aIfcDoorPanelProperties.getPanelDepth();
    if ( panelDepth_ != null ) {
      panelDepth_.accept( this );
    }
    TLinIfcNormalisedRatioMeasure panelWidth_ = aIfcDoorPanelProperties.getPanelWidth();
    if ( panelWidth_ != null ) {
      panelWidth_.accept( this );
    }
    TLinIfcShapeAspect shapeAspectStyle_ = aIfcDoorPanelProperties.getShapeAspectStyle();
    if ( shapeAspectStyle_ != null ) {
      shapeAspectStyle_.accept( this );
    }
  }

  public void visitIfcDoorStyle( TLinIfcDoorStyle aIfcDoorStyle ) {
    visitIfcTypeProduct( aIfcDoorStyle );
  }

  public void visitIfcDoorStyleConstructionEnum( ELinIfcDoorStyleConstructionEnum aIfcDoorStyleConstructionEnum ) {
  }

  public void visitIfcDoorStyleOperationEnum( ELinIfcDoorStyleOperationEnum aIfcDoorStyleOperationEnum ) {
  }

  public void visitIfcDoseEquivalentMeasure( TLinIfcDoseEquivalentMeasure aIfcDoseEquivalentMeasure ) {
  }

  /**
   * Contents are the callout's parts. Each is visited through accept(), so a subclass may see the
   * same element again from a relationship that points to this callout.
   */
  public void visitIfcDraughtingCallout( TLinIfcDraughtingCallout aIfcDraughtingCallout ) {
    visitIfcGeometricRepresentationItem( aIfcDraughtingCallout );
    java.util.Set contents_ = aIfcDraughtingCallout.getContents();
    if ( contents_ != null ) {
      Iterator it_ = contents_.iterator();
      while ( it_.hasNext() ) {
        ( ( ILinIfcDraughtingCalloutElement ) it_.next() ).accept( this );
      }
    }
  }

  public void visitIfcDraughtingCalloutElement( ILinIfcDraughtingCalloutElement aIfcDraughtingCalloutElement ) {
  }

  /**
   * A callout relationship has no supertype visit; only its own four attributes are walked. The
   * relating callout is visited before the related one.
   */
  public void visitIfcDraughtingCalloutRelationship( TLinIfcDraughtingCalloutRelationship aIfcDraughtingCalloutRelationship ) {
    TLinIfcLabel name_ = aIfcDraughtingCalloutRelationship.getName();
    if ( name_ != null ) {
      name_.accept( this );
    }
    TLinIfcText description_ = aIfcDraughtingCalloutRelationship.getDescription();
    if ( description_ != null ) {
      description_.accept( this );
    }
    // Visiting the related callouts through accept() walks each one fully, contents included.
    TLinIfcDraughtingCallout relatingDraughtingCallout_ = aIfcDraughtingCalloutRelationship.getRelatingDraughtingCallout();
    if ( relatingDraughtingCallout_ != null ) {
      relatingDraughtingCallout_.accept( this );
    }
    TLinIfcDraughtingCallout relatedDraughtingCallout_ = aIfcDraughtingCalloutRelationship.getRelatedDraughtingCallout();
    if ( relatedDraughtingCallout_ != null ) {
      relatedDraughtingCallout_.accept( this );
    }
  }

  public void visitIfcDraughtingPreDefinedColour( TLinIfcDraughtingPreDefinedColour aIfcDraughtingPreDefinedColour ) {
    visitIfcPreDefinedColour( aIfcDraughtingPreDefinedColour );
  }

  public void visitIfcDraughtingPreDefinedCurveFont( TLinIfcDraughtingPreDefinedCurveFont aIfcDraughtingPreDefinedCurveFont ) {
    visitIfcPreDefinedCurveFont( aIfcDraughtingPreDefinedCurveFont );
  }

  public void visitIfcDraughtingPreDefinedTextFont( TLinIfcDraughtingPreDefinedTextFont aIfcDraughtingPreDefinedTextFont ) {
    visitIfcPreDefinedTextFont( aIfcDraughtingPreDefinedTextFont );
  }

  public void visitIfcDuctFittingType( TLinIfcDuctFittingType aIfcDuctFittingType ) {
    visitIfcFlowFittingType( aIfcDuctFittingType );
  }

  public void visitIfcDuctFittingTypeEnum( ELinIfcDuctFittingTypeEnum aIfcDuctFittingTypeEnum ) {
  }

  public void visitIfcDuctSegmentType( TLinIfcDuctSegmentType aIfcDuctSegmentType ) {
    visitIfcFlowSegmentType( aIfcDuctSegmentType );
  }

  public void visitIfcDuctSegmentTypeEnum( ELinIfcDuctSegmentTypeEnum aIfcDuctSegmentTypeEnum ) {
  }

  public void visitIfcDuctSilencerType( TLinIfcDuctSilencerType aIfcDuctSilencerType ) {
    visitIfcFlowTreatmentDeviceType( aIfcDuctSilencerType );
  }

  public void visitIfcDuctSilencerTypeEnum( ELinIfcDuctSilencerTypeEnum aIfcDuctSilencerTypeEnum ) {
  }

  public void visitIfcDynamicViscosityMeasure( TLinIfcDynamicViscosityMeasure aIfcDynamicViscosityMeasure ) {
  }

  /**
   * The start vertex is visited before the end vertex. For a closed edge where both are the same
   * vertex, that vertex is visited twice.
   */
  public void visitIfcEdge( TLinIfcEdge aIfcEdge ) {
    visitIfcTopologicalRepresentationItem( aIfcEdge );
    TLinIfcVertex edgeStart_ = aIfcEdge.getEdgeStart();
    if ( edgeStart_ != null ) {
      edgeStart_.accept( this );
    }
    TLinIfcVertex edgeEnd_ = aIfcEdge.getEdgeEnd();
    if ( edgeEnd_ != null ) {
      edgeEnd_.accept( this );
    }
  }

  /**
   * Both vertices are walked, through the edge supertype, before the curve geometry.
   */
  public void visitIfcEdgeCurve( TLinIfcEdgeCurve aIfcEdgeCurve ) {
    visitIfcEdge( aIfcEdgeCurve );
    ALinIfcCurve edgeGeometry_ = aIfcEdgeCurve.getEdgeGeometry();
    if ( edgeGeometry_ != null ) {
      edgeGeometry_.accept( this );
    }
  }

  public void visitIfcEdgeFeature( ALinIfcEdgeFeature aIfcEdgeFeature ) {
    visitIfcFeatureElementSubtraction( aIfcEdgeFeature );
    TLinIfcPositiveLengthMeasure featureLength_ = aIfcEdgeFeature.getFeatureLength();
    if ( featureLength_ != null ) {
      featureLength_.accept( this );
    }
  }

  /**
   * The edges are a List, so they are visited in list order, which keeps the loop's edge sequence.
   */
  public void visitIfcEdgeLoop( TLinIfcEdgeLoop aIfcEdgeLoop ) {
    visitIfcLoop( aIfcEdgeLoop );
    java.util.List edgeList_ = aIfcEdgeLoop.getEdgeList();
    if ( edgeList_ != null ) {
      Iterator it_ = edgeList_.iterator();
      while ( it_.hasNext() ) {
        ( ( TLinIfcOrientedEdge ) it_.next() ).accept( this );
      }
    }
  }

  public void visitIfcElectricalBaseProperties( TLinIfcElectricalBaseProperties aIfcElectricalBaseProperties ) {
    visitIfcEnergyProperties( aIfcElectricalBaseProperties );
    TLinIfcElectricVoltageMeasure inputVoltage_ = aIfcElectricalBaseProperties.getInputVoltage();
    if ( inputVoltage_ != null ) {
      inputVoltage_.accept( this );
    }
    TLinIfcFrequencyMeasure inputFrequency_ = aIfcElectricalBaseProperties.getInputFrequency();
    if ( inputFrequency_ != null ) {
      inputFrequency_.accept( this );
    }
    TLinIfcElectricCurrentMeasure fullLoadCurrent_ = aIfcElectricalBaseProperties.getFullLoadCurrent();
    if ( fullLoadCurrent_ != null ) {
      fullLoadCurrent_.accept( this );
    }
    TLinIfcElectricCurrentMeasure minimumCircuitCurrent_ = aIfcElectricalBaseProperties.getMinimumCircuitCurrent();
    if ( minimumCircuitCurrent_ != null ) {
      minimumCircuitCurrent_.accept( this );
    }
    TLinIfcPowerMeasure maximumPowerInput_ = aIfcElectricalBaseProperties.getMaximumPowerInput();
    if ( maximumPowerInput_ != null ) {
      maximumPowerInput_.accept( this );
    }
    TLinIfcPowerMeasure ratedPowerInput_ = aIfcElectricalBaseProperties.getRatedPowerInput();
    if ( ratedPowerInput_ != null ) {
      ratedPowerInput_.accept( this );
    }
  }

  public void visitIfcElectricalCircuit( TLinIfcElectricalCircuit aIfcElectricalCircuit ) {
    visitIfcSystem( aIfcElectricalCircuit );
  }

  public void visitIfcElectricalElement( TLinIfcElectricalElement aIfcElectricalElement ) {
    visitIfcElement( aIfcElectricalElement );
  }

  public void visitIfcElectricApplianceType( TLinIfcElectricApplianceType aIfcElectricApplianceType ) {
    visitIfcFlowTerminalType( aIfcElectricApplianceType );
  }

  public void visitIfcElectricApplianceTypeEnum( ELinIfcElectricApplianceTypeEnum aIfcElectricApplianceTypeEnum ) {
  }

  public void visitIfcElectricCapacitanceMeasure( TLinIfcElectricCapacitanceMeasure aIfcElectricCapacitanceMeasure ) {
  }

  public void visitIfcElectricChargeMeasure( TLinIfcElectricChargeMeasure aIfcElectricChargeMeasure ) {
  }

  public void visitIfcElectricConductanceMeasure( TLinIfcElectricConductanceMeasure aIfcElectricConductanceMeasure ) {
  }

  public void visitIfcElectricCurrentEnum( ELinIfcElectricCurrentEnum aIfcElectricCurrentEnum ) {
  }

  public void visitIfcElectricCurrentMeasure( TLinIfcElectricCurrentMeasure aIfcElectricCurrentMeasure ) {
  }

  public void visitIfcElectricDistributionPoint( TLinIfcElectricDistributionPoint aIfcElectricDistributionPoint ) {
    visitIfcFlowController( aIfcElectricDistributionPoint );
    TLinIfcLabel userDefinedFunction_ = aIfcElectricDistributionPoint.getUserDefinedFunction();
    if ( userDefinedFunction_ != null ) {
      userDefinedFunction_.accept( this );
    }
  }

  public void visitIfcElectricDistributionPointFunctionEnum( ELinIfcElectricDistributionPointFunctionEnum aIfcElectricDistributionPointFunctionEnum ) {
  }

  public void visitIfcElectricFlowStorageDeviceType( TLinIfcElectricFlowStorageDeviceType aIfcElectricFlowStorageDeviceType ) {
    visitIfcFlowStorageDeviceType( aIfcElectricFlowStorageDeviceType );
  }

  public void visitIfcElectricFlowStorageDeviceTypeEnum( ELinIfcElectricFlowStorageDeviceTypeEnum aIfcElectricFlowStorageDeviceTypeEnum ) {
  }

  public void visitIfcElectricGeneratorType( TLinIfcElectricGeneratorType aIfcElectricGeneratorType ) {
    visitIfcEnergyConversionDeviceType( aIfcElectricGeneratorType );
  }

  public void visitIfcElectricGeneratorTypeEnum( ELinIfcElectricGeneratorTypeEnum aIfcElectricGeneratorTypeEnum ) {
  }

  public void visitIfcElectricHeaterType( TLinIfcElectricHeaterType aIfcElectricHeaterType ) {
    visitIfcFlowTerminalType( aIfcElectricHeaterType );
  }

  public void visitIfcElectricHeaterTypeEnum( ELinIfcElectricHeaterTypeEnum aIfcElectricHeaterTypeEnum ) {
  }

  public void visitIfcElectricMotorType( TLinIfcElectricMotorType aIfcElectricMotorType ) {
    visitIfcEnergyConversionDeviceType( aIfcElectricMotorType );
  }

  public void visitIfcElectricMotorTypeEnum( ELinIfcElectricMotorTypeEnum aIfcElectricMotorTypeEnum ) {
  }

  public void visitIfcElectricResistanceMeasure( TLinIfcElectricResistanceMeasure aIfcElectricResistanceMeasure ) {
  }

  public void visitIfcElectricTimeControlType( TLinIfcElectricTimeControlType aIfcElectricTimeControlType ) {
    visitIfcFlowControllerType( aIfcElectricTimeControlType );
  }

  public void visitIfcElectricTimeControlTypeEnum( ELinIfcElectricTimeControlTypeEnum aIfcElectricTimeControlTypeEnum ) {
  }

  public void visitIfcElectricVoltageMeasure( TLinIfcElectricVoltageMeasure aIfcElectricVoltageMeasure ) {
  }

  /**
   * The tag is visited after everything inherited from the product supertype. All element subtypes
   * that delegate here get it without visiting it themselves.
   */
  public void visitIfcElement( ALinIfcElement aIfcElement ) {
    visitIfcProduct( aIfcElement );
    TLinIfcIdentifier tag_ = aIfcElement.getTag();
    if ( tag_ != null ) {
      tag_.accept( this );
    }
  }

  /**
   * Every elementary surface subtype gets its 3D placement visited through this method.
   */
  public void visitIfcElementarySurface( ALinIfcElementarySurface aIfcElementarySurface ) {
    visitIfcSurface( aIfcElementarySurface );
    TLinIfcAxis2Placement3D position_ = aIfcElementarySurface.getPosition();
    if ( position_ != null ) {
      position_.accept( this );
    }
  }

  public void visitIfcElementAssembly( TLinIfcElementAssembly aIfcElementAssembly ) {
    visitIfcElement( aIfcElementAssembly );
  }

  public void visitIfcElementAssemblyTypeEnum( ELinIfcElementAssemblyTypeEnum aIfcElementAssemblyTypeEnum ) {
  }

  public void visitIfcElementComponent( ALinIfcElementComponent aIfcElementComponent ) {
    visitIfcElement( aIfcElementComponent );
  }

  public void visitIfcElementComponentType( ALinIfcElementComponentType aIfcElementComponentType ) {
    visitIfcElementType( aIfcElementComponentType );
  }

  public void visitIfcElementCompositionEnum( ELinIfcElementCompositionEnum aIfcElementCompositionEnum ) {
  }

  /**
   * Quantities are cast to the abstract physical quantity type. Each one's accept() then picks the
   * visit method for its concrete class.
   */
  public void visitIfcElementQuantity( TLinIfcElementQuantity aIfcElementQuantity ) {
    visitIfcPropertySetDefinition( aIfcElementQuantity );
    TLinIfcLabel methodOfMeasurement_ = aIfcElementQuantity.getMethodOfMeasurement();
    if ( methodOfMeasurement_ != null ) {
      methodOfMeasurement_.accept( this );
    }
    java.util.Set quantities_ = aIfcElementQuantity.getQuantities();
    if ( quantities_ != null ) {
      Iterator it_ = quantities_.iterator();
      while ( it_.hasNext() ) {
        ( ( ALinIfcPhysicalQuantity ) it_.next() ).accept( this );
      }
    }
  }
}
