/*
 * Builds one data model of significant-weather types when the class is first initialized, and
 * publishes the model, its types and their properties as public constants. The static initializer
 * first registers BufrModelDescriptor's constructor as the descriptor factory. It then declares
 * everything through one TLcdDataModelBuilder: three shape types for point, polyline and area
 * geometry, enum-backed value types, and the feature types that use them. After createDataModel,
 * each feature type that has a location, path or area is annotated with that property as its
 * geometry. Only then are the final fields assigned, and each property is looked up by the same
 * private name constant used to declare it.
 */
package com.luciad.format.bufr.style;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.bufrview.ModelDescriptorFactoryHolder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.TLcdShapeDataTypes;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * Definition of the data model for SigWx content.
 */
public final class SigwxDataModel {

  /**
   * The built model, named "com.luciad.bufr.sigwx"; every type constant below is a type declared
   * in it and is looked up from it with getDeclaredType.
   */
  public static final TLcdDataModel sigwxModel;
  /**
   * Feature type whose geometry is the jetStreamPath polyline; it also carries a list of wind
   * symbol records.
   */
  public static final TLcdDataType jetStreamType;
  /**
   * The type declared under jetStreamWindSymbolTypeName, used as the element type of the jet
   * stream's wind symbol list; its geometry is windSymbolLocation.
   */
  public static final TLcdDataType windSymbolType;
  public static final TLcdDataType clearAirTurbulenceType;
  /**
   * Value type with no properties whose instances are ClearAirTurbulenceDegree constants.
   */
  public static final TLcdDataType clearAirTurbulenceDegreeType;
  /**
   * Cloud feature type, whose geometry is cloudArea; not to be confused with cloudTypeType below.
   */
  public static final TLcdDataType cloudType;
  /**
   * Value type with no properties whose instances are CloudType enum constants; it is the type of
   * the cloudType property of cloudType.
   */
  public static final TLcdDataType cloudTypeType;
  public static final TLcdDataType cloudDistributionType;
  public static final TLcdDataType cloudAirframeIcingType;
  public static final TLcdDataType cloudTurbulenceDegreeType;
  public static final TLcdDataType tropopauseType;
  /**
   * Value type whose instances are TropopauseType constants, used by the tropopause's type
   * property.
   */
  public static final TLcdDataType tropopauseTypeType;
  public static final TLcdDataType stormType;
  /**
   * Value type whose instances are StormType constants, used by the storm's type property.
   */
  public static final TLcdDataType stormTypeType;
  public static final TLcdDataType volcanoType;
  public static final TLcdDataType radiationType;
  /**
   * Declared with no properties and given no geometry annotation, so it has no geometry to draw
   * from.
   */
  public static final TLcdDataType frontType;

  public static final TLcdDataProperty jetStreamPathProperty;
  /**
   * List-valued property, so a jet stream holds any number of wind symbol records, in order.
   */
  public static final TLcdDataProperty jetStreamWindSymbolsProperty;

  public static final TLcdDataProperty windSymbolHeightProperty;
  public static final TLcdDataProperty windSymbolLocationProperty;
  public static final TLcdDataProperty windSymbolSpeedProperty;
  /**
   * Integer-typed, like the other height properties of the wind symbol.
   */
  public static final TLcdDataProperty windSymbolHeight80KnotsLowProperty;
  public static final TLcdDataProperty windSymbolHeight80KnotsHighProperty;

  public static final TLcdDataProperty clearAirTurbulenceAreaProperty;
  public static final TLcdDataProperty clearAirTurbulenceBaseHeightProperty;
  public static final TLcdDataProperty clearAirTurbulenceTopHeightProperty;
  public static final TLcdDataProperty clearAirTurbulenceDegreeProperty;

