/*
 * Styles VPF features by turning attribute-based symbol lookups into Lightspeed styles. The
 * constructor groups the base style target providers by target type through
 * CompositeStyle.forTargetType and wraps the area and area-fill groups in AreaTargetStyle and
 * AntimeridianStyle. Each per-geometry method looks up symbols with its geometry index, asks the
 * SymbolStyler for styles, and hands them with the matching provider to a StyleCollector in the
 * order object, geometry, styles, submit. Label-type targets become a LabelIcon measured on a
 * private scratch graphics, and one opacity value feeds both the symbol renderer and the label
 * icons.
 */
package com.luciad.format.vpf.style;

import com.luciad.format.vpf.AttributeSource;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.format.vpf.VpfStyleProvider;
import com.luciad.format.vpf.VpfStyleProvider2;
import com.luciad.internal.geosym.SymbolDefinition;
import com.luciad.internal.geosym.SymbolStyler;
import com.luciad.shape.TextShape;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.style.IconStyle;
import com.luciad.view.lightspeed.style.OffsetStyle;
import com.luciad.view.lightspeed.style.ScalingMode;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextStyle;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.StyleTargetType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * <p> A {@link BaseStyle} implementation for the VPF format. Points, lines and areas are
 * styled with the symbols found for their attributes; text targets are drawn as
 * label icons. </p>
 */

public class VpfStyle extends BaseStyle {
  /**
   * Used for labels of objects that are not VpfDataObjects.
   */
  private static final TextStyle defaultStyle = TextStyle.newBuilder()
                                                             .font(DEFAULT_FONT)
                                                             .haloThickness(0)
                                                             .build();

  /**
   * A 1x1 off-screen graphics that is only passed to LabelIcon to measure label text.
   */
  private final Graphics2D scratchGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics();

  private final SymbolStyler renderer;

  // The style objects used to render the whole thing
  StyleTargetProvider pointStyle;
  private StyleTargetProvider lineStyle;
  private StyleTargetProvider areaStyle;
  private StyleTargetProvider textStyle;
  private StyleTargetProvider symbolStyle;
  private StyleTargetProvider areaTargetStyle;
  /**
   * Set only when textStyle is non-null, which is why styleAreas guards its use with the textStyle
   * check.
   */
  private StyleTargetProvider shiftedTextStyle;

  // Style providing access to data attributes, and style decision objects
  private final VpfStyleProvider attributeMapper = new VpfStyleProvider2();

  // Opacity applied to the symbols and the labels
  private float opacity = 1.0f;

  /**
   * The shorter constructors fill in DEFAULT_BASE_STYLES and a symbol-only flag of false.
   */
  public VpfStyle(String aLabel) {
    this(aLabel, DEFAULT_BASE_STYLES, false);
  }

  public VpfStyle(String aLabel, boolean aSymbolOnly) {
    this(aLabel, DEFAULT_BASE_STYLES, aSymbolOnly);
  }

  public VpfStyle(String aLabel, Set<StyleTargetProvider> aBaseStyles) {
    this(aLabel, aBaseStyles, false);
  }

  public VpfStyle(String aLabel, Set<StyleTargetProvider> aBaseStyles, boolean aSymbolOnly) {
    super(aLabel, aSymbolOnly);
    // forTargetType yields null when no base style supports the type, the single match itself, or
    // a CompositeStyle of several matches; a null group turns the matching style method into a
    // no-op.
    this.pointStyle = CompositeStyle.forTargetType(aBaseStyles, StyleTargetType.POINT);
    this.lineStyle = CompositeStyle.forTargetType(aBaseStyles, StyleTargetType.LINE);
    this.areaStyle = CompositeStyle.forTargetType(aBaseStyles, StyleTargetType.AREA);
    if (areaStyle != null) {
      this.areaTargetStyle = new AreaTargetStyle(this, areaStyle, getSymbolLookup());
    }
    this.textStyle = CompositeStyle.forTargetType(aBaseStyles, StyleTargetType.AREA_FILL);
    if (textStyle != null) {
      this.shiftedTextStyle = new AntimeridianStyle(textStyle);
    }
    this.symbolStyle = CompositeStyle.forTargetType(aBaseStyles, StyleTargetType.LABEL);

    // Created last, from the same symbol lookup that the style methods query.
    this.renderer = new SymbolStyler(getSymbolLookup());
  }

  VpfStyleProvider getAttributeMapper() {
    return this.attributeMapper;
  }

  /**
   * Sets the opacity of the symbols and the labels.
   */
  public void setOpacity(float aOpacity) {
    // No range check is applied; the value goes to the renderer now and to label icons built
    // afterwards, and then listeners are notified.
    opacity = aOpacity;
    renderer.setOpacity(opacity);
    fireStyleChangeEvent();
  }

