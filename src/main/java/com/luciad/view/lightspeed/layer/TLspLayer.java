package com.luciad.view.lightspeed.layer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinPaintProgressAccumulator;
import com.luciad.internal.ogc.sld.TLinSLDFilterExtractor;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.util.collections.TLinSelectedCollection;
import com.luciad.internal.view.ILinViewParameterizedModel;
import com.luciad.internal.view.TLinViewParameters;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.ILinPaintGroupingStrategyFactory;
import com.luciad.internal.view.lightspeed.layer.LayerAccessors;
import com.luciad.internal.view.lightspeed.layer.ObjectIdentifications;
import com.luciad.internal.view.lightspeed.layer.PaintGroupProvider;
import com.luciad.internal.view.lightspeed.layer.TLinLayerFriendly;
import com.luciad.internal.view.lightspeed.layer.TLinLayerUtil;
import com.luciad.internal.view.lightspeed.layer.TLinScaleRangeBasedPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.TLinSingleNonCullingPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.style.PaintQueryClipper;
import com.luciad.internal.view.lightspeed.query.ObjectCollectingQuery;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.editor.snapping.ILspSnappable;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>
 * Lightspeed layer used to display data from a model. The way the data is displayed (painted) is determined by the
 * {@link ILspPainter painter} instances that have been assigned to this layer.
 *
 * <p>Use the constructor to create an instance of this layer:</p>
 *
 * <pre>{@code
 *
 * ILcdModel model = ... // Model containing spatial objects (shape objects, ...)
 *
 * TLspLayer layer = new TLspLayer(model);
 * }</pre>
 *
 * <p>
 * By default, the layer is {@link LayerType#EDITABLE editable}, contains the paint representations {@link TLspPaintRepresentation#BODY}
 * and {@link TLspPaintRepresentation#LABEL}, and has no painters registered for painting. In order to paint something, a painter
 * has to be registered first: {@link #setPainter(TLspPaintRepresentation, ILspPainter)}
 * using the {@link TLspPaintRepresentation#BODY body} paint representation.
 * </p>
 */
public class TLspLayer extends ALspLayer implements ILspSnappable, ILspEditableStyledLayer, ILspInteractivePaintableLayer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspLayer.class.getName() );

  static {
    // Gives internal code access to the paint grouping strategy factory of a layer
    TLinLayerFriendly.setLayerFriendlyAccessor( new TLinLayerFriendly.ILayerFriendlyAccessor() {
      @Override
      public void setPaintGroupingStrategyFactory(TLspLayer aLayer, ILinPaintGroupingStrategyFactory aFactory) {
        aLayer.paintGroupingStrategyFactory = aFactory;
      }
    } );

  }

  private final ReentrantReadWriteLock paintLock = new ReentrantReadWriteLock();

  /**
   * Holds data about a specific view. This data map is cleared when the model is set.
   * Data for each view is weakly cached so views will not leak.
   */
  private final WeakHashMap<ILspView, ViewProperties> viewProperties = new WeakHashMap<>();

  /**
   * Holds the editor per paint representation.
   * Access should always be guarded by the {@link #paintLock}.
   */
  private final HashMap<TLspPaintRepresentation, ILspEditor> editors = new HashMap<>();

  /**
   * Holds the painter per paint representation.
   * Access should always be guarded by the {@link #paintLock}.
   */
  private final HashMap<TLspPaintRepresentation, ILspPainter> painters = new HashMap<>();

  /**
   * The registered {@link ILspPaintGroupsChangeListener} listeners.
   */
  private final CopyOnWriteArraySet<ILspPaintGroupsChangeListener> paintGroupsListeners = new CopyOnWriteArraySet<>();

  private final TLinLayerUtil.LayerStatusEventSupport statusEventSupport = new TLinLayerUtil.LayerStatusEventSupport( this ) {
    @Override
    protected void fireStatusEvent( TLcdStatusEvent<ILspLayer> aEvent ) {
      TLspLayer.this.fireStatusEvent( aEvent );
    }
  };

  private boolean culling;

  // Added model listeners are wrapped in weak listeners so these listeners do not leak.
  private final Map<ILcdModelListener, WeakModelListener> weakModelListeners = new WeakHashMap<>();

  private static enum PainterCompatibility {

    VALIDATED_COMPATIBLE, VALIDATED_INCOMPATIBLE
  }

  private static class ViewProperties {

    private final WeakHashMap<ILspPainter, PainterCompatibility> componentCache = new WeakHashMap<>();
    private boolean compatibilityValidated = false;
  }

  /**
   * Whether painters and editors are synchronized.
   */
  private boolean synchronizePainters = true;

  /**
   * Tracks the edited objects and the editing state listeners of this layer.
   */
  private final TLspEditingSupport editingSupport = new TLspEditingSupport( this );

  /**
   * Minimum size in pixels of the objects of this layer to be painted.
   */
  private double minimumObjectSizeForPainting = 1;

  /**
   * The layer's object view margin. See {@link #getObjectViewMargin()}
   */
  private double objectViewMargin = 64; // 64 pixels

  /**
   * The layer's object world margin. See {@link #getObjectWorldMargin()}
   */
  private double objectWorldMargin = 0;

  /**
   * Whether other layers can snap to this one.
   */
  private boolean snapTarget = true;

  private final TLinSelectedCollection selectedCollection;

  /**
   * Whether selection is allowed in this layer.
   */
  private boolean selectableSupported = true;

  /**
   * The model query configuration.
   */
  private TLcdModelQueryConfiguration modelQueryConfiguration = TLcdModelQueryConfiguration
      .newBuilder().loadEverythingForUndefinedScales().build();

  private final ILcdModelListener modelListener = new WeakModelChangeListener( this );
  private final ILcdChangeListener filterChangeListener = new WeakChangeListener( this );

  private final Map<TLspPaintRepresentation, ILcdInterval> scaleRanges = new HashMap<>();

  /**
   * Contains lists of all paint representations that are currently out of scale.
   */
  private final Set<TLspPaintRepresentation> outOfScaleRepresentations = new HashSet<>();

  private TLspOpenGLProfile requiredProfile = null;
  private final LayerType layerType;
  private PaintGroupProvider paintGroupingStrategy;
  private ILinPaintGroupingStrategyFactory paintGroupingStrategyFactory = new ILinPaintGroupingStrategyFactory() {

    @Override
    public ALinPaintGroupingStrategy createSinglePaintGroupingStrategy( TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification ) {
      return new TLinScaleRangeBasedPaintGroupingStrategy( aLayer, aView, aObjectIdentification );
    }

    @Override
    public ALinPaintGroupingStrategy createSingleNonCullingPaintGroupingStrategy( TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification ) {
      return new TLinSingleNonCullingPaintGroupingStrategy( aLayer, aView, aObjectIdentification );
    }
  };

  /**
   * Creates a new layer with the given model, label, and layer type.
   *
   * @param aModel     The model that contains the data that will be visualized with this layer. Set {@code null} to configure the model later, using {@link #setModel(ILcdModel)}.
   * @param aLabel     The label for this layer.
   * @param aLayerType The {@link LayerType type} of this layer.
   */
  public TLspLayer( ILcdModel aModel, String aLabel, LayerType aLayerType ) {
    // The model is passed as null here and set at the end of the constructor, after the fields it
    // needs have been initialized.
    super( null, aLabel );
    LayerAccessors.getAccessor().setAccessor( this, ( LayerAccessors.PaintPredicate ) this::willPaint );
    if ( aLayerType == null ) {
      throw new NullPointerException( "Layer type must not be null" );
    }
    layerType = aLayerType;

    // Layers start not editable; setting an editor later turns editing on for its paint
    // representation.
    setEditable( false );
    setSelectable( aLayerType != LayerType.BACKGROUND );
    // Real-time layers default to no culling, which selects the non-culling strategy unless the
    // model is multilevel tiled.
    setCulling( aLayerType != LayerType.REALTIME );

    addPaintRepresentation( TLspPaintRepresentation.BODY );
    addPaintRepresentation( TLspPaintRepresentation.LABEL );

    // Must exist before setModel, because setting the model can build a paint grouping strategy
    // that relies on selection state.
    selectedCollection = new TLinSelectedCollection( this );

    setModel( aModel );
  }

  /**
   * Creates a new layer with the given model and layer type.
   *
   * @param aModel     The model that contains the data that will be visualized with this layer. Set {@code null} to configure the model later, using {@link #setModel(ILcdModel)}.
   * @param aLayerType The {@link LayerType type} of this layer.
   */
  public TLspLayer( ILcdModel aModel, LayerType aLayerType ) {
    this( aModel, TLinStringUtil.getDefaultLayerLabel( aModel ), aLayerType );
  }

  /**
   * Creates a new layer with the given model and label.
   * The layer will be empty; styling still has to be applied.
   * Its {@link #getLayerType()} is set to {@link LayerType#EDITABLE}.
   *
   * @param aModel The model that contains the data that will be visualized with this layer. Set {@code null} to configure the model later, using {@link #setModel(ILcdModel)}.
   * @param aLabel The label for this layer.
   */
  public TLspLayer( ILcdModel aModel, String aLabel ) {
    this( aModel, aLabel, LayerType.EDITABLE );
  }

  /**
   * Creates a new layer with the given model.
   * The layer will be empty; styling still has to be applied.
   * Its {@link #getLayerType()} is set to {@link LayerType#EDITABLE} and its label is set to an automatically generated {@link #getLabel() label}.
   *
   * @param aModel The model that contains the data that will be visualized with this layer. Set {@code null} to configure the model later, using {@link #setModel(ILcdModel)}.
   */
  public TLspLayer( ILcdModel aModel ) {
    this( aModel, TLinStringUtil.getDefaultLayerLabel( aModel ) );
  }

  /**
   * Returns the minimum object size (in pixels) for painting.
   * The default value is 1 pixel.
   *
   * @return the minimum object size for painting.
   */
  public double getMinimumObjectSizeForPainting() {
    return minimumObjectSizeForPainting;
  }

  /**
   * Sets the minimum object size (in pixels) for painting.
   *
   * @param aMinimumObjectSizeForPainting The minimum object size for painting.
   * @see #getMinimumObjectSizeForPainting()
   */
  public void setMinimumObjectSizeForPainting( double aMinimumObjectSizeForPainting ) {
    double old = minimumObjectSizeForPainting;
    minimumObjectSizeForPainting = aMinimumObjectSizeForPainting;
    firePropertyChange( "minimumObjectSizeForPainting", old, aMinimumObjectSizeForPainting );
  }

  /**
   * Returns the object view margin in pixels.
   * The margin extends the view clip used to determine the objects to paint.
   * <p/>
   * The default value is 64 pixels.
   * <p/>
   *
   * @return the object view margin.
   */
  public double getObjectViewMargin() {
    return objectViewMargin;
  }

  /**
   * Sets the object view margin.
   *
   * @param aObjectViewMargin the new object view margin.
   * @see #getObjectViewMargin()
   */
  public void setObjectViewMargin( double aObjectViewMargin ) {
    double oldValue = objectViewMargin;
    objectViewMargin = aObjectViewMargin;
    firePropertyChange( "objectViewMargin", oldValue, objectViewMargin );
  }

  /**
   * Returns the object world margin.
   * <p/>
   * This margin is only taken into account in the world: layer bounds are extended with this
   * margin, when {@link #getBounds(TLspContext)} is called.
   * The default value is 0.
   * <p/>
   *
   * @return the object world margin.
   */
  public double getObjectWorldMargin() {
    return objectWorldMargin;
  }

  /**
   * Sets the object world margin.
   *
   * @param aObjectWorldMargin the new object world margin.
   * @see #getObjectWorldMargin()
   */
  public void setObjectWorldMargin( double aObjectWorldMargin ) {
    double oldValue = objectWorldMargin;
    objectWorldMargin = aObjectWorldMargin;
    firePropertyChange( "objectWorldMargin", oldValue, objectWorldMargin );
  }

  /**
   * Returns whether this layer will synchronize its painters and editors after turning
   * editing on or off.
   *
   * @return Whether this layer will synchronize its painters and editors after turning
   * editing on or off.
   */
  public boolean isSynchronizePainters() {
    return synchronizePainters;
  }

  /**
   * Sets whether this layer will synchronize its painters and editors after turning
   * editing on or off.
   *
   * @param aSynchronizePainters Whether this layer will synchronize its painters and editors after turning
   *                             editing on or off.
   */
  public void setSynchronizePainters( boolean aSynchronizePainters ) {
    boolean oldValue = synchronizePainters;
    synchronizePainters = aSynchronizePainters;
    firePropertyChange( "synchronizePainters", oldValue, synchronizePainters );
  }

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return requiredProfile == null ? TLspOpenGLProfile.LIGHTSPEED_MINIMUM : requiredProfile;
  }

  @Override
  public void setFilter( ILcdDynamicFilter aFilter ) {
    ILcdDynamicFilter oldFilter = getFilter();
    if ( aFilter != oldFilter ) {
      if ( oldFilter != null ) {
        oldFilter.removeChangeListener( filterChangeListener );
      }

      super.setFilter( aFilter );

      if ( aFilter != null ) {
        aFilter.addChangeListener( filterChangeListener );
      }

      //Remove objects that are currently selected, edited, ... (which don't meet the filter anymore)
      //as those objects have to change their painting.
      refreshFilteredObjects();
    }
  }

  //Remove objects that no longer meet the
  //  - the filter
  // of this layer from the Edited and Selected collections
  private void refreshFilteredObjects() {
    // First get the combined filter, which is possibly null
    ILcdFilter filter = TLinLayerUtil.getCombinedFilter( TLspLayer.this );
    if ( filter != null ) {
      // Remove unseen edited objects
      for ( Iterator<Object> editedIt = getObjectsWithPaintState( TLspPaintState.EDITED ).iterator(); editedIt.hasNext(); ) {
        Object o = editedIt.next();
        // If the object doesn't meet the filter criteria, don't keep it as an edited object.
        if ( !filter.accept( o ) ) {
          editedIt.remove();
        }
      }

      // Remove unseen selected objects
      for ( Enumeration selEnum = selectedObjects(); selEnum.hasMoreElements(); ) {
        Object o = selEnum.nextElement();
        // If the object doesn't meet the filter criteria, don't keep it as an selected object.
        // The selection change is collected and fired by fireCollectedSelectionChanges().
        if ( !filter.accept( o ) ) {
          // Each change is collected rather than fired one by one, and is fired once after the
          // loop.
          selectObject( o, false, 1 );
        }
      }
      fireCollectedSelectionChanges();
    }
    // The strategy is notified even when there is no combined filter, so its groups follow a
    // filter that was just removed.
    if ( paintGroupingStrategy != null ) {
      paintGroupingStrategy.objectFilterChanged();
    }
  }


  @Override
  public void addEditingStateListener( ILspEditingStateListener aEditingStateListener ) {
    editingSupport.addEditingStateListener( aEditingStateListener );
  }

  @Override
  public void removeEditingStateListener( ILspEditingStateListener aEditingStateListener ) {
    editingSupport.removeEditingStateListener( aEditingStateListener );
  }

  /**
   * Returns the set of domain objects that have the mentioned paint state. The set of objects
   * returned by this method can be modified by the caller. Invoking this method with
   * {@link TLspPaintState#REGULAR} will throw an {@link IllegalArgumentException}.
   *
   * @param aState The requested paint state. Should be {@link TLspPaintState#SELECTED} or
   *               {@link TLspPaintState#EDITED}.
   * @return The set of objects with the given paint state.
   */
  @Override
  public ILcdCollection<Object> getObjectsWithPaintState( TLspPaintState aState ) {
    if ( aState == TLspPaintState.REGULAR ) {
      throw new IllegalArgumentException( "Not supported for regular state" );
    } else if ( aState == TLspPaintState.SELECTED ) {
      return ( ILcdCollection ) selectedCollection;
    } else if ( aState == TLspPaintState.EDITED ) {
      return editingSupport.getObjects();
    }
    throw new IllegalArgumentException( "Unsupported paint state: " + aState );
  }

  @Override
  public void editedObjectChanged( Object aObject ) {
    editingSupport.editedObjectChanged( aObject );
  }

  @Override
  public void editedObjectsChanged( Collection<Object> aObjectList ) {
    editingSupport.editedObjectsChanged( aObjectList );
  }

  @Override
  public boolean isSelectableSupported() {
    return selectableSupported;
  }

  /**
   * Allows or disallows selection to occur on this layer.
   *
   * @param aSelectableSupported The new selectableSupported flag.
   */
  public void setSelectableSupported( boolean aSelectableSupported ) {
    this.selectableSupported = aSelectableSupported;
  }

  private List<TLspPaintGroup> getVisiblePaintGroups( TLspContext aContext, TLspPaintRepresentationState aPaintRepresentationState ) {
    if (!isVisible() || !isVisible(aPaintRepresentationState) ) {
      return null;
    }

    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    double viewScale = v2w.getScale();
    ILcdInterval interval = getScaleRange(aPaintRepresentationState.getPaintRepresentation());
    if ( isOutOfScale( viewScale, interval, v2w, aContext.getXYZWorldReference() ) ) {
      return null;
    }

    if (!isSelectable() && aPaintRepresentationState.getPaintState() == TLspPaintState.SELECTED) {
      return null;
    }

    if (getModel() == null) {
      return null;
    }

    PaintGroupProvider paintGroupingStrategy = this.paintGroupingStrategy;
    if ( paintGroupingStrategy == null ) {
      return null;
    }

    return paintGroupingStrategy.getPaintGroups( aPaintRepresentationState.getPaintState() );
  }

  /**
   * Returns the {@link ILspPainter}, responsible to paint this layer for the given paint representation. If there is no painter
   * assigned (yet), then this method will return {@code null}.
   *
   * @param aPaintRepresentation The paint representation for which the painter is returned.
   * @return The painter for the given paint representation, or {@code null}.
   */
  @Override
  public ILspPainter getPainter( TLspPaintRepresentation aPaintRepresentation ) {
    checkPaintRepresentation( aPaintRepresentation );

    ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
    readLock.lock();
    try {
      return painters.get( aPaintRepresentation );
    } finally {
      readLock.unlock();
    }
  }

  private void removePainter( TLspPaintRepresentation aPaintRepresentation ) {
    ReentrantReadWriteLock.WriteLock writeLock = paintLock.writeLock();
    writeLock.lock();
    try {
      painters.remove( aPaintRepresentation );
    } finally {
      writeLock.unlock();
    }
  }

  private void putPainter( TLspPaintRepresentation aPaintRepresentation, ILspPainter aPainter ) {
    ReentrantReadWriteLock.WriteLock writeLock = paintLock.writeLock();
    writeLock.lock();
    try {
      painters.put( aPaintRepresentation, aPainter );
      // A new painter may need a profile not checked yet, so every view has to validate
      // compatibility again on its next paint.
      for ( ViewProperties props : viewProperties.values() ) {
        props.compatibilityValidated = false;
      }
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Sets the {@link ILspPainter painter}, that is responsible for painting this layer for the given paint representation.
   * Setting this to {@code null} removes the painter for the given paint representation.
   *
   * @param aPaintRepresentation The paint representation for which the painter is set.
   * @param aPainter             The painter used for this paint representation.
   */
  public void setPainter( TLspPaintRepresentation aPaintRepresentation, ILspPainter aPainter ) {
    checkPaintRepresentation( aPaintRepresentation );

    // Setting the same painter again does nothing, and no event is fired.
    ILspPainter oldPainter = getPainter( aPaintRepresentation );
    if ( oldPainter == aPainter ) {
      return;
    }

    if ( oldPainter != null ) {
      // The old painter is unregistered and detached before the new one is attached. Its paint
      // groups listener is removed only if no other visible representation still uses it.
      oldPainter.unregisterLayer( this, aPaintRepresentation );
      detachPainterListener( aPaintRepresentation, oldPainter );
    }

    if ( aPainter == null ) {
      removePainter( aPaintRepresentation );
    } else {
      aPainter.registerLayer( this, aPaintRepresentation );
      // This cast assumes every painter also implements ILspPaintGroupsChangeListener.
      attachPaintGroupsListener( aPaintRepresentation, ( ILspPaintGroupsChangeListener ) aPainter );
      putPainter( aPaintRepresentation, aPainter );
    }

    List<TLspOpenGLProfile> checkedProfiles = new ArrayList<TLspOpenGLProfile>();
    for ( ILspPainter painter : getPainters() ) {
      checkedProfiles.add( painter.getRequiredOpenGLProfile() );
    }
    // The required profile becomes the superset of all painters' profiles, so it has to be
    // recomputed after every add or remove. getRequiredOpenGLProfile falls back to the minimum
    // profile while it is null.
    requiredProfile = TLspOpenGLProfile.getSuperSet( checkedProfiles.toArray( new TLspOpenGLProfile[checkedProfiles.size()] ) );
    fireLayerStateChange( TLspLayerStateEvent.Type.PAINTER_CHANGED, aPaintRepresentation, oldPainter, aPainter );

    // Fire painter styler changes
    for ( TLspPaintState paintState : TLspPaintState.values() ) {
      ILspStyler oldStyler = oldPainter != null ? oldPainter.getStyler( paintState ) : null;
      ILspStyler newStyler = aPainter != null ? aPainter.getStyler( paintState ) : null;
      if ( oldStyler != newStyler ) {
        TLspPaintRepresentationState prs = TLspPaintRepresentationState.getInstance( aPaintRepresentation, paintState );
        fireLayerStateChange( TLspLayerPaintStateEvent.Type.STYLER_CHANGED, prs, oldStyler, newStyler );
      }
    }
  }

  void addPaintGroupsListener( ILspPaintGroupsChangeListener aListener ) {
    // Only a listener that was not present is forwarded to the strategy, so duplicates are never
    // forwarded twice.
    if ( paintGroupsListeners.add( aListener ) ) {
      if ( paintGroupingStrategy != null ) {
        paintGroupingStrategy.addListener( aListener, true );
      }
    }
  }

  void removePaintGroupsListener( ILspPaintGroupsChangeListener aListener ) {
    if ( paintGroupsListeners.remove( aListener ) ) {
      if ( paintGroupingStrategy != null ) {
        paintGroupingStrategy.removeListener( aListener, false );
      }
    }
  }

  /**
   * Detaches a PaintGroupsChangeListener of the given aEditor.
   * When the editor is not used for other visible paint representations, it is removed as listener of the
   * paint grouping strategy.
   *
   * @param aEditor An editor to remove. Is allowed to be null.
   */
  private void detachEditorListener( TLspPaintRepresentation aPaintRepresentation, ILspEditor aEditor ) {
    if ( paintGroupingStrategy != null && aEditor != null ) {
      // A shared editor stays attached while another visible representation still uses it.
      if ( ( aEditor instanceof ILspPaintGroupsChangeListener ) && paintGroupingStrategy.hasListener( ( ILspPaintGroupsChangeListener ) aEditor ) ) {
        if ( isEditorUnused( aEditor, aPaintRepresentation ) ) {
          paintGroupingStrategy.removeListener( ( ILspPaintGroupsChangeListener ) aEditor, true );
        }
      }
    }
  }

  /**
   * Detaches a PaintGroupsChangeListener of the given aPainter.
   * When the painter is not used for other visible paint representations, it is removed as listener of the
   * paint grouping strategy.
   *
   * @param aPainter A painter for which to remove the paint groups listener. Is allowed to be null.
   */
  private void detachPainterListener( TLspPaintRepresentation aPaintRepresentation, ILspPainter aPainter ) {
    if ( paintGroupingStrategy != null ) {
      if ( aPainter != null && paintGroupingStrategy.hasListener( aPainter ) && isPainterUnused( aPainter, aPaintRepresentation ) ) {
        paintGroupingStrategy.removeListener( aPainter, true );
      }
    }
  }

  /**
   * Adds the aEditor as a PaintGroupsChangeListener when not already added.
   *
   * @param aEditor An editor to add. Has to have a value different than null, otherwise nothing will be done.
   */
  private void attachEditorListener( TLspPaintRepresentation aPaintRepresentation, ILspEditor aEditor ) {
    if ( aEditor != null && ( aEditor instanceof ILspPaintGroupsChangeListener ) ) {
      attachPaintGroupsListener( aPaintRepresentation, ( ILspPaintGroupsChangeListener ) aEditor );
    }
  }

  /**
   * Attaches and starts listening for paint groups change events of the given {@link ILspPaintGroupsChangeListener listener}.
   * <p/>
   * If no paint grouping strategy is present, the listener is already attached or the paint representation is invisible,
   * nothing is done. If the paint representation is out of scale, the listener is not added and the paint
   * representation is marked as out of scale.
   *
   * @param aListener the listener
   */
  private void attachPaintGroupsListener( TLspPaintRepresentation aPaintRepresentation, ILspPaintGroupsChangeListener aListener ) {
    if ( paintGroupingStrategy != null
         && aListener != null
         && !paintGroupingStrategy.hasListener( aListener )
         && isVisible( aPaintRepresentation ) ) {
      // The first current view is taken before the emptiness check on the next condition, so with
      // no registered view next() throws instead of reaching the else branch. A strategy is only
      // created while a view is registered, which normally keeps this path away from that case.
      ILspView view = getCurrentViews().iterator().next();
      ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
      ILcdXYZWorldReference xyzWorldReference = view.getXYZWorldReference();
      // An invisible representation or a listener that is already attached is left alone; only an
      // out-of-scale representation is recorded here, so updateOutOfScale can attach the listener
      // once scale allows it.
      if ( !getCurrentViews().isEmpty() &&
           !isOutOfScale( v2w.getScale(), getScaleRange( aPaintRepresentation ), v2w, xyzWorldReference ) ) {
        paintGroupingStrategy.addListener( aListener, true );
      } else {
        outOfScaleRepresentations.add( aPaintRepresentation );
      }
    }
  }

  /**
   * Sets the visibility of the given paint representation state.
   * If the paint representation becomes invisible, the painter and editor listeners for this specific representation are removed.
   * The listeners are added again if the representation becomes visible.
   *
   * @param aPaintRepresentationState The paint representation state for which visibility is set.
   * @param aVisible                  Whether the paint representation state is visible or not.
   */
  @Override
  public void setVisible( TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible ) {
    TLspPaintRepresentation paintRepresentation = aPaintRepresentationState.getPaintRepresentation();
    // Listeners are updated only when the representation's visibility actually changes.
    boolean wasPaintRepresentationVisible = isVisible( paintRepresentation );
    super.setVisible( aPaintRepresentationState, aVisible );
    boolean isNowVisiblePaintRepresentation = isVisible( paintRepresentation );
    updateListenersForVisibility( paintRepresentation, wasPaintRepresentationVisible, isNowVisiblePaintRepresentation );
  }

  /**
   * Sets the visibility of the given paint representation.
   * If the paint representation becomes invisible, the painter and editor listeners for this specific representation are removed.
   * The listeners are added again if the representation becomes visible.
   *
   * @param aPaintRepresentation The paint representation for which visibility is set.
   * @param aVisible             Whether the paint representation is visible or not.
   */
  @Override
  public void setVisible( TLspPaintRepresentation aPaintRepresentation, boolean aVisible ) {
    boolean wasPaintRepresentationVisible = isVisible( aPaintRepresentation );
    super.setVisible( aPaintRepresentation, aVisible );
    boolean isNowVisiblePaintRepresentation = isVisible( aPaintRepresentation );
    updateListenersForVisibility( aPaintRepresentation, wasPaintRepresentationVisible, isNowVisiblePaintRepresentation );
  }

  // Detaches or attaches the editor and painter listeners when the visibility of the paint representation changed.
  private void updateListenersForVisibility( TLspPaintRepresentation aPaintRepresentation, boolean aWasPaintRepresentationVisible, boolean aNowVisiblePaintRepresentation ) {
    if ( aWasPaintRepresentationVisible && !aNowVisiblePaintRepresentation ) {
      detachEditorListener( aPaintRepresentation, getEditor( aPaintRepresentation ) );
      detachPainterListener( aPaintRepresentation, getPainter( aPaintRepresentation ) );
    } else if ( !aWasPaintRepresentationVisible && aNowVisiblePaintRepresentation ) {
      attachEditorListener( aPaintRepresentation, getEditor( aPaintRepresentation ) );
      attachPaintGroupsListener( aPaintRepresentation, ( ILspPaintGroupsChangeListener ) getPainter( aPaintRepresentation ) );
    }
  }

  /**
   * Sets the visibility of this layer. When set to <code>true</code>
   * this layer will re-add its listeners to the layers paint groups.
   * <p/>
   *
   * @param aVisible Visibility value.
   */
  @Override
  public void setVisible( boolean aVisible ) {
    super.setVisible( aVisible );

    // Re-attaching skips representations that are not visible or out of scale, through
    // attachPaintGroupsListener.
    if ( aVisible ) {
      Collection<TLspPaintRepresentation> paintRepresentations = getPaintRepresentations();
      for ( TLspPaintRepresentation paintRepresentation : paintRepresentations ) {
        attachPaintGroupsListener( paintRepresentation, ( ILspPaintGroupsChangeListener ) getPainter( paintRepresentation ) );
        attachEditorListener( paintRepresentation, getEditor( paintRepresentation ) );
      }
    } else {
      Collection<TLspPaintRepresentation> paintRepresentations = getPaintRepresentations();
      for ( TLspPaintRepresentation paintRepresentation : paintRepresentations ) {
        detachPainterListener( paintRepresentation, getPainter( paintRepresentation ) );
        detachEditorListener( paintRepresentation, getEditor( paintRepresentation ) );
      }
    }
  }

  /**
   * Returns whether the given painter is no longer used by this layer for any other visible paint representation than the excluded one.
   *
   * @param aPainter                   The painter to check.
   * @param aExcludedPaintRepresentation Any painters for this representation are ignored in the painter check.
   * @return {@code true} if the given painter is no longer used by this layer, {@code false} otherwise.
   */
  private boolean isPainterUnused( ILspPainter aPainter, TLspPaintRepresentation aExcludedPaintRepresentation ) {
    // Iterate over a copy of the paint representations
    final ArrayList<TLspPaintRepresentation> paintRepresentations =
        new ArrayList<TLspPaintRepresentation>( getPaintRepresentations() );
    for ( TLspPaintRepresentation paintRepresentation : paintRepresentations ) {
      if ( aExcludedPaintRepresentation != paintRepresentation &&
           getPainter( paintRepresentation ) == aPainter &&
           isVisible( paintRepresentation ) ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns whether the given editor is no longer used by this layer for any other visible paint representation than the excluded one.
   *
   * @param aEditor                    The editor to check.
   * @param aExcludedPaintRepresentation Any editors for this representation are ignored in the editor check.
   * @return {@code true} if the given editor is no longer used by this layer, {@code false} otherwise.
   */
  private boolean isEditorUnused( ILspEditor aEditor, TLspPaintRepresentation aExcludedPaintRepresentation ) {
    // Iterate over a copy of the paint representations
    final ArrayList<TLspPaintRepresentation> paintRepresentations =
        new ArrayList<TLspPaintRepresentation>( getPaintRepresentations() );
    for ( TLspPaintRepresentation paintRepresentation : paintRepresentations ) {
      if ( aExcludedPaintRepresentation != paintRepresentation &&
           getEditor( paintRepresentation ) == aEditor &&
           isVisible( paintRepresentation ) ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns the {@link ILspEditor}, responsible for editing this layer for the given paint representation,
   * or {@code null} if no editor is set.
   *
   * @param aPaintRepresentation The paint representation for which the editor is returned.
   * @return An editor responsible to edit this layer.
   */
  @Override
  public ILspEditor getEditor( TLspPaintRepresentation aPaintRepresentation ) {
    checkPaintRepresentation( aPaintRepresentation );

    ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
    readLock.lock();
    try {
      return editors.get( aPaintRepresentation );
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public boolean isEditableSupported() {
    ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
    readLock.lock();
    try {
      return !editors.isEmpty();
    } finally {
      readLock.unlock();
    }
  }

  private ILspEditor removeEditor( TLspPaintRepresentation aPaintRepresentation ) {
    ReentrantReadWriteLock.WriteLock writeLock = paintLock.writeLock();
    writeLock.lock();
    try {
      return editors.remove( aPaintRepresentation );
    } finally {
      writeLock.unlock();
    }
  }

  private void putEditor( TLspPaintRepresentation aPaintRepresentation, ILspEditor aEditor ) {
    ReentrantReadWriteLock.WriteLock writeLock = paintLock.writeLock();
    writeLock.lock();
    try {
      editors.put( aPaintRepresentation, aEditor );
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Sets the {@link ILspEditor editor}, that is responsible for editing this layer.
   * Setting this to {@code null} removes the editor for the given paint representation.
   *
   * @param aPaintRepresentation The paint representation for which the editor is set.
   * @param aEditor              The editor used to edit the layer.
   */
  public void setEditor( TLspPaintRepresentation aPaintRepresentation, ILspEditor aEditor ) {
    checkPaintRepresentation( aPaintRepresentation );

    // Read before the change so the editableSupported property event carries the correct old and
    // new values.
    boolean oldEditableSupported = isEditableSupported();
    ILspEditor oldEditor = getEditor( aPaintRepresentation );
    if ( oldEditor == aEditor ) {
      // no change
      return;
    }

    if ( oldEditor != null ) {
      detachEditorListener( aPaintRepresentation, oldEditor );
    }

    if ( aEditor == null ) {
      removeEditor( aPaintRepresentation );
    } else {
      if ( aEditor instanceof ILspPaintGroupsChangeListener ) {
        attachPaintGroupsListener( aPaintRepresentation, ( ILspPaintGroupsChangeListener ) aEditor );
      }
      putEditor( aPaintRepresentation, aEditor );
      // Setting an editor also makes its paint representation editable.
      setEditable( aPaintRepresentation, true );
    }

    fireLayerStateChange( TLspLayerStateEvent.Type.EDITOR_CHANGED, aPaintRepresentation, oldEditor, aEditor );

    boolean newEditableSupported = isEditableSupported();
    firePropertyChange( "editableSupported", oldEditableSupported, newEditableSupported );
  }

  @Override
  public boolean isSnapTarget() {
    return snapTarget;
  }

  @Override
  public void setSnapTarget( boolean aIsSnapTarget ) {
    boolean oldIsSnapTarget = snapTarget;
    snapTarget = aIsSnapTarget;
    firePropertyChange( "snapTarget", oldIsSnapTarget, aIsSnapTarget );
  }


  /**
   * Returns scale range for this paint representation, or {@code null} if no scale range is defined.
   *
   * @param aPaintRepresentation The paint representation for which the scale range is returned.
   * @return the currently defined scale range or {@code null}.
   */
  public ILcdInterval getScaleRange( TLspPaintRepresentation aPaintRepresentation ) {
    checkPaintRepresentation( aPaintRepresentation );
    return scaleRanges.get( aPaintRepresentation );
  }

  /**
   * Sets the scale range for this paint representation.
   * The paint representation is painted if the current scale is inside the defined range.
   * A {@code null} range means that no scale range is defined.
   *
   * @param aPaintRepresentation The paint representation for which the scale range is set.
   * @param aScaleRange          The value that indicates the range of visibility
   * @throws IllegalArgumentException if the minimum of the range is greater than its maximum.
   */
  public void setScaleRange( TLspPaintRepresentation aPaintRepresentation, ILcdInterval aScaleRange ) {
    checkPaintRepresentation( aPaintRepresentation );
    checkScaleRange( aScaleRange );
    ILcdInterval old = getScaleRange( aPaintRepresentation );
    // Stored without a change check, so the state event fires even when the range is unchanged.
    scaleRanges.put( aPaintRepresentation, aScaleRange );
    fireLayerStateChange( TLspLayerStateEvent.Type.SCALE_RANGE_CHANGED, aPaintRepresentation, old, aScaleRange );
  }

  private void checkScaleRange( ILcdInterval aInterval ) {
    // A null range is allowed and means no scale limit. An equal minimum and maximum are accepted.
    if ( aInterval != null && aInterval.getMin() > aInterval.getMax() ) {
      throw new IllegalArgumentException( "The maximum value of the interval [" +
                                          aInterval + "]should be greater than or equal to the minimum value." );
    }
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return super.getPaintRepresentations();
  }

  @Override
  public void addPaintRepresentation( TLspPaintRepresentation aPaintRepresentation ) {
    super.addPaintRepresentation( aPaintRepresentation );
  }

  @Override
  public void removePaintRepresentation( TLspPaintRepresentation aPaintRepresentation ) {
    super.removePaintRepresentation( aPaintRepresentation );
  }

  @Override
  void paintRepresentationAdded( TLspPaintRepresentation aPaintRepresentation ) {
    super.paintRepresentationAdded( aPaintRepresentation );
    // A newly added representation is visible and editable by default.
    setVisible( aPaintRepresentation, true );
    setEditable( aPaintRepresentation, true );
  }

  @Override
  void paintRepresentationRemoved( TLspPaintRepresentation aPaintRepresentation ) {
    super.paintRepresentationRemoved( aPaintRepresentation );
    // Removed representations lose their painter and editor directly, without unregistering the
    // painter or firing events.
    removePainter( aPaintRepresentation );
    removeEditor( aPaintRepresentation );
  }

  /**
   * Returns all {@link ILspPainter painters} of this layer. Note: there
   * is not a 1:1 relation between painter and paint representation.
   *
   * @return All installed painters of this layer.
   */
  public Collection<ILspPainter> getPainters() {
    ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
    readLock.lock();
    try {
      // Copies are returned so callers can iterate without holding the lock.
      return new ArrayList<ILspPainter>( painters.values() );
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Returns all {@link ILspEditor editors} of this layer. Note: there
   * is not a 1:1 relation between editor and paint representation.
   *
   * @return All installed editors of this layer.
   */
  public Collection<ILspEditor> getEditors() {
    ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
    readLock.lock();
    try {
      return new ArrayList<ILspEditor>( editors.values() );
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public void setModel( ILcdModel aModel ) {
    if ( getModel() != null ) {
      // Listeners are removed while the old model is still set, because removeModelListener does
      // nothing once getModel() no longer returns that model.
      removeModelListener( paintGroupingStrategy );
      removeModelListener( modelListener );
    }

    ReentrantReadWriteLock.WriteLock writeLock = paintLock.writeLock();
    writeLock.lock();
    try {
      // Per-view compatibility data is discarded whenever the model is set, under the write lock
      // because the paint path reads it under the read lock.
      viewProperties.clear();
    } finally {
      writeLock.unlock();
    }

    super.setModel( aModel );

    if ( getModel() != null ) {
      addModelListener( modelListener );
      // Builds the strategy for the new model; addModelListener in setPaintGroupingStrategy
      // registers the strategy on this model.
      updatePaintGroupingStrategy();
    }
  }

  private boolean willPaint( ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView ) {
    if ( !isVisible() ) {
      return false;
    }

    if ( !isVisible( aPaintRepresentationState ) ) {
      return false;
    }

    if ( !isSelectable() && aPaintRepresentationState.getPaintState() == TLspPaintState.SELECTED ) {
      return false;
    }

    // Edited and selected states have nothing to paint when no object has that state.
    if ( aPaintRepresentationState.getPaintState().equals( TLspPaintState.EDITED ) ||
         aPaintRepresentationState.getPaintState().equals( TLspPaintState.SELECTED ) ) {
      if ( getObjectsWithPaintState( aPaintRepresentationState.getPaintState() ).isEmpty() ) {
        return false;
      }
    }

    ILcdModel model = getModel();
    if ( model == null ) {
      return false;
    }

    ILspPainter painter = getPainter( aPaintRepresentationState.getPaintRepresentation() );
    if ( painter == null ) {
      return false;
    }

    // updateOutOfScale is called before the strategy is used, and the strategy is non-null
    // whenever a model and a view are present. This check also updates listener attachment as a
    // side effect.
    if ( updateOutOfScale( aPaintRepresentationState, aView ) ) {
      return false;
    }

    TLspContext context = new TLspContext( this, aView );
    Rectangle2D clip = aView.getViewXYZWorldTransformation().getClip();
    List<TLspPaintGroup> paintGroups =
        paintGroupingStrategy.updatePaintGroups( computeObjectClip( clip, context ), aPaintRepresentationState.getPaintState() );

    if ( paintGroups == null || paintGroups.isEmpty() ) {
      return false;
    }

    return true;
  }

  /**
   * Paints the layer.
   * This consists of calling the {@link ILspPainter}'s paint method and notifying the status listeners about the paint progress.
   */
  @Override
  public TLspPaintProgress paint( ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView ) {
    TLspPaintProgress progress = doPaint( aGLDrawable, aPhase, aPaintRepresentationState, aView );
    statusEventSupport.paintProgress( progress );
    return progress;
  }

  private TLspPaintProgress doPaint( ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView ) {
    if ( !isVisible() ) {
      // Lets the strategy react when the layer is hidden.
      if ( paintGroupingStrategy != null ) {
        paintGroupingStrategy.layerInvisible();
      }
      return TLspPaintProgress.COMPLETE;
    }

    //Ignore if this specific paint representation is not visible.
    if ( !isVisible( aPaintRepresentationState ) ) {
      return TLspPaintProgress.COMPLETE;
    }

    if ( !isSelectable() && aPaintRepresentationState.getPaintState() == TLspPaintState.SELECTED ) {
      return TLspPaintProgress.COMPLETE;
    }

    if ( getModel() == null ) {
      return TLspPaintProgress.COMPLETE;
    }

    boolean outOfScale = updateOutOfScale( aPaintRepresentationState, aView );
    if ( outOfScale ) {
      return TLspPaintProgress.COMPLETE;
    }

    ViewProperties properties = getViewProperties( aView );
    if ( !checkPainterCompatibility( aGLDrawable, aView, properties ) ) {
      return TLspPaintProgress.COMPLETE;
    }

    // Draping phases skip handing view parameters to the model.
    if ( aPhase.getPaintDraping() != TLspPaintPhase.PaintDraping.DRAPING ) {
      // Allow painters or styler to have their parameters tuned to the latest view change.
      applyViewParameters( aView );
    }

    // Assume complete paint if phase was successfully executed.
    boolean result = paintPhase( aGLDrawable, aView, aPhase, aPaintRepresentationState ).isComplete();
    // Any progress that is not complete is reported as indeterminate.
    return result ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  private boolean updateOutOfScale( TLspPaintRepresentationState aPaintRepresentationState, ILspView aView ) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    ILcdXYZWorldReference xyzWorldReference = aView.getXYZWorldReference();
    double viewScale = v2w.getScale();
    // When the scale range strategy can use tiling for this view, scale-range out-of-scale is
    // ignored for every representation below.
    boolean tileBased3DLoading = ( paintGroupingStrategy instanceof TLinScaleRangeBasedPaintGroupingStrategy )
                                 && ( ( TLinScaleRangeBasedPaintGroupingStrategy ) paintGroupingStrategy ).canUseTiling( this, aView, aView.getViewXYZWorldTransformation(),
                                                                                                                         aView.getXYZWorldReference() );

    Collection<TLspPaintRepresentation> prs = getPaintRepresentations();
    // Check if all are out of scale
    boolean allOutOfScale = true; // indicates whether all of the representations are out of scale
    // Stays true if the requested representation is not among the layer's representations, so
    // painting is then skipped as out of scale.
    boolean currOutOfScale = true; // indicates representation for selected paint representation state is out-of-scale
    for ( TLspPaintRepresentation rep : prs ) {
      ILcdInterval interval = getScaleRange( rep );
      // Don't take scale-based out-of-scale into account when tile-based loading is involved.
      boolean isOutOfScale = isOutOfScale( viewScale, interval, v2w, xyzWorldReference ) && !tileBased3DLoading;
      boolean wasOutOfScale = outOfScaleRepresentations.contains( rep );
      // Listener attachment follows scale transitions only: a painter is detached when its
      // representation leaves scale and re-attached when it comes back, so the set records the
      // previous state between paints.
      if ( isOutOfScale && !wasOutOfScale ) {
        // Became out of scale
        outOfScaleRepresentations.add( rep );
        detachPainterListener( rep, getPainter( rep ) );
      } else if ( !isOutOfScale && wasOutOfScale ) {
        // Became in scale
        outOfScaleRepresentations.remove( rep );
        attachPaintGroupsListener( rep, ( ILspPaintGroupsChangeListener ) getPainter( rep ) );
      }
      allOutOfScale &= isOutOfScale;
      if ( aPaintRepresentationState.getPaintRepresentation().equals( rep ) ) {
        currOutOfScale = isOutOfScale;
      }
    }
    // If every representation is out of scale the strategy is told the layer is invisible, and
    // true is returned even for a representation that is in scale on its own.
    if ( allOutOfScale ) {
      if ( paintGroupingStrategy != null ) {
        paintGroupingStrategy.layerInvisible();
      }
      return true;
    }
    return currOutOfScale;
  }

  /**
   * Passes the latest viewing parameters to a view parameterized model.
   *
   * @param aView The view in which this layer is painted.
   */
  private void applyViewParameters( ILspView aView ) {
    if ( getModel() instanceof ILinViewParameterizedModel ) {
      ILinViewParameterizedModel viewParameterizedModel = ( ILinViewParameterizedModel ) getModel();
      Set<Object> selection = new TLcdIdentityHashSet<Object>( editingSupport.getObjects() );
      selection.addAll( Collections.<Object>list( selectedObjects() ) );
      TLinViewParameters.Builder parameters = TLinViewParameters.newBuilder()
                                                                .viewWorldTransformation( aView.getViewXYZWorldTransformation() )
                                                                .worldReference( aView.getXYZWorldReference() )
                                                                .scale( aView.getViewXYZWorldTransformation().getScale() )
                                                                .viewWidth( aView.getWidth() )
                                                                .viewHeight( aView.getHeight() )
                                                                .layerFilter( getFilter() )
                                                                .selection( selection );
      if ( aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) {
        TLspViewXYZWorldTransformation3D viewWorldTransformation3D = ( TLspViewXYZWorldTransformation3D ) aView.getViewXYZWorldTransformation();
        parameters.eyePoint( viewWorldTransformation3D.getEyePoint() )
                  .referencePoint( viewWorldTransformation3D.getReferencePoint() );
      }
      viewParameterizedModel.setViewParameters( parameters.build() );
    }
  }

  private TLspPaintProgress paintPhase( ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPhase, TLspPaintRepresentationState aPaintRepresentationState ) {
    TLspContext context = new TLspContext( this, aView );
    ILspPainter painter = getPainter( aPaintRepresentationState.getPaintRepresentation() );
    if ( painter == null || paintGroupingStrategy == null ) {
      return TLspPaintProgress.COMPLETE;
    }

    //Paint the painters but clip to the view to avoid painting out of bounds
    Rectangle2D clip = aView.getViewXYZWorldTransformation().getClip();
    List<TLspPaintGroup> paintGroups =
        paintGroupingStrategy.updatePaintGroups( computeObjectClip( clip, context ), aPaintRepresentationState.getPaintState() );

    // Progress is taken from the strategy even when there are no groups to paint, so pending
    // loading is still reported.
    TLspPaintProgress paintGroupProgress = paintGroupingStrategy.getProgress( aPaintRepresentationState.getPaintState(), paintGroups );
    if ( paintGroups != null && !paintGroups.isEmpty() ) {
      TLspPaintPass pass = TLspPaintPass.getInstance( aPhase, aPaintRepresentationState );
      TLspPaintProgress painterProgress = painter.paintObjects( aGLDrawable, paintGroups, pass, context );
      return TLinPaintProgressAccumulator.combine( paintGroupProgress, painterProgress );
    }
    return paintGroupProgress;
  }

  /**
   * Returns the paint clip in object view coordinates.
   * <p>
   * To make sure that painted objects that are not fully in the view clip are painted as well, see
   * {@link #setObjectViewMargin(double)}.
   * </p>
   *
   * @param aClip    The clip in which the objects should fall in order to be painted.
   * @param aContext The context of the layer for which this paint clip must be returned.
   * @return the paint clip in object view coordinates.
   */
  private TLcdXYBounds computeObjectClip( Rectangle2D aClip, TLspContext aContext ) {
    if ( aClip == null ) {
      return null;
    }

    // A feature scale of 1 or more yields no object clip at all, so the paint grouping strategy
    // gets a null clip in that case.
    if ( TLinContextUtilities.getFeatureScale( aContext ) >= 1 ) {
      return null;
    }

    double x = aClip.getX();
    double y = aClip.getY();
    double w = aClip.getWidth();
    double h = aClip.getHeight();

    // The clip is widened by a fixed 64 pixels plus the object view margin, scaled by the
    // rasterization factor. With the default margin of 64 and a factor of 1 that is 128 pixels on
    // each side, so a 1000 x 800 clip becomes 1256 x 1056.
    double margin =
        ( 64 + getObjectViewMargin() ) * TLinContextUtilities.getRasterizationScaleFactor( aContext );

    return new TLcdXYBounds( x - margin, y - margin, w + 2 * margin, h + 2 * margin );
  }

  private boolean isOutOfScale( double aInternalCurrentScale, ILcdInterval aInternalScaleRange, ALspViewXYZWorldTransformation aV2W, ILcdXYZWorldReference aReference ) {
    // No scale range means the representation is never out of scale, and the model query
    // configuration is not consulted either.
    if ( aInternalScaleRange == null ) {
      return false;
    }
    // Convert scale to internal scale if geographic coordinates are involved.
    double scale = aInternalCurrentScale / TLinContextUtilities.getFeatureScale( aV2W );
    // Check the model query configuration, it is compared against map scale.

    ILcdOGCCondition condition = getModelQueryConfiguration().getCondition( MapScaleConverter.
        internalScale2MapScale( scale, -1, aReference ) );
    // The model query configuration is checked first and against map scale; if it loads nothing at
    // this scale the representation counts as out of scale, whatever its own range.
    if ( condition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) {
      return true;
    }
    // Check the scale range of this layer.
    // This scale range is compared against internal scale.
    return scale < aInternalScaleRange.getMin() || scale > aInternalScaleRange.getMax();
  }

  //iterates over caches painters and checks if they are compatible for painting.
  //if they are not, returns false
  //if they are compatible, caches this result and returns true
  private boolean checkPainterCompatibility( ILcdGLDrawable aGLDrawable, ILspView aView, ViewProperties aProperties ) {
    // The cached result is reused only after a successful validation; a failed pass is checked
    // again on every paint, but painters already judged keep their cached verdict and are not
    // logged again.
    if ( aProperties.compatibilityValidated ) {
      return true;
    }

    boolean success = true;
    // Each painter's compatibility is worked out once per view and kept weakly, so a painter
    // dropped from the layer does not stay reachable through this cache.
    for ( ILspPainter p : getPainters() ) {
      PainterCompatibility comp = aProperties.componentCache.get( p );
      if ( comp == null ) {
        TLspOpenGLProfile requiredOpenGLProfile = p.getRequiredOpenGLProfile();
        comp = requiredOpenGLProfile.isCompatible( aGLDrawable ) ? PainterCompatibility.VALIDATED_COMPATIBLE : PainterCompatibility.VALIDATED_INCOMPATIBLE;
        aProperties.componentCache.put( p, comp );
        boolean compatible = ( comp == PainterCompatibility.VALIDATED_COMPATIBLE );
        if ( !compatible ) {
          sLogger.error( "Painter [" + p.getClass().getName() + "] for layer [" +
                         getLabel() + "] is not compatible with the view [" +
                         aView +
                         "], the required profile is [" +
                         requiredOpenGLProfile + "]"
          );
        }
      }

      boolean compatible = comp == PainterCompatibility.VALIDATED_COMPATIBLE;
      success &= compatible;
    }

    aProperties.compatibilityValidated = success;

    return success;
  }

  /**
   * Enables or disables culling for this layer
   *
   * @param aCulling culling enabled
   */
  public void setCulling( boolean aCulling ) {
    boolean oldValue = isCulling();
    culling = aCulling;
    updatePaintGroupingStrategy();
    firePropertyChange( "culling", oldValue, culling );
  }

  /**
   * Returns whether culling is enabled for this layer
   *
   * @return culling enabled
   */
  public boolean isCulling() {
    return culling;
  }

  /**
   * Returns the bounds of this layer in the world reference.
   * <p/>
   * See also {@link #getObjectWorldMargin()}.
   * <p/>
   *
   * @return the bounds of this layer in the world reference.
   * @throws TLcdNoBoundsException if this layer does not contain any bounds.
   * @throws TLcdOutOfBoundsException
   *                               if the bounds cannot be expressed in the world reference.
   */
  @Override
  public ILcdBounds getBounds( TLspContext aContext ) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    ILcdBounds worldBounds = super.getBounds( aContext );

    double margin = getObjectWorldMargin();
    // The margin grows the bounds on all three axes: a margin of 5 turns a 100 x 50 x 0 box into
    // 110 x 60 x 10, shifted by -5 on each axis.
    if ( margin != 0 ) {
      ILcd3DEditableBounds editableBounds = worldBounds.cloneAs3DEditableBounds();
      editableBounds.translate3D( -margin, -margin, -margin );
      editableBounds.setWidth( 2 * margin + editableBounds.getWidth() );
      editableBounds.setHeight( 2 * margin + editableBounds.getHeight() );
      editableBounds.setDepth( 2 * margin + editableBounds.getDepth() );
      return editableBounds;
    }
    return worldBounds;
  }

  private static class NoPaintGroupingStrategy implements PaintGroupProvider {
    @Override
    public List<TLspPaintGroup> getPaintGroups( TLspPaintState aPaintState ) {
      return Collections.emptyList();
    }

    @Override
    public List<TLspPaintGroup> updatePaintGroups( ILcdBounds aViewClip, TLspPaintState aPaintState ) {
      return Collections.emptyList();
    }

    @Override
    public TLspPaintProgress getProgress( TLspPaintState aPaintState, List<TLspPaintGroup> aPaintGroups ) {
      return TLspPaintProgress.COMPLETE;
    }

    @Override
    public void addListener( ILspPaintGroupsChangeListener aListener, boolean aFireCurrentStateEvent ) {

    }

    @Override
    public void removeListener( ILspPaintGroupsChangeListener aListener, boolean aFireRemoveAllObjectsEvent ) {

    }

    @Override
    public boolean hasListener( ILspPaintGroupsChangeListener aListener ) {
      return false;
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {

    }

    @Override
    public void selectionChanged( TLcdSelectionChangedEvent aSelectionEvent ) {

    }

    @Override
    public void editingStateChanged( TLspEditingStateEvent aEvent ) {

    }

    @Override
    public void layerInvisible() {

    }

    @Override
    public void objectFilterChanged() {

    }

    @Override
    public void dispose() {

    }
  }

  private void updatePaintGroupingStrategy() {
    if ( getCurrentViews().isEmpty() ) {
      // Without a registered view there is no strategy at all, while a view without a model gets
      // one that always reports empty groups and complete progress.
      setPaintGroupingStrategy( ( PaintGroupProvider ) null );
    } else if ( getModel() == null ) {
      setPaintGroupingStrategy( new NoPaintGroupingStrategy() );
    } else {
      ILspView view = getCurrentViews().iterator().next();
      boolean multileveledModel = ObjectIdentifications.isMultilevelTiled( getModel() );
      boolean identityBasedModel = ObjectIdentifications.isIdentityBased( getModel() );
      // Identity-based models need no object identification, so null is passed to the strategy
      // factory.
      ILinObjectIdentification objectIdentification = identityBasedModel ? null :
                                                      ObjectIdentifications.createIdentification( getModel() );

      // Multilevel tiled models always get the scale range strategy, even with culling turned off.
      if ( culling || multileveledModel ) {
        setPaintGroupingStrategy( paintGroupingStrategyFactory.createSinglePaintGroupingStrategy( this, view, objectIdentification ) );
      } else {
        setPaintGroupingStrategy( paintGroupingStrategyFactory.createSingleNonCullingPaintGroupingStrategy( this, view, objectIdentification ) );
      }
    }
  }

  private void setPaintGroupingStrategy( PaintGroupProvider aPaintGroupingStrategy ) {
    // The old strategy is unhooked from every listener source and every painter, editor and
    // external listener before it is disposed, so none of them keeps feeding or hearing a disposed
    // strategy.
    if ( paintGroupingStrategy != null ) {
      removeSelectionListener( paintGroupingStrategy );
      removeModelListener( paintGroupingStrategy );
      removeEditingStateListener( paintGroupingStrategy );

      Collection<ILspPainter> painters = getPainters();
      Collection<ILspEditor> editors = getEditors();

      for ( ILspPainter painter : painters ) {
        paintGroupingStrategy.removeListener( painter, true );
      }
      for ( ILspEditor editor : editors ) {
        if ( editor instanceof ILspPaintGroupsChangeListener ) {
          paintGroupingStrategy.removeListener( ( ILspPaintGroupsChangeListener ) editor, true );
        }
      }
      for ( ILspPaintGroupsChangeListener listener : paintGroupsListeners ) {
        paintGroupingStrategy.removeListener( listener, true );
      }

      paintGroupingStrategy.dispose();
    }

    paintGroupingStrategy = aPaintGroupingStrategy;

    if ( paintGroupingStrategy != null ) {
      addSelectionListener( paintGroupingStrategy );
      addModelListener( paintGroupingStrategy );
      addEditingStateListener( paintGroupingStrategy );

      Map<TLspPaintRepresentation, ILspPainter> painters;
      Map<TLspPaintRepresentation, ILspEditor> editors;

      // Painters and editors are copied under the read lock and attached outside it, because
      // attaching calls getPainter and other code that takes the lock again.
      ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
      readLock.lock();
      try {
        painters = new HashMap<TLspPaintRepresentation, ILspPainter>( this.painters );
        editors = new HashMap<TLspPaintRepresentation, ILspEditor>( this.editors );
      } finally {
        readLock.unlock();
      }

      for ( Map.Entry<TLspPaintRepresentation, ILspPainter> entry : painters.entrySet() ) {
        attachPaintGroupsListener( entry.getKey(), ( ILspPaintGroupsChangeListener ) entry.getValue() );
      }
      for ( Map.Entry<TLspPaintRepresentation, ILspEditor> entry : editors.entrySet() ) {
        attachEditorListener( entry.getKey(), entry.getValue() );
      }
      for ( ILspPaintGroupsChangeListener listener : paintGroupsListeners ) {
        paintGroupingStrategy.addListener( listener, true );
      }
    }
  }

  @Override
  public void registerView( ILspView aView ) {
    // A layer can belong to one view only; registering a second view, or the same view twice,
    // throws.
    if ( getCurrentViews().contains( aView ) ) {
      throw new IllegalStateException( "Layer: " + this + " already registered with " + aView );
    }
    if ( !getCurrentViews().isEmpty() ) {
      throw new IllegalStateException( "A layer can only be added to a single view ( layer: " +
                                       this + ", current views=" + getCurrentViews() + ", new view=" + aView + ")" );
    }

    super.registerView( aView );

    // The strategy depends on the view, so it is built only after the view is registered.
    updatePaintGroupingStrategy();

    aView.addViewListener( statusEventSupport );
  }

  @Override
  public void unregisterView( ILspView aView ) {
    aView.removeViewListener( statusEventSupport );

    // The strategy is dropped before the view is unregistered so it stops using that view.
    setPaintGroupingStrategy( ( PaintGroupProvider ) null );

    super.unregisterView( aView );
  }

  @Override
  public String toString() {
    return getLabel() + " [" + super.toString() + "]";
  }

  private void addModelListener( ILcdModelListener aModelListener ) {
    // One weak wrapper is kept per listener, so removing a listener later removes the same wrapper
    // object from the model.
    WeakModelListener weakModelListener = weakModelListeners.computeIfAbsent( aModelListener, WeakModelListener::new );
    if ( getModel() != null ) {
      getModel().addModelListener( weakModelListener );
    }
  }

  private void removeModelListener( ILcdModelListener aModelListener ) {
    WeakModelListener weakModelListener = weakModelListeners.get( aModelListener );
    // Nothing is removed when no model is set, and the wrapper then stays in the map.
    if ( weakModelListener != null && getModel() != null ) {
      getModel().removeModelListener( weakModelListener );
      weakModelListeners.remove( aModelListener );
    }
  }

  private ViewProperties getViewProperties( ILspView aView ) {
    ViewProperties result;
    ReentrantReadWriteLock.ReadLock readLock = paintLock.readLock();
    readLock.lock();
    try {
      result = viewProperties.get( aView );
    } finally {
      readLock.unlock();
    }

    // Read first under the read lock and create under the write lock. Two threads may both miss
    // and both put; the last put wins, which only costs one more validation.
    if ( result == null ) {
      ReentrantReadWriteLock.WriteLock writeLock = paintLock.writeLock();
      writeLock.lock();
      try {
        result = new ViewProperties();
        viewProperties.put( aView, result );
      } finally {
        writeLock.unlock();
      }

    }
    return result;
  }

  /**
   * Creates a {@link ILcdInterval scale range} for the given height range.
   * The minimum and maximum values for the range are calculated based on the provided heights where the higher height gives the minimum scale.
   *
   * @param aMinHeight The lowest height at which the layer should paint.
   * @param aMaxHeight The highest height at which the layer should paint.
   * @param aW2V       A 3D view world transformation, used to determine the field of view.
   * @return An {@link ILcdInterval interval} containing the minimum and maximum scale for the provided input parameters.
   */
  public static ILcdInterval createScaleRange( double aMinHeight, double aMaxHeight, TLspViewXYZWorldTransformation3D aW2V ) {
    double fov = 0.5 * aW2V.getFieldOfView() * ( Math.PI / 180 );
    // The larger height gives the smaller scale. With a view 1000 pixels high, a 60 degree field
    // of view and heights of 1000 and 10000, tan(30 degrees) is about 0.577, giving a range of
    // about 0.0866 to 0.866. A minimum height of zero divides by zero.
    double min = aW2V.getHeight() / ( 2 * aMaxHeight * Math.tan( fov ) );
    double max = aW2V.getHeight() / ( 2 * aMinHeight * Math.tan( fov ) );
    return new TLcdInterval( min, max );
  }

  /**
   * Creates a {@link ILcdInterval scale range} for the given boundaries.
   *
   * @param aMinWidth  The smallest width at which the layer should paint.
   * @param aMinHeight The smallest height at which the layer should paint.
   * @param aMaxWidth  The largest width at which the layer should paint.
   * @param aMaxHeight The largest height at which the layer should paint.
   * @param aW2V       A 2D view world transformation, used to determine the view size.
   * @return An {@link ILcdInterval interval} containing the minimum and maximum scale for the provided input parameters.
   */
  public static ILcdInterval createScaleRange( double aMinWidth, double aMinHeight, double aMaxWidth, double aMaxHeight, TLspViewXYZWorldTransformation2D aW2V ) {
    // The minimum scale is the tighter of the width and height fits of the largest extent, the
    // maximum the looser fit of the smallest. With an 800 x 600 view and extents from 10 x 10 to
    // 1000 x 1000 the range is 0.6 to 80.
    double min = Math.min( aW2V.getWidth() / aMaxWidth, aW2V.getHeight() / aMaxHeight );
    double max = Math.max( aW2V.getWidth() / aMinWidth, aW2V.getHeight() / aMinHeight );
    return new TLcdInterval( min, max );
  }

  @Override
  public <T> T query( ALspPaintQuery<T> aQuery, TLspContext aContext ) {
    TLspViewServices viewServices = aContext.getView().getServices();
    PaintQueryClipper clipControllerSupport = ( viewServices instanceof ILinInternalViewServices ) ?
                                              ( ( ILinInternalViewServices ) viewServices ).getLayerStyleSupport() : null;
    ALspPaintQuery<T> original = aQuery;
    if ( clipControllerSupport != null ) {
      aQuery = clipControllerSupport.clipPaintQuery( aQuery, aContext );
      // A null query from the style support stops the query here, and the result of the query as
      // passed in is returned.
      if ( aQuery == null ) {
        return original.getResult();
      }
    }
    if ( aQuery instanceof ObjectCollectingQuery ) {
      ObjectCollectingQuery query = ( ObjectCollectingQuery ) aQuery;
      List<TLspPaintGroup> paintGroups = getVisiblePaintGroups( aContext, query.getPaintRepresentationState() );
      if ( paintGroups != null ) {
        for ( TLspPaintGroup paintGroup : paintGroups ) {
          for ( Object o : paintGroup.getObjects() ) {
            if ( !query.object( o ) ) {
              // This break leaves only the current group; the remaining groups are still offered
              // to the query.
              break;
            }
          }
        }
      }
      return aQuery.getResult();
    }

    Collection<TLspPaintRepresentationState> paintRepresentationStates = getQueryPaintStates( aQuery, aContext );
    for ( TLspPaintRepresentationState prs : paintRepresentationStates ) {
      if ( !getPaintRepresentations().contains( prs.getPaintRepresentation() ) ) {
        continue;
      }
      ILspPainter painter = getPainter( prs.getPaintRepresentation() );
      if ( painter == null ) {
        continue;
      }
      List<TLspPaintGroup> paintGroups = getVisiblePaintGroups( aContext, prs );
      if ( paintGroups == null ) {
        // Queries about painted objects skip hidden representations; other queries still reach the
        // painter with no groups.
        if ( TLinPaintQueryUtil.isPaintedObjectsOnlyQuery( aQuery ) ) {
          continue;
        }
        paintGroups = Collections.emptyList();
      }

      // A painter returning false ends the query for all remaining states.
      if ( !painter.query( paintGroups, aQuery, prs, aContext ) ) {
        break;
      }
    }
    return original.getResult();
  }

  /**
   * Determines the paint states of a query.
   * If the query only concerns painted objects, the states given by
   * {@link TLinPaintQueryUtil#getPaintRepresentationStates(ALspPaintQuery)} are returned.
   * Otherwise the states whose visible paint groups contain the query's domain object are returned,
   * or the query's states if there are none.
   *
   * @param aQuery   the query
   * @param aContext the context
   * @return the paint states of a query
   */
  private <T> Collection<TLspPaintRepresentationState> getQueryPaintStates( ALspPaintQuery<T> aQuery, TLspContext aContext ) {
    boolean onlyPainted = TLinPaintQueryUtil.isPaintedObjectsOnlyQuery( aQuery );
    if ( onlyPainted ) {
      return TLinPaintQueryUtil.getPaintRepresentationStates( aQuery );
    }

    Collection<TLspPaintRepresentationState> result = new ArrayList<TLspPaintRepresentationState>();
    for ( TLspPaintRepresentationState prs : TLinPaintQueryUtil.getPaintRepresentationStates( aQuery ) ) {
      if ( !getPaintRepresentations().contains( prs.getPaintRepresentation() ) ) {
        continue;
      }

      ILspPainter painter = getPainter( prs.getPaintRepresentation() );
      if ( painter == null ) {
        continue;
      }

      List<TLspPaintGroup> paintGroups = getVisiblePaintGroups( aContext, prs );
      if ( paintGroups == null ) {
        continue;
      }

      Collection<Object> domainObjects = TLinPaintQueryUtil.getDomainObjects( aQuery );
      if ( !domainObjects.isEmpty() ) {
        // At most one domain object is supported; more than one throws.
        if ( domainObjects.size() > 1 ) {
          throw new IllegalArgumentException( "Expected 0 or 1 domain objects" );
        }
        Object domainObject = domainObjects.iterator().next();
        // Check if the paint group has the domain object
        for ( TLspPaintGroup paintGroup : paintGroups ) {
          if ( !paintGroup.getObjects().contains( domainObject ) ) {
            continue;
          }
          result.add( prs );
          // The object only occurs in one paint group
          break;
        }
      }
    }
    // When no state holds the domain object, all of the query's states are returned.
    return result.isEmpty() ? TLinPaintQueryUtil.getPaintRepresentationStates( aQuery ) : result;
  }

  @Override
  public ILspStyler getStyler( TLspPaintRepresentationState aPaintRepresentationState ) {
    checkPaintRepresentation( aPaintRepresentationState.getPaintRepresentation() );
    ILspPainter painter = getPainter( aPaintRepresentationState.getPaintRepresentation() );
    if ( painter == null ) {
      return null;
    }
    return painter.getStyler( aPaintRepresentationState.getPaintState() );
  }

  @Override
  public void setStyler( TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler ) {
    TLspPaintRepresentation paintRepresentation = aPaintRepresentationState.getPaintRepresentation();
    checkPaintRepresentation( paintRepresentation );

    ILspPainter painter = getPainter( paintRepresentation );
    if ( painter == null ) {
      // A missing body or label painter is created with a default painter; any other
      // representation must have its painter set first.
      if ( TLspPaintRepresentation.LABEL.equals( paintRepresentation ) ) {
        painter = new TLspLabelPainter();
      } else if ( TLspPaintRepresentation.BODY.equals( paintRepresentation ) ) {
        painter = new TLspShapePainter();
      } else {
        throw new IllegalStateException( "No painter set for unknown paint representation: " + paintRepresentation + ". Please set the painter before setting the styler." );
      }
      setPainter( paintRepresentation, painter );
    }

    ILspStyler oldStyler = painter.getStyler( aPaintRepresentationState.getPaintState() );
    if ( painter instanceof ILspEditableStyledPainter ) {
      ( ( ILspEditableStyledPainter ) painter ).setStyler( aPaintRepresentationState.getPaintState(), aStyler );
    } else {
      throw new UnsupportedOperationException( "The painter of this layer does not support setting a styler: " + painter );
    }

    fireLayerStateChange( new TLspLayerPaintStateEvent( this, TLspLayerPaintStateEvent.Type.STYLER_CHANGED, aPaintRepresentationState, oldStyler, aStyler ) );
  }

  /**
   * Returns the model query configuration object for this layer.
   *
   * @return the model query configuration object for this layer.
   */
  public final TLcdModelQueryConfiguration getModelQueryConfiguration() {
    return modelQueryConfiguration;
  }

  /**
   * Sets the {@link TLcdModelQueryConfiguration model query configuration object} for this layer.
   *
   * @param aModelQueryConfiguration the model query configuration object for this layer.
   */
  public final void setModelQueryConfiguration( TLcdModelQueryConfiguration aModelQueryConfiguration ) {
    Objects.requireNonNull( aModelQueryConfiguration );
    TLcdModelQueryConfiguration old = modelQueryConfiguration;
    this.modelQueryConfiguration = aModelQueryConfiguration;
    firePropertyChange( "modelQueryConfiguration", old, this.modelQueryConfiguration );
    refreshFilteredObjects();
  }

  /**
   * This method will install all required components and configuration in the
   * layer in order to support SLD styling.
   * <ul>
   * <li>The layer's body and label stylers will be set to render according to the given SLD.</li>
   * <li>Update the model query configuration on the layer to honor the scale range and OGC filter in the SLD.</li>
   * </ul>
   *
   * @param aSLDFeatureTypeStyle the SLD feature type style that must be used for styling.
   */
  public final void configureForSLDStyling( TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle ) {
    Objects.requireNonNull( aSLDFeatureTypeStyle, "Only non-null feature type style instances are supported." );
    TLspSLDStyler newStyler = new TLspSLDStyler( aSLDFeatureTypeStyle );
    ILspStyler bodyStyler = getStyler( TLspPaintRepresentationState.REGULAR_BODY );
    // Existing SLD stylers are updated in place, which keeps the selection stylers already wrapped
    // around them.
    if ( bodyStyler instanceof TLspSLDStyler ) {
      // Update the existing body styler
      ( ( TLspSLDStyler ) bodyStyler ).setSLDFeatureTypeStyle( aSLDFeatureTypeStyle );
    } else {
      // Replace the styler
      setStyler( TLspPaintRepresentationState.REGULAR_BODY, newStyler );
      setStyler( TLspPaintRepresentationState.SELECTED_BODY, new TLinSelectionStyler( newStyler ) );
    }

    ILspStyler labelStyler = getStyler( TLspPaintRepresentationState.REGULAR_LABEL );
    if ( labelStyler instanceof TLspSLDStyler ) {
      // Update the existing label styler
      ( ( TLspSLDStyler ) labelStyler ).setSLDFeatureTypeStyle( aSLDFeatureTypeStyle );
    } else {
      // Replace the styler
      setStyler( TLspPaintRepresentationState.REGULAR_LABEL, newStyler );
      setStyler( TLspPaintRepresentationState.SELECTED_LABEL, new TLinSelectionStyler( newStyler ) );
    }

    // Set last so that the scale and filter conditions from the SLD apply, and the selected and
    // edited objects are filtered again.
    setModelQueryConfiguration( TLinSLDFilterExtractor.convertToModelQueryConfiguration( aSLDFeatureTypeStyle ) );
  }

  @Override
  void checkPaintRepresentation( TLspPaintRepresentation aPaintRepresentation ) {
    if ( !getPaintRepresentations().contains( aPaintRepresentation ) ) {
      String errorMessage = "Unsupported paint representation " + aPaintRepresentation + ".";
      if ( aPaintRepresentation == TLspPaintRepresentation.BODY ) {
        errorMessage += " Make sure that " + TLspLayer.class.getSimpleName() + "#" +
                        "removePaintRepresentation has not been called with BODY as argument.";
      } else if ( aPaintRepresentation == TLspPaintRepresentation.LABEL ) {
        errorMessage += " Make sure to enable labels by using TLspShapeLayerBuilder" +
                        " (see #labelStyler() or #labelPainter() to enable labels).";
      } else {
        errorMessage += " Please call " + TLspLayer.class.getSimpleName() + "#" +
                        "addPaintRepresentation before using it.";
      }
      throw new IllegalArgumentException( errorMessage );
    }
  }

  private void invokeNowOrLater( Runnable aRunnable ) {
    ILspView view = getView();
    if ( view instanceof ILspAWTView ) {
      TLcdAWTUtil.invokeNowOrLater( aRunnable );
    } else {
      aRunnable.run();
    }
  }

  /**
   * Gets the first current view, or null if no current views exist.
   */
  private ILspView getView() {
    Collection<ILspView> views = getCurrentViews();
    // Synchronized on the collection while the first element is read.
    synchronized ( views ) {
      return views.isEmpty() ? null : views.iterator().next();
    }
  }

  private static class WeakModelListener implements ILcdModelListener {

    private WeakReference<ILcdModelListener> listenerRef;

    private WeakModelListener( ILcdModelListener aListener ) {
      listenerRef = new WeakReference<ILcdModelListener>( aListener );
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      ILcdModelListener listener = listenerRef.get();
      if ( listener != null ) {
        listener.modelChanged( aEvent );
      } else {
        // Once the wrapped listener has been collected the wrapper removes itself from the model
        // the first time it receives an event.
        aEvent.getModel().removeModelListener( this );
        listenerRef = null;
      }
    }
  }

  /**
   * This listener implementation is installed on the model to update the selected and edited objects on relevant changes.
   */
  private static class WeakModelChangeListener implements ILcdModelListener {

    /**
     * Bit mask over the model change event code; only events with at least one of these bits set
     * schedule a ModelChangeTask, all others are ignored here.
     */
    private static final int RELEVANT_CHANGE_MASK = 29;
    private final WeakReference<TLspLayer> layerRef;

    public WeakModelChangeListener( TLspLayer aLayer ) {
      layerRef = new WeakReference<TLspLayer>( aLayer );
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      TLspLayer layer = layerRef.get();
      if ( layer == null ) {
        aEvent.getModel().removeModelListener( this );
        return;
      }

      if ( ( aEvent.getCode() & RELEVANT_CHANGE_MASK ) != 0 ) {
        // On an AWT view the update of selection and editing runs on the event dispatch thread;
        // otherwise it runs at once on the thread that fired the event.
        layer.invokeNowOrLater( new ModelChangeTask( aEvent, layer ) );
      }
    }
  }

  private static class ModelChangeTask implements Runnable {

    private final TLcdModelChangedEvent event;
    private final TLspLayer layer;

    private ModelChangeTask( TLcdModelChangedEvent aEvent, TLspLayer aLayer ) {
      event = aEvent;
      layer = aLayer;
    }

    @Override
    public void run() {
      // Both collections are the layer's own collections, so clearing them or removing from them
      // changes the layer's selected and edited state directly.
      ILcdCollection<Object> selected = layer.getObjectsWithPaintState( TLspPaintState.SELECTED );
      ILcdCollection<Object> edited = layer.getObjectsWithPaintState( TLspPaintState.EDITED );
      // When this bit of the event code is set, both the edited and the selected collections are
      // emptied before the per-object check below runs.
      if ( ( event.getCode() & 8 ) != 0 ) {
        edited.clear();
        selected.clear();
      }
      ILcdDynamicFilter filter = layer.getFilter();
      removeChangedObjects( event, edited, filter );
      removeChangedObjects( event, selected, filter );
    }

    private void removeChangedObjects( TLcdModelChangedEvent aEvent, ILcdCollection<Object> aObjects, ILcdDynamicFilter aFilter ) {
      if ( aObjects.isEmpty() ) {
        return;
      }

      // Objects not named in the event fall back to change code 1 when bit 0x10 is set in the
      // event code, and to -1 otherwise; -1 matches neither removal condition below, so such
      // objects are kept.
      int defaultChange = ( event.getCode() & 0x10 ) != 0 ? 1 : -1;
      List<Object> toRemove = new ArrayList<Object>();

      for ( Object o : aObjects ) {
        int change = aEvent.containsElement( o ) ? aEvent.retrieveChange( o ) : defaultChange;
        // Change code 3 always removes the object; change code 1 removes it only when a filter is
        // set and rejects it. Removal is collected first and applied after the loop so the
        // collection is not changed while it is iterated.
        if ( change == 3 || ( change == 1 && aFilter != null && !aFilter.accept( o ) ) ) {
          toRemove.add( o );
        }
      }
      aObjects.removeAll( toRemove );
    }
  }

  private static class WeakChangeListener implements ILcdChangeListener {
    private final WeakReference<TLspLayer> layerRef;

    public WeakChangeListener( TLspLayer aLayer ) {
      layerRef = new WeakReference<TLspLayer>( aLayer );
    }

    @Override
    public void stateChanged( TLcdChangeEvent aChangeEvent ) {
      TLspLayer tempLayer = layerRef.get();
      if ( tempLayer != null ) {
        tempLayer.refreshFilteredObjects();
      }
    }
  }
}
