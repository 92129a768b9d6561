/*
 * Wraps what the wrapped format produces for asynchronous use: the layer factory, layer decoders
 * and encoders, workspace codecs, customizer panel factories, transfer handlers and several
 * providers. Each override first calls the superclass creator, then wraps its result. Arrays go
 * through morphArray with a morphing function specific to their kind. Single objects are wrapped
 * only when non-null, and some are skipped when they already have the wrapping type. The layer
 * filter chosen at construction goes to the asynchronous layer factory, and format checks on
 * layers run on the environment's layer runner.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.asynchronous.AsyncLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.AsyncPaintHintProvider;
import com.luciad.lucy.map.asynchronous.AsyncPaintHintSource;
import com.luciad.lucy.map.asynchronous.AsynchronousLayerHeightFactory;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerFactory;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.lang.reflect.Array;

/**
 * <p>Subclass of {@link FormatWrapper} that wraps the layer factory, codecs, customizer panel factories
 * and providers of the wrapped format for asynchronous use.</p>
 */
public class TLcyAsynchronousFormatWrapper extends FormatWrapper {

  /**
   * One shared instance, used by every wrapper built without its own filter.
   */
  private static final LayerFilter defaultFilter = new DefaultLayerFilter();
  /**
   * Never null after construction, because a null argument is replaced by defaultFilter.
   */
  LayerFilter filter;


  /**
   * Constructs a asynchronous format for wrapping the format
   *
   * @param aFormatContext the format to wrap
   */
  public TLcyAsynchronousFormatWrapper(FormatContext aFormatContext) {
    // Passing null makes the two-argument constructor choose defaultFilter.
    this(aFormatContext, null);
  }

  /**
   * Constructs a asynchronous format for wrapping the format
   *
   * @param aFormatContext the format to wrap
   * @param aLayerFilter  An additional filter that accepts and rejects wrapped layers.
   */
  public TLcyAsynchronousFormatWrapper(FormatContext aFormatContext, LayerFilter aLayerFilter) {
    super(aFormatContext);
    filter = aLayerFilter;
    if (filter == null) {
      filter = defaultFilter;
    }
  }

  /**
   * Morphs all elements from the given array into a new array of the same component type.
   * <code>null</code> elements stay <code>null</code>.
   *
   * @param aArray the array containing elements to morph
   * @param aMorph the {@link ILcdMorphingFunction} used to perform the morphing
   * @return a new array with the morphed elements, or <code>null</code> when <code>aArray</code> is <code>null</code>
   */
  private Object[] morphArray(Object[] aArray, ILcdMorphingFunction aMorph) {
    if (aArray != null) {
      // Creating the array with the source's component type keeps its runtime type, so callers can
      // cast the result to the same array type. For example, a GXYLayerSet[3] gives a new
      // GXYLayerSet[3]. Each morphed value must fit that component type.
      Object[] result = (Object[]) Array.newInstance(aArray.getClass().getComponentType(), aArray.length);
      for (int i = 0; i < aArray.length; i++) {
        // Null entries are copied as null, so the morphing function never receives null.
        result[i] = aArray[i] == null ? null : aMorph.morph(aArray[i]);
      }
      return result;
    }
    // A null array from the superclass is passed through as null by every array override below.
    return null;
  }

