package com.luciad.earth.model;

import com.luciad.model.ILcdModelDecoder;

import java.util.Map;

/**
 * <p>
 *   Interfaces for the factory class implementing the Earth source model decoding functionality,
 *   for internal use.
 * </p>
 */
public interface ILcdEarthModelDecoderFactory {

  /**
   * <code>(java.util.concurrent.Callable) &lt;&lt;function&gt;&gt;</code> key to an object which, when called, returns the
   * {@link java.io.InputStream} to use to extract the image data from the source file.
   */
  static final String KEY_INPUT_STREAM_FACTORY = "inputStreamFactory";
  /**
   * <code>(byte[])</code> key to a buffer object, allocated by the caller, which can be used to create
   * source {@link java.io.InputStream streams}. Specifying this key avoids unnecessary allocation of {@code byte} buffers.
   */
  static final String KEY_BUFFER = "buffer";
  /**
   * <code>(ILcdFactory) ILcdCallable &lt;&lt;function&gt;&gt;</code> key to a function which, when called, returns a factory
   * that can be used to create a seekable input stream. The factory is needed to decode the source data.
   *
   * @see #KEY_DATA_MODEL_NAME
   * @see #KEY_DECODING_BOUNDS
   */
  static final String KEY_SEEKABLE_INPUT_STREAM_FACTORY = "seekableInputStreamFactory";
  /**
   * <code>(String)</code> key which can be passed to {@code ILcdEarthModelDecoderFactory createModelDecoder(String, Map)} to
   * customize the name of the model to create.
   */
  static final String KEY_DATA_MODEL_NAME = "dataModelName";
  /**
   * <code>(ILcdBounds)</code> key which can be passed to {@code ILcdEarthModelDecoderFactory createModelDecoder(String, Map)}.
   */
  String KEY_DECODING_BOUNDS = "decodingBounds";

  /**
   * Returns the display name of the decoder object.
   * @return the display name of the decoder object
   */
  String getName();

  /**
   * Returns whether an Earth tile set can be created from the specified source.
   * @param aSource the identifier of the source to decode
   * @return {@code true} if an Earth tile set can be created from the specified source,
   * {@code false} otherwise.
   */
  boolean canDecodeSource(String aSource);

  /**
   * Creates a model decoder for the specified source.
   * @param aSource  the identifier of the source to decode
   * @param aProperties a property map to customize the created data model
   * @return the created model decoder for the specified source
   * @see #KEY_INPUT_STREAM_FACTORY
   * @see #KEY_BUFFER
   * @see #KEY_SEEKABLE_INPUT_STREAM_FACTORY
   * @see #KEY_DATA_MODEL_NAME
   */
  ILcdModelDecoder createModelDecoder(String aSource,
                                      Map<String, Object> aProperties);
}
