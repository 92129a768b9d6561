package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.BaseAction;
import com.luciad.gui.Dialogs;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.Icons;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.samples.common.view.ScaleUtils;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.AbstractBounds2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerUtils;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * This action fits a layer to a view. If the view contains more than one layer, the user
 * chooses the layer to fit.
 */
public class LayerViewFitter
    extends BaseAction implements ILcdAction {
  /**
   * Static and non-final so setTraceOn can swap in a traced logger. The swap affects every
   * instance, not just the one it is called on.
   */
  static Logger  sLogger = LoggerFactory.getLogger( LayerViewFitter.class.getName() );

  private static final int MAX_ITEMS = 10;

  private static final double TOLERANCE = 0.0025;

  private ILcdGXYView m_GXYView;
  private Vector m_layers;
  private Component m_component;
  private String m_chooserTitle = "Choose one layer:";
  private ILcdExceptionHandler m_exceptionHandler = new DefaultExceptionHandler( this );
  /**
   * Shared by all instances and advanced only at design time, so names come out as actionFit1,
   * actionFit2 and so on.
   */
  private static int instanceCount = 1;
  /**
   * Scale applied when the fitted bounds have zero width and height and scaleOnZeroBounds is on.
   */
  private double m_fitScale = 0.1;
  private boolean m_scaleOnZeroBounds = true;
  private boolean m_fitChildren = true;

  public LayerViewFitter() {
    this( null );
  }

  /**
   * Creates a new action that fits layers to the given view.
   *
   * @param aGXYView the view to which layers will be fitted
   *
   * @see #setGXYView(com.luciad.view.graphics.GXYView)
   */
  public LayerViewFitter( ILcdGXYView aGXYView ) {
    initialize( aGXYView );
  }

  /**
   * Creates a new action that fits layers to a view.
   *
   * @param aShowBeans if true, this instance is registered.
   *
   * @see #setGXYView(com.luciad.view.graphics.GXYView)
   */
  public LayerViewFitter( boolean aShowBeans ) {
    initialize( null );
    configure( aShowBeans );
  }

  /**
   * Creates a new action that fits layers to the given view.
   *
   * @param aGXYView the view to which layers will be fitted
   * @param aShowBeans if true, this instance is registered.
   *
   * @see #setGXYView(com.luciad.view.graphics.GXYView)
   */
  public LayerViewFitter( ILcdGXYView aGXYView, boolean aShowBeans ) {
    initialize( aGXYView );
    configure( aShowBeans );
  }

  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.withTracedObject( sLogger, this, aTraceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private void initialize( ILcdGXYView aGXYView ) {
    m_GXYView = aGXYView;
    setName( "Fit" );
    setDisplayName( "Fit" );
    setIcon( Icons.getIconFromUri( "fit" ) );
    setShortDescription( "Fit a layer to the view" );
    setLongDescription( "Fit a layer to the view" );
  }

  private void configure( boolean aShowBeans ) {
    if ( aShowBeans ) {
      registerInstance();
    }
    // The counter is read twice but incremented only in the second call, so name and display name
    // carry the same number. For example, with instanceCount at 1 both become "actionFit1" and the
    // counter moves to 2.
    if ( Beans.isDesignTime() ) {
      setName( "actionFit" + instanceCount );
      setDisplayName( "actionFit" + instanceCount++ );
    }
  }
  // Accessors

  /**
   * Returns the GXY view attached to this action.
   *
   * @return the GXY view attached to this action.
   *
   * @see #setGXYView(com.luciad.view.graphics.GXYView)
   */
  public ILcdGXYView getGXYView() {
    return m_GXYView;
  }

  /**
   * Sets a GXY view for this action.
   *
   * @param aGXYView a GXY view for this action.
   *
   * @see #getGXYView()
   */
  public void setGXYView( ILcdGXYView aGXYView ) {
    m_GXYView = aGXYView;
  }

  /**
   * Fits a layer of the attached view. If more than one layer exists, the user chooses the layer.
   *
   * @param aActionEvent event argument of <code>actionPerformed</code>. Its source is used
   *                     to parent the layer chooser.
   */
  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    // The event source parents the layer chooser. A source that is not a component falls back to
    // the frame found for it.
    if ( aActionEvent.getSource() instanceof Component ) {
      m_component = (Component) aActionEvent.getSource();
    } else {
      m_component = GraphicsUtil.findFrame( aActionEvent.getSource() );
    }
    if ( m_GXYView != null ) {
      fitChosenLayer( m_GXYView );
    } else {
      sLogger.error( "actionPerformed: NO ILcdGXYView attached to this action" );
    }
  }

  /**
   * Fits a single layer associated with the given GXY view.  If there is
   * more than one layer, allows the user to choose which layer to fit.
   */
  public void fitChosenLayer( ILcdGXYView aGXYView ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.debug( "Fitting layers ... " );
    }
    // The layer is chosen on the calling thread, possibly through a dialog. Only the fit itself is
    // handed to the view's paint queue.
    ILcdGXYLayer layer = chooseLayer( aGXYView );
    if ( layer != null ) {
      ILcdGXYView view = aGXYView;
      TLinThreadInvocationUtil.invokeLaterInPaintThread( view, new FitLayerTask( this, layer, view ) );
    } else {
      sLogger.error( "fitGXYLayer: no ILcdGXYLayer chosen: return ..." );
    }
  }

  /**
   * Fits the given layer on the given view.
   *
   * @param aGXYLayer the layer to fit on the view. Should not be null.
   * @param aGXYView  the view to fit the layer on. Should not be null.
   */
  public void fitLayerOn( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
    fitLayer( aGXYLayer, aGXYView, null );
  }

  /**
   * Fits a layer to a GXY view.
   *
   * @param aGXYLayer the layer to fit
   * @param aGXYView  the view to fit the layer
   * @param aTargetViewBounds  use given bounds given in screen coordinates rather than the whole view bounds. Set to null if the whole view's ViewBounds should be used.
   */
  public void fitLayer( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, Rectangle aTargetViewBounds ) {// First check if the layer isn't null

    // A null layer is reported through the exception handler instead of being thrown, and nothing
    // is fitted.
    if ( aGXYLayer == null ) {
      m_exceptionHandler.handleException( new IllegalArgumentException( "layer to fit on is null" ) );
      return;
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "fitGXYLayer[" + aGXYLayer.getLabel() + "]" );
    }

    // A non-empty group fits the union of itself and its descendants instead of its own model
    // bounds. An empty group falls through to the model path.
    if ( m_fitChildren &&
         aGXYLayer instanceof LayerGroup &&
         ( (LayerGroup) aGXYLayer ).getLayerCount() > 0 ) {
      fitLayers( new ILcdGXYLayer[]{aGXYLayer}, aGXYView, aTargetViewBounds );
      return;
    }

    // Model bounds are tried first. A GXYException there falls back on layer bounds, and models
    // that are not Boundable go straight to layer bounds.
    if ( aGXYLayer.getModel() instanceof ILcdBounded ) {
      try {
        fitModelBounds( ( (ILcdBounded) aGXYLayer.getModel() ), aGXYLayer, aGXYView, aTargetViewBounds );
      } catch ( TLcdNoBoundsException e ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Fit from model bounds failed: " + e.getMessage() + ", falling back on fit from layer bounds." );
        }
        fitFromLayerBounds( aGXYLayer, aGXYView, aTargetViewBounds );
      }
    } else {
      fitFromLayerBounds( aGXYLayer, aGXYView, aTargetViewBounds );
    }
  }

  /**
   * Returns the scale used on the view if the layer has boundables with zero width and height.
   *
   * @return the scale used on the view if the layer has boundables with zero width and height.
   * @see #setScaleOnZeroBounds
   * @see #setFitScale
   */
  public double getFitScale() {
    return m_fitScale;
  }

  /**
   * Sets the scale used on the view if the layer has boundables with zero width and height.
   *
   * @param aScale the scale used on the view if the layer has boundables with zero width and height.
   * @see #setScaleOnZeroBounds
   * @see #getFitScale
   */
  public void setFitScale( double aScale ) {
    m_fitScale = aScale;
  }

  /**
   * Returns true if the view must be scaled if the bounds have width and height zero, false otherwise.
   *
   * @return true if the view must be scaled if the bounds have width and height zero, false otherwise.
   * @see #setScaleOnZeroBounds(boolean)
   * @see #setFitScale(double)
   */
  public boolean isScaleOnZeroBounds() {
    return m_scaleOnZeroBounds;
  }

  /**
   * Controls scaling if the bounds have width and height zero.
   *
   * @param aScaleOnZeroBounds true to scale the view if the bounds have width and height zero, false otherwise.
   * @see #isScaleOnZeroBounds()
   * @see #getFitScale
   */
  public void setScaleOnZeroBounds( boolean aScaleOnZeroBounds ) {
    m_scaleOnZeroBounds = aScaleOnZeroBounds;
  }

  /**
   * Sends this action to all the children as well.
   * @param aFitChildren true to send this action to all the children as well, false otherwise.
   */
  public void setFitChildren( boolean aFitChildren ) {
    this.m_fitChildren = aFitChildren;
  }

  /**
   * Returns true if this action is sent to all the children as well.
   * @return true if this action is sent to all the children as well.
   */
  public boolean isFitChildren() {
    return m_fitChildren;
  }

  /**
   * Fit the view to the Bounds of the model
   *
   * @param aBoundable Boundable instance with the model bounds
   * @param aGXYLayer  the layer to fit
   * @param aGXYView   the view to fit the layer
   * @param aTargetViewBounds  use given bounds given in screen coordinates rather than the whole view bounds. Set to null if the whole view's ViewBounds should be used.
   * @throws com.luciad.util.GXYException throws when a model bounds could not be calculated
   */
  protected void fitModelBounds( ILcdBounded aBoundable, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, Rectangle aTargetViewBounds ) throws TLcdNoBoundsException {
    ILcdBounds modelBounds;
    // The model is held only while its bounds are read. It is released when the try block exits,
    // also when getBounds throws.
    try ( Releasable ignored = ResourceTracker.acquire( aBoundable ) ) {
      modelBounds = aBoundable.getBounds();
    }
    // Thrown as GXYException so that fitLayer falls back on layer bounds.
    if ( modelBounds == null ) {
      throw new TLcdNoBoundsException( "Model to fit to has null bounds." );
    }
    ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
    // Model bounds are transformed into view coordinates through the layer's transformation before
    // the view is fitted to them.
    addModelBounds( aGXYLayer, aGXYView, modelBounds, viewBounds );
    //---------- Fit the bounds to the view GXYView
    FitGXYViewToBounds.fitGXYView( aGXYView, viewBounds, aTargetViewBounds );
    // A model with zero size bounds doesn't scale the view, so we have to do it explicitly.
    if ( modelBounds.getWidth() == 0.0 &&
        modelBounds.getHeight() == 0.0 &&
        isScaleOnZeroBounds() ) {
      aGXYView.setScale( getFitScale() );
    }
  }

  /**
   * Fits the given layers on the view.
   *
   * @param aGXYLayers        an array containing layers to fit
   * @param aGXYView          the view to fit the layers to
   * @param aTargetViewBounds use given bounds given in screen coordinates rather than the whole view bounds. Set to null if the whole view's ViewBounds should be used.
   */
  public void fitLayers( ILcdGXYLayer[] aGXYLayers, ILcdGXYView aGXYView, Rectangle aTargetViewBounds ) {

    // Stays true only while every processed layer reports bounds. One layer without bounds
    // disables the zero-size scaling in applyFit.
    boolean layersHaveBounds = true;
    // Null until the first layer succeeds, and stays null if every layer throws.
    AbstractBounds2D boundsUnion = null;
    // One scratch bounds object is reused for each layer. Its contents are copied or unioned into
    // boundsUnion before the next layer overwrites it.
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    // A set, so a layer reached both directly and as a descendant is processed once. Iteration
    // order is unspecified.
    Collection layers = collectLayers( aGXYLayers );

    //should we really include empty and hidden layers?
    boolean includeHiddenAndEmpty = true;
    // If every layer is hidden or an empty group, all of them are used rather than none.
    for ( Iterator it = layers.iterator(); it.hasNext(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) it.next();
      if ( !LayerUtils.isEmptyGroup( layer ) && layer.isVisible() ) {
        //there are other, visible layers, so only those should be taken into account
        includeHiddenAndEmpty = false;
        break;
      }
    }

    for ( Iterator it = layers.iterator(); it.hasNext(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) it.next();
      // Only visibility is filtered here, so visible empty groups still take part.
      if ( !layer.isVisible() && !includeHiddenAndEmpty ) {
        continue;
      }
      boolean haveException = false;
      try {
        boolean lHasBounds = collectLayerBounds( layer, aGXYView, bounds );
        //abort when FitterThread is interrupted
        if ( Thread.currentThread().isInterrupted() ) {
          // An interrupt abandons the whole fit. Nothing is applied or reported, and the interrupt
          // flag is left set.
          return;
        }
        layersHaveBounds = layersHaveBounds && lHasBounds;
      } catch ( TLcdNoBoundsException e ) {
        // A failing layer is left out of the union, while the other layers still count.
        haveException = true;
      }
      //add bounds:
      if ( !haveException ) {
        if ( boundsUnion != null ) {
          boundsUnion.setTo2DUnion( bounds );
        } else {
          boundsUnion = new TLcdXYBounds( bounds );
        }
      }
    }
    // Failure is reported only when no layer produced bounds. For example, 3 layers with 2
    // failures still fit the third.
    if ( boundsUnion != null ) {
      //fit the union on the view
      TLinThreadInvocationUtil.invokeAndWaitInPaintThread( aGXYView, new FitCompletedTask( this, aGXYView, aTargetViewBounds, layersHaveBounds, boundsUnion ) );
    } else {
      m_exceptionHandler.handleException( new TLcdNoBoundsException( "No bounds could be calculated for any of the layers" ) );
    }
  }

  /**
   * Returns the given layers plus, when fitChildren is on, the layers collected from each group.
   * Every collected child is cast to GXYLayer.
   */
  private Collection<ILcdGXYLayer> collectLayers( ILcdGXYLayer[] aGXYLayers ) {
    HashSet<ILcdGXYLayer> layers = new HashSet<>();
    for ( ILcdGXYLayer layer : aGXYLayers ) {
      layers.add( layer );
      if ( m_fitChildren && layer instanceof LayerGroup ) {
        for ( ILcdLayer childLayer : LayerUtils.collectLayers( (LayerGroup) layer, false ) ) {
          layers.add( (ILcdGXYLayer) childLayer );
        }
      }
    }
    return layers;
  }

  /**
   * Zero-size scaling applies only when every layer reported bounds and the union is non-null. A
   * null union is still passed to fitGXYView.
   */
  private void applyFit( ILcdGXYView aGXYView, Rectangle aTargetViewBounds, boolean layersHaveBounds, ILcdBounds aBounds ) {
    FitGXYViewToBounds.fitGXYView( aGXYView, aBounds, aTargetViewBounds );
    // Zero size bounds don't scale the view, so we have to do it explicitly.
    if ( layersHaveBounds && aBounds != null && aBounds.getWidth() == 0.0 && aBounds.getHeight() == 0.0 && isScaleOnZeroBounds() ) {
      ScaleUtils.setUniformScale( aGXYView, getFitScale() );
    }
  }

  /**
   * Fits a layer based on the layer bounds on a view
   *
   * @param aGXYLayer          the layer to fit
   * @param aGXYView           the view to fit the layer to
   * @param aTargetViewBounds  use given bounds given in screen coordinates rather than the whole view bounds. Set to null if the whole view's ViewBounds should be used.
   */
  protected void fitFromLayerBounds( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, final Rectangle aTargetViewBounds ) {
    try {
      final ILcd2DEditableBounds bounds = new TLcdXYBounds();
      // Bounds come from the union of the model's elements first. View-based bounds are collected
      // on the paint queue only when that union is undefined.
      boolean hasBounds = collectModelBounds( aGXYLayer, aGXYView, bounds );
      if ( !hasBounds ) {
        // hasBounds stays false here, so bounds from this path never trigger zero-size scaling.
        collectBoundsOnEdt( aGXYLayer, aGXYView, bounds );
      }
      applyFit( aGXYView, aTargetViewBounds, hasBounds, bounds );
    } catch ( TLcdNoBoundsException e ) {
      m_exceptionHandler.handleException( e );
    }
  }

  /**
   * Single-element arrays carry the callback's result and exception out. A PaintableLayer is
   * painted on this thread through paint3, and other layers run through the view's paint queue.
   * Any GXYException set by the callback is rethrown here on the caller's thread.
   */
  private boolean collectLayerBounds( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    TLcdNoBoundsException[] exception = new TLcdNoBoundsException[1];
    boolean[] result = new boolean[1];
    FitCallback callback = new FitCallback( this, aGXYView, aBounds, result, exception );
    if ( aGXYLayer instanceof PaintableLayer ) {
      try {
        ( (PaintableLayer) aGXYLayer ).paint3( callback );
      } catch ( InterruptedException e ) {
        // Restores the interrupt status, which fitLayers checks after each layer to abort.
        Thread.currentThread().interrupt();
      }
    } else {
      TLinThreadInvocationUtil.invokeAndWaitInPaintThread( aGXYView, new LayerBoundsTask( this, callback, aGXYLayer ) );
    }
    if ( exception[0] != null ) {
      throw exception[0];
    }
    return result[0];
  }

  private void addModelBounds( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcdBounds aModelBounds, ILcd2DEditableBounds aViewBounds ) throws TLcdNoBoundsException {
    // The context built from view and layer supplies the model-to-view transformation.
    DeltaGXYContext context = new DeltaGXYContext( aGXYView, aGXYLayer );
    Transformation lTransformer = context.getTransformation();
    lTransformer.transform( aModelBounds, aViewBounds );
  }

  private boolean collectModelBounds( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    DeltaGXYContext context = new DeltaGXYContext( aGXYView, aGXYLayer );
    ILcdModel model = aGXYLayer.getModel();
    ILcdBounds lBounds;
    // The model stays acquired while its elements are enumerated and unioned.
    try ( Releasable ignored = ResourceTracker.acquire( model ) ) {
      lBounds = ModelUtils.unionBounds( model.elements(), null );
    }
    // An undefined union, for example when the model has no elements, returns false and leaves
    // aBounds untouched.
    if ( AbstractBounds.isDefined( lBounds ) ) {
      context.getTransformation().transform( lBounds, aBounds );
      return true;
    } else {
      return false;
    }
  }

  /**
   * Runs ViewBoundsTask on the view's paint queue, waiting if needed, then rethrows any exception
   * it stored.
   */
  final void collectBoundsOnEdt( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    TLcdNoBoundsException[] exception = new TLcdNoBoundsException[1];
    TLinThreadInvocationUtil.invokeAndWaitInPaintThread( aGXYView, new ViewBoundsTask( this, aGXYLayer, aGXYView, aBounds, exception ) );
    if ( exception[0] != null ) {
      throw exception[0];
    }
  }

  private boolean isInView( ILcdBounds aBounds, ILcdGXYView aGXYView, double aTolerance ) {
    int dXView = (int) ( aGXYView.getWidth() * aTolerance );
    int dYView = (int) ( aGXYView.getHeight() * aTolerance );
    if ( aBounds.getLocation().getX() < 0 - dXView ) {
      return false;
    }
    if ( aBounds.getLocation().getY() < 0 - dYView ) {
      return false;
    }
    if ( aBounds.getLocation().getX() > aGXYView.getWidth() + dXView ) {
      return false;
    }
    if ( aBounds.getLocation().getY() > aGXYView.getHeight() + dYView ) {
      return false;
    }
    if ( Math.abs( aBounds.getLocation().getX() ) > dXView &&
        Math.abs( aBounds.getLocation().getY() ) > dYView ) {
      return false;
    }
    int boundsDiffX = Math.abs( (int) aBounds.getWidth() - aGXYView.getWidth() );
    int boundsDiffY = Math.abs( (int) aBounds.getHeight() - aGXYView.getHeight() );
    double relX = ( (double) boundsDiffX ) / ( aGXYView.getWidth() );
    double relY = ( (double) boundsDiffY ) / ( aGXYView.getHeight() );
    return relX < aTolerance || relY < aTolerance;
  }

  /**
   * Sets a custom exception handler for this fitter, to handle exceptions at fit time.
   *
   * @param aExceptionHandler The handler to handle exceptions at fit time.
   */
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    m_exceptionHandler = aExceptionHandler;
  }

  /**
   * Chooses a layer from the view. If there is more than one layer, then the chooser
   * is displayed.
   *
   * @param aGXYView the view to choose a layer from
   *
   * @return the chosen layer from the view
   */
  protected ILcdGXYLayer chooseLayer( ILcdGXYView aGXYView ) { // get the layers from the GXYView
    if ( m_layers == null ) {
      m_layers = new Vector();
    }
    m_layers.removeAllElements();
    ILcdGXYLayer answerLayer = null;
    // After this loop answerLayer holds the last enumerated layer, which is what is returned when
    // several layers exist but no dialog can be parented.
    for ( Enumeration enumeration = aGXYView.layers(); enumeration.hasMoreElements(); ) { // put layers inside layer Vector
      answerLayer = (ILcdGXYLayer) enumeration.nextElement();
      m_layers.addElement( answerLayer );
    }
    // choose the specified Layer, if more than 1 layer exists in this view
    if ( m_layers.size() > 1 ) {
      // check which component to use for parenting the dialog
      Component comp = m_component;
      // A view that is itself a component takes precedence over the action event's source as
      // dialog parent.
      if ( aGXYView instanceof Component ) {
        comp = (Component) aGXYView;
      }
      // Without any parent component no dialog is shown, and the last enumerated layer is kept.
      if ( comp != null ) { // select a layer from the set of layers in the view
        LayerChooserModel model = new LayerChooserModel( this );
        answerLayer = (ILcdGXYLayer) Dialogs.selectItem( m_layers, model, getChooserTitle(), this, comp );
      }
    } else if ( m_layers.size() == 1 ) { // only use the layer
      answerLayer = (ILcdGXYLayer) m_layers.elementAt( 0 );
    } else if ( aGXYView.getLayerCount() > 0 ) { // no layer is set
      answerLayer = (ILcdGXYLayer) aGXYView.getLayerAt( aGXYView.getLayerCount() - 1 );
    }
    return answerLayer;
  }

  /**
   * Sets the title of the layer chooser dialog.
   *
   * @param aChooserTitle the new title
   */
  public void setChooserTitle( String aChooserTitle ) {
    m_chooserTitle = aChooserTitle;
  }

  /**
   * Returns the title of the layer chooser dialog.
   *
   * @return the title
   */
  public String getChooserTitle() {
    return m_chooserTitle;
  }

}
