/*
 * Defines a GXY vector format for PostGIS data. The filter given to the base class accepts only
 * models whose descriptor is a TLcdPostGISModelDescriptor. Decoding goes through one
 * TLcdPostGISModelDecoder, content types come from a shared provider, and every layer gets the
 * same layer type.
 */
package com.luciad.lucy.addons.postgresql;

import com.luciad.format.postgresql.TLcdPostGISModelDecoder;
import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.internal.lucy.format.ModelContentTypeProvider;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Vector format for PostGIS models.
 */
class PostGISVectorFormat extends ALcyGXYVectorFormat {

  public PostGISVectorFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    // The base format uses this filter to decide which models it handles. A model with any other
    // descriptor type, or a null descriptor, fails the instanceof test and is rejected.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, new ILcdFilter<ILcdModel>() {
      public boolean isPostGISModel(ILcdModel aModel) {
        return aModel.getModelDescriptor() instanceof TLcdPostGISModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isPostGISModel(o);
      }
    });
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Each call builds a fresh one-element array holding a new decoder.
    return new ILcdModelDecoder[]{new TLcdPostGISModelDecoder(true)};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Returns the shared singleton rather than a new provider per format.
    return ModelContentTypeProvider.INSTANCE;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns the constant 1 for every layer without inspecting it.
        return 1;
      }
    };
  }

}