  @Override
  void stylePoints(StyleCollector aPaint, Object aObject, AttributeSource aAttributes, ViewContext aContext) {
    final Collection symbols = getSymbolLookup().findSymbols(aAttributes, 0);
    if (pointStyle != null) {
      // A local copy, so replacing it with ScaledStyleTargets affects only this call and not the
      // shared field.
      StyleTargetProvider pointStyle = this.pointStyle;
      if (symbols != null && symbols.size() == 1) {
        SymbolDefinition symbol = (SymbolDefinition) symbols.iterator().next();
        if (symbol.getLabelText() != null) {
          // Use the numeric value of the symbol's label attribute for the point targets
          try {
            // Example: a label attribute value of 45 parses to 45.0, and each point target is
            // wrapped as an OrientedPoint with orientation 45. A missing attribute becomes the
            // text null, which fails to parse; that and any other exception leave the plain point
            // style in place.
            double scale = Double.parseDouble(String.valueOf(aAttributes.getAttributeValueByName(symbol.getLabelText())));
            pointStyle = new ScaledStyleTargets(this, scale);
          } catch (Exception ignored) {
          }
        }
      }
      // Styles are built even when the lookup finds several symbols or none; submitStyles drops an
      // empty result.
      final ALspStyle[] styles = renderer.getPointStyles(symbols, aContext);
      submitStyles(aPaint, aObject, pointStyle, styles);
    }
  }

  @Override
  void styleLines(StyleCollector aPaint, Object aObject, AttributeSource aAttributes, ViewContext aContext) {
    Collection symbols = getSymbolLookup().findSymbols(aAttributes, 1);
    if (lineStyle != null) {
      final ALspStyle[] styles = renderer.getLineStyles(symbols, aContext);
      submitStyles(aPaint, aObject, lineStyle, styles);
    }
  }

  @Override
  void styleAreas(StyleCollector aPaint, Object aObject, AttributeSource aAttributes, ViewContext aContext) {
    Collection symbols = getSymbolLookup().findSymbols(aAttributes, 2);
    if (areaTargetStyle != null) {
      // An area can be submitted up to three times: line overlays against the area target wrapper,
      // fills against the area-fill group, and icon overlays against that same group split at the
      // antimeridian.
      final ALspStyle[] styles = renderer.getLineOverlayStyles(symbols, aContext);
      submitStyles(aPaint, aObject, areaTargetStyle, styles);
    }
    if (textStyle != null) {
      final ALspStyle[] styles = renderer.getFillStyles(symbols, aContext);
      submitStyles(aPaint, aObject, textStyle, styles);
      final ALspStyle[] ishiftedStyles = renderer.getIconOverlayStyles(symbols, aContext);
      submitStyles(aPaint, aObject, shiftedTextStyle, ishiftedStyles);
    }
  }

  @Override
  void styleSymbols(StyleCollector aPaint, Object aObject, AttributeSource aAttributes, ViewContext aContext) {
    if (symbolStyle != null) {
      List aPaletteSettings = new ArrayList();
      // Every collected target is cast to TextShape; their texts become the icon's lines in
      // collection order, and only the first target's focus point positions the icon.
      symbolStyle.getStyleTargetsSFCT(aObject, aContext, aPaletteSettings);
      if (aPaletteSettings.size() > 0) {
        TextShape aStyleTarget = (TextShape) aPaletteSettings.get(0);
        // Collect text to render
        List<String> lines = new ArrayList<String>(aPaletteSettings.size());
        for (int i = 0; i < aPaletteSettings.size(); i++) {
          TextShape one = (TextShape) aPaletteSettings.get(i);
          lines.add(one.getText());
        }
        aPaint.object(aObject);

        // Pick the style for this object
        TextStyle style = defaultStyle;
        if (aObject instanceof VpfDataObject) {
          VPFTable table = ((VpfDataObject) aObject).getTable();
          // Attributes of this table can provide string settings for font and color
          Color color = attributeMapper.getColor(table);
          Font font = attributeMapper.getFont(table);
          style = TextStyle.newBuilder().textColor(color).font(font).haloThickness(0).build();
        }
        // Alignment code 1 maps to the middle in LabelIcon; only TextShape objects override it.
        int hAlign = 1, vAlign = 1;
        if (aObject instanceof TextShape) {
          hAlign = ((TextShape) aObject).getHorizontalAlignment();
          vAlign = ((TextShape) aObject).getVerticalAlignment();
        }
        final LabelIcon ic = new LabelIcon(lines, style, scratchGraphics, hAlign, vAlign);
        aPaint.geometry(aStyleTarget.getFocusPoint());
        IconStyle label = IconStyle.newBuilder()
                                          .icon(ic)
                                          .anchorMode(3)
                                          .opacity(opacity)
                                          .scalingMode(ScalingMode.VIEW)
                                          .build();
        // Offset by half a line height
        OffsetStyle oo = OffsetStyle.newBuilder()
                                    .pixelOffset(0, (int) (ic.getLineHeight() / 2.0))
                                    .build();
        aPaint.styles(new ALspStyle[]{
            label,
            oo
        });
        aPaint.submit();
      }
    }
  }

  /**
   * Submits nothing when the array is null, empty, or starts with null; otherwise the provider
   * itself, not a shape, is passed as the geometry.
   */
  private void submitStyles(StyleCollector aPaint, Object aObject, StyleTargetProvider aStyleTarget, ALspStyle... aStyles) {
    if (aStyles != null && aStyles.length > 0 && aStyles[0] != null) {
      aPaint.object(aObject);
      aPaint.geometry(aStyleTarget);
      aPaint.styles(aStyles);
      aPaint.submit();
    }
  }
}
