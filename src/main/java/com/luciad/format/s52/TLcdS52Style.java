package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/**
 * <p>This class represents an S-52 named rule style.</p>
 * <p>It has line, area or area border, text and point symbol representation.</p>
 */
public class TLcdS52Style implements ILcdS52Style {

  /**
   * Plain storage. No check links this value to the conditional flag.
   */
  private int conditionalProcedure;
  private boolean conditional;
  private ILcdS52LineStyle s52LineStyle;
  private ILcdS52FillStyle s52FillStyle;
  private ILcdS52Text[] s52Texts;
  private ILcdIcon[] icons;
  private String[] iconRotations;
  private int displayPriority;
  private int displayCategory;
  private boolean overRadar;
  private int viewingGroup;
  /**
   * NaN means scamin is unset. A default-constructed style reports NaN, not 0.
   */
  private double scamin = Double.NaN;

  public TLcdS52Style() {
  }

  public TLcdS52Style(ILcdS52Style aStyle) {
    conditionalProcedure = aStyle.getConditionalProcedure();
    conditional = aStyle.isConditional();
    s52LineStyle = aStyle.getS52LineStyle();
    s52FillStyle = aStyle.getS52FillStyle();
    // When copying another TLcdS52Style, all its texts are kept by sharing the same array. Any
    // other style exposes only one text, which is wrapped in a one-element array, even if that
    // text is null.
    s52Texts = aStyle instanceof TLcdS52Style ? ((TLcdS52Style) aStyle).s52Texts : new ILcdS52Text[]{aStyle.getS52Text()};
    // Arrays and style objects are shared with the source, not copied. Later changes to those
    // arrays show up in both styles.
    icons = aStyle.getIcons();
    iconRotations = aStyle.getIconRotations();
    displayPriority = aStyle.getDisplayPriority();
    displayCategory = aStyle.getDisplayCategory();
    overRadar = aStyle.isOverRadar();
    viewingGroup = aStyle.getViewingGroup();
    scamin = aStyle.getScamin();
  }

  public boolean isConditional() {
    return conditional;
  }

  public void setConditional(boolean aConditional) {
    conditional = aConditional;
  }

  public int getConditionalProcedure() {
    return conditionalProcedure;
  }

  public void setConditionalProcedure(int aConditionalProcedure) {
    conditionalProcedure = aConditionalProcedure;
  }

  /**
   * Sets the line style to be used.
   *
   * @param aLineStyle the line style to be used.
   */
  public void setS52LineStyle(ILcdS52LineStyle aLineStyle) {
    s52LineStyle = aLineStyle;
  }

  /**
   * Returns the line style to be used.
   *
   * @return the line style to be used.
   */
  public ILcdS52LineStyle getS52LineStyle() {
    return s52LineStyle;
  }

  /**
   * Returns the fill style to be used.
   *
   * @return the fill style to be used.
   */
  public ILcdS52FillStyle getS52FillStyle() {
    return s52FillStyle;
  }

  /**
   * Sets the style instance to be used.
   *
   * @param aFillStyle the style to be used.
   */
  public void setS52FillStyle(ILcdS52FillStyle aFillStyle) {
    s52FillStyle = aFillStyle;
  }

  /**
   * Returns the text style to be used.
   *
   * @return the text style to be used.
   */
  public ILcdS52Text getS52Text() {
    // Returns null when the text array is null or empty, so callers don't need to check the array
    // first.
    return s52Texts != null && s52Texts.length > 0 ? s52Texts[0] : null;
  }

  /**
   * Sets the text style to be used.
   *
   * @param aText the text style to be used, possibly {@code null}.
   */
  public void setS52Text(ILcdS52Text aText) {
    // Passing null leaves an empty array, not null. getS52Text then returns null and getS52Texts
    // returns a zero-length array.
    s52Texts = aText != null ? new ILcdS52Text[]{aText} : new ILcdS52Text[0];
  }

  public ILcdS52Text[] getS52Texts() {
    // Returns the internal array itself, so changes made by the caller affect this style. It may
    // be null if the array was never set.
    return s52Texts;
  }

  public void setS52Texts(ILcdS52Text[] aTexts) {
    // Stored as given, which may be null. Unlike setS52Text, a null argument here is kept as null.
    s52Texts = aTexts;
  }

  public ILcdIcon[] getIcons() {
    return icons;
  }

  public void setIcons(ILcdIcon[] aIcon) {
    icons = aIcon;
  }

  public String[] getIconRotations() {
    return iconRotations;
  }

  public void setIconRotations(String[] aIconRotation) {
    iconRotations = aIconRotation;
  }

  /**
   * Returns the display priority
   * to be used for drawing the objects with this named rule.
   *
   * @return the display priority to be used for drawing the objects with this named rule.
   */
  public int getDisplayPriority() {
    return displayPriority;
  }

