package com.luciad.internal.format.csv;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ShapeDataModel;
import com.luciad.util.TLcdHasGeometryAnnotation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * Utility class for inferring an L2D data model from a .csv file.
 *
 */
public final class CSVDataModelFactory {

  private static final String MODEL_NAME_PREFIX = "CSVDataModel";

  /**
   * The name of the domain object type type with which the domain objects are represented in a generated
   * {@link com.luciad.datamodel.ILcdDataModel}.
   */
  public static final String TYPE = "DomainObjectType";

  /**
   * The name of the geometric property
   */
  public static final String GEOMETRY_PROPERTY_NAME = "lcd_geometry";

  /**
   * The name of the ID property
   */
  public static final String ID_PROPERTY_NAME = "ID";

  private CSVDataModelFactory() {
  }

  /**
   * Creates an L2D data model with the given property names and types. Domain objects represented by the model
   * will have a property with name {@code lcd_geometry} of type {@code Shape} for all geometric properties.
   * <p>
   * Values are represented as a {@link java.lang.String} when no column types are given.
   *
   * @param aColumnNames the names of the properties of the model {@link com.luciad.datamodel.TLcdDataProperty properties}
   * @param aColumnTypes the column types for each property
   *
   * @return an L2D data model inferred from the types and names of the given CSV file
   */
  public static TLcdDataModel createDataModel(List<String> aColumnNames,
                                              List<TLcdCSVDataSource.ColumnType> aColumnTypes,
                                              TLcdCSVDataSource aDataSoource) {

    // The model name includes the escaped source, so models built from different files get
    // distinct names.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(MODEL_NAME_PREFIX + '_' + escapeName(aDataSoource.getSource()));
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    modelBuilder.displayNameProvider(displayNameProvider);

    // DATE and TIME columns use these model-local primitive types holding LocalDate and OffsetTime
    // instead of a core type.
    TLcdDataTypeBuilder localDateTypeBuilder = modelBuilder.typeBuilder("LocalDateType");
    localDateTypeBuilder.instanceClass(LocalDate.class);
    localDateTypeBuilder.primitive(true);

    TLcdDataTypeBuilder offsetTimeTypeBuilder = modelBuilder.typeBuilder("OffsetTimeType");
    offsetTimeTypeBuilder.instanceClass(OffsetTime.class);
    offsetTimeTypeBuilder.primitive(true);

    TLcdDataTypeBuilder dataTypeBuilder = modelBuilder.typeBuilder(TYPE);
    dataTypeBuilder.instanceClass(DataObjectWrapper.class);
    // When aColumnTypes is given it must have at least as many entries as aColumnNames, or get(i)
    // throws.
    for (int i = 0; i < aColumnNames.size(); i++) {
      String columnName = aColumnNames.get(i);
      // Names are escaped so that any CSV header can be used as a property name; lookups must use
      // the escaped name.
      String propertyName = escapeName(columnName);
      // columnName should be ignored when propertyName is used for lookup from now on.
      TLcdCSVDataSource.ColumnType type = (aColumnTypes != null) ? aColumnTypes.get(i) : TLcdCSVDataSource.ColumnType.STRING;
      TLcdDataPropertyBuilder propertyBuilder = null;

      if (type == TLcdCSVDataSource.ColumnType.DATE) {
        propertyBuilder = dataTypeBuilder.addProperty(propertyName, localDateTypeBuilder);
      } else if (type == TLcdCSVDataSource.ColumnType.TIME) {
        propertyBuilder = dataTypeBuilder.addProperty(propertyName, offsetTimeTypeBuilder);
      } else {
        propertyBuilder = dataTypeBuilder.addProperty(propertyName, toDataType(type));
      }

      // The primary key is resolved through a factory because the property only exists once the
      // type is built; the builder's name is captured for that lookup.
      if (i == aDataSoource.getIDColumn()) {
        String idPropertyName = propertyBuilder.getName();
        dataTypeBuilder.annotateFromFactory(aType -> new TLcdPrimaryKeyAnnotation(aType.getProperty(idPropertyName)));
      }
    }

    // The geometry property is added after all column properties, so it is always last and never
    // shares an index with a column.
    TLcdDataPropertyBuilder propertyBuilder = dataTypeBuilder.addProperty(GEOMETRY_PROPERTY_NAME, ShapeDataModel.shapeType);
    displayNameProvider.setDisplayName(propertyBuilder, "Geometry");

    TLcdDataModel dataModel = modelBuilder.createDataModel();
    TLcdDataType type = dataModel.getDeclaredType(TYPE);
    // The geometry annotation is added on the built type because it needs the created property
    // instance.
    type.addAnnotation(new TLcdHasGeometryAnnotation(type.getProperty(GEOMETRY_PROPERTY_NAME)));

    return dataModel;
  }

