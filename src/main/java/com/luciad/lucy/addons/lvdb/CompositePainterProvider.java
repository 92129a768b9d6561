/*
 * Supplies GXY painters and label painters for vector data objects by delegating to the
 * LvdbPainterProvider services registered in the Lucy environment. Label requests go straight to
 * the label painter providers collected from those services, and the first non-null answer wins.
 * Painter requests pass through two nested providers. The outer one accepts only objects that are
 * both data objects and shapes and records that object. The inner one resolves a style for the
 * recorded object and asks each service's painter factory for a painter. Service lookups happen
 * lazily on first use and the results are kept in lists.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.lvdb.LvdbPainterProvider;
import com.luciad.internal.lucy.addons.lvdb.StyleResolver;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates combined painter provider for vector data objects. Each {@link PainterProviderFactory} is allowed to provide
 * one {@link ILcdGXYLabelPainterProvider}.
 */
final class CompositePainterProvider implements ILcdGXYLabelPainterProvider, ILcdGXYPainterProvider {

  private final ILcyLucyEnv fLucyEnv;

  public CompositePainterProvider(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Filled on the first label request. If no service offers a label painter provider, the list
   * stays empty and the services are queried again on the next request.
   */
  private final List<ILcdGXYLabelPainterProvider> labelPainterProviders = new ArrayList<>();

  /**
   * Returns the first non-null label painter in service order, or null when no provider handles
   * the object.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (labelPainterProviders.isEmpty()) {
      loadLabelPainterProviders();
    }

    for (ILcdGXYLabelPainterProvider labelPainterProvider : labelPainterProviders) {
      ILcdGXYLabelPainter labelPainter = labelPainterProvider.getGXYLabelPainter(aObject);
      if (labelPainter != null) {
        return labelPainter;
      }
    }
    return null;
  }

  /**
   * Created lazily on the first painter request and reused afterwards.
   */
  private ILcdGXYPainterProvider painterProvider;

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (painterProvider == null) {
      painterProvider = new DataObjectPainterProvider(fLucyEnv);
    }
    return painterProvider.getGXYPainter(aObject);
  }

  /**
   * Asks every registered LvdbPainterProvider for its painter factory and keeps the non-null label
   * painter providers, in service order.
   */
  private void loadLabelPainterProviders() {
    List<LvdbPainterProvider> factories = fLucyEnv.getServices(LvdbPainterProvider.class);
    for (LvdbPainterProvider painterFactory : factories) {
      LvdbPainterProvider.PainterFactory painterProvider = painterFactory.getPainterFactory();
      ILcdGXYLabelPainterProvider labelPainterProvider = painterProvider.getLabelPainterProvider();
      if (labelPainterProvider != null) {
        labelPainterProviders.add(labelPainterProvider);
      }
    }
  }

  /**
   * The copy shares only the environment; its label providers and painter provider are rebuilt
   * lazily when first needed.
   */
  @Override
  public Object clone() {
    return new CompositePainterProvider(fLucyEnv);
  }

  /**
   * Creates painters for data objects with geometry.
   */
  private static class DataObjectPainterProvider implements ILcdGXYPainterProvider {

    private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcdGXYPainterProvider.class);
    private final StyledShapePainterProvider stylePainterProvider;
    private final ILcyLucyEnv fLucyEnv;

    private DataObjectPainterProvider(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
      stylePainterProvider = new StyledShapePainterProvider(aLucyEnv);
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // Both interfaces are needed: the data object drives the style lookup and the shape drives
      // painting, so anything else gets no painter.
      if (!(aObject instanceof ILcdDataObject) || !(aObject instanceof ILcdShape)) {
        LOGGER.trace(() -> "Invalid object: " + aObject + ", must implement ILcdDataObject and ILcdShape");
        return null;
      }
      // Must precede the delegate call, because the inner provider reads the recorded object
      // rather than its argument to find the style.
      stylePainterProvider.setCurrentDomainObject((ILcdDataObject) aObject);
      return stylePainterProvider.getGXYPainter(aObject);
    }

