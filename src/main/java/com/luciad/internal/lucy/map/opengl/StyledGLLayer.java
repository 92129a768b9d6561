/*
 * Combines the properties-style contract with the OpenGL layer type for styled layers.
 */
package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.view.opengl.ILcdGLLayer;

public interface StyledGLLayer extends PropertiesStyledLayer, ILcdGLLayer {
}
