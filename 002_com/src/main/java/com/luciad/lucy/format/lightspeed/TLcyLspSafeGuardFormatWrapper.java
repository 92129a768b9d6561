/*
 * Limits a wrapped Lightspeed format to the layers that its own layer factory created. Layers made
 * through the wrapped layer factory are recorded in a lock-protected map, and isLayerOfFormat
 * accepts a layer only if it is in that map and the wrapped format also accepts it. Every other
 * element the format supplies, such as balloon providers, style providers and codecs, customizers,
 * workspace codecs, transfer handlers, the format bar and measure providers, is wrapped so that it
 * checks layers against this wrapper rather than the delegate.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.lucy.gui.customizer.LayerCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.ReferenceMap;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.ILcdGroupLayer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerTrees;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.util.List;

/**
 * This wrapper provides guarantees that the delegate and its supported elements can only interact with layers that it originally created.
 */
public class TLcyLspSafeGuardFormatWrapper extends DelegatingFormat {

  /**
   * One shared value for every entry; only the keys of markedLayers carry meaning.
   */
  private final Object layerMarker = new Object();
  /**
   * Holds the set of registered layers; reads and writes go through TLcdLockUtil locks on this
   * map.
   */
  private final ReferenceMap<ILspLayer, Object> markedLayers =
      new ReferenceMap<ILspLayer, Object>();

  public TLcyLspSafeGuardFormatWrapper(LcyLspFormat aFormat) {
    super(aFormat);
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    ILspLayerFactory retval;
    ILspLayerFactory original = super.createLayerFactory();

    // A null factory from the delegate stays null, so there is nothing to guard and nothing to
    // register.
    if (original != null) {
      retval = new TLcyLspSafeGuardFormatWrapper$SafeLspLayerFactory(this, original);
    }
    else {
      retval = null;
    }

    return retval;
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    // Each element of the delegate's array is wrapped by the given factory through
    // ExportFilter.wrapElements, and the factory is handed this wrapper for its checks.
    return ExportFilter.wrapElements(ILcdBalloonContentProvider.class,
                          super.createBalloonContentProviders(), new SafeGuardBalloonProviderFactory(this));
  }

  @Override
  public LayerStyleProvider[] createLayerStyleProviders() {
    return ExportFilter.wrapElements(LayerStyleProvider.class,
                              super.createLayerStyleProviders(), new SafeGuardMapEntryFactory(this));
  }

  @Override
  public LayerStyleCodec[] createLayerStyleCodecs() {
    return ExportFilter.wrapElements(LayerStyleCodec.class,
                              super.createLayerStyleCodecs(), new SafeGuardMapProviderFactory(this));
  }

  @Override
  protected LayerCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return ExportFilter.wrapElements(LayerCustomizerPanelFactory.class,
                              super.createLayerCustomizerPanelFactories(),
                              new SafeGuardActionFactory(this));
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return ExportFilter.wrapElements(ALcyWorkspaceObjectCodec.class,
                              super.createLayerCustomizerPanelWorkspaceCodecs(),
                              new SafeGuardLayerCodecFactory(this));
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return ExportFilter.wrapElements(ALcyWorkspaceObjectCodec.class,
                              super.createLayerWorkspaceCodecs(),
                              new SafeGuardCodecFactory(this));
  }

  @Override
  protected UndoableTransferHandler[] createLayerSelectionTransferHandlers() {
    return ExportFilter.wrapElements(UndoableTransferHandler.class,
                              super.createLayerSelectionTransferHandlers(),
                              new SafeGuardFilteredObjectFactory(this));
  }

  @Override
  protected FormatBarFactory createFormatBarFactory() {
    FormatBarFactory retval;
    FormatBarFactory original = super.createFormatBarFactory();

    if (original != null) {
      // The format bar is filtered by LayerOfFormatFilter, built on this wrapper, so it only
      // reacts to layers this wrapper accepts.
      retval = new SafeGuardFormatBarProvider(this, original, new LayerOfFormatFilter(this));
    }
    else {
      retval = null;
    }

    return retval;
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    ILcdLayerMeasureProviderFactory retval;
    ILcdLayerMeasureProviderFactory original = super.createLayerMeasureProviderFactory();

    if (original != null) {
      // The same filter type guards measure providers, so layers this wrapper never registered get
      // no measure provider.
      retval = new TLcyLspSafeGuardFormatWrapper$SafeLayerMeasureProviderFactory(original, new LayerOfFormatFilter(this));
    }
    else {
      retval = null;
    }
    return retval;
  }

  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    // A read lock keeps the check consistent with a concurrent registerLayer. The layer must be
    // registered here and must also be accepted by the wrapped format; either one alone is not
    // enough.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(markedLayers)) {
      return markedLayers.containsKey(aLayer) && getFormat().isLayerOfFormat(aLayer);
    }
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Null models are turned down here before the delegate is asked.
    return (aModel != null && super.canHandleModel(aModel));
  }

  /**
   * Registers the layer, or for a group layer the layers collected from it, so that
   * {@link #isLayerOfFormat(ILspLayer)} can return {@code true} for them.
   *
   * @param aLayer the layer to register
   */
  final void registerLayer(ILspLayer aLayer) {
    // A write lock, because group layers add several entries in a row.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(markedLayers)) {
      if (aLayer instanceof ILcdGroupLayer) {
        // For a group layer, each layer that LayerTrees.collectLayers returns is cast to ILspLayer
        // and marked.
        for (ILcdLayer layer : (List<ILcdLayer>) LayerTrees.collectLayers((ILcdGroupLayer) aLayer)) {
          markedLayers.put((ILspLayer) layer, layerMarker);
        }
      }
      else if (aLayer != null) {
          markedLayers.put(aLayer, layerMarker);
      }
    }
  }
}
