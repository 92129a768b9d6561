/*
 * Builds a GXY layer for a model whose descriptor is an S101SourceModel, using display settings
 * picked from the given SLD style list. Other models, and style lists that yield no settings, give
 * null instead of a layer.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.gxy.S101GXYLayer;
import com.luciad.format.s101.model.S101SourceModel;
import com.luciad.internal.format.s101.sld.S101SymbolizerMappings;
import com.luciad.ogc.sld.b.U;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGXYLayerFactory;
import com.luciad.view.gxy.A;

import java.util.List;

/**
 * <p>S101-specific SLD GXY layer factory.</p>
 */
@com.luciad.util.f.a(eGq = ILcdSLDGXYLayerFactory.class, eGr = 20000)
public class TLcdS101SLDGXYLayerFactory implements ILcdSLDGXYLayerFactory {

  @Override
  public A d(com.luciad.model.ILcdModel model, List<U> styleList) {
    if ( !canCreateLayers(model) ) {
      return null;
    }

    // When findSymbolizer returns null, no layer is built and the factory returns null.
    DisplaySettings symbolizer = S101SymbolizerMappings.findSymbolizer(styleList, false);
    return symbolizer != null ? com.luciad.view.gxy.a.b.aw(newModelLayer(model, symbolizer)) : null;
  }

  /**
   * Subclasses can override this to supply another layer for the same model and settings; d passes
   * its result on to aw.
   */
  protected A newModelLayer(com.luciad.model.ILcdModel model, DisplaySettings symbolizer) {
    return new S101GXYLayer(model, symbolizer);
  }

  private boolean canCreateLayers(com.luciad.model.ILcdModel model) {
    return model.getModelDescriptor() instanceof S101SourceModel;
  }
}