  /**
   * Evaluates the layer check on the layer runner.
   *
   * @param aLayer layer to evaluate
   * @return true if the layer is accepted
   */
  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aLayer) {
    // A one-element array lets the FormatLayerCheck callback write its answer. The answer is read
    // as soon as invokeNow returns and stays false if the callback never sets it.
    final boolean[] result = new boolean[1];
    getLucyEnv().getAsynchronousSupport().getLayerRunner().invokeNow(aLayer, new FormatLayerCheck(this, result));
    return result[0];
  }

  @Override
  /**
   * Wraps the default factory provided by the sub format.
   */
  public ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory factory = super.createGXYLayerFactory();
    // A format without a layer factory still yields null. Otherwise the factory is wrapped
    // together with this wrapper's filter.
    if (factory != null) {
      factory = new TLcyGXYAsynchronousLayerFactory(getLucyEnv(), factory, filter);
    }
    return factory;
  }

  @Override
  public GXYLayerDescriptor[] createGXYLayerDecoders() {
    GXYLayerDescriptor[] decoders = super.createGXYLayerDecoders();
    // Produces a new array of the same type, so the superclass array is not modified.
    return (GXYLayerDescriptor[]) morphArray(decoders, new AsynchronousGXYLayerMorph(this));
  }

  @Override
  public GXYLayerSet[] createGXYLayerEncoders() {
    GXYLayerSet[] gxyLayerSets = super.createGXYLayerEncoders();
    return (GXYLayerSet[]) morphArray(gxyLayerSets, new AsynchronousGXYLayerWrapMorph(this));
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    // The customizer panel workspace codec overrides differ only in the morpher each one passes.
    // Every morpher receives this wrapper.
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelCustomizerPanelWorkspaceCodecs(), new AsyncLayerMorpher(this));
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelEncoderCustomizerPanelWorkspaceCodecs(), new AsyncLayerCodecMorpher(this));

  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelMetaDataCustomizerPanelWorkspaceCodecs(), new AsyncLayerReplacer(this));
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createGXYLayerCustomizerPanelWorkspaceCodecs(), new AsyncLayerWrapMorpher(this));
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createDomainObjectCustomizerPanelWorkspaceCodecs(), new AsyncLayerEnvMorpher(this));

  }

  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    return (ALcyWorkspaceObjectCodec[]) morphArray(codecs, new AsyncXLayerMorpher(this));
  }

  @Override
  public LayerItem createGXYLayerTypeProvider() {
    LayerItem layerItem = super.createGXYLayerTypeProvider();
    // A provider that is already an AsyncLayerTypeProvider is returned as is, so it is not wrapped
    // a second time.
    if (layerItem != null && !(layerItem instanceof AsyncLayerTypeProvider)) {
      layerItem = new AsyncLayerTypeProvider(getLucyEnv(), layerItem);
    }
    return layerItem;
  }

  @Override
  public AsyncPaintHintSource createAsynchronousPaintHintProvider() {
    AsyncPaintHintSource aPaintHintSource = super.createAsynchronousPaintHintProvider();
    // Null stays null. Any non-null source is wrapped with the Lucy environment.
    if (aPaintHintSource != null) {
      aPaintHintSource = new AsyncPaintHintProvider(getLucyEnv(), aPaintHintSource);
    }
    return aPaintHintSource;
  }

  @Override
  public Action2[] createGXYLayerCustomizerPanelFactories() {
    // The customizer panel factory overrides all follow the morphArray pattern, each with its own
    // morpher.
    return (Action2[]) morphArray(super.createGXYLayerCustomizerPanelFactories(), new AsyncStyleMorpher(this));
  }

  @Override
  public Action2[] createModelEncoderCustomizerPanelFactories() {
    return (Action2[]) morphArray(super.createModelEncoderCustomizerPanelFactories(), new AsyncStyleWrapMorpher(this));
  }

  @Override
  public Action2[] createModelCustomizerPanelFactories() {
    return (Action2[]) morphArray(super.createModelCustomizerPanelFactories(), new AsyncStyleEnvMorpher(this));
  }

  @Override
  public Action2[] createDomainObjectCustomizerPanelFactories() {
    return (Action2[]) morphArray(super.createDomainObjectCustomizerPanelFactories(), new AsyncStyleFormatMorpher(this));
  }

  @Override
  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return (UndoableTransferHandler[]) morphArray(super.createGXYLayerSelectionTransferHandlers(), new AsyncDrawableMorpher(this));
  }

  @Override
  protected LayerItemMapper createGXYLayerStyleProvider() {
    LayerItemMapper layerItemMapper = super.createGXYLayerStyleProvider();
    // Without a style provider from the superclass, no style handler is created.
    if (layerItemMapper == null) {
      return null;
    }
    // The filter is built from this wrapper, so the lazy handler can limit the delegate to layers
    // of this format.
    GxyLayerOfFormatFilter layerFilter = new GxyLayerOfFormatFilter(this);
    return new LazyDelegatingHandler(this, layerItemMapper, layerFilter);
  }


  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    LabelPlacementSource placementSource = super.createLabelPlacementHintProvider();
    // The wrapper receives this format, whose Lucy environment its labeling providers later use to
    // reach the layer runner. The type check prevents double wrapping.
    if (placementSource != null && !(placementSource instanceof LabelPlacementHintWrapper)) {
      return new LabelPlacementHintWrapper(this, placementSource);
    } else {
      return placementSource;
    }
  }


  @Override
  protected LayerHeightProviderFactory createLayerHeightProviderFactory() {
    LayerHeightProviderFactory factory = super.createLayerHeightProviderFactory();
    // Wraps the factory with the Lucy environment unless it is null or already asynchronous.
    if (factory != null && !(factory instanceof AsynchronousLayerHeightFactory)) {
      return new AsynchronousLayerHeightFactory(factory, getLucyEnv());
    } else {
      return factory;
    }
  }
}
