package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.database.wkb.TLinWKBCartesianGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeodeticGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryReader;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryWriter;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

/**
 * Reusable data access implementation for working of rows of a feature table of a SQLite database.
 * An instance of this class can be used to read features from a cursor and insert features into a database table in SQLite format.
 * In order to retrieve features from a database, you need to do the following:
 * <ul>
 * <li>Retrieve an {@link Enumeration Enumeration} using the {@link #query} method.</li>
 * <li>Walk over the enumeration.</li>
 * </ul>
 * <p/>
 * In order to write features to a database, you need to walk over an enumeration using the {@link #insertAll} method or write one
 * feature at a time using the {@link #insert} method. In order to update a feature in an existing row  in the database, you can
 * use the {@link #update} method.
 *
 */
public class SqliteFeatureCodec<E extends ILcdDataObject> {

  /**
   * Locale.US keeps '.' as the decimal separator whatever the default locale is. NUMERIC values
   * are read through this mutable instance and written through numberWriteFormat, and
   * geometryBuffer is shared too, so use one codec from one thread at a time.
   */
  private final NumberFormat numberFormat = NumberFormat.getNumberInstance( Locale.US );
  private final NumberFormat numberWriteFormat = createNumberWriteFormat();

  private static NumberFormat createNumberWriteFormat() {
    NumberFormat format = NumberFormat.getNumberInstance( Locale.US );
    format.setGroupingUsed( false );
    format.setMaximumFractionDigits( Integer.MAX_VALUE );
    return format;
  }

  final String tableName;
  final ILcdLogger logger;
  private final int srid;
  private final TLinWKBGeometryReader geometryDecoder;
  private final TLinWKBGeometryWriter geometryEncoder;
  private final ByteArrayOutputStream geometryBuffer;

  private final InsertWriter keylessWriter;
  private final InsertWriter fullWriter;
  private final FeatureRowUpdater rowUpdater;
  private final FeatureReader featureReader;
  private IsoDateFormats dateConverter;

  public SqliteFeatureCodec( FeatureTable table, String tableName, ILcdGeoReference reference, int srid, ILcdLogger logger, ELinWKBType geometryBuilder ) {
    this.logger = logger;
    // The name is double-quoted once here. The insert writers, the reader and the delete statement
    // all use this quoted form.
    this.tableName = "\"" + tableName + "\"";
    this.srid = srid;
    ELinWKBGeometryType geometryType = ColumnType.toGeometryType( table.getGeometryType() );
    // Geodetic references get a geodetic sink and pass the datum to the encoder. Any other
    // reference is handled as Cartesian.
    if ( reference instanceof ILcdGeodeticReference ) {
      TLinWKBGeodeticGeometryBuilder geometrySink = new TLinWKBGeodeticGeometryBuilder();
      this.geometryDecoder = new TLinWKBGeometryReader( geometryBuilder, geometrySink, false );
      this.geometryEncoder = new TLinWKBGeometryWriter( geometryBuilder, geometryType, reference.getGeodeticDatum() );
    }
    else {
      TLinWKBCartesianGeometryBuilder geometrySink = new TLinWKBCartesianGeometryBuilder();
      this.geometryDecoder = new TLinWKBGeometryReader( geometryBuilder, geometrySink, false );
      this.geometryEncoder = new TLinWKBGeometryWriter( geometryBuilder, geometryType );
    }
    this.geometryBuffer = new ByteArrayOutputStream();
    this.keylessWriter = new InsertWriter( this, table, false );
    this.fullWriter = new InsertWriter( this, table, true );
    this.rowUpdater = new FeatureRowUpdater( this, table );
    this.featureReader = new FeatureReader( this, table );
    this.dateConverter = new IsoDateFormats();
  }

