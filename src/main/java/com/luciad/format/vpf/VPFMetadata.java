package com.luciad.format.vpf;

import java.util.Date;

/**
 * <code>VPFMetadata</code> models the metadata information for a VPF coverage.
 */
public class VPFMetadata {

  /**
   * Every field stays null until VpfHeaderConverter or other code in this package sets it. Getters
   * return exactly what was stored.
   */
  private String level;
  private String levelName;
  private String featureCompleteness;
  private String attributeCompleteness;
  private String logicalConsistency;
  private String editionNumber;
  /**
   * Dates are stored and returned as the same instances, so changing a returned Date changes this
   * metadata.
   */
  private Date creationDate;
  private Date revisionDate;
  private String productSpecName;
  private Date productSpecDate;
  private Date earliestSourceDate;
  private Date latestSourceDate;
  private String quantitativeStdDeviation;
  private String qualitativeReliability;
  private String collectionSpecName;
  private String sourceFileName;
  /**
   * Accuracy values are kept as the text read from the table, with their units in separate fields.
   * They are not parsed or converted.
   */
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
   * Package-private, so only code in this package creates and fills instances. Outside the package
   * they are read-only.
   */
  VPFMetadata() {
  }

  /**
   * Sets the standard deviation for quantitative attributes.
   *
   * @param aQuantitativeStdDeviation the standard deviation for quantitative
   *                                  attributes
   */
  void setQuantitativeStdDeviation(String aQuantitativeStdDeviation) {
    // Setters store the value as given, without validation. Null is accepted and simply clears the
    // field.
    this.quantitativeStdDeviation = aQuantitativeStdDeviation;
  }

  /**
   * Sets the level.
   *
   * @param aLevel the level.
   */
  void setLevel(String aLevel) {
    this.level = aLevel;
  }

  /**
   * Sets the level name.
   *
   * @param aLevelName the name at aLevel.
   */
  void setLevelName(String aLevelName) {
    this.levelName = aLevelName;
  }

  /**
   * Sets the absolute horizontal accuracy.
   *
   * @param aAbsoluteHorizontalAccuracy the absolute horizontal accuracy
   */
  void setAbsoluteHorizontalAccuracy(String aAbsoluteHorizontalAccuracy) {
    this.absoluteHorizontalAccuracy = aAbsoluteHorizontalAccuracy;
  }

  /**
   * Sets the units for absolute horizontal accuracy
   *
   * @param aAbsoluteHorizontalAccuracyUnit the unit for absolute horizontal accuracy
   */
  void setAbsoluteHorizontalAccuracyUnit(String aAbsoluteHorizontalAccuracyUnit) {
    this.absoluteHorizontalAccuracyUnit = aAbsoluteHorizontalAccuracyUnit;
  }

  /**
   * Sets the absolute vertical accuracy
   *
   * @param aAbsoluteVerticalAccuracy the absolute vertical accuracy
   */
  void setAbsoluteVerticalAccuracy(String aAbsoluteVerticalAccuracy) {
    this.absoluteVerticalAccuracy = aAbsoluteVerticalAccuracy;
  }

  /**
   * Sets the units for absolute vertical accuracy
   *
   * @param aAbsoluteVerticalAccuracyUnit the unit for absolute vertical accuracy
   */
  void setAbsoluteVerticalAccuracyUnit(String aAbsoluteVerticalAccuracyUnit) {
    this.absoluteVerticalAccuracyUnit = aAbsoluteVerticalAccuracyUnit;
  }

  /**
   * Sets the attribute completeness
   *
   * @param aCompletenessOfAttribute the attribute completeness
   */
  void setAttributeCompleteness(String aCompletenessOfAttribute) {
    this.attributeCompleteness = aCompletenessOfAttribute;
  }

  /**
   * Sets the collection specification name.
   *
   * @param aCpIdValue the collection specification name.
   */
  void setCollectionSpecName(String aCpIdValue) {
    this.collectionSpecName = aCpIdValue;
  }

  /**
   * Sets the comments.
   *
   * @param aCmDimensions the comments.
   */
  void setComments(String aCmDimensions) {
    this.comments = aCmDimensions;
  }

  /**
   * Sets the creation date.
   *
   * @param aDqCreat the creation date.
   */
  void setCreationDate(Date aDqCreat) {
    this.creationDate = aDqCreat;
  }

  /**
   * Sets the earliest source date.
   *
   * @param aEarliestSourceDate the earliest source date.
   */
  void setEarliestSourceDate(Date aEarliestSourceDate) {
    this.earliestSourceDate = aEarliestSourceDate;
  }

