/*
 * Stores label glyphs as quads, each identified by a GlyphKey of label and character index, with
 * four vertices per glyph. Three maps describe what is stored: label to glyph indices, label to
 * text, and code point to glyph keys. addLabel replaces a label's glyphs, addGlyph adds a single
 * one, and releaseKey drops a whole label. flushCodePoint reads back every glyph of one code
 * point, frees its slot and hands the data to a GlyphHandler. addLabel, addGlyph, updateColors,
 * releaseKey and flushCodePoint each run between lock and unlock.
 */
package com.luciad.internal.view.label2;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.collections.IntList;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LabelRenderer extends BufferedGeometry {
  public static final ILspVertexAttribute elevatedPositionFormat = TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedDoubleVertexPositionAttribute(3);
  public static final ILspVertexAttribute positionFormat = new TLinNonInterleavedVertexAttribute("Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, AttributeType.FLOAT, 3);
  public static final ILspVertexAttribute textureFormat = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("texture", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, AttributeType.FLOAT, 2);
  public static final ILspVertexAttribute pointElevation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("pointElevation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 1);
  public static final ILspVertexAttribute offsets = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("offsets", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 2);
  public static final ILspVertexAttribute worldOrientation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("worldOrientation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 3);
  public static final ILspVertexAttribute modulation = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("modulation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 4);

  /**
   * Holds, per label, the character indices whose glyphs hold slots. addLabel stores the caller's
   * IntList itself, so later addGlyph and flushCodePoint calls change that list in place.
   */
  private final Map<TLspLabelID, IntList> indicesByLabel = new HashMap<TLspLabelID, IntList>();
  /**
   * Text per label, used to find the code point behind a stored index on removal; it is added and
   * dropped together with the label's indicesByLabel entry.
   */
  private final Map<TLspLabelID, String> textByLabel = new HashMap<TLspLabelID, String>();
  /**
   * Reverse index from code point to the glyph keys showing it. removeGlyph drops empty sets, so
   * flushCodePoint finds null for a code point with no glyphs.
   */
  private final Map<Integer, Set<GlyphKey>> glyphsByCodePoint = new HashMap<Integer, Set<GlyphKey>>();
  private final boolean elevated;

  public LabelRenderer( boolean aElevated ) {
    super(TLspPrimitiveType.QUADS,
          selectPositionFormat(aElevated),
          textureFormat, offsets, pointElevation, worldOrientation, modulation );
    elevated = aElevated;

    initialize();
  }

  /**
   * The constructor, addGlyphVertices and flushCodePoint all pass the elevated flag, so writes and
   * reads use the attribute the geometry was built with: double positions when elevated, float
   * "Vertex" otherwise.
   */
  private static ILspVertexAttribute selectPositionFormat( boolean aZeroElevation ) {
    return aZeroElevation ? elevatedPositionFormat : positionFormat;
  }

  /**
   * The i-th entry of aIndices uses positions and texture coordinates 4*i to 4*i+3, so three
   * indices need exactly twelve of each. The positions are stored as per-vertex offsets, and
   * aAnchorPoint is the position of every vertex.
   */
  public void addLabel( final TLspLabelID aLabel, String aText, final IntList aIndices, ILcdPoint aAnchorPoint,
                        double aZ, List<? extends ILcdPoint> aPositions, List<ILcdPoint> aTextureCoordinates,
                        ILcdPoint aWorldOrientation, float[] aColor ) {
    if ( aPositions.size() != aTextureCoordinates.size() ) {
      throw new IllegalArgumentException( "aPositions and aTextureCoordinates should have the same size" );
    }
    if ( aPositions.size() != 4 * aIndices.size() ) {
      throw new IllegalArgumentException( "aPositions should have a multiple of 4 positions" );
    }

    try {
      lock();

      // Glyphs of the previous version whose index is missing from aIndices are unregistered and
      // their slots released; for old indices 0, 1, 2 and new 1, 2, 3, only index 0 is released.
      final IntList oldIndices = indicesByLabel.get( aLabel );
      final String oldText = textByLabel.get( aLabel );
      if (oldIndices != null) {
        final Set<Integer> indicesToRemove = new HashSet<Integer>( oldIndices );
        for (int i = 0; i < aIndices.size(); i++) {
          indicesToRemove.remove( aIndices.getInt( i ) );
        }
        for ( int indexToRemove : indicesToRemove) {
          GlyphKey key = new GlyphKey( aLabel, indexToRemove );
          removeGlyph( key, oldText.codePointAt( indexToRemove ) );
          super.releaseKey( key );
        }
      }

      for ( int i = 0; i < aIndices.size(); i++ ) {
        int index = aIndices.getInt( i );
        final GlyphKey glyphKey = new GlyphKey( aLabel, index );

        // Update index and character cache;
        int codePoint = aText.codePointAt( index );
        // A kept index whose character changed leaves its old code point's set first; with an
        // unchanged character, registerGlyph re-adds the key to the set that already holds it.
        if ( oldIndices != null && oldIndices.contains( index ) && oldText.codePointAt( index ) != codePoint ) {
          removeGlyph( glyphKey, oldText.codePointAt( index ) );
        }
        registerGlyph(glyphKey, codePoint);

        // Add glyph to renderer
        if ( !selectKey( glyphKey ) ) {
          assignSlot( glyphKey );
        }
        // A kept index selects its existing slot instead of getting a new one. The four vertices
        // share anchor, elevation, orientation and color and differ only in offset and texture
        // coordinate.
        for ( int j = 0; j < 4; j++ ) {
          addGlyphVertices( aAnchorPoint, aZ, aPositions.get( 4 * i + j ), aTextureCoordinates.get( 4 * i + j ), aWorldOrientation, aColor );
        }
      }
      indicesByLabel.put( aLabel, aIndices );
      textByLabel.put( aLabel, aText );
    }
    finally {
      unlock();
    }
  }

  /**
   * Writes the color four times per glyph, once per quad vertex. Unknown labels are ignored, and
   * the method returns at the first index whose key cannot be selected, so later glyphs keep their
   * old color.
   */
  public void updateColors( TLspLabelID aLabel, float[] aColor ) {
    try {
    lock();
    final IntList indices = indicesByLabel.get( aLabel );
    if (indices == null) {
      return;
    }
    for ( int i = 0; i < indices.size(); i++ ) {
      int integer = indices.getInt( i );
      if (!selectKey( new GlyphKey( aLabel, integer ))) {
        return;
      }
      for (int j = 0; j < 4; j++) {
        putVector4( modulation, aColor[0], aColor[1], aColor[2], aColor[3] );
      }
    }
  }
  finally {
    unlock();
  }
}

  /**
   * The label's entries are created on first use, and aText is stored only then, so later calls
   * for that label keep the first text. The glyph is registered under aCharCode rather than a code
   * point read from aText, and aIndex must be new for the label.
   */
  public void addGlyph( final TLspLabelID aLabel, String aText, int aCharCode, int aIndex, ILcdPoint aAnchorPoint,
                        double aZ, List<? extends ILcdPoint> aPositions, List<ILcdPoint> aTextureCoordinates,
                        ILcdPoint aWorldOrientation, float[] aColor ) {
    if ( aPositions.size() != aTextureCoordinates.size() ) {
    throw new IllegalArgumentException( "aPositions and aTextureCoordinates should have the same size" );
  }
    if ( aPositions.size() != 4 ) {
      throw new IllegalArgumentException( "aPositions should have 4 positions" );
    }

    try {
      lock();

      IntList indices = indicesByLabel.get( aLabel );
      if (indices != null && indices.contains( aIndex )) {
        throw new IllegalStateException( "Indices list should not contain index yet : " + aIndex );
      }
      if ( indices == null ) {
        indices = new IntList( 1 );
        indicesByLabel.put( aLabel, indices );
        textByLabel.put( aLabel, aText );
      }
      indices.add( aIndex );

      final GlyphKey glyphKey = new GlyphKey( aLabel, aIndex );

      // Update index and character cache;
      registerGlyph(glyphKey, aCharCode);

      // Add glyph to renderer
      if ( !selectKey( glyphKey ) ) {
        assignSlot( glyphKey );
    }
      for ( int j = 0; j < 4; j++ ) {
        addGlyphVertices( aAnchorPoint, aZ, aPositions.get( j ), aTextureCoordinates.get( j), aWorldOrientation, aColor );
  }
}
    finally {
      unlock();
    }
  }

  /**
   * Throws when the code point has no registered glyphs, so only keys that registerGlyph added may
   * be removed.
   */
  private void removeGlyph( GlyphKey aGlyphKey, int aCharCode ) {
    Set<GlyphKey> glyphsForCode = glyphsByCodePoint.get( aCharCode );
    if ( glyphsForCode == null ) {
      throw new IllegalStateException( "Characters for code point : " + new String( new int[]{aCharCode}, 0, 1 ) + " should not be null" );
    }
    glyphsForCode.remove( aGlyphKey );
    if ( glyphsForCode.isEmpty() ) {
      glyphsByCodePoint.remove( aCharCode );
    }
  }

  private void registerGlyph( GlyphKey aGlyphKey, int aCharCode ) {
    Set<GlyphKey> glyphs = glyphsByCodePoint.computeIfAbsent( aCharCode, k -> new HashSet<GlyphKey>() );
    glyphs.add( aGlyphKey );
  }

  private void addGlyphVertices( ILcdPoint aAnchorPoint, double aZ, ILcdPoint aOffsets, ILcdPoint aTextureCoordinate, ILcdPoint aWorldOrientation, float[] aColor ) {
    final double anchorX = aAnchorPoint.getX();
    final double anchorY = aAnchorPoint.getY();
    final double anchorZ = aAnchorPoint.getZ();

    putPoint3D( selectPositionFormat( elevated ), anchorX, anchorY, anchorZ );
    putValue( pointElevation, aZ );
    putPoint2D( textureFormat, aTextureCoordinate.getX(), aTextureCoordinate.getY() );
    putPoint2D( offsets, aOffsets.getX(), aOffsets.getY() );
    putPoint3D( worldOrientation, aWorldOrientation.getX(), aWorldOrientation.getY(), aWorldOrientation.getZ() );
    putVector4( modulation, aColor[0], aColor[1], aColor[2], aColor[3] );
  }

  /**
   * The key is a label ID, matching what getKeys returns; any other type fails the cast. Both
   * label maps are cleared first, then each glyph leaves the code point index and its slot is
   * released. The loop returns at the first glyph that cannot be selected, leaving later glyphs in
   * the code point index.
   */
  @Override
  public void releaseKey( Object aKey ) {
    final TLspLabelID label = ( (TLspLabelID) aKey );
    try {
      lock();
      final IntList indices = indicesByLabel.remove( label );
      final String text = textByLabel.remove( label );
      if (indices == null || text == null) {
        return;
      }
      for ( int i = 0; i < indices.size(); i++ ) {
        final int index = indices.getInt( i );

        final GlyphKey glyphKey = new GlyphKey( label, index );
        removeGlyph( glyphKey, text.codePointAt( index ) );

        // Remove glyph from renderer
        if ( !selectKey( glyphKey ) ) {
          return;
      }
        super.releaseKey( glyphKey );
    }
  }
    finally {
      unlock();
    }
  }

  /**
   * The anchor point, orientation, color array and both point lists are reused for every glyph, so
   * aTarget must copy anything it keeps beyond its own call.
   */
  public void flushCodePoint( int aCodePoint, GlyphHandler aTarget ) {
    try {
      lock();

      // Fetch a list of glyphs matching the code point
      Set<GlyphKey> glyphKeys = glyphsByCodePoint.remove( aCodePoint );
      if ( glyphKeys == null ) {
        return;
      }

      // These buffers are fetched before the local offsets and worldOrientation variables below
      // shadow the static attributes with the same names.
      Buffer labelPosition = getBuffer( selectPositionFormat(elevated) );
      Buffer labelElevation = getBuffer( pointElevation );
      Buffer labelTextureCoordinates = getBuffer( textureFormat );
      Buffer labelLeftCorner = getBuffer( offsets );
      Buffer labelOrientation = getBuffer( worldOrientation );
      Buffer labelModulation = getBuffer( modulation );

      TLcdXYZPoint anchorPoint = new TLcdXYZPoint();
      TLcdXYZPoint worldOrientation = new TLcdXYZPoint();
      float[] modulationComponents = new float[4];

      List<ILcd2DEditablePoint> textureCoordinates = new ArrayList<ILcd2DEditablePoint>( 4 );
      for ( int i = 0; i < 4; i++ ) {
        textureCoordinates.add( new TLcdXYPoint() );
    }
      List<ILcd2DEditablePoint> offsets = new ArrayList<ILcd2DEditablePoint>( 4 );
      for ( int i = 0; i < 4; i++ ) {
        offsets.add( new TLcdXYPoint() );
      }

      for ( GlyphKey glyphKey : glyphKeys ) {
        // Fetch data from existing slot while iterating
        unregisterIndex(glyphKey);
        selectKey( glyphKey );

        // Anchor, elevation, orientation and color are read once, since all four vertices of a
        // glyph hold the same values. Texture coordinates and offsets differ per vertex, so four
        // of each are read.
        readPoint3D( labelPosition, anchorPoint );
        double height = readNextDouble( labelElevation );
        for ( int i = 0; i < 4; i++ ) {
          readPoint2D( labelTextureCoordinates, textureCoordinates.get( i ) );
    }
        for ( int i = 0; i < 4; i++ ) {
          readPoint2D( labelLeftCorner, offsets.get( i ) );
        }
        readPoint3D( labelOrientation, worldOrientation );
        modulationComponents[0] = readFloat( labelModulation );
        modulationComponents[1] = readFloat( labelModulation );
        modulationComponents[2] = readFloat( labelModulation );
        modulationComponents[3] = readFloat( labelModulation );

        // The slot is released only after its data has been read into the scratch objects.
        super.releaseKey( glyphKey );

        // Call back
        aTarget.handleGlyph( glyphKey.owner, aCodePoint, glyphKey.index, anchorPoint, height, offsets, textureCoordinates, worldOrientation, modulationComponents );
      }
    }
    finally {
      unlock();
    }
  }

  /**
   * Throws if the label or index is not recorded. When a label's last index goes, both label maps
   * drop it, so getKeys stops reporting the label.
   */
  private void unregisterIndex( GlyphKey aGlyphKey ) {
    final IntList indices = indicesByLabel.get( aGlyphKey.owner );
    if (indices == null) {
      throw new IllegalStateException( "Indices for " + aGlyphKey.owner + "should not be null" );
    }
    if (!indices.removeInt( aGlyphKey.index )) {
      throw new IllegalStateException( "Indices for " + aGlyphKey.owner + "should contain " + aGlyphKey.index );
    }
    if ( indices.isEmpty() ) {
      indicesByLabel.remove( aGlyphKey.owner );
      textByLabel.remove( aGlyphKey.owner );
    }
  }

  /**
   * Returns a live view of the label IDs that still own glyphs, not the GlyphKey slots.
   */
  @Override
  public Set<?> getKeys() {
    return indicesByLabel.keySet();
  }
}
