/*
 * Decodes the tiles of a row-by-column grid on demand and caches each decoded tile behind a soft
 * reference. The garbage collector may reclaim a cached tile when memory is short, and the next
 * request then decodes it again. The grid size comes from loadProperties, which must run before
 * the first getTile call, because that call sizes the cache array from the row and column counts.
 * Subclasses map a row and column to a source name, and the decoder set through setTileDecoder
 * turns that name into a tile.
 */
package com.luciad.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Properties;

/*
 *  Base class of all tile providers.
 */
public abstract class ALcdTileProvider implements ILcdTileProvider {
 private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdTileProvider.class.getName() );

 private int noOfRows = 0;
 private int noOfCols = 0;
 private String basePath;
 private ILcdTileDecoder tileDecoder;
 /**
  * Indexed as [row][column]. It is created on the first getTile call and never resized, so row or
  * column counts loaded afterwards do not change it.
  */
 private SoftReference[][] tiles;

 /**
  * Key name for the number of tile rows.
  */
 public final static String NO_OF_TILE_ROWS = "noOfTileRows";

 /**
  * Key name for the number of tile columns.
  */
 public final static String NO_OF_TILE_COLUMNS = "noOfTileColumns";

 public boolean isTraceOn() {
   return sLogger.isTraceEnabled();
 }

 public void setTraceOn( boolean aTraceOn ) {
   sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
 }

 public void setBasePath( String aBasePath ) {
   basePath = aBasePath;
 }

 public String getBasePath() {
   return basePath;
 }

 public void setTileDecoder( ILcdTileDecoder aTileDecoder ) {
   tileDecoder = aTileDecoder;
 }

 public int getNoOfRows() {
   return noOfRows;
 }

 public int getNoOfCols() {
   return noOfCols;
 }

 public ILcd2DBoundsInteractable getTile( int aRow, int aCol ) {
   if ( tiles == null ) {
     // The row and column counts default to 0, so without loadProperties the array is empty and
     // any index throws ArrayIndexOutOfBoundsException.
     tiles = new SoftReference[ noOfRows ][ noOfCols ];
   }

   ILcd2DBoundsInteractable interactable = null;
   // A slot can hold a reference whose tile has been reclaimed; get() then returns null and the
   // tile is decoded again below.
   if ( tiles[ aRow ][ aCol ] != null && tiles[ aRow ][ aCol ].get() != null ) {
     return ( ILcd2DBoundsInteractable ) tiles[ aRow ][ aCol ].get();
   }
   else {

     // create filename for tile
     String filename = createTileSourceName( aRow, aCol );

     // A null source name from the subclass means there is no tile at this position, and null is
     // returned with nothing cached.
     if ( filename != null ) {

       try {
         interactable = tileDecoder.decodeTile( filename );
         tiles[ aRow ][ aCol ] = new SoftReference<ILcd2DBoundsInteractable>( interactable );
         return interactable;
       }
       catch ( IOException ioex ) {
         // The warning is logged only when tracing is on. The failure is not cached, so the next
         // call for this tile tries the decode again.
         if ( sLogger.isTraceEnabled() ) {
           sLogger.warn( "Could not load [" + filename + "]: " + ioex.getMessage() );
         }

         return null;
       }
     }
     else {
       return null;
     }
   }
 }

 /**
  * Reads the number of tile rows and columns from the given properties.
  */
 public void loadProperties( String aPrefix,
                             Properties aProperties ) {

   // Property keys start with the given prefix plus the simple class name, e.g. prefix "map." and
   // class com.x.MyProvider give map.MyProvider.noOfTileRows. For a class without a package,
   // lastIndexOf returns -1 and the whole name is kept.
   String class_name = getClass().getName();
   class_name = class_name.substring( class_name.lastIndexOf( "." ) + 1 );

   String prefix = aPrefix + class_name + ".";
   String property_name;

   // first read the number of tile rows and columns

   property_name = prefix + NO_OF_TILE_ROWS;
   String no_tile_rows_string = aProperties.getProperty( property_name );

   if ( no_tile_rows_string != null &&
        no_tile_rows_string.length() != 0 ) {
     noOfRows = parseInt( no_tile_rows_string );
   }
   else {
     throw new IllegalArgumentException( "Missing value for property [" + property_name + "]." );
   }

   property_name = prefix + NO_OF_TILE_COLUMNS;
   String no_tile_cols_string = aProperties.getProperty( property_name );

   if ( no_tile_cols_string != null &&
        no_tile_cols_string.length() != 0 ) {
     noOfCols = parseInt( no_tile_cols_string );
   }
   else {
     throw new IllegalArgumentException( "Missing value for property [" + property_name + "]." );
   }
 }

 /**
  * Creates source name of a tile based on row and column number.
  */
 protected abstract String createTileSourceName( int aRow, int aCol );

 private static int parseInt( String aString ) {
   // Integer.valueOf throws NumberFormatException for non-numeric text, and loadProperties passes
   // it on to its caller.
   return Integer.valueOf( aString );
 }

}
