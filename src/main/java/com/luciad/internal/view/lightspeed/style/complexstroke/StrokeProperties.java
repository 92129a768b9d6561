/*
 * Bridges internal complex-stroke code to package-level methods of the public stroke classes,
 * through an Accessor that the stroke package registers. Callers use getInstance, which triggers
 * ALspComplexStroke's class initialization when nothing is registered yet. Registration happens at
 * most once, and after that the accessor never changes. Every stroke query then goes through the
 * returned Accessor, with the stroke as its first argument.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.List;
import java.util.Set;

/**
 * Gives the internal complex stroke code access to the package level methods of the strokes in
 * {@code com.luciad.view.lightspeed.style.complexstroke}. {@link ALspComplexStroke} registers the
 * accessor when it is loaded.
 */
public final class StrokeProperties {

  /**
   * Volatile because getInstance reads it without a lock while register writes it under the class
   * lock; the written value is then visible to every thread.
   */
  private static volatile Accessor accessor;

  private StrokeProperties() {
  }

  /**
   * Registers the accessor; only the first registration counts.
   */
  public static synchronized void register(Accessor aAccessor) {
    // A second call throws instead of replacing the accessor, so every caller keeps seeing the
    // first one.
    if (accessor != null) {
      throw new IllegalStateException("Stroke accessor already registered");
    }
    accessor = aAccessor;
  }

  /**
   * Returns the accessor, loading {@link ALspComplexStroke} first if it has not registered yet.
   */
  public static Accessor getInstance() {
    // Reads the field once into a local, so the null check and the return see the same value.
    Accessor result = accessor;
    if (result == null) {
      try {
        // Referring to ALspComplexStroke.class loads the class but does not initialize it. forName
        // with true runs its static initializer, where the registration takes place, and the field
        // is then read again.
        Class.forName(ALspComplexStroke.class.getName(), true, ALspComplexStroke.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("Could not load " + ALspComplexStroke.class.getName(), e);
      }
      result = accessor;
    }
    return result;
  }

  /**
   * The package level methods of the complex strokes.
   */
  public interface Accessor {

    double getMaxExtent(ALspComplexStroke aComplexStroke, double aScaleFactor);

    double getMinExtent(ALspComplexStroke aComplexStroke, double aScaleFactor);

    double getLength(ALspComplexStroke aComplexStroke, double aScaleFactor);

    double getRelativeLength(ALspComplexStroke aComplexStroke, double aScaleFactor);

    double getLeftExtent(ALspComplexStroke aComplexStroke, double aScaleFactor);

    double getRightExtent(ALspComplexStroke aComplexStroke, double aScaleFactor);

    boolean hasRegularAdjustment(ALspComplexStroke aComplexStroke, boolean aEntireStroke);

    boolean needsAdjustment(ALspComplexStroke aComplexStroke);

    boolean hasFallbackAdjustment(ALspComplexStroke aComplexStroke, boolean aEntireStroke);

    boolean hasNestedAdjustment(ALspComplexStroke aComplexStroke, boolean aIncludeChildren);

    boolean appendCode(ALspComplexStroke aComplexStroke,
                       List<String> aSourceSFCT,
                       TLinComplexStrokeUtil.AppendArguments aAppendArguments,
                       int aDepth,
                       TLinComplexStrokeUtil.ResultMode aResultMode,
                       double aFixedOffsetLeft,
                       double aRelativeOffsetLeft,
                       double aFixedOffsetRight,
                       double aRelativeOffsetRight,
                       boolean aRegularSetToFalse,
                       boolean aFallbackSetToFalse,
                       boolean aFallbackSetToFalseRegular,
                       boolean aAvailableAdjusted,
                       boolean aAvailableRegularAdjusted,
                       boolean aOmitWasChecked);

    ALspComplexStroke adjustedStroke(ALspComplexStroke aComplexStroke, boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor);

    ALspComplexStroke repeatAt(double aRelativeLocation, ALspComplexStroke aStroke);

    ALspComplexStroke flatten(ALspComplexStroke... aStrokes);

    void collectTextureTypes(ALspComplexStroke aComplexStroke, Set<StrokeParameter> aTextureTypes);
  }
}
