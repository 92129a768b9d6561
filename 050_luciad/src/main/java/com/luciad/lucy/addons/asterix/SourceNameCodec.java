/*
 * Reads and writes the source names of a TLcdASTERIXDataSource under prefixed configuration keys,
 * and derives a per-category source label for ASTERIX models. Encoding stores a lone name under
 * the single-name key and any other count as an array under the multi-name key. Decoding tries the
 * multi-name key first, then the single-name key, and returns null when neither holds a value.
 * Each name passes through the context's Px when written and Py when read.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.ALcdASTERIXCategory;
import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXDataTypes;
import com.luciad.lucy.c.a;
import com.luciad.lucy.util.e.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

class SourceNameCodec {
  private static final String singleNameKeyBase = "sourceName";
  private static final String multiNameKeyBase = "sourceNames";

  private final String multiNameKey;
  private final String singleNameKey;

  /**
   * The prefix is prepended to both keys, so "asterix." yields "asterix.sourceNames" and
   * "asterix.sourceName".
   */
  public SourceNameCodec( String prefix ) {
    multiNameKey = prefix + multiNameKeyBase;
    singleNameKey = prefix + singleNameKeyBase;
  }

  /**
   * Category 1 yields "Plot" or "Track" from its UAP's track element type; any other category with
   * more than one UAP is refused; other categories yield null, which ModelListKey accepts as a
   * source name.
   */
  static String describeCategory( ALcdASTERIXModelDescriptor modelDescriptor ) {
    ALcdASTERIXCategory category = modelDescriptor.getCategory();
    if ( category.getCategoryNumber() == 1 ) {
      return describeCategory1( modelDescriptor );
    }
    else if ( category.getUAPCount() > 1 ) {
      throw new UnsupportedOperationException( "Category " + category.getCategoryNumber() + " has more than one UAP, but Lucy's workspace support has not been updated for this yet" );
    }
    else {
      return null;
    }
  }

  private static String describeCategory1( ALcdASTERIXModelDescriptor modelDescriptor ) {
    TLcdDataType trackModelElementDataType = TLcdASTERIXDataTypes.getTrackModelElementDataType( modelDescriptor.getUAP() );
    String modelKind;
    if ( TLcdASTERIXDataTypes.Category1PlotType.equals( trackModelElementDataType) ) {
      modelKind = "Plot";
    }
    else if ( TLcdASTERIXDataTypes.Category1TrackType.equals( trackModelElementDataType ) ) {
      modelKind = "Track";
    }
    else {
      throw new IllegalArgumentException( "Got an unknown category 1 UAP" );
    }
    return modelKind;
  }

  public TLcdASTERIXDataSource decodeSources( a context, a_2 cfg ) {
    // The null default marks an absent key, which makes decoding fall back to the single-name
    // form.
    String[] names = cfg.w( multiNameKey, null );
    if ( names != null ) {
      List dataSources = new ArrayList( names.length );
      for ( int i = 0; i < names.length; i++ ) {
        dataSources.add( context.Py( names[ i ] ) );
      }
      return new TLcdASTERIXDataSource( dataSources );
    }

    String singleName = cfg.aq( singleNameKey, null );
    if ( singleName != null ) {
      return new TLcdASTERIXDataSource( context.Py( singleName ) );
    }

    return null;
  }

  @SuppressWarnings( "unchecked" )
  protected void encodeSources( a context, a_2 cfg, TLcdASTERIXDataSource source ) {
    List<String> names = source.getSourceNames();
    String[] encodedSources = new String[ names.size() ];

    ListIterator<String> li = names.listIterator();
    while ( li.hasNext() ){
      // Java evaluates the index nextIndex() before the right-hand next(), so name k lands in slot
      // k.
      encodedSources[ li.nextIndex() ] = context.Px( li.next() );
    }

    // Only a list of exactly one name uses the single key; an empty list takes the other branch
    // and is written as an empty array.
    if ( encodedSources.length == 1 ) {
      cfg.da( singleNameKey, encodedSources[ 0 ] );
    }
    else {
      cfg.x( multiNameKey, encodedSources );
    }
  }
}
