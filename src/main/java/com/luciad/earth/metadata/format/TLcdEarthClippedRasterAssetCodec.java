/*
 * Extends the raster asset codec so that an asset tagged with TypeName "Clipped Raster" also
 * carries a clip source name and a clip model decoder. Encoding starts from the parent's
 * properties, replaces the type name and adds the two clip keys. Decoding reaches createAsset with
 * the shared values already given as arguments, and reads the clip keys from the same properties.
 */
package com.luciad.earth.metadata.format;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthClippedRasterAsset;
import com.luciad.earth.metadata.TLcdEarthRasterAsset;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class implements an {@link com.luciad.earth.metadata.format.ILcdEarthAssetCodec}
 * for {@link com.luciad.earth.metadata.TLcdEarthClippedRasterAsset}s.
 */
public class TLcdEarthClippedRasterAssetCodec extends TLcdEarthRasterAssetCodec {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthClippedRasterAssetCodec.class);

  private static final String CLIP_SOURCE_KEY = "ClipSource";
  private static final String CLIP_DECODER_KEY = "ClipDecoder";

  private static final String CLIPPED_RASTER_TYPE_NAME = "Clipped Raster";

  public TLcdEarthClippedRasterAssetCodec() {
  }

  public TLcdEarthClippedRasterAssetCodec(ILcdEarthNamedModelDecoderFactory aNamedModelDecoderFactory) {
    super(aNamedModelDecoderFactory);
  }

  @Override
  public Properties encodeAsset(ILcdEarthAsset aAsset) {
    // The cast assumes canEncodeAsset was checked first; any other asset type throws a
    // ClassCastException. The type name is set after the super call so that it replaces whatever
    // the parent wrote.
    Properties properties = super.encodeAsset(aAsset);
    TLcdEarthClippedRasterAsset asset = (TLcdEarthClippedRasterAsset) aAsset;

    properties.setProperty(TYPE_NAME, CLIPPED_RASTER_TYPE_NAME);
    if (asset.getClipSource() != null) {
      properties.setProperty(CLIP_SOURCE_KEY, asset.getClipSource());
    }
    if (asset.getClipModelDecoder() != null) {
      // When the decoder is optional, a failed format-name lookup is logged at debug level and the
      // ClipDecoder key is left out. Otherwise the exception propagates to the caller.
      if (isModelDecoderOptional()) {
        try {
          properties.setProperty(CLIP_DECODER_KEY, getFormatNameForModelDecoder(asset.getClipModelDecoder()));
        } catch (Exception e) {
          sLogger.debug("Could not get name for model decoder [" + asset.getModelDecoder() + "]");
        }
      } else {
        properties.setProperty(CLIP_DECODER_KEY, getFormatNameForModelDecoder(asset.getClipModelDecoder()));
      }
    }
    return properties;
  }

  @Override
  public boolean isModelDecoderOptional() {
    return super.isModelDecoderOptional();
  }

  @Override
  protected TLcdEarthRasterAsset createAsset(Properties aProperties, String aSource, ILcdModelDecoder aModelDecoder,
                                             ILcdBounds aBounds, ILcdEarthTileSetCoverage.CoverageType aCoverageType, double aPixelDensity, Date aDate) {
    String clipSource = null;
    ILcdModelDecoder clipDecoder = null;

    // Missing keys leave clipSource and clipDecoder null, and the asset is still created.
    Enumeration keys = aProperties.keys();
    while (keys.hasMoreElements()) {
      String name = (String) keys.nextElement();
      String value = aProperties.getProperty(name);
      if (CLIP_SOURCE_KEY.equals(name)) {
        clipSource = value;
      } else if (CLIP_DECODER_KEY.equals(name)) {
        // In optional mode a blank value is skipped and an IllegalArgumentException is only
        // logged. In required mode the value is passed as is, and any exception from the lookup
        // propagates.
        if (isModelDecoderOptional()) {
          try {
            if ((value != null) && (value.trim().length() > 0)) {
              clipDecoder = getModelDecoderForFormatName(value, true);
            }
          } catch (IllegalArgumentException e) {
            sLogger.debug("Failed to get model decoder for name [" + value + "]");
          }
        } else {
          clipDecoder = getModelDecoderForFormatName(value, false);
        }
      }
    }

    return new TLcdEarthClippedRasterAsset(aSource, aModelDecoder, aBounds, aCoverageType, aDate, aPixelDensity, clipSource, clipDecoder);
  }

  /**
   * The match ignores case, so "clipped raster" is also accepted.
   */
  @Override
  public boolean canDecodeAsset(Properties aProperties) {
    // Returns false when TypeName is missing, so decodeAssetElement can still reach the older
    // codecs.
    return CLIPPED_RASTER_TYPE_NAME.equalsIgnoreCase(aProperties.getProperty(TYPE_NAME));
  }

  @Override
  public boolean canEncodeAsset(ILcdEarthAsset aAsset) {
    // Plain raster assets fail this test and fall through to the raster codec registered before
    // this one.
    return aAsset instanceof TLcdEarthClippedRasterAsset;
  }

  @Override
  public String getDisplayName() {
    return CLIPPED_RASTER_TYPE_NAME;
  }
}
