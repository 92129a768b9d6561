/*
 * Describes E57 point-cloud models to the Lucy environment: it recognizes them by their model
 * descriptor, supplies a content type provider, and builds the one model decoder used to read
 * them. The constructor reads an optional per-cloud point limit from the add-on properties. Each
 * call to createModelDecoders applies that limit to a new decoder and links the decoder's own
 * reference decoder with the environment's composite one. Both GXY factory methods return null, so
 * the format gives no GXY layer support of its own.
 */
package com.luciad.lucy.addons.e57;

import com.luciad.format.e57.E57ModelDescriptor;
import com.luciad.format.e57.TLcdE57ModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.LcyFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The Lucy format for E57 models.
 */
class E57Format extends LcyFormat {

  /**
   * Read once at construction and never changed; it holds -1 when the property is absent.
   */
  private final Long maxPointsPerCloud;

  private static final String MAX_POINTS_PER_CLOUD_KEY = "maxNumberOfPointsPerPointCloud";

  public E57Format(ILcyLucyEnv aLucyEnv,
                   String aLuciadrayPrefix,
                   String anE57Prefix,
                   ALcyProperties aE57Properties) {
    super(aLucyEnv, aLuciadrayPrefix, anE57Prefix, aE57Properties);
    // The full key is the short prefix followed by maxNumberOfPointsPerPointCloud, and a missing
    // entry yields the -1 default.
    maxPointsPerCloud = aE57Properties.getLong(getShortPrefix() + MAX_POINTS_PER_CLOUD_KEY, -1L);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model is reported as not of this format instead of failing.
    return aModel != null && aModel.getModelDescriptor() instanceof E57ModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new E57ContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdE57ModelDecoder e57Decoder = new TLcdE57ModelDecoder();

    // Any non-positive value, including the -1 default, means no limit: a configured 0 becomes
    // Long.MAX_VALUE, while 2000000 is passed through unchanged.
    if (maxPointsPerCloud > 0) {
      e57Decoder.setMaxPointsPerPointCloud(maxPointsPerCloud);
    } else {
      e57Decoder.setMaxPointsPerPointCloud(Long.MAX_VALUE);
    }

    // Status events raised while decoding go to the Lucy environment.
    e57Decoder.addStatusListener(getLucyEnv());

    TLcyCompositeModelReferenceDecoder decoder = new TLcyCompositeModelReferenceDecoder();
    // The decoder's original reference decoder must be read here, before setModelReferenceDecoder
    // below replaces it with the combination.
    decoder.addReferenceDecoder(e57Decoder.getModelReferenceDecoder());
    decoder.addReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    e57Decoder.setModelReferenceDecoder(decoder);

    return new ILcdModelDecoder[]{e57Decoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }
}
