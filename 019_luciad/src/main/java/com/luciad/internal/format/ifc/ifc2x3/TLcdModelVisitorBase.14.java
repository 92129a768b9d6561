package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Default visitor that walks the model depth first. Each method first calls the visit method of
 * the entity's supertype, so inherited attributes are handled before the entity's own. Then it
 * hands every non-null attribute back to this visitor through accept(this). Leaf values and
 * enumerations get empty methods. Subclasses override only the entities they care about, and any
 * override that still wants the children walked must call super.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Visits the entity <code>TLinIfcTimeSeriesValue</code> (represented by {@link TLinIfcTimeSeriesValue}).
   *
   * @param aTLinIfcTimeSeriesValue the {@link TLinIfcTimeSeriesValue} instance to visit.
   */
  @Override
  public void visitIfcTimeSeriesValue(TLinIfcTimeSeriesValue aTLinIfcTimeSeriesValue) {
    // The values are kept in list order, and duplicates are visited once per occurrence. A null
    // list is skipped. An element that is not an ILinIfcValue fails the cast with a
    // ClassCastException.
    List listValues = aTLinIfcTimeSeriesValue.getListValues();
    if (listValues != null) {
      for (Object o : listValues) {
        ((ILinIfcValue) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcTimeStamp</code> (represented by {@link TLinIfcTimeStamp}).
   *
   * @param aTLinIfcTimeStamp the {@link TLinIfcTimeStamp} instance to visit.
   */
  @Override
  public void visitIfcTimeStamp(TLinIfcTimeStamp aTLinIfcTimeStamp) {
  }

  /**
   * Visits the entity <code>ALinIfcTopologicalRepresentationItem</code> (represented by {@link ALinIfcTopologicalRepresentationItem}).
   *
   * @param aALinIfcTopologicalRepresentationItem the {@link ALinIfcTopologicalRepresentationItem} instance to visit.
   */
  @Override
  public void visitIfcTopologicalRepresentationItem(ALinIfcTopologicalRepresentationItem aALinIfcTopologicalRepresentationItem) {
    // Topological items add nothing beyond a representation item, so this only forwards to that
    // method. Every vertex, edge and loop visit passes through here.
    visitIfcRepresentationItem(aALinIfcTopologicalRepresentationItem);
  }

  /**
   * Visits the entity <code>TLinIfcTopologyRepresentation</code> (represented by {@link TLinIfcTopologyRepresentation}).
   *
   * @param aTLinIfcTopologyRepresentation the {@link TLinIfcTopologyRepresentation} instance to visit.
   */
  @Override
  public void visitIfcTopologyRepresentation(TLinIfcTopologyRepresentation aTLinIfcTopologyRepresentation) {
    // A topology representation is handled entirely as a shape model.
    visitIfcShapeModel(aTLinIfcTopologyRepresentation);
  }

  /**
   * Visits the entity <code>TLinIfcTorqueMeasure</code> (represented by {@link TLinIfcTorqueMeasure}).
   *
   * @param aTLinIfcTorqueMeasure the {@link TLinIfcTorqueMeasure} instance to visit.
   */
  @Override
  public void visitIfcTorqueMeasure(TLinIfcTorqueMeasure aTLinIfcTorqueMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcTransformerType</code> (represented by {@link TLinIfcTransformerType}).
   *
   * @param aTLinIfcTransformerType the {@link TLinIfcTransformerType} instance to visit.
   */
  @Override
  public void visitIfcTransformerType(TLinIfcTransformerType aTLinIfcTransformerType) {
    // The transformer type has no attributes of its own, so it is handled as an energy conversion
    // device type.
    visitIfcEnergyConversionDeviceType(aTLinIfcTransformerType);
  }

  /**
   * Visits the entity <code>ELinIfcTransformerTypeEnum</code> (represented by {@link ELinIfcTransformerTypeEnum}).
   *
   * @param aELinIfcTransformerTypeEnum the {@link ELinIfcTransformerTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcTransformerTypeEnum(ELinIfcTransformerTypeEnum aELinIfcTransformerTypeEnum) {
  }

  /**
   * Visits the entity <code>ELinIfcTransitionCode</code> (represented by {@link ELinIfcTransitionCode}).
   *
   * @param aELinIfcTransitionCode the {@link ELinIfcTransitionCode} instance to visit.
   */
  @Override
  public void visitIfcTransitionCode(ELinIfcTransitionCode aELinIfcTransitionCode) {
  }

  /**
   * Visits the entity <code>TLinIfcTransportElement</code> (represented by {@link TLinIfcTransportElement}).
   *
   * @param aTLinIfcTransportElement the {@link TLinIfcTransportElement} instance to visit.
   */
  @Override
  public void visitIfcTransportElement(TLinIfcTransportElement aTLinIfcTransportElement) {
    // The element attributes are visited before the two capacity measures. Each capacity is
    // optional and skipped when null.
    visitIfcElement(aTLinIfcTransportElement);
    TLinIfcMassMeasure capacityByWeight = aTLinIfcTransportElement.getCapacityByWeight();
    if (capacityByWeight != null) capacityByWeight.accept(this);
    TLinIfcCountMeasure capacityByNumber = aTLinIfcTransportElement.getCapacityByNumber();
    if (capacityByNumber != null) capacityByNumber.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTransportElementType</code> (represented by {@link TLinIfcTransportElementType}).
   *
   * @param aTLinIfcTransportElementType the {@link TLinIfcTransportElementType} instance to visit.
   */
  @Override
  public void visitIfcTransportElementType(TLinIfcTransportElementType aTLinIfcTransportElementType) {
    // The transport element type has no own attributes beyond the element type chain.
    visitIfcElementType(aTLinIfcTransportElementType);
  }

  /**
   * Visits the entity <code>ELinIfcTransportElementTypeEnum</code> (represented by {@link ELinIfcTransportElementTypeEnum}).
   *
   * @param aELinIfcTransportElementTypeEnum the {@link ELinIfcTransportElementTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcTransportElementTypeEnum(ELinIfcTransportElementTypeEnum aELinIfcTransportElementTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcTrapeziumProfileDef</code> (represented by {@link TLinIfcTrapeziumProfileDef}).
   *
   * @param aTLinIfcTrapeziumProfileDef the {@link TLinIfcTrapeziumProfileDef} instance to visit.
   */
  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aTLinIfcTrapeziumProfileDef) {
    // All parameterized profile attributes are visited first. After that come the trapezium
    // dimensions in the fixed order of bottom width, top width, depth and offset.
    visitIfcParameterizedProfileDef(aTLinIfcTrapeziumProfileDef);
    TLinIfcPositiveLengthMeasure bottomXDim = aTLinIfcTrapeziumProfileDef.getBottomXDim();
    if (bottomXDim != null) bottomXDim.accept(this);
    TLinIfcPositiveLengthMeasure topXDim = aTLinIfcTrapeziumProfileDef.getTopXDim();
    if (topXDim != null) topXDim.accept(this);
    TLinIfcPositiveLengthMeasure yDim = aTLinIfcTrapeziumProfileDef.getYDim();
    if (yDim != null) yDim.accept(this);
    TLinIfcLengthMeasure topXOffset = aTLinIfcTrapeziumProfileDef.getTopXOffset();
    if (topXOffset != null) topXOffset.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTrimmedCurve</code> (represented by {@link TLinIfcTrimmedCurve}).
   *
   * @param aTLinIfcTrimmedCurve the {@link TLinIfcTrimmedCurve} instance to visit.
   */
  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aTLinIfcTrimmedCurve) {
    // The bounded curve attributes are visited before the basis curve and the two trimming sets.
    visitIfcBoundedCurve(aTLinIfcTrimmedCurve);
    ALinIfcCurve basisCurve = aTLinIfcTrimmedCurve.getBasisCurve();
    if (basisCurve != null) basisCurve.accept(this);
    // The trimming set is iterated in whatever order the Set returns, so the order in which trim
    // values reach this visitor is not fixed. An element that is not an ILinIfcTrimmingSelect
    // raises a ClassCastException.
    Set trim1 = aTLinIfcTrimmedCurve.getTrim1();
    if (trim1 != null) {
      for (Object o : trim1) {
        ((ILinIfcTrimmingSelect) o).accept(this);
      }
    }
    // This is the same rule for the second trim. Both sets are walked in full, trim1 before trim2.
    Set trim2 = aTLinIfcTrimmedCurve.getTrim2();
    if (trim2 != null) {
      for (Object o : trim2) {
        ((ILinIfcTrimmingSelect) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>ELinIfcTrimmingPreference</code> (represented by {@link ELinIfcTrimmingPreference}).
   *
   * @param aELinIfcTrimmingPreference the {@link ELinIfcTrimmingPreference} instance to visit.
   */
  @Override
  public void visitIfcTrimmingPreference(ELinIfcTrimmingPreference aELinIfcTrimmingPreference) {
  }

  /**
   * Visits the entity <code>ILinIfcTrimmingSelect</code> (represented by {@link ILinIfcTrimmingSelect}).
   *
   * @param aILinIfcTrimmingSelect the {@link ILinIfcTrimmingSelect} instance to visit.
   */
  @Override
  public void visitIfcTrimmingSelect(ILinIfcTrimmingSelect aILinIfcTrimmingSelect) {
  }

  /**
   * Visits the entity <code>TLinIfcTShapeProfileDef</code> (represented by {@link TLinIfcTShapeProfileDef}).
   *
   * @param aTLinIfcTShapeProfileDef the {@link TLinIfcTShapeProfileDef} instance to visit.
   */
  @Override
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aTLinIfcTShapeProfileDef) {
    // The supertype profile comes first. Each optional dimension, radius, slope and centre of
    // gravity is visited only when it is set, in the order shown.
    visitIfcParameterizedProfileDef(aTLinIfcTShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aTLinIfcTShapeProfileDef.getDepth();
    if (depth != null) depth.accept(this);
    TLinIfcPositiveLengthMeasure flangeWidth = aTLinIfcTShapeProfileDef.getFlangeWidth();
    if (flangeWidth != null) flangeWidth.accept(this);
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcTShapeProfileDef.getWebThickness();
    if (webThickness != null) webThickness.accept(this);
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcTShapeProfileDef.getFlangeThickness();
    if (flangeThickness != null) flangeThickness.accept(this);
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcTShapeProfileDef.getFilletRadius();
    if (filletRadius != null) filletRadius.accept(this);
    TLinIfcPositiveLengthMeasure flangeEdgeRadius = aTLinIfcTShapeProfileDef.getFlangeEdgeRadius();
    if (flangeEdgeRadius != null) flangeEdgeRadius.accept(this);
    TLinIfcPositiveLengthMeasure webEdgeRadius = aTLinIfcTShapeProfileDef.getWebEdgeRadius();
    if (webEdgeRadius != null) webEdgeRadius.accept(this);
    TLinIfcPlaneAngleMeasure webSlope = aTLinIfcTShapeProfileDef.getWebSlope();
    if (webSlope != null) webSlope.accept(this);
    TLinIfcPlaneAngleMeasure flangeSlope = aTLinIfcTShapeProfileDef.getFlangeSlope();
    if (flangeSlope != null) flangeSlope.accept(this);
    TLinIfcPositiveLengthMeasure centreOfGravityInY = aTLinIfcTShapeProfileDef.getCentreOfGravityInY();
    if (centreOfGravityInY != null) centreOfGravityInY.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTubeBundleType</code> (represented by {@link TLinIfcTubeBundleType}).
   *
   * @param aTLinIfcTubeBundleType the {@link TLinIfcTubeBundleType} instance to visit.
   */
  @Override
  public void visitIfcTubeBundleType(TLinIfcTubeBundleType aTLinIfcTubeBundleType) {
    // The tube bundle type is handled entirely as an energy conversion device type.
    visitIfcEnergyConversionDeviceType(aTLinIfcTubeBundleType);
  }

  /**
   * Visits the entity <code>ELinIfcTubeBundleTypeEnum</code> (represented by {@link ELinIfcTubeBundleTypeEnum}).
   *
   * @param aELinIfcTubeBundleTypeEnum the {@link ELinIfcTubeBundleTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcTubeBundleTypeEnum(ELinIfcTubeBundleTypeEnum aELinIfcTubeBundleTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcTwoDirectionRepeatFactor</code> (represented by {@link TLinIfcTwoDirectionRepeatFactor}).
   *
   * @param aTLinIfcTwoDirectionRepeatFactor the {@link TLinIfcTwoDirectionRepeatFactor} instance to visit.
   */
  @Override
  public void visitIfcTwoDirectionRepeatFactor(TLinIfcTwoDirectionRepeatFactor aTLinIfcTwoDirectionRepeatFactor) {
    // The first repeat factor is visited through the one-direction method before the second vector
    // is visited here.
    visitIfcOneDirectionRepeatFactor(aTLinIfcTwoDirectionRepeatFactor);
    TLinIfcVector secondRepeatFactor = aTLinIfcTwoDirectionRepeatFactor.getSecondRepeatFactor();
    if (secondRepeatFactor != null) secondRepeatFactor.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTypeObject</code> (represented by {@link TLinIfcTypeObject}).
   *
   * @param aTLinIfcTypeObject the {@link TLinIfcTypeObject} instance to visit.
   */
  @Override
  public void visitIfcTypeObject(TLinIfcTypeObject aTLinIfcTypeObject) {
    // The object definition attributes come first, then the type-object attributes, matching the
    // order used by every other entity in this class.
    visitIfcObjectDefinition(aTLinIfcTypeObject);
    TLinIfcLabel applicableOccurrence = aTLinIfcTypeObject.getApplicableOccurrence();
    if (applicableOccurrence != null) applicableOccurrence.accept(this);
    // The property sets come from a Set, so their visit order is not fixed. Each element is cast
    // to ALinIfcPropertySetDefinition.
    Set hasPropertySets = aTLinIfcTypeObject.getHasPropertySets();
    if (hasPropertySets != null) {
      for (Object o : hasPropertySets) {
        ((ALinIfcPropertySetDefinition) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcTypeProduct</code> (represented by {@link TLinIfcTypeProduct}).
   *
   * @param aTLinIfcTypeProduct the {@link TLinIfcTypeProduct} instance to visit.
   */
  @Override
  public void visitIfcTypeProduct(TLinIfcTypeProduct aTLinIfcTypeProduct) {
    // Delegating to visitIfcTypeObject first walks the applicable occurrence and property sets
    // before the representation maps and tag below. Subclasses that rely on that order must keep
    // this call at the top.
    visitIfcTypeObject(aTLinIfcTypeProduct);
    // The representation maps are visited in list order. A null list is skipped.
    List representationMaps = aTLinIfcTypeProduct.getRepresentationMaps();
    if (representationMaps != null) {
      for (Object o : representationMaps) {
        ((TLinIfcRepresentationMap) o).accept(this);
      }
    }
    TLinIfcLabel tag = aTLinIfcTypeProduct.getTag();
    if (tag != null) tag.accept(this);
  }

  /**
   * Visits the entity <code>ILinIfcUnit</code> (represented by {@link ILinIfcUnit}).
   *
   * @param aILinIfcUnit the {@link ILinIfcUnit} instance to visit.
   */
  @Override
  public void visitIfcUnit(ILinIfcUnit aILinIfcUnit) {
  }

  /**
   * Visits the entity <code>TLinIfcUnitaryEquipmentType</code> (represented by {@link TLinIfcUnitaryEquipmentType}).
   *
   * @param aTLinIfcUnitaryEquipmentType the {@link TLinIfcUnitaryEquipmentType} instance to visit.
   */
  @Override
  public void visitIfcUnitaryEquipmentType(TLinIfcUnitaryEquipmentType aTLinIfcUnitaryEquipmentType) {
    // The unitary equipment type is handled entirely as an energy conversion device type.
    visitIfcEnergyConversionDeviceType(aTLinIfcUnitaryEquipmentType);
  }

  /**
   * Visits the entity <code>ELinIfcUnitaryEquipmentTypeEnum</code> (represented by {@link ELinIfcUnitaryEquipmentTypeEnum}).
   *
   * @param aELinIfcUnitaryEquipmentTypeEnum the {@link ELinIfcUnitaryEquipmentTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcUnitaryEquipmentTypeEnum(ELinIfcUnitaryEquipmentTypeEnum aELinIfcUnitaryEquipmentTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcUnitAssignment</code> (represented by {@link TLinIfcUnitAssignment}).
   *
   * @param aTLinIfcUnitAssignment the {@link TLinIfcUnitAssignment} instance to visit.
   */
  @Override
  public void visitIfcUnitAssignment(TLinIfcUnitAssignment aTLinIfcUnitAssignment) {
    // The units are taken from a Set, so they are visited in the Set's own iteration order. Each
    // element must implement ILinIfcUnit, or the cast throws.
    Set units = aTLinIfcUnitAssignment.getUnits();
    if (units != null) {
      for (Object o : units) {
        ((ILinIfcUnit) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>ELinIfcUnitEnum</code> (represented by {@link ELinIfcUnitEnum}).
   *
   * @param aELinIfcUnitEnum the {@link ELinIfcUnitEnum} instance to visit.
   */
  @Override
  public void visitIfcUnitEnum(ELinIfcUnitEnum aELinIfcUnitEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcUShapeProfileDef</code> (represented by {@link TLinIfcUShapeProfileDef}).
   *
   * @param aTLinIfcUShapeProfileDef the {@link TLinIfcUShapeProfileDef} instance to visit.
   */
  @Override
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aTLinIfcUShapeProfileDef) {
    // This follows the same pattern as the T-shape, with the U-shape's own single edge radius and
    // X centre of gravity.
    visitIfcParameterizedProfileDef(aTLinIfcUShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aTLinIfcUShapeProfileDef.getDepth();
    if (depth != null) depth.accept(this);
    TLinIfcPositiveLengthMeasure flangeWidth = aTLinIfcUShapeProfileDef.getFlangeWidth();
    if (flangeWidth != null) flangeWidth.accept(this);
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcUShapeProfileDef.getWebThickness();
    if (webThickness != null) webThickness.accept(this);
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcUShapeProfileDef.getFlangeThickness();
    if (flangeThickness != null) flangeThickness.accept(this);
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcUShapeProfileDef.getFilletRadius();
    if (filletRadius != null) filletRadius.accept(this);
    TLinIfcPositiveLengthMeasure edgeRadius = aTLinIfcUShapeProfileDef.getEdgeRadius();
    if (edgeRadius != null) edgeRadius.accept(this);
    TLinIfcPlaneAngleMeasure flangeSlope = aTLinIfcUShapeProfileDef.getFlangeSlope();
    if (flangeSlope != null) flangeSlope.accept(this);
    TLinIfcPositiveLengthMeasure centreOfGravityInX = aTLinIfcUShapeProfileDef.getCentreOfGravityInX();
    if (centreOfGravityInX != null) centreOfGravityInX.accept(this);
  }

  /**
   * Visits the entity <code>ILinIfcValue</code> (represented by {@link ILinIfcValue}).
   *
   * @param aILinIfcValue the {@link ILinIfcValue} instance to visit.
   */
  @Override
  public void visitIfcValue(ILinIfcValue aILinIfcValue) {
  }

  /**
   * Visits the entity <code>TLinIfcValveType</code> (represented by {@link TLinIfcValveType}).
   *
   * @param aTLinIfcValveType the {@link TLinIfcValveType} instance to visit.
   */
  @Override
  public void visitIfcValveType(TLinIfcValveType aTLinIfcValveType) {
    // The valve type is handled entirely as a flow controller type.
    visitIfcFlowControllerType(aTLinIfcValveType);
  }

  /**
   * Visits the entity <code>ELinIfcValveTypeEnum</code> (represented by {@link ELinIfcValveTypeEnum}).
   *
   * @param aELinIfcValveTypeEnum the {@link ELinIfcValveTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcValveTypeEnum(ELinIfcValveTypeEnum aELinIfcValveTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcVaporPermeabilityMeasure</code> (represented by {@link TLinIfcVaporPermeabilityMeasure}).
   *
   * @param aTLinIfcVaporPermeabilityMeasure the {@link TLinIfcVaporPermeabilityMeasure} instance to visit.
   */
  @Override
  public void visitIfcVaporPermeabilityMeasure(TLinIfcVaporPermeabilityMeasure aTLinIfcVaporPermeabilityMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcVector</code> (represented by {@link TLinIfcVector}).
   *
   * @param aTLinIfcVector the {@link TLinIfcVector} instance to visit.
   */
  @Override
  public void visitIfcVector(TLinIfcVector aTLinIfcVector) {
    // The geometric item attributes come first. The orientation and magnitude are then visited
    // separately and only when set.
    visitIfcGeometricRepresentationItem(aTLinIfcVector);
    TLinIfcDirection orientation = aTLinIfcVector.getOrientation();
    if (orientation != null) orientation.accept(this);
    TLinIfcLengthMeasure magnitude = aTLinIfcVector.getMagnitude();
    if (magnitude != null) magnitude.accept(this);
  }

  /**
   * Visits the entity <code>ILinIfcVectorOrDirection</code> (represented by {@link ILinIfcVectorOrDirection}).
   *
   * @param aILinIfcVectorOrDirection the {@link ILinIfcVectorOrDirection} instance to visit.
   */
  @Override
  public void visitIfcVectorOrDirection(ILinIfcVectorOrDirection aILinIfcVectorOrDirection) {
  }

  /**
   * Visits the entity <code>TLinIfcVertex</code> (represented by {@link TLinIfcVertex}).
   *
   * @param aTLinIfcVertex the {@link TLinIfcVertex} instance to visit.
   */
  @Override
  public void visitIfcVertex(TLinIfcVertex aTLinIfcVertex) {
    // A vertex has no attributes of its own, so all work happens in the supertype chain.
    visitIfcTopologicalRepresentationItem(aTLinIfcVertex);
  }

  /**
   * Visits the entity <code>TLinIfcVertexBasedTextureMap</code> (represented by {@link TLinIfcVertexBasedTextureMap}).
   *
   * @param aTLinIfcVertexBasedTextureMap the {@link TLinIfcVertexBasedTextureMap} instance to visit.
   */
  @Override
  public void visitIfcVertexBasedTextureMap(TLinIfcVertexBasedTextureMap aTLinIfcVertexBasedTextureMap) {
    // Texture vertices are visited in list order before any texture point. A null list is skipped
    // and an empty list visits nothing.
    List textureVertices = aTLinIfcVertexBasedTextureMap.getTextureVertices();
    if (textureVertices != null) {
      for (Object o : textureVertices) {
        ((TLinIfcTextureVertex) o).accept(this);
      }
    }
    // Texture points are walked after all texture vertices. Each element must be a
    // TLinIfcCartesianPoint.
    List texturePoints = aTLinIfcVertexBasedTextureMap.getTexturePoints();
    if (texturePoints != null) {
      for (Object o : texturePoints) {
        ((TLinIfcCartesianPoint) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcVertexLoop</code> (represented by {@link TLinIfcVertexLoop}).
   *
   * @param aTLinIfcVertexLoop the {@link TLinIfcVertexLoop} instance to visit.
   */
  @Override
  public void visitIfcVertexLoop(TLinIfcVertexLoop aTLinIfcVertexLoop) {
    // The loop attributes are visited before the single loop vertex.
    visitIfcLoop(aTLinIfcVertexLoop);
    TLinIfcVertex loopVertex = aTLinIfcVertexLoop.getLoopVertex();
    if (loopVertex != null) loopVertex.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcVertexPoint</code> (represented by {@link TLinIfcVertexPoint}).
   *
   * @param aTLinIfcVertexPoint the {@link TLinIfcVertexPoint} instance to visit.
   */
  @Override
  public void visitIfcVertexPoint(TLinIfcVertexPoint aTLinIfcVertexPoint) {
    // A vertex point goes through visitIfcVertex and so through the topological and representation
    // item chain before its geometry point is visited.
    visitIfcVertex(aTLinIfcVertexPoint);
    ALinIfcPoint vertexGeometry = aTLinIfcVertexPoint.getVertexGeometry();
    if (vertexGeometry != null) vertexGeometry.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcVibrationIsolatorType</code> (represented by {@link TLinIfcVibrationIsolatorType}).
   *
   * @param aTLinIfcVibrationIsolatorType the {@link TLinIfcVibrationIsolatorType} instance to visit.
   */
  @Override
  public void visitIfcVibrationIsolatorType(TLinIfcVibrationIsolatorType aTLinIfcVibrationIsolatorType) {
    // The vibration isolator type is handled entirely as a discrete accessory type.
    visitIfcDiscreteAccessoryType(aTLinIfcVibrationIsolatorType);
  }

  /**
   * Visits the entity <code>ELinIfcVibrationIsolatorTypeEnum</code> (represented by {@link ELinIfcVibrationIsolatorTypeEnum}).
   *
   * @param aELinIfcVibrationIsolatorTypeEnum the {@link ELinIfcVibrationIsolatorTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcVibrationIsolatorTypeEnum(ELinIfcVibrationIsolatorTypeEnum aELinIfcVibrationIsolatorTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcVirtualElement</code> (represented by {@link TLinIfcVirtualElement}).
   *
   * @param aTLinIfcVirtualElement the {@link TLinIfcVirtualElement} instance to visit.
   */
  @Override
  public void visitIfcVirtualElement(TLinIfcVirtualElement aTLinIfcVirtualElement) {
    // A virtual element adds nothing to the element chain.
    visitIfcElement(aTLinIfcVirtualElement);
  }

  /**
   * Visits the entity <code>TLinIfcVirtualGridIntersection</code> (represented by {@link TLinIfcVirtualGridIntersection}).
   *
   * @param aTLinIfcVirtualGridIntersection the {@link TLinIfcVirtualGridIntersection} instance to visit.
   */
  @Override
  public void visitIfcVirtualGridIntersection(TLinIfcVirtualGridIntersection aTLinIfcVirtualGridIntersection) {
    // The intersecting axes come first, in list order. Every element is cast to TLinIfcGridAxis.
    List intersectingAxes = aTLinIfcVirtualGridIntersection.getIntersectingAxes();
    if (intersectingAxes != null) {
      for (Object o : intersectingAxes) {
        ((TLinIfcGridAxis) o).accept(this);
      }
    }
    // The offset distances are visited after the axes. Each one must be a TLinIfcLengthMeasure, or
    // the cast throws.
    List offsetDistances = aTLinIfcVirtualGridIntersection.getOffsetDistances();
    if (offsetDistances != null) {
      for (Object o : offsetDistances) {
        ((TLinIfcLengthMeasure) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcVolumeMeasure</code> (represented by {@link TLinIfcVolumeMeasure}).
   *
   * @param aTLinIfcVolumeMeasure the {@link TLinIfcVolumeMeasure} instance to visit.
   */
  @Override
  public void visitIfcVolumeMeasure(TLinIfcVolumeMeasure aTLinIfcVolumeMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcVolumetricFlowRateMeasure</code> (represented by {@link TLinIfcVolumetricFlowRateMeasure}).
   *
   * @param aTLinIfcVolumetricFlowRateMeasure the {@link TLinIfcVolumetricFlowRateMeasure} instance to visit.
   */
  @Override
  public void visitIfcVolumetricFlowRateMeasure(TLinIfcVolumetricFlowRateMeasure aTLinIfcVolumetricFlowRateMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcWall</code> (represented by {@link TLinIfcWall}).
   *
   * @param aTLinIfcWall the {@link TLinIfcWall} instance to visit.
   */
  @Override
  public void visitIfcWall(TLinIfcWall aTLinIfcWall) {
    // A wall is handled entirely as a building element.
    visitIfcBuildingElement(aTLinIfcWall);
  }

  /**
   * Visits the entity <code>TLinIfcWallStandardCase</code> (represented by {@link TLinIfcWallStandardCase}).
   *
   * @param aTLinIfcWallStandardCase the {@link TLinIfcWallStandardCase} instance to visit.
   */
  @Override
  public void visitIfcWallStandardCase(TLinIfcWallStandardCase aTLinIfcWallStandardCase) {
    // A standard-case wall is visited as a wall, which in turn goes through the building element
    // chain. Overriding visitIfcWall therefore also changes how standard-case walls are handled
    // unless this method is overridden too.
    visitIfcWall(aTLinIfcWallStandardCase);
  }

  /**
   * Visits the entity <code>TLinIfcWallType</code> (represented by {@link TLinIfcWallType}).
   *
   * @param aTLinIfcWallType the {@link TLinIfcWallType} instance to visit.
   */
  @Override
  public void visitIfcWallType(TLinIfcWallType aTLinIfcWallType) {
    // A wall type is handled entirely as a building element type.
    visitIfcBuildingElementType(aTLinIfcWallType);
  }

  /**
   * Visits the entity <code>ELinIfcWallTypeEnum</code> (represented by {@link ELinIfcWallTypeEnum}).
   *
   * @param aELinIfcWallTypeEnum the {@link ELinIfcWallTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcWallTypeEnum(ELinIfcWallTypeEnum aELinIfcWallTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWarpingConstantMeasure</code> (represented by {@link TLinIfcWarpingConstantMeasure}).
   *
   * @param aTLinIfcWarpingConstantMeasure the {@link TLinIfcWarpingConstantMeasure} instance to visit.
   */
  @Override
  public void visitIfcWarpingConstantMeasure(TLinIfcWarpingConstantMeasure aTLinIfcWarpingConstantMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcWarpingMomentMeasure</code> (represented by {@link TLinIfcWarpingMomentMeasure}).
   *
   * @param aTLinIfcWarpingMomentMeasure the {@link TLinIfcWarpingMomentMeasure} instance to visit.
   */
  @Override
  public void visitIfcWarpingMomentMeasure(TLinIfcWarpingMomentMeasure aTLinIfcWarpingMomentMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcWasteTerminalType</code> (represented by {@link TLinIfcWasteTerminalType}).
   *
   * @param aTLinIfcWasteTerminalType the {@link TLinIfcWasteTerminalType} instance to visit.
   */
  @Override
  public void visitIfcWasteTerminalType(TLinIfcWasteTerminalType aTLinIfcWasteTerminalType) {
    // A waste terminal type is handled entirely as a flow terminal type.
    visitIfcFlowTerminalType(aTLinIfcWasteTerminalType);
  }

  /**
   * Visits the entity <code>ELinIfcWasteTerminalTypeEnum</code> (represented by {@link ELinIfcWasteTerminalTypeEnum}).
   *
   * @param aELinIfcWasteTerminalTypeEnum the {@link ELinIfcWasteTerminalTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcWasteTerminalTypeEnum(ELinIfcWasteTerminalTypeEnum aELinIfcWasteTerminalTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWaterProperties</code> (represented by {@link TLinIfcWaterProperties}).
   *
   * @param aTLinIfcWaterProperties the {@link TLinIfcWaterProperties} instance to visit.
   */
  @Override
  public void visitIfcWaterProperties(TLinIfcWaterProperties aTLinIfcWaterProperties) {
    // The material property attributes come first. Every water measure is optional and visited
    // only when non-null.
    visitIfcMaterialProperties(aTLinIfcWaterProperties);
    TLinIfcIonConcentrationMeasure hardness = aTLinIfcWaterProperties.getHardness();
    if (hardness != null) hardness.accept(this);
    TLinIfcIonConcentrationMeasure alkalinityConcentration = aTLinIfcWaterProperties.getAlkalinityConcentration();
    if (alkalinityConcentration != null) alkalinityConcentration.accept(this);
    TLinIfcIonConcentrationMeasure acidityConcentration = aTLinIfcWaterProperties.getAcidityConcentration();
    if (acidityConcentration != null) acidityConcentration.accept(this);
    TLinIfcNormalisedRatioMeasure impuritiesContent = aTLinIfcWaterProperties.getImpuritiesContent();
    if (impuritiesContent != null) impuritiesContent.accept(this);
    TLinIfcPHMeasure pHLevel = aTLinIfcWaterProperties.getPHLevel();
    if (pHLevel != null) pHLevel.accept(this);
    TLinIfcNormalisedRatioMeasure dissolvedSolidsContent = aTLinIfcWaterProperties.getDissolvedSolidsContent();
    if (dissolvedSolidsContent != null) dissolvedSolidsContent.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcWindow</code> (represented by {@link TLinIfcWindow}).
   *
   * @param aTLinIfcWindow the {@link TLinIfcWindow} instance to visit.
   */
  @Override
  public void visitIfcWindow(TLinIfcWindow aTLinIfcWindow) {
    // The building element attributes are visited before the overall height and width.
    visitIfcBuildingElement(aTLinIfcWindow);
    TLinIfcPositiveLengthMeasure overallHeight = aTLinIfcWindow.getOverallHeight();
    if (overallHeight != null) overallHeight.accept(this);
    TLinIfcPositiveLengthMeasure overallWidth = aTLinIfcWindow.getOverallWidth();
    if (overallWidth != null) overallWidth.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcWindowLiningProperties</code> (represented by {@link TLinIfcWindowLiningProperties}).
   *
   * @param aTLinIfcWindowLiningProperties the {@link TLinIfcWindowLiningProperties} instance to visit.
   */
  @Override
  public void visitIfcWindowLiningProperties(TLinIfcWindowLiningProperties aTLinIfcWindowLiningProperties) {
    // The property set definition is visited first. Then come the lining dimensions, the transom
    // and mullion offsets, and finally the shape aspect.
    visitIfcPropertySetDefinition(aTLinIfcWindowLiningProperties);
    TLinIfcPositiveLengthMeasure liningDepth = aTLinIfcWindowLiningProperties.getLiningDepth();
    if (liningDepth != null) liningDepth.accept(this);
    TLinIfcPositiveLengthMeasure liningThickness = aTLinIfcWindowLiningProperties.getLiningThickness();
    if (liningThickness != null) liningThickness.accept(this);
    TLinIfcPositiveLengthMeasure transomThickness = aTLinIfcWindowLiningProperties.getTransomThickness();
    if (transomThickness != null) transomThickness.accept(this);
    TLinIfcPositiveLengthMeasure mullionThickness = aTLinIfcWindowLiningProperties.getMullionThickness();
    if (mullionThickness != null) mullionThickness.accept(this);
    TLinIfcNormalisedRatioMeasure firstTransomOffset = aTLinIfcWindowLiningProperties.getFirstTransomOffset();
    if (firstTransomOffset != null) firstTransomOffset.accept(this);
    TLinIfcNormalisedRatioMeasure secondTransomOffset = aTLinIfcWindowLiningProperties.getSecondTransomOffset();
    if (secondTransomOffset != null) secondTransomOffset.accept(this);
    TLinIfcNormalisedRatioMeasure firstMullionOffset = aTLinIfcWindowLiningProperties.getFirstMullionOffset();
    if (firstMullionOffset != null) firstMullionOffset.accept(this);
    TLinIfcNormalisedRatioMeasure secondMullionOffset = aTLinIfcWindowLiningProperties.getSecondMullionOffset();
    if (secondMullionOffset != null) secondMullionOffset.accept(this);
    TLinIfcShapeAspect shapeAspectStyle = aTLinIfcWindowLiningProperties.getShapeAspectStyle();
    if (shapeAspectStyle != null) shapeAspectStyle.accept(this);
  }

  /**
   * Visits the entity <code>ELinIfcWindowPanelOperationEnum</code> (represented by {@link ELinIfcWindowPanelOperationEnum}).
   *
   * @param aELinIfcWindowPanelOperationEnum the {@link ELinIfcWindowPanelOperationEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowPanelOperationEnum(ELinIfcWindowPanelOperationEnum aELinIfcWindowPanelOperationEnum) {
  }

  /**
   * Visits the entity <code>ELinIfcWindowPanelPositionEnum</code> (represented by {@link ELinIfcWindowPanelPositionEnum}).
   *
   * @param aELinIfcWindowPanelPositionEnum the {@link ELinIfcWindowPanelPositionEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowPanelPositionEnum(ELinIfcWindowPanelPositionEnum aELinIfcWindowPanelPositionEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWindowPanelProperties</code> (represented by {@link TLinIfcWindowPanelProperties}).
   *
   * @param aTLinIfcWindowPanelProperties the {@link TLinIfcWindowPanelProperties} instance to visit.
   */
  @Override
  public void visitIfcWindowPanelProperties(TLinIfcWindowPanelProperties aTLinIfcWindowPanelProperties) {
    // The property set definition is visited before the frame dimensions and the shape aspect.
    visitIfcPropertySetDefinition(aTLinIfcWindowPanelProperties);
    TLinIfcPositiveLengthMeasure frameDepth = aTLinIfcWindowPanelProperties.getFrameDepth();
    if (frameDepth != null) frameDepth.accept(this);
    TLinIfcPositiveLengthMeasure frameThickness = aTLinIfcWindowPanelProperties.getFrameThickness();
    if (frameThickness != null) frameThickness.accept(this);
    TLinIfcShapeAspect shapeAspectStyle = aTLinIfcWindowPanelProperties.getShapeAspectStyle();
    if (shapeAspectStyle != null) shapeAspectStyle.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcWindowStyle</code> (represented by {@link TLinIfcWindowStyle}).
   *
   * @param aTLinIfcWindowStyle the {@link TLinIfcWindowStyle} instance to visit.
   */
  @Override
  public void visitIfcWindowStyle(TLinIfcWindowStyle aTLinIfcWindowStyle) {
    // A window style is handled as a type product. That means its representation maps and tag are
    // visited after its type-object attributes and property sets.
    visitIfcTypeProduct(aTLinIfcWindowStyle);
  }

  /**
   * Visits the entity <code>ELinIfcWindowStyleConstructionEnum</code> (represented by {@link ELinIfcWindowStyleConstructionEnum}).
   *
   * @param aELinIfcWindowStyleConstructionEnum the {@link ELinIfcWindowStyleConstructionEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowStyleConstructionEnum(ELinIfcWindowStyleConstructionEnum aELinIfcWindowStyleConstructionEnum) {
  }

  /**
   * Visits the entity <code>ELinIfcWindowStyleOperationEnum</code> (represented by {@link ELinIfcWindowStyleOperationEnum}).
   *
   * @param aELinIfcWindowStyleOperationEnum the {@link ELinIfcWindowStyleOperationEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowStyleOperationEnum(ELinIfcWindowStyleOperationEnum aELinIfcWindowStyleOperationEnum) {
  }

  /**
   * Visits the entity <code>ALinIfcWorkControl</code> (represented by {@link ALinIfcWorkControl}).
   *
   * @param aALinIfcWorkControl the {@link ALinIfcWorkControl} instance to visit.
   */
  @Override
  public void visitIfcWorkControl(ALinIfcWorkControl aALinIfcWorkControl) {
    // The control attributes are visited first. Work plans and work schedules reach this method
    // too, so changes here apply to both.
    visitIfcControl(aALinIfcWorkControl);
    TLinIfcIdentifier identifier = aALinIfcWorkControl.getIdentifier();
    if (identifier != null) identifier.accept(this);
    // The creation, start and finish times are typed as a select interface. Whatever concrete type
    // is stored decides which visit method runs through accept.
    ILinIfcDateTimeSelect creationDate = aALinIfcWorkControl.getCreationDate();
    if (creationDate != null) creationDate.accept(this);
    // The creators are iterated from a Set in its own order, and each element must be a
    // TLinIfcPerson.
    Set creators = aALinIfcWorkControl.getCreators();
    if (creators != null) {
      for (Object o : creators) {
        ((TLinIfcPerson) o).accept(this);
      }
    }
    TLinIfcLabel purpose = aALinIfcWorkControl.getPurpose();
    if (purpose != null) purpose.accept(this);
    TLinIfcTimeMeasure duration = aALinIfcWorkControl.getDuration();
    if (duration != null) duration.accept(this);
    TLinIfcTimeMeasure totalFloat = aALinIfcWorkControl.getTotalFloat();
    if (totalFloat != null) totalFloat.accept(this);
    ILinIfcDateTimeSelect startTime = aALinIfcWorkControl.getStartTime();
    if (startTime != null) startTime.accept(this);
    ILinIfcDateTimeSelect finishTime = aALinIfcWorkControl.getFinishTime();
    if (finishTime != null) finishTime.accept(this);
    TLinIfcLabel userDefinedControlType = aALinIfcWorkControl.getUserDefinedControlType();
    if (userDefinedControlType != null) userDefinedControlType.accept(this);
  }

  /**
   * Visits the entity <code>ELinIfcWorkControlTypeEnum</code> (represented by {@link ELinIfcWorkControlTypeEnum}).
   *
   * @param aELinIfcWorkControlTypeEnum the {@link ELinIfcWorkControlTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcWorkControlTypeEnum(ELinIfcWorkControlTypeEnum aELinIfcWorkControlTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWorkPlan</code> (represented by {@link TLinIfcWorkPlan}).
   *
   * @param aTLinIfcWorkPlan the {@link TLinIfcWorkPlan} instance to visit.
   */
  @Override
  public void visitIfcWorkPlan(TLinIfcWorkPlan aTLinIfcWorkPlan) {
    // A work plan adds nothing of its own and is handled entirely as a work control.
    visitIfcWorkControl(aTLinIfcWorkPlan);
  }

  /**
   * Visits the entity <code>TLinIfcWorkSchedule</code> (represented by {@link TLinIfcWorkSchedule}).
   *
   * @param aTLinIfcWorkSchedule the {@link TLinIfcWorkSchedule} instance to visit.
   */
  @Override
  public void visitIfcWorkSchedule(TLinIfcWorkSchedule aTLinIfcWorkSchedule) {
    // A work schedule is handled entirely as a work control.
    visitIfcWorkControl(aTLinIfcWorkSchedule);
  }

  /**
   * Visits the entity <code>TLinIfcYearNumber</code> (represented by {@link TLinIfcYearNumber}).
   *
   * @param aTLinIfcYearNumber the {@link TLinIfcYearNumber} instance to visit.
   */
  @Override
  public void visitIfcYearNumber(TLinIfcYearNumber aTLinIfcYearNumber) {
  }

  /**
   * Visits the entity <code>TLinIfcZone</code> (represented by {@link TLinIfcZone}).
   *
   * @param aTLinIfcZone the {@link TLinIfcZone} instance to visit.
   */
  @Override
  public void visitIfcZone(TLinIfcZone aTLinIfcZone) {
    // A zone is handled entirely as a group.
    visitIfcGroup(aTLinIfcZone);
  }

  /**
   * Visits the entity <code>TLinIfcZShapeProfileDef</code> (represented by {@link TLinIfcZShapeProfileDef}).
   *
   * @param aTLinIfcZShapeProfileDef the {@link TLinIfcZShapeProfileDef} instance to visit.
   */
  @Override
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aTLinIfcZShapeProfileDef) {
    // The Z-shape visits the common profile attributes first, then its own dimensions. It has no
    // slopes and no centre of gravity.
    visitIfcParameterizedProfileDef(aTLinIfcZShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aTLinIfcZShapeProfileDef.getDepth();
    if (depth != null) depth.accept(this);
    TLinIfcPositiveLengthMeasure flangeWidth = aTLinIfcZShapeProfileDef.getFlangeWidth();
    if (flangeWidth != null) flangeWidth.accept(this);
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcZShapeProfileDef.getWebThickness();
    if (webThickness != null) webThickness.accept(this);
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcZShapeProfileDef.getFlangeThickness();
    if (flangeThickness != null) flangeThickness.accept(this);
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcZShapeProfileDef.getFilletRadius();
    if (filletRadius != null) filletRadius.accept(this);
    TLinIfcPositiveLengthMeasure edgeRadius = aTLinIfcZShapeProfileDef.getEdgeRadius();
    if (edgeRadius != null) edgeRadius.accept(this);
  }
}
