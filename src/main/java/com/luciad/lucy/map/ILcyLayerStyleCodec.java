package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Defines the API to encode/decode {@link ILcyLayerStyle}s.<br/>
 * <br/>
 * This API will generally be used by a GUI to encode/decode a style to/from a user
 * selected file.
 */
public interface ILcyLayerStyleCodec {

  /**
   * Returns the display name for this codec, for informative purposes.
   * @return the display name for this codec
   */
  String getDisplayName();

  /**
   * Returns whether this codec is capable of decoding the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   *
   * @param aLayer the {@link ILcdLayer} to which {@link ILcyLayerStyle} is decoded
   * @param aStyle the type of the {@link ILcyLayerStyle} that will be accepted for decoding.
   * @return true if this codec is capable of decoding the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   */
  boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aStyle);

  /**
   * Decodes the {@link ILcyLayerStyle} for the given layer from an input stream.<br/>
   * <br/>
   * This method should be capable of decoding what was previously encoded using {@link #encode(ILcdLayer, ILcyLayerStyle, OutputStream)}
   *
   * @param aLayer       the {@link ILcdLayer} to which {@link ILcyLayerStyle} is decoded
   * @param aLayerStyle  the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   * @param aInputStream the input stream
   * @throws IOException                   when something goes wrong during transfer
   * @throws UnsupportedOperationException when this codec is not capable of decoding this layer
   *                                       / special style ({@link #canDecode(ILcdLayer, ILcyLayerStyle)} returns false in this case)
   */
  void decode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, InputStream aInputStream) throws IOException, UnsupportedOperationException;

  /**
   * Returns whether this codec is capable of encoding the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   *
   * @param aLayer      the {@link ILcdLayer} from which {@link ILcyLayerStyle} is used for encoding
   * @param aLayerStyle the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   * @return true if this codec is capable of encoding the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   */
  boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle);

  /**
   * Encodes the {@link ILcyLayerStyle} for the given layer into an output stream.
   *
   * @param aLayer       the {@link ILcdLayer} from which {@link ILcyLayerStyle} is used for encoding
   * @param aLayerStyle  the {@link ILcyLayerStyle} returned by {@code ILcyLayerStyleProvider.getStyle(aLayer)}
   * @param aOutputStream the output stream
   * @throws IOException                   when something goes wrong during transfer
   * @throws UnsupportedOperationException when this codec is not capable of encoding this layer
   *                                       / special style ({@link #canEncode(ILcdLayer, ILcyLayerStyle)} returns false in this case)
   */
  void encode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, OutputStream aOutputStream) throws IOException, UnsupportedOperationException;
}
