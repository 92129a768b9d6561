package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

/**
 * Listener that will update the vertical view if new objects were selected or if the
 * displayed object was deselected.
 * <p/>
 * <p/>
 * This class will handle two perspectives: if an object that the vertical view can show gets
 * selected on the map, then the vertical view will display that object. If the displayed object
 * gets deselected and is not highlighted, the binding is refreshed.
 */
class SelectionChangeListener implements SelectionListener {
  private final ProfileLayerController controller;
  private final VerticalViewBinding binding;


  /**
   * Constructor.
   *
   * @param aController The controller that handles changes and updates the state of the vertical view.
   * @param aBinding    The binding with the map view.
   */
  SelectionChangeListener( ProfileLayerController aController, VerticalViewBinding aBinding ) {
    controller = aController;
    binding = aBinding;
  }

  @Override
  public void selectionChanged( SelectionChange aChange ) {
    if ( !controller.isViewAlive() ) {
      return;
    }

    boolean foundSelection = false;

    Enumeration newSelectedObjects = aChange.selectedElements();
    ILcdLayer source = (ILcdLayer)aChange.getSource();
    // Only the first newly selected object the controller can show is displayed; later ones are
    // ignored.
    if ( newSelectedObjects.hasMoreElements() ) {
      // selection has changed
      while ( newSelectedObjects.hasMoreElements() ) {
        Object selectedObject = newSelectedObjects.nextElement();
        ShapeListEntry entry = new ShapeListEntry( selectedObject, source.getModel() );
        if ( controller.showsObject( entry ) ) {
          controller.showObject( selectedObject, source, controller.getContext() );
          // We print only one object
          foundSelection = true;
          break;
        }
      }
    }
    // The deselection path runs only when no new object was shown and something is currently
    // displayed.
    if ( !foundSelection && controller.hasSelection() ) {
      Enumeration deselectedObjects = aChange.deselectedElements();
      while ( deselectedObjects.hasMoreElements() ) {
        Object deselectedObject = deselectedObjects.nextElement();
        Object currentObject = controller.getSelectedObject();
        ILcdLayer currentLayer = controller.getLayer();
        // check if the deselected object is the one being displayed
        if ( currentObject == deselectedObject && currentLayer == source ) {
          // The match is by identity and requires the same source layer. A highlighted object
          // stays displayed even after it is deselected.
          if ( !ProfileLayerController.isHighlighted( currentObject, currentLayer ) ) {
            binding.refresh();
          }
          // The scan stops once the displayed object is found, whether or not a refresh happened.
          break;

        }
      }
    }
  }

}
