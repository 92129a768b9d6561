/*
 * Abstract base for the individual shape formats of the drawing format, adding domain-shape and
 * curve-connector factories to BaseShapeFormat. createShape delegates to createDomainShape, so
 * every shape created through the base API is a DomainShape. Subclasses must also supply the
 * customizer panel factories and the painter provider container that ShapePainterProvider caches
 * per format.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.addons.drawing.format.BaseShapeFormat;
import com.luciad.lucy.addons.drawing.format.ShapePainterProviderContainer;
import com.luciad.lucy.addons.drawing.format.TransferMode;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.DomainShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.curve.CurveConnector;

public abstract class ShapeFormat extends BaseShapeFormat {
  public static final String DOMAIN_OBJECT_PREFIX2 = "TLcySLDDomainObject.";

  /**
   * Four shape IDs, stored in a public array whose elements can be reassigned.
   */
  public static final String[] curveShapeIds = {"polyline", "rhumbpolyline", "arcby3points", "arcbybulge"};

  protected ShapeFormat(String aShapeID, String aDomainObjectID, TransferMode aTransferMode, ALcyProperties aFormatInfo) {
    super(aShapeID, aDomainObjectID, aTransferMode, aFormatInfo);
  }

  public abstract DomainShape createDomainShape(ILcdModel aModelContext);

  @Override
  public ILcdShape createShape(ILcdModel aModelContext) {
    // Narrows the base contract: the shape returned always comes from createDomainShape.
    return createDomainShape(aModelContext);
  }

  public abstract CurveConnector createCurveProvider();

  @Override
  public abstract ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories();

  @Override
  public abstract ShapePainterProviderContainer createShapePainterProviderContainer();
}
