/*
 * Expands each grid MORA record into up to thirty one-degree square polygons along a single row,
 * and adds each cell to the model as soon as it is built. Each cell carries an identifier and its
 * altitude. No state is kept from one record to the next.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.TLcdAISPolygon;
import com.luciad.format.arinc.model.mora.TLcdARINCMORAModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the grid MORA records (section A, subsection S): the starting latitude (columns 14-16, N
 * or S and degrees) and longitude (17-20, E or W and degrees) of a row of 30 one-degree cells
 * eastward, and from column 31 the minimum off-route altitude of each cell in hundreds of feet (3
 * characters each, UNK when unknown). The starting latitude is the southern edge of the row.
 */
public class TLcdARINCMORAHandler extends ALcdARINCHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "MORA"};
  private static final Class[] FEATURE_CLASSES = {String.class, Double.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCMORAModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    // Offset 5 is column 6, the subsection; a record of any other section or subsection is
    // ignored.
    if (readSectionCode(aRecord) != 'A' || aRecord[5] != 'S') {
      return;
    }
    double lat = readNumber(aRecord, 13, 3, 1);
    double lon = readNumber(aRecord, 16, 4, 1);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return;
    }
    for (int i = 0; i < 30; i++) {
      // Cell i reads the three characters at offset 30 + 3i, so cell 0 uses columns 31-33 and cell
      // 29 uses columns 118-120. A field that yields NaN skips only that cell and leaves a gap in
      // the row.
      double mora = readNumber(aRecord, 30 + 3 * i, 3, 100 * FEET);
      if (Double.isNaN(mora)) {
        continue;
      }
      // Cells step east by one degree per index from the starting longitude. For example, a start
      // of -10 gives cell 3 the span -7 to -6, between lat and lat + 1. The corners run from
      // southwest, through southeast and northeast, to northwest.
      double west = lon + i;
      TLcdAISPolygon cell = new TLcdAISPolygon(FEATURE_NAMES.length);
      cell.insert3DPoint(0, west, lat, 0);
      cell.insert3DPoint(1, west + 1, lat, 0);
      cell.insert3DPoint(2, west + 1, lat + 1, 0);
      cell.insert3DPoint(3, west, lat + 1, 0);
      // The identifier is columns 14-20 followed by + and the cell index, which keeps the thirty
      // cells of one record distinct.
      cell.setFeature(0, read(aRecord, 13, 7) + "+" + i);
      cell.setFeature(1, mora);
      addElement(cell);
    }
  }
}
