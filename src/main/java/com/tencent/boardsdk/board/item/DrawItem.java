package com.tencent.boardsdk.board.item;

import com.tencent.boardsdk.board.shape.Shape;

/**
 * One entry of a board's draw list.
 */
public abstract class DrawItem {
  public abstract Shape getShape();
}
