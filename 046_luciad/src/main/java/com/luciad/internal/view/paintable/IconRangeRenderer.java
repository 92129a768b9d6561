/*
 * Binds one slice of an icon atlas for GL painting. The slices are the levels the atlas is split
 * into for a fixed zoom level and view scale. The caller picks a level with setIndex. setUp then
 * writes that level's icon id range into the bound shader's uMinIconID and uMaxIconID uniforms and
 * sets up the level's own binding, which cleanUp tears down. matches tells whether an instance
 * built earlier still fits a context and zoom level. If the view's combined scale has changed
 * since construction, setUp throws instead.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.placement.IconAtlas;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

public class IconRangeRenderer implements ILspGLState {

  private final double zoomLevel;
  private final ILspView view;
  private final double scaleFactor;

  private int index = 0;
  private ILspGLState delegate = null;
  private final List<IconAtlas> levels;

  public IconRangeRenderer(IconAtlas atlas, double zoomLevel, ILspView view) {

    this.view = view;
    this.zoomLevel = zoomLevel;
    this.scaleFactor = ViewScaleUtils.getCombinedScale(this.view);

    this.levels = atlas.split(this.zoomLevel, scaleFactor);
  }

  // Passes the icon id range of the atlas to the currently bound shader program.
  private void applyIconRange(ILcdGLDrawable pc, IconAtlas atlas) {
    ILcdGL gl = pc.getGL();

    int[] currentProgram = new int[1];
    gl.glGetIntegerv(35725, currentProgram); // GL_CURRENT_PROGRAM
    int program = currentProgram[0];

    float firstLayer = atlas.getLayer();
    // Example: a level starting at layer 4 with 10 icons yields the range 4 to 14.
    float lastLayer = firstLayer + atlas.getIconCount();

    // With no program bound (id 0), the uniforms are skipped. A bound program lacking either
    // uniform causes an IllegalStateException.
    if (program > 0) {
      int minIconIDUniformLocation = gl.glGetUniformLocation(program, "uMinIconID");
      if (minIconIDUniformLocation < 0) {
        throw new IllegalStateException("Could not find the uMinIconID");
      }
      gl.glUniform1f(minIconIDUniformLocation, firstLayer);

      int maxIconIDUniformLocation = gl.glGetUniformLocation(program, "uMaxIconID");
      if (maxIconIDUniformLocation < 0) {
        throw new IllegalStateException("Could not find the uMaxIconID");
      }
      gl.glUniform1f(maxIconIDUniformLocation, lastLayer);
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    IconAtlas level = getCurrentLevel();
    applyIconRange(aPaintContext, level);

    // A null binding leaves nothing to set up or clean up.
    delegate = level.createBinding(view);
    if (delegate != null) {
      delegate.setUp(aPaintContext);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    if (delegate != null) {
      delegate.cleanUp(aPaintContext);
    }
    delegate = null;
  }

  public boolean matches(TLspContext lvr, double aZoomLevel) {
    ILspView lvrView = lvr.getView();
    return view == lvrView && zoomLevel == aZoomLevel && scaleFactor == ViewScaleUtils.getCombinedScale(lvrView);
  }

  public int getLevelCount() {
    return levels.size();
  }

  private IconAtlas getCurrentLevel() {
    if (ViewScaleUtils.getCombinedScale(view) != scaleFactor) {
      throw new IllegalStateException("Scale factor should be same with the current scale");
    }

    // index must lie in 0 to getLevelCount() - 1; List.get throws otherwise.
    return levels.get(index);
  }

  public void setIndex(int aIndex) {
    index = aIndex;
  }
}
