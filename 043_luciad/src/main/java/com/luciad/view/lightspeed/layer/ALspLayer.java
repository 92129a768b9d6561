package com.luciad.view.lightspeed.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.layer.LayerAccessors;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdModelXYZWorldTransformation;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdSelectionSupport;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A partial implementation of {@link ILspLayer}: it holds the model, label, icon, filter, layer
 * style, the visibility and editability per paint representation (state), the selection, the views
 * the layer is registered with and a model-to-world transformation per view, and fires the property
 * change, layer state and status events that go with them. Subclasses add the paint representations
 * they support and do the painting.
 */
public abstract class ALspLayer implements ILspLayer {

  static {
    // The internal view code reaches the per-view state of a layer through this accessor.
    LayerAccessors.setAccessor(new Accessor());
  }

  private ILcdModel model;
  private String label;
  private ILcdIcon icon;
  private boolean synchronous;

  private boolean visible = true;
  private boolean editable = false;
  private boolean selectable = true;
  private ILcdDynamicFilter filter;
  private TLspLayerStyle layerStyle = TLspLayerStyle.newBuilder().build();

  /**
   * Copy-on-write: replaced by a new unmodifiable list under the lock of this layer, so that readers
   * can iterate the returned collection without locking.
   */
  private List<TLspPaintRepresentation> paintRepresentations = Collections.emptyList();
  private final Map<TLspPaintRepresentationState, Boolean> visibleStates = new HashMap<TLspPaintRepresentationState, Boolean>();
  private final Map<TLspPaintRepresentation, Boolean> editableStates = new HashMap<TLspPaintRepresentation, Boolean>();

  private final Set<ILspView> currentViews = new LinkedHashSet<ILspView>();
  private final WeakHashMap<ILspView, ILcdModelXYZWorldTransformation> modelXYZWorldTransformations = new WeakHashMap<ILspView, ILcdModelXYZWorldTransformation>();

  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  private final List<ILspLayerStateListener> layerStateListeners = new CopyOnWriteArrayList<ILspLayerStateListener>();
  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();
  private TLcdSelectionSupport selectionSupport;

  private LayerAccessors.PaintPredicate paintPredicate;

  /**
   * Creates a layer without a model or label.
   */
  protected ALspLayer() {
    this(null, null);
  }

  /**
   * Creates a layer without a model, with the given label.
   *
   * @param aLabel the label of the layer
   */
  protected ALspLayer(String aLabel) {
    this(null, aLabel);
  }

  /**
   * Creates a layer for the given model; the label is taken from the model's display name, if any.
   *
   * @param aModel the model, or null
   */
  protected ALspLayer(ILcdModel aModel) {
    this(aModel, aModel != null && aModel.getModelDescriptor() != null ? aModel.getModelDescriptor().getDisplayName() : null);
  }

  /**
   * Creates a layer for the given model, with the given label.
   *
   * @param aModel the model, or null
   * @param aLabel the label of the layer
   */
  protected ALspLayer(ILcdModel aModel, String aLabel) {
    model = aModel;
    label = aLabel;
  }

  /**
   * Returns whether this layer is painted synchronously.
   *
   * @return whether this layer is painted synchronously
   */
  public boolean isSynchronous() {
    return synchronous;
  }

  /**
   * Sets whether this layer is painted synchronously.
   *
   * @param aSynchronous whether this layer is painted synchronously
   */
  public void setSynchronous(boolean aSynchronous) {
    synchronous = aSynchronous;
  }

  @Override
  public LayerType getLayerType() {
    return LayerType.EDITABLE;
  }

  // Model, label, icon

