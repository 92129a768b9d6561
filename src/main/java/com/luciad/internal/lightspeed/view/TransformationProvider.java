/*
 * Single-method hook that TransformationRegistry calls to obtain a view's XYZ world
 * transformation.
 */
package com.luciad.internal.lightspeed.view;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

public interface TransformationProvider {

  ALspViewXYZWorldTransformation provideTransformation(ILspView view);

}
