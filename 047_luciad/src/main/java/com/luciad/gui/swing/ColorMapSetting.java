/*
 * Draws and edits the level markers of a color map beside a color strip panel, in one of four
 * orientations. Painting, tool tips and hit testing share one geometry: each level gets an anchor
 * point, derived from its value through the model's value-to-offset mapping, and fixed arrow,
 * swatch and cell shapes are placed relative to that anchor. The selected index, hover index, the
 * shared mouse point and the per-level label rectangles recorded during painting form state that
 * the paint and hit-test methods all read. Level drags end in moveLevel, which clamps the value,
 * keeps levels sorted, widens the model's visible interval if needed, fires a change and repaints.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import com.luciad.util.ColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

/**
 * Provides interactive representation/editing of a color map.
 */
class ColorMapSetting extends JPanel implements Customizer {
  /**
   * Orientation code: 1 and 2 lay the strip out horizontally, 2 and 3 flip it, so 0 is vertical
   * and unflipped.
   */
  private final int orientation;
  final boolean horizontal;
  final boolean flipped;

  /**
   * Never laid out as a child; it is stamped through rendererPane with a ColorIcon to paint each
   * color swatch.
   */
  private final JButton arrowButton = new AlwaysShowingButton(this);
  /**
   * One stamp for every range value and level label; its text is set just before each measure or
   * paint, so the last layout call decides what it holds.
   */
  final JLabel valueLabel = new AlwaysShowingLabel(this);
  /**
   * Measured in layoutLabel when a level is being edited; its bounds also reserve the selected
   * level's slot in labelBounds.
   */
  final JTextField levelField = new LevelField(this);
  final JTextField rangeField = new LevelField(this);
  /**
   * Shared scratch rectangle overwritten by layout calls, so its contents are only valid until the
   * next layout call.
   */
  final Rectangle scratchBounds = new Rectangle();
  private final ArrowLayout layout = new ArrowLayout(this);
  private final Rectangle hitBounds = new Rectangle();
  private final ColorMapHolder model;
  final ColorMapStripPanel colorBar;
  private final CellRendererPane rendererPane = new CellRendererPane();
  /**
   * Null until setColorMap; paintComponent and updateBorder do nothing while it is null.
   */
  ColorMap colorMap;

  /**
   * -1 means no selection. The selected level is painted last, so it is on top, and it is tested
   * first in every hit test.
   */
  int selectedIndex = -1;
  int hoverIndex = -1;

  Format levelFormat;
  /**
   * The same Point instance is updated by the mouse trackers and read by painting. It starts at
   * (-1, -1), so nothing is highlighted before the mouse moves.
   */
  private Point mousePoint;

  public final Color contrastColor;
  public final Color highlightColor;

  /**
   * Arrow for vertical layouts: apex at the anchor, base 13 px to the left, 12 px tall, so it
   * points right at the strip. The top and bottom halves split along y = 0 and allow a two-tone
   * fill.
   */
  private static final Polygon leftArrow = new Polygon(new int[]{0, -13, -13}, new int[]{0, -6, 6}, 3);
  private static final Polygon leftArrowTop = new Polygon(new int[]{0, -13, -13}, new int[]{0, -6, 0}, 3);
  private static final Polygon leftArrowBottom = new Polygon(new int[]{0, -13, -13}, new int[]{0, 0, 6}, 3);
  private static final Rectangle leftArrowBounds = leftArrow.getBounds();
  /**
   * 13x13 color swatch left of the arrow, spanning x from -28 to -15 relative to the anchor.
   */
  private static final Rectangle leftSwatchBounds = new Rectangle(-28, -6, 13, 13);
  /**
   * Cells above and below the axis that show the colors on either side of the selected level when
   * colors lie between levels.
   */
  private static final Rectangle leftTopCellBounds = new Rectangle(-26, -11, 13, 11);
  private static final Rectangle leftBottomCellBounds = new Rectangle(-26, 0, 13, 11);
  /**
   * Tick mark drawn instead of an arrow when the scale is not linear.
   */
  private static final Rectangle leftLineBounds = new Rectangle(-11, 0, 9, 1);

  /**
   * Arrow for horizontal layouts: apex at the anchor, base 13 px below, so it points up at the
   * strip. Its left and right halves allow a two-tone fill.
   */
  private static final Polygon downArrow = new Polygon(new int[]{0, -6, 6},
                                                       new int[]{0, 13, 13}, 3);
  private static final Polygon downArrowRight = new Polygon(new int[]{0, 0, 6},
                                                            new int[]{0, 13, 13}, 3);
  private static final Polygon downArrowLeft = new Polygon(new int[]{0, -6, 0},
                                                           new int[]{0, 13, 13}, 3);
  private static final Rectangle downArrowBounds = downArrow.getBounds();
  /**
   * Swatch starts 2 px below the arrow's base (y 15 to 28).
   */
  private static final Rectangle downSwatchBounds = new Rectangle(-6, 15, 13, 13);
  private static final Rectangle downLeftCellBounds = new Rectangle(-11, 13, 11, 13);
  private static final Rectangle downRightCellBounds = new Rectangle(0, 13, 11, 13);
  private static final Rectangle downLineBounds = new Rectangle(0, 2, 1, 9);

