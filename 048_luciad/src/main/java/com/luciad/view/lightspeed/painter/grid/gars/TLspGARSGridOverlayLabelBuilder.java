package com.luciad.view.lightspeed.painter.grid.gars;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridOverlayLabelBuilder;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.text.Format;

import javax.swing.JComponent;

import com.luciad.internal.samples.lightspeed.grid.gars.PatternPlacement;

/**
 * <p>Builder class for showing a single grid label in a LuciadLightspeed view. This label displays either an average
 * location of the view, or a single sampled coordinate, for example at the view center, at one of the sides or corners
 * of the view, or at the mouse cursor.</p>
 *
 * <p>This is the basic way to use the builder:</p>
 * <pre><code>
 * TLspGARSGridOverlayLabelBuilder labelBuilder = TLspGARSGridOverlayLabelBuilder.newBuilder()
 *     .view(lspView)
 *     .content(Content.COORDINATE_AT_CENTER);
 *
 * JComponent label = labelBuilder.build();
 * </code></pre>
 */
public class TLspGARSGridOverlayLabelBuilder {

  /**
   * Public mirror of the library label contents; each constant wraps exactly one
   * ELinGridOverlayLabelContent, which is what reaches the underlying builder.
   */
  public enum Content {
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

    private final ELinGridOverlayLabelContent libraryContent;

    Content(ELinGridOverlayLabelContent aCommonContent) {
      this.libraryContent = aCommonContent;
    }

    private ELinGridOverlayLabelContent getCommonContent() {
      return libraryContent;
    }
  }

  /**
   * Coordinate pattern passed to every label this builder creates; the style's own format setting
   * is not consulted here.
   */
  private static final String DEFAULT_FORMAT = "X Y K Q";

  /**
   * All view and content settings live in this delegate; this class only adds the GARS style and
   * the label factory.
   */
  private final TLinGridOverlayLabelBuilder<TLinGARSGridStyleTargetProvider.GridStyleTarget> labelBuilder;

  /**
   * Null means no style was chosen; build() then creates a default style instead of failing.
   */
  private TLspGARSGridStyle style = null;

  private TLspGARSGridOverlayLabelBuilder() {
    this.labelBuilder = TLinGridOverlayLabelBuilder.newBuilder();
  }

  private TLinGridOverlayLabelBuilder<TLinGARSGridStyleTargetProvider.GridStyleTarget> getLabelBuilder() {
    return this.labelBuilder;
  }

  /**
   * Bootstrap method that creates an empty builder
   *
   * @return A new Builder instance
   */
  public static TLspGARSGridOverlayLabelBuilder newBuilder() {
    return new TLspGARSGridOverlayLabelBuilder();
  }

  /**
   * Sets the view for which an overlay label is built, either as a label displaying the mouse coordinate or average coordinate
   * location of the grid.
   *
   * @param aView    the view to add this label to
   * @return The current builder instance
   */
  public TLspGARSGridOverlayLabelBuilder view(ILspView aView) {
    labelBuilder.view(aView);
    return this;
  }

  /**
   * Sets the content to be displayed on the label.
   *
   * @param aContent     The content of the label to build.
   * @return The current builder instance
   */
  public TLspGARSGridOverlayLabelBuilder content(Content aContent) {
    // A null content throws a NullPointerException here, because the constant is dereferenced
    // before the delegate sees it.
    labelBuilder.content(aContent.getCommonContent());
    return this;
  }

  /**
   * Sets the GARS grid style used to create the label. When no style is set, a default GARS grid style is used.
   *
   * @param aGARSGridStyle The GARS grid style to use.
   * @return The current builder instance
   */
  public TLspGARSGridOverlayLabelBuilder style(TLspGARSGridStyle aGARSGridStyle) {
    this.style = aGARSGridStyle;
    return this;
  }

  /**
   * Sets all attributes of the given builder to the builder whose {@link #all(TLspGARSGridOverlayLabelBuilder)} method was called.
   *
   * @param aBuilder Builder to copy from.
   * @return The current builder instance
   */
  public TLspGARSGridOverlayLabelBuilder all(TLspGARSGridOverlayLabelBuilder aBuilder) {
    // Copies the delegate settings and the style reference; the style object itself is shared with
    // the source builder, not copied.
    labelBuilder.all(aBuilder.getLabelBuilder());
    this.style(aBuilder.style);
    return this;
  }

