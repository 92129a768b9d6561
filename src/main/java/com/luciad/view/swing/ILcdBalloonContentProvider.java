package com.luciad.view.swing;

import javax.swing.JComponent;

/**
 * Supplies balloon content. The manager asks getContent only after canGetContent returns true, and
 * hides the balloon when getContent returns null.
 */
public interface ILcdBalloonContentProvider {

  /**
   * When <code>true</code> is returned, the component returned by subsequent calls
   * to <code>getContent()</code> are passed to the balloon view.
   * @param target the object for which the content is required.
   * @return <code>true</code> if the provider will return content.
   */
  boolean canGetContent(ALcdBalloonDescriptor target);

  /**
   * Returns a component that should be added to the balloon component.
   * If <code>canGetContent(target)</code> returns <code>false</code>,
   * this may return <code>null</code>.
   * @param target the object for which the content is required.
   * @return the content component, or <code>null</code>.
   */
  JComponent getContent(ALcdBalloonDescriptor target);
}
