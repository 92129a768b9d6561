package com.luciad.view.map;

import com.luciad.internal.samples.common.text.GridPointFormat;
import com.luciad.internal.samples.gxy.grid.XYGridStyleFactory;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.GridOverlayLabel;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.xy.TLinXYGridModel;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.text.Format;

/**
 * Collects content, style and reference settings for a coordinate overlay on an XY grid.
 * createOverlayLabel then turns them into a label. The grid layer copies a builder and sets the
 * reference from its grid model before building.
 */
public final class TLcdXYGridOverlayLabelBuilder {

  // The format used to format the model coordinates of the label.
  private static final Format coordinateFormat = new GridPointFormat();

  /**
   * Default content is the coordinate at the view centre. A null style means the default overlay
   * style is chosen when the label is built.
   */
  private Content content = Content.COORDINATE_AT_CENTER;
  private TLcdXYGridStyle style = null;

  // The overlay uses the world reference of the view when useWorldReference is set,
  // the model reference otherwise.
  private ILcdModelReference fModelReference = null;
  /**
   * When true, fModelReference is ignored and the view's world reference is used at format time.
   */
  private boolean useWorldReference = false;

  /**
   * Represents the possible content a user can select when defining the content of the grid
   * overlay.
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
    COORDINATE_AT_NORTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_EAST);

    private final ELinGridOverlayLabelContent commonContent;

    Content(ELinGridOverlayLabelContent aCommonContent) {
      commonContent = aCommonContent;
    }

    /**
     * Private, so the internal content type never appears in the public API. It is read only by
     * the builder.
     */
    private ELinGridOverlayLabelContent getCommonContent() {
      return commonContent;
    }
  }


  private TLcdXYGridOverlayLabelBuilder() {
  }

  /**
   * Creates a new xy grid overlay label builder.
   *
   * @return the a new xy grid overlay label builder.
   */
  public static TLcdXYGridOverlayLabelBuilder newBuilder() {
    return new TLcdXYGridOverlayLabelBuilder();
  }

  /**
   * Configures the reference used by the overlay based on the given {@link TLinXYGridModel}.
   * @param aGridModel the grid model of the grid layer
   * @return the {@link TLcdXYGridOverlayLabelBuilder} this object
   */
  TLcdXYGridOverlayLabelBuilder applyGridModel(TLinXYGridModel aGridModel) {
    // Exactly one of the two reference settings is changed here. The other keeps whatever value
    // the builder already had.
    if(aGridModel.isSynchronizeWithView()) {
      return setUseWorldReference(true);
    } else {
      return setModelReference(aGridModel.getModelReference());
    }
  }

  private TLcdXYGridOverlayLabelBuilder setUseWorldReference(boolean aUseWorldReference) {
    useWorldReference = aUseWorldReference;
    return this;
  }

  /**
   * Sets the model reference of the grid overlay.
   *
   * @param aModelReference -  the model reference that is used to format coordinate values
   * @return the {@link TLcdXYGridOverlayLabelBuilder} this object
   */
  private TLcdXYGridOverlayLabelBuilder setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
    return this;
  }

  /**
   * Sets the content of the grid overlay.
   *
   * @param aContent - the be set {@link Content}
   * @return the {@link TLcdXYGridOverlayLabelBuilder} this object
   */
  public TLcdXYGridOverlayLabelBuilder content(Content aContent) {
    content = aContent;
    return this;
  }

  /**
   * Sets the style of the grid overlay
   *
   * @param aXYGridStyle - the be set {@link TLcdXYGridStyle}
   * @return the {@link TLcdXYGridOverlayLabelBuilder} this object
   */
  public TLcdXYGridOverlayLabelBuilder style(TLcdXYGridStyle aXYGridStyle) {
    style = aXYGridStyle;
    return this;
  }

  /**
   * Copies the content and style of the given {@link TLcdXYGridOverlayLabelBuilder} into this builder.
   * @param aBuilder the to be inserted {@link TLcdXYGridOverlayLabelBuilder}
   * @return the {@link TLcdXYGridOverlayLabelBuilder} this object
   */
  public TLcdXYGridOverlayLabelBuilder all(TLcdXYGridOverlayLabelBuilder aBuilder) {
    // Content and style come from aBuilder. The two reference calls pass this builder's own fields
    // back, so the reference settings are left as they were.
    content(aBuilder.content);
    style(aBuilder.style);
    setModelReference(fModelReference);
    setUseWorldReference(useWorldReference);
    return this;
  }

  /**
   * Create an overlay label based on the set parameters. If no style is set, a default will be applied
   * based on {@link XYGridStyleFactory#createDefaultOverlayLabelStyle}.
   *
   * @return the {@link GridOverlayLabel} with the set parameters
   */
  GridOverlayLabel createOverlayLabel() {

    // Determine style
    TLcdXYGridStyle style = this.style;
    // The default is made on the local copy only, so the builder's style field stays null and
    // later builds also get the default.
    if (style == null) {
      style = new XYGridStyleFactory().createDefaultOverlayLabelStyle();
    }

    // Create the support objects for the overlay, based on the style
    TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> styleSupport = GridPainter.createStyleSupport(style);
    // A label needs either the world reference flag or a model reference. Without either,
    // formatLabel would have no reference to convert to.
    if (!useWorldReference && fModelReference == null) {
      throw new IllegalStateException( "When not using the world reference (useWorldReference), the model reference should not be null");
    }
    // The style support and the target util both come from the same style, so scale-based lookups
    // and targets stay consistent.
    return new CoordinateOverlayLabel(fModelReference, useWorldReference, content.getCommonContent(), styleSupport, style.getTargetUtil());
  }

  /**
   * CoordinateOverlayLabel is an implementation of GridOverlayLabel for the {@link TLcdXYGridOverlayLabelBuilder}.
   */
  private static class CoordinateOverlayLabel extends GridOverlayLabel {

    private final ELinGridOverlayLabelContent labelContent;
    private final TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> styleSupport;
    private final TLinXYGridStyleTargetUtil styleTargetUtil;
    private final ILcdModelReference fModelReference;
    private final boolean useWorldReference;

    public CoordinateOverlayLabel(ILcdModelReference aModelReference,
                                  boolean aUseWorldReference,
                                  ELinGridOverlayLabelContent aContent,
                                  TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> aStyleSupport,
                                  TLinXYGridStyleTargetUtil aStyleProviderUtil) {
      // The fixed point format is passed to the superclass. formatLabel uses the format the
      // superclass hands back.
      super(null, coordinateFormat);
      labelContent = aContent;
      styleSupport = aStyleSupport;
      styleTargetUtil = aStyleProviderUtil;
      fModelReference = aModelReference;
      useWorldReference = aUseWorldReference;
    }

    @Override
    protected GridIntervalInfo computeStyle(double aScale) {
      // Only the overlay representation is asked for here. Which target applies depends on the
      // current scale.
      TLinXYGridStyleTargetUtil.GridStyleTarget overlayType = styleTargetUtil.getStyleTarget(aScale, ELinGridPaintRepresentation.OVERLAY, null);
      return styleSupport.getStyleInfo(overlayType, aScale);
    }

    @Override
    protected String formatLabel(ILcdGXYContext aContext, String aFormatString, Format aFormat) {
      // The anchor point is taken from the current view size, so it moves when the view is
      // resized. With the centre content on an 800 by 600 view it is presumably near 400, 300.
      int w = aContext.getGXYView().getWidth();
      int h = aContext.getGXYView().getHeight();
      ILcdPoint viewPoint = labelContent.getLabelViewPoint(w, h);

      // Get the world point
      TLcdXYPoint worldPoint = new TLcdXYPoint();
      // The steps run view pixel, then world point, then model point. The model point is what gets
      // formatted.
      aContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(viewPoint, worldPoint);

      try {
        // Get the model transformation
        ILcdModelXYWorldTransformation m2w = createModelTransformation(aContext.getGXYView());

        // Get the model point
        ILcd3DEditablePoint modelPoint = m2w.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        m2w.worldPoint2modelSFCT(worldPoint, modelPoint);

        // Format the model point
        return aFormat.format(modelPoint);
      } catch (TLcdOutOfBoundsException ex) {
        // The anchor is outside the model reference's valid area. An empty label is shown instead
        // of an error.
        return "";
      }
    }

    /**
     * Built again on every format call, so changes to the view's world reference are always used.
     */
    private ILcdModelXYWorldTransformation createModelTransformation(ILcdGXYView aView) {
      ILcdModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
      m2w.setXYWorldReference(aView.getXYWorldReference());
      m2w.setModelReference(resolveModelReference(aView));
      return m2w;
    }

    private ILcdModelReference resolveModelReference(ILcdGXYView aView) {
      if (useWorldReference) {
        // This assumes that the content is painted in world coordinates
        ILcdXYWorldReference worldReference = aView.getXYWorldReference();
        // Using the world reference as the model reference requires it to implement both
        // interfaces. Otherwise IllegalArgumentException is thrown at format time, not at build
        // time.
        if (!(worldReference instanceof ILcdModelReference)) {
          throw new IllegalArgumentException("View reference should be an " + ILcdModelReference.class.getSimpleName() +
                                             ", but was " +
                                             worldReference);
        }
        return (ILcdModelReference) worldReference;
      } else {
        return fModelReference;
      }
    }
  }

}