  /**
   * columnIndex is zero-based and JDBC is one-based, so column 0 is read as 1.
   */
  Object readValue( ResultSet resultSet, int columnIndex, ColumnType type, ColumnType geometryType )
      throws SQLException {
    Object value;
    int sqlIndex = columnIndex + 1;
    switch ( type ) {
      case BLOB:
        value = resultSet.getBytes( sqlIndex );
        break;
      case BOOLEAN:
        // Any nonzero stored integer is read as true, the reverse of the 1/0 written by bindValue.
        value = resultSet.getInt( sqlIndex ) != 0;
        break;
      case TINYINT:
        // The value is read as an int and narrowed, so a stored 200 becomes -56.
        value = (byte) resultSet.getInt( sqlIndex );
        break;
      case SMALLINT:
        value = resultSet.getShort( sqlIndex );
        break;
      case MEDIUMINT:
        value = resultSet.getInt( sqlIndex );
        break;
      case INTEGER:
        value = resultSet.getLong( sqlIndex );
        break;
      case FLOAT:
        value = resultSet.getFloat( sqlIndex );
        break;
      case NUMERIC:
        try {
          String numberText = resultSet.getString( sqlIndex );
          // NUMERIC is stored as text. Parsing gives a Long or a Double, for example "42" gives
          // 42L and "4.5" gives 4.5. Text that cannot be parsed reads as null instead of failing.
          value = numberText == null ? null : numberFormat.parse( numberText );
        }
        catch ( ParseException e ) {
          value = null;
        }
        break;
      case DOUBLE:
        value = resultSet.getDouble( sqlIndex );
        break;
      case STRING:
        value = resultSet.getString( sqlIndex );
        break;
      case DATE:
        value = dateConverter.parseDate( resultSet.getString( sqlIndex ) );
        break;
      case DATETIME:
        value = dateConverter.parseDate( resultSet.getString( sqlIndex ) );
        break;
      case UNKNOWN:
        value = null;
        break;
      default:
        if ( ColumnType.isGeometry( type ) ) {
          try {
            byte[] wkbBytes = resultSet.getBytes( sqlIndex );
            // A decoding IOException is rethrown as SQLException, so callers handle one exception
            // type.
            value = geometryDecoder.readGeometry( wkbBytes );
          }
          catch ( IOException e ) {
            throw new SQLException( e );
          }
        }
        else {
          value = null;
        }
    }
    // Primitive getters return 0 or false for SQL NULL, and this check turns them back into null.
    if ( resultSet.wasNull() ) {
      return null;
    }
    return value;
  }

  public void bindValue( PreparedStatement statement, int parameterIndex, ColumnType type, Object value, Set<ELinWKBGeometryType> flags )
      throws SQLException {
    // parameterIndex is zero-based, like columnIndex in readValue.
    int sqlIndex = parameterIndex + 1;
    // A null value always binds SQL NULL, whatever the column type, so the casts below never see
    // null.
    if ( value == null ) {
      statement.setNull( sqlIndex, Types.NULL );
      return;
    }

    switch ( type ) {
      case BLOB:
        statement.setBytes( sqlIndex, (byte[]) value );
        break;
      case BOOLEAN:
        statement.setLong( sqlIndex, ( ( (Boolean) value ) ? 1 : 0 ) );
        break;
      case TINYINT:
        // Each cast expects the exact boxed type of the column. An Integer given for an INTEGER
        // column throws ClassCastException.
        statement.setLong( sqlIndex, ( (Byte) value ).longValue() );
        break;
      case SMALLINT:
        statement.setLong( sqlIndex, ( (Short) value ).longValue() );
        break;
      case MEDIUMINT:
        statement.setLong( sqlIndex, ( (Integer) value ).longValue() );
        break;
      case INTEGER:
        statement.setLong( sqlIndex, ( (Long) value ).longValue() );
        break;
      case FLOAT:
        statement.setDouble( sqlIndex, ( (Float) value ).doubleValue() );
        break;
      case NUMERIC:
        statement.setString( sqlIndex, numberWriteFormat.format( value ) );
        break;
      case DOUBLE:
        statement.setDouble( sqlIndex, ( (Double) value ).doubleValue() );
        break;
      case STRING:
        // toString means any non-null object is accepted for a STRING column.
        statement.setString( sqlIndex, value.toString() );
        break;
      case DATE:
        // DATE and DATETIME are written with different formats but are both read back with
        // parseDate.
        statement.setString( sqlIndex, dateConverter.formatDate( (Date) value ) );
        break;
      case DATETIME:
        statement.setString( sqlIndex, dateConverter.formatDateTime( (Date) value ) );
        break;
      case UNKNOWN:
        statement.setNull( sqlIndex, Types.NULL );
        break;
      default:
        if ( ColumnType.isGeometry( type ) ) {
          byte[] wkbBytes = null;
          try {
            // The buffer is reused for every geometry. Without this reset, the bytes of the
            // previous shape would come before the new WKB.
            geometryBuffer.reset();
            geometryEncoder.writeGeometry( (ILcdShape) value, srid, geometryBuffer, flags );
            wkbBytes = geometryBuffer.toByteArray();
          }
          catch ( IOException e ) {
            // This exception type is what insertAll catches to report a single bad row to a
            // BatchListener.
            throw new GeometryEncodingException( "Error encoding geometry WKB: " + e.getMessage() );
          }
          statement.setBytes( sqlIndex, wkbBytes );
        }
        else {
          // Non-geometry types not matched above are bound as NULL typed BLOB.
          statement.setNull( sqlIndex, Types.BLOB );
        }
    }
  }

