/*
 * Presents a GXY layer as a lightspeed layer by passing almost every property, selection and
 * editing call to the wrapped layer, with the calls that change it synchronized on that layer
 * object. The same lock guards runOnLayer and runOnLayerAsync, and runOnLayer also takes the paint
 * coordinator's cache key so its action does not overlap painting. Painting and querying both use
 * the per-view PaintCoordinator kept by a LayerAdapterHelper: paint passes the work to it, and
 * query registers one QueryPainter for each requested representation with the helper. Selection
 * and editing state are exposed through a SelectionObjectSet and an EditingStateNotifier owned by
 * this object.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.collection.SelectionObjectSet;
import com.luciad.internal.view.grouping.EditAction;
import com.luciad.internal.view.grouping.LayerAdapterHelper;
import com.luciad.internal.view.grouping.PaintCoordinator;
import com.luciad.internal.view.grouping.SnapEditor;
import com.luciad.internal.view.query.QueryUtils;
import com.luciad.interval.Interval;
import com.luciad.model.EventCopier;
import com.luciad.reference.WorldReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.DefaultModelXYZWorldTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.transformation.WorldReferenceTransformation;
import com.luciad.util.DynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.StatusEvent;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.FilteredLayer;
import com.luciad.view.ViewOrientation;
import com.luciad.view.gxy.EditableLabelsGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.async.AsyncLayerWrapper;
import com.luciad.view.gxy.async.GXYLayerAction;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.edit.snapping.SnapTarget;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.EditingStateNotifier;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter to display {@link GXYLayer GXY layers} in a {@link ILspView ILspView}.
 * Wraps a {@link GXYLayer} implementation so that it can be displayed in a {@link ILspView ILspView}.
 */
public class LayerBase extends ALspLayer implements SnapTarget, ILspInteractivePaintableLayer {

  /**
   * The wrapped layer; besides receiving most calls, its monitor is the lock every synchronized
   * block in this class and runOnLayer take.
   */
  final ILcdGXYLayer gxyLayer;
  /**
   * One instance reused for every view; getModelXYZWorldTransformation re-points it on each call
   * instead of creating a new one.
   */
  private ModelXYZWorldTransformation modelXYZWorldTransformation;
  private LayerType layerType;

  /**
   * Live set of selected objects handed out for the SELECTED paint state.
   */
  private ObjectSet<Object> selectedObjects;
  /**
   * Copy-on-write, so listeners can be added or removed while another thread iterates the list
   * without a ConcurrentModificationException.
   */
  CopyOnWriteArrayList<ILcdSelectionListener<Object>> selectionListeners = new CopyOnWriteArrayList<>();
  /**
   * Keeps the PaintCoordinator for each view; several methods ask it for resources with a null
   * view and must cope with a null answer.
   */
  private LayerAdapterHelper painterHelper = new LayerAdapterHelper( this );
  /**
   * Single worker thread: actions passed to runOnLayerAsync run one at a time, in submission
   * order.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * One painter serves both BODY and LABEL; QueryPainter and LabelLocationFilter reach it through
   * this field.
   */
  LayerPainter painter = new LayerPainter( this );
  /**
   * Returned by getEditor for every representation that passes its editing test.
   */
  private SnapEditor editor;
  private EditingStateNotifier editingState = new EditingStateNotifier( this );
  /**
   * Layers start as snap targets until setSnapTarget(false) is called.
   */
  private boolean snapTarget = true;
  private LabelingAlgorithm labelingAlgorithm;

