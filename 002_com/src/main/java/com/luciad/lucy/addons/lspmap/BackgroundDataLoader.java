/*
 * Map manager listener that loads configured background data into maps. For events with id 0 that
 * arrive outside workspace decoding, it reads a list of data file names for the map's type from
 * the preferences, decodes each name with a composite model decoder and adds each resulting model
 * to the map's view.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.io.IOException;

class BackgroundDataLoader implements MapManagerListener<LightspeedView, ILspInteractivePaintableLayer> {
  /**
   * Messages are logged under the add-on's class name, not this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcyLspMapAddOn.class.getName());
  private static final String BACKGROUND_DATA_FILE_PREFIX = "backgroundDataFileName.";
  private final String prefix;
  private final ILcyLucyEnv lucyEnv;
  private ALcyProperties preferences;

  BackgroundDataLoader(ALcyProperties preferences, String prefix, ILcyLucyEnv lucyEnv) {
    this.prefix = prefix;
    this.lucyEnv = lucyEnv;
    this.preferences = preferences;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends LightspeedView, ? extends ILspInteractivePaintableLayer> event) {
    // Skipped while a workspace is being decoded, so maps restored from a workspace do not get
    // background data added by this listener.
    if (event.getId() == 0 &&
        !lucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      if (event.getMapComponent() instanceof MapComponent) {
        MapComponent mapComponent = (MapComponent) event.getMapComponent();
        String[] fileNames = getBackgroundFiles(mapComponent);
        loadBackgroundData(fileNames, mapComponent);
      }
    }
  }

  private void loadBackgroundData(String[] backgroundFiles, MapComponent mapComponent) {
    LightspeedView lspMap = mapComponent.getView();
    TLcyCompositeModelDecoder modelDecoder = new TLcyCompositeModelDecoder(lucyEnv);
    // Each file is handled on its own: one the decoder rejects or that throws IOException is
    // logged and the remaining files still load; an empty array loads nothing.
    for (String fileName : backgroundFiles) {
      if (modelDecoder.canDecodeSource(fileName)) {
        try {
          ILcdModel model = modelDecoder.decode(fileName);
          lspMap.addModel(model);
        } catch (IOException e) {
          logger.error("IOException during the decoding of model " + fileName, e);
        }
      } else {
        logger.warn("Model decoder could not decode " + fileName);
      }
    }
  }


  private String[] getBackgroundFiles(MapComponent mapComponent) {
    String mapType = mapComponent.getType();

    // With prefix "lsp." and type "air" the key is "lsp.backgroundDataFileName.air"; when that key
    // is absent the empty default array is returned.
    return preferences.getStringArray(prefix + BACKGROUND_DATA_FILE_PREFIX + mapType, new String[]{});
  }
}
