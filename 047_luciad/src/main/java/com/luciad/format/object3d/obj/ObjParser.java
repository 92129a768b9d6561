/*
 * Reads a Wavefront OBJ text file line by line into an ObjData mesh. It first tries to load an MTL
 * library with the same base name as the OBJ file. Then it handles each line by its first token:
 * vertex data is appended, "g" opens a group, and each "f" line becomes a face-group primitive
 * tagged with the material last named by "usemtl". "mtllib" loads extra libraries. The input
 * stream factory is shared with the MtlParser built for each parse, and primitives are sorted by
 * material at the end.
 */
package com.luciad.format.object3d.obj;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.StreamUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.format.object3d.Mesh;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Vector2f;
import org.hiranabe.vecmath.Vector3f;

/**
 * This parser can load the Wavefront OBJ file format.
 */
public class ObjParser implements InputStreamFactoryAware {

  private static final Logger LOG = LoggerFactory.getLogger(ObjParser.class.getName());

  /**
   * 3D vertex keyword.
   */
  private static final String VERTEX_KEYWORD = "v";

  /**
   * 2D texture coordinate keyword.
   */
  private static final String TEXCOORD_KEYWORD = "vt";

  /**
   * 3D normal vector keyword.
   */
  private static final String NORMAL_KEYWORD = "vn";

  /**
   * Group keyword.
   */
  private static final String GROUP_KEYWORD = "g";

  /**
   * Face keyword.
   */
  private static final String FACE_KEYWORD = "f";

  /**
   * Material library for face material name.
   */
  private static final String USEMTL_KEYWORD = "usemtl";

  /**
   * Material library path.
   */
  private static final String MTLLIB_KEYWORD = "mtllib";

  /**
   * A parse uses whatever factory is set at the time it starts, because the MtlParser is created
   * inside parse.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Missing components stay zero: "1 2" gives (1, 2, 0).
   */
  private Vector3f parseVector3(String s) {
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining(s);
    Vector3f v = new Vector3f(0.0f, 0.0f, 0.0f);
    String x = tokenizer.nextToken();
    if (x.length() != 0) {
      v.x = Float.parseFloat(x);
    }
    String y = tokenizer.nextToken();
    if (y.length() != 0) {
      v.y = Float.parseFloat(y);
    }
    String z = tokenizer.nextToken();
    if (z.length() != 0) {
      v.z = Float.parseFloat(z);
    }
    return v;
  }

  /**
   * Missing components stay zero, so a "vt" line with only one value gives a second coordinate of
   * 0 before the flip in ObjData.
   */
  private Vector2f parseVector2(String s) {
    ObjTokenizer tokenizer = new ObjTokenizer();
    tokenizer.setRemaining(s);
    Vector2f v = new Vector2f(0.0f, 0.0f);
    String x = tokenizer.nextToken();
    if (x.length() != 0) {
      v.x = Float.parseFloat(x);
    }
    String y = tokenizer.nextToken();
    if (y.length() != 0) {
      v.y = Float.parseFloat(y);
    }
    return v;
  }

  /**
   * Parse a vertex index triplet "position index/texcoord index/normal index".
   */
  private ObjVertexIndex parseFaceVertex(String s, ObjData objData) {
    // Splits the item into up to three numbers at slashes. A backslash is used as a separator only
    // when no slash is left in the rest. Empty items become 0, which marks them as absent.
    int[] index = new int[]{0, 0, 0};
    int count = 0;
    String t = s;
    while (t.length() > 0) {
      int pos = t.indexOf('/');
      if (pos < 0) {
        pos = t.indexOf('\\');
      }
      if (pos < 0) {
        pos = t.length();
      }
      String itemString = t.substring(0, pos);
      count = count + 1;
      if (itemString.length() > 0) {
        index[count - 1] = Integer.parseInt(itemString);
      } else {
        index[count - 1] = 0;
      }
      if (pos < t.length()) {
        t = t.substring(pos + 1);
      } else {
        t = "";
      }
    }
    ObjVertexIndex vectorIndex;
    // Position only: "5" gives position index 4 and no normal or texture index (-1).
    if (count == 1) {
      if (index[0] < 0) {
        // A negative index counts back from what has been read so far: with 10 vertices, -1
        // becomes 10 - 1 + 1 = 10, which is zero-based 9, the last vertex. Vertices that come
        // after the face are not counted.
        index[0] = objData.getVertexCount() + index[0] + 1;
      }
      for (int i = 0; i < 3; i++) {
        if (index[i] == 0) {
          index[i] = -1;
        }
      }
      vectorIndex = new ObjVertexIndex(index[0] - 1, -1, -1);
    } else if (count == 2) {
      if (index[0] < 0) {
        index[0] = objData.getVertexCount() + index[0] + 1;
      }
      if (index[1] < 0) {
        index[1] = objData.getTextureCoordinateCount() + index[1] + 1;
      }
      for (int i = 0; i < 3; i++) {
        if (index[i] == 0) {
          index[i] = -1;
        }
      }
      vectorIndex = new ObjVertexIndex(index[0] - 1, -1, index[1] - 1);
    } else {
      if (index[0] < 0) {
        index[0] = objData.getVertexCount() + index[0] + 1;
      }
      if (index[1] < 0) {
        index[1] = objData.getTextureCoordinateCount() + index[1] + 1;
      }
      if (index[2] < 0) {
        index[2] = objData.getNormalCount() + index[2] + 1;
      }
      for (int i = 0; i < 3; i++) {
        if (index[i] == 0) {
          index[i] = -1;
        }
      }
      // With all three given, "7/2/3" becomes position 6, then the third item minus one (2), then
      // the second item minus one (1); the constructor gets the normal before the texture
      // coordinate.
      vectorIndex = new ObjVertexIndex(index[0] - 1, index[2] - 1, index[1] - 1);
    }
    return vectorIndex;
  }

