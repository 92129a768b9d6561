/*
 * Turns an SLD text symbolizer into Lightspeed label styles: a label text provider, a text style
 * with an optional halo, and an optional box or icon graphic. The constructor builds a
 * LabelStyleProvider from the symbolizer, with a formatter only when the symbolizer has a label
 * expression, and chooses the painter style once from the placement kind. Point placement uses a
 * PlacementStrategy around LabelOffsetLocator. Line placement uses SideOffsetPlacement. When the
 * conflictResolution vendor option is false, either one is wrapped in
 * ConflictFreePlacementWrapper. createStyles reads font, colors, halo and graphics for each object
 * through the provider.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TextFormatter;
import com.luciad.internal.ogc.sld.IconProvider;
import com.luciad.internal.ogc.sld.model.VendorOptions;
import com.luciad.internal.ogc.sld.util.PlacementSupport;
import com.luciad.internal.ogc.sld.view.FormatterFactory;
import com.luciad.internal.ogc.sld.view.label.LabelGraphicsType;
import com.luciad.internal.ogc.sld.view.label.LabelStyleProvider;
import com.luciad.ogc.sld.model.TextSymbolizer;
import com.luciad.ogc.sld.view.gxy.SldContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.labeling.algorithm.strategy.Side;
import com.luciad.view.lightspeed.labeling.algorithm.strategy.SideOffsetPlacement;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.HaloStyle;
import com.luciad.view.lightspeed.style.HaloStyleBuilder;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TextStyleBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Textual style that is produced by the internal label SLD rendering code.
 *
 */
public class LabelStyle extends AbstractGeometryStyle {

  private LabelStyleProvider styleProvider;
  private TextSymbolizer sldModel;
  /**
   * Built once in the constructor and returned for every point-placed object. It also takes part
   * in equals and hashCode.
   */
  private final ILspLabelingAlgorithm placementEvaluator;
  private final boolean conflictResolution;
  /**
   * Elevation mode applied to every text style that createStyles builds.
   */
  private final ElevationMode referenceMode;

  /**
   * @see #LabelStyle(TextSymbolizer, ILspLabelingAlgorithm, ElevationMode, SldContext)
   */
  public LabelStyle(TextSymbolizer aModel, ILspLabelingAlgorithm aPainterStyle, SldContext aContext) {
    this(aModel, aPainterStyle, ElevationMode.OBJECT_DEPENDENT, aContext);
  }

  /**
   * @param aModel the model representing the actual labeling style
   * @param painterStyle the painting style (or <code>null</code>) to use for rendering the label features
   * @param referenceMode Controls how the z-component of 3D points is interpreted. The default is {@link ElevationMode#OBJECT_DEPENDENT}.
   * @param aContext the reference context
   */
  public LabelStyle(TextSymbolizer aModel, ILspLabelingAlgorithm painterStyle, ElevationMode referenceMode, SldContext aContext) {
    this.sldModel = aModel;
    TextFormatter formatter = null;
    if (aModel.getLabel() != null) {
      formatter = FormatterFactory.create(aModel.getLabel(), aContext);
    }
    this.styleProvider = new LabelStyleProvider(aModel, formatter, aContext);
    // The option defaults to true when the symbolizer does not set it, so conflict resolution
    // stays on unless it is turned off explicitly.
    this.conflictResolution = VendorOptions.getBoolean(aModel, "conflictResolution", true);
    PlacementStrategy strategy = new PlacementStrategy(new LabelOffsetLocator(styleProvider));
    this.placementEvaluator = conflictResolution ? strategy : new ConflictFreePlacementWrapper(strategy);
    // Three cases. Without a placement element, the caller's painter style is used. Along-line
    // placement stores no painter style. Any other placement computes one once, against a
    // placeholder object and no view context, and keeps it.
    if (aModel.getLabelPlacement() == null) {
      super.setPainterStyle(painterStyle);
    } else if (styleProvider.isLinePlacement() && PlacementSupport.isAlongLine(this.sldModel.getLabelPlacement().getPlacementType())){
      // no painter style is set for this placement
    } else {
      super.setPainterStyle(computePainterStyle(new Object(), null));
    }
    this.referenceMode = referenceMode;
  }