  @Override
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Sets the model of this layer; the model-to-world transformations are created anew.
   *
   * @param aModel the new model
   */
  public void setModel(ILcdModel aModel) {
    ILcdModel oldModel = model;
    model = aModel;
    synchronized (modelXYZWorldTransformations) {
      modelXYZWorldTransformations.clear();
    }
    firePropertyChange("model", oldModel, aModel);
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public void setLabel(String aLabel) {
    String oldLabel = label;
    label = aLabel;
    firePropertyChange("label", oldLabel, aLabel);
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = icon;
    icon = aIcon;
    firePropertyChange("icon", oldIcon, aIcon);
  }

  // Filter and layer style

  /**
   * Returns the filter that decides which objects of the model are painted, or null.
   *
   * @return the filter, or null
   */
  public ILcdDynamicFilter getFilter() {
    return filter;
  }

  /**
   * Sets the filter that decides which objects of the model are painted.
   *
   * @param aFilter the filter, or null to paint all objects
   */
  public void setFilter(ILcdDynamicFilter aFilter) {
    if (aFilter != filter) {
      ILcdDynamicFilter oldFilter = filter;
      filter = aFilter;
      firePropertyChange("filter", oldFilter, aFilter);
    }
  }

  @Override
  public TLspLayerStyle getLayerStyle() {
    return layerStyle;
  }

  @Override
  public void setLayerStyle(TLspLayerStyle aLayerStyle) {
    if (aLayerStyle == null) {
      throw new NullPointerException("The layer style must not be null; TLspLayerStyle.newBuilder().build() is the default");
    }
    TLspLayerStyle oldStyle = layerStyle;
    layerStyle = aLayerStyle;
    firePropertyChange("layerStyle", oldStyle, aLayerStyle);
  }

  // Paint representations

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return paintRepresentations;
  }

