/*
 * Paints a wrapped stroke with the area of a second clip stroke cut away. Shader code for the clip
 * stroke is generated in CLIP mode only to fill the clip variables. The wrapped stroke is then
 * generated in a mode chosen by resolveClip, so that it reads those variables. Only the wrapped
 * stroke paints; the clip stroke adds only code, requirements, equality and scaling.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.render.shader.stroke.ClipMode;
import com.luciad.internal.view.render.shader.stroke.ShaderContext;
import com.luciad.internal.view.render.shader.stroke.ShaderRequirement;
import com.luciad.internal.view.render.shader.stroke.StrokeShaders;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * {@link ALspComplexStroke} implementation that clips the provided <code>clip</code> stroke from the provided <code>wrappedStroke</code>.
 * The clip stroke is only used for clipping, it is not painted.
 */
class DiffStroke
  extends StrokeWrapper {

  /**
   * Stroke used only to mask the wrapped stroke; it is never painted.
   */
  private final ALspComplexStroke clip;

  DiffStroke( ALspComplexStroke wrappedStroke, ALspComplexStroke clip ) {
    super( wrappedStroke );
    this.clip = clip;
  }

  @Override
  boolean allowsOverlap() {
    // Always false, so a composite that contains this stroke never offsets itself through a halo
    // wrapper.
    return false;
  }

  @Override
  boolean appendShaderCode( List<String> applyStyle, ShaderContext ctx, int d, ClipMode clip, double scaleFactor, double screenPathOpacity, double width, double height, boolean fillDependent, boolean clipDependent, boolean freeDependent, boolean parentBlendDependent, boolean parentUseNormalBlend, boolean applyStretch ) {
    // Inside this method the ClipMode parameter named clip hides the field; the field is reached
    // as this.clip.
    String offset = StrokeShaders.indent( d );

    List<String> clipCode = new ArrayList<String>();
    // Clip code is always generated with fill, clip and blend dependency forced on, whatever flags
    // the parent passes.
    boolean clippedPathsCreated = StrokeShaders.appendStrokeCode( this.clip, ctx, clipCode, d, scaleFactor, screenPathOpacity, width, height, ClipMode.CLIP,
                                                                  true, true, freeDependent, true, true, applyStretch );

    List<String> childCode = new ArrayList<String>();
    ClipMode newBlendMode = resolveClip( clip, clippedPathsCreated );
    boolean paintedPathsCreated = StrokeShaders.appendStrokeCode( getStroke(), ctx, childCode, d, scaleFactor, screenPathOpacity, width, height, newBlendMode,
                                                                  fillDependent, clipDependent, freeDependent, parentBlendDependent, parentUseNormalBlend, applyStretch );

    // Nothing is emitted unless the wrapped stroke produced code, so the clip code alone never
    // reaches the output.
    if ( paintedPathsCreated ) {
      if ( clippedPathsCreated ) {
        // Under a parent in CLIP or CLIPPED mode these variables already exist, and declaring them
        // a second time would clash.
        if ( clip != ClipMode.CLIP && clip != ClipMode.CLIPPED ) {
          // The parent did not declare the clip variables, so declare them here
          applyStyle.add( offset + "vec4 clip = vec4( 0.0 );\n" );
          applyStyle.add( offset + "vec4 halo_clip = vec4( 0.0 );\n" );
        }
        applyStyle.addAll( clipCode );
      }

      applyStyle.addAll( childCode );
    }

    return paintedPathsCreated;
  }

  @Override
  void collectRequirements( Set<ShaderRequirement> requirements ) {
    super.collectRequirements( requirements );
    clip.collectRequirements( requirements );
  }

  /**
   * Without clip code there is nothing to read, so the wrapped stroke paints in NORMAL mode. Under
   * a parent that is itself clipping, CLIPPED_CLIP is used; otherwise CLIPPED.
   */
  private ClipMode resolveClip( ClipMode mode, boolean clipCreated ) {
    if ( clipCreated ) {
      if ( mode == ClipMode.CLIP || mode == ClipMode.CLIPPED_CLIP ) {
        return ClipMode.CLIPPED_CLIP;
      } else {
        return ClipMode.CLIPPED;
      }
    } else {
      return ClipMode.NORMAL;
    }
  }

  @Override
  ALspComplexStroke createOffset( double offsetDelta, double relativeHaloWidth, Color haloColor ) {
    // Only the wrapped stroke is offset; the clip stroke is reused unchanged.
    return new DiffStroke( super.createOffset( offsetDelta, relativeHaloWidth, haloColor ), clip );
  }

  @Override
  ALspComplexStroke scaled( double widthFactor, double heightFactor, Color color ) {
    // The clip stroke is scaled with the negated height factor, while the wrapped stroke receives
    // the factor as given.
    return new DiffStroke( super.scaled( widthFactor, heightFactor, color ),
                           clip.scaled( widthFactor, -heightFactor, color ) );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    DiffStroke that = ( DiffStroke ) o;

    if ( clip != null ? !clip.equals( that.clip ) : that.clip != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ( clip != null ? clip.hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "Diff{" +
           "ALspComplexStroke=" + getStroke() +
           ", Clip=" + clip +
           '}';
  }

}
