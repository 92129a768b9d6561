package com.luciad.earth.scanning;

/**
 * Runnable task tied to an object and its model.
 */
interface RunnableModelTask extends Runnable {

  /**
   * The object the task works on, paired with the model that holds it.
   */
  Object getObject();

  com.luciad.model.ILcdModel getModel();
}
