package com.luciad.lucy;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyDataSourceHandlerHolder;
import com.luciad.lucy.model.TLcyModelDecoderHolder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains util methods for {@link TLcyDataFormatManager data format manager}, related to finding model decoders and data source
 * handlers for a certain provided source.
 */
final class DataSourceUtil {

  /**
   * Returns all the model decoders that support a certain file, alongside their file-type
   * descriptor.
   *
   * @param aPath              the path to check decoding support for
   * @param aDecoders          the decoders list to check
   * @param aFileTypeDescriptors the file-type descriptors, matching to the decoders list
   *
   * @return all the decoders that support the given path, together with their descriptors
   */
  static List<TLcyModelDecoderHolder> findDecodersForPath(String aPath, ILcdModelDecoder[] aDecoders, ALcyFileTypeDescriptor[] aFileTypeDescriptors) {
    // aFileTypeDescriptors is indexed in step with aDecoders and must be at least as long. Result
    // order follows decoder order, and a null decoder array gives an empty list.
    List<TLcyModelDecoderHolder> result = new ArrayList<>();
    if (aDecoders != null) {
      for (int i = 0; i < aDecoders.length; i++) {
        ILcdModelDecoder decoder = aDecoders[i];
        ALcyFileTypeDescriptor fileTypeDescriptor = aFileTypeDescriptors[i];
        if (decoder.canDecodeSource(aPath)) {
          result.add(new TLcyModelDecoderHolder(fileTypeDescriptor, decoder));
        }
      }
    }

    return result;
  }

  /**
   * The result keeps decoder order, and a null array yields an empty list. No file-type
   * descriptors are paired here.
   */
  static List<ILcdModelDecoder> findDecodersForSource(ILcdDataSource aDataSource, ILcdModelDecoder[] aDecoders) {
    List<ILcdModelDecoder> result = new ArrayList<>();

    if (aDecoders != null) {
      for (ILcdModelDecoder decoder : aDecoders) {
        if (decoder instanceof ILcdDataSourceModelDecoder && ((ILcdDataSourceModelDecoder) decoder).canDecodeSource(aDataSource)) {
          result.add(decoder);
        }
      }
    }

    return result;
  }

  /**
   * Returns all the data source handlers that support a certain file, alongside their
   * file-type descriptor.
   *
   * @param aSource                              the source to check handling support for
   * @param aHandlers                            the handlers to check
   * @param aFileTypeDescriptors the file-type descriptors, matching to the handlers list
   * @param aMap the map to handle it in
   *
   * @return all the handlers that support a certain source, together with their descriptors
   */
  static List<TLcyDataSourceHandlerHolder> findHandlersForSource(String aSource, ALcyDataSourceHandler[] aHandlers, ALcyFileTypeDescriptor[] aFileTypeDescriptors, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    // Same pairing rule as findDecodersForPath: descriptors are matched to handlers by index. Each
    // handler also receives the target map, so support can differ per map.
    List<TLcyDataSourceHandlerHolder> result = new ArrayList<>();
    if (aHandlers != null) {
      for (int i = 0; i < aHandlers.length; i++) {
        ALcyDataSourceHandler handler = aHandlers[i];
        ALcyFileTypeDescriptor fileTypeDescriptor = aFileTypeDescriptors[i];
        if (handler.canHandleDataSource(aSource, aMap)) {
          result.add(new TLcyDataSourceHandlerHolder(fileTypeDescriptor, handler));
        }
      }
    }

    return result;
  }

  /**
   * Get the file name for a provided source name string. A source name starting with "http" is returned as is;
   * otherwise the URI-escaped characters are replaced and the file name of the resulting path is returned.
   *
   * @param aSourceName A file name, or an URL, to decode the file name from.
   * @return The representation of the file name for the provided source name.
   */
  static String getFileName(String aSourceName) {
    // The prefix test also matches "https" and any other string starting with "http". A null
    // source name throws.
    if (aSourceName.startsWith("http")) { // NOSONAR
      return aSourceName;
    }
    // File.getName keeps only the part after the last separator, so "/data/roads.shp" yields
    // "roads.shp".
    return new File(TLinStringUtil.replaceURIEscapedCharactersInSourceName(aSourceName)).getName();
  }
}
