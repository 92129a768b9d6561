/*
 * Memoises the symbol descriptors produced by the conditional symbolizer it extends, keyed by cell
 * id and record id in a two-level array that grows on demand. Any property change on the display
 * settings clears the whole cache through the listener registered in the constructor.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.ConditionalSymbolizer;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s52.SymbolState;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.S57Record;
import com.luciad.format.s57.Spatial;
import com.luciad.internal.format.s57.IndexedRecord;

public class PainterCache extends ConditionalSymbolizer {

  private static final int INITIAL_ROWS = 100;
  private static final int MIN_ROW_LENGTH = 10000;
  private SymbolDescriptor[][] cache = new SymbolDescriptor[INITIAL_ROWS][];

  public PainterCache(DisplaySettings aSettings) {
    super(aSettings);
    aSettings.addPropertyChangeListener(new CacheReleaseListener(this, aSettings));
  }

  public void clear() {
    cache = new SymbolDescriptor[INITIAL_ROWS][];
  }

  @Override
  public SymbolDescriptor portrayFeature(FeatureView aFeatureView) {
    Spatial spatial = aFeatureView.getSpatial();
    // Spatials that are not indexed records share cell 0; record id -1 is never cached and is
    // portrayed afresh on every call.
    int cId = (spatial instanceof IndexedRecord) ? ((IndexedRecord) spatial).getCellId() : 0;
    int rId = ((S57Record) spatial).getRecordId();

    if (rId == -1)
      return super.portrayFeature(aFeatureView);
    SymbolDescriptor[] row = getOrCreateRow(cId, rId);
    SymbolDescriptor descriptor = row[rId];
    if (descriptor == null) {
      descriptor = super.portrayFeature(aFeatureView);
      // Stateful descriptors are wrapped in a SymbolState before storing, and that wrapper is what
      // later calls get back.
      if (descriptor.isStateful())
        descriptor = new SymbolState(descriptor);
      row[rId] = descriptor;
    }

    return descriptor;
  }

  private SymbolDescriptor[] getOrCreateRow(int cId, int rId) {
    SymbolDescriptor[] row = null;

    if (cId < cache.length)
      row = cache[cId];

    //The create case
    if (row == null) {
      // New rows hold at least 10000 slots; the outer array grows to double its length or to cId +
      // 1, whichever is larger, e.g. 100 rows and cId 250 give 251.
      row = new SymbolDescriptor[Math.max(MIN_ROW_LENGTH, rId + 1)];
      if (cId >= cache.length) {
        SymbolDescriptor[][] c = new SymbolDescriptor[Math.max(cache.length * 2, cId + 1)][];
        System.arraycopy(cache, 0, c, 0, cache.length);
        cache = c;
      }
      cache[cId] = row;
    } else if (row.length <= rId) //The resize case
    {
      // A row that is too short grows to twice the record id: a row of length 10000 with rId 10000
      // becomes 20000.
      SymbolDescriptor[] r = new SymbolDescriptor[rId * 2];
      System.arraycopy(row, 0, r, 0, row.length);
      cache[cId] = r;
      row = r;
    }

    return row;
  }
}
