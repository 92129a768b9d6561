/*
 * Computes label positions around a middle point that lies middleOffsetY pixels above the focus
 * point of gp. Nothing is drawn here: paint converts the focus point to AWT coordinates once, and
 * each enabled flag then calls one per-label method. Each of those methods passes its text and
 * placement factors to paintLabel, which records text, position and bounds in LabelInfo under a
 * string ID. Subclasses set the flags and offset in their constructors and may override single
 * per-label methods. A TLcdOutOfBoundsException ends the pass and is only logged.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that places the additional information around a middle point.
 */
class FocusLabelPainter extends LabelPainterBase {
  /**
   * AWT y grows downward, so this distance is subtracted to move the middle point up.
   */
  protected int middleOffsetY = 30;

  protected boolean quantityEnabled = true;
  protected boolean uniqueDesignationEnabled = true;
  protected boolean typeLabelEnabled = true;
  protected boolean dateTimeEnabled = true;
  protected boolean additionalInfoEnabled = true;
  protected boolean locationEnabled = true;
  protected boolean hostileAffiliationEnabled = true;

  /**
   * Stays off by default, and paintFixedLabel adds nothing while fixedLabel is null, as it is with
   * the no-argument constructor.
   */
  protected boolean fixedLabelEnabled = false;
  private String fixedLabel = null;

  public FocusLabelPainter() {
    this( null );
  }

  public FocusLabelPainter( String aFixedLabel ) {
    fixedLabel = aFixedLabel;
  }

  @Override
  public void paint( Object aContext, Graphics aGraphics, LabelInfo aLabelInfo ) {
    ILcdPoint focusPoint = getFocusPoint( gp );

    try {
      Point awtFocusPoint = LabelUtil.toAwtPoint(aContext, focusPoint, focusPointXYZ, this.awtPoint, labelPoint);
      Point awtMiddlePoint = new Point( awtFocusPoint );
      // Example: a focus point at (100, 200) with the default offset of 30 gives a middle point of
      // (100, 170).
      awtMiddlePoint.move( (int) awtMiddlePoint.getX(), ( (int) awtMiddlePoint.getY() ) - middleOffsetY );

      // The flags only choose which label IDs get added; every label is placed from the same
      // middle point and ignores the others.
      if (quantityEnabled) {
        paintQuantityLabel(aGraphics, awtMiddlePoint, aLabelInfo );
      }

      if (typeLabelEnabled) {
        paintTypeLabel(aGraphics, awtMiddlePoint, aLabelInfo );
      }

      if (uniqueDesignationEnabled) {
        paintUniqueDesignation( aGraphics, awtMiddlePoint, aLabelInfo);
      }

      if (dateTimeEnabled) {
        paintDateTimeLabel( aGraphics, awtMiddlePoint, aLabelInfo);
      }

      if (additionalInfoEnabled) {
        paintAdditionalInformation( aGraphics, awtMiddlePoint, aLabelInfo );
      }

      if (locationEnabled) {
        paintLocationLabel( aGraphics, awtMiddlePoint, aLabelInfo);
      }

      if (hostileAffiliationEnabled) {
        paintHostileAffiliationLabel(aGraphics, awtMiddlePoint, aLabelInfo);
      }

      if (fixedLabelEnabled) {
        paintFixedLabel( aGraphics, awtMiddlePoint, aLabelInfo, "FixedLabel" );
      }

    } catch ( TLcdOutOfBoundsException oex ) {
      // The logger can be absent, so it is checked before use.
      if ( fLogger != null && fLogger.isErrorEnabled() ) {
        fLogger.error( oex.getMessage(), oex );
      }
    }

  }


  protected void paintQuantityLabel( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    String label = TLinSymbologyPainterUtility.getQuantity(gp, getStyle());
    // Centres the quantity horizontally on the middle, with its top one full text height plus half
    // a symbol above the middle.
    paintLabel( aGraphics, aAWTMiddlePoint, 0, 0.0, -0.5, 0, -0.5, -1, aLabelInfo, label, "Quantity" );
  }

  protected void paintTypeLabel( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    String label = TLinSymbologyPainterUtility.getTypeLabel( gp, getStyle() );
    paintLabel( aGraphics, aAWTMiddlePoint, 5, -0.5, -1.0, 5, 0, -0.5, aLabelInfo, label, "TypeLabel" );
  }

