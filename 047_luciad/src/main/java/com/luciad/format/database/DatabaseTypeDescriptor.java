/*
 * Holds what is needed to read one database table as a model: JDBC driver, URL and connection
 * properties, table and column names, primary key position, spatial reference settings and bounds.
 * It opens a JDBC connection on demand and caches it unless told to hand out a fresh one each
 * time. Changing the driver, URL or properties drops the cached connection, so the next
 * getConnection reconnects with the new settings. From the feature names and aliases it lazily
 * builds a data type annotated with the primary key, and it discards that type when those inputs
 * change. It also builds SQL column definition strings from the per-feature column types.
 */
package com.luciad.format.database;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.internal.dataobjects.DataObjects2;
import com.luciad.internal.format.dbmodel.SqlColumnSource;
import com.luciad.internal.model.ModelTypeSets;
import com.luciad.model.FeatureModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ClassSetAnnotation;
import com.luciad.shape.DataObjectWrapper;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A <code>DatabaseDescriptor</code> for a single database table, holding the
 * connection settings and the column configuration of that table.
 */
public class DatabaseTypeDescriptor extends FeatureModelDescriptor implements ILcdAnnotatedElement, DatabaseDescriptor, SqlColumnSource {

  /**
   * The type property value of this database model descriptor
   */
  public static final String DB_TYPE = "DB";

  /**
   * Shared by all descriptors, so each driver class name is registered with DriverManager only the
   * first time any descriptor needs it.
   */
  private static Set<String> registeredDrivers = new HashSet<String>();
  private String driverClassName;
  private String url;
  private Properties connectionProperties;
  private String tableName;
  private String sqlTypeName;
  private String alternateName;
  private String[] featureAliases;
  /**
   * Every constructor overwrites this; the five-argument and no-argument constructors end up with
   * 0, not -1.
   */
  private int primaryKeyIndex = -1;
  private boolean primaryKeyAnnotated;
  private String geometryColumn;
  private String spatialColumn;
  private int srid;
  private Ellipsoid ellipsoid = new TLcdEllipsoid();
  private ILcdBounds bounds;
  private String sqlTypeDefinition;
  private String[] featureSqlTypes;
  /**
   * When true, connections are not cached and each getConnection call opens a new one.
   */
  private boolean alwaysCloseConnection;

  /**
   * Cached connection shared by callers while alwaysCloseConnection is false; read and reset only
   * inside the synchronized getConnection and close.
   */
  protected transient Connection connection = null;
  /**
   * Built lazily by getDataType and reset to null by the setters that change feature names,
   * aliases or classes.
   */
  private TLcdDataType dataType;
  /**
   * Holds one annotation per class; adding a second annotation of the same class replaces the
   * first.
   */
  private Map<Class<?>, ILcdAnnotation> annotations = new HashMap<Class<?>, ILcdAnnotation>();

  public DatabaseTypeDescriptor() {
    this(null, null, null, null, null);
  }

  public DatabaseTypeDescriptor(String driverClassName, String callsignURL, Properties properties, String dbtable, String typeName) {
    // Passes primary key index 0, so the first feature counts as primary key unless changed later.
    this(driverClassName, callsignURL, properties, dbtable, typeName, null, 0);
  }

  public DatabaseTypeDescriptor(String driverClassName, String callsignURL, Properties properties, String dbtable, String typeName, String[] featureNames, int idIndex) {
    this(driverClassName, callsignURL, properties, dbtable, typeName, featureNames, idIndex, false);
  }

  /**
   * Creates a new descriptor with the given driver class name, database URL, connection properties,
   * table name, type name, feature names and primary key settings.
   */
  public DatabaseTypeDescriptor(String driverClassName, String callsignURL, Properties properties, String dbtable, String typeName, String[] featureNames, int
      idKeyIndex, boolean annotatedPrimaryKey) {
    super(callsignURL, DB_TYPE, dbtable, featureNames);
    this.driverClassName = driverClassName;
    this.url = callsignURL;
    this.connectionProperties = properties;
    this.tableName = dbtable;
    this.sqlTypeName = typeName;
    this.featureNames = featureNames;
    this.primaryKeyIndex = idKeyIndex;
    this.primaryKeyAnnotated = annotatedPrimaryKey;
  }

