package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;

import java.awt.Color;

/**
 * This class describes the style for a generic text label. The content of a generic text label is
 * read from a feature attribute.
 */
class LabelStyle {

  /**
   * Names the attribute or setting the label text is resolved from, not the text itself.
   */
  private String featureName;
  private int font;
  private int style;
  private int size;
  private int justification;
  private Color color;
  private int distance;
  private int fDirection;

  /**
   * Constructs a LabelStyle instance.
   * @param aLabelFeatureName the name of the feature attribute from which the text will be read.
   * @param aFont             the text font.
   * @param aStyle            the text style.
   * @param aSize             the text size.
   * @param aJustification    the rule for justifying text.
   * @param aColor            the text color.
   * @param aDistance         the distance between the position and the text.
   * @param aDirection        the preferred direction to position the text.
   */
  public LabelStyle(String aLabelFeatureName, int aFont, int aStyle, int aSize, int aJustification, Color aColor, int aDistance, int aDirection) {
    featureName = aLabelFeatureName;
    font = aFont;
    style = aStyle;
    size = aSize;
    justification = aJustification;
    color = aColor;
    distance = aDistance;
    fDirection = aDirection;
  }

  /**
   * One LabelStyle serves many features; each call builds a new TextLabel holding that feature's
   * resolved text.
   */
  public TextStyle createLabel(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    // The resolved value must not be null, since toString is called on it directly.
    String feature_value = ExternalAttributeResolver.resolveAttribute(featureName, aFeature, aGeoSymSettings).toString();
    return TextLabel.create(feature_value, font, style, size, justification, color, distance, fDirection);
  }
}
