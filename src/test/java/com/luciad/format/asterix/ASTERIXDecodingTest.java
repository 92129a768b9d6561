package com.luciad.format.asterix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.format.asterix.pcap.DefragmentingPcapReader;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdPoint;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ASTERIX format of the decoder add-ons reads category 48 records from raw ASTERIX files and
 * from PCAP captures into trajectory models: one trajectory a track number, each record a point
 * placed from its position relative to the radar, at the record's time of day.
 */
class ASTERIXDecodingTest {

  private static final double DEGREES_PER_NM = 1852.0 / 111319.49;

  @TempDir
  Path fDirectory;

  @Test
  void asterixFileGivesATrajectoryOfTheTrackRecords() throws Exception {
    Path file = ASTERIXTestFiles.writeAsterix(fDirectory,
                                              ASTERIXTestFiles.trackBlock(5, 3600, 10, 0, "KLM123"),
                                              ASTERIXTestFiles.trackBlock(5, 3604, 10, 1, "KLM123"));

    TLcdASTERIXTrajectory trajectory = onlyTrajectory(ASTERIXTestFiles.decode(file));

    assertEquals("5", trajectory.getID());
    assertEquals("KLM123", trajectory.getValue("AircraftIdentification"));
    assertEquals(2, trajectory.getPointCount());
    assertEquals(3_600_000L, trajectory.getTime(0));
    assertEquals(3_604_000L, trajectory.getTime(1));
    assertPoint(trajectory.getPoint(1), 10, 1);
    // Flight level 350 is 35000 ft.
    assertEquals(35000 * 0.3048, trajectory.getPoint(1).getZ(), 1e-3);
    assertEquals(90.0, trajectory.getTrackHeading(1), 1e-6);
  }

  /**
   * The capture holds other traffic too: an ARP frame, a datagram to another port that is no
   * ASTERIX, and the second ASTERIX datagram split over two IPv4 fragments. Only the ASTERIX
   * datagrams of the most frequent packet chain are read, the fragments put back together.
   */
  @Test
  void pcapCaptureGivesTheSameTrajectoryFromItsAsterixDatagrams() throws Exception {
    byte[][] fragments = ASTERIXTestFiles.fragmentedUdpFrames(8600, ASTERIXTestFiles.trackBlock(7, 3604, 10, 1, "AFR42"), 24);
    Path file = ASTERIXTestFiles.writePcap(fDirectory,
                                           ASTERIXTestFiles.arpFrame(),
                                           ASTERIXTestFiles.udpFrame(8600, ASTERIXTestFiles.trackBlock(7, 3600, 10, 0, "AFR42")),
                                           ASTERIXTestFiles.udpFrame(9000, "not asterix".getBytes()),
                                           fragments[0],
                                           fragments[1]);

    TLcdASTERIXTrajectory trajectory = onlyTrajectory(ASTERIXTestFiles.decode(file));

    assertEquals("7", trajectory.getID());
    assertEquals("AFR42", trajectory.getValue("AircraftIdentification"));
    assertEquals(2, trajectory.getPointCount());
    assertPoint(trajectory.getPoint(0), 10, 0);
    assertPoint(trajectory.getPoint(1), 10, 1);
  }

  /**
   * A capture that breaks off in a packet header ends after the whole packets before it.
   */
  @Test
  void truncatedPcapCaptureEndsAfterItsWholePackets() throws Exception {
    Path file = ASTERIXTestFiles.writePcap(fDirectory, ASTERIXTestFiles.udpFrame(8600, ASTERIXTestFiles.trackBlock(7, 3600, 10, 0, "AFR42")));
    byte[] capture = Files.readAllBytes(file);
    PcapAsterixReader reader = new PcapAsterixReader(new DefragmentingPcapReader(new ByteArrayInputStream(Arrays.copyOf(capture, capture.length + 5))));

    int blocks = 0;
    while (reader.hasNextBlock() && blocks < 10) {
      reader.readNextBlock();
      blocks++;
    }
    assertEquals(1, blocks);
  }

  /**
   * An AstFin record without ASTERIX bytes is skipped; the block of the record after it is read.
   */
  @Test
  void emptyAstFinRecordIsSkipped() throws Exception {
    byte[] block = ASTERIXTestFiles.trackBlock(5, 3600, 10, 0, "KLM123");
    byte[] record = Arrays.copyOfRange(block, 3, block.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[]{0, 12, 0, 0, 0, 0, 0, 0, (byte) 0xA5, (byte) 0xA5, (byte) 0xA5, (byte) 0xA5});
    try (RecordWriter writer = new RecordWriter(out, 1)) {
      writer.write(record, 3_600_000L, 48);
    }
    AstFinBlockReader reader = new AstFinBlockReader(new ByteArrayInputStream(out.toByteArray()), 0);

    assertTrue(reader.hasNextBlock());
    reader.readNextBlock();
    assertArrayEquals(record, reader.getBlockBytes());
    assertFalse(reader.hasNextBlock());
  }

  private static TLcdASTERIXTrajectory onlyTrajectory(TLcdModelList aModels) {
    assertEquals(1, aModels.getModelCount());
    ILcdModel model = aModels.getModel(0);
    assertEquals(TLcdASTERIXTrajectoryModelDescriptor.class, model.getModelDescriptor().getClass());
    return (TLcdASTERIXTrajectory) model.elements().nextElement();
  }

  /**
   * The radar stands at 0, 0 (the default transformation), so near it a nautical mile is about
   * 1/60 of a degree.
   */
  private static void assertPoint(ILcdPoint aPoint, double aEastNm, double aNorthNm) {
    assertEquals(aEastNm * DEGREES_PER_NM, aPoint.getX(), 1e-3);
    assertEquals(aNorthNm * DEGREES_PER_NM, aPoint.getY(), 1e-3);
  }
}
