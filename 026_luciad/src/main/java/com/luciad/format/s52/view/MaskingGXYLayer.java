package com.luciad.format.s52.view;

import com.luciad.model.ModelTreeNode;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.EditableXYPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TransformationException;
import com.luciad.view.gxy.GXYLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ViewWorldTransformation;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import org.locationtech.jts.geom.Geometry;

/**
 * <p>Specialized implementation of a layer that is able to clip US5-US6 charts.</p>
 *
 */
public class MaskingGXYLayer extends GXYLayerTreeNode {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(MaskingGXYLayer.class.getName());

  /**
   * Package-visible because MaskCutFilter reaches it through its owner to turn chart shapes into
   * JTS polygons.
   */
  ShapeGeometryConverter geometryBuilder = new ShapeGeometryConverter();

  /**
   * Set by updateTransformer; transformShape depends on it, so it must be set up for the current
   * view before the mask filter runs.
   */
  private com.luciad.transformation.ILcdModelXYWorldTransformation transformer = null;

  /**
   * One filter instance is reused for every child layer; setGeometry clears its flags before each
   * use.
   */
  private MaskCutFilter maskFilter = new MaskCutFilter(this);

  /**
   * Reused for every converted point; only its x and y values are copied into the new ring.
   */
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();

  /**
   * Creates the layer.
   *
   * @param modelGroup     the list of models that need painting
   * @param layerFactory the layer factory that is used to creates layers for each non group model in model group
   */
  public MaskingGXYLayer(ModelTreeNode modelGroup, ILcdGXYLayerFactory layerFactory) {
    super(modelGroup, layerFactory);
  }

  /**
   * Paints the layer. The painting of the layer is performed bottom to top. It will try to clip the layers based
   * on the shapes of US5-US6 charts.
   *
   * @param aGraphics the <code>Graphics</code> to paint on
   * @param aPaintMode the paint mode
   * @param aGXYView  the view to paint into
   */
  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The mask starts as the world area covered by the whole view.
    Rectangle aRectangle = new Rectangle(0,0, aGXYView.getWidth(), aGXYView.getHeight());
    TLcdXYBounds bounds = new TLcdXYBounds();
    ViewWorldTransformation oldPathProvider = aGXYView.getViewWorldTransformation();
    oldPathProvider.viewToWorld(aRectangle, bounds);

    // Must run before the mask pass below, because MaskCutFilter transforms feature shapes through
    // this layer.
    updateTransformer(aGXYView);

    // Indexed like the child layers; both arrays are filled top to bottom and read bottom to top.
    boolean[] useMask = new boolean[getLayerCount()];
    Rectangle[] targetAr = new Rectangle[getLayerCount()];

    Geometry mask = geometryBuilder.toGeometry(bounds);

    // Iterate over the layers in reverse order (top to bottom!).
    // We want to know if a layer needs to be clipped to draw objects below.
    for (int i = getLayerCount() - 1; i >= 0; i--) {
      // Check for the existence of US5-US6 data, which should be clipped in accordance.
      geometryBuilder.updateBounds(mask, bounds);

      targetAr[i] = new Rectangle();
      oldPathProvider.worldToView(bounds, targetAr[i]);

      // Example: a layer with features, none of them of the cut class, gives matched true and
      // checked false, so it is still marked for clipping.
      maskFilter.setGeometry(mask);
      // The query is limited to the rectangle left for this layer, so lower layers are tested only
      // where upper layers have not cut the mask away.
      getLayer(i).applyOnInteract(maskFilter, targetAr[i], true, aGXYView);

      //Mark layer for clipping IF clipping happened OR a feature was found that was not tested.
      useMask[i] = maskFilter.isClipped() || (maskFilter.isMatched() && !maskFilter.isChecked());

      // Use the new mask (original - US5-US6)
      mask = maskFilter.getGeometry();
    }

