package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinCompositeModelFitBoundsRetriever;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ALcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * This action allows to fit an <code>ILcdGXYView</code> on the bounds of one of the
 * <code>ILcdGXYLayer</code> objects, contained in this view.
 *
 */
public class TLcdGXYViewFitAction
    extends ALcdAction
    implements ILcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewFitAction.class.getName());

  /**
   * GXYView this action is attached to.
   */
  private ILcdGXYView gxyView;
  /**
   * Contains the GXYLayer objects of the user's default GXYView object.
   */
  private Vector viewLayers;
  /**
   * Contains the component which fired the action event, if any.
   */
  private Component eventComponent;
  /**
   * Contains the message shown to the user of this action.
   */
  private String dialogMessage = "Choose one layer:";
  /**
   * Used to log a warning in case layer fitting fails.
   */
  private ILcdExceptionHandler exceptionHandler = new LayerFitFailureLogger();

  private static int staticCounter = 1;

  //PROPERTIES
  private double maximumScale = 0.1;
  private boolean fitToMaximumScale = true;
  private boolean descendLayerTrees = true;


  /**
   * By default constructs a non-attached action.
   *
   * <ul>
   *   <li>Sets the name and display name to "Fit".
   *   <li>Sets the (long/short) description to "Fit a layer to the view".
   *   <li>Sets the fit icon.
   * </ul>
   *
   * A default exception handler is set that handles an exception when fitting a <code>ILcdGXYLayer</code>,
   * this exception handler logs a warning when tracing is set using <code>setTraceOn( true )</code>.
   *
   * @see #setTraceOn
   */
  public TLcdGXYViewFitAction() {
    this( null );
  }

  /**
   * To construct the action for a specific GXYView object.
   *
   * <ul>
   *   <li>Sets the name and display name to "Fit".
   *   <li>Sets the (long/short) description to "Fit a layer to the view".
   *   <li>Sets the fit icon.
   * </ul>
   *
   * @param gxyView The <code>ILcdGXYView</code> object this action acts on.
   */
  public TLcdGXYViewFitAction( ILcdGXYView gxyView ) {
    this.initialize( gxyView );
  }

  /**
   * This method turn the tracing facility of this <code>TLcdGXYViewFitAction</code> object
   * on or off.
   *
   * @param onOff <code>true</code> turns tracing on, <code>false</code> turns it off.
   */
  @Override
  public void setTraceOn( boolean onOff ) {
    // The logger is static, so switching tracing on one instance affects all instances of this
    // action.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, onOff );
  }

  /**
   * Returns the current tracing state of this <code>TLcdGXYViewFitAction</code> object.
   *
   * @return <code>true</code> if tracing is set to on.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The centralised initialisation method called by the constructors.
   */
  private void initialize( ILcdGXYView gxyView ) {
    this.gxyView = gxyView;
    setName( "Fit" );
    setDisplayName( "Fit" );
    setIcon( TLcdIconFactory.create( "fit" ) );
    setShortDescription( "Fit a layer to the view" );
    setLongDescription( "Fit a layer to the view" );
  }

  /**
   * <p>
   * This method is the actionPerformed method used by this action.
   * The fit method is called on the ILcdGXYView which this action is attached to.
   * </p>
   */
  @Override
  public void actionPerformed( ActionEvent ae ) {
    // A non-Component source is mapped to its parent frame so the choose dialog still has an
    // owner.
    if ( ae.getSource() instanceof Component ) {
      eventComponent = (Component) ae.getSource();
    }
    else {
      eventComponent = TLcdAWTUtil.findParentFrame( ae.getSource() );
    }

    if ( gxyView != null ) {
      fit( gxyView );
    }
    else {
      sLogger.error( "actionPerformed: NO ILcdGXYView attached to this action" );
    }
  }

  /**
   * <p>This method is used to fit the given ILcdGXYView on the ILcdGXYLayer determined by the user.
   * </p>
   *
   */
  public void fit( final ILcdGXYView gxyView ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.debug( "Fitting layers ... " );
    }
    final ILcdGXYLayer gxy_layer = chooseGXYLayer( gxyView );

    if ( gxy_layer != null ) {
      final ILcdGXYView gxy_view = gxyView;
      // Fitting is deferred to the paint thread so it does not run concurrently with painting of
      // the view.
      TLinThreadInvocationUtil.invokeLaterInPaintThread( gxy_view, new Runnable() {
        @Override
        public void run() {
          fitGXYLayer( gxy_layer, gxy_view );
        }
      } );
    }
    else {
      sLogger.error( "fitGXYLayer: no ILcdGXYLayer chosen: return ..." );
    }
  }

  /**
   * <p>This method is used to fit the given ILcdGXYView on the given ILcdGXYLayer <code>gxyLayer</code>.
   * </p>
   *
   * @param gxyLayer the <code>ILcdGXYLayer</code> to fit. If null is provided an exception will be handled by the internal
   *                 exception handler (default constructor creates one that logs exception if trace is set to on).
   * @param view     the <code>ILcdGXYView</code> to fit the the layer to.
   */
  public void fitGXYLayer( final ILcdGXYLayer gxyLayer, final ILcdGXYView view ) {
    fitGXYLayer( gxyLayer, view, null );
  }

  /**
   * This call will fit the layer in the given rectangle to fit into. If one provides <code>null</code> as parameter
   * here, the entire view will be used to fit into.
   *
   * @param aGXYLayer          The gxy layer to fit to.
   * @param aGXYView           The gxy view to fit the layer for.
   * @param aRectangleToFitInto The rectangle to fit the layer into. This rectangle needs to have a positive area.
   *                            The top left point (<code>x=0 y=0</code>) is the top left of the gxy view.
   *                            The width and height of the rectangle are used to fit into.
   */
  public void fitGXYLayer( ILcdGXYLayer aGXYLayer, final ILcdGXYView aGXYView, final Rectangle aRectangleToFitInto ) {
    if ( aGXYLayer == null ) {
      exceptionHandler.handleException( new IllegalArgumentException( "layer to fit on is null" ) );
      return;
    }

    final ILcdGXYLayer gxy_layer = aGXYLayer;
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "fitGXYLayer[" + gxy_layer.getLabel() + "]" );
    }

    // Only tree nodes with children go through the multi-layer path; an empty tree node is fitted
    // like a plain layer.
    if ( descendLayerTrees && gxy_layer instanceof ILcdLayerTreeNode && ( (ILcdLayerTreeNode) gxy_layer ).layerCount() > 0 ) {
      fitGXYLayers( new ILcdGXYLayer[]{ gxy_layer }, aGXYView, aRectangleToFitInto );
    }
    else {
      if ( gxy_layer.getModel() instanceof ILcdBounded ) {
        try {
          fitFromBoundedModel( (ILcdBounded) gxy_layer.getModel(), gxy_layer, aGXYView, aRectangleToFitInto );
        }
        catch ( TLcdNoBoundsException ex ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Fit from model bounds failed: " + ex.getMessage() + ", falling back on fit from layer bounds." );
          }
          fitFromGXYLayerBounds( gxy_layer, aGXYView, aRectangleToFitInto );
        }
      }
      else {
        fitFromGXYLayerBounds( gxy_layer, aGXYView, aRectangleToFitInto );
      }
    }
  }

  /**
   * Returns the scale that is set on the view when fitting on a model whose bounds
   * have no width and height, such as a model containing a single point.
   * <p/>
   * The default is 0.1.
   *
   * @return the scale applied on bounds without dimensions.
   */
  public double getMaximumScaleOnBoundedPointModel() {
    return maximumScale;
  }

  /**
   * Returns whether the view is set to the maximum scale in case the model bounds
   * have no width and height.
   * <p/>
   * The default is <code>true</code>.
   *
   * @return whether the maximum scale is applied in case the model bounds have no dimensions.
   */
  public boolean isFitToMaximumScaleOnBoundedPointModel() {
    return fitToMaximumScale;
  }

  protected void fitFromBoundedModel( ILcdBounded bounded, final ILcdGXYLayer gxy_layer, final ILcdGXYView gxyView, final Rectangle aRectangleToFitInto ) throws TLcdNoBoundsException {
    final ILcdBounds model_bounds = bounded.getBounds();
    if ( model_bounds == null ) {
      throw new TLcdNoBoundsException( "Model to fit to has null bounds." );
    }
    final TLcdXYBounds world_bounds = new TLcdXYBounds();

    modelBoundsToWorld( gxy_layer, gxyView, model_bounds, world_bounds );
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds( gxyView, world_bounds, aRectangleToFitInto );
    //bounds of a single point have no width and height, so the maximum scale is used instead.
    if ( model_bounds.getWidth() == 0.0 && model_bounds.getHeight() == 0.0 && isFitToMaximumScaleOnBoundedPointModel() ) {
      gxyView.setScale( getMaximumScaleOnBoundedPointModel() );
    }
  }

  /**
   * Runs through the <code>aGXYLayers</code> and calculates the collective model bounds of all model elements contained within this layer.
   * If the model bounds could not be calculated (<code>TLcdNoBoundsException</code> was thrown) the layer bounds are used.
   * The gxyView is zoomed and centered according to these bounds.
   *
   * @param aGXYLayers          the <code>ILcdGXYLayer</code> array to which the model bounds or layer bounds are to be calculated.
   * @param aGXYView the <code>ILcdGXYView</code> object to which the view is zoomed and centered.
   * @param aRectangleToFitInto The rectangle to fit the layers into. This rectangle needs to have a positive area.
   *                            The top left point (<code>x=0 y=0</code>) is the top left of the gxy view.
   *                            The width and height of the rectangle are used to fit into.
   */
  public void fitGXYLayers( ILcdGXYLayer[] aGXYLayers, final ILcdGXYView aGXYView, final Rectangle aRectangleToFitInto ) {
    boolean onlyModelBoundsUsed = true;
    ALcd2DEditableBounds result_bounds = null;
    final ILcd2DEditableBounds boundsSFCT = new TLcdXYBounds();

    Collection<ILcdGXYLayer> layers = collectLayersWithChildren( aGXYLayers );

    // If at least one non-empty layer is visible, only the visible layers are fitted.
    // If not, all layers are fitted regardless of their visibility.
    boolean ignoreLayerVisibility = true;
    for ( ILcdGXYLayer layer : layers ) {
      if ( !TLcdLayerTreeNodeUtil.isEmptyNode( layer ) && layer.isVisible() ) {
        ignoreLayerVisibility = false;
        break;
      }
    }

    for ( ILcdGXYLayer layer : layers ) {
      if ( !layer.isVisible() && !ignoreLayerVisibility ) {
        continue;
      }
      boolean exception = false;
      try {
        boolean result = retrieveLayerBounds( layer, aGXYView, boundsSFCT );
        // An interrupt, possibly raised while waiting on an asynchronous layer, abandons the whole
        // fit and leaves the view unchanged.
        if ( Thread.currentThread().isInterrupted() ) {
          return;
        }
        // Stays true only if every fitted layer yielded model-derived bounds; layer-pixel bounds
        // are approximate, so the point-model maximum scale is not applied then.
        onlyModelBoundsUsed = onlyModelBoundsUsed && result;
      }
      catch ( TLcdNoBoundsException err ) {
        exception = true;
      }

      if ( !exception ) {
        if ( result_bounds != null ) {
          // boundsSFCT is reused for every layer, so the first result is copied into a new bounds
          // object rather than kept by reference.
          result_bounds.setTo2DUnion( boundsSFCT );
        }
        else {
          result_bounds = new TLcdXYBounds( boundsSFCT );
        }
      }
    }

    // Fit as long as at least one layer produced bounds; hidden layers that were skipped count as
    // neither successes nor failures here.
    if ( result_bounds != null ) {
      final boolean onlyModelBoundsUsed1 = onlyModelBoundsUsed;
      final ALcd2DEditableBounds result_bounds1 = result_bounds;
      // Waits for the fit to complete, so the view is already fitted when fitGXYLayers returns.
      TLinThreadInvocationUtil.invokeAndWaitInPaintThread( aGXYView, new Runnable() {
        @Override
        public void run() {
          fitViewToBounds( aGXYView, aRectangleToFitInto, onlyModelBoundsUsed1, result_bounds1 );
        }
      } );
    }
    else {
      exceptionHandler.handleException( new TLcdNoBoundsException( "No bounds could be calculated for any of the layers" ) );
    }
  }

  /**
   * Extends the array of GXY layers with all layers that are part of the layer tree.
   * @param aGXYLayers The original GXY layers.
   * @return The original GXY layers and their children.
   */
  private Collection<ILcdGXYLayer> collectLayersWithChildren( ILcdGXYLayer[] aGXYLayers ) {
    // A HashSet removes duplicates when a given layer is also a descendant of another given layer,
    // but the iteration order of the layers is not preserved.
    HashSet<ILcdGXYLayer> layers = new HashSet<ILcdGXYLayer>();
    for ( ILcdGXYLayer layer : aGXYLayers ) {
      layers.add( layer );
      if ( descendLayerTrees && layer instanceof ILcdLayerTreeNode ) {
        List<ILcdLayer> childLayers = TLcdLayerTreeNodeUtil.getLayers( (ILcdLayerTreeNode) layer, false );
        for ( ILcdLayer childLayer : childLayers ) {
          // Every descendant of a GXY layer tree node is assumed to be an ILcdGXYLayer; any other
          // layer type causes a ClassCastException.
          layers.add( (ILcdGXYLayer) childLayer );
        }
      }
    }
    return layers;
  }

  private void fitViewToBounds( final ILcdGXYView aGXYView, Rectangle aRectangleToFitInto, boolean aOnlyModelBoundsUsed, ILcdBounds aResult_bounds ) {
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds( aGXYView, aResult_bounds, aRectangleToFitInto );
    // A zero-size result means a single point, which has no extent to fit on, so the configured
    // scale is applied instead. This is skipped when layer bounds were used, because then zero
    // size reflects pixel rounding rather than a point model.
    if ( aOnlyModelBoundsUsed && aResult_bounds != null && aResult_bounds.getWidth() == 0.0 && aResult_bounds.getHeight() == 0.0 && isFitToMaximumScaleOnBoundedPointModel() ) {
      TLinGXYViewUtil.setScale( aGXYView, getMaximumScaleOnBoundedPointModel() );
    }
  }

  /**
   * Calculates the collective model bounds of all model elements contained within <code>aGXYlayer</code>.
   * If the model bounds could not be calculated (<code>TLcdNoBoundsException</code> was thrown) the layer bounds are used.
   * The gxyView is zoomed and centered according to these bounds.
   *
   * @param aGXYLayer the <code>ILcdGXYLayer</code> to which the model bounds or layer bounds are to be calculated.
   * @param aGXYView  the <code>ILcdGXYView</code> object to which the view is zoomed and centered.
   * @param aRectangleToFitInto The rectangle to fit the layers into. This rectangle needs to have a positive area.
   *                            The top left point (<code>x=0 y=0</code>) is the top left of the gxy view.
   *                            The width and height of the rectangle are used to fit into.
   */
  protected void fitFromGXYLayerBounds( final ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, Rectangle aRectangleToFitInto ) {
    try {
      TLcdXYBounds world_bounds = new TLcdXYBounds();
      boolean objectBoundsFound = modelElementsToWorldBounds( aGXYLayer, aGXYView, world_bounds );
      if ( !objectBoundsFound ) {
        layerBoundsToWorld( aGXYLayer, aGXYView, world_bounds );
      }
      fitViewToBounds( aGXYView, aRectangleToFitInto, objectBoundsFound, world_bounds );
    }
    catch ( TLcdNoBoundsException ex ) {
      exceptionHandler.handleException( ex );
    }
  }

  private boolean retrieveLayerBounds( final ILcdGXYLayer layer, final ILcdGXYView aGXYView, final ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    final TLcdNoBoundsException[] exception_pointer = new TLcdNoBoundsException[1];
    final boolean[] result_pointer = { false };

    final ILcdGXYAsynchronousLayerRunnable layerRunnable = new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run( ILcdGXYLayer aILcdGXYLayer ) {
        try {
          boolean onlyModelBoundsUsed = true;
          // Model fit bounds, when available, take precedence over the union of element bounds; if
          // they cannot be transformed, the layer's pixel bounds are used instead of the element
          // bounds.
          ILcdBounds modelFitBounds = TLinCompositeModelFitBoundsRetriever.getInstance().retrieveModelFitBounds( aILcdGXYLayer.getModel() );
          if ( modelFitBounds != null ) {
            try {
              modelBoundsToWorld( aILcdGXYLayer, aGXYView, modelFitBounds, aBoundsSFCT );
            }
            catch ( TLcdNoBoundsException e ) {
              if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "Fit from model bounds failed for layer [" + aILcdGXYLayer.getLabel() + "]: " + e.getMessage(), TLcdGXYViewFitAction.this );
              }
              onlyModelBoundsUsed = false;
              layerBoundsToWorld( aILcdGXYLayer, aGXYView, aBoundsSFCT );
            }
          } else {
            onlyModelBoundsUsed = modelElementsToWorldBounds( aILcdGXYLayer, aGXYView, aBoundsSFCT );
            if ( !onlyModelBoundsUsed ) {
              layerBoundsToWorld( aILcdGXYLayer, aGXYView, aBoundsSFCT );
            }
          }
          result_pointer[0] = onlyModelBoundsUsed;
        }
        catch ( TLcdNoBoundsException e ) {
          exception_pointer[0] = e;
        }
      }
    };

    // If the layer is wrapped in an asynchronous GXY layer wrapper, we must invoke and wait on the layer itself.
    // This is required to ensure that the invocations on a multi-threaded GXY layer are carried out in order,
    // and that these invocations do indeed happen on the dedicated thread that is attached to the asynchronous layer.
    if ( layer instanceof ILcdGXYAsynchronousLayerWrapper ) {
      try {
        ( (ILcdGXYAsynchronousLayerWrapper) layer ).invokeAndWaitOnGXYLayer( layerRunnable );
      }
      catch ( InterruptedException e ) {
        // Restore the interrupt flag so fitGXYLayers sees the interruption and aborts without
        // fitting.
        Thread.currentThread().interrupt();
      }
    } else {
      TLinThreadInvocationUtil.invokeAndWaitInPaintThread( aGXYView, new Runnable() {
        @Override
        public void run() {
          layerRunnable.run( layer );
        }
      } );
    }

    if ( exception_pointer[0] != null ) {
      throw exception_pointer[0];
    }

    return result_pointer[0];
  }

  private void modelBoundsToWorld( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcdBounds aModel_bounds, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    final TLcdGXYContext gxy_context = new TLcdGXYContext( aGXYView, aGXYLayer );
    gxy_context.getModelXYWorldTransformation().modelBounds2worldSFCT( aModel_bounds, aBoundsSFCT );
  }

  private boolean modelElementsToWorldBounds( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    final TLcdGXYContext context = new TLcdGXYContext( aGXYView, aGXYLayer );
    final Enumeration elements = aGXYLayer.getModel().elements();
    // When no element has defined bounds, false is returned and the caller falls back to layer
    // bounds; aBoundsSFCT is then left untouched.
    ILcdBounds result = TLinModelUtil.collectModelElementsBounds( elements, null);
    if ( ALcdBounds.isDefined( result ) ) {
      context.getModelXYWorldTransformation().modelBounds2worldSFCT( result, aBoundsSFCT );
      return true;
    }
    return false;
  }

  private void layerBoundsToWorld( final ILcdGXYLayer aGXYLayer, final ILcdGXYView aGXYView, final ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    final TLcdNoBoundsException[] exception_pointer = new TLcdNoBoundsException[1];
    TLinThreadInvocationUtil.invokeAndWaitInPaintThread( aGXYView, new Runnable() {
      @Override
      public void run() {
        try {
          // Layer bounds are in view coordinates for the current scale, so they are converted to
          // world coordinates through the view's transformation.
          ILcd2DEditableBounds clip = aGXYLayer.getBounds( 5, aGXYView).cloneAs2DEditableBounds();
          ILcd2DEditableBounds previous_clip = null;
          ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
          vwt.viewXYBounds2worldSFCT( clip, aBoundsSFCT );

          boolean auto_update_to_restore = aGXYView.isAutoUpdate();
          int iteration_count = 0;

          // Refine the layer bounds by repeatedly fitting the view on them and re-querying the
          // layer, because layer bounds are in view pixels and depend on the current scale. The
          // loop stops once the clip matches the view within 0.25%, stops changing, or after 10
          // iterations.
          while ( !isClipWithinView( clip, aGXYView, 0.0025 ) && !clip.equals( previous_clip ) && iteration_count < 10 ) {
            iteration_count++;

            previous_clip = clip.cloneAs2DEditableBounds();

            int remainingTries = 10; //limits the retries for bounds without width or height.
            // Zero-width or zero-height view bounds are retried by re-centering on the clip
            // location and multiplying the scale by 100, at most 10 times. Bounds already sitting
            // on the maximum coordinate are excluded, since zooming in further there cannot
            // produce a usable size.
            while (( clip.getWidth() == 0 || clip.getHeight() == 0 ) &&
                   Math.abs( clip.getLocation().getX() ) - TLcdAWTPath.maxOrdinate != 0 &&
                   Math.abs( clip.getLocation().getY() ) - TLcdAWTPath.maxOrdinate != 0 &&
                   remainingTries-- > 0 ) {

              if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "Adjusting scale for better layer bounds: " + clip );
              }
              try {
                // Auto-update is suspended so the origin and scale changes below do not trigger a
                // repaint for each step; the finally block restores it even if a call throws.
                aGXYView.setAutoUpdate( false );
                TLcdXYPoint world_point = new TLcdXYPoint();
                vwt = aGXYView.getGXYViewXYWorldTransformation();
                vwt.viewXYPoint2worldSFCT( clip.getLocation(), world_point );
                // Placing the clip location at the view center before zooming in keeps that point
                // in the view at the larger scale.
                aGXYView.setViewOrigin( new Point( aGXYView.getWidth() / 2, aGXYView.getHeight() / 2 ), false, true );
                aGXYView.setWorldOrigin( world_point );
                aGXYView.setScale( aGXYView.getScale() * 100 );

              } finally {
                aGXYView.setAutoUpdate( auto_update_to_restore );
              }
              ILcdBounds view_bounds = aGXYLayer.getBounds( 5, aGXYView);
              clip.move2D( view_bounds.getLocation() );
              clip.setWidth( view_bounds.getWidth() );
              clip.setHeight( view_bounds.getHeight() );
            }

            // Loop while the clip touches the AWT path coordinate limits, which indicates the
            // layer's view bounds were clamped; dividing the scale by 100 each pass zooms out
            // until the bounds fit inside the representable range. There is no iteration cap here,
            // so termination relies on the bounds eventually leaving the limits.
            while ( clip.getLocation().getX() == TLcdAWTPath.minOrdinate ||
                    clip.getLocation().getY() == TLcdAWTPath.minOrdinate ||
                    clip.getLocation().getX() + clip.getWidth() == TLcdAWTPath.maxOrdinate ||
                    clip.getLocation().getY() + clip.getHeight() == TLcdAWTPath.maxOrdinate ) {

              if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "Adjusting scale for better layer bounds: " + clip );
              }

              try {
                aGXYView.setAutoUpdate( false );
                aGXYView.setScale( aGXYView.getScale() / 100 );

              } finally {
                aGXYView.setAutoUpdate( auto_update_to_restore );
              }

              ILcdBounds view_bounds = aGXYLayer.getBounds( 5, aGXYView);
              clip.move2D( view_bounds.getLocation() );
              clip.setWidth( view_bounds.getWidth() );
              clip.setHeight( view_bounds.getHeight() );
            }

            aGXYView.setAutoUpdate( auto_update_to_restore );

            vwt = aGXYView.getGXYViewXYWorldTransformation();
            vwt.viewXYBounds2worldSFCT( clip, aBoundsSFCT );

            TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds( aGXYView, aBoundsSFCT, null );
            clip = aGXYLayer.getBounds( 5, aGXYView).cloneAs2DEditableBounds();
          }

          if ( clip.getWidth() == 0 && clip.getHeight() == 0 ) {
            sLogger.warn( "Layer bounds have no dimensions." );
          }

          // Only recompute world bounds when the loop ran; otherwise aBoundsSFCT already holds the
          // conversion of the initial clip made before the loop.
          if ( iteration_count > 0 ) {
            vwt = aGXYView.getGXYViewXYWorldTransformation();
            vwt.viewXYBounds2worldSFCT( clip, aBoundsSFCT );
          }
        }
        catch ( TLcdNoBoundsException e ) {
          exception_pointer[0] = e;
        }
      }
    } );

    if ( exception_pointer[0] != null ) {
      throw exception_pointer[0];
    }
  }

  private boolean isClipWithinView( ILcdBounds aClip, ILcdGXYView aGXYView, double aThreshold ) {
    // The pixel tolerance is truncated to int, so views narrower than 400 pixels get a zero
    // tolerance at the 0.0025 threshold.
    int threshold_x = (int) ( aGXYView.getWidth() * aThreshold );
    int threshold_y = (int) ( aGXYView.getHeight() * aThreshold );
    if ( aClip.getLocation().getX() < 0 - threshold_x ) {
      return false;
    }
    if ( aClip.getLocation().getY() < 0 - threshold_y ) {
      return false;
    }
    if ( aClip.getLocation().getX() > aGXYView.getWidth() + threshold_x ) {
      return false;
    }
    if ( aClip.getLocation().getY() > aGXYView.getHeight() + threshold_y ) {
      return false;
    }
    // A clip is only accepted when its location is near the view origin on at least one axis, so a
    // clip offset on both axes is treated as not fitted.
    if ( Math.abs( aClip.getLocation().getX() ) > threshold_x && Math.abs( aClip.getLocation().getY() ) > threshold_y ) {
      return false;
    }
    int width_diff = Math.abs( (int) aClip.getWidth() - aGXYView.getWidth() );
    int height_diff = Math.abs( (int) aClip.getHeight() - aGXYView.getHeight() );
    double width_diff_rel = (double) width_diff / aGXYView.getWidth();
    double height_diff_rel = (double) height_diff / aGXYView.getHeight();
    // The size test passes if either dimension matches, since a fit preserves aspect ratio and
    // usually only one side fills the view. Example: view 1000x800, threshold 0.0025 gives
    // threshold_x 2 and threshold_y 2; a clip of width 998 differs by 0.002 relative and passes.
    return width_diff_rel < aThreshold || height_diff_rel < aThreshold;
  }

  /**
   * <p>This method return the ILcdGXYLayer object, chosen by the user.
   * </p>
   *
   * @param gxyView the <code>ILcdGXYView</code> the view to be fitted.
   */
  protected ILcdGXYLayer chooseGXYLayer( ILcdGXYView gxyView ) {
    if ( viewLayers == null ) {
      viewLayers = new Vector();
    }
    viewLayers.removeAllElements();
    ILcdGXYLayer layer = null;
    Enumeration e = gxyView.layers();
    while ( e.hasMoreElements() ) {
      layer = (ILcdGXYLayer) e.nextElement();
      viewLayers.addElement( layer );
    }

    // With several layers the user picks one in a dialog, which needs a parent component: the view
    // itself if it is a Component, otherwise the component that fired the event. With no component
    // available the result is the last layer enumerated.
    if ( viewLayers.size() > 1 ) {
      Component component = eventComponent;
      if ( gxyView instanceof Component ) {
        component = (Component) gxyView;
      }
      if ( component != null ) {
        ILcdFormatter formatter = new ILcdFormatter() {
          @Override
          public String format( Object aObject ) {
            return ( (ILcdGXYLayer) aObject ).getLabel();
          }
        };
        layer = (ILcdGXYLayer) TLcdUserDialog.choose( viewLayers,
                                                      formatter,
                                                      getDialogMessage(),
                                                      this, component
        );
      }
    }
    else if ( viewLayers.size() == 1 ) {
      layer = (ILcdGXYLayer) viewLayers.elementAt( 0 );
    }
    else if ( gxyView.layerCount() > 0 ) {
      layer = (ILcdGXYLayer) gxyView.getLayer( gxyView.layerCount() - 1 );
    }
    return layer;
  }

  /**
   * Sets the exception handler for this fit action.
   * The default handler just performs some logging.
   * @param aExceptionHandler the ILcdExceptionHandler for this action.
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    exceptionHandler = aExceptionHandler;
  }

  /**
   * Returns the message that is to be shown to the user in the choose dialog.
   * This dialog is shown when the fitting on the default GXYView is done.
   * The user has to choose a GXYLayer object of the GXYView to fit to.
   *
   * @return The message shown to the user so he/she can choose a GXYLayer to fit to.
   */
  public String getDialogMessage() {
    return dialogMessage;
  }

  private class LayerFitFailureLogger implements ILcdExceptionHandler {
    @Override
    public void handleException( Exception aException ) {
      // Failures are reported only when tracing is on; otherwise fit failures are silent.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "Fit from layer bounds failed: " + aException.getMessage() );
      }
    }
  }

}
