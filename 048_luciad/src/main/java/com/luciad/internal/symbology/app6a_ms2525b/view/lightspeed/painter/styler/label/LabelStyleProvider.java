package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Converts a collection of {@link com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree property tree}s to a collection of
 * {@link SymbolLabel label descriptions} and adds labels with the latter descriptions to a domain object.
 */
public class LabelStyleProvider {
  /**
   * May be null, in which case addLabels adds nothing.
   */
  private Collection<SymbolLabel> appenders;

  /**
   * Initializes this instance from an
   * XML representation of multiple labels.
   * <p/>
   * Every element in the given list must be a properties tree with the same tags as those
   * required by {@link SymbolLabel#fromPropertyTree}.
   * A {@code null} value or empty list is permitted, in this case {@code null} is returned.
   *
   * @param aLabel Optional representation of multiple labels as possibly extracted from a properties file. May be {@code null}.
   * @return A new LabelStyleProvider instance, or {@code null} if aLabel is {@code null} or empty.
   */
  public static LabelStyleProvider fromPropertyTrees(List<TLinPropertyTree> aLabel) {
    // Callers get null rather than an empty provider and must check for it.
    if (aLabel == null || aLabel.isEmpty()) {
      return null;
    }
    List<SymbolLabel> labels = new ArrayList<SymbolLabel>();
    // Each tree is passed its zero-based position in the list.
    int i = 0;
    for (TLinPropertyTree tree : aLabel) {
      labels.add(SymbolLabel.fromPropertyTree(tree, i));
      ++i;
    }
    return new LabelStyleProvider(labels);
  }

  /**
   * Initializes this instance with a collection of appenders, each of which may create any number of label strategies when invoked.
   *
   * @param aLabelAppenders The appenders that this instance will invoke.
   */
  public LabelStyleProvider( Collection<SymbolLabel> aLabelAppenders ) {
    // The given collection is kept by reference, and null is accepted.
    appenders = aLabelAppenders;
  }

  public void addLabels( Object aObject,
                         Object aStyleTarget,
                         int aPart,
                         TLinSingleObjectStyleAndEditTargetProvider aGeometry,
                         ALspStyle aStrokeStyle,
                         Object aCodedObject,
                         ILinMilitarySymbolStyle aSymbologyStyle,
                         ILspWorldElevationStyle.ElevationMode aElevationMode,
                         TLinLightspeedGraphicStyleSupport aStyleSupport,
                         ILinSymbologyGeometryUtil aGeometrySupport,
                         ALspStyleCollector aCollector ) {
    // Other collector types and a null appender collection are silently ignored.
    if (!(aCollector instanceof ALspLabelStyleCollector) || appenders == null) {
      return;
    }

    ALspLabelStyleCollector collector = (ALspLabelStyleCollector) aCollector;
    for (SymbolLabel appender : appenders) {
      appender.addToCollector(collector,
                              aObject,
                              aStyleTarget,
                              aPart,
                              aGeometry,
                              aStrokeStyle,
                              aCodedObject,
                              aSymbologyStyle,
                              aElevationMode,
                              aStyleSupport,
                              aGeometrySupport);
      // Submitting after each appender sends that appender's labels for aObject before the next
      // appender adds its own.
      collector.object(aObject).submit();
    }
  }
}
