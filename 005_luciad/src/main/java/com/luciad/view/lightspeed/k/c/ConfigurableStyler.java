package com.luciad.view.lightspeed.k.c;

import com.luciad.view.lightspeed.f.a.a.E;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.Collections;

/**
 * <p>A convenience class that can be used to define a {@link Styler} based on static style information instead of implementing this logic programmatically.
 * <p>
 * The configurable styler uses the builder pattern to configure its state, see {@link #builder()}.
 */
public final class ConfigurableStyler extends f implements ListableStyler {

  String name;
  Integer priority;

  com.luciad.view.lightspeed.f.e pointStyle;
  com.luciad.view.lightspeed.f.a.e lineStyle;
  com.luciad.view.lightspeed.f.a.g areaStyle;
  Styler styler;
  private final z relay = new z(this);

  /**
   * Listens to a styler given through the builder; setStyler moves the listener to a replacement.
   */
  ConfigurableStyler(y builder) {
    this.name = builder.GXV;
    this.priority = builder.Xbe;
    this.pointStyle = builder.OYc;
    this.lineStyle = builder.XaF;
    this.areaStyle = builder.OYd;
    this.styler = builder.Xbf;
    if (this.styler != null) {
      this.styler.addStyleChangeListener(relay);
    }
  }

  /**
   * Returns a mutable builder for building the corresponding <code>ConfigurableStyler</code>.
   */
  public static y builder() {
    return new y();
  }

  /**
   * Returns a mutable builder for building a new <code>ConfigurableStyler</code> with the same properties as the original.
   */
  public y toBuilder() {
    return builder().a(this);
  }

  /**
   * Styles the given objects with the properties of the ConfigurableStyler
   *
   * @param objects    the objects associated with the calculated style
   * @param collector  the style collector that collects all the styling instructions.
   * @param mapContext the view in which the objects are styled.
   * @see b
   */
  @Override
  public void style(Collection<?> objects, b collector, TLspContext mapContext) {
    // One submission carries the whole static configuration; null properties are not passed on.
    collector.bN(objects).gFd();
    if (name != null) {
      collector.aay(name);
    }
    if (priority != null) {
      collector.aeO(priority);
    }
    if (pointStyle != null) {
      collector.a(pointStyle);
    }
    if (lineStyle != null) {
      collector.b(lineStyle);
    }
    if (areaStyle != null) {
      collector.a(areaStyle);
    }

    // Submitted before the extra styler runs, so it starts from a fresh collector state.
    collector.submit();

    if (styler != null) {
      // Gets the same objects and collector and adds its own submissions after the static one.
      styler.style(objects, collector, mapContext);
    }

  }

  /**
   * Changes the line style and fires a style change event.
   *
   * @param segmentPixelSize     the pixel size of each segment
   * @param strokePaintInterface the stroke paint interface that will be displayed
   */
  public void setLineStyle(int segmentPixelSize, com.luciad.view.lightspeed.f.a.u... strokePaintInterface) {
    // Wraps the paints in a new line style and fires one event through the setter below.
    setLineStyle(new E(new com.luciad.view.lightspeed.f.a.t(segmentPixelSize, strokePaintInterface)));
  }

  /**
   * Changes the line style and fires a style change event.
   *
   * @param strokePaintInterface the stroke paint interface that will be displayed
   */
  public void setLineStyle(com.luciad.view.lightspeed.f.a.u... strokePaintInterface) {
    setLineStyle(new E(new com.luciad.view.lightspeed.f.a.t(strokePaintInterface)));
  }

  /**
   * Changes the line style and fires a style change event.
   * If the style is <code>null</code>, no line style is passed on when styling.
   */
  public void setLineStyle(com.luciad.view.lightspeed.f.a.e aLineStyle) {
    this.lineStyle = aLineStyle;
    fireStyleChangeEvent();
  }

  /**
   * Returns the line style.
   */
  public com.luciad.view.lightspeed.f.a.e getLineStyle() {
    return lineStyle;
  }

  /**
   * Changes the area style and fires a style change event.
   * If the style is <code>null</code>, no area style is passed on when styling.
   */
  public void setAreaStyle(com.luciad.view.lightspeed.f.a.g anAreaStyle) {
    this.areaStyle = anAreaStyle;
    fireStyleChangeEvent();
  }

  /**
   * Returns the area style.
   */
  public com.luciad.view.lightspeed.f.a.g getAreaStyle() {
    return areaStyle;
  }

  /**
   * <p>Sets an additional {@link Styler} that is invoked after the static styling, and fires a style change event.
   *
   * @param aStyler the new {@link Styler}, may be <code>null</code>.
   */
  public void setStyler(Styler aStyler) {
    // The listener moves from the old styler to the new one, so changes to a styler set here fire
    // events from this object.
    if (styler != null) {
      styler.removeStyleChangeListener(relay);
    }
    styler = aStyler;
    if (styler != null) {
      styler.addStyleChangeListener(relay);
    }
    fireStyleChangeEvent();
  }

  /**
   * Return the {@link Styler} you are using for styling
   *
   * @return a styler or <code>null</code> if no styler is set.
   */
  public Styler getStyler() {
    return styler;
  }

  /**
   * <p>A convenience method that wraps all provided styles into one {@link StyleMapStyler} and sets it as styler.
   *
   * @param aStyles the {@link e}'s that can be used for styling
   */
  public void setStyles(e... aStyles) {
    // Each call builds a new styler; earlier styles are replaced, not merged.
    this.setStyler(new StyleMapStyler(aStyles));
  }

  /**
   * <p>A convenience method that wraps all provided toggleable styles into one {@link StyleMapStyler} and sets it as styler,
   * which allows listing all styles.
   * @param aToggleableStyles the {@link ToggleableStyle}s that can be used for Styling
   */
  public void setToggleableStyles(ToggleableStyle... aToggleableStyles) {
    this.setStyler(new StyleMapStyler(aToggleableStyles));
  }

  /**
   * Sets the name and fires a style change event.
   */
  public void setName(String name) {
    this.name = name;
    fireStyleChangeEvent();
  }

  /**
   * Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets a priority for the styling and fires a style change event.
   *
   * @param aPriority a priority value, or <code>null</code> to not set one.
   */
  public void setPriority(Integer aPriority) {
    this.priority = aPriority;
    fireStyleChangeEvent();
  }

  /**
   * Return the priority.
   *
   * @return a priority value or <code>null</code> if priority is not set.
   */
  public Integer getPriority() {
    return priority;
  }

  /**
   * Changes the point style and fires a style change event.
   * If the style is <code>null</code>, no point style is passed on when styling.
   *
   * @param aPointStyle the new style.
   */
  public void setPointStyle(com.luciad.view.lightspeed.f.e aPointStyle) {
    this.pointStyle = aPointStyle;
    fireStyleChangeEvent();
  }

  /**
   * Returns the point style.
   */
  public com.luciad.view.lightspeed.f.e getPointStyle() {
    return this.pointStyle;
  }

  /**
   * If the styler set is a ListableStyler, the styles of that ListableStyler are returned.
   * Otherwise, this method returns an empty collection.
   *
   * @return a collection of {@link ToggleableStyle}s
   */
  @Override
  public Collection<ToggleableStyle> getStyles() {
    if (this.styler instanceof ListableStyler) {
      return ((ListableStyler) this.styler).getStyles();
    }
    // An empty result, not null, when no listable styler is set.
    return Collections.emptyList();
  }
}
