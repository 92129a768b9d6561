package com.luciad.internal.util;

/**
 * Holds a shared instance.
 *
 */
public abstract class InstanceHolder {
  /**
   * Null until assigned; every reader shares whatever was stored here last.
   */
  public static InstanceHolder instance;
}
