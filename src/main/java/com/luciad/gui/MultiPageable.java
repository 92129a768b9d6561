/*
 * Pageable that joins several Pageables end to end, numbering their pages one after another.
 */
package com.luciad.gui;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is a Pageable which wraps one or more other Pageables.
 *
 */
public class MultiPageable implements Pageable {

  private final Collection<Pageable> pageables;

  public MultiPageable(Collection<? extends Pageable> pageables) {
    // Copies the collection, so later changes to the caller's collection do not alter the page
    // sequence.
    this.pageables = new ArrayList<Pageable>(pageables);
    for (Pageable pageable : this.pageables) {
      // Page lookups below need every page count up front, so an unknown count is rejected here.
      if (pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES) {
        throw new IllegalArgumentException("Pageable.getNumberOfPages() should never return UNKNOWN_NUMBER_OF_PAGES");
      }
    }
  }

  // Implementation of the Pageable interface

  @Override
  public int getNumberOfPages() {
    // Sums the counts again on each call, so it follows pageables whose counts change.
    int result = 0;
    for (Pageable pageable : pageables) {
      result += pageable.getNumberOfPages();
    }
    return result;
  }

  @Override
  public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
    int offset = 0;
    for (Pageable pageable : pageables) {
      int numberOfPages = pageable.getNumberOfPages();
      // Walks the pageables keeping the pages before each in offset; with counts 3 and 2, index 4
      // falls in the second one as local page 1.
      if (pageIndex < offset + numberOfPages) {
        return pageable.getPageFormat(pageIndex - offset);
      } else {
        offset += numberOfPages;
      }
    }
    // An index at or past the total ends here with an IllegalStateException rather than
    // IndexOutOfBoundsException.
    throw new IllegalStateException("page index should be smaller than " + getNumberOfPages());
  }

  @Override
  public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
    int offset = 0;
    for (Pageable pageable : pageables) {
      int numberOfPages = pageable.getNumberOfPages();
      if (pageIndex < offset + numberOfPages) {
        final int finalOffset = offset;
        Printable nested = pageable.getPrintable(pageIndex - finalOffset);
        // The wrapper subtracts the same offset again when printing, because the printer job
        // passes the global page index.
        return new OffsetPrintable(this, nested, finalOffset);
      } else {
        offset += numberOfPages;
      }
    }
    throw new IllegalStateException("page index should be smaller than " + getNumberOfPages());
  }
}
