package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.sqlite.schema.ColumnConstraint;
import com.luciad.internal.format.sqlite.schema.ColumnDefinition;
import com.luciad.internal.format.sqlite.schema.ConflictResolution;
import com.luciad.internal.format.sqlite.schema.DefaultConstraint;
import com.luciad.internal.format.sqlite.schema.NotNullConstraint;
import com.luciad.internal.format.sqlite.schema.PrimaryKeyConstraint;
import com.luciad.internal.format.sqlite.schema.SchemaUtil;
import com.luciad.internal.format.sqlite.schema.TableConstraint;
import com.luciad.internal.format.sqlite.schema.TableDefinition;
import com.luciad.internal.format.sqlite.schema.TablePrimaryKeyConstraint;
import com.luciad.shape.ShapeAnnotation;
import com.luciad.shape.ShapeDataObject;
import com.luciad.util.GeometryAnnotation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps the raw table structure to a data model.
 */
public final class FeatureTableMapping {
  /**
   * Name of the synthetic key property created when a table has no primary key; SQLite's rowid
   * pseudo-column backs it.
   */
  public static final String ID_COLUMN = "_id";
  private TLcdDataType type;
  private List<ColumnMapping> columns;
  private ColumnMapping primaryKeyColumn;
  /**
   * Geometry column type. In fromDataType this is the last geometry property's type, or the type
   * of the fallback shape column.
   */
  private ColumnType keyType;

  /**
   * Constructs a feature table mapping for
   * the given data type.
   * @param type the data type
   * @return the feature table mapping
   * @throws java.io.IOException if the table cannot be mapped
   */
  public static FeatureTableMapping fromDataType(TLcdDataType type) throws IOException {
    if (type == null) {
      throw new IllegalArgumentException("Data type must not be null");
    }
    // Only types whose instances are ILcdDataObject can be mapped; any other instance class is
    // rejected with an IOException.
    if (!ILcdDataObject.class.isAssignableFrom(type.getInstanceClass())) {
      throw new IOException(String.format(
          "Data type %s instance class does not extend %s: %s",
          type, ILcdDataObject.class, type.getInstanceClass()));
    }
    // A primary key annotation is mandatory, and checkIdProperty then requires its property to be
    // long, short, integer or string.
    com.luciad.format.database.PrimaryKeyAnnotation prop = (com.luciad.format.database.PrimaryKeyAnnotation) com.luciad.internal.datamodel.AnnotationUtil.getAnnotation(type, com.luciad.format.database.PrimaryKeyAnnotation.class);
    if (prop == null) {
      throw new IOException(String.format("Data type %s does not have a TLcdPrimaryKeyAnnotation", type));
    }
    TLcdDataProperty primaryKeyProperty = prop.getProperty();
    checkIdProperty(primaryKeyProperty);
    List<ColumnMapping> columns = new ArrayList<ColumnMapping>();
    List<ColumnMapping> keyColumns = new ArrayList<ColumnMapping>();
    List<TLcdDataProperty> properties = type.getProperties();
    ColumnType keyType = null;
    // Each property maps to a column of the same name. A collection property, or a type with no
    // column type, aborts the whole mapping.
    for (TLcdDataProperty property : properties) {
      if (property.isCollection()) {
        throw new IOException(String.format(
            "Cannot map property %s: collection properties are not supported", property));
      }
      String name = property.getName();
      ColumnType type1 = ColumnType.fromDataType(property.getType());
      if (type1 == null) {
        throw new IOException(String.format(
            "Cannot map property %s: could not determine column type", property));
      }
      ColumnMapping column = new ColumnMapping(property, name, type1);
      // Geometry properties become key columns. When there are several, keyType ends up as the
      // type of the last one.
      if (ColumnType.isGeometry(type1)) {
        keyColumns.add(column);
        keyType = type1;
      }
      columns.add(column);
    }
    // A type with neither a shape nor a geometry annotation counts as shapeless.
    boolean shapeLess = com.luciad.internal.datamodel.AnnotationUtil.getAnnotation(type, ShapeAnnotation.class) == null
                        && com.luciad.internal.datamodel.AnnotationUtil.getAnnotation(type, GeometryAnnotation.class) == null;
    // With no geometry property, or for a shapeless type, a "shape" column with no property is
    // appended last and overrides keyType. A non-geometry format falls back to GEOMETRY.
    if (keyColumns.isEmpty() || shapeLess) {
      ColumnType geomFormat = ColumnType.geometryTypeOf(type);
      if (!ColumnType.isGeometry(geomFormat)) {
        geomFormat = ColumnType.GEOMETRY;
      }
      keyType = geomFormat;
      ColumnMapping column = new ColumnMapping(null, "shape", keyType);
      keyColumns.add(column);
      columns.add(column);
    }
    return new FeatureTableMapping(type, columns, primaryKeyProperty, keyType);
  }

