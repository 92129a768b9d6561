/*
 * Enumerates query results by reading one row ahead: advance loads the next row into current, and
 * a null current means the end. When the rows run out or a read fails, the result set and
 * statement are closed at once, so a complete walk releases them with no explicit close.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.NoSuchElementException;

class ResultSetEnumeration2 implements Enumeration {

  private final ResultSet resultSet;
  private final Statement statement;
  private ILcdDataObject current;
  final FeatureReader owner;

  ResultSetEnumeration2( FeatureReader owner, Statement statement, ResultSet resultSet ) {
    this.owner = owner;
    this.statement = statement;
    this.resultSet = resultSet;
    advance();
  }

  private void advance() {
    try {
      if ( resultSet.next() ) {
        current = owner.readRow( resultSet );
      }
      else {
        current = null;
        try {
          resultSet.close();
          statement.close();
        }
        catch ( SQLException e ) {
          // ignore
        }
      }
    }
    catch ( SQLException e ) {
      e.printStackTrace();
      current = null;
      try {
        resultSet.close();
        statement.close();
      }
      catch ( SQLException e2 ) {
        // ignore
      }
    }
  }

  @Override
  public boolean hasMoreElements() {
    return current != null;
  }

  public ILcdDataObject nextObject() {
    if ( current != null ) {
      ILcdDataObject object = current;
      // Advancing before returning keeps hasMoreElements accurate for the next call.
      advance();
      return object;
    }
    throw new NoSuchElementException();
  }

  //=== Interface Enumeration ============================================================================

  @Override
  public Object nextElement() {
    return nextObject();
  }
}
