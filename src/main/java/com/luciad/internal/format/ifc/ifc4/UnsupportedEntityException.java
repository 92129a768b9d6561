/*
 * Unchecked exception that keeps the entities it was given and builds its message from their
 * toString values each time getMessage is called.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Exception used when parsing an unsupported parts of an IFC model.
 */
class UnsupportedEntityException extends RuntimeException
{
  private final ALinIfc fEntities[];

  public UnsupportedEntityException( ALinIfc...entities )
  {
    fEntities = entities;
  }

  @Override
  public String getMessage()
  {
    // One entity gives "X is not supported!"; zero or several use the joined form, so A and B give
    // "The combination of [A + B] is not supported!".
    if ( fEntities.length == 1 )
    {
      return fEntities[0].toString() + " is not supported!";
    }
    else
    {
      return Arrays.stream(fEntities).map( ALinIfc::toString ).collect( Collectors.joining( " + ", "The combination of [", "] is not supported!" ) );
    }
  }
}
