package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModel;
import com.luciad.internal.lucy.addons.earth.model.EarthTileSetModel;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelBuilder;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.internal.lucy.addons.earth.model.wizard.ProgressDialog;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewFitAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Main controller for managing the Earth layers shown in the application.
 */
public class EarthLayerController {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EarthLayerController.class.getName());

  private EarthAddOnModel earthAddOnModel;
  private String layerID;
  private TerrainSettings terrainInfo;

  private TerrainModelBuilder terrainModelLoader;
  private TLcyEarthGXYTileSetLayerFactory gxyLayerFactory;
  private final List<LayerRegistration> consumers = new ArrayList<LayerRegistration>();


  public EarthLayerController(EarthAddOnModel aEarthAddOnModel, String aLayerID) {
    earthAddOnModel = aEarthAddOnModel;
    layerID = aLayerID;
    terrainInfo = new TerrainSettings();

    terrainModelLoader = new TerrainModelBuilder(getEarthAddOnModel(), aLayerID);
    gxyLayerFactory = null; //initialized in initGXYLayerFactory

    // The 2D view consumer is registered first, so it leads getConsumers() unless removed.
    addConsumer(new GXYViewConsumer(this));
  }


  private EarthAddOnModel getEarthAddOnModel() {
    return earthAddOnModel;
  }

  private ILcyLucyEnv getLucyEnv() {
    return getEarthAddOnModel().getLucyEnv();
  }

  public ILcdFilter getGXYLayerFilter() {
    return null;
  }

  /**
   * Creates the GXY layer factory for the Earth layers.
   */
  public void initGXYLayerFactory(ILcyLucyEnv aLucyEnv) {
    gxyLayerFactory = new TLcyEarthGXYTileSetLayerFactory(aLucyEnv, layerID);
  }

  public void dispose() {
  }

  public TerrainModelBuilder getTerrainModelLoader() {
    return terrainModelLoader;
  }

  public TLcyEarthGXYTileSetLayerFactory getGXYLayerFactory() {
    return gxyLayerFactory;
  }

  public TerrainTextureModel getTerrainModel(ILcdLayer aLayer) {
    return asTerrainModel(aLayer.getModel());
  }

  /**
   * Returns null for any other model type, including a null model.
   */
  public TerrainTextureModel asTerrainModel(ILcdModel aModel) {
    if (!(aModel instanceof TerrainTextureModel)) {
      return null;
    } else {
      return (TerrainTextureModel) aModel;
    }
  }


  public TerrainInfo getTerrainInfo() {
    return terrainInfo;
  }

  /**
   * Creates the actual terrain models from the settings.
   *
   * @param aTerrainInfo the settings
   * @return the new terrain models
   */
  public TerrainTextureModel[] createModels(TerrainSettings aTerrainInfo,
                                  ILcdStatusListener aStatusListener) throws IOException {
    return terrainModelLoader.createModels(aTerrainInfo, aStatusListener);
  }

  /**
   * Creates a set of new terrain layers based on the given settings, and adds these
   * to the map(s) if the terrain creation was successful.
   *
   * @param aFitViewToTerrain <code>true</code> to set the map viewport so that the entire
   *                          new terrain becomes visible.
   */
  public void createTerrain(TerrainInfo aTerrainInfo,
                            boolean aFitViewToTerrain,
                            final LayerRegistration[] aConsumers) {

    //create a copy that we can use in the SwingUtilities threads
    final TerrainSettings info = new TerrainSettings();
    info.copyFrom(aTerrainInfo);

    //create the progress dialog
    ILcyMapComponent mapComponent = getLucyEnv().getMapManager().getActiveMapComponent();
    // With no active map component the dialog gets a null owner frame.
    Frame frame = mapComponent != null ? TLcdAWTUtil.findParentFrame(mapComponent.getComponent()) : null;
    final ProgressDialog dialog = new ProgressDialog(frame, TLcyLang.getString("Earth terrain creation progress"));

    // One-element array so the cancel listener and the worker can share the thread reference,
    // which is set only near the end of this method; the null check covers a cancel before that
    // assignment.
    final Thread[] preprocessThreadRef = new Thread[1];
    //if we're writing to a repository, then we use a modal dialog with a progress bar
    final ILcdStatusListener statusListener;
    // Only output to a repository gets the modal dialog, a cancel hook and a status listener;
    // otherwise createModels receives a null listener.
    if (info.getOutputRepositorySourceName() != null) {

      //create a modal dialog
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dialog.setModal(true);
          dialog.addCancelListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (preprocessThreadRef[0] != null) {
                // Cancelling only sets the worker's interrupt flag; the worker checks it after
                // creation and then drops the result.
                preprocessThreadRef[0].interrupt();
              }
            }
          });
        }
      });
      statusListener = new ILcdStatusListener() {
        public void statusChanged(TLcdStatusEvent aStatusEvent) {
          getLucyEnv().statusChanged(aStatusEvent); //inform the lucy env
          dialog.statusChanged(aStatusEvent); //update the progress bar
        }
      };
    } else {
      statusListener = null;
    }

    //process the terrain creation on a separate thread, from which we then return to the AWT event queue
    Runnable runnable = new Runnable() {
      public void run() {
        // Stays null when createModels throws, which leads to the error branch below.
        TerrainTextureModel[] models = null;
        String errorMessage = null;
        //create the terrain
        try {
          models = terrainModelLoader.createModels(info, statusListener);

        } catch (Exception ex) {
          errorMessage = "Could not create new terrain: " + ex.getMessage() + ".";
          sLogger.error(ex.getMessage(), ex);
        }

        //close the dialog
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dialog.dispose();
          }
        });

        //store the terrain info settings for next time
        terrainInfo.copyFrom(info, true);

        //we did not want the terrain
        if (dialog.isCancelled() || preprocessThreadRef[0].isInterrupted()) {
          return;
        }

        //store the model in the application
        if (models == null || models.length <= 0) {
          //there was an error
          final String message = errorMessage;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(null, TLcyLang.getString(message),
                                            TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
          });
          if (sLogger.isDebugEnabled()) {
            sLogger.debug(errorMessage);
          }

        } else {
          //we have a terrain, now add it to the app
          for (TerrainTextureModel model : models) {
            if (model != null) {
              // The elevation flag comes from whether a height provider exists for the model;
              // consumers that refuse elevation layers skip such models.
              final LayerAddInfo layerInfo = new LayerAddInfo(model, aFitViewToTerrain, ModelHeightUtil.hasHeightProvider(model, getLucyEnv()));
              // One event-thread task per non-null model, so consumers are called on the Swing
              // thread as LayerRegistration requires.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  for (LayerRegistration consumer : aConsumers) {
                    // Availability is checked when each layer is delivered, not when creation
                    // started.
                    if (consumer.isAvailable() && (consumer.acceptsElevationLayers() || !layerInfo.isElevationModel())) {
                      consumer.consume(layerInfo);
                    }
                  }
                }
              });
            }
          }
        }

      }
    };

    Thread earthLayerManagerThread = new Thread(runnable, "EarthLayerManagerThread");
    // Terrain creation runs as a minimum-priority background thread.
    earthLayerManagerThread.setPriority(Thread.MIN_PRIORITY);
    // Set before start(), so the worker's cancellation check below always finds a non-null
    // reference.
    preprocessThreadRef[0] = earthLayerManagerThread;
    earthLayerManagerThread.start();
  }

  /**
   * Adds a consumer to which data is produced
   *
   * @param aConsumer the new consumer
   */
  public void addConsumer(LayerRegistration aConsumer) {
    consumers.add(aConsumer);
  }

  /**
   * Removes a consumer to which data is produced
   *
   * @param aConsumer the consumer to remove
   */
  public void removeConsumer(LayerRegistration aConsumer) {
    consumers.remove(aConsumer);
  }


  public LayerRegistration[] getConsumers() {
    // Returns a new array each call; later add or remove calls do not change it.
    return consumers.toArray(new LayerRegistration[consumers.size()]);
  }

  /**
   * Holder for one created model; the private constructor means only the controller builds it.
   */
  public static class LayerAddInfo implements Cloneable {

    private final EarthTileSetModel model;
    private final boolean elevationModel;
    private final boolean fitView;

    private LayerAddInfo(EarthTileSetModel aModel, boolean aFitView, boolean aElevationModel) {
      model = aModel;
      elevationModel = aElevationModel;
      fitView = aFitView;
    }

    public EarthTileSetModel getModel() {
      return model;
    }

    public boolean isElevationModel() {
      return elevationModel;
    }

    public boolean isFitView() {
      return fitView;
    }
  }

  /**
   * Consumer of newly created terrain layers.
   * Methods in this class must be invoked in the Swing event thread.
   */
  public interface LayerRegistration {
    String getDisplayName();

    boolean isAvailable();

    boolean acceptsElevationLayers();

    void consume(LayerAddInfo aInfo);
  }

  private static class GXYViewConsumer implements LayerRegistration {

    private EarthLayerController layerManager;

    public GXYViewConsumer(EarthLayerController aLayerManager) {
      layerManager = aLayerManager;
    }

    public String getDisplayName() {
      return "2D view";
    }

    public boolean isAvailable() {
      return findGXYView() != null;
    }

    public boolean acceptsElevationLayers() {
      return true;
    }

    public void consume(LayerAddInfo aInfo) {
      ILcdGXYView gxyView = findGXYView();
      // The view is looked up again here, so a view that vanished after isAvailable() is skipped
      // silently.
      if (gxyView == null) {
        return;
      }
      TLcyCompositeGXYLayerFactory gxyLayerFactory = new TLcyCompositeGXYLayerFactory(layerManager.getLucyEnv());
      ILcdGXYLayer layer = gxyLayerFactory.createGXYLayer(aInfo.getModel());
      gxyView.addGXYLayer(layer);

      if (aInfo.isFitView()) {
        TLcdGXYViewFitAction fitAction = new TLcdGXYViewFitAction(gxyView);
        // Fits on the layer just added, not on the whole view.
        fitAction.fitGXYLayer(layer, gxyView);
      }
    }

    /**
     * Prefers the active map's main 2D view, else the first map component that has one; null when
     * no map has a 2D view.
     */
    private ILcdGXYView findGXYView() {
      TLcyMapManager mapManager = layerManager.getLucyEnv().getMapManager();
      ILcyMapComponent mapComponent = mapManager.getActiveMapComponent();
      if (mapComponent != null && mapComponent.getMainGXYView() != null) {
        return mapComponent.getMainGXYView();
      }
      for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
        ILcdGXYView view = mapManager.getMapComponent(i).getMainGXYView();
        if (view != null) {
          return view;
        }
      }
      return null;
    }
  }

}
