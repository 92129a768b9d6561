/*
 * Shared string constants naming common ASTERIX features. Interface fields are implicitly public,
 * static and final.
 */
package com.luciad.internal.format.asterix.feature;

/**
 * Names of common ASTERIX features.
 */
public interface FeatureNames {

  String dataSourceIdentifierName = "Data Source Identifier";
  String serviceIdentificationName = "Service Identification";
  String systemAreaCodeName = "System Area Code";
  String systemIdentificationCodeName = "System Identification Code";
  String trackQualityName = "Track Quality";
  String trackStatusName = "Track Status";
  String timeOfDayName = "Time Of Day";
  String icaoAddressName = "ICAO Address";
  /**
   * Same text as the private constant in SpecialPurposeDataItem.
   */
  String specialPurposeFieldName = "Special Purpose Field";
  String reservedExpansionFieldName = "Reserved Expansion Field";
  String targetIdentificationName = "Target Identification";

}
