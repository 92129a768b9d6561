/*
 * Registers the components an ALcyLspFormat provides (layer factory, style providers and codecs,
 * workspace codecs, customizer panels, transfer handlers, format bar, balloon and measure
 * providers) with the composites of an ILcyLucyEnv at one shared priority, and removes them again
 * on unplug. Before registering the layer factory, style providers and workspace codecs, it probes
 * each with a test model or layer built for that environment. It throws IllegalArgumentException
 * if a component claims data that its format did not produce. Those test objects live in a static
 * per-environment map that is filled lazily and emptied on unplug. Workspace codecs that get
 * wrapped during plug are remembered, so the same wrapper instance is removed later.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.WorkspaceCodecMorpher;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.gui.customizer.CompositeLayerCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.LayerCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.CompositeFormatBarFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.CompositeLayerStyleCodec;
import com.luciad.lucy.map.CompositeLayerStyleProvider;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.LightspeedLayerPresentationFactory;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.CompositeTransferHandler;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.AbstractLucyPlugin;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.SimpleLayer;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * The {@code LspFormatTool} registers the parts of its format with the composites of the
 * {@link ILcyLucyEnv} in {@link #plugInto(ILcyLucyEnv)}. When the {@code LspFormatTool} is removed from the
 * {@link ILcyLucyEnv}, it unregisters them from the composites again.
 * </p>
 *
 */
public class LspFormatTool extends AbstractLucyPlugin {

  /**
   * Placeholder 0 is the kind of component that accepts too much and 1 is the kind of data it
   * wrongly accepts; the pattern ends in a line break so fixInstructions can follow directly.
   */
  private static final MessageFormat incompatibleFormatWarning = new MessageFormat(
      "The {0} created by the ALcyLspFormat also accepts {1} from other formats, which will cause incorrect behavior of the application. \n"
  );
  /**
   * Appended after each formatted warning rather than passed through MessageFormat, so the braces
   * in its sample code need no escaping.
   */
  private static final String fixInstructions = "This can be fixed by using a TLcyLspSafeGuardFormatWrapper and "
      + "ensuring that your ALcyLspFormat extension has an implementation of ALcyLspFormat#canHandleModel which only accepts "
      + "ILcdModels of your format.\n"
      + "\n"
      + "If you are using the TLcyLspFormatTool directly, you can fix this by decorating your "
      + "ALcyLspFormat with a "
      + "TLcyLspSafeGuardFormatWrapper before passing it to the TLcyLspFormatTool: \n"
      + "\n"
      + "ALcyLspFormat format = createMyFormat();\n"
      + "TLcyLspSafeGuardFormatWrapper safeguardedFormat = new TLcyLspSafeGuardFormatWrapper( format );//decorate with TLcyLspSafeGuardFormatWrapper \n"
      + "TLcyLspFormatTool formatTool = new TLcyLspFormatTool( safeguardedFormat );//pass the decorated version to the format tool \n"
      + "\n"
      + "If you are creating the format in an extension of ALcyLspFormatAddOn, you can decorate "
      + "the format in the ALcyLspFormatAddOn#createFormatWrapper method:\n"
      + "\n"
      + "@Override\n"
      + "protected ALcyLspFormat createBaseFormat(){\n"
      + "  return new MyFormat();\n"
      + "}\n"
      + "@Override\n"
      + "protected ALcyLspFormat createFormatWrapper( ALcyLspFormat aBaseFormat ){\n"
      + "  return new TLcyLspSafeGuardFormatWrapper( aBaseFormat );\n"
      + "}";

  /**
   * Example: buildWarning("ILspLayerFactory", "ILcdModels") yields "The ILspLayerFactory created
   * by the ALcyLspFormat also accepts ILcdModels from other formats, ..." followed by the whole
   * fixInstructions text.
   */
  private static String buildWarning(String createdBy, String accepted) {
    //[created by ILspLayerFactory] accepted [ILcdModel] from [some other format]
    return incompatibleFormatWarning.format(new Object[]{createdBy, accepted}) + fixInstructions;
  }


