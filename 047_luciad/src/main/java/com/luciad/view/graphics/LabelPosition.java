package com.luciad.view.graphics;

/**
 * This class implements a label placement priority logic. It allows to set a
 * List of label placements around an anchor point. A label placement
 * specifies the position of a label with respect to an anchor point.
 * The list specifies the priority in which the algorithm tries to position
 * the label. If possible a label will always be positioned in the first
 * position of the specified List.
 */
public class LabelPosition extends LabelPositionBase {
  /**
   * Label will be positioned south-east of the anchor point
   */
  public static final int SOUTH_EAST = 0;
  /**
   * Label will be positioned north-west of the anchor point
   */
  public static final int NORTH_WEST = 1;
  /**
   * Label will be positioned north-east of the anchor point
   */
  public static final int NORTH_EAST = 2;
  /**
   * Label will be positioned south-west of the anchor point
   */
  public static final int SOUTH_WEST = 3;
  /**
   * Label will be positioned to the east of the anchor point
   */
  public static final int EAST = 4;
  /**
   * Label will be positioned to the west of the anchor point
   */
  public static final int WEST = 5;
  /**
   * Label will be positioned to the north of the anchor point
   */
  public static final int NORTH = 6;
  /**
   * Label will be positioned to the south of the anchor point
   */
  public static final int SOUTH = 7;
  /**
   * Label will be positioned over the anchor point
   */
  public static final int CENTER = 8;
  /**
   * Maximum number of possible label locations. Is needed when specifying a list of label
   * positions.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = LabelPositionBase.MAXIMUM_AVAILABLE_LOCATIONS;

  /**
   *  Creates a new LabelPosition object without label painter
   *  and without label template.
   */
  public LabelPosition() {
    // No defaults are substituted for the missing painter and template; both nulls go straight to
    // the base class.
    this(null, null);
  }

  /**
   * Creates a new LabelPosition object using the given LabelPainter.
   *
   * @param aLabelPainter the label painter
   */
  public LabelPosition(AbstractSizedLabelPainter aLabelPainter) {
    // Same as the two-argument form with a null template.
    this(aLabelPainter, null);
  }

  /**
   * Creates a new LabelPosition object using the given LabelPainter
   * and label template.
   * @param aLabelPainter the label painter
   * @param aLabelTemplate the label template
   */
  public LabelPosition(AbstractSizedLabelPainter aLabelPainter, LabelTemplate aLabelTemplate) {
    // All placement state, meaning the position list and the shift, lives in LabelPositionBase.
    // The base-class constants alias the ones declared here, so these values must stay distinct
    // and match the cases in its switch statements.
    super(aLabelPainter, aLabelTemplate);
  }

}
