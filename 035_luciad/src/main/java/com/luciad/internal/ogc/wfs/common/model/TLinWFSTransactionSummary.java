package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * <p/>
 * <pre>
 * &lt;complexType name="TransactionSummaryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="totalInserted" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" minOccurs="0"/>
 *         &lt;element name="totalUpdated" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" minOccurs="0"/>
 *         &lt;element name="totalReplaced" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" minOccurs="0"/>
 *         &lt;element name="totalDeleted" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
public class TLinWFSTransactionSummary extends TLcdDataObject {

  /**
   * Indices follow the element order in the schema fragment above: inserted, updated, replaced,
   * deleted. Reordering the type's properties remaps these totals.
   */
  TLcdDataProperty TOTAL_INSERTED_PROPERTY = SuperWFSDataTypes.TransactionSummaryType.getDeclaredProperties().get(0);
  TLcdDataProperty TOTAL_UPDATED_PROPERTY = SuperWFSDataTypes.TransactionSummaryType.getDeclaredProperties().get(1);
  TLcdDataProperty TOTAL_REPLACED_PROPERTY = SuperWFSDataTypes.TransactionSummaryType.getDeclaredProperties().get(2);
  TLcdDataProperty TOTAL_DELETED_PROPERTY = SuperWFSDataTypes.TransactionSummaryType.getDeclaredProperties().get(3);

  public TLinWFSTransactionSummary() {
    this(SuperWFSDataTypes.TransactionSummaryType);
  }

  /**
   * Constants come from TransactionSummaryType, so aType is expected to be that type or one
   * derived from it.
   */
  public TLinWFSTransactionSummary(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the totalInserted property.
   */
  public Long getTotalInserted() {
    // Each total is optional in the schema, so null means the element is absent, which is distinct
    // from a count of 0. Unlike getNumberReturned in TLinWFSValueCollection, no zero default is
    // substituted.
    return (Long) getValue(TOTAL_INSERTED_PROPERTY);
  }


  /**
   * Sets the value of the totalInserted property.
   */
  public void setTotalInserted(Long aValue) {
    // The schema type is nonNegativeInteger, held here as Long; callers are expected to pass 0 or
    // more, or null to leave the total out.
    setValue(TOTAL_INSERTED_PROPERTY, aValue);
  }

  /**
   * Gets the value of the totalUpdated property.
   */
  public Long getTotalUpdated() {
    return (Long) getValue(TOTAL_UPDATED_PROPERTY);
  }

  /**
   * Sets the value of the totalUpdated property.
   */
  public void setTotalUpdated(Long aValue) {
    setValue(TOTAL_UPDATED_PROPERTY, aValue);
  }

  /**
   * Gets the value of the totalReplaced property.
   */
  public Long getTotalReplaced() {
    return (Long) getValue(TOTAL_REPLACED_PROPERTY);
  }

  /**
   * Sets the value of the totalReplaced property.
   */
  public void setTotalReplaced(Long aValue) {
    setValue(TOTAL_REPLACED_PROPERTY, aValue);
  }

  /**
   * Gets the value of the totalDeleted property.
   */
  public Long getTotalDeleted() {
    return (Long) getValue(TOTAL_DELETED_PROPERTY);
  }

  /**
   * Sets the value of the totalDeleted property.
   */
  public void setTotalDeleted(Long aValue) {
    setValue(TOTAL_DELETED_PROPERTY, aValue);
  }
}
