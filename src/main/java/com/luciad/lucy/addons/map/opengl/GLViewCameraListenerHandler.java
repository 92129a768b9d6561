/*
 * Forwards change-listener registration to the camera of an OpenGL view, so listeners are told
 * about camera changes. Calls with other view types or a null listener do nothing.
 */
package com.luciad.lucy.addons.map.opengl;

import com.luciad.internal.lucy.addons.map.ViewChangeListenerRegistry;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;

import javax.swing.event.ChangeListener;

/*
 * Register ChangeListeners at GLView Cameras.
 */
class GLViewCameraListenerHandler implements ViewChangeListenerRegistry {

  @Override
  public void addChangeListener(ChangeListener aChangeListener, ILcdView aView) {
    if (aView instanceof ILcdGLView && aChangeListener != null) {
      ((ILcdGLView) aView).getCamera().addChangeListener(aChangeListener);
    }
  }

  @Override
  public void removeChangeListener(ChangeListener aChangeListener, ILcdView aView) {
    if (aView instanceof ILcdGLView && aChangeListener != null) {
      ((ILcdGLView) aView).getCamera().removeChangeListener(aChangeListener);
    }
  }
}
