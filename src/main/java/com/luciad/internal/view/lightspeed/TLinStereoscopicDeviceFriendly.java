package com.luciad.internal.view.lightspeed;

import com.luciad.internal.lightspeed.view.ILinStereoDeviceViewFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspStereoscopicDevice;

/**
 * Static methods to have access to the {@link TLspStereoscopicDevice} construction.
 * Before these methods can be used,
 * you need to set an accessor using the
 * {@link TLinStereoscopicDeviceFriendly#setStereoscopicDeviceFriendlyAccessor(IStereoscopicDeviceAccessor)}
 * method.
 */
public class TLinStereoscopicDeviceFriendly {

  /**
   * This is assigned once through the setter and stays null until TLspStereoscopicDevice is
   * initialized.
   */
  private static IStereoscopicDeviceAccessor stereoscopicDeviceAccessor;

  /**
   * Sets the accessor for package friendly access to an {@link TLspStereoscopicDevice}.
   *
   * @param aTransformationFriendlyAccessor the accessor.
   *
   * @throws IllegalStateException the accessor is already set.
   */
  public static void setStereoscopicDeviceFriendlyAccessor(IStereoscopicDeviceAccessor aTransformationFriendlyAccessor) {
    // Rejects any second assignment, so the first accessor registered stays in place for good.
    if ( stereoscopicDeviceAccessor != null )
      throw new IllegalStateException( "Friendly accessor already set." );
    stereoscopicDeviceAccessor = aTransformationFriendlyAccessor;
  }

  /**
   * Creates a {@link TLspStereoscopicDevice} with the given <code>aName</code>.
   *
   * @param aName             the name identifying the stereoscopic device
   * @param aViewFactory      the view factory used by the stereoscopic device
   *
   * @return the created instance.
   *
   * @see TLinStereoscopicDeviceFriendly#setStereoscopicDeviceFriendlyAccessor(IStereoscopicDeviceAccessor)
   */
  public static TLspStereoscopicDevice newInstance(String aName, ILinStereoDeviceViewFactory aViewFactory) {

    // Lazy path: loading the device class with initialize=true runs its static initializer, which
    // should register the accessor.
    if (stereoscopicDeviceAccessor == null) {
      // Initializing TLspStereoscopicDevice is expected to set the accessor.
      try {
        Class.forName(TLspStereoscopicDevice.class.getName(), true, TLspStereoscopicDevice.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        // Only logs the failure. If the accessor is still null, the next line throws a
        // NullPointerException.
        sLogger.error("Initialization of TLspStereoscopicDevice failed.", e);
      }
    }
    return stereoscopicDeviceAccessor.newInstance(aName, aViewFactory);
  }

  /**
   * This is declared after newInstance but is static, so it is initialized before any call can
   * reach it.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinStereoscopicDeviceFriendly.class.getName());

  /**
   * Creates {@link TLspStereoscopicDevice} instances on behalf of this class.
   */
  public interface IStereoscopicDeviceAccessor {

    /**
     * Gives access to a new {@link TLspStereoscopicDevice} using the given <code>aVariantFactory</code>.
     *
     * @param aDeviceName       the name of the created device
     * @param aVariantFactory   the view factory used by the created device
     *
     * @return New instance of a stereoscopic device
     */
    TLspStereoscopicDevice newInstance(String aDeviceName, ILinStereoDeviceViewFactory aVariantFactory);
  }
}
