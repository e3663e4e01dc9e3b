package com.tencent.boardsdk.config;

/**
 * How a background picture fills the board (see RenderManager.resizeBitmap).
 */
public enum FillMode {
  FILL_HORIZONTAL, FILL_VERTICAL, FILL_DEFAULT, FILL_FILL, FILL_ALIGN_LEFT, FILL_ALIGN_TOP,
  FILL_ALIGN_RIGHT, FILL_ALIGN_BOTTOM
}
