/*
 * Wraps a bounds-indexed S-57 model together with display settings and derives per-model data from
 * it lazily. Coverage areas and the priority provider live in a ModelCache held only through a
 * SoftReference, so the garbage collector may drop them under memory pressure and the next call
 * rebuilds them from the model. MyCoverageProvider exposes the coverage areas as one shape keyed
 * by the model's source name.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.internal.format.s52.SafetyContourUtils;
import com.luciad.internal.format.s52.TLinS52PriorityProvider;
import com.luciad.internal.format.s57.TLinMultileveledSupport;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.SoftReference;
import java.util.List;

public class TLinEncModelInfo implements ILcdBounded {

  private ILcd2DBoundsIndexedModel model;
  private SoftReference<ModelCache> cache;
  private TLcdS52DisplaySettings displaySettings;

  public TLinEncModelInfo(ILcd2DBoundsIndexedModel aModel, TLcdS52DisplaySettings aDisplaySettings) {
    model = aModel;
    displaySettings = aDisplaySettings;
  }

  public ILcd2DBoundsIndexedModel getModel() {
    return model;
  }

  public List<TLcdS57Area> getCoverages() {
    return (getModelCache().getCoverages());
  }

  public List<ILcdS57Object> getPriorityObjectList(ILcdGXYView aView, ILcdGXYPainterProvider aPainterProvider) {
    // Delegates to the cached priority provider, passing the display settings given at
    // construction.
    return getModelCache().getPriorityProvider().getEdgePriorityList(aView, aPainterProvider, displaySettings);
  }


  private ModelCache getModelCache() {
    // Holding the cache in a local keeps it strongly reachable until it is returned, so a fresh
    // cache cannot be cleared before the caller uses it. A rebuild creates a new priority
    // provider, and the coverages reload on demand.
    ModelCache _modelCache = cache != null ? cache.get() : null;
    if (_modelCache == null) {
      cache = new SoftReference<ModelCache>(_modelCache = new ModelCache(model));
    }
    return _modelCache;
  }

  public ILcdBounds getBounds() {
    return model.getBounds();
  }

  private class ModelCache {

    private ILcdModel model;
    private List<TLcdS57Area> coverages;
    private TLinS52PriorityProvider priorityProvider;

    public ModelCache(ILcdModel aModel) {
      model = aModel;
      priorityProvider = new TLinS52PriorityProvider(model);
    }

    /**
     * Coverages load on the first request and stay fixed for as long as this cache lives.
     */
    public List<TLcdS57Area> getCoverages() {
      if (coverages == null) {
        loadCoverages();
      }
      return coverages;
    }

    public void loadCoverages() {
      coverages = SafetyContourUtils.getCoverageAreas(model);
    }

    public TLinS52PriorityProvider getPriorityProvider() {
      return priorityProvider;
    }

  }

  public static class MyCoverageProvider implements TLinMultileveledSupport.CoverageProvider<TLinEncModelInfo> {

    public ILcdShape getCoverage(TLinEncModelInfo encModelInfo) {
      List<TLcdS57Area> coverages = encModelInfo.getCoverages();
      // With no coverage areas this returns null rather than an empty shape list.
      if (coverages.size() > 0) {
        ILcdShape[] _shape = new ILcdShape[coverages.size()];
        coverages.toArray(_shape);
        return new TLcdShapeList(_shape);
      }
      return null;
    }

    public Object getCoverageId(TLinEncModelInfo encModelInfo) {
      // The model descriptor's source name identifies the coverage.
      return encModelInfo.getModel().getModelDescriptor().getSourceName();
    }
  }

}
