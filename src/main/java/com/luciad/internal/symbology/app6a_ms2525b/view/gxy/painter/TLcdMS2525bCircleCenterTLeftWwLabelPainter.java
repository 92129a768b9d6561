package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.util.Hashtable;

/**
 * <p/>
 * Demo class to render labels associated with the center of a MIL-STD-2525b Circle.
 * <p/>
 */
class TLcdMS2525bCircleCenterTLeftWwLabelPainter extends ALcdMS2525bCircleLabelPainter {
  private String tLeftLabel;

  /**
   * Maps a symbol ID to the fixed text shown left of the circle center; IDs not listed get no
   * text.
   */
  private static final Hashtable signatureNames = new Hashtable();

  static {
    // Keys use "X" in the second position, so they are matched as written.
    signatureNames.put("2.X.4.3.2.1.3", "FSA");
    signatureNames.put("2.X.4.3.3.1.3", "ATI ZONE");
    signatureNames.put("2.X.4.3.3.2.3", "CFF ZONE");
    signatureNames.put("2.X.4.3.3.3.3", "SENSOR ZONE");
    signatureNames.put("2.X.4.3.3.4.3", "CENSOR ZONE");
    signatureNames.put("2.X.4.3.3.5.3", "DA");
    signatureNames.put("2.X.4.3.3.6.3", "CF ZONE");
    signatureNames.put("2.X.4.3.3.7.3", "ZOR");
    signatureNames.put("2.X.4.3.3.8.3", "TBA");
    signatureNames.put("2.X.4.3.3.9.3", "TVAR");
    signatureNames.put("2.X.4.3.2.7.3", "SENSOR ZONE");
    signatureNames.put("2.X.4.3.2.8.3", "DA");
    signatureNames.put("2.X.4.3.2.9.3", "ZOR");
    signatureNames.put("2.X.4.3.2.10.3", "TBA");
    signatureNames.put("2.X.4.3.2.11.3", "TVAR");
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

  /**
   * Index 0 is the tLeft text, which may be null; index 1 is the unique designation.
   */
  protected String[] getLabels(ILinSymbologyStyle style) {
    // Render the uniquedesignation in the center of the circle.
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    return new String[]{tLeftLabel, name};
  }

  /**
   * The date-time and effective time are separate entries, unlike the TWw painter, which joins
   * them.
   */
  protected String[] getTimeLabels(ILinSymbologyStyle style) {
    return new String[]{TLinSymbologyPainterUtility.getDateTime(_object, style),
                        TLinSymbologyPainterUtility.getEffectiveTime(_object, style)};
  }
}
