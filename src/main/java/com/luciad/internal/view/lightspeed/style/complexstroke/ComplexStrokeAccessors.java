package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.Set;

public final class ComplexStrokeAccessors {

  private static Accessor accessor;

  /**
   * Sets the accessor for the {@link ALspComplexStroke} class, used by the {@link ComplexStroke} class.
   *
   * <p>
   * The accessor can be set only once; later calls to this method throw an {@link IllegalStateException}.
   * </p>
   * @param aAccessor The accessor to use for all {@link ALspComplexStroke} instances.
   */
  public static void setAccessor(Accessor aAccessor) {
    // Registration is one-shot. The field is neither volatile nor synchronized.
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static Accessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }

    // Initialize accessors by calling one of the builder methods
    ALspComplexStroke.parallelLine().build();
    return accessor;
  }

  public interface Accessor {
    double getMaxHeight(ALspComplexStroke aComplexStroke , double aScaleFactor);
    double getMinHeight(ALspComplexStroke aComplexStroke , double aScaleFactor);
    double getTextureCount(ALspComplexStroke aComplexStroke, double aScaleFactor);
    ALspComplexStroke deriveStroke(ALspComplexStroke aComplexStroke , boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor);
    /**
     * The strokes are combined in argument order; addStroke passes the existing stroke first.
     */
    ALspComplexStroke combine(ALspComplexStroke... aStrokes);
    void collectTextureTypes(ALspComplexStroke aComplexStroke , Set<Object> aTextureTypes);
  }
}
