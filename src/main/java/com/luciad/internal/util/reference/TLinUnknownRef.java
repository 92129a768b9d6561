/*
 * Placeholder model reference that holds only a name: it cannot create points, ignores property
 * loading and writing, and compares, hashes and prints by that name. CachingReferenceParser caches
 * it to mark names that failed to parse.
 */
package com.luciad.internal.util.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.util.Properties;

public class TLinUnknownRef implements ILcdModelReference {
  private final String name;

  public TLinUnknownRef(String aName) {
    name = aName;
  }

  public String getName() {
    return name;
  }

  @Override
  public void loadProperties(String aProperty, Properties aValue) throws IllegalArgumentException {
    // doesn't do anything ;-)
  }

  @Override
  public ILcdPoint makeModelPoint() {
    throw new IllegalArgumentException("Can't create a point -- this model reference is unknown");
  }

  @Override
  public void writePropertiesSFCT(String aProperty, Properties aTarget) throws IllegalArgumentException {
    // doesn't do anything ;-)
  }

  public TLinUnknownRef copy() {
    return new TLinUnknownRef(name);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The result is 31 times 1 plus the name's hash, so a null name hashes to 31, matching equals,
    // where two null names are equal.
    result = prime * result + (name == null ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing classes means a subclass instance never equals a TLinUnknownRef with the same
    // name.
    if (getClass() != obj.getClass()) {
      return false;
    }
    TLinUnknownRef other = (TLinUnknownRef) obj;
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public Object clone() {
    // Cloning builds a new instance through copy, so super.clone is never called.
    return copy();
  }
}
