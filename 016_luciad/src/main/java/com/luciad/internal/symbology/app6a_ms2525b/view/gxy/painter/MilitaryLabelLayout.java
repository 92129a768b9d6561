package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class MilitaryLabelLayout extends IconLabelSupport {

  /**
   * Each entry puts one named label element on a side and a row. Left rows 1 to 3 hold time and
   * altitude/depth, right rows 1 to 2 hold extra information, and the middle rows 3 and 5 hold the
   * designation and the location. The names must match the keys the label painters add.
   */
  private static final LabelDefinition[] layoutRules = new LabelDefinition[]{
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("DateTimeGroup")},
          new LabelPlacement(LabelAlignment.LEFT, 1)
      ),
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("Effective time")},
          new LabelPlacement(LabelAlignment.LEFT, 2)
      ),
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("AltitudeDepth")},
          new LabelPlacement(LabelAlignment.LEFT, 3)
      ),
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("AdditionalInformation")},
          new LabelPlacement(LabelAlignment.RIGHT, 1)
      ),
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("HigherFormation")},
          new LabelPlacement(LabelAlignment.RIGHT, 2)
      ),
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("UniqueDesignation")},
          new LabelPlacement(LabelAlignment.MIDDLE, 3)
      ),
      new LabelDefinition(
          new LabelElement[]{LabelElement.of("LocationLabel")},
          new LabelPlacement(LabelAlignment.MIDDLE, 5)
      )
  };

  public MilitaryLabelLayout() {
    // The first argument, 6, fits the highest row used here, which is 5. The other numbers are
    // passed through as given.
    super(6, 0.75d, 1.0d, 0.0d, layoutRules);
  }
}