  /**
   * Returns an ObjData. The stream is closed on exit, and an IOException from reading or from
   * creating the stream propagates.
   */
  public Mesh parse(String aSourceName) throws IOException {
    try (InputStream inputStream = inputStreamFactory.createInputStream(aSourceName); BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
      String currentMaterialName = "";
      ObjData data = new ObjData(new MtlParser(inputStreamFactory));
      try {
        // This library is optional: failure to load it is logged at debug level only.
        data.loadMaterialLibrary(StreamUtil.withExtension(aSourceName, ".mtl"));
      } catch (IOException e) {
        LOG.debug("Tried adding MTL library with the same file name as the OBJ, but failed.", e);
      }
      //There always is an active group
      ObjGroup group = new ObjGroup();
      // Faces before any "g" line are counted in this initial group.
      data.addGroup(group);
      ObjTokenizer tokenizer = new ObjTokenizer();
      String line = reader.readLine();
      while (line != null) {
        String lineTrimmed = line.trim();
        // Blank lines are skipped before tokenizing so they never reach the switch.
        if (lineTrimmed.length() == 0) {
          line = reader.readLine();
          continue;
        }
        tokenizer.setRemaining(lineTrimmed);
        String token = tokenizer.nextToken();
        switch (token) {
        case VERTEX_KEYWORD:
          Vector3f v = parseVector3(tokenizer.getRemaining());
          data.addVertex(v);
          break;
        case NORMAL_KEYWORD:
          Vector3f n = parseVector3(tokenizer.getRemaining());
          data.addNormal(n);
          break;
        case TEXCOORD_KEYWORD:
          Vector2f vt = parseVector2(tokenizer.getRemaining());
          data.addTexCoord(vt.x, vt.y);
          break;
        case GROUP_KEYWORD:
          ObjGroup g = new ObjGroup();
          g.name = tokenizer.getRemaining();
          // Records where this group starts in the primitive list, in parse order.
          g.firstPrimitiveIndex = data.getPrimitiveCount();
          g.primitiveCount = 0;
          data.addGroup(g);
          break;
        case FACE_KEYWORD:
          // Each face line is its own primitive with its own copy of the current material name,
          // and the latest group's count goes up by one.
          ObjGroup fg = data.getGroup(data.getGroupCount() - 1);
          List<ObjVertexIndex> vertices = new ArrayList<>();
          ObjFaceGroup faceGroup = new ObjFaceGroup();
          faceGroup.materialName = currentMaterialName;
          String v0 = tokenizer.nextToken();
          // Reads vertex items until the tokenizer returns an empty token at the end of the line.
          while (v0.length() > 0) {
            ObjVertexIndex index = parseFaceVertex(v0, data);
            vertices.add(index);
            v0 = tokenizer.nextToken();
          }
          faceGroup.faces = vertices.toArray(new ObjVertexIndex[0]);
          data.addPrimitive(faceGroup);
          if (fg != null) {
            fg.primitiveCount = fg.primitiveCount + 1;
          }
          break;
        case USEMTL_KEYWORD:
          // Affects only faces parsed after this line; the name is the whole rest of the line.
          currentMaterialName = tokenizer.getRemaining();
          break;
        case MTLLIB_KEYWORD:
          String matLib = tokenizer.getRemaining();
          try {
            // Tries the path relative to the OBJ file's folder first, then the name as given. If
            // both fail, it logs a warning with the first error attached and carries on without
            // the library.
            data.loadMaterialLibrary(ResourceLocator.getDirectoryPart(aSourceName) + matLib);
          } catch (IOException e) {
            try {
              data.loadMaterialLibrary(matLib);
            } catch (IOException e2) {
              e2.addSuppressed(e);
              LOG.warn("Failed to load material library [" + matLib + "]", e2);
            }
          }
          break;
        default:
          break;
        }
        line = reader.readLine();
      }
      // Sorting happens after all lines are read, so the index of each primitive changes only
      // once, at the end.
      data.sortPrimitives();
      return data;
    }
  }

}
