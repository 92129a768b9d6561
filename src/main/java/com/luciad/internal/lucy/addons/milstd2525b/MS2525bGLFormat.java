/*
 * Connects an existing MS2525b format to the OpenGL view. createTool wraps an instance in a GL
 * format tool, model recognition is handed to the wrapped format, and every layer comes from the
 * single MS2525bLayerFactory built in the constructor. Layer style properties are read and written
 * by a codec registry that pairs a layer codec with no property prefix and an icon painter codec
 * under the "painter." prefix. The customizer panels use those same two prefixes, so stored style
 * keys match the panels that edit them.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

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
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;

class MS2525bGLFormat extends ALcyGLFormatWithStyle {

  /**
   * Created once in the constructor and returned by createGLLayerFactory, so all layers of this
   * format share one factory and one layer id.
   */
  private MS2525bLayerFactory layerFactory6;
  private ALcyFormat format;

  public static ALcyTool createTool( ILcyLucyEnv aLucyEnv, ALcyFormat aFormat, ALcyProperties aConfiguration ) {
    MS2525bGLFormat ms2525bFormatGL = new MS2525bGLFormat( aLucyEnv, aFormat, aConfiguration );
    // The format is passed through an internal wrapper before it reaches the GL format tool.
    return new TLcyGLFormatTool( TLinInternalGLFormatTool.createFormatWrapper( ms2525bFormatGL ) );
  }

  public MS2525bGLFormat( ILcyLucyEnv aLucyEnv, ALcyFormat aFormat, ALcyProperties aProperties ) {
    // Both prefixes come from the wrapped format, so property keys use the same prefixes as that
    // format.
    super( aLucyEnv, aFormat.getLongPrefix(), aFormat.getShortPrefix(), aProperties );
    format = aFormat;
    // The short prefix is also the id given to every StyledModelLayer that the factory creates.
    layerFactory6 = new MS2525bLayerFactory( aLucyEnv, getShortPrefix() );
    // If the configuration key is absent, null is passed as the default style file.
    setDefaultStyleFile( getProperties().getString( "TLcyMS2525bAddOn.3D.defaultStyle", null ) );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // Handing this to the wrapped format keeps model recognition the same in both views.
    return format.isModelOfFormat( aModel );
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory6;
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever( new DefaultLayerPainterRetriever() );
    builder.addLayerStyleCodec( new GLLayerStyleCodec( "" ) );
    builder.addPainterStyleCodec( new IconPainterStyleCodec( "painter." ) );
    return builder.createLayerStyleCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry( getLayerStylePropertyPrefix() );
    builder.addLayerStylePartsRetriever( new DefaultLayerPainterRetriever() );
    builder.addLayerCustomizerFactory( new ObjectsAndLabelsLayerCustomizerProvider( "", true, true, getLucyEnv() ) );
    builder.addPainterCustomizerFactory( new IconPainterSimpleCustomizerProvider( "painter.", getLucyEnv() ) );
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

}
