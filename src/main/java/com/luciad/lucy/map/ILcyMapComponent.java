package com.luciad.lucy.map;

import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Container;
import java.util.List;

/**
 * Extends the basic functionality of a map component in the Lucy application framework.
 * In particular, it is an extension of the {@link ILcyGenericMapComponent}
 * interface with a {@link ILcdGXYView GXY view} type for the map view and a {@link ILcdGXYLayer GXY layer}
 * type for the map layers.
 *
 * <p>
 * A GXY map component is comprised of a {@link #getLayerControl() layer control} and a
 * {@link #getMainGXYView() main view}. See {@link ILcyGenericMapComponent} for an explanation on how these
 * components work together.
 * Other GUI elements that are part of a map component are typically accessible from their embedding
 * within {@link #getNorthPanel() north}, {@link #getSouthPanel() south}, {@link #getWestPanel() west},
 * {@link #getEastPanel() east} and {@link #getCenterPanel() center} panels.
 *
 * <p>
 * Controller objects used within the map component's functionality must appear in the list of
 * available controllers.
 */
public interface ILcyMapComponent extends ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> {
  /**
   * The default controller group descriptor.
   *
   * @deprecated obsolete
   */
  @Deprecated
  public static final TLcyGroupDescriptor CONTROLLER_GROUP = new TLcyGroupDescriptor();

  /**
   * Returns the main view of this map component.
   *
   * @return the main view of this map component.
   */
  ILcdGXYView getMainGXYView();

  /**
   * Inserts the given layer at the proper location in the GXY model, according to the given parameters.
   *
   * <p>The implementation should determine the index and type of the given GXY layer
   * in the view based on the given parameters.
   *
   * @param aGXYLayer       a GXY layer.
   * @param aInsertMode     a hint on how to add the layer in the view.
   * @param aClosestToLayer a layer hint used with the previous parameter.
   */
  public void insertGXYLayer(ILcdGXYLayer aGXYLayer,
                             int aInsertMode,
                             int aClosestToLayer);

  /**
   * Inserts the given layer into this map component.
   *
   * @param aGXYLayer a GXY layer.
   */
  public void insertGXYLayer(ILcdGXYLayer aGXYLayer);

  /**
   * Returns the Area Of Interest layer.
   *
   * @return the Area of Interest layer.
   */
  public TLcyAreaOfInterestLayer getAreaOfInterestLayer();

  /**
   * Returns the amount of GXY controllers available for listings, menus, etc.
   *
   * @return the amount of GXY controllers available for listings, menus, etc.
   */
  public int getAvailableGXYControllerCount();

  /**
   * Returns the GXY controller at position aIndex in the ordered GXY controller list.
   *
   * @param aIndex the position in the ordered GXY controller list.
   * @return the GXY controller at position aIndex in the ordered GXY controller list.
   */
  public ILcdGXYController getAvailableGXYController(int aIndex);

  /**
   * Returns the position identifier of the GXY controller at position aIndex in the ordered GXY controller list.
   * This identifier is used for inserting GXY controllers into a view at that same relative position without actually
   * having a reference to the GXY controller object.
   *
   * @param aIndex the position in the ordered GXY controller list.
   * @return the position identifier of the GXY controller at position aIndex in the ordered GXY controller list.
   */
  public int getAvailableGXYControllerID(int aIndex);

  /**
   * Returns the GXY controller at position aIndex in the ordered GXY controller list and removes
   * it from this list.
   *
   * @param aIndex the position in the ordered GXY controller list.
   * @return the GXY controller at position aIndex in the ordered GXY controller list.
   */
  public ILcdGXYController retrieveAvailableGXYController(int aIndex);

  /**
   * Adds the given GXY controller at the end of the ordered GXY controller list of this map component.
   * These controllers will become available for listings, menus, etc.
   *
   * @param aController a GXY controller.
   */
  public void addAvailableGXYController(ILcdGXYController aController);

  /**
   * Adds the given GXY controller in the ordered GXY controller list of this map component at the given position.
   * These controllers will become available for listings, menus, etc.
   *
   * @param aController a GXY controller.
   * @param aIndex      position index of the newly added GXY controller.
   */
  public void addAvailableGXYController(ILcdGXYController aController, int aIndex);

  /**
   * Removes the given GXY controller from the ordered GXY controller list of this map component.
   * These controllers will no longer be available for listings, menus, etc.
   *
   * @param aController a GXY controller.
   */
  public void removeAvailableGXYController(ILcdGXYController aController);

  /**
   * Returns the snap list.
   *
   * @return the snap list.
   */
  public ILcdGXYLayerSubsetList getSnapList();

  /**
   * Returns the factory that created this map component.
   *
   * @return the factory that created this map component (can be null).
   */
  public ALcyMapComponentFactory getMapComponentFactory();

  /**
   * Sets the given layers as the currently selected layers.
   *
   * @param aLayers an array of layers.
   */
  public void setSelectedLayers(ILcdGXYLayer[] aLayers);

  /**
   * Sets the given list of layers as the currently selected layers.
   *
   * @param aLayers the list of layers that should be set as selected layers.
   */
  @Override
  public void setSelectedLayersAsList(List<? extends ILcdGXYLayer> aLayers);

  /**
   * Returns the layers that are selected in the current layer control.
   *
   * @return an array with the selected layers.
   */
  public ILcdGXYLayer[] getSelectedLayers();

  /**
   * Returns the layers that are selected in the current layer control as a list.
   *
   * @return a list with the selected layers or an empty list if no layers are selected.
   */
  @Override
  public List<ILcdGXYLayer> getSelectedLayersAsList();

  /**
   * Returns the content pane in the north region of the main view.
   *
   * @return the content pane in the north region of the main view.
   * @deprecated Instead use {@link #getNorthPanel()}.
   */
  @Deprecated
  Container getNorthContentPane();

  /**
   * Returns the content pane in the south region of the main view.
   *
   * @return the content pane in the south region of the main view.
   * @deprecated Instead use {@link #getSouthPanel()}.
   */
  @Deprecated
  Container getSouthContentPane();

  /**
   * Returns the component in the west region of the main view.
   *
   * @return the component in the west region of the main view.
   * @deprecated Instead use {@link #getWestPanel()}.
   */
  @Deprecated
  Container getWestContentPane();

  /**
   * Returns the component in the east region of the main view.
   *
   * @return the component in the east region of the main view.
   * @deprecated Instead use {@link #getEastPanel()}.
   */
  @Deprecated
  Container getEastContentPane();

}
