/*
 * Static helpers for safety-contour rendering of S-57 chart data. isOnSafetyContour uses the
 * display settings' safety contour to decide whether an edge marks the boundary. getSafconSymbols
 * turns a contour depth into an ordered list of SAFCON symbol names, and getSafetyContourIcon
 * looks those names up in a symbology and stacks them into one combined icon. getCoverageAreas and
 * objectFilter select chart objects by S-57 object class for callers that scan a model.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52CombinedIcon;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57Identifier;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final  class SafetyContourUtils {

  /**
   * Shared stateless filter instance; see S57ObjectClassFilter for the classes it accepts.
   */
  public static final ILcdFilter objectFilter = new S57ObjectClassFilter();

  // Maps the object's shape type (0 or 1) to a code; any other shape type maps to 0.
  public static final int shapeToCode(ILcdS57Object aObject) {
    int _shape = aObject.getShape();
    switch (_shape) {
    case 0:
      return 2;
    case 1:
      return 1;
    default:
      return 0;
    }
  }

  private SafetyContourUtils() {
  }

  private static int tenthsDigit(double aValue) {
    // Going through Float.toString drops binary noise before the fraction is taken: 2.3 becomes
    // "2.3", whose fraction 0.3 moved one place right gives 3. Later decimals are cut off, so 2.37
    // also gives 3. Callers only pass non-negative values.
    BigDecimal _value = new BigDecimal(Float.toString((float) aValue));
    return _value.subtract(new BigDecimal(_value.toBigInteger())).movePointRight(1).intValue();
  }

  /**
   * An edge lies on the safety contour when its own contour value equals the configured safety
   * contour exactly, or when one adjacent depth is below it and the other is at or above it. For
   * example, with a safety contour of 10, adjacent depths 5 and 20 set both _unsafe and _safe and
   * give true, while 12 and 20 only set _safe and give false.
   */
  public static boolean isOnSafetyContour(TLcdS52DisplaySettings aSettings, TLcdS57Edge aEdge) {
    boolean _unsafe = false;
    boolean _safe = false;
    boolean _onSafeContour = false;
    double _safetyContour = aSettings.getSafetyContour();

    if (aEdge.getValueOfDepthContour() == _safetyContour) {
      _onSafeContour = true;
    } else {

      if (aEdge.getMinimumAdjacentDepth() < _safetyContour) {
        _unsafe = true;
      } else if ((aEdge.getMinimumAdjacentDepth() >= _safetyContour)) {
        _safe = true;
      } else if (aEdge.isSharedByUnsafeArea()) {
        _unsafe = true;
      }

      if (aEdge.getMaximumAdjacentDepth() < _safetyContour) {
        _unsafe = true;
      } else if (aEdge.getMaximumAdjacentDepth() >= _safetyContour) {
        _safe = true;
      } else if (aEdge.isSharedByUnsafeArea()) {
        _unsafe = true;
      }
      if (_safe && _unsafe) {
        _onSafeContour = true;
      }

    }
    return _onSafeContour;
  }


  /**
   * Returns null for depths below 0 or above 99999. Otherwise it returns SAFCON names, one per
   * digit and most significant first, with a prefix digit that depends on the digit's position and
   * the depth's range. Fractions are kept only below 31, as one decimal: 7.5 gives SAFCON07 and
   * SAFCON65, and 12.5 gives SAFCON21, SAFCON12 and SAFCON55.
   */
  public static List getSafconSymbols(double aDepth) {
    ArrayList _arrayList = new ArrayList();
    String _baseName = "SAFCON";
    if (aDepth < 0 || aDepth > 99999) {
      return null;
    }
    if (aDepth < 10 && ((int) aDepth != aDepth)) {
      int _digit1 = (int) Math.abs(aDepth);
      _arrayList.add(_baseName + 0 + _digit1);
      int _digit2 = tenthsDigit(Math.abs(aDepth));
      _arrayList.add(_baseName + 6 + _digit2);
      return _arrayList;
    } else if (aDepth < 10) {
      _arrayList.add(_baseName + 0 + (int) (aDepth));
      return _arrayList;
    } else if (aDepth < 31 && ((int) aDepth != aDepth)) {
      int _digit1 = (int) aDepth / 10;
      _arrayList.add(_baseName + 2 + _digit1);
      int _digit2 = (int) aDepth % 10;
      _arrayList.add(_baseName + 1 + _digit2);
      int _digit3 = tenthsDigit(aDepth);
      _arrayList.add(_baseName + 5 + _digit3);
      return _arrayList;

    } else if (aDepth < 100) {
      int _digit1 = (int) aDepth / 10;
      _arrayList.add(_baseName + 2 + _digit1);
      int _digit2 = (int) aDepth % 10;
      _arrayList.add(_baseName + 1 + _digit2);
      return _arrayList;
    } else if (aDepth < 1000) {
      int _digit1 = (int) aDepth / 100;
      _arrayList.add(_baseName + 8 + _digit1);
      int _digit2 = ((int) aDepth % 100) / 10;
      _arrayList.add(_baseName + 0 + _digit2);
      int _digit3 = ((int) aDepth % 100) % 10;
      _arrayList.add(_baseName + 9 + _digit3);
      return _arrayList;
    } else if (aDepth < 10000) {
      int _digit1 = (int) aDepth / 1000;
      _arrayList.add(_baseName + 3 + _digit1);
      int _digit2 = ((int) aDepth % 1000) / 100;
      _arrayList.add(_baseName + 2 + _digit2);
      int _digit3 = ((((int) aDepth % 1000) % 100) / 10);
      _arrayList.add(_baseName + 1 + _digit3);
      int _digit4 = ((((int) aDepth % 1000) % 100) % 10);

      _arrayList.add(_baseName + 7 + _digit4);


      return _arrayList;
    } else {
      int _digit1 = (int) aDepth / 10000;
      _arrayList.add(_baseName + 4 + _digit1);
      int _digit2 = ((int) aDepth % 10000) / 1000;
      _arrayList.add(_baseName + 3 + _digit2);
      int _digit3 = (((int) aDepth % 10000) % 1000) / 100;
      _arrayList.add(_baseName + 2 + _digit3);
      int _digit4 = (((int) aDepth % 10000) % 1000) % 100 / 10;
      _arrayList.add(_baseName + 1 + _digit4);
      int _digit5 = (((int) aDepth % 10000) % 1000) % 100 % 10;
      _arrayList.add(_baseName + 7 + _digit5);
      return _arrayList;
    }

  }

  /**
   * Scans every element of the model and returns the matching areas in enumeration order; the
   * result is empty, not null, when none match.
   */
  public static List<TLcdS57Area> getCoverageAreas(ILcdModel aModel) {
    List<TLcdS57Area> _coverages = new ArrayList<TLcdS57Area>();
    for (Enumeration _enumeration = aModel.elements(); _enumeration.hasMoreElements();) {
      Object _element = _enumeration.nextElement();
      if (_element instanceof TLcdS57Area) {
        TLcdS57Area _area = (TLcdS57Area) _element;
        // object class 302 with attribute 18 equal to 1
        if (_area.getIdentifier().getS57ObjectClass() == 302
            && _area.getIdentifier().getS57AttributeForCode(18) != null
            && _area.getIdentifier().getS57AttributeForCode(18).getIntValue() == 1) {
          _coverages.add((TLcdS57Area) _element);
        }
      }
    }
    return _coverages;
  }

  // Accepts objects of S-57 object class 42 or 46.
  private static class S57ObjectClassFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      // The cast requires each filtered object to be an ILcdS57Object; anything else throws
      // ClassCastException.
      ILcdS57Object _object = (ILcdS57Object) aObject;
      ILcdS57Identifier _identifier = _object.getIdentifier();
      int _s57ObjectClass = _identifier.getS57ObjectClass();

      return _s57ObjectClass == 42 || _s57ObjectClass == 46;
    }
  }

  /**
   * Looks up each SAFCON name for the edge's contour value in the symbology and combines the icons
   * in the same order. Returns null when the depth is outside the range getSafconSymbols accepts.
   */
  public static ILcdIcon getSafetyContourIcon(ILcdS52Symbology aSymbology, TLcdS57Edge aEdge) {
    List _icons = SafetyContourUtils.getSafconSymbols(aEdge.getValueOfDepthContour());
    if (_icons != null) {
      ILcdIcon[] _icon = new ILcdIcon[_icons.size()];
      for (int i = 0; i < _icon.length; i++) {
        String _iconName = _icons.get(i).toString();
        if (_iconName != null) {
          _icon[i] = aSymbology.getS52Icon(_iconName);
        }
      }

      return new TLcdS52CombinedIcon(_icon);
    }
    return null;
  }
}
