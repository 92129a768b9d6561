package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.style.codec.lightspeed.DataPropertyStyleCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.style.TLspPointCloudStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.Color;

/**
 * Utility class for point cloud styles.
 */
public final class PointCloudStyles {

  private PointCloudStyles() {
    // empty
  }

  /**
   * Creates a default custom styler for a point cloud.
   *
   * @param aModel the model for which to create the style.
   *
   * @return the custom styler
   *
   * @see DataPropertyStyleCodec#createDefaultColorExpression(ILcdModel)
   */
  public static ILspStyler createPointCloudStyler(ILcdModel aModel) {
    // The expression may be null, in which case the builder keeps its own default color.
    ILcdExpression<Color> colorExpression =
        DataPropertyStyleCodec.createDefaultColorExpression(aModel);
    TLspPointCloudStyle.Builder<?> builder = TLspPointCloudStyle.newBuilder();
    if (colorExpression != null) {
      builder.color(colorExpression);
    }
    // The style is created enabled.
    TLspCustomizableStyle style = new TLspCustomizableStyle(builder.build(), true);
    return new TLspCustomizableStyler(style);
  }


}
