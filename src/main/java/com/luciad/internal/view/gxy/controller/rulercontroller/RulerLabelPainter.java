/*
 * Paints the labels of a measured polyline, one per segment plus one for its whole length, by
 * sending every label-painter call to one of two inner painters. setObject takes the polyline and
 * selects label 0. setLabelIndex then picks the active painter: each index but the last copies
 * that segment's end points and its distance and azimuth values into a reused two-point polyline
 * for the segment painter, and the last index gives the polyline to the total painter, which
 * anchors its text at the final point. Styling setters forward to one or both painters and notify
 * property change listeners. Painting, bounds, anchor, snap and location calls act on the painter
 * the last setLabelIndex chose, so setObject and setLabelIndex must come first.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYPolylineLabelPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;
import java.util.Vector;

/**
 * Paints the measurements of an <code>ILcdPolyline</code>: one label per segment and one
 * label for the total distance. Combines a segment label painter and a total-distance
 * label painter, with separate fonts but shared formats and a single azimuth setting.
 */
public class RulerLabelPainter implements ILcdGXYLabelPainter2, ILcdGXYLabelPainterProvider, Cloneable {
  /**
   * Utility class for two point polylines that give out distance and azimuth measurements
   */
  private static class FeaturedPolyline extends TLcdXYZPolyline implements ILcdFeatured {
    /**
     * Holds the two values the segment painter reads: index 0 is the segment distance and index 1
     * its azimuth; setLabelIndex rewrites both for each segment.
     */
    private TLcdFeatureArray featureArray = new TLcdFeatureArray();

    public FeaturedPolyline(ILcd3DEditablePointList a3DEditablePointList) {
      super(a3DEditablePointList);
    }

    @Override
    public int getFeatureCount() {
      return featureArray.getFeatureCount();
    }

    @Override
    public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
      return featureArray.getFeature(aIndex);
    }

