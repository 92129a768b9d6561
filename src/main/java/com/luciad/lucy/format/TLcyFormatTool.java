/*
 * Registers every service that an ALcyFormat supplies with the matching composite of a Lucy
 * environment when plugged in, and removes the same services when unplugged. plugInto first asks
 * the format to create its objects, then reads each getter in turn, skips null entries and passes
 * the rest to a composite built around the environment. Before several services are added, a check
 * method hands them a testing model or layer holding one plain Object; if the service accepts it,
 * an IllegalArgumentException with fix instructions stops plugInto. The testing objects live in a
 * static per-environment map, built lazily and dropped on unplug. unplugFrom re-reads the getters,
 * removes each service, then clears the format.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.gui.formatbar.TLcyCompositeFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeGXYLayerDecoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyCompositeAsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYCompositeLabelPlacementHintProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeDataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.model.TLcyCompositeModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.height.TLcyCompositeLayerHeightProviderFactory;
import com.luciad.lucy.util.height.TLcyCompositeModelHeightProviderFactory;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.util.measure.TLcyCompositeModelMeasureProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for plugging in an <code>ALcyFormat</code> into Lucy.
 * It ensures that that all distinct services that are provided by the <code>ALcyFormat</code>
 * are registered with the corresponding Composite provider.
 */
public class TLcyFormatTool extends ALcyTool {

  /**
   * Pattern for the first sentence of every rejection message: {0} receives the kind of service
   * that was probed and {1} the kind of object it wrongly accepted. The instance is static and
   * shared by all tools, and is only used through formatErrorMessage.
   */
  private static final MessageFormat errorMessageFormat = new MessageFormat(
      "The {0} created by the ALcyFormat also accepts {1} from other formats, which will cause incorrect behavior of the application. \n"
  );

  /**
   * Appended unchanged after the formatted sentence, so every rejection message ends with the same
   * guidance text.
   */
  private static final String fixInstructions =
      "This can be fixed by using a TLcySafeGuardFormatWrapper and ensuring that your ALcyFormat extension has an implementation of ALcyFormat#isModelOfFormat which only accepts ILcdModels of your format.\n" +
      "\n" +
      "If you are using the TLcyFormatTool directly, you can fix this by decorating your ALcyFormat with a TLcySafeGuardFormatWrapper before passing it to the TLcyFormatTool: \n" +
      "\n" +
      "ALcyFormat format = createMyFormat();\n" +
      "TLcySafeGuardFormatWrapper safeguardedFormat = new TLcySafeGuardFormatWrapper( format );//decorate with TLcySafeGuardFormatWrapper \n" +
      "TLcyFormatTool formatTool = new TLcyFormatTool( safeguardedFormat );//pass the decorated version to the format tool \n" +
      "\n" +
      "If you are creating the format in an extension of ALcyFormatAddOn, you can decorate the format in the ALcyFormatAddOn#createFormatWrapper method:\n" +
      "\n" +
      "@Override\n" +
      "protected ALcyFormat createBaseFormat(){\n" +
      "  return new MyFormat();\n" +
      "}\n" +
      "@Override\n" +
      "protected ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ){\n" +
      "  return new TLcySafeGuardFormatWrapper( aBaseFormat );\n" +
      "}";

  /**
   * Fills both placeholders and appends fixInstructions. For example, ("ILcdGXYLayerEncoder",
   * "ILcdGXYLayers") gives "The ILcdGXYLayerEncoder created by the ALcyFormat also accepts
   * ILcdGXYLayers from other formats, ..." followed by the instructions.
   */
  private static String formatErrorMessage( String aPluggedInInstanceClass, String aParameterToPassToPluggedInClass ) {
    return errorMessageFormat.format( new Object[]{aPluggedInInstanceClass, aParameterToPassToPluggedInClass} ) + fixInstructions;
  }

  /**
   * Simple data holder that contains a domain object, model, and layer that contain the same domain object.
   */
  private static class TestingFixture {
    /**
     * The three objects are linked: model contains fDomainObject and layer wraps model, so
     * model-based and layer-based checks probe the same data.
     */
    private final Object fDomainObject;
    private final ILcdModel model;
    private final ILcdGXYLayer layer;

    private TestingFixture(Object aDomainObject, ILcdModel aModel, ILcdGXYLayer aGXYLayer) {
      fDomainObject = aDomainObject;
      model = aModel;
      layer = aGXYLayer;
    }
  }

  /**
   * One fixture per environment, created on first use by ensureTestingFixture and dropped by
   * removeTestingFixture. It is static, so every TLcyFormatTool plugged into the same environment
   * shares one fixture.
   */
  private static final Map<ILcyLucyEnv, TestingFixture> fixtures = new HashMap<ILcyLucyEnv, TestingFixture>();

