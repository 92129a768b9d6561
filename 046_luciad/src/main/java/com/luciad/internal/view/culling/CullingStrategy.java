package com.luciad.internal.view.culling;

import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * Strategy of culling and LOD computation for a specific Lightspeed
 * {@code TLspContext}.
 */
abstract class CullingStrategy {

  private TLspContext view;
  private ILcdModelXYZWorldTransformation transformation;

  /**
   * With a model reference, builds a transformation from that reference into the view's world
   * reference. Without one, it uses the view's own model-to-world transformation. Must run before
   * getView, getTransformation or getPainter return anything useful.
   */
  public void initialize(final TLspContext aLayerViewRef, ILcdModelReference aReference) {
    view = aLayerViewRef;
    if (aReference != null) {
      final ReferenceTransformation transformation = new ReferenceTransformation();
      transformation.setModelReference(aReference);
      transformation.setXYZWorldReference(aLayerViewRef.getXYZWorldReference());
      this.transformation = transformation;
    } else {
      transformation = view.getModelXYZWorldTransformation();
    }
  }

  /**
   * Returns {@code true} if this strategy applies to the given
   * view; false otherwise.
   *
   * @param aLayerViewRef the view to test
   * @return true if this strategy applies to the given view
   */
  public abstract boolean supports(TLspContext aLayerViewRef);

  /**
   * Returns the view for this strategy.
   *
   * @return the view for this strategy
   */
  public TLspContext getView() {
    return view;
  }

  /**
   * Returns the transformation from model to world coordinates to evaluate
   * the culling measure.
   *
   * @return the transformation to evaluate the culling measure
   */
  public ILcdModelXYZWorldTransformation getTransformation() {
    return transformation;
  }

  /**
   * Subclasses decide whether they apply from the concrete type of this view-to-world
   * transformation.
   */
  public ALspViewXYZWorldTransformation getPainter() {
    return view.getViewXYZWorldTransformation();
  }

  /**
   * Returns {@code true} when the node may be displayed.
   *
   * @param aNode the node to test for visibility
   * @return true when the node may be displayed
   */
  public abstract boolean isVisible(TileNode aNode);

  /**
   * Returns {@code true} when the node needs further tessellating
   * following the level of detail (LOD).
   *
   * @param aNode the node to test for LOD
   * @return true when further tessellation is required
   */
  public abstract boolean isCoarseEnough(TileNode aNode);
}
