/*
 * Shows a square porthole that follows the mouse and clips two groups of layers against it, with
 * shift plus the mouse wheel resizing it. The porthole state and the clipping live in the
 * TLspPortholeSupport instance, and the controller forwards its public calls to it. The controller
 * also owns a one-element shape layer, fed by PortholeModel, that draws the porthole outline.
 * Mouse moves reach the support, which fires "portholeLocation" or "portholeSize"; PortholeModel
 * hears these and moves the outline. Listeners and the outline layer are only hooked up in
 * startInteraction when layers were set beforehand, and terminateInteraction undoes the same
 * steps.
 */
package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.view.gxy.controller.TLinMouseWheelEventThrottlerMac;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * ILspController that provides a porthole like functionality to
 * reveal what is underneath a given layer.
 * </p>
 *
 * <p>Provide the controller with two sets of user defined ILspLayers, one set will be visible,
 * the other set will not be visible.
 * </p>
 *
 * <p>Next to the porthole support added by this controller, it is implemented as an
 * {@code ALspController}. Therefore controlling from a ui can be done conventionally. See
 * {@link com.luciad.view.lightspeed.controller.ALspController} for specific details.
 * </p>
 */
public class TLspPortholeController extends ALspController {

  /**
   * Holds the porthole location, size and layer sets; this controller mostly delegates to it.
   */
  private final TLspPortholeSupport portholeSupport;
  /**
   * Fallback body styler for the outline layer when setPortholeStyler receives null.
   */
  private static final ILspStyler defaultStyler = new TLspStyler();
  /**
   * Dark grey outline style; it must be initialised before portholeLayer, whose builder reads it.
   */
  private ILspStyler portholeStyler = TLspLineStyle.newBuilder()
                                                   .color( new Color( 0.3f, 0.3f, 0.3f, 1f ) )
                                                   .blendOverlap( TLspLineStyle.BlendOverlapMode.ALWAYS )
                                                   .build();
  /**
   * Declared before portholeLayer because createPortholeLayer passes this model to the layer
   * builder.
   */
  private PortholeModel portholeModel = new PortholeModel();
  private TLspLayer portholeLayer = createPortholeLayer();
  /**
   * Its adapt method returns null for wheel events that should be dropped.
   */
  private final TLinMouseWheelEventThrottlerMac mouseWheelThrottler = new TLinMouseWheelEventThrottlerMac();

