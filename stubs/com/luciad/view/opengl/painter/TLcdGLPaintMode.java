package com.luciad.view.opengl.painter;

/**
 * Stand-in for the old OpenGL 3D view module's paint mode: the flags that tell a painter what to paint
 * (objects, labels, as selected, for selection), each settable.
 */
public class TLcdGLPaintMode implements ILcdGLPaintMode {

  private boolean fPaintAsSelected;
  private boolean fPaintingLabels;
  private boolean fPaintingObjects = true;
  private boolean fSelecting;

  @Override
  public boolean isPaintAsSelected() {
    return fPaintAsSelected;
  }

  public void setPaintAsSelected(boolean aPaintAsSelected) {
    fPaintAsSelected = aPaintAsSelected;
  }

  @Override
  public boolean isPaintingLabels() {
    return fPaintingLabels;
  }

  public void setPaintingLabels(boolean aPaintingLabels) {
    fPaintingLabels = aPaintingLabels;
  }

  @Override
  public boolean isPaintingObjects() {
    return fPaintingObjects;
  }

  public void setPaintingObjects(boolean aPaintingObjects) {
    fPaintingObjects = aPaintingObjects;
  }

  @Override
  public boolean isSelecting() {
    return fSelecting;
  }

  public void setSelecting(boolean aSelecting) {
    fSelecting = aSelecting;
  }
}
