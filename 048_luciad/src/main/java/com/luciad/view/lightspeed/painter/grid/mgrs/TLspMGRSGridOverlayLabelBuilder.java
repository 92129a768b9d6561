/*
 * Configures and builds Swing overlay labels that show MGRS grid coordinates over a Lightspeed
 * view. Setters record a view and a content kind in a wrapped generic label builder, and keep an
 * optional grid style here. build() resolves the style, derives scale-based styling through
 * TLspMGRSGridLayerBuilder.createStyleSupport (the same method the grid layer uses), and hands the
 * generic builder a factory for its two label kinds. The grid layer builder copies a configured
 * instance with all() and sets the view on that copy before each build(). Each label kind formats
 * coordinates through an MGRS label support whose view-to-model conversion calls back into the
 * label.
 */
package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.internal.samples.lightspeed.grid.mgrs.MGRSGridStyleDefaults;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridOverlayLabelBuilder;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridOverlayLabelSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.text.Format;

import javax.swing.JComponent;

/**
 * Builder for overlay labels that show MGRS coordinates in a view.
 */
public final class TLspMGRSGridOverlayLabelBuilder {

  /**
   * Maps each public content kind onto the internal content enum of the same name, so callers
   * never handle the internal type.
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

    /**
     * Internal counterpart that content() passes to the wrapped builder.
     */
    private final ELinGridOverlayLabelContent commonContent;

    private Content( ELinGridOverlayLabelContent aCommonContent ) {
      commonContent = aCommonContent;
    }

