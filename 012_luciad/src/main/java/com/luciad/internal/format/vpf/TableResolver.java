package com.luciad.internal.format.vpf;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VPFField;

/**
 * Resolves record values from a VPF table.
 */
public interface TableResolver {
  /**
   * Returns the data type of the given field.
   * @param aVPFTable the table to which the field belongs.
   * @param aField a VPF field.
   * @return the data type of the given field.
   */
  TLcdDataType getDataType(VPFTable aVPFTable, VPFField aField);

  /**
   * Returns the record value for the given record number and field index.
   * @param aVPFTable the table to get a value from.
   * @param aFldIndex the index of the field to return.
   * @param aRecNum the number of the record to return.
   * @return the value for the given record number and field index.
   */
  Object getValue(VPFTable aVPFTable, int aFldIndex, int aRecNum);

  /**
   * Returns the number of records in the given table with the given record value.
   * @param aVPFTable the table to query.
   * @param aRecVal the value to query for.
   * @return the number of records in the given table with the given record value.
   */
  int getRecordCount(VPFTable aVPFTable, int aRecVal);

  /**
   * Returns the number of fields in the given table.
   * @param aVPFTable the table to get the field count from.
   * @return the number of fields in the given table.
   */
  int getFieldCount(VPFTable aVPFTable);
}
