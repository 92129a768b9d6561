/*
 * The test drives a terrain following edit helper over a two point polyline, using a terrain whose
 * height is ten times the longitude. It then checks the heights after one edit with following on,
 * and again after the same edit once the layer is switched out. The height provider factory is
 * overridden so every view and reference get the same terrain. The edit function moves the first
 * point and inserts a third in a single step.
 */
package com.luciad.internal.lucy.map.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.TLcdGXYLayer;
import org.junit.jupiter.api.Test;

/**
 * The drawing TEA add-on: the terrain aware editors it puts in the drawing suppliers keep each
 * point's height above the terrain when an edit moves it, put a point the edit adds on the
 * terrain, and leave the heights alone on a layer switched out of terrain following.
 */
class TerrainFollowingEditHelperTest {

  /** Terrain rising 10 m a degree of longitude. */
  private static final ILcdHeightProvider TERRAIN = new ILcdHeightProvider() {
    @Override
    public double retrieveHeightAt(ILcdPoint aPoint) {
      return 10 * aPoint.getX();
    }

    @Override
    public ILcdBounds getBounds() {
      return new TLcdLonLatBounds(-180, -90, 360, 180);
    }
  };

  /**
   * The other two constructor arguments are null. Only createHeightProvider is overridden, and it
   * always returns TERRAIN.
   */
  private static TerrainFollowingEditHelper helper(TerrainFollowingSettings aSettings) {
    return new TerrainFollowingEditHelper(null, aSettings, null) {
      @Override
      protected ILcdHeightProvider createHeightProvider(ILcdView aView, ILcdModelReference aReference) {
        return TERRAIN;
      }
    };
  }

  /**
   * Runs one edit that is neither a creation nor a translation and returns editObject's result.
   */
  private static boolean moveFirstAndAppend(TerrainFollowingEditHelper aHelper, TLcdLonLatHeightPolyline aLine, TLcdGXYLayer aLayer) {
    return aHelper.editObject(aLine, new TerrainFollowingEditHelper.EditFunction() {
      @Override
      public boolean applyEdit() {
        // Moves point 0 from longitude 1 to 4 and keeps its z of 30. It was 20 m above terrain 10,
        // so over terrain 40 it should reach 60.
        aLine.move3DPoint(0, 4, 0, aLine.getPoint(0).getZ());
        // Inserts a point at index 2, longitude 7, with z 0. The terrain there is 70.
        aLine.insert3DPoint(2, 7, 0, 0);
        return true;
      }

      @Override
      public boolean isCreation() {
        return false;
      }

      @Override
      public boolean isTranslation() {
        return false;
      }
    }, null, aLayer);
  }

  /**
   * Each call gives a fresh line: longitude 1 at 30 m (20 above terrain 10) and longitude 2 at 20
   * m, right on the terrain.
   */
  private static TLcdLonLatHeightPolyline line() {
    return new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(
        new TLcdLonLatHeightPoint[]{new TLcdLonLatHeightPoint(1, 0, 30), new TLcdLonLatHeightPoint(2, 0, 20)}, false));
  }

  @Test
  void editedPointsKeepTheirHeightAboveTerrainAndNewPointsLieOnIt() {
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference()));
    TerrainFollowingSettings settings = new TerrainFollowingSettings(true);
    TLcdLonLatHeightPolyline line = line();

    assertTrue(moveFirstAndAppend(helper(settings), line, layer));
    assertEquals(60, line.getPoint(0).getZ(), 1e-9);   // 20 m above terrain 10, moved over terrain 40
    assertEquals(20, line.getPoint(1).getZ(), 1e-9);   // untouched: still on terrain 20
    assertEquals(70, line.getPoint(2).getZ(), 1e-9);   // new point on terrain 70

    // The same settings object is switched off for this layer. A new helper and line are used, so
    // nothing carries over from the first edit.
    settings.setFollowingTerrain(layer, false);
    TLcdLonLatHeightPolyline flat = line();
    moveFirstAndAppend(helper(settings), flat, layer);
    // With following off, the moved point keeps the 30 it was given and the inserted point stays
    // at 0.
    assertEquals(30, flat.getPoint(0).getZ(), 1e-9);
    assertEquals(0, flat.getPoint(2).getZ(), 1e-9);
  }
}
