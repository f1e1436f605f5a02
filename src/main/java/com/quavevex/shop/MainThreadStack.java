/*
 * A Stack whose isEmpty, peek, pop and push each call DrawableTinter.ensureMainThread before
 * delegating to Stack; other inherited methods such as size or iteration are not checked.
 */
package com.quavevex.shop;

import common.DrawableTinter;

import java.util.Stack;

public class MainThreadStack<T> extends Stack<T> {
  @Override
  public boolean isEmpty() {
    DrawableTinter.ensureMainThread();
    return super.isEmpty();
  }

  @Override
  public T peek() {
    DrawableTinter.ensureMainThread();
    return super.peek();
  }

  @Override
  public T pop() {
    DrawableTinter.ensureMainThread();
    return super.pop();
  }

  @Override
  public T push(T t) {
    DrawableTinter.ensureMainThread();
    return super.push(t);
  }
}
