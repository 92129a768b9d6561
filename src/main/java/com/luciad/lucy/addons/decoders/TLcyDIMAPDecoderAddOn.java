/*
 * Plugs DIMAP raster decoding into a Lucy environment. plugInto checks the DIMAP license option,
 * references the DIMAP decoder class, then wraps a DIMAPFormat in a legacy format tool and plugs
 * that tool in; unplugFrom removes it and drops the reference. DIMAPFormat registers "*.dim" files
 * under the name "DIMAP Files" and supplies a single decoder that reports status progress around
 * each decode. It claims a model as its own by checking the model descriptor's type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDIMAPModelDecoder;
import com.luciad.format.raster.TLcdDIMAPModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * Add-on that gives access to the DIMAP format.
 */
public class TLcyDIMAPDecoderAddOn extends ALcyAddOn {

  /**
   * Set by plugInto and cleared by unplugFrom, so it is non-null only while the add-on is plugged
   * in.
   */
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is created or registered with the environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.DIMAP});

    ensureDecoderLoaded();

    // The properties read from this add-on's config source are handed to DIMAPFormat.
    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(
        new DIMAPFormat(
            aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName())
        )
    );
    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // There is no null check, so unplugging without a successful plugInto throws
    // NullPointerException.
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  private void ensureDecoderLoaded() {
    // Reference the decoder class so that it gets loaded
    TLcdDIMAPModelDecoder.class.getName();
  }

  private class DIMAPFormat extends RasterFormat {
    private static final String FORMAT = "DIMAPFormat.";
    private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDIMAPDecoderAddOn.DIMAPFormat.";
    private static final String PREFIX = "TLcyDIMAPDecoderAddOn.DIMAPFormat.";

    public DIMAPFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
      // The display name, the "*.dim" pattern and the "dim" extension are passed to the superclass
      // together with the UID and property prefixes.
      super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, PREFIX, "DIMAP Files", new String[]{"*.dim"}, "dim");
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
      // Copied into a final local so that the anonymous decoder below can reach the environment
      // from decode.
      final ILcyLucyEnv lucy = getLucyEnv();

      // The decode is wrapped so the status bar shows indeterminate progress for each file.
      TLcdDIMAPModelDecoder decoder = new TLcdDIMAPModelDecoder() {
        @Override
        public ILcdModel decode(String aSourceName) throws IOException {
          TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this,
                                                                                          TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
          try {
            return super.decode(aSourceName);
          } finally {
            // The progress ends in finally, so the status indicator is closed even when decoding
            // throws.
            progress.end(
                TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName)
            );
          }
        }
      };
      // The decoder reads its input through the format's default input stream factory.
      decoder.setInputStreamFactory(createDefaultInputStreamFactory());
      return new ILcdModelDecoder[]{
          decoder
      };
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // Any model whose descriptor is a TLcdDIMAPModelDescriptor counts as DIMAP, no matter which
      // decoder produced it.
      return aModel.getModelDescriptor() instanceof TLcdDIMAPModelDescriptor;
    }
  }
}
