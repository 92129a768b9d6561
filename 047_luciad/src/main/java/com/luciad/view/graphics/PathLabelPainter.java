/*
 * Paints a text label for a domain object, either along a curved path from a PathProvider or along
 * a straight line built from an explicit label location. paintLabel and labelBoundsSFCT choose
 * between these in the same way from the current label location. isLabelTouched and
 * labelAnchorPointSFCT both work from the bounds that labelBoundsSFCT writes into the shared
 * fLabelBounds rectangle. getGXYLabelPainter stores the object that later paint and bounds calls
 * read through getObject, so it must come first. Drawing, measuring and all visual settings go to
 * one LabelRenderer, whose property changes are forwarded to this painter's listeners.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.internal.util.GeometryUtil;
import com.luciad.internal.view.overlay.LabelRenderer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.view.LabelLocation;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.DefaultPathProvider;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.PathProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>PathLabelPainter</code> uses a <code>PathProvider</code> (see {@link PathProvider}) to
 * convert a domain object shape and a set of label location markers into curved paths on which
 * labels can be painted.
 */
public class PathLabelPainter extends AbstractLabelEditor implements SyncedLayer {

  /**
   * Turns the domain object and its label marker into label geometries. It is shared, not copied,
   * by clone.
   */
  private PathProvider pathProvider;
  /**
   * Holds the halo, font, color, spacing and image-cache settings, and does both drawing and
   * bounds measuring.
   */
  private LabelRenderer painter = new LabelRenderer();

  /**
   * Package-visible so that PropertyChangeRelay can fire the renderer's events through it.
   */
  PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Scratch rectangle that is overwritten by paintAtLocation, isLabelTouched and
   * labelAnchorPointSFCT.
   */
  private Rectangle fLabelBounds = new Rectangle();
  private Point fAnchorPoint = new Point();

  /**
   * The marker and path lists are cleared and refilled on every paint or bounds call, so their
   * contents are only meaningful during that call.
   */
  private List<ObjectLocator> labelMarkersCache = new ArrayList<ObjectLocator>();
  private List<LabelGeometry> fPathsCache = new ArrayList<LabelGeometry>();

  /**
   * Reusable builder for the straight line that computeLocationBounds constructs.
   */
  private PathBuilder fRectToPathBuilder = new PathBuilder(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);

  public PathLabelPainter() {
    this(new DefaultPathProvider());
  }

  public PathLabelPainter(PathProvider aPathProvider) {
    pathProvider = aPathProvider;
    // Registering the relay means listeners added to this painter receive every property change
    // the renderer fires.
    painter.addPropertyChangeListener(new PropertyChangeRelay(this));
  }

