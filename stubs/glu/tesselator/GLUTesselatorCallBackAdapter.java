/*
 * Stand-in for the callback adapter of the glu.tesselator package (outside code that no registry
 * serves): the callbacks are those of JOGL's GLU tessellator, whose adapter it extends.
 */
package glu.tesselator;

import javax.media.opengl.glu.GLUtessellatorCallbackAdapter;

public class GLUTesselatorCallBackAdapter extends GLUtessellatorCallbackAdapter {
}
