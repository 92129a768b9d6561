/*
 * Holds the media-level fields read from an ECRG table of contents as a plain mutable bean.
 * TocParser fills it through the setters while decoding, and the model descriptors hand the same
 * instance out through getMetadata. Values that the table of contents lacks keep their Java
 * defaults: strings, lists and the date stay null, numbers stay 0, and the classification stays
 * the zero character.
 */
package com.luciad.format.ecrg;

import com.luciad.util.Pair;

import java.util.Date;
import java.util.List;

/**
 * Contains information about ECRG media obtained by parsing its Table of Contents (TOC.xml).
 *
 * @see TLcdECRGModelDecoder
 */
public class MediaMetadata {

  /**
   * To use when an element has a security classification of TOP SECRET
   */
  public static final char TOP_SECRET = 'T';

  /**
   * To use when an element has a security classification of SECRET
   */
  public static final char SECRET = 'S';

  /**
   * To use when an element has a security classification of CONFIDENTIAL
   */
  public static final char CONFIDENTIAL = 'C';

  /**
   * To use when an element has a security classification of RESTRICTED
   */
  public static final char RESTRICTED = 'R';

  /**
   * To use when an element has a security classification of UNCLASSIFIED
   */
  public static final char UNCLASSIFIED = 'U';

  private String mediaTitle;
  private String producerName;
  private String producerAddress;
  /**
   * One entry per producer_information element under government_producer, in document order. It
   * stays null when that element is absent.
   */
  private List<String> producerInformation;
  /**
   * This and the other int fields read 0 when the element is missing or is not an integer, so a
   * stated 0 cannot be told apart from an absent value.
   */
  private int numberOfVolumes;
  private int volumeSequenceNumber;
  private String stockNumber;
  private int mediaEdition;
  /**
   * Parsed from yyyyMMdd text. It is null when the text is missing or cannot be parsed.
   */
  private Date productionDate;
  /**
   * One pair per lat_lon element whose text splits on commas into exactly two parts, with the
   * first part as the pair's first value. A part that is not a number becomes 0. An empty list
   * means the bounding_rectangle element existed but yielded no pairs.
   */
  private List<Pair<Double, Double>> boundingRectangle;
  /**
   * Set only from a one-character classification text, which can be compared with the constants
   * above. Any other text leaves it at the zero character.
   */
  private char classification;
  private String countryCode;
  private String internationalCode;
  private String releaseMarking;
  private String standardName;
  private String standardNumber;
  /**
   * Kept as the raw text of standard_date, unlike productionDate, which is parsed.
   */
  private String standardDate;
  private int numberOfFrames;
  private int mediaSize;
  private String mediaProducerName;
  private List<String> mediaProducerInformation;
  private String mediaDescription;

  /**
   * Package-private, so instances come from this package, where the decoder creates one per decode
   * call and lets TocParser fill it.
   */
  MediaMetadata() {
  }

  public String getMediaTitle() {
    return mediaTitle;
  }

  public void setMediaTitle(String aMediaTitle) {
    mediaTitle = aMediaTitle;
  }

  public String getProducerName() {
    return producerName;
  }

  public void setProducerName(String aProducerName) {
    producerName = aProducerName;
  }

  public String getProducerAddress() {
    return producerAddress;
  }

  public void setProducerAddress(String aProducerAddress) {
    producerAddress = aProducerAddress;
  }

  public List<String> getProducerInformation() {
    return producerInformation;
  }

  public void setProducerInformation(List<String> aProducerInformation) {
    producerInformation = aProducerInformation;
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

  public Date getProductionDate() {
    return productionDate;
  }

  public void setProductionDate(Date aProductionDate) {
    productionDate = aProductionDate;
  }

  public List<Pair<Double, Double>> getBoundingRectangle() {
    return boundingRectangle;
  }

  public void setBoundingRectangle(List<Pair<Double, Double>> aBoundingRectangle) {
    // The list is stored as given and returned as-is by the getter, so later changes to it show
    // through this object.
    boundingRectangle = aBoundingRectangle;
  }

  public char getClassification() {
    return classification;
  }

  public void setClassification(char aClassification) {
    classification = aClassification;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String aCountryCode) {
    countryCode = aCountryCode;
  }

  public String getInternationalCode() {
    return internationalCode;
  }

  public void setInternationalCode(String aInternationalCode) {
    internationalCode = aInternationalCode;
  }

  public String getReleaseMarking() {
    return releaseMarking;
  }

  public void setReleaseMarking(String aReleaseMarking) {
    releaseMarking = aReleaseMarking;
  }

  public String getStandardName() {
    return standardName;
  }

  public void setStandardName(String aStandardName) {
    standardName = aStandardName;
  }

  public String getStandardNumber() {
    return standardNumber;
  }

  public void setStandardNumber(String aStandardNumber) {
    standardNumber = aStandardNumber;
  }

  public String getStandardDate() {
    return standardDate;
  }

  public void setStandardDate(String aStandardDate) {
    standardDate = aStandardDate;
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
   * Unlike the other setters, this one is package-private, so outside code can read the media
   * producer information but cannot replace it.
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
