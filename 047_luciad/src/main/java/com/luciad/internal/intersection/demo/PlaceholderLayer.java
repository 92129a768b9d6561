/*
 * Subclass of ShapeEditor that adds nothing of its own.
 */
package com.luciad.internal.intersection.demo;

import com.luciad.view.gxy.editor.ShapeEditor;

public class PlaceholderLayer extends ShapeEditor {}
