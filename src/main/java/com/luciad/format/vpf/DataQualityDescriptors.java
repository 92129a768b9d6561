package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.table.DataQualityTable;

/**
 * Static helper class for creating a {@link com.luciad.format.vpf.TLcdVPFDataQualityDescriptor} from a data quality table.
 */
class DataQualityDescriptors {

  /**
   * Creates a VPF data quality descriptor from a given data quality table.
   * @param table the table to decode as a data quality descriptor
   * @return a VPF data quality descriptor based on the data quality table.
   */
  public static TLcdVPFDataQualityDescriptor createDataQualityDescriptor(DataQualityTable table) {
    // Each getter's result goes straight into the matching setter with no conversion or
    // validation. A null table throws a NullPointerException on the first call.
    TLcdVPFDataQualityDescriptor descriptor = new TLcdVPFDataQualityDescriptor();
    descriptor.setVPFLevel(table.getVPFLevel());
    descriptor.setVPFLevelName(table.getVPFLevelName());
    descriptor.setFeatureCompleteness(table.getFeatureCompleteness());
    descriptor.setAttributeCompleteness(table.getAttributeCompleteness());
    descriptor.setLogicalConsistency(table.getLogicalConsistency());
    descriptor.setEditionNumber(table.getEditionNumber());
    descriptor.setCreationDate(table.getCreationDate());
    descriptor.setRevisionDate(table.getRevisionDate());
    descriptor.setProductSpecificationName(table.getProductSpecificationName());
    descriptor.setProductSpecificationDate(table.getProductSpecificationDate());
    descriptor.setEarliestSourceDate(table.getEarliestSourceDate());
    descriptor.setLatestSourceDate(table.getLatestSourceDate());
    descriptor.setStandardDeviationOfQuantitativeAttributes(table.getStandardDeviationOfQuantitativeAttributes());
    descriptor.setPercentReliabilityOfQualitativeAttributes(table.getPercentReliabilityOfQualitativeAttributes());
    descriptor.setCollectionSpecificationName(table.getCollectionSpecificationName());
    descriptor.setIncludedSourceFileName(table.getIncludedSourceFileName());
    descriptor.setAbsoluteHorizontalAccuracy(table.getAbsoluteHorizontalAccuracy());
    descriptor.setAbsoluteHorizontalAccuracyUnit(table.getAbsoluteHorizontalAccuracyUnit());
    descriptor.setAbsoluteVerticalAccuracy(table.getAbsoluteVerticalAccuracy());
    descriptor.setAbsoluteVerticalAccuracyUnit(table.getAbsoluteVerticalAccuracyUnit());
    descriptor.setPointToPointHorizontalAccuracy(table.getPointToPointHorizontalAccuracy());
    descriptor.setPointToPointHorizontalAccuracyUnit(table.getPointToPointHorizontalAccuracyUnit());
    descriptor.setPointToPointVerticalAccuracy(table.getPointToPointVerticalAccuracy());
    descriptor.setPointToPointVerticalAccuracyUnit(table.getPointToPointVerticalAccuracyUnit());
    descriptor.setComments(table.getComments());
    // The descriptor is newly created on every call and not shared with the table.
    return descriptor;
  }
}
