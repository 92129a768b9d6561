package com.luciad.model;

import com.luciad.internal.model.ModelDisposer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Interface for model decoders. A decoder is an object that is able to read a model source and
 * decode it to a <code>Model</code>.
 * <p>
 * The default metadata methods decode the model, read its metadata and then release the model
 * with {@link ModelDisposer#dispose(Model)}:
 * <pre>
 * {@code Model model = decode(sourceName);
 * ModelMetadata metadata = model.getModelMetadata();
 * ModelDisposer.dispose(model);
 * return metadata;}
 * </pre>
 */
public interface ILcdModelDecoder {

  /**
   * Returns the name of this decoder.
   *
   * @return the name of this decoder.
   */
  public String getDisplayName();

  /**
   * Checks if the given source can be decoded.
   *
   * @param aSourceName the path of the model source.
   * @return <code>true</code> when the source can be decoded, <code>false</code> otherwise.
   */
  public boolean canDecodeSource(String aSourceName);

  /**
   * Decodes the given source and returns the metadata of the decoded model.
   *
   * @param aSourceName the path of the model source.
   * @return the metadata.
   * @throws IOException when an error occurs during the retrieval of the source.
   */
  public default ModelMetadata decodeMetadata(String aSourceName) throws IOException {
    // The full model is decoded just to read its metadata, which can be costly for large sources.
    // It is disposed afterwards so it holds no resources.
    ILcdModel model = decode(aSourceName);
    ModelMetadata metadata = model.getModelMetadata();
    // The metadata is read before disposal, so it stays usable after the model is released.
    ModelDisposer.dispose(model);
    return metadata;
  }

  /**
   * Decodes the data source and returns the metadata of the decoded model.
   * <p>
   * For a <code>TLcdDataSource</code> this forwards to {@link #decodeMetadata(String)}; otherwise
   * the data source is decoded with {@link #decodeDataSource(ILcdDataSource)}.
   *
   * @param aDataSource the aDataSource to decode.
   * @return the metadata of the decoded model.
   * @throws IOException when an error occurs during the retrieval of the source.
   */
  public default ModelMetadata getDataSourceMetadata(ILcdDataSource aDataSource) throws IOException {
    // A TLcdDataSource goes through decodeMetadata, so a decoder that overrides decodeMetadata
    // with a cheaper path also gains it here.
    if (aDataSource instanceof TLcdDataSource) {
      TLcdDataSource dataSource = (TLcdDataSource) aDataSource;
      return decodeMetadata(dataSource.getSourceName());
    } else {
      ILcdModel model = decodeDataSource(aDataSource);
      ModelMetadata metadata = model.getModelMetadata();
      ModelDisposer.dispose(model);
      return metadata;
    }
  }

  /**
   * Decodes the given source.
   *
   * @param aSourceName the path of the model source.
   * @return the decoded model.
   * @throws IOException when an error occurs during the retrieval of the source.
   */
  public ILcdModel decode(String aSourceName) throws IOException;

  /**
   * Checks if the given aDataSource can be decoded.
   * <p>
   * The default implementation forwards the method to <code>canDecodeSource(sourceName)</code> when
   * <code>aDataSource</code> is an instance of <code>TLcdDataSource</code>. Returns
   * <code>false</code> in all other cases.
   *
   * @param aDataSource the model source to check.
   * @return <code>true</code> if the model source can be decoded, <code>false</code> otherwise.
   */
  public default boolean canDecodeDataSource(ILcdDataSource aDataSource) {
    // Any other data source type returns false unless an implementation overrides this method.
    if (aDataSource instanceof TLcdDataSource) {
      TLcdDataSource sl = (TLcdDataSource) aDataSource;
      return canDecodeSource(sl.getSourceName());
    }
    return false;
  }

  /**
   * Decodes the given model source.
   * <p>
   * The default implementation forwards the method to <code>decode(sourceName)</code> when
   * <code>aDataSource</code> is an instance of <code>TLcdDataSource</code>, and throws an
   * <code>IOException</code> otherwise.
   *
   * @param aDataSource the model source to decode. May not be <code>null</code>.
   * @return the decoded model.
   * @throws IOException when the model source could not be loaded or is not in a supported format.
   */
  public default ILcdModel decodeDataSource(ILcdDataSource aDataSource) throws IOException {
    // Null is rejected up front with a NullPointerException instead of being reported as an
    // unknown data source.
    Objects.requireNonNull(aDataSource, "Data source should not be null");

    if (aDataSource instanceof TLcdDataSource) {
      TLcdDataSource source = (TLcdDataSource) aDataSource;
      return decode(source.getSourceName());
    }
    throw new IOException("Unknown data source: " + aDataSource);
  }

  /**
   * Discovers a list of {@link ILcdDataSource dataSources} from a given <code>sourceName</code>, that
   * can be {@link #decodeDataSource(ILcdDataSource) decoded} to a {@link Model model}.
   * <p>
   * The default implementation returns a single data source for the given name if it can be
   * decoded, and throws an {@link IOException} otherwise.
   *
   * @param aSourceName the path of the model source.
   * @return a list of discovered data sources
   * @throws IOException when the model source is not in a supported format.
   */
  public default List<? extends ILcdDataSource> discoverDataSources(String aSourceName) throws IOException {
    // This returns at most one source, wrapping the name unchanged. When the name cannot be
    // decoded, an IOException is thrown instead of an empty list.
    if (canDecodeSource(aSourceName)) {
      return Collections.singletonList(new TLcdDataSource(aSourceName));
    }
    throw new IOException("Could not discover data sources for " + aSourceName);
  }
}
