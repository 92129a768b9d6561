/*
 * Keeps the porthole centre and size and two sets of layer style handles, and turns them into clip
 * styles through the view's internal PaintQueryClipper. Each change calls invalidate, which gives
 * the first set a clip made of the whole view plus the porthole bounds, gives the second set just
 * the porthole bounds, and then repaints. setLayers must come before startInteraction.
 * terminateInteraction removes the clip styles, restores the layers' own styles and switches
 * clipping off. A non-null view marks an active interaction, and property events use the
 * constructor's object as their source.
 */
package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.lightspeed.layer.style.ClipLayerStyle;
import com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle;
import com.luciad.internal.view.lightspeed.layer.style.PaintQueryClipper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Helper class that implements the porthole functionality.
 * </p>
 *
 * <p>
 * This class provides porthole functionality to a given ILspView.
 * In order to make use of this class, it has to be used with:
 * <ol>
 * <li>{@link #startInteraction(com.luciad.view.lightspeed.ILspView)}</li>
 * <li>{@link #terminateInteraction(com.luciad.view.lightspeed.ILspView)}</li>
 * <li>a call to {@link #setPortholeLocation(double, double)} whenever
 * the mouse is moved.</li>
 * </ol></p>
 *
 * @see TLspPortholeController
 */
final class TLspPortholeSupport {

  /**
   * Events carry the object passed to the constructor as their source.
   */
  private final PropertyChangeSupport fPropertyChangeSupport;

  /**
   * Two sets of handles, indexed 0 and 1; null before setLayers and after removeAllLayers.
   */
  private Set<LayerStyleHandle>[] layerSets;
  /**
   * Unmodifiable view of the two groups, returned by getLayers.
   */
  private List<Collection<ILspLayer>> layers;
  /**
   * Non-null only between startInteraction and terminateInteraction.
   */
  private ILspView view;
  /**
   * Porthole centre in view pixels.
   */
  private Point portholeLocation = new Point();
  /**
   * Side length of the square porthole in pixels.
   */
  private int portholeSize = 150;
  private PaintQueryClipper layerStyleSupport;

  public TLspPortholeSupport( Object aSupportedObject ) {
    fPropertyChangeSupport = new PropertyChangeSupport( aSupportedObject );
  }

  public void startInteraction( ILspView aView ) {
    if ( aView == null ) {
      throw new IllegalArgumentException( "This controller needs a non-null view." );
    }
    if ( layerSets == null ) {
      throw new IllegalStateException( "This controller needs layers to work with. Call #setLayers first." );
    }

    view = aView;
    layerStyleSupport = ( (ILinInternalViewServices) view.getServices() ).getLayerStyleSupport();
    // Starts at the view centre; integer division gives (400, 300) for an 801 by 601 view.
    this.portholeLocation.setLocation( view.getWidth() / 2, view.getHeight() / 2 );
    LayerStyleHandle.installAll( layerSets );
    // Skips the clip pass when both sets ended up empty.
    if ( layerSets[ 0 ].size() > 0 || layerSets[ 1 ].size() > 0 ) {
      invalidate();
    }
  }

  public void terminateInteraction( ILspView aView ) {
    if ( view == null ) {
      // No call to #startInteraction was made.
      return;
    }

    // Must run before layerStyleSupport is cleared, because clearLayerStyles uses it.
    clearLayerStyles();
    layerStyleSupport.setClipActive( false );

    view = null;
    layerStyleSupport = null;
  }

  private void clearLayerStyles() {
    if ( layerSets != null ) {
      for ( int i = 0; i < 2; i++ ) {
        for ( LayerStyleHandle layer : layerSets[ i ] ) {
          layerStyleSupport.setClipStyle( layer.getLayer(), null ); // remove the clip style
          layer.uninstall(); // restore the original styles
        }
      }
    }
  }


  /*
   * Public methods.
   */

  public void setLayers( Collection<? extends ILspLayer> aLayers1, Collection<? extends ILspLayer> aLayers2 ) {
    if ( ( aLayers1 == null || aLayers1.isEmpty() ) &&
         ( aLayers2 == null || aLayers2.isEmpty() ) ) {
      throw new IllegalArgumentException( "Should provide at least one layer, but got: " + aLayers1 + " " + aLayers2 );
    }

    // Removes the clip styles from the old layers before the sets are replaced, so no old layer
    // keeps its clip.
    if ( view != null ) {
      // the interaction is active
      clearLayerStyles();
    }

    Object oldLayerCollections = layers;
    layerSets = new Set[ 2 ];
    List<Collection<ILspLayer>> publicLayers = new ArrayList<Collection<ILspLayer>>( 2 );
    LayerStyleHandle.collectLayers( aLayers1, aLayers2, layerSets, publicLayers );
    layers = Collections.unmodifiableList( publicLayers );

    if ( view != null ) {
      LayerStyleHandle.installAll( layerSets );
      invalidate();
    }

    // Fired whether or not the interaction is active; the old value is null on the first call.
    fPropertyChangeSupport.firePropertyChange( "layers", oldLayerCollections, layers );
  }

  public void removeAllLayers() {
    if ( view != null ) {
      throw new IllegalStateException( "Cannot remove layers when active, please call terminateInteraction first." );
    }

    layerSets = null;
    layers = null;
  }

  public List<Collection<ILspLayer>> getLayers() {
    // Returns an empty list instead of null, which the controller's isEmpty checks rely on.
    return layers == null ? Collections.<Collection<ILspLayer>>emptyList() : layers;
  }

  public Point getPortholeLocation() {
    return new Point( portholeLocation );
  }

  public void setPortholeLocation( double aX, double aY ) {
    // Separate copies are needed because PropertyChangeSupport sends no event when old and new
    // values are equal, such as a move to the same point.
    Point oldLocation = new Point( portholeLocation );
    portholeLocation.setLocation( aX, aY );
    Point newLocation = new Point( portholeLocation );
    invalidate();
    fPropertyChangeSupport.firePropertyChange( "portholeLocation", oldLocation, newLocation );
  }

  public int getPortholeSize() {
    return portholeSize;
  }

  public void setPortholeSize( int aPortholeSize ) {
    int old = portholeSize;
    this.portholeSize = aPortholeSize;
    invalidate();
    fPropertyChangeSupport.firePropertyChange( "portholeSize", old, aPortholeSize );
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /*
   * Implementation 
   */

  void invalidate() {
    if ( view == null ) {
      // the interaction is terminated
      return;
    }

    PaintQueryClipper clipSupport = layerStyleSupport;
    // Clipping is switched on again on every pass, because terminateInteraction switches it off.
    clipSupport.setClipActive( true );

    // hide all layers that have to disappear
    ILcdBounds[] outsideClipShape = computeClipBounds( InsideOutsidePorthole.OUTSIDE );
    // The outside style gets the porthole bounds, which is element 1 of the two-element array.
    PortholeStyle outisdeClipPathProvider = new PortholeStyle( outsideClipShape[ 1 ], InsideOutsidePorthole.OUTSIDE );
    ClipLayerStyle outside = new ClipLayerStyle( outsideClipShape, outisdeClipPathProvider );
    for ( LayerStyleHandle layer : layerSets[ 0 ] ) {
      clipSupport.setClipStyle( layer.getLayer(), outside );
    }

    // show all layers that have to be shown on the porthole
    ILcdBounds[] insideClipShape = computeClipBounds( InsideOutsidePorthole.INSIDE );
    PortholeStyle insideClipPathProvider = new PortholeStyle( insideClipShape[ 0 ], InsideOutsidePorthole.INSIDE );
    ClipLayerStyle inside = new ClipLayerStyle( insideClipShape, insideClipPathProvider );
    for ( LayerStyleHandle layer : layerSets[ 1 ] ) {
      clipSupport.setClipStyle( layer.getLayer(), inside );
    }

    view.invalidate( view.isAutoUpdate(), this, "Porthole" );
  }

  public enum InsideOutsidePorthole {
    OUTSIDE,
    INSIDE
  }

  /**
   * For OUTSIDE it returns the full view rectangle followed by the porthole bounds, and for INSIDE
   * just the porthole bounds.
   */
  private ILcdBounds[] computeClipBounds( InsideOutsidePorthole aInsideOutsidePorthole ) {
    if ( aInsideOutsidePorthole == InsideOutsidePorthole.OUTSIDE ) {
      // shape of the full screen minus the porthole hole
      TLcdXYBounds bounds = new TLcdXYBounds();
      bounds.move2D( 0.0, 0.0 );
      bounds.setWidth( view.getWidth() );
      bounds.setHeight( view.getHeight() );
      return new ILcdBounds[] { bounds, computePortholeBounds() };
    }
    else {
      // shape of the porthole
      return new ILcdBounds[] { computePortholeBounds() };
    }
  }

  /**
   * Centres a square of portholeSize on the location, clamped to the view. For an 800 by 600 view,
   * size 150 and location (20, 580): x is 20-75, clamped to 0, and y is 505 but 505+150 reaches
   * 600, so y becomes 450. Needs an active view.
   */
  public ILcdBounds computePortholeBounds() {
    TLcdXYBounds bounds = new TLcdXYBounds();
    double x = portholeLocation.getX() - portholeSize / 2;
    if ( x < 0.0 ) {
      x = 0.0;
    }
    if ( x + portholeSize >= view.getWidth() ) {
      x = view.getWidth() - portholeSize;
    }
    double y = portholeLocation.getY() - portholeSize / 2;
    if ( y < 0.0 ) {
      y = 0.0;
    }
    if ( y + portholeSize >= view.getHeight() ) {
      y = view.getHeight() - portholeSize;
    }
    bounds.move2D( x, y );
    bounds.setWidth( portholeSize );
    bounds.setHeight( portholeSize );
    return bounds;
  }
}
