/*
 * Kinds of resource a tile store query can filter on.
 */
package com.luciad.fusion.tilestore;

public enum ELfnResourceType {
  COVERAGE,
  ASSET,
  THEME,
}
