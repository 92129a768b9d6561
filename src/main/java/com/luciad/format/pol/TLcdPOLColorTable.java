package com.luciad.format.pol;

import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Default implementation of an ILcdPOLColorTable.
 */
public class TLcdPOLColorTable implements ILcdPOLColorTable, ILcdCloneable {

  /**
   * Appended after the constructor's black entry, so sColours[k] ends up at index k + 1. The 39
   * entries give a default table of 40 colours, with black at both 0 and 1.
   */
  public static final Color[] sColours = new Color[]{
      new Color(0, 0, 0),
      new Color(1f, 0, 0),
      new Color(1f, 0, 0),
      new Color(0, 1f, 0),
      new Color(0, 1f, 1f),
      new Color(0, .5f, .5f),
      new Color(1f, 1f, 1f),
      new Color(1f, 1f, 0),
      new Color(0, 1f, 1f),
      new Color(0, 1f, 1f),
      new Color(.688f, .766f, .867f),
      new Color(0, .800f, 0),
      new Color(0.800f, 0.800f, 0),
      new Color(0, 1f, 0),
      new Color(.980f, .0740f, .250f),
      new Color(.688f, .766f, .867f),
      new Color(0.5f, 0.5f, 0.5f),
      new Color(.95312f, .6406f, .375f),
      new Color(.690f, .760f, .087f),
      new Color(0, 0, .930f),
      new Color(.300f, 0, .300f),
      new Color(0, .350f, .610f),
      new Color(0, .800f, 0),
      new Color(0, .800f, 0),
      new Color(0, .800f, 0),
      new Color(.5f, 1f, .5f),
      new Color(1f, 0, 0),
      new Color(0.800f, 0.800f, 0),
      new Color(.610f, .610f, .610f),
      new Color(.700f, 1f, .700f),
      new Color(.688f, .766f, .867f),
      new Color(0, .700f, .930f),
      new Color(1f, 1f, .235294117f),
      new Color(.800f, 0, .800f),
      new Color(0, .700f, .930f),
      new Color(0, .745098039f, .745098039f),
      new Color(0, 0, 1f),
      new Color(0, 0, 1f),
      new Color(0, 0, 1f)
  };

  private Hashtable<Integer, Color> colors = new Hashtable<Integer, Color>();

  /**
   * Constructs a POL color table that contains black at index 0.
   * @see #addColor(Color)
   * @see #putColor(int, Color)
   */
  public TLcdPOLColorTable() {
    // Guarantees index 0 exists, which is also the attribute provider's default colour index.
    addColor(Color.black);
  }

  /**
   * Returns an ILcdPOLColorTable containing the default colour set.
   */
  public static ILcdPOLColorTable createDefaultPolColorTable() {
    TLcdPOLColorTable table = new TLcdPOLColorTable();
    for (Color colour : sColours) {
      table.addColor(colour);
    }
    return table;
  }

  /**
   * Adds a color to this table.
   * @param aColor a color to add.
   * @return the index of the added color.
   */
  public int addColor(Color aColor) {
    // The new index is the current entry count. It matches the next free slot only while indices 0
    // to size - 1 are all filled.
    Integer i = colors.size();
    colors.put(i, aColor);
    return i;
  }

  /**
   * Puts a color in this color table, replacing any previous color
   * that may have existed at the index.
   * @param aIndex the index for the color.
   * @param aColor the color.
   * @return the previous color at the index.
   */
  public Color putColor(int aIndex, Color aColor) {
    return colors.put(aIndex, aColor);
  }

  /**
   * Returns null for an index that was never set.
   */
  public Color getColor(int aIndex) {
    return colors.get(new Integer(aIndex));
  }

  /**
   * Counts stored entries, not the highest index plus one.
   */
  public int getColorCount() {
    return colors.size();
  }

  public Object clone() {
    try {
      TLcdPOLColorTable clone = (TLcdPOLColorTable) super.clone();
      // Hashtable.clone copies the map but shares the Color values. Since Color is immutable,
      // adding or putting in either table does not affect the other.
      clone.colors = (Hashtable) colors.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // This error should not occur, as we are cloneable.
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