  private static final int DEFAULT_LENGTH = 30;
  private static final int MAX_LENGTH = 200;
  /**
   * Attached to the current color map in setColorMap and detached from the previous one there.
   */
  private final PropertyChangeListener colorMapListener = new WeakRepaintListener(this);
  final Point scratchPoint = new Point();
  /**
   * Thickness of the strip row. Range value labels are centered in it, and anchors sit just past
   * it.
   */
  private static final int ROW_SIZE = 24;

  /**
   * Lower half of an idle arrow; its inverse, (35, 35, 35), fills the lower half of a hovered
   * arrow.
   */
  static private final Color arrowFillColor = new Color(220, 220, 220);
  /**
   * Rectangles of the level labels drawn in the last paint, one slot per level index. A slot is
   * null where no label was drawn, for example because it would overlap an earlier one.
   */
  private final Vector labelBounds = new Vector();

  public ColorMapSetting(ColorMapHolder model, int orientation) {
    this.orientation = orientation;
    // The background is read once, and the derived colors are final, so a later background change
    // does not update them.
    Color background = getBackground();
    contrastColor = invertColor(background);
    // Each channel moves 40 toward the middle, e.g. a background of (238, 238, 50) gives (198,
    // 198, 90).
    highlightColor = new Color(background.getRed() > 128 ? background.getRed() - 40 : background.getRed() + 40,
                               background.getGreen() > 128 ? background.getGreen() - 40 : background.getGreen() + 40,
                               background.getBlue() > 128 ? background.getBlue() - 40 : background.getBlue() + 40);
    horizontal = orientation == 1 || orientation == 2;
    flipped = orientation == 3 || orientation == 2;

    this.model = model;
    // Horizontal labels put text above the icon; vertical ones put it to the right.
    if (horizontal) {
      valueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      valueLabel.setVerticalTextPosition(SwingConstants.TOP);
    }
    else {
      valueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      valueLabel.setVerticalTextPosition(SwingConstants.CENTER);
    }
    // Both stamps go into rendererPane so they can be painted anywhere without being laid out as
    // children of this panel.
    arrowButton.setIcon(new ColorIcon());
    rendererPane.add(arrowButton);
    rendererPane.add(valueLabel);
    add(rendererPane);

    // One listener serves both editors.
    FieldActionListener p = new FieldActionListener(this);
    levelField.addActionListener(p);
    add(levelField);
    rangeField.addActionListener(p);
    add(rangeField);

    setLayout(layout);

    colorBar = new ColorMapStripPanel(model, orientation);

    // This Point is handed to both trackers and read directly by painting and tooltip code, so it
    // must stay the same object.
    mousePoint = new Point(-1, -1);
    addMouseMotionListener(new PointTracker(this, mousePoint));
    colorBar.addMouseMotionListener(new DragOffsetTracker(this, colorBar, mousePoint));

    installMouseListener();

    add(colorBar);
  }

  private Color invertColor(Color background) {
    return new Color(255 - background.getRed(), 255 - background.getGreen(), 255 - background.getBlue());
  }

  public ColorMapHolder getModel() {
    return model;
  }

  private void installMouseListener() {
    addMouseListener(new ToolTipRegistrar(this));
  }

  /**
   * Returns the tool tip for the given MouseEvent depending on the location of the mouse pointer.
   * @param event the MouseEvent.
   * @return the tool tip for the given MouseEvent depending on the location of the mouse pointer.
   */
  public String getToolTipText(MouseEvent event) {
    // Regions are tested in a fixed order and the first match wins: range value labels (linear
    // scale only), then, for each level, its text label, swatch, side cells and arrow.
    Point pt = new Point(event.getX(), event.getY());
    Rectangle bounds = new Rectangle();
    if (getModel().isLinearScale()) {
      layoutValueText(0, false, bounds);
      if (containsPoint(pt, bounds)) {
        return model.translate("Click label to set value");
      }
      layoutValueText(1, false, bounds);
      if (containsPoint(pt, bounds)) {
        return model.translate("Click label to set value");
      }
    }

    int levelCount = colorMap.getLevelCount();
    for (int i = 0; i < levelCount; i++) {
      if (isInRange(i) && i != selectedIndex) {
        getArrowLocation(i, scratchPoint);
        layoutLabel(i, false, scratchPoint, bounds);
        if (containsPoint(pt, bounds)) {
          return model.translate("Click label to set value");
        }
      }
      if (isDiscrete() && containsPoint(pt, offsetBounds(horizontal ? downSwatchBounds : leftSwatchBounds, scratchPoint))) {
        return model.translate("Click to set a color");
      }
      if (isSelectedEditable(i) && containsPoint(pt, offsetBounds(horizontal ? downLeftCellBounds : leftTopCellBounds, scratchPoint))) {
        return model.translate("Click to set a color");
      }
      if (isSelectedEditable(i) && containsPoint(pt, offsetBounds(horizontal ? downRightCellBounds : leftBottomCellBounds, scratchPoint))) {
        return model.translate("Click to set a color");
      }
      // The arrow polygons sit at the origin, so the mouse is shifted by the anchor before the
      // test.
      Polygon arrow = horizontal ? downArrow : leftArrow;
      getArrowLocation(i, scratchPoint);
      if (arrow.contains(pt.x - scratchPoint.x, pt.getY() - scratchPoint.y) ||
              arrow.contains(pt.x - scratchPoint.x, pt.getY() - scratchPoint.y)) {
        return model.translate("Drag to change the level");
      }
    }
    return super.getToolTipText(event);
  }

