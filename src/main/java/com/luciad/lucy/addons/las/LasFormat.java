/*
 * Registers LAS point cloud files as a Lucy file format. It recognizes models by their
 * TLcdLASModelDescriptor and builds the decoder that reads them. The constructor reads an optional
 * point cap from the preferences. createModelDecoders later applies that cap to a
 * TLcdLASModelDecoder, gives the decoder a reading input stream factory, and chains the decoder's
 * reference decoder with a Lucy composite one. No GXY layer factory or layer type provider is
 * supplied.
 */
package com.luciad.lucy.addons.las;

import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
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
 * Lucy format for LAS point cloud models.
 */
class LasFormat extends ALcyFileFormat {

  /**
   * Point cap read from the preferences, -1 when the property is absent; only values above zero
   * reach the decoder.
   */
  private Long maxPointsPerFile;

  private static final String MAX_POINTS_PER_FILE_PROPERTY = "maxNumberOfPointsPerFile";

  public LasFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties
      aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    // The key is the short prefix followed by maxNumberOfPointsPerFile.
    maxPointsPerFile = aPreferences.getLong(getShortPrefix() + MAX_POINTS_PER_FILE_PROPERTY, -1L);
  }


  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return (aModel != null) && (aModel.getModelDescriptor() instanceof TLcdLASModelDescriptor);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets this same content type, whatever it holds.
        return 0x5;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdLASModelDecoder decoder = new TLcdLASModelDecoder();
    // A value of 0 or -1 leaves the decoder's own limit in place; a value of 5000000 is passed on
    // to setMaxNumberOfPoints as is.
    if(maxPointsPerFile > 0) {
      decoder.setMaxNumberOfPoints(maxPointsPerFile);
    }

    ReadingInputStreamFactory statusInputStreamFactory = new ReadingInputStreamFactory(getLucyEnv());
    // The patterns are regular expressions, so any source ending in .ref or .prj is excluded from
    // this factory.
    statusInputStreamFactory.setExcludedSources(new String[]{".*\\.ref", ".*\\.prj"});
    decoder.setInputStreamFactory(statusInputStreamFactory);

    // The decoder's own reference decoder is added first, then a composite built from the Lucy
    // environment.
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
