/*
 * Exposes one stored value through getValue.
 */
package com.luciad.internal.format.sqlite.featuredb;

interface ValueHolder {
  Object getValue();
}
