package com.luciad.internal.lucy.map;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DRegularTiledBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdCopyright;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.controller.TLcdGXYSelectController;
import com.luciad.view.gxy.controller.TLcdGXYSelectController2;
import com.luciad.view.gxy.controller.touch.TLcdGXYTouchSelectEditController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * Provides utility methods to be used in Lucy.
 */
public final class ApplicationPaneUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ApplicationPaneUtil.class.getName() );

  private ApplicationPaneUtil() {
  }

  /**
   * Switch on/off tracing for this class.
   *
   * @param aClassTraceOn the new setting of tracing.
   *
   * @see com.luciad.util.logging.TLcdLoggerFactory
   * @deprecated Use the standard Java logging API to configure application logging.
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Return setting of tracing for this class.
   *
   * @return the setting of tracing.
   *
   * @see com.luciad.util.logging.TLcdLoggerFactory
   * @deprecated Use the standard Java logging API to configure application logging.
   */
  @Deprecated
  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Finds an appropriate select controller to be used in the given mapComponent.
   * <p/>
   * This method tries depending on the info in mapComponent's controller properties and detection of certain controller types.
   * If it does not find an appropriate select controller, this method will return <code>null</code>.
   *
   * @param aMapComponent the map component to consider
   * @return A select controller fitting within the mapComponent (a controller out of mapComponent's available controller list),
   * or <code>null</code> if such a controller could not be determined.
   */
  public static ILcdGXYController findSelectController( ILcyMapComponent aMapComponent ) {
    // The controller returned for key 15 takes precedence over any search by type; the available
    // controllers are scanned only when it is null.
    ILcdGXYController controller = aMapComponent.retrieveAvailableGXYController( 15 );

    if ( controller == null ) {
      // TLcdGXYSelectController2 is tried before TLcdGXYSelectController, so a map offering both
      // gets the former.
      controller = findAvailableController( aMapComponent, TLcdGXYSelectController2.class );
    }
    if ( controller == null ) {
      controller = findAvailableController( aMapComponent, TLcdGXYSelectController.class );
    }
    return controller;
  }

  /**
   * Finds an appropriate select and edit touch controller to be used in the given mapComponent.
   * <p/>
   * This method tries depending on the info in mapComponent's controller properties and detection of certain controller types.
   * If it does not find an appropriate select and edit touch controller, this method will return <code>null</code>.
   *
   * @param aMapComponent the map component to consider
   * @return A select and edit touch controller fitting within the mapComponent (a controller out of mapComponent's available controller list),
   * or <code>null</code> if such a controller could not be determined.
   */
  public static ILcdGXYController findTouchSelectEditController( ILcyMapComponent aMapComponent ) {
    // The controller for key 58 wins; otherwise the first available controller of the touch
    // select-edit type is used.
    ILcdGXYController controller = aMapComponent.retrieveAvailableGXYController( 58 );

    if ( controller == null ) {
      controller = findAvailableController( aMapComponent, TLcdGXYTouchSelectEditController.class );
    }
    return controller;
  }

  /**
   * Creates an action that will set an appropriate select controller in the same mapComponent to which this action is assigned.
   * <p/>
   * Internally, this method uses {@link #findSelectController(ILcyMapComponent)}
   *
   * @param aMapComponent the component to which the returned action will be assigned.
   * @return the action to set the select controller
   */
  public static ILcdAction createSelectControllerAction( ILcyMapComponent aMapComponent ) {
    // findSelectController may return null, and the action is then built with a null controller.
    return new TLcdGXYSetControllerAction( aMapComponent.getMainGXYView(), findSelectController( aMapComponent ) );
  }

  /**
   * Creates an action that will set an appropriate select and edit touch controller in the same mapComponent to which this action is assigned.
   * <p/>
   * Internally, this method uses {@link #findTouchSelectEditController(ILcyMapComponent)}
   *
   * @param aMapComponent the component to which the returned action will be assigned.
   * @return the action to set the select and edit touch controller
   */
  public static ILcdAction createTouchSelectEditControllerAction( ILcyMapComponent aMapComponent ) {
    return new TLcdGXYSetControllerAction( aMapComponent.getMainGXYView(), findTouchSelectEditController( aMapComponent ) );
  }

  /**
   * Returns the first controller, in the component's list order, that is an instance of the class,
   * so subclasses also match. Null arguments give null rather than an exception.
   */
  private static ILcdGXYController findAvailableController( ILcyMapComponent aMapComponent, Class aControllerClass ) {
    if ( aMapComponent == null || aControllerClass == null ) {
      return null;
    }
    for ( int i = 0; i < aMapComponent.getAvailableGXYControllerCount(); i++ ) {
      ILcdGXYController controller = aMapComponent.getAvailableGXYController( i );
      if ( aControllerClass.isInstance( controller ) ) {
        return controller;
      }
    }
    return null;
  }

  /**
   * <p>Finds the first layer in the given <code>aLayered</code> whose model contains the given object.</p>
   * <p>Warning, this method is slow.</p>
   *
   * @param aLayered     the ILcdLayered to search
   * @param aModelFilter an optional filter to limit the models that are searched. In case of lazy loading models,
   *                     this filter is highly recommended.
   * @param aObject      the object to search for in the models of the layers (determined by <code>aModelFilter</code>) of <code>aLayered</code>
   * @return the first layer whose model passes the <code>aModelFilter</code> (if non-null) and contains the <code>aObject</code>,
   * or <code>null</code> if no such layer could be found
   *
   * @deprecated This method can't handle layers with lazy loading models well, and is slow.
   */
  @Deprecated
  public static ILcdLayer findLayer( ILcdLayered aLayered, ILcdFilter aModelFilter, Object aObject ) {
    // A null layered or null object returns null without logging.
    if ( aLayered == null || aObject == null ) {
      return null;
    }
    if ( aModelFilter == null ) {
      sLogger.warn( "TLcyMapComponentUtil: findLayer: aModelFilter is null => might cause lazy loaded models to load all their data" );
    }

    // Search for layer
    for ( Enumeration layers = aLayered.layers(); layers.hasMoreElements(); ) {
      // Layers are checked in the order aLayered enumerates them and the first hit wins, so an
      // object held by two models resolves to the earlier layer.
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      ILcdModel model = layer.getModel();
      // Layers without a model are skipped. A null filter lets every model through, which is why
      // the warning above is logged.
      if ( model == null || aModelFilter != null && !aModelFilter.accept( model ) ) {
        continue;
      }
      if ( modelContains( model, aObject ) ) {
        return layer;
      }
    }
    // Not found
    return null;
  }

  /**
   * <p>Returns whether the model is a container for the given aObject.</p>
   *
   * @param aModel   the model to check
   * @param aObject  the object to search for in the model
   * @return true if the given aModel contains the aObject, false otherwise
   *
   * @deprecated This method can't handle well when a model is lazy loading, and is slow.
   */
  @Deprecated
  public static boolean modelContains( ILcdModel aModel, Object aObject ) {
    if ( aModel == null || aObject == null ) {
      return false;
    }
    // Models whose class name starts with "nc3a" are reported as not containing the object,
    // without being searched.
    if ( aModel.getClass().getName().startsWith( "nc3a" ) ) {
      return false;
    }
    // These three model types answer through their own contains method instead of a full
    // enumeration.
    if ( aModel instanceof TLcdVectorModel ) {
      return ( (TLcdVectorModel) aModel ).contains( aObject );
    }
    if ( aModel instanceof TLcd2DBoundsIndexedModel ) {
      return ( (TLcd2DBoundsIndexedModel) aModel ).contains( aObject );
    }
    if ( aModel instanceof TLcd2DRegularTiledBoundsIndexedModel ) {
      return ( (TLcd2DRegularTiledBoundsIndexedModel) aModel ).contains( aObject );
    }
    if ( aModel instanceof ILcdIntegerIndexedModel ) {
      // Indexed model: check index:
      try {
        // Any exception from indexOf counts as not contained and is not propagated.
        return ( (ILcdIntegerIndexedModel) aModel ).indexOf( aObject ) >= 0;
      } catch ( Exception e ) {
        return false;
      }

    }
    // Generic: go over all elements until object is found:
    for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      // Identity comparison, not equals, so an equal but distinct object is not found. Every
      // element may be visited, which for a lazily loaded model can load all its data.
      if ( element == aObject ) {
        return true;
      }
    }
    return false;
  }

  /**
   * <p>Creates a logo component based on the image file name under the prefixed "logo.imageFileName" key in the properties.
   * Also looks for "logo.haloColor" and "logo.haloThickness", applying the respective
   * halo. If a copyright is set, the logo is suppressed.</p>
   *
   * @param aProperties The properties to read from.
   * @param aPrefix The prefix with which properties should be accessed.
   * @param aHasDotInName Whether the property keys should be separated by a dot, subdividing the properties into groups.
   * @return A logo component ready to be added to a Swing UI, or null if no logo components should be added.
   */
  public static Component createLogoComponent( ALcyProperties aProperties, String aPrefix, boolean aHasDotInName ) {
    String imageFileKey, haloColorKey, haloThicknessKey;

    // Example: with prefix "map." and dots, the image key is "map.logo.imageFileName", and without
    // dots it is "map.logoImageFileName". The prefix is prepended as given, so it must carry its
    // own trailing separator.
    if ( aHasDotInName ) {
      imageFileKey = "logo.imageFileName";
      haloColorKey = "logo.haloColor";
      haloThicknessKey = "logo.haloThickness";
    } else {
      imageFileKey = "logoImageFileName";
      haloColorKey = "logoHaloColor";
      haloThicknessKey = "logoHaloThickness";
    }
    final String logoPath = aProperties.getString( aPrefix + imageFileKey, null );

    // When the keys are absent, the halo defaults to light grey (220, 220, 220) with thickness 1.
    final Color haloColor = aProperties.getColor( aPrefix + haloColorKey, new Color( 220, 220, 220 ) );
    final int haloThickness = aProperties.getInt( aPrefix + haloThicknessKey, 1 );

    if ( logoPath != null && !logoPath.isEmpty() && "".equals( TLcdCopyright.getCopyright() ) ) {
      TLcdImageIcon image_icon = new TLcdImageIcon( logoPath );
      TLcdHaloIcon halo_icon = new TLcdHaloIcon( image_icon, haloColor, haloThickness );
      final JLabel logoIconComponent = new JLabel( new TLcdSWIcon( halo_icon ) );

      TLinOverlayExporter.enableComponentForExport( logoIconComponent );

      return logoIconComponent;
    }

    return null;
  }

  /**
   * <p>Transforms the given model reference to an equivalent ILcdXYWorldReference.</p>
   * @param aModelReference The model reference to be transformed.
   * @return An ILcdXYWorldReference that is an equivalent transformation of the given model
   * reference, may have different MathTransformations in some cases.
   */
  public static ILcdXYWorldReference toXYWorldReference( ILcdModelReference aModelReference ) {
    ILcdXYWorldReference new_world_reference;
    // Only a reference that is both an XY world reference and a grid reference is reused, and it
    // is cloned rather than returned as is.
    if ( aModelReference instanceof ILcdXYWorldReference &&
         aModelReference instanceof ILcdGridReference ) {
      new_world_reference = (ILcdXYWorldReference)aModelReference.clone();
    } else {
      // createGridReference returns null for a reference that is neither grid nor geodetic, so
      // this method then returns null too.
      new_world_reference = createGridReference( aModelReference );
    }

    return new_world_reference;
  }

  /**
   * <p>Creates a grid reference out of the given model reference.</p>
   * @param aModelReference The model reference to be transformed.
   * @return An ILcdXYWorldReference that is an equivalent transformation of the given model
   * reference, may have different MathTransformations in some cases.
   */
  public static TLcdGridReference createGridReference( ILcdModelReference aModelReference ) {
    TLcdGridReference new_world_reference = null;

    if ( aModelReference instanceof ILcdGridReference ) {
      // keep the projection
      ILcdGridReference grid_ref = (ILcdGridReference) aModelReference;
      // Datum and projection are cloned. False easting and northing, scale, unit and rotation are
      // passed on as values.
      new_world_reference = new TLcdGridReference(
          (ILcdGeodeticDatum) grid_ref.getGeodeticDatum().clone(),
          (ILcdProjection) grid_ref.getProjection().clone(),
          grid_ref.getFalseEasting(), grid_ref.getFalseNorthing(),
          grid_ref.getScale(),
          grid_ref.getUnitOfMeasure(),
          grid_ref.getRotation() );
    } else if ( aModelReference instanceof ILcdGeodeticReference ) {
      // create a projection
      ILcdGeodeticReference geodetic_ref = (ILcdGeodeticReference) aModelReference;
      // A geodetic reference has no projection, so an equidistant cylindrical one is supplied. The
      // other grid parameters keep the constructor's defaults.
      new_world_reference = new TLcdGridReference(
          (ILcdGeodeticDatum) geodetic_ref.getGeodeticDatum().clone(),
          new TLcdEquidistantCylindrical()
      );
    }

    return new_world_reference;
  }

  /**
   * <p>Computes the scale that would make the given raster be displayed 1:1 on the screen.</p>
   *
   * @param aLayer the layer the raster will be part of. It is used to clip the result to the
   *               scale range \([m;M]\).
   * @param aRaster the raster of which to computer the scale
   * @param aModelXYWorldTransformation the transformation from the raster's model coordinates to
   *                                    view world coordinates
   * @return the scale, clipped to the scale range of the layer
   *
   * @throws TLcdNoBoundsException Thrown when the raster does not provide proper bounds
   * information.
   */
  public static double computeRasterScale( ILcdGXYLayer aLayer, ILcdRaster aRaster, ILcdModelXYWorldTransformation aModelXYWorldTransformation ) throws TLcdNoBoundsException {
    ILcdBounds mb = aRaster.getBounds();
    ILcd2DEditableBounds wb = new TLcdXYBounds();
    // The ratio of model area to world area converts the raster's pixel density into pixel density
    // per world area.
    aModelXYWorldTransformation.modelBounds2worldSFCT( mb, wb );
    // Areas are compared, hence the square root for a linear scale. Example: density 400 per
    // square model unit, model bounds 1 x 1 and world bounds 10 x 10 give sqrt(400 * 1 / 100) = 2.
    double scale = Math.sqrt(    aRaster.getPixelDensity() *
                                 ( mb.getWidth() * mb.getHeight() ) /
                                 ( wb.getWidth() * wb.getHeight() ) );

    // keep scale within scale range
    if ( scale < aLayer.getScaleRange().getMin() ) {
      scale = aLayer.getScaleRange().getMin();
    }
    // The maximum is applied after the minimum, so when a layer's minimum exceeds its maximum, the
    // maximum wins.
    if ( scale > aLayer.getScaleRange().getMax() ) {
      scale = aLayer.getScaleRange().getMax();
    }

    return scale;
  }

  /**
   * Compute the scale, keeping the accuracy of the model in mind.
   * @param aLayer the layer the raster will be part of. It is used to clip the result to the
   *               scale range \([m;M]\).
   * @param aView the view the raster will be displayed in
   * @param aModelSubset the raster subset to display
   * @param aLevel level in the pyramid of the raster to be displayed
   * @param aModelXYWorldTransformation the transformation from the raster's model coordinates to
   *                                    view world coordinates
   * @param aLayerModelAccuracy the model accuracy
   * @return the scale, clipped to the scale range of the layer
   *
   * @throws TLcdNoBoundsException Thrown when the raster does not provide proper bounds
   * information.
   */
  public static double computeAccuracyRasterScale( ILcdGXYLayer aLayer,
                                                   ILcdGXYView aView,
                                                   Object aModelSubset,
                                                   int aLevel,
                                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                                   ILinLayerModelAccuracy aLayerModelAccuracy /* model accuracy*/ ) throws TLcdNoBoundsException {
    // Same computation as computeRasterScale, but bounds and pixel density come from the accuracy
    // object for this subset and pyramid level instead of from the whole raster.
    ILcdBounds mb = aLayerModelAccuracy.getBounds( aLayer, aView, aModelSubset, aLevel );
    ILcd2DEditableBounds wb = new TLcdXYBounds();
    aModelXYWorldTransformation.modelBounds2worldSFCT( mb, wb );
    double scale = Math.sqrt(
        aLayerModelAccuracy.getPixelDensity( aLayer, aView, aModelSubset, aLevel ) *
        ( mb.getWidth() * mb.getHeight() ) /
        ( wb.getWidth() * wb.getHeight() ) );

    // keep scale within scale range
    if ( scale < aLayer.getScaleRange().getMin() ) {
      scale = aLayer.getScaleRange().getMin();
    }
    // As above, the maximum is applied last and wins over the minimum.
    if ( scale > aLayer.getScaleRange().getMax() ) {
      scale = aLayer.getScaleRange().getMax();
    }

    return scale;
  }


  /**
   * Pending deferred fits, at most one per map component, keyed by the component's identity hash.
   * Values are weak because the component's listener lists keep a registered fitter reachable. All
   * access synchronizes on this map.
   */
  private static final HashMap<Integer, WeakReference<MapFitter>> fitters = new HashMap<>();

  /**
   * Fits the mapComponent so it shows aBounds.
   *
   * If the mapComponent is currently not visible, the fitting operation will start the moment the mapComponent becomes visible.
   * Successive calls to fitMapToBounds will cancel any previously deferred fit operations for the same map component.
   *
   * @param aBounds          model bounds
   * @param aBoundsReference model bounds reference
   * @param aToFitInto       the Rectangle (in AWT coords relative to the map component's panel) within which the map will be fitted
   * @param aMapComponentSFCT map component
   */
  public static void fitMapToBounds( ILcdBounds aBounds, ILcdGeoReference aBoundsReference, Rectangle aToFitInto, ILcyMapComponent aMapComponentSFCT ) {
    // Only AWT components can report visibility and size, so only they get a deferred fit. Other
    // map components are fitted right away on the calling thread.
    if ( aMapComponentSFCT instanceof Component ) {
      synchronized ( fitters ) {
        // First, dispose any previous fitter for this mapcomponent:
        Integer key = System.identityHashCode( aMapComponentSFCT );
        // The old fitter is disposed first so that only the latest bounds are applied once the map
        // shows. Its dispose also removes this entry.
        WeakReference<MapFitter> weak_ref = fitters.get( key );
        if ( weak_ref != null ) {
          MapFitter fitter = weak_ref.get();
          if ( fitter != null ) {
            fitter.dispose();
          } else {
            // The fitter was garbage collected; remove its stale entry:
            fitters.remove( key );
          }
        }

        // Now try to fit the map component or schedule a fitter:
        boolean successful = EventQueue.isDispatchThread() && fitComponentIfShowing( aMapComponentSFCT, aBounds, aBoundsReference, aToFitInto );
        // Off the event dispatch thread, the fit is always deferred, even when the component is
        // already showing. It then waits for the component's next hierarchy or resize event.
        if ( !successful ) {
          sLogger.trace( () -> "TLcyMapComponentUtil: fitMapToBounds: map component[" + aMapComponentSFCT +
                               "] is not showing on screen, will do fit to bounds at the time the map becomes visible and has decent size." );
          // The constructor registers the fitter in fitters and attaches its listeners, so the
          // result need not be kept. This runs while the fitters lock is held.
          new MapFitter( aMapComponentSFCT, aBounds, aBoundsReference, aToFitInto );
        }
      }
    } else {
      // Fallback: if this map component can not be shown, fit it right now:
      doFit( aMapComponentSFCT, aBounds, aBoundsReference, aToFitInto );
    }
  }

  /**
   * Precondition: aMapComponent is a Component. A fit needs the component on screen with a
   * positive width and height; a zero-sized view has no area to fit into.
   */
  private static boolean fitComponentIfShowing( ILcyMapComponent aMapComponent, ILcdBounds aBounds, ILcdGeoReference aBoundsReference, Rectangle aToFitInto ) {
    Component component = (Component) aMapComponent;
    Dimension size = component.getSize();
    if ( component.isShowing() && size.width > 0 && size.height > 0 ) {
      doFit( aMapComponent, aBounds, aBoundsReference, aToFitInto );
      return true;
    }
    return false;
  }

  private static void doFit( ILcyMapComponent aMapComponent, ILcdBounds aBounds, ILcdGeoReference aBoundsReference, Rectangle aToFitInto ) {
    // Does nothing if the component, bounds or bounds reference is null.
    if ( aMapComponent != null && aBounds != null && aBoundsReference != null ) {
      // Do the fit:
      ILcdGXYView gxy_view = aMapComponent.getMainGXYView();
      sLogger.trace( () -> "TLcyMapComponentUtil: doFit: Fitting view to bounds. Size (awt coords) of view: width = " +
                           gxy_view.getWidth() + ", height = " + gxy_view.getHeight() + ".  Bounds: " + aBounds +
                           "   Bounds reference: " + aBoundsReference );
      // Transform to world bounds:
      TLcdGeoReference2GeoReference transfo = new TLcdGeoReference2GeoReference( aBoundsReference, (ILcdGeoReference) gxy_view.getXYWorldReference() );
      TLcdXYZBounds dest_bounds = new TLcdXYZBounds();
      try {
        // Bounds that cannot be converted to the view's world reference leave the view unchanged,
        // and the failure is only logged at trace level.
        transfo.sourceBounds2destinationSFCT( aBounds, dest_bounds );
        TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds( gxy_view, dest_bounds, aToFitInto );
      } catch ( TLcdNoBoundsException ignore ) {
        sLogger.trace( "doFit: Can't fit map[" + aMapComponent + "] to bounds[" + aBounds +
                       "] of reference[" + aBoundsReference + "] because can't convert to reference[" +
                       gxy_view.getXYWorldReference() + "]" );
      }
    }
  }

  /**
   * Fits a map component when it is first made visible and has a size.
   */
  private static class MapFitter extends ComponentAdapter implements HierarchyListener {

    private ILcyMapComponent mapComponent;
    private ILcdBounds fBounds;
    private ILcdGeoReference boundsReference;
    private Rectangle toFitInto;

    /**
     * The fitter registers itself and its listeners at construction. Callers hold the fitters lock
     * while constructing it.
     */
    public MapFitter( ILcyMapComponent aMapComponent, ILcdBounds aBounds, ILcdGeoReference aBoundsReference, Rectangle aToFitInto ) {
      mapComponent = aMapComponent;
      fBounds = aBounds;
      boundsReference = aBoundsReference;
      toFitInto = aToFitInto;
      ApplicationPaneUtil.fitters.put( System.identityHashCode( aMapComponent ), new WeakReference<>( this ) );

      ( (Component) aMapComponent ).addHierarchyListener( this );
      ( (Component) aMapComponent ).addComponentListener( this );
    }

    /**
     * Becoming shown and getting a size both trigger a new attempt; whichever arrives last makes
     * the fit succeed.
     */
    @Override
    public void hierarchyChanged( HierarchyEvent aEvent ) {
      changed();
    }

    @Override
    public void componentResized( ComponentEvent aEvent ) {
      changed();
    }

    /**
     * Takes the fitters lock because it removes the map entry. The null check makes repeated calls
     * harmless.
     */
    public void dispose() {
      synchronized ( fitters ) {
        if ( mapComponent != null ) {
          ( (Component) mapComponent ).removeHierarchyListener( this );
          ( (Component) mapComponent ).removeComponentListener( this );
          fitters.remove( System.identityHashCode( mapComponent ) );
          mapComponent = null;
          fBounds = null;
          toFitInto = null;
        }
      }
    }

    /**
     * The first event at which the component is showing with a size performs the fit. The fitter
     * then detaches itself, so the fit happens once.
     */
    private void changed() {
      boolean successful = fitComponentIfShowing( mapComponent, fBounds, boundsReference, toFitInto );
      if ( successful ) {
        dispose();
      }
    }
  }




  /**
   * Reusable method to display a map in a new pane.
   * This method makes sure that the new pane's title is kept up to date with the map's name.
   *
   * @param aLucyEnv            the lucy environment
   * @param aMapManager         the map manager
   * @param aMapComponent       the map component to display in the new pane
   * @param aApplicationPaneType the type of the new pane, as defined in {@link ILcyApplicationPane}.
   * @param aInitialAppSize     the requested size for the new pane, or null to just use the default size.
   * @param aListenToStatusChanges true iff this pane should update the status bar.
   * @param aKeepLastMap true to prevent the last map from being closed.
   */
  public static void showMapInNewPane( ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager, ILcyMapComponent aMapComponent, int aApplicationPaneType, Dimension aInitialAppSize, boolean aListenToStatusChanges, boolean aKeepLastMap ) {
    // Display the map component in an application pane:
    MapComponentPaneOwner app_owner = new MapComponentPaneOwner();
    ILcyApplicationPane app_pane = aLucyEnv.getApplicationPaneFactory().createApplicationPane( aApplicationPaneType, app_owner );
    configureMapPane( app_pane, app_owner, aLucyEnv, aMapManager, aMapComponent, aInitialAppSize, aListenToStatusChanges, aKeepLastMap );
  }

  /**
   * Configures the given application pane so that it displays the given map.
   *
   * @param aPane                  The pane to display the map in.
   * @param aOwner                 The MapComponentPaneOwner of the application pane.
   * @param aLucyEnv               The lucy environment.
   * @param aMapManager            The map manager.
   * @param aMapComponent          The Map to display in the pane.
   * @param aInitialAppSize        The size with which the pane should be configured, or null if it should use the default (packed) size.
   * @param aListenToStatusChanges Whether the pane should react to status changes of the map, and display them in the view's status bar.
   * @param aKeepLastMap           Whether the pane should add a listener to prevent the last map in the pane from being closed.
   */
  public static void configureMapPane( final ILcyApplicationPane aPane, final MapComponentPaneOwner aOwner, final ILcyLucyEnv aLucyEnv, final ILcyMapManager aMapManager, final ILcyMapComponent aMapComponent, Dimension aInitialAppSize, boolean aListenToStatusChanges, boolean aKeepLastMap ) {
    // The owner gets the manager, component and environment before the pane is filled or shown.
    aOwner.setMapManager( aMapManager );
    aOwner.setMapComponent( aMapComponent );
    aOwner.setLucyEnv( aLucyEnv );

    if ( aListenToStatusChanges ) {
      ILcdGXYView gxy_view = aMapComponent.getMainGXYView();
      // Status updates are wired only for these two panel types. Any other view logs an error and
      // gets no status listener.
      if ( gxy_view instanceof TLcdGXYViewJPanel ) {
        ( (TLcdGXYViewJPanel) gxy_view ).addStatusListener( new ThrottledStatusListener( aLucyEnv ) );
      } else if ( gxy_view instanceof TLcdGXYViewJPanelLightWeight ) {
        ( (TLcdGXYViewJPanelLightWeight) gxy_view ).addStatusListener( new ThrottledStatusListener( aLucyEnv ) );
      } else {
        sLogger.error( "Could not add fLucyEnv as a status listener to the new map." );
      }
    }
    // PaneDisposer registers itself in its constructor, so the instance need not be stored.
    if ( aKeepLastMap ) {
      // Let shown pane disable when there is only 1 map left:
      new PaneDisposer( aLucyEnv, aMapManager, aPane );
    }

    // Keep title of frame up to date with map component's name:
    aMapComponent.addPropertyChangeListener( new PaneTitleUpdater( aPane ) );

    // Content, size and title are set before setAppVisible, so the pane first appears fully
    // configured.
    aPane.getAppContentPane().setLayout( new BorderLayout() );
    aPane.getAppContentPane().add( "Center", aMapComponent.getComponent() );
    // An explicit size takes precedence. Packing is used only when no size is given and the pane
    // allows it; otherwise the pane keeps its own size.
    if ( aInitialAppSize != null ) {
      aPane.setAppSize( aInitialAppSize );
    } else if ( aPane.canPackApp() ) {
      aPane.packApp();
    }
    aPane.setAppTitle( aMapComponent.getMapName() );
    aPane.setResizable( true );
    aPane.setAppVisible( true );
    aPane.bringAppToFront();
  }

  /**
   * Keeps the pane non-closable while the map manager holds at most one map. The pane is held
   * weakly so these listeners do not keep a closed pane alive. Once the pane is collected, the
   * next event unregisters them.
   */
  private static class PaneDisposer implements ILcyMapManagerListener, ILcyWorkspaceManagerListener {
    private final ILcyLucyEnv fLucyEnv;
    private final ILcyMapManager mapManager;
    private final WeakReference<ILcyApplicationPane> paneRef;

    public PaneDisposer( ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager, ILcyApplicationPane aPane ) {
      fLucyEnv = aLucyEnv;
      mapManager = aMapManager;
      paneRef = new WeakReference<>( aPane );
      refreshDisposable();

      aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener( this );
      aMapManager.addMapManagerListener( this );
    }

    private void dispose() {
      fLucyEnv.getWorkspaceManager().removeWorkspaceManagerListener( this );
      mapManager.removeMapManagerListener( this );
    }

    private void refreshDisposable() {
      final ILcyApplicationPane pane = paneRef.get();
      // If the pane is gone, stop listening:
      if ( pane != null ) {
        // Example: with two maps the pane can be closed. After one map is removed, the remaining
        // pane no longer can.
        pane.setDisposable( mapManager.getMapComponentCount() > 1 );
      } else {
        dispose();
      }
    }

    @Override
    public void mapManagerChanged( TLcyMapManagerEvent aMapManagerEvent ) {
      refreshDisposable();
    }

    @Override
    public void workspaceStatusChanged( final TLcyWorkspaceManagerEvent aEvent ) {
      // Only WORKSPACE_DECODING_ENDED events trigger a refresh. invokeLater defers it to the event dispatch
      // thread, after the current event has been handled.
      if ( aEvent.getID() == TLcyWorkspaceManagerEvent.WORKSPACE_DECODING_ENDED ) {
        EventQueue.invokeLater( new Runnable() {
          @Override
          public void run() {
            refreshDisposable();
          }
        } );
      }
    }

  }

  private static class PaneTitleUpdater implements PropertyChangeListener {
    private ILcyApplicationPane applicationPane;

    public PaneTitleUpdater( ILcyApplicationPane aApplicationPane ) {
      applicationPane = aApplicationPane;
    }

    @Override
    public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
      String property_name = aPropertyChangeEvent.getPropertyName();
      // The property name is matched case-insensitively. Concatenating with "" turns a null new
      // value into the title "null".
      if ( property_name.equalsIgnoreCase( "mapName" ) ) {
        applicationPane.setAppTitle( aPropertyChangeEvent.getNewValue() + "" );
      }
    }
  }


  /**
   * Returns whether the given model holds an element equal to the given object: a linear scan of
   * the model's elements. The caller holds the model's read or write lock.
   *
   * @param aModel the model to search
   * @param aObject the object to look for
   * @return true if an element of the model equals the object
   */
  public static boolean containsElement(ILcdModel aModel, Object aObject) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      if (elements.nextElement().equals(aObject)) {
        return true;
      }
    }
    return false;
  }
}
