package com.luciad.lucy.addons.g4j;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lucy.addons.g4j.icon3d.OrientedPointIcon;
import com.luciad.internal.lucy.addons.g4j.icon3d.PointIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLObjectIconProvider;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGL3DIconPainter;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditorManager;

/**
 * <p>
 * This is a painter for single points.
 * </p>
 * <p>
 * It paints a simple icon to represent the point.
 * </p>
 */
@Deprecated
public class TLcyG4JPointPainter implements ILcdGLPainter {

  /**
   * Listeners are registered here, but this painter never fires any property change events.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private PointIconPainter iconPainter;

  //This property is not used to draw.
  private int fHeight = 0;

  static {
    PropertyEditorManager.registerEditor(
            TLcyG4JPointPainter.class,
            TLcdGenericPropertyEditor.class
    );
  }

  /**
   * All painting is delegated to the inner icon painter. Point and vertical-line colors live
   * there, so they go through it rather than through fields of this class.
   */
  public TLcyG4JPointPainter() {
    iconPainter = new PointIconPainter();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Returns the height property.
   * Its value is not used for painting.
   */
  @Deprecated
  public int getHeight() {
    return fHeight;
  }

  /**
   * Sets the height property.
   * Its value is not used for painting.
   */
  @Deprecated
  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  /**
   * Returns the color used for the vertical line.
   *
   * @return the color used for the vertical line
   */
  public Color getVerticalLineColor() {
    return iconPainter.getVerticalLineColor();
  }

  /**
   * Sets the color <code>aVerticalLineColor</code> used for the
   * vertical line.
   *
   * @param aVerticalLineColor the color to use for the vertical line.
   */
  public void setVerticalLineColor(Color aVerticalLineColor) {
    iconPainter.setVerticalLineColor(aVerticalLineColor);
  }

  /**
   * Returns the color used for the point.
   *
   * @return the color used for the point
   */
  public Color getPointColor() {
    return iconPainter.getPointColor();
  }

  /**
   * Sets the color <code>aPointColor</code> used for the point icon.
   *
   * @param aPointColor the color to use for the point icon
   */
  public void setPointColor(Color aPointColor) {
    iconPainter.setPointColor(aPointColor);
  }

  /**
   * Returns a world-space size proportional to the visible half-width at the point's distance, so
   * the icon stays about 5% of the view on screen. Example: fov 60 gives tan(30°) ≈ 0.577, and at
   * distance 1000 the result is 0.05 * 577 ≈ 28.9. A point at the eye gives 0.
   */
  protected double getIconScale(ILcdGLCamera aCamera, ILcdPoint aLocation) {
    ILcdPoint eye = aCamera.getEyePoint();
    double distance = TLcdCartesian.distance3D(eye, aLocation);
    double screen_percentage = 5;
    // scale the point icon such that it constantly occupies the same portion of the screen
    return (screen_percentage / 100.0) * (Math.tan(Math.toRadians(aCamera.getFov() / 2)) * distance);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint a3DEditablePointSFCT) throws TLcdNoBoundsException {
    iconPainter.anchorPointSFCT(aDrawable, aObject, aMode, aContext, a3DEditablePointSFCT);
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds a3DEditableBoundsSFCT) throws TLcdNoBoundsException {
    iconPainter.boundsSFCT(aDrawable, aObject, aMode, aContext, a3DEditableBoundsSFCT);
  }

  /**
   * Non-point objects throw an exception here. The bounds and anchor methods pass any object
   * straight on to the icon painter.
   */
  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aContext) {
    // Only java objects that are instances of points are supported.
    if (aObject instanceof ILcdPoint) {
      iconPainter.paint(aGLDrawable, aObject, aILcdGLPaintMode, aContext);
    } else {
      throw new IllegalArgumentException("Only instances of ILcdPoint can be painted with a TLcyG4JPointPainter");
    }
  }

