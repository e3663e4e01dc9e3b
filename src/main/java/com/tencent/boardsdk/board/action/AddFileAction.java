/*
 * Models an add-file board action carrying the file's id, title, download URL, page count,
 * uploader uid, file timestamp and platform. Chained setters fill the fields. buildJson writes
 * action code 501 with seq and time at the top level and the file data nested under "file", and
 * initFromJson reads that same layout back. The inherited timestamp is the action time, while
 * fileTimestamp travels separately as file.timestamp.
 */
package com.tencent.boardsdk.board.action;

import com.tencent.boardsdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFileAction
  extends BaseAction
{
  String title;
  String downloadUrl;
  int pageCount;
  String uid;
  long fileTimestamp;
  String platform;
  String fid;
  
  public AddFileAction()
  {
    type = ActionType.ADD_FILE;
  }
  
  /**
   * The type and seq are set through the base constructor, and the action time stays 0 until
   * setTimestamp is called.
   */
  public AddFileAction(long seq, String fid)
  {
    super(ActionType.ADD_FILE, seq);
    this.fid = fid;
  }
  
  /**
   * No seq is given here, so seq stays 0 unless it is set later or parsed by initFromJson.
   */
  public AddFileAction(String fid)
  {
    this.fid = fid;
    type = ActionType.ADD_FILE;
  }
  
  public AddFileAction setDownloadUrl(String downloadUrl)
  {
    this.downloadUrl = downloadUrl;
    return this;
  }
  
  public AddFileAction setFid(String fid)
  {
    this.fid = fid;
    return this;
  }
  
  public AddFileAction setPageCount(int pageCount)
  {
    this.pageCount = pageCount;
    return this;
  }
  
  public AddFileAction setPlatform(String platform)
  {
    this.platform = platform;
    return this;
  }
  
  public AddFileAction setFileTimestamp(long fileTimestamp)
  {
    this.fileTimestamp = fileTimestamp;
    return this;
  }
  
  public AddFileAction setTitle(String title)
  {
    this.title = title;
    return this;
  }
  
  public AddFileAction setUid(String uid)
  {
    this.uid = uid;
    return this;
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    // initFromJson never reads this code back; it sets the type to ADD_FILE directly.
    json.put("action", 501);
    json.put("seq", seq);
    json.put("time", timestamp);
    JSONObject file = new JSONObject();
    // org.json drops a key whose value is null. A null fid, title or downloadUrl therefore
    // produces JSON that initFromJson rejects, because it reads those keys with getString.
    file.put("fid", fid);
    file.put("title", title);
    // The key is spelled "downloadURL" here and in initFromJson, so both sides must change
    // together.
    file.put("downloadURL", downloadUrl);
    file.put("pageCount", pageCount);
    file.put("uid", uid);
    file.put("timestamp", fileTimestamp);
    file.put("platform", platform);
    json.put("file", file);
    Logger.i(tag, "buildJsonData: " + json.toString());
    return json;
  }
  
  public String getDownloadUrl()
  {
    return downloadUrl;
  }
  
  public String getFid()
  {
    return fid;
  }
  
  public int getPageCount()
  {
    return pageCount;
  }
  
  public String getPlatform()
  {
    return platform;
  }
  
  /**
   * This returns the file timestamp; the inherited getTimestamp returns the action time.
   */
  public long getFileTimestamp()
  {
    return fileTimestamp;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getUid()
  {
    return uid;
  }
  
  @Override
  public void initFromJson(JSONObject json)
    throws JSONException
  {
    super.initFromJson(json);
    Logger.i(tag, "initFromJsonData: " + json.toString());
    type = ActionType.ADD_FILE;
    // time and seq are required: getLong throws JSONException when either key is absent.
    timestamp = json.getLong("time");
    seq = json.getLong("seq");
    JSONObject file = json.getJSONObject("file");
    if (file == null)
    {
      Logger.e(tag, "JSON parse error: not found the 'file' key");
      return;
    }
    // fid, title, downloadURL and pageCount are required and throw when absent. uid and platform
    // fall back to "", and the file timestamp falls back to -1.
    fid = file.getString("fid");
    title = file.getString("title");
    downloadUrl = file.getString("downloadURL");
    pageCount = file.getInt("pageCount");
    uid = file.optString("uid", "");
    // The -1 default lets a caller tell a missing file timestamp from a real value of 0.
    fileTimestamp = file.optLong("timestamp", -1L);
    platform = file.optString("platform", "");
    Logger.i(tag, "initFromJsonData: " + toString());
  }
  
  @Override
  public String toString()
  {
    return "AddFileAction{fid='" + fid + '\'' + ", title='" + title + '\'' + ", downloadUrl='" + downloadUrl + '\'' + ", pageCount='" + pageCount + '\'' + ", uid='" + uid + '\'' + ", genTimestamp='" + fileTimestamp + '\'' + ", platform='" + platform + '\'' + ", seq=" + seq + '}';
  }
}
