/*
 * Holds the state a renderer needs to paint symbology graphics on a shape canvas: the geometry
 * operations given at construction, the canvas and default painter set by initialize, and a
 * default and an override style. Subclasses decide which objects are accepted, turn them into
 * graphics and supply a painter for each graphic. paintGraphic checks acceptance on the graphic's
 * coded value and then hands the canvas, the graphic and the geometry operations to that painter.
 * initialize must run before paintGraphic, because the canvas is null until then.
 */
package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.painter.TLcdLinePainter;

import java.util.Optional;

public abstract class AbstractCanvasRenderer<CodedType, GeometryType, SymbologyStyleType, C extends ShapeCanvas, GeometryUtilType extends ShapeOperations> {

  private final GeometryUtilType geometryUtil;
  private C canvas;

  private SymbologyStyleType overrideStyle;
  private SymbologyStyleType defaultStyle;
  private GraphicPainter painter;

  public AbstractCanvasRenderer(GeometryUtilType geometryUtil) {
    this.geometryUtil = geometryUtil;
  }

  public void initialize(final C canvas) {
    this.canvas = canvas;
    // Installs a line painter bound to the new canvas, then lets the subclass reset its own state.
    this.painter = new TLcdLinePainter(this.canvas, null);
    this.reset();
  }

  public abstract void reset();

  public C getCanvas() {
    return canvas;
  }

  /*
   * === To be implemented or overridden by subclasses ===
   */

  public abstract boolean acceptsGraphic(Object object);

  public abstract CanvasGraphic<CodedType, GeometryType> toGraphic(Object obj);

  public abstract Optional<SymbologyStyleType> getStyleFor(CanvasGraphic<CodedType, GeometryType> graphic);

  public Optional<SymbologyStyleType> getDefaultStyle() {
    return Optional.ofNullable(defaultStyle);
  }

  /**
   * @param value The style returned by {@link #getStyle()} when no override style is set.
   */
  public void setDefaultStyle(SymbologyStyleType value) {
    defaultStyle = value;
  }

  public Optional<SymbologyStyleType> getStyle() {
    // The override wins whenever it is non-null; with no override and no default the result is
    // empty.
    return overrideStyle == null ? getDefaultStyle() : Optional.of(overrideStyle);
  }

  /**
   * @param value When not {@code null}, returned by {@link #getStyle()} instead of the default style.
   */
  public void setOverrideStyle(SymbologyStyleType value) {
    overrideStyle = value;
  }

  protected GraphicPainter getPainter() {
    return painter;
  }

  protected abstract GraphicPainter createPainter(CanvasGraphic<CodedType, GeometryType> graphic);

  public GeometryUtilType getGeometryUtil() {
    return geometryUtil;
  }

  public void paintGraphic(CanvasGraphic<CodedType, GeometryType> graphic) {
    if (!acceptsGraphic(graphic.getCodedValue())) {
      throw new IllegalArgumentException("Cannot render " + graphic.getDomainObject() + " as a graphic because it is a point shape.");
    }
    // Any runtime failure while painting is rethrown with the domain object named in the message,
    // and the original exception is kept as the cause.
    try {
      createPainter(graphic).paint(canvas, graphic, geometryUtil);
    } catch (RuntimeException e) {
      throw new RuntimeException("Could not paint " + graphic.getDomainObject() + ": " + e.getMessage(), e);
    }
  }

  public void setPainter(GraphicPainter painter) {
    this.painter = painter;
  }
}
