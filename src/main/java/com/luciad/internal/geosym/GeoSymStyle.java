package com.luciad.internal.geosym;

/**
 * Stores style information for features.
 */
public class GeoSymStyle {

  /**
   * LABEL is accepted by hasSymbol but rejected by getSymbolId.
   */
  public enum SymbolType {
    POINT,
    LINE,
    AREA,
    LABEL
  }

  private String pointSymbolId;
  private String lineSymbolId;
  private String areaSymbolId;
  private LabelStyle labelStyle;
  private int displayPriority;

  /**
   * Creates a GeoSymStyle.
   */
  public GeoSymStyle(String aPointSymbolId, String aLineSymbolId, String aAreaSymbolId, LabelStyle aLabelStyle, int aDisplayPriority) {
    pointSymbolId = aPointSymbolId;
    lineSymbolId = aLineSymbolId;
    areaSymbolId = aAreaSymbolId;
    labelStyle = aLabelStyle;
    displayPriority = aDisplayPriority;
  }

  public String getPointSymbolId() {
    return pointSymbolId;
  }

  public String getLineSymbolId() {
    return lineSymbolId;
  }

  public String getAreaSymbolId() {
    return areaSymbolId;
  }

  public int getDisplayPriority() {
    return displayPriority;
  }

  public LabelStyle getLabelStyle() {
    return labelStyle;
  }

  /**
   * Returns the id of the symbol associated with this style, for the specified symbol type. The returned
   * value is guaranteed to be non null for POINT, LINE and AREA symbol types when
   * {@link #hasSymbol(com.luciad.internal.geosym.GeoSymStyle.SymbolType)} returns <code>true</code>.
   *
   * To check whether a certain symbol type can be returned, please call the
   * {@link #hasSymbol(com.luciad.internal.geosym.GeoSymStyle.SymbolType)} method for that type first.
   *
   * @param aSymbolType The symbol type for which to obtain the symbol id.
   * @return An id fo the symbol of the specified type associated with this style
   */
  public String getSymbolId(SymbolType aSymbolType) {
    switch (aSymbolType) {
      case POINT:
        return pointSymbolId;
      case LINE:
        return lineSymbolId;
      case AREA:
        return areaSymbolId;
      // Labels carry a LabelStyle rather than a symbol id, so LABEL falls through to the
      // exception.
      case LABEL:
      default:
        throw new IllegalArgumentException("Unsupported symbol type");
    }
  }

  /**
   * Checks whether this style contains an icon, line style or fill style for the specified symbol type.
   *
   * @param aSymbolType The symbol type to check.
   * @return <code>true</code> when a symbol is available for the specified type, <code>false</code> otherwise.
   */
  public boolean hasSymbol(SymbolType aSymbolType) {
    // This reports only whether an id or label style is present. It does not check that an icon
    // for that id can be loaded.
    switch (aSymbolType) {
      case POINT:
        return (pointSymbolId != null);
      case LINE:
        return (lineSymbolId!= null);
      case AREA:
        return (areaSymbolId!= null);
      case LABEL:
        return (labelStyle != null);
      default:
        throw new IllegalArgumentException("Unsupported symbol type");
    }
  }
}
