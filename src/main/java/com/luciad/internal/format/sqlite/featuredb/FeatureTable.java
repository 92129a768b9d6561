package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;
import com.luciad.internal.datamodel.TLinAnnotatedElementUtil;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.sqlite.sql.ColumnConstraint;
import com.luciad.internal.format.sqlite.sql.ColumnDefinition;
import com.luciad.internal.format.sqlite.sql.ConflictResolution;
import com.luciad.internal.format.sqlite.sql.DefaultConstraint;
import com.luciad.internal.format.sqlite.sql.NotNullConstraint;
import com.luciad.internal.format.sqlite.sql.PrimaryKeyConstraint;
import com.luciad.internal.format.sqlite.sql.PrimaryKeyTableConstraint;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.internal.format.sqlite.sql.TableConstraint;
import com.luciad.internal.format.sqlite.sql.TableDefinition;
import com.luciad.shape.TLcdDataObjectShapeList;
import com.luciad.shape.TLcdShapeListAnnotation;
import com.luciad.util.TLcdHasGeometryAnnotation;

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
 * A list of features properties.
 */
public final class FeatureTable
{
  /**
   * Property name given to the rowid when a table declares no primary key.
   */
  public static final String ID_COLUMN = "_id";

  private TLcdDataType type;
  /**
   * Columns in property order, followed by any shape or geometry column that was added without a
   * property.
   */
  private List<FeatureColumn> columns;
  /**
   * Column whose property equals the primary key property passed to the constructor; stays null if
   * none matches.
   */
  private FeatureColumn primaryKey;
  /**
   * In fromDataType this is the last geometry property's type or the type chosen for the added
   * shape; in openTableWithHook it is the type of the last geometry column read.
   */
  private ColumnType geometryType;

  /**
   * Requires a non-null type whose instances are data objects and that has a primary key
   * annotation on a long, short, integer or string property; any collection property or property
   * with an unmappable type aborts with an IOException.
   */
  public static FeatureTable fromDataType(TLcdDataType aType) throws IOException
  {
    if (aType == null) {
      throw new IllegalArgumentException("Data type must not be null");
    }

    if (!ILcdDataObject.class.isAssignableFrom(aType.getInstanceClass())) {
      throw new IOException(String.format("Data type %s instance class does not extend %s: %s", aType, ILcdDataObject.class, aType.getInstanceClass()));
    }

    TLcdPrimaryKeyAnnotation primaryKeyAnnotation = TLinAnnotatedElementUtil.getAnnotation(aType, TLcdPrimaryKeyAnnotation.class);
    if (primaryKeyAnnotation == null) {
      throw new IOException(String.format("Data type %s does not have a TLcdPrimaryKeyAnnotation", aType));
    }

    TLcdDataProperty primaryKeyProperty = primaryKeyAnnotation.getProperty();
    checkIdProperty(primaryKeyProperty);

    List<FeatureColumn> columns = new ArrayList<FeatureColumn>();
    List<FeatureColumn> geometry = new ArrayList<FeatureColumn>();
    ColumnType type = null;
    for (TLcdDataProperty property : aType.getProperties()) {
      if (property.isCollection()) {
        throw new IOException(String.format("Cannot map property %s: collection properties are not supported", property));
      }

      String name = property.getName();
      // The strict mapping yields null for unmappable types, which becomes an IOException rather
      // than silently dropping the property.
      ColumnType t = ColumnType.fromDataTypeStrict(property.getType());
      if (t == null) {
        throw new IOException(String.format("Cannot map property %s: could not determine column type", property));
      }

      FeatureColumn col = new FeatureColumn(property, name, t);
      if (ColumnType.isGeometry(t)) {
        geometry.add(col);
        // With several geometry properties the type of the last one wins.
        type = t;
      }
      columns.add(col);
    }

    // True when the type has neither a shape list nor a has-geometry annotation; a shape column is
    // then appended even if geometry properties exist.
    boolean addedShape = TLinAnnotatedElementUtil.getAnnotation(aType, TLcdShapeListAnnotation.class) == null
                                 && TLinAnnotatedElementUtil.getAnnotation(aType, TLcdHasGeometryAnnotation.class) == null;

    // if no geometry is found, or the type carries no geometry annotations, add a shape column
    if (geometry.isEmpty() || addedShape) {
      // The column type is derived from the data type itself and falls back to the generic
      // GEOMETRY type when that is not a geometry type.
      type = ColumnType.fromDataType(aType);
      if (!ColumnType.isGeometry(type)) {
        type = ColumnType.GEOMETRY;
      }

      // The null property makes this an SQL-only column, which the constructor never picks as
      // primary key.
      FeatureColumn shape = new FeatureColumn(null, "shape", type);
      geometry.add(shape);
      columns.add(shape);
    }

    return new FeatureTable(aType, columns, primaryKeyProperty, type);
  }

