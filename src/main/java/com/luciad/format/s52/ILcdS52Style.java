package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/**
 * Bundles line, fill, text and icon parts with display priority, category, viewing group, scamin
 * and an over-radar flag. Icons and icon rotations are separate parallel arrays.
 */
public interface ILcdS52Style {

  /**
   * These are display category codes for get/setDisplayCategory. Their values 0 to 2 equal the
   * ordinals of ELcdS52DisplayCategory in declaration order, so reordering either one breaks that
   * correspondence.
   */
  int DISPLAYBASE = 0;
  int STANDARD = 1;
  int OTHER = 2;

  /**
   * The mariner categories continue the numbering at 3 and 4. They have no constant in
   * ELcdS52DisplayCategory, so that enum cannot represent them.
   */
  int MARINERS_STANDARD = 3;
  int MARINERS_OTHER = 4;

  /**
   * Returns a boolean indicating whether the style is conditional.
   * @return a boolean indicating whether the style is conditional.
   */
  boolean isConditional();

  /**
   * Returns the conditional procedure code.
   * @return the conditional procedure code.
   */
  int getConditionalProcedure();

  /**
   * Returns the line style.
   * @return the line style.
   */
  ILcdS52LineStyle getS52LineStyle();

  /**
   * Sets the line style.
   * @param aS52LineStyle the line style.
   */
  void setS52LineStyle(ILcdS52LineStyle aS52LineStyle);

  /**
   * Returns the fill style.
   * @return the fill style.
   */
  ILcdS52FillStyle getS52FillStyle();

  /**
   * Sets the fill style.
   * @param aS52FillStyle the fill style.
   */
  void setS52FillStyle(ILcdS52FillStyle aS52FillStyle);

  /**
   * Returns the S52 text.
   * @return the S52 text.
   */
  ILcdS52Text getS52Text();

  /**
   * Sets the text.
   * @param aS52Text the text.
   */
  void setS52Text(ILcdS52Text aS52Text);

  /**
   * Returns an array with the icons to use.
   * @return an array with the icons to use.
   */
  ILcdIcon[] getIcons();

  /**
   * Sets the icons.
   * @param aIcons the icons to set.
   */
  void setIcons(ILcdIcon[] aIcons);

  /**
   * Returns an array with the icon rotations to use.
   * @return an array with the icon rotations to use.
   */
  String[] getIconRotations();

  /**
   * Sets the icon rotations.
   * @param aIconRotations the rotations.
   */
  void setIconRotations(String[] aIconRotations);

  /**
   * Returns the display priority of the S52 style.
   * @return an int with the display priority.
   */
  int getDisplayPriority();

  /**
   * Sets the display priority.
   * @param aDisplayPriority an int with the display priority.
   */
  void setDisplayPriority(int aDisplayPriority);

  /**
   * Returns the display category of this object.
   * @return the display category of this object.
   */
  int getDisplayCategory();

  /**
   * Sets the display category for this object.
   * @param aDisplayCategory the display category for this object.
   */
  void setDisplayCategory(int aDisplayCategory);

  /**
   * Returns true if an object is to be drawn on top of anything drawn by radar, false otherwise.
   * @return true if an object is to be drawn on top of anything drawn by radar, false otherwise.
   */
  boolean isOverRadar();

  /**
   * Sets the over radar property for the object, and indicates if the object should be drawn on top of anything drawn by
   * radar (true) or not (false).
   *
   * @param aOverRadar a boolean indicating if the object should be drawn on top of anything drawn
   *                   by radar (true) or not (false).
   */
  void setOverRadar(boolean aOverRadar);

  /**
   * Returns the viewing group of this style.
   * @return The viewing group of this style.
   */
  int getViewingGroup();

  /**
   * Sets the viewing group of this style.
   * @param aViewingGroup the viewing group of this style.
   */
  void setViewingGroup(int aViewingGroup);

  /**
   * Returns the scamin for this style.
   * @return the scamin for this style.
   */
  double getScamin();

  /**
   * Sets the scamin for this style.
   * @param aScamin the scamin for this style.
   */
  void setScamin(double aScamin);

}
