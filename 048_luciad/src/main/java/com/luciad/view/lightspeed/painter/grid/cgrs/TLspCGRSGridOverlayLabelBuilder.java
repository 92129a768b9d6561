/*
 * Configures and creates Swing overlay components that show a CGRS location as text on top of a
 * Lightspeed view. The view and the content are kept in a wrapped generic overlay label builder,
 * while the style and the model are kept here. The method all copies all of these from another
 * builder, and the layer builder uses it to store its overlays. build needs a model, falls back to
 * the default style preset, and derives the same scale-based style support as the grid layer. It
 * then gives the generic builder a factory that can make either an average-location label or a
 * single-sample label. Both kinds of label format text with a CGRSLocationFormatter against the
 * bounds of the first CGRSGrid in the model.
 */
package com.luciad.view.lightspeed.painter.grid.cgrs;

import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.samples.lightspeed.grid.cgrs.CGRSGridStyleFactory;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridOverlayLabelBuilder;
import com.luciad.internal.view.lightspeed.painter.grid.cgrs.CGRSLocationFormatter;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.text.Format;

import javax.swing.JComponent;

/**
 * Builder for CGRS grid overlay labels.
 * <p/>
 * The overlay label can be a single sample label, which formats a location using the same style as the grid label,
 * or an average location label for the current view.
 */
public class TLspCGRSGridOverlayLabelBuilder {
  /**
   * Passed to both label kinds as their default format; no setter of this builder changes it.
   */
  private static final String DEFAULT_FORMAT = "Y X K Q";

