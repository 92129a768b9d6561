package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.style.MultipleIconSize;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;
import selveria.cfmu.map.view.gxyview.painter.view.ViewPointPainter;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * This abstract painter paints points as icons and segments + labels.
 */
public abstract class AbstractPointListPainter extends TLcdGXYPointListPainter implements ILcdGXYMultiLabelPainter, MultipleIconSize {

  /**
   * For serialization.
   */
  private static final long serialVersionUID = 1L;

  private static final Logger LOG = new Logger(AbstractPointListPainter.class);

  /**
   * Shared index in case of a domain object composed of multiple parts, e.g. a StaticObject
   * consisting of a volume and a label.
   */
  private int labelIndex;
  /**
   * Location index for the label.
   */
  private int locationIndex;

  /**
   * Specifies whether the painting scale is okay to display the icon points
   * and the corresponding labels.
   */
  private boolean isIconAndLabelScaleOK = false;

  /**
   * Specifies whether line segment labels are visible.
   */
  private boolean labelSegments = false;
  /**
   * Specifies whether the gap between the arrow heads of the arrows should be displayed.
   */
  private boolean openGapBetweenArrows = false;

  /**
   * Specifies whether the scale is valid for displaying arrows.
   */
  private boolean arrowPaintingScaleOK = false;
  /**
   * Defines if arrows are painted, in addition to arrowPaintingScaleOK being true.
   */
  private boolean drawArrows = false;

  /**
   * Specifies whether point labels should be painted or not.
   */
  private boolean drawPointLabels = false;

  /**
   * Specifies whether point icons should be painted or not.
   */
  private boolean drawPointIcons = true;

  /**
   * Used to paint the point icons.
   */
  private PointIconPainter pointIconPainter;

  /**
   * Used to paint the point labels.
   */
  private PointLabelPainter pointLabelPainter;

  /**
   * Used to paint lines and line labels.
   */
  private LinePainter linePainter;

  /**
   * The last paint mode that was used to paint the point list.
   */
  private int lastUsedMode = 16;

  /**
   * The last ILcdGXYContext that was used to paint the point list.
   */
  private ILcdGXYContext lastUsedContext = new TLcdGXYContext();

  /**
   * Create the painter with a given style.
   *
   * @param aPointStyle the specific width and painting style.
   */
  protected AbstractPointListPainter( PointStyle aPointStyle) {
    // The superclass is given the integer 4; the other constructor passes the same value.
    super( 4);

    pointIconPainter = new PointIconPainter( aPointStyle);
    pointLabelPainter = new PointLabelPainter( aPointStyle);
    linePainter = new LinePainter();
  }


  /**
   * Create the painter with a given style and label gap size.
   *
   * @param aPointStyle the specific width and painting style.
   * @param aLabelGapSize the label gap size.
   */
  protected AbstractPointListPainter(PointStyle aPointStyle, int aLabelGapSize) {
    super( 4);

    pointIconPainter = new PointIconPainter( aPointStyle);
    pointLabelPainter = new PointLabelPainter( aPointStyle);
    // The gap size is handed only to the line painter; the point painters get only the style.
    linePainter = new LinePainter( aLabelGapSize);
  }

  /**
   * Paints the label for the given object.
   * @param aGraphics          the graphics object to paint on.
   * @param aGXYMode           the GXY mode that should be used to paint the object.
   * @param aGXYContext        the GXY context that should be used to paint the object.
   */
  protected abstract void doPaintLabel(Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext);

  //
  // MultipleIconSize
  //
  public ScaledIconSizes getIconSizeIndex() {
    return pointIconPainter.getIconSizeIndex();
  }

  public void setIconSizeIndex(ScaledIconSizes aIconSizeIndex) {
    // Both painters receive the size, keeping labels placed against icons of the current size. The
    // getter reads only the icon painter.
    pointIconPainter.setIconSizeIndex(aIconSizeIndex);
    pointLabelPainter.setIconSizeIndex( aIconSizeIndex);
  }

  /**
   * Returns whether the label background is filled or not.
   *
   * @return whether the label background is filled or not.
   * @see #setFillLabelBackground
   */
  public boolean isFillLabelBackground() {
    return linePainter.isFillLabelBackground();
  }

