package com.tencent.boardsdk.board.item;

import com.tencent.boardsdk.board.shape.Shape;

/**
 * An entry that points at a shape which is edited in place (a text box); the shape may be removed.
 */
public class ShapeItem extends DrawItem {
  private final Shape target;

  public ShapeItem(Shape target) {
    this.target = target;
  }

  @Override
  public Shape getShape() {
    return target;
  }

  public Shape getTargetShape() {
    return target;
  }
}
