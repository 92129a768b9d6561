/*
 * Fills per-vertex terrain heights for one style entry into the output buffer at the row given by
 * that base key's StrokeEntry layout. prepare must run before fillBuffers because it looks up that
 * layout from the style entry's map. fillBuffers samples each vertex's height, using 0 for clamped
 * non-zero Z or NaN, and writes it four times to the output. Each derived buffer whose range
 * matches the vertex count receives the same height once per vertex, in the first float of a
 * two-float slot.
 */
package com.luciad.internal.view.paintable;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.ValueList;
import com.luciad.util.height.HeightProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes the height of each vertex four times to the output buffer, and once to each derived buffer whose range
 * matches the number of written vertices.
 */
class RepresentationQuery extends BaseAttributeFiller {

  final CachedPaintable owner;
  /**
   * The value of this entry is a map from base entry key to StrokeEntry.
   */
  final Map.Entry styleEntry;
  /**
   * Each element is a TLcdPair of a StrokeModel and the FloatBuffer holding that model's data.
   */
  final List bufferEntries;
  final ALspStyleTargetProvider styleTargetProvider;
  final FloatBuffer outputBuffer;

  private StrokeEntry attributeLayout;
  final boolean clampNonZeroZ;
  final HeightProvider elevationSource;

  RepresentationQuery(CachedPaintable aOwner,
                      final boolean needsStride,
                      final boolean needsJoinStyles,
                      final boolean needsJoins,
                      final StrokeContext aRenderContext,
                      StyleSelector aColorSelector,
                      StyleSelector aTextureSelector,
                      StyleSelector aOffsetSelector,
                      StyleSelector aElevationExaggerationSelector,
                      final boolean requiresExtrusionVectors,
                      Map.Entry styleEntry,
                      List aBufferEntries,
                      ALspStyleTargetProvider styleTargetProvider,
                      FloatBuffer aOutputBuffer,
                      final boolean clampNonZeroZ,
                      final HeightProvider elevationSource) {
    super(needsStride, needsJoinStyles, needsJoins, aRenderContext, aColorSelector, aTextureSelector, aOffsetSelector,
          aElevationExaggerationSelector, requiresExtrusionVectors);
    owner = aOwner;
    this.styleEntry = styleEntry;
    bufferEntries = aBufferEntries;
    this.styleTargetProvider = styleTargetProvider;
    outputBuffer = aOutputBuffer;
    this.clampNonZeroZ = clampNonZeroZ;
    this.elevationSource = elevationSource;
  }

  @Override
  public void prepare(Object aBaseEntryKey) {
    super.prepare(aBaseEntryKey);

    Map computationInfos = (Map) styleEntry.getValue();
    // A key missing from the map leaves the layout null, which fillBuffers then dereferences.
    attributeLayout = (StrokeEntry) computationInfos.get(aBaseEntryKey);
  }

  @Override
  protected void fillBuffers(Object aBaseEntryKey,
                             List<ILcdPoint> aVertices,
                             ValueList aWidths,
                             ValueList aEnds,
                             ValueList aNormals,
                             ILcdModelXYZWorldTransformation aViewToWorldTransform,
                             StrokeContext aRenderContext) {
    // The layout depth counts four floats per point, so a depth of 40 allows 10 points; with only
    // 7 vertices, 7 are written.
    int numPoints = Math.min(aVertices.size(), attributeLayout.getDepth() / 4);
    List derivedBuffers = new ArrayList(bufferEntries.size());
    for (int i = 0; i < bufferEntries.size(); i++) {
      TLcdPair entry = (TLcdPair) bufferEntries.get(i);
      StrokeModel strokeGeometry = (StrokeModel) entry.getKey();
      StrokeEntry buffer = strokeGeometry.getRange(aBaseEntryKey, styleTargetProvider, StrokeModel.DEFAULT_STYLE_KEY);
      // Derived ranges use two floats per point, so a depth of 20 matches 10 points; ranges of
      // other sizes are skipped.
      if (buffer != null && (buffer.getDepth() / 2) == numPoints) {
        FloatBuffer target = (FloatBuffer) entry.getValue();
        // Moves the position of the buffer held in bufferEntries itself, so that shared buffer is
        // left positioned after the written data.
        target.position(buffer.getRow());
        derivedBuffers.add(target);
      }
    }

    outputBuffer.position(attributeLayout.getRow());
    Iterator<ILcdPoint> iterator = aVertices.iterator();
    for (int i = 0; i < numPoints; i++) {
      ILcdPoint vertex = iterator.next();
      float height;
      // With clamping on, any vertex with a non-zero Z gets height 0 instead of a terrain sample.
      if (clampNonZeroZ && vertex.getZ() != 0) {
        height = 0;
      } else {
        height = (float) elevationSource.getHeight(vertex);
      }
      if (Float.isNaN(height)) {
        height = 0;
      }
      // Four copies per point match the four-floats-per-point depth used to compute numPoints.
      for (int j = 0; j < 4; j++) {
        outputBuffer.put(height);
      }
      for (int j = 0; j < derivedBuffers.size(); j++) {
        FloatBuffer buffer = (FloatBuffer) derivedBuffers.get(j);
        buffer.put(height);
        // The get skips the second float of each two-float slot, leaving it unchanged, so heights
        // land at row, row + 2, row + 4 and so on.
        buffer.get();
      }
    }
  }

}
