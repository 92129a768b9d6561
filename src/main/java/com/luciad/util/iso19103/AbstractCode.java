/*
 * Uses the trimmed name as a code's whole identity: getName and toString return it, and equals and
 * hashCode compare only the name. Two codes of different subclasses with the same name are
 * therefore equal.
 */
package com.luciad.util.iso19103;

import java.util.Objects;

/**
 * <p> Abstract class for the implementation  of the Code interface invariant objects are immutable
 * </p>
 */
public abstract class AbstractCode implements Code {
  private final String name;

  protected AbstractCode( String aName ) {
    // A null name throws here.
    name = aName.trim();
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    } else if ( aObject instanceof AbstractCode ) {
      AbstractCode other = (AbstractCode) aObject;
      return Objects.equals( name, other.name );
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash( name );
  }
}
