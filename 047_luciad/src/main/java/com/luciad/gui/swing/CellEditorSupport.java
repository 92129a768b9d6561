package com.luciad.gui.swing;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Support class for a celleditor.
 */

public class CellEditorSupport
{
  /**
   * Keeps cell editor listeners and notifies them of stopped or canceled editing.
   */
  private static Logger sLogger = LoggerFactory.getLogger(CellEditorSupport.class.getName());

  Vector listeners;

  /**
   * Adds CellEditorListener aListener. Each time some cell editing stops or is canceled,
   * aListener is notified.
   */
  public void addCellEditorListener(CellEditorListener aListener)
  {
    // The list is created on the first add, so with no listeners nothing is allocated and firing
    // does nothing.
    if (listeners == null)
    {
      listeners = new Vector();
    }
    listeners.addElement(aListener);
  }

  /**
   * Removes CellEditorListener aListener.
   */
  public void removeCellEditorListener(CellEditorListener aListener)
  {
    if (listeners != null)
    {
      listeners.removeElement(aListener);
    }
  }

  /**
   * Used by a CellEditor to notify listeners that its editing session has been canceled.
   * The event represented by aEvent is used to identify the editor with changes.
   */
  public void fireEditingCanceled(ChangeEvent aEvent)
  {
    if (listeners != null)
    {
      // A listener that throws here stops the others from being told, unlike in
      // fireEditingStopped.
      for (Enumeration e = listeners.elements(); e.hasMoreElements();)
      {
        ((CellEditorListener)e.nextElement()).editingCanceled(aEvent);
      }
    }
  }

  /**
   * Used by a CellEditor to notify listeners that its editing session has terminated
   * successfully. The event represented by aEvent is used
   * to identify the editor with changes.
   */
  public void fireEditingStopped(ChangeEvent aEvent)
  {
    if (listeners != null)
    {
      for (Enumeration e = listeners.elements(); e.hasMoreElements();)
      {
        try
        {
          ((CellEditorListener)e.nextElement()).editingStopped(aEvent);
        }
        catch (Exception ex)
        {
          // Each listener runs in its own try, so one failing listener does not keep the rest from
          // being notified.
          sLogger.error("Exception while informing listeners", ex);
        }
      }
    }
  }
}
