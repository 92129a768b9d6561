/*
 * Holds the attributes read for one face record: draw type, light mode, colors, texture, material
 * and shader indices, flags and related codes, each kept in a plain field with a getter and
 * setter. The constructor and addChild check where the node sits in the tree, with geometry nodes
 * as parents and vertex or subface nodes as children, but they only log a warning and never reject
 * the node. TLcdOpenFlightGeometryNode reads a face's vertex-node children to build its mesh and
 * passes the face itself to the style factory. accept hands the node to the visitor's face
 * overload.
 */
package com.luciad.format.object3d.openflight.model;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Object node in the OpenFlight scene hierarchy corresponding to a face or polygon.
 */
public class TLcdOpenFlightFaceNode extends TLcdOpenFlightNode {

  /**
   * Static and shared by every face node; it is only used for the structural warnings in the
   * constructor and addChild.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdOpenFlightFaceNode.class.getName());

  //Draw type enumeration, used for getDrawType()
  public static final int DRAW_SOLID_BFC = 0;
  public static final int DRAW_SOLID_NO_BFC = 1;
  public static final int DRAW_WIREFRAME_AND_CLOSE = 2;
  public static final int DRAW_WIREFRAME = 3;
  public static final int SURROUND_WIREFRAME = 4;

  //Light mode enumeration, used for getLightMode()
  public static final int FACE_COLOR_NO_LIGHTING = 0;
  public static final int VERTEX_COLOR_NO_LIGHTING = 1;
  public static final int FACE_COLOR_AND_LIGHTING = 2;
  public static final int VERTEX_COLOR_AND_LIGHTING = 3;

  //Flags
  public static final int FLAGS_TERRAIN = 0;
  public static final int FLAGS_NO_COLOR = 1;
  public static final int FLAGS_NO_ALTERNATE_COLOR = 2;
  public static final int FLAGS_PACKED_COLOR = 3;
  public static final int FLAGS_TERRAIN_CULTURE_CUTOUT = 4;
  public static final int FLAGS_HIDDEN = 5;
  public static final int FLAGS_ROOFLINE = 6;

  /**
   * No setter checks its value, so drawType and lightMode can hold numbers outside the DRAW_ and
   * light-mode constants above.
   */
  private int drawType;
  private boolean textureWhite;
  private int colorNameIndex;
  private int alternateColorNameIndex;
  private int template;
  private int detailTextureIndex;
  private int textureIndex;
  private int materialIndex;
  private int surfaceMaterialCode;
  private int featureID;
  private int irMaterialCode;
  /**
   * Stored as given, with no clamping to any range.
   */
  private float fTransparency;
  private int lodGenerationControl;
  private int lineStyleIndex;
  /**
   * Kept as one int; nothing in this class reads it through the FLAGS_ constants, so their meaning
   * depends on the code that fills and reads it.
   */
  private int flags;
  private int lightMode;
  /**
   * Both color arrays are stored and returned by reference, so a caller that changes the array
   * changes the node's color.
   */
  private float[] primaryColor;
  private float[] alternateColor;
  private int textureMappingIndex;
  private int primaryColorIndex;
  private int alternateColorIndex;

  private int shaderIndex;
  private int relativePriority;
  private int irColorCode;

  /**
   * The parent goes to the superclass before the check, so a node with an unexpected parent is
   * still fully built and only logged. aParent must not be null: null fails the instanceof test,
   * and the warning then calls getClass() on it, which throws NullPointerException.
   */
  public TLcdOpenFlightFaceNode(ILcdOpenFlightNode aParent) {
    super(aParent);

    if (!(aParent instanceof TLcdOpenFlightGeometryNode)) {
      sLogger.warn("Unexpected parent for face node (" + aParent.getClass().getName() + ")");
    }
  }

  @Override
  public void addChild(ILcdOpenFlightNode aChild) {
    // Only vertex-list and subface children are expected. Any other child is logged but still
    // added. The geometry node's mesh build uses only the vertex-node children, so subface
    // children do not add vertices to that mesh.
    if (!(aChild instanceof TLcdOpenFlightVertexNode || aChild instanceof TLcdOpenFlightSubFaceNode)) {
      sLogger.warn("Unexpected child in face node (" + aChild.getClass().getName() + ")");
    }

    super.addChild(aChild);
  }

  public boolean isTextureWhite() {
    return textureWhite;
  }

