/*
 * Contract for centring or fitting a view on given objects of a layer, or on bounds given in a geo
 * reference. canHandle reports whether an implementation supports a view. Object methods may throw
 * when there are no bounds; all four may throw when coordinates fall outside the reference.
 */
package com.luciad.internal.lucy.map;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

public interface ViewFitting {

  boolean canHandle( ILcdView aLcdView );

  void centerOnObjects( ILcdView aView, ILcdLayer aLayer, Object... aObjects ) throws TLcdNoBoundsException, TLcdOutOfBoundsException;

  void fitOnObjects( ILcdView aView, ILcdLayer aLayer, Object... aObjects ) throws TLcdNoBoundsException, TLcdOutOfBoundsException;

  void centerOnBounds( ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference ) throws TLcdOutOfBoundsException;

  void fitOnBounds( ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference ) throws TLcdOutOfBoundsException;

}
