package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.logging.ILcdLogger;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Defines a set of labels that is painted around a symbol icon.
 */
public abstract class LabelPainterBase {

  /**
   * getIcon picks one of these providers by the type of the object.
   */
  protected ILcdObjectIconProvider milstd2525bIconProvider = IconProviderHolder.getIconProvider();
  protected ILcdObjectIconProvider app6aIconProvider = APP6AIconProviderHolder.getIconProvider();

  /**
   * Set in setObject from the object's icon and added to the icon position when labels are placed.
   */
  protected int iconCenterOffsetX, iconCenterOffsetY;

  protected Object gp;
  protected ILinSymbologyStyle style;
  protected ILinSymbologyStyle defaultStyle;

  protected ILcdLogger fLogger;

  /**
   * Scratch objects reused by every paint call, so one instance must not paint from several
   * threads at once.
   */
  protected TLcdXYZPoint focusPointXYZ = new TLcdXYZPoint();
  protected Point awtPoint = new Point();
  protected TLcdXYZPoint labelPoint = new TLcdXYZPoint();

  private Font savedFont;

  /**
   * Sets the {@link Object} for which this LabelPainter paints its attributes.
   *
   * @param aObject the {@link Object} for which this LabelPainter paints its attributes.
   */
  public void setObject(Object aObject) {
    this.gp = aObject;
    // A null object keeps the previous style and icon offsets.
    if (aObject != null) {
      this.style = TLinSymbologyPainterUtility.getStyle(aObject);
      ILcdIcon icon = getIcon(aObject);
      this.iconCenterOffsetX = TLinSymbologyPainterUtility.getIconCenterOffsetX(icon);
      this.iconCenterOffsetY = TLinSymbologyPainterUtility.getIconCenterOffsetY(icon);
    }
  }

  /**
   * Signals the start of a paint operation with the given object.
   *
   * @param g The graphics object to use for drawing.
   */
  public void attachFont(Graphics g) {
    // Calls must alternate with detachFont. savedFont holds only the font replaced by the last
    // attach that applied a font.
    Font font = getLabelFont(g);
    if (font != null) {
      savedFont = LabelUtil.getFont(g);
      LabelUtil.setFont(font, g);
    }
  }

  /**
   * Signals the end of a paint operation with the current object.
   *
   * @param g The graphics object to use for drawing.
   */
  public void detachFont(Graphics g) {
    // Clearing savedFont makes an extra detach a no-op. It also leaves the font alone when attach
    // applied none.
    if (savedFont != null) {
      LabelUtil.setFont(savedFont, g);
      savedFont = null;
    }
  }

  /**
   * Returns a font to use for the current object, or null to keep the current font.
   *
   * @param g The graphics object to use for drawing.
   */
  protected Font getLabelFont(Graphics g) {
    return null;
  }

  /**
   * Method to be overridden which does the real work. It lays out the labels of the drawing object and collects them in the given label info.
   *
   * @param aDrawing    the drawing
   * @param aG          the Graphics object to paint on.
   * @param aLabelInfo  a data structure to collect the painted labels for other repaint operations.
   */
  public abstract void paint(Object aDrawing, Graphics aG, LabelInfo aLabelInfo);

  /**
   * Sets a default style to use for symbology painting.
   *
   * @param aDefaultStyle the default style to use.
   */
  public void setDefaultStyle(ILinSymbologyStyle aDefaultStyle) {
    defaultStyle = aDefaultStyle;
  }

  /**
   * Returns the {@link ILcdPoint} each of the painted 2D points refer to.
   *
   * @param aGP the geoPointable for which the painting occurs.
   * @return a {@link ILcdPoint} object. {@link ILcdPoint} is mostly a single geographic position on the world.
   */
  protected ILcdPoint getFocusPoint(Object aGP) {
    return TLinSymbologyPainterUtility.getFocusPoint(aGP);
  }

  /**
   * Sets the logger for this class.
   *
   * @param aLogger the logger to use.
   */
  public void setLogger(ILcdLogger aLogger) {
    fLogger = aLogger;
  }

  /**
   * Returns the style used for the painting.
   *
   * @return the style.
   */
  protected ILinSymbologyStyle getStyle() {
    // Use the style of the object if it has one, otherwise the default style.
    if (style != null) {
      return style;
    }
    // defaults to the last known style, may be null on first invocation
    if (defaultStyle == null) {
      // try to get the default style for the object
      defaultStyle = TLinSymbologyPainterUtility.getDefaultStyle(gp);
    }
    // The looked-up default is kept for later calls, including for other objects, until
    // setDefaultStyle replaces it.
    return defaultStyle;
  }

  /**
   * Builds a label using the given aObject. The label is created by joining the values of each LabelField.
   * The LabelField separator is used to build a label starting with the first LabelField.
   *
   * @param aObject the object to get the values from.
   * @param aStyle  the style for which the label is built.
   * @param aMofierSeparator the separator that separates each modifier value.
   * @return the label, or null.
   */
  public static String buildLabel(Object aObject, ILinSymbologyStyle aStyle, String aMofierSeparator, LabelLayout.LabelField... aLabelFields) {
    // Separators only go between non-null values: "A", null, "C" gives "A/C", and null, "B" gives
    // "B". No fields, or all null values, give null.
    String aResult = null;
    for (LabelLayout.LabelField modifier : aLabelFields) {
      String nextLabel = modifier.resolve(aObject, aStyle);
      if (aResult == null) {
        aResult = nextLabel;
      } else {
        if (nextLabel != null) {
          aResult = aResult + aMofierSeparator + nextLabel;
        }
      }
    }
    return aResult;
  }

  private ILcdIcon getIcon(Object lDrawing) {
    if (lDrawing instanceof ILcdMS2525bCoded) {
      // Objects of other types get no icon, and setObject then derives the offsets from null.
      return milstd2525bIconProvider.getIcon(lDrawing);
    } else if (lDrawing instanceof ILcdAPP6ACoded) {
      return app6aIconProvider.getIcon(lDrawing);
    } else {
      return null;
    }
  }
}
