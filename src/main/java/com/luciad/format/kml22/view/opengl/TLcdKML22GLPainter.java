/*
 * Paints each object of a KML model in an OpenGL view by turning it into shapes and painting those
 * one at a time. paint looks up the feature's style (highlight state when selected) and builds the
 * shape list: a box polygon for ground overlays, the flattened geometry for placemarks. It then
 * works out a terrain offset for ground-relative geometry. Points go to an icon painter; lines and
 * areas go to the inherited paintable painter after its factory, styles and fill and outline flags
 * are set. paint and boundsSFCT add the same terrain height, taken at the geometry's focus point,
 * so painted shapes and their bounds stay in step.
 */
package com.luciad.format.kml22.view.opengl;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.format.kml22.model.geometry.TLcdKML22AbstractGeometry;
import com.luciad.format.kml22.model.geometry.TLcdKML22Polygon;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLComplexPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints the objects of a renderable KML model in OpenGL views with their KML styles: the points of
 * placemarks as their icons, lines and areas with their line and polygon styles, ground overlays as
 * their box filled with their color. Altitudes relative to the ground are taken above the heights of
 * the height provider.
 */
public class TLcdKML22GLPainter extends TLcdGLPaintablePainter {

  private final TLcdKML22ResourceProvider fResourceProvider;
  private final ILcdHeightProvider fHeightProvider;
  /**
   * There is one factory per shape kind, reused across calls; paint installs one with
   * setPaintableFactory before each shape.
   */
  private final ILcdGLPaintableFactory fPolylineFactory = new TLcdGLPolylinePaintableFactory();
  private final ILcdGLPaintableFactory fPolygonFactory = new TLcdGLPolygonPaintableFactory();
  private final ILcdGLPaintableFactory fComplexPolygonFactory = new TLcdGLComplexPolygonPaintableFactory();
  private final TLcdGLIconPainter2 fIconPainter = new TLcdGLIconPainter2();
  /**
   * Icon of the point being painted, shared with the icon provider: paint stores it right before
   * handing a point to the icon painter, which asks the provider for it. The assignment must
   * therefore stay directly before that call.
   */
  private ILcdIcon fIcon;

  /**
   * @param aResourceProvider the resource provider of the decoder of the models, or null
   * @param aHeightProvider   the heights of the terrain, or null (then they count as 0)
   */
  public TLcdKML22GLPainter(TLcdKML22ResourceProvider aResourceProvider, ILcdHeightProvider aHeightProvider) {
    // No factory is passed here because paint sets one for every shape before delegating to the
    // superclass.
    super(null);
    fResourceProvider = aResourceProvider;
    fHeightProvider = aHeightProvider;
    // The provider ignores the object it is asked about and returns whatever icon paint stored
    // last.
    fIconPainter.setIconProvider(new ILcdObjectIconProvider() {
      @Override
      public ILcdIcon getIcon(Object aObject) {
        return fIcon;
      }

      @Override
      public boolean canGetIcon(Object aObject) {
        return fIcon != null;
      }
    });
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Only features have styles; for any other object the style stays null and every
    // style-dependent choice below takes its default.
    TLcdKML22Style style = aObject instanceof TLcdKML22AbstractFeature ? style((TLcdKML22AbstractFeature) aObject, aMode) : null;
    List<ILcdShape> shapes = new ArrayList<>();
    if (aObject instanceof TLcdKML22PaintableGroundOverlay) {
      // The overlay's box becomes a four-corner polygon inserted counterclockwise from the box
      // location. For a box at (10, 20) with width 2 and height 1, the corners are (10,20),
      // (12,20), (12,21) and (10,21).
      ILcdBounds box = ((TLcdKML22PaintableGroundOverlay) aObject).getBounds();
      TLcdLonLatPolygon polygon = new TLcdLonLatPolygon();
      polygon.insert2DPoint(0, box.getLocation().getX(), box.getLocation().getY());
      polygon.insert2DPoint(1, box.getLocation().getX() + box.getWidth(), box.getLocation().getY());
      polygon.insert2DPoint(2, box.getLocation().getX() + box.getWidth(), box.getLocation().getY() + box.getHeight());
      polygon.insert2DPoint(3, box.getLocation().getX(), box.getLocation().getY() + box.getHeight());
      shapes.add(polygon);
    } else if (aObject instanceof TLcdKML22Placemark && ((TLcdKML22Placemark) aObject).getShapeCount() > 0) {
      // Only the placemark's first shape is painted; flatten splits any multi-geometry in it into
      // its leaf shapes.
      flatten(((TLcdKML22Placemark) aObject).getShape(0), shapes);
    }
    // The terrain offset stays 0 unless the geometry is relative to the ground and a height
    // provider exists. A NaN height also counts as 0, so a missing terrain value leaves the
    // geometry at its own altitudes.
    double terrain = 0;
    TLcdKML22AbstractGeometry geometry = aObject instanceof TLcdKML22Placemark ? ((TLcdKML22Placemark) aObject).getAbstractGeometryGroup() : null;
    if (geometry != null && geometry.getAltitudeMode() == ELcdKML22AltitudeMode.RELATIVE_TO_GROUND && fHeightProvider != null) {
      double height = fHeightProvider.retrieveHeightAt(geometry.getFocusPoint());
      terrain = Double.isNaN(height) ? 0 : height;
    }
    for (ILcdShape shape : shapes) {
      // The shape is cloned before it is raised, so painting never changes the model's own
      // coordinates. At zero terrain the original shape is painted as it is.
      if (terrain != 0 && shape instanceof ILcd3DEditableShape) {
        ILcd3DEditableShape raised = (ILcd3DEditableShape) shape.clone();
        raised.translate3D(0, 0, terrain);
        shape = raised;
      } else if (terrain != 0 && shape instanceof TLcdKML22Polygon) {
        // A KML polygon is raised by translating each of its rings on the clone.
        TLcdKML22Polygon raised = (TLcdKML22Polygon) shape.clone();
        for (int i = 0; i < raised.getPolygonCount(); i++) {
          ((ILcd3DEditableShape) raised.getPolygon(i)).translate3D(0, 0, terrain);
        }
        shape = raised;
      }
      if (shape instanceof ILcdPoint) {
        fIcon = icon(style);
        fIconPainter.paint(aGLDrawable, shape, aMode, aContext);
        continue;
      }
      // Anything that is not a polyline counts as an area and may be filled. Complex polygons get
      // the complex factory, other areas the polygon factory and polylines the polyline factory.
      boolean area = !(shape instanceof ILcdPolyline);
      setPaintableFactory(shape instanceof ILcdComplexPolygon ? fComplexPolygonFactory : area ? fPolygonFactory : fPolylineFactory);
      setOutlineStyle(new TLcdGLOutlineStyle(style == null || style.getLineStyle() == null ? Color.white : style.getLineStyle().getColor()));
      // Ground overlays are filled with their own color; other areas use the polygon style color,
      // or white when there is no style or no polygon style.
      Color fill = aObject instanceof TLcdKML22PaintableGroundOverlay ? ((TLcdKML22PaintableGroundOverlay) aObject).getGroundOverlay().getColor() :
                   style == null || style.getPolyStyle() == null ? Color.white : style.getPolyStyle().getColor();
      setFillStyle(new TLcdGLFillStyle(fill));
      // Lines are never filled, and areas are filled unless their polygon style turns fill off, so
      // without a polygon style an area is both filled and outlined.
      setPaintFill(area && (style == null || style.getPolyStyle() == null || style.getPolyStyle().getFill()));
      // Lines always get an outline because it is all that is drawn for them; areas lose it only
      // when their polygon style turns outline off.
      setPaintOutline(!area || style == null || style.getPolyStyle() == null || style.getPolyStyle().getOutline());
      super.paint(aGLDrawable, shape, aMode, aContext);
    }
  }

