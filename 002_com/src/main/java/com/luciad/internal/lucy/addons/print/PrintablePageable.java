/*
 * Presents a PrintViewBase as a Pageable with one page per tile, each page using the same
 * PageFormat and the print object's Printable.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintLayoutView;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.lightspeed.LspPrintPage;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * Pageable adapter on the PrintView.
 */
public class PrintablePageable implements Pageable {
  private PrintViewBase printObject;
  private PageFormat pageFormat;

  public PrintablePageable(PrintViewBase printObject, PageFormat pageFormat) {
    this.printObject = printObject;
    this.pageFormat = pageFormat;
  }

  public int getNumberOfPages() {
    // Tiles across times tiles down, for example 3 across and 2 down gives 6 pages. A print object
    // that is not a PrintLayoutView must be an LspPrintPage, or the cast fails.
    if (printObject instanceof PrintLayoutView) {
      PrintLayoutView layoutView = (PrintLayoutView) printObject;
      return layoutView.getTilesAcross() * layoutView.getTilesDown();
    } else {
      LspPrintPage layoutPage = (LspPrintPage) printObject;
      return layoutPage.getTilesAcross() * layoutPage.getTilesDown();
    }
  }

  /**
   * The index is not checked; every page gets the same format.
   */
  public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
    return pageFormat;
  }

  /**
   * Every page index gets the print object's Printable.
   */
  public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
    return printObject.getPrintable();
  }
}
