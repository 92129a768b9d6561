package com.luciad.view.opengl.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's view measure provider (not rebuilt: a renderer): the
 * measures at a point are those that the measure providers (made by the factories) of the models of the view's
 * visible layers give there.
 */
public class TLcdGLViewMeasureProvider extends ALcdMeasureProvider {

  private final ILcdGLView fView;
  private final Iterable<? extends ILcdModelMeasureProviderFactory> fFactories;

  public TLcdGLViewMeasureProvider(ILcdGLView aView, Iterable<? extends ILcdModelMeasureProviderFactory> aFactories) {
    fView = aView;
    fFactories = aFactories;
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aModelReference, Parameters aParameters) {
    List<TLcdISO19103Measure> measures = new ArrayList<>();
    for (Enumeration layers = fView.layers(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (!layer.isVisible() || layer.getModel() == null) {
        continue;
      }
      for (ILcdModelMeasureProviderFactory factory : fFactories) {
        ALcdMeasureProvider provider = factory.createMeasureProvider(layer.getModel());
        if (provider != null) {
          measures.addAll(Arrays.asList(provider.retrieveMeasuresAt(aPoint, aModelReference, aParameters)));
        }
      }
    }
    return measures.toArray(new TLcdISO19103Measure[0]);
  }
}
