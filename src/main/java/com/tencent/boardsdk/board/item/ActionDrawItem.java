package com.tencent.boardsdk.board.item;

import com.tencent.boardsdk.board.shape.Shape;

/**
 * A shape drawn by point actions (a stroke); it owns its shape.
 */
public class ActionDrawItem extends DrawItem {
  private final Shape shape;

  public ActionDrawItem(Shape shape) {
    this.shape = shape;
  }

  @Override
  public Shape getShape() {
    return shape;
  }
}
