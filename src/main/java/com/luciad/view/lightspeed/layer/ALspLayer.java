/*
 * Holds the shared state of a Lightspeed layer and reports each change through property-change,
 * layer-state or status events. That state is the model, label, icon, filter and style, plus
 * visibility, editability and scale ranges per paint representation, a selection model created on
 * first use, and one transformation holder per view. Subclasses add paint representations; that
 * fills the visibility and editable maps, removal clears them, and every per-representation
 * accessor first checks that the representation is listed. Views register and unregister, which
 * creates or detaches their holder. A model change moves the model listeners and updates every
 * holder before the model event fires. Model-to-world transformations are cached per view and
 * rebuilt when a reference instance changes.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.util.Preconditions;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.view.lightspeed.layer.LayerAccessors;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionSupport;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.ILcdInterval;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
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

/**
 * <p>
 * A partial implementation of the {@link ILspLayer} interface
 * </p>
 *
 */
public abstract class ALspLayer implements ILspLayer {

  static {
    // Registered once per class load, so every layer can take part in paint filtering without each
    // instance installing it.
    LayerAccessors.setAccessor(new LayerPaintFilterInstaller());
  }

  /**
   * Replaced only through updateModel, which also moves the selection and model listeners.
   */
  private com.luciad.model.ILcdModel fModel;
  private String fLabel;
  private com.luciad.gui.ILcdIcon fIcon;

  private boolean fSynchronous;

  /**
   * Layer-wide flag; the per-representation flags in fEditableStates are separate, and changing
   * one does not change the other.
   */
  private boolean fEditable = false;
  /**
   * A missing entry reads as not editable; paintRepresentationAdded sets true for each new
   * representation.
   */
  private final HashMap<TLspPaintRepresentation, Boolean> fEditableStates = new HashMap<>();
  private boolean fSelectable = true;
  /**
   * Layer-wide visibility, kept apart from the per-state map below.
   */
  private boolean fLayerIsVisible = true;
  /**
   * Keyed by representation and label style; a missing entry reads as not visible.
   */
  private final HashMap<TLspPaintRepresentationState, Boolean> fPaintRepresentationStateIsVisible = new HashMap<>();

  private com.luciad.util.ILcdDynamicFilter fFilter;

  /**
   * Copy-on-write: always replaced by a new unmodifiable list under the lock, so readers can
   * iterate the returned list without locking.
   */
  private List<TLspPaintRepresentation> fPaintRepresentations = Collections.emptyList();

  /**
   * Not filled when a representation is added, so a representation with no range set reads null.
   */
  private final Map<TLspPaintRepresentation, ILcdInterval> fMapScaleRanges = new HashMap<>();

  /**
   * Added as a listener to each model that updateModel installs.
   */
  private final LayerSelectionModelListener fSelectionListener = new LayerSelectionModelListener(this);
  private final PropertyChangeSupport fPropChangeSupport = new PropertyChangeSupport(this);

  private TLcdSelectionSupport fSelectionModel;

  /**
   * Visibility, editable and scale-range events go through this support, status events through
   * fStatusEventSupport, and property changes through fPropChangeSupport.
   */
  private final LayerStateEventSupport fStateEventSupport = new LayerStateEventSupport(this);
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * Guards itself and fViewTransformers; all access to either map goes through this monitor.
   */
  final Set<ILspView> fCurrentViews = new LinkedHashSet<>();

  // per-view and view-independent transformation holders
  final Map<ILspView, LayerTransformationHolder> fViewTransformers = new HashMap<>();
  /**
   * View-independent holder, created with no view, so it only tracks the model reference.
   */
  final LayerTransformationHolder fModelTransformer;

  //views only
  private final WeakHashMap<ILspView, ILcdModelXYZWorldTransformation> fModelXYZWorldTransformations =
      new WeakHashMap<>();

  /**
   * Moved between models together with fSelectionListener in updateModel.
   */
  private final LayerModelListener fModelReferenceListener =
      new LayerModelListener(this);

  //layer style
  private TLspLayerStyle fLayerStyle = TLspLayerStyle.newBuilder().build();

