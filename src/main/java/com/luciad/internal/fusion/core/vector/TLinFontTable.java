/*
 * Stores font descriptions in six parallel column lists taken from a backing table, one row per
 * font. The row number is the font link that addFont returns and that every getter takes. Columns
 * are taken by positions 0 to 5, which must match the order in DESCRIPTOR. The logical font is
 * kept as its enum ordinal and the style as a byte, so each is decoded on read.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdDoubleList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TLinFontTable {

  private static final TLinTableColumnDescriptor fontColumn = new TLinTableColumnDescriptor(
      "font", TableColumnType.STRING, false);
  private static final TLinTableColumnDescriptor logicalFontColumn = new TLinTableColumnDescriptor(
      "logicalFont", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor characterWidthColumn = new TLinTableColumnDescriptor(
      "characterWidth", TableColumnType.DOUBLE, false);
  private static final TLinTableColumnDescriptor characterHeightColumn = new TLinTableColumnDescriptor(
      "characterHeight", TableColumnType.DOUBLE, false);
  private static final TLinTableColumnDescriptor kerningColumn = new TLinTableColumnDescriptor(
      "kerning", TableColumnType.DOUBLE, false);
  private static final TLinTableColumnDescriptor styleColumn = new TLinTableColumnDescriptor(
      "style", TableColumnType.BYTE, false);

  /**
   * The column order here fixes the positions read by the constructor.
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("FONT",
                                                                               Arrays.asList(
                                                                                   fontColumn,
                                                                                   logicalFontColumn,
                                                                                   characterWidthColumn,
                                                                                   characterHeightColumn,
                                                                                   kerningColumn,
                                                                                   styleColumn
                                                                               ), Collections.emptyList());

  private final List<String> fonts;
  private final ILcdByteList logicalFonts;
  private final ILcdDoubleList characterWidths;
  private final ILcdDoubleList characterHeights;
  private final ILcdDoubleList kernings;
  private final ILcdByteList styles;

  /**
   * The table must use this descriptor's column order, since each list is taken by position.
   */
  public TLinFontTable(TLinTable aTable) {
    fonts = aTable.getData(0);
    logicalFonts = aTable.getData(1);
    characterWidths = aTable.getData(2);
    characterHeights = aTable.getData(3);
    kernings = aTable.getData(4);
    styles = aTable.getData(5);
  }

  public TLinFontTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  public int addFont(String aFont, ELinLogicalFont aLogicalFont, double aCharacterWidth, double aCharacterHeight, double aKerning, int aStyle) {
    // The link is the row count before appending. Every column gets one value, so the lists stay
    // aligned and size can be read from the font-name column alone.
    int fontLink = size();
    fonts.add(aFont);
    // Stored as the enum ordinal; getLogicalFont maps it back with values(), so the constant order
    // must stay stable.
    logicalFonts.addByte((byte) aLogicalFont.ordinal());
    characterWidths.addDouble(aCharacterWidth);
    characterHeights.addDouble(aCharacterHeight);
    kernings.addDouble(aKerning);
    // Narrowed to a byte, so only styles from -128 to 127 read back unchanged; for example, 200 is
    // read back by getStyle as -56.
    styles.addByte((byte) aStyle);
    return fontLink;
  }

  public String getFont(int aFontLink) {
    return fonts.get(aFontLink);
  }

  public ELinLogicalFont getLogicalFont(int aFontLink) {
    return ELinLogicalFont.values()[logicalFonts.getByte(aFontLink)];
  }

  public double getCharacterWidth(int aFontLink) {
    return characterWidths.getDouble(aFontLink);
  }

  public double getCharacterHeight(int aFontLink) {
    return characterHeights.getDouble(aFontLink);
  }

  public double getKerning(int aFontLink) {
    return kernings.getDouble(aFontLink);
  }

  public int getStyle(int aFontLink) {
    return styles.getByte(aFontLink);
  }

  /**
   * Counts rows by the font-name column, which addFont keeps the same length as the other columns.
   */
  public int size() {
    return fonts.size();
  }
}
