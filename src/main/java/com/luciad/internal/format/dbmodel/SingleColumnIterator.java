/*
 * Enumerates a single column of a result set by JDBC index, which starts at 1. create reads the
 * first row at once. A null column value counts as the end of data in the base class and stops the
 * enumeration.
 */
package com.luciad.internal.format.dbmodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SingleColumnIterator extends AbstractResultSetIterator {

  private int columnIndex;

  public static SingleColumnIterator create(Connection aConnection, Statement aStatement, ResultSet aResultSet, int aColumnIndex) throws SQLException {
    SingleColumnIterator result = new SingleColumnIterator(aConnection, aStatement, aResultSet, aColumnIndex);
    result.fetchNextRow();
    return result;
  }

  private SingleColumnIterator(Connection aConnection, Statement aStatement, ResultSet aResultSet, int aColumnIndex) throws SQLException {
    super(aConnection, aStatement, aResultSet);
    columnIndex = aColumnIndex;
  }

  @Override
  protected Object mapRow(ResultSet resultSet) throws SQLException {
    return resultSet.getObject(columnIndex);
  }
}
