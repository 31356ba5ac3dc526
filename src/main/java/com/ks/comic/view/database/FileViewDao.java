/*
 * Wraps the single DBFileView SQLite table, which stores one row per file together with its
 * reading progress. A caller constructs the DAO, calls openReadable or openWritable to set the
 * shared db field, runs queries or writes, and finally calls close. Every query and write method
 * dereferences db, so calling one before a successful open throws NullPointerException. Rows are
 * matched by file path plus file type: save looks such a row up and then either updates it or
 * inserts a new one.
 */
package com.ks.comic.view.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ks.comic.view.util.DebugLog;

public class FileViewDao
{
  private final String rowIdColumn = "_rId";
  private final String titleColumn = "FileTitle";
  private final String nameColumn = "FileName";
  private final String pathColumn = "FilePath";
  private final String dateColumn = "FileDate";
  private final String sizeColumn = "FileSize";
  private final String typeColumn = "FileType";
  private final String tempColumn = "FileTemp";
  private final String pageColumn = "FilePage";
  private final String lineColumn = "FileLine";
  private final String imageModeColumn = "ImageMode";
  private final String imageReadColumn = "ImageRead";
  private final String imageFullColumn = "ImageFull";
  private final String readDateColumn = "FileReadDate";
  private final String isReadColumn = "IsFileRead";
  private final String pageAllColumn = "FilePageAll";
  private final String colorColumn = "FileColor";
  private final String tableName = "DBFileView";
  /**
   * Replaced on each successful open call; after close it still points at the closed database.
   */
  private SQLiteDatabase db;
  private final Context context;
  private FileViewDbHelper helper;
  private final int dbVersion = 1;
  private final String createTableSql = "CREATE TABLE DBFileView( _rId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, FileTitle TEXT NOT NULL, FileName TEXT NOT NULL, FilePath TEXT NOT NULL, FileDate LONG NOT NULL, FileSize LONG NOT NULL, FileType INTEGER NOT NULL, FileTemp TEXT NOT NULL, FilePage INTEGER NOT NULL, FileLine INTEGER NOT NULL, ImageMode INTEGER NOT NULL, ImageRead INTEGER NOT NULL, ImageFull INTEGER NOT NULL, FileReadDate LONG NOT NULL, IsFileRead INTEGER NOT NULL, FilePageAll INTEGER NOT NULL, FileColor INTEGER NOT NULL );";

  public FileViewDao(Context context)
  {
    this.context = context;
    // The helper opens the database lazily, so nothing touches storage until an open method is
    // called.
    this.helper = new FileViewDbHelper(this, this.context);
  }

  /**
   * Returns every column of the matching rows. With read true the filter is ignored and only rows
   * with IsFileRead 1 come back; otherwise filter 0, 1 or 2 selects that FileType, and any other
   * value leaves the selection null so all rows are returned, e.g. filter 3 lists every file.
   */
  public Cursor queryFiles(int filter, boolean read)
  {
    String sql = null;
    if (read)
      sql = "IsFileRead= 1";
    else
      switch (filter)
      {
      case 0:
        sql = "FileType= 0";
        break;
      case 1:
        sql = "FileType= 1";
        break;
      case 2:
        sql = "FileType= 2";
        break;
      }
    return this.db.query("DBFileView", new String[] { "_rId", "FileTitle", "FileName", "FilePath", "FileDate", "FileSize", "FileType", "FileTemp", "FilePage", "FileLine", "ImageMode", "ImageRead", "ImageFull", "FileReadDate", "IsFileRead", "FilePageAll", "FileColor" }, sql, null, null, null, null);
  }

  /**
   * Path is bound as a selection argument rather than spliced into the SQL; the type condition is
   * appended only for filter 0 to 2, otherwise rows of any type at that path match. A null path
   * throws NullPointerException.
   */
  public Cursor queryByPath(String path, int filter)
  {
    path = path.replaceAll("'", "'");
    String sql = "FilePath=?";
    switch (filter)
    {
    case 0:
      sql = sql + " and FileType= 0";
      break;
    case 1:
      sql = sql + " and FileType= 1";
      break;
    case 2:
      sql = sql + " and FileType= 2";
      break;
    }
    return this.db.query("DBFileView", new String[]{"_rId", "FileTitle", "FileName", "FilePath", "FileDate", "FileSize", "FileType", "FileTemp", "FilePage", "FileLine", "ImageMode", "ImageRead", "ImageFull", "FileReadDate", "IsFileRead", "FilePageAll", "FileColor"}, sql, new String[]{path}, null, null, null);
  }

  public void deleteByPath(String path)
  {
    path = path.replaceAll("'", "'");
    // Removes every row with this path, whatever its FileType.
    this.db.delete("DBFileView", "FilePath=?", new String[] { path });
  }

  /**
   * On success db refers to the opened database; on an SQLException the message is logged, false
   * is returned and db keeps whatever it held before.
   */
  public boolean openReadable()
  {
    try
    {
      this.db = this.helper.getReadableDatabase();
      return true;
    }
    catch (SQLException e)
    {
    	DebugLog.debug("DBFileView", e.getMessage());
    }
    return false;
  }

