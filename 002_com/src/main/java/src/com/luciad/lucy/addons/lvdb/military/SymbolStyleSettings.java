package com.luciad.lucy.addons.lvdb.military;

import com.luciad.internal.lucy.addons.style.Style;

import java.awt.Color;

/**
 * <p/>
 * Represents style settings for the military classes.
 * This implementation holds a copy of the relevant symbol style properties, and allows reapplication of settings.
 */
final class SymbolStyleSettings extends Style {
  /**
   * Enables or disables the display of the symbol fill.
   */
  private boolean symbolFillEnabled;

  /**
   * Enables or disables the display of the frame.
   */
  private boolean symbolFrameEnabled;

  /**
   * Enables or disables the display of the symbol icon.
   */
  private boolean symbolIconEnabled;

  /**
   * Enables or disables the display of an associated label.
   */
  private boolean labelEnabled;

  /**
   * Enables or disables the display of a background for the label.
   */
  private boolean labelFilled;

  /**
   * Enables or disables the display of a border for the label.
   */
  private boolean labelWithFrame;

  /**
   * The color of the label text.
   */
  private Color labelColor;

  /**
   * The background color of the label, applied if {@link #labelFilled} is enabled.
   */
  private Color labelFilledColor;

  /**
   * The color of the symbol frame.
   */
  private Color frameColor;

  /**
   * The alternate fill color.
   */
  private Color alternateFillColor;

  /**
   * The percentage of the symbol that is displayed as fill.
   */
  private float fillPercentage;

  /**
   * Enables or disables the automatic coloring of the entire symbol by affiliation.
   */
  private boolean affiliationColorEnabled;

  /**
   * The colors set for every affiliation. The indices are those of the {@link Affiliation} values.
   */
  private Color[] affiliationColors;

  /**
   * Cached hash. Setters mark it stale, so it is recomputed on the next hashCode call after any
   * change.
   */
  private boolean hashStale;
  private int cachedHash;

  /**
   * Every setter is called here so that no colour is left null; equals and computeHash dereference
   * these colours without a null check.
   */
  @SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
  public SymbolStyleSettings() {
    // Make sure really all values are initialized...
    setSymbolIconEnabled(true);
    setSymbolFillEnabled(true);
    setSymbolFrameEnabled(true);
    setLabelEnabled(false);
    setLabelColor(StyleDefaults.DEFAULT_LABEL_COLOR);
    setLabelFilled(false);
    setLabelFilledColor(StyleDefaults.DEFAULT_LABEL_FILLED_COLOR);
    setLabelWithFrame(false);
    setFrameColor(StyleDefaults.DEFAULT_FRAME_COLOR);
    setAlternateFillColor(StyleDefaults.DEFAULT_ALTERNATE_FILL_COLOR);
    // 1f is the default for a full fill.
    setFillPercentage(1f);
    setAffiliationColorEnabled(true);
    // The array comes from StyleDefaults and its length sets the range of valid affiliation
    // indices.
    affiliationColors = StyleDefaults.createAffiliationColors();
    markHashStale();
  }

  public boolean isSymbolFillEnabled() {
    return symbolFillEnabled;
  }

  public void setSymbolFillEnabled(boolean aSymbolFillEnabled) {
    symbolFillEnabled = aSymbolFillEnabled;
  }

  public boolean isSymbolFrameEnabled() {
    return symbolFrameEnabled;
  }

  public void setSymbolFrameEnabled(boolean aSymbolFrameEnabled) {
    symbolFrameEnabled = aSymbolFrameEnabled;
  }

  public boolean isSymbolIconEnabled() {
    return symbolIconEnabled;
  }

  public void setSymbolIconEnabled(boolean aSymbolIconEnabled) {
    symbolIconEnabled = aSymbolIconEnabled;
  }

  public boolean isLabelEnabled() {
    return labelEnabled;
  }

  public void setLabelEnabled(boolean aLabelEnabled) {
    labelEnabled = aLabelEnabled;
  }

  public boolean isLabelFilled() {
    return labelFilled;
  }

  public void setLabelFilled(boolean aLabelFilled) {
    labelFilled = aLabelFilled;
  }

  public boolean isLabelWithFrame() {
    return labelWithFrame;
  }

