/*
 * Builds a fixed label layout for tracks from a static table of rules and hands it to LabelLayout.
 * Each rule pairs one named label field with a placement.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class APP6AAlignedTrackLabelLayout extends LabelLayout {

  /**
   * This table matches the track layout's table except for TrackNumber and AdditionalInformation.
   * Here both are placed MIDDLE with Anchor.LEFT instead of RIGHT.
   */
  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.withDefault("TrackNumber")}, new LabelPlacement(Alignment.MIDDLE, Anchor.LEFT, -1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("Name")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("PositionAndMovement")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("Country")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation")}, new LabelPlacement(Alignment.MIDDLE, Anchor.LEFT, 3)),
  };

  public APP6AAlignedTrackLabelLayout() {
    super(3, 1., 1., 0, rules);
  }
}
