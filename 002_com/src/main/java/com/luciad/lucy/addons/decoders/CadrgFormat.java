/*
 * Sets up CADRG raster data as a layer format. The constructor builds two CADRG decoders that
 * share the format's input stream factory. The single-level decoder is never returned from
 * createModelDecoders; CadrgFileTypeDescriptor uses it to accept sources beyond *.toc. The
 * multi-level decoder is the only decoder exposed. File types are read from properties under the
 * short prefix, with defaults, and scale ranges come from CadrgScaleProvider.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.CadrgLevelModelDescriptor;
import com.luciad.format.cadrg.CadrgModelDescriptor;
import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.util.FileTypeProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.SharedResources;

class CadrgFormat extends RasterLayerFormat {

  private static final String shortKeyPrefix = "CADRGFormat";
  private static final String qualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";
  private static final String addOnKeyPrefix = "TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";
  /**
   * An extra prefix under the NITF add-on's name, passed to the superclass along with the other
   * two.
   */
  private static final String nitfKeyPrefix = "TLcyNITFDecoderAddOn" + "." + shortKeyPrefix + ".";

  /**
   * Package-visible so that CadrgFileTypeDescriptor can ask it whether a source is decodable.
   */
  final TLcdCADRGModelDecoder singleLevelDecoder;
  private final TLcdCADRGModelDecoder multiLevelDecoder;

  public CadrgFormat(ILcyLucyEnv aEnv, ALcyProperties aProperties) {
    super(aEnv, qualifiedKeyPrefix, addOnKeyPrefix, aProperties, nitfKeyPrefix);

    ILcyLucyEnv env = aEnv;
    singleLevelDecoder = new TLcdCADRGModelDecoder(
      SharedResources.getInstance()) {
    };
    singleLevelDecoder.setInputStreamFactory(getInputStreamFactory());
    multiLevelDecoder = new TLcdCADRGModelDecoder(
        SharedResources.getInstance()) {
    };
    multiLevelDecoder.setInputStreamFactory(getInputStreamFactory());
    // Multi-level support is always switched on. The CADRGFormat.multiLevel property decides
    // whether multiple levels are actually used, and it is false when the property is absent.
    multiLevelDecoder.setMultiLevelSupported(true);
    multiLevelDecoder.setMultiLevel(aProperties.getBoolean("CADRGFormat.multiLevel", false));
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{multiLevelDecoder};
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    ALcyProperties properties = getProperties();
    String label = FileTypeProperties.getDisplayName(properties, shortKeyPrefix + ".", "CADRG Files");
    String[] extensions = FileTypeProperties.getFileExtensions(properties, shortKeyPrefix + ".", new String[]{"*.toc"});
    String type = FileTypeProperties.getDefaultExtension(properties, shortKeyPrefix + ".", "toc");
    // The label is passed through Language after it is read, so an overridden label is translated
    // too. The descriptor matches either the extensions or any source the single-level decoder
    // accepts.
    return new SourceDescriptor[]{new CadrgFileTypeDescriptor(this, Language.getString(label), extensions, type)};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model matches if it has either descriptor type, so models described by the level
    // descriptor are recognized as well.
    return aModel.getModelDescriptor() instanceof CadrgModelDescriptor ||
        aModel.getModelDescriptor() instanceof CadrgLevelModelDescriptor;
  }

  @Override
  protected ScaleRanges createScaleRanges() {
    return new CadrgScaleProvider(this);
  }
}
