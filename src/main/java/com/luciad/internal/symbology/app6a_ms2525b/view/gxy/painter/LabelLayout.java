package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Helper class to layout labels around a central point.
 */
class LabelLayout extends LabelPainterBase {

  /**
   * Number of equal rows the icon height is split into. Label row indexes outside 0..rowCount-1
   * land above or below the icon.
   */
  private final int rowCount; // the number of rows

  /**
   * Icon width and height are these factors times the style's symbol size. offsetIconY shifts the
   * icon by that fraction of the symbol size: -1/32 of 64 moves it up 2 pixels.
   */
  private final double scaleIconX, scaleIconY, offsetIconY; // scalings and vertical offset of the icon

  private final LabelRule[] labels; // the list of labels to paint

  public LabelLayout(int rowCount, double scaleIconX, double scaleIconY, double offsetIconY, LabelRule[] labels) {
    this.rowCount = rowCount;
    this.scaleIconX = scaleIconX;
    this.scaleIconY = scaleIconY;
    this.offsetIconY = offsetIconY;
    this.labels = labels;
  }

  @Override
  protected Font getLabelFont(Graphics g) {
    ILinSymbologyStyle style = getStyle();
    // Example: symbol size 32 gives 10 * 32 / 64 = 5 points.
    if (style.isLabelFontScalingEnabled()) {
      // font size 10 for a symbol size of 64
      return LabelUtil.getFont(g).deriveFont(10.0F * style.getSizeSymbol() / 64.0F);
    } else {
      // Null tells attachFont to keep the font already set on the graphics.
      return null;
    }
  }

