/*
 * Runs the shape visibility computation for one line and one observer on the hill terrain, then
 * stores its result through the result consumer and reads it back from the coverage. The observer
 * point and the line share one geodetic model, which both domain-object contexts refer to. The
 * settings object stands in for the add-on's preferences and supplies the radar propagation
 * function. The first and last samples along the line must come out visible and invisible.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.view.TLcdDomainObjectContext;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shape visibility add-on's computation, as its handler submits it for a coverage: an observer on
 * the flank of a hill looks at a line that runs over the summit to the other side; the part of the
 * line on its own flank is visible, the part behind the summit is not.
 */
class ShapeVisibilityComputationTest {

  @TempDir
  Path fDirectory;

  @Test
  void theSummitHidesThePartOfTheLineBehindIt() throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    // Both shapes go in this model because the observer's and the line's contexts each name it.
    TLcdVectorModel shapes = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Shapes", "Shapes"));
    // The observer, 2 m above the eastern flank (400 m), six cells east of the summit.
    TLcdLonLatPoint observerPoint = new TLcdLonLatPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT);
    // A line 20 m above the ground from halfway up the flank, over the summit, to six cells behind it.
    TLcdLonLatHeightPolyline line = new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(new TLcdLonLatHeightPoint[]{
        new TLcdLonLatHeightPoint(HillTerrain.SUMMIT_LON + 0.03, HillTerrain.SUMMIT_LAT, 20),
        new TLcdLonLatHeightPoint(HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT, 20)}, false));
    shapes.addElement(observerPoint, ILcdModel.NO_EVENT);
    shapes.addElement(line, ILcdModel.NO_EVENT);

    TLcdDomainObjectContext lineContext = new TLcdDomainObjectContext(line, shapes, null, null);
    // The coverage is for the line, in above-ground altitude mode, with null as its second
    // argument.
    VisibilityCoverage coverage = new VisibilityCoverage(lineContext, null, line, TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL);
    // The observer point is raised 2 m above the ground, and its altitude function returns null
    // for any context.
    coverage.addObserver(new ShapeObserver(new TLcdDomainObjectContext(observerPoint, shapes, null, null), null, null,
                                           new TLcdLonLatHeightPoint(observerPoint.getX(), observerPoint.getY(), 2),
                                           TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, aContext -> null));
    // The settings the add-on reads from its preferences: 100 m steps along the line and between the
    // observer and a target, seen as a radar sees.
    PropagationFunctionFactory settings = new PropagationFunctionFactory() {
      // Returns the same 100 for every domain object.
      public double getObserverHeight(TLcdDomainObjectContext aDomainObject) {
        return 100;
      }

      public double getTargetHeight() {
        return 100;
      }

      // Builds the radar propagation function on whatever elevation provider the computation
      // passes in.
      public ILcdP2PPropagationFunction createPropagationFunction(ALcdTerrainElevationProvider aElevationProvider) {
        return CoverageDescriptors.createRadarPropagationFunction(aElevationProvider);
      }
    };

    // apply(() -> false) runs in the calling thread and returns an Optional; orElseThrow fails the
    // test if no matrix came out.
    ILcdVisibilityMatrixView visibility = new ShapeVisibilityComputation(settings, new TLcdAltitudeMatrixViewFactory(), coverage, shapes,
                                                                         CoverageDescriptors.createAltitudeDescriptor(), terrain.altitudeProvider,
                                                                         CoverageDescriptors.createVisibilityMatrixViewFactory(),
                                                                         CoverageDescriptors.createVisibilityDescriptor())
        .apply(() -> false).orElseThrow();
    // The consumer stores the matrix in the coverage, which is where it is read back from below.
    new VisibilityResultConsumer(coverage, shapes).accept(java.util.Optional.of(visibility));

    ILcdVisibilityMatrixView result = coverage.getMatrixView();
    // One column of samples along the line, from its start on the flank to its end behind the summit.
    assertEquals(1, result.getColumnCount());
    // Row 0 lies at the line's start on the observer's flank, and the last row lies at its end
    // behind the summit.
    assertEquals(CoverageDescriptors.VISIBLE_VALUE, result.getValue(0, 0));
    assertEquals(CoverageDescriptors.INVISIBLE_VALUE, result.getValue(0, result.getRowCount() - 1));
  }
}