    @Override
    public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
      featureArray.setFeature(aIndex, aFeature);
    }

    @Override
    public boolean canSetFeature(int aIndex) {
      return featureArray.canSetFeature(aIndex);
    }
  }

  /**
   * A label painter capable of painting a label containing a distance measure
   * and a azimuth measure.
   */
  private static class SegmentLabelPainter extends TLcdGXYPolylineLabelPainter {
    private Format distanceFormat;
    private Format azimuthFormat;

    public Format getDistanceFormat() {
      return distanceFormat;
    }

    public void setDistanceFormat(Format aDistanceFormat) {
      distanceFormat = aDistanceFormat;
    }

    public Format getAzimuthFormat() {
      return azimuthFormat;
    }

    public void setAzimuthFormat(Format aAzimuthFormat) {
      azimuthFormat = aAzimuthFormat;
    }

    public boolean isFontBorder() {
      return isHaloEnabled();
    }

    public void setFontBorder(boolean aFontBorder) {
      setHaloEnabled(aFontBorder);
    }

    /**
     * Builds one text line per non-null feature, distance first and then azimuth: with both set
     * the label has two lines, with only the azimuth one line, and with neither no lines. A format
     * is used only for a value that is present. An object that is not ILcdFeatured gets the single
     * line "n/a".
     */
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      Object object = getObject();
      if (object instanceof ILcdFeatured) {
        ILcdFeatured featured = (ILcdFeatured) object;
        Object distance = featured.getFeature(0);
        Object azimuth = featured.getFeature(1);

        if (distance == null && azimuth == null) {
          return new String[0];
        } else if (distance == null) {
          return new String[]{azimuthFormat.format(azimuth)};
        } else if (azimuth == null) {
          return new String[]{distanceFormat.format(distance)};
        } else {
          return new String[]{distanceFormat.format(distance), azimuthFormat.format(azimuth)};
        }
      } else {
        return new String[]{"n/a"};
      }
    }

    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      Object object = getObject();
      // Returns before any drawing when both features are null, so a segment with neither value
      // leaves no frame, fill or halo. Only featured objects are checked; other objects go on to
      // paint their "n/a" line.
      if (object instanceof ILcdFeatured) {
        ILcdFeatured featured = (ILcdFeatured) object;
        Object distance = featured.getFeature(0);
        Object azimuth = featured.getFeature(1);

        if (distance == null && azimuth == null) {
          return;
        }
      }

      // Saves the halo color so the swap below can be undone after painting; with no fill, the
      // halo is drawn in the background color instead.
      Color old_color = getHaloColor();
      if (!isFilled() && isHaloEnabled()) {
        setHaloColor(getBackground());
      }

      // Antialiasing is on only around the inherited painting, and the previous hint comes back
      // right after, so other drawing on the same Graphics keeps its own setting.
      AntialiasingHelper.enableAntialiasing(aGraphics);

      super.paintLabel(aGraphics, aMode, aGXYContext);

      AntialiasingHelper.restoreAntialiasing(aGraphics);

      if (!isFilled() && isHaloEnabled()) {
        setHaloColor(old_color);
      }
    }

  }

  /**
   * A label painter capable of painting a label containing the distance measure of an
   * entire polyline.
   */
  private static class TotalLabelPainter extends TLcdGXYLabelPainter implements Cloneable {
    /**
     * Anchor point handed to the base painter as its object; setObject moves it to the ruler's
     * last point and reuses it for every ruler.
     */
    private TLcdXYZPoint fPoint = new TLcdXYZPoint();
    private ILcdPolyline fPolyline;
    private ILcdFeatured featured;
    private Format distanceFormat;
    private Format azimuthFormat;

    public TotalLabelPainter() {
      // Fixes the list of positions the base painter may place the total label at.
      setPositionList(new int[]{2, 6, 1, 4, 3, 5});
    }

    /**
     * The copy constructor copies the polyline, feature source and anchor coordinates, and copies
     * the formats as in clone().
     */
    public TotalLabelPainter(TotalLabelPainter aToClone) {
      super(aToClone);
      fPolyline = aToClone.fPolyline;
      featured = aToClone.featured;
      // Copies the coordinates rather than sharing the point, so moving one painter's anchor
      // leaves the other's in place.
      fPoint.move3D(aToClone.fPoint.getX(), aToClone.fPoint.getY(), aToClone.fPoint.getZ());
      distanceFormat = aToClone.distanceFormat != null ? (Format) aToClone.distanceFormat.clone() : null;
      azimuthFormat = aToClone.azimuthFormat != null ? (Format) aToClone.azimuthFormat.clone() : null;
    }

    public Format getDistanceFormat() {
      return distanceFormat;
    }

    public void setDistanceFormat(Format aDistanceFormat) {
      distanceFormat = aDistanceFormat;
    }

    public Format getAzimuthFormat() {
      return azimuthFormat;
    }

    public void setAzimuthFormat(Format aAzimuthFormat) {
      azimuthFormat = aAzimuthFormat;
    }

    public boolean isFontBorder() {
      return isHaloEnabled();
    }

    public void setFontBorder(boolean aFontBorder) {
      setHaloEnabled(aFontBorder);
    }

    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
      // Configures this same instance and returns it, so every caller shares it.
      setObject(aObject);
      return this;
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      // Reads only feature 0 of the ruler: a null value gives no lines, and a ruler that is not
      // ILcdFeatured gives "n/a".
      if (featured != null) {
        Object total_distance = featured.getFeature(0);
        if (total_distance != null) {
          return new String[]{distanceFormat.format(total_distance)};
        } else {
          return new String[0];
        }
      } else {
        return new String[]{"n/a"};
      }
    }

    @Override
    public void setObject(Object aObject) {
      if (aObject instanceof ILcdPolyline) {
        fPolyline = (ILcdPolyline) aObject;
        // Anchors the label at the last vertex: a ruler A, B, C places its total at C. The ruler
        // must have at least one point here.
        ILcdPoint total_distance_point = fPolyline.getPoint(fPolyline.getPointCount() - 1);
        fPoint.move3D(total_distance_point.getX(), total_distance_point.getY(), total_distance_point.getZ());
        // The base painter sees only the anchor point, never the polyline; the polyline and its
        // features are kept in the fields for retrieveLabels.
        super.setObject(fPoint);
        if (aObject instanceof ILcdFeatured) {
          featured = (ILcdFeatured) aObject;
        } else {
          featured = null;
        }
      } else {
        throw new IllegalArgumentException("Only accepts ILcdPolyline instances");
      }
    }

    @Override
    public Object clone() {
      TotalLabelPainter clone = (TotalLabelPainter) super.clone();
      clone.fPolyline = fPolyline;
      clone.featured = featured;
      // Gives the copy its own anchor point so setObject on one copy does not move the other's
      // label.
      clone.fPoint = new TLcdXYZPoint(fPoint.getX(), fPoint.getY(), fPoint.getZ());
      // Format objects hold mutable settings, so cloning keeps a change made through one copy from
      // showing in the other.
      clone.distanceFormat = distanceFormat != null ? (Format) distanceFormat.clone() : null;
      clone.azimuthFormat = azimuthFormat != null ? (Format) azimuthFormat.clone() : null;
      return clone;
    }

    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      // Same halo swap and antialiasing bracket as in the segment painter.
      Color old_color = getHaloColor();
      if (!isFilled() && isHaloEnabled()) {
        setHaloColor(getBackground());
      }

      AntialiasingHelper.enableAntialiasing(aGraphics);

      super.paintLabel(aGraphics, aMode, aGXYContext);

      AntialiasingHelper.restoreAntialiasing(aGraphics);

      if (!isFilled() && isHaloEnabled()) {
        setHaloColor(old_color);
      }
    }
  }

  private static class AntialiasingHelper {
    /**
     * One hint slot shared by every painter: each enableAntialiasing must be followed by its
     * restoreAntialiasing before the next enable, or the first saved hint is overwritten.
     */
    private static Object savedHint = null;

    public static void enableAntialiasing(Graphics aGraphics) {
      try {
        // A Graphics that is not a Graphics2D has no rendering hints, so the cast failure is
        // ignored and painting goes on without antialiasing.
        Graphics2D graphics2D = (Graphics2D) aGraphics;
        savedHint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      } catch (ClassCastException e) {
        // Do nothing.
      }
    }

    public static void restoreAntialiasing(Graphics aGraphics) {
      try {
        Graphics2D graphics2D = (Graphics2D) aGraphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedHint);
        savedHint = null;
      } catch (ClassCastException e) {
        // Do nothing.
      }
    }
  }

  /**
   * Reused two-point polyline holding the current segment; setLabelIndex overwrites its points and
   * features each time, so the segment painter only ever sees the latest segment.
   */
  private FeaturedPolyline segmentPolyline;
  private int labelIndex;
  private ILcdPolyline fPolyline;
  private ILcdFeatured featured;
  private SegmentLabelPainter segmentPainter;
  private TotalLabelPainter totalPainter;
  /**
   * Receives every forwarded call; setLabelIndex switches it, and the constructor and clone start
   * it at the segment painter.
   */
  private ILcdGXYLabelPainter2 activePainter;
  /**
   * Position of the total label kept across label switches: setLocationIndex and setLabelLocation
   * record it only while the total painter is active, and setLabelIndex reapplies it, preferring
   * the full location when one is saved.
   */
  private int savedLocationIndex = 0;
  private TLcdLabelLocation savedLabelLocation = null;
  /**
   * Read only in setLabelIndex, so a change shows on a segment only when its label index is set
   * again.
   */
  private boolean displayAzimuth = false;

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Creates a new instance
   */
  public RulerLabelPainter() {
    segmentPainter = new SegmentLabelPainter();
    segmentPainter.setHaloThickness(1);
    segmentPainter.setLabelOnPath(true);

    totalPainter = new TotalLabelPainter();
    totalPainter.setHaloThickness(1);

    activePainter = segmentPainter;

    // Two points at the origin that setLabelIndex moves before first use; they are the only
    // geometry the segment painter gets.
    segmentPolyline = new FeaturedPolyline(new TLcd3DEditablePointList(new TLcdXYZPoint[]{new TLcdXYZPoint(), new TLcdXYZPoint()}, false));
  }

  public Format getDistanceFormat() {
    // Every getter except getTotalFont reads the segment painter, which every setter except
    // setTotalFont updates, so it holds the reference value of each shared property.
    return segmentPainter.getDistanceFormat();
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    Format oldDistanceFormat = segmentPainter.getDistanceFormat();
    // Formats are compared by identity: an equal but distinct Format still replaces the old one
    // and fires an event. Both painters get the same instance.
    if (aDistanceFormat != oldDistanceFormat) {
      segmentPainter.setDistanceFormat(aDistanceFormat);
      totalPainter.setDistanceFormat(aDistanceFormat);
      fPropertyChangeSupport.firePropertyChange("distanceFormat", oldDistanceFormat, aDistanceFormat);
    }
  }

  public Format getAzimuthFormat() {
    return segmentPainter.getAzimuthFormat();
  }

  public void setAzimuthFormat(Format aAzimuthFormat) {
    Format oldAzimuthFormat = segmentPainter.getAzimuthFormat();
    if (aAzimuthFormat != oldAzimuthFormat) {
      segmentPainter.setAzimuthFormat(aAzimuthFormat);
      totalPainter.setAzimuthFormat(aAzimuthFormat);
      fPropertyChangeSupport.firePropertyChange("azimuthFormat", oldAzimuthFormat, aAzimuthFormat);
    }
  }

  public int getAlignment() {
    return segmentPainter.getAlignment();
  }

  public void setAlignment(int aAlignment) {
    // Alignment goes to the segment painter only; the total painter keeps its own.
    int oldAlignment = segmentPainter.getAlignment();
    if (aAlignment != oldAlignment) {
      segmentPainter.setAlignment(aAlignment);
      fPropertyChangeSupport.firePropertyChange("alignment", oldAlignment, aAlignment);
    }
  }

  public Color getBackground() {
    return segmentPainter.getBackground();
  }

  public void setBackground(Color aBackground) {
    Color oldBackground = segmentPainter.getBackground();

    // Same reference, or both null, means no change; a null replacing a color counts as a change;
    // otherwise equals decides. A new Color equal to the old one fires nothing.
    if (oldBackground != aBackground && (aBackground == null || !aBackground.equals(oldBackground))) {
      segmentPainter.setBackground(aBackground);
      totalPainter.setBackground(aBackground);
      this.fPropertyChangeSupport.firePropertyChange("background", oldBackground, aBackground);
    }
  }

  public boolean isFilled() {
    return segmentPainter.isFilled();
  }

  public void setFilled(boolean aFilled) {
    boolean oldFilled = segmentPainter.isFilled();
    if (aFilled != oldFilled) {
      segmentPainter.setFilled(aFilled);
      totalPainter.setFilled(aFilled);
      fPropertyChangeSupport.firePropertyChange("filled", oldFilled, aFilled);
    }
  }

  public Font getSegmentFont() {
    return segmentPainter.getFont();
  }

  public void setSegmentFont(Font aFont) {
    Font oldFont = segmentPainter.getFont();

    if (oldFont != aFont && (aFont == null || !aFont.equals(oldFont))) {
      segmentPainter.setFont(aFont);
      fPropertyChangeSupport.firePropertyChange("segmentFont", oldFont, aFont);
    }
  }

  public Font getTotalFont() {
    return totalPainter.getFont();
  }

  public void setTotalFont(Font aFont) {
    Font oldFont = totalPainter.getFont();

    if (oldFont != aFont && (aFont == null || !aFont.equals(oldFont))) {
      totalPainter.setFont(aFont);
      fPropertyChangeSupport.firePropertyChange("totalFont", oldFont, aFont);
    }
  }

  public Color getForeground() {
    return segmentPainter.getForeground();
  }

  public void setForeground(Color aForeground) {
    Color oldForeGround = segmentPainter.getForeground();

    if (oldForeGround != aForeground && (aForeground == null || !aForeground.equals(oldForeGround))) {
      segmentPainter.setForeground(aForeground);
      totalPainter.setForeground(aForeground);
      // Listeners see this change under the name "foreGround", with a capital G.
      fPropertyChangeSupport.firePropertyChange("foreGround", oldForeGround, aForeground);
    }
  }

  public boolean isFrame() {
    return segmentPainter.isFrame();
  }

  public void setFrame(boolean aFrame) {
    boolean oldFrame = segmentPainter.isFrame();
    if (aFrame != oldFrame) {
      segmentPainter.setFrame(aFrame);
      totalPainter.setFrame(aFrame);
      fPropertyChangeSupport.firePropertyChange("frame", oldFrame, aFrame);
    }
  }

  public boolean isRotationAllowed() {
    return segmentPainter.isRotationAllowed();
  }

  public void setRotationAllowed(boolean aRotationAllowed) {
    boolean oldRotationAllowed = segmentPainter.isRotationAllowed();
    // Rotation is set on the segment painter only.
    if (aRotationAllowed != oldRotationAllowed) {
      segmentPainter.setRotationAllowed(aRotationAllowed);
      fPropertyChangeSupport.firePropertyChange("rotationAllowed", oldRotationAllowed, aRotationAllowed);
    }
  }

  public Color getSelectionColor() {
    return segmentPainter.getSelectionColor();
  }

  public void setSelectionColor(Color aSelectionColor) {
    Color oldSelectionColor = segmentPainter.getSelectionColor();

    if (oldSelectionColor != aSelectionColor && (aSelectionColor == null || !aSelectionColor.equals(oldSelectionColor))) {
      segmentPainter.setSelectionColor(aSelectionColor);
      totalPainter.setSelectionColor(aSelectionColor);
      fPropertyChangeSupport.firePropertyChange("selectionColor", oldSelectionColor, aSelectionColor);
    }
  }

  public int getVGap() {
    return segmentPainter.getVGap();
  }

  public void setVGap(int aVerticalGap) {
    int oldVGap = segmentPainter.getVGap();
    if (aVerticalGap != oldVGap) {
      segmentPainter.setVGap(aVerticalGap);
      // The total painter takes the same value as its vertical spacing.
      totalPainter.setVerticalSpacing(aVerticalGap);
      fPropertyChangeSupport.firePropertyChange("vGap", oldVGap, aVerticalGap);
    }
  }

  public boolean isFontBorder() {
    return segmentPainter.isFontBorder();
  }

  public void setFontBorder(boolean aFontBorder) {
    boolean oldFontBorder = segmentPainter.isFontBorder();
    if (aFontBorder != oldFontBorder) {
      segmentPainter.setFontBorder(aFontBorder);
      totalPainter.setFontBorder(aFontBorder);
      fPropertyChangeSupport.firePropertyChange("fontBorder", oldFontBorder, aFontBorder);
    }
  }

  public boolean isDisplayAzimuth() {
    return displayAzimuth;
  }

  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    boolean oldDisplayAzimuth = displayAzimuth;
    if (aDisplayAzimuth != oldDisplayAzimuth) {
      displayAzimuth = aDisplayAzimuth;
      fPropertyChangeSupport.firePropertyChange("displayAzimuth", oldDisplayAzimuth, aDisplayAzimuth);
    }
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Returns this same instance after setObject, which also resets the label index to 0.
    setObject(aObject);
    return this;
  }

  @Override
  public void setObject(Object aObject) {
    // Only polylines are accepted; anything else, null included, throws IllegalArgumentException.
    if (aObject instanceof ILcdPolyline) {
      fPolyline = (ILcdPolyline) aObject;
      if (aObject instanceof ILcdFeatured) {
        featured = (ILcdFeatured) aObject;
      } else {
        featured = null;
      }

      // Selecting label 0 at once makes the active painter and segment polyline match the new
      // ruler; for a ruler of 0 or 1 points label 0 is the total label.
      setLabelIndex(0);
    } else {
      throw new IllegalArgumentException("Only accepts ILcdPolyline instances");
    }
  }

  @Override
  public Object getObject() {
    return fPolyline;
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return activePainter.getPossibleLocationCount(aGraphics);
  }

  @Override
  public void setLocationIndex(int aLocationIndex) {
    // Clamps only from above: with 3 possible locations an index of 5 becomes 2, while a negative
    // index passes through.
    int max_index = getPossibleLocationCount(null) - 1;
    if (aLocationIndex > max_index) {
      aLocationIndex = max_index;
    }

    activePainter.setLocationIndex(aLocationIndex);

    // Remembered so setLabelIndex can restore the total label's position after segment labels have
    // been handled.
    if (activePainter == totalPainter) {
      savedLocationIndex = aLocationIndex;
    }
  }

  @Override
  public int getLocationIndex() {
    return activePainter.getLocationIndex();
  }

  @Override
  public void setLabelIndex(int aLabelIndex) {
    labelIndex = aLabelIndex;

    // The last label is the total: with 4 points getLabelCount is 4, so indexes 0 to 2 are
    // segments and 3 is the total.
    if (aLabelIndex == getLabelCount(null, null) - 1) {
      totalPainter.setObject(fPolyline);

      // A full saved location wins over the saved index.
      if (savedLabelLocation != null) {
        totalPainter.setLabelLocation(savedLabelLocation);
      } else {
        totalPainter.setLocationIndex(savedLocationIndex);
      }

      activePainter = totalPainter;
    } else {
      //setup the two point feature part
      int segment_index = aLabelIndex;
      // Segment i runs from point i to point i+1, so every index below the last label has both
      // points.
      ILcdPoint point = fPolyline.getPoint(segment_index);

      segmentPolyline.move3DPoint(0, point.getX(), point.getY(), point.getZ());

      point = fPolyline.getPoint(segment_index + 1);
      segmentPolyline.move3DPoint(1, point.getX(), point.getY(), point.getZ());

      if (featured != null) {
        // The only segment of a polyline with at most 2 points gets no distance of its own.
        if ((fPolyline.getPointCount() <= 2) && (segment_index == 0)) {
          // Only the total label, which reads feature 0 of the ruler, then shows a distance.
          segmentPolyline.setFeature(0, null);
        } else {
          // Feature 1 of the ruler is read as a Vector of per-segment distances and feature 2 as a
          // Vector of azimuths, both indexed by segment.
          Object distance_value = ((Vector) featured.getFeature(1)).elementAt(
              segment_index
          );
          segmentPolyline.setFeature(0, distance_value);
        }

        if (isDisplayAzimuth()) {
          Object azimuth_value = ((Vector) featured.getFeature(2)).elementAt(
              segment_index
          );
          segmentPolyline.setFeature(1, azimuth_value);
        } else {
          // A null azimuth leaves the segment painter with only the distance line.
          segmentPolyline.setFeature(1, null);
        }
      }

      // The same reused polyline is handed over every time, now holding this segment's points and
      // values.
      segmentPainter.setObject(segmentPolyline);

      activePainter = segmentPainter;
    }
  }

  @Override
  public int getLabelIndex() {
    return labelIndex;
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // One total label plus one per segment: 4 points give 1 + 3 = 4, while 0 or 1 point gives just
    // the total label. setObject must have been called first.
    int label_count = 1;
    if (fPolyline.getPointCount() > 1) {
      label_count += fPolyline.getPointCount() - 1;
    }
    return label_count;
  }

  @Override
  public int getSubLabelIndex() {
    // Each label is a single sub-label, so the index is always 0.
    return 0;
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    //do nothing, sublabels aren't supported
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    return 1;
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // This and the forwarded calls below act on the label picked by the last setLabelIndex.
    activePainter.paintLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    return activePainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    // Same clamp as setLocationIndex; when it applies, a copy with the clamped index is passed on
    // and the caller's location stays unchanged. A null location passes through.
    int max_index = getPossibleLocationCount(null) - 1;
    TLcdLabelLocation labelLocation = aLabelLocation;

    if (labelLocation != null && labelLocation.getLocationIndex() > max_index) {
      labelLocation = new TLcdLabelLocation();
      labelLocation.copyFrom(aLabelLocation);
      labelLocation.setLocationIndex(max_index);
    }

    activePainter.setLabelLocation(labelLocation);

    if (activePainter == totalPainter) {
      // Without a clamp, the caller's own object is what gets saved.
      savedLabelLocation = labelLocation;
    }
  }

  @Override
  public TLcdLabelLocation getLabelLocation() {
    return activePainter.getLabelLocation();
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return activePainter.isLabelTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    activePainter.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return activePainter.supportLabelSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return activePainter.labelSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return activePainter.getLabelCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public String getDisplayName() {
    return activePainter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public Object clone() {
    // The copy gets its own painters, segment polyline and property change support, configured
    // with the same settings as the original.
    try {
      // The shallow copy already carries the primitive settings, such as displayAzimuth,
      // labelIndex and savedLocationIndex, and the ruler reference.
      RulerLabelPainter clone = (RulerLabelPainter) super.clone();
      // A fresh instance supplies new painters and a new segment polyline, so the copy shares no
      // painter state with the original.
      RulerLabelPainter fresh = new RulerLabelPainter();
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      clone.segmentPainter = fresh.segmentPainter;
      clone.totalPainter = fresh.totalPainter;
      clone.segmentPolyline = fresh.segmentPolyline;
      clone.activePainter = clone.segmentPainter;
      // These setters fire on the copy's new support, which has no listeners yet; formats are
      // passed as the same instances, not clones.
      clone.setDistanceFormat(getDistanceFormat());
      clone.setAzimuthFormat(getAzimuthFormat());
      clone.setAlignment(getAlignment());
      clone.setBackground(getBackground());
      clone.setFilled(isFilled());
      clone.setSegmentFont(getSegmentFont());
      clone.setTotalFont(getTotalFont());
      clone.setForeground(getForeground());
      clone.setFrame(isFrame());
      clone.setRotationAllowed(isRotationAllowed());
      clone.setSelectionColor(getSelectionColor());
      clone.setVGap(getVGap());
      clone.setFontBorder(isFontBorder());
      // Copied so a later change to either saved location leaves the other alone.
      if (savedLabelLocation != null) {
        clone.savedLabelLocation = new TLcdLabelLocation();
        clone.savedLabelLocation.copyFrom(savedLabelLocation);
      }
      if (fPolyline != null) {
        // setObject resets to label 0, then setLabelIndex restores the original label, rebuilding
        // the active painter and segment polyline for the copy.
        clone.setObject(fPolyline);
        clone.setLabelIndex(labelIndex);
      }
      return clone;
    } catch (CloneNotSupportedException ignore) {
      // This class implements Cloneable, so the exception cannot occur and is turned into an
      // error.
      throw new InternalError();
    }
  }
}
