/*
 * Stores and restores the source paths of an ASTERIX data source in workspace properties, and
 * labels category 1 user application profiles. Property keys are the header given at construction
 * plus a fixed suffix, so different headers keep several codecs apart in one property set.
 * Encoding writes the path under the single key when there is exactly one source, and an array
 * under the plural key otherwise. Decoding checks the array key first, falls back to the single
 * key, and returns null when neither is present.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.AsterixDataTypes;
import com.luciad.format.asterix.Category;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.UserApplicationProfile;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Encoder and decoder for Asterix data sources
 */
class AsterixDataSourceCodec {

  private static final String SOURCE_NAME_KEY = "sourceName";
  private static final String SOURCE_NAMES_KEY = "sourceNames";

  private final String sourceNamesKey;
  private final String sourceNameKey;

  public AsterixDataSourceCodec( String aHeader ) {
    sourceNamesKey = aHeader + SOURCE_NAMES_KEY;
    sourceNameKey = aHeader + SOURCE_NAME_KEY;
  }

  /**
   * Returns "Plot" or "Track" for category 1. It returns null for any other category with at most
   * one UAP, and throws for categories with several UAPs.
   */
  static String describeCategory( UserApplicationProfile aCat ) {
    Category uap = aCat.getCategory();
    if ( uap.getNumber() == 1 ) {
      return getDataTypeLabel( aCat );
    } else if ( uap.getUAPCount() > 1 ) {
      throw new UnsupportedOperationException( "Category " + uap.getNumber() + " has more than one UAP, but Lucy's workspace support has not been updated for this yet" );
    } else {
      return null;
    }
  }

  private static String getDataTypeLabel( UserApplicationProfile aCat ) {
    TLcdDataType dataType = AsterixDataTypes.getDataType( aCat.getRecordType() );
    String result;
    if ( AsterixDataTypes.PLOT_TYPE.equals( dataType ) ) {
      result = "Plot";
    } else if ( AsterixDataTypes.TRACK_TYPE.equals( dataType ) ) {
      result = "Track";
    } else {
      // Category 1 profiles whose record type maps to neither the plot nor the track data type are
      // rejected.
      throw new IllegalArgumentException( "Got an unknown category 1 UAP" );
    }
    return result;
  }

  /**
   * Each stored name goes through decodePath, reversing encodePath; for example, an array of two
   * names yields a data source over the two decoded paths.
   */
  public TLcdASTERIXDataSource decodeDataSource( ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    String[] sourceNames = aProperties.getStringArray( sourceNamesKey, null );
    if ( sourceNames != null ) {
      List<Object> result = new ArrayList<Object>( sourceNames.length );
      for ( int i = 0; i < sourceNames.length; i++ ) {
        result.add( aCodec.decodePath( sourceNames[ i ] ) );
      }
      return new TLcdASTERIXDataSource( result );
    } else {
      String sourceName = aProperties.getString( sourceNameKey, null );
      if ( sourceName != null ) {
        return new TLcdASTERIXDataSource( aCodec.decodePath( sourceName ) );
      } else {
        return null;
      }
    }
  }

  protected void encodeDataSource( ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, TLcdASTERIXDataSource aSource ) {
    List sourceNames = aSource.getSourceNames();
    String[] encodedSourceNames = new String[ sourceNames.size() ];
    for ( ListIterator<String> stringListIterator = sourceNames.listIterator(); stringListIterator.hasNext(); ) {
      // nextIndex is read before next, so each encoded path lands at the same array position as
      // its source name.
      int index = stringListIterator.nextIndex();
      String sourceName = stringListIterator.next();
      String uid = aCodec.encodePath( sourceName );
      encodedSourceNames[ index ] = uid;
    }
    // Zero sources take the array branch and store an empty array, which decodes back to a data
    // source over an empty list.
    boolean singleSource = encodedSourceNames.length == 1;
    if ( singleSource ) {
      aProperties.putString( sourceNameKey, encodedSourceNames[ 0 ] );
    } else {
      aProperties.putStringArray( sourceNamesKey, encodedSourceNames );
    }
  }

}