  /**
   * Sets the edition number.
   *
   * @param aEdidNumber the edition number.
   */
  void setEditionNumber(String aEdidNumber) {
    this.editionNumber = aEdidNumber;
  }

  /**
   * Sets the feature completeness.
   *
   * @param aCompletenessOfFeature the feature completeness.
   */
  void setFeatureCompleteness(String aCompletenessOfFeature) {
    this.featureCompleteness = aCompletenessOfFeature;
  }

  /**
   * Sets the source file name.
   *
   * @param aSourDataQuality the source file name.
   */
  void setSourceFileName(String aSourDataQuality) {
    this.sourceFileName = aSourDataQuality;
  }

  /**
   * Sets the latest source date.
   *
   * @param aLatestSourDate the latest source date.
   */

  void setLatestSourceDate(Date aLatestSourDate) {
    this.latestSourceDate = aLatestSourDate;
  }

  /**
   * Sets the logical consistency.
   *
   * @param aLogicalConsistency the logical consistency.
   */
  void setLogicalConsistency(String aLogicalConsistency) {
    this.logicalConsistency = aLogicalConsistency;
  }

  /**
   * Sets the percent reliability of qualitative attributes.
   *
   * @param aQualitativeReliability the percent reliability
   *                                of qualitative attributes.
   */
  void setQualitativeReliability(String aQualitativeReliability) {
    this.qualitativeReliability = aQualitativeReliability;
  }

  /**
   * Sets the point to point horizontal accuracy.
   *
   * @param aPointToPointHorizontalAccuracy the point to point horizontal accuracy.
   */
  void setPointToPointHorizontalAccuracy(String aPointToPointHorizontalAccuracy) {
    this.pointToPointHorizontalAccuracy = aPointToPointHorizontalAccuracy;
  }

  /**
   * Sets the units for the point to point horizontal accuracy.
   *
   * @param aPointToPointHorizontalAccuracyUnit the unit for the point to point horizontal accuracy.
   */
  void setPointToPointHorizontalAccuracyUnit(String aPointToPointHorizontalAccuracyUnit) {
    this.pointToPointHorizontalAccuracyUnit = aPointToPointHorizontalAccuracyUnit;
  }

  /**
   * Sets the point to point vertical accuracy.
   *
   * @param aPointToPointVerticalAccuracy the point to point vertical accuracy.
   */
  void setPointToPointVerticalAccuracy(String aPointToPointVerticalAccuracy) {
    this.pointToPointVerticalAccuracy = aPointToPointVerticalAccuracy;
  }

  /**
   * Sets the units for the point to point vertical accuracy.
   *
   * @param aPointToPointVerticalAccuracyUnit the unit for the point to point vertical accuracy.
   */
  void setPointToPointVerticalAccuracyUnit(String aPointToPointVerticalAccuracyUnit) {
    this.pointToPointVerticalAccuracyUnit = aPointToPointVerticalAccuracyUnit;
  }

  /**
   * Sets the product specification date.
   *
   * @param aDqSphSpecDate the product specification date.
   */
  void setProductSpecDate(Date aDqSphSpecDate) {
    this.productSpecDate = aDqSphSpecDate;
  }

  /**
   * Sets the product specification name.
   *
   * @param aDqSphSpName the product specification name.
   */
  void setProductSpecName(String aDqSphSpName) {
    this.productSpecName = aDqSphSpName;
  }

  /**
   * Sets the date of the last revision, as returned by getRevisionDate.
   */
  void setRevisionDate(Date aRevisionDate) {
    this.revisionDate = aRevisionDate;
  }

  /**
   * Returns the level.
   *
   * @return a String object
   */
  public String getLevel() {
    return level;
  }

  /**
   * Returns the name at the level of the metadata record.
   *
   * @return a String object
   */
  public String getLevelName() {
    return levelName;
  }

  /**
   * Returns the completeness of feature.
   *
   * @return a String object
   */
  public String getFeatureCompleteness() {
    return featureCompleteness;
  }

  /**
   * Returns the completeness of attribute.
   *
   * @return a String object
   */
  public String getAttributeCompleteness() {
    return attributeCompleteness;
  }

  /**
   * Returns the logical consistency.
   *
   * @return a String object
   */
  public String getLogicalConsistency() {
    return logicalConsistency;
  }

  /**
   * Returns the edition number.
   *
   * @return a String object
   */
  public String getEditionNumber() {
    return editionNumber;
  }

  /**
   * Returns the date the file was created.
   *
   * @return a Date object
   */
  public Date getCreationDate() {
    return creationDate;
  }

