package com.luciad.view.opengl.style;

import com.luciad.format.object3d.ILcd3DMeshStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the old OpenGL 3D view module's mesh style provider (not rebuilt: a renderer): gives
 * each mesh style one GL material style, whose texture file is looked up as given and then in the
 * texture search paths, in the order they were added.
 */
public class TLcdGL3DMeshStyleProvider {

  private final List<String> fTextureSearchPaths = new ArrayList<String>();
  private final Map<ILcd3DMeshStyle, ILcdGLStyle> fStyles = new IdentityHashMap<ILcd3DMeshStyle, ILcdGLStyle>();

  public void addTextureSearchPath(String aPath) {
    fTextureSearchPaths.add(aPath);
  }

  /**
   * @return the GL style for the given mesh style, or null for a null mesh style
   */
  public ILcdGLStyle getGLStyle(ILcd3DMeshStyle aMeshStyle) {
    if (aMeshStyle == null) {
      return null;
    }
    ILcdGLStyle style = fStyles.get(aMeshStyle);
    if (style == null) {
      style = createGLStyle(aMeshStyle, findTexture(aMeshStyle.getTextureSourceName()));
      fStyles.put(aMeshStyle, style);
    }
    return style;
  }

  /**
   * Makes the GL material style of a mesh style with the given (resolved) texture file, or none.
   */
  protected ILcdGLStyle createGLStyle(ILcd3DMeshStyle aMeshStyle, String aTextureSourceName) {
    return new TLcdGL3DMeshStyle(aMeshStyle, aTextureSourceName);
  }

  private String findTexture(String aTextureSourceName) {
    if (aTextureSourceName == null || new File(aTextureSourceName).isFile()) {
      return aTextureSourceName;
    }
    for (String path : fTextureSearchPaths) {
      File file = new File(path, aTextureSourceName);
      if (file.isFile()) {
        return file.getPath();
      }
    }
    return aTextureSourceName;
  }
}