  @Override
  public final void paint(Object aContext, Graphics g, LabelInfo aLabelInfo) {
    // Focus point, style and icon offsets come from the last setObject call. The points passed to
    // toAwtPoint are shared fields reused on every paint.
    ILcdPoint focusPoint = getFocusPoint(gp);
    ILinSymbologyStyle style = getStyle();
    int iconSizeX = (int) (style.getSizeSymbol() * scaleIconX);
    int iconSizeY = (int) (style.getSizeSymbol() * scaleIconY);
    int decalX = style.getOffsetX();
    int decalY = style.getOffsetY();
    // A TLcdOutOfBoundsException ends the call before any label is added for this object.
    try {
      // Get the screen coordinates of the geo point as usual.
      Point xy = LabelUtil.toAwtPoint(aContext, focusPoint, focusPointXYZ, awtPoint, labelPoint);

      // The location for placing the icon
      int lIconX = xy.x - iconSizeX / 2 + iconCenterOffsetX + decalX;
      // Example: symbol size 64 with the two-row factors gives iconSizeY 28 and an offset of -2,
      // so lSpace below is 28 / 2 = 14.
      int lIconY = xy.y - iconSizeY / 2 + iconCenterOffsetY + (int) (offsetIconY * style.getSizeSymbol()) + decalY;
      int lSpace = (iconSizeY / rowCount);

      // Without font scaling the labels don't follow the icon size, so the vertical placement of the rows is adjusted here.
      if (!getStyle().isLabelFontScalingEnabled()) {
        // Example: font size 12 and two rows need 30 pixels. Against an icon of 28 the diff is -1,
        // so rows become 15 high and the icon moves up 1 pixel.
        int lLabelsH = (LabelUtil.getFont(g).getSize() + 3) * rowCount; // The height that all rows take up - please note that the label cannot be scaled vertically, so we just add a margin
        int diff = (iconSizeY - lLabelsH) / 2; // Make a delta between the height the icon takes up and the height of all the labels
        lSpace = lLabelsH / rowCount; // The available height per row, never less than the font size!
        if (diff <= 0) {
          // no room to position the icon to align vertically to the labels, just assume the icon paints the correct size
          lIconY += diff; // Uses icon to align vertically
        } else {
          // Icon has more height than labels takes, assume an icon that paints the right size, but position it correctly.
          lSpace += 2 * diff / rowCount; // Use the available space above and below the icon by the labels and try to center them.
        }
      }

      // All labels are measured first, because a wide middle label widens the icon and moves its
      // left edge, which changes where every label is placed in the second loop.
      PlacedLabel[] labelInfos = new PlacedLabel[labels.length];
      for (int i = 0; i < labels.length; i++) {
        LabelRule label = labels[i];
        String labelText = buildLabel(gp, style, label.modifierSeparator, label.modifiers);
        Rectangle2D stringBounds = labelText == null ? null : LabelUtil.measureLabel(labelText, g);
        labelInfos[i] = new PlacedLabel(label, stringBounds, labelText);

        // Check if we need to adjust the icon width to fit the middle label.
        int spacing = 6;
        // Only middle labels inside the icon rows widen it. Those above or below, such as row -1
        // or row 5, may be wider than the icon.
        if (label.position.column == Alignment.MIDDLE) {
          if (label.position.rowIndex >= 0 && label.position.rowIndex < rowCount) {
            if (stringBounds != null && stringBounds.getWidth() >= iconSizeX - (spacing - 1)) {
              // Example: icon width 42 and text width 40 (40 >= 37) widen the icon by 4 to 46 and
              // shift its left edge 2 pixels left, so it stays centered.
              int xIncreaseFactor = (int) stringBounds.getWidth() + spacing - iconSizeX;
              iconSizeX += xIncreaseFactor;
              lIconX -= xIncreaseFactor / 2;
            }
          }
        }
      }

      // Labels whose text resolves to null are not added. For all others stringBounds is non-null.
      for (PlacedLabel labelInfo : labelInfos) {
        String labelText = labelInfo.labelText;
        if (labelText != null) {
          Rectangle bounds = layoutLabel(labelInfo.label.position, labelInfo.stringBounds, lIconX, lIconY, lSpace, iconSizeX);
          TLcdXYZPoint labelPos = new TLcdXYZPoint(bounds.getX(), bounds.getY(), 0);
          String[] texts = new String[]{labelText,};
          TLcdXYBounds labelBounds = new TLcdXYBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
          aLabelInfo.add(labelInfo.label.modifierNames, texts, labelPos, labelBounds);
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // ignore
    }
  }

  /**
   * Row gives y, column gives the icon's left edge, center or right edge, and the anchor shifts
   * the text from there.
   */
  private Rectangle layoutLabel(LabelPlacement position, Rectangle2D stringBounds, int iconLeft, int iconTop, int rowHeight, int iconWidth) {
    int y = computeY(position, iconTop, rowHeight, stringBounds);
    int x = computeX(position, iconLeft, iconWidth);
    x = alignX(x, position, stringBounds);
    return new Rectangle(x, y, (int) stringBounds.getWidth(), (int) stringBounds.getHeight());
  }

  private int computeY(LabelPlacement position, int iconTop, int rowHeight, Rectangle2D stringBounds) {
    // Negative row indexes go above iconTop and indexes of rowCount or more go below the icon.
    // Example: row height 14 and text height 12 move the text down 1 pixel.
    int y = iconTop + position.rowIndex * rowHeight;
    // Make sure the labels are vertically centered, even on different font sizes
    y += (int) ((rowHeight - stringBounds.getHeight()) / 2.0);
    return y;
  }

  private int computeX(LabelPlacement position, int iconLeft, int iconWidth) {
    switch (position.column) {
    case LEFT:
      return iconLeft;
    case MIDDLE:
      return iconLeft + iconWidth / 2;
    case RIGHT:
      return iconLeft + iconWidth;
    default:
      throw new IllegalArgumentException("Unknown column: " + position.column);
    }
  }

  private int alignX(int x, LabelPlacement position, Rectangle2D stringBounds) {
    // The 2-pixel gap keeps text anchored at an icon edge off the icon outline.
    switch (position.columnAlignment) {
    case LEFT:
      return x + 2;
    case MIDDLE:
      return x - (int) stringBounds.getWidth() / 2;
    case RIGHT:
      return x - (int) stringBounds.getWidth() - 2;
    default:
      throw new IllegalArgumentException("Unknown column alignment: " + position.columnAlignment);
    }
  }

  // Enumeration of the horizontal columns we support

  enum Alignment {
    /**
     * A left column is anchored on its right, so the text ends at the icon's left edge and grows
     * outward. The right column mirrors this.
     */
    LEFT(Anchor.RIGHT),
    MIDDLE(Anchor.MIDDLE),
    RIGHT(Anchor.LEFT);

    private final Anchor defaultAlignment;

    Alignment(Anchor alignment) {
      this.defaultAlignment = alignment;
    }

    public Anchor getDefaultAlignment() {
      return defaultAlignment;
    }
  }

  enum Anchor {
    LEFT, MIDDLE, RIGHT
  }

  // Label definitions used to lay out the labels.

  /**
   * Such a label reads the specified modifiers (Strings separated by the given separator) and paints a text using them.
   */
  static class LabelRule {
    /**
     * The values of these fields are joined with modifierSeparator. modifierNames is built once in
     * the constructor, one name per field in the same order.
     */
    private final LabelField[] modifiers;
    private final String modifierSeparator;
    private final String[] modifierNames;
    private final LabelPlacement position;

    public LabelRule(LabelField[] aModifiers, LabelPlacement aPosition) {
      // "/" is the separator when none is given.
      this(aModifiers, "/", aPosition);
    }

    public LabelRule(LabelField[] aModifiers, String aModifierSeparator, LabelPlacement aPosition) {
      modifiers = aModifiers;
      modifierSeparator = aModifierSeparator;
      position = aPosition;
      // Every field must be non-null, since buildName is called on each.
      modifierNames = new String[modifiers.length];
      for (int i = 0; i < aModifiers.length; i++) {
        LabelField modifier = aModifiers[i];
        modifierNames[i] = modifier.buildName();
      }
    }
  }

  /**
   * A modifier used to display in a modifier label. The modifier may be optionally indexed using a colon (':') separated string containing substrings.
   */
  static class LabelField {

    /**
     * The factory methods set either modifierName or fixedString, never both. Only indexed() sets
     * hasIndex, and it always allows defaults.
     */
    private final String modifierName;
    private final String fixedString;
    private final boolean hasIndex;
    private final int fIndex;
    private final boolean allAfterIndex;
    private final boolean assignDefaultValue;

    public static LabelField withDefault(String aModifierName) {
      return new LabelField(aModifierName, null, true);
    }

    public static LabelField withoutDefault(String aModifierName) {
      return new LabelField(aModifierName, null, false);
    }

    public static LabelField indexed(String aModifierName, int aFieldIndex, boolean aAllAfterIndex) {
      return new LabelField(aModifierName, true, aFieldIndex, aAllAfterIndex);
    }

    public static LabelField fixed(String aFixedString) {
      return new LabelField(null, aFixedString, true);
    }

    /**
     * Creates a normal non indexed field.
     */
    private LabelField(String aModifierName, String aFixedString, boolean aAssignDefaultValue) {
      modifierName = aModifierName;
      hasIndex = false;
      fIndex = 0;
      allAfterIndex = false;
      fixedString = aFixedString;
      assignDefaultValue = aAssignDefaultValue;
    }

    /**
     * Creates a field which can be indexed. Only field specific with an index are considered. If the field in the modifier does not contain more data or an
     * much shorter sequence than fIndex the modifier label is not printed. When allAfterIndex is set the modifier label also contains chunks behind the
     * fIndex specific chunk.
     */
    private LabelField(String aModifierName, boolean aAssignDefaultValue, int aFieldIndex, boolean aAllAfterIndex) {
      modifierName = aModifierName;
      hasIndex = true;
      fIndex = aFieldIndex;
      allAfterIndex = aAllAfterIndex;
      fixedString = null;
      assignDefaultValue = aAssignDefaultValue;
    }

    public String buildName() {
      String result = fixedString;
      if (modifierName != null) {
        // Indexed fields are named with their index, such as "UniqueDesignation[1]".
        String nextID = modifierName + (hasIndex ? "[" + fIndex + "]" : "");
        if (result == null) {
          result = nextID;
        } else {
          result = result + nextID;
        }
      }
      return result;
    }

    public String resolve(Object aGeopointable, ILinSymbologyStyle aStyle) {
      String result = fixedString;
      if (modifierName != null) {
        String nextLabel = fetchValue(aGeopointable, aStyle, modifierName);
        nextLabel = applyRules(aGeopointable, aStyle, modifierName, nextLabel, assignDefaultValue);
        if (nextLabel != null && hasIndex) {
          String candidate = nextLabel;

          // Example: "A:B:C" at index 1 skips one chunk, giving "B:C". Index 3 gives null, as does
          // "A:" at index 1, since nothing follows the colon.
          int index = candidate.indexOf(":");
          for (int idx = fIndex; idx > 0 && candidate != null; idx--) {
            if (index >= 0) {
              if (candidate.length() > index + 1) {
                candidate = candidate.substring(index + 1);
              } else {
                candidate = null;
              }
            } else {
              candidate = null; // not enough chunks.
            }
            index = candidate != null ? candidate.indexOf(":") : -1;
          }

          // Continuing the example, allAfterIndex keeps "B:C"; otherwise only "B" is shown.
          if (candidate == null || allAfterIndex) { // invalid or all after.
            nextLabel = candidate;
          } else { // a specific chunk we want to display.
            index = candidate.indexOf(":");
            nextLabel = index >= 0 ? candidate.substring(0, index) : candidate;
          }
        }

        if (result == null) {
          result = nextLabel;
        } else {
          result = result + nextLabel;
        }
      }
      return result;
    }

    /**
     * You can use this method to turn a modifier key into a value.
     */
    private static String fetchValue(Object aObject, ILinSymbologyStyle aStyle, String aModifierKey) {
      // Ask the object to resolve the modifier value for this particular modifier name.
      if (aStyle.isLabelEnabled(aModifierKey)) {
        // Null unless the style enables this modifier and the object is MS2525b or APP6A coded.
        if (aObject instanceof ILcdMS2525bCoded) {
          return ((ILcdMS2525bCoded) aObject).getTextModifierValue(aModifierKey);
        } else if (aObject instanceof ILcdAPP6ACoded) {
          return ((ILcdAPP6ACoded) aObject).getTextModifierValue(aModifierKey);
        }
      }
      return null;
    }

    private static String applyRules(Object aObject, ILinSymbologyStyle aStyle, String aModifierKey, String aValue, boolean aAssignDefaultValue) {
      // The default behavior is to return the value passed in.
      String lValue = aValue;

      // However, something needs to be done with the value according to the description of the modifier.
      if ("ReinforcedOrReduced".equals(aModifierKey) || "ReinforcedOrReduced".equals(aModifierKey)) {
        // Only these codes produce a sign. Any other value, including null, hides the label.
        if ("true".equalsIgnoreCase(lValue) || "R".equalsIgnoreCase(lValue)) {
          lValue = "+";
        } else if ("D".equalsIgnoreCase(lValue)) {
          lValue = "-";
        } else if ("RD".equalsIgnoreCase(lValue)) {
          lValue = "±";
        } else {
          lValue = null;
        }
      } else if ("LocationLabel".equals(aModifierKey) || "LocationLabel".equals(aModifierKey)) {
        // The location falls back to the focus point's text only when no value is set, defaults
        // are allowed and the label is enabled.
        if (lValue == null && aAssignDefaultValue) {
          if (aStyle.isLabelEnabled("LocationLabel")) {
            lValue = TLinSymbologyPainterUtility.locationToString(TLinSymbologyPainterUtility.getFocusPoint(aObject));
          }
        }
      } else if ("Hostile".equals(aModifierKey) || "Hostile".equals(aModifierKey)) {
        // Non-hostile objects never show this label. Hostile ones without a value show "ENY" if
        // defaults are allowed and the label is enabled.
        boolean lIsHostile = MilitarySymbolUtil.isHostile(aObject);
        if (lIsHostile) {
          if (lValue == null && aAssignDefaultValue) {
            if (aStyle.isLabelEnabled("Hostile")) {
              lValue = "ENY";
            }
          }
        } else {
          lValue = null;
        }

      }

      return lValue;
    }
  }

  /**
   * The column, column alignment and row at which a label is placed.
   */
  static class LabelPlacement {
    private final Alignment column;
    private final Anchor columnAlignment;
    private final int rowIndex;

    public LabelPlacement(Alignment column, int rowIndex) {
      // Uses the column's default anchor, so the text grows away from the icon.
      this(column, column.getDefaultAlignment(), rowIndex);
    }

    public LabelPlacement(Alignment column, Anchor columnAlignment, int rowIndex) {
      this.column = column;
      this.columnAlignment = columnAlignment;
      this.rowIndex = rowIndex;
    }
  }

  private static class PlacedLabel {
    private final LabelRule label;
    private final Rectangle2D stringBounds;
    private final String labelText;

    private PlacedLabel(LabelRule label, Rectangle2D stringBounds, String labelText) {
      this.label = label;
      this.stringBounds = stringBounds;
      this.labelText = labelText;
    }
  }
}