  public static final TLcdDataProperty cloudDistributionProperty;
  public static final TLcdDataProperty cloudBaseHeightProperty;
  public static final TLcdDataProperty cloudTopHeightProperty;
  public static final TLcdDataProperty cloudTypeProperty;
  public static final TLcdDataProperty cloudAirframeIcingDegreeProperty;
  public static final TLcdDataProperty cloudAirframeIcingBaseHeightProperty;
  public static final TLcdDataProperty cloudAirframeIcingTopHeightProperty;
  public static final TLcdDataProperty cloudTurbulenceDegreeProperty;
  public static final TLcdDataProperty cloudTurbulenceBaseHeightProperty;
  public static final TLcdDataProperty cloudTurbulenceTopHeightProperty;
  public static final TLcdDataProperty cloudAreaProperty;

  /**
   * Holds the tropopause's type property, whose values are TropopauseType constants.
   */
  public static final TLcdDataProperty tropopauseTypePropertyProperty;
  public static final TLcdDataProperty tropopauseLocationProperty;
  public static final TLcdDataProperty tropopauseHeightProperty;

  /**
   * String-typed storm name.
   */
  public static final TLcdDataProperty stormNamePropertyProperty;
  public static final TLcdDataProperty stormTypePropertyProperty;
  public static final TLcdDataProperty stormLocationProperty;

  public static final TLcdDataProperty volcanoNamePropertyProperty;
  public static final TLcdDataProperty volcanoLocationProperty;
  public static final TLcdDataProperty volcanoEruptionTimeProperty;

  public static final TLcdDataProperty radiationSiteNamePropertyProperty;
  public static final TLcdDataProperty radiationLocationProperty;
  public static final TLcdDataProperty radiationIncidentTimeProperty;

  /**
   * Type names act as keys: each is passed once to typeBuilder and again to getDeclaredType, so
   * both uses must stay identical or the lookup no longer finds the declared type.
   */
  private static final String locationTypeName = "SIGWXLocationType";
  private static final String pathTypeName = "SIGWXPathType";
  private static final String areaTypeName = "SIGWXAreaType";
  private static final String jetStreamTypeName = "SIGWXJetStreamType";
  private static final String jetStreamWindSymbolTypeName = "SIGWXJetStreamWindSymbolType";
  private static final String clearAirTurbulenceTypeName = "SIGWXClearAirTurbulenceType";
  private static final String clearAirTurbulenceDegreeTypeName = "SIGWXClearAirTurbulenceDegreeType";
  private static final String cloudTypeName = "SIGWXCloudType";
  private static final String cloudDistributionTypeName = "SIGWXCloudDistributionType";
  private static final String cloudTypeTypeName = "SIGWXCloudTypeType";
  private static final String cloudAirframeIcingTypeName = "SIGWXCloudAirframeIcingType";
  private static final String cloudTurbulenceDegreeTypeName = "SIGWXCloudTurbulenceDegreeType";
  private static final String tropopauseTypeName = "SIGWXTropopauseType";
  private static final String tropopauseTypeTypeName = "SIGWXTropopauseTypeType";
  private static final String volcanoTypeName = "SIGWXVolcanoType";
  private static final String stormTypeName = "SIGWXStormType";
  private static final String stormTypeTypeName = "SIGWXStormTypeType";
  private static final String radiationTypeName = "SIGWXRadiationType";
  private static final String frontTypeName = "SIGWXFrontType";

  /**
   * Property names are passed to addProperty and then to getProperty on the built type, so a name
   * must match exactly between declaration and lookup.
   */
  private static final String jetStreamPathPropertyName = "jetStreamPath";
  private static final String jetStreamWindSymbolsPropertyName = "jetStreamWindSymbols";

  private static final String windSymbolHeightPropertyName = "windSymbolHeight";
  private static final String windSymbolLocationPropertyName = "windSymbolLocation";
  private static final String windSymbolSpeedPropertyName = "windSymbolSpeed";
  private static final String windSymbolHeight80KnotsLowPropertyName = "windSymbolHeight80KnotsLow";
  private static final String windSymbolHeight80KnotsHighPropertyName = "windSymbolHeight80KnotsHigh";

