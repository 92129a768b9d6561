/*
 * Reads aircraft performance presets from a written file and builds one procedure trajectory that
 * ends in a holding. It shows the trajectory on an active map made of two dynamic proxies and runs
 * the update task with the preset read. The task finishes asynchronously, so the test polls it
 * before checking two things: the trajectory carries the preset, and its holding reaches farther
 * west. leg builds the legs and westmostHoldingX measures the holding.
 */
package com.luciad.lucy.addons.aps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdProcedure;
import com.luciad.ais.model.procedure.TLcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The APS add-on's job: the presets of an aircraft performance file are read, and the update task
 * sets one of them on the procedure trajectories of the active map, whose paths are computed again
 * with it (a longer holding leg makes the holding racetrack reach farther).
 */
class ProcedureUpdateTaskTest {

  @TempDir
  Path fDirectory;

  @Test
  void presetFromFileIsSetOnTheTrajectoriesOfTheActiveMap() throws Exception {
    Path presets = fDirectory.resolve("aircraft.xml");
    // ClimbRate uses a decimal comma, 0,05, yet reads as 0.05. DescentRate uses a point.
    Files.writeString(presets, """
        <?xml version="1.0"?>
        <!DOCTYPE AircraftPerformanceSettings>
        <AircraftPerformanceSettings>
          <Aircraft name="Heavy">
            <TurnRadius>3000</TurnRadius><ClimbRate>0,05</ClimbRate><DescentRate>0.05</DescentRate>
            <HoldingLength>20000</HoldingLength><HoldingRadius>3000</HoldingRadius>
            <ManualTerminationDistance>9000</ManualTerminationDistance><DefaultSpeed>120</DefaultSpeed>
          </Aircraft>
        </AircraftPerformanceSettings>
        """);
    List<TLcdAircraftPerformanceSettings> read = AircraftPerformanceXml.readPresets(presets.toUri().toURL());
    assertEquals(1, read.size());
    TLcdAircraftPerformanceSettings heavy = read.get(0);
    assertEquals("Heavy", heavy.getDisplayName());
    assertEquals(0.05, heavy.getClimbRate(), 1e-9);

    // From (4, 50) east to a holding at (5, 50), inbound course 90.
    TLcdProcedure procedure = new TLcdProcedure();
    procedure.addLeg(leg(LegType.INITIAL_FIX, 4, Double.NaN));
    procedure.addLeg(leg(LegType.TRACK_TO_FIX, 5, Double.NaN));
    procedure.addLeg(leg(LegType.HOLD_MANUAL_TERMINATION, 5, 90));
    TLcdProcedureTrajectory trajectory = new TLcdProcedureTrajectory(procedure, new TLcdAircraftPerformanceSettings(), 0);
    // The racetrack reaches west of the fix by its outbound leg and a turn radius (71.6 km a degree at 50 deg north).
    assertEquals(5 - (7000 + 4000) / 71556.0, westmostHoldingX(trajectory), 0.005);

    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(),
        new TLcdProcedureTrajectoryModelDescriptor("test", "AIS", "Procedures", new String[0], new Class[0]));
    model.addElement(trajectory, TLcdVectorModel.NO_EVENT);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    // The view answers layers with the single trajectory layer and returns null for every other
    // call.
    Object view = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdView.class, ILcdLayered.class},
        (proxy, method, args) -> method.getName().equals("layers") ? Collections.enumeration(List.of(layer)) : null);
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // equals and hashCode answer by identity because a handler that returned null for a method
    // with a primitive result would throw NullPointerException.
    lucyEnv.getMapManager().addMapComponent((ILcyMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapComponent.class},
        (proxy, method, args) -> switch (method.getName()) {
          case "getMainView", "getMainGXYView" -> view;
          case "equals" -> proxy == args[0];
          case "hashCode" -> System.identityHashCode(proxy);
          default -> null;
        }));

    ProcedureUpdateTask task = new ProcedureUpdateTask(lucyEnv, heavy);
    // The task counts the one trajectory it finds on the active map's view.
    assertEquals(1, task.getTotal());
    task.start();
    // Polls every 10 ms for at most 500 rounds, about 5 seconds. The test fails if the task is
    // still running by then.
    for (int i = 0; i < 500 && !task.isDone(); i++) {
      Thread.sleep(10);
    }
    assertTrue(task.isDone());
    assertSame(heavy, trajectory.getAircraftPerformanceSettings());
    // The Heavy preset's HoldingLength of 20000 and HoldingRadius of 3000 move the west edge to 5
    // − 23000 / 71556 ≈ 4.679.
    assertEquals(5 - (20000 + 3000) / 71556.0, westmostHoldingX(trajectory), 0.005);
  }

  private static TLcdProcedureLeg leg(LegType aType, double aFixLon, double aCourse) {
    TLcdProcedureLeg leg = new TLcdProcedureLeg();
    leg.setType(aType);
    // Every fix lies at latitude 50 and height 0. Only the holding leg has a course; the other two
    // get NaN.
    leg.setFix(new TLcdLonLatHeightPoint(aFixLon, 50, 0));
    leg.setCourse(aCourse);
    return leg;
  }

  /** The westmost point of the path after the fix at 5 deg east was reached. */
  private static double westmostHoldingX(TLcdProcedureTrajectory aTrajectory) {
    // Points count only from the first one at exactly X 5, the holding fix, so the approach from 4
    // to 5 is left out. If no point lies exactly at 5, the result stays Double.MAX_VALUE.
    double min = Double.MAX_VALUE;
    boolean reached = false;
    for (int i = 0; i < aTrajectory.getPointCount(); i++) {
      double x = aTrajectory.getPoint(i).getX();
      reached |= x == 5;
      if (reached) {
        min = Math.min(min, x);
      }
    }
    return min;
  }
}
