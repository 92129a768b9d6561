/*
 * Static helpers that painters use to classify coded military objects and read values from a
 * symbol style; the private constructor keeps the class from being instantiated. Classification is
 * delegated to the symbol utilities, given the object's code and symbology. Every method taking a
 * coded object asserts it is an MS2525b or APP6A coded object, so when assertions are on, callers
 * must pass only objects for which isCodedObject returns true.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

import java.awt.Color;
import java.awt.Font;

public final class TLinGraphicStyleSupport {

  private static final Font defaultLabelFont = new Font("Lucida Sans", Font.PLAIN, 12);

  private TLinGraphicStyleSupport() {
  }

  public static boolean isCodedObject(Object aCodedObject) {
    return aCodedObject instanceof ILcdMS2525bCoded || aCodedObject instanceof ILcdAPP6ACoded;
  }

  public static boolean isAnticipated(Object aCodedObject) {
    // The planned state depends on both the code string and the symbology found for this object.
    assert isCodedObject(aCodedObject);

    String code = TLinSymbologyPainterUtility.getCode(aCodedObject);
    return MilitarySymbolUtil.isPlanned(code, Symbology.getSymbology(aCodedObject));
  }

  public static int getHaloThickness(ILinMilitarySymbolStyle aSymbologyStyle) {
    // A disabled halo yields 0 even when a thickness is stored; for example, a thickness of 3 with
    // the halo off gives 0.
    return aSymbologyStyle.isHaloEnabled() ? aSymbologyStyle.getHaloThickness() : 0;
  }

  public static Color getHaloColor(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle) {
    // The coded object is only checked by the assertion; the color comes from the style alone.
    assert isCodedObject(aCodedObject);

    return aSymbologyStyle.getHaloColor();
  }

  public static Font getLabelFont(ILinMilitarySymbolStyle aSymbologyStyle) {
    Font font = aSymbologyStyle.getLabelFont();
    // A style without a font falls back to a shared plain 12-point font.
    return font == null ? defaultLabelFont : font;
  }

  public static Color getLabelColor(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle) {
    assert isCodedObject(aCodedObject);

    return aSymbologyStyle.getLabelColor();
  }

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
