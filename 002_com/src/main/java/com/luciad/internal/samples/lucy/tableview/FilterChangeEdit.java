/*
 * Undoable edit recorded by FilterPanel.applyChangesImpl. It switches a g holder between the
 * filter values from before and after the apply: undo calls setObject with oldFilter, and redo
 * calls setObject with newFilter, both on the same holder the panel edited.
 */
package com.luciad.internal.samples.lucy.tableview;

class FilterChangeEdit extends com.luciad.gui.d {

    private final com.luciad.lucy.util.g<com.luciad.view.aK> holder;
    private final com.luciad.view.aK oldFilter;
    private final com.luciad.view.aK newFilter;

    FilterChangeEdit(com.luciad.lucy.util.g<com.luciad.view.aK> holder, com.luciad.view.aK oldFilter, com.luciad.view.aK newFilter) {
        super(com.luciad.lucy.util.language.TLcyLang.getString("change filter"));
        this.holder = holder;
        this.oldFilter = oldFilter;
        this.newFilter = newFilter;
    }

    @Override
    protected void undoImpl() throws com.luciad.gui.x {
        holder.setObject(oldFilter);
    }

    @Override
    protected void redoImpl() throws com.luciad.gui.x {
        holder.setObject(newFilter);
    }
}
