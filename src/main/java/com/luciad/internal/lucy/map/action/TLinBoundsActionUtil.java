/*
 * Computes the union, in world coordinates, of the bounds of selected domain objects in a GXY
 * view.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TLinBoundsActionUtil {

  public static ILcd2DEditableBounds computeBounds( ILcdGXYView aGXYView, List<? extends TLcdDomainObjectContext> aContextList ) {
    // First pass: objects are grouped by GXY layer and their model bounds are unioned, so each
    // layer needs only one transformation to world coordinates.
    Map<ILcdGXYLayer, ILcd2DEditableBounds> layer_map = new Hashtable<ILcdGXYLayer, ILcd2DEditableBounds>();
    // Contexts whose layer is not a GXY layer, or whose object has no bounds, are skipped.
    for ( TLcdDomainObjectContext selected_context : aContextList ) {
      if ( selected_context.getLayer() instanceof ILcdGXYLayer ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) selected_context.getLayer();
        ILcdBounds bounds = ALcdBounds.fromDomainObject( selected_context.getDomainObject() );
        if ( bounds != null ) {
          ILcd2DEditableBounds layer_bounds = layer_map.get( layer );
          if ( layer_bounds == null ) {
            // The first bounds are cloned, so the later union does not change the domain object's
            // own bounds.
            layer_map.put( layer, bounds.cloneAs2DEditableBounds() );
          }
          else {
            layer_bounds.setTo2DUnion( bounds );
          }
        }
      }
    }
    ILcd2DEditableBounds full_world_bounds = null;
    for ( Iterator<ILcdGXYLayer> it = layer_map.keySet().iterator(); it.hasNext(); ) {
      ILcdGXYLayer key = it.next();
      ILcdBounds value = layer_map.get( key );
      if ( value != null ) {
        try {
          TLcdGXYContext context = new TLcdGXYContext( aGXYView, key );
          TLcdXYBounds world_bounds = new TLcdXYBounds();
          // Second pass: each layer's model union is mapped to world coordinates using a context
          // built from this view and that layer.
          context.getModelXYWorldTransformation().modelBounds2worldSFCT( value, world_bounds );
          if ( full_world_bounds == null ) {
            full_world_bounds = world_bounds.cloneAs2DEditableBounds();
          }
          else {
            full_world_bounds.setTo2DUnion( world_bounds );
          }
        }
        catch ( TLcdNoBoundsException e ) {
          //bounds that cannot be transformed to world coordinates are ignored
        }
      }
    }
    // Null when nothing contributed, that is, for an empty list or when every transformation
    // failed; because unions do not depend on order, the unordered Hashtable iteration does not
    // change the result.
    return full_world_bounds;
  }
}
