/*
 * Defines how static ASTERIX models are painted in OpenGL views and how their layer styles are
 * stored and edited. The format claims models through the filter it is given, but its nested layer
 * factory builds layers only for models that a separate static-model filter accepts. For those, it
 * picks a painter by model kind: trajectories become gray outlined paths, plots become symbol
 * icons with labels, and weather models become precipitation zone outlines. The precipitation
 * painter reads a static map from intensity to outline style, built once when the class is
 * initialized. Style storage and the customizer panels use the same sub-prefixes, so both address
 * the same properties.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXPrecipitationZone;
import com.luciad.gui.TLcdSingleIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.addons.g4j.G4JPathPaintableFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.ModelLabelPainterCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.labelpainter.ExpressionLabelPainterCodec;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.samples.decoder.asterix.PrecipitationStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Format that defines how static ASTERIX models are rendered in OpenGL views.
 */
class AsterixGLFormat extends ALcyGLFormatWithStyle {

  private final AsterixGLLayerFactory layerFactory;
  private final ILcdFilter<ILcdModel> modelFilter;
  /**
   * Shared by every precipitation layer this class creates; keyed by intensity, so a zone whose
   * intensity has no entry is skipped when painting.
   */
  private static final Map<Integer, ILcdGLObjectStyleProvider> intensityStyles = createIntensityStyles();

  /**
   * Builds one outline style provider for each intensity that PrecipitationStyles lists; the first
   * style takes that intensity's color and the second is red, the same pairing the trajectory
   * painter uses with gray.
   */
  private static Map<Integer, ILcdGLObjectStyleProvider> createIntensityStyles() {
    Map<Integer, ILcdGLObjectStyleProvider> styleProviders = new HashMap<>();
    for (int intensity : PrecipitationStyles.getIntensities()) {
      styleProviders.put(intensity, new OutlineStyleProvider<>(
                             new TLcdGLOutlineStyle(PrecipitationStyles.getIntensityColor(intensity)),
                             new TLcdGLOutlineStyle(Color.RED)
      ));
    }
    return styleProviders;
  }

