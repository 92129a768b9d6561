package com.luciad.internal.lucy.map;

import com.luciad.geodesy.h;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.bM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * Static helpers for finding panes, layers and models, building logos and references, fitting
 * maps, and opening map windows.
 */
public final class MapComponentUtil {

  private MapComponentUtil() {
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapComponentUtil.class.getName());

  /**
   * @param aTrace Whether to trace this class.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTrace) {
    // Replaces the shared logger, so the trace setting applies to every caller of this class.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aTrace);
  }

  /**
   * @return Whether this class is being traced.
   */
  @Deprecated
  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Keyed by the identity hash of a map component, so equal-but-distinct components get separate
   * entries. Values are weak, so a collected DeferredFit leaves a stale entry that fitMapToBounds
   * removes. All access goes through synchronized (pendingFits).
   */
  static final HashMap<Integer, WeakReference<DeferredFit>> pendingFits = new HashMap<Integer, WeakReference<DeferredFit>>();


  /**
   * Returns the pane with identifier 15 of this map component, falling back to the first pane of a matching type.
   * @param aMapComponent The MapComponent.
   * @return The pane, or {@code null} if none was found.
   */
  public static com.luciad.view.gxy.ILcdGXYController findGxyPane(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    // The pane registered under identifier 15 wins; the two type lookups run only when it is
    // absent, and in this order, so a ba pane is preferred over an aU pane.
    com.luciad.view.gxy.ILcdGXYController pane = aMapComponent.Xw(15);
    if (pane == null) {
      pane = findPaneOfType(aMapComponent, com.luciad.view.gxy.b.ba.class);
    }
    if (pane == null) {
      pane = findPaneOfType(aMapComponent, com.luciad.view.gxy.b.aU.class);
    }
    return pane;
  }

  /**
   * Returns the pane with identifier 58 of this map component, falling back to the first pane of a matching type.
   * @param aMapComponent The MapComponent.
   * @return The pane, or {@code null} if none was found.
   */
  public static com.luciad.view.gxy.ILcdGXYController findAltGxyPane(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    com.luciad.view.gxy.ILcdGXYController pane = aMapComponent.Xw(58);
    if (pane == null) {
      pane = findPaneOfType(aMapComponent, com.luciad.view.gxy.b.a.m.class);
    }
    return pane;
  }

  /**
   * Creates a map control for the view of a map component.
   *
   * @param aActiveMap The map component.
   * @return a control.
   */
  public static ILcdAction createMapControl(com.luciad.lucy.map.ILcyMapComponent aActiveMap) {
    // The pane argument may be null when findGxyPane finds nothing.
    return new bM(aActiveMap.getMainGXYView(), findGxyPane(aActiveMap));
  }

  /**
   * Creates a map control for the view of a map component.
   *
   * @param aActiveMap The map component.
   * @return a control.
   */
  public static ILcdAction createAltMapControl(com.luciad.lucy.map.ILcyMapComponent aActiveMap) {
    return new bM(aActiveMap.getMainGXYView(), findAltGxyPane(aActiveMap));
  }

  /**
   * Returns the first pane, in index order, that is an instance of aType; a null pane never
   * matches because isInstance(null) is false.
   */
  private static com.luciad.view.gxy.ILcdGXYController findPaneOfType(com.luciad.lucy.map.ILcyMapComponent aMap, Class<?> aType) {
    if (aMap == null || aType == null) {
      return null;
    }
    for (int i = 0; i < aMap.getAvailableGXYControllerCount(); i++) {
      com.luciad.view.gxy.ILcdGXYController pane = aMap.Xu(i);
      if (aType.isInstance(pane)) {
        return pane;
      }
    }
    return null;
  }

  /**
   * Finds the first layer of a view that is a container for the given object,
   * and for which the layer data model passes the given filtering criterion
   * If the filter is {@code null}, any layer data model that is not {@code null} is used.
   * If a non-null filter is given, it filters the layer data models that can be queried for the object,
   * thereby avoiding unwanted side effects and performance penalties
   * (e.g., loading of uninitialized lazy loaded data models)
   * caused by calling the "contains" method on all layer data models.
   *
   * @param aView          The view to find the layer in.
   * @param aModelFilter   a model filter, only models which the filter accepts will be queried for the object.
   *                       otherwise a performance penalty may be incurred. If {@code null}, no filtering is done.
   * @param aObject        The object for which the layer is to be found.
   * @return               The layer, or {@code null} if none was found.
   */
  @Deprecated
  public static com.luciad.view.ILcdLayer findLayer(com.luciad.view.ILcdLayered aView, com.luciad.util.ILcdFilter aModelFilter, Object aObject) {
    // A null view or object yields null before any model is touched.
    if (aView == null || aObject == null) {
      return null;
    }
    // Without a filter every non-null model is queried, which can force lazily loaded models to
    // load; the warning is logged on each such call.
    if (aModelFilter == null) {
      sLogger.warn("TLcyMapComponentUtil: findLayer: aModelFilter is null => might cause lazy loaded models to load all their data");
    }
    // Layers are searched in the view's enumeration order and the first match is returned.
    for (Enumeration<?> iter = aView.layers(); iter.hasMoreElements();) {
      com.luciad.view.ILcdLayer lcyLayer = (com.luciad.view.ILcdLayer) iter.nextElement();
      com.luciad.model.ILcdModel model = lcyLayer.getModel();
      if (model != null && (aModelFilter == null || aModelFilter.accept(model))) {
        if (modelContains(model, aObject)) {
          return lcyLayer;
        }
      }
    }
    return null;
  }

