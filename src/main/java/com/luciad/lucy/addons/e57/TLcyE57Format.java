/*
 * Defines the Lucy file format for E57 point cloud models. It recognises models by their E57 model
 * descriptor and reports a fixed content type for them. It builds a single E57 decoder, limited by
 * an optional per-cloud point maximum from the preferences, whose model reference decoding is a
 * composite of the decoder's own reference decoder and one based on the Lucy environment. It
 * creates neither a GXY layer type provider nor a GXY layer factory.
 */
package com.luciad.lucy.addons.e57;

import com.luciad.format.e57.TLcdE57ModelDecoder;
import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Supports E57 3D point cloud files.
 */
class TLcyE57Format extends ALcyFileFormat {

  private Long maxPointsPerCloud;
  private static final String MAX_POINTS_PREFERENCE_KEY = "maxNumberOfPointsPerPointCloud";

  public TLcyE57Format(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);

    // Defaults to -1 when the prefixed key is absent, which createModelDecoders treats as no
    // limit.
    maxPointsPerCloud = aPreferences.getLong(getShortPrefix() + MAX_POINTS_PREFERENCE_KEY, -1L);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel != null && (aModel.getModelDescriptor() instanceof TLcdE57ModelDescriptor);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // point cloud content type
        return 5;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdE57ModelDecoder decoder = new TLcdE57ModelDecoder();
    // Only positive values are applied: with -1 or 0 the limit is not set, while 500000 would be
    // passed on as the maximum.
    if (maxPointsPerCloud > 0L) {
      decoder.setMaxNumberOfPoints(maxPointsPerCloud);
    }
    decoder.addStatusListener(getLucyEnv());
    // The decoder's own reference decoder is added first, followed by a composite built from the
    // Lucy environment.
    TLcyCompositeModelReferenceDecoder comp = new TLcyCompositeModelReferenceDecoder();
    comp.addModelReferenceDecoder(decoder.getModelReferenceDecoder());
    comp.addModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    decoder.setModelReferenceDecoder(comp);
    return new ILcdModelDecoder[]{decoder};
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
