package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.ComplexStrokeAccess;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Base class for complex strokes.
 * </p>
 *
 */
public abstract class ALspComplexStroke {

  /**
   * Package-private so all subclasses stay in this package.
   */
  ALspComplexStroke() {
  }

  // Gives the internal package access to the package-private members of the strokes
  static {
    // Runs once when the class is loaded and exposes the package-private operations through
    // ComplexStrokeAccess.
    ComplexStrokeAccess.setAccessor(new ComplexStrokeAccess.Accessor() {
      @Override
      public double getMaxHeight(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getMaxHeight(aScaleFactor);
      }

      @Override
      public double getMinHeight(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getMinHeight(aScaleFactor);
      }

      @Override
      public double getLength(ALspComplexStroke aComplexStroke, double aScaleFactor) {
        return aComplexStroke.getLength(aScaleFactor);
      }

      @Override
      public ALspComplexStroke adjust(ALspComplexStroke aComplexStroke, boolean aLocalAntiAliasing, double aSizeFactor, int aHaloThickness, Color aHaloColor) {
        return aComplexStroke.adjust(aLocalAntiAliasing, aSizeFactor, aHaloThickness, aHaloColor);
      }

      @Override
      public ALspComplexStroke concat(ALspComplexStroke... aStrokes) {
        return ALspComplexStroke.concat(aStrokes);
      }

      @Override
      public void collectTextureTypes(ALspComplexStroke aComplexStroke, Set<Object> aTextureTypes) {
        aComplexStroke.collectTextureTypes(aTextureTypes);
      }
    });
  }

  abstract double getLength(double aScaleFactor);

  abstract double getMaxHeight(double aScaleFactor);

  abstract double getMinHeight(double aScaleFactor);

  boolean hasSingleIcon() {
    return false;
  }

  boolean isPlain() {
    return false;
  }

  void collectTextureTypes(Set<Object> aTextureTypesToAdd) {
  }

  /**
   * Returns this unchanged when anti-aliasing is off, there is no halo and the size factor is 1.0.
   * A zero halo thickness always drops the halo color.
   */
  final ALspComplexStroke adjust(boolean aLocalAntiAliasing, double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    if (aHaloThickness == 0) {
      aHaloColor = null;
    }
    if (aLocalAntiAliasing) {
      // Local anti-aliasing takes precedence over plain scaling.
      return createHalo(aSizeFactor, aHaloThickness, aHaloColor);
    }
    if (aHaloThickness > 0 || aSizeFactor != 1.0) {
      return createScaled(aSizeFactor, aHaloThickness, aHaloColor);
    }
    return this;
  }

  abstract ALspComplexStroke createHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor);

  abstract ALspComplexStroke createScaled(double aSizeFactor, double aHaloThickness, Color aHaloColor);

  /**
   * Returns a new builder to create a parallel line strokes.
   */
  public static ParallelLineBuilder parallelLine() {
    return new ParallelLineBuilder();
  }

  /**
   * Flattens nested combined strokes one level and skips null entries. A single remaining stroke
   * is returned as is; zero strokes give an empty combined stroke.
   */
  private static ALspComplexStroke concat(ALspComplexStroke... aStrokes) {
    List<ALspComplexStroke> strokes = new ArrayList<>();
    for (ALspComplexStroke stroke : aStrokes) {
      if (stroke instanceof CombinedStroke) {
        CombinedStroke appendStroke = (CombinedStroke) stroke;
        Collections.addAll(strokes, appendStroke.getStrokes());
      } else if (stroke != null) {
        strokes.add(stroke);
      }
    }
    return strokes.size() == 1 ? strokes.get(0) : new CombinedStroke(strokes.toArray(new ALspComplexStroke[strokes.size()]));
  }

  /**
   * Builder that can be used to create {@link ALspComplexStroke} that is a line object of fixed thickness.
   * <br/>
   * Instances of this class can be obtained using {@link ALspComplexStroke#parallelLine()}.
   */
  public static final class ParallelLineBuilder {
    private double length = 10.0;
    private double gap = 0.0f;

    private double lineWidth = 1.0;
    private double offset = 0.0f;

    private Color lineColor = Color.black;

    private ILcdIcon icon = null;

    private ParallelLineBuilder() {
    }

    /**
     * Sets the length of the pattern and resets the gap size to 0.
     *
     * @param aLengthFixed the length of the pattern.
     */
    public ParallelLineBuilder length(double aLengthFixed) {
      length = aLengthFixed;
      // Setting the length always resets any gap back to 0.
      gap = 0f;
      return this;
    }

    /**
     * Creates a new {@link ALspComplexStroke} instance reflecting the current
     * settings of this builder.
     */
    public ALspComplexStroke build() {
      Color lineColor = this.lineColor;
      // With an icon and no line color, white is used so the icon's own colors come through.
      if (icon != null && lineColor == null) {
        lineColor = Color.white;
      }
      return new ParallelLineStroke(length, gap, lineWidth, offset, lineColor, icon);
    }

  }

  private static class CombinedStroke extends AppendStroke {
    public CombinedStroke(ALspComplexStroke[] aStrokes) {
      super(aStrokes);
    }
  }
}
