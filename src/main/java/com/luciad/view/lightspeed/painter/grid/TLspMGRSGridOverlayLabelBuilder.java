package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.samples.lightspeed.grid.mgrs.MGRSGridStyleDefaults;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridOverlayLabelSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridLayerBuilder;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridStyle;

import java.text.Format;

import javax.swing.JComponent;

/**
 * Builder class for MGRS grid overlay labels.
 * <p>
 * To create an MGRS grid overlay label, use:
 * <code>TLspMGRSGridOverlayLabelBuilder.newBuilder().view(view).build()</code>.
 * </p>
 * <p>
 * Instances of this class are <em>not thread safe</em>.
 * </p>
 */
public final class TLspMGRSGridOverlayLabelBuilder {

  /**
   * Default label format shared by both label kinds; both pass it with a null point format to the
   * base label.
   */
  private static final String DEFAULT_FORMAT = "ZB S X5 Y5";

  /**
   * Defines different content options for the grid overlay label.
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

    private final ELinGridOverlayLabelContent commonContent;

    Content(ELinGridOverlayLabelContent aCommonContent) {
      commonContent = aCommonContent;
    }

    /**
     * Kept private so callers only see the public enum while the label code maps each value to its
     * common content, which computes the label's view point.
     */
    private ELinGridOverlayLabelContent getCommonContent() {
      return commonContent;
    }
  }

  private ILspView view = null;
  /**
   * Center is the content used when content(...) is never called.
   */
  private Content content = Content.COORDINATE_AT_CENTER;
  private TLspMGRSGridStyle style = null;

  private TLspMGRSGridOverlayLabelBuilder() {
  }

  /**
   * Creates and returns a new {@link TLspMGRSGridOverlayLabelBuilder} instance.
   *
   * @return a new {@link TLspMGRSGridOverlayLabelBuilder} instance.
   */
  public static TLspMGRSGridOverlayLabelBuilder newBuilder() {
    return new TLspMGRSGridOverlayLabelBuilder();
  }

  /**
   * Sets the {@link ILspView view} for the created grid overlay label builder.
   *
   * @param aView input view, must not be {@code null}
   *
   * @return the current instance of {@code TLspMGRSGridOverlayLabelBuilder}.
   */
  public TLspMGRSGridOverlayLabelBuilder view(ILspView aView) {
    view = aView;
    return this;
  }

  /**
   * Sets the {@link Content content} for the created grid overlay label builder.
   *
   * @param aContent The operation mode
   *
   * @return the current instance of {@code TLspMGRSGridOverlayLabelBuilder}.
   */
  public TLspMGRSGridOverlayLabelBuilder content(Content aContent) {
    content = aContent;
    return this;
  }

  /**
   * Sets the {@link TLspMGRSGridStyle style} for the created grid overlay label builder.
   *
   * @param aMGRSGridStyle the MGRS grid style
   *
   * @return the current instance of {@code TLspMGRSGridOverlayLabelBuilder}.
   */
  public TLspMGRSGridOverlayLabelBuilder style(TLspMGRSGridStyle aMGRSGridStyle) {
    style = aMGRSGridStyle;
    return this;
  }

  /**
   * Set all properties from another builder.
   *
   * @param aBuilder The source builder
   *
   * @return the current instance of {@code TLspMGRSGridOverlayLabelBuilder}.
   */
  public TLspMGRSGridOverlayLabelBuilder all(TLspMGRSGridOverlayLabelBuilder aBuilder) {
    // Copies by reference: the view and style objects become shared between the two builders.
    view(aBuilder.view);
    content(aBuilder.content);
    style(aBuilder.style);
    return this;
  }

  /**
   * Builds and returns a new {@link JComponent} instance based on the current state of this
   * builder.
   *
   * @return the built {@link JComponent}.
   * @throws IllegalStateException when the view is {@code null} or not an ILspAWTView
   */
  public JComponent build() {
    if (view == null) {
      throw new IllegalStateException("View is null, did you call view(ILspView) ?");
    }
    if (!(view instanceof ILspAWTView)) {
      throw new IllegalStateException("View should be an ILspAWTView");
    }
    ILspAWTView awtView = (ILspAWTView) view;

    // Fall back on a default MGRS grid style when the user did not provide a style explicitly
    TLspMGRSGridStyle gridStyle = this.style;
    if (gridStyle == null) {
      // The default style is built anew on every build() without a style, so labels from one
      // builder do not share a default style instance.
      gridStyle = MGRSGridStyleDefaults.configure(TLspMGRSGridStyle.newBuilder(), true).build();
    }
    // Scale-dependent styling is derived from the same factory the grid layer uses, so the label
    // switches style at the same scales as the grid.
    TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> styleSupport = TLspMGRSGridLayerBuilder.createStyleSupport(gridStyle);

    AbstractGridLabel label;
    // A null content falls through to ContentLabel, whose formatText would then fail on the switch
    // over content.
    if (content == Content.COMMON_VIEW_COORDINATE) {
      label = new CommonViewLabel(awtView, styleSupport);
    } else {
      label = new ContentLabel(awtView, content, styleSupport);
    }
    // Request initial update to make the label show something
    label.requestUpdate();
    return label;
  }

  private static class CommonViewLabel extends AbstractGridLabel {

    /**
     * The support converts view points through this label's own transformation, so the averaged
     * location follows the same view as the label.
     */
    private final TLinMGRSGridOverlayLabelSupport labelSupport = new TLinMGRSGridOverlayLabelSupport() {
      @Override
      protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aViewContext) throws TLcdOutOfBoundsException {
        // The cast holds because formatText only ever passes a TLinLspViewContext.
        TLinLspViewContext viewContext = (TLinLspViewContext) aViewContext;
        return CommonViewLabel.this.toModelPoint(aViewPoint, viewContext.getContext());
      }
    };

    private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> styleSupport;

    private CommonViewLabel(ILspAWTView aView,
                            TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> aScaleBasedStyleSupport) {
      super(aView, false, DEFAULT_FORMAT, null);
      this.styleSupport = aScaleBasedStyleSupport;
      // The labelSupport field is initialized before this constructor body runs, and the style
      // support fields are assigned before updateStyle(), because updateStyle() may call back into
      // getStyleInfo/getScaleRange, which read them.
      updateStyle();
    }

    @Override
    protected double computeScale(ALspViewXYZWorldTransformation aV2W) {
      // Scale is in meters so it can be matched against the style's scale ranges.
      return TLinContextUtilities.getScaleInMeters(aV2W);
    }

    @Override
    protected GridStyleInfo getStyleInfo(double aScale) {
      TLinMGRSGridStyleProviderUtil.GridType styleTarget = TLinMGRSGridStyleProviderUtil.getOverlayType();
      return styleSupport.getStyleInfo(styleTarget, aScale);
    }

    @Override
    protected TLinScaleRangeIdentifier getScaleRange(double aScale) {
      TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> range = styleSupport.getScaleRangeInfo(aScale);
      return range == null ? null : new TLinScaleRangeIdentifier<>(range.getMinScale(), range.getMaxScale(), range.getTypes());
    }

    @Override
    protected String formatText(ILspView aView, String aFormat, Format aPointFormat) {
      // The asynchronous context is fetched per call so the text reflects the view state at
      // formatting time.
      TLspContext context = TLinAsynchronousContext.get(null, aView);
      TLinLspViewContext viewContext = new TLinLspViewContext(context);
      // For the common view coordinate a single location summarising the visible area is formatted
      // instead of one fixed view point; the point format argument is not used.
      return labelSupport.formatAverageLocationString(viewContext, aFormat);
    }
  }

  private static class ContentLabel extends AbstractGridLabel {

    private final Content content;

    private final TLinMGRSGridOverlayLabelSupport labelSupport = new TLinMGRSGridOverlayLabelSupport() {
      @Override
      protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aViewContext) throws TLcdOutOfBoundsException {
        TLinLspViewContext viewContext = (TLinLspViewContext) aViewContext;
        return ContentLabel.this.toModelPoint(aViewPoint, viewContext.getContext());
      }

    };

    private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> styleSupport;

    public ContentLabel(ILspAWTView aView,
                        Content aContent,
                        TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> aScaleBasedStyleSupport) {
      // Only the mouse-cursor content asks the base label to track the mouse; every other content
      // uses a fixed view point, so mouse events would only trigger needless updates.
      super(aView, aContent == Content.COORDINATE_AT_MOUSE_CURSOR, DEFAULT_FORMAT, null);
      this.content = aContent;
      this.styleSupport = aScaleBasedStyleSupport;
      updateStyle();
    }

    @Override
    protected double computeScale(ALspViewXYZWorldTransformation aV2W) {
      return TLinContextUtilities.getScaleInMeters(aV2W);
    }

    @Override
    protected GridStyleInfo getStyleInfo(double aScale) {
      TLinMGRSGridStyleProviderUtil.GridType styleTarget = TLinMGRSGridStyleProviderUtil.getOverlayType();
      return styleSupport.getStyleInfo(styleTarget, aScale);
    }

    @Override
    protected TLinScaleRangeIdentifier getScaleRange(double aScale) {
      TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> range = styleSupport.getScaleRangeInfo(aScale);
      return range == null ? null : new TLinScaleRangeIdentifier<>(range.getMinScale(), range.getMaxScale(), range.getTypes());
    }

    @Override
    protected String formatText(ILspView aView, String aFormat, Format aPointFormat) {
      ILcdPoint viewPoint;
      switch (content) {
        case COORDINATE_AT_MOUSE_CURSOR: {
          int mouseX = getMouseX();
          // Both coordinates are checked because either one alone at -9999 marks an unknown
          // position.
          int mouseY = getMouseY();
          // -9999 means no mouse position is known; fall back on the view center
          if (mouseX != -9999 && mouseY != -9999) {
            viewPoint = new TLcdXYPoint(mouseX, mouseY);
          } else {
            // The fallback uses the center position, computed from the current view size, so a
            // cursor that has left the view still yields a label instead of an empty one.
            viewPoint = Content.COORDINATE_AT_CENTER.getCommonContent().getLabelViewPoint(aView.getWidth(), aView.getHeight());
          }
          break;
        }
        default:
          // Fixed positions are recomputed from the view width and height on every format, so they
          // follow view resizes.
          viewPoint = content.getCommonContent().getLabelViewPoint(aView.getWidth(), aView.getHeight());
      }
      TLspContext context = TLinAsynchronousContext.get(null, aView);
      // Picking on terrain yields null when the view point hits nothing, for example sky above the
      // horizon; the label then shows an empty string rather than a stale coordinate.
      ILcdPoint worldPoint = aView.getServices().getTerrainSupport().getPointOnTerrain(viewPoint, context);
      if (worldPoint == null) {
        return "";
      }

      ILcdModelXYZWorldTransformation m2w = getModelTransformation(aView);
      // No model transformation means no reference to express the coordinate in, so the label is
      // left empty.
      if (m2w == null) {
        return "";
      }
      // A fresh model point of the model reference's own type receives the transformed result, so
      // the formatter sees coordinates in the grid's reference rather than in world coordinates.
      ILcd3DEditablePoint modelPoint = m2w.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      try {
        m2w.worldPoint2modelSFCT(worldPoint, modelPoint);
        TLinLspViewContext viewContext = new TLinLspViewContext(context);
        return labelSupport.formatSingleLocationString(viewContext, modelPoint, aFormat);
      } catch (TLcdOutOfBoundsException e) {
        return "";
      }
    }
  }

}
