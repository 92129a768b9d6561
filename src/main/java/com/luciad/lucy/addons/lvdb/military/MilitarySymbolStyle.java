package com.luciad.lucy.addons.lvdb.military;

import com.luciad.internal.lucy.addons.lvdb.style.Style;

import java.awt.Color;

/**
 * Data class containing the style of MIL-STD-2525B icons.
 */
final class MilitarySymbolStyle extends Style {

  // Settings of the symbol
  private boolean symbolFillEnabled;
  /**
   * These three flags are not part of computeHash, so styles that differ only here share a hash
   * code; equals still tells them apart.
   */
  private boolean symbolFrameEnabled;
  private boolean symbolIconEnabled;

  // Settings of the modifiers
  private boolean modifiersEnabled;
  private boolean modifierFillEnabled;
  private boolean modifierFrameEnabled;
  private Color modifierColor;
  private Color modifierFillColor;
  private Color modifierFrameColor;

  // Settings of the alternate fill
  private Color alternateFillColor;

  // Settings of the percentage fill
  private float fillPercentage;

  // Settings of the affiliation color table
  private boolean affiliationColorEnabled;
  /**
   * This table is indexed by affiliation ordinal, as the codecs pass Affiliation.ordinal(), so its
   * length and order must match the Affiliation enum.
   */
  private Color[] affiliationColors;

  // Hash-code optimization
  private boolean hashDirty;
  /**
   * Valid only while hashDirty is false; hashCode recomputes it on demand.
   */
  private int cachedHash;

  /**
   * Creates a MilitarySymbolStyle with default values.
   */
  public MilitarySymbolStyle() {
    // These defaults must stay in step with the defaults the codecs pass when writing and reading,
    // so an unchanged value reads back as the same value.
    setSymbolIconEnabled(true);
    setSymbolFillEnabled(true);
    setSymbolFrameEnabled(true);

    setModifiersEnabled(false);
    setModifierColor(AffiliationColors.WHITE_COLOR);
    setModifierFillEnabled(false);
    setModifierFillColor(AffiliationColors.BLUE_COLOR);
    setModifierFrameEnabled(false);
    setModifierFrameColor(AffiliationColors.BLUE_FILL_COLOR);

    setAlternateFillColor(AffiliationColors.TRANSPARENT_COLOR);
    setFillPercentage(1.0f);

    setAffiliationColorEnabled(true);
    // Each style gets its own color table, so setAffiliationColor changes only this instance.
    affiliationColors = AffiliationColors.createColorTable();
  }


  /**
   * Gets whether the symbol fill color should be used.
   *
   * @return <code>true</code> if the symbol fill color should be used, or <code>false</code> otherwise.
   */
  public boolean isSymbolFillEnabled() {
    return symbolFillEnabled;
  }

  /**
   * Sets whether the symbol fill color should be used.
   *
   * @param aSymbolFillEnabled <code>true</code> if the symbol fill should be used, or <code>false</code>
   *                           otherwise.
   */
  public void setSymbolFillEnabled(boolean aSymbolFillEnabled) {
    symbolFillEnabled = aSymbolFillEnabled;
  }

  /**
   * Gets whether the symbol frame color should be used.
   *
   * @return <code>true</code> if the symbol frame color should be used, or <code>false</code> otherwise.
   */
  public boolean isSymbolFrameEnabled() {
    return symbolFrameEnabled;
  }

  /**
   * Sets whether the symbol frame color should be used.
   *
   * @param aSymbolFrameEnabled <code>true</code> if the symbol frame should be used, or <code>false</code>
   *                            otherwise.
   */
  public void setSymbolFrameEnabled(boolean aSymbolFrameEnabled) {
    symbolFrameEnabled = aSymbolFrameEnabled;
  }

  /**
   * Gets whether the symbol icon should be used.
   *
   * @return <code>true</code> if the symbol icon should be used, or <code>false</code> otherwise.
   */
  public boolean isSymbolIconEnabled() {
    return symbolIconEnabled;
  }

  /**
   * Sets whether the symbol icon should be used.
   *
   * @param aSymbolIconEnabled <code>true</code> if the symbol icon should be used, or <code>false</code>
   *                           otherwise.
   */
  public void setSymbolIconEnabled(boolean aSymbolIconEnabled) {
    symbolIconEnabled = aSymbolIconEnabled;
  }

