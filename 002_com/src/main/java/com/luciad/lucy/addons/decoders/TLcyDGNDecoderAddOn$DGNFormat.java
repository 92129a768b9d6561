/*
 * Describes the DGN file format for Lucy. It supplies a file type descriptor for *.dgn files, a
 * DGN model decoder, two workspace codecs, content and layer type providers, and one shared layer
 * factory. The string prefixes set where its settings and codec identifiers live, and
 * isModelOfFormat recognizes DGN models by their descriptor type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dgn.TLcdDGNModelDecoder;
import com.luciad.format.dgn.TLcdDGNModelDescriptor;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

/**
 * The DGN file format, based on ALcyFileFormatWithStyle.
 */
class TLcyDGNDecoderAddOn$DGNFormat extends ALcyFileFormatWithStyle {

  private static final String SHORT_PREFIX = "DGNFormat.";
  /**
   * Resolves to com.luciad.lucy.addons.decoders.TLcyDGNDecoderAddOn.DGNFormat., and the codec
   * identifiers below append their names to it.
   */
  private static final String QUALIFIED_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDGNDecoderAddOn." + SHORT_PREFIX;
  /**
   * Key prefix for this format's settings, here TLcyDGNDecoderAddOn.DGNFormat.; it is also passed
   * to the file type descriptor and to both codecs.
   */
  private static final String PROPERTY_PREFIX = "TLcyDGNDecoderAddOn." + SHORT_PREFIX;

  public TLcyDGNDecoderAddOn$DGNFormat(ILcyLucyEnv lucyEnv, ALcyProperties aProperties) {
    super(lucyEnv, QUALIFIED_PREFIX, PROPERTY_PREFIX, aProperties);
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private com.luciad.lucy.model.ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    // One descriptor, named DGN Files, matching *.dgn with default extension dgn, built from the
    // format's properties under the property prefix.
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{com.luciad.internal.lucy.util.X.a(getProperties(), PROPERTY_PREFIX,
                                                                                      "DGN Files", new String[]{"*.dgn"},
                                                                                      "dgn")};
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.c(
        () -> {
          TLcdDGNModelDecoder decoder1 = new TLcdDGNModelDecoder(
              new TLcyCompositeModelReferenceDecoder(getLucyEnv())
          );
          decoder1.setInputStreamFactory(dFg());
          return decoder1;
        },
        getLucyEnv()
    );
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new a(this);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new b(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdDGNModelDescriptor;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The identifier becomes the qualified prefix plus modelCodec, and the codec is bound to the
    // first decoder from getModelDecoders().
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new com.luciad.internal.lucy.p.F(
            QUALIFIED_PREFIX + "modelCodec",
            createModelOfFormatFilter(),
            getModelDecoders()[0],
            PROPERTY_PREFIX
        )
    };
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new com.luciad.internal.lucy.p.E(
            QUALIFIED_PREFIX + "modelObjectCodec",
            createModelOfFormatFilter(),
            PROPERTY_PREFIX
        )
    };
  }

  /**
   * Built once per format with a reference back to it; dme returns this same instance on every
   * call.
   */
  private final TLcyDGNDecoderAddOn$DGNFormat$DGNLayerFactory layerFactory = new TLcyDGNDecoderAddOn$DGNFormat$DGNLayerFactory(this);

  @Override
  protected ILcdGXYLayerFactory dme() {
    return layerFactory;
  }

  static {
    // Register a new property editor.
    try {
      // Runs once, at class initialization; a SecurityException is logged rather than thrown, so
      // the class still loads without the editor.
      PropertyEditorManager.registerEditor(
          com.luciad.format.dgn.gxy.s.class,
          com.luciad.a.r.class
      );
    } catch (SecurityException e) {
      TLcyDGNDecoderAddOn.sLogger.error("Cannot register property editor", e);
    }
  }
}
