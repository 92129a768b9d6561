package com.luciad.view.map;

import com.luciad.internal.view.grid.cache.LabelRenderer;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.grid.cache.ShapePart;
import com.luciad.internal.view.grid.cache.ViewAnchor;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;
import com.luciad.internal.view.grid.xy.XYGridTickTable;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.text.Format;

/**
 * A label renderer that renders the coordinate of a certain point. The point is positioned with regard to the specified coordinate anchor.
 */
class CoordinateTextFormatter extends LabelRenderer {

  private final ViewAnchor internalAnchor;
  private final ScaleRangeMap<XYGridStyleTarget, LabelStyle> converter;
  private final XYGridTickTable pointFactory;
  private final ILcdModelReference fixedModelReference;
  /**
   * When true, the view's reference is looked up on every label and fixedModelReference is
   * ignored.
   */
  private final boolean useViewReference;

  /**
   * Create a new instance of this label renderer.
   *
   * @param modelRef       the model reference in which to render the coordinate.
   * @param useViewReference if set to {@code true} the {@code CoordinateTextFormatter} will use the model reference of the view
   * @param anchor         the anchor to set the render the coordinate at.
   * @param converter      the conversion from the grid style target to label style
   * @param pointFactory   required to calculate the grid target
   */
  public CoordinateTextFormatter(ILcdModelReference modelRef, boolean useViewReference, ViewAnchor anchor,
                                 ScaleRangeMap<XYGridStyleTarget, LabelStyle> converter, XYGridTickTable pointFactory) {
    // No first argument is given; labels are formatted with the builder's shared coordinate
    // format.
    super(null, XYGridLabelBuilder.coordinateFormat);
    this.internalAnchor = anchor;
    this.converter = converter;
    this.pointFactory = pointFactory;
    this.fixedModelReference = modelRef;
    this.useViewReference = useViewReference;
  }

  @Override
  protected LabelStyle resolveLabelStyle(double gridValue) {
    // The style is chosen for the overlay part at this grid value, then mapped to a label style
    // for the same value.
    XYGridStyleTarget code = this.pointFactory.getStyle(gridValue, ShapePart.OVERLAY, null);
    return this.converter.getValue3(code, gridValue);
  }

  @Override
  protected String formatLabel(ILcdGXYContext context, String labelFormat, Format renderingFormat) {
    ILcdGXYView view = context.getGXYView();

    int viewWidth = view.getWidth();
    int viewHeight = view.getHeight();
    // The anchor position in pixels is taken from the current view size, so it follows resizes.
    ILcdPoint viewportPoint = this.internalAnchor.getAnchorPoint(viewWidth, viewHeight);

    MutablePoint2D viewportPointInGridWorld = new MutablePoint2D();
    // Converts the pixel position to grid world coordinates using the label style held by the
    // context.
    context.getGXYViewXYWorldTransformation().viewToWorld(viewportPoint, viewportPointInGridWorld);

    try {
      // Transform the anchor point from the grid world to the actual model space
      ILcdModelXYWorldTransformation modelXYWorldTransformation = createTransformation(context.getGXYView());
      ILcdModelReference modelReference = modelXYWorldTransformation.getModelReference();
      // New point of the model reference's kind, used as the output of the transformation.
      ILcd3DEditablePoint modelPtCenter = modelReference.makeModelPoint().cloneAs3DEditablePoint();
      modelXYWorldTransformation.worldPoint2modelSFCT(viewportPointInGridWorld, modelPtCenter);

      return renderingFormat.format(modelPtCenter);
    } catch (TLcdOutOfBoundsException ex) {
      return "";
    }
  }

  private ILcdModelXYWorldTransformation createTransformation(ILcdGXYView gxyview) {
    // Built anew for every label, so a change of the view's reference takes effect on the next
    // label.
    ILcdModelXYWorldTransformation trafo = new TLcdDefaultModelXYWorldTransformation();
    trafo.setXYWorldReference(gxyview.getReference());
    ILcdModelReference modelReference = this.resolveModelReference(gxyview);
    trafo.setModelReference(modelReference);
    return trafo;
  }

  private ILcdModelReference resolveModelReference(ILcdGXYView gxyview) {
    if (this.useViewReference) {
      BoundsSource viewBoundsSource = gxyview.getReference();
      // With useViewReference set, a view reference that is not also a model reference makes every
      // label fail with IllegalArgumentException.
      if (!(viewBoundsSource instanceof ILcdModelReference)) {
        throw new IllegalArgumentException("View reference should be an ILcdModelReference, but was " + viewBoundsSource);
      }
      return (ILcdModelReference) viewBoundsSource;
    } else {
      return this.fixedModelReference;
    }
  }
}
