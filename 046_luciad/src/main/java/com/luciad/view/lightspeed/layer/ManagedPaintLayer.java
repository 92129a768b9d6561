package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.gui.SwingUtil;
import com.luciad.internal.lightspeed.InternalViewServices;
import com.luciad.internal.lightspeed.view.layer.terrain.PaintResults;
import com.luciad.internal.ogc.sld.SldQueryConfigurations;
import com.luciad.internal.profiling.Profiler;
import com.luciad.internal.util.LayerLabels;
import com.luciad.internal.util.selection.SelectionObjectSet;
import com.luciad.internal.view.ViewDependentModel;
import com.luciad.internal.view.ViewQueryParameters;
import com.luciad.internal.view.ViewQueryParametersBuilder;
import com.luciad.internal.view.lightspeed.layer.LayerPaintUtil;
import com.luciad.internal.view.lightspeed.layer.ModelIndex;
import com.luciad.internal.view.lightspeed.layer.ModelPaintSupport;
import com.luciad.internal.view.lightspeed.layer.PaintCoordinator;
import com.luciad.internal.view.lightspeed.layer.PaintStrategy;
import com.luciad.internal.view.lightspeed.layer.PaintStrategyAccess;
import com.luciad.internal.view.lightspeed.layer.ViewPaintListener;
import com.luciad.internal.view.lightspeed.layer.ViewSensitiveCoordinator;
import com.luciad.internal.view.lightspeed.layer.WillPaintPredicate;
import com.luciad.internal.view.lightspeed.layer.WillPaintRegistry;
import com.luciad.internal.view.lightspeed.layer.query.QueryPlanner;
import com.luciad.internal.view.lightspeed.query.InternalQuery;
import com.luciad.internal.view.lightspeed.query.QuerySupport;
import com.luciad.internal.view.lightspeed.style.SelectedStyler;
import com.luciad.internal.view.lightspeed.transform.ViewScales;
import com.luciad.math.Range;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.ogc.sld.view.style.SldStyledView;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.BoundsComputationException;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.DefaultInterval;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Interval;
import com.luciad.util.ObjectFilter;
import com.luciad.util.OutOfDomainException;
import com.luciad.util.collections.NotifyingSet;
import com.luciad.util.collections.ObjectHashSet;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.Locks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.ModelQueryConfiguration;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.OpenGLProfile;
import com.luciad.view.lightspeed.PaintInfo;
import com.luciad.view.lightspeed.PaintPass;
import com.luciad.view.lightspeed.PaintResult;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.SwingView;
import com.luciad.view.lightspeed.ViewServices;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.edit.snap.Snappable;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupUpdater;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.StyleablePainter;
import com.luciad.view.lightspeed.painter.label.LabelPainter;
import com.luciad.view.lightspeed.painter.shape.ShapePainter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.scale.MapScaleProvider;
import com.luciad.view.lightspeed.style.styler.Styler;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.transformation.ViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * A layer that paints the objects of its model with a painter per paint representation, supports an
 * editor per paint representation, and lets a paint coordinator decide which objects the painters and
 * editors get to see.
 */
public class ManagedPaintLayer extends ALspLayer implements Snappable, EditableLayer, StylableLayer {

  private static final Logger logger = LoggerFactory.getLogger(ManagedPaintLayer.class.getName());

  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  private final WeakHashMap<ILspView, ViewState> viewStates = new WeakHashMap<>();
  private final HashMap<TLspPaintRepresentation, ILspEditor> editors = new HashMap<>();
  private final HashMap<TLspPaintRepresentation, ILspPainter> painters = new HashMap<>();
  private final CopyOnWriteArraySet<PaintGroupUpdater> editableLayers = new CopyOnWriteArraySet<>();
  private final ViewPaintListener viewListener = new ViewListenerImpl(this, this);
  private boolean culling;
  private final Map<ILcdModelListener, ModelListenerAdapter> modelListeners = new WeakHashMap<>();
  private final Map<TLspPaintRepresentation, Interval> scaleRanges = new HashMap<>();
  private MapScaleProvider mapScaleProvider = MapScaleProvider.fromView();
  private OpenGLProfile requiredProfile = null;
  private final LayerType layerType;
  private PaintCoordinator paintCoordinator;
  private boolean synchronizePainters = true;

  private final EditingStateNotifier editingStates = new EditingStateNotifier(this);
  private double minimumObjectSize = 1.0d;
  private double objectViewMargin = 64;
  private double objectWorldMargin = 0.0d;
  private boolean snapTarget = true;

  private final ILcdModelListener modelListener = new ModelChangeHandler(this);
  private final ILcdChangeListener filterListener = new FilterChangeHandler(this);
  private final SelectionObjectSet selectedSet;
  private boolean selectableSupported = true;
  private ModelQueryConfiguration modelQueryConfiguration = ModelQueryConfiguration.newBuilder().withDefaults().build();
  // Paint representations that are currently out of scale range and whose painters are deactivated
  private final Set<TLspPaintRepresentation> hiddenRepresentations = new HashSet<>();
  private PaintStrategy paintStrategy = new DefaultPaintStrategy(this);

  static {
    // This installs a hook that lets the paint strategy be replaced from outside this class.
    PaintStrategyAccess.install((layer, paintStrategy) -> ((ManagedPaintLayer) layer).paintStrategy = paintStrategy);
  }

  public ManagedPaintLayer(ILcdModel model, String label, LayerType layerType) {
    super(null, label);
    // The willPaint predicate is registered before the argument checks run.
    WillPaintRegistry.getInstance().register(this, (WillPaintPredicate) this::willPaint);
    if (layerType == null) {
      throw new NullPointerException("Layer type must not be null");
    }
    this.layerType = layerType;
    this.setEditable(false);
    // Background layers are never selectable, and real-time layers start without culling.
    this.setSelectable(layerType != LayerType.BACKGROUND);
    this.setCulling(layerType != LayerType.REALTIME);
    this.addPaintRepresentation(TLspPaintRepresentation.BODY);
    this.addPaintRepresentation(TLspPaintRepresentation.LABEL);
    // The selection set must exist before setModel builds a coordinator that listens to selection.
    this.selectedSet = new SelectionObjectSet(this);
    this.setModel(model);
  }

  /**
   * Creates a ManagedPaintLayer with the given <code>model</code> and a default label.
   *
   * @param model     The model holding the objects of this layer.
   * @param layerType The layer type.
   */
  public ManagedPaintLayer(ILcdModel model, LayerType layerType) {
    this(model, LayerLabels.getDefaultLabel(model), layerType);
  }

  /**
   * Creates a {@link LayerType#EDITABLE} ManagedPaintLayer.
   *
   * @param model The model holding the objects of this layer.
   * @param label The layer label.
   */
  public ManagedPaintLayer(ILcdModel model, String label) {
    this(model, label, LayerType.EDITABLE);
  }

  /**
   * Creates a {@link LayerType#EDITABLE} ManagedPaintLayer, with a default label.
   *
   * @param model The model holding the objects of this layer.
   */
  public ManagedPaintLayer(ILcdModel model) {
    this(model, LayerLabels.getDefaultLabel(model));
  }

  /**
   * Returns the minimum size an object must have before it is painted.
   *
   * @return The minimum object size for painting. This is 1 by default.
   */
  public double getMinimumObjectSizeForPainting() {
    return this.minimumObjectSize;
  }