  private static final String clearAirTurbulenceAreaPropertyName = "clearAirTurbulenceArea";
  private static final String clearAirTurbulenceBaseHeightPropertyName = "clearAirTurbulenceBaseHeight";
  private static final String clearAirTurbulenceTopHeightPropertyName = "clearAirTurbulenceTopHeight";
  private static final String clearAirTurbulenceDegreePropertyName = "clearAirTurbulenceDegree";

  private static final String cloudDistributionPropertyName = "cloudDistribution";
  private static final String cloudBaseHeightPropertyName = "cloudBaseHeight";
  private static final String cloudTopHeightPropertyName = "cloudTopHeight";
  private static final String cloudTypePropertyName = "cloudType";
  private static final String cloudAirframeIcingDegreePropertyName = "cloudAirframeIcingDegree";
  private static final String cloudAirframeIcingBaseHeightPropertyName = "cloudAirframeIcingBaseHeight";
  private static final String cloudAirframeIcingTopHeightPropertyName = "cloudAirframeIcingTopHeight";
  private static final String cloudTurbulenceDegreePropertyName = "cloudTurbulenceDegree";
  private static final String cloudTurbulenceBaseHeightPropertyName = "cloudTurbulenceBaseHeight";
  private static final String cloudTurbulenceTopHeightPropertyName = "cloudTurbulenceTopHeight";
  private static final String cloudAreaPropertyName = "cloudArea";

  private static final String tropopauseTypePropertyName = "tropopauseType";
  private static final String tropopauseLocationPropertyName = "tropopauseLocation";
  private static final String tropopauseHeightPropertyName = "tropopauseHeight";

  private static final String volcanoNamePropertyName = "volcanoName";
  private static final String volcanoLocationPropertyName = "volcanoLocation";
  private static final String volcanoEruptionTimePropertyName = "volcanoEruptionTime";

  private static final String stormNamePropertyName = "stormName";
  private static final String stormTypePropertyName = "stormType";
  private static final String stormLocationPropertyName = "stormLocation";

  private static final String radiationSiteNamePropertyName = "radiationSiteName";
  private static final String radiationLocationPropertyName = "radiationLocation";
  private static final String radiationIncidentTimePropertyName = "radiationIncidentTime";

