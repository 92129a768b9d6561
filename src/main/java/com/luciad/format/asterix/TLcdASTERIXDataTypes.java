/*
 * Builds, once at class load, a registry of ASTERIX data types. It has three parts: a small base
 * model with a measure type, an abstract type and a mapped-integer type; the track or record type
 * of each category, read from that category's data model; and trajectory and weather picture types
 * derived from those track types. The static initializer fills two maps keyed by user application
 * profile, one to category data models and one to trajectory types. The public getters read these
 * maps, and the package-private register methods add to them or replace entries. Modifiability
 * exceptions and source-property annotations are attached to the track types at the end of the
 * initializer.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.asterix.SourcePropertyAnnotation;
import com.luciad.internal.format.asterix.TrackPropertyChainAnnotation;
import com.luciad.internal.format.asterix.datamodel.AsterixDataTypeAnnotation;
import com.luciad.internal.format.asterix.datamodel.DataModelChecker;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Provides access to the data types of the ASTERIX model.</p>
 */
public class TLcdASTERIXDataTypes {

  /**
   * Base model holding only the three shared types declared in the static initializer;
   * getDataModel() with no argument returns it, not any category model.
   */
  private static final TLcdDataModel asterixDataModel;
  public static final TLcdDataType ISO_19103_MEASURE_TYPE;
  public static final TLcdDataType MAPPED_INTEGER_TYPE;
  public static final TLcdDataType ABSTRACT_ASTERIX_DATA_TYPE;

  private static final String asterixNamespace = "http://www.luciad.com/datamodel/ASTERIX";
  private static final String ISO_19103_MEASURE_TYPE_NAME = "ISO19103MeasureType";
  private static final String ABSTRACT_ASTERIX_TYPE_NAME = "AbstractAsterixType";
  private static final String MAPPED_INTEGER_TYPE_NAME = "AsterixMappedIntegerType";

  /**
   * Profile-to-model registry read by getDataModel(profile) and getTrackModelElementDataType. It
   * is a HashMap, so lookups depend on the profile's equals and hashCode, and a second put for an
   * equal profile replaces the first.
   */
  private static final Map<ALcdASTERIXUserApplicationProfile, TLcdDataModel> dataModelByProfile = new HashMap<ALcdASTERIXUserApplicationProfile, TLcdDataModel>();
  /**
   * Profile-to-trajectory-type registry. The static initializer adds eleven entries and none for
   * categories 8, 34 and 240, so getTrajectoryDataType returns null for those profiles unless
   * registerTrajectoryDataType adds them.
   */
  private static final Map<ALcdASTERIXUserApplicationProfile, TLcdDataType> trajectoryTypeByProfile = new HashMap<ALcdASTERIXUserApplicationProfile, TLcdDataType>();

  /**
   * A data type for {@link TLcdASTERIXTrajectory} instances. The trajectory types of the separate categories
   * extend this type.
   */
  public static final TLcdDataType TrajectoryType;

  /**
   * Each CategoryXTrajectoryType field is built by createCategoryTrajectoryType over the matching
   * CategoryXTrackType field, with TrajectoryType as its supertype.
   */
  public static final TLcdDataType Category1TrackTrajectoryType;

  public static final TLcdDataType Category1PlotTrajectoryType;

  public static final TLcdDataType Category11TrajectoryType;

  public static final TLcdDataType Category21TrajectoryType;

  public static final TLcdDataType Category21Version0Dot23TrajectoryType;

  public static final TLcdDataType Category30TrajectoryType;

  public static final TLcdDataType Category30Version2Dot5TerTrajectoryType;

  public static final TLcdDataType Category48TrajectoryType;

  public static final TLcdDataType Category62TrajectoryType;

  public static final TLcdDataType Category244TrajectoryType;
  public static final TLcdDataType Category10TrajectoryType;

