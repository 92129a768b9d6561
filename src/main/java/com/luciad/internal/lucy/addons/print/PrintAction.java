package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.gui.TLinProgressDialog;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.internal.lucy.model.ModelChangeNotifier;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.ALcyPrintableMapComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintableMapComponent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;

import javax.print.PrintService;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action that prints a map component.
 */
public abstract class PrintAction extends ALcdAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PrintAction.class.getName() );

  private ILcyLucyEnv fLucyEnv;
  private ILcyGenericMapComponent mapComponent;
  private ALcyPrintContext printContext;

  private final ALcyPrintableMapComponentFactory printableComponentFactory;
  private boolean showDialogs;
  private boolean synchronous;
  private ILcdAction beforePrintAction;

  /**
   * Creates a new print action with a given print context.
   *
   * @param aLucyEnv      the {@link ILcyLucyEnv}
   * @param aPrintContext the print context
   * @param aSynchronous whether printing should run as
   *                      synchronous or asynchronous process
   */
  public PrintAction( ILcyLucyEnv aLucyEnv, ALcyPrintContext aPrintContext, boolean aSynchronous ) {
    // The factory is null here, so actionPerformed can only print once a print context has been
    // set. Without one it returns immediately.
    this( aLucyEnv, null, null, true, aSynchronous );
    setPrintContext( aPrintContext );
  }

  /**
   * Creates a new print action for the given {@link ILcyGenericMapComponent}.
   *
   * @param aLucyEnv     the {@link ILcyLucyEnv}
   * @param aMapComponent the {@link ILcyGenericMapComponent} to be printed
   * @param aPrintableComponentFactory the {@link ALcyPrintableMapComponentFactory} to be used
   *                                   or {@code null} (in which case a print
   *                                   context shall be set)
   * @param aShowDialogs  whether to show the print dialog.
   * @param aSynchronous  whether printing should run as
   *                      synchronous or asynchronous process
   */
  public PrintAction( ILcyLucyEnv aLucyEnv,
                      ILcyGenericMapComponent aMapComponent,
                      ALcyPrintableMapComponentFactory aPrintableComponentFactory,
                      boolean aShowDialogs,
                      boolean aSynchronous ) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    printableComponentFactory = aPrintableComponentFactory;
    showDialogs = aShowDialogs;
    synchronous = aSynchronous;

    setName( TLcyLang.getString( "Print..." ) );
    setDisplayName( TLcyLang.getString( "Print..." ) );
    setIcon( TLcdIconFactory.create( "print" ) );
  }

  /**
   * Sets a {@link ILcdAction} to be triggered before the printing operation.
   *
   * @param aActionToTriggerBeforePrint The {@link ILcdAction} to be triggered. Provide {@code null} to remove
   */
  public void setBeforePrintAction(ILcdAction aActionToTriggerBeforePrint) {
    beforePrintAction = aActionToTriggerBeforePrint;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public ILcyGenericMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Sets the print context that should be printed, if any.
   *
   * @param aPrintContext the print context or {@code null}
   */
  public void setPrintContext( ALcyPrintContext aPrintContext ) {
    printContext = aPrintContext;
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    Object source = aActionEvent.getSource();

    // create or pickup a print context
    ALcyPrintContext print_context = printContext;
    // With no context set, this call builds a temporary one and owns it. It is then disposed
    // either on the no-printer path or by CleanupRunnable.
    if ( print_context == null ) {
      // create the default print context
      // first fetch the print properties
      final TLcyProperties properties = getPrintProperties();
      if ( properties != null && printableComponentFactory != null ) {
        // create a Printable for the map component
        final TLcyPrintableMapComponent printComp = printableComponentFactory.createPrintableComponent( mapComponent, properties );
        // create the print context
        print_context = createPrintContext( printComp, properties );
        // fill the print context
        print_context.invalidate();
      }
      else {
        // Nothing is printed, and nothing is cleaned up, when getPrintProperties returns null or
        // no factory was given.
        return;
      }
    }

    // fetch the properties from the print context
    TLcyProperties properties = print_context.getProperties();
    // test whether there are printers installed at all
    PrintService print_service = PrintSupport.getPrintService( properties );
    if ( print_service == null ) {
      // show a warning
      JOptionPane.showMessageDialog( TLcdAWTUtil.findParentFrame( source ),
                                     TLcyLang.getString( "Could not initialize printing because:" ) + "\n" +
                                     TLcyLang.getString( "No printers are installed." ),
                                     TLcyLang.getString( "Warning" ),
                                     JOptionPane.WARNING_MESSAGE );
      // Only the temporary context is disposed. A context given through setPrintContext stays with
      // its caller.
      if ( printContext == null ) {
        print_context.dispose();
      }
      return;
    }

    // fetch the printer job and page format
    PrinterJob printer_job = PrintSupport.getPrinterJob( properties );
    PageFormat page_format = PrintSupport.getPageFormat( properties );

    // set up the progress dialog
    TLinProgressDialog progress_dialog = new TLinProgressDialog( TLcdAWTUtil.findParentFrame( source ),
                                                                 TLcyLang.getString( "Printing" ),
                                                                 TLcyLang.getString( "Sending data to the printer. This may take a while." ),
                                                                 synchronous ? null : TLcyLang.getString( "Cancel" ),
                                                                 TLcyLang.getString( "Printing page {0} of {1}" ) );

    // initialize PrintPageable and ProgressPrintable
    PrintPageable pageable = new PrintPageable( print_context, page_format );
    Pageable decoratedPageable = PrintSupport.createPrintPageable( pageable, print_context, fLucyEnv );
    ProgressPrintable document = new ProgressPrintable( progress_dialog, decoratedPageable );

    // The map component is only reached without a set context, and in that case the factory path
    // above has already required properties and a factory.
    ILcdView view = (printContext != null) ? printContext.getView() : getMapComponent().getMainView();

    // create cleanup runnables
    CleanupRunnable cleanup_runnable = new CleanupRunnable( fLucyEnv, view, this,
                                                            printContext == null ? print_context : null, printer_job, progress_dialog );

    try {
      // use the printer specified by the print context
      printer_job.setPrintService( print_service );
      // initialize the printer job
      printer_job.setPrintable( document, page_format );
      // The document is both Printable and Pageable, so the job takes its page count and page
      // formats from it.
      printer_job.setPageable( document );

      // let the user confirm the print settings if dialogs are enabled
      if ( !showDialogs || printer_job.printDialog() ) {

        // ask for user confirmation if page count is high
        boolean do_print = true;
        // The limit defaults to 50. A 51-page document asks for confirmation; a 50-page one does
        // not.
        int max_page_count = properties.getInt( "TLcyPrintAddOn.misc.printPagesLimit", 50 );
        if ( max_page_count < document.getNumberOfPages() ) {
          String pattern = TLcyLang.getString( "Are you sure you want to print {0} pages?" );
          String message = MessageFormat.format( pattern, document.getNumberOfPages() );

          TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
          int reply = userDialog.showConfirmDialog(
              TLcdAWTUtil.findParentFrame(source),
              message,
              TLcyLang.getString("Warning"),
              JOptionPane.OK_CANCEL_OPTION);
          do_print = reply == JOptionPane.OK_OPTION;
        }
        if ( do_print ) {
          // reset the progress dialog
          progress_dialog.reset( 0, document.getNumberOfPages() );
          progress_dialog.repaint();

          // store the printer settings
          PrintSupport.setPrintService( properties, printer_job.getPrintService() );

          ModelChangeNotifier modelUpdateService = ModelChangeNotifier.getInstance(fLucyEnv);
          modelUpdateService.fireChange();

          // before printing actions
          if(beforePrintAction != null) {
            beforePrintAction.actionPerformed(null);
          }
          // create the printing runnable
          PrintRunnable printRunnable = new PrintRunnable( printer_job, cleanup_runnable );

          // start printing
          onBeforePrint(view);
          // In synchronous mode the job runs later on the event thread and holds it until done.
          // The progress dialog then has no Cancel button.
          if ( synchronous ) {
            // print within the event thread
            SwingUtilities.invokeLater( printRunnable );
          }
          else {
            // print using a worker thread
            PrintWorkerThread worker = new PrintWorkerThread( printRunnable );
            worker.start();
          }

          // Returning here skips the cleanup below. PrintRunnable queues the same cleanup itself
          // once printing ends.
          return;
        }
      }
    }
    catch ( PrinterException aException ) {
      // Setup failures are reported here and then fall through to the cleanup.
      sLogger.error( aException.getMessage(), aException );
      JOptionPane.showMessageDialog( TLcdAWTUtil.findParentFrame( source ),
                                     TLcyLang.getString( "Could not initialize printing because:" ) + "\n" +
                                     TLcyLang.getString( aException.getMessage() ),
                                     TLcyLang.getString( "Error" ),
                                     JOptionPane.ERROR_MESSAGE );
    }

    // clean up
    SwingUtilities.invokeLater( cleanup_runnable );
  }

  /**
   * Returns the print properties that should be used or {@code null} if printing should not be continued.
   *
   * @return the print properties or {@code null}
   */
  protected abstract TLcyProperties getPrintProperties();

  /**
   * Creates the print context that should be printed.
   *
   * @param aPrintableComponent the printable map component
   * @param aProperties         the properties
   *
   * @return the print context
   */
  protected abstract ALcyPrintContext createPrintContext( TLcyPrintableMapComponent aPrintableComponent,
                                                          TLcyProperties aProperties );

  /**
   * Called before printing is started.
   *
   * @param aView the map view
   */
  protected void onBeforePrint( ILcdView aView ) {
    // nothing by default
  }

  /**
   * Called after printing is finished.
   *
   * @param aView the map view
   */
  protected void onAfterPrint( ILcdView aView ) {
    // nothing by default
  }

  /**
   * Implementation of {@link Runnable} that cleans up after printing is finished.
   */
  private static class CleanupRunnable implements Runnable {
    private ILcyLucyEnv fLucyEnv;
    private ILcdView view;
    private PrintAction printAction;
    private ALcyPrintContext printContext;
    private PrinterJob printerJob;
    private TLinProgressDialog progressDialog;

    /**
     * Written by PrintRunnable, possibly on a worker thread, before this runnable is queued with
     * invokeLater. It is read only in run.
     */
    private Throwable error;

    public CleanupRunnable( ILcyLucyEnv aLucyEnv,
                            ILcdView aView,
                            PrintAction aPrintAction,
                            ALcyPrintContext aPrintContext,
                            PrinterJob aPrinterJob,
                            TLinProgressDialog aProgressDialog ) {
      fLucyEnv = aLucyEnv;
      view = aView;
      printAction = aPrintAction;
      printContext = aPrintContext;
      printerJob = aPrinterJob;
      progressDialog = aProgressDialog;
    }

    public void setError( Throwable aError ) {
      error = aError;
    }

    @Override
    public void run() {
      // hide the progress dialog
      progressDialog.setVisible( false );

      if ( error != null ) {
        // Logs and shows the innermost cause instead of any wrapping exception.
        Throwable exception = TLinExceptionUtil.getBaseThrowable( error );
        sLogger.error( exception.getMessage(), exception );
        // show an error message
        JOptionPane.showMessageDialog( progressDialog.getOwner(),
                                       TLcyLang.getString( "Printing pages failed:" ) + "\n\t" + exception.getMessage(),
                                       TLcyLang.getString( "Error" ),
                                       JOptionPane.ERROR_MESSAGE );
      }

      // clean up
      printerJob.setPageable( new Book() );
      PrintSupport.switchContainer( fLucyEnv, progressDialog, progressDialog.getOwner() );
      progressDialog.dispose();

      // Non-null only for a context created by actionPerformed. It is cleared so that a second run
      // does not dispose it again.
      if ( printContext != null ) {
        printContext.dispose();
        printContext = null;
      }
      printAction.onAfterPrint( view );

      // Released after onAfterPrint so the runnable no longer references the view.
      view = null;
    }
  }

  /**
   * Implementation of {@link Runnable} that prints pages.
   */
  private static class PrintRunnable implements Runnable {
    private PrinterJob printerJob;
    private CleanupRunnable cleanupRunnable;

    public PrintRunnable( PrinterJob aPrinterJob, CleanupRunnable aCleanUpRunnable ) {
      printerJob = aPrinterJob;
      cleanupRunnable = aCleanUpRunnable;
    }

    @Override
    public void run() {
      // Cleanup is queued on the event thread whether printing succeeds, aborts or fails. Any
      // other exception still passes through the finally block and then propagates.
      try {
        printerJob.print();
      }
      catch ( PrinterAbortException ignore ) {
        // An aborted job, such as one cancelled by the user, is logged but not reported as an
        // error.
        sLogger.debug("Printing was aborted");
        sLogger.trace("Printing was aborted", ignore);
      }
      catch ( PrinterException aException ) {
        cleanupRunnable.setError( aException );
      }
      catch ( OutOfMemoryError aException ) {
        // Replaces the error with one carrying a localized message. The original error's stack
        // trace is dropped.
        cleanupRunnable.setError( new OutOfMemoryError( TLcyLang.getString( "Not enough memory to print pages." ) ) );
      }
      finally {
        // clean up on the event thread
        SwingUtilities.invokeLater( cleanupRunnable );
      }
    }
  }

  /**
   * Implementation of {@link SwingWorker2} that prints pages.
   */
  private static class PrintWorkerThread extends SwingWorker2 {
    private PrintRunnable printRunnable;

    public PrintWorkerThread( PrintRunnable aPrintRunnable ) {
      super( "Printing pages" );
      printRunnable = aPrintRunnable;
    }

    @Override
    public Object construct() {
      // start the printing process
      printRunnable.run();
      // Printing has no result; errors reach the user through CleanupRunnable instead.
      return null;
    }
  }

  /**
   * Implementation of {@link Printable} that updates a progress dialog.
   */
  private static class ProgressPrintable implements Pageable, Printable {
    /**
     * Wraps the pageable so that every page passes through print below, which checks for
     * cancellation and reports progress.
     */
    private TLinProgressDialog progressDialog;
    private Pageable pageable;

    public ProgressPrintable( TLinProgressDialog aProgressDialog, Pageable aPageable ) {
      progressDialog = aProgressDialog;
      pageable = aPageable;
    }

    @Override
    public int getNumberOfPages() {
      return pageable.getNumberOfPages();
    }

    @Override
    public PageFormat getPageFormat( int aPageIndex ) throws IndexOutOfBoundsException {
      return pageable.getPageFormat( aPageIndex );
    }

    @Override
    public Printable getPrintable( int aPageIndex ) throws IndexOutOfBoundsException {
      // Returns itself for every index, so the cancellation check and progress update apply to
      // each page.
      return this;
    }

    @Override
    public int print( final Graphics aGraphics, final PageFormat aPageFormat, final int aPageIndex ) throws PrinterException {
      // check if we're dismissed
      if ( progressDialog.isCancelled() ) {
        // Once the dialog is cancelled, each further page is reported as non-existent and nothing
        // more is rendered.
        return Printable.NO_SUCH_PAGE;
      }
      else {
        // update the progress dialog and print
        TLcdAWTUtil.invokeNowOrLater( new Runnable() {
          @Override
          public void run() {
            progressDialog.update( aPageIndex, TLcyLang.getString( "Printing page {0} of {1}" ) );
          }
        });
        // The printing system may call print more than once for the same page, so the progress
        // update can repeat per page.
        return pageable.getPrintable( aPageIndex ).print( aGraphics, aPageFormat, aPageIndex );
      }
    }
  }

}
