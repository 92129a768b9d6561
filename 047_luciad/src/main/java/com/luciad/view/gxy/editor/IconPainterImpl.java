package com.luciad.view.gxy.editor;

import com.luciad.gui.AnchorableIcon;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.samples.gxy.common.GeodeticAngleCalculator;
import com.luciad.internal.view.ScaledIcon;
import com.luciad.internal.view.gxy.painter.EditModeProperties;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Cache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.ILcdOriented;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewWorldTransformation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * An implementation of a simple icon painter. The normal injected objects are ILcdShapes.
 * When this painter mode paints its object, its only concerned with the "focus" point of the shape.
 * This painter can be configured to use an icon. By default, the painter
 * uses a {@link SymbolIcon}.</p>
 *
 * <p>It can be configured to use a separate icon for the selected mode, which is also
 * a {@link SymbolIcon} by default.</p>
 *
 * <p>This painter is also capable of editing the model point object. It is possible by unprojecting the new screen
 * coordinates into the domain objects <code>move2D</code> to change the object in place. The painter can also snap
 * the model point to a snap target: the model point is moved to the location of the snap point, after a
 * reference transform if necessary.</p>
 * <p>Icons can also be provided per object by setting iconProvider and selectionIconProvider.</p>
 */
public class IconPainterImpl extends AbstractGXYPainter implements ILcdGXYPainter, ILcdGXYEditor, GXYEditorProvider {

  private static Logger sLogger = LoggerFactory.getLogger(IconPainterImpl.class.getName());

  // Limits on x and y position to crudely avoid drawing icons that are way out of bounds on the current screen.
  private static final int MIN_BOUND = -16383;
  private static final int MAX_BOUND = 16383;

  private boolean paintCache = false;

  private ILcdObjectIconProvider iconProvider;
  private ILcdObjectIconProvider selectionIconProvider;

  private ILcdIcon fIcon = new SymbolIcon(3, 6, Color.darkGray);
  private ILcdIcon fSelectionIcon = new SymbolIcon(2, 10, Color.magenta);
  private ILcdIcon fSnapIcon = new SymbolIcon(2, 10, Color.magenta);

  private boolean fUseOrientation = false;
  private double fScale = 1.0;
  private ScaleUnit fScalingMode = ScaleUnit.PIXEL;
  private ScalableIcon fOrientedIcon = new ScalableIcon();
  private ScaledIcon fScaledIcon = new ScaledIcon();

  private transient Object fObject;
  private transient ILcdShape fShape;

  // Objects used for temporary storage.
  private transient ModelXYTransformation fModelTransformation = new GeoToGeoTransformation();
  private transient Point3D fScratchPoint3D = new Point3D();
  private transient MutablePoint2D fPoint2D = new MutablePoint2D();
  private transient Point fScreenPoint = new Point();
  private transient Point fIconOffset = new Point();
  private transient Point fBoundsIconOffset = new Point();
  private MutablePoint2D fPointBuffer = new MutablePoint2D();
  private transient GeodeticAngleCalculator fScaleCalculator = new GeodeticAngleCalculator();
  private PainterDelegate fHaloPainter = new PainterDelegate(this);
  private boolean fHaloEnabled = false;

  public IconPainterImpl() {
    this("Point");
  }

