/*
 * Plugs one ALcyFormat into a Lucy environment and takes it out again. plugInto calls createAll on
 * the format, then reads each component the format offers and adds it to a composite or manager
 * built on the environment. Decoders, encoders and data source handlers are paired with their file
 * type descriptors by array index. Before several components are added, a check method hands them
 * a test model or layer that belongs to no format and throws IllegalArgumentException with a
 * guidance message if the component claims it. The test object, model and layer are kept per
 * environment in a static map, made on demand and dropped by unplugFrom, which removes the same
 * components in much the same order.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.format.CompositeFormatBarProvider;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.CompositeLayerDecoder;
import com.luciad.lucy.map.CompositeLayerEncoder;
import com.luciad.lucy.map.CompositeLayerList;
import com.luciad.lucy.map.CompositeLayerStyleSelector;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.asynchronous.AsynchronousLayerList;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.LabelPlacementHintCollection;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.CompositeDataSourceHandler;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.lucy.model.CompositeModelFactory;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ModelDescriptorFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.height.CompositeLayerHeightProviderFactory;
import com.luciad.lucy.util.resolver.CompositeModelResolver;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.util.measure.TLcyCompositeModelMeasureProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.DefaultModel;
import com.luciad.model.DefaultModelDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages ALcyFormat plug-ins in an LcyEnv.
 * <p/>
 * This class manages the components that an ALcyFormat provides in plugInto
 * and unplugFrom methods.
 */
public class FormatPlugin extends AbstractLucyTool {

  /**
   * Placeholder {0} names the kind of component and {1} the kind of data it accepts; buildWarning
   * fills both from the same array, in that order.
   */
  private static final MessageFormat WARNING_FORMAT = new MessageFormat(
      "The {0} created by the ALcyFormat also accepts {1} from other formats, which will cause incorrect behavior of the application. \n"
  );

  /**
   * Plain text with no placeholders, so it is concatenated after the formatted warning instead of
   * passing through MessageFormat, and its braces and quotes reach the message unchanged.
   */
  private static final String FIX_HINT =
      "This can be fixed by using a TLcySafeGuardFormatWrapper and ensuring that your ALcyFormat extension has" +
      " an implementation of ALcyFormat#isModelOfFormat which only accepts ILcdModels of your format.\n\n" +
      "If you are using the TLcyFormatTool directly, you can fix this by decorating your ALcyFormat with a TLcySafeGuardFormatWrapper before" +
      " passing it to the TLcyFormatTool: \n\n" +
      "ALcyFormat format = createMyFormat();\n" +
      "TLcySafeGuardFormatWrapper safeguardedFormat = new TLcySafeGuardFormatWrapper( format );" +
      "//decorate with TLcySafeGuardFormatWrapper \n" +
      "TLcyFormatTool formatTool = new TLcyFormatTool( safeguardedFormat );" +
      "//pass the decorated version to the format tool \n\n" +
      "If you are creating the format in an extension of ALcyFormatAddOn, you can decorate the format in the ALcyFormatAddOn#createFormatWrapper method:\n\n" +
      "@Override\n" +
      "protected ALcyFormat createBaseFormat(){\n" +
      "  return new MyFormat();\n" +
      "}\n" +
      "@Override\n" +
      "protected ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ){\n" +
      "  return new TLcySafeGuardFormatWrapper( aBaseFormat );\n" +
      "}";

  /**
   * Builds the text for fail. Example: buildWarning("ILcdGXYLayerFactory", "ILcdModels") gives
   * "The ILcdGXYLayerFactory created by the ALcyFormat also accepts ILcdModels from other formats,
   * ..." followed by the whole FIX_HINT text.
   */
  private static String buildWarning(String aSubject, String aAccepted) {
    return WARNING_FORMAT.format(new Object[]{aSubject, aAccepted}) +
           FIX_HINT;
  }

  // test object, model and layer per Lucy environment, used to check that format components only accept their own data
  private static final Map<ILcyLucyEnv, ModelLayerHolder> testStates = new HashMap<ILcyLucyEnv, ModelLayerHolder>();

  /**
   * Set by the constructor and never reassigned until the end of unplugFrom, where it becomes
   * null; plugInto and unplugFrom fetch every component from it again instead of caching them.
   */
  private com.luciad.lucy.format.ALcyFormat format;

  /**
   * Static and synchronized on the class, so concurrent plug-ins on one environment create only
   * one test state. The containsKey test keeps an existing entry, so every FormatPlugin on the
   * same environment checks its components against the same object, model and layer.
   */
  private synchronized static void ensureTestState(ILcyLucyEnv aEnv) {
    if (testStates.containsKey(aEnv)) {
      return;
    }
    // The object comes first because the model holds it, and the layer is built on that model, so
    // the three must be made in this order.
    Object userObject = createTestObject();
    ILcdModel model = createTestModel(userObject);
    ILcdGXYLayer layer = createTestLayer(model);
    // ModelLayerHolder keeps the three parts together, so each getter returns one part of the same
    // set.
    testStates.put(aEnv, new ModelLayerHolder(userObject, model, layer));
  }

