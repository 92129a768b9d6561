package com.luciad.format.arcsde;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.sde.sdk.client.SeException;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The ArcSDE add-ons' decoder (the one the ArcSDE format makes): it tells table urls from database
 * urls and refuses what is no ArcSDE url; decoding a table opens a connection through ESRI's ArcSDE
 * client SDK, which is not served: its stand-in refuses, and the decoder ends in an IOException.
 */
class ArcSDEModelDecoderTest {

  @Test
  void urlNamesADatabaseOrATable() {
    assertTrue(TLcdArcSDEModelDecoder.isPathToTable("arcsde://sde:secret@localhost:5151/gis/ROADS"));
    assertFalse(TLcdArcSDEModelDecoder.isPathToTable("arcsde://sde:secret@localhost:5151/gis"));
    assertFalse(TLcdArcSDEModelDecoder.isPathToTable("arcsde://sde:secret@localhost:5151/gis/"));
    assertThrows(IllegalArgumentException.class, () -> TLcdArcSDEModelDecoder.isPathToTable("arcsde://localhost:5151/gis"));
    assertThrows(IllegalArgumentException.class, () -> TLcdArcSDEModelDecoder.isPathToTable("arcsde://sde:secret@localhost:port/gis"));
    TLcdArcSDEModelDecoder decoder = new TLcdArcSDEModelDecoder(true);
    assertTrue(decoder.canDecodeSource("arcsde://sde:secret@localhost:5151/gis/ROADS"));
    assertFalse(decoder.canDecodeSource("roads.shp"));
  }

  @Test
  void decodingReachesTheSdkWhichRefuses() {
    IOException refusal = assertThrows(IOException.class,
                                       () -> new TLcdArcSDEModelDecoder(true).decode("arcsde://sde:secret@localhost:5151/gis/ROADS"));
    assertInstanceOf(SeException.class, refusal.getCause());
    assertThrows(IOException.class, () -> new TLcdArcSDEModelDecoder(true).decode("arcsde://sde:secret@localhost:5151/gis"));
  }
}
