/*
 * Thread-local flag that starts as false on each thread, because initialValue returns initialFlag.
 */
package com.luciad.internal.fusion.tilestore.cache;

class DetailWarningFlag extends ThreadLocal {
  protected Boolean initialFlag() {
    return false;
  }

  @Override
  protected Object initialValue() {
    return initialFlag();
  }

}