  /**
   * Adapts the given legacy GXY layer as a LightspeedView layer.
   *
   * @param aLayer The GXY layer
   * @param aLayerType A layer type which defines specific behaviour of this layer.
   */
  public LayerBase( ILcdGXYLayer aLayer, LayerType aLayerType ) {
    // The base class receives the wrapped layer's model and label, but getModel and getLabel later
    // read both from the wrapped layer instead.
    super( aLayer.getModel(), aLayer.getLabel() );
    // Layers already wrapped for asynchronous painting are rejected before any listener is
    // registered, so a failed construction leaves the wrapped layer untouched.
    if ( aLayer instanceof AsyncLayerWrapper ) {
      throw new IllegalArgumentException( "Cannot adapt " + aLayer.getLabel() + " because it is an asynchronous layer wrapper." +
                                          "This adapter has its own asynchronous painting mechanism. Please pass an unwrapped layer." );
    }
    // An existing filter must already be a DynamicFilter, because getFilter later casts it to that
    // type.
    if ( aLayer instanceof FilteredLayer ) {
      validateFilter( ( (FilteredLayer) aLayer ).getFilter() );
    }
    // BODY is always registered and LABEL only when the wrapped layer supports labels;
    // checkRepresentation rejects any representation not added here.
    addPaintRepresentation( TLspPaintRepresentation.BODY );

    gxyLayer = aLayer;
    if ( aLayer.isLabeledSupported() ) {
      addPaintRepresentation( TLspPaintRepresentation.LABEL );
    }
    // Its references are filled in only when getModelXYZWorldTransformation is called.
    modelXYZWorldTransformation = new DefaultModelXYZWorldTransformation();
    layerType = aLayerType;

    // One listener object receives the wrapped layer's property and selection events as well as
    // its model's events.
    WeakLayerListener wlst = new WeakLayerListener( this );
    gxyLayer.addPropertyChangeListener( wlst );
    gxyLayer.addSelectionListener( wlst );
    gxyLayer.getModel().addModelListener( wlst );
    // Raw cast from the selection set to the generic ObjectSet type declared on the field.
    selectedObjects = (ObjectSet) new SelectionObjectSet( this );
    editor = new SnapEditor( this );
  }

  /**
   * A null filter is accepted; any other filter must be a DynamicFilter or an
   * IllegalArgumentException is thrown.
   */
  final void validateFilter( ILcdFilter aFilter ) {
    if ( aFilter == null ) {
      return;
    }
    if ( !( aFilter instanceof DynamicFilter ) ) {
      throw new IllegalArgumentException( "Filter [" + aFilter + "] should be an ILcdDynamicFilter" );
    }
  }

  /**
   * Adapts the given legacy GXY layer as a LightspeedView layer.
   * This layer will be created as a {@link LayerType#EDITABLE} layer.
   *
   * @param aLayer The GXY layer
   *
   * @see LayerType
   */
  public LayerBase( ILcdGXYLayer aLayer ) {
    this( aLayer, LayerType.EDITABLE );
  }

  /**
   * Sets the {@link LabelingAlgorithm} to use for this layer.
   *
   * @param aLabelingAlgorithm a labeling algorithm.
   */
  public void setLabelingAlgorithm( LabelingAlgorithm aLabelingAlgorithm ) {
    // The event carries the old and new algorithm and is fired without an equality check;
    // invalidatePainter then acts only if a coordinator exists.
    LabelingAlgorithm old = labelingAlgorithm;
    labelingAlgorithm = aLabelingAlgorithm;
    firePropertyChange( new PropertyChangeEvent( this, "labelingAlgorithm", old, labelingAlgorithm ) );
    invalidatePainter();
  }

  /**
   * Returns the {@link LabelingAlgorithm labeling algorithm} set on this layer.
   * @return A labeling algorithm, or {@code null}.
   */
  public LabelingAlgorithm getLabelingAlgorithm() {
    return labelingAlgorithm;
  }

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  /**
   * The helper may return null here; paint, runOnLayer, invalidatePainter and
   * notifyPaintStateChanged each check for that before use.
   */
  PaintCoordinator getPainterHelper( ILspView aView ) {
    return painterHelper.getResources( aView );
  }

  @Override
  public String toString() {
    // Combines the wrapped layer's label with the default object description, for example a label
    // Roads gives Roads followed by that description in brackets.
    return getLabel() + " [" + super.toString() + "]";
  }