  /**
   * Title, path and name must be non-null or the calls below throw; tempName is not checked here,
   * but its column is NOT NULL, so a null tempName makes the insert fail.
   */
  public boolean insert(FileInfo fileInfo)
  {
    ContentValues contentsValues = new ContentValues();
    String title = fileInfo.title.replaceAll("'", "'");
    String path = fileInfo.path.replaceAll("'", "'");
    String name = fileInfo.name.replaceAll("'", "'");
    contentsValues.put("FileTitle", title);
    contentsValues.put("FileName", name);
    contentsValues.put("FilePath", path);
    contentsValues.put("FileDate", Long.valueOf(fileInfo.date));
    contentsValues.put("FileSize", Long.valueOf(fileInfo.size));
    contentsValues.put("FileType", Integer.valueOf(fileInfo.type));
    contentsValues.put("FileTemp", fileInfo.tempName);
    contentsValues.put("FilePage", Integer.valueOf(fileInfo.page));
    contentsValues.put("FileLine", Integer.valueOf(fileInfo.line));
    contentsValues.put("ImageMode", Integer.valueOf(fileInfo.imageMode));
    contentsValues.put("ImageRead", Integer.valueOf(fileInfo.imageRead));
    contentsValues.put("ImageFull", Integer.valueOf(fileInfo.imageFull));
    contentsValues.put("FileReadDate", Long.valueOf(fileInfo.readDate));
    contentsValues.put("IsFileRead", Integer.valueOf(fileInfo.isRead));
    contentsValues.put("FilePageAll", Integer.valueOf(fileInfo.pageCount));
    contentsValues.put("FileColor", Integer.valueOf(fileInfo.color));
    // SQLiteDatabase.insert returns the new row id, or -1 on error, so any failure, including a
    // NOT NULL violation, yields false rather than an exception.
    return this.db.insert("DBFileView", null, contentsValues) > 0L;
  }

  /**
   * Upsert keyed on path and type: one path stored with type 0 and again with type 1 gets two
   * separate rows. complete reaches update only, so a newly inserted row always receives every
   * field.
   */
  public boolean save(FileInfo fileInfo, boolean complete)
  {
    String path = fileInfo.path.replaceAll("'", "'");
    // The type is spliced in as a quoted literal such as '1'; compared with the INTEGER column,
    // SQLite converts it to the number, so it matches the stored value.
    String whereClause = "FilePath=? and FileType='" + fileInfo.type + "'";
    String[] whereArgs = { path };
    Cursor cursor = this.db.query("DBFileView", new String[] { "FilePath" }, whereClause, whereArgs, null, null, null);
    boolean result = false;
    // Only the row count is used; the cursor is closed after the write whichever branch runs.
    if (cursor.getCount() > 0)
      result = update(fileInfo, complete);
    else
      result = insert(fileInfo);
    cursor.close();
    return result;
  }

  /**
   * Same error handling as openReadable; insert, update, save and deleteByPath need the writable
   * handle this sets.
   */
  public boolean openWritable()
  {
    try
    {
      this.db = this.helper.getWritableDatabase();
      return true;
    }
    catch (SQLException e)
    {
    	DebugLog.debug("DBFileView", e.getMessage());
    }
    return false;
  }

  /**
   * Always rewrites title, name, path, date, size and type, and complete adds the reading-state
   * columns. FileColor is in neither group, so update never changes a row's stored color, which
   * only insert sets.
   */
  public boolean update(FileInfo fileInfo, boolean complete)
  {
    ContentValues contentsValues = new ContentValues();
    String title = fileInfo.title.replaceAll("'", "'");
    String path = fileInfo.path.replaceAll("'", "'");
    String name = fileInfo.name.replaceAll("'", "'");
    contentsValues.put("FileTitle", title);
    contentsValues.put("FileName", name);
    contentsValues.put("FilePath", path);
    contentsValues.put("FileDate", Long.valueOf(fileInfo.date));
    contentsValues.put("FileSize", Long.valueOf(fileInfo.size));
    contentsValues.put("FileType", Integer.valueOf(fileInfo.type));
    if (complete)
    {
      contentsValues.put("FileTemp", fileInfo.tempName);
      contentsValues.put("FilePage", Integer.valueOf(fileInfo.page));
      contentsValues.put("FileLine", Integer.valueOf(fileInfo.line));
      contentsValues.put("ImageMode", Integer.valueOf(fileInfo.imageMode));
      contentsValues.put("ImageRead", Integer.valueOf(fileInfo.imageRead));
      contentsValues.put("ImageFull", Integer.valueOf(fileInfo.imageFull));
      contentsValues.put("FileReadDate", Long.valueOf(fileInfo.readDate));
      contentsValues.put("IsFileRead", Integer.valueOf(fileInfo.isRead));
      contentsValues.put("FilePageAll", Integer.valueOf(fileInfo.pageCount));
    }
    String whereClause = "FilePath=? and FileType='" + fileInfo.type + "'";
    String[] whereArgs = { path };
    // True when at least one row matched path and type; false when none did, e.g. after that row
    // was deleted.
    return this.db.update("DBFileView", contentsValues, whereClause, whereArgs) > 0;
  }

  public void close()
  {
    // Closes the database the helper opened.
    this.helper.close();
  }
}
