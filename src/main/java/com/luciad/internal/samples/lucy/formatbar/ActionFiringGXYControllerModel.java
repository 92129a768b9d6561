/*
 * Extends a GXY create-controller model so that each commit, once the superclass has handled it,
 * notifies registered ActionListeners with one ACTION_PERFORMED event whose command string is
 * empty. The listener list is created lazily on first registration and is left out of clones, so a
 * cloned controller starts with no listeners.
 */
package com.luciad.internal.samples.lucy.formatbar;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ActionFiringGXYControllerModel extends ALcyGXYNewControllerModel implements ILcdCloneable {

  /**
   * Null until the first addActionListener call; a CopyOnWriteArrayList lets a listener add or
   * remove listeners during dispatch without disturbing the loop over the list.
   */
  private List<ActionListener> actionListeners;

  public ActionFiringGXYControllerModel(TLcyCreateGXYLayerAction aCreateLayerAction, ILcyMapComponent aMapComponent) {
    super(aCreateLayerAction, aMapComponent);
  }

  @Override
  public void commit(Object aObject, int aEditCount, Graphics
      aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {
    super.commit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);

    // Listeners run only after super.commit returns, and nothing is dispatched if no listener was
    // ever added.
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

  public ActionFiringGXYControllerModel cloneController() {
    try {
      ActionFiringGXYControllerModel result = (ActionFiringGXYControllerModel) super.clone();
      // super.clone copies this field's reference, so without this reset the clone and the
      // original would share one list and each would fire the other's listeners.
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
