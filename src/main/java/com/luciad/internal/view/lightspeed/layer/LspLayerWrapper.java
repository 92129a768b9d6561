/*
 * Presents a TLspLayer as a separate layer object: most calls go straight to the wrapped layer,
 * while events the wrapped layer fires are re-fired with the wrapper as their source. The
 * constructor registers four forwarders on the wrapped layer. Each forwarder holds only weak
 * references, so the wrapped layer's listener lists do not keep the wrapper alive, and the first
 * event after the wrapper is collected unregisters that forwarder. Selection listeners are the
 * exception to plain forwarding: they are kept in the wrapper's own list and fed by one forwarder.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Convenience class that forwards all requests to a wrapped layer.
 */
public abstract class LspLayerWrapper extends ALspLayer implements ILspInteractivePaintableLayer {

  /**
   * Fixed at construction and never null.
   */
  private final TLspLayer wrappedLayer;

  /**
   * Create a new layer wrapper.
   * @param aLayer layer to be wrapped
   * @throws IllegalArgumentException when the wrapped layer is <code>null</code>.
   */
  protected LspLayerWrapper(TLspLayer aLayer) {
    // The model has to be read before the null check because super(...) must be the first
    // statement; a null layer therefore reaches the super constructor with a null model before the
    // exception below is thrown.
    super(aLayer == null ? null : aLayer.getModel());
    if (aLayer == null) {
      throw new IllegalArgumentException("Layer cannot be null.");
    }
    wrappedLayer = aLayer;
    // Each forwarder is registered once, here, and is removed only by itself after the wrapper has
    // been collected.
    wrappedLayer.addPropertyChangeListener(new PropertyChangeForwarder(this, aLayer));
    // fSelectionListeners is a field initializer, which Java runs right after super(...) returns,
    // so the list already exists here even though it is declared further down.
    wrappedLayer.addSelectionListener(new SelectionForwarder(this, aLayer, fSelectionListeners));
    wrappedLayer.addLayerStateListener(new LayerStateForwarder(this, aLayer));
    wrappedLayer.addStatusListener(new StatusForwarder(this, aLayer));
  }

  /**
   * Re-fires each property change of the wrapped layer from the wrapper, keeping the name and the
   * old and new values.
   */
  private static final class PropertyChangeForwarder implements PropertyChangeListener {

    private final WeakReference<LspLayerWrapper> layerRef;
    /**
     * Used only to unregister this listener once the wrapper has been collected.
     */
    private final WeakReference<ILspLayer> wrappedLayerRef;

    private PropertyChangeForwarder(LspLayerWrapper aLayerWrapper, ILspLayer aWrappedLayer) {
      layerRef = new WeakReference<>(aLayerWrapper);
      wrappedLayerRef = new WeakReference<>(aWrappedLayer);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      LspLayerWrapper layerWrapper = layerRef.get();
      if (layerWrapper != null) {
        // A new event is built because the source of a PropertyChangeEvent is set at construction;
        // the propagation id is copied so listeners that correlate events see the same id on both
        // layers.
        PropertyChangeEvent newEvent = new PropertyChangeEvent(
            layerWrapper, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        newEvent.setPropagationId(evt.getPropagationId());
        layerWrapper.firePropertyChange(newEvent);
      } else {
        // The wrapper is gone, so this listener removes itself; this happens lazily, on the first
        // event after collection, not at collection time.
        ILspLayer wrappedLayer = wrappedLayerRef.get();
        if (wrappedLayer != null) {
          wrappedLayer.removePropertyChangeListener(this);
        }
      }
    }
  }

  /**
   * Forwards both paint-state and layer-state events, each rebuilt with the wrapper as source and
   * the same type, representation, old value and new value.
   */
  private static final class LayerStateForwarder implements ILspLayerStateListener {

    private final WeakReference<LspLayerWrapper> layerRef;
    private final WeakReference<ILspLayer> wrappedLayerRef;

