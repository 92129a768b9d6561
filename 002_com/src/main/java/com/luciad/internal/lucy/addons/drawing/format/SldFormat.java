package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.BaseShapeFormat;
import com.luciad.lucy.addons.drawing.format.TransferMode;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.DomainShape;
import com.luciad.shape.curve.CurveConnectorProvider;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Format definition for a generic SLD file.</p>
 *
 */
public abstract class SldFormat extends BaseShapeFormat {
  private ILcyLucyEnv fLucyEnv;

  public static final String DOMAIN_OBJECT_PREFIX3 = "TLcySLDDomainObject.";

  /**
   * Registered shape formats, searched in list order. getShapeFormats returns this list itself, so
   * formats are added through it.
   */
  private List<ShapeFormat> shapeFormats = new ArrayList<ShapeFormat>();

  public SldFormat(String id, String aDescription, TransferMode aTransferMode, ALcyProperties aFormatInfo, ILcyLucyEnv aLucyEnv) {
    super(id, aDescription, aTransferMode, aFormatInfo);
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public List<ShapeFormat> getShapeFormats() {
    return shapeFormats;
  }

  /**
   * Each call builds a new ShapePainterProvider, so providers do not share their cache of painter
   * containers.
   */
  public ILcdGXYEditorProvider createEditorProvider() {
    return new ShapePainterProvider(this);
  }

  public ILcdGXYPainterProvider<TLcdGXYShapePainter> createPainterProvider() {
    return new ShapePainterProvider(this);
  }

  public CurveConnectorProvider getCurveConnectorProvider() {
    // A new registry is built on every call over the current contents of the list.
    return new ShapeHandlerRegistry(shapeFormats);
  }

  /**
   * Returns the shape format for the given sld (or internal) shape.
   *
   * @param shape the shape
   *
   * @return the shape format for the given shape, or <code>null</code> if it can't be found.
   */
  public ShapeFormat findFormat(DomainShape shape) {
    // The first format whose canHandle accepts the shape wins, so list order decides between
    // formats that overlap.
    for (int i = 0; i < shapeFormats.size(); i++) {
      ShapeFormat format = shapeFormats.get(i);
      if (format.canHandle(shape)) {
        return format;
      }
    }
    return null;
  }

  /**
   * Returns the sld shape format for the given shape ID.
   *
   * @param aShapeID the shape ID to look for.
   *
   * @return the shape format of the shape with the given ID, or <code>null</code> if it was not found.
   */
  public ShapeFormat findFormatByShapeId(String aShapeID) {
    for (int i = 0; i < shapeFormats.size(); i++) {
      ShapeFormat format = shapeFormats.get(i);
      // Exact, case-sensitive match; a null aShapeID matches nothing.
      if (format.getShapeID().equals(aShapeID)) {
        return format;
      }
    }
    return null;
  }

}
