/*
 * Runs one apply step for a chosen object on the event thread. The owning panel's customizer is
 * cleared, a new holder is built by the panel's source factory and installed only if the
 * customizer accepts it. The panel is then marked changed and its OK button refreshed; in
 * apply-immediately mode OK is clicked at once.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.model.ILcdDataSource;

class ApplyRunnable implements Runnable {

    final Object object;
    final ILcdDataSource dataSource;
    final ApplyHandler owner;

    ApplyRunnable(ApplyHandler applyHandler, Object object, ILcdDataSource model) {
        this.owner = applyHandler;
        this.object = object;
        this.dataSource = model;
    }

    @Override
    public void run() {
        // Cleared first, so a holder the customizer rejects leaves it empty instead of showing the
        // previous one.
        owner.panel.customizer.setObject(null);

        DataSourceHolder<?, ?> model =
                owner.panel.sourceFactory.createHolder(owner.panel.view, object, dataSource);
        if (owner.panel.customizer.canSetObject(model)) {
            owner.panel.customizer.setObject(model);
            owner.panel.lastObject = model;
        }

        owner.panel.changed = true;
        owner.panel.updateOkButton();

        if (owner.panel.applyImmediately) {
            owner.panel.buttons.okButton.doClick();
        }
    }
}
