package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingSymbolizerType;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;
import com.luciad.view.gxy.painter.TLcdGXYCompositeCurvePainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@code CurveShapeSupplierGroup} is a specialized shape supplier group for curve shape suppliers.
 * <p/>
 * Compared to the base {@code ALcyShapeSupplier}, a {@code CurveShapeSupplierGroup} allows to search
 * a matching curve shape supplier for a curve. It also creates a generic painter provider and
 * editor provider that will render all its curves, and a curve connector provider to handle
 * connecting curves together.
 */
public abstract class CurveShapeSupplierGroup extends ALcyShapeSupplier {

  public static final String sldDomainObjectPrefix = "TLcySLDDomainObject.";

  private ILcyLucyEnv lucyEnv;
  /**
   * This is the live list returned by getCurveSuppliers, so callers fill it directly. Its order
   * decides which supplier wins when several can handle the same curve.
   */
  private List<CurveSupplier> curveSuppliers = new ArrayList<CurveSupplier>();

  /**
   * Construct a CurveShapeSupplierGroup.
   *
   * @param aShapeID             the internal id of this supplier.
   * @param aDisplayName         the name to display in the GUI.
   * @param aDrawingSymbolizerType the corresponding symbolizer type.
   * @param aProperties          any properties of the supplier.
   * @param aLucyEnv             the Lucy environment
   */
  public CurveShapeSupplierGroup(String aShapeID, String aDisplayName, TLcyDrawingSymbolizerType aDrawingSymbolizerType, ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(aShapeID, aDisplayName, aDrawingSymbolizerType, aProperties);
    lucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns the curve shape suppliers which this group contains.
   *
   * @return the curve shape suppliers
   */
  public List<CurveSupplier> getCurveSuppliers() {
    return curveSuppliers;
  }

  /**
   * Every call builds a new CurveProviders, each with its own container cache and composite
   * painter, so nothing is shared between the providers handed out.
   */
  public ILcdGXYEditorProvider getEditorProvider() {
    return new CurveProviders();
  }

  /**
   * Like the editor provider, every call yields a separate CurveProviders instance with its own
   * caches.
   */
  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getPainterProvider() {
    return new CurveProviders();
  }

  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    // The connector provider is given this group's own list of suppliers.
    return new CurveConnectorProvider(curveSuppliers);
  }

  /**
   * Returns the curve shape supplier to which the given curve belongs.
   *
   * @param aCurve The curve to look for.
   *
   * @return A curve shape supplier which can handle the given curve.
   */
  public CurveSupplier getSupplierForCurve(ILcdCurve aCurve) {
    // The first supplier whose canHandle accepts the curve is returned. The result is null when no
    // supplier matches or the list is empty.
    for (CurveSupplier curveSupplier : curveSuppliers) {
      if (curveSupplier.canHandle(aCurve)) {
        return curveSupplier;
      }
    }
    return null;

  }

  /**
   * Returns the curve shape supplier to which the curve with the given shape id belongs.
   *
   * @param aShapeId the shape id of the curve to look for.
   *
   * @return A curve shape supplier which can handle the curve with the given shape id.
   */
  public CurveSupplier findSupplierByShapeId(String aShapeId) {
    for (CurveSupplier curveSupplier : curveSuppliers) {
      // A null aShapeId matches nothing and gives null. A supplier whose own shape id is null
      // would throw here.
      if (curveSupplier.getShapeID().equals(aShapeId)) {
        return curveSupplier;
      }
    }
    return null;

  }

  /**
   * A group class for providers related to rendering curves.
   * Its main task is to delegate to the corresponding curve shape supplier for a given curve and
   * return the painter or editor provider as returned by the supplier.
   */
  private class CurveProviders implements ILcdGXYEditorProvider, ILcdGXYPainterProvider<ILcdGXYPathPainter> {

    private TLcdGXYCompositeCurvePainter compositeCurvePainter;
    private HashMap<CurveSupplier, TLcyShapePainterProviderContainer> containerCache = new HashMap<CurveSupplier, TLcyShapePainterProviderContainer>();

    /**
     * Returns a GXY painter for the given object.
     * @param aObject the object to return the painter for.
     * @return a renderer for the object.
     */
    public ILcdGXYPathPainter getPathPainter(Object aObject) {
      if (aObject instanceof ILcdCurve) {
        ILcdCurve curve = (ILcdCurve) aObject;

        // A matching supplier takes precedence, so a composite curve that some supplier can handle
        // gets that supplier's painter, not the composite painter.
        CurveSupplier curveSupplier = getSupplierForCurve(curve);
        if (curveSupplier != null) {
          // The cast assumes a supplier's stroke painter provider yields path painters. Any other
          // painter type fails here with a ClassCastException.
          final ILcdGXYPathPainter delegate = (ILcdGXYPathPainter) getPainterProviderContainer(curveSupplier).getStrokePainterProvider().getGXYPainter(curve);

          return delegate;
        }

        // Composite curves that no supplier claims fall back to one shared composite painter.
        // Other unclaimed curves get null.
        if (aObject instanceof ILcdCompositeCurve) {
          return getCompositeCurvePainter();
        }

      }
      return null;
    }

    /**
     * Returns a GXY editor for the given object.
     * @param aObject the object to return the editor for.
     * @return a controller for the object.
     */
    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
      if (aObject instanceof ILcdCurve) {
        ILcdCurve curve = (ILcdCurve) aObject;

        CurveSupplier curveSupplier = getSupplierForCurve(curve);
        if (curveSupplier != null) {
          return getPainterProviderContainer(curveSupplier).getStrokeEditorProvider().getGXYEditor(curve);
        }

        // The composite painter also acts as the editor, the same fallback order as in
        // getPathPainter.
        if (curve instanceof ILcdCompositeCurve) {
          return getCompositeCurvePainter();
        }

      }
      return null;
    }

    /**
     * Containers are created lazily, once per supplier for each CurveProviders instance, and are
     * reused after that. The plain HashMap has no synchronization.
     */
    private TLcyShapePainterProviderContainer getPainterProviderContainer(CurveSupplier aCurveSupplier) {
      TLcyShapePainterProviderContainer ret = containerCache.get(aCurveSupplier);

      if (ret == null) {
        ret = aCurveSupplier.createShapePainterProviderContainer();
        containerCache.put(aCurveSupplier, ret);
      }

      return ret;
    }

    /**
     * The composite painter is built once per instance. It gets new group providers, so each part
     * of a composite curve is resolved again through this group's suppliers.
     */
    private TLcdGXYCompositeCurvePainter getCompositeCurvePainter() {
      if (compositeCurvePainter == null) {

        compositeCurvePainter = new TLcdGXYCompositeCurvePainter();
        compositeCurvePainter.setCurveConnectorProvider(getCurveConnectorProvider());

        compositeCurvePainter.setCurveGXYPainterProvider(getPainterProvider());

        compositeCurvePainter.setCurveGXYEditorProvider(getEditorProvider());
      }
      return compositeCurvePainter;
    }

    @Override
    public Object clone() {
      try {
        // Object.clone is shallow, so a clone shares the container cache and the composite painter
        // with the original. A refused clone is rethrown as an unchecked exception.
        return super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new UnsupportedOperationException();
      }
    }

    @Override
    public ILcdGXYPathPainter getGXYPainter(Object aObject) {
      // Painter lookup follows exactly the same rules as getPathPainter.
      return getPathPainter(aObject);
    }
  }
}