  /**
   * Returns a boolean indicating whether the given model contains the given object.
   * It is recommended to only use this method on data models that have a fast and passive
   * default implementation of the {@code contains} method,
   * to avoid unwanted side effects and performance penalties (e.g. on lazy loaded data models).
   * If possible, use another criterion as part of the data model selection criteria,
   * to avoid execution of this method on all data models in the view.
   *
   * @param aModel  The model in which to search for the object.
   * @param aObject The object to look for.
   * @return        {@code true} or {@code false}, depending on whether the model contains the
   *                object or not.
   */
  @Deprecated
  public static boolean modelContains(com.luciad.model.ILcdModel aModel, Object aObject) {
    // The branches run in order, so a model implementing several of these types is tested through
    // the first one it matches.
    if (aModel == null || aObject == null) {
      return false;
    } else if (aModel.getClass().getName().startsWith("nc3a")) {
      // Models of these classes are never searched
      return false;
    } else if (aModel instanceof com.luciad.model.TLcdVectorModel) {
      return ((com.luciad.model.TLcdVectorModel) aModel).contains(aObject);
    } else if (aModel instanceof com.luciad.model.TLcd2DBoundsIndexedModel) {
      return ((com.luciad.model.TLcd2DBoundsIndexedModel) aModel).contains(aObject);
    } else if (aModel instanceof com.luciad.model.J) {
      return ((com.luciad.model.J) aModel).contains(aObject);
    } else if (aModel instanceof com.luciad.model.ILcdIntegerIndexedModel) {
      // Any exception thrown by indexOf is treated as "not contained".
      try {
        return ((com.luciad.model.ILcdIntegerIndexedModel) aModel).indexOf(aObject) >= 0;
      } catch (Exception e) {
        return false;
      }
    } else {
      // Fallback scan uses identity (==), not equals, and visits every element, so large models
      // cost a full enumeration.
      for (Enumeration<?> iter = aModel.elements(); iter.hasMoreElements();) {
        Object obj = iter.nextElement();
        if (obj == aObject) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * @param aProperties A property reader that returns the logo image
   * @param aPrefix The prefix used while reading the properties
   * @param aUseDottedNotation whether dotted notation is used or not.
   * @return Logo label that displays the logo, or {@code null} when no logo is provided.
   */
  public static Component createLogoLabel(com.luciad.lucy.util.properties.ALcyProperties aProperties, String aPrefix, boolean aUseDottedNotation) {
    // The dotted flag only changes the key form, e.g. prefix "map." gives "map.logo.imageFileName"
    // or "map.logoImageFileName".
    String key_logoImageFileName = aUseDottedNotation ? "logo.imageFileName" : "logoImageFileName";
    String key_logoHaloColor = aUseDottedNotation ? "logo.haloColor" : "logoHaloColor";
    String key_logoHaloThickness = aUseDottedNotation ? "logo.haloThickness" : "logoHaloThickness";

    String logoImage = aProperties.getString(aPrefix + key_logoImageFileName, null);
    // Defaults: light grey halo (220, 220, 220) with thickness 1 when the properties give none.
    Color haloColor = aProperties.getColor(aPrefix + key_logoHaloColor, new Color(220, 220, 220));
    int haloThickness = aProperties.getInt(aPrefix + key_logoHaloThickness, 1);

    // A label is built only for a non-empty image name and only when gdK() returns the empty
    // string; otherwise null is returned.
    if (logoImage != null && !logoImage.isEmpty() && "".equals(com.luciad.util.at.gdK())) {
      com.luciad.gui.aa logoIcon = new com.luciad.gui.aa(logoImage);
      com.luciad.gui.K remover = new com.luciad.gui.K(logoIcon, haloColor, haloThickness);
      JLabel logoLabel = new JLabel(new com.luciad.gui.swing.af(remover));
      com.luciad.internal.lucy.gui.O.b(logoLabel);
      return logoLabel;
    } else {
      return null;
    }
  }

  /**
   * Clones the given reference, or converts it to a grid reference.
   *
   * @param aReference A reference
   * @return A cloned reference.
   */
  public static com.luciad.view.C cloneReference(ILcdModelReference aReference) {
    // Only references of both types are cloned directly; everything else is converted, and may
    // come back null.
    if (aReference instanceof com.luciad.view.C && aReference instanceof com.luciad.reference.e) {
      return (com.luciad.view.C) aReference.clone();
    } else {
      return toGridReference(aReference);
    }
  }

  /**
   * Returns null for any reference that is neither of the two handled types, including null input.
   * Geodetic datum and projection are cloned, so the new reference shares neither with the source.
   */
  public static TLcdGridReference toGridReference(ILcdModelReference aModel) {
    TLcdGridReference ref = null;
    if (aModel instanceof com.luciad.reference.e) {
      com.luciad.reference.e mymodelref = (com.luciad.reference.e) aModel;
      ref = new TLcdGridReference((h) mymodelref.getGeodeticDatum().clone(), (com.luciad.projection.c) mymodelref.getProjection().clone(),
                                  mymodelref.emf(), mymodelref.emg(), mymodelref.getScale(),
                                  mymodelref.emh(), mymodelref.getRotation());
    } else if (aModel instanceof com.luciad.reference.ILcdGeodeticReference) {
      com.luciad.reference.ILcdGeodeticReference mymodelref = (com.luciad.reference.ILcdGeodeticReference) aModel;
      // This branch fixes the projection to equidistant cylindrical, with default grid parameters.
      ref = new TLcdGridReference((h) mymodelref.getGeodeticDatum().clone(),
                                  new TLcdEquidistantCylindrical());
    }
    return ref;
  }

  public static double computeFitScale(com.luciad.view.gxy.ILcdGXYLayer aPane, com.luciad.view.gxy.ILcdGXYView aView, Object aLayer, int aIndex,
                                       ILcdModelXYWorldTransformation aTransformation, com.luciad.internal.lucy.util.a_2 aProvider) throws com.luciad.util.TLcdNoBoundsException {
    // The fitted scale is the provider's value scaled by the square root of the area ratio between
    // the source bounds and their transformed bounds. For example, bounds of 10 × 10 mapping to 5
    // × 5 give sqrt(a · 100 / 25) = 2 · sqrt(a).
    com.luciad.shape.ILcdBounds bounds = aProvider.b(aPane, aView, aLayer, aIndex);
    com.luciad.shape.shape2D.ILcd2DEditableBounds shape = new com.luciad.shape.shape2D.TLcdXYBounds();
    // Throws com.luciad.util.TLcdNoBoundsException when the bounds cannot be transformed; it propagates to the
    // caller.
    aTransformation.c(bounds, shape);
    return com.luciad.internal.view.gxy.j.a(aPane, aView, Math.sqrt(aProvider.a(aPane, aView, aLayer, aIndex) * (bounds.getWidth() * bounds.getHeight()) /
                                       (shape.getWidth() * shape.getHeight())));
  }

  /**
   * For AWT components, any pending deferred fit for the same component is disposed first, so only
   * the latest request takes effect. The fit runs now only on the event dispatch thread with a
   * showing, non-empty component; otherwise it is deferred.
   */
  public static void fitMapToBounds(com.luciad.shape.ILcdBounds aBounds, com.luciad.reference.ILcdGeoReference aReference, Rectangle aGUIBounds,
                                    com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    if (aMapComponent instanceof Component) {
      synchronized (pendingFits) {
        // Boxed identity hash; two live components can share a hash, and would then cancel each
        // other's pending fit.
        Integer propId = System.identityHashCode(aMapComponent);
        WeakReference<DeferredFit> pendingFit = pendingFits.get(propId);
        if (pendingFit != null) {
          DeferredFit fit = pendingFit.get();
          if (fit != null) {
            fit.dispose();
          } else {
            // The referent was collected, so the stale map entry is dropped.
            pendingFits.remove(propId);
          }
        }

        boolean fitted = false;
        if (EventQueue.isDispatchThread()) {
          fitted = fitIfShowing(aMapComponent, aBounds, aReference, aGUIBounds);
        }

        if (!fitted) {
          sLogger.a(() -> "TLcyMapComponentUtil: fitMapToBounds: map component[" + aMapComponent +
                      "] is not showing on screen, will do fit to bounds at the time the map becomes visible and has decent size.");

          new DeferredFit(aMapComponent, aBounds, aReference, aGUIBounds);
        }
      }
    } else {
      // Non-component map components are fitted immediately, on whichever thread calls this.
      doFit(aMapComponent, aBounds, aReference, aGUIBounds);
    }
  }

  private static boolean fitIfShowing(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.shape.ILcdBounds aBounds, com.luciad.reference.ILcdGeoReference aReference, Rectangle aGUIBounds) {
    Component comp = (Component) aMapComponent;
    Dimension size = comp.getSize();
    // A zero or negative width or height means there is no usable area to fit into, so the fit is
    // not done.
    if (!comp.isShowing() || size.width <= 0 || size.height <= 0) {
      return false;
    } else {
      doFit(aMapComponent, aBounds, aReference, aGUIBounds);
      return true;
    }
  }

  private static void doFit(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.shape.ILcdBounds aBounds,
                            com.luciad.reference.ILcdGeoReference aReference, Rectangle aGUIBounds) {

    // Null map, bounds or reference makes the fit a silent no-op.
    if (aMapComponent == null || aBounds == null || aReference == null) {
      return;
    }

    final com.luciad.view.gxy.ILcdGXYView view = aMapComponent.getMainGXYView();

    sLogger.a(() -> "TLcyMapComponentUtil: doFit: Fitting view to bounds. " +
                "Size (awt coords) of view: width = " + view.getWidth() + ", height = " + view.getHeight() + ". " +
                " Bounds: " + aBounds +
                "   Bounds reference: " + aReference);

    final com.luciad.shape.shape3D.TLcdXYZBounds dataBboxInView = new com.luciad.shape.shape3D.TLcdXYZBounds();
    // Converts from the bounds' reference to the view's current reference before fitting.
    com.luciad.transformation.TLcdGeoReference2GeoReference modelToGeo = new com.luciad.transformation.TLcdGeoReference2GeoReference(aReference,
                                                            (com.luciad.reference.ILcdGeoReference) view.getXYWorldReference());

    try {
      modelToGeo.sourceBounds2destinationSFCT(aBounds, dataBboxInView);
      com.luciad.view.gxy.aD.a(view, dataBboxInView, aGUIBounds);
    } catch (com.luciad.util.TLcdNoBoundsException e) {
      sLogger.trace("doFit: Can't fit map[" + aMapComponent + "] to bounds[" + aBounds +
                       "] of reference[" + aReference + "] because can't convert to reference[" +
                       view.getXYWorldReference() + "]");
    }
  }

  /**
   * Creates an application pane with a fresh handler, then delegates all setup to setupMapWindow.
   */
  public static void createMapWindow(ILcyLucyEnv aLucyEnv, com.luciad.lucy.map.o aMapManager, com.luciad.lucy.map.ILcyMapComponent aMapComponent,
                                     int aIconIdentifier, Dimension aPreferredWindowSize,
                                     boolean aSetupStatusListener, boolean aSetupTrackListener) {

    final MapWindowHandler mapHandler = new MapWindowHandler();
    com.luciad.lucy.gui.ILcyApplicationPane frame = aLucyEnv.getApplicationPaneFactory().createApplicationPane(aIconIdentifier, mapHandler);
    setupMapWindow(frame, mapHandler, aLucyEnv, aMapManager, aMapComponent, aPreferredWindowSize, aSetupStatusListener, aSetupTrackListener);
  }

  /**
   * Handler wiring, listeners and content come before sizing, and visibility is set last, so the
   * window first appears fully populated.
   */
  public static void setupMapWindow(final com.luciad.lucy.gui.ILcyApplicationPane frame, MapWindowHandler aMapHandler, ILcyLucyEnv aLucyEnv,
                                    com.luciad.lucy.map.o aMapManager, com.luciad.lucy.map.ILcyMapComponent aMapComponent,
                                    Dimension aPreferredWindowSize,
                                    boolean aSetupStatusListener, boolean aSetupTrackListener) {

    aMapHandler.b(aMapManager);
    aMapHandler.b(aMapComponent);
    aMapHandler.setLucyEnv(aLucyEnv);

    if (aSetupStatusListener) {
      aMapComponent.getMainGXYView().addStatusListener(new LucyEnvStatusListener(aLucyEnv));
    }

    if (aSetupTrackListener) {
      // Not kept in a variable; the listener stays alive through its registrations with the
      // workspace and the map manager.
      new MapWindowStatusListener(aLucyEnv, aMapManager, frame);
    }

    aMapComponent.addPropertyChangeListener(new AppTitleListener(frame));

    frame.getAppContentPane().setLayout(new BorderLayout());
    frame.getAppContentPane().add(BorderLayout.CENTER, aMapComponent.getComponent());

    // An explicit preferred size takes precedence over packing; with neither, the pane keeps its
    // default size.
    if (aPreferredWindowSize != null) {
      frame.setAppSize(aPreferredWindowSize);
    } else if (frame.canPackApp()) {
      frame.packApp();
    }
    frame.setAppTitle(aMapComponent.getMapName());
    frame.setResizable(true);
    frame.setAppVisible(true);
    frame.bringAppToFront();
  }


}