  /**
   * Sets the minimum size an object must have before it is painted.
   *
   * @param minimumObjectSize The minimum object size for painting.
   */
  public void setMinimumObjectSizeForPainting(double minimumObjectSize) {
    double oldValue = this.minimumObjectSize;
    this.minimumObjectSize = minimumObjectSize;
    this.firePropertyChange("minimumObjectSizeForPainting", oldValue, this.minimumObjectSize);
  }

  /**
   * <p>The extra margin in <b>pixels</b> around the view that is used when determining which
   * objects from the model should be painted.</p>
   *
   * @return The extra margin around the view.
   */
  public double getObjectViewMargin() {
    return objectViewMargin;
  }

  /**
   * Sets the value of the {@link #getObjectViewMargin}.
   *
   * @param objectViewMargin The new value for {@link #getObjectViewMargin}.
   */
  public void setObjectViewMargin(double objectViewMargin) {
    double oldValue = this.objectViewMargin;
    this.objectViewMargin = objectViewMargin;
    this.firePropertyChange("objectViewMargin", oldValue, this.objectViewMargin);
  }

  /**
   * <p>The extra margin in <b>world</b> units by which the bounds of this layer are enlarged.</p>
   *
   * @return The extra margin around the objects.
   */
  public double getObjectWorldMargin() {
    return this.objectWorldMargin;
  }

  /**
   * Sets the value of the {@link #getObjectWorldMargin}.
   *
   * @param objectWorldMargin The new value for {@link #getObjectWorldMargin}.
   */
  public void setObjectWorldMargin(double objectWorldMargin) {
    double oldValue = this.objectWorldMargin;
    this.objectWorldMargin = objectWorldMargin;
    this.firePropertyChange("objectWorldMargin", oldValue, this.objectWorldMargin);
  }

  /**
   * Whether the painters of this layer are synchronized.
   *
   * @return {@code true} if the painters are synchronized, {@code false} otherwise.
   */
  public boolean isSynchronizePainters() {
    return this.synchronizePainters;
  }

  /**
   * Sets whether the painters of the different {@link TLspPaintRepresentation}s of this layer are synchronized.
   * This is enabled by default.
   *
   * @param synchronizePainters {@code true} to synchronize the painters, {@code false} otherwise.
   */
  public void setSynchronizePainters(boolean synchronizePainters) {
    boolean oldValue = this.synchronizePainters;
    this.synchronizePainters = synchronizePainters;
    this.fireBooleanPropertyChange("synchronizePainters", oldValue, this.synchronizePainters);
  }

  @Override
  public LayerType getLayerType() {
    return this.layerType;
  }

  @Override
  public OpenGLProfile getRequiredOpenGLProfile() {
    return this.requiredProfile == null ? OpenGLProfile.DEFAULT_PROFILE : this.requiredProfile;
  }

  @Override
  public void setFilter(ILcdFilter filter) {
    ILcdFilter oldFilter = getFilter();
    if (filter != oldFilter) {
      if (oldFilter != null) {
        oldFilter.removeChangeListener(this.filterListener);
      }
      super.setFilter(filter);

      if (filter != null) {
        filter.addChangeListener(this.filterListener);
      }

      applyFilter();
    }
  }

  /**
   * Edited and selected objects that the effective filter now rejects are dropped. The coordinator
   * is then told about the filter change, even when there is no effective filter.
   */
  final void applyFilter() {
    ObjectFilter filter = LayerPaintUtil.getEffectiveFilter(this);
    if (filter != null) {
      NotifyingSet<Object> edited = getObjectsWithPaintState(TLspPaintState.EDITED);
      try (LockHandle ignore = Locks.writeLock(edited)) {
        edited.removeObjects(edited.stream().filter(o -> !filter.accept(o)).collect(Collectors.toList()), 1);
      } finally {
        // This runs in a finally block, so the changes collected so far are still fired when the
        // removal throws.
        edited.fireCollectedChanges();
      }

      for (Enumeration<Object> selected = selectedObjects(); selected.hasMoreElements(); ) {
        Object o = selected.nextElement();
        if (!filter.accept(o)) {
          selectObject(o, false, 1);
        }
      }
      // Selection changes are collected per object and fired once, after the loop.
      fireCollectedSelectionChanges();
    }

    if (paintCoordinator != null) {
      paintCoordinator.filterChanged();
    }
  }

  /**
   * Adds the given {@link EditingStateListener} to the layer.
   *
   * @param listener The listener.
   */
  @Override
  public void addEditingStateListener(ILspEditingStateListener listener) {
    editingStates.addEditingStateListener(listener);
  }

  /**
   * Removes the given {@link EditingStateListener} from the layer.
   *
   * @param listener The listener.
   */
  @Override
  public void removeEditingStateListener(ILspEditingStateListener listener) {
    editingStates.removeEditingStateListener(listener);
  }

  @Override
  public NotifyingSet<Object> getObjectsWithPaintState(TLspPaintState state) {
    if (state == TLspPaintState.REGULAR) {
      throw new IllegalArgumentException("Not supported for regular state");
    } else if (state == TLspPaintState.SELECTED) {
      return (NotifyingSet) this.selectedSet;
    } else if (state == TLspPaintState.EDITED) {
      return this.editingStates.getEditingSource();
    } else {
      throw new IllegalArgumentException("Unsupported paint state: " + state);
    }
  }

  /**
   * Marks the single given object as the edited object.
   * Invoking this method is the same as invoking {@code editedObjectsChanged} with a singleton list.
   *
   * @param editedObject The single object being edited
   */
  @Override
  public void editedObjectChanged(Object editedObject) {
    editingStates.editedObjectsChanged(Collections.singletonList(editedObject));
  }

  /**
   * Marks the given collection of objects as the edited objects.
   * The objects will be returned by {@link #getObjectsWithPaintState(TLspPaintState)} with {@link TLspPaintState#EDITED}.
   *
   * @param editedData The objects being edited
   * @see #getObjectsWithPaintState(TLspPaintState)
   */
  @Override
  public void editedObjectsChanged(Collection<Object> editedData) {
    editingStates.editedObjectsChanged(editedData);
  }

  @Override
  public boolean isSelectableSupported() {
    return this.selectableSupported;
  }

  /**
   * Set whether the layer supports selection.
   *
   * @param selectableSupported {@code true} when the layer supports selection, {@code false} otherwise.
   */
  public void setSelectableSupported(boolean selectableSupported) {
    this.selectableSupported = selectableSupported;
  }

  private List<PaintGroup> getPaintGroups(TLspContext layerViewRef, TLspPaintRepresentationState state) {
    if (!this.isVisible() || !this.isVisible(state)) {
      return null;
    }
    ViewXYZWorldTransformation transformation = layerViewRef.getViewXYZWorldTransformation();
    if (LayerPaintUtil.isOutOfScaleRange(this, state.getPaintRepresentation(), layerViewRef.getView(), transformation)) {
      return null;
    }
    if (!this.isSelectable() && state.getPaintState() == TLspPaintState.SELECTED) {
      return null;
    }

    if (this.getModel() == null) {
      return null;
    }
    PaintCoordinator paintCoordinator = this.paintCoordinator;
    if (paintCoordinator == null) {
      return null;
    }
    return paintCoordinator.getPaintGroups(state.getPaintState());
  }

  /**
   * Returns the painter for the given paint representation, or <code>null</code> if there is none.
   *
   * @param representation The paint representation for which to return the painter.
   * @return The painter that was set for that paint representation, or <code>null</code>.
   */
  @Override
  public ILspPainter getPainter(TLspPaintRepresentation representation) {
    checkRepresentation(representation);

    Lock l = lock.readLock();
    l.lock();
    try {
      return this.painters.get(representation);
    } finally {
      l.unlock();
    }
  }

