/*
 * Data object for one cell file reference, kept as four properties of
 * SencDataModels.cellResourceType: source, edition, update and date. Edition and update are -1
 * when not given, which hasEditionAndUpdate tests for, and an edition of 0 counts as cancelled.
 * compareResources gives the ordering used by compareTo: by cell number when this side has neither
 * edition nor update, otherwise cancelled entries last, then by edition, then by update, with a
 * base cell file after other files on a tie.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.senc.SencDataModels;

/**
 * Represents a single cell file reference with its edition number, update number and date.
 */
public class CellVersion extends TLcdDataObject implements Comparable {

  /**
   * Each constant is taken by its position in the type's declared property list, so reordering
   * those properties changes which value each constant reads and writes.
   */
  public static final TLcdDataProperty SOURCE = SencDataModels.cellResourceType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty EDITION_NUMBER = SencDataModels.cellResourceType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty UPDATE_NUMBER = SencDataModels.cellResourceType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty DATE = SencDataModels.cellResourceType.getDeclaredProperties().get(3);

  public CellVersion(String aFile) {
    this(aFile, null);
  }

  public CellVersion(String aFile, String aDate) {
    this(aFile, -1, -1, aDate);
  }

  public CellVersion(String aFile, int aEdition, int aUpdate, String aDate) {
    super(SencDataModels.cellResourceType);

    setValue(SOURCE, aFile);
    setEditionNumber(aEdition);
    setUpdateNumber(aUpdate);
    setDate(aDate);
  }

  /**
   * Sets no property values, unlike the other constructors.
   */
  public CellVersion(TLcdDataType aType) {
    super(aType);
  }

  public String getSource() {
    return (String) getValue(SOURCE);
  }

  public int getEditionNumber() {
    return (Integer) getValue(EDITION_NUMBER);
  }

  public int getUpdateNumber() {
    return (Integer) getValue(UPDATE_NUMBER);
  }

  public String getDate() {
    return (String) getValue(DATE);
  }

  public void setEditionNumber(int aEdition) {
    setValue(EDITION_NUMBER, aEdition);
  }

  public void setUpdateNumber(int aUpdate) {
    setValue(UPDATE_NUMBER, aUpdate);
  }

  public void setDate(String aDate) {
    setValue(DATE, aDate);
  }

  public boolean hasEditionAndUpdate() {
    return getEditionNumber() != -1 && getUpdateNumber() != -1;
  }

  public boolean isCancelled() {
    return getEditionNumber() == 0;
  }

  public int compareResources(CellVersion aComp) {
    String src = getSource();
    int ed = getEditionNumber(), up = getUpdateNumber();
    // If no edition/update, just compare on cell number
    if (ed == -1 && up == -1) {
      return CellUtils.getCellNumber(src) - CellUtils.getCellNumber(aComp.getSource());
    }

    // Cancelled editions come last
    if (ed == 0 && aComp.getEditionNumber() != 0) return 1;
    // Before this line, a cancelled edition on this side returns 1 only when aComp is not
    // cancelled.
    if (aComp.getEditionNumber() == 0 && ed != 0) return -1;

    // First compare edition number
    if (ed != aComp.getEditionNumber())
      return ed - aComp.getEditionNumber();

    // Then compare update number
    if (up != aComp.getUpdateNumber())
      return up - aComp.getUpdateNumber();

    // In case they're equal, a base cell file sorts after other files
    if (CellUtils.isBaseCellFile(src) && !CellUtils.isBaseCellFile(aComp.getSource()))
      return 1;

    // Mirror of the previous check, so a non-base file sorts before a base file with the same
    // edition and update.
    if (CellUtils.isBaseCellFile(aComp.getSource()) && !CellUtils.isBaseCellFile(src))
      return -1;

    // Reached when both or neither source is a base cell file.
    return 0;
  }

  @Override
  public String toString() {
    return "TLinS57CellResource{" +
           "" + getSource() + "/" + getEditionNumber() + "/" + getUpdateNumber() +
           '}';
  }

  /**
   * Casts without a check, so passing anything but a CellVersion throws ClassCastException.
   */
  public int compareTo(Object o) {
    return compareResources((CellVersion) o);
  }

}
