package com.luciad.util;

import java.net.URL;
import java.util.Optional;

/**
 * <p/>
 * Utility class for retrieving various copyright related messages.
 */
public class TLcdCopyright {

  private static String productName;

  private static String copyright;
  
  private static String message;

  private static String serialNumber;

  private static URL licenseUrl;


  
  static {
    // A NoClassDefFoundError anywhere in this block leaves the remaining fields null. The getters
    // then fall back or return empty.
    try {
      int serial_number = -1224662065;
      productName = TLcdOutOfBoundsException.internal(428);

      copyright = TLcdOutOfBoundsException.internal(418);

      message = TLcdOutOfBoundsException.internal(419);

      serialNumber = TLcdOutOfBoundsException.internal(422);

      String license_file = TLcdOutOfBoundsException.internal(426);
      // The license file is looked up through the system class loader first, then through the
      // loader of this library.
      licenseUrl = ClassLoader.getSystemResource(license_file);
      if (licenseUrl == null) {
        //fall back to the class loader that loaded this library
        licenseUrl = TLcdStringUtil.class.getClassLoader().getResource(license_file);
      }
      TLcdOutOfBoundsException.yS(serial_number);
    } catch (NoClassDefFoundError e) {
      //ignored, the fields keep their current values
    }
  }

  /**
   * Gets the name of the current product, if it can be determined.
   *
   * @return an Optional object containing the name of the current product or an empty Optional
   *         object if
   *         the name of the current product cannot be determined
   */
  public static Optional<String> getProductName() {
    return Optional.ofNullable(productName);
  }

  /**
   * Sets the copyright notice for the product.
   * <p>
   * This has no effect if a copyright notice is already set.
   * </p>
   *
   * @param aCopyright the text to set as the new copyright notice
   */
  public static final void setCopyright(String aCopyright) {
    //should only work once
    if (copyright == null) {
      // Only the first non-null assignment holds. Once a notice is set, later calls are ignored.
      copyright = aCopyright;
    }
  }
  
  /**
   * Gets the copyright notice of this product.
   *
   * @return the copyright notice of this product
   */
  public static final String getCopyright() {
    // When no notice was set, or static setup failed, a built-in text is returned instead.
    return (copyright != null ? copyright : TLcdOutOfBoundsException.internal(420));
  }

  
  /**
   * Gets the license or license related message of this product.
   *
   * @return the license or license related message of this product.
   */
  public static final String getMessage() {
    return ( (message != null ? message : TLcdOutOfBoundsException.internal(421)));
  }


  /**
   * Gets the version number of this product.
   *
   * @return the version number of this product
   */
  public static final String getVersionNumber() {
    return "2019.0.08";
  }

  /**
   * Gets the serial number of this product, if it can be determined.
   *
   * @return the serial number of this product, or <code>null</code> if the serial number cannot be determined.
   */
  public static final String getSerialNumber() {
    return serialNumber;
  }
  
}
