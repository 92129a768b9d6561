/*
 * An action that unlinks the camera of one map component from the objects it tracks. Its active
 * flag means "this camera is not linked". The constructor computes the flag once from the links
 * manager. After that, a listener that holds the action weakly keeps the flag current from link
 * events and unregisters itself once the action has been collected.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.lang.ref.WeakReference;

@SuppressWarnings("serial")
class UnlinkCameraAction extends ALcyActiveSettable {
  private MapComponentCameraLinks linksManager;
  /**
   * Held weakly so the action does not keep the map component alive; each use checks get() for
   * null first.
   */
  private WeakReference<ILcyGenericMapComponent> mapComponent;
  // Active while the camera of the map component is not linked.
  boolean active = true;

  UnlinkCameraAction(ILcyGenericMapComponent aMapComponent, MapComponentCameraLinks aCameraLinksManager) {
    super("Unlink camera");
    this.linksManager = aCameraLinksManager;
    this.mapComponent = new WeakReference<ILcyGenericMapComponent>(aMapComponent);
    this.linksManager.addLinkListener(new UnlinkListener(this, this.linksManager));
    this.refreshActiveState();
  }

  /**
   * Does nothing once the map component has been collected.
   */
  public void perform() {
    if (this.mapComponent.get() != null) {
      this.linksManager.unlink(this.mapComponent.get());
    }
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public void setActive(boolean aActive) {
    // The argument is not read: it unlinks through perform and then forces the flag to true, which
    // matches "not linked".
    this.perform();
    this.setActiveState(true);
  }

  private void setActiveState(boolean aActive) {
    // A property change fires only on a real change, so setting true while already true sends no
    // event.
    boolean prev_active = this.active;
    this.active = aActive;
    // Notify about the state change
    if (this.active != prev_active) {
      this.firePropertyChange("active", prev_active, this.active);
    }
  }

  private void refreshActiveState() {
    boolean active = true;
    // The action is inactive when the component is gone or its camera is still linked; otherwise
    // it is active.
    if (this.mapComponent.get() == null || this.linksManager.isLinked(this.mapComponent.get())) {
      active = false;
    }
    setActiveState(active);
  }

  static class UnlinkListener implements CameraLinkingManager.CameraLinkListener {

    private WeakReference<UnlinkCameraAction> actionRef;
    private WeakReference<MapComponentCameraLinks> linksManagerRef;

    UnlinkListener(UnlinkCameraAction aAction, MapComponentCameraLinks aSource) {
      actionRef = new WeakReference<UnlinkCameraAction>(aAction);
      linksManagerRef = new WeakReference<MapComponentCameraLinks>(aSource);
    }

    @Override
    public void onCameraLinkEvent(CameraLinkingManager.CameraLinkEvent aEvent) {
      UnlinkCameraAction action = actionRef.get();
      if (action != null) {
        // Events are matched by identity against the weakly held component, so events for other
        // components change nothing.
        if (aEvent.getMapComponent() == action.mapComponent.get()) {
          // A REMOVE_LINK event makes the action active; every other event type makes it inactive.
          action.setActiveState(aEvent.getType() == CameraLinkingManager.CameraLinkEvent.CameraLinkEventType.REMOVE_LINK);
        }
      } else {
        // After the action is collected, the listener removes itself on the next event it
        // receives.
        if (linksManagerRef.get() != null) {
          linksManagerRef.get().removeLinkListener(this);
        }
      }
    }
  }
}
