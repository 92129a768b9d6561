/*
 * Coordinates terrain creation for one named earth layer. It owns a model loader, a settings cache
 * and a list of layer targets, and starts with a 2D view target registered. createTerrain loads
 * models on the caller's thread. createTerrainAsync copies the settings, builds a progress dialog
 * and runs a TerrainCreationTask on a low-priority background thread. That task, ShowProgressTask
 * and the cancel listener share a one-element thread array, which lets cancel interrupt the
 * worker.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.earth.EarthAddOnState;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.internal.lucy.addons.earth.model.EarthModelLoader;
import com.luciad.internal.lucy.addons.earth.model.wizard.ProgressDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;

import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class EarthLayerManager {

  /**
   * Package-visible so TerrainCreationTask can log load failures through it.
   */
  static Logger sLogger = LoggerFactory.getLogger(EarthLayerManager.class.getName());

  private EarthAddOnState earth;
  private String layerName;

  /**
   * Holds the latest settings; TerrainCreationTask copies each run's config back into it, and
   * getCache exposes it as TileSetInfo.
   */
  EarthLayerConfig cache;
  EarthModelLoader model;
  private TLcyEarthGXYTileSetLayerFactory factory;
  /**
   * Registered layer targets; getListeners returns a new array, so callers can iterate it while
   * targets are added or removed.
   */
  private final List<LayerTarget> listeners = new ArrayList<LayerTarget>();

  public EarthLayerManager(EarthAddOnState earth, String layerName) {
    this.earth = earth;
    this.layerName = layerName;
    this.cache = new EarthLayerConfig();
    this.model = new EarthModelLoader(getEarth(), layerName);
    this.factory = null;
    addListener(new View2DLayerTarget(this));
  }

  // accessors
  private EarthAddOnState getEarth() {
    return earth;
  }

  final ILcyLucyEnv getLucyEnv() {
    return getEarth().getLucyEnv();
  }

  public ILcdFilter getSelection() {
    return null;
  }

  /**
   * Creates the factory that generates the layers for the tile sets.
   */
  public void createFactory(ILcyLucyEnv env) {
    factory = new TLcyEarthGXYTileSetLayerFactory(env, layerName);
  }

  public void dispose() {
    // nothing to dispose
  }

  public EarthModelLoader getModel() {
    return model;
  }

  /**
   * Returns the factory that generates the layers for the tile sets, or null before
   * {@link #createFactory} was called.
   */
  public TLcyEarthGXYTileSetLayerFactory getFactory() {
    return factory;
  }

  public EarthLayerModel getEarthModel(ILcdLayer layer) {
    return asEarthModel(layer.getModel());
  }

  /**
   * Returns null for any other model type, and for a null model, since instanceof is false on
   * null.
   */
  public EarthLayerModel asEarthModel(ILcdModel model) {
    return model instanceof EarthLayerModel ? (EarthLayerModel) model : null;
  }

  public TileSetInfo getCache() {
    return cache;
  }

  /**
   * Runs on the caller's thread and lets IOException propagate; the async variant instead catches
   * failures and reports them in a dialog.
   */
  public EarthLayerModel[] createTerrain(EarthLayerConfig config, StatusListener listener) throws IOException {
    return (model.loadModels(config, listener));
  }

  public void createTerrainAsync(TileSetInfo tileSetInfo, boolean selectOnAdd, LayerTarget[] targets) {
    // work on a copy of the given settings
    EarthLayerConfig config = new EarthLayerConfig();
    config.copyFrom(tileSetInfo);
    ILcyMapComponent comp = getLucyEnv().getMapManager().getActiveMapComponent();
    // With no active map component, the progress dialog gets a null parent frame.
    Frame parentFrame = comp != null ? TLcdAWTUtil.findParentFrame(comp.getComponent()) : null;
    final ProgressDialog progressDialog = new ProgressDialog(parentFrame, Language.getString("Earth terrain creation progress"));
    // One-slot holder shared with ShowProgressTask and TerrainCreationTask; its slot is filled
    // only after both tasks are built, so the cancel listener checks it for null.
    final Thread[] threads = new Thread[1];
    // skip status publication if no description exists
    ProgressStatusListener listener = null;
    // When the description is null, ShowProgressTask is never queued, so no cancel listener is
    // attached, and the task gets a null status listener.
    if (config.getDescription() != null) {
      SwingUtilities.invokeLater(new ShowProgressTask(this, progressDialog, threads));
      listener = new ProgressStatusListener(this, progressDialog);
    }
    TerrainCreationTask terrainTask = new TerrainCreationTask(this, config, listener, progressDialog, threads, selectOnAdd, targets);
    // create the terrain on a background thread
    Thread thread = new Thread(terrainTask, "EarthLayerManagerThread");
    // Minimum priority makes the load yield to the event thread and other work.
    thread.setPriority(Thread.MIN_PRIORITY);
    // Stored before start() so the task's own interrupt check on threads[0] always finds its
    // thread.
    threads[0] = thread;
    thread.start();
  }

  public void addListener(LayerTarget layerView) {
    listeners.add(layerView);
  }

  public void removeListener(LayerTarget layerView) {
    listeners.remove(layerView);
  }

  public LayerTarget[] getListeners() {
    return listeners.toArray(new LayerTarget[listeners.size()]);
  }

}
