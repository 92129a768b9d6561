/*
 * Supplies OpenGL layers, default styles, style customizers, style codecs and workspace codecs for
 * shapefile models, choosing each by the shape-type code in the model's TLcdSHPModelDescriptor.
 * Four layer factories, joined in one composite, build a StyledModelLayer with a painter and an
 * ExpressionLabelPainter for point, multi-point, polyline or polygon models. Four inner filter
 * classes run the same shape-type tests on a layer's model, and they pick the default style file,
 * customizers, style codecs and workspace codec for that layer. Only the first entry of the
 * descriptor's shape-type array is tested. createTool wraps a new instance so it can be installed
 * as a Lucy tool.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.internal.lucy.addons.g4j.G4JPathFactories;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.format.style.StylePropertyMigrations;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.ModelLabelPainterCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.IconPainterSimpleCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.PaintablePainter2CustomizerProvider;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.internal.lucy.opengl.TerrainIconPainter;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.labelpainter.ExpressionLabelPainterCodec;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.IconPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.PaintablePainter2StyleCodec;
import com.luciad.internal.lucy.workspace.LayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCompositeLayerFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLComplexPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.awt.Font;

/**
 *  OpenGL format with style support for shapefile models.
 */
class ShapefileFormat extends ALcyGLFormatWithStyle {

  //////////////////////////////////////
  // *** create Tool