  private void removePainter(TLspPaintRepresentation representation) {
    Lock l = lock.writeLock();
    l.lock();
    try {
      painters.remove(representation);
    } finally {
      l.unlock();
    }
  }

  private void putPainter(TLspPaintRepresentation representation, ILspPainter painter) {
    Lock l = lock.writeLock();
    l.lock();
    try {
      // Every view must validate the new painter's OpenGL profile before it is painted again.
      painters.put(representation, painter);
      for (ViewState viewState : viewStates.values()) {
        viewState.validated = false;
      }
    } finally {
      l.unlock();
    }
  }

  /**
   * Sets the painter for the given paint representation. A previous painter is detached from this layer
   * and deactivated; the new painter is attached to this layer and activated.
   *
   * @param representation The paint representation.
   * @param painter        The painter to set, or {@code null} to remove the painter.
   */
  public void setPainter(TLspPaintRepresentation representation, ILspPainter painter) {
    checkRepresentation(representation);

    ILspPainter oldPainter = getPainter(representation);
    if (oldPainter == painter) {
      //nothing changed, just exit
      return;
    }

    if (oldPainter != null) {
      // The old painter is detached and deactivated before the map changes, so isPainterUnique
      // still sees the old mapping.
      oldPainter.unregisterLayer(this, representation); //remove the layer from the old painter
      deactivatePainter(representation, oldPainter);
    }
    if (painter == null) {
      removePainter(representation);
    } else {
      painter.registerLayer(this, representation); //set the layer on the new painter, and activate it
      // The cast requires every painter set here to be a PaintGroupUpdater. Any other painter
      // throws ClassCastException.
      activateEditing(representation, (PaintGroupUpdater) painter);
      putPainter(representation, painter);
    }
    List<OpenGLProfile> openGLRequirements = new ArrayList<>();
    for (ILspPainter layerPainter : getPainters()) {
      openGLRequirements.add(layerPainter.getRequiredOpenGLProfile());
    }
    // The required profile is merged again from all painters, so removing a painter can lower the
    // requirement.
    requiredProfile = OpenGLProfile.merge(openGLRequirements.toArray(new OpenGLProfile[0]));

    fireLayerStateChange(TLspLayerStateEvent.Type.PAINTER_CHANGED, representation, oldPainter, painter);

    //notify listeners about the new styles passed on by the new painter
    for (TLspPaintState style : TLspPaintState.values()) {
      Styler oldStyler = oldPainter != null ? oldPainter.getStyler(style) : null;
      Styler newStyler = painter != null ? painter.getStyler(style) : null;
      if (oldStyler != newStyler) {
        TLspPaintRepresentationState state = TLspPaintRepresentationState.getInstance(representation, style);
        fireLayerStateChange(TLspLayerPaintStateEvent.Type.STYLER_CHANGED, state, oldStyler, newStyler);
      }
    }

  }

  void registerEditable(PaintGroupUpdater layer) {
    if (this.editableLayers.add(layer) && this.paintCoordinator != null) {
      this.paintCoordinator.activate(layer, true);
    }
  }

  void unregisterEditable(PaintGroupUpdater layer) {
    if (this.editableLayers.remove(layer) && this.paintCoordinator != null) {
      this.paintCoordinator.deactivate(layer, false);
    }
  }

  private void deactivateEditor(TLspPaintRepresentation representation, ILspEditor editor) {
    if (paintCoordinator != null && editor instanceof PaintGroupUpdater && this.paintCoordinator.isActive((PaintGroupUpdater) editor)
        && this.isEditorUnique(editor, representation)) {
      this.paintCoordinator.deactivate((PaintGroupUpdater) editor, true);
    }
  }

  private void deactivatePainter(TLspPaintRepresentation representation, ILspPainter painter) {
    // A painter shared with another visible representation stays active.
    if (paintCoordinator != null && painter != null && paintCoordinator.isActive(painter) && this.isPainterUnique(painter, representation)) {
      this.paintCoordinator.deactivate(painter, true);
    }
  }

  private void activateEditor(TLspPaintRepresentation representation, ILspEditor editor) {
    if (editor instanceof PaintGroupUpdater) {
      this.activateEditing(representation, (PaintGroupUpdater) editor);
    }
  }

  private void activateEditing(TLspPaintRepresentation representation, PaintGroupUpdater editor) {
    // Activation is skipped when there is no coordinator, when the updater is already active, or
    // when the representation is hidden.
    if (this.paintCoordinator != null && editor != null && !paintCoordinator.isActive(editor) && this.isVisible(representation)) {
      ILspView view = this.getCurrentViews().iterator().next();
      ViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation();
      if (this.getCurrentViews().isEmpty() || LayerPaintUtil.isOutOfScaleRange(this, representation, view, transformation)) {
        // An out-of-range representation is recorded as hidden. updateActiveRepresentations then
        // activates it once it is back in range.
        hiddenRepresentations.add(representation);
      } else {
        this.paintCoordinator.activate(editor, true);
      }
    }
  }

  /**
   * Sets the visibility for the given paint representation state of this layer, and activates or
   * deactivates the painter and editor of its paint representation accordingly.
   *
   * @param representationState a paint representation state of this layer
   * @param visible             {@code true} to set this paint representation state visible, {@code false} otherwise.
   */
  @Override
  public void setVisible(TLspPaintRepresentationState representationState, boolean visible) {
    TLspPaintRepresentation representation = representationState.getPaintRepresentation();
    boolean oldVisible = this.isVisible(representation);
    super.setVisible(representationState, visible);
    this.updateVisibility(representation, oldVisible, this.isVisible(representation));
  }

  /**
   * Sets the visibility for the given paint representation of this layer, and activates or
   * deactivates its painter and editor accordingly.
   *
   * @param visible {@code true} to set the paint representation visible, {@code false} otherwise.
   */
  @Override
  public void setVisible(TLspPaintRepresentation representation, boolean visible) {
    boolean oldVisible = this.isVisible(representation);
    super.setVisible(representation, visible);
    this.updateVisibility(representation, oldVisible, this.isVisible(representation));
  }

  private void updateVisibility(TLspPaintRepresentation representation, boolean oldVisible, boolean visible) {
    if (oldVisible && !visible) {
      this.deactivateEditor(representation, this.getEditor(representation));
      this.deactivatePainter(representation, this.getPainter(representation));
    } else if (!oldVisible && visible) {
      this.activateEditor(representation, this.getEditor(representation));
      this.activateEditing(representation, (PaintGroupUpdater) this.getPainter(representation));
    }
  }

