/*
 * Writes an ASDI text file, decodes it into a list of three models, and drives the add-on's
 * simulator formats over them. The file holds two radar reports of one flight, a message of an
 * unused type, two oceanic reports of another flight, and a flight plan for the first flight.
 * Setting a date on a simulator model moves its tracks, so each position check depends on the
 * setDate just before it. The flight-plan simulation shares its flight-plan history with the track
 * of the same flight. The GXY layer factory for simulated tracks paints them with the heading
 * painter.
 */
package com.luciad.lucy.addons.asdi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.asdi.TLcdASDIFlightPlan;
import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.internal.lucy.addons.asdi.TrackHeadingPainter;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ASDI add-on's job: an ASDI file that the test writes (radar reports of one flight, oceanic
 * reports of another, a flight plan of the first) decodes into trajectory and flight plan history
 * models; the add-on's track and flight plan formats simulate them (a track flies between its
 * reports at the simulated date, the flight plan stands where its flight is) and its layer factory
 * paints the tracks with their heading.
 */
class ASDITrackFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void tracksFlyTheirTrajectories() throws Exception {
    Path file = fDirectory.resolve("flights.asdi");
    // Each line starts with a timestamp and a message type. The XX line still leaves exactly three
    // models after decoding.
    Files.writeString(file, """
        20240101120000 FZ AAL1 B738 450 KJFK P1200 350 KJFK..BOS KBOS
        20240101120000 TZ AAL1 450 350 4000N/07400W
        20240101121000 TZ AAL1 450 360 4100N/07400W
        20240101121500 XX ignored message
        20240101120000 TO BAW2 370 5000N/03000W
        20240101130000 TO BAW2 370 5000N/02000W
        """);
    TLcdModelList models = (TLcdModelList) new TLcdASDIModelDecoder().decode(file.toString());
    // The three models are the radar (TZ) tracks, the oceanic (TO) tracks and the flight plans, at
    // indexes 0, 1 and 2.
    assertEquals(3, models.getModelCount());
    ILcdModel tz = models.getModel(0);
    ILcdModel to = models.getModel(1);
    ILcdModel flightPlans = models.getModel(2);
    assertTrue(AsdiLayerMediator.isTOTrackModel(to));

    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyProperties properties = new TLcyProperties();
    // The static decoder format gets its display name, file filter and extension. Both simulator
    // formats wrap it and share the same environment and properties.
    ASDIDecoderFormat staticFormat = new ASDIDecoderFormat(lucyEnv, properties, "ASDI Files", new String[]{"*.asdi"}, "asdi");
    ASDITrackFormat trackFormat = new ASDITrackFormat(staticFormat, lucyEnv, properties);
    assertTrue(trackFormat.isStaticModelSupported(tz));

    // Halfway between the two radar reports of AAL1: 40.5 N, 35500 ft, 450 kn.
    ILcdSimulatorModel tracks = trackFormat.createSimulatorModel(tz);
    // The end date is the time of the later radar report, ten minutes after the first one.
    assertEquals(Date.from(java.time.Instant.parse("2024-01-01T12:10:00Z")), tracks.getEndDate());
    // Five minutes after the first report, halfway between the two: latitude 40 + (41 − 40)/2 =
    // 40.5, and flight level (350 + 360)/2 = 355, that is 35500 ft.
    tracks.setDate(Date.from(java.time.Instant.parse("2024-01-01T12:05:00Z")));
    // The track model is fetched once here, and the same instance is read again after the next
    // setDate.
    ILcdModel trackModel = tracks.getTrackModels()[0];
    assertTrue(trackFormat.isModelOfFormat(trackModel));
    TLcdASDITrack track = (TLcdASDITrack) trackModel.elements().nextElement();
    assertEquals(40.5, track.getY(), 1e-9);
    // 35500 ft in metres: 35500 × 0.3048 = 10820.4.
    assertEquals(35500 * 0.3048, track.getZ(), 1e-6);
    assertEquals("AAL1", track.getValue("FlightId"));
    // 450 knots in metres per second: 450 × 1852 / 3600 = 231.5.
    assertEquals(450 * 1852 / 3600.0, ((ILcdISO19103Measure) track.getValue("GroundSpeed")).getValue(), 1e-9);
    // Both radar reports lie at 074 W, so the flight heads due north and its heading is 0 degrees.
    assertEquals(0, TrackHeadingPainter.getHeadingDegrees(track, trackModel.getModelReference()), 1e-6);

    // The oceanic flight flies east at a speed calculated from its reports.
    ILcdSimulatorModel oceanic = trackFormat.createSimulatorModel(to);
    TLcdASDITrack baw = (TLcdASDITrack) oceanic.getTrackModels()[0].elements().nextElement();
    assertEquals("BAW2", baw.getValue("ACID"));
    // From 030 W to 020 W along 50 N in one hour is about 10 × 60 × cos 50° ≈ 386 NM, which is
    // about 386 kn or 198 m/s. Either way it is above 150.
    assertTrue(((ILcdISO19103Measure) baw.getValue("CalculatedSpeed")).getValue() > 150);

    // Past the end of its reports a flight leaves the track model.
    tracks.setDate(Date.from(java.time.Instant.parse("2024-01-01T12:30:00Z")));
    // This date is twenty minutes after the last radar report, so the same track model now
    // enumerates no element.
    assertEquals(List.of(), Collections.list(trackModel.elements()));

    ILcdSimulatorModel plans = new ASDIFlightPlanFormat(staticFormat, lucyEnv, properties).createSimulatorModel(flightPlans);
    // At the same midpoint date as the track, the plan stands at the track's latitude of 40.5.
    plans.setDate(Date.from(java.time.Instant.parse("2024-01-01T12:05:00Z")));
    TLcdASDIFlightPlan plan = (TLcdASDIFlightPlan) plans.getTrackModels()[0].elements().nextElement();
    // Feature 7 holds KBOS, the last field of the FZ line.
    assertEquals("KBOS", plan.getFeature(7));
    assertEquals(40.5, plan.getY(), 1e-9);
    // The history must be the very same object, not an equal copy, for the track and for the plan.
    assertSame(track.getTrajectory().getFlightPlanHistory(), plan.getFlightPlanHistory());

    // The factory takes the simulated track model, not the static one, and paints it with the
    // heading painter.
    TLcdGXYLayer layer = assertInstanceOf(TLcdGXYLayer.class, new SimulatorGXYLayerFactory("TLcyASDIDecoderAddOn.").createGXYLayer(trackModel));
    assertInstanceOf(TrackHeadingPainter.class, layer.getGXYPainterProvider());
  }
}
