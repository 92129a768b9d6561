/*
 * Paints SLD point symbolizers in an OpenGL view as icons, either one object at a time through a
 * TLcdGLIconPainter2 or in batches grouped by icon. Each object is wrapped in an ObjectShape that
 * pairs it with its retrieved geometry, and ObjectShapeIconProvider unwraps that pair to ask the
 * delegate icon provider. For batching, init resets the icon-to-points map, reads the draping flag
 * and builds a height provider. paintChildren then adds world points for each object's focus
 * points, and getChildren turns every non-empty group into an IconBatch. getChildren sets the map
 * to null, so init must run again before the next paintChildren.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainterProvider;
import com.luciad.internal.ogc.filter.evaluator.TLinDataPropertyBasedRetrieverProvider;
import com.luciad.internal.view.opengl.TLinGLCameraUtil;
import com.luciad.internal.view.opengl.TLinGLDrapingGL;
import com.luciad.internal.view.opengl.TLinGLDrapingUtil;
import com.luciad.internal.view.opengl.painter.TLinGLIconPainterSupport;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLBufferUtil;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLBuffer;
import com.luciad.view.opengl.binding.ILcdGLDoubleBuffer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLFloatBuffer;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PointSymbolizerPainter
    extends ALcdSLDSymbolizerPainter
    implements SldScaleRangePainterProvider, ILcdGLPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PointSymbolizerPainter.class.getName());
  private ILcdObjectIconProvider iconProvider;
  /**
   * Stays null unless the five-argument constructor receives a selection provider; paintChildren
   * then falls back to iconProvider for selected objects.
   */
  private ILcdObjectIconProvider selectionIconProvider = null;
  /**
   * Groups world-space points by icon, keyed on the icon's equals and hashCode, so objects that
   * share an icon end up in one batch.
   */
  private Map<ILcdIcon, List<ILcdPoint>> pointsByIcon = new HashMap<ILcdIcon, List<ILcdPoint>>();
  private TLcdGLIconPainter2 painterProvider;
  private ILcdPropertyRetriever geometryRetriever;
  /**
   * Read from the view in init; when true, toModelPoint replaces point heights with terrain height
   * or zero.
   */
  private boolean offscreenDraping = false;
  private final ILcdLayerHeightProviderFactory heightProviderFactory;
  /**
   * Built in init or lazily in paint, cleared in getChildren; stays null when no height provider
   * factory was given.
   */
  private ILcdHeightProvider heightProvider;

  /**
   * Creates a new painter for painting points.
   * @param aIconPainterProvider the icon painter provider
   * @param aGeometryPropertyRetriever the geometry property retriever
   * @param aIconProvider the icon provider
   */
  public PointSymbolizerPainter(TLcdGLIconPainter2 aIconPainterProvider,
                                ILcdPropertyRetriever aGeometryPropertyRetriever,
                                ILcdObjectIconProvider aIconProvider,
                                ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    // The retriever is checked before the painter, so passing null for both reports the retriever.
    if (aGeometryPropertyRetriever == null) {
      throw new IllegalArgumentException("Geometry property retriever for a point symbolizer painter must not be null.");
    }
    geometryRetriever = aGeometryPropertyRetriever;
    if (aIconPainterProvider == null) {
      throw new IllegalArgumentException("Painter provider for a point symbolizer painter must not be null.");
    }
    // May be null, and then toModelPoint drops draped points to z = 0 because no terrain height is
    // available.
    heightProviderFactory = aHeightProviderFactory;
    painterProvider = aIconPainterProvider;
    // The painter receives ObjectShape instances, so it must use this unwrapping provider rather
    // than the caller's provider directly.
    iconProvider = new ObjectShapeIconProvider(aIconProvider);
    if (iconProvider != null) {
      painterProvider.setIconProvider(iconProvider);
    }
  }

  /**
   * Holds one icon texture plus the world points that use it, and draws them all with a single
   * glDrawArrays call of point sprites.
   */
  private static final class IconBatch extends com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter {

    private ILcdGLDoubleBuffer vertexBuffer;
    private TLinGLIconPainterSupport.MyTextureObject texture;
    /**
     * Keeps icon depths just short of the far plane, using a slightly narrower depth range than
     * the default 0 to 1.
     */
    private static final float DEPTH_RANGE_FAR = 0.9994f;

    public IconBatch(ILcdIcon aIcon, List<ILcdPoint> aPoints, TLcdGLIconPainter2 aIconPainter) {
      texture = TLinGLIconPainterSupport.createTexture(aIcon, false);

      // Three doubles per point: 4 points need 12 slots. paintInternal draws capacity() / 3
      // points, so the buffer is expected to hold exactly the stored coordinates.
      int vaSize = aPoints.size() * 3;
      if (vertexBuffer == null || vertexBuffer.capacity() < vaSize) {
        vertexBuffer = TLcdGLBufferUtil.allocateDoubleBuffer(vaSize);
      }
      int iva = 0; // index in vertex array
      for (int i = 0; i < aPoints.size(); i++) {
        ILcdPoint p = aPoints.get(i);
        // Absolute puts fill the buffer without moving its position, which glVertexPointer later
        // reads from the start.
        vertexBuffer.put(iva++, p.getX());
        vertexBuffer.put(iva++, p.getY());
        vertexBuffer.put(iva++, p.getZ());
      }
    }

    private void preIconRender(ILcdGLView aGLView) {
    }

    private void postIconRender(ILcdGLView aGLView) {
    }

    /**
     * Draws the first aNbIcons xyz triples of aVertexArray as textured point sprites. Double
     * buffers go through glVertexPointer, and any other buffer is read as packed float xyz through
     * GL_V3F.
     */
    private void drawIcons(ILcdGLBuffer aVertexArray,
                           int aNbIcons,
                           ILcdGLDrawable aGLDrawable,
                           ILcdGLContext aContext) {
      preIconRender(aContext.getView());

      ILcdGL gl = aGLDrawable.getGL();

      // all attribute bits
      gl.glPushAttrib(0xFFFFF);
      gl.glPushClientAttrib(0xFFFFF);
      gl.glDepthRange(0, DEPTH_RANGE_FAR);
      gl.glEnable(ILcdGL.GL_POINT_SPRITE);
      // Sprites are square, with a side equal to the larger texture dimension: a 24 by 16 icon
      // draws as a 24 pixel square.
      gl.glPointSize(Math.max(texture.getW(), texture.getH()));
      // Coordinate replacement spreads the full texture across each sprite, because the points
      // carry no texture coordinates.
      gl.glTexEnvi(ILcdGL.GL_POINT_SPRITE, ILcdGL.GL_COORD_REPLACE, ILcdGL.GL_TRUE);

      gl.glEnable(ILcdGL.GL_TEXTURE_2D);
      gl.glEnable(ILcdGL.GL_ALPHA_TEST);
      // Discards almost fully transparent texels so they write no depth and do not hide icons
      // behind them.
      gl.glAlphaFunc(ILcdGL.GL_GREATER, 0.001f);
      gl.glEnable(ILcdGL.GL_BLEND);
      gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
      // White vertex color combined with GL_MODULATE leaves the texture colors unchanged.
      gl.glColor3f(1f, 1f, 1f);
      gl.glTexEnvi(ILcdGL.GL_TEXTURE_ENV, ILcdGL.GL_TEXTURE_ENV_MODE, ILcdGL.GL_MODULATE);

      gl.glDisable(ILcdGL.GL_LIGHTING);
      texture.bind(aGLDrawable);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_BORDER);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_BORDER);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_NEAREST);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_NEAREST);

      gl.glEnableClientState(ILcdGL.GL_VERTEX_ARRAY);
      if (aVertexArray instanceof ILcdGLDoubleBuffer) {
        gl.glVertexPointer(3, ILcdGL.GL_DOUBLE, 0, aVertexArray);
      } else {
        gl.glInterleavedArrays(ILcdGL.GL_V3F, 0, aVertexArray);
      }
      // One vertex per icon; with aNbIcons = 0 nothing is drawn.
      gl.glDrawArrays(ILcdGL.GL_POINTS, 0, aNbIcons);

      gl.glDisable(ILcdGL.GL_POINT_SPRITE);

      gl.glPopAttrib();
      gl.glPopClientAttrib();

      postIconRender(aContext.getView());
    }

    @Override
    public void paintInScaleRange(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aMode, ILcdGLContext aContext, double aMinDistance, double aMaxDistance, boolean aTransparent) {
      // Batches are skipped for draping GL wrappers and for transparent passes, so they draw only
      // in the opaque pass.
      if (!isDrawable(aGLDrawable, aTransparent)) {
        return;
      }
      ILcdPoint eye = aContext.getView().getCamera().getEyePoint();
      // Sized for every point, but only the first nbValidPoints * 3 floats are filled and drawn.
      ILcdGLFloatBuffer validPoints = TLcdGLBufferUtil.allocateFloatBuffer(vertexBuffer.capacity());
      int iva = 0;
      int nbValidPoints = 0;
      for (int i = 0; i < vertexBuffer.capacity(); i += 3) {
        double x = vertexBuffer.get(i);
        double y = vertexBuffer.get(i + 1);
        double z = vertexBuffer.get(i + 2);
        double dX = x - eye.getX();
        double dY = y - eye.getY();
        double dZ = z - eye.getZ();
        // Squared distance is compared with squared bounds, avoiding a square root. With min 100
        // and max 1000, a point 500 away gives 250000, which lies between 10000 and 1000000 and is
        // kept. Both bounds are exclusive.
        double distance = dX * dX + dY * dY + dZ * dZ;
        if (distance > aMinDistance * aMinDistance && distance < aMaxDistance * aMaxDistance) {
          nbValidPoints++;
          // Coordinates are stored relative to the eye before the cast to float, so small offsets
          // keep precision that large world coordinates would lose in float.
          validPoints.put(iva++, (float) (x - eye.getX()));
          validPoints.put(iva++, (float) (y - eye.getY()));
          validPoints.put(iva++, (float) (z - eye.getZ()));
        }
      }

      if (nbValidPoints > 0) {

        ILcdGL gl = aGLDrawable.getGL();

        gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
        gl.glPushMatrix();
        // The camera is applied with the eye as origin to match the eye-relative vertices; the
        // surrounding push and pop restore the modelview matrix.
        TLinGLCameraUtil.applyCameraRelativeToOrigin(aContext.getView(), eye);
        drawIcons(validPoints, nbValidPoints, aGLDrawable, aContext);
        gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
        gl.glPopMatrix();
      }
    }

    private boolean isDrawable(ILcdGLDrawable aGLDrawable, boolean aTransparent) {
      return !(aGLDrawable.getGL() instanceof TLinGLDrapingGL) && !aTransparent;
    }

    @Override
    public void paintInternal(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aMode, ILcdGLContext aContext, boolean aTransparent) {
      if (isDrawable(aGLDrawable, aTransparent)) {
        // Draws every stored point in plain world coordinates, with no distance filtering.
        drawIcons(vertexBuffer, vertexBuffer.capacity() / 3, aGLDrawable, aContext);
      }
    }
  }


  /**
   * Pairs a domain object with its geometry. Only getObject and getFocusPoint work, and every
   * other shape method throws. paintChildren builds instances with a null geometry, which only the
   * icon lookup uses.
   */
  private static final class ObjectShape implements ILcdShape {
    private Object object;
    private final ILcdShape geometry;

    public ObjectShape(Object aObject, ILcdShape aGeometry) {
      object = aObject;
      geometry = aGeometry;
    }

    public Object getObject() {
      return object;
    }

    public Object clone() {
      throw new UnsupportedOperationException();
    }

    public ILcdBounds getBounds() {
      throw new UnsupportedOperationException();
    }

    public ILcdPoint getFocusPoint() {
      return geometry.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      throw new UnsupportedOperationException();
    }

    public boolean contains2D(double aX, double aY) {
      throw new UnsupportedOperationException();
    }

    public boolean contains3D(ILcdPoint aPoint) {
      throw new UnsupportedOperationException();
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      throw new UnsupportedOperationException();
    }
  }

  private static class ObjectShapeIconProvider implements ILcdObjectIconProvider {

    private final ILcdObjectIconProvider delegate;

    public ObjectShapeIconProvider(ILcdObjectIconProvider aIconProvider) {
      delegate = aIconProvider;
    }

    /**
     * An object that is itself an icon is drawn as is; any other object goes to the delegate.
     * Arguments that are not ObjectShape fail the cast.
     */
    public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      Object object = ((ObjectShape) aObject).getObject();
      return object instanceof ILcdIcon ? (ILcdIcon) object : delegate.getIcon(object);
    }

    /**
     * Always claims it can supply an icon, so the decision is left to getIcon.
     */
    public boolean canGetIcon(Object aObject) {
      return true;
    }
  }

  /**
   * Like the four-argument constructor, but also installs a wrapped selection icon provider on the
   * icon painter when one is given.
   */
  public PointSymbolizerPainter(TLcdGLIconPainter2 aPainter_provider,
                                ILcdPropertyRetriever aCreateSelfRetriever,
                                ILcdObjectIconProvider aIcon_provider,
                                ILcdObjectIconProvider aSelectionIconProvider,
                                ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    this(aPainter_provider, aCreateSelfRetriever, aIcon_provider, aHeightProviderFactory);

    if (aSelectionIconProvider != null) {
      selectionIconProvider = new ObjectShapeIconProvider(aSelectionIconProvider);
      painterProvider.setSelectionIconProvider(selectionIconProvider);
    }
  }

  /**
   * Property change listeners are ignored, and this painter fires no events.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  /**
   * Computes the anchor from the retrieved geometry, with collections turned into a shape list,
   * and throws when the object has no geometry.
   */
  public void anchorPointSFCT(ILcdGLDrawable aArg0, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGXYContext, ILcd3DEditablePoint aPoint) throws TLcdNoBoundsException {
    Object geometry = retrieveGeometry(aObject);
    if (geometry != null) {
      painterProvider.anchorPointSFCT(aArg0, new ObjectShape(aObject, (ILcdShape) geometry), aPainterMode, aGXYContext, aPoint);
    } else {
      throw new TLcdNoBoundsException("No geometry was returned for " + aObject + ", no anchor point can be computed.");
    }
  }

  /**
   * Same flow as anchorPointSFCT but fills bounds; a missing geometry raises
   * TLcdNoBoundsException.
   */
  public void boundsSFCT(ILcdGLDrawable aArg0, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGXYContext, ILcd3DEditableBounds a2DEditableBounds) throws TLcdNoBoundsException {
    Object geometry = retrieveGeometry(aObject);
    if (geometry != null) {
      painterProvider.boundsSFCT(aArg0, new ObjectShape(aObject, (ILcdShape) geometry), aPainterMode, aGXYContext, a2DEditableBounds);
    } else {
      throw new TLcdNoBoundsException("No geometry was returned for " + aObject + ", no bounds can be computed.");
    }
  }

  /**
   * Paints one icon per focus point, either of the single shape or of each shape in a collection.
   * An altitude exaggeration of 1.0 is used, and non-shape elements are skipped.
   */
  public void paint(ILcdGLDrawable aArg0, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aGLContext) {
    if (heightProvider == null) {
      updateHeightProvider(aGLContext);
    }

    Object geometry = geometryRetriever.retrieveProperty(aObject);
    // A ParentWrapper is unwrapped so its inner value is treated as the geometry.
    if (geometry instanceof TLinDataPropertyBasedRetrieverProvider.ParentWrapper) {
      geometry = ((TLinDataPropertyBasedRetrieverProvider.ParentWrapper) geometry).getValue();
    }
    if (geometry != null) {
      if (geometry instanceof ILcdShape) {
        painterProvider.paint(aArg0, new ObjectShape(aObject, toModelPoint(((ILcdShape) geometry).getFocusPoint(), 1.0)), aMode, aGLContext);
      } else if (geometry instanceof Collection) {
        for (Object element : (Collection<?>) geometry) {
          if (element instanceof ILcdShape) {
            painterProvider.paint(aArg0, new ObjectShape(aObject, toModelPoint(((ILcdShape) element).getFocusPoint(), 1.0)), aMode, aGLContext);
          }
        }
      }
    }
  }


  /**
   * Unwraps ParentWrapper values and turns a collection into a TLcdShapeList. An element that is
   * not an ILcdShape makes toArray throw ArrayStoreException.
   */
  private Object retrieveGeometry(Object aObject) {
    Object geometry = geometryRetriever.retrieveProperty(aObject);
    if (geometry instanceof TLinDataPropertyBasedRetrieverProvider.ParentWrapper) {
      geometry = ((TLinDataPropertyBasedRetrieverProvider.ParentWrapper) geometry).getValue();
    }
    if (geometry != null && geometry instanceof Collection) {
      geometry = new TLcdShapeList(((Collection<ILcdShape>) geometry).toArray(new ILcdShape[((Collection<ILcdShape>) geometry).size()]));
    }
    return geometry;
  }

  @Override
  public void init(ILcdGLContext aContext) {
    // A fresh map for each paint cycle; it also replaces the null left by the previous
    // getChildren.
    pointsByIcon = new HashMap<ILcdIcon, List<ILcdPoint>>();
    offscreenDraping = TLinGLDrapingUtil.isOffscreenDrapingEnabled(aContext.getView());
    updateHeightProvider(aContext);
  }

  private void updateHeightProvider(ILcdGLContext aContext) {
    if (heightProviderFactory != null) {
      // Asks for heights in a geodetic reference, with no further options.
      heightProvider = heightProviderFactory.createHeightProvider(aContext.getLayer(),
                                                                  aContext.getView(),
                                                                  Collections.singletonMap("geoReference", (Object) new TLcdGeodeticReference()),
                                                                  Collections.EMPTY_MAP);
    }
  }

  @Override
  public void paintChildren(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, List<com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter> aPaintablesSFCT) {
    ILcdIcon icon = null;
    // Selected objects use the selection icon when a selection provider exists, and otherwise the
    // normal icon.
    if (aGLPaintMode.isPaintAsSelected() && selectionIconProvider != null) {
      icon = selectionIconProvider.getIcon(new ObjectShape(aObject, null));
    } else {
      icon = iconProvider.getIcon(new ObjectShape(aObject, null));
    }

    // Objects without an icon contribute no points and create no map entry.
    if (icon == null) {
      return;
    }

    // The list is created before the geometry checks, so it may stay empty; getChildren skips
    // empty lists.
    List<ILcdPoint> pointList = pointsByIcon.get(icon);
    if (pointList == null) {
      pointList = new ArrayList<ILcdPoint>();
      pointsByIcon.put(icon, pointList);
    }

    Object geometry = geometryRetriever.retrieveProperty(aObject);
    if (geometry != null && geometry instanceof TLinDataPropertyBasedRetrieverProvider.ParentWrapper) {
      geometry = ((TLinDataPropertyBasedRetrieverProvider.ParentWrapper) geometry).getValue();
    }

    // An empty shape list is ignored, so no point is added for it.
    if (geometry instanceof ILcdShapeList) {
      int nbShapes = ((ILcdShapeList) geometry).getShapeCount();
      if (nbShapes == 0) {
        return;
      }
    }

    if (geometry instanceof ILcdShape) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      try {
        // Terrain heights are scaled by the camera's exaggeration factor before the transformation
        // to world coordinates.
        ILcd3DEditablePoint modelPoint = toModelPoint(((ILcdShape) geometry).getFocusPoint(), aGLContext.getView().getCamera().getAltitudeExaggerationFactor());
        // Points the transformation rejects as out of bounds are dropped without a message.
        aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, worldPoint);
        pointList.add(worldPoint);
      } catch (TLcdOutOfBoundsException e1) {
        //ignored
      }
    } else if (geometry instanceof Collection) {
      for (Object element : (Collection<?>) geometry) {
        if (element instanceof ILcdShape) {
          TLcdXYZPoint worldPoint = new TLcdXYZPoint();
          try {
            aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(
                toModelPoint(((ILcdShape) element).getFocusPoint(), aGLContext.getView().getCamera().getAltitudeExaggerationFactor()), worldPoint);
            pointList.add(worldPoint);
          } catch (TLcdOutOfBoundsException e1) {
            //ignored
          }
        }
      }
    }
  }

  /**
   * Returns a copy of the point, so the model's own geometry is never changed. Heights change only
   * with offscreen draping: a terrain height of 120 with exaggeration 2 gives z = 240, and an
   * unknown (NaN) height gives z = 0.
   */
  private ILcd3DEditablePoint toModelPoint(ILcdPoint aPoint, double aAltitudeExaggeration) {
    ILcd3DEditablePoint modelPoint = new TLcdXYZPoint(aPoint);
    if (offscreenDraping) {
      double terrainHeight = Double.NaN;

      if (heightProvider != null) {
        terrainHeight = heightProvider.retrieveHeightAt(modelPoint);
      }

      if (!Double.isNaN(terrainHeight)) {
        // x and y are kept, and z is replaced by the scaled terrain height.
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), terrainHeight * aAltitudeExaggeration);
      } else {
        // Simulates draping on the groundwork, (place everything at z=0).
        modelPoint.translate3D(0.0, 0.0, -1 * modelPoint.getZ());
      }
    }
    return modelPoint;
  }

  @Override
  public List<com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter> getChildren() {
    // Builds one IconBatch per icon that has points, copying those points into the batch's vertex
    // buffer.
    ArrayList<com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter> result = new ArrayList<com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter>();
    Set<Map.Entry<ILcdIcon, List<ILcdPoint>>> entries = pointsByIcon.entrySet();
    for (Map.Entry<ILcdIcon, List<ILcdPoint>> entry : entries) {
      if (!entry.getValue().isEmpty()) {
        result.add(new IconBatch(entry.getKey(), entry.getValue(), painterProvider));
      }
    }
    // Clearing the map and height provider ends the cycle, so init must run before the next
    // paintChildren.
    pointsByIcon = null;
    heightProvider = null;
    return result;
  }
}