  /**
   * Idempotent: a second call for the same environment returns at once, so every check can call it
   * freely. Both this method and removeTestingFixture are static synchronized, so they lock the
   * class and never run at the same time.
   */
  private static synchronized void ensureTestingFixture(ILcyLucyEnv aLucyEnv) {
    if (fixtures.containsKey(aLucyEnv)) {
      return;
    }

    // The order matters because each object wraps the previous one: the model is built around the
    // domain object, and the layer around the model.
    Object dummyObject = createTestingDomainObject();
    ILcdModel dummyModel = createTestingModel(dummyObject);
    ILcdGXYLayer dummyLayer = createTestingLayer(dummyModel);
    fixtures.put(aLucyEnv, new TestingFixture(dummyObject, dummyModel, dummyLayer));
  }

  /**
   * Removing an environment that has no fixture leaves the map unchanged. The next getter call for
   * that environment builds a fresh fixture through ensureTestingFixture.
   */
  private static synchronized void removeTestingFixture(ILcyLucyEnv aLucyEnv) {
    fixtures.remove(aLucyEnv);
  }

  /**
   * @return a simple non-shapable domain object that is used to create a testing
   *         <code>ILcdModel</code>.
   */
  private static Object getTestingDomainObject(ILcyLucyEnv aLucyEnv) {
    // Calling ensureTestingFixture first means the lookup below finds an entry even if the fixture
    // was removed by another tool unplugging from the same environment.
    ensureTestingFixture(aLucyEnv);
    return fixtures.get(aLucyEnv).fDomainObject;
  }

  /**
   * @return a testing model that contains the single domain object of the testing domain object.
   */
  private static ILcdModel getTestingModel(ILcyLucyEnv aLucyEnv) {
    // Returns the shared model, so the checks that use it all probe the same instance within one
    // environment.
    ensureTestingFixture(aLucyEnv);
    return fixtures.get(aLucyEnv).model;
  }

  /**
   * @return a testing layer that wraps the testing model and contains the single domain object of the testing domain object.
   */
  private static ILcdGXYLayer getTestingLayer(ILcyLucyEnv aLucyEnv) {
    ensureTestingFixture(aLucyEnv);
    return fixtures.get(aLucyEnv).layer;
  }

  /**
   * The <code>ALcyFormat</code> that is plugged into Lucy.
   */
  private ALcyFormat format;

  /**
   * Constructs a new <code>TLcyFormatTool</code> for which the given <code>ALcyFormat</code>
   * will be plugged in.
   *
   * @param aFormat the ALcyFormat to plug in
   */
  public TLcyFormatTool(ALcyFormat aFormat) {
    // Rejects null up front, so plugInto and unplugFrom can dereference format without testing it.
    if (aFormat == null) {
      throw new IllegalArgumentException("ALcyFormat must not be null");
    }
    // Held until unplugFrom, which sets it to null as its last step.
    format = aFormat;
  }

