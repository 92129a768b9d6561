package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.ILinStereoDeviceViewFactory;
import com.luciad.internal.view.lightspeed.TLinStereoscopicDeviceFriendly;

/**
 * Holder structure for a stereoscopic device.
 */
public class TLspStereoscopicDevice {

  static {
    // Registers the only way outside this class to call the private constructor; runs once when
    // the class is first loaded.
    TLinStereoscopicDeviceFriendly.setStereoscopicDeviceFriendlyAccessor(new TLinStereoscopicDeviceFriendly.IStereoscopicDeviceAccessor() {
      @Override
      public TLspStereoscopicDevice newInstance(String aName, ILinStereoDeviceViewFactory aViewFactory) {
        return new TLspStereoscopicDevice(aName, aViewFactory);
      }
    });
  }

  private ILinStereoDeviceViewFactory viewFactory;
  private String fName;

  /**
   * Private: instances are created only through the accessor registered above.
   */
  private TLspStereoscopicDevice(String aName, ILinStereoDeviceViewFactory aStereoDeviceFactory) {
    viewFactory = aStereoDeviceFactory;
    fName = aName;
  }

  /**
   * Returns the name of this stereoscopic device.
   *
   * @return the name of the device.
   */
  public String getName() {
    return fName;
  }

  /**
   * Creates a new stereoscopic view with the provided builder.
   *
   * @param aViewBuilder the view builder used to construct the view.
   * @param aExternalView whether an external view is built instead of an AWT view.
   * @return the created {@link ILspView stereoscopic view}.
   */
  ILspView createView(TLspViewBuilder aViewBuilder, boolean aExternalView) {
    // Delegates wholly to the factory supplied at creation; views are built there, not here.
    return viewFactory.createView(aViewBuilder, aExternalView);
  }

}
