/*
 * Decodes table rows into objects through prepared SQL built from the model descriptor and the
 * database-specific factory. Key queries select only the primary column. Object queries select the
 * geometry first and the feature columns after it, an order that decodeRow relies on. All SQL goes
 * through query, which binds parameters in order and turns SQL errors into IOExceptions.
 */
package com.luciad.internal.format.database;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Reads the rows of a table of a spatial database: the primary keys of the rows in a window, and the
 * objects of given keys or of the whole table, each the geometry (read as WKB) with the row's
 * features. The factory gives the database's SQL.
 */
public class WkbDatabaseDecoder implements ILcdDatabaseDecoder {

  /**
   * Keys bound in one IN list at most.
   */
  private static final int MAX_KEYS_PER_QUERY = 1000;

  private final WkbDatabaseFactory factory;
  /**
   * Replaced together with geometryDecoder, in setDatabaseModelDescriptor, so the two always
   * match.
   */
  private TLcdDatabaseModelDescriptor descriptor;
  private TLinGeometryDecoder geometryDecoder;

  public WkbDatabaseDecoder(TLcdDatabaseModelDescriptor aDescriptor, WkbDatabaseFactory aFactory) {
    factory = aFactory;
    // Needs factory to be set first, because the descriptor setter asks it for the model reference
    // and the WKB type.
    setDatabaseModelDescriptor(aDescriptor);
  }

  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDescriptor) {
    // Only a TLcdDatabaseModelDescriptor is accepted; any other implementation fails the cast.
    descriptor = (TLcdDatabaseModelDescriptor) aDescriptor;
    // Whether the model reference is geodetic is passed to the geometry decoder, along with the
    // WKB type, the element type and the ellipsoid.
    boolean geodetic = factory.createModelReference(descriptor) instanceof ILcdGeodeticReference;
    geometryDecoder = new TLinGeometryDecoder(factory.getWKBType(), descriptor.getModelElementType(), geodetic, descriptor.getEllipsoid());
  }

  public Enumeration decodeObjectKeys(ILcdBounds aBounds) throws IOException {
    // Undefined bounds select no keys and run no query.
    if (!ALcdBounds.isDefined(aBounds)) {
      return TLcdEmptyEnumeration.getInstance();
    }
    // The window condition comes first, and its values are the only bound parameters; the
    // selection filter is literal SQL appended after it.
    return readKeys(factory.windowCondition(descriptor.getGeometryColumnName()) + andSelectionFilter(),
                    factory.windowValues(aBounds, descriptor.getSRID()));
  }

  /**
   * The selection filter is an SQL condition on the table's columns.
   */
  public Enumeration decodeObjectKeys(String aSelectionFilter) throws IOException {
    // The filter is the whole WHERE clause and binds no parameters.
    return readKeys(aSelectionFilter, Collections.emptyList());
  }

  public Enumeration decodeObjects(Enumeration aKeys) throws IOException {
    List<Object> keys = Collections.list(aKeys);
    Vector<Object> objects = new Vector<>();
    // Keys are sent in batches: 2500 keys make queries with 1000, 1000 and 500 placeholders. No
    // keys means no query and an empty result.
    for (int start = 0; start < keys.size(); start += MAX_KEYS_PER_QUERY) {
      List<Object> batch = keys.subList(start, Math.min(keys.size(), start + MAX_KEYS_PER_QUERY));
      String marks = String.join(", ", Collections.nCopies(batch.size(), "?"));
      // Nothing is excluded here, so every row found for a key is kept.
      readObjects(primaryColumn() + " IN (" + marks + ")", batch, Collections.emptySet(), objects);
    }
    return objects.elements();
  }

  /**
   * Reads every row (that passes the selection filter) but those whose primary key is among the
   * given keys (the objects that the caller already holds).
   */
  public Enumeration decodeAllObjects(Enumeration aExcludedKeys) throws IOException {
    Vector<Object> objects = new Vector<>();
    String filter = descriptor.getSelectionFilter();
    // Without a selection filter, the condition TRUE selects every row. Excluded keys are checked
    // in memory after each row is decoded, so every row is still read and decoded.
    readObjects(filter == null ? "TRUE" : filter, Collections.emptyList(), new HashSet<>(Collections.list(aExcludedKeys)), objects);
    return objects.elements();
  }

  private String primaryColumn() {
    return descriptor.getFeatureName(descriptor.getPrimaryFeatureIndex());
  }

  private String andSelectionFilter() {
    // The parentheses keep an OR inside the filter from escaping the AND.
    return descriptor.getSelectionFilter() == null ? "" : " AND (" + descriptor.getSelectionFilter() + ")";
  }

  private Enumeration readKeys(String aWhere, List<Object> aValues) throws IOException {
    Vector<Object> keys = new Vector<>();
    // Column 1 is the primary key, and keys keep the row order of the result.
    query("SELECT " + primaryColumn() + " FROM " + descriptor.getTableName() + " WHERE " + aWhere, aValues, row -> keys.add(row.getObject(1)));
    return keys.elements();
  }

  private void readObjects(String aWhere, List<Object> aValues, Set<Object> aExcludedKeys, Vector<Object> aObjectsSFCT) throws IOException {
    int featureCount = descriptor.getFeatureCount();
    int primary = descriptor.getPrimaryFeatureIndex();
    // The geometry is the first column and the features follow it, matching the column indexes
    // used in decodeRow.
    String columns = factory.selectGeometry(descriptor.getGeometryQueryColumnName()) + (featureCount == 0 ? "" : ", " + descriptor.getColumnNames(false, true));
    query("SELECT " + columns + " FROM " + descriptor.getTableName() + " WHERE " + aWhere, aValues, row -> {
      Object object = decodeRow(row);
      // Without a primary feature nothing can be matched, so every row is kept; otherwise the
      // feature value is looked up with equals, so a key of a different numeric type from the
      // column's does not match.
      if (primary < 0 || !aExcludedKeys.contains(((ILcdFeatured) object).getFeature(primary))) {
        aObjectsSFCT.add(object);
      }
    });
  }

  /**
   * The object of a row whose first column is the geometry as WKB and whose other columns are the
   * features.
   */
  public Object decodeRow(ResultSet aRow) throws SQLException {
    Object[] features = new Object[descriptor.getFeatureCount()];
    for (int i = 0; i < features.length; i++) {
      // Result set columns start at 1 and column 1 is the geometry, so feature i is read from
      // column i + 2.
      features[i] = aRow.getObject(i + 2);
    }
    return geometryDecoder.decodeRow(aRow.getBytes(1), features);
  }

  private interface RowReader {
    void read(ResultSet aRow) throws SQLException;
  }

  /**
   * Parameters are bound from index 1 in list order, and each row is handed to the reader while
   * the result set is still open.
   */
  private void query(String aQuery, List<Object> aValues, RowReader aRowReader) throws IOException {
    try {
      Connection connection = descriptor.getConnection();
      try (PreparedStatement statement = connection.prepareStatement(aQuery)) {
        for (int i = 0; i < aValues.size(); i++) {
          statement.setObject(i + 1, aValues.get(i));
        }
        try (ResultSet rows = statement.executeQuery()) {
          while (rows.next()) {
            aRowReader.read(rows);
          }
        }
      } finally {
        // The connection is closed only when the descriptor asks for it, and then even after a
        // failure; otherwise it stays open for the next query.
        if (descriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      // The message carries the query text and the driver's message, and the SQLException is kept
      // as the cause.
      throw new IOException("Failed executing query [" + aQuery + "] (" + ex.getMessage() + ")", ex);
    }
  }
}
