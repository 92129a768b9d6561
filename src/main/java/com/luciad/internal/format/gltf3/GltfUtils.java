package com.luciad.internal.format.gltf3;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfRoot;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

public class GltfUtils {

  /**
   * Converts the JSON string to an instance of the GLTF root object.
   * @param json the stringified JSON.
   * @throws IOException the exception
   */
  public static GltfRoot parse(String json) throws IOException {
    return new ObjectMapper().readValue(json, GltfRoot.class);
  }

  /**
   * Converts the GLTF root object to a JSON string without newlines.
   * @param doc the gltf root object.
   * @throws JsonProcessingException the exception thrown by the JSON processing.
   */
  public static String toJson(GltfRoot doc) throws JsonProcessingException {
    // Any newline characters are removed so the JSON stays on a single line.
    return new ObjectMapper().writeValueAsString(doc).replace("\n", "");
  }

  /**
   * Utility function that returns the identity matrix.
   * @return the identity matrix.
   */
  public static Matrix4d identityMatrix() {
    Matrix4d m = new Matrix4d();
    m.setIdentity();
    return m;
  }

  /**
   * Reads GLTF root json elements and add them to the given list of elements.
   * Such component can be represented in the JSON either as a list or as a map.
   *
   * @param json  the rootElement to read
   * @param unWrappedRootObjectKeys receives the list index or map key of each element.
   * @param rootObjects the list of wrapped JSON rootObjects
   * @param cls the array element class.
   * @param gltf the document set on each element.
   */
  public static <T extends ExtensibleObject> void readItems(Object json,
                                                           List<Object> unWrappedRootObjectKeys,
                                                           List<T> rootObjects,
                                                           Class<T> cls,
                                                           GltfRoot gltf) {
    // Accessors get a lenient mapper, while every other class uses a default ObjectMapper.
    ObjectMapper mapper = createMapper(cls);
    // A list gives Integer indexes as keys. Anything that is not a list is cast to a Map, so null
    // or any other value throws.
    if (json instanceof List<?> jsonList) {
      for (int i = 0, n = jsonList.size(); i < n; i++) {
        T object = mapper.convertValue(jsonList.get(i), cls);
        rootObjects.add(object);
        // Each element gets the document after being added. The key list grows in step with
        // rootObjects, so a key and its object share the same position.
        object.setDocument(gltf);
        unWrappedRootObjectKeys.add(i);
      }
    } else {
      Map<?, ?> jsonMap = (Map<?, ?>) json;
      for (Map.Entry<?, ?> entry : jsonMap.entrySet()) {
        // Map keys must be strings, otherwise the cast throws ClassCastException. Element order
        // follows the map's iteration order.
        String key = (String) entry.getKey();
        T object = mapper.convertValue(entry.getValue(), cls);
        rootObjects.add(object);
        object.setDocument(gltf);
        unWrappedRootObjectKeys.add(key);
      }
    }
  }

  /**
   * Utility function to compose a TRS transformation matrix from translation, rotation and scale components.
   * Composing is done in the order: translation * rotation * scale
   * @param translation the translation component.
   * @param rotation the rotation component.
   * @param scale the scale component.
   * @return the transformation matrix.
   */
  public static Matrix4d composeTransform(Vector3d translation, Quat4d rotation, Vector3d scale) {
    // The result is T * R * S, so a point is scaled first, then rotated, then translated. For
    // example, with scale 2, no rotation and translation (1,0,0), the point (1,0,0) becomes
    // (3,0,0).
    Matrix4d translationMatrix = identityMatrix();
    translationMatrix.setTranslation(translation);
    Matrix4d rotationMatrix = identityMatrix();
    rotationMatrix.set(rotation);
    Matrix4d scaleMatrix = identityMatrix();
    // Scale is set only on the diagonal, so it is applied along the local axes before the
    // rotation.
    scaleMatrix.m00 = scale.x;
    scaleMatrix.m11 = scale.y;
    scaleMatrix.m22 = scale.z;
    // we first scale, then rotate and then translate
    Matrix4d transformMatrix = identityMatrix();
    transformMatrix.mul(translationMatrix);
    transformMatrix.mul(rotationMatrix);
    transformMatrix.mul(scaleMatrix);
    return transformMatrix;
  }

  /**
   * Creates an object mapper for the given class.
   * Accessors are read with a mapper that accepts single values as arrays
   * and non-numerical numbers (NaN, Infinity, -Infinity).
   */
  private static ObjectMapper createMapper(Class<?> elementClass) {
    // Other classes use a default mapper, which rejects NaN and Infinity tokens and does not wrap
    // single values into arrays.
    if (elementClass == Accessor.class) {
      return JsonMapper.builder()
                       .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                       .enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
                       .build();
    }
    return new ObjectMapper();
  }
}
