package com.luciad.internal.lucy.map.action.opengl;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLContext;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains utility methods for actions on bounds.
 */
public class TLinGLBoundsActionUtil {

  /**
   * Computes the combined world bounds of the given contexts in the given view.
   * @param aGLView The {@link ILcdGLView} on which the bounds will be applied.
   * @param aContextList The list of context for which the combined model bounds will be computed.
   * @return the combined world bounds, or {@code null} if none could be computed
   */
  public static ILcd2DEditableBounds computeGlBounds(ILcdGLView aGLView, List<? extends TLcdDomainObjectContext> aContextList) {

    // compute model_space bounds per layer
    // we need to do this because in the first pass we're only interested in computing the model_space bounds.
    // There is no point in transforming the bounds yet since, if they are spread over multiple models, the final world_space bounds
    // would be worthless. Once we have the combined model_space bounds for a model, we can transform and union them further.
    Map<ILcdGLLayer, ILcd2DEditableBounds> layer_map = new Hashtable<ILcdGLLayer, ILcd2DEditableBounds>();
    // loop over all the selected domain objects that have bounds
    for (TLcdDomainObjectContext selected_context : aContextList) {
      // Non-GL layers and unbounded domain objects are skipped, so an empty or unmatched selection
      // returns null.
      if (!(selected_context.getLayer() instanceof ILcdGLLayer)) {
        // only interested in GL3D layers
        continue;
      }

      if (!(selected_context.getDomainObject() instanceof ILcdBounded)) {
        // we only handle domain objects with a defined bounds
        continue;
      }

      ILcdGLLayer layer = (ILcdGLLayer)selected_context.getLayer();
      ILcdBounds bounds = ((ILcdBounded)selected_context.getDomainObject()).getBounds();

      ILcd2DEditableBounds layer_bounds = layer_map.get(layer);
      if (layer_bounds == null) {
        // Stores a copy so that later unions never modify the domain object's own bounds.
        layer_map.put(layer, bounds.cloneAs2DEditableBounds());
      } else {
        // Objects of the same layer share one model reference, so their bounds can be unioned in
        // model space before any transformation.
        layer_bounds.setTo2DUnion(bounds);
      }
    }
    // at this point we have a mapping for each of the layers of all selected objects.

    // transform all the aggregated model_space bounds into world_space bounds.
    // note that we combine the bounds using a 3D union.
    ILcd3DEditableBounds full_world_bounds = null;
    for (Iterator it = layer_map.keySet().iterator(); it.hasNext();) {
      ILcdGLLayer layer = (ILcdGLLayer)it.next();
      ILcdBounds value = layer_map.get(layer);

      try {
        TLcdGLContext context = new TLcdGLContext();
        // Sets up the model-to-world transformation for this particular layer in this view.
        context.resetFor(layer, aGLView);

        TLcdXYZBounds world_bounds = new TLcdXYZBounds();
        context.getModelXYZWorldTransformation().modelBounds2worldSFCT(value, world_bounds);

        // The first transformable layer seeds the result; later layers are merged with a 3D union
        // in world space.
        if (full_world_bounds == null) {
          full_world_bounds = world_bounds.cloneAs3DEditableBounds();
        } else {
          full_world_bounds.setTo3DUnion(world_bounds);
        }
      } catch (TLcdNoBoundsException e) {
      }
    }

    // Null when no layer produced transformable bounds; layers whose bounds fail to transform are
    // left out.
    return full_world_bounds;
  }

}
