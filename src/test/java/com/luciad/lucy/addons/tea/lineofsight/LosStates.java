/*
 * Builds a line-of-sight state through the add-on's own pipeline and returns it with the coverage
 * already stored. The hill terrain is made in the given directory, and the observer point is put
 * in a one-element model to form its domain-object context. Preferences under the add-on's prefix
 * become properties through the config. The state is added to the line-of-sight model, and the
 * calculation and the updater then both take that state and that model.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.internal.lucy.addons.tea.los.LosModels;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.view.TLcdDomainObjectContext;

import java.nio.file.Path;

/**
 * Makes line-of-sight states of the line-of-sight add-on with a computed coverage, for its tests and those
 * of the Lightspeed format that paints them.
 */
public final class LosStates {

  /**
   * Not instantiable; only the static factory is used.
   */
  private LosStates() {
  }

  /**
   * The coverage of an observer on the ground of the eastern flank (400 m) of the hill terrain, six cells
   * east of the summit, computed as the add-on's manager has it computed: the add-on's settings (a radius of
   * 9 km, the given vertical angles) and the altitude of the point give its properties, the calculation runs
   * over the terrain and the updater stores the coverage (the lowest height above the ground at which a
   * target is seen) in the line-of-sight state, an element of a model of the add-on.
   */
  public static LosState computed(Path aDirectory, double aMinVerticalAngle, double aMaxVerticalAngle) throws Exception {
    // Each call builds its own terrain in aDirectory, so tests sharing a directory share its
    // files.
    HillTerrain terrain = new HillTerrain(aDirectory);
    // 0.06 degrees east of the summit, the point whose ground is the 400 m flank the method
    // comment names.
    TLcdLonLatPoint observer = new TLcdLonLatPoint(HillTerrain.SUMMIT_LON + 0.06, HillTerrain.SUMMIT_LAT);
    TLcdVectorModel points = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Points", "Points"));
    points.addElement(observer, ILcdModel.NO_EVENT);
    // Context of the observer in its model, with null for the remaining two arguments.
    TLcdDomainObjectContext context = new TLcdDomainObjectContext(observer, points, null, null);

    TLcyStringProperties preferences = new TLcyStringProperties();
    // The keys carry the same prefix that is passed to create below, which is how the config finds
    // them. The radius is in meters.
    preferences.putDouble("TLcyLOSAddOn.losDefaults.radius", 9000);
    preferences.putDouble("TLcyLOSAddOn.losDefaults.minVerticalAngle", aMinVerticalAngle);
    preferences.putDouble("TLcyLOSAddOn.losDefaults.maxVerticalAngle", aMaxVerticalAngle);
    // The add-on's altitude function (its class starts the licence check): the point, above the ground.
    LineOfSightConfig config = LineOfSightConfig.create(preferences, "TLcyLOSAddOn.losDefaults.", aContext ->
        TerrainAltitudeProviders.toOptionalSurface(aContext.getDomainObject())
                                .map(surface -> new TLcdShapeAltitudeContext<>(surface, TerrainAltitudeProviders.getCoverageAltitudeMode(surface)))
                                .orElse(null));
    ILcdModel losModel = LosModels.createLosModel();
    // Properties are built in the reference of the model that will hold the state; that reference
    // is cast to ILcdGeoReference.
    TLspLOSProperties properties = config.createProperties(context, (ILcdGeoReference) losModel.getModelReference());
    // Guards the altitude function above: a terrain surface found for the point yields the
    // coverage altitude mode checked here.
    assertEquals(TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, properties.getCenterPointAltitudeMode());
    // The state is made with null as its first argument and holds the properties and the
    // observer's context.
    LosState state = new LosState(null, properties, context);
    losModel.addElement(state, ILcdModel.NO_EVENT);

    TLspLOSCalculator calculator = new TLspLOSCalculator();
    // The calculator uses the same mode as the properties, so stored values are heights above the
    // ground.
    calculator.setCoverageAltitudeMode(TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL);
    // Runs the calculation in the calling thread with a supplier that always answers false, then
    // hands its result straight to the updater, which stores the coverage in the state.
    new LosCoverageUpdater(state, losModel).accept(new LosCoverageCalculation(state, losModel, terrain.altitudeProvider, calculator).apply(() -> false));
    return state;
  }
}
