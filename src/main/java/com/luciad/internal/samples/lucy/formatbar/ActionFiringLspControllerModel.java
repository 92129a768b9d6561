/*
 * Adds to the Lightspeed create-controller model the same notification the GXY variant adds to
 * commit: after the superclass has run finished, every registered ActionListener gets one
 * ACTION_PERFORMED event with an empty command. Listeners live in a lazily created copy-on-write
 * list that cloneController clears on the copy.
 */
package com.luciad.internal.samples.lucy.formatbar;

import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.controller.ALcyLspCreateControllerModel;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.lightspeed.editor.TLspEditContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ActionFiringLspControllerModel extends ALcyLspCreateControllerModel implements ILcdCloneable {

  /**
   * Stays null until a listener is added; removeActionListener and finished both tolerate the null
   * state.
   */
  private List<ActionListener> actionListeners;

  protected ActionFiringLspControllerModel(ILcyLspMapComponent aMapComponent, TLcyLspCreateLayerAction aCreateLayerAction) {
    super(aMapComponent, aCreateLayerAction);
  }

  // Overrides ALcyLspCreateControllerModel.
  @Override
  public void finished(TLspEditContext aEditContext) {
    super.finished(aEditContext);

    // The single event is built once and shared by all listeners, and it is sent only after
    // super.finished has completed.
    if (actionListeners != null) {
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
      for (ActionListener actionListener : actionListeners) {
        actionListener.actionPerformed(event);
      }
    }
  }

  public void addActionListener(ActionListener aActionListener) {
    if (actionListeners == null)
      actionListeners = new CopyOnWriteArrayList<ActionListener>();
    actionListeners.add(aActionListener);
  }

  public void removeActionListener(ActionListener aActionListener) {
    if (actionListeners != null)
      actionListeners.remove(aActionListener);
  }

  public ActionFiringLspControllerModel cloneController() {
    try {
      ActionFiringLspControllerModel result = (ActionFiringLspControllerModel) super.clone();
      // Clearing the copied reference gives the clone its own empty listener state instead of the
      // original's list.
      result.actionListeners = null;
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  // Implementation of ILcdCloneable.

  @Override
  public Object clone() {
    return cloneController();
  }

}
