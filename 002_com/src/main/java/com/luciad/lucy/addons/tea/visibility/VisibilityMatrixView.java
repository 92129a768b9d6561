/*
 * Wraps a source visibility matrix view and adds a focus point taken from cell (0, 0) of a
 * referenced matrix view. The constructor reads that point in the referenced view's model
 * reference; when that reference differs from the source view's, it transforms the point into the
 * source reference. If the conversion fails, only a warning is logged and no focus point is kept.
 * The remaining methods delegate to the wrapped view, always reading its column 0, and a focus
 * point adds one row to the row count.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A custom {@link ILcdVisibilityMatrixView} implementation which takes a focus point into account.
 *
 */
class VisibilityMatrixView
  implements ILcdVisibilityMatrixView {
  private final ReferenceTransformer transformer = new ReferenceTransformer();
  private ILcdPoint focusPoint;
  private final ILcdVisibilityMatrixView view;

  public VisibilityMatrixView( ILcdReferencedMatrixView aReferencedView, ILcdVisibilityMatrixView aSourceView ) {
    ILcdGeoReference model2d = aReferencedView.getReference();

    // A fresh model point, cloned as an editable 2D point, holds the coordinates of cell (0, 0).
    ILcd2DEditablePoint modelRef = ( (ILcdModelReference) model2d ).makeModelPoint().cloneAs2DEditablePoint(); //Model reference coordinate
    //Set the model point in this reference
    modelRef.move2D( aReferencedView.retrieveAssociatedPointX( 0, 0 ), aReferencedView.retrieveAssociatedPointY( 0, 0 ) );
    try {
      ILcdGeoReference model3d = aSourceView.getReference();
      // Equal references need no transformation, so the point is copied as is.
      if ( ReferenceUtil.areEqual( model3d, model2d ) ) {
        focusPoint = modelRef.cloneAs2DEditablePoint();
      }
      else {
        // Transform the point from the reference of the matrix view to the reference of the source view
        ILcd3DEditablePoint tPoint = ( (ILcdModelReference) model3d ).makeModelPoint().cloneAs3DEditablePoint();

        // The transformer is configured here for this one conversion, from the referenced view's
        // reference to the source view's.
        transformer.setSourceReference( (ILcdGeoReference) model2d );
        transformer.setDestinationReference( (ILcdGeoReference) model3d );

        transformer.transform( modelRef, tPoint );

        focusPoint = tPoint;
      }
    } catch ( NotVisibleException e1 ) {
      // focusPoint then stays null, so the view behaves like the wrapped one and keeps its row
      // count.
      VisibilityLayer.logger.warn( "The focus point of the source object could not be converted to the reference of the visibility layer." );
    }

    view = aSourceView;
  }

  public TLcdVisibilityDescriptor getDescriptor() {
    return view.getVisibilityDescriptor();
  }

  public ILcdGeoReference getReference() {
    return (ILcdGeoReference) view.getReference();
  }

  @Override
  public double getValue( int i, int i1 ) {
    // The column argument is ignored: every column reads column 0 of the wrapped view.
    return view.getValue( i, 0 );
  }

  @Override
  public double retrieveAssociatedPointX( int i, int i1 ) {
    // With a focus point, any cell in column 0 returns the focus X, whatever the row. For example,
    // (5, 0) gives the focus X, while (5, 1) reads the wrapped view at (5, 0).
    if ( focusPoint != null && i1 == 0 ) {
      return focusPoint.getX();
    }
    return view.retrieveAssociatedPointX( i, 0 );
  }

  @Override
  public double retrieveAssociatedPointY( int i, int i1 ) {
    if ( focusPoint != null && i1 == 0 ) {
      return focusPoint.getY();
    }
    return view.retrieveAssociatedPointY( i, 0 );
  }

  @Override
  public int getRowCount() {
    // One extra row stands for the focus point, so 10 wrapped rows become 11.
    return view.getRowCount() + ( focusPoint != null ? 1 : 0 );
  }

  @Override
  public int getColumnCount() {
    return view.getColumnCount();
  }
}