  public void setLabelWithFrame(boolean aLabelWithFrame) {
    labelWithFrame = aLabelWithFrame;
  }

  public Color getLabelColor() {
    return labelColor;
  }

  public void setLabelColor(Color aLabelColor) {
    this.labelColor = aLabelColor;
    markHashStale();
  }

  public Color getLabelFilledColor() {
    return labelFilledColor;
  }

  public void setLabelFilledColor(Color aLabelFilledColor) {
    this.labelFilledColor = aLabelFilledColor;
    markHashStale();
  }

  public Color getFrameColor() {
    return frameColor;
  }

  public void setFrameColor(Color aFrameColor) {
    this.frameColor = aFrameColor;
    markHashStale();
  }

  public Color getAlternateFillColor() {
    return alternateFillColor;
  }

  public void setAlternateFillColor(Color aAlternateFillColor) {
    this.alternateFillColor = aAlternateFillColor;
    markHashStale();
  }

  public float getFillPercentage() {
    return fillPercentage;
  }

  public void setFillPercentage(float aFillPercentage) {
    this.fillPercentage = aFillPercentage;
    markHashStale();
  }

  public boolean isAffiliationColorEnabled() {
    return affiliationColorEnabled;
  }

  public void setAffiliationColorEnabled(boolean aAffiliationColorEnabled) {
    this.affiliationColorEnabled = aAffiliationColorEnabled;
    markHashStale();
  }

  /**
   * An index outside the affiliation array throws ArrayIndexOutOfBoundsException.
   */
  public Color getAffiliationColor(int ii) {
    return affiliationColors[ii];
  }

  public void setAffiliationColor(int ii, Color aColor) {
    affiliationColors[ii] = aColor;
    markHashStale();
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    SymbolStyleSettings that = (SymbolStyleSettings) aO;

    // Compares hashes as a shortcut; hashCode recomputes a stale cached value first.
    if (that.hashCode() != hashCode()) return false;

    for (int ii = 0; ii < affiliationColors.length; ii++) {
      // Throws NullPointerException if either object holds a null affiliation colour.
      if (!affiliationColors[ii].equals(that.getAffiliationColor(ii))) return false;
    }
    if (!getAlternateFillColor().equals(that.getAlternateFillColor())) return false;
    // Uses ==, so NaN is never equal to itself, and 0.0 equals -0.0.
    if (!(getFillPercentage() == that.getFillPercentage())) return false;
    if (!getLabelColor().equals(that.getLabelColor())) return false;
    if (!getLabelFilledColor().equals(that.getLabelFilledColor())) return false;
    if (!getFrameColor().equals(that.getFrameColor())) return false;
    if (isAffiliationColorEnabled() != that.isAffiliationColorEnabled()) return false;
    if (isSymbolFrameEnabled() != that.isSymbolFrameEnabled()) return false;
    if (isSymbolIconEnabled() != that.isSymbolIconEnabled()) return false;
    if (isSymbolFillEnabled() != that.isSymbolFillEnabled()) return false;
    if (isLabelEnabled() != that.isLabelEnabled()) return false;
    if (isLabelWithFrame() != that.isLabelWithFrame()) return false;
    if (isLabelFilled() != that.isLabelFilled()) return false;

    return true;
  }

  /**
   * Called from the constructor and from the setters of the hashed fields.
   */
  private void markHashStale() {
    hashStale = true;
  }

  private int computeHash() {
    int result = alternateFillColor.hashCode();

    for (Color affiliationColor : affiliationColors) {
      result = 31 * result + affiliationColor.hashCode();
    }

    // -0.0f != +0.0f is false, so both zeros hash to 0.
    result = 31 * result + (fillPercentage != +0.0f ? Float.floatToIntBits(fillPercentage) : 0);
    // Boolean flags other than affiliationColorEnabled are not hashed; equal objects still hash
    // alike.
    result = 31 * result + getLabelColor().hashCode();
    result = 31 * result + getLabelFilledColor().hashCode();
    result = 31 * result + getFrameColor().hashCode();
    result = 31 * result + (affiliationColorEnabled ? 1 : 0);

    return result;
  }

  @Override
  public int hashCode() {
    if (hashStale) {
      // recomputed after a setter marked it stale
      cachedHash = computeHash();
      hashStale = false;
    }
    return cachedHash;
  }
}
