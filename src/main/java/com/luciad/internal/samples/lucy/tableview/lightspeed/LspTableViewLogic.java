/*
 * Supplies the table view with Lightspeed-specific behaviour. It accepts only contexts whose layer
 * and view are both Lightspeed types, reads filters from ALspLayer and query configurations from
 * TLspLayer, writes query configurations back, and subscribes to changes of both. Layers of other
 * types yield null or are left unchanged.
 */
package com.luciad.internal.samples.lucy.tableview.lightspeed;

import com.luciad.internal.samples.lucy.tableview.ModelQueryConfigurationListener;
import com.luciad.internal.samples.lucy.tableview.WeakFilterListener;
import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.util.function.Consumer;

/**
 * <p>Lightspeed implementation of {@link TableViewLogic}</p>
 *
 * <p>All logic that is needed for working with Lightspeed elements should be
 * implemented here.</p>
 *
 * @see LspTableViewAddOn
 */
public class LspTableViewLogic implements TableViewLogic {

  private final ILcyLucyEnv fLucyEnv;

  public LspTableViewLogic(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean isAvailableFor(TLcyModelContext aModelContext) {
    // A null context, or one that pairs a Lightspeed layer with a non-Lightspeed view, is
    // rejected.
    return aModelContext != null &&
        aModelContext.getLayer() instanceof ILspLayer &&
        aModelContext.getView() instanceof ILspView;
  }

  @Override
  public ILcdFilter<Object> createFilter(ILcdLayer aLayer) {
    // Only ALspLayer exposes a filter, so any other layer, even another ILspLayer, yields null.
    if (aLayer instanceof ALspLayer) {
      return ((ALspLayer) aLayer).getFilter();
    } else {
      return null;
    }
  }

  @Override
  public TLcdModelQueryConfiguration createQueryConfiguration(ILcdLayer aLayer) {
    // Query configurations are read only from TLspLayer, so other Lightspeed layers return null
    // here.
    if (aLayer instanceof TLspLayer) {
      return ((TLspLayer) aLayer).getModelQueryConfiguration();
    } else {
      return null;
    }
  }

  @Override
  public void applyQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration, ILcdLayer aLayerSFCT) {
    // Layers that are not TLspLayer are ignored, which matches createQueryConfiguration returning
    // null for them.
    if (aLayerSFCT instanceof TLspLayer) {
      ((TLspLayer) aLayerSFCT).setModelQueryConfiguration(aModelQueryConfiguration);
    }
  }

  @Override
  public void addFilterListener(ILcdLayer aLayer, Consumer<ILcdFilter<?>> aFilterConsumer) {
    // Delegates to WeakFilterListener, which receives this logic as well as the layer and the
    // consumer.
    WeakFilterListener.install(aLayer, this, aFilterConsumer);
  }

  @Override
  public void addQueryListener(ILcdLayer aLayer, Consumer<TLcdModelQueryConfiguration> aModelQueryConfigurationConsumer) {
    // Every layer gets a listener here, even those for which createQueryConfiguration returns
    // null. Handling of the property changes lives in ModelQueryConfigurationListener.
    aLayer.addPropertyChangeListener(new ModelQueryConfigurationListener(aModelQueryConfigurationConsumer));
  }
}
