package com.luciad.format.vpf;

import java.util.Date;

/**
 * This data quality descriptor provides access to the information found in a VPF data quality descriptor file.
 */
public class TLcdVPFDataQualityDescriptor {

  /**
   * Every field is filled only through the package-private setters; a field never set stays null,
   * and its getter returns null.
   */
  private String vpfLevel;
  private String vpfLevelName;
  private String featureCompleteness;
  private String attributeCompleteness;
  private String logicalConsistency;
  private String editionNumber;
  private Date creationDate;
  private Date revisionDate;
  private String productSpecificationName;
  private Date productSpecificationDate;
  private Date earliestSourceDate;
  private Date latestSourceDate;
  private String standardDeviationOfQuantitativeAttributes;
  private String percentReliabilityOfQualitativeAttributes;
  private String collectionSpecificationName;
  private String includedSourceFileName;
  private String absoluteHorizontalAccuracy;
  private String absoluteHorizontalAccuracyUnit;
  private String absoluteVerticalAccuracy;
  private String absoluteVerticalAccuracyUnit;
  private String pointToPointHorizontalAccuracy;
  private String pointToPointHorizontalAccuracyUnit;
  private String pointToPointVerticalAccuracy;
  private String pointToPointVerticalAccuracyUnit;
  private String comments;

  /**
   * Package-private: instances are built inside this package, such as from a coverage's dqt table.
   */
  TLcdVPFDataQualityDescriptor() {

  }

  /**
   * All quantitative and qualitative values are kept as the text read from the file, with no
   * parsing or range check.
   */
  void setStandardDeviationOfQuantitativeAttributes( String aStandardDeviationOfQuantitativeAttributes ) {
    standardDeviationOfQuantitativeAttributes = aStandardDeviationOfQuantitativeAttributes;
  }

  void setVPFLevel( String aVPFLevel ) {
    vpfLevel = aVPFLevel;
  }

  void setVPFLevelName( String aVPFLevelName ) {
    vpfLevelName = aVPFLevelName;
  }

  /**
   * Each accuracy value and its unit are separate fields; a value is only meaningful with the
   * matching unit setter also called.
   */
  void setAbsoluteHorizontalAccuracy( String aAbsoluteHorizontalAccuracy ) {
    absoluteHorizontalAccuracy = aAbsoluteHorizontalAccuracy;
  }

  void setAbsoluteHorizontalAccuracyUnit( String aAbsoluteHorizontalAccuracyUnit ) {
    absoluteHorizontalAccuracyUnit = aAbsoluteHorizontalAccuracyUnit;
  }

  void setAbsoluteVerticalAccuracy( String aAbsoluteVerticalAccuracy ) {
    absoluteVerticalAccuracy = aAbsoluteVerticalAccuracy;
  }

  void setAbsoluteVerticalAccuracyUnit( String aAbsoluteVerticalAccuracyUnit ) {
    absoluteVerticalAccuracyUnit = aAbsoluteVerticalAccuracyUnit;
  }

  void setAttributeCompleteness( String aAttributeCompleteness ) {
    attributeCompleteness = aAttributeCompleteness;
  }

  void setCollectionSpecificationName( String aCollectionSpecificationName ) {
    collectionSpecificationName = aCollectionSpecificationName;
  }

  void setComments( String aComments ) {
    comments = aComments;
  }

  /**
   * Stores the caller's Date object itself; later changes to that object show through this
   * descriptor.
   */
  void setCreationDate( Date aCreationDate ) {
    creationDate = aCreationDate;
  }

  void setEarliestSourceDate( Date aEarliestSourceDate ) {
    earliestSourceDate = aEarliestSourceDate;
  }

  void setEditionNumber( String aEditionNumber ) {
    editionNumber = aEditionNumber;
  }

  void setFeatureCompleteness( String aFeatureCompleteness ) {
    featureCompleteness = aFeatureCompleteness;
  }

  void setIncludedSourceFileName( String aIncludedSourceFileName ) {
    includedSourceFileName = aIncludedSourceFileName;
  }

  void setLatestSourceDate( Date aLatestSourceDate ) {
    latestSourceDate = aLatestSourceDate;
  }

