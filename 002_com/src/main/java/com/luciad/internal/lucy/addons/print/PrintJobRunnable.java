/*
 * Runs a printer job to completion on the calling thread and afterwards always hands the
 * PrintCompletion to the event dispatch thread. Printer errors and running out of memory are
 * recorded as the completion's failure, while a user abort is only logged.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.language.Language;

import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.SwingUtilities;

class PrintJobRunnable implements Runnable {
  private PrinterJob printerJob;
  private PrintCompletion completion;

  public PrintJobRunnable(PrinterJob aPrinterJob, PrintCompletion aCompletion) {
    printerJob = aPrinterJob;
    completion = aCompletion;
  }

  public void run() {
    try {
      // this call will pause the current thread until all pages have been printed (or have failed)
      printerJob.print();
    } catch (PrinterAbortException pae) {
      // An abort sets no failure, so the completion cleans up without an error dialog.
      PrintAction.sLogger.debug("Printing was aborted");
      PrintAction.sLogger.trace("Printing was aborted", pae);
    } catch (PrinterException e) {
      completion.setFailure(e);
    } catch (OutOfMemoryError e) {
      completion.setFailure(new OutOfMemoryError(Language.getString("Not enough memory to print pages.")));
    } finally {
      // invoke the cleanup code
      SwingUtilities.invokeLater(completion);
    }
  }
}
