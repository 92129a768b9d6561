/*
 * Plugs CADRG raster decoding into the raster format framework using two separately built
 * decoders, and both report decoding progress to the Lucy status bar. The decoder handed out for
 * models expands color maps, may build multilevel rasters depending on a property, and accepts a
 * source only after fully decoding it. The other decoder, progressDecoder, is used only by the
 * file chooser's file-type test. isModelOfFormat accepts both single and multilevel CADRG
 * descriptors. A nested scale provider turns each raster's scale string, either a ratio such as
 * 1:50K or a resolution such as 5m, into scale and identifier values.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdCADRGModelDecoder;
import com.luciad.format.raster.TLcdCADRGModelDescriptor;
import com.luciad.format.raster.TLcdCADRGMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdCADRGRaster;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * File format class for CADRG (Compressed Aeronautical Chart). The decoder of
 * this class will return a model of type {@link com.luciad.format.raster.TLcdCADRGRaster} objects.
 */
class CadrgFormat extends com.luciad.internal.lucy.format.RasterFormat {

  /**
   * Key prefix for this format's properties, such as the multiLevel flag read in the constructor
   * and the file-type settings.
   */
  private static final String FORMAT = "CADRGFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;
  /**
   * Extra property prefix handed to the superclass alongside the default decoders prefix.
   */
  private static final String nitfPrefix = "TLcyNITFDecoderAddOn." + FORMAT;

  //To show progress messages in the status bar
  private final TLcdCADRGModelDecoder progressDecoder;
  /**
   * Decoder returned by createModelDecoders; unlike progressDecoder it gets color map expansion,
   * the multilevel option and a decode-based canDecodeSource.
   */
  private final TLcdCADRGModelDecoder cadrgDecoder;

