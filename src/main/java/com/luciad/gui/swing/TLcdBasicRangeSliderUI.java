/*
 * Lays out, paints and drives a two-thumb range slider for a TLcdRangeSlider whose model holds a
 * range minimum and maximum inside fixed model bounds. installUI reads look-and-feel defaults,
 * attaches listeners and key bindings, then calculateGeometry fills a chain of shared rectangles
 * (focus, content, slider, track, tick, label, thumbs, range) that painting and mouse hit-testing
 * both read. xPositionForValue and yPositionForValue map model values to pixels, and pixelToValue
 * maps them back. A mouse press records which part was grabbed and where, a drag turns the pointer
 * into new model values, and a release snaps to ticks and ends adjusting. Keystrokes map to
 * KeyStepAction directions, and subclasses must set the thumb icons before installUI lays out and
 * must implement paintRange.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * Common logic for all Look and Feel dependent {@link TLcdRangeSlider} implementations. Subclasses
 * provide the thumb icons and paint the range.
 */
public abstract class TLcdBasicRangeSliderUI extends ComponentUI {

  /**
   * The slider this UI is installed on. It is set in installUI and cleared in uninstallUI, and
   * every other method reads it without a null check, so they may run only while the UI is
   * installed.
   */
  protected TLcdRangeSlider fSlider;

  /**
   * Outline color of the enabled track in paintTrack. The field is static and not final, so
   * assigning it changes the color for every instance at once.
   */
  protected static Color fDarkShadowColor = new Color(102, 102, 102);

  /**
   * Thickness in pixels of the tick area, returned by getTickLength. It becomes fTickRect's height
   * when horizontal or its width when vertical, unless ticks are hidden.
   */
  protected final int fTickLength = 8;

  /**
   * Direction codes for KeyStepAction and the two key-binding installers; they are switch labels
   * there, so each must stay distinct. The ADJUST variants pass true as the second argument of
   * setRangeMinimum or setRangeMaximum, as a shift-drag does, while RANGE_LEFT and RANGE_RIGHT
   * shift both ends through setClampedRange.
   */
  protected static final int RANGE_MIN_DOWN = 0;
  protected static final int RANGE_MIN_DOWN_ADJUST_MAX = 6;
  protected static final int RANGE_MIN_UP = 1;
  protected static final int RANGE_MIN_UP_ADJUST_MAX = 7;
  protected static final int RANGE_MAX_DOWN = 2;
  protected static final int RANGE_MAX_DOWN_ADJUST_MIN = 8;
  protected static final int RANGE_MAX_UP = 3;
  protected static final int RANGE_MAX_UP_ADJUST_MIN = 9;
  protected static final int RANGE_LEFT = 4;
  protected static final int RANGE_RIGHT = 5;

  protected static final int TRACK_TICK_SPACING = 2;

  /**
   * Each listener object is created once per UI so that uninstallListeners can remove the very
   * same instances that installListeners added.
   */
  protected final FocusListener fFocus = new FocusHandler();
  protected final MouseListener fMouse = new ThumbMouseHandler();

  /**
   * Layout rectangles in component coordinates, filled by calculateGeometry and read by painting
   * and by the mouse handlers. They are updated in place and never replaced, so any code holding a
   * reference always sees the latest layout.
   */
  protected Rectangle fTickRect = new Rectangle();
  protected Rectangle fMinThumb = new Rectangle();
  protected Rectangle fMaxThumb = new Rectangle();
  protected Rectangle fRangeRect = new Rectangle();
  protected Rectangle fFocusRect = new Rectangle();
  protected Rectangle fContentRect = new Rectangle();
  protected Rectangle fLabelRect = new Rectangle();
  protected Rectangle fTrackRect = new Rectangle();
  protected Rectangle fSliderRect = new Rectangle();

  /**
   * fFocusInsets holds the space between the border and the content, taken from the look and feel.
   * fInsetCache holds the last border insets seen, so paint can skip the layout when they have not
   * changed.
   */
  protected Insets fFocusInsets = new Insets(0, 0, 0, 0);
  protected Insets fInsetCache = new Insets(0, 0, 0, 0);

  /**
   * Thumb icons that subclasses supply. When horizontal, left is drawn as the minimum thumb and
   * right as the maximum. When vertical, top is the maximum and bottom the minimum. Both thumb
   * rectangles take their size from the left icon (horizontal) or the top icon (vertical) alone.
   */
  protected Icon fLeftSliderIcon;
  protected Icon fRightSliderIcon;
  protected Icon fTopSliderIcon;
  protected Icon fBottomSliderIcon;

  protected final MouseMotionListener fMotion = new DefaultMouseMotionListener();
  protected final ChangeListener fChange = new ChangeHandler();
  protected final ComponentListener fComponent = new ComponentHandler();
  protected final PropertyChangeListener fProperty = new PropertyChangeHandler();

  /**
   * fMoveCursor tells whether the move cursor is now shown, so mouseMoved calls setCursor only
   * when it changes. The three drag flags are set by mousePressed for the grabbed part and read by
   * mouseDragged. mouseReleased clears them, and at most one is set per press.
   */
  protected boolean fMoveCursor = false;
  protected boolean fDragMin;
  protected boolean fDragMax;
  protected boolean fDragRange;

  /**
   * leftSpace and rightSpace are the pixel distances from the pointer to the two edges of the
   * grabbed part, recorded on press. mouseDragged subtracts or adds them so the grab point stays
   * under the pointer. fTrackBuffer is the inset of the track from each end of fSliderRect.
   */
  protected int leftSpace;
  protected int rightSpace;
  protected int fTrackBuffer;

  // Color settings
  protected Color fShadowColor;
  /**
   * Filled from UIManager by installDefaults. Each is null when the look and feel defines no such
   * key. Here only fFocusColor is drawn with, in paintFocus; the others are exposed through
   * getters.
   */
  protected Color fHighlightColor;
  protected Color fFocusColor;

  /**
   * Preferred sizes of a plain JSlider in each orientation, made once per instance.
   * getPreferredSize takes only the length along the slider from them and computes the thickness
   * itself.
   */
  private final Dimension horizontalPreferredSize = new JSlider(JSlider.HORIZONTAL).getPreferredSize();
  private final Dimension verticalPreferredSize = new JSlider(JSlider.VERTICAL).getPreferredSize();


  // ========================================================================
  // CONSTRUCTORS
  // ========================================================================

  public TLcdBasicRangeSliderUI() {
  }


  // ========================================================================
  // ComponentUI
  // ========================================================================

  public void installUI(JComponent c) {
    // The cast throws ClassCastException if this UI is installed on any other component type.
    fSlider = (TLcdRangeSlider) c;

    // The order matters. installDefaults sets fFocusInsets, and getInsets fills fInsetCache, and
    // calculateGeometry reads both. Listeners and key bindings need fSlider, which is set above.
    installDefaults(fSlider);
    installListeners(fSlider);
    installKeyboardActions(fSlider);
    fSlider.getInsets(fInsetCache);
    calculateGeometry();
  }

  protected void installDefaults(TLcdRangeSlider slider) {
    LookAndFeel.installBorder(slider, "Slider.border");
    LookAndFeel.installColors(slider, "Slider.background", "Slider.foreground");
    fHighlightColor = UIManager.getColor("Slider.highlight");
    fShadowColor = UIManager.getColor("Slider.shadow");
    fFocusColor = UIManager.getColor("Slider.focus");
    // The look and feel may lack this key. Falling back to zero insets keeps calculateContentRect
    // and getPreferredSize from dereferencing null.
    fFocusInsets = (Insets) UIManager.get("Slider.focusInsets");
    if (fFocusInsets == null) {
      fFocusInsets = new Insets(0, 0, 0, 0);
    }

  }

