/*
 * Builds the data model for a CSV source and turns raw cell strings into typed values. Each column
 * becomes a property of one domain-object type, with its type taken from an explicit type list or
 * from the source's geometry-column settings. A hidden geometry property is added and marked as
 * the shape property once the model is built. parseValue converts a cell by checking its target
 * data type against that model's types.
 */
package com.luciad.internal.format.csv;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.format.csv.CsvColumnType;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.database.IdPropertyAnnotation;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ShapeDataModel;
import com.luciad.util.PropertyAnnotation;

import java.text.DateFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * Factory class for CSV {@link com.luciad.datamodel.TLcdDataModel}.
 */
public final class CsvDataModels {

  private static final String DATA_MODEL_NAME = "CSVDataModel";
  public static final String DOMAIN_OBJECT_TYPE_NAME = "DomainObjectType";
  public static final String LOCAL_DATE_TYPE_NAME = "LocalDateType";
  public static final String OFFSET_TIME_TYPE_NAME = "OffsetTimeType";
  public static final String ID_PROPERTY_NAME = "ID";
  public static final String GEOMETRY_PROPERTY_NAME = "lcd_geometry";

  private CsvDataModels() {
  }

  /**
   * @param aColumnNames The CSV column headers.
   * @param aColumnTypes The column types. May be {@code null}.
   * @param aCsvDataSource The CSV data source
   * @return A data model.
   */
  public static TLcdDataModel createDataModel(List<String> aColumnNames, List<CsvColumnType> aColumnTypes, TLcdCSVDataSource aCsvDataSource) {
    // Adding the sanitized source name gives each CSV source its own model name.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(DATA_MODEL_NAME + "_" + sanitizeName(aCsvDataSource.getSource()));
    TLcdDataModelDisplayNameProvider displayProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayProvider);

    // Dates and times use custom primitive types backed by LocalDate and OffsetTime, because the
    // types mapped from column kinds do not cover them.
    TLcdDataTypeBuilder localDateTypeBuilder = builder.typeBuilder(LOCAL_DATE_TYPE_NAME);
    localDateTypeBuilder.instanceClass(LocalDate.class);
    localDateTypeBuilder.primitive(true);

    TLcdDataTypeBuilder offsetTimeTypeBuilder = builder.typeBuilder(OFFSET_TIME_TYPE_NAME);
    offsetTimeTypeBuilder.instanceClass(OffsetTime.class);
    offsetTimeTypeBuilder.primitive(true);

    TLcdDataTypeBuilder domainObjectTypeBuilder = builder.typeBuilder(DOMAIN_OBJECT_TYPE_NAME);
    domainObjectTypeBuilder.instanceClass(CsvDataObject.class);

    int wktGeometryColumn = aCsvDataSource.getWKTGeometryColumn();
    int geoJsonColumn = aCsvDataSource.getGeoJsonGeometryColumn();

    // An explicit type list takes precedence and must have an entry for every column. Without one,
    // the source's WKT and GeoJSON column indices mark geometry columns, and every other column is
    // a string.
    for (int c = 0; c < aColumnNames.size(); c++) {
      String name = sanitizeName(aColumnNames.get(c));
      CsvColumnType type;
      if (aColumnTypes != null) {
        type = aColumnTypes.get(c);
      } else if (wktGeometryColumn == c) {
        type = CsvColumnType.WKT;
      } else if (geoJsonColumn == c) {
        type = CsvColumnType.GEO_JSON;
      } else {
        type = CsvColumnType.STRING;
      }

      TLcdDataPropertyBuilder propertyBuilder;
      if (type == CsvColumnType.DATE) {
        propertyBuilder = domainObjectTypeBuilder.addProperty(name, localDateTypeBuilder);
      } else if (type == CsvColumnType.TIME) {
        propertyBuilder = domainObjectTypeBuilder.addProperty(name, offsetTimeTypeBuilder);
      } else if (type == CsvColumnType.WKT) {
        // Raw geometry-text columns are hidden. toDataType has no case for them, so their values
        // stay strings.
        propertyBuilder = domainObjectTypeBuilder.addProperty(name, toDataType(type))
                                                 .annotate(new TLcdHiddenDataPropertyAnnotation());
      } else if (type == CsvColumnType.GEO_JSON) {
        propertyBuilder = domainObjectTypeBuilder.addProperty(name, toDataType(type))
                                                 .annotate(new TLcdHiddenDataPropertyAnnotation());
      } else {
        propertyBuilder = domainObjectTypeBuilder.addProperty(name, toDataType(type));
      }

      if (c == aCsvDataSource.getIDColumn()) {
        final String idPropertyName = propertyBuilder.getName();
        // The ID annotation is created by a factory so that it can look up the finished property
        // by name once the type has been built.
        domainObjectTypeBuilder.annotateFromFactory(aDataType -> new IdPropertyAnnotation(aDataType.getProperty(idPropertyName)));
      }
    }

