package com.luciad.internal.format.ifc.ifc2x3;
import java.util.Iterator;
import java.util.Set;

/**
 * Default depth-first walk over the model. Each composite visit first calls the visit method of
 * its supertype, so inherited attributes are visited before the type's own, then calls accept on
 * each non-null attribute. Subclasses override only the types they care about and call super to
 * keep descending. No visited set is kept, so an object reachable along two paths is visited once
 * per path.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcElementType(ALinIfcElementType iIfcElementType) {
    // The supertype is visited first, so its attributes come before ElementType. A subclass that
    // overrides visitIfcTypeProduct changes what every element type does here too.
    visitIfcTypeProduct(iIfcElementType);
    TLinIfcLabel elementtype = iIfcElementType.getElementType();
    if (elementtype != null) {
      elementtype.accept(this);
    }
  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse iIfcEllipse) {
    visitIfcConic(iIfcEllipse);
    TLinIfcPositiveLengthMeasure semiaxis1 = iIfcEllipse.getSemiAxis1();
    if (semiaxis1 != null) {
      semiaxis1.accept(this);
    }
    TLinIfcPositiveLengthMeasure semiaxis2 = iIfcEllipse.getSemiAxis2();
    if (semiaxis2 != null) {
      semiaxis2.accept(this);
    }
  }

  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef iIfcEllipseProfileDef) {
    visitIfcParameterizedProfileDef(iIfcEllipseProfileDef);
    TLinIfcPositiveLengthMeasure semiaxis1 = iIfcEllipseProfileDef.getSemiAxis1();
    if (semiaxis1 != null) {
      semiaxis1.accept(this);
    }
    TLinIfcPositiveLengthMeasure semiaxis2 = iIfcEllipseProfileDef.getSemiAxis2();
    if (semiaxis2 != null) {
      semiaxis2.accept(this);
    }
  }

  @Override
  public void visitIfcEnergyConversionDevice(TLinIfcEnergyConversionDevice iIfcEnergyConversionDevice) {
    visitIfcDistributionFlowElement(iIfcEnergyConversionDevice);
  }

  @Override
  public void visitIfcEnergyConversionDeviceType(ALinIfcEnergyConversionDeviceType iIfcEnergyConversionDeviceType) {
    visitIfcDistributionFlowElementType(iIfcEnergyConversionDeviceType);
  }

  /**
   * Measure, enum and font value types are leaves. They have no attributes to descend into, so
   * their default bodies are empty and they end the recursion.
   */
  @Override
  public void visitIfcEnergyMeasure(TLinIfcEnergyMeasure iIfcEnergyMeasure) {
  }

  @Override
  public void visitIfcEnergyProperties(TLinIfcEnergyProperties iIfcEnergyProperties) {
    visitIfcPropertySetDefinition(iIfcEnergyProperties);
    TLinIfcLabel userdefinedenergysequence = iIfcEnergyProperties.getUserDefinedEnergySequence();
    if (userdefinedenergysequence != null) {
      userdefinedenergysequence.accept(this);
    }
  }

  @Override
  public void visitIfcEnergySequenceEnum(ELinIfcEnergySequenceEnum iIfcEnergySequenceEnum) {
  }

  @Override
  public void visitIfcEnvironmentalImpactCategoryEnum(ELinIfcEnvironmentalImpactCategoryEnum iIfcEnvironmentalImpactCategoryEnum) {
  }

  @Override
  public void visitIfcEnvironmentalImpactValue(TLinIfcEnvironmentalImpactValue iIfcEnvironmentalImpactValue) {
    visitIfcAppliedValue(iIfcEnvironmentalImpactValue);
    TLinIfcLabel impacttype = iIfcEnvironmentalImpactValue.getImpactType();
    if (impacttype != null) {
      impacttype.accept(this);
    }
    TLinIfcLabel userdefinedcategory = iIfcEnvironmentalImpactValue.getUserDefinedCategory();
    if (userdefinedcategory != null) {
      userdefinedcategory.accept(this);
    }
  }

  @Override
  public void visitIfcEquipmentElement(TLinIfcEquipmentElement iIfcEquipmentElement) {
    visitIfcElement(iIfcEquipmentElement);
  }

  @Override
  public void visitIfcEquipmentStandard(TLinIfcEquipmentStandard iIfcEquipmentStandard) {
    visitIfcControl(iIfcEquipmentStandard);
  }

  @Override
  public void visitIfcEvaporativeCoolerType(TLinIfcEvaporativeCoolerType iIfcEvaporativeCoolerType) {
    visitIfcEnergyConversionDeviceType(iIfcEvaporativeCoolerType);
  }

  @Override
  public void visitIfcEvaporativeCoolerTypeEnum(ELinIfcEvaporativeCoolerTypeEnum iIfcEvaporativeCoolerTypeEnum) {
  }

  @Override
  public void visitIfcEvaporatorType(TLinIfcEvaporatorType iIfcEvaporatorType) {
    visitIfcEnergyConversionDeviceType(iIfcEvaporatorType);
  }

  @Override
  public void visitIfcEvaporatorTypeEnum(ELinIfcEvaporatorTypeEnum iIfcEvaporatorTypeEnum) {
  }

  @Override
  public void visitIfcExtendedMaterialProperties(TLinIfcExtendedMaterialProperties iIfcExtendedMaterialProperties) {
    visitIfcMaterialProperties(iIfcExtendedMaterialProperties);
    // A null set means the attribute is absent and is skipped. An empty set runs the loop zero
    // times. Elements are visited in the set's own iteration order.
    Set extendedproperties = iIfcExtendedMaterialProperties.getExtendedProperties();
    if (extendedproperties != null) {
      for (Iterator iterator = extendedproperties.iterator(); iterator.hasNext(); ) {
        // The raw Set forces this cast. An element of another type throws ClassCastException, and
        // a null element throws NullPointerException on accept, because only the set itself is
        // null-checked.
        ALinIfcProperty property = (ALinIfcProperty) iterator.next();
        property.accept(this);
      }
    }
    // The set's properties are visited before Description and Name, even though all three belong
    // to this type. Keep this order if a subclass collects output in sequence.
    TLinIfcText description = iIfcExtendedMaterialProperties.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcLabel name = iIfcExtendedMaterialProperties.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcExternallyDefinedHatchStyle(TLinIfcExternallyDefinedHatchStyle iIfcExternallyDefinedHatchStyle) {
    visitIfcExternalReference(iIfcExternallyDefinedHatchStyle);
  }

  @Override
  public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle iIfcExternallyDefinedSurfaceStyle) {
    visitIfcExternalReference(iIfcExternallyDefinedSurfaceStyle);
  }

  @Override
  public void visitIfcExternallyDefinedSymbol(TLinIfcExternallyDefinedSymbol iIfcExternallyDefinedSymbol) {
    visitIfcExternalReference(iIfcExternallyDefinedSymbol);
  }

  @Override
  public void visitIfcExternallyDefinedTextFont(TLinIfcExternallyDefinedTextFont iIfcExternallyDefinedTextFont) {
    visitIfcExternalReference(iIfcExternallyDefinedTextFont);
  }

  /**
   * This is the root of the external reference chain, so there is no supertype call. The four
   * externally defined style, symbol and font types above reach these three attributes only
   * through this method.
   */
  @Override
  public void visitIfcExternalReference(ALinIfcExternalReference iIfcExternalReference) {
    // Location, ItemReference and Name are each optional, so each is null-checked on its own. Any
    // of them may be absent, and none stops the others.
    TLinIfcLabel location = iIfcExternalReference.getLocation();
    if (location != null) {
      location.accept(this);
    }
    TLinIfcIdentifier itemreference = iIfcExternalReference.getItemReference();
    if (itemreference != null) {
      itemreference.accept(this);
    }
    TLinIfcLabel name = iIfcExternalReference.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid iIfcExtrudedAreaSolid) {
    visitIfcSweptAreaSolid(iIfcExtrudedAreaSolid);
    TLinIfcDirection extrudeddirection = iIfcExtrudedAreaSolid.getExtrudedDirection();
    if (extrudeddirection != null) {
      extrudeddirection.accept(this);
    }
    TLinIfcPositiveLengthMeasure depth = iIfcExtrudedAreaSolid.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcFace(TLinIfcFace iIfcFace) {
    visitIfcTopologicalRepresentationItem(iIfcFace);
    // Bounds are visited in set iteration order, so an outer bound and the inner bounds are not
    // guaranteed to come in any particular sequence. A visitor that needs the outer bound first
    // must sort them itself.
    Set bounds = iIfcFace.getBounds();
    if (bounds != null) {
      for (Iterator iterator = bounds.iterator(); iterator.hasNext(); ) {
        // A null element in the set throws NullPointerException here. The loop guards only against
        // the set itself being null.
        TLinIfcFaceBound faceBound = (TLinIfcFaceBound) iterator.next();
        faceBound.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFaceBasedSurfaceModel(TLinIfcFaceBasedSurfaceModel iIfcFaceBasedSurfaceModel) {
    visitIfcGeometricRepresentationItem(iIfcFaceBasedSurfaceModel);
    // Each connected face set is handed to its own accept, which continues the walk into its
    // faces. A face set shared with another model is visited again from there.
    Set fbsmfaces = iIfcFaceBasedSurfaceModel.getFbsmFaces();
    if (fbsmfaces != null) {
      for (Iterator iterator = fbsmfaces.iterator(); iterator.hasNext(); ) {
        TLinIfcConnectedFaceSet connectedFaceSet = (TLinIfcConnectedFaceSet) iterator.next();
        connectedFaceSet.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFaceBound(TLinIfcFaceBound iIfcFaceBound) {
    visitIfcTopologicalRepresentationItem(iIfcFaceBound);
    TLinIfcLoop bound = iIfcFaceBound.getBound();
    if (bound != null) {
      bound.accept(this);
    }
  }

  @Override
  public void visitIfcFaceOuterBound(TLinIfcFaceOuterBound iIfcFaceOuterBound) {
    visitIfcFaceBound(iIfcFaceOuterBound);
  }

  @Override
  public void visitIfcFaceSurface(TLinIfcFaceSurface iIfcFaceSurface) {
    // The face's bounds are visited before the underlying surface, because the supertype call
    // comes first.
    visitIfcFace(iIfcFaceSurface);
    ALinIfcSurface facesurface = iIfcFaceSurface.getFaceSurface();
    if (facesurface != null) {
      facesurface.accept(this);
    }
  }

  @Override
  public void visitIfcFacetedBrep(TLinIfcFacetedBrep iIfcFacetedBrep) {
    visitIfcManifoldSolidBrep(iIfcFacetedBrep);
  }

  @Override
  public void visitIfcFacetedBrepWithVoids(TLinIfcFacetedBrepWithVoids iIfcFacetedBrepWithVoids) {
    // The outer shell is covered by the supertype call. This method adds only the void shells.
    visitIfcManifoldSolidBrep(iIfcFacetedBrepWithVoids);
    Set voids = iIfcFacetedBrepWithVoids.getVoids();
    if (voids != null) {
      for (Iterator iterator = voids.iterator(); iterator.hasNext(); ) {
        // The cast fails with ClassCastException if the set holds anything other than closed
        // shells.
        TLinIfcClosedShell closedShell = (TLinIfcClosedShell) iterator.next();
        closedShell.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFailureConnectionCondition(TLinIfcFailureConnectionCondition iIfcFailureConnectionCondition) {
    visitIfcStructuralConnectionCondition(iIfcFailureConnectionCondition);
    // The six failure forces are each optional and visited independently, in X, Y, Z order for
    // tension and then for compression.
    TLinIfcForceMeasure tensionfailurex = iIfcFailureConnectionCondition.getTensionFailureX();
    if (tensionfailurex != null) {
      tensionfailurex.accept(this);
    }
    TLinIfcForceMeasure tensionfailurey = iIfcFailureConnectionCondition.getTensionFailureY();
    if (tensionfailurey != null) {
      tensionfailurey.accept(this);
    }
    TLinIfcForceMeasure tensionfailurez = iIfcFailureConnectionCondition.getTensionFailureZ();
    if (tensionfailurez != null) {
      tensionfailurez.accept(this);
    }
    TLinIfcForceMeasure compressionfailurex = iIfcFailureConnectionCondition.getCompressionFailureX();
    if (compressionfailurex != null) {
      compressionfailurex.accept(this);
    }
    TLinIfcForceMeasure compressionfailurey = iIfcFailureConnectionCondition.getCompressionFailureY();
    if (compressionfailurey != null) {
      compressionfailurey.accept(this);
    }
    TLinIfcForceMeasure compressionfailurez = iIfcFailureConnectionCondition.getCompressionFailureZ();
    if (compressionfailurez != null) {
      compressionfailurez.accept(this);
    }
  }

  @Override
  public void visitIfcFanType(TLinIfcFanType iIfcFanType) {
    visitIfcFlowMovingDeviceType(iIfcFanType);
  }

  @Override
  public void visitIfcFanTypeEnum(ELinIfcFanTypeEnum iIfcFanTypeEnum) {
  }

  @Override
  public void visitIfcFastener(TLinIfcFastener iIfcFastener) {
    visitIfcElementComponent(iIfcFastener);
  }

  @Override
  public void visitIfcFastenerType(TLinIfcFastenerType iIfcFastenerType) {
    visitIfcElementComponentType(iIfcFastenerType);
  }

  @Override
  public void visitIfcFeatureElement(ALinIfcFeatureElement iIfcFeatureElement) {
    visitIfcElement(iIfcFeatureElement);
  }

  @Override
  public void visitIfcFeatureElementAddition(ALinIfcFeatureElementAddition iIfcFeatureElementAddition) {
    visitIfcFeatureElement(iIfcFeatureElementAddition);
  }

  @Override
  public void visitIfcFeatureElementSubtraction(ALinIfcFeatureElementSubtraction iIfcFeatureElementSubtraction) {
    visitIfcFeatureElement(iIfcFeatureElementSubtraction);
  }

  @Override
  public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle iIfcFillAreaStyle) {
    visitIfcPresentationStyle(iIfcFillAreaStyle);
    Set fillstyles = iIfcFillAreaStyle.getFillStyles();
    if (fillstyles != null) {
      for (Iterator iterator = fillstyles.iterator(); iterator.hasNext(); ) {
        // Fill style selects are visited through accept on each element, so the concrete type of
        // the value decides which visit method runs. visitIfcFillStyleSelect itself does nothing.
        ILinIfcFillStyleSelect fillstyleselect = (ILinIfcFillStyleSelect) iterator.next();
        fillstyleselect.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFillAreaStyleHatching(TLinIfcFillAreaStyleHatching iIfcFillAreaStyleHatching) {
    visitIfcGeometricRepresentationItem(iIfcFillAreaStyleHatching);
    TLinIfcCurveStyle hatchlineappearance = iIfcFillAreaStyleHatching.getHatchLineAppearance();
    if (hatchlineappearance != null) {
      hatchlineappearance.accept(this);
    }
    // This is a select value, which is visited through its own accept rather than through a fixed
    // visit method.
    ILinIfcHatchLineDistanceSelect startofnexthatchline = iIfcFillAreaStyleHatching.getStartOfNextHatchLine();
    if (startofnexthatchline != null) {
      startofnexthatchline.accept(this);
    }
    TLinIfcCartesianPoint pointofreferencehatchline = iIfcFillAreaStyleHatching.getPointOfReferenceHatchLine();
    if (pointofreferencehatchline != null) {
      pointofreferencehatchline.accept(this);
    }
    TLinIfcCartesianPoint patternstart = iIfcFillAreaStyleHatching.getPatternStart();
    if (patternstart != null) {
      patternstart.accept(this);
    }
    TLinIfcPlaneAngleMeasure hatchlineangle = iIfcFillAreaStyleHatching.getHatchLineAngle();
    if (hatchlineangle != null) {
      hatchlineangle.accept(this);
    }
  }

  @Override
  public void visitIfcFillAreaStyleTiles(TLinIfcFillAreaStyleTiles iIfcFillAreaStyleTiles) {
    visitIfcGeometricRepresentationItem(iIfcFillAreaStyleTiles);
    TLinIfcOneDirectionRepeatFactor tilingpattern = iIfcFillAreaStyleTiles.getTilingPattern();
    if (tilingpattern != null) {
      tilingpattern.accept(this);
    }
    Set tiles = iIfcFillAreaStyleTiles.getTiles();
    if (tiles != null) {
      for (Iterator iterator = tiles.iterator(); iterator.hasNext(); ) {
        // The tile shapes are select values and are dispatched through accept on each one. The
        // empty visitIfcFillAreaStyleTileShapeSelect below is not where they arrive.
        ILinIfcFillAreaStyleTileShapeSelect fillareastyletileshapeselect = (ILinIfcFillAreaStyleTileShapeSelect) iterator.next();
        fillareastyletileshapeselect.accept(this);
      }
    }
    TLinIfcPositiveRatioMeasure tilingScale = iIfcFillAreaStyleTiles.getTilingScale();
    if (tilingScale != null) {
      tilingScale.accept(this);
    }
  }

  /**
   * The body is empty on purpose. Select-typed values reach their concrete visit method through
   * accept, so this override is a hook for subclasses only.
   */
  @Override
  public void visitIfcFillAreaStyleTileShapeSelect(ILinIfcFillAreaStyleTileShapeSelect iIfcFillAreaStyleTileShapeSelect) {
  }

  @Override
  public void visitIfcFillAreaStyleTileSymbolWithStyle(TLinIfcFillAreaStyleTileSymbolWithStyle iIfcFillAreaStyleTileSymbolWithStyle) {
    visitIfcGeometricRepresentationItem(iIfcFillAreaStyleTileSymbolWithStyle);
    TLinIfcAnnotationSymbolOccurrence symbol = iIfcFillAreaStyleTileSymbolWithStyle.getSymbol();
    if (symbol != null) {
      symbol.accept(this);
    }
  }

  /**
   * The body is empty for the same reason as the tile shape select above.
   */
  @Override
  public void visitIfcFillStyleSelect(ILinIfcFillStyleSelect iIfcFillStyleSelect) {
  }

  @Override
  public void visitIfcFilterType(TLinIfcFilterType iIfcFilterType) {
    visitIfcFlowTreatmentDeviceType(iIfcFilterType);
  }

  @Override
  public void visitIfcFilterTypeEnum(ELinIfcFilterTypeEnum iIfcFilterTypeEnum) {
  }

  @Override
  public void visitIfcFireSuppressionTerminalType(TLinIfcFireSuppressionTerminalType iIfcFireSuppressionTerminalType) {
    visitIfcFlowTerminalType(iIfcFireSuppressionTerminalType);
  }

  @Override
  public void visitIfcFireSuppressionTerminalTypeEnum(ELinIfcFireSuppressionTerminalTypeEnum iIfcFireSuppressionTerminalTypeEnum) {
  }

  @Override
  public void visitIfcFlowController(TLinIfcFlowController iIfcFlowController) {
    visitIfcDistributionFlowElement(iIfcFlowController);
  }

  @Override
  public void visitIfcFlowControllerType(ALinIfcFlowControllerType iIfcFlowControllerType) {
    visitIfcDistributionFlowElementType(iIfcFlowControllerType);
  }

  @Override
  public void visitIfcFlowDirectionEnum(ELinIfcFlowDirectionEnum iIfcFlowDirectionEnum) {
  }

  @Override
  public void visitIfcFlowFitting(TLinIfcFlowFitting iIfcFlowFitting) {
    visitIfcDistributionFlowElement(iIfcFlowFitting);
  }

  @Override
  public void visitIfcFlowFittingType(ALinIfcFlowFittingType iIfcFlowFittingType) {
    visitIfcDistributionFlowElementType(iIfcFlowFittingType);
  }

  @Override
  public void visitIfcFlowInstrumentType(TLinIfcFlowInstrumentType iIfcFlowInstrumentType) {
    visitIfcDistributionControlElementType(iIfcFlowInstrumentType);
  }

  @Override
  public void visitIfcFlowInstrumentTypeEnum(ELinIfcFlowInstrumentTypeEnum iIfcFlowInstrumentTypeEnum) {
  }

  @Override
  public void visitIfcFlowMeterType(TLinIfcFlowMeterType iIfcFlowMeterType) {
    visitIfcFlowControllerType(iIfcFlowMeterType);
  }

  @Override
  public void visitIfcFlowMeterTypeEnum(ELinIfcFlowMeterTypeEnum iIfcFlowMeterTypeEnum) {
  }

  @Override
  public void visitIfcFlowMovingDevice(TLinIfcFlowMovingDevice iIfcFlowMovingDevice) {
    visitIfcDistributionFlowElement(iIfcFlowMovingDevice);
  }

  @Override
  public void visitIfcFlowMovingDeviceType(ALinIfcFlowMovingDeviceType iIfcFlowMovingDeviceType) {
    visitIfcDistributionFlowElementType(iIfcFlowMovingDeviceType);
  }

  @Override
  public void visitIfcFlowSegment(TLinIfcFlowSegment iIfcFlowSegment) {
    visitIfcDistributionFlowElement(iIfcFlowSegment);
  }

  @Override
  public void visitIfcFlowSegmentType(ALinIfcFlowSegmentType iIfcFlowSegmentType) {
    visitIfcDistributionFlowElementType(iIfcFlowSegmentType);
  }

  @Override
  public void visitIfcFlowStorageDevice(TLinIfcFlowStorageDevice iIfcFlowStorageDevice) {
    visitIfcDistributionFlowElement(iIfcFlowStorageDevice);
  }

  @Override
  public void visitIfcFlowStorageDeviceType(ALinIfcFlowStorageDeviceType iIfcFlowStorageDeviceType) {
    visitIfcDistributionFlowElementType(iIfcFlowStorageDeviceType);
  }

  @Override
  public void visitIfcFlowTerminal(TLinIfcFlowTerminal iIfcFlowTerminal) {
    visitIfcDistributionFlowElement(iIfcFlowTerminal);
  }

  @Override
  public void visitIfcFlowTerminalType(ALinIfcFlowTerminalType iIfcFlowTerminalType) {
    visitIfcDistributionFlowElementType(iIfcFlowTerminalType);
  }

  @Override
  public void visitIfcFlowTreatmentDevice(TLinIfcFlowTreatmentDevice iIfcFlowTreatmentDevice) {
    visitIfcDistributionFlowElement(iIfcFlowTreatmentDevice);
  }

  @Override
  public void visitIfcFlowTreatmentDeviceType(ALinIfcFlowTreatmentDeviceType iIfcFlowTreatmentDeviceType) {
    visitIfcDistributionFlowElementType(iIfcFlowTreatmentDeviceType);
  }

  @Override
  public void visitIfcFluidFlowProperties(TLinIfcFluidFlowProperties iIfcFluidFlowProperties) {
    visitIfcPropertySetDefinition(iIfcFluidFlowProperties);
    // The single-value and time-series forms of each quantity are both visited when both are
    // present. Neither form suppresses the other.
    ALinIfcTimeSeries flowconditiontimeseries = iIfcFluidFlowProperties.getFlowConditionTimeSeries();
    if (flowconditiontimeseries != null) {
      flowconditiontimeseries.accept(this);
    }
    ALinIfcTimeSeries velocitytimeseries = iIfcFluidFlowProperties.getVelocityTimeSeries();
    if (velocitytimeseries != null) {
      velocitytimeseries.accept(this);
    }
    ALinIfcTimeSeries flowratetimeseries = iIfcFluidFlowProperties.getFlowrateTimeSeries();
    if (flowratetimeseries != null) {
      flowratetimeseries.accept(this);
    }
    // The fluid is a material, so visiting it can descend into its material properties. When the
    // same material is referenced elsewhere, it is walked again.
    TLinIfcMaterial fluid = iIfcFluidFlowProperties.getFluid();
    if (fluid != null) {
      fluid.accept(this);
    }
    ALinIfcTimeSeries pressuretimeseries = iIfcFluidFlowProperties.getPressureTimeSeries();
    if (pressuretimeseries != null) {
      pressuretimeseries.accept(this);
    }
    TLinIfcLabel userdefinedpropertysource = iIfcFluidFlowProperties.getUserDefinedPropertySource();
    if (userdefinedpropertysource != null) {
      userdefinedpropertysource.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure temperaturesinglevalue = iIfcFluidFlowProperties.getTemperatureSingleValue();
    if (temperaturesinglevalue != null) {
      temperaturesinglevalue.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure wetbulbtemperaturesinglevalue = iIfcFluidFlowProperties.getWetBulbTemperatureSingleValue();
    if (wetbulbtemperaturesinglevalue != null) {
      wetbulbtemperaturesinglevalue.accept(this);
    }
    ALinIfcTimeSeries wetbulbtemperaturetimeseries = iIfcFluidFlowProperties.getWetBulbTemperatureTimeSeries();
    if (wetbulbtemperaturetimeseries != null) {
      wetbulbtemperaturetimeseries.accept(this);
    }
    ALinIfcTimeSeries temperaturetimeseries = iIfcFluidFlowProperties.getTemperatureTimeSeries();
    if (temperaturetimeseries != null) {
      temperaturetimeseries.accept(this);
    }
    // This is a derived-measure select, dispatched through its own accept.
    ILinIfcDerivedMeasureValue flowratesinglevalue = iIfcFluidFlowProperties.getFlowrateSingleValue();
    if (flowratesinglevalue != null) {
      flowratesinglevalue.accept(this);
    }
    TLinIfcPositiveRatioMeasure flowconditionsinglevalue = iIfcFluidFlowProperties.getFlowConditionSingleValue();
    if (flowconditionsinglevalue != null) {
      flowconditionsinglevalue.accept(this);
    }
    TLinIfcLinearVelocityMeasure velocitysinglevalue = iIfcFluidFlowProperties.getVelocitySingleValue();
    if (velocitysinglevalue != null) {
      velocitysinglevalue.accept(this);
    }
    TLinIfcPressureMeasure pressuresinglevalue = iIfcFluidFlowProperties.getPressureSingleValue();
    if (pressuresinglevalue != null) {
      pressuresinglevalue.accept(this);
    }
  }

  @Override
  public void visitIfcFontStyle(TLinIfcFontStyle iIfcFontStyle) {
  }

  @Override
  public void visitIfcFontVariant(TLinIfcFontVariant iIfcFontVariant) {
  }

  @Override
  public void visitIfcFontWeight(TLinIfcFontWeight iIfcFontWeight) {
  }

  @Override
  public void visitIfcFooting(TLinIfcFooting iIfcFooting) {
    visitIfcBuildingElement(iIfcFooting);
  }

  @Override
  public void visitIfcFootingTypeEnum(ELinIfcFootingTypeEnum iIfcFootingTypeEnum) {
  }

  @Override
  public void visitIfcForceMeasure(TLinIfcForceMeasure iIfcForceMeasure) {
  }

  @Override
  public void visitIfcFrequencyMeasure(TLinIfcFrequencyMeasure iIfcFrequencyMeasure) {
  }

  @Override
  public void visitIfcFuelProperties(TLinIfcFuelProperties iIfcFuelProperties) {
    // The supertype call handles the shared material-property attributes first. The fuel-specific
    // measures follow in the order written here.
    visitIfcMaterialProperties(iIfcFuelProperties);
    TLinIfcThermodynamicTemperatureMeasure combustiontemperature = iIfcFuelProperties.getCombustionTemperature();
    if (combustiontemperature != null) {
      combustiontemperature.accept(this);
    }
    TLinIfcPositiveRatioMeasure carboncontent = iIfcFuelProperties.getCarbonContent();
    if (carboncontent != null) {
      carboncontent.accept(this);
    }
    TLinIfcHeatingValueMeasure lowerheatingvalue = iIfcFuelProperties.getLowerHeatingValue();
    if (lowerheatingvalue != null) {
      lowerheatingvalue.accept(this);
    }
    TLinIfcHeatingValueMeasure higherheatingvalue = iIfcFuelProperties.getHigherHeatingValue();
    if (higherheatingvalue != null) {
      higherheatingvalue.accept(this);
    }
  }

  @Override
  public void visitIfcFurnishingElement(TLinIfcFurnishingElement iIfcFurnishingElement) {
    visitIfcElement(iIfcFurnishingElement);
  }

  @Override
  public void visitIfcFurnishingElementType(TLinIfcFurnishingElementType iIfcFurnishingElementType) {
    // This goes through the element type, so the ElementType label is visited for every furnishing
    // type as well.
    visitIfcElementType(iIfcFurnishingElementType);
  }

  @Override
  public void visitIfcFurnitureStandard(TLinIfcFurnitureStandard iIfcFurnitureStandard) {
    visitIfcControl(iIfcFurnitureStandard);
  }

  @Override
  public void visitIfcFurnitureType(TLinIfcFurnitureType iIfcFurnitureType) {
    visitIfcFurnishingElementType(iIfcFurnitureType);
  }

  @Override
  public void visitIfcGasTerminalType(TLinIfcGasTerminalType iIfcGasTerminalType) {
    visitIfcFlowTerminalType(iIfcGasTerminalType);
  }

  @Override
  public void visitIfcGasTerminalTypeEnum(ELinIfcGasTerminalTypeEnum iIfcGasTerminalTypeEnum) {
  }

  @Override
  public void visitIfcGeneralMaterialProperties(TLinIfcGeneralMaterialProperties iIfcGeneralMaterialProperties) {
    // Material properties come first, then the three optional scalar measures, each skipped when
    // null.
    visitIfcMaterialProperties(iIfcGeneralMaterialProperties);
    TLinIfcMolecularWeightMeasure molecularweight = iIfcGeneralMaterialProperties.getMolecularWeight();
    if (molecularweight != null) {
      molecularweight.accept(this);
    }
    TLinIfcNormalisedRatioMeasure porosity = iIfcGeneralMaterialProperties.getPorosity();
    if (porosity != null) {
      porosity.accept(this);
    }
    TLinIfcMassDensityMeasure massdensity = iIfcGeneralMaterialProperties.getMassDensity();
    if (massdensity != null) {
      massdensity.accept(this);
    }
  }

}
