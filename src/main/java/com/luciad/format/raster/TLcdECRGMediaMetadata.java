/*
 * Holds the media header values read from an ECRG table of contents as a plain mutable bean, with
 * no validation or derived state. The ECRG model decoder creates an empty instance, passes it to
 * the TOC decoder to be filled through the setters, and then gives that same instance to the model
 * descriptor. Later setter calls therefore change what the descriptor reports. Fields left unset
 * stay null for objects, 0 for ints and the zero character for the classification.
 */
package com.luciad.format.raster;

import com.luciad.util.TLcdPair;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Contains metadata about the ECRG media.
 * </p>
 * <p>
 * <b>Example</b> (for file "CADRG/EPF/ecrgg_tocb.xml")
 *
 * <pre>{@code
 * <media_header>
 *   <media_title>ECRG_1V1</media_title>
 *   <producer_information>Producer Information Not Provided</producer_information>
 *   <stock_number>ECRG</stock_number>
 *   <n_volumes>1</n_volumes>
 *   <volume_sequence>1</volume_sequence>
 *   <media_edition>1</media_edition>
 *   <production_date>2000-11-01</production_date>
 *   <gov_specif_name>Product Specification for Compressed Raster ECRG_11</gov_specif_name>
 *   <gov_specif_number>MIL-PRF-89040</gov_specif_number>
 *   <gov_specif_date>1997-01-09</gov_specif_date>
 *   <media_bounding_rect>
 *     <media_bounding_coord>
 *       <lon_coord>9.004000e+00</lon_coord>
 *       <lat_coord>-3.599967e+01</lat_coord>
 *     </media_bounding_coord>
 *     <media_bounding_coord>
 *       <lon_coord>-7.000000e+00</lon_coord>
 *       <lat_coord>-3.599967e+01</lat_coord>
 *     </media_bounding_coord>
 *     <media_bounding_coord>
 *       <lon_coord>-7.000017e+00</lon_coord>
 *       <lat_coord>3.600000e+01</lat_coord>
 *     </media_bounding_coord>
 *     <media_bounding_coord>
 *       <lon_coord>9.004000e+00</lon_coord>
 *       <lat_coord>3.600000e+01</lat_coord>
 *     </media_bounding_coord>
 *   </media_bounding_rect>
 *   <media_security>
 *     <security_classification>U</security_classification>
 *     <security_country_code>US</security_country_code>
 *     <security_release_marking>APPROVED FOR PUBLIC RELEASE</security_release_marking>
 *   </media_security>
 *   <n_frames>1400</n_frames>
 *   <media_size>59667737</media_size>
 * </media_header>
 * }</pre>
 * </p>
 */
public class TLcdECRGMediaMetadata {

  /*
   * Security classification constants.
   */
  public static final char SECURITY_TOP_SECRET = 'T';
  /**
   * These are codes meant for the security classification, but setSecurityClassification does not
   * check against them and stores any char. The example header's U corresponds to
   * SECURITY_UNCLASSIFIED.
   */
  public static final char SECURITY_SECRET = 'S';
  public static final char SECURITY_CONFIDENTIAL = 'C';
  public static final char SECURITY_RESTRICTED = 'R';
  public static final char SECURITY_UNCLASSIFIED = 'U';

  /**
   * Title string as given in the header, such as ECRG_1V1 in the example, kept verbatim.
   */
  private String mediaTitle;
  private String governmentProducerName;
  private String governmentProducerAddress;
  /**
   * Producer text lines, kept by reference: the setter does not copy the list and the getter
   * returns that same list, so callers see each other's changes.
   */
  private List<String> governmentProducerInformation;
  private int numberOfVolumes;
  /**
   * Together with numberOfVolumes, this places the medium in a multi-volume set, for example 1 of
   * 1 in the header example; nothing keeps the sequence number within the volume count.
   */
  private int volumeSequenceNumber;
  private String stockNumber;
  private int mediaEdition;

  /**
   * Parsed date, unlike governingStandardDate, which stays a String. The Date object is shared by
   * reference and is mutable, so changing it after setMediaProductionDate alters this metadata.
   */
  private Date mediaProductionDate;
  /**
   * Corner coordinates of the media, one pair per corner; the example header lists four corners,
   * but neither the count nor the order is checked here.
   */
  private List<TLcdPair<Double, Double>> boundingRectangle;

  /**
   * Stays the zero character until set, which matches none of the SECURITY_ constants.
   */
  private char securityClassification;
  private String securityCountryCode;
  private String securityInternationalCode;
  private String securityReleaseMarking;

  /**
   * Name, number and date of the governing specification are all stored as raw strings, for
   * example MIL-PRF-89040 and 1997-01-09 in the header example.
   */
  private String governingStandardName;
  private String governingStandardNumber;
  private String governingStandardDate;

  /**
   * Frame count is stored as read from the header; nothing here ties it to the list of frames.
   */
  private int numberOfFrames;
  /**
   * Stored as an int, so it holds sizes up to 2,147,483,647; the example value 59667737 fits.
   */
  private int mediaSize;