  /**
   * When null every representation state is painted; otherwise the filter decides per view.
   */
  LayerAccessors.PaintPredicate fPaintFilter = null;

  /**
   * Returns true when no filter is installed; otherwise it returns the filter's answer for this
   * drawable, phase, state and view.
   */
  private boolean willPaint(ILcdGLDrawable paintContext, TLspPaintPhase renderConfig, TLspPaintRepresentationState paintRepresentationState, ILspView view) {
    return fPaintFilter == null || fPaintFilter.willPaint(paintContext, renderConfig, paintRepresentationState, view);
  }

  /**
   * Create a new layer without model
   */
  public ALspLayer() {
    // The label comes from TLinStringUtil with no model to derive it from.
    this(TLinStringUtil.getDefaultLayerLabel(null));
  }

  /**
   * Create a new layer without model with a given label.
   *
   * @param aLabel the layer label
   */
  public ALspLayer(String aLabel) {
    // Chains with a null model, so updateModel adds no model listeners.
    this(null, aLabel);
  }

  /**
   * Create a new layer that represents the given model. The layer label is derived from the model.
   *
   * @param aModel the model
   */
  public ALspLayer(com.luciad.model.ILcdModel aModel) {
    this(aModel, TLinStringUtil.getDefaultLayerLabel(aModel));
  }

  /**
   * Create a new layer that represents the given model and with the given label.
   *
   * @param aModel the model
   * @param aLabel the layer label
   */
  public ALspLayer(com.luciad.model.ILcdModel aModel, String aLabel) {
    // Must exist before updateModel, which propagates the model into this holder.
    fModelTransformer = new LayerTransformationHolder(this, aModel, null);
    // Field initializers have run by now, so the listeners and the property support that
    // updateModel uses already exist.
    updateModel(aModel);
    // Set directly rather than through setLabel, so no "label" event fires.
    fLabel = aLabel;
  }

  /**
   * Returns whether this layer is in synchronous mode.
   *
   * @return <code>true</code> if the layer is synchronous
   */
  public boolean isSynchronous() {
    return fSynchronous;
  }

  /**
   * Set the layer in synchronous mode.
   *
   * @param aSynchronous whether to turn synchronous mode on or off.
   */
  public void setSynchronous(boolean aSynchronous) {
    // Only stored; no event fires for this change.
    fSynchronous = aSynchronous;
  }

  @Override
  public LayerType getLayerType() {
    // Every layer built on this class reports EDITABLE unless a subclass overrides this method.
    return LayerType.EDITABLE;
  }

  /**
   * Registers a given view.
   *
   * @param aView A view.
   */
  @Override
  public void registerView(ILspView aView) {
    LayerTransformationHolder removedTransformer;
    // The view set and transformer map change together under one lock so listeners never see one
    // without the other.
    synchronized (fCurrentViews) {
      // With assertions off, a second registration leaves the view in the set once and replaces
      // its holder.
      assert !fCurrentViews.contains(aView);
      fCurrentViews.add(aView);
      // A previous holder for the same view is replaced; it is detached outside the lock below so
      // its view listener is removed.
      removedTransformer = fViewTransformers.put(aView, new LayerTransformationHolder(this, getModel(), aView));
    }

    //explicitly detach the transformer from the view, so it can be garbage collected.
    if (removedTransformer != null) {
      removedTransformer.detachView();
    }

    // Old and new values are both null, so the event carries no data and listeners must re-query
    // getCurrentViews.
    firePropertyChange("currentViews", null, null);
  }

  /**
   * Unregisters a given view.
   *
   * @param aView A view.
   */
  @Override
  public void unregisterView(ILspView aView) {
    LayerTransformationHolder viewTransformationHolder;
    synchronized (fCurrentViews) {
      // The holder is removed from fViewTransformers and detached from the view; a later
      // registerView creates a new one.
      assert fCurrentViews.contains(aView);
      fCurrentViews.remove(aView);
      //explicitly detach the transformer from the view, so it can be garbage collected.
      viewTransformationHolder = fViewTransformers.remove(aView);
      assert viewTransformationHolder != null;
      // Unlike in registerView, the holder is detached while the lock is still held.
      viewTransformationHolder.detachView();
    }
    firePropertyChange("currentViews", null, null);
  }