  /**
   * Gets whether the modifiers should be used.
   *
   * @return <code>true</code> if the modifiers should be used, or <code>false</code> otherwise.
   */
  public boolean isModifiersEnabled() {
    return modifiersEnabled;
  }

  /**
   * Sets whether the modifiers should be used.
   *
   * @param aModifiersEnabled <code>true</code> if the modifiers should be used, or <code>false</code>
   *                           otherwise.
   */
  public void setModifiersEnabled(boolean aModifiersEnabled) {
    modifiersEnabled = aModifiersEnabled;
  }

  /**
   * Gets whether the modifier fill color should be used.
   *
   * @return <code>true</code> if the modifier fill color should be used, or <code>false</code> otherwise.
   */
  public boolean isModifierFillEnabled() {
    return modifierFillEnabled;
  }

  /**
   * Sets whether the modifier fill color should be used.
   *
   * @param aModifierFillEnabled <code>true</code> if the modifier fill should be used, or <code>false</code>
   *                             otherwise.
   */
  public void setModifierFillEnabled(boolean aModifierFillEnabled) {
    modifierFillEnabled = aModifierFillEnabled;
  }

  /**
   * Gets whether the modifier frame color should be used.
   *
   * @return <code>true</code> if the modifier frame color should be used, or <code>false</code> otherwise.
   */
  public boolean isModifierFrameEnabled() {
    return modifierFrameEnabled;
  }

  /**
   * Sets whether the modifier frame color should be used.
   *
   * @param aModifierFrameEnabled <code>true</code> if the modifier frame should be used, or <code>false</code>
   *                              otherwise.
   */
  public void setModifierFrameEnabled(boolean aModifierFrameEnabled) {
    modifierFrameEnabled = aModifierFrameEnabled;
  }

  /**
   * Gets the color of the modifiers text.
   *
   * @return The color of the modifiers text.
   */
  public Color getModifierColor() {
    return modifierColor;
  }

  /**
   * Sets the color of the modifiers text.
   *
   * @param aModifierColor The color of the modifiers text.
   */
  public void setModifierColor(Color aModifierColor) {
    modifierColor = aModifierColor;
    markHashDirty();
  }

  /**
   * Gets the custom text modifiers fill color.
   *
   * @return The custom modifiers fill color.
   */
  public Color getModifierFillColor() {
    return modifierFillColor;
  }

  /**
   * Sets the custom text modifiers fill color.
   *
   * @param aModifierFillColor The custom modifiers fill color.
   */
  public void setModifierFillColor(Color aModifierFillColor) {
    modifierFillColor = aModifierFillColor;
    markHashDirty();
  }
  
  /**
   * Gets the custom modifiers frame color.
   *
   * @return The custom modifiers frame color.
   */
  public Color getModifierFrameColor() {
    return modifierFrameColor;
  }

  /**
   * Sets the custom modifiers frame color.
   *
   * @param aModifierFrameColor The custom modifiers frame color.
   */
  public void setModifierFrameColor(Color aModifierFrameColor) {
    modifierFrameColor = aModifierFrameColor;
    markHashDirty();
  }

  /**
   * Gets the alternate fill color.
   *
   * @return The alternate fill color.
   */
  public Color getAlternateFillColor() {
    return alternateFillColor;
  }

  /**
   * Sets the alternate fill color.
   *
   * @param aAlternateFillColor The alternate fill color.
   */
  public void setAlternateFillColor(Color aAlternateFillColor) {
    alternateFillColor = aAlternateFillColor;
    markHashDirty();
  }

  /**
   * Gets the current percentage fill.
   *
   * @return The percentage fill
   */
  public float getFillPercentage() {
    return fillPercentage;
  }

  /**
   * Sets the current percentage fill.
   *
   * @param aFillPercentage The new percentage fill
   */
  public void setFillPercentage(float aFillPercentage) {
    fillPercentage = aFillPercentage;
    markHashDirty();
  }

  /**
   * Returns whether the affiliation color is enabled.
   * @return <code>true</code> if the affiliation color is enabled.
   */
  public boolean isAffiliationColorEnabled() {
    return affiliationColorEnabled;
  }