    private LayerStateForwarder(LspLayerWrapper aLayerWrapper, ILspLayer aWrappedLayer) {
      layerRef = new WeakReference<>(aLayerWrapper);
      wrappedLayerRef = new WeakReference<>(aWrappedLayer);
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      LspLayerWrapper layer = layerRef.get();
      if (layer != null) {
        TLspLayerPaintStateEvent event = new TLspLayerPaintStateEvent(layer, aEvent.getType(),
                                                                      aEvent.getPaintRepresentationState(),
                                                                      aEvent.getOldValue(),
                                                                      aEvent.getNewValue());
        layer.fireLayerStateChange(event);
      } else {
        ILspLayer wrappedLayer = wrappedLayerRef.get();
        if (wrappedLayer != null) {
          wrappedLayer.removeLayerStateListener(this);
        }
      }
    }

    @Override
    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      LspLayerWrapper layer = layerRef.get();
      if (layer != null) {
        TLspLayerStateEvent event = new TLspLayerStateEvent(layer, aEvent.getType(),
                                                            aEvent.getPaintRepresentation(),
                                                            aEvent.getOldValue(),
                                                            aEvent.getNewValue());
        layer.fireLayerStateChange(event);
      } else {
        ILspLayer wrappedLayer = wrappedLayerRef.get();
        if (wrappedLayer != null) {
          wrappedLayer.removeLayerStateListener(this);
        }
      }
    }
  }

  /**
   * Clones each status event with the wrapper as source before firing it to the wrapper's status
   * listeners.
   */
  private static final class StatusForwarder implements ILcdStatusListener<ILspLayer> {

    private final WeakReference<LspLayerWrapper> layerRef;
    private final WeakReference<ILspLayer> wrappedLayerRef;

    private StatusForwarder(LspLayerWrapper aLayerWrapper, ILspLayer aWrappedLayer) {
      layerRef = new WeakReference<>(aLayerWrapper);
      wrappedLayerRef = new WeakReference<>(aWrappedLayer);
    }

    @Override
    public void statusChanged(TLcdStatusEvent aEvent) {
      LspLayerWrapper layer = layerRef.get();
      if (layer != null) {
        layer.fireStatusEvent(TLcdStatusEvent.cloneAs(layer, aEvent));
      } else {
        ILspLayer wrappedLayer = wrappedLayerRef.get();
        if (wrappedLayer != null) {
          wrappedLayer.removeStatusListener(this);
        }
      }
    }
  }

  /**
   * Unlike the other forwarders, passes the original event on unchanged, so its source stays the
   * wrapped layer, and delivers it only to the listeners in the wrapper's own list.
   */
  private static final class SelectionForwarder implements ILcdSelectionListener {

    /**
     * The list is reachable only through the wrapper, so this reference is cleared together with
     * it.
     */
    private final WeakReference<ArrayList<ILcdSelectionListener>> listenersRef;
    private final WeakReference<ILspLayer> layerRef;
    private final WeakReference<ILspLayer> wrappedLayerRef;

    private SelectionForwarder(ILspLayer aLayerWrapper, ILspLayer aWrappedLayer,
                               ArrayList<ILcdSelectionListener> aSelectionListeners) {
      layerRef = new WeakReference<>(aLayerWrapper);
      listenersRef = new WeakReference<>(aSelectionListeners);
      wrappedLayerRef = new WeakReference<>(aWrappedLayer);
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionChangedEvent) {
      ILspLayer layer = layerRef.get();
      if (layer != null) {
        ArrayList<ILcdSelectionListener> selectionListeners = listenersRef.get();
        if (selectionListeners != null) {
          // Iterates over a copy so a listener can add or remove listeners during delivery without
          // a ConcurrentModificationException from the ArrayList iterator; such changes take
          // effect from the next event.
          ArrayList<ILcdSelectionListener> selectionListenersCopy = new ArrayList<>(selectionListeners);
          for (ILcdSelectionListener l : selectionListenersCopy) {
            l.selectionChanged(aSelectionChangedEvent);
          }
        }
      } else {
        ILspLayer wrappedLayer = wrappedLayerRef.get();
        if (wrappedLayer != null) {
          wrappedLayer.removeSelectionListener(this);
        }
      }
    }
  }

