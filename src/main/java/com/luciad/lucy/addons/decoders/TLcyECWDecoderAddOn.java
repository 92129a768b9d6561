/*
 * Adds support for ECW raster files to a Lucy environment. plugInto checks the ECW license option,
 * forces the ECW decoder class to load, applies optional cache limits from the add-on's
 * configuration file, and then registers one format tool built around a private raster format.
 * That format decodes files through an ECW model decoder that reports indeterminate progress
 * around each decode, and recognises its models by their descriptor type. unplugFrom unplugs the
 * tool and drops it, so it relies on plugInto having run.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdECWConfiguration;
import com.luciad.format.raster.TLcdECWModelDecoder;
import com.luciad.format.raster.TLcdECWModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

public class TLcyECWDecoderAddOn extends ALcyAddOn {

  private TLinInternalFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ECW});
    requireEcwLibrary();
    ALcyProperties configuration = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    // A non-positive value, including the default of -1 used when the key is absent, leaves the
    // library's cache size untouched; only a positive value is passed on.
    int defaultCacheSize = -1;
    int cache = configuration.getInt("TLcyECWDecoderAddOn.maximumCacheSize", defaultCacheSize);
    if (cache > 0) {
      TLcdECWConfiguration.setMaximumCacheSize(cache);
    }

    // Same rule for the number of cached files: 0 or -1 keep the library setting, while 20 sets
    // the limit to 20.
    int defaultCacheFiles = -1;
    int files = configuration.getInt("TLcyECWDecoderAddOn.maximumCacheFiles", defaultCacheFiles);
    if (files > 0) {
      TLcdECWConfiguration.setMaximumCacheFiles(files);
    }

    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(new ECWModelFormat(aLucyEnv, configuration));
    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  /**
   * Evaluating the class literal makes the JVM load the decoder class, so a missing ECW library
   * shows up as a loading error during plugInto rather than at the first decode.
   */
  private void requireEcwLibrary() {
    // Refers to the TLcdECWModelDecoder class so that it is loaded here
    // instead of later on.
    TLcdECWModelDecoder.class.getName();
  }

  private static class ECWModelFormat extends RasterFormat {

    private static final String FORMAT = "ECWFormat.";
    private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyECWDecoderAddOn.ECWFormat.";
    private static final String PREFIX = "TLcyECWDecoderAddOn.ECWFormat.";

    public ECWModelFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
      super(aLucyEnv, UID_PREFIX, PREFIX, aProperties,
            PREFIX,
            "ECW Files",
            new String[]{"*.ecw"},
            "ecw");
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
      // The environment is captured in a final local so the anonymous decoder below can report
      // progress against it.
      final ILcyLucyEnv lucy = getLucyEnv();
      return new ILcdModelDecoder[]{
          new TLcdECWModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcyCompositeModelReferenceDecoder(getLucyEnv())) {
            @Override
            public ILcdModel decode(String aSourceName) throws IOException {
              // Progress is started before decoding and ended in the finally block, so it closes
              // both when decoding returns a model and when it throws IOException.
              TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
              try {
                return super.decode(aSourceName);
              } finally {
                progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
              }
            }
          }
      };
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // Membership is decided by the model descriptor type alone, not by the source name or file
      // extension.
      return (aModel.getModelDescriptor() instanceof TLcdECWModelDescriptor);
    }
  }
}
