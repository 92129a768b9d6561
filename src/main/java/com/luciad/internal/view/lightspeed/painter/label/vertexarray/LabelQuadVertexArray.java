/*
 * Keeps copies of each label's glyph quads, per label and in insertion order, and flattens them on
 * demand into six per-vertex float buffers. The mutators change the quad map under this object's
 * monitor and set the dirty flag. prepare holds both the ReentrantLock and the monitor while it
 * rebuilds the buffers, the size and the prepared origin. Renderers take the same lock through
 * lock() and unlock() while they read getData, getSize and getCoordinateOrigin, so a prepare
 * cannot rewrite the buffers while they are being read. In world mode the first anchor sets the
 * coordinate origin, and anchors are written relative to it.
 */
package com.luciad.internal.view.lightspeed.painter.label.vertexarray;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Vertex array of the glyph quads of curved (on-path) labels that share one glyph texture.
 * <p>
 * Every character of a label is one quad: four corners, each with the label's anchor point (the
 * position), the corner's offset from the anchor in pixels, its texture coordinates in the glyph
 * texture, the label's world orientation offset, the elevation at the anchor and the label's
 * modulation color. The quads are drawn as two triangles each. Changes are collected per label
 * and written into the buffers by {@link #prepare()}.
 * </p>
 */
public class LabelQuadVertexArray implements ILspNonIndexedVertexArray {

  /**
   * Two triangles of three vertices each, because the primitive type is plain TRIANGLES without
   * indices. Shared corners 0 and 2 are therefore written twice.
   */
  private static final int VERTICES_PER_QUAD = 6;
  // The corners of the two triangles of a quad, as indices in the quad's four corners.
  private static final int[] TRIANGLE_CORNERS = {0, 1, 2, 0, 2, 3};

  /**
   * Indices into ATTRIBUTES and into buffers, so they must follow the order of the list below.
   */
  private static final int POSITION = 0;
  private static final int TEXTURE_COORDINATES = 1;
  private static final int COLOR = 2;
  private static final int OFFSET = 3;
  private static final int ORIENTATION_OFFSET = 4;
  private static final int ELEVATION = 5;

  /**
   * The component counts here decide the buffer sizes in prepare: 3+2+4+3+3+1 = 16 floats per
   * vertex, 96 per quad.
   */
  private static final List<ILspVertexAttribute> ATTRIBUTES = Collections.<ILspVertexAttribute>unmodifiableList(java.util.Arrays.<ILspVertexAttribute>asList(
      new TLinVertexAttribute("Vertex", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3, 0, 0, false),
      new TLinVertexAttribute("TexCoord", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, ILspVertexAttribute.AttributeType.FLOAT, 2, 0, 0, false),
      new TLinVertexAttribute("Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.FLOAT, 4, 0, 0, false),
      new TLinVertexAttribute("offset", ILspVertexAttribute.AttributeSemantics.OTHER, ILspVertexAttribute.AttributeType.FLOAT, 3, 0, 0, false),
      new TLinVertexAttribute("worldOrientationOffset", ILspVertexAttribute.AttributeSemantics.OTHER, ILspVertexAttribute.AttributeType.FLOAT, 3, 0, 0, false),
      new TLinVertexAttribute("pointElevation", ILspVertexAttribute.AttributeSemantics.OTHER, ILspVertexAttribute.AttributeType.FLOAT, 1, 0, 0, false)
  ));

  /**
   * Visits the quads of one character code, see {@link #visitCharacters}.
   */
  public interface QuadVisitor {
    /**
     * Receives the quad's own point lists and a copy of its color. The quad has already been
     * removed from this array when this is called.
     */
    void accept(TLspLabelID aLabel, int aCodePoint, int aIndexInString, ILcdPoint aWorldCoords, double aPointElevation,
                List<? extends ILcdPoint> aPositions, List<? extends ILcdPoint> aTextureCoordinates,
                ILcdPoint aWorldOrientationOffset, float[] aModulationColor);
  }

  /**
   * One character of a label: its own copies of the values, as the callers reuse their points.
   */
  private static final class CharacterQuad {
    private final int codePoint;
    private final int indexInString;
    private final TLcdXYZPoint worldCoords;
    private final double pointElevation;
    private final List<TLcdXYZPoint> positions;
    private final List<TLcdXYZPoint> textureCoordinates;
    private final TLcdXYZPoint worldOrientationOffset;
    private final float[] modulationColor;

    private CharacterQuad(int aCodePoint, int aIndexInString, ILcdPoint aWorldCoords, double aPointElevation,
                          List<? extends ILcdPoint> aPositions, int aFirstPosition,
                          List<? extends ILcdPoint> aTextureCoordinates, int aFirstTextureCoordinate,
                          ILcdPoint aWorldOrientationOffset, float[] aModulationColor) {
      codePoint = aCodePoint;
      indexInString = aIndexInString;
      worldCoords = new TLcdXYZPoint(aWorldCoords);
      pointElevation = aPointElevation;
      positions = copy(aPositions, aFirstPosition);
      textureCoordinates = copy(aTextureCoordinates, aFirstTextureCoordinate);
      // A null orientation offset is stored as (0,0,0), so prepare never meets null.
      worldOrientationOffset = aWorldOrientationOffset == null ? new TLcdXYZPoint() : new TLcdXYZPoint(aWorldOrientationOffset);
      modulationColor = copyColor(aModulationColor);
    }

    /**
     * Always reads exactly four points starting at aFirst. A list shorter than aFirst + 4 throws
     * IndexOutOfBoundsException.
     */
    private static List<TLcdXYZPoint> copy(List<? extends ILcdPoint> aPoints, int aFirst) {
      List<TLcdXYZPoint> result = new ArrayList<TLcdXYZPoint>(4);
      for (int i = 0; i < 4; i++) {
        result.add(new TLcdXYZPoint(aPoints.get(aFirst + i)));
      }
      return result;
    }
  }

  private final boolean worldCoordinates;
  /**
   * A LinkedHashMap, so prepare writes labels in the order they were first put in. Replacing a
   * label's list keeps its position.
   */
  private final Map<TLspLabelID, List<CharacterQuad>> quads = new LinkedHashMap<TLspLabelID, List<CharacterQuad>>();
  /**
   * Guards the buffers against a prepare while a renderer reads them. This object's monitor
   * separately guards the quad map, and prepare takes this lock before the monitor.
   */
  private final ReentrantLock lock = new ReentrantLock();

  /**
   * Set by the first world anchor after the array was empty, and cleared when the last label
   * leaves, so it stays fixed while any quad exists.
   */
  private TLcdXYZPoint coordinateOrigin;
  // The origin the buffers were written relative to, by the last prepare.
  private TLcdXYZPoint preparedOrigin;
  private boolean doubleBuffered = false;
  /**
   * Starts true so that the first prepare allocates buffers even when no quad was added, making
   * getData non-null from then on.
   */
  private boolean dirty = true;
  private int size = 0;
  /**
   * Entries stay null until the first prepare, and getData returns them directly.
   */
  private FloatBuffer[] buffers = new FloatBuffer[ATTRIBUTES.size()];

  /**
   * @param aWorldCoordinates true when the anchors are world coordinates (the array then holds them
   *                          relative to a coordinate origin, for precision); false for labels
   *                          painted in view coordinates
   */
  public LabelQuadVertexArray(boolean aWorldCoordinates) {
    worldCoordinates = aWorldCoordinates;
  }

  /**
   * Replaces the quads of the label in this array by the quads of the given characters of its
   * text: four positions and four texture coordinates per character, in the order of the indices.
   */
  public synchronized void updateLabel(TLspLabelID aLabel, String aText, TLcdIntArrayList aGlyphIndices,
                                       ILcdPoint aWorldAnchorPoint, double aPointElevation,
                                       List<? extends ILcdPoint> aPositions, List<? extends ILcdPoint> aTextureCoordinates,
                                       ILcdPoint aWorldOrientationOffset, float[] aModulationColor) {
    List<CharacterQuad> labelQuads = new ArrayList<CharacterQuad>(aGlyphIndices.size());
    for (int i = 0; i < aGlyphIndices.size(); i++) {
      int indexInString = aGlyphIndices.getInt(i);
      // Glyph i takes points 4i to 4i+3 of both lists, so for indices [0, 2] the second character
      // reads positions 4 to 7. codePointAt returns the whole supplementary character when the
      // index is at a high surrogate.
      labelQuads.add(new CharacterQuad(aText.codePointAt(indexInString), indexInString, aWorldAnchorPoint, aPointElevation,
                                       aPositions, 4 * i, aTextureCoordinates, 4 * i, aWorldOrientationOffset, aModulationColor));
    }
    // Replaces the label's whole list, so characters from an earlier update that are not in
    // aGlyphIndices disappear.
    quads.put(aLabel, labelQuads);
    changed(aWorldAnchorPoint);
  }

  /**
   * Adds the quad of one character of the label to this array.
   */
  public synchronized void addCharacter(TLspLabelID aLabel, String aText, int aCodePoint, int aIndexInString,
                                        ILcdPoint aWorldCoords, double aPointElevation,
                                        List<? extends ILcdPoint> aPositions, List<? extends ILcdPoint> aTextureCoordinates,
                                        ILcdPoint aWorldOrientationOffset, float[] aModulationColor) {
    List<CharacterQuad> labelQuads = quads.get(aLabel);
    if (labelQuads == null) {
      // The text length is only used as the initial capacity. A null text affects nothing else.
      labelQuads = new ArrayList<CharacterQuad>(aText == null ? 1 : aText.length());
      quads.put(aLabel, labelQuads);
    }
    // One quad per character: a character added again replaces its earlier quad.
    for (Iterator<CharacterQuad> iterator = labelQuads.iterator(); iterator.hasNext(); ) {
      if (iterator.next().indexInString == aIndexInString) {
        iterator.remove();
      }
    }
    // Takes the first four points of each list, unlike updateLabel, which reads at per-glyph
    // offsets.
    labelQuads.add(new CharacterQuad(aCodePoint, aIndexInString, aWorldCoords, aPointElevation,
                                     aPositions, 0, aTextureCoordinates, 0, aWorldOrientationOffset, aModulationColor));
    changed(aWorldCoords);
  }

  /**
   * Sets the modulation color of all quads of the label.
   */
  public synchronized void setLabelModulation(TLspLabelID aLabel, float[] aModulationColor) {
    List<CharacterQuad> labelQuads = quads.get(aLabel);
    if (labelQuads == null) {
      return;
    }
    for (CharacterQuad quad : labelQuads) {
      // Each quad gets a full four-component color, with missing components set to 1. The values
      // are copied into the quad's existing array.
      System.arraycopy(copyColor(aModulationColor), 0, quad.modulationColor, 0, 4);
    }
    // Only colors change, so the coordinate origin is left as it is.
    dirty = true;
  }

  /**
   * Removes all quads of the label.
   */
  public synchronized void removeObject(TLspLabelID aLabel) {
    if (quads.remove(aLabel) != null) {
      dirty = true;
      if (quads.isEmpty()) {
        // With no quads left, the next label added sets a new origin at its own anchor.
        coordinateOrigin = null;
      }
    }
  }

  /**
   * @return the labels that have quads in this array
   */
  public synchronized Collection<TLspLabelID> getLabels() {
    // A copy, so callers can iterate it while other threads change the array.
    return new LinkedHashSet<TLspLabelID>(quads.keySet());
  }

  /**
   * Calls the visitor for every quad of the given character code and takes those quads out of this
   * array: they are drawn with a glyph texture that is being replaced, and the visitor puts them
   * in the array of the new texture.
   */
  public void visitCharacters(int aCodePoint, QuadVisitor aVisitor) {
    // Collected per label in the order found, so the visitor receives the quads grouped by label.
    Map<TLspLabelID, List<CharacterQuad>> visited = new LinkedHashMap<TLspLabelID, List<CharacterQuad>>();
    synchronized (this) {
      for (Iterator<Map.Entry<TLspLabelID, List<CharacterQuad>>> entries = quads.entrySet().iterator(); entries.hasNext(); ) {
        Map.Entry<TLspLabelID, List<CharacterQuad>> entry = entries.next();
        for (Iterator<CharacterQuad> iterator = entry.getValue().iterator(); iterator.hasNext(); ) {
          CharacterQuad quad = iterator.next();
          if (quad.codePoint == aCodePoint) {
            iterator.remove();
            List<CharacterQuad> labelQuads = visited.get(entry.getKey());
            if (labelQuads == null) {
              labelQuads = new ArrayList<CharacterQuad>();
              visited.put(entry.getKey(), labelQuads);
            }
            labelQuads.add(quad);
          }
        }
        // Labels with no quads left are dropped, so getLabels no longer reports them.
        if (entry.getValue().isEmpty()) {
          entries.remove();
        }
      }
      if (!visited.isEmpty()) {
        dirty = true;
        if (quads.isEmpty()) {
          coordinateOrigin = null;
        }
      }
    }
    // The visitor is called outside the lock of this array: it adds the quads to another array.
    for (Map.Entry<TLspLabelID, List<CharacterQuad>> entry : visited.entrySet()) {
      for (CharacterQuad quad : entry.getValue()) {
        // The quad's point objects are passed as they are, since the quad has left this array. The
        // color is cloned because it is the quad's own array.
        aVisitor.accept(entry.getKey(), quad.codePoint, quad.indexInString, quad.worldCoords, quad.pointElevation,
                        quad.positions, quad.textureCoordinates, quad.worldOrientationOffset, quad.modulationColor.clone());
      }
    }
  }

  /**
   * With double buffering, {@link #prepare()} writes into new buffers, so that buffers handed out
   * before stay intact while they are drawn; without it the buffers are reused when large enough.
   */
  public void setDoubleBuffered(boolean aDoubleBuffered) {
    // Set under the buffer lock so the mode cannot change during a prepare.
    lock.lock();
    try {
      doubleBuffered = aDoubleBuffered;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Writes the quads into the vertex buffers when they changed since the last call.
   */
  public void prepare() {
    lock.lock();
    try {
      synchronized (this) {
        // With nothing changed, the buffers, size and origin from the last prepare stay valid.
        if (!dirty) {
          return;
        }
        int quadCount = 0;
        for (List<CharacterQuad> labelQuads : quads.values()) {
          quadCount += labelQuads.size();
        }
        int vertexCount = quadCount * VERTICES_PER_QUAD;
        for (int i = 0; i < ATTRIBUTES.size(); i++) {
          int capacity = vertexCount * ATTRIBUTES.get(i).getComponentCount();
          // Example: 2 quads give 12 vertices, so the color buffer needs 48 floats. An existing
          // buffer of 40 is replaced, while one of 60 is cleared and reused.
          if (doubleBuffered || buffers[i] == null || buffers[i].capacity() < capacity) {
            // At least one float, so an empty array still gets a valid direct buffer. It uses 4
            // bytes per float in native byte order.
            buffers[i] = ByteBuffer.allocateDirect(Math.max(1, capacity) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
          }
          buffers[i].clear();
        }
        // View-coordinate arrays never set an origin, so their anchors are written unchanged.
        double originX = coordinateOrigin == null ? 0 : coordinateOrigin.getX();
        double originY = coordinateOrigin == null ? 0 : coordinateOrigin.getY();
        double originZ = coordinateOrigin == null ? 0 : coordinateOrigin.getZ();
        for (List<CharacterQuad> labelQuads : quads.values()) {
          for (CharacterQuad quad : labelQuads) {
            for (int corner : TRIANGLE_CORNERS) {
              // All six vertices of a quad get the same anchor. They differ only in offset and
              // texture coordinates.
              buffers[POSITION].put((float) (quad.worldCoords.getX() - originX))
                               .put((float) (quad.worldCoords.getY() - originY))
                               .put((float) (quad.worldCoords.getZ() - originZ));
              ILcdPoint textureCoordinate = quad.textureCoordinates.get(corner);
              buffers[TEXTURE_COORDINATES].put((float) textureCoordinate.getX()).put((float) textureCoordinate.getY());
              buffers[COLOR].put(quad.modulationColor);
              ILcdPoint position = quad.positions.get(corner);
              buffers[OFFSET].put((float) position.getX()).put((float) position.getY()).put((float) position.getZ());
              buffers[ORIENTATION_OFFSET].put((float) quad.worldOrientationOffset.getX())
                                         .put((float) quad.worldOrientationOffset.getY())
                                         .put((float) quad.worldOrientationOffset.getZ());
              buffers[ELEVATION].put((float) quad.pointElevation);
            }
          }
        }
        // Flipping sets each buffer's limit to the data written and its position to 0, ready for
        // reading.
        for (FloatBuffer buffer : buffers) {
          buffer.flip();
        }
        size = vertexCount;
        // A copy, so the reported origin keeps matching these buffers even if coordinateOrigin
        // changes before the next prepare.
        preparedOrigin = coordinateOrigin == null ? null : new TLcdXYZPoint(coordinateOrigin);
        dirty = false;
      }
    } finally {
      lock.unlock();
    }
  }

  private void changed(ILcdPoint aWorldCoords) {
    // Only the first non-null world point after the array became empty sets the origin. Later
    // points are written relative to it.
    if (worldCoordinates && coordinateOrigin == null && aWorldCoords != null) {
      coordinateOrigin = new TLcdXYZPoint(aWorldCoords);
    }
    dirty = true;
  }

  private static float[] copyColor(float[] aColor) {
    // Missing components default to 1, components beyond four are ignored, and null gives all
    // ones.
    float[] color = {1f, 1f, 1f, 1f};
    if (aColor != null) {
      System.arraycopy(aColor, 0, color, 0, Math.min(4, aColor.length));
    }
    return color;
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return TLspPrimitiveType.TRIANGLES;
  }

  @Override
  public int getVertexAttributeCount() {
    return ATTRIBUTES.size();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int aIndex) {
    return ATTRIBUTES.get(aIndex);
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute aAttribute) {
    return ATTRIBUTES.contains(aAttribute);
  }

  @Override
  public void lock() {
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public Buffer getData(int aIndex) {
    return buffers[aIndex];
  }

  @Override
  public Buffer getData(ILspVertexAttribute aAttribute) {
    int index = ATTRIBUTES.indexOf(aAttribute);
    // An attribute that is not in the list gives null rather than an exception.
    return index < 0 ? null : buffers[index];
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    lock.lock();
    try {
      // Reports the origin the current buffers were written against, not the latest one, and null
      // in view-coordinate mode.
      return worldCoordinates ? preparedOrigin : null;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public int getSize() {
    // The vertex count from the last prepare, which is six per quad.
    return size;
  }
}
