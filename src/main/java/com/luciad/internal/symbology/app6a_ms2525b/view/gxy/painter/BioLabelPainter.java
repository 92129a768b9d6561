/*
 * Sets up the focus-point layout for bio points. The middle point sits 35 pixels above the focus
 * point, and only the unique designation, date-time, additional information, hostile marker and
 * fixed text labels are added.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Label painter for bio points and CML points.
 */
class BioLabelPainter extends FocusLabelPainter {

  private static final String DEFAULT_FIXED_LABEL = "BIO";

  public BioLabelPainter() {
    this( DEFAULT_FIXED_LABEL );
  }

  public BioLabelPainter( String aFixedLabel ) {
    super( aFixedLabel );   
    middleOffsetY = 35;
    quantityEnabled = false;
    uniqueDesignationEnabled = true;
    typeLabelEnabled = false;
    dateTimeEnabled = true;
    additionalInfoEnabled = true;
    locationEnabled = false;
    hostileAffiliationEnabled = true;
    fixedLabelEnabled = true;
  }

  @Override
  protected void paintUniqueDesignation( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    String label = TLinSymbologyPainterUtility.getUniqueDesignation( gp, getStyle() );
    // The label's right edge lands 5 pixels right of the point half a symbol left of the middle,
    // and its top is half its own height plus 10 pixels below the middle.
    paintLabel( aGraphics, aAWTMiddlePoint, 5, -0.5, -1.0, 10, 0.0, 0.5, aLabelInfo, label, "UniqueDesignation" );
  }
}
