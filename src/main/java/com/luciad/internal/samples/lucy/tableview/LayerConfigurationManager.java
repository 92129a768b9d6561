/*
 * Reads and changes the filter and model query configuration of GXY layers for the table view, and
 * reports their changes to consumers. Reads run their lambda through the asynchronous paint facade
 * with invokeNowOnGXYLayer and copy the result out through a one-element array, because a lambda
 * cannot assign a local variable; the array is read right after the call. The write uses
 * invokeLaterOnGXYLayer instead.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayer;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Gives access to details of the table's GXY layers.
 */
public class LayerConfigurationManager implements TableViewLogic {

  private final ILcyLucyEnv lucyEnv;

  public LayerConfigurationManager(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  @Override
  public boolean isAvailableFor(TLcyModelContext aModelContext) {
    // A null context, a non-GXY layer or a non-GXY view each give false.
    return aModelContext != null && aModelContext.getLayer() instanceof ILcdGXYLayer
           && aModelContext.getView() instanceof ILcdGXYView;
  }

  @SuppressWarnings("unchecked")
  @Override
  public ILcdFilter<Object> createFilter(ILcdLayer aLayer) {
    // Stays null when the layer is not GXY or the layer handed to the lambda is not a TLcdLayer.
    final ILcdFilter[] layerFilter = new ILcdFilter[]{null};
    if (aLayer instanceof ILcdGXYLayer) {
      lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer((ILcdGXYLayer) aLayer, gxyLayer -> {
        if (gxyLayer instanceof TLcdLayer) {
          layerFilter[0] = ((TLcdLayer) gxyLayer).getFilter();
        }
      });
    }
    return layerFilter[0];
  }

  @Override
  public TLcdModelQueryConfiguration createQueryConfiguration(ILcdLayer aLayer) {
    // Same one-element array pattern; the result stays null unless the inner layer is a
    // TLcdGXYLayer.
    final TLcdModelQueryConfiguration[] configuration = new TLcdModelQueryConfiguration[]{null};
    if (aLayer instanceof ILcdGXYLayer) {
      lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer((ILcdGXYLayer) aLayer, gxyLayer -> {
        if (gxyLayer instanceof TLcdGXYLayer) {
          configuration[0] = ((TLcdGXYLayer) gxyLayer).getModelQueryConfiguration();
        }
      });
    }
    return configuration[0];
  }

  @Override
  public void applyQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration, ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGXYLayer) {
      // Queued rather than run now, so callers cannot count on the new configuration being set
      // when this method returns.
      lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeLaterOnGXYLayer((ILcdGXYLayer) aLayer, gxyLayer -> {
        if (gxyLayer instanceof TLcdGXYLayer) {
          ((TLcdGXYLayer) gxyLayer).setModelQueryConfiguration(aModelQueryConfiguration);
        }
      });
    }
  }

  @Override
  public void addFilterListener(ILcdLayer aLayer, Consumer<ILcdFilter<?>> aFilterConsumer) {
    if (aLayer instanceof ILcdGXYLayer) {
      lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer((ILcdGXYLayer) aLayer, gxyLayer -> {
        // The listener goes on the layer given to the lambda, not on aLayer itself.
        WeakFilterListener.install(gxyLayer, this, aFilterConsumer);
      });
    }
  }

  @Override
  public void addQueryListener(ILcdLayer aLayer, Consumer<TLcdModelQueryConfiguration> aConfigConsumer) {
    // Checked before the plain ILcdGXYLayer branch, so a wrapper never reaches it; for wrappers
    // the configuration is re-read through createQueryConfiguration on each property change.
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      aLayer.addPropertyChangeListener(new ModelQueryConfigurationListener(() ->
                                                                               createQueryConfiguration(aLayer),
                                                                           aConfigConsumer));
    } else if (aLayer instanceof ILcdGXYLayer) {
      // The fully qualified name selects the package-level ModelQueryConfigurationListener, since
      // the simple name here resolves to the private nested class.
      aLayer.addPropertyChangeListener(new com.luciad.internal.samples.lucy.tableview.ModelQueryConfigurationListener(aConfigConsumer));
    }
  }

  /**
   * Listener which forwards the current ModelQueryConfiguration to the consumer when it has changed.
   */
  private static class ModelQueryConfigurationListener extends ALcdWeakPropertyChangeListener<Consumer<TLcdModelQueryConfiguration>> {

    private final Supplier<TLcdModelQueryConfiguration> currentConfigurationSupplier;
    private TLcdModelQueryConfiguration lastConfiguration;

    ModelQueryConfigurationListener(Supplier<TLcdModelQueryConfiguration> aCurrentConfigurationSupplier, Consumer<TLcdModelQueryConfiguration> aConsumer) {
      super(aConsumer);
      currentConfigurationSupplier = aCurrentConfigurationSupplier;
      // Captured at construction, so an event that leaves the configuration unchanged does not
      // notify the consumer.
      lastConfiguration = currentConfigurationSupplier.get();
    }

    protected void notifyIfChanged(Consumer<TLcdModelQueryConfiguration> aConsumer, PropertyChangeEvent aEvent) {
      TLcdModelQueryConfiguration currentModelQueryConfiguration = currentConfigurationSupplier.get();
      // Compares references, not equals: a new but equal object still notifies, while changes
      // inside the same object do not.
      if (currentModelQueryConfiguration != lastConfiguration) {
        aConsumer.accept(currentModelQueryConfiguration);
        lastConfiguration = currentModelQueryConfiguration;
      }
    }

    @Override
    protected void propertyChangeImpl(Consumer<TLcdModelQueryConfiguration> aConsumer, PropertyChangeEvent aEvent) {
      // Any property change triggers the check, whichever property the event names.
      notifyIfChanged(aConsumer, aEvent);
    }
  }


}
