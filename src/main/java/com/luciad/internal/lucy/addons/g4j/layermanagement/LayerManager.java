/*
 * Mirrors GXY layers of Lucy map components into a G4J OpenGL view and owns the single terrain
 * layer of that view. Each mirrored pair is kept in a LayerInfo that is indexed twice, once by GXY
 * layer and once by GL layer. A selection listener per GL layer copies selection changes from the
 * GXY layer onto its GL counterpart. updateLayer is the central path: it builds a model for the
 * pair's LayerMode and then creates, updates or removes the GL layer. Terrain is built by a
 * TerrainResolution factory on a background thread, while view changes run on the Swing event
 * thread and listeners receive "terrainLayer" and "terrain" property events.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLOffscreenGXYViewTerrainTexture;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.luciadx.model.LayerViewModel;
import com.luciad.internal.lucy.luciadx.model.SelectionModel;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.lucy.addons.g4j.layermanagement.ILcyG4JElevationProviderFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.TLcdLayer;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.action.TLcdGLViewFitAction;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p>The LayerManager manages the layers of the G4J view: it mirrors GXY layers
 * as GL layers, updating the existing GL layer if one already exists, and
 * maintains the terrain layer.</p>
 */
public class LayerManager {
  /**
   * Terrain creation failures are logged here together with their stack trace.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerManager.class.getName());

  /**
   * Delivers the "terrainLayer" events fired when the terrain layer is set or removed, and the
   * "terrain" events forwarded from both terrain factories.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  //link back to model
  private AddOnModel addOnModel;
  //the GL view
  private ILcdGLView glView;
  /**
   * Keyed by GXY layer, with weak keys, so an otherwise unreachable GXY layer can drop out. Each
   * entry pairs with a glLayerToInfo entry holding the same LayerInfo, and the removal paths
   * update both maps.
   */
  private Map gxyLayerToInfo;
  /**
   * Keyed by the GL layer created for a GXY layer; the keys are strong, so entries stay until they
   * are removed explicitly.
   */
  private Map glLayerToInfo;

  /**
   * Maps each mirrored GL layer to the SelectionSyncListener registered on its GXY source, so a
   * pair never gets a second listener and the listener can be found again for removal.
   */
  private Hashtable selectionListeners = new Hashtable();

  //terrain
  private TerrainSettings terrainSettings;
  /**
   * The terrain layer currently shown, or null; it is set only by the worker thread of
   * createTerrainWithConfiguration and cleared by removeTerrainLayer.
   */
  private ILcdGLLayer terrainLayer;
  /**
   * Builds, preprocesses or loads the terrain and holds the elevation providers; its terrain at
   * index 0 also supplies the texture into which GXY layers can be drawn.
   */
  private TerrainResolution terrainLayerFactory;
  private TerrainLayerFactory secondaryLayerFactory;
  private MapManagerListener mapManagerListener;

  /**
   * When null, every layer whose model is valid for the GL view is accepted.
   */
  private ILcdFilter gxyLayerFilter = null;

