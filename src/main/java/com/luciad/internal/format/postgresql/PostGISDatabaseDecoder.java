package com.luciad.internal.format.postgresql;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.TLinGeometryDecoder;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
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
 * Reads the rows of a PostGIS table: the primary keys of the rows in a window, and the objects of
 * given keys or of the whole table, each the geometry (read as EWKB) with the row's features.
 */
class PostGISDatabaseDecoder implements ILcdDatabaseDecoder {

  /**
   * Keys bound in one IN list at most.
   */
  private static final int MAX_KEYS_PER_QUERY = 1000;

  private TLcdDatabaseModelDescriptor descriptor;
  private TLinGeometryDecoder geometryDecoder;

  PostGISDatabaseDecoder(TLcdDatabaseModelDescriptor aDescriptor) {
    setDatabaseModelDescriptor(aDescriptor);
  }

  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDescriptor) {
    descriptor = (TLcdDatabaseModelDescriptor) aDescriptor;
    boolean geodetic = new PostGISDatabaseFactory().createModelReference(descriptor) instanceof ILcdGeodeticReference;
    geometryDecoder = new TLinGeometryDecoder(ELinWKBType.POSTGIS_EWKB, descriptor.getModelElementType(), geodetic, descriptor.getEllipsoid());
  }

  public Enumeration decodeObjectKeys(ILcdBounds aBounds) throws IOException {
    if (!ALcdBounds.isDefined(aBounds)) {
      return TLcdEmptyEnumeration.getInstance();
    }
    List<Object> values = List.of(aBounds.getLocation().getX(), aBounds.getLocation().getY(),
                                  aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds.getHeight(),
                                  descriptor.getSRID());
    return readKeys(descriptor.getGeometryColumnName() + " && ST_MakeEnvelope(?, ?, ?, ?, ?)" + andSelectionFilter(), values);
  }

  /**
   * The selection filter is an SQL condition on the table's columns.
   */
  public Enumeration decodeObjectKeys(String aSelectionFilter) throws IOException {
    return readKeys(aSelectionFilter, Collections.emptyList());
  }

  public Enumeration decodeObjects(Enumeration aKeys) throws IOException {
    List<Object> keys = Collections.list(aKeys);
    Vector<Object> objects = new Vector<>();
    for (int start = 0; start < keys.size(); start += MAX_KEYS_PER_QUERY) {
      List<Object> batch = keys.subList(start, Math.min(keys.size(), start + MAX_KEYS_PER_QUERY));
      String marks = String.join(", ", Collections.nCopies(batch.size(), "?"));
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
    readObjects(filter == null ? "TRUE" : filter, Collections.emptyList(), new HashSet<>(Collections.list(aExcludedKeys)), objects);
    return objects.elements();
  }

  private String primaryColumn() {
    return descriptor.getFeatureName(descriptor.getPrimaryFeatureIndex());
  }

  private String andSelectionFilter() {
    return descriptor.getSelectionFilter() == null ? "" : " AND (" + descriptor.getSelectionFilter() + ")";
  }

  private Enumeration readKeys(String aWhere, List<Object> aValues) throws IOException {
    Vector<Object> keys = new Vector<>();
    query("SELECT " + primaryColumn() + " FROM " + descriptor.getTableName() + " WHERE " + aWhere, aValues, row -> keys.add(row.getObject(1)));
    return keys.elements();
  }

  private void readObjects(String aWhere, List<Object> aValues, Set<Object> aExcludedKeys, Vector<Object> aObjectsSFCT) throws IOException {
    int featureCount = descriptor.getFeatureCount();
    int primary = descriptor.getPrimaryFeatureIndex();
    String columns = "ST_AsEWKB(" + descriptor.getGeometryQueryColumnName() + ")" + (featureCount == 0 ? "" : ", " + descriptor.getColumnNames(false, true));
    query("SELECT " + columns + " FROM " + descriptor.getTableName() + " WHERE " + aWhere, aValues, row -> {
      Object[] features = new Object[featureCount];
      for (int i = 0; i < featureCount; i++) {
        features[i] = row.getObject(i + 2);
      }
      if (primary < 0 || !aExcludedKeys.contains(features[primary])) {
        aObjectsSFCT.add(geometryDecoder.decode(row.getBytes(1), features));
      }
    });
  }

  private interface RowReader {
    void read(ResultSet aRow) throws SQLException;
  }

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
        if (descriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      throw new IOException("Failed executing query [" + aQuery + "] (" + ex.getMessage() + ")", ex);
    }
  }
}
