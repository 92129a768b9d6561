/*
 * Combines several painter providers and editor providers into one provider of each kind. Painter
 * and editor requests are put to the registered providers in the order they were added, and the
 * first non-null answer wins. The two sets are independent, so a provider registered only as a
 * painter provider is never asked for an editor.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.LinkedHashSet;
import java.util.Set;

public class CompositeGXYProvider implements ILcdGXYPainterProvider, com.luciad.view.gxy.ILcdGXYEditorProvider, Cloneable {

    /**
     * A LinkedHashSet keeps insertion order, which is the order providers are asked; adding a
     * provider that is already present neither duplicates it nor moves it.
     */
    private Set<ILcdGXYPainterProvider> painterProviders = new LinkedHashSet();

    private Set<com.luciad.view.gxy.ILcdGXYEditorProvider> editorProviders = new LinkedHashSet();

    public void addPainterProvider(ILcdGXYPainterProvider provider) {
        this.painterProviders.add(provider);
    }

    public void removePainterProvider(ILcdGXYPainterProvider provider) {
        this.painterProviders.remove(provider);
    }

    public void addEditorProvider(com.luciad.view.gxy.ILcdGXYEditorProvider provider) {
        this.editorProviders.add(provider);
    }

    public void removeEditorProvider(com.luciad.view.gxy.ILcdGXYEditorProvider provider) {
        this.editorProviders.remove(provider);
    }

    // Returns the painter of the first provider that has one for the object.
    @Override
    public ILcdGXYPainter getGXYPainter(Object object) {
        // Returns null when no provider is registered or none has a painter for the object.
        for (ILcdGXYPainterProvider j : this.painterProviders) {
            ILcdGXYPainter painter = j.getGXYPainter(object);
            if (painter != null) {
                return painter;
            }
        }
        return null;
    }

    @Override
    public Object clone() {
        try {
            // super.clone shares the set instances, so the copy gets its own sets, which are then
            // refilled from the original's sets.
            CompositeGXYProvider copy = (CompositeGXYProvider) super.clone();
            copy.painterProviders = new LinkedHashSet();
            copy.editorProviders = new LinkedHashSet();
            for (ILcdGXYPainterProvider j : this.painterProviders) {
                copy.painterProviders.add(j);
            }
            for (com.luciad.view.gxy.ILcdGXYEditorProvider provider : this.editorProviders) {
                copy.editorProviders.add(provider);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // Returns the editor of the first provider that has one for the object.
    @Override
    public com.luciad.view.gxy.ILcdGXYEditor getGXYEditor(Object object) {
        // Returns null when no provider is registered or none has an editor for the object.
        for (com.luciad.view.gxy.ILcdGXYEditorProvider provider : this.editorProviders) {
            com.luciad.view.gxy.ILcdGXYEditor editor = provider.getGXYEditor(object);
            if (editor != null) {
                return editor;
            }
        }
        return null;
    }
}
