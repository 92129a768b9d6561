package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for the altitude-depth modifier, followed by an "L".
 */
class LowAltitudeLabelPainter extends AbstractLabelPainter {

  @Override
  protected String[] getLabels() {
    // The altitude comes first and "L" follows it; both share the "AltitudeDepth" layout slot.
    return new String[]{TLinSymbologyPainterUtility.getAltitudeDepth( gp, getStyle() ), "L"};
  }

  @Override
  protected String getLabelsID() {
    return "AltitudeDepth";
  }
}
