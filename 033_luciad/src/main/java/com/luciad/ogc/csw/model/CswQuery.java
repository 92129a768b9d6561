/*
 * Models the search results part of a catalogue response as a searchResultsType data object. It
 * holds paging counters, the query that produced the results, a modification time, source and
 * location URIs, the element set level, and the returned, extension and raw records. Setters store
 * values and getters cast them back. The two counters and the element set level get defaults when
 * no value is stored.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class CswQuery extends TLcdDataObject {
  /**
   * Property constants are taken by index from the declared properties of searchResultsType.
   * Positions 0 to 11 must line up with that type's order, or accessors read the wrong slot.
   */
  public static final TLcdDataProperty startPosition = CswDataTypes.searchResultsType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty query = CswDataTypes.searchResultsType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty modified = CswDataTypes.searchResultsType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty maxRecords = CswDataTypes.searchResultsType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty totalMatches = CswDataTypes.searchResultsType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty nextRecord = CswDataTypes.searchResultsType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty source = CswDataTypes.searchResultsType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty location = CswDataTypes.searchResultsType.getDeclaredProperties().get(7);
  public static final TLcdDataProperty elementSetName = CswDataTypes.searchResultsType.getDeclaredProperties().get(8);
  public static final TLcdDataProperty results = CswDataTypes.searchResultsType.getDeclaredProperties().get(9);
  public static final TLcdDataProperty extensions = CswDataTypes.searchResultsType.getDeclaredProperties().get(10);
  public static final TLcdDataProperty rawRecords = CswDataTypes.searchResultsType.getDeclaredProperties().get(11);

  public CswQuery() {
    this(CswDataTypes.searchResultsType);
  }

  public CswQuery(final TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns a boxed Long, so null means unset. Compare getTotalMatches, which maps null to zero.
   */
  public Long getStartPosition() {
    return (Long) getValue(startPosition);
  }

  public void setStartPosition(final Long aStartPosition) {
    setValue(startPosition, aStartPosition);
  }

  public ElementSet getQuery() {
    return (ElementSet) getValue(query);
  }

  public void setQuery(final ElementSet aQuery) {
    setValue(query, aQuery);
  }

  public XMLGregorianCalendar getModified() {
    return (XMLGregorianCalendar) getValue(modified);
  }

  public void setModified(final XMLGregorianCalendar aModified) {
    setValue(modified, aModified);
  }

  public Long getMaxRecords() {
    return (Long) getValue(maxRecords);
  }

  public void setMaxRecords(final Long aMaxRecords) {
    setValue(maxRecords, aMaxRecords);
  }

  /**
   * An absent count reads as 0, so an unset value looks the same as a server reporting no matches.
   * For example, a response without totalMatches gives 0.
   */
  public long getTotalMatches() {
    Long lMatches = (Long) getValue(totalMatches);
    return lMatches == null ? 0l : lMatches;
  }

  /**
   * The primitive is boxed to Long when stored, which matches the cast in the getter.
   */
  public void setTotalMatches(final long aTotalMatches) {
    setValue(totalMatches, aTotalMatches);
  }

  /**
   * Reads as zero when absent, the same default as getTotalMatches.
   */
  public long getNextRecord() {
    Long lNextRecord = (Long) getValue(nextRecord);
    return lNextRecord == null ? 0l : lNextRecord;
  }

  public void setNextRecord(final long aNextRecord) {
    setValue(nextRecord, aNextRecord);
  }

  public URI getSource() {
    return (URI) getValue(source);
  }

  public void setSource(final URI aSource) {
    setValue(source, aSource);
  }

  public URI getLocation() {
    return (URI) getValue(location);
  }

  public void setLocation(final URI aLocation) {
    setValue(location, aLocation);
  }

  /**
   * Defaults to the level labelled subset when none is stored. The default is looked up on each
   * call and never written back.
   */
  public CompletenessLevel getElementSetName() {
    CompletenessLevel lCompleteness = (CompletenessLevel) getValue(elementSetName);
    return lCompleteness == null ? CompletenessLevel.fromLabel("subset") : lCompleteness;
  }

  public void setElementSetName(final CompletenessLevel aElementSetName) {
    setValue(elementSetName, aElementSetName);
  }

  /**
   * Result items are FlagObjects such as CswExtendedRecord. Extensions are untyped, and raw
   * records are kept as plain data objects.
   */
  @SuppressWarnings("unchecked")
  public List<FlagObject> getResults() {
    return (List<FlagObject>) getValue(results);
  }

  @SuppressWarnings("unchecked")
  public List<Object> getExtensions() {
    return (List<Object>) getValue(extensions);
  }

  @SuppressWarnings("unchecked")
  public List<ILcdDataObject> getRawRecords() {
    return (List<ILcdDataObject>) getValue(rawRecords);
  }

}