  /**
   * Reads the raw table structure to map a database table to a data model.
   * @param con   the connection to the database
   * @param table the table name
   * @return the feature table mapping
   * @throws java.io.IOException if the table cannot be mapped
   */
  public static FeatureTableMapping fromTable(Connection con, String table) throws IOException {
    return fromTableWithConfigurer(con, table, null);
  }

  /**
   * Reads the raw table structure to map a database table to a data model.
   * If a configurer is given, it is invoked to adjust the data type builder
   * before the data model is created.
   * @param con   the connection to the database
   * @param table the table name
   * @return the feature table mapping
   * @throws java.io.IOException if the table cannot be mapped
   */
  public static FeatureTableMapping fromTableWithConfigurer(Connection con, String table,
                                                            TableTypeConfigurer configurer) throws IOException {
    TableDefinition tableInfo = readTableInfo(con, table);
    String typeName = TableNames.toTypeName(table);
    Map<String, TLcdDataType> customPropertyTypes = new HashMap<String, TLcdDataType>();
    TLcdDataModelDisplayNameProvider nameProvider = new TLcdDataModelDisplayNameProvider();
    TLcdDataModelBuilder dmb = new TLcdDataModelBuilder(typeName);
    dmb.displayNameProvider(nameProvider);
    TLcdDataTypeBuilder dtb = dmb.typeBuilder(typeName);
    dtb.superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE);
    dtb.primitive(false);
    dtb.instanceClass(ShapeDataObject.class);
    // The shape class annotation is registered before any property is added, and it lists no
    // classes.
    dtb.annotateFromFactory(new EmptyAnnotationFactory());
    List<ColumnDefinition> columns = tableInfo.getColumns();
    Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
    Map<String, String> columnNames = new HashMap<String, String>();
    List<String> keyColumns = new ArrayList<String>();
    List<String> geomColumns = new ArrayList<String>();
    ColumnType geomFormat = null;
    for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {
      ColumnDefinition column = columns.get(columnIndex);
      String name = column.getName();
      ColumnType type = ColumnType.fromSqlType(column.getTypeName());
      // Geometry columns do not become data type properties; they are mapped later as a single
      // column with no property.
      if (ColumnType.isGeometry(type)) {
        geomColumns.add(name);
        geomFormat = type;
      } else {
        TLcdDataType dataType = customPropertyTypes.get(name);
        if (dataType == null) {
          dataType = ColumnType.toDataType(type);
        }
        dtb.addProperty(name, dataType);
      }
      // Maps each property name to its SQL column name. The two are identical for real columns;
      // the synthetic key maps to rowid.
      columnNames.put(name, name);
      columnTypes.put(name, type);

      // find primary keys
      if (isKeyColumn(tableInfo, column)) {
        keyColumns.add(name);
      }
    }

    // in case there are no keys, construct _id on the virtual 'rowid' column
    if (keyColumns.isEmpty()) {
      ColumnType type = ColumnType.INTEGER;
      String name = ID_COLUMN;
      // Underscores are prefixed until the name is free, so a table that already has _id gets
      // __id, then ___id.
      while (columnNames.containsKey(name)) {
        name = "_" + name;
      }
      String virtualName = "rowid";
      keyColumns.add(name);
      dtb.addProperty(name, ColumnType.toDataType(type));
      // The synthetic property reads SQLite's rowid pseudo-column instead of a declared column.
      columnNames.put(name, virtualName);
      columnTypes.put(name, type);
    }

