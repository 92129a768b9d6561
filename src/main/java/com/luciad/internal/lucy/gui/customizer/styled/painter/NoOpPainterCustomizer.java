package com.luciad.internal.lucy.gui.customizer.styled.painter;

/**
 * An empty class with no members or behavior.
 */
public class NoOpPainterCustomizer {
}