  /**
   * Enables or disables the affiliation color.
   * @param aIsAffiliationColorEnabled Whether or not the affiliation color is enabled.
   */
  public void setAffiliationColorEnabled(boolean aIsAffiliationColorEnabled) {
    affiliationColorEnabled = aIsAffiliationColorEnabled;
    markHashDirty();
  }

  /**
   * Returns the color for the given affiliation in the affiliations color table
   * @param aAffiliation The affiliation
   * @return The color for the given affiliation in the affiliations color table
   */
  public Color getAffiliationColor(int aAffiliation) {
    // The index must lie within the color table; any other value throws
    // ArrayIndexOutOfBoundsException.
    return affiliationColors[aAffiliation];
  }

  /**
   * Sets the color for the given affiliation in the affiliations color table
   * @param aAffiliation The affiliation
   * @param aColor The color for the given affiliation in the affiliations color table
   */
  public void setAffiliationColor(int aAffiliation, Color aColor) {
    // The index must lie within the color table. A null color makes equals and computeHash throw
    // NullPointerException when they reach it.
    affiliationColors[aAffiliation] = aColor;
    markHashDirty();
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }

    MilitarySymbolStyle other = (MilitarySymbolStyle) aOther;

    if (other.hashCode() != hashCode()) {
      return false;
    }

    // Both tables are walked with this table's length, so another style's table must be at least
    // as long.
    for (int i = 0; i < affiliationColors.length; i++) {
      Color thisColor = affiliationColors[i];
      Color otherColor = other.getAffiliationColor(i);
      if (!thisColor.equals(otherColor)) {
        return false;
      }
    }

    // The colors are compared with equals, so a null color here throws NullPointerException rather
    // than comparing as unequal.
    if (!getAlternateFillColor().equals(other.getAlternateFillColor())) {
      return false;
    }
    // Primitive != treats -0.0f and +0.0f as equal, which matches computeHash mapping both to 0.
    if (getFillPercentage() != other.getFillPercentage()) {
      return false;
    }
    if (!getModifierColor().equals(other.getModifierColor())) {
      return false;
    }
    if (!getModifierFillColor().equals(other.getModifierFillColor())) {
      return false;
    }
    if (!getModifierFrameColor().equals(other.getModifierFrameColor())) {
      return false;
    }
    if (isAffiliationColorEnabled() != other.isAffiliationColorEnabled()) {
      return false;
    }
    if (isSymbolFrameEnabled() != other.isSymbolFrameEnabled()) {
      return false;
    }
    if (isSymbolIconEnabled() != other.isSymbolIconEnabled()) {
      return false;
    }
    if (isSymbolFillEnabled() != other.isSymbolFillEnabled()) {
      return false;
    }
    if (isModifiersEnabled() != other.isModifiersEnabled()) {
      return false;
    }
    if (isModifierFrameEnabled() != other.isModifierFrameEnabled()) {
      return false;
    }
    if (isModifierFillEnabled() != other.isModifierFillEnabled()) {
      return false;
    }
    return true;
  }

  private void markHashDirty() {
    hashDirty = true;
  }

  /**
   * Mixes the color fields, the color table, the fill percentage and the affiliation flag with the
   * usual 31 multiplier. The other boolean flags are left out.
   */
  private int computeHash() {
    int result = alternateFillColor.hashCode();
    for (Color affiliationColor : affiliationColors) {
      result = 31 * result + affiliationColor.hashCode();
    }
    // -0.0f != +0.0f is false, so both zeros hash to 0. That keeps the hash consistent with
    // equals, which considers them the same value.
    result = 31 * result + (fillPercentage != +0.0f ? Float.floatToIntBits(fillPercentage) : 0);
    result = 31 * result + getModifierColor().hashCode();
    result = 31 * result + getModifierFillColor().hashCode();
    result = 31 * result + getModifierFrameColor().hashCode();
    result = 31 * result + (affiliationColorEnabled ? 1 : 0);
    return result;
  }

  @Override
  public int hashCode() {
    // Computed lazily and then reused until markHashDirty sets the flag again.
    if (hashDirty) {
      cachedHash = computeHash();
      hashDirty = false;
    }

    return cachedHash;
  }
}