  /**
   * Sets whether the label background should be filled or not.
   *
   * @param aFillLabelBackground whether the label background should be filled or not.
   * @see #isFillLabelBackground
   */
  public void setFillLabelBackground(boolean aFillLabelBackground) {
    // Line labels and point labels share the fill setting; the getter reads the line painter only.
    linePainter.setFillLabelBackground(aFillLabelBackground);
    pointLabelPainter.setFilled(aFillLabelBackground);
  }

  /**
   * Returns the label background color.
   *
   * @return the label background color.
   * @see #setLabelBackgroundColor
   */
  public Color getLabelBackgroundColor() {
    return linePainter.getLabelBackgroundColor();
  }

  /**
   * Sets the label background color.
   *
   * @param aLabelBackgroundColor the label background color.
   * @see #getLabelBackgroundColor
   */
  public void setLabelBackgroundColor(Color aLabelBackgroundColor) {
    // The colour is applied to both label painters, but the getter reads only the line painter.
    linePainter.setLabelBackgroundColor(aLabelBackgroundColor);
    pointLabelPainter.setBackground(aLabelBackgroundColor);
  }

  /**
   * Returns whether the label displays the latitude and longitude coordinates of the object.
   *
   * @return whether the label displays the latitude and longitude coordinates of the object.
   */
  public boolean isDisplayLatLon() {
    return pointLabelPainter.isDisplayLatLon();
  }

  /**
   * Sets whether the label displays the lat/lon coordinates of the objects.
   *
   * @param aDisplayLatLon whether the label displays the lat/lon coordinates of the objects.
   */
  public void setDisplayLatLon(boolean aDisplayLatLon) {
    pointLabelPainter.setDisplayLatLon(aDisplayLatLon);
  }

  /**
   * Returns whether labels are rotated while the view is rotated.
   *
   * @return whether labels are rotated while the view is rotated.
   * @see #setRotateLabels
   */
  public boolean isRotateLabels() {
    return linePainter.isRotateLabels();
  }

  /**
   * Indicates whether labels should be rotated while the view is rotated.
   *
   * @param aRotateLabels whether labels should be rotated while the view is rotated.
   * @see #isRotateLabels
   */
  public void setRotateLabels(boolean aRotateLabels) {
    linePainter.setRotateLabels(aRotateLabels);
  }


  /**
   * Returns the location index of the label.
   * @return the location index of the label.
   * @see #setLocationIndex(int)
   */
  public int getLocationIndex() {
    return locationIndex;
  }

  /**
   * Sets the location index of the label and passes it on to the line and point label painters.
   * @param aIndex  the location index of the label.
   * @see #getLocationIndex()
   */
  public void setLocationIndex(int aIndex) {
    locationIndex = aIndex;
    // The index is kept here and pushed to both label painters so that all three agree.
    linePainter.setLocationIndex(aIndex);
    pointLabelPainter.setLocationIndex(aIndex);
  }

  /**
   * Returns the shared index in case of a domain object composed of multiple parts,
   * e.g. a StaticObject consisting of a volume and a label.
   *
   * @return the shared index.
   */
  public int getLabelIndex() {
    return labelIndex;
  }

