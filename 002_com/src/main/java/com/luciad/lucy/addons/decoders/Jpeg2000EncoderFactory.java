/*
 * Builds a JPEG 2000 model encoder that writes through an output stream factory created for the
 * Lucy environment. It takes its compression, quality, quality layer, level and tile settings from
 * properties under "TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder." keys.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelEncoder;

class Jpeg2000EncoderFactory {

  /**
   * Holds only a static factory method and is not meant to be instantiated.
   */
  private Jpeg2000EncoderFactory() {
  }

  static ILcdModelEncoder createJpeg2000Encoder(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    TLcdJPEG2000ModelEncoder encoder = new TLcdJPEG2000ModelEncoder();

    encoder.setOutputStreamFactory(StreamFactories.createOutputStreamFactory(aLucyEnv));

    final String type = aProperties.getString("TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.compression", null);
    // Only "lossless" or "lossy" change the mode; a missing key or any other value keeps the
    // encoder's default.
    if ("lossless".equals(type)) {
      encoder.setLossless(true);
    } else if ("lossy".equals(type)) {
      encoder.setLossless(false);
    }
    // Each numeric setting falls back to the encoder's current value, so absent keys change
    // nothing.
    encoder.setQuality(aProperties.getDouble("TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.quality", encoder.getQuality()));
    encoder.setQualityLayerCount(aProperties.getInt("TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.qualityLayersCount", encoder.getQualityLayerCount()));
    encoder.setLevelCount(aProperties.getInt("TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.levelCount", encoder.getLevelCount()));
    encoder.setTileHeight(aProperties.getInt("TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.tileHeight", encoder.getTileHeight()));
    encoder.setTileWidth(aProperties.getInt("TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.tileWidth", encoder.getTileWidth()));

    return encoder;
  }
}
