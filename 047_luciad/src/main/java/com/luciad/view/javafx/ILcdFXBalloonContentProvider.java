package com.luciad.view.javafx;

import com.luciad.view.swing.SwingView;
import javafx.scene.Node;

/**
 * Interface for objects that can provide JavaFX content for balloons.
 */
public interface ILcdFXBalloonContentProvider {

  /**
   * Returns whether this content provider can return a content for the given view.
   *
   * @param aSwingView the view in which the balloon will be shown.
   * @return whether this content provider can return a content for the given view.
   */
  boolean canGetContent(SwingView aSwingView);

  /**
   * Returns a Node instance for the given view.
   *
   * @param aSwingView the view in which the balloon will be shown.
   * @return the contents.
   */
  Node getContent(SwingView aSwingView);

}
