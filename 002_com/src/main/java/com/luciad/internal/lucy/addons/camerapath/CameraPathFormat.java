/*
 * Describes camera path files to Lucy on top of a styled file format base. It supplies the
 * factories for model descriptors, models, GXY layers and the format bar, the layer and content
 * type providers, and one decoder and one encoder. Both of these objects are created once per
 * format, and createModelDecoders gives the decoder that same encoder, so the two sides share it.
 * Style painting goes through a listener registry that combines painter sources, a layer style
 * codec and two sketch codecs split by painter type.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.format.TLcyCameraPathModelDecoder;
import com.luciad.internal.lucy.addons.camerapath.format.TLcyCameraPathModelEncoder;
import com.luciad.internal.lucy.addons.camerapath.format.xml.CameraPathDecoderConfigurator;
import com.luciad.internal.lucy.addons.camerapath.format.xml.CameraPathEncoderConfigurator;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.provider.StylePainterSet;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.format.FormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ArrayFileFormat;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ModelDescriptorFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class CameraPathFormat extends ALcyFileFormatWithStyle {
  private static final String SHORT_FORMAT_PREFIX = "CameraPathFormat.";
  private static final String LONG_FORMAT_PREFIX = "com.luciad.internal.lucy.addons.camerapath.TLcyCameraPathAddOn.CameraPathFormat.";
  /**
   * Short prefix that is handed to the base constructor, paired with LONG_FORMAT_PREFIX.
   */
  private static final String SHORT_FORMAT_PREFIX_ALT = "TLcyCameraPathAddOn.CameraPathFormat.";

  /**
   * Read by CameraPathModelFactory to reach the add-on's format and its encoders, and passed on to
   * the format bar factory.
   */
  CameraPathAddOn addOn;
  /**
   * Created once per format and configured in place by createModelDecoders and
   * createModelEncoders, so each call to those methods adds one more configurator to the same
   * object.
   */
  private TLcyCameraPathModelDecoder modelDecoder = new TLcyCameraPathModelDecoder();
  private TLcyCameraPathModelEncoder modelEncoder = new TLcyCameraPathModelEncoder();

  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new UndoableTransferHandler[]{new CameraPathTransferHandler()};
  }

  public CameraPathFormat(ILcyLucyEnv aLucyEnv, CameraPathAddOn aAddOn, ALcyProperties aAbstractProperties) {
    // Java runs the addOn assignment and the decoder and encoder field initializers only after
    // this super call returns, so all three are still null while the base constructor runs.
    super(aLucyEnv, LONG_FORMAT_PREFIX, SHORT_FORMAT_PREFIX_ALT, aAbstractProperties);
    addOn = aAddOn;
  }

  protected ModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new ModelDescriptorFactory[]{new CameraPathModelDescriptorFactory(this)};
  }

  protected FormatBarFactory createFormatBarFactory() {
    return new CameraPathFormatBarProvider(getLucyEnv(), addOn);
  }

  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return new TLcyCameraPathGXYLayerFactory(getShortPrefix());
  }

  protected StylePainterSet<ILcdGXYLayer> createStylePainterSet() {
    LayerListenerRegistry reg = new LayerListenerRegistry();
    reg.addPainterProviderSource(new CameraPathPainterRules());
    reg.addPainterProviderSource(new DefaultPainterProviderSource());
    reg.addOverlayListener(new LayerStyleCodec("", getLucyEnv()));
    // The two codecs use different property prefixes and each handles only its own painter type,
    // CameraPathPainter or CameraPathPointPainter, so path and point styles are stored apart.
    reg.addPaintListener(new CameraPathLayerFilter(this, "camerapath."));
    reg.addPaintListener(new CameraViewLayerFilter(this, "cameraview."));
    return reg.asLayerListener();
  }

  protected LayerItem createGXYLayerTypeProvider() {
    return new CameraPathLayerTypeProvider(this);
  }

  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new CameraPathContentTypeProvider(this);
  }

  public boolean isModelOfFormat(ILcdModel aModelContext) {
    return aModelContext instanceof CameraPathModel;
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    modelDecoder.addConfigurator(new CameraPathDecoderConfigurator());
    modelDecoder.setInputStreamFactory(getUnfilteredInputStreamFactory());
    // The decoder gets the same encoder instance that createModelEncoders configures and returns.
    modelDecoder.setEncoder(modelEncoder);
    return new ILcdModelDecoder[]{modelDecoder};
  }

  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{createFileTypeDescriptor()};
  }

  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // An array holding one empty group, not an empty array.
    return new String[1][0];
  }

  protected ILcdModelEncoder[] createModelEncoders() {
    modelEncoder.addConfigurator(new CameraPathEncoderConfigurator());
    modelEncoder.setOutputStreamFactory(getDataWriterFactory());
    return new ILcdModelEncoder[]{modelEncoder};
  }

  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new SourceDescriptor[]{createFileTypeDescriptor()};
  }

  protected ModelFactory createModelFactory() {
    return new CameraPathModelFactory(this);
  }

  private SourceDescriptor createFileTypeDescriptor() {
    // Each call builds a new descriptor, and decoding and encoding both use it, so they accept the
    // same extension.
    String extension = TLcyCameraPathModelDecoder.getFileExtension();
    String name = "Camera path files";
    return new ArrayFileFormat(name, new String[]{extension});
  }
}
