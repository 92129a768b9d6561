/*
 * Object used only as a monitor, whose toString shows its name; for example, new
 * NamedLock("cache") prints NamedLock[cache].
 */
package com.luciad.internal.util;

/**
 * A monitor object that carries a name, so that thread dumps tell which lock a thread waits on.
 */
public final class NamedLock {

  private final String fName;

  public NamedLock(String aName) {
    fName = aName;
  }

  @Override
  public String toString() {
    return "NamedLock[" + fName + "]";
  }
}
