/*
 * Builds the track label layout with five rules: TrackNumber, Name, PositionAndMovement, Country
 * and AdditionalInformation. All are placed RIGHT, with integers from -1 through 3.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class APP6ATrackLabelLayout extends LabelLayout {

  /**
   * The aligned track layout reuses this table except for its first and last rules. There,
   * TrackNumber and AdditionalInformation move to MIDDLE with Anchor.LEFT.
   */
  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.withDefault("TrackNumber")}, new LabelPlacement(Alignment.RIGHT, -1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("Name")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("PositionAndMovement")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("Country")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation")}, new LabelPlacement(Alignment.RIGHT, 3)),
  };

  public APP6ATrackLabelLayout() {
    super(3, 1., 1., 0, rules);
  }
}
