/*
 * Mutable holder for a cell's inspection results, set field by field without validation.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.S57ProductType;

public class CellInfo {
  public boolean valid;
  public S57ProductType productType;
  public boolean isBaseCell;
  public boolean hasAlternateFile;
  public boolean isCompressed;
}
