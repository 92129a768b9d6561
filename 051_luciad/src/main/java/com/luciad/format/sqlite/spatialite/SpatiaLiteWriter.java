package com.luciad.format.sqlite.spatialite;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.util.D;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Database writer that writes objects to a SpatiaLite database using JDBC.
 */
class SpatiaLiteWriter implements com.luciad.format.database.d {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(com.luciad.format.database.h.class.getName());

  private SpatiaLiteDatabase database;
  private com.luciad.internal.format.m.k geometryEncoder;

  public SpatiaLiteWriter(SpatiaLiteDatabase spatiaLiteWriter) {
    this.geometryEncoder = new com.luciad.internal.format.m.k(com.luciad.internal.format.m.a.b.utf);
    a(spatiaLiteWriter);
  }

  public void a(com.luciad.format.database.f fDatabase) {
    this.database = (SpatiaLiteDatabase) fDatabase;
  }

  public void c(Enumeration aAddedObjects) throws IOException {
    write(aAddedObjects, true);
  }

  public void e(Enumeration aChangedObjects) throws IOException {
    write(aChangedObjects, false);
  }

  /**
   * Every object is written inside one transaction, so any failure rolls back the whole batch. The
   * statement, and the connection when the database asks for it, are closed in every case.
   */
  private void write(Enumeration aObjects, boolean isInsert) throws IOException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(isInsert ? "Inserting objects..." : "Updating objects...");
      }

      Connection conn = database.getConnection();
      String sql = buildSql(isInsert);

      // Autocommit stays off on this connection afterwards; nothing here switches it back on.
      conn.setAutoCommit(false);
      PreparedStatement statement = conn.prepareStatement(sql);
      try {
        while (aObjects.hasMoreElements()) {
          bind(statement, aObjects.nextElement(), isInsert);
        }
        conn.commit();
      } catch (Exception e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Rolling back insertions due to exception [" + e.getMessage() + "]");
        }
        conn.rollback();
        throw e;
      } finally {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Closing insertion statement");
        }
        statement.close();
        if (database.shouldCloseConnection()) {
          conn.close();
        }
      }
    } catch (Exception e) {
      if (sLogger.isTraceEnabled()) {
        e.printStackTrace();
      }
      throw (IOException) new IOException(e.getMessage()).initCause(e);
    }
  }

  private String buildSql(boolean isInsert) {
    String sql = isInsert ? buildInsertSql() : buildUpdateSql();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + sql + "]");
    }
    return sql;
  }

  /**
   * The placeholder count must match the column list built by getColumnNames. The first "?" is for
   * the geometry, then one is added per non-null feature, and the key is skipped when it is
   * generated automatically.
   */
  private String buildInsertSql() {
    boolean keyColumnIncluded = !database.hasAutoKey();

    String tableName = database.getTableName();
    String columns = database.getColumnNames(true, keyColumnIncluded);

    int keyIndex = database.getKeyIndex();
    StringBuffer params = new StringBuffer("?");
    for (int idx = 0; idx < database.getFeatureCount(); idx++) {
      if (database.getFeature(idx) != null) {
        if (idx != keyIndex || keyColumnIncluded) {
          params.append(",?");
        }
      }
    }

    return "INSERT INTO " + tableName + " (" + columns + ") VALUES (" + params + ")";
  }

  /**
   * Parameter order is the geometry, then every non-key feature, then the key last for the WHERE
   * clause. bind fills the parameters in exactly this order.
   */
  private String buildUpdateSql() {
    int keyIndex = database.getKeyIndex();
    String keyColumn = database.getColumnName(keyIndex);

    String eq = "=?";
    String sep = ",";

    StringBuffer sqlBuffer = new StringBuffer("UPDATE ");
    sqlBuffer.append(database.getTableName());
    sqlBuffer.append(" SET ");
    sqlBuffer.append(database.getGeometryColumn());
    sqlBuffer.append(eq);

    for (int idx = 0; idx < database.getFeatureCount(); idx++) {
      if (database.getFeature(idx) != null) {
        if (idx != keyIndex) {
          sqlBuffer.append(sep);
          sqlBuffer.append(database.getColumnName(idx));
          sqlBuffer.append(eq);
        }
      }
    }
    sqlBuffer.append(" WHERE ");
    sqlBuffer.append(keyColumn);
    sqlBuffer.append(eq);
    return sqlBuffer.toString();
  }

  /**
   * The positions set here must follow the SQL built by buildInsertSql or buildUpdateSql, starting
   * at 1 for the geometry.
   */
  private void bind(PreparedStatement statement, Object aBindData, boolean isInsert) throws SQLException {

    // bind geometry type
    String type = database.getGeometryType();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  [" + aBindData.getClass().getName() + "]");
    }
    byte[] data;
    // A missing or generic GEOMETRY type is encoded from the object itself; any other type is
    // encoded as that specific geometry type.
    if (type == null || type.equalsIgnoreCase("GEOMETRY")) {
      data = geometryEncoder.i(aBindData, database.getGeometryDimension());
    } else {
      data = geometryEncoder.a(aBindData, toGeometryType(type), database.getGeometryDimension());
    }
    statement.setBytes(1, data);

    int position = 2;
    int keyIndex = database.getKeyIndex();
    boolean keyColumnIncluded = isInsert && !database.hasAutoKey();

    for (int idx = 0; idx < database.getFeatureCount(); idx++) {
      if (database.getFeature(idx) != null) {
        if (idx != keyIndex || keyColumnIncluded) {
          Object data2 = getPropertyValue(aBindData, idx);

          // Add the property
          if (data2 != null) {
            statement.setObject(position, data2);
          } else {
            // The SQL type for the null is taken from the parameter metadata rather than fixed in
            // code.
            int type2 = statement.getParameterMetaData().getParameterType(position);
            statement.setNull(position, type2);
          }
          position++;
        }
      }
    }

    if (!isInsert) {
      statement.setObject(position, getPropertyValue(aBindData, keyIndex));
    }

    statement.executeUpdate();
    // An automatically generated key is copied back into the object so that it can later be
    // updated or deleted by that key.
    if (isInsert && database.hasAutoKey()) {
      ResultSet keys = statement.getGeneratedKeys();
      if (keys.next()) {
        setPropertyValue(aBindData, keyIndex, keys.getObject(1));
      }
    }
  }

  /**
   * All keys go into a single IN list with no batching, so a large delete may exceed the driver's
   * parameter limit. With an empty enumeration, the list still has one "?" that is never bound.
   */
  public void d(Enumeration aDeletedObjects) throws IOException {
    try {
      Connection conn = database.getConnection();
      String tablename = database.getTableName();

      int keyIndex = database.getKeyIndex();
      String keyColumn = database.getColumnName(keyIndex);

      Vector keyData = new Vector();
      while (aDeletedObjects.hasMoreElements()) {
        keyData.addElement(getPropertyValue(aDeletedObjects.nextElement(), keyIndex));
      }

      StringBuffer params = new StringBuffer("?");
      for (int idx = 1; idx < keyData.size(); idx++) {
        params.append(",?");
      }

      String sql = "DELETE FROM " + tablename + " WHERE " + keyColumn + " IN (" + params + ")";

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + sql + "]");
      }

      conn.setAutoCommit(false);
      PreparedStatement preparedStatement = conn.prepareStatement(sql);
      try {
        if (sLogger.isTraceEnabled()) {
          for (int idx = 0; idx < keyData.size(); idx++) {
            sLogger.trace("  [" + keyData.elementAt(idx) + "]");
          }
        }
        for (int idx = 0; idx < keyData.size(); idx++) {
          preparedStatement.setObject(idx + 1, keyData.elementAt(idx));
        }
        int nbrdeleted = preparedStatement.executeUpdate();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Deleted " + nbrdeleted + " rows from " + tablename);
        }
        conn.commit();
      } catch (Exception e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Rolling back deletions due to exception [" + e.getMessage() + "]");
        }
        conn.rollback();
        throw e;
      } finally {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Closing deletion statement");
        }
        preparedStatement.close();
        if (database.shouldCloseConnection()) {
          conn.close();
        }
      }
    } catch (Exception e) {
      if (sLogger.isTraceEnabled()) {
        e.printStackTrace();
      }
      throw (IOException) new IOException(e.getMessage()).initCause(e);
    }
  }

  public void RP() throws IOException {
    try {
      Connection conn = database.getConnection();
      String tablename = database.getTableName();

      String sql = "DELETE FROM " + tablename;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + sql + "]");
      }

      conn.setAutoCommit(false);
      Statement statement = conn.createStatement();
      try {
        int nbrdeleted = statement.executeUpdate(sql);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Deleted " + nbrdeleted + " rows from " + tablename);
        }
        conn.commit();
      } catch (Exception e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Rolling back deletions due to exception [" + e.getMessage() + "]");
        }
        conn.rollback();
        throw e;
      } finally {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Closing deletion statement");
        }
        statement.close();
        if (database.shouldCloseConnection()) {
          conn.close();
        }
      }
    } catch (Exception e) {
      if (sLogger.isTraceEnabled()) {
        e.printStackTrace();
      }
      throw (IOException) new IOException(e.getMessage()).initCause(e);
    }
  }

  private void setPropertyValue(Object aMyObject, int aPosition, Object aValue) {
    if (aMyObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aMyObject;
      List<TLcdDataProperty> list = dataObject.getDataType().getProperties();
      // An out-of-range position is silently ignored here, while getPropertyValue does not check
      // the range.
      if (aPosition < list.size()) {
        dataObject.setValue(list.get(aPosition), aValue);
      }
    } else if (aMyObject instanceof D) {
      D featureObject = (D) aMyObject;
      if (aPosition < featureObject.getFeatureCount()) {
        featureObject.setFeature(aPosition, aValue);
      }
    }
  }

  private Object getPropertyValue(Object aMyObject, int aPosition) {
    Object propertyValue = null;
    if (aMyObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aMyObject;
      List<TLcdDataProperty> list = dataObject.getDataType().getProperties();
      propertyValue = dataObject.getValue(list.get(aPosition));
    } else if (aMyObject instanceof D) {
      D featureObject = (D) aMyObject;
      propertyValue = featureObject.getFeature(aPosition);
    }
    return propertyValue;
  }

  private com.luciad.internal.format.m.a.a toGeometryType(String type) {
    // POINT is matched as a case-sensitive prefix, so variants such as "POINTZ" are also treated
    // as points. The other names must match exactly, ignoring case. An unknown type returns null.
    if (type.startsWith("POINT")) {
      return com.luciad.internal.format.m.a.a.usC;
    }
    else if (type.equalsIgnoreCase("LINESTRING")) {
      return com.luciad.internal.format.m.a.a.usD;
    }
    else if (type.equalsIgnoreCase("POLYGON")) {
      return com.luciad.internal.format.m.a.a.usE;
    }
    else if (type.equalsIgnoreCase("MULTIPOINT")) {
      return com.luciad.internal.format.m.a.a.usF;
    }
    else if (type.equalsIgnoreCase("MULTILINESTRING")) {
      return com.luciad.internal.format.m.a.a.usG;
    }
    else if (type.equalsIgnoreCase("MULTIPOLYGON")) {
      return com.luciad.internal.format.m.a.a.usH;
    }
    else if (type.equalsIgnoreCase("GEOMETRYCOLLECTION")) {
      return com.luciad.internal.format.m.a.a.usB;
    }
    return null;
  }
}
