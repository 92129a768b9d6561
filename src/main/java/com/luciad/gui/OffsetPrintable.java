/*
 * Printable that forwards to a nested Printable, subtracting pageOffset from the page index, so
 * global page 4 with offset 3 prints as local page 1.
 */
package com.luciad.gui;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class OffsetPrintable implements Printable {
  final Printable delegate;
  final int pageOffset;
  final MultiPageable owner;

  OffsetPrintable(MultiPageable owner, Printable nested, int pageOffset) {
    this.owner = owner;
    this.delegate = nested;
    this.pageOffset = pageOffset;
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    return delegate.print(graphics, pageFormat, pageIndex - pageOffset);
  }
}
