package com.luciad.lucy.map.labeling;

import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.a_2;
import com.luciad.view.gxy.v;

/**
 * Contains a label placement hint. This hint consists of a style and/or labeling algorithm provider,
 * and a placement name.
 */
public class LabelPlacementHint {

  /**
   * The placement name for the background.
   */
  public static final String BACKGROUND = "background";

  // The labeling algorithm provider
  private final ILcdGXYLabelLabelingAlgorithmProvider<a_2> labelingProvider;

  // The style, which is used for the label representation
  private final v style;

  // The placement name of this hint
  private final String placementName;

  /**
   * Constructs a label placement hint from a style and a placement name.
   * @param aStyle the style.
   * @param aPlacementName the placement name.
   */
  public LabelPlacementHint(v aStyle, String aPlacementName) {
    // The labeling algorithm provider stays null, so getLabelingProvider returns null for hints
    // built this way.
    this(null, aStyle, aPlacementName);
  }

  /**
   * Constructs a label placement hint from a labeling algorithm provider, a style and a placement name.
   * @param aLabelingAlgorithmProvider the labeling algorithm provider.
   * @param aStyle the style provider.
   * @param aPlacementName the placement name.
   * @deprecated Use the style instead.
   */
  @Deprecated
  public LabelPlacementHint(ILcdGXYLabelLabelingAlgorithmProvider<a_2> aLabelingAlgorithmProvider, v aStyle, String aPlacementName) {
    // Any argument may be null; the hint stores what it is given without checks, and getStyle and
    // getPlacementName return these values unchanged.
    labelingProvider = aLabelingAlgorithmProvider;
    style = aStyle;
    placementName = aPlacementName;
  }

  /**
   * The labeling algorithm provider used to create labels.
   * @return the provider.
   * @deprecated Use the style instead.
   */
  @Deprecated
  public ILcdGXYLabelLabelingAlgorithmProvider<a_2> getLabelingProvider() {
    return labelingProvider;
  }

  /**
   * The style provider used to create labels. Returns the style previously set.
   * @return the style provider.
   */
  public v getStyle() {
    return style;
  }

  /**
   * The placement name linked to this hint. Returns the name previously set.
   * @return the placement name.
   */
  public String getPlacementName() {
    return placementName;
  }
}
