/*
 * Models a page-switch action that names the target board and may list boards and files to delete.
 * buildJson writes action code 401 with toBoardId, time and both id lists as JSON arrays.
 * initFromJson reads them back; time, seq and toBoardId are required, and both lists are optional.
 */
package com.tencent.boardsdk.board.action;

import android.text.TextUtils;

import com.tencent.boardsdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageCtrlAction
  extends BaseAction
{
  /**
   * The getters return these lists themselves, not copies. Apart from initFromJson, adding through
   * them is how ids reach buildJson.
   */
  List<String> deleteBoards = new ArrayList<>();
  List<String> deleteFiles = new ArrayList<>();
  String toBoardId;
  
  public PageCtrlAction()
  {
    this.type = ActionType.PAGE_CTRL;
  }
  
  public PageCtrlAction(long seq, long timestamp)
  {
    super(ActionType.PAGE_CTRL, seq);
    setTimestamp(timestamp);
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("action", 401);
    json.put("seq", this.seq);
    // A null toBoardId drops the key, and initFromJson then throws on getString("toBoardId").
    json.put("toBoardId", this.toBoardId);
    json.put("time", this.timestamp);
    json.put("deleteFiles", new JSONArray(this.deleteFiles));
    json.put("deleteBoards", new JSONArray(this.deleteBoards));
    return json;
  }
  
  public List<String> getDeleteBoards()
  {
    return this.deleteBoards;
  }
  
  public List<String> getDeleteFiles()
  {
    return this.deleteFiles;
  }
  
  @Override
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  public String getToBoardId()
  {
    return this.toBoardId;
  }
  
  @Override
  public void initFromJson(JSONObject json)
    throws JSONException
  {
    super.initFromJson(json);
    this.type = ActionType.PAGE_CTRL;
    this.timestamp = json.getLong("time");
    this.seq = json.getLong("seq");
    this.toBoardId = json.getString("toBoardId");
    // optJSONArray returns null when the key is absent or not an array, so that list is skipped
    // rather than failing the parse.
    JSONArray boardIds = json.optJSONArray("deleteBoards");
    String id;
    int i;
    if (boardIds != null)
    {
      Logger.w(this.tag, "parse deleteBoards key");
      i = 0;
      while (i < boardIds.length())
      {
        id = boardIds.getString(i);
        // Empty ids are skipped; for example, ["b1", ""] adds only "b1".
        if (!TextUtils.isEmpty(id)) {
          this.deleteBoards.add(id);
        }
        i += 1;
      }
    }
    JSONArray fileIds = json.optJSONArray("deleteFiles");
    if (fileIds != null)
    {
      Logger.i(this.tag, "parse deleteFiles key");
      i = 0;
      while (i < fileIds.length())
      {
        id = fileIds.getString(i);
        if (!TextUtils.isEmpty(id)) {
          this.deleteFiles.add(id);
        }
        i += 1;
      }
    }
  }
  
  public void setToBoardId(String toBoardId)
  {
    this.toBoardId = toBoardId;
  }
  
  @Override
  public String toString()
  {
    return "PageCtrlAction{timestamp=" + this.timestamp + ", seq=" + this.seq + ", switchPageId='" + this.toBoardId + '\'' + ", identifier='" + this.identifier + '\'' + '}';
  }
}
