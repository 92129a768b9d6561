/*
 * Checks that a Lightspeed camera linker stays linked when one of two layers showing the tracked
 * model is removed. The view is a dynamic proxy: it enumerates fLayers and keeps the layered
 * listeners registered on it. The map component proxy answers only getMainView. The anonymous
 * linker keeps its link state in a flag that its link and unlink hooks set and clear.
 */
package com.luciad.lucy.map.cameralinking.lightspeed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.TLspLayer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class ALcyLspCameraLinkerTest {

  /**
   * Backs the view's layers enumeration; the test edits this list directly before it fires a layer
   * event.
   */
  private final List<TLspLayer> fLayers = new ArrayList<>();
  /**
   * Holds the layered listeners in the order they were registered on the view; the test fires its
   * event through the first one.
   */
  private final List<ILcdLayeredListener> fListeners = new ArrayList<>();
  /**
   * Any other view method returns null, so a call to a view method with a primitive return type
   * would fail.
   */
  private final ILspView fView = (ILspView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILspView.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "layers" -> Collections.enumeration(fLayers);
        case "addLayeredListener" -> fListeners.add((ILcdLayeredListener) args[0]);
        default -> null;
      });
  private final ILcyLspMapComponent fMap = (ILcyLspMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLspMapComponent.class},
      (proxy, method, args) -> method.getName().equals("getMainView") ? fView : null);

  @Test
  void removingOneOfTwoLayersOfATrackedModelKeepsTracking() {
    TLcdVectorModel model = new TLcdVectorModel();
    TLcdLonLatPoint aircraft = new TLcdLonLatPoint(4, 51);
    model.addElement(aircraft, ILcdFireEventMode.NO_EVENT);
    TLspLayer removed = new TLspLayer(model);
    fLayers.add(removed);
    fLayers.add(new TLspLayer(model));
    // The linker is given the aircraft point and the one model that contains it as the tracked
    // objects and models.
    ALcyLspCameraLinker linker = new ALcyLspCameraLinker(fMap, new Object[]{aircraft}, new ILcdModel[]{model}) {
      private boolean fLinked;

      @Override
      protected void linkTrackingCamera(Object[] objects, ILcdModel[] models, ILspView view) {
        fLinked = true;
      }

      @Override
      protected void unlinkTrackingCamera(Object[] objects, ILcdModel[] models, ILspView view) {
        fLinked = false;
      }

      @Override
      protected boolean isValidViewXYZWorldTransformation(ALspViewXYZWorldTransformation aTransformation) {
        // Returning true means no transformation check can stop the linking in this test.
        return true;
      }

      @Override
      public boolean isLinked() {
        return fLinked;
      }
    };
    // Linking is expected to call linkTrackingCamera and register a layered listener on the view;
    // fListeners.get(0) below depends on that registration.
    linker.setLinked(true);

    // The layer leaves fLayers before the event fires, so the linker sees the view still holding
    // one layer of the tracked model.
    fLayers.remove(removed);
    fListeners.get(0).layeredStateChanged(new TLcdLayeredEvent(fView, TLcdLayeredEvent.LAYER_REMOVED, removed, 0, -1));

    // The flag turns false only if unlinkTrackingCamera ran, so true means the remaining layer
    // kept the tracking alive.
    assertTrue(linker.isLinked());
  }
}
