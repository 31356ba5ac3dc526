/*
 * Creates the DBFileView database, at version 1, on first open for FileViewDao, which owns this
 * helper and calls its open methods.
 */
package com.ks.comic.view.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FileViewDbHelper extends SQLiteOpenHelper {
	final FileViewDao dao;

	public FileViewDbHelper(FileViewDao dao, Context context) {
		super(context, "DBFileView", null, 1);
		this.dao = dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so editing this schema leaves an
		// existing table unchanged unless the version is raised.
		db.execSQL("CREATE TABLE DBFileView( _rId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, FileTitle TEXT NOT NULL, FileName TEXT NOT NULL, FilePath TEXT NOT NULL, FileDate LONG NOT NULL, FileSize LONG NOT NULL, FileType INTEGER NOT NULL, FileTemp TEXT NOT NULL, FilePage INTEGER NOT NULL, FileLine INTEGER NOT NULL, ImageMode INTEGER NOT NULL, ImageRead INTEGER NOT NULL, ImageFull INTEGER NOT NULL, FileReadDate LONG NOT NULL, IsFileRead INTEGER NOT NULL, FilePageAll INTEGER NOT NULL, FileColor INTEGER NOT NULL );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration steps exist yet.
		for (int version = 1; version < newVersion; version++) {
		}
	}
}
