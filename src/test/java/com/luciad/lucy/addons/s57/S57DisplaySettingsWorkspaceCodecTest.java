/*
 * Checks that the S-57 workspace codec delegate saves the S-52 display settings held by the Lucy
 * environment and decodes them back into that same object. The settings come from
 * DisplaySettingsProvider, which returns one instance per environment, so a decode that writes in
 * place is seen by every holder of that instance. The encode helper and the stub workspace let the
 * delegate run without any file: bytes go straight from encode to decode. A second round shows
 * that the saved display category decides whether object class selection is restored.
 */
package com.luciad.lucy.addons.s57;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s52.ELcdS52DisplayCategory;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import org.junit.jupiter.api.Test;

/**
 * The S-57 decoder add-on keeps the S-52 display settings of all charts in a workspace: its codec
 * delegate writes the settings service of the Lucy environment and restores it in place, so the
 * layers that share it follow. Object class selection is only kept with display category OTHER.
 */
class S57DisplaySettingsWorkspaceCodecTest {

  @Test
  void displaySettingsAreRestoredFromTheWorkspace() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcdS52DisplaySettings settings = DisplaySettingsProvider.getOrCreateDisplaySettings(lucyEnv);
    // A second lookup returns the same object, which is why the assertions below can keep reading
    // the local variable after decode.
    assertSame(settings, DisplaySettingsProvider.getOrCreateDisplaySettings(lucyEnv));
    settings.setColorType(ILcdS52Symbology.NIGHT_COLORS);
    // The category is set to OTHER before the object classes, so the selection enabled just after
    // is one that gets restored.
    settings.setValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY, ELcdS52DisplayCategory.OTHER);
    settings.setSafetyContour(12);
    settings.setObjectClasses(new int[]{42, 71});
    settings.setObjectClassSelectionEnabled(true);
    settings.setDateFilterValue(new Date(1262304000000L));
    settings.setBeam(32);
    // The delegate is bound to the environment, and it encodes and decodes the settings it finds
    // there, not a settings object passed to it.
    S57DisplaySettingsWorkspaceCodec codec = new S57DisplaySettingsWorkspaceCodec("s52Settings", "TLcyS57DecoderAddOn.", lucyEnv);
    ALcyWorkspaceCodec workspace = workspace(lucyEnv);

    byte[] other = encode(codec, workspace);
    // setAll with a fresh instance resets the same object in place, so every assertion that
    // follows passes only if decode wrote into this object.
    settings.setAll(new TLcdS52DisplaySettings());
    codec.decode(workspace, new ByteArrayInputStream(other));
    assertEquals(ILcdS52Symbology.NIGHT_COLORS, settings.getColorType());
    assertEquals(ELcdS52DisplayCategory.OTHER, settings.getValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY));
    assertEquals(12, settings.getSafetyContour());
    // The object classes are stored as a set.
    assertArrayEquals(new int[]{42, 71}, java.util.Arrays.stream(settings.getObjectClasses()).sorted().toArray());
    assertTrue(settings.isObjectClassSelectionEnabled());
    assertEquals(new Date(1262304000000L), settings.getDateFilterValue());
    assertEquals(32, settings.getBeam());

    // Saved with the standard category, the object class selection is switched off on restore.
    settings.setValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY, ELcdS52DisplayCategory.STANDARD);
    byte[] standard = encode(codec, workspace);
    codec.decode(workspace, new ByteArrayInputStream(standard));
    assertEquals(ELcdS52DisplayCategory.STANDARD, settings.getValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY));
    assertFalse(settings.isObjectClassSelectionEnabled());
  }

  /**
   * Encodes the environment's current settings into a byte array, which decode then reads back
   * directly.
   */
  private static byte[] encode(S57DisplaySettingsWorkspaceCodec aCodec, ALcyWorkspaceCodec aWorkspace) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    aCodec.encode(aWorkspace, out);
    return out.toByteArray();
  }

  /**
   * A workspace codec that can neither decode nor encode a workspace, and whose streams are an
   * empty input and a discarding output; the delegate only needs it as the workspace argument,
   * since its bytes pass through the arrays.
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
