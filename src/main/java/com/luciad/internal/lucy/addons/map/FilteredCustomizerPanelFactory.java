package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.util.ILcdFilter;

/**
 * Convenient superclass for factories of customizers that apply to some set of layers
 */
public abstract class FilteredCustomizerPanelFactory extends ALcyCustomizerPanelFactory {
  private final ILcyLucyEnv fLucyEnv;

  public FilteredCustomizerPanelFactory(ILcdFilter aLayerInfoFilter, ILcyLucyEnv aLucyEnv) {
    super(new LayerContextsFilter(aLayerInfoFilter));
    fLucyEnv = aLucyEnv;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Accepts only selections of one or more layers if all these layers satisfy the given filter.
   */
  private static class LayerContextsFilter implements ILcdFilter {

    private final ILcdFilter layerInfoFilter;

    public LayerContextsFilter(ILcdFilter aLayerInfoFilter) {
      layerInfoFilter = aLayerInfoFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      // Only an array of layer contexts is accepted; any other selection type is rejected.
      if (aObject instanceof TLcyLayerContext[]) {
        TLcyLayerContext[] layercontexts = (TLcyLayerContext[]) aObject;
        for (int i = 0; i < layercontexts.length; i++) {
          TLcyLayerContext layercontext = layercontexts[i];
          if (!layerInfoFilter.accept(layercontext)) {
            return false;
          }
        }
        // An empty array passes the loop without a check, so it is rejected explicitly here.
        return layercontexts.length > 0;
      }
      return false;
    }
  }
}