  public static FeatureTable openTable(Connection connection, String tableName) throws IOException
  {
    return openTableWithHook(connection, tableName, null);
  }

  /**
   * Builds a fresh data model named after the escaped table name, holding one type whose instances
   * are TLcdDataObjectShapeList. The hook, if given, runs after all column properties and the
   * primary key annotation factory are registered and before the model is created, so it can still
   * adjust the type builder and display names.
   */
  public static FeatureTable openTableWithHook(Connection connection, String tableName, TableTypeConfigurer hook) throws IOException {
    // read the table definition
    TableDefinition table = readTableInfo(connection, tableName);

    String typeName = TLinDataObjectHelper.escape(tableName);

    Map<String, TLcdDataType> overrides = new HashMap<String, TLcdDataType>();
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(typeName);
    modelBuilder.displayNameProvider(displayNameProvider);
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(typeName);
    typeBuilder.superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE);
    typeBuilder.primitive(false);
    typeBuilder.instanceClass(TLcdDataObjectShapeList.class);
    typeBuilder.annotateFromFactory(new EmptyAnnotationFactory());

    List<ColumnDefinition> columns = table.getColumns();
    Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
    Map<String, String> columnSQLNames = new HashMap<String, String>();
    List<String> primaryKeys = new ArrayList<String>();
    List<String> geometryColumns = new ArrayList<String>();
    ColumnType geometryColumnType = null;

    for (int i = 0; i < columns.size(); i++) {
      // map the column onto a property of the data type
      ColumnDefinition columnDefinition = columns.get(i);
      String columnName = columnDefinition.getName();
      // Geometry columns are collected separately and get no property; every other column becomes
      // a property with the data type mapped from its SQL type.
      ColumnType type = ColumnType.fromSqlName(columnDefinition.getType());

      if (ColumnType.isGeometry(type)) {
        geometryColumns.add(columnName);
        geometryColumnType = type;
      } else {
        TLcdDataType dataType = overrides.get(columnName);
        if (dataType == null) {
          dataType = ColumnType.toDataType(type);
        }
        typeBuilder.addProperty(columnName, dataType);
      }

      // For real columns the property name and SQL name are the same; only the fallback id
      // property maps to a different SQL name, rowid.
      columnSQLNames.put(columnName, columnName);
      columnTypes.put(columnName, type);

      if (isPrimaryKeyColumn(table, columnDefinition)) {
        primaryKeys.add(columnName);
      }
    }

    // Without a declared key the rowid is exposed as an INTEGER property named _id, with
    // underscores prepended until the name is free, e.g. a table already holding an _id column
    // gets __id.
    if (primaryKeys.isEmpty()) {
      ColumnType primaryKeyType = ColumnType.INTEGER;
      String idColumnName = ID_COLUMN;
      // Adding an ID column starting with "_"
      while (columnSQLNames.containsKey(idColumnName)) {
        idColumnName = "_" + idColumnName;
      }

      String sqlColumnName = "rowid";
      primaryKeys.add(idColumnName);
      typeBuilder.addProperty(idColumnName, ColumnType.toDataType(primaryKeyType));
      columnSQLNames.put(idColumnName, sqlColumnName);
      columnTypes.put(idColumnName, primaryKeyType);
    }