  /**
   * Returns a new rectangle moved by the point. For example, leftSwatchBounds with the point (100,
   * 50) gives (72, 44, 13, 13).
   */
  private Rectangle offsetBounds(Rectangle bounds, Point scratchPoint) {
    return new Rectangle((int) scratchPoint.getX() + (int) bounds.getX(),
                         (int) scratchPoint.getY() + (int) bounds.getY(),
                         (int) bounds.getWidth(), (int) bounds.getHeight());
  }

  /**
   * Strict on every edge, unlike Rectangle.contains, which includes the left and top edges. For
   * (10, 10, 5, 5), only x from 11 to 14 counts.
   */
  private boolean containsPoint(Point pt, Rectangle bounds) {
    return (pt.getX() > bounds.getX() && pt.getX() < bounds.getX() + bounds.getWidth() &&
            pt.getY() > bounds.getY() && pt.getY() < bounds.getY() + bounds.getHeight());
  }

  /**
   * Label sizes depend on the look and feel, so the border margins are recomputed. While the
   * superclass constructor runs, colorMap is still null and updateBorder does nothing.
   */
  public void updateUI() {
    super.updateUI();
    updateBorder();
  }

  public void setForeground(Color foreground) {
    // The null check covers calls made while the superclass constructor installs defaults, before
    // valueLabel is initialized.
    super.setForeground(foreground);
    if (valueLabel != null) {
      valueLabel.setForeground(foreground);
    }
  }

  public void setFont(Font font) {
    super.setFont(font);
    if (valueLabel != null) {
      valueLabel.setFont(font);
    }
  }

  /**
   * Enables or disables the entire color scale.
   * @param enabled <code>true</code> if the entire color scale should be enabled;<br>
   * <code>false</code> otherwise.
   */
  public void setEnabled(boolean enabled) {
    // The children get the same state. The null check covers calls made before the fields are
    // initialized.
    super.setEnabled(enabled);
    Consumer<JComponent> setEnabled = new Consumer<JComponent>() {
      @Override
      public void accept(JComponent jComponent) {
        if (jComponent != null) {
          jComponent.setEnabled(enabled);
        }
      }
    };
    setEnabled.accept(arrowButton);
    setEnabled.accept(valueLabel);
    setEnabled.accept(levelField);
    setEnabled.accept(rangeField);
    setEnabled.accept(colorBar);
  }

  /**
   * Lays out every level label (measured as the wider editor) and both range values in a frame of
   * size zero with no insets. It unions the results and turns whatever sticks out past the origin
   * into empty border margins plus 5 px. For a union of (-40, -10, 70, 30), that gives left 45,
   * top 15, right 35 and bottom 25. levelFormat must already be set.
   */
  private void updateBorder() {
    if (colorMap != null) {
      Rectangle size = new Rectangle(0, 0, 0, 0);
      Insets noInsets = new Insets(0, 0, 0, 0);
      for (int i = 0; i < colorMap.getLevelCount(); i++) {
        computeArrowLocation(i, 0, 0, noInsets, scratchPoint);
        layoutLabel(i, true, scratchPoint, scratchBounds);
        size.add(scratchBounds);
      }
      for (int i = 0; i <= 1; i++) {
        layoutValueBounds(i, true, 0, 0, noInsets, scratchBounds);
        size.add(scratchBounds);
      }
      final int diff = 5;
      int left = -size.x + diff;
      int top = -size.y + diff;
      int right = size.width + size.x + diff;
      int bottom = size.height + size.y + diff;
      setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }
  }

  public boolean isFocusTraversable() {
    return true;
  }

  /**
   * Always focusable, whatever the superclass setting says.
   */
  public boolean isFocusable() {
    return true;
  }

  public int getOrientation() {
    return orientation;
  }

  public ColorMap getColorMap() {
    return colorMap;
  }

  /**
   * Moves the repaint listener to the new map and clamps the selection to it: -1 becomes 0, and an
   * index of 5 on a three-level map becomes 2. The argument must not be null, because it is
   * dereferenced for the listener. The border is not recomputed here; setObject does that.
   */
  public void setColorMap(ColorMap colorMap) {
    if (this.colorMap != null) {
      this.colorMap.removePropertyChangeListener(colorMapListener);
    }
    this.colorMap = colorMap;
    int levelCount = getSelectedIndex();
    if (levelCount == -1) {
      setSelectedIndex(0);
    }
    else if (levelCount >= this.colorMap.getLevelCount()) {
      setSelectedIndex(this.colorMap.getLevelCount() - 1);
    }

    this.colorMap.addPropertyChangeListener(colorMapListener);
    revalidate();
    repaint();
  }

  /**
   * Returns the current format for the levels.
   * @return the current format for the levels.
   */
  public Format getLevelFormat() {
    return levelFormat;
  }

  /**
   * Sets the current format for the levels.
   * @param levelFormat the current format for the levels.
   */
  public void setLevelFormat(Format levelFormat) {
    // Label widths depend on the format, so the border margins are recomputed.
    this.levelFormat = levelFormat;
    updateBorder();
    revalidate();
    repaint();
  }

  /**
   * Sets the color map for this component.
   * @param object the color map for this component.
   */
  public void setObject(Object object) {
    // The border can only be computed once colorMap is set, so setColorMap runs first. The strip
    // panel gets the same map.
    if (object instanceof ColorMap) {
      setColorMap((ColorMap) object);
      updateBorder();
      colorBar.setObject(object);
    }
    else {
      throw new IllegalArgumentException("Only accepts objects of type TLcdColorMap");
    }
  }

