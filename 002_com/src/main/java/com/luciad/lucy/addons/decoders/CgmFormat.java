/*
 * Sets up CGM files as a styled file format. A static block registers a property editor for
 * CGMSettings when the class loads. Decoder and encoder file types come from one helper, built
 * from properties under the add-on prefix with defaults for .cgm, .cgm.gz and .cgm.zip.
 * createModelDecoders yields one CGM decoder. The content type provider, layer type provider,
 * styled layer factory and workspace codecs are created on request, and each of them refers back
 * to this format.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.editors.SettingsEditor;
import com.luciad.format.cgm.CGMModelDescriptor;
import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.cgm.settings.CGMSettings;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.FileTypeProperties;
import com.luciad.internal.lucy.workspace.DomainObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

class CgmFormat extends ALcyFileFormatWithStyle {
  /**
   * Used only by the static initializer, to report a failed editor registration.
   */
  private static Logger sLogger = LoggerFactory.getLogger(CgmFormat.class.getName());

  private static final String shortKeyPrefix = "CGMFormat";
  /**
   * Holds the same string as shortKeyPrefix; it is passed to the superclass as the properties
   * prefix.
   */
  private static final String shortKeyPrefixAlt = shortKeyPrefix;
  private static final String qualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";
  private static final String addOnKeyPrefix = "TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";

  static {
    try {
      // Registration happens once per class load. A SecurityException is only logged, so the class
      // still loads without the editor.
      PropertyEditorManager.registerEditor(CGMSettings.class, SettingsEditor.class);
    } catch (SecurityException e) {
      sLogger.error("Cannot register property editor", e);
    }
  }

  protected CgmFormat(ILcyLucyEnv aEnv, ALcyProperties aProperties) {
    super(aEnv, qualifiedKeyPrefix, addOnKeyPrefix, aProperties, shortKeyPrefixAlt + ".");
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  /**
   * Both the decoder and encoder descriptors come from here, so they share the same label,
   * patterns and default extension.
   */
  private SourceDescriptor[] createFileTypeDescriptors() {

    SourceDescriptor fds = FileTypeProperties.createFileTypeDescriptor(
        getProperties(),
        addOnKeyPrefix,
        "CGM Files", new String[]{"*.cgm", "*.cgm.gz", "*.cgm.zip"}, "cgm");

    return new SourceDescriptor[]{fds};
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new CgmContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdCGMModelDecoder decoder = new TLcdCGMModelDecoder();
    // Unlike BilFormat and DemFormat, this decoder reads through the unfiltered stream factory.
    decoder.setInputStreamFactory(getUnfilteredInputStreamFactory());
    // References in CGM files are resolved by a composite decoder built from the Lucy environment.
    decoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));

    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{null};
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new CgmLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return new TLcyCGMFormat$3(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Models are recognized only by a CGMModelDescriptor; a null descriptor gives false.
    return aModel.getModelDescriptor() instanceof CGMModelDescriptor;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codec restores models with the first entry of getModelDecoders. Its identifier is
    // the qualified prefix plus modelCodec, and it uses the same format filter as the domain
    // object codec.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelWorkspaceCodec(
            qualifiedKeyPrefix + "modelCodec",
            createModelOfFormatFilter(),
            getModelDecoders()[0],
            addOnKeyPrefix
        )
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // The domain object codec is keyed by the qualified prefix plus modelObjectCodec.
    return new ALcyWorkspaceObjectCodec[]{
        new DomainObjectWorkspaceCodec(
                qualifiedKeyPrefix + "modelObjectCodec",
                createModelOfFormatFilter(),
                addOnKeyPrefix
            )
    };
  }
}
