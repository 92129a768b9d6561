/*
 * Checks that a raster layer's style survives a workspace round trip. A brightness and contrast
 * set on a layer are written by the format's layer style codec to a byte stream. The stream is
 * then decoded into the style of a second layer made for the same model, and both values must come
 * back.
 */
package com.luciad.lucy.format.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed raster format of the raster add-ons gives its layers the style provider and codec
 * through which a workspace saves a layer's style and restores it on the layer made again.
 */
class TLcyLspRasterFormatTest {

  @Test
  void styleSetOnARasterLayerSurvivesAWorkspace() throws Exception {
    // The model filter accepts every model, so the format's handling of the model depends only on
    // the format itself.
    TLcyLspRasterFormat format = new TLcyLspRasterFormat(LspRasterFormats.lucyEnv(), "com.example.RasterAddOn.", "RasterAddOn.",
                                                         new TLcyProperties(), aModel -> true);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(),
                                                                  new TLcdRasterModelDescriptor("sheet.tif", "Sheet", "GeoTIFF"));
    ILspLayer layer = LspRasterFormats.layers(format, model).iterator().next();
    ILcyLayerStyleProvider provider = format.getLayerStyleProviders()[0];
    ILcyLayerStyleCodec codec = format.getLayerStyleCodecs()[0];
    // Sets brightness 1.5 and contrast 0.7; these are the values the restored layer has to show.
    rasterStyle(provider, layer).setStyle(TLspRasterStyle.newBuilder().brightness(1.5f).contrast(0.7f).build());
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    codec.encode(layer, provider.getStyle(layer), saved);

    // A new layer for the same model starts with the format's default style, so only the decode
    // can give it the saved values.
    ILspLayer restored = format.getLayerFactory().createLayers(model).iterator().next();
    codec.decode(restored, provider.getStyle(restored), new ByteArrayInputStream(saved.toByteArray()));
    TLspRasterStyle style = (TLspRasterStyle) rasterStyle(provider, restored).getStyle();
    assertEquals(1.5f, style.getBrightness(), 1e-6);
    assertEquals(0.7f, style.getContrast(), 1e-6);
  }

  /**
   * Finds the first style context of the layer's customizable style whose style is a
   * TLspRasterStyle; orElseThrow fails when the layer has none.
   */
  private static TLspCustomizableStyle rasterStyle(ILcyLayerStyleProvider aProvider, ILspLayer aLayer) {
    return ((CustomizableLayerStyle) aProvider.getStyle(aLayer)).getStyleContexts().stream()
        .map(aContext -> aContext.getStyle())
        .filter(aStyle -> aStyle.getStyle() instanceof TLspRasterStyle)
        .findFirst().orElseThrow();
  }
}
