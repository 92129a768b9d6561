/*
 * Builds a fragment shader that runs a raster colour through a chain of lookup-table stages, one
 * stage per table of a LookupTableList style. The constructor gives each stage a texture unit
 * range and an index within its kind, save emits the GLSL from the stages in list order, and
 * render and release bind and unbind their textures. accepts lets a compatible new style reuse
 * this shader by refreshing the stages in place.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.image.filter.lookup.ColorLookupTable;
import com.luciad.image.filter.lookup.CompositeLookupTable;
import com.luciad.image.filter.lookup.LookupGrid;
import com.luciad.image.filter.lookup.LookupTable;
import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.internal.lightspeed.view.opengl.texture.ColorLookupTexture;
import com.luciad.internal.lightspeed.view.opengl.texture.GridLookupTexture;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.lookup.LookupTableList;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shader that applies lookup tables to a raster.
 */
public class RasterFilterShader implements TerrainPaintable {

  /** Logger for this class. */
  private static final Logger logger = LoggerFactory.getLogger(LookupTableList.class);
  /** Name passed to the lookup textures. */
  private static final String LAYER_NAME = "Raster";
  /** Texture unit used by the first stage. */
  private static final int FIRST_SLOT = 2;

  /** The style that defines the type of lookup to perform and the tables that are used. */
  private LookupTableList style;
  /** Keys used to select the resource cache of this shader. */
  private final Object[] filterArgs;

  /** Stages that apply lookups to the base raster. */
  private final ArrayList<RasterFilterStage> stages;

  /** Creates a shader that applies the lookup tables of the given style to a tile. */
  public RasterFilterShader(LookupTableList baseStyle, Object... filterArgs) {
    this.style = baseStyle;
    this.filterArgs = filterArgs;

    // Each table must be a ColorLookupTable or a CompositeLookupTable; any other type fails the
    // cast. Texture units start at FIRST_SLOT and advance by each stage's slot count. For example,
    // a colour stage using 1 unit followed by a composite stage using 2 get units 2 and 3, and a
    // further stage would start at 5.
    stages = new ArrayList<RasterFilterStage>(baseStyle.getLookupTables().size());
    int bindSlot = FIRST_SLOT;
    // bySlot and grSlot count colour and composite stages separately, so each kind gets its own
    // index sequence starting at 0.
    int bySlot = 0;
    int grSlot = 0;
    List<LookupTable> tables = baseStyle.getLookupTables();
    for (int i = 0; i < tables.size(); i++) {
      LookupTable table = tables.get(i);
      RasterFilterStage newStage;
      if (table instanceof ColorLookupTable) {
        newStage = new ColorLookupStage((ColorLookupTable)table, i, bySlot++, bindSlot);
      } else {
        newStage = new CompositeLookupStage((CompositeLookupTable)table, i, grSlot++, bindSlot);
      }
      stages.add(newStage);
      bindSlot += newStage.getSlotCount();
    }
  }

  @Override
  public ALspStyle getRenderState() {
    return style;
  }

  @Override
  public boolean accepts(ALspStyle newStyle) {
    if (!(newStyle instanceof LookupTableList)) {
      return false;
    }
    LookupTableList listStyle = (LookupTableList)newStyle;
    List<LookupTable> tables = style.getLookupTables();
    List<LookupTable> newTables = listStyle.getLookupTables();
    // When both styles share the same table list instance, the per-stage checks are skipped and
    // the new style is accepted as is.
    if (tables != newTables) {
      if (tables.size() != newTables.size()) {
        return false;
      }
      // Stage i was built from table i, so each new table is checked against the stage in the same
      // position, and any mismatch rejects the whole style.
      for (int i = 0; i < stages.size(); i++) {
        if (!stages.get(i).accepts(newTables.get(i))) {
          return false;
        }
      }
    }
    // The style is replaced only after every stage has accepted, so a rejected style leaves the
    // shader unchanged.
    style = listStyle;
    if (newTables != tables) {
      for (int i = 0; i < stages.size(); i++) {
        stages.get(i).refresh(newTables.get(i));
      }
    }
    return true;
  }

  @Override
  public void save(ILcdGL context, ShaderProgram program) throws IOException {
    StringBuilder code = new StringBuilder();

    // The stage declarations come first, then applyImageFilter, where each stage body in order
    // updates c with tmp available as scratch.
    code.append("#version 110\n");
    code.append('\n');
    for (RasterFilterStage stage : stages) {
      stage.appendDeclarations(code);
      code.append('\n');
    }
    code.append("vec4 applyImageFilter(vec4 c) {\n");
    code.append("  vec4 tmp;\n\n");
    for (RasterFilterStage stage : stages) {
      stage.appendBody(code);
      code.append('\n');
    }
    code.append("  return c;\n");
    code.append("}");
    if (logger.isDebugEnabled()) {
      logger.debug("Shader code:\n" + ShaderCompiler.numberSourceLines(code.toString()));
    }
    // The source is compiled as a single fragment shader and added to the caller's program.
    program.addShader(Shader.fromFragmentSource(context, new String[]{code.toString()}));
  }

  @Override
  public void render(ILcdGLDrawable paintContext, ShaderProgram shaderProgram, TLspContext currentLayer) {
    // filterArgs selects a narrowed resource cache, so the stages' lookup textures are stored per
    // argument set.
    ILspGLResourceCache cache = currentLayer.getView().getServices().getResourceCaches().narrow(filterArgs);

    for (int i = 0; i < stages.size(); i++) {
      stages.get(i).bind(paintContext, shaderProgram, cache);
    }

    // GL_TEXTURE0
    paintContext.getGL().glActiveTexture(33984);
  }

  @Override
  public void release(ILcdGLDrawable paintContext) {
    for (int i = 0; i < stages.size(); i++) {
      stages.get(i).unbind(paintContext);
    }

    // GL_TEXTURE0
    paintContext.getGL().glActiveTexture(33984);
  }

  /**
   * Returns the cached texture when it already holds this exact table instance. Otherwise it
   * updates that texture in place if it can, or creates a new one and stores it under lookupId,
   * replacing the old entry.
   */
  private static ColorLookupTexture findRasterState(ColorLookupTable lookup, Object lookupId, ILspGLResourceCache cache) {
    ColorLookupTexture state = (ColorLookupTexture)cache.get(lookupId);
    if ((state == null) || (state.getLookupTable() != lookup)) {
      if ((state == null) || !state.canUpdate(lookup)) {
        state = new ColorLookupTexture(LAYER_NAME, lookup);
        cache.put(lookupId, state);
      } else {
        state.update(lookup);
      }
    }

    return state;
  }

  /**
   * Same reuse, update or replace rule as findRasterState, keyed on the LookupGrid instance.
   */
  private static GridLookupTexture findGridState(LookupGrid lookup, Object lookupId, ILspGLResourceCache cache) {
    GridLookupTexture state = (GridLookupTexture)cache.get(lookupId);
    if ((state == null) || (state.getLookupGrid() != lookup)) {
      if ((state == null) || !state.canUpdate(lookup)) {
        state = new GridLookupTexture(LAYER_NAME, lookup);
        cache.put(lookupId, state);
      } else {
        state.update(lookup);
      }
    }

    return state;
  }
}
