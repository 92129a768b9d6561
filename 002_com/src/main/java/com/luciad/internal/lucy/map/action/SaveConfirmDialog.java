/*
 * Runnable yes/no confirmation whose answer is read with getResult after it has run, as
 * LayerSaveHelper does through invokeAndWait.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Frame;

import javax.swing.JOptionPane;

class SaveConfirmDialog implements Runnable {
  
  public static final int YES_OPTION = 0;
  public static final int NO_OPTION = 1;

  private Frame parentFrame = null;
  private String title = null;
  private String message = null;
  /**
   * Defaults to NO_OPTION, so a result read before run() counts as not confirmed. Callers compare
   * only against YES_OPTION, so any other code counts as a refusal.
   */
  private int result = NO_OPTION;
  private final ILcyLucyEnv application;

  public SaveConfirmDialog(Frame parentFrame, String title, String message, ILcyLucyEnv aApplication) {
    this.parentFrame = parentFrame;
    this.title = title;
    this.message = message;
    application = aApplication;
  }

  @Override
  public void run() {
    result = FileDialogs.getInstance(application).showConfirm(parentFrame, message,
                                                              title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
  }


  public int getResult() {
    return result;
  }
}
