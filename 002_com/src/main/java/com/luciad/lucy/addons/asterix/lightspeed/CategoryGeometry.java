package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.Plot;
import com.luciad.format.asterix.PlotSequence;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.List;

/**
 * Style target provider that turns a PlotSequence into only those of its plots that belong to one
 * category. A style submitted with this geometry therefore reaches just those plots, and a
 * sequence with none of them yields no targets.
 */
class CategoryGeometry extends StyleTargetProvider {
  private final int category;

  CategoryGeometry(int aCategory) {
    category = aCategory;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, RenderContext aLspEditContext, List<Object> aStyleTargetsOut) {
    for (Plot lPlot : (List<Plot>) (List) ((PlotSequence) aObject).getPlots()) {
      if (lPlot.getCategory() == category) {
        //Only the plots of the required category are styled
        aStyleTargetsOut.add(lPlot);
      }
    }
  }
}
