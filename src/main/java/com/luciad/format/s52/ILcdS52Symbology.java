package com.luciad.format.s52;

/**
 * This interface provides functionality to create {@link ILcdS52Style}
 * instances and to convert tokens to {@link java.awt.Color} instances, icons
 * and fill style icons.
 *
 */
public interface ILcdS52Symbology extends ILcdS52ColorProvider,
                                          ILcdS52FillStyleIconProvider,
                                          ILcdS52IconProvider,
                                          ILcdS52LineStyleIconProvider,
                                          ILcdS52StyleProvider,
                                          Cloneable {

  /**
   * The ILcdS52Symbology style 'Paper chart point symbols'.
   */
  int PAPER_CHART_POINT_SYMBOLS = 1;

  /**
   * The ILcdS52Symbology style 'Simplified point symbols'.
   */
  int SIMPLIFIED_POINT_SYMBOLS = 2;

  /**
   * The ILcdS52Symbology style 'Line symbols'.
   */
  int LINE_SYMBOLS = 3;

  /**
   * The ILcdS52Symbology style 'Plain area boundary symbols'.
   */
  int PLAIN_AREA_BOUNDARY_SYMBOLS = 4;

  /**
   * The ILcdS52Symbology style 'Symbolized area boundary symbols'.
   */
  int SYMBOLIZED_AREA_BOUNDARY_SYMBOLS = 5;

  /**
   * The ILcdS52Symbology color type 'Day Bright Colors'.
   */
  int DAY_BRIGHT_COLORS = 1;

  /**
   * The ILcdS52Symbology color type 'Day White Back Colors'.
   */
  int DAY_WHITE_BACK_COLORS = 2;

  /**
   * The ILcdS52Symbology color type 'Day Black Back Colors'.
   */
  int DAY_BLACK_BACK_COLORS = 3;

  /**
   * The ILcdS52Symbology color type 'Dusk Colors'.
   */
  int DUSK_COLORS = 4;

  /**
   * The ILcdS52Symbology color type 'Night Colors'.
   */
  int NIGHT_COLORS = 5;

  /**
   * Sets the ILcdS52Symbology style to be used.
   * @param aStyleType the ILcdS52Symbology style to be used.
   */
  void setStyleType(int aStyleType);

  /**
   * Returns the ILcdS52Symbology style.
   * @return the ILcdS52Symbology style that is currently being used.
   */
  int getStyleType();

  /**
   * Sets the ILcdS52Symbology color type to be used.
   * @param aColorType the ILcdS52Symbology color type to be used.
   */
  void setColorType(int aColorType);

  /**
   * Returns the ILcdS52Symbology color type.
   * @return the ILcdS52Symbology color type that is currently being used.
   */
  int getColorType();

  /**
   * Returns the version of the presentation library used.
   * @return the version of the presentation library used.
   */
  String getPresentationLibraryVersion();

  /**
   * Returns a clone of this symbology.
   * @return a clone of the {@link ILcdS52Symbology}.
   */
  Object clone();

}
