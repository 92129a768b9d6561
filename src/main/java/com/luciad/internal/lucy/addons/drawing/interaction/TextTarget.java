/*
 * Receives the shared text from ActiveItemGroup; isAvailableFor decides which item keys are
 * enabled.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

public interface TextTarget {
    String getText();

    void setText(String text);

    boolean isAvailableFor(String key);
}
