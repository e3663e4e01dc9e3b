package com.tencent.boardsdk.board.action;

import android.text.TextUtils;

import com.tencent.boardsdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action code 401: switches to toBoardId and carries the ids of boards and files to delete.
 */
public class PageCtrlAction
  extends BaseAction
{
  List<String> deleteBoards = new ArrayList<>();
  List<String> deleteFiles = new ArrayList<>();
  String toBoardId;
  
  public PageCtrlAction()
  {
    this.type = ActionType.PAGE_CTRL;
  }
  
  /**
   * The first argument is seq; the second is the action time.
   */
  public PageCtrlAction(long paramLong1, long paramLong2)
  {
    super(ActionType.PAGE_CTRL, paramLong1);
    setTimestamp(paramLong2);
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("action", 401);
    localJSONObject.put("seq", this.seq);
    // org.json drops a key whose value is null, so a null toBoardId is not sent, yet initFromJson
    // requires it.
    localJSONObject.put("toBoardId", this.toBoardId);
    localJSONObject.put("time", this.timestamp);
    localJSONObject.put("deleteFiles", new JSONArray(this.deleteFiles));
    localJSONObject.put("deleteBoards", new JSONArray(this.deleteBoards));
    return localJSONObject;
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
  public long getTimestamp2()
  {
    return this.timestamp;
  }
  
  public String getToBoardId()
  {
    return this.toBoardId;
  }
  
  @Override
  public void initFromJson(JSONObject paramJSONObject)
    throws JSONException
  {
    // The delete lists are appended to, never cleared, so parsing into a used instance accumulates
    // entries.
    super.initFromJson(paramJSONObject);
    this.type = ActionType.PAGE_CTRL;
    this.timestamp = paramJSONObject.getLong("time");
    this.seq = paramJSONObject.getLong("seq");
    this.toBoardId = paramJSONObject.getString("toBoardId");
    // Both delete arrays are optional; a missing array leaves its list unchanged, and empty ids
    // are skipped.
    JSONArray localJSONArray1 = paramJSONObject.optJSONArray("deleteBoards");
    String str;
    int i;
    if (localJSONArray1 != null)
    {
      Logger.w(this.tag, "parse deleteBoards key");
      i = 0;
      while (i < localJSONArray1.length())
      {
        str = localJSONArray1.getString(i);
        if (!TextUtils.isEmpty(str)) {
          this.deleteBoards.add(str);
        }
        i += 1;
      }
    }
    JSONArray localJSONArray2 = paramJSONObject.optJSONArray("deleteFiles");
    if (localJSONArray2 != null)
    {
      Logger.i(this.tag, "parse deleteFiles key");
      i = 0;
      while (i < localJSONArray2.length())
      {
        str = localJSONArray2.getString(i);
        if (!TextUtils.isEmpty(str)) {
          this.deleteFiles.add(str);
        }
        i += 1;
      }
    }
  }
  
  public void setToBoardId(String paramString)
  {
    this.toBoardId = paramString;
  }
  
  @Override
  public String toString()
  {
    return "PageCtrlAction{timestamp=" + this.timestamp + ", seq=" + this.seq + ", switchPageId='" + this.toBoardId + '\'' + ", identifier='" + this.identifier + '\'' + '}';
  }
}
