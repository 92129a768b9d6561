/*
 * Lets code outside the camera tracking add-on's package reach that add-on's package-private
 * members. Each static method forwards through the single Accessor held in accessor, so that field
 * must be set before any call. addActivationListener also adapts a
 * CameraTrackingActivationListener into a TrackingListener.
 */
package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn;

/**
 * Access for other add-ons to the package-private members of the camera tracking add-on, which installs
 * its accessor when its class loads.
 */
public final class CameraTrackingAddOnAccess {

  /**
   * The members of the add-on that this access hands on to.
   */
  public interface Accessor {

    void addListener(TLcyCameraTrackingAddOn aAddOn, TrackingListener aListener);

    void removeListener(TLcyCameraTrackingAddOn aAddOn, TrackingListener aListener);

    void attachViewAdapter(TLcyCameraTrackingAddOn aAddOn, ViewAdapter aViewAdapter);

    void detachViewAdapter(TLcyCameraTrackingAddOn aAddOn, ViewAdapter aViewAdapter);

    boolean addAdapterProvider(TLcyCameraTrackingAddOn aAddOn, ViewAdapterProvider aViewAdapterProvider);

    boolean removeAdapterProvider(TLcyCameraTrackingAddOn aAddOn, ViewAdapterProvider aViewAdapterProvider);

    TrackingModel getTrackingModel(TLcyCameraTrackingAddOn aAddOn);

    void addViewAdapter(TLcyCameraTrackingAddOn aAddOn, ViewAdapter aViewAdapter);
  }

  /**
   * Public and non-final; it stays null until the add-on installs its accessor, and until then
   * every static method here throws NullPointerException.
   */
  public static Accessor accessor;

  /**
   * Not instantiable; only the static members are used.
   */
  private CameraTrackingAddOnAccess() {
  }

  /**
   * Tells the listener when the add-on's tracking activates and deactivates.
   */
  public static void addActivationListener(TLcyCameraTrackingAddOn aAddOn, final CameraTrackingActivationListener aListener) {
    // Each call registers a new TrackingListener around aListener, mapping trackingStarted to
    // cameraTrackingActivated and trackingStopped to cameraTrackingDeactivated.
    accessor.addListener(aAddOn, new TrackingListener() {
      @Override
      public void trackingStarted() {
        aListener.cameraTrackingActivated();
      }

      @Override
      public void trackingStopped() {
        aListener.cameraTrackingDeactivated();
      }
    });
  }

  /**
   * Lets the adapter follow the tracking, beside the view and the object the camera is linked to.
   */
  public static void addViewAdapter(TLcyCameraTrackingAddOn aAddOn, ViewAdapter aViewAdapter) {
    // Goes through attachViewAdapter, not the Accessor's addViewAdapter.
    accessor.attachViewAdapter(aAddOn, aViewAdapter);
  }

  /**
   * Stops the adapter from following the tracking; the link of the camera stays.
   */
  public static void removeViewAdapter(TLcyCameraTrackingAddOn aAddOn, ViewAdapter aViewAdapter) {
    accessor.detachViewAdapter(aAddOn, aViewAdapter);
  }

  /**
   * @return the mediator that keeps the add-on's view adapters in step
   */
  public static MultiViewMediator getMultiViewMediator(TLcyCameraTrackingAddOn aAddOn) {
    // The TrackingModel returned is a MultiViewMediator subclass, so the same object also gives
    // the reference that locations are in.
    return accessor.getTrackingModel(aAddOn);
  }
}
