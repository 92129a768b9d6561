/*
 * Writes and reads the source names of an ASTERIX data source as workspace properties, and names
 * the UAP kind of an ASTERIX model descriptor. A single source is stored under the prefixed
 * sourceName key, and any other count under the prefixed sourceNames array key. Each name passes
 * through the workspace codec's path encoding and decoding.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.ALcdASTERIXCategory;
import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXDataTypes;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

class DataSourceCodec {
  private static final String SOURCE_NAME = "sourceName";
  private static final String SOURCE_NAMES = "sourceNames";
  private final String sourceNamesKey;
  private final String sourceNameKey;

  public DataSourceCodec( String aPrefix ) {
    sourceNamesKey = aPrefix + SOURCE_NAMES;
    sourceNameKey = aPrefix + SOURCE_NAME;
  }

  /**
   * Returns "Plot" or "Track" for category 1 and null for any other category with at most one UAP;
   * other categories with several UAPs throw. Example: category 1 with the track data type gives
   * "Track".
   */
  static String getUapKind( ALcdASTERIXModelDescriptor aAsterixModelDescriptor ) {
    ALcdASTERIXCategory category = aAsterixModelDescriptor.getCategory();
    int categoryNumber = category.getCategoryNumber();
    if ( categoryNumber == 1 ) {
      return getCategory1Uap( aAsterixModelDescriptor );
    }
    if ( category.getUAPCount() > 1 ) {
      throw new UnsupportedOperationException(
          "Category " + category.getCategoryNumber() +
          " has more than one UAP, but Lucy's workspace support has not been updated for this yet"
      );
    }
    return null;
  }

  private static String getCategory1Uap( ALcdASTERIXModelDescriptor aAsterixModelDescriptor ) {
    String uap;
    // The descriptor's UAP is identified through the data type of its track model elements; any
    // type other than the plot and track types throws.
    TLcdDataType dataType = TLcdASTERIXDataTypes.getTrackModelElementDataType( aAsterixModelDescriptor.getUAP() );
    if ( TLcdASTERIXDataTypes.Category1PlotType.equals( dataType ) ) {
      uap = "Plot";
    } else if ( TLcdASTERIXDataTypes.Category1TrackType.equals( dataType ) ) {
      uap = "Track";
    } else {
      throw new IllegalArgumentException( "Got an unknown category 1 UAP" );
    }
    return uap;
  }

  public TLcdASTERIXDataSource decodeSources( ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties ) {
    // The array key is checked first, so a properties set holding both keys decodes to the list;
    // null is returned when neither key is present.
    String[] sourceNames = aProperties.getStringArray( sourceNamesKey, null );
    if ( sourceNames != null ) {
      List<String> decodedSourceNames = new ArrayList<>( sourceNames.length );
      for ( int i = 0; i < sourceNames.length; i++ ) {
        String sourceName = sourceNames[ i ];
        decodedSourceNames.add( aWSCodec.decodePath( sourceName ) );
      }
      return new TLcdASTERIXDataSource( decodedSourceNames );
    }
    String sourceName = aProperties.getString( sourceNameKey, null );
    if ( sourceName != null ) {
      return new TLcdASTERIXDataSource( aWSCodec.decodePath( sourceName ) );
    }
    return null;
  }

  protected void encodeSources( ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, TLcdASTERIXDataSource aSourceDescription ) {
    List<String> sourceNames = aSourceDescription.getSourceNames();
    // Reading nextIndex before next gives each name's position, keeping the encoded paths in
    // source order.
    String[] encodedPaths = new String[ sourceNames.size() ];
    ListIterator<String> iterator = sourceNames.listIterator();
    while ( iterator.hasNext() ) {
      int index = iterator.nextIndex();
      String sourceName = iterator.next();
      encodedPaths[ index ] = aWSCodec.encodePath( sourceName );
    }
    // Exactly one source uses the single-name key; zero or several use the array key, so two
    // sources give a two-element sourceNames array.
    if ( encodedPaths.length == 1 ) {
      aPropertiesSFCT.putString( sourceNameKey, encodedPaths[ 0 ] );
    } else {
      aPropertiesSFCT.putStringArray( sourceNamesKey, encodedPaths );
    }
  }
}