  /**
   * Track types are not built here: each one is read from the AsterixDataTypeAnnotation of a
   * category data model, except Category8WeatherPictureType, which is built in this class.
   */
  public static final TLcdDataType Category10TrackType;
  public static final TLcdDataType Category11TrackType;
  public static final TLcdDataType Category1PlotType;
  public static final TLcdDataType Category1TrackType;
  public static final TLcdDataType Category21TrackType;
  /**
   * Not the category 8 record type itself but a derived picture type whose properties hold lists
   * of those records; see createCategoryWeatherPictureType.
   */
  public static final TLcdDataType Category8WeatherPictureType;
  public static final TLcdDataType Category21Version0Dot23TrackType;
  public static final TLcdDataType Category30Version2Dot5TerTrackType;
  public static final TLcdDataType Category30TrackType;
  public static final TLcdDataType Category34RadarServiceMessageType;
  public static final TLcdDataType Category244TrackType;
  public static final TLcdDataType Category48TrackType;
  public static final TLcdDataType Category62TrackType;
  public static final TLcdDataType Category240RadarVideoType;

  static {
    // The core data model is added as a dependency of this base model before any type is declared
    // on the builder.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(asterixNamespace);
    builder.addDependency(TLcdCoreDataTypes.getDataModel());

    //declare the shared base types
    builder.typeBuilder(ISO_19103_MEASURE_TYPE_NAME).instanceClass(TLcdISO19103Measure.class).primitive(true);
    builder.typeBuilder(ABSTRACT_ASTERIX_TYPE_NAME).abstractType(true);
    // The mapped-integer type is flagged both primitive and abstract.
    builder.typeBuilder(MAPPED_INTEGER_TYPE_NAME).instanceClass(TLcdASTERIXMappedInteger.class).primitive(true).abstractType(true);

    // The type builders do not hand back finished types, so each public constant is fetched by its
    // declared name from the created model, using the same name constants.
    asterixDataModel = builder.createDataModel();

    ISO_19103_MEASURE_TYPE = asterixDataModel.getDeclaredType(ISO_19103_MEASURE_TYPE_NAME);
    ABSTRACT_ASTERIX_DATA_TYPE = asterixDataModel.getDeclaredType(ABSTRACT_ASTERIX_TYPE_NAME);
    MAPPED_INTEGER_TYPE = asterixDataModel.getDeclaredType(MAPPED_INTEGER_TYPE_NAME);

    // Each category object is created only to obtain its user application profile, which serves as
    // a map key below.
    ALcdASTERIXUserApplicationProfile cat48UAP = new TLcdASTERIXCategory48().getUAP();
    ALcdASTERIXUserApplicationProfile cat62UAP = new TLcdASTERIXCategory62().getUAP();
    ALcdASTERIXUserApplicationProfile cat30UAP = new TLcdASTERIXCategory30().getUAP();
    ALcdASTERIXUserApplicationProfile cat21UAP = new TLcdASTERIXCategory21().getUAP();
    ALcdASTERIXUserApplicationProfile cat21version0dot23UAP = new TLcdASTERIXCategory21Version0Dot23().getUAP();
    ALcdASTERIXUserApplicationProfile cat11UAP = new TLcdASTERIXCategory11().getUAP();
    ALcdASTERIXUserApplicationProfile cat30Version2Dot5TerUAP = new TLcdASTERIXCategory30Version2Dot5Ter().getUAP();
    // Category 1 supplies two distinct profiles, plot and track, from two separate instances, and
    // each gets its own model and trajectory type.
    ALcdASTERIXUserApplicationProfile cat1PlotUAP = new TLcdASTERIXCategory1().getPlotUAP();
    ALcdASTERIXUserApplicationProfile cat1TrackUAP = new TLcdASTERIXCategory1().getTrackUAP();
    ALcdASTERIXUserApplicationProfile cat244UAP = new TLcdASTERIXCategory244().getUAP();
    ALcdASTERIXUserApplicationProfile cat240UAP = new TLcdASTERIXCategory240().getUAP();
    ALcdASTERIXUserApplicationProfile cat8UAP = new TLcdASTERIXCategory8().getUAP();
    ALcdASTERIXUserApplicationProfile cat10UAP = new TLcdASTERIXCategory10().getUAP();
    ALcdASTERIXUserApplicationProfile cat34UAP = new TLcdASTERIXCategory34().getUAP();

    // Some category models are held by classes whose names do not name the category: category 62
    // by AsterixDataTypes, category 240 by RadarVideoDataTypes, category 30 version 2.5 ter by
    // Category30DataTypes, and category 21 version 0.23 by Category21DataModel2.
    Category48TrackType = AsterixCategory48DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category62TrackType = AsterixDataTypes.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category30TrackType = Category30DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category10TrackType = Category10DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category11TrackType = Category11DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category21TrackType = Category21DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category30Version2Dot5TerTrackType = Category30DataTypes.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category21Version0Dot23TrackType = Category21DataModel2.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();

    Category1PlotType = Category1PlotsModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category1TrackType = Category1TrackDataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category244TrackType = Category244DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category240RadarVideoType = RadarVideoDataTypes.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    Category34RadarServiceMessageType = Category34DataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType();

    // These are the same models the track types above were read from, so
    // getTrackModelElementDataType(profile) returns the matching CategoryXTrackType field for each
    // of these profiles.
    dataModelByProfile.put(cat48UAP, AsterixCategory48DataModel.getDataModel());
    dataModelByProfile.put(cat62UAP, AsterixDataTypes.getDataModel());
    dataModelByProfile.put(cat30UAP, Category30DataModel.getDataModel());
    dataModelByProfile.put(cat21UAP, Category21DataModel.getDataModel());
    dataModelByProfile.put(cat21version0dot23UAP, Category21DataModel2.getDataModel());
    dataModelByProfile.put(cat11UAP, Category11DataModel.getDataModel());
    dataModelByProfile.put(cat30Version2Dot5TerUAP, Category30DataTypes.getDataModel());
    dataModelByProfile.put(cat1PlotUAP, Category1PlotsModel.getDataModel());
    dataModelByProfile.put(cat1TrackUAP, Category1TrackDataModel.getDataModel());
    dataModelByProfile.put(cat244UAP, Category244DataModel.getDataModel());
    dataModelByProfile.put(cat240UAP, RadarVideoDataTypes.getDataModel());
    // For category 8 the registered model is AsterixDataModel. Its annotated type is the record
    // type passed in at the weather picture call below, so getTrackModelElementDataType(cat8UAP)
    // returns the record type, not Category8WeatherPictureType.
    dataModelByProfile.put(cat8UAP, AsterixDataModel.getDataModel());
    dataModelByProfile.put(cat10UAP, Category10DataModel.getDataModel());
    dataModelByProfile.put(cat34UAP, Category34DataModel.getDataModel());

    // This must stay before the createCategoryTrajectoryType calls, because each of them reads the
    // static field TrajectoryType as its supertype. Before this assignment that field still holds
    // its default null.
    TrajectoryType = createTrajectoryType();
    // An empty array gives a category trajectory type with no properties of its own, only the ID
    // inherited from TrajectoryType.
    Category1TrackTrajectoryType = createCategoryTrajectoryType(
        Category1TrackType,
        "1Tracks",
        new String[0]
    );
    Category1PlotTrajectoryType = createCategoryTrajectoryType(
        Category1PlotType,
        "1Plots",
        new String[0]
    );
    Category10TrajectoryType = createCategoryTrajectoryType(
        Category10TrackType,
        "10",
        new String[]{"TargetIdentification"}
    );
    // A dotted entry is resolved into a property chain. For example,
    // "FlightPlanRelatedData.Callsign" becomes a trajectory property named "Callsign" that is
    // backed by the Callsign property of the FlightPlanRelatedData type. Each entry must match the
    // track type's own property names exactly.
    Category11TrajectoryType = createCategoryTrajectoryType(
        Category11TrackType,
        "11",
        new String[]{
            "TargetIdentification",
            "FlightPlanRelatedData.Callsign",
            "FlightPlanRelatedData.IFPS_FLIGHT_ID",
            "FlightPlanRelatedData.FlightCategory",
            "FlightPlanRelatedData.TypeOfAircraft",
            "FlightPlanRelatedData.WakeTurbulenceCategory",
            "FlightPlanRelatedData.DepartureAirport",
            "FlightPlanRelatedData.DestinationAirport"
        }
    );
    Category21TrajectoryType = createCategoryTrajectoryType(
        Category21TrackType,
        "21",
        new String[]{
            "EmitterCategory",
            "TargetIdentification"
        }
    );
    Category21Version0Dot23TrajectoryType = createCategoryTrajectoryType(
        Category21Version0Dot23TrackType,
        "21Version0Dot23",
        new String[]{
            "EmitterCategory",
            "TargetIdentification"
        }
    );
    Category30TrajectoryType = createCategoryTrajectoryType(
        Category30TrackType,
        "30",
        new String[]{
            "Callsign",
            "PLNNumber",
            "DepartureAirport",
            "DestinationAirport",
            "CategoryOfTurbulence",
            "TypeOfAircraft",
            "FlightCategory"
        }
    );
    Category30Version2Dot5TerTrajectoryType = createCategoryTrajectoryType(
        Category30Version2Dot5TerTrackType,
        "30Version2Dot5Ter",
        new String[]{
            "Callsign",
            "PLNNumber",
            "DepartureAirport",
            "DestinationAirport",
            "CategoryOfTurbulence",
            "TypeOfAircraft",
            "FlightCategory"
        }
    );
    Category48TrajectoryType = createCategoryTrajectoryType(
        Category48TrackType,
        "48",
        new String[]{"AircraftIdentification"}
    );
    Category62TrajectoryType = createCategoryTrajectoryType(
        Category62TrackType,
        "62",
        new String[]{
            "TargetIdentification",
            "FlightPlanRelatedData.Callsign",
            "FlightPlanRelatedData.IFPSFlightId",
            "FlightPlanRelatedData.FlightCategory",
            "FlightPlanRelatedData.TypeOfAircraft",
            "FlightPlanRelatedData.WakeTurbulenceCategory",
            "FlightPlanRelatedData.DepartureAirport",
            "FlightPlanRelatedData.DestinationAirport"
        }
    );
    Category244TrajectoryType = createCategoryTrajectoryType(
        Category244TrackType,
        "244",
        new String[]{
            "TargetIdentification",
            "AircraftType",
            "ADSBEmitterCategory"
        }
    );

    // The record type is read from the same annotation that getTrackModelElementDataType uses for
    // the category 8 profile.
    Category8WeatherPictureType = createCategoryWeatherPictureType(
        AsterixDataModel.getDataModel().getAnnotation(AsterixDataTypeAnnotation.class).getDataType(),
        "8"
    );

    // Only these eleven profiles receive trajectory types; categories 8, 34 and 240 have none.
    trajectoryTypeByProfile.put(cat1TrackUAP, Category1TrackTrajectoryType);
    trajectoryTypeByProfile.put(cat1PlotUAP, Category1PlotTrajectoryType);
    trajectoryTypeByProfile.put(cat30UAP, Category30TrajectoryType);
    trajectoryTypeByProfile.put(cat21UAP, Category21TrajectoryType);
    trajectoryTypeByProfile.put(cat21version0dot23UAP, Category21Version0Dot23TrajectoryType);
    trajectoryTypeByProfile.put(cat10UAP, Category10TrajectoryType);
    trajectoryTypeByProfile.put(cat11UAP, Category11TrajectoryType);
    trajectoryTypeByProfile.put(cat30Version2Dot5TerUAP, Category30Version2Dot5TerTrajectoryType);
    trajectoryTypeByProfile.put(cat48UAP, Category48TrajectoryType);
    trajectoryTypeByProfile.put(cat62UAP, Category62TrajectoryType);
    trajectoryTypeByProfile.put(cat244UAP, Category244TrajectoryType);

    // Both category 30 variants use ServerIdentification as their source property; the others here
    // use DataSourceIdentifier. The weather picture type has this property only because
    // createCategoryWeatherPictureType adds it. Category 244 gets no source-property annotation.
    addPropertyAnnotation(Category1PlotType, "DataSourceIdentifier");
    addPropertyAnnotation(Category1TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category8WeatherPictureType, "DataSourceIdentifier");
    addPropertyAnnotation(Category10TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category11TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category21TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category21Version0Dot23TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category30TrackType, "ServerIdentification");
    addPropertyAnnotation(Category30Version2Dot5TerTrackType, "ServerIdentification");
    addPropertyAnnotation(Category34RadarServiceMessageType, "DataSourceIdentifier");
    addPropertyAnnotation(Category48TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category62TrackType, "DataSourceIdentifier");
    addPropertyAnnotation(Category240RadarVideoType, "DataSourceIdentifier");

    // set property exceptions
    setPropertyExceptions(Category10TrackType, "TargetIdentification");
    // With no extra names, setPropertyExceptions passes an empty exception list. The top-level
    // properties marked here are the same ones the trajectory types above copy, directly or as the
    // first link of a dotted chain.
    setPropertyExceptions(Category11TrackType, "TargetIdentification");
    // For the nested FlightPlanRelatedData property, the named sub-properties are passed as the
    // exception list. Category 62 below passes the same seven names plus four more.
    setPropertyExceptions(
        Category11TrackType,
        "FlightPlanRelatedData",
        "FPPSIdentificationTag",
        "RunwayDesignation",
        "CurrentClearedFlightLevel",
        "CurrentControlPosition",
        "TimeOfDeparture",
        "AircraftStand",
        "StandStatus"
    );
    setPropertyExceptions(Category21TrackType, "EmitterCategory");
    setPropertyExceptions(Category21TrackType, "TargetIdentification");
    setPropertyExceptions(Category21Version0Dot23TrackType, "EmitterCategory");
    setPropertyExceptions(Category21Version0Dot23TrackType, "TargetIdentification");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "Callsign");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "PLNNumber");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "DepartureAirport");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "DestinationAirport");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "CategoryOfTurbulence");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "TypeOfAircraft");
    setPropertyExceptions(Category30Version2Dot5TerTrackType, "FlightCategory");
    setPropertyExceptions(Category30TrackType, "Callsign");
    setPropertyExceptions(Category30TrackType, "PLNNumber");
    setPropertyExceptions(Category30TrackType, "DepartureAirport");
    setPropertyExceptions(Category30TrackType, "DestinationAirport");
    setPropertyExceptions(Category30TrackType, "CategoryOfTurbulence");
    setPropertyExceptions(Category30TrackType, "TypeOfAircraft");
    setPropertyExceptions(Category30TrackType, "FlightCategory");
    // Category 48 marks AircraftIdentification, the single property its trajectory type copies.
    setPropertyExceptions(Category48TrackType, "AircraftIdentification");
    setPropertyExceptions(Category62TrackType, "TargetIdentification");
    setPropertyExceptions(
        Category62TrackType,
        "FlightPlanRelatedData",
        "FPPSIdentificationTag",
        "RunwayDesignation",
        "CurrentClearedFlightLevel",
        "CurrentControlPosition",
        "TimeOfDeparture",
        "AircraftStand",
        "StandStatus",
        "StandardInstrumentDeparture",
        "StandardInstrumentArrival",
        "PreEmergencyMode3A",
        "PreEmergencyCallsign"
    );
    setPropertyExceptions(Category244TrackType, "TargetIdentification");
    setPropertyExceptions(Category244TrackType, "AircraftType");
    setPropertyExceptions(Category244TrackType, "ADSBEmitterCategory");
  }

  /**
   * Private and empty: the class only exposes static members and is never instantiated.
   */
  private TLcdASTERIXDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return asterixDataModel;
  }

  /**
   * The varargs array is wrapped with Arrays.asList and passed, together with the named property
   * of aDataType, to DataModelChecker.markModifiable.
   */
  static void setPropertyExceptions(TLcdDataType aDataType, String aPropertyName, String ... aExcept) {
    DataModelChecker.markModifiable(aDataType.getProperty(aPropertyName), Arrays.asList(aExcept));
  }

  /**
   * Annotates the given type with one of its properties as source property.
   *
   * @param aType the type to annotate.
   * @param aProperty the name of the source property.
   *
   * @return The annotation which is added.
   */
  private static ILcdAnnotation addPropertyAnnotation(TLcdDataType aType, String aProperty) {
    // The annotation wraps the property object looked up on the type itself. The callers in the
    // static initializer ignore the returned annotation.
    return aType.addAnnotation(new SourcePropertyAnnotation(aType.getProperty(aProperty)));
  }

  /**
   * Creates a separate model under the base namespace plus "/Trajectory", holding one concrete
   * type. That type uses TLcdASTERIXTrajectory as its instance class and has a single string
   * property, ID, which every category trajectory type inherits.
   */
  private static TLcdDataType createTrajectoryType() {
    TLcdDataModelDisplayNameProvider modelDisplayNameProvider = new TLcdDataModelDisplayNameProvider();
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(asterixNamespace + "/Trajectory")
        .displayNameProvider(modelDisplayNameProvider);
    // The display name provider is attached to the builder first and then given names for both the
    // model builder and the type builder.
    modelDisplayNameProvider.setDisplayName(dataModelBuilder, "Trajectory Data Model");

    TLcdDataTypeBuilder builder = dataModelBuilder.typeBuilder("TrajectoryType")
        .instanceClass(TLcdASTERIXTrajectory.class)
        .abstractType(false);
    modelDisplayNameProvider.setDisplayName(builder, "Trajectory Type");

    String name = "ID";
    builder.addProperty(name, TLcdCoreDataTypes.STRING_TYPE);

    // The literal type name must match the one given to typeBuilder above, or the lookup will not
    // find the type.
    return dataModelBuilder.createDataModel().getDeclaredType("TrajectoryType");
  }

  /**
   * Each call creates its own model, and every name is derived from aCategoryName. For "48", the
   * namespace suffix is "/Category48Trajectory", the type is "Category48TrajectoryType" and the
   * display name is "Category 48 Trajectory Type". TrajectoryType must already be assigned when
   * this runs.
   */
  static TLcdDataType createCategoryTrajectoryType(TLcdDataType aBackingTrackType, String aCategoryName, String[] aTrackBackedProperties) {
    TLcdDataModelDisplayNameProvider modelDisplayNameProvider = new TLcdDataModelDisplayNameProvider();
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(asterixNamespace + "/Category" + aCategoryName + "Trajectory")
        .displayNameProvider(modelDisplayNameProvider);
    modelDisplayNameProvider.setDisplayName(dataModelBuilder, "Category " + aCategoryName + " Trajectory Data Model");

    TLcdDataTypeBuilder typeBuilder = dataModelBuilder.typeBuilder("Category" + aCategoryName + "TrajectoryType")
        .superType(TrajectoryType)
        .instanceClass(TLcdASTERIXTrajectory.class)
        .abstractType(false);
    modelDisplayNameProvider.setDisplayName(typeBuilder, "Category " + aCategoryName + " Trajectory Type");

    for (String trackBackedProperty : aTrackBackedProperties) {
      //a dotted name walks down nested properties of the track type
      String[] splitProperties = trackBackedProperty.split("\\.");
      // String.split drops trailing empty strings, so an entry made only of dots, such as ".",
      // yields a zero-length array and is rejected. An empty entry yields one empty name instead,
      // which then goes to getProperty.
      if (splitProperties.length < 1) {
        throw new IllegalArgumentException("The passed in track property name is invalid: " + trackBackedProperty);
      }
      // Link i of the chain is the property named splitProperties[i] on the type of link i-1. For
      // example, "FlightPlanRelatedData.Callsign" gives [FlightPlanRelatedData on the track type,
      // Callsign on that property's type].
      List<TLcdDataProperty> propertyChain = new ArrayList<TLcdDataProperty>(splitProperties.length);
      propertyChain.add(aBackingTrackType.getProperty(splitProperties[0]));
      for (int i = 1; i < splitProperties.length; i++) {
        String property = splitProperties[i];
        propertyChain.add(propertyChain.get(i - 1).getType().getProperty(property));
      }
      // The trajectory property takes its name and type from the last link only. The dotted prefix
      // is dropped, so "FlightPlanRelatedData.Callsign" becomes a property called "Callsign".
      TLcdDataProperty backingTrackProperty = propertyChain.get(propertyChain.size() - 1);
      TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(
          backingTrackProperty.getName(),
          backingTrackProperty.getType()
      );
      // The full chain, starting at the track type, is kept in the annotation, because the
      // property name alone does not record the path through nested properties.
      propertyBuilder.annotate(new TrackPropertyChainAnnotation(propertyChain));
    }

    return dataModelBuilder.createDataModel().getDeclaredType("Category" + aCategoryName + "TrajectoryType");
  }

  /**
   * Builds a model with two types: a precipitation zone type, and a picture type that holds lists
   * of zones, records and station configuration. Names are derived from aCategoryName in the same
   * way as for trajectories: "8" gives "Category8WeatherPictureType".
   */
  static TLcdDataType createCategoryWeatherPictureType(TLcdDataType aWeatherRecordType, String aCategoryName) {
    TLcdDataModelDisplayNameProvider modelDisplayNameProvider = new TLcdDataModelDisplayNameProvider();
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(asterixNamespace + "/Category" + aCategoryName + "WeatherPicture")
        .displayNameProvider(modelDisplayNameProvider);

    //depend on the data model of the weather records
    TLcdDataModel subDataModel = aWeatherRecordType.getDataModel();
    // The dependency is needed because the picture type's properties refer to types declared in
    // the record model, such as DataSourceIdentifierType, ProcessingStatusType and
    // StationConfigurationStatusContentType.
    dataModelBuilder.addDependency(subDataModel);

    TLcdDataTypeBuilder typeBuilder = dataModelBuilder
        .typeBuilder("PrecipitationZoneType")
        .instanceClass(TLcdASTERIXPrecipitationZone.class);

    // A zone always has an integer intensity (non-nullable) and a list of the underlying weather
    // records.
    typeBuilder.addProperty(
        "Intensity",
        TLcdCoreDataTypes.INTEGER_TYPE
    ).nullable(false);
    typeBuilder.addProperty(
        "Records",
        aWeatherRecordType
    ).collectionType(TLcdDataProperty.CollectionType.LIST);

    // The variable is reused for the second type; the zone type was already registered on
    // dataModelBuilder when typeBuilder("PrecipitationZoneType") was called.
    typeBuilder = dataModelBuilder
        .typeBuilder("Category" + aCategoryName + "WeatherPictureType")
        .instanceClass(TLcdASTERIXWeatherPicture.class);

    typeBuilder.addProperty(
        "DataSourceIdentifier",
        subDataModel.getDeclaredType("DataSourceIdentifierType")
    ).nullable(false);
    // This refers to the zone type by its name string rather than by a type object, so the name
    // must match the string used above.
    typeBuilder.addProperty(
        "PrecipitationZones",
        "PrecipitationZoneType"
    ).collectionType(TLcdDataProperty.CollectionType.LIST);
    // The begin and end times are the only nullable properties of the picture type; both use the
    // shared measure type.
    typeBuilder.addProperty(
        "BeginTime",
        ISO_19103_MEASURE_TYPE
    ).nullable(true);
    typeBuilder.addProperty(
        "EndTime",
        ISO_19103_MEASURE_TYPE
    ).nullable(true);
    typeBuilder.addProperty(
        "ProcessingStatus",
        subDataModel.getDeclaredType("ProcessingStatusType")
    ).nullable(false);
    // The start and end configurations are non-nullable lists of the same station configuration
    // content type from the record model.
    typeBuilder.addProperty(
        "SOPConfiguration",
        subDataModel.getDeclaredType("StationConfigurationStatusContentType")
    ).nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty(
        "EOPConfiguration",
        subDataModel.getDeclaredType("StationConfigurationStatusContentType")
    ).nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    // The start and end records are single, non-nullable values of the record type, unlike the
    // Records list on each zone.
    typeBuilder.addProperty(
        "SOPRecord",
        aWeatherRecordType
    ).nullable(false);
    typeBuilder.addProperty(
        "EOPRecord",
        aWeatherRecordType
    ).nullable(false);

    // The type is looked up by the same concatenated name that was given to typeBuilder.
    return dataModelBuilder.createDataModel().getDeclaredType("Category" + aCategoryName + "WeatherPictureType");
  }

  /**
   * Returns the data model registered for the given UAP.
   *
   * @param aUserApplicationProfile The UAP for which the data model should be returned.
   *
   * @return the requested data model, or <code>null</code> if none is registered.
   */
  public static TLcdDataModel getDataModel(ALcdASTERIXUserApplicationProfile aUserApplicationProfile) {
    // A direct lookup in dataModelByProfile, filled at class load and by registerDataModel.
    return dataModelByProfile.get(aUserApplicationProfile);
  }

  /**
   * Register a data model for a given UAP.
   *
   * @param aUserApplicationProfile The category's UAP for which the data model is registered.
   * @param aDataModel              The data model for this category.
   */
  static void registerDataModel(ALcdASTERIXUserApplicationProfile aUserApplicationProfile, TLcdDataModel aDataModel) {
    // Package-private. It replaces any entry for an equal profile, including those set at class
    // load, which changes what both getDataModel(profile) and getTrackModelElementDataType return
    // for it.
    dataModelByProfile.put(aUserApplicationProfile, aDataModel);
  }

  /**
   * Register a trajectory data type for a given UAP.
   * @param aUserApplicationProfile the category's UAP for which the data type is registered.
   * @param aDataType The trajectory data type for this category
   */
  static void registerTrajectoryDataType(ALcdASTERIXUserApplicationProfile aUserApplicationProfile, TLcdDataType aDataType){
    // Package-private. It replaces any existing trajectory type for an equal profile and is the
    // only way to add types for categories 8, 34 and 240.
    trajectoryTypeByProfile.put(aUserApplicationProfile, aDataType);
  }

  /**
   * Returns the data type of the data model registered for the given UAP.
   *
   * @param aUserApplicationProfile The UAP for which the data type should be returned.
   *
   * @return The corresponding data type, or <code>null</code> if no data model is registered.
   */
  public static TLcdDataType getTrackModelElementDataType(ALcdASTERIXUserApplicationProfile aUserApplicationProfile) {
    // The result is derived in two steps: the registered model is found first, then the type is
    // read from that model's AsterixDataTypeAnnotation, the same way the static track-type fields
    // were filled.
    TLcdDataModel model = dataModelByProfile.get(aUserApplicationProfile);
    if (model != null) {
      return model.getAnnotation(AsterixDataTypeAnnotation.class).getDataType();
    } else {
      return null;
    }
  }

  /**
   * Returns the trajectory data type corresponding to <code>aUserApplicationProfile</code>.
   * @param aUserApplicationProfile the UAP of the category.
   * @return the trajectory data type corresponding to the UAP, or <code>null</code> if none is registered.
   */
  public static TLcdDataType getTrajectoryDataType(ALcdASTERIXUserApplicationProfile aUserApplicationProfile) {
    // A direct lookup in trajectoryTypeByProfile, so the result reflects any
    // registerTrajectoryDataType calls made after class load.
    return trajectoryTypeByProfile.get(aUserApplicationProfile);
  }
}
