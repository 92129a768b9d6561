/*
 * Typed wrapper over a generic data object carrying a version string, a transaction management id
 * and the highest committed transaction id. The two id getters cast the stored value to Long and
 * return 0 when nothing is set, while the version getter returns the stored value as it is.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSTransactionStatus extends TLcdDataObject {

  /**
   * Property constants are bound by position in the declared property list of the status type, so
   * indices 0 to 2 must match that order.
   */
  public static final TLcdDataProperty VERSION_PROPERTY = TLinLTSDataTypes.TransactionStatus.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TRANSACTION_MANAGEMENT_ID_PROPERTY = TLinLTSDataTypes.TransactionStatus.getDeclaredProperties().get(1);
  public static final TLcdDataProperty HIGHEST_COMMITTED_TRANSACTION_ID_PROPERTY = TLinLTSDataTypes.TransactionStatus.getDeclaredProperties().get(2);

  public TLinLTSTransactionStatus() {
    this(TLinLTSDataTypes.TransactionStatus);
  }

  public TLinLTSTransactionStatus(TLcdDataType aType) {
    super(aType);
  }

  public String getVersion() {
    return (String) getValue(VERSION_PROPERTY);
  }

  public void setVersion(String aValue) {
    setValue(VERSION_PROPERTY, aValue);
  }

  public long getTransactionManagementId() {
    Long result = (Long) getValue(TRANSACTION_MANAGEMENT_ID_PROPERTY);
    if (result == null) {
      return 0L;
    } else {
      return result;
    }
  }

  public void setTransactionManagementId(long aValue) {
    setValue(TRANSACTION_MANAGEMENT_ID_PROPERTY, aValue);
  }

  /**
   * Returns 0 both when the id is unset and when 0 was stored.
   */
  public long getHighestCommittedTransactionId() {
    Long result = (Long) getValue(HIGHEST_COMMITTED_TRANSACTION_ID_PROPERTY);
    if (result == null) {
      return 0L;
    } else {
      return result;
    }
  }

  public void setHighestCommittedTransactionId(long aValue) {
    setValue(HIGHEST_COMMITTED_TRANSACTION_ID_PROPERTY, aValue);
  }

}
