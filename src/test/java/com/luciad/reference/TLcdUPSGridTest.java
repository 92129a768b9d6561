package com.luciad.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import org.junit.jupiter.api.Test;

class TLcdUPSGridTest {

  @Test
  void southPoleLoadedFromPropertiesReportsSouthPoleCode() {
    Properties properties = new Properties();
    properties.setProperty("TLcdUPSGrid.northPole", "false");
    TLcdUPSGrid grid = new TLcdUPSGrid();
    grid.loadProperties("", properties);
    assertEquals("5042", grid.getModelReferenceMetadata().getAuthorityCode());
  }

  @Test
  void northPoleTrueLoadsTheNorthPole() {
    Properties properties = new Properties();
    properties.setProperty("TLcdUPSGrid.northPole", "true");
    TLcdUPSGrid grid = new TLcdUPSGrid(false);
    grid.loadProperties("", properties);
    assertTrue(grid.isNorthPole());
  }
}
