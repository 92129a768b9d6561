package com.luciad.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.MouseEvent;

/**
 * <p>Model for an <code>ALcdGXYSelectController</code>. Defines what needs to happen to a click at a certain position
 * (most likely: call <code>chooseObjectAt</code> method of the layer subset), and rules whether to select the first
 * touched, to select in alternation, or to show a popup menu.</p>
*/
public interface ILcdGXYSelectControllerModel {
  /**
   * Indicates that clicking selects the first object that can be hit, and then getting deeper.
   */
  public static final int FIRST_TOUCHED = 0;

  /**
   * Indicates that clicking gets alternatively shallower and deeper, and shows a message when
   * there is only one object under the pointer.
   */
  public static final int ALTERNATE = 1;


  /**
   * Indicates that the popup menu should be used depending on the context.
   */
  public static final int CHOOSE = 2;

  /**
   * Indicates the way to handle the selection depending on the mouse event.
   * @param aMouseEvent The mouse event to analyze.
   * @return the way to handle the selection
   */
  public int selectionMode( MouseEvent aMouseEvent );

  /**
   * Indicates what should be done on the <code>ILcdGXYLayerSubsetList</code> if the user clicks at
   * a certain point on the view. Typically, the <code>chooseObjectAt</code> method of the layer
   * subset list will be invoked. This method is only called when the selection mode is
   * <code>CHOOSE</code>.
   * @param aLayerSubsets the layer subset list to affect
   * @param aEvent the mouse event that will trigger the change
   * @param aGXYView the view in which the objects are shown
   */
  public void chooseSelectionAt( ILcdGXYLayerSubsetList aLayerSubsets, MouseEvent aEvent, ILcdGXYView aGXYView );
}