  /**
   * Returns the currently registered views.
   *
   * @return The views of this layer. The views are inside a defensive copy and the structure is not kept
   *         up-to-date.
   */
  @Override
  public Collection<ILspView> getCurrentViews() {
    ArrayList<ILspView> clone;

    synchronized (fCurrentViews) {
      // Copied under the lock so callers can iterate the copy without holding fCurrentViews, and a
      // concurrent registerView or unregisterView cannot disturb that iteration.
      clone = new ArrayList<>(fCurrentViews);
    }

    return clone;
  }

  /**
   * Returns the model.
   *
   * @return The model.
   */
  @Override
  public com.luciad.model.ILcdModel getModel() {
    return fModel;
  }

  /**
   * Setting the same model again removes and re-adds its listeners; PropertyChangeSupport then
   * drops the event if old and new are equal and non-null.
   */
  public void setModel(com.luciad.model.ILcdModel aModel) {
    updateModel(aModel);
  }

  /**
   * Repaints all the views that are currently linked with this layer.
   */
  @Override
  public void invalidate() {
    // Loops over the copy from getCurrentViews, so a view that registers or unregisters during the
    // loop does not disturb it.
    for (ILspView view : getCurrentViews()) {
      view.invalidate(false, this, "Layer invalidate");
    }
  }

  private void updateModel(com.luciad.model.ILcdModel aModel) {
    // Listeners are moved from the old model to the new one so only the current model drives
    // selection and transformation updates.
    if (fModel != null) {
      fModel.removeModelListener(fSelectionListener);
      fModel.removeModelListener(fModelReferenceListener);
    }

    com.luciad.model.ILcdModel oldValue = fModel;
    fModel = aModel;
    if (fModel != null) {
      fModel.addModelListener(fSelectionListener);
      fModel.addModelListener(fModelReferenceListener);
    }

    // Updates every holder before listeners hear of the change, so they see transformations for
    // the new model.
    propagateModel(aModel);

    firePropertyChange(new PropertyChangeEvent(this, "model", oldValue, aModel));
  }

  private void propagateModel(com.luciad.model.ILcdModel aModel) {
    // Under the view lock, so a holder that registerView built with the old model is already in
    // fViewTransformers and receives the new reference here.
    synchronized (fCurrentViews) {
      fModelTransformer.updateModelReference(aModel);
      for (LayerTransformationHolder transformer : fViewTransformers.values()) {
        transformer.updateModelReference(aModel);
      }
    }
  }

  @Override
  public void setVisible(boolean aVisible) {
    // Only a real change fires a "visible" event, with the two opposite booleans as old and new
    // values.
    if (aVisible != fLayerIsVisible) {
      fLayerIsVisible = aVisible;
      if (fLayerIsVisible) {
        fireBooleanPropertyChange("visible", false, true);
      } else {
        fireBooleanPropertyChange("visible", true, false);
      }
    }
  }

  /**
   * Retrieves the filter
   *
   * @return The filter
   */
  public com.luciad.util.ILcdDynamicFilter getFilter() {
    return fFilter;
  }

  /**
   * Sets a filter for the layer.
   */
  public void setFilter(com.luciad.util.ILcdDynamicFilter aFilter) {
    // Compares by reference, so an equal but distinct filter still replaces the old one and fires
    // an event.
    if (aFilter != fFilter) {
      com.luciad.util.ILcdDynamicFilter oldValue = fFilter;
      fFilter = aFilter;
      firePropertyChange(new PropertyChangeEvent(this, "filter", oldValue, aFilter));
    }
  }

  @Override
  public boolean isVisible() {
    return fLayerIsVisible;
  }

