/*
 * Wraps a ManagedPaintLayer and implements every layer operation by calling the same method on it,
 * so painting, selection, editing, visibility, styling and queries all act on the delegate's state
 * rather than on state of this class. The constructor registers four weak wrapper listeners on the
 * delegate; they re-fire the delegate's property, layer state and status events from this layer
 * and pass selection events to the listeners kept in this layer's own list. The wrappers reach
 * this layer only through weak references, so the delegate's listener lists do not keep it
 * reachable. Each wrapper unregisters itself from the delegate the first time it receives an event
 * after this layer has been collected. Subclasses obtain the delegate through getDelegateLayer.
 */
package com.luciad.internal.view.grouping;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.range.Interval;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.MapScale;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Layer that forwards all calls to a delegate layer. Events of the delegate are
 * forwarded to the listeners of this layer.
 */
public abstract class ForwardingLayer extends ALspLayer implements ILspInteractivePaintableLayer {

  /**
   * The delegate that receives every forwarded call; it is set once in the constructor and is
   * never null afterwards.
   */
  private final ManagedPaintLayer layer;
  /**
   * Listeners added through addSelectionListener; the WeakSelectionListener registered on the
   * delegate iterates this list on each delegate selection change. A CopyOnWriteArrayList lets
   * listeners be added or removed while that iteration runs, for example from inside a
   * selectionChanged callback, without a ConcurrentModificationException.
   */
  private final List<ILcdSelectionListener> selectionListeners = new CopyOnWriteArrayList<ILcdSelectionListener>();

  protected ForwardingLayer(ManagedPaintLayer aDelegate) {
    // The super call must come first, so the null test is done inline: a null delegate passes a
    // null model up instead of failing with a NullPointerException, and the explicit check below
    // then throws IllegalArgumentException.
    super(aDelegate == null ? null : aDelegate.getModel());
    if (aDelegate == null) {
      throw new IllegalArgumentException("Layer cannot be null.");
    }
    layer = aDelegate;
    // Each wrapper holds this layer and the delegate weakly; this layer becomes the source of
    // re-fired events, and the delegate is where a wrapper removes itself once this layer is gone.
    layer.addPropertyChangeListener(new WeakPropertyChangeListener(this, aDelegate));
    // Selection events are not re-fired through ALspLayer; the wrapper hands the delegate's event
    // object directly to the entries of selectionListeners.
    layer.addSelectionListener(new WeakSelectionListener(this, aDelegate, selectionListeners));
    layer.addLayerStateListener(new WeakLayerStateListener(this, aDelegate));
    layer.addStatusListener(new WeakStatusListener(this, aDelegate));
  }

  /**
   * Returns the delegate layer instance.
   *
   * @return the delegate layer
   */
  protected ILspInteractivePaintableLayer getDelegateLayer() {
    // Exposed as the interface type, although the stored field is a ManagedPaintLayer.
    return layer;
  }

  @Override
  public ILspStyler getStyler(TLspPaintRepresentationState aState) {
    return layer.getStyler(aState);
  }

  @Override
  public void invalidate() {
    layer.invalidate();
  }