  /**
   * Parses and returns the given value according to the given {@link TLcdDataType}.
   *
   * @param aValue    the value to parse
   * @param aDataType the specified instance value
   *
   * @return the parsed value, or {@code null} if the value is {@code null}, empty or cannot be parsed as a date or time
   */
  public static Object parseValue(String aValue, TLcdDataType aDataType) {
    // Empty values are parsed as null
    if (aValue == null || aValue.isEmpty()) {
      return null;
    }

    // Only date and time parse failures are mapped to null; invalid numbers propagate from
    // parseToDouble.
    try {
      if (aDataType == TLcdCoreDataTypes.BOOLEAN_TYPE) {
        return Boolean.valueOf(aValue);
      } else if (aDataType == TLcdCoreDataTypes.FLOAT_TYPE) {
        // Numbers are always parsed as double first, so "3.7" in an INTEGER column gives 3, with
        // the fraction dropped.
        return new Double(TLinCSVModelDecoderUtil.parseToDouble(aValue)).floatValue();
      } else if (aDataType == TLcdCoreDataTypes.INTEGER_TYPE) {
        return new Double(TLinCSVModelDecoderUtil.parseToDouble(aValue)).intValue();
      } else if (aDataType == TLcdCoreDataTypes.DOUBLE_TYPE) {
        return TLinCSVModelDecoderUtil.parseToDouble(aValue);
      } else if (aDataType == TLcdCoreDataTypes.SHORT_TYPE) {
        // The short conversion goes through int, so out-of-range values wrap instead of failing,
        // e.g. 40000 becomes -25536.
        return new Double(TLinCSVModelDecoderUtil.parseToDouble(aValue)).shortValue();
      } else if (aDataType == TLcdCoreDataTypes.DATE_TYPE) {
        return new SimpleDateFormat("yyyy-MM-dd").parse(aValue);
      } else if (aDataType.getInstanceClass().equals(OffsetTime.class)) {
        return OffsetTime.parse(aValue);
      } else if (aDataType.getInstanceClass().equals(LocalDate.class)) {
        return LocalDate.parse(aValue);
      } else {
        return aValue;
      }
    } catch (ParseException | DateTimeParseException aE) {
      return null;
    }
  }

  /**
   * DATE and TIME never reach this method; they are handled by the model-local types in
   * createDataModel.
   */
  private static TLcdDataType toDataType(TLcdCSVDataSource.ColumnType aColumnType) {
    switch (aColumnType) {
      case BOOLEAN:
        return TLcdCoreDataTypes.BOOLEAN_TYPE;
      // DATE_TIME maps to the core date type, which parseValue reads with the pattern
      // "yyyy-MM-dd", so any time part is not used.
      case DATE_TIME:
        return TLcdCoreDataTypes.DATE_TYPE;
      case FLOAT:
        return TLcdCoreDataTypes.FLOAT_TYPE;
      case INTEGER:
        return TLcdCoreDataTypes.INTEGER_TYPE;
      case REAL:
        return TLcdCoreDataTypes.DOUBLE_TYPE;
      case SHORT:
        return TLcdCoreDataTypes.SHORT_TYPE;
      case X_COORD:
      case Y_COORD:
      case Z_COORD:
        return TLcdCoreDataTypes.DOUBLE_TYPE;
      default:
        return TLcdCoreDataTypes.STRING_TYPE;
    }
  }

  /**
   * Escapes the given name for use as a property name.
   */
  public static String escapeName(String aName) {
    return TLinDataObjectHelper.escape(aName);
  }
}
