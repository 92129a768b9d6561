/*
 * Wraps another Lightspeed format so that the per-layer services it contributes check that a layer
 * belongs to this wrapper before they delegate. Layers are recorded in an identity map when the
 * wrapped layer factory creates them or the layer workspace codec decodes them. isLayerOfFormat
 * then requires both that record and the wrapped format's own acceptance. Each create method takes
 * the wrapped format's result and either null-checks it or passes it through
 * FormatFilters.morphArray, wrapping each service in a Safe inner class that runs that check
 * first. A layer reaching these services any other way is not registered, so the gated checks
 * refuse it even if the wrapped format alone would accept it.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelection;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>This {@link ALcyLspFormat format} wraps another format and can be used to force modules
 * accepting a format to not allow other formats during their operation.</p>
 */
public class TLcyLspSafeGuardFormatWrapper
    extends ALcyLspFormatWrapper {

  /**
   * Shared value stored for every registered layer; the map is used as an identity set, so only
   * its keys matter.
   */
  private final Object layerMarker = new Object();

  /**
   * Registered layers, keyed by identity; reads take a TLcdLockUtil read lock and registration
   * takes a write lock, both on this map.
   */
  private final TLcdWeakIdentityHashMap<ILspLayer, Object> formatLayers = new TLcdWeakIdentityHashMap<>();

  /**
   * Creates a new {@code ALcyLspFormat} that wraps the given wrappedFormat.
   *
   * @param aWrappedFormat The wrapped {@code ALcyLspFormat}.
   */
  public TLcyLspSafeGuardFormatWrapper(ALcyLspFormat aWrappedFormat) {
    super(aWrappedFormat);
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    // A null factory from the wrapped format stays null instead of being wrapped, so callers see
    // no factory rather than one that would delegate to null.
    ILspLayerFactory layerFactory = super.createLayerFactory();
    if (layerFactory != null) {
      layerFactory = new SafeLspLayerFactory(layerFactory);
    }
    return layerFactory;
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    // morphArray applies the function to the wrapped format's providers; the result is cast back
    // to the declared array type.
    return (ILcdBalloonContentProvider[]) FormatFilters.morphArray(
        super.createBalloonContentProviders(),
        new ILcdMorphingFunction<ILcdBalloonContentProvider, SafeBalloonContentProvider>() {
          @Override
          public SafeBalloonContentProvider morph(ILcdBalloonContentProvider aObject) {
            return new SafeBalloonContentProvider(aObject);
          }
        });
  }

  @Override
  public ILcyLayerStyleProvider[] createLayerStyleProviders() {
    return (ILcyLayerStyleProvider[]) FormatFilters.morphArray(
        super.createLayerStyleProviders(),
        new ILcdMorphingFunction<ILcyLayerStyleProvider, SafeLayerStyleProvider>() {
          @Override
          public SafeLayerStyleProvider morph(ILcyLayerStyleProvider aObject) {
            return new SafeLayerStyleProvider(aObject);
          }
        });
  }

  @Override
  public ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    return (ILcyLayerStyleCodec[]) FormatFilters.morphArray(
        super.createLayerStyleCodecs(),
        new ILcdMorphingFunction<ILcyLayerStyleCodec, SafeLayerStyleCodec>() {
          @Override
          public SafeLayerStyleCodec morph(ILcyLayerStyleCodec aObject) {
            return new SafeLayerStyleCodec(aObject);
          }
        });
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) FormatFilters.morphArray(
        super.createLayerCustomizerPanelFactories(),
        new ILcdMorphingFunction<ILcyCustomizerPanelFactory, FilteredCustomizerFactory>() {
          @Override
          public FilteredCustomizerFactory morph(ILcyCustomizerPanelFactory aObject) {
            // Customizer factories are wrapped by FilteredCustomizerFactory with the inherited
            // createLayerContextOfFormatFilter(true), rather than by an inner Safe class.
            return new FilteredCustomizerFactory(aObject, createLayerContextOfFormatFilter(true));
          }
        });
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) FormatFilters.morphArray(
        super.createLayerCustomizerPanelWorkspaceCodecs(),
        new ILcdMorphingFunction<ALcyWorkspaceObjectCodec, SafeCustomizerPanelWorkspaceCodec>() {
          @Override
          public SafeCustomizerPanelWorkspaceCodec morph(ALcyWorkspaceObjectCodec aObject) {
            return new SafeCustomizerPanelWorkspaceCodec(aObject);
          }
        });
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) FormatFilters.morphArray(
        super.createLayerWorkspaceCodecs(),
        new ILcdMorphingFunction<ALcyWorkspaceObjectCodec, SafeLayerWorkspaceCodec>() {
          @Override
          public SafeLayerWorkspaceCodec morph(ALcyWorkspaceObjectCodec aObject) {
            return new SafeLayerWorkspaceCodec(aObject);
          }
        });
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
    return (ALcyLayerSelectionTransferHandler[]) FormatFilters.morphArray(
        super.createLayerSelectionTransferHandlers(),
        new ILcdMorphingFunction<ALcyLayerSelectionTransferHandler, SafeLayerSelectionTransferHandler>() {
          @Override
          public SafeLayerSelectionTransferHandler morph(ALcyLayerSelectionTransferHandler aObject) {
            // The filter calls back into isLayerOfFormat on each use, so it also sees layers
            // registered after the handler was created.
            return new SafeLayerSelectionTransferHandler(aObject, new LayerOfFormatFilter());
          }
        });
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    ALcyFormatBarFactory factory = super.createFormatBarFactory();
    if (factory != null) {
      factory = new SafeFormatBarFactory(factory, new LayerOfFormatFilter());
    }
    return factory;
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    ILcdLayerMeasureProviderFactory factory = super.createLayerMeasureProviderFactory();
    if (factory != null) {
      factory = new SafeLayerMeasureProviderFactory(factory, new LayerOfFormatFilter());
    }
    return factory;
  }

  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    // Both conditions must hold: for example, a layer made by a different wrapper around the same
    // format passes the wrapped check but is absent from this map, so the result is false.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(formatLayers)) {
      return formatLayers.containsKey(aLayer) && getFormat().isLayerOfFormat(aLayer);
    }
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Null models are rejected here, before the wrapped format is asked.
    return aModel != null && super.canHandleModel(aModel);
  }

  /**
   * Records a created or decoded layer so later isLayerOfFormat checks accept it; a tree node has
   * the layers from TLcdLayerTreeNodeUtil.getLayers recorded instead, each cast to ILspLayer.
   */
  private void registerLayer(ILspLayer aLayer) {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(formatLayers)) {
      if (aLayer instanceof ILcdLayerTreeNode) {
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) aLayer);
        for (ILcdLayer layer : layers) {
          formatLayers.put((ILspLayer) layer, layerMarker);
        }
      } else {
        // A null plain layer is ignored rather than put into the map.
        if (aLayer != null) {
          formatLayers.put(aLayer, layerMarker);
        }
      }
    }
  }

  private class SafeLspLayerFactory implements ILspLayerFactory {

    private final ILspLayerFactory delegate;

    private SafeLspLayerFactory(ILspLayerFactory aLayerFactory) {
      delegate = aLayerFactory;
    }

    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      // Goes through canHandleModel, so a null model yields false without reaching the delegate.
      return canHandleModel(aModel) && delegate.canCreateLayers(aModel);
    }

    @Override
    public Collection<ILspLayer> createLayers(ILcdModel aModel) {
      // Each returned layer is registered before the collection reaches the caller, so the other
      // Safe services accept it from the start.
      Collection<ILspLayer> layers = delegate.createLayers(aModel);
      for (ILspLayer next : layers) {
        registerLayer(next);
      }
      return layers;
    }
  }

  private class SafeBalloonContentProvider
      implements ILcdBalloonContentProvider {

    private final ILcdBalloonContentProvider delegate;

    private SafeBalloonContentProvider(ILcdBalloonContentProvider aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public boolean canGetContent(ALcdBalloonDescriptor aBalloonDescriptor) {
      // Model-element descriptors need an accepted model and a registered Lightspeed layer; any
      // other descriptor type goes to the delegate unchecked.
      if (aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor) {
        TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
        ILcdModel model = descriptor.getModel();
        ILcdLayer layer = descriptor.getLayer();
        return canHandleModel(model) && (layer instanceof ILspLayer) && isLayerOfFormat((ILspLayer) layer) && delegate.canGetContent(aBalloonDescriptor);
      } else {
        return delegate.canGetContent(aBalloonDescriptor);
      }
    }

    @Override
    public JComponent getContent(ALcdBalloonDescriptor aBalloonDescriptor) {
      if (aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor) {
        TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
        ILcdModel model = descriptor.getModel();
        ILcdLayer layer = descriptor.getLayer();
        if (canHandleModel(model) && (layer instanceof ILspLayer) && isLayerOfFormat((ILspLayer) layer)) {
          return delegate.getContent(aBalloonDescriptor);
        } else {
          // Returns null for layers not registered here, matching the false answer canGetContent
          // gives for the same descriptor.
          return null;
        }
      } else {
        return delegate.getContent(aBalloonDescriptor);
      }
    }
  }

  private class SafeLayerStyleProvider
      implements ILcyLayerStyleProvider {

    private final ILcyLayerStyleProvider delegate;

    private SafeLayerStyleProvider(ILcyLayerStyleProvider aProvider) {
      this.delegate = aProvider;
    }

    @Override
    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      if (canGetStyle(aLayer)) {
        return delegate.getStyle(aLayer);
      }
      return null;
    }

    @Override
    public boolean canGetStyle(ILcdLayer aLayer) {
      // Also checks the delegate for null, so a missing provider yields false instead of an
      // exception.
      return delegate != null && (aLayer instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aLayer) && delegate.canGetStyle(aLayer);
    }

    @Override
    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
      // When the check fails, the style is not applied and nothing signals it to the caller.
      if (canApplyStyle(aLayerStyle, aLayerSFCT)) {
        delegate.applyStyle(aLayerStyle, aLayerSFCT);
      }
    }

    @Override
    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
      return (delegate != null) && (aLayerSFCT instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aLayerSFCT) && delegate.canApplyStyle(aLayerStyle, aLayerSFCT);
    }
  }

  private class SafeLayerStyleCodec
      implements ILcyLayerStyleCodec {

    private final ILcyLayerStyleCodec delegate;

    private SafeLayerStyleCodec(ILcyLayerStyleCodec aStyleEncoder) {
      delegate = aStyleEncoder;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
      // Only canEncode and canDecode check the layer; encode and decode delegate directly, so
      // callers must ask the matching can-method first.
      return (aLayer instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aLayer) && delegate.canEncode(aLayer, aLayerStyle);
    }

    @Override
    public void encode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, OutputStream aOutputStream) throws IOException {
      delegate.encode(aLayer, aLayerStyle, aOutputStream);
    }

    @Override
    public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
      return (aLayer instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aLayer) && delegate.canDecode(aLayer, aLayerStyle);
    }

    @Override
    public void decode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyleSFCT, InputStream aInputStream) throws IOException {
      delegate.decode(aLayer, aLayerStyleSFCT, aInputStream);
    }
  }

  private class SafeCustomizerPanelWorkspaceCodec extends DelegatingObjectCodec {

    public SafeCustomizerPanelWorkspaceCodec(ALcyWorkspaceObjectCodec aALcyWorkspaceObjectCodec) {
      super(aALcyWorkspaceObjectCodec);
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Accepts only customizer panels whose object is a TLcyLayerContext holding a registered
      // Lightspeed layer; any other object returns false. Decoding is inherited unchanged from
      // DelegatingObjectCodec.
      if (aObject instanceof ILcyCustomizerPanel) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        if (!(object instanceof TLcyLayerContext)) {
          return false;
        }
        TLcyLayerContext layerContext = (TLcyLayerContext) object;
        return (layerContext.getLayer() instanceof ILspLayer) && isLayerOfFormat((ILspLayer) layerContext.getLayer()) && super.canEncodeObject(aWSCodec, aObject, aParent);
      } else {
        return false;
      }
    }
  }

  private class SafeLayerWorkspaceCodec extends DelegatingObjectCodec {

    public SafeLayerWorkspaceCodec(ALcyWorkspaceObjectCodec aDelegate) {
      super(aDelegate);
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Non-Lightspeed objects and unregistered layers are refused before the delegate is
      // consulted.
      return (aObject instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aObject) && super.canEncodeObject(aWSCodec, aObject, aParent);
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      // Decoded layers are registered so a layer restored from a workspace is accepted by the
      // style, balloon and other Safe services; without this it would count as foreign.
      Object object = super.createObject(aWSCodec, aParent, aIn);
      if (object instanceof ILspLayer) {
        ILspLayer decodedLayer = (ILspLayer) object;
        registerLayer(decodedLayer);
      }
      return object;
    }
  }

  private class SafeFormatBarFactory
      extends ALcyFormatBarFactory {
    private final ALcyFormatBarFactory delegate;
    private final ILcdFilter layerFilter;

    private SafeFormatBarFactory(ALcyFormatBarFactory aFormatBarFactory, ILcdFilter aLayerFilter) {
      delegate = aFormatBarFactory;
      layerFilter = aLayerFilter;
    }

    @Override
    public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
      // Requires a Lightspeed view; a null layer passes the layer check (a bar with no layer yet),
      // otherwise the layer must be registered here.
      return (aView instanceof ILspView) && (
          (aLayer == null) ||
          ((aLayer instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aLayer)))
          && delegate.canCreateFormatBar(aView, aLayer);
    }

    @Override
    public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
      // No check is repeated here; the delegate's bar is wrapped so later setLayer calls are
      // filtered too.
      return new SafeFormatBar(delegate.createFormatBar(aView, aLayer), layerFilter);
    }
  }

  /**
   * Static, holding the filter rather than a reference to the outer wrapper; delegate property
   * changes are re-fired from this bar so listeners attached to the wrapper receive them.
   */
  static class SafeFormatBar
      extends ALcyFormatBar {

    private final ALcyFormatBar delegate;
    private final ILcdFilter layerFilter;

    private SafeFormatBar(ALcyFormatBar aDelegate, ILcdFilter aLayerFilter) {
      delegate = aDelegate;
      layerFilter = aLayerFilter;

      // Forward property change events
      delegate.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
      });
    }

    /**
     * Package-level access to the wrapped bar.
     */
    ALcyFormatBar getDelegate() {
      return delegate;
    }

    @Override
    public boolean canSetLayer(ILcdLayer aLayer) {
      // Null is allowed to clear the layer; a non-null layer must pass the filter and the
      // delegate.
      return (aLayer == null || layerFilter.accept(aLayer)) && delegate.canSetLayer(aLayer);
    }

    @Override
    public ILcdLayer getLayer() {
      return delegate.getLayer();
    }

    @Override
    public void setLayer(ILcdLayer aLayer) {
      // Rejecting with an exception instead of ignoring keeps callers from assuming a foreign
      // layer was set; null still passes through to the delegate.
      if (aLayer != null && !layerFilter.accept(aLayer)) {
        throw new IllegalArgumentException("Can't set layer " + aLayer + " on this format bar");
      }
      delegate.setLayer(aLayer);
    }

    @Override
    public Object getValue(String aKey) {
      return delegate.getValue(aKey);
    }

    @Override
    public void putValue(String aKey, Object aValue) {
      delegate.putValue(aKey, aValue);
    }

    @Override
    protected void updateForLayer(ILcdLayer aPreviousLayer, ILcdLayer aLayerSFCT) {
      // setLayer forwards to the delegate without calling super, so layer updates happen inside
      // the delegate; this bar's own updateForLayer is not meant to run and throws if invoked.
      throw new UnsupportedOperationException("Can't call updateForLayer directly");
    }

    @Override
    public Component getComponent() {
      return delegate.getComponent();
    }
  }


  private static class SafeLayerSelectionTransferHandler extends ALcyLayerSelectionTransferHandler {
    /**
     * The logger is named after the base handler class, not this wrapper.
     */
    private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyLayerSelectionTransferHandler.class.getName());

    private final ALcyLayerSelectionTransferHandler delegate;
    private final ILcdFilter layerFilter;

    /**
     * Re-fires undoables from the delegate on this handler, so listeners registered on the wrapper
     * receive them.
     */
    private final ILcdUndoableListener undoableListener = new ILcdUndoableListener() {
      @Override
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        fireUndoableHappened(aEvent.getUndoable());
      }
    };

    /**
     * The delegate's log messages go to this handler's log listener, and its undoables to the
     * listener above, so output from the wrapped handler is not lost.
     */
    private SafeLayerSelectionTransferHandler(ALcyLayerSelectionTransferHandler aTransferHandler, ILcdFilter aLayerFilter) {
      delegate = aTransferHandler;
      layerFilter = aLayerFilter;

      // Forward logs
      delegate.addLogListener(getLogListener());

      // Forward undoables
      delegate.addUndoableListener(undoableListener);
    }

    @Override
    public boolean canImport(DataFlavor[] aFlavors, ILcdLayer aDestinationLayer, ILcdView aDestinationView) {
      // A null or non-Lightspeed destination layer fails the filter, so no import is offered for
      // it.
      return layerFilter.accept(aDestinationLayer) && delegate.canImport(aFlavors, aDestinationLayer, aDestinationView);
    }

    @Override
    public boolean importData(Transferable aData, ILcdLayer aDestinationLayer, ILcdView aDestinationView) {
      // The filter is checked again on import, so data is not imported into a layer that did not
      // pass it even if canImport was skipped.
      return layerFilter.accept(aDestinationLayer) && delegate.importData(aData, aDestinationLayer, aDestinationView);
    }

    @Override
    public int getSourceActions(ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
      //getSourceActions and createTransferable are the methods that actually produce the objects that get moved or copied, when a drop happens.
      //For that reason, they will only act on layers that are accepted by the layer filter.
      if (layerFilter.accept(aSourceLayer)) {
        return delegate.getSourceActions(aSelection, aSourceLayer, aSourceView);
      } else {
        // Zero means no transfer actions are available, so nothing can be dragged from a foreign
        // layer.
        return 0;
      }
    }

    @Override
    public Transferable createTransferable(ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
      if (layerFilter.accept(aSourceLayer)) {
        return delegate.createTransferable(aSelection, aSourceLayer, aSourceView);
      } else {
        // Null means no transferable is produced for a layer the filter rejects.
        return null;
      }
    }

    @Override
    public void exportDone(Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction) {
      if (layerFilter.accept(aSourceLayer)) {
        delegate.exportDone(aData, aSourceLayer, aSourceView, aAction);
      } else {
        // If aData was created by this handler (through createTransferable), then aSourceLayer will always be accepted by our filter.
        // It makes no sense to warn that this transfer handler could not "handle" the data, but in the end, the delegate's
        // exportDone method won't get called.
        LOGGER.warn("Calling exportDone on an ALcyLayerSelectionTransferHandler that did not create the Transferable.");
      }
    }
  }

  private static class SafeLayerMeasureProviderFactory
      implements ILcdLayerMeasureProviderFactory {

    private final ILcdLayerMeasureProviderFactory delegate;
    private final ILcdFilter layerFilter;

    public SafeLayerMeasureProviderFactory(ILcdLayerMeasureProviderFactory aDelegate, ILcdFilter aLayerFilter) {
      delegate = aDelegate;
      layerFilter = aLayerFilter;
    }

    @Override
    public ALcdMeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView) {
      // Layers outside the filter get no measure provider; null is returned instead of asking the
      // delegate.
      return layerFilter.accept(aLayer) ? delegate.createMeasureProvider(aLayer, aView) : null;
    }
  }

  private class LayerOfFormatFilter
      implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Null and non-Lightspeed objects are rejected; otherwise the answer comes from
      // isLayerOfFormat, so it follows registrations made at any time.
      return (aObject instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aObject);
    }
  }

}
