/*
 * Builds a VerticalViewModel whose height provider is replaced by EastRisingTerrain and whose view
 * is a proxy. It gives the model a route from 0,0 east to 1,0 and then north to 1,1 in an editable
 * layer, and waits until the profile appears. The checks cover the number of points and
 * subprofiles, the heights along both segments, and editability following the layer.
 */
package com.luciad.lucy.addons.vertical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.height.EastRisingTerrain;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The vertical view add-on's model: for a polyline of a layer it holds the terrain profile of each
 * segment, sampled from the height provider, and it is editable while the layer is.
 */
class VerticalViewModelTest {

  /**
   * The assertions expect this terrain to be 100 m high at longitude 0 and 1100 m at longitude 1.
   */
  private static final ILcdHeightProvider TERRAIN = new EastRisingTerrain();

  @Test
  void profileFollowsTheTerrainAlongEachSegment() throws Exception {
    TLcdGeodeticReference reference = new TLcdGeodeticReference();
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class},
                                                               (aProxy, aMethod, aArgs) -> "getDefaultModelReference".equals(aMethod.getName()) ? reference : null);
    // Every call on this view returns null.
    ILcdGXYView view = (ILcdGXYView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdGXYView.class},
                                                            (aProxy, aMethod, aArgs) -> null);
    // The terrain stands in for the map's elevation layers, which the add-on's model finds through the environment.
    VerticalViewModel vvModel = new VerticalViewModel(lucyEnv) {
      @Override
      protected ILcdHeightProvider retrieveHeightProvider(Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
        return TERRAIN;
      }
    };
    vvModel.setView(view);

    TLcdVectorModel model = new TLcdVectorModel(reference);
    TLcdLonLatHeightPolyline route = new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(
        new TLcdLonLatHeightPoint[]{new TLcdLonLatHeightPoint(0, 0, 0), new TLcdLonLatHeightPoint(1, 0, 0), new TLcdLonLatHeightPoint(1, 1, 0)}, false));
    model.addElement(route, ILcdFireEventMode.NO_EVENT);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    layer.setEditable(true);

    // The context ties the route to its model, layer and view; the model reads the layer's
    // editability through it.
    vvModel.setDomainContext(new TLcdDomainObjectContext(route, model, layer, view));
    vvModel.update();
    // The profile is not ready straight after update. This loop waits up to 50 times 100 ms,
    // flushing the AWT event queue with an empty invokeAndWait each time, and stops as soon as
    // points appear.
    for (int i = 0; i < 50 && vvModel.getPointCount() == 0; i++) {
      Thread.sleep(100);
      EventQueue.invokeAndWait(() -> { });
    }

    assertEquals(3, vvModel.getPointCount());
    assertEquals(1, vvModel.getSubProfileCount());
    int eastward = vvModel.subProfilePointCount(0, 0);
    assertTrue(eastward > 2, "samples: " + eastward);
    assertEquals(100, vvModel.maxZ(0, 0, 0), 1);
    assertEquals(1100, vvModel.maxZ(eastward - 1, 0, 0), 1);
    // The middle index rounds down, so the tolerance allows one sample spacing in height plus 1 m.
    // Example: with 10 samples, index 4 lies 4/9 of the way, about 544 m, and the tolerance is
    // 1000/9 + 1, about 112.
    assertEquals(600, vvModel.maxZ((eastward - 1) / 2, 0, 0), 1000.0 / (eastward - 1) + 1);
    int northward = vvModel.subProfilePointCount(1, 0);
    // The second segment runs north at longitude 1, where the height stays near 1100 m.
    assertEquals(1100, vvModel.maxZ(northward / 2, 1, 0), 1);

    assertTrue(vvModel.isEditable());
    layer.setEditable(false);
    assertFalse(vvModel.isEditable());
  }
}
