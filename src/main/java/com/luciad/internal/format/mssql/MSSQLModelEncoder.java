/*
 * Writes objects to a SQL Server spatial table and deletes rows from it, driven by the
 * MSSQLModelDescriptor: table name, geometry column, feature columns, primary key, SRID and
 * geometry type. Inserts and updates share writeObjects, which builds one parameterised statement
 * from the descriptor and runs it once per object in a single transaction, committing after all
 * objects succeed and rolling back otherwise. Parameter 1 is always the WKB-encoded geometry,
 * followed by feature values in descriptor order, so the query builders and writeObject must skip
 * the same columns. Failures reach callers as an IOException wrapping the cause.
 */
package com.luciad.internal.format.mssql;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.database.ILcdDatabaseEncoder2;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

class MSSQLModelEncoder implements ILcdDatabaseEncoder2 {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class.getName());

  private MSSQLModelDescriptor modelDescriptor;
  /**
   * Built once in the constructor from the descriptor's settings.
   */
  private WkbGeometryEncoder geometryEncoder;

  public MSSQLModelEncoder(MSSQLModelDescriptor aSpatialModelDescriptor) {
    setDatabaseModelDescriptor(aSpatialModelDescriptor);
    // Has to run after setDatabaseModelDescriptor because it reads modelDescriptor. The first flag
    // is true when MakeValid is off or the column type is GEOGRAPHY, the second when binary ZM is
    // off. A later setDatabaseModelDescriptor call does not rebuild the encoder, so these flags
    // keep the constructor descriptor's values.
    geometryEncoder = new WkbGeometryEncoder(!modelDescriptor.isMakeValid() || "GEOGRAPHY".equalsIgnoreCase(modelDescriptor.getGeometryType()), !modelDescriptor.isBinaryZM());
  }

  public void updateObjects(Enumeration aEnumeration) throws IOException {
    writeObjects(aEnumeration, false);
  }

  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aModelDescriptor) {
    modelDescriptor = (MSSQLModelDescriptor) aModelDescriptor;


    // Load the server-specific settings; when that fails, the defaults are used.
    try {
      Connection connection = modelDescriptor.getConnection();
      Statement statement = connection.createStatement();
      try {
        // Reads server-specific settings into the descriptor; the statement is closed whatever
        // happens, and the connection as well when the descriptor asks for it after each use.
        MssqlModelMetadataLoader.applyDecodingOptions(statement, modelDescriptor);
      } finally {
        statement.close();
        if (modelDescriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      // Failures are only logged: the descriptor is already assigned and the encoder keeps working
      // with default settings.
      sLogger.error("Cannot load server-specific settings, using defaults", ex);
    }
  }

  public void insertObjects(Enumeration aEnumeration) throws IOException {
    writeObjects(aEnumeration, true);
  }

  public void deleteObjects(Enumeration aQueryKeys) throws IOException {
    try {
      Connection connection = modelDescriptor.getConnection();
      String table_name = modelDescriptor.getTableName();
      int primary_feature_index = modelDescriptor.getPrimaryFeatureIndex();
      String primary_feature_column = modelDescriptor.getFeatureName(primary_feature_index);
      // Collects the primary key value of each object; an object that is neither a data object nor
      // featured contributes null.
      Vector values = new Vector();
      while (aQueryKeys.hasMoreElements()) {
        values.addElement(getFeatureValue(aQueryKeys.nextElement(), primary_feature_index));
      }
      // One placeholder per key, so three keys give "?, ?, ?"; the key values themselves are bound
      // as parameters, only table and column names go into the text.
      StringBuffer question_marks = new StringBuffer("?");
      for (int index = 1; index < values.size(); index++) {
        question_marks.append(", ?");
      }
      String query = "DELETE FROM " + table_name + " WHERE " + primary_feature_column + " IN (" + question_marks + ")";
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + query + "]", this);
      }
      // Auto-commit is switched off so the whole delete either commits below or is rolled back in
      // the catch block.
      connection.setAutoCommit(false);
      PreparedStatement statement = connection.prepareStatement(query);
      try {
        if (sLogger.isTraceEnabled()) {
          for (int i = 0; i < values.size(); i++) {
            sLogger.trace("  [" + values.elementAt(i) + "]", this);
          }
        }
        for (int index = 0; index < values.size(); index++) {
          statement.setObject(index + 1, values.elementAt(index));
        }
        int deleted = statement.executeUpdate();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Deleted " + deleted + " rows from " + table_name, this);
        }
        connection.commit();
      } catch (Exception ex) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Rolling back deletions due to exception [" + ex.getMessage() + "]", this);
        }
        connection.rollback();

        // Rethrown after rollback so the outer handler wraps it; the finally block still closes
        // the statement first.
        throw ex;
      } finally {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Closing deletion statement", this);
        }
        statement.close();
        if (modelDescriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (Exception ex) {
      sLogger.trace("Error inserting/updating row", ex);
      // initCause keeps the original SQL or runtime exception reachable from the IOException.
      throw (IOException) new IOException(ex.getMessage()).initCause(ex);
    }
  }

  public void deleteAllObjects() throws IOException {
    try {
      Connection connection = modelDescriptor.getConnection();
      String table_name = modelDescriptor.getTableName();
      String query = "DELETE FROM " + table_name;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + query + "]", this);
      }
      // Same transaction pattern as deleteObjects: commit on success, rollback and rethrow on
      // failure.
      connection.setAutoCommit(false);
      Statement statement = connection.createStatement();
      try {
        int deleted = statement.executeUpdate(query);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Deleted " + deleted + " rows from " + table_name, this);
        }
        connection.commit();
      } catch (Exception ex) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Rolling back deletions due to exception [" + ex.getMessage() + "]", this);
        }
        connection.rollback();

        throw ex;
      } finally {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Closing deletion statement", this);
        }
        statement.close();
        if (modelDescriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (Exception ex) {
      sLogger.warn("Error inserting/updating row", ex);
      throw (IOException) new IOException(ex.getMessage()).initCause(ex);
    }
  }

  private void writeObjects(Enumeration aEnumeration, boolean aInsert) throws IOException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(aInsert ? "Inserting objects..." : "Updating objects...", this);
      }
      Connection connection = modelDescriptor.getConnection();
      String query = getQueryText(aInsert);
      connection.setAutoCommit(false);
      PreparedStatement statement = connection.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
      try {
        // All objects reuse this one prepared statement; writeObject overwrites every parameter
        // for each object before executing it.
        while (aEnumeration.hasMoreElements()) {
          writeObject(statement, aEnumeration.nextElement(), aInsert);
        }
        // A single commit for the whole enumeration, so one failing object rolls back every object
        // written before it.
        connection.commit();
      } catch (Exception ex) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Rolling back insertions due to exception [" + ex.getMessage() + "]", this);
        }
        connection.rollback();

        throw ex;
      } finally {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Closing insertion statement", this);
        }
        statement.close();
        if (modelDescriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (Exception ex) {
      sLogger.warn("Error inserting/updating", ex);
      throw (IOException) new IOException(ex.getMessage()).initCause(ex);
    }
  }

  private String getQueryText(boolean aInsert) {
    String query = aInsert ? getInsertQuery() : getUpdateQuery();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]", this);
    }
    return query;
  }

  private String getInsertQuery() {
    boolean include_primary_feature_column = !modelDescriptor.isPrimaryFeatureAutoGenerated();
    String table_name = modelDescriptor.getTableName();
    String column_names = modelDescriptor.getColumnNames(true, include_primary_feature_column);
    int primary_feature_index = modelDescriptor.getPrimaryFeatureIndex();
    String geometryType = modelDescriptor.getGeometryType().toLowerCase();
    // The first value turns the WKB parameter into a spatial value, e.g. type GEOMETRY and SRID
    // 4326 give "geometry::STGeomFromWKB(?,4326)".
    StringBuffer question_marks = new StringBuffer(geometryType + "::STGeomFromWKB(?," + modelDescriptor.getSRID() + ")");
    if (modelDescriptor.isMakeValid()) {
      question_marks.append(".MakeValid()");
    }
    for (int index = 0; index < modelDescriptor.getFeatureCount(); index++) {
      // One "?" per feature column with a non-null type, skipping the primary key unless it is
      // included; the count has to match the column list from getColumnNames and the binding loop
      // in writeObject.
      if (modelDescriptor.getFeatureType(index) != null && (index != primary_feature_index || include_primary_feature_column)) {
        question_marks.append(", ?");
      }
    }
    String query =
        "INSERT INTO " + table_name +
        " (" + column_names +
        ") VALUES (" + question_marks + ")";

    // With an identity key the batch suppresses row counts and ends with SELECT SCOPE_IDENTITY(),
    // so executing it yields the new key as a result set that writeObject reads.
    if (modelDescriptor.isPrimaryFeatureAutoGenerated()) {
      query = "SET NOCOUNT ON\n" +
              query +
              "\nSELECT SCOPE_IDENTITY()";
    }
    return query;
  }

  private String getUpdateQuery() {
    int primary_feature_index = modelDescriptor.getPrimaryFeatureIndex();
    String primary_feature_column = modelDescriptor.getFeatureName(primary_feature_index);
    String parameter = "=?";
    String separator = ",";

    // For features [id, name] with id as key this builds "UPDATE T SET
    // G=geometry::STGeomFromWKB(?,4326),name=? WHERE id=?": the key is excluded from SET and bound
    // last.
    StringBuffer update_query = new StringBuffer("UPDATE ");
    update_query.append(modelDescriptor.getTableName());
    update_query.append(" SET ");
    update_query.append(modelDescriptor.getGeometryColumnName());
    String geometryType = modelDescriptor.getGeometryType().toLowerCase();
    update_query.append("=" + geometryType + "::STGeomFromWKB(?,");
    update_query.append(modelDescriptor.getSRID());
    update_query.append(")");
    if (modelDescriptor.isMakeValid()) {
      update_query.append(".MakeValid()");
    }
    for (int index = 0; index < modelDescriptor.getFeatureCount(); index++) {
      if (modelDescriptor.getFeatureType(index) != null && index != primary_feature_index) {
        update_query.append(separator);
        update_query.append(modelDescriptor.getFeatureName(index));
        update_query.append(parameter);
      }
    }
    update_query.append(" WHERE ");
    update_query.append(primary_feature_column);
    update_query.append(parameter);
    return update_query.toString();
  }

  /**
   * @param aObject the object to write to database
   * @param aInsert <code>true</code> if the object should be inserted or
   *                <code>false</code> if it should be updated
   */
  private void writeObject(PreparedStatement aStatement, Object aObject, boolean aInsert) throws SQLException {
    String geometry_type = modelDescriptor.getGeometryType();
    byte[] encoded_shape;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  [" + aObject.getClass().getName() + "]", this);
    }
    // A GEOMETRY or unspecified column encodes with the SRID; a specific type such as POLYGON
    // encodes with the WKB type code from getGeometryTypeCode.
    if (geometry_type == null || geometry_type.equalsIgnoreCase("GEOMETRY")) {
      encoded_shape = geometryEncoder.encode(aObject, modelDescriptor.getSRID());
    } else {
      encoded_shape = geometryEncoder.encode(aObject, getGeometryTypeCode(geometry_type)
      );
    }
    aStatement.setBytes(1, encoded_shape);

    int primary_feature_index = modelDescriptor.getPrimaryFeatureIndex();
    // The key is bound among the features only for inserts without auto-generation; for updates it
    // is bound last for the WHERE clause.
    boolean include_primary_feature_column = aInsert && !modelDescriptor.isPrimaryFeatureAutoGenerated();
    // Starts at 2 because parameter 1 holds the geometry.
    int object_index = 2;
    for (int index = 0; index < modelDescriptor.getFeatureCount(); index++) {
      String type = modelDescriptor.getFeatureType(index);
      // Same column filter as the query builders, which keeps parameter positions and placeholders
      // aligned.
      if (type != null && (index != primary_feature_index || include_primary_feature_column)) {
        Object feature = getFeatureValue(aObject, index);
        if (feature != null) {
          aStatement.setObject(object_index, feature);
        } else {
          // A null value is bound with a JDBC type derived from the column's declared type name.
          aStatement.setNull(object_index, getJdbcType(aStatement, object_index, type));
        }
        object_index++;
      }
    }

    if (!aInsert) {
      aStatement.setObject(object_index, getFeatureValue(aObject, primary_feature_index));
    }
    // executeQuery is needed because the batch ends in a SELECT; the identity arrives as a
    // BigDecimal and is written back to the object as an int, e.g. 42 becomes Integer 42 in the
    // key feature.
    if (aInsert && modelDescriptor.isPrimaryFeatureAutoGenerated()) {
      aStatement.executeQuery();
      ResultSet keys = aStatement.getGeneratedKeys();
      if (keys.next()) {
        BigDecimal key = (BigDecimal) keys.getObject(1);
        setFeatureValue(aObject, primary_feature_index, key.intValue());
      }
    } else {
      aStatement.executeUpdate();
    }
  }

  /**
   * An index past the last property or feature is ignored, as is any object that is neither a data
   * object nor featured.
   */
  private void setFeatureValue(Object aObject, int aIndex, Object aFeature) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      List<TLcdDataProperty> properties = dataObject.getDataType().getProperties();
      if (aIndex < properties.size()) {
        dataObject.setValue(properties.get(aIndex), aFeature);
      }
    } else if (aObject instanceof ILcdFeatured) {
      ILcdFeatured featured = (ILcdFeatured) aObject;
      if (aIndex < featured.getFeatureCount()) {
        featured.setFeature(aIndex, aFeature);
      }
    }
  }

  /**
   * The index is a property position for data objects and a feature index for featured objects;
   * other objects yield null.
   */
  private Object getFeatureValue(Object aObject, int aIndex) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;

      return dataObject.getValue(dataObject.getDataType().getProperties().get(aIndex));
    } else if (aObject instanceof ILcdFeatured) {
      ILcdFeatured featured = (ILcdFeatured) aObject;
      return featured.getFeature(aIndex);
    }

    return null;
  }

  private int getJdbcType(PreparedStatement aStatement, int aIndex, String aType) {
    // Prefixes are tested in this order and the first match wins; a name matching none falls back
    // to NUMERIC, e.g. "VARCHAR(50)" gives VARCHAR and "INT" gives NUMERIC.
    return aType.startsWith("VARCHAR") ? Types.VARCHAR :
      aType.startsWith("CHAR") ? Types.CHAR :
      aType.startsWith("DATE") ? Types.DATE :
      aType.startsWith("TIME") ? Types.TIME :
      aType.startsWith("TIMESTAMP") ? Types.TIMESTAMP :
      aType.startsWith("BLOB") ? Types.BLOB :
      aType.startsWith("CLOB") ? Types.CLOB :
      Types.NUMERIC;
  }

  private int getGeometryTypeCode(String aWKBType) {
    // POINT matches by case-sensitive prefix, the other names only as whole names ignoring case; a
    // name matching none yields -1.
    return aWKBType.startsWith("POINT") ? ELinWKBGeometryType.POINT.ordinal() :
      aWKBType.equalsIgnoreCase("LINESTRING") ? ELinWKBGeometryType.LINESTRING.ordinal() :
      aWKBType.equalsIgnoreCase("POLYGON") ? ELinWKBGeometryType.POLYGON.ordinal() :
      aWKBType.equalsIgnoreCase("MULTIPOINT") ? ELinWKBGeometryType.MULTIPOINT.ordinal() :
      aWKBType.equalsIgnoreCase("MULTILINESTRING") ? ELinWKBGeometryType.MULTILINESTRING.ordinal() :
      aWKBType.equalsIgnoreCase("MULTIPOLYGON") ? ELinWKBGeometryType.MULTIPOLYGON.ordinal() :
      aWKBType.equalsIgnoreCase("GEOMETRYCOLLECTION") ? ELinWKBGeometryType.GEOMETRYCOLLECTION.ordinal() :
      -1;
  }

}
