/*
 * Connects GeoPackage reading, writing, styling and workspace storage to the Lucy file-format
 * framework. A single decoder records each model it decodes in sourceRegistry, and that same
 * decoder and registry are also passed to the workspace codecs. Four static predicates sort a
 * model by its descriptor's type name and descriptor class into a dataset tree, vector features,
 * earth tiles or planar image tiles. The model and layer filters, the layer factories and the
 * content-type provider in this package rely on these predicates.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.format.sqlite.geopackage.GeoPackageDatasetDescriptor;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.imaging.ImageModelDescriptor;
import com.luciad.internal.lucy.addons.geopackage.ReferenceCustomizerFactory;
import com.luciad.internal.lucy.addons.geopackage.TLcyGeoPackageModelEncoderWrapper;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.customizer.style.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.style.common.CommonStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.label.LabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.painter.EarthRasterStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.painter.ImageStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.painter.ShapeStyleCustomizer;
import com.luciad.internal.lucy.style.gxy.DefaultStyleCodec;
import com.luciad.internal.lucy.style.gxy.PainterStyleRegistry;
import com.luciad.internal.lucy.style.gxy.StylePainterSetProvider;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.ImageLayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.RasterStyleCodec;
import com.luciad.internal.lucy.style.gxy.ShapeStylePersister;
import com.luciad.internal.lucy.util.BalloonContentProviderMorpher;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdCompositeGXYLayerFactory;

/**
 * This class collects all the builders and providers required to implement
 * GeoPackage support.
 */
final class GeoPackageFormat extends ALcyFileFormatWithStyle {

  /**
   * Maps each decoded model to its GeoPackage file and table. The decoder fills it, and it is
   * passed to both workspace codecs.
   */
  private final GeoPackageListMemoryCodec sourceRegistry;
  /**
   * A single decoder is built here and reused by createModelDecoders and the model workspace
   * codec, so models decoded by either path are recorded in sourceRegistry.
   */
  private final TLcdGeoPackageModelDecoder decoder;

  GeoPackageFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    sourceRegistry = new GeoPackageListMemoryCodec(aLucyEnv.getModelRegistry());
    // The registry and the decoder refer to each other, so the registry is built first, then
    // handed to the decoder, then given the decoder through setDecoder.
    decoder = new TLcyGeoPackageModelDecoder(sourceRegistry);
    sourceRegistry.setDecoder(decoder);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Wrap the decoder so that its status events reach the Lucy environment
    TLinStatusSourceModelDecoder statusDecoder = new TLinStatusSourceModelDecoder(decoder);
    statusDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{statusDecoder};
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcyGeoPackageModelEncoderWrapper encoder = new TLcyGeoPackageModelEncoderWrapper(this);
    encoder.addStatusListener(getLucyEnv());
    // The wrapped encoder is set to overwrite existing output.
    encoder.getDelegateEncoder().setOverwriteExisting(true);
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Encoding offers the same file types that decoding accepts.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    // The only encoder customizer is the reference customizer.
    return new CustomizerPanelFactory[]{new ReferenceCustomizerFactory(getLucyEnv())};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Two workspace codecs are built. One stores the source list, keyed by the long prefix plus
    // "ModelListCodec". The other stores single models accepted by GeoPackageModelFilter and is
    // also given the shared decoder.
    SourceDescriptionCodec slc = new SourceDescriptionCodec(getLongPrefix() + "ModelListCodec", getShortPrefix(),
                                                            BalloonContentProviderMorpher.createDefault(),
                                                            sourceRegistry);
    IdentifiedSourceDescriptionCodec msc = new IdentifiedSourceDescriptionCodec(getLongPrefix() + "ModelCodec", new GeoPackageModelFilter(this), getShortPrefix(),
                                                                                sourceRegistry, decoder);
    return new ALcyWorkspaceObjectCodec[]{slc, msc};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Dataset tree models belong to this format too, even though GeoPackageModelFilter and the
    // content-type provider handle only vector and tile models.
    return isGeoPackageDatasetModel(aModel) || isVectorModel(aModel) || isTileModelEarth(aModel) || isTileModelPlanar(aModel);
  }

  @Override
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    return new PixelDensityCodec();
  }

  static boolean isVectorModel(ILcdModel aModel) {
    // A null model or a null descriptor yields false rather than an exception.
    return aModel != null && aModel.getModelDescriptor() != null &&
           "application/vnd.luciad.gpkg.features".equals(aModel.getModelDescriptor().getTypeName());
  }

  static boolean isGeoPackageDatasetModel(ILcdModel aModel) {
    // instanceof is false for null, so no explicit null check is needed here.
    return aModel instanceof ILcdModelTreeNode && aModel.getModelDescriptor() instanceof GeoPackageDatasetDescriptor;
  }

  static boolean isTileModelEarth(ILcdModel aModel) {
    // Earth and planar tiles share one type name and are told apart by descriptor class. Because
    // isTileModelPlanar excludes earth descriptors, a descriptor that is both kinds counts as
    // earth only.
    return aModel != null && aModel.getModelDescriptor() != null &&
           "application/vnd.luciad.gpkg.tiles".equals(aModel.getModelDescriptor().getTypeName()) &&
           aModel.getModelDescriptor() instanceof EarthModelDescriptor;
  }

  static boolean isTileModelPlanar(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() != null &&
           "application/vnd.luciad.gpkg.tiles".equals(aModel.getModelDescriptor().getTypeName()) &&
           !(aModel.getModelDescriptor() instanceof EarthModelDescriptor) &&
           aModel.getModelDescriptor() instanceof ImageModelDescriptor;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Each factory returns null for models it does not handle, and their type names do not
    // overlap, so at most one of them builds a layer for a given model.
    ILcdGXYLayerFactory[] factories = new ILcdGXYLayerFactory[]{
        new TLcyGeoPackageVectorFormatLayerFactory(this),
        new TLcyGeoPackageRasterFormatLayerFactory(this)
    };

    return new TLcdCompositeGXYLayerFactory(factories);
  }

  @Override
  protected StylePainterSetProvider<ILcdGXYLayer> createStylePainterSet() {
    // Registrations are grouped by model kind through a filter, and only the default codec has no
    // filter. The prefixes "shapePainter.", "labelPainter.", "earthRasterPainter." and
    // "imagePainter." keep each painter's style properties apart.
    ILcdFilter earthRasterFilter = earthRasterFilter();
    ILcdFilter vectorFilter = vectorFilter();
    ILcdFilter imageFilter = imageFilter();

    PainterStyleRegistry registry = new PainterStyleRegistry();

    registry.register(new DefaultStyleCodec());
    registry.register(new LayerStyleCodec("", getLucyEnv()), vectorFilter);
    registry.register(new ShapeStylePersister("shapePainter."), vectorFilter);
    registry.register(new ExpressionsLabelStyleHandler("labelPainter."), vectorFilter);

    registry.register(new LayerStyleCodec("", getLucyEnv()), earthRasterFilter);
    registry.register(new ImageLayerStyleCodec("earthRasterPainter."), earthRasterFilter);


    registry.register(new LayerStyleCodec("", getLucyEnv()), imageFilter);
    registry.register(new RasterStyleCodec("imagePainter."), imageFilter);

    return registry.build();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    ILcdFilter earthRasterFilter = earthRasterFilter();
    ILcdFilter vectorFilter = vectorFilter();
    ILcdFilter imageFilter = imageFilter();

    // Customizers follow the style registrations in createStylePainterSet, using the same filters
    // and prefixes, and are combined into a single panel factory.
    StyleCustomizerRegistry registry = new StyleCustomizerRegistry(getLayerPrefix());
    registry.register(new DefaultStyleCodec());
    registry.register(new CommonStyleCustomizer("", true, true, getLucyEnv()), vectorFilter);
    registry.register(new ShapeStyleCustomizer("shapePainter.", getLucyEnv()), vectorFilter);
    registry.register(new LabelPainterCustomizer("labelPainter.", getLucyEnv()), vectorFilter);

    registry.register(new CommonStyleCustomizer("", true, true, getLucyEnv()), earthRasterFilter);
    registry.register(new EarthRasterStyleCustomizer("earthRasterPainter."), earthRasterFilter);

    registry.register(new CommonStyleCustomizer("", true, true, getLucyEnv()), imageFilter);
    registry.register(new ImageStyleCustomizer("imagePainter.", getLucyEnv()), imageFilter);
    CustomizerPanelFactory vectorContentCustomizerPanelFactory = registry.build();

    return new CustomizerPanelFactory[]{vectorContentCustomizerPanelFactory};
  }

  private static ILcdFilter earthRasterFilter() {
    return new FeatureModelFilter();
  }

  private static ILcdFilter imageFilter() {
    return new GridModelFilter();
  }

  private static ILcdFilter vectorFilter() {
    return new CoverageModelFilter();
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    // Label placement applies only to layers accepted by GeoPackageLayerFilter, which means layers
    // of vector models.
    return LabelStyles.createPlacementSource(getPropertyPrefix(), getProperties(), new GeoPackageLayerFilter(this));
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new GeoPackageContentTypeProvider(this);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new GeoPackageLayerTypeProvider(this);
  }
}
