package com.luciad.internal.format.dbmodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Database-specific SQL generation and geometry conversion used by the database model layers.
 */
public interface SqlGeometryDialect {

  /**
   * Returns the name of the geometry column.
   *
   * @return the name of the geometry column.
   */
  String getGeometryColumn();

  /**
   * Converts the specified bounds into a SQL geometry expression.
   *
   * @param aWorldBounds the bounds to convert
   * @return the SQL expression representing the bounds
   */
  String geometryToSql(ILcdBounds aWorldBounds);

  /**
   * Transforms the specified coordinate information into a SQL point literal.
   * @param aX1 the x-coordinate of the point
   * @param aX2 the y-coordinate of the point
   * @return the SQL literal representing the point
   */
  String pointToSql(double aX1, double aX2);

  /**
   * Creates an SQL Where statement.
   * @param aTableName name of the table to fetch the shape from.
   * @param aGeometryColumn geometry column name.
   * @param aUniqueKey unique key in the database.
   * @param aKeyValues key value.
   * @param aWhereClause where clause that must be satisfied as well.
   * @return A full Where statement.
   */
  String buildWhereClause(String aTableName, String aGeometryColumn, String aUniqueKey, String aKeyValues, String aWhereClause);

  /**
   * Converts the passed in database geometry to a shape.
   * @param aGeometry database object that represents a geometry.
   * @return the corresponding shape.
   */
  ILcdShape toGeometry(Object aGeometry);

  /**
   * Reads the value of a column. By default returns {@link ResultSet#getObject(int)}.
   * @param aResultSet result set.
   * @param aIndex current column index.
   * @param aProperty data property.
   * @return property value.
   * @throws SQLException when reading the value fails.
   */
  default Object readValue(ResultSet aResultSet, int aIndex, TLcdDataProperty aProperty) throws SQLException {
    return aResultSet.getObject(aIndex);
  }

  /**
   * Returns an SQL condition that is {@code true} when {@code aXField} and {@code aYField} differ by at least
   * {@code aMaxOffsetX}, when {@code aXPoint} and {@code aYPoint} differ by at least {@code aMaxOffsetY},
   * or when both pairs are equal.
   * The compared expressions should have type {@code double}.
   * @return the SQL condition.
   */
  static String buildNearbyCondition(double aMaxOffsetX, double aMaxOffsetY, String aXField, String aYField, String aXPoint, String aYPoint) {
    // Locale.ROOT keeps the decimal point a dot, since a comma would break the SQL. %f prints six
    // decimals, so offsets below 0.0000005 become 0.000000. Field and point arguments are inserted
    // verbatim and must already be valid SQL expressions. For example, (0.5, 0.25, "a", "b", "c",
    // "d") gives "(ABS(b - a) >= 0.500000 OR ABS(d - c) >= 0.250000 OR (a = b AND c = d))".
    return String.format(Locale.ROOT, "(ABS(%s - %s) >= %f OR ABS(%s - %s) >= %f OR " +
                                      "(%s = %s AND %s = %s))",
                         aYField, aXField, aMaxOffsetX, aYPoint, aXPoint, aMaxOffsetY,
                         aXField, aYField, aXPoint, aYPoint);
  }
}
