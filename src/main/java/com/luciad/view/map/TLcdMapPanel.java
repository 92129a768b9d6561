package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewPanel;
import com.luciad.view.gxy.controller.TLcdGXYPanController;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p/>A <code>TLcdMapPanel</code> object is used to define a map view.
 * <p/>By default it uses an equidistant cylindrical grid reference, a pan controller
 * and a {@link TLcdMapLonLatGridLayer}. Projection and datum changes are made
 * through its <code>setXYWorldReference()</code> method.
 */
public class TLcdMapPanel
    extends TLcdGXYViewPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMapPanel.class.getName() );

  /**
   * Shared counter across all panels; it is incremented without synchronization, so panels built
   * on several threads may get equal numbers.
   */
  protected static int fNextNumber = 1;
  /**
   * Initial scale; componentResized recognizes an untouched view by comparing the current scale
   * exactly with this value.
   */
  protected static double fScaleOrigin = 1.1241343628471208e-05;

  // If withGridLayer is set to true and no grid layer was set,
  // a TLcdMapLonLatGridLayer is instantiated.
  private transient ILcdGXYLayer gridLayer;
  /**
   * Starts false so that setWithGridLayer(true) in init detects a change and actually adds the
   * layer.
   */
  private boolean withGridLayer = false;

  private boolean autoAdjustOnSetXYWorldReference = true;

  /**
   * Constructor
   */
  public TLcdMapPanel() {
    super();
    init();
  }

  /**
   * Constructor
   *
   * @param aRegisterInstance instance registration for printing
   */
  public TLcdMapPanel( boolean aRegisterInstance ) {
    super( aRegisterInstance );
    init();
  }

  /**
   * Constructor
   *
   * @param aTreeLayeredSupport the tree layered support used in this map panel
   */
  public TLcdMapPanel( ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    super( aTreeLayeredSupport );
    init();
  }

  private void init() {
    //the panel gets a numbered name
    setName( "MapComponent" + fNextNumber );
    // The post-increment here makes the name and display name share one number, then advances it
    // for the next panel.
    setDisplayName( "MapComponent" + fNextNumber++ );

    setScale( fScaleOrigin );

    //default reference : grid reference
    TLcdGridReference grid_reference = new TLcdGridReference( new TLcdGeodeticDatum(),
                                                              new TLcdEquidistantCylindrical() );


    //this setXYWorldReference method will adjust the current view origin, if not faulty.
    setXYWorldReference( grid_reference );

    // Pan controller installed without its constructor flag set, on every construction and
    // deserialization.
    setGXYController( new TLcdGXYPanController( false ) );

    setWithGridLayer( true );

    addComponentListener( new ComponentResizeHandler() );
  }

  /**
   * Sets the trace ON flag for this class. If you set it to true, this class
   * will print debug messages. Use it only for debugging.
   *
   * @param aTraceOn <code>True</code> if you turn on tracing,
   *                 <code>False</code> otherwise.
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns the tracing status.
   *
   * @return <code>True</code> if tracing is on, <code>False</code> otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public ILcdGXYView asILcdGXYView() {
    return this;
  }


  // Override to initialize all transient properties.

  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    // The grid layer is transient, so it is null after reading and is rebuilt below.
    in.defaultReadObject();
    setName( "MapComponent" + fNextNumber );
    setDisplayName( "MapComponent" + fNextNumber++ );

    setScale( fScaleOrigin );

    //default reference : grid reference
    TLcdGridReference projection_ref = new TLcdGridReference( new TLcdGeodeticDatum(),
                                                              new TLcdEquidistantCylindrical() );


    //this setXYWorldReference method will adjust the current view origin, if not faulty.
    setXYWorldReference( projection_ref );

    setGXYController( new TLcdGXYPanController( false ) );

    // The saved flag is cleared first; otherwise setWithGridLayer would see no change and would
    // not re-add the grid layer.
    boolean old_with_grid = withGridLayer;
    withGridLayer = false;
    setWithGridLayer( old_with_grid );

  }

  /**
   * This class handles the component resizing
   */
  class ComponentResizeHandler
      extends ComponentAdapter {

    /**
     * Makes the initial centering happen once at run time; at design time it runs on every resize
     * while the scale is untouched.
     */
    boolean originApplied = false;

    @Override
    public void componentShown( ComponentEvent e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.debug( "componentShown ..." );
      }
    }

    /**
     * Invoked when the component has been resized.
     * While the scale is still the initial one, centers the view origin and
     * adjusts the scale to the new size.
     *
     * @param e the component event to be handled
     */
    @Override
    public void componentResized( ComponentEvent e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.debug( "componentResized ..." );
      }

      // Exact comparison: once the scale differs in any way from the initial value, resizing no
      // longer recenters or rescales.
      if ( fScaleOrigin == getScale() ) {
        if ( Beans.isDesignTime() || !originApplied ) {

          //define the origin of the map
          Point view_origin = new Point( getSize().width / 2,
                                         getSize().height / 2 );
          if ( sLogger.isTraceEnabled() ) {
            sLogger.debug( "componentResized: view origin ["
                       + view_origin.x + "," + view_origin.y + "]" );
          }

          //fit the circumference of the globe to the width of the panel
          double scale = getSize().width / 4.003080191057186E07;

          //apply the map movements
          setViewOrigin( view_origin );
          // Example: a panel 800 pixels wide gets a scale of 800 / 4.003080191057186E07, about
          // 2.0E-05 pixels per world unit.
          setScale( scale );

          originApplied = true;
        }
      }
    }
  }

  public boolean isBackgroundImageCapable() {
    return false;
  }

  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  public void setGridLayer( ILcdGXYLayer aGridLayer ) {
    // Defaults to the last index before the grid layer is added, just below the top layer (none to
    // move to in a view of one layer or none); replaced by the old grid layer's position when it
    // is still in the view.
    int index = layerCount() > 1 ? layerCount() - 1 : -1;

    if ( gridLayer != null ) {
      if ( containsLayer( gridLayer ) ) {
        index = indexOf( gridLayer );
        removeLayer( gridLayer );
      }
    }
    gridLayer = aGridLayer;

    if ( gridLayer != null ) {
      addGXYLayer( gridLayer, false );

      // put the new grid layer at the place of the old one
      if ( index >= 0 ) {
        moveLayerAt( index, gridLayer );
      }
      else {
        invalidateGXYLayer( gridLayer, true, this, "setGridLayer" );
      }

    }
  }

  public boolean isWithGridLayer() {
    return withGridLayer;
  }

  /**
   * Makes the map panel include or exclude a Lon Lat grid,
   * drawn by the <code>TLcdMapLonLatGridLayer</code> by default.
   * @param aBoolean true if the grid layer should be displayed, false otherwise
   */
  public void setWithGridLayer( boolean aBoolean ) {
    if ( aBoolean != isWithGridLayer() ) {
      if ( aBoolean ) {
        // A layer set earlier with setGridLayer is reused, so a custom grid layer survives a
        // toggle off and on.
        if ( gridLayer == null ) {
          //initialize grid
          this.gridLayer = new TLcdMapLonLatGridLayer();
        }
        addGXYLayer( gridLayer );
        withGridLayer = true;
      }
      else {
        // Without any grid layer the flag stays as it is, so a request to turn the grid off then
        // has no effect.
        if ( gridLayer != null ) {
          removeLayer( gridLayer );
          withGridLayer = false;
        }
      }
    }
  }

  public void setAutoAdjustOnSetXYWorldReference( boolean aBoolean ) {
    autoAdjustOnSetXYWorldReference = aBoolean;
  }

  public boolean isAutoAdjustOnSetXYWorldReference() {
    return autoAdjustOnSetXYWorldReference;
  }

  /**
   * Changes the XY world reference of the map. This involves a projection change, a datum shift
   * or both.
   * When auto adjusting is on and both the old and the new reference are grid references,
   * the view is adjusted to the new reference first.
   *
   * @param aXYWorldReference The new reference that defines XY coordinate system.
   */
  @Override
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference ) {

    // Adjustment needs grid references on both sides; in other cases the reference is simply
    // replaced without adjusting the view.
    if ( isAutoAdjustOnSetXYWorldReference()
         && aXYWorldReference instanceof ILcdGridReference
         && getXYWorldReference() instanceof ILcdGridReference ) {
      // Runs before the superclass call, while the view transformation still reflects the old
      // reference.
      GridReferenceAdjuster.synchronizeProjection(this,aXYWorldReference,getGXYViewXYWorldTransformation());
    }

    super.setXYWorldReference( aXYWorldReference );
  }

}
