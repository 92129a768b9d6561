/*
 * Static helpers that the APP-6A and MS2525b GXY painters call instead of testing the object's
 * standard themselves. Each accessor checks the APP-6A interface first, then the MS2525b one, and
 * throws the IllegalArgumentException built by unknown for anything else. Symbol structure such as
 * point counts and the hierarchy ID comes from the object's SymbologyNode, and labels pass through
 * the style's label switches. The geometric helpers work either on model points mapped through a
 * GXY context's model-to-world and world-to-view transformations, or directly on AWT view points.
 * The only shared state is the two lazily created icon providers, guarded by synchronization.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6AShape;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the APP-6/MIL-STD-2525 painters: access to the code, modifiers, points and
 * style of an {@link ILcdAPP6ACoded} or {@link ILcdMS2525bCoded} object, plane geometry on view
 * points, segment measures through a GXY context, and reflective creation of the painters that
 * the symbology nodes name.
 */
public final class TLinSymbologyPainterUtility {

  /** Base size, in pixels, of the decorations drawn along tactical boundaries. */
  public static final double unitSize = 16;
  /** Base size, in pixels, of the text drawn along tactical lines. */
  public static final double textSize = 12;
  /** Base spacing, in pixels, between repeated markers along a line. */
  public static final double spacingUnit = 8;
  /** Height, in pixels, of a capital M in the default label font. */
  public static final double capitalMHeight = 9;
  /** Bounds of a label that was not painted. */
  public static final Rectangle2D EMPTY_BOUNDS = new Rectangle2D.Double();
  /** Bounds used when no extra label was painted. */
  public static final Rectangle2D defaultBounds = EMPTY_BOUNDS;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinSymbologyPainterUtility.class.getName());
  /**
   * Used by the angle normalisations and determineForwardAzimuth to bring results into [0, 2π).
   */
  private static final double TWO_PI = 2 * Math.PI;

  /**
   * Created on the first request in getSharedIconProvider and then reused by every caller; read
   * and written only inside that synchronized method.
   */
  private static ILcdObjectIconProvider sAPP6AIconProvider;
  private static ILcdObjectIconProvider sMS2525bIconProvider;

  private TLinSymbologyPainterUtility() {
  }

  // ---------------------------------------------------------------- painters of the nodes

  /**
   * Creates the line painter of the given class (a fully qualified name), or null when no class
   * is given or it cannot be instantiated.
   */
  public static ILcdMS2525bGXYLinePainter createGXYPainter(String aClassName, int aPointCount, String aCode) {
    // A null class name returns null without a warning, unlike a class that cannot be instantiated
    // or is not a line painter.
    if (aClassName == null) {
      return null;
    }
    // With no string argument, instantiate tries only the no-argument constructor; any reflective
    // failure comes back as null and reaches the warning below.
    Object painter = instantiate(aClassName, null, null);
    if (painter instanceof ILcdMS2525bGXYLinePainter) {
      return (ILcdMS2525bGXYLinePainter) painter;
    }
    // aPointCount is used only in this warning text.
    sLogger.warn("No line painter " + aClassName + " for " + aCode + " (" + aPointCount + " points)");
    return null;
  }

  /**
   * Creates the label painter of the given class (a fully qualified name); a label template is
   * handed to the painter's (template, symbology) or String constructor. Returns null when no
   * class is given or it cannot be instantiated.
   */
  public static ILcdSymbologyGXYLabelPainter createGXYLabelPainter(String aClassName, String aCode, String aLabelTemplate, CommonSymbology aStandard) {
    if (aClassName == null) {
      return null;
    }
    // With a template, the (String, CommonSymbology) constructor is tried first, then (String),
    // then the no-argument one; with a null template only the last.
    Object painter = instantiate(aClassName, aLabelTemplate, aStandard);
    if (painter instanceof ILcdSymbologyGXYLabelPainter) {
      return (ILcdSymbologyGXYLabelPainter) painter;
    }
    sLogger.warn("No label painter " + aClassName + " for " + aCode + " of " + aStandard);
    return null;
  }

  /**
   * The painters of this package keep their classes and constructors package private, so the
   * declared constructors are used.
   */
  private static Object instantiate(String aClassName, String aStringArgument, CommonSymbology aStandard) {
    // Constructor.newInstance still checks Java access. Package-private constructors work for
    // classes in this package, while non-public ones elsewhere raise IllegalAccessException, which
    // the catch below turns into null.
    try {
      Class<?> painterClass = Class.forName(aClassName);
      if (aStringArgument != null) {
        // A NoSuchMethodException only moves on to the next constructor. An exception thrown
        // inside a constructor that was found arrives as InvocationTargetException and makes the
        // whole call return null without trying the others.
        try {
          return painterClass.getDeclaredConstructor(String.class, CommonSymbology.class).newInstance(aStringArgument, aStandard);
        } catch (NoSuchMethodException ignored) {
          // falls back to the String constructor
        }
        try {
          return painterClass.getDeclaredConstructor(String.class).newInstance(aStringArgument);
        } catch (NoSuchMethodException ignored) {
          // falls back to the no-argument constructor
        }
      }
      // Reached with a null string argument or when neither string constructor exists.
      return painterClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | LinkageError e) {
      // A class that cannot be loaded, a LinkageError such as a failing static initialiser, and
      // every instantiation failure end here; the callers log them.
      return null;
    }
  }

  // ---------------------------------------------------------------- coded objects

  public static String getCode(Object aObject) {
    // APP-6A wins when an object implements both coded interfaces, and every accessor in this
    // class keeps that order.
    if (aObject instanceof ILcdAPP6ACoded) {
      return ((ILcdAPP6ACoded) aObject).getAPP6ACode();
    } else if (aObject instanceof ILcdMS2525bCoded) {
      return ((ILcdMS2525bCoded) aObject).getMS2525Code();
    }
    // unknown only builds the exception; the explicit throw at each call site ends the branch for
    // the compiler.
    throw unknown(aObject);
  }

  /** The standard of the object: an ELcdAPP6Standard or an ELcdMS2525Standard. */
  public static Object getSymbologyStandard(Object aObject) {
    if (aObject instanceof ILcdAPP6ACoded) {
      return ((ILcdAPP6ACoded) aObject).getAPP6Standard();
    } else if (aObject instanceof ILcdMS2525bCoded) {
      return ((ILcdMS2525bCoded) aObject).getMS2525Standard();
    }
    throw unknown(aObject);
  }

  public static SymbologyNode getSymbologyNode(Object aObject) {
    // getID, isLine and both point counts go through this node, so they depend on
    // SymbologyNode.fromCoded accepting the object.
    return SymbologyNode.fromCoded(aObject);
  }

  /** The hierarchy ID of the object's symbol. */
  public static String getID(Object aObject) {
    return getSymbologyNode(aObject).getID();
  }

  public static boolean isLine(Object aObject) {
    // A shape's own isLine answer is preferred; only other objects fall back to the symbology
    // node.
    if (aObject instanceof ILcdAPP6AShape) {
      return ((ILcdAPP6AShape) aObject).isLine();
    } else if (aObject instanceof ILcdMS2525bShape) {
      return ((ILcdMS2525bShape) aObject).isLine();
    }
    return getSymbologyNode(aObject).isLine();
  }

  public static int getMinimumPointCount(Object aObject) {
    return getSymbologyNode(aObject).getPointCount();
  }

  /** The largest number of points of the symbol, Integer.MAX_VALUE when it has no upper limit. */
  public static int getMaximumPointCount(Object aObject) {
    // For example, a count of 3 gives 3, while -2 gives Integer.MAX_VALUE.
    int pointCount = getSymbologyNode(aObject).getPointCount();
    // A negative count gives the minimum of a symbol that takes any number of points.
    return pointCount < 0 ? Integer.MAX_VALUE : pointCount;
  }

  public static double getWidth(Object aObject) {
    if (aObject instanceof ILcdAPP6AShape) {
      return ((ILcdAPP6AShape) aObject).getWidth();
    } else if (aObject instanceof ILcdMS2525bShape) {
      return ((ILcdMS2525bShape) aObject).getWidth();
    }
    throw unknown(aObject);
  }

  public static void setWidth(Object aObject, double aWidth) {
    // Only the editable shape interfaces have a setter, so a shape that is read-only also ends in
    // the exception.
    if (aObject instanceof ILcdEditableAPP6AShape) {
      ((ILcdEditableAPP6AShape) aObject).setWidth(aWidth);
    } else if (aObject instanceof ILcdEditableMS2525bShape) {
      ((ILcdEditableMS2525bShape) aObject).setWidth(aWidth);
    } else {
      throw unknown(aObject);
    }
  }

  public static double getShapeWidth(Object aObject) {
    // Delegates to getWidth, so it throws for the same objects.
    return getWidth(aObject);
  }

  // ---------------------------------------------------------------- modifiers and labels

  /** The value of the given text modifier, or null when the object holds none. */
  public static String getTextModifierValue(Object aObject, ILinSymbologyStyle aStyle, String aModifier) {
    String value;
    if (aObject instanceof ILcdAPP6ACoded) {
      value = ((ILcdAPP6ACoded) aObject).getTextModifierValue(aModifier);
    } else if (aObject instanceof ILcdMS2525bCoded) {
      value = ((ILcdMS2525bCoded) aObject).getTextModifierValue(aModifier);
    } else {
      throw unknown(aObject);
    }
    // An empty value counts as absent, so callers need to test only for null.
    return value == null || value.isEmpty() ? null : value;
  }

  /** The modifier's value when the style shows that label, else null. */
  private static String getLabel(Object aObject, ILinSymbologyStyle aStyle, String aModifier) {
    // A null style shows every modifier.
    if (aStyle != null) {
      try {
        // The label switch is looked up with the modifier key itself.
        if (!aStyle.isLabelEnabled(aModifier)) {
          return null;
        }
      } catch (IllegalArgumentException notAStyleLabel) {
        // a modifier the style has no switch for is always shown
      }
    }
    return getTextModifierValue(aObject, aStyle, aModifier);
  }

  public static String getUniqueDesignation(Object aObject, ILinSymbologyStyle aStyle) {
    // These keys come from ILcdAPP6ACoded for both standards; only the quantity and type getters
    // below pick the MS2525b key for objects that are not APP-6A.
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sUniqueDesignation);
  }

  public static String getDateTime(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sDateTimeGroup);
  }

  public static String getEffectiveTime(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sEffectiveTime);
  }

  public static String getAdditionalInformation(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sAdditionalInformation);
  }

  public static String getAltitudeDepth(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sAltitudeDepth);
  }

  public static String getHigherFormationLabel(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sHigherFormation);
  }

  public static String getCombatEffectivenessLabel(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sCombatEffectiveness);
  }

  public static String getReinforcedOrReducedLabel(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sReinforcedOrReduced);
  }

  public static String getLocation(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sLocationLabel);
  }

  public static String getSpeedLabel(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sSpeedLabel);
  }

  /** The quantity of equipment (APP-6) or quantity (MIL-STD-2525) label. */
  public static String getQuantity(Object aObject, ILinSymbologyStyle aStyle) {
    // Any object that is not APP-6A gets the MS2525b key; an unknown object then fails in
    // getTextModifierValue.
    String modifier = aObject instanceof ILcdAPP6ACoded ? ILcdAPP6ACoded.sQuantityOfEquipment : ILcdMS2525bCoded.sQuantity;
    return getLabel(aObject, aStyle, modifier);
  }

  /** The type of equipment (APP-6) or type (MIL-STD-2525) label. */
  public static String getTypeLabel(Object aObject, ILinSymbologyStyle aStyle) {
    String modifier = aObject instanceof ILcdAPP6ACoded ? ILcdAPP6ACoded.sTypeOfEquipment : ILcdMS2525bCoded.sTypeLabel;
    return getLabel(aObject, aStyle, modifier);
  }

  /** The movement direction text, or null when the style does not show it. */
  public static String getMovementDirection(Object aObject, ILinSymbologyStyle aStyle) {
    return getLabel(aObject, aStyle, ILcdAPP6ACoded.sMovementDirection);
  }

  /** The movement direction in degrees, 0 when the object holds none. */
  public static double getMovementDirection(Object aObject) {
    // The null style skips the label switches, so the direction is read even when its label is
    // hidden, and parseDouble keeps only the leading number.
    return parseDouble(getTextModifierValue(aObject, null, ILcdAPP6ACoded.sMovementDirection), aObject);
  }

  /** The movement direction in degrees, 0 when the object holds none; an unreadable value is logged. */
  public static double getMovementDirection(Object aObject, ILcdLogger aLogger) {
    // Unlike the single-argument form, the whole trimmed value must be a number: "90 deg" gives 0
    // and a warning through the given logger rather than 90.
    String value = getTextModifierValue(aObject, null, ILcdAPP6ACoded.sMovementDirection);
    if (value == null) {
      return 0;
    }
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      aLogger.warn("Cannot read the movement direction '" + value + "' of " + aObject);
      return 0;
    }
  }

  public static boolean isMovementDirectionEnabled(Object aObject, ILinSymbologyStyle aStyle) {
    return MilitarySymbolUtil.isMovementDirectionEnabled(aObject, aStyle);
  }

  /** The speed from the speed label, 0 when the object holds none. */
  public static double getSpeed(Object aObject, ILinSymbologyStyle aStyle) {
    // Goes through getSpeedLabel, so a style that hides the speed label makes the speed 0.
    return parseDouble(getSpeedLabel(aObject, aStyle), aObject);
  }

  /**
   * Parses the leading number of a modifier value (such as "45" or "12.5 kts"); 0 for a missing
   * or unreadable value.
   */
  public static double parseDouble(String aValue, Object aObject) {
    if (aValue == null) {
      return 0;
    }
    String value = aValue.trim();
    int end = 0;
    // Keeps the leading run of digits, signs, points and exponent letters: "12.5 kts" stops at the
    // space and gives 12.5, while "-3e2m" gives -300.
    while (end < value.length() && ("+-.eE".indexOf(value.charAt(end)) >= 0 || Character.isDigit(value.charAt(end)))) {
      end++;
    }
    try {
      // A prefix that is not a valid number, such as "1-2", or a value without a leading number,
      // throws here and becomes 0 with a warning.
      return Double.parseDouble(value.substring(0, end));
    } catch (NumberFormatException e) {
      sLogger.warn("Cannot read the number '" + aValue + "' of " + aObject);
      return 0;
    }
  }

  public static String[] split(String aValue, String aSeparator) {
    // Converts the result of splitToList, so the same rules for separators and a null value apply.
    List<String> parts = splitToList(aValue, aSeparator);
    return parts.toArray(new String[0]);
  }

  /** The parts of the value between the separators (taken literally); empty for a null value. */
  /** The part of a two-part modifier value before its first ':' (the whole value when it has none). */
  public static String getModifierPart1(String aValue) {
    if (aValue == null) {
      return null;
    }
    // Only the first ':' splits: "A:B:C" gives "A" here and "B:C" from getModifierPart2.
    int index = aValue.indexOf(':');
    return index < 0 ? aValue : aValue.substring(0, index);
  }

  /** The part of a two-part modifier value after its first ':', null when it has none. */
  public static String getModifierPart2(String aValue) {
    if (aValue == null) {
      return null;
    }
    int index = aValue.indexOf(':');
    // A value that ends in ':' gives an empty second part rather than null.
    return index < 0 ? null : aValue.substring(index + 1);
  }

  public static List<String> splitToList(String aValue, String aSeparator) {
    List<String> result = new ArrayList<String>();
    if (aValue == null) {
      return result;
    }
    int start = 0;
    int index;
    // The separator is matched literally, not as a regular expression: "a,,b" with "," gives "a",
    // an empty part and "b", and a trailing separator adds an empty last part.
    while ((index = aValue.indexOf(aSeparator, start)) >= 0) {
      result.add(aValue.substring(start, index));
      start = index + aSeparator.length();
    }
    // The rest after the last separator is always added, so a value without the separator gives
    // one part holding the whole value.
    result.add(aValue.substring(start));
    return result;
  }

  // ---------------------------------------------------------------- styles and colours

  /** The object's own style, or null when it carries none. */
  public static ILinSymbologyStyle getStyle(Object aObject) {
    if (aObject instanceof ILcdAPP6AStyled) {
      return ((ILcdAPP6AStyled) aObject).getAPP6AStyle();
    } else if (aObject instanceof ILcdMS2525bStyled) {
      return ((ILcdMS2525bStyled) aObject).getMS2525bStyle();
    }
    return null;
  }

  /** The object's own style, or the given style when it carries none. */
  public static ILinSymbologyStyle getStyle(Object aObject, ILinSymbologyStyle aStyle) {
    ILinSymbologyStyle style = getStyle(aObject);
    return style != null ? style : aStyle;
  }

  /** The shared default style of the object's standard. */
  public static ILinSymbologyStyle getDefaultStyle(Object aObject) {
    // Anything that is not MS2525b-coded, including an unknown object, gets the APP-6A default
    // instead of an exception.
    if (aObject instanceof ILcdMS2525bCoded) {
      return TLcdDefaultMS2525bStyle.getInstance();
    }
    return TLcdDefaultAPP6AStyle.getInstance();
  }

  /** The colour to paint the object with: its affiliation colour when the style uses those. */
  public static Color getColor(Object aObject, ILinSymbologyStyle aStyle) {
    // aStyle must be non-null here: with affiliation colours off, or no affiliation index for the
    // code, the style's own colour is used.
    Color affiliationColor = getAffiliationColor(aObject, aStyle);
    return affiliationColor != null ? affiliationColor : aStyle.getColor();
  }

  /** The style's colour for the object's affiliation, or null when the style uses none. */
  public static Color getAffiliationColor(Object aObject, ILinSymbologyStyle aStyle) {
    // Reads the code and the symbology from the object, so it throws for objects that getCode does
    // not know.
    return getAffiliationColor(getCode(aObject), CommonSymbology.forSymbol(aObject), aStyle);
  }

  /** The style's colour for the code's affiliation, or null when the style uses none. */
  public static Color getAffiliationColor(String aCode, CommonSymbology aSymbology, ILinSymbologyStyle aStyle) {
    if (aStyle == null || !aStyle.isAffiliationColorEnabled()) {
      return null;
    }
    // A negative index from MilitarySymbolUtil also gives null, so getColor falls back to the
    // style colour.
    int index = MilitarySymbolUtil.getAffiliationIndexForCode(aCode, aSymbology);
    return index < 0 ? null : aStyle.getAffiliationColor(index);
  }

  /** A stroke of the given width; line style 1 is dashed, 2 dotted, any other solid. */
  public static Stroke getStroke(int aLineWidth, int aLineStyle) {
    // Widths below 1, including 0 and negatives, are raised to 1. The dash lengths scale with the
    // width: at width 2, dashed gives 12 on and 8 off, and dotted gives 2 on and 4 off.
    float width = Math.max(1, aLineWidth);
    switch (aLineStyle) {
      case 1:
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6 * width, 4 * width}, 0f);
      case 2:
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{width, 2 * width}, 0f);
      default:
        return new BasicStroke(width);
    }
  }

  /** The shared icon provider of the object's standard. */
  public static synchronized ILcdObjectIconProvider getSharedIconProvider(Object aObject) {
    // Synchronization makes concurrent first calls create one provider per standard. Objects that
    // are not MS2525b, including unknown ones, get the APP-6A provider.
    if (aObject instanceof ILcdMS2525bCoded) {
      if (sMS2525bIconProvider == null) {
        sMS2525bIconProvider = new TLcdMS2525bObjectIconProvider();
      }
      return sMS2525bIconProvider;
    }
    if (sAPP6AIconProvider == null) {
      sAPP6AIconProvider = new TLcdAPP6AObjectIconProvider();
    }
    return sAPP6AIconProvider;
  }

  /** Offset from the icon's top-left corner to its centre. */
  public static int getIconCenterOffsetX(ILcdIcon aIcon) {
    // Integer division rounds down: a 15-pixel-wide icon gives an offset of 7.
    return aIcon.getIconWidth() / 2;
  }

  public static int getIconCenterOffsetY(ILcdIcon aIcon) {
    return aIcon.getIconHeight() / 2;
  }

  // ---------------------------------------------------------------- points

  public static ILcdPointList getPointList(Object aObject) {
    // A point list is returned as is, before the shape checks, so an object that is both uses
    // itself as its points.
    if (aObject instanceof ILcdPointList) {
      return (ILcdPointList) aObject;
    } else if (aObject instanceof ILcdAPP6AShape) {
      return ((ILcdAPP6AShape) aObject).getPointList();
    } else if (aObject instanceof ILcdMS2525bShape) {
      return ((ILcdMS2525bShape) aObject).getPointList();
    }
    throw unknown(aObject);
  }

  /** The anchor point of the object: its first point, or the shape's focus point. */
  public static ILcdPoint getFocusPoint(Object aObject) {
    // Any shape that is not itself a point list returns its focus point here, without looking at
    // its point list.
    if (aObject instanceof ILcdShape && !(aObject instanceof ILcdPointList)) {
      return ((ILcdShape) aObject).getFocusPoint();
    }
    ILcdPointList pointList = getPointList(aObject);
    if (pointList.getPointCount() > 0) {
      return pointList.getPoint(0);
    }
    // An empty point list falls back to the focus point for shapes and to null for anything else.
    return aObject instanceof ILcdShape ? ((ILcdShape) aObject).getFocusPoint() : null;
  }

  /** The point as latitude and longitude in degrees, e.g. "50.123456N 4.654321E". */
  public static String locationToString(ILcdPoint aPoint) {
    if (aPoint == null) {
      return "";
    }
    // y is taken as latitude and x as longitude, and each sign becomes the hemisphere letter: x
    // -4.5, y -12.25 gives "12.250000S 4.500000W".
    double lat = aPoint.getY();
    double lon = aPoint.getX();
    // Locale.US keeps the decimal point a '.' whatever the default locale.
    return String.format(Locale.US, "%.6f%s %.6f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
  }

  /** Removes all points of the list, which must be editable. */
  public static void removeExistingPoints(ILcdPointList aPointList) {
    if (!(aPointList instanceof ILcd2DEditablePointList)) {
      throw new IllegalArgumentException("The point list cannot be edited: " + aPointList);
    }
    ILcd2DEditablePointList pointList = (ILcd2DEditablePointList) aPointList;
    // Removing from the last index down keeps the indices still to be removed valid while the list
    // shrinks.
    for (int i = pointList.getPointCount() - 1; i >= 0; i--) {
      pointList.removePointAt(i);
    }
  }

  /** Appends copies of the last point (or the origin) until the list holds at least aMinimumCount points. */
  public static void setMinPointcount(ILcd2DEditablePointList aPointList, int aMinimumCount) {
    // Each pass appends one point. A list holding (3, 4) and raised to a minimum of 3 becomes
    // three times (3, 4), while an empty list is filled with (0, 0) points. A list already at or
    // above the minimum is left as it is.
    while (aPointList.getPointCount() < aMinimumCount) {
      int count = aPointList.getPointCount();
      double x = count == 0 ? 0 : aPointList.getPoint(count - 1).getX();
      double y = count == 0 ? 0 : aPointList.getPoint(count - 1).getY();
      aPointList.insert2DPoint(count, x, y);
    }
  }

  /** The points from aFromIndex up to and including aToIndex (the same points, not copies). */
  public static ILcdPointList subPointList(ILcdPointList aPointList, int aFromIndex, int aToIndex) {
    TLcd2DEditablePointList result = new TLcd2DEditablePointList();
    // Indices past the end of the list are skipped, so a too large aToIndex gives fewer points,
    // and aFromIndex above aToIndex gives an empty list.
    for (int i = aFromIndex; i <= aToIndex && i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      result.insert2DPoint(result.getPointCount(), point.getX(), point.getY());
    }
    return result;
  }

  /**
   * A copy of the object (code and modifiers) that holds only its points from aFromIndex up to,
   * not including, aToIndex, for painters that paint a part of a symbol.
   */
  public static Object getObjectWithSubPointList(Object aObject, ILinSymbologyStyle aStyle, int aFromIndex, int aToIndex) {
    ILcd2DEditablePointList copy;
    if (aObject instanceof ILcdAPP6ACoded) {
      // The copy constructor brings the code and modifiers; the copy's points are then cleared and
      // refilled, so only the chosen range remains.
      copy = new TLcdEditableAPP6AObject((ILcdAPP6ACoded) aObject);
    } else if (aObject instanceof ILcdMS2525bCoded) {
      copy = new TLcdEditableMS2525bObject((ILcdMS2525bCoded) aObject);
    } else {
      throw unknown(aObject);
    }
    removeExistingPoints(copy);
    ILcdPointList points = getPointList(aObject);
    // Here aToIndex is exclusive, unlike in subPointList: indices 1 to 3 copy points 1 and 2.
    for (int i = aFromIndex; i < aToIndex && i < points.getPointCount(); i++) {
      ILcdPoint point = points.getPoint(i);
      copy.insert2DPoint(copy.getPointCount(), point.getX(), point.getY());
    }
    return copy;
  }

  // ---------------------------------------------------------------- measures through a context

  /** The length of the segment in world coordinates of the context's view. */
  public static double calculateSegmentLength(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    TLcdXYZPoint start = new TLcdXYZPoint();
    TLcdXYZPoint end = new TLcdXYZPoint();
    // Both ends go through the model-to-world transformation, and a point it cannot map aborts
    // with the declared TLcdOutOfBoundsException; the length is then Euclidean in world units.
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aStartPoint, start);
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aEndPoint, end);
    return Math.hypot(end.getX() - start.getX(), end.getY() - start.getY());
  }

  /** The longest segment of the point list, in world coordinates (or view pixels when aInView). */
  public static double calculateMaximumSegmentLength(ILcdPointList aPointList, ILcdGXYContext aGXYContext, boolean aInView) throws TLcdOutOfBoundsException {
    double maximum = 0;
    // Lists with fewer than two points have no segment and give 0.
    for (int i = 0; i + 1 < aPointList.getPointCount(); i++) {
      maximum = Math.max(maximum, calculateSegmentLength(aPointList.getPoint(i), aPointList.getPoint(i + 1), aGXYContext));
    }
    // The conversion to view pixels is applied once, to the maximum, not to each segment.
    return aInView ? aGXYContext.getGXYViewXYWorldTransformation().worldDistance2view(maximum) : maximum;
  }

  /**
   * The direction of the segment in world coordinates, in radians in [0, 2π): π/2 points along +x
   * and π along +y, so that π/2 minus it is the view rotation of text along the segment.
   */
  public static double determineForwardAzimuth(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    TLcdXYZPoint start = new TLcdXYZPoint();
    TLcdXYZPoint end = new TLcdXYZPoint();
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aStartPoint, start);
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aEndPoint, end);
    // atan2 gets dx first and -dy second, which gives this azimuth instead of the usual angle from
    // +x: a world step of (1, 1) gives 3π/4.
    double azimuth = Math.atan2(end.getX() - start.getX(), start.getY() - end.getY());
    // atan2 returns (-π, π]; adding 2π to negative results moves the range to [0, 2π), so a step
    // along -x gives -π/2, stored as 3π/2.
    return azimuth < 0 ? azimuth + TWO_PI : azimuth;
  }

  /** Moves aPointSFCT to the model point at the given fraction of the segment (straight in world). */
  public static void determinePointAtDistanceFractionSFCT(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aFraction, ILcdGXYContext aGXYContext, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYZPoint start = new TLcdXYZPoint();
    TLcdXYZPoint end = new TLcdXYZPoint();
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aStartPoint, start);
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aEndPoint, end);
    // The fraction is applied in world coordinates and the result mapped back, so 0.5 is the world
    // midpoint, which need not be the midpoint in model coordinates; fractions outside 0 to 1
    // extend the segment.
    TLcdXYPoint world = new TLcdXYPoint(start.getX() + aFraction * (end.getX() - start.getX()),
                                        start.getY() + aFraction * (end.getY() - start.getY()));
    aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(world, aPointSFCT);
  }

  // ---------------------------------------------------------------- plane geometry

  /** The angle, in radians, from (x1, y1) to (x2, y2). */
  public static double calculatePolarAngle(double aX1, double aY1, double aX2, double aY2) {
    // Counterclockwise from +x in a y-up plane, in (-π, π] as Math.atan2 gives it: from (0, 0) to
    // (0, 1) gives π/2.
    return calculatePolarAngle(aX2 - aX1, aY2 - aY1);
  }

  /** The angle, in radians, of the vector (dx, dy). */
  public static double calculatePolarAngle(double aDX, double aDY) {
    return Math.atan2(aDY, aDX);
  }

  /** {distance, angle in radians} of (x2, y2) seen from (x1, y1). */
  public static double[] calculatePolarCoordinates(double aX1, double aY1, double aX2, double aY2) {
    double dx = aX2 - aX1;
    double dy = aY2 - aY1;
    // For example, from (0, 0) to (3, 4) gives distance 5 and an angle of about 0.927.
    return new double[]{Math.hypot(dx, dy), Math.atan2(dy, dx)};
  }

  /** The angle brought into [0, 2π). */
  public static double normalizeAngle(double aAngle) {
    // Java's % keeps the sign of the dividend, so a negative remainder is shifted up by 2π: -π/2
    // becomes 3π/2, and 5π becomes π.
    double angle = aAngle % TWO_PI;
    return angle < 0 ? angle + TWO_PI : angle;
  }

  /** The angle brought into (-π, π]. */
  public static double normalizeAngle2(double aAngle) {
    double angle = normalizeAngle(aAngle);
    // Angles above π are shifted down: 3π/2 becomes -π/2, π stays π, and -π also ends as π through
    // normalizeAngle.
    return angle > Math.PI ? angle - TWO_PI : angle;
  }

  /**
   * The view angle, in radians in (-π, π], of the segment from aStartPoint to aEndPoint: the
   * rotation that lays text along it on the view's Graphics.
   */
  public static double normalizedForwardAzimuth2D(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    TLcdXYZPoint world = new TLcdXYZPoint();
    Point start = new Point();
    Point end = new Point();
    // One world point serves both ends; each end is written to its own AWT point before the world
    // point is overwritten.
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aStartPoint, world);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world, start);
    aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aEndPoint, world);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world, end);
    // Computed on whole view pixels, where y grows downwards, so the angle turns clockwise on
    // screen; two ends on the same pixel give 0.
    return Math.atan2(end.y - start.y, end.x - start.x);
  }

  /** Moves aPointSFCT to (x, y) rotated by aAngle radians about (centerX, centerY). */
  public static void rotatedPointSFCT(int aX, int aY, int aCenterX, int aCenterY, double aAngle, Point aPointSFCT) {
    // With y growing downwards, a positive angle turns clockwise on screen: (10, 0) about (0, 0)
    // by π/2 goes to (0, 10). The result is rounded to whole pixels.
    double cos = Math.cos(aAngle);
    double sin = Math.sin(aAngle);
    double dx = aX - aCenterX;
    double dy = aY - aCenterY;
    aPointSFCT.setLocation((int) Math.round(aCenterX + dx * cos - dy * sin),
                           (int) Math.round(aCenterY + dx * sin + dy * cos));
  }

  /** The sign of the cross product: on which side of the line from aLine1 to aLine2 aPoint lies (0 on it). */
  public static int getSideOfLine(Point aLine1, Point aLine2, Point aPoint) {
    // The products are taken in long so large pixel coordinates cannot overflow int. For the line
    // from (0, 0) to (10, 0), a point at (0, 5) gives 1 and one at (0, -5) gives -1.
    long cross = (long) (aLine2.x - aLine1.x) * (aPoint.y - aLine1.y) - (long) (aLine2.y - aLine1.y) * (aPoint.x - aLine1.x);
    return Long.signum(cross);
  }

  /** Whether aPoint1 and aPoint2 lie on the same side of the line through aLine1 and aLine2. */
  public static boolean isOnSameSideOfLine(Point aLine1, Point aLine2, Point aPoint1, Point aPoint2) {
    // The product is 0 when either point lies on the line, which counts as the same side.
    return getSideOfLine(aLine1, aLine2, aPoint1) * getSideOfLine(aLine1, aLine2, aPoint2) >= 0;
  }

  /** Whether aPoint1 and aPoint2 lie on the same side of the line through aLine1 and aLine2. */
  public static boolean isOnSameSideOfLine(ILcdPoint aLine1, ILcdPoint aLine2, ILcdPoint aPoint1, ILcdPoint aPoint2) {
    // The same rule on doubles; Math.signum keeps an exact 0 for a point on the line.
    return sideOfLine(aLine1, aLine2, aPoint1) * sideOfLine(aLine1, aLine2, aPoint2) >= 0;
  }

  private static int sideOfLine(ILcdPoint aLine1, ILcdPoint aLine2, ILcdPoint aPoint) {
    double cross = (aLine2.getX() - aLine1.getX()) * (aPoint.getY() - aLine1.getY()) - (aLine2.getY() - aLine1.getY()) * (aPoint.getX() - aLine1.getX());
    return (int) Math.signum(cross);
  }

  /** 0 when the polygon of the points runs clockwise (in a y-up plane), 1 when counterclockwise. */
  public static int calculateOrientation(ILcdPointList aPointList) {
    // Sums twice the signed shoelace area; the modulo supplies the closing edge from the last
    // point back to the first.
    double area = 0;
    int count = aPointList.getPointCount();
    for (int i = 0; i < count; i++) {
      ILcdPoint p = aPointList.getPoint(i);
      ILcdPoint q = aPointList.getPoint((i + 1) % count);
      area += p.getX() * q.getY() - q.getX() * p.getY();
    }
    // A zero area, as for an empty list, a single point or collinear points, reports
    // counterclockwise. For (0, 0), (1, 0), (0, 1) the sum is 1, so the result is 1.
    return area < 0 ? 0 : 1;
  }

  /** The centre, length and text rotation of the segment between two view points. */
  public static Computations calculateTopology(Point aPoint1, Point aPoint2) {
    double dx = aPoint2.x - aPoint1.x;
    double dy = aPoint2.y - aPoint1.y;
    // The flip below keeps the rotation in [-π/2, π/2]: the segment from (10, 0) to (0, 0) has
    // angle π and gets rotation 0, the same as its reverse.
    double rotation = Math.atan2(dy, dx);
    // Text along the segment stays upright.
    if (rotation > Math.PI / 2) {
      rotation -= Math.PI;
    } else if (rotation < -Math.PI / 2) {
      rotation += Math.PI;
    }
    // Floating division keeps the half pixel of odd sums: (0, 0) and (3, 4) give centre (1.5, 2)
    // and distance 5.
    return new Computations((aPoint1.x + aPoint2.x) / 2.0, (aPoint1.y + aPoint2.y) / 2.0, Math.hypot(dx, dy), rotation);
  }

  private static IllegalArgumentException unknown(Object aObject) {
    return new IllegalArgumentException("Unknown object. Expected ILcdMS2525bCoded or ILcdAPP6ACoded, but was: " + aObject);
  }

  /**
   * Measures of a segment between two view points.
   */
  public static final class Computations {
    /**
     * All four values are fixed at construction; calculateTopology fills them in view pixels and
     * radians.
     */
    private final double fCenterPointX;
    private final double fCenterPointY;
    private final double fDistance;
    private final double fRotationAngle;

    public Computations(double aCenterPointX, double aCenterPointY, double aDistance, double aRotationAngle) {
      fCenterPointX = aCenterPointX;
      fCenterPointY = aCenterPointY;
      fDistance = aDistance;
      fRotationAngle = aRotationAngle;
    }

    public double getCenterPointX() {
      return fCenterPointX;
    }

    public double getCenterPointY() {
      return fCenterPointY;
    }

    public double getDistance() {
      return fDistance;
    }

    public double getRotationAngle() {
      return fRotationAngle;
    }
  }
}
