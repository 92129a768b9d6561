/*
 * Plugs the SVG file format into Lucy. One file type descriptor (*.svg, default extension svg)
 * serves both reading and writing, the decoder and encoder use the superclass's stream factories,
 * and every model is shown in a plain TLcdGXYLayer. A model belongs to the format when its
 * descriptor's type name is "svg", and that test also filters the model and domain-object
 * workspace codecs. Content and layer types come from the Svg providers, which report 2 for
 * everything.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.svg.TLcdSVGModelDecoder;
import com.luciad.format.svg.TLcdSVGModelEncoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyEditorManager;

/**
 * Support for the standard Scalable Vector Graphics (.svg) file format.
 */
class TLcySVGFormat extends ALcyFileFormatWithStyle {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcySVGFormat.class.getName());

  static {
    // Registration runs once, when the class loads; a SecurityException is only logged, so the
    // format still loads without the property editor.
    try {
      PropertyEditorManager.registerEditor(ShapePainterProvider.class, com.luciad.a.r.class);
    } catch (SecurityException e) {
      sLogger.error("Cannot register property editor", "TLcyGXYFeaturedLabelPainter");
    }
  }

  //properties used by this add-on or by superclasses
  private static final String svgFormatPrefix = "SVGFormat.";
  /**
   * The long and short prefixes name the properties, workspace codecs and file type descriptor;
   * the plain prefix goes to the superclass as its last argument.
   */
  private static final String svgFormatLongPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.SVGFormat.";
  private static final String svgFormatShortPrefix = "TLcyDefaultDecodersAddOn.SVGFormat.";

  /**
   * Creates an instance of this format, with properties managed by the given properties.
   *
   * @param aLucyEnv the application to which this format will belong.
   * @param aProperties the properties to get/store domain objects in.
   */
  public TLcySVGFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv,
          svgFormatLongPrefix,
          svgFormatShortPrefix,
          aProperties,
          svgFormatPrefix);
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private com.luciad.lucy.model.ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    // Built fresh on each call, so the decoder and encoder descriptors are separate objects
    // created from the same arguments.
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{
            com.luciad.internal.lucy.util.X.a(getProperties(), svgFormatShortPrefix, "SVG Files", new String[]{"*.svg"}, "svg")
    };
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return new ILcdGXYLayerFactory() {
      @Override
      public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        return new TLcdGXYLayer(aModel);
      }
    };
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    TLcdSVGModelDecoder result = new TLcdSVGModelDecoder() {
    };
    // A composite reference decoder built from the Lucy environment is passed to a(), and input
    // comes from the dFf() stream factory.
    result.a(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    result.setInputStreamFactory(dFf());
    return new ILcdModelDecoder[]{result};
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    TLcdSVGModelEncoder result = new TLcdSVGModelEncoder() {
    };
    result.setOutputStreamFactory(dFi());
    return new ILcdModelEncoder[]{result};
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new SvgContentTypeProvider(this);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new SvgLayerTypeProvider(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null type name yields false rather than an exception, because the literal is the receiver
    // of equals.
    return "svg".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Uses the first entry of getModelDecoders() as the decoder for saved models.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
            new com.luciad.internal.lucy.p.F(svgFormatLongPrefix + "modelCodec", createModelOfFormatFilter(), getModelDecoders()[0], svgFormatShortPrefix)};
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{new com.luciad.internal.lucy.p.E(svgFormatLongPrefix + "modelObjectCodec", createModelOfFormatFilter(), svgFormatShortPrefix)};
  }
}
