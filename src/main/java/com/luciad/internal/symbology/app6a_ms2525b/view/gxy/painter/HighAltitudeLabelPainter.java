package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for the altitude-depth modifier, preceded by an "H".
 */
class HighAltitudeLabelPainter extends AbstractLabelPainter {

  @Override
  protected String[] getLabels() {
    // "H" comes first and the altitude follows it, under the same "AltitudeDepth" ID as the low
    // variant.
    return new String[]{"H", TLinSymbologyPainterUtility.getAltitudeDepth( gp, getStyle() )};
  }

  @Override
  protected String getLabelsID() {
    return "AltitudeDepth";
  }
}
