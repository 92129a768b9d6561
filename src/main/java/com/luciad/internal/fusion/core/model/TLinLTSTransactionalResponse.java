/*
 * Typed wrapper over a generic data object for a transactional reply with three long fields: a
 * transaction management id, a sequential transaction id and the highest committed transaction id.
 * Each getter casts the stored value to Long and falls back to 0 when it is null. Each setter
 * boxes its long argument, which keeps the later cast valid.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSTransactionalResponse extends TLcdDataObject {

  /**
   * Indices 0, 1 and 2 select properties by their position in the declared list of the response
   * type.
   */
  public static final TLcdDataProperty TRANSACTION_MANAGEMENT_ID_PROPERTY = TLinLTSDataTypes.TransactionalResponse.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SEQUENTIAL_TRANSACTION_ID_PROPERTY = TLinLTSDataTypes.TransactionalResponse.getDeclaredProperties().get(1);
  public static final TLcdDataProperty HIGHEST_COMMITTED_TRANSACTION_ID_PROPERTY = TLinLTSDataTypes.TransactionalResponse.getDeclaredProperties().get(2);

  public TLinLTSTransactionalResponse() {
    this(TLinLTSDataTypes.TransactionalResponse);
  }

  public TLinLTSTransactionalResponse(TLcdDataType aType) {
    super(aType);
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
   * An unset value yields 0, so a caller cannot tell a missing id from id 0.
   */
  public long getSequentialTransactionId() {
    Long result = (Long) getValue(SEQUENTIAL_TRANSACTION_ID_PROPERTY);
    if (result == null) {
      return 0L;
    } else {
      return result;
    }
  }

  public void setSequentialTransactionId(long aValue) {
    setValue(SEQUENTIAL_TRANSACTION_ID_PROPERTY, aValue);
  }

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
