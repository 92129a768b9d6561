package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.progress.ProgressDialog;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Printable object that indicates progress for the various pages being printed.
 */
class PrintableDocument implements Pageable, Printable {
  ProgressDialog progressDialog;
  private Pageable pageable;

  /**
   * This wraps a Pageable so every page passes through print() here, for the cancel check and
   * progress reporting.
   */
  public PrintableDocument(ProgressDialog aProgressDialog, Pageable aPageable) {
    progressDialog = aProgressDialog;
    pageable = aPageable;
  }

  public int getNumberOfPages() {
    return pageable.getNumberOfPages();
  }

  public PageFormat getPageFormat(int aPageIndex) throws IndexOutOfBoundsException {
    return pageable.getPageFormat(aPageIndex);
  }

  public Printable getPrintable(int aPageIndex) throws IndexOutOfBoundsException {
    // This always returns this, whatever the index, so each page goes through the wrapper's
    // print().
    return this;
  }

  public int print(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) throws PrinterException {
    // NO_SUCH_PAGE tells the printing system there are no more pages, which ends the job once the
    // dialog is cancelled.
    if (progressDialog.isCancelled()) {
      return NO_SUCH_PAGE;
    }

    // print() runs on the printing thread, so the progress update is handed to TLcdAWTUtil rather
    // than touching the dialog here.
    TLcdAWTUtil.invokeNowOrLater(new PageProgressUpdater(this, aPageIndex));
    return pageable.getPrintable(aPageIndex).print(aGraphics, aPageFormat, aPageIndex);
  }
}
