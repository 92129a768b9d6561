/*
 * Lets an element expose its input, output and sampler children as lists of ExtraInfo.
 */
package com.luciad.internal.format.collada.elements;

import com.luciad.internal.format.collada.elements.general.ExtraInfo;

import java.util.List;

/**
 * Element that contains an &lt;Input&gt; tag
 */
public interface ElementInputs {

  List<ExtraInfo> getInputs();

  List<ExtraInfo> getOutputs();

  List<ExtraInfo> getSamplers();

}
