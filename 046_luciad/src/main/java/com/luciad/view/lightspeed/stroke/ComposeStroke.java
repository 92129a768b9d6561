/*
 * Combines several complex strokes into one union stroke. Every size, extent and offset query
 * folds over the child array with max or min, and every boolean property with any or all. Painting
 * and shader generation visit the children in array order and center each child horizontally
 * inside the composite width. The offset and scaled variants build a new composite from
 * transformed children. The exception is a simple composite that allows overlap, which is offset
 * as a whole through a halo wrapper.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.render.shader.stroke.ClipMode;
import com.luciad.internal.view.render.shader.stroke.ShaderContext;
import com.luciad.internal.view.render.shader.stroke.ShaderRequirement;
import com.luciad.internal.view.render.shader.stroke.StrokeShaders;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * ALspComplexStroke implementation representing the composite/union of one or more other {@link ALspComplexStroke}s.
 */
class ComposeStroke
  extends ALspComplexStroke {

  /**
   * Child strokes in painting and shader order; equality, hashing and toString work on the
   * elements of this array.
   */
  private final ALspComplexStroke[] strokes;

  ComposeStroke( ALspComplexStroke[] strokes ) {
    this.strokes = strokes;
  }

  /*
   * Overrides
   */

  @Override
  public double getWidth( double pixelSize ) {
    // The fold starts at zero, so the result is never negative and an empty array gives 0; for
    // example, children 4 and 6 wide give 6.
    double widthMax = 0;
    for ( ALspComplexStroke stroke : strokes ) {
      widthMax = Math.max( widthMax, stroke.getWidth( pixelSize ) );
    }
    return widthMax;
  }

  @Override
  double getHeight( double pixelSize ) {
    // Same max fold as the width, so the composite height is the tallest child height, not a sum.
    double widthMax = 0;
    for ( ALspComplexStroke stroke : strokes ) {
      widthMax = Math.max( widthMax, stroke.getHeight( pixelSize ) );
    }
    return widthMax;
  }

  @Override
  public double getMaxExtent( double pixelSize ) {
    // Folded from zero, so when every child extends only to the negative side the maximum is still
    // 0.
    double extent = 0;
    for ( ALspComplexStroke stroke : strokes ) {
      extent = Math.max( extent, stroke.getMaxExtent( pixelSize ) );
    }
    return extent;
  }

  @Override
  public double getMinExtent( double pixelSize ) {
    // Min fold starting at zero: children with minimum extents -3 and 2 give -3, and children
    // whose minimums are all positive give 0.
    double extent = 0;
    for ( ALspComplexStroke stroke : strokes ) {
      extent = Math.min( extent, stroke.getMinExtent( pixelSize ) );
    }
    return extent;
  }

  @Override
  public boolean isFillDependent( boolean directly ) {
    // The composite is fill dependent as soon as any child is, with the same directly flag passed
    // down and a return on the first match.
    if ( directly ) {
      for ( ALspComplexStroke stroke : strokes ) {
        if ( stroke.isFillDependent( directly ) ) {
          return true;
        }
      }
      return false;
    }
    for ( ALspComplexStroke stroke : strokes ) {
      if ( stroke.isFillDependent( directly ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  boolean isLayered() {
    boolean layered = false;
    for ( ALspComplexStroke stroke : strokes ) {
      layered |= stroke.isLayered();
    }
    return layered;
  }

  @Override
  public boolean isClipDependent( boolean directly ) {
    // Any child that is clip dependent for the given flag makes the composite clip dependent.
    if ( directly ) {
      for ( ALspComplexStroke stroke : strokes ) {
        if ( stroke.isClipDependent( directly ) ) {
          return true;
        }
      }
      return false;
    }
    for ( ALspComplexStroke stroke : strokes ) {
      if ( stroke.isClipDependent( directly ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isBlendDependent( boolean directly ) {
    // A child counts if it is blend dependent indirectly. Only when directly is true is it asked a
    // second time with the direct flag.
    for ( ALspComplexStroke stroke : strokes ) {
      if ( stroke.isBlendDependent( false ) ) {
        return true;
      } else if ( directly && stroke.isBlendDependent( directly ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public double getMinOffset( double pixelSize ) {
    // Folded from 0.0, so the minimum offset is at most 0 and the maximum below is at least 0;
    // children with offsets -2..3 and -1..5 give -2 and 5.
    double minOffset = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      minOffset = Math.min( minOffset, stroke.getMinOffset( pixelSize ) );
    }
    return minOffset;
  }

  @Override
  public double getMaxOffset( double pixelSize ) {
    double maxOffset = 0.0;
    for ( ALspComplexStroke stroke : strokes ) {
      maxOffset = Math.max( maxOffset, stroke.getMaxOffset( pixelSize ) );
    }
    return maxOffset;
  }

  @Override
  boolean isSimple() {
    for ( ALspComplexStroke stroke : strokes ) {
      if ( !stroke.isSimple() ) {
        return false;
      }
    }
    return true;
  }

  @Override
  boolean allowsOverlap() {
    // One child that forbids overlap, such as a DiffStroke, forbids it for the whole composite.
    for ( ALspComplexStroke stroke : strokes ) {
      if ( !stroke.allowsOverlap() ) {
        return false;
      }
    }
    return true;
  }

  @Override
  void paint( Graphics2D g ) {
    // Determine the total width of the composite stroke.
    double totalWidth = getWidth( 1 );

    // Draw each shape centered within the total width
    for ( ALspComplexStroke stroke : strokes ) {
      // The transform is saved and restored for each child, so one child's centering shift does
      // not carry into the next; total width 10 and child width 4 shift that child by 3.
      AffineTransform orgTransform = g.getTransform();
      g.translate( ( totalWidth - stroke.getWidth( 1 ) ) / 2, 0 );
      stroke.paint( g );
      g.setTransform( orgTransform );
    }
  }

  @Override
  public boolean appendShaderCode( List<String> applyStyle, ShaderContext ctx, int d, ClipMode clip, double scaleFactor, double screenPathOpacity, double width, double height, boolean fillDependent, boolean clipDependent, boolean freeDependent, boolean parentBlendDependent, boolean parentUseNormalBlend, boolean applyStretch ) {
    // The generated code keeps the stroke coordinate rs in orig_rs<d>, shifts rs for each child
    // and restores it afterwards. Child code is buffered so that the save line can precede it, and
    // it is emitted only when some child produced code.
    boolean result = false;
    List<String> child = new ArrayList<String>();
    String offset = StrokeShaders.indent( d );

    // Sizes use the context's scale factor, not the scaleFactor parameter, so the centering
    // matches the composite size at that pixel size.
    double pixelSize = ctx.getScaleFactor();
    double strokeWidth = getWidth( pixelSize );
    double strokeHeight = getHeight( pixelSize );
    String strokePivotSize = StrokeShaders.sizeExpression( strokeWidth, strokeHeight );

    for ( ALspComplexStroke stroke : strokes ) {
      double w = stroke.getWidth( pixelSize );
      double h = stroke.getHeight( pixelSize );
      String strokeSize = StrokeShaders.sizeExpression( w, h );

      // A child with the full composite size gets a literal zero shift. Otherwise rs is moved back
      // by half the size difference, mirroring the translation in paint.
      String translate = strokeWidth == w && strokeHeight == h
                         ? StrokeShaders.fpLiteral( 0 )
                         : StrokeShaders.fpLiteral( 0.5 ) + " * ( " + strokePivotSize + " - " + strokeSize + " )";

      List<String> childChild = new ArrayList<String>();

      // Starts from whether any child is directly clip dependent, and is forced true when this
      // child is not clip dependent; the same value also feeds the free-dependency flag.
      boolean requiresClip = isClipDependent( true );
      boolean clipDepPlusRequiresClip = requiresClip;
      if ( !stroke.isClipDependent( false ) ) {
        requiresClip = true;
        clipDepPlusRequiresClip = true;
      }

      // Fill dependency is forced on in the same way when this child is not fill dependent, then
      // ORed into the flag inherited from the parent.
      boolean requiresFillRT = isFillDependent( true );
      if ( !stroke.isFillDependent( false ) ) {
        requiresFillRT = true;
      }

      boolean childResult = StrokeShaders.appendStrokeCode( stroke, ctx, childChild, d, scaleFactor, screenPathOpacity, width, height, clip,
                                                            fillDependent | requiresFillRT, clipDependent | requiresClip, freeDependent | clipDepPlusRequiresClip,
                                                            parentBlendDependent, parentUseNormalBlend, applyStretch );

      if ( childResult ) {
        child.add( offset + "rs = orig_rs" + d + " - " + translate + ";\n" );
        child.addAll( childChild );
      }
      result |= childResult;
    }

    if ( result ) {
      // The depth suffix keeps the saved variable name unique per nesting level, so nested
      // composites do not redeclare it.
      applyStyle.add( offset + "t_fp orig_rs" + d + " = rs;\n" );
      applyStyle.addAll( child );
      applyStyle.add( offset + "rs = orig_rs" + d + ";\n" );
    }

    return result;
  }

  @Override
  void collectRequirements( Set<ShaderRequirement> requirements ) {
    for ( ALspComplexStroke stroke : strokes ) {
      stroke.collectRequirements( requirements );
    }
  }

  @Override
  ALspComplexStroke createOffset( double offsetDelta, double relativeHaloWidth, Color haloColor ) {
    // A simple composite whose children may overlap is offset as one shape. Otherwise each child
    // is offset separately and recombined in the same order.
    if ( allowsOverlap() && isSimple() ) {
      // We can use a halo stroke here
      return new HaloStroke( this, offsetDelta, relativeHaloWidth, haloColor );
    }

    ALspComplexStroke[] result = new ALspComplexStroke[ strokes.length ];
    for ( int i = 0; i < result.length; i++ ) {
      result[ i ] = strokes[ i ].createOffset( offsetDelta, relativeHaloWidth, haloColor );
    }
    return new ComposeStroke( result );
  }

  @Override
  ALspComplexStroke scaled( double widthFactor, double heightFactor, Color color ) {
    ALspComplexStroke[] result = new ALspComplexStroke[ strokes.length ];
    for ( int i = 0; i < result.length; i++ ) {
      result[ i ] = strokes[ i ].scaled( widthFactor, heightFactor, color );
    }
    return new ComposeStroke( result );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof ComposeStroke ) ) {
      return false;
    }
    ComposeStroke that = ( ComposeStroke ) o;
    // Order matters: the same children in another order form a different composite with a
    // different hash code.
    return Arrays.equals( strokes, that.strokes );
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode( strokes );
  }

  @Override
  public String toString() {
    return "ComposeStroke{" + Arrays.toString( strokes ) + '}';
  }

}
