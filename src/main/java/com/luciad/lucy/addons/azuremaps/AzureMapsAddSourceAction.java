package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.al;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Action that asks for an Azure Maps data source and adds it to one map, optionally removing the
 * map's other Azure or Bing Maps layers.
 */
class AzureMapsAddSourceAction extends ALcdAction {

  private final com.luciad.format.azuremaps.a_2 format;
  private final boolean removeOtherLayers;
  private final ILcyGenericMapComponent<?, ?> mapComponent;
  private final DataSourceProvider sourceFactory;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  public AzureMapsAddSourceAction(com.luciad.format.azuremaps.a_2 aFormat, boolean aRemoveOtherLayers, ILcyGenericMapComponent<?, ?> aMapComponent, DataSourceProvider aSourceFactory, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    removeOtherLayers = aRemoveOtherLayers;
    mapComponent = aMapComponent;
    sourceFactory = aSourceFactory;
    lucyEnv = aLucyEnv;

  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    // A null source means nothing was chosen, so nothing is loaded or removed.
    TLcdAzureMapsDataSource newSource = sourceFactory.getDataSource(format, true, aE.getSource());
    if (newSource != null) {
      loadSource(newSource);
    }
  }

  private void loadSource(final TLcdAzureMapsDataSource aSource) {
    // Loading runs off the calling thread; only the layer removal below is handed back with
    // invokeAndWait.
    al.H(lucyEnv).execute(() -> {
      lucyEnv.getDataTransferManager().a(new com.luciad.model.ILcdDataSource[]{aSource}, mapComponent, mapComponent.getComponent());

      if (removeOtherLayers) {
        // Removal waits until the new source has been added, so the map is never left without a
        // background layer in between.
        r.invokeAndWait(() -> {
          A aView = mapComponent.getMainView();
          if (aView instanceof u) {
            u aGXYView = (u) aView;
            // Layers are collected first and removed afterwards, so the layer list is not changed
            // while it is being iterated.
            List<ILcdLayer> toBeRemoved = new ArrayList<>();
            for (ILcdLayer layer : aGXYView.getLayers()) {
              ILcdModel layerModel = layer.getModel();
              if (layerModel.getModelDescriptor() instanceof com.luciad.format.azuremaps.f || layerModel.getModelDescriptor() instanceof com.luciad.format.bingmaps.g) {
                com.luciad.model.i azureModelDescriptor = (com.luciad.model.i) layerModel.getModelDescriptor();
                // Layers with no data source, and the layer of the source just added, are kept.
                if (azureModelDescriptor.HY() != null && azureModelDescriptor.HY() != aSource) {
                  toBeRemoved.add(layer);
                }
              }
            }

            for (ILcdLayer layer : toBeRemoved) {
              aGXYView.removeLayer(layer);
            }
          }
        });
      }
    });
  }
}
