package com.luciad.internal.view.grid;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.adaptivegrid.AdaptiveGridSource;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Collection;
import java.util.Collections;

/**
 * Helper class for creating a georef grid model.
 */
public final class GeorefGridModels {

  /**
   * Default name of the model
   */
  private static final String DISPLAY_NAME = "Georef Grid";

  /**
   * Name of the georef grid model descriptor's type
   */
  private static final String TYPE_NAME = "Georef Grid";
  public static final double HALF = 0.5;

  private GeorefGridModels() {
  }

  /**
   * Returns a georef grid model, using the given ellipsoid.
   *
   * @param ellipsoid the ellipsoid used to create the geodetic reference of the georef grid model.
   */
  public static Bounds2DIndexedModel createModel( Ellipsoid ellipsoid ) {
    return createModel( DISPLAY_NAME, ellipsoid );
  }

  /**
   * Returns a georef grid model, using the given ellipsoid.
   *
   * @param name the display name of the model
   * @param ellipsoid the ellipsoid used to create the geodetic reference of the georef grid model.
   */
  public static Bounds2DIndexedModel createModel( String name, Ellipsoid ellipsoid ) {
    // isGeorefGridModel compares the descriptor's type name against TYPE_NAME, so the type name
    // given here must stay equal to that constant.
    DisplayNames displayNames = new DisplayNames( name, TYPE_NAME, name );
    TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference( new TLcdGeodeticDatum( ellipsoid, "Georef grid datum" ) );
    Bounds2DIndexedModel model = new BoundsIndexedModel( geodeticReference, displayNames );
    // The model always holds exactly one GeorefGridModel element.
    model.addElement( new GeorefGridModel(), 0 );
    return model;
  }

  /**
   * Returns {@code true} when the given model is a georef grid model, {@code false} otherwise.
   */
  public static boolean isGeorefGridModel( ILcdModel aModel ) {
    // A model without a descriptor yields false; a null model throws NullPointerException.
    return aModel.getModelDescriptor() != null && TYPE_NAME.equals( aModel.getModelDescriptor().getTypeName() );
  }

  public static Collection<AdaptiveGridSource> createPainters(ILcdModelReference modelReference, ScaleRangeMap<GridStyle, ?> scaleRangeMap, GridStyleProvider styleProvider, boolean fit) {
    // The returned list is immutable and always holds one painter.
    return Collections.<AdaptiveGridSource>singletonList(new GridLabelPainter(scaleRangeMap, styleProvider, modelReference, fit));
  }
}
