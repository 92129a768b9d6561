package com.luciad.format.asterix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.radarvideo.TLcdRadar;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Category 240 video messages fill the radar of a radar video model with the video of the last
 * turn: one record an azimuth sector, with its range cells, and a newer record of the same sector
 * replaces the older one. Records are decoded the way the ASTERIX decoder does behind its licence
 * check.
 */
class RadarVideoDecodingTest {

  private static final double CELL_RANGE = 1000e-9 * 299792458 / 2;

  @Test
  void videoMessagesKeepTheLatestRecordOfEachSector() {
    TLcdASTERIXCategory240 category = new TLcdASTERIXCategory240();
    ALcdASTERIXUserApplicationProfile uap = category.getUAP();
    byte[] first = videoRecord(16384, 0x12, 0x34);
    ILcdModel model = uap.getRecordItem(first, 0, null).createModel(new TLcdASTERIXDataSource("video"), category, new GridTransformationProvider(),
                                                                      new ScalingFactorProvider(), new TLcdASTERIXReferenceProvider(), uap);
    TLcdRadar radar = (TLcdRadar) model.elements().nextElement();

    uap.processRecord(model, first, 0, 0, Integer.MAX_VALUE, null, ILcdModel.NO_EVENT);
    uap.processRecord(model, videoRecord(16640, 0x77, 0x77), 0, 1, Integer.MAX_VALUE, null, ILcdModel.NO_EVENT);
    uap.processRecord(model, videoRecord(16384, 0xF0, 0x0F), 0, 2, Integer.MAX_VALUE, null, ILcdModel.NO_EVENT);

    List<TLinRadar.Record> records = TLinRadarAccessor.getInternalRadar(radar).getRecords();
    assertEquals(2, records.size());
    TLinRadar.Record record = records.get(0);
    assertEquals(90.0, record.getStartAzimuth(), 1e-9);
    assertEquals(90.0 + 256 * 360.0 / 65536, record.getEndAzimuth(), 1e-9);
    assertArrayEquals(new int[]{15, 0, 0, 15}, record.getCells());
    assertEquals(15, record.getMaxCellValue());
    assertEquals(100 * CELL_RANGE, record.getCellStart(0), 1e-6);
    assertArrayEquals(new int[]{7, 7, 7, 7}, records.get(1).getCells());
  }

  /**
   * With a downsample factor of 2, every other cell of the record is kept.
   */
  @Test
  void downsamplingKeepsEveryOtherCell() {
    TLcdASTERIXCategory240 category = new TLcdASTERIXCategory240();
    ALcdASTERIXUserApplicationProfile uap = category.getUAP();
    byte[] record = videoRecord(16384, 0x12, 0x34);
    ILcdModel model = uap.getRecordItem(record, 0, null).createModel(new TLcdASTERIXDataSource("video"), category, new GridTransformationProvider(),
                                                                       new ScalingFactorProvider(), new TLcdASTERIXReferenceProvider(), uap);
    RadarVideoRecordHandler.setDownsampleFactor(2);
    try {
      uap.processRecord(model, record, 0, 0, Integer.MAX_VALUE, null, ILcdModel.NO_EVENT);
    } finally {
      RadarVideoRecordHandler.setDownsampleFactor(1);
    }

    TLcdRadar radar = (TLcdRadar) model.elements().nextElement();
    assertArrayEquals(new int[]{1, 3}, TLinRadarAccessor.getInternalRadar(radar).getRecords().get(0).getCells());
  }

  /**
   * A video message of radar 1/2: a sector of 256/65536 of a turn from the given start azimuth,
   * four 4-bit cells from 100 cells on, each cell 1000 ns long.
   */
  private static byte[] videoRecord(int aStartAzimuth, int aCells12, int aCells34) {
    int end = aStartAzimuth + 256;
    return bytes(0xEB, 0xC0, 1, 2, 2, 0, 0, 0, 7,
                 aStartAzimuth >> 8, aStartAzimuth & 0xFF, end >> 8, end & 0xFF, 0, 0, 0, 100, 0, 0, 0x03, 0xE8,
                 0, 3, 0, 2, 0, 0, 4,
                 1, aCells12, aCells34, 0, 0);
  }

  private static byte[] bytes(int... aValues) {
    byte[] bytes = new byte[aValues.length];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) aValues[i];
    }
    return bytes;
  }
}
