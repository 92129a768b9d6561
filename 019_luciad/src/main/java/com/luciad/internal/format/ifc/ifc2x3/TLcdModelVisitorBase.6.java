package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base implementation of <code>ILcdModelVisitor</code>: visiting an IFC entity first visits it as its
 * supertype and then lets this visitor visit each of its non-null attributes.
 */
public class TLcdModelVisitorBase
    implements ILcdModelVisitor
{

  /**
   * Visits the profile first as IfcProfileProperties and then visits each non-null attribute
   * declared here, in declaration order: weight, perimeter, plate thicknesses, cross section area.
   */
  public void visitIfcGeneralProfileProperties( TLinIfcGeneralProfileProperties aTLinIfcGeneralProfileProperties )
  {
    visitIfcProfileProperties( aTLinIfcGeneralProfileProperties );
    TLinIfcMassPerLengthMeasure physicalWeight = aTLinIfcGeneralProfileProperties.getPhysicalWeight();
    if ( physicalWeight != null )
    {
      physicalWeight.accept( this );
    }
    TLinIfcPositiveLengthMeasure perimeter = aTLinIfcGeneralProfileProperties.getPerimeter();
    if ( perimeter != null )
    {
      perimeter.accept( this );
    }
    TLinIfcPositiveLengthMeasure minimumPlateThickness = aTLinIfcGeneralProfileProperties.getMinimumPlateThickness();
    if ( minimumPlateThickness != null )
    {
      minimumPlateThickness.accept( this );
    }
    TLinIfcPositiveLengthMeasure maximumPlateThickness = aTLinIfcGeneralProfileProperties.getMaximumPlateThickness();
    if ( maximumPlateThickness != null )
    {
      maximumPlateThickness.accept( this );
    }
    TLinIfcAreaMeasure crossSectionArea = aTLinIfcGeneralProfileProperties.getCrossSectionArea();
    if ( crossSectionArea != null )
    {
      crossSectionArea.accept( this );
    }
  }

  /**
   * A curve set has no attributes of its own here, so it is visited only as a geometric set, which
   * also visits its elements.
   */
  public void visitIfcGeometricCurveSet( TLinIfcGeometricCurveSet aTLinIfcGeometricCurveSet )
  {
    visitIfcGeometricSet( aTLinIfcGeometricCurveSet );
  }

  /**
   * Enumerations and simple measure types hold no entity attributes, so their visit methods do
   * nothing; subclasses override them to act on the values.
   */
  public void visitIfcGeometricProjectionEnum( ELinIfcGeometricProjectionEnum aELinIfcGeometricProjectionEnum )
  {
  }

  public void visitIfcGeometricRepresentationContext( TLinIfcGeometricRepresentationContext aTLinIfcGeometricRepresentationContext )
  {
    visitIfcRepresentationContext( aTLinIfcGeometricRepresentationContext );
    TLinIfcDimensionCount coordinateSpaceDimension = aTLinIfcGeometricRepresentationContext.getCoordinateSpaceDimension();
    if ( coordinateSpaceDimension != null )
    {
      coordinateSpaceDimension.accept( this );
    }
    ILinIfcAxis2Placement worldCoordinateSystem = aTLinIfcGeometricRepresentationContext.getWorldCoordinateSystem();
    if ( worldCoordinateSystem != null )
    {
      worldCoordinateSystem.accept( this );
    }
    TLinIfcDirection trueNorth = aTLinIfcGeometricRepresentationContext.getTrueNorth();
    if ( trueNorth != null )
    {
      trueNorth.accept( this );
    }
  }

  public void visitIfcGeometricRepresentationItem( ALinIfcGeometricRepresentationItem aALinIfcGeometricRepresentationItem )
  {
    visitIfcRepresentationItem( aALinIfcGeometricRepresentationItem );
  }

  public void visitIfcGeometricRepresentationSubContext( TLinIfcGeometricRepresentationSubContext aTLinIfcGeometricRepresentationSubContext )
  {
    // Visiting the subcontext first visits it as a geometric representation context, so the
    // coordinate dimension, world coordinate system and true north are handled before the
    // attributes declared here.
    visitIfcGeometricRepresentationContext( aTLinIfcGeometricRepresentationSubContext );
    // The parent context is itself visited through accept, so a traversal from a subcontext also
    // walks the whole parent context, including its attributes; a visitor that reaches the parent
    // by another path as well will see it twice.
    TLinIfcGeometricRepresentationContext parentContext = aTLinIfcGeometricRepresentationSubContext.getParentContext();
    if ( parentContext != null )
    {
      parentContext.accept( this );
    }
    TLinIfcPositiveRatioMeasure targetScale = aTLinIfcGeometricRepresentationSubContext.getTargetScale();
    if ( targetScale != null )
    {
      targetScale.accept( this );
    }
    TLinIfcLabel userDefinedTargetView = aTLinIfcGeometricRepresentationSubContext.getUserDefinedTargetView();
    if ( userDefinedTargetView != null )
    {
      userDefinedTargetView.accept( this );
    }
  }

  /**
   * Elements come back as a Set, so they are visited in the set's iteration order, which need not
   * be the file order; an element is visited once per entry, never for a null set.
   */
  public void visitIfcGeometricSet( TLinIfcGeometricSet aTLinIfcGeometricSet )
  {
    visitIfcGeometricRepresentationItem( aTLinIfcGeometricSet );
    Set elements = aTLinIfcGeometricSet.getElements();
    if ( elements != null )
    {
      // Each element is cast to ILinIfcGeometricSetSelect; an element of another type ends the
      // traversal with a ClassCastException.
      for ( final Iterator it = elements.iterator(); it.hasNext(); )
      {
        ( (ILinIfcGeometricSetSelect) it.next() ).accept( this );
      }
    }
  }

  public void visitIfcGeometricSetSelect( ILinIfcGeometricSetSelect aILinIfcGeometricSetSelect )
  {
  }

  public void visitIfcGloballyUniqueId( TLinIfcGloballyUniqueId aTLinIfcGloballyUniqueId )
  {
  }

  public void visitIfcGlobalOrLocalEnum( ELinIfcGlobalOrLocalEnum aELinIfcGlobalOrLocalEnum )
  {
  }

  /**
   * The U, V and W axis lists are visited one after another in that order, each in list order,
   * after the grid has been visited as a product.
   */
  public void visitIfcGrid( TLinIfcGrid aTLinIfcGrid )
  {
    visitIfcProduct( aTLinIfcGrid );
    List uAxes = aTLinIfcGrid.getUAxes();
    // A null axis list is skipped; an empty list visits nothing.
    if ( uAxes != null )
    {
      for ( final Iterator it = uAxes.iterator(); it.hasNext(); )
      {
        ( (TLinIfcGridAxis) it.next() ).accept( this );
      }
    }
    List vAxes = aTLinIfcGrid.getVAxes();
    if ( vAxes != null )
    {
      for ( final Iterator it = vAxes.iterator(); it.hasNext(); )
      {
        ( (TLinIfcGridAxis) it.next() ).accept( this );
      }
    }
    List wAxes = aTLinIfcGrid.getWAxes();
    if ( wAxes != null )
    {
      for ( final Iterator it = wAxes.iterator(); it.hasNext(); )
      {
        ( (TLinIfcGridAxis) it.next() ).accept( this );
      }
    }
  }

  /**
   * A grid axis has no supertype visit here, so only its tag, curve and sense flag are visited.
   */
  public void visitIfcGridAxis( TLinIfcGridAxis aTLinIfcGridAxis )
  {
    TLinIfcLabel axisTag = aTLinIfcGridAxis.getAxisTag();
    if ( axisTag != null )
    {
      axisTag.accept( this );
    }
    ALinIfcCurve axisCurve = aTLinIfcGridAxis.getAxisCurve();
    if ( axisCurve != null )
    {
      axisCurve.accept( this );
    }
    TLinIfcBoolean sameSense = aTLinIfcGridAxis.getSameSense();
    if ( sameSense != null )
    {
      sameSense.accept( this );
    }
  }

  /**
   * Both the location and the reference direction are virtual grid intersections and are visited
   * through accept, so a visitor sees them in that order after the object placement itself.
   */
  public void visitIfcGridPlacement( TLinIfcGridPlacement aTLinIfcGridPlacement )
  {
    visitIfcObjectPlacement( aTLinIfcGridPlacement );
    TLinIfcVirtualGridIntersection placementLocation = aTLinIfcGridPlacement.getPlacementLocation();
    if ( placementLocation != null )
    {
      placementLocation.accept( this );
    }
    TLinIfcVirtualGridIntersection placementRefDirection = aTLinIfcGridPlacement.getPlacementRefDirection();
    if ( placementRefDirection != null )
    {
      placementRefDirection.accept( this );
    }
  }

  public void visitIfcGroup( TLinIfcGroup aTLinIfcGroup )
  {
    visitIfcObject( aTLinIfcGroup );
  }

  public void visitIfcHalfSpaceSolid( TLinIfcHalfSpaceSolid aTLinIfcHalfSpaceSolid )
  {
    visitIfcGeometricRepresentationItem( aTLinIfcHalfSpaceSolid );
    ALinIfcSurface baseSurface = aTLinIfcHalfSpaceSolid.getBaseSurface();
    if ( baseSurface != null )
    {
      baseSurface.accept( this );
    }
  }

  public void visitIfcHatchLineDistanceSelect( ILinIfcHatchLineDistanceSelect aILinIfcHatchLineDistanceSelect )
  {
  }

  public void visitIfcHeatExchangerType( TLinIfcHeatExchangerType aTLinIfcHeatExchangerType )
  {
    visitIfcEnergyConversionDeviceType( aTLinIfcHeatExchangerType );
  }

  public void visitIfcHeatExchangerTypeEnum( ELinIfcHeatExchangerTypeEnum aELinIfcHeatExchangerTypeEnum )
  {
  }

  public void visitIfcHeatFluxDensityMeasure( TLinIfcHeatFluxDensityMeasure aTLinIfcHeatFluxDensityMeasure )
  {
  }

  public void visitIfcHeatingValueMeasure( TLinIfcHeatingValueMeasure aTLinIfcHeatingValueMeasure )
  {
  }

  public void visitIfcHourInDay( TLinIfcHourInDay aTLinIfcHourInDay )
  {
  }

  public void visitIfcHumidifierType( TLinIfcHumidifierType aTLinIfcHumidifierType )
  {
    visitIfcEnergyConversionDeviceType( aTLinIfcHumidifierType );
  }

  public void visitIfcHumidifierTypeEnum( ELinIfcHumidifierTypeEnum aELinIfcHumidifierTypeEnum )
  {
  }

  public void visitIfcHygroscopicMaterialProperties( TLinIfcHygroscopicMaterialProperties aTLinIfcHygroscopicMaterialProperties )
  {
    visitIfcMaterialProperties( aTLinIfcHygroscopicMaterialProperties );
    TLinIfcPositiveRatioMeasure upperVaporResistanceFactor = aTLinIfcHygroscopicMaterialProperties.getUpperVaporResistanceFactor();
    if ( upperVaporResistanceFactor != null )
    {
      upperVaporResistanceFactor.accept( this );
    }
    TLinIfcPositiveRatioMeasure lowerVaporResistanceFactor = aTLinIfcHygroscopicMaterialProperties.getLowerVaporResistanceFactor();
    if ( lowerVaporResistanceFactor != null )
    {
      lowerVaporResistanceFactor.accept( this );
    }
    TLinIfcIsothermalMoistureCapacityMeasure isothermalMoistureCapacity = aTLinIfcHygroscopicMaterialProperties.getIsothermalMoistureCapacity();
    if ( isothermalMoistureCapacity != null )
    {
      isothermalMoistureCapacity.accept( this );
    }
    TLinIfcVaporPermeabilityMeasure vaporPermeability = aTLinIfcHygroscopicMaterialProperties.getVaporPermeability();
    if ( vaporPermeability != null )
    {
      vaporPermeability.accept( this );
    }
    TLinIfcMoistureDiffusivityMeasure moistureDiffusivity = aTLinIfcHygroscopicMaterialProperties.getMoistureDiffusivity();
    if ( moistureDiffusivity != null )
    {
      moistureDiffusivity.accept( this );
    }
  }

  public void visitIfcIdentifier( TLinIfcIdentifier aTLinIfcIdentifier )
  {
  }

  public void visitIfcIlluminanceMeasure( TLinIfcIlluminanceMeasure aTLinIfcIlluminanceMeasure )
  {
  }

  public void visitIfcImageTexture( TLinIfcImageTexture aTLinIfcImageTexture )
  {
    visitIfcSurfaceTexture( aTLinIfcImageTexture );
    TLinIfcIdentifier urlReference = aTLinIfcImageTexture.getUrlReference();
    if ( urlReference != null )
    {
      urlReference.accept( this );
    }
  }

  public void visitIfcInductanceMeasure( TLinIfcInductanceMeasure aTLinIfcInductanceMeasure )
  {
  }

  public void visitIfcInteger( TLinIfcInteger aTLinIfcInteger )
  {
  }

  public void visitIfcIntegerCountRateMeasure( TLinIfcIntegerCountRateMeasure aTLinIfcIntegerCountRateMeasure )
  {
  }

  public void visitIfcInternalOrExternalEnum( ELinIfcInternalOrExternalEnum aELinIfcInternalOrExternalEnum )
  {
  }

  /**
   * An inventory is visited first as a group, and through it as an object, before its own
   * attributes.
   */
  public void visitIfcInventory( TLinIfcInventory aTLinIfcInventory )
  {
    visitIfcGroup( aTLinIfcInventory );
    ILinIfcActorSelect jurisdiction = aTLinIfcInventory.getJurisdiction();
    if ( jurisdiction != null )
    {
      jurisdiction.accept( this );
    }
    // Responsible persons come from a Set, so their visiting order follows the set's iteration
    // order.
    Set responsiblePersons = aTLinIfcInventory.getResponsiblePersons();
    if ( responsiblePersons != null )
    {
      // Each entry is cast to TLinIfcPerson; an entry of another type aborts the visit with a
      // ClassCastException.
      for ( final Iterator it = responsiblePersons.iterator(); it.hasNext(); )
      {
        ( (TLinIfcPerson) it.next() ).accept( this );
      }
    }
    TLinIfcCalendarDate lastUpdateDate = aTLinIfcInventory.getLastUpdateDate();
    if ( lastUpdateDate != null )
    {
      lastUpdateDate.accept( this );
    }
    TLinIfcCostValue currentValue = aTLinIfcInventory.getCurrentValue();
    if ( currentValue != null )
    {
      currentValue.accept( this );
    }
    TLinIfcCostValue originalValue = aTLinIfcInventory.getOriginalValue();
    if ( originalValue != null )
    {
      originalValue.accept( this );
    }
  }

  public void visitIfcInventoryTypeEnum( ELinIfcInventoryTypeEnum aELinIfcInventoryTypeEnum )
  {
  }

  public void visitIfcIonConcentrationMeasure( TLinIfcIonConcentrationMeasure aTLinIfcIonConcentrationMeasure )
  {
  }

  /**
   * The values list is visited in list order after the time series supertype, so a visitor sees
   * entries in the order the list keeps them.
   */
  public void visitIfcIrregularTimeSeries( TLinIfcIrregularTimeSeries aTLinIfcIrregularTimeSeries )
  {
    visitIfcTimeSeries( aTLinIfcIrregularTimeSeries );
    List values = aTLinIfcIrregularTimeSeries.getValues();
    if ( values != null )
    {
      for ( final Iterator it = values.iterator(); it.hasNext(); )
      {
        ( (TLinIfcIrregularTimeSeriesValue) it.next() ).accept( this );
      }
    }
  }

  /**
   * The time stamp is visited before the list of values it belongs to.
   */
  public void visitIfcIrregularTimeSeriesValue( TLinIfcIrregularTimeSeriesValue aTLinIfcIrregularTimeSeriesValue )
  {
    ILinIfcDateTimeSelect timeStamp = aTLinIfcIrregularTimeSeriesValue.getTimeStamp();
    if ( timeStamp != null )
    {
      timeStamp.accept( this );
    }
    List listValues = aTLinIfcIrregularTimeSeriesValue.getListValues();
    if ( listValues != null )
    {
      // Each entry is cast to ILinIfcValue; a null entry inside the list is not skipped and makes
      // accept fail with a NullPointerException.
      for ( final Iterator it = listValues.iterator(); it.hasNext(); )
      {
        ( (ILinIfcValue) it.next() ).accept( this );
      }
    }
  }

  /**
   * The five dimensions are visited after the parameterized profile supertype, in the order width,
   * depth, web, flange, fillet.
   */
  public void visitIfcIShapeProfileDef( TLinIfcIShapeProfileDef aTLinIfcIShapeProfileDef )
  {
    visitIfcParameterizedProfileDef( aTLinIfcIShapeProfileDef );
    TLinIfcPositiveLengthMeasure overallWidth = aTLinIfcIShapeProfileDef.getOverallWidth();
    if ( overallWidth != null )
    {
      overallWidth.accept( this );
    }
    TLinIfcPositiveLengthMeasure overallDepth = aTLinIfcIShapeProfileDef.getOverallDepth();
    if ( overallDepth != null )
    {
      overallDepth.accept( this );
    }
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcIShapeProfileDef.getWebThickness();
    if ( webThickness != null )
    {
      webThickness.accept( this );
    }
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcIShapeProfileDef.getFlangeThickness();
    if ( flangeThickness != null )
    {
      flangeThickness.accept( this );
    }
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcIShapeProfileDef.getFilletRadius();
    if ( filletRadius != null )
    {
      filletRadius.accept( this );
    }
  }

  public void visitIfcIsothermalMoistureCapacityMeasure( TLinIfcIsothermalMoistureCapacityMeasure aTLinIfcIsothermalMoistureCapacityMeasure )
  {
  }

  public void visitIfcJunctionBoxType( TLinIfcJunctionBoxType aTLinIfcJunctionBoxType )
  {
    visitIfcFlowFittingType( aTLinIfcJunctionBoxType );
  }

  public void visitIfcJunctionBoxTypeEnum( ELinIfcJunctionBoxTypeEnum aELinIfcJunctionBoxTypeEnum )
  {
  }

  public void visitIfcKinematicViscosityMeasure( TLinIfcKinematicViscosityMeasure aTLinIfcKinematicViscosityMeasure )
  {
  }

  public void visitIfcLabel( TLinIfcLabel aTLinIfcLabel )
  {
  }

  public void visitIfcLaborResource( TLinIfcLaborResource aTLinIfcLaborResource )
  {
    visitIfcConstructionResource( aTLinIfcLaborResource );
    TLinIfcText skillSet = aTLinIfcLaborResource.getSkillSet();
    if ( skillSet != null )
    {
      skillSet.accept( this );
    }
  }

  public void visitIfcLampType( TLinIfcLampType aTLinIfcLampType )
  {
    visitIfcFlowTerminalType( aTLinIfcLampType );
  }

  public void visitIfcLampTypeEnum( ELinIfcLampTypeEnum aELinIfcLampTypeEnum )
  {
  }

  public void visitIfcLayeredItem( ILinIfcLayeredItem aILinIfcLayeredItem )
  {
  }

  public void visitIfcLayerSetDirectionEnum( ELinIfcLayerSetDirectionEnum aELinIfcLayerSetDirectionEnum )
  {
  }

  public void visitIfcLengthMeasure( TLinIfcLengthMeasure aTLinIfcLengthMeasure )
  {
  }

  /**
   * Library information has no supertype visit here; it visits name, version, publisher, date and
   * then each library reference.
   */
  public void visitIfcLibraryInformation( TLinIfcLibraryInformation aTLinIfcLibraryInformation )
  {
    TLinIfcLabel name = aTLinIfcLibraryInformation.getName();
    if ( name != null )
    {
      name.accept( this );
    }
    TLinIfcLabel version = aTLinIfcLibraryInformation.getVersion();
    if ( version != null )
    {
      version.accept( this );
    }
    TLinIfcOrganization publisher = aTLinIfcLibraryInformation.getPublisher();
    if ( publisher != null )
    {
      publisher.accept( this );
    }
    TLinIfcCalendarDate versionDate = aTLinIfcLibraryInformation.getVersionDate();
    if ( versionDate != null )
    {
      versionDate.accept( this );
    }
    // References come from a Set, so their visiting order is the set's iteration order.
    Set libraryReference = aTLinIfcLibraryInformation.getLibraryReference();
    if ( libraryReference != null )
    {
      for ( final Iterator it = libraryReference.iterator(); it.hasNext(); )
      {
        ( (TLinIfcLibraryReference) it.next() ).accept( this );
      }
    }
  }

  public void visitIfcLibraryReference( TLinIfcLibraryReference aTLinIfcLibraryReference )
  {
    visitIfcExternalReference( aTLinIfcLibraryReference );
  }

  public void visitIfcLibrarySelect( ILinIfcLibrarySelect aILinIfcLibrarySelect )
  {
  }

  public void visitIfcLightDistributionCurveEnum( ELinIfcLightDistributionCurveEnum aELinIfcLightDistributionCurveEnum )
  {
  }

  /**
   * The main plane angle is visited before the two lists, and all secondary angles are visited
   * before any luminous intensity, so pairs of angle and intensity are not interleaved.
   */
  public void visitIfcLightDistributionData( TLinIfcLightDistributionData aTLinIfcLightDistributionData )
  {
    TLinIfcPlaneAngleMeasure mainPlaneAngle = aTLinIfcLightDistributionData.getMainPlaneAngle();
    if ( mainPlaneAngle != null )
    {
      mainPlaneAngle.accept( this );
    }
    List secondaryPlaneAngle = aTLinIfcLightDistributionData.getSecondaryPlaneAngle();
    if ( secondaryPlaneAngle != null )
    {
      for ( final Iterator it = secondaryPlaneAngle.iterator(); it.hasNext(); )
      {
        ( (TLinIfcPlaneAngleMeasure) it.next() ).accept( this );
      }
    }
    List luminousIntensity = aTLinIfcLightDistributionData.getLuminousIntensity();
    if ( luminousIntensity != null )
    {
      for ( final Iterator it = luminousIntensity.iterator(); it.hasNext(); )
      {
        ( (TLinIfcLuminousIntensityDistributionMeasure) it.next() ).accept( this );
      }
    }
  }

  public void visitIfcLightDistributionDataSourceSelect( ILinIfcLightDistributionDataSourceSelect aILinIfcLightDistributionDataSourceSelect )
  {
  }

  public void visitIfcLightEmissionSourceEnum( ELinIfcLightEmissionSourceEnum aELinIfcLightEmissionSourceEnum )
  {
  }

  public void visitIfcLightFixtureType( TLinIfcLightFixtureType aTLinIfcLightFixtureType )
  {
    visitIfcFlowTerminalType( aTLinIfcLightFixtureType );
  }

  public void visitIfcLightFixtureTypeEnum( ELinIfcLightFixtureTypeEnum aELinIfcLightFixtureTypeEnum )
  {
  }

  /**
   * Distribution data entries are visited in list order; there is no supertype visit for this
   * entity.
   */
  public void visitIfcLightIntensityDistribution( TLinIfcLightIntensityDistribution aTLinIfcLightIntensityDistribution )
  {
    List distributionData = aTLinIfcLightIntensityDistribution.getDistributionData();
    if ( distributionData != null )
    {
      for ( final Iterator it = distributionData.iterator(); it.hasNext(); )
      {
        ( (TLinIfcLightDistributionData) it.next() ).accept( this );
      }
    }
  }

  /**
   * Shared by every light source kind: subclasses call this first, so name, colour and both
   * intensities are always visited before a subclass's own attributes.
   */
  public void visitIfcLightSource( ALinIfcLightSource aALinIfcLightSource )
  {
    visitIfcGeometricRepresentationItem( aALinIfcLightSource );
    TLinIfcLabel name = aALinIfcLightSource.getName();
    if ( name != null )
    {
      name.accept( this );
    }
    TLinIfcColourRgb lightColour = aALinIfcLightSource.getLightColour();
    if ( lightColour != null )
    {
      lightColour.accept( this );
    }
    TLinIfcNormalisedRatioMeasure ambientIntensity = aALinIfcLightSource.getAmbientIntensity();
    if ( ambientIntensity != null )
    {
      ambientIntensity.accept( this );
    }
    TLinIfcNormalisedRatioMeasure intensity = aALinIfcLightSource.getIntensity();
    if ( intensity != null )
    {
      intensity.accept( this );
    }
  }

  public void visitIfcLightSourceAmbient( TLinIfcLightSourceAmbient aTLinIfcLightSourceAmbient )
  {
    visitIfcLightSource( aTLinIfcLightSourceAmbient );
  }

  public void visitIfcLightSourceDirectional( TLinIfcLightSourceDirectional aTLinIfcLightSourceDirectional )
  {
    visitIfcLightSource( aTLinIfcLightSourceDirectional );
    TLinIfcDirection orientation = aTLinIfcLightSourceDirectional.getOrientation();
    if ( orientation != null )
    {
      orientation.accept( this );
    }
  }

  /**
   * The distribution data source is visited through its select type, so its accept decides which
   * visit method runs.
   */
  public void visitIfcLightSourceGoniometric( TLinIfcLightSourceGoniometric aTLinIfcLightSourceGoniometric )
  {
    visitIfcLightSource( aTLinIfcLightSourceGoniometric );
    TLinIfcAxis2Placement3D position = aTLinIfcLightSourceGoniometric.getPosition();
    if ( position != null )
    {
      position.accept( this );
    }
    TLinIfcColourRgb colourAppearance = aTLinIfcLightSourceGoniometric.getColourAppearance();
    if ( colourAppearance != null )
    {
      colourAppearance.accept( this );
    }
    TLinIfcThermodynamicTemperatureMeasure colourTemperature = aTLinIfcLightSourceGoniometric.getColourTemperature();
    if ( colourTemperature != null )
    {
      colourTemperature.accept( this );
    }
    TLinIfcLuminousFluxMeasure luminousFlux = aTLinIfcLightSourceGoniometric.getLuminousFlux();
    if ( luminousFlux != null )
    {
      luminousFlux.accept( this );
    }
    ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource = aTLinIfcLightSourceGoniometric.getLightDistributionDataSource();
    if ( lightDistributionDataSource != null )
    {
      lightDistributionDataSource.accept( this );
    }
  }

  public void visitIfcLightSourcePositional( TLinIfcLightSourcePositional aTLinIfcLightSourcePositional )
  {
    visitIfcLightSource( aTLinIfcLightSourcePositional );
    TLinIfcCartesianPoint position = aTLinIfcLightSourcePositional.getPosition();
    if ( position != null )
    {
      position.accept( this );
    }
    TLinIfcPositiveLengthMeasure radius = aTLinIfcLightSourcePositional.getRadius();
    if ( radius != null )
    {
      radius.accept( this );
    }
    TLinIfcReal constantAttenuation = aTLinIfcLightSourcePositional.getConstantAttenuation();
    if ( constantAttenuation != null )
    {
      constantAttenuation.accept( this );
    }
    TLinIfcReal distanceAttenuation = aTLinIfcLightSourcePositional.getDistanceAttenuation();
    if ( distanceAttenuation != null )
    {
      distanceAttenuation.accept( this );
    }
    TLinIfcReal quadricAttenuation = aTLinIfcLightSourcePositional.getQuadricAttenuation();
    if ( quadricAttenuation != null )
    {
      quadricAttenuation.accept( this );
    }
  }

  /**
   * A spot light is visited first as a positional light, so position, radius and the three
   * attenuation values come before orientation and the angles declared here.
   */
  public void visitIfcLightSourceSpot( TLinIfcLightSourceSpot aTLinIfcLightSourceSpot )
  {
    visitIfcLightSourcePositional( aTLinIfcLightSourceSpot );
    TLinIfcDirection orientation = aTLinIfcLightSourceSpot.getOrientation();
    if ( orientation != null )
    {
      orientation.accept( this );
    }
    TLinIfcReal concentrationExponent = aTLinIfcLightSourceSpot.getConcentrationExponent();
    if ( concentrationExponent != null )
    {
      concentrationExponent.accept( this );
    }
    TLinIfcPositivePlaneAngleMeasure spreadAngle = aTLinIfcLightSourceSpot.getSpreadAngle();
    if ( spreadAngle != null )
    {
      spreadAngle.accept( this );
    }
    TLinIfcPositivePlaneAngleMeasure beamWidthAngle = aTLinIfcLightSourceSpot.getBeamWidthAngle();
    if ( beamWidthAngle != null )
    {
      beamWidthAngle.accept( this );
    }
  }

  /**
   * The point is visited before the direction vector.
   */
  public void visitIfcLine( TLinIfcLine aTLinIfcLine )
  {
    visitIfcCurve( aTLinIfcLine );
    TLinIfcCartesianPoint pnt = aTLinIfcLine.getPnt();
    if ( pnt != null )
    {
      pnt.accept( this );
    }
    TLinIfcVector dir = aTLinIfcLine.getDir();
    if ( dir != null )
    {
      dir.accept( this );
    }
  }

  public void visitIfcLinearDimension( TLinIfcLinearDimension aTLinIfcLinearDimension )
  {
    visitIfcDimensionCurveDirectedCallout( aTLinIfcLinearDimension );
  }

  public void visitIfcLinearForceMeasure( TLinIfcLinearForceMeasure aTLinIfcLinearForceMeasure )
  {
  }

  public void visitIfcLinearMomentMeasure( TLinIfcLinearMomentMeasure aTLinIfcLinearMomentMeasure )
  {
  }

  public void visitIfcLinearStiffnessMeasure( TLinIfcLinearStiffnessMeasure aTLinIfcLinearStiffnessMeasure )
  {
  }

  public void visitIfcLinearVelocityMeasure( TLinIfcLinearVelocityMeasure aTLinIfcLinearVelocityMeasure )
  {
  }

  public void visitIfcLoadGroupTypeEnum( ELinIfcLoadGroupTypeEnum aELinIfcLoadGroupTypeEnum )
  {
  }

  /**
   * The placement this one is relative to is visited through accept, so a chain of local
   * placements is followed all the way up before the relative placement of this one is visited.
   */
  public void visitIfcLocalPlacement( TLinIfcLocalPlacement aTLinIfcLocalPlacement )
  {
    visitIfcObjectPlacement( aTLinIfcLocalPlacement );
    ALinIfcObjectPlacement placementRelTo = aTLinIfcLocalPlacement.getPlacementRelTo();
    // A null reference placement ends the chain here; a cyclic chain of placements would never
    // end.
    if ( placementRelTo != null )
    {
      placementRelTo.accept( this );
    }
    ILinIfcAxis2Placement relativePlacement = aTLinIfcLocalPlacement.getRelativePlacement();
    if ( relativePlacement != null )
    {
      relativePlacement.accept( this );
    }
  }

}
