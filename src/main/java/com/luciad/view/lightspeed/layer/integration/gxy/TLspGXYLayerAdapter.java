/*
 * Wraps a GXY layer so that a LightSpeed view can paint, query, select and edit it, with most
 * layer properties (visibility, selectability, editability, label, icon, model) read from and
 * written to the wrapped layer, and each write made while holding that layer's monitor. Painting
 * goes to a per-view Sharable obtained from a GXYLayerPainter. Touch and bounds queries run as
 * callbacks through runInContext inside a GXY context from that same holder, where the GXY
 * painters compute view-coordinate results that are then converted for the LightSpeed view. A
 * WeakAdapterListener registered on the wrapped layer, its selection and its model forwards those
 * events under the adapter's name and invalidates or updates the Sharable.
 */
package com.luciad.view.lightspeed.layer.integration.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lightspeed.view.layer.TLinViewBoundsInfo;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.collections.TLinSelectedCollection;
import com.luciad.internal.view.lightspeed.layer.GXYLayerEditor;
import com.luciad.internal.view.lightspeed.layer.GXYLayerPainter;
import com.luciad.internal.view.lightspeed.layer.Sharable;
import com.luciad.internal.view.lightspeed.layer.query.QueryLocation;
import com.luciad.internal.view.lightspeed.query.ALinPaintQuerySupport;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.snapping.ILspSnappable;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspEditingSupport;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspViewTouchInfo;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Adapter class that allows painting an {@link ILcdGXYLayer} in the LightSpeed view.</p>
 */
public class TLspGXYLayerAdapter extends ALspLayer implements ILspSnappable, ILspInteractivePaintableLayer {

  /**
   * The wrapped layer. Its monitor is the lock held by every setter here, by the selection writes
   * and by both invoke methods, so those writes never interleave with one another.
   */
  private final ILcdGXYLayer gxyLayer;
  /**
   * A single instance is reused and re-pointed on every getModelXYZWorldTransformation call, so a
   * value returned for one view has its references reset by the next call for another view.
   */
  private ILcdModelXYZWorldTransformation worldTransformation;
  private LayerType layerType;
  /**
   * A live view of the selected objects, returned for the SELECTED paint state.
   */
  private ILcdCollection<Object> selectedObjects;
  /**
   * Listeners are kept by the adapter rather than on the wrapped layer, and are notified from
   * WeakAdapterListener.selectionChanged. The copy-on-write list lets that loop iterate while
   * listeners are added or removed on other threads.
   */
  private CopyOnWriteArrayList<ILcdSelectionListener<Object>> selectionListeners = new CopyOnWriteArrayList<>();
  /**
   * Supplies the Sharable for a view (or for null, as the invalidation and invoke methods pass)
   * and runs GXY callbacks for queries through runInContext.
   */
  private GXYLayerPainter sharableHolder = new GXYLayerPainter(this);
  /**
   * A single worker thread, so runnables from invokeLaterOnGXYLayer run one at a time in the order
   * they were submitted.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * The same LayerPainter instance serves both BODY and LABEL, and the adapter's query method
   * calls its package-level per-object query directly.
   */
  LayerPainter painter = new LayerPainter();
  private GXYLayerEditor editor;
  /**
   * Tracks the objects in the EDITED paint state and the editing-state listeners.
   */
  private TLspEditingSupport editingSupport = new TLspEditingSupport(this);

  /**
   * Layers start as snap targets; the flag is only stored and reported through a property change.
   */
  private boolean snapTarget = true;
  /**
   * Stays null until set; it is only stored here and announced as the "labelingAlgorithm"
   * property.
   */
  private ILcdGXYLabelingAlgorithm labelingAlgorithm;

