package com.luciad.internal.view.scale;

import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.transform.RenderParams;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to scale changes in a {@link LightspeedView2}.
 */
class ViewScaleListener
    implements PropertyChangeListener {

  /**
   * Weak references, so this listener, while registered on the view, does not keep the notifier or
   * the view alive.
   */
  private final WeakReference<MapScaleNotifier> hubRef;
  private final WeakReference<LightspeedView2> viewRef;
  // Replaced when the view switches to another camera.
  private WeakReference<RenderParams> cameraRef;

  /**
   * Creates a new listener.
   *
   * @param aHub  The {@link MapScaleNotifier} that created this view scale listener.
   * @param aView The watched view.
   */
  ViewScaleListener(MapScaleNotifier aHub, LightspeedView2 aView) {
    this.hubRef = new WeakReference<>(aHub);
    RenderParams camera = aView.getRenderStyle();
    this.cameraRef = new WeakReference<>(camera);
    this.viewRef = new WeakReference<>(aView);
    // Registers on both the view and its current camera, so a change on either one reaches
    // propertyChange.
    aView.addPropertyChangeListener(this);
    camera.addPropertyChangeListener(this);
  }

  /**
   * Notifies the {@link MapScaleNotifier} that something in the watched {@link LightspeedView2} has changed. If the
   * notifier is no longer in memory, the listener unregisters itself from the view and its camera.
   *
   * @param evt A PropertyChangeEvent object describing the change.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    MapScaleNotifier hub = hubRef.get();
    LightspeedView2 view = viewRef.get();
    RenderParams oldCamera = cameraRef.get();
    // The notifier has been collected: detach from both the camera and the view so this listener
    // can be collected too.
    if (hub == null) {
      if (oldCamera != null) {
        oldCamera.removePropertyChangeListener(this);
      }
      if (view != null) {
        view.removePropertyChangeListener(this);
      }
    } else {
      // The camera was replaced or collected. Move the registration from the old camera to the
      // view's current one before notifying.
      if (view != null && oldCamera != view.getRenderStyle()) {
        if (oldCamera != null) {
          oldCamera.removePropertyChangeListener(this);
        }
        view.getRenderStyle().addPropertyChangeListener(this);
        cameraRef = new WeakReference<>(view.getRenderStyle());
      }
      // No notification is sent while the view has no render context.
      if (view != null && view.getRenderContext() != null) {
        hub.notifyScaleChanged(view);
      }
    }
  }
}
