/*
 * Lucy format for LAS point cloud files: it recognizes models by their LAS model descriptor and
 * builds one TLcdLASModelDecoder configured from this format's properties. The point cap is read
 * once in the constructor and applied each time decoders are created. The decoder is given an
 * input stream factory from the Lucy environment and a composite reference decoder. No GXY layer
 * type provider or GXY layer factory is supplied.
 */
package com.luciad.lucy.addons.las;

import com.luciad.format.las.LasModelDescriptor;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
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
 * Format for LAS files.
 */
class LasFormat extends LcyFormat {

  /**
   * Point cap read from the properties; it is -1 when the key is absent, and any value of zero or
   * below means no cap.
   */
  private final Long maxPointsPerFile;

  private static final String MAX_POINTS_PER_FILE_KEY = "maxNumberOfPointsPerFile";

  /**
   * Creates a new LAS format.
   *
   * @param aLucyEnv       the Lucy Environment.
   * @param aLongPrefix    long prefix for this instance.
   * @param aShortPrefix   short prefix for this instance.
   * @param aLucyProperties properties for this instance.
   */
  public LasFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aLucyProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aLucyProperties );
    // The key is the short prefix followed by maxNumberOfPointsPerFile; the default -1 is what
    // sends an unset key into the unlimited branch of createModelDecoders.
    maxPointsPerFile = aLucyProperties.getLong( getShortPrefix() + MAX_POINTS_PER_FILE_KEY, -1 );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // Null models are rejected before the descriptor is read.
    return aModel != null && aModel.getModelDescriptor() instanceof LasModelDescriptor;
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new LasContentTypeProvider( this );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdLASModelDecoder lModelDecoder = new TLcdLASModelDecoder();
    // Example: a stored value of 5000000 caps the decoder at 5000000 points, while 0 or the
    // default -1 sets Long.MAX_VALUE, so there is no practical cap.
    if ( maxPointsPerFile > 0 ) {
      lModelDecoder.setMaxNumberOfPoints( maxPointsPerFile );
    } else {
      lModelDecoder.setMaxNumberOfPoints( Long.MAX_VALUE );
    }

    TLcyStatusInputStreamFactory lStatusInputStreamFactory = new TLcyStatusInputStreamFactory( getLucyEnv() );
    // Streams for names ending in .ref or .prj go through this factory, which the decoder then
    // uses for its input.
    lStatusInputStreamFactory.setFileNamePatterns( new String[] { ".*\\.ref", ".*\\.prj" } );
    lModelDecoder.setInputStreamFactory( lStatusInputStreamFactory );

    TLcyCompositeModelReferenceDecoder lDecoder = new TLcyCompositeModelReferenceDecoder();
    // The decoder's own reference decoder is added before the environment-based composite, so both
    // sources are part of the decoder installed below.
    lDecoder.addModelReferenceDecoder( lModelDecoder.getModelReferenceDecoder() );
    lDecoder.addModelReferenceDecoder( new TLcyCompositeModelReferenceDecoder( getLucyEnv() ) );
    lModelDecoder.setModelReferenceDecoder( lDecoder );

    return new ILcdModelDecoder[] { lModelDecoder };
  }

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    // Returns null: this format supplies no GXY layer type provider, and likewise no GXY layer
    // factory below.
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }
}
