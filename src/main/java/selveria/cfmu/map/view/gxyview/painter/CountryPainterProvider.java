/*
 * Supplies painters for the country layer of a LuciadLightspeed GXY view. Shape lists go to a
 * shape-list painter that asks this provider for a painter for each member shape. Point lists go
 * to one of two polygon painters, chosen by the fill colour's alpha. One instance of each painter
 * is kept and re-targeted with setObject on every request, so a returned painter only holds the
 * latest object. The colour setters rebuild styles from the current colour fields and push them
 * into the painters.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Color;

/**
 * GXYPainterProvider for the country layer.
 */
public class CountryPainterProvider implements ILcdGXYPainterProvider {

  private static final long serialVersionUID = 6144209241651667611L;

  private TLcdGXYShapeListPainter shapeListPainter = new TLcdGXYShapeListPainter();

  private TLcdGXYPointListPainter outlineAreaPainter = new TLcdGXYPointListPainter(
          TLcdGXYPointListPainter.OUTLINED_FILLED);
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter(
          TLcdGXYPointListPainter.POLYGON);

  private Color lineColor = new Color(80, 80, 80);
  private Color selectionColor = new Color(0, 255, 255);
  private Color fillColor = new Color(200, 200, 200, 50);
  private Color selectionFillColor = new Color(0, 255, 255, 50);

  public CountryPainterProvider() {
    // Registering this provider lets the shape-list painter ask it for a painter per member, so
    // point lists inside a shape list end up on the polygon painters below.
    shapeListPainter.setShapeGXYPainterProvider(this);
    outlineAreaPainter.setLineStyle(createLineStyle());
    outlineAreaPainter.setFillStyle(createFillStyle());
    outlineAreaPainter.setSelectionMode(TLcdGXYPointListPainter.POLYGON);
    pointListPainter.setLineStyle(createLineStyle());
    pointListPainter.setFillStyle(createFillStyle());
    pointListPainter.setSelectionMode(TLcdGXYPointListPainter.POLYGON);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {

    //return different painters for objects
    if (aObject instanceof ILcdShapeList) {
      shapeListPainter.setObject(aObject);
      return shapeListPainter;
    } else if (aObject instanceof ILcdPointList) {
      // A fully transparent fill (alpha 0) selects the polygon-only painter; the default fill has
      // alpha 50, so it picks the outlined-and-filled painter.
      if (fillColor.getAlpha() == 0) {
        pointListPainter.setObject(aObject);
        return pointListPainter;
      } else {
        outlineAreaPainter.setObject(aObject);
        return outlineAreaPainter;
      }
    }
    // Any other object type gets no painter.
    return null;
  }

  @Override
  public Object clone() {
    try {
      CountryPainterProvider provider = (CountryPainterProvider) super.clone();
      // Each painter is cloned so the copy and the original do not share painter instances.
      provider.shapeListPainter = (TLcdGXYShapeListPainter) shapeListPainter.clone();
      provider.outlineAreaPainter = (TLcdGXYPointListPainter) outlineAreaPainter.clone();
      provider.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
      return provider;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color aDefaultFillColor) {
    fillColor = aDefaultFillColor;
    // Only the outlined-and-filled painter gets the new fill style; pointListPainter keeps the
    // fill style it was given at construction.
    outlineAreaPainter.setFillStyle(createFillStyle());
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color aDefaultColor) {
    lineColor = aDefaultColor;
    // Styles are rebuilt rather than edited, since createLineStyle reads both lineColor and
    // selectionColor.
    outlineAreaPainter.setLineStyle(createLineStyle());
    pointListPainter.setLineStyle(createLineStyle());
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
    outlineAreaPainter.setLineStyle(createLineStyle());
    pointListPainter.setLineStyle(createLineStyle());
  }

  public void setShowCountryBorder(boolean aShowCountryBorder) {
    outlineAreaPainter.setMode(aShowCountryBorder ? 2 : 1);
  }

  private ILcdGXYPainterStyle createLineStyle() {
    // Each call builds a new style object, so the two painters never share a style instance.
    TLcdG2DLineStyle line_style = new TLcdG2DLineStyle();
    line_style.setColor(lineColor);
    line_style.setSelectionColor(selectionColor);
    return line_style;
  }

  private ILcdGXYPainterStyle createFillStyle() {
    // The selection fill is always selectionFillColor; only the normal fill follows setFillColor.
    return new TLcdGXYPainterColorStyle(fillColor, selectionFillColor);
  }
}