  AsterixGLFormat(ILcyLucyEnv aLucyEnv, ILcdFilter<ILcdModel> aModelFilter, ALcyProperties aProperties) {
    // The second prefix is the same one each StyledModelLayer receives in the layer factory and in
    // createPrecipitationLayer.
    super(aLucyEnv, "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.static.", "TLcyASTERIXDecoderAddOn.", aProperties);

    this.modelFilter = aModelFilter;
    // Created once, so every call to createGLLayerFactory returns the same factory instance.
    layerFactory = new AsterixGLLayerFactory();
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // This filter comes from the constructor and is separate from the factory's static-model
    // filter; a model accepted here but rejected there gets no layer, because createLayer returns
    // null.
    return modelFilter.accept(aModel);
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    // Layer style properties use an empty sub-prefix and label painter properties use
    // "labelPainter.", both under the format's own prefix.
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    builder.addLabelPainterStyleCodec(new ExpressionLabelPainterCodec("labelPainter."));
    return builder.createLayerStyleCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // Uses the same empty and "labelPainter." sub-prefixes as createLayerPropertiesCodec, so the
    // panels edit the same properties the codec stores.
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new ModelLabelPainterCustomizerProvider("labelPainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

  /**
   * Layer factory responsible for static models.
   */
  private static class AsterixGLLayerFactory implements ILcdGLLayerFactory {

    private final ILcdFilter<ILcdModel> staticModelFilter;

    public AsterixGLLayerFactory() {
      // Built here independently of the filter passed to the format, so the two can accept
      // different sets of models.
      staticModelFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.STATIC);
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return staticModelFilter.accept(aModel);
    }

    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      // Returning null means no layer is created for a rejected model; createLayer does not throw
      // for it.
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }

      // The checks run in order: trajectory, then plot, then weather. A model matching more than
      // one kind gets the first match, and a model matching none gets null.
      if (AsterixModelFilters.isTrajectoryModel(aModel)) {
        StyledModelLayer layer = new StyledModelLayer(aModel, "TLcyASTERIXDecoderAddOn.");
        // Draping is turned off for every layer kind this factory builds, including the
        // precipitation layer.
        layer.setDrapingEnabled(false);
        TLcdGLPaintablePainter2 painter = new TLcdGLPaintablePainter2(new G4JPathPaintableFactory());
        painter.setOutlineStyleProvider(new OutlineStyleProvider<>(new TLcdGLOutlineStyle(Color.GRAY), new TLcdGLOutlineStyle(Color.RED)));
        painter.setPaintOutline(true);
        layer.setPainter(painter);
        return layer;
      } else if (AsterixModelFilters.isPlotModel(aModel)) {
        StyledModelLayer layer;
        layer = new StyledModelLayer(aModel, "TLcyASTERIXDecoderAddOn.");

        TLcdGLIconPainter2 painter = new TLcdGLIconPainter2();
        painter.setDrawVerticalLine(true);
        // Both symbols are 16 pixels. Unselected plots are red and yellow, and selected plots
        // switch to the purple color (0xDF, 0x00, 0xFF) with yellow.
        painter.setIconProvider(new TLcdSingleIconProvider(new TLcdSymbol(0,
                                                                          16,
                                                                          Color.RED,
                                                                          Color.YELLOW)));
        painter.setSelectionIconProvider(new TLcdSingleIconProvider(new TLcdSymbol(0,
                                                                                   16,
                                                                                   new Color(0xDF, 0x00, 0xFF),
                                                                                   Color.YELLOW)));

        layer.setDrapingEnabled(false);
        layer.setPainter(painter);

        // Labels use a bold 12-point Dialog font with black and white colors. setExpressions is
        // called with no arguments before the painter is attached to the layer.
        TLcdGLTextureFontLabelPainter labelPainter = new ExpressionLabelPainter(new Font("Dialog", Font.BOLD, 12),
                                                                                Color.black,
                                                                                Color.white);
        ((ExpressionLabelPainter) labelPainter).setExpressions();
        layer.setLabelPainter(labelPainter);
        // Labeling is only declared as supported here; the layer is not switched to labeled.
        layer.setLabeledSupported(true);

        return layer;
      } else if (AsterixModelFilters.isWeatherModel(aModel)) {
        // Weather layers are built by the static helper below, outside the factory instance, so
        // the helper does not depend on the factory's filter.
        return createPrecipitationLayer(aModel);
      } else {
        return null;
      }
    }
  }

  /**
   * Builds a non-draped, non-editable, unlabeled layer whose outer shape list painter delegates to
   * an inner shape list painter, which in turn drives one shared polyline paintable painter.
   */
  static StyledModelLayer createPrecipitationLayer(ILcdModel aModel) {
    StyledModelLayer layer = new StyledModelLayer(aModel, "TLcyASTERIXDecoderAddOn.");
    layer.setDrapingEnabled(false);
    TLcdGLPaintablePainter2 painter = new TLcdGLPaintablePainter2(new TLcdGLPolylinePaintableFactory());
    painter.setPaintOutline(true);

    // Only precipitation zones with a known intensity are painted, using that intensity's style
    TLcdGLShapeListPainter shapeListPainter = new TLcdGLShapeListPainter(new TLcdGLShapeListPainter(painter) {
      @Override
      public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
        // Every zone is painted by the same TLcdGLPaintablePainter2, so the provider must be
        // swapped in right before each paint; for example, an intensity with an entry sets that
        // intensity's color provider first, while an unknown intensity falls through and draws
        // nothing.
        int intensity = ((TLcdASTERIXPrecipitationZone) aObject).getIntensity();
        if (intensityStyles.containsKey(intensity)) {
          ((TLcdGLPaintablePainter2) getPainter()).setOutlineStyleProvider(intensityStyles.get(intensity));
          // Paints with the provider just set, so each zone's outline takes the style of its own
          // intensity.
          super.paint(aGLDrawable, aObject, aMode, aContext);
        }
      }
    });
    layer.setPainter(shapeListPainter);
    // Editing and labels are both disabled for precipitation layers.
    layer.setEditable(false);
    layer.setLabeled(false);
    return layer;
  }

}
