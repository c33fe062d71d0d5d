/*
 * Names and builds the SQLite schema for the download table: one row per download URL, holding
 * byte progress, status and app metadata. Column names, numeric cursor positions and the CREATE
 * statements are kept side by side, so a change to one must be mirrored in the others.
 */
package com.ralvebex.downframework.constants;

public class DBConstant {
	public static final String DATABASE_NAME = "db_point_download";
	public static final int DATABASE_VERSION = 4;

	/**
	 * Both the CREATE TABLE and CREATE INDEX statements are built on this table name.
	 */
	public static final String TB_JOKE_DOWNLOAD = "tb_point_download";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_TOTALSIZE = "totalsize";
	public static final String COLUMN_DOWNLOADEDSIZE = "downloadedsize";
	public static final String COLUMN_PROGRESS = "progress";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_START = "start";
	public static final String COLUMN_END = "end";

	public static final String COLUMN_APPID = "appid";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_APPNAME = "appname";
	public static final String COLUMN_APPPACKAGENAME = "apppackagename";
	public static final String COLUMN_APKSAVEDPATH = "apksavedpath";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_VERSIONCODE = "versioncode";
	public static final String COLUMN_APPSTATUS = "appstatus";
	public static final String COLUMN_INSTALLDATE = "installdate";
	public static final String COLUMN_TIMESECONDS = "timeseconds";

	public static final String COLUMN_CLICKCOUNT = "clickcount";
	public static final String COLUMN_CLICKCOUNT1 = "clickcount1";
	public static final String COLUMN_DRAW = "draw";

	/**
	 * Each INDEX_ value is the column's position in the CREATE TABLE order below, from _id at 0 up
	 * to draw at 20. They match a cursor only when it returns every column in table order, such as
	 * from SELECT *.
	 */
	public static final int INDEX_ID = 0;
	public static final int INDEX_URL = 1;
	public static final int INDEX_TOTALSIZE = 2;
	public static final int INDEX_DOWNLOADEDSIZE = 3;
	public static final int INDEX_PROGRESS = 4;
	public static final int INDEX_STATUS = 5;
	public static final int INDEX_START = 6;
	public static final int INDEX_END = 7;

	public static final int INDEX_APPID = 8;
	public static final int INDEX_ICON = 9;
	public static final int INDEX_APPNAME = 10;
	public static final int INDEX_APPPACKAGENAME = 11;
	public static final int INDEX_APKSAVEDPATH = 12;
	public static final int INDEX_VERSION = 13;
	/**
	 * Position 14 is the versioncode column; position 13 is version.
	 */
	public static final int INDEX_VERSIONNAME = 14;
	public static final int INDEX_APPSTATUS = 15;
	public static final int INDEX_INSTALLDATE = 16;
	public static final int INDEX_TIMESECONDS = 17;

	public static final int INDEX_CLICKCOUNT = 18;
	public static final int INDEX_CLICKCOUNT1 = 19;
	public static final int INDEX_DRAW = 20;

	/**
	 * SQL fragments used to assemble the statements; LEFT_PARENTHESIS carries a leading space,
	 * which gives "tb_point_download (".
	 */
	private static final String CREATE_TABLE = "CREATE TABLE ";
	private static final String CREATE_INDEX = "CREATE INDEX ";
	public static final String INDEX_JOKE_DOWNLOAD = "index_point_download";
	public static final String LEFT_PARENTHESIS = " (";
	public static final String RIGHT_PARENTHESIS = ")";
	public static final String TERMINATOR = ";";
	public static final String COMMA = ", ";

	/**
	 * Filled once in the static block; the text reads "CREATE TABLE tb_point_download ( _id
	 * INTEGER PRIMARY KEY AUTOINCREMENT, url VARCHAR(255) UNIQUE, ... draw INTEGER);".
	 */
	public static final StringBuilder CREATETABLE_JOKE_DOWNLOAD;
	/**
	 * Filled once in the static block as "CREATE INDEX index_point_download ON
	 * tb_point_download(url);".
	 */
	public static final StringBuilder CREATEINDEX_JOKE_DOWNLOAD;

	static {
		CREATETABLE_JOKE_DOWNLOAD = new StringBuilder();
		CREATETABLE_JOKE_DOWNLOAD.append(CREATE_TABLE);
		CREATETABLE_JOKE_DOWNLOAD.append(TB_JOKE_DOWNLOAD);
		CREATETABLE_JOKE_DOWNLOAD.append(LEFT_PARENTHESIS);
		CREATETABLE_JOKE_DOWNLOAD.append(" _id INTEGER PRIMARY KEY AUTOINCREMENT,");
		// UNIQUE allows one row per download URL, so inserting a second row with the same url
		// violates the constraint.
		CREATETABLE_JOKE_DOWNLOAD.append(" url VARCHAR(255) UNIQUE,");
		// SQLite gives the type name LONG numeric affinity, so whole byte counts are still stored
		// as integers.
		CREATETABLE_JOKE_DOWNLOAD.append(" totalsize LONG,");
		CREATETABLE_JOKE_DOWNLOAD.append(" downloadedsize LONG,");
		CREATETABLE_JOKE_DOWNLOAD.append(" progress INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" status INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" start INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" end INTEGER,");

		CREATETABLE_JOKE_DOWNLOAD.append(" appid INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" icon VARCHAR(255),");
		CREATETABLE_JOKE_DOWNLOAD.append(" appname VARCHAR(100),");
		CREATETABLE_JOKE_DOWNLOAD.append(" apppackagename VARCHAR(100),");
		CREATETABLE_JOKE_DOWNLOAD.append(" apksavedpath VARCHAR(255),");
		CREATETABLE_JOKE_DOWNLOAD.append(" version VARCHAR(60),");
		CREATETABLE_JOKE_DOWNLOAD.append(" versioncode INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" appstatus INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" installdate VARCHAR(60),");
		// BIGINT contains INT, so SQLite stores this column with integer affinity.
		CREATETABLE_JOKE_DOWNLOAD.append(" timeseconds BIGINT,");

		CREATETABLE_JOKE_DOWNLOAD.append(" clickcount INTEGER,");
		CREATETABLE_JOKE_DOWNLOAD.append(" clickcount1 INTEGER,");
		// The last column has no trailing comma because RIGHT_PARENTHESIS closes the list. A new
		// column needs a comma added here, a COLUMN_ name and the next INDEX_ value, 21.
		CREATETABLE_JOKE_DOWNLOAD.append(" draw INTEGER");

		CREATETABLE_JOKE_DOWNLOAD.append(RIGHT_PARENTHESIS);
		CREATETABLE_JOKE_DOWNLOAD.append(TERMINATOR);

		CREATEINDEX_JOKE_DOWNLOAD = new StringBuilder();
		CREATEINDEX_JOKE_DOWNLOAD.append(CREATE_INDEX);
		CREATEINDEX_JOKE_DOWNLOAD.append(INDEX_JOKE_DOWNLOAD);
		CREATEINDEX_JOKE_DOWNLOAD.append(" ON ");
		CREATEINDEX_JOKE_DOWNLOAD.append(TB_JOKE_DOWNLOAD);
		CREATEINDEX_JOKE_DOWNLOAD.append("(");
		CREATEINDEX_JOKE_DOWNLOAD.append(DBConstant.COLUMN_URL);
		CREATEINDEX_JOKE_DOWNLOAD.append(RIGHT_PARENTHESIS);
		CREATEINDEX_JOKE_DOWNLOAD.append(TERMINATOR);
	}
}
