/*
 * Reads and writes the features of one SQLite table through a SqliteFeatureSource. The constructor
 * picks a geodetic or cartesian WKB geometry reader from the source's reference and records
 * whether an R-tree table exists, while setDatabaseModelDescriptor builds the SqliteFeatureCodec
 * that all writes go through. Deletes by id use primary-key IN filters of at most 999 parameters
 * per statement. Inserts and updates each run in one transaction that collects the geometry types
 * written and passes them to afterWrite before the commit. Reads convert column values by their
 * schema column type and decode geometry blobs, and createBoundsFilter builds spatial WHERE
 * clauses.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.database.ILcdDatabaseEncoder2;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.ILinDatabaseDecoder3;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.database.wkb.TLinWKBCartesianGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeodeticGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryReader;
import com.luciad.math.geometry.GeoMath;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * <p>Implements database specific SQL syntax for working with RTree indices.</p>
 * Updates writing of entries to transactions.
 */
public abstract class AbstractSqliteFeatureDatabase implements ILcdDatabaseEncoder2, ILinDatabaseDecoder3 {
  private static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(AbstractSqliteFeatureDatabase.class.getName());
  /**
   * Final and chosen once from the reference at construction; decodeGeometry reads every geometry
   * blob with it.
   */
  private final TLinWKBGeometryReader geometryCodec;

  /**
   * The US locale makes NUMERIC text with a '.' decimal separator parse the same under any default
   * locale.
   */
  private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
  /**
   * Set only through setDatabaseModelDescriptor, which rebuilds persister from it; IdEnumeration
   * reads it directly to find the primary key.
   */
  protected SqliteFeatureSource table;
  private SqliteFeatureCodec<ILcdDataObject> persister;
  private final IsoDateFormats dateParser;
  /**
   * Computed once in the constructor, so an R-tree table created later is not seen.
   */
  private final boolean rtreeIndexed;

  public AbstractSqliteFeatureDatabase(SqliteFeatureSource table) {
    // This calls the abstract createGeometryEncoder before the subclass constructor has run, so
    // subclass implementations cannot rely on their own instance fields.
    setDatabaseModelDescriptor(table);
    dateParser = new IsoDateFormats();
    ILcdGeoReference reference = table.getReference();
    // A geodetic reference gets the geodetic geometry builder, and every other reference gets the
    // cartesian one.
    if (reference instanceof ILcdGeodeticReference) {
      TLinWKBGeodeticGeometryBuilder ellipGeoCodec = new TLinWKBGeodeticGeometryBuilder();
      geometryCodec = new TLinWKBGeometryReader(createGeometryEncoder(), ellipGeoCodec, false);
    } else {
      TLinWKBCartesianGeometryBuilder geodCodec = new TLinWKBCartesianGeometryBuilder();
      geometryCodec = new TLinWKBGeometryReader(createGeometryEncoder(), geodCodec, false);
    }
    rtreeIndexed = hasRtreeIndex(table);
  }

  /**
   * Looks in sqlite_master for a table with the name the subclass gives for the table and geometry
   * column, and returns true if any row matches. An IOException or SQLException becomes
   * IllegalStateException, which makes construction fail.
   */
  private boolean hasRtreeIndex(SqliteFeatureSource source) {
    String rtreeTable = rtreeTableName(source.getTableName(), source.getGeometryColumnName());
    String sql = "SELECT name FROM sqlite_master WHERE type = 'table' and name=?";
    try (PreparedStatement statement = source.getConnection().prepareStatement(sql)) {
      statement.setString(1, rtreeTable);
      try (ResultSet resultSet = statement.executeQuery()) {
        return resultSet.next();
      }
    } catch (IOException | SQLException e) {
      LOGGER.info("Cannot determine rtree-index for " + source.getTableName(), e);
      throw new IllegalStateException("Failed executing query [" + sql + "]: " + e.getMessage());
    }
  }