  /**
   * Index 0 is the active interval's minimum and 1 its maximum; any other index also gives the
   * maximum.
   */
  final double getRangeValue(int index) {
    ILcdInterval range = model.getActiveInterval();
    return (index == 0) ? range.getMin() : range.getMax();
  }

  private void layoutValueText(int index, boolean hasFocus, Rectangle bounds) {
    layoutValueBounds(index, hasFocus, getWidth(), getHeight(), getInsets(), bounds);
  }

  /**
   * Places the text for one end of the active interval just beyond that end of the strip. With
   * hasFocus, it measures rangeField (plus 10 px) and sets that field's text and alignment as a
   * side effect. The XOR with flipped picks the side. For example, horizontal, unflipped, index 0,
   * insets.left 40 and a 30 px label give x = 5, left of the strip.
   */
  private void layoutValueBounds(int index, boolean hasFocus, int width, int height, Insets insets, Rectangle bounds) {
    double v = getRangeValue(index);
    String text = levelFormat.format(new Double(v));
    Dimension size;
    if (hasFocus) {
      rangeField.setText(text);
      size = rangeField.getPreferredSize();
      size.width += 10;
      if (horizontal) {
        rangeField.setHorizontalAlignment((index == 0) != flipped ? SwingConstants.RIGHT : JTextField.LEFT);
      }
      else {
        rangeField.setHorizontalAlignment(SwingConstants.CENTER);
      }
    }
    else {
      valueLabel.setText(text);
      size = valueLabel.getPreferredSize();
    }
    if (horizontal) {
      int x = (index == 0) != flipped ? insets.left - size.width - 5 : width - insets.right + 5;
      int y = insets.top + (ROW_SIZE - size.height) / 2;
      bounds.setBounds(x, y, size.width, size.height);
    }
    else {
      // In vertical layouts the text is centered on x = width - insets.right - 12, the middle of
      // the 24 px row.
      int x = width - insets.right - 12 - size.width / 2;
      int y = (index == 0) != flipped ? insets.top - size.height - 10 : height - insets.bottom + 10;
      bounds.setBounds(x, y, size.width, size.height);
    }
  }


  /**
   * Returns the index of the arrow which is at the specified position.
   * @param pt the point to test.
   * @return the index of the arrow which is at the given position.
   */
  public int arrowAt(Point pt) {
    // Returns 0 or 1 for a range value label under the point, or -1. A value being edited
    // (hoverIndex) is measured as the wider field. On a non-linear scale nothing is hit.
    if (!getModel().isLinearScale()) {
      return -1;
    }
    for (int i = 0; i <= 1; i++) {
      Rectangle bounds = new Rectangle();
      layoutValueText(i, i == hoverIndex, bounds);
      if (bounds.contains(pt)) {
        return i;
      }
      bounds = new Rectangle();
      if (bounds.contains(pt)) {
        return i;
      }
    }
    return -1;
  }


  /**
   * Returns the index of the hovered label.
   * @return the index of the hovered label.
   */
  public int getHoverIndex() {
    return hoverIndex;
  }

  /**
   * Sets the hover index.
   * @param hoverIndex the hover index.
   */
  public void setHoverIndex(int hoverIndex) {
    // Editing a range value and selecting a level exclude each other: this clears selectedIndex
    // directly, without the selectedArrowIndex event, and setSelectedIndex in turn clears
    // hoverIndex. It revalidates even when nothing changed.
    if (this.hoverIndex != hoverIndex) {
      this.hoverIndex = hoverIndex;
      selectedIndex = -1;
    }
    revalidate();
    repaint();
  }

  /**
   * Paint order matters. Range values come first, then unselected in-range arrows with their
   * labels, and the selected arrow last so it lies on top. clearLabelBounds runs first so the
   * overlap test sees only labels from this pass.
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (colorMap != null) {
      // paint range values.
      for (int i = 0; i <= 1; i++) {
        // The range value being edited is shown by rangeField, so its label is not stamped.
        if (hoverIndex != i) {
          layoutValueText(i, false, scratchBounds);
          if (getModel().isLinearScale() && containsPoint(mousePoint, scratchBounds)) {
            g.setColor(highlightColor);
            // The highlight is padded 4 px left and right and 2 px above and below.
            g.fillRect((int) scratchBounds.getX() - 4, (int) scratchBounds.getY() - 2, (int) scratchBounds.getWidth() + 8, (int) scratchBounds.getHeight() + 4);
          }
          rendererPane.paintComponent(g, valueLabel, this, scratchBounds);
        }
      }
      // paint the arrows and the labels.
      clearLabelBounds();
      int levelCount = colorMap.getLevelCount();
      for (int i = 0; i < levelCount; i++) {
        if (i != selectedIndex && isInRange(i)) {
          // Unselected levels get a text label; the selected level passes false and gets none,
          // because the level editor stands in for it.
          paintArrow(g, i, false, true);
        }
      }
      if (selectedIndex >= 0 && isInRange(selectedIndex)) {
        paintArrow(g, selectedIndex, true, false);
      }
    }
  }

  /**
   * Both ends are inclusive. Levels outside the active interval get no arrow, label or hit.
   */
  private boolean isInRange(int i) {
    ILcdInterval range = model.getActiveInterval();
    double v = colorMap.getLevel(i);
    return range.getMin() <= v && v <= range.getMax();
  }