  /**
   * Weak keys let a discarded ILcyLucyEnv and its test objects be garbage collected; access is guarded
   * by the synchronized static methods.
   */
  private static final Map<ILcyLucyEnv, TestContext> toolContexts = new WeakHashMap<>();

  /**
   * Creates the test object, model and layer at most once per environment; the synchronized
   * check-then-put keeps two concurrent callers from building two contexts for the same env. The
   * layer wraps the model, which holds the object.
   */
  private synchronized static void ensureContext(ILcyLucyEnv aEnv) {
    TestContext testContext = toolContexts.get(aEnv);
    if (testContext != null) {
      return;
    }
    // A fresh instance of a private type, so a format's own model or layer code has no reason to
    // recognize it.
    Object testObject = createTestObject();
    ILcdModel testModel = createTestModel(testObject);
    Layer testLayer = createTestLayer(testModel);

    toolContexts.put(aEnv, new TestContext(testObject, testModel, testLayer));
  }

  /**
   * Called first in unplugFrom, so a later plug into the same environment builds a new context.
   */
  private synchronized static void disposeContext(ILcyLucyEnv aEnv) {
    TestContext ctx = toolContexts.remove(aEnv);
  }

  /**
   * Each getter calls ensureContext first, so the lookup does not depend on plugInto having
   * created the context already.
   */
  private static Object getTestObject(ILcyLucyEnv aEnv) {
    ensureContext(aEnv);
    return toolContexts.get(aEnv).testObject;
  }

  private static ILcdModel getTestModel(ILcyLucyEnv aEnv) {
    ensureContext(aEnv);
    return toolContexts.get(aEnv).testModel;
  }

  private static Layer getTestLayer(ILcyLucyEnv aEnv) {
    ensureContext(aEnv);
    return toolContexts.get(aEnv).testLayer;
  }

  /**
   * Passed with every add to the composites; unplugFrom removes by instance and does not use it.
   */
  private final int priority;
  /**
   * Not final because unplugFrom sets it to null; after that this tool can't be plugged in again,
   * since plugInto calls format.createAll() on it.
   */
  private com.luciad.lucy.format.lightspeed.ALcyLspFormat format;

  /**
   * Uses a default priority of 10000.
   */
  public LspFormatTool(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    this(aFormat, 10000);
  }

  public LspFormatTool(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat, int aPriority) {
    priority = aPriority;
    // Rejects a null format up front, because plugInto and unplugFrom dereference it without
    // further checks.
    if (aFormat == null) {
      throw new IllegalArgumentException("ALcyLspFormat must not be null");
    }
    format = aFormat;
  }

  public com.luciad.lucy.format.lightspeed.ALcyLspFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Drops wrappers left from an earlier plug, so the map only holds the wrappers made during
    // this plug.
    workspaceCodecWrappers.clear();
    super.plugInto(aLucyEnv);
    // Builds the test objects before any of the check methods below need them.
    ensureContext(aLucyEnv);

    // Ensure that the format's createAll method is called.
    format.createAll();

    //Register the format's layer factory with the lightspeed layer factory.
    ILspLayerFactory layerFactory = format.getLayerFactory();
    // The factory is checked before it is added, so a factory that fails the probe is never
    // registered with the composite.
    if (layerFactory != null) {
      checkLayerFactory(layerFactory);
      new TLcyLspCompositeLayerFactory(getLucyEnv()).add(layerFactory, priority);
    }

    // Each provider is checked and then added, one at a time; if a later provider fails, the
    // earlier ones remain registered when the exception leaves plugInto.
    for (LayerStyleProvider styleProvider : format.getLayerStyleProviders()) {
      checkStyleProvider(styleProvider);
      new CompositeLayerStyleProvider(getLucyEnv()).add(styleProvider, priority);
    }

