/*
 * Encodes a table's descriptor as the header that TableSerializer writes before the row data and
 * reads back first; the serializer's major version picks the implementation.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

interface TableCodec {

  /**
   * @param aDescriptor table descriptor
   * @return true if this codec supports the given descriptor, false if it can't
   */
  boolean supports(TableDescriptor aDescriptor);

  void write(TableDescriptor aDescriptor, DataOutputStream aOutput) throws IOException;

  TableDescriptor read(DataInputStream aInput) throws IOException;

}
