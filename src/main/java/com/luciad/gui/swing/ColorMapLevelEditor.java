/*
 * Draws a color bar with one marker per color map level beside it, a text label for each level,
 * and labels for the min and max of the customizer's displayed interval, and turns edits of these
 * into changes to the color map and the displayed interval. Marker positions come from the
 * customizer's `levelToPixel`. Hit-test methods such as `getArrowIndexAt` and `getColorIndexAt`
 * map points back to levels or colors. `setLevelAtPoint` and the two text fields write levels
 * through `setLevelAndSort`, which keeps the levels sorted, widens the displayed interval and
 * fires a change event. At most one of the two selections (level arrow or min/max label) is set at
 * a time, since each setter clears the other. Label hit testing reads rectangles recorded during
 * the last paint.
 */
package com.luciad.gui.swing;

import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.text.Format;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Low-level UI component to edit a color map.</p>
 *
 * @see TLcdColorMapCustomizer
 */
class ColorMapLevelEditor extends JPanel implements Customizer {
  // Polygons and points are in the local coordinates of the arrow, (0, 0) being the arrow tip.

  private static final Polygon leftArrow = new Polygon(new int[]{0, -13, -13}, new int[]{0, -6, 6}, 3);
  /**
   * Upper half of the left arrow, filled white for unselected arrows; the left arrow's tip touches
   * the bar and its base lies 13 pixels to the left.
   */
  private static final Polygon leftArrowLightHalf = new Polygon(new int[]{0, -13, -13}, new int[]{0, -6, 0}, 3);
  /**
   * Lower half, filled with the shadow color to give unselected arrows a shaded look.
   */
  private static final Polygon leftArrowDarkHalf = new Polygon(new int[]{0, -13, -13}, new int[]{0, 0, 6}, 3);
  /**
   * Spans x -13..0 and y -6..6; used as a quick box test before the exact polygon test.
   */
  private static final Rectangle leftArrowBounds = leftArrow.getBounds();
  /**
   * 13x13 gradient swatch placed just left of the arrow base, centered on the tip row.
   */
  private static final Rectangle leftColorButtonBounds = new Rectangle(-26, -6, 13, 13);
  /**
   * For a selected discrete level, the first swatch sits above the tip row and the second below
   * it.
   */
  private static final Rectangle leftFirstButtonBounds = new Rectangle(-26, -11, 13, 11);
  private static final Rectangle leftSecondButtonBounds = new Rectangle(-26, 0, 13, 11);
  /**
   * Short tick drawn instead of an arrow when the scale is not linear.
   */
  private static final Rectangle leftLineBounds = new Rectangle(-11, 0, 9, 1);
  /**
   * Arrow below a horizontal bar: tip at the bar, base 13 pixels lower, spanning x -6..6.
   */
  private static final Polygon bottomArrow = new Polygon(new int[]{0, -6, 6}, new int[]{0, 13, 13}, 3);
  private static final Polygon bottomArrowDarkHalf = new Polygon(new int[]{0, 0, 6}, new int[]{0, 13, 13}, 3);
  private static final Polygon bottomArrowLightHalf = new Polygon(new int[]{0, -6, 0}, new int[]{0, 13, 13}, 3);
  private static final Rectangle bottomArrowBounds = bottomArrow.getBounds();
  /**
   * Gradient swatch directly under the arrow base.
   */
  private static final Rectangle bottomColorButtonBounds = new Rectangle(-6, 13, 13, 13);
  /**
   * For a selected discrete level, the first swatch is left of the tip column and the second right
   * of it.
   */
  private static final Rectangle bottomFirstButtonBounds = new Rectangle(-11, 13, 11, 13);
  private static final Rectangle bottomSecondButtonBounds = new Rectangle(0, 13, 11, 13);
  private static final Rectangle bottomLineBounds = new Rectangle(0, 2, 1, 9);
  /**
   * Lengths along the bar; smallEdge is the bar's thickness across it.
   */
  private static final int minimumLength = 30;
  private static final int preferredLength = 200;
  private static final int smallEdge = 24;
  private static final Color arrowShadowColor = new Color(220, 220, 220);

  /**
   * One slot per level holding where that level's label was drawn in the last paint, or null if it
   * was not drawn; used to avoid overlaps and for label hits.
   */
  private final Vector labelRectangles = new Vector();
  /**
   * Scratch point shared by many methods; any call that computes an arrow tip overwrites it.
   */
  private final Point arrowTipPoint = new Point();
  private final int fOrientation;
  /**
   * Derived from the orientation code in the constructor.
   */
  private final boolean horizontal;
  private final boolean reversed;
  /**
   * Stamp used only through rendererPane to draw color swatches; the border is removed so the
   * swatch fills the given bounds.
   */
  private final JButton colorButton = new JButton() {
    // Hack to make sure that the icons are painted even when this component is not in a container
    public boolean isShowing() {
      return true;
    }

    public void updateUI() {
      super.updateUI();
      setBorder(null);
    }
  };
  /**
   * Stamp that draws every unselected level label and min/max label, with its text reset before
   * each use.
   */
  private final JLabel levelLabel = new JLabel() {
    // Hack to make sure that the icons are painted even when this component is not in a container
    public boolean isShowing() {
      return true;
    }
  };
  /**
   * Real child editor shown at the selected level's label position.
   */
  private final JTextField levelField = new LevelTextField();
  /**
   * Real child editor shown at the selected min or max label.
   */
  private final JTextField minMaxField = new LevelTextField();
  /**
   * Scratch rectangle reused by layout and painting.
   */
  private final Rectangle labelBounds = new Rectangle();
  private final LevelLayout layout = new LevelLayout();
  private final Rectangle arrowHitBounds = new Rectangle();