  static ALcyTool createTool(ILcyLucyEnv aLucyEnv, ALcyFormat aSHPFormat, ALcyProperties aConfiguration) {
        ShapefileFormat shapefileFormat = new ShapefileFormat(aLucyEnv, aSHPFormat, aConfiguration);
        // The format is first wrapped by TLinInternalGLFormatTool.createFormatWrapper and only
        // that wrapper is handed to the TLcyGLFormatTool, so the tool never sees this instance
        // directly.
        return new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(shapefileFormat));
    }


  /**
   * Used both as a property-key prefix in the constructor and as a segment of the prefixes and
   * workspace codec identifiers built below.
   */
  private static final String FORMAT = "SHPFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  /**
   * The wrapped shapefile format; isModelOfFormat delegates to it unchanged.
   */
  private final ALcyFormat format;

  /**
   * Style file names read once in the constructor; any of them may be null when the property is
   * absent, and applyDefaultStyle passes them on as they are.
   */
  private String fPolygonStyle;
  private String fPolylineStyle;
  private String fPointsStyle;

  /**
   * Creates a new <code>ShapefileFormat</code> instance.
   *
   * @param aLucyEnv The main Lucy Controller object.
   */
  public ShapefileFormat(ILcyLucyEnv aLucyEnv, ALcyFormat aFormat, ALcyProperties aProperties) {
    // PREFIX + FORMAT evaluates to "TLcyDefaultDecodersAddOn.SHPFormat.SHPFormat.", and the short
    // prefix gets the same FORMAT suffix.
    super(aLucyEnv, PREFIX + FORMAT, ALcyTool.getShortPrefix(TLcyDefaultDecodersAddOn.class) + FORMAT, aProperties);
    format = aFormat;
    ALcyProperties properties = aProperties;
        // Keys are looked up as "SHPFormat.defaultPolygonStyle" and so on, with null as the
        // default.
        fPolygonStyle = properties.getString(FORMAT + "defaultPolygonStyle", null);
        fPolylineStyle = properties.getString(FORMAT + "defaultPolylineStyle", null);
        fPointsStyle = properties.getString(FORMAT + "defaultPointsStyle", null);
  }

    @Override
    protected ILcdGLLayerFactory createGLLayerFactory() {
    // Each factory returns null for a model outside its shape types, and the four type sets tested
    // are disjoint, so at most one of them builds a layer for a given shapefile model.
    TLcdGLCompositeLayerFactory composite = new TLcdGLCompositeLayerFactory();
    composite.addLayerFactory(new PointLayerFactory(getLucyEnv()));
    composite.addLayerFactory(new MultiPointLayerFactory(getLucyEnv()));
    composite.addLayerFactory(new PolylineLayerFactory());
    composite.addLayerFactory(new PolygonLayerFactory());
    return composite;
  }

  @Override
    protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return StylePropertyMigrations.fromShapePainterConverter();
  }

    @Override
    protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

    @Override
    protected void applyDefaultStyle(StyledGLLayer aStyledLayer) {
    // The filters are tried polygon, polyline, point; a multi-point layer matches none of the
    // three, so no default style file is applied to it.
    if (new PolygonFilter().accept(aStyledLayer)) {
      applyStyleFile(fPolygonStyle, getLayerStylePropertyPrefix(), aStyledLayer);
    } else if (new PolylineFilter().accept(aStyledLayer)) {
      applyStyleFile(fPolylineStyle, getLayerStylePropertyPrefix(), aStyledLayer);
    } else if (new PointFilter().accept(aStyledLayer)) {
      applyStyleFile(fPointsStyle, getLayerStylePropertyPrefix(), aStyledLayer);
    }
  }

    @Override
    protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
        // The ShapeListPainterCodec retriever unwraps a lone TLcdGLShapeListPainter, so the
        // polyline and polygon layers, whose painters are wrapped that way, expose their inner
        // TLcdGLPaintablePainter2 to the painter customizers registered below; the point layer's
        // painter is not wrapped and passes through unchanged.
        StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());

    //The shape list painter has no customizers of its own, but can contain
    //styled painters.
    builder.addLayerStylePartsRetriever(
            new ShapeListPainterCodec());

    builder.addLayerCustomizerFactory(
            new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));

    // One filter instance is shared by the painter and label-painter registrations of each
    // geometry kind; multi-point layers get no painter or label-painter customizer here.
    PointFilter pointFilter = new PointFilter();

    //This is the point painter itself
    builder.addPainterCustomizerFactory(
            new IconPainterSimpleCustomizerProvider("pointPainter.", getLucyEnv()),
            pointFilter);

    //This is the labelPainter
    builder.addLabelPainterCustomizerFactory(
            new ModelLabelPainterCustomizerProvider("labelPainter.", getLucyEnv()),
            pointFilter);


    PolylineFilter polyLineFilter = new PolylineFilter();
    //This is the polyline painter itself
    builder.addPainterCustomizerFactory(
            new PaintablePainter2CustomizerProvider("polylinePainter.", getLucyEnv()),
            polyLineFilter);
    //This is the labelPainter
    builder.addLabelPainterCustomizerFactory(
            new ModelLabelPainterCustomizerProvider("polylineLabelPainter.", getLucyEnv()),
            polyLineFilter);

    PolygonFilter polygonFilter = new PolygonFilter();
    //This is the polygon painter itself
    builder.addPainterCustomizerFactory(
            new PaintablePainter2CustomizerProvider("polygonPainter.", getLucyEnv()),
            polygonFilter);
    //This is the labelPainter
    builder.addLabelPainterCustomizerFactory(
            new ModelLabelPainterCustomizerProvider("polygonLabelPainter.", getLucyEnv()),
            polygonFilter);

    // All registrations end up in one combined panel factory, so the returned array always has one
    // element.
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

    @Override
    protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
        // Mirrors createLayerCustomizerPanelFactories: same retriever, same filters and the same
        // painter prefixes ("pointPainter.", "polylinePainter." and so on), but with codecs
        // instead of customizer providers.
        GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();

    //The shape list painter has no codecs of its own, but can contain styled painters.
    builder.addLayerPainterRetriever(new ShapeListPainterCodec());
    // The empty prefix matches the empty prefix given to ObjectsAndLabelsLayerCustomizerProvider
    // for layer-level settings.
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));

    PointFilter pointFilter = new PointFilter();
    //This is the point painter itself
    builder.addPainterStyleCodec(new IconPainterStyleCodec("pointPainter."),
                                      pointFilter);
    //This is the labelPainter
    builder.addLabelPainterStyleCodec(new ExpressionLabelPainterCodec("labelPainter."),
                                      pointFilter);

    PolylineFilter polyLineFilter = new PolylineFilter();
    //This is the polyline painter itself
    builder.addPainterStyleCodec(new PaintablePainter2StyleCodec("polylinePainter."),
                                      polyLineFilter);
    //This is the labelPainter
    builder.addLabelPainterStyleCodec(new ExpressionLabelPainterCodec("polylineLabelPainter."),
                                      polyLineFilter);

    PolygonFilter polygonFilter = new PolygonFilter();
    //This is the polygon painter itself
    builder.addPainterStyleCodec(new PaintablePainter2StyleCodec("polygonPainter."),
                                      polygonFilter);
    //This is the labelPainter
    builder.addLabelPainterStyleCodec(new ExpressionLabelPainterCodec("polygonLabelPainter."),
                                      polygonFilter);

    return builder.createLayerStyleCodec();
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    // Decided entirely by the wrapped format; the shape-type filters play no part here.
    return format.isModelOfFormat(aModel);
  }

    @Override
    protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // Each codec is bound to one filter and an identifier of the form
    // "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.SHPFormat.points.GLLayerCodec";
    // unlike the style setup, multi-point layers do get a workspace codec.
    LayerCodec point_layer_ws_codec = new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn."+ FORMAT + "points." + "GLLayerCodec", new PointFilter());
    LayerCodec point_list_layer_ws_codec = new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn."+ FORMAT + "pointlist." + "GLLayerCodec", new MultiPointFilter());
    LayerCodec polyline_layer_ws_codec = new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn."+ FORMAT + "polyline." + "GLLayerCodec", new PolylineFilter());
    LayerCodec area_layer_ws_codec = new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn."+ FORMAT + "area." + "GLLayerCodec", new PolygonFilter());

    // Four codecs, one per geometry kind, in the order point, point list, polyline, area.
    return new ALcyWorkspaceObjectCodec[]{ point_layer_ws_codec,
                                           point_list_layer_ws_codec,
                                           polyline_layer_ws_codec,
                                           area_layer_ws_codec};
  }

    // Shape type codes of the shapefile specification: plain, M and Z variants.
    private static boolean isMultiPointType(int[] aShapeTypes) {
    // A null array gives false; otherwise only the first entry is compared, so a descriptor
    // listing several types is classified by the first one alone.
    return aShapeTypes != null && (aShapeTypes[0] == 8 || aShapeTypes[0] == 28 || aShapeTypes[0] == 18);
  }

    private static boolean isPolygonType(int[] aShapeTypes) {
        return aShapeTypes != null && (aShapeTypes[0] == 5 || aShapeTypes[0] == 25 || aShapeTypes[0] == 15);
  }

    private static boolean isPolylineType(int[] aShapeTypes) {
    return aShapeTypes != null && (aShapeTypes[0] == 3 || aShapeTypes[0] == 23 || aShapeTypes[0] == 13);
  }

    private static boolean isPointType(int[] aShapeTypes) {
    return aShapeTypes != null && (aShapeTypes[0] == 1 || aShapeTypes[0] == 21 || aShapeTypes[0] == 11);
  }





      /**
       * A model that is not ILcdBounded counts as flat. For example, bounds at z = 0 with depth 0
       * give false, while bounds at z = 0 with depth 50 give true.
       */
      private static boolean isThreeDimensional(ILcdModel aModel) {
        if (!(aModel instanceof ILcdBounded)) {
            return false;
        }
        ILcdBounds bounds = ((ILcdBounded) aModel).getBounds();
        return (bounds.getLocation().getZ() != 0 || bounds.getDepth() != 0);
    }



  /**
   * Non-static inner class; it reads nothing from the enclosing instance but is created from
   * instance methods. Any object that is not an ILcdGLLayer is rejected before its model is read.
   */
  class PointFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (!(aObject instanceof ILcdGLLayer)) {
        return false;
      }
      ILcdModel model = ((ILcdGLLayer) aObject).getModel();
      // A layer whose model has a non-shapefile descriptor is rejected before the shape types are
      // read.
      return model.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
                  isPointType(((TLcdSHPModelDescriptor) model.getModelDescriptor()).getShapeTypes());
    }
  }

  /**
   * Same test as PointFilter, but for the multi-point codes; it is used only for the point-list
   * workspace codec.
   */
  class MultiPointFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (!(aObject instanceof ILcdGLLayer)) {
        return false;
      }
      ILcdModel model = ((ILcdGLLayer) aObject).getModel();
      return model.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
                  isMultiPointType(((TLcdSHPModelDescriptor) model.getModelDescriptor()).getShapeTypes());
    }
  }

  class PolylineFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (!(aObject instanceof ILcdGLLayer)) {
        return false;
      }
      ILcdModel model = ((ILcdGLLayer) aObject).getModel();
      return model.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
             isPolylineType(((TLcdSHPModelDescriptor) model.getModelDescriptor()).getShapeTypes());
    }
  }

  class PolygonFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (!(aObject instanceof ILcdGLLayer)) {
        return false;
      }
      ILcdModel model = ((ILcdGLLayer) aObject).getModel();
      return model.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
             isPolygonType(((TLcdSHPModelDescriptor) model.getModelDescriptor()).getShapeTypes());
    }
  }

  /**
   * Each call builds a fresh label painter (plain 10-point Dialog font, black text, red when
   * selected, white halo, pin), so layers never share one instance and later per-layer changes
   * such as offsets stay local.
   */
  private static ExpressionLabelPainter createLabelPainter() {
    ExpressionLabelPainter labelpainter = new ExpressionLabelPainter(new Font("Dialog", Font.PLAIN, 10));
    labelpainter.setTextColor(Color.black);
    labelpainter.setSelectionTextColor(Color.red);
    labelpainter.setHaloColor(Color.white);
    labelpainter.setHaloEnabled(true);
    labelpainter.setWithPin(true);
    return labelpainter;
  }

  /**
   * Builds point layers; it is the only factory that leaves draping unset and paints with the icon
   * painter directly rather than inside a TLcdGLShapeListPainter.
   */
  private static class PointLayerFactory implements ILcdGLLayerFactory {
    private ILcyLucyEnv fLucyEnv;

    public PointLayerFactory(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      // PREFIX is the same for all four factories, so the geometry kind is told apart by the
      // filters and not by the layer prefix.
      TLcdGLLayer layer = new StyledModelLayer(aModel, PREFIX);
      layer.setPathFactory(
              G4JPathFactories.createPathFactory(aModel.getModelReference()));
      // The flag passed is true exactly when isThreeDimensional finds the model flat.
      layer.setPainter(new TerrainIconPainter(fLucyEnv, !isThreeDimensional(aModel)));
      ExpressionLabelPainter labelpainter = createLabelPainter();
      // Only point labels get this 10 by 10 offset; the other factories keep the label painter's
      // defaults.
      labelpainter.setHorizontalOffset(10);
      labelpainter.setVerticalOffset(10);
      layer.setLabelPainter(labelpainter);
      layer.setLabeledSupported(true);

      // Label expressions are filled from the model's property names only when the descriptor is a
      // data-model descriptor with at least one element type and the painter has no expressions
      // yet; otherwise labels keep whatever expressions the painter already holds.
      if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
              ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().hasNext() &&
              (labelpainter.getExpressions() == null || labelpainter.getExpressions().length == 0)) {
        labelpainter.setExpressions(com.luciad.internal.lucy.format.style.LayerPropertyCodecs.getLabelPropertyNames(aModel));
      }
      return layer;
    }

    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
                  isPointType(((TLcdSHPModelDescriptor) aModel.getModelDescriptor()).getShapeTypes());
    }
  }

  /**
   * Like PointLayerFactory, but draped and with the icon painter wrapped in a
   * TLcdGLShapeListPainter.
   */
  private static class MultiPointLayerFactory implements ILcdGLLayerFactory {
    private final ILcyLucyEnv fLucyEnv;

    public MultiPointLayerFactory(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      TLcdGLLayer layer = new StyledModelLayer(aModel, PREFIX);
      // Point lists are draped, while single points are not.
      layer.setDrapingEnabled(true);
      layer.setPathFactory(
              G4JPathFactories.createPathFactory(aModel.getModelReference()));
      // The terrain flag is derived exactly as for single points, from isThreeDimensional on the
      // model.
      layer.setPainter(new TLcdGLShapeListPainter(new TerrainIconPainter(fLucyEnv, !isThreeDimensional(aModel))));
      ExpressionLabelPainter labelpainter = createLabelPainter();
      layer.setLabelPainter(labelpainter);
      layer.setLabeledSupported(true);

      if (labelpainter != null && aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
              ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().hasNext() &&
              (labelpainter.getExpressions() == null || labelpainter.getExpressions().length == 0)) {
        labelpainter.setExpressions(com.luciad.internal.lucy.format.style.LayerPropertyCodecs.getLabelPropertyNames(aModel));
      }
      return layer;
    }

    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
                  isMultiPointType(((TLcdSHPModelDescriptor) aModel.getModelDescriptor()).getShapeTypes());
    }
  }

  /**
   * The two colours are static and shared by every polyline layer this factory creates.
   */
  private static class PolylineLayerFactory implements ILcdGLLayerFactory {
    private static final Color outlineColor = Color.black;
    private static final Color selectedOutlineColor = Color.red;

    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      TLcdGLLayer layer = new StyledModelLayer(aModel, PREFIX);
      layer.setDrapingEnabled(true);
      // Only this factory sets the layer selectable explicitly; the others rely on whatever the
      // layer does by default.
      layer.setSelectable(true);
      layer.setPathFactory(
              G4JPathFactories.createPathFactory(aModel.getModelReference()));
      // Polylines are painted as outline only; fill is switched off because a polyline encloses no
      // area.
      TLcdGLPaintablePainter2 painter = new TLcdGLPaintablePainter2(new TLcdGLPolylinePaintableFactory());
      painter.setPaintFill(false);
      painter.setPaintOutline(true);

      // The first style is used for normal objects and the second for selected ones, giving black
      // and red lines.
      painter.setOutlineStyleProvider(new OutlineStyleProvider<>(
        new TLcdGLOutlineStyle(outlineColor),
        new TLcdGLOutlineStyle(selectedOutlineColor)));

      // Wrapping in a shape list is why ShapeListPainterCodec is registered, so that customizers
      // and codecs reach this inner painter.
      ILcdGLPainter shapeListPainter = new TLcdGLShapeListPainter(painter);
      layer.setPainter(shapeListPainter);

      ExpressionLabelPainter labelpainter = createLabelPainter();
      layer.setLabelPainter(labelpainter);
      layer.setLabeledSupported(true);

      if (labelpainter != null && aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
              ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().hasNext() &&
              (labelpainter.getExpressions() == null || labelpainter.getExpressions().length == 0)) {
        labelpainter.setExpressions(com.luciad.internal.lucy.format.style.LayerPropertyCodecs.getLabelPropertyNames(aModel));
      }
      return layer;
    }

    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
                  isPolylineType(((TLcdSHPModelDescriptor) aModel.getModelDescriptor()).getShapeTypes());
    }
  }

  /**
   * Polygons are filled light grey (192, 192, 192) with a black outline, red when selected.
   */
  private static class PolygonLayerFactory implements ILcdGLLayerFactory {
    private static final Color outlineColor = Color.black;
    private static final Color selectedOutlineColor = Color.red;
    private static final Color fillColor = new Color(192, 192, 192);

    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      TLcdGLLayer layer = new StyledModelLayer(aModel, PREFIX);
      layer.setDrapingEnabled(true);
      layer.setPathFactory(
              G4JPathFactories.createPathFactory(aModel.getModelReference()));
      // Declared final so that the anonymous outline style below could refer to it; the style
      // itself does not use it.
      final TLcdGLPaintablePainter2 painter = new TLcdGLPaintablePainter2(new TLcdGLComplexPolygonPaintableFactory());
      painter.setPaintFill(true);
      painter.setPaintOutline(true);
      painter.setDecalOutlines(true);
      // Only the selected outline style is subclassed; the normal black outline is painted without
      // the polygon offset.
      painter.setOutlineStyleProvider(new OutlineStyleProvider<>(
        new TLcdGLOutlineStyle(outlineColor), new TLcdGLOutlineStyle(selectedOutlineColor) {
          //Applies a polygon offset to lines while the selected outline is painted;
          //the pushed attributes are restored in cleanUp.
          @Override
          protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aGLContext) {
            // The superclass set-up runs first and the attribute pushes come after it, so cleanUp
            // must pop before calling the superclass.
            super.setUp(aGLDrawable, aGLContext);
            ILcdGL gl = aGLDrawable.getGL();
    
            // 8 = GL_POLYGON_BIT, 8192 = GL_ENABLE_BIT
            gl.glPushAttrib(8);
            // Two server and two client attribute pushes are made here; cleanUp pops exactly two
            // of each, and the counts must stay equal or the GL attribute stacks are left
            // unbalanced for later painting.
            gl.glPushAttrib(8192);
            gl.glPushClientAttrib(8);
            gl.glPushClientAttrib(8192);
    
            // 10754 = GL_POLYGON_OFFSET_LINE
            gl.glEnable(10754);
            // Factor and units are both 0.75, and the offset applies only while the line
            // polygon-offset mode enabled just above is on.
            gl.glPolygonOffset(.75f, .75f);
          }
    
          @Override
          protected void cleanUp(ILcdGLDrawable aDrawable, ILcdGLContext aGLContext) {
            // Pops run in reverse of setUp: client attributes and server attributes are popped
            // before the superclass clean-up, mirroring the push order.
            ILcdGL gl = aDrawable.getGL();
            gl.glPopClientAttrib();
            gl.glPopClientAttrib();
            gl.glPopAttrib();
            gl.glPopAttrib();
    
            super.cleanUp(aDrawable, aGLContext);
          }
        }));
      // A single fill style is used, so selected polygons keep the same grey fill and differ only
      // in outline colour.
      painter.setFillStyleProvider(new TLcdGLFillStyle(fillColor));

      ILcdGLPainter shapeListPainter = new TLcdGLShapeListPainter(painter);
      layer.setPainter(shapeListPainter);

      ExpressionLabelPainter labelpainter = createLabelPainter();

      layer.setLabelPainter(labelpainter);
      layer.setLabeledSupported(true);

      if (labelpainter != null && aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
              ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().hasNext() &&
              (labelpainter.getExpressions() == null || labelpainter.getExpressions().length == 0)) {
        labelpainter.setExpressions(com.luciad.internal.lucy.format.style.LayerPropertyCodecs.getLabelPropertyNames(aModel));
      }
      return layer;
    }

    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor &&
                  isPolygonType(((TLcdSHPModelDescriptor) aModel.getModelDescriptor()).getShapeTypes());
    }

    /**
     * A colour style holding two colours, one for painting with both fill and outline and one for
     * every other style mode.
     */
    private static class FillAwareColorStyle extends TLcdGLColorStyle {

      private Color noFillColor;
      private Color fillColor;

      public FillAwareColorStyle(Color aNoFillColor, Color aFillColor) {
        noFillColor = aNoFillColor;
        fillColor = aFillColor;
      }

      @Override
      public void setColor(Color aColor) {
        //remember the fill color
        fillColor = aColor;
        // A colour set from outside is taken as the new fill colour before the superclass stores
        // it.
        super.setColor(aColor);
      }

      @Override
      public void setUp(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
        // A null style mode, or one that is not both fill and outline, selects noFillColor; the
        // chosen colour is set before the superclass set-up runs so that set-up sees it.
        if (aStyleMode != null && aStyleMode.isFill() && aStyleMode.isOutline()) {
          setColor(fillColor);
        } else {
          setColor(noFillColor);
        }
        super.setUp(aDrawable, aObject, aPaintMode, aStyleMode, aContext);
      }
    }
  }

}
