package com.luciad.view.map;

import com.luciad.internal.samples.gxy.style.ScaleBarFactory;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.GridStyleDefaults;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.grid.cache.ShapePart;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;
import com.luciad.internal.view.grid.xy.XYGridTickTable;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a convenient way to specify precise styling options. A {@code StyleBuilder} can be used
 * to assign style to a particular level or level interval.
 * <p>
 * First select the type of line that will receive the styling: the body lines in the grid,
 * their labels, or the mouse over and selection overlays.
 * </p>
 * <p>
 * Then style the previously selected body, label and/or overlay, optionally within a level interval.
 * </p>
 *
 * @param <B> self-type of the builder
 */
public class StyleBuilder<B extends StyleBuilder<B>> {

  // All axes, used when no axis filter applies:
  private static final EnumSet<Axis> ALL_TYPES = EnumSet.allOf( Axis.class );

  /**
   * Maps each grid target to its styles per level interval.
   */
  Map<XYGridStyleTarget, Map<ILcdInterval, LabelStyle>> styleMap = new HashMap<XYGridStyleTarget, Map<ILcdInterval, LabelStyle>>();
  /**
   * Maps each target to the first equal instance seen, so repeated selections of an equal target
   * reuse one key object.
   */
  Map<XYGridStyleTarget, XYGridStyleTarget> canonicalKeys = new HashMap<XYGridStyleTarget, XYGridStyleTarget>();

  ILcdBounds bounds = null;
  ILcdPoint anchorPoint = null;

  /**
   * Starts empty, so a style call before body2, label2 or overlay2 throws IllegalStateException in
   * stylesFor.
   */
  private Collection<XYGridStyleTarget> targetKeys = Collections.emptyList();

  // Used for configuring the kind of style to apply to, at various stages of the builder calls:
  private EnumSet<StyleKind> typeFilter = null;
  /**
   * typeFilter is pending until the next call consumes it: body2/label2 move it here, setInterval
   * to intervalTypes, a style call to styleTypes. Null means both axes.
   */
  private Collection<Axis> activeTypes = null;
  private Collection<Axis> intervalTypes = null;
  private Collection<Axis> styleTypes = null;
  private ILcdInterval interval = null;
  boolean selectable = true;
  boolean editable = true;

  StyleBuilder() {
  }

  /**
   * Sets the default level styles, keeping the current bounds and anchor point.
   * After calling this method, you can safely call one of the methods that fixes the target.
   *
   * @return the current builder
   */
  public B resetDefaults() {
    // copyFrom replaces bounds and anchor, so they are saved first and set back afterwards.
    ILcdBounds oldBounds = bounds;
    ILcdPoint oldAnchor = anchorPoint;
    copyFrom( new ScaleBarFactory().createScaleBarStyle() );
    // restore previous bounds and anchor
    setBounds( oldBounds );
    setAnchorPoint( oldAnchor );
    return (B) this;
  }

  /**
   * Sets the bounds.
   *
   * @param aBounds the bounds to use
   * @return the current builder
   */
  public B setBounds(ILcdBounds aBounds) {
    // Stored as given; ViewSettings takes cloneAs3DEditableBounds of it only at build time.
    bounds = aBounds;
    return (B) this;
  }

  /**
   * Sets the anchor point. A copy of the given point is stored.
   *
   * @param aPoint the anchor point to use or null
   * @return the current builder
   */
  public B setAnchorPoint(ILcdPoint aPoint) {
    anchorPoint = aPoint == null ? null : aPoint.cloneAs3DEditablePoint();
    return (B) this;
  }

  /**
   * Configures the following style method calls to apply to the provided style types only.
   * For example, the {@link #lineWidth( double )} call is only be applied to line width values related to
   * the specified style types.
   *
   * @param aStyleTypes an EnumSet that contains the definitions of the style types to which the following style
   *                    calls should apply.
   * @return the current builder.
   */
  public B setStyleTypes(EnumSet<StyleKind> aStyleTypes) {
    // Stored by reference and read only when consumed, so changes to the set before then take
    // effect.
    typeFilter = aStyleTypes;
    return (B) this;
  }

  /**
   * Indicates that the next calls apply to the lines of the grid.
   *
   * @param aLevel the detail level for which styling will be modified
   * @return this
   */
  public B body2(double aLevel) {
    addStyles( aLevel, ShapePart.BODY );
    return (B) this;
  }

  /**
   * Indicates that the next calls apply to the labels of the grid.
   *
   * @param aLevel the detail level for which styling will be modified
   * @return this
   */
  public B label2(double aLevel) {
    addStyles( aLevel, ShapePart.LABEL );
    return (B) this;
  }