  /**
   * Returns the arrow location for the level with the specified index.
   * @param index the index of the level.
   * @param p the Point to store the result in.
   */
  public void getArrowLocation(int index, Point p) {
    computeArrowLocation(index, getBarLength(), getWidth(), getInsets(), p);
  }

  /**
   * The model maps the level value to a pixel offset along the bar. The anchor sits 1 px past the
   * strip row's outer edge: below it in horizontal layouts, left of it in vertical ones. For
   * example, with insets.left 45 and an offset of 100, the horizontal anchor x is 145.
   */
  private void computeArrowLocation(int index, int barLength, int width, Insets insets, Point p) {
    int offset = model.valueToIndex(index, colorMap.getLevel(index), barLength, colorMap, orientation);
    Insets stripInsets = colorBar.getInsets();
    if (horizontal) {
      p.x = insets.left + offset;
      p.y = insets.top + ROW_SIZE + stripInsets.bottom + 1;
    }
    else {
      p.x = width - insets.right - ROW_SIZE - stripInsets.left - 1;
      p.y = insets.top + offset;
    }
  }

  /**
   * When each level has its own color, every level shows a swatch. Otherwise colors lie between
   * levels, and only the selected level shows two cells.
   */
  private boolean isDiscrete() {
    return colorMap.hasColorForEachLevel();
  }

  private boolean isSelectedEditable(int index) {
    return !colorMap.hasColorForEachLevel() && index == selectedIndex;
  }

  private void paintArrow(Graphics g, int i, boolean selected, boolean hasFocus) {
    getArrowLocation(i, scratchPoint);
    paintArrowShape(g, selected, scratchPoint);
    paintLevelLabels(g, i, scratchPoint);
    if (hasFocus) {
      paintLabel(g, i, selected, scratchPoint);
    }
  }

  /**
   * Translates to the anchor so the shapes can stay at the origin; the final translate restores
   * the graphics state for later painting. Selected arrows are solid black, hovered ones black and
   * dark gray, idle ones white and light gray.
   */
  private void paintArrowShape(Graphics g, boolean selected, Point scratchPoint) {
    g.translate(scratchPoint.x, scratchPoint.y);
    if (getModel().isLinearScale()) {
      Polygon arrow = horizontal ? downArrow : leftArrow;
      if (selected) {
        g.setColor(Color.black);
        g.fillPolygon(arrow);
      }
      else {
        Polygon topTriangle = horizontal ? downArrowLeft : leftArrowTop;
        Polygon bottomTriangle = horizontal ? downArrowRight : leftArrowBottom;
        if (topTriangle.contains(mousePoint.x - scratchPoint.x, mousePoint.getY() - scratchPoint.y) ||
                bottomTriangle.contains(mousePoint.x - scratchPoint.x, mousePoint.getY() - scratchPoint.y)) {
          g.setColor(Color.black);
          g.fillPolygon(topTriangle);
          g.setColor(invertColor(arrowFillColor));
          g.fillPolygon(bottomTriangle);
        }
        else {
          g.setColor(Color.white);
          g.fillPolygon(topTriangle);
          g.setColor(arrowFillColor);
          g.fillPolygon(bottomTriangle);
        }
      }
      g.setColor(Color.black);
      g.drawPolygon(arrow);
    }
    else {
      Rectangle lineBounds = horizontal ? downLineBounds : leftLineBounds;
      g.setColor(Color.darkGray);
      ((Graphics2D) g).draw(lineBounds);
    }
    g.translate(-scratchPoint.x, -scratchPoint.y);
  }


  /**
   * Graphics is translated, so swatch rectangles stay anchor-relative; the anchor is still passed
   * on so the mouse can be tested in component coordinates. The selected level's cells show the
   * colors on either side of it: unflipped, the left or top cell uses color i and the other uses i
   * + 1; flipped swaps them. Selected level 2, unflipped, shows colors 2 and 3.
   */
  private void paintLevelLabels(Graphics g, int i, Point scratchPoint) {
    g.translate(scratchPoint.x, scratchPoint.y);
    if (isDiscrete()) {
      Rectangle bounds = horizontal ? downSwatchBounds : leftSwatchBounds;
      paintArrowIcon(g, i, scratchPoint, bounds);
    }
    if (isSelectedEditable(i)) {
      Rectangle swatchBounds = horizontal ? downLeftCellBounds : leftTopCellBounds;
      paintArrowIcon(g, flipped ? i + 1 : i, scratchPoint, swatchBounds);
    }
    if (isSelectedEditable(i)) {
      Rectangle swatchBounds = horizontal ? downRightCellBounds : leftBottomCellBounds;
      paintArrowIcon(g, flipped ? i : i + 1, scratchPoint, swatchBounds);
    }
    g.translate(-scratchPoint.x, -scratchPoint.y);
  }

  /**
   * Adds a 2 px border in the inverse color when the mouse is over this swatch or over the strip
   * near this level. The border is cleared after stamping so the next swatch starts without one.
   */
  private void paintArrowIcon(Graphics g, int i, Point translation, Rectangle swatchBounds) {
    Color leftColor = colorMap.getColor(i);
    if (containsPoint(mousePoint, offsetBounds(swatchBounds, translation)) || isHoveringLevel(mousePoint, i)) {
      arrowButton.setBorder(BorderFactory.createLineBorder(invertColor(leftColor), 2));
    }
    ((ColorIcon) arrowButton.getIcon()).setColor(leftColor);
    rendererPane.paintComponent(g, arrowButton, this, swatchBounds);
    arrowButton.setBorder(null);
  }

