package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * Opens (and handles) a Bing Maps data source.
 * </p>
 */
class BingMapsDataSourceAction extends ALcdAction {

  private final ELcdBingMapsMapStyle mapStyle;
  private final ILcyGenericMapComponent<?, ?> mapComponent;
  private final DataSourceFactory dataSourceFactory;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Creates a new instance
   *
   * @param aMapStyle            the map style of this data source (e.g. aerial, road, ...)
   * @param targetMapComponent   the target map component
   * @param dataSourceFactory    factory to create the Bing Maps data source
   * @param lucyEnv              lucy environment
   */
  public BingMapsDataSourceAction(ELcdBingMapsMapStyle aMapStyle, ILcyGenericMapComponent<?, ?> targetMapComponent, DataSourceFactory dataSourceFactory, ILcyLucyEnv lucyEnv) {
    mapStyle = aMapStyle;
    mapComponent = targetMapComponent;
    this.dataSourceFactory = dataSourceFactory;
    this.lucyEnv = lucyEnv;
  }

  /**
   * Asks the factory for a data source for this action's map style; a null result means nothing is
   * opened and the map is left unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    ILcdBingMapsDataSource dataSource = dataSourceFactory.findDataSource(mapStyle, true, e.getSource());
    if (dataSource != null) {
      handleDataSource(dataSource);
    }
  }

  private void handleDataSource(final ILcdBingMapsDataSource bingMapsDataSource) {
    final ILcdBingMapsDataSource dataSource = bingMapsDataSource;
    // The data source is handled off the event thread through the environment's executor, so the
    // caller returns before the layer exists.
    BackgroundExecutors.getExecutor(lucyEnv).execute(new Runnable() {
      public void run() {
        lucyEnv.getDataFormatManager().handleDataSources(new ILcdDataSource[]{dataSource}, mapComponent, mapComponent.getComponent());

        // Layer removal runs on the AWT thread and waits for it, so the view is only changed on
        // that thread and the executor task does not end before the old layers are gone.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            ILcdView view = mapComponent.getMainView();
            if (view instanceof ILcdLayered) {
              List<ILcdLayer> layersToRemove = new ArrayList<ILcdLayer>();
              // Iterate over all layers in the view to find the previous Bing maps layer
              for (Enumeration layers = ((ILcdLayered) view).layers(); layers.hasMoreElements(); ) {
                ILcdLayer layer = (ILcdLayer) layers.nextElement();
                ILcdModel model = layer.getModel();
                if (model.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor) {
                  TLcdBingMapsModelDescriptor modelDescriptor = (TLcdBingMapsModelDescriptor) model.getModelDescriptor();
                  // Keeps every Bing Maps layer except the one built from this data source, so
                  // only the newly opened style stays; layers whose descriptor has no data source
                  // are left alone.
                  if (modelDescriptor.getDataSource() != null && modelDescriptor.getDataSource() != dataSource) {
                    // Previous Bing Maps layer found. Remove it later from the view.
                    layersToRemove.add(layer);
                  }
                }
              }
              // Remove the previous Bing Maps layers from the view
              for (ILcdLayer layer : layersToRemove) {
                ((ILcdLayered) view).removeLayer(layer);
              }
            }
          }
        });
      }
    });
  }
}
