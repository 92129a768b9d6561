/*
 * Prints a GXY view through the Java print API. It shows the printer dialog, then a page dialog
 * seeded with the default page inset by one-inch margins, and passes the chosen format, the view
 * and the print options to the print delegate. Overlay mode is switched off while the dialogs run
 * and is set back to its earlier value afterwards, whether or not printing took place.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.EventUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

@Deprecated
class PrintAction extends ALcdAction {

  private static Logger sLogger = LoggerFactory.getLogger(PrintAction.class.getName());

  private static final String PRINT_GROUP_KEY   = "print";
  private static final String LEFT_MARGIN_KEY   = "LeftMargin";
  private static final String RIGHT_MARGIN_KEY  = "RightMargin";
  private static final String TOP_MARGIN_KEY    = "TopMargin";
  private static final String BOTTOM_MARGIN_KEY = "BottomMargin";

  private ILcdGXYView view;
  private PrintableView printExecutor;
  private PrintViewProvider printOptions;

  public PrintAction(PrintDialog aDelegate, ILcdGXYView aView, PrintViewProvider aOptions) {
    printExecutor = aDelegate;
    view = aView;
    printOptions = aOptions;
    putValue("Name", "Print");
  }

  public ILcdGXYView getGXYView() {
    return view;
  }

  public void setGXYView(ILcdGXYView aView) {
    view = aView;
  }

  @Override
  public void actionPerformed(ActionEvent aAction) {
    // check the view and the print options
    if (view == null || printOptions == null) {
      // The same message is logged when only the print options are missing; nothing is changed on
      // the view in either case.
      sLogger.error("actionPerformed: ILcdGXYView is null.");
      return;
    }

    // switch off overlay mode while printing
    boolean overlayMode = view.isOverlayMode();
    view.setOverlayMode(false);

    // show the print dialog
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    // A false result means the user cancelled, so the code skips to restoring the overlay mode.
    if (printerJob.printDialog()) {

      // build the page format for this print job
      PageFormat pageFormat = printerJob.defaultPage();
      Paper paper = pageFormat.getPaper();
      // Print units are points, 72 per inch: a 612 by 792 point page gets an imageable area of 468
      // by 648 starting at (72, 72).
      double margin = 72d; // 1 inch margin
      paper.setImageableArea(
          margin,
          margin,
          paper.getWidth() - margin - margin,
          paper.getHeight() - margin - margin
      );
      pageFormat.setPaper(paper);
      PageFormat selectedFormat = printerJob.pageDialog(pageFormat);

      // the page dialog returns the original format when cancelled
      if (selectedFormat != pageFormat) {
        // The border is printed only when a modifier key was held on the event that triggered the
        // action.
        boolean useBorder = EventUtils.isModifierPressed(aAction);
        printExecutor.print(useBorder, view, printerJob, selectedFormat, printOptions);
      }
    }

    // restore the overlay mode
    view.setOverlayMode(overlayMode);
  }

}