  private final TLcdColorMapCustomizer customizer;
  private final ColorBarComponent colorBar;

  /**
   * Lets colorButton and levelLabel be painted at arbitrary bounds without being laid out as
   * children.
   */
  private final CellRendererPane rendererPane = new CellRendererPane();

  private TLcdColorMap colorMap;
  /**
   * -1 means no level arrow is selected.
   */
  private int selectedArrowIndex = -1;
  /**
   * 0 selects the min label, 1 the max label, -1 neither.
   */
  private int selectedMinMaxLabelIndex = -1;
  private Format levelFormat;

  /**
   * The orientation code is interpreted as follows: 0 vertical, 1 horizontal, 2 horizontal
   * reversed, 3 vertical reversed.
   */
  public ColorMapLevelEditor(TLcdColorMapCustomizer aColorMapCustomizer, int aOrientation) {
    fOrientation = aOrientation;
    horizontal = aOrientation == 1 || aOrientation == 2;
    reversed = aOrientation == 3 || aOrientation == 2;

    customizer = aColorMapCustomizer;

    if (horizontal) {
      levelLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      levelLabel.setVerticalTextPosition(SwingConstants.TOP);
    } else {
      levelLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      levelLabel.setVerticalTextPosition(SwingConstants.CENTER);
    }
    // paintColorButtons casts this icon back to ColorSwatchIcon to recolor it, so it must stay
    // that type.
    colorButton.setIcon(new ColorSwatchIcon());
    rendererPane.add(colorButton);
    rendererPane.add(levelLabel);
    add(rendererPane);

    // One listener handles both the level field and the min/max field.
    TextFieldListener text_field_listener = new TextFieldListener();
    levelField.addActionListener(text_field_listener);
    add(levelField);

    minMaxField.addActionListener(text_field_listener);
    add(minMaxField);

    setLayout(layout);

    // The bar is created after the layout is installed, which is why LevelLayout checks it for
    // null.
    colorBar = new ColorBarComponent(aColorMapCustomizer, aOrientation);
    add(colorBar);
  }

  public TLcdColorMapCustomizer getCustomizer() {
    return customizer;
  }

  // Used to have enough space for labels.
  public void updateUI() {
    super.updateUI();
    updateBorder();
  }