  public PathProvider getPathProvider() {
    return pathProvider;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  public boolean isHaloEnabled() {
    // This and the following getters and setters only delegate to the renderer; clone carries
    // these settings over through copyRenderer.
    return painter.isHaloEnabled();
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    painter.setHaloEnabled(aHaloEnabled);
  }

  public int getHaloThickness() {
    return painter.getHaloThickness();
  }

  public void setHaloThickness(int aThickness) {
    painter.setHaloThickness(aThickness);
  }

  public Color getHaloColor() {
    return painter.getHaloColor();
  }

  public void setHaloColor(Color aHaloColor) {
    painter.setHaloColor(aHaloColor);
  }

  public void setHaloAlgorithm(HaloAlgorithm aHaloAlgorithm) {
    painter.setHaloAlgorithm(aHaloAlgorithm);
  }

  public HaloAlgorithm getHaloAlgorithm() {
    return painter.getHaloAlgorithm();
  }

  public boolean isUseImageCache() {
    return painter.isUseImageCache();
  }

  public void setUseImageCache(boolean aUseImageCache) {
    painter.setUseImageCache(aUseImageCache);
  }

  public void clearImageCache() {
    painter.clearImageCache();
  }

  public void clearImageCache(Object aGroup) {
    painter.clearImageCache(aGroup);
  }

  public void setFont(Font aFont) {
    painter.setFont(aFont);
  }

  public Font getFont() {
    return painter.getFont();
  }

  public void setForeground(Color aForeground) {
    painter.setForeground(aForeground);
  }

  public Color getForeground() {
    return painter.getForeground();
  }

  public void setSelectionColor(Color aSelectionColor) {
    painter.setSelectionColor(aSelectionColor);
  }

  public Color getSelectionColor() {
    return painter.getSelectionColor();
  }

  public double getExtraCharacterSpacing() {
    return painter.getExtraCharacterSpacing();
  }

  public void setExtraCharacterSpacing(double aExtraCharacterSpacing) {
    painter.setExtraCharacterSpacing(aExtraCharacterSpacing);
  }

  public String retrieveLabels(Object aObject, int aLabelFlagIndex, int aSubLabelFlagIndex) {
    // Always uses the object's toString and ignores both label indices; a null object therefore
    // throws NullPointerException.
    return aObject.toString(); //todo: support for sub labels
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext) {
    // Case by case: a PathLabelLocation whose location index is above -1 is drawn at the middle
    // (parameter 0.5) of sub path 0. Otherwise, a path parameter between 0 and 1 inclusive places
    // the label at the stored sub path and parameter, and any other parameter, such as the default
    // -1, draws it straight from the location's coordinates. Any other location type uses the path
    // middle when its index is above -1 or when there is no location at all.
    LabelLocation labelLocation = getLabelLocation();

    if (labelLocation instanceof PathLabelLocation) {

      PathLabelLocation pathLabelLocation = (PathLabelLocation) labelLocation;
      if (pathLabelLocation.getLocationIndex() > -1) {

        paintAlongPath(aGraphics, aLabelFlagIndex, aLabelContext, 0, 0.5);

      } else if (pathLabelLocation.getAwtPathParameter() >= 0
                 && pathLabelLocation.getAwtPathParameter() <= 1) {

        paintAlongPath(aGraphics, aLabelFlagIndex, aLabelContext,
                       pathLabelLocation.getSubPathIndex(),
                       pathLabelLocation.getAwtPathParameter());

      } else {
        paintAtLocation(aGraphics, aLabelFlagIndex, aLabelContext, labelLocation);
      }
    } else {
      if (labelLocation != null) {
        if (labelLocation.getLocationIndex() > -1) {
          paintAlongPath(aGraphics, aLabelFlagIndex, aLabelContext, 0, 0.5);
        } else {
          paintAtLocation(aGraphics, aLabelFlagIndex, aLabelContext, labelLocation);
        }
      } else {
        paintAlongPath(aGraphics, aLabelFlagIndex, aLabelContext, 0, 0.5);
      }
    }

  }

  private void paintAlongPath(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext,
                              int aSubPathIndex, double aAWTPathParameter) {
    ObjectLocator labelMarker = new ObjectLocator(aLabelContext.getGXYLayer(), getObject(),
                                                  getLabelIndex(), getSubLabelIndex());
    // The provider receives a one-element marker list, so only this label's path is requested.
    labelMarkersCache.clear();
    labelMarkersCache.add(labelMarker);

    fPathsCache.clear();
    // A false return from the provider means there is no path, and the label is silently not
    // painted.
    if (!pathProvider.getPathsSFCT(getObject(), labelMarkersCache, aLabelContext, fPathsCache)) {
      return;
    }

    // Only the first geometry is used, matching the single marker passed in.
    LabelGeometry lineString = fPathsCache.get(0);
    if (lineString == null) {
      return;
    }

    String label = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());

    painter.paintLabel(aGraphics, aLabelFlagIndex, getLabelLocation(), labelMarker, label, lineString, aSubPathIndex,
                            aAWTPathParameter, aLabelContext.getGXYView());
  }

  private void paintAtLocation(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext, LabelLocation aLabelLocation) {
    try
    {
      // Builds the straight line into fRectToPathBuilder, overwriting fLabelBounds as a side
      // effect. The label is then drawn from parameter 0.0, the start of that line.
      computeLocationBounds(aGraphics, aLabelFlagIndex, aLabelContext, aLabelLocation,
                            fLabelBounds, fRectToPathBuilder);
      ObjectLocator labelMarker = new ObjectLocator(aLabelContext.getGXYLayer(), getObject(), getLabelIndex(), getSubLabelIndex());
      String label = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());
      painter.paintLabel(aGraphics, aLabelFlagIndex, aLabelLocation, labelMarker,
                label, fRectToPathBuilder, 0, 0.0, aLabelContext.getGXYView());
    }
    catch (TLcdNoBoundsException e) {
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext, Rectangle aBounds) throws TLcdNoBoundsException {
    // Uses the same branching as paintLabel, so the bounds describe the label as it would be
    // painted. Returns the label's rotation angle.
    LabelLocation labelLocation = getLabelLocation();
    if (labelLocation instanceof PathLabelLocation) {
      PathLabelLocation pathLabelLocation = (PathLabelLocation) labelLocation;
      if (pathLabelLocation.getLocationIndex() > -1) {
        return computeBoundsAlongPath(aGraphics, aLabelContext, 0, 0.5, aBounds);
      } else if (pathLabelLocation.getAwtPathParameter() >= 0
          && pathLabelLocation.getAwtPathParameter() <= 1) {
        return computeBoundsAlongPath(aGraphics, aLabelContext,
            pathLabelLocation.getSubPathIndex(),
            pathLabelLocation.getAwtPathParameter(), aBounds);
      } else {
        return computeLocationBounds(aGraphics, aLabelFlagIndex, aLabelContext, labelLocation, aBounds,
                              fRectToPathBuilder);
      }
    } else {
      if (labelLocation != null) {
        if (labelLocation.getLocationIndex() > -1) {
          return computeBoundsAlongPath(aGraphics, aLabelContext, 0, 0.5, aBounds);
        } else {
          return computeLocationBounds(aGraphics, aLabelFlagIndex, aLabelContext, labelLocation, aBounds,
                                fRectToPathBuilder);
        }
      } else {
        return computeBoundsAlongPath(aGraphics, aLabelContext, 0, 0.5, aBounds);
      }
    }
  }

