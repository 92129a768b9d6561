/*
 * Column-oriented table of text styles in which each append adds one row and returns its index.
 * The getters read single fields of that row. The font name is kept in a string column, the
 * logical font family and the style are stored as bytes, and character width, character height and
 * kerning are stored as doubles.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.columns.ByteColumn;
import com.luciad.util.columns.DoubleColumn;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Optimized storage for text style information.
 */
public class FontStore {

  private static final ColumnDescriptor FONT_DESCRIPTOR = new ColumnDescriptor("font", StorageType.STRING, false);
  private static final ColumnDescriptor LOGICAL_FONT_DESCRIPTOR = new ColumnDescriptor("logicalFont", StorageType.BYTE, false);
  private static final ColumnDescriptor CHARACTER_WIDTH_DESCRIPTOR = new ColumnDescriptor("characterWidth", StorageType.DOUBLE, false);
  private static final ColumnDescriptor CHARACTER_HEIGHT_DESCRIPTOR = new ColumnDescriptor("characterHeight", StorageType.DOUBLE, false);
  private static final ColumnDescriptor KERNING_DESCRIPTOR = new ColumnDescriptor("kerning", StorageType.DOUBLE, false);
  private static final ColumnDescriptor STYLE_DESCRIPTOR = new ColumnDescriptor("style", StorageType.BYTE, false);

  public static final TableDescriptor FONT_SCHEMA = new TableDescriptor("FONT",
                                                                        Arrays.asList(FONT_DESCRIPTOR,
                                                                                      LOGICAL_FONT_DESCRIPTOR,
                                                                                      CHARACTER_WIDTH_DESCRIPTOR,
                                                                                      CHARACTER_HEIGHT_DESCRIPTOR,
                                                                                      KERNING_DESCRIPTOR,
                                                                                      STYLE_DESCRIPTOR
                                                                        ), Collections.emptyList());

  private final List<String> fontNames;
  private final ByteColumn logicalFonts;
  private final DoubleColumn characterWidths;
  private final DoubleColumn characterHeights;
  private final DoubleColumn kernings;
  private final ByteColumn styles;

  public FontStore(Table table) {
    // Assigned without a cast: column 0 is a STRING column that the code reads as a List<String>.
    fontNames = table.getColumn(0);
    logicalFonts = (ByteColumn)table.getColumn(1);
    characterWidths = (DoubleColumn)table.getColumn(2);
    characterHeights = (DoubleColumn)table.getColumn(3);
    kernings = (DoubleColumn)table.getColumn(4);
    styles = (ByteColumn)table.getColumn(5);
  }

  public FontStore() {
    this(new Table(FONT_SCHEMA));
  }

  public int append(String fontName, FontFamily logicalFont, double characterWidth, double characterHeight, double kerning, int style) {
    // The index equals the row count before appending, taken from the font name column, so the
    // first row is 0.
    int index = size();
    fontNames.add(fontName);
    // Stores the enum ordinal; getLogicalFont turns it back by indexing FontFamily.values().
    logicalFonts.addByte((byte)logicalFont.ordinal());
    characterWidths.addDouble(characterWidth);
    characterHeights.addDouble(characterHeight);
    kernings.addDouble(kerning);
    // Narrowed to byte: styles 0..127 round-trip, but 200 reads back as -56.
    styles.addByte((byte)style);
    return index;
  }

  public String getFontName(int index) {
    return fontNames.get(index);
  }

  public FontFamily getLogicalFont(int index) {
    return FontFamily.values()[logicalFonts.getByte(index)];
  }

  public double getCharacterWidth(int index) {
    return characterWidths.getDouble(index);
  }

  public double getCharacterHeight(int index) {
    return characterHeights.getDouble(index);
  }

  public double getKerning(int index) {
    return kernings.getDouble(index);
  }

  public int getStyle(int index) {
    // The stored byte is sign-extended to int.
    return styles.getByte(index);
  }

  public int size() {
    return fontNames.size();
  }
}