  protected boolean isRtreeIndexed() {
    return rtreeIndexed;
  }


  /**
   * Caps the placeholders in one IN or NOT IN list; deleteObjects splits longer id sequences over
   * several statements.
   */
  private static final int MAX_IN_LIST_SIZE = 999;

  protected abstract ELinWKBType createGeometryEncoder();

  protected abstract String rtreeTableName(String tableName, String geometryColumnName);

  /**
   * Sets the feature source to be used by this feature database
   *
   * @param table the feature source to set
   */
  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor table) {
    // The cast throws ClassCastException for other descriptor types; null clears the codec too.
    this.table = (SqliteFeatureSource) table;
    if (this.table != null) {
      // The codec captures the schema, table name, reference and SRID as they are now, so the
      // source must already be decoded, and later changes to it are not seen until this method is
      // called again.
      this.persister = new SqliteFeatureCodec<>(this.table.getSchema(),
                                                this.table.getTableName(),
                                                this.table.getReference(),
                                                this.table.getSRID(),
                                                LOGGER,
                                                createGeometryEncoder());
    } else {
      this.persister = null;
    }
  }

  /**
   * Create SQLite IN filter. Select according to the primary-key.
   */
  private String createInFilter(Enumeration ids, List<String> params) {
    if (!ids.hasMoreElements()) {
      throw new IllegalStateException("Cannot create IN filter for empty set");
    }
    String pkName = table.getSchema().getPrimaryKey().getName();
    StringBuilder paramsBuilder = new StringBuilder();
    while (ids.hasMoreElements() && params.size() < MAX_IN_LIST_SIZE) {
      params.add(ids.nextElement().toString());
      if (paramsBuilder.length() > 0) {
        paramsBuilder.append(",");
      }
      paramsBuilder.append("?");
    }
    return pkName + " IN (" + paramsBuilder + ")";
  }

  /**
   * Create SQLite NOT IN filter. Select according to the primary-key.
   *
   * @param allIds the ids to exclude
   * @param params receives the parameter values
   * @return select expression.
   */
  private String createNotInFilter(Enumeration allIds, List<String> params) {
    if (!allIds.hasMoreElements()) {
      return null;
    }
    String primaryKey = table.getSchema().getPrimaryKey().getName();
    StringBuilder paramsBuilder = new StringBuilder();

    while (allIds.hasMoreElements() && params.size() < MAX_IN_LIST_SIZE) {
      params.add(allIds.nextElement().toString());
      if (paramsBuilder.length() > 0) {
        paramsBuilder.append(",");
      }
      paramsBuilder.append("?");
    }
    return primaryKey + " NOT IN (" + paramsBuilder + ")";
  }

  public void deleteAllObjects() throws IOException {
    try {
      Connection connection = table.getConnection();
      persister.execute(connection, null, null);
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  public void deleteObjects(Enumeration ids) throws IOException {
    try {
      // The wrapper turns data objects into long primary keys. Each pass uses a fresh params list,
      // so every statement binds at most 999 values, and the loop ends once createInFilter has
      // drained the ids.
      Enumeration wrapper = new IdEnumeration(this, ids);
      while (wrapper.hasMoreElements()) {
        List<String> params = new ArrayList<>();
        String inFilter = createInFilter(wrapper, params);
        Connection connection = table.getConnection();
        persister.execute(connection, inFilter, params.toArray(new String[params.size()]));
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  public void insertObjects(Enumeration features) throws IOException {
    try {
      Connection connection = table.getConnection();
      // The auto-commit mode is saved so the finally block restores it after both commit and
      // rollback.
      boolean original = connection.getAutoCommit();
      try {
        // Auto-commit is turned off so the inserts and afterWrite commit or roll back as one unit.
        connection.setAutoCommit(false);

        EnumSet<ELinWKBGeometryType> changedTypes = EnumSet.noneOf(ELinWKBGeometryType.class);
        boolean idColumn = table.getSchema().usesIdColumn();
        while (features.hasMoreElements()) {
          ILcdDataObject object = (ILcdDataObject) features.nextElement();
          // With an id column, the id that insert returns is always written to the object under
          // the source's shape property. Otherwise fullInsert is used, and the id is written only
          // when that property is still null.
          if (idColumn) {
            long id = persister.insert(connection, object, changedTypes);
            object.setValue(table.getShapeProperty(), id);
          } else {
            long id = persister.fullInsert(connection, object, changedTypes);
            if (object.getValue(table.getShapeProperty()) == null) {
              object.setValue(table.getShapeProperty(), id);
            }
          }

          // Thread.interrupted clears the interrupt flag; the exception goes through the catch
          // below, so every row inserted by this call is rolled back.
          if (Thread.interrupted()) {
            throw new InterruptedIOException();
          }
        }

        // afterWrite runs inside the open transaction with the geometry types written, and its
        // changes commit or roll back with the rows.
        afterWrite(connection, table.getTableName(), changedTypes);

        connection.commit();
      } catch (Throwable t) {
        connection.rollback();
        throw t;
      } finally {
        connection.setAutoCommit(original);
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  public void updateObjects(Enumeration objects) throws IOException {
    try {
      Connection connection = table.getConnection();
      boolean original = connection.getAutoCommit();
      try {
        TLcdDataProperty idProperty = table.getSchema().getPrimaryKey().getProperty();
        connection.setAutoCommit(false);

        EnumSet<ELinWKBGeometryType> changedTypes = EnumSet.noneOf(ELinWKBGeometryType.class);
        while (objects.hasMoreElements()) {
          ILcdDataObject object = (ILcdDataObject) objects.nextElement();
          // The primary-key value must be a non-null Number; it is narrowed to long and used as
          // the row id for the update.
          long id = ((Number) object.getValue(idProperty)).longValue();
          persister.update(connection, object, id, changedTypes);
        }

        afterWrite(connection, table.getTableName(), changedTypes);

        connection.commit();
      } catch (Throwable t) {
        connection.rollback();
        throw t;
      } finally {
        connection.setAutoCommit(original);
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * Hook that does nothing by default; changedTypes may be empty when nothing was written.
   */
  protected void afterWrite(Connection connection, String tableName, Set<ELinWKBGeometryType> changedTypes) throws SQLException {
  }

  /**
   * Creates a WHERE clause that selects the rows whose bounding box columns overlap the given bounds.
   * <p>
   * When {@code wrapDateline} is set, the longitudes are normalized, and bounds that cross the dateline
   * are queried as a part ending at 180 and a part starting at -180.
   *
   * @param boundsOG bounds created from the feature's shape.
   * @return space separated WHERE clause
   */
  public static String createBoundsFilter(ILcdBounds boundsOG, boolean wrapDateline, String columnMinX, String columnMaxX, String columnMinY, String columnMaxY) {
    ILcdPoint boundsPoint = boundsOG.getLocation();
    double minX = boundsPoint.getX();
    double minY = boundsPoint.getY();
    double maxX = minX + boundsOG.getWidth();
    double maxY = minY + boundsOG.getHeight();
    if (wrapDateline) {
      // Indexes 5 and 6 are the query's min and max X, and 7 and 8 its min and max Y. The CASE
      // also tests stored boxes that reach below -180 or above 180 shifted by 360 degrees.
      String pattern = "CASE WHEN %1$s < -180.0 THEN (%5$f <= %2$s OR %6$f >= %1$s + 360.0) WHEN %2$s > 180.0 THEN (%6$f >= %1$s OR %5$f <= %2$s - 360.0) ELSE (%6$f >= %1$s AND %5$f <= %2$s) END" +
                       " AND %8$f >= %3$s AND %7$f <= %4$s";
      double minxMod180neg = GeoMath.normalizeLongitude(minX);
      double maxxMod180neg = GeoMath.normalizeLongitude(maxX);
      if (minxMod180neg + boundsOG.getWidth() > 180) {
        //we know the Bounds has passed the dateline.
        // do two separate queries: -180,x,y and x,180,y.
        String lower = String.format(Locale.US, pattern, columnMinX, columnMaxX, columnMinY, columnMaxY, -180.0, maxxMod180neg, minY, maxY);
        String upper = String.format(Locale.US, pattern, columnMinX, columnMaxX, columnMinY, columnMaxY, minxMod180neg, 180.0, minY, maxY);
        return "(" + lower + ") OR (" + upper + ")";
      } else {
        return String.format(Locale.US, pattern, columnMinX, columnMaxX, columnMinY, columnMaxY, minxMod180neg, maxxMod180neg, minY, maxY);
      }
    } else {
      //simple case no dateline transcending logic:
      return maxX + " >= " + columnMinX + " AND " + minX + " <= " + columnMaxX + " AND " + maxY + " >= " + columnMinY + " AND " + minY + " <= " + columnMaxY;
    }
  }

  /**
   * Returns the name of the encoded geometry column
   */
  public String getSQLSelectGeometry() {
    return table.getGeometryColumnName();
  }

  /**
   * Each null part is left out, and each non-null part is inserted exactly as given, so callers
   * pass complete SQL fragments.
   */
  public String constructQuery(String columns, String tableName, String whereClause, String orderClause, String limit) {
    String result = "SELECT " + columns + " FROM " + tableName;
    result = result + (whereClause == null ? "" : " WHERE " + whereClause);
    result = result + (orderClause == null ? "" : " ORDER BY " + orderClause);
    result = result + (limit == null ? "" : " LIMIT " + limit);
    return result;
  }

  public ILcdShape decodeGeometry(Object value) {
    try {
      // The value must be a WKB byte array; an IOException from the reader is rethrown as
      // IllegalStateException.
      return geometryCodec.readGeometry((byte[]) value);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public Object readColumnValue(ResultSet result, int field, TLcdDataProperty property) throws SQLException {
    // The type comes from the last schema column whose name equals the property name. If no column
    // matches, type stays null, and the switch throws NullPointerException for any non-null value.
    List<FeatureColumn> columns = table.getSchema().getColumns();
    ColumnType type = null;
    for (FeatureColumn column : columns) {
      if (column.getName().equals(property.getName())) {
        type = column.getColumnType();
      }
    }

    Object object = result.getObject(field);
    // SQL NULL returns null before any type conversion.
    if (object == null) {
      return null;
    }
    Object value = object;
    switch (type) {
      case UNKNOWN:
        // UNKNOWN columns always read as null.
        value = null;
        break;
      case DATETIME:
      case DATE:
        value = object;
        if (value != null) {
          // Date columns are re-read as text and parsed by IsoDateFormats.
          value = dateParser.parseDate(result.getString(field));
        }
        break;
      case BOOLEAN:
        // Any value that is not equal to Integer 0 reads as true; for example 1 and 2 both give
        // true.
        value = !object.equals(0);
        break;
      case TINYINT:
        // The small integer types, and INTEGER widened to Long, assume the driver returns an
        // Integer.
        value = ((Integer) object).byteValue();
        break;
      case SMALLINT:
        value = ((Integer) object).shortValue();
        break;
      case INTEGER:
        value = ((Integer) object).longValue();
        break;
      case FLOAT:
        // FLOAT assumes the driver returns a Double, which is narrowed to float.
        value = ((Double) object).floatValue();
        break;
      case NUMERIC:
        try {
          // NUMERIC is re-read as text and parsed with the US format, so "12.5" gives Double 12.5
          // and "3" gives Long 3. Unparsable text gives null, and all other types keep the
          // driver's object.
          value = result.getString(field);
          if (value != null) {
            value = numberFormat.parse((String) value);
          }
        } catch (ParseException e) {
          value = null;
        }
        break;
    }
    return value;
  }
}
