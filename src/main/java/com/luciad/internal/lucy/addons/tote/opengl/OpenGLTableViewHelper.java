/*
 * Table view logic for layers shown in an OpenGL view. It offers itself only when both the layer
 * and the view of a model context are OpenGL ones. It exposes a TLcdLayer's own filter and reports
 * filter changes through a weak listener that reads the filter back through createFilter. Model
 * query configurations are not supported: none is created, applying one does nothing, and no query
 * listener is added.
 */
package com.luciad.internal.lucy.addons.tote.opengl;

import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.internal.samples.lucy.tableview.WeakFilterListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayer;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.function.Consumer;

public class OpenGLTableViewHelper
    implements TableViewLogic {
  private final ILcyLucyEnv fLucyEnv;

  public OpenGLTableViewHelper(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean isAvailableFor(TLcyModelContext aModelContext) {
    // A null context, or one whose layer or view is not OpenGL, makes the table view unavailable.
    return aModelContext != null && aModelContext.getLayer() instanceof ILcdGLLayer && aModelContext.getView() instanceof ILcdGLView;
  }

  @Override
  public ILcdFilter<Object> createFilter(ILcdLayer aLayer) {
    // Layers of any other type have no filter to expose, so null is returned.
    if (aLayer instanceof TLcdLayer) {
      return ((TLcdLayer) aLayer).getFilter();
    }
    return null;
  }

  @Override
  public TLcdModelQueryConfiguration createQueryConfiguration(ILcdLayer aLayer) {
    return null;
  }

  @Override
  public void applyQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration, ILcdLayer aLayerSFCT) {
    // Currently do nothing when changed the model query configuration.
  }

  @Override
  public void addFilterListener(ILcdLayer aLayer, Consumer<ILcdFilter<?>> aFilterConsumer) {
    // The listener reads the filter back through this object's createFilter.
    WeakFilterListener.install(aLayer, this, aFilterConsumer);
  }

  @Override
  public void addQueryListener(ILcdLayer aLayer, Consumer<TLcdModelQueryConfiguration> aModelQueryConfigurationConsumer) {
    // Currently not supported.
  }

}
