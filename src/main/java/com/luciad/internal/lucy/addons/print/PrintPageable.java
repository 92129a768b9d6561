/*
 * Adapts a print context to `Pageable`: the page count is the context's column count times its row
 * count, and every page shares one `PageFormat` and the context's single `Printable`. For example,
 * 2 columns and 3 rows give 6 pages.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintContext;
import com.luciad.lucy.addons.print.lightspeed.TLcyLspPrintContext;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintPageable implements Pageable {

  private ALcyPrintContext printContext;
  private PageFormat pageFormat;

  public PrintPageable( ALcyPrintContext aPrintContext, PageFormat aPageFormat ) {
    printContext = aPrintContext;
    pageFormat = aPageFormat;
  }

  @Override
  public int getNumberOfPages() {
    // Only two context kinds are handled; any context that is not a `TLcyPrintContext` is cast to
    // the Lightspeed type.
    if ( printContext instanceof TLcyPrintContext ) {
      TLcyPrintContext printContext = (TLcyPrintContext) this.printContext;
      return printContext.getPageColumnCount() * printContext.getPageRowCount();
    } else {
      TLcyLspPrintContext printContext = (TLcyLspPrintContext) this.printContext;
      return printContext.getPageColumnCount() * printContext.getPageRowCount();
    }
  }

  @Override
  public PageFormat getPageFormat( int pageIndex ) throws IndexOutOfBoundsException {
    // The page index is not checked; every index gets the same format.
    return pageFormat;
  }

  @Override
  public Printable getPrintable( int pageIndex ) throws IndexOutOfBoundsException {
    return printContext.getPrintable();
  }
}
