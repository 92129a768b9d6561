/*
 * Checks the PIM add-on's format, its track path and its file codecs. A new PimTrackModel is of
 * the format and holds a trajectory model and a way point model the format recognizes, while a
 * plain vector model gets neither format membership nor a layer. A LonLat4DPath returns itself as
 * its trajectory with smooth turns off, and a rounded polyline with them on. The decoder and
 * encoder are given stream factories that fail, to show that their IOExceptions reach the caller.
 */
package com.luciad.lucy.addons.pim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import org.junit.jupiter.api.Test;

/**
 * The PIM track add-on's job: a new PIM track model (a list of a trajectory model and the way point
 * model that follows it, each bounded) is a model of the add-on's GXY format; and a track path flown
 * with smooth turns gets its real trajectory from the procedure preview builder, which rounds its
 * corners. The licence check bounds the rest: a PIMTrack carries an MS2525b symbol and the PIM layers
 * take the add-on's icon, and both classes run the check when loaded, so the path is tested through
 * its base class and the layer factory only on a model that is not of the format.
 */
class TLcyPIMFormatTest {

  @Test
  void trackModelGetsLayersAndSmoothTrajectory() {
    TLcyPIMFormat format = new TLcyPIMFormat(new LucyEnvImpl(null, null), null, new TLcyProperties(), null, true);
    PimTrackModel model = new PimTrackModel("", "PIM", null);

    assertTrue(format.isModelOfFormat(model));
    assertTrue(TLcyPIMFormat.isTrajectoryModel(model.getTrajectoryModel()));
    assertTrue(TLcyPIMFormat.isWayPointModel(model.getWaypointModel()));
    assertFalse(format.isModelOfFormat(new TLcdVectorModel()));
    // For a model that is not of the format, the styled layer factory returns null rather than a
    // layer.
    assertNull(format.createStyledGXYLayerFactory().createGXYLayer(new TLcdVectorModel()));

    // The path goes east from (4, 50) to (5, 50), then north to (5, 51), so its only turn is at
    // the middle way point.
    LonLat4DPath path = new LonLat4DPath(new ILcd3DEditablePoint[]{
        new TLcdLonLatHeightPoint(4.0, 50.0, 1000), new TLcdLonLatHeightPoint(5.0, 50.0, 1000),
        new TLcdLonLatHeightPoint(5.0, 51.0, 1000)}, 100f);
    path.setUseSmoothTurns(false);
    assertSame(path, path.getTrajectory());
    path.setUseSmoothTurns(true);
    ILcdPolyline flown = path.getTrajectory();
    assertTrue(flown.getPointCount() > 3, "the turn at the middle way point is flown as an arc");
    // Rounding the turn keeps the ends: the first point is still at longitude 4 and the last at
    // latitude 51.
    assertEquals(4.0, flown.getPoint(0).getX(), 1e-6);
    assertEquals(51.0, flown.getPoint(flown.getPointCount() - 1).getY(), 1e-6);
  }

  @Test
  void decodingASourceThatCannotBeOpenedReportsTheIOError() {
    TLcyPIMModelDecoder decoder = new TLcyPIMModelDecoder(null);
    // Every open throws FileNotFoundException with the source name, and decode is expected to pass
    // that exception type on.
    decoder.setInputStreamFactory(aSourceName -> {
      throw new FileNotFoundException(aSourceName);
    });

    assertThrows(FileNotFoundException.class, () -> decoder.decode("missing.pim"));
  }

  @Test
  void exportReportsAWriteFailure() {
    TLcyPIMModelEncoder encoder = new TLcyPIMModelEncoder();
    // Each stream rejects every byte, so any write during export fails.
    encoder.setOutputStreamFactory(aFileName -> new OutputStream() {
      @Override
      public void write(int aByte) throws IOException {
        throw new IOException("disk full");
      }
    });

    assertThrows(IOException.class, () -> encoder.export(new PimTrackModel("", "PIM", null), "full.pim"));
  }
}
