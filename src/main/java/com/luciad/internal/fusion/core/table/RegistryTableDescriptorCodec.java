/*
 * Writes only the table id and resolves it on reading through the shared registry, so the writer
 * and the reader need registries that map the same ids to matching descriptors.
 */
package com.luciad.internal.fusion.core.table;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Codec that encodes a very small amount of information about a table descriptor. The table column types
 * and names are inferred from the registry.
 */
public class RegistryTableDescriptorCodec implements TLinTableDescriptorCodec {

  private final TLinTableDescriptorRegistry registry;

  public RegistryTableDescriptorCodec(TLinTableDescriptorRegistry aTableDescriptorRegistry) {
    registry = aTableDescriptorRegistry;
  }

  @Override
  public boolean canSerialize(TLinTableDescriptor aTableDescriptor) {
    return canEncode(aTableDescriptor.getId());
  }

  @Override
  public void write(TLinTableDescriptor aTableDescriptor, DataOutputStream aOut) throws IOException {
    String tableId = aTableDescriptor.getId();
    if (!canEncode(tableId)) {
      // This check runs before anything is written, so an unknown id leaves the stream untouched.
      throw new IllegalArgumentException("Unsupported table: " + tableId);
    }
    aOut.writeUTF(tableId);
  }

  @Override
  public TLinTableDescriptor read(DataInputStream aIn) throws IOException {
    String tableId = aIn.readUTF();
    TLinTableDescriptor tableDescriptor = registry.getTableDescriptor(tableId);
    if (tableDescriptor == null) {
      // An id missing from the reader's registry is reported as a NullPointerException after the
      // id bytes have already been consumed.
      throw new NullPointerException("Unsupported table: " + tableId);
    }
    return tableDescriptor;
  }

  private boolean canEncode(String aTableId) {
    // Both canSerialize and write rely on this registry lookup.
    return registry.getTableDescriptor(aTableId) != null;
  }
}
