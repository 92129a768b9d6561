/*
 * Keeps static whitelists of classes allowed to extend the plot style, its builder and the plot
 * layer builder; the validate methods throw IllegalStateException for any class not registered
 * beforehand. Lookup is by exact class, so registering a class does not admit its subclasses, and
 * the plain HashSets have no synchronization.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder;
import com.luciad.view.lightspeed.style.TLspPlotStyle;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of the classes that are allowed to extend TLspPlotStyle, TLspPlotStyle.Builder and
 * TLspPlotLayerBuilder.
 */
public class TLinAllowedPlotExtensions {

  private static final Set<Class<? extends TLspPlotStyle>> plotExtensions = new HashSet<>();
  private static final Set<Class<? extends TLspPlotStyle.Builder>> plotBuilderExtensions = new HashSet<>();
  private static final Set<Class<? extends TLspPlotLayerBuilder>> layerBuilderExtensions = new HashSet<>();

  static {
    // Seeding each set with its base class means validating the base class itself never throws.
    plotExtensions.add(TLspPlotStyle.class);
    plotBuilderExtensions.add(TLspPlotStyle.Builder.class);
    layerBuilderExtensions.add(TLspPlotLayerBuilder.class);
  }

  private TLinAllowedPlotExtensions() {
  }

  /**
   * Registering the same class twice has no effect since the set ignores duplicates; nothing
   * removes a registration.
   */
  public static void registerPlotExtension(Class<? extends TLspPlotStyle> aExtension) {
    plotExtensions.add(aExtension);
  }

  public static void registerPlotBuilderExtension(Class<? extends TLspPlotStyle.Builder> aExtension) {
    plotBuilderExtensions.add(aExtension);
  }

  public static void registerLayerBuilderExtension(Class<? extends TLspPlotLayerBuilder> aExtension) {
    layerBuilderExtensions.add(aExtension);
  }

  /**
   * Must run after the matching register call, otherwise a registered subclass would still be
   * rejected.
   */
  public static void validatePlotExtension(Class<? extends TLspPlotStyle> aClass) {
    if (!plotExtensions.contains(aClass)) {
      throw new IllegalStateException("You cannot create subclasses of TLspPlotStyle");
    }
  }

  public static void validatePlotBuilderExtension(Class<? extends TLspPlotStyle.Builder> aClass) {
    if (!plotBuilderExtensions.contains(aClass)) {
      throw new IllegalStateException("You cannot create subclasses of TLspPlotStyle.Builder");
    }
  }

  public static void validateLayerBuilderExtension(Class<? extends TLspPlotLayerBuilder> aClass) {
    if (!layerBuilderExtensions.contains(aClass)) {
      throw new IllegalStateException("You cannot create subclasses of TLspPlotLayerBuilder");
    }
  }
}
