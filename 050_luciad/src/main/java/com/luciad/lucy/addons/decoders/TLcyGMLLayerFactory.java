/*
 * Builds a read-only but selectable tree layer for a model. It gets a pen from the configuration
 * under the given pen key, and attaches label painting only when the model has content. When the
 * model is a tree, it creates one child layer for each sub-model through a composite factory built
 * from the service lookup. createGXYLayer simply forwards to createLayer, which returns the
 * concrete tree-layer type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.config.ConfigSource;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGMLLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Used as the display name of every layer this factory creates.
   */
  private String layerName;
  private final String penKey;
  private final ConfigSource config;
  private final com.luciad.lucy.ServiceLookup lucyEnv;

  public TLcyGMLLayerFactory( String aLayerName, String aPenKey, ConfigSource aConfig, com.luciad.lucy.ServiceLookup aLucyEnv ) {
    layerName = aLayerName;
    penKey = aPenKey;
    config = aConfig;
    lucyEnv = aLucyEnv;
  }

  public com.luciad.internal.lucy.map.LucyGXYLayer createLayer(com.luciad.model.ILcdModel aModel) {
    com.luciad.internal.lucy.map.LucyGXYLayerTreeNode layer = new GMLLayerTreeNode( aModel, layerName );
    layer.setEditable( false );
    layer.setLabeled( false );
    layer.setSelectable( true );

    // The pen is looked up in config under penKey and is built for the model's own reference.
    layer.setGXYPen( com.luciad.internal.lucy.util.PenFactory.createConfiguredPen( aModel.getModelReference(), config, penKey ) );
    // An empty model still gets a layer and a pen, but no label painter provider and no labeling
    // algorithm provider.
    if ( !com.luciad.model.ModelSupport.isEmptyModel( aModel ) ) {
      layer.setGXYLabelPainterProvider( com.luciad.internal.lucy.format.style.LabelStyleSupport.createLabelPainterProvider( aModel ) );
      // The labeling algorithm provider is built from the layer itself, so the layer must already
      // exist and be configured.
      layer.setGXYLabelingAlgorithmProvider( com.luciad.internal.lucy.format.style.LabelStyleSupport.createLabelingAlgorithmProvider( layer ) );
    }

    // Each sub-model from index 0 up to getModelCount() minus 1 gets a child layer, added in index
    // order. A tree with 3 sub-models yields a node with 3 children, and any other model yields a
    // node with none.
    if ( aModel instanceof com.luciad.model.ModelTreeNode ) {
      com.luciad.model.ModelTreeNode composite = (com.luciad.model.ModelTreeNode) aModel;
      for ( int i = 0; i < composite.getModelCount(); i++ ) {
        // A new composite factory is created on every pass of the loop rather than once before it.
        TLcyCompositeGXYLayerFactory factory = new TLcyCompositeGXYLayerFactory( lucyEnv );
        com.luciad.view.gxy.ILcdGXYLayer childGXYLayer = factory.createGXYLayer( composite.getModel( i ) );
        layer.addLayer( childGXYLayer );
      }
    }
    return layer;
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel) {
    return createLayer( aModel );
  }
}
