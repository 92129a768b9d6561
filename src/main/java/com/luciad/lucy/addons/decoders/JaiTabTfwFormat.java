/*
 * Registers one raster format that groups three readers: JAI, TAB and TFW. The constructor builds
 * all three decoders once, each behind a lazy wrapper, and hooks each one's status events to the
 * Lucy environment. The TAB and TFW decoders share one input stream factory. The three properties
 * "JaiFormat", "TABFormat" and "TFWFormat" each default to true and switch a sub-format on or off.
 * The decoder list, the file type descriptor list and the group list all test these flags in the
 * same order, so entry i of each array belongs to the same sub-format.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdJAIModelDescriptor;
import com.luciad.format.raster.TLcdJAIRasterModelDecoder;
import com.luciad.format.raster.TLcdMultilevelJAIModelDescriptor;
import com.luciad.format.raster.TLcdTABRasterModelDecoder;
import com.luciad.format.raster.TLcdTFWRasterModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * @see TLcdJAIRasterModelDecoder
 * @see TLcdTABRasterModelDecoder
 * @see TLcdTFWRasterModelDecoder
 */
class JaiTabTfwFormat extends com.luciad.internal.lucy.format.RasterFormat {

  private static final String FORMAT = "JAIFormat.";

  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders." + PREFIX;

  /**
   * The three decoders are created in the constructor and reused by every createModelDecoders
   * call. The property flags only choose which of them are returned.
   */
  private final ILcdModelDecoder jaiDecoder;

  private final ILcdModelDecoder tabDecoder;

  private final ILcdModelDecoder tfwDecoder;

  public JaiTabTfwFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, "JaiFormat.");
    // One factory instance is captured by both the TAB and TFW suppliers, so both decoders open
    // their streams through it.
    ILcdInputStreamFactory inputStreamFactory = createDefaultInputStreamFactory();

    jaiDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      TLcdJAIRasterModelDecoder delegate = new TLcdJAIRasterModelDecoder();
      TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(delegate);
      statusSourceModelDecoder.addStatusListener(aLucyEnv);
      return statusSourceModelDecoder;
    }, aLucyEnv);

    tabDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      TLcdTABRasterModelDecoder delegate = new TLcdTABRasterModelDecoder();
      delegate.setInputStreamFactory(inputStreamFactory);
      TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(delegate);
      statusSourceModelDecoder.addStatusListener(aLucyEnv);
      return statusSourceModelDecoder;
    }, aLucyEnv);

    tfwDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      // The TFW decoder resolves model references through Lucy's composite reference decoder. The
      // two numeric arguments are passed to the library as given.
      TLcdTFWRasterModelDecoder delegate = new TLcdTFWRasterModelDecoder(2, 0.25, new TLcyCompositeModelReferenceDecoder(aLucyEnv));
      delegate.setInputStreamFactory(inputStreamFactory);

      TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(delegate);
      statusSourceModelDecoder.addStatusListener(aLucyEnv);
      return statusSourceModelDecoder;
    }, aLucyEnv);
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // For example, if only "TABFormat" is false, the result is [jaiDecoder, tfwDecoder]. If all
    // three flags are false, the array is empty.
    List<ILcdModelDecoder> model_decoders = new ArrayList<>();

    ALcyProperties props = getProperties();
    if (props.getBoolean("JaiFormat", true)) {
      model_decoders.add(jaiDecoder);
    }

    if (props.getBoolean("TABFormat", true)) {
      model_decoders.add(tabDecoder);
    }

    if (props.getBoolean("TFWFormat", true)) {
      model_decoders.add(tfwDecoder);
    }
    return model_decoders.toArray(new ILcdModelDecoder[model_decoders.size()]);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Builds one descriptor for each enabled sub-format, in JAI, TAB, TFW order, to match
    // createModelDecoders. The "JaiFormat." style prefixes select each descriptor's own
    // configuration keys.
    List<ALcyFileTypeDescriptor> descriptors = new ArrayList<>();
    ALcyProperties props = getProperties();
    ALcyProperties config = getProperties();
    if (props.getBoolean("JaiFormat", true)) {
      descriptors.add(ActionBarConfigs.createFileTypeDescriptor(config, "JaiFormat.", "Jai Files", new String[]{"*.jai"}, "jai"));
    }

    if (props.getBoolean("TABFormat", true)) {
      descriptors.add(ActionBarConfigs.createFileTypeDescriptor(config, "TABFormat.", "TAB Files", new String[]{"*.tab"}, "tab"));
    }

    if (props.getBoolean("TFWFormat", true)) {
      descriptors.add(ActionBarConfigs.createFileTypeDescriptor(config, "TFWFormat.", "TFW Files", new String[]{"*.tfw"}, "tfw"));
    }
    return descriptors.toArray(new ALcyFileTypeDescriptor[descriptors.size()]);
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Gives one group-ID array for each enabled sub-format in the same order, so each entry lines
    // up with the descriptor at the same index. A null default is passed when no group property is
    // set.
    List<String[]> groups = new ArrayList<>();
    ALcyProperties props = getProperties();
    ALcyProperties config = getProperties();
    if (props.getBoolean("JaiFormat", true)) {
      groups.add(ActionBarConfigs.getGroupIDsProperty(config, "JaiFormat.", null));
    }

    if (props.getBoolean("TABFormat", true)) {
      groups.add(ActionBarConfigs.getGroupIDsProperty(config, "TABFormat.", null));
    }

    if (props.getBoolean("TFWFormat", true)) {
      groups.add(ActionBarConfigs.getGroupIDsProperty(config, "TFWFormat.", null));
    }
    return groups.toArray(new String[groups.size()][]);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only the single-level and multilevel JAI descriptors are tested here.
    return (aModel.getModelDescriptor() instanceof TLcdJAIModelDescriptor) || aModel.getModelDescriptor() instanceof TLcdMultilevelJAIModelDescriptor;
  }
}