  /**
   * Creates a {@link JComponent} based on the provided settings.
   *
   * @return The JComponent representing the label
   */
  public JComponent build() {
    // Works on a local so a default style made here is not written back into the builder; later
    // calls to style() still take effect.
    TLspGARSGridStyle style = this.style;
    if (style == null) {
      style = PatternPlacement.applyGridStyles(TLspGARSGridStyle.newBuilder(), PatternPlacement.StylePreset.DEFAULT)
          .build();
    }

    // Style support and target provider come from the same style, so both factory methods below
    // see one consistent set of style targets.
    TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport = TLspGARSGridLayerBuilder.createStyleSupport(style);
    TLinGARSGridStyleTargetProvider styleTargetProvider = style.getStyleTargetProvider();

    // The delegate decides which label kind to create, average or single sample, from the chosen
    // content; this factory only supplies the GARS variants.
    TLinGridOverlayLabelBuilder.LocationLabelFactory<TLinGARSGridStyleTargetProvider.GridStyleTarget> locationLabelFactory = new TLinGridOverlayLabelBuilder.LocationLabelFactory<TLinGARSGridStyleTargetProvider.GridStyleTarget>() {
      @Override
      public TLinGridOverlayLabelBuilder.AverageLocationLabel<TLinGARSGridStyleTargetProvider.GridStyleTarget> createAverageLocationLabel(ILspAWTView aView) {
        return new AverageLocationLabel(aView, styleSupport, styleTargetProvider, DEFAULT_FORMAT);
      }

      @Override
      public TLinGridOverlayLabelBuilder.SingleSampleLocationLabel<TLinGARSGridStyleTargetProvider.GridStyleTarget> createSingleSampleLocationLabel(ILspAWTView aView, ELinGridOverlayLabelContent aContent) {
        return new SingleSampleLocationLabel(aView, aContent, styleSupport, styleTargetProvider, DEFAULT_FORMAT);
      }
    };
    return labelBuilder.build(locationLabelFactory);
  }

  /**
   * Label showing a location averaged over the view, formatted as a GARS reference.
   */
  static class AverageLocationLabel extends TLinGridOverlayLabelBuilder.AverageLocationLabel<TLinGARSGridStyleTargetProvider.GridStyleTarget> {

    /**
     * Adapter that lets the shared GARS formatter convert view points through this label's own
     * viewPointToModel.
     */
    private final com.luciad.internal.view.lightspeed.painter.grid.gars.GARSGridLabelSupport locationFormatter = new com.luciad.internal.view.lightspeed.painter.grid.gars.GARSGridLabelSupport() {

      @Override
      protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aContext) throws TLcdOutOfBoundsException {
        // The cast holds because recalculateText only ever passes a TLinLspViewContext to the
        // formatter.
        TLinLspViewContext viewContext = (TLinLspViewContext) aContext;
        return AverageLocationLabel.this.viewPointToModel(aViewPoint, viewContext.getContext());
      }
    };

    private AverageLocationLabel(ILspAWTView aView, TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aScaleBasedStyleSupport, TLinGARSGridStyleTargetProvider aStyleTargetProvider, String aDefaultFormat) {
      super(aView, aScaleBasedStyleSupport, aStyleTargetProvider, aDefaultFormat);
    }

    @Override
    protected String recalculateText(ILspView aView, String aFormat, Format aPointFormat) {
      // The context is looked up for the view passed in, so a label reused with another view
      // formats that view's location.
      TLspContext context = TLinAsynchronousContext.get(null, aView);
      TLinLspViewContext viewContext = new TLinLspViewContext(context);
      return this.locationFormatter.formatAverageLocationString(viewContext, aFormat);
    }
  }

  /**
   * Label showing the GARS reference of one sampled point, such as a view corner or the mouse
   * position.
   */
  static class SingleSampleLocationLabel extends TLinGridOverlayLabelBuilder.SingleSampleLocationLabel<TLinGARSGridStyleTargetProvider.GridStyleTarget> {

    private final com.luciad.internal.view.lightspeed.painter.grid.gars.GARSGridLabelSupport locationFormatter = new com.luciad.internal.view.lightspeed.painter.grid.gars.GARSGridLabelSupport() {

      @Override
      protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aContext) throws TLcdOutOfBoundsException {
        // The cast assumes the formatter gets the TLinLspViewContext-based context used by these
        // labels.
        TLinLspViewContext viewContext = (TLinLspViewContext) aContext;
        return SingleSampleLocationLabel.this.viewPointToModel(aViewPoint, viewContext.getContext());
      }
    };

    public SingleSampleLocationLabel(ILspAWTView aView, ELinGridOverlayLabelContent aContent, TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aScaleBasedStyleSupport, TLinGARSGridStyleTargetProvider aStyleTargetProvider, String aDefaultFormat) {
      super(aView, aContent, aScaleBasedStyleSupport, aStyleTargetProvider, aDefaultFormat, null);
    }

    /**
     * Context and point format are ignored; the GARS formatter needs only the model point and the
     * coordinate pattern.
     */
    @Override
    protected String formatModelPoint(TLspContext aContext, ILcdPoint aModelPoint, String aFormat, Format aPointFormat) throws TLcdOutOfBoundsException {
      return this.locationFormatter.formatModelPoint(aModelPoint, aFormat);
    }

  }

}
