/*
 * Samples the observer point and the target area into altitude matrices over the hill terrain,
 * both with the terrain's reference and a step of 300. It then chains the back end's factories,
 * all fed by one property set: the descriptor, the propagation function, the visibility matrix
 * view over the two matrices, and a raster made from that view. The assertions compare raster
 * cells with the descriptor's own special values, so they do not depend on what those numbers are.
 */
package com.luciad.lucy.addons.tea.visibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The visibility add-on's computation, joined as its layer joins it: the 'from' point and the 'to'
 * area are sampled into altitude matrices, the back end's propagation function and visibility
 * factory tell which cells of the area the point sees, and the result becomes a raster.
 */
class VisibilityComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theHillHidesItsOtherFlank() throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    // The back end gets no Lucy environment; only its factory methods are used.
    TLcyVisibilityBackEnd backEnd = new TLcyVisibilityBackEnd(null);
    // An observer 2 m above the eastern flank (400 m), six cells east of the summit.
    TLcdLonLatHeightPoint observer = new TLcdLonLatHeightPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT, 2);
    TLcdLonLatPolygon area = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new TLcdLonLatPoint[]{
        new TLcdLonLatPoint(4.0, 50.0), new TLcdLonLatPoint(4.21, 50.0), new TLcdLonLatPoint(4.21, 50.21), new TLcdLonLatPoint(4.0, 50.21)}, false));
    // Point and polygon go through the same call with the same references, step and flag; the
    // listeners ignore every event.
    ILcdAltitudeMatrixView from = (ILcdAltitudeMatrixView) LayerTreeUtil.createAltitudeMatrixView(event -> { }, backEnd, observer, terrain.reference,
                                                                                                  terrain.altitudeProvider, terrain.reference, 300, true);
    ILcdAltitudeMatrixView to = (ILcdAltitudeMatrixView) LayerTreeUtil.createAltitudeMatrixView(event -> { }, backEnd, area, terrain.reference,
                                                                                                terrain.altitudeProvider, terrain.reference, 300, true);

    TLcyProperties properties = new TLcyProperties();
    // The altitude provider is stored under the type Object.
    properties.put("altitudeProvider", terrain.altitudeProvider, Object.class);
    properties.putString(TLcyVisibilityBackEnd.PROPAGATION_FUNCTION_KEY, TLcyVisibilityBackEnd.PROPAGATION_FUNCTION_VALUE_NORMAL);
    // The descriptor comes from the same properties as the factory, and the expected values below
    // are read from it.
    TLcdVisibilityDescriptor descriptor = backEnd.createVisibilityDescriptor(properties);
    ILcdVisibilityMatrixView visibility = backEnd.createVisibilityMatrixViewFactory(properties)
                                                 .createVisibilityMatrixView(from, to, 300, backEnd.createPropagationFunction(properties), descriptor);
    // The value mapper "normal" matches the normal propagation function chosen above.
    ILcdRaster raster = backEnd.createMatrixViewRasterFactory(properties)
                               .createEquivalentRaster(visibility, visibility.getReference(), backEnd.createPropagationMatrixRasterValueMapper("normal"));

    double visible = descriptor.getSpecialValue(TLcdVisibilityInterpretation.VISIBLE);
    double invisible = descriptor.getSpecialValue(TLcdVisibilityInterpretation.INVISIBLE);
    // Up the flank towards the summit, and the summit itself.
    assertEquals(visible, raster.retrieveValue(HillTerrain.SUMMIT_LON + 0.03, HillTerrain.SUMMIT_LAT));
    assertEquals(visible, raster.retrieveValue(HillTerrain.SUMMIT_LON, HillTerrain.SUMMIT_LAT));
    // Behind the summit.
    assertEquals(invisible, raster.retrieveValue(HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT));
    // This point lies 0.01 north of the summit's latitude, so it checks that the hidden side
    // covers more than the one row through the summit.
    assertEquals(invisible, raster.retrieveValue(HillTerrain.SUMMIT_LON - 0.03, HillTerrain.SUMMIT_LAT + 0.01));
  }
}
