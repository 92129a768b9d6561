package com.luciad.format.raster;

/**
 * Simple class to group a CADRG frame's metadata.
 */
public class TLcdCADRGFrameDescriptor {

  /**
   * These are the allowed values for the security classification. The constructor stores any char
   * without checking it against them.
   */
  public static final char SECURITY_TOP_SECRET = 'T';

  public static final char SECURITY_SECRET = 'S';

  public static final char SECURITY_CONFIDENTIAL = 'C';

  public static final char SECURITY_RESTRICTED = 'R';

  public static final char SECURITY_UNCLASSIFIED = 'U';

  /**
   * Fields are set only in the constructor, so a descriptor does not change after creation.
   */
  private String geographicLocation;

  private char securityClassification;

  private String securityCountryCode;

  private String securityReleaseMarking;

  /**
   * Creates a new frame descriptor.
   * @param aGeographicLocation a string containing the frame geographic location.
   * @param aSecurityClassification the security classification for this frame (One of the SECURITY_xxx constants).
   * @param aSecurityCountryCode a string containing the security country code for this frame.
   * @param aSecurityReleaseMarking a string containing the security release marking for this frame.
   */
  public TLcdCADRGFrameDescriptor(String aGeographicLocation, char aSecurityClassification,
                                  String aSecurityCountryCode, String aSecurityReleaseMarking) {
    // All four values are stored as given; the getters return them unchanged, including null.
    geographicLocation = aGeographicLocation;
    securityClassification = aSecurityClassification;
    securityCountryCode = aSecurityCountryCode;
    securityReleaseMarking = aSecurityReleaseMarking;
  }

  /**
   * Returns the frame geographic location
   * @return a string containing the frame geographic location.
   */
  public String getGeographicLocation() {
    return geographicLocation;
  }

  /**
   * Returns the security classification for this frame
   * @return The security classification for this frame (One of the SECURITY_xxx constants).
   */
  public char getSecurityClassification() {
    return securityClassification;
  }

  /**
   * Returns a string containing the security country code for this frame.
   * @return The security country code for this frame.
   */
  public String getSecurityCountryCode() {
    return securityCountryCode;
  }

  /**
   * Returns a string containing the security release marking for this frame.
   * @return The security release marking for this frame.
   */
  public String getSecurityReleaseMarking() {
    return securityReleaseMarking;
  }
}