  /**
   * Sets the visibility of the layer, and activates or deactivates the painters and editors
   * of all its paint representations accordingly.
   *
   * @param visible {@code true} to set the layer visible, {@code false} otherwise.
   */
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);

    if (visible) {
      for (TLspPaintRepresentation representation : this.getPaintRepresentations()) {
        this.activateEditing(representation, (PaintGroupUpdater) getPainter(representation));
        this.activateEditor(representation, this.getEditor(representation));
      }
    } else {
      for (TLspPaintRepresentation representation : this.getPaintRepresentations()) {
        this.deactivatePainter(representation, getPainter(representation));
        this.deactivateEditor(representation, this.getEditor(representation));
      }
    }
  }

  private boolean isPainterUnique(ILspPainter painter, TLspPaintRepresentation excludeRepresentation) {
    for (TLspPaintRepresentation p : new ArrayList<>(this.getPaintRepresentations())) {
      // Only other visible representations that share the same painter keep it active. The
      // representations are copied before the loop and iterated over that copy.
      if (excludeRepresentation != p && this.getPainter(p) == painter && this.isVisible(p)) {
        return false;
      }
    }

    return true;
  }

  private boolean isEditorUnique(ILspEditor editor, TLspPaintRepresentation excludeRepresentation) {
    for (TLspPaintRepresentation p : new ArrayList<>(this.getPaintRepresentations())) {
      if (excludeRepresentation != p && this.getEditor(p) == editor && this.isVisible(p)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns the editor that was set for the given {@link TLspPaintRepresentation}, or {@code null} if there is none.
   *
   * @return The editor that was set on the given {@link TLspPaintRepresentation}, or {@code null}.
   */
  @Override
  public ILspEditor getEditor(TLspPaintRepresentation representation) {
    checkRepresentation(representation);

    Lock l = lock.readLock();
    l.lock();
    try {
      return this.editors.get(representation);
    } finally {
      l.unlock();
    }
  }

  /**
   * Indicates whether this layer supports editing, which is the case when it has at least one editor.
   *
   * @return {@code true} when the layer supports editing, {@code false} otherwise.
   */
  @Override
  public boolean isEditableSupported() {
    Lock l = lock.readLock();
    l.lock();
    try {
      return !editors.isEmpty();
    } finally {
      l.unlock();
    }
  }

  private void removeEditor(TLspPaintRepresentation representation) {
    Lock l = lock.writeLock();
    l.lock();
    try {
      this.editors.remove(representation);
    } finally {
      l.unlock();
    }
  }

  private void putEditor(TLspPaintRepresentation representation, ILspEditor editor) {
    Lock l = lock.writeLock();
    l.lock();
    try {
      this.editors.put(representation, editor);
    } finally {
      l.unlock();
    }
  }

  /**
   * Sets the editor for the given paint representation. A previous editor is deactivated. A non-null
   * editor is activated and editing is enabled for the paint representation.
   *
   * @param representation the paint representation for which the editor should be set
   * @param editor         The editor to set, or {@code null} to remove the editor.
   */
  public void setEditor(TLspPaintRepresentation representation, ILspEditor editor) {
    checkRepresentation(representation);

    boolean oldEditableSupported = this.isEditableSupported();

    ILspEditor oldEditor = getEditor(representation);
    if (oldEditor == editor) {
      return;
    }

    if (oldEditor != null) {
      this.deactivateEditor(representation, oldEditor);
    }
    if (editor == null) {
      removeEditor(representation);
    } else {
      if (editor instanceof PaintGroupUpdater) {
        this.activateEditing(representation, (PaintGroupUpdater) editor);
      }

      putEditor(representation, editor);
      setEditable(representation, true); //switch editing on
    }

    fireLayerStateChange(TLspLayerStateEvent.Type.EDITOR_CHANGED, representation, oldEditor, editor);
    this.fireBooleanPropertyChange("editableSupported", oldEditableSupported, this.isEditableSupported());
  }

  @Override
  public boolean isSnapTarget() {
    return this.snapTarget;
  }

  @Override
  public void setSnapTarget(boolean snapTarget) {
    boolean oldValue = this.snapTarget;
    this.snapTarget = snapTarget;
    this.fireBooleanPropertyChange("snapTarget", oldValue, snapTarget);
  }

  /**
   * Returns the scale range for the given paint representation.
   *
   * @return The scale range, or <code>null</code> if no scale range was set.
   */
  public Interval getScaleRange(TLspPaintRepresentation representation) {
    checkRepresentation(representation);

    return scaleRanges.get(representation);
  }

  /**
   * Sets a new scale range on the given paint representation. Setting a non-null scale range
   * clears the map scale range of that paint representation.
   *
   * @param range the scale range or <code>null</code> to remove it
   * @throws IllegalArgumentException If the maximum of the range is smaller than its minimum.
   * @see #getScaleRange(TLspPaintRepresentation)
   */
  public void setScaleRange(TLspPaintRepresentation representation, Interval range) {
    // A scale range and a map scale range are mutually exclusive, so setting one clears the other.
    // The recursion stops because the cleared value is passed as null.
    if (getMapScaleRange(representation) != null && range != null) {
      setMapScaleRange(representation, null);
    }

    checkRepresentation(representation);

    validateScaleRange(range);

    Interval oldScaleRange = getScaleRange(representation);
    this.scaleRanges.put(representation, range);
    this.fireLayerStateChange(TLspLayerStateEvent.Type.SCALE_RANGE_CHANGED, representation, oldScaleRange, range);
  }

  @Override
  public Range<MapScale> getMapScaleRange(TLspPaintRepresentation representation) {
    return super.getMapScaleRange(representation);
  }

  @Override
  public void setMapScaleRange(TLspPaintRepresentation representation, Range<MapScale> mapScaleRange) {
    // This is the counterpart of the rule in setScaleRange; passing null here never clears the
    // scale range.
    if (getScaleRange(representation) != null && mapScaleRange != null) {
      setScaleRange(representation, null);
    }

    super.setMapScaleRange(representation, mapScaleRange);
  }

  /**
   * Checks whether the range is valid. A non-null range is valid when its maximum is not smaller than its minimum.
   *
   * @param range The scale range to validate.
   */
  private void validateScaleRange(Interval range) {
    if (range != null && range.getMin() > range.getMax()) {
      throw new IllegalArgumentException("The maximum value of the interval [" + range + "]" +
                                         "should be greater than or equal to the minimum value.");
    }
  }

  @Override
  public MapScaleProvider getMapScaleProvider() {
    return mapScaleProvider;
  }

  /**
   * Sets the provider of the map scale.
   *
   * @param mapScaleProvider The new map scale provider, cannot be {@code null}.
   */
  public void setMapScaleProvider(MapScaleProvider mapScaleProvider) {
    Objects.requireNonNull(mapScaleProvider, "Map scale provider must not be null. ILspMapScaleProvider.fromView() can be used to restore the default map scale provider.");

    MapScaleProvider oldValue = getMapScaleProvider();
    this.mapScaleProvider = mapScaleProvider;
    invalidate();
    firePropertyChange("mapScaleProvider", oldValue, mapScaleProvider);
  }

  /*
  Paint representations changes
   */
  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return super.getPaintRepresentations();
  }

  @Override
  public void addPaintRepresentation(TLspPaintRepresentation representation) {
    super.addPaintRepresentation(representation);
  }

  @Override
  public void removePaintRepresentation(TLspPaintRepresentation representation) {
    super.removePaintRepresentation(representation);
  }

  @Override
  void paintRepresentationAdded(TLspPaintRepresentation representation) {
    super.paintRepresentationAdded(representation);
    this.setVisible(representation, true);
    this.setEditable(representation, true);
  }

  @Override
  void paintRepresentationRemoved(TLspPaintRepresentation representation) {
    super.paintRepresentationRemoved(representation);
    this.removePainter(representation);
    this.removeEditor(representation);
  }

  public Collection<ILspPainter> getPainters() {
    Lock l = lock.readLock();
    l.lock();
    try {
      return new ArrayList<>(painters.values());
    } finally {
      l.unlock();
    }
  }

  public Collection<ILspEditor> getEditors() {
    Lock l = lock.readLock();
    l.lock();
    try {
      return new ArrayList<>(editors.values());
    } finally {
      l.unlock();
    }
  }

  /**
   * Overrides the super implementation to make sure that when a new model is set, this layer adjusts the listeners.
   *
   * @param model The new model to be visualized in this layer.
   */
  @Override
  public void setModel(ILcdModel model) {
    //clean up first
    if (this.getModel() != null) {
      // The old coordinator's model listener is removed here, while the old model is still set.
      this.removeModelListener(this.paintCoordinator);
      this.removeModelListener(this.modelListener);
    }

    Lock l = lock.writeLock();
    l.lock();
    try {
      // The cached per-view validation is cleared on every model change.
      viewStates.clear();
    } finally {
      l.unlock();
    }

    //set new model
    super.setModel(model);

    //add listeners to new model
    if (this.getModel() != null) {
      this.addModelListener(this.modelListener);
      // A new model replaces the coordinator, and with it the index used for culling.
      updatePaintCoordinator();
    }
  }

  private boolean willPaint(ILcdGLDrawable paintContext, ALspViewXYZWorldTransformation renderParams, TLspPaintRepresentationState state, ILspView view) {
    //First check the layers properties.
    if (!this.isVisible() || !this.isVisible(state)) {
      return false;
    }
    if (!this.isSelectable() && state.getPaintState() == TLspPaintState.SELECTED) {
      return false;
    }
    // The edited and selected states are skipped while they have no objects.
    if ((state.getPaintState().equals(TLspPaintState.EDITED) || state.getPaintState().equals(TLspPaintState.SELECTED)) && this.getObjectsWithPaintState(state.getPaintState()).isEmpty()) {
      return false;
    }
    if (this.getModel() == null) {
      return false;
    }
    if (this.getPainter(state.getPaintRepresentation()) == null) {
      return false;
    }
    //Second, check view state.
    if (updateActiveRepresentations(state, view)) {
      return false;
    }

    //Only paint when there are visible objects.
    TLspContext ref = new TLspContext(this, view);
    Rectangle2D bounds2D = view.getViewXYZWorldTransformation().getWorldBounds();

    // This asks the coordinator for the paint groups in the view's world bounds enlarged by the
    // margins, and paints only when there are some.
    List<PaintGroup> objects = paintCoordinator.updatePaintGroups(this.getPaintBounds(bounds2D, ref), state.getPaintState());
    return objects != null && !objects.isEmpty();
  }

  @Override
  public PaintResult paint(ILcdGLDrawable paintContext, ALspViewXYZWorldTransformation renderParams, TLspPaintRepresentationState state, ILspView view) {
    PaintResult result = paintInternal(paintContext, renderParams, state, view);
    viewListener.paintFinished(result);
    return result;
  }

  private PaintResult paintInternal(ILcdGLDrawable paintContext, ALspViewXYZWorldTransformation renderParams, TLspPaintRepresentationState state, ILspView view) {
    //
    //First check the layers properties.
    //
    if (!this.isVisible()) {
      // A hidden layer invalidates its coordinator, so the paint groups are rebuilt when it
      // becomes visible again.
      if (paintCoordinator != null) {
        paintCoordinator.invalidate();
      }
      return PaintResult.COMPLETED;
    }

    if (!this.isVisible(state)) {
      return PaintResult.COMPLETED;
    }
    if (!this.isSelectable() && state.getPaintState() == TLspPaintState.SELECTED) {
      return PaintResult.COMPLETED;
    }
    if (this.getModel() == null) {
      return PaintResult.COMPLETED;
    }

    if (updateActiveRepresentations(state, view)) {
      return PaintResult.COMPLETED;
    }

    if (!this.validatePainters(paintContext, view, this.getViewState(view))) {
      //do not paint _anything_ if not all painters support this view
      return PaintResult.COMPLETED;
    }

    // The draping pass does not prepare a view-dependent model again; the other passes do.
    if (renderParams.getPaintPass() != PaintPass.DRAPING) {
      updateModelForView(view);
    }

    //
    //Paint
    //
    PaintResult result = this.paintObjects(paintContext, view, renderParams, state);

    return result.isComplete() ? PaintResult.COMPLETED : PaintResult.INCOMPLETE;
  }

  /**
   * Activates or deactivates the painters of the paint representations that entered or left their scale range.
   *
   * @return {@code true} if the given paint representation state should not be painted.
   */
  private boolean updateActiveRepresentations(TLspPaintRepresentationState state, ILspView view) {
    ViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation();
    // A view-sensitive coordinator may choose to ignore scale ranges. In that case no
    // representation counts as hidden.
    boolean ignoresScaleRanges = paintCoordinator instanceof ViewSensitiveCoordinator
                                 && ((ViewSensitiveCoordinator) paintCoordinator).ignoresScaleRanges(this, view, view.getViewXYZWorldTransformation(), view.getXYZWorldReference());
    boolean allRepresentationsHidden = true;
    boolean selectedRepresentationHidden = true;
    for (TLspPaintRepresentation rep : this.getPaintRepresentations()) {
      boolean isHidden = LayerPaintUtil.isOutOfScaleRange(this, rep, view, transformation) && !ignoresScaleRanges;
      boolean wasHidden = this.hiddenRepresentations.contains(rep);
      // hiddenRepresentations tracks the state between calls, so a painter is only deactivated or
      // activated when a representation crosses the edge of its scale range.
      if (isHidden && !wasHidden) {
        hiddenRepresentations.add(rep);
        //just hidden, this method does a check if this painter is also in use by another paint representation
        this.deactivatePainter(rep, this.getPainter(rep));
      } else if (!isHidden && wasHidden) {
        hiddenRepresentations.remove(rep);
        this.activateEditing(rep, (PaintGroupUpdater) this.getPainter(rep));
      }
      // This is true only when every representation is out of range.
      allRepresentationsHidden = allRepresentationsHidden & isHidden;
      if (state.getPaintRepresentation().equals(rep)) {
        selectedRepresentationHidden = isHidden;
      }
    }
    //do not paint _anything_
    if (allRepresentationsHidden) {
      if (this.paintCoordinator != null) {
        this.paintCoordinator.invalidate();
      }
      return true;
    }
    // Otherwise, only the requested representation decides whether painting is skipped.
    return selectedRepresentationHidden;
  }

  private void updateModelForView(ILspView view) {
    if (getModel() instanceof ViewDependentModel) {
      ViewDependentModel ttileModel = (ViewDependentModel) this.getModel();

      //Edited and selected objects are always included
      Set<Object> forcedObjects = new ObjectHashSet<>(this.editingStates.getEditingSource());
      forcedObjects.addAll(Collections.list(this.selectedObjects()));

      ViewQueryParametersBuilder parameters = ViewQueryParameters.newBuilder()
                        .viewTransformation(view.getViewXYZWorldTransformation())
                        .worldReference(view.getXYZWorldReference())
                        .scale(view.getViewXYZWorldTransformation().getScale())
                        .width(view.getWidth())
                        .height(view.getHeight())
                        .filter(this.getFilter())
                        .forcedObjects(forcedObjects);
      // Only 3D transformations provide an eye point and a reference point.
      if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D xyzTransformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
        parameters.eyePoint(xyzTransformation.getEyePoint()).referencePoint(xyzTransformation.getReferencePoint());
      }
      ttileModel.prepareForView(parameters.build());
    }
  }

  private PaintResult paintObjects(ILcdGLDrawable paintContext, ILspView view, ALspViewXYZWorldTransformation renderParams, TLspPaintRepresentationState state) {
    //Get painter for this layer
    TLspContext ref = new TLspContext(this, view);
    ILspPainter painter = getPainter(state.getPaintRepresentation());
    if (painter == null || paintCoordinator == null) {
      return PaintResult.COMPLETED;
    }

    Rectangle2D bounds2D = view.getViewXYZWorldTransformation().getWorldBounds();
    List<PaintGroup> objects;
    try {
      Profiler.begin(paintCoordinator, "updatePaintGroups");
      objects = paintCoordinator.updatePaintGroups(this.getPaintBounds(bounds2D, ref), state.getPaintState());
    } finally {
      Profiler.end();
    }
    // The paint result of the coordinator is combined with the painter's result, so an incomplete
    // update keeps the whole result incomplete.
    PaintResult updatePainters = paintCoordinator.getPaintResult(state.getPaintState(), objects);
    // With no objects, the painter is not called, but the coordinator's result is still returned.
    if (objects == null || objects.isEmpty()) {
      //Do not paint when there are no objects.
      return updatePainters;
    }

    PaintInfo painterState = PaintInfo.create(renderParams, state);
    try {
      Profiler.begin(painter, "paintObjects");
      return PaintResults.combine(updatePainters, painter.paintObjects(paintContext, objects, painterState, ref));
    } finally {
      Profiler.end();
    }
  }

  private ILcd2DEditableBounds getPaintBounds(Rectangle2D bounds, TLspContext layerViewRef) {
    // A view without world bounds also yields null bounds.
    if (bounds == null) {
      return null;
    }
    // With a distortion factor of 1 or more, no bounds are returned, so the coordinator gets null
    // instead of a clipped area.
    if (ViewScales.getDistortionFactor(layerViewRef) >= 1) {
      return null;
    }

    double minX = bounds.getX(), minY = bounds.getY(), w = bounds.getWidth(), h = bounds.getHeight();
    // A fixed 64 px is always added on top of the configurable margin. With the default 64, the
    // total margin is 128 px.
    double pixelMargin = 64 + getObjectViewMargin();
    // This turns the pixel margin into world units. At 10 world units per pixel, 128 px becomes
    // 1280 on each side, so the width and height each grow by 2560.
    double margin = ViewScales.getWorldUnitsPerPixel(layerViewRef) * pixelMargin;
    return new TLcdXYBounds(minX - margin, minY - margin, w + 2 * margin, h + 2 * margin);
  }

  private boolean validatePainters(ILcdGLDrawable paintContext, ILspView view, ViewState viewState) {
    //If we have cached the validation result, re-use this validation
    if (viewState.validated) {
      return true;
    }

    boolean painterCompatible = true;
    for (ILspPainter s : this.getPainters()) {
      PainterValidation validation = viewState.painterValidations.get(s);
      if (validation == null) {
        //This painter has not been validated, do it now
        OpenGLProfile requiredProfile = s.getRequiredOpenGLProfile();
        validation = requiredProfile.isSupportedBy(paintContext) ?
                     PainterValidation.VALIDATED_COMPATIBLE :
                     PainterValidation.VALIDATED_INCOMPATIBLE;
        //Store validation for re-use
        viewState.painterValidations.put(s, validation);

        boolean compatible = validation == PainterValidation.VALIDATED_COMPATIBLE;
        if (!compatible) {
          logger.error("ILspPainter [" + s.getClass().getName() + "] for layer [" + getLabel() + "] is not compatible with the view [" + view + "], the required profile is [" + requiredProfile + "]");
        }
      }

      // A single incompatible painter blocks painting of all representations in this view.
      painterCompatible &= validation == PainterValidation.VALIDATED_COMPATIBLE;
    }

    // putPainter clears this flag, so a newly set painter is validated against the view again.
    viewState.validated = painterCompatible;

    return painterCompatible;
  }

  /**
   * Sets whether culling is enabled, and recreates the paint coordinator accordingly.
   *
   * @param culling {@code true} if culling is enabled, {@code false} otherwise.
   */
  public void setCulling(boolean culling) {
    boolean oldCulling = this.isCulling();
    this.culling = culling;
    this.updatePaintCoordinator();
    fireBooleanPropertyChange("culling", oldCulling, this.culling);
  }

  /**
   * Returns whether culling is enabled.
   *
   * @return {@code true} if culling is enabled, {@code false} otherwise.
   */
  public boolean isCulling() {
    return this.culling;
  }

  /*
     Overriding this method to enlarge the bounds with the objectWorldMargin
   */
  @Override
  public ILcdBounds getBounds(TLspContext viewRef) throws OutOfDomainException, BoundsComputationException {
    ILcdBounds objectBounds = super.getBounds(viewRef);
    double objectWorldMargin = this.getObjectWorldMargin();
    // The margin is only applied when it is non-zero, so the default returns the bounds from the
    // superclass as they are.
    if (objectWorldMargin != 0) {
      ILcd3DEditableBounds bounds = objectBounds.cloneAs3DEditableBounds();
      // The origin moves back by the margin on every axis and each size grows by twice the margin.
      // For example, a margin of 5 on a width of 100 gives an origin at -5 and a width of 110.
      bounds.translate3D(-objectWorldMargin, -objectWorldMargin, -objectWorldMargin);
      bounds.setWidth(2 * objectWorldMargin + bounds.getWidth());
      bounds.setHeight(2 * objectWorldMargin + bounds.getHeight());
      bounds.setDepth(2 * objectWorldMargin + bounds.getDepth());
      return bounds;
    }
    return objectBounds;
  }

  /*
  Internals
   */

  /*
  Replaces the paint coordinator: none while the layer has no view, an empty one while it has no model,
  and otherwise one created by the paint strategy.
   */
  private void updatePaintCoordinator() {

    // No view means no coordinator. A view with no model gets an empty coordinator, so callers
    // only need to check for null.
    if (this.getCurrentViews().isEmpty()) {
      this.setPaintCoordinator(null);
    } else if (this.getModel() == null) {
      this.setPaintCoordinator(new EmptyPaintCoordinator());
    } else {
      ILspView view = this.getCurrentViews().iterator().next();

      boolean cullingRequired = ModelPaintSupport.requiresCulling(this.getModel());
      ModelIndex modelIndex = ModelPaintSupport.isUnindexed(this.getModel()) ? null : ModelPaintSupport.getIndex(this.getModel());
      // A culling coordinator is used when culling is switched on or when the model requires it;
      // the model can force culling even with the flag off.
      if (this.culling || cullingRequired) {
        this.setPaintCoordinator(this.paintStrategy.createCullingCoordinator(this, view, modelIndex));
      } else {
        this.setPaintCoordinator(this.paintStrategy.createCoordinator(this, view, modelIndex));
      }
    }
  }

  private void setPaintCoordinator(PaintCoordinator paintCoordinator) {
    // The old coordinator is detached from every listener and updater before it is disposed, so it
    // receives no events afterwards.
    if (this.paintCoordinator != null) {
      this.removeSelectionListener(this.paintCoordinator);
      this.removeModelListener(this.paintCoordinator);
      this.removeEditingStateListener(this.paintCoordinator);
      Collection<ILspPainter> layerPainters = this.getPainters();
      Collection<ILspEditor> editors = this.getEditors();
      for (ILspPainter painter : layerPainters) {
        this.paintCoordinator.deactivate(painter, true);
      }
      for (ILspEditor editor : editors) {
        if (editor instanceof PaintGroupUpdater) {
          this.paintCoordinator.deactivate((PaintGroupUpdater) editor, true);
        }
      }
      for (PaintGroupUpdater editable : editableLayers) {
        this.paintCoordinator.deactivate(editable, true);
      }
      this.paintCoordinator.dispose();
    }
    this.paintCoordinator = paintCoordinator;
    if (paintCoordinator != null) {
      this.addSelectionListener(this.paintCoordinator);
      this.addModelListener(this.paintCoordinator);
      this.addEditingStateListener(this.paintCoordinator);
      Map<TLspPaintRepresentation, ILspPainter> localPainters;
      Map<TLspPaintRepresentation, ILspEditor> localEditors;
      // The maps are copied under the read lock, so the coordinator is called without holding the
      // lock.
      Lock l = this.lock.readLock();
      l.lock();
      try {
        localPainters = new HashMap<>(this.painters);
        localEditors = new HashMap<>(this.editors);
      } finally {
        l.unlock();
      }
      for (Map.Entry<TLspPaintRepresentation, ILspPainter> entry : localPainters.entrySet()) {
        this.activateEditing(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<TLspPaintRepresentation, ILspEditor> entry : localEditors.entrySet()) {
        this.activateEditor(entry.getKey(), entry.getValue());
      }
      for (PaintGroupUpdater editable : editableLayers) {
        this.paintCoordinator.activate(editable, true);
      }
    }
  }

  @Override
  public void registerView(ILspView view) {
    // A layer can be registered with only one view at a time. Registering it twice, or with a
    // second view, throws.
    if (this.getCurrentViews().contains(view)) {
      throw new IllegalStateException("Layer: " + this + " already registered with " + view);
    } else if (!this.getCurrentViews().isEmpty()) {
      throw new IllegalStateException("A layer can only be added to a single view (" +
                                      " layer: " + this + ", current views=" + this.getCurrentViews() + ", new view=" + view + ")");
    }
    super.registerView(view);
    // The coordinator is built only after the view is registered, because updatePaintCoordinator
    // needs a current view.
    this.updatePaintCoordinator();
    view.addPaintListener(this.viewListener);
  }

  @Override
  public void unregisterView(ILspView view) {
    view.removePaintListener(this.viewListener);
    // The coordinator is dropped before the view is unregistered, which removes its selection,
    // model and editing listeners.
    this.setPaintCoordinator(null); //clean up listener registrations
    super.unregisterView(view);
  }

  @Override
  public String toString() {
    return this.getLabel() + " [" + super.toString() + "]";
  }

  /*
  Utility methods to keep track of a single ModelListenerAdapter per ILcdModelListener
   */

  private void addModelListener(ILcdModelListener listener) {
    // There is one adapter per listener, so removeModelListener finds the same adapter that was
    // added.
    ModelListenerAdapter adapter = modelListeners.computeIfAbsent(listener, ModelListenerAdapter::new);
    if (getModel() != null) {
      this.getModel().addModelListener(adapter);
    }
  }

  private void removeModelListener(ILcdModelListener listener) {
    ModelListenerAdapter modelListenerAdapter = modelListeners.get(listener);
    // The map entry is kept when there is no model; it is only removed together with the
    // registration.
    if (modelListenerAdapter != null && getModel() != null) {
      getModel().removeModelListener(modelListenerAdapter);
      modelListeners.remove(listener);
    }
  }

  private ViewState getViewState(ILspView view) {
    ViewState viewState;
    Lock l = lock.readLock();
    l.lock();
    try {
      viewState = viewStates.get(view);
    } finally {
      l.unlock();
    }
    if (viewState == null) {
      l = lock.writeLock();
      l.lock();
      try {
        viewState = new ViewState();
        viewStates.put(view, viewState);
      } finally {
        l.unlock();
      }
    }
    return viewState;
  }

  /**
   * Creates a scale range from a minimum and maximum object size in pixels, using the field of view
   * of the given 3D transformation.
   */
  public static Interval createScaleRange(double minimumObjectSize, double maximumObjectSize,
                                          TLspViewXYZWorldTransformation3D transfo3D) {
    // The field of view is in degrees and is halved and turned into radians. For example, 60°
    // gives 30°, which is about 0.5236 rad, and tan of that is about 0.577.
    double fieldOfViewInDegree = transfo3D.getFieldOfView();
    double halfFieldOfViewInRadian = 0.5 * fieldOfViewInDegree * (Math.PI / 180.0);
    // A larger object size gives a smaller scale factor, so the maximum size sets the lower end of
    // the range. With a height of 600 px and a maximum size of 100, this is 600 / (2 · 100 ·
    // 0.577) ≈ 5.2.
    double maxScaleFactor = (transfo3D.getHeight()) / (2.0 * maximumObjectSize * Math.tan(halfFieldOfViewInRadian));
    // With the same height and a minimum size of 10, this is 600 / (2 · 10 · 0.577) ≈ 52. The
    // interval is then [5.2, 52].
    double minScaleFactor = (transfo3D.getHeight()) / (2.0 * minimumObjectSize * Math.tan(halfFieldOfViewInRadian));
    // The factors are passed in this order on purpose, because the factor from the maximum size is
    // the smaller one.
    return new DefaultInterval(maxScaleFactor, minScaleFactor);
  }

  /**
   * Creates a scale range from a minimum and maximum object width and height in pixels, using the size
   * of the given view projections.
   */
  public static Interval createScaleRange(double minimumObjectWidth, double minimumObjectHeight,
                                          double maximumObjectWidth, double maximumObjectHeight,
                                          ViewProjections viewProjections) {
    // The min is taken so the object fits on both axes. With an 800x600 view and a maximum object
    // of 400x300, this is min(2, 2) = 2.
    double maxScaleFactor = Math.min((viewProjections.getWidth() / maximumObjectWidth), (viewProjections.getHeight() / maximumObjectHeight));
    // The max is taken so the smallest object reaches the minimum size on at least one axis. With
    // a minimum object of 8x6, this is max(100, 100) = 100.
    double minScaleFactor = Math.max((viewProjections.getWidth() / minimumObjectWidth), (viewProjections.getHeight() / minimumObjectHeight));
    return new DefaultInterval(maxScaleFactor, minScaleFactor);
  }

  @Override
  public <T> T query(QueryBase<T> query, TLspContext layerViewRef) {
    ViewServices viewStrategy = layerViewRef.getView().getServices();
    QueryPlanner queryPlanner = viewStrategy instanceof InternalViewServices ? ((InternalViewServices) viewStrategy).getQueryPlanner() : null;
    QueryBase<T> original = query;
    // The planner may rewrite the query. A null result means there is nothing for this layer to
    // visit, and the result of the original query is returned.
    if (queryPlanner != null) {
      query = queryPlanner.plan(query, layerViewRef);
      if (query == null) {
        return original.getResult();
      }
    }

    // An internal query visits the objects of the paint groups directly, without going through a
    // painter. When visit returns false, the visit stops for all remaining groups.
    if (query instanceof InternalQuery) {
      InternalQuery internal = (InternalQuery) query;
      List<PaintGroup> paintGroups = getPaintGroups(layerViewRef, internal.getPaintRepresentationState());
      if (paintGroups != null) {
        visitGroups:
        for (PaintGroup group : paintGroups) {
          for (Object object : group.getObjects()) {
            if (!internal.visit(object)) {
              break visitGroups;
            }
          }
        }
      }
      return query.getResult();
    }

    for (TLspPaintRepresentationState state : queryRepresentationStates(query, layerViewRef)) {
      if (!this.getPaintRepresentations().contains(state.getPaintRepresentation())) {
        continue;
      }
      ILspPainter painter = this.getPainter(state.getPaintRepresentation());
      if (painter == null) {
        continue;
      }
      List<PaintGroup> paintGroups = getPaintGroups(layerViewRef, state);
      // When the states are fixed, a representation with no paint groups is skipped. Otherwise the
      // painter still gets the query, with an empty list.
      if (paintGroups == null) {
        if (QuerySupport.hasFixedStates(query)) {
          continue;
        }
        paintGroups = Collections.emptyList();
      }
      // A painter returning false stops the query for all remaining states.
      if (!painter.query(paintGroups, query, state, layerViewRef)) {
        break;
      }
    }
    // The result is taken from the original query, because the planner may have replaced the local
    // variable.
    return original.getResult();
  }

  private <T> Collection<TLspPaintRepresentationState> queryRepresentationStates(QueryBase<T> query, TLspContext layerViewRef) {
    // Fixed states are used as they are. Otherwise they are narrowed to the states whose paint
    // groups hold the single domain object of the query.
    if (QuerySupport.hasFixedStates(query)) {
      return QuerySupport.getPaintRepresentationStates(query);
    }

    Collection<TLspPaintRepresentationState> paintRepresentationStates = new ArrayList<>();
    for (TLspPaintRepresentationState state : QuerySupport.getPaintRepresentationStates(query)) {
      if (!this.getPaintRepresentations().contains(state.getPaintRepresentation()) || getPainter(state.getPaintRepresentation()) == null) {
        continue;
      }
      List<PaintGroup> paintGroups = getPaintGroups(layerViewRef, state);
      if (paintGroups == null) {
        continue;
      }
      Collection<?> queryDomainObjects = QuerySupport.getDomainObjects(query);
      if (queryDomainObjects.isEmpty()) {
        continue;
      }
      // Only zero or one domain object is accepted; more than one throws.
      if (queryDomainObjects.size() > 1) {
        throw new IllegalArgumentException("Expected 0 or 1 domain objects");
      }
      Object queryDomainObject = queryDomainObjects.iterator().next();
      for (PaintGroup paintGroup : paintGroups) {
        if (paintGroup.getObjects().contains(queryDomainObject)) {
          paintRepresentationStates.add(state);
          break;
        }
      }
    }
    // When no state matches, this falls back to every state of the query, never to an empty list.
    return paintRepresentationStates.isEmpty() ? QuerySupport.getPaintRepresentationStates(query) : paintRepresentationStates;
  }

  @Override
  public Styler getStyler(TLspPaintRepresentationState state) {
    checkRepresentation(state.getPaintRepresentation());
    ILspPainter painter = getPainter(state.getPaintRepresentation());
    if (painter == null) {
      return null;
    }
    return painter.getStyler(state.getPaintState());
  }

  @Override
  public void setStyler(TLspPaintRepresentationState state, Styler styler) {
    TLspPaintRepresentation representation = state.getPaintRepresentation();

    checkRepresentation(representation);

    ILspPainter painter = getPainter(representation);
    if (painter == null) {
      // Body and label get a default painter on first styling; any other representation needs a
      // painter set first.
      if (TLspPaintRepresentation.LABEL.equals(representation)) {
        painter = new LabelPainter();
      } else if (TLspPaintRepresentation.BODY.equals(representation)) {
        painter = new ShapePainter();
      } else {
        throw new IllegalStateException("No painter set for unknown paint representation: " + representation + ". " + "Please set the painter before setting the styler.");
      }
      setPainter(representation, painter);
    }
    Styler oldStyler = painter.getStyler(state.getPaintState());
    // Only a StyleablePainter accepts a styler. Any other painter throws, and by then it may
    // already have been set as the layer's painter.
    if (painter instanceof StyleablePainter) {
      ((StyleablePainter) painter).setStyler(state.getPaintState(), styler);
    } else {
      throw new UnsupportedOperationException("The painter of this layer does not support setting a styler: " + painter);
    }
    this.fireLayerStateChange(new TLspLayerPaintStateEvent(this,
                                                   TLspLayerPaintStateEvent.Type.STYLER_CHANGED,
                                                   state,
                                                   oldStyler,
                                                   styler));
  }

  /**
   * Returns the configuration that determines which domain objects of the model are represented in this layer.
   * Note that {@link #configureForSLDStyling(FeatureTypeStyle)} also changes this configuration.
   */
  public final ModelQueryConfiguration getModelQueryConfiguration() {
    return modelQueryConfiguration;
  }

  /**
   * Sets the configuration that determines which domain objects of the model are represented in this layer.
   *
   * @param modelQueryConfiguration the configuration, cannot be {@code null}.
   */
  public final void setModelQueryConfiguration(ModelQueryConfiguration modelQueryConfiguration) {
    Objects.requireNonNull(modelQueryConfiguration);
    ModelQueryConfiguration oldValue = this.modelQueryConfiguration;
    this.modelQueryConfiguration = modelQueryConfiguration;
    this.firePropertyChange("modelQueryConfiguration", oldValue, this.modelQueryConfiguration);
    this.applyFilter();
  }

  /**
   * Applies the given feature type style on the body and label stylers of this layer, and derives the
   * model query configuration from it.
   */
  public final void configureForSLDStyling(FeatureTypeStyle featureTypeStyle) {
    Objects.requireNonNull(featureTypeStyle, "Only non-null feature type style instances are supported.");
    SldStyledView styler = new SldStyledView(featureTypeStyle);
    Styler existingSLDStyler = this.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    // An existing SldStyledView is updated in place. Otherwise new regular and selected stylers
    // are set for that representation.
    if (existingSLDStyler instanceof SldStyledView) {
      ((SldStyledView) existingSLDStyler).setFeatureTypeStyles(featureTypeStyle);
    } else {
      this.setStyler(TLspPaintRepresentationState.REGULAR_BODY, styler);
      this.setStyler(TLspPaintRepresentationState.SELECTED_BODY, new SelectedStyler(styler));
    }

    existingSLDStyler = this.getStyler(TLspPaintRepresentationState.REGULAR_LABEL);
    if (existingSLDStyler instanceof SldStyledView) {
      ((SldStyledView) existingSLDStyler).setFeatureTypeStyles(featureTypeStyle);
    } else {
      this.setStyler(TLspPaintRepresentationState.REGULAR_LABEL, styler);
      this.setStyler(TLspPaintRepresentationState.SELECTED_LABEL, new SelectedStyler(styler));
    }
    // The query configuration is derived from the same style, and setting it applies the filter
    // again.
    this.setModelQueryConfiguration(SldQueryConfigurations.create(featureTypeStyle));
  }

  @Override
  void checkRepresentation(TLspPaintRepresentation representation) {
    if (!this.getPaintRepresentations().contains(representation)) {
      String message = "Unsupported paint representation " + representation + ".";
      if (representation == TLspPaintRepresentation.BODY) {
        message += " Make sure that TLspLayer#removePaintRepresentation has not been called with BODY as argument.";
      } else if (representation == TLspPaintRepresentation.LABEL) {
        message += " Make sure to enable labels by using TLspShapeLayerBuilder (see #labelStyler() or #labelPainter() to enable labels).";
      } else {
        message += " Please call TLspLayer#addPaintRepresentation before using it.";
      }

      throw new IllegalArgumentException(message);
    }
  }

  final void invokeNowOrLater(Runnable runnable) {
    // Swing views run the task through SwingUtil.invokeNowOrLater; any other view runs it on the
    // calling thread.
    if (getView() instanceof SwingView) {
      SwingUtil.invokeNowOrLater(runnable);
    } else {
      runnable.run();
    }
  }

  private ILspView getView() {
    Collection<ILspView> currentViews = this.getCurrentViews();
    // The access is synchronized on the view collection itself, and null is returned when there is
    // no view.
    synchronized (currentViews) {
      if (!currentViews.isEmpty()) {
        return currentViews.iterator().next();
      }

      return null;
    }
  }
}
