/*
 * Holds one DBFileView row as public mutable fields that FileViewDao.insert and update copy into
 * the matching columns; update writes only title, name, path, date, size and type when its
 * complete flag is false.
 */
package com.ks.comic.view.database;

public class FileInfo
{
  public String title;
  public String path;
  public String name;
  public long date = 0L;

  public long size = 0L;
  public int type = 0;
  public String tempName;
  public int page = 1;
  public int line = 1;

  public int imageMode = 0;
  public int imageRead = 0;
  public int imageFull = 0;
  public long readDate = 0L;

  public int isRead = 0;
  public int pageCount = 0;
  public int color = 0;

  /**
   * Takes name before path, the reverse of the field order; both are Strings, so swapped arguments
   * still compile.
   */
  public FileInfo(String title, String name, String path, long date, long size, int type, String tempName, int page, int line, int imageMode, int imageRead, int imageFull, long readDate, int isRead, int pageCount, int color)
  {
    this.title = title;
    this.name = name;
    this.path = path;
    this.date = date;
    this.size = size;
    this.type = type;
    this.tempName = tempName;
    this.page = page;
    this.line = line;
    this.imageMode = imageMode;
    this.imageRead = imageRead;
    this.imageFull = imageFull;
    this.readDate = readDate;
    this.isRead = isRead;
    this.pageCount = pageCount;
    this.color = color;
  }
}