  /**
   * The point to use as label content when showing a single sample point.
   */
  public enum Content {
    /**
     * Each constant wraps the internal content value of the same name, which content passes on to
     * the wrapped builder.
     */
    COORDINATE_AT_CENTER(ELinGridOverlayLabelContent.COORDINATE_AT_CENTER),
    COORDINATE_AT_NORTH(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH),
    COORDINATE_AT_NORTH_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_WEST),
    COORDINATE_AT_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_WEST),
    COORDINATE_AT_SOUTH_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH_WEST),
    COORDINATE_AT_SOUTH(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH),
    COORDINATE_AT_SOUTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH_EAST),
    COORDINATE_AT_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_EAST),
    COORDINATE_AT_NORTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_EAST),
    COORDINATE_AT_MOUSE_CURSOR(ELinGridOverlayLabelContent.COORDINATE_AT_MOUSE_CURSOR),
    COMMON_VIEW_COORDINATE(ELinGridOverlayLabelContent.COMMON_VIEW_COORDINATE);

    private final ELinGridOverlayLabelContent content;

    Content(ELinGridOverlayLabelContent aCommonContent) {
      content = aCommonContent;
    }

    /**
     * Private, yet reachable from content because the enclosing class may use private members of
     * its nested enum.
     */
    private ELinGridOverlayLabelContent getContent() {
      return content;
    }
  }

  /**
   * Holds the view and the content; all copies its settings from another builder's instance.
   */
  private final TLinGridOverlayLabelBuilder<TLinCGRSGridStyleTargetProvider.GridStyleTarget> labelBuilder = TLinGridOverlayLabelBuilder.newBuilder();
  /**
   * Null means build uses a fresh style from the DEFAULT preset.
   */
  private TLspCGRSGridStyle style = null;
  /**
   * Must be non-null before build; the layer builder sets it when it builds and when its layer's
   * model changes.
   */
  private ILcdModel model;

  private TLspCGRSGridOverlayLabelBuilder() {
  }

  /**
   * Private accessor that all uses to read another instance's wrapped builder.
   */
  private TLinGridOverlayLabelBuilder<TLinCGRSGridStyleTargetProvider.GridStyleTarget> getLabelBuilder() {
    return labelBuilder;
  }

  /**
   * Creates a new {@code TLspCGRSGridOverlayLabelBuilder}.
   *
   * @return a new {@code TLspCGRSGridOverlayLabelBuilder}
   */
  public static TLspCGRSGridOverlayLabelBuilder newBuilder() {
    return new TLspCGRSGridOverlayLabelBuilder();
  }

  /**
   * @param aView the view for the overlay label
   * @return this builder
   */
  public TLspCGRSGridOverlayLabelBuilder view(ILspView aView) {
    labelBuilder.view(aView);
    return this;
  }

  /**
   * @param aModel a model containing an object of type {@link CGRSGrid}
   * @return this builder
   */
  public TLspCGRSGridOverlayLabelBuilder model(ILcdModel aModel) {
    this.model = aModel;
    return this;
  }

  /**
   * @param aContent       the content to show in the overlay
   * @return this builder
   */
  public TLspCGRSGridOverlayLabelBuilder content(Content aContent) {
    // A null aContent causes a NullPointerException when getContent is called on it.
    labelBuilder.content(aContent.getContent());
    return this;
  }

  /**
   * @param aCGRSGridStyle the style of the CGRS grid
   * @return this builder
   */
  public TLspCGRSGridOverlayLabelBuilder style(TLspCGRSGridStyle aCGRSGridStyle) {
    this.style = aCGRSGridStyle;
    return this;
  }

  /**
   * Uses the properties of another builder for this builder.
   *
   * @param aBuilder a builder with properties for this overlay layer builder
   * @return this builder
   */
  public TLspCGRSGridOverlayLabelBuilder all(TLspCGRSGridOverlayLabelBuilder aBuilder) {
    // The style and the model are copied as references, and a null model or style in the source
    // clears this builder's value.
    labelBuilder.all(aBuilder.getLabelBuilder());
    style(aBuilder.style);
    model(aBuilder.model);
    return this;
  }

  /**
   * Builds a new component with the current builder properties that can be painted inside a panel as an overlay.
   *
   * @return a new overlay component
   * @throws IllegalStateException if no model is set
   */
  public JComponent build() {
    if (model == null) {
      throw new IllegalStateException("Model containing a CGRSGrid needs to be set");
    }
    // A local is used so the field stays null and later builds pick the default again.
    TLspCGRSGridStyle style = this.style;
    if (style == null) {
      style = CGRSGridStyleFactory.configure(TLspCGRSGridStyle.newBuilder(), CGRSGridStyleFactory.Preset.DEFAULT).build();
    }

    // A new support is made for each build; given the same style, it carries the same interval
    // info as the grid layer's painters.
    TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport = TLspCGRSGridLayerBuilder.createStyleSupport(style);
    TLinCGRSGridStyleTargetProvider styleTargetProvider = style.getStyleTargetProvider();

    // The factory reads the model field when each label is created, not when build runs, so a
    // later call to model affects labels created afterwards; findGridBounds throws if that model
    // holds no CGRSGrid.
    TLinGridOverlayLabelBuilder.LocationLabelFactory<TLinCGRSGridStyleTargetProvider.GridStyleTarget> locationLabelFactory = new TLinGridOverlayLabelBuilder.LocationLabelFactory<TLinCGRSGridStyleTargetProvider.GridStyleTarget>() {
      @Override
      public TLinGridOverlayLabelBuilder.AverageLocationLabel<TLinCGRSGridStyleTargetProvider.GridStyleTarget> createAverageLocationLabel(ILspAWTView aView) {
        return new CGRSAverageLocationLabel(aView, findGridBounds(model), styleSupport, styleTargetProvider, DEFAULT_FORMAT);
      }

      @Override
      public TLinGridOverlayLabelBuilder.SingleSampleLocationLabel<TLinCGRSGridStyleTargetProvider.GridStyleTarget> createSingleSampleLocationLabel(ILspAWTView aView,
                                                                                                                             ELinGridOverlayLabelContent aContent) {
        return new CGRSSingleSampleLocationLabel(aView, findGridBounds(model), aContent, styleSupport, styleTargetProvider, DEFAULT_FORMAT);
      }
    };

    // The wrapped builder decides which factory method to call, based on the content it was given.
    return labelBuilder.build(locationLabelFactory);
  }

  /**
   * Uses the first CGRSGrid in the model and throws IllegalArgumentException when there is none.
   */
  private ILcdBounds findGridBounds(ILcdModel aModel) {
    CGRSGrid cgrsGrid = (CGRSGrid) aModel.query(ILcdModel.all())
                                         .filter(e -> e instanceof CGRSGrid)
                                         .findFirst()
                                         .orElseThrow(() -> new IllegalArgumentException("The CGRS model does not contain a grid"));
    return cgrsGrid.getBounds();
  }

  /**
   * Label text for the view as a whole: recalculateText wraps a Lightspeed context for the view
   * and lets the formatter produce the text against the grid bounds.
   */
  static class CGRSAverageLocationLabel extends TLinGridOverlayLabelBuilder.AverageLocationLabel<TLinCGRSGridStyleTargetProvider.GridStyleTarget> {
    private final ILcdBounds gridBounds;

    /**
     * Unwraps the TLinLspViewContext that recalculateText creates and converts view points through
     * this label's own viewPointToModel.
     */
    private final CGRSLocationFormatter viewPointConverter = new CGRSLocationFormatter() {
      @Override
      protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aContext) throws TLcdOutOfBoundsException {
        return CGRSAverageLocationLabel.this.viewPointToModel(aViewPoint, ((TLinLspViewContext) aContext).getContext());
      }
    };

    private CGRSAverageLocationLabel(ILspAWTView aView, ILcdBounds aGridBounds,
                                           TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aScaleBasedStyleSupport,
                                           TLinCGRSGridStyleTargetProvider aStyleTargetProvider, String aDefaultFormat) {
      super(aView, aScaleBasedStyleSupport, aStyleTargetProvider, aDefaultFormat);
      this.gridBounds = aGridBounds;
    }

    @Override
    protected String recalculateText(ILspView aView, String aFormat, Format aPointFormat) {
      // The context is obtained fresh on every recalculation, so the text follows the view's
      // current state.
      TLspContext context = TLinAsynchronousContext.get(null, aView);
      TLinLspViewContext viewContext = new TLinLspViewContext(context);
      return viewPointConverter.formatViewContextLabel(viewContext, gridBounds, aFormat);
    }
  }

  /**
   * Label for one sample point: the base class supplies the point in model coordinates, and
   * formatModelPoint formats it against the grid bounds.
   */
  static class CGRSSingleSampleLocationLabel extends TLinGridOverlayLabelBuilder.SingleSampleLocationLabel<TLinCGRSGridStyleTargetProvider.GridStyleTarget> {
    private final ILcdBounds gridBounds;
    /**
     * Converts view points through this label's viewPointToModel, unwrapping the Lightspeed
     * context from the formatter's view context.
     */
    private final CGRSLocationFormatter pointConverter = new CGRSLocationFormatter() {
      @Override
      protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aContext) throws TLcdOutOfBoundsException {
        TLinLspViewContext viewContext = (TLinLspViewContext) aContext;
        return CGRSSingleSampleLocationLabel.this.viewPointToModel(aViewPoint, viewContext.getContext());
      }
    };

    public CGRSSingleSampleLocationLabel(ILspAWTView aView, ILcdBounds aGridBounds, ELinGridOverlayLabelContent aContent,
                                               TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aScaleBasedStyleSupport,
                                               TLinCGRSGridStyleTargetProvider aStyleTargetProvider, String aDefaultFormat) {
      super(aView, aContent, aScaleBasedStyleSupport, aStyleTargetProvider, aDefaultFormat, null);
      this.gridBounds = aGridBounds;
    }

    ILcdBounds getGridBounds() {
      return gridBounds;
    }

    @Override
    protected String formatModelPoint(TLspContext aContext, ILcdPoint aModelPoint, String aFormat, Format aPointFormat) throws TLcdOutOfBoundsException {
      // The point is already in model coordinates, so it goes straight to formatPoint with the
      // grid bounds and the requested format.
      return pointConverter.formatPoint(aModelPoint, gridBounds, aFormat);
    }
  }
}
