package com.tencent.boardsdk.board.transform;

/**
 * Told the board's zoom and pan: a board point p shows at p * scale + (tx, ty).
 */
public interface TransformListener {
  void setTransform(float scale, float tx, float ty);
}