  @Override
  public void setVisible(TLspPaintRepresentationState aPaintRepresentationState, boolean isVisible) {
    // Fires two events: one when this label-style state changes, and one when the whole
    // representation's visibility changes.
    boolean wasVisibleBefore;
    Boolean oldValue;
    // Locks on this, the same monitor as add/removePaintRepresentation, so the state map is not
    // changed while a representation is added or removed.
    synchronized (this) {
      // Throws IllegalArgumentException for a representation not added to this layer, before
      // anything changes.
      checkPaintRepresentation(aPaintRepresentationState.getPaintRepresentation());

      // Read under the same lock as the put, so this is the representation's visibility just
      // before this change.
      wasVisibleBefore = isVisible(aPaintRepresentationState.getPaintRepresentation());
      oldValue = fPaintRepresentationStateIsVisible.put(aPaintRepresentationState, isVisible);
    }
    // A state never set counts as false, so setting it to false does not fire an event.
    if (oldValue == null) {
      oldValue = Boolean.FALSE;
    }
    // Compares boxed Booleans by reference; this works because put and autoboxing use the cached
    // Boolean.TRUE and Boolean.FALSE.
    if (oldValue != isVisible) {
      fireLayerStateChange(TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, aPaintRepresentationState, oldValue, isVisible);
    }

    // Events are fired outside the lock, so the after-value is read separately and may reflect
    // concurrent changes.
    boolean wasVisibleAfterwards = isVisible(aPaintRepresentationState.getPaintRepresentation());
    // Example: with one label style visible and the others hidden, hiding the visible one fires a
    // paint-state event and then a representation event from true to false; hiding an already
    // hidden one fires neither.
    if (wasVisibleBefore != wasVisibleAfterwards) {
      fireLayerStateChange(TLspLayerStateEvent.Type.VISIBILITY_CHANGED, aPaintRepresentationState.getPaintRepresentation(), wasVisibleBefore, wasVisibleAfterwards);
    }
  }

  @Override
  public boolean isVisible(TLspPaintRepresentationState aPaintRepresentationState) {
    synchronized (this) {
      checkPaintRepresentation(aPaintRepresentationState.getPaintRepresentation());
      Boolean visible = fPaintRepresentationStateIsVisible.get(aPaintRepresentationState);
      // A state with no entry, or one set to false, reads false.
      return visible != null && visible;
    }
  }