    // The geometry property is hidden but still gets the display name "Geometry".
    displayProvider.setDisplayName(domainObjectTypeBuilder.addProperty(GEOMETRY_PROPERTY_NAME, ShapeDataModel.shapeType)
                                                          .annotate(new TLcdHiddenDataPropertyAnnotation()),
                                   "Geometry");

    TLcdDataModel dataModel = builder.createDataModel();

    TLcdDataType builtDomainObjectType = dataModel.getDeclaredType(DOMAIN_OBJECT_TYPE_NAME);
    TLcdDataProperty ShapeProperty = builtDomainObjectType.getProperty(GEOMETRY_PROPERTY_NAME);
    // The shape-property annotation needs a built property, so it is added after createDataModel.
    builtDomainObjectType.addAnnotation(new PropertyAnnotation(ShapeProperty));
    return dataModel;
  }

  /**
   * Converts the given string to a value of the requested data type.
   *
   * @param aString The string to be converted.
   * @param aDataType The data type of the value to be returned.
   * @param aSimpleDateFormat SimpleDateFormat used to parse dates.
   * @return The converted value or null
   */
  public static Object parseValue(String aString, TLcdDataType aDataType, DateFormat aSimpleDateFormat) {
    // Null and empty strings both give null, without parsing.
    Object value = null;

    if (aString == null || aString.isEmpty()) {
      return value;
    }

    // Core types are checked by identity first, and the custom date and time types are then
    // matched by instance class. Numbers pass through parseNumber and are narrowed, so 3.7 becomes
    // 3 as an integer. Only date and time parse errors are turned into null; other exceptions
    // propagate.
    try {
      if (aDataType == TLcdCoreDataTypes.BOOLEAN_TYPE) {
        value = Boolean.valueOf(aString);
      } else if (aDataType == TLcdCoreDataTypes.FLOAT_TYPE) {
        value = Double.valueOf(CsvDataSourceFactory.parseNumber(aString)).floatValue();
      } else if (aDataType == TLcdCoreDataTypes.INTEGER_TYPE) {
        value = Double.valueOf(CsvDataSourceFactory.parseNumber(aString)).intValue();
      } else if (aDataType == TLcdCoreDataTypes.DOUBLE_TYPE) {
        value = CsvDataSourceFactory.parseNumber(aString);
      } else if (aDataType == TLcdCoreDataTypes.SHORT_TYPE) {
        value = Double.valueOf(CsvDataSourceFactory.parseNumber(aString)).shortValue();
      } else if (aDataType == TLcdCoreDataTypes.DATE_TYPE) {
        value = aSimpleDateFormat.parse(aString);
      } else if (aDataType.getInstanceClass().equals(OffsetTime.class)) {
        value = OffsetTime.parse(aString);
      } else if (aDataType.getInstanceClass().equals(LocalDate.class)) {
        value = LocalDate.parse(aString);
      } else {
        value = aString;
      }
    } catch (ParseException | DateTimeParseException ex) {
      value = null;
    }

    return value;
  }

  private static TLcdDataType toDataType(CsvColumnType aColumnType) {
    // X, Y and Z coordinate columns become doubles. Any kind without its own case falls back to
    // string.
    switch (aColumnType) {
    case STRING:
      return TLcdCoreDataTypes.STRING_TYPE;
    case INTEGER:
      return TLcdCoreDataTypes.INTEGER_TYPE;
    case X_COORD:
    case Y_COORD:
    case Z_COORD:
    case REAL:
      return TLcdCoreDataTypes.DOUBLE_TYPE;
    case FLOAT:
      return TLcdCoreDataTypes.FLOAT_TYPE;
    case BOOLEAN:
      return TLcdCoreDataTypes.BOOLEAN_TYPE;
    case SHORT:
      return TLcdCoreDataTypes.SHORT_TYPE;
    case DATE_TIME:
      return TLcdCoreDataTypes.DATE_TYPE;
    default:
      return TLcdCoreDataTypes.STRING_TYPE;
    }
  }

  /**
   * Converts {@code input} to a name usable for a data model, type or property.
   */
  public static String sanitizeName(String input) {
    // Routes every model, type and property name through the same identifier rules, so names built
    // here match the names looked up later.
    return DataObjects.sanitizeIdentifier(input);
  }
}
