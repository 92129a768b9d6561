/*
 * Timer task that, on each tick, runs a ViewFilterRunnable on the AWT event thread and waits for
 * it to end. It also searches the map components of the environment for a layer showing the
 * simulator model, and stores that layer and its view in the model as weak references.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TimerTask;

class ModelViewScanTask extends TimerTask {

  final FilteredSimulatorModel simulatorModel;

  ModelViewScanTask(FilteredSimulatorModel aSimulatorModel) {
    simulatorModel = aSimulatorModel;
  }

  // Remembers the first layer, and its view, that shows the simulator's model.
  final void findViewForModel() {
    List<ILcyGenericMapComponent> mapViews = simulatorModel.env.getCombinedMapManager().getMapComponents();
    ILcdModel modelContext = simulatorModel.model.get();
    for (ILcyGenericMapComponent mapComponent : mapViews) {
      ILcdView mapView = mapComponent.getMainView();
      if (mapView instanceof ILcdLayered) {
        ILcdLayered layeredView = (ILcdLayered) mapView;
        for (int i = 0; i < layeredView.layerCount(); i++) {
          // Layers are matched by identity of their model, and views that are not ILcdLayered are
          // skipped; when nothing matches, both fields are left as they were.
          if (layeredView.getLayer(i).getModel() == modelContext) {
            simulatorModel.modelView = new WeakReference<ILcdLayer>(layeredView.getLayer(i));
            simulatorModel.view = new WeakReference<ILcdView>(mapView);
            return;
          }
        }
      }
    }
  }

  @Override
  public void run() {
    TLcdAWTUtil.invokeAndWait(new ViewFilterRunnable(this));
  }
}
