/*
 * Buffers points as line primitives, two vertices per point key. The two vertices share position,
 * world orientation, elevation, color and displacement, and differ only in their offsets and a
 * view-location byte. addPoint creates or rewrites a key's vertices and updateColor changes only
 * their color, each between lock and unlock of the base geometry. The position attribute is picked
 * from the elevated flag given at construction, and addPoint picks it the same way, so written
 * vertices match the registered layout.
 */
package com.luciad.internal.view.label2;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.StyleSource;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;

import java.awt.Color;
import java.util.Set;

public class ElevatedPointRenderer extends BufferedGeometry {

  /**
   * Per-vertex layout: three position components, one elevation value, two offsets, three
   * orientation components, four RGBA modulation components, three displacement components and one
   * byte flag; addPoint writes each of them once per vertex.
   */
  static final ILspVertexAttribute elevatedPositionFormat = TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedDoubleVertexPositionAttribute(3);
  static final ILspVertexAttribute positionFormat = new TLinNonInterleavedVertexAttribute("Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, AttributeType.FLOAT, 3);
  static final ILspVertexAttribute offsets = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("offsets", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 2);
  static final ILspVertexAttribute pointElevation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("pointElevation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 1);
  static final ILspVertexAttribute worldOrientation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("worldOrientation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 3);
  static final ILspVertexAttribute modulation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("modulation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 4);
  static final ILspVertexAttribute displacement = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("displacement", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 3);
  static final ILspVertexAttribute absoluteViewLocation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("absoluteViewLocation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.BYTE, 1);

  private final StyleSource fSource;
  /**
   * fFlat is always the negation of fElevated and is what addPoint hands to selectPositionFormat,
   * so writes use the same attribute the constructor registered.
   */
  private final boolean fFlat;
  private final boolean fElevated;

  public ElevatedPointRenderer( StyleSource aSource, boolean aElevated ) {
    super(TLspPrimitiveType.LINES,
          selectPositionFormat( !aElevated ),
          pointElevation, offsets, worldOrientation, modulation, displacement,
          absoluteViewLocation);

    fSource = aSource;
    fElevated = aElevated;
    fFlat = !aElevated;

    initialize();
  }

  /**
   * True gives the double-precision default position attribute and false the float "Vertex" one;
   * both callers pass the negated elevated flag, so an elevated renderer stores float positions
   * and a flat one stores double positions.
   */
  private static ILspVertexAttribute selectPositionFormat( boolean aZeroElevation ) {
    return aZeroElevation ? elevatedPositionFormat : positionFormat;
  }

  public boolean isElevated() {
    return fElevated;
  }

  public StyleSource getSource() {
    return fSource;
  }

  /**
   * aOffsets needs at least four values: entries 0 and 1 go to the first vertex and entries 2 and
   * 3 to the second. A key that already has a slot is selected and reused rather than given a new
   * one.
   */
  public void addPoint( Object aKey, ILcdPoint aAnchorPoint, ILcdPoint aAnchorPointPosition, double aRasterPointZ,
                        double[] aOffsets, boolean aAbsoluteViewLocation, Color aColor, ILcdPoint aDisplacement ) {
    try {
      lock();

      if ( !selectKey( aKey ) ) {
        assignSlot( aKey );
      }

      // getComponents returns the color components followed by alpha, so for an sRGB color such as
      // Color.RED the modulation written is 1, 0, 0, 1.
      float[] colorComponents = aColor.getComponents( null );

      ILspVertexAttribute format = selectPositionFormat( fFlat );

      // Each point is written as two vertices that differ only in offsets and absolute view location
      putPoint3D( format, aAnchorPoint.getX(), aAnchorPoint.getY(), aAnchorPoint.getZ() );
      putPoint3D( worldOrientation, aAnchorPointPosition.getX(), aAnchorPointPosition.getY(), aAnchorPointPosition.getZ() );
      putValue( pointElevation, aRasterPointZ );
      putPoint2D( offsets, aOffsets[0], aOffsets[1] );
      putVector4( modulation, colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3] );
      // The first vertex always stores 0 here; only the second vertex carries
      // aAbsoluteViewLocation.
      putByte( absoluteViewLocation, (byte) ( 0 ) );
      putPoint3D( displacement, aDisplacement.getX(), aDisplacement.getY(), aDisplacement.getZ() );

      putPoint3D( format, aAnchorPoint.getX(), aAnchorPoint.getY(), aAnchorPoint.getZ() );
      putPoint3D( worldOrientation, aAnchorPointPosition.getX(), aAnchorPointPosition.getY(), aAnchorPointPosition.getZ() );
      putValue( pointElevation, aRasterPointZ );
      putPoint2D( offsets, aOffsets[2], aOffsets[3] );
      putVector4( modulation, colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3] );
      putByte( absoluteViewLocation, ( aAbsoluteViewLocation ? (byte) 1 : 0 ) );
      putPoint3D( displacement, aDisplacement.getX(), aDisplacement.getY(), aDisplacement.getZ() );
    }
    finally {
      unlock();
    }
  }

  /**
   * Unknown keys are ignored. The two identical writes match the two vertices addPoint stores per
   * key, so both ends of the line get the new color.
   */
  public void updateColor( Object aKey, Color aColor ) {
    try {
      lock();

      if ( !selectKey( aKey ) ) {
        return;
      }

      float[] colorComponents = aColor.getComponents( null );
      putVector4( modulation, colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3] );
      putVector4( modulation, colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3] );
    }
    finally {
      unlock();
    }
  }

  @Override
  public Set<?> getKeys() {
    return super.getKeys();
  }
}
