/*
 * Builds the labels for measurement objects. Each point list with at least two points gets one
 * total label anchored at its last point and one label per segment. Each label is drawn with the
 * currently enabled styles stored under the TOTAL or SEGMENT name. Styles are held per name as
 * EnableableStyle wrappers, and one shared StyleChangeRelay listens to each wrapper and re-fires
 * this styler's change event, so editing or toggling a style triggers restyling.
 * SegmentTargetProvider turns a segment index into that label's geometry, and the two placement
 * algorithms position the total and segment labels.
 */
package com.luciad.view.lightspeed.measure;

import com.luciad.internal.util.FontUtil;
import com.luciad.internal.view.lightspeed.measure.ruler.SegmentLabelingAlgorithm;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.labeling.algorithm.CompassLabelLocationProvider;
import com.luciad.view.lightspeed.labeling.algorithm.CompassPosition;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.placement.LabelPosition;
import com.luciad.view.lightspeed.labeling.algorithm.placement.PlacementStrategy;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.HaloStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.AbstractStyler;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.composite.StylesProvider;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default styling for measurements.
 */
public class MeasurementStyle extends AbstractStyler implements StylesProvider {
  public static final String SEGMENT_PROPERTY = "SEGMENT";
  public static final String TOTAL_PROPERTY = "TOTAL";
  private static final Font LABEL_FONT = FontUtil.createFont("Dialog", 1, 14, 1, 12);
  /**
   * The one listener attached to every stored wrapper; storeStyles attaches it to new wrappers and
   * detaches it from the wrappers they replace.
   */
  private final StyleChangeRelay changeRelay = new StyleChangeRelay(this);
  /**
   * Placement for the total label, with candidate positions taken from every CompassPosition value
   * around the anchor point.
   */
  private final ILspLabelingAlgorithm totalLabelPlacement = new PlacementStrategy(
      new CompassLabelLocationProvider(4, CompassPosition.values()));
  private final SegmentLabelingAlgorithm segmentLabelPlacement;
  /**
   * Keyed by the name exactly as passed to setStyles; style() reads only the SEGMENT and TOTAL
   * keys, which the constructor fills, so those lookups do not return null.
   */
  private Map<String, Collection<EnableableStyle>> stylesByName;

  public MeasurementStyle() {
    TLspTextStyle textStyle = TLspTextStyle.newBuilder()
                                   .font(LABEL_FONT)
                                   .textColor(Color.blue)
                                   .haloColor(Color.white)
                                   .build();
    HaloStyle haloStyle = HaloStyle.createBuilder().width(0F)
                                   .color(Color.blue)
                                   .fillColor(Color.white)
                                   .build();

    SegmentLocationStyle segmentLocation = SegmentLocationStyle.newBuilder().build();
    TotalLocationStyle totalLocation = TotalLocationStyle.newBuilder().build();
    // Must be created before the setStyles calls below, which store into it.
    stylesByName = new HashMap<String, Collection<EnableableStyle>>();
    // Both names share the same text and halo style instances; only the location style differs.
    setStyles(SEGMENT_PROPERTY, textStyle, haloStyle, segmentLocation);
    setStyles(TOTAL_PROPERTY, textStyle, haloStyle, totalLocation);
    // These settings apply to every segment label that style() submits, since all of them share
    // this one algorithm instance.
    segmentLabelPlacement = new SegmentLabelingAlgorithm();
    segmentLabelPlacement.setPosition(LabelPosition.ABOVE);
    segmentLabelPlacement.setOffset(5);
    segmentLabelPlacement.setMinimumLength(30);
    segmentLabelPlacement.setRotated(false);
  }

  @Override
  public void style(Collection<?> aModels, ALspStyleCollector aBuilder, TLspContext aLayerViewRef) {
    // Precondition: the collector must be an AbstractLabelBuilder, otherwise this cast throws
    // ClassCastException.
    style(aModels, (AbstractLabelBuilder) aBuilder, aLayerViewRef);
  }

