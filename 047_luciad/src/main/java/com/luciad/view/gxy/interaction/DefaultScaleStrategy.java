/*
 * Finds scale values for one view pixel by searching the view's layers for raster models. scalesAt
 * projects the pixel into a world-space box, and pickFromModel maps that box into the layer's
 * model coordinates and samples each raster element in turn. The first layer whose raster returns
 * a non-null sample supplies the whole result. If no layer does, the result is null.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.format.raster.FlaggedRasterModel;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.internal.format.raster.RasterSampler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;
import java.util.Enumeration;

class DefaultScaleStrategy implements ScaleStrategy
{

  @Override
  public ScaleCandidate[] scalesAt(int x, int y, ILcdGXYView view)
  {
    // A 1x1 rectangle at (x, y) covers exactly that pixel, so projecting it gives the world box to
    // sample.
    Rectangle rect = new Rectangle( x, y, 1, 1 );
    BoundingBox3D bbox = new BoundingBox3D();
    view.getViewTransformation().projectRectangle( rect, bbox );
    Enumeration layers = view.layers();
    while ( layers.hasMoreElements() )
    {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      // Only layers whose model descriptor is one of these two raster types are tried; all other
      // layers are skipped.
      if ( ( layer.getModel().getModelDescriptor() instanceof RasterModelBase )
          || ( layer.getModel().getModelDescriptor() instanceof FlaggedRasterModel ) )
      {
        ScaleCandidate[] result = pickFromModel( layer, view, bbox );
        if ( result != null )
        {
          // The layer order from view.layers() decides which raster answers when several rasters
          // cover the pixel.
          return result;
        }
      }
    }
    // Null tells the caller that no raster layer had values at this pixel.
    return null;
  }

  private ScaleCandidate[] pickFromModel(ILcdGXYLayer layer, ILcdGXYView view, ILcdBounds bounds)
  {
    ILcdModel model = layer.getModel();
    // The model is held for the whole block and released when the method leaves it, including on
    // the early return with a result.
    try (Releasable s = ResourceTracker.acquire( model ) )
    {
      try
      {
        BoundingBox3D b2 = new BoundingBox3D();
        ILcdModelXYWorldTransformation transformation = new DeltaGXYContext( view, layer ).getTransformation();
        // Writes the world box, expressed in this layer's model coordinates, into b2.
        transformation.worldBounds2modelSFCT( bounds, b2 );

        Enumeration e = model.elements();
        while ( e.hasMoreElements() )
        {
          Object raster = e.nextElement();
          double[] facts = RasterSampler.sampleAt( raster, b2, transformation );
          if ( facts != null )
          {
            // Each sampled value becomes one candidate with a null first argument; for example, a
            // sample of two values gives two candidates in the same order.
            ScaleCandidate[] result = new ScaleCandidate[facts.length];
            for ( int i = 0; i < facts.length; i++ )
            {
              result[i] = new ScaleCandidate( null, facts[i] );
            }
            return result;
          }
        }
      }
      catch ( TLcdOutOfBoundsException ignored )
      {
        // no scales for this layer
      }
    }
    // Reached when no raster element gave a sample, or when the transformation threw
    // TLcdOutOfBoundsException, which is caught and treated as no scales for this layer.
    return null;
  }

}
