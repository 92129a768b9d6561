package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.util.Hashtable;

/**
 * <p/>
 * Demo class to render labels associated with the center of a MIL-STD-2525b Circle.
 * <p/>
 */
class TLcdMS2525bCircleCenterTWwLabelPainter extends ALcdMS2525bCircleLabelPainter {
  private String tLeftLabel;

  /**
   * Maps a symbol ID to the text shown left of the circle center; IDs not listed get no text.
   */
  private static final Hashtable signatureNames = new Hashtable();

  static {
    signatureNames.put("2.X.4.3.2.3.3", "FFA");
    signatureNames.put("2.X.4.3.2.4.3", "NFA");
    signatureNames.put("2.X.4.3.2.5.3", "RFA");
    signatureNames.put("2.X.4.3.5.1.1", "BKB");
    signatureNames.put("2.X.4.3.5.2.1", "PKB");
  }

  /**
   * The tLeft text has to be set before super.setObject so that it is ready when the base class
   * uses the new object.
   */
  @Override
  public void setObject(Object aObject) {
    String signature = TLinSymbologyPainterUtility.getID(aObject);

    // The tLeftLabel text is added in the tLeft part of the label.
    // If supported, render text as indicated by the standard.
    tLeftLabel = signature != null ? (String) signatureNames.get(signature) : null;
    super.setObject(aObject);
  }

  protected String[] getLabels(ILinSymbologyStyle style) {
    // Render the uniquedesignation in the center of the circle.
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    String date_time = TLinSymbologyPainterUtility.getDateTime(_object, style);
    String eff_time = TLinSymbologyPainterUtility.getEffectiveTime(_object, style);
    // The third entry is null when both times are missing. Otherwise it is "date-eff"; a missing
    // date gives "-eff" and a missing effective time gives just the date.
    return new String[]{tLeftLabel,
                        name,
                        date_time == null && eff_time == null
                      ? null
                      : ((date_time == null ? "" : date_time) + (eff_time == null ? "" : "-" + eff_time))};
  }
}
