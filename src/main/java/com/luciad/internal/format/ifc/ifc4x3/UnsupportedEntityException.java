package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Unchecked exception naming one or more entities, built lazily into a message when getMessage is
 * called.
 */
class UnsupportedEntityException extends RuntimeException {

  private final ALinIfc[] fEntities;

  public UnsupportedEntityException(ALinIfc ... aEntities) {
    fEntities = aEntities;
  }

  @Override
  public String getMessage() {
    // With one entity, the message is its toString followed by " is not supported!".
    if (fEntities.length == 1) {
      return fEntities[0].toString() + " is not supported!";
    } else {
      // For two entities A and B, the message reads "The combination of [A + B] is not
      // supported!". With no entities, the length is zero, so it gives "The combination of [] is
      // not supported!".
      return Arrays.stream(fEntities).map(ALinIfc::toString).collect(Collectors.joining(" + ", "The combination of [", "] is not supported!"));
    }
  }
}
