/*
 * Holds the label appenders built from a label property tree and runs each of them against a label
 * style collector, submitting one label per appender for the same object. create builds the list,
 * with one appender per sub-tree when the tree is an array. apply does nothing for collectors that
 * are not label collectors.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LabelAppenderList {

  private Collection<LabelAppender> appenders;

  private LabelAppenderList(Collection<LabelAppender> aLabelAppenders) {
    appenders = aLabelAppenders;
  }

  /**
   * Each appender configures the collector and is submitted right away, so the settings of one
   * label are submitted before the next appender runs. An empty list submits nothing.
   */
  public void apply(Object aObject,
                    Object aStyleTarget,
                    int aPart,
                    ShapeGeometry aGeometry,
                    ALspStyle aStrokeStyle,
                    Object aCodedObject,
                    ILinSymbologyStyle aSymbologyStyle,
                    ILspWorldElevationStyle.ElevationMode aElevationMode,
                    StyleSupport aStyleSupport,
                    SymbologyGeometry aGeometrySupport,
                    ALspStyleCollector aCollector) {
    if (aCollector instanceof ALspLabelStyleCollector && appenders != null) {
      ALspLabelStyleCollector collector = (ALspLabelStyleCollector) aCollector;
      for (LabelAppender appender : appenders) {
        appender.apply(collector, aObject, aStyleTarget, aPart, aGeometry, aStrokeStyle, aCodedObject, aSymbologyStyle, aElevationMode, aStyleSupport, aGeometrySupport);
        collector.object(aObject).submit();
      }
    }
  }

  /**
   * A null or empty tree yields null rather than an empty list. Array entries get ids 0, 1, 2 in
   * iteration order, and LabelAppender puts these into the label name; a single entry gets id 0.
   */
  public static LabelAppenderList create(TLinPropertyTree aLabel) {
    if (aLabel == null || aLabel.isEmpty()) {
      return null;
    }

    List<LabelAppender> labels = new ArrayList<LabelAppender>();
    if (aLabel.isArray()) {
      int i = 0;
      for (TLinPropertyTree tree : aLabel.subTrees()) {
        labels.add(LabelAppender.create(tree, i));
        i++;
      }
    } else {
      labels.add(LabelAppender.create(aLabel, 0));
    }
    return new LabelAppenderList(labels);
  }
}