    @Override
    public Object clone() {
      return new DataObjectPainterProvider(fLucyEnv);
    }
  }

  /**
   * Creates painters for styled geometries of data objects. The style is obtained through the delegate {@link com.luciad.internal.lucy.addons.lvdb.DataObjectStyleProvider}.
   * If no style is provided, a default one is chosen.
   */
  private static class StyledShapePainterProvider implements ILcdGXYPainterProvider {

    private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcdGXYPainterProvider.class);
    /**
     * Painter factories of the registered services, filled by initPainterProviders and kept in
     * service order.
     */
    private final List<LvdbPainterProvider.PainterFactory> painterProviders = new ArrayList<>();
    private final StyleResolver styleProvider;
    private final ILcyLucyEnv fLucyEnv;
    /**
     * Single shared instance: each shape list request resets its object, so the returned painter
     * reflects only the most recent list.
     */
    private final TLcdGXYShapeListPainter shapeListPainter = new TLcdGXYShapeListPainter();
    /**
     * Set by the outer provider before each request and left in place afterwards, so the
     * sub-shapes of a shape list are styled with the data object that owns the list.
     */
    private ILcdDataObject currentDomainObject = null;

    private StyledShapePainterProvider(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
      styleProvider = new StyleResolver(aLucyEnv);
      // The list painter asks this provider for a painter per contained shape, which re-enters
      // getGXYPainter with the sub-shape.
      shapeListPainter.setShapeGXYPainterProvider(this);
    }

    private void setCurrentDomainObject(ILcdDataObject aCurrentDomainObject) {
      currentDomainObject = aCurrentDomainObject;
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      if (aObject instanceof ILcdShapeList) {
        shapeListPainter.setObject(aObject);
        return shapeListPainter;
      }

      // A plain shape needs a previously recorded data object, because the style is resolved from
      // that object.
      if (currentDomainObject == null || !(aObject instanceof ILcdShape)) {
        LOGGER.trace(() -> "Invalid object: " + aObject + ", must implement ILcdDataObject and ILcdShape");
        return null;
      }
      ILcdDataObject dataObject = currentDomainObject;
      ILcdShape shape = (ILcdShape) aObject;
      // Style lookup order is the resolver first, then the first non-null default from the painter
      // factories; a null style is still passed on to createPainter.
      com.luciad.internal.lucy.addons.lvdb.style.Style style = styleProvider.findStyle(dataObject);
      if (style == null) {
        style = chooseDefaultStyle(dataObject, shape);
      }
      if (style == null) {
        LOGGER.warn("Couldn't choose default style for " + aObject);
      }
      return createPainter(dataObject, shape, style);
    }

    private com.luciad.internal.lucy.addons.lvdb.style.Style chooseDefaultStyle(ILcdDataObject aDataObject, ILcdShape aObject) {
      initPainterProviders();
      for (LvdbPainterProvider.PainterFactory painterProvider : painterProviders) {
        com.luciad.internal.lucy.addons.lvdb.style.Style style = painterProvider.resolveStyle(aDataObject, aObject);
        if (style != null) {
          return style;
        }
      }
      return null;
    }

    /**
     * Returns the first non-null painter produced by the factories in service order, or null when
     * none can paint the shape.
     */
    private ILcdGXYPainter createPainter(ILcdDataObject aDataObject, ILcdShape aShape, com.luciad.internal.lucy.addons.lvdb.style.Style aStyle) {
      initPainterProviders();
      for (LvdbPainterProvider.PainterFactory painterProvider : painterProviders) {
        ILcdGXYPainter painter = painterProvider.createPainter(aDataObject, aShape, aStyle);
        if (painter != null) {
          return painter;
        }
      }
      return null;
    }

    /**
     * Loads only while the list is empty, so with no registered services the lookup repeats on
     * every call.
     */
    private void initPainterProviders() {
      if (painterProviders.isEmpty()) {
        List<LvdbPainterProvider> services = fLucyEnv.getServices(LvdbPainterProvider.class);
        for (LvdbPainterProvider painterProviderFactory : services) {
          painterProviders.add(painterProviderFactory.getPainterFactory());
        }
      }
    }

    @Override
    public Object clone() {
      return new StyledShapePainterProvider(fLucyEnv);
    }
  }
}
