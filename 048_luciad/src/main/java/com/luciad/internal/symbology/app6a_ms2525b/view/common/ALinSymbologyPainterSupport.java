/*
 * Generic base that holds the canvas, geometry utility, default style and default painter used in
 * symbology rendering. It routes each graphic to the painter that a subclass selects for its coded
 * object. Subclasses decide what counts as a graphic, how styles and painters are looked up, and
 * what reset clears.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLcdLinePainter;

public abstract class ALinSymbologyPainterSupport<SymbologyStyleType, ShapeType extends ILinSymbologyShape, C extends ILinSymbologyCanvas, GeometryUtilType extends ILinSymbologyGeometryUtil> {
  private ILinSymbologyPainter defaultPainter;
  private final GeometryUtilType geometryUtil;
  private C canvas;
  private SymbologyStyleType defaultSymbologyStyle;

  
  public ALinSymbologyPainterSupport(SymbologyStyleType aDefaultStyle, GeometryUtilType aGeometrySupport) {
    this.geometryUtil = aGeometrySupport;

    this.defaultSymbologyStyle = aDefaultStyle;
  }

  /**
   * Setting a canvas replaces the default painter with a new line painter for that canvas and then
   * calls reset, so a custom default painter must be set after this call.
   */
  public void setCanvas(C aCanvas) {
    this.canvas = aCanvas;

    this.defaultPainter = new TLcdLinePainter(this.canvas, null);

    reset();
  }


  public C getCanvas() {
    return this.canvas;
  }


  public SymbologyStyleType getDefaultSymbologyStyle() {
    return this.defaultSymbologyStyle;
  }


  public void setDefaultSymbologyStyle(SymbologyStyleType aDefaultSymbologyStyle) {
    this.defaultSymbologyStyle = aDefaultSymbologyStyle;
  }


  protected ILinSymbologyPainter getDefaultPainter() {
    return this.defaultPainter;
  }


  public GeometryUtilType getGeometrySupport() {
    return this.geometryUtil;
  }


  public void setDefaultPainter(ILinSymbologyPainter aDefaultPainter) {
    this.defaultPainter = aDefaultPainter;
  }

  public abstract boolean isGraphic(Object aObject);

  public abstract ShapeType getSymbologyShape(Object aObject);

  public abstract SymbologyStyleType retrieveSymbologyStyle(Object aObject);

  protected abstract ILinSymbologyPainter retrievePainter(Object aObject);

  /**
   * Painting needs setCanvas first; until then painters are handed a null canvas. A non-graphic
   * object fails before the try, so that exception is not wrapped. Any runtime failure during
   * lookup or painting is rethrown with the domain object in the message and the original
   * exception as the cause.
   */
  public void paintGraphic(ShapeType aSymbologyShape) {

    if (!isGraphic(aSymbologyShape.getCoded())) {
      throw new IllegalArgumentException("Cannot render " + aSymbologyShape.getDomainObject() + " as a graphic because it is a point shape.");
    }

    try {

      ILinSymbologyPainter painter = retrievePainter(aSymbologyShape.getCoded());

      painter.paint(this.canvas, aSymbologyShape, this.geometryUtil);
    } catch (RuntimeException e) {

      throw new RuntimeException("Could not paint " + aSymbologyShape.getDomainObject() + ": " + e.getMessage(), e);
    }
  }

  public abstract void reset();
}
