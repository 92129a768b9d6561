package com.luciad.internal.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.gui.action.TerrainFollowingAction;
import com.luciad.internal.lucy.map.painter.TerrainFollowingSettings;
import com.luciad.lucy.addons.drawing.format.ALcyDrawingSettings;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;

/**
 * Extension to {@link com.luciad.internal.lucy.addons.drawing.gui.action.TerrainFollowingAction} that
 * hooks up the action to the drawing layer, so that it follows the current drawing layer of the
 * drawing settings.
*/
public class TerrainFollowingActiveSettable
    extends TerrainFollowingAction {

  public TerrainFollowingActiveSettable(TerrainFollowingSettings aTerrainFollowingModeProvider,
                                        ALcyDrawingSettings aDrawingSettings) {
    super(aTerrainFollowingModeProvider);
    // The listener only holds this action weakly, so the registration does not keep the action
    // alive and is never removed here.
    aDrawingSettings.addPropertyChangeListener(new DrawingLayerListener(this));
  }

  /**
   * Listener which is called with a weak reference to avoid memoryleaks by not removing the listener.
   */
  private static class DrawingLayerListener extends ALcdWeakPropertyChangeListener<TerrainFollowingActiveSettable> {

    public DrawingLayerListener(TerrainFollowingActiveSettable aActiveSettable) {
      super(aActiveSettable);
    }

    protected void updateLayer(TerrainFollowingActiveSettable aActiveSettable, PropertyChangeEvent aPropertyChangeEvent) {
      // Other property changes of the drawing settings are ignored. The new value is cast
      // directly, so it must be an ILcdLayer or null.
      if ("drawingLayer".equals(aPropertyChangeEvent.getPropertyName())) {
        aActiveSettable.setLayer((ILcdLayer) aPropertyChangeEvent.getNewValue());
      }
    }

    /**
     * The object is the action given to the constructor, handed back by the weak listener base
     * class.
     */
    protected void propertyChangeImpl(TerrainFollowingActiveSettable object, PropertyChangeEvent event) {
      updateLayer(object, event);
    }
  }
}
