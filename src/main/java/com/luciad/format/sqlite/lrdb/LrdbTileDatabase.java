/*
 * Stores a tile pyramid in an SQLite file as two tables: a key/value meta table that describes
 * level 0, and a tiles table that holds one blob per level and tile x/y. For writing, call
 * writeMetadata first, which creates both tables and inserts the meta rows, then call storeTile
 * for each tile. For reading, readMetadata rebuilds a TileSetInfo from the meta rows, with the
 * tile counts doubling per level, and readTile fetches one blob or null. The insert and select
 * statements are prepared on first use, cached, used only under the instance lock and released in
 * close. Transactions are controlled on the shared connection through setAutoCommit, commit and
 * rollback.
 */
package com.luciad.format.sqlite.lrdb;

import com.luciad.internal.format.sqlite.featuredb.ColumnType;
import com.luciad.internal.format.sqlite.featuredb.SqliteDatabase;
import com.luciad.internal.format.sqlite.tiledb.TileData;
import com.luciad.internal.format.sqlite.tiledb.TileDatabase;
import com.luciad.internal.format.sqlite.tiledb.TileSetInfo;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.format.TLcdProj4ReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class LrdbTileDatabase extends SqliteDatabase implements TileDatabase {

  /**
   * Model type for imagery models.
   */
  public static final String IMAGERY_TYPE = "vnd.luciad.lrdb/imagery";

  /**
   * Model type for elevation models.
   */
  public static final String ELEVATION_TYPE = "vnd.luciad.lrdb/elevation";

  /**
   * Name of the key/value table; its column names come from MetaColumn.
   */
  protected static final String META_TABLE = "meta";
  protected static final String KEY_COLUMN = MetaColumn.KEY.toString();
  protected static final String VALUE_COLUMN = MetaColumn.VALUE.toString();
  
  /**
   * Meta keys, stored as written here; the reader upper-cases stored keys before looking these up.
   */
  protected static final String LEVELS_KEY = "LEVELS";
  protected static final String ROWS_KEY = "ROWS";
  protected static final String COLUMNS_KEY = "COLUMNS";
  protected static final String BX_KEY = "BX";
  protected static final String BY_KEY = "BY";
  protected static final String BW_KEY = "BW";
  protected static final String BH_KEY = "BH";
  protected static final String NAME_KEY = "NAME";
  protected static final String FORMAT_KEY = "FORMAT";
  protected static final String GEOREFERENCE_KEY = "GEOREFERENCE";
  protected static final String GEOREFERENCE_TYPE_KEY = "GEOREFERENCE_TYPE";
  protected static final String TILE_WIDTH_KEY = "TILEW";
  protected static final String TILE_HEIGHT_KEY = "TILEH";

  /**
   * Name of the tile blob table; its column names come from TileColumn.
   */
  protected static final String TILES_TABLE = "tiles";
  protected static final String LEVEL_COLUMN = TileColumn.LEVEL.toString();
  protected static final String TILE_X_COLUMN = TileColumn.TILE_X.toString();
  protected static final String TILE_Y_COLUMN = TileColumn.TILE_Y.toString();
  protected static final String TILE_DATA_COLUMN = TileColumn.TILE_DATA.toString();

  /**
   * The prefix prepended to the names of the tables that are created.
   */
  private String tablePrefix;

  /**
   * Created by storeTile on its first call and reused for every later tile until close releases
   * it.
   */
  private PreparedStatement insertTileStatement;
  private PreparedStatement selectTileStatement;

  /**
   * A version below 1 is rejected, but only after the superclass constructor has already run,
   * because that call must come first.
   */
  public LrdbTileDatabase( String aFileName, String aTablePrefix, int aVersion, Properties aConnectionProperties ) {
    super( aFileName, aVersion, aConnectionProperties );
    if ( aVersion < 1 ) {
      throw new IllegalArgumentException( "Version must be >= 1, was " + aVersion );
    }
    this.tablePrefix = aTablePrefix;
  }

  /**
   * Runs when the database file is new.
   */
  @Override
  protected void setVersion( Connection aConnection, int aUserVersion ) throws SQLException {
    super.setVersion( aConnection, aUserVersion );
    Statement st = aConnection.createStatement();
    st.execute( "PRAGMA auto_vacuum = NONE" );
    st.close();
  }

  @Override
  public void writeMetadata( TileSetInfo aModel ) throws SQLException {
    // Both tables must exist before the meta rows are inserted.
    Connection connection = getConnection();
    createMetaTable( connection );
    createTilesTable( connection );
    writeMetadata( connection, aModel );
  }

  private void createTilesTable( Connection aConnection ) throws SQLException {
    // The UNIQUE (level, x, y) constraint lets the REPLACE in storeTile overwrite an existing tile
    // instead of adding a second row for the same position.
    SqliteStatements.createTable( aConnection, tablePrefix + TILES_TABLE, new String[]{
            "_id",
            LEVEL_COLUMN,
            TILE_X_COLUMN,
            TILE_Y_COLUMN,
            TILE_DATA_COLUMN
    }, new ColumnType[]{
            ColumnType.INTEGER,
            ColumnType.INTEGER,
            ColumnType.INTEGER,
            ColumnType.INTEGER,
            ColumnType.BLOB
    }, new String[]{
            "PRIMARY KEY",
            "NOT NULL",
            "NOT NULL",
            "NOT NULL",
            "NOT NULL",
            null
    }, new String[]{
            "UNIQUE (" + LEVEL_COLUMN + ", " + TILE_X_COLUMN + ", " + TILE_Y_COLUMN + ")"
    } );
  }

  private void createMetaTable( Connection aConnection ) throws SQLException {
    // The key is the primary key, so inserting the same key twice fails with an SQLException.
    SqliteStatements.createTable( aConnection, tablePrefix + META_TABLE, new String[]{
            KEY_COLUMN,
            VALUE_COLUMN
    }, new ColumnType[]{
            ColumnType.STRING,
            ColumnType.STRING
    }, new String[]{
            "UNIQUE NOT NULL PRIMARY KEY",
            "NOT NULL"
    }, null );
  }

  private void writeMetadata( Connection aConnection, TileSetInfo aModel ) throws SQLException {
    // Only level 0 counts, bounds and tile size are written; parseModel derives the other levels
    // by doubling the counts.
    insertMeta( aConnection, LEVELS_KEY, Integer.toString( aModel.getLevelCount() ) );
    insertMeta( aConnection, ROWS_KEY, Long.toString( aModel.getTileRowCount( 0 ) ) );
    insertMeta( aConnection, COLUMNS_KEY, Long.toString( aModel.getTileColumnCount( 0 ) ) );

    // Bounds are stored as a corner location plus width and height, in the units of the reference
    // written below.
    ILcdBounds bounds = aModel.getLevelCoverage( 0 );
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();
    insertMeta( aConnection, BX_KEY, Double.toString( bx ) );
    insertMeta( aConnection, BY_KEY, Double.toString( by ) );
    insertMeta( aConnection, BW_KEY, Double.toString( bw ) );
    insertMeta( aConnection, BH_KEY, Double.toString( bh ) );
    insertMeta( aConnection, NAME_KEY, aModel.getName() );
    // The description goes under FORMAT, and the reader tests this value with isElevationMimeType
    // to choose elevation or imagery.
    insertMeta( aConnection, FORMAT_KEY, aModel.getDescription() );
    insertMeta( aConnection, TILE_WIDTH_KEY, Integer.toString( aModel.getTileWidth( 0 ) ) );
    insertMeta( aConnection, TILE_HEIGHT_KEY, Integer.toString( aModel.getTileHeight( 0 ) ) );

    TLcdWKTReferenceFormatter georefFormat = new TLcdWKTReferenceFormatter();
    // A grid reference with a non-geodetic projection, and any non-grid reference, is formatted
    // unchanged.
    ILcdModelReference ref = (ILcdModelReference) aModel.getReference();
    if ( ref instanceof TLcdGridReference ) {
      TLcdGridReference gridReference = (TLcdGridReference) ref;
      if ( !( gridReference.getProjection() instanceof TLcdGeodetic ) ) {
        // just save the grid reference as is
      } else {
        // An unscaled geodetic grid is stored as a plain geodetic reference
        TLcdGeodetic projection = (TLcdGeodetic) gridReference.getProjection();
        // Only both scale factors equal to 1 pass, so a grid scaled by 2 on x throws instead of
        // being turned into a plain geodetic reference that would lose the scale.
        if ( projection.getScaleFactorX() != 1 || projection.getScaleFactorY() != 1 ) {
          throw new SQLException( "Cannot reference " + ref );
        }
        ref = new TLcdGeodeticReference( gridReference.getGeodeticDatum() );
      }
    }
    // Twelve meta rows are written in all, the georeference always as WKT.
    insertMeta( aConnection, GEOREFERENCE_KEY, georefFormat.formatModelReference( ref ) );
  }

  private static void insertMeta( Connection aConnection, String aKey, String aValue ) throws SQLException {
    // A new statement is prepared and closed for each key.
    PreparedStatement statement = aConnection.prepareStatement( "INSERT INTO " + META_TABLE + "(" + KEY_COLUMN + ", " + VALUE_COLUMN + ") VALUES( ?, ? )" );
    statement.setString( 1, aKey );
    statement.setString( 2, aValue );
    statement.execute();
    statement.close();
  }

  @Override
  public TileSetInfo readMetadata() throws IOException, SQLException {
    // try-with-resources closes the result set and the statement even when parsing throws.
    try ( Statement statement = getConnection().createStatement();
          ResultSet resultSet = statement.executeQuery( "SELECT " + KEY_COLUMN + ", " + VALUE_COLUMN + " FROM " + META_TABLE ) ) {
      return parseModel( resultSet );
    }
  }

  private TileSetInfo parseModel( ResultSet aResultSet ) throws IOException, SQLException {
    Map<String, String> meta = new HashMap<>();
    while ( aResultSet.next() ) {
      // Upper-casing makes a stored "levels" match LEVELS_KEY; if two stored keys differ only in
      // case, the later row wins.
      meta.put( aResultSet.getString( 1 ).toUpperCase(), aResultSet.getString( 2 ) );
    }

    String georefTxt = meta.get( GEOREFERENCE_KEY );
    ILcdModelReferenceParser referenceFormat;
    // Without a PROJ4 type value, which writeMetadata never writes, the text is parsed as WKT.
    if ( "PROJ4".equalsIgnoreCase( meta.get( GEOREFERENCE_TYPE_KEY ) ) ) {
      referenceFormat = new TLcdProj4ReferenceParser();
    } else {
      referenceFormat = new TLcdWKTReferenceParser();
    }

    ILcdGeoReference reference;
    try {
      reference = (ILcdGeoReference) referenceFormat.parseModelReference( georefTxt );
    } catch ( ParseException aE ) {
      // The ParseException is kept as the cause so the caller still sees why the reference text
      // failed.
      IOException io = new IOException();
      io.initCause( aE );
      throw io;
    }

    // A missing LEVELS row makes parseInt(null) throw NumberFormatException, not IOException; the
    // same happens for the other numeric keys below.
    int numLevels = Integer.parseInt( meta.get( LEVELS_KEY ) );
    // Each level doubles the tile counts of the previous one, which a long can only represent for fewer than 64 levels
    if ( numLevels < 0 || numLevels >= Long.SIZE ) {
      throw new IOException( "Invalid number of levels: " + numLevels );
    }
    double bx = Double.parseDouble( meta.get( BX_KEY ) );
    double by = Double.parseDouble( meta.get( BY_KEY ) );
    double bw = Double.parseDouble( meta.get( BW_KEY ) );
    double bh = Double.parseDouble( meta.get( BH_KEY ) );

    boolean isElevation = TileSetInfo.isElevationMimeType( meta.get( FORMAT_KEY ) );
    String type = isElevation ? ELEVATION_TYPE : IMAGERY_TYPE;

    int[] levels = new int[ numLevels ];
    ILcdBounds[] boundsPerLevel = new ILcdBounds[ numLevels ];
    long[] buW = new long[ numLevels ];
    long[] buH = new long[ numLevels ];
    int[] tileW = new int[ numLevels ];
    int[] tileH = new int[ numLevels ];

    for ( int i = 0; i < levels.length; i++ ) {
      levels[ i ] = i;
    }

    // Every level shares one bounds instance covering the stored area; lon/lat bounds are built
    // only when the reference reports coordinate type 1.
    Arrays.fill( boundsPerLevel, reference.getCoordinateType() == 1 ? new TLcdLonLatBounds( bx, by, bw, bh ) : new TLcdXYBounds( bx, by, bw, bh ) );

    // Each level doubles the number of tiles in both directions
    long sizeX = Long.parseLong( meta.get( COLUMNS_KEY ) );
    // With COLUMNS = 3, the columns per level are 3, 6, 12 and so on, since level i shifts left by
    // i.
    Arrays.setAll( buW, ( aIndex ) -> ( sizeX << aIndex ) );

    long sizeY = Long.parseLong( meta.get( ROWS_KEY ) );
    Arrays.setAll( buH, ( aIndex ) -> ( sizeY << aIndex ) );

    // Every level gets the level-0 tile width and height.
    Arrays.fill( tileW, Integer.parseInt( meta.get( TILE_WIDTH_KEY ) ) );
    Arrays.fill( tileH, Integer.parseInt( meta.get( TILE_HEIGHT_KEY ) ) );

    // The levels are numbered 0 to numLevels - 1, and the file path from the superclass is used as
    // the source name.
    return new TileSetInfo( getPath(), type, boundsPerLevel, 0, levels, buW, buH, //
                       meta.get( NAME_KEY ), meta.get( FORMAT_KEY ), //
                       tileW, tileH, reference, isElevation, 1.0, 0., null, "", null, 1, 1.0F );
  }

  @Override
  public synchronized void storeTile( int aLevel, long aTileX, long aTileY, TileData aTileData ) throws SQLException {
    PreparedStatement statement;
    if ( insertTileStatement == null ) {
      statement = getConnection().prepareStatement( "REPLACE INTO " //
                                               + TILES_TABLE //
                                               + "(" + LEVEL_COLUMN + "," + TILE_X_COLUMN + "," + TILE_Y_COLUMN + "," + TILE_DATA_COLUMN + ")" //
                                               + " VALUES( ?, ?, ?, ? )" );
      insertTileStatement = statement;
    } else {
      statement = insertTileStatement;
    }
    statement.setInt( 1, aLevel );
    statement.setLong( 2, aTileX );
    statement.setLong( 3, aTileY );
    statement.setBytes( 4, aTileData.getData() );
    // The statement is left open for reuse; whether the row is persisted depends on the
    // auto-commit setting.
    statement.execute();
  }

  @Override
  public void commit() throws SQLException {
    // Under JDBC, commit throws an SQLException while the connection is in auto-commit mode, so
    // call setAutoCommit(false) first.
    getConnection().commit();
  }

  @Override
  public void setAutoCommit( boolean aAuto ) throws SQLException {
    getConnection().setAutoCommit( aAuto );
  }

  /**
   * Without a transaction (in auto-commit mode) there is nothing to roll back.
   */
  @Override
  public void rollback() throws SQLException {
    // JDBC rollback also throws in auto-commit mode, so the check avoids that exception.
    if ( !getConnection().getAutoCommit() ) {
      getConnection().rollback();
    }
  }

  @Override
  public synchronized void close() throws IOException {
    try {
      // Each cached statement is set to null after it is closed, so calling close again does not
      // close it a second time.
      if ( insertTileStatement != null ) {
        insertTileStatement.close();
        insertTileStatement = null;
      }
      if ( selectTileStatement != null ) {
        selectTileStatement.close();
        selectTileStatement = null;
      }
      super.close();
    } catch ( SQLException aE ) {
      // An SQLException from closing is rethrown as the IOException that this signature allows.
      throw new IOException( aE );
    }
  }

  @Override
  public synchronized TileData readTile( int aLevel, long aTileX, long aTileY ) throws SQLException {
    PreparedStatement statement;
    if ( selectTileStatement == null ) {
      statement = getConnection().prepareStatement( "SELECT " + TILE_DATA_COLUMN + " FROM " + TILES_TABLE + " WHERE " + LEVEL_COLUMN + " = ? AND " //
                                               + TILE_X_COLUMN + " = ? AND " + TILE_Y_COLUMN + " = ?" );
      selectTileStatement = statement;
    } else {
      statement = selectTileStatement;
    }

    statement.setInt( 1, aLevel );
    statement.setLong( 2, aTileX );
    statement.setLong( 3, aTileY );

    ResultSet rs = statement.executeQuery();
    try {
      // A tile position with no row yields null rather than an exception.
      if ( !rs.next() ) {
        return null;
      }

      return TileData.withIdentityTransform( rs.getBytes( 1 ) );
    } finally {
      // Only the result set is closed here; the statement stays cached for the next call.
      rs.close();
    }
  }
}
