/*
 * Builds GXY layers only for models whose descriptor type name is exactly DAFIF and that are not
 * model tree nodes, giving each new layer a ConfiguredLayer bound to the configuration prefix.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.internal.lucy.map.ConfiguredLayer;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelTreeNode;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Layer factory for DAFIF models.
 */
class DAFIFLayerFactory extends TLcdDAFIFDefaultLayerFactory {

  private final String configPrefix;
  private final boolean showAllTypes;

  DAFIFLayerFactory(String configPrefix, boolean showAllTypes) {
    this.configPrefix = configPrefix;
    this.showAllTypes = showAllTypes;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    if (!aModelContext.getModelDescriptor().getTypeName().equals("DAFIF")) {
      return null;
    }
    // Model tree nodes get no layer from this factory, even when their type name is DAFIF.
    if (aModelContext instanceof ModelTreeNode) {
      return null;
    }
    ILcdGXYLayer layer = super.createGXYLayer(aModelContext);
    // Layers built by the parent factory get a default icon wherever none is set, nested sublayers
    // included.
    TLcyDAFIFFormatUtil.setDefaultIconRecursively(layer);
    // With showAllTypes false, a model declaring an initially hidden DAFIF data type yields a
    // layer that starts invisible.
    if (!showAllTypes && DafifFilters.hasDafifDataTypes(aModelContext)) {
      layer.setVisible(false);
    }
    return layer;
  }

  protected TLcdGXYLayer createGXYLayer() {
    return new ConfiguredLayer(configPrefix);
  }
}