  @Override
  public void setVisible(TLspPaintRepresentation aStyledPaintRepresenation, boolean isVisible) {
    // This method alters the general visibility state for a paint representation, irrespective of the different label styles
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      // Each label style is set on its own, so the representation event fires at most once: on the
      // first style shown, or on the last style hidden.
      setVisible(TLspPaintRepresentationState.getInstance(aStyledPaintRepresenation, labelStyle), isVisible);
    }
  }

  /**
   * Visible if at least one label style is visible.
   */
  @Override
  public boolean isVisible(TLspPaintRepresentation aStyledPaintRepresenation) {
    checkPaintRepresentation(aStyledPaintRepresenation);

    // Verify visibility for the different label styles
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      // Each call takes the lock separately, so the answer can mix states from before and after a
      // concurrent change.
      if (isVisible(TLspPaintRepresentationState.getInstance(aStyledPaintRepresenation, labelStyle))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isEditableSupported() {
    return true;
  }

  /**
   * Updates the editable state of this layer.
   *
   * @param aEditable whether this layer should be editable
   */
  @Override
  public void setEditable(boolean aEditable) {
    if (aEditable != fEditable) {
      fEditable = aEditable;
      if (fEditable) {
        fireBooleanPropertyChange("editable", false, true);
      } else {
        fireBooleanPropertyChange("editable", true, false);
      }
    }
  }

  @Override
  public boolean isEditable() {
    return fEditable;
  }

  @Override
  public void setEditable(TLspPaintRepresentation aPaintRepresentation, boolean isEditable) {
    Boolean oldValue;
    synchronized (this) {
      checkPaintRepresentation(aPaintRepresentation);
      // Uses the same null-as-false and boxed reference comparison as setVisible for
      // representation states.
      oldValue = fEditableStates.put(aPaintRepresentation, isEditable);
    }
    if (oldValue == null) {
      oldValue = Boolean.FALSE;
    }
    if (oldValue != isEditable) {
      fireLayerStateChange(TLspLayerStateEvent.Type.EDITABLE_CHANGED, aPaintRepresentation, oldValue, isEditable);
    }
  }

  @Override
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
    synchronized (this) {
      checkPaintRepresentation(aPaintRepresentation);
      Boolean editable = fEditableStates.get(aPaintRepresentation);
      return editable != null && editable;
    }
  }

  @Override
  public String getLabel() {
    return fLabel;
  }

  @Override
  public void setLabel(String aLabel) {
    // Null-safe equality check so setting the same label fires no event.
    if ((aLabel == null) ? (fLabel != null) : !aLabel.equals(fLabel)) {
      String oldLabel = fLabel;
      fLabel = aLabel;
      this.firePropertyChange("label", oldLabel, fLabel);
    }
  }

  public com.luciad.gui.ILcdIcon getIcon() {
    return fIcon;
  }

  @Override
  public void setIcon(com.luciad.gui.ILcdIcon aIcon) {
    // Fires even when the icon is unchanged; PropertyChangeSupport drops the event only if old and
    // new are equal and non-null.
    com.luciad.gui.ILcdIcon oldValue = fIcon;
    fIcon = aIcon;
    firePropertyChange(new PropertyChangeEvent(this, "icon", oldValue, fIcon));
  }

  public ILcdInterval getMapScaleRange(TLspPaintRepresentation aPaintRepresentation) {
    // Throws for an unlisted representation; a listed one with no range set returns null.
    checkPaintRepresentation(aPaintRepresentation);
    return fMapScaleRanges.get(aPaintRepresentation);
  }

  public void setMapScaleRange(TLspPaintRepresentation aPaintRepresentation, ILcdInterval aScaleRange) {
    checkPaintRepresentation(aPaintRepresentation);
    // Reads the old range before put, so the event carries the previous value, or null if none was
    // set.
    ILcdInterval oldValue = getMapScaleRange(aPaintRepresentation);
    // Fires even when the same range is set again, because the old and new ranges are not
    // compared.
    fMapScaleRanges.put(aPaintRepresentation, aScaleRange);
    fireLayerStateChange(TLspLayerStateEvent.Type.SCALE_RANGE_CHANGED, aPaintRepresentation, oldValue, aScaleRange);
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    // Returns the current unmodifiable snapshot; a later add or remove replaces the field, so a
    // list returned earlier never changes.
    return fPaintRepresentations;
  }

  /**
   * Throws nothing for duplicates; adding an existing representation is a no-op with no event.
   */
  protected void addPaintRepresentation(TLspPaintRepresentation aRepresentation) {
    synchronized (this) {
      if (!fPaintRepresentations.contains(aRepresentation)) {
        List<TLspPaintRepresentation> oldRepresentations = fPaintRepresentations;
        // The old list object is left untouched, so snapshots handed out earlier stay valid.
        ArrayList<TLspPaintRepresentation> newRepresentations = new ArrayList<>(fPaintRepresentations.size() + 1);
        newRepresentations.addAll(fPaintRepresentations);
        newRepresentations.add(aRepresentation);

        fPaintRepresentations = Collections.unmodifiableList(newRepresentations);
        // Must come after the list is replaced, because addRepresentationStates checks that the
        // representation is already listed.
        paintRepresentationAdded(aRepresentation);
        // Fired while this layer's lock is held, so listeners run with it held.
        firePropertyChange("paintRepresentations", oldRepresentations, fPaintRepresentations);
      }
    }
  }

  protected void removePaintRepresentation(TLspPaintRepresentation aRepresentation) {
    synchronized (this) {
      if (fPaintRepresentations.contains(aRepresentation)) {
        List<TLspPaintRepresentation> oldRepresentations = fPaintRepresentations;
        ArrayList<TLspPaintRepresentation> newRepresentations = new ArrayList<>(fPaintRepresentations.size());
        newRepresentations.addAll(fPaintRepresentations);
        // remove(Object) drops the first equal element; there is never a duplicate, because
        // addPaintRepresentation checks contains.
        newRepresentations.remove(aRepresentation);

        fPaintRepresentations = Collections.unmodifiableList(newRepresentations);
        // Must come after the list is replaced, because removeRepresentationStates checks that the
        // representation is no longer listed.
        paintRepresentationRemoved(aRepresentation);
        firePropertyChange("paintRepresentations", oldRepresentations, fPaintRepresentations);
      }
    }
  }

  /**
   * Overwrites any states set earlier for an equal representation, so a representation added again
   * after removal starts fresh.
   */
  void paintRepresentationAdded(TLspPaintRepresentation aRepresentation) {
    if (!getPaintRepresentations().contains(aRepresentation)) {
      throw new IllegalStateException("The paint representation must be added first");
    }
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      // A new representation starts visible for every label style and editable.
      fPaintRepresentationStateIsVisible.put(TLspPaintRepresentationState.getInstance(aRepresentation, labelStyle), true);
    }
    fEditableStates.put(aRepresentation, true);
  }

  void paintRepresentationRemoved(TLspPaintRepresentation aRepresentation) {
    if (getPaintRepresentations().contains(aRepresentation)) {
      throw new IllegalStateException("The paint representation must be removed first");
    }
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      fPaintRepresentationStateIsVisible.remove(TLspPaintRepresentationState.getInstance(aRepresentation, labelStyle));
    }
    // After removal, the per-representation getters and setters throw in checkPaintRepresentation
    // before these maps are read.
    fEditableStates.remove(aRepresentation);
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView) {
    // Transformations are cached per view and rebuilt when the view's world reference or the model
    // reference instance changes.
    synchronized (fModelXYZWorldTransformations) {
      // aView may be null: WeakHashMap accepts a null key, and without a view the world reference
      // is null, so the cached result is null.
      ILcdModelXYZWorldTransformation transformation = fModelXYZWorldTransformations.get(aView);

      com.luciad.view.ILcdXYZWorldReference view = aView != null ? aView.getXYZWorldReference() : null;
      com.luciad.model.ILcdModel model = getModel();
      ILcdModelReference modelReference = model != null ? model.getModelReference() : null;

      // Example: if the model's reference is replaced by a new instance, the cached transformation
      // still holds the old one, the identity test fails, and a new transformation is built for
      // that view.
      if (!isTransformationValid(transformation, view, modelReference)) {
        transformation = null;
        // Null is cached when either reference is missing, so callers must handle a null
        // transformation.
        if (view != null && modelReference != null) {
          transformation = createModelXYZWorldTransformation(modelReference, view, aView);
        }
        // Put even when null, so a later call with a reference still missing finds the entry valid
        // and skips creation.
        fModelXYZWorldTransformations.put(aView, transformation);
      }

      return transformation;
    }
  }

  /**
   * Valid when both references are missing and nothing is cached, or when the cached
   * transformation uses the same two reference instances, compared by identity.
   */
  private boolean isTransformationValid(ILcdModelXYZWorldTransformation aTransformation, com.luciad.view.ILcdXYZWorldReference aXYZWorldReference, ILcdModelReference aModelReference) {
    if (aXYZWorldReference == null || aModelReference == null) {
      return aTransformation == null;
    }

    if (aTransformation == null) {
      return false;
    }

    return aTransformation.getModelReference() == aModelReference &&
           aTransformation.getXYZWorldReference() == aXYZWorldReference;
  }

  /**
   * Creates model to XYZ World transformation for this layer.
   *
   * @param aModelReference reference of the model
   * @param aXYZWorldReference XYZ World reference
   * @param aView view for which the transformation is required. May be <code>null</code>.
   * @return The new model to XYZ World reference transformation.
   */
  protected ILcdModelXYZWorldTransformation createModelXYZWorldTransformation(ILcdModelReference aModelReference, com.luciad.view.ILcdXYZWorldReference aXYZWorldReference, ILspView aView) {
    // Subclasses can override this factory; getModelXYZWorldTransformation calls it only when both
    // references are non-null.
    TLcdDefaultModelXYZWorldTransformation transform = new TLcdDefaultModelXYZWorldTransformation();
    transform.setModelReference(aModelReference);
    transform.setXYZWorldReference(aXYZWorldReference);
    return transform;
  }

  void checkPaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    // Every per-representation getter and setter uses this check; it reads the unmodifiable
    // snapshot without locking.
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }

  @Override
  public void addLayerStateListener(ILspLayerStateListener aListener) {
    fStateEventSupport.addLayerStateListener(aListener);
  }

  @Override
  public void removeLayerStateListener(ILspLayerStateListener aListener) {
    fStateEventSupport.removeLayerStateListener(aListener);
  }

  /**
   * Fires the right type of layer state change event
   * @param aEvent    the event
   */
  public void fireLayerStateChange(TLspLayerStateEvent aEvent) {
    fStateEventSupport.fireLayerStateChange(aEvent);
  }

  public void fireLayerStateChange(TLspLayerPaintStateEvent aEvent) {
    fStateEventSupport.fireLayerStateChange(aEvent);
  }

  public void fireLayerStateChange(TLspLayerPaintStateEvent.Type aType, TLspPaintRepresentationState aPaintRepresentationState, Object aOldValue, Object aNewValue) {
    fStateEventSupport.fireLayerStateChange(aType, aPaintRepresentationState, aOldValue, aNewValue);
  }

  public void fireLayerStateChange(TLspLayerStateEvent.Type aType, TLspPaintRepresentation aPaintRepresentation, Object aOldValue, Object aNewValue) {
    fStateEventSupport.fireLayerStateChange(aType, aPaintRepresentation, aOldValue, aNewValue);
  }

  @Override
  public void addStatusListener(ILcdStatusListener<ILspLayer> aListener) {
    // Status events have their own listener list, separate from the state and property listeners.
    fStatusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener<ILspLayer> aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  public void fireStatusEvent(TLcdStatusEvent<ILspLayer> aStatusEvent) {
    fStatusEventSupport.fireStatusEvent(aStatusEvent);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropChangeSupport.removePropertyChangeListener(aListener);
  }

  void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    fPropChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  void fireIntPropertyChange(String aPropertyName, int aOldValue, int aNewValue) {
    fPropChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  void fireBooleanPropertyChange(String aPropertyName, boolean aOldValue, boolean aNewValue) {
    // PropertyChangeSupport boxes the values and delivers no event when old and new are equal.
    fPropChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  public void firePropertyChange(PropertyChangeEvent aEvent) {
    fPropChangeSupport.firePropertyChange(aEvent);
  }

  @Override
  public Enumeration<Object> selectedObjects() {
    ensureSelectionModel();
    // Creates the selection model on first read, so merely enumerating the selection allocates
    // one.
    return fSelectionModel.selectedObjects();
  }

  @Override
  public int getSelectionCount() {
    // Without a selection model nothing was ever selected, so this returns 0 and creates none.
    return fSelectionModel != null ? fSelectionModel.getSelectionCount() : 0;
  }

  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException {
    // Stays false without a selection model and does not create one.
    return fSelectionModel != null && fSelectionModel.isSelected(aObject);
  }

  @Override
  public void selectObject(Object aObject, boolean shouldBeSelected, int aUpdateMode) {
    //Layers that don't support selection will never have selected objects.
    if (!(isSelectableSupported() && isSelectable())) {
      return;
    }

    ensureSelectionModel();
    fSelectionModel.selectObject(aObject, shouldBeSelected, aUpdateMode);
  }

  public void selectObjects(Collection<Object> aObjects, boolean shouldBeSelected, int aUpdateMode) {
    //Layers that don't support selection will never have selected objects.
    if (!(isSelectableSupported() && isSelectable())) {
      return;
    }

    ensureSelectionModel();
    fSelectionModel.selectObjects(aObjects, shouldBeSelected, aUpdateMode);
  }

  /**
   * Lazily creates the selection model; readers like getSelectionCount treat a missing model as an
   * empty selection.
   */
  private synchronized void ensureSelectionModel() {
    // Synchronized on this, the same monitor as the paint-representation methods, so two threads
    // cannot create two selection models.
    if (fSelectionModel == null) {
      fSelectionModel = new TLcdSelectionSupport(this);
    }
  }

  @Override
  public void fireCollectedSelectionChanges() {
    // There is nothing to fire when no selection model exists yet.
    if (fSelectionModel != null) {
      fSelectionModel.fireCollectedSelectionChanges();
    }
  }

  @Override
  public void clearSelection(int aUpdateMode) {
    // Creates a selection model even when there is nothing to clear.
    ensureSelectionModel();
    fSelectionModel.clearSelection(aUpdateMode);
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aListener) {
    ensureSelectionModel();
    fSelectionModel.addSelectionListener(aListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aListener) {
    // Removing a listener also creates the selection model if none exists yet.
    ensureSelectionModel();
    fSelectionModel.removeSelectionListener(aListener);
  }

  @Override
  public boolean isSelectableSupported() {
    return true;
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    if (aSelectable != fSelectable) {
      fSelectable = aSelectable;
      if (fSelectable) {
        fireBooleanPropertyChange("selectable", false, true);
      } else {
        // Clearing first means selection listeners fire before the "selectable" property change.
        if (getSelectionCount() > 0) {
          clearSelection(0);
        }
        fireBooleanPropertyChange("selectable", true, false);
      }
    }
  }

  @Override
  public boolean isSelectable() {
    return fSelectable;
  }

  @Override
  public ILcdBounds getBounds(TLspContext aViewRef) throws TLcdNoBoundsException, TLcdOutOfBoundsException {

    // Read once, so both branches and the error message use the same model even if setModel runs
    // concurrently.
    com.luciad.model.ILcdModel model = getModel();
    // A bounded model gives its bounds directly; any other spatially referenced model is scanned
    // element by element.
    if (model instanceof com.luciad.model.ILcd2DBoundsIndexedModel && model.getModelReference() instanceof com.luciad.reference.ILcdGeoReference) {
      com.luciad.model.ILcd2DBoundsIndexedModel boundedModel = (com.luciad.model.ILcd2DBoundsIndexedModel) model;
      ILcdBounds bounds;
      // The accessor is held only while bounds are read and is closed before the transformation
      // step.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(boundedModel)) {
        bounds = boundedModel.getBounds();
      }
      // Null model bounds give a null result rather than an exception.
      if (bounds != null) {
        try {
          return transformBounds(this, aViewRef.getView(), bounds);
        } catch (TLcdNoBoundsException ex) {
          // A placement failure here means the model bounds cannot be placed in the world, so it
          // is reported as out of bounds.
          throw new TLcdOutOfBoundsException("Layer bounds are outside the world bounds");
        }
      }
      return null;
    } else if (model != null && model.getModelReference() instanceof com.luciad.reference.ILcdGeoReference) {
      ILcdBounds bounds;
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        // Collects the bounds of all elements; both a null and an undefined result give null
        // below.
        bounds = TLinModelUtil.collectModelElementsBounds(model.elements(), null);
      }
      if (bounds != null && bounds.isDefined()) {
        try {
          return transformBounds(this, aViewRef.getView(), bounds);
        } catch (TLcdNoBoundsException ex) {
          throw new TLcdOutOfBoundsException("Layer bounds are outside the world bounds");
        }
      }
      return null;
    } else {
      // A missing model or non-spatial reference has no bounds at all, which differs from an empty
      // model returning null.
      throw new TLcdNoBoundsException("Can not determine bounds for model: " + model);
    }
  }

  @Override
  public TLspLayerStyle getLayerStyle() {
    return fLayerStyle;
  }

  @Override
  public void setLayerStyle(TLspLayerStyle aLayerStyle) {
    // Null is rejected before any state changes, so the layer always has a style.
    Preconditions.checkNotNull(aLayerStyle, "The layer style must not be set to null. To reset it to the default, set it to 'TLspLayerStyle.newBuilder().build()'");
    TLspLayerStyle oldValue = fLayerStyle;
    fLayerStyle = aLayerStyle;
    // When the same style is set again, PropertyChangeSupport delivers no event if old and new are
    // equal and non-null.
    this.firePropertyChange("layerStyle", oldValue, fLayerStyle);
  }

  private static ILcdBounds transformBounds(ILspLayer aLayer, ILspView aView,
                                            ILcdBounds aBounds) throws TLcdNoBoundsException {
    // A fresh 3D box that the transformation fills with the world-space result.
    TLcdXYZBounds shape = new TLcdXYZBounds();
    ILcdModelXYZWorldTransformation transformation = aLayer.getModelXYZWorldTransformation(aView);
    // May throw PlacementException; a null transformation (no view or model reference) throws
    // NullPointerException here.
    transformation.modelBounds2worldSFCT(aBounds, shape);
    return shape;
  }
}