  /**
   * Listeners added through addSelectionListener, fed only by the SelectionForwarder. It is a
   * plain ArrayList with no synchronization, and duplicates are kept, so a listener added twice is
   * called twice per event.
   */
  private final ArrayList<ILcdSelectionListener> fSelectionListeners = new ArrayList<>();

  /**
   * Most methods below forward unchanged to the wrapped layer. The exceptions are
   * addSelectionListener and removeSelectionListener, which use the local list; setModel, which
   * also updates the wrapper's own model; and query, which rebuilds its context.
   */
  protected ILspInteractivePaintableLayer getWrappedLayer() {
    return wrappedLayer;
  }

  @Override
  public ILspStyler getStyler(TLspPaintRepresentationState aPaintRepresentationState) {
    return wrappedLayer.getStyler(aPaintRepresentationState);
  }

  @Override
  public void invalidate() {
    wrappedLayer.invalidate();
  }

  @Override
  public ILcdDynamicFilter getFilter() {
    return wrappedLayer.getFilter();
  }

  @Override
  public ILspLayer.LayerType getLayerType() {
    return wrappedLayer.getLayerType();
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aILcdSelectionListener) {
    // Not registered on the wrapped layer; the listener is reached only through the
    // SelectionForwarder.
    fSelectionListeners.add(aILcdSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aILcdSelectionListener) {
    // ArrayList.remove drops only the first occurrence, so a listener added twice stays registered
    // once.
    fSelectionListeners.remove(aILcdSelectionListener);
  }

  @Override
  public void registerView(ILspView aView) {
    // Views registered through the wrapper end up on the wrapped layer, so getCurrentViews reports
    // the same views whichever of the two is asked.
    wrappedLayer.registerView(aView);
  }

  @Override
  public void unregisterView(ILspView aView) {
    wrappedLayer.unregisterView(aView);
  }

  @Override
  public Collection<ILspView> getCurrentViews() {
    return wrappedLayer.getCurrentViews();
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return wrappedLayer.getPaintRepresentations();
  }

  @Override
  public ILspPainter getPainter(TLspPaintRepresentation aPaintRepresentation) {
    return wrappedLayer.getPainter(aPaintRepresentation);
  }

  @Override
  public ILspEditor getEditor(TLspPaintRepresentation aPaintRepresentation) {
    return wrappedLayer.getEditor(aPaintRepresentation);
  }

  @Override
  public boolean isVisible(TLspPaintRepresentation aPaintRepresentation) {
    return wrappedLayer.isVisible(aPaintRepresentation);
  }

  @Override
  public void setVisible(TLspPaintRepresentation aPaintRepresentation, boolean aVisible) {
    wrappedLayer.setVisible(aPaintRepresentation, aVisible);
  }

  @Override
  public void setVisible(TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible) {
    wrappedLayer.setVisible(aPaintRepresentationState, aVisible);
  }

  @Override
  public boolean isVisible(TLspPaintRepresentationState aPaintRepresentationState) {
    return wrappedLayer.isVisible(aPaintRepresentationState);
  }

  @Override
  public void setEditable(TLspPaintRepresentation aPaintRepresentation, boolean aEditable) {
    wrappedLayer.setEditable(aPaintRepresentation, aEditable);
  }

  @Override
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
    return wrappedLayer.isEditable(aPaintRepresentation);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    return wrappedLayer.paint(aGLDrawable, aPhase, aPaintRepresentationState, aView);
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView) {
    return wrappedLayer.getModelXYZWorldTransformation(aView);
  }

  @Override
  public ILcdModel getModel() {
    // Answers from the wrapped layer, which setModel keeps in step with the model given to the
    // super class.
    return wrappedLayer.getModel();
  }

  /**
   * Visibility, the selectable and editable flags, label, icon and style are read and written only
   * on the wrapped layer, so changes made directly on the wrapped layer are seen through the
   * wrapper too.
   */
  @Override
  public boolean isVisible() {
    return wrappedLayer.isVisible();
  }

