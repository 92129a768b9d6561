/*
 * Builds an MGRS grid overlay label from two settings: a content choice and an optional grid
 * style. createLabel turns them into one of two GridOverlayLabel subclasses. Both subclasses look
 * up their per-scale style in a scale-based style support built from the grid style. ContentLabel
 * converts one view point, found from the view size and the content, into a geodetic point on the
 * datum of the view's world reference. CommonViewLabel asks its label support for an average
 * location, and LabelSupport does the view-to-model conversion once a world reference has been
 * reported to it.
 */
package com.luciad.view.map;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.gxy.TLinGXYViewContext;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridOverlayLabelContent;
import com.luciad.internal.view.map.grid.GridOverlayLabel;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridOverlayLabelSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleUtil;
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

public final class TLcdMGRSGridOverlayLabelBuilder {

  /**
   * Each public value wraps an internal content value. createLabel sends COMMON_VIEW_COORDINATE to
   * CommonViewLabel and every other value to ContentLabel, which uses the wrapped value to pick a
   * view point.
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
    COMMON_VIEW_COORDINATE(ELinGridOverlayLabelContent.COMMON_VIEW_COORDINATE);

    private final ELinGridOverlayLabelContent internalContent;

    Content(ELinGridOverlayLabelContent aCommonContent) {
      internalContent = aCommonContent;
    }

    private ELinGridOverlayLabelContent getInternalContent() {
      return internalContent;
    }
  }

  /**
   * A null style is kept as null here and replaced by the default MGRS grid style only inside
   * createLabel.
   */
  private Content content = Content.COORDINATE_AT_CENTER;
  private TLcdMGRSGridStyle style = null;

  /**
   * The private constructor means instances come only from newBuilder.
   */
  private TLcdMGRSGridOverlayLabelBuilder() {
  }

  public static TLcdMGRSGridOverlayLabelBuilder newBuilder() {
    return new TLcdMGRSGridOverlayLabelBuilder();
  }

  public TLcdMGRSGridOverlayLabelBuilder content(Content aContent) {
    content = aContent;
    return this;
  }

  public TLcdMGRSGridOverlayLabelBuilder style(TLcdMGRSGridStyle aMGRSGridStyle) {
    style = aMGRSGridStyle;
    return this;
  }

  /**
   * Both settings are copied by reference, so this builder and aBuilder then refer to the same
   * style object.
   */
  public TLcdMGRSGridOverlayLabelBuilder all(TLcdMGRSGridOverlayLabelBuilder aBuilder) {
    content(aBuilder.content);
    style(aBuilder.style);
    return this;
  }

  GridOverlayLabel createLabel() {
    // A local copy is used so that a null field stays null. The builder then keeps producing
    // default-styled labels on later calls instead of fixing the first default it created.
    TLcdMGRSGridStyle style = this.style;
    if (style == null) {
      style = TLinMGRSGridStyleUtil.createDefaultMGRSGridStyle();
    }
    // Each created label gets its own style support, derived from the style chosen at creation
    // time.
    TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridIntervalInfo> styleSupport = MGRSGridPainter.createStyleSupport(style);

    GridOverlayLabel label;
    if (content == Content.COMMON_VIEW_COORDINATE) {
      label = new CommonViewLabel(styleSupport);
    } else {
      label = new ContentLabel(content.getInternalContent(), styleSupport);
    }
    return label;
  }

  private static final String DEFAULT_FORMAT = "ZB S X5 Y5";

  // labels the overlay with the average location shown in the view
  private static class CommonViewLabel extends GridOverlayLabel {

    private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridIntervalInfo> styleSupport;
    /**
     * Each label owns its own LabelSupport, so the transformation state that it rebuilds is never
     * shared between labels.
     */
    private final TLinMGRSGridOverlayLabelSupport labelSupport = new LabelSupport();

    public CommonViewLabel(TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridIntervalInfo> aStyleSupport) {
      super(DEFAULT_FORMAT, null);
      styleSupport = aStyleSupport;
    }

    @Override
    protected GridIntervalInfo computeStyle(double aScale) {
      TLinMGRSGridStyleProviderUtil.GridType overlayType = TLinMGRSGridStyleProviderUtil.getOverlayType();
      return styleSupport.getStyleInfo(overlayType, aScale);
    }