  void setLogicalConsistency( String aLogicalConsistency ) {
    logicalConsistency = aLogicalConsistency;
  }

  void setPercentReliabilityOfQualitativeAttributes( String aPercentReliabilityOfQualitativeAttributes ) {
    percentReliabilityOfQualitativeAttributes = aPercentReliabilityOfQualitativeAttributes;
  }

  void setPointToPointHorizontalAccuracy( String aPointToPointHorizontalAccuracy ) {
    pointToPointHorizontalAccuracy = aPointToPointHorizontalAccuracy;
  }

  void setPointToPointHorizontalAccuracyUnit( String aPointToPointHorizontalAccuracyUnit ) {
    pointToPointHorizontalAccuracyUnit = aPointToPointHorizontalAccuracyUnit;
  }

  void setPointToPointVerticalAccuracy( String aPointToPointVerticalAccuracy ) {
    pointToPointVerticalAccuracy = aPointToPointVerticalAccuracy;
  }

  void setPointToPointVerticalAccuracyUnit( String aPointToPointVerticalAccuracyUnit ) {
    pointToPointVerticalAccuracyUnit = aPointToPointVerticalAccuracyUnit;
  }

  void setProductSpecificationDate( Date aProductSpecificationDate ) {
    productSpecificationDate = aProductSpecificationDate;
  }

  void setProductSpecificationName( String aProductSpecificationName ) {
    productSpecificationName = aProductSpecificationName;
  }

  void setRevisionDate( Date aRevisionDate ) {
    revisionDate = aRevisionDate;
  }

  /**
   * Return the vpf level
   *
   * @return the vpf level
   */
  public String getVPFLevel() {
    return vpfLevel;
  }

  /**
   * Return the vpf level name
   *
   * @return the vpf level name
   */
  public String getVPFLevelName() {
    return vpfLevelName;
  }

  /**
   * Return the feature completeness
   *
   * @return the feature completeness
   */
  public String getFeatureCompleteness() {
    return featureCompleteness;
  }

  /**
   * Return the attributes completeness
   *
   * @return the attributes completeness
   */
  public String getAttributeCompleteness() {
    return attributeCompleteness;
  }

  /**
   * Return the logical consistency
   *
   * @return the logical consistency
   */
  public String getLogicalConsistency() {
    return logicalConsistency;
  }

  /**
   * Return the edition number
   *
   * @return the edition number
   */
  public String getEditionNumber() {
    return editionNumber;
  }

  /**
   * Return the creation date.
   *
   * @return the creation date.
   */
  public Date getCreationDate() {
    // Returns the stored Date itself, so a caller that mutates it changes this descriptor's value.
    return creationDate;
  }

  /**
   * Return the revision date.
   *
   * @return the revision date.
   */
  public Date getRevisionDate() {
    return revisionDate;
  }

  /**
   * Return the product specification name.
   *
   * @return the product specification name.
   */
  public String getProductSpecificationName() {
    return productSpecificationName;
  }

  /**
   * Return the product specification date.
   *
   * @return the product specification date.
   */
  public Date getProductSpecificationDate() {
    return productSpecificationDate;
  }

  /**
   * Return the earliest source date.
   *
   * @return the earliest source date.
   */
  public Date getEarliestSourceDate() {
    return earliestSourceDate;
  }

  /**
   * Return the latest source date.
   *
   * @return the latest source date.
   */
  public Date getLatestSourceDate() {
    return latestSourceDate;
  }

  /**
   * Return the standard deviation of quantitative attributes.
   *
   * @return the standard deviation of quantitative attributes.
   */
  public String getStandardDeviationOfQuantitativeAttributes() {
    return standardDeviationOfQuantitativeAttributes;
  }

  /**
   * Return the percent reliability of qualitative attributes.
   *
   * @return the percent reliability of qualitative attributes.
   */
  public String getPercentReliabilityOfQualitativeAttributes() {
    return percentReliabilityOfQualitativeAttributes;
  }

  /**
   * Return the collection specification name.
   *
   * @return the collection specification name.
   */
  public String getCollectionSpecificationName() {
    return collectionSpecificationName;
  }

