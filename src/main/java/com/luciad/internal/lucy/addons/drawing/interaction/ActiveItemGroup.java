package com.luciad.internal.lucy.addons.drawing.interaction;

import java.util.ArrayList;
import java.util.List;

/**
 * This class enforces that only a single {@link ActivatableItem} is active at a time to support exclusive behavior.
 * It also updates the "enabled" property of ActivatableItems based on whether the currently selected {@link TextTarget} is available for the key of that item.
 * <p>
 * It also provides support for a shared text value between multiple text targets.
 * One TextTarget at a time can be "selected"; it receives the text first when "propagateText" is called.
 * The selected target is used by updateItemStates() to update the enabled state of the ActivatableItems.
 */
public class ActiveItemGroup {
    private List<TextTarget> targets = new ArrayList<>();

    List<ActivatableItem> items = new ArrayList<>();

    private TextTarget selected;

    public void addTarget(TextTarget target) {
        targets.add(target);
    }

    public void addItem(ActivatableItem item) {
        items.add(item);
        item.addPropertyChangeListener(new ExclusiveActivationListener(this));
    }

    /**
     * The currently selected target, or null if none is selected.
     * @return The currently selected target.
     */
    public TextTarget getSelectedTarget() {
        return selected;
    }

    /**
     * Targets never added with addTarget are ignored, so selected is always null or a registered
     * target.
     */
    public void selectTarget(TextTarget target) {
        if (targets.contains(target)) {
            selected = target;
        }
    }

    public String getSelectedText() {
        return selected != null ? selected.getText() : null;
    }

    /**
     * The selected target is written first, then every other registered target; a null text clears
     * them all.
     */
    public void propagateText(String text) {
        if (selected != null) {
            selected.setText(text);
        }
        for (TextTarget target : targets) {
            if (target != selected) {
                target.setText(text);
            }
        }
    }

    /**
     * Refreshes each item's enabled flag from the selected target, then activates the first
     * enabled item only while the selected target holds no text. Does nothing when no target is
     * selected.
     */
    public void updateItemStates() {
        if (selected == null) {
            return;
        }
        for (ActivatableItem item : items) {
            String key = item.getKey();
            item.setEnabled(selected.isAvailableFor(key));
        }
        for (ActivatableItem item : items) {
            // Once the selected target holds text, no item is auto-activated; the check runs per
            // item so it also stops after an activation has set text.
            if (selected.getText() != null) {
                return;
            }
            if (item.isEnabled()) {
                item.setActive(true);
            }
        }
    }
}
