package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.samples.common.text.TextFormats;
import com.luciad.internal.samples.lightspeed.grid.GridStyleDefaults;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.text.Format;

import javax.swing.JComponent;

/**
 * <p>This class follows the <a href="https://en.wikipedia.org/wiki/Builder_pattern">Builder pattern</a>
 * to create a configured view overlay component.</p>
 *
 * <p>This component shows a single grid-independent label, which indicates the current position
 * with respect to a given model reference.
 * By default, the model reference is the view's world reference.</p>
 *
 * <p>To create a valid overlay label component, users need to specify a view by using the {@link TLspXYGridOverlayLabelBuilder#view(ILspView)} method.
 * The location of the label can be modified via the {@link TLspXYGridOverlayLabelBuilder#content(com.luciad.view.lightspeed.painter.grid.TLspXYGridOverlayLabelBuilder.Content)}
 * method.
 * Finally, the label's style can be passed using a {@link TLspXYGridStyle} object via the {@link TLspXYGridOverlayLabelBuilder#style(TLspXYGridStyle)}
 * method.</p>
 */
public class TLspXYGridOverlayLabelBuilder {

  /**
   * Describes the content of an overlay label. This enum represents different positions in the view.
   */
  public enum Content {
    /**
     * Display the coordinate at the center of the view.
     */
    COORDINATE_AT_CENTER(ELinGridOverlayLabelContent.COORDINATE_AT_CENTER),
    /**
     * Display the coordinate at the top of the view.
     */
    COORDINATE_AT_NORTH(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH),
    /**
     * Display the coordinate at the top-left of the view.
     */
    COORDINATE_AT_NORTH_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_WEST),
    /**
     * Display the coordinate at the left-center of the view.
     */
    COORDINATE_AT_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_WEST),
    /**
     * Display the coordinate at the bottom-left of the view.
     */
    COORDINATE_AT_SOUTH_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH_WEST),
    /**
     * Display the coordinate at the bottom-center of the view.
     */
    COORDINATE_AT_SOUTH(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH),
    /**
     * Display the coordinate at the bottom-right of the view.
     */
    COORDINATE_AT_SOUTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH_EAST),
    /**
     * Display the coordinate at the right-center of the view.
     */
    COORDINATE_AT_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_EAST),
    /**
     * Display the coordinate at the top-right of the view.
     */
    COORDINATE_AT_NORTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_EAST),
    /**
     * Display the coordinate below the mouse cursor.
     */
    COORDINATE_AT_MOUSE_CURSOR(ELinGridOverlayLabelContent.COORDINATE_AT_MOUSE_CURSOR);

    /**
     * Shared content value that gives the label's position in view pixels.
     */
    private final ELinGridOverlayLabelContent commonContent;

    private Content(ELinGridOverlayLabelContent aCommonContent) {
      commonContent = aCommonContent;
    }

    private ELinGridOverlayLabelContent getCommonContent() {
      return commonContent;
    }
  }

  /**
   * Every overlay label formats its coordinates with this single shared point format.
   */
  private static final Format coordinateFormat = TextFormats.POINT_FORMAT;

  private ILspView view = null;
  private ILcdModelReference fModelReference = null;
  /**
   * The label is centred by default.
   */
  private Content content = Content.COORDINATE_AT_CENTER;
  private TLspXYGridStyle style = null;
  /**
   * True by default, so the view's world reference is shown unless modelReference() is called.
   */
  private boolean useWorldReference = true;

  /**
   * Do not create the builder directly, rather make use of the {@link #newBuilder()} method.
   */
  private TLspXYGridOverlayLabelBuilder() {
  }

  /**
   * Creates a new builder instance.
   *
   * @return a new instance
   */
  public static TLspXYGridOverlayLabelBuilder newBuilder() {
    return new TLspXYGridOverlayLabelBuilder();
  }

  /**
   * Specifies the view in which the overlay label will be drawn.
   * This <b>must</b> be set and the view must be an instance of {@link ILspAWTView}.
   *
   * @param aView a {@link ILspAWTView} instance.
   *
   * @return this builder
   */
  public TLspXYGridOverlayLabelBuilder view(ILspView aView) {
    view = aView;
    return this;
  }

  /**
   * Specifies whether or not the {@link TLspXYGridOverlayLabelBuilder#view(ILspView)}'s world reference will be used
   * as the model reference in which the coordinates are shown. In that case the world reference
   * <b>must</b> be an ILcdModelReference. The default value is <b>true</b>.
   *
   * @param aUseWorldReference if true, the view's world reference will be used.
   * @return this builder
   */
  public TLspXYGridOverlayLabelBuilder useWorldReference(boolean aUseWorldReference) {
    this.useWorldReference = aUseWorldReference;
    return this;
  }

  /**
   * Specifies the model reference in which the overlay label will display the retrieved coordinates.
   * Calling this method sets {@link TLspXYGridOverlayLabelBuilder#useWorldReference(boolean)} to false.
   *
   * @param aModelReference an {@link ILcdModelReference} instance.
   * @return this builder
   */
  public TLspXYGridOverlayLabelBuilder modelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
    // Order matters: a later useWorldReference(true) turns the world reference back on and the
    // model reference is ignored.
    useWorldReference = false;
    return this;
  }

  /**
   * Specifies the label's location in the view. If not set, the default value is <b>COORDINATE_AT_CENTER</b>.
   *
   * @param aContent the content selection. For a detailed description on each enum value, see the {@link Content} class.
   * @return this builder
   * @see Content
   */
  public TLspXYGridOverlayLabelBuilder content(Content aContent) {
    this.content = aContent;
    return this;
  }

  /**
   * Specifies the grid style used by the overlay label.
   *
   * @param aXYGridStyle an instance of TLspXYGridStyle, which can be created via
   *                     {@link TLspXYGridStyle#newBuilder()}.
   * @return this builder
   */
  public TLspXYGridOverlayLabelBuilder style(TLspXYGridStyle aXYGridStyle) {
    this.style = aXYGridStyle;
    return this;
  }

  /**
   * Copies all properties from the given builder to this instance.
   *
   * @param aBuilder the builder that will be copied into this object.
   * @return this builder
   */
  public TLspXYGridOverlayLabelBuilder all(TLspXYGridOverlayLabelBuilder aBuilder) {
    view(aBuilder.view);
    // modelReference() clears useWorldReference, so the flag must be copied after it to keep the
    // source builder's value.
    modelReference(aBuilder.fModelReference);
    useWorldReference(aBuilder.useWorldReference);
    content(aBuilder.content);
    style(aBuilder.style);

    return this;
  }

  //////////////////////////////// Methods used to build the actual component ////////////////////////////////

  /**
   * Creates a new {@link JComponent} instance and initializes it with the properties configured on this builder.
   * Will throw a {@link java.lang.IllegalStateException} if the view is not set or is no {@link ILspAWTView},
   * or if no model reference is set while the world reference is not used.
   *
   * @return a {@link JComponent} which can be used as an overlay label.
   */
  public JComponent build() {
    if (view == null) {
      throw new IllegalStateException("View is null, did you call view(ILspView) ?");
    }
    if (!(view instanceof ILspAWTView)) {
      throw new IllegalStateException("View should be an ILspAWTView");
    }
    // Both ways of getting a model reference are off, so there would be nothing to show the
    // coordinates in.
    if (fModelReference == null && !useWorldReference) {
      throw new IllegalStateException("Model reference is null, did you call modelReference(ILcdModelReference) or useWorldReference(boolean) ?");
    }

    ILspAWTView view = (ILspAWTView) this.view;
    TLspXYGridStyle style = this.style;
    if (style == null) {
      style = GridStyleDefaults.applyDefaults(TLspXYGridStyle.newBuilder(), false)
                                 .build();
    }
    TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo> styleSupport = TLspXYGridLayerBuilder.createStyleSupport(style);
    TLinXYGridStyleTargetUtil styleProviderUtil = style.getTargetUtil();

    AbstractGridLabel label = new OverlayLabel(view, fModelReference, useWorldReference,
                                               content, styleSupport, styleProviderUtil);
    // Starts an update right away so the label has text before the first view change.
    label.requestUpdate();

    return label;
  }

  ////////////////////////// OverlayLabel implementation //////////////////////////

  private static class OverlayLabel extends AbstractGridLabel {
    private final Content content;
    private final TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo> styleSupport;
    private final TLinXYGridStyleTargetUtil styleTargetUtil;
    private final ILcdModelReference fModelReference;
    private final boolean useWorldReference;

    public OverlayLabel(ILspAWTView aView,
                        ILcdModelReference aModelReference, boolean aUseWorldReference,
                        Content aContent,
                        TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo> aScaleBasedStyleSupport,
                        TLinXYGridStyleTargetUtil aStyleProviderUtil) {
      // Tracks the mouse only for COORDINATE_AT_MOUSE_CURSOR; the other content values use a fixed
      // view position.
      super(aView, aContent == Content.COORDINATE_AT_MOUSE_CURSOR, null, coordinateFormat);
      this.content = aContent;
      this.styleSupport = aScaleBasedStyleSupport;
      this.styleTargetUtil = aStyleProviderUtil;
      this.fModelReference = aModelReference;
      this.useWorldReference = aUseWorldReference;
      // Called last, after all fields it may read have been assigned.
      updateStyle();
    }

    @Override
    protected double computeScale(ALspViewXYZWorldTransformation aV2W) {
      return aV2W.getScale();
    }

    @Override
    protected GridStyleInfo getStyleInfo(double aScale) {
      // The OVERLAY representation picks the target for this scale; style info for the target and
      // scale then comes from the shared style support.
      TLinXYGridStyleTargetUtil.GridStyleTarget styleTarget = styleTargetUtil.getStyleTarget(aScale, ELinGridPaintRepresentation.OVERLAY, null);
      return styleSupport.getStyleInfo(styleTarget, aScale);
    }

    @Override
    protected TLinScaleRangeIdentifier getScaleRange(double aScale) {
      TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> range = styleSupport.getScaleRangeInfo(aScale);
      return range == null ? null : new TLinScaleRangeIdentifier<>(range.getMinScale(), range.getMaxScale(), range.getTypes());
    }

    @Override
    protected ILcdModelReference createModelReference(ILcdXYZWorldReference aWorldReference) {
      if (useWorldReference) {
        // Non-model world references are rejected here, because the coordinates must be converted
        // into a model reference.
        if (!(aWorldReference instanceof ILcdModelReference)) {
          throw new IllegalArgumentException("View reference should be an ILcdModelReference, but was " + aWorldReference);
        }
        return (ILcdModelReference) aWorldReference;
      } else {
        return fModelReference;
      }
    }

    @Override
    protected String formatText(ILspView aView, String aFormat, Format aPointFormat) {
      ILcdPoint viewPoint;
      switch (content) {
        case COORDINATE_AT_MOUSE_CURSOR:
          int mouseX = getMouseX();
          int mouseY = getMouseY();
          // -9999 for either axis means no mouse position is known, for example when the cursor is
          // outside the view.
          if (mouseX != -9999 && mouseY != -9999) {
            viewPoint = new TLcdXYPoint(mouseX, mouseY);
          } else {
            // The mouse position was not obtained, so a default location is used.
            viewPoint = Content.COORDINATE_AT_CENTER.getCommonContent()
                                                    .getLabelViewPoint(aView.getWidth(), aView.getHeight());
          }
          break;
        default:
          viewPoint = content.getCommonContent().getLabelViewPoint(aView.getWidth(), aView.getHeight());
          break;
      }

      // The terrain lookup needs a context for this view.
      TLspContext context = TLinAsynchronousContext.get(null, aView);
      ILcdPoint worldPoint = aView.getServices().getTerrainSupport().getPointOnTerrain(viewPoint, context);
      // An empty string hides the text instead of showing a stale or wrong coordinate.
      if (worldPoint == null) {
        // The view point is not on the terrain.
        return "";
      }

      ILcdModelXYZWorldTransformation m2w = getModelTransformation(aView);
      if (m2w == null) {
        return "";
      }

      // The new point takes the type of the target reference, so the transformation can fill it
      // in.
      ILcd3DEditablePoint modelPoint = m2w.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      try {
        m2w.worldPoint2modelSFCT(worldPoint, modelPoint);
        return aPointFormat.format(modelPoint);
      } catch (TLcdOutOfBoundsException aCantReachModel) {
        // A world point outside the model reference's domain gives an empty label, not an
        // exception.
        return "";
      }
    }
  }
}
