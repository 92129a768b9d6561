/*
 * Encodes a table descriptor as its id alone and relies on a DescriptorRegistry on both sides.
 * write only accepts ids the registry knows, and read looks the id up again to recover the full
 * descriptor. Streams written against one registry can only be read where that registry holds the
 * same ids.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TableIdCodec implements TableCodec {
  private final DescriptorRegistry registry;

  public TableIdCodec(DescriptorRegistry registry) {
    this.registry = registry;
  }

  @Override
  public boolean supports(TableDescriptor descriptor) {
    return isSupportedId(descriptor.getId());
  }

  @Override
  public void write(TableDescriptor descriptor, DataOutputStream out) throws IOException {
    String id = descriptor.getId();
    // The check runs before anything is written, so an unsupported table leaves the stream
    // untouched.
    if (!isSupportedId(id)) {
      throw new IllegalArgumentException("Unsupported table: " + id);
    }

    out.writeUTF(id);
  }

  @Override
  public TableDescriptor read(DataInputStream in) throws IOException {
    // read id
    String id = in.readUTF();
    TableDescriptor descriptor = registry.getDescriptor(id);
    // An unknown id is reported as NullPointerException, and the id has already been consumed from
    // the stream at that point.
    if (descriptor == null) {
      throw new NullPointerException("Unsupported table: " + id);
    }
    return descriptor;
  }

  private boolean isSupportedId(String id) {
    return registry.getDescriptor(id) != null;
  }
}