  /**
   * Returns the <code>ALcyFormat</code> for which this <code>TLcyFormatTool</code> ensures
   * plug-in.
   *
   * @return the ALcyFormat for which this TLcyFormatTool plugs in
   */
  public ALcyFormat getFormat() {
    // Returns null once unplugFrom has run.
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The check methods below get the environment from getLucyEnv(), not from aLucyEnv, so keep
    // this superclass call ahead of any of them.
    super.plugInto(aLucyEnv);

    // Builds the fixture before any check runs, so the first check does not pay for its creation
    // halfway through registration.
    ensureTestingFixture(aLucyEnv);

    // Create all application objects.
    format.createAll();

    // Model classes

    ILcyModelContentTypeProvider mctp = format.getModelContentTypeProvider();
    // The check runs before the add, so a provider that fails it throws here and is never
    // registered. Checks on later services in this method then do not run either. The check passes
    // only when the provider returns 8 for the testing model.
    if (mctp != null) {
      checkModelContentType(mctp);
      new TLcyCompositeModelContentTypeProvider(aLucyEnv).addModelContentTypeProvider(mctp);
    }

    // Added without a probe against the testing model, unlike the providers and factories that
    // have a check method.
    ILcdModelFactory modelFactory = format.getModelFactory();
    if (modelFactory != null) {
      new TLcyCompositeModelFactory(aLucyEnv).addModelFactory(modelFactory);
    }

    // Each array getter read in this method must return a non-null array, because the for-each
    // loops dereference it. An empty array just registers nothing.
    ALcyDefaultModelDescriptorFactory[] defaultModelDescriptorFactories = format.getDefaultModelDescriptorFactories();
    for (ALcyDefaultModelDescriptorFactory defaultModelDescriptorFactory : defaultModelDescriptorFactories) {
      aLucyEnv.addService(defaultModelDescriptorFactory);
    }

    // Model decoders and the corresponding file type descriptors and file type descriptor groups

    ILcdModelDecoder[] modelDecoders = format.getModelDecoders();
    ALcyFileTypeDescriptor[] modelDecoderFileTypeDescriptors = format.getModelDecoderFileTypeDescriptors();
    String[][] modelDecoderFileTypeDescriptorGroups = format.getModelDecoderFileTypeDescriptorGroups();
    // Entries of the three arrays are matched by index in the loop below: decoder i goes with
    // descriptor i and group list i. Their lengths are compared before that loop.
    TLinCheck.checkEqual(modelDecoders.length, modelDecoderFileTypeDescriptors.length,
                         "The number of model decoders is not the same as the number of model decoder file type descriptors");
    TLinCheck.checkEqual(modelDecoderFileTypeDescriptors.length, modelDecoderFileTypeDescriptorGroups.length,
                         "The number of model decoder file type descriptors is not the same as the number of model decoder file type descriptor groups");

    // A null decoder slot is skipped together with its descriptor and groups, which keeps indices
    // aligned. For example, decoders [d0, null] with descriptors [f0, f1] register only d0 with
    // f0, and f1 is ignored.
    for (int i = 0; i < modelDecoders.length; i++) {
      ILcdModelDecoder decoder = modelDecoders[i];
      if (decoder != null) {
        new TLcyCompositeModelDecoder(aLucyEnv).addModelDecoder(decoder, modelDecoderFileTypeDescriptors[i]);
        // Registered only for non-null decoders, so a file type never appears in a group without a
        // decoder behind it.
        ActionBarConfigs.addTypeToGroups(
            aLucyEnv, modelDecoderFileTypeDescriptors[i], modelDecoderFileTypeDescriptorGroups[i]
        );
      }
    }

    // Model encoders and the corresponding file type descriptors

    ILcdModelEncoder[] modelEncoders = format.getModelEncoders();
    ALcyFileTypeDescriptor[] modelEncoderFileTypeDescriptors = format.getModelEncoderFileTypeDescriptors();
    // Encoders have no group array, so only this one length pair is compared.
    TLinCheck.checkEqual(modelEncoders.length, modelEncoderFileTypeDescriptors.length,
                         "The number of model encoders is not the same as the number of model encoder file type descriptors");

    for (int i = 0; i < modelEncoders.length; i++) {
      ILcdModelEncoder encoder = modelEncoders[i];
      if (encoder != null) {
        new TLcyCompositeModelEncoder(aLucyEnv).addModelEncoder(encoder, modelEncoderFileTypeDescriptors[i]);
      }
    }

    // Each non-null factory goes to a freshly built composite around aLucyEnv. The same pattern is
    // used for every customizer panel factory array below.
    ILcyCustomizerPanelFactory[] mecpfs = format.getModelEncoderCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory mecpf : mecpfs) {
      if (mecpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(mecpf);
      }
    }

