package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdStatusEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Timer;

public class WMSExceptionHandler implements ILcdExceptionHandler {

  private ILcyLucyEnv fLucyEnv;
  private long lastErrorTime = Long.MIN_VALUE;

  /*
   *  internal list of exception records
   */
  private List<ExceptionRecord> exceptions = new ArrayList<ExceptionRecord>(11);
  /*
   *  Holds an exception record that contains the exception  and the time
   *  it occurred.
   */

  public static final class ExceptionRecord {

    private Date time;
    private Exception fException;

    public ExceptionRecord(Date aTime, Exception aException) {
      time = aTime;
      fException = aException;
    }

    /**
     * Returns the time of the exception.
     *
     * @return the time of the exception.
     */
    public Date getTime() {
      return time;
    }

    /**
     * Returns the exception.
     *
     * @return the exception.
     */
    public Exception getException() {
      return fException;
    }
  }

  public WMSExceptionHandler(ILcyLucyEnv aLucyEnv) {
    fLucyEnv =aLucyEnv;
  }

  /**
   * Every exception is recorded, but the user message is throttled so a burst of failing requests
   * shows it at most once per 7.5 seconds.
   */
  @Override
  public synchronized void handleException(Exception aException) {
      recordException(aException);
      // nanoTime is used because only differences are compared; it is unaffected by wall-clock
      // changes.
      long time = System.nanoTime();

      // Show the error message, but only if we didn't do that within the last 7.5s
      if (lastErrorTime == Long.MIN_VALUE || (time - lastErrorTime) > 7500000000L) {
        lastErrorTime = time;
        // The message is sent 1.5 s later, once, on the Swing event thread.
        Timer timer = new Timer(1500, new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            TLcdStatusEvent.sendMessage(fLucyEnv, this,
                                        TLcyLang.getString("An error occurred while trying to load data from the WMS") + "." +
                                        TLcyLang.getString("Please check the layer properties dialog for more details") + ".",
                                        TLcdStatusEvent.Severity.ERROR);
          }
        });
        timer.setRepeats(false);
        timer.start();
      }
  }

  /*
   * Adds an exception to the internal exception list.
   *
   * @param aException the exception that should be recorded.
   */
  private void recordException(Exception aException) {
    // Newest first; the list keeps at most 10 records, dropping the oldest once an 11th is added.
    exceptions.add(0, new ExceptionRecord(new Date(), aException));
    if (exceptions.size() > 10) {
      exceptions.remove(exceptions.size() - 1);
    }
  }

  /**
   * Returns the live list, which handleException changes while holding this handler's lock.
   */
  public List<ExceptionRecord> getExceptions() {
    return exceptions;
  }
}
