/*
 * Builds OpenGL layers for OBJ models and saves their labeling to workspace properties and reads
 * it back. createLayer wraps the model in a draped styled layer. Its style provider looks for
 * textures in the model's own directory and drops each mesh style's emissive color. The mesh
 * painter then sets GL state around each paint call: face culling and two-sided lighting as
 * configured, and a reddish emission for selected objects. Afterwards it resets that state.
 * createLayer2 and restoreLayer add workspace label handling on top of createLayer.
 */
package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.obj.TLcdOBJModelDescriptor;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianPathFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGL3DMeshPainter;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyle;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyleProvider;

/**
 * A factory to create OpenGL layers for OBJ models.
 */
class OBJGLLayerFactory implements GLLayerCodec, ILcdGLLayerFactory {

  private final ALcyProperties configuration;
  private final GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();
  /**
   * Passed unchanged to every StyledModelLayer this factory creates.
   */
  private String layerID;

  public OBJGLLayerFactory(ALcyProperties aConfiguration, String aID) {
    configuration = aConfiguration;
    layerID = aID;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aILcdGLView) {
    return aModel.getModelDescriptor() instanceof TLcdOBJModelDescriptor;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
    // Models without an OBJ descriptor get null instead of a layer.
    if (!isValidModel(aModel, aGLView)) {
      return null;
    }
    TLcdGLLayer layer = new StyledModelLayer(aModel, layerID);

    layer.setDrapingEnabled(true);
    layer.setPathFactory(new TLcdGLCartesianPathFactory());

    // Textures referenced by the model are resolved against the directory of this source.
    String sourceName = aModel.getModelDescriptor().getSourceName();

    // Create the style provider for the 3D layer. It will have to find the textures in the right directory, meaning
    // the directory where the 3D model is found.
    class MeshStyleProvider extends TLcdGL3DMeshStyleProvider {
      @Override
      public ILcdGLStyle getGLStyle(ILcd3DMeshStyle aMeshStyle) {
        ILcdGLStyle style = super.getGLStyle(aMeshStyle);
        // Clearing the style's emissive color leaves emission to the painter below, which sets it
        // per paint mode.
        if (style instanceof TLcdGL3DMeshStyle) {
          ((TLcdGL3DMeshStyle) style).setEmissiveColor(null);
        }
        return style;
      }
    }
    TLcdGL3DMeshStyleProvider styleProvider = new MeshStyleProvider();

    styleProvider.addTextureSearchPath(TLcdIOUtil.getDirectoryPath(sourceName));

    // Both settings are read once per created layer and captured by the painter, so later property
    // changes only affect new layers.
    final int cullFace = getCullFace(configuration);
    final int twoSidedLighting = getTwoSidedLighting(configuration);
    // Create the painter of the 3D layer. It marks selected meshes through the emissive material color and
    // restores the previous emissive color afterwards.
    TLcdGL3DMeshPainter painter = new TLcdGL3DMeshPainter() {

      @Override
      public void paint(ILcdGLDrawable aGLDrawable,
                        Object aObject,
                        ILcdGLPaintMode aPaintMode,
                        ILcdGLContext aContext) {
        ILcdGL gl = aGLDrawable.getGL();
        // Zero means culling was not configured, so GL culling state is left untouched.
        if (cullFace != 0) {
          gl.glCullFace(cullFace);
          gl.glEnable(2884); // GL_CULL_FACE
        }
        if (twoSidedLighting != 0) {
          gl.glLightModeli(2898, twoSidedLighting); // GL_LIGHT_MODEL_TWO_SIDE
        }
        // Holds the four RGBA components of the current front-and-back emission, which are
        // restored after painting.
        float[] emissiveColor = new float[4];

        // Store old value (GL_FRONT_AND_BACK, GL_EMISSION)
        gl.glGetMaterialfv(1032, 5632, emissiveColor);

        // Selected objects get an emission with red at 0.5, giving them a red tint; all others get
        // zero emission.
        if (aPaintMode.isPaintAsSelected()) {
          gl.glMaterialfv(1032, 5632, new float[]{.5f, 0, 0, 0});
        } else {
          gl.glMaterialfv(1032, 5632, new float[]{0, 0, 0, 0});
        }

        super.paint(aGLDrawable, aObject, aPaintMode, aContext);

        // Restore old value
        gl.glMaterialfv(1032, 5632, emissiveColor);

        // Two-sided lighting is switched back off so that later geometry is not lit on both sides.
        if (twoSidedLighting != 0) {
          gl.glLightModeli(2898, 0);
        }
        if (cullFace != 0) {
          gl.glCullFace(0);
          gl.glDisable(2884);
        }
      }
    };
    painter.setStyleProvider(styleProvider);

    // Set the 3D painter on the layer
    layer.setPainter(painter);

    return layer;
  }

  /**
   * Maps the cullFace property case-insensitively: "back" gives GL_BACK (1029), "Front" gives
   * GL_FRONT (1028). "NONE", any other value, or a null configuration gives 0, which disables
   * culling.
   */
  private static int getCullFace(ALcyProperties aConfiguration) {
    if (aConfiguration == null) {
      return 0;
    }
    String cullFaceStr = aConfiguration.getString("TLcyOBJDecoderAddOn.painter3D.cullFace", "NONE");
    if ("BACK".equalsIgnoreCase(cullFaceStr)) {
      return 1029; // GL_BACK
    } else if ("FRONT".equalsIgnoreCase(cullFaceStr)) {
      return 1028; // GL_FRONT
    } else {
      return 0;
    }
  }

  /**
   * Returns 1 when the twoSidedLighting property is true; a missing property, false, or null
   * configuration gives 0.
   */
  private static int getTwoSidedLighting(ALcyProperties aConfiguration) {
    if (aConfiguration == null) {
      return 0;
    }
    boolean ts = aConfiguration.getBoolean("TLcyOBJDecoderAddOn.painter3D.twoSidedLighting", false);
    return ts ? 1 : 0;
  }

  @Override
  public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
    ILcdGLLayer glLayer = createLayer(aModel, aTargetView);
    // Reads labeling with the fixed "TLcyOBJDecoderAddOn." prefix, whatever aPrefix is passed.
    styleCodec.decodeLayerLabeling(glLayer, "TLcyOBJDecoderAddOn.", aProperties);
    return glLayer;
  }

  @Override
  public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
    // Writes the layer's labeling into aProperties under the same fixed prefix that createLayer2
    // reads from.
    styleCodec.encodeLayerLabeling(aGLLayer, "TLcyOBJDecoderAddOn.", aProperties);
  }
}
