package com.luciad.internal.symbology.label.style.placement;

import com.luciad.internal.symbology.label.text.LabelStyleBuilder;

/**
 * Creates a LabelStyle according to the parameters defined in the builder.
 */
public class LabelStyleProvider extends LabelStyleBuilder {
  public LabelStyle createStyle() {
    return new LabelStyle(styleName, textFields, sizes, styleTypes,
                                 flags, fieldFormats, pinIcon, fillType, haloStyle,
                                 textStyle);
  }

  /**
   * Each call builds a new LabelStyle from the builder's current fields.
   */
  @Override
  public Object build() {
    return createStyle();
  }
}
