package com.luciad.view.map.mgrs;

import com.luciad.internal.samples.gxy.grid.mgrs.DefaultGridStyles;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.gxy.TLinGXYViewContext;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.internal.view.map.grid.TLinGXYGridLocationOverlayLabel;
import com.luciad.internal.view.map.grid.TLinGXYGridStyleInfo;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridOverlayLabelSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;

import java.text.Format;

/**
 * Set up an MGRS grid overlay label with a specified content, style, ... with a fluent API.
 *
 */
public final class TLcdMGRSGridOverlayLabelBuilder {

  /**
   * Placeholder text for the label before its first recalculation, which may also be used to size
   * the label.
   */
  private static final String DEFAULT_TEXT = "ZB S X5 Y5";

  /**
   * The content of the label.
   */
  public enum Content {
    /**
     * The MGRS coordinate at the center of the view.
     */
    COORDINATE_AT_CENTER(ELinGridOverlayLabelContent.COORDINATE_AT_CENTER),
    /**
     * The MGRS coordinate at the north of the view.
     */
    COORDINATE_AT_NORTH(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH),
    /**
     * The MGRS coordinate at the north-west corner of the view.
     */
    COORDINATE_AT_NORTH_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_WEST),
    /**
     * The MGRS coordinate at the west of the view.
     */
    COORDINATE_AT_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_WEST),
    /**
     * The MGRS coordinate at the south-west corner of the view.
     */
    COORDINATE_AT_SOUTH_WEST(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH_WEST),
    /**
     * The MGRS coordinate at the south of the view.
     */
    COORDINATE_AT_SOUTH(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH),
    /**
     * The MGRS coordinate at the south-east corner of the view.
     */
    COORDINATE_AT_SOUTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_SOUTH_EAST),
    /**
     * The MGRS coordinate at the east of the view.
     */
    COORDINATE_AT_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_EAST),
    /**
     * The MGRS coordinate at the north-east corner of the view.
     */
    COORDINATE_AT_NORTH_EAST(ELinGridOverlayLabelContent.COORDINATE_AT_NORTH_EAST),
    /**
     * The coordinate common to the whole view.
     */
    COMMON_VIEW_COORDINATE(ELinGridOverlayLabelContent.COMMON_VIEW_COORDINATE);

    private final ELinGridOverlayLabelContent commonContent;

    Content(ELinGridOverlayLabelContent aCommonContent) {
      commonContent = aCommonContent;
    }

    private ELinGridOverlayLabelContent getCommonContent() {
      return commonContent;
    }
  }


  /**
   * The content defaults to the view center. The style stays null until it is set, and null means
   * the default overlay style is used when the label is built.
   */
  private Content content = Content.COORDINATE_AT_CENTER;
  private TLcdMGRSGridStyle style = null;

  private TLcdMGRSGridOverlayLabelBuilder() {
  }

  public static TLcdMGRSGridOverlayLabelBuilder newBuilder() {
    return new TLcdMGRSGridOverlayLabelBuilder();
  }

  /**
   * The content of the overlay label, default is Content.COORDINATE_AT_CENTER.
   *
   * @param aContent content
   *
   * @return Overlay label builder, for fluent API purposes.
   */
  public TLcdMGRSGridOverlayLabelBuilder content(Content aContent) {
    this.content = aContent;
    return this;
  }

  /**
   * The style for the overlay label. A default style is used if the style is not specified.
   *
   * @param aMGRSGridStyle style
   *
   * @return Overlay label builder, for fluent API purposes.
   */
  public TLcdMGRSGridOverlayLabelBuilder style(TLcdMGRSGridStyle aMGRSGridStyle) {
    this.style = aMGRSGridStyle;
    return this;
  }

  /**
   * Copies all overlay label parameters from the provided aBuilder into this builder.
   *
   * @param aBuilder the builder to get the parameter from
   *
   * @return Overlay label builder, for fluent API purposes.
   */
  public TLcdMGRSGridOverlayLabelBuilder all(TLcdMGRSGridOverlayLabelBuilder aBuilder) {
    // Copies the fields directly, so a null style is copied as null and later resolves to the
    // default overlay style.
    this.content(aBuilder.content);
    this.style(aBuilder.style);
    return this;
  }

  /**
   * Return the actual location label according to the settings.
   *
   * @return the location label according to the builder.
   */
  TLinGXYGridLocationOverlayLabel createOverlayLabel() {
    TLcdMGRSGridStyle style = this.style;
    if (style == null) {
      // Created per call, so labels built without an explicit style never share a style instance.
      style = new DefaultGridStyles().createOverlayStyle(true);
    }

    TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> styleSupport = com.luciad.view.map.mgrs.MGRSGridPainter.createStyleSupport(style);
    TLinGXYGridLocationOverlayLabel label;
    // COMMON_VIEW_COORDINATE has no single view point, so it uses a label that averages over the
    // view. Every other content maps to a fixed view position.
    if (this.content == Content.COMMON_VIEW_COORDINATE) {
      label = new CommonViewOverlayLabel(styleSupport, style.getTargetProvider());
    } else {
      label = new ContentOverlayLabel(content.getCommonContent(), styleSupport, style.getTargetProvider());
    }
    return label;
  }

  private static class CommonViewOverlayLabel extends TLinGXYGridLocationOverlayLabel {

    private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> styleSupport;
    private final TLinMGRSGridStyleTargetProvider styleTargetProvider;
    /**
     * Each label owns its own support, because that support caches a model-world transformation
     * that depends on the view's world reference.
     */
    private final TLinMGRSGridOverlayLabelSupport overlayLabelSupport = new ModelWorldTransformSupport();

    public CommonViewOverlayLabel(TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> styleSupport, TLinMGRSGridStyleTargetProvider styleTargetProvider) {
      super(DEFAULT_TEXT, null);
      this.styleSupport = styleSupport;
      this.styleTargetProvider = styleTargetProvider;
    }

    @Override
    protected TLinGXYGridStyleInfo getStyleInfo(double aScale) {
      TLinMGRSGridStyleTargetProvider.GridStyleTarget overlayType = styleTargetProvider.getOverlayStyleTarget();
      return styleSupport.getStyleInfo(overlayType, aScale);
    }

    @Override
    protected String recalculateText(ILcdGXYContext aContext, String aFormatString, Format aFormat) {
      TLinGXYViewContext viewContext = new TLinGXYViewContext(aContext);
      // The label text is formatted from the view as a whole rather than from one projected point.
      return overlayLabelSupport.formatAverageLocationString(viewContext, aFormatString);
    }
  }

  /**
   * Converts view points to geodetic points on the datum of the view's world reference. The
   * transformation is rebuilt whenever the world reference changes.
   */
  private static class ModelWorldTransformSupport extends TLinMGRSGridOverlayLabelSupport {
    private ILcdModelXYWorldTransformation modelWorldTransformation;

    @Override
    protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aViewContext) throws TLcdOutOfBoundsException {
      // A 3D world point is used because the view context fills it through the 3D-capable SFCT
      // call.
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      aViewContext.viewPoint2WorldSFCT(aViewPoint, worldPoint);
      // A fresh editable copy of a model point is made so that the SFCT call never writes into a
      // shared instance.
      ILcd3DEditablePoint modelPoint = modelWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      // Throws TLcdOutOfBoundsException for world points outside the projection, and this
      // exception propagates to the caller.
      modelWorldTransformation.worldPoint2modelSFCT(worldPoint, modelPoint);
      return modelPoint;
    }

    @Override
    protected void worldReferenceUpdated(ILcdGeoReference aWorldGeoReference) {
      TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
      // This cast assumes the geo world reference is also an ILcdXYWorldReference. Otherwise a
      // ClassCastException is thrown here.
      m2w.setXYWorldReference((ILcdXYWorldReference) aWorldGeoReference);
      // The model is geodetic on the world reference's own datum, so no datum shift takes place.
      m2w.setModelReference(new TLcdGeodeticReference(aWorldGeoReference.getGeodeticDatum()));
      modelWorldTransformation = m2w;
    }
  }

  private static class ContentOverlayLabel extends TLinGXYGridLocationOverlayLabel {
    private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> styleSupport;
    private final TLinMGRSGridStyleTargetProvider styleTargetProvider;
    private final TLinMGRSGridOverlayLabelSupport overlayLabelSupport = new ModelWorldTransformSupport();
    private final ELinGridOverlayLabelContent content;

    public ContentOverlayLabel(ELinGridOverlayLabelContent aContent, TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> styleSupport, TLinMGRSGridStyleTargetProvider styleTargetProvider) {
      super(DEFAULT_TEXT, null);
      this.styleSupport = styleSupport;
      this.styleTargetProvider = styleTargetProvider;
      content = aContent;
    }

    @Override
    protected TLinGXYGridStyleInfo getStyleInfo(double aScale) {
      TLinMGRSGridStyleTargetProvider.GridStyleTarget overlayType = styleTargetProvider.getOverlayStyleTarget();
      return styleSupport.getStyleInfo(overlayType, aScale);
    }

    @Override
    protected String recalculateText(ILcdGXYContext aContext, String aFormatString, Format aFormat) {
      // The label point is derived from the current view size. For example, center content in an
      // 800x600 view uses the point near 400,300.
      int w = aContext.getGXYView().getWidth();
      int h = aContext.getGXYView().getHeight();
      ILcdPoint viewPoint = content.getLabelViewPoint(w, h);
      TLcdXYPoint worldPoint = new TLcdXYPoint();
      // Any view point maps to world coordinates. Only the world-to-model step can fall outside
      // the projection.
      aContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(viewPoint, worldPoint);
      try {
        // The point is converted to a geodetic point on the datum of the view's world reference,
        // independent of the layer model's reference.
        ILcdXYWorldReference worldReference = aContext.getGXYView().getXYWorldReference();
        TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
        m2w.setXYWorldReference(worldReference);
        m2w.setModelReference(new TLcdGeodeticReference(((ILcdGeoReference) worldReference).getGeodeticDatum()));
        ILcd3DEditablePoint modelPoint = m2w.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        m2w.worldPoint2modelSFCT(worldPoint, modelPoint);
        TLinGXYViewContext viewContext = new TLinGXYViewContext(aContext);

        return overlayLabelSupport.formatSingleLocationString(viewContext, modelPoint, aFormatString);
      } catch (TLcdOutOfBoundsException e) {
        // When the label point lies outside the projection, for example in space around a
        // globe-like projection, the label shows empty text rather than failing the paint.
        return "";
      }
    }
  }
}
