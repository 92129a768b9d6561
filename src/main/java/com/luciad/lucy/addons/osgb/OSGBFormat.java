/*
 * File format definition for OSGB tiled 3D models on the GXY side. Decoding goes through a
 * TLcdOSGBModelDecoder that takes its model reference decoder and its input stream factory from
 * the Lucy environment, wrapped in a TLinStatusSourceModelDecoder. Models are recognised by their
 * descriptor type name, and no GXY layer type provider or layer factory is offered.
 */
package com.luciad.lucy.addons.osgb;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

final class OSGBFormat extends ALcyFileFormat {
  public OSGBFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model yields false; otherwise the descriptor's type name must equal "OSGB" exactly,
    // including case.
    return aModel != null && "OSGB".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets content type value 2, whatever it contains.
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdOSGBModelDecoder modelDecoder = new TLcdOSGBModelDecoder();
    modelDecoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    modelDecoder.setInputStreamFactory(TLinIOUtil.createDefaultInputStreamFactory(getLucyEnv()));
    // The decoder is fully configured before it is wrapped, and the returned array holds only the
    // wrapper.
    return new ILcdModelDecoder[]{new TLinStatusSourceModelDecoder(modelDecoder)};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null; //not supported
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null; //not supported
  }
}
