package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * <p>Model descriptor for CADRG images.</p>
 */
public class TLcdCADRGModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  /**
   * Type name handed to the raster model descriptor. TLcdCADRGMultilevelRasterModelDescriptor uses
   * the same string.
   */
  private static final String TYPE_NAME = "CADRG"; //NOI18N

  /**
   * Denotes {@link TLcdCADRGModelDescriptor#getSecurityClassification() "top secret" security classification}.
   */
  public static final char SECURITY_TOP_SECRET = 'T';
  /**
   * Denotes {@link TLcdCADRGModelDescriptor#getSecurityClassification() "secret" security classification}.
   */
  public static final char SECURITY_SECRET = 'S';
  /**
   * Denotes {@link TLcdCADRGModelDescriptor#getSecurityClassification() "confidential" security classification}.
   */
  public static final char SECURITY_CONFIDENTIAL = 'C';
  /**
   * Denotes {@link TLcdCADRGModelDescriptor#getSecurityClassification() "restricted" security classification}.
   */
  public static final char SECURITY_RESTRICTED = 'R';
  /**
   * Denotes {@link TLcdCADRGModelDescriptor#getSecurityClassification() "unclassified" security classification}.
   */
  public static final char SECURITY_UNCLASSIFIED = 'U';

  /**
   * The header fields stay at their Java defaults until set: 0 for the indicator, null for the
   * strings and '\0' for the classification.
   */
  private int newReplacementUpdateIndicator;
  private String governingSpecificationNumber;
  private String governingSpecificationDate;
  private char securityClassification;
  private String securityCountryCode;
  private String securityReleaseMarking;

  /**
   * Constructs a CADRG model descriptor.
   * @param aSourceName  the file name or data source name of the associated CADRG data.
   * @param aDisplayName the display name of the associated CADRG data.
   */
  public TLcdCADRGModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }

  public int getNewReplacementUpdateIndicator() {
    return newReplacementUpdateIndicator;
  }

  public void setNewReplacementUpdateIndicator(int aNewReplacementUpdateIndicator) {
    newReplacementUpdateIndicator = aNewReplacementUpdateIndicator;
  }

  public String getGoverningSpecificationNumber() {
    return governingSpecificationNumber;
  }

  public void setGoverningSpecificationNumber(String aGoverningSpecificationNumber) {
    governingSpecificationNumber = aGoverningSpecificationNumber;
  }

  public String getGoverningSpecificationDate() {
    return governingSpecificationDate;
  }

  public void setGoverningSpecificationDate(String aGoverningSpecificationDate) {
    governingSpecificationDate = aGoverningSpecificationDate;
  }

  /**
   * The security classification is one of {@link #SECURITY_TOP_SECRET TOP SECRET},
   * {@link #SECURITY_SECRET SECRET}, {@link #SECURITY_CONFIDENTIAL CONFIDENTIAL},
   * {@link #SECURITY_RESTRICTED RESTRICTED} or {@link #SECURITY_UNCLASSIFIED UNCLASSIFIED}.
   *
   * @param aSecurityClassification a security classification.
   * @see #getSecurityClassification()
   */
  public void setSecurityClassification(char aSecurityClassification) {
    // Any char is stored as given. Nothing checks it against the SECURITY_ constants.
    securityClassification = aSecurityClassification;
  }

  public char getSecurityClassification() {
    return securityClassification;
  }

  public void setSecurityCountryCode(String aSecurityCountryCode) {
    securityCountryCode = aSecurityCountryCode;
  }

  public String getSecurityCountryCode() {
    return securityCountryCode;
  }

  public void setSecurityReleaseMarking(String aSecurityReleaseMarking) {
    securityReleaseMarking = aSecurityReleaseMarking;
  }

  public String getSecurityReleaseMarking() {
    return securityReleaseMarking;
  }
}
