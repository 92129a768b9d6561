/*
 * Registers the components of an ALcyLspFormat with a Lucy environment and removes them again.
 * plugInto asks the format to create its components. It checks the layer factory, style providers
 * and workspace codecs against a dummy model and layer that a format-specific component is
 * expected to reject, then adds each component to its composite at one shared priority. unplugFrom
 * removes the same components in the same order. The dummy objects for each environment live in a
 * static weak map, built lazily and dropped on unplug. Two static helpers unwrap chains of
 * ALcyLspFormatWrapper.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.datatransfer.TLcyCompositeLayerSelectionTransferHandler;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.gui.formatbar.TLcyCompositeFormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.TLcyLayerStyleCodecHolder;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * Plugs a Lightspeed format in Lucy.
 * It sets up all the components registered by the format.
 * <p>
 * For an introduction to formats,
 * see the {@link com.luciad.lucy.format.lightspeed Lightspeed format package}.
 */
public class TLcyLspFormatTool
  extends ALcyTool {

  /**
   * Fills the two placeholders of errorMessageFormat and appends fixHint. For example,
   * ("ILspLayerFactory", "ILcdModels") yields "The ILspLayerFactory created by the ALcyLspFormat
   * also accepts ILcdModels from other formats, ..." followed by the guidance text.
   */
  private static String buildErrorMessage(String aPluggedInInstanceClass, String aParameterToPassToPluggedInClass){
    return errorMessageFormat.format(new Object[]{aPluggedInInstanceClass, aParameterToPassToPluggedInClass}) + fixHint;
  }

  /**
   * The pattern has no apostrophes, so MessageFormat quoting leaves it unchanged. {0} names the
   * component type and {1} the kind of input it wrongly accepts.
   */
  private static final MessageFormat errorMessageFormat = new MessageFormat("The {0} created by the ALcyLspFormat " +
                                                                              "also accepts {1} from other formats, " +
                                                                              "which will cause incorrect behavior of " +
                                                                              "the application. \n"
  );

  /**
   * Guidance appended to every verification failure, showing both ways to wrap a format in
   * TLcyLspSafeGuardFormatWrapper.
   */
  private static final String fixHint = "This can be fixed by using a TLcyLspSafeGuardFormatWrapper" +
                                          " and ensuring that your ALcyLspFormat extension has an implementation " +
                                          "of ALcyLspFormat#canHandleModel which only accepts ILcdModels of your format.\n\n" +
                                          "If you are using the TLcyLspFormatTool directly, you can fix " +
                                          "this by decorating your ALcyLspFormat with a " +
                                          "TLcyLspSafeGuardFormatWrapper before passing it to the TLcyLspFormatTool: " +
                                          "\n\n" +
                                          "ALcyLspFormat format = createMyFormat();" +
                                          "\n" +
                                          "TLcyLspSafeGuardFormatWrapper safeguardedFormat = new TLcyLspSafeGuardFormatWrapper( format );//decorate with TLcyLspSafeGuardFormatWrapper " +
                                          "\n" +
                                          "TLcyLspFormatTool formatTool = new TLcyLspFormatTool( safeguardedFormat );//pass the decorated version to the format tool " +
                                          "\n\n" +
                                          "If you are creating the format in an extension of ALcyLspFormatAddOn," +
                                          " you can decorate the format in the ALcyLspFormatAddOn#createFormatWrapper " +
                                          "method:\n\n" +
                                          "@Override\n" +
                                          "protected ALcyLspFormat createBaseFormat(){" +
                                          "\n" +
                                          "  return new MyFormat();" +
                                          "\n" +
                                          "}" +
                                          "\n" +
                                          "@Override\n" +
                                          "protected ALcyLspFormat createFormatWrapper( ALcyLspFormat aBaseFormat ){" +
                                          "\n" +
                                          "  return new TLcyLspSafeGuardFormatWrapper( aBaseFormat );" +
                                          "\n" +
                                          "}";

  /**
   * Groups the dummy domain object, the model holding it and the layer on that model, so the layer
   * refers to exactly that model.
   */
  private static class TestState {
    private final Object fDomainObject;
    private final ILcdModel model;
    private final ILspLayer layer;

    private TestState(Object aDomainObject, ILcdModel aModel, ILspLayer aLayer) {
      fDomainObject = aDomainObject;
      model = aModel;
      layer = aLayer;
    }
  }

  /**
   * Keyed by environment. WeakHashMap entries can be dropped once an environment is no longer
   * strongly reachable. Writes go through the synchronized ensure and remove methods.
   */
  private static final Map<ILcyLucyEnv, TestState> testStates = new WeakHashMap<>();

  /**
   * Creates, once per Lucy env, the dummy domain object, model and layer used to verify the format's components.
   */
  private static synchronized void ensureTestState(ILcyLucyEnv aLucyEnv) {
    // A second call for the same environment keeps the existing objects, so the verifications in
    // one plug-in run share one model and layer.
    if (testStates.containsKey(aLucyEnv)) {
      return;
    }
    // Built in dependency order: the object goes into the model, and the model backs the layer.
    Object dummyObject = createTestDomainObject();
    ILcdModel dummyModel = createTestModel(dummyObject);
    ILspLayer dummyLayer = createTestLayer(dummyModel);

    testStates.put(aLucyEnv, new TestState(dummyObject, dummyModel, dummyLayer));
  }

  private static synchronized void removeTestState(ILcyLucyEnv aLucyEnv) {
    // Called first in unplugFrom. A later getter call for the same environment rebuilds the state
    // through ensureTestState.
    TestState remove = testStates.remove(aLucyEnv);
  }

  /**
   * Each getter calls ensureTestState before reading the map, so it works even if the state was
   * removed or never built.
   */
  private static Object getTestDomainObject(ILcyLucyEnv aLucyEnv) {
    ensureTestState(aLucyEnv);
    return testStates.get(aLucyEnv).fDomainObject;
  }

  private static ILcdModel getTestModel(ILcyLucyEnv aLucyEnv) {
    ensureTestState(aLucyEnv);
    return testStates.get(aLucyEnv).model;
  }

  private static ILspLayer getTestLayer(ILcyLucyEnv aLucyEnv) {
    ensureTestState(aLucyEnv);
    return testStates.get(aLucyEnv).layer;
  }

  /**
   * One priority for every component added to a composite. Workspace codecs go to the workspace
   * manager without one.
   */
  private final int priority;
  /**
   * Not final, because unplugFrom sets it to null.
   */
  private ALcyLspFormat format;

  /**
   * Maps each LayerObjectCodec the format supplied to the filtered wrapper actually registered, so
   * unplugFrom removes the wrapper rather than the original.
   */
  private final Map<ALcyWorkspaceObjectCodec, ALcyWorkspaceObjectCodec> safeCodecs = new HashMap<>();

  public TLcyLspFormatTool(ALcyLspFormat aFormat) {
    // Default priority of 10000 for all components.
    this(aFormat, 10_000);
  }

  public TLcyLspFormatTool(ALcyLspFormat aFormat, int aPriorityForAllObjects) {
    // With a null format the constructor throws IllegalArgumentException, so no tool is created.
    priority = aPriorityForAllObjects;
    if (aFormat == null) {
      throw new IllegalArgumentException("ALcyLspFormat must not be null");
    }
    format = aFormat;
  }

  public ALcyLspFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Drops wrappers left from an earlier run so the map reflects only this plug-in.
    safeCodecs.clear();
    // The registrations below read the environment through getLucyEnv(), so the superclass plug-in
    // runs before them.
    super.plugInto(aLucyEnv);

    ensureTestState(aLucyEnv);

    // The format creates its components here, and the getters below are read only after this call.
    format.createAll();

    // Each verify method throws before its component is added, so a layer factory or style
    // provider that accepts the dummy input is not registered.
    ILspLayerFactory layerFactory = format.getLayerFactory();
    if (layerFactory != null) {
      verifyLayerFactory(layerFactory);
      new TLcyLspCompositeLayerFactory(getLucyEnv()).add(layerFactory, priority);
    }

    ILcyLayerStyleProvider[] layerStyleProviders = format.getLayerStyleProviders();
    // Expects a non-null array; an empty one registers nothing.
    for (ILcyLayerStyleProvider styleProvider : layerStyleProviders) {
      verifyStyleProvider(styleProvider);
      new TLcyCompositeLayerStyleProvider(getLucyEnv()).add(styleProvider, priority);
    }

    ILcyLayerStyleCodec[] layerStyleCodecs = format.getLayerStyleCodecs();
    ALcyFileTypeDescriptor[] layerCodecFileTypeDescriptors = format.getLayerStyleCodecFileTypeDescriptors();
    TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec(getLucyEnv());
    // Codecs and file type descriptors are paired by index, so codec i gets descriptor i. Null
    // codecs are skipped, and nothing is registered when either array is null.
    if (layerStyleCodecs != null && layerCodecFileTypeDescriptors != null) {
      for (int i = 0; i < layerStyleCodecs.length; i++) {
        ILcyLayerStyleCodec layerStyleCodec = layerStyleCodecs[i];
        if (layerStyleCodec != null) {
          compositeLayerStyleCodec.add(new TLcyLayerStyleCodecHolder(
                                         layerCodecFileTypeDescriptors[i],
                                         layerStyleCodec
                                       ),
                                       priority
          );
        }
      }
    }

    ALcyWorkspaceObjectCodec[] workspaceCodecs = format.getLayerWorkspaceCodecs();
    if (workspaceCodecs != null) {
      for (ALcyWorkspaceObjectCodec codec : workspaceCodecs) {
        if (codec != null) {
          // Only codecs of type LayerObjectCodec are wrapped; other codecs are verified
          // and registered as they are, so they must already reject layers that do not belong to
          // this format.
          if (codec instanceof LayerObjectCodec) {
            // The method reference binds the current format at this point, so setting the field to
            // null in unplugFrom leaves the predicate working.
            ALcyWorkspaceObjectCodec safeCodec = new LayerFilteredWorkspaceCodec((LayerObjectCodec) codec,
                                                                                 format::isLayerOfFormat);
            safeCodecs.put(codec, safeCodec); //remember for unplugging
            codec = safeCodec;
          }
          // The check runs on the object being registered. For a wrapped codec, it is the filter
          // that must reject the dummy layer.
          verifyWorkspaceCodec(codec);
          aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
        }
      }
    }

    ILcyCustomizerPanelFactory[] layerCustomizerPanelFactories = format.getLayerCustomizerPanelFactories();
    TLcyCompositeCustomizerPanelFactory compositeCustomizerPanelFactory =
      new TLcyCompositeCustomizerPanelFactory(getLucyEnv());
    // Customizer factories and transfer handlers are added without verification. Both arrays are
    // iterated without a null check, so the format must return at least an empty array.
    for (ILcyCustomizerPanelFactory layerCustomizerPanelFactory : layerCustomizerPanelFactories) {
      compositeCustomizerPanelFactory.add(layerCustomizerPanelFactory, priority);
    }

    ALcyLayerSelectionTransferHandler[] layerSelectionTransferHandlers =
      format.getLayerSelectionTransferHandlers();

    TLcyCompositeLayerSelectionTransferHandler compositeLayerSelectionTransferHandler =
      new TLcyCompositeLayerSelectionTransferHandler(getLucyEnv());
    for (ALcyLayerSelectionTransferHandler layerSelectionTransferHandler : layerSelectionTransferHandlers) {
      compositeLayerSelectionTransferHandler
        .addLayerSelectionTransferHandler(layerSelectionTransferHandler, priority);
    }

    ALcyFormatBarFactory formatBarFactory = format.getFormatBarFactory();
    if (formatBarFactory != null) {
      new TLcyCompositeFormatBarFactory(getLucyEnv())
        .addFormatBarFactory(formatBarFactory, priority);
    }

    ILcdBalloonContentProvider[] balloonContentProviders = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider compositeBalloonContentProvider =
      new TLcyCompositeBalloonContentProvider(getLucyEnv());
    // Unlike the customizer and transfer handler arrays, a null balloon provider array is allowed
    // here.
    if(balloonContentProviders != null) {
      for (ILcdBalloonContentProvider balloonContentProvider : balloonContentProviders) {
        compositeBalloonContentProvider.add(balloonContentProvider, priority);
      }
    }

    ILcdLayerMeasureProviderFactory measureProviderFactory = format.getLayerMeasureProviderFactory();
    // The measure provider factory is optional; null skips registration.
    if (measureProviderFactory != null){
      new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv).addLayerMeasureProviderFactory(measureProviderFactory, priority);
    }
  }

  private void verifyWorkspaceCodec(ALcyWorkspaceObjectCodec codec) {
    // Asks with the dummy layer and a null parent, in the context of the environment's workspace
    // codec. Acceptance means the codec would also write layers of other formats.
    if (codec.canEncodeObject(getLucyEnv().getWorkspaceManager().getWorkspaceCodec(),
                              getTestLayer(getLucyEnv()),
                              null)) {
      fail(buildErrorMessage("ALcyWorkspaceObjectCodec for ILspLayers", "ILspLayers"));
    }
  }

  private void verifyStyleProvider(ILcyLayerStyleProvider styleProvider) {
    // A provider that returns true for the dummy layer would claim layers of any format.
    if (styleProvider.canGetStyle(getTestLayer(getLucyEnv()))) {
      fail(buildErrorMessage("ILcyLayerStyleProvider", "ILspLayers"));
    }
  }

  private void verifyLayerFactory(ILspLayerFactory aLayerFactory) {
    // The dummy model holds one plain Object in a geodetic vector model, data a format-specific
    // factory should not recognise.
    if (aLayerFactory.canCreateLayers(getTestModel(getLucyEnv()))) {
      fail(buildErrorMessage("ILspLayerFactory", "ILcdModels"));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    removeTestState(aLucyEnv);

    // Components are fetched from the format again, so removal relies on the format returning the
    // instances it returned during plugInto.
    ILspLayerFactory layerFactory = format.getLayerFactory();
    if (layerFactory != null) {
      new TLcyLspCompositeLayerFactory(getLucyEnv()).remove(layerFactory);
    }

    ILcyLayerStyleProvider[] layerStyleProviders = format.getLayerStyleProviders();
    for (ILcyLayerStyleProvider styleProvider : layerStyleProviders) {
      new TLcyCompositeLayerStyleProvider(getLucyEnv()).remove(styleProvider);
    }

    ILcyLayerStyleCodec[] layerStyleCodecs = format.getLayerStyleCodecs();
    TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec(getLucyEnv());
    if (layerStyleCodecs != null) {
      for (ILcyLayerStyleCodec layerStyleCodec : layerStyleCodecs) {
        if (layerStyleCodec != null) {
          // The holder to remove carries no file type descriptor, unlike the one added in
          // plugInto.
          compositeLayerStyleCodec.remove(new TLcyLayerStyleCodecHolder(
            null,
            layerStyleCodec
          ));
        }
      }
    }

    ALcyWorkspaceObjectCodec[] workspaceCodecs = format.getLayerWorkspaceCodecs();
    if (workspaceCodecs != null) {
      for (ALcyWorkspaceObjectCodec codec : workspaceCodecs) {
        if (codec != null) {
          // getOrDefault returns the wrapper for a wrapped LayerObjectCodec and the codec itself
          // otherwise, matching what plugInto passed to addWorkspaceObjectCodec.
          aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(safeCodecs.getOrDefault(codec, codec));
        }
      }
    }

    ILcyCustomizerPanelFactory[] layerCustomizerPanelFactories = format.getLayerCustomizerPanelFactories();
    TLcyCompositeCustomizerPanelFactory compositeCustomizerPanelFactory =
      new TLcyCompositeCustomizerPanelFactory(getLucyEnv());
    for (ILcyCustomizerPanelFactory layerCustomizerPanelFactory : layerCustomizerPanelFactories) {
      compositeCustomizerPanelFactory.remove(layerCustomizerPanelFactory);
    }

    ALcyLayerSelectionTransferHandler[] layerSelectionTransferHandlers =
      format.getLayerSelectionTransferHandlers();
    TLcyCompositeLayerSelectionTransferHandler compositeLayerSelectionTransferHandler =
      new TLcyCompositeLayerSelectionTransferHandler(getLucyEnv());
    for (ALcyLayerSelectionTransferHandler layerSelectionTransferHandler :
      layerSelectionTransferHandlers) {
      compositeLayerSelectionTransferHandler
        .removeLayerSelectionTransferHandler(layerSelectionTransferHandler);
    }

    ALcyFormatBarFactory formatBarFactory = format.getFormatBarFactory();
    if (formatBarFactory != null) {
      new TLcyCompositeFormatBarFactory(getLucyEnv())
        .removeFormatBarFactory(formatBarFactory);
    }

    ILcdBalloonContentProvider[] balloonContentProviders = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider compositeBalloonContentProvider =
      new TLcyCompositeBalloonContentProvider(getLucyEnv());
    if(balloonContentProviders != null) {
      for (ILcdBalloonContentProvider balloonContentProvider : balloonContentProviders) {
        compositeBalloonContentProvider.remove(balloonContentProvider);
      }
    }

    ILcdLayerMeasureProviderFactory measureProviderFactory = format.getLayerMeasureProviderFactory();
    if (measureProviderFactory != null){
      new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv).removeLayerMeasureProviderFactory(measureProviderFactory);
    }

    // Runs after the removals above, which still read the environment through getLucyEnv().
    super.unplugFrom(aLucyEnv);
    safeCodecs.clear();
    // getFormat() returns null from here on.
    format = null;
  }

  /**
   * Finds the format of the given type, useful if it was wrapped to alter some features of an existing format.
   * Will unwrap any {@link ALcyLspFormatWrapper} recursively until a format of the specified type is found; if no format of the given type is found, null is returned.
   * @param aFormat the format to find the underlying format.
   * @param aFormatClass the type of the format.
   * @param <T> the format type.
   * @return the format that matches the specified type.
   */
  public static <T extends ALcyLspFormat > T findFormat(ALcyLspFormat aFormat, Class<T> aFormatClass){
    // Rejects class objects outside the ALcyLspFormat hierarchy, which raw or unchecked calls
    // could otherwise pass in.
    if (!ALcyLspFormat.class.isAssignableFrom(aFormatClass)) {
      throw new IllegalArgumentException("Given class object must be a subclass of ALcyLspFormat");
    }
    // The outermost match wins. With wrapper W around base B of type MyFormat, findFormat(W,
    // MyFormat.class) sees W is no MyFormat, unwraps to B and returns B. A null format yields
    // null.
    if(aFormatClass.isInstance(aFormat)) {
      return aFormatClass.cast(aFormat);
    }
    if(aFormat instanceof ALcyLspFormatWrapper){
      return findFormat(((ALcyLspFormatWrapper) aFormat).getFormat(), aFormatClass);
    }
    return null;
  }

  /**
   * Finds the base format, useful if it was wrapped to alter some features of an existing format.
   * Will unwrap any {@link ALcyLspFormatWrapper}, recursively until a non-wrapper is found.
   * @param aFormat the decorated format
   * @return the first non-wrapper in the format stack
   */
  public static ALcyLspFormat findBaseFormat(ALcyLspFormat aFormat){
    // For W1 wrapping W2 wrapping B, this returns B. A non-wrapper, or null, is returned as it is.
    if(aFormat instanceof ALcyLspFormatWrapper){
      return findBaseFormat(((ALcyLspFormatWrapper) aFormat).getFormat());
    }
    return aFormat;
  }

  private static Object createTestDomainObject() {
    // The anonymous Object overrides only toString, so it is readable in output yet equal only to
    // itself.
    return new Object() {
      @Override
      public String toString() {
        return "TLcyLspFormatTool testing domain object";
      }
    };
  }

  private static ILcdModel createTestModel(Object aDomainObject) {
    // A one-element vector model in a geodetic reference, with all three descriptor strings set to
    // the same label.
    TLcdVectorModel vectorModel =
      new TLcdVectorModel(
        new TLcdGeodeticReference(),
        new TLcdModelDescriptor(
          "TLcyLspFormatTool testing model",
          "TLcyLspFormatTool testing model",
          "TLcyLspFormatTool testing model"
        )
      );
    // Adds the dummy object as the model's only element.
    vectorModel.addElement(aDomainObject, 2);
    return vectorModel;
  }

  private static ILspLayer createTestLayer(ILcdModel aModel) {
    return new TLspLayer(
      aModel,
      "TLcyLspFormatTool testing layer"
    );
  }

  /**
   * Every verification failure surfaces as an IllegalArgumentException thrown out of plugInto.
   */
  private static void fail(String aMessage) {
    throw new IllegalArgumentException(aMessage);
  }

  /**
   * Wraps a LayerObjectCodec so that only canEncodeObject is narrowed. The UID, encoding and
   * decoding pass through to the delegate.
   */
  private static final class LayerFilteredWorkspaceCodec extends ALcyWorkspaceObjectCodec {
    private final LayerObjectCodec delegate;
    /**
     * True for layers that belong to the format. It is set from the format's isLayerOfFormat in
     * plugInto.
     */
    private final Predicate<ILspLayer> layerFilter;

    private LayerFilteredWorkspaceCodec(LayerObjectCodec aDelegate, Predicate<ILspLayer> aLayerFilter) {
      delegate = aDelegate;
      layerFilter = aLayerFilter;
    }

    @Override
    public String getUID() {
      // The wrapper reports the delegate's UID, so it identifies itself the same way as the codec
      // it wraps.
      return delegate.getUID();
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // The delegate is asked first, then the instanceof check, then the filter. &&
      // short-circuits, so the cast runs only on an ILspLayer.
      return //ask delegate, then filter out non-layers and layers not from the format
        delegate.canEncodeObject(aWSCodec, aObject, aParent) &&
        aObject instanceof ILspLayer &&
        layerFilter.test((ILspLayer) aObject);
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
        throws IOException, TLcyWorkspaceAbortedException {
      // Encoding is not filtered again here; it relies on canEncodeObject having accepted the
      // object.
      delegate.encodeObject(aWSCodec, aObject, aParent, aOut);
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn)
        throws IOException, TLcyWorkspaceAbortedException {
      // Reading is not filtered: objects are created and decoded by the delegate unchanged.
      return delegate.createObject(aWSCodec, aParent, aIn);
    }

    @Override
    public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn)
        throws IOException, TLcyWorkspaceAbortedException {
      delegate.decodeObject(aWSCodec, aObject, aParent, aIn);
    }
  }
}
