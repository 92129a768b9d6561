/*
 * Creates a simulator model from a decoded NetCDF model with TLcyNetCDFSimulatorModelFactory and
 * moves its date. The simulator works on the model it was given, so setting its date changes what
 * that same model instance returns. The test observes this by sampling one grid cell before and
 * after.
 */
package com.luciad.lucy.addons.netcdf.realtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.netcdf.NetCDFTestFiles;
import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.realtime.ILcdSimulatorModel;
import java.nio.file.Path;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NetCDF real-time add-on's simulator model: a decoded NetCDF file with two times is played
 * from its first to its last time, and the model then shows the grid of the later time. The file
 * is decoded the way the NetCDF decoder does behind its licence check.
 */
class TLcyNetCDFSimulatorModelFactoryTest {

  @TempDir
  Path fDirectory;

  @Test
  void simulationDateSelectsTheGridOfThatTime() throws Exception {
    TLcdNetCDFFilteredModel model = NetCDFTestFiles.decode(NetCDFTestFiles.writeTemperature(fDirectory), "temp", "NetCDF");
    // Rows run from north to south: row 0 holds the northernmost latitude; the first level shown is
    // 500 hPa, the second of the file.
    assertEquals(121f, NetCDFTestFiles.sample(model, 1, 0));

    TLcyNetCDFSimulatorModelFactory factory = new TLcyNetCDFSimulatorModelFactory();
    // createSimulatorModel is only called after canCreateSimulatorModel accepts the model.
    assertTrue(factory.canCreateSimulatorModel(model));
    ILcdSimulatorModel simulator = factory.createSimulatorModel(model);
    // The dates are given in epoch milliseconds, and the end lies 21,600,000 ms, six hours, after
    // the begin.
    assertEquals(new Date(1577836800000L), simulator.getBeginDate());
    assertEquals(new Date(1577858400000L), simulator.getEndDate());

    // Jumping straight to the end date selects the later time's grid, and the same cell now reads
    // 1121, which is 1000 more than at the first time.
    simulator.setDate(simulator.getEndDate());
    assertEquals(1121f, NetCDFTestFiles.sample(model, 1, 0));
  }
}
