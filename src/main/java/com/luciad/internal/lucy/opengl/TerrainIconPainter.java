/*
 * Paints each point as a fixed symbol, swapped for a red one when the point is selected, and can
 * lift it to the terrain height looked up through a cached TLinGLHeightPainterSupport. Polypoints
 * are painted point by point, and their anchor is the centre of their world bounds. The painted
 * size factor is always scalingFactor times the global icon scale. A settings listener recomputes
 * it whenever the global scale changes, and setScalingFactor recomputes it too.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.g4j.G4jGlobalSettings;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.style.TLcdGLColorStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TerrainIconPainter extends TLcdGLIconPainter2 {

  public static final Color VERTICAL_LINE_COLOR = new Color(64, 64, 64);
  public static final Color SELECTED_COLOR = Color.red;
  /**
   * A static instance, shared by every painter, serves as both the constant icon and index 0 of
   * the selection pair.
   */
  private static final ILcdIcon REGULAR_ICON = new TLcdSymbol(3, 6, TerrainIconPainter.VERTICAL_LINE_COLOR);
  private static final ILcdIcon SELECTION_ICON = new TLcdSymbol(2, 6, TerrainIconPainter.SELECTED_COLOR);

  /**
   * A scratch box that anchorPointSFCT refills on every polypoint call.
   */
  private TLcdXYZBounds bounds = new TLcdXYZBounds();
  /**
   * With a global icon scale of 2.0, this default gives a size factor of 0.4.
   */
  private float scalingFactor = 0.2f;
  private final ILcyLucyEnv fLucyEnv;
  private boolean useTerrain = true;
  /**
   * Holds the cached height provider, so the view and model are looked up again only when they
   * change.
   */
  private TLinGLHeightPainterSupport heightSupport = new TLinGLHeightPainterSupport();

  public TerrainIconPainter(final ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, true);
  }

  /**
   * Controls whether it takes consideration of the actual terrain height when painting the icon
   * or not.
   *
   * @param aLucyEnv the Lucy environment
   * @param aUseTerrain true if the terrain height is taken into consideration, false otherwise.
   */
  public TerrainIconPainter(final ILcyLucyEnv aLucyEnv, boolean aUseTerrain) {
    fLucyEnv = aLucyEnv;
    useTerrain = aUseTerrain;
    setIconProvider(new ConstantIconProvider(REGULAR_ICON));
    setSelectionIconProvider(new SelectionIconProvider(REGULAR_ICON, SELECTION_ICON));
    setVerticalLineStyle(new TLcdGLColorStyle(VERTICAL_LINE_COLOR));
    setIconScalingMode(IconScalingMode.VIEW);
    setSizeFactor((scalingFactor * G4jGlobalSettings.getGlobalIconScale(aLucyEnv)));
    setIconPosition(IconPosition.NORTH);
    // The listener reads the current scalingFactor field, so a value set later through
    // setScalingFactor survives a change of global scale.
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if (aEvent.getPropertyName().equals("globalIconScale")) {
          setSizeFactor((scalingFactor * G4jGlobalSettings.getGlobalIconScale(aLucyEnv)));
        }
      }
    };
    G4jGlobalSettings.addSettingsListener(aLucyEnv, listener);
  }

  /**
   * Set the scaling factor used for the shapes. This number should always be between 0 and 1.
   */
  public void setScalingFactor(float aScalingfactor) {
    // Out-of-range values are ignored without notice: 1.5 leaves the factor as it was, while 0 and
    // 1 are accepted.
    if (aScalingfactor < 0 || aScalingfactor > 1) {
      return;
    }
    this.scalingFactor = aScalingfactor;
    setSizeFactor((aScalingfactor * G4jGlobalSettings.getGlobalIconScale(fLucyEnv)));
  }

  /**
   * Get the current scaling factor.
   */
  public float getScalingFactor() {
    return scalingFactor;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    if (aObject instanceof ILcdPoint) {
      // The point is cloned so that moving it to terrain height never alters the model object.
      ILcd3DEditablePoint point = ((ILcdPoint) aObject).cloneAs3DEditablePoint();

      if (useTerrain) {
        double height = heightSupport.retrieveElevation(aGLContext, point, fLucyEnv);
        // Where no height is found, the icon is placed at height 0.
        if (Double.isNaN(height)) {
          height = 0.0;
        }
        // Keeps x and y and replaces only z with the terrain height.
        point.move3D(point.getX(), point.getY(),  height);
      }
      super.paint(aGLDrawable, point, aGLPaintMode, aGLContext);
    }
    else if (aObject instanceof ILcdPolypoint) {
      ILcdPolypoint polypoint = (ILcdPolypoint) aObject;
      // Each vertex comes back through the point branch. Objects that are neither points nor
      // polypoints are not painted.
      for (int i = 0; i < polypoint.getPointCount(); i++) {
        paint(aGLDrawable, polypoint.getPoint(i), aGLPaintMode, aGLContext);
      }
    }
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aILcdGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext, ILcd3DEditablePoint aILcd3DEditablePoint) throws TLcdNoBoundsException {
    ILcd3DEditablePoint anchorPoint = aILcd3DEditablePoint;
    // For a polypoint, the anchor is the centre of its world bounds, with no terrain lookup. For
    // example, a location x of 10 and a width of 4 give an anchor x of 12.
    if (aObject instanceof ILcdPolypoint) {
      boundsSFCT(aILcdGLDrawable, aObject, aILcdGLPaintMode, aILcdGLContext, bounds);
      ILcdPoint location = bounds.getLocation();
      anchorPoint.move3D(location.getX() + bounds.getWidth() / 2,
                         location.getY() + bounds.getHeight() / 2,
                         location.getZ() + bounds.getDepth() / 2);

    } else {
      // Any object that is not a polypoint must be an ILcdPoint, or this cast throws.
      ILcd3DEditablePoint point = ((ILcdPoint) aObject).cloneAs3DEditablePoint();

      if (useTerrain) {
        // The uncloned object is passed here, but it has the same x and y as the clone.
        double height = heightSupport.retrieveElevation(aILcdGLContext, (ILcdPoint) aObject, fLucyEnv);
        if (Double.isNaN(height)) {
          height = 0.0;
        }
        point.move3D(point.getX(), point.getY(),  height);
      }
      super.anchorPointSFCT(aILcdGLDrawable, point, aILcdGLPaintMode, aILcdGLContext, anchorPoint);
    }

  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aILcdGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext, ILcd3DEditableBounds aILcd3DEditableBounds) throws TLcdNoBoundsException {
    if (aObject instanceof ILcdPolypoint) {
      ILcdPolypoint polygon = ((ILcdPolypoint) aObject);
      // The polypoint's model bounds are transformed into world bounds, ignoring icon size and
      // terrain height.
      aILcdGLContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(polygon.getBounds(), aILcd3DEditableBounds);
    }

    else {
      super.boundsSFCT(aILcdGLDrawable, aObject, aILcdGLPaintMode, aILcdGLContext, aILcd3DEditableBounds);
    }
  }
}