  @Override
  public void style(Collection<?> aModels, AbstractLabelBuilder aBuilder, TLspContext aLayerViewRef) {
    for (Object object : aModels) {
      // Only objects that are both a Measurement and an ILcdPointList get labels; anything else in
      // the collection is skipped.
      if (object instanceof Measurement && (object instanceof ILcdPointList)) {
        ILcdPointList line = (ILcdPointList) object;
        // With fewer than two points there is no segment, so neither a total label nor any segment
        // label is produced.
        if (line.getPointCount() >= 2) {
          // The total label is anchored at the last point; for 4 points that is index 3. It has
          // priority 0, versus 5 for segment labels.
          aBuilder.withObject(line)
                  .withLabel(TOTAL_PROPERTY)
                  .withStyleList(toEnabledTargets(stylesByName.get(TOTAL_PROPERTY)))
                  .withPriority(0)
                  .withGeometry(line.getPoint(line.getPointCount() - 1))
                  .withAlgorithm(totalLabelPlacement)
                  .submit();
          // One label per segment, identified by its index: 4 points give segments 0, 1 and 2.
          // Enabled styles are re-read on each submit, so toggling a style takes effect the next
          // time style() runs.
          for (int segmentIndex = 0; segmentIndex < line.getPointCount() - 1; segmentIndex++) {
            aBuilder.withObject(line)
                    .withLabel(segmentIndex)
                    .withStyleList(toEnabledTargets(stylesByName.get(SEGMENT_PROPERTY)))
                    .withPriority(5)
                    .withStyleTargetProvider(new SegmentTargetProvider(this, segmentIndex))
                    .withAlgorithm(segmentLabelPlacement)
                    .submit();
          }
        }
      }
    }
  }

  /**
   * Returns a fresh list holding the wrapped style of each enabled wrapper, in stored order; it is
   * empty when every wrapper is disabled.
   */
  private List<ALspStyle> toEnabledTargets(Collection<EnableableStyle> aEnableableStyles) {
    List<ALspStyle> enabledStyles = new ArrayList<ALspStyle>();
    for (EnableableStyle enableableStyle : aEnableableStyles) {
      if (enableableStyle.isEnabled()) {
        enabledStyles.add(enableableStyle.getStyle());
      }
    }
    return enabledStyles;
  }

  /**
   * Replaces all styles for one name. The name check ignores case, but the styles are stored under
   * the name exactly as given.
   */
  void setStyles(String aName, ALspStyle... aStyles) {
    if (!(aName.equalsIgnoreCase(SEGMENT_PROPERTY) || aName.equalsIgnoreCase(TOTAL_PROPERTY))) {
      throw new IllegalArgumentException("Unknown property " + aName);
    }
    storeStyles(aName, aStyles);
  }

  /**
   * Wraps each style as enabled with the relay attached, then swaps the new collection in. The
   * replaced wrappers lose the relay, so their later changes no longer reach this styler. Each
   * call fires one style change event.
   */
  private void storeStyles(String aName, ALspStyle... aStyles) {
    Collection<EnableableStyle> rasterStyleMap = new ArrayList<EnableableStyle>();
    for (ALspStyle aStyle : aStyles) {
      EnableableStyle enableableStyle = new EnableableStyle(aStyle, true, aName, null);
      enableableStyle.addPropertyChangeListener(changeRelay);
      rasterStyleMap.add(enableableStyle);
    }
    // Map.put returns the previous collection, or null the first time a name is stored.
    Collection<EnableableStyle> old = stylesByName.put(aName, rasterStyleMap);
    if (old != null) {
      for (EnableableStyle s : old) {
        s.removePropertyChangeListener(changeRelay);
      }
    }
    fireStyleChangeEvent();
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    // Copies all wrappers into a new list and returns an unmodifiable view of it. The order
    // between the two names follows HashMap iteration, which is unspecified.
    Collection<EnableableStyle> allStyles = new CopyOnWriteArrayList<EnableableStyle>();
    for (Collection<EnableableStyle> styles : stylesByName.values()) {
      allStyles.addAll(styles);
    }
    return Collections.unmodifiableList((List<EnableableStyle>) allStyles);
  }
}