  /**
   * Sets the shared index in case of a domain object composed of multiple parts,
   * e.g. a StaticObject consisting of a volume and a label.
   *
   * @param aLabelIndex the shared index.
   */
  public void setLabelIndex(int aLabelIndex) {
    labelIndex = aLabelIndex;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Always returns 1.
   */
  public int getSubLabelCount(int aLabelIndex) {
    // Each label index has exactly one sub-label, so sub-label indices are always 0 and setting
    // one is ignored.
    return 1;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Always returns 0.
   */
  public int getSubLabelIndex() {
    return 0;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Does nothing.
   */
  public void setSubLabelIndex(int aSubLabelIndex) {
  }

  /**
   * Sets whether the point labels are deconflicted.
   * @param labelDeconfliction whether the point labels are deconflicted.
   */
  public void setLabelDeconfliction(boolean labelDeconfliction) {
    pointLabelPainter.setLabelDeconfliction(labelDeconfliction);
  }

  /**
   * Paints the label for the given object and mode.
   * @param aGraphics          the graphics object to paint on.
   * @param aGXYMode       the GXY mode that should be used to paint the object.
   * @param aGXYContext        the GXY context that should be used to paint the object.
   */
  public void paintLabel(Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext) {
    // The mode and context are recorded before delegating, so subclasses and listeners can read
    // them during and after the label paint.
    setLastUsedMode(aGXYMode);
    setLastUsedContext(aGXYContext);
    this.doPaintLabel(aGraphics, aGXYMode, aGXYContext);
  }

  /**
   * Returns the number of possible label placements for a label, that is supported by this painter.
   * @param aGraphics the graphics object to paint on.
   * @return the number of possible label placements.
   */
  public int getPossibleLocationCount(Graphics aGraphics){
    return pointLabelPainter.getPossibleLocationCount(aGraphics);
  }

  /**
   * Returns whether point i should paint its icon in the given layer.
   * @param object     the object to paint.
   * @param pointIndex the index of the point.
   * @param layer      the environment object layer.
   * @param selected   whether the object is selected.
   * @return <code>true</code> if the i'th point is to be painted in the given layer,
   *         <code>false</code> otherwise.
   */
  public boolean isPointIconPainted(Object object, int pointIndex, EnvironmentObjectLayer layer, boolean selected) {
    // Unlike labels, icons are never forced on by selection.
    return isIconAndLabelScaleOK() && isDrawPointIcons(layer.getLayered().getType());
  }

  /**
   * Returns whether point i should paint its label in the given layer.
   * @param object     the object to paint.
   * @param pointIndex the index of the point.
   * @param layer      the environment object layer.
   * @param selected   whether the object is selected.
   * @return <code>true</code> if the i'th point label is to be painted in the given layer,
   *         <code>false</code> otherwise.
   */
  public boolean isPointLabelPainted(Object object, int pointIndex, EnvironmentObjectLayer layer, boolean selected) {
    // A selected object always gets its point labels. Otherwise both the scale flag and the
    // per-type label setting must allow them; && binds tighter than ||.
    return selected || isIconAndLabelScaleOK() && isDrawPointLabels(layer.getLayered().getType());
  }

  /**
   * Returns whether point labels are to be painted for the given layered type.
   * @param layeredType the layered type being painted.
   * @return whether point labels are to be painted for the given layered type.
   */
  public boolean isDrawPointLabels(int layeredType) {
    return drawPointLabels;
  }

  /**
   * Specifies whether point labels are to be painted.
   * @param aDrawPointLabels whether point labels are to be painted.
   */
  public void setDrawPointLabels(boolean aDrawPointLabels) {
    drawPointLabels = aDrawPointLabels;
  }

  /**
   * Returns whether point icons are to be painted for the given layered type.
   * @param layeredType the layered type being painted.
   * @return whether point icons are to be painted for the given layered type.
   */
  public boolean isDrawPointIcons(int layeredType) {
    return drawPointIcons;
  }

  /**
   * Specifies whether point icons are to be painted.
   * @param aDrawPointIcons whether point icons are to be painted.
   */
  public void setDrawPointIcons(boolean aDrawPointIcons) {
    drawPointIcons = aDrawPointIcons;
  }


  /**
   * Returns whether the gap between the arrow heads must be displayed.
   */
  public boolean isOpenGapBetweenArrows() {
    return openGapBetweenArrows;
  }

  /**
   * Specifies whether the gap between the arrow heads must be displayed.
   */
  public void setOpenGapBetweenArrows(boolean aOpenGapBetweenArrows) {
    openGapBetweenArrows = aOpenGapBetweenArrows;
  }

  /**
   * Returns whether the arrows must be displayed, taking the arrow painting scale into account.
   * @return <code>true</code> if the arrows must be displayed, <code>false</code> otherwise.
   */
  public boolean isDrawArrows() {
    // Arrows need both the user flag and a valid scale. The scale setter alone never turns them
    // on.
    return drawArrows && arrowPaintingScaleOK;
  }

  /**
   * Specifies whether the arrows must be displayed or not.
   * @param aDrawArrows whether the arrows must be displayed
   */
  public void setDrawArrows(boolean aDrawArrows) {
    this.drawArrows = aDrawArrows;
  }

  /**
   * Specifies whether the scale is valid for displaying the arrows.
   */
  public void setArrowPaintingScaleOk(boolean aArrowPaintingScaleOk) {
    arrowPaintingScaleOK = aArrowPaintingScaleOk;
  }

  /**
   * Indicates whether the scale is valid for displaying arrows.
   * @return <code>true</code> if the scale is valid, <code>false</code> otherwise.
   */
  public boolean isArrowPaintingScaleOK() {
    return arrowPaintingScaleOK;
  }

  /**
   * Specifies whether the scale is valid for displaying icons and labels.
   * @param aIconAndLabelPaintingScaleOK whether the scale is valid or not.
   */
  public void setIconAndLabelScaleOK(boolean aIconAndLabelPaintingScaleOK) {
    isIconAndLabelScaleOK = aIconAndLabelPaintingScaleOK;
  }

  /**
   * Indicates whether the scale is valid for displaying icons and labels.
   * @return <code>true</code> if the scale is valid, <code>false</code> otherwise.
   */
  public boolean isIconAndLabelScaleOK() {
    return isIconAndLabelScaleOK;
  }

  /**
   * Specifies whether the segments should be labeled or not.
   * @param aLabelSegments whether the segments should be labeled or not.
   */
  public void setLabelSegments(boolean aLabelSegments) {
    labelSegments = aLabelSegments;
  }

  // Implementations for TLcdGXYPointListPainter.

  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // A point gets the shared icon painter, primed with the point and the list currently set on
    // this painter. A point list falls back to the superclass. Any other object gets null.
    if(aObject instanceof ILcdPoint) {
      pointIconPainter.setObject(aObject, getObject());
      return pointIconPainter;
    } else if(aObject instanceof ILcdPointList) {
      return super.getGXYPainter(aObject);
    }
    return null;
  }

  public Object clone() {
    // The clone is given the mode and context through the setters, so each is set only where the
    // setter's change test passes and any listeners on the clone are notified.
    AbstractPointListPainter clone = (AbstractPointListPainter)super.clone();
    clone.setLastUsedMode(getLastUsedMode());
    clone.setLastUsedContext(getLastUsedContext());
    return clone;
  }

  /**
   * Returns the last paint mode that was used to paint the point list.
   * @return the last GXY mode that was used to paint the point list.
   */
  protected int getLastUsedMode() {
    return lastUsedMode;
  }

  /**
   * Sets the last paint mode that was used to paint the point list.
   * @param aGXYMode the GXY mode that should be used to paint the object.
   * @see #getLastUsedMode
   */
  protected void setLastUsedMode(int aGXYMode) {
    // An event is fired only on a real change. Repeating the same mode is silent, which keeps
    // listeners from being notified on every paint.
    if (lastUsedMode != aGXYMode) {
      int oldGXYMode = lastUsedMode;
      lastUsedMode = aGXYMode;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lastUsedMode", oldGXYMode, lastUsedMode));
    }
  }

  /**
   * Returns the last ILcdGXYContext that was used to paint the point list.
   * @return the last gXYContext that was used to paint the point list.
   */
  protected ILcdGXYContext getLastUsedContext() {
    return lastUsedContext;
  }

  /**
   * Sets the last ILcdGXYContext that was used to paint the point list.
   * @param aGXYContext the GXY context that should be used to paint the object.
   * @see #getLastUsedContext
   */
  protected void setLastUsedContext(ILcdGXYContext aGXYContext) {
    // The stored context is replaced, and an event fired, only when there is no stored layer or
    // the layer model differs. Another context for the same model leaves the old copy in place.
    // The right side dereferences aGXYContext and its layer, so a null argument reaches the null
    // branch on line 520 only while no layer is stored.
    if (lastUsedContext == null || lastUsedContext.getGXYLayer() == null ||
        lastUsedContext.getGXYLayer().getModel() != aGXYContext.getGXYLayer().getModel()) {
      ILcdGXYContext oldGXYContext = lastUsedContext;
      // A copy is stored rather than the caller's context, so later changes the caller makes to
      // that context do not alter what getLastUsedContext returns.
      lastUsedContext = aGXYContext != null ? new TLcdGXYContext(aGXYContext) : null;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lastUsedContext", oldGXYContext, lastUsedContext));
    }
  }

  /**
   * Returns the point icon painter used by the object.
   * @return the point icon painter used by the object.
   */
  protected ILcdGXYPainter getPointIconPainter() {
    return pointIconPainter;
  }

  /**
   * Returns the point label painter used by the object.
   * @return the point label painter used by the object.
   */
  protected PointLabelPainter getPointLabelPainter() {
    return pointLabelPainter;
  }

  /**
   * Returns the line painter used by the object.
   * @return the line painter used by the object.
   */
  protected LinePainter getLinePainter() {
    return linePainter;
  }

  /**
   * Should line segments be labeled?
   * @return <code>true</code> if segments should be labeled, <code>false</code> otherwise.
   */
  protected boolean isLabelSegments() {
    return labelSegments;
  }

  /**
   * Indicates whether points are to labeled.
   *
   * @param aGXYMode   the paint mode used to paint the object.
   * @param aGXYContext the current context.
   *
   * @return <code>true</code> if points are to labeled, <code>false</code> otherwise.
   */
  protected boolean isPointLabeled(int aGXYMode, ILcdGXYContext aGXYContext) {
    // Assumes the context's layer is an EnvironmentObjectLayer; any other layer type throws
    // ClassCastException. Labels are also forced on while the view's shared label painter is
    // painting selected labels for this mode.
    return isDrawPointLabels(((EnvironmentObjectLayer) aGXYContext.getGXYLayer()).getLayered().getType()) ||
           ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView()).paintingSelectedLabels(aGXYMode);
  }

  /**
   * Indicates whether segments are to labeled.
   *
   * @param aGXYMode   the paint mode used to paint the object.
   * @param aGXYContext the current context.
   *
   * @return <code>true</code> if segments are to labeled, <code>false</code> otherwise.
   */
  protected boolean isSegmentLabeled(int aGXYMode, ILcdGXYContext aGXYContext) {
    // Segment labels show when enabled here or when selected labels are being painted in this
    // mode.
    return isLabelSegments() ||
           ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView()).paintingSelectedLabels(aGXYMode);
  }

