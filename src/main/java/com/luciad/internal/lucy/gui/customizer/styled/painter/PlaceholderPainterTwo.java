/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

public class PlaceholderPainterTwo {
}
