/*
 * Holds the attribute values of one face record in the OpenFlight node tree, together with the
 * vertex lists added as its children. The constructor logs only a warning when the parent is not a
 * MeshNode, and the node is still created. addChild logs only a warning for a child that is
 * neither a VertexListNode nor an EmptyRecord, and the child is still added. MeshNode reads the
 * vertex lists of its FaceNode children. FaceAppearanceFactory reads the material index, texture
 * index, smooth mode, cull mode and intensity to build a material.
 */
package com.luciad.format.object3d.openflight.node;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A FaceNode holds the base structure for a face definition. It should have a parent of type MeshNode, with children
 * VertexListNode.
 *
 */
public class FaceNode extends BaseNode {

  private static Logger sLogger = LoggerFactory.getLogger(FaceNode.class.getName());

  /**
   * The KIND, SHADE and DRAW values are plain ints, and no setter checks its argument against
   * them.
   */
  public final static int KIND_0 = 0;
  public final static int KIND_1 = 1;
  public final static int KIND_2 = 2;
  public final static int KIND_3 = 3;
  public final static int KIND_4 = 4;

  public final static int SHADE_0 = 0;
  public final static int SHADE_1 = 1;
  public final static int SHADE_2 = 2;
  public final static int SHADE_3 = 3;

  public final static int DRAW_0 = 0;
  public final static int DRAW_1 = 1;
  public final static int DRAW_2 = 2;
  public final static int DRAW_3 = 3;
  public final static int DRAW_4 = 4;
  public final static int DRAW_5 = 5;
  public final static int DRAW_6 = 6;

  /**
   * Every int field defaults to 0 and each array to null until set, and the setters store values
   * without checks.
   */
  private int cullMode;
  private boolean hidden;
  private int priority;
  /**
   * transparency is separate from intensity: FaceAppearanceFactory derives alpha from intensity
   * and does not read this field.
   */
  private int transparency;
  /**
   * shadingMode and smoothMode are distinct fields. The appearance factory reads smoothMode, not
   * this one, for front-face culling and texturing.
   */
  private int shadingMode;
  private int lightingMode;
  private int textureIndex;
  /**
   * The appearance factory uses this index, not colorIndex, to look up the color table entry.
   */
  private int materialIndex;
  private int surfaceType;
  private int relativePriority;
  private int drawOrder;
  private float intensity;
  private int colorIndex;
  private int textureEffect;

  private int type;
  private int smoothMode;
  /**
   * The array fields are stored and returned by reference, without copying or length checks.
   */
  private float[] normalVector;
  private float[] textureCoords;
  private int patternIndex;

  private int auxiliary0;
  private int auxiliary1;
  private int auxiliary2;
  private int auxiliary3;
  private int auxiliary4;

  public FaceNode(Node2 aParent) {
    super(aParent);
    if (!(aParent instanceof MeshNode)) {
      sLogger.warn("Unexpected parent for face node (" + aParent.getClass().getName() + ")");
    }
  }

  @Override
  public void addChild(Node2 aChild) {
    // A null child fails both instanceof tests, so building the warning message calls getClass on
    // null and throws NullPointerException before anything is added.
    if (!(aChild instanceof VertexListNode) && !(aChild instanceof EmptyRecord)) {
      sLogger.warn("Unexpected child in face node (" + aChild.getClass().getName() + ")");
    }
    // The child is added after any warning, so unexpected children still become part of the tree.
    // MeshNode skips any face child that is not a VertexListNode when it builds its lists.
    super.addChild(aChild);
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean aHidden) {
    hidden = aHidden;
  }

  public int getLightingMode() {
    return lightingMode;
  }

  public void setLightingMode(int aLightingMode) {
    lightingMode = aLightingMode;
  }

  public int getTextureIndex() {
    return textureIndex;
  }

  public void setTextureIndex(int aTextureIndex) {
    textureIndex = aTextureIndex;
  }

  public int getMaterialIndex() {
    return materialIndex;
  }

  public void setMaterialIndex(int aMaterialIndex) {
    materialIndex = aMaterialIndex;
  }

  public float[] getNormalVector() {
    return normalVector;
  }

  public void setNormalVector(float[] aNormalVector) {
    normalVector = aNormalVector;
  }

  public float[] getTextureCoords() {
    return textureCoords;
  }

  public void setTextureCoords(float[] aTextureCoords) {
    textureCoords = aTextureCoords;
  }

  public int getPatternIndex() {
    return patternIndex;
  }

  public void setPatternIndex(int aPatternIndex) {
    patternIndex = aPatternIndex;
  }

  public float getIntensity() {
    return intensity;
  }

  public void setIntensity(float aIntensity) {
    intensity = aIntensity;
  }

  public int getSmoothMode() {
    return smoothMode;
  }

  public void setSmoothMode(int aSmoothMode) {
    smoothMode = aSmoothMode;
  }

  public int getCullMode() {
    return cullMode;
  }

  public void setCullMode(int aCullMode) {
    cullMode = aCullMode;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int aPriority) {
    priority = aPriority;
  }

  public int getTransparency() {
    return transparency;
  }

  public void setTransparency(int aTransparency) {
    transparency = aTransparency;
  }

  public int getShadingMode() {
    return shadingMode;
  }

  public void setShadingMode(int aShadingMode) {
    shadingMode = aShadingMode;
  }

  public int getSurfaceType() {
    return surfaceType;
  }

  public void setSurfaceType(int aSurfaceType) {
    surfaceType = aSurfaceType;
  }

  public int getRelativePriority() {
    return relativePriority;
  }

  public void setRelativePriority(int aRelativePriority) {
    relativePriority = aRelativePriority;
  }

  public int getDrawOrder() {
    return drawOrder;
  }

  public void setDrawOrder(int aDrawOrder) {
    drawOrder = aDrawOrder;
  }

  public int getColorIndex() {
    return colorIndex;
  }

  public void setColorIndex(int aColorIndex) {
    colorIndex = aColorIndex;
  }

  public int getTextureEffect() {
    return textureEffect;
  }

  public void setTextureEffect(int aTextureEffect) {
    textureEffect = aTextureEffect;
  }

  public int getType() {
    return type;
  }

  public void setType(int aType) {
    type = aType;
  }

  public int getAuxiliary0() {
    return auxiliary0;
  }

  public void setAuxiliary0(int aAuxiliary0) {
    auxiliary0 = aAuxiliary0;
  }

  public int getAuxiliary1() {
    return auxiliary1;
  }

  public void setAuxiliary1(int aAuxiliary1) {
    auxiliary1 = aAuxiliary1;
  }

  public int getAuxiliary2() {
    return auxiliary2;
  }

  public void setAuxiliary2(int aAuxiliary2) {
    auxiliary2 = aAuxiliary2;
  }

  public int getAuxiliary3() {
    return auxiliary3;
  }

  public void setAuxiliary3(int aAuxiliary3) {
    auxiliary3 = aAuxiliary3;
  }

  public int getAuxiliary4() {
    return auxiliary4;
  }

  public void setAuxiliary4(int aAuxiliary4) {
    auxiliary4 = aAuxiliary4;
  }

  /**
   * Selects NodeVisitor.visit(FaceNode), which by default hands on to visit(BaseNode) and then
   * visits the children.
   */
  @Override
  public void accept(NodeVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