  protected boolean paintSegmentLabel(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext,
                                      String aLabel, boolean aUseProjected) throws TLcdOutOfBoundsException {
    // Defaults to checking the segment length before placing the label.
    return paintSegmentLabel(aSegment, aOffset, aGraphics, aGXYMode, aGXYContext, aLabel, aUseProjected, true);
  }

  protected boolean paintSegmentLabel(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext,
                                      String aLabel, boolean aUseProjected, boolean aDoLengthCheck) throws TLcdOutOfBoundsException {
    // Returns false without touching the line painter when segment labels are off. Otherwise the
    // result comes from the line painter.
    if (isSegmentLabeled(aGXYMode, aGXYContext)) {
      // Points are read at aOffset and aOffset + 1, so aOffset must leave a following point in
      // aSegment. For example, a list of 5 points allows offsets 0 to 3.
      ILcdPoint p1 = ProfilePointUtil.getProfilePoint(aSegment.getPoint(aOffset), aUseProjected);
      ILcdPoint p2 = ProfilePointUtil.getProfilePoint(aSegment.getPoint(aOffset + 1), aUseProjected);
      return linePainter.drawLabelOnGraphics(aGraphics, aGXYMode, aGXYContext, aSegment, aLabel, p1, p2, aDoLengthCheck);
    }
    return false;
  }