  public void uninstallUI(JComponent c) {
    // Acts only when c is the slider this UI was installed on. Once fSlider is null, any layout or
    // paint call on this instance will fail until installUI runs again.
    if (fSlider == c) {
      uninstallListeners(fSlider);
      uninstallKeyboardActions(fSlider);
      fSlider = null;
    }
  }

  public Color getFocusColor() {
    return fFocusColor;
  }

  public Color getHighlightColor() {
    return fHighlightColor;
  }

  public Color getShadowColor() {
    return fShadowColor;
  }

  /**
   * Uses the preferred thickness but lets the length along the slider shrink to 30 pixels. For
   * example, a horizontal preferred size of 200 by 47 gives a minimum of 30 by 47.
   */
  public Dimension getMinimumSize(JComponent c) {
    Dimension d = getPreferredSize(c);
    if (fSlider.getOrientation() == JSlider.VERTICAL) {
      d.height = 30;
    } else {
      d.width = 30;
    }
    return d;
  }

  /**
   * Runs a full layout first so the tick and label rectangles are current. The thickness adds up
   * border insets, focus insets, the thumb icon, the tick area and the label area. For example,
   * horizontal with border 2+2, focus 2+2, a 16-pixel icon, 8-pixel ticks and 15-pixel labels
   * gives a height of 4+4+16+8+15 = 47.
   */
  public Dimension getPreferredSize(JComponent c) {
    calculateGeometry();
    Dimension d;
    if (fSlider.getOrientation() == JSlider.VERTICAL) {
      d = new Dimension(0, verticalPreferredSize.height);
      d.width = fInsetCache.left + fInsetCache.right;
      d.width += fFocusInsets.left + fFocusInsets.right;
      d.width += fTopSliderIcon.getIconWidth() + fTickRect.width + fLabelRect.width;
    } else {
      d = new Dimension(horizontalPreferredSize.width, 0);
      d.height = fInsetCache.top + fInsetCache.bottom;
      d.height += fFocusInsets.top + fFocusInsets.bottom;
      d.height += fLeftSliderIcon.getIconHeight() + fTickRect.height + fLabelRect.height;
    }
    return d;
  }

  /**
   * Called at the start of paint. It compares the current border insets with the cache by equals
   * and redoes the whole layout only when they differ, for example after a border change.
   */
  protected void recalculateIfInsetsChanged() {
    Insets newInsets = fSlider.getInsets();
    if (!newInsets.equals(fInsetCache)) {
      fInsetCache = newInsets;
      calculateGeometry();
    }
  }

  /**
   * Draws a dotted outline of fFocusRect one pixel at a time, since drawLine with equal end points
   * draws a single pixel. Every second pixel is set, so a width of 10 sets x, x+2, …, x+8 on the
   * top and bottom rows.
   */
  public void paintFocus(Graphics g) {
    g.setColor(fFocusColor);

    // Horizontal lines
    for (int vx = fFocusRect.x; vx < fFocusRect.x + fFocusRect.width; vx += 2) {
      g.drawLine(vx, fFocusRect.y, vx, fFocusRect.y);
      g.drawLine(vx, fFocusRect.y + fFocusRect.height - 1, vx, fFocusRect.y + fFocusRect.height - 1);
    }
    // Vertical lines
    for (int vy = fFocusRect.y; vy < fFocusRect.y + fFocusRect.height; vy += 2) {
      g.drawLine(fFocusRect.x, vy, fFocusRect.x, vy);
      g.drawLine(fFocusRect.x + fFocusRect.width - 1, vy, fFocusRect.x + fFocusRect.width - 1, vy);
    }
  }

