package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn;

/**
 * Access to the members of the camera tracking add-on that are not public; the add-on sets the
 * accessor when its class is initialised.
 */
public final class CameraTrackingAddOnAccess {

  public static Accessor accessor;

  private CameraTrackingAddOnAccess() {
  }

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
}
