package com.luciad.lucy.addons.cameratracking;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ALcdAction that works directly with an ILcdGXYView.
 * It's enabled or disabled depending on the state of the
 * CameraLinkAction and delegates to it. 
 */
class ViewLinkCameraAction extends ALcdAction {

  /**
   * The current target of this action.
   */
  private ILcdGXYView gxyView;

  /**
   * The CameraLinkAction this action delegates to.
   */
  private CameraLinkAction linkAction;

  /**
   * A selection listener to know when the selection on the current
   * target layer has changed.
   */
  private ILcdSelectionListener selectionListener = new ILcdSelectionListener() {
    // Any selection change in any layer of the view can change whether linking is possible.
    public void selectionChanged(TLcdSelectionChangedEvent event) {
      updateLinkState();
    }
  };

  /**
   * A property change listener to know when the state of the
   * CameraLinkAction this action delegates to has changed.
   */
  private PropertyChangeListener propertyListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      updateLinkState();
    }
  };

  /**
   * Create new ViewLinkCameraAction based on the given
   * CameraLinkAction.
   * @param aCameraLinkAction The delegate for this
   * action. All operations of this action will be based on the
   * underlying CameraLinkAction and this action will be
   * enabled or disabled based on the state of the
   * CameraLinkAction.
   */
  public ViewLinkCameraAction(CameraLinkAction aCameraLinkAction) {
    linkAction = aCameraLinkAction;
    updateLinkState();
    linkAction.addPropertyChangeListener(propertyListener);
  }

  /**
   * Disposes this action.
   */
  public void dispose() {
    // Clearing the view also detaches the selection listener from it.
    setGXYView(null);
    linkAction.removePropertyChangeListener(propertyListener);
    linkAction = null;
  }

  /**
   * Returns the current target of this action.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the target of this action. The current selection on the
   * specified view will be used as possible target objects where
   * possible linked views can be based on.
   * @param aGXYView The view for which this application could
   * offer a link and the selection of which will be used for
   * possible target objects.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    if (gxyView != null) {
      gxyView.removeLayerSelectionListener(selectionListener);
    }
    gxyView = aGXYView;
    updateLinkState();
    if (gxyView != null) {
      gxyView.addLayerSelectionListener(selectionListener);
    }
  }

  /**
   * Changes the state of the underlying CameraLinkAction.
   */
  public void actionPerformed(ActionEvent e) {
    // The target view is handed over just before delegating, so the delegate always links against
    // this action's current view.
    linkAction.setGXYView(gxyView);
    linkAction.actionPerformed(e);
    // The state is refreshed because the link may have changed.
    updateLinkState();
  }

  /**
   * Unlink all currently linked objects in the underlying
   * CameraLinkAction.
   */
  public void unlink() {
    linkAction.unlink();
  }

  /**
   * Link the given view adapter with this action's underlying
   * CameraLinkAction.
   *
   * @param aViewAdapter The adapter to link to this action's underlying
   * CameraLinkAction.
   */
  public void linkAdapter(com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
    linkAction.linkAdapter(aViewAdapter);
    updateLinkState();
  }

  /**
   * Enabled or disables this action and adapts its name, based
   * on the current state of the underlying CameraLinkAction
   * and the current selection in the target view.
   */
  private void updateLinkState() {
    if (gxyView == null) {
      putValue("Name", TLcyLang.getString("Link camera"));
      setEnabled(false);
    } else {
      boolean candidatesAvailable = linkAction.hasLinkableObjects(gxyView);
      // With nothing linkable selected but a link active, the action offers unlinking; pressing it
      // unlinks and then finds nothing to relink.
      if (!candidatesAvailable && linkAction.isLinked()) {
        putValue("Name", TLcyLang.getString("Unlink camera"));
        setEnabled(true);
      } else {
        putValue("Name", TLcyLang.getString("Link camera"));
        setEnabled(candidatesAvailable);
      }
    }
  }
}
