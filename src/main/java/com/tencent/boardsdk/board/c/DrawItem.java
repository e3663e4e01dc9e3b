package com.tencent.boardsdk.board.c;

import com.tencent.boardsdk.board.e.Shape;

/**
 * One entry of a board's draw list.
 */
public abstract class DrawItem {
  public abstract Shape getShape();
}
