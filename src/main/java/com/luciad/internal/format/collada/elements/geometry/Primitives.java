/*
 * Holds one primitive group: its name, count, material, primitive type, index array and inputs,
 * plus the document context. Each of the three interface methods picks the first input with a
 * given semantic and resolves its source through the context into a list of ExtraInfo. getInputs
 * uses VERTEX, getOutputs uses NORMAL and getSamplers uses TEXCOORD. setContext must be called
 * before any of them finds a matching input.
 */
package com.luciad.internal.format.collada.elements.geometry;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.collada.ColladaConstants.ColladaSemantic;
import com.luciad.internal.format.collada.elements.ElementInputs;
import com.luciad.internal.format.collada.elements.SourceHolder;
import com.luciad.internal.format.collada.elements.general.ExtraInfo;
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Primitives implements ElementInputs {
  private ILcdXMLDocumentContext context;
  private String name;
  private int count;
  private String material;
  private List<InputLocalOffset> inputs = new ArrayList<>();
  private int[] indices;
  private TLcd3DPrimitiveType primitiveType;

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int aCount) {
    this.count = aCount;
  }

  public String getMaterial() {
    return material;
  }

  public void setMaterial(String aMaterial) {
    this.material = aMaterial;
  }

  public void addInput(InputLocalOffset aLocalOffset) {
    inputs.add(aLocalOffset);
  }

  public List<InputLocalOffset> getInputs2() {
    return inputs;
  }

  public int[] getIndices() {
    return indices;
  }

  public void setIndices(int[] aIndexArray) {
    this.indices = aIndexArray;
  }

  @Override
  public List<ExtraInfo> getInputs() {
    InputLocalOffset input = findInput(ColladaSemantic.VERTEX);
    return resolveSources(input);
  }

  @Override
  public List<ExtraInfo> getOutputs() {
    InputLocalOffset input = findInput(ColladaSemantic.NORMAL);
    return resolveSources(input);
  }

  @Override
  public List<ExtraInfo> getSamplers() {
    InputLocalOffset input = findInput(ColladaSemantic.TEXCOORD);
    return resolveSources(input);
  }

  /**
   * Returns null when no input matched, or when the looked-up object is neither a SourceHolder nor
   * an ExtraInfo, so callers must handle null as well as a list. A SourceHolder, such as a
   * GeometryElement2 vertices element, contributes its own resolved sources. A single ExtraInfo is
   * wrapped in an immutable one-element list.
   */
  private List<ExtraInfo> resolveSources(InputLocalOffset aInput) {
    if (aInput == null) {
      return null;
    }
    String source = aInput.getSource();
    // the source reference carries a leading marker character before the id
    Object o = context.get(source.substring(1), ILcdXMLDocumentContext.Scope.GLOBAL);
    List<ExtraInfo> colladaSource = null;
    if (o instanceof SourceHolder) {
      colladaSource = ((SourceHolder) o).getSources();
    } else if (o instanceof ExtraInfo) {
      colladaSource = Collections.singletonList(((ExtraInfo) o));
    }
    return colladaSource;
  }

  public ILcdXMLDocumentContext getContext() {
    return context;
  }

  public void setContext(ILcdXMLDocumentContext aContext) {
    this.context = aContext;
  }

  /**
   * A linear scan that returns the first match, so a later input with the same semantic is
   * ignored. An input whose semantic was never set makes the equals call throw
   * NullPointerException.
   */
  private InputLocalOffset findInput(ColladaSemantic aSemantic) {
    for (int i = 0; i < inputs.size(); i++) {
      if (inputs.get(i).getSemantic().equals(aSemantic)) {
        return inputs.get(i);
      }
    }
    return null;
  }

  public TLcd3DPrimitiveType getPrimitiveType() {
    return primitiveType;
  }

  public void setPrimitiveType(TLcd3DPrimitiveType aPrimitiveType) {
    this.primitiveType = aPrimitiveType;
  }
}
