/*
 * Draws one symbol, named by the first argument, at an anchor point taken from the shape. The
 * anchor is normally the focus point. For curves with placement settings it is moved along the
 * curve by the line placement offset. Placement settings can also give the icon style a pixel
 * offset and a rotation, and the rotation may replace the anchor point through
 * IconRotations.applyRotation. The final point and icon style are handed to the collector.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.UnitConversion;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbol;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.internal.format.s101.view.geometry.DecorationStyle;
import com.luciad.internal.format.s101.view.geometry.OffsetMode;
import com.luciad.internal.format.s101.view.geometry.Point2D2;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.geometry.SymbolOrientation;
import com.luciad.internal.format.s101.view.geometry.TextDecoration;
import com.luciad.internal.format.s101.view.stroke.IconRotations;
import com.luciad.internal.format.s101.view.stroke.IconStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class PointInstruction extends Instruction {

  private static final String POINT_INSTRUCTION = "PointInstruction";

  private final SvgSymbolCache symbolFactory;

  public PointInstruction(SvgSymbolCache symbolFactory) {
    super(POINT_INSTRUCTION);
    this.symbolFactory = symbolFactory;
  }

  @Override
  protected void render(String[] arguments, ILcdShape shape, StyleAttributes style, RenderContext context, Renderer collector) {
    SvgSymbol icon = symbolFactory.getSymbol(
        arguments[0],
        context.getCatalogue()
    );

    // Created before the placement settings are read, because the offset and rotation steps below
    // modify it.
    final IconStyle iconStyle = new IconStyle(icon);
    TextDecoration textDecoration = style.getPlacementSettings();
    // The anchor is fixed first; the rotation step takes it and returns the point that is finally
    // rendered.
    ILcdPoint point = computeAnchor(shape, textDecoration);

    if (textDecoration != null) {
      Point2D2 localOffset = textDecoration.getLocalOffset();
      // The offset applies only when at least one component is non-zero. The int cast truncates
      // the converted value.
      if (localOffset != null && (localOffset.getX() != 0 || localOffset.getY() != 0)) {
        // The cast truncates toward zero: 2.7 px becomes 2 and -2.7 px becomes -2.
        iconStyle.setOffsetX((int) UnitConversion.millimetresToPixels(localOffset.getX()));
        iconStyle.setOffsetY((int) UnitConversion.millimetresToPixels(localOffset.getY()));
      }

      SymbolOrientation rotation = textDecoration.getOrientation();
      if (rotation != null) {
        // The returned point replaces the anchor; the rotation value and its space are passed
        // along with the icon style.
        point = IconRotations.applyRotation(
            point,
            rotation.getRotation(),
            rotation.getSpace(),
            iconStyle
        );
      }
    }

    collector.render(
        context.getFeature(),
        point,
        iconStyle,
        style.getRuleContext()
    );
  }

  /**
   * Without a decoration, or for rings and surfaces, the focus point is returned unchanged.
   */
  private ILcdPoint computeAnchor(ILcdShape shape, TextDecoration textDecoration) {
    ILcdPoint anchor = shape.getFocusPoint();
    // Tested before ILcdCurve so that rings, which are curves too, keep their focus point instead
    // of being moved along the outline.
    if (textDecoration != null && (shape instanceof ILcdRing || shape instanceof ILcdSurface)) {
      return anchor;
    } else if (textDecoration != null && shape instanceof ILcdCurve) {
      // translate along path
      ILcdCurve curve = (ILcdCurve) shape;
      DecorationStyle linePlacement = textDecoration.getLinePlacement();
      // Example: an Absolute offset of 50 on a curve with a 2D length of 200 becomes 0.25. Any
      // other mode passes the offset through unchanged.
      double distance = linePlacement.getOffset();
      if (OffsetMode.Absolute.equals(linePlacement.getMode())) {
        // computePointSFCT expects a relative position along the curve
        distance /= curve.getLength2D(0, 1);
      }
      // computePointSFCT writes into this copy, which leaves the point returned by getFocusPoint
      // unchanged.
      ILcd3DEditablePoint anchorPoint = anchor.cloneAs3DEditablePoint();
      curve.computePointSFCT(distance, anchorPoint);
      return anchorPoint;
    }
    return anchor;
  }


}
