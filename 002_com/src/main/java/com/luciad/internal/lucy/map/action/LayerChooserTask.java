/*
 * Runnable that shows the list dialog for choosing a layer and stores the outcome in result. A
 * caller can run it on the event dispatch thread with invokeAndWait and then read result.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.TypedValue;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListCellRenderer;

class LayerChooserTask<T> implements Runnable {

  private Frame parentFrame = null;
  private String title = null;
  private String message = null;
  private List<T> items = null;
  private T selectedItem = null;
  private DefaultListCellRenderer renderer = null;
  private boolean multiSelect = false;
  private String helpText = null;
  private final ILcyLucyEnv application;

  /**
   * Stays null until run() has completed. LayerSaveHelper treats null, or a result whose code is
   * JOptionPane.CANCEL_OPTION, as a cancelled choice; otherwise it reads the chosen item from
   * getValue().
   */
  public TypedValue result;

  public LayerChooserTask(Frame parentFrame, String title, String message,
                          List<T> items, T selectedItem, DefaultListCellRenderer listRenderer, boolean multiSelectAllowed,
                          String aHelpText, ILcyLucyEnv aApplication) {
    application = aApplication;
    this.parentFrame = parentFrame;
    this.title = title;
    this.message = message;
    this.items = items;
    this.selectedItem = selectedItem;
    this.renderer = listRenderer;
    this.multiSelect = multiSelectAllowed;
    this.helpText = aHelpText;
  }

  @Override
  public void run() {
    result = FileDialogs.getInstance(application).showListDialog2(parentFrame, title, message, items,
                                                            selectedItem, renderer, multiSelect,
                                                            helpText);
  }
  
}
