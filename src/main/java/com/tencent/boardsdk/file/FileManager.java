package com.tencent.boardsdk.file;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files shown on the boards: the background URL of each board, by board id. The classroom's
 * file messages would fill it; this app's classroom sends none, so every board has no background.
 */
public class FileManager {
  private final Map<String, String> backgroundUrls = new ConcurrentHashMap<>();

  public String getBackgroundUrlByBoardId(String boardId) {
    return boardId == null ? null : backgroundUrls.get(boardId);
  }
}
