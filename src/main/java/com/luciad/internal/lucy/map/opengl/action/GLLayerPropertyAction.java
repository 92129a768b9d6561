package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.lucy.map.action.AbstractLayerActiveSettable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Base class for GL layer property actions.
 *
 */
public abstract class GLLayerPropertyAction extends AbstractLayerActiveSettable<ILcdGLView, ILcdGLLayer> {

  /**
   * The help id prefix used by the actions of this class. Specific help ids
   * given to instances of this class will be appended to this.
   */
  public static final String HELP_ID_PREFIX = "com.luciad.lucy.map.GLmaplayercontrol.buttonpanel.";

  public GLLayerPropertyAction(ILcdGLView aView, String aPropertyName, ILcyLucyEnv aLucyEnv) {
    // HELP_ID_PREFIX differs in case ("GLmaplayercontrol") from the prefix in GLViewAction, so
    // help ids of the two action families are not interchangeable.
    super(aView, HELP_ID_PREFIX, aPropertyName, aLucyEnv);
  }

  /**
   * Creates the action without a view; it stays without one until the superclass is given a view.
   */
  public GLLayerPropertyAction(String aPropertyName, ILcyLucyEnv aLucyEnv) {
    super(HELP_ID_PREFIX, aPropertyName, aLucyEnv);
  }
}
