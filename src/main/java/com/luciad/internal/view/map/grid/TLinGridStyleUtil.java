package com.luciad.internal.view.map.grid;

import com.luciad.internal.samples.common.SampleColors;
import com.luciad.util.ILcdInterval;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains a set of utility methods to copy style maps and creating default styles.
 */
public class TLinGridStyleUtil {
  /**
   * Prominent, alternate and exceptional levels grow in line width (1 to 3), font size (12 to 14)
   * and halo opacity (0.5 to 0.8).
   */
  public static final int PROMINENT_LINE_WIDTH = 1;
  public static final int ALTERNATE_LINE_WIDTH = 2;
  public static final int EXCEPTIONAL_LINE_WIDTH = 3;
  public static final Font PROMINENT_LABEL_FONT = getDefaultFont(12);
  public static final Font ALTERNATE_LABEL_FONT = getDefaultFont(13);
  public static final Font EXCEPTIONAL_LABEL_FONT = getDefaultFont(14);
  public static final Color PROMINENT_HALO_LABEL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.5f);
  public static final Color ALTERNATE_HALO_LABEL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.7f);
  public static final Color EXCEPTIONAL_HALO_LABEL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.8f);
  public static final int LABEL_HALO_THICKNESS = 1;

  /**
   * Both map levels are new HashMaps and each GridIntervalInfo is copied, but the keys are shared
   * with the source. Iteration order is not kept.
   */
  public static <T> Map<T, Map<ILcdInterval, GridIntervalInfo>> copyInfoMap(Map<T, Map<ILcdInterval, GridIntervalInfo>> aMap) {
    Map<T, Map<ILcdInterval, GridIntervalInfo>> newMap = new HashMap<T, Map<ILcdInterval, GridIntervalInfo>>();
    for (Map.Entry<T, Map<ILcdInterval, GridIntervalInfo>> entry : aMap.entrySet()) {
      Map<ILcdInterval, GridIntervalInfo> intervalMap = new HashMap<ILcdInterval, GridIntervalInfo>();
      for (Map.Entry<ILcdInterval, GridIntervalInfo> intervalEntry : entry.getValue().entrySet()) {
        intervalMap.put(intervalEntry.getKey(), new GridIntervalInfo(intervalEntry.getValue()));
      }
      newMap.put(entry.getKey(), intervalMap);
    }
    return newMap;
  }

  /**
   * Fills the given style with default values, depending on the paint representation of the target:
   * <br/>
   * <br/>1. Sets the line width and color to generate visible gridlines.
   * <br/>2. Sets the font and color to generate visible labels.
   * <br/>3. Creates a halo around the label text.
   *
   * @param aStyleTarget the grid line or label whose style should be initialized.
   * @param aStyleInfo   the style for the given grid line or label to be filled with the default values.
   */
  public static void createDefaultStyles(ILinGridStyleTarget aStyleTarget, GridIntervalInfo aStyleInfo) {
    // Only the properties of the matching representation are set; all other style values are left
    // as they were.
    if (aStyleTarget.getPaintRepresentation() == ELinGridPaintRepresentation.BODY) {
      aStyleInfo.setLineColor(Color.white);
      aStyleInfo.setLineWidth(1.0d);
    } else if (aStyleTarget.getPaintRepresentation() == ELinGridPaintRepresentation.LABEL) {
      // The default label font is size 10, smaller than PROMINENT_LABEL_FONT.
      aStyleInfo.setFont(getDefaultFont());
      aStyleInfo.setLabelColor(getDefaultTextColor());
      aStyleInfo.setLabelHaloThickness(LABEL_HALO_THICKNESS);
      aStyleInfo.setLabelHaloColor(getDefaultLabelHaloColor());
    } else if (aStyleTarget.getPaintRepresentation() == ELinGridPaintRepresentation.OVERLAY) {
      aStyleInfo.setFont(new Font("Default", Font.BOLD, 12));
      aStyleInfo.setLabelColor(Color.white);
      aStyleInfo.setLabelHaloThickness(1);
      aStyleInfo.setLabelHaloColor(Color.black);
    }
  }

  /**
   * Returns the shared constant instance; Color is immutable, so sharing it is fine.
   */
  public static Color getDefaultLabelHaloColor() {
    return PROMINENT_HALO_LABEL_COLOR;
  }

  public static Color getDefaultTextColor() {
    return SampleColors.DEFAULT_TEXT_COLOR;
  }

  public static Font getDefaultFont() {
    return getDefaultFont(10);
  }

  public static Font getDefaultFont(int aFontSize) {
    return new Font("Default", Font.BOLD, aFontSize);
  }
}
