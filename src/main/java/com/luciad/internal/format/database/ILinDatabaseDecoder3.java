package com.luciad.internal.format.database;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Database decoder with support for spatial querying.
 */
@SuppressWarnings("deprecation")
public interface ILinDatabaseDecoder3 {

  /**
   * Returns the expression for the geometry column for SELECT clauses.
   * For some databases, geometry values must be converted to a format that can be decoded.
   *
   * @return  The expression for the geometry column for the SELECT clause.
   */
  String getSQLSelectGeometry();

  /**
   * Returns an SQL expression that restricts a query to the given bounds.
   *
   * @param aRegion The region of interest (in the CRS) used to filter all returned rows
   * @return The SQL expression to impose this query
   */
  String getSQLWhereBBOX(ILcdBounds aRegion);

  /**
   * Returns an SQL expression that restricts a query to geometries of a minimal size.
   *
   * @param aMinSizeX minimal width
   * @param aMinSizeY minimal height
   * @return an SQL expression containing criteria for a minimal size
   */
  String getSQLMinSize(double aMinSizeX, double aMinSizeY);

  /**
   * Constructs a SELECT query statement.
   *
   * @param aSQLSelectClause  The SQL SELECT clause.
   * @param aSQLFromClause	 The SQL FROM clause.
   * @param aSQLWhereClause	 The SQL WHERE clause. Can be <code>null</code>.
   * @param aSQLOrderByClause The SQL ORDER BY clause. Can be <code>null</code>.
   * @param aSQLLimitClause	 The SQL limit clause. Can be <code>null</code>.
   * @return An SQL SELECT query statement.
   */
  String constructQuery(String aSQLSelectClause, String aSQLFromClause, String aSQLWhereClause,
                        String aSQLOrderByClause, String aSQLLimitClause);

  /**
   * Decodes a geometry object, read from the database.
   *
   * @param aValue The value of the geometry column, as read from the database.
   *
   * @return A shape that corresponds to this geometry.
   *
   * @throws IllegalArgumentException if the geometry can't be decoded.
   */
  ILcdShape decodeGeometry(Object aValue);

  /**
   * JDBC column indexes start at 1. The default ignores the data property and returns getObject as
   * is; implementations can override this to convert the value by property.
   */
  default Object readColumnValue(ResultSet aResultSet, int aIndex, TLcdDataProperty aDataProperty) throws SQLException {
    return aResultSet.getObject(aIndex);
  }

  /**
   * Builds a minimum-size condition from four SQL expressions for the bounds edges. A row passes
   * if its width or height reaches the minimum, or if it is a single point (min equals max on both
   * axes). Locale.ROOT keeps a dot as decimal separator, so 0.5 is written 0.500000 and never
   * 0,500000.
   */
  static String getSQLMinSize(double aMinSizeX, double aMinSizeY, String aSqlMinX, String aSqlMaxX, String aSqlMinY, String aSqlMaxY) {
    return String.format(Locale.ROOT, "(ABS(%s - %s) >= %f OR ABS(%s - %s) >= %f OR (%s = %s AND %s = %s))",
                         aSqlMaxX, aSqlMinX, aMinSizeX, aSqlMaxY, aSqlMinY, aMinSizeY, aSqlMinX, aSqlMaxX, aSqlMinY, aSqlMaxY);
  }
}