  /**
   * Adds a paint representation: it starts visible in every paint state, and editable.
   *
   * @param aPaintRepresentation the paint representation
   */
  protected void addPaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    List<TLspPaintRepresentation> oldRepresentations;
    synchronized (this) {
      if (paintRepresentations.contains(aPaintRepresentation)) {
        return;
      }
      oldRepresentations = paintRepresentations;
      List<TLspPaintRepresentation> newRepresentations = new ArrayList<TLspPaintRepresentation>(oldRepresentations);
      newRepresentations.add(aPaintRepresentation);
      paintRepresentations = Collections.unmodifiableList(newRepresentations);
      for (TLspPaintState paintState : TLspPaintState.values()) {
        visibleStates.put(TLspPaintRepresentationState.getInstance(aPaintRepresentation, paintState), Boolean.TRUE);
      }
      editableStates.put(aPaintRepresentation, Boolean.TRUE);
    }
    paintRepresentationAdded(aPaintRepresentation);
    firePropertyChange("paintRepresentations", oldRepresentations, paintRepresentations);
  }

  /**
   * Removes a paint representation and its visibility and editability.
   *
   * @param aPaintRepresentation the paint representation
   */
  protected void removePaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    List<TLspPaintRepresentation> oldRepresentations;
    synchronized (this) {
      if (!paintRepresentations.contains(aPaintRepresentation)) {
        return;
      }
      oldRepresentations = paintRepresentations;
      List<TLspPaintRepresentation> newRepresentations = new ArrayList<TLspPaintRepresentation>(oldRepresentations);
      newRepresentations.remove(aPaintRepresentation);
      paintRepresentations = Collections.unmodifiableList(newRepresentations);
      for (TLspPaintState paintState : TLspPaintState.values()) {
        visibleStates.remove(TLspPaintRepresentationState.getInstance(aPaintRepresentation, paintState));
      }
      editableStates.remove(aPaintRepresentation);
    }
    paintRepresentationRemoved(aPaintRepresentation);
    firePropertyChange("paintRepresentations", oldRepresentations, paintRepresentations);
  }

  /**
   * Called after a paint representation was added.
   *
   * @param aPaintRepresentation the added paint representation
   */
  void paintRepresentationAdded(TLspPaintRepresentation aPaintRepresentation) {
  }

  /**
   * Called after a paint representation was removed.
   *
   * @param aPaintRepresentation the removed paint representation
   */
  void paintRepresentationRemoved(TLspPaintRepresentation aPaintRepresentation) {
  }

  void checkPaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }

  // Visibility

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public void setVisible(boolean aVisible) {
    if (aVisible != visible) {
      visible = aVisible;
      firePropertyChange("visible", !aVisible, aVisible);
    }
  }

  @Override
  public void setVisible(TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible) {
    TLspPaintRepresentation representation = aPaintRepresentationState.getPaintRepresentation();
    boolean representationVisibleBefore;
    Boolean oldValue;
    synchronized (this) {
      checkPaintRepresentation(representation);
      representationVisibleBefore = isVisible(representation);
      oldValue = visibleStates.put(aPaintRepresentationState, aVisible);
    }
    boolean wasVisible = oldValue != null && oldValue;
    if (wasVisible != aVisible) {
      fireLayerStateChange(TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, aPaintRepresentationState, wasVisible, aVisible);
    }
    boolean representationVisibleAfter = isVisible(representation);
    if (representationVisibleBefore != representationVisibleAfter) {
      fireLayerStateChange(TLspLayerStateEvent.Type.VISIBILITY_CHANGED, representation, representationVisibleBefore, representationVisibleAfter);
    }
  }

  @Override
  public boolean isVisible(TLspPaintRepresentationState aPaintRepresentationState) {
    synchronized (this) {
      checkPaintRepresentation(aPaintRepresentationState.getPaintRepresentation());
      Boolean value = visibleStates.get(aPaintRepresentationState);
      return value != null && value;
    }
  }

  /**
   * Sets the visibility of the given paint representation in all paint states.
   */
  @Override
  public void setVisible(TLspPaintRepresentation aPaintRepresentation, boolean aVisible) {
    for (TLspPaintState paintState : TLspPaintState.values()) {
      setVisible(TLspPaintRepresentationState.getInstance(aPaintRepresentation, paintState), aVisible);
    }
  }

  /**
   * A paint representation is visible when it is visible in at least one paint state.
   */
  @Override
  public boolean isVisible(TLspPaintRepresentation aPaintRepresentation) {
    checkPaintRepresentation(aPaintRepresentation);
    for (TLspPaintState paintState : TLspPaintState.values()) {
      if (isVisible(TLspPaintRepresentationState.getInstance(aPaintRepresentation, paintState))) {
        return true;
      }
    }
    return false;
  }

  // Editability

  @Override
  public boolean isEditableSupported() {
    return true;
  }

  @Override
  public boolean isEditable() {
    return editable;
  }

  @Override
  public void setEditable(boolean aEditable) {
    if (aEditable != editable) {
      editable = aEditable;
      firePropertyChange("editable", !aEditable, aEditable);
    }
  }

  @Override
  public void setEditable(TLspPaintRepresentation aPaintRepresentation, boolean aEditable) {
    Boolean oldValue;
    synchronized (this) {
      checkPaintRepresentation(aPaintRepresentation);
      oldValue = editableStates.put(aPaintRepresentation, aEditable);
    }
    boolean wasEditable = oldValue != null && oldValue;
    if (wasEditable != aEditable) {
      fireLayerStateChange(TLspLayerStateEvent.Type.EDITABLE_CHANGED, aPaintRepresentation, wasEditable, aEditable);
    }
  }

  @Override
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
    synchronized (this) {
      checkPaintRepresentation(aPaintRepresentation);
      Boolean value = editableStates.get(aPaintRepresentation);
      return value != null && value;
    }
  }

  // Views

  @Override
  public void registerView(ILspView aView) {
    synchronized (currentViews) {
      currentViews.add(aView);
    }
    firePropertyChange("currentViews", null, null);
  }

  @Override
  public void unregisterView(ILspView aView) {
    synchronized (currentViews) {
      currentViews.remove(aView);
    }
    synchronized (modelXYZWorldTransformations) {
      modelXYZWorldTransformations.remove(aView);
    }
    firePropertyChange("currentViews", null, null);
  }

  /**
   * Returns a copy of the views this layer is registered with.
   */
  @Override
  public Collection<ILspView> getCurrentViews() {
    synchronized (currentViews) {
      return new ArrayList<ILspView>(currentViews);
    }
  }

  /**
   * Repaints all views this layer is registered with.
   */
  @Override
  public void invalidate() {
    for (ILspView view : getCurrentViews()) {
      view.invalidate(true, this, "Layer invalidated: " + getLabel());
    }
  }

  /**
   * Returns the transformation from the model reference to the world reference of the given view.
   * It is created once per view, and anew when the view's world reference or the model's reference
   * changes; it is null when either reference is missing.
   */
  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView) {
    synchronized (modelXYZWorldTransformations) {
      ILcdModelXYZWorldTransformation transformation = modelXYZWorldTransformations.get(aView);
      ILcdXYZWorldReference worldReference = aView != null ? aView.getXYZWorldReference() : null;
      ILcdModel currentModel = getModel();
      ILcdModelReference modelReference = currentModel != null ? currentModel.getModelReference() : null;
      if (worldReference == null || modelReference == null) {
        modelXYZWorldTransformations.remove(aView);
        return null;
      }
      if (transformation == null ||
          transformation.getModelReference() != modelReference ||
          transformation.getXYZWorldReference() != worldReference) {
        transformation = createModelXYZWorldTransformation(modelReference, worldReference, aView);
        modelXYZWorldTransformations.put(aView, transformation);
      }
      return transformation;
    }
  }

  /**
   * Creates the model-to-world transformation for the given references.
   *
   * @param aModelReference    the model reference
   * @param aXYZWorldReference the world reference
   * @param aView              the view the transformation is for
   * @return a new transformation
   */
  protected ILcdModelXYZWorldTransformation createModelXYZWorldTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference, ILspView aView) {
    TLcdModelXYZWorldTransformation transformation = new TLcdModelXYZWorldTransformation();
    transformation.setModelReference(aModelReference);
    transformation.setXYZWorldReference(aXYZWorldReference);
    return transformation;
  }

  /**
   * Returns the bounds of the model in the world reference of the context's view: the model's own
   * bounds if it is bounded, else the union of the bounds of its bounded objects.
   *
   * @throws TLcdNoBoundsException    if the layer has no model or the model no bounds
   * @throws TLcdOutOfBoundsException if the bounds cannot be expressed in the world reference
   */
  @Override
  public ILcdBounds getBounds(TLspContext aContext) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    ILcdModel currentModel = getModel();
    if (currentModel == null || currentModel.getModelReference() == null) {
      throw new TLcdNoBoundsException("Can not determine bounds for model: " + currentModel);
    }
    ILcdBounds modelBounds;
    if (currentModel instanceof ILcdBounded) {
      modelBounds = ((ILcdBounded) currentModel).getBounds();
    } else {
      TLcdXYZBounds union = null;
      Enumeration<?> elements = currentModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof ILcdBounded) {
          ILcdBounds bounds = ((ILcdBounded) element).getBounds();
          if (bounds != null && bounds.isDefined()) {
            if (union == null) {
              union = new TLcdXYZBounds(bounds);
            } else {
              union.setTo3DUnion(bounds);
            }
          }
        }
      }
      modelBounds = union;
    }
    if (modelBounds == null || !modelBounds.isDefined()) {
      throw new TLcdNoBoundsException("The model of layer " + getLabel() + " has no bounds");
    }
    ILcdModelXYZWorldTransformation transformation = aContext.getModelXYZWorldTransformation();
    if (transformation == null) {
      transformation = getModelXYZWorldTransformation(aContext.getView());
    }
    if (transformation == null) {
      throw new TLcdNoBoundsException("No model to world transformation for layer " + getLabel());
    }
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    transformation.modelBounds2worldSFCT(modelBounds, worldBounds);
    return worldBounds;
  }

  // Events

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Informs the property change listeners of a changed property, if the values differ.
   */
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Informs the property change listeners of the given event.
   */
  protected void firePropertyChange(PropertyChangeEvent aEvent) {
    propertyChangeSupport.firePropertyChange(aEvent);
  }

  @Override
  public void addLayerStateListener(ILspLayerStateListener aLayerStateListener) {
    layerStateListeners.add(aLayerStateListener);
  }

  @Override
  public void removeLayerStateListener(ILspLayerStateListener aLayerStateListener) {
    layerStateListeners.remove(aLayerStateListener);
  }

  /**
   * Informs the layer state listeners of a change of a paint representation.
   */
  protected void fireLayerStateChange(TLspLayerStateEvent aEvent) {
    for (ILspLayerStateListener listener : layerStateListeners) {
      listener.layerStateEvent(aEvent);
    }
  }

  /**
   * Informs the layer state listeners of a change of a paint representation state.
   */
  protected void fireLayerStateChange(TLspLayerPaintStateEvent aEvent) {
    for (ILspLayerStateListener listener : layerStateListeners) {
      listener.layerPaintStateEvent(aEvent);
    }
  }

  protected void fireLayerStateChange(TLspLayerStateEvent.Type aType, TLspPaintRepresentation aPaintRepresentation, Object aOldValue, Object aNewValue) {
    fireLayerStateChange(new TLspLayerStateEvent(this, aType, aPaintRepresentation, aOldValue, aNewValue));
  }

  protected void fireLayerStateChange(TLspLayerPaintStateEvent.Type aType, TLspPaintRepresentationState aPaintRepresentationState, Object aOldValue, Object aNewValue) {
    fireLayerStateChange(new TLspLayerPaintStateEvent(this, aType, aPaintRepresentationState, aOldValue, aNewValue));
  }

  @Override
  public void addStatusListener(ILcdStatusListener<ILspLayer> aLayerStatusListener) {
    statusEventSupport.addStatusListener(aLayerStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener<ILspLayer> aLayerStatusListener) {
    statusEventSupport.removeStatusListener(aLayerStatusListener);
  }

  /**
   * Informs the status listeners of the given event.
   */
  public void fireStatusEvent(TLcdStatusEvent<ILspLayer> aStatusEvent) {
    statusEventSupport.fireStatusEvent(aStatusEvent);
  }

  // Selection

  @Override
  public boolean isSelectableSupported() {
    return true;
  }

  @Override
  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Sets whether objects of this layer can be selected; making it unselectable clears the selection
   * first.
   */
  @Override
  public void setSelectable(boolean aSelectable) {
    if (aSelectable != selectable) {
      if (!aSelectable && getSelectionCount() > 0) {
        clearSelection(ILcdFireEventMode.FIRE_NOW);
      }
      selectable = aSelectable;
      firePropertyChange("selectable", !aSelectable, aSelectable);
    }
  }

  private synchronized TLcdSelectionSupport getSelectionSupport() {
    if (selectionSupport == null) {
      selectionSupport = new TLcdSelectionSupport(this);
    }
    return selectionSupport;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Enumeration<Object> selectedObjects() {
    return getSelectionSupport().selectedObjects();
  }

  @Override
  public int getSelectionCount() {
    return getSelectionSupport().getSelectionCount();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return getSelectionSupport().isSelected(aObject);
  }

  /**
   * Selects or deselects an object; a layer that cannot select keeps no selection.
   */
  @Override
  public void selectObject(Object aObject, boolean aSelected, int aSelectionType) {
    if (!(isSelectableSupported() && isSelectable()) && aSelected) {
      return;
    }
    getSelectionSupport().selectObject(aObject, aSelected, aSelectionType);
  }

  /**
   * Selects or deselects objects; a layer that cannot select keeps no selection.
   */
  public void selectObjects(Collection<Object> aObjects, boolean aSelected, int aSelectionType) {
    if (!(isSelectableSupported() && isSelectable()) && aSelected) {
      return;
    }
    getSelectionSupport().selectObjects(aObjects, aSelected, aSelectionType);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    getSelectionSupport().fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aSelectionType) {
    getSelectionSupport().clearSelection(aSelectionType);
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    getSelectionSupport().addSelectionListener(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    getSelectionSupport().removeSelectionListener(aSelectionListener);
  }

  /**
   * Whether the layer paints the given paint representation state in the given view: the paint
   * predicate the subclass gave, else always.
   */
  private boolean willPaint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    LayerAccessors.PaintPredicate predicate = paintPredicate;
    return predicate == null || predicate.willPaint(aGLDrawable, aPhase, aPaintRepresentationState, aView);
  }

  /**
   * Gives the internal view code the per-view state of a layer.
   */
  private static final class Accessor implements LayerAccessors.LayerAccessor {

    /**
     * The layer's model, reference and transformation for the view, with the view's current state:
     * both are taken together, so they match.
     */
    @Override
    public TLcdPair<TLinLayerState, ViewState> getLayerAndViewState(ALspLayer aLayer, ILspView aView) {
      ViewState viewState = null;
      ILcdModelXYZWorldTransformation transformation = null;
      if (aView != null) {
        synchronized (aLayer.modelXYZWorldTransformations) {
          transformation = aLayer.getModelXYZWorldTransformation(aView);
          viewState = new ViewState(aView, aView.getViewXYZWorldTransformation(), aView.getXYZWorldReference(), aView.getAltitudeExaggerationFactor());
        }
      }
      ILcdModel model = aLayer.getModel();
      ILcdModelReference modelReference = model != null ? model.getModelReference() : null;
      return new TLcdPair<TLinLayerState, ViewState>(new TLinLayerState(aLayer, model, transformation, modelReference), viewState);
    }

    @Override
    public boolean willPaint2(ALspLayer aLayer, ILcdGLDrawable aDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
      return aLayer.willPaint(aDrawable, aPhase, aPaintRepresentationState, aView);
    }

    @Override
    public void setAccessor(ALspLayer aLayer, LayerAccessors.PaintPredicate aPredicate) {
      aLayer.paintPredicate = aPredicate;
    }
  }
}
