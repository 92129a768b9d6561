/*
 * Copies the header of a VPF database, field by field, into a new VPFMetadata. The converter holds
 * no state.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.table.DatabaseHeaderTable;

/**
 * Convert an {@link DatabaseHeaderTable} to an {@link VPFMetadata}.
 */
class VpfHeaderConverter {
  /**
   * Create a {@link VPFMetadata} from the given {@link DatabaseHeaderTable}.
   *
   * @param headerTable the header of the VPF database.
   * @return metadata corresponding with the header.
   */
  public static VPFMetadata createHeader(DatabaseHeaderTable headerTable) {
    // A new metadata object is made on each call, so results of separate calls are distinct
    // objects.
    VPFMetadata metadata = new VPFMetadata();
    // Values are passed as the header table returns them, with no check or conversion in this
    // method.
    metadata.setLevel(headerTable.getLevel());
    metadata.setLevelName(headerTable.getLevelName());
    metadata.setFeatureCompleteness(headerTable.getFeatureCompleteness());
    metadata.setAttributeCompleteness(headerTable.getAttributeCompleteness());
    metadata.setLogicalConsistency(headerTable.getLogicalConsistency());
    metadata.setEditionNumber(headerTable.getEditionNumber());
    // The creation, revision, product-spec and source dates are passed through in whatever form
    // the header table returns them.
    metadata.setCreationDate(headerTable.getCreationDate());
    metadata.setRevisionDate(headerTable.getRevisionDate());
    metadata.setProductSpecName(headerTable.getProductSpecName());
    metadata.setProductSpecDate(headerTable.getProductSpecDate());
    metadata.setEarliestSourceDate(headerTable.getEarliestSourceDate());
    metadata.setLatestSourceDate(headerTable.getLatestSourceDate());
    metadata.setQuantitativeStdDeviation(headerTable.getQuantitativeStdDeviation());
    metadata.setQualitativeReliability(headerTable.getQualitativeReliability());
    metadata.setCollectionSpecName(headerTable.getCollectionSpecName());
    metadata.setSourceFileName(headerTable.getSourceFileName());
    // Each accuracy value and its unit are separate fields, and each is copied by its own setter
    // call.
    metadata.setAbsoluteHorizontalAccuracy(headerTable.getAbsoluteHorizontalAccuracy());
    metadata.setAbsoluteHorizontalAccuracyUnit(headerTable.getAbsoluteHorizontalAccuracyUnit());
    metadata.setAbsoluteVerticalAccuracy(headerTable.getAbsoluteVerticalAccuracy());
    metadata.setAbsoluteVerticalAccuracyUnit(headerTable.getAbsoluteVerticalAccuracyUnit());
    metadata.setPointToPointHorizontalAccuracy(headerTable.getPointToPointHorizontalAccuracy());
    metadata.setPointToPointHorizontalAccuracyUnit(headerTable.getPointToPointHorizontalAccuracyUnit());
    metadata.setPointToPointVerticalAccuracy(headerTable.getPointToPointVerticalAccuracy());
    metadata.setPointToPointVerticalAccuracyUnit(headerTable.getPointToPointVerticalAccuracyUnit());
    // The comments field is the last of the 25 header fields copied.
    metadata.setComments(headerTable.getComments());

    return metadata;
  }
}