    private ELinGridOverlayLabelContent toCommonContent() {
      return commonContent;
    }
  }

  /**
   * Default format string that build() passes to both label kinds.
   */
  private static final String DEFAULT_FORMAT = "ZB S X5 Y5";

  /**
   * Holds the view and content settings, and produces the final component once build() supplies a
   * label factory.
   */
  private final TLinGridOverlayLabelBuilder<TLinMGRSGridStyleTargetProvider.GridStyleTarget> labelBuilder =
      TLinGridOverlayLabelBuilder.newBuilder();
  /**
   * Stays null until style() is called; build() then replaces it with a freshly built default
   * style on each call, without storing it.
   */
  private TLspMGRSGridStyle mgrsGridStyle = null;

  /**
   * Private so that instances are only created through newBuilder().
   */
  private TLspMGRSGridOverlayLabelBuilder() {
  }

  /**
   * Lets all() read another builder's wrapped builder so its view and content settings can be
   * copied.
   */
  private TLinGridOverlayLabelBuilder<TLinMGRSGridStyleTargetProvider.GridStyleTarget> getLabelBuilder() {
    return labelBuilder;
  }

  /**
   * Returns a new instance of this builder.
   * @return a new instance of this builder.
   */
  public static TLspMGRSGridOverlayLabelBuilder newBuilder() {
    return new TLspMGRSGridOverlayLabelBuilder();
  }

  /**
   * Sets view in which the label must be built.
   * @param aView view
   * @return a reference to this builder
   */
  public TLspMGRSGridOverlayLabelBuilder view( ILspView aView ) {
    labelBuilder.view(aView);
    return this;
  }

  /**
   * The type of content for the label.
   * @param aContent label content type
   * @return a reference to this builder
   */
  public TLspMGRSGridOverlayLabelBuilder content( Content aContent ) {
    // A null content throws a NullPointerException here, because the enum is dereferenced to find
    // its internal counterpart.
    labelBuilder.content(aContent.toCommonContent());
    return this;
  }

  /**
   * The style used by this label.
   * When {@code null}, a default style is used.
   * @param aMGRSGridStyle the new style for the MGRS grid, or {@code null} to use the default style.
   * @return this builder
   */
  public TLspMGRSGridOverlayLabelBuilder style( TLspMGRSGridStyle aMGRSGridStyle ) {
    this.mgrsGridStyle = aMGRSGridStyle;
    return this;
  }

  /**
   * Copies all attributes from the given label builder, overwriting the attributes of this builder.
   * Note that aBuilder is not stored as a reference by this builder.
   *
   * @param aBuilder the origin builder of an overlay label
   * @return a reference to this builder
   */
  public TLspMGRSGridOverlayLabelBuilder all( TLspMGRSGridOverlayLabelBuilder aBuilder ) {
    // Overwrites this builder's view and content with the other builder's values.
    labelBuilder.all(aBuilder.getLabelBuilder());
    // Copies the style reference, so both builders then share the same style object.
    style(aBuilder.mgrsGridStyle);
    return this;
  }

  /**
   * Returns a new component on each call, built from the current view, content and style.
   */
  public JComponent build() {
    TLspMGRSGridStyle style = mgrsGridStyle;
    if (style == null) {
      style = MGRSGridStyleDefaults.configure(TLspMGRSGridStyle.newBuilder(), true).build();
    }

    // Scale-based style lookup derived from the resolved style, shared by every label this factory
    // creates.
    final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport =
        TLspMGRSGridLayerBuilder.createStyleSupport(style);
    // Read once here, so every label from the factory uses the provider of this same style.
    final TLinMGRSGridStyleTargetProvider styleTargetProvider = style.getStyleTargetProvider();
    // The wrapped builder chooses which method to call, presumably based on the content kind; both
    // methods pass the same style support, style target provider and default format.
    TLinGridOverlayLabelBuilder.LocationLabelFactory<TLinMGRSGridStyleTargetProvider.GridStyleTarget> locationLabelFactory =
        new TLinGridOverlayLabelBuilder.LocationLabelFactory<TLinMGRSGridStyleTargetProvider.GridStyleTarget>() {
          @Override
          public TLinGridOverlayLabelBuilder.AverageLocationLabel<TLinMGRSGridStyleTargetProvider.GridStyleTarget> createAverageLocationLabel(
              ILspAWTView aView ) {
            return new AverageLocationLabelImpl(aView, styleSupport, styleTargetProvider, DEFAULT_FORMAT);
          }

          @Override
          public TLinGridOverlayLabelBuilder.SingleSampleLocationLabel<TLinMGRSGridStyleTargetProvider.GridStyleTarget> createSingleSampleLocationLabel(
              ILspAWTView aView, ELinGridOverlayLabelContent aContent ) {
            return new SingleSampleLocationLabelImpl(aView, aContent, styleSupport, styleTargetProvider, DEFAULT_FORMAT);
          }
        };
    return labelBuilder.build(locationLabelFactory);
  }

  /**
   * Label whose text recalculateText computes through the MGRS support's average-location
   * formatting.
   */
  private static class AverageLocationLabelImpl extends TLinGridOverlayLabelBuilder.AverageLocationLabel<TLinMGRSGridStyleTargetProvider.GridStyleTarget> {

    /**
     * Anonymous support whose point conversion casts the context back to TLinLspViewContext, so it
     * only works with contexts created by this label.
     */
    private final TLinMGRSGridOverlayLabelSupport support = new TLinMGRSGridOverlayLabelSupport() {
          @Override
          protected ILcdPoint viewPointToModel( ILcdPoint aViewPoint, ILinViewContext aViewContext ) throws TLcdOutOfBoundsException {
            TLinLspViewContext viewContext = (TLinLspViewContext) aViewContext;
            // Uses the enclosing label's own view-to-model conversion, applied to the Lightspeed
            // context unwrapped from the view context.
            return AverageLocationLabelImpl.this.viewPointToModel(aViewPoint, viewContext.getContext());
          }
        };

    private AverageLocationLabelImpl( ILspAWTView aView, TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aScaleBasedStyleSupport, TLinMGRSGridStyleTargetProvider aStyleTargetProvider, String aDefaultFormat ) {
      super(aView, aScaleBasedStyleSupport, aStyleTargetProvider, aDefaultFormat);
    }

    /**
     * The point format argument is not used; the text comes from the MGRS support with the given
     * format string.
     */
    @Override
    protected String recalculateText( ILspView aView, String aFormat, Format aPointFormat ) {
      TLspContext context = TLinAsynchronousContext.get(null, aView);
      // Wraps the context so the support's override above can cast it back and unwrap it.
      TLinLspViewContext viewContext = new TLinLspViewContext(context);
      return support.formatAverageLocationString(viewContext, aFormat);
    }
  }

  /**
   * Label that formats a single model point, supplied by its superclass, using the MGRS support.
   */
  private static class SingleSampleLocationLabelImpl extends TLinGridOverlayLabelBuilder.SingleSampleLocationLabel<TLinMGRSGridStyleTargetProvider.GridStyleTarget> {

    /**
     * Same callback pattern as the average label: the cast requires a TLinLspViewContext.
     */
    private final TLinMGRSGridOverlayLabelSupport support = new TLinMGRSGridOverlayLabelSupport() {
          @Override
          protected ILcdPoint viewPointToModel( ILcdPoint aViewPoint, ILinViewContext aViewContext ) throws TLcdOutOfBoundsException {
            TLinLspViewContext viewContext = (TLinLspViewContext) aViewContext;
            return SingleSampleLocationLabelImpl.this.viewPointToModel(aViewPoint, viewContext.getContext());
          }
        };

    public SingleSampleLocationLabelImpl( ILspAWTView aView, ELinGridOverlayLabelContent aContent, TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aScaleBasedStyleSupport, TLinMGRSGridStyleTargetProvider aStyleTargetProvider, String aDefaultFormat ) {
      // Passes null for the final superclass argument.
      super(aView, aContent, aScaleBasedStyleSupport, aStyleTargetProvider, aDefaultFormat, null);
    }

    @Override
    protected String formatModelPoint( TLspContext aContext, ILcdPoint aModelPoint, String aFormat, Format aPointFormat ) throws TLcdOutOfBoundsException {
      // A TLcdOutOfBoundsException from the support propagates to the caller, as declared.
      return support.formatSingleLocationString(new TLinLspViewContext(aContext), aModelPoint, aFormat);
    }
  }
}
