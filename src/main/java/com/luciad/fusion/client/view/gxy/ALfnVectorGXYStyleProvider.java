package com.luciad.fusion.client.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * Fusion style provider for the {@link TLfnVectorGXYPainterProvider}.
 * A style provider can provide the styling for each object in the vector layer.
 */
@SuppressWarnings({"unused", "EmptyMethod"})
public abstract class ALfnVectorGXYStyleProvider {

  /**
   * Returns the name of this style provider
   *
   * @return the name.
   */
  public abstract String getName();

  /**
   * Returns the point icon for the given object (for non-selected points).
   * @param aDataObject the current object
   * @param aPoint the point geometry of the current object
   * @return the icon for the current object
   *
   * @see #getSelectionIcon(ILcdDataObject, ILcdPoint)
   */
  public abstract ILcdIcon getIcon(ILcdDataObject aDataObject, ILcdPoint aPoint);

  /**
   * Returns the point icon for the given object (for selected points).
   * @param aDataObject the current object
   * @param aPoint the point geometry of the current object
   * @return the icon for the current object
   *
   * @see #getIcon(ILcdDataObject, ILcdPoint)
   */
  public abstract ILcdIcon getSelectionIcon(ILcdDataObject aDataObject, ILcdPoint aPoint);

  /**
   * Returns the line painter style for the given object.
   * @param aDataObject the current object.
   * @param aLine the geometry of the current object.
   * @return the painter style.
   */
  public abstract ILcdGXYPainterStyle getLineStyle(ILcdDataObject aDataObject, ILcdCurve aLine);

  /**
   * Returns the fill style for the given object.
   * @param aDataObject the current object
   * @param aArea the geometry of the current object
   * @return the area fill style
   * 
   * @see #getOutlineStyle(ILcdDataObject, ILfnTiledSurface)
   */
  public abstract ILcdGXYPainterStyle getFillStyle(ILcdDataObject aDataObject, ILfnTiledSurface aArea);

  /**
   * Returns the outline style for the given object.
   * @param aDataObject the current object
   * @param aArea the geometry of the current object
   * @return the outline painter style
   *
   * @see #getFillStyle(ILcdDataObject, ILfnTiledSurface)
   */
  public abstract ILcdGXYPainterStyle getOutlineStyle(ILcdDataObject aDataObject, ILfnTiledSurface aArea);
}
