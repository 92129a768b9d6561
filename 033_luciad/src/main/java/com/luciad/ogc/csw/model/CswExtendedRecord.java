/*
 * Exposes the summary fields of a catalogue record as typed views over a summaryRecordType data
 * object. Each field is a property picked by position from that type's declared properties, and
 * each getter casts the stored value to its list or element type. Apart from the bounding box,
 * values are filled through decoding or the data object's generic setValue.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.record.model.MetadataElement;
import com.luciad.ogc.common.client.Reference;

import java.util.List;

public class CswExtendedRecord
    extends FlagObject {

  /**
   * Eleven constants bind to indexes 0 through 10 of the declared properties of summaryRecordType.
   * Inserting or reordering properties in that type shifts every mapping below.
   */
  public static final TLcdDataProperty KEYWORDS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty FORMATS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty BOUNDING_BOX = CswDataTypes.summaryRecordType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SUBJECTS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty CONTRIBUTORS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty CREATORS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty PUBLISHERS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty RIGHTS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(7);
  public static final TLcdDataProperty DATES = CswDataTypes.summaryRecordType.getDeclaredProperties().get(8);
  public static final TLcdDataProperty REFERENCES = CswDataTypes.summaryRecordType.getDeclaredProperties().get(9);
  public static final TLcdDataProperty TIME_PERIODS = CswDataTypes.summaryRecordType.getDeclaredProperties().get(10);

  /**
   * The no-argument form uses summaryRecordType. The other form lets a subtype that inherits these
   * properties pass its own type.
   */
  public CswExtendedRecord() {
    this(CswDataTypes.summaryRecordType);
  }

  public CswExtendedRecord(final TLcdDataType aType) {
    super(aType);
  }

  public List<MetadataElement> getKeywords() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(KEYWORDS);
  }

  public List<MetadataElement> getFormats() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(FORMATS);
  }

  /**
   * Unlike the list fields, the bounding box is a single element and is the only field here with a
   * setter.
   */
  public MetadataElement getBoundingBox() {
    return (MetadataElement) getValue(BOUNDING_BOX);
  }

  public void setBoundingBox(MetadataElement aBoundingBox) {
    setValue(BOUNDING_BOX, aBoundingBox);
  }

  public List<MetadataElement> getSubjects() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(SUBJECTS);
  }

  public List<MetadataElement> getContributors() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(CONTRIBUTORS);
  }

  public List<MetadataElement> getCreators() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(CREATORS);
  }

  public List<MetadataElement> getPublishers() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(PUBLISHERS);
  }

  public List<MetadataElement> getRights() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(RIGHTS);
  }

  public List<MetadataElement> getDates() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(DATES);
  }

  public List<Reference> getReferences() {
    //noinspection unchecked
    return (List<Reference>) getValue(REFERENCES);
  }

  /**
   * Each element is a CswTimePeriod, which also serves as TimeBounds.
   */
  public List<CswTimePeriod> getTimePeriods() {
    return (List<CswTimePeriod>) getValue(TIME_PERIODS);
  }

}
