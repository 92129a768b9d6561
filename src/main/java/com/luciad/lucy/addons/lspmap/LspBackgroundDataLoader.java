/*
 * Loads background data into Lightspeed maps reported by the map manager. For an event with id 0
 * whose map component is an ILcyLspMapComponent, and only while no workspace is being decoded, it
 * looks up a list of data sources in the properties under a key built from the prefix and the
 * component type. It then decodes each source with a composite model decoder and adds each
 * resulting model to the component's main view.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;

class LspBackgroundDataLoader implements ILcyGenericMapManagerListener<ILspView, ILspLayer> {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspMapAddOn.class.getName());
  private static final String BACKGROUND_DATA_KEY_PREFIX = "backgroundDataFileName.";

  private final String keyPrefix;
  private final ILcyLucyEnv fLucyEnv;
  private ALcyProperties properties;

  LspBackgroundDataLoader(ALcyProperties aProperties, String aPrefix, ILcyLucyEnv aLucyEnv) {
    keyPrefix = aPrefix;
    fLucyEnv = aLucyEnv;
    properties = aProperties;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILspView, ? extends ILspLayer> aMapManagerEvent) {
    if (aMapManagerEvent.getId() == 0 &&
        // only load if we're not currently restoring it during workspace decoding
        !fLucyEnv.getWorkspaceManager().isDecodingWorkspace() &&
        aMapManagerEvent.getMapComponent() instanceof ILcyLspMapComponent) {
      ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) aMapManagerEvent.getMapComponent();
      loadBackgroundData(getBackgroundDataFileNames(mapComponent), mapComponent);
    }
  }

  /**
   * Sources are handled one at a time. A source the decoder rejects is logged as a warning, and
   * one that fails with an IOException is logged as an error. In both cases the loop goes on with
   * the next source, so one bad entry does not stop the rest. An empty array adds nothing.
   */
  private void loadBackgroundData(String[] aBackgroundData, ILcyLspMapComponent aMapComponent) {
    ILspView view = aMapComponent.getMainView();
    TLcyCompositeModelDecoder modelDecoder = new TLcyCompositeModelDecoder(fLucyEnv);
    for (String backgroundData : aBackgroundData) {
      if (modelDecoder.canDecodeSource(backgroundData)) {
        try {
          ILcdModel model = modelDecoder.decode(backgroundData);
          view.addModel(model);
        } catch (IOException e) {
          LOGGER.error("IOException during the decoding of model " + backgroundData, e);
        }
      } else {
        LOGGER.warn("Model decoder could not decode " + backgroundData);
      }
    }
  }

  private String[] getBackgroundDataFileNames(ILcyLspMapComponent aMapComponent) {
    String type = aMapComponent.getType();
    // For prefix "lspmap." and type "main" the key is "lspmap.backgroundDataFileName.main". When
    // that key is absent, the empty default array makes loadBackgroundData a no-op.
    return properties.getStringArray(keyPrefix + BACKGROUND_DATA_KEY_PREFIX + type, new String[0]);
  }
}