  private String mediaProducerName;
  private List<String> mediaProducerInformation;
  private String mediaDescription;

  /**
   * Package-private, so only code in this package, such as the ECRG model decoder, creates
   * instances.
   */
  TLcdECRGMediaMetadata() {
  }

  public String getMediaTitle() {
    return mediaTitle;
  }

  public void setMediaTitle(String aMediaTitle) {
    mediaTitle = aMediaTitle;
  }

  public String getGovernmentProducerName() {
    return governmentProducerName;
  }

  public void setGovernmentProducerName(String aGovernmentProducerName) {
    governmentProducerName = aGovernmentProducerName;
  }

  public String getGovernmentProducerAddress() {
    return governmentProducerAddress;
  }

  public void setGovernmentProducerAddress(String aGovernmentProducerAddress) {
    governmentProducerAddress = aGovernmentProducerAddress;
  }

  public List<String> getGovernmentProducerInformation() {
    return governmentProducerInformation;
  }

  public void setGovernmentProducerInformation(List<String> aGovernmentProducerInformation) {
    governmentProducerInformation = aGovernmentProducerInformation;
  }

  public int getNumberOfVolumes() {
    return numberOfVolumes;
  }

  public void setNumberOfVolumes(int aNumberOfVolumes) {
    numberOfVolumes = aNumberOfVolumes;
  }

  public int getVolumeSequenceNumber() {
    return volumeSequenceNumber;
  }

  public void setVolumeSequenceNumber(int aVolumeSequenceNumber) {
    volumeSequenceNumber = aVolumeSequenceNumber;
  }

  public String getStockNumber() {
    return stockNumber;
  }

  public void setStockNumber(String aStockNumber) {
    stockNumber = aStockNumber;
  }

  public int getMediaEdition() {
    return mediaEdition;
  }

  public void setMediaEdition(int aMediaEdition) {
    mediaEdition = aMediaEdition;
  }

  public Date getMediaProductionDate() {
    return mediaProductionDate;
  }

  public void setMediaProductionDate(Date aMediaProductionDate) {
    mediaProductionDate = aMediaProductionDate;
  }

  public List<TLcdPair<Double, Double>> getBoundingRectangle() {
    return boundingRectangle;
  }

  public void setBoundingRectangle(List<TLcdPair<Double, Double>> aBoundingRectangle) {
    boundingRectangle = aBoundingRectangle;
  }

  public char getSecurityClassification() {
    return securityClassification;
  }

  public void setSecurityClassification(char aSecurityClassification) {
    securityClassification = aSecurityClassification;
  }

  public String getSecurityCountryCode() {
    return securityCountryCode;
  }

  public void setSecurityCountryCode(String aSecurityCountryCode) {
    securityCountryCode = aSecurityCountryCode;
  }

  public String getSecurityInternationalCode() {
    return securityInternationalCode;
  }

  public void setSecurityInternationalCode(String aSecurityInternationalCode) {
    securityInternationalCode = aSecurityInternationalCode;
  }

  public String getSecurityReleaseMarking() {
    return securityReleaseMarking;
  }

  public void setSecurityReleaseMarking(String aSecurityReleaseMarking) {
    securityReleaseMarking = aSecurityReleaseMarking;
  }

  public String getGoverningStandardName() {
    return governingStandardName;
  }

  public void setGoverningStandardName(String aGoverningStandardName) {
    governingStandardName = aGoverningStandardName;
  }

  public String getGoverningStandardNumber() {
    return governingStandardNumber;
  }

  public void setGoverningStandardNumber(String aGoverningStandardNumber) {
    governingStandardNumber = aGoverningStandardNumber;
  }

  public String getGoverningStandardDate() {
    return governingStandardDate;
  }

  public void setGoverningStandardDate(String aGoverningStandardDate) {
    governingStandardDate = aGoverningStandardDate;
  }

  public int getNumberOfFrames() {
    return numberOfFrames;
  }

  public void setNumberOfFrames(int aNumberOfFrames) {
    numberOfFrames = aNumberOfFrames;
  }

  public int getMediaSize() {
    return mediaSize;
  }

  public void setMediaSize(int aMediaSize) {
    mediaSize = aMediaSize;
  }

  public String getMediaProducerName() {
    return mediaProducerName;
  }

  public void setMediaProducerName(String aMediaProducerName) {
    mediaProducerName = aMediaProducerName;
  }

  public List<String> getMediaProducerInformation() {
    return mediaProducerInformation;
  }

  /**
   * Package-private unlike the other setters, so code outside the package can read this list but
   * cannot replace it through a setter.
   */
  void setMediaProducerInformation(List<String> aMediaProducerInformation) {
    mediaProducerInformation = aMediaProducerInformation;
  }

  public String getMediaDescription() {
    return mediaDescription;
  }

  public void setMediaDescription(String aMediaDescription) {
    mediaDescription = aMediaDescription;
  }
}
