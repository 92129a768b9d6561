/*
 * Default visitor whose every callback throws. A subclass therefore accepts only the node kinds it
 * overrides, and any other node aborts the whole visit.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.util.f.a;
import com.luciad.internal.util.f.b;
import com.luciad.internal.util.f.c;
import com.luciad.internal.util.f.i;
import com.luciad.internal.util.f.k;

/**
 * Base class for vistors that are used to reverse engineer certain constructs from expression trees
 */
abstract class ExpressionVisitorBase implements c {

  @Override
  public void a(String operationName, b... operands) {
    this.rejectUnexpectedPart();
  }

  @Override
  public <T> void a(b<Boolean> value, b<T> ifTrue, b<T> ifFalse) {
    this.rejectUnexpectedPart();
  }

  @Override
  public <T> void a(a<T> attribute) {
    this.rejectUnexpectedPart();
  }

  @Override
  public <T> void a(i memberAccess) {
    this.rejectUnexpectedPart();
  }

  @Override
  public <T> void a(k<T> returnType) {
    this.rejectUnexpectedPart();
  }

  @Override
  public <T> void jA(T value) {
    this.rejectUnexpectedPart();
  }

  @Override
  public <I extends Number, T> void a(b<I> index, b<T>[] positions, b<T> fallback) {
    this.rejectUnexpectedPart();
  }

  /**
   * Callers detect an expression of the wrong shape by catching this RuntimeException around the
   * visit.
   */
  protected final void rejectUnexpectedPart() {
    throw new RuntimeException("The expression contained an unexpected part");
  }
}