  /**
   * Order matters here: the factories must exist before the settings read their resolution
   * exponents from them. The status listener starts as the Lucy environment until a terrain run
   * with a progress dialog replaces it, and the map manager listener registered last is removed
   * again by dispose.
   */
  public LayerManager(AddOnModel aG4JAddOnModel) {
    addOnModel = aG4JAddOnModel;

    glView = addOnModel.getG4JView();
    gxyLayerToInfo = new WeakHashMap();
    glLayerToInfo = new HashMap();

    terrainSettings = new TerrainSettings();

    // One instance serves both terrain factories.
    WeakOwnerPropertyListener listener = new WeakOwnerPropertyListener(this);

    terrainLayerFactory = new TerrainResolution(addOnModel);
    secondaryLayerFactory = new TerrainLayerFactory(addOnModel);
    secondaryLayerFactory.addPropertyChangeListener(listener);

    //listen to preprocessing, and copy properties over to the layer manager
    terrainLayerFactory.setStatusListener(aG4JAddOnModel.getLucyEnv());
    terrainLayerFactory.addPropertyChangeListener(listener);

    terrainSettings.setTerrainQuality((float) aG4JAddOnModel.getGeometryLODChooser().getQuality());
    terrainSettings.setTextureQuality((float) aG4JAddOnModel.getTextureLODChooser().getQuality());

    terrainSettings.setElevationMapExponent(terrainLayerFactory.getElevationMapResolutionExponent());
    terrainSettings.setTextureMapExponent(terrainLayerFactory.getTextureResolutionExponent());
    // Starts with no GXY layers selected for the terrain texture; createTerrainWithConfiguration
    // later refills this same set in place.
    terrainSettings.setTerrainGXYLayers(new HashSet());

    mapManagerListener = new MapManagerListener();
    aG4JAddOnModel.getLucyEnv().getMapManager().addMapManagerListener(mapManagerListener);
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Mirrors the layer so that it shares its GXY model, so edits to that model show in both views.
   */
  public void addGXYLayer(ILcdGXYLayer aLayer, ILcyMapComponent aMapComponent) {
    addGXYLayerWithMode(aLayer, LayerMode.SAME_MODEL, aMapComponent);
  }

  public ILcdFilter getGXYLayerFilter() {
    return gxyLayerFilter;
  }

  public void setGXYLayerFilter(ILcdFilter aGXYLayerFilter) {
    gxyLayerFilter = aGXYLayerFilter;
  }

  /**
   * The LayerInfo built here is only a request, since updateLayer stores its own. When the lookup
   * afterwards finds nothing (the layer factory declined, or the mode gave no model), nothing is
   * made visible.
   */
  public void addGXYLayerWithMode(ILcdGXYLayer aLayer, LayerMode aMode, ILcyMapComponent aMapComponent) {
    if (!acceptsLayer(aLayer, aMapComponent)) return;

    LayerInfo info = new LayerInfo();
    info.setGXYLayer(aLayer);
    info.setState(aMode);
    updateLayer(info, aMapComponent);

    info = (LayerInfo) gxyLayerToInfo.get(aLayer);
    if (info != null && !info.getGLLayer().isVisible()) {
      info.getGLLayer().setVisible(true);
    }
  }

  /**
   * The map component argument is not consulted. A layer passes when the optional filter accepts
   * it and the layer factory reports its model as valid for the GL view.
   */
  public boolean acceptsLayer(ILcdGXYLayer aLayer, ILcyMapComponent aMapComponent) {
    return (gxyLayerFilter == null || gxyLayerFilter.accept(aLayer)) && addOnModel.getLayerFactory().isValidModel(aLayer.getModel(), glView);
  }

  /**
   * Does nothing for a layer that was never mirrored. Otherwise the GL layer leaves the view and
   * loses its selection listener, a VIEW_MODEL model is disposed, and both map entries are
   * removed.
   */
  public void removeGXYLayer(ILcdGXYLayer aLayer, ILcyMapComponent aMapComponent) {
    LayerInfo info = (LayerInfo) gxyLayerToInfo.get(aLayer);
    if (info != null) {
      removeLayerInfo(info);
      gxyLayerToInfo.remove(aLayer);
      glLayerToInfo.remove(info.getGLLayer());
    }
  }
  //terrain

  public void setElevationProviderFactory(ILcyG4JElevationProviderFactory aElevationProviderFactory) {
    terrainLayerFactory.setElevationProviderFactory(aElevationProviderFactory);
  }

  public ILcyG4JElevationProviderFactory getElevationProviderFactory() {
    return terrainLayerFactory.getElevationProviderFactory();
  }

  /**
   * True only for a GXY layer, and only when at least one terrain exists and the first terrain's
   * texture is rendered offscreen from a GXY view. addLayerToTerrainTexture casts on exactly these
   * conditions, so callers check here first.
   */
  public boolean canAddToTerrain(ILcdLayer aLayer) {
    return (aLayer instanceof ILcdGXYLayer) &&
           (getElevationProviderCount() > 0) && (terrainLayerFactory.getTerrain(0) != null) &&
           (terrainLayerFactory.getTerrain(0).getTexture() instanceof TLcdGLOffscreenGXYViewTerrainTexture);
  }

  /**
   * Draws a clone rather than the layer itself into the first terrain's texture; when cloning
   * returns null, the layer is skipped without notice.
   */
  public void addLayerToTerrainTexture(ILcdGXYLayer aLayer) {
    //the terrain texture receives a clone of the layer
    TerrainResolution layerFactory = (TerrainResolution) addOnModel.getLayerManager().getTerrainLayerFactory();
    ILcdGXYLayer clonedLayer = layerFactory.cloneLayer(aLayer);
    if (clonedLayer != null) {
      TLcdGLOffscreenGXYViewTerrainTexture texture = (TLcdGLOffscreenGXYViewTerrainTexture) terrainLayerFactory.getTerrain(0).getTexture();
      texture.addGXYLayer(clonedLayer);
    }
  }

  /**
   * Accepts any layer of the view. Mirrored GL layers are unregistered from both maps, the terrain
   * layer goes through removeTerrainLayer, and any other layer is simply removed from the view;
   * null is ignored.
   */
  public void removeLayer(ILcdLayer aLayer) {
    if (aLayer == null) return;

    LayerInfo info = (LayerInfo) glLayerToInfo.get(aLayer);
    if (info != null) {
      removeLayerInfo(info);
      glLayerToInfo.remove(info.getGLLayer());
      if (info.getGXYLayer() != null) {
        gxyLayerToInfo.remove(info.getGXYLayer());
      }
    } else if (aLayer == terrainLayer) {
      removeTerrainLayer();
    } else {
      glView.removeLayer(aLayer);
    }
  }

  /**
   * Determine if the supplied layer is currently shown in the managed GL view.
   *
   * @param aLayer The layer to check.
   * @return <code>true</code> if the layer is under this managed GL view.
   */
  public boolean isInView(ILcdLayer aLayer) {
    return aLayer != null && glView.containsLayer(aLayer);
  }

  /**
   * Removes mirrored layers before the terrain layer, and removes the terrain layer before the
   * factory releases its resources for the view.
   */
  public void dispose() {
    clearLayers();

    removeTerrainLayer();
    terrainLayerFactory.release(glView);
    addOnModel.getLucyEnv().getMapManager().removeMapManagerListener(mapManagerListener);
  }

  public boolean hasTerrainLayer() {
    return terrainLayer != null;
  }

  /**
   * Returns the live settings object typed as MapInfo; completed terrain runs copy their settings
   * into this same object.
   */
  public MapInfo getTerrainSettings() {
    return terrainSettings;
  }

  public ILcdGLLayer getTerrainLayer() {
    return terrainLayer;
  }

  public ILcdGLLayerFactory getTerrainLayerFactory() {
    return terrainLayerFactory;
  }

  public ILcdGLLayerFactory getSecondaryLayerFactory() {
    return secondaryLayerFactory;
  }

  /**
   * Counts the terrains held by the terrain factory; canAddToTerrain needs at least one.
   */
  public int getElevationProviderCount() {
    return terrainLayerFactory.getTerrainCount();
  }

  public ILcdGLTerrainPaintable getElevationProvider(int aIndex) {
    return terrainLayerFactory.getTerrain(aIndex);
  }

  /**
   * @return whether the current terrain settings take the map's area of interest as the terrain's extent
   */
  public boolean isFromAreaOfInterest() {
    return terrainSettings.getBoundsMode() == TerrainBoundsMode.AREA_OF_INTEREST;
  }

  /**
   * Creates the terrain again from the current terrain settings, without fitting the view on it.
   */
  public void updateTerrain() {
    createTerrain(terrainSettings, false);
  }

  /**
   * Creates the terrain without applying a stored labeling configuration.
   */
  public void createTerrain(final MapInfo aTerrainInfo, final boolean aFitToTerrainAfterwards) {
    createTerrainWithConfiguration(aTerrainInfo, aFitToTerrainAfterwards, null, null);
  }

  /**
   * Returns at once, because the work runs on a new thread named UpdateTerrainThread. On success
   * the old terrain layer is replaced, the settings are updated and a "terrainLayer" event fires.
   * A cancelled run keeps the old layer but still copies the requested settings. A failed run
   * shows an error dialog and leaves both layer and settings unchanged.
   */
  public void createTerrainWithConfiguration(final MapInfo aTerrainInfo,
                                             final boolean aFitToTerrainAfterwards,
                                             final ALcyProperties aConfiguration,
                                             final String aPrefix) {
    //work on a copy of the requested terrain settings
    final TerrainSettings info = new TerrainSettings();
    // Copied so the caller's MapInfo can change while the worker runs, and so terrainSettings is
    // only updated when the run ends.
    info.copyFrom(aTerrainInfo);

    ILcyMapComponent mapComponent = aTerrainInfo.getMapComponent();
    // The dialog is created in every mode, but it is wired up and shown only for the in-memory and
    // preprocessing modes.
    final PreprocessingDialog dialog = new PreprocessingDialog(TLcdAWTUtil.findParentFrame(mapComponent == null ? null : mapComponent.getComponent()));

    if (info.getProcessingMode() == TerrainProcessingMode.ALL_IN_MEMORY ||
        info.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
      dialog.addCancelListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e1) {
          terrainLayerFactory.cancelPreprocessing();
        }
      });
      // From here on, progress goes to the dialog instead of the Lucy environment set in the
      // constructor, and the dialog stays the status listener for later runs as well.
      terrainLayerFactory.setStatusListener(dialog);
    }

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Every setting from the copy is pushed to the shared factory before the mode-specific
        // build call below.
        terrainLayerFactory.setWorldReference(info.getTerrainReference());
        terrainLayerFactory.setMapComponent(info.getMapComponent());
        terrainLayerFactory.setVisibleLayersFilter(createLayerFilter(info.getTerrainGXYLayers()));
        terrainLayerFactory.setTextureResolutionExponent(info.getTextureMapExponent());
        terrainLayerFactory.setElevationMapResolutionExponent(info.getElevationMapExponent());
        terrainLayerFactory.setTerrainProcessingMode(info.getProcessingMode());
        terrainLayerFactory.setAreaOfInterest(info.getBounds());
        terrainLayerFactory.setUseOnTheFlyTextures(info.isUseOnTheFlyTextures());
        terrainLayerFactory.setCompressTextures(info.isCompressTextures());

        ILcdGLLayer new_layer = null;
        // The default message is kept when the build returns null without an exception, or when
        // the mode matches none of the three branches.
        String error_message = TLcyLang.getString("Could not create new terrain: layer is null") + ".";

        try {
          if (info.getProcessingMode() == TerrainProcessingMode.ALL_IN_MEMORY) {
            // Shown through invokeLater because a modal show blocks the thread that calls it; this
            // worker must carry on to the build below while the dialog waits.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dialog.setModal(true);
                dialog.show();
              }
            });

            new_layer = terrainLayerFactory.createInMemoryLayer(glView);

            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dialog.setVisible(false);
                dialog.dispose();
              }
            });

            // A cancelled run discards whatever layer was built but still copies the requested
            // settings into terrainSettings.
            if (dialog.isCancelled()) {
              terrainSettings.copyFrom(info, false);
              return;
            }
          } else if (info.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dialog.setModal(true);
                dialog.show();
              }
            });

            new_layer = terrainLayerFactory.preprocessLayer(info.getPath(), glView);

            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dialog.setVisible(false);
                dialog.dispose();
              }
            });
            if (dialog.isCancelled()) {
              terrainSettings.copyFrom(info, false);
              return;
            }
          } else if (info.getProcessingMode() == TerrainProcessingMode.VIEW) {
            // Loading an existing terrain shows no dialog and has no cancel path.
            new_layer = terrainLayerFactory.loadTerrainLayer(info.getFileName(), glView);
          }
        } catch (Exception exc) {
          // Any build failure lands here: the dialog is closed, and the exception message, when
          // present, replaces the default error text.
          sLogger.error(exc.getMessage(), exc);

          if (exc.getMessage() != null) {
            error_message = exc.getMessage();
          }

          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              dialog.setVisible(false);
              dialog.dispose();
            }
          });
        }
        //force cleanup
        terrainLayerFactory.setMapComponent(null);

        if (new_layer != null) {
          // invokeAndWait removes the old terrain layer on the event thread and waits for it. This
          // ensures the terrainLayer field is not overwritten before the old layer is out of the
          // view.
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            public void run() {
              removeTerrainLayer();
            }
          });

          terrainLayer = new_layer;

          if (info.isClearDepthBufferAfterTerrain()) {
            ((TLcdGLLayer) terrainLayer).setLayerStyle(new DepthClearStyle());
          }

          // The settings are adopted, and then the terrain GXY layer set is refilled in place, so
          // the same Set object stays inside terrainSettings.
          terrainSettings.copyFrom(info, false);
          Set set = terrainSettings.getTerrainGXYLayers();
          set.clear();
          set.addAll(info.getTerrainGXYLayers());

          // View changes run on the event thread, and terrainLayer is read there when the task
          // runs.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {

              glView.addLayer(terrainLayer);
              if (terrainSettings.isClearDepthBufferAfterTerrain()) {
                // Moved to index 0 only when its style clears the depth buffer after painting, so
                // layers painted after it are not hidden by terrain depth.
                glView.moveLayerAt(0, terrainLayer);
              }

              if (aFitToTerrainAfterwards) {
                TLcdGLViewFitAction fit = new TLcdGLViewFitAction(glView);
                fit.setLayer(terrainLayer);
                fit.fit();
              }

              // Old and new values are both null, which PropertyChangeSupport still delivers, so
              // listeners must query getTerrainLayer again.
              fPropertyChangeSupport.firePropertyChange("terrainLayer", null, null);

              if (aConfiguration != null) {
                GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();
                // Labeling from the stored configuration, under the given prefix, is applied after
                // the layer is in the view.
                styleCodec.decodeLayerLabeling(terrainLayer, aPrefix, aConfiguration);
              }
            }
          });
        } else {
          // Reached on failure or when the build returned null; error_message goes through
          // TLcyLang again, even when it came from an exception.
          JOptionPane.showMessageDialog(
              null, TLcyLang.getString(error_message),
              TLcyLang.getString("Error"),
              JOptionPane.ERROR_MESSAGE
          );
          sLogger.trace(error_message);
        }
      }
    };

    Thread thread = new Thread(runnable, "UpdateTerrainThread");
    thread.start();
    // Priority is lowered after start, so the thread may briefly run at normal priority.
    thread.setPriority(Thread.NORM_PRIORITY - 1);
  }

  /**
   * Does nothing when no terrain layer exists. Otherwise the layer leaves the view, is passed to
   * the factory's bindTerrainToView, loses its model and is dropped, and a "terrainLayer" event
   * with null values follows.
   */
  public void removeTerrainLayer() {
    if (terrainLayer != null) {
      if (glView != null) {
        glView.removeLayer(terrainLayer);
      }
      terrainLayerFactory.bindTerrainToView(glView, terrainLayer);
      ((TLcdLayer) terrainLayer).setModel(null);
      terrainLayer = null;
      fPropertyChangeSupport.firePropertyChange("terrainLayer", null, null);
    }
  }

  /**
   * The set is read on every accept call rather than copied, so later changes to it change what
   * the filter accepts.
   */
  private ILcdFilter createLayerFilter(final Set aLayers) {
    final Set layers = aLayers;

    return new ILcdFilter() {
      public boolean accept(Object o) {
        return layers.contains(o);
      }
    };
  }

  /**
   * Despite the parameter name, each element must be a LayerInfo naming a source GXY layer and a
   * mode. Each one is passed to updateLayer, so existing mirrors are updated and missing ones are
   * created.
   */
  public void addGXYLayers(ILcyMapComponent aMapComponent, Collection aNewLayers) {
    Iterator iter = aNewLayers.iterator();
    while (iter.hasNext()) {
      LayerInfo sourceInfo = (LayerInfo) iter.next();
      updateLayer(sourceInfo, aMapComponent);
    }
  }

  /**
   * Returns the live map, not a copy; changes made through it skip the view and the selection
   * bookkeeping.
   */
  public Map getGXYLayerToInfoMap() {
    return gxyLayerToInfo;
  }

  public Map getGLLayerToInfoMap() {
    return glLayerToInfo;

  }

  /**
   * Undoes addLayerInfo but leaves both maps to the caller. Only the model built for VIEW_MODEL is
   * disposed here, so source models shared in SAME_MODEL are left alone.
   */
  private void removeLayerInfo(LayerInfo aInfo) {
    glView.removeLayer(aInfo.getGLLayer());

    detachSelectionListener(aInfo);

    if (aInfo.getState() == LayerMode.VIEW_MODEL)
      aInfo.getGLLayer().getModel().dispose();
  }

  /**
   * The listener is attached, which also copies the current selection, before the layer enters the
   * view.
   */
  private void addLayerInfo(LayerInfo aInfo) {
    attachSelectionListener(aInfo);
    glView.addLayer(aInfo.getGLLayer());
  }

  /**
   * Entries are removed from glLayerToInfo while iterating the other map's values, which does not
   * disturb the iterator; the weak map is cleared only after the loop ends.
   */
  private void clearLayers() {
    Collection layers_to_remove = gxyLayerToInfo.values();
    Iterator iter = layers_to_remove.iterator();
    while (iter.hasNext()) {
      LayerInfo info = (LayerInfo) iter.next();
      glLayerToInfo.remove(info.getGLLayer());
      removeLayerInfo(info);
    }
    gxyLayerToInfo.clear();
  }

  /**
   *
   * @param aGXYLayer the source layer to create a model for
   * @param fMapComponent the source mapcomponent
   * @param aMode the model mode
   * @return the model, or null on fail
   */
  private ILcdModel createModel(ILcdGXYLayer aGXYLayer, ILcyMapComponent fMapComponent, LayerMode aMode) {
    ILcdModel model;

    if (aMode.equals(LayerMode.SAME_MODEL)) {
      model = aGXYLayer.getModel();
    } else if (aMode.equals(LayerMode.WRAPPED_MODEL)) {
      model = new SelectionModel(aGXYLayer.getModel(), aGXYLayer);
    } else if (aMode.equals(LayerMode.VIEW_MODEL)) {
      // VIEW_MODEL needs the component's main GXY view; without a component, it logs an error and
      // returns null.
      if (fMapComponent != null) {
        model = new LayerViewModel(aGXYLayer, fMapComponent.getMainGXYView());
      } else {
        sLogger.error("Map component cannot be null for VIEW mode model creation");
        model = null;
      }
    } else {
      // UNKNOWN_MODEL and any other mode give null, which makes updateLayer remove an existing
      // mirror.
      model = null;
    }

    return model;
  }
  /**
   * <p>Update the layer with the specified source, in the specified mode.</p>
   * <p>If no target layer has been created for the source layer yet, it is
   * created here.</p>
   */
  public void updateLayer(LayerInfo sourceInfo, ILcyMapComponent fMapComponent) {
    ILcdGXYLayer sourceLayer = sourceInfo.getGXYLayer();

    // The filter check runs again here because addGXYLayers reaches this method directly, without
    // going through acceptsLayer first.
    if (!acceptsLayer(sourceLayer, null)) return;


    LayerMode sourceMode = sourceInfo.getState();
    LayerInfo targetInfo = (LayerInfo) gxyLayerToInfo.get(sourceLayer);
    ILcdGLLayer targetLayer = null;
    if (targetInfo != null) {
      targetLayer = targetInfo.getGLLayer();
    }

    //create the model for the requested mode
    ILcdModel model = createModel(sourceLayer, fMapComponent, sourceMode);

    //no model: remove the existing target layer
    if (model == null) {
      // A null model removes an existing mirror, for example a layer requested again in
      // UNKNOWN_MODEL, or in VIEW_MODEL without a map component.
      if (targetLayer != null) {
        removeLayerInfo(targetInfo);
        glLayerToInfo.remove(targetLayer);
        gxyLayerToInfo.remove(targetInfo.getGXYLayer());
      }
    } else if (targetLayer == null) {
      //no target layer yet: create one for the model
      targetLayer = addOnModel.getLayerFactory().createLayer(model, glView);

      // If the layer factory returns null, the layer is simply not mirrored and no map entry is
      // made.
      if (targetLayer != null) {
        LayerInfo info = new LayerInfo();
        info.setGXYLayer(sourceLayer);
        info.setGLLayer(targetLayer);
        info.setState(sourceMode);
        //register the layer info
        gxyLayerToInfo.put(sourceLayer, info);
        glLayerToInfo.put(targetLayer, info);

        addLayerInfo(info);
      }
    } else {
      //update the existing layer
      //dispose the previous view-based model
      if (targetInfo.getState() == LayerMode.VIEW_MODEL)
        targetLayer.getModel().dispose();

      ((TLcdLayer) targetLayer).setModel(model);

      // A mirror that was hidden earlier becomes visible again on every update.
      if (!targetInfo.getGLLayer().isVisible())
        targetInfo.getGLLayer().setVisible(true);

      targetInfo.setState(sourceMode);

      // Reuses the listener already stored for this GL layer, so here it only resynchronises the
      // selection.
      attachSelectionListener(targetInfo);
    }
  }

  /**
   * Creates at most one SelectionSyncListener per GL layer. It then replays the GXY layer's
   * current selection through that listener with an event that marks each selected object true,
   * and leaves objects not selected on the GXY side untouched.
   */
  private ILcdSelectionListener attachSelectionListener(LayerInfo aInfo) {
    ILcdSelectionListener listener;
    ILcdGLLayer aTargetLayer = aInfo.getGLLayer();
    ILcdGXYLayer aSourceLayer = aInfo.getGXYLayer();

    listener = (ILcdSelectionListener) selectionListeners.get(aTargetLayer);
    if (listener == null) {
      listener = new SelectionSyncListener(aTargetLayer, aSourceLayer);
      aSourceLayer.addSelectionListener(listener);
      selectionListeners.put(aTargetLayer, listener);
    }

    // Synchronize current selection state
    Enumeration selected_objects = aSourceLayer.selectedObjects();
    Hashtable table = new Hashtable();

    while (selected_objects.hasMoreElements()) {
      Object o = selected_objects.nextElement();
      table.put(o, true);
    }

    TLcdSelectionChangedEvent event = new TLcdSelectionChangedEvent(aSourceLayer, table);
    listener.selectionChanged(event);
    return listener;
  }

  /**
   * Returns null without touching the source layer when the pair has no GL layer. Otherwise it
   * unregisters the stored listener, if any, and clears the GL layer's selection with the same
   * mode argument 2 that SelectionSyncListener passes.
   */
  private ILcdSelectionListener detachSelectionListener(LayerInfo aInfo) {
    ILcdSelectionListener listener;
    ILcdGLLayer aTargetLayer = aInfo.getGLLayer();
    ILcdGXYLayer aSourceLayer = aInfo.getGXYLayer();

    if (aTargetLayer == null) return null;

    listener = (ILcdSelectionListener) selectionListeners.remove(aTargetLayer);
    if (listener != null) {
      aSourceLayer.removeSelectionListener(listener);
    }

    aTargetLayer.clearSelection(2);
    return listener;
  }

  /**
   * Copies each change carried by a selection event from the GXY source onto the GL target, then
   * repaints the GL view once per event.
   */
  private class SelectionSyncListener implements ILcdSelectionListener {

    private ILcdGLLayer targetLayer;
    private ILcdGXYLayer sourceLayer;

    public SelectionSyncListener(ILcdGLLayer aTargetLayer, ILcdGXYLayer aSourceLayer) {
      targetLayer = aTargetLayer;
      sourceLayer = aSourceLayer;
    }

    public void selectionChanged(TLcdSelectionChangedEvent event) {
      Enumeration elements = event.elements();

      while (elements.hasMoreElements()) {
        Object o = elements.nextElement();
        // The selection state for each object comes from the event itself, so an object deselected
        // on the GXY side is deselected on the GL side too.
        targetLayer.selectObject(o, event.retrieveChange(o), 2);
      }
      glView.repaint();
    }

    public ILcdGLLayer getTargetLayer() {
      return targetLayer;
    }

    public void setTargetLayer(ILcdGLLayer aTargetLayer) {
      targetLayer = aTargetLayer;
    }

    public ILcdGXYLayer getSourceLayer() {
      return sourceLayer;
    }

    public void setSourceLayer(ILcdGXYLayer aSourceLayer) {
      sourceLayer = aSourceLayer;
    }
  }

  /**
   * Only MAP_COMPONENT_REMOVED is handled, so terrainSettings does not keep pointing at a map
   * component that has been removed.
   */
  private class MapManagerListener implements ILcyMapManagerListener {
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      switch (aMapManagerEvent.getId()) {
        case TLcyMapManagerEvent.MAP_COMPONENT_REMOVED:
          //drop the terrain settings' reference to the event's map component
          if ((terrainSettings != null) &&
              (terrainSettings.getMapComponent() == aMapManagerEvent.getMapComponent())) {
            terrainSettings.setMapComponent(null);
          }
          break;
      }
    }
  }

  /**
   * Static and holding the manager only weakly, so registering it on the factories does not keep
   * the manager reachable. Events named "terrain", or with a null name, are re-fired by the
   * manager as "terrain" with null values; all other events are ignored.
   */
  private static class WeakOwnerPropertyListener implements PropertyChangeListener {
    private WeakReference ownerRef;

    public WeakOwnerPropertyListener(LayerManager aOwner) {
      ownerRef = new WeakReference(aOwner);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();

      if ((propertyName == null) || propertyName.equals("terrain")) {
        LayerManager owner = (LayerManager) ownerRef.get();
        if (owner != null) {
          owner.fPropertyChangeSupport.firePropertyChange(
              "terrain",
              null, null
          );
        }
      }
    }
  }

  /**
   * Set on the terrain layer when the settings ask for it. It does nothing before painting, and
   * after painting it clears the depth buffer so that later layers are drawn regardless of terrain
   * depth.
   */
  private class DepthClearStyle implements ILcdGLStyle {
    public void setUp(ILcdGLDrawable aGLDrawable,
                      Object aObject,
                      ILcdGLPaintMode aMode,
                      ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aGLContext) {
    }

    public void cleanUp(ILcdGLDrawable aGLDrawable,
                        Object aObject,
                        ILcdGLPaintMode aMode,
                        ILcdGLStyleMode aStyleMode,
                        ILcdGLContext aGLContext) {
      ILcdGL GL = aGLDrawable.getGL();
      GL.glClear(ILcdGL.GL_DEPTH_BUFFER_BIT);
    }
  }
}
