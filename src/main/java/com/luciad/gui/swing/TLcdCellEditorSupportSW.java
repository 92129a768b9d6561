/*
 * Keeps a lazily created list of CellEditorListener objects and forwards editing-canceled and
 * editing-stopped events to each of them in the order they were added. Stopped notifications catch
 * and log an exception per listener, so one failing listener does not keep the rest from being
 * told. Canceled notifications have no such guard.
 */
package com.luciad.gui.swing;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Keeps track of cell editor listeners and notifies them of editing events.
 */
public class TLcdCellEditorSupportSW {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdCellEditorSupportSW.class.getName());
  /**
   * Stays null until the first add, so an unused instance notifies nobody. Duplicates are kept, so
   * a listener added twice is notified twice, and removeElement drops only its first occurrence.
   */
  Vector listeners;

  public void addCellEditorListener(CellEditorListener aCellEditorListener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(aCellEditorListener);
  }

  public void removeCellEditorListener(CellEditorListener aCellEditorListener) {
    if (listeners != null) {
      listeners.removeElement(aCellEditorListener);
    }
  }

  public void fireEditingCanceled(ChangeEvent aChangeEvent) {
    if (listeners != null) {
      for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
        CellEditorListener l = (CellEditorListener) e.nextElement();
        // An exception here ends the loop and reaches the caller, so later listeners are skipped.
        l.editingCanceled(aChangeEvent);
      }
    }
  }

  public void fireEditingStopped(ChangeEvent aChangeEvent) {
    if (listeners != null) {
      for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
        try {
          CellEditorListener l = (CellEditorListener) e.nextElement();
          l.editingStopped(aChangeEvent);
        } catch (Exception ex) {
          // After logging, the loop moves on to the next listener.
          sLogger.error("Exception while informing listeners", ex);
        }
      }
    }
  }
}