  /**
   * Sets the display priority
   * to be used for drawing the objects with this named rule.
   *
   * @param aDisplayPriority the display priority to be used for drawing the objects with this named rule.
   */
  public void setDisplayPriority(int aDisplayPriority) {
    displayPriority = aDisplayPriority;
  }

  /**
   * Returns the display category
   * to be used for drawing the objects with this named rule.
   *
   * @return the display category to be used for drawing the objects with this named rule.
   */
  public int getDisplayCategory() {
    return displayCategory;
  }

  /**
   * Sets the display category
   * to be used for drawing the objects with this named rule.
   *
   * @param aDisplayCategory the display category to be used for drawing the objects with this named rule.
   */
  public void setDisplayCategory(int aDisplayCategory) {
    displayCategory = aDisplayCategory;
  }

  /**
   * Returns whether to paint the objects drawn with this named rule on top of the radar image.
   *
   * @return {@code true} if the objects drawn with this named rule should be drawn on top of the radar image, {@code false} otherwise.
   */
  public boolean isOverRadar() {
    return overRadar;
  }

  /**
   * Sets whether to paint the objects drawn with this named rule on top of the radar image.
   *
   * @param aOverRadar {@code true} if the objects drawn with this named rule should be drawn on top of the radar image, {@code false} otherwise.
   */
  public void setOverRadar(boolean aOverRadar) {
    overRadar = aOverRadar;
  }

  /**
   * Returns the viewing group
   * to be used for drawing the objects with this named rule.
   *
   * @return the viewing group
   * to be used for drawing the objects with this named rule.
   */
  public int getViewingGroup() {
    return viewingGroup;
  }

  /**
   * Sets the viewing group
   * to be used for drawing the objects with this named rule.
   *
   * @param aViewingGroup the viewing group
   *                      to be used for drawing the objects with this named rule.
   */
  public void setViewingGroup(int aViewingGroup) {
    viewingGroup = aViewingGroup;
  }

  /**
   * Returns the scamin value.
   *
   * @return the scamin value, {@code NaN} if not set.
   */
  public double getScamin() {
    return scamin;
  }

  /**
   * Sets the scamin value.
   *
   * @param aScamin the scamin value.
   */
  public void setScamin(double aScamin) {
    scamin = aScamin;
  }

  /**
   * Acts as a friend for TLcdS52Style, giving access to its private fields.
   */
  static class StyleAccessor {

    /**
     * Each accessor wraps a new style that it owns. Setters write the fields directly and getters
     * read them, with none of the normalization in setS52Text.
     */
    private TLcdS52Style style = new TLcdS52Style();

    public TLcdS52Style getStyle() {
      return style;
    }

    public boolean isConditional() {
      return style.conditional;
    }

    public void setConditional(boolean aConditional) {
      style.conditional = aConditional;
    }

    public int getConditionalProcedure() {
      return style.conditionalProcedure;
    }

    public void setConditionalProcedure(int aConditionalProcedure) {
      style.conditionalProcedure = aConditionalProcedure;
    }

    public void setS52LineStyle(ILcdS52LineStyle aLineStyle) {
      style.s52LineStyle = aLineStyle;
    }

    public ILcdS52LineStyle getS52LineStyle() {
      return style.s52LineStyle;
    }

    public ILcdS52FillStyle getS52FillStyle() {
      return style.s52FillStyle;
    }

    public void setS52FillStyle(ILcdS52FillStyle aFillStyle) {
      style.s52FillStyle = aFillStyle;
    }

    public ILcdS52Text[] getS52Texts() {
      // Returns the internal array, which may be null or empty.
      return style.s52Texts;
    }

    public void setS52Texts(ILcdS52Text[] aTexts) {
      style.s52Texts = aTexts;
    }

    public ILcdIcon[] getIcons() {
      return style.icons;
    }

    public void setIcons(ILcdIcon[] aIcon) {
      style.icons = aIcon;
    }

    public String[] getIconRotations() {
      return style.iconRotations;
    }

    public void setIconRotations(String[] aIconRotation) {
      style.iconRotations = aIconRotation;
    }

    public int getDisplayPriority() {
      return style.displayPriority;
    }

    public void setDisplayPriority(int aDisplayPriority) {
      style.displayPriority = aDisplayPriority;
    }

    public int getDisplayCategory() {
      return style.displayCategory;
    }

    public void setDisplayCategory(int aDisplayCategory) {
      style.displayCategory = aDisplayCategory;
    }

    public boolean isOverRadar() {
      return style.overRadar;
    }

    public void setOverRadar(boolean aOverRadar) {
      style.overRadar = aOverRadar;
    }

    public int getViewingGroup() {
      return style.viewingGroup;
    }

    public void setViewingGroup(int aViewingGroup) {
      style.viewingGroup = aViewingGroup;
    }

    public double getScamin() {
      return style.scamin;
    }

    public void setScamin(double aScamin) {
      style.scamin = aScamin;
    }

  }
}
