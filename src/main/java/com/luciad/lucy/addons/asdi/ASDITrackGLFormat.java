/*
 * Shows simulated ASDI tracks, and with the "flightPlan." prefix simulated flight plans, in OpenGL
 * views. The subformat prefix selects the UID, while layer properties share the decoder format's
 * prefix. Recognition is delegated to the wrapped format, and each layer paints points with labels
 * chosen by track type. The customizer panels and the style codec are assembled from the same two
 * parts, a layer style under "" and a label painter under "labelPainter.".
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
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
import com.luciad.lucy.addons.g4j.TLcyG4JPointPainter;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdInterval;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;

import java.awt.Font;

/**
 * <p>
 * Package private class, which represents the OpenGL format for ASDI tracks of the ASDI add-on.
 * It can recognize models containing ASDI tracks, and it can visualize ASDI tracks in an OpenGL view.
 */
class ASDITrackGLFormat extends ALcyGLFormatWithStyle {

  public ASDITrackGLFormat(ILcyLucyEnv aLucyEnv, ALcyFormat aASDITrackFormat, ALcyProperties aProperties) {
    // Tracks are the default; flight plans use the other constructor with "flightPlan.".
    this(aLucyEnv, aASDITrackFormat, aProperties, "track.");
  }

  /**
   * @param aSubformatPrefix "track." for the tracks, "flightPlan." for the flight plans: it keeps the
   *                         workspace codecs of the two formats apart
   */
  ASDITrackGLFormat(ILcyLucyEnv aLucyEnv, ALcyFormat aASDITrackFormat, ALcyProperties aProperties, String aSubformatPrefix) {
    // With "track." the UID prefix becomes
    // "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.track.", and with "flightPlan." it ends in
    // "flightPlan.".
    super(aLucyEnv, "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn." + aSubformatPrefix, ASDIDecoderFormat.PREFIX, aProperties);
    trackFormat = aASDITrackFormat;
  }

  private final ALcyFormat trackFormat;

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return new ILcdGLLayerFactory() {

      @Override
      public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aILcdGLView) {
        // createLayer does not check the model itself; only isValidModel applies isModelOfFormat.
        TLcdGLLayer layer = new StyledModelLayer(aModel, getShortPrefix());
        layer.setPainter(new TLcyG4JPointPainter());
        layer.setDrapingEnabled(false);

        ExpressionLabelPainter labeler = new ExpressionLabelPainter(new Font("Dialog", Font.PLAIN, 10));
        labeler.setHaloEnabled(true);
        // TO track models are labeled with the "ACID" expression; every other model, flight plan
        // models included, uses "FlightId".
        if (AsdiLayerMediator.isTOTrackModel(aModel)) {
          labeler.setExpressions("ACID");
        }
        else {
          labeler.setExpressions("FlightId");
        }

        // Labels fade out over the far range from 8e5 to 9.6e5.
        labeler.setFarFadeOutRange(new TLcdInterval(8e5, 9.6e5));
        layer.setLabelPainter(labeler);
        // Labeling must be supported before it is switched on for the layer.
        layer.setLabeledSupported(true);
        layer.setLabeled(true);

        return layer;
      }

      @Override
      public boolean isValidModel(ILcdModel aModel, ILcdGLView aILcdGLView) {
        return isModelOfFormat(aModel);
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return trackFormat.isModelOfFormat(aModel);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // Customizers work under the layer style property prefix, so their settings fall under the
    // same keys the style codec reads.
    com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry builder = new com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry(getLayerStylePropertyPrefix());

    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new ModelLabelPainterCustomizerProvider("labelPainter.", getLucyEnv()));

    return new ILcyCustomizerPanelFactory[]{
        builder.getCustomizerPanelFactory()};
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();

    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    // "" and "labelPainter." match the sub-prefixes of the customizer providers in
    // createLayerCustomizerPanelFactories, so saved styles and the customizers refer to the same
    // properties.
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    builder.addLabelPainterStyleCodec(new ExpressionLabelPainterCodec("labelPainter."));

    return builder.createLayerStyleCodec();
  }
}
