/*
 * Runs one print of a map view: it suspends the view's auto-update, asks the user for a printer
 * and then a page layout, and passes the view, printer job and chosen format to the print sink
 * together with the component provider. Cancelling either dialog ends the run without printing.
 * The earlier auto-update setting is restored on every return path once it has been turned off.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

/**
 * LcyAction that will display the print dialog.
 *
 * @deprecated the Print AddOn is deprecated.
 */
@Deprecated
class ShowPrintDialogAction extends ALcdAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ShowPrintDialogAction.class.getName() );

  private static final String PRINT_ACTION_ID = "print";

  private static final String LEFT_MARGIN_KEY = "LeftMargin";
  private static final String RIGHT_MARGIN_KEY = "RightMargin";
  private static final String TOP_MARGIN_KEY = "TopMargin";
  private static final String BOTTOM_MARGIN_KEY = "BottomMargin";

  private ILcdGXYView gxyView = null;
  private PagePrintSink printDialog;
  private PrintComponentProvider printConfigurator;

  public ShowPrintDialogAction( PrintDialog aPrintDialog, ILcdGXYView aGXYView, PrintComponentProvider aPrintConfigurator ) {
    printDialog = aPrintDialog;
    gxyView = aGXYView;
    printConfigurator = aPrintConfigurator;

    putValue( NAME, "Print" );
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView( ILcdGXYView aGXYView ) {
    gxyView = aGXYView;
  }

  @Override
  public void actionPerformed( ActionEvent event ) {
    // printPage below needs both the view and the provider, so a missing one ends the action
    // before the view is changed.
    if ( gxyView == null || printConfigurator == null ) {
      sLogger.error( "actionPerformed: ILcdGXYView is null." );
      return;
    }

    // The previous setting is kept so that each return below can restore it.
    boolean old_auto_update = gxyView.isAutoUpdate();
    gxyView.setAutoUpdate( false );

    PrinterJob printer_job = PrinterJob.getPrinterJob();
    if ( !printer_job.printDialog() ) {
      gxyView.setAutoUpdate( old_auto_update );
      return;
    }

    PageFormat default_page_format = printer_job.defaultPage();
    Paper paper = default_page_format.getPaper();

    double left_margin = 72;
    double right_margin = 72;
    double top_margin = 72;
    double botoom_margin = 72;

    // Paper units are 1/72 inch, so each margin is one inch; on 612 x 792 paper the imageable area
    // becomes 468 x 648 at offset (72, 72).
    paper.setImageableArea( left_margin, top_margin, paper.getWidth() - left_margin - right_margin, paper.getHeight() - top_margin - botoom_margin );

    PageFormat page_format = printer_job.pageDialog( default_page_format );
    // pageDialog returns the very object it was given when the user cancels, so an identity check
    // detects cancellation.
    if ( page_format == default_page_format ) {
      gxyView.setAutoUpdate( old_auto_update );
      return;
    }

    printDialog.printPage( TLcdAWTUtil.findParentFrame( event ),
                           gxyView,
                           printer_job,
                           page_format,
                           printConfigurator );

    gxyView.setAutoUpdate( old_auto_update );
  }
}
