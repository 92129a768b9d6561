/*
 * Adds an Azure Maps source to a map when the action fires. actionPerformed asks the
 * DataSourceProvider for a source for the configured style. A non-null source is handed to the
 * data format manager on a background executor. If the action was built to replace layers, the
 * map's other Azure Maps and Bing Maps layers are removed afterwards on the AWT event thread.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class AzureMapsAddSourceAction extends ALcdAction {

  private final AzureMapsMapStyle format;
  private final boolean removeOtherLayers;
  private final ILcyGenericMapComponent<?, ?> mapComponent;
  private final DataSourceProvider sourceFactory;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  public AzureMapsAddSourceAction(AzureMapsMapStyle aFormat, boolean aRemoveOtherLayers, ILcyGenericMapComponent<?, ?> aMapComponent, DataSourceProvider aSourceFactory, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    removeOtherLayers = aRemoveOtherLayers;
    mapComponent = aMapComponent;
    sourceFactory = aSourceFactory;
    lucyEnv = aLucyEnv;

  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    // A null source from the provider ends the action without loading anything.
    TLcdAzureMapsDataSource newSource = sourceFactory.getDataSource(format, true, aE.getSource());
    if (newSource != null) {
      loadSource(newSource);
    }
  }

  private void loadSource(final TLcdAzureMapsDataSource aSource) {
    // Loading runs off the calling thread, so actionPerformed returns at once. Layer removal
    // starts only after handleDataSources has returned.
    BackgroundExecutors.getExecutor(lucyEnv).execute(() -> {
      lucyEnv.getDataFormatManager().handleDataSources(new ILcdDataSource[]{aSource}, mapComponent, mapComponent.getComponent());

      if (removeOtherLayers) {
        // invokeAndWait moves the layer inspection onto the event thread and blocks the background
        // task until the removal has finished.
        TLcdAWTUtil.invokeAndWait(() -> {
          ILcdView aView = mapComponent.getMainView();
          if (aView instanceof ILcdLayered) {
            ILcdLayered aGXYView = (ILcdLayered) aView;
            List<ILcdLayer> toBeRemoved = new ArrayList<>();
            // Layers are collected during the loop and removed afterwards, so the view's layers
            // are not changed while they are being enumerated.
            for (Enumeration<?> layers = aGXYView.layers(); layers.hasMoreElements(); ) {
              ILcdLayer layer = (ILcdLayer) layers.nextElement();
              ILcdModel layerModel = layer.getModel();
              ILcdModelDescriptor descriptor = layerModel.getModelDescriptor();
              if (descriptor instanceof AzureMapsModelDescriptor || descriptor instanceof TLcdBingMapsModelDescriptor) {
                ILcdDataSource layerSource = descriptor instanceof AzureMapsModelDescriptor azure ? azure.getDataSource() :
                                             ((TLcdBingMapsModelDescriptor) descriptor).getDataSource();
                // The decision rests on object identity. Layers with no data source, and layers
                // using this exact source object, are kept. For example, with an older Azure
                // layer, a Bing layer and a shape layer present, only the first two are removed.
                if (layerSource != null && layerSource != aSource) {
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
