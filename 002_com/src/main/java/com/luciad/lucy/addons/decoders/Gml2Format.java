/*
 * Registers the GML2 format with Lucy as encode-only. It offers no decoder file types, decoder
 * groups or decoders, and no workspace codecs or layer customizer panels. It does offer one
 * encoder file type for *.gml and *.gml2 and an encoder that writes through Lucy's output stream
 * factory. A static block registers a property editor once when the class loads. Layers of the
 * format get their type from Gml2LayerTypeProvider, while the content type provider and layer
 * factory hooks return null.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml2.xml.TLcdGML2ModelEncoder;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

class Gml2Format extends com.luciad.lucy.format.a {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(Gml2Format.class.getName());

  private static final String SHORT_PREFIX = "GML2Format.";
  private static final String SHORT_PREFIX_ALT = "GML2Format.";
  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + SHORT_PREFIX;
  private static final String LEGACY_PREFIX = "TLcyDefaultDecodersAddOn." + SHORT_PREFIX;

  static {
    try {

      // Register property editors.
      PropertyEditorManager.registerEditor(EditableValue.class, com.luciad.a.r.class);
    } catch (SecurityException e) {
      sLogger.error("Cannot register property editor", e);
    }
  }

  public Gml2Format(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // SHORT_PREFIX_ALT has the same value as SHORT_PREFIX, so both prefix slots receive
    // GML2Format..
    super(
        aLucyEnv,
        FULL_PREFIX,
        SHORT_PREFIX,
        aProperties,
        SHORT_PREFIX_ALT
    );
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }


  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    a_2 lProperties = getProperties();
    // The single encoder file type reads its settings under LEGACY_PREFIX, that is
    // TLcyDefaultDecodersAddOn.GML2Format., with gml as the default extension.
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{
        com.luciad.internal.lucy.util.X.a(lProperties, LEGACY_PREFIX, "GML2 Files", new String[]{"*.gml", "*.gml2"}, "gml")
    };
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.gml2.xml.l;
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // A fresh encoder is made on each call, set to the output stream factory obtained from the
    // current Lucy environment.
    TLcdGML2ModelEncoder lEncoder = new TLcyGML2Format$1(this);
    lEncoder.setOutputStreamFactory(com.luciad.internal.lucy.io.a.z(getLucyEnv()));
    return new ILcdModelEncoder[]{lEncoder};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Empty arrays here and below mean this format contributes no codecs for saving models or
    // domain objects in a workspace.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // No layer customizer panels.
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new Gml2LayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

}
