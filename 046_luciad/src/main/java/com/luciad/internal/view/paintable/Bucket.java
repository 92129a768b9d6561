/*
 * Abstract renderer that groups elements under one TessellationParams owner and sets the steps
 * subclasses implement. These steps move elements between buckets, build and collect them, process
 * each into buffers from a BufferAllocator, prepare those buffers and produce a TouchHit. The base
 * supplies a default that removes elements from a per-provider set and a style hook that does
 * nothing. It also gives a painter list holding only itself and a debug routine that outlines
 * bounds as a box of GL lines.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.util.ElementCallback;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Bucket extends BaseStyleRenderer {
  /**
   * Fixed at construction and shared with callers through getOwner.
   */
  private final TessellationParams owner;

  protected Bucket(final TessellationParams owner) {
    this.owner = owner;
  }

  public TessellationParams getOwner() {
    return owner;
  }

  protected abstract boolean contains(Object e);

  protected abstract boolean isEmpty();

  protected abstract Bucket unwrap();

  public abstract void assignElements(Bucket other, Collection<Object> elements,
                                      Collection<StrokeModel> accuracyCandidates,
                                      Collection<StrokeModel> removed);

  /**
   * Throws UnsupportedOperationException unless a subclass overrides it, so callers must only use
   * it on buckets that do.
   */
  public void assignElementsMap(
    Bucket other, Map<LocationKey, Collection<Object>> shape2Anchor, Collection<StrokeModel> needsRetry,
    Collection<StrokeModel> removed) {
    throw new UnsupportedOperationException();
  }

  protected abstract void buildElements(Collection<Object> elements,
                                        Collection<StrokeModel> dummies);

  protected abstract void collectElement(Object component,
                                         Collection<StrokeModel> accuracyCandidates);

  protected abstract void processElement(Object e,
                                         BufferAllocator allocator,
                                         TLspContext mode,
                                         ILcd3DEditableBounds canvasBounds) throws
                                                                   TLcdNoBoundsException;

  protected abstract TouchHit createLayer(
    Extent oldExtent, Object oldShape, TLspContext mode, TLspPaintPass paintGroup, BufferAllocator pool, boolean animationActive,
    ILcd3DEditablePoint canvasBounds);

  protected abstract void prepare(BufferAllocator pool);

  protected abstract Object createKey(Collection<Object> shapes);

  /**
   * thisBucket must be a Map from style target provider to element set, or the cast throws
   * ClassCastException. For the given group, every element also found in removed is dropped from
   * both collections: a set {a, b} with removed {b, c} leaves the set as {a} and removed as {c}. A
   * group with no entry changes nothing, and thisStyles is not read.
   */
  protected void removeStyleElements(Object thisBucket,
                                     ALspStyleTargetProvider thisGroup,
                                     Collection<ALspStyle> thisStyles,
                                     Collection<Object> removed) {
    Set<Object> objects = ((Map<ALspStyleTargetProvider, Set<Object>>) thisBucket)
      .get(thisGroup);
    if(objects != null) {
      Iterator<Object> it = objects.iterator();
      while (it.hasNext()) {
        Object e = it.next();
        if(removed.remove(e)) {
          // Removing through the iterator avoids ConcurrentModificationException while the set is
          // being walked.
          it.remove();
        }
      }
    }
  }

  /**
   * Hook that does nothing by default; subclasses override it to react to style changes for an
   * element.
   */
  protected void onStyleElements(Object thisBucket, ALspStyleTargetProvider thisGroup,
                                 Collection<ALspStyle> thisStyles,
                                 Object element, ElementCallback<Bucket, Object, TLcdPair<Collection<ALspStyle>, Map<LocationKey, Collection<Object>>>> newStyles,
                                 Map<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> changedElements,
                                 Collection<Object> candidateElements) {
  }

  @Override
  public abstract Collection<ALspStyle> getStyles();

  public abstract void updateSubjects(Collection<StrokeModel> update);

  /**
   * A bucket paints itself, so the default list holds just this instance and cannot be modified.
   */
  public Collection<BaseStyleRenderer> getPainters() {
    return Collections.<BaseStyleRenderer>singletonList(this);
  }

  /**
   * Draws the twelve edges of the bounds as magenta lines two pixels wide, in world coordinates
   * that params sets up on top of identity matrices.
   */
  protected void drawBoundingBox(final ILcdGLDrawable paintContext,
                                 ALspViewXYZWorldTransformation params,
                                 final TLcdXYZBounds canvasBounds) {
    ILcdGL gl = paintContext.getGL();
    double minX = canvasBounds.getLocation().getX();
    double minY = canvasBounds.getLocation().getY();
    double minZ = canvasBounds.getLocation().getZ();
    double width = canvasBounds.getWidth();
    double height = canvasBounds.getHeight();
    double depth = canvasBounds.getDepth();
    gl.glMatrixMode(5889); // GL_PROJECTION
    // Both matrices are pushed and reset to identity, so params.apply alone defines the transform;
    // the matching pops below restore the caller's matrices.
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glMatrixMode(5888); // GL_MODELVIEW
    gl.glPushMatrix();
    gl.glLoadIdentity();
    params.apply(paintContext);
    gl.glColor3f(1f, 0.0f, 1f);
    gl.glLineWidth(2.0f);
    // GL_LINES joins vertices in pairs: the first four pairs trace the rectangle at minZ and the
    // next four the rectangle at minZ + depth.
    gl.glBegin(1); // GL_LINES
    gl.glVertex3d(minX, minY, minZ);
    gl.glVertex3d(minX + width, minY, minZ);
    gl.glVertex3d(minX + width, minY, minZ);
    gl.glVertex3d(minX + width, minY + height, minZ);
    gl.glVertex3d(minX + width, minY + height, minZ);
    gl.glVertex3d(minX, minY + height, minZ);
    gl.glVertex3d(minX, minY + height, minZ);
    gl.glVertex3d(minX, minY, minZ);
    gl.glVertex3d(minX, minY, minZ + depth);
    gl.glVertex3d(minX + width, minY, minZ + depth);
    gl.glVertex3d(minX + width, minY, minZ + depth);
    gl.glVertex3d(minX + width, minY + height, minZ + depth);
    gl.glVertex3d(minX + width, minY + height, minZ + depth);
    gl.glVertex3d(minX, minY + height, minZ + depth);
    gl.glVertex3d(minX, minY + height, minZ + depth);
    gl.glVertex3d(minX, minY, minZ + depth);
    // The last four pairs join each corner at minZ to the same corner at minZ + depth.
    gl.glVertex3d(minX, minY, minZ);
    gl.glVertex3d(minX, minY, minZ + depth);
    gl.glVertex3d(minX + width, minY, minZ);
    gl.glVertex3d(minX + width, minY, minZ + depth);
    gl.glVertex3d(minX + width, minY + height, minZ);
    gl.glVertex3d(minX + width, minY + height, minZ + depth);
    gl.glVertex3d(minX, minY + height, minZ);
    gl.glVertex3d(minX, minY + height, minZ + depth);
    gl.glEnd();
    gl.glMatrixMode(5889); // GL_PROJECTION
    gl.glPopMatrix();
    gl.glMatrixMode(5888); // GL_MODELVIEW
    gl.glPopMatrix();
    // Line width and colour are set to 1 and white afterwards, not to whatever they were before
    // the call.
    gl.glLineWidth(1f);
    gl.glColor3f(1f, 1f, 1f);
  }
}
