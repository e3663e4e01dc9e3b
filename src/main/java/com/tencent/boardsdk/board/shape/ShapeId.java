package com.tencent.boardsdk.board.shape;

/**
 * Names a shape: the user who drew it and the shape's sequence.
 */
public class ShapeId {
  private final String uid;
  private final long seq;

  public ShapeId(String uid, long seq) {
    this.uid = uid;
    this.seq = seq;
  }

  public String getUid() {
    return uid;
  }

  public long getSeq() {
    return seq;
  }

  @Override
  public String toString() {
    return uid + "#" + seq;
  }
}