  /**
   * Define the sigwx data model
   */
  static {
    // registers how BUFR model descriptors are created
    ModelDescriptorFactoryHolder.setFactory(BufrModelDescriptor::new);
    // Every type below is created from this one builder, so all of them end up in the same model.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("com.luciad.bufr.sigwx");

    // Point-valued shape type, shared as the location of wind symbols, tropopauses, storms,
    // volcanoes and radiation sites.
    TLcdDataTypeBuilder locationTypeBuilder = builder.typeBuilder(locationTypeName).superType(TLcdShapeDataTypes.SHAPE_TYPE).instanceClass(ILcdPoint.class);
    // Polyline-valued shape type, used only for the jet stream path.
    TLcdDataTypeBuilder pathTypeBuilder = builder.typeBuilder(pathTypeName).superType(TLcdShapeDataTypes.SHAPE_TYPE).instanceClass(ILcdPolyline.class);
    // Unlike location and path, no instance class is set here; the area shape is used by clear-air
    // turbulence and cloud features.
    TLcdDataTypeBuilder areaTypeBuilder = builder.typeBuilder(areaTypeName).superType(TLcdShapeDataTypes.SHAPE_TYPE);

    // Wind symbol record: integer height, point location, double speed and two integer heights
    // named for 80 knots.
    TLcdDataTypeBuilder windSymbolTypeBuilder = builder.typeBuilder(jetStreamWindSymbolTypeName);
    windSymbolTypeBuilder.addProperty(windSymbolHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    windSymbolTypeBuilder.addProperty(windSymbolLocationPropertyName, locationTypeBuilder);
    windSymbolTypeBuilder.addProperty(windSymbolSpeedPropertyName, TLcdCoreDataTypes.DOUBLE_TYPE);
    windSymbolTypeBuilder.addProperty(windSymbolHeight80KnotsLowPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    windSymbolTypeBuilder.addProperty(windSymbolHeight80KnotsHighPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);

    TLcdDataTypeBuilder jetStreamTypeBuilder = builder.typeBuilder(jetStreamTypeName);
    // Properties may refer to another type's builder before that type is built, so the model's
    // types link to each other through builders rather than finished types.
    jetStreamTypeBuilder.addProperty(jetStreamPathPropertyName, pathTypeBuilder);
    // Setting the collection type to LIST makes the value a list of wind symbol records rather
    // than a single record.
    jetStreamTypeBuilder.addProperty(jetStreamWindSymbolsPropertyName, windSymbolTypeBuilder)
                        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Value types backed by enums get only an instance class and no properties, so a property of
    // this type holds one enum constant.
    TLcdDataTypeBuilder clearAirTurbulenceDegreeTypeBuilder = builder.typeBuilder(clearAirTurbulenceDegreeTypeName).instanceClass(ClearAirTurbulenceDegree.class);

    // Clear-air turbulence: area geometry, integer base and top heights, and a degree.
    TLcdDataTypeBuilder clearAirTurbulenceTypeBuilder = builder.typeBuilder(clearAirTurbulenceTypeName);
    clearAirTurbulenceTypeBuilder.addProperty(clearAirTurbulenceAreaPropertyName, areaTypeBuilder);
    clearAirTurbulenceTypeBuilder.addProperty(clearAirTurbulenceBaseHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    clearAirTurbulenceTypeBuilder.addProperty(clearAirTurbulenceTopHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    clearAirTurbulenceTypeBuilder.addProperty(clearAirTurbulenceDegreePropertyName, clearAirTurbulenceDegreeTypeBuilder);

    // The four enum-backed value types used by the cloud feature's distribution, type, icing and
    // turbulence properties.
    TLcdDataTypeBuilder cloudDistributionTypeBuilder = builder.typeBuilder(cloudDistributionTypeName).instanceClass(CloudDistribution.class);
    TLcdDataTypeBuilder cloudTypeTypeBuilder = builder.typeBuilder(cloudTypeTypeName).instanceClass(CloudType.class);
    TLcdDataTypeBuilder cloudAirframeIcingTypeBuilder = builder.typeBuilder(cloudAirframeIcingTypeName).instanceClass(AirframeIcingDegree.class);
    TLcdDataTypeBuilder cloudTurbulenceDegreeTypeBuilder = builder.typeBuilder(cloudTurbulenceDegreeTypeName).instanceClass(CloudTurbulenceDegree.class);

    // Cloud feature with eleven properties: base and top heights, distribution, cloud type, icing
    // degree with its own base and top heights, turbulence degree with its own base and top
    // heights, and the area geometry.
    TLcdDataTypeBuilder cloudTypeBuilder = builder.typeBuilder(cloudTypeName);
    cloudTypeBuilder.addProperty(cloudBaseHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    cloudTypeBuilder.addProperty(cloudTopHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    cloudTypeBuilder.addProperty(cloudDistributionPropertyName, cloudDistributionTypeBuilder);
    cloudTypeBuilder.addProperty(cloudTypePropertyName, cloudTypeTypeBuilder);
    cloudTypeBuilder.addProperty(cloudAirframeIcingDegreePropertyName, cloudAirframeIcingTypeBuilder);
    cloudTypeBuilder.addProperty(cloudAirframeIcingBaseHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    cloudTypeBuilder.addProperty(cloudAirframeIcingTopHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    cloudTypeBuilder.addProperty(cloudTurbulenceDegreePropertyName, cloudTurbulenceDegreeTypeBuilder);
    cloudTypeBuilder.addProperty(cloudTurbulenceBaseHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    cloudTypeBuilder.addProperty(cloudTurbulenceTopHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    cloudTypeBuilder.addProperty(cloudAreaPropertyName, areaTypeBuilder);

    // The enum value type is declared before the tropopause type that refers to it; the tropopause
    // has a type, a point location and an integer height.
    TLcdDataTypeBuilder tropopauseTypeTypeBuilder = builder.typeBuilder(tropopauseTypeTypeName).instanceClass(TropopauseType.class);
    TLcdDataTypeBuilder tropopauseTypeBuilder = builder.typeBuilder(tropopauseTypeName);
    tropopauseTypeBuilder.addProperty(tropopauseTypePropertyName, tropopauseTypeTypeBuilder);
    tropopauseTypeBuilder.addProperty(tropopauseLocationPropertyName, locationTypeBuilder);
    tropopauseTypeBuilder.addProperty(tropopauseHeightPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);

    // Storm: string name, StormType value and point location.
    TLcdDataTypeBuilder stormTypeTypeBuilder = builder.typeBuilder(stormTypeTypeName).instanceClass(StormType.class);
    TLcdDataTypeBuilder stormTypeBuilder = builder.typeBuilder(stormTypeName);
    stormTypeBuilder.addProperty(stormNamePropertyName, TLcdCoreDataTypes.STRING_TYPE);
    stormTypeBuilder.addProperty(stormTypePropertyName, stormTypeTypeBuilder);
    stormTypeBuilder.addProperty(stormLocationPropertyName, locationTypeBuilder);

    // Volcano: string name, point location and an INSTANT eruption time.
    TLcdDataTypeBuilder volcanoTypeBuilder = builder.typeBuilder(volcanoTypeName);
    volcanoTypeBuilder.addProperty(volcanoNamePropertyName, TLcdCoreDataTypes.STRING_TYPE);
    volcanoTypeBuilder.addProperty(volcanoLocationPropertyName, locationTypeBuilder);
    volcanoTypeBuilder.addProperty(volcanoEruptionTimePropertyName, TLcdCoreDataTypes.INSTANT_TYPE);

    // Radiation site: string name, point location and an INSTANT incident time, in the same layout
    // as the volcano.
    TLcdDataTypeBuilder radiationTypeBuilder = builder.typeBuilder(radiationTypeName);
    radiationTypeBuilder.addProperty(radiationSiteNamePropertyName, TLcdCoreDataTypes.STRING_TYPE);
    radiationTypeBuilder.addProperty(radiationLocationPropertyName, locationTypeBuilder);
    radiationTypeBuilder.addProperty(radiationIncidentTimePropertyName, TLcdCoreDataTypes.INSTANT_TYPE);

    // The returned builder is not kept; the call only declares the type so the getDeclaredType
    // lookup below can find it.
    builder.typeBuilder(frontTypeName);

    // Geometry annotations are added to the built types, not to the builders, so they can be
    // attached only after this call.
    TLcdDataModel tempModel = builder.createDataModel();
    TLcdDataType tempJetStreamType = tempModel.getDeclaredType(jetStreamTypeName);
    TLcdDataType tempJetStreamWindSymbolType = tempModel.getDeclaredType(jetStreamWindSymbolTypeName);
    // TLcdHasGeometryAnnotation names which property holds the object's shape; here that is the
    // path for a jet stream and the location for each wind symbol.
    tempJetStreamType.addAnnotation(new TLcdHasGeometryAnnotation(tempJetStreamType.getProperty(jetStreamPathPropertyName)));
    tempJetStreamWindSymbolType.addAnnotation(new TLcdHasGeometryAnnotation(tempJetStreamWindSymbolType.getProperty(windSymbolLocationPropertyName)));

    TLcdDataType tempClearAirTurbulenceType = tempModel.getDeclaredType(clearAirTurbulenceTypeName);
    // Fetched only for the public constant; a value type has no geometry, so it gets no
    // annotation.
    TLcdDataType tempClearAirTurbulenceDegreeType = tempModel.getDeclaredType(clearAirTurbulenceDegreeTypeName);
    // The area property is the geometry of clear-air turbulence, so the base and top heights and
    // the degree are plain attributes.
    tempClearAirTurbulenceType.addAnnotation(new TLcdHasGeometryAnnotation(tempClearAirTurbulenceType.getProperty(clearAirTurbulenceAreaPropertyName)));

    TLcdDataType tempCloudType = tempModel.getDeclaredType(cloudTypeName);
    TLcdDataType tempCloudTypeType = tempModel.getDeclaredType(cloudTypeTypeName);
    TLcdDataType tempCloudDistributionType = tempModel.getDeclaredType(cloudDistributionTypeName);
    TLcdDataType tempCloudAirframeIcingType = tempModel.getDeclaredType(cloudAirframeIcingTypeName);
    TLcdDataType tempCloudTurbulenceDegreeType = tempModel.getDeclaredType(cloudTurbulenceDegreeTypeName);
    // Of the five cloud-related types, only the cloud feature itself is annotated, with its area;
    // the four enum value types have no geometry.
    tempCloudType.addAnnotation(new TLcdHasGeometryAnnotation(tempCloudType.getProperty(cloudAreaPropertyName)));

    TLcdDataType tempTropopauseType = tempModel.getDeclaredType(tropopauseTypeName);
    TLcdDataType tempTropopauseTypeType = tempModel.getDeclaredType(tropopauseTypeTypeName);
    // The tropopause, storm, volcano and radiation types each take their point location as
    // geometry.
    tempTropopauseType.addAnnotation(new TLcdHasGeometryAnnotation(tempTropopauseType.getProperty(tropopauseLocationPropertyName)));

    TLcdDataType tempStormType = tempModel.getDeclaredType(stormTypeName);
    TLcdDataType tempStormTypeType = tempModel.getDeclaredType(stormTypeTypeName);
    tempStormType.addAnnotation(new TLcdHasGeometryAnnotation(tempStormType.getProperty(stormLocationPropertyName)));

    TLcdDataType tempVolcanoType = tempModel.getDeclaredType(volcanoTypeName);
    tempVolcanoType.addAnnotation(new TLcdHasGeometryAnnotation(tempVolcanoType.getProperty(volcanoLocationPropertyName)));

    TLcdDataType tempRadiationType = tempModel.getDeclaredType(radiationTypeName);
    tempRadiationType.addAnnotation(new TLcdHasGeometryAnnotation(tempRadiationType.getProperty(radiationLocationPropertyName)));

    // The front type gets no annotation, because it has no property that could serve as geometry.
    TLcdDataType tempFrontType = tempModel.getDeclaredType(frontTypeName);

    // The blank static finals are each assigned exactly once, here, after all annotations are in
    // place, so no caller can see a type that still lacks its geometry annotation.
    sigwxModel = tempModel;
    jetStreamType = tempJetStreamType;
    windSymbolType = tempJetStreamWindSymbolType;
    clearAirTurbulenceType = tempClearAirTurbulenceType;
    clearAirTurbulenceDegreeType = tempClearAirTurbulenceDegreeType;
    cloudType = tempCloudType;
    cloudTypeType = tempCloudTypeType;
    cloudDistributionType = tempCloudDistributionType;
    cloudAirframeIcingType = tempCloudAirframeIcingType;
    cloudTurbulenceDegreeType = tempCloudTurbulenceDegreeType;
    tropopauseType = tempTropopauseType;
    tropopauseTypeType = tempTropopauseTypeType;
    stormType = tempStormType;
    stormTypeType = tempStormTypeType;
    volcanoType = tempVolcanoType;
    radiationType = tempRadiationType;
    frontType = tempFrontType;

    // The property constants must be filled after the type constants above, because most lookups
    // below read those finals, for example jetStreamType, rather than the temporaries; the types
    // are the same objects either way.
    jetStreamPathProperty = tempJetStreamType.getProperty(jetStreamPathPropertyName);
    jetStreamWindSymbolsProperty = jetStreamType.getProperty(jetStreamWindSymbolsPropertyName);

    // The wind symbol properties come from windSymbolType, which is the type declared under
    // jetStreamWindSymbolTypeName.
    windSymbolHeightProperty = windSymbolType.getProperty(windSymbolHeightPropertyName);
    windSymbolLocationProperty = windSymbolType.getProperty(windSymbolLocationPropertyName);
    windSymbolSpeedProperty = windSymbolType.getProperty(windSymbolSpeedPropertyName);
    windSymbolHeight80KnotsLowProperty = windSymbolType.getProperty(windSymbolHeight80KnotsLowPropertyName);
    windSymbolHeight80KnotsHighProperty = windSymbolType.getProperty(windSymbolHeight80KnotsHighPropertyName);

    // The four clear-air turbulence property constants are read from the built clear-air
    // turbulence type.
    clearAirTurbulenceAreaProperty =  clearAirTurbulenceType.getProperty(clearAirTurbulenceAreaPropertyName);
    clearAirTurbulenceBaseHeightProperty =  clearAirTurbulenceType.getProperty(clearAirTurbulenceBaseHeightPropertyName);
    clearAirTurbulenceTopHeightProperty =  clearAirTurbulenceType.getProperty(clearAirTurbulenceTopHeightPropertyName);
    clearAirTurbulenceDegreeProperty =  clearAirTurbulenceType.getProperty(clearAirTurbulenceDegreePropertyName);

    // The eleven cloud property constants come from the cloud feature type, not from any of its
    // enum value types.
    cloudDistributionProperty = cloudType.getProperty(cloudDistributionPropertyName);
    cloudBaseHeightProperty = cloudType.getProperty(cloudBaseHeightPropertyName);
    cloudTopHeightProperty = cloudType.getProperty(cloudTopHeightPropertyName);
    cloudTypeProperty = cloudType.getProperty(cloudTypePropertyName);
    cloudAirframeIcingDegreeProperty = cloudType.getProperty(cloudAirframeIcingDegreePropertyName);
    cloudAirframeIcingBaseHeightProperty = cloudType.getProperty(cloudAirframeIcingBaseHeightPropertyName);
    cloudAirframeIcingTopHeightProperty = cloudType.getProperty(cloudAirframeIcingTopHeightPropertyName);
    cloudTurbulenceDegreeProperty = cloudType.getProperty(cloudTurbulenceDegreePropertyName);
    cloudTurbulenceBaseHeightProperty = cloudType.getProperty(cloudTurbulenceBaseHeightPropertyName);
    cloudTurbulenceTopHeightProperty = cloudType.getProperty(cloudTurbulenceTopHeightPropertyName);
    cloudAreaProperty = cloudType.getProperty(cloudAreaPropertyName);

    // Each of the remaining groups reads its properties from its own feature type, using the name
    // constants it was declared with.
    tropopauseTypePropertyProperty = tropopauseType.getProperty(tropopauseTypePropertyName);
    tropopauseLocationProperty = tropopauseType.getProperty(tropopauseLocationPropertyName);
    tropopauseHeightProperty = tropopauseType.getProperty(tropopauseHeightPropertyName);

    stormNamePropertyProperty = stormType.getProperty(stormNamePropertyName);
    stormTypePropertyProperty = stormType.getProperty(stormTypePropertyName);
    stormLocationProperty = stormType.getProperty(stormLocationPropertyName);

    volcanoNamePropertyProperty = volcanoType.getProperty(volcanoNamePropertyName);
    volcanoLocationProperty = volcanoType.getProperty(volcanoLocationPropertyName);
    volcanoEruptionTimeProperty = volcanoType.getProperty(volcanoEruptionTimePropertyName);

    // These are the last final fields to be assigned; after this the initializer has set every
    // public constant.
    radiationSiteNamePropertyProperty = radiationType.getProperty(radiationSiteNamePropertyName);
    radiationLocationProperty = radiationType.getProperty(radiationLocationPropertyName);
    radiationIncidentTimeProperty = radiationType.getProperty(radiationIncidentTimePropertyName);
  }
}
