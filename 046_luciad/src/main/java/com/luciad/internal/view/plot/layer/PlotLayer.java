/*
 * A Lightspeed layer that draws its model through one plot painter for the body and keeps regular,
 * selected and edited objects in per-paint-state groups for label work and object queries.
 * Painting runs through willPaint (registered with GroupingRegistry by the public constructor) and
 * paint/doPaint, which refresh the label handler, update the body paint groups and hand them to
 * the painter. Object queries are answered from the paint-state groups, rebuilt by
 * updatePaintGroups whenever the view transformation's state key changes. Other queries go to each
 * representation's painter. The lastQueryContext cache and the atomic stylerChanged and
 * pendingRefresh flags are shared between painting, querying and paint-group changes. A layer can
 * be registered with only one view at a time.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.lightspeed.DefaultCompositeView;
import com.luciad.internal.lightspeed.view.layer.terrain.PaintProgresses;
import com.luciad.internal.util.collection.ObjectCollections;
import com.luciad.internal.util.collection.UnmodifiableObjectCollection;
import com.luciad.internal.util.field.FieldDescriptor;
import com.luciad.internal.view.layer.grouping.GroupingRegistry;
import com.luciad.internal.view.layer.grouping.GroupingUtils;
import com.luciad.internal.view.layer.grouping.PaintListener;
import com.luciad.internal.view.layer.grouping.ViewListener;
import com.luciad.internal.view.layer.grouping.plot.data.LabelHandler;
import com.luciad.internal.view.layer.grouping.plot.data.PlotModelQuery;
import com.luciad.internal.view.layer.grouping.plot.data.PlotSupport;
import com.luciad.internal.view.layer.grouping.query.QueryHandler;
import com.luciad.internal.view.layer.query.ObjectQuery;
import com.luciad.internal.view.query.QueryUtils;
import com.luciad.interval.Interval;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.DefaultModelWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ScaleRange;
import com.luciad.util.collection.ObjectCollection;
import com.luciad.util.collection.ObjectSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerProvider;
import com.luciad.view.MapScale;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.CompositeView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.EditingLayer;
import com.luciad.view.lightspeed.layer.EditingStateNotifier;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.plot.PaintHints;
import com.luciad.view.lightspeed.layer.plot.PlotLayerBuilder;
import com.luciad.view.lightspeed.painter.PaintStrategy;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ObjectCollector;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Displays data from a {@link Model model} optimized for plotting.
 * </p>
 *
 * @see PlotLayerBuilder
 */
public class PlotLayer extends ALspLayer implements PlotSupport, EditingLayer, ILspInteractivePaintableLayer, ILspLayer {

  /**
   * Read once at class load from the system property named after PlotLayerBuilder's class name
   * plus ".maxQueryResults", defaulting to 1500; a non-numeric value makes Integer.parseInt throw
   * during class initialization.
   */
  static final int MAX_QUERY_RESULTS = Integer.parseInt(System.getProperty(PlotLayerBuilder.class.getName() + ".maxQueryResults", Integer.toString(1500)));
  static final Logger LOGGER = LoggerProvider.getLogger(PlotLayer.class);

  private final PlotPainter plotPainter;

  /**
   * Filled by setPainter and read by getPainter, which returns null for a representation that has
   * no painter.
   */
  private final Map<TLspPaintRepresentation, ILspPainter> painters = new HashMap<>();
  /**
   * Body paint groups; changed by the add/remove/move/clear/invalidate paint group methods and
   * updated on each body paint from the label handler's objects.
   */
  private final PaintGroups paintGroups = new PaintGroups(this);
  /**
   * Holds the REGULAR, SELECTED and EDITED groups added by the constructors; REGULAR and SELECTED
   * are filled by updatePaintGroups.
   */
  private final PaintStateGroups paintStateGroups = new DefaultPaintStateGroups(this, TLspPaintRepresentation.LABEL);

  /**
   * Attached only to the REGULAR_BODY styler, and moved from the old styler to the new one in
   * setStyler.
   */
  private final StylerChangeListener stylerChangeListener = new StylerChangeListener(this);

  /**
   * State key of the view transformation for which the REGULAR and SELECTED groups were last
   * rebuilt in query; null forces a rebuild on the next object query.
   */
  private Object lastQueryContext = null;
  /**
   * Set by invalidatePaintGroups and consumed with compareAndSet in query, so each invalidation
   * triggers paintStateGroups.refresh at most once.
   */
  private AtomicBoolean pendingRefresh = new AtomicBoolean(false);

  final LabelHandler labelHandler;

  private ILcdModelListener modelListener;
  /**
   * Cached transformation, replaced when the model reference or the view's world reference differs
   * by identity from the cached one.
   */
  private DefaultModelWorldTransformation modelXYZTransformation;
  private final Map<TLspPaintRepresentation, ScaleRange> scaleRanges = new HashMap<>();
  private final Map<TLspPaintRepresentation, Interval<MapScale>> mapScaleRanges2 = new HashMap<>();
  private final ViewListener viewListener = new PlotViewListener(this, this);
  /**
   * Set when the REGULAR_BODY styler is replaced or paint groups are invalidated; the next
   * willPaint or doPaint clears it and reruns the styler to collect required attributes.
   */
  AtomicBoolean stylerChanged = new AtomicBoolean();

