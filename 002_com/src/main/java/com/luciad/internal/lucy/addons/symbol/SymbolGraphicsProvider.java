package com.luciad.internal.lucy.addons.symbol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;

/**
 * Interfaces for classes that are responsible for logically connecting a data object
 * to both the associated properties and graphic.
 * <p/>
 * Methods:
 * {@link #createProperties(com.luciad.datamodel.ILcdDataObject, com.luciad.shape.Shape)}
 * {@link #createGraphic(com.luciad.datamodel.ILcdDataObject, com.luciad.shape.Shape, com.luciad.internal.lucy.addons.style.Style)}
 */
public interface SymbolGraphicsProvider {

  /**
   * Constructs the style for the given data object and shape.
   *
   * @param aDataObject raw data model object
   * @param aShape      the shape
   *
   * @return the style
   */
  Style createProperties(ILcdDataObject aDataObject, ILcdShape aShape);

  /**
   * Constructs an editor for the given data object, shape and style.
   *
   * @return the editor
   */
  ILcdGXYEditor createGraphic(ILcdDataObject aDataObject, ILcdShape aShape, Style aStyle);

  /**
   * Obtains the styler for the graphics.
   *
   * @return the styler
   */
  GXYLabeler getStyler();

}
