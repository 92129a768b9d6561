/*
 * Holds one material binding: symbol, target, sid and name strings, plus two ordered lists, one of
 * Bind semantic-to-target pairs and one of BindVertexInput entries. The nested classes are plain
 * holders filled through their setters.
 */
package com.luciad.internal.format.collada.elements.scenes;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a &lt;instance_material&gt;-element inside a
 * {@link BindMaterialTechniqueCommon}
 */
public class InstanceMaterial {

  private String symbol;
  private String target;
  private String sid;
  private String name;

  /**
   * Both lists are returned live, keep insertion order and accept duplicates.
   */
  private List<Bind> binds = new ArrayList<Bind>();
  private List<BindVertexInput> bindVertexInputs = new ArrayList<BindVertexInput>();

  public void addBind(Bind aBind) {
    binds.add(aBind);
  }

  public List<Bind> getBinds() {
    return binds;
  }

  public List<BindVertexInput> getBindVertexInputs() {
    return bindVertexInputs;
  }

  public void addBindVertexInput(BindVertexInput aBindVertexInput) {
    bindVertexInputs.add(aBindVertexInput);
  }

  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String aSymbol) {
    symbol = aSymbol;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String aTarget) {
    target = aTarget;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String aSID) {
    sid = aSID;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  /**
   * Pairs a semantic string with a target string; both stay null until set.
   */
  public static class Bind {
    private String semantic;
    private String target;

    public String getSemantic() {
      return semantic;
    }

    public void setSemantic(String aSemantic) {
      semantic = aSemantic;
    }

    public String getTarget() {
      return target;
    }

    public void setTarget(String aTarget) {
      target = aTarget;
    }
  }

  /**
   * Links a semantic to an input semantic and an optional set number.
   */
  public static class BindVertexInput {
    private String semantic;
    private String inputSemantic;
    /**
     * -1 marks a set number never assigned; an explicit -1 from setInputSet cannot be told apart
     * from it.
     */
    private int inputSet = -1;

    public String getSemantic() {
      return semantic;
    }

    public void setSemantic(String aSemantic) {
      semantic = aSemantic;
    }

    public int getInputSet() {
      return inputSet;
    }

    public void setInputSet(int aInputSet) {
      inputSet = aInputSet;
    }

    public String getInputSemantic() {
      return inputSemantic;
    }

    public void setInputSemantic(String aInputSemantic) {
      inputSemantic = aInputSemantic;
    }
  }


}