  /**
   * Tracks edited objects and editing-state listeners; its editing source backs the EDITED
   * paint-state group.
   */
  final EditingStateNotifier editedObjects = new EditingStateNotifier(this);
  private ILspEditor editor = null;
  private boolean selectableSupported = true;
  private LayerType layerType = LayerType.EDITABLE;

  /**
   * Creates a plot layer with the specified characteristics.
   *
   * @param aModel           The model for which this layer is created.
   * @param aLabel           The label of this layer.
   * @param aLabelsEnabled   The flag passed on to the plot painter.
   * @param collectedFields  The fields passed on to the plot painter.
   * @param densityHorPix    The horizontal density used when querying the model.
   * @param densityVerPix    The vertical density used when querying a bounded model.
   */
  public PlotLayer(ILcdModel aModel, String aLabel, boolean aLabelsEnabled, Collection<FieldDescriptor> collectedFields, int densityHorPix, int densityVerPix) {
    // setModel is called after super(aLabel) so the overridden setModel attaches the model
    // listener to the new model.
    super(aLabel);
    setModel(aModel);

    // BODY is the only representation added here; LABEL is not, so setEditor and getScaleRange for
    // LABEL throw from validatePaintRepresentation unless LABEL is added later.
    addPaintRepresentation(TLspPaintRepresentation.BODY);
    plotPainter = new PlotPainter(aLabelsEnabled, collectedFields);
    plotPainter.addListener(new PlotPainterListener(this));

    setPainter(TLspPaintRepresentation.BODY, plotPainter);

    // Bounds-indexed models get a query that uses both horizontal and vertical density; any other
    // model uses the horizontal density only.
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      labelHandler = new LabelHandler(this, new PlotModelQuery(this, (ILcd2DBoundsIndexedModel) aModel, densityHorPix, densityVerPix));
    } else {
      labelHandler = new LabelHandler(this, new PlotModelQuery(this, aModel, densityHorPix));
    }
    // The label handler listens to selection changes of this layer.
    addSelectionListener(labelHandler);

    // Registers willPaint so the grouping framework can ask whether this layer would paint
    // anything for a given pass.
    GroupingRegistry.getInstance().register(this, (PaintListener) this::willPaint);

