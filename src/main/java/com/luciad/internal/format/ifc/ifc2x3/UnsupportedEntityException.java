/*
 * Unchecked exception that names the unsupported entities, building its message from their
 * toString values on every getMessage call.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Arrays;
import java.util.stream.Collectors;

class UnsupportedEntityException extends RuntimeException {
  private final ALinIfc[] fEntities;

  public UnsupportedEntityException( ALinIfc... aEntities ) {
    fEntities = aEntities;
  }

  @Override
  public String getMessage() {
    // One entity A gives "A is not supported!"; A and B give "The combination of [A + B] is not
    // supported!"; no entities give empty brackets.
    if ( fEntities.length == 1 ) {
      return fEntities[0].toString() + " is not supported!";
    } else {
      return Arrays.stream( fEntities )
                   .map( ALinIfc::toString )
                   .collect( Collectors.joining( " + ", "The combination of [", "] is not supported!" ) );
    }
  }
}