  public void setTextureWhite(boolean aTextureWhite) {
    textureWhite = aTextureWhite;
  }

  public int getDetailTextureIndex() {
    return detailTextureIndex;
  }

  public void setDetailTextureIndex(int aDetailTextureIndex) {
    detailTextureIndex = aDetailTextureIndex;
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

  public float[] getPrimaryColor() {
    return primaryColor;
  }

  /**
   * The array is kept without a copy or a length check.
   */
  public void setPrimaryColor(float[] aPrimaryColor) {
    this.primaryColor = aPrimaryColor;
  }

  public float[] getAlternateColor() {
    return alternateColor;
  }

  public void setAlternateColor(float[] aAlternateColor) {
    alternateColor = aAlternateColor;
  }

  public int getTextureMappingIndex() {
    return textureMappingIndex;
  }

  public void setTextureMappingIndex(int aTextureMappingIndex) {
    this.textureMappingIndex = aTextureMappingIndex;
  }

  public float getTransparency() {
    return fTransparency;
  }

  public void setTransparency(float aTransparency) {
    fTransparency = aTransparency;
  }

  public int getLightMode() {
    return lightMode;
  }

  public void setLightMode(int aLightMode) {
    this.lightMode = aLightMode;
  }

  public int getDrawType() {
    return drawType;
  }

  public void setDrawType(int aDrawType) {
    drawType = aDrawType;
  }

  public int getColorNameIndex() {
    return colorNameIndex;
  }

  public void setColorNameIndex(int aColorNameIndex) {
    colorNameIndex = aColorNameIndex;
  }

  public int getAlternateColorNameIndex() {
    return alternateColorNameIndex;
  }

  public void setAlternateColorNameIndex(int aAlternateColorNameIndex) {
    alternateColorNameIndex = aAlternateColorNameIndex;
  }

  public int getTemplate() {
    return template;
  }

  public void setTemplate(int aTemplate) {
    template = aTemplate;
  }

  public int getSurfaceMaterialCode() {
    return surfaceMaterialCode;
  }

  public void setSurfaceMaterialCode(int aSurfaceMaterialCode) {
    surfaceMaterialCode = aSurfaceMaterialCode;
  }

  public int getFeatureID() {
    return featureID;
  }

  public void setFeatureID(int aFeatureID) {
    featureID = aFeatureID;
  }

  public int getIRMaterialCode() {
    return irMaterialCode;
  }

  public void setIRMaterialCode(int aIRMaterialCode) {
    irMaterialCode = aIRMaterialCode;
  }

  public int getLODGenerationControl() {
    return lodGenerationControl;
  }

  public void setLODGenerationControl(int aLODGenerationControl) {
    lodGenerationControl = aLODGenerationControl;
  }

  public int getLineStyleIndex() {
    return lineStyleIndex;
  }

  public void setLineStyleIndex(int aLineStyleIndex) {
    lineStyleIndex = aLineStyleIndex;
  }

  public int getFlags() {
    return flags;
  }

  /**
   * The whole flag word is replaced, not merged with the old value.
   */
  public void setFlags(int aFlags) {
    this.flags = aFlags;
  }

  public int getPrimaryColorIndex() {
    return primaryColorIndex;
  }


  public void setPrimaryColorIndex(int aPrimaryColorIndex) {
    primaryColorIndex = aPrimaryColorIndex;
  }

  public int getAlternateColorIndex() {
    return alternateColorIndex;
  }

  public void setAlternateColorIndex(int aAlternateColorIndex) {
    alternateColorIndex = aAlternateColorIndex;
  }

  public int getShaderIndex() {
    return shaderIndex;
  }

  public void setShaderIndex(int aShaderIndex) {
    shaderIndex = aShaderIndex;
  }

  public int getRelativePriority() {
    return relativePriority;
  }

  public void setRelativePriority(int aRelativePriority) {
    relativePriority = aRelativePriority;
  }

  public int getIRColorCode() {
    return irColorCode;
  }

  public void setIRColorCode(int aIRColorCode) {
    irColorCode = aIRColorCode;
  }

  @Override
  public void accept(ALcdOpenFlightSceneVisitor aVisitor) {
    // Because this is typed as TLcdOpenFlightFaceNode here, Java picks the visitor's face overload
    // at compile time.
    aVisitor.visit(this);
  }
}
