/*
 * Builds the Lightspeed Fusion raster style format with the long and short prefixes that ALcyTool
 * derives from the add-on class, as the add-on itself would. It then asks the format's layer
 * factory for the layers of an empty vector model whose only Fusion trait is its coverage model
 * descriptor. The test checks that the first layer keeps that model and carries the Fusion 2D map
 * icon.
 */
package com.luciad.lucy.addons.fusion.format.raster.lightspeed;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.internal.lucy.addons.fusion.FusionIconProvider;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdDataSource;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspLayer;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed Fusion raster format, made as its add-on makes it, builds a raster layer for a
 * Fusion coverage model and gives it the Fusion image icon. (Its model filter, and every tile store
 * model, run behind the licence check.)
 */
class TLcyLspFusionRasterFormatAddOnTest {

  @Test
  void layerOfACoverageModelHasTheFusionImageIcon() {
    TLcyLspFusionRasterStyleFormat format = new TLcyLspFusionRasterStyleFormat(
        LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspFusionRasterFormatAddOn.class),
        ALcyTool.getShortPrefix(TLcyLspFusionRasterFormatAddOn.class), new TLcyProperties(), new FusionIconProvider());
    // createAll runs before getLayerFactory, so the factory that is read below is one the format
    // has made; the model has no elements, so no tile is ever loaded.
    format.createAll();
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(),
                                                new TLcdCoverageModelDescriptor(new TLcdDataSource("coverage.xml"), "Coverage"));

    // Only the first layer is checked; how many layers the factory returns is not asserted.
    ILspLayer layer = format.getLayerFactory().createLayers(model).iterator().next();
    assertSame(model, layer.getModel());
    // assertSame checks that the exact icon constant is used, not merely an equal icon.
    assertSame(FusionIconProvider.MAP_2D_ICON, layer.getIcon());
  }
}