  /**
   * Returns the wrapped GXY layer.
   * @return the wrapped GXY layer.
   */
  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  @Override
  public boolean isSnapTarget() {
    return snapTarget;
  }

  @Override
  public void setSnapTarget( boolean aSnapTarget ) {
    // The event carries the previous and the new flag values.
    boolean old = snapTarget;
    snapTarget = aSnapTarget;
    firePropertyChange( new PropertyChangeEvent( this, "snapTarget", old, aSnapTarget ) );
  }

  @Override
  public void fireStatusEvent( StatusEvent<ILspLayer> aStatus ) {
    super.fireStatusEvent( aStatus );
  }

  /**
   * BODY and LABEL share one painter, but LABEL only gets it when the wrapped layer supports
   * labels; any other registered representation gets null, and unregistered ones fail earlier in
   * checkRepresentation.
   */
  @Override
  public ILspPainter getPainter( TLspPaintRepresentation aPaintRepresentation ) {
    checkRepresentation( aPaintRepresentation );
    if ( ( aPaintRepresentation == TLspPaintRepresentation.BODY ) ||
         ( ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) && ( gxyLayer.isLabeledSupported() ) ) ) {
      return painter;
    }
    return null;
  }

  /**
   * LABEL editing needs a wrapped EditableLabelsGXYLayer that reports label editing as supported;
   * otherwise LABEL yields null, while BODY always yields the shared editor.
   */
  @Override
  public EditHandler getEditor( TLspPaintRepresentation aPaintRepresentation ) {
    checkRepresentation( aPaintRepresentation );
    if ( ( aPaintRepresentation == TLspPaintRepresentation.BODY ) ||
            ( ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) && ( gxyLayer instanceof EditableLabelsGXYLayer ) &&
                    ( ( (EditableLabelsGXYLayer) gxyLayer ).isLabelsEditableSupported() ) ) ) {
      return editor;
    }
    return null;
  }

  /**
   * LABEL visibility is the wrapped layer's labeled flag; BODY always reports true here,
   * independent of the layer-wide visibility from isVisible().
   */
  @Override
  public boolean isVisible( TLspPaintRepresentation aPaintRepresentation ) {
    checkRepresentation( aPaintRepresentation );
    if ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) {
      return gxyLayer.isLabeled();
    } else {
      return aPaintRepresentation == TLspPaintRepresentation.BODY;
    }
  }

  /**
   * Layer-wide visibility is stored only on the wrapped layer, under its lock.
   */
  @Override
  public void setVisible( boolean aVisibility ) {
    synchronized ( gxyLayer ) {
      gxyLayer.setVisible( aVisibility );
    }
  }

  @Override
  public boolean isVisible() {
    return gxyLayer.isVisible();
  }

  /**
   * EDITED states are rejected; REGULAR and SELECTED are not told apart and both go to the
   * per-representation setter, so for BODY that setter's UnsupportedOperationException applies.
   */
  @Override
  public void setVisible( TLspPaintRepresentationState aPaintState, boolean aVisibility ) {
    checkRepresentation( aPaintState.getPaintRepresentation() );
    if ( aPaintState.getPaintState() == TLspPaintState.EDITED ) {
      throw new UnsupportedOperationException( "Only REGULAR and SELECTED paint states are supported" );
    }
    setVisible( aPaintState.getPaintRepresentation(), aVisibility );
  }

  /**
   * The paint state is ignored; only its representation decides the answer.
   */
  @Override
  public boolean isVisible( TLspPaintRepresentationState aPaintState ) {
    return isVisible( aPaintState.getPaintRepresentation() );
  }

  /**
   * Only LABEL visibility can be set, through the wrapped layer's labeled flag; BODY throws
   * UnsupportedOperationException.
   */
  @Override
  public void setVisible( TLspPaintRepresentation aPaintRepresentation, boolean aVisibility ) {
    checkRepresentation( aPaintRepresentation );
    if ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) {
      synchronized ( gxyLayer ) {
        gxyLayer.setLabeled( aVisibility );
      }
    } else {
      throw new UnsupportedOperationException("Only LABEL paint representations are supported");
    }
  }

  /**
   * BODY needs edit support on the wrapped layer and LABEL needs label-editing support; any
   * request that fails its test, for example BODY on a layer without edit support, throws
   * UnsupportedOperationException.
   */
  @Override
  public void setEditable( TLspPaintRepresentation aPaintRepresentation, boolean aEditable ) {
    checkRepresentation( aPaintRepresentation );
    if ( ( aPaintRepresentation == TLspPaintRepresentation.BODY ) && ( gxyLayer.isEditableSupported() ) ) {
      synchronized ( gxyLayer ) {
        gxyLayer.setEditable( aEditable );
      }
    } else if ( ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) && ( gxyLayer instanceof EditableLabelsGXYLayer ) &&
            ( ( (EditableLabelsGXYLayer) gxyLayer ).isLabelsEditableSupported() ) ) {
      ( (EditableLabelsGXYLayer) gxyLayer ).setLabelsEditable( aEditable );
    } else {
      throw new UnsupportedOperationException("Unsupported paint representation");
    }
  }

  /**
   * BODY counts as editable only when both the editable flag and edit support are set; LABEL only
   * for an EditableLabelsGXYLayer with label editing switched on.
   */
  @Override
  public boolean isEditable( TLspPaintRepresentation aPaintRepresentation ) {
    checkRepresentation( aPaintRepresentation );
    if ( aPaintRepresentation == TLspPaintRepresentation.BODY ) {
      return gxyLayer.isEditable() && gxyLayer.isEditableSupported();
    } else if ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) {
      return ( gxyLayer instanceof EditableLabelsGXYLayer )
              && ( (EditableLabelsGXYLayer) gxyLayer ).isLabelsEditable();
    }
    return false;
  }

  /**
   * Filters can be set only when the wrapped layer is a FilteredLayer; the type check and the set
   * happen under the same layer lock.
   */
  @Override
  public void setFilter( DynamicFilter aFilter ) {
    synchronized ( gxyLayer ) {
      if ( !( gxyLayer instanceof FilteredLayer ) ) {
        throw new UnsupportedOperationException( "You can only set a filter on the TLspGXYLayerAdapter when the inner GXY layer is a TLcdLayer" );
      }
      ( (FilteredLayer) gxyLayer ).setFilter( aFilter );
    }
  }

  /**
   * Returns null for wrapped layers without filter support.
   */
  @Override
  public DynamicFilter getFilter() {
    synchronized ( gxyLayer ) {
      if ( gxyLayer instanceof FilteredLayer ) {
        return (DynamicFilter) ( (FilteredLayer) gxyLayer ).getFilter();
      } else {
        return null;
      }
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  /**
   * Painting goes through the coordinator for the given view; with none available the progress is
   * reported as INDETERMINATE.
   */
  @Override
  public TLspPaintProgress paint( ILcdGLDrawable aPaintContext, TLspPaintPhase aRenderConfig, TLspPaintRepresentationState aPaintRequest, ILspView aView ) {
    PaintCoordinator resources = getPainterHelper( aView );
    if ( resources != null ) {
      return resources.paintLayer( aPaintContext, aRenderConfig, aPaintRequest, aView, this );
    } else {
      return TLspPaintProgress.INDETERMINATE;
    }
  }

  /**
   * REGULAR is rejected because no object set is kept for it; SELECTED returns the live selection
   * set and EDITED the editing notifier's source.
   */
  @Override
  public ObjectSet<Object> getObjectsWithPaintState( TLspPaintState aLabelStyle ) {
    if ( aLabelStyle == TLspPaintState.REGULAR ) {
      throw new IllegalArgumentException( "Not supported for regular state" );
    } else if ( aLabelStyle == TLspPaintState.SELECTED ) {
      return selectedObjects;
    } else if ( aLabelStyle == TLspPaintState.EDITED ) {
      return editingState.getEditingSource();
    } else {
      throw new IllegalArgumentException( "Unsupported paint state: " + aLabelStyle );
    }
  }

  /**
   * Editing changes and editing listeners are all handled by the editing notifier.
   */
  @Override
  public void editedObjectChanged( Object aEditedObject ) {
    editingState.editedObjectChanged( aEditedObject );
  }

  @Override
  public void editedObjectsChanged( Collection<Object> aEditedObjects ) {
    editingState.editedObjectsChanged( aEditedObjects );
  }

  @Override
  public void addEditingStateListener( ILspEditingStateListener aListener ) {
    editingState.addEditingStateListener( aListener );
  }

  @Override
  public void removeEditingStateListener( ILspEditingStateListener aListener ) {
    editingState.removeEditingStateListener( aListener );
  }

  /**
   * Runs a {@link GXYLayerAction} on the underlying GXY layer while holding the lock of the layer
   * and, if present, the lock of its paint resources, so that it does not run concurrently with painting.
   *
   * @param aOnLayerAction The action to be run on the layer.
   */
  public void runOnLayer( GXYLayerAction aOnLayerAction ) {
    // The coordinator is looked up with no view; when it or its cache key is absent only the layer
    // lock is taken. When both are taken, the layer lock always comes first, then the cache key.
    PaintCoordinator resources = getPainterHelper( null );
    synchronized ( gxyLayer ) {
      if ( resources != null && resources.getCacheKey() != null ) {
        synchronized ( resources.getCacheKey() ) {
          aOnLayerAction.run( gxyLayer );
        }
      } else {
        aOnLayerAction.run( gxyLayer );
      }
    }
  }

  /**
   * Asynchronously runs a {@link GXYLayerAction} on the underlying GXY layer, on a single background thread,
   * while holding the lock of the layer.
   *
   * @param aOnLayerAction The action to be run on the layer.
   *
   * @see #runOnLayer(GXYLayerAction)
   */
  public void runOnLayerAsync( GXYLayerAction aOnLayerAction ) {
    // Unlike runOnLayer, only the layer lock is held here, not the coordinator's cache key, and
    // the call returns before the action has run.
    executor.submit( () -> {
      synchronized ( gxyLayer ) {
        aOnLayerAction.run( gxyLayer );
      }
    } );
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return super.getPaintRepresentations();
  }

  /**
   * The shared instance gets the model reference and the given view's world reference on each
   * call, so an instance returned earlier reflects whichever view was passed in last.
   */
  @Override
  public ModelXYZWorldTransformation getModelXYZWorldTransformation( ILspView aView ) {
    modelXYZWorldTransformation.setModelReference( getModel().getModelReference() );
    modelXYZWorldTransformation.setXYZWorldReference( aView.getXYZWorldReference() );
    return modelXYZWorldTransformation;
  }

  @Override
  public boolean isSelectable() {
    return gxyLayer.isSelectable();
  }

  @Override
  public void setSelectable( boolean aSelectable ) {
    synchronized ( gxyLayer ) {
      gxyLayer.setSelectable( aSelectable );
    }
  }

  @Override
  public boolean isSelectableSupported() {
    return gxyLayer.isSelectableSupported();
  }

  /**
   * Listeners go into this adapter's own list; they are not registered on the wrapped layer.
   */
  @Override
  public void addSelectionListener( ILcdSelectionListener<Object> aSelectionListener ) {
    selectionListeners.add( aSelectionListener );
  }

  @Override
  public void removeSelectionListener( ILcdSelectionListener<Object> aSelectionListener ) {
    selectionListeners.remove( aSelectionListener );
  }

  @Override
  public void clearSelection( int aManager ) {
    synchronized ( gxyLayer ) {
      gxyLayer.clearSelection( aManager );
    }
  }

  @Override
  public void fireCollectedSelectionChanges() {
    synchronized ( gxyLayer ) {
      gxyLayer.fireCollectedSelectionChanges();
    }
  }

  /**
   * The whole batch is selected under one lock, so other synchronized calls on the layer cannot
   * interleave between objects.
   */
  @Override
  public void selectObjects( Collection<Object> objects, boolean aSelect, int aManager ) {
    synchronized ( gxyLayer ) {
      for ( Object o : objects ) {
        gxyLayer.selectObject( o, aSelect, aManager );
      }
    }
  }

  @Override
  public void selectObject( Object object, boolean aSelect, int aManager ) {
    synchronized ( gxyLayer ) {
      gxyLayer.selectObject( object, aSelect, aManager );
    }
  }

  /**
   * Selection queries read the wrapped layer without taking its lock.
   */
  @Override
  public boolean isSelected( Object aModelElement ) throws IllegalArgumentException {
    return gxyLayer.isSelected( aModelElement );
  }

  @Override
  public int getSelectionCount() {
    return gxyLayer.getSelectionCount();
  }

  @Override
  public Enumeration<Object> selectedObjects() {
    return gxyLayer.selectedObjects();
  }

  /**
   * The model always comes from the wrapped layer; setModel below refuses changes made through
   * this adapter.
   */
  @Override
  public EventCopier getModel() {
    return gxyLayer.getModel();
  }

  @Override
  public void setModel( EventCopier aModel ) {
    throw new UnsupportedOperationException( "Model can only be set on the underlying ILcdGXYLayer directly" );
  }


  @Override
  public boolean isEditableSupported() {
    return gxyLayer.isEditableSupported();
  }

  @Override
  public void setEditable( boolean aEditable ) {
    synchronized ( gxyLayer ) {
      gxyLayer.setEditable( aEditable );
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
  public void setLabel( String aLabel ) {
    synchronized ( gxyLayer ) {
      gxyLayer.setLabel( aLabel );
    }
  }

  @Override
  public ILcdIcon getIcon() {
    return gxyLayer.getIcon();
  }

  @Override
  public void setIcon( ILcdIcon aIcon ) {
    synchronized ( gxyLayer ) {
      gxyLayer.setIcon( aIcon );
    }
  }

  /**
   * Calls setSynchronized(true) on the coordinator when one exists; otherwise nothing happens.
   */
  final void invalidatePainter() {
    PaintCoordinator resources = getPainterHelper( null );
    if ( resources != null ) {
      resources.setSynchronized( true );
    }
  }

  /**
   * Only the SELECTED_BODY state is updated on the coordinator, with the flag true.
   */
  final void notifyPaintStateChanged() {
    final PaintCoordinator resources = getPainterHelper( null );
    if ( resources != null ) {
      resources.updateLayerState( TLspPaintRepresentationState.SELECTED_BODY, true );
    }
  }

  /**
   * Throws IllegalArgumentException for any representation not registered in the constructor, for
   * example LABEL on a layer without label support.
   */
  private void checkRepresentation( TLspPaintRepresentation aPaintRepresentation ) {
    if ( !getPaintRepresentations().contains( aPaintRepresentation ) ) {
      throw new IllegalArgumentException( "Unsupported paint representation " + aPaintRepresentation );
    }
  }

  /**
   * Converts the given GXY view bounds to lightspeed view bounds, using the supplied lightspeed paint context.
   * Without direct painting, a copy of the given bounds is returned.
   * @param aViewBounds The GXY view bounds.
   * @param aPaintContext The  paint context.
   * @return The view bounds, or {@code null} if they could not be transformed.
   */
  final TLcdXYZBounds transformShape( ILcdBounds aViewBounds, TLspContext aPaintContext,
                                    ILcdGXYContext aGXYContext ) {
    // Without direct painting the bounds are copied unchanged; with it they are projected to
    // lightspeed world bounds and then mapped to view coordinates, and a failed projection returns
    // null.
    if ( !usesDirectPainting( aPaintContext ) ) {
      return new TLcdXYZBounds( aViewBounds );
    } else {
      TLcdXYZBounds bounds = projectShape( aViewBounds, aPaintContext, aGXYContext );
      if ( bounds == null ) {
        return null;
      } else {
        TLcdXYZBounds viewBounds = new TLcdXYZBounds();
        aPaintContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT( bounds, viewBounds );
        return viewBounds;
      }
    }
  }

  /**
   * Fills a new bounds object in lightspeed world coordinates. The non-direct branch maps view
   * bounds through the lightspeed view transformation; the direct branch first maps them to GXY
   * world bounds through the GXY view, then converts between the two world references, which must
   * both be WorldReference instances or the casts throw ClassCastException.
   */
  private TLcdXYZBounds projectShape( ILcdBounds aViewBounds,
                                         TLspContext aPaintContext,
                                         ILcdGXYContext aGXYContext ) {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    if ( !usesDirectPainting( aPaintContext ) ) {
      aPaintContext.getViewXYZWorldTransformation().viewPoint2WorldSFCT( aViewBounds, bounds );
    } else {
      ILcd2DEditableBounds gxyViewBounds = new TLcdXYBounds();
      aGXYContext.getGXYView().getViewXYWorldTransformation().viewBoundsToWorld( aViewBounds, gxyViewBounds );
      WorldReferenceTransformation transform = new WorldReferenceTransformation(
              (WorldReference) aGXYContext.getGXYView().getXYWorldReference(),
              (WorldReference) aPaintContext.getXYZWorldReference()
      );
      try {
        transform.transformBounds( gxyViewBounds, bounds );
      } catch ( TLcdNoBoundsException aException ) {
        // Bounds that cannot be transformed are reported as null instead of the exception being
        // passed on.
        bounds = null;
      }
    }
    return bounds;
  }

  /**
   * Hands the action to the helper for rendering in the given context.
   */
  private void registerPainter( TLspContext aPaintContext, EditAction aPainter ) {
    painterHelper.render( aPaintContext, aPainter );
  }

  /**
   * Direct painting is detected only by the view transformation being the 3D implementation.
   */
  final boolean usesDirectPainting( TLspContext aPaintContext ) {
    return aPaintContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Fires the label visibility change for the representation and for both the REGULAR and SELECTED
   * label states; the old value is always the negation of the new one.
   */
  final void fireVisibilityChanged( boolean newVisibility ) {
    fireLayerStateChange( TLspLayerStateEvent.Type.VISIBILITY_CHANGED, TLspPaintRepresentation.LABEL, !newVisibility, newVisibility );
    fireLayerStateChange( TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, TLspPaintRepresentationState.REGULAR_LABEL, !newVisibility, newVisibility );
    fireLayerStateChange( TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED, TLspPaintRepresentationState.SELECTED_LABEL, !newVisibility, newVisibility );
  }

  /**
   * Returns null for every paint state.
   */
  @Override
  public ILspStyler getStyler( TLspPaintRepresentationState aPaintState ) {
    return null;
  }

  /**
   * For each representation state the query asks about, a QueryPainter is registered only if this
   * layer has that representation and a painter for it. The result is read right after the loop,
   * so it holds whatever the registered painters added by then.
   */
  @Override
  public <T> T query( QueryBase<T> aQuery, TLspContext aPaintContext ) {
    for ( TLspPaintRepresentationState state : QueryUtils.getRepresentations( aQuery ) ) {
      TLspPaintRepresentation representation = state.getPaintRepresentation();
      if ( getPaintRepresentations().contains( representation ) && ( getPainter( representation ) != null ) ) {
        registerPainter( aPaintContext, new QueryPainter( this, aQuery, aPaintContext, representation, state ) );
      }
    }
    return aQuery.getResult();
  }

  /**
   * No scale range is reported, and setting one is refused.
   */
  @Override
  public Interval<ViewOrientation> getMapScaleRange( TLspPaintRepresentation aPaintRepresentation ) {
    return null;
  }

  @Override
  public void setMapScaleRange( TLspPaintRepresentation aPaintRepresentation, Interval<ViewOrientation> aMapScaleRange ) {
    throw new UnsupportedOperationException( "Map scale ranges are unsupported for TLspGXYLayerAdapter" );
  }
}
