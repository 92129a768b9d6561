/*
 * Raster layer factory whose hooks pass through to the enclosing raster format: layer creation is
 * reported to the format, and the format supplies the SLD style used for each model.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.view.lightspeed.layer.LspRasterLayer;

class TLcyLspRasterFormat$1 extends ALcyLspRasterLayerFactory {

  final LspRasterFormat outerFormat;

  TLcyLspRasterFormat$1( LspRasterFormat outerFormat, ILcyLucyEnv env ) {
    this.outerFormat = outerFormat;
    super( env );
  }

  @Override
  protected void onLayerCreated( LspRasterLayer aLayer ) {
    outerFormat.onLayerCreated( aLayer );
  }

  @Override
  protected FeatureTypeStyle getSldStyle( ILcdModel aModel ) {
    // The format retrieves the feature type style for each model, so different models can get
    // different SLD styles.
    return outerFormat.retrieveFeatureTypeStyle( aModel );
  }
}
