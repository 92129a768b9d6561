/*
 * Builds a Luciad data model for ASTERIX Category 8 records once, when the class loads, and
 * exposes it along with a handle to each declared type. createDataModel declares one record type
 * whose properties point by name to sub-types: nested objects with integer or measure fields,
 * list-valued sequences, and mapped-integer types that pair numeric codes with labels. One
 * display-name provider attached to the builder supplies readable labels for the model, its types
 * and its properties, and measure properties carry unit annotations. Static initialization order
 * matters: the model is built first, then the type constants are looked up from it, and only then
 * is the model's ASTERIX annotation pointed at the record type.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.asterix.DefaultDataObjectFactory;
import com.luciad.internal.format.asterix.datamodel.AsterixDataTypeAnnotation;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Defines the data model for the ASTERIX Category 8 format.
 */
class AsterixDataModel {

  /**
   * Single shared model instance. Its static block must stay above the type constants below,
   * because Java runs static initializers in textual order and every constant reads this field.
   */
  private static final TLcdDataModel dataModel;
  static {
    // Runs before any of the constants below are initialized, so each getDeclaredType call sees a
    // fully built model.
    dataModel = createDataModel();
  }

  /**
   * Each constant is looked up by the exact string passed to typeBuilder in createDataModel, so
   * renaming a type there requires changing the matching string here.
   */
  public static final TLcdDataType category8Type = dataModel.getDeclaredType("Category8Type");
  public static final TLcdDataType contourIdentifierType = dataModel.getDeclaredType("ContourIdentifierType");
  public static final TLcdDataType coordinateSystemType = dataModel.getDeclaredType("CoordinateSystemType");
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  public static final TLcdDataType errorConditionType = dataModel.getDeclaredType("ErrorConditionType");
  public static final TLcdDataType firstLastRecordType = dataModel.getDeclaredType("FirstLastRecordType");
  public static final TLcdDataType messageTypeType = dataModel.getDeclaredType("MessageTypeType");
  public static final TLcdDataType processingStatusType = dataModel.getDeclaredType("ProcessingStatusType");
  /**
   * Constant names are shorter than the declared type names they look up; the long string is the
   * one that must match the type builder.
   */
  public static final TLcdDataType sequenceOfCartesianVectorsContentType = dataModel.getDeclaredType("SequenceOfCartesianVectorsInSPFNotationContentType");
  public static final TLcdDataType sequenceOfContourPointsContentType = dataModel.getDeclaredType("SequenceOfContourPointsInSPFNotationContentType");
  public static final TLcdDataType sequenceOfPolarVectorsContentType = dataModel.getDeclaredType("SequenceOfPolarVectorsInSPFNotationContentType");
  public static final TLcdDataType sequenceOfWeatherVectorsContentType = dataModel.getDeclaredType("SequenceOfWeatherVectorsInSPFNotationContentType");
  public static final TLcdDataType stationConfigurationStatusContentType = dataModel.getDeclaredType("StationConfigurationStatusContentType");
  public static final TLcdDataType testVectorIndicatorType = dataModel.getDeclaredType("TestVectorIndicatorType");
  public static final TLcdDataType vectorQualifierType = dataModel.getDeclaredType("VectorQualifierType");

  static {
    // The annotation was attached to the builder before any type existed, so it is filled in here,
    // after the model is built and category8Type has been resolved, marking Category8Type as the
    // record type of this model.
    dataModel.getAnnotation(AsterixDataTypeAnnotation.class).setDataType(category8Type);
  }

  /**
   * Holds only static members, so it is never instantiated.
   */
  private AsterixDataModel(){}

  /**
   * Returns the ASTERIX data model.
   * @return the ASTERIX data model.
   */
  public static TLcdDataModel getDataModel() {
    // Returns the instance built once in the static initializer, so every caller shares the same
    // model and the same types.
    return dataModel;
  }

