/*
 * Static helpers that answer style and classification questions about APP-6A or MS2525b coded
 * objects for the painters. Most methods take an object that must implement one of the two coded
 * interfaces, which is checked only by assertions through isCodedObject. They then delegate either
 * to the given ILinSymbologyStyle or to MilitarySymbolUtil and TLinSymbologyPainterUtility. The
 * class holds no state apart from a fallback label font, and the private constructor prevents
 * instances.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

import java.awt.Color;
import java.awt.Font;

/**
 * Utility class providing style related information for APP-6A and MS2525b coded objects.
 */
public final class TLinGraphicStyleSupport {

  /**
   * Fallback returned by getFont when the style has no label font set.
   */
  private static final Font defaultLabelFont = new Font("Lucida Sans", Font.PLAIN, 12);

  // Make instantiation impossible
  private TLinGraphicStyleSupport() {
  }

  /**
   * True for an object implementing either coded interface; the assertions in the other methods
   * use this as their precondition.
   */
  public static boolean isCodedObject(Object aCodedObject) {
    return aCodedObject instanceof ILcdMS2525bCoded || aCodedObject instanceof ILcdAPP6ACoded;
  }

  public static boolean isAnticipated(Object aCodedObject) {
    // Assertions run only with -ea; without it, a non-coded object goes straight to the helper
    // calls.
    assert isCodedObject(aCodedObject);
    // The code string and the symbology are both resolved from the same object before the status
    // check.
    String code = TLinSymbologyPainterUtility.getCode(aCodedObject);
    return MilitarySymbolUtil.isActiveStatus(code, CommonSymbology.forSymbol(aCodedObject));
  }

  /**
   * A disabled halo yields 0 whatever thickness is configured, so thickness 3 with the halo off
   * returns 0.
   */
  public static int getHaloThickness(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle) {
    assert isCodedObject(aCodedObject);
    return aSymbologyStyle.isHaloEnabled() ? aSymbologyStyle.getHaloThickness() : 0;
  }

  /**
   * The coded object is only asserted here; the color comes from the style unchanged.
   */
  public static Color getHaloColor(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle) {
    assert isCodedObject(aCodedObject);
    return aSymbologyStyle.getHaloColor();
  }

  /**
   * Takes no coded object and so has no assertion; a null label font falls back to 12 pt plain.
   */
  public static Font getFont(ILinSymbologyStyle aSymbologyStyle) {
    Font font = aSymbologyStyle.getLabelFont();
    return font == null ? defaultLabelFont : font;
  }

  public static Color getLabelColor(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle) {
    assert isCodedObject(aCodedObject);
    return aSymbologyStyle.getLabelColor();
  }

  /**
   * True when the painter utility classifies the object as a line.
   */
  public static boolean isGraphic(Object aCodedObject) {
    assert isCodedObject(aCodedObject);
    return TLinSymbologyPainterUtility.isLine(aCodedObject);
  }

  public static boolean isHostile(Object aCodedObject) {
    assert isCodedObject(aCodedObject);
    return MilitarySymbolUtil.isHostile(aCodedObject);
  }

  public static String getEchelonString(Object aCodedObject) {
    assert isCodedObject(aCodedObject);
    return MilitarySymbolUtil.getEchelonString(aCodedObject);
  }
}
