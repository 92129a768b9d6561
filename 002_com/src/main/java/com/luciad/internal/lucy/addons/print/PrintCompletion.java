/*
 * Runs the cleanup after a print job ends, successful or not. It hides the progress dialog, logs
 * any failure recorded through setFailure and shows it in an error dialog, clears the printer
 * job's pageable, disposes the dialog and the add-on, and finally notifies the print action with
 * the printed view.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.progress.ProgressDialog;
import com.luciad.internal.util.ThrowableUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdView;

import java.awt.print.Book;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Invoked on the UI thread after printing is done (successful or not).
 */
class PrintCompletion implements Runnable {
  private ILcyLucyEnv fLucyEnv;
  private ILcdView view;
  private PrintAction callback;
  private PrintViewBase addOn;
  private PrinterJob printerJob;
  private ProgressDialog progressDialog;
  /**
   * Stays null unless setFailure is called before run; only then is an error reported.
   */
  private Throwable failure;

  public PrintCompletion(ILcyLucyEnv aLucyEnv,
                         ILcdView aView,
                         PrintAction aCallback,
                         PrintViewBase aAddOn,
                         PrinterJob aPrinterJob,
                         ProgressDialog aProgressDialog) {
    fLucyEnv = aLucyEnv;
    view = aView;
    callback = aCallback;
    addOn = aAddOn;
    printerJob = aPrinterJob;
    progressDialog = aProgressDialog;
  }

  public void setFailure(Throwable aFailure) {
    failure = aFailure;
  }

  public void run() {
    // dispose all used resources
    progressDialog.setVisible(false);
    if (failure != null) {
      Throwable t = ThrowableUtil.getBaseThrowable(failure);
      PrintAction.sLogger.error(t.getMessage(), t);
      JOptionPane.showMessageDialog(progressDialog.getOwner(),
                                    Language.getString("Printing pages failed:") + "\n\t" + t.getMessage(),
                                    Language.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
    }

    // An empty Book replaces the document pageable, so the printer job no longer refers to the
    // printed pages.
    printerJob.setPageable(new Book());
    PrintUtils.resetContainer(fLucyEnv, progressDialog, progressDialog.getOwner());
    progressDialog.dispose();
    // The null check and reset make a second run skip disposing the add-on again.
    if (addOn != null) {
      addOn.dispose();
      addOn = null;
    }
    // inform the callback
    callback.afterPrint(view);
    view = null;
  }
}
