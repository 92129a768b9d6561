/*
 * Undo record for one object creation: undo removes the stored object from the stored layer and
 * redo inserts it again, both through the owning CreateObjectTool, while dieImpl drops both
 * references.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.UndoableBase;
import com.luciad.view.gxy.ILcdGXYLayer;

class CreateObjectUndoable extends UndoableBase
{
    private Object object;
    private ILcdGXYLayer layer;
    final CreateObjectTool owner;

    public CreateObjectUndoable(CreateObjectTool owner, String description, Object state, ILcdGXYLayer chosen)
    {
        super(description);
        this.owner = owner;
        object = state;
        layer = chosen;
    }

    @Override
    public void undoImpl()
    {
        owner.removeObject(object, layer);
    }

    @Override
    public void redoImpl()
    {
        owner.insertObject(object, layer);
    }

    @Override
    public void dieImpl()
    {
        object = null;
        layer = null;
    }
}
