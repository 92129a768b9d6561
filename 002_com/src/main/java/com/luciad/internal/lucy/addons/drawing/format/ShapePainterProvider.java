/*
 * Acts as both painter provider and editor provider for domain shapes. It asks the SldFormat which
 * ShapeFormat can handle a shape, then returns the painter or editor from that format's
 * ShapePainterProviderContainer, created on first use and cached per format. A CompositeCurve that
 * no format handles gets one lazily built CompositeCurvePainter, used as both painter and editor,
 * and any other object yields null.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.addons.drawing.format.ShapePainterProviderContainer;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.DomainShape;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.CompositeCurvePainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.util.HashMap;

/**
 * A painter and editor provider that delegates to the painter provider container of the shape
 * format that handles a shape.
 *
 * @see com.luciad.lucy.addons.drawing.format.BaseShapeFormat#createShapePainterProviderContainer()
 */
class ShapePainterProvider implements ILcdGXYPainterProvider<TLcdGXYShapePainter>, ILcdGXYEditorProvider {

  /**
   * Built on first use by getDefaultPainter and then shared by every composite-curve lookup of
   * this provider.
   */
  private CompositeCurvePainter defaultPainter;
  /**
   * Cache of one container per shape format, filled lazily by getProviderContainer.
   */
  private HashMap<ShapeFormat, ShapePainterProviderContainer> containers;
  final SldFormat format;

  ShapePainterProvider(SldFormat aFormat) {
    format = aFormat;
    containers = new HashMap<ShapeFormat, ShapePainterProviderContainer>();
  }

  public TLcdGXYShapePainter findPainter(Object shape) {
    if (shape instanceof DomainShape) {
      DomainShape tlcdShape = (DomainShape) shape;
      ShapeFormat shapeformat = format.findFormat(tlcdShape);
      if (shapeformat != null) {
        ShapePainterProviderContainer container = getProviderContainer(shapeformat);
        ILcdGXYPainterProvider painterProvider = container.getPainterProvider();
        // The result is cast, so a container whose painter provider returns another painter type
        // throws ClassCastException.
        return (TLcdGXYShapePainter) painterProvider.getGXYPainter(tlcdShape);
      }
      // Reached only when no shape format claims the shape.
      if (shape instanceof CompositeCurve) {
        return getDefaultPainter();
      }
    }
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object shape) {
    if (shape instanceof DomainShape) {
      DomainShape tlcdShape = (DomainShape) shape;
      ShapeFormat shapeformat = format.findFormat(tlcdShape);
      if (shapeformat != null) {
        ShapePainterProviderContainer container = getProviderContainer(shapeformat);
        ILcdGXYEditorProvider editorProvider = container.getEditorProvider();
        return editorProvider.getGXYEditor(tlcdShape);
      }
      if (shape instanceof CompositeCurve) {
        // CompositeCurvePainter serves here as the editor as well as the painter.
        return getDefaultPainter();
      }
    }
    return null;
  }

  private ShapePainterProviderContainer getProviderContainer(ShapeFormat aShapeFormat) {
    // The first lookup for a format creates its container and stores it, so later lookups reuse
    // the same painters and editors.
    ShapePainterProviderContainer container = containers.get(aShapeFormat);
    if (container == null) {
      container = aShapeFormat.createShapePainterProviderContainer();
      containers.put(aShapeFormat, container);
    }
    return container;
  }

  private CompositeCurvePainter getDefaultPainter() {
    if (defaultPainter == null) {
      defaultPainter = new CompositeCurvePainter();
      // Sub-curves are drawn and edited through new providers from the same SldFormat, so their
      // segments go through the same per-format lookup.
      defaultPainter.setCurveConnectorProvider(format.getCurveConnectorProvider());
      defaultPainter.setPainterProvider(format.createPainterProvider());
      defaultPainter.setEditorProvider(format.createEditorProvider());
    }
    return defaultPainter;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so a clone shares the container cache and default
      // painter with the original; a refused clone becomes UnsupportedOperationException.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException();
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object shape) {
    // Same lookup as findPainter, returned through the untyped painter interface.
    return findPainter(shape);
  }
}
