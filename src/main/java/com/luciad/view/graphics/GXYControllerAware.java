/*
 * Lets an implementation be given its controlling GXYInteraction; it is also serializable.
 */
package com.luciad.view.graphics;

import java.io.Serializable;

public interface GXYControllerAware extends Serializable {

  void setGXYController(GXYInteraction aController);

}
