package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.lucy.map.action.LayerViewAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Abstract superclass for {@link ILcdGLView}-aware actions.
 *
 */
abstract class GLViewAction extends LayerViewAction<ILcdGLLayer> {

  /**
   * The help id prefix used by the actions of this class. Specific help ids
   * given to instances of this class will be appended to this.
   */
  public static final String HELP_ID_PREFIX = "com.luciad.lucy.map.glmaplayercontrol.buttonpanel.";

  private final ILcyLucyEnv fLucyEnv;

  public GLViewAction(ILcyLucyEnv aLucyEnv, ILcdGLView aView) {
    super(aView);
    fLucyEnv = aLucyEnv;
  }


  @Override
  public void setHelpId(String aHelpIDSuffix) {
    // The suffix is appended to HELP_ID_PREFIX, so "remove" becomes the prefix followed by
    // "remove"; callers pass only the suffix.
    super.setHelpId(HELP_ID_PREFIX + aHelpIDSuffix);
  }

  public ILcdGLView getGLView() {
    ILcdView view = getView();
    // Returns null when the view is not an ILcdGLView, so callers must check before use.
    return view instanceof ILcdGLView ? (ILcdGLView) view : null;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