  private static TLcdDataModel createDataModel() {
    // The first argument is the model's identifying namespace URI, the factory creates the data
    // objects for this model's types, and the ASTERIX annotation starts empty until the static
    // block above sets its data type.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
            "http://www.luciad.com/datamodel/ASTERIX/Category8",
            new DefaultDataObjectFactory())
            .annotate(new AsterixDataTypeAnnotation());

    // Every setDisplayName call below goes through this one provider, which stores labels for the
    // model, its types and its properties.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // Registering the provider with the builder makes the labels stored on it part of the model
    // that createDataModel returns.
    builder.displayNameProvider(displayNameProvider);

    {
      // Label for the whole model; the type and property labels follow below.
      displayNameProvider.setDisplayName(builder, "Category 8");

      // The record type of the model and the only type here that extends the abstract ASTERIX
      // type; every other type extends the core data-object type or the mapped-integer type. It is
      // concrete, so record instances can be created.
      TLcdDataTypeBuilder category8DataTypeBuilder = builder.typeBuilder("Category8Type")
                                                            .instanceClass(ILcdDataObject.class)
                                                            .abstractType(false)
                                                            .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
                                                            .primitive(false);
      displayNameProvider.setDisplayName(category8DataTypeBuilder, "Category8Type");

      {
        // The property type is given as a string and resolved against the types declared in this
        // builder, which lets it refer to DataSourceIdentifierType even though that type is built
        // further down.
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
        displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("MessageType", "MessageTypeType");
        displayNameProvider.setDisplayName(propertyBuilder, "Message Type");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("VectorQualifier", "VectorQualifierType");
        displayNameProvider.setDisplayName(propertyBuilder, "Vector Qualifier");
      }

      {
        // A LIST collection of SequenceOfCartesianVectorsInSPFNotationContentType objects;
        // nullable(false) applies to the list itself, so readers can expect a list object rather
        // than null.
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("SequenceOfCartesianVectorsInSPFNotation", "SequenceOfCartesianVectorsInSPFNotationContentType")
                                                                          .nullable(false)
                                                                          .collectionType(TLcdDataProperty.CollectionType.LIST);
        displayNameProvider.setDisplayName(propertyBuilder, "Sequence of Cartesian Vectors in SPF Notation");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("SequenceOfPolarVectorsInSPFNotation", "SequenceOfPolarVectorsInSPFNotationContentType")
                                                                                .nullable(false)
                                                                                .collectionType(TLcdDataProperty.CollectionType.LIST);
        displayNameProvider.setDisplayName(propertyBuilder, "Sequence of Polar Vectors in SPF Notation");
      }

      {
        // Unlike the list-valued items, the single-valued properties on this record type do not
        // call nullable(false).
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("ContourIdentifier", "ContourIdentifierType");
        displayNameProvider.setDisplayName(propertyBuilder, "Contour Identifier");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("SequenceOfContourPointsInSPFNotation", "SequenceOfContourPointsInSPFNotationContentType")
                                                                          .nullable(false)
                                                                          .collectionType(TLcdDataProperty.CollectionType.LIST);
        displayNameProvider.setDisplayName(propertyBuilder, "Sequence of Contour Points in SPF Notation");
      }

      {
        // Modelled as an ISO 19103 measure rather than an integer, so the value is paired with the
        // unit annotation on the next line.
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
        // Seconds is the unit attached to the measure, so a value of 3600 reads as 3600 seconds.
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
        displayNameProvider.setDisplayName(propertyBuilder, "Time Of Day");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("ProcessingStatus", "ProcessingStatusType");
        displayNameProvider.setDisplayName(propertyBuilder, "Processing Status");
      }

      {
        // Each list element is a StationConfigurationStatusContentType object that wraps a single
        // integer, built further down.
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("StationConfigurationStatus", "StationConfigurationStatusContentType")
                                                                          .nullable(false)
                                                                          .collectionType(TLcdDataProperty.CollectionType.LIST);
        displayNameProvider.setDisplayName(propertyBuilder, "Station Configuration Status");
      }

      {
        // A plain core integer with no unit annotation, unlike the measure-valued items.
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("TotalNumberOfItemsConstitutingOneWeatherPicture", TLcdCoreDataTypes.INTEGER_TYPE);
        displayNameProvider.setDisplayName(propertyBuilder, "Total Number of Items Constituting One Weather Picture");
      }

      {
        // Follows the same list pattern as the other sequence properties, with elements of the
        // weather-vector content type built further down.
        TLcdDataPropertyBuilder propertyBuilder = category8DataTypeBuilder.addProperty("SequenceOfWeatherVectorsInSPFNotation", "SequenceOfWeatherVectorsInSPFNotationContentType")
                                                                          .nullable(false)
                                                                          .collectionType(TLcdDataProperty.CollectionType.LIST);
        displayNameProvider.setDisplayName(propertyBuilder, "Sequence of Weather Vectors in SPF Notation");
      }

    }

