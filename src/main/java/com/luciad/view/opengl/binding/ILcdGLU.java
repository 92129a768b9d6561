package com.luciad.view.opengl.binding;

/**
 * The OpenGL utility (GLU) functions for the context of an {@link ILcdGLDrawable}; see
 * {@link ILcdGLDrawable#getGLU()}. Each method executes the GLU function of the same name.
 */
public interface ILcdGLU {

  String gluErrorString(int aErrorCode);

  void gluLookAt(double aEyeX, double aEyeY, double aEyeZ, double aCenterX, double aCenterY, double aCenterZ, double aUpX, double aUpY, double aUpZ);

  void gluOrtho2D(double aLeft, double aRight, double aBottom, double aTop);

  void gluPerspective(double aFieldOfViewY, double aAspect, double aZNear, double aZFar);
}
