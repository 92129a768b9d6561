package com.luciad.earth.metadata.format;

import com.luciad.model.ILcdModelDecoder;

/**
 * This interface provides methods to convert a {@link com.luciad.model.ILcdModelDecoder}
 * into a format name and vice versa.
 */
public interface ILcdEarthNamedModelDecoderFactory {

  /**
   * A mapping between the given model decoder and a string that identifies the data format.
   * @param aModelDecoder a model decoder for an asset that should be encoded.
   * @return a format name.
   */
  public String getFormatNameForModelDecoder(ILcdModelDecoder aModelDecoder);

  /**
   * A mapping between the given format name and a model decoder.
   * @param aFormatName a format name.
   * @return a model decoder for assets in the given format.
   */
  public ILcdModelDecoder createModelDecoderForFormatName(String aFormatName);
}
