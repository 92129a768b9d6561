/*
 * Paints the terrain once per registered projector with that projector's texture bound, and
 * answers picking questions about where a ray meets the textured terrain. For each projector,
 * paint loads a texture matrix built from the projector's frustum and viewing direction. It
 * configures the shared ProjectiveTextureRenderer with the projector and opacity, then delegates
 * tile drawing to the superclass paint, which is why both paintTerrain overrides are empty.
 * worldToNormalizedScreen rebuilds the same frustum with vecmath matrices, so pickModelPoint can
 * keep only those ray hits that fall inside a projector's image.
 */
package com.luciad.view.lightspeed.layer.projection;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.TerrainIntersection;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.engine.math.ProjectionMatrices;
import com.luciad.internal.view.engine.pick.PickContext;
import com.luciad.internal.view.engine.terrain.cache.CacheInvalidator;
import com.luciad.internal.view.engine.terrain.cache.TerrainCache;
import com.luciad.internal.view.engine.terrain.cache.TerrainRenderer;
import com.luciad.internal.view.terrain.cache.TerrainOptions;
import com.luciad.internal.view.terrain.cache.TerrainParams;
import com.luciad.internal.view.engine.terrain.cache.painter.TerrainTilePainter;
import com.luciad.internal.view.engine.terrain.paint.PainterSet;
import com.luciad.math.geometry.DistanceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

class ProjectorPainter extends TerrainTilePainter {

  private final ILcdGeoReference reference;
  /**
   * The same map the owning ProjectorLayer exposes through getProjectors; it is only read here.
   */
  private final Map<DefaultQueryAccessor, ProjectorSource> projectors;

  /**
   * Cache key under which TerrainIntersectionTester stores each tile's bounds.
   */
  private final TLinIdentityString referenceBounds = new TLinIdentityString("ProjectorReferenceBounds");
  /**
   * invalidate clears this private flag and nothing sets it back, so isUpToDate reports false from
   * then on.
   */
  private boolean valid = true;

  public ProjectorPainter(
      PainterSet painterSet,
      TerrainCache terrainCache,
      TerrainOptions terrainOptions,
      CacheInvalidator cacheInvalidator,
      TerrainRenderer renderOptions,
      ILcdGeoReference reference,
      Map<DefaultQueryAccessor, ProjectorSource> projectors) {
    super(painterSet, terrainCache, terrainOptions, cacheInvalidator, renderOptions);
    this.reference = reference;
    this.projectors = projectors;
  }

  public void invalidate() {
    valid = false;
  }

  @Override
  public boolean isUpToDate(TerrainOptions options, TLspContext layerViewRef) {
    return valid && super.isUpToDate(options, layerViewRef);
  }

