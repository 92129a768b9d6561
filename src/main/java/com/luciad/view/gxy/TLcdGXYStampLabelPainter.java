package com.luciad.view.gxy;

/**
 * This label painter paints a label using a {@link ALcdGXYLabelStamp}.
 */
public class TLcdGXYStampLabelPainter extends TLcdGXYStampLabelPainterInternal {
  /**
   * Lower right location
   */
  public static final int SOUTH_EAST = 0;
  /**
   * Upper left location
   */
  public static final int NORTH_WEST = 1;
  /**
   * Upper right location
   */
  public static final int NORTH_EAST = 2;
  /**
   * Lower left location
   */
  public static final int SOUTH_WEST = 3;
  /**
   * Right location
   */
  public static final int EAST = 4;
  /**
   * Left location
   */
  public static final int WEST = 5;
  /**
   * North location
   */
  public static final int NORTH = 6;
  /**
   * South location
   */
  public static final int SOUTH = 7;
  /**
   * Center location
   */
  public static final int CENTER = 8;
  /**
   * The maximal number of possible available locations.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = TLcdGXYStampLabelPainterInternal.MAXIMUM_AVAILABLE_LOCATIONS;

  public TLcdGXYStampLabelPainter() {
    // A null stamp and provider are passed through; any defaults are decided by the superclass.
    this(null, null);
  }

  /**
   * Constructs a new <code>TLcdGXYStampLabelPainter</code> stamping the labels using the given instance of a <code>ALcdGXYLabelStamp</code>.
   * @param aGXYLabelStamp the gxy label stamp instance to be used for stamping the labels
   */
  public TLcdGXYStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp) {
    this(aGXYLabelStamp, null);
  }

  /**
   * Constructs a new <code>TLcdGXYStampLabelPainter</code> with the given label stamp and label provider.
   * @param aGXYLabelStamp the gxy label stamp instance to be used for stamping the labels
   * @param aGXYInteractiveLabelProvider the interactive label provider
   */
  public TLcdGXYStampLabelPainter(ALcdGXYLabelStamp aGXYLabelStamp, ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    super(aGXYLabelStamp, aGXYInteractiveLabelProvider);
  }
}
