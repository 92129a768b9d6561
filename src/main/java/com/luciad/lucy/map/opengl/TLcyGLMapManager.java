package com.luciad.lucy.map.opengl;

import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

/**
 * A {@link com.luciad.lucy.map.TLcyGenericMapManager} for <code>ILcdGLView</code>s
 * and <code>ILcdGLLayer</code>s.
 */
public class TLcyGLMapManager extends TLcyGenericMapManager<ILcdGLView, ILcdGLLayer> {
}
