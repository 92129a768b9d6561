/*
 * Parses an MTL material library into named ObjMaterial objects for the OBJ reader. parseMaterials
 * reads the whole source through the injected input stream factory, then walks its lines. Each
 * "newmtl" line starts a new material, which becomes the target of the property lines that follow
 * it, until the next "newmtl". Color lines go through parseColor. Texture-map lines go through
 * parseTextureMap, which drops option flags, and then resolveMapPath, which turns the file name
 * into a path that can be opened. The result maps material names to materials.
 */
package com.luciad.format.object3d.obj;

import com.luciad.internal.io.StreamUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ResourceLocator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MtlParser {

  private static final Logger LOG = LoggerFactory.getLogger(MtlParser.class.getName());

  /**
   * Material name keyword.
   */
  private static final String NEWMTL_KEYWORD = "newmtl";

  /**
   * Ambient coefficient color keyword.
   */
  private static final String AMBIENT_KEYWORD = "Ka";

  /**
   * Diffuse coefficient color keyword.
   */
  private static final String DIFFUSE_KEYWORD = "Kd";

  /**
   * Specular coefficient color keyword.
   */
  private static final String SPECULAR_KEYWORD = "Ks";

  /**
   * Illumination mode keyword.
   */
  private static final String ILLUM_KEYWORD = "illum";

  /**
   * Shininess keyword.
   */
  private static final String SHININESS_KEYWORD = "Ns";

  /**
   * Map ambient keyword.
   */
  private static final String MAP_AMBIENT_KEYWORD = "map_Ka";

  /**
   * Map diffuse keyword.
   */
  private static final String MAP_DIFFUSE_KEYWORD = "map_Kd";

  /**
   * Map specular keyword.
   */
  private static final String MAP_SPECULAR_KEYWORD = "map_Ks";

  /**
   * Bump map keyword.
   */
  private static final String MAP_BUMP_KEYWORD = "map_Bump";

  /**
   * Map alpha keyword.
   */
  private static final String MAP_ALPHA_KEYWORD = "map_d";

  /**
   * Opacity keyword.
   */
  private static final String OPACITY_KEYWORD = "d";

  /**
   * Refraction index keyword.
   */
  private static final String REFRACTION_KEYWORD = "Ni";

  private final ILcdInputStreamFactory inputStreamFactory;
  /**
   * Number of argument tokens each texture option consumes after its flag, so parseTextureMap can
   * skip past an option and its values to reach the file name; a flag not listed here is taken as
   * the start of the file name.
   */
  private static final Map<String, Integer> textureOptionArgCounts = new HashMap<>();

  static {
    textureOptionArgCounts.put("-blendu", 1);
    textureOptionArgCounts.put("-blendv", 1);
    textureOptionArgCounts.put("-bm", 1);
    textureOptionArgCounts.put("-boost", 1);
    textureOptionArgCounts.put("-cc", 1);
    textureOptionArgCounts.put("-clamp", 1);
    textureOptionArgCounts.put("-imfchan", 1);
    textureOptionArgCounts.put("-mm", 2);
    textureOptionArgCounts.put("-o", 3);
    textureOptionArgCounts.put("-s", 3);
    textureOptionArgCounts.put("-t", 3);
    textureOptionArgCounts.put("-texres", 1);
  }

  MtlParser(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Reads up to four float tokens as r, g, b and a; a missing (empty) token keeps its default of
   * 1, so "0.2 0.4" gives r=0.2, g=0.4, b=1, a=1.
   */
  private Color parseColor(String s) {
    Color c = null;
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining(s);
    float r = 1.0f;
    float g = 1.0f;
    float b = 1.0f;
    float a = 1.0f;
    String token0 = tokenizer.nextToken();
    // Returns null in this branch; the ObjMaterial color setters ignore null, so the material
    // keeps its previous color.
    if ("xyz".equals(token0) || "spectral".equals(token0)) {
      LOG.warn("Spectral and CIEXYZ reflectivity are not supported");
    } else {
      String tr = token0;
      if (tr.length() != 0) {
        r = Float.parseFloat(tr);
      }
      String tg = tokenizer.nextToken();
      if (tg.length() != 0) {
        g = Float.parseFloat(tg);
      }
      String tb = tokenizer.nextToken();
      if (tb.length() != 0) {
        b = Float.parseFloat(tb);
      }
      String ta = tokenizer.nextToken();
      if (ta.length() != 0) {
        a = Float.parseFloat(ta);
      }
      // Only the upper end is limited: "1.5 0.2 0" becomes r=1, g=0.2, b=0, a=1.
      r = Math.min(r, 1.0f);
      g = Math.min(g, 1.0f);
      b = Math.min(b, 1.0f);
      a = Math.min(a, 1.0f);

      c = new Color(r, g, b, a);
    }
    return c;
  }

  /**
   * Returns an empty map for a library with no "newmtl" lines. A property line before the first
   * "newmtl" raises IOException, and a malformed number raises NumberFormatException, which is not
   * caught here.
   */
  public Map<String, ObjMaterial> parseMaterials(String aSource) throws IOException {
    Map<String, ObjMaterial> materialMap = new HashMap<>();
    // The library's own folder is the first place resolveMapPath looks for texture files.
    String sourceFolder = ResourceLocator.getDirectoryPart(aSource);

    List<String> objLines;
    // All lines are read into memory and the stream is closed before parsing starts, so a parse
    // error never leaves the stream open.
    try(BufferedReader br = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(aSource)))) {
      objLines = br.lines().collect(Collectors.toList());
    }

    ObjTokenizer tokenizer = new ObjTokenizer();
    ObjMaterial currentMaterial = null;
    for (String line : objLines) {
      String lineTrimmed = line.trim();
      tokenizer.setRemaining(lineTrimmed);
      String token = tokenizer.nextToken();
      // An empty or unknown first token falls to the default branch, so blank lines and
      // unsupported statements are skipped silently.
      switch (token) {
      case NEWMTL_KEYWORD:
        ObjMaterial material = new ObjMaterial();
        currentMaterial = material;
        // The name is the whole rest of the line; a later material with the same name replaces the
        // earlier one in the map.
        material.setName(tokenizer.getRemaining());
        materialMap.put(material.getName(), material);
        break;
      case AMBIENT_KEYWORD:
        requireMaterial(currentMaterial).setAmbient(parseColor(tokenizer.getRemaining()));
        break;
      case DIFFUSE_KEYWORD:
        requireMaterial(currentMaterial).setDiffuse(parseColor(tokenizer.getRemaining()));
        break;
      case SPECULAR_KEYWORD:
        requireMaterial(currentMaterial).setSpecular(parseColor(tokenizer.getRemaining()));
        break;
      case ILLUM_KEYWORD:
        // The rest of the line must be a single integer, otherwise parsing fails.
        requireMaterial(currentMaterial).setIllumination(Integer.parseInt(tokenizer.getRemaining()));
        break;
      case SHININESS_KEYWORD:
        requireMaterial(currentMaterial).setShininess(Double.parseDouble(tokenizer.getRemaining()));
        break;
      case MAP_AMBIENT_KEYWORD:
        requireMaterial(currentMaterial).setAmbientMap(resolveMapPath(parseTextureMap(tokenizer), sourceFolder));
        break;
      case MAP_DIFFUSE_KEYWORD:
        requireMaterial(currentMaterial).setDiffuseMap(resolveMapPath(parseTextureMap(tokenizer), sourceFolder));
        break;
      case MAP_SPECULAR_KEYWORD:
        requireMaterial(currentMaterial).setSpecularMap(resolveMapPath(parseTextureMap(tokenizer), sourceFolder));
        break;
      case MAP_BUMP_KEYWORD:
        requireMaterial(currentMaterial).setBumpMap(resolveMapPath(parseTextureMap(tokenizer), sourceFolder));
        break;
      case MAP_ALPHA_KEYWORD:
        requireMaterial(currentMaterial).setAlphaMap(resolveMapPath(parseTextureMap(tokenizer), sourceFolder));
        break;
      case OPACITY_KEYWORD:
        // Only the first value token is read, after an optional "-halo" flag, so "d -halo 0.5"
        // sets opacity 0.5 with a warning.
        String op = tokenizer.nextToken();
        if ("-halo".equals(op)) {
          LOG.warn("Halo dissolve is not supported");
          op = tokenizer.nextToken();
        }
        requireMaterial(currentMaterial).setOpacity(Double.parseDouble(op));
        break;
      case REFRACTION_KEYWORD:
        requireMaterial(currentMaterial).setRefractionIndex(Double.parseDouble(tokenizer.getRemaining()));
        break;
      default:
        // ignore unrecognized keywords
      }
    }
    return materialMap;
  }

  /**
   * Guards every property keyword, so a file that starts with properties fails as a whole instead
   * of losing them.
   */
  private static ObjMaterial requireMaterial(ObjMaterial aMaterial) throws IOException {
    if (aMaterial == null) {
      throw new IOException("Invalid MTL file: material definitions started, but no 'newmtl' token was encountered yet.");
    }
    return aMaterial;
  }

  /**
   * Tries the path relative to the library folder first, then the name as given. If neither opens,
   * it still returns the relative path after a warning, so the material keeps a reference that can
   * be reported later.
   */
  private String resolveMapPath(String aFileNameWithPotentialOptions, String aMaterialFolder) {
    String combinedPath = aMaterialFolder + aFileNameWithPotentialOptions;
    if (StreamUtil.canOpen(combinedPath, inputStreamFactory)) {
      return combinedPath;
    }
    if (StreamUtil.canOpen(aFileNameWithPotentialOptions, inputStreamFactory)) {
      return aFileNameWithPotentialOptions;
    }
    LOG.warn("Failed to resolve map reference in MTL library: " + aFileNameWithPotentialOptions);
    return combinedPath;
  }

  /**
   * Consumes option flags with their argument counts, then returns the file name. For "-s 1 1 1
   * -clamp on tex.png", both options and their four values are logged and skipped, and "tex.png"
   * is returned.
   */
  private String parseTextureMap(ObjTokenizer aTokenizer) {
    StringBuilder optionsBuilder = new StringBuilder();
    String potentialOption = aTokenizer.nextToken();
    while (textureOptionArgCounts.containsKey(potentialOption)) {
      optionsBuilder.append(" ").append(potentialOption);
      for (int i = 0; i < textureOptionArgCounts.get(potentialOption); i++) {
        optionsBuilder.append(" ").append(aTokenizer.nextToken());
      }
      potentialOption = aTokenizer.nextToken();
    }

    if (optionsBuilder.length() > 0) {
      // Removes the leading space added before the first option.
      optionsBuilder.deleteCharAt(0);
      LOG.warn("Skipping unsupported texture parameters: [" + optionsBuilder + "]");
    }
    String path = aTokenizer.getRemaining();
    // A name that spans several tokens is rebuilt from the first non-option token, one space, and
    // the rest of the line.
    return path.length() > 0 ? potentialOption + " " + path : potentialOption;
  }
}