  /**
   * Removes the whole entry for aEnv. A later getter call for that environment builds a new set
   * through ensureTestState, so other plug-ins still on that environment can keep checking after
   * one of them is unplugged.
   */
  private synchronized static void disposeTestState(ILcyLucyEnv aEnv) {
    testStates.remove(aEnv);
  }

  /**
   * Each of the three getters calls ensureTestState before reading the map, so it gets a state
   * even when plugInto has not run for aEnv or unplugFrom has already dropped the entry.
   */
  private static Object getTestObject(ILcyLucyEnv aEnv) {
    ensureTestState(aEnv);
    return testStates.get(aEnv).userObject;
  }

  private static ILcdModel getTestModel(ILcyLucyEnv aEnv) {
    ensureTestState(aEnv);
    return testStates.get(aEnv).model;
  }

  private static ILcdGXYLayer getTestLayer(ILcyLucyEnv aEnv) {
    ensureTestState(aEnv);
    return testStates.get(aEnv).layer;
  }

  /**
   * Creates a default model format plug-in.
   *
   * @param aFormat The model format to plug-in.
   */
  public FormatPlugin(com.luciad.lucy.format.ALcyFormat aFormat) {
    // A null format is refused at construction, because plugInto, unplugFrom and getFormat all use
    // the field without a null check.
    if (aFormat == null) {
      throw new IllegalArgumentException("ALcyFormat must not be null");
    }
    format = aFormat;
  }

  /**
   * Returns the model format plugged into the Lucy application.
   *
   * @return the model format plugged into the Lucy application.
   */
  public com.luciad.lucy.format.ALcyFormat getFormat() {
    return format;
  }

  /**
   * Registers the format's components on aEnv in a fixed order: model-side components, workspace
   * codecs, customizers, data source handlers, GXY layer components, then style, height, balloon,
   * label and measure support. Each registration builds a new composite on aEnv and does not keep
   * it; unplugFrom builds another one to remove the same object. A check that fails throws
   * IllegalArgumentException from the middle of this method, and what was registered before that
   * point is not removed here.
   */
  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // The parent runs first; the check methods read the environment back through getLucyEnv(), not
    // through aEnv.
    super.plugInto(aEnv);
    // The test state exists before the first check runs; the getters would also create it on
    // demand.
    ensureTestState(aEnv);
    // createAll is called once, before any component is read from the format below.
    format.createAll();

    ILcyModelContentTypeProvider modelContentTypeProvider = format.getModelContentTypeProvider();
    if (modelContentTypeProvider != null) {
      // The check runs before the provider reaches the resolver: the provider must return exactly
      // 8 for the test model, and any other value ends plugInto.
      checkModelContentTypeProvider(modelContentTypeProvider);
      CompositeModelContentTypeResolver composite = new CompositeModelContentTypeResolver(aEnv);
      composite.addResolver(modelContentTypeProvider);
    }
    ModelFactory modelFactory = format.getModelFactory();
    if (modelFactory != null) {
      CompositeModelFactory composite = new CompositeModelFactory(aEnv);
      composite.addFactory(modelFactory);
    }

    // Each descriptor factory becomes a service on aEnv directly, with no composite and no null
    // test.
    ModelDescriptorFactory[] modelDescriptorFactories = format.getDefaultModelDescriptorFactories();
    for (ModelDescriptorFactory modelDescriptorFactory : modelDescriptorFactories) {
      aEnv.addService(modelDescriptorFactory);
    }

    // model decoders
    ILcdModelDecoder[] modelDecoders = format.getModelDecoders();
    SourceDescriptor[] modelDecoderFileTypeDescriptors = format.getModelDecoderFileTypeDescriptors();
    String[][] modelDecoderFileTypeDescriptorGroups = format.getModelDecoderFileTypeDescriptorGroups();
    // Decoders, descriptors and groups are parallel arrays matched by index i, so decoder i is
    // registered with descriptor i and groups i. The two length comparisons cover all three before
    // the loop indexes them. Example: 2 decoders and 2 descriptors but only 1 group array fail the
    // second comparison.
    Preconditions.checkEqual(modelDecoders.length, modelDecoderFileTypeDescriptors.length, "The number of model decoders " +
                                                                                              "is not the same as the number of model decoder file type descriptors");
    Preconditions.checkEqual(modelDecoderFileTypeDescriptors.length, modelDecoderFileTypeDescriptorGroups.length, "The number of model decoder file " +
                                                                                              "type descriptors is not the same as" +
                                                                                              " the number of model decoder file " +
                                                                                              "type descriptor groups");
    for (int i = 0; i < modelDecoders.length; i++) {
      ILcdModelDecoder modelDecoder = modelDecoders[i];
      // A null decoder slot is skipped together with its descriptor and groups, so the remaining
      // indexes stay aligned.
      if (modelDecoder != null) {
        TLcyCompositeModelDecoder composite = new TLcyCompositeModelDecoder(aEnv);
        composite.addDecoder(modelDecoder, modelDecoderFileTypeDescriptors[i]);

        // The group names at index i are joined to the same descriptor that the decoder was
        // registered with.
        ActionUtils.addModelToGroups(aEnv, modelDecoderFileTypeDescriptors[i], modelDecoderFileTypeDescriptorGroups[i]);
      }
    }