  public void setDriver(String driverClassName) {
    this.driverClassName = driverClassName;
    // Closing drops the cached connection so the next getConnection loads the new driver.
    close();
  }

  public String getDriver() {
    return driverClassName;
  }

  public void setURL(String url) {
    this.url = url;
    close(); // Force a reconnect if necessary.
  }

  public String getURL() {
    return url;
  }

  @Override
  public void setTypeName(String typeName) {
    super.setTypeName(typeName);
  }

  public void setConnectionProperties(Properties connectionProperties) {
    this.connectionProperties = connectionProperties;
    close(); // Force a reconnect.
  }

  public Properties getConnectionProperties() {
    return connectionProperties;
  }

  @Override
  public void setTableName(String dbtable) {
    this.tableName = dbtable;
  }

  @Override
  public String getTableName() {
    return tableName;
  }

  @Override
  public void setLabelColumn(String typeName) {
    this.sqlTypeName = typeName;
  }

  @Override
  public String getLabelColumn() {
    return sqlTypeName;
  }

  public void setAlternateName(String alternateName) {
    this.alternateName = alternateName;
  }

  /**
   * A non-null alternate name wins; with no alternate name and a type column named TYPE, the
   * result is TYPE.
   */
  public String getEffectiveTypeName() {
    return alternateName != null ? alternateName : sqlTypeName;
  }

  /**
   * Set the names of the features that are associated with the feature types.
   *
   * @param fNames an array of feature names.
   */
  @Override
  public void setKeyColumns(String[] fNames) {
    this.featureNames = fNames;
    // Clearing the cached data type makes getDataType rebuild it from the new names on next use.
    dataType = null;
  }

  public void setFeatureAliases(String[] aliases) {
    this.featureAliases = aliases;
    dataType = null;
  }

  public String getFeatureAlias(int index) {
    return featureAliases[index];
  }

  /**
   * Set the types of the features associated with the feature types.
   *
   * @param fTypes an array of feature types.
   */
  public void setFeatureClasses(Class[] fTypes) {
    this.featureTypes = fTypes;
    dataType = null;
  }

  @Override
  public void setCoordinateType(int primaryKeyIndex) {
    this.primaryKeyIndex = primaryKeyIndex;

    // The annotation is added at once only when the data type already exists and the index names
    // one of its properties; otherwise getDataType adds it when it builds the type.
    if (primaryKeyIndex >= 0 && dataType != null && primaryKeyIndex < dataType.getProperties().size()) {
      dataType.addAnnotation(new PrimaryKeyAnnotation(dataType.getProperties().get(primaryKeyIndex), isPrimaryKeyAnnotated()));
    }
  }

  @Override
  public int getPrimaryKeyIndex() {
    return primaryKeyIndex;
  }

  public void setPrimaryKeyAnnotated(boolean annotated) {
    this.primaryKeyAnnotated = annotated;
  }

  public boolean isPrimaryKeyAnnotated() {
    return primaryKeyAnnotated;
  }

  @Override
  public void setGeometryColumn(String geometryColumn) {
    this.geometryColumn = geometryColumn;
  }

  @Override
  public String getGeometryColumn() {
    return geometryColumn;
  }

  @Override
  public void setIdColumn(String spatialColumn) {
    this.spatialColumn = spatialColumn;
  }

  @Override
  public String getIdColumn() {
    return spatialColumn;
  }

  public void setAlwaysCloseConnection(boolean alwaysCloseConnection) {
    this.alwaysCloseConnection = alwaysCloseConnection;
  }

  @Override
  public boolean isOwnedConnection() {
    // True when each call hands out a fresh connection that this descriptor does not keep, since
    // close() here only closes the cached one.
    return alwaysCloseConnection;
  }