    @Override
    protected String formatLabel(ILcdGXYContext aContext, String aFormat, Format aUnusedFormat) {
      TLinGXYViewContext viewContext = new TLinGXYViewContext(aContext);
      return labelSupport.formatAverageLocationString(viewContext, aFormat);
    }
  }

  private static class LabelSupport extends TLinMGRSGridOverlayLabelSupport {
    /**
     * This stays null until worldReferenceUpdated runs, so viewPointToModel depends on that
     * callback having happened first.
     */
    private ILcdModelXYWorldTransformation modelWorldTransformation;

    @Override
    protected ILcdPoint viewPointToModel(ILcdPoint aViewPoint, ILinViewContext aViewContext) throws TLcdOutOfBoundsException {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      aViewContext.viewPoint2WorldSFCT(aViewPoint, worldPoint);
      ILcd3DEditablePoint modelPoint = modelWorldTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      modelWorldTransformation.worldPoint2modelSFCT(worldPoint, modelPoint);
      return modelPoint;
    }

    @Override
    protected void worldReferenceUpdated(ILcdGeoReference aWorldGeoReference) {
      TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
      m2w.setXYWorldReference((ILcdXYWorldReference) aWorldGeoReference);
      m2w.setModelReference(new TLcdGeodeticReference(aWorldGeoReference.getGeodeticDatum()));
      modelWorldTransformation = m2w;
    }
  }

  // labels the overlay with the coordinate at the view point given by the label content
  private static class ContentLabel extends GridOverlayLabel {

    private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridIntervalInfo> styleSupport;
    private final TLinMGRSGridOverlayLabelSupport labelSupport = new LabelSupport();
    private final ELinGridOverlayLabelContent labelContent;

    public ContentLabel(ELinGridOverlayLabelContent aContent, TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridIntervalInfo> aStyleSupport) {
      super(DEFAULT_FORMAT, null);
      styleSupport = aStyleSupport;
      labelContent = aContent;
    }

    @Override
    protected GridIntervalInfo computeStyle(double aScale) {
      TLinMGRSGridStyleProviderUtil.GridType overlayType = TLinMGRSGridStyleProviderUtil.getOverlayType();
      return styleSupport.getStyleInfo(overlayType, aScale);
    }

    @Override
    protected String formatLabel(ILcdGXYContext aContext, String aFormat, Format aUnusedFormat) {
      // The current view width and height are read on each call, so the label point follows view
      // resizes.
      int w = aContext.getGXYView().getWidth();
      int h = aContext.getGXYView().getHeight();
      // view point of the configured label position
      ILcdPoint viewPoint = labelContent.getLabelViewPoint(w, h);
      TLcdXYPoint worldPoint = new TLcdXYPoint();
      // This view-to-world step runs before the try block, so only the later world-to-model steps
      // fall under the out-of-bounds handling.
      aContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(viewPoint, worldPoint);

      try {
        // The point is converted to a geodetic point on the datum of the view's world reference,
        // independent of the layer model's reference.
        ILcdXYWorldReference worldReference = aContext.getGXYView().getXYWorldReference();
        // A new transformation is built per call instead of reusing LabelSupport's state, so this
        // path does not depend on worldReferenceUpdated having been called.
        TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
        m2w.setXYWorldReference(worldReference);
        // The cast requires the view's XY world reference to also be a geo reference; otherwise a
        // ClassCastException escapes, because only the out-of-bounds exception is caught.
        m2w.setModelReference(new TLcdGeodeticReference(((ILcdGeoReference) worldReference).getGeodeticDatum()));
        // The model point is made by the geodetic model reference and cloned as an editable 3D
        // point, so worldPoint2modelSFCT can write its result into it.
        ILcd3DEditablePoint modelPoint = m2w.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        m2w.worldPoint2modelSFCT(worldPoint, modelPoint);
        TLinGXYViewContext viewContext = new TLinGXYViewContext(aContext);
        // When the world point lies outside the transformation's bounds, control goes to the catch
        // block and the label text is empty.
        return labelSupport.formatSingleLocationString(viewContext, modelPoint, aFormat);
      } catch (TLcdOutOfBoundsException e) {
        //can't compute the location
        return "";
      }
    }
  }
}
