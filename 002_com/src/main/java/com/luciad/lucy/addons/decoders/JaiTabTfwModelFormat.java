/*
 * Groups three raster decoders, for JAI, TAB and TFW files, under one layer format, and each is
 * switched on or off by its own boolean property. The constructor builds all three lazy decoder
 * wrappers once. The TAB and TFW decoders share one input stream factory, and each wrapped decoder
 * reports loading progress to the Lucy environment. Decoders, file type descriptors and descriptor
 * groups are then assembled by checking the same three toggles in the same order, so the three
 * lists stay aligned entry by entry. Any model with a raster or multilevel raster descriptor is
 * treated as belonging to this format.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.TLcdJAIRasterModelDecoder;
import com.luciad.format.raster.TLcdTABRasterModelDecoder;
import com.luciad.format.raster.TLcdTFWRasterModelDecoder;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.FileTypeDescriptorUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucy model format for Jai/Tab/Tfw files.
 */
class JaiTabTfwModelFormat extends RasterLayerFormat {

  private static final String jaiKeyPrefix = "JAIFormat.";
  private static final String jaiAddOnKeyPrefix = "TLcyDefaultDecodersAddOn." + jaiKeyPrefix;
  private static final String jaiQualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + jaiKeyPrefix;

  /**
   * These are created once in the constructor and reused by every createModelDecoders call, so
   * switching a format off only leaves its decoder out of the returned array.
   */
  private final ILcdModelDecoder jaiDecoder;
  private final ILcdModelDecoder tabDecoder;
  private final ILcdModelDecoder tfwDecoder;

  public JaiTabTfwModelFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, jaiQualifiedKeyPrefix, jaiAddOnKeyPrefix,
          aProperties, "JaiFormat.");
    // Created once and captured by the TAB and TFW lambdas, so both decoders read through the same
    // factory; the JAI decoder is not given it.
    ILcdInputStreamFactory inputStreamFactory = createInputStreamFactory();

    // Each lambda runs only when its wrapper asks for the decoder, so no raster decoder is
    // constructed here.
    this.jaiDecoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcdJAIRasterModelDecoder jaiRasterModelDecoder = new TLcdJAIRasterModelDecoder();
      // Wrap in a TLinStatusSourceModelDecoder, to provide status messages about the loading progress of the model to the user.
      TLinStatusSourceModelDecoder statusSourceDecoder = new TLinStatusSourceModelDecoder(jaiRasterModelDecoder);
      statusSourceDecoder.addStatusListener(aLucyEnv);
      return statusSourceDecoder;
    }, aLucyEnv);

    this.tabDecoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcdTABRasterModelDecoder tabRasterModelDecoder = new TLcdTABRasterModelDecoder();
      tabRasterModelDecoder.setInputStreamFactory(inputStreamFactory);
      // Wrap in a TLinStatusSourceModelDecoder, to provide status messages about the loading progress of the model to the user.
      TLinStatusSourceModelDecoder statusSourceDecoder = new TLinStatusSourceModelDecoder(tabRasterModelDecoder);
      statusSourceDecoder.addStatusListener(aLucyEnv);
      return statusSourceDecoder;
    }, aLucyEnv);

    this.tfwDecoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      // Only the TFW decoder gets a composite model reference decoder tied to the Lucy
      // environment.
      TLcdTFWRasterModelDecoder tfwRasterModelDecoder = new TLcdTFWRasterModelDecoder(2, 0.25, new TLcyCompositeModelReferenceDecoder(aLucyEnv));
      tfwRasterModelDecoder.setInputStreamFactory(inputStreamFactory);
      // Wrap in a TLinStatusSourceModelDecoder, to provide status messages about the loading progress of the model to the user.
      TLinStatusSourceModelDecoder statusSourceDecoder = new TLinStatusSourceModelDecoder(tfwRasterModelDecoder);
      statusSourceDecoder.addStatusListener(aLucyEnv);
      return statusSourceDecoder;
    }, aLucyEnv);
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    List<ILcdModelDecoder> decoders = new ArrayList<>();
    ALcyProperties properties = getProperties();

    // Every toggle defaults to true when its key is absent. For example, with only "TABFormat" set
    // to false the result is {jai, tfw}.
    if (properties.getBoolean("JaiFormat", true)) {
      decoders.add(jaiDecoder);
    }
    if (properties.getBoolean("TABFormat", true)) {
      decoders.add(tabDecoder);
    }
    if (properties.getBoolean("TFWFormat", true)) {
      decoders.add(tfwDecoder);
    }
    // If all three toggles are false, an empty array is returned rather than null.
    return decoders.toArray(new ILcdModelDecoder[decoders.size()]);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    List<SourceDescriptor> descriptors = new ArrayList<>();
    ALcyProperties properties = this.getProperties();
    ALcyProperties properties2 = getProperties();
    // The same toggles as in createModelDecoders decide which file types are offered. Each
    // descriptor reads its settings under the matching "JaiFormat.", "TABFormat." or "TFWFormat."
    // prefix.
    if (properties.getBoolean("JaiFormat", true)) {
      descriptors.add(FileTypeDescriptorUtil.createDescriptor(properties2, "JaiFormat.", "Jai Files", new String[]{"*.jai"}, "jai"));
    }
    if (properties.getBoolean("TABFormat", true)) {
      descriptors.add(FileTypeDescriptorUtil.createDescriptor(properties2, "TABFormat.", "TAB Files", new String[]{"*.tab"}, "tab"));
    }
    if (properties.getBoolean("TFWFormat", true)) {
      descriptors.add(FileTypeDescriptorUtil.createDescriptor(properties2, "TFWFormat.", "TFW Files", new String[]{"*.tfw"}, "tfw"));
    }
    return descriptors.toArray(new SourceDescriptor[descriptors.size()]);
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    List<String[]> descriptorGroups = new ArrayList<>();
    ALcyProperties properties = this.getProperties();
    ALcyProperties properties2 = this.getProperties();
    // Groups are added under the same conditions and in the same order as the descriptors, so
    // group i belongs to descriptor i.
    if (properties.getBoolean("JaiFormat", true)) {
      descriptorGroups.add(FileTypeDescriptorUtil.getGroups(properties2, "JaiFormat.", null));
    }
    if (properties.getBoolean("TABFormat", true)) {
      descriptorGroups.add(FileTypeDescriptorUtil.getGroups(properties2, "TABFormat.", null));
    }
    if (properties.getBoolean("TFWFormat", true)) {
      descriptorGroups.add(FileTypeDescriptorUtil.getGroups(properties2, "TFWFormat.", null));
    }
    // The typed array argument yields a String[][] whose rows are the per-format group arrays,
    // with no rows when every format is disabled.
    return descriptorGroups.toArray(new String[descriptorGroups.size()][]);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof RasterModelDescriptor || aModel.getModelDescriptor() instanceof MultilevelRasterModelDescriptor;
  }
}
