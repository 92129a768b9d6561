/*
 * Base for label painters that draw BUFR objects as stamped labels with a pin. The constructor
 * fixes the pin, the position list, the selected-pin color and the shift. Each setObject installs
 * a new LabelStamp bound to this painter and that object; the stamp relies on the subclass hooks
 * declared below. Label locations are made upright before they are stored.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.TLcdGXYStampLabelPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
import java.util.Objects;

/**
 * Abstract label painter for BUFR data objects that can be painted with this painter.
 */
public abstract class BufrLabelPainter extends TLcdGXYStampLabelPainter {

  /**
   * This is non-null after construction and protected so that subclasses can read the style.
   */
  protected BufrStyle styleSettings;

  /**
   * Throws NullPointerException for a null style. Labels get a pin, whose color each subclass
   * sets.
   */
  public BufrLabelPainter(BufrStyle aStyleSettings) {
    Objects.requireNonNull(aStyleSettings, "Style settings required");
    styleSettings = aStyleSettings;
    setWithPin(true);
    setPositionList(new int[]{6, 2, 4, 0, 7, 3, 5, 1});
    setSelectedPinColor(styleSettings.getAttentionColor());
    setShiftLabelPosition(10);
  }

  // Implementation methods

  abstract ILcdIcon createIcon(ILcdDataObject aDataObject);

  /**
   * LabelStamp calls createIcon only for objects of this data type.
   */
  abstract TLcdDataType dataType();

  /**
   * True when the current stroke would dash the label frame; the stamp then paints with a plain
   * stroke.
   */
  abstract boolean isDashed(Stroke aStroke);

  abstract Color getBorderColor();

  // Overridden label painter methods

  @Override
  public void setObject(Object aObject) {
    // A new stamp per object, because the stamp builds its icon from that object.
    super.setObject(aObject);
    setGXYLabelStamp(new LabelStamp(this, aObject));
  }

  @Override
  protected void paintPin(Graphics aGraphics, int aULX, int aULY, int aWidthX, int aWidthY, int aOffset) {
    // The superclass pin is painted before the further call below, which receives the same
    // Graphics and pin geometry.
    super.paintPin(aGraphics, aULX, aULY, aWidthX, aWidthY, aOffset);

    com.luciad.internal.format.g.b.m.a(aGraphics, aWidthY, aOffset, aULY, aWidthX, 40.0, 10, false);
  }

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    // Rotation is forced to 0 so labels stay upright; a null location is passed on unchanged.
    if (aLabelLocation != null) aLabelLocation.setRotation(0.0);
    // The caller's location object is changed in place before the superclass receives it.
    super.setLabelLocation(aLabelLocation);
  }
}