    //Now paint the layers in original order.
    for (int i = 0; i < getLayerCount(); i++) {
      // Check if the layer should be clipped
      if (useMask[i]) {
        // Store the old clip.
        Shape anOldClip = aGraphics.getClip();
        // Clip out the US5-US6 shape for the older objects beneath.
        aGraphics.clipRect((int) targetAr[i].getX(),
                           (int) targetAr[i].getY(),
                           (int) targetAr[i].getWidth(),
                           (int) targetAr[i].getHeight());

        // Paint the older layer.
        getLayer(i).paint(aGraphics, aPaintMode, aGXYView);
        // Restore the old clip.
        aGraphics.setClip(anOldClip);
      } else {
        // A layer not marked for masking is drawn without the clip, so the rectangle computed for
        // it has no effect here.
        if (getLayer(i).getScaleRange() == null
            || getLayer(i).getScaleRange().getMin() > aGXYView.getScale()) {
          // Paint the layer without clipping.
          getLayer(i).paint(aGraphics, aPaintMode, aGXYView);
        }
      }
    }
  }

  /**
   * The interact of this layer is using the same algorithm of the paint as it checks is a layer needs to clip.
   *
   * @param aInteractListener the interactor that is to be applied on objects
   * @param aRectangle        a rectangle in the view
   * @param breakWhenDone     determines whether the application of the interactor on objects should stop
   *                          once one is found
   * @param aView             the view
   * @return the sum of the results of applying the interactor on the clipped layers
   */
  @Override
  public int applyOnInteract(ILcdFunction aInteractListener, Rectangle aRectangle, boolean breakWhenDone, ILcdGXYView aView) {
    int result = 0;
    //Transform the view coordinates to map coordinates.
    TLcdXYBounds bounds = new TLcdXYBounds();
    ViewWorldTransformation pathProvider = aView.getViewWorldTransformation();
    pathProvider.viewToWorld(aRectangle, bounds);

    updateTransformer(aView);

    boolean[] useMask = new boolean[getLayerCount()];
    Rectangle[] targetAr = new Rectangle[getLayerCount()];

    Geometry mask = geometryBuilder.toGeometry(bounds);

    // Iterate over the layers in reverse order (top to bottom!).
    // We want to know if a layer needs to be clipped to draw objects below.
    for (int i = getLayerCount() - 1; i >= 0; i--) {
      // Check for the existence of US5-US6 data, which should be clipped in accordance.
      geometryBuilder.updateBounds(mask, bounds);

      targetAr[i] = new Rectangle();
      pathProvider.worldToView(bounds, targetAr[i]);

      maskFilter.setGeometry(mask);
      getLayer(i).applyOnInteract(maskFilter, targetAr[i], true, aView);

      //Mark layer for clipping IF clipping happened OR a feature was found that was not tested.
      useMask[i] = maskFilter.isClipped() || (maskFilter.isMatched() && !maskFilter.isChecked());

      // Use the new mask (original - US5-US6)
      mask = maskFilter.getGeometry();
    }
    //End of clipping calculations.

    //Now apply interactors on layers in original order.
    for (int i = 0; i < getLayerCount(); i++) {
      // Only layers marked by the mask pass get the listener, each with its own rectangle.
      // breakWhenDone applies per layer, so later marked layers are still visited.
      if (useMask[i]) {
        result += getLayer(i).applyOnInteract(aInteractListener, targetAr[i], breakWhenDone, aView);
      }
    }
    return result;
  }

  /**
   * The transformer is recreated only when the configured class changes, but its references are
   * refreshed on every call. On failure the error is logged and the previous transformer, possibly
   * null, is kept.
   */
  private void updateTransformer(ILcdGXYView aGXYView) {
    try {
      if (transformer == null || transformer.getClass() != getModelXYWorldTransfoClass()) {
        transformer = (com.luciad.transformation.ILcdModelXYWorldTransformation) getModelXYWorldTransfoClass().newInstance();
      }
      transformer.setModelReference(getModel().getModelReference());
      transformer.setXYWorldReference(aGXYView.getXYWorldReference());
    } catch (Exception e) {
      sLogger.error(e.getMessage(), e);
    }
  }

  /**
   * Converts every ring to world coordinates; the result is always a ComplexPolygon with the same
   * ring count.
   */
  final com.luciad.shape.MultiRingShape transformShape(com.luciad.shape.MultiRingShape aShape) {
    ILcdPointList[] rings = new ILcdPointList[aShape.getRingCount()];
    for (int i = 0; i < aShape.getRingCount(); i++) {
      rings[i] = transformRing(aShape.getRing(i));
    }

    ComplexPolygon shape = new ComplexPolygon();
    shape.setRings(rings);
    return shape;
  }

  /**
   * If a point fails to transform, the exception is only traced and the ring is returned with the
   * points converted before it.
   */
  private ILcdPointList transformRing(ILcdPointList aRing) {
    EditableXYPointList points = new EditableXYPointList();
    try {
      for (int j = 0; j < aRing.getPointCount(); j++) {
        transformer.modelPoint2worldSFCT(aRing.getPoint(j), scratchPoint);
        points.insert2DPoint(j, scratchPoint.getX(), scratchPoint.getY());
      }
    } catch (TransformationException ex) {
      sLogger.trace(ex.getMessage(), ex);
    }
    return points;
  }
}
