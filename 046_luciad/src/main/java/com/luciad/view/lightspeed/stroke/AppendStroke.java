/*
 * Lays child strokes end to end along the line in array order, so the pattern is as long as the
 * sum of the children's widths. Widths and heights add up, extents and offsets take the widest
 * range and always include zero, and flag queries combine the children's answers with all/any
 * rules. paint and emitCode walk the children in the same order and shift each one by the widths
 * of the children before it: paint moves the Graphics2D origin and emitCode lowers the shader
 * coordinate rs. decorate and toOutline rebuild the chain child by child.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.atmosphere.shader.code.Requirement;
import com.luciad.internal.view.atmosphere.shader.code.ShaderCodeUtil;
import com.luciad.internal.view.atmosphere.shader.code.ShaderContext;
import com.luciad.internal.view.atmosphere.shader.code.ShaderOptions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * ALspComplexStroke that lays its child strokes end to end along the line, in array order; widths and heights
 * add up while offsets and extents take the envelope of all children.
 */
class AppendStroke extends ALspComplexStroke {

  /**
   * Children in drawing order; the array passed to the constructor is kept by reference, and
   * getStrokes returns that same array.
   */
  private final ALspComplexStroke[] _strokes;

  AppendStroke(ALspComplexStroke[] aStrokes) {
    _strokes = aStrokes;
  }

  public ALspComplexStroke[] getStrokes() {
    return _strokes;
  }

  @Override
  public double getWidth(double aScale) {
    double result = 0;
    for (ALspComplexStroke stroke : _strokes) {
      result += stroke.getWidth(aScale);
    }
    return result;
  }

  @Override
  double getHeight(double aScale) {
    double result = 0;
    for (ALspComplexStroke stroke : _strokes) {
      result += stroke.getHeight(aScale);
    }
    return result;
  }

  @Override
  public double getMaxExtent(double aScale) {
    // Starting at 0 keeps the result at 0 or above, even when every child lies below the line; an
    // empty chain gives 0. getMinExtent mirrors this and never goes above 0.
    double max = 0;
    for (ALspComplexStroke stroke : _strokes) {
      max = Math.max(max, stroke.getMaxExtent(aScale));
    }
    return max;
  }

  @Override
  public double getMinExtent(double aScale) {
    double min = 0;
    for (ALspComplexStroke stroke : _strokes) {
      min = Math.min(min, stroke.getMinExtent(aScale));
    }
    return min;
  }

  @Override
  public boolean matchesFlag(boolean aIcon) {
    // With aIcon true every child must match, and an empty chain matches; with aIcon false one
    // matching child is enough, and an empty chain does not match. matchesOther follows the same
    // rule.
    if (aIcon) {
      for (ALspComplexStroke stroke : _strokes) {
        if (!stroke.matchesFlag(aIcon)) return false;
      }
      return true;
    } else {
      for (ALspComplexStroke stroke : _strokes) {
        if (stroke.matchesFlag(aIcon)) return true;
      }
      return false;
    }
  }

  @Override
  boolean hasGeometry() {
    boolean result = false;
    for (ALspComplexStroke stroke : _strokes) {
      // Non-short-circuit OR: every child is asked, and one child with geometry is enough.
      result |= stroke.hasGeometry();
    }
    return result;
  }

  @Override
  public boolean matchesOther(boolean aIcon) {
    if (aIcon) {
      for (ALspComplexStroke stroke : _strokes) {
        if (!stroke.matchesOther(aIcon)) return false;
      }
      return true;
    } else {
      for (ALspComplexStroke stroke : _strokes) {
        if (stroke.matchesOther(aIcon)) return true;
      }
      return false;
    }
  }

  @Override
  public boolean matchesAny(boolean aIcon) {
    // Only the aIcon case can return true; with aIcon false the result is false whatever the
    // children report.
    if (aIcon) {
      for (ALspComplexStroke stroke : _strokes) {
        if (stroke.matchesAny(aIcon)) return true;
      }
    }
    return false;
  }

  @Override
  public double getMinOffset(double aScale) {
    double result = 0;
    for (ALspComplexStroke stroke : _strokes) {
      result = Math.min(result, stroke.getMinOffset(aScale));
    }
    return result;
  }

  @Override
  public double getMaxOffset(double aScale) {
    double result = 0;
    for (ALspComplexStroke stroke : _strokes) {
      result = Math.max(result, stroke.getMaxOffset(aScale));
    }
    return result;
  }

  @Override
  boolean isSimple() {
    // Only a chain of exactly one simple child counts as simple, while isRadial needs every child
    // to be radial and is true for an empty chain.
    return _strokes.length == 1 && _strokes[0].isSimple();
  }

