/*
 * Two density levels, overview or detail, held as a coverage's data density.
 */
package com.luciad.fusion.tilestore.metadata;

public enum ELfnDataDensity {

  OVERVIEW,

  DETAIL

}