  /**
   * Computes the union of all level and min/max label bounds for a bar of zero length and zero
   * insets, then sets an empty border wide enough that the labels fit inside this component. The
   * selected (text field) sizes are used, so the reserved space also fits the wider editor.
   */
  private void updateBorder() {
    if (colorMap != null) {
      Rectangle bounds = new Rectangle(0, 0, 0, 0);
      Insets no_insets = new Insets(0, 0, 0, 0);

      for (int index = 0; index < colorMap.getLevelCount(); index++) {
        computeArrowTipAtPixel(index, 0, 0, no_insets, arrowTipPoint);
        layoutLabelText(index, true, arrowTipPoint, labelBounds);
        bounds.add(labelBounds);
      }

      for (int index = 0; index <= 1; index++) {
        computeMinMaxLabelBounds(index, true, 0, 0, no_insets, labelBounds);
        bounds.add(labelBounds);
      }

      // Example: a union of x=-40, width 60 gives left = 40 + 5 = 45 and right = 60 - 40 + 5 = 25.
      int spacer = 5;
      int left = -bounds.x + spacer;
      int top = -bounds.y + spacer;
      int right = bounds.width + bounds.x + spacer;
      int bottom = bounds.height + bounds.y + spacer;
      setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public boolean isFocusable() {
    return true;
  }

  public int getOrientation() {
    return fOrientation;
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  /**
   * An unset selection becomes the first level, and a selection past the end moves to the last
   * level. Both go through setSelectedArrowIndex, which fires a property change and clears the
   * min/max selection.
   */
  public void setColorMap(TLcdColorMap aColorModel) {
    colorMap = aColorModel;
    int selected_index = getSelectedArrowIndex();
    if (selected_index == -1) {
      setSelectedArrowIndex(0);
    } else if (selected_index >= colorMap.getLevelCount()) {
      setSelectedArrowIndex(colorMap.getLevelCount() - 1);
    }
    repaint();
  }

  public Format getLevelFormat() {
    return levelFormat;
  }

  /**
   * The format changes label widths, so the border is recomputed. It is used without a null check
   * wherever labels are sized, so it must be set before a color map is laid out or painted.
   */
  public void setLevelFormat(Format aLevelFormat) {
    levelFormat = aLevelFormat;
    updateBorder();
    repaint();
  }

  // Implements java.beans.Customizer.
  public void setObject(Object aBean) {
    if (aBean instanceof TLcdColorMap) {
      setColorMap((TLcdColorMap) aBean);
      updateBorder();
      colorBar.setObject(aBean);
    } else {
      throw new IllegalArgumentException("Only accepts objects of type TLcdColorMap");
    }
  }

  /**
   * Index 0 yields the displayed minimum; any other index yields the maximum.
   */
  private double getMinMaxLevel(int aLabelIndex) {
    ILcdInterval visible_interval = customizer.getDisplayInterval();
    return (aLabelIndex == 0 ? visible_interval.getMin() : visible_interval.getMax());
  }

  private void getLabelBounds(int aLabelIndex, boolean aSelected, Rectangle aLabelBoundsSFCT) {
    computeMinMaxLabelBounds(aLabelIndex, aSelected, getWidth(), getHeight(), getInsets(), aLabelBoundsSFCT);
  }

  /**
   * Measures either the text field (selected, plus 10 pixels of slack) or the label stamp.
   * Measuring leaves the formatted text in that component, so a caller that paints levelLabel
   * right after this call draws the matching text.
   */
  private void computeMinMaxLabelBounds(int aLabelIndex, boolean aSelected, int aWidth, int aHeight, Insets aInsets, Rectangle aLabelBoundsSFCT) {
    double level = getMinMaxLevel(aLabelIndex);
    String label_text = levelFormat.format(new Double(level));
    Dimension pref_size;
    if (aSelected) {
      minMaxField.setText(label_text);
      pref_size = minMaxField.getPreferredSize();
      pref_size.width += 10;
      if (horizontal) {
        minMaxField.setHorizontalAlignment((aLabelIndex == 0) != reversed ? SwingConstants.RIGHT : SwingConstants.LEFT);
      } else {
        minMaxField.setHorizontalAlignment(SwingConstants.CENTER);
      }
    } else {
      levelLabel.setText(label_text);
      pref_size = levelLabel.getPreferredSize();
    }
    if (horizontal) {
      // The min label goes before the bar start unless reversed, the max label past its end, 5
      // pixels from the bar. Example: insets.left 45 and width 30 give x = 10.
      int x = (aLabelIndex == 0) != reversed ? aInsets.left - pref_size.width - 5 : aWidth - aInsets.right + 5;
      // Centered across the bar thickness: a 20 pixel high label gets y = top + (24 - 20) / 2 =
      // top + 2.
      aLabelBoundsSFCT.setBounds(x, aInsets.top + (smallEdge - pref_size.height) / 2, pref_size.width, pref_size.height);
    } else {
      // Vertically the labels sit 10 pixels above the top or below the bottom of the bar.
      int y = (aLabelIndex == 0) != reversed ? aInsets.top - pref_size.height - 10 : aHeight - aInsets.bottom + 10;
      // Centered horizontally on the bar's midline, 12 pixels (half of smallEdge) in from the
      // right inset.
      aLabelBoundsSFCT.setBounds(aWidth - aInsets.right - 12 - pref_size.width / 2, y, pref_size.width, pref_size.height);
    }
  }

  /**
   * Min/max labels are only hit-testable on a linear scale; the label being edited is tested with
   * its wider field bounds.
   */
  public int getMinMaxLabelIndexAt(Point aPoint) {
    if (!getCustomizer().isLinearScale()) {
      return -1;
    }
    for (int index = 0; index <= 1; index++) {
      Rectangle label_bounds = new Rectangle();
      getLabelBounds(index, index == selectedMinMaxLabelIndex, label_bounds);
      if (label_bounds.contains(aPoint)) {
        return index;
      } else {
        boolean result = false;
        if (result) {
          return index;
        }
      }
    }
    return -1;
  }

  public int getSelectedMinMaxLabelIndex() {
    return selectedMinMaxLabelIndex;
  }

  /**
   * Selecting a min/max label clears the arrow selection; unlike setSelectedArrowIndex, no
   * property change is fired.
   */
  public void setSelectedMinMaxLabelIndex(int aSelectedMinMaxLabelIndex) {
    if (selectedMinMaxLabelIndex != aSelectedMinMaxLabelIndex) {
      selectedMinMaxLabelIndex = aSelectedMinMaxLabelIndex;
      selectedArrowIndex = -1;
      repaint();
    }
  }

  protected void paintComponent(Graphics aGraphics) {
    // Lays out first so the text fields and color bar match the current size and selection before
    // anything is painted.
    layout.layoutContainer(this);
    super.paintComponent(aGraphics);

    if (colorMap != null) {
      for (int label_index = 0; label_index <= 1; label_index++) {
        // The selected min/max label is shown by minMaxField, so only the others are stamped here.
        if (selectedMinMaxLabelIndex != label_index) {
          getLabelBounds(label_index, false, labelBounds);
          rendererPane.paintComponent(aGraphics, levelLabel, this, labelBounds);
        }
      }

      // Cleared before drawing arrows so overlap checks only see labels from this paint, plus the
      // reserved level field area.
      resetLabelRectangles();
      int level_count = colorMap.getLevelCount();
      for (int index = 0; index < level_count; index++) {
        if (index != selectedArrowIndex && isLevelVisible(index)) {
          // Unselected arrows are drawn first with their labels; hidden levels outside the
          // displayed interval are skipped.
          paintArrow(aGraphics, index, false, true);
        }
      }
      if (selectedArrowIndex >= 0 && isLevelVisible(selectedArrowIndex)) {
        // The selected arrow is drawn last so it lies on top, without a stamped label because
        // levelField shows its value.
        paintArrow(aGraphics, selectedArrowIndex, true, false);
      }
    }
  }

  /**
   * Inclusive on both ends of the displayed interval.
   */
  private boolean isLevelVisible(int aLevelIndex) {
    ILcdInterval visible = customizer.getDisplayInterval();
    double level = colorMap.getLevel(aLevelIndex);
    return visible.getMin() <= level && level <= visible.getMax();
  }

  public void computeArrowTip(int aArrowIndex, Point aPointSFCT) {
    computeArrowTipAtPixel(aArrowIndex, getSliderLength(), getWidth(), getInsets(), aPointSFCT);
  }

  /**
   * The customizer maps the level to a pixel offset along the bar. The tip is then placed one
   * pixel outside the bar: below it when horizontal, left of it when vertical. Example: width 200,
   * right inset 10, bar left inset 1 gives x = 200 - 10 - 24 - 1 - 1 = 164.
   */
  private void computeArrowTipAtPixel(int aArrowIndex, int aMaxPixel, int aWidth, Insets aInsets, Point aPointSFCT) {
    int pixel = customizer.levelToPixel(aArrowIndex, colorMap.getLevel(aArrowIndex), aMaxPixel, colorMap, fOrientation);
    Insets color_bar_insets = colorBar.getInsets();
    if (horizontal) {
      aPointSFCT.x = aInsets.left + pixel;
      aPointSFCT.y = aInsets.top + smallEdge + color_bar_insets.bottom + 1;
    } else {
      aPointSFCT.x = aWidth - aInsets.right - smallEdge - color_bar_insets.left - 1;
      aPointSFCT.y = aInsets.top + pixel;
    }
  }

  private boolean hasGradient() {
    return colorMap.isGradient();
  }

  /**
   * Discrete maps show the two color swatches only for the selected level.
   */
  private boolean isDiscreteSelected(int aArrowIndex) {
    return !colorMap.isGradient() && aArrowIndex == selectedArrowIndex;
  }

  /**
   * Shape, then swatches, then label, so the label is placed after the swatches it is positioned
   * around.
   */
  private void paintArrow(Graphics aGraphics, int aArrowIndex, boolean aSelected, boolean aLabeled) {
    computeArrowTip(aArrowIndex, arrowTipPoint);
    paintArrowShape(aGraphics, aSelected, arrowTipPoint);
    paintColorButtons(aGraphics, aArrowIndex, arrowTipPoint);
    if (aLabeled) {
      paintLabel(aGraphics, aArrowIndex, aSelected, arrowTipPoint);
    }
  }

  /**
   * Translates to the tip so the static shapes, defined relative to the tip, can be used as they
   * are. A linear scale gets a filled arrow, a non-linear one only a tick line.
   */
  private void paintArrowShape(Graphics aGraphics, boolean aSelected, Point aArrowTipPoint) {
    aGraphics.translate(aArrowTipPoint.x, aArrowTipPoint.y);
    if (getCustomizer().isLinearScale()) {
      Polygon outline = horizontal ? bottomArrow : leftArrow;
      if (aSelected) {
        aGraphics.setColor(Color.black);
        aGraphics.fillPolygon(outline);
      } else {
        Polygon light_polygon = horizontal ? bottomArrowLightHalf : leftArrowLightHalf;
        aGraphics.setColor(Color.white);
        aGraphics.fillPolygon(light_polygon);
        Polygon dark_polygon = horizontal ? bottomArrowDarkHalf : leftArrowDarkHalf;
        aGraphics.setColor(arrowShadowColor);
        aGraphics.fillPolygon(dark_polygon);
      }

      // The outline is drawn over the fill in both the selected and unselected case.
      aGraphics.setColor(Color.black);
      aGraphics.drawPolygon(outline);
    } else {
      Rectangle line = horizontal ? bottomLineBounds : leftLineBounds;
      aGraphics.setColor(Color.darkGray);
      ((Graphics2D) aGraphics).draw(line);
    }
    aGraphics.translate(-arrowTipPoint.x, -arrowTipPoint.y);
  }

  /**
   * A gradient map shows one swatch with the level's own color. For the selected level of a
   * discrete map two swatches show colors i and i+1, swapped when reversed so each swatch shows
   * the color on its side of the marker. Example: level 2 not reversed gives first 2, second 3;
   * reversed gives first 3, second 2.
   */
  private void paintColorButtons(Graphics aGraphics, int aArrowIndex, Point aArrowTipPoint) {
    aGraphics.translate(aArrowTipPoint.x, aArrowTipPoint.y);
    if (hasGradient()) {
      Rectangle color_button_bounds = horizontal ? bottomColorButtonBounds : leftColorButtonBounds;
      ((ColorSwatchIcon) colorButton.getIcon()).setColor(colorMap.getColor(aArrowIndex));
      rendererPane.paintComponent(aGraphics, colorButton, this, color_button_bounds);
    }
    if (isDiscreteSelected(aArrowIndex)) {
      Rectangle color_button_bounds = horizontal ? bottomFirstButtonBounds : leftFirstButtonBounds;
      int color_index = reversed ? aArrowIndex + 1 : aArrowIndex;
      ((ColorSwatchIcon) colorButton.getIcon()).setColor(colorMap.getColor(color_index));
      rendererPane.paintComponent(aGraphics, colorButton, this, color_button_bounds);
    }
    if (isDiscreteSelected(aArrowIndex)) {
      Rectangle color_button_bounds = horizontal ? bottomSecondButtonBounds : leftSecondButtonBounds;
      int color_index = reversed ? aArrowIndex : aArrowIndex + 1;
      ((ColorSwatchIcon) colorButton.getIcon()).setColor(colorMap.getColor(color_index));
      rendererPane.paintComponent(aGraphics, colorButton, this, color_button_bounds);
    }
    aGraphics.translate(-aArrowTipPoint.x, -aArrowTipPoint.y);
  }

  /**
   * Sizes the vector to the level count with null slots. The selected level's slot gets a copy of
   * the level field's bounds so no stamped label is drawn over the field.
   */
  private void resetLabelRectangles() {
    labelRectangles.clear();
    labelRectangles.setSize(colorMap.getLevelCount());
    if (selectedArrowIndex != -1) {
      labelRectangles.setElementAt(new Rectangle(levelField.getBounds()), selectedArrowIndex);
    }
  }

  /**
   * The label is placed relative to the gradient swatch bounds even for discrete maps, so spacing
   * does not change with the map type. Horizontally it is centered under the swatch, 5 pixels
   * below. Vertically it is right-aligned 5 pixels left of the swatch and centered on the tip row.
   */
  private void layoutLabelText(int aArrowIndex, boolean aSelected, Point aArrowTipPoint, Rectangle aLabelBoundsSFCT) {
    Rectangle color_button_bounds = horizontal ? bottomColorButtonBounds : leftColorButtonBounds;
    String label_text = levelFormat.format(new Double(colorMap.getLevel(aArrowIndex)));
    Dimension pref_size;
    if (aSelected) {
      levelField.setText(label_text);
      levelField.setHorizontalAlignment(horizontal ? SwingConstants.CENTER : SwingConstants.RIGHT);
      pref_size = levelField.getPreferredSize();
      pref_size.width += 10;
    } else {
      levelLabel.setText(label_text);
      pref_size = levelLabel.getPreferredSize();
    }
    if (horizontal) {
      // Example: swatch x -6 width 13 centers at 0, so a 40 pixel label gets x = -20 and y = 13 +
      // 13 + 5 = 31 relative to the tip.
      aLabelBoundsSFCT.setBounds(color_button_bounds.x + color_button_bounds.width / 2 - (pref_size.width / 2), color_button_bounds.y + color_button_bounds.height + 5, pref_size.width, pref_size.height);
    } else {
      aLabelBoundsSFCT.setBounds(color_button_bounds.x - pref_size.width - 5, -pref_size.height / 2, pref_size.width, pref_size.height);
    }
    aLabelBoundsSFCT.translate(aArrowTipPoint.x, aArrowTipPoint.y);
  }

  /**
   * Null slots, for levels not drawn yet or skipped, never count as overlapping.
   */
  private boolean intersectsLabel(Rectangle aLabelBounds) {
    for (int index = 0; index < labelRectangles.size(); index++) {
      Rectangle rectangle = (Rectangle) labelRectangles.elementAt(index);
      if (rectangle != null && rectangle.intersects(aLabelBounds)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Labels are drawn in index order and a label overlapping an earlier one is skipped, leaving its
   * slot null so it is also not hittable.
   */
  private void paintLabel(Graphics aGraphics, int aArrowIndex, boolean aSelected, Point aArrowTipPoint) {
    Rectangle label_bounds = new Rectangle();
    layoutLabelText(aArrowIndex, aSelected, aArrowTipPoint, label_bounds);
    if (!aSelected && !intersectsLabel(label_bounds)) {
      rendererPane.paintComponent(aGraphics, levelLabel, this, label_bounds);
      labelRectangles.setElementAt(label_bounds, aArrowIndex);
    }
  }

  /**
   * Translates the static arrow bounds to the given tip.
   */
  private void computeArrowBounds(Point aArrowTipPoint, Rectangle aRectangleSFCT) {
    Rectangle arrow_bounds = horizontal ? bottomArrowBounds : leftArrowBounds;
    aRectangleSFCT.setBounds(aArrowTipPoint.x + arrow_bounds.x, aArrowTipPoint.y + arrow_bounds.y, arrow_bounds.width, arrow_bounds.height);
  }

  /**
   * Converts the point into the arrow's local coordinates before the exact polygon test.
   */
  private boolean isPointInArrow(Point aPoint, Point aArrowTipPoint) {
    int x = aPoint.x - aArrowTipPoint.x;
    int y = aPoint.y - aArrowTipPoint.y;
    Polygon polygon = horizontal ? bottomArrow : leftArrow;
    return polygon.contains(x, y);
  }

  /**
   * The selected arrow is drawn on top, so it is tested first; then the first other hit in index
   * order wins.
   */
  public int getArrowIndexAt(Point aPoint) {
    if (selectedArrowIndex != -1 && isArrowHit(selectedArrowIndex, aPoint)) {
      return selectedArrowIndex;
    }
    for (int index = 0; index < colorMap.getLevelCount(); index++) {
      if (index != selectedArrowIndex && isArrowHit(index, aPoint)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Only visible levels on a linear scale have arrows to hit. The cheap box test runs before the
   * polygon test.
   */
  private boolean isArrowHit(int aArrowIndex, Point aPoint) {
    if (isLevelVisible(aArrowIndex) && customizer.isLinearScale()) {
      computeArrowTip(aArrowIndex, arrowTipPoint);
      computeArrowBounds(arrowTipPoint, arrowHitBounds);
      if (arrowHitBounds.contains(aPoint) && isPointInArrow(aPoint, arrowTipPoint)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Uses the rectangles from the last paint; the selected level's slot holds the level field area.
   */
  public int getLevelLabelAt(Point aPoint) {
    if (selectedArrowIndex != -1 && isLabelHit(selectedArrowIndex, aPoint)) {
      return selectedArrowIndex;
    }
    for (int index = 0; index < colorMap.getLevelCount(); index++) {
      if (index != selectedArrowIndex && isLabelHit(index, aPoint)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Hidden levels are never hit, even if a stale rectangle is recorded.
   */
  private boolean isLabelHit(int aLevelIndex, Point aPoint) {
    if (isLevelVisible(aLevelIndex)) {
      Rectangle label_bounds = (Rectangle) labelRectangles.elementAt(aLevelIndex);
      if (label_bounds != null && label_bounds.contains(aPoint)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same selected-first order, accepting a hit on either the arrow or the label.
   */
  public int getAnyIndexAt(Point aPoint) {
    if (selectedArrowIndex != -1 && isArrowOrLabelHit(selectedArrowIndex, aPoint)) {
      return selectedArrowIndex;
    }
    for (int index = 0; index < colorMap.getLevelCount(); index++) {
      if (index != selectedArrowIndex && isArrowOrLabelHit(index, aPoint)) {
        return index;
      }
    }
    return -1;
  }

  private boolean isArrowOrLabelHit(int aLevelIndex, Point aPoint) {
    if (isArrowHit(aLevelIndex, aPoint)) {
      return true;
    }
    if (isLabelHit(aLevelIndex, aPoint)) {
      return true;
    }
    return false;
  }

  /**
   * The point is turned into an offset from the bar start along its axis. The pixel is converted
   * with the given map, and the result is written into the current map.
   */
  public void setLevelAtPoint(int aArrowIndex, Point aPoint, TLcdColorMap aOriginalColorMap) {
    Insets insets = getInsets();
    int pixel = horizontal ? aPoint.x - insets.left : aPoint.y - insets.top;
    double level = customizer.pixelToLevel(pixel, getSliderLength(), aOriginalColorMap, fOrientation);
    setLevelAndSort(aArrowIndex, level, colorMap);
  }

  /**
   * For maps without a gradient an empty rectangle far off-screen is returned, so contains() never
   * matches.
   */
  private void computeGradientButtonBounds(int aArrowIndex, Rectangle aRectangleSFCT) {
    if (hasGradient()) {
      computeArrowTip(aArrowIndex, arrowTipPoint);
      Rectangle arrow_bounds = horizontal ? bottomColorButtonBounds : leftColorButtonBounds;
      aRectangleSFCT.setBounds(arrowTipPoint.x + arrow_bounds.x, arrowTipPoint.y + arrow_bounds.y, arrow_bounds.width, arrow_bounds.height);
    } else {
      aRectangleSFCT.setBounds(Integer.MIN_VALUE, Integer.MIN_VALUE, 0, 0);
    }
  }

  /**
   * Same placeholder rectangle when the level is not a selected discrete level.
   */
  private void computeDiscreteButtonBounds(int aArrowIndex, boolean aFirstButton, Rectangle aRectangleSFCT) {
    if (isDiscreteSelected(aArrowIndex)) {
      computeArrowTip(aArrowIndex, arrowTipPoint);
      Rectangle arrow_bounds;
      if (aFirstButton) {
        arrow_bounds = horizontal ? bottomFirstButtonBounds : leftFirstButtonBounds;
      } else {
        arrow_bounds = horizontal ? bottomSecondButtonBounds : leftSecondButtonBounds;
      }
      aRectangleSFCT.setBounds(arrowTipPoint.x + arrow_bounds.x, arrowTipPoint.y + arrow_bounds.y, arrow_bounds.width, arrow_bounds.height);
    } else {
      aRectangleSFCT.setBounds(Integer.MIN_VALUE, Integer.MIN_VALUE, 0, 0);
    }
  }

  /**
   * For gradients the color index equals the level index, testing the selected swatch first. For
   * discrete maps only the selected level's two swatches are tested, returning the same color
   * index the swatch was painted with.
   */
  public int getColorIndexAt(Point aPoint) {
    Rectangle rect = new Rectangle();
    if (colorMap.isGradient()) {
      if (selectedArrowIndex != -1) {
        computeGradientButtonBounds(selectedArrowIndex, rect);
        if (rect.contains(aPoint)) {
          return selectedArrowIndex;
        }
      }
      for (int index = 0; index < colorMap.getLevelCount(); index++) {
        if (index != selectedArrowIndex) {
          computeGradientButtonBounds(index, rect);
          if (rect.contains(aPoint)) {
            return index;
          }
        }
      }
    } else if (selectedArrowIndex != -1) {
      computeDiscreteButtonBounds(selectedArrowIndex, false, rect);
      if (rect.contains(aPoint)) {
        int color_index = reversed ? selectedArrowIndex : selectedArrowIndex + 1;
        return color_index;
      }
      computeDiscreteButtonBounds(selectedArrowIndex, true, rect);
      if (rect.contains(aPoint)) {
        int color_index = reversed ? selectedArrowIndex + 1 : selectedArrowIndex;
        return color_index;
      }
    }
    return -1;
  }

  /**
   * Clamps the level to the map's level interval and stores it. Then it bubbles the level and its
   * color down, then up, by adjacent swaps until the levels are ascending again. Example: levels
   * 1,3,5,7 with index 3 set to 2 become 1,3,2,5 and then 1,2,3,5; the loop stops because 1 is not
   * above 2.
   */
  private void setLevelAndSort(int aIndex, double aLevel, TLcdColorMap aColorMapSFCT) {
    ILcdInterval interval = aColorMapSFCT.getLevelInterval();
    if (aLevel < interval.getMin()) {
      aLevel = interval.getMin();
    }
    if (aLevel > interval.getMax()) {
      aLevel = interval.getMax();
    }
    aColorMapSFCT.setLevel(aIndex, aLevel);

    // Swap levels as long as it remains sorted. Moves to lower level indexes.
    int index;
    for (index = aIndex - 1; index >= 0; index--) {
      if (aColorMapSFCT.getLevel(index) > aLevel) {
        swapLevels(index, index + 1, aColorMapSFCT);
      } else {
        break;
      }
    }

    // Move to higher level indexes.
    int level_count = aColorMapSFCT.getLevelCount();
    for (index = aIndex + 1; index < level_count; index++) {
      if (aColorMapSFCT.getLevel(index) < aLevel) {
        swapLevels(index, index - 1, aColorMapSFCT);
      } else {
        break;
      }
    }

    // Adapt the visible area if needed
    ILcdInterval visible = customizer.getDisplayInterval();
    // The displayed interval is widened to include the new level so its arrow stays visible.
    if (visible.getMin() > aLevel) {
      customizer.setVisibleInterval(new TLcdInterval(aLevel, visible.getMax()));
    }
    if (visible.getMax() < aLevel) {
      customizer.setVisibleInterval(new TLcdInterval(visible.getMin(), aLevel));
    }

    // Update UI: fire a generic change event.
    firePropertyChange(null, null, null);
    repaint();
  }

  /**
   * Swaps level and color together so each level keeps its color. The selection follows the moved
   * level, compared against the index read before any change so it is not swapped back.
   */
  private void swapLevels(int aIndex1, int aIndex2, TLcdColorMap aColorMapSFCT) {
    double temp_level = aColorMapSFCT.getLevel(aIndex1);
    Color temp_color = aColorMapSFCT.getColor(aIndex1);
    aColorMapSFCT.setLevel(aIndex1, aColorMapSFCT.getLevel(aIndex2));
    aColorMapSFCT.setColor(aIndex1, aColorMapSFCT.getColor(aIndex2));
    aColorMapSFCT.setLevel(aIndex2, temp_level);
    aColorMapSFCT.setColor(aIndex2, temp_color);
    int selected_index = getSelectedArrowIndex();
    if (selected_index == aIndex1) {
      setSelectedArrowIndex(aIndex2);
    }
    if (selected_index == aIndex2) {
      setSelectedArrowIndex(aIndex1);
    }
  }

  /**
   * Clamps the value to the map's level interval. It then refuses to let the min reach or pass the
   * max, or the max reach or pass the min, returning false so the caller can restore the field
   * text. Example: displayed 0..10 with a new min of 12 fails. The change event, border update and
   * repaint happen either way.
   */
  private boolean moveVisibleBound(boolean aMin, double aLevel) {
    ILcdInterval interval = colorMap.getLevelInterval();
    if (aLevel < interval.getMin()) {
      aLevel = interval.getMin();
    }
    if (aLevel > interval.getMax()) {
      aLevel = interval.getMax();
    }
    boolean succeeded = true;
    if (aMin) {
      ILcdInterval visible = customizer.getDisplayInterval();
      if (aLevel >= visible.getMax()) {
        succeeded = false;
      } else {
        customizer.setVisibleInterval(new TLcdInterval(aLevel, visible.getMax()));
      }
    } else {
      ILcdInterval visible = customizer.getDisplayInterval();
      if (aLevel <= visible.getMin()) {
        succeeded = false;
      } else {
        customizer.setVisibleInterval(new TLcdInterval(visible.getMin(), aLevel));
      }
    }

    firePropertyChange(null, null, null);
    updateBorder();
    repaint();

    return succeeded;
  }

  public int getSelectedArrowIndex() {
    return selectedArrowIndex;
  }

  /**
   * Selecting an arrow clears any min/max selection. The change is fired with the old and new
   * indexes, and nothing happens if the index is unchanged.
   */
  public void setSelectedArrowIndex(int aSelectedArrowIndex) {
    if (selectedArrowIndex != aSelectedArrowIndex) {
      int old_value = selectedArrowIndex;
      selectedArrowIndex = aSelectedArrowIndex;
      selectedMinMaxLabelIndex = -1;
      firePropertyChange("selectedArrowIndex", old_value, aSelectedArrowIndex);
      repaint();
    }
  }

  /**
   * Length of the bar between the insets along its long axis; levelToPixel and pixelToLevel map
   * onto this range.
   */
  private int getSliderLength() {
    Insets insets = getInsets();
    int width = getWidth() - insets.left - insets.right;
    int height = getHeight() - insets.bottom - insets.top;
    return horizontal ? width : height;
  }

  public void focusLevelField() {
    levelField.requestFocus();
  }

  public void focusMinMaxField() {
    minMaxField.requestFocus();
  }

  /**
   * Ignores constraints and positions the two text fields and the color bar directly from the
   * current selection and insets.
   */
  private class LevelLayout implements LayoutManager, LayoutManager2 {

    public void addLayoutComponent(String name, Component aComponent) {
    }

    public void addLayoutComponent(Component aComponent, Object constraints) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container parent) {
      if (selectedArrowIndex != -1) {
        levelField.setVisible(true);
        computeArrowTip(selectedArrowIndex, arrowTipPoint);
        layoutLabelText(selectedArrowIndex, true, arrowTipPoint, labelBounds);
        levelField.setBounds(labelBounds);
      } else {
        // The hidden field is also moved off-screen and given zero size.
        levelField.setBounds(Integer.MIN_VALUE, Integer.MIN_VALUE, 0, 0);
        levelField.setVisible(false);
      }
      if (selectedMinMaxLabelIndex != -1) {
        minMaxField.setVisible(true);
        getLabelBounds(selectedMinMaxLabelIndex, true, labelBounds);
        minMaxField.setBounds(labelBounds);
      } else {
        minMaxField.setVisible(false);
      }
      // The bar is assigned after this layout is installed, so it can still be null here.
      if (colorBar != null) {
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.bottom - insets.top;
        Insets bar_insets = colorBar.getInsets();
        int bar_long_edge = horizontal ? width : height;
        int bar_small_edge = smallEdge;
        if (horizontal) {
          // The bar is grown by its own insets so its content area lines up exactly with the
          // slider area used for arrow positions.
          colorBar.setBounds(
              insets.left - bar_insets.left, //x
              insets.top - bar_insets.top, //y
              bar_long_edge + bar_insets.left + bar_insets.right, //width
              bar_small_edge + bar_insets.top + bar_insets.bottom); //height
        } else {
          colorBar.setBounds(
              getWidth() - insets.right - bar_small_edge - bar_insets.left - bar_insets.right, //x
              insets.top - bar_insets.top, //y
              bar_small_edge + bar_insets.left + bar_insets.right, //width
              bar_long_edge + bar_insets.top + bar_insets.bottom); //height
        }
      }
    }

    /**
     * The bar's thickness is fixed at smallEdge, and only the long axis has a minimum of 30
     * pixels.
     */
    public Dimension minimumLayoutSize(Container parent) {
      Insets insets = getInsets();
      if (horizontal) {
        return new Dimension(
            insets.left + insets.right + minimumLength,
            insets.top + insets.bottom + smallEdge);
      } else {
        return new Dimension(
            insets.left + insets.right + smallEdge,
            insets.top + insets.bottom + minimumLength);
      }
    }

    public Dimension preferredLayoutSize(Container parent) {
      Insets insets = getInsets();
      if (horizontal) {
        return new Dimension(
            insets.left + insets.right + preferredLength,
            insets.top + insets.bottom + smallEdge);
      } else {
        return new Dimension(
            insets.left + insets.right + smallEdge,
            insets.top + insets.bottom + preferredLength);
      }
    }

    /**
     * Only the long axis may grow without a practical limit; the thickness stays at its preferred
     * size.
     */
    public Dimension maximumLayoutSize(Container target) {
      Dimension preferred_size = preferredLayoutSize(target);
      if (horizontal) {
        preferred_size.width = 1000000;
      } else {
        preferred_size.height = 1000000;
      }
      return preferred_size;
    }

    public float getLayoutAlignmentX(Container target) {
      return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
      return 0.5f;
    }
  }

  /**
   * Solid 13x13 square, the same size as the swatch bounds, filled with the last color set.
   */
  private static class ColorSwatchIcon implements Icon {
    private Color color;

    public ColorSwatchIcon() {
    }

    public Color getColor() {
      return color;
    }

    public void setColor(Color aColor) {
      color = aColor;
    }

    public int getIconHeight() {
      return 13;
    }

    public int getIconWidth() {
      return 13;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(color);
      g.fillRect(x, y, getIconWidth(), getIconHeight());
    }
  }

  /**
   * Both updates run on Enter in either field; each does nothing unless its own selection is set,
   * and the two selections exclude each other.
   */
  private class TextFieldListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      updateLevelFromField();
      updateMinMaxFromField();
    }

    /**
     * On a parse failure or null result, the field is reset to the current level's formatted
     * value.
     */
    private void updateLevelFromField() {
      if (selectedArrowIndex != -1) {
        boolean update_succeeded = false;
        try {
          Number level = (Number) levelFormat.parseObject(levelField.getText());
          if (level != null) {
            setLevelAndSort(selectedArrowIndex, level.doubleValue(), colorMap);
            update_succeeded = true;
          }
        } catch (ParseException e) {
        }
        if (!update_succeeded) {
          levelField.setText(levelFormat.format(new Double(colorMap.getLevel(selectedArrowIndex))));
        }
      }
    }

    /**
     * Reset also happens when moveVisibleBound rejects the value.
     */
    private void updateMinMaxFromField() {
      if (selectedMinMaxLabelIndex != -1) {
        boolean update_succeeded = false;
        try {
          Number level = (Number) levelFormat.parseObject(minMaxField.getText());
          if (level != null) {
            boolean minimum = selectedMinMaxLabelIndex == 0;
            update_succeeded = moveVisibleBound(minimum, level.doubleValue());
          }
        } catch (ParseException e) {
        }
        if (!update_succeeded) {
          minMaxField.setText(levelFormat.format(new Double(getMinMaxLevel(selectedMinMaxLabelIndex))));
        }
      }
    }
  }

  /**
   * The preferred size at 4 columns is captured, then the column count is cleared so the field
   * grows with its text but never shrinks below 4 columns.
   */
  private class LevelTextField extends JTextField {
    private Dimension preferredSize;

    public LevelTextField() {
      setColumns(4);
      preferredSize = super.getPreferredSize();
      setColumns(0);
    }

    public Dimension getMinimumSize() {
      Dimension min_size = super.getMinimumSize();
      clampToPreferredSize(min_size);
      return min_size;
    }

    public Dimension getPreferredSize() {
      Dimension pref_size = super.getPreferredSize();
      clampToPreferredSize(pref_size);
      return pref_size;
    }

    private void clampToPreferredSize(Dimension aDimensionSFCT) {
      if (aDimensionSFCT.width < preferredSize.width) {
        aDimensionSFCT.width = preferredSize.width;
      }
      if (aDimensionSFCT.height < preferredSize.height) {
        aDimensionSFCT.height = preferredSize.height;
      }
    }

    public boolean isFocusTraversable() {
      return true;
    }

    public boolean isFocusable() {
      return true;
    }

    public void transferFocusBackward() {
      moveFocus(false);
    }

    public void transferFocus() {
      moveFocus(true);
    }

    /**
     * Tab moves the selection in screen order: toward higher levels when forward and not reversed.
     * From the min label it goes to the max label; otherwise focus leaves normally. Example: not
     * reversed, forward from arrow 2 of 4 selects arrow 3, and from arrow 3 focus leaves because
     * selecting an arrow cleared the min/max selection.
     */
    private void moveFocus(boolean aForward) {
      if (aForward != reversed) {
        if (selectedArrowIndex >= 0 && selectedArrowIndex < colorMap.getLevelCount() - 1) {
          setSelectedArrowIndex(selectedArrowIndex + 1);
        } else if (selectedMinMaxLabelIndex == 0) {
          setSelectedMinMaxLabelIndex(1);
        } else {
          if (aForward) {
            super.transferFocus();
          } else {
            super.transferFocusBackward();
          }
        }
      } else {
        if (selectedArrowIndex > 0) {
          setSelectedArrowIndex(selectedArrowIndex - 1);
        } else if (selectedMinMaxLabelIndex == 1) {
          setSelectedMinMaxLabelIndex(0);
        } else {
          if (aForward) {
            super.transferFocus();
          } else {
            super.transferFocusBackward();
          }
        }
      }
    }
  }
}