  protected void paintSegment(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext,
                              String aLabel, int aArrowMode, boolean aNextSegmentIsValid, boolean aUseProjected) {
    // The segment acts as its own parent, so icons are bound to the segment list.
    paintSegment(aSegment, aOffset, aSegment, aGraphics, aGXYMode, aGXYContext, aLabel, aArrowMode, aNextSegmentIsValid, aUseProjected);

  }

  /**
   * aParentObject is the list handed to the icon painter with each point, which may differ from
   * the list the coordinates come from.
   */
  protected void paintSegment(ILcdPointList aSegment, int aOffset, ILcdPointList aParentObject, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext,
                              String aLabel, int aArrowMode, boolean aNextSegmentIsValid, boolean aUseProjected) {
    int point1Idx = aOffset;
    ILcdPoint p1 = ProfilePointUtil.getProfilePoint(aSegment.getPoint(point1Idx), aUseProjected);
    int point2Idx = aOffset + 1;
    ILcdPoint p2 = ProfilePointUtil.getProfilePoint(aSegment.getPoint(point2Idx), aUseProjected);

    // A segment outside the projection bounds is logged and skipped rather than rethrown, so the
    // point icons below are still considered and the remaining segments still paint.
    try {
      linePainter.drawLineWithArrow(aGraphics, aGXYMode, aGXYContext, p1, p2, aArrowMode, openGapBetweenArrows);
    } catch (TLcdOutOfBoundsException ex) {
      LOG.fail("The line segment could not be painted, it is not in the projection bounds.");
    }

    // Draw the point icon only if the icon / label scale is OK.
    // Draw the second icon point only if the next segment is not paintable.
    if (isIconAndLabelScaleOK) {
      this.drawPointIcon(aGraphics, aGXYMode, aGXYContext, p1, point1Idx, aParentObject);
      if (!aNextSegmentIsValid) {
        this.drawPointIcon(aGraphics, aGXYMode, aGXYContext, p2, point2Idx, aParentObject);
      }
    }
  }

