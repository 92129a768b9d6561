/*
 * Answers elevation queries for points in any reference by transforming them into a target
 * reference and asking a terrain elevation built for the current view and that reference.
 * setGXYView and setTargetReference each rebuild the terrain elevation when a view is set, and
 * getElevation fails until one of them has done so. The transformer and a reusable scratch point
 * are shared across calls, so getElevation changes this object's state.
 */
package com.luciad.internal.lucy.util;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.PointSequenceWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.AbstractSymbolAdapter;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.DefaultPoint3D;
import com.luciad.shape.shape3d.EditablePoint3D;
import com.luciad.tea.ALcdModelBasedTerrainElevationProvider;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformationException;
import com.luciad.util.elevation.TerrainElevation;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Provides the elevation values from a model given the view. Note that this class needs to
 * be updated each time the view or/and the model reference changes.
 */
public class ModelElevationProvider extends ALcdModelBasedTerrainElevationProvider {


  private TerrainElevation terrainElevation;
  /**
   * Both start as geodetic references on a default datum; defaultReference is what a null target
   * reference falls back to.
   */
  private AbstractSymbolAdapter targetReference = new TLcdGeodeticReference( new GeodeticDatum( ) );
  private AbstractSymbolAdapter defaultReference = new TLcdGeodeticReference( new GeodeticDatum() );
  private ILcdGXYView view;
  private ILcyLucyEnv lucyEnv;

  private ReferenceTransformation transformer = new ReferenceTransformation();
  /**
   * Scratch point reused by each transformed query; setTargetReference replaces it with one made
   * by the target reference.
   */
  private EditablePoint3D modelPoint = new DefaultPoint3D();

  public ModelElevationProvider( ILcyLucyEnv aEnv, ILcdGXYView aView ) {
    lucyEnv = aEnv;
    view = aView;
    transformer.setDestinationReference( targetReference );
  }

  public double getElevation( ILcdPoint aPoint, AbstractSymbolAdapter aSFCT ) {
    if ( terrainElevation == null ) {
      throw new IllegalStateException( "Either the Targetreference, of the GXYView aren't properly set. These should have a non null value before elevation values can be retrieved." );
    }
    // When the point's reference equals the target, the transformation is skipped and the point is
    // queried as it is.
    if ( !PointSequenceWrapper.areEqual( aSFCT, targetReference ) ) {
      transformer.setSourceReference( aSFCT );
      try {
        transformer.transform( aPoint, modelPoint );
      } catch ( TransformationException e ) {
        // A point that cannot be transformed yields NaN instead of an exception.
        return Double.NaN;
      }
      return terrainElevation.getElevation( modelPoint );
    }
    else {
      return terrainElevation.getElevation( aPoint );
    }
  }

  /**
   * Sets the view for which to provide the elevation.
   *
   * @param aView A view.
   */
  public void setGXYView( ILcdGXYView aView ) {
    view = aView;
    // A null view leaves the previous terrain elevation in place.
    if ( view != null && targetReference != null ) {
      terrainElevation = TerrainElevationFactory.createTerrainElevation( view, targetReference, lucyEnv );
    }
  }

  /**
   * Sets the target reference to which the elevation needs to be translated.
   *
   * @param aReference The reference.
   */
  public void setTargetReference( ILcdModelReference aReference ) {
    if ( aReference == null ) {
      targetReference = defaultReference;
    }
    else {
      // Any non-null reference passed here must be an AbstractSymbolAdapter, or the cast throws
      // ClassCastException.
      targetReference = (AbstractSymbolAdapter) aReference;
    }
    // Gives the scratch point the target reference's own point type, so transformed points land in
    // it.
    modelPoint = ((ILcdModelReference) targetReference).makeModelPoint().cloneAs3DEditablePoint();
    transformer.setDestinationReference( targetReference );
    // Without a view, the old terrain elevation stays, still built for the previous reference.
    if ( view != null && targetReference != null ) {
      terrainElevation = TerrainElevationFactory.createTerrainElevation( view, targetReference, lucyEnv );
    }
  }
}