    LayerStyleCodec[] codecs = format.getLayerStyleCodecs();
    SourceDescriptor[] sourceTypes = format.getLayerStyleCodecFileTypeDescriptors();
    CompositeLayerStyleCodec styleCodecs = new CompositeLayerStyleCodec(getLucyEnv());
    // Codecs and file type descriptors are paired by index, so codecs[i] is registered with
    // sourceTypes[i]. Null codecs are skipped, and nothing is registered if either array is null.
    if (codecs != null && sourceTypes != null) {
      for (int i = 0; i < codecs.length; i++) {
        LayerStyleCodec codec = codecs[i];
        if (codec != null) {
          SourceDescriptor sourceType = sourceTypes[i];
          styleCodecs.add(new LightspeedLayerPresentationFactory(sourceType, codec), priority);
        }
      }
    }

    ALcyWorkspaceObjectCodec[] workspaceCodecs = format.getLayerWorkspaceCodecs();
    if (workspaceCodecs != null) {
      for (ALcyWorkspaceObjectCodec workspaceCodec : workspaceCodecs) {
        if (workspaceCodec != null) {
          // Morpher codecs get a FilteredLayerCodec limited to layers for which
          // format.isLayerOfFormat is true. The original is mapped to that wrapper so unplugFrom
          // can remove the object the workspace manager actually holds.
          if (workspaceCodec instanceof WorkspaceCodecMorpher) {
            FilteredLayerCodec filteredCodec = new FilteredLayerCodec((WorkspaceCodecMorpher) workspaceCodec, format::isLayerOfFormat);
            workspaceCodecWrappers.put(workspaceCodec, filteredCodec);
            workspaceCodec = filteredCodec;
          }
          // Checks the codec as it will be registered, wrapper included, so for a morpher codec it
          // is the filter that must reject the test layer.
          checkWorkspaceCodec(workspaceCodec);
          aLucyEnv.getWorkspaceManager().add(workspaceCodec);
        }
      }
    }

    LayerCustomizerPanelFactory[] panelFactories = format.getLayerCustomizerPanelFactories();
    CompositeLayerCustomizerPanelFactory panelFactory = new CompositeLayerCustomizerPanelFactory(getLucyEnv());
    // This loop and the transfer handler loop have no null check, so the format must return arrays
    // here, possibly empty ones.
    for (LayerCustomizerPanelFactory factory : panelFactories) {
      panelFactory.add(factory, priority);
    }

    UndoableTransferHandler[] handlers = format.getLayerSelectionTransferHandlers();
    CompositeTransferHandler compHandler = new CompositeTransferHandler(getLucyEnv());
    for (UndoableTransferHandler handler : handlers) {
      compHandler.addHandler(handler, priority);
    }

    FormatBarFactory formatBarFactory = format.getFormatBarFactory();
    if (formatBarFactory != null) {
      new CompositeFormatBarFactory(getLucyEnv()).add(formatBarFactory, priority);
    }

    ILcdBalloonContentProvider[] balloonContentProviders = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider compBalloonCP = new TLcyCompositeBalloonContentProvider(getLucyEnv());
    // Unlike panel factories and handlers, a null balloon provider array is tolerated and simply
    // skips registration.
    if (balloonContentProviders != null) {
      for (ILcdBalloonContentProvider balloonCP : balloonContentProviders) {
        compBalloonCP.add(balloonCP, priority);
      }
    }

