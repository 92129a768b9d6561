/*
 * Builds OpenGL layers for OpenFlight models and stores or restores their labeling settings.
 * createLayer wraps the model in a draped layer with a Cartesian path factory and locates the
 * source file's directory for texture lookup. It installs a style provider that clears the
 * emissive color from mesh styles and a painter that sets emission itself on each paint, black
 * normally and a red tint when selected. createLayer2 and restoreLayer pass labeling through one
 * shared GLLayerStyleCodec under OpenFlightDecoderFormat.PREFIX.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDescriptor;
import com.luciad.format.object3d.openflight.opengl.TLcdGLOpenFlightMeshStyleProvider;
import com.luciad.format.object3d.openflight.opengl.TLcdGLOpenFlightPainter;
import com.luciad.format.object3d.openflight.opengl.TLcdGLOpenFlightStyle;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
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
import com.luciad.view.opengl.style.ILcdGLStyle;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

class OpenFlightGLLayerFactory implements GLLayerCodec, ILcdGLLayerFactory {

  private final GLLayerStyleCodec styleCodec;
  /**
   * Identifier given to every StyledModelLayer created by this factory.
   */
  private String layerID;

  /**
   * @param aID the prefix to identify the layers created by this layer factory
   */
  public OpenFlightGLLayerFactory( String aID ) {
    layerID = null;
    styleCodec = new GLLayerStyleCodec();
    layerID = aID;
  }

  @Override
  public boolean isValidModel( ILcdModel aModel, ILcdGLView aILcdGLView ) {
    return aModel.getModelDescriptor() instanceof TLcdOpenFlightModelDescriptor;
  }

  @Override
  public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aILcdGLView ) {
    // Non-OpenFlight models yield null instead of a layer.
    if (!isValidModel(aModel, aILcdGLView)) {
      return null;
    }

    TLcdGLLayer glLayer = new StyledModelLayer(aModel, layerID);
    glLayer.setDrapingEnabled(true);
    glLayer.setPathFactory(new TLcdGLCartesianPathFactory());

    // The descriptor's source name may be a plain path or a URL string; the plain path is tried
    // first.
    File aSource = new File(aModel.getModelDescriptor().getSourceName());

    if ( aSource.exists() == false ) {
      //Maybe it was an URL
      try {
        URL sourceURL = new URL( aModel.getModelDescriptor().getSourceName() );
        // Only file URLs are turned into a File, so "file:/data/city.flt" gives /data/city.flt;
        // other protocols and malformed URLs or URIs keep the first File unchanged.
        if ( "file".equals(sourceURL.getProtocol()) ) {
          aSource = new File(sourceURL.toURI());
        }
      }
      catch ( MalformedURLException aMalformedURLException ) {
        //Nothing sensible to do here
      }
      catch ( URISyntaxException aURISyntaxException ) {
        //Nothing sensible to do here
      }
    }

    // Keeps the default OpenFlight style of each mesh except its emissive color, which is cleared
    // so the painter below alone decides emission.
    TLcdGLOpenFlightMeshStyleProvider styleProvider = new TLcdGLOpenFlightMeshStyleProvider() {
      @Override
      public ILcdGLStyle getGLStyle( ILcd3DMeshStyle aILcd3DMeshStyle ) {
        // Get the default OpenGL style for the mesh style
        TLcdGLOpenFlightStyle glStyle = (TLcdGLOpenFlightStyle) super.getGLStyle(aILcd3DMeshStyle);
        // Clear the emissive color
        glStyle.setEmissiveColor(null);

        return glStyle;
      }
    };
    // Textures referenced by the model are searched for in the directory that contains the source
    // file.
    styleProvider.addTextureSearchPath(aSource.getParentFile().getAbsolutePath());

    TLcdGLOpenFlightPainter painter = new TLcdGLOpenFlightPainter() {
      @Override
      public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext) {
        ILcdGL gl = aGLDrawable.getGL();

        // 1032 is GL_FRONT_AND_BACK, 5632 is GL_EMISSION
        float[] oldEmissiveColor = new float[4];
        // The current emission is saved so it can be put back after painting; otherwise the
        // selection tint would carry over to whatever is drawn next.
        gl.glGetMaterialfv(1032, 5632, oldEmissiveColor);

        // Selected objects get a red emission of 0.5 and other objects none, highlighting the
        // selection without touching the model's own colors.
        if (aILcdGLPaintMode.isPaintAsSelected()) {
          gl.glMaterialfv(1032, 5632, new float[]{0.5f, 0, 0, 0});
        }
        else {
          gl.glMaterialfv(1032, 5632, new float[]{0, 0, 0, 0});
        }

        // Painting happens between setting and restoring emission, so the override affects only
        // this object.
        super.paint(aGLDrawable, aObject, aILcdGLPaintMode, aILcdGLContext);

        gl.glMaterialfv(1032, 5632, oldEmissiveColor);
      }
    };
    painter.setStyleProvider(styleProvider);

    glLayer.setPainter(painter);

    return glLayer;
  }

  @Override
  public ILcdGLLayer createLayer2( ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties ) {
    ILcdGLLayer gl_layer = createLayer(aModel, aTargetView);

    // Labeling settings are read under the fixed OpenFlightDecoderFormat.PREFIX key prefix.
    styleCodec.decodeLayerLabeling(gl_layer, OpenFlightDecoderFormat.PREFIX, aProperties);
    return gl_layer;
  }

  @Override
  public void restoreLayer( ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties ) {
    // Writes the layer's labeling settings into aProperties under the same prefix that
    // createLayer2 reads, so a re-created layer gets the same labeling.
    styleCodec.encodeLayerLabeling(aGLLayer, OpenFlightDecoderFormat.PREFIX, aProperties);
  }
}
