/*
 * Adds a 3D (OpenGL) view of APP-6A data on top of an existing format. Model recognition is left
 * to the delegate format, and layers come from one App6aLayerFactory. Layer styles are read and
 * written by a codec built from registries, and they are edited through customizer panels built
 * the same way. createTool builds the format, wraps it and hands the wrapper to a GL format tool.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.IconPainterSimpleCustomizerProvider;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.IconPainterStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;

class App6aGLFormat extends ALcyGLFormatWithStyle {

  /**
   * Built once in the constructor. createGLLayerFactory returns this same instance on every call,
   * so every layer shares its environment and short prefix.
   */
  private App6aLayerFactory layerFactory4;
  // The format used as a delegate
  private ALcyFormat format;

  public static ALcyTool createTool(ILcyLucyEnv aLucyEnv, ALcyFormat aFormat, ALcyProperties aConfiguration) {
    // create the tool
    App6aGLFormat ft = new App6aGLFormat(aLucyEnv, aFormat, aConfiguration);
    // The tool is given the internal wrapper around this format, not the format itself.
    ALcyGLFormat wrapper = TLinInternalGLFormatTool.createFormatWrapper(ft);
    return new TLcyGLFormatTool(wrapper);
  }

  public App6aGLFormat(ILcyLucyEnv aLucyEnv, ALcyFormat aFormat, ALcyProperties aProperties) {
    // Both prefixes are taken from the delegate, so the 3D format uses the same prefix names as
    // the format it extends.
    super(aLucyEnv, aFormat.getLongPrefix(), aFormat.getShortPrefix(), aProperties);

    format = aFormat;
    // getShortPrefix() is only usable after super(...), and it returns the prefix copied from
    // aFormat.
    layerFactory4 = new App6aLayerFactory(aLucyEnv, getShortPrefix());

    // Set the default style for the layers for this format
    setDefaultStyleFile(getProperties().getString("TLcyAPP6AAddOn.3D.defaultStyle", null));
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return format.isModelOfFormat(aModel);
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory4;
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();

    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    // The layer style codec uses the empty prefix and the icon painter codec uses "painter.".
    // These are the same prefixes the customizer providers use below.
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    builder.addPainterStyleCodec(new IconPainterStyleCodec("painter."));

    return builder.createLayerStyleCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());

    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());

    // The two true flags are passed through unchanged to the objects-and-labels customizer.
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new IconPainterSimpleCustomizerProvider("painter.", getLucyEnv()));

    // A single panel factory is returned, combining the layer and painter customizers registered
    // above.
    return new ILcyCustomizerPanelFactory[]{
        builder.getCustomizerPanelFactory()
    };
  }
}