    // Only one property can be named in the primary key annotation, so a key spread over several
    // columns is rejected.
    if (primaryKeys.size() > 1) {
      throw new IOException("Table has multi-valued primary key");
    }

    if (geometryColumns.size() == 0) {
      throw new IOException("No geometry column found in table " + tableName);
    }

    String primaryKeyPropertyName = primaryKeys.get(0);
    // True only when the key property is exactly _id, whether it is the fallback or a declared
    // column; a renamed fallback such as __id gives false.
    boolean hasIdPrimaryKey = ID_COLUMN.equals(primaryKeyPropertyName);
    typeBuilder.annotateFromFactory(new PrimaryKeyAnnotationFactory(primaryKeyPropertyName, hasIdPrimaryKey));

    if (hook != null) {
      hook.configure(connection, tableName, typeBuilder, displayNameProvider);
    }

    TLcdDataModel model = modelBuilder.createDataModel();

    TLcdDataType dataType = model.getDeclaredType(typeName);

    // Columns follow the created type's properties; a property without an entry in the name and
    // type maps gets a null SQL name and type.
    List<FeatureColumn> featureColumns = new ArrayList<FeatureColumn>();
    for (TLcdDataProperty property : dataType.getProperties()) {
      featureColumns.add(
          new FeatureColumn(property,
                               columnSQLNames.get(property.getName()),
                               columnTypes.get(property.getName())));
    }

    // find the primary key
    TLcdDataProperty primaryKeyProperty = dataType.getProperty(primaryKeyPropertyName);

    // A declared key column whose mapped type is not long, short, integer or string makes opening
    // fail here.
    checkIdProperty(primaryKeyProperty);

    // Add the geometry column as sql-only column
    String geometryName = geometryColumns.get(0);
    // Only the first geometry column found becomes a column, with no property so it stays out of
    // the data type.
    FeatureColumn geometryColumn = new FeatureColumn(null, columnSQLNames.get(geometryName), columnTypes.get(geometryName));
    featureColumns.add(geometryColumn);