    ILcdLayerMeasureProviderFactory layerMeasureProviderFactory = format.getLayerMeasureProviderFactory();
    if (layerMeasureProviderFactory != null) {
      new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv).add(layerMeasureProviderFactory, priority);
    }

  }

  /**
   * Asks whether the codec would encode the test layer, passing null as the last argument; true
   * means it would also save layers of other formats, so the plug fails.
   */
  private void checkWorkspaceCodec(ALcyWorkspaceObjectCodec workspaceCodec) {
    boolean skipCodec = workspaceCodec.canEncodeObject(getLucyEnv().getWorkspaceManager().getWorkspace(), getTestLayer(getLucyEnv()), null);
    if (skipCodec) {
      fail(buildWarning("ALcyWorkspaceObjectCodec for ILspLayers", "ILspLayers"));
    }
  }

  /**
   * A provider that supports the SimpleLayer test layer would claim layers belonging to other
   * formats.
   */
  private void checkStyleProvider(ILcyLayerStyleProvider styleProvider) {
    if (styleProvider.isSupported(getTestLayer(getLucyEnv()))) {
      fail(buildWarning("ILcyLayerStyleProvider", "ILspLayers"));
    }
  }

  /**
   * The test model is a vector model holding only the private test object; a factory that can
   * create layers for it would accept models of other formats.
   */
  private void checkLayerFactory(ILspLayerFactory layerFactory) {
    if (layerFactory.canCreateLayers(getTestModel(getLucyEnv()))) {
      fail(buildWarning("ILspLayerFactory", "ILcdModels"));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Disposed first; the check methods are not called during unplugging, so nothing below needs
    // the context.
    disposeContext(aLucyEnv);

    ILspLayerFactory layerFactory = format.getLayerFactory();
    if (layerFactory != null) {
      new TLcyLspCompositeLayerFactory(getLucyEnv()).remove(layerFactory);
    }

    for (LayerStyleProvider styleProvider : format.getLayerStyleProviders()) {
      new CompositeLayerStyleProvider(getLucyEnv()).remove(styleProvider);
    }

    LayerStyleCodec[] codecs = format.getLayerStyleCodecs();
    CompositeLayerStyleCodec styleCodecs = new CompositeLayerStyleCodec(getLucyEnv());
    if (codecs != null) {
      for (LayerStyleCodec codec : codecs) {
        if (codec != null) {
          styleCodecs.remove(new LightspeedLayerPresentationFactory(null, codec));
        }
      }
    }

    ALcyWorkspaceObjectCodec[] workspaceCodecs = format.getLayerWorkspaceCodecs();
    if (workspaceCodecs != null) {
      for (ALcyWorkspaceObjectCodec workspaceCodec : workspaceCodecs) {
        if (workspaceCodec != null) {
          // getOrDefault yields the FilteredLayerCodec that plugInto registered for a morpher
          // codec, and the codec itself for any other codec.
          aLucyEnv.getWorkspaceManager().remove(workspaceCodecWrappers.getOrDefault(workspaceCodec, workspaceCodec));
        }
      }
    }

    LayerCustomizerPanelFactory[] panelFactories = format.getLayerCustomizerPanelFactories();
    CompositeLayerCustomizerPanelFactory panelFactory = new CompositeLayerCustomizerPanelFactory(getLucyEnv());
    for (LayerCustomizerPanelFactory factory : panelFactories) {
      panelFactory.remove(factory);
    }

    UndoableTransferHandler[] handlers = format.getLayerSelectionTransferHandlers();
    CompositeTransferHandler compHandler = new CompositeTransferHandler(getLucyEnv());
    for (UndoableTransferHandler handler : handlers) {
      compHandler.removeHandler(handler);
    }

    FormatBarFactory formatBarFactory = format.getFormatBarFactory();
    if (formatBarFactory != null) {
      new CompositeFormatBarFactory(getLucyEnv()).remove(formatBarFactory);
    }

    ILcdBalloonContentProvider[] balloonContentProviders = format.getBalloonContentProviders();
    TLcyCompositeBalloonContentProvider compBalloonCP = new TLcyCompositeBalloonContentProvider(getLucyEnv());
    if (balloonContentProviders != null) {
      for (ILcdBalloonContentProvider balloonCP : balloonContentProviders) {
        compBalloonCP.remove(balloonCP);
      }
    }

    ILcdLayerMeasureProviderFactory layerMeasureProviderFactory = format.getLayerMeasureProviderFactory();
    if (layerMeasureProviderFactory != null) {
      new TLcyCompositeLayerMeasureProviderFactory(aLucyEnv).remove(layerMeasureProviderFactory);
    }

    // super.unplugFrom runs only after all removals, and the wrapper map is cleared only after the
    // workspace loop has used it.
    super.unplugFrom(aLucyEnv);
    workspaceCodecWrappers.clear();
    format = null;
  }

  private final Map<ALcyWorkspaceObjectCodec, ALcyWorkspaceObjectCodec> workspaceCodecWrappers
      = new HashMap<>();

  /**
   * Convenience method to find an LcyLspFormat of a certain class.
   * If the given {@link LcyLspFormat aFormat} is of the class of the {@link Class aFormatClass} or a subclass
   * of it, it is returned. If the given {@code aFormat} is a {@link DelegatingFormat} this method is called for
   * the delegate format. Otherwise, null is returned.
   *
   * @param aFormat      The format to check. May be null.
   * @param aFormatClass The class of the LcyLspFormat that should be found.
   * @param <T>          The type of the LcyLspFormat that should be found.
   * @return The first found instance of the given {@link Class aFormatClass} or null if this format could
   * not be found.
   */
  public static <T extends com.luciad.lucy.format.lightspeed.ALcyLspFormat> T findFormatOfType(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat, Class<T> aFormatClass) {
    // Validates the class argument rather than aFormat, so a class outside the hierarchy throws
    // even when aFormat is null.
    if (!LcyLspFormat.class.isAssignableFrom(aFormatClass)) {
      throw new IllegalArgumentException("Given class object must be a subclass of ALcyLspFormat");
    }
    // isInstance is false for null, so a null aFormat falls through both branches and the method
    // returns null.
    if (aFormatClass.isInstance(aFormat)) {
      return aFormatClass.cast(aFormat);
    } else if (aFormat instanceof DelegatingFormat) {
      //unwrap and try again
      DelegatingFormat delegatingFormat = (DelegatingFormat) aFormat;
      // Each call strips one wrapper. Example: a DelegatingFormat around MyFormat, queried with
      // MyFormat.class, fails the first test, unwraps and returns the inner format on the next
      // call.
      return findFormatOfType(delegatingFormat.getFormat(), aFormatClass);
    }
    return null;
  }

  /**
   * Convenience method to unwrap an {@link LcyLspFormat aLcyLspFormat} from any potential {@link DelegatingFormat} wrappers.
   *
   * @param aLcyLspFormat An {@link LcyLspFormat}.
   * @return The first in the format-hierarchy which is not a {@link DelegatingFormat} instance.
   */
  public static com.luciad.lucy.format.lightspeed.ALcyLspFormat unwrapFormat(com.luciad.lucy.format.lightspeed.ALcyLspFormat aLcyLspFormat) {
    // Peels off wrappers recursively until the format is not a DelegatingFormat; a null argument
    // comes back unchanged.
    if (aLcyLspFormat instanceof DelegatingFormat) {
      DelegatingFormat delegatingFormat = (DelegatingFormat) aLcyLspFormat;
      return unwrapFormat(delegatingFormat.getFormat());
    }
    return aLcyLspFormat;
  }

  private static Object createTestObject() {
    return new TestObject();
  }

  /**
   * Builds a geodetic vector model whose descriptor repeats the same label for all three strings
   * and which holds only the test object.
   */
  private static ILcdModel createTestModel(Object aTestObject) {
    TLcdVectorModel model = new TLcdVectorModel(
        new TLcdGeodeticReference(),
        new BasicModelDescriptor(
            "TLcyLspFormatTool testing model",
            "TLcyLspFormatTool testing model",
            "TLcyLspFormatTool testing model"
        )
    );
    model.addElement(aTestObject, 2);

    return model;
  }

  /**
   * Wraps the test model in a SimpleLayer; the style provider and workspace codec probes use this
   * layer.
   */
  private static Layer createTestLayer(ILcdModel aTestModel) {
    return new SimpleLayer(aTestModel, "TLcyLspFormatTool testing layer");
  }

  /**
   * Throws instead of logging, so a failed probe propagates out of plugInto to its caller.
   */
  private static void fail(String aString) {
    throw new IllegalArgumentException(aString);
  }
}
