package com.luciad.internal.gui;

import com.luciad.internal.samples.common.MouseCursorFactory;

/**
 * Factory for mouse cursors.
 */
public class TLinMouseCursorFactory extends MouseCursorFactory {

}
