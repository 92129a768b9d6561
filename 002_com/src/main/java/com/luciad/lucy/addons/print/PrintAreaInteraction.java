/*
 * Model behind the print-area drawing controller. When a new shape starts, create empties the
 * print area layer and returns a fresh PrintAreaShape. getGXYLayer supplies one lazily built
 * PrintPreviewLayer and adds it to the view when it is missing, and commit stores the shape. Each
 * step records its delete, layer-add or add command in the owner's compoundEdit, so they must all
 * run during an interaction, while that group is non-null.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintAreaShape;
import com.luciad.internal.lucy.addons.print.PrintPreviewLayer;
import com.luciad.internal.lucy.undo.AddObjectCommand;
import com.luciad.internal.lucy.undo.DeleteObjectsCommand;
import com.luciad.internal.lucy.undo.LayerAddCommand;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYViewContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.InputState;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class PrintAreaInteraction extends AbstractCreateLayerTool {

  final DefinePrintAreaAction owner;
  /**
   * Created on the first getGXYLayer call and reused for every later shape drawn with this tool.
   */
  private PrintPreviewLayer printAreaLayer;

  PrintAreaInteraction(DefinePrintAreaAction aAction) {
    owner = aAction;
  }

  public Object create(int x, Graphics g, MouseEvent e, InputState inputState, GXYViewContext aGXYViewContext) {

    // Only one print area is kept: the previous ones are removed before the new shape is made.
    clearLayerModel(aGXYViewContext.getGXYLayer());

    // new print area shape for this tool
    return new PrintAreaShape(createPrintArea());
  }

  private void clearLayerModel(ILcdGXYLayer aGXYLayer) {
    ILcdModel model = aGXYLayer.getModel();

    List elementList = new ArrayList();
    for (Enumeration allElements = model.elements(); allElements.hasMoreElements();) {
      Object elementToRemove = allElements.nextElement();
      model.removeElement(elementToRemove, 1);
      // Removed elements are collected so they can all be handed to one delete command.
      elementList.add(elementToRemove);
    }
    // Model changes are fired once after the loop rather than once per element.
    model.fireCollectedModelChanges();

    Object[] allElements = elementList.toArray();
    // An empty model yields no delete command, so no empty step enters the undo group.
    if (allElements.length > 0) {
      DeleteObjectsCommand deleteObjectsCommand =
          new DeleteObjectsCommand(Language.getString("Delete Print Area"),
                              allElements,
                              aGXYLayer);
      owner.compoundEdit.addUndoable(deleteObjectsCommand);
    }
  }

  /**
   * Returns the print area layer, creating it and adding it to the view when needed.
   */
  @Override
  public ILcdGXYLayer getGXYLayer(Graphics g, MouseEvent e, InputState inputState, GXYViewContext aGXYViewContext) {
    GxyView gxyView = aGXYViewContext.getGXYView();
    if (printAreaLayer == null) {
      printAreaLayer = new PrintPreviewLayer(findMapComponent(gxyView), createPrintArea(),
                                             owner.getPrintProperties());
    }

    // Make sure it's visible.
    if (!printAreaLayer.isVisible()) {
      printAreaLayer.setVisible(true);
    }

    // add layer if needed
    if(!gxyView.containsLayer(printAreaLayer)) {
      gxyView.addLayer(printAreaLayer);
      LayerAddCommand addLayerCommand =
          new LayerAddCommand(
              Language.getString("Add Print Area Layer"), printAreaLayer, gxyView.getLayerContainer());
      owner.compoundEdit.addUndoable(addLayerCommand);
    }

    return printAreaLayer;
  }

  private ILcyMapComponent findMapComponent(ILcdGXYView aGxyView) {
    // This cast requires the view to belong to a ILcyMapComponent.
    return (ILcyMapComponent) owner.fLucyEnv.getCombinedMapManager().findMapComponent(aGxyView);
  }

  @Override
  public void commit(Object shapeObject, int x, Graphics g, MouseEvent e, InputState inputState, GXYViewContext aGXYViewContext) {
    // After the superclass commit, the add command records the committed shape against the layer
    // of the view context.
    super.commit(shapeObject, x, g, e, inputState, aGXYViewContext);
    AddObjectCommand addObjectCommand =
        new AddObjectCommand(Language.getString("Add Print Area"),
                        shapeObject,
                        aGXYViewContext.getGXYLayer());
    owner.compoundEdit.addUndoable(addObjectCommand);
  }

  /**
   * Create the print area.
   */
  private PrintLayoutView createPrintArea() {
    // The overrides go into a separate map, so the owner's print properties keep their values. For
    // example, whatever area choice was saved, this layout uses "printArea" with the covered area
    // included and no stored area.
    PropertyMap tempProperties = new PropertyMap();
    PropertyMap.copyProperties(owner.getPrintProperties(), tempProperties);
    tempProperties.putString("TLcyPrintAddOn.printingArea.printAreaChoice", "printArea");
    tempProperties.putBoolean("TLcyPrintAddOn.printingArea.printArea.includesCoveredArea", true);
    tempProperties.remove("TLcyPrintAddOn.printingArea.printArea.printArea");
    PrintMapComponent comp = owner.printAddOn.getPrintableComponentFactory().createPrintableComponent(owner.mapComponent, tempProperties);
    return new PrintLayoutView(owner.mapComponent, comp, tempProperties, owner.fLucyEnv);
  }

}
