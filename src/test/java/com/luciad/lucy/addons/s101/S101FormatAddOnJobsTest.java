/*
 * Checks how the S-101 add-on's classes share one DisplaySettings object, held per Lucy
 * environment by S101SettingsStore. A layer from TLcyS101LayerFactory paints with a copy of it.
 * The painter settings handler moves the copy's values to and from layer style properties under a
 * prefix. S101DisplaySettingsCodec writes the shared settings to a workspace stream and reads them
 * back into the same object. Finally, the customizer panel factory is checked to accept the shared
 * settings.
 */
package com.luciad.lucy.addons.s101;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplayMode2;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.display.ViewingGroupLayer;
import com.luciad.internal.format.s101.view.gxy.S101GXYPainterProvider;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.addons.s57.DelegatingEditableLabelsLayer;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the S-101 format add-on, through its own classes: S-101 layers share Lucy's S-101
 * display settings, their painter's settings go to and come from layer style properties, and the
 * workspace keeps the shared settings.
 */
class S101FormatAddOnJobsTest {

  @Test
  void layersFollowTheSharedDisplaySettingsWhichTheWorkspaceKeeps() throws Exception {
    LucyEnvImpl lucy = new LucyEnvImpl(null, null);
    DisplaySettings shared = S101SettingsStore.getOrCreateSettings(lucy);
    // A second call for the same Lucy returns the same instance, so every S-101 layer and codec
    // works on one settings object.
    assertSame(shared, S101SettingsStore.getOrCreateSettings(lucy));
    // The palette is changed before the layer is made, so the copy checked below shows whether the
    // layer starts from the shared values.
    shared.setColorPalette(DisplayMode.NIGHT);

    // A layer paints with its own copy of the shared settings.
    ILcdGXYLayer layer = new TLcyS101LayerFactory(lucy).createGXYLayer(
        new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("cell", "S-101", "cell")));
    S101GXYPainterProvider painter = (S101GXYPainterProvider) assertInstanceOf(DelegatingEditableLabelsLayer.class, layer).getGXYPainterProvider();
    assertNotSame(shared, painter.getStyleSet());
    assertEquals(DisplayMode.NIGHT, painter.getStyleSet().getColorPalette());

    // The painter's settings as layer style properties, and back.
    S101PainterSettingsHandler styleCodec = new S101PainterSettingsHandler("s101painter.");
    TLcyProperties style = new TLcyProperties();
    // Keys are the given prefix, then the handler's own "s101painter." prefix, then the setting
    // name. The night palette is written as "Night".
    styleCodec.encode(layer, painter, "layer.", style);
    assertEquals("Night", style.getString("layer.s101painter.colorPalette", null));
    style.putString("layer.s101painter.displayMode", "OtherInformation");
    style.putDouble("layer.s101painter.safetyContour", 12);
    // Decoding reads the edited keys back into the painter's copy: "OtherInformation" becomes
    // DisplayMode2.OTHER, and the double 12 becomes the safety contour.
    styleCodec.decode(layer, painter, "layer.", style);
    assertEquals(DisplayMode2.OTHER, painter.getStyleSet().getDisplayMode());
    assertEquals(12, painter.getStyleSet().getSafetyContour());

    // The workspace restores the shared settings in place.
    shared.setSafetyContour(8);
    shared.setViewingGroupLayers(Set.of(ViewingGroupLayer.DISPLAY_BASE, ViewingGroupLayer.LIGHTS));
    shared.setDisplayPlanes(new DisplayPlane[]{DisplayPlane.OVER_RADAR});
    S101DisplaySettingsCodec codec = new S101DisplaySettingsCodec("s101Settings", "TLcyS101FormatAddOn.", lucy);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encode(workspace(lucy), out);
    // Resetting the shared object to a fresh DisplaySettings' values before decoding shows that
    // the restored values come from the stream, not from what was left in memory.
    shared.copyFrom(new DisplaySettings());
    // The decode writes into the existing shared object, so the same reference now holds the saved
    // values.
    codec.decode(workspace(lucy), new ByteArrayInputStream(out.toByteArray()));
    assertEquals(DisplayMode.NIGHT, shared.getColorPalette());
    assertEquals(8, shared.getSafetyContour());
    assertEquals(Set.of(ViewingGroupLayer.DISPLAY_BASE, ViewingGroupLayer.LIGHTS), shared.getViewingGroupLayers());
    assertArrayEquals(new DisplayPlane[]{DisplayPlane.OVER_RADAR}, shared.getDisplayPlanes());

    // Lucy customizes the shared settings with the add-on's panel.
    assertTrue(new S101CustomizerPanelFactory().canCreateCustomizerPanel(shared));
  }

  /**
   * A bare workspace codec for the settings codec to work with. It claims no source or destination
   * and hands out empty streams, since the settings codec is given its stream directly.
   */
  private static ALcyWorkspaceCodec workspace(LucyEnvImpl aLucyEnv) {
    return new ALcyWorkspaceCodec(aLucyEnv, aLucyEnv.getWorkspaceManager()) {
      @Override
      public boolean canDecodeWorkspace(String aSourceName) {
        return false;
      }

      @Override
      public boolean canEncodeWorkspace(String aDestinationName) {
        return false;
      }

      @Override
      protected OutputStream retrieveOutputStream(String aStreamUID) {
        return OutputStream.nullOutputStream();
      }

      @Override
      protected InputStream retrieveInputStream(String aStreamUID) {
        return InputStream.nullInputStream();
      }
    };
  }
}