    // REGULAR and SELECTED start empty and are filled by updatePaintGroups; EDITED wraps the
    // editing source of editedObjects.
    paintStateGroups.addGroup(new PaintGroup(Collections.<Object>emptyList(), TLspPaintState.REGULAR, TLspPaintState.REGULAR));
    paintStateGroups.addGroup(new PaintGroup(Collections.<Object>emptyList(), TLspPaintState.SELECTED, TLspPaintState.SELECTED));
    paintStateGroups.addGroup(new PaintGroup(new ObjectSet(editedObjects.getEditingSource()), TLspPaintState.EDITED, TLspPaintState.EDITED));
  }

  /**
   * Creates a plot layer that uses the given painter and label handler.
   */
  PlotLayer(ILcdModel aModel, String aLabel, PlotPainter aPainter, LabelHandler aLabelHandler) {
    // Unlike the public constructor, this one takes a ready-made painter and label handler and
    // does not register willPaint with GroupingRegistry.
    super(aModel, aLabel);

    addPaintRepresentation(TLspPaintRepresentation.BODY);
    plotPainter = aPainter;
    plotPainter.addListener(new PlotPainterListener(this));

    setPainter(TLspPaintRepresentation.BODY, plotPainter);

    labelHandler = aLabelHandler;
    addSelectionListener(labelHandler);

    paintStateGroups.addGroup(new PaintGroup(Collections.<Object>emptyList(), TLspPaintState.REGULAR, TLspPaintState.REGULAR));
    paintStateGroups.addGroup(new PaintGroup(Collections.<Object>emptyList(), TLspPaintState.SELECTED, TLspPaintState.SELECTED));
    paintStateGroups.addGroup(new PaintGroup(new ObjectSet(editedObjects.getEditingSource()), TLspPaintState.EDITED, TLspPaintState.EDITED));
  }

  @Override
  public void addPaintRepresentation(TLspPaintRepresentation paintRepresentation) {
    super.addPaintRepresentation(paintRepresentation);
  }

  @Override
  public ILspStyler getStyler(TLspPaintRepresentationState aPaintRepresentationState) {
    // The painter is looked up by representation; a representation without a painter makes this
    // call throw NullPointerException.
    return this.getPainter(aPaintRepresentationState.getPaintRepresentation()).getStyler(aPaintRepresentationState.getPaintState());
  }

  @Override
  public void setStyler(TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler) {
    // Only painters that are a PaintStrategy can take a styler; any other painter, or no painter
    // at all, ends in the IllegalArgumentException below.
    ILspPainter oPainter = this.getPainter(aPaintRepresentationState.getPaintRepresentation());
    if (oPainter instanceof PaintStrategy) {
      PaintStrategy oPaintStrategy = (PaintStrategy) oPainter;

      // For REGULAR_BODY the style change listener is detached from the old styler, and
      // stylerChanged makes the next paint recompute the required attributes.
      if (oPaintStrategy.getStyler(aPaintRepresentationState.getPaintState()) != null && aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY) {
        oPaintStrategy.getStyler(aPaintRepresentationState.getPaintState()).removeStyleChangeListener(stylerChangeListener);
        stylerChanged.set(true);
      }

      oPaintStrategy.setStyler(aPaintRepresentationState.getPaintState(), aStyler);

      // The listener is attached only to a non-null REGULAR_BODY styler, so stylers for other
      // states never report style changes here.
      if (aStyler != null && aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY) {
        aStyler.addStyleChangeListener(stylerChangeListener);
        stylerChanged.set(true);
      }

      // invalidate also clears the query cache, so the next object query rebuilds the paint-state
      // groups.
      invalidate();
    } else {
      throw new IllegalArgumentException("Can't assign styler for [" + aPaintRepresentationState.getPaintRepresentation() + "] to [" + oPainter + "]");
    }
  }

  @Override
  public boolean isSelectableSupported() {
    return selectableSupported;
  }

  /**
   * Sets whether this layer supports selection of its objects.
   */
  public void setSelectableSupported(boolean aSelectableSupported) {
    selectableSupported = aSelectableSupported;
  }

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  /**
   * Sets the layer type of this layer.
   */
  public void setLayerType(LayerType aLayerType) {
    layerType = aLayerType;
  }

  public void setEditor(TLspPaintRepresentation paintRepresentation, ILspEditor aEditor) {
    // Only LABEL can have an editor; any other representation throws before validation.
    if (paintRepresentation != TLspPaintRepresentation.LABEL) {
      throw new UnsupportedOperationException("Plot layer only supports label editing");
    }
    validatePaintRepresentation(paintRepresentation);

    // Captured before the change so the editableSupported property event can report old and new
    // values.
    boolean wasEditableSupported = isEditableSupported();

    ILspEditor oldEditor = getEditor(paintRepresentation);
    // Setting the same editor again returns without firing any event.
    if (oldEditor == aEditor) {
      return;
    } else if (aEditor == null) {
      // Clearing the editor does not switch editing off; it only makes isEditableSupported return
      // false.
      editor = null;
    } else {
      editor = aEditor;
      // A non-null editor also makes the LABEL representation editable.
      setEditable(paintRepresentation, true);
    }
    fireLayerStateChange(TLspLayerStateEvent.Type.EDITOR_CHANGED, paintRepresentation, oldEditor, aEditor);
    boolean nowEditableSupported = isEditableSupported();
    firePropertyChange(new PropertyChangeEvent(this, "editableSupported", wasEditableSupported, nowEditableSupported));
  }

  @Override
  public void setEditable(boolean aEditable) {
    super.setEditable(aEditable);
  }

  @Override
  public boolean isEditable() {
    return super.isEditable();
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView) {
    // Synchronized on this so concurrent callers see and build a single cached transformation.
    synchronized (this) {
      ILcdModelReference oModelReference = getModel().getModelReference();
      ILcdXYZWorldReference oWorldReference = aView.getXYZWorldReference();
      if ((null == modelXYZTransformation) ||
          (modelXYZTransformation.getModelReference() != oModelReference) ||
          (modelXYZTransformation.getXYZWorldReference() != oWorldReference)) {
        modelXYZTransformation = new DefaultModelWorldTransformation();
        modelXYZTransformation.setModelReference(oModelReference);
        modelXYZTransformation.setXYZWorldReference(oWorldReference);
      }
      return modelXYZTransformation;
    }
  }

  @Override
  public void registerView(ILspView aView) {
    // A second registration throws even when it is for the same view.
    if (!getCurrentViews().isEmpty()) {
      throw new IllegalStateException("Layer can only be registered to a single view");
    }

    super.registerView(aView);
    labelHandler.registerView(aView);
    aView.addViewListener(viewListener);
  }

  @Override
  public void unregisterView(ILspView aLightspeedView) {
    if (!getCurrentViews().contains(aLightspeedView)) {
      throw new IllegalArgumentException("Layer not registered with view " + aLightspeedView);
    }
    // The view listener and label handler are detached and the body paint groups reset before the
    // superclass drops the view.
    aLightspeedView.removeViewListener(viewListener);
    labelHandler.unregisterView(aLightspeedView);
    paintGroups.reset();
    super.unregisterView(aLightspeedView);
  }

  @Override
  public boolean isEditableSupported() {
    // Editing is supported only while a label editor is set.
    return editor != null;
  }

  @Override
  public ILspPainter getPainter(TLspPaintRepresentation paintRepresentation) {
    return painters.get(paintRepresentation);
  }

  public void setPainter(TLspPaintRepresentation paintRepresentation, ILspPainter painter) {
    // The painter is bound to this layer and representation before it is stored.
    painter.setLayer(this, paintRepresentation);
    painters.put(paintRepresentation, painter);
  }

  @Override
  public ILspEditor getEditor(TLspPaintRepresentation paintRepresentation) {
    if (paintRepresentation == TLspPaintRepresentation.LABEL) {
      return editor;
    } else {
      return null;
    }
  }

  @Override
  public ObjectCollection<Object> getObjectsWithPaintState(TLspPaintState aPaintState) {
    // REGULAR throws; SELECTED returns the SELECTED paint-state group, which holds only the
    // objects found within the view bounds by the last updatePaintGroups; EDITED returns the
    // editing source; any other state returns an empty collection.
    switch (aPaintState) {
      case REGULAR:
        throw new UnsupportedOperationException("Not supported for regular state");
      case SELECTED:
        return (ObjectCollection) new UnmodifiableObjectCollection(paintStateGroups.getGroup(TLspPaintState.SELECTED).getObjects()); // wrap in read-only list
      case EDITED:
        return (ObjectCollection) new UnmodifiableObjectCollection(editedObjects.getEditingSource()); // wrap in read-only list
      default:
        return ObjectCollections.empty();
    }
  }

  @Override
  public void editedObjectChanged(Object aObject) {
    editedObjects.editedObjectChanged(aObject);
  }

  @Override
  public void editedObjectsChanged(Collection<Object> aObjects) {
    editedObjects.editedObjectsChanged(aObjects);
  }

  @Override
  public void addEditingStateListener(ILspEditingStateListener aListener) {
    editedObjects.addEditingStateListener(aListener);
  }

  @Override
  public void removeEditingStateListener(ILspEditingStateListener aListener) {
    editedObjects.removeEditingStateListener(aListener);
  }

  @Override
  public <T> T query(QueryBase<T> aQuery, TLspContext aViewRef) {
    // A DefaultCompositeView's query handler gets the query first; a null return means it already
    // handled it and the original query's result is returned.
    final CompositeView oCompositeLightspeedView = aViewRef.getView().getCompositeView();
    final QueryHandler oQueryHandler = oCompositeLightspeedView instanceof DefaultCompositeView ? ((DefaultCompositeView) oCompositeLightspeedView).getQueryHandler() : null;
    final QueryBase oOriginalQuery = aQuery;
    if (oQueryHandler != null) {
      aQuery = oQueryHandler.handle(aQuery, aViewRef);
      if (aQuery == null) {
        // already handled by handler
        return (T) oOriginalQuery.getResult();
      }
    }

    // Object collectors and object queries are answered from the paint-state groups instead of
    // asking the painter.
    if (aQuery instanceof ObjectCollector || aQuery instanceof ObjectQuery) {
      TLspPaintRepresentationState representationState = QueryUtils.getRepresentationState(aQuery);
      TLspPaintState paintState = representationState.getPaintState();

      // An invisible or hidden representation returns the result unchanged, without any objects
      // collected.
      if (!isVisible(representationState)) {
        return aQuery.getResult();
      }

      if (GroupingUtils.isHidden(this, representationState.getPaintRepresentation(), aViewRef.getView(), aViewRef.getViewXYZWorldTransformation())) {
        return aQuery.getResult();
      }

      List<PaintGroup> paintGroups;
      // Synchronized on paintStateGroups so a rebuild and a concurrent read of a group do not
      // interleave; for example two queries with the same state key rebuild once, while a pan that
      // changes the key rebuilds again.
      synchronized (paintStateGroups) {
        if (!aViewRef.getViewXYZWorldTransformation().getStateKey().equals(lastQueryContext)) {
          lastQueryContext = aViewRef.getViewXYZWorldTransformation().getStateKey();
          // pendingRefresh is consumed only when a rebuild happens, so a refresh requested by
          // invalidatePaintGroups waits for the next key change or cache reset.
          updatePaintGroups(pendingRefresh.compareAndSet(true, false), aViewRef);
        }
        // Only the group for the query's paint state is searched, for example the SELECTED group
        // for a selected-state query.
        paintGroups = Collections.singletonList(paintStateGroups.getGroup(paintState));
      }

      //collect the objects that are in the group
      for (PaintGroup paintGroup : paintGroups) {
        for (Object oObject : paintGroup.getObjects()) {
          // A false result from collect means the query wants no more objects, so collection
          // stops.
          if (!applyQueryFilter(aQuery, oObject)) {
            break;
          }
        }
      }

    } else {

      // Other queries are passed to each visible, non-hidden representation's painter; the body
      // uses every body paint group, other representations use the single group for their paint
      // state.
      for (TLspPaintRepresentationState representationState : QueryUtils.getRepresentations(aQuery)) {
        TLspPaintRepresentation paintRepresentation = representationState.getPaintRepresentation();
        TLspPaintState paintState = representationState.getPaintState();

        if (!isVisible(representationState)) {
          continue;
        }

        if (GroupingUtils.isHidden(this, paintRepresentation, aViewRef.getView(), aViewRef.getViewXYZWorldTransformation())) {
          continue;
        }

        ILspPainter painter = getPainter(paintRepresentation);

        List<PaintGroup> groups = paintRepresentation == TLspPaintRepresentation.BODY ? paintGroups.getGroups() : Collections.singletonList(paintStateGroups.getGroup(paintState));
        // A false result from the painter ends the loop over all remaining representations.
        if (!painter.query(groups, aQuery, representationState, aViewRef)) {
          break;
        }
      }

    }
    return aQuery.getResult();
  }

  /**
   * Returns the collector's answer, where false means stop collecting; any other query type
   * throws.
   */
  private static <T> boolean applyQueryFilter(QueryBase<T> aQuery, Object oObject) {
    if (aQuery instanceof ObjectCollector) {
      ObjectCollector oObjectCollector = (ObjectCollector) aQuery;
      return oObjectCollector.collect(oObject);
    } else if (aQuery instanceof ObjectQuery) {
      ObjectQuery oObjectQuery = (ObjectQuery) aQuery;
      return oObjectQuery.collect(oObject);
    } else {
      throw new IllegalArgumentException("Unsupported query: " + aQuery);
    }
  }

  final void resetQueryCache() {
    // A null context never equals a transformation state key, so the next object query rebuilds
    // the REGULAR and SELECTED groups.
    lastQueryContext = null;
  }

  @Override
  public void invalidate() {
    resetQueryCache();
    super.invalidate();
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintContext, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRepresentationState, ILspView aLightspeedView) {
    // The view listener is told the paint progress after every paint, whether or not anything was
    // drawn.
    TLspPaintProgress oPaintProgress = doPaint(aPaintContext, aRenderConfig, aPaintRepresentationState, aLightspeedView);
    viewListener.paintCompleted(oPaintProgress);
    return oPaintProgress;
  }

  /**
   * Makes the same decisions as doPaint without drawing and returns true only when at least one
   * resulting group has objects; it also updates the label handler and body groups and consumes
   * stylerChanged, so whichever of the two runs first does that work.
   */
  private boolean willPaint(ILcdGLDrawable aPaintContext, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRepresentationState, ILspView aLightspeedView) {

    TLspPaintRepresentation paintRepresentation = aPaintRepresentationState.getPaintRepresentation();
    TLspPaintState paintState = aPaintRepresentationState.getPaintState();
    ILspPainter oPainter = this.getPainter(paintRepresentation);
    if (oPainter == null) {
      return false;
    }

    // Non-short-circuit & evaluates all three checks, including isHidden, even when the layer
    // itself is invisible.
    boolean visible = isVisible() &
                      isVisible(aPaintRepresentationState) &
                      !GroupingUtils.isHidden(this, paintRepresentation, aLightspeedView, aLightspeedView.getViewXYZWorldTransformation());
    if (!visible) {
      // A hidden body ends any ongoing collection in the body groups and the label handler.
      if (paintRepresentation == TLspPaintRepresentation.BODY) {
        //in case this layer was actively collecting, refreshed because of this, the collection should be ended.
        paintGroups.stopCollecting(paintState);
        labelHandler.stopCollecting();
      }
      return false;
    }

    // Nothing is painted for SELECTED without a selection or for EDITED without edited objects.
    if (paintState.equals(TLspPaintState.SELECTED) && this.getSelectionCount() == 0) {
      return false;
    }

    if (paintState.equals(TLspPaintState.EDITED) && editedObjects.getEditingSource().isEmpty()) {
      return false;
    }

    TLspContext oLayerViewRef = new TLspContext(this, aLightspeedView);

    // The styler is run over an empty object list so the collector records the attributes it asks
    // for; an empty result leaves the label handler's earlier attributes in place.
    if (stylerChanged.compareAndSet(true, false)) {
      List<Object> oObjects = Collections.emptyList();
      StyleCollector oStyleCollector = new StyleCollector(oObjects);
      ILspStyler oStyler = this.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
      if (oStyler != null) {
        oStyler.style(oObjects, oStyleCollector, oLayerViewRef);
      }

      Collection oRequiredAttributes = oStyleCollector.getRequiredAttributes();
      if (!oRequiredAttributes.isEmpty()) {
        labelHandler.setRequiredAttributes(oRequiredAttributes, oStyleCollector.getAttributeOptions());
      }
      oStyleCollector.destroy();
    }

    List<PaintGroup> result;
    // For the body, the label handler is updated for this view and its objects for the paint state
    // feed the body groups; other representations use only their paint-state group, or none.
    if (paintRepresentation == TLspPaintRepresentation.BODY) {
      labelHandler.update(oLayerViewRef);
      List oLabels = labelHandler.getObjects(paintState);
      result = paintGroups.updateGroups(paintState, oLabels);
    } else {
      PaintGroup paintGroup = paintStateGroups.getGroup(paintState);
      result = paintGroup == null ? Collections.<PaintGroup>emptyList() : Collections.singletonList(paintGroup);
    }

    if (result == null || result.isEmpty()) {
      return false;
    }

    for (PaintGroup renderGroup : result) {
      if (!renderGroup.getObjects().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  private TLspPaintProgress doPaint(ILcdGLDrawable aPaintContext, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRepresentationState, ILspView aLightspeedView) {

    TLspPaintRepresentation paintRepresentation = aPaintRepresentationState.getPaintRepresentation();
    TLspPaintState paintState = aPaintRepresentationState.getPaintState();
    ILspPainter oPainter = this.getPainter(paintRepresentation);
    // No painter, or an invisible or hidden representation, reports the pass as complete.
    if (oPainter == null) {
      return TLspPaintProgress.COMPLETE;
    }

    boolean visible = isVisible() &
                      isVisible(aPaintRepresentationState) &
                      !GroupingUtils.isHidden(this, paintRepresentation, aLightspeedView, aLightspeedView.getViewXYZWorldTransformation());
    if (!visible) {
      if (paintRepresentation == TLspPaintRepresentation.BODY) {
        //in case this layer was actively collecting, refreshed because of this, the collection should be ended.
        paintGroups.stopCollecting(paintState);
        labelHandler.stopCollecting();
      }
      return TLspPaintProgress.COMPLETE;
    }

    // Progress starts from the initial value and is combined with the label handler's and
    // painter's progress before finish.
    TLspPaintProgress oPaintProgress = PaintProgresses.initial();
    TLspContext oLayerViewRef = new TLspContext(this, aLightspeedView);

    if (stylerChanged.compareAndSet(true, false)) {
      List<Object> oObjects = Collections.emptyList();
      StyleCollector oStyleCollector = new StyleCollector(oObjects);
      ILspStyler oStyler = this.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
      if (oStyler != null) {
        oStyler.style(oObjects, oStyleCollector, oLayerViewRef);
      }

      Collection oRequiredAttributes = oStyleCollector.getRequiredAttributes();
      if (!oRequiredAttributes.isEmpty()) {
        labelHandler.setRequiredAttributes(oRequiredAttributes, oStyleCollector.getAttributeOptions());
      }
      oStyleCollector.destroy();
    }

    List<PaintGroup> result;
    if (paintRepresentation == TLspPaintRepresentation.BODY) {
      labelHandler.update(oLayerViewRef);
      List oLabels = labelHandler.getObjects(paintState);
      result = paintGroups.updateGroups(paintState, oLabels);
      // The label handler's progress is included, so label loading that is still going on is
      // reported with the body pass.
      oPaintProgress = PaintProgresses.combine(oPaintProgress, labelHandler.getPaintProgress());
    } else {
      PaintGroup paintGroup = paintStateGroups.getGroup(paintState);
      result = paintGroup == null ? Collections.<PaintGroup>emptyList() : Collections.singletonList(paintGroup);
    }

    // The painter is called only with a non-empty list of groups.
    if (result != null && !result.isEmpty()) {
      TLspPaintProgress oPaintProgress2 = oPainter.paint(aPaintContext, result, TLspPaintPass.of(aRenderConfig, aPaintRepresentationState), oLayerViewRef);
      oPaintProgress = PaintProgresses.combine(oPaintProgress, oPaintProgress2);
    }

    return PaintProgresses.finish(oPaintProgress);
  }

  @Override
  public void addPaintGroup(PaintGroup aRenderGroup, TLspContext aViewRef) {
    // Each paint group change is applied right away and clears the query cache so object queries
    // see the new groups.
    PaintGroupChange oUpdate = paintGroups.addGroup(aRenderGroup);
    paintGroups.applyChange(aViewRef, oUpdate);
    resetQueryCache();
  }

  @Override
  public void clearPaintGroups(TLspContext aViewRef) {
    paintGroups.clear(aViewRef);
    resetQueryCache();
  }

  @Override
  public void invalidatePaintGroups(TLspContext aViewRef) {
    // Invalidation marks the styler for re-evaluation, refreshes the body groups and sets
    // pendingRefresh so the next paint-state rebuild also refreshes those groups.
    stylerChanged.set(true);
    paintGroups.refresh(aViewRef);
    pendingRefresh.set(true);
    resetQueryCache();
  }

  @Override
  public void removePaintGroup(PaintGroup aRenderGroup, TLspContext aViewRef) {
    PaintGroupChange oUpdate = paintGroups.removeGroup(aRenderGroup);
    paintGroups.applyChange(aViewRef, oUpdate);
    resetQueryCache();
  }

  @Override
  public void movePaintGroupObjects(Collection<?> aObjects, PaintGroup aOldRenderGroup, PaintGroup aNewRenderGroup, TLspContext aViewRef) {
    PaintGroupChange oUpdate = createUpdate(aObjects, aOldRenderGroup, aNewRenderGroup, paintGroups);
    paintGroups.applyChange(aViewRef, oUpdate);
    resetQueryCache();
  }

  /**
   * Chooses the change by nullness: old null and new G adds the objects to G, new null removes
   * them from old, both non-null moves them; both null throws.
   */
  private PaintGroupChange createUpdate(Collection<?> aObjects, PaintGroup aOldRenderGroup, PaintGroup aNewRenderGroup, PaintStateGroups aPaintGroups) {
    PaintGroupChange oUpdate;
    if (aOldRenderGroup == null && aNewRenderGroup != null) {
      oUpdate = aPaintGroups.addObjects(aObjects, aNewRenderGroup);
    } else if (aOldRenderGroup != null && aNewRenderGroup == null) {
      oUpdate = aPaintGroups.removeObjects(aObjects, aOldRenderGroup);
    } else if (aOldRenderGroup != null && aNewRenderGroup != null) {
      oUpdate = aPaintGroups.moveObjects(aObjects, aOldRenderGroup, aNewRenderGroup);
    } else {
      throw new IllegalArgumentException("Old and new paint group null");
    }
    return oUpdate;
  }

  /**
   * Updates the 'regular' and 'selected' paint groups to the objects that the plot painter
   * currently paints within the view.
   *
   * @param aUpdateSelected true if the paint groups should be refreshed afterwards.
   * @param aViewRef        The current view.
   */
  private void updatePaintGroups(boolean aUpdateSelected, TLspContext aViewRef) {
    // The visible area is in view pixels, for example 0,0 to 800,600 for an 800x600 view.
    ILcd2DEditableBounds visibleArea = new TLcdXYBounds(0, 0, aViewRef.getView().getWidth(), aViewRef.getView().getHeight());
    ObjectSet regular = new ObjectSet();
    ObjectSet selected = new ObjectSet();

    // Collect the regular and selected objects painted within the view bounds.
    plotPainter.query(paintGroups.getGroups(), new PlotPaintCollector(visibleArea, regular, TLspPaintRepresentationState.REGULAR_BODY), TLspPaintRepresentationState.REGULAR_BODY, aViewRef);
    plotPainter.query(paintGroups.getGroups(), new PlotPaintCollector(visibleArea, selected, TLspPaintRepresentationState.SELECTED_BODY), TLspPaintRepresentationState.SELECTED_BODY, aViewRef);

    //objects that are being edited do not need to be part of the selected paint group
    selected.removeAll(paintStateGroups.getGroup(TLspPaintState.EDITED).getObjects());

    //find the difference with the objects that are supposed to be in each paint group
    //regular objects
    ObjectSet oldRegular = new ObjectSet(paintStateGroups.getGroup(TLspPaintState.REGULAR).getObjects());
    // Set differences against the current groups; for example old REGULAR {a,b} and new {b,c} give
    // regularToAdd {c} and regularToRemove {a}.
    ObjectSet regularToAdd = new ObjectSet(regular);
    regularToAdd.removeAll(oldRegular);
    ObjectSet regularToRemove = new ObjectSet(oldRegular);
    regularToRemove.removeAll(regular);
    //selected objects
    ObjectSet oldSelected = new ObjectSet(paintStateGroups.getGroup(TLspPaintState.SELECTED).getObjects());
    ObjectSet selectedToAdd = new ObjectSet(selected);
    selectedToAdd.removeAll(oldSelected);
    ObjectSet selectedToRemove = new ObjectSet(oldSelected);
    selectedToRemove.removeAll(selected);

    // Find objects that are moved from the regular to the selected paintgroup, or vice versa
    ObjectSet oldRegularToSelected = new ObjectSet(regularToAdd);
    oldRegularToSelected.retainAll(selectedToRemove);
    regularToAdd.removeAll(oldRegularToSelected);
    selectedToRemove.removeAll(oldRegularToSelected);
    ObjectSet oldSelectedToRegular = new ObjectSet(selectedToAdd);
    oldSelectedToRegular.retainAll(regularToRemove);
    selectedToAdd.removeAll(oldSelectedToRegular);
    regularToRemove.removeAll(oldSelectedToRegular);

    //Create paint group changes
    List<PaintGroupChange> updates = new ArrayList<>(6);
    if (!regularToRemove.isEmpty()) {
      updates.add(paintStateGroups.removeObjects(regularToRemove, paintStateGroups.getGroup(TLspPaintState.REGULAR)));
    }
    if (!regularToAdd.isEmpty()) {
      updates.add(paintStateGroups.addObjects(regularToAdd, paintStateGroups.getGroup(TLspPaintState.REGULAR)));
    }
    if (!selectedToRemove.isEmpty()) {
      updates.add(paintStateGroups.removeObjects(selectedToRemove, paintStateGroups.getGroup(TLspPaintState.SELECTED)));
    }
    if (!selectedToAdd.isEmpty()) {
      updates.add(paintStateGroups.addObjects(selectedToAdd, paintStateGroups.getGroup(TLspPaintState.SELECTED)));
    }
    if (!oldRegularToSelected.isEmpty()) {
      // moveObjects takes the objects, the group they leave and the group they enter, so these
      // objects move from SELECTED to REGULAR; the next call moves the others from REGULAR to
      // SELECTED.
      updates.add(paintStateGroups.moveObjects(oldRegularToSelected, paintStateGroups.getGroup(TLspPaintState.SELECTED), paintStateGroups.getGroup(TLspPaintState.REGULAR)));
    }
    if (!oldSelectedToRegular.isEmpty()) {
      updates.add(paintStateGroups.moveObjects(oldSelectedToRegular, paintStateGroups.getGroup(TLspPaintState.REGULAR), paintStateGroups.getGroup(TLspPaintState.SELECTED)));
    }

    if (!updates.isEmpty()) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Update for non-plot paint group " + TLspPaintState.REGULAR + ": added = " + (regularToAdd.size() + oldSelectedToRegular.size()) + ", removed = " + (regularToRemove.size() + oldRegularToSelected.size()) + ", total = " +
                     paintStateGroups.getGroup(TLspPaintState.REGULAR).getObjects().size());
        LOGGER.debug("Update for non-plot paint group " + TLspPaintState.SELECTED + ": added = " + (selectedToAdd.size() + oldRegularToSelected.size()) + ", removed = " + (selectedToRemove.size() + oldSelectedToRegular.size()) + ", total = " +
                     paintStateGroups.getGroup(TLspPaintState.SELECTED).getObjects().size());
      }
      paintStateGroups.applyChanges(aViewRef, updates);
    }

    // True when query consumed pendingRefresh, so the paint-state groups are also refreshed after
    // the changes.
    if (aUpdateSelected) {
      paintStateGroups.refresh(aViewRef);
    }
  }


  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // The required OpenGL profile is taken from the plot painter alone.
    return plotPainter.getRequiredOpenGLProfile();
  }

  @Override
  public void setModel(ILcdModel aModel) {
    // The listener is created once, so the same object is removed from the old model and added to
    // the new one.
    if (modelListener == null) {
      modelListener = new PlotModelListener(this);
    }
    if (getModel() != null) {
      getModel().removeModelListener(modelListener);
    }
    super.setModel(aModel);

    if (getModel() != null) {
      getModel().addModelListener(modelListener);
    }
  }

  /**
   * Returns the scale range set for the given paint representation.
   *
   * @param aPaintRepresentation the paint representation
   *
   * @return The current scale range.
   */
  public ScaleRange getScaleRange(TLspPaintRepresentation aPaintRepresentation) {
    // Throws for a representation that was never added, such as LABEL in a layer built by the
    // public constructor.
    validatePaintRepresentation(aPaintRepresentation);
    return scaleRanges.get(aPaintRepresentation);
  }

  @Override
  public Interval<MapScale> getMapScaleRange(TLspPaintRepresentation aPaintRepresentation) {
    return super.getMapScaleRange(aPaintRepresentation);
  }

  /**
   * Sets the scale range for the given paint representation, clearing its map scale range
   * when a non-null scale range is set.
   *
   * @param aPaintRepresentation the paint representation
   * @param aScaleRange          The scale range to set.
   */
  public void setScaleRange(TLspPaintRepresentation aPaintRepresentation, ScaleRange aScaleRange) {
    // Scale range and map scale range are exclusive: setting a non-null scale range clears the map
    // scale range, and setMapScaleRange does the reverse; the cleared side is always passed null,
    // so the two calls never recurse more than once.
    if (getMapScaleRange(aPaintRepresentation) != null && aScaleRange != null) {
      setMapScaleRange(aPaintRepresentation, null);
    }

    validatePaintRepresentation(aPaintRepresentation);

    ScaleRange oOldScaleRange = getScaleRange(aPaintRepresentation);
    scaleRanges.put(aPaintRepresentation, aScaleRange);
    // Listeners get both old and new values; the old value is null when none was set before.
    fireLayerStateChange(TLspLayerStateEvent.Type.SCALE_RANGE_CHANGED, aPaintRepresentation, oOldScaleRange, aScaleRange);
  }

  @Override
  public void setMapScaleRange(TLspPaintRepresentation aPaintRepresentation, Interval<MapScale> aMapScaleRange) {
    // getScaleRange validates the representation, so an unknown representation throws here before
    // the superclass is reached.
    if (getScaleRange(aPaintRepresentation) != null && aMapScaleRange != null) {
      setScaleRange(aPaintRepresentation, null);
    }
    super.setMapScaleRange(aPaintRepresentation, aMapScaleRange);
  }

  void validatePaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    // Only representations added through addPaintRepresentation are accepted.
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }

  public void setPlotStyle(PaintHints aPlotStyle) {
    // The plot style goes straight to the plot painter; the layer keeps no copy of it.
    plotPainter.setPlotStyle(aPlotStyle);
  }
}
