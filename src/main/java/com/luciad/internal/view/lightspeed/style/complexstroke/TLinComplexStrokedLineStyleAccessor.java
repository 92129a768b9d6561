/*
 * Holds one registered accessor in a volatile static field and hands it out to internal painting
 * code. A caller that arrives before registration makes getAccessor initialize the style class
 * through reflection and then reread the field, so callers never have to touch the style class
 * first.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;

import java.util.List;

/**
 * Gives the internal painters access to what a {@link TLspComplexStrokedLineStyle} keeps to itself:
 * its compiled stroke, shader source and key, textures and the extents of the stroke. The style
 * class sets the accessor when it is loaded.
 */
public final class TLinComplexStrokedLineStyleAccessor {

  /**
   * Volatile so a value set by the thread that initializes the style class is seen by painting
   * threads without locking.
   */
  private static volatile ILspComplexStrokedLineStyleAccessor accessor;

  private TLinComplexStrokedLineStyleAccessor() {
  }

  /**
   * Sets the accessor; the style class calls this once.
   *
   * @param aAccessor the accessor
   */
  public static void setAccessor(ILspComplexStrokedLineStyleAccessor aAccessor) {
    accessor = aAccessor;
  }

  /**
   * Returns the accessor, loading the style class first if it has not set it yet.
   *
   * @return the accessor
   */
  public static ILspComplexStrokedLineStyleAccessor getAccessor() {
    // Read once into a local so the null check and the returned value come from the same read of
    // the volatile field.
    ILspComplexStrokedLineStyleAccessor result = accessor;
    if (result == null) {
      try {
        // Passing true makes Class.forName run the style class's static initialization; the
        // style's own class loader is used so the same class that is linked here is found.
        Class.forName(TLspComplexStrokedLineStyle.class.getName(), true, TLspComplexStrokedLineStyle.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        // The style class is referenced at compile time, so failing to find it is turned into an
        // unchecked state error rather than a checked exception.
        throw new IllegalStateException("Cannot load " + TLspComplexStrokedLineStyle.class.getName(), e);
      }
      // Read again after initialization; if initialization registered nothing, or the class was
      // already initialized without registering, this still returns null.
      result = accessor;
    }
    return result;
  }

  /**
   * The members of a complex stroked line style that the internal painters use.
   */
  public interface ILspComplexStrokedLineStyleAccessor {

    ComplexStroke getComplexStroke(TLspComplexStrokedLineStyle aComplexStrokedLineStyle);

    String[] getShaderSource(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, boolean aDoublePrecision, double aScaleFactor);

    List<StrokeTexture2> getTextures(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    List<StrokeParameter> getTextureTypes(TLspComplexStrokedLineStyle aComplexStrokedLineStyle);

    double getFixedOffsetStart(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    double getRelativeOffsetStart(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    double getFixedOffsetEnd(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    double getRelativeOffsetEnd(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    double getMaxHeight(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    double getMinHeight(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor);

    boolean isMultiSampling(TLspComplexStrokedLineStyle aComplexStrokedLineStyle);

    void setMultiSampling(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, boolean aMultiSampling);

    Object getShaderKey(TLspComplexStrokedLineStyle aComplexStrokedLineStyle);
  }
}
