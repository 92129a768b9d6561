/*
 * Extends the raster asset codec with a clip source label and a secondary decoder, reusing the
 * parent for all raster keys and producing ExtendedMetadata. Decoding runs through the inherited
 * createAsset, which calls the overridden createMetadata hook with the full properties. Encoding
 * runs the parent's createProperties first, then overwrites the type name and adds the clip keys.
 * Because ExtendedMetadata is also DensityMetadata, the parent codec would accept it too, so this
 * codec has to be tried before the plain raster one.
 */
package com.luciad.earth.metadata.format;

import com.luciad.earth.coverage.CoverageType;
import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.DensityMetadata;
import com.luciad.earth.metadata.ExtendedMetadata;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Codec that can read/write the properties of {@link RasterAssetCodec} and the following properties:
 * <p/>
 * <pre>
 *   &lt;ClipSource&gt;      the source of the clipping data
 *   &lt;ClipDecoder&gt;     the decoder responsible for decoding the clipping data
 * </pre>
 * <p/>
 * <p>The type name of these assets is "Clipped Raster".</p>
 *
 */
public class ClippedRasterAssetCodec extends RasterAssetCodec {

  private static final Logger LOGGER2 = LoggerFactory.getLogger(ClippedRasterAssetCodec.class);

  private static final String CLIP_SOURCE_KEY = "ClipSource";
  private static final String CLIP_DECODER_KEY = "ClipDecoder";
  private static final String CLIPPED_RASTER_TYPE = "Clipped Raster";

  public ClippedRasterAssetCodec() {
    super();
  }

  public ClippedRasterAssetCodec(DecoderNameResolver decoderResolver) {
    super(decoderResolver);
  }

  @Override
  public Properties createProperties(DatasetMetadata asset) {
    // The parent writes TypeName as Raster; replacing it afterwards makes this codec's canDecode,
    // not the parent's, match when the asset is read back.
    Properties properties = super.createProperties(asset);
    ExtendedMetadata clippedRasterAsset = (ExtendedMetadata) asset;
    properties.setProperty(AssetCodec.TYPE_NAME_KEY, CLIPPED_RASTER_TYPE);
    if (clippedRasterAsset.getSourceLabel() != null) {
      properties.setProperty(CLIP_SOURCE_KEY, clippedRasterAsset.getSourceLabel());
    }
    if (clippedRasterAsset.getSecondaryDecoder() != null) {
      // In tolerant mode a failure to name the secondary decoder is logged and the ClipDecoder key
      // is left out; otherwise the exception reaches the caller.
      if (isResolveDecoders()) {
        try {
          properties.setProperty(CLIP_DECODER_KEY, getDecoderName(clippedRasterAsset.getSecondaryDecoder()));
        } catch (Exception e) {
          LOGGER2.debug("Could not get name for model decoder [" + clippedRasterAsset.getModelDecoder() + "]");
        }
      } else {
        properties.setProperty(CLIP_DECODER_KEY, getDecoderName(clippedRasterAsset.getSecondaryDecoder()));
      }
    }
    return properties;
  }

  @Override
  public boolean isResolveDecoders() {
    return super.isResolveDecoders();
  }

  @Override
  protected DensityMetadata createMetadata(Properties properties,
                                           String sourceLabel,
                                           ILcdModelDecoder modelDecoder,
                                           ILcdBounds bounds,
                                           CoverageType coverageType,
                                           double pixelDensity,
                                           Date timeStamp) {
    String clipSourceLabel = null;
    ILcdModelDecoder secondDecoder = null;
    // Unlike the parent, keys are compared case-sensitively here, so only exactly ClipSource and
    // ClipDecoder are recognised; the raster keys were already parsed by createAsset.
    for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      String value = properties.getProperty(key);
      if (CLIP_SOURCE_KEY.equals(key)) {
        clipSourceLabel = value;
      } else if (CLIP_DECODER_KEY.equals(key)) {
        if (isResolveDecoders()) {
          try {
            if (value != null && value.trim().length() > 0) {
              secondDecoder = resolveDecoder(value, true);
            }
          } catch (IllegalArgumentException e1) {
            LOGGER2.debug("Failed to get model decoder for name [" + value + "]");
          }
        } else {
          // With tolerant resolution off, resolveDecoder gets false, so a reference decoder is
          // installed only when the decoder's getter reports none, and resolution errors
          // propagate.
          secondDecoder = resolveDecoder(value, false);
        }
      }
    }
    return new ExtendedMetadata(sourceLabel, modelDecoder, bounds, coverageType, timeStamp, pixelDensity, clipSourceLabel, secondDecoder);
  }

  @Override
  public boolean canDecode(Properties properties) {
    // The match ignores case, so "clipped raster" is accepted as well; assets typed Raster are
    // left to the parent codec.
    return CLIPPED_RASTER_TYPE.equalsIgnoreCase(properties.getProperty(AssetCodec.TYPE_NAME_KEY));
  }

  @Override
  public boolean canEncode(DatasetMetadata asset) {
    return asset instanceof ExtendedMetadata;
  }

  @Override
  public String getDisplayName() {
    return CLIPPED_RASTER_TYPE;
  }
}