  /**
   * Execute a query
   *
   * @return A walkable enumeration with additional logic to release query resources as soon as all rows are read.
   */
  public Enumeration<E> query( Connection connection, String whereClause, String[] whereArgs, String orderBy ) throws SQLException {
    return this.featureReader.query( connection, whereClause, whereArgs, orderBy );
  }

  public long insert( Connection connection, E dataObject, Set<ELinWKBGeometryType> flags ) throws SQLException {
    // This writer leaves out the primary key column, so SQLite assigns it. Returns the generated
    // key, or -1.
    return this.keylessWriter.insert( connection, dataObject, flags );
  }

  /**
   * Inserts a range of {@link ILcdDataObject features} in the database.
   *
   * @param enumeration An enumeration of {@link ILcdDataObject features}.
   * @throws SQLException            An error occurred while inserting feature data into the database.
   * @throws InterruptedException    This operation was interrupted. The insert could not be completed.
   */
  public void insertAll( Connection connection, Enumeration enumeration, Set<ELinWKBGeometryType> flags ) throws SQLException, InterruptedException {
    insertAll( connection, enumeration, flags, null );
  }

  public void insertAll( Connection connection, Enumeration enumeration, Set<ELinWKBGeometryType> flags, BatchListener batchListener ) throws SQLException, InterruptedException {
    this.keylessWriter.insertAll( connection, enumeration, batchListener, flags );
  }

  public void fullInsertAll( Connection connection, Enumeration enumeration, Set<ELinWKBGeometryType> dbOptions, BatchListener listener ) throws SQLException, InterruptedException {
    // This writer includes the primary key column, so key values come from the data objects.
    this.fullWriter.insertAll( connection, enumeration, listener, dbOptions );
  }

  public long fullInsert( Connection connection, E dataObject, Set<ELinWKBGeometryType> flags ) throws SQLException {
    return this.fullWriter.insert( connection, dataObject, flags );
  }

  /**
   * Updates rows in the database for a feature.
   *
   * @param dataObject The feature with values to insert into the database row.
   * @param rowId      The row ID of the row to update.
   * @param flags      Any further options for value encoding.
   * @return The number of rows that were updated.
   * @throws SQLException An error occurred while updating a row in the database.
   */
  public int update( Connection connection, E dataObject, long rowId, Set<ELinWKBGeometryType> flags ) throws SQLException {
    return this.rowUpdater.update( connection, dataObject, rowId, flags );
  }

  /**
   * Runs a DELETE built from whereClause and whereArgs and returns the number of rows deleted. The
   * statement is closed even if the delete throws.
   */
  public int execute( Connection connection, String whereClause, String[] whereArgs ) throws SQLException {
    PreparedStatement statement = SqliteStatements.prepareDelete( connection, this.tableName, whereClause, whereArgs );
    try {
      return statement.executeUpdate();
    }
    finally {
      statement.close();
    }
  }

  /**
   * A ShapeList with exactly one shape is unwrapped to that shape. An object that is neither a
   * ShapeList nor a Shape gives null, which binds as SQL NULL.
   */
  final ILcdShape toGeometry( E object ) {
    if ( object instanceof ILcdShapeList ) {
      ILcdShapeList multi = (ILcdShapeList) object;
      if ( multi.getShapeCount() == 1 ) {
        return multi.getShape( 0 );
      }
      return multi;
    }
    else if ( object instanceof ILcdShape ) {
      return (ILcdShape) object;
    }
    return null;
  }
}