  @Override
  public void setVisible(boolean b) {
    wrappedLayer.setVisible(b);
  }

  @Override
  public boolean isSelectableSupported() {
    return wrappedLayer.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return wrappedLayer.isSelectable();
  }

  @Override
  public TLspLayerStyle getLayerStyle() {
    return wrappedLayer.getLayerStyle();
  }

  @Override
  public void setLayerStyle(TLspLayerStyle aLayerStyle) {
    wrappedLayer.setLayerStyle(aLayerStyle);
  }

  @Override
  public void setSelectable(boolean b) {
    wrappedLayer.setSelectable(b);
  }

  @Override
  public boolean isEditableSupported() {
    return wrappedLayer.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return wrappedLayer.isEditable();
  }

  @Override
  public void setEditable(boolean b) {
    wrappedLayer.setEditable(b);
  }

  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    // Selection changes are applied on the wrapped layer; the resulting selection events reach the
    // wrapper's listeners through the SelectionForwarder.
    wrappedLayer.selectObject(aObject, aSelection, aDispatchEventMode);
  }

  @Override
  public void setFilter(ILcdDynamicFilter aFilter) {
    wrappedLayer.setFilter(aFilter);
  }

  @Override
  public void setModel(ILcdModel aModel) {
    // Both models are set so the wrapper's base class and the wrapped layer agree; the base class
    // is updated first.
    super.setModel(aModel);
    wrappedLayer.setModel(aModel);
  }

  @Override
  public void selectObjects(Collection aObjects, boolean aSelection, int aDispatchEventMode) {
    wrappedLayer.selectObjects(aObjects, aSelection, aDispatchEventMode);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    wrappedLayer.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
    wrappedLayer.clearSelection(aDispatchEventMode);
  }

  @Override
  public String getLabel() {
    return wrappedLayer.getLabel();
  }

  @Override
  public void setLabel(String s) {
    wrappedLayer.setLabel(s);
  }

  @Override
  public ILcdIcon getIcon() {
    return wrappedLayer.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aILcdIcon) {
    wrappedLayer.setIcon(aILcdIcon);
  }

  @Override
  public int getSelectionCount() {
    return wrappedLayer.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return wrappedLayer.selectedObjects();
  }

  @Override
  public boolean isSelected(Object o) {
    return wrappedLayer.isSelected(o);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return wrappedLayer.getRequiredOpenGLProfile();
  }

  @Override
  public ILcdCollection<Object> getObjectsWithPaintState(TLspPaintState aState) {
    return wrappedLayer.getObjectsWithPaintState(aState);
  }

  @Override
  public void editedObjectChanged(Object aObject) {
    wrappedLayer.editedObjectChanged(aObject);
  }

  @Override
  public void editedObjectsChanged(Collection<Object> aObjectList) {
    wrappedLayer.editedObjectsChanged(aObjectList);
  }

  @Override
  public void addEditingStateListener(ILspEditingStateListener aListener) {
    wrappedLayer.addEditingStateListener(aListener);
  }

  @Override
  public void removeEditingStateListener(ILspEditingStateListener aListener) {
    wrappedLayer.removeEditingStateListener(aListener);
  }

  @Override
  public ILcdBounds getBounds(TLspContext aContext) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    return wrappedLayer.getBounds(aContext);
  }

  @Override
  public <T> T query(ALspPaintQuery<T> aQuery, TLspContext aContext) {
    // The query runs on the wrapped layer with a fresh context naming the wrapped layer and the
    // caller's view, so the layer answering the query is the one named in its context rather than
    // the wrapper.
    return wrappedLayer.query(aQuery, new TLspContext(wrappedLayer, aContext.getView()));
  }

  @Override
  public boolean isSynchronous() {
    return wrappedLayer.isSynchronous();
  }

  @Override
  public void setSynchronous(boolean aSynchronous) {
    wrappedLayer.setSynchronous(aSynchronous);
  }
}