  /**
   * Creates a new GXY layer adapter around the given GXY layer and specified layer type.
   * @param aGXYLayer A GXY layer
   * @param aLayerType The layer type hints on how this layer can be used by the tooling.
   */
  public TLspGXYLayerAdapter(ILcdGXYLayer aGXYLayer, LayerType aLayerType) {
    // The model and label given to the superclass come from the wrapped layer. Afterwards getModel
    // and getLabel read the wrapped layer directly, so later changes there are reflected.
    super(aGXYLayer.getModel(), aGXYLayer.getLabel());
    // Asynchronous wrappers are rejected up front, because this adapter runs GXY work on its own
    // executor and under its own locks.
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      throw new IllegalArgumentException("Cannot adapt " + aGXYLayer.getLabel() + " because it is an asynchronous layer wrapper." +
                                         "This adapter has its own asynchronous painting mechanism. " +
                                         "Please pass an unwrapped layer.");
    }
    // Only TLcdLayer exposes a filter here, and getFilter later casts it to ILcdDynamicFilter, so
    // any existing non-null filter is validated before the layer is accepted.
    if (aGXYLayer instanceof TLcdLayer) {
      ILcdFilter filter = ((TLcdLayer) aGXYLayer).getFilter();
      checkFilter(filter);
    }
    // BODY is always registered. LABEL is added only if the wrapped layer supports labels at
    // construction time, and checkRepresentation rejects any representation that was not
    // registered here.
    addPaintRepresentation(TLspPaintRepresentation.BODY);
    gxyLayer = aGXYLayer;
    if (aGXYLayer.isLabeledSupported()) {
      addPaintRepresentation(TLspPaintRepresentation.LABEL);
    }
    worldTransformation = new TLcdDefaultModelXYZWorldTransformation();
    layerType = aLayerType;
    // One listener instance serves all three registrations and holds the adapter only weakly, so
    // each registration removes itself on the first event after the adapter has been collected.
    WeakAdapterListener invalidator = new WeakAdapterListener(this);
    gxyLayer.addPropertyChangeListener(invalidator);
    gxyLayer.addSelectionListener(invalidator);
    gxyLayer.getModel().addModelListener(invalidator);
    // The selected collection is raw-typed, so it is cast to the generic collection type used by
    // getObjectsWithPaintState.
    selectedObjects = (ILcdCollection) new TLinSelectedCollection(this);
    editor = new GXYLayerEditor(this);
  }

  /**
   * A null filter is accepted; any other filter must implement ILcdDynamicFilter, or
   * IllegalArgumentException is thrown. This runs in the constructor and again whenever the
   * wrapped layer reports a "filter" property change.
   */
  private void checkFilter(ILcdFilter aFilter) {
    if (aFilter == null) {
      return;
    }
    if (!(aFilter instanceof ILcdDynamicFilter)) {
      throw new IllegalArgumentException("Filter [" + aFilter + "] should be an ILcdDynamicFilter");
    }
  }

  /**
   * Creates a new GXY layer adapter around the given GXY layer, using an editable layer type.
   * @see #TLspGXYLayerAdapter(ILcdGXYLayer, LayerType)
   * @param aGXYLayer A GXY layer
   */
  public TLspGXYLayerAdapter(ILcdGXYLayer aGXYLayer) {
    this(aGXYLayer, LayerType.EDITABLE);
  }

  /**
   * Sets the labeling algorithm to be used.
   *
   * @param aLabelingAlgorithm the labeling algorithm to be used.
   */
  public void setGXYLayerLabelingAlgorithm(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    // The old value is captured before the field is replaced, so listeners receive both the
    // previous and the new algorithm.
    Object old = labelingAlgorithm;
    labelingAlgorithm = aLabelingAlgorithm;
    firePropertyChange(new PropertyChangeEvent(this, "labelingAlgorithm", old, labelingAlgorithm));
  }

  /**
   * Returns the labeling algorithm used.
   *
   * @return the labeling algorithm used.
   */
  public ILcdGXYLabelingAlgorithm getGXYLayerLabelingAlgorithm() {
    return labelingAlgorithm;
  }

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  /**
   * Passing null instead of a view is how the invalidation and invoke methods reach the holder.
   */
  Sharable getSharable(ILspView aView) {
    return sharableHolder.getSharableResource(aView);
  }

  @Override
  public String toString() {
    return getLabel() + " [" + super.toString() + "]";
  }

  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  @Override
  public boolean isSnapTarget() {
    return snapTarget;
  }

  @Override
  public void setSnapTarget(boolean aSnapTarget) {
    // The old value is read first so that the event carries both states, for example true to false
    // on the first call that disables snapping.
    boolean old = this.snapTarget;
    this.snapTarget = aSnapTarget;
    firePropertyChange(new PropertyChangeEvent(this, "snapTarget", old, aSnapTarget));
  }

  @Override
  public void fireStatusEvent(TLcdStatusEvent<ILspLayer> aStatusEvent) {
    // Overridden only to make status firing public; the behaviour is the superclass's.
    super.fireStatusEvent(aStatusEvent);
  }

  @Override
  public ILspPainter getPainter(TLspPaintRepresentation aPaintRepresentation) {
    // An unregistered representation throws IllegalArgumentException before anything else. LABEL
    // yields the painter only while the wrapped layer still supports labels, and null otherwise.
    checkRepresentation(aPaintRepresentation);
    if (aPaintRepresentation == TLspPaintRepresentation.BODY ||
        aPaintRepresentation == TLspPaintRepresentation.LABEL && gxyLayer.isLabeledSupported()) {
      return painter;
    } else {
      return null;
    }
  }

  @Override
  public ILspEditor getEditor(TLspPaintRepresentation aPaintRepresentation) {
    // Both representations share one GXYLayerEditor. LABEL gets it only when the wrapped layer is
    // an ILcdGXYEditableLabelsLayer that supports label editing; otherwise null is returned.
    checkRepresentation(aPaintRepresentation);
    if (aPaintRepresentation == TLspPaintRepresentation.BODY ||
        aPaintRepresentation == TLspPaintRepresentation.LABEL && gxyLayer instanceof ILcdGXYEditableLabelsLayer && ((ILcdGXYEditableLabelsLayer) gxyLayer).isLabelsEditableSupported()) {
      return editor;
    }
    return null;
  }

  @Override
  public boolean isVisible(TLspPaintRepresentation aPaintRepresentation) {
    checkRepresentation(aPaintRepresentation);
    // Label visibility mirrors the wrapped layer's labeled flag, while BODY always reports
    // visible; whole-layer visibility is asked separately through isVisible().
    if (aPaintRepresentation == TLspPaintRepresentation.LABEL) {
      return gxyLayer.isLabeled();
    } else if (aPaintRepresentation == TLspPaintRepresentation.BODY) {
      return true;
    }
    return false;
  }

  @Override
  public void setVisible(boolean aVisible) {
    // Whole-layer visibility lives only in the wrapped layer; the adapter keeps no copy of its
    // own.
    synchronized (gxyLayer) {
      gxyLayer.setVisible(aVisible);
    }
  }

  @Override
  public boolean isVisible() {
    return gxyLayer.isVisible();
  }

  @Override
  public void setVisible(TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible) {
    // The state is dropped and the call goes to setVisible(representation, ...), which only
    // accepts LABEL. For example, REGULAR_LABEL with false calls setLabeled(false), while
    // REGULAR_BODY throws UnsupportedOperationException from there.
    checkRepresentation(aPaintRepresentationState.getPaintRepresentation());
    //Multi-state visibility is not supported for GXY layers.
    //Therefore, states are ignored here, except for the edited state.
    if (aPaintRepresentationState.getPaintState() != TLspPaintState.EDITED) {
      setVisible(aPaintRepresentationState.getPaintRepresentation(), aVisible);
    } else {
      throw new UnsupportedOperationException("Only REGULAR and SELECTED paint states are supported");
    }
  }

  @Override
  public boolean isVisible(TLspPaintRepresentationState aPaintRepresentationState) {
    //Multi-state visibility is not supported for GXY layers.
    //Therefore, states are ignored here.
    return isVisible(aPaintRepresentationState.getPaintRepresentation());
  }

  @Override
  public void setVisible(TLspPaintRepresentation aPaintRepresentation, boolean aVisible) {
    checkRepresentation(aPaintRepresentation);
    if (aPaintRepresentation == TLspPaintRepresentation.LABEL) {
      synchronized (gxyLayer) {
        gxyLayer.setLabeled(aVisible);
      }
    } else {
      throw new UnsupportedOperationException("Only LABEL paint representations are supported");
    }
  }

  @Override
  public void setEditable(TLspPaintRepresentation aPaintRepresentation, boolean aEditable) {
    // BODY needs the wrapped layer to support editing. LABEL needs an editable-labels layer that
    // supports label editing. Every other combination throws UnsupportedOperationException.
    checkRepresentation(aPaintRepresentation);
    if ((aPaintRepresentation == TLspPaintRepresentation.BODY) && gxyLayer.isEditableSupported()) {
      synchronized (gxyLayer) {
        gxyLayer.setEditable(aEditable);
      }
    } else if ((aPaintRepresentation == TLspPaintRepresentation.LABEL) && (gxyLayer instanceof ILcdGXYEditableLabelsLayer) && ((ILcdGXYEditableLabelsLayer) gxyLayer).isLabelsEditableSupported()) {
      ((ILcdGXYEditableLabelsLayer) gxyLayer).setLabelsEditable(aEditable);
    } else {
      throw new UnsupportedOperationException("Unsupported paint representation");
    }
  }

  @Override
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
    checkRepresentation(aPaintRepresentation);
    if (aPaintRepresentation == TLspPaintRepresentation.BODY) {
      // Both flags are required, so a layer that reports editable but not editable-supported
      // counts as not editable here.
      return gxyLayer.isEditable() && gxyLayer.isEditableSupported();
    } else if (aPaintRepresentation == TLspPaintRepresentation.LABEL) {
      // Layers without editable-label support always report labels as not editable.
      return (gxyLayer instanceof ILcdGXYEditableLabelsLayer) && ((ILcdGXYEditableLabelsLayer) gxyLayer).isLabelsEditable();
    } else {
      return false;
    }
  }

  @Override
  public void setFilter(ILcdDynamicFilter aFilter) {
    synchronized (gxyLayer) {
      // The type check runs inside the lock, so a rejected call changes nothing.
      if (!(gxyLayer instanceof TLcdLayer)) {
        throw new UnsupportedOperationException("You can only set a filter on the TLspGXYLayerAdapter when the inner GXY layer is a TLcdLayer");
      }
      ((TLcdLayer) gxyLayer).setFilter(aFilter);
    }
  }

  @Override
  public ILcdDynamicFilter getFilter() {
    synchronized (gxyLayer) {
      if (gxyLayer instanceof TLcdLayer) {
        // This cast holds as long as non-dynamic filters are rejected, which the constructor and
        // the "filter" property listener do through checkFilter.
        return (ILcdDynamicFilter) ((TLcdLayer) gxyLayer).getFilter();
      }
      return null;
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // The layer asks for the minimum profile, while its LayerPainter reports FRAMEBUFFER_OBJECT.
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    // Painting is done entirely by the per-view Sharable; when the holder gives none for this
    // view, progress is reported as INDETERMINATE and nothing is drawn.
    Sharable sharable = getSharable(aView);
    if (sharable != null) {
      return sharable.paint(aGLDrawable, aPhase, aPaintRepresentationState, aView, this);
    } else {
      return TLspPaintProgress.INDETERMINATE;
    }
  }

  @Override
  public ILcdCollection<Object> getObjectsWithPaintState(TLspPaintState aState) {
    // REGULAR is rejected because the regular objects are not kept as a collection. SELECTED
    // returns the live selected view and EDITED returns the editing support's objects.
    if (aState == TLspPaintState.REGULAR) {
      throw new IllegalArgumentException("Not supported for regular state");
    } else if (aState == TLspPaintState.SELECTED) {
      return selectedObjects;
    } else if (aState == TLspPaintState.EDITED) {
      return editingSupport.getObjects();
    } else {
      throw new IllegalArgumentException("Unsupported paint state: " + aState);
    }
  }

  @Override
  public void editedObjectChanged(Object aObject) {
    // Edit notifications and editing-state listeners are all handled by TLspEditingSupport.
    editingSupport.editedObjectChanged(aObject);
  }

  @Override
  public void editedObjectsChanged(Collection<Object> aObjectList) {
    editingSupport.editedObjectsChanged(aObjectList);
  }

  @Override
  public void addEditingStateListener(ILspEditingStateListener aListener) {
    editingSupport.addEditingStateListener(aListener);
  }

  @Override
  public void removeEditingStateListener(ILspEditingStateListener aListener) {
    editingSupport.removeEditingStateListener(aListener);
  }

  /**
   * Before and after running, ensures that no draw pass of the sharable
   * is running in parallel. Executes synchronously.
   *
   * @param aRunnable the runnable to invoke.
   */
  public void invokeAndWaitOnGXYLayer(ILcdGXYAsynchronousLayerRunnable aRunnable) {
    // The Sharable is looked up before any lock is taken. The locks are then taken in a fixed
    // order: the wrapped layer's monitor first, then the Sharable's lock when it has one. Without
    // a lock the runnable runs under the layer monitor alone.
    Sharable sharable = getSharable(null);
    synchronized(gxyLayer) {
      if (sharable != null && sharable.getLock() != null) {
        synchronized (sharable.getLock()) {
          aRunnable.run(gxyLayer);
        }
      } else {
        aRunnable.run(gxyLayer);
      }
    }
  }

  /**
   * Runs the given runnable on a background thread while holding the lock
   * of the GXY layer. Executes asynchronously.
   *
   * @param aRunnable the runnable to invoke; this method returns immediately.
   */
  public void invokeLaterOnGXYLayer(ILcdGXYAsynchronousLayerRunnable aRunnable) {
    // Unlike invokeAndWaitOnGXYLayer, only the layer monitor is held here, not the Sharable's
    // lock. The Future returned by submit is discarded, so an exception from the runnable stays in
    // it and is not rethrown to the caller.
    executor.submit(() -> {
      synchronized (gxyLayer) {
        aRunnable.run(gxyLayer);
      }
    });
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return super.getPaintRepresentations();
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView) {
    // The model reference is read anew on each call, so a model reference changed on the wrapped
    // layer is picked up the next time the transformation is requested.
    worldTransformation.setModelReference(getModel().getModelReference());
    worldTransformation.setXYZWorldReference(aView.getXYZWorldReference());
    return worldTransformation;
  }

  @Override
  public boolean isSelectable() {
    return gxyLayer.isSelectable();
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    synchronized (gxyLayer) {
      gxyLayer.setSelectable(aSelectable);
    }
  }

  @Override
  public boolean isSelectableSupported() {
    return gxyLayer.isSelectableSupported();
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    // Registering here does not touch the wrapped layer; events reach these listeners with the
    // adapter as their source.
    selectionListeners.add(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionListeners.remove(aSelectionListener);
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
    // Selection state is owned by the wrapped layer, so clearing and firing collected changes both
    // go straight through to it under its lock.
    synchronized (gxyLayer) {
      gxyLayer.clearSelection(aDispatchEventMode);
    }
  }

  @Override
  public void fireCollectedSelectionChanges() {
    synchronized (gxyLayer) {
      gxyLayer.fireCollectedSelectionChanges();
    }
  }

  @Override
  public void selectObjects(Collection<Object> aObjects, boolean aSelection, int aDispatchEventMode) {
    // The lock is held for the whole loop, so the batch is applied without being interleaved with
    // other locked writes, each object using the same dispatch mode.
    synchronized (gxyLayer) {
      for (Object o : aObjects) {
        gxyLayer.selectObject(o, aSelection, aDispatchEventMode);
      }
    }
  }

  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    synchronized (gxyLayer) {
      gxyLayer.selectObject(aObject, aSelection, aDispatchEventMode);
    }
  }

  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException {
    return gxyLayer.isSelected(aObject);
  }

  @Override
  public int getSelectionCount() {
    return gxyLayer.getSelectionCount();
  }

  @Override
  public Enumeration<Object> selectedObjects() {
    return gxyLayer.selectedObjects();
  }

  @Override
  public ILcdModel getModel() {
    // The model is always the wrapped layer's current one. The model listener, however, was
    // registered only on the model present at construction.
    return gxyLayer.getModel();
  }

  @Override
  public void setModel(ILcdModel aModel) {
    // The model cannot be replaced through the adapter, which would bypass the wrapped layer that
    // owns it.
    throw new UnsupportedOperationException("Model can only be set on the underlying ILcdGXYLayer directly");
  }

  @Override
  public boolean isEditableSupported() {
    return gxyLayer.isEditableSupported();
  }

  @Override
  public void setEditable(boolean aEditable) {
    synchronized (gxyLayer) {
      gxyLayer.setEditable(aEditable);
    }
  }

  @Override
  public boolean isEditable() {
    return gxyLayer.isEditable();
  }

  @Override
  public String getLabel() {
    return gxyLayer.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    synchronized (gxyLayer) {
      gxyLayer.setLabel(aLabel);
    }
  }

  @Override
  public ILcdIcon getIcon() {
    return gxyLayer.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    synchronized (gxyLayer) {
      gxyLayer.setIcon(aIcon);
    }
  }

  private void invalidateSharable() {
    // Any model change, and any property change not handled specially, invalidates the whole
    // Sharable with a true flag.
    Sharable sharable = getSharable(null);
    if (sharable != null) {
      sharable.invalidate(true);
    }
  }

  private void markSelectionChanged() {
    // Selection and "editable" changes refresh only the SELECTED_BODY state instead of
    // invalidating everything.
    Sharable sharable = getSharable(null);
    if (sharable != null) {
      sharable.update(TLspPaintRepresentationState.SELECTED_BODY, true);
    }
  }

  private void checkRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    // Every representation-specific method calls this first, so a representation not registered in
    // the constructor fails with IllegalArgumentException.
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }

  /**
   * Null implementation of the ILspPainter interface.
   * Functionality of an ALspLayer is used instead.
   */
  private class LayerPainter implements ILspPainter {

    /**
     * Works through ALinPaintQuerySupport, which calls back into getTouchInfo and getBoundsInfo
     * through QuerySupport.
     */
    private final QuerySupport querySupport = new QuerySupport();

    @Override
    public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
      return querySupport.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
    }

    <T> boolean query(TLinPaintQueryUtil.GeneralQuery<T> aGeneralQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
      // This per-object entry point is used by the adapter's query method once the query's objects
      // have been resolved inside a GXY context.
      return querySupport.query(aGeneralQuery, aObject, aPaintRepresentationState, aContext);
    }

    @Override
    public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    }

    @Override
    public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    }

    @Override
    public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
      // Drawing happens through the layer's paint method and its Sharable, so this painter has
      // nothing to draw and reports completion.
      return TLspPaintProgress.COMPLETE;
    }

    @Override
    public TLspOpenGLProfile getRequiredOpenGLProfile() {
      return TLspOpenGLProfile.FRAMEBUFFER_OBJECT;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      // Listeners are registered on the wrapped layer itself, so the events they receive carry the
      // wrapped layer as source, not the adapter.
      gxyLayer.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      gxyLayer.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
      // The callback may be null, in which case nothing is reported.
      if (aCallback != null) {
        //Changes are not loaded asynchronously, so they are reported as ready right away.
        aCallback.changesReady(aEventId);
      }
    }

    @Override
    public void commitChanges(Object aEventId) {
      //nothing to commit; prepareChanges already reports the changes as ready
    }

    /**
     * Bounds are computed by GXY painters in view coordinates inside a GXY context and then
     * converted. The single-element array lets the callback hand its result out, and it stays null
     * whenever the callback returns early. A label identifier is reduced to its domain object for
     * the returned info.
     */
    private ALspBoundsInfo getBoundsInfo(Object aObject, final TLspPaintRepresentationState aPaintRepresentationState, final TLspContext aContext) {
      final ALspBoundsInfo[] result = new ALspBoundsInfo[1];
      final Object domainObject = aObject instanceof TLcdLabelIdentifier ? ((TLcdLabelIdentifier) aObject).getDomainObject() : aObject;

      runInContext(aContext, new GXYLayerPainter.Painter() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          final ILcdGXYView gxyView = aGXYContext.getGXYView();
          // The view's own Graphics is used rather than the callback's Graphics argument.
          final Graphics graphics = gxyView.getGraphics();
          TLcdXYBounds viewBounds = new TLcdXYBounds();
          if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {
            ILcdGXYPainter painter = gxyLayer.getGXYPainter(aObject);
            if (painter == null) {
              return;
            }
            // The mode is 32 for a selected object and 1 otherwise.
            int touchMode = (isSelected(aObject) ? 32 : 1);
            try {
              // The painter fills viewBounds in view coordinates; if it has no bounds, the
              // callback exits and no info is produced.
              painter.boundsSFCT(graphics, touchMode, aGXYContext, viewBounds);
            } catch (TLcdNoBoundsException e) {
              return;
            }
          } else if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {
            ILcdGXYLabelPainter gxyLabelPainter = gxyLayer.getGXYLabelPainter(domainObject);
            // Label bounds are computed only for editable-labels layers, since label locations are
            // read from them.
            if (gxyLabelPainter != null && gxyLayer instanceof ILcdGXYEditableLabelsLayer) {
              TLinHandyLabelPainter gxyLabelPainter2 = new TLinHandyLabelPainter(gxyLabelPainter);
              ILcdGXYEditableLabelsLayer editableGXYLayer = (ILcdGXYEditableLabelsLayer) gxyLayer;
              ALcdLabelLocations labelLocations = editableGXYLayer.getLabelLocations();
              TLcdLabelLocation labelLocation = labelLocations.createLabelLocation();
              Rectangle viewBoundsRect = new Rectangle();
              int gxyMode = 1;
              // For example, REGULAR gives 1 | 16 = 17, and any other state gives 1 | 32 = 33.
              gxyMode |= (aPaintRepresentationState.getPaintState() == TLspPaintState.REGULAR ? 16 : 32);
              // A label identifier names exactly one label and sublabel, so only that location is
              // measured.
              if (aObject instanceof TLcdLabelIdentifier) {
                int i = ((TLcdLabelIdentifier) aObject).getLabelIndex();
                int j = ((TLcdLabelIdentifier) aObject).getSubLabelIndex();
                labelLocations.getLabelLocationSFCT(domainObject, i, j, gxyView, labelLocation);
                gxyLabelPainter2.setLabelIndex(i);
                gxyLabelPainter2.setSubLabelIndex(j);
                gxyLabelPainter2.setLabelLocation(labelLocation);
                try {
                  gxyLabelPainter2.labelBoundsSFCT(gxyView.getGraphics(), gxyMode, aGXYContext, viewBoundsRect);
                  viewBounds = new TLcdXYBounds(viewBoundsRect);
                } catch (TLcdNoBoundsException e) {
                  return;
                }
              } else {
                // Without an identifier, the painted sublabels of all labels are merged. For
                // example, with 2 labels holding 1 and 3 sublabels, up to 4 locations are checked,
                // and the first painted one sets viewBounds while later ones grow it. A single
                // missing-bounds exception discards the whole result.
                int labelCount = gxyLabelPainter2.getLabelCount(gxyView.getGraphics(), aGXYContext);
                viewBounds = null;
                for (int i = 0; i < labelCount; i++) {
                  int subLabelCount = gxyLabelPainter2.getSubLabelCount(i);
                  for (int j = 0; j < subLabelCount; j++) {
                    if (labelLocations.isPainted(aObject, i, j, gxyView)) {
                      labelLocations.getLabelLocationSFCT(aObject, i, j, gxyView, labelLocation);
                      gxyLabelPainter2.setLabelIndex(i);
                      gxyLabelPainter2.setSubLabelIndex(j);
                      gxyLabelPainter2.setLabelLocation(labelLocation);
                      try {
                        if (viewBounds == null) {
                          gxyLabelPainter2.labelBoundsSFCT(gxyView.getGraphics(), gxyMode, aGXYContext, viewBoundsRect);
                          viewBounds = new TLcdXYBounds(viewBoundsRect);
                        } else {
                          gxyLabelPainter2.labelBoundsSFCT(gxyView.getGraphics(), gxyMode, aGXYContext, viewBoundsRect);
                          viewBounds.setTo2DUnion(viewBoundsRect.x, viewBoundsRect.y, viewBoundsRect.width, viewBoundsRect.height);
                        }
                      } catch (TLcdNoBoundsException e) {
                        return;
                      }
                    }
                  }
                }
              }
            }
          }
          // Body bounds are reported in world coordinates and label bounds in view coordinates. If
          // viewBounds is still null here, because no label was painted, no bounds are reported.
          if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {
            // In 3D, toWorldBounds can return null when the reference conversion fails, leaving no
            // result.
            TLcdXYZBounds bounds = toWorldBounds(viewBounds, aContext, aGXYContext);
            if (bounds != null) {
              result[0] = new TLinWorldBoundsInfo(domainObject, bounds);
            }
          } else if (viewBounds != null) {
            TLcdXYZBounds bounds = toViewBounds(viewBounds, aContext, aGXYContext);
            if (bounds != null) {
              result[0] = new TLinViewBoundsInfo(domainObject, bounds, false);
            }
          }
        }
      });
      return result[0];
    }

    /**
     * Hit testing sets the GXY context's point and sensitivity from the query and asks the GXY
     * painters whether they are touched. The answer comes back through a one-element array. The
     * touch info reports the domain object even when a label identifier was queried.
     */
    private ALspTouchInfo getTouchInfo(final QueryLocation aQuery, Object aObject, final TLspPaintRepresentationState aPaintRepresentationState, final TLspContext aContext) {
      final Object domainObject = aObject instanceof TLcdLabelIdentifier ? ((TLcdLabelIdentifier) aObject).getDomainObject() : aObject;
      if (isViewIn3D(aContext)) {
        //hit testing of gxy layers not supported in 3D
        return null;
      }
      final boolean[] touched = new boolean[]{false};

      runInContext(aContext, new GXYLayerPainter.Painter() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          // Sensitivity is the larger of the two axes, truncated to int; for example 3.7 and 5.2
          // give 5. The query coordinates are truncated the same way.
          aGXYContext.setSensitivity((int) Math.max(aQuery.getSensitivityX(), aQuery.getSensitivityY()));
          ILcdGXYView gxyView = aGXYContext.getGXYView();
          aGXYContext.setX((int) aQuery.getX());
          aGXYContext.setY((int) aQuery.getY());
          final TLspPaintState paintState = aPaintRepresentationState.getPaintState();
          if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {
            ILcdGXYPainter gxyPainter = gxyLayer.getGXYPainter(aObject);
            // Body hits are tested only in the REGULAR and SELECTED states, so the EDITED state
            // never reports a touch.
            if (gxyPainter != null && (paintState == TLspPaintState.REGULAR || paintState == TLspPaintState.SELECTED)) {
              int gxyMode = 1;
              gxyMode |= (paintState == TLspPaintState.REGULAR ? 16 : 32);
              touched[0] = gxyPainter.isTouched(gxyView.getGraphics(), gxyMode, aGXYContext);
            }
          } else if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {
            ILcdGXYLabelPainter gxyLabelPainter = gxyLayer.getGXYLabelPainter(domainObject);
            if (gxyLabelPainter != null && gxyLayer instanceof ILcdGXYEditableLabelsLayer) {
              TLinHandyLabelPainter gxyLabelPainter2 = new TLinHandyLabelPainter(gxyLabelPainter);
              ILcdGXYEditableLabelsLayer editableGXYLayer = (ILcdGXYEditableLabelsLayer) gxyLayer;
              ALcdLabelLocations labelLocations = editableGXYLayer.getLabelLocations();
              TLcdLabelLocation labelLocation = labelLocations.createLabelLocation();
              // An identifier pins the exact label and sublabel, so only that location is tested.
              if (aObject instanceof TLcdLabelIdentifier) {
                TLcdLabelIdentifier identifier = (TLcdLabelIdentifier) aObject;
                gxyLabelPainter2.setLabelIndex(identifier.getLabelIndex());
                gxyLabelPainter2.setSubLabelIndex(identifier.getSubLabelIndex());
                labelLocations.getLabelLocationSFCT(domainObject, identifier.getLabelIndex(), identifier.getSubLabelIndex(), gxyView, labelLocation);
                gxyLabelPainter2.setLabelLocation(labelLocation);
                int gxyMode = 1;
                gxyMode |= aPaintRepresentationState.getPaintState() == TLspPaintState.REGULAR ? 16 : 32;
                touched[0] = gxyLabelPainter2.isLabelTouched(gxyView.getGraphics(), gxyMode, aGXYContext);
              } else {
                // Painted label locations are tested in order, and the first hit ends the callback
                // with touched[0] true. If none is hit, the last test leaves it false.
                int labelCount = gxyLabelPainter2.getLabelCount(gxyView.getGraphics(), aGXYContext);
                for (int i = 0; i < labelCount; i++) {
                  int subLabelCount = gxyLabelPainter2.getSubLabelCount(i);
                  for (int j = 0; j < subLabelCount; j++) {
                    if (labelLocations.isPainted(aObject, i, j, gxyView)) {
                      labelLocations.getLabelLocationSFCT(aObject, i, j, gxyView, labelLocation);
                      gxyLabelPainter2.setLabelIndex(i);
                      gxyLabelPainter2.setSubLabelIndex(j);
                      gxyLabelPainter2.setLabelLocation(labelLocation);
                      int gxyMode = 1;
                      gxyMode |= aPaintRepresentationState.getPaintState() == TLspPaintState.REGULAR ? 16 : 32;
                      touched[0] = gxyLabelPainter2.isLabelTouched(gxyView.getGraphics(), gxyMode, aGXYContext);
                      if (touched[0]) {
                        return;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      });
      // The touch point is the query position itself, in view coordinates.
      return touched[0] ? new TLspViewTouchInfo(domainObject, new TLcdXYPoint(aQuery.getX(), aQuery.getY()), false) : null;
    }

    @Override
    public ILspStyler getStyler(TLspPaintState aPaintState) {
      // Styling belongs to the GXY painters, so no styler is offered for any state.
      return null;
    }

    /**
     * Connects the generic query support to this painter's GXY-based touch and bounds
     * computations, passing only the touch part of the query on to getTouchInfo.
     */
    private class QuerySupport extends ALinPaintQuerySupport {
      @Override
      protected ALspTouchInfo isTouched(TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
        return getTouchInfo(aQuery.getTouchQuery(), aObject, aPaintRepresentationState, aContext);
      }

      @Override
      protected ALspBoundsInfo getBounds(TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
        return getBoundsInfo(aObject, aPaintRepresentationState, aContext);
      }
    }

  }

  /**
   * In 2D the GXY view bounds serve as LightSpeed view bounds unchanged. In 3D they go to world
   * bounds first and are then projected back through the LightSpeed view transformation, and a
   * failed conversion yields null.
   */
  private TLcdXYZBounds toViewBounds(ILcdBounds aViewbounds, TLspContext aContext, TLcdGXYContext aGXYContext) {
    if (!isViewIn3D(aContext)) {
      return new TLcdXYZBounds(aViewbounds);
    } else {
      TLcdXYZBounds worldBounds = toWorldBounds(aViewbounds, aContext, aGXYContext);
      if (worldBounds == null) {
        return null;
      }
      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      aContext.getViewXYZWorldTransformation().worldBounds2viewSFCT(worldBounds, viewBounds);
      return viewBounds;
    }
  }

  /**
   * In 2D the LightSpeed transformation maps the view bounds to world bounds directly. In 3D the
   * GXY view's own transformation gives 2D world bounds in its reference, which are then converted
   * to the LightSpeed world reference; both references must be ILcdGeoReference for the casts to
   * hold. A conversion without bounds gives null.
   */
  private TLcdXYZBounds toWorldBounds(ILcdBounds aViewBounds, TLspContext aContext, TLcdGXYContext aGXYContext) {
    TLcdXYZBounds result = new TLcdXYZBounds();
    if (!isViewIn3D(aContext)) {
      aContext.getViewXYZWorldTransformation().viewBounds2worldSFCT(aViewBounds, result);
    } else {
      TLcdXYBounds worldBounds2D = new TLcdXYBounds();
      aGXYContext.getGXYView().getGXYViewXYWorldTransformation().viewXYBounds2worldSFCT(aViewBounds, worldBounds2D);
      TLcdGeoReference2GeoReference tr = new TLcdGeoReference2GeoReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference(), (ILcdGeoReference) aContext.getXYZWorldReference());
      try {
        tr.sourceBounds2destinationSFCT(worldBounds2D, result);
      } catch (TLcdNoBoundsException e) {
        result = null;
      }
    }
    return result;
  }

  private void runInContext(TLspContext aContext, GXYLayerPainter.Painter aFunction) {
    // Every GXY-based query and bounds computation passes through the Sharable holder, which
    // supplies the GXY context handed to the callback.
    sharableHolder.paint(aContext, aFunction);
  }

  private boolean isViewIn3D(TLspContext aContext) {
    // A 3D view is recognised by its transformation type, which decides how bounds are converted
    // and turns off touch tests.
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Helper class used to avoid cyclic references between an {@link TLspGXYLayerAdapter} and
   * the target GXY layer.
   */
  private static class WeakAdapterListener implements ILcdModelListener, ILcdSelectionListener<Object>, PropertyChangeListener {

    /**
     * Only a weak reference is held, so the wrapped layer's listener lists do not keep the adapter
     * reachable.
     */
    private WeakReference<TLspGXYLayerAdapter> adapterRef;

    private WeakAdapterListener(TLspGXYLayerAdapter aAdapter) {
      adapterRef = new WeakReference<TLspGXYLayerAdapter>(aAdapter);
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Once the adapter is gone, the listener removes itself from the event's model instead of
      // acting on it.
      TLspGXYLayerAdapter adapter = adapterRef.get();
      if (adapter == null) {
        ILcdModel model = aEvent.getModel();
        if (model != null) {
          model.removeModelListener(this);
        }
      } else {
        adapter.invalidateSharable();
      }
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent<Object> aSelectionChangedEvent) {
      TLspGXYLayerAdapter adapter = adapterRef.get();
      if (adapter == null) {
        ILcdSelection<Object> selection = aSelectionChangedEvent.getSelection();
        if (selection != null) {
          selection.removeSelectionListener(this);
        }
      } else {
        // The event is rebuilt with the adapter as source, copying the selected and deselected
        // enumerations into vectors so each listener can read them.
        TLcdSelectionChangedEvent<Object> event = new TLcdSelectionChangedEvent<Object>(adapter,
                                                                                        new Vector<Object>(Collections.list(aSelectionChangedEvent.selectedElements())),
                                                                                        new Vector<Object>(Collections.list(aSelectionChangedEvent.deselectedElements())));
        for (ILcdSelectionListener<Object> listener : adapter.selectionListeners) {
          listener.selectionChanged(event);
        }
        // The selected body is refreshed only after all adapter listeners have been told.
        adapter.markSelectionChanged();
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLspGXYLayerAdapter adapter = adapterRef.get();
      if (adapter == null) {
        Object source = evt.getSource();
        if (source instanceof ILcdGXYLayer) {
          ((ILcdGXYLayer) source).removePropertyChangeListener(this);
        }
      } else {
        if ("filter".equals(evt.getPropertyName())) {
          // A non-dynamic filter set on the wrapped layer makes checkFilter throw
          // IllegalArgumentException here, inside the listener call.
          adapter.checkFilter((ILcdFilter) evt.getNewValue());
        }
        if ("labeled".equals(evt.getPropertyName())) {
          // A "labeled" change becomes LightSpeed visibility events for the LABEL representation
          // before the generic property event is forwarded.
          adapter.fireLabeledChanged((Boolean) evt.getNewValue());
        }
        // Every wrapped-layer property change is re-fired with the adapter as source before the
        // invalidation decision below.
        adapter.firePropertyChange(new PropertyChangeEvent(adapter, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        if ("selectable".equals(evt.getPropertyName()) || "label".equals(evt.getPropertyName())) {
          //requires no action (selectable); is handled by adapter (label)
        } else if ("editable".equals(evt.getPropertyName())) {
          // An "editable" change only refreshes the selected body, not the whole Sharable.
          adapter.markSelectionChanged();
        } else {
          //in all other cases we invalidate the entire view.
          // This may not be necessary in all cases, but since we can't know, it is the safe thing to do
          adapter.invalidateSharable();
        }
      }
    }
  }

  /**
   * The previous value is taken as the opposite of the new one. Three events are fired: one for
   * the LABEL representation, and one each for the REGULAR_LABEL and SELECTED_LABEL states.
   */
  private void fireLabeledChanged(boolean aVisible) {
    fireLayerStateChange(TLspLayerStateEvent.Type.VISIBILITY_CHANGED, TLspPaintRepresentation.LABEL, !aVisible, aVisible);
    fireLayerStateChange(TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, TLspPaintRepresentationState.REGULAR_LABEL, !aVisible, aVisible);
    fireLayerStateChange(TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, TLspPaintRepresentationState.SELECTED_LABEL, !aVisible, aVisible);
  }

  @Override
  public ILspStyler getStyler(TLspPaintRepresentationState aPaintRepresentationState) {
    //an adapter does not offer any styling options
    return null;
  }

  @Override
  public <T> T query(ALspPaintQuery<T> aQuery, TLspContext aContext) {
    // Each paint representation state of the query is handled separately, and states whose
    // representation is unregistered or has no painter are skipped. Results accumulate in the
    // query object and are returned once at the end.
    for (final TLspPaintRepresentationState prs : TLinPaintQueryUtil.getPaintRepresentationStates(aQuery)) {
      final TLspPaintRepresentation paintRepresentation = prs.getPaintRepresentation();
      if (!getPaintRepresentations().contains(paintRepresentation)) {
        continue;
      }
      ILspPainter painter = getPainter(paintRepresentation);
      if (painter == null) {
        continue;
      }
      runInContext(aContext, new GXYLayerPainter.Painter() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          final ILcdGXYLayer layer = aGXYContext.getGXYLayer();
          final ILcdGXYView gxyView = aGXYContext.getGXYView();
          //We ensure that all objects in the query are represented as domain objects,
          //since the painter can subsequently deal with either labels or objects.
          final TLinPaintQueryUtil.GeneralQuery query = new TLinPaintQueryUtil.GeneralQuery(aQuery, aContext) {
            @Override
            public boolean object(Object aObject) {
              return super.object(aObject instanceof TLcdLabelIdentifier ? ((TLcdLabelIdentifier) aObject).getDomainObject() : aObject);
            }
          };
          // When the query lists its own objects they are checked directly; otherwise the
          // candidates come from a scan of the view.
          Collection objects = query.getDomainObjects();
          if (objects != null) {
            for (Object o : objects) {
              // Returning from the painter function stops the scan as soon as the painter reports
              // false for one of the listed objects.
              if (!TLspGXYLayerAdapter.this.painter.query(query, o, prs, aContext)) {
                return;
              }
            }
          } else {
            if (paintRepresentation == TLspPaintRepresentation.BODY) {
              // The scan rectangle extends the view by the sensitivity on every side. For example,
              // an 800x600 view with sensitivity 3 gives Rectangle(-3, -3, 806, 606).
              int sensitivity = (int) query.getSensitivity();
              layer.applyOnInteract(new ILcdFunction() {
                public boolean applyOn(Object aObject) {
                  // Objects that fail isPaintable answer true, so they are passed over the same
                  // way as objects the painter accepts.
                  return !isPaintable(aObject, layer) || TLspGXYLayerAdapter.this.painter.query(query, aObject, prs, aContext);
                }
              }, new Rectangle(-sensitivity, -sensitivity, gxyView.getWidth() + 2 * sensitivity, gxyView.getHeight() + 2 * sensitivity), false, gxyView);
            } else if (layer instanceof ILcdGXYEditableLabelsLayer) {
              ((ILcdGXYEditableLabelsLayer) layer).getLabelLocations().applyOnPaintedLabelLocations(gxyView, new ALcdLabelLocations.LabelLocationFunction() {
                public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
                  return !isPaintable(aObject, layer) || TLspGXYLayerAdapter.this.painter.query(query, new TLcdLabelIdentifier(layer, aObject, aLabelIndex, aSubLabelIndex), prs, aContext);
                }
              });
            }
          }
        }

        boolean isPaintable(Object aObject, ILcdGXYLayer aLayer) {
          // Only the SELECTED state filters objects, keeping just those the layer reports as
          // selected; every other state accepts every object.
          return !(prs.getPaintState() == TLspPaintState.SELECTED) || aLayer.isSelected(aObject);
        }
      });
    }
    // The query's own result is returned, whatever the callbacks stored in it.
    return aQuery.getResult();
  }

}