  @Override
  public ILcdFilter getFilter() {
    return layer.getFilter();
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aListener) {
    // Most registrations in this class go to the delegate, but this one only adds to the local
    // list; the wrapper registered in the constructor notifies these listeners.
    selectionListeners.add(aListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aListener) {
    selectionListeners.remove(aListener);
  }

  @Override
  public void registerView(ILspView aNewView) {
    layer.registerView(aNewView);
  }

  @Override
  public void unregisterView(ILspView aOldView) {
    layer.unregisterView(aOldView);
  }

  @Override
  public Collection<ILspView> getCurrentViews() {
    return layer.getCurrentViews();
  }

  @Override
  public LayerType getLayerType() {
    return layer.getLayerType();
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return layer.getPaintRepresentations();
  }

  @Override
  public ILspPainter getPainter(TLspPaintRepresentation aRepresentation) {
    return layer.getPainter(aRepresentation);
  }

  @Override
  public EditHandler getEditor(TLspPaintRepresentation aRepresentation) {
    return layer.getEditor(aRepresentation);
  }

  @Override
  public boolean isVisible(TLspPaintRepresentation aRepresentation) {
    return layer.isVisible(aRepresentation);
  }

  @Override
  public void setVisible(TLspPaintRepresentation aRepresentation, boolean aVisible) {
    layer.setVisible(aRepresentation, aVisible);
  }

  @Override
  public void setVisible(TLspPaintRepresentationState aState, boolean aVisible) {
    layer.setVisible(aState, aVisible);
  }

  @Override
  public boolean isVisible(TLspPaintRepresentationState aState) {
    return layer.isVisible(aState);
  }

  @Override
  public void setEditable(TLspPaintRepresentation aRepresentation, boolean aEditable) {
    layer.setEditable(aRepresentation, aEditable);
  }

  @Override
  public boolean isEditable(TLspPaintRepresentation aRepresentation) {
    return layer.isEditable(aRepresentation);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aState, ILspView aLightspeedView) {
    // The delegate paints with its own painters and state; nothing held by this layer takes part.
    return layer.paint(aGLDrawable, aRenderConfig, aState, aLightspeedView);
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aWWaveView) {
    return layer.getModelXYZWorldTransformation(aWWaveView);
  }

  @Override
  public ILcdModel getModel() {
    return layer.getModel();
  }

  @Override
  public boolean isVisible() {
    return layer.isVisible();
  }

  @Override
  public void setVisible(boolean aVisible) {
    layer.setVisible(aVisible);
  }

  @Override
  public boolean isSelectableSupported() {
    return layer.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return layer.isSelectable();
  }

  @Override
  public TLspLayerStyle getLayerStyle() {
    return layer.getLayerStyle();
  }

  @Override
  public void setLayerStyle(TLspLayerStyle aLayerStyle) {
    layer.setLayerStyle(aLayerStyle);
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    layer.setSelectable(aSelectable);
  }

  @Override
  public boolean isEditableSupported() {
    return layer.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return layer.isEditable();
  }

  @Override
  public void setEditable(boolean aEditable) {
    layer.setEditable(aEditable);
  }

  @Override
  public void selectObject(Object aObject, boolean aSelect, int aSelectionPass) {
    // The selection changes on the delegate, and the delegate's resulting selection events reach
    // this layer's listeners through the weak wrapper.
    layer.selectObject(aObject, aSelect, aSelectionPass);
  }

  @Override
  public void setFilter(ILcdFilter aFilter) {
    layer.setFilter(aFilter);
  }

  @Override
  public void setModel(ILcdModel aModel) {
    // Both models are updated: the one held by ALspLayer and the delegate's, which getModel
    // returns.
    super.setModel(aModel);
    // Without this call the delegate would keep the previous model, and getModel would not reflect
    // the change.
    layer.setModel(aModel);
  }

  @Override
  public void selectObjects(Collection aObjects, boolean aSelect, int aSelectionPass) {
    layer.selectObjects(aObjects, aSelect, aSelectionPass);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    layer.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aSelectionPass) {
    layer.clearSelection(aSelectionPass);
  }

  @Override
  public String getLabel() {
    return layer.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    layer.setLabel(aLabel);
  }

  @Override
  public ILcdIcon getIcon() {
    return layer.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    layer.setIcon(aIcon);
  }

  @Override
  public int getSelectionCount() {
    // Selection state lives on the delegate; getSelectionCount, selectedObjects and isSelected all
    // read it there.
    return layer.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return layer.selectedObjects();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return layer.isSelected(aObject);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return layer.getRequiredOpenGLProfile();
  }

  @Override
  public ObjectSet<Object> getObjectsWithPaintState(TLspPaintState aPaintState) {
    return layer.getObjectsWithPaintState(aPaintState);
  }

  @Override
  public void editedObjectChanged(Object aObject) {
    layer.editedObjectChanged(aObject);
  }

  @Override
  public void editedObjectsChanged(Collection<Object> aObjects) {
    layer.editedObjectsChanged(aObjects);
  }

  @Override
  public void addEditingStateListener(ILspEditingStateListener aEditingStateListener) {
    // Editing state listeners are added to the delegate itself, with no weak wrapper and no local
    // list, unlike selection listeners.
    layer.addEditingStateListener(aEditingStateListener);
  }

  @Override
  public void removeEditingStateListener(ILspEditingStateListener aEditingStateListener) {
    layer.removeEditingStateListener(aEditingStateListener);
  }

  @Override
  public ILcdBounds getBounds(TLspContext aRef) throws TLcdNoBoundsException, TLcdNoBoundsException {
    // The delegate computes the bounds from the given context unchanged, whereas query below
    // builds a new context first.
    return layer.getBounds(aRef);
  }

  @Override
  public <T> T query(QueryBase<T> aQuery, TLspContext aLayerViewRef) {
    // The query is executed on the delegate, in the same view.
    TLspContext newViewRef = new TLspContext(layer, aLayerViewRef.getView());
    // Only the view of the incoming context is kept; the layer is replaced by the delegate, so the
    // delegate runs the query against a context that names itself.
    return layer.query(aQuery, newViewRef);
  }

  @Override
  public boolean isSynchronous() {
    return layer.isSynchronous();
  }

  @Override
  public void setSynchronous(boolean aSync) {
    layer.setSynchronous(aSync);
  }

  @Override
  public Interval<MapScale> getMapScaleRange(TLspPaintRepresentation aRepresentation) {
    return layer.getMapScaleRange(aRepresentation);
  }

  @Override
  public void setMapScaleRange(TLspPaintRepresentation aRepresentation, Interval<MapScale> aScaleRange) {
    layer.setMapScaleRange(aRepresentation, aScaleRange);
  }
}
