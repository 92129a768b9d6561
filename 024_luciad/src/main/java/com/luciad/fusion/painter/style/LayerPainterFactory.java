package com.luciad.fusion.painter.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.GXYFeaturePainter;

/**
 * Creates the painters with which a {@link FusionVectorLayer} visualizes the features of its model.
 */
@Deprecated
public abstract class LayerPainterFactory {

  /**
   * Creates a painter for the point feature <code>object</code>.
   *
   * @param object   the feature.
   * @param rawPoint the location of the point used for painting.
   * @return a painter for <code>object</code>.
   */
  public abstract com.luciad.gui.ILcdIcon createPainter(ILcdDataObject object, ILcdPoint rawPoint);

  /**
   * Creates a label painter for the point feature <code>object</code>.
   *
   * @param object   the feature.
   * @param rawPoint the location of the point used for painting text.
   * @return a painter for the label of <code>object</code>.
   */
  public abstract com.luciad.gui.ILcdIcon createLabelPainter(ILcdDataObject object, ILcdPoint rawPoint);

  /**
   * Creates a painter for the shape feature <code>object</code>.
   *
   * @param object   the feature.
   * @param rawShape the shape to be painted.
   * @return a painter for <code>object</code>.
   */
  public abstract GXYFeaturePainter createShapePainter(ILcdDataObject object, ILcdShape rawShape);

  /**
   * Creates a painter for the data in <code>window</code>.
   *
   * @param object the feature.
   * @param window the data to be painted.
   */
  public abstract GXYFeaturePainter createTilePainter(ILcdDataObject object, ShapeCollectionSource window);

  /**
   * Creates a label painter for the data in <code>window</code>.
   *
   * @param object the feature.
   * @param window the data to be painted.
   */
  public abstract GXYFeaturePainter createTileLabelPainter(ILcdDataObject object, ShapeCollectionSource window);

  /**
   * The name of this factory.
   */
  public abstract String getName();
}
