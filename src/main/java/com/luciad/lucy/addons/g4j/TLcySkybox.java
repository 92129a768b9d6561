/*
 * Draws a textured cube centered on the camera's eye point before the view renders its objects. Up
 * to six images, one per face index, are turned into textures when a file name is set, and a face
 * whose slot is null is skipped. On each frame, preObjectRender saves the GL state and sets up a
 * private camera copied from the view's camera, with its own near and far planes. It then draws
 * the box with depth testing off and restores the state, so the object pass that follows draws
 * over the box. Status listeners receive texture-creation progress, and property listeners receive
 * a textures event.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.style.TLcdGLTextureObject;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <code>TLcySkybox</code> is a view listener that can be added to an OpenGL view.
 * Before the objects are rendered, it uses 6 images to draw a textured box
 * around the eye point of the camera.
 */
@Deprecated
public class TLcySkybox extends ALcdGLViewAdapter implements ILcdStatusSource {

  // Indices of the faces of the box
  public final static int FRONT = 0;
  /**
   * Face indices 0 to 5 index both the name and the texture arrays. drawBox places FRONT at +y,
   * BACK at -y, LEFT at -x, RIGHT at +x, UP at +z and DOWN at -z.
   */
  public final static int BACK = 1;
  public final static int LEFT = 2;
  public final static int RIGHT = 3;
  public final static int UP = 4;
  public final static int DOWN = 5;

  /**
   * Property name of the event that setUpdateTextures fires after rebuilding. Old and new values
   * are both null, which PropertyChangeSupport still delivers.
   */
  public static final String PROP_TEXTURES = "textures";

  /**
   * Sizes both per-face arrays, so an index outside 0..5 throws ArrayIndexOutOfBoundsException in
   * the accessors.
   */
  private static int faceCount = 6;
  private TLcdGLTextureObject[] textures = new TLcdGLTextureObject[faceCount];
  private String[] imageFileNames = new String[faceCount];
  /**
   * A private camera, reconfigured on every preObjectRender, so the view's own camera and its near
   * and far planes are left untouched.
   */
  private TLcdGLCamera camera = new TLcdGLCamera();
  private boolean updateTextures = false;

  // The object for sending status messages
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  // Notifies listeners of changes to the textures.
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(TLcySkybox.this);

  /**
   * Constructs a Skybox without images.
   */
  public TLcySkybox() {
  }

  /**
   * aImageFileNames must hold at least six entries; a null entry leaves that face empty.
   */
  public TLcySkybox(String[] aImageFileNames, boolean aUpdateTextures) {
    for (int i = 0; i < faceCount; i++) {
      // Set the image filename of a face.
      String image_file_name = aImageFileNames[i];
      // setImageFileName stores the name and builds the texture of face i right away.
      setImageFileName(image_file_name, i);
      // Create the texture if necessary.
      if (isUpdateTextures()) {
        createTexture(i);
      }
    }
  }

  /**
   * Set the filename with the image of a face.
   */
  public void setImageFileName(String aImageFileName, int aIndex) {
    imageFileNames[aIndex] = aImageFileName;
    // The texture is rebuilt at once whatever updateTextures holds, and no property change event
    // is fired from here.
    createTexture(aIndex);
  }

  public String getImageFileName(int aIndex) {
    return imageFileNames[aIndex];
  }

