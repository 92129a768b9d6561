/*
 * Draws a wrapped complex stroke with the area of a second stroke cut out of it, by emitting
 * shader source for the second stroke in CLIP mode ahead of the wrapped stroke's source in a
 * clipped mode. appendCode builds both sources into separate lists first. Whether the clip
 * produced code decides the wrapped stroke's mode, and whether the wrapped stroke produced code
 * decides whether anything is kept. Texture collection and scaling reach both strokes, a halo only
 * the wrapped one, and equality covers both.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.ResultMode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Clips the clip stroke from the wrapped stroke. The clip stroke is only used for clipping, it is
 * not painted.
 */
class DiffStroke extends DelegatingComplexStroke {

  /**
   * Emitted in CLIP mode ahead of the wrapped stroke; it also takes part in texture collection,
   * scaling, equality and hashing.
   */
  private final ALspComplexStroke clip;

  DiffStroke(ALspComplexStroke aStroke, ALspComplexStroke aClipStroke) {
    super(aStroke);
    clip = aClipStroke;
  }

  /**
   * Painting draws the wrapped stroke without its clip, so a difference is not drawn into one icon.
   */
  @Override
  boolean isIconable() {
    return false;
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                     double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                     boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                     boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    String prefix = TLinComplexStrokeUtil.prefix(aDepth);

    // The clip is generated first into its own list, with the set-to-false and adjusted flags
    // passed as true, so that its code can still be dropped when the wrapped stroke adds nothing.
    List<String> clipSource = new ArrayList<>();
    boolean clipCodeAdded = TLinComplexStrokeUtil.appendCodeImpl(clip, aAppendArguments, clipSource, aDepth,
                                                                 aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
                                                                 ResultMode.CLIP, true, true, aFallbackSetToFalseRegular, true, true, aOmitWasChecked);

    List<String> strokeSource = new ArrayList<>();
    // Whether clip code was produced picks the wrapped stroke's mode, so the clip has to be
    // generated before the stroke.
    ResultMode strokeResultMode = resolveResultMode(aResultMode, clipCodeAdded);
    boolean strokeCodeAdded = TLinComplexStrokeUtil.appendCodeImpl(getWrapped(), aAppendArguments, strokeSource, aDepth,
                                                                   aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
                                                                   strokeResultMode, aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular,
                                                                   aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked);

    // When the wrapped stroke adds no code, nothing is added, not even the clip, and false is
    // returned.
    if (strokeCodeAdded) {
      if (clipCodeAdded) {
        // An enclosing clip already declared the clip values.
        if (aResultMode != ResultMode.CLIP && aResultMode != ResultMode.CLIPPED) {
          // Both clip values start at zero, and the clip source added next fills them before the
          // stroke source that follows it.
          aSourceSFCT.add(prefix + "vec4 clip = vec4( 0.0 );\n");
          aSourceSFCT.add(prefix + "vec4 halo_clip = vec4( 0.0 );\n");
        }
        aSourceSFCT.addAll(clipSource);
      }
      aSourceSFCT.addAll(strokeSource);
    }
    return strokeCodeAdded;
  }

  /**
   * An outer CLIP or CLIPPED_CLIP becomes CLIPPED_CLIP, so the outer clipping carries through; any
   * other mode becomes CLIPPED. Without clip code the stroke is drawn normally.
   */
  private static ResultMode resolveResultMode(ResultMode aResultMode, boolean aClipCodeAdded) {
    if (!aClipCodeAdded) {
      return ResultMode.NORMAL;
    }
    if (aResultMode == ResultMode.CLIP || aResultMode == ResultMode.CLIPPED_CLIP) {
      return ResultMode.CLIPPED_CLIP;
    }
    return ResultMode.CLIPPED;
  }

  @Override
  void collectTextureTypes(Set<StrokeParameter> aTextureTypesToAdd) {
    // Textures of both strokes are collected because code for both is emitted.
    super.collectTextureTypes(aTextureTypesToAdd);
    clip.collectTextureTypes(aTextureTypesToAdd);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Only the wrapped stroke gains the halo; the clip is reused unchanged.
    return new DiffStroke(super.withHalo(aSizeFactor, aHaloThickness, aHaloColor), clip);
  }

  /**
   * Stroke and clip are scaled by the same size factor, so the cut-away area keeps its size
   * relative to the stroke.
   */
  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The clip is scaled with the negated halo thickness.
    return new DiffStroke(super.scaled(aSizeFactor, aHaloThickness, aHaloColor),
                          clip.scaled(aSizeFactor, -aHaloThickness, aHaloColor));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass rather than instanceof, so a DiffStroke only equals another DiffStroke with an
    // equal wrapped stroke and an equal clip.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DiffStroke that = (DiffStroke) o;
    return clip != null ? clip.equals(that.clip) : that.clip == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Adds the clip to the wrapped stroke's hash with the usual multiplier 31, covering the same
    // fields that equals compares.
    result = 31 * result + (clip != null ? clip.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Diff{Stroke=" + getWrapped() + ", Clip=" + clip + '}';
  }
}