  protected void paintUniqueDesignation( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo){
    String label = TLinSymbologyPainterUtility.getUniqueDesignation( gp, getStyle() );
    paintLabel( aGraphics, aAWTMiddlePoint, 5, -0.5, -1.0, 10, 0.0, 0.5, aLabelInfo, label, "UniqueDesignation" );
  }

   protected void paintDateTimeLabel( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    String label = TLinSymbologyPainterUtility.getDateTime( gp, getStyle() );
    paintLabel( aGraphics, aAWTMiddlePoint, 5, -0.5, -1.0, 0, 0.0, -1.5, aLabelInfo, label, "DateTimeGroup" );
  }

  protected void paintAdditionalInformation( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    String label = TLinSymbologyPainterUtility.getAdditionalInformation( gp, getStyle() );
    // Starts the text 5 pixels short of half a symbol right of the middle, with its top raised one
    // and a half text heights.
    paintLabel( aGraphics, aAWTMiddlePoint, -5, 0.5, 0.0, 0, 0.0, -1.5, aLabelInfo, label, "AdditionalInformation" );
  }

  protected void paintLocationLabel( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    String label = TLinSymbologyPainterUtility.getLocation( gp, getStyle() );
    // Centres the location horizontally; its top is half a symbol below the middle, minus 5
    // pixels.
    paintLabel( aGraphics, aAWTMiddlePoint, 0, 0.0, -0.5, -5, 0.5, 0.0, aLabelInfo, label, "LocationLabel" );
  }

  protected void paintFixedLabel( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo, String aLabelsID ) {
    if (fixedLabel != null) {
      // Uses the same factors as the type label, so both would get the same position.
      paintLabel( aGraphics, aAWTMiddlePoint, 5, -0.5, -1.0, 5, 0, -0.5, aLabelInfo, fixedLabel, aLabelsID );
    }
  }

  /**
   * Computes x as middle.x + size*aXSizeFactor + width*aXBoundsWidthFactor + aXOffSet, and y the
   * same way with the height, truncating each product separately. Example: middle.x 100, symbol
   * 64, text width 40, factors -0.5 and -1.0, offset 5 gives 100 - 32 - 40 + 5 = 33. The bounds
   * share that corner and the measured size. A null label adds nothing.
   */
  protected void paintLabel( Graphics aGraphics, Point aAWTMiddlePoint, int aXOffSet, double aXSizeFactor, double aXBoundsWidthFactor, int aYOffSet, double
      aYSizeFactor, double aYBoundsHeightFactor, LabelInfo aLabelInfo, String aLabel, String aLabelsID ) {
    if ( aLabel != null ) {
      int sizeSymbol = getStyle().getSizeSymbol();
      Rectangle2D bounds = LabelUtil.measureLabel(aLabel, aGraphics);
      int x = aAWTMiddlePoint.x + (int)(sizeSymbol * aXSizeFactor) + (int)(bounds.getWidth() * aXBoundsWidthFactor) + aXOffSet;
      int y = aAWTMiddlePoint.y + (int)(sizeSymbol * aYSizeFactor) + (int)(bounds.getHeight() * aYBoundsHeightFactor) + aYOffSet;
      String[] labelsArr = {aLabel};
      TLcdXYZPoint labelsPos = new TLcdXYZPoint( x, y, 0.0 );
      TLcdXYBounds labelsBounds = new TLcdXYBounds( x, y, bounds.getWidth(), bounds.getHeight() );
      aLabelInfo.add( aLabelsID, labelsArr, labelsPos, labelsBounds );
    }
  }

  protected void paintHostileAffiliationLabel( Graphics aGraphics, Point aAWTMiddlePoint, LabelInfo aLabelInfo ) {
    // The fixed text "ENY" is only added when MilitarySymbolUtil reports gp as hostile, at half a
    // symbol right of the middle minus 5 pixels.
    if (MilitarySymbolUtil.isHostile( gp ) ){
      String label = "ENY";
      paintLabel( aGraphics, aAWTMiddlePoint, -5, 0.5, 0.0, 0, 0, 0, aLabelInfo, label, "HostileAffiliation" );
    }
  }
}
