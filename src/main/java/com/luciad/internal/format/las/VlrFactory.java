/*
 * Creates the record objects that LasVlrReader returns for each parsed VLR.
 */
package com.luciad.internal.format.las;

import com.luciad.format.las.VariableLengthRecord;

public interface VlrFactory {

  VariableLengthRecord create(String pUserId, int pRecordId, String pDescription, byte[] pRecordData);
}