  @Override
  public List<? extends ALspStyle> createStyles(Object aGeometry, TLspContext aLayerViewRef) {
    Font font = styleProvider.getFont(aGeometry);
    Color foreColor = styleProvider.getTextColor(aGeometry, null);
    // A radius above zero sets a halo color, white when the provider gives none, and uses the
    // radius as the scale. A zero or negative radius sets the scale to zero.
    float normalizedHaloRadius = styleProvider.getHaloRadius(aGeometry);
    Color haloColor = styleProvider.getHaloColor(aGeometry, (Color) null);

    TextStyleBuilder builder = TLspTextStyle.newBuilder();
    builder.setElevationMode(referenceMode);
    if(font!=null){
      builder.setFont(font);
    }
    if(normalizedHaloRadius>0){
      builder.setHaloColor(haloColor != null ? haloColor : Color.white).setScale(normalizedHaloRadius);
    }
    else{
      builder.setScale(0F);
    }
    if(foreColor!=null){
      builder.setTextColor(foreColor);
    }
    // The style order is fixed: the label text provider first, then the text style, then any
    // graphics from the provider's graphics type.
    List<ALspStyle> styles = new ArrayList<ALspStyle>();
    styles.add(new TextLabelProviderBuilder().setLabelFormatter(styleProvider).build());
    styles.add(builder.create());

    Optional<LabelGraphicsType> optionalTypedGraphics = styleProvider.getGraphicsType();
    optionalTypedGraphics.ifPresent(type->styles.addAll(buildTypedGraphics(aGeometry, type)));
    return styles;
  }

  private List<ALspStyle> buildTypedGraphics(Object aGeometry, LabelGraphicsType type) {
    // The box starts with zero halo width and zero padding. Fill and frame colors are set only
    // when the provider gives them. The frame width is always set, and the padding replaces zero
    // when one is given.
    if (type.equals(LabelGraphicsType.BOX)) {
      HaloStyleBuilder builder = HaloStyle.createBuilder();
      //Zero width halo by default
      builder.setHaloWidth(0F);
      //Zero padding by default
      builder.setPadding(0);

      Color fillColor = styleProvider.getFillColor(aGeometry);
      if (fillColor != null) {
        builder.setFillColor(fillColor);
      }
      Color frameColor = styleProvider.getFrameColor(aGeometry);
      if (frameColor != null) {
        builder.setFrameColor(frameColor);
      }
      float frameWidth = styleProvider.getFrameWidth(aGeometry);
      builder.setFrameWidth(frameWidth);
      Integer padding = styleProvider.getPadding(aGeometry);
      if (padding != null) {
        builder.setPadding(padding);
      }
      return Collections.singletonList(builder.createHaloStyle());
    }

    // The icon is sized to fit the label text. Its width is the text's string width in this font,
    // cut to an int, plus the padding. For example, a width of 60.7 with padding 4 gives 64.
    // Missing text counts as an empty string and missing padding as 0. A non-null font is required
    // here.
    if (type.equals(LabelGraphicsType.ICON)) {
      Font font = styleProvider.getFont(aGeometry);
      String text = styleProvider.getText(aGeometry);
      if (text == null) text = "";
      Rectangle2D stringBounds = font.getStringBounds(
          text,
          new FontRenderContext(font.getTransform(), false, false)
      );
      Integer padding = styleProvider.getPadding(aGeometry);
      if (padding == null) padding = 0;
      ILcdIcon icon = ((IconProvider) styleProvider.getIconProvider()).createIcon(aGeometry, (int) stringBounds.getWidth() + padding);
      return Collections.singletonList(TLspIconStyle.newBuilder().icon(icon).build());
    }

    // Graphics types other than BOX and ICON add no style.
    return Collections.emptyList();
  }

  @Override
  public boolean hasPainterStyle() {
    // Point or line placement counts as having a painter style even when none was stored, as with
    // along-line placement.
    return super.hasPainterStyle() || styleProvider.isLinePlacement() || styleProvider.isPointPlacement();
  }

  @Override
  public ILspLabelingAlgorithm computePainterStyle(Object aGeometry, TLspContext aLayerViewRef) {
    // Point placement is checked first, so it wins over line placement.
    if (styleProvider.isPointPlacement()) {
      return placementEvaluator;
    }
    if (styleProvider.isLinePlacement()) {
      SideOffsetPlacement evaluator = new SideOffsetPlacement();
      // A positive perpendicular offset puts the label on the left and a negative one on the
      // right, using the absolute distance; an offset of -3 gives RIGHT with 3. A zero offset
      // keeps the evaluator's defaults. A new evaluator is built on every call.
      float offset = styleProvider.getPerpendicularOffset(aGeometry);
      if (offset != 0) {
        evaluator.setSide(offset > 0 ? Side.LEFT : Side.RIGHT);
        evaluator.setOffset(Math.abs(offset));
      }
      if (conflictResolution) {
        return evaluator;
      } else {
        return new ConflictFreePlacementWrapper(evaluator);
      }
    }
    // Null is returned when the placement is neither point nor line.
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LabelStyle that = (LabelStyle) o;
    // Equality uses only the provider, the SLD model and the placement evaluator, and hashCode
    // hashes the same three.
    return Objects.equals(styleProvider, that.styleProvider)
           && Objects.equals(sldModel, that.sldModel)
           && Objects.equals(placementEvaluator, that.placementEvaluator)
        ;
  }

  @Override
  public int hashCode() {
    return Objects.hash(styleProvider, sldModel, placementEvaluator);
  }
}
