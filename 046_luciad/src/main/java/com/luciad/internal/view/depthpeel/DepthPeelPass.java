package com.luciad.internal.view.depthpeel;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.data.cache.CachedResource;

import java.nio.IntBuffer;

/**
 * Stores a set of occlusion query objects used during peeling.
 * 
 */
class DepthPeelPass extends CachedResource {

  /**
   * One query per pass. passLimit never exceeds 4, so four ids are enough.
   */
  private final IntBuffer queryIds = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(4);
  private final IntBuffer resultBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(1);

  private boolean synchronous;
  private int firstPassSamples;
  private int passLimit = 4;
  private int passCount = 0;

  /**
   * Initializes a new DepthPeelPass. Queries are already generated at this point, so we can
   * do batch processing at the beginning of rendering.
   */
  public DepthPeelPass(ILcdGL gl) {
    super("Depth peeling");
    gl.glGenQueries(queryIds.capacity(), queryIds);
  }

  public void begin(ILcdGLDrawable pContext, int maxPasses) {
    super.bind(pContext);
    // Only the first frame on a new object reads query results right after each pass. Later frames
    // reuse the previous frame's results, so the GPU is not waited on.
    synchronous = (passCount == 0);
    // Must run before passCount is reset, because it reads the previous frame's queries.
    passLimit = Math.min(maxPasses, computePassLimit(pContext.getGlCommands()));
    passCount = 0;
  }

  private int computePassLimit(ILcdGL gl) {
    if (synchronous) {
      return 4;
    }
    int initSamples = -1;
    // The first result is the reference. A zero or small count caps the limit, e.g. 5000 then 80
    // samples gives min(4, 3) = 3.
    for (int i = 0; i < passCount; i++) {
      gl.glGetQueryObjectuiv(queryIds.get(i), ILcdGL.GL_QUERY_RESULT, resultBuffer);
      if (initSamples < 0) {
        initSamples = resultBuffer.get(0);
      } else if (resultBuffer.get(0) == 0) {
        return i + 1;
      } else if (isSampleSignificant(resultBuffer.get(0), initSamples)) {
        return Math.min(4, i + 2);
      }
    }
    return 4;
  }

  /**
   * Returns true if all used query ids are still valid queries, false otherwise.
   *
   * @param gl The gl command interface
   * @return True if all used query ids are still valid queries, false otherwise.
   */
  boolean queriesReady(ILcdGL gl) {
    for (int i = 0; i < passCount; i++) {
      if (!gl.glIsQuery(queryIds.get(i))) {
        return false;
      }
    }
    return true;
  }
  
  public void beginQuery(ILcdGL gl) {
    // Queries are indexed by passCount, so beginQuery and endQuery must pair exactly once per
    // pass.
    gl.glBeginQuery(ILcdGL.GL_SAMPLES_PASSED, queryIds.get(passCount));
  }
  
  public void endQuery(ILcdGL gl) {
    gl.glEndQuery(ILcdGL.GL_SAMPLES_PASSED);
    if (synchronous) {
      gl.glGetQueryObjectuiv(queryIds.get(passCount), ILcdGL.GL_QUERY_RESULT, resultBuffer);
      if (passCount == 0) {
        firstPassSamples = resultBuffer.get(0);
      }
    }
    passCount++;
    if (synchronous) {
      // A pass with zero samples ends peeling; a small one allows just one more pass.
      if (resultBuffer.get(0) == 0) {
        passLimit = passCount;
      }
      if (isSampleSignificant(resultBuffer.get(0), firstPassSamples)) {
        passLimit = Math.min(passLimit, passCount + 1);
      }
    }
  }
  
  public void finish(ILcdGLDrawable pContext) {
    if (DepthPeeler.LOGGER.isDebugEnabled()) {
      DepthPeeler.LOGGER.debug("Peeling stopped after " + passCount + " passes (synchronous=" + synchronous + ")");
    }
    super.unbind(pContext);
  }
  
  public boolean hasMorePasses() {
    return passCount < passLimit;
  }

  /**
   * Returns true when this is the final rendering pass.
   *
   * @return <code>true</code> if this is the final rendering pass.
   */
  public boolean isLastPass() {
    return passCount == passLimit - 1;
  }
  
  public boolean needsBlend() {
    // In asynchronous mode the current count is unknown, so every pass is blended.
    return !synchronous || resultBuffer.get(0) > 0;
  }

  // A pass is considered negligible below 100 samples or below 10% of the first pass
  private static boolean isSampleSignificant(int samples, int firstPassSamples) {
    // For example, with 5000 first-pass samples, any count below 500 is small.
    return samples < 100 || samples < firstPassSamples * 0.1;
  }

  @Override
  public void destroy(ILcdGLDrawable pContext) {
    super.destroy(pContext);
    pContext.getGlCommands().glDeleteQueries(queryIds.capacity(), queryIds);
  }

  @Override
  public long getBytes() {
    return 100L;
  }

}