  /**
   * Only for per-level colors and a mouse inside the strip. The mouse offset along the strip is
   * mapped to a value through the model, and the result is true when LevelSelection names this
   * level as nearest.
   */
  private boolean isHoveringLevel(Point mousePoint, int i) {
    if (colorMap.hasColorForEachLevel() && containsPoint(mousePoint, new Rectangle((int) colorBar.getLocation().getX(),
                                                                                   (int) colorBar.getLocation().getY(),
                                                                                   (int) colorBar.getSize().getWidth(),
                                                                                   (int) colorBar.getSize().getHeight()))) {
      int barLength = (int) (horizontal ? colorBar.getSize().getWidth() : colorBar.getSize().getHeight());
      int mouseToValue = (int) (horizontal ? mousePoint.getX() - colorBar.getLocation().getX() : mousePoint.getY() - colorBar.getLocation().getY());
      double levelValue = model.indexToValue(mouseToValue, barLength, colorMap, orientation);
      LevelSelection levelSelection = new LevelSelection(levelValue, colorMap);
      return (levelSelection.getNearestLevel() == i);
    }
    return false;
  }

  /**
   * setSize leaves one null slot per level. The selected slot is pre-filled with the level
   * editor's bounds, so no other label is drawn beneath it.
   */
  private void clearLabelBounds() {
    labelBounds.clear();
    labelBounds.setSize(colorMap.getLevelCount());
    if (selectedIndex != -1) {
      labelBounds.setElementAt(new Rectangle(levelField.getBounds()), selectedIndex);
    }
  }

  /**
   * Computed relative to the anchor, then translated. Horizontal labels are centered under the
   * swatch, 5 px below it (top at y = 33). Vertical ones end 5 px left of the swatch and are
   * centered on the anchor: a 40 px label starts at x = -73. hasFocus measures levelField (plus 10
   * px) and sets its text and alignment.
   */
  private void layoutLabel(int index, boolean hasFocus, Point scratchPoint, Rectangle bounds) {
    Rectangle swatchBounds = horizontal ? downSwatchBounds : leftSwatchBounds;
    String text = levelFormat.format(new Double(colorMap.getLevel(index)));
    Dimension size;
    if (hasFocus) {
      levelField.setText(text);
      levelField.setHorizontalAlignment(horizontal ? JTextField.CENTER : JTextField.RIGHT);
      size = levelField.getPreferredSize();
      size.width += 10;
    }
    else {
      valueLabel.setText(text);
      size = valueLabel.getPreferredSize();
    }
    if (horizontal) {
      int x = swatchBounds.x + swatchBounds.width / 2 - size.width / 2;
      int y = swatchBounds.y + swatchBounds.height + 5;
      bounds.setBounds(x, y, size.width, size.height);
    }
    else {
      int x = swatchBounds.x - size.width - 5;
      int y = -size.height / 2;
      bounds.setBounds(x, y, size.width, size.height);
    }
    bounds.translate(scratchPoint.x, scratchPoint.y);
  }

  private boolean overlapsLabel(Rectangle bounds) {
    for (int i = 0; i < labelBounds.size(); i++) {
      Rectangle existingBounds = (Rectangle) labelBounds.elementAt(i);
      if (existingBounds != null && existingBounds.intersects(bounds)) {
        return true;
      }
    }
    return false;
  }


  /**
   * A label that overlaps one already drawn is skipped, so in dense maps the earlier index in the
   * pass wins. Only drawn labels are recorded in the field for labelAt.
   */
  private void paintLabel(Graphics g, int i, boolean hasFocus, Point scratchPoint) {
    Rectangle labelBounds = new Rectangle();
    layoutLabel(i, hasFocus, scratchPoint, labelBounds);
    if (!hasFocus && !overlapsLabel(labelBounds)) {
      if (containsPoint(mousePoint, labelBounds)) {
        g.setColor(highlightColor);
        g.fillRect((int) labelBounds.getX() - 4, (int) labelBounds.getY() - 2, (int) labelBounds.getWidth() + 8, (int) labelBounds.getHeight() + 4);
      }
      rendererPane.paintComponent(g, valueLabel, this, labelBounds);
      this.labelBounds.setElementAt(labelBounds, i);
    }
  }

  /**
   * Bounding box of the arrow at the anchor, used as a quick reject before the polygon test.
   */
  private void computeArrowBounds(Point scratchPoint, Rectangle hitBounds) {
    Rectangle arrowBounds = horizontal ? downArrowBounds : leftArrowBounds;
    hitBounds.setBounds(scratchPoint.x + arrowBounds.x, scratchPoint.y + arrowBounds.y, arrowBounds.width, arrowBounds.height);
  }

  private boolean isPointOnArrow(Point pt, Point scratchPoint) {
    int x = pt.x - scratchPoint.x;
    int y = pt.y - scratchPoint.y;
    return (horizontal ? downArrow : leftArrow).contains(x, y);
  }