  /**
   * Builds a fresh painter rather than copying fields, so the clone gets its own icon painter,
   * provider and icons. Only height and the two colors carry over.
   */
  public Object clone() throws CloneNotSupportedException {
    TLcyG4JPointPainter painter = new TLcyG4JPointPainter();
    painter.setHeight(getHeight());
    painter.setPointColor(getPointColor());
    painter.setVerticalLineColor(getVerticalLineColor());
    return painter;
  }

  /**
   * Every object gets an icon: oriented objects get the oriented icon, all others the plain point
   * icon. Each provider holds one instance of each icon, which is shared by all painted objects.
   */
  private static final class PointIconProvider implements ILcdGLObjectIconProvider {

    private final PointIcon pointIcon = new PointIcon();
    private final OrientedPointIcon orientedPointIcon = new OrientedPointIcon();

    public boolean canGet3DIcon(Object aObject) {
      return true;
    }

    @Override
    public ILcdGL3DIcon get3DIcon(Object aObject) {
      return aObject instanceof ILcdOriented ? orientedPointIcon : pointIcon;
    }

    public PointIcon getPointIcon() {
      return pointIcon;
    }

    public OrientedPointIcon getOrientedPointIcon() {
      return orientedPointIcon;
    }
  }

  /**
   * Shares state across paint calls: iconScale and modelToWorldPoint are overwritten on each
   * paint. This is not safe for concurrent painting.
   */
  private class PointIconPainter extends TLcdGL3DIconPainter {
    private double iconScale = 1.0;
    private TLcdXYZPoint modelToWorldPoint = new TLcdXYZPoint();
    private Color pointColor = Color.cyan;
    private PointIconProvider iconProvider = new PointIconProvider();

    public PointIconPainter() {
      setIconProvider(iconProvider);
      // Disables recentering so the icon stays at the point's own world location.
      setRecenterIcon(false);
      setDrawVerticalLine(true);
    }

    /**
     * The base scale is multiplied by the distance-based factor set in paint. Before the first
     * paint that factor is 1.0.
     */
    @Override
    public double getIconScale() {
      return iconScale * super.getIconScale();
    }

    /**
     * Objects without an orientation keep the icon's default orientation and are never rotated to
     * the local frame.
     */
    @Override
    protected void applyGeocentricBaseOrientation(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // Only apply base orientation on ILcdOriented objects
      if (aObject instanceof ILcdOriented) {
        super.applyGeocentricBaseOrientation(aGLDrawable, aObject, aMode, aContext);
      }
    }

    /**
     * Order matters: the world point and scale must be set before super.paint, which reads
     * getIconScale. A point that cannot be transformed is skipped silently.
     */
    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // Get the world point.
      try {
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT((ILcdPoint) aObject, modelToWorldPoint);
      } catch (TLcdOutOfBoundsException exception) {
        // Point maps to infinity.
        return;
      }

      // Determine the scale of the icon from the distance between the eye and the point.
      iconScale = TLcyG4JPointPainter.this.getIconScale(aContext.getView().getCamera(), modelToWorldPoint);

      // Set the icon painter point color.
      if (!(aObject instanceof ILcdOriented)) {
        // The point color is set in GL state only for plain points. Alpha is forced to 1, so the
        // alpha of pointColor is ignored. Oriented icons keep whatever color is current.
        ILcdGL gl = aGLDrawable.getGL();
        gl.glColor4f(pointColor.getRed() / 255f, pointColor.getGreen() / 255f, pointColor.getBlue() / 255f, 1);
      }

      // Assign camera to be used when reorienting the icon
      iconProvider.getPointIcon().setCamera(aContext.getView().getCamera());

      super.paint(aGLDrawable, aObject, aMode, aContext);
    }

    public Color getPointColor() {
      return pointColor;
    }

    public void setPointColor(Color aPointColor) {
      pointColor = aPointColor;
    }

  }

}
