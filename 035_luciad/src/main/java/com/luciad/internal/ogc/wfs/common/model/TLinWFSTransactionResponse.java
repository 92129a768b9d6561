package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * <p>Data object for the TransactionResponseType complex type.</p>
 */
public class TLinWFSTransactionResponse extends TLcdDataObject {

  /**
   * Nine properties taken by position from TransactionResponseType's declared order: version,
   * status, locator, message, transactionSummary, transactionResults, insertResults,
   * updateResults, replaceResults. Inserting or reordering a property in the type shifts every
   * later index.
   */
  TLcdDataProperty VERSION_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(0);
  TLcdDataProperty STATUS_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(1);
  TLcdDataProperty LOCATOR_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(2);
  TLcdDataProperty MESSAGE_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(3);
  TLcdDataProperty TRANSACTION_SUMMARY_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(4);
  TLcdDataProperty TRANSACTION_RESULTS_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(5);
  /**
   * Insert, update and replace results share the TLinWFSActionResults type, so only the property
   * constant tells them apart; swapping two of these constants still compiles but mixes up the
   * results.
   */
  TLcdDataProperty INSERT_RESULTS_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(6);
  TLcdDataProperty UPDATE_RESULTS_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(7);
  TLcdDataProperty REPLACE_RESULTS_PROPERTY = SuperWFSDataTypes.TransactionResponseType.getDeclaredProperties().get(8);

  public TLinWFSTransactionResponse() {
    this(SuperWFSDataTypes.TransactionResponseType);
  }

  /**
   * Constants come from TransactionResponseType, so aType is expected to be that type or one
   * derived from it.
   */
  public TLinWFSTransactionResponse(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the version property.
   */
  public String getVersion() {
    // Every getter here returns null for an unset property; none substitutes a default.
    return (String) getValue(VERSION_PROPERTY);
  }

  /**
   * Sets the value of the version property.
   */
  public void setVersion(String aValue) {
    setValue(VERSION_PROPERTY, aValue);
  }

  /**
   * Gets the value of the status property.
   */
  public TLinWFSStatus getStatus() {
    // Status is held as a TLinWFSStatus object, not a string; a value of another type stored
    // through setValue directly would make this cast throw ClassCastException.
    return (TLinWFSStatus) getValue(STATUS_PROPERTY);
  }

  /**
   * Sets the value of the status property.
   */
  public void setStatus(TLinWFSStatus aValue) {
    setValue(STATUS_PROPERTY, aValue);
  }

  /**
   * Gets the value of the locator property.
   */
  public String getLocator() {
    return (String) getValue(LOCATOR_PROPERTY);
  }

  /**
   * Sets the value of the locator property.
   */
  public void setLocator(String aValue) {
    setValue(LOCATOR_PROPERTY, aValue);
  }

  /**
   * Gets the value of the message property.
   */
  public String getMessage() {
    return (String) getValue(MESSAGE_PROPERTY);
  }

  /**
   * Sets the value of the message property.
   */
  public void setMessage(String aValue) {
    setValue(MESSAGE_PROPERTY, aValue);
  }

  /**
   * Gets the value of the transactionSummary property.
   */
  public TLinWFSTransactionSummary getTransactionSummary() {
    return (TLinWFSTransactionSummary) getValue(TRANSACTION_SUMMARY_PROPERTY);
  }

  /**
   * Sets the value of the transactionSummary property.
   */
  public void setTransactionSummary(TLinWFSTransactionSummary aValue) {
    setValue(TRANSACTION_SUMMARY_PROPERTY, aValue);
  }

  /**
   * Gets the value of the transactionResults property.
   */
  public TLinWFSTransactionResults getTransactionResults() {
    return (TLinWFSTransactionResults) getValue(TRANSACTION_RESULTS_PROPERTY);
  }

  /**
   * Sets the value of the transactionResults property.
   */
  public void setTransactionResults(TLinWFSTransactionResults aValue) {
    setValue(TRANSACTION_RESULTS_PROPERTY, aValue);
  }

  /**
   * Gets the value of the insertResults property.
   */
  public TLinWFSActionResults getInsertResults() {
    return (TLinWFSActionResults) getValue(INSERT_RESULTS_PROPERTY);
  }

  /**
   * Sets the value of the insertResults property.
   */
  public void setInsertResults(TLinWFSActionResults aValue) {
    setValue(INSERT_RESULTS_PROPERTY, aValue);
  }

  /**
   * Gets the value of the updateResults property.
   */
  public TLinWFSActionResults getUpdateResults() {
    return (TLinWFSActionResults) getValue(UPDATE_RESULTS_PROPERTY);
  }

  /**
   * Sets the value of the updateResults property.
   */
  public void setUpdateResults(TLinWFSActionResults aValue) {
    setValue(UPDATE_RESULTS_PROPERTY, aValue);
  }

  /**
   * Gets the value of the replaceResults property.
   */
  public TLinWFSActionResults getReplaceResults() {
    return (TLinWFSActionResults) getValue(REPLACE_RESULTS_PROPERTY);
  }

  /**
   * Sets the value of the replaceResults property.
   */
  public void setReplaceResults(TLinWFSActionResults aValue) {
    setValue(REPLACE_RESULTS_PROPERTY, aValue);
  }

}
