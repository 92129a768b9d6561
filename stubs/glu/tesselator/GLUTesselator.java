/*
 * Stand-in for the GLU polygon tessellator of the glu.tesselator package (outside code that no
 * registry serves). It hands every call on to the GLU tessellator of JOGL (javax.media.opengl.glu,
 * served by org.jogamp.jogl:jogl-all), which runs in Java without a GL context.
 */
package glu.tesselator;

import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellator;
import javax.media.opengl.glu.GLUtessellatorCallback;

public class GLUTesselator {

  private final GLUtessellator tessellator = GLU.gluNewTess();

  public void gluTessNormal(double aX, double aY, double aZ) {
    GLU.gluTessNormal(tessellator, aX, aY, aZ);
  }

  public void gluTessProperty(int aProperty, double aValue) {
    GLU.gluTessProperty(tessellator, aProperty, aValue);
  }

  public void gluTessCallback(int aWhich, GLUtessellatorCallback aCallback) {
    GLU.gluTessCallback(tessellator, aWhich, aCallback);
  }

  public void gluTessBeginPolygon(Object aPolygonData) {
    GLU.gluTessBeginPolygon(tessellator, aPolygonData);
  }

  public void gluTessBeginContour() {
    GLU.gluTessBeginContour(tessellator);
  }

  public void gluTessVertex(double[] aCoordinates, Object aVertexData) {
    GLU.gluTessVertex(tessellator, aCoordinates, 0, aVertexData);
  }

  public void gluTessEndContour() {
    GLU.gluTessEndContour(tessellator);
  }

  public void gluTessEndPolygon() {
    GLU.gluTessEndPolygon(tessellator);
  }

  public void gluDeleteTess() {
    GLU.gluDeleteTess(tessellator);
  }
}
