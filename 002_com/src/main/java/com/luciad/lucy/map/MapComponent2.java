package com.luciad.lucy.map;

import com.luciad.lucy.gui.GroupDescriptor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerSubsetList;
import com.luciad.view.gxy.GXYTool;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Container;
import java.util.List;

/**
 * Represents a view and a list of corresponding layers. Data is rendered by {@link GXYLayer layers} within
 * a {@link GxyView view}. This interface primarily represents the same information as a
 * {@link MapComponent}.
 *
 * @see MapComponent
 */
public interface MapComponent2 extends MapComponent<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Shared group descriptor.
   *
   * @deprecated not to be used by new code
   */
  @Deprecated
  GroupDescriptor legacyHelper = new GroupDescriptor();

  /**
   * Returns the {@link GxyView}.
   */
  ILcdGXYView getGXYView();

  /**
   * Moves a layer.
   *
   * @param aLayer    the {@link GXYLayer} to move.
   * @param fromIndex the index where the layer must be moved from in the model. Must be a valid
   *                  index which currently exists in the model.
   * @param toIndex   the index of destination, before the remove operation. It actually
   *                  moves the {@link GXYLayer} from <code>fromIndex</code>  to <code>toIndex</code>.
   */
  void relocateLayer(ILcdGXYLayer aLayer, int fromIndex, int toIndex);

  /**
   * Removes a layer.
   *
   * @param aLayer the layer to remove
   */
  void removeLayer(ILcdGXYLayer aLayer);

  AreaOfInterestLayer getLayerTree();

  /**
   * Returns the amount of layers in the view.
   */
  int getLayerCount();

  /**
   * getTool and getToolAt both take an index, while getToolIndex maps its int argument to an
   * index.
   */
  GXYTool getTool(int aIdx);

  int getToolIndex(int aTool);

  GXYTool getToolAt(int aIdx);

  /**
   * Adds a tool.
   */
  void addTool(GXYTool aTool);

  /**
   * Inserts a tool at the specified index in the list
   *
   * @param aTool the tool to insert
   * @param aInt  the index where to insert
   */
  void insertTool(GXYTool aTool, int aInt);

  /**
   * Removes the given tool.
   */
  void removeTool(GXYTool aTool);

  GXYLayerSubsetList getLayerSubsetList();

  MapEnvironment getSelectionModel();

  /**
   * Paired with getSelectedLayers.
   */
  void setSelectedLayers(ILcdGXYLayer[] layers);

  /**
   * Narrows the element type to GXYLayer.
   */
  @Override
  void setLayers(List<? extends ILcdGXYLayer> aLayers);

  ILcdGXYLayer[] getSelectedLayers();

  @Override
  List<ILcdGXYLayer> getLayers();

  /**
   * @deprecated Instead call:
   * <pre>
   *    getNorthContainer();
   * </pre>
   */
  @Deprecated
  Container getLegacyNorthContainer();

  /**
   * @deprecated Instead call:
   * <pre>
   *    getSouthContainer();
   * </pre>
   */
  @Deprecated
  Container getLegacySouthContainer();

  /**
   * @deprecated Instead call:
   * <pre>
   *    getEastContainer();
   * </pre>
   */
  @Deprecated
  Container getLegacyEastContainer();

  /**
   * @deprecated Instead call:
   * <pre>
   *    getWestContainer();
   * </pre>
   */
  @Deprecated
  Container getLegacyWestContainer();
}
