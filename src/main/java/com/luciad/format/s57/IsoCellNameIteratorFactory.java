/*
 * Lists the update files that follow an S-57 base cell. The base name's extension is replaced by a
 * three-digit counter starting at 001, and each candidate is opened with an ISO 8211 reader to
 * test that it exists and parses. Iteration ends at the first candidate that fails to open.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.internal.format.s57.S57FieldTags;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * Cell name iterator for ISO typed cells.
 *
 */
class IsoCellNameIteratorFactory implements CellNameIteratorFactory {

  private ILcdInputStreamFactory inputStreamFactory;

  IsoCellNameIteratorFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public Iterator<String> cellNames(String aInitialCellName) {
    return new UpdateCellNameIterator(aInitialCellName, inputStreamFactory);
  }

  /**
   * Iterates over cell names using the update encoding.
   * <p/>
   * This implementation does no checking (sanity) on the incoming name.
   */
  private static class UpdateCellNameIterator implements Iterator<String> {

    private String baseName;
    private int cellIndex = 1;
    private String nextName = null;
    private ILcdInputStreamFactory inputStreamFactory;

    private UpdateCellNameIterator(String aBaseName, ILcdInputStreamFactory aInputStreamFactory) {
      // The name must contain a dot; for example, CELL.000 gives the base CELL and a first
      // candidate of CELL.001.
      baseName = aBaseName.substring(0, aBaseName.lastIndexOf('.'));
      this.inputStreamFactory = aInputStreamFactory;
      // The first candidate is probed here, so construction already opens a file and hasNext can
      // answer before next is called.
      advance();
    }

    private void advance() {
      // Splits cellIndex into three digits; for example, 12 gives 0, 1 and 2 and the suffix 012.
      int d1 = (cellIndex / 100);
      int d2 = (cellIndex / 10) % 10;
      int d3 = (cellIndex) % 10;
      String updateName = baseName + '.' + d1 + d2 + d3;
      try {
        Iso8211Reader rstream = new Iso8211Reader(updateName, inputStreamFactory, S57FieldTags.getDictionary());
        rstream.close();
        nextName = updateName;
      } catch (IOException ex) {
        nextName = null;
      }
      cellIndex++;
    }

    @Override
    public boolean hasNext() {
      return nextName != null;
    }

    @Override
    public String next() {
      String next = nextName;
      advance();
      return next;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

  }
}
