package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.format.style.ALcyCustomizableFileFormat;
import com.luciad.internal.lucy.gui.customizer.CustomizerRegistry;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyGeneralFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.format.TLcyGXYAsynchronousLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper2;
import com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

/**
 * Internal variant of the TLcyFormatTool, for internal file formats.
 */
public class TLinInternalFormatTool extends TLcyFormatTool {

  private ILcyCustomizerFactory[] layerCustomizerFactories;
  private ILcyCustomizerFactory[] extraCustomizerFactories;
  public static final String SHARED_MODEL = "sharedModels";

  private TLinInternalFormatTool(ALcyFormat aFormat) {
    super(aFormat);
  }

  /**
   * Create an internal format tool, for which the given format is the delegate format.
   * The resulting tool can be plugged into the legacy application by adding it to the application.
   *
   * @param aFormatWrapper The given format.
   * @return The resulting format tool.
   */
  public static TLinInternalFormatTool createLegacyFormatTool(ALcyFormat aFormatWrapper) {
    return new TLinInternalFormatTool(aFormatWrapper);
  }

  /**
   * Creates a format tool based on the given format. The returned tool has internal format tool
   * functionality (like loading models asynchronously) and is suitable for use in legacy Lucy.
   *
   * @param aFormat the underlying format
   * @return the resulting format tool.
   */
  public static TLinInternalFormatTool createLegacyFormatWrapperTool(ALcyFormat aFormat) {
    return new TLinInternalFormatTool(createFormatWrapper(aFormat, false, false, null));
  }

  /**
   * Creates a format wrapper for the given format. The wrapper will be
   * asynchronous if either the given filter is not <code>null</code> or the base file format of the
   * given format reports to be asynchronous.
   *
   * @param aFormat the base format
   * @param aWrapModelDecoders if model decoders have to be wrapped
   * @param aSupportNodes if node support is to be added
   * @param aAsynchronousFilter the asynchronous filter
   *
   * @return the wrapped format
   */
  public static ALcyFormat createFormatWrapper(ALcyFormat aFormat, boolean aWrapModelDecoders, boolean aSupportNodes, ILcdFilter aAsynchronousFilter) {
    boolean async = aAsynchronousFilter != null || isAsynchronous(aFormat);
    boolean sharedModel = isSharedModel(aFormat);
    return buildWrapperChain(aFormat, async, sharedModel, aWrapModelDecoders, aSupportNodes, aAsynchronousFilter);
  }

  private static ALcyFormat buildWrapperChain(ALcyFormat aFormat, boolean aAsync, boolean aSharedModel, boolean aWrapModelDecoders, boolean aSupportNodes, ILcdFilter aAsynchronousFilter) {
    // The first layer is TLcySafeGuardFormatWrapper when decoders are wrapped and DelegatingFormatWrapper
    // otherwise; the same choice is used again after LayerArrayCustomizerFormatWrapper.
    ALcyFormat format = aWrapModelDecoders ? new TLcySafeGuardFormatWrapper(aFormat) : new DelegatingFormatWrapper(aFormat);
    if (aAsync) {
      // The asynchronous wrapper goes directly around the first layer, inside every wrapper added
      // later.
      format = new TLcyAsynchronousFormatWrapper(format, aAsynchronousFilter);
    }
    // The type test uses the original unwrapped format, because the wrapped chain is no longer a
    // ALcyCustomizableFileFormat.
    if (aFormat instanceof ALcyCustomizableFileFormat) {
      format = new LayerArrayCustomizerFormatWrapper(format, (ALcyCustomizableFileFormat) aFormat, aAsync);
      format = aWrapModelDecoders ? new TLcySafeGuardFormatWrapper(format) : new DelegatingFormatWrapper(format);
    }
    if (aSharedModel) {
      // Added after the async and style layers, so cache hits skip them.
      format = new SharedModelFormatWrapper(format);
    }
    if (aSupportNodes) {
      // The list-to-tree-node wrapper must sit inside the layer tree node wrapper that consumes
      // its nodes.
      format = new TLcyModelListToTreeNodeFormatWrapper(format);
      format = new TLcyGXYLayerTreeNodeFormatWrapper2(format);
    }
    if (aSupportNodes && aAsync) {
      // Added last, so it is the outermost layer, and only when both node support and asynchronous
      // loading are on.
      format = new TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(format);
    }
    return format;
  }

  /** Creates the wrapped format, reading the asynchronous and shared model flags from the given properties. */
  public static ALcyFormat createFormatWrapper(ALcyFormat aFormat, ALcyProperties aProperties, String aFormatPrefix, boolean aWrapModelDecoders, boolean aSupportNodes, ILcdFilter aAsynchronousFilter) {
    // Unlike the other overload, a non-null asynchronous filter does not turn on async here; only
    // the property does.
    return buildWrapperChain(
        aFormat,
        aProperties.getBoolean(aFormatPrefix + "asynchronous", false),
        aProperties.getBoolean(aFormatPrefix + SHARED_MODEL, false),
        aWrapModelDecoders,
        aSupportNodes,
        aAsynchronousFilter);
  }

