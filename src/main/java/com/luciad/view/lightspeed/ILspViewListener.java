package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <p>This interface allows to receive notification about the rendering life cycle of an {@link ILspView}.</p>
 */
public interface ILspViewListener {

  /**
   * Occurs after an {@link ILspView} has been initialized.
   *
   * @param aView      The {@link ILspView view} to which this listener is bound.
   * @param aGLDrawable An {@link ILcdGLDrawable} OpenGL drawing support object.
   */
  void postInit(ILspView aView, ILcdGLDrawable aGLDrawable);

  /**
   * Occurs before an {@link ILspView} is disposed.
   *
   * @param aView      The {@link ILspView view} to which this listener is bound.
   * @param aGLDrawable An {@link ILcdGLDrawable}.
   */
  void preDispose(ILspView aView, ILcdGLDrawable aGLDrawable);

  /**
   * Occurs before an {@link ILspView} is rendered.
   *
   * @param aView      The {@link ILspView view} to which this listener is bound.
   * @param aGLDrawable An {@link ILcdGLDrawable}.
   */
  void preRender(ILspView aView, ILcdGLDrawable aGLDrawable);

  /**
   * Occurs before a {@link TLspPaintPhase} is painted.
   *
   * @param aView      The {@link ILspView view} to which this listener is bound.
   * @param aGLDrawable An {@link ILcdGLDrawable}.
   * @param aPaintPhase
   *                   The {@link TLspPaintPhase phase} that will be painted after this event is triggered.
   */
  void prePaintPhase(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase aPaintPhase);

  /**
   * Occurs after a {@link TLspPaintPhase} is painted. See {@link #prePaintPhase(ILspView, ILcdGLDrawable, TLspPaintPhase)}.
   *
   * @param aView      The {@link ILspView view} to which this listener is bound.
   * @param aGLDrawable An {@link ILcdGLDrawable}.
   * @param aPaintPhase
   *                   The {@link com.luciad.view.lightspeed.TLspPaintPhase phase} that has been painted and that triggers this event.
   */
  void postPaintPhase(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase aPaintPhase);

  /**
   * Occurs after an {@link ILspView} has been rendered.
   *
   * @param aView      The {@link ILspView view} to which this listener is bound.
   * @param aGLDrawable An {@link ILcdGLDrawable}.
   */
  void postRender(ILspView aView, ILcdGLDrawable aGLDrawable);
}
