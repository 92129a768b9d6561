package com.luciad.view.gxy.asynchronous;

/**
 * An immutable copy of the state of an {@link com.luciad.view.graphics.EditableLabelsLayer}.
 * This state consists of the label locations for each layer/views and their painted states.
 */
public interface LabelState {
}