  /**
   * Replaces shape lists by their members recursively, depth first and in order, so nested
   * multi-geometries end up in one flat list. A shape that is both a point and a shape list is
   * kept whole and is painted as an icon.
   */
  private static void flatten(ILcdShape aShape, List<ILcdShape> aShapesSFCT) {
    if (aShape instanceof ILcdShapeList && !(aShape instanceof ILcdPoint)) {
      for (int i = 0; i < ((ILcdShapeList) aShape).getShapeCount(); i++) {
        flatten(((ILcdShapeList) aShape).getShape(i), aShapesSFCT);
      }
    } else {
      aShapesSFCT.add(aShape);
    }
  }

  private TLcdKML22Style style(TLcdKML22AbstractFeature aFeature, ILcdGLPaintMode aMode) {
    // Selected objects use the highlight state and others the normal state. Without a resource
    // provider only the inline style is used, so shared styles named by styleUrl are not looked
    // up.
    ELcdKML22StyleState state = aMode.isPaintAsSelected() ? ELcdKML22StyleState.HIGHLIGHT : ELcdKML22StyleState.NORMAL;
    return fResourceProvider == null ? aFeature.getInlineStyle() : fResourceProvider.getStyleProvider().retrieveStyle(aFeature, state, null);
  }

  private ILcdIcon icon(TLcdKML22Style aStyle) {
    // An image icon is looked up only when the style has an icon style and a resource provider is
    // present.
    ILcdIcon icon = aStyle == null || aStyle.getIconStyle() == null || fResourceProvider == null ? null :
                    fResourceProvider.getIconProvider().retrieveIcon(aStyle.getIconStyle(), null);
    // Without an image, the icon falls back to an 8-pixel filled circle in the icon style's color,
    // or yellow when there is no icon style.
    return icon != null ? icon : new TLcdSymbol(TLcdSymbol.FILLED_CIRCLE, 8, aStyle == null || aStyle.getIconStyle() == null ? Color.yellow : aStyle.getIconStyle().getColor());
  }

  /**
   * The world bounds of the object: of its longitude-latitude box, raised by the height of the
   * terrain at its center when its altitudes are relative to the ground.
   */
  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Only objects that report their own bounds can be measured; any other object makes this
    // method throw.
    if (!(aObject instanceof ILcdBounded)) {
      throw new TLcdNoBoundsException("Object has no bounds: " + aObject);
    }
    ILcdBounds bounds = ((ILcdBounded) aObject).getBounds();
    TLcdKML22AbstractGeometry geometry = aObject instanceof TLcdKML22Placemark ? ((TLcdKML22Placemark) aObject).getAbstractGeometryGroup() : null;
    // Follows the same terrain rule as paint, but only the bottom of the box moves while width,
    // height and depth stay the same. A box with its bottom at 100 above terrain at 250 gets its
    // bottom at 350.
    if (geometry != null && geometry.getAltitudeMode() == ELcdKML22AltitudeMode.RELATIVE_TO_GROUND && fHeightProvider != null) {
      double terrain = fHeightProvider.retrieveHeightAt(geometry.getFocusPoint());
      bounds = new TLcdLonLatHeightBounds(bounds.getLocation().getX(), bounds.getLocation().getY(),
                                          bounds.getLocation().getZ() + (Double.isNaN(terrain) ? 0 : terrain),
                                          bounds.getWidth(), bounds.getHeight(), bounds.getDepth());
    }
    // The raised model bounds are converted to world bounds through the context's model-to-world
    // transformation and written into aBoundsSFCT.
    aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(bounds, aBoundsSFCT);
  }
}