  /** Creates the wrapped format from the given properties, with wrapped model decoders and no asynchronous filter. */
  public static ALcyFormat createFormatWrapper(ALcyFormat aFormat, ALcyProperties aProperties, String aFormatPrefix, boolean aSupportNodes) {
    return createFormatWrapper(aFormat, aProperties, aFormatPrefix, true, aSupportNodes, null);
  }

  /**
   * If the given format reports to be asynchronous, then wrap it into a
   * <code>TLcyGXYAsynchronousLayerTreeNodeFormatWrapper</code>.
   * @param aFormat the format to wrap
   * @return the wrapped or unwrapped format
   */
  public static ALcyFormat wrapWithAsynchronousLayerTreeNodeFormatWrapper(ALcyFormat aFormat) {
    ALcyFormat format = aFormat;
    if (isAsynchronous(format)) {
      format = new TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(format);
    }
    return format;
  }

  private static boolean isAsynchronous(ALcyFormat aBaseFormat) {
    if (aBaseFormat instanceof AbstractRealtimeFormat) {
      // Real-time formats are never treated as asynchronous.
      return false;
    }

    boolean async = false;
    // The flag is read from the first ALcyGeneralFormat found through the wrappers, with the key
    // being its property prefix plus "asynchronous"; it is false when none is found.
    ALcyGeneralFormat fileFormat = findFormat(aBaseFormat, ALcyGeneralFormat.class);
    if (fileFormat != null) {
      async = fileFormat.getProperties().getBoolean(fileFormat.getPropertyPrefix() + "asynchronous", async);
    }
    return async;
  }

  private static boolean isSharedModel(ALcyFormat aBaseFormat) {
    boolean sharedModel = false;
    ALcyGeneralFormat fileFormat = findFormat(aBaseFormat, ALcyGeneralFormat.class);
    if (fileFormat != null) {
      sharedModel = fileFormat.getProperties().getBoolean(fileFormat.getPropertyPrefix() + SHARED_MODEL, sharedModel);
    }
    return sharedModel;
  }

  // Overrides of TLcyFormatTool

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    ALcyFormat format = getFormat();
    ALcyFormat base = TLcyFormatTool.findBaseFormat(format);

    ILcyCustomizerPanelFactory[] lcf = format.getGXYLayerCustomizerPanelFactories();
    // The adapters are kept so that unplugFrom can remove the same instances it added.
    layerCustomizerFactories = new ILcyCustomizerFactory[lcf.length];
    for (int i = 0; i < layerCustomizerFactories.length; i++) {
      layerCustomizerFactories[i] = new CustomizerRegistry(aLucyEnv, lcf[i]);
      aLucyEnv.addCustomizerFactory(layerCustomizerFactories[i]);
    }

    // The extra customizer factories are taken from the innermost base format, not from the outer
    // wrapper.
    if (base instanceof CustomizerFactoryProvider) {
      CustomizerFactoryProvider rf = (CustomizerFactoryProvider) base;

      ILcyCustomizerFactory[] mecf = rf.getCustomizerFactories();
      for (ILcyCustomizerFactory aMecf : mecf) {
        aLucyEnv.addCustomizerFactory(aMecf);
      }

      ILcyObjectCustomizerFactory[] ocf = rf.getObjectCustomizerFactories();
      for (ILcyObjectCustomizerFactory anOcf : ocf) {
        aLucyEnv.addObjectCustomizerFactory(anOcf);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);

    for (ILcyCustomizerFactory fLayerCustomizerFactory : layerCustomizerFactories) {
      aLucyEnv.removeCustomizerFactory(fLayerCustomizerFactory);
    }
    // Cleared after removal; calling unplugFrom a second time without plugging in again would
    // throw a NullPointerException.
    layerCustomizerFactories = null;

    ALcyFormat base = TLcyFormatTool.findBaseFormat(getFormat());
    if (base instanceof CustomizerFactoryProvider) {
      CustomizerFactoryProvider rf = (CustomizerFactoryProvider) base;

      // The factories are fetched again from the base format; removal only works if it returns the
      // same instances that were added.
      ILcyCustomizerFactory[] mecf = rf.getCustomizerFactories();
      for (ILcyCustomizerFactory aMecf : mecf) {
        aLucyEnv.removeCustomizerFactory(aMecf);
      }

      ILcyObjectCustomizerFactory[] ocf = rf.getObjectCustomizerFactories();
      for (ILcyObjectCustomizerFactory anOcf : ocf) {
        aLucyEnv.removeObjectCustomizerFactory(anOcf);
      }
    }
  }
}
