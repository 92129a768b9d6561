/*
 * Four line style constants carrying no data, with default enum naming.
 */
package com.luciad.internal.symbology.mgcp;

public enum LineStyle {
  SOLIDSINGLE, SOLIDPARALLEL, DASHEDSINGLE, DASHEDPARALLEL
}