  private void addStyles(double aLevel, ShapePart aStyleType) {
    // activeTypes is never reset to null, so it also restricts every later body2, label2 and
    // overlay2 until another setStyleTypes.
    if ( typeFilter != null ) {
      activeTypes = StyleKind.toStyleTypes( typeFilter );
      typeFilter = null;
    }
    targetKeys = collectKeys( aLevel, aStyleType, activeTypes );
    for ( XYGridStyleTarget key : targetKeys ) {
      // Start each selected target without a style map with an empty one:
      styleMap.putIfAbsent( key, new HashMap<ILcdInterval, LabelStyle>() );
    }
    // A new target clears the interval and its axis filters, so following calls cover the full
    // level range.
    interval = null;
    intervalTypes = null;
    styleTypes = null;
  }

  private void resolveTypeFilter() {
    if ( typeFilter != null ) {
      styleTypes = StyleKind.toStyleTypes( typeFilter );
      typeFilter = null;
    }
  }

  /**
   * Indicates that the next calls apply to the mouse-over and selection overlays.
   *
   * @return this
   */
  public B overlay2() {
    // Drops only a pending filter; activeTypes from an earlier selection still limits the axes.
    // The level is always 1.
    typeFilter = null;
    addStyles( 1, ShapePart.OVERLAY );
    return (B) this;
  }

  /**
   * The next calls apply to the previously selected type of grid line as well as
   * to the previously selected style attributes, for the specified level interval.
   *
   * @param aLower lower bound of the level interval to be defined.
   * @param aUpper upper bound of the level interval to be defined.
   * @return this
   */
  public B setInterval(double aLower, double aUpper) {
    styleTypes = null;
    if ( typeFilter != null ) {
      // Limits this interval and every later style call to these axes until a new target is
      // selected.
      intervalTypes = StyleKind.toStyleTypes( typeFilter );
      typeFilter = null;
    }
    // Later lookups use a new interval instance, so they find this entry only if ValueRange
    // compares by value.
    interval = new TLcdInterval( aLower, aUpper );
    // Force default values within this level interval:
    stylesFor( targetKeys, true );
    return (B) this;
  }

