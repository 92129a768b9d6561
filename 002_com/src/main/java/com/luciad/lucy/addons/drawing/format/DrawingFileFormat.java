/*
 * Defines the drawing file format. It reads and writes drawing files and, when their properties
 * allow, MapInfo, ESRI Shape and POL files. It also builds the model factory, descriptor
 * factories, layer factory, customizers, style painters and transfer handlers that the superclass
 * requests through its create methods. The constructor makes the XML decoder and encoder and reads
 * the default features and style. setDrawingContext must then be called before createAll, because
 * createAll and most create methods read drawingContext. File type descriptors are built once and
 * shared by the decoder and encoder sides.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.lucy.addons.drawing.format.DrawingModelFactory;
import com.luciad.internal.lucy.addons.drawing.format.DrawingSelectionTransferHandler;
import com.luciad.internal.lucy.addons.drawing.format.TLcyDrawingToMIFEncoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyDrawingToPOLEncoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyDrawingToSHPEncoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyMIFToDrawingDecoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyPOLToDrawingDecoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcySHPToDrawingDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingEncoderConfigurator;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingSchemaConfigurator;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
import com.luciad.internal.lucy.gui.customizer.style.StyleCustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.style.label.ExpressionsLabelStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.label.FeatureIndicesLabelStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.style.layer.LayerStyleCustomizer;
import com.luciad.internal.lucy.io.LucyOutputStreamFactories;
import com.luciad.internal.lucy.style.gxy.StylePainterSet;
import com.luciad.internal.lucy.style.gxy.StylePainterSetBuilder;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.provider.style.FeatureIndicesLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.FileTypeProperties;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.internal.model.ModelReferenceLoader;
import com.luciad.io.OutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.property.DataPropertyValueCustomizerPanelFactoryBuilder;
import com.luciad.lucy.gui.formatbar.AbstractFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DefaultModelDescriptorFactory;
import com.luciad.lucy.model.DefaultSourceDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.model.TransferModel;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class DrawingFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Filled on the first call to createModelDecoderFileTypeDescriptors or
   * createModelEncoderFileTypeDescriptors and shared by both. The array built in the constructor
   * for xmlDecoder is a separate one.
   */
  private SourceDescriptor[] fileTypeDescriptors;
  /**
   * Created lazily by getTransferModel, so every selection transfer handler built here uses the
   * same instance.
   */
  private TransferModel transferModel;
  final TLcyDrawingAddOn addOn;
  /**
   * Null until setDrawingContext runs; createAll, the codec creators, the layer factory and the
   * customizer creators all dereference it.
   */
  private DrawingContext drawingContext;

  /**
   * Built once in the constructor, but reconfigured with fresh configurators and stream factories
   * on every createModelDecoders or createModelEncoders call. It is always the first entry of the
   * returned arrays.
   */
  final TLcyDrawingXMLEncoder xmlEncoder;
  final TLcyDrawingXMLDecoder xmlDecoder;

  /**
   * Parallel arrays: name i is paired with class i. The constructor replaces both through
   * initDefaultFeatures, and DrawingModelDescriptorFactory reads them.
   */
  String[] defaultFeatureNames = new String[]{Language.getString("NAME")};
  Class[] defaultFeatureClasses = {String.class};

  /**
   * Creates a new DrawingFileFormat for the given drawing addon.
   *
   * @param aAddOn The DrawingAddon to which this format is registered.
   */
  public DrawingFileFormat(TLcyDrawingAddOn aAddOn) {
    // Uses the add-on's preferences as this format's properties.
    this(aAddOn.getLucyEnv(), aAddOn, aAddOn.getPreferences());
  }

  public DrawingFileFormat(ILcyLucyEnv aLucyEnv, TLcyDrawingAddOn aAddOn, ALcyProperties aProperties) {
    // Both prefixes come from TLcyDrawingAddOn rather than from this class, so property keys are
    // shared with the add-on.
    super(aLucyEnv, PrefixUtil.getLongPrefix(TLcyDrawingAddOn.class),PrefixUtil.getShortPrefix(TLcyDrawingAddOn.class), aProperties);
    addOn = aAddOn;

    // Index 0 is the drawing entry, which createFileTypeDescriptors never skips, so this entry
    // exists whenever FORMAT_KEYS is non-empty.
    xmlDecoder = new TLcyDrawingXMLDecoder(createFileTypeDescriptors()[0]);
    xmlEncoder = new TLcyDrawingXMLEncoder(getLucyEnv());
    initDefaultFeatures(aProperties);
    // Passes null when the property is absent.
    setDefaultStyleFile(aProperties.getString("TLcyDrawingAddOn.drawingFormat.defaultDrawingStyle", null));

  }

  public void setDrawingContext(DrawingContext aDrawingContext) {
    drawingContext = aDrawingContext;
  }

  @Override
  public void createAll() {
    // The context must be initialized before super.createAll, which calls the create methods that
    // read it. The initializing flag is cleared only after initialize returns.
    drawingContext.initialize();
    drawingContext.initializing = false;
    super.createAll();
  }

  /**
   * Walks FORMAT_KEYS in order and indexes the four default arrays with the same i, so FORMAT_KEYS
   * may hold at most four keys. Each description, extension list and default extension can be
   * overridden by properties under FORMAT_PREFIX plus the key.
   */
  private SourceDescriptor[] createFileTypeDescriptors() {
    List<Object> result = new ArrayList<Object>();
    String[] defaultDescriptions = new String[]{"Drawing Files", "Import MapInfo Files as Drawing Files", "Import ESRI Shape Files as Drawing Files", "Import POL Files as Drawing Files"};
    String[][] defaultExtensions = new String[][]{new String[]{"*.drawing"}, new String[]{"*.mif"}, new String[]{"*.shp"}, new String[]{"*.pol"}};
    String[] defaultExtensionsNames = new String[]{"drawing", "mif", "shp", "pol"};
    for (int i = 0; i < DrawingContext.FORMAT_KEYS.length; i++) {
      String prefix = DrawingContext.FORMAT_PREFIX + DrawingContext.FORMAT_KEYS[i];
      ALcyProperties properties = getProperties();
      String description = FileTypeProperties.getDescription(properties, prefix, defaultDescriptions[i]);
      String[] extensions = FileTypeProperties.getExtensions(properties, prefix, defaultExtensions[i]);
      String extensionsName = FileTypeProperties.getDefaultExtension(properties, prefix, defaultExtensionsNames[i]);
      // Example: if FORMAT_KEYS[2] has "enabled" set to false, that entry is skipped and three
      // descriptors remain. Index 2 of the result then belongs to FORMAT_KEYS[3]. Key 0 ignores
      // the flag.
      if (i != 0 && !getProperties().getBoolean(prefix + "enabled", true))
        continue;  //the drawing format itself is always enabled
      // The description, whether default or from properties, is passed through Language.getString
      // before use.
      result.add(new DefaultSourceDescriptor(
          Language.getString(description),
          extensions,
          extensionsName));
    }
    return (SourceDescriptor[]) result.toArray(new SourceDescriptor[result.size()]);
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Uses the same enabling rule as createFileTypeDescriptors, so group i lines up with
    // descriptor i.
    List fileTypes = getEnabledFormatKeys();
    String[][] fileTypesDescriptors = new String[fileTypes.size()][];
    ALcyProperties properties = getProperties();
    for (int index = 0; index < fileTypes.size(); index++) {
      String formatKey = (String) fileTypes.get(index);
      // A null default is passed through when no group is configured for the key.
      fileTypesDescriptors[index] = FileTypeProperties.getFileTypeDescriptorGroup(properties, DrawingContext.FORMAT_PREFIX + formatKey, null);
    }
    return fileTypesDescriptors;
  }

  /**
   * Key 0 is always kept. Every other key is kept unless its "enabled" property is false, and the
   * property defaults to true.
   */
  private List<String> getEnabledFormatKeys() {
    List<String> fileTypes = new ArrayList<String>();
    for (int i = 0; i < DrawingContext.FORMAT_KEYS.length; i++) {
      String prefix = DrawingContext.FORMAT_PREFIX + DrawingContext.FORMAT_KEYS[i];
      if (i == 0 || getProperties().getBoolean(prefix + "enabled", true)) //the drawing format itself is always enabled
        fileTypes.add(DrawingContext.FORMAT_KEYS[i]);
    }
    return fileTypes;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership depends only on the descriptor's type, not on the model class or its contents.
    return aModel.getModelDescriptor() instanceof DrawingModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new DrawingContentTypeProvider(this);
  }

  @Override
  protected ModelFactory createModelFactory() {
    // The reference file path comes from a property, with the resource path shown as the default.
    String strRef = getProperties().getString(DrawingContext.FORMAT_PREFIX + "defaultReference", "lucy/drawing/defaultReference.ref");
    // This reference is handed to the loader and also serves as the fallback when loading fails
    // with an IOException.
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new GeodeticDatum());
    ILcdModelReference reference;
    try {
      reference = ModelReferenceLoader.load(strRef, new TLcdModelReferenceDecoder(), modelReference, null, DrawingContext.LOGGER)
          .getModelReference();
    } catch (IOException e) {
      // Only IOException is caught; other exceptions from the loader propagate out of
      // createModelFactory.
      reference = modelReference;
    }
    return new DrawingModelFactory(addOn, reference);
  }

  /**
   * Reads the feature names (default NAME) and class names (default String) and passes each name
   * through Language.getString. It maps the class names String, Integer, Double and Boolean to
   * classes, and any other class name becomes String. Example: names {NAME, AGE} with classes
   * {Integer} logs a warning and yields classes {Integer, String}. Extra class names beyond the
   * name count are ignored.
   */
  private void initDefaultFeatures(ALcyProperties aProperties) {
    final String prefix = PrefixUtil.getShortPrefix(TLcyDrawingAddOn.class);
    String[] names = aProperties.getStringArray(prefix + "defaultFeatures.names", new String[]{"NAME"});
    String[] translatedNames = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      translatedNames[i] = Language.getString(names[i]);
    }
    String[] classnames = aProperties.getStringArray(prefix + "defaultFeatures.classes", new String[]{"String"});

    if (classnames.length != names.length)
      DrawingContext.LOGGER.warn("Number of feature names is not the same as number of feature classes");

    // Sized by the names, so the two resulting arrays always have equal length.
    Class[] classes = new Class[names.length];
    int len = Math.min(names.length, classnames.length);
    int i = 0;
    for (i = 0; i < len; i++) {
      String cName = classnames[i];
      if ("String".equals(cName))
        classes[i] = String.class;
      else if ("Integer".equals(cName))
        classes[i] = Integer.class;
      else if ("Double".equals(cName))
        classes[i] = Double.class;
      else if ("Boolean".equals(cName))
        classes[i] = Boolean.class;
      else
        classes[i] = String.class;
    }
    // Continues from len and fills names that have no class entry with String.
    for (; i < classes.length; i++) {
      classes[i] = String.class;
    }

    defaultFeatureNames = translatedNames;
    defaultFeatureClasses = classes;
  }

  @Override
  protected DefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new DefaultModelDescriptorFactory[]{
        new DrawingModelDescriptorFactory(DrawingFileFormat.this)
    };
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
    // When allowCustomLayers is false, no metadata customizer is offered; the default is true.
    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "allowCustomLayers", true))
      return new ILcyCustomizerPanelFactory[]{
          new DrawingCustomizerPanelFactory(this, new DrawingModelFilter(this))
      };
    return new ILcyCustomizerPanelFactory[0];
  }

  @Override
  protected AbstractFormatBarFactory createFormatBarFactory() {
    // The GUI factory comes from the drawing context, so the context must already be set.
    return new FormatBarFactory(getLucyEnv(), drawingContext.createGUIFactory(), getProperties());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    List<ILcdModelDecoder> result = new ArrayList<ILcdModelDecoder>();

    // The same input stream factory object is given to every decoder created below.
    TLcyStatusInputStreamFactory factory = new TLcyStatusInputStreamFactory(getLucyEnv());

    // The schema configurator gets the model factory, the context's domain object suppliers and
    // the add-on's prefix and preferences.
    xmlDecoder.setSchemaConfigurator(new DrawingSchemaConfigurator(getModelFactory(),
                                                              drawingContext.getDomainObjectSuppliers(),
                                                              addOn.getShortPrefix(),
                                                              addOn.getPreferences()));
    xmlDecoder.setInputStreamFactory(factory);
    result.add(xmlDecoder);

    // Each optional decoder is switched by its own enabled property under FORMAT_PREFIX, which
    // defaults to true.
    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "mapInfoFormat.enabled", true)) {
      TLcyMIFToDrawingDecoder mifModelDecoder = new TLcyMIFToDrawingDecoder(getModelFactory(), drawingContext, DrawingContext.FORMAT_PREFIX, getProperties());
      mifModelDecoder.setInputStreamFactory(factory);
      result.add(mifModelDecoder);
    }

    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "esriShapeFormat.enabled", true)) {
      TLcySHPToDrawingDecoder shpModelDecoder = new TLcySHPToDrawingDecoder(
          getModelFactory(),
          drawingContext,
          DrawingContext.FORMAT_PREFIX,
          getProperties()
      );
      // These companion patterns are set on the factory object that the other decoders also hold.
      factory.setCompanionFilePatterns(new String[]{".*\\.shx", ".*\\.dbf", ".*\\.ref", ".*\\.prj"});
      shpModelDecoder.setInputStreamFactory(factory);
      // The SHP decoder's own reference decoder is added first, then a composite reference decoder
      // built from the Lucy environment. The result replaces the SHP decoder's reference decoder.
      TLcyCompositeModelReferenceDecoder referenceDecoder = new TLcyCompositeModelReferenceDecoder();
      referenceDecoder.addReferenceDecoder(shpModelDecoder.getModelReferenceDecoder());
      referenceDecoder.addReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
      shpModelDecoder.setModelReferenceDecoder(referenceDecoder);
      result.add(shpModelDecoder);
    }

    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "polFormat.enabled", true)) {
      TLcyPOLToDrawingDecoder polModelDecoder = new TLcyPOLToDrawingDecoder(getModelFactory(), drawingContext, DrawingContext.FORMAT_PREFIX, getProperties());
      polModelDecoder.setInputStreamFactory(factory);
      result.add(polModelDecoder);
    }

    // Order of the result: XML, then MIF, SHP and POL, each only when enabled.
    return result.toArray(new ILcdModelDecoder[result.size()]);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // One codec, keyed by the long prefix plus "modelCodec", restores models that pass the format
    // filter using a composite model decoder from the Lucy environment.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelWorkspaceCodec(
            getLongPrefix() + "modelCodec",
            createModelOfFormatFilter(),
            new TLcyCompositeModelDecoder(getLucyEnv()),
            getShortPrefix()
        )
    };
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Lazily builds the shared descriptor cache; later property changes are not reflected once it
    // is filled.
    if (fileTypeDescriptors == null) {
      fileTypeDescriptors = createFileTypeDescriptors();
    }
    return fileTypeDescriptors;
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    List<ILcdModelEncoder> result = new ArrayList<ILcdModelEncoder>();
    // One output stream factory is shared by the XML, MIF and SHP encoders; no factory is set on
    // the POL encoder here.
    OutputStreamFactory outputStreamFactory = LucyOutputStreamFactories.create(getLucyEnv());

    // The encoder configurator is rebuilt from drawingContext on every call.
    xmlEncoder.setEncoderConfigurator(new DrawingEncoderConfigurator(drawingContext));
    xmlEncoder.setOutputStreamFactory(outputStreamFactory);
    result.add(xmlEncoder);
    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "mapInfoFormat.enabled", true)) {
      TLcyDrawingToMIFEncoder mifModelEncoder = new TLcyDrawingToMIFEncoder(drawingContext);
      mifModelEncoder.setOutputStreamFactory(outputStreamFactory);
      result.add(mifModelEncoder);
    }

    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "esriShapeFormat.enabled", true)) {
      TLcyDrawingToSHPEncoder shpModelEncoder = new TLcyDrawingToSHPEncoder(drawingContext);
      // The shape encoder is set to write the model reference and the feature values as well.
      shpModelEncoder.setExportReference(true);
      shpModelEncoder.setExportFeatures(true);
      shpModelEncoder.setOutputStreamFactory(outputStreamFactory);
      result.add(shpModelEncoder);
    }

    if (getProperties().getBoolean(DrawingContext.FORMAT_PREFIX + "polFormat.enabled", true)) {
      result.add(new TLcyDrawingToPOLEncoder(drawingContext));
    }

    // Order matches the decoders: XML, then MIF, SHP and POL when enabled.
    return result.toArray(new ILcdModelEncoder[result.size()]);
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    if (fileTypeDescriptors == null) {
      fileTypeDescriptors = createFileTypeDescriptors();
    }
    return fileTypeDescriptors;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new DrawingGXYLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // The layer factory keeps the drawing context, which DrawingLabelingPathProvider later reads
    // through it.
    return new TLcyDrawingLayerFactory(drawingContext, getShortPrefix());
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Customizers are added in a fixed order: drawing label painter, layer style, then expression
    // and feature index label styles under the "labelPainter." prefix.
    StyleCustomizerPanelFactoryBuilder builder = new StyleCustomizerPanelFactoryBuilder(getLayerPrefix());
    builder.add(new DrawingPainterProvider());
    builder.add(new LayerStyleCustomizer("", getLucyEnv()));
    builder.add(new ExpressionsLabelStyleCustomizer("labelPainter.", getLucyEnv()));
    builder.add(new FeatureIndicesLabelStyleCustomizer("labelPainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{builder.build()};
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    List<ILcyCustomizerPanelFactory> customizerPanelFactories = new ArrayList<ILcyCustomizerPanelFactory>();
    // Asks every domain object supplier in order for a customizer factory, skipping those that
    // return null.
    for (int i = 0; i < drawingContext.domainObjectSuppliers.size(); i++) {
      ILcyCustomizerPanelFactory customizerPanelFactory = drawingContext.domainObjectSuppliers.get(i).createDomainObjectCustomizerPanelFactory();
      if (customizerPanelFactory != null)
        customizerPanelFactories.add(customizerPanelFactory);
    }

    return (ILcyCustomizerPanelFactory[]) customizerPanelFactories.toArray(new ILcyCustomizerPanelFactory[customizerPanelFactories.size()]);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{
        (new DataPropertyValueCustomizerPanelFactoryBuilder(getLucyEnv())).build(new DrawingDataPropertyValueHandler())
    };
  }

  @Override
  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    // The handler receives the supplier registered under the ID "group", the format's layer filter
    // and the shared transfer model.
    DomainObjectSupplier groupDomainObjectSupplier = drawingContext.getDomainObjectSupplierWithID("group");
    return new UndoableTransferHandler[]{
        new DrawingSelectionTransferHandler(new DrawingLayerFilter(this), getTransferModel(), groupDomainObjectSupplier)
    };
  }

  @Override
  protected StylePainterSet<ILcdGXYLayer> createStylePainterSet() {
    // Matches the customizer list, with the same four parts in the same order, each as its style
    // handler counterpart.
    StylePainterSetBuilder builder = new StylePainterSetBuilder();
    builder.add(new DrawingPainterProvider());
    builder.add(new LayerStyleCodec("", getLucyEnv()));
    builder.add(new ExpressionsLabelStyleHandler("labelPainter."));
    builder.add(new FeatureIndicesLabelStyleHandler("labelPainter."));
    return builder.build();
  }

  /**
   * Picks the first provider present in the order area, point, line, label, symbol and returns its
   * painter for the shape. It returns null when none is present. A new provider container is
   * created on each call.
   */
  private ILcdGXYPainter getShapePainter(SldDomainObjectSupplier sldSupplier, ILcdShape aShape) {
    ShapePainterProviderContainer shapeProviders = sldSupplier.getShapeSupplier().createShapePainterProviderContainer();
    if (shapeProviders.getAreaPainterProvider() != null) {
      return shapeProviders.getAreaPainterProvider().getGXYPainter(aShape);
    } else if (shapeProviders.getPointPainterProvider() != null) {
      return shapeProviders.getPointPainterProvider().getGXYPainter(aShape);
    } else if (shapeProviders.getLinePainterProvider() != null) {
      return shapeProviders.getLinePainterProvider().getGXYPainter(aShape);
    } else if (shapeProviders.getLabelPainterProvider() != null) {
      return shapeProviders.getLabelPainterProvider().getGXYPainter(aShape);
    } else if (shapeProviders.getSymbolPainterProvider() != null) {
      return shapeProviders.getSymbolPainterProvider().getGXYPainter(aShape);
    } else {
      return null;
    }
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }

  /**
   * Creates the transfer model on first use and returns the same instance afterwards.
   */
  final TransferModel getTransferModel() {
    if (transferModel == null)
      transferModel = new TransferModel();
    return transferModel;
  }

}
