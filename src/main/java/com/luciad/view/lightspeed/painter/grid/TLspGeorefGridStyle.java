/*
 * Holds the line and label styles and the display name of each of the four Georef grid levels,
 * plus the styles of the overlay label, all fixed at build time. The Builder records settings for
 * the target chosen with level or overlay. The constructor then walks the levels in order, and a
 * level left unset reuses the list and name resolved for the level before it, starting from
 * built-in defaults at level 0. Every list handed out is unmodifiable.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The style of a Georef grid layer: the styles (line and label styles) of each of its levels, and
 * the styles of its overlay label.
 * <p>
 * The levels are the Georef squares that the grid shows as the view zooms in: level 0 the 15 degree
 * squares, level 1 the 1 degree squares, level 2 the 10 minute squares and level 3 the 1 minute
 * squares. A level without styles of its own takes those of the level before it.
 * <p>
 * Create a style with {@link #newBuilder()}.
 */
public final class TLspGeorefGridStyle {

  /**
   * The number of levels; level {@code i} shows lines every {@link #getLevelSpacing(int)} degrees.
   */
  public static final int LEVEL_COUNT = 4;

  /**
   * Indexed by level: 15 degrees, 1 degree, 10 minutes (1/6 degree) and 1 minute (1/60 degree);
   * getLevelSpacing throws ArrayIndexOutOfBoundsException outside 0 to 3.
   */
  private static final double[] LEVEL_SPACINGS = {15.0, 1.0, 1.0 / 6.0, 1.0 / 60.0};

  private final List<List<ALspStyle>> levelStyles;
  private final List<String> levelNames;
  private final List<ALspStyle> overlayStyles;

  private TLspGeorefGridStyle(Builder aBuilder) {
    List<List<ALspStyle>> styles = new ArrayList<>();
    List<String> names = new ArrayList<>();
    // These defaults reach level 0 and every level after it until one sets its own styles: with
    // styles set only for level 2, levels 0 and 1 get the white lines and text, and levels 2 and 3
    // share level 2's list.
    List<ALspStyle> previous = Collections.unmodifiableList(Arrays.asList(TLspLineStyle.newBuilder().color(Color.white).opacity(0.5f).build(),
                                                                          TLspTextStyle.newBuilder().textColor(Color.white).haloColor(Color.black).build()));
    // Names resolve the same way, so an unnamed level 0 is shown as "Level 0", and so is every
    // level up to the first named one.
    String previousName = "Level 0";
    for (int level = 0; level < LEVEL_COUNT; level++) {
      // A level without styles shares the very list of the level before it.
      previous = aBuilder.levelStyles[level] != null ? Collections.unmodifiableList(aBuilder.levelStyles[level]) : previous;
      previousName = aBuilder.levelNames[level] != null ? aBuilder.levelNames[level] : previousName;
      styles.add(previous);
      names.add(previousName);
    }
    levelStyles = Collections.unmodifiableList(styles);
    levelNames = Collections.unmodifiableList(names);
    // The builder's lists are wrapped, not copied; a built style still keeps its styles because
    // Builder.styles always stores a new list instead of changing the old one.
    overlayStyles = aBuilder.overlayStyles != null ? Collections.unmodifiableList(aBuilder.overlayStyles) :
                    Collections.<ALspStyle>singletonList(TLspTextStyle.newBuilder().build());
  }

  /**
   * Returns the spacing in degrees of the grid lines of the given level.
   */
  public static double getLevelSpacing(int aLevel) {
    return LEVEL_SPACINGS[aLevel];
  }

  /**
   * Returns the styles of the lines and labels of the given level.
   */
  public List<ALspStyle> getStyles(int aLevel) {
    return levelStyles.get(aLevel);
  }

  /**
   * Returns the name under which the styles of the given level are shown to the user.
   */
  public String getName(int aLevel) {
    return levelNames.get(aLevel);
  }

  /**
   * Returns the styles of the overlay label.
   */
  public List<ALspStyle> getOverlayStyles() {
    return overlayStyles;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Builds a {@link TLspGeorefGridStyle}. The {@code styles} and {@code name} calls apply to the
   * target chosen last with {@link #level(int)} or {@link #overlay()}.
   */
  public static final class Builder {

    /**
     * -1 lies outside the level indices 0 to 3, so it cannot be mistaken for a level.
     */
    private static final int OVERLAY = -1;

    private final List<ALspStyle>[] levelStyles;
    private final String[] levelNames = new String[LEVEL_COUNT];
    private List<ALspStyle> overlayStyles;
    /**
     * Styles and names given before any level or overlay call go to level 0.
     */
    private int target = 0;

    @SuppressWarnings("unchecked")
    private Builder() {
      // Java cannot create an array of a generic type, so a raw List array is made, hence the
      // unchecked warning.
      levelStyles = new List[LEVEL_COUNT];
    }

    /**
     * Targets the lines and labels of the given level (0 to {@link #LEVEL_COUNT} - 1).
     */
    public Builder level(int aLevel) {
      if (aLevel < 0 || aLevel >= LEVEL_COUNT) {
        throw new IllegalArgumentException("No Georef grid level " + aLevel);
      }
      target = aLevel;
      return this;
    }

    /**
     * Targets the overlay label.
     */
    public Builder overlay() {
      target = OVERLAY;
      return this;
    }

    /**
     * Sets the styles of the current target.
     */
    public Builder styles(ALspStyle... aStyles) {
      // An empty call still counts as set: that level then has no styles and does not take those
      // of the level before it.
      List<ALspStyle> styles = new ArrayList<>(Arrays.asList(aStyles));
      if (target == OVERLAY) {
        overlayStyles = styles;
      } else {
        levelStyles[target] = styles;
      }
      return this;
    }

    /**
     * Sets the name under which the styles of the current level are shown to the user.
     */
    public Builder name(String aName) {
      if (target == OVERLAY) {
        throw new IllegalStateException("The overlay label has no name");
      }
      levelNames[target] = aName;
      return this;
    }

    public TLspGeorefGridStyle build() {
      return new TLspGeorefGridStyle(this);
    }
  }
}
