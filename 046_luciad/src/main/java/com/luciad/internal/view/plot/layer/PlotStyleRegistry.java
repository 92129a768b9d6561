/*
 * Keeps static allow-lists of the plot style, style builder and layer builder classes that may be
 * instantiated. Each check method throws IllegalStateException for a class that is not on its
 * list. The three base classes are listed when the class loads, and any further class must be
 * registered before its check runs.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.layer.plot.PlotLayerBuilder;
import com.luciad.view.lightspeed.style.PlotStyle;
import com.luciad.view.lightspeed.style.PlotStyleBuilder;

import java.util.HashSet;
import java.util.Set;

public class PlotStyleRegistry {

  private static final Set<Class<? extends PlotStyle>> plotStyleClasses = new HashSet<Class<? extends PlotStyle>>();
  private static final Set<Class<? extends PlotStyleBuilder>> styleBuilderClasses = new HashSet<Class<? extends PlotStyleBuilder>>();
  private static final Set<Class<? extends PlotLayerBuilder>> layerBuilderClasses = new HashSet<Class<? extends PlotLayerBuilder>>();

  static {
    // Each list starts with its own base class so that plain instances pass the checks.
    plotStyleClasses.add(PlotStyle.class);
    styleBuilderClasses.add(PlotStyleBuilder.class);
    layerBuilderClasses.add(PlotLayerBuilder.class);
  }

  private PlotStyleRegistry() {
  }

  public static void registerPlotStyle(Class<? extends PlotStyle> aPlotStyleClass) {
    plotStyleClasses.add(aPlotStyleClass);
  }

  public static void registerStyleBuilder(Class<? extends PlotStyleBuilder> aStyleBuilder) {
    styleBuilderClasses.add(aStyleBuilder);
  }

  public static void registerLayerBuilder(Class<? extends PlotLayerBuilder> aLayerBuilder) {
    layerBuilderClasses.add(aLayerBuilder);
  }

  public static void checkPlotStyle(Class<? extends PlotStyle> aStyleClass) {
    // Membership is by exact class, not by inheritance. For example, after
    // registerPlotStyle(X.class), checkPlotStyle(X.class) passes, but checking a subclass of X
    // throws unless that subclass was registered too.
    if (!plotStyleClasses.contains(aStyleClass)) {
      throw new IllegalStateException("You cannot create subclasses of TLspPlotStyle");
    }
  }

  public static void checkStyleBuilder(Class<? extends PlotStyleBuilder> aStyleBuilderClass) {
    if (!styleBuilderClasses.contains(aStyleBuilderClass)) {
      throw new IllegalStateException("You cannot create subclasses of TLspPlotStyle.Builder");
    }
  }

  public static void checkLayerBuilder(Class<? extends PlotLayerBuilder> aLayerBuilderClass) {
    if (!layerBuilderClasses.contains(aLayerBuilderClass)) {
      throw new IllegalStateException("You cannot create subclasses of TLspPlotLayerBuilder");
    }
  }
}
