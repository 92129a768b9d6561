/*
 * Routes painting and editing for each object between two providers: the layer's active area of
 * interest gets the active provider's painter and editor, and every other object gets the default
 * provider's.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.undo.EditCommand;
import com.luciad.lucy.map.AreaOfInterestLayer;

class PainterEditorSwitch implements com.luciad.view.gxy.ILcdGXYPainterProvider, com.luciad.view.gxy.ILcdGXYEditorProvider, Cloneable {

    private final com.luciad.view.gxy.c.s modelPainter;
    private final com.luciad.view.gxy.c.s defaultPainter;
    private final AreaOfInterestLayer mapLayer;

    private final com.luciad.view.gxy.ILcdGXYEditor modelEditor;
    private final com.luciad.view.gxy.ILcdGXYEditor defaultEditor;

    public PainterEditorSwitch(com.luciad.view.gxy.c.s activeProvider, final com.luciad.view.gxy.c.s defaultProvider, AreaOfInterestLayer layer) {
      this.modelPainter = activeProvider;
      this.defaultPainter = defaultProvider;
      // Each editor wraps its provider once here and is reused, so getGXYEditor only retargets it.
      this.defaultEditor = new EditCommand(defaultProvider);
      this.modelEditor = new EditCommand(activeProvider);
      this.mapLayer = layer;
    }

    @Override
    public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object object) {
      // Compared by identity, so an equal but distinct object goes to the default painter; the
      // active area is read on every call, so switching it takes effect at once.
      return object == mapLayer.getActiveAreaOfInterest() ? modelPainter.getGXYPainter(object) : defaultPainter.getGXYPainter(object);
    }

    @Override
    public com.luciad.view.gxy.ILcdGXYEditor getGXYEditor(Object object) {
      if (object == mapLayer.getActiveAreaOfInterest()) {
        // The shared editor is retargeted before it is returned, so a caller still holding it from
        // an earlier call sees the new object.
        modelEditor.setObject(object);
        return modelEditor;
      } else {
        defaultEditor.setObject(object);
        return defaultEditor;
      }
    }

    @Override
    public Object clone() {
      try {
        // Shallow copy: the clone shares the painters, editors and layer with this instance.
        return super.clone();
      } catch (CloneNotSupportedException e) {
        TLcyAreaOfInterestLayerCodec.LOGGER.error(e.getMessage(), e);
        return null;
      }
    }
}
