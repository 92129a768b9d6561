package com.luciad.earth.model;

import com.luciad.model.ILcdModelDecoder;

import java.util.Map;

/**
 * A factory for {@link ILcdModelDecoder} instances.
 * This factory supports optional arguments to the {@link #createDecoder} call.
 */
public interface ModelDecoderFactory {

  /**
   * Key for specifying an input stream factory.
   */
  String INPUT_STREAM_FACTORY = "inputStreamFactory";

  /**
   * Key for specifying an input buffer.
   */
  String BUFFER = "buffer";

  /**
   * Key for specifying a seekable input stream factory.
   */
  String SEEKABLE_INPUT_STREAM_FACTORY = "seekableInputStreamFactory";

  /**
   * Key for specifying the data model name.
   */
  String DATA_MODEL_NAME = "dataModelName";

  /**
   * Key for specifying the decoding bounds.
   */
  String DECODING_BOUNDS = "decodingBounds";

  /***
   * Returns the name of this factory.
   *
   * @return the name of this factory.
   */
  String getName();

  /**
   * Returns whether the given source is decodable by this factory.
   *
   * @param aName the name of the source
   * @return {@code true} if this decoder factory can decode the source.
   */
  boolean canDecodeSource( String aName );

  /***
   * Creates a model decoder associated to this factory.
   *
   * @param aName the name passed to the factory
   * @param aOptionalArgs optional arguments for creating the decoder.
   *
   * @return the decoder instance.
   */
  ILcdModelDecoder createDecoder( String aName, Map<String, Object> aOptionalArgs );

}
