package com.luciad.transformation;

import com.luciad.internal.transformation.GridToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Transformation from one grid (projected coordinate system) to another (projected)
 * 2D coordinate system.
 */
public final class TLcdGrid2Grid implements ILcdModelXYWorldTransformation, Cloneable {

  /**
   * The model grid is this transformer's source and the world grid its destination. This is the
   * opposite of TLcdGrid2Geocentric.
   */
  private GridToGridTransformation transformer = new GridToGridTransformation();
  
  /**
   * Create a transformation between two grid coordinate systems.
   * Use the setters to add the model reference and World reference to the transformation
   * Default subdivision of the transformation to 4
   */
  public TLcdGrid2Grid(){
    this(null,null);
  }

  /**
   * Create a transformation between two grid coordinate systems.
   * Default subdivision of the transformation to 4.
   * @param aModelReferenceGrid The model reference should be a grid reference (ILcdGridReference)
   * @param aXYWorldReferenceGrid The world reference should be a grid reference as well (ILcdGridReference)
   */
  public TLcdGrid2Grid(ILcdModelReference aModelReferenceGrid,ILcdXYWorldReference aXYWorldReferenceGrid){
    // Nulls are skipped because the setters throw on null: instanceof is false for null.
    if (aModelReferenceGrid != null)  setModelReference(aModelReferenceGrid);
    if (aXYWorldReferenceGrid != null) setXYWorldReference(aXYWorldReferenceGrid);
    // Default subdivision count; setDiv can override it.
    transformer.setDiv(4);
  } 

  /** {@inheritDoc}
   * The return type is actually conform to minimum the mandatory setting:
   * the reference needs to be a ILcdGridReference. 
   */
  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) transformer.getSourceReference();
  }
  
  /**
   * Set the <code>ILcdModelReference</code> that will define the data
   * points.
   * @param aModelReference An <code>ILcdModelReference</code> that is used as the model reference.
   * @throws IllegalArgumentException when the given reference is not a grid reference
   */
  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGridReference) {
      transformer.setSourceReference((ILcdGridReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set model reference which is not an ILcdGridReference.");
    }
  }
  
  /** {@inheritDoc}
   * The return type is actually conform to minimum the mandatory setting:
   * the reference needs to be a ILcdGridReference. 
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) transformer.getDestinationReference();
  }

  /**
   * Set the <code>ILcdXYWorldReference</code> defining the 2d space of the returned
   * points.
   * @param aXYWorldReference An <code>ILcdXYWorldReference</code> that is used as a world reference space of the returned objects.
   * @throws IllegalArgumentException when the given reference is not a grid reference
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    if (aXYWorldReference instanceof ILcdGridReference) {
      transformer.setDestinationReference((ILcdGridReference) aXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }
  
  /**
   * Passed through without validation.
   */
  public void setDiv(int aDiv){   
    transformer.setDiv(aDiv);
  }
  
  public int getDiv(){
    return transformer.getDiv();
  }
  
  
  /**
   * Transforms an (x, y) grid point from the model grid into an (x, y)
   * grid point in the world grid.
   * @param aModelPoint Source model point
   * @param aWorldPointSFCT Destination 2D world point
   */
  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint,
                                  ILcd2DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException{
    // The 2D variant writes only x and y of the world point.
    transformer.sourcePoint2destination2D(aModelPoint,aWorldPointSFCT);
  }

  /**
   * Transforms a grid point from the world grid back into a grid point
   * in the model grid.
   * @param aWorldPoint Source world point
   * @param aModelPointSFCT Destination model point
   */
  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint,
                                  ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException{
    // The reverse direction writes into a 3D model point.
    transformer.destinationPoint2sourceSFCT(aWorldPoint,aModelPointSFCT);
  }



  /**
   * Transforms model bounds from the model grid into world bounds.
   * @param aModelBounds Source model bounds.
   * @param aWorldBoundsSFCT Destination 2D world bounds.
   */
  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds,
                                   ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException{
    // TLcdNoBoundsException propagates unchanged in this direction.
    transformer.sourceBounds2destination2D(aModelBounds, aWorldBoundsSFCT);
  }

  /**
   * Transforms world bounds into model bounds in the model grid.
   * @param aWorldBounds Source world bounds.
   * @param aModelBoundsSFCT Destination model bounds.
   * @throws TLcdOutOfBoundsException when the bounds cannot be transformed.
   */
  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds,
                                  ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException{
    try {
      transformer.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    }
    catch (TLcdNoBoundsException e){
      // The interface allows only TLcdOutOfBoundsException here, so the bounds failure is wrapped
      // with an empty message and the original kept as cause.
      throw (TLcdOutOfBoundsException)new TLcdOutOfBoundsException("").initCause(e);
    }

  }

  /** Provides an implementation of the Clone interface for
   * this class.
   */
  @Override
  public Object clone(){
    try {
      // The clone gets its own transformer copy. Otherwise the super.clone() copy would share it,
      // and setters would affect both.
      Object clone = super.clone();
      ((TLcdGrid2Grid)clone).transformer=transformer.copy();
      return clone;
    }
    catch (CloneNotSupportedException e){
      // Not reached in practice: the class implements Cloneable.
      throw new InternalError("Clone not supported by "+ getClass().getName());
    }

  }
  
  /**
   * Two transformations are equal if the model and world reference match.
   */  
  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdGrid2Grid) {
      TLcdGrid2Grid g2g = (TLcdGrid2Grid) aObject;
      // The subdivision count is not compared, so transformations that differ only in div are
      // equal.
      return getModelReference().equals(g2g.getModelReference()) &&
          getXYWorldReference().equals(g2g.getXYWorldReference());
    } else {
      return false;
    }
  }
  
  /**
   * XOR is symmetric, so two transformations with model and world references swapped get the same
   * hash, though equals tells them apart.
   */
  @Override
  public int hashCode() {
    // Consistent with equals: based on the model and world reference
    return getModelReference().hashCode() ^ getXYWorldReference().hashCode();
  }   
}
