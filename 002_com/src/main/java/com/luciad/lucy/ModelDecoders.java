package com.luciad.lucy;

import com.luciad.internal.util.bB;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.DecoderEntry;
import com.luciad.lucy.model.HandlerEntry;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ModelSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Some utilities related to model decoders.
 */
final class ModelDecoders {

  /**
   * Utility function to filter decoders by data source.
   *
   * @param aDataSource        the data source.
   * @param aAllModelDecoders  all the decoders from which to filter them.
   * @param aAllSourceCompetes the source descriptors belonging to the decoders, by index.
   * @return a list containing the model decoders that can decode from this data source.
   */
  static List<DecoderEntry> filterDecodersBySource( String aDataSource, ILcdModelDecoder[] aAllModelDecoders, SourceDescriptor[] aAllSourceCompetes ) {
    // Decoders and descriptors are parallel arrays: descriptor i belongs to decoder i. A null
    // decoder array gives an empty list, while a shorter descriptor array throws.
    List<DecoderEntry> result = new ArrayList<DecoderEntry>();
    if ( aAllModelDecoders != null ) {
      for ( int i = 0; i < aAllModelDecoders.length; i++ ) {
        ILcdModelDecoder decoder = aAllModelDecoders[i];
        SourceDescriptor composite = aAllSourceCompetes[i];
        // Input order is kept in the result.
        if ( decoder.canDecodeSource( aDataSource ) ) {
          // Assertion: the decoder can handle the data source
          result.add( new DecoderEntry( composite, decoder ) );
        }
      }
    }
    return result;
  }

  /**
   * Utility function to filter decoders by model.
   *
   * @param aModel            the model
   * @param aAllModelDecoders all the decoders from which to filter them
   * @return a list containing the model decoders that can decode this model.
   */
  static List<ILcdModelDecoder> filterDecodersByModel( ModelSource aModel, ILcdModelDecoder[] aAllModelDecoders ) {
    List<ILcdModelDecoder> result = new ArrayList<ILcdModelDecoder>();
    if ( aAllModelDecoders != null ) {
      for ( ILcdModelDecoder decoder : aAllModelDecoders ) {
        if ( decoder.canDecodeModel( aModel ) ) {
          result.add( decoder );
        }
      }
    }
    return result;
  }

  /**
   * Filters the handlers that accept the data source for the given map component; it uses the same
   * parallel-array rule as filterDecodersBySource.
   */
  static List<HandlerEntry> filterHandlersBySource(
      String aDataSource,
      DataSourceHandler[] aAllModelLoaders,
      SourceDescriptor[] aAllSourceCompetes,
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    List<HandlerEntry> result = new ArrayList<HandlerEntry>();
    if ( aAllModelLoaders != null ) {
      // Descriptor i belongs to handler i, so the descriptor array must be at least as long.
      for ( int i = 0; i < aAllModelLoaders.length; i++ ) {
        DataSourceHandler dataSourceHandler = aAllModelLoaders[i];
        SourceDescriptor composite = aAllSourceCompetes[i];
        if ( dataSourceHandler.canHandleDataSource( aDataSource, aMapComponent ) ) {
          // Assertion: the handler can handle the data source
          result.add( new HandlerEntry( composite, dataSourceHandler ) );
        }
      }
    }
    return result;
  }

  /**
   * Null input throws NullPointerException.
   */
  static String getFileName( String aUrlOrFileName ) {
    // The check is case-sensitive and also matches "https". Such sources are returned whole, while
    // others are reduced by File.getName to their last path element.
    if ( aUrlOrFileName.startsWith( "http" ) ) {
      return aUrlOrFileName;
    }
    return new File( bB.RN( aUrlOrFileName ) ).getName();
  }

}