  /**
   * Specifies the line width for the previously selected line types for the previous selected level interval.
   * By default all line types are selected and all view scales are selected.
   *
   * @param aLineWidth the line width to be used for the configured grid content and view scale.
   * @return this
   */
  public B lineWidth(double aLineWidth) {
    // Zero is rejected as well as negative widths.
    if ( aLineWidth <= 0 ) {
      throw new IllegalArgumentException( "Line width should be strictly positive, not " + aLineWidth );
    }
    // Resolved before stylesFor so a pending filter applies to this call; styleTypes then stays
    // for later style calls until setInterval or a new target.
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setLineWidth( aLineWidth );
    }
    return (B) this;
  }

  /**
   * Specifies the line color for the previously selected line types for the previous selected level interval.
   * By default all line types are selected and all view scales are selected.
   *
   * @param aLineColor the line color to be used
   * @return this
   */
  public B lineColor(Color aLineColor) {
    if ( aLineColor == null ) {
      throw new IllegalArgumentException( "Line color should not be null" );
    }
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setLineColor( aLineColor );
    }
    return (B) this;
  }

  /**
   * Specifies the font for the previously selected line types for the previous selected level interval.
   * By default all line types are selected and all view scales are selected.
   *
   * @param aFont the font to be used
   * @return this
   */
  public B font(Font aFont) {
    if ( aFont == null ) {
      throw new IllegalArgumentException( "Font should not be null" );
    }
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setFont( aFont );
    }
    return (B) this;
  }

  /**
   * Specifies the text color for the previously selected line types for the previous selected level interval.
   * By default all line types are selected and all view scales are selected.
   *
   * @param aTextColor the text color to be used
   * @return this
   */
  public B textColor(Color aTextColor) {
    if ( aTextColor == null ) {
      throw new IllegalArgumentException( "Text color should not be null" );
    }
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setLabelColor( aTextColor );
    }
    return (B) this;
  }

  /**
   * Specifies the label halo color for the previously selected line types for the previous selected level interval.
   * By default all line types are selected and all view scales are selected.
   *
   * @param aLabelHaloColor the halo color to be used
   * @return this
   * @see #labelHaloThickness(int)
   */
  public B labelHaloColor(Color aLabelHaloColor) {
    if ( aLabelHaloColor == null ) {
      throw new IllegalArgumentException( "Label halo color should not be null" );
    }
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setLabelHaloColor( aLabelHaloColor );
    }
    return (B) this;
  }

  /**
   * Specifies the label halo thickness for the previously selected line types for the previous selected level interval.
   * By default all line types are selected and all view scales are selected.
   *
   * @param aLabelHaloThickness the halo thickness to be used, not negative
   * @return this
   * @see #labelHaloColor(java.awt.Color)
   */
  public B labelHaloThickness(int aLabelHaloThickness) {
    // Zero is accepted.
    if ( aLabelHaloThickness < 0 ) {
      throw new IllegalArgumentException( "Label halo thickness should not be negative" );
    }
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setLabelHaloWidth( aLabelHaloThickness );
    }
    return (B) this;
  }

  /**
   * Configures whether the result can be selected.
   * By default, selectable is {@code true}.
   *
   * @param aSelectable whether the result can be selected
   * @return this
   */
  public B setSelectable(boolean aSelectable) {
    selectable = aSelectable;
    return (B) this;
  }

  /**
   * Configures whether the result can be edited.
   * By default, editable is {@code true}.
   *
   * @param aEditable whether the result can be edited
   * @return this
   */
  public B setEditable(boolean aEditable) {
    editable = aEditable;
    return (B) this;
  }

  /**
   * Formats the grid labels for the selected grid type, the selected style types
   * and the selected level interval.
   *
   * @param aFormat the format to be used
   * @return this
   */
  public B format2(Format aFormat) {
    // Unlike the other style calls, aFormat is not checked for null.
    resolveTypeFilter();
    for ( LabelStyle style : stylesFor( targetKeys, false ) ) {
      style.setFormat( aFormat );
    }
    return (B) this;
  }

  /**
   * Copies the specified ViewSettings to this builder.
   * This also includes the bounds and the anchor point.
   *
   * @param aViewSettings the settings to use
   * @return this
   */
  public B copyFrom(ViewSettings aViewSettings) {
    styleMap = GridStyleDefaults.copyStyleMap( aViewSettings.getStyleMap() );
    selectable = aViewSettings.isSelectable();
    editable = aViewSettings.isEditable();
    // Taken as stored in aViewSettings, not through setBounds or setAnchorPoint.
    bounds = aViewSettings.getBounds();
    anchorPoint = aViewSettings.getAnchorPoint();
    // Rebuilt from the copied keys so collectKeys resolves later targets to the key objects
    // already in styleMap.
    canonicalKeys.clear();
    for ( XYGridStyleTarget key : styleMap.keySet() ) {
      canonicalKeys.put( key, key );
    }
    return (B) this;
  }


  /**
   * Creates a ViewSettings instance.
   *
   * @return a new ViewSettings instance.
   */
  public ViewSettings build() {
    return new ViewSettings( this );
  }


  private Collection<XYGridStyleTarget> collectKeys(double aLevel, ShapePart aStyleType, Collection<Axis> aXYTypes) {
    Collection<XYGridStyleTarget> result = new ArrayList<XYGridStyleTarget>();

    if ( aXYTypes == null ) {
      aXYTypes = ALL_TYPES;
    }
    // Null means every ShapePart; the callers here always pass one.
    for ( ShapePart geometryType : aStyleType == null ? ShapePart.values() : new ShapePart[]{aStyleType} ) {
      for ( Axis xyType : aXYTypes ) {
        XYGridStyleTarget key = XYGridTickTable.createStyle( aLevel, geometryType, xyType );

        // Reuses the first equal key so styleMap keeps one key instance per target.
        XYGridStyleTarget canonicalKey = canonicalKeys.get( key );
        if ( canonicalKey == null ) {
          canonicalKey = key;
          canonicalKeys.put( canonicalKey, canonicalKey );
        }
        result.add( canonicalKey );
      }
    }

    return result;
  }

  private Collection<LabelStyle> stylesFor(Collection<XYGridStyleTarget> aKeys, boolean aForce) {
    // Empty when no target is selected yet, or when the axis filter matched no axis.
    if ( aKeys.size() == 0 ) {
      throw new java.lang.IllegalStateException( "One of the body(), label() or overlay() methods should be called before calling interval(), styles(), customizableStyles() or format()" );
    }
    Collection<LabelStyle> result = new ArrayList<LabelStyle>();

    ILcdInterval currentInterval = interval;
    if ( currentInterval == null ) {
      // Without an interval the styles cover levels 0 to Double.MAX_VALUE.
      currentInterval = new TLcdInterval( 0, Double.MAX_VALUE );
    }
    Collection<Axis> allowedIntervalTypes = intervalTypes != null ? intervalTypes : ALL_TYPES;
    Collection<Axis> allowedStyleTypes = styleTypes != null ? styleTypes : ALL_TYPES;
    for ( XYGridStyleTarget key : aKeys ) {
      // intervalTypes always applies; styleTypes only when not forced.
      if ( allowedIntervalTypes.contains( key.getStyleType() ) && ( aForce || allowedStyleTypes.contains( key.getStyleType() ) ) ) {
        Map<ILcdInterval, LabelStyle> m = styleMap.get( key );
        // After copyFrom a selected target may have no entry yet, so one is created on demand.
        if ( m == null ) {
          m = new HashMap<ILcdInterval, LabelStyle>();
          styleMap.put( key, m );
        }
        LabelStyle LabelStyle = m.get( currentInterval );
        if ( LabelStyle == null ) {
          LabelStyle = new LabelStyle();
          m.put( currentInterval, LabelStyle );
        }
        // Live objects from styleMap; callers change them in place.
        result.add( LabelStyle );
      }
    }

    return result;
  }

}
