package com.luciad.internal.lucy.addons.g4j.layermanagement;

/**
 * <p>Specifies the model handling mode of a layer.</p>
 * <p>SAME_MODEL shares the source model,
 * WRAPPED_MODEL creates a SelectionModel around the source model,
 * VIEW_MODEL creates a LayerViewModel based on the source layer and the main GXY view.</p>
 */
public final class LayerMode {
  /**
   * <p>Uses the source model itself.</p>
   */
  public static final LayerMode SAME_MODEL = new LayerMode(0);
  /**
   * <p>Uses the source model, but creates a SelectionModel around it.</p>
   */
  public static final LayerMode WRAPPED_MODEL = new LayerMode(1);
  /**
   * <p>Uses a LayerViewModel built from the source layer and the main GXY view.</p>
   */
  public static final LayerMode VIEW_MODEL = new LayerMode(2);
  /**
   * <p>Unsupported model.</p>
   */
  public static final LayerMode UNKNOWN_MODEL = new LayerMode(3);


  /**
   * Identifies the mode; equality depends on this value alone.
   */
  private int value;


  /**
   * Public, so other instances can be made; one with the same value as a constant equals that
   * constant.
   */
  public LayerMode(int aValue) {
    value = aValue;
  }


  int getValue() {
    return value;
  }


  /**
   * Compares by value, so new LayerMode(2) equals VIEW_MODEL but is not the same object.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof LayerMode)) {
      return false;
    }

    return (getValue() == ((LayerMode) obj).getValue());
  }
}
