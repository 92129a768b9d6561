/*
 * Part listener that WrappingObjectCodec.createObject gives to its PartReader; any readPart call
 * is rejected, because encodeObject writes the delegate and wrapper parts one after the other,
 * never nested.
 */
package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.workspace.parts.PartListener;

import java.io.IOException;
import java.io.InputStream;

class ForbiddenPartReader implements PartListener {
  final WrappingObjectCodec owner;

  ForbiddenPartReader(WrappingObjectCodec aOwner) {
    owner = aOwner;
  }

  @Override
  public void readPart(String aPartName, InputStream aInputStream) throws IOException {
    throw new IllegalStateException("Was forced to read part[" + aPartName + "], " +
                                    "but that shouldn't happen as the parts were written one after the other (not nested).");
  }
}
