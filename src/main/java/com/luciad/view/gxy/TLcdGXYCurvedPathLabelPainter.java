package com.luciad.view.gxy;

import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.HaloLabelRenderer;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.labeling.algorithm.discrete.ILcdGXYLabelingPathProvider;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelingPathProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Paints labels along curved paths, such as the edges of polygon and polyline features.</p>
 *
 * <p>Labels are rendered along paths, which are retrieved using a {@link com.luciad.view.gxy.labeling.algorithm.discrete.ILcdGXYLabelingPathProvider ILcdGXYLabelingPathProvider}.
 * When the label location is a {@link com.luciad.view.gxy.TLcdGXYCurvedPathLabelLocation TLcdGXYCurvedPathLabelLocation},
 * its sub-path index and path parameter determine where the label is placed along the path.</p>
 */
public class TLcdGXYCurvedPathLabelPainter extends ALcdGXYLabelPainter implements ILcdGXYLabelPainterProvider {
  /**
   * Shared by every object this painter labels, since getGXYLabelPainter hands out this one
   * instance; clone replaces it so copies never share it.
   */
  private ILcdGXYLabelingPathProvider pathProvider;
  /**
   * Holds the font, colors, halo and image cache state; the getters and setters of this class only
   * delegate to it.
   */
  private HaloLabelRenderer haloLabelPainter = new HaloLabelRenderer();
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Scratch rectangle reused by isLabelTouched and labelAnchorPointSFCT, so a single instance must
   * not be used from two threads at once.
   */
  private Rectangle labelBounds = new Rectangle();
  private Point labelPoint = new Point();

  // used in retrieving the paths from the pathProvider
  private List<TLcdLabelIdentifier> labelIdentifiers = new ArrayList<TLcdLabelIdentifier>();
  /**
   * Refilled on every call; only the entry at index 0 is ever read, matching the single identifier
   * put in labelIdentifiers.
   */
  private List<ILcdAWTPath> labelPaths = new ArrayList<ILcdAWTPath>();

