/*
 * Listeners added here receive every event the component processes; removing one stops its
 * delivery.
 */
package com.luciad.internal.view.opengl.binding;

/**
 * An OpenGL component that hands every AWT event it processes on to its {@link ILinAWTListener}s.
 */
public interface ILinAWTDispatcher {

  void addAWTListener(ILinAWTListener aAWTListener);

  void removeAWTListener(ILinAWTListener aAWTListener);
}