  /**
   * Registered on the view's world transformation and also wrapped by viewListener on the view
   * itself, so width or height changes re-apply the clip shapes.
   */
  private PropertyChangeListener viewSizeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
      // Ignores notifications that arrive while no view is attached.
      if ( getView() != null ) {
        if ( "width".equals( aPropertyChangeEvent.getPropertyName() ) || "height".equals( aPropertyChangeEvent.getPropertyName() ) ) {
          portholeSupport.invalidate();
        }
      }
    }
  };

  /**
   * Listener attached to the view itself; it wraps the view size listener.
   */
  private PropertyChangeListener viewListener = new ViewTransformationListener( viewSizeListener );

  /**
   * The layered support holds only the outline layer, so the controller paints it on top of the
   * view.
   */
  public TLspPortholeController() {
    super( new TLcdLayeredSupport() );
    // Passing this makes the controller the source of the support's property change events.
    portholeSupport = new TLspPortholeSupport( this );
    ( (TLcdLayeredSupport) getLayered() ).addLayer( portholeLayer );
    setIcon( TLcdIconFactory.create( "visible" ) );
    setName( "Porthole" );
    setShortDescription( "Porthole: move the mouse to move the porthole. Use shift + the mouse wheel to resize the porthole." );
  }

  /**
   * Calls super first; the extra wiring below only happens when setLayers was called, otherwise
   * the controller stays active without clipping anything.
   */
  @Override
  public void startInteraction( ILspView aView ) {
    super.startInteraction( aView );

    if ( !portholeSupport.getLayers().isEmpty() ) {
      // Must run before portholeModel.update, because computePortholeBounds reads the support's
      // view and starts from the porthole centred in the view.
      portholeSupport.startInteraction( aView );
      aView.addPropertyChangeListener( viewListener );
      aView.getViewXYZWorldTransformation().addPropertyChangeListener( viewSizeListener );
      // The overridden addPropertyChangeListener also registers the model on the support, so it
      // receives "portholeLocation" and "portholeSize" events.
      addPropertyChangeListener( portholeModel );
      portholeModel.update();
      // The outline layer stays hidden until an interaction with layers starts, and is hidden
      // again on termination.
      portholeLayer.setVisible( true );
    }
  }

  /**
   * Builds a synchronous, non-culled realtime layer on portholeModel that cannot be edited or
   * selected; only the regular body has a styler, so no selection or label is drawn.
   */
  private TLspLayer createPortholeLayer() {
    return TLspShapeLayerBuilder.newBuilder()
                                .model( portholeModel )
                                .synchronous( true )
                                .culling( false )
                                .bodyStyler( TLspPaintState.REGULAR, portholeStyler )
                                .bodyStyler( TLspPaintState.SELECTED, null )
                                .labelStyler( TLspPaintState.REGULAR, null )
                                .labelStyler( TLspPaintState.SELECTED, null )
                                .layerType( ILspLayer.LayerType.REALTIME )
                                .bodyEditable( false )
                                .labelEditable( false )
                                .selectableSupported( false )
                                .label( "Porthole" )
                                .build();
  }


  /**
   * Sets the two groups of layers that are clipped by the porthole.
   *
   * @param aLayers1 the first group of layers.
   *                 {@code null} and empty Collections are allowed.
   * @param aLayers2 the second group of layers.
   *                 {@code null} and empty Collections are allowed.
   * @throws IllegalArgumentException if both collections are {@code null} or empty.
   */
  public void setLayers( Collection<? extends ILspLayer> aLayers1, Collection<? extends ILspLayer> aLayers2 ) {
    // Checks the arguments here too, so nothing reaches the support when both groups are null or
    // empty.
    if ( ( aLayers1 == null || aLayers1.isEmpty() ) &&
         ( aLayers2 == null || aLayers2.isEmpty() ) ) {
      throw new IllegalArgumentException( "Should provide at least one layer, but got: " + aLayers1 + " " + aLayers2 );
    }

    portholeSupport.setLayers( aLayers1, aLayers2 );
  }

  public void removeAllLayers() {
    portholeSupport.removeAllLayers();
  }

  @Override
  public void terminateInteraction( ILspView aView ) {
    super.terminateInteraction( aView );
    // Uses the same layers check as startInteraction so only listeners that were actually added
    // get removed.
    if ( !portholeSupport.getLayers().isEmpty() ) {
      portholeSupport.terminateInteraction( aView );
      aView.removePropertyChangeListener( viewListener );
      aView.getViewXYZWorldTransformation().removePropertyChangeListener( viewSizeListener );
      // The override removes the model from the support as well as from this controller.
      removePropertyChangeListener( portholeModel );
      portholeLayer.setVisible( false );
    }
  }

  /**
   * Mouse moves set the porthole centre to the cursor; shift plus wheel changes the size.
   * Returning null consumes the event, while anything not consumed is returned unchanged.
   */
  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent aAWTEvent ) {
    if ( aAWTEvent instanceof MouseEvent && aAWTEvent.getID() == MouseEvent.MOUSE_MOVED || aAWTEvent.getID() == MouseEvent.MOUSE_DRAGGED ) {
      MouseEvent mouseEvent = (MouseEvent) aAWTEvent;
      portholeSupport.setPortholeLocation( mouseEvent.getX(), mouseEvent.getY() );
    }

    if ( aAWTEvent instanceof MouseWheelEvent ) {
      MouseWheelEvent mouseWheelEvent = (MouseWheelEvent) aAWTEvent;

      mouseWheelEvent = mouseWheelThrottler.adapt( mouseWheelEvent );
      // A null result means the throttler has swallowed this wheel event.
      if ( mouseWheelEvent == null ) {
        //Just ignore this double-event on Macs
        return null;
      }

      if ( mouseWheelEvent.isShiftDown() ) {
        final int scrollAmount = mouseWheelEvent.getWheelRotation();
        // Each wheel notch changes the side by 10 pixels, so a size of 150 and a rotation of -2
        // give 130.
        setPortholeSize( getPortholeSize() + scrollAmount * 10 );
        return null;
      }
    }

    return aAWTEvent;
  }

  public List<Collection<ILspLayer>> getLayers() {
    return portholeSupport.getLayers();
  }

  /**
   * The support returns a copy, so changing the Point does not move the porthole.
   */
  public Point getPortholeLocation() {
    return portholeSupport.getPortholeLocation();
  }

  public void setPortholeLocation( double aX, double aY ) {
    portholeSupport.setPortholeLocation( aX, aY );
  }

  public void setPortholeSize( int aPortholeSize ) {
    portholeSupport.setPortholeSize( aPortholeSize );
  }

  public int getPortholeSize() {
    return portholeSupport.getPortholeSize();
  }

  public ILspStyler getPortholeStyler() {
    return portholeStyler;
  }

  /**
   * A null styler is kept as the property value and reported in the event, while the layer itself
   * falls back to defaultStyler.
   */
  public void setPortholeStyler( ILspStyler aPortholeStyler ) {
    ILspStyler oldStyler = portholeStyler;
    portholeStyler = aPortholeStyler;
    setStyler( portholeStyler );
    firePropertyChange( "portholeStyler", oldStyler, aPortholeStyler );
  }

  /**
   * Only the regular body representation is restyled; the other representations were built without
   * stylers.
   */
  private void setStyler( ILspStyler aStyler ) {
    if ( aStyler == null ) {
      portholeLayer.setStyler( TLspPaintRepresentationState.REGULAR_BODY, defaultStyler );
    }
    else {
      portholeLayer.setStyler( TLspPaintRepresentationState.REGULAR_BODY, aStyler );
    }
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    super.addPropertyChangeListener( aListener );
    portholeSupport.addPropertyChangeListener( aListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    super.removePropertyChangeListener( aListener );
    portholeSupport.removePropertyChangeListener( aListener );
  }


  /**
   * Vector model holding one XY bounds element whose position and size mirror the support's
   * porthole bounds in view pixels. It also listens for porthole property changes.
   */
  private class PortholeModel extends TLcdVectorModel implements PropertyChangeListener {
    private TLcdXYBounds bounds;

    private PortholeModel() {
      super( null, new TLcdModelDescriptor() );
      bounds = new TLcdXYBounds();
      addElement( bounds, 2 );
    }

    public void update() {
      // Returns early before interaction starts, because computing the bounds needs a view.
      final ILspView view = getView();
      if ( view == null ) {
        return;
      }

      // The bounds are changed under the model's write lock; the collected change is fired only
      // after unlocking, and then the view is repainted.
      TLcdLockUtil.writeLock( this );
      try {
        ILcdBounds bounds = portholeSupport.computePortholeBounds();
        this.bounds.move2D( bounds.getLocation() );
        this.bounds.setHeight( bounds.getHeight() );
        this.bounds.setWidth( bounds.getWidth() );
        elementChanged( this.bounds, 1 );
      }
      finally {
        TLcdLockUtil.writeUnlock( this );
        fireCollectedModelChanges();
        view.invalidate( view.isAutoUpdate(), this, TLspPortholeController.class.getName() );
      }
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Other events, such as "layers" or "portholeStyler", do not move the outline.
      if ( "portholeLocation".equals( evt.getPropertyName() ) || "portholeSize".equals( evt.getPropertyName() ) ) {
        update();
      }
    }
  }
}
