package com.luciad.format.raster;

/**
 * <p>Multilevel model descriptor for CADRG images.</p>
 *
 */
public class TLcdCADRGMultilevelRasterModelDescriptor extends TLcdMultilevelRasterModelDescriptor {

  /**
   * Same type name as TLcdCADRGModelDescriptor, so single-level and multilevel CADRG models report
   * one type.
   */
  private static final String TYPE_NAME = "CADRG"; //NOI18N

  /**
   * Denotes {@link TLcdCADRGMultilevelRasterModelDescriptor#getSecurityClassification() "top secret" security classification}.
   */
  public static final char SECURITY_TOP_SECRET = 'T';
  /**
   * Denotes {@link TLcdCADRGMultilevelRasterModelDescriptor#getSecurityClassification() "secret" security classification}.
   */
  public static final char SECURITY_SECRET = 'S';
  /**
   * Denotes {@link TLcdCADRGMultilevelRasterModelDescriptor#getSecurityClassification() "confidential" security classification}.
   */
  public static final char SECURITY_CONFIDENTIAL = 'C';
  /**
   * Denotes {@link TLcdCADRGMultilevelRasterModelDescriptor#getSecurityClassification() "restricted" security classification}.
   */
  public static final char SECURITY_RESTRICTED = 'R';
  /**
   * Denotes {@link TLcdCADRGMultilevelRasterModelDescriptor#getSecurityClassification() "unclassified" security classification}.
   */
  public static final char SECURITY_UNCLASSIFIED = 'U';

  /**
   * These fields mirror TLcdCADRGModelDescriptor one to one. A field added there is only carried
   * over if the copying constructor below also copies it.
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
  public TLcdCADRGMultilevelRasterModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME);
  }

  /**
   * Creates a CADRG multilevel raster model descriptor from the given CADRG model descriptor
   * @param aModelDescriptor the model descriptor of which the properties will be copied
   */
  TLcdCADRGMultilevelRasterModelDescriptor(TLcdCADRGModelDescriptor aModelDescriptor) {
    // The type is always this class's TYPE_NAME, not read from the source descriptor.
    super(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), TYPE_NAME);

    newReplacementUpdateIndicator = aModelDescriptor.getNewReplacementUpdateIndicator();
    governingSpecificationNumber = aModelDescriptor.getGoverningSpecificationNumber();
    governingSpecificationDate = aModelDescriptor.getGoverningSpecificationDate();
    // Copied as stored, including '\0' when the source descriptor never had a classification set.
    securityClassification = aModelDescriptor.getSecurityClassification();
    securityCountryCode = aModelDescriptor.getSecurityCountryCode();
    securityReleaseMarking = aModelDescriptor.getSecurityReleaseMarking();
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