    // validate
    if (keyColumns.size() > 1) {
      throw new IOException("Table has multi-valued primary key");
    }
    if (geomColumns.size() == 0) {
      throw new IOException("No geometry column found in table " + table);
    }
    String keyColumn = keyColumns.get(0);
    // virtual is true only when the key name is exactly _id.
    boolean virtual = ID_COLUMN.equals(keyColumn);
    // The factory resolves the key property by name when the model is created, so it also finds
    // the synthetic key.
    dtb.annotateFromFactory(new PrimaryKeyAnnotationFactory(keyColumn, virtual));

    // allow the configurer to change the model
    if (configurer != null) {
      // Runs after all properties and the key annotation are registered but before the model is
      // built, so its changes reach the mapped type.
      configurer.configure(con, table, dtb, nameProvider);
    }

    // create mapped data type
    TLcdDataModel dataModel = dmb.createDataModel();
    TLcdDataType type = dataModel.getDeclaredType(typeName);

    // finalize and construct mapping
    List<ColumnMapping> fm = new ArrayList<ColumnMapping>();
    // One column mapping per model property, in the model's property order. The geometry column is
    // appended last, with no property.
    List<TLcdDataProperty> modelColumns = type.getProperties();
    for (TLcdDataProperty p : modelColumns) {
      fm.add(new ColumnMapping(p, columnNames.get(p.getName()), columnTypes.get(p.getName())));
    }
    TLcdDataProperty primaryKeyProperty = type.getProperty(keyColumn);
    // Every key, including the synthetic INTEGER one, must have a long, short, integer or string
    // type.
    checkIdProperty(primaryKeyProperty);
    // Only the first geometry column found is mapped; any further geometry columns get no mapping.
    String geomName = geomColumns.get(0);
    fm.add(new ColumnMapping(null, columnNames.get(geomName), columnTypes.get(geomName)));

