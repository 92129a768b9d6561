/*
 * Holds the values of one text-characteristic row. Each constructor argument is stored in a final
 * field and returned unchanged by its getter, and the creating loader is kept in a package-visible
 * field.
 */
package com.luciad.internal.geosym;

class CharSymbolInfo {

  private final int index;
  private final int joinId;
  private final int size;
  private final int colorIndex;
  private final String text;
  private final String alternateText;
  private final int abbrGroup;
  final GeoSymLoader owner;

  /**
   * Values are stored by position: the second to fifth arguments go into index, joinId, size and
   * colorIndex in that order, whatever the caller names them.
   */
  CharSymbolInfo(GeoSymLoader aOwner, int aFontIndex, int aJoinId, int aSize, int aColorIndex, String aText, String aAlternateText, int aAbbreviationGroup) {
    owner = aOwner;
    index = aFontIndex;
    joinId = aJoinId;
    size = aSize;
    colorIndex = aColorIndex;
    text = aText;
    alternateText = aAlternateText;
    abbrGroup = aAbbreviationGroup;
  }

  public int getIndex() {
    return index;
  }

  public int getJoinId() {
    return joinId;
  }

  public int getSize() {
    return size;
  }

  public int getColorIndex() {
    return colorIndex;
  }

  public String getText() {
    return text;
  }

  public String getAlternateText() {
    return alternateText;
  }

  public int getAbbrevGroup() {
    return abbrGroup;
  }
}