  /**
   * Returns the date of the last revision.
   *
   * @return a Date object
   */
  public Date getRevisionDate() {
    return revisionDate;
  }

  /**
   * Returns the name of the product specification.
   *
   * @return a String object
   */
  public String getProductSpecName() {
    return productSpecName;
  }

  /**
   * Returns the date of the product specification.
   *
   * @return a Date object
   */
  public Date getProductSpecDate() {
    return productSpecDate;
  }

  /**
   * Returns the earliest source date of the collection.
   *
   * @return a Date object
   */
  public Date getEarliestSourceDate() {
    return earliestSourceDate;
  }

  /**
   * Returns the latest source date of the collection.
   *
   * @return a Date object
   */
  public Date getLatestSourceDate() {
    return latestSourceDate;
  }

  /**
   * Returns the standard deviation of the quantitative attributes.
   *
   * @return a String value
   */
  public String getQuantitativeStdDeviation() {
    return quantitativeStdDeviation;
  }

  /**
   * Returns the percent reliability of qualitative attributes.
   *
   * @return a String value
   */
  public String getQualitativeReliability() {
    return qualitativeReliability;
  }

  /**
   * Returns the name of the collection specification.
   *
   * @return a String value
   */
  public String getCollectionSpecName() {
    return collectionSpecName;
  }

  /**
   * Returns the name of the included source file.
   *
   * @return a String value
   */
  public String getSourceFileName() {
    return sourceFileName;
  }

  /**
   * Returns the absolute horizontal accuracy.
   *
   * @return a String value
   */
  public String getAbsoluteHorizontalAccuracy() {
    return absoluteHorizontalAccuracy;
  }

  /**
   * Returns the absolute horizontal accuracy unit.
   *
   * @return a String value
   */
  public String getAbsoluteHorizontalAccuracyUnit() {
    return absoluteHorizontalAccuracyUnit;
  }

  /**
   * Returns the absolute vertical accuracy.
   *
   * @return a String value
   */
  public String getAbsoluteVerticalAccuracy() {
    return absoluteVerticalAccuracy;
  }

  /**
   * Returns the absolute vertical accuracy unit.
   *
   * @return a String value
   */
  public String getAbsoluteVerticalAccuracyUnit() {
    return absoluteVerticalAccuracyUnit;
  }

  /**
   * Returns the point to point horizontal accuracy.
   *
   * @return a String value
   */
  public String getPointToPointHorizontalAccuracy() {
    return pointToPointHorizontalAccuracy;
  }

  /**
   * Returns the point to point horizontal accuracy unit.
   *
   * @return a String value
   */
  public String getPointToPointHorizontalAccuracyUnit() {
    return pointToPointHorizontalAccuracyUnit;
  }

  /**
   * Returns the point to point vertical accuracy.
   *
   * @return a String value
   */
  public String getPointToPointVerticalAccuracy() {
    return pointToPointVerticalAccuracy;
  }

  /**
   * Returns the point to point vertical accuracy unit.
   *
   * @return a String value
   */
  public String getPointToPointVerticalAccuracyUnit() {
    return pointToPointVerticalAccuracyUnit;
  }

  /**
   * Returns the comments embedded in the VPF metadata.
   *
   * @return a String value
   */
  public String getComments() {
    return comments;
  }

  /**
   * Returns a String representation of this VPFMetadata.
   */
  public String toString() {
    // Unset fields print as "null", and dates print through Date.toString in the default time
    // zone. Every line, including the last, ends with a newline.
    return "VPF Level: " + level + "\n" +
        "VPF Level name: " + levelName + "\n" +
        "Feature completeness: " + featureCompleteness + "\n" +
        "Attribute completeness: " + attributeCompleteness + "\n" +
        "Logical consistency: " + logicalConsistency + "\n" +
        "Edition number: " + editionNumber + "\n" +
        "Creation date: " + creationDate + "\n" +
        "Revision date: " + revisionDate + "\n" +
        "Product specification name: " + productSpecName + "\n" +
        "Product specification date: " + productSpecDate + "\n" +
        "Earliest source date: " + earliestSourceDate + "\n" +
        "Latest source date: " + latestSourceDate + "\n" +
        "Standard deviation of quantitaive attributes: " + quantitativeStdDeviation + "\n" +
        "Percent reliability of qualitative attributes: " + qualitativeReliability + "\n" +
        "Collection specification name: " + collectionSpecName + "\n" +
        "Included source file name: " + sourceFileName + "\n" +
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
