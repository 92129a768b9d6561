/*
 * Lets the user draw a new print area on the map's main view and records the whole drawing as one
 * undoable edit. actionPerformed defers to the event queue, checks that a print service exists,
 * activates the combined navigate/new controller and switches on the selection editor for the map.
 * The anonymous controller opens a composite undoable in startInteraction. The inner controller
 * model fills it as it clears old areas, adds the print area layer and commits the new bounds.
 * terminateInteraction closes the composite and fires it to the undo listeners, so the model
 * relies on being called between those two calls.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.addons.print.ExcludedPrintLayer;
import com.luciad.internal.lucy.addons.print.PrintPropertiesEdit;
import com.luciad.internal.lucy.addons.print.PrintingAreaBounds;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.LayerAddUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyGXYSetControllerActiveSettable;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.controller.TLcdGXYNewController2;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.print.PrintService;

class DefinePrintAreaAction extends TLcdGXYSetControllerAction implements ILcdUndoableSource {

  /**
   * Used only to warn when the selection editor add-on cannot be found.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( DefinePrintAreaAction.class.getName() );

  private ILcyLucyEnv fLucyEnv;
  private TLcyPrintAddOn printAddOn;
  private ILcyMapComponent mapComponent;
  /**
   * Filled on first use by getProperties and reused afterwards.
   */
  private TLcyProperties properties;

  /**
   * Undo support with this action as source; listeners added through addUndoableListener receive
   * the finished composite edit.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  /**
   * Non-null only from startInteraction until terminateInteraction; the controller model
   * dereferences it when it records removals, layer additions and commits.
   */
  private TLcdCompositeUndoable compositeUndoable = null;
  /**
   * Property edit captured around one drawing; stays null when PrintSupport.createPrintArea
   * returns null.
   */
  private PrintPropertiesEdit printAreaEdit;

  public DefinePrintAreaAction(ILcyLucyEnv aLucyEnv, TLcyPrintAddOn aPrintAddOn, final ILcyMapComponent aMapComponent) {
    fLucyEnv = aLucyEnv;
    printAddOn = aPrintAddOn;
    mapComponent = aMapComponent;

    // This controller is only responsible for defining the print area.
    // The controller of the selection editor is responsible for selecting or resizing the print area.
    final TLcdGXYNewController2 new_controller = new TLcdGXYNewController2() {
      @Override
      public void startInteraction(ILcdGXYView aGXYView) {
        // A fresh composite, named after the action, is started for every interaction.
        compositeUndoable = UndoUtil.createEmptyCompositeUndoable( DefinePrintAreaAction.this.getName() );

        // The before-state is saved ahead of super.startInteraction so that property changes made
        // during the drawing are captured.
        printAreaEdit = PrintSupport.createPrintArea( null, "", DefinePrintAreaAction.this.getProperties());
        if (printAreaEdit != null) {
          printAreaEdit.saveBeforeState();
        }
        super.startInteraction( aGXYView );
      }

      @Override
      public void terminateInteraction(ILcdGXYView aGXYView) {
        // The superclass terminates first; only then is the after-state saved and the composite
        // finished.
        super.terminateInteraction( aGXYView );

        if (printAreaEdit != null) {
          printAreaEdit.saveAfterState();
          // Only an edit that can be undone joins the composite; any other edit is released with
          // die.
          if (printAreaEdit.canUndo()) {
            compositeUndoable.addUndoable( printAreaEdit );
          }
          else {
            printAreaEdit.die();
          }
        }

        // The composite is sealed before it is fired; when it recorded nothing undoable, listeners
        // are not notified.
        compositeUndoable.finish();

        if (compositeUndoable.canUndo()) {
          undoSupport.fireUndoableHappened( compositeUndoable );
        }
        // Both fields are reset so that the next interaction starts a new composite and edit.
        compositeUndoable = null;
        printAreaEdit = null;
      }
    };
    // The model chooses the target layer and builds the new area object.
    new_controller.setNewControllerModel( new PrintAreaControllerModel() );

    // After a commit the map switches to its select controller, so the new area can be resized or
    // selected at once.
    new_controller.setActionToTriggerAfterCommit( ApplicationPaneUtil.createSelectControllerAction( mapComponent ) );

    // Navigation stays available while drawing because the new controller is combined with the
    // map's navigate controller.
    setGXYController( TLcyGXYSetControllerActiveSettable.combineWithNavigateController( aMapComponent, new_controller ) );

    setGXYView( mapComponent.getMainGXYView() );
    setIcon( null );
    setName( TLcyLang.getString("Define Print Area") );
    setDisplayName( TLcyLang.getString("Define Print Area") );
    setShortDescription( TLcyLang.getString("Draw a new print area on the map") );
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  @Override
  public void actionPerformed(final ActionEvent aEvent) {
    // Asynchronously call super.actionPerformed
    EventQueue.invokeLater( new Runnable() {
      @Override
      public void run() {
        PrintService print_service = PrintSupport.getPrintService( getProperties());
        // Without a print service only a warning dialog is shown and the controller is not
        // activated.
        if (print_service==null) {
          TLinUserDialog.getSharedInstance( fLucyEnv ).showWarningDialog(
                  TLcdAWTUtil.findParentFrame( aEvent.getSource() ),
                  TLcyLang.getString("Could not initialize printing because:")+"\n"+
                  TLcyLang.getString("No printers are installed.")
          );
        }
        else {
          //activate GXYController. The GXYController creates the print area layer when
          //needed and adds it to the GXYView of the map.
          DefinePrintAreaAction.super.actionPerformed(aEvent);

          //make sure that the print area can be edited
          TLcySelectionEditorAddOn selection_editor = fLucyEnv.retrieveAddOnByClass( TLcySelectionEditorAddOn.class );
          // A missing selection editor is only logged; the controller has already been activated.
          if (selection_editor!=null) {
            selection_editor.setActiveOnMapComponent( true, mapComponent);
          }
          else {
            sLogger.warn( "TLcyDefinePrintAreaAction: Could not activate selection editor on map["+mapComponent+"]" );
          }
        }
      }
    } );
  }

  /**
   * Print properties for this map component are fetched from the add-on on the first call and
   * cached.
   */
  private TLcyProperties getProperties() {
    if (properties == null) {
      properties = printAddOn.getProperties(mapComponent);
    }
    return properties;
  }

  /**
   * Supplies the layer and the object for the new controller and records each of its side effects
   * in the enclosing compositeUndoable.
   */
  private class PrintAreaControllerModel extends ALcyGXYNewControllerModel {

    /**
     * Created once per model and reused by later interactions.
     */
    private ExcludedPrintLayer printAreaLayer;

    /**
     * Existing elements are cleared before the new bounds are built, so a new drawing replaces
     * earlier print areas.
     */
    public Object create(int i, Graphics g, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      ILcdGXYLayer layer = aContext.getGXYLayer();
      removeExistingElements(layer);
      return new PrintingAreaBounds( createPrintContext() );
    }

    /**
     * Removes all the existing shapes, but records them in our compositeUndoable
     */
    private void removeExistingElements(ILcdGXYLayer aGXYLayer) {
      ILcdModel model = aGXYLayer.getModel();
      List removed_elements = new ArrayList();
      for( Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        model.removeElement( element, 1 );
        removed_elements.add(element );
      }
      // The changes collected by the removals are fired together once the loop ends.
      model.fireCollectedModelChanges();

      Object[] removed = removed_elements.toArray();
      // An empty layer adds no removal undoable.
      if ( removed.length > 0 ) {
        RemoveElementsUndoable undoable = new RemoveElementsUndoable(TLcyLang.getString("Delete Print Area"), removed, aGXYLayer );
        compositeUndoable.addUndoable( undoable );
      }
    }

    @Override
    public ILcdGXYLayer getGXYLayer(Graphics g, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      ILcdGXYView view = aContext.getGXYView();
      // The layer is built lazily on the first request, with its own print context copy.
      if (printAreaLayer == null) {
        printAreaLayer = new ExcludedPrintLayer(findMapComponent(view), createPrintContext(), DefinePrintAreaAction.this.getProperties());
      }

      //make the layer visible and add it to the view when it is not there yet
      if (!printAreaLayer.isVisible()) {
        printAreaLayer.setVisible( true );
      }
      // Adding the layer is recorded so that undo can take it out; when the view already holds it,
      // nothing is recorded.
      if (!view.containsLayer( printAreaLayer)) {
        view.addGXYLayer( printAreaLayer );
        LayerAddUndoable undoable = new LayerAddUndoable( TLcyLang.getString("Add Print Area Layer"), printAreaLayer, view.getRootNode() );
        compositeUndoable.addUndoable( undoable );
      }

      return printAreaLayer;
    }

    private ILcyMapComponent findMapComponent(ILcdGXYView aGXYView) {
      // The cast assumes the combined map manager returns an ILcyMapComponent for this view.
      return (ILcyMapComponent) fLucyEnv.getCombinedMapManager().findMapComponent(aGXYView);
    }

    @Override
    public void commit(Object aObject, int i, Graphics g, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
      // The addition is recorded only after super.commit returns.
      super.commit( aObject, i, g, aMouseEvent, aSnappables, aContext );

      AddElementsUndoable undoable = new AddElementsUndoable( TLcyLang.getString("Add Print Area"), aObject, aContext.getGXYLayer() );
      compositeUndoable.addUndoable( undoable );
    }

    /**
     * Builds a context on a copy of the print properties, so the adjustments below leave the
     * action's own properties untouched.
     */
    private TLcyPrintContext createPrintContext() {
      TLcyProperties properties = new TLcyProperties();
      //work on a copy of the print properties
      TLcyProperties.copyToSFCT(DefinePrintAreaAction.this.getProperties(), properties);
      //use the print area choice, so the new print area can be edited
      properties.putString( "TLcyPrintAddOn.printingArea.printAreaChoice", "printArea");
      // The stored print area is removed so that the new context does not start from an earlier
      // area.
      properties.putBoolean( "TLcyPrintAddOn.printingArea.printArea.includesCoveredArea", true);
      properties.remove( "TLcyPrintAddOn.printingArea.printArea.printArea" );
      // The printable component is created from the adjusted copy, not from the cached properties.
      TLcyGXYViewPrintableComponent print_comp = printAddOn.getPrintableComponentFactory().createPrintableComponent(mapComponent, properties);
      return new TLcyPrintContext( mapComponent, print_comp, properties, fLucyEnv );
    }

  }

}