  /**
   * Creates a new instance of a Model Decoder for CADRG files.
   * @param aLucyEnv The Lucy environment.
   */
  public CadrgFormat( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
    super(
        aLucyEnv,
        UID_PREFIX,
        PREFIX,
        aProperties,
        nitfPrefix
    );
    // Captured by both anonymous decoders as the environment that receives their status events.
    ILcyLucyEnv lucy = aLucyEnv;

    //A decoder that will show messages in the status bar.
    progressDecoder = new TLcdCADRGModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress starts before decoding and ends in the finally block, so the status bar
        // indicator is closed even when decoding throws.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    progressDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
    cadrgDecoder = new TLcdCADRGModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public boolean canDecodeSource(String aSource) {
        // A source passes only if the base check accepts it and a full decode then succeeds; any
        // exception turns the answer into false, so each check costs a complete decode with its
        // own progress messages.
        boolean canDecode = super.canDecodeSource(aSource);
        if (canDecode) {
          try {
            decode(aSource);
          } catch (Exception e) {
            canDecode = false;//unable to read the model definition...
          }
        }
        return canDecode;
      }

      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    cadrgDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
    cadrgDecoder.setExpandColorMap(true);
    // Reads CADRGFormat.multiLevel with a default of false; isModelOfFormat accepts both
    // descriptor kinds so either setting is recognised.
    cadrgDecoder.setCreateMultilevelRasters(aProperties.getBoolean(FORMAT + "multiLevel", false));
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        cadrgDecoder,
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    ALcyProperties config = getProperties();
    // Display name, filters and default extension can be overridden by properties under the
    // CADRGFormat. prefix; the defaults are CADRG Files, *.toc and toc.
    String display_name = ActionBarConfigs.getDisplayNameProperty(config, FORMAT, "CADRG Files");
    String[] extensions = ActionBarConfigs.getFiltersProperty(config, FORMAT, new String[]{"*.toc"});
    String default_ext = ActionBarConfigs.getDefaultExtensionProperty(config, FORMAT, "toc");

    return new ALcyFileTypeDescriptor[]{
        new TLcyFilterFileTypeDescriptor(
            TLcyLang.getString(display_name),
            extensions,
            default_ext
        ) {
          @Override
          public boolean includes(String aFileName) {
            // A file is offered when it matches the filters or when progressDecoder's base
            // canDecodeSource accepts it, so a CADRG source without a .toc name can still be
            // listed.
            return super.includes(aFileName) || progressDecoder.canDecodeSource(aFileName);
          }
        }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdCADRGModelDescriptor || aModel.getModelDescriptor() instanceof TLcdCADRGMultilevelRasterModelDescriptor;
  }

  // Helper for rasters
  @Override
  protected com.luciad.internal.lucy.format.RasterScaleProvider createRasterScaleProvider() {
    return new ScaleProvider();
  }


  /**
   * Derives scale and identifier from the CADRG boundary rectangle's scale string, and defers to
   * the superclass for any object that is not a TLcdCADRGRaster.
   */
  private class ScaleProvider extends com.luciad.internal.lucy.format.VisibleRangeProvider {
    @Override
    public String getId(Object aRaster) {
      // The raw scale string becomes the identifier only when it parses to a number; a null, empty
      // or NaN-yielding string falls back to the superclass id.
      if (aRaster instanceof TLcdCADRGRaster) {
        String scaleId = ((TLcdCADRGRaster) aRaster).getCADRGBoundaryRectangleDescriptor().getScale();
        if (scaleId != null && !scaleId.isEmpty()) {
          double scale;
          if (scaleId.contains(":"))
            scale = parseRatioScale(scaleId);
          else
            scale = parseResolutionScale(scaleId);

          if (!Double.isNaN(scale)) {
            return scaleId;
          }
        }
      }
      return super.getId(aRaster);
    }

    @Override
    public double getScale(Object aRaster, ILcdModelReference aModelReference) {
      if (aRaster instanceof TLcdCADRGRaster) {
        String scaleId = ((TLcdCADRGRaster) aRaster).getCADRGBoundaryRectangleDescriptor().getScale();
        // A missing scale string yields NaN, and a string that cannot be parsed yields NaN or a
        // NumberFormatException.
        if (scaleId == null)
          return Double.NaN;
        // A colon selects the ratio form, anything else the resolution form.
        if (scaleId.contains(":"))
          return parseRatioScale(scaleId);
        else
          return parseResolutionScale(scaleId);
      }
      return super.getScale(aRaster, aModelReference);
    }

    /**
     * Example: 1:50,000 splits into 1 and 50,000, and removing commas and dots leaves 50000, so
     * the ratio 1/50000 goes to the converter with the screen resolution. A K or M suffix
     * multiplies: 1:250K gives a denominator of 250000 and 1:1M gives 1000000. Anything other than
     * exactly two tokens yields NaN.
     */
    private double parseRatioScale(String aScale) {
      StringTokenizer st = new StringTokenizer(aScale, ":");
      if (st.countTokens() != 2) {
        return Double.NaN;
      }
      int nom = Integer.parseInt(st.nextToken());
      String temp = st.nextToken();
      temp = temp.replaceAll("[,\\.]", "");
      int factor = 1;
      if (temp.endsWith("K")) {
        factor = 1000;
        temp = temp.substring(0, temp.length() - 1);
      } else if (temp.endsWith("M")) {
        factor = 1000000;
        temp = temp.substring(0, temp.length() - 1);
      }
      // The product is computed as an int, so the denominator has to fit in int range.
      int denom = factor * Integer.parseInt(temp);
      return com.luciad.internal.samples.common.MapScaleConverter.mapScale2InternalScale((double) nom / (double) denom, CadrgFormat.this.getLucyEnv().getScreenResolution(), null);
    }

    private double parseResolutionScale(String aResolution) {
      try {
        // The cm test must precede the m test, because a value such as 50cm also ends with m.
        // Examples: 50cm gives .0033 / 50 = 0.000066 and 5m gives .33 / 5 = 0.066; any other
        // suffix or a non-integer number part gives NaN.
        if (aResolution.endsWith("cm") || aResolution.endsWith("CM")) {
          String temp = aResolution.substring(0, aResolution.length() - 2);
          int resolution = Integer.parseInt(temp);
          return .0033 / (double) resolution;
        } else if (aResolution.endsWith("m") || aResolution.endsWith("M")) {
          String temp = aResolution.substring(0, aResolution.length() - 1);
          int resolution = Integer.parseInt(temp);
          return .33 / (double) resolution;
        }
      } catch (NumberFormatException e) {
        return Double.NaN;
      }
      return Double.NaN;
    }
  }
}
