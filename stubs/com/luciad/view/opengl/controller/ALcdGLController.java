package com.luciad.view.opengl.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Cursor;

/**
 * Stand-in for the old OpenGL 3D view module's controller base (not rebuilt: a renderer): keeps its name,
 * description, icon and cursor and the view it works on between the start and the end of its interaction
 * ({@link #startInteractionImpl}/{@link #terminateInteractionImpl} for subclasses); it paints nothing.
 */
public abstract class ALcdGLController implements ILcdGLController {

  private String fName;
  private String fShortDescription;
  private ILcdIcon fIcon;
  private Cursor fCursor = Cursor.getDefaultCursor();
  private ILcdGLView fGLView;

  @Override
  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }

  @Override
  public String getShortDescription() {
    return fShortDescription;
  }

  public void setShortDescription(String aShortDescription) {
    fShortDescription = aShortDescription;
  }

  @Override
  public ILcdIcon getIcon() {
    return fIcon;
  }

  public void setIcon(ILcdIcon aIcon) {
    fIcon = aIcon;
  }

  @Override
  public Cursor getCursor() {
    return fCursor;
  }

  public void setCursor(Cursor aCursor) {
    fCursor = aCursor;
  }

  /**
   * The view of the running interaction, null outside it.
   */
  public ILcdGLView getGLView() {
    return fGLView;
  }

  @Override
  public void startInteraction(ILcdGLView aGLView) {
    fGLView = aGLView;
    startInteractionImpl(aGLView);
  }

  @Override
  public void terminateInteraction(ILcdGLView aGLView) {
    terminateInteractionImpl(aGLView);
    fGLView = null;
  }

  /**
   * Hook when the interaction starts; sets the view's cursor.
   */
  protected void startInteractionImpl(ILcdGLView aGLView) {
    aGLView.setCursor(fCursor);
  }

  /**
   * Hook when the interaction ends; resets the view's cursor.
   */
  protected void terminateInteractionImpl(ILcdGLView aGLView) {
    aGLView.setCursor(Cursor.getDefaultCursor());
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    // Stand-in: nothing is drawn.
  }
}
