package com.luciad.internal.view.scale;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to scale changes in a {@link ILspView}.
 */
class ViewScaleListener
    implements PropertyChangeListener {

  /**
   * Weak references, so this listener, while registered on the view, does not keep the notifier or
   * the view alive.
   */
  private final WeakReference<MapScaleNotifier> hubRef;
  private final WeakReference<ILspView> viewRef;
  // Replaced when the view switches to another camera.
  private WeakReference<ALspViewXYZWorldTransformation> cameraRef;

  /**
   * Creates a new listener.
   *
   * @param aHub  The {@link MapScaleNotifier} that created this view scale listener.
   * @param aView The watched view.
   */
  ViewScaleListener(MapScaleNotifier aHub, ILspView aView) {
    this.hubRef = new WeakReference<>(aHub);
    ALspViewXYZWorldTransformation camera = aView.getViewXYZWorldTransformation();
    this.cameraRef = new WeakReference<>(camera);
    this.viewRef = new WeakReference<>(aView);
    // Registers on both the view and its current camera, so a change on either one reaches
    // propertyChange.
    aView.addPropertyChangeListener(this);
    camera.addPropertyChangeListener(this);
  }

  /**
   * Notifies the {@link MapScaleNotifier} that something in the watched {@link ILspView} has changed. If the
   * notifier is no longer in memory, the listener unregisters itself from the view and its camera.
   *
   * @param evt A PropertyChangeEvent object describing the change.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    MapScaleNotifier hub = hubRef.get();
    ILspView view = viewRef.get();
    ALspViewXYZWorldTransformation oldCamera = cameraRef.get();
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
      if (view != null && oldCamera != view.getViewXYZWorldTransformation()) {
        if (oldCamera != null) {
          oldCamera.removePropertyChangeListener(this);
        }
        view.getViewXYZWorldTransformation().addPropertyChangeListener(this);
        cameraRef = new WeakReference<>(view.getViewXYZWorldTransformation());
      }
      // No notification is sent while the view has no render context.
      if (view != null && view.getServices() != null) {
        hub.notifyScaleChanged(view);
      }
    }
  }
}
