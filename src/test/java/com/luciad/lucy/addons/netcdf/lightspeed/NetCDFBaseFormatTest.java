/*
 * Builds NetCDFBaseFormat with a fresh Lucy environment, the Lightspeed NetCDF add-on's long and
 * short prefixes, empty properties and a model predicate that accepts every model. It then asks a
 * layer factory made by the format for the layers of one decoded model. The assertions check the
 * count, the model, the layer type and whether the single layer can be selected.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.netcdf.NetCDFTestFiles;
import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.lightspeed.layer.ILspLayer;
import java.nio.file.Path;
import java.util.Collection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed NetCDF format add-on's base format makes one non-selectable background layer for
 * a decoded NetCDF model. The file is decoded the way the NetCDF decoder does behind its licence
 * check.
 */
class NetCDFBaseFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void makesOneBackgroundLayerForADecodedModel() throws Exception {
    TLcdNetCDFFilteredModel model = NetCDFTestFiles.decode(NetCDFTestFiles.writeTemperature(fDirectory), "temp", "NetCDF");
    // The prefixes are derived from the add-on class with ALcyTool, and the last argument is a
    // predicate on models that never refuses one.
    NetCDFBaseFormat format = new NetCDFBaseFormat(new LucyEnvImpl(null, null),
                                                   ALcyTool.getLongPrefix(TLcyLspNetCDFFormatAddOn.class),
                                                   ALcyTool.getShortPrefix(TLcyLspNetCDFFormatAddOn.class),
                                                   new TLcyProperties(), aModel -> true);
    // The factory returns a collection rather than one layer, so the count is checked before the
    // first layer is inspected.
    Collection<ILspLayer> layers = format.createLayerFactoryImpl().createLayers(model);

    assertEquals(1, layers.size());
    ILspLayer layer = layers.iterator().next();
    // The layer holds the decoded model instance itself, not a copy or wrapper.
    assertSame(model, layer.getModel());
    assertEquals(ILspLayer.LayerType.BACKGROUND, layer.getLayerType());
    assertFalse(layer.isSelectable());
  }
}