  /**
   * Draws the labels on the slider.
   */
  public void paintLabels(Graphics g) {
    // Label table keys are cast to Double, so a table keyed by any other type throws
    // ClassCastException here. Each label is shifted across the slider to fLabelRect's edge, then
    // positioned along it by paintHorizontalLabel or paintVerticalLabel. Each translate is undone
    // so later painting keeps its origin.
    Rectangle labelBounds = fLabelRect;
    Dictionary dictionary = fSlider.getLabelTable();

    if (dictionary != null) {
      Enumeration keys = dictionary.keys();

      while (keys.hasMoreElements()) {
        Double key = (Double) keys.nextElement();
        Component label = (Component) dictionary.get(key);
        if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
          g.translate(0, labelBounds.y);
          paintHorizontalLabel(g, key, label);
          g.translate(0, -labelBounds.y);
        } else {
          g.translate(labelBounds.x, 0);
          paintVerticalLabel(g, key, label);
          g.translate(-labelBounds.x, 0);
        }
      }
    }
  }

  /**
   * Draws a single label for the slider.
   */
  protected void paintHorizontalLabel(Graphics g, double value, Component label) {
    // Centres the label on the pixel of its value. For example, with fTrackRect.x at 10, a value
    // mapping to 40 and a label 20 wide, the centre is 50 and the label starts at x = 40.
    int labelCenter = fTrackRect.x + xPositionForValue(value);
    int labelLeft = labelCenter - label.getPreferredSize().width / 2;
    g.translate(labelLeft, 0);
    label.paint(g);
    g.translate(-labelLeft, 0);
  }

  /**
   * Draws a single label for the slider.
   */
  protected void paintVerticalLabel(Graphics g, double value, Component label) {
    // Same centring as the horizontal case, along y. A value mapping to 30 with fTrackRect.y at 10
    // and a 12-pixel-high label puts the label's top at 34.
    int labelCenter = fTrackRect.y + yPositionForValue(value);
    int labelTop = labelCenter - label.getPreferredSize().height / 2;
    g.translate(0, labelTop);
    label.paint(g);
    g.translate(0, -labelTop);
  }

  /**
   * The change listener goes on the model, not the slider. When the model is replaced,
   * PropertyChangeHandler moves it to the new one, and uninstallListeners removes it from
   * whichever model is current.
   */
  protected void installListeners(TLcdRangeSlider s) {
    s.addComponentListener(fComponent);
    s.addFocusListener(fFocus);
    s.addMouseListener(fMouse);
    s.addMouseMotionListener(fMotion);
    s.addPropertyChangeListener(fProperty);
    s.getModel().addChangeListener(fChange);
  }

  protected void uninstallListeners(TLcdRangeSlider s) {
    s.removeComponentListener(fComponent);
    s.removeFocusListener(fFocus);
    s.removeMouseListener(fMouse);
    s.removeMouseMotionListener(fMotion);
    s.removePropertyChangeListener(fProperty);
    s.getModel().removeChangeListener(fChange);
  }

  /**
   * Layout the slider.
   */
  protected void calculateGeometry() {
    // Each step reads rectangles set by earlier ones. Content comes from focus, the slider rect
    // from content and thumb size, the track from the slider rect and the buffer, ticks from the
    // track, and labels from ticks. Thumb positions come from the tick width through
    // xPositionForValue, and the range from the thumbs. Reordering these steps would make them
    // read stale values.
    calculateFocusRect();
    calculateContentRect();
    calculateThumbSize();
    // The call to calculateThumbSize() gives both thumb rectangles
    // their correct size.
    calculateSliderRect();
    calculateTrackBuffer();
    calculateTrackRect();
    calculateTickRect();
    calculateLabelRect();
    calculateThumbLocation();
    calculateRangeRect();
  }

  /**
   * Layout the labels within the slider.
   */
  protected void calculateLabelRect() {
    // With labels, the area is as big as the widest and tallest label, placed below the ticks when
    // horizontal or to their right when vertical. Without labels it keeps the tick length but has
    // zero thickness, so the preferred size adds nothing for it.
    if (fSlider.getPaintLabels()) {
      fLabelRect.width = getWidthOfWidestLabel();
      fLabelRect.height = getHeightOfTallestLabel();
      if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
        fLabelRect.x = fTickRect.x;
        fLabelRect.y = fTickRect.y + fTickRect.height;
      } else {
        fLabelRect.x = fTickRect.x + fTickRect.width;
        fLabelRect.y = fTickRect.y;
      }
    } else if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      fLabelRect.x = fTickRect.x;
      fLabelRect.y = fTickRect.y + fTickRect.height;
      fLabelRect.width = fTickRect.width;
      fLabelRect.height = 0;
    } else {
      fLabelRect.x = fTickRect.x + fTickRect.width;
      fLabelRect.y = fTickRect.y;
      fLabelRect.width = 0;
      fLabelRect.height = fTickRect.height;
    }
  }

  /**
   * The range fills the gap between the inner edges of the two thumbs, inset one pixel inside the
   * track outline. For example, a minimum thumb at x 30 and 11 wide with the maximum thumb at x 80
   * gives a range from x 41 that is 39 wide. When vertical, the maximum thumb is on top, so the
   * range runs from its bottom edge down to the minimum thumb's top.
   */
  protected void calculateRangeRect() {
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      fRangeRect.x = fMinThumb.x + fMinThumb.width;
      fRangeRect.y = fTrackRect.y + 1;
      fRangeRect.width = fMaxThumb.x - fRangeRect.x;
      fRangeRect.height = fTrackRect.height - 2;
    } else {
      fRangeRect.x = fTrackRect.x + 1;
      fRangeRect.y = fMaxThumb.y + fMaxThumb.height;
      fRangeRect.width = fTrackRect.width - 2;
      fRangeRect.height = fMinThumb.y - fRangeRect.y;
    }
  }

  /**
   * Layout the bounds of the slider.
   */
  protected void calculateFocusRect() {
    // The whole component minus its border insets. It follows the component's current size, which
    // is why componentResized reruns the layout.
    fFocusRect.x = fInsetCache.left;
    fFocusRect.y = fInsetCache.top;
    fFocusRect.width = fSlider.getWidth() - (fInsetCache.left + fInsetCache.right);
    fFocusRect.height = fSlider.getHeight() - (fInsetCache.top + fInsetCache.bottom);
  }

  /**
   * Layout the content at the center for the slider.
   */
  protected void calculateContentRect() {
    // The focus rectangle shrunk by the look-and-feel focus insets on every side.
    fContentRect.x = fFocusRect.x + fFocusInsets.left;
    fContentRect.y = fFocusRect.y + fFocusInsets.top;
    fContentRect.width = fFocusRect.width - (fFocusInsets.left + fFocusInsets.right);
    fContentRect.height = fFocusRect.height - (fFocusInsets.top + fFocusInsets.bottom);
  }

  /**
   * Layout the thumb size
   */
  protected void calculateThumbSize() {
    // Both thumbs get the same size. Only their locations differ, and calculateThumbLocation sets
    // those later.
    Dimension size = getThumbSize();
    fMinThumb.setSize(size.width, size.height);
    fMaxThumb.setSize(size.width, size.height);
  }

  /**
   * Layout the rect for the slider within the models content area.
   */
  protected void calculateSliderRect() {
    // When horizontal, the slider area is shortened at each end by how far the end labels
    // overhang, so they are not cut off. Its height is the thumb icon height. When vertical it
    // takes the full content height and the icon width, with no overhang applied.
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      int excessLeftSpace = leftLabelOverhang();
      int excessRightSpace = rightLabelOverhang();
      fSliderRect.x = fContentRect.x + excessLeftSpace;
      fSliderRect.y = fContentRect.y;
      fSliderRect.width = fContentRect.width - excessLeftSpace - excessRightSpace;
      fSliderRect.height = fLeftSliderIcon.getIconHeight();
    } else {
      fSliderRect.x = fContentRect.x;
      fSliderRect.y = fContentRect.y;
      fSliderRect.width = fTopSliderIcon.getIconWidth();
      fSliderRect.height = fContentRect.height;
    }
  }

  /**
   * Returns how far half of the label for the model minimum reaches past one thumb width. A
   * 40-pixel label with an 11-pixel thumb gives 20 - 11 = 9, and a 16-pixel label gives 8 - 11,
   * which is held at 0. The lookup uses a Double key equal to the model minimum, so only an entry
   * under exactly that value counts.
   */
  private int leftLabelOverhang() {
    int leftLabelWidth = 0;
    if (fSlider.getLabelTable() != null && fSlider.getPaintLabels()) {
      Component minimumLabel = (Component) fSlider.getLabelTable().get(new Double(fSlider.getModel().getMinimum()));
      leftLabelWidth = minimumLabel != null ? minimumLabel.getPreferredSize().width : 0;
    }
    return Math.max(0, leftLabelWidth / 2 - getThumbSize().width);
  }

  /**
   * Mirror of leftLabelOverhang for the label under the model maximum, using the same half-width
   * minus thumb-width rule.
   */
  private int rightLabelOverhang() {
    int rightLabelWidth = 0;
    if (fSlider.getLabelTable() != null && fSlider.getPaintLabels()) {
      Component maximumLabel = (Component) fSlider.getLabelTable().get(new Double(fSlider.getModel().getMaximum()));
      rightLabelWidth = maximumLabel != null ? maximumLabel.getPreferredSize().width : 0;
    }
    return Math.max(0, rightLabelWidth / 2 - getThumbSize().width);
  }

  /**
   * Returns the size of thumbs
   */
  protected Dimension getThumbSize() {
    // A new Dimension is built on each call from the top icon when vertical or the left icon
    // otherwise. That icon must be set, or this throws NullPointerException.
    Dimension size = new Dimension();

    if (fSlider.getOrientation() == JSlider.VERTICAL) {
      size.width = fTopSliderIcon.getIconWidth();
      size.height = fTopSliderIcon.getIconHeight();
    } else {
      size.width = fLeftSliderIcon.getIconWidth();
      size.height = fLeftSliderIcon.getIconHeight();
    }
    return size;
  }

  /**
   * The thumbs sit outside the range. When horizontal, the minimum thumb's right column lands on
   * the minimum's pixel, and the maximum thumb's left column on the maximum's. For example, a
   * value pixel of 50 and a width of 11 give x = 50 - 11 + 1 = 40, covering columns 40 to 50. The
   * track starts 3 pixels below the slider area, so y = track.y - 3 lines the thumbs up with the
   * top of the slider area.
   */
  protected void calculateThumbLocation() {
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {

      int minValuePosition = fTrackRect.x + xPositionForValue(fSlider.getModel().getRangeMinimum());
      int maxValuePosition = fTrackRect.x + xPositionForValue(fSlider.getModel().getRangeMaximum());

      fMinThumb.x = minValuePosition - fMinThumb.width + 1;
      fMinThumb.y = fTrackRect.y - 3;

      fMaxThumb.x = maxValuePosition;
      fMaxThumb.y = fTrackRect.y - 3;
    } else {

      // When vertical, y grows downwards and yPositionForValue is already flipped. The minimum
      // thumb hangs below its pixel (top edge on it), and the maximum thumb sits above its pixel
      // (bottom row on it).
      int minValuePosition = fTrackRect.y + yPositionForValue(fSlider.getModel().getRangeMinimum());
      int maxValuePosition = fTrackRect.y + yPositionForValue(fSlider.getModel().getRangeMaximum());

      fMinThumb.x = fTrackRect.x - 3;
      fMinThumb.y = minValuePosition;

      fMaxThumb.x = fTrackRect.x - 3;
      fMaxThumb.y = maxValuePosition - fMaxThumb.height + 1;
    }
  }

  /**
   * Snaps the position of the range to the nearest valid tick.
   * Ticks are considered to be hypothetical locations that the user can place a range.
   */
  private void snapRangeToTicks() {
    // Snaps each range end to the nearest multiple of the tick spacing, counted from the model
    // minimum. Minor spacing is used if positive, otherwise major spacing. With zero spacing or
    // snapping off, nothing changes.
    TLcdRangeSliderModel model = fSlider.getModel();
    double minVal = model.getRangeMinimum();
    double snapMin = minVal;
    double maxVal = model.getRangeMaximum();
    double snapMax = maxVal;
    double tickSpacing = 0;
    if (fSlider.getSnapToTicks()) {
      // use the smallest tick size that the UI is showing
      if (fSlider.getMinorTickSpacing() > 0) {
        tickSpacing = fSlider.getMinorTickSpacing();
      } else if (fSlider.getMajorTickSpacing() > 0) {
        tickSpacing = fSlider.getMajorTickSpacing();
      }
      // snap the thumb to the nearest tick
      if (tickSpacing != 0) {
        // compares the distance of the range minimum from the model minimum .
        if (((minVal - model.getMinimum()) % tickSpacing != 0)) {
          double temp = (minVal - model.getMinimum()) / tickSpacing;
          // Math.round on a double returns a long, so the cast narrows it. This is exact for any
          // tick count within int range.
          int whichTick = (int) Math.round(temp);
          snapMin = model.getMinimum() + (whichTick * tickSpacing);
        }

        // now for the range maximum
        if (((maxVal - model.getMinimum()) % tickSpacing != 0)) {
          double temp = (maxVal - model.getMinimum()) / tickSpacing;
          int whichTick = (int) Math.round(temp);
          snapMax = model.getMinimum() + (whichTick * tickSpacing);
        }
      }
      // Only ends that moved are written back, so a range already on ticks causes no setter calls.
      // Passing false asks the model not to adjust the opposite end.
      if (snapMin != minVal) {
        model.setRangeMinimum(snapMin, false);
      }
      if (snapMax != maxVal) {
        model.setRangeMaximum(snapMax, false);
      }
    }
  }

  protected void calculateTrackBuffer() {
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      // The track is inset by one thumb length less a pixel, so a thumb at either track end still
      // fits inside the slider area. An 11-pixel thumb gives a buffer of 10.
      fTrackBuffer = fMinThumb.width - 1;
    } else {
      fTrackBuffer = fMinThumb.height - 1;
    }
  }

  /**
   * Make a rectangle that represents the range within the slider that thumbs can move.
   */
  protected void calculateTrackRect() {
    // For example, a horizontal slider area at x 5 and 200 wide with a buffer of 10 gives a track
    // from x 15 that is 180 wide. It is a fixed 8 pixels thick and starts 3 pixels into the slider
    // area.
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      fTrackRect.x = fSliderRect.x + fTrackBuffer;
      fTrackRect.y = fSliderRect.y + 3;
      fTrackRect.width = fSliderRect.width - (fTrackBuffer * 2);
      fTrackRect.height = 8;
    } else {
      fTrackRect.x = fSliderRect.x + 3;
      fTrackRect.y = fSliderRect.y + fTrackBuffer;
      fTrackRect.width = 8;
      fTrackRect.height = fSliderRect.height - (fTrackBuffer * 2);
    }
  }

  /**
   * Make a rectangle to draw the tick marks into
   */
  protected void calculateTickRect() {
    // The tick area follows the track along its length, one pixel shorter, and sits just past the
    // slider area across it. When ticks are hidden it collapses to zero thickness and moves back
    // one pixel. Its length is kept, because xPositionForValue and yPositionForValue scale on it.
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      fTickRect.x = fTrackRect.x;
      fTickRect.y = fSliderRect.y + fSliderRect.height;
      fTickRect.width = fTrackRect.width - 1;
      fTickRect.height = getTickLength();

      // If ticks are not to be painted, collapse the tick area.
      if (!fSlider.getPaintTicks()) {
        fTickRect.y--;
        fTickRect.height = 0;
      }
    } else {
      fTickRect.x = fSliderRect.x + fSliderRect.width;
      fTickRect.width = getTickLength();
      fTickRect.y = fTrackRect.y;
      fTickRect.height = fTrackRect.height - 1;

      if (!fSlider.getPaintTicks()) {
        fTickRect.x--;
        fTickRect.width = 0;
      }
    }
  }

  /**
   * Overridable hook for the tick area thickness. It defaults to the fixed fTickLength.
   */
  protected int getTickLength() {
    return fTickLength;
  }

  /**
   * Returns the step by which a key press or a click on the track moves a thumb.
   * If <code>snapToTicks</code> is true, the step is at least the smaller of the
   * minor and major tick spacing; otherwise it is the slider's key step.
   */
  private double keyStepSize(TLcdRangeSlider aSlider) {
    // For example, with key step 1, minor spacing 5 and major spacing 10, the step is max(1,
    // min(5, 10)) = 5. If the minor spacing is 0, the minimum is 0 and the key step is used.
    if (aSlider.getSnapToTicks()) {
      return Math.max(aSlider.getKeyStep(), Math.min(aSlider.getMinorTickSpacing(),
                                                     aSlider.getMajorTickSpacing()));
    } else {
      return aSlider.getKeyStep();
    }
  }

  /**
   * Looks at every entry in the label table, and each value must be a Component. The result is 0
   * when there is no table.
   */
  protected int getHeightOfTallestLabel() {
    Dictionary dictionary = fSlider.getLabelTable();
    int tallest = 0;

    if (dictionary != null) {
      Enumeration keys = dictionary.keys();
      while (keys.hasMoreElements()) {
        Component label = (Component) dictionary.get(keys.nextElement());
        tallest = Math.max(label.getPreferredSize().height, tallest);
      }
    }
    return tallest;
  }

  /**
   * Same scan as getHeightOfTallestLabel, but for width. calculateLabelRect uses the result as the
   * label area width.
   */
  protected int getWidthOfWidestLabel() {
    Dictionary dictionary = fSlider.getLabelTable();
    int widest = 0;

    if (dictionary != null) {
      Enumeration keys = dictionary.keys();
      while (keys.hasMoreElements()) {
        Component label = (Component) dictionary.get(keys.nextElement());
        widest = Math.max(label.getPreferredSize().width, widest);
      }
    }
    return widest;
  }

  /**
   * The preferred width of the label getHighestValueLabel finds, or 0 when there is none.
   */
  protected int getWidthOfHighValueLabel() {
    Component label = getHighestValueLabel();
    int width = 0;
    if (label != null) {
      width = label.getPreferredSize().width;
    }
    return width;
  }

  /**
   * Finds the largest key in the label table and returns the label stored under it. The result is
   * null when the table is null or empty.
   */
  protected Component getHighestValueLabel() {
    Dictionary dictionary = fSlider.getLabelTable();
    Component label = null;

    if (dictionary != null) {
      Enumeration keys = dictionary.keys();
      if (keys.hasMoreElements()) {
        int highestValue = ((Integer) keys.nextElement()).intValue();
        while (keys.hasMoreElements()) {
          int value = ((Integer) keys.nextElement()).intValue();
          highestValue = Math.max(value, highestValue);
        }
        label = (Component) dictionary.get(new Integer(highestValue));
      }
    }
    return label;
  }

  /**
   * Returns an offset from the tick area's left edge. Callers add fTrackRect.x, which has the same
   * value as fTickRect.x. The scale is linear, rounded, and held within 0 to the width. For
   * example, bounds 0 to 100 on a 200-pixel width map 25 to 50, and 150 is held at 200.
   */
  protected int xPositionForValue(double value) {
    double min = fSlider.getModel().getMinimum();
    double max = fSlider.getModel().getMaximum();
    double pixelRange = fTickRect.width;
    double valueRange = max - min;
    double pixelsPerValue = pixelRange / valueRange;
    int xPosition = 0;
    xPosition += Math.round(pixelsPerValue * (value - min));
    xPosition = Math.max(0, xPosition);
    xPosition = Math.min(fTickRect.width, xPosition);
    return xPosition;
  }

  /**
   * Inverted so the model minimum is at the bottom. With bounds 0 to 100 and height 200, a value
   * of 25 maps to 200 - 50 = 150, the minimum to 200 and the maximum to 0, each held within 0 to
   * the height.
   */
  protected int yPositionForValue(double value) {
    double min = fSlider.getModel().getMinimum();
    double max = fSlider.getModel().getMaximum();
    double pixelRange = fTickRect.height;
    double valueRange = max - min;
    double pixelsPerValue = pixelRange / valueRange;
    int yPosition = fTickRect.height;
    yPosition -= Math.round(pixelsPerValue * (value - min));
    yPosition = Math.max(0, yPosition);
    yPosition = Math.min(fTickRect.height, yPosition);
    return yPosition;
  }

  /**
   * Installs the key bindings through input and action maps, falling back to
   * registered keyboard actions when that fails.
   */
  protected void installKeyboardActions(TLcdRangeSlider slider) {
    // Any exception from either step switches to the registerKeyboardAction bindings, even if the
    // input map has already been installed.
    try {
      installInputMap(slider);
      installActionMap(slider);
    } catch (Exception e) {
      registerFallbackKeyActions(slider);
    }
  }

  /**
   * Unregisters all keyboard actions installed on the slider.
   */
  protected void uninstallKeyboardActions(TLcdRangeSlider slider) {
    try {
      // The classes are looked up by name through reflection, so any lookup or invoke failure
      // becomes an exception here, and that leads to the fallback unregistering below.
      Class swing_utilities_class = Class.forName("javax.swing.SwingUtilities");
      Class action_map_class = Class.forName("javax.swing.ActionMap");
      Class input_map_class = Class.forName("javax.swing.InputMap");

      Method replaceUIActionMap = swing_utilities_class.getMethod("replaceUIActionMap",
                                                                  new Class[]{JComponent.class, action_map_class});

      Method replaceUIInputMap = swing_utilities_class.getMethod("replaceUIInputMap",
                                                                 new Class[]{JComponent.class, Integer.TYPE, input_map_class});

      // Method.invoke ignores its first argument for static methods. Passing null as the map
      // removes the UI-installed map from the slider.
      replaceUIActionMap.invoke(swing_utilities_class, new Object[]{slider, null});
      replaceUIInputMap.invoke(swing_utilities_class, new Object[]{slider, new Integer(JComponent.WHEN_FOCUSED), null});
    } catch (Exception e) {
      unregisterFallbackKeyActions(slider);
    }
  }


  /**
   * Control moves the minimum thumb and alt moves the maximum thumb. Adding shift uses the
   * adjusting variants, and plain arrows shift the whole range. RIGHT and UP increase values,
   * while LEFT and DOWN decrease them. WHEN_FOCUSED limits all of them to when the slider has
   * focus.
   */
  private void registerFallbackKeyActions(TLcdRangeSlider slider) {
    //Control up/down arrow keys
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_UP), KeyStroke.getKeyStroke("control RIGHT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_UP), KeyStroke.getKeyStroke("control UP"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_DOWN), KeyStroke.getKeyStroke("control LEFT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_DOWN), KeyStroke.getKeyStroke("control DOWN"), JComponent.WHEN_FOCUSED);

    //Alt up/down arrow keys
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_UP), KeyStroke.getKeyStroke("alt RIGHT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_UP), KeyStroke.getKeyStroke("alt UP"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_DOWN), KeyStroke.getKeyStroke("alt LEFT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_DOWN), KeyStroke.getKeyStroke("alt DOWN"), JComponent.WHEN_FOCUSED);

    //Control-shift up/down arrow keys
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_UP_ADJUST_MAX), KeyStroke.getKeyStroke("shift control RIGHT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_UP_ADJUST_MAX), KeyStroke.getKeyStroke("shift control UP"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_DOWN_ADJUST_MAX), KeyStroke.getKeyStroke("shift control LEFT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MIN_DOWN_ADJUST_MAX), KeyStroke.getKeyStroke("shift control DOWN"), JComponent.WHEN_FOCUSED);

    //Alt-shift up/down arrow keys
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_UP_ADJUST_MIN), KeyStroke.getKeyStroke("shift alt RIGHT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_UP_ADJUST_MIN), KeyStroke.getKeyStroke("shift alt UP"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_DOWN_ADJUST_MIN), KeyStroke.getKeyStroke("shift alt LEFT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_MAX_DOWN_ADJUST_MIN), KeyStroke.getKeyStroke("shift alt DOWN"), JComponent.WHEN_FOCUSED);

    // Up/down arrow keys to move the complete range
    slider.registerKeyboardAction(new KeyStepAction(RANGE_LEFT), KeyStroke.getKeyStroke("LEFT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_LEFT), KeyStroke.getKeyStroke("DOWN"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_RIGHT), KeyStroke.getKeyStroke("RIGHT"), JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyStepAction(RANGE_RIGHT), KeyStroke.getKeyStroke("UP"), JComponent.WHEN_FOCUSED);
  }

  /**
   * Must name exactly the keystrokes registered in registerFallbackKeyActions. A stroke added
   * there but not here would keep its binding after the UI is uninstalled.
   */
  private void unregisterFallbackKeyActions(TLcdRangeSlider slider) {
    //ctrl
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control RIGHT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control UP"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control LEFT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control DOWN"));

    // alt
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt RIGHT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt UP"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt LEFT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt DOWN"));

    //ctrl + shift
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control RIGHT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control UP"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control LEFT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control DOWN"));

    // alt + shift
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt RIGHT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt UP"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt LEFT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt DOWN"));

    // move entire range
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("LEFT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("DOWN"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("RIGHT"));
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("UP"));
  }


  /**
   * Builds a keystroke-to-name map whose names must match the keys in installActionMap, or a key
   * press finds no action. Using the UIResource subclass marks the map as installed by the UI.
   */
  private void installInputMap(TLcdRangeSlider slider) throws Exception {

    Class input_map_class = Class.forName("javax.swing.plaf.InputMapUIResource");
    Method put = input_map_class.getMethod("put", new Class[]{KeyStroke.class, Object.class});
    Object map = input_map_class.newInstance();
    // One argument array is reused for every put. Both slots are overwritten before each invoke,
    // so the order of the two assignments does not matter.
    Object[] put_args = new Object[2];

    // ctrl
    put_args[0] = KeyStroke.getKeyStroke("control DOWN");
    put_args[1] = "rangeMinDown";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("control UP");
    put_args[1] = "rangeMinUp";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("control LEFT");
    put_args[1] = "rangeMinDown";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("control RIGHT");
    put_args[1] = "rangeMinUp";
    put.invoke(map, put_args);

    // alt
    put_args[0] = KeyStroke.getKeyStroke("alt DOWN");
    put_args[1] = "rangeMaxDown";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("alt UP");
    put_args[1] = "rangeMaxUp";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("alt LEFT");
    put_args[1] = "rangeMaxDown";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("alt RIGHT");
    put_args[1] = "rangeMaxUp";
    put.invoke(map, put_args);

    // ctrl + shift
    put_args[0] = KeyStroke.getKeyStroke("shift control DOWN");
    put_args[1] = "rangeMinDownA";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("shift control UP");
    put_args[1] = "rangeMinUpA";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("shift control LEFT");
    put_args[1] = "rangeMinDownA";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("shift control RIGHT");
    put_args[1] = "rangeMinUpA";
    put.invoke(map, put_args);

    // alt + shift
    put_args[0] = KeyStroke.getKeyStroke("shift alt DOWN");
    put_args[1] = "rangeMaxDownA";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("shift alt UP");
    put_args[1] = "rangeMaxUpA";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("shift alt LEFT");
    put_args[1] = "rangeMaxDownA";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("shift alt RIGHT");
    put_args[1] = "rangeMaxUpA";
    put.invoke(map, put_args);

    // move entire range
    put_args[0] = KeyStroke.getKeyStroke("DOWN");
    put_args[1] = "rangeLeft";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("UP");
    put_args[1] = "rangeRight";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("LEFT");
    put_args[1] = "rangeLeft";
    put.invoke(map, put_args);

    put_args[0] = KeyStroke.getKeyStroke("RIGHT");
    put_args[1] = "rangeRight";
    put.invoke(map, put_args);

    //replace for a slider
    Class swing_utilities_class = Class.forName("javax.swing.SwingUtilities");
    // replaceUIInputMap installs the map as the UI-level map behind the slider's own WHEN_FOCUSED
    // input map, so bindings the application sets on the slider take precedence.
    Method replaceUIInputMap = swing_utilities_class.getMethod("replaceUIInputMap",
                                                               new Class[]{JComponent.class, Integer.TYPE, input_map_class});
    replaceUIInputMap.invoke(swing_utilities_class, new Object[]{slider, new Integer(JComponent.WHEN_FOCUSED), map});
  }

  /**
   * Maps each action name to its own KeyStepAction. The names are the ones installInputMap binds
   * to keystrokes.
   */
  private void installActionMap(TLcdRangeSlider slider) throws Exception {
    Class action_map_class = Class.forName("javax.swing.plaf.ActionMapUIResource");
    Method put = action_map_class.getMethod("put", new Class[]{Object.class, Action.class});
    Object map = action_map_class.newInstance();
    Object[] put_args = new Object[2];

    put_args[1] = new KeyStepAction(RANGE_MIN_UP);
    put_args[0] = "rangeMinUp";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MIN_DOWN);
    put_args[0] = "rangeMinDown";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MAX_UP);
    put_args[0] = "rangeMaxUp";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MAX_DOWN);
    put_args[0] = "rangeMaxDown";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MIN_UP_ADJUST_MAX);
    put_args[0] = "rangeMinUpA";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MIN_DOWN_ADJUST_MAX);
    put_args[0] = "rangeMinDownA";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MAX_UP_ADJUST_MIN);
    put_args[0] = "rangeMaxUpA";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_MAX_DOWN_ADJUST_MIN);
    put_args[0] = "rangeMaxDownA";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_LEFT);
    put_args[0] = "rangeLeft";
    put.invoke(map, put_args);

    put_args[1] = new KeyStepAction(RANGE_RIGHT);
    put_args[0] = "rangeRight";
    put.invoke(map, put_args);


    Class swing_utilities_class = Class.forName("javax.swing.SwingUtilities");
    Method replaceUIActionMap = swing_utilities_class.getMethod("replaceUIActionMap",
                                                                new Class[]{JComponent.class, action_map_class});
    replaceUIActionMap.invoke(swing_utilities_class, new Object[]{slider, map});
  }

  /**
   * Paints the ticks, track, labels, range, focus and thumbs that intersect the clip.
   */
  public void paint(Graphics g, JComponent c) {
    // Redoes the layout first if the border changed, then paints each part only when it is enabled
    // and meets the clip. Thumbs go last so they are drawn over the range and the focus outline.
    recalculateIfInsetsChanged();
    Rectangle clip = g.getClipBounds();

    if (fSlider.getPaintTicks() && clip.intersects(fTickRect)) {
      paintTicks(g);
    }
    if (clip.intersects(fTrackRect)) {
      paintTrack(g);
    }
    if (fSlider.getPaintLabels() && clip.intersects(fLabelRect)) {
      paintLabels(g);
    }

    if (fSlider.getPaintRange() && clip.intersects(fRangeRect)) {
      paintRange(g);
    }

    if (fSlider.hasFocus() && clip.intersects(fFocusRect)) {
      paintFocus(g);
    }
    if (clip.intersects(fMinThumb) || clip.intersects(fMaxThumb)) {
      paintThumbs(g);
    }
  }

  /**
   * Paint a representation of the <code>Slider</code> track.
   */
  protected void paintTrack(Graphics g) {
    // drawRect with width - 1 and height - 1 outlines exactly the pixels of fTrackRect. When
    // disabled, the shadow color is fetched from UIManager on each paint rather than from
    // fShadowColor.
    int trackLeft = fTrackRect.x;
    int trackTop = fTrackRect.y;

    if (fSlider.isEnabled()) {
      g.setColor(fDarkShadowColor);
    } else {
      g.setColor(UIManager.getColor("Slider.shadow"));
    }

    g.drawRect(trackLeft, trackTop, fTrackRect.width - 1, fTrackRect.height - 1);
  }

  /**
   * Clears the tick area with the background, then draws ticks from the slider minimum up to and
   * including the maximum. Minor ticks are drawn first, then major ones, all relative to the tick
   * area's origin after translate. A position shared by both ends up showing the longer major
   * line.
   */
  protected void paintTicks(Graphics g) {
    Rectangle tickBounds = fTickRect;
    g.setColor(fSlider.getBackground());
    g.fillRect(tickBounds.x, tickBounds.y, tickBounds.width, tickBounds.height);

    g.setColor(Color.black);
    double maj = fSlider.getMajorTickSpacing();
    double min = fSlider.getMinorTickSpacing();
    double max = fSlider.getMaximum();

    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      g.translate(tickBounds.x, tickBounds.y);

      double value = fSlider.getMinimum();
      int xPos = 0;
      if (fSlider.getMinorTickSpacing() > 0) {
        while (value <= max) {
          xPos = xPositionForValue(value);
          paintMinorTickForHorizSlider(g, tickBounds, xPos);
          value += min;
        }
      }

      if (maj > 0) {
        value = fSlider.getMinimum();
        while (value <= max) {
          xPos = xPositionForValue(value);
          paintMajorTickForHorizSlider(g, tickBounds, xPos);
          value += maj;
        }
      }

      g.translate(-tickBounds.x, -tickBounds.y);
    } else {
      g.translate(tickBounds.x, tickBounds.y);

      double value = fSlider.getMinimum();
      int yPos = 0;
      if (fSlider.getMinorTickSpacing() > 0) {
        while (value <= max) {
          yPos = yPositionForValue(value);
          paintMinorTickForVertSlider(g, tickBounds, yPos);
          value += fSlider.getMinorTickSpacing();
        }
      }

      if (maj > 0) {
        value = fSlider.getMinimum();
        while (value <= max) {
          yPos = yPositionForValue(value);
          paintMajorTickForVertSlider(g, tickBounds, yPos);
          value += maj;
        }
      }
      g.translate(-tickBounds.x, -tickBounds.y);
    }
  }

  /**
   * With the default tick length 8, minor ticks run from 0 to 3 and major ticks from 0 to 6. This
   * leaves the last pixel row of the tick area blank.
   */
  protected void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
    g.drawLine(x, 0, x, tickBounds.height / 2 - 1);
  }

  protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
    g.drawLine(x, 0, x, tickBounds.height - 2);
  }

  protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
    g.drawLine(0, y, tickBounds.width / 2 - 1, y);
  }

  protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
    g.drawLine(0, y, tickBounds.width - 2, y);
  }

  /**
   * Paints the range.
   *
   * @param g the graphics context to paint to.
   */
  protected abstract void paintRange(Graphics g);

  /**
   * Thumbs are drawn at their rectangles' corners. The vertical case draws the top icon at the
   * maximum thumb and the bottom icon at the minimum.
   */
  protected void paintThumbs(Graphics g) {
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      fLeftSliderIcon.paintIcon(fSlider, g, fMinThumb.x, fMinThumb.y);
      fRightSliderIcon.paintIcon(fSlider, g, fMaxThumb.x, fMaxThumb.y);
    } else {
      fTopSliderIcon.paintIcon(fSlider, g, fMaxThumb.x, fMaxThumb.y);
      fBottomSliderIcon.paintIcon(fSlider, g, fMinThumb.x, fMinThumb.y);
    }
  }

  /**
   * Transform a pixel position, relative to track or tick rectangle,
   * to a double value.
   *
   * @param aPixelPosition a position in a horizontal or vertical representation
   *                       of a slider.
   * @return the value corresponding to the position.
   */
  private double pixelToValue(int aPixelPosition) {
    // The inverse of the position methods, with no rounding or clamping and no vertical flip.
    // Callers flip the vertical pixel themselves. For example, a 200-pixel width with bounds 0 to
    // 100 maps pixel 50 to 25, and a pixel past either end gives a value outside the bounds.
    double pixelRange;
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      pixelRange = fTickRect.width;
    } else {
      pixelRange = fTickRect.height;
    }
    double valueRange = fSlider.getModel().getMaximum() - fSlider.getModel().getMinimum();
    return fSlider.getModel().getMinimum() + (valueRange / pixelRange) * aPixelPosition;
  }

  /**
   * Changes the range to given limits, but
   * ensures that the distance is the same as before the limits change.
   *
   * @param aMin new minimum.
   * @param aMax new maximum.
   */
  private void setClampedRange(double aMin, double aMax) {
    // Holds both ends within the model bounds. If that changes the span, the end that hit a bound
    // stays and the other is moved back to the old span. For example, with bounds 0 to 100 and
    // range 20 to 50, moving left by 25 gives -5 to 25, held at 0 to 25, then widened to 0 to 30.
    // The comparisons are exact double equality.
    TLcdRangeSliderModel model = fSlider.getModel();
    double distance = model.getRangeMaximum() - model.getRangeMinimum();
    aMin = Math.min(model.getMaximum(), Math.max(model.getMinimum(), aMin));
    aMax = Math.min(model.getMaximum(), Math.max(model.getMinimum(), aMax));
    if (aMax - aMin != distance) {
      if (aMin == fSlider.getModel().getMinimum()) {
        aMax = aMin + distance;
      } else if (aMax == fSlider.getModel().getMaximum()) {
        aMin = aMax - distance;
      }
    }
    fSlider.getModel().setRange(aMin, aMax);
  }

  /**
   * Listener to handle mouse movements in the slider track.
   */
  protected class DefaultMouseMotionListener extends MouseMotionAdapter {
    public void mouseDragged(MouseEvent e) {
      // Holding shift during a drag passes true to the model setters, the same flag the
      // shift-arrow key actions use.
      boolean adjust_other_thumb = false;
      if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
        adjust_other_thumb = true;
      }

      if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
        if (fDragMax) {
          // Subtracting leftSpace gives the maximum thumb's left column, which
          // calculateThumbLocation puts on the maximum's pixel. For the minimum thumb, adding
          // rightSpace gives its right column, the minimum's pixel.
          int x = e.getX() - fTrackRect.x - leftSpace;
          fSlider.getModel().setRangeMaximum(pixelToValue(x), adjust_other_thumb);
        } else if (fDragMin) {
          int x = e.getX() - fTrackRect.x + rightSpace;
          fSlider.getModel().setRangeMinimum(pixelToValue(x), adjust_other_thumb);
        } else if (fDragRange) {
          // When dragging the range, min is the column just left of the range (the minimum thumb's
          // right column) and max the column just right of it (the maximum thumb's left column).
          // setClampedRange keeps the width when the range hits an end.
          int min = e.getX() - fTrackRect.x - leftSpace - 1;
          int max = e.getX() - fTrackRect.x + rightSpace + 1;
          setClampedRange(pixelToValue(min), pixelToValue(max));
        }
      } else {
        if (fDragMax) {
          // The tick area is one pixel shorter than the track, so track height minus offset minus
          // 1 equals the tick-area height minus offset. That turns a top-down offset into the
          // bottom-up pixel pixelToValue expects. For the maximum thumb the offset is its bottom
          // row, and for the minimum thumb its top row.
          int y = fTrackRect.height - (e.getY() - fTrackRect.y + rightSpace) - 1;
          fSlider.getModel().setRangeMaximum(pixelToValue(y), adjust_other_thumb);
        } else if (fDragMin) {
          int y = fTrackRect.height - (e.getY() - fTrackRect.y - leftSpace) - 1;
          fSlider.getModel().setRangeMinimum(pixelToValue(y), adjust_other_thumb);
        } else if (fDragRange) {
          int max = fTrackRect.height - (e.getY() - fTrackRect.y - leftSpace);
          int min = fTrackRect.height - (e.getY() - fTrackRect.y + rightSpace) - 2;
          setClampedRange(pixelToValue(min), pixelToValue(max));
        }
      }
      // ChangeHandler skips the layout while the model is adjusting, which mousePressed turns on.
      // So the thumb and range rectangles are refreshed here directly.
      calculateThumbLocation();
      calculateRangeRect();
      fSlider.repaint();
    }

    public void mouseMoved(MouseEvent e) {
      // Only the range rectangle triggers the move cursor. fMoveCursor keeps setCursor from being
      // called on every motion event.
      if (fSlider.getChangeCursorOverRange()) {
        if (fRangeRect.contains(e.getX(), e.getY())) {
          if (!fMoveCursor) {
            fSlider.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            fMoveCursor = true;
          }
        } else {
          if (fMoveCursor) {
            fSlider.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            fMoveCursor = false;
          }
        }
      }
    }
  }

  /**
   * Handles clicks and presses on the thumbs, the range and the track.
   */
  private class ThumbMouseHandler extends MouseAdapter {

    /**
     * A double click on the minimum thumb moves the range minimum to the model minimum, and one on
     * the maximum thumb does the same for the maximum. A double click on the range widens it to
     * the full bounds. A single click on the track steps one end by keyStepSize. Thumbs are tested
     * before the range and track, so a click on a thumb never steps.
     */
    public void mouseClicked(MouseEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();
      TLcdRangeSliderModel model = slider.getModel();
      if (!slider.isEnabled()) {
        return;
      }
      slider.requestFocus();

      double mMin = model.getMinimum();
      double mMax = model.getMaximum();

      int x = e.getX();
      int y = e.getY();

      if (fMinThumb.contains(x, y)) {
        if (e.getClickCount() == 2) {
          model.setRangeMinimum(mMin, false);
        }
      } else if (fMaxThumb.contains(x, y)) {
        if (e.getClickCount() == 2) {
          model.setRangeMaximum(mMax, false);
        }
      } else if (fRangeRect.contains(x, y)) {
        if (e.getClickCount() == 2) {
          model.setRange(mMin, mMax);
        }
      } else if (fTrackRect.contains(x, y)) {
        // A click on the track before the min thumb steps the range minimum down. Any other track
        // click steps the maximum up. The compared axis follows the orientation.
        if (slider.getOrientation() == JSlider.HORIZONTAL ? x < fMinThumb.x : y > fMinThumb.y) {
          model.setRangeMinimum(model.getRangeMinimum() - keyStepSize(slider), false);
        } else {
          model.setRangeMaximum(model.getRangeMaximum() + keyStepSize(slider), false);
        }
      }

      slider.repaint();
    }

    public void mousePressed(MouseEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();
      TLcdRangeSliderModel model = slider.getModel();
      if (!slider.isEnabled()) {
        return;
      }

      // Adjusting is turned on for every press, even one that grabs nothing. mouseReleased turns
      // it off again.
      model.setValueIsAdjusting(true);
      slider.requestFocus();


      // When horizontal, the minimum thumb is tested first, and when vertical the maximum thumb
      // is, so an overlap goes to that thumb. For example, a thumb at x 40 and 11 wide pressed at
      // 44 gives leftSpace 4 and rightSpace 40 + 11 - 44 - 1 = 6.
      if (slider.getOrientation() == JSlider.HORIZONTAL) {
        if (fMinThumb.contains(e.getX(), e.getY())) {
          fDragMin = true;

          leftSpace = e.getX() - fMinThumb.x;
          rightSpace = fMinThumb.x + fMinThumb.width - e.getX() - 1;
        } else if (fMaxThumb.contains(e.getX(), e.getY())) {
          fDragMax = true;

          leftSpace = e.getX() - fMaxThumb.x;
          rightSpace = fMaxThumb.x + fMaxThumb.width - e.getX() - 1;
        } else if (fRangeRect.contains(e.getX(), e.getY())) {
          fDragRange = true;

          // For a range grab, the spaces are measured to the range's edges instead of a thumb's.
          // mouseDragged then rebuilds both ends from the one pointer position.
          leftSpace = e.getX() - fMinThumb.x - fMinThumb.width;
          rightSpace = fMaxThumb.x - e.getX() - 1;
        }
      } else {
        if (slider.getOrientation() == JSlider.VERTICAL) {
          if (fMaxThumb.contains(e.getX(), e.getY())) {
            fDragMax = true;

            leftSpace = e.getY() - fMaxThumb.y;
            rightSpace = fMaxThumb.y + fMaxThumb.height - e.getY() - 1;
          } else if (fMinThumb.contains(e.getX(), e.getY())) {
            fDragMin = true;

            leftSpace = e.getY() - fMinThumb.y;
            rightSpace = fMinThumb.y + fMinThumb.height - e.getY() - 1;
          } else if (fRangeRect.contains(e.getX(), e.getY())) {
            fDragRange = true;

            leftSpace = e.getY() - fMaxThumb.y - fMaxThumb.height;
            rightSpace = fMinThumb.y - e.getY() - 1;
          }
        }
      }
    }

    public void mouseReleased(MouseEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();
      TLcdRangeSliderModel model = slider.getModel();
      if (!slider.isEnabled()) {
        return;
      }

      // Thumb positions are refreshed before snapping, and snapRangeToTicks writes any moved ends
      // to the model. Only then is adjusting ended and the drag flags cleared.
      calculateThumbLocation();

      if (slider.getSnapToTicks()) {
        snapRangeToTicks();
      }

      model.setValueIsAdjusting(false);
      slider.repaint();

      fDragMin = false;
      fDragMax = false;
      fDragRange = false;
    }
  }

  private class FocusHandler implements FocusListener {
    public FocusHandler() {
    }

    /**
     * Repaints so paint can add or remove the focus outline, which it draws only while the slider
     * has focus.
     */
    public void focusGained(FocusEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();

      slider.repaint();
    }

    public void focusLost(FocusEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();
      slider.repaint();
    }
  }

  /**
   * Data model listener.
   */
  protected class ChangeHandler implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      // While the model is adjusting, the full layout is skipped because mouseDragged updates the
      // thumb and range rectangles itself. A repaint happens either way.
      if (!((TLcdRangeSliderModel) e.getSource()).getValueIsAdjusting()) {
        calculateGeometry();
      }

      fSlider.repaint();
    }
  }

  protected class PropertyChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      String propertyName = e.getPropertyName();

      // These properties change the layout and trigger a full recompute. On a model change, the
      // change listener moves from the old model to the new one, and only the thumb positions are
      // recomputed from the new range.
      if (propertyName.equals("orientation") || propertyName.equals("majorTickSpacing") ||
          propertyName.equals("minorTickSpacing") || propertyName.equals("paintMajorTicks") ||
          propertyName.equals("paintMinorTicks")) {
        calculateGeometry();
      } else if (propertyName.equals("model")) {
        ((TLcdRangeSliderModel) e.getOldValue()).removeChangeListener(fChange);
        ((TLcdRangeSliderModel) e.getNewValue()).addChangeListener(fChange);
        calculateThumbLocation();
        fSlider.repaint();
      }
    }
  }

  protected class ComponentHandler extends ComponentAdapter {
    /**
     * The focus rectangle and everything built on it depend on the component size, so every resize
     * redoes the whole layout.
     */
    public void componentResized(ComponentEvent e) {
      calculateGeometry();
      fSlider.repaint();
    }
  }

  /**
   * Moves a thumb or the whole range by one key step in the given direction.
   */
  private class KeyStepAction extends AbstractAction {
    /**
     * One of the RANGE_ direction codes, fixed when the action is built. It selects the switch
     * case in actionPerformed.
     */
    int dir;

    public KeyStepAction(int dir) {
      this.dir = dir;
    }

    /**
     * Each case first ends adjusting and then moves by one keyStepSize. For example, RANGE_RIGHT
     * with step 5 and range 20 to 50 asks setClampedRange for 25 to 55. A code with no case only
     * repaints.
     */
    public void actionPerformed(ActionEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();
      TLcdRangeSliderModel model = slider.getModel();

      switch (dir) {
        case RANGE_MAX_DOWN:
          model.setValueIsAdjusting(false);
          model.setRangeMaximum(model.getRangeMaximum() - keyStepSize(slider), false);
          break;

        case RANGE_MAX_UP:
          model.setValueIsAdjusting(false);
          model.setRangeMaximum(model.getRangeMaximum() + keyStepSize(slider), false);
          break;

        case RANGE_MIN_DOWN:
          model.setValueIsAdjusting(false);
          model.setRangeMinimum(model.getRangeMinimum() - keyStepSize(slider), false);
          break;

        case RANGE_MIN_UP:
          model.setValueIsAdjusting(false);
          model.setRangeMinimum(model.getRangeMinimum() + keyStepSize(slider), false);
          break;

        case RANGE_LEFT:
          model.setValueIsAdjusting(false);
          setClampedRange(model.getRangeMinimum() - keyStepSize(slider),
                          model.getRangeMaximum() - keyStepSize(slider));
          break;
        case RANGE_RIGHT:
          model.setValueIsAdjusting(false);
          setClampedRange(model.getRangeMinimum() + keyStepSize(slider),
                          model.getRangeMaximum() + keyStepSize(slider));
          break;
        case RANGE_MIN_DOWN_ADJUST_MAX:
          model.setValueIsAdjusting(false);
          model.setRangeMinimum(model.getRangeMinimum() - keyStepSize(slider), true);
          break;

        case RANGE_MIN_UP_ADJUST_MAX:
          model.setValueIsAdjusting(false);
          model.setRangeMinimum(model.getRangeMinimum() + keyStepSize(slider), true);
          break;
        case RANGE_MAX_DOWN_ADJUST_MIN:
          model.setValueIsAdjusting(false);
          model.setRangeMaximum(model.getRangeMaximum() - keyStepSize(slider), true);
          break;

        case RANGE_MAX_UP_ADJUST_MIN:
          model.setValueIsAdjusting(false);
          model.setRangeMaximum(model.getRangeMaximum() + keyStepSize(slider), true);
          break;

      }

      slider.repaint();
    }
  }
}
