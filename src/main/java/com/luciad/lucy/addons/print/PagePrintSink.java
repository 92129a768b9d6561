/*
 * Deprecated callback that prints one page of a component for a view, given a printer job, a page
 * format and a PrintComponentProvider.
 */
package com.luciad.lucy.addons.print;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

@Deprecated
interface PagePrintSink {
  void printPage(Component aComponent,
                 ILcdGXYView aView,
                 PrinterJob aPrinterJob,
                 PageFormat aPageFormat,
                 PrintComponentProvider aProvider);
}