    // model encoders
    ILcdModelEncoder[] modelEncoders = format.getModelEncoders();
    SourceDescriptor[] modelEncoderFileTypeDescriptor = format.getModelEncoderFileTypeDescriptors();
    // Encoders pair with descriptors by index in the same way but have no groups array, so only
    // one length comparison is needed.
    Preconditions.checkEqual(modelEncoders.length, modelEncoderFileTypeDescriptor.length, "The number of model encoders is not " +
                                                                                              "the same as the number of model encoder file type descriptors");
    for (int i = 0; i < modelEncoders.length; i++) {
      ILcdModelEncoder modelEncoder = modelEncoders[i];
      if (modelEncoder != null) {
        TLcyCompositeModelEncoder composite = new TLcyCompositeModelEncoder(aEnv);
        composite.addEncoder(modelEncoder, modelEncoderFileTypeDescriptor[i]);
      }
    }

    // Customizer factories are added through addDefault on a new CompositeCustomizerPanelFactory;
    // null entries are skipped.
    ILcyCustomizerPanelFactory[] encoderCustomizerFactories = format.getModelEncoderCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory encoderCustomizerFactory : encoderCustomizerFactories) {
      if (encoderCustomizerFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.addDefault(encoderCustomizerFactory);
      }
    }

    // Customizer panel codecs go straight to the workspace manager with no test; among the codec
    // arrays, only the model codecs and GXY layer codecs below are checked first.
    for (ALcyWorkspaceObjectCodec codec : format.getModelEncoderCustomizerPanelWorkspaceCodecs()) {
      if (codec != null) {
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    for (ALcyWorkspaceObjectCodec codec : format.getModelCustomizerPanelWorkspaceCodecs()) {
      if (codec != null) {
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    for (ALcyWorkspaceObjectCodec codec : format.getModelMetaDataCustomizerPanelWorkspaceCodecs()) {
      if (codec != null) {
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    for (ALcyWorkspaceObjectCodec codec : format.getGXYLayerCustomizerPanelWorkspaceCodecs()) {
      if (codec != null) {
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    for (ALcyWorkspaceObjectCodec codec : format.getDomainObjectCustomizerPanelWorkspaceCodecs()) {
      if (codec != null) {
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getModelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        // The codec is asked whether it can encode the test model; one that says yes ends plugInto
        // before it reaches the workspace manager.
        checkModelWorkspaceCodec(workspaceObjectCodec);
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }

    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getDomainObjectWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }

    ILcyCustomizerPanelFactory[] modelCustomizerFactories = format.getModelCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory modelCustomizerFactory : modelCustomizerFactories) {
      if (modelCustomizerFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.addDefault(modelCustomizerFactory);
      }
    }

    ILcyCustomizerPanelFactory[] modelMetaDataCustomizerPanelFactories = format.getModelMetaDataCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory modelMetaDataCustomizerPanelFactory : modelMetaDataCustomizerPanelFactories) {
      CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
      composite.addDefault(modelMetaDataCustomizerPanelFactory);
    }

    ILcyCustomizerPanelFactory[] domainObjectCustomizerPanelFactories = format.getDomainObjectCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory domainObjectCustomizerPanelFactory : domainObjectCustomizerPanelFactories) {
      if (domainObjectCustomizerPanelFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.addDefault(domainObjectCustomizerPanelFactory);
      }
    }

    // data source handlers
    DataSourceHandler[] dataSourceHandlers = format.getDataSourceHandlers();
    SourceDescriptor[] dataSourceHandlerFileTypeDescriptors = format.getDataSourceHandlerFileTypeDescriptors();
    String[][] dataSourceHandlerFileTypeDescriptorGroups = format.getDataSourceHandlerFileTypeDescriptorGroups();
    // Same index pairing as the model decoders: handler i is registered with descriptor i and
    // added to groups i, with both length comparisons made before the loop.
    Preconditions.checkEqual(dataSourceHandlers.length, dataSourceHandlerFileTypeDescriptors.length, "The number of " +
                                                                                                         "data source handlers is not the same as the number of data " +
                                                                                                         "source handler file type descriptors");
    Preconditions.checkEqual(dataSourceHandlerFileTypeDescriptors.length, dataSourceHandlerFileTypeDescriptorGroups.length, "The " +
                                                                                                         "number of data source handler file type " +
                                                                                                         "descriptors is not the same as the number of " +
                                                                                                         "data source handler file type descriptor groups");
    for (int i = 0; i < dataSourceHandlers.length; i++) {
      DataSourceHandler dataSourceHandler = dataSourceHandlers[i];
      if (dataSourceHandler != null) {
        CompositeDataSourceHandler composite = new CompositeDataSourceHandler(aEnv);
        composite.addHandler(dataSourceHandler, dataSourceHandlerFileTypeDescriptors[i]);

        ActionUtils.addModelToGroups(aEnv, dataSourceHandlerFileTypeDescriptors[i], dataSourceHandlerFileTypeDescriptorGroups[i]);
      }
    }

    // ILcdGXYLayers
    ILcyGXYLayerTypeProvider layerProvider = format.getGXYLayerTypeProvider();
    if (layerProvider != null) {
      // Checked before it is added: the provider must report type 0 for the test layer.
      checkGXYLayerTypeProvider(layerProvider);
      CompositeLayerList composite = new CompositeLayerList(aEnv);
      composite.addLayer(layerProvider);
    }
    ILcdGXYLayerFactory layerFactory = format.getGXYLayerFactory();
    if (layerFactory != null) {
      // The factory is tried on the test model first; any layer it builds for that model ends
      // plugInto.
      checkGXYLayerFactory(layerFactory);
      TLcyCompositeGXYLayerFactory composite = new TLcyCompositeGXYLayerFactory(aEnv);
      composite.addLayerFactory(layerFactory);
    }
    // Layer decoders pair with descriptors by index; the loop takes its bound from the decoder
    // array.
    GXYLayerDescriptor[] layerDecoders = format.getGXYLayerDecoders();
    SourceDescriptor[] layerDecoderFileTypeDescriptors = format.getGXYLayerDecoderFileTypeDescriptors();
    for (int i = 0; i < layerDecoders.length; i++) {
      GXYLayerDescriptor layerDecoder = layerDecoders[i];
      if (layerDecoder != null) {
        // Each decoder is checked just before its own registration, so one that fails at index i
        // leaves the decoders before i registered.
        checkGXYLayerDecoder(layerDecoder);
        CompositeLayerDecoder composite = new CompositeLayerDecoder(aEnv);
        composite.addDecoder(layerDecoder, layerDecoderFileTypeDescriptors[i]);
      }
    }

    GXYLayerSet[] layerEncoders = format.getGXYLayerEncoders();
    SourceDescriptor[] layerEncoderFileTypeDescriptors = format.getGXYLayerEncoderFileTypeDescriptors();
    Preconditions.checkEqual(layerEncoders.length, layerEncoderFileTypeDescriptors.length, "The number of layer encoders " +
                                                                                              "is not the same as the number of layer encoder file type descriptors");
    for (int i = 0; i < layerEncoders.length; i++) {
      GXYLayerSet layerEncoder = layerEncoders[i];
      if (layerEncoder != null) {
        // Each encoder is checked against the test layer before its own registration, in index
        // order.
        checkGXYLayerEncoder(layerEncoder);
        CompositeLayerEncoder composite = new CompositeLayerEncoder(aEnv);
        composite.addEncoder(layerEncoder, layerEncoderFileTypeDescriptors[i]);
      }
    }

    AsynchronousPaintHintProvider asynchronousHint = format.getAsynchronousPaintHintProvider();
    if (asynchronousHint != null) {
      // The hint provider must give no hint for the test layer before it is added.
      checkAsynchronousPaintHint(asynchronousHint);
      AsynchronousLayerList composite = new AsynchronousLayerList(aEnv);
      composite.addLayer(asynchronousHint);
    }

    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getGXYLayerWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        checkGXYLayerWorkspaceCodec(workspaceObjectCodec);
        aEnv.getWorkspaceManager().addWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }

    ILcyCustomizerPanelFactory[] layerCustomizerFactories = format.getGXYLayerCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory layerCustomizerFactory : layerCustomizerFactories) {
      if (layerCustomizerFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.addDefault(layerCustomizerFactory);
      }
    }
    // Transfer handlers are passed to the data transfer manager as the format returns them, with
    // no null test.
    UndoableTransferHandler[] layerSelectionTransferHandlers = format.getGXYLayerSelectionTransferHandlers();
    for (UndoableTransferHandler layerSelectionTransferHandler : layerSelectionTransferHandlers) {
      aEnv.getDataTransferManager().addSelectionTransferHandler(layerSelectionTransferHandler);
    }

    FormatBarFactory formatBarFactory = format.getFormatBarFactory();
    if (formatBarFactory != null) {
      new CompositeFormatBarProvider(aEnv).add(formatBarFactory);
    }

    LayerItemMapper styleProvider = format.getGXYLayerStyleProvider();
    if (styleProvider != null) {
      // The style provider must refuse the test layer before the selector receives it.
      checkLayerStyle(styleProvider);
      CompositeLayerStyleSelector selector = new CompositeLayerStyleSelector(aEnv);
      selector.addStyle(styleProvider);
    }

    ModelHeightProviderFactory modelHeightProviderFactory = format.getModelHeightProviderFactory();
    if (modelHeightProviderFactory != null) {
      new CompositeModelResolver(aEnv).addResolver(modelHeightProviderFactory);
    }

    LayerHeightProviderFactory layerHeightProviderFactory = format.getLayerHeightProviderFactory();
    if (layerHeightProviderFactory != null) {
      new CompositeLayerHeightProviderFactory(aEnv).add(layerHeightProviderFactory);
    }

    // The balloon composite is made even when the array is empty, and every entry is added with no
    // null test.
    ILcdBalloonContentProvider[] contentProviders = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider composite = new TLcyCompositeBalloonContentProvider(aEnv);
    for (ILcdBalloonContentProvider contentProvider : contentProviders) {
      composite.addProvider(contentProvider);
    }

    LabelPlacementSource labelPlacementHintProvider = format.getLabelPlacementHintProvider();
    if (labelPlacementHintProvider != null) {
      // The label hint source must return no hint for the test layer before it is added.
      checkLabelPlacementHint(labelPlacementHintProvider);
      LabelPlacementHintCollection hintCollection = new LabelPlacementHintCollection(aEnv);
      hintCollection.addHint(labelPlacementHintProvider);
    }

    ILcdModelMeasureProviderFactory modelMeasureProviderFactory = format.getModelMeasureProviderFactory();
    if (modelMeasureProviderFactory != null) {
      // Only the model measure factory is checked; the layer measure factory below is added as
      // returned.
      checkModelMeasureProvider(modelMeasureProviderFactory);
      new TLcyCompositeModelMeasureProviderFactory(aEnv).addFactory(modelMeasureProviderFactory);
    }
    ILcdLayerMeasureProviderFactory layerMeasureProviderFactory = format.getLayerMeasureProviderFactory();
    if (layerMeasureProviderFactory != null) {
      new TLcyCompositeLayerMeasureProviderFactory(aEnv).addFactory(layerMeasureProviderFactory);
    }

    ILcyCustomizerPanelFactory[] dataPropertyValueCustomizerPanelFactories = format.getDataPropertyValueCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory propertyValueCustomizerPanelFactory : dataPropertyValueCustomizerPanelFactories) {
      if (propertyValueCustomizerPanelFactory != null) {
        CompositeCustomizerPanelFactory composite1 = new CompositeCustomizerPanelFactory(aEnv);
        composite1.addDefault(propertyValueCustomizerPanelFactory);
      }
    }
  }

  /**
   * Passes only when the factory returns null for the test model; any provider at all fails.
   */
  private void checkModelMeasureProvider(ILcdModelMeasureProviderFactory aFactory) {
    if (aFactory.createModelMeasureProvider(getTestModel(getLucyEnv())) != null) {
      fail(buildWarning("ILcdModelMeasureProviderFactory", "ILcdModels"));
    }
  }

  /**
   * Passes only when no placement hint comes back for the test layer.
   */
  private void checkLabelPlacementHint(LabelPlacementSource aLabelPlacementSource) {
    if (aLabelPlacementSource.getLabelPlacementHint(getTestLayer(getLucyEnv())) != null) {
      fail(buildWarning("ILcyGXYLabelPlacementHintProvider", "ILcdGXYLayer"));
    }
  }

  /**
   * Passes only when canProvideStyle is false for the test layer.
   */
  private void checkLayerStyle(LayerItemMapper aStyleProvider) {
    if (aStyleProvider.canProvideStyle(getTestLayer(getLucyEnv()))) {
      fail(buildWarning("ILcyLayerStyleProvider", "ILcdGXYLayer"));
    }
  }

  /**
   * Calls canEncodeObject with the environment's workspace codec, the test layer and a null third
   * argument; true fails.
   */
  private void checkGXYLayerWorkspaceCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
    if (aWorkspaceObjectCodec.canEncodeObject(getLucyEnv().getWorkspaceManager().getWorkspaceCodec(), getTestLayer(getLucyEnv()), null)) {
      fail(buildWarning("ALcyWorkspaceObjectCodec for ILcdGXYLayers", "ILcdGXYLayers"));
    }
  }

  /**
   * Any non-null paint hint for the test layer fails.
   */
  private void checkAsynchronousPaintHint(AsynchronousPaintHintProvider aAsynchronousHint) {
    if (aAsynchronousHint.getAsynchronousPaintHint(getTestLayer(getLucyEnv())) != null) {
      fail(buildWarning("ILcyAsynchronousPaintHintProvider", "ILcdGXYLayers"));
    }
  }

  /**
   * canEncode gets the test layer and the source name of the test model, taken from the descriptor
   * built in createTestModel; true fails.
   */
  private void checkGXYLayerEncoder(GXYLayerSet aLayerEncoder) {
    if (aLayerEncoder.canEncode(getTestLayer(getLucyEnv()), getTestModel(getLucyEnv()).getModelDescriptor().getSourceName())) {
      fail(buildWarning("ILcdGXYLayerEncoder", "ILcdGXYLayers"));
    }
  }

  /**
   * canDecode is asked about the test model, not the layer, with the same source name; a decoder
   * that accepts it fails.
   */
  private void checkGXYLayerDecoder(GXYLayerDescriptor aLayerDecoder) {
    if (aLayerDecoder.canDecode(getTestModel(getLucyEnv()), getTestModel(getLucyEnv()).getModelDescriptor().getSourceName())) {
      fail(buildWarning("ILcdGXYLayerDecoder", "ILcdModels"));
    }
  }

  /**
   * The factory is wrapped in a local TLcyCompositeGXYLayerFactory made without an environment,
   * and that wrapper is asked for a layer on the test model; a non-null layer fails. The wrapper
   * is dropped afterwards, so nothing is registered on the environment here.
   */
  private void checkGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    TLcyCompositeGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory();
    layerFactory.add(aGXYLayerFactory);
    if (layerFactory.createGXYLayer(getTestModel(getLucyEnv())) != null) {
      fail(buildWarning("ILcdGXYLayerFactory", "ILcdModels"));
    }
  }

  /**
   * Fails for any layer type other than 0 on the test layer.
   */
  private void checkGXYLayerTypeProvider(ILcyGXYLayerTypeProvider aProvider) {
    if (aProvider.getGXYLayerType(getTestLayer(getLucyEnv())) != 0) {
      fail(buildWarning("ILcyGXYLayerTypeProvider", "ILcdGXYLayers"));
    }
  }

  /**
   * Same test as checkGXYLayerWorkspaceCodec, but with the test model as the object to encode.
   */
  private void checkModelWorkspaceCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
    if (aWorkspaceObjectCodec.canEncodeObject(getLucyEnv().getWorkspaceManager().getWorkspaceCodec(), getTestModel(getLucyEnv()), null)) {
      fail(buildWarning("ALcyWorkspaceObjectCodec for ILcdModels", "ILcdModels"));
    }
  }

  /**
   * Unlike the other checks, this one passes on a single exact value: the content type for the
   * test model must equal 8, and 0 or any other number fails.
   */
  private void checkModelContentTypeProvider(ILcyModelContentTypeProvider aContentTypeProvider) {
    if (aContentTypeProvider.getModelContentType(getTestModel(getLucyEnv())) != 8) {
      fail(buildWarning("ILcyModelContentTypeProvider", "ILcdModels"));
    }
  }

  /**
   * Undoes plugInto on aEnv: each component is fetched from format again and removed through a new
   * composite or manager. Decoders, encoders and data source handlers are removed without their
   * descriptors, so the parallel arrays are not read and no length comparisons or checks run here.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    // The test state for aEnv is dropped first; other plug-ins on the same environment rebuild it
    // at their next check.
    disposeTestState(aEnv);
    ILcyModelContentTypeProvider modelContentTypeProvider = format.getModelContentTypeProvider();
    if (modelContentTypeProvider != null) {
      CompositeModelContentTypeResolver composite = new CompositeModelContentTypeResolver(aEnv);
      composite.removeResolver(modelContentTypeProvider);
    }
    ModelFactory modelFactory = format.getModelFactory();
    if (modelFactory != null) {
      CompositeModelFactory composite = new CompositeModelFactory(aEnv);
      composite.removeFactory(modelFactory);
    }
    ModelDescriptorFactory[] modelDescriptorFactories = format.getDefaultModelDescriptorFactories();
    for (ModelDescriptorFactory modelDescriptorFactory : modelDescriptorFactories) {
      aEnv.removeService(modelDescriptorFactory);
    }
    // Removal loops walk the arrays as returned by format now, so what gets removed depends on the
    // format returning the same objects it returned in plugInto.
    for (ILcdModelDecoder modelDecoder : format.getModelDecoders()) {
      if (modelDecoder != null) {
        TLcyCompositeModelDecoder composite = new TLcyCompositeModelDecoder(aEnv);
        composite.removeDecoder(modelDecoder);
      }
    }
    for (ILcdModelEncoder modelEncoder : format.getModelEncoders()) {
      if (modelEncoder != null) {
        TLcyCompositeModelEncoder composite = new TLcyCompositeModelEncoder(aEnv);
        composite.removeEncoder(modelEncoder);
      }
    }
    for (ILcyCustomizerPanelFactory encoderCustomizerFactory : format.getModelEncoderCustomizerPanelFactories()) {
      if (encoderCustomizerFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.removeFactory(encoderCustomizerFactory);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getModelEncoderCustomizerPanelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getModelCustomizerPanelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getModelMetaDataCustomizerPanelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getGXYLayerCustomizerPanelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getDomainObjectCustomizerPanelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getModelWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getDomainObjectWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ILcyCustomizerPanelFactory modelCustomizerFactory : format.getModelCustomizerPanelFactories()) {
      if (modelCustomizerFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.removeFactory(modelCustomizerFactory);
      }
    }
    for (ILcyCustomizerPanelFactory modelMetaDataCustomizerPanelFactory : format.getModelMetaDataCustomizerPanelFactories()) {
      CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
      composite.removeFactory(modelMetaDataCustomizerPanelFactory);
    }
    for (ILcyCustomizerPanelFactory domainObjectCustomizerPanelFactory : format.getDomainObjectCustomizerPanelFactories()) {
      if (domainObjectCustomizerPanelFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.removeFactory(domainObjectCustomizerPanelFactory);
      }
    }
    for (DataSourceHandler dataSourceHandler : format.getDataSourceHandlers()) {
      if (dataSourceHandler != null) {
        CompositeDataSourceHandler composite = new CompositeDataSourceHandler(aEnv);
        composite.removeHandler(dataSourceHandler);
      }
    }
    ILcyGXYLayerTypeProvider layerProvider = format.getGXYLayerTypeProvider();
    if (layerProvider != null) {
      CompositeLayerList composite = new CompositeLayerList(aEnv);
      composite.removeLayer(layerProvider);
    }
    ILcdGXYLayerFactory layerFactory = format.getGXYLayerFactory();
    if (layerFactory != null) {
      TLcyCompositeGXYLayerFactory composite = new TLcyCompositeGXYLayerFactory(aEnv);
      composite.removeLayerFactory(layerFactory);
    }
    for (GXYLayerDescriptor layerDecoder : format.getGXYLayerDecoders()) {
      if (layerDecoder != null) {
        CompositeLayerDecoder composite = new CompositeLayerDecoder(aEnv);
        composite.removeDecoder(layerDecoder);
      }
    }
    for (GXYLayerSet layerEncoder : format.getGXYLayerEncoders()) {
      if (layerEncoder != null) {
        CompositeLayerEncoder composite = new CompositeLayerEncoder(aEnv);
        composite.removeEncoder(layerEncoder);
      }
    }
    AsynchronousPaintHintProvider asynchronousHint = format.getAsynchronousPaintHintProvider();
    if (asynchronousHint != null) {
      AsynchronousLayerList composite = new AsynchronousLayerList(aEnv);
      composite.removeLayer(asynchronousHint);
    }
    for (ALcyWorkspaceObjectCodec workspaceObjectCodec : format.getGXYLayerWorkspaceCodecs()) {
      if (workspaceObjectCodec != null) {
        aEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceObjectCodec);
      }
    }
    for (ILcyCustomizerPanelFactory layerCustomizerFactory : format.getGXYLayerCustomizerPanelFactories()) {
      if (layerCustomizerFactory != null) {
        CompositeCustomizerPanelFactory composite = new CompositeCustomizerPanelFactory(aEnv);
        composite.removeFactory(layerCustomizerFactory);
      }
    }
    UndoableTransferHandler[] layerSelectionTransferHandlers = format.getGXYLayerSelectionTransferHandlers();
    for (UndoableTransferHandler layerSelectionTransferHandler : layerSelectionTransferHandlers) {
      aEnv.getDataTransferManager().removeSelectionTransferHandler(layerSelectionTransferHandler);
    }

    FormatBarFactory formatBarFactory = format.getFormatBarFactory();
    if (formatBarFactory != null) {
      new CompositeFormatBarProvider(aEnv).remove(formatBarFactory);
    }

    LayerItemMapper styleProvider = format.getGXYLayerStyleProvider();
    if (styleProvider != null) {
      CompositeLayerStyleSelector selector = new CompositeLayerStyleSelector(aEnv);
      selector.removeStyle(styleProvider);
    }

    ModelHeightProviderFactory modelHeightProviderFactory = format.getModelHeightProviderFactory();
    if (modelHeightProviderFactory != null) {
      new CompositeModelResolver(aEnv).removeResolver(modelHeightProviderFactory);
    }

    LayerHeightProviderFactory layerHeightProviderFactory = format.getLayerHeightProviderFactory();
    if (layerHeightProviderFactory != null) {
      new CompositeLayerHeightProviderFactory(aEnv).remove(layerHeightProviderFactory);
    }

    // The balloon composite is made even for an empty array, mirroring plugInto.
    ILcdBalloonContentProvider[] contentProviders = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider composite = new TLcyCompositeBalloonContentProvider(aEnv);
    for (ILcdBalloonContentProvider contentProvider : contentProviders) {
      composite.removeProvider(contentProvider);
    }

    LabelPlacementSource labelPlacementHintProvider = format.getLabelPlacementHintProvider();
    if (labelPlacementHintProvider != null) {
      LabelPlacementHintCollection hintCollection = new LabelPlacementHintCollection(aEnv);
      hintCollection.removeHint(labelPlacementHintProvider);
    }

    ILcdModelMeasureProviderFactory modelMeasureProviderFactory = format.getModelMeasureProviderFactory();
    if (modelMeasureProviderFactory != null) {
      new TLcyCompositeModelMeasureProviderFactory(aEnv).removeFactory(modelMeasureProviderFactory);
    }
    ILcdLayerMeasureProviderFactory layerMeasureProviderFactory = format.getLayerMeasureProviderFactory();
    if (layerMeasureProviderFactory != null) {
      new TLcyCompositeLayerMeasureProviderFactory(aEnv).removeFactory(layerMeasureProviderFactory);
    }

    ILcyCustomizerPanelFactory[] dataPropertyValueCustomizerPanelFactories = format.getDataPropertyValueCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory propertyValueCustomizerPanelFactory : dataPropertyValueCustomizerPanelFactories) {
      if (propertyValueCustomizerPanelFactory != null) {
        CompositeCustomizerPanelFactory composite1 = new CompositeCustomizerPanelFactory(aEnv);
        composite1.removeFactory(propertyValueCustomizerPanelFactory);
      }
    }

    // After this, getFormat returns null, and a later plugInto or unplugFrom on this instance
    // throws NullPointerException at its first use of format.
    format = null;
  }

  /**
   * Returns the first occurrence of a specific class in the hierarchy of {@link FormatWrapper} ALcyFormat objects.
   *
   * @param aFormat      the ALcyFormat that is possibly of the given class or the ALcyFormat that wraps such a ALcyFormat.
   * @param aSearchClass the ALcyFormat class to search for.
   * @param <T>          the subclass of {@link FormatContext}.
   * @return the first occurrence of a specific  class in the hierarchy of {@link FormatWrapper} ALcyFormat objects,
   *         or <code>null</code> if such an ALcyFormat object cannot be found.
   */
  public static <T extends com.luciad.lucy.format.ALcyFormat> T findFormat(com.luciad.lucy.format.ALcyFormat aFormat, Class<T> aSearchClass) {
    // The runtime test rejects classes outside ALcyFormat, which raw or unchecked calls can pass
    // despite the bound on T. The search goes inward one FormatWrapper at a time and returns the
    // outermost match. Example: wrapper W around a MyFormat F; findFormat(W, MyFormat.class) skips
    // W, recurses on F and returns F, while findFormat(W, ALcyFormat.class) returns W itself. A
    // null aFormat, or a non-wrapper that does not match, gives null.
    if (!com.luciad.lucy.format.ALcyFormat.class.isAssignableFrom(aSearchClass)) {
      throw new IllegalArgumentException("Given class object must be a subclass of ALcyFormat");
    }
    if (aSearchClass.isInstance(aFormat)) {
      return aSearchClass.cast(aFormat);
    } else {
      if (aFormat instanceof FormatWrapper) {
        return findFormat(((FormatWrapper)aFormat).getFormat(), aSearchClass);
      }
    }
    return null;
  }

  /**
   * If the specified ALcyFormat is a {@link FormatWrapper}, this method
   * recursively unwraps all levels of wrapping and returns the inner-most
   * format. If the specified ALcyFormat is not wrapped, this method just
   * returns its argument.
   *
   * @param aFormat a ALcyFormat.
   * @return a ALcyFormat which is not a {@link FormatWrapper}.
   */
  public static com.luciad.lucy.format.ALcyFormat unwrapFormat(com.luciad.lucy.format.ALcyFormat aFormat) {
    // Recurses once per wrapper level; null is not a FormatWrapper, so a null argument comes back
    // unchanged.
    if (aFormat instanceof FormatWrapper) {
      com.luciad.lucy.format.ALcyFormat wrapped = ((FormatWrapper)aFormat).getFormat();
      return unwrapFormat(wrapped);
    }
    return aFormat;
  }

  /**
   * A new TestDomainObject is made for each environment's test state and becomes the only element
   * of its test model.
   */
  private static Object createTestObject() {
    return new TestDomainObject();
  }

  private static ILcdModel createTestModel(Object aTestObject) {
    // The model has a geodetic reference and a descriptor built from three identical labels; its
    // source name is what the layer encoder and decoder checks pass on.
    DefaultModel model = new DefaultModel(
        new TLcdGeodeticReference(),
        new DefaultModelDescriptor(
            "TLcyFormatTool testing model",
            "TLcyFormatTool testing model",
            "TLcyFormatTool testing model"
        )
    );
    model.addElement(aTestObject, 2);

    return model;
  }

  private static ILcdGXYLayer createTestLayer(ILcdModel aModel) {
    // The layer wraps the test model itself, so the layer checks and the model checks work on the
    // same data.
    ILcdGXYLayer layer = new TLcdGXYLayer(aModel, "TLcyFormatTool testing layer");
    return layer;
  }

  /**
   * Every check reports through this method, so a rejected component ends plugInto with an
   * IllegalArgumentException that carries the buildWarning text.
   */
  private static void fail(String aError) {
    throw new IllegalArgumentException(aError);
  }

}
