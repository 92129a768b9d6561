/*
 * Save-as action limited to the drawing format's model encoders and file types, saving whichever
 * layer the format bar holds when it is triggered. A FormatLayerListener registered on the main
 * view's root node counts the layers whose model belongs to the drawing add-on's format and
 * enables the action only while that count is positive. The listener holds the action weakly and
 * detaches itself from the event's source node at the first event after the action has been
 * collected.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.map.action.SaveAsAction;
import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

public class ModelFormatAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SaveAsAction {

  private final ALcyFormatBar formatBar;
  private final ILcyGenericMapComponent<S, T> mapComponent;

  public ModelFormatAction( final TLcyDrawingAddOn aDrawingAddOn, ILcyGenericMapComponent<S, T> aMapComponent, ALcyFormatBar aFormatBar ) {
    super( aDrawingAddOn.getLucyEnv(), aMapComponent );

    setFileTypeDescriptors( aDrawingAddOn.getDrawingFormat().getModelEncoderFileTypeDescriptors() );
    setModelEncoders( aDrawingAddOn.getDrawingFormat().getModelEncoders() );
    mapComponent = aMapComponent;
    formatBar = aFormatBar;

    ( (ILcdTreeLayered) mapComponent.getMainView() ).getRootNode().addHierarchyLayeredListener( new FormatLayerListener( this, aDrawingAddOn ) );
  }

  @Override
  public void actionPerformed( final ActionEvent aEvent ) {
    // The layer is read when the action is triggered, so the save follows the format bar's current
    // layer.
    setLayerToSave( formatBar.getLayer() );
    super.actionPerformed( aEvent );
  }

  static class FormatLayerListener implements ILcdLayeredListener {

    private final WeakReference<ModelFormatAction> actionRef;
    private int matchingLayerCount;
    private final TLcyDrawingAddOn drawingAddOn;

    private FormatLayerListener( ModelFormatAction aMapSaveAction, TLcyDrawingAddOn aDrawingAddOn ) {
      actionRef = new WeakReference<ModelFormatAction>( aMapSaveAction );
      drawingAddOn = aDrawingAddOn;

      // A full scan sets the starting count, since matching layers may already be in the view
      // before the listener is added.
      updateMatchingLayerCount();

      ModelFormatAction action = actionRef.get();
      if ( action != null ) {
        action.setEnabled( matchingLayerCount > 0 );
      }
    }

    /**
     * Recounts all layers from LayerUtils.layersOf; with a null view the count becomes 0, and if
     * the action has been collected the count is left as it was.
     */
    private void updateMatchingLayerCount() {
      ModelFormatAction action = actionRef.get();
      if ( action != null ) {
        ILcdView view = action.mapComponent.getMainView();

        matchingLayerCount = 0;
        if ( view != null ) {
          final Enumeration<ILcdLayer> layers = LayerUtils.layersOf( view );
          while ( layers.hasMoreElements() ) {
            ILcdLayer layer = layers.nextElement();
            if ( drawingAddOn.getFormat().isModelOfFormat( layer.getModel() ) ) {
              matchingLayerCount++;
            }
          }
        }
      }
    }

    @Override
    public void layeredStateChanged( TLcdLayeredEvent event ) {
      ALcyFormat format = drawingAddOn.getFormat();
      // LAYER_ADDED and LAYER_REMOVED adjust the count by one for an added or removed layer of the format.
      // ALL_REMOVED, or having no format, resets the count to 0. Other events change nothing but still
      // refresh the enabled state.
      if ( format == null || event.getID() == TLcdLayeredEvent.ALL_REMOVED ) {
        matchingLayerCount = 0;
      } else if ( event.getID() == TLcdLayeredEvent.LAYER_ADDED ) {
        // layer added
        if ( format.isModelOfFormat( event.getLayer().getModel() ) ) {
          matchingLayerCount++;
        }
      } else if ( event.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        // layer removed
        if ( format.isModelOfFormat( event.getLayer().getModel() ) ) {
          matchingLayerCount--;
        }
      }

      ModelFormatAction action = actionRef.get();
      if ( action != null ) {
        action.setEnabled( matchingLayerCount > 0 );
      } else {
        // Detaching from the event's source node means the listener is removed at the first event
        // received after the action is gone.
        ILcdLayerTreeNode node = (ILcdLayerTreeNode) event.getSource();
        node.removeHierarchyLayeredListener( this );
      }
    }
  }
}