  // used as path during painting
  private TLcdAWTPath defaultPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);

  /**
   * <p>Instantiates a new label painter for curved labels, using a default <code>TLcdGXYLabelingPathProvider</code>.</p>
   */
  public TLcdGXYCurvedPathLabelPainter() {
    // The default provider is created per instance, so painters built this way never share a
    // provider.
    this(new TLcdGXYLabelingPathProvider());
  }

  /**
   * <p>Instantiates a new label painter for curved labels, painting labels along the paths retrieved using the given <code>aPathProvider</code>.</p>
   *
   * @param aPathProvider the path provider to use for retrieving the paths along which the label is painted.
   */
  public TLcdGXYCurvedPathLabelPainter(ILcdGXYLabelingPathProvider aPathProvider) {
    pathProvider = aPathProvider;
    relayRendererChanges();
  }

  private void relayRendererChanges() {
    // Forwards every property change of the renderer as a change of this painter, so listeners
    // added here see font, color and halo updates without registering on the renderer.
    haloLabelPainter.addPropertyChangeListener(
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            // The event is refired with this painter as source, not the renderer.
            fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
          }
        });
  }

  /**
   * Returns the pathProvider used by this label painter.
   * @return The pathProvider used by this label painter.
   */
  public ILcdGXYLabelingPathProvider getPathProvider() {
    return pathProvider;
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
   * Returns whether or not a halo for the path labels will be painted.
   * @return true if a halo will be painted, false otherwise.
   */
  public boolean isHaloEnabled() {
    return haloLabelPainter.isHaloEnabled();
  }

  /**
   * Indicates if a halo for the path labels will be painted.
   *
   * @param aHaloEnabled true if a halo shall be painted, false otherwise.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    haloLabelPainter.setHaloEnabled(aHaloEnabled);
  }

  /**
   * Returns the thickness of the halo of the path label.
   * @return The thickness of the halo of the path label.
   */
  public int getHaloThickness() {
    return haloLabelPainter.getHaloThickness();
  }

  /**
   * Sets the thickness of the halo of the path label.
   * @param aThickness The thickness of the halo of the path label.
   */
  public void setHaloThickness(int aThickness) {
    haloLabelPainter.setHaloThickness(aThickness);
  }

  /**
   * Returns the color of the label halo.
   *
   * @return the color of the label halo.
   */
  public Color getHaloColor() {
    return haloLabelPainter.getHaloColor();
  }

  /**
   * Sets the color of the label halo.
   *
   * @param aColor The color of the label halo.
   */
  public void setHaloColor(Color aColor) {
    haloLabelPainter.setHaloColor(aColor);
  }

  /**
   * Sets the halo algorithm for painting the label halo.
   * @param aHaloAlgorithm The halo algorithm for painting the label halo.
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    haloLabelPainter.setHaloAlgorithm(aHaloAlgorithm);
  }

  /**
   * Gets the halo algorithm for painting the label halo.
   * @return The halo algorithm for painting the label halo.
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloLabelPainter.getHaloAlgorithm();
  }

  /**
   * Indicates if images of rotated and halo labels will be cached.
   *
   * @return true if images of rotated and halo labels will be cached.
   */
  public boolean isUseImageCache() {
    return haloLabelPainter.isUseImageCache();
  }

  /**
   * Enables or disables caching of images for rotated and halo labels.
   *
   * @param aUseCache Indication whether caching should be enabled or disabled.
   */
  public void setUseImageCache(boolean aUseCache) {
    haloLabelPainter.setUseImageCache(aUseCache);
  }

  /**
   * Remove all the images of rotated and halo labels from the cache.
   */
  public void clearImageCache() {
    haloLabelPainter.clearImageCache();
  }

  /**
   * Removes the given object from cache.
   * @param aObject The object to search for and remove.
   */
  public void clearImageCache(Object aObject) {
    haloLabelPainter.clearImageCache(aObject);
  }

  /**
   * Sets the font of the label.
   *
   * @param aFont A font.
   */
  public void setFont(Font aFont) {
    haloLabelPainter.setFont(aFont);
  }

  /**
   * Returns the font of the label.
   *
   * @return the font of the label.
   */
  public Font getFont() {
    return haloLabelPainter.getFont();
  }

  /**
   * Sets the foreground color of the label.
   *
   * @param aForegroundColor the label's foreground color.
   */
  public void setForeground(Color aForegroundColor) {
    haloLabelPainter.setForeground(aForegroundColor);
  }

  /**
   * Returns the foreground color of the label.
   *
   * @return the foreground color of the label.
   */
  public Color getForeground() {
    return haloLabelPainter.getForeground();
  }

  /**
   * Sets the color for label selection
   *
   * @param aSelectionColor the color for label selection.
   */
  public void setSelectionColor(Color aSelectionColor) {
    haloLabelPainter.setSelectionColor(aSelectionColor);
  }

  /** Returns the label selection color
   * @return the label selection color.
   */
  public Color getSelectionColor() {
    return haloLabelPainter.getSelectionColor();
  }

  /**
   * Returns the extra space between characters along the path in screen pixels.
   *
   * @return the extra space between characters along the path in screen pixels.
   */
  public double getExtraCharacterSpacing() {
    return haloLabelPainter.getExtraCharacterSpacing();
  }

  /**
   * Sets the extra space between characters along the path in screen pixels.
   * @param aExtraCharacterSpacing the extra space between characters along the path in screen pixels.
   */
  public void setExtraCharacterSpacing(double aExtraCharacterSpacing) {
    haloLabelPainter.setExtraCharacterSpacing(aExtraCharacterSpacing);
  }

  /**
   * Returns the text of the label. By default, this is the result of the
   * object's <code>toString</code> method.
   *
   * @param aObject        the object that corresponds to this label.
   * @param aLabelIndex    the object's index that corresponds to this label.
   * @param aSubLabelIndex the sub-label index that corresponds to this label.
   * @return the text of the label.
   */
  public String retrieveLabels(Object aObject, int aLabelIndex, int aSubLabelIndex) {
    // Throws a NullPointerException when the current object is null; subclasses can override this
    // to supply other label text.
    return aObject.toString();
  }

  /**
   * Paints the current label along the curve on which this label painter has been configured to use.
   *
   * @param aGraphics    the graphics objects to paint into.
   * @param aMode        a paint mode.
   * @param aGXYContext  detailed information about this paint.
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // A location index of -1 or less means the label has been placed at a stored position; any
    // other index falls back to the middle of the first sub-path.
    TLcdLabelLocation label_location = getLabelLocation();
    if (label_location instanceof TLcdGXYCurvedPathLabelLocation) {
      TLcdGXYCurvedPathLabelLocation curved_path_location = (TLcdGXYCurvedPathLabelLocation) label_location;
      // Only a path parameter inside [0, 1] is a position along the path; outside that range the
      // stored x/y location is used instead.
      if (curved_path_location.getLocationIndex() <= -1) {
        // use the stored path parameter when it is valid, otherwise the stored location.
        if (curved_path_location.getAWTPathParameter() >= 0.0 && curved_path_location.getAWTPathParameter() <= 1.0) {
          paintPathLabel(aGraphics, aMode, aGXYContext, curved_path_location.getSubPathIndex(), curved_path_location.getAWTPathParameter());
        } else {
          paintLabelAtLocation(aGraphics, aMode, aGXYContext, label_location);
        }

      } else {
        // paint at the middle of the first sub-path.
        paintPathLabel(aGraphics, aMode, aGXYContext, 0, 0.5);
      }
    } else if (label_location != null) {
      // A plain location carries no path parameter, so a stored position is painted along a
      // straight horizontal path from its anchor.
      if (label_location.getLocationIndex() <= -1) {
        paintLabelAtLocation(aGraphics, aMode, aGXYContext, label_location);
      } else {
        paintPathLabel(aGraphics, aMode, aGXYContext, 0, 0.5);
      }
    } else {
      // Without any location the label is painted at parameter 0.5, the middle of sub-path 0.
      paintPathLabel(aGraphics, aMode, aGXYContext, 0, 0.5);
    }

  }

  /**
   * Paints nothing, silently, when the provider returns false or yields a null first path;
   * pathLabelBounds throws in the same cases instead.
   */
  private void paintPathLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int aSubPathIndex, double aPathParameter) {
    // The identifier ties the label to the layer, object, label index and sub-label index, so the
    // provider can return the path for that single label.
    TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), getObject(), getLabelIndex(), getSubLabelIndex());
    labelIdentifiers.clear();
    labelIdentifiers.add(identifier);
    labelPaths.clear();
    boolean paths_retrieved = pathProvider.getPathsSFCT(getObject(), labelIdentifiers, aGXYContext, labelPaths);

    if (!paths_retrieved) {
      return;
    }

    // When the provider returns true it is expected to have added at least one path; an empty list
    // here would throw IndexOutOfBoundsException.
    ILcdAWTPath awt_path = labelPaths.get(0);
    if (awt_path == null) {
      return;
    }

    String label_text = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());

    haloLabelPainter.paintLabel(aGraphics, aMode, getLabelLocation(), identifier, label_text, awt_path, aSubPathIndex, aPathParameter, aGXYContext.getGXYView());
  }

  /**
   * Builds a straight path at the stored location into defaultPath before painting on it at
   * parameter 0.
   */
  private void paintLabelAtLocation(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLcdLabelLocation aLabelLocation) {
    try {
      // Called for its side effect of filling defaultPath; the bounds and the rotation it returns
      // are not used here.
      labelBoundsAtLocation(aGraphics, aMode, aGXYContext, aLabelLocation, labelBounds, defaultPath);

      TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), getObject(), getLabelIndex(), getSubLabelIndex());
      String label_text = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());
      haloLabelPainter.paintLabel(aGraphics, aMode, aLabelLocation, identifier, label_text, defaultPath, 0, 0.0, aGXYContext.getGXYView());
    } catch (TLcdNoBoundsException e) {
      // label should not be painted.
    }
  }

  /**
   * Mirrors the branching of paintLabel exactly, so the bounds always describe the place where the
   * label is painted; keep the two in step.
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    TLcdLabelLocation label_location = getLabelLocation();
    if (label_location instanceof TLcdGXYCurvedPathLabelLocation) {
      TLcdGXYCurvedPathLabelLocation curved_path_location = (TLcdGXYCurvedPathLabelLocation) label_location;
      // Same rule as paintLabel: a parameter in [0, 1] uses the path, anything else the stored
      // location.
      if (curved_path_location.getLocationIndex() <= -1) {
        // use the stored path parameter when it is valid, otherwise the stored location.
        if (curved_path_location.getAWTPathParameter() >= 0.0 && curved_path_location.getAWTPathParameter() <= 1.0) {
          return pathLabelBounds(aGraphics, aGXYContext, curved_path_location.getSubPathIndex(), curved_path_location.getAWTPathParameter(), aRectangleSFCT);
        } else {
          return labelBoundsAtLocation(aGraphics, aMode, aGXYContext, label_location, aRectangleSFCT, defaultPath);
        }
      } else {
        // bounds at the middle of the first sub-path.
        return pathLabelBounds(aGraphics, aGXYContext, 0, 0.5, aRectangleSFCT);
      }
    } else if (label_location != null) {
      if (label_location.getLocationIndex() <= -1) {
        return labelBoundsAtLocation(aGraphics, aMode, aGXYContext, label_location, aRectangleSFCT, defaultPath);
      } else {
        return pathLabelBounds(aGraphics, aGXYContext, 0, 0.5, aRectangleSFCT);
      }
    } else {
      return pathLabelBounds(aGraphics, aGXYContext, 0, 0.5, aRectangleSFCT);
    }
  }

  /**
   * Unlike paintPathLabel, a missing path is reported as TLcdNoBoundsException so hit tests and
   * anchor lookups can treat the label as absent.
   */
  private double pathLabelBounds(Graphics aGraphics, ILcdGXYContext aGXYContext, int aSubPathIndex,
                                 double aPathParameter, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), getObject(), getLabelIndex(), getSubLabelIndex());
    labelIdentifiers.clear();
    labelIdentifiers.add(identifier);
    labelPaths.clear();
    boolean paths_retrieved = pathProvider.getPathsSFCT(getObject(), labelIdentifiers, aGXYContext, labelPaths);

    if (!paths_retrieved) {
      throw new TLcdNoBoundsException("Bounds cannot be retrieved. No path could be retrieved from the ILcdGXYLabelingPathProvider.");
    }

    ILcdAWTPath awt_path = labelPaths.get(0);
    if (awt_path == null) {
      throw new TLcdNoBoundsException("Bounds cannot be retrieved. No path could be retrieved from the ILcdGXYLabelingPathProvider.");
    }

    String label_text = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());

    return haloLabelPainter.getLabelBounds(aGraphics, label_text, awt_path, aSubPathIndex, aPathParameter, aRectangleSFCT);
  }

  /**
   * Fills aAWTPathSFCT with a straight 1000 pixel segment starting at the label anchor, rotated
   * when the location has a rotation, and returns the rotation of the label.
   */
  private double labelBoundsAtLocation(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLcdLabelLocation aLabelLocation,
                                       Rectangle aRectangleSFCT, TLcdAWTPath aAWTPathSFCT) throws TLcdNoBoundsException {
    // a random choice for the length of the path.
    int path_length = 1000;

    // the label anchor
    double label_anchor_x = aLabelLocation.getLocationX();
    double label_anchor_y = aLabelLocation.getLocationY();

    // shift the anchor point according to the anchor point of the object's painter.
    if ((aLabelLocation.getLabelEditMode() & 0x10) == 0) {
      // Requires the layer to return a painter for the object; a null painter would throw here.
      ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(getObject());
      // The label flags are cleared before converting, so the object's painter gets a plain
      // painter mode.
      int mode = TLinLabelPainter2Util.toPainterMode(stripLabelFlags(aMode));
      Point anchor_point = new Point();
      painter.anchorPointSFCT(aGraphics, mode, aGXYContext, anchor_point);
      label_anchor_x += anchor_point.getX();
      label_anchor_y += anchor_point.getY();
    }

    // This first path only serves to measure the bounds; it is rebuilt below once the anchor is
    // corrected.
    aAWTPathSFCT.reset();
    aAWTPathSFCT.moveTo(roundToInt(label_anchor_x), roundToInt(label_anchor_y));
    aAWTPathSFCT.lineTo(roundToInt(label_anchor_x) + path_length, roundToInt(label_anchor_y));

    String label_text = retrieveLabels(getObject(), getLabelIndex(), getSubLabelIndex());
    double rotation = haloLabelPainter.getLabelBounds(aGraphics, label_text, aAWTPathSFCT, 0, 0.0, aRectangleSFCT);

    // correct the bounds to compensate for the rounding paths coordinates to ints.
    double diff_x = aRectangleSFCT.x - roundToInt(label_anchor_x);
    double diff_y = aRectangleSFCT.y - roundToInt(label_anchor_y);
    // Casting to int truncates; diff_x is always an integer difference here, so no fraction is
    // lost.
    aRectangleSFCT.x = (int)(aRectangleSFCT.x - diff_x);
    aRectangleSFCT.y = (int)(aRectangleSFCT.y - diff_y);

    // correct the label anchor to compensate for the rounding paths coordinates to ints.
    double x = label_anchor_x - diff_x;
    double y = label_anchor_y - diff_y;

    // A rotation of exactly 0.0 keeps the horizontal path; any other value, in radians, rotates
    // it.
    if (aLabelLocation.getRotation() == 0.0) {
      aAWTPathSFCT.reset();
      aAWTPathSFCT.moveTo(roundToInt(x), roundToInt(y));
      aAWTPathSFCT.lineTo(roundToInt(x) + path_length, roundToInt(y));
    }
    // for rotated labels, one must rotate the path.
    else {
      rotation = aLabelLocation.getRotation();
      double sin_rotation = Math.sin(rotation);
      double cos_rotation = Math.cos(rotation);

      // first point of the rotated path.
      double dx = x - label_anchor_x;
      double dy = y - label_anchor_y;

      // Rotates the anchor offset (dx, dy) about the original anchor by the label rotation.
      double x0 = label_anchor_x + dx * cos_rotation - dy * sin_rotation;
      double y0 = label_anchor_y + dx * sin_rotation + dy * cos_rotation;

      // second point of the rotated path.
      double x1 = x0 + cos_rotation * path_length;
      double y1 = y0 + sin_rotation * path_length;

      aAWTPathSFCT.reset();
      aAWTPathSFCT.moveTo(roundToInt(x0), roundToInt(y0));
      aAWTPathSFCT.lineTo(roundToInt(x1), roundToInt(y1));
    }

    // Returns the renderer's rotation for unrotated labels, the location's rotation otherwise.
    return rotation;
  }

  /**
   * Rounds the given value to the closest integer.
   * @param aValue the value to round.
   * @return the integer value closest to the given double.
   */
  private int roundToInt(double aValue) {
    // Rounds half up, including for negatives: 2.5 gives 3, -2.5 gives -2, -2.6 gives -3. The
    // branch is needed because the int cast truncates toward zero.
    return aValue < -0.5 ? ((int)(aValue + 0.5)-1) : (int)(aValue + 0.5);
  }

  /**
   * Clears the label-specific bits (0x80 and 0x40) from the given mode.
   */
  private static int stripLabelFlags(int aMode) {
    // The 0x80 and 0x40 bits are cleared; all other mode bits are kept.
    int mode = aMode;
    mode &= ~0x80;
    mode &= ~0x40;
    return mode;
  }

  /**
   * Returns whether or not the area between the curved path label
   * and the mouse position has been touched.
   *
   * @param aGraphics   the graphics objects to paint into.
   * @param aMode       a paint mode.
   * @param aGXYContext detailed information about this paint.
   * @return true if the label has been touched, false otherwise.
   */
  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      int sensitivity = aGXYContext.getSensitivity();
      // A negative sensitivity is treated as 0 so the hit area is never smaller than the bounds.
      if (sensitivity < 0) sensitivity = 0;
      // Reuses the labelBounds field, so this overwrites the bounds stored by any earlier call.
      double rotation = labelBoundsSFCT(aGraphics, aMode, aGXYContext, labelBounds);
      int min_x = labelBounds.x - sensitivity;
      int min_y = labelBounds.y - sensitivity;
      int max_x = labelBounds.x + labelBounds.width + sensitivity;
      int max_y = labelBounds.y + labelBounds.height + sensitivity;

      labelPoint.setLocation(aGXYContext.getX(), aGXYContext.getY());
      // Rotates the mouse point about the bounds corner by the label rotation, so the test against
      // the axis aligned box also works for rotated labels.
      TLinLabelPainter2Util.rotatePoint(rotation, labelBounds.x, labelBounds.y, labelPoint); // translate point to axis aligned bounds
      int x = labelPoint.x;
      int y = labelPoint.y;

      // The edges count as hits, with sensitivity added on every side.
      return ((x >= min_x) && (x <= max_x) && (y >= min_y) && (y <= max_y));

    } catch (TLcdNoBoundsException e) {
      // A label without bounds is never considered touched.
      return false;
    }
  }

  /**
   * Retrieves the position of the anchor point of the label, taking
   * into account the location of the label.
   *
   * @param aGraphics   the graphics object to paint into.
   * @param aMode       a paint mode to use for this paint.
   * @param aGXYContext detailed information about this paint.
   * @param aPointSFCT  the resulting point.
   * @throws com.luciad.util.TLcdNoBoundsException
   *          when the bounds for this label cannot
   *          be determined.
   */
  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // return upper left corner
    labelBoundsSFCT(aGraphics, aMode, aGXYContext, labelBounds);

    // The anchor is the top-left corner of the unrotated bounds.
    aPointSFCT.setLocation(labelBounds.getLocation());
  }

  /**
   * Returns the number of possible label locations. This number
   * equals 1 because the label is moved along a path.
   *
   * @param aGraphics the graphics object to paint into.
   * @return the total number of possible label locations.
   */
  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // Locations are not chosen from a fixed set; the position along the path comes from the path
    // parameter.
    return 1;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Returns this same instance, now bound to aObject, so a later call for another object
    // replaces the current object for every holder.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    // The fields below are replaced so the clone shares no scratch state or renderer with this
    // painter; only the path provider is shared.
    TLcdGXYCurvedPathLabelPainter clone = (TLcdGXYCurvedPathLabelPainter) super.clone();
    clone.pathProvider = pathProvider;
    // A copy of the renderer keeps the clone's font, colors and halo independent.
    clone.haloLabelPainter = haloLabelPainter.copy();
    clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
    clone.relayRendererChanges();
    clone.labelBounds = new Rectangle();
    clone.labelPoint = new Point();
    clone.labelIdentifiers = new ArrayList<TLcdLabelIdentifier>();
    clone.labelPaths = new ArrayList<ILcdAWTPath>();
    clone.defaultPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    return clone;
  }
}