  protected void drawPointIcon(final Graphics aGraphics,
                               final int aGXYMode,
                               final ILcdGXYContext aGXYContext,
                               final ILcdPoint aPoint,
                               final int aPointIndex,
                               final ILcdPointList aPointList) {
    // Bit 0x20 of the paint mode is passed as a flag to the view's shared point painter, which
    // decides per layer whether this point is shown. The icon is painted only when that check and
    // drawPointIcons both allow it.
    if (drawPointIcons &&
        ViewPointPainter.getSharedInstance(aGXYContext.getGXYView()).paintPointInLayer(aPoint, aGXYContext.getGXYLayer(), (aGXYMode & 0x20) != 0x00)) {
      pointIconPainter.setObject(aPoint, aPointList);
      pointIconPainter.paint( aGraphics, aGXYMode, aGXYContext);
    }
  }

  protected void drawPointLabel(final Graphics aGraphics,
                               final int aGXYMode,
                               final ILcdGXYContext aGXYContext,
                               final ILcdPoint aPoint,
                               final int aPointIndex,
                               final ILcdPointList aPointList) {
    // Uses the same mode bit as drawPointIcon, but the decision comes from the view's shared label
    // painter. drawPointLabels is not consulted here.
    if (ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView()).paintPointLabelInLayer(aPoint, aGXYContext.getGXYLayer(), (aGXYMode & 0x20) != 0x00)) {
      pointLabelPainter.setObject(aPoint, aPointList);
      pointLabelPainter.paintLabel( aGraphics, aGXYMode, aGXYContext);
    }
  }

  protected double segmentLabelBoundsSFCT(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext,
                                          String aLabel, Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    // Defaults to the length check, as in paintSegmentLabel.
    return segmentLabelBoundsSFCT(aSegment, aOffset, aGraphics, aGXYMode, aGXYContext, aLabel, true, rectangleSFCT);
  }

  protected double segmentLabelBoundsSFCT(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext,
                                          String aLabel, boolean aDoLengthCheck, Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    // Unlike paintSegmentLabel, this uses the raw points without ProfilePointUtil. When segment
    // labels are off it throws TLcdNoBoundsException instead of returning a value, so callers must
    // catch it.
    if (isSegmentLabeled(aGXYMode, aGXYContext)) {
      ILcdPoint p1 = aSegment.getPoint(aOffset);
      ILcdPoint p2 = aSegment.getPoint(aOffset + 1);

      return linePainter.labelBoundsSFCT(aGraphics, aGXYMode, aGXYContext, aSegment, aLabel, p1, p2, aDoLengthCheck, rectangleSFCT);
    }
    throw new TLcdNoBoundsException("No bounds found for this segment!");
  }

  /**
   * Also uses the raw points. When segment labels are off it returns 1 without asking the line
   * painter.
   */
  protected int retrievePaintSegmentLabelState(ILcdPointList aSegment, int aOffset, Graphics aGraphics, int aGXYMode, ILcdGXYContext aGXYContext) {
    if (isSegmentLabeled(aGXYMode, aGXYContext)) {
      ILcdPoint p1 = aSegment.getPoint(aOffset);
      ILcdPoint p2 = aSegment.getPoint(aOffset + 1);

      return linePainter.retrieveDrawLabelOnGraphicsState(aGraphics, aGXYMode, aGXYContext, p1, p2);
    }
    return 1;
  }
}
