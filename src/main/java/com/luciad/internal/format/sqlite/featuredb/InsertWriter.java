/*
 * Builds one parameterized INSERT for a feature table and binds data objects into it. The
 * constructor fixes the column order once; properties[i] and types[i] describe the i-th
 * placeholder. bindRow walks those arrays, passes i to the owner's bindValue and then executes the
 * statement. insert runs a single row and returns its generated key, while insertAll reuses one
 * prepared statement for a whole enumeration and reports progress to an optional BatchListener.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

class InsertWriter {

  private final String sql;
  private final TLcdDataProperty[] properties;
  private final ColumnType[] types;
  final SqliteFeatureCodec owner;

  public InsertWriter( SqliteFeatureCodec owner, FeatureTable table, boolean id ) {
    this.owner = owner;
    List<FeatureColumn> columns = new ArrayList<FeatureColumn>( table.getColumns() );
    // Without the id flag, the primary key column is left out of both the column list and the
    // placeholders, so the database assigns the key.
    if ( !id ) {
      columns.remove( table.getPrimaryKey() );
    }
    this.properties = new TLcdDataProperty[columns.size()];
    this.types = new ColumnType[columns.size()];
    StringBuilder sb = new StringBuilder();
    sb.append( "INSERT INTO " ).append( owner.tableName );
    sb.append( " ( " );
    for ( int i = 0; i < columns.size(); i++ ) {
      FeatureColumn column = columns.get( i );
      if ( i > 0 ) sb.append( ", " );
      sb.append( column.getQuotedName() );
    }
    sb.append( " )" );
    sb.append( " VALUES ( " );
    // One placeholder per kept column: two columns give "( n1, n2 ) VALUES ( ?, ? )", where n1 and
    // n2 are their quoted names.
    for ( int i = 0; i < columns.size(); i++ ) {
      FeatureColumn column = columns.get( i );
      if ( i > 0 ) sb.append( ", " );
      sb.append( "?" );
      properties[i] = column.getProperty();
      types[i] = column.getColumnType();
    }
    sb.append( " )" );
    this.sql = sb.toString();
  }

  public long insert( Connection connection, ILcdDataObject object, Set<ELinWKBGeometryType> flags ) throws SQLException {
    // Requesting generated keys lets getGeneratedKeys return the new row's key; -1 is returned
    // when none comes back.
    PreparedStatement statement = connection.prepareStatement( sql, Statement.RETURN_GENERATED_KEYS );
    try {
      bindRow( statement, object, flags );
      ResultSet rs = statement.getGeneratedKeys();
      long id;
      if ( rs.next() ) {
        id = rs.getLong( 1 );
      }
      else {
        id = -1L;
      }
      rs.close();
      return id;
    }
    catch ( IllegalArgumentException iae ) {
      owner.logger.error( iae + ". The insert statement failed, check if you are using the correct TLcdDataType for your ILcdFeature."  );
      return -1;
    }
    finally {
      statement.close();
    }
  }

  public void insertAll( Connection connection, Enumeration enumeration, BatchListener batchListener, Set<ELinWKBGeometryType> flags ) throws SQLException, InterruptedException {
    PreparedStatement statement = connection.prepareStatement( sql );
    try {
      // Each row is executed as soon as it is bound; the batch size only controls how often
      // onBatchDone is called and the interrupt flag is checked. For example, 250 rows produce two
      // onBatchDone(100) calls.
      int batchSize = 100;
      int rowCount = 0;
      while ( enumeration.hasMoreElements() ) {
        ILcdDataObject object = (ILcdDataObject) enumeration.nextElement();
        // With a listener, a row whose geometry can't be encoded goes to onRowError and the loop
        // continues; without one, that exception ends the whole insert. The failed row still
        // counts toward the batch.
        if ( batchListener != null ) {
          try {
            bindRow( statement, object, flags );
          }
          catch ( GeometryEncodingException e ) {
            batchListener.onRowError( object, e );
          }
        }
        else {
          bindRow( statement, object, flags );
        }
        rowCount++;
        if ( rowCount == batchSize ) {
          if ( batchListener != null ) {
            batchListener.onBatchDone( rowCount );
          }
          rowCount = 0;
          // Thread.interrupted clears the flag while checking it; rows already executed stay in
          // the table.
          if ( Thread.interrupted() ) {
            throw new InterruptedException();
          }
        }
      }
    }
    catch ( IllegalArgumentException iae ) {
      owner.logger.error( iae + ". The insert statement failed, check if you are using the correct TLcdDataType for your ILcdFeature." );
    }
    finally {
      statement.close();
    }
  }

  private void bindRow( PreparedStatement statement, ILcdDataObject object, Set<ELinWKBGeometryType> dbOptions ) throws SQLException {
    for ( int i = 0; i < properties.length; i++ ) {
      Object value = null;
      TLcdDataProperty property = properties[i];
      ColumnType type = types[i];
      // A null property stands for the geometry column, whose value is taken from the object
      // itself through toGeometry.
      if ( property == null ) {
        value = owner.toGeometry( object );
      }
      else {
        value = object.getValue( property );
      }
      owner.bindValue( statement, i, type, value, dbOptions );
    }
    statement.execute();
  }
}