    // Codecs for customizer panels are added straight to the workspace manager. Only the model and
    // layer workspace codecs further down are probed against the testing objects first.
    ALcyWorkspaceObjectCodec[] mecpwc = format.getModelEncoderCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : mecpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] mwcwc = format.getModelCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : mwcwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] mcpwc = format.getModelMetaDataCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : mcpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] lcpwc = format.getGXYLayerCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : lcpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] ocpwc = format.getDomainObjectCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : ocpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] modelWorkspaceCodecs = format.getModelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : modelWorkspaceCodecs) {
      if (codec != null) {
        // Probes the codec with the testing model before it is added, so a codec that accepts a
        // foreign model stops plugInto here.
        checkModelWorkspaceCodec(codec);
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] domainObjectWorkspaceCodecs = format.getDomainObjectWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : domainObjectWorkspaceCodecs) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ILcyCustomizerPanelFactory[] mcpfs = format.getModelCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory mcpf : mcpfs) {
      if (mcpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(mcpf);
      }
    }

    ILcyCustomizerPanelFactory[] moccpfs = format.getModelMetaDataCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory mocpf : moccpfs) {
      new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(mocpf);
    }

    ILcyCustomizerPanelFactory[] ocpfs = format.getDomainObjectCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory ocpf : ocpfs) {
      if (ocpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(ocpf);
      }
    }

    // Data source handlers and the corresponding file type descriptors and file type descriptor groups

    ALcyDataSourceHandler[] dataSourceHandlers = format.getDataSourceHandlers();
    ALcyFileTypeDescriptor[] dataSourceHandlerFileTypeDescriptors = format.getDataSourceHandlerFileTypeDescriptors();
    String[][] dataSourceHandlerFileTypeDescriptorGroups = format.getDataSourceHandlerFileTypeDescriptorGroups();
    TLinCheck.checkEqual(dataSourceHandlers.length, dataSourceHandlerFileTypeDescriptors.length,
                         "The number of data source handlers is not the same as the number of data source handler file type descriptors");
    TLinCheck.checkEqual(dataSourceHandlerFileTypeDescriptors.length, dataSourceHandlerFileTypeDescriptorGroups.length,
                         "The number of data source handler file type descriptors is not the same as the number of data source handler file type descriptor groups");

    // Same index pairing and null skipping as the model decoders: handler i is registered with
    // descriptor i and added to the groups in group list i.
    for (int i = 0; i < dataSourceHandlers.length; i++) {
      ALcyDataSourceHandler handler = dataSourceHandlers[i];
      if (handler != null) {
        new TLcyCompositeDataSourceHandler(aLucyEnv).addDataSourceHandler(handler, dataSourceHandlerFileTypeDescriptors[i]);
        ActionBarConfigs.addTypeToGroups(aLucyEnv, dataSourceHandlerFileTypeDescriptors[i], dataSourceHandlerFileTypeDescriptorGroups[i]);
      }
    }

    ILcyGXYLayerTypeProvider ltp = format.getGXYLayerTypeProvider();
    if (ltp != null) {
      // Any non-zero type returned for the testing layer counts as claiming it, and the check
      // throws.
      checkLayerTypeProvider(ltp);
      new TLcyCompositeGXYLayerTypeProvider(aLucyEnv).addGXYLayerTypeProvider(ltp);
    }

    ILcdGXYLayerFactory fLayerFactory = format.getGXYLayerFactory();
    if (fLayerFactory != null) {
      // Checked by building a layer for the testing model. A format whose factory creates a layer
      // for a plain Object model is rejected before the factory is added.
      checkLayerFactory(fLayerFactory);
      new TLcyCompositeGXYLayerFactory(aLucyEnv).addGXYLayerFactory(fLayerFactory);
    }

    // Layer decoders and the corresponding file type descriptors

    ILcdGXYLayerDecoder[] layerDecoders = format.getGXYLayerDecoders();
    ALcyFileTypeDescriptor[] layerDecoderFileTypeDescriptors = format.getGXYLayerDecoderFileTypeDescriptors();
    // layerDecoderFileTypeDescriptors is read with the same index i, so it needs at least as many
    // entries as layerDecoders, or an ArrayIndexOutOfBoundsException is thrown.
    for (int i = 0; i < layerDecoders.length; i++) {
      ILcdGXYLayerDecoder layerDecoder = layerDecoders[i];
      if (layerDecoder != null) {
        // The decoder is asked whether it can decode a layer for the testing model and its source
        // name; a yes throws before registration.
        checkLayerDecoder(layerDecoder);
        new TLcyCompositeGXYLayerDecoder(aLucyEnv).addGXYLayerDecoder(layerDecoder, layerDecoderFileTypeDescriptors[i]);
      }
    }

    // Layer encoders and the corresponding file type descriptors

    ILcdGXYLayerEncoder[] layerEncoders = format.getGXYLayerEncoders();
    ALcyFileTypeDescriptor[] layerEncoderFileTypeDescriptors = format.getGXYLayerEncoderFileTypeDescriptors();
    TLinCheck.checkEqual(layerEncoders.length, layerEncoderFileTypeDescriptors.length,
                         "The number of layer encoders is not the same as the number of layer encoder file type descriptors");

    for (int i = 0; i < layerEncoders.length; i++) {
      ILcdGXYLayerEncoder layerEncoder = layerEncoders[i];
      if (layerEncoder != null) {
        // Probed with the testing layer and the testing model's source name before registration.
        checkLayerEncoder(layerEncoder);
        new TLcyCompositeGXYLayerEncoder(aLucyEnv).addGXYLayerEncoder(layerEncoder, layerEncoderFileTypeDescriptors[i]);
      }
    }

    ILcyAsynchronousPaintHintProvider aphp = format.getAsynchronousPaintHintProvider();
    if (aphp != null) {
      // A non-null hint for the testing layer means the provider claims foreign layers, so
      // registration stops here.
      checkAsynchronousPaintHint(aphp);
      new TLcyCompositeAsynchronousPaintHintProvider(aLucyEnv).addAsynchronousPaintHintProvider(aphp);
    }

    ALcyWorkspaceObjectCodec[] layerWorkspaceCodecs = format.getGXYLayerWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : layerWorkspaceCodecs) {
      if (codec != null) {
        // Probed with the testing layer, in the same way as the model workspace codecs are probed
        // with the testing model.
        checkLayerWorkspaceCodec(codec);
        aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
      }
    }

    ILcyCustomizerPanelFactory[] lcpfs = format.getGXYLayerCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory lcpf : lcpfs) {
      if (lcpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(lcpf);
      }
    }

    ALcyLayerSelectionTransferHandler[] lsths = format.getGXYLayerSelectionTransferHandlers();
    for (ALcyLayerSelectionTransferHandler lsth : lsths) {
      aLucyEnv.getDataTransferManager().addLayerSelectionTransferHandler(lsth);
    }

    // A format has at most one format bar factory; null means it contributes none.
    ALcyFormatBarFactory fbfs = format.getFormatBarFactory();
    if (fbfs != null) {
      new TLcyCompositeFormatBarFactory(aLucyEnv).addFormatBarFactory(fbfs);
    }

    ILcyLayerStyleProvider lsps = format.getGXYLayerStyleProvider();
    if (lsps != null) {
      // canGetStyle returning true for the testing layer rejects the provider.
      checkLayerStyleProvider(lsps);
      new TLcyCompositeLayerStyleProvider(aLucyEnv).addLayerStyleProvider(lsps);
    }

    ILcdModelHeightProviderFactory mhpf = format.getModelHeightProviderFactory();
    if (mhpf != null) {
      new TLcyCompositeModelHeightProviderFactory(aLucyEnv).addModelHeightProviderFactory(mhpf);
    }

    ILcdLayerHeightProviderFactory lhpf = format.getLayerHeightProviderFactory();
    if (lhpf != null) {
      // This composite uses add and remove rather than the longer method names used by the other
      // composites.
      new TLcyCompositeLayerHeightProviderFactory(aLucyEnv).add(lhpf);
    }

    ILcdBalloonContentProvider[] bcp = format.getBalloonContentProviders();
    // One composite is built and reused for all balloon content providers, instead of one per
    // entry as in the other loops.
    TLcyCompositeBalloonContentProvider cbcp = new TLcyCompositeBalloonContentProvider(aLucyEnv);
    for (ILcdBalloonContentProvider p : bcp) {
      cbcp.addBalloonContentProvider(p);
    }

    ILcyGXYLabelPlacementHintProvider lphp = format.getLabelPlacementHintProvider();
    if (lphp != null) {
      // A non-null placement hint for the testing layer rejects the provider.
      checkLabelPlacementHint(lphp);
      new TLcyGXYCompositeLabelPlacementHintProvider(aLucyEnv).addLabelPlacementHintProvider(lphp);
    }

    ILcdModelMeasureProviderFactory mmpf = format.getModelMeasureProviderFactory();
    if (mmpf != null) {
      // A non-null measure provider for the testing model rejects the factory.
      checkModelMeasureProvider(mmpf);
      new TLcyCompositeModelMeasureProviderFactory(aLucyEnv).addModelMeasureProviderFactory(mmpf);
    }

    ILcdLayerMeasureProviderFactory lmpf = format.getLayerMeasureProviderFactory();
    if (lmpf != null) {
      // Added without a check, unlike the model measure provider factory above.
      new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv).addLayerMeasureProviderFactory(lmpf);
    }

    ILcyCustomizerPanelFactory[] dpvcpf = format.getDataPropertyValueCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory factory : dpvcpf) {
      if (factory != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(factory);
      }
    }
  }

  /**
   * Every check method follows the same rule: hand the service the shared testing model or layer,
   * whose only content is a plain Object, and treat any positive answer as proof that it also
   * accepts objects from other formats. The positive answer is a non-null result, true, a non-zero
   * type, or for content types anything but 8. failWithMessage then throws an
   * IllegalArgumentException.
   */
  private void checkModelMeasureProvider(ILcdModelMeasureProviderFactory aModelMeasureProviderFactory) {
    if (aModelMeasureProviderFactory.createMeasureProvider(getTestingModel(getLucyEnv())) != null) {
      failWithMessage(formatErrorMessage("ILcdModelMeasureProviderFactory", "ILcdModels"));
    }
  }

  private void checkLabelPlacementHint(ILcyGXYLabelPlacementHintProvider aLabelPlacementHintProvider) {
    // The message names ILcdGXYLayer in the singular, unlike most other checks, and this text
    // appears verbatim in the thrown exception.
    if (aLabelPlacementHintProvider.getLabelPlacementHint(getTestingLayer(getLucyEnv())) != null) {
      failWithMessage(formatErrorMessage("ILcyGXYLabelPlacementHintProvider", "ILcdGXYLayer"));
    }
  }

  private void checkLayerStyleProvider(ILcyLayerStyleProvider aStyleProvider) {
    boolean result = aStyleProvider.canGetStyle(getTestingLayer(getLucyEnv()));
    if (result) {
      failWithMessage(formatErrorMessage("ILcyLayerStyleProvider", "ILcdGXYLayer"));
    }
  }

  private void checkLayerWorkspaceCodec(ALcyWorkspaceObjectCodec aLayerCodec) {
    // Passes the environment's workspace codec, the testing layer and null as the third argument,
    // and treats true as acceptance.
    boolean result = aLayerCodec.canEncodeObject(getLucyEnv().getWorkspaceManager().getWorkspaceCodec(), getTestingLayer(getLucyEnv()), null);
    if (result) {
      failWithMessage(formatErrorMessage("ALcyWorkspaceObjectCodec for ILcdGXYLayers", "ILcdGXYLayers"));
    }
  }

  private void checkAsynchronousPaintHint(ILcyAsynchronousPaintHintProvider aAsynchronousPaintHintProvider) {
    if (aAsynchronousPaintHintProvider.getAsynchronousPaintHint(getTestingLayer(getLucyEnv())) != null) {
      failWithMessage(formatErrorMessage("ILcyAsynchronousPaintHintProvider", "ILcdGXYLayers"));
    }
  }

  private void checkLayerEncoder(ILcdGXYLayerEncoder aLayerEncoder) {
    // The second argument is the source name from the testing model's descriptor, which is the
    // same text used for all three descriptor strings.
    boolean result = aLayerEncoder.canEncodeGXYLayer(getTestingLayer(getLucyEnv()), getTestingModel(getLucyEnv()).getModelDescriptor().getSourceName());
    if (result) {
      failWithMessage(formatErrorMessage("ILcdGXYLayerEncoder", "ILcdGXYLayers"));
    }
  }

  private void checkLayerDecoder(ILcdGXYLayerDecoder aLayerDecoder) {
    // Asks about the testing model itself, not the testing layer, since a layer decoder is probed
    // for the model it would build a layer for.
    boolean result = aLayerDecoder.canDecodeGXYLayer(getTestingModel(getLucyEnv()), getTestingModel(getLucyEnv()).getModelDescriptor().getSourceName());
    if (result) {
      failWithMessage(formatErrorMessage("ILcdGXYLayerDecoder", "ILcdModels"));
    }
  }

  private void checkLayerFactory(ILcdGXYLayerFactory aFLayerFactory) {
    // A standalone composite, built without an environment, wraps only the factory under test.
    // Registered factories therefore cannot influence whether a layer comes back.
    TLcyCompositeGXYLayerFactory compositeGXYLayerFactory = new TLcyCompositeGXYLayerFactory();
    compositeGXYLayerFactory.add(aFLayerFactory);
    ILcdGXYLayer layer = compositeGXYLayerFactory.createGXYLayer(getTestingModel(getLucyEnv()));
    if (layer != null) {
      failWithMessage(formatErrorMessage("ILcdGXYLayerFactory", "ILcdModels"));
    }
  }

  private void checkLayerTypeProvider(ILcyGXYLayerTypeProvider aGxyLayerTypeProvider) {
    // Zero is the only accepted answer; any other int for the testing layer fails the check.
    int result = aGxyLayerTypeProvider.getGXYLayerType(getTestingLayer(getLucyEnv()));
    if (result != 0) {
      failWithMessage(formatErrorMessage("ILcyGXYLayerTypeProvider", "ILcdGXYLayers"));
    }
  }

  private void checkModelWorkspaceCodec(ALcyWorkspaceObjectCodec aModelCodec) {
    // Mirrors checkLayerWorkspaceCodec, but probes with the testing model instead of the layer.
    boolean result = aModelCodec.canEncodeObject(getLucyEnv().getWorkspaceManager().getWorkspaceCodec(), getTestingModel(getLucyEnv()), null);
    if (result) {
      failWithMessage(formatErrorMessage("ALcyWorkspaceObjectCodec for ILcdModels", "ILcdModels"));
    }
  }

  private void checkModelContentType(ILcyModelContentTypeProvider aModelContentTypeProvider) {
    long result = aModelContentTypeProvider.getModelContentType(getTestingModel(getLucyEnv()));
    // Unlike the other checks, this one fails unless the provider returns exactly 8 for the
    // testing model; any other content type rejects the provider.
    if (result != 8) {
      failWithMessage(formatErrorMessage("ILcyModelContentTypeProvider", "ILcdModels"));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Drops the shared fixture for this environment even if other tools are still plugged in. They
    // rebuild it on their next check through ensureTestingFixture.
    removeTestingFixture(aLucyEnv);

    // Model classes

    ILcyModelContentTypeProvider mctp = format.getModelContentTypeProvider();
    // The getters are called again here, so removal acts on whatever the format returns now. It
    // undoes the registration only if the format still returns the objects it returned in
    // plugInto. No checks run while removing.
    if (mctp != null) {
      new TLcyCompositeModelContentTypeProvider(aLucyEnv).removeModelContentTypeProvider(mctp);
    }

    ILcdModelFactory modelFactory = format.getModelFactory();
    if (modelFactory != null) {
      new TLcyCompositeModelFactory(aLucyEnv).removeModelFactory(modelFactory);
    }

    ALcyDefaultModelDescriptorFactory[] defaultModelDescriptorFactories = format.getDefaultModelDescriptorFactories();
    for (ALcyDefaultModelDescriptorFactory defaultModelDescriptorFactory : defaultModelDescriptorFactories) {
      aLucyEnv.removeService(defaultModelDescriptorFactory);
    }

    // Model decoders

    ILcdModelDecoder[] modelDecoders = format.getModelDecoders();
    // Removal needs only the decoder, so the descriptor and group arrays are not read and no
    // length check is made.
    for (ILcdModelDecoder decoder : modelDecoders) {
      if (decoder != null) {
        new TLcyCompositeModelDecoder(aLucyEnv).removeModelDecoder(decoder);
      }
    }

    // Model encoders

    ILcdModelEncoder[] modelEncoders = format.getModelEncoders();
    for (ILcdModelEncoder encoder : modelEncoders) {
      if (encoder != null) {
        new TLcyCompositeModelEncoder(aLucyEnv).removeModelEncoder(encoder);
      }
    }

    ILcyCustomizerPanelFactory[] mecpfs = format.getModelEncoderCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory mecpf : mecpfs) {
      if (mecpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(mecpf);
      }
    }

    ALcyWorkspaceObjectCodec[] mecpwc = format.getModelEncoderCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : mecpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] mwcwc = format.getModelCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : mwcwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] mcpwc = format.getModelMetaDataCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : mcpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] lcpwc = format.getGXYLayerCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : lcpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] ocpwc = format.getDomainObjectCustomizerPanelWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : ocpwc) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] modelWorkspaceCodecs = format.getModelWorkspaceCodecs();

    for (ALcyWorkspaceObjectCodec codec : modelWorkspaceCodecs) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ALcyWorkspaceObjectCodec[] domainObjectWorkspaceCodecs = format.getDomainObjectWorkspaceCodecs();
    for (ALcyWorkspaceObjectCodec codec : domainObjectWorkspaceCodecs) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ILcyCustomizerPanelFactory[] mcpfs = format.getModelCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory mcpf : mcpfs) {
      if (mcpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(mcpf);
      }
    }

    ILcyCustomizerPanelFactory[] moccpfs = format.getModelMetaDataCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory mocpf : moccpfs) {
      new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(mocpf);
    }

    ILcyCustomizerPanelFactory[] ocpfs = format.getDomainObjectCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory ocpf : ocpfs) {
      if (ocpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(ocpf);
      }
    }

    // Data source handlers are removed without their descriptors or groups, matching how decoders
    // are removed above.
    for (ALcyDataSourceHandler handler : format.getDataSourceHandlers()) {
      if (handler != null) {
        new TLcyCompositeDataSourceHandler(aLucyEnv).removeDataSourceHandler(handler);
      }
    }

    ILcyGXYLayerTypeProvider ltp = format.getGXYLayerTypeProvider();
    if (ltp != null) {
      new TLcyCompositeGXYLayerTypeProvider(aLucyEnv).removeGXYLayerTypeProvider(ltp);
    }

    ILcdGXYLayerFactory layerFactory = format.getGXYLayerFactory();
    if (layerFactory != null) {
      new TLcyCompositeGXYLayerFactory(aLucyEnv).removeGXYLayerFactory(layerFactory);
    }

    // Layer decoders

    ILcdGXYLayerDecoder[] layerDecoders = format.getGXYLayerDecoders();
    for (ILcdGXYLayerDecoder layerDecoder : layerDecoders) {
      if (layerDecoder != null) {
        new TLcyCompositeGXYLayerDecoder(aLucyEnv).removeGXYLayerDecoder(layerDecoder);
      }
    }

    // Layer encoders

    ILcdGXYLayerEncoder[] layerEncoders = format.getGXYLayerEncoders();
    for (ILcdGXYLayerEncoder layerEncoder : layerEncoders) {
      if (layerEncoder != null) {
        new TLcyCompositeGXYLayerEncoder(aLucyEnv).removeGXYLayerEncoder(layerEncoder);
      }
    }

    ILcyAsynchronousPaintHintProvider aphp = format.getAsynchronousPaintHintProvider();
    if (aphp != null) {
      new TLcyCompositeAsynchronousPaintHintProvider(aLucyEnv).removeAsynchronousPaintHintProvider(aphp);
    }

    ALcyWorkspaceObjectCodec[] layerWorkspaceCodecs = format.getGXYLayerWorkspaceCodecs();

    for (ALcyWorkspaceObjectCodec codec : layerWorkspaceCodecs) {
      if (codec != null) {
        aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
      }
    }

    ILcyCustomizerPanelFactory[] lcpfs = format.getGXYLayerCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory lcpf : lcpfs) {
      if (lcpf != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(lcpf);
      }
    }

    ALcyLayerSelectionTransferHandler[] lsths = format.getGXYLayerSelectionTransferHandlers();
    for (ALcyLayerSelectionTransferHandler lsth : lsths) {
      aLucyEnv.getDataTransferManager().removeLayerSelectionTransferHandler(lsth);
    }

    ALcyFormatBarFactory fbfs = format.getFormatBarFactory();
    if (fbfs != null) {
      new TLcyCompositeFormatBarFactory(aLucyEnv).removeFormatBarFactory(fbfs);
    }

    ILcyLayerStyleProvider lsps = format.getGXYLayerStyleProvider();
    if (lsps != null) {
      new TLcyCompositeLayerStyleProvider(aLucyEnv).removeLayerStyleProvider(lsps);
    }

    ILcdModelHeightProviderFactory mhpf = format.getModelHeightProviderFactory();
    if (mhpf != null) {
      new TLcyCompositeModelHeightProviderFactory(aLucyEnv).removeModelHeightProviderFactory(mhpf);
    }

    ILcdLayerHeightProviderFactory lhpf = format.getLayerHeightProviderFactory();
    if (lhpf != null) {
      new TLcyCompositeLayerHeightProviderFactory(aLucyEnv).remove(lhpf);
    }

    ILcdBalloonContentProvider[] bcp = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider cbcp = new TLcyCompositeBalloonContentProvider(aLucyEnv);
    // As in plugInto, one composite instance serves every provider in the array.
    for (ILcdBalloonContentProvider b : bcp) {
      cbcp.removeBalloonContentProvider(b);
    }

    ILcyGXYLabelPlacementHintProvider lphp = format.getLabelPlacementHintProvider();
    if (lphp != null) {
      new TLcyGXYCompositeLabelPlacementHintProvider(aLucyEnv).removeLabelPlacementHintProvider(lphp);
    }

    ILcdModelMeasureProviderFactory mmpf = format.getModelMeasureProviderFactory();
    if (mmpf != null) {
      new TLcyCompositeModelMeasureProviderFactory(aLucyEnv).removeModelMeasureProviderFactory(mmpf);
    }

    ILcdLayerMeasureProviderFactory lmpf = format.getLayerMeasureProviderFactory();
    if (lmpf != null) {
      new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv).removeLayerMeasureProviderFactory(lmpf);
    }

    ILcyCustomizerPanelFactory[] dpvcpf = format.getDataPropertyValueCustomizerPanelFactories();
    for (ILcyCustomizerPanelFactory factory : dpvcpf) {
      if (factory != null) {
        new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(factory);
      }
    }

    // Cleared last, after every getter call above. From here on getFormat returns null, and a
    // later plugInto would fail when it dereferences format, so each tool instance is plugged in
    // at most once after unplugging.
    format = null;
  }

  /**
   * Looks for a specific <code>ALcyFormat</code> implementation in a given {@link ALcyFormat}.
   * Will recursively dive into {@link ALcyFormatWrapper}'s until the specific {@link ALcyFormat}
   * implementation class is found.
   * <p>
   * Note: only the class implementing the format of the given class will be returned. In other words,
   * a wrapper wrapped around the given {@code aFormatClass}, won't be considered.
   *
   * @param aFormat      The format to look in
   * @param aFormatClass The format class to look for. Instances of a subclass of this class will also be
   *                     returned
   * @param <T>          The class implementing the format to look for
   * @return the format implementation of class {@code aFormatClass}, or {@code null} if no instance of this
   * class was found
   */
  public static <T extends ALcyFormat> T findFormat(ALcyFormat aFormat, Class<T> aFormatClass) {
    // The generic bound already restricts T, but this runtime test also rejects Class objects
    // passed through raw or unchecked calls.
    if (!ALcyFormat.class.isAssignableFrom(aFormatClass)) {
      throw new IllegalArgumentException("Given class object must be a subclass of ALcyFormat");
    }
    // The search goes from the outside in, so the outermost match wins. For example, with wrapper
    // W around wrapper V around base B, findFormat(W, B.class) recurses W to V to B and returns B,
    // while findFormat(W, W's own class) returns W at once. A null aFormat fails both tests and
    // gives null.
    if (aFormatClass.isInstance(aFormat)) {
      return aFormatClass.cast(aFormat);
    } else if (aFormat instanceof ALcyFormatWrapper) {
      return findFormat(((ALcyFormatWrapper) aFormat).getFormat(), aFormatClass);
    } else {
      return null;
    }
  }

  /**
   * Unwraps ALcyFormatWrapper layers until a format that is not a wrapper remains. For W around V
   * around B it returns B, for an unwrapped format it returns that format, and for null it returns
   * null.
   */
  public static ALcyFormat findBaseFormat(ALcyFormat aFormat) {
    if (aFormat instanceof ALcyFormatWrapper) {
      return findBaseFormat(((ALcyFormatWrapper) aFormat).getFormat());
    } else {
      return aFormat;
    }
  }

  /**
   * An anonymous Object subclass with no other interfaces, so no format-specific service should
   * recognise it. Its toString gives a readable label wherever the object is printed.
   */
  private static Object createTestingDomainObject() {
    return new Object() {
      @Override
      public String toString() {
        return "TLcyFormatTool testing domain object";
      }
    };
  }

  /**
   * Uses a geodetic reference and the same text for all three descriptor strings. getSourceName()
   * on this model therefore yields that text, which checkLayerEncoder and checkLayerDecoder pass
   * on.
   */
  private static ILcdModel createTestingModel(Object aDomainObject) {
    TLcdVectorModel vectorModel = new TLcdVectorModel(
        new TLcdGeodeticReference(),
        new TLcdModelDescriptor(
            "TLcyFormatTool testing model",
            "TLcyFormatTool testing model",
            "TLcyFormatTool testing model"
        )
    );
    vectorModel.addElement(aDomainObject, 2);
    return vectorModel;
  }

  /**
   * Wraps the testing model in a plain TLcdGXYLayer, so the layer-based checks see a layer with
   * nothing format-specific about it.
   */
  private static ILcdGXYLayer createTestingLayer(ILcdModel aModel) {
    return new TLcdGXYLayer(aModel, "TLcyFormatTool testing layer");
  }

  /**
   * The single exit for all failed checks. The exception propagates out of plugInto, so services
   * later in that method are not registered.
   */
  private static void failWithMessage(String aMessage) {
    throw new IllegalArgumentException(aMessage);
  }
}
