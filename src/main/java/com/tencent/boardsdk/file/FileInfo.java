package com.tencent.boardsdk.file;

/**
 * Board ids: a page of a file has "fileId#page"; the default board's id "#DEFAULT" is its own file id.
 */
public final class FileInfo {
  private FileInfo() {
  }

  public static String getFidInfoFromBoardId(String boardId) {
    if (boardId == null) return "";
    int hashIndex = boardId.lastIndexOf('#');
    return hashIndex > 0 ? boardId.substring(0, hashIndex) : boardId;
  }
}