    {
      // A nested object type rather than a mapped integer; it extends the core data-object type,
      // and its four fields are all declared non-nullable.
      TLcdDataTypeBuilder contourIdentifierTypeBuilder = builder.typeBuilder("ContourIdentifierType")
                                                                .instanceClass(ILcdDataObject.class)
                                                                .abstractType(false)
                                                                .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                                .primitive(false);
      displayNameProvider.setDisplayName(contourIdentifierTypeBuilder, "ContourIdentifierType");

      {
        // Reuses CoordinateSystemType, the same mapped-integer type that VectorQualifierType uses,
        // so its possible values are defined in one place.
        TLcdDataPropertyBuilder propertyBuilder = contourIdentifierTypeBuilder.addProperty("CoordinateSystem", "CoordinateSystemType")
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Coordinate System");
      }

      {
        // IntensityLevel is kept as a raw integer with no code table, unlike CoordinateSystem and
        // FirstLastRecord.
        TLcdDataPropertyBuilder propertyBuilder = contourIdentifierTypeBuilder.addProperty("IntensityLevel", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Intensity level");
      }

      {
        // Tells where this record sits within a contour spread over several records; the codes are
        // listed in FirstLastRecordType below.
        TLcdDataPropertyBuilder propertyBuilder = contourIdentifierTypeBuilder.addProperty("FirstLastRecord", "FirstLastRecordType")
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "First/Last Record");
      }

      {
        // A plain integer that has no unit and no code table.
        TLcdDataPropertyBuilder propertyBuilder = contourIdentifierTypeBuilder.addProperty("ContourSerialNumber", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Contour Serial Number");
      }

    }

    {
      // A mapped-integer type is primitive, with TLcdASTERIXMappedInteger as its instance class,
      // so each value is a single object pairing a code with its label rather than a nested data
      // object.
      TLcdDataTypeBuilder coordinateSystemTypeBuilder = builder.typeBuilder("CoordinateSystemType")
                                                               .instanceClass(TLcdASTERIXMappedInteger.class)
                                                               .abstractType(false)
                                                               .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                                               .primitive(true);

      // Two codes: 0 is labelled as local coordinates and 1 as system coordinates.
      coordinateSystemTypeBuilder.possibleValues(
              new TLcdASTERIXMappedInteger(0, "Local Coordinates"),
              new TLcdASTERIXMappedInteger(1, "System Coordinates")
      );
      displayNameProvider.setDisplayName(coordinateSystemTypeBuilder, "CoordinateSystemType");
    }

    {
      // Groups the two integer codes that together make up the data source identifier; both are
      // declared non-nullable.
      TLcdDataTypeBuilder dataSourceTypeBuilder = builder.typeBuilder("DataSourceIdentifierType")
                                                         .instanceClass(ILcdDataObject.class)
                                                         .abstractType(false)
                                                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                         .primitive(false);
      displayNameProvider.setDisplayName(dataSourceTypeBuilder, "DataSourceIdentifierType");

      {
        // Both codes are stored as plain integers without unit annotations.
        TLcdDataPropertyBuilder propertyBuilder = dataSourceTypeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                        .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = dataSourceTypeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                        .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");
      }

    }

    {
      // Two-valued flag in which 0 is the default and 1 marks an encountered error condition.
      TLcdDataTypeBuilder errorTypeBuilder = builder.typeBuilder("ErrorConditionType")
                                                    .instanceClass(TLcdASTERIXMappedInteger.class)
                                                    .abstractType(false)
                                                    .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                                    .primitive(true);

      // Only codes 0 and 1 are listed, so any other code has no label in this table.
      errorTypeBuilder.possibleValues(
              new TLcdASTERIXMappedInteger(0, "Default"),
              new TLcdASTERIXMappedInteger(1, "Error condition encountered")
      );
      displayNameProvider.setDisplayName(errorTypeBuilder, "ErrorConditionType");
    }

    {
      // Four-valued code that places a record within a contour.
      TLcdDataTypeBuilder firstLastRecordTypeBuilder = builder.typeBuilder("FirstLastRecordType")
                                                              .instanceClass(TLcdASTERIXMappedInteger.class)
                                                              .abstractType(false)
                                                              .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                                              .primitive(true);

      // For example, a contour spread over three records would be tagged 2, 0, 1 in order, while a
      // contour held in a single record is tagged 3.
      firstLastRecordTypeBuilder.possibleValues(
              new TLcdASTERIXMappedInteger(0, "Intermediate record of a contour"),
              new TLcdASTERIXMappedInteger(1, "Last record of a contour of at least two records"),
              new TLcdASTERIXMappedInteger(2, "First record of a contour of at least two records"),
              new TLcdASTERIXMappedInteger(3, "First and only record, fully defining a contour")
      );
      displayNameProvider.setDisplayName(firstLastRecordTypeBuilder, "FirstLastRecordType");
    }

    {
      // Message type codes; unlike the other mapped types, this table does not start at 0.
      TLcdDataTypeBuilder messageTypeBuilder = builder.typeBuilder("MessageTypeType")
                                                      .instanceClass(TLcdASTERIXMappedInteger.class)
                                                      .abstractType(false)
                                                      .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                                      .primitive(true);

      // Codes 1 to 4 and 254 to 255 are listed; 0 and 5 to 253 have no label in this table.
      messageTypeBuilder.possibleValues(
              new TLcdASTERIXMappedInteger(1, "Polar vector"),
              new TLcdASTERIXMappedInteger(2, "Cartesian vector of start point/ length"),
              new TLcdASTERIXMappedInteger(3, "Contour record"),
              new TLcdASTERIXMappedInteger(4, "Cartesian start point and end point vector"),
              new TLcdASTERIXMappedInteger(254, "SOP message"),
              new TLcdASTERIXMappedInteger(255, "EOP message")
      );
      displayNameProvider.setDisplayName(messageTypeBuilder, "MessageTypeType");
    }

    {
      // Three fields, all plain non-nullable integers with no unit or code table.
      TLcdDataTypeBuilder processingStatusTypeBuilder = builder.typeBuilder("ProcessingStatusType")
                                                               .instanceClass(ILcdDataObject.class)
                                                               .abstractType(false)
                                                               .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                               .primitive(false);
      displayNameProvider.setDisplayName(processingStatusTypeBuilder, "ProcessingStatusType");

      {
        // The fields have no unit annotation, so their values are kept as raw integers.
        TLcdDataPropertyBuilder propertyBuilder = processingStatusTypeBuilder.addProperty("ScalingFactor", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Scaling factor");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = processingStatusTypeBuilder.addProperty("ReductionStage", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Reduction stage");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = processingStatusTypeBuilder.addProperty("ProcessingParameters", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                              .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Processing parameters");
      }

    }

    {
      // Element type of the Cartesian vector list on Category8Type; all three of its fields are
      // measures in nautical miles.
      TLcdDataTypeBuilder sequenceOfCartesianVectorsContentTypeBuilder = builder.typeBuilder("SequenceOfCartesianVectorsInSPFNotationContentType")
                                                                                .instanceClass(ILcdDataObject.class)
                                                                                .abstractType(false)
                                                                                .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                                                .primitive(false);
      displayNameProvider.setDisplayName(sequenceOfCartesianVectorsContentTypeBuilder, "SequenceOfCartesianVectorsInSPFNotationContentType");

      {
        // Each component is a non-nullable measure whose unit annotation is nautical miles.
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfCartesianVectorsContentTypeBuilder.addProperty("Xcomponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                              .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "X-component");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfCartesianVectorsContentTypeBuilder.addProperty("Ycomponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                              .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "Y-component");
      }

      {
        // Length uses the same nautical-mile unit as the X and Y components, so the three values
        // can be combined directly.
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfCartesianVectorsContentTypeBuilder.addProperty("Length", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                              .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
      }

    }

    {
      // Element type of the contour-point list; each point holds an X and a Y measure in nautical
      // miles.
      TLcdDataTypeBuilder sequenceOfContourPointsContentTypeBuilder = builder.typeBuilder("SequenceOfContourPointsInSPFNotationContentType")
                                                                             .instanceClass(ILcdDataObject.class)
                                                                             .abstractType(false)
                                                                             .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                                             .primitive(false);
      displayNameProvider.setDisplayName(sequenceOfContourPointsContentTypeBuilder, "SequenceOfContourPointsInSPFNotationContentType");

      {
        // Non-nullable measure annotated in nautical miles, matching the Cartesian vector
        // components.
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfContourPointsContentTypeBuilder.addProperty("X", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                           .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfContourPointsContentTypeBuilder.addProperty("Y", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                           .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
      }

    }

    {
      // Element type of the polar vector list, which mixes distance and angle units.
      TLcdDataTypeBuilder sequenceOfPolarVectorsContentTypeBuilder = builder.typeBuilder("SequenceOfPolarVectorsInSPFNotationContentType")
                                                                             .instanceClass(ILcdDataObject.class)
                                                                             .abstractType(false)
                                                                             .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                                             .primitive(false);
      displayNameProvider.setDisplayName(sequenceOfPolarVectorsContentTypeBuilder, "SequenceOfPolarVectorsInSPFNotationContentType");

      {
        // Both ranges are non-nullable measures in nautical miles.
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfPolarVectorsContentTypeBuilder.addProperty("StartRange", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                          .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "Start range");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfPolarVectorsContentTypeBuilder.addProperty("EndRange", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                          .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "End range");
      }

      {
        // Azimuth is annotated in degrees rather than nautical miles, so it must not be combined
        // with the range values without conversion.
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfPolarVectorsContentTypeBuilder.addProperty("Azimuth", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                          .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
      }

    }

    {
      // Element type of the weather vector list; it holds two coordinate pairs, (X1, Y1) and (X2,
      // Y2), each in nautical miles.
      TLcdDataTypeBuilder sequenceOfWeatherVectorContentTypeBuilder = builder.typeBuilder("SequenceOfWeatherVectorsInSPFNotationContentType")
                                                                             .instanceClass(ILcdDataObject.class)
                                                                             .abstractType(false)
                                                                             .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                                             .primitive(false);
      displayNameProvider.setDisplayName(sequenceOfWeatherVectorContentTypeBuilder, "SequenceOfWeatherVectorsInSPFNotationContentType");

      {
        // All four components share the nautical-mile annotation and are declared non-nullable.
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfWeatherVectorContentTypeBuilder.addProperty("X1Component", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                           .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "X1 Component");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfWeatherVectorContentTypeBuilder.addProperty("Y1Component", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                           .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "Y1 Component");
      }
      {
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfWeatherVectorContentTypeBuilder.addProperty("X2Component", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                           .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "X2 Component");
      }
      {
        TLcdDataPropertyBuilder propertyBuilder = sequenceOfWeatherVectorContentTypeBuilder.addProperty("Y2Component", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                                           .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
        displayNameProvider.setDisplayName(propertyBuilder, "Y2 Component");
      }
    }

    {
      // Each element of the StationConfigurationStatus list on Category8Type is one of these
      // objects holding a single integer.
      TLcdDataTypeBuilder stationConfigTypeBuilder = builder.typeBuilder("StationConfigurationStatusContentType")
                                                            .instanceClass(ILcdDataObject.class)
                                                            .abstractType(false)
                                                            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                            .primitive(false);
      displayNameProvider.setDisplayName(stationConfigTypeBuilder, "StationConfigurationStatusContentType");

      {
        // The property name repeats the list property's name on Category8Type but belongs to this
        // content type.
        TLcdDataPropertyBuilder propertyBuilder = stationConfigTypeBuilder.addProperty("StationConfigurationStatus", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                          .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Station Configuration Status");
      }

    }

    {
      // Two-valued flag in which 0 is the default and 1 marks a test vector.
      TLcdDataTypeBuilder testVectorTypeBuilder = builder.typeBuilder("TestVectorIndicatorType")
                                                         .instanceClass(TLcdASTERIXMappedInteger.class)
                                                         .abstractType(false)
                                                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                                         .primitive(true);

      // Only codes 0 and 1 are listed.
      testVectorTypeBuilder.possibleValues(
              new TLcdASTERIXMappedInteger(0, "Default"),
              new TLcdASTERIXMappedInteger(1, "Test vector")
      );
      displayNameProvider.setDisplayName(testVectorTypeBuilder, "TestVectorIndicatorType");
    }

    {
      // Collects the qualifiers that apply to a vector message; the first three fields are
      // non-nullable, while the last two are not.
      TLcdDataTypeBuilder vectorQualifierTypeBuilder = builder.typeBuilder("VectorQualifierType")
                                                              .instanceClass(ILcdDataObject.class)
                                                              .abstractType(false)
                                                              .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                                              .primitive(false);
      displayNameProvider.setDisplayName(vectorQualifierTypeBuilder, "VectorQualifierType");

      {
        // Shares CoordinateSystemType with ContourIdentifierType.
        TLcdDataPropertyBuilder propertyBuilder = vectorQualifierTypeBuilder.addProperty("CoordinateSystem", "CoordinateSystemType")
                                                                            .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Coordinate System");
      }

      {
        TLcdDataPropertyBuilder propertyBuilder = vectorQualifierTypeBuilder.addProperty("IntensityLevel", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                            .nullable(false);
        displayNameProvider.setDisplayName(propertyBuilder, "Intensity level");
      }

      {
        // A measure annotated in degrees, unlike IntensityLevel just above, which is a raw
        // integer.
        TLcdDataPropertyBuilder propertyBuilder = vectorQualifierTypeBuilder.addProperty("ShadingOrientation", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                                                            .nullable(false);
        propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
        displayNameProvider.setDisplayName(propertyBuilder, "Shading orientation");
      }

      {
        // This property and ErrorCondition below do not call nullable(false), unlike the other
        // three fields of this type.
        TLcdDataPropertyBuilder propertyBuilder = vectorQualifierTypeBuilder.addProperty("TestVectorIndicator", "TestVectorIndicatorType");
        displayNameProvider.setDisplayName(propertyBuilder, "Test Vector Indicator");
      }

      {
        // Refers to ErrorConditionType by name, which was declared earlier in this method.
        TLcdDataPropertyBuilder propertyBuilder = vectorQualifierTypeBuilder.addProperty("ErrorCondition", "ErrorConditionType");
        displayNameProvider.setDisplayName(propertyBuilder, "Error condition");
      }

    }

    // Builds the immutable model from every type builder declared above; the string type
    // references in addProperty calls must match a declared type name by the time this runs.
    return builder.createDataModel();
  }

}
