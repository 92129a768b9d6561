/*
 * Reads every row of a feature class table into a map from the fclass text to the descr text and
 * answers description lookups from that map. The stream is closed in a finally block.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for access to the feature class table of a feature library.
 */
public class FeatureClassTable {

  private static final String FCLASS_COLUMN = "fclass";
  private static final String DESCR_COLUMN = "descr";

  private Map descriptionsByClass = new HashMap();

  public FeatureClassTable(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      // Both column indexes are used without a -1 check, so the table must contain fclass and
      // descr.
      int col_fclass = table.getColumnIndex(FCLASS_COLUMN);
      int col_descr = table.getColumnIndex(DESCR_COLUMN);
      while (table.nextRow()) {
        String fclass = table.getText(col_fclass);
        String descr = table.getText(col_descr);
        // A repeated fclass replaces the earlier description, so the last row for a class wins.
        descriptionsByClass.put(fclass, descr);
      }
    } finally {
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  /**
   * Returns null for a class name not present in the table.
   */
  public String getDescription(String aFeatureClassName) {
    return (String) descriptionsByClass.get(aFeatureClassName);
  }

  public static void main(String[] args) throws IOException {
    new FeatureClassTable("/data/VPF/vmaplv0/EUSPROTO/HYDRO/FCA", new VpfInputStreamFactory(new TLcdInputStreamFactory()));
  }
}
