/*
 * Provides SVG file support: one decoder and one encoder for *.svg files, styled snappable GXY
 * layers, and workspace codecs for models and their objects. Decoder and encoder share the same
 * file type descriptor. The two workspace codecs pick models through the format's model filter,
 * which is based on the descriptor type name "svg". A static block registers a generic property
 * editor for the SVG painter provider when the class loads.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.svg.TLcdSVGModelDecoder;
import com.luciad.format.svg.TLcdSVGModelEncoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

/**
 * Describes a simple set of SVG files decoders and encoders,
 * for GXYLayers.
 */
class SVGFormat extends ALcyFileFormatWithStyle {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SVGFormat.class.getName());

  static {
    // A SecurityException is logged and swallowed, so class loading and the format keep working
    // without the editor.
    try {
      // Register editors
      PropertyEditorManager.registerEditor(TLcySVGPainterProvider.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException e) {
      sLogger.error("Cannot register property editor", "TLcyGXYFeaturedLabelPainter");
    }
  }

  /**
   * Appended to both prefixes, so identifiers and property keys share the format segment.
   */
  private static final String FORMAT = "SVGFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  /**
   * Creates a new SVG format.
   *
   * @param aLucyEnv    the application object.
   * @param aProperties the properties to read the configuration settings from, and to write changes to.
   */
  public SVGFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, FORMAT);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Decoding and encoding advertise the same descriptor, so the open and save dialogs offer the
    // same filter.
    return createSvgFileTypeDescriptors();
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createSvgFileTypeDescriptors();
  }

  /**
   * Builds a new one-element array on each call, with the *.svg pattern and "svg" as the
   * extension.
   */
  private ALcyFileTypeDescriptor[] createSvgFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX, "SVG Files",
                                                                new String[] {"*.svg"}, "svg")
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new ILcdGXYLayerFactory() {
      public GXYLayerBase createStyledLayer(ILcdModel aModel) {
        // Uses the short prefix so the layer reads its style settings under this format's keys.
        TLcyStyledSnappableGXYLayer layer_shape = new TLcyStyledSnappableGXYLayer(aModel, getShortPrefix());
        layer_shape.setModel(aModel);
        // Each layer gets its own new painter provider instance.
        layer_shape.setGXYPainterProvider(new TLcySVGPainterProvider());

        // Set the default pen
        layer_shape.setGXYPen(GXYPenFactory.createConfiguredPen(aModel.getModelReference(), getProperties(), getPropertyPrefix()));
        return layer_shape;
      }

      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel model) {
        // Delegates so that both factory entry points give the same styled layer.
        return createStyledLayer(model);
      }
    };
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Anonymous subclass only to set the display name shown to users.
    TLcdSVGModelDecoder svg_model_decoder = new TLcdSVGModelDecoder() {
      @Override
      public String getDisplayName() {
        return "SVG Decoder";
      }
    };
    // Model references in SVG files are resolved by the composite reference decoder of the Lucy
    // environment.
    svg_model_decoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    svg_model_decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{svg_model_decoder};
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    TLcdSVGModelEncoder svg_encoder = new TLcdSVGModelEncoder() {
      @Override
      public String getDisplayName() {
        return "SVG Encoder";
      }
    };
    // Output goes through the status stream factory, so writing can be reported as progress.
    svg_encoder.setOutputStreamFactory(createStatusOutputStreamFactory());
    return new ILcdModelEncoder[]{svg_encoder};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same constant for every model, whatever its content.
        return 2;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns the same constant for every layer, whatever it holds.
        return 2;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Calls equals on the literal, so a descriptor with a null type name gives false instead of
    // throwing.
    return "svg".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Indexes element 0 of getModelDecoders(), so at least one decoder must be present when the
    // codec is created.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelCodec(
            UID_PREFIX + "modelCodec",
            createModelOfFormatFilter(),
            getModelDecoders()[0],
            PREFIX)
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Stores references to objects inside models that pass the same format filter.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(
            UID_PREFIX + "modelObjectCodec",
            createModelOfFormatFilter(),
            PREFIX)
    };
  }

}