  private double computeBoundsAlongPath(Graphics aGraphics,
                                      ILcdGXYContext aLabelContext,
                                      int aSubPathIndex,
                                      double aAWTPathParameter,
                                      Rectangle aBounds) throws TLcdNoBoundsException {
    ObjectLocator labelMarker = new ObjectLocator(aLabelContext.getGXYLayer(), getObject(),
                                                  getLabelIndex(), getSubLabelIndex());

    //todo: cache the labelMarker and paths, they will be reused when moving a label

    labelMarkersCache.clear();
    labelMarkersCache.add(labelMarker);

    fPathsCache.clear();
    if (!pathProvider.getPathsSFCT(getObject(), labelMarkersCache, aLabelContext, fPathsCache)) {
      // Unlike paintAlongPath, a missing path raises the shared no-bounds exception instead of
      // returning quietly.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    LabelGeometry lineString = fPathsCache.get(0);
    if (lineString == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    String label = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());
    return painter.computeLabelBounds(aGraphics, label, lineString, aSubPathIndex, aAWTPathParameter, aBounds);
  }

  private double computeLocationBounds(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext,
                          LabelLocation aLabelLocation,
                          Rectangle aReturnBounds,
                          PathBuilder aTempPath) throws TLcdNoBoundsException {
    // Length of the helper line. It only needs to be long enough for the text and must be nonzero.
    int fixedLength = 1000;

    double x = aLabelLocation.getLocationX();
    double y = aLabelLocation.getLocationY();

    // Relative?
    if ((aLabelLocation.getLabelEditMode() & 0x10) == 0) {
      // Runs when bit 0x10 of the edit mode is clear, so the location is an offset from the
      // object's anchor point. This local painter is the object's ILcdGXYPainter; it hides the
      // renderer field only inside this block, and the later computeLabelBounds call uses the
      // renderer again.
      ILcdGXYPainter painter = aLabelContext.getGXYLayer().getGXYPainter(getObject());

      // The 0x80 and 0x40 bits are removed from the flag index before the pin is derived from it.
      int pin = GeometryUtil.pinIndexOf(clearLocationFlags(aLabelFlagIndex));

      //The pin determines where the label is positioned relative to the originating point.
      //The presence of this pin might cause the origin of the label to be different from the
      //originating location.
      //Therefore we compute the actual origin of the label.
      Point anchorPoint = new Point();
      painter.anchorPointSFCT(aGraphics, pin, aLabelContext, anchorPoint);

      x += anchorPoint.getX();
      y += anchorPoint.getY();
    }

    // Figure out the non-rotated label's initial bounds:
    // Create a line from (x,y) to (x+size, y)
    aTempPath.reset();
    aTempPath.moveTo(x, y);
    aTempPath.scaleBy(x + fixedLength, y); // need to keep memory for one point

    // Get the string bounds
    String label = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());
    // For an unrotated location, the angle measured here by the renderer is the value that is
    // finally returned.
    double angle = painter.computeLabelBounds(aGraphics, label, aTempPath, 0, 0, aReturnBounds);

    //The bounds computed above represent the bounds of an unrotated label. However,
    //due to the rotation angle, we need to shift the label a little bit. This way,
    //the label is aligned along the horizontal axis of the line that was drawn from the
    //key pressed location to the requested mouse location. The offsets are computed here.
    double newXOffset = aReturnBounds.x - x;
    double newYOffset = aReturnBounds.y - y;
    // The bounds are moved to start at (x,y), while the line start moves the opposite way.
    // Example: x 100 and measured bounds.x 97 give an offset of -3, so bounds.x becomes 100 and
    // the line starts at 103. The int casts truncate any fraction.
    aReturnBounds.x = (int) (aReturnBounds.x - newXOffset);
    aReturnBounds.y = (int) (aReturnBounds.y - newYOffset);
    double originX = x;
    double originY = y;
    x = x - newXOffset;
    y = y - newYOffset;

    if (aLabelLocation.getRotation() == 0) {
      // There is no rotation:

      // Create a line from (x,y) to (x+size, y)
      // We need something non-zero as the rendering code can't deal
      // with 0-length path segments...
      aTempPath.reset();
      aTempPath.moveTo(x, y);
      aTempPath.scaleBy(x + fixedLength, y);  // need to keep memory for one point
    } else {
      // Create a line from (x,y) to (x+size*cos(rot), y+size*sin(rot))

      angle = aLabelLocation.getRotation();
      // The rotation is passed to Math.sin and Math.cos, so it is in radians, and it replaces the
      // measured angle as the return value.
      double sin = Math.sin(angle);
      double cos = Math.cos(angle);

      // Rotate around the label origin (the location before the offset was applied)
      x -= originX;
      y -= originY;
      {
        // Standard 2D rotation about the origin. Example: with rotation pi/2, a point 3 px along x
        // from the origin becomes (0,3) relative to it.
        double tx = x*cos - y*sin;
        double ty = x*sin + y*cos;
        x = tx;
        y = ty;
      }

      // Move to screen coordinates
      x += originX;
      y += originY;

      // Create the line
      // Again, do not use a 0 length line

      double nx = x+fixedLength*cos;
      // The line runs fixedLength pixels from the rotated start in the rotation's direction.
      double ny = y+fixedLength*sin;
      aTempPath.reset();
      aTempPath.moveTo(x, y);
      aTempPath.scaleBy(nx, ny); // need to keep memory for one point
    }
    return angle;
  }

