/*
 * Writes a GRIB file into the temporary folder, decodes it, and asks the style format's layer
 * factory for layers, with a model filter that accepts everything. It checks the single layer's
 * model and type. Separately, it checks that the GRIB layer builder throws for a model that is not
 * GRIB.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.format.grib.GRIBTestFiles;
import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.grib.lightspeed.TLspGRIBLayerBuilder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import java.nio.file.Path;
import java.util.Collection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed GRIB add-on's style format makes one background layer for a decoded GRIB message,
 * through the GRIB layer builder, which refuses models that are not GRIB (the add-on's model
 * filter relies on that).
 */
class GribStyleFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void makesOneLayerForAGRIBModelAndRefusesOthers() throws Exception {
    ILcdModel model = new TLcdGRIBModelDecoder().decode(GRIBTestFiles.write(fDirectory, "t.grb", 11).toString());
    GribStyleFormat format = new GribStyleFormat(new LucyEnvImpl(null, null),
                                                 ALcyTool.getLongPrefix(TLcyLspGRIBFormatAddOn.class),
                                                 ALcyTool.getShortPrefix(TLcyLspGRIBFormatAddOn.class),
                                                 new TLcyProperties(), aModel -> true);
    Collection<ILspLayer> layers = format.createLayerFactoryImpl().createLayers(model);

    assertEquals(1, layers.size());
    // The layer must hold the decoded model instance itself, checked with assertSame.
    assertSame(model, layers.iterator().next().getModel());
    assertEquals(ILspLayer.LayerType.BACKGROUND, layers.iterator().next().getLayerType());
    // model() on the builder must already throw IllegalArgumentException for a plain
    // bounds-indexed model, before any build step.
    assertThrows(IllegalArgumentException.class, () -> TLspGRIBLayerBuilder.newBuilder().model(new TLcd2DBoundsIndexedModel()));
  }
}