  /**
   * If set to <code>true</code>, the textures are updated.
   */
  public void setUpdateTextures(boolean aUpdateTextures) {
    updateTextures = aUpdateTextures;
    // Only a change to true rebuilds. Setting false leaves the existing textures in place.
    if (updateTextures) {
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(fStatusEventSupport.asListener(), this, "Creating skybox ...");
      for (int i = 0; i < imageFileNames.length; i++) {
        // Integer percentages for the six faces run 0, 16, 33, 50, 66 and 83, and end() closes the
        // progress afterwards.
        progress.progress(i * 100 / faceCount, "Creating texture " + i + " ...");
        createTexture(i);
      }
      progress.end();
      // Notify listeners that the textures have changed.
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, PROP_TEXTURES, null, null));
    }
  }

  public boolean isUpdateTextures() {
    return updateTextures;
  }

  private void createTexture(int aIndex) {
    String image_file_name = imageFileNames[aIndex];
    // A null name clears the slot so drawBox skips that face; otherwise a new texture object
    // replaces the old one.
    if (image_file_name != null) {
      Image image = TLcdImageIcon.getImage(image_file_name);
      TLcdGLTextureObject texture = new TLcdGLTextureObject();
      texture.setTexture(image);
      textures[aIndex] = texture;
    } else {
      textures[aIndex] = null;
    }
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Attributes and both matrices are pushed first and popped in reverse at the end, so the object
   * pass finds the view's state unchanged.
   */
  public void preObjectRender(TLcdGLViewEvent aViewEvent) {
    // get the view that sent the event
    ILcdGLView view = aViewEvent.getView();
    ILcdGLDrawable glDrawable = view.getGLDrawable();
    ILcdGL gl = glDrawable.getGL();

    // save the current state of the frame buffer.
    gl.glPushAttrib(ILcdGL.GL_ALL_ATTRIB_BITS);
    // Forces solid faces even when the view draws polygons as lines or points.
    gl.glPolygonMode(ILcdGL.GL_FRONT_AND_BACK, ILcdGL.GL_FILL);

    // reset the projection matrix
    gl.glMatrixMode(ILcdGL.GL_PROJECTION);
    // Identity matrices give applyCamera a clean start, and the pushed matrices are restored after
    // drawing.
    gl.glPushMatrix();
    gl.glLoadIdentity();

    // reset the model view matrix
    gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
    gl.glPushMatrix();
    gl.glLoadIdentity();

    // set up the camera
    camera.setFov(view.getCamera().getFov());
    camera.setWidth(view.getWidth());
    camera.setHeight(view.getHeight());
    // The box half-size is 50000, so face centers lie 50000 from the eye and corners about 86603
    // (50000 times √3), all between 1000 and 100000.
    camera.setNear(1000);
    camera.setFar(100000);
    camera.setEyePoint(view.getCamera().getEyePoint());
    camera.setReferencePoint(view.getCamera().getReferencePoint());
    camera.setUpVector(view.getCamera().getUpVector());
    // Field of view and size match the view, so the box lines up with the scene drawn afterwards.
    camera.applyCamera(glDrawable);

    // turn off the depth test
    gl.glDisable(ILcdGL.GL_DEPTH_TEST);

    // disable fog
    gl.glDisable(ILcdGL.GL_FOG);

    // disable lighting
    gl.glDisable(ILcdGL.GL_LIGHTING);

    // enable texturing
    gl.glEnable(ILcdGL.GL_TEXTURE_2D);

    // make sure the brightness and hue of an image is preserved
    gl.glTexEnvi(ILcdGL.GL_TEXTURE_ENV, ILcdGL.GL_TEXTURE_ENV_MODE, ILcdGL.GL_REPLACE);
    // With depth testing off, the box leaves the depth buffer untouched, so the objects rendered
    // next draw over it.
    gl.glColor3f(1.0f, 1.0f, 1.0f);

    // draw the box around the eye point
    drawBox(gl, glDrawable, camera.getEyePoint(), 50000);

    // reset the matrices
    gl.glMatrixMode(ILcdGL.GL_PROJECTION);
    // Projection and modelview are popped in the reverse order of their pushes, before the
    // attributes are restored.
    gl.glPopMatrix();
    gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
    gl.glPopMatrix();

    // reapply the saved state of the frame buffer
    gl.glPopAttrib();
  }

  /**
   * Only a translation to the eye is applied, so the box stays aligned with the world axes and
   * keeps the same distance from the eye however the camera moves. Each face is a quad on the
   * plane at ±aBoxSize on one axis, with texture coordinates spanning 0 to 1.
   */
  private void drawBox(ILcdGL gl, ILcdGLDrawable glDrawable, ILcdPoint aEyePoint, float aBoxSize) {

    gl.glTranslated(aEyePoint.getX(), aEyePoint.getY(), aEyePoint.getZ());

    // render the front quad
    if (textures[FRONT] != null) {
      textures[FRONT].bind(glDrawable);
      // Clamping to the edge keeps border sampling from blending in texels from the opposite side,
      // which would show as seams where faces meet.
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glBegin(ILcdGL.GL_QUADS);
      // On FRONT (y = +size), s is 1 at x = +size and t is 1 at z = +size.
      gl.glTexCoord2f((float) 1, (float) 0);
      gl.glVertex3f(aBoxSize, aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 1, (float) 1);
      gl.glVertex3f(aBoxSize, aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 1);
      gl.glVertex3f(-aBoxSize, aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 0);
      gl.glVertex3f(-aBoxSize, aBoxSize, -aBoxSize);
      gl.glEnd();
    }
    // BACK lies in y = -size, with s 1 at x = -size and t 1 at z = +size.
    if (textures[BACK] != null) {
      textures[BACK].bind(glDrawable);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glBegin(ILcdGL.GL_QUADS);
      gl.glTexCoord2f((float) 1, (float) 0);
      gl.glVertex3f(-aBoxSize, -aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 1, (float) 1);
      gl.glVertex3f(-aBoxSize, -aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 1);
      gl.glVertex3f(aBoxSize, -aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 0);
      gl.glVertex3f(aBoxSize, -aBoxSize, -aBoxSize);
      gl.glEnd();
    }
    // UP lies in z = +size, with s 1 at x = -size and t 1 at y = -size.
    if (textures[UP] != null) {
      textures[UP].bind(glDrawable);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glBegin(ILcdGL.GL_QUADS);
      gl.glTexCoord2f((float) 1, (float) 0);
      gl.glVertex3f(-aBoxSize, aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 1, (float) 1);
      gl.glVertex3f(-aBoxSize, -aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 1);
      gl.glVertex3f(aBoxSize, -aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 0);
      gl.glVertex3f(aBoxSize, aBoxSize, aBoxSize);
      gl.glEnd();
    }
    // LEFT lies in x = -size, with s 1 at y = +size and t 1 at z = +size.
    if (textures[LEFT] != null) {
      textures[LEFT].bind(glDrawable);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glBegin(ILcdGL.GL_QUADS);
      gl.glTexCoord2f((float) 1, (float) 0);
      gl.glVertex3f(-aBoxSize, aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 1, (float) 1);
      gl.glVertex3f(-aBoxSize, aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 1);
      gl.glVertex3f(-aBoxSize, -aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 0);
      gl.glVertex3f(-aBoxSize, -aBoxSize, -aBoxSize);
      gl.glEnd();
    }
    // RIGHT lies in x = +size, with s 1 at y = -size and t 1 at z = +size.
    if (textures[RIGHT] != null) {
      textures[RIGHT].bind(glDrawable);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glBegin(ILcdGL.GL_QUADS);
      gl.glTexCoord2f((float) 1, (float) 0);
      gl.glVertex3f(aBoxSize, -aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 1, (float) 1);
      gl.glVertex3f(aBoxSize, -aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 1);
      gl.glVertex3f(aBoxSize, aBoxSize, aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 0);
      gl.glVertex3f(aBoxSize, aBoxSize, -aBoxSize);
      gl.glEnd();
    }
    // DOWN lies in z = -size, with s 1 at y = +size and t 1 at x = -size.
    if (textures[DOWN] != null) {
      textures[DOWN].bind(glDrawable);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
      gl.glBegin(ILcdGL.GL_QUADS);
      gl.glTexCoord2f((float) 1, (float) 0);
      gl.glVertex3f(aBoxSize, aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 1, (float) 1);
      gl.glVertex3f(-aBoxSize, aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 1);
      gl.glVertex3f(-aBoxSize, -aBoxSize, -aBoxSize);
      gl.glTexCoord2f((float) 0, (float) 0);
      gl.glVertex3f(aBoxSize, -aBoxSize, -aBoxSize);
      gl.glEnd();
    }


  }
}