  // Clears the 0x80 and 0x40 flag bits before the pin index is determined.
  private static int clearLocationFlags(int locationFlags) {
    locationFlags &= ~0x80;
    locationFlags &= ~0x40;
    return locationFlags;
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext) {
    try {
      // A negative sensitivity, including the -1 that DeltaGXYContext starts with, is treated as
      // 0.
      int sensitivity = aLabelContext.getSensitivity();
      if (sensitivity < 0) {
        sensitivity = 0;
      }

      double angle = labelBoundsSFCT(aGraphics, aLabelFlagIndex, aLabelContext, fLabelBounds);
      // The bounds are widened by the sensitivity on every side. Example: bounds (50,60,40,10)
      // with sensitivity 2 accept x from 48 to 92 and y from 58 to 72, both ends inclusive.
      int minX = fLabelBounds.x - sensitivity;
      int minY = fLabelBounds.y - sensitivity;
      int maxX = fLabelBounds.x + fLabelBounds.width + sensitivity;
      int maxY = fLabelBounds.y + fLabelBounds.height + sensitivity;

      // The input point is passed through GeometryUtil.offsetPoint, with the label angle and the
      // bounds origin, before the containment test.
      fAnchorPoint.setLocation(aLabelContext.getX(), aLabelContext.getY());
      GeometryUtil.offsetPoint(angle,
                               fLabelBounds.x,
                               fLabelBounds.y,
                               fAnchorPoint);
      int x = fAnchorPoint.x;
      int y = fAnchorPoint.y;

      return x >= minX && x <= maxX &&
          y >= minY && y <= maxY;
    } catch (TLcdNoBoundsException e) {
      // A label without bounds can never be touched.
      return false;
    }
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aLabelFlagIndex, ILcdGXYContext aLabelContext, Point aPoint) throws TLcdNoBoundsException {
    // The anchor is the top-left corner of the bounds computed for the current location. A
    // no-bounds failure propagates to the caller.
    labelBoundsSFCT(aGraphics, aLabelFlagIndex, aLabelContext, fLabelBounds);
    aPoint.setLocation(fLabelBounds.getLocation());
  }

  @Override
  public int getPossibleLocationCount(Graphics g) {
    return 1;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Stores the object on this single instance and returns it, so each object must be requested
    // immediately before it is painted or measured.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    // The superclass clone is shallow. The fields below are then replaced so that the copy shares
    // no renderer, listener list or scratch buffer with the original.
    PathLabelPainter result = (PathLabelPainter) super.clone();

    result.pathProvider = pathProvider;
    result.painter = painter.copyRenderer();
    // A new support object keeps the original's listeners from receiving the copy's events. The
    // relay is registered again, on the copied renderer, with the copy as its owner.
    result.propertyChangeSupport = new PropertyChangeSupport(result);
    result.painter.addPropertyChangeListener(new PropertyChangeRelay(result));

    result.fLabelBounds = new Rectangle();
    result.fAnchorPoint = new Point();
    result.labelMarkersCache = new ArrayList<ObjectLocator>();
    result.fPathsCache = new ArrayList<LabelGeometry>();
    result.fRectToPathBuilder = new PathBuilder(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);

    return result;
  }

}