    return new FeatureTable(dataType, featureColumns, primaryKeyProperty, geometryColumnType);
  }

  /**
   * A column counts as key when it carries its own primary key constraint or is listed in a
   * table-level primary key constraint.
   */
  private static boolean isPrimaryKeyColumn(TableDefinition table, ColumnDefinition column)
  {
    // column is a primary key if it has a primary key column constraint
    for (ColumnConstraint constraint : column.getConstraints()) {
      if (constraint instanceof PrimaryKeyConstraint) {
        return true;
      }
    }

    // column is a primary key if it is mentioned by a primary key table constraint
    for (TableConstraint constraint : table.getTableConstraints()) {
      if (constraint instanceof PrimaryKeyTableConstraint) {
        PrimaryKeyTableConstraint pk = (PrimaryKeyTableConstraint) constraint;
        if (pk.getColumnNames().contains(column.getName()))
          return true;
      }
    }

    // no annotations found
    return false;
  }

  private static TableDefinition readTableInfo(Connection connection, String tableName) throws IOException
  {
    List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

    try {
      Statement stat = connection.createStatement();
      try {
        // single quotes are doubled so the name stays inside the SQL string literal
        ResultSet rs = stat.executeQuery("PRAGMA table_info('" + String.valueOf(tableName).replace("'", "''") + "')");
        while (rs.next()) {
          List<ColumnConstraint> constraints = new ArrayList<ColumnConstraint>();

          String columnName = rs.getString(2);
          String sqlType = rs.getString(3);

          boolean isNotNull = rs.getInt(4) == 1;
          if (isNotNull) {
            constraints.add(new NotNullConstraint(null, ConflictResolution.ABORT));

          }

          constraints.add(new DefaultConstraint(null, rs.getString(5)));

          // pk is the 1-based position within the primary key and 0 for other columns, so a
          // two-column key marks both columns, which openTableWithHook then rejects.
          int pkOrder = rs.getInt(6);
          if (pkOrder > 0) {
            constraints.add(new PrimaryKeyConstraint(null, Integer.toString(pkOrder), ConflictResolution.ABORT, false));
          }

          columns.add(new ColumnDefinition(columnName, sqlType, constraints));
        }
      } finally {
        stat.close();
      }
    } catch (SQLException exception) {
      throw new IOException(exception);
    }

    // No table constraints are read, so key detection relies only on the per-column constraints
    // added above.
    return new TableDefinition(null, tableName, columns, new ArrayList<TableConstraint>());
  }

  public static boolean tableExists(Connection connection, String tableName) throws IOException
  {
    try {
      return SqliteStatements.tableExists(connection, tableName);
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * If no column's property equals idProperty, primaryKey stays null; if several do, the last one
   * is kept.
   */
  private FeatureTable(TLcdDataType type, List<FeatureColumn> columns, TLcdDataProperty idProperty, ColumnType geometryType)
  {
    this.type = type;
    this.columns = columns;
    this.geometryType = geometryType;

    for (int i = 0; i < columns.size(); i++) {
      FeatureColumn column = columns.get(i);
      TLcdDataProperty property = column.getProperty();
      if (property != null && property.equals(idProperty)) {
        this.primaryKey = column;
      }
    }
  }

  public TLcdDataType getType()
  {
    return type;
  }

  public List<FeatureColumn> getColumns()
  {
    return columns;
  }

  public FeatureColumn getPrimaryKey()
  {
    return primaryKey;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FeatureTable that = (FeatureTable) o;

    // Columns are compared as sets, so column order and duplicates do not matter; the type and
    // geometry type take no part in equality.
    if (!objectsEqual(primaryKey, that.primaryKey)) return false;

    Set<FeatureColumn> thisColumns = new HashSet<FeatureColumn>(columns);
    Set<FeatureColumn> thatColumns = new HashSet<FeatureColumn>(that.columns);

    return thisColumns.size() == thatColumns.size() &&
           thisColumns.containsAll(thatColumns);

  }

  private boolean objectsEqual(Object o1, Object o2)
  {
    if (o1 == null) {
      return o2 == null;
    }
    return o1.equals(o2);
  }

  @Override
  public int hashCode()
  {
    int result = primaryKey != null ? primaryKey.hashCode() : 0;
    // Hashes the columns as a set to stay consistent with equals, which ignores column order.
    result = 31 * result + (columns != null ? new HashSet<FeatureColumn>(columns).hashCode() : 0);
    return result;
  }

  @Override
  public String toString()
  {
    StringBuilder col = new StringBuilder();
    // Every column, including the last, is followed by a comma and a space.
    for (FeatureColumn c : columns) {
      col.append(c.toString());
      col.append(", ");
    }

    return col.toString();
  }

  public ColumnType getGeometryType()
  {
    return geometryType;
  }

  /**
   * Check whether the given property can be used as an ID column.
   * @param property the property to check
   * @throws IOException an {@link IOException} is thrown if the property cannot be used as an id column.
   */
  public static void checkIdProperty(TLcdDataProperty property) throws IOException
  {
    if (!isIdType(property)) {
      throw new IOException(String.format("ID property %s is not of type long: %s", property, property.getType()));
    }
  }

  /**
   * Accepts long, short, integer and string property types.
   */
  public static boolean isIdType(TLcdDataProperty property) {
    return  property.getType().equals(TLcdCoreDataTypes.LONG_TYPE)
        || property.getType().equals(TLcdCoreDataTypes.SHORT_TYPE)
        || property.getType().equals(TLcdCoreDataTypes.INTEGER_TYPE)
        || property.getType().equals(TLcdCoreDataTypes.STRING_TYPE);
  }

  public boolean usesIdColumn() {
    return getPrimaryKey().getName().equals(ID_COLUMN);
  }

  /**
   * Checks only that a key annotation exists and that its property has an id type, not that the
   * key is named _id.
   */
  public static boolean hasIdPrimaryKey(TLcdDataType dataType) {
    TLcdPrimaryKeyAnnotation primaryKeyAnnotation = TLinAnnotatedElementUtil.getAnnotation(dataType, TLcdPrimaryKeyAnnotation.class);
    return primaryKeyAnnotation != null && isIdType(primaryKeyAnnotation.getProperty());
  }
}