  @Override
  protected TLspPaintProgress paint(CacheInvalidator context, ILcdGLDrawable paintContext, PainterSet paintSet, TLspPaintPass images, TLspContext ref) {
    // Stays true only if every projector had a texture and every pass completed; an empty map
    // yields COMPLETE.
    boolean done = true;

    for (Map.Entry<DefaultQueryAccessor, ProjectorSource> projectorIt : projectors.entrySet()) {
      DefaultQueryAccessor projector = projectorIt.getKey();
      ProjectorSource provider = projectorIt.getValue();

      ALspTextureObject texture = provider.getTexture(projector, ref);
      // A texture that is not available yet makes the whole result INDETERMINATE, and this
      // projector is skipped for this paint.
      if (texture == null) {
        done = false;
        continue;
      }
      ((ProjectiveTextureRenderer) getRenderer()).setProjector(projector);
      ((ProjectiveTextureRenderer) getRenderer()).setOpacity(provider.getOpacity(projector, ref));

      ILcdGL gl = paintContext.getGL();
      // Saves attribute state, so the culling and texture settings changed below are undone by
      // glPopAttrib at the end of the iteration.
      gl.glPushAttrib(-1);
      gl.glEnable(2884); // GL_CULL_FACE
      gl.glActiveTexture(33984); // GL_TEXTURE0
      texture.bind(paintContext);
      // Clamping to the border stops the image from repeating: texture coordinates outside 0..1
      // sample the border color instead of wrapping.
      gl.glTexParameteri(3553, 10242, 33069); // GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_BORDER
      gl.glTexParameteri(3553, 10243, 33069); // GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_BORDER

      gl.glMatrixMode(5890); // GL_TEXTURE
      gl.glPushMatrix();
      // The texture matrix becomes frustum times look-at, so coordinates pass through the
      // projector's view before its projection.
      gl.glLoadIdentity();

      ILcdPoint position = projector.getPosition();
      ILcdPoint lookAt = projector.getLookAt();
      ILcdPoint upDirection = projector.getUp();
      // The near plane is a tenth of the projector-to-target distance, and the far plane is the
      // projector's range: a target 500 m away gives near = 50 m.
      double distance = DistanceUtil.distance(position, lookAt);
      ILcdPoint direction = new TLcdXYZPoint(
          lookAt.getX() - position.getX(),
          lookAt.getY() - position.getY(),
          lookAt.getZ() - position.getZ()
      );

      applyProjectorFrustum(paintContext, projector.getFieldOfView(), projector.getAspectRatio(), distance * 0.1, projector.getRange());
      // Only the direction is used, with the eye placed at the origin, so this matrix rotates
      // without translating; the projector's position enters per tile as the eye uniform, relative
      // to the tile origin.
      applyProjectorMatrix(paintContext, new TLcdXYZPoint(0, 0, 0), direction, upDirection);

      // Switching back to the modelview stack before drawing keeps the tile transforms off the
      // texture matrix.
      gl.glMatrixMode(5888); // GL_MODELVIEW
      // The superclass draws the tiles through the renderer configured above.
      done &= super.paint(context, paintContext, paintSet, images, ref).isComplete();

      texture.unbind(paintContext);
      gl.glMatrixMode(5890); // GL_TEXTURE
      gl.glPopMatrix();
      gl.glMatrixMode(5888); // GL_MODELVIEW
      gl.glPopAttrib();

      ((ProjectiveTextureRenderer) getRenderer()).setProjector(null);
    }


    return done ? TLspPaintProgress.COMPLETE: TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Sets a symmetric perspective frustum: the field of view, in degrees, sets the vertical half
   * extent at the near plane, and the aspect ratio widens it. With 60 degrees, aspect 1.5 and near
   * 50: ny = 50 * tan(30°) ≈ 28.9 and nx ≈ 43.3.
   */
  private void applyProjectorFrustum(ILcdGLDrawable paintContext, double hFov, double aspectRatio, double near, double far) {
    double ny = near * Math.tan(hFov / 2.0 * Math.PI / 180.0);
    double nx = ny * aspectRatio;
    paintContext.getGL().glFrustum(-nx, nx, -ny, ny, near, far);
  }

  /**
   * Multiplies the current matrix by a look-at view matrix for an eye at position looking toward
   * lookAt.
   */
  private void applyProjectorMatrix(ILcdGLDrawable paintContext, ILcdPoint position, ILcdPoint lookAt, ILcdPoint upDirection) {
    Point3D locompter = new Point3D(position);
    Point3D direction = new Point3D(lookAt);
    Point3D up = new Point3D(upDirection);

    // lockatpos is the unit vector from the target back to the eye, which is the view's z axis.
    Point3D lockatpos = new Point3D(locompter);
    lockatpos.sub(direction);
    lockatpos.normalize();

    // forw, the view's x axis, is perpendicular to both up and lockatpos; up2 then completes the
    // frame and needs no normalizing, since its factors are perpendicular unit vectors.
    Point3D forw = new Point3D();
    forw.cross(up, lockatpos);
    forw.normalize();

    Point3D up2 = new Point3D();
    up2.cross(lockatpos, forw);

    // OpenGL reads the array column-major, so indices 0, 4 and 8 form the first row. Each axis
    // becomes a row of the rotation, and entries 12 to 14 hold the negated dot products of those
    // axes with the eye position.
    float rotm[] = new float[16];
    rotm[0] = rotm[5] = rotm[10] = rotm[15] = 1.0f;

    rotm[0] = (float) forw.x;
    rotm[4] = (float) forw.y;
    rotm[8] = (float) forw.z;
    rotm[1] = (float) up2.x;
    rotm[5] = (float) up2.y;
    rotm[9] = (float) up2.z;
    rotm[2] = (float) lockatpos.x;
    rotm[6] = (float) lockatpos.y;
    rotm[10] = (float) lockatpos.z;
    rotm[12] = (float) (-forw.x * locompter.x - forw.y * locompter.y - forw.z * locompter.z);
    rotm[13] = (float) (-up2.x * locompter.x - up2.y * locompter.y - up2.z * locompter.z);
    rotm[14] = (float) (-lockatpos.x * locompter.x - lockatpos.y * locompter.y - lockatpos.z * locompter.z);
    paintContext.getGL().glMultMatrixf(rotm);
  }

  @Override
  protected void paintTerrain(ILcdGLDrawable paintContext, TLspContext ref, TerrainParams params, PainterSet paintSet, boolean b) {
    // Painting already done in the paint method.
  }

  @Override
  protected void paintTerrain(ILcdGLDrawable paintContext, TLspContext ref, TerrainParams params, PainterSet paintSet) {
    // Painting already done in the paint method.
  }

  /**
   * Intersects the segment from p1 to p2 with the terrain, using the per-tile bounds cached under
   * referenceBounds to reject tiles early; returns the hit point or null.
   */
  public ILcdPoint pickTerrainPoint(ILcdPoint p1, ILcdPoint p2, TLspContext ref) {
    TerrainIntersection intersection = new TerrainIntersection();
    if (super.intersect(p1, p2, ref, new TerrainIntersectionTester(referenceBounds), intersection)) {
      TLcdXYZPoint intersected = new TLcdXYZPoint();
      intersection.getIntersectionPoint(p1, p2, intersected);
      return intersected;
    } else {
      return null;
    }
  }

  /**
   * Maps a point into the projector's image space with the same near and far planes as paint. It
   * returns x and y in 0..1, with y flipped so that 0 is the top, and z as a depth in 0..1.
   */
  public ILcdPoint worldToNormalizedScreen(ILcdPoint worldPoint, DefaultQueryAccessor accessor) {
    Matrix4d lookAtMatrix = new Matrix4d();
    ILcdPoint position = accessor.getPosition();
    ILcdPoint lookAt = accessor.getLookAt();
    ILcdPoint up = accessor.getUp();
    double distance = DistanceUtil.distance(position, lookAt);
    ProjectionMatrices.lookAt(
        new Point3D(position),
        new Point3D(lookAt),
        new Point3D(up),
        new Vector3d(), new Vector3d(), new Vector3d(),
        lookAtMatrix
    );

    Vector4d intermediate = new Vector4d(worldPoint.getX(), worldPoint.getY(), worldPoint.getZ(), 1);
    lookAtMatrix.transform(intermediate);

    Matrix4d frustumMatrix = new Matrix4d();
    ProjectionMatrices.frustum(
        accessor.getFieldOfView(),
        accessor.getAspectRatio(),
        distance * 0.1,
        accessor.getRange(),
        frustumMatrix
    );
    frustumMatrix.transform(intermediate);
    // A non-positive w means the point is at or behind the projector's eye plane.
    if (intermediate.w <= 0) {
      return null;
    }
    intermediate.scale(1.0 / intermediate.w);
    // Depth outside -1..1 lies nearer than the near plane or beyond the range.
    if (intermediate.z < -1 || intermediate.z > 1) {
      return null;
    }
    // Each coordinate maps from -1..1 to 0..1, with y inverted: x = 0, y = 0.5 becomes (0.5,
    // 0.25).
    return new TLcdXYZPoint(
        intermediate.x * 0.5 + 0.5,
        intermediate.y * -0.5 + 0.5,
        intermediate.z * 0.5 + 0.5
    );
  }

  /**
   * Returns the world point where end's ray meets the terrain, but only if that point lies inside
   * the given projector's image and depth range; start contributes only its layer context.
   */
  public <T> ILcdPoint pickModelPoint(PickContext<T> start, PickContext<T> end, DefaultQueryAccessor pickTextures) {
    TLspContext ref = start.getLayerViewRef();

    TLcdXYZPoint screenStart = new TLcdXYZPoint();
    TLcdXYZPoint screenEnd = new TLcdXYZPoint();

    // intersect fills screenStart with the hit, which end.toWorld then converts into screenEnd.
    if (!intersect(end.getRayStart(), end.getRayEnd(), end.getLayerViewRef(), screenStart)) {
      return null;
    }
    end.toWorld(screenStart, screenEnd);

    // The hit is converted into a model point, which is what worldToNormalizedScreen receives; a
    // point the transformation rejects yields null.
    ILcd3DEditablePoint modelPoint = ref.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    try {
      ref.getModelXYZWorldTransformation().worldToModel(screenEnd, modelPoint);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    ILcdPoint terrainComputableLocalPoint = worldToNormalizedScreen(modelPoint, pickTextures);
    // Null, or any coordinate outside 0..1, means the hit lies outside the projector's frustum.
    if (terrainComputableLocalPoint == null || terrainComputableLocalPoint.getX() < 0 || terrainComputableLocalPoint.getX() > 1 ||
        terrainComputableLocalPoint.getY() < 0 || terrainComputableLocalPoint.getY() > 1 ||
        terrainComputableLocalPoint.getZ() < 0 || terrainComputableLocalPoint.getZ() > 1) {
      return null;
    }
    return screenEnd;
  }
}
