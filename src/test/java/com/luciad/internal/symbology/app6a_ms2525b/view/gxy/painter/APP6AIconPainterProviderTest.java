/*
 * Asks APP6AIconPainterProvider for a painter for a phase line that implements ILcdAPP6AStyled but
 * returns a null style, and expects a painter rather than null or an exception. UnstyledPhaseLine
 * is a fixed two-point lon-lat polyline. It answers the APP-6A shape methods by delegating its
 * code, standard and text modifiers to an App6aCodedObject.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.internal.symbology.app6a_ms2525b.model.App6aCodedObject;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import org.junit.jupiter.api.Test;

class APP6AIconPainterProviderTest {

  @Test
  void styledLineWithoutStyleGetsAPainter() {
    assertNotNull(new APP6AIconPainterProvider().getGXYPainter(new UnstyledPhaseLine()));
  }

  /** An APP-6A phase line that is styled but carries no style of its own. */
  private static class UnstyledPhaseLine extends TLcdLonLatPolyline implements ILcdAPP6AShape, ILcdAPP6AStyled {
    /**
     * Uses the same letter code as the 2525B phase line in ShippedSymbologyDataTest, here under
     * APP_6A.
     */
    private final App6aCodedObject fCoded = new App6aCodedObject(ELcdAPP6Standard.APP_6A, "GFGPGLP-----USX");

    UnstyledPhaseLine() {
      super(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{new TLcdLonLatPoint(4, 50), new TLcdLonLatPoint(5, 50.5)}, false));
    }

    /**
     * The null style is the case under test: the provider must produce a painter even when a
     * styled object has no style.
     */
    public ILcdAPP6AStyle getAPP6AStyle() {
      return null;
    }

    /**
     * The shape reports itself as a line of width 0 whose point list is the polyline itself.
     */
    public boolean isLine() {
      return true;
    }

    public ILcdPointList getPointList() {
      return this;
    }

    public double getWidth() {
      return 0;
    }

    /**
     * Code and standard come from fCoded, so the provider sees the phase line code under APP_6A.
     */
    public String getAPP6ACode() {
      return fCoded.getAPP6ACode();
    }

    public ELcdAPP6Standard getAPP6Standard() {
      return fCoded.getAPP6Standard();
    }

    public int getTextModifierCount() {
      return fCoded.getTextModifierCount();
    }

    public String getTextModifierKey(int aIndex) {
      return fCoded.getTextModifierKey(aIndex);
    }

    public String getTextModifierKeyDisplayName(String aKey) {
      return fCoded.getTextModifierKeyDisplayName(aKey);
    }

    public String getTextModifierValue(int aIndex) {
      return fCoded.getTextModifierValue(aIndex);
    }

    public String getTextModifierValue(String aKey) {
      return fCoded.getTextModifierValue(aKey);
    }
  }
}
