package com.luciad.model;

import com.luciad.shape.ILcdBounded;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Each model decoder knows how to decode a specific data format.
 * A model decoder decodes data into an ILcdModel, or into a set of related
 * ILcdModels. In the latter case, the source is specially formatted and the
 * ILcdModelDecoder takes care that it is parsed and decoded correctly. The
 * decoded models are placed together in an ILcdModelTreeNode.
 */
public interface ILcdModelDecoder {

  /**
   * Returns a descriptive, user friendly name of the model decoder,
   * for display in a user interface.
   * @return a descriptive, user friendly name of the model decoder,
   *         for display in a user interface.
   */
  public String getDisplayName();

  /**
   * Returns <code>true</code> if the model decoder can decode the specified
   * source; <code>false</code> otherwise.
   * @param aSource a string representation of the source that can be accepted
   *                by the decoder.
   * @return <code>true</code> if the model decoder can decode the specified
   *         source; <code>false</code> otherwise.
   */
  public boolean canDecodeSource(String aSource);

  /**
   * Decodes the specified source and returns the result in an ILcdModel.
   * The model has its model reference and model descriptor set properly.
   * @param aSource a string representation of the source that must be decoded.
   * @return the model that was decoded from the source.
   * @throws IOException if the source could not be decoded.
   */
  public ILcdModel decode(String aSource) throws IOException;

  /**
   * Returns <code>true</code> if the model decoder can decode the given data source.
   * A <code>TLcdDataSource</code> is checked by its source name with {@link #canDecodeSource(String)};
   * any other data source gives <code>false</code> unless an implementation overrides this method.
   * @param aDataSource the data source to check.
   * @return <code>true</code> if the data source can be decoded, <code>false</code> otherwise.
   */
  public default boolean canDecodeSource(ILcdDataSource aDataSource) {
    if (aDataSource instanceof TLcdDataSource) {
      return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
    }
    return false;
  }

  /**
   * Decodes the given data source. A <code>TLcdDataSource</code> is decoded by its source name with
   * {@link #decode(String)}; any other data source gives an <code>IOException</code> unless an
   * implementation overrides this method.
   * @param aDataSource the data source to decode. May not be <code>null</code>.
   * @return the model that was decoded from the data source.
   * @throws IOException if the data source could not be decoded.
   */
  public default ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    Objects.requireNonNull(aDataSource, "Data source should not be null");
    if (aDataSource instanceof TLcdDataSource) {
      return decode(((TLcdDataSource) aDataSource).getSourceName());
    }
    throw new IOException("Unknown data source: " + aDataSource);
  }

  /**
   * Discovers the data sources at the given path that this decoder can decode. The default
   * implementation returns a single data source for the given name if it can be decoded, and
   * throws an {@link IOException} otherwise.
   * @param aSourceName the path of the model source.
   * @return a list of discovered data sources
   * @throws IOException when the model source is not in a supported format.
   */
  public default List<? extends ILcdDataSource> discoverDataSources(String aSourceName) throws IOException {
    if (canDecodeSource(aSourceName)) {
      return Collections.singletonList(new TLcdDataSource(aSourceName));
    }
    throw new IOException("Could not discover data sources for " + aSourceName);
  }

  /**
   * Decodes the metadata of the given source. The default implementation decodes the whole model
   * (which can be costly for large sources), takes its reference, bounds and descriptor display
   * name, and disposes the model again. Decoders that can read metadata without decoding the
   * model override this method.
   * @param aSourceName the source to decode the metadata of.
   * @return the metadata of the source; the format is this decoder's display name.
   * @throws IOException if the source could not be decoded.
   */
  public default TLcdModelMetadata decodeModelMetadata(String aSourceName) throws IOException {
    ILcdModel model = decode(aSourceName);
    TLcdModelMetadata.Builder builder = TLcdModelMetadata.newBuilder()
                                                         .format(getDisplayName())
                                                         .dataSource(new TLcdDataSource(aSourceName));
    try {
      ILcdModelDescriptor descriptor = model.getModelDescriptor();
      String title = descriptor != null ? descriptor.getDisplayName() : null;
      builder.title(title != null ? title : aSourceName);
      builder.modelReference(model.getModelReference());
      if (model instanceof ILcdBounded) {
        builder.bounds((ILcdBounded) model);
      }
      return builder.build();
    } finally {
      model.dispose();
    }
  }

  /**
   * Decodes the metadata of the given data source. A <code>TLcdDataSource</code> is decoded by its
   * source name with {@link #decodeModelMetadata(String)}; any other data source gives an
   * <code>IOException</code> unless an implementation overrides this method.
   * @param aDataSource the data source to decode the metadata of. May not be <code>null</code>.
   * @return the metadata of the data source.
   * @throws IOException if the data source could not be decoded.
   */
  public default TLcdModelMetadata decodeModelMetadata(ILcdDataSource aDataSource) throws IOException {
    Objects.requireNonNull(aDataSource, "Data source should not be null");
    if (aDataSource instanceof TLcdDataSource) {
      return decodeModelMetadata(((TLcdDataSource) aDataSource).getSourceName());
    }
    throw new IOException("Unknown data source: " + aDataSource);
  }

}
