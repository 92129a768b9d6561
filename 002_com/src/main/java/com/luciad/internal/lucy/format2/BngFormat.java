/*
 * Formats points as British National Grid references through a GridCoordinateFormatter, and parses
 * such text back into a GridPoint. Four shared instances differ only in a precision index. That
 * index picks both the label from UNIT_LABELS and the number passed to the formatter, from 5 for
 * metres down to 2 for kilometres. forLabel finds an instance by label, and a static, replaceable
 * currentValues array holds the formats on offer, starting as all four. The formatter is transient
 * and is rebuilt on deserialization.
 */
package com.luciad.internal.lucy.format2;

import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.GridCoordinateFormatter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * The British National Grid.
 */
public class BngFormat extends Format implements Serializable {
  /**
   * These are indices into UNIT_LABELS and the values appendPoint tests, so they must stay 0 to 3
   * in step with the labels.
   */
  private static final int PRECISION_METRES = 0;
  private static final int PRECISION_DECAMETRES = 1;
  private static final int PRECISION_HECTOMETRES = 2;
  private static final int PRECISION_KILOMETRES = 3;

  private static final String[] UNIT_LABELS = new String[]{
      "BNG m",
      "BNG dam",
      "BNG hm",
      "BNG km",
  };

  public static final BngFormat METRES = new BngFormat(PRECISION_METRES);
  public static final BngFormat DECAMETRES = new BngFormat(PRECISION_DECAMETRES);
  public static final BngFormat HECTOMETRES = new BngFormat(PRECISION_HECTOMETRES);
  public static final BngFormat KILOMETRES = new BngFormat(PRECISION_KILOMETRES);

  private static final BngFormat[] VALUES = new BngFormat[]{
      METRES,
      DECAMETRES,
      HECTOMETRES,
      KILOMETRES
  };

  /**
   * Shared by all callers; setCurrentValues stores the given array as is, and getCurrentValues
   * returns that same array.
   */
  private static BngFormat[] currentValues = VALUES;

  private final int precisionIndex;
  /**
   * Transient, so it is not written on serialization; readObject recreates it.
   */
  private transient GridCoordinateFormatter coordinateFormatter = new GridCoordinateFormatter();

  private BngFormat(int aPrecisionIndex) {
    this.precisionIndex = aPrecisionIndex;
  }

  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    // Needed because the transient field is null after defaultReadObject; without it any format or
    // parse on a deserialized instance would fail.
    coordinateFormatter = new GridCoordinateFormatter();
  }

  public static BngFormat forLabel(String aLabel) {
    // Searches all four formats, not currentValues, and returns null when no label matches; e.g.
    // "BNG hm" gives HECTOMETRES.
    for (int i = 0; i < VALUES.length; i++) {
      BngFormat value = VALUES[i];
      if (value.getLabel().equals(aLabel)) {
        return value;
      }
    }
    return null;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (aObject instanceof ILcdPoint) {
      appendPoint((ILcdPoint) aObject, aStringBuffer);
      return aStringBuffer;
    } else {
      throw new IllegalArgumentException("TLcyLonLatPointFormat: format: object[" + aObject + "] is not a ILcdPoint");
    }
  }

  /**
   * Returns the given point formatted as a British National Grid String.
   *
   * @param aPoint the point to format
   * @return the formatted point.
   */
  public String formatPoint(ILcdPoint aPoint) {
    StringBuffer buf = new StringBuffer();
    appendPoint(aPoint, buf);
    return buf.toString();
  }

  /**
   * Appends to the given aBuffer a formatted version of the given point. When the point
   * cannot be mapped to the grid, a "Not applicable" text is appended instead.
   */
  public void appendPoint(ILcdPoint aPoint, StringBuffer aBuffer) {
    try {
      // The number passed to the formatter drops by one per precision step: METRES passes 5 and
      // KILOMETRES passes 2.
      if (precisionIndex == PRECISION_METRES) {
        aBuffer.append(coordinateFormatter.format(aPoint, 5, true));
      } else if (precisionIndex == PRECISION_DECAMETRES) {
        aBuffer.append(coordinateFormatter.format(aPoint, 4, true));
      } else if (precisionIndex == PRECISION_HECTOMETRES) {
        aBuffer.append(coordinateFormatter.format(aPoint, 3, true));
      } else if (precisionIndex == PRECISION_KILOMETRES) {
        aBuffer.append(coordinateFormatter.format(aPoint, 2, true));
      } else {
        throw new RuntimeException("Couldn't find the format of the point");
      }
    } catch (TLcdOutOfBoundsException e) {
      aBuffer.append(Language.getString("Not applicable"));
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    try {
      GridPoint result = new GridPoint();
      coordinateFormatter.parse(aString, result);
      // On success the index moves to the end of the string, so the whole input counts as
      // consumed; on failure the ParseException offset becomes the error index and null is
      // returned.
      aParsePosition.setIndex(aString.length());
      return result;
    } catch (ParseException e) {
      aParsePosition.setErrorIndex(e.getErrorOffset());
      return null;
    }
  }

  public String getLabel() {
    return UNIT_LABELS[precisionIndex];
  }

  public static BngFormat[] getCurrentValues() {
    return currentValues;
  }

  public static void setCurrentValues(BngFormat[] anUnitsFormats) {
    currentValues = anUnitsFormats;
  }
}