  /**
   * Return the included source file name.
   *
   * @return the included source file name.
   */
  public String getIncludedSourceFileName() {
    return includedSourceFileName;
  }

  /**
   * Return the absolute horizontal accuracy
   *
   * @return the absolute horizontal accuracy
   */
  public String getAbsoluteHorizontalAccuracy() {
    return absoluteHorizontalAccuracy;
  }

  /**
   * Return the absolute horizontal accuracy unit.
   *
   * @return the absolute horizontal accuracy unit.
   */
  public String getAbsoluteHorizontalAccuracyUnit() {
    return absoluteHorizontalAccuracyUnit;
  }

  /**
   * Return the absolute vertical accuracy.
   *
   * @return the absolute vertical accuracy.
   */
  public String getAbsoluteVerticalAccuracy() {
    return absoluteVerticalAccuracy;
  }

  /**
   * Return the absolute vertical accuracy unit.
   *
   * @return the absolute vertical accuracy unit.
   */
  public String getAbsoluteVerticalAccuracyUnit() {
    return absoluteVerticalAccuracyUnit;
  }

  /**
   * Return the point to point horizontal accuracy.
   *
   * @return the point to point horizontal accuracy.
   */
  public String getPointToPointHorizontalAccuracy() {
    return pointToPointHorizontalAccuracy;
  }

  /**
   * Return the point to point horizontal accuracy unit.
   *
   * @return the point to point horizontal accuracy unit.
   */
  public String getPointToPointHorizontalAccuracyUnit() {
    return pointToPointHorizontalAccuracyUnit;
  }

  /**
   * Return the point to point vertical accuracy.
   *
   * @return the point to point vertical accuracy.
   */
  public String getPointToPointVerticalAccuracy() {
    return pointToPointVerticalAccuracy;
  }

  /**
   * Return the point to point vertical accuracy unit.
   *
   * @return the point to point vertical accuracy unit.
   */
  public String getPointToPointVerticalAccuracyUnit() {
    return pointToPointVerticalAccuracyUnit;
  }

  /**
   * Return comments.
   *
   * @return comments.
   */
  public String getComments() {
    return comments;
  }

  @Override
  public String toString() {
    // One "label: value" line per field, each ending in a newline including the last; unset fields
    // print as "null" and dates use Date.toString.
    return "VPF Level: " + vpfLevel + "\n" +
           "VPF Level name: " + vpfLevelName + "\n" +
           "Feature completeness: " + featureCompleteness + "\n" +
           "Attribute completeness: " + attributeCompleteness + "\n" +
           "Logical consistency: " + logicalConsistency + "\n" +
           "Edition number: " + editionNumber + "\n" +
           "Creation date: " + creationDate + "\n" +
           "Revision date: " + revisionDate + "\n" +
           "Product specification name: " + productSpecificationName + "\n" +
           "Product specification date: " + productSpecificationDate + "\n" +
           "Earliest source date: " + earliestSourceDate + "\n" +
           "Latest source date: " + latestSourceDate + "\n" +
           "Standard deviation of quantitaive attributes: " + standardDeviationOfQuantitativeAttributes + "\n" +
           "Percent reliability of qualitative attributes: " + percentReliabilityOfQualitativeAttributes + "\n" +
           "Collection specification name: " + collectionSpecificationName + "\n" +
           "Included source file name: " + includedSourceFileName + "\n" +
           "Absolute horizontal accuracy: " + absoluteHorizontalAccuracy + "\n" +
           "Absolute horizontal accuracy unit: " + absoluteHorizontalAccuracyUnit + "\n" +
           "Absolute vertical accuracy: " + absoluteVerticalAccuracy + "\n" +
           "Absolute vertical accuracy unit:" + absoluteVerticalAccuracyUnit + "\n" +
           "Point to point horizontal accuracy: " + pointToPointHorizontalAccuracy + "\n" +
           "Point to point horizontal accuracy unit: " + pointToPointHorizontalAccuracyUnit + "\n" +
           "Point to point vertical accuracy: " + pointToPointVerticalAccuracy + "\n" +
           "Point to point vertical accuracy unit: " + pointToPointVerticalAccuracyUnit + "\n" +
           "Comments: " + comments + "\n";
  }
}