  @Override
  public void setPrecision(int precision) {
    this.srid = precision;
  }

  @Override
  public int getPrecision() {
    return srid;
  }

  @Override
  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
  }

  @Override
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  @Override
  public void setBounds(ILcdBounds bounds) {
    this.bounds = bounds;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void setDescriptionColumn(String columnDescription) {
    this.sqlTypeDefinition = columnDescription;
  }

  @Override
  public String getDescriptionColumn() {
    return sqlTypeDefinition;
  }

  @Override
  public void setAttributeColumns(String[] featureColumnNames) {
    this.featureSqlTypes = featureColumnNames;
  }

  @Override
  public String getColumnName(int featureIndex) {
    return featureSqlTypes[featureIndex];
  }

  @Override
  public String getColumnList() {
    return SqlColumnSource.super.getColumnList();
  }

  @Override
  public String buildColumnList(boolean withTypeColumn, boolean withPrimaryKey) {
    return SqlColumnSource.super.buildColumnList(withTypeColumn, withPrimaryKey);
  }

  @Override
  public String getColumnDefinitions() throws IllegalArgumentException {
    return buildColumnDefinitions(true, true, true);
  }

  /**
   * Builds a comma-separated list of "name type" column definitions, optionally starting with the
   * type column, optionally including the primary key column and optionally marking it as primary key.
   * Features without a column type are skipped.
   */
  public String buildColumnDefinitions(boolean includeTypeColumn, boolean includePrimaryKey, boolean markPrimaryKey) throws IllegalArgumentException {
    // Example: type column TYPE with definition VARCHAR(10), and features ID (index 0, primary
    // key, INTEGER), NAME (VARCHAR(20)) and one feature with a null column type. With all flags
    // true this gives "TYPE VARCHAR(10),ID INTEGER PRIMARY KEY,NAME VARCHAR(20)". With
    // includePrimaryKey false it gives "TYPE VARCHAR(10),NAME VARCHAR(20)".
    StringBuilder builder = new StringBuilder();
    if (includeTypeColumn) {
      builder.append(sqlTypeName);
      builder.append(' ');
      builder.append(sqlTypeDefinition);
    }
    for (int i = 0; i < getFeatureCount(); i++) {
      // The primary key column is skipped only when includePrimaryKey is false; a feature whose
      // column type is null is skipped in every case.
      if (i != primaryKeyIndex || includePrimaryKey) {
        String name = getFeatureName(i);
        String columnType = getColumnName(i);
        if (columnType != null) {
          // A comma is written only after existing content, so without the type column the list
          // does not start with a comma.
          if (builder.length() > 0) {
            builder.append(',');
          }
          builder.append(name);
          builder.append(' ');
          builder.append(columnType);
          if (i == primaryKeyIndex && markPrimaryKey) {
            builder.append(" PRIMARY KEY");
          }
        }
      }
    }
    return builder.toString();
  }

  @Override
  public synchronized Connection getConnection() throws SQLException {
    Connection conn = connection;
    // A cached connection that was closed elsewhere is replaced as well.
    if (conn == null || conn.isClosed()) {
      if (url == null) {
        throw new SQLException("Can't connect to database without URL");
      }
      // The driver class is loaded reflectively and registered explicitly; any failure is wrapped
      // in an SQLException with the cause attached.
      if (driverClassName != null && !registeredDrivers.contains(driverClassName)) {
        registeredDrivers.add(driverClassName);
        try {
          DriverManager.registerDriver((Driver) Class.forName(driverClassName).newInstance());
        } catch (Exception e) {
          throw (SQLException) new SQLException("Cannot load driver [" + driverClassName + "]: please check your classpath").initCause(e);
        }
      }
      // Only driver-level properties reach the driver, because model settings such as table or
      // featureNames.* are stripped first.
      conn = DriverManager.getConnection(url, filterDriverProperties(connectionProperties));
      // With alwaysCloseConnection set, the new connection is returned without being stored, so
      // the next call opens another one.
      if (!alwaysCloseConnection) {
        connection = conn;
      }
    }
    return conn;
  }

  private Properties filterDriverProperties(Properties cp) {
    Properties filtered = new Properties();
    if (cp == null) {
      return filtered;
    }
    // A null cp yields no properties. propertyNames also enumerates the defaults of cp, so
    // defaults are copied as plain entries.
    for (Enumeration enumeration = cp.propertyNames(); enumeration.hasMoreElements(); ) {
      String pname = (String) enumeration.nextElement();
      // For example {user=a, table=ROADS, featureNames.0=NAME, maxCacheSize=100} is reduced to
      // {user=a}.
      if (pname.equals("table") ||
          pname.equals("spatialColumn") ||
          pname.equals("geoColumn") ||
          pname.equals("geometryType") ||
          pname.startsWith("featureNames.") ||
          pname.startsWith("featureDataTypes.") ||
          pname.equals("primaryFeatureIndex") ||
          pname.equals("selectionTables") ||
          pname.equals("selectionFilter") ||
          pname.equals("altRangeFilter") ||
          pname.equals("timeRangeFilter") ||
          pname.equals("SRID") ||
          pname.equals("bounds") ||
          pname.equals("alwaysCloseConnection") ||
          pname.equals("maxCacheSize")) {
        continue;
      }
      filtered.setProperty(pname, cp.getProperty(pname));
    }
    return filtered;
  }

  @Override
  public synchronized void close() {
    if (connection != null) {
      try {
        if (!connection.isClosed()) {
          connection.close();
        }
      } catch (SQLException ignore) {
      }
      // The field is cleared even if closing failed, so the next getConnection opens a new
      // connection.
      connection = null;
    }
  }

  @Override
  public Object clone() {
    // Returns null if the superclass refuses to clone, since that exception is swallowed.
    Object m = null;
    try {
      m = super.clone();
    } catch (CloneNotSupportedException ignore) {
    }
    return m;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return getDataType().getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return ModelTypeSets.getModelElementTypes(getDataType());
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return ModelTypeSets.getModelTypes(getDataType());
  }

  @Override
  public TLcdDataType getDataType() {
    if (dataType == null) {
      // Both names are sanitized before use as identifiers; the namespace URI joins them, so equal
      // type and display names give equal namespaces.
      String modelTypeName = DataObjects.sanitizeIdentifier(getTypeName());
      String modelDisplayName = DataObjects.sanitizeIdentifier(getDisplayName());
      TLcdDataModel model = DataObjects2.createModel(
          this,
          "http://www.luciad.com/datamodel/" + modelTypeName + "/" + modelDisplayName,
          modelDisplayName,
          featureAliases == null ? null : Arrays.asList(featureAliases),
          DataObjectWrapper.class,
          DatabaseTypes.getDataModel());
      // The declared type named after the display name is the one cached and returned. It gets a
      // class-set annotation and, for a non-negative index, a primary key annotation built from
      // the property at that index.
      dataType = model.getDeclaredType(modelDisplayName);
      dataType.addAnnotation(new ClassSetAnnotation());
      if (getPrimaryKeyIndex() >= 0) {
        dataType.addAnnotation(new PrimaryKeyAnnotation(dataType.getProperties().get(getPrimaryKeyIndex()), isPrimaryKeyAnnotated()));
      }
    }
    return dataType;
  }

  @Override
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation annotation) {
    // The map is keyed by the annotation's runtime class, so the return value is the earlier
    // annotation of that class, or null.
    return (T) annotations.put(annotation.getClass(), annotation);
  }

  @Override
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> tClass) {
    return (T) annotations.remove(tClass);
  }

  @Override
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> tClass) {
    return (T) annotations.get(tClass);
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    // Returns the map's live values view, so later additions and removals show through it.
    return annotations.values();
  }

  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> tClass) {
    return annotations.containsKey(tClass);
  }
}