    return new FeatureTableMapping(type, fm, primaryKeyProperty, geomFormat);
  }

  /**
   * A column is a key if it has a column primary key constraint or belongs to a table-level
   * primary key.
   */
  private static boolean isKeyColumn(TableDefinition tableInfo, ColumnDefinition column) {
    for (ColumnConstraint constraint : column.getConstraints()) {
      if (constraint instanceof PrimaryKeyConstraint) {
        return true;
      }
    }
    for (TableConstraint constraint : tableInfo.getConstraints()) {
      if (constraint instanceof TablePrimaryKeyConstraint) {
        TablePrimaryKeyConstraint indexConstraint = (TablePrimaryKeyConstraint) constraint;
        if (indexConstraint.getColumnNames().contains(column.getName())) {
          return true;
        }
      }
    }
    return false;
  }

  private static TableDefinition readTableInfo(Connection con, String table) throws IOException {
    List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
    try {
      java.sql.Statement stmt = con.createStatement();
      try {
        // quotes in the table name are doubled to keep the literal intact
        ResultSet results = stmt.executeQuery("PRAGMA table_info('" + String.valueOf(table).replace("'", "''") + "')");
        while (results.next()) {
          List<ColumnConstraint> constraints = new ArrayList<ColumnConstraint>();
          String name = results.getString(2);
          String type = results.getString(3);
          if (results.getInt(4) == 1) {
            constraints.add(new NotNullConstraint(null, ConflictResolution.ABORT));
          }
          String defaultValue = results.getString(5);
          constraints.add(new DefaultConstraint(null, defaultValue));
          // The key position is 1-based within the primary key and 0 for non-key columns.
          int primaryKeyIndex = results.getInt(6);
          if (primaryKeyIndex > 0) {
            constraints.add(new PrimaryKeyConstraint(null, Integer.toString(primaryKeyIndex), ConflictResolution.ABORT, false));
          }
          columns.add(new ColumnDefinition(name, type, constraints));
        }
      } finally {
        // Closing the statement also closes the result set it produced.
        stmt.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
    // Table-level constraints stay empty here, so keys are found only through the column
    // constraints built above.
    return new TableDefinition(null, table, columns, new ArrayList<TableConstraint>());
  }

  /**
   * Checks the database whether a given table exists.
   * @param con   the connection to the database
   * @param table the table name
   * @return true if the table exists
   * @throws java.io.IOException on error reading the database
   */
  public static boolean hasTable(Connection con, String table) throws IOException {
    try {
      return SchemaUtil.tableExists(con, table);
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * Constructs a new FeatureTableMapping.
   * @param type   the data model type mapped to the table
   * @param columns the mapped columns
   * @param primaryKeyProperty the property mapped to the primary key
   * @param keyType the type of the geometry column
   */
  private FeatureTableMapping(TLcdDataType type, List<ColumnMapping> columns, TLcdDataProperty primaryKeyProperty, ColumnType keyType) {
    this.type = type;
    this.columns = columns;
    this.keyType = keyType;
    // primaryKeyColumn stays null when no column's property equals primaryKeyProperty; if several
    // match, the last one wins.
    for (int i = 0; i < columns.size(); i++) {
      ColumnMapping column = columns.get(i);
      TLcdDataProperty prop = column.getProperty();
      if (prop != null && prop.equals(primaryKeyProperty)) {
        primaryKeyColumn = column;
      }
    }
  }

  /**
   * Returns the data type this mapping is based on.
   * @return the data type this mapping is based on.
   */
  public TLcdDataType getType() {
    return type;
  }

  /**
   * Returns the mapping columns for this mapping.
   * @return the mapping columns for this mapping.
   */
  public List<ColumnMapping> getColumns() {
    return columns;
  }

  /**
   * Returns the primary key mapping's column.
   * @return the primary key mapping's column.
   */
  public ColumnMapping getPrimaryKeyColumn() {
    return primaryKeyColumn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FeatureTableMapping that = (FeatureTableMapping) o;

    // The data type itself takes no part in equality.
    if (!objectsEqual(primaryKeyColumn, that.primaryKeyColumn)) {
      return false;
    }

    // We're using a set because order is not relevant, and we just want to
    // compare the content of two lists.
    Set<ColumnMapping> thisColumns = new HashSet<ColumnMapping>(columns);
    Set<ColumnMapping> otherColumns = new HashSet<ColumnMapping>(that.columns);

    return thisColumns.size() == otherColumns.size() && thisColumns.containsAll(otherColumns);
  }

  private boolean objectsEqual(Object object1, Object object2) {
    if (object1 == null) {
      return object2 == null;
    } else {
      return object1.equals(object2);
    }
  }

  @Override
  public int hashCode() {
    int result = primaryKeyColumn != null ? primaryKeyColumn.hashCode() : 0;
    result = 31 * result + (columns != null ? new HashSet<ColumnMapping>(columns).hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Every column is followed by ", ", including the last one; an empty mapping gives an empty
    // string.
    StringBuilder builder = new StringBuilder();
    for (ColumnMapping column : columns) {
      builder.append(column.toString());
      builder.append(", ");
    }
    return builder.toString();
  }

  public ColumnType getKeyType() {
    return keyType;
  }

  /**
   * Throws an IOException for any key type that isIdType rejects.
   */
  public static void checkIdProperty(TLcdDataProperty property) throws IOException {
    if (!isIdType(property)) {
      throw new IOException(String.format(
          "ID property %s is not of type long: %s",
          property, property.getType()));
    }
  }

  public static boolean isIdType(TLcdDataProperty property) {
    // Accepts long, short, integer and string key types.
    return property.getType().equals(TLcdCoreDataTypes.LONG_TYPE)
      || property.getType().equals(TLcdCoreDataTypes.SHORT_TYPE)
      || property.getType().equals(TLcdCoreDataTypes.INTEGER_TYPE)
      || property.getType().equals(TLcdCoreDataTypes.STRING_TYPE);
  }

  /**
   * Compares the SQL column name, which is rowid for a synthetic key, so only a real column named
   * _id gives true.
   */
  public boolean hasIdPrimaryKey() {
    return getPrimaryKeyColumn().getColumnName().equals("_id");
  }

  /**
   * Returns false when the type has no primary key annotation.
   */
  public static boolean isIdPrimaryKeyType(TLcdDataType type) {
    com.luciad.format.database.PrimaryKeyAnnotation prop = (com.luciad.format.database.PrimaryKeyAnnotation) com.luciad.internal.datamodel.AnnotationUtil.getAnnotation(type, com.luciad.format.database.PrimaryKeyAnnotation.class);
    return prop != null && isIdType(prop.getProperty());
  }
}
