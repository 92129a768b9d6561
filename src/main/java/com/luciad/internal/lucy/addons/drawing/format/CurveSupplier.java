package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingSymbolizerType;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.constraints.ILcdCurveConnector;

/**
 * Base class for implementations capable of supplying curve shapes.
 */
public abstract class CurveSupplier extends ALcyShapeSupplier {

  public static final String sldDomainObjectPrefix = "TLcySLDDomainObject.";


  /**
   * Create a {@code CurveSupplier} with the given supplier properties.
   *
   * @param aShapeID             the internal id of this supplier.
   * @param aDisplayName         the name to display in the GUI.
   * @param aDrawingSymbolizerType the corresponding symbolizer type.
   * @param aProperties          any properties of the supplier.
   */
  protected CurveSupplier(String aShapeID, String aDisplayName, TLcyDrawingSymbolizerType aDrawingSymbolizerType, ALcyProperties aProperties) {
    super(aShapeID, aDisplayName, aDrawingSymbolizerType, aProperties);
  }

  /**
   * List of curve shape types.
   */
  public static final String[] curveShapeIds = {
          "polyline",
          "rhumbpolyline",
          "arcby3points",
          "arcbybulge",
  };

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    // Routing createShape through createCurve makes every shape a curve supplier creates an
    // ILcdCurve. The result may be null when creation fails.
    return createCurve(aModel);
  }

  /**
   * Creates a curve using the settings made by the user in the to be returned supplier.
   *
   * @param aModel the model in which the curve will be used.
   *
   * @return a new ILcdCurve if successful, null otherwise.
   */
  public abstract ILcdCurve createCurve(ILcdModel aModel);

  /**
   * Returns a curve connector for this supplier.
   *
   * @return a curve connector for this supplier.
   */
  public abstract ILcdCurveConnector getCurveConnector();

  /**
   * This is redeclared abstract so that each concrete curve supplier must supply its own
   * customizer panels.
   */
  @Override
  public abstract ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories();

  /**
   * This is redeclared abstract, and CurveShapeSupplierGroup calls it to build and cache each
   * supplier's painter and editor providers.
   */
  @Override
  public abstract TLcyShapePainterProviderContainer createShapePainterProviderContainer();

}