  /**
   * Create an icon painter with a given display name.
   *
   * @param aDisplayName the display name
   */
  public IconPainterImpl(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  @Override
  protected void firePropertyChangeEvent(PropertyChangeEvent aChangeEvent) {
    super.firePropertyChangeEvent(aChangeEvent);
    Object oldValue = aChangeEvent.getOldValue();
    Object newValue = aChangeEvent.getNewValue();
    // Any property that actually changed invalidates the cached halo images. Events whose old and
    // new values are equal, or both null, leave the cache intact.
    if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue))) {
      fHaloPainter.clearImageCache();
    }
  }

  @Override
  public void anchorPointSFCT(Graphics g, int aPaintMode, ILcdGXYContext aContext, Point aAnchorReturn) throws TLcdNoBoundsException {
    Point p = getScreenFocusPoint(aContext, fShape);
    if (p == null) {
      super.anchorPointSFCT(g, aPaintMode, aContext, aAnchorReturn);
    } else {
      aAnchorReturn.setLocation(p);

      // When any of bits 0x100, 0x80 or 0x40 is set, the anchor is shifted by the label context's
      // index.
      if ((aPaintMode & 0x100) != 0 ||
          (aPaintMode & 0x80) != 0 ||
          (aPaintMode & 0x40) != 0) {
        aAnchorReturn.x = aAnchorReturn.x + aContext.getDeltaX();
        aAnchorReturn.y = aAnchorReturn.y + aContext.getDeltaY();
      }
    }
  }

  /**
   * The painter holds one object at a time. An object without a shape is rejected with a
   * ClassCastException.
   */
  @Override
  public void setObject(Object aObject) {
    fObject = aObject;
    fShape = toShape(fObject);
    if (fShape == null) {
      throw new ClassCastException("Could not retrieve a valid ILcdShape from " + aObject);
    }
  }

  @Override
  public final Object getObject() {
    return fObject;
  }

  public void setPaintCache(boolean b) {
    if (paintCache != b) {
      paintCache = b;
      if (paintCache) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getPaintCache() {
    return paintCache;
  }

  public void setIcon(ILcdIcon fIcon) {
    // The comparison handles null on either side, so an event fires only on a real change,
    // including a change to or from null.
    if (this.fIcon != null && !this.fIcon.equals(fIcon) ||
        (this.fIcon == null && fIcon != null)) {
      ILcdIcon old = this.fIcon;
      this.fIcon = fIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "icon", old, this.fIcon));
    }
  }

  public ILcdIcon getIcon() {
    return fIcon;
  }

  public void setSelectionIcon(ILcdIcon fSelectionIcon) {
    if (this.fSelectionIcon != null && !this.fSelectionIcon.equals(fSelectionIcon) ||
        (this.fSelectionIcon == null && fSelectionIcon != null)) {
      ILcdIcon old = this.fSelectionIcon;
      this.fSelectionIcon = fSelectionIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectionIcon", old, this.fSelectionIcon));
    }
  }

  public ILcdIcon getSelectionIcon() {
    return fSelectionIcon;
  }

  public void setSnapIcon(ILcdIcon fSnapIcon) {
    if (this.fSnapIcon != null && !this.fSnapIcon.equals(fSnapIcon) ||
        (this.fSnapIcon == null && fSnapIcon != null)) {
      ILcdIcon old = this.fSnapIcon;
      this.fSnapIcon = fSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old, this.fSnapIcon));
    }
  }

  public ILcdIcon getSnapIcon() {
    return fSnapIcon;
  }

  public void setIconProvider(ILcdObjectIconProvider iconProvider) {
    if (this.iconProvider != null && !this.iconProvider.equals(iconProvider) ||
        (this.iconProvider == null && iconProvider != null)) {
      ILcdObjectIconProvider old = this.iconProvider;
      this.iconProvider = iconProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "iconProvider", old, this.iconProvider));
    }
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  public void setSelectionIconProvider(ILcdObjectIconProvider selectionIconProvider) {
    if (this.selectionIconProvider != null && !this.selectionIconProvider.equals(selectionIconProvider) ||
        (this.selectionIconProvider == null && selectionIconProvider != null)) {
      ILcdObjectIconProvider old = this.selectionIconProvider;
      this.selectionIconProvider = selectionIconProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectionIconProvider", old, this.selectionIconProvider));
    }
  }

  public ILcdObjectIconProvider getSelectionIconProvider() {
    return selectionIconProvider;
  }

  /**
   * Returns whether to paint a halo for the rendered icons.
   *
   * @return {@code true} if halos are painted, {@code false} otherwise.
   */
  public boolean isHaloEnabled() {
    return fHaloEnabled;
  }

  /**
   * @param aHaloEnabled {@code true} if a halo should be painted, {@code false} otherwise.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    fHaloEnabled = aHaloEnabled;
    // Toggling halos fires no event, so the cache is cleared directly.
    clearImageCache();
  }

  /**
   * Returns the thickness of the halo.
   *
   * @return the thickness of the halo.
   */
  public int getHaloThickness() {
    return fHaloPainter.getHaloThickness();
  }

  /**
   * Sets the thickness of the halo.
   *
   * @param aThickness Integer indicating the thickness of the halo
   */
  public void setHaloThickness(int aThickness) {
    int old = fHaloPainter.getHaloThickness();
    if (old != aThickness) {
      fHaloPainter.setHaloThickness(aThickness);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "haloThickness", old, aThickness));
    }
  }

  /**
   * Returns the color for the halo.
   *
   * @return the halo color.
   */
  public Color getHaloColor() {
    return fHaloPainter.getHaloColor();
  }

  /**
   * Sets the color for the halo.
   *
   * @param aColor the halo color to be set.
   */
  public void setHaloColor(Color aColor) {
    Color old = fHaloPainter.getHaloColor();
    if (old == null && aColor != null ||
        (old != null && !old.equals(aColor))) {
      fHaloPainter.setHaloColor(aColor);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "haloColor", old, aColor));
    }
  }

  /**
   * Sets the algorithm used to paint the halo.
   *
   * @param aHaloAlgorithm the algorithm used to paint the halo.
   *
   * @see HaloAlgorithm
   */
  public void setHaloAlgorithm(HaloAlgorithm aHaloAlgorithm) {
    HaloAlgorithm oldAlgorithm = fHaloPainter.getHaloAlgorithm();
    fHaloPainter.setHaloAlgorithm(aHaloAlgorithm);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "haloAlgorithm", oldAlgorithm, aHaloAlgorithm));
  }

  /**
   * Returns the algorithm used to paint halo's.
   *
   * @return the algorithm used to paint halo's.
   *
   * @see HaloAlgorithm
   */
  public HaloAlgorithm getHaloAlgorithm() {
    return fHaloPainter.getHaloAlgorithm();
  }

  /**
   * Returns whether this painter's images are cached.
   *
   * @return {@code true} if this painter's images are cached; {@code false} otherwise.
   */
  public boolean isUseImageCache() {
    return fHaloPainter.isUseImageCache();
  }

  /**
   * Sets whether this painter's images should be cached.
   *
   * @param aUseImageCache Boolean indicating if the painter's images should be cached.
   */
  public void setUseImageCache(boolean aUseImageCache) {
    boolean old = fHaloPainter.isUseImageCache();
    if (old != aUseImageCache) {
      fHaloPainter.setUseImageCache(aUseImageCache);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "useImageCache", old, aUseImageCache));
    }
  }

  /**
   * Clears the image cache for all objects.
   */
  public void clearImageCache() {
    fHaloPainter.clearImageCache();
  }

  /**
   * Clears the image cache for the given object.
   *
   * @param aObject the domain object for which to clear the image cache.
   */
  public void clearImageCache(Object aObject) {
    fHaloPainter.clearImageCache(aObject);
  }

  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    GraphicsUtil.setLineWidth(aGraphics, 1);
    // The halo path is taken only when halos are enabled, the thickness is non-zero and bit 0x20
    // is clear. Selection painting always goes straight to paintAtPoint.
    if (fHaloEnabled && fHaloPainter.getHaloThickness() != 0 && (aPaintMode & 0x20) == 0) {
      // halo paint mode
      fHaloPainter.setMode(aPaintMode);
      fHaloPainter.setContext(aLabelContext);
      fHaloPainter.paintHalo(getObject(), aGraphics);
      // The context is cleared again after the halo is painted.
      fHaloPainter.setContext(null);
    } else {
      paintAtPoint(aGraphics, aPaintMode, aLabelContext);
    }
  }

  /**
   * Returns false when the focus point cannot be projected or falls outside the inclusive range of
   * -16383 to 16383. In that case nothing is drawn, not even the snap icon.
   */
  final boolean paintAtPoint(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    Point p = getScreenFocusPoint(aLabelContext, fShape);
    if (p == null || !isInRange(p.x, p.y)) {
      // the point is not in range, only considering point to coordinate for a very loose bound check.
      return false;
    }
    // Only bits 0x80 and 0x40 translate the graphics here. The translation is undone before the
    // snap icon is painted.
    boolean translate = (aPaintMode & 0x80) != 0 ||
                        (aPaintMode & 0x40) != 0;
    if (translate) {
      aGraphics.translate(aLabelContext.getDeltaX(), aLabelContext.getDeltaY());
    }
    ILcdIcon icon = getScaledIcon(aLabelContext, aPaintMode);
    if (icon != null) {
      drawIcon(aGraphics, p.x, p.y, icon);
    }
    if (translate) {
      aGraphics.translate(-aLabelContext.getDeltaX(), -aLabelContext.getDeltaY());
    }
    if ((aPaintMode & 4) != 0) {
      paintSnap(aGraphics, aPaintMode, aLabelContext);
    }
    return true;
  }

  /**
   * Returns the focus point, projected to view coordinates.
   * This implementation uses a Cache object to store the projected point between calls,
   * so as to avoid having to reproject every time. The cache can be disabled through setPaintCache().
   */
  private Point getScreenFocusPoint(ILcdGXYContext aLabelContext, ILcdShape aShape) {
    ILcdPoint point = getViewFocusPoint(aLabelContext, aShape); // the method takes care of cache insertion
    if (point == null) {
      return null;
    }
    // The returned Point is the reused fScreenPoint field, so it is overwritten by the next call.
    // isTouched adds offsets to it in place, which is harmless only because every call recomputes
    // it.
    aLabelContext.getGXYViewXYWorldTransformation().projectPoint(point, fScreenPoint);
    return fScreenPoint;
  }

  private ILcdPoint getViewFocusPoint(ILcdGXYContext aLabelContext, ILcdShape aShape) {
    // The cache entry is keyed by this painter and is valid only for the same BoundsSource. Any
    // other view reprojects and replaces it.
    if (getPaintCache() && aShape instanceof Cache) {
      Cache cache = (Cache) aShape;
      ViewPoint vp = (ViewPoint) cache.getCachedObject(this);
      BoundsSource view = aLabelContext.getGXYView().getBoundsSource();
      if (vp != null && vp.isForView(view)) {
        return vp.getPoint();
      } else {
        ILcdPoint p = getFocusPoint(aShape);
        // A fresh point is needed here because the cache keeps it, while fPointBuffer is reused by
        // the uncached path.
        p = projectToView(p, aLabelContext, new MutablePoint2D());
        cache.insertIntoCache(this, new ViewPoint(view, p));
        return p;
      }
    }
    return projectToView(getFocusPoint(aShape), aLabelContext, fPointBuffer);
  }

  private ILcdPoint projectToView(ILcdPoint aPoint, ILcdGXYContext ctx, ILcd2DEditablePoint aBuffer) {
    try {
      // A ConversionException yields null, which every caller treats as not painted, not touched
      // or no bounds.
      ctx.getModelXYWorldTransformation().modelPoint2worldSFCT(aPoint, fPoint2D);
      aBuffer.move2D(fPoint2D.getX(), fPoint2D.getY());
      return aBuffer;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /*
   Get the shape for the given domain object.
   Return null if none can be retrieved.
   */
  private ILcdShape toShape(Object aDomainObject) {
    return AbstractShape.fromDomainObject(aDomainObject);
  }

  private ILcdPoint getFocusPoint(ILcdShape aShape) {
    return aShape.getFocusPoint();
  }

  protected void paintSnap(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    if (fSnapIcon != null) {
      drawPenIcon(aGraphics, aLabelContext, getFocusPoint(fShape), fSnapIcon);
    }
  }

  /**
   * Returns whether the given point is within valid bounds.
   *
   * @param aX       the x coordinate.
   * @param aY       the y coordinate.
   * @return <code>true</code> when in range, <code>false</code> otherwise.
   */
  private boolean isInRange(int aX, int aY) {
    return MIN_BOUND <= aX && aX <= MAX_BOUND
           && MIN_BOUND <= aY && aY <= MAX_BOUND;
  }

  private static void drawIcon(Graphics aGraphics, int aX, int aY, ILcdIcon icon) {
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();
    // An icon with zero or negative size is skipped.
    if (iconHeight <= 0 || iconWidth <= 0) {
      return;
    }
    Point iconOffset = new Point();
    computeIconOffset(icon, iconOffset);
    // The icon is centred on the point and then shifted by its anchor offset. Integer division
    // means a 7-pixel-wide icon starts 3 pixels left of x.
    icon.paintIcon(null, aGraphics, aX - (iconWidth / 2) + iconOffset.x, aY - (iconHeight / 2) + iconOffset.y);
  }

  static void drawPenIcon(Graphics aGraphics, ILcdGXYContext aLabelContext, ILcdPoint aPoint, ILcdIcon aIcon) {
    try {
      GXYPen gxyPen = aLabelContext.getGXYPen();
      gxyPen.paint(aPoint, aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation());
      drawIcon(aGraphics, gxyPen.getStrokeWidth(), gxyPen.getStrokeHeight(), aIcon);
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  /**
   * Returns the size factor used when rendering the icon.
   *
   * @return the size factor used when rendering the icon.
   **/
  public double getScale() {
    return fScale;
  }

  /**
   * Sets the size factor used when rendering the icon.
   * <p/>
   * The default value is 1.
   *
   * @param aScale the size factor used when rendering the icon.
   **/
  public void setScale(double aScale) {
    double old = fScale;
    fScale = aScale;
    // Listeners receive this change under the name "sizeFactor", not "scale".
    if (old != aScale) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "sizeFactor", old, aScale));
    }
  }

  /**
   * Returns the scaling mode used to adjust the icon.
   *
   * @return the scaling mode used to adjust the icon.
   */
  public ScaleUnit getScalingMode() {
    return fScalingMode;
  }

  /**
   * Sets the scaling mode used to adjust the icon size.
   *
   * @param aScalingMode the scaling mode used to adjust the icon size.
   */
  public void setScalingMode(ScaleUnit aScalingMode) {
    ScaleUnit old = fScalingMode;
    fScalingMode = aScalingMode;
    if (old != aScalingMode) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "scalingMode", old, aScalingMode));
    }
  }

  public boolean isUseOrientation() {
    return fUseOrientation;
  }

  public void setUseOrientation(boolean aUseOrientation) {
    fUseOrientation = aUseOrientation;
  }

  /**
   * Returns a shared wrapper that is reconfigured on every call, so the result is valid only until
   * the next call. With no orientation, scale 1 and PIXEL mode, the plain icon is returned
   * unwrapped.
   */
  private ILcdIcon getScaledIcon(ILcdGXYContext aContext, int aPaintMode) {
    ILcdShape shape = fShape;
    ILcdIcon icon = getIcon(aPaintMode);
    if (icon == null) {
      return null;
    }

    if (!fUseOrientation && fScale == 1.0 && fScalingMode == ScaleUnit.PIXEL) {
      /*
       * We just paint the normal icon.
       */
      return icon;

    }
    /*
     * We are going to use the orientedIcon to paint the
     * icon, considering options to rotate or scale the icon.
     */
    fOrientedIcon.setDelegateIcon(icon);
    if (fUseOrientation && shape instanceof ILcdOriented && !Double.isNaN(((ILcdOriented) shape).getOrientation())) {
      ILcdOriented oriented = (ILcdOriented) shape;
      try {
        /*
         * To determine the rotation of the icon, we use the point on the map and the object's orientation to compute the corresponding screen orientation.
         */
        double screenOrientation = fScaleCalculator.computeModelAzimuth(getFocusPoint(shape), oriented.getOrientation(), aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
        // Degrees to radians: an azimuth of 90 gives a rotation of PI / 2.
        fOrientedIcon.setRotation(Math.PI / 180.0 * screenOrientation);
      } catch (TLcdOutOfBoundsException e) {
        fOrientedIcon.setRotation(0.0);
      }
    } else {
      // No orientation is available or no orientation should be used
      fOrientedIcon.setRotation(0.0);
    }
    if (fScalingMode == ScaleUnit.PIXEL) {
      fOrientedIcon.setScale(fScale);
    } else {
      try {
        // In non-PIXEL modes the icon size follows the view. If the scale cannot be computed, only
        // fScale is applied.
        double relativeScale = fScaleCalculator.computeViewScale(aContext, getFocusPoint(shape));
        fOrientedIcon.setScale(fScale * relativeScale);
      } catch (TLcdOutOfBoundsException e) {
        fOrientedIcon.setScale(fScale * 1.0);
      }
    }
    return fOrientedIcon;
  }

  /**
   * Same as getScaledIcon but without rotation. Offsets are taken from the unrotated icon and
   * rotated explicitly by isTouched and boundsSFCT.
   */
  private ILcdIcon getBoundsIcon(ILcdGXYContext aContext, int aPaintMode) {
    ILcdShape shape = fShape;
    ILcdIcon icon = getIcon(aPaintMode);
    if (icon == null) {
      return null;
    }

    if (fScale == 1.0 && fScalingMode == ScaleUnit.PIXEL) {
      /*
       * We just paint the normal icon.
       */
      return icon;

    }
    /*
     * We are going to use the scaledIcon, considering
     * the option to scale the icon.
     */
    fScaledIcon.setDelegateIcon(icon);
    if (fScalingMode == ScaleUnit.PIXEL) {
      fScaledIcon.setScale(fScale);
    } else {
      try {
        double relativeScale = fScaleCalculator.computeViewScale(aContext, getFocusPoint(shape));
        fScaledIcon.setScale(fScale * relativeScale);
      } catch (TLcdOutOfBoundsException e) {
        fScaledIcon.setScale(fScale * 1.0);
      }
    }
    return fScaledIcon;
  }

  private ILcdIcon resolveIcon() {
    ILcdIcon icon = null;
    // A provider icon wins only when the provider accepts the object and returns non-null.
    // Otherwise the fixed icon is used.
    if (iconProvider != null && iconProvider.canGetIcon(getObject())) {
      icon = iconProvider.getIcon(getObject());
    }
    return icon == null ? fIcon : icon;
  }

  private ILcdIcon resolveSelectionIcon() {
    ILcdIcon icon = null;
    if (selectionIconProvider != null && selectionIconProvider.canGetIcon(getObject())) {
      icon = selectionIconProvider.getIcon(getObject());
    }
    return icon == null ? fSelectionIcon : icon;
  }

  /**
   * Retrieve the icon used to paint the domain object.
   */
  protected ILcdIcon getIcon(int aPaintMode) {
    if ((aPaintMode & 0x20) != 0) {
      return resolveSelectionIcon();
    }
    return ((aPaintMode & 1) != 0 ||
            (aPaintMode & 0x10) != 0) ? resolveIcon() : null;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    ILcdShape shape = fShape;
    ILcdIcon icon = getScaledIcon(aLabelContext, aPaintMode);
    if (icon == null || (aPaintMode & 1) == 0) {
      return false;
    }
    Point p = getScreenFocusPoint(aLabelContext, shape);
    if (p == null) {
      return false;
    }
    int d_x = 0;
    int d_y = 0;
    // A negative sensitivity counts as zero. Example: a 10x10 icon with sensitivity 3 gives a hit
    // box of 8 pixels either side of the centre.
    if (aLabelContext.getSensitivity() >= 0) {
      int sensitivity = aLabelContext.getSensitivity();
      d_x = icon.getIconWidth() / 2 + sensitivity;
      d_y = icon.getIconHeight() / 2 + sensitivity;
    } else {
      d_x = icon.getIconWidth() / 2;
      d_y = icon.getIconHeight() / 2;
    }
    // The pointer is shifted back by the label index so it can be compared with the untranslated
    // focus point.
    int x = aLabelContext.getX() - aLabelContext.getDeltaX();
    int y = aLabelContext.getY() - aLabelContext.getDeltaY();

    computeIconOffset(getBoundsIcon(aLabelContext, aPaintMode), fIconOffset);
    int offsetX = fIconOffset.x;
    int offsetY = fIconOffset.y;

    // Rotates the anchor offset by the object's orientation in degrees, truncating to int. For 90
    // degrees, (5, 0) becomes (0, 5).
    if (fUseOrientation && shape instanceof ILcdOriented && !Double.isNaN(((ILcdOriented) shape).getOrientation())) {
      double angle = ((ILcdOriented) shape).getOrientation();
      double cosAngle = Math.cos((Math.PI / 180.0) * angle);
      double sinAngle = Math.sin((Math.PI / 180.0) * angle);
      offsetX = (int) (cosAngle * fIconOffset.x - sinAngle * fIconOffset.y);
      offsetY = (int) (sinAngle * fIconOffset.x + cosAngle * fIconOffset.y);
    }

    p.x += offsetX;
    p.y += offsetY;

    // Bounds are inclusive on all four sides.
    return p.x >= x - d_x && p.y >= y - d_y && p.x <= x + d_x && p.y <= y + d_y;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    // The move cursor is offered only in modes with bit 0x80 or 0x40, and only over the icon.
    if ((aPaintMode & 0x80) != 0 || (aPaintMode & 0x40) != 0) {
      boolean canEdit = isTouched(aGraphics, aPaintMode, aLabelContext);
      return !canEdit ? null : MoveCursors.getMoveCursor();
    } else {
      return null;
    }
  }

  // Javadoc inherited
  @Override
  public void boundsSFCT(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds2D) throws TLcdNoBoundsException {
    ILcdShape shape = fShape;
    ILcdIcon icon = getScaledIcon(aLabelContext, aPaintMode);
    if (icon == null) {
      throw new TLcdNoBoundsException();
    }

    int w = icon.getIconWidth();
    int h = icon.getIconHeight();

    computeIconOffset(icon, fIconOffset);
    Point p = getScreenFocusPoint(aLabelContext, shape);
    if (p == null) {
      throw new TLcdNoBoundsException("Could not retrieve focus point of shape : " + shape);
    }

    computeIconOffset(getBoundsIcon(aLabelContext, aPaintMode), fBoundsIconOffset);
    int offsetX = fBoundsIconOffset.x;
    int offsetY = fBoundsIconOffset.y;

    if (fUseOrientation && shape instanceof ILcdOriented && !Double.isNaN(((ILcdOriented) shape).getOrientation())) {
      double angle = ((ILcdOriented) shape).getOrientation();
      double cosAngle = Math.cos((Math.PI / 180.0) * angle);
      double sinAngle = Math.sin((Math.PI / 180.0) * angle);
      offsetX = (int) (cosAngle * fBoundsIconOffset.x - sinAngle * fBoundsIconOffset.y);
      offsetY = (int) (sinAngle * fBoundsIconOffset.x + cosAngle * fBoundsIconOffset.y);
    }

    // Example: a 12x8 icon at (100, 50) with no offset gives bounds starting at (94, 46) of size
    // 12x8. Width and height come from the possibly rotated icon.
    aBounds2D.move2D(p.x - w / 2 + offsetX, p.y - h / 2 + offsetY);
    aBounds2D.setWidth(w);
    aBounds2D.setHeight(h);
    // The bounds are shifted by the label index for the same bits that shift the anchor point.
    if ((aPaintMode & 0x100) != 0 ||
        (aPaintMode & 0x80) != 0 ||
        (aPaintMode & 0x40) != 0) {
      aBounds2D.translate2D(aLabelContext.getDeltaX(), aLabelContext.getDeltaY());
    }
  }

  /**
   * Strips up to three wrapper layers (ScalableIcon, then DelegatingIcon, then ScaledIcon) to
   * reach the icon that may carry an anchor. The offset moves the centred icon so its anchor lands
   * on the focus point. Non-anchorable icons get (0, 0) and stay centred.
   */
  private static void computeIconOffset(ILcdIcon icon, Point offset) {
    offset.setLocation(0, 0);
    ILcdIcon delegateIcon = icon;
    if (delegateIcon instanceof ScalableIcon) {
      ScalableIcon scalableIcon = (ScalableIcon) delegateIcon;
      delegateIcon = scalableIcon.getDelegateIcon();
    }
    if (delegateIcon instanceof DelegatingIcon) {
      delegateIcon = ((DelegatingIcon) delegateIcon).getDelegateIcon();
    }
    if (delegateIcon instanceof ScaledIcon) {
      ScaledIcon scaledIcon = (ScaledIcon) delegateIcon;
      delegateIcon = scaledIcon.getDelegateIcon();
    }
    if (delegateIcon instanceof AnchorableIcon) {
      AnchorableIcon anchorIcon = (AnchorableIcon) delegateIcon;
      anchorIcon.anchorPointSFCT(offset);
      double anchorX = offset.x;
      double anchorY = offset.y;
      // The anchor is given in the unscaled icon's pixels, so it is scaled by the
      // wrapper-to-delegate width ratio. The same ratio is applied to both axes.
      double scale = (double) icon.getIconWidth() / (double) (double) anchorIcon.getIconWidth();
      // Example: wrapper 40x40 over a 20x20 anchorable icon, anchor at (0, 0). The scale is 2 and
      // the offset is (20, 20), so drawing at x - 20 + 20 puts the icon's top-left corner on the
      // point.
      double offsetX = icon.getIconWidth() / 2.0 - anchorX * scale;
      double offsetY = icon.getIconHeight() / 2.0 - anchorY * scale;
      offset.setLocation(offsetX, offsetY);
    }
  }

  /**
   * Snapping is supported only when the focus point can be transformed to the view.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    try {
      aLabelContext.getGXYPen().paint(getFocusPoint(fShape), aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation());
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
    return true;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    // Offers the focus point as a snap target only when the pointer touches the regular icon, mode
    // 1.
    return isTouched(aGraphics, 1, aLabelContext) ? getFocusPoint(fShape) : null;
  }

  /**
   * Requires fShape to be a Shape2D, or the cast throws. Snapping takes precedence over free
   * movement. Without snapping, bits 0x40 or 0x80 move the shape to the pen position shifted by
   * the label index, and bit 0x200 moves it to the raw pointer position. Any other mode is
   * rejected.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    ILcd2DEditableShape shape = (ILcd2DEditableShape) fShape;
    if (((aPaintMode & 0x40) == 0 && (aPaintMode & 0x80) == 0) || aLabelContext.getDeltaY() != 0 || aLabelContext.getDeltaX() != 0) {
      if (moveShapeToSnapTarget(aGraphics, shape, aLabelContext)) {
        return true;
      }
      ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
      ViewWorldTransformation style = aLabelContext.getGXYViewXYWorldTransformation();
      try {
        if ((aPaintMode & 0x40) != 0 || (aPaintMode & 0x80) != 0) {
          GXYPen pen = aLabelContext.getGXYPen();
          // now paint
          pen.paint(shape.getFocusPoint(), transformation, style);
          // get screen focus point with index X and Y
          fScreenPoint.x = pen.getStrokeWidth() + aLabelContext.getDeltaX();
          fScreenPoint.y = pen.getStrokeHeight() + aLabelContext.getDeltaY();
        } else if ((aPaintMode & 0x200) != 0) {
          fScreenPoint.x = aLabelContext.getX();
          fScreenPoint.y = aLabelContext.getY();
        } else {
          return false;
        }
        // The screen point is unprojected to world coordinates, then transformed into model
        // coordinates before the shape is moved. A conversion failure leaves the shape untouched
        // and returns false.
        style.unprojectPoint(fScreenPoint, fPoint2D);
        transformation.worldPoint2modelSFCT(fPoint2D, fScratchPoint3D); // move point into model
        shape.move2D(fScratchPoint3D);
        return true;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    return false;
  }

  /**
   * Returns false when no snap target is accepted, so edit falls through to a free move.
   * acceptSnapTarget is called first because it configures the reference pair used below.
   */
  private boolean moveShapeToSnapTarget(Graphics aGraphics, ILcd2DEditableShape aDomainObject, ILcdGXYContext aLabelContext) {
    if (acceptSnapTarget(aGraphics, aLabelContext)) {
      ILcdPoint snappedPoint = (ILcdPoint) aLabelContext.getSnapTarget();
      ILcdPoint point;
      // If domain object and snap layer have the same reference do nothing, otherwise make the transformation
      ILcdGXYLayer layer = aLabelContext.getGXYLayer();
      ILcdGXYLayer labelLayer = aLabelContext.getSnapTargetLayer();
      if (labelLayer == layer || TLinReferenceUtil.equalForTransformation(labelLayer.getModel().getModelReference(), layer.getModel().getModelReference())) {
        point = snappedPoint;
      } else {
        try {
          ModelXYTransformation modelModelTransformation = getModelTransformation();
          modelModelTransformation.transformPoint3D(snappedPoint, fScratchPoint3D);
          // The transformed point lives in the shared scratch buffer. It is consumed immediately
          // by the move below.
          point = fScratchPoint3D;
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      }
      // Movable3D shapes receive the full 3D point. Other shapes only take its 2D part.
      if (aDomainObject instanceof ILcd3DEditableShape) {
        ((ILcd3DEditableShape) aDomainObject).move3D(point);
      } else {
        aDomainObject.move2D(point);
      }
      return true;
    }
    return false;
  }

  @Override
  public int getCreationClickCount() {
    return 1;
  }

  /**
   * Set a modelModelTransformation object.
   * <p/>
   * This class will try to instantiate the transformation of the given class.
   *
   * @param aClass the modelModelTransformation we want to use. Must be of type <code>ILcdModelModelTransformation</code>
   */
  public void setModelModelTransformationClass(Class aClass) {
    try {
      fModelTransformation = (ModelXYTransformation) aClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. Instantiation exception:" +
                    e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. Illegal access exception:" +
                    e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" +
                    e.getMessage() + ".");
    } catch (NullPointerException e) {
      fModelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return fModelTransformation;
  }

  /**
   * Rules, in order: this painter's shape must be a Shape2D, the target must be a Point2, and the
   * target must not equal this shape's own focus point. The layers must also agree on reference or
   * be transformable.
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    if (!(fShape instanceof ILcd2DEditableShape)) {
      return false;
    }

    Object object = aLabelContext.getSnapTarget();
    ILcdGXYLayer layer = aLabelContext.getGXYLayer();
    ILcdGXYLayer labelLayer = aLabelContext.getSnapTargetLayer();

    if (!(object instanceof ILcdPoint)) {
      return false;
    }

    ILcdPoint point = (ILcdPoint) object;

    if (point.equals(getFocusPoint(fShape))) {
      return false;
    }

    boolean sameLayer = labelLayer == layer;
    boolean sameModelReference = labelLayer != null &&
                                 TLinReferenceUtil.equalForTransformation(layer.getModel().getModelReference(),
                                                                     labelLayer.getModel().getModelReference());
    boolean twoWayTransform = false;
    // Besides testing convertibility, this leaves fModelTransformation set from the snap layer to
    // the label layer. moveShapeToSnapTarget relies on that when the references differ, so this
    // must run before it.
    if (!sameModelReference && getModelTransformation() != null) {
      try {
        getModelTransformation().setSourceReference(layer.getModel().getModelReference());
        getModelTransformation().setTargetReference(labelLayer.getModel().getModelReference());
        getModelTransformation().transformPoint3D(point, fScratchPoint3D);
        twoWayTransform = true;
      } catch (TLcdOutOfBoundsException ex) {
        twoWayTransform = false;
      }
    }

    boolean dragging = (ShapeRenderState.isDragMode(EditModeProperties.getEditMode(aLabelContext)));

    // 33 is 0x21, setting bits 0x20 and 1. getIcon then returns the selection icon, and
    // isTouched's bit-1 check passes. Outside drag mode, the target must lie within the selection
    // icon.
    return (sameLayer || sameModelReference || twoWayTransform) &&
           (dragging || isTouched(aGraphics, 33, aLabelContext));
  }

  // Javadoc inherited
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Icons, icon wrappers and the transformation are copied, and the halo delegate is rebuilt for
   * the clone. Providers are shared. Scratch buffers are recreated so the clone and the original
   * never write into the same points.
   */
  @Override
  public Object clone() {
    IconPainterImpl clone = (IconPainterImpl) super.clone();
    if (fIcon != null) {
      clone.fIcon = (ILcdIcon) fIcon.clone();
    }

    if (fSelectionIcon != null) {
      clone.fSelectionIcon = (ILcdIcon) fSelectionIcon.clone();
    }
    if (fSnapIcon != null) {
      clone.fSnapIcon = (ILcdIcon) fSnapIcon.clone();
    }

    clone.fOrientedIcon = (ScalableIcon) fOrientedIcon.clone();
    clone.fScaledIcon = (ScaledIcon) fScaledIcon.clone();

    if (fModelTransformation != null) {
      clone.fModelTransformation = TransformationUtil.copyTransformation(fModelTransformation);
    }

    clone.fHaloPainter = new PainterDelegate(clone, fHaloPainter);
    clone.iconProvider = iconProvider;
    clone.selectionIconProvider = selectionIconProvider;
    clone.initTransientState();

    return clone;
  }

  /**
   * Transient scratch fields are null after deserialization and must be recreated before any
   * painting.
   */
  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
    aInputStream.defaultReadObject();

    initTransientState();
  }

  /**
   * fPointBuffer is recreated here as well, so a clone does not share it.
   */
  private void initTransientState() {
    fScratchPoint3D = new Point3D();
    fPoint2D = new MutablePoint2D();
    fScreenPoint = new Point();
    fScaleCalculator = new GeodeticAngleCalculator();
    fIconOffset = new Point();
    fBoundsIconOffset = new Point();
    fPointBuffer = new MutablePoint2D();
  }

}
