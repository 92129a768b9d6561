package com.luciad.internal.fusion.core.table;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A TableDescriptorCodec can be used to persist a {@link TLinTableDescriptor}.
 */
interface TLinTableDescriptorCodec {

  /**
   * Reports whether write can persist the given descriptor.
   */
  boolean canSerialize(TLinTableDescriptor aTableDescriptor);

  void write(TLinTableDescriptor aTableDescriptor, DataOutputStream aDataOutputStream) throws IOException;

  TLinTableDescriptor read(DataInputStream aDataInputStream) throws IOException;
}
