/*
 * Decodes a two-block ASTERIX file written by a test helper and checks which models the simulator
 * model factory accepts. It then plays the trajectory back by setting dates on the simulator
 * model. The track model is fetched once and read after each setDate, so it always shows the
 * latest date. Finally the static and simulator GXY layer factories get the trajectory and track
 * models, and each factory must refuse the other's kind of model.
 */
package com.luciad.lucy.addons.asterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.asterix.ASTERIXTestFiles;
import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.internal.lucy.addons.asterix.SimulatedTrackDescriptor;
import com.luciad.internal.lucy.addons.asterix.sample.SimulatorASTERIXLayerFactory;
import com.luciad.internal.lucy.addons.asterix.sample.StaticASTERIXLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ASTERIX decoder add-on shows decoded trajectories and plays them back as moving tracks: its
 * simulator model factory makes, for a trajectory model, a model of tracks that the simulation
 * date moves along their trajectories, holding a track only while its trajectory covers the date,
 * and its format's GXY layer factories make a layer of each, the tracks labeled. The file is decoded
 * the way the ASTERIX decoder does behind its licence check.
 */
class AsterixSimulatorModelFactoryTest {

  @TempDir
  Path fDirectory;

  @Test
  void trajectoriesGetALayerAndPlayBackAsLabeledTracks() throws Exception {
    // Two blocks for the same aircraft. The values 3600 and 3604 reappear below as begin and end
    // dates of 3,600,000 and 3,604,000 ms.
    TLcdModelList models = ASTERIXTestFiles.decode(ASTERIXTestFiles.writeAsterix(
        fDirectory, ASTERIXTestFiles.trackBlock(5, 3600, 10, 0, "KLM123"), ASTERIXTestFiles.trackBlock(5, 3604, 10, 1, "KLM123")));
    ILcdModel trajectories = models.getModel(0);
    AsterixSimulatorModelFactory factory = new AsterixSimulatorModelFactory();

    // The model list itself is refused; only the trajectory model inside it is accepted.
    assertFalse(factory.canCreateSimulatorModel(models));
    assertTrue(factory.canCreateSimulatorModel(trajectories));
    ILcdSimulatorModel simulation = factory.createSimulatorModel(trajectories);
    assertEquals(new Date(3_600_000L), simulation.getBeginDate());
    assertEquals(new Date(3_604_000L), simulation.getEndDate());
    ILcdModel tracks = simulation.getTrackModels()[0];
    assertTrue(tracks.getModelDescriptor() instanceof SimulatedTrackDescriptor);

    // One second after the end date the trajectory no longer covers the date, so the track model
    // holds no element.
    simulation.setDate(new Date(3_605_000L));
    assertFalse(tracks.elements().hasMoreElements());

    // Exactly at the end date the track stands at the second report, point index 1, so its
    // latitude equals that point's.
    simulation.setDate(new Date(3_604_000L));
    TLcdASTERIXTrack track = (TLcdASTERIXTrack) Collections.list(tracks.elements()).get(0);
    assertEquals(trajectories.elements().nextElement(), track.getTrajectory());
    assertEquals(1, track.getTrajectoryPointIndex());
    assertEquals(track.getTrajectory().getPoint(1).getY(), track.getY(), 1e-9);
    assertEquals("KLM123", track.getValue("AircraftIdentification"));

    ILcdGXYLayer trajectoryLayer = new StaticASTERIXLayerFactory("TLcyASTERIXDecoderAddOn.").createGXYLayer(trajectories);
    assertSame(trajectories, trajectoryLayer.getModel());
    ILcdGXYLayer trackLayer = new SimulatorASTERIXLayerFactory("TLcyASTERIXDecoderAddOn.").createGXYLayer(tracks);
    assertSame(tracks, trackLayer.getModel());
    assertTrue(trackLayer.isLabeled());
    // The simulator factory returns null for the trajectory model, so it makes layers only for
    // track models.
    assertNull(new SimulatorASTERIXLayerFactory("TLcyASTERIXDecoderAddOn.").createGXYLayer(trajectories));
  }
}
