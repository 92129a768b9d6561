package com.luciad.gui;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Combines several {@link java.awt.print.Pageable}s into one.
 */
public class TLcdCompositePageable implements Pageable {

  private final Collection<Pageable> pageables;

  /**
   * Construct a Pageable from various other Pageables.
   * @param aPageables the Pageables that will make up this Pageable.
   * @see Pageable#UNKNOWN_NUMBER_OF_PAGES
   */
  public TLcdCompositePageable(Collection<? extends Pageable> aPageables) {
    // The collection is copied once, but page counts are asked for again on each call, so each
    // pageable must keep a fixed count.
    pageables = new ArrayList<Pageable>(aPageables);
    for (Pageable pageable : pageables) {
      int numberOfPages = pageable.getNumberOfPages();
      if (numberOfPages == UNKNOWN_NUMBER_OF_PAGES) {
        throw new IllegalArgumentException(
            "Pageable.getNumberOfPages() should never return UNKNOWN_NUMBER_OF_PAGES");
      }
    }
  }

  /**
   * Return the number of pages in the Pageable.
   */
  public int getNumberOfPages() {
    int pageCount = 0;
    for (Pageable pageable : pageables) {
      pageCount += pageable.getNumberOfPages();
    }
    return pageCount;
  }

  /**
   * Return the PageFormat of the page specified by pageIndex.
   * @exception IllegalStateException the Pageable does not contain the requested page.
   */
  public PageFormat getPageFormat(final int pageIndex) throws IndexOutOfBoundsException {
    int currentLength = 0;
    for (Pageable pageable : pageables) {
      int numberOfPages = pageable.getNumberOfPages();    
      // Walks the pageables in order, turning the global index into a local one: with counts 3 and
      // 2, index 4 becomes page 1 of the second.
      if (pageIndex < currentLength + numberOfPages) {
        return pageable.getPageFormat( pageIndex - currentLength);
      }
      currentLength += numberOfPages;
    }
    throw new IllegalStateException("page index should be smaller than " + getNumberOfPages());
  }

  /**
   * Return the Printable instance responsible for rendering the page specified by pageIndex.
   * @exception IllegalStateException the Pageable does not contain the requested page.
   */
  public Printable getPrintable(final int pageIndex) throws IndexOutOfBoundsException {
    int currentLength = 0;
    for (Pageable pageable : pageables) {
      int numberOfPages = pageable.getNumberOfPages();
      if (pageIndex < currentLength + numberOfPages) {
        // Only the printable is looked up here; the index later passed to print is shifted by the
        // same offset.
        final int  length = currentLength;
        final Printable printable = pageable.getPrintable(pageIndex - length);
        return new Printable() {
          public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            return printable.print(graphics, pageFormat, pageIndex - length);
          }
        };
      }
      currentLength += numberOfPages;
    }
    throw new IllegalStateException("page index should be smaller than " + getNumberOfPages());

  }

}
