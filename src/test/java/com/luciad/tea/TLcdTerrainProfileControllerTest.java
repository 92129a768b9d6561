/*
 * Sets up a map view as a dynamic proxy with a fixed world reference, transformation and one
 * terrain layer. It feeds a terrain profile controller a press, a drag and a release, and captures
 * the elevations the controller hands to the profile view. The elevation provider draws on a
 * single height provider and its model filter accepts every model. The controller needs its
 * elevation provider and profile view set, and startInteraction called, before the mouse events
 * arrive.
 */
package com.luciad.tea;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.height.EastRisingTerrain;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The terrain profile of the TEA controller add-on: a line dragged on the map is sampled from its
 * start to its end, and the profile view gets the terrain elevation of each sample.
 */
class TLcdTerrainProfileControllerTest {

  /**
   * The assertions below take this terrain to be 100 m plus 1000 m per degree of longitude east.
   */
  private static final ILcdHeightProvider TERRAIN = new EastRisingTerrain();

  /**
   * Left button held, one click, at view pixel (aX, aY).
   */
  private static MouseEvent mouse(JPanel aSource, int aId, int aX, int aY) {
    return new MouseEvent(aSource, aId, 0L, InputEvent.BUTTON1_DOWN_MASK, aX, aY, 1, false, MouseEvent.BUTTON1);
  }

  @Test
  void draggedLineIsSampledFromStartToEnd() {
    // A map in an equidistant cylindrical projection, 1 km a pixel, with (0, 0) at pixel (0, 0),
    // showing one terrain layer.
    TLcdGridReference worldReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    // View pixel (0, 0) maps to world (0, 0), and a scale of 0.001 pixels per world metre makes
    // one pixel 1000 m.
    TLcdGXYViewXYWorldTransformation transformation = new TLcdGXYViewXYWorldTransformation(new Point(0, 0), new TLcdXYPoint(0, 0), 0.001);
    TLcdGXYLayer terrainLayer = new TLcdGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference()));
    ILcdGXYView view = (ILcdGXYView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdGXYView.class}, (aProxy, aMethod, aArgs) -> {
      switch (aMethod.getName()) {
        case "getXYWorldReference": return worldReference;
        case "getGXYViewXYWorldTransformation": return transformation;
        case "getScale": return 0.001;
        case "layerCount": return 1;
        case "getLayer": return terrainLayer;
        // Boolean methods answer false, because a proxy returning null for a primitive return type
        // would throw; all other methods answer null.
        default: return aMethod.getReturnType() == boolean.class ? false : null;
      }
    });
    // The add-on's back-end gives a view-based terrain elevation provider; its terrain is EastRisingTerrain.
    TLcdGXYViewBasedTerrainElevationProvider elevations = new TLcdGXYViewBasedTerrainElevationProvider(new ALcdDensityBasedElevationProvider() {
      @Override
      protected List<ILcdHeightProvider> createHeightProviderList() {
        return List.of(TERRAIN);
      }
    });
    elevations.setTerrainModelFilter(aModel -> true);
    // A one-element array, so the anonymous profile view can hand back the last elevations it was
    // given.
    double[][] profile = new double[1][];
    TLcdProfileViewJPanel profileView = new TLcdProfileViewJPanel() {
      @Override
      public void setProfile(ILcdPoint[] aPoints, double[] aElevations) {
        // The panel's own handling still runs; the test only keeps the elevations.
        super.setProfile(aPoints, aElevations);
        profile[0] = aElevations;
      }
    };
    TLcdTerrainProfileController controller = new TLcdTerrainProfileController();
    controller.setGXYViewBasedTerrainElevationProvider(elevations);
    controller.setProfileView(profileView);
    controller.startInteraction(view);

    // From 0 to 1 degree east along the equator (111.32 km).
    JPanel source = new JPanel();
    // The press fixes the start at pixel (0, 0) and the release fixes the end at pixel (111, 0),
    // 111 km east along the equator.
    controller.mousePressed(mouse(source, MouseEvent.MOUSE_PRESSED, 0, 0));
    controller.mouseDragged(mouse(source, MouseEvent.MOUSE_DRAGGED, 50, 0));
    controller.mouseReleased(mouse(source, MouseEvent.MOUSE_RELEASED, 111, 0));

    double[] heights = profile[0];
    // 111 km divided by 111 319.49 m per degree of the equator in this projection gives an end
    // longitude of about 0.997 degrees.
    double endLon = 111_000 / 111_319.49;
    // 257 samples make 256 steps, so sample 128 is the midpoint. With 100 m at the start and about
    // 1097 m at the end, the midpoint expects about 599 m.
    assertEquals(257, heights.length);
    assertEquals(100, heights[0], 1);
    assertEquals(100 + 1000 * endLon, heights[256], 1);
    assertEquals(100 + 500 * endLon, heights[128], 1);
  }
}