  @Override
  boolean isRadial() {
    for (ALspComplexStroke stroke : _strokes) {
      if (!stroke.isRadial()) {
        return false;
      }
    }
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    // The saved transform is restored at the end, so the caller's Graphics2D is left unchanged.
    // Each child draws at the current origin, and the origin then moves right by that child's
    // width at scale 1: with widths 4 and 6, the second child starts at x=4 and a third at x=10.
    AffineTransform transform = aGraphics.getTransform();
    for (ALspComplexStroke stroke : _strokes) {
      stroke.paint(aGraphics);
      aGraphics.translate(stroke.getWidth(1), 0);
    }
    aGraphics.setTransform(transform);
  }

  @Override
  public boolean emitCode(List<String> aCode,
                          ShaderContext aContext,
                          int aDepth,
                          ShaderOptions aOptions,
                          double aFrac, double aPreviousDelta, double aNextDelta, double aNextNextDelta,
                          boolean aFirstPart, boolean aEven, boolean aLastPart, boolean aLast, boolean aNeedsMinAlpha,
                          boolean aReduceRs) {

    // previousWidth/Height hold the size of the child just visited, measured at the context scale
    // factor. previousPrevious* add up the sizes of earlier children that emitted no code and
    // whose shift is still pending.
    double previousWidth = 0;
    double previousHeight = 0;
    double previousPreviousWidth = 0;
    double previousPreviousHeight = 0;
    boolean modified = false;
    boolean separators = false;
    List<String> code = new ArrayList<String>();
    String indent = ShaderCodeUtil.indent(aDepth);
    for (ALspComplexStroke stroke : _strokes) {
      List<String> subCode = new ArrayList<String>();
      boolean m = ShaderCodeUtil.emitStrokeCode(stroke,
                        aContext,
                        subCode,
                        aDepth,
                        aFrac, aPreviousDelta, aNextDelta, aNextNextDelta,
                        aOptions, aFirstPart, aEven, aLastPart, aLast, aNeedsMinAlpha,
                        aReduceRs);
      if (m) {
        // Before each emitting child, rs drops by the total width of all children since the last
        // emitted shift, so every child sees rs measured from its own start. With widths 3, 5 and
        // 2, where the middle child emits nothing, the first child gets no shift and the last gets
        // rs -= 8.
        if (previousWidth + previousPreviousWidth > 0 || previousHeight + previousPreviousHeight > 0) {
          code.add(indent + "rs -= " + ShaderCodeUtil.formatLength(previousWidth + previousPreviousWidth, previousHeight + previousPreviousHeight) + ";\n");
          separators = true;

          previousPreviousWidth = 0;
          previousPreviousHeight = 0;
        }
        code.addAll(subCode);
      } else {
        previousPreviousWidth += previousWidth;
        previousPreviousHeight += previousHeight;
      }
      modified |= m;

      previousWidth = stroke.getWidth(aContext.getScaleFactor());
      previousHeight = stroke.getHeight(aContext.getScaleFactor());
    }
    // If no child emitted, aCode is left untouched and false is returned. When shifts were
    // emitted, rs is saved and restored around the block so that code after this stroke sees the
    // unshifted value; putting the depth in the variable name stops nested chains at different
    // depths from declaring the same name.
    if (modified) {
      if (separators) {
        aCode.add(indent + "t_fp orig_rs" + aDepth + " = rs;\n");
        aCode.addAll(code);
        aCode.add(indent + "rs = orig_rs" + aDepth + ";\n");
      } else {
        aCode.addAll(code);
      }
    }
    return modified;
  }

  @Override
  protected ALspComplexStroke decorate(double aPadding, double aCornerRadius, Color aColor) {
    // A chain made of one simple radial child gets a single halo around the whole; otherwise each
    // child is decorated on its own and the results are chained again in the same order.
    if (isRadial() && isSimple()) {
      return new HaloStroke(this, aPadding, aCornerRadius, aColor);
    } else {
      ALspComplexStroke[] strokes = new ALspComplexStroke[_strokes.length];
      for (int j = 0; j < strokes.length; j++) {
        strokes[j] = _strokes[j].decorate(aPadding, aCornerRadius, aColor);
      }
      return new AppendStroke(strokes);
    }
  }

  @Override
  protected ALspComplexStroke toOutline(double aPadding, double aCornerRadius, Color aColor) {
    ALspComplexStroke[] strokes = new ALspComplexStroke[_strokes.length];
    for (int j = 0; j < strokes.length; j++) {
      strokes[j] = _strokes[j].toOutline(aPadding, aCornerRadius, aColor);
    }
    return new AppendStroke(strokes);
  }

  @Override
  void collectRequirements(Set<Requirement> aSet) {
    for (ALspComplexStroke stroke : _strokes) {
      stroke.collectRequirements(aSet);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (!(aO instanceof AppendStroke)) return false;
    AppendStroke that = (AppendStroke) aO;
    // Elements are compared one by one, so the same children in a different order are not equal;
    // hashCode uses the matching Arrays.hashCode.
    return Arrays.equals(_strokes, that._strokes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(_strokes);
  }

  @Override
  public String toString() {
    return "AppendStroke{" +
           Arrays.toString(_strokes) +
           "}";
  }
}
