/*
 * Plugs ASTERIX real-time models into the OpenGL styled-format framework. Models are recognised
 * through the filter given at construction. The inner layer factory builds a styled layer for each
 * accepted model, with a track painter and an expression label painter. The customizer panels and
 * the style codec are assembled from registries, so a layer's style can be edited and stored.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.ModelLabelPainterCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.labelpainter.ExpressionLabelPainterCodec;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Color;
import java.awt.Font;

class AsterixRealtimeFormat extends ALcyGLFormatWithStyle {

  /**
   * Decides which models belong to this format; isModelOfFormat uses it, and through that method
   * the layer factory does too.
   */
  private final ILcdFilter<ILcdModel> modelFilter;

  AsterixRealtimeFormat(ILcyLucyEnv aLucyEnv, ILcdFilter<ILcdModel> aModelFilter, ALcyProperties aProperties) {
    // The second prefix is the same string passed to each StyledModelLayer in createLayer.
    super(aLucyEnv,
          "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.realtime.",
          "TLcyASTERIXDecoderAddOn.",
          aProperties
    );
    modelFilter = aModelFilter;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // Both customizer providers get the same "" and "labelPainter." prefixes as the codecs in
    // createLayerPropertiesCodec, so keep the two methods in step when a prefix changes.
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new ModelLabelPainterCustomizerProvider("labelPainter.", getLucyEnv()));
    // All registered parts are merged into one customizer panel factory.
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    // An inner instance, so the factory reuses this format's model filter.
    return this.new LayerFactory();
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    builder.addLabelPainterStyleCodec(new ExpressionLabelPainterCodec("labelPainter."));
    return builder.createLayerStyleCodec();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return modelFilter.accept(aModel);
  }

  private class LayerFactory implements ILcdGLLayerFactory {

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // The view is ignored; validity depends only on the model filter.
      return isModelOfFormat(aModel);
    }

    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      // Returns null rather than a layer for models the filter rejects.
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }

      StyledModelLayer layer = new StyledModelLayer(aModel, "TLcyASTERIXDecoderAddOn.");
      // Draping is switched off for every layer this factory creates.
      layer.setDrapingEnabled(false);
      layer.setPainter(new AsterixTrackPainter());
      // The label painter draws 12 pt bold Dialog text in black and white. setExpressions is
      // called with no arguments after the cast, which works because the object is created as an
      // ExpressionLabelPainter.
      TLcdGLTextureFontLabelPainter labelPainter = new ExpressionLabelPainter(new Font("Dialog",
                                                                                       Font.BOLD,
                                                                                       12), Color.black, Color.white);
      ((ExpressionLabelPainter) labelPainter).setExpressions();
      layer.setLabelPainter(labelPainter);
      // Marks the layer as able to show labels, which the label painter set just above provides.
      layer.setLabeledSupported(true);
      return layer;
    }
  }
}
