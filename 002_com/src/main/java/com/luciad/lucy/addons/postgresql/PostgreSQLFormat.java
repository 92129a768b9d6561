/*
 * GXY vector format for PostGIS data that wires a PostGISModelFilter into its superclass and
 * decodes models with a single TLcdPostGISModelDecoder. It reuses the tree-node content type
 * provider and assigns layer types through a PostGISLayerTypeProvider bound to this format.
 */
package com.luciad.lucy.addons.postgresql;

import com.luciad.format.postgresql.TLcdPostGISModelDecoder;
import com.luciad.internal.lucy.format.TreeNodeModelFactory;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class PostgreSQLFormat extends ALcyGXYVectorFormat {

  public PostgreSQLFormat(ILcyLucyEnv aLucyEnv, String aId, String aName, ALcyProperties aProperties) {
    super(aLucyEnv, aId, aName, aProperties, new PostGISModelFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // A fresh array and decoder are built on each call.
    return new ILcdModelDecoder[]{
        new TLcdPostGISModelDecoder(true)
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return TreeNodeModelFactory.CONTENT_TYPE_PROVIDER;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Each call makes a new provider tied to this format; that provider returns type 1 for every
    // layer.
    return new PostGISLayerTypeProvider(this);
  }
}