  /**
   * Returns the index of the level label at the given location.
   * @param pt the location to test.
   * @return the index of the level label at the given location.
   */
  public int levelLabelAt(Point pt) {
    // Tests arrow triangles, not text: isOverLabel checks in-range levels on a linear scale
    // against the arrow's box and then its polygon. The selected level is tested first because it
    // is painted on top.
    if (selectedIndex != -1 && isOverLabel(selectedIndex, pt)) {
      return selectedIndex;
    }
    for (int i = 0; i < colorMap.getLevelCount(); i++) {
      if (i != selectedIndex && isOverLabel(i, pt)) {
        return i;
      }
    }
    return -1;
  }

  private boolean isOverLabel(int i, Point pt) {
    if (isInRange(i) && model.isLinearScale()) {
      getArrowLocation(i, scratchPoint);
      computeArrowBounds(scratchPoint, hitBounds);
      if (hitBounds.contains(pt) && isPointOnArrow(pt, scratchPoint)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns the index of the label that contains the given location.
   * @param pt the location to test.
   * @return the index of the label that contains the given location.
   */
  public int labelAt(Point pt) {
    // Reads the rectangles recorded by the last paint, so it matches what was drawn and depends on
    // a paint having run with the current level count.
    if (selectedIndex != -1 && isOverBounds(selectedIndex, pt)) {
      return selectedIndex;
    }
    for (int i = 0; i < colorMap.getLevelCount(); i++) {
      if (i != selectedIndex && isOverBounds(i, pt)) {
        return i;
      }
    }
    return -1;
  }

  private boolean isOverBounds(int i, Point pt) {
    if (isInRange(i)) {
      Rectangle bounds = (Rectangle) labelBounds.elementAt(i);
      if (bounds != null && bounds.contains(pt)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns the index of the level whose arrow or label is at the specified position.
   * @param pt the location to test.
   * @return the index of the level whose arrow or label is at the specified position.
   */
  public int levelAt(Point pt) {
    // Matches a level by its arrow first, then by its painted label.
    if (selectedIndex != -1 && isOverLevel(selectedIndex, pt)) {
      return selectedIndex;
    }
    for (int i = 0; i < colorMap.getLevelCount(); i++) {
      if (i != selectedIndex && isOverLevel(i, pt)) {
        return i;
      }
    }
    return -1;
  }

  private boolean isOverLevel(int i, Point pt) {
    if (isOverLabel(i, pt)) {
      return true;
    }
    if (isOverBounds(i, pt)) {
      return true;
    }
    return false;
  }


  /**
   * Updates the level with the specified index using as new starting point the position of the specified point.
   * <p/>
   * If the value of the new level lies outside the active range, then this range is extended
   * to include the new level.
   *
   * @param index the index of the level to update.
   * @param pt the position defining the new level.
   * @param colorMap the color map used to convert the position into a level value.
   */
  public void setLevelFromPoint(int index, Point pt, ColorMap colorMap) {
    // The point becomes a pixel offset from the inner edge along the bar. The given map converts
    // it to a value, but the move itself always applies to this component's map.
    Insets insets = getInsets();
    int offset = horizontal ? pt.x - insets.left : pt.y - insets.top;
    moveLevel(index, model.indexToValue(offset, getBarLength(), colorMap, orientation), this.colorMap);
  }

  /**
   * A zero-size rectangle at Integer.MIN_VALUE means no swatch, since a rectangle with no size
   * contains no point.
   */
  private void getArrowBounds(int index, Rectangle bounds) {
    if (isDiscrete()) {
      getArrowLocation(index, scratchPoint);
      Rectangle swatchBounds = horizontal ? downSwatchBounds : leftSwatchBounds;
      bounds.setBounds(scratchPoint.x + swatchBounds.x, scratchPoint.y + swatchBounds.y, swatchBounds.width, swatchBounds.height);
    }
    else {
      bounds.setBounds(Integer.MIN_VALUE, Integer.MIN_VALUE, 0, 0);
    }
  }

  private void getSelectedBounds(int i, boolean leftOrTop, Rectangle bounds) {
    if (isSelectedEditable(i)) {
      getArrowLocation(i, scratchPoint);
      Rectangle swatchBounds;
      if (leftOrTop) {
        swatchBounds = horizontal ? downLeftCellBounds : leftTopCellBounds;
      }
      else {
        swatchBounds = horizontal ? downRightCellBounds : leftBottomCellBounds;
      }
      bounds.setBounds(scratchPoint.x + swatchBounds.x, scratchPoint.y + swatchBounds.y, swatchBounds.width, swatchBounds.height);
    }
    else {
      bounds.setBounds(Integer.MIN_VALUE, Integer.MIN_VALUE, 0, 0);
    }
  }


  /**
   * Returns the index of the level whose color swatch contains the given point, or -1 if no swatch contains the point. See
   * {@link ColorMap#hasColorForEachLevel()}.
   *
   * @param pt the point to test for.
   * @return the index of the level whose swatch contains the given point, or -1 if no swatch is present or contains the given point.
   */
  public int findArrowAt(Point pt) {
    // Returns the index of the color that was clicked, not always a level index. For per-level
    // colors it is the level whose swatch is hit, selected level first. Otherwise it follows
    // paintLevelLabels: with level 2 selected and unflipped, the right or bottom cell gives 3 and
    // the left or top cell gives 2.
    Rectangle bounds = new Rectangle();
    if (colorMap.hasColorForEachLevel()) {
      if (selectedIndex != -1) {
        getArrowBounds(selectedIndex, bounds);
        if (bounds.contains(pt)) {
          return selectedIndex;
        }
      }
      for (int i = 0; i < colorMap.getLevelCount(); i++) {
        if (i != selectedIndex) {
          getArrowBounds(i, bounds);
          if (bounds.contains(pt)) {
            return i;
          }
        }
      }
    }
    else if (selectedIndex != -1) {
      getSelectedBounds(selectedIndex, false, bounds);
      if (bounds.contains(pt)) {
        return flipped ? selectedIndex : selectedIndex + 1;
      }
      getSelectedBounds(selectedIndex, true, bounds);
      if (bounds.contains(pt)) {
        return flipped ? selectedIndex + 1 : selectedIndex;
      }
    }
    return -1;
  }

  /**
   * Clamps to the map's level interval, sets the value, then swaps it toward the start or the end
   * until the levels are ascending again. swapLevels carries colors and the selection along. For
   * [10, 20, 30] with index 0 moved to 25: [25, 20, 30] becomes [20, 25, 30], and the selection
   * moves from 0 to 1. The visible interval is then widened if the value lies outside it.
   */
  private void moveLevel(int selectedIndex, double level, ColorMap colorMap) {
    ILcdInterval maxRange = colorMap.getLevelInterval();
    if (level < maxRange.getMin()) {
      level = maxRange.getMin();
    }
    if (level > maxRange.getMax()) {
      level = maxRange.getMax();
    }

    colorMap.setLevel(selectedIndex, level);
    for (int i = selectedIndex - 1; i >= 0; i--) {
      if (colorMap.getLevel(i) > level) {
        swapLevels(i, i + 1, colorMap);
      }
      else {
        break;
      }
    }
    int levelCount = colorMap.getLevelCount();
    for (int i = selectedIndex + 1; i < levelCount; i++) {
      if (colorMap.getLevel(i) < level) {
        swapLevels(i, i - 1, colorMap);
      }
      else {
        break;
      }
    }

    // extend range if the level lies outside the range.
    ILcdInterval range = model.getActiveInterval();
    if (range.getMin() > level) {
      model.setVisibleInterval(new TLcdInterval(level, range.getMax()));
    }
    if (range.getMax() < level) {
      model.setVisibleInterval(new TLcdInterval(range.getMin(), level));
    }
    // A null name and null values still reach every listener, because PropertyChangeSupport
    // suppresses only equal non-null values.
    firePropertyChange(null, null, null);
    revalidate();
    repaint();
  }

  /**
   * Swaps value and color together so each color stays with its level; the selection follows the
   * moved level.
   */
  private void swapLevels(int index1, int index2, ColorMap colorMap) {
    double v = colorMap.getLevel(index1);
    Color c = colorMap.getColor(index1);
    colorMap.setLevel(index1, colorMap.getLevel(index2));
    colorMap.setColor(index1, colorMap.getColor(index2));
    colorMap.setLevel(index2, v);
    colorMap.setColor(index2, c);
    int levelIndex = getSelectedIndex();
    if (levelIndex == index1) {
      setSelectedIndex(index2);
    }
    if (levelIndex == index2) {
      setSelectedIndex(index1);
    }
  }

  /**
   * Clamps v into the map's level interval, then replaces one bound of the active interval with it
   * only if min stays strictly below max. Otherwise it returns false and leaves the interval
   * unchanged, but still fires, recomputes the border and repaints.
   */
  private boolean setRangeLimit(boolean max, double v) {
    boolean success = true;
    ILcdInterval maxRange = colorMap.getLevelInterval();
    if (v < maxRange.getMin()) {
      v = maxRange.getMin();
    }
    if (v > maxRange.getMax()) {
      v = maxRange.getMax();
    }
    if (max) {
      ILcdInterval range = model.getActiveInterval();
      if (v >= range.getMax()) {
        success = false;
      }
      else {
        model.setVisibleInterval(new TLcdInterval(v, range.getMax()));
      }
    }
    else {
      ILcdInterval range = model.getActiveInterval();
      if (v <= range.getMin()) {
        success = false;
      }
      else {
        model.setVisibleInterval(new TLcdInterval(range.getMin(), v));
      }
    }
    firePropertyChange(null, null, null);
    updateBorder();
    revalidate();
    repaint();
    return success;
  }

  /**
   * Returns the selected index.
   * @return the selected index.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Sets the selected index.
   * @param selectedIndex the index of the new selected level.
   */
  public void setSelectedIndex(int selectedIndex) {
    // Fires selectedArrowIndex with the old and new index, and clears hoverIndex so a range value
    // edit ends. Setting the same index does nothing.
    if (this.selectedIndex != selectedIndex) {
      int oldIndex = this.selectedIndex;
      this.selectedIndex = selectedIndex;
      hoverIndex = -1;
      firePropertyChange("selectedArrowIndex", oldIndex, selectedIndex);
      revalidate();
      repaint();
    }
  }

  /**
   * Usable length along the strip's axis, inside the insets; the same length is passed to the
   * model when converting between values and offsets.
   */
  private int getBarLength() {
    Insets insets = getInsets();
    int width = getWidth() - insets.left - insets.right;
    int height = getHeight() - insets.bottom - insets.top;
    return horizontal ? width : height;
  }


  /**
   * Requests focus for the level field.
   */
  public void focusLevelField() {
    levelField.requestFocus();
  }

  /**
   * Requests focus for the range field.
   */
  public void focusRangeField() {
    rangeField.requestFocus();
  }
}
