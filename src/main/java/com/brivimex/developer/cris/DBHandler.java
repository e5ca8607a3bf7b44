/*
 * Keeps the app's local data in one SQLite database: road messages with km ranges and coordinates,
 * zones, sectors, complaints with their chat lines, map markers and a settings row. onCreate
 * builds the tables and seeds settings row 1. Each AddUpdate method first counts rows with the
 * given id through its matching status method, then inserts when the count is 0 and updates
 * otherwise. The Get methods turn cursor rows into helper objects, and GetListBox flattens zones,
 * their sectors and the sectors' messages into one list. The fields dbR and dbW are shared and
 * reassigned by most methods.
 */
package com.brivimex.developer.cris;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper opens the database lazily: onCreate runs on the first getReadableDatabase or
 * getWritableDatabase call when the database does not exist yet, and onUpgrade runs when the
 * stored version is lower than DATABASE_VERSION.
 */
public class DBHandler extends SQLiteOpenHelper {
	//******************************* DB PARAMS *******************************//
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Messages";
	//******************************* TABLES *******************************//
	private static final String TABLE_SHOPS = "shops";
	/**
	 * Each road message carries a zone id, a sector id, a start and end km value and a latitude
	 * and longitude.
	 */
	private static final String TABLE_Message = "Road_Messages";
	private static final String TABLE_Zone    = "Zone";
	private static final String TABLE_Sector  = "Sectors";
	private static final String TABLE_Complaint = "Complaints";
	private static final String TABLE_Chat = "Chat";
	private static final String Table_Marker = "Markers";
	private static final String TABLE_AppSettings = "AppSettings";

	//******************************* SHOPS TABLE COLUMNS *******************************//
	private static final String KEY_ID = "id";
	/**
	 * KEY_NAME, KEY_Zone_Name and KEY_Sector_Name all resolve to "name", so a single column name
	 * serves three tables.
	 */
	private static final String KEY_NAME = "name";
	private static final String KEY_SH_ADDR = "shop_address";
	
	//******************************* ROAD MESSAGES TABLE COLUMNS *******************************//
	private static final String KEY_Message_ID = "message_id";
	private static final String KEY_Message_Text = "Message";
	private static final String KEY_Message_Beat = "Beat";
	private static final String KEY_Message_Active = "Active";
	private static final String KEY_Message_Priority = "Priority";
	private static final String KEY_Message_ZoneID = "Zone_ID";
	private static final String KEY_Message_SectorID = "Sector_ID";
	private static final String KEY_Message_Start = "Km_Start";
	private static final String KEY_Message_End = "Km_End";
	private static final String KEY_Message_Lat = "Lat";
	private static final String KEY_Message_Lng = "Lng";

	//******************************* ZONE TABLE COLUMNS *******************************//
	private static final String KEY_Zone_ID = "zone_id";
	/**
	 * The sector table is created with KEY_Zone_Name, which is the same "name" column that
	 * AddUpdateSector writes through KEY_Sector_Name.
	 */
	private static final String KEY_Zone_Name = "name";
	private static final String KEY_Zone_Desc = "Desc";
	private static final String KEY_Zone_Contact = "Contact";
	//******************************* SECTOR TABLE COLUMNS *******************************//
	private static final String KEY_Sector_ID = "sector_id";
	private static final String KEY_Sector_Name = "name";
	private static final String KEY_Sector_Desc = "Desc";
	private static final String KEY_Sector_Contact = "Contact";

	//******************************* Complaints TABLE COLUMNS *******************************//
	private static final String KEY_Complaint_ID = "complaint_id";
	private static final String KEY_Complaint_Type = "type";
	private static final String KEY_Complaint_Status = "Status";

	//******************************* Chat TABLE COLUMNS *******************************//
	private static final String KEY_Chat_ID = "chat_id";
	//******************************* complaint_id *******************************//
	private static final String KEY_Chat_Text = "Text";
	/**
	 * GetChats reads a stored 1 as true and any other value as false.
	 */
	private static final String KEY_Chat_Side = "Side";

	//******************************* AppSetting TABLE COLUMNS *******************************//
	private static final String KEY_Settings_ID = "Setting_id";
	private static final String KEY_Setting1 = "S1";
	private static final String KEY_Setting2 = "S2";
	private static final String KEY_Setting3 = "S3";
	private static final String KEY_AlertDistance = "AlertDistance";
	/**
	 * The column is named "MessageLoaded"; onCreate seeds it with 0, and Update_App_Data_Loaded
	 * and getApp_DataLoaded read and write it on row 1.
	 */
	private static final String KEY_DataLoaded = "MessageLoaded";
	private static final String KEY_Auth_Number = "AuthPhopne";

	//******************************* MARKERS TABLE COLUMNS *******************************//
	private static final String KEY_Marker_ID = "id";
	private static final String KEY_Marker_Title = "title";
	private static final String KEY_Marker_desc = "desc";
	private static final String KEY_Marker_Active = "Active";
	private static final String KEY_Marker_URL = "url";
	private static final String KEY_Marker_type = "type";
	private static final String KEY_Marker_Lat = "Lat";
	private static final String KEY_Marker_Lng = "Lng";

	/**
	 * Most methods overwrite these two fields with whatever the helper returns at that moment, so
	 * their contents depend on the last call made. The status methods close dbR after their query.
	 */
	SQLiteDatabase dbR;
	SQLiteDatabase dbW;
	public DBHandler(Context context) {
		// Raising DATABASE_VERSION makes the helper call onUpgrade on an existing database, and
		// onUpgrade drops five of the tables.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_SHOP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOPS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_SH_ADDR + " TEXT" + ")";

		// The priority column drives ordering in GetMEssages and GetListBox, and GetListBox also
		// drops rows whose priority is 0 or below. Active = 1 marks the rows that either reader
		// returns.
		String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Message + "("
				+ KEY_Message_ID + " INTEGER PRIMARY KEY,"+ KEY_Message_Text + " TEXT,"
				+ KEY_Message_Beat + " TEXT,"+ KEY_Message_Active + " INTEGER,"
				+ KEY_Message_Priority + " INTEGER,"+ KEY_Message_ZoneID + " INTEGER,"
				+ KEY_Message_SectorID + " INTEGER,"+ KEY_Message_Start + " INTEGER,"
				+ KEY_Message_End + " INTEGER,"+ KEY_Message_Lat + " DOUBLE,"
				+ KEY_Message_Lng + " DOUBLE" +
				")";

		// Only row 1 is ever inserted, read or updated by the settings methods here.
		String CREATE_Settings_TABLE = "CREATE TABLE  IF NOT EXISTS " + TABLE_AppSettings + "("
				+ KEY_Settings_ID + " INTEGER PRIMARY KEY,"+ KEY_Setting1 + " TEXT,"
				+ KEY_Setting2 + " TEXT,"+ KEY_AlertDistance + " INTEGER,"
				+ KEY_DataLoaded + " INTEGER,"+ KEY_Auth_Number + " TEXT,"+KEY_Setting3 +" text"+

				")";

		String CREATE_ZONE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Zone + "("
				+ KEY_Zone_ID + " INTEGER PRIMARY KEY,"+ KEY_Zone_Name + " TEXT,"
				+ KEY_Zone_Desc + " TEXT," + KEY_Zone_Contact + " TEXT"+
				")";

		// The second column comes from KEY_Zone_ID ("zone_id"). It links each sector to its zone
		// and is the column GetListBox filters on.
		String CREATE_SECTOR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Sector + "("
				+ KEY_Sector_ID + " INTEGER PRIMARY KEY ," + KEY_Zone_ID + " INTEGER,"
				+ KEY_Zone_Name + " TEXT,"
				+ KEY_Sector_Desc + " TEXT," + KEY_Sector_Contact + " TEXT"+
				")";

		String CREATE_Complaint_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Complaint + "("
				+ KEY_Complaint_ID + " INTEGER PRIMARY KEY," + KEY_Complaint_Type + " TEXT,"
				+ KEY_Complaint_Status + " INGETER"+
				")";

		// The chat id is AUTOINCREMENT and AddChat never supplies one, so each insert gets a new
		// id. The complaint_id column groups chat lines per complaint.
		String CREATE_Chat_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Chat + "("
				+ KEY_Chat_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_Complaint_ID + " INTEGER,"
				+ KEY_Chat_Text + " TEXT,"
				+ KEY_Chat_Side + " INTEGER"+
				")";

		String CREATE_Markers_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_Marker + "("
				+ KEY_Marker_ID + " INTEGER PRIMARY KEY,"
				+ KEY_Marker_Title + " TEXT,"
				+ KEY_Marker_URL + " TEXT,"
				+ KEY_Marker_desc + " TEXT,"
				+ KEY_Marker_Active + " INTEGER,"
				+ KEY_Marker_type + " INTEGER,"
				+ KEY_Marker_Lat + " DOUBLE,"
				+ KEY_Marker_Lng + " DOUBLE"+
				")";
		// Every statement uses IF NOT EXISTS, so when onUpgrade calls this method, only the
		// dropped tables are rebuilt and the tables that were kept retain their rows.
		db.execSQL(CREATE_SHOP_TABLE);
		db.execSQL(CREATE_MESSAGE_TABLE);
		db.execSQL(CREATE_Settings_TABLE);
		db.execSQL(CREATE_ZONE_TABLE);
		db.execSQL(CREATE_SECTOR_TABLE);
		db.execSQL(CREATE_Complaint_TABLE);
		db.execSQL(CREATE_Chat_TABLE);
		db.execSQL(CREATE_Markers_TABLE);
		// The settings row goes in through this db: AddSETTINGS would open the database again
		// while it is being created. An existing row is kept, as onUpgrade keeps AppSettings.
		db.execSQL("INSERT OR IGNORE INTO " + TABLE_AppSettings + " (" + KEY_Settings_ID + ", " + KEY_AlertDistance + ", "
				+ KEY_DataLoaded + ") VALUES (?, ?, ?)", new Object[]{1, 200, 0});

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Shops and Markers are not dropped here, so their rows survive an upgrade together with
		// AppSettings.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Message);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Zone);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Sector);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Complaint);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Chat);
		onCreate(db);
	}

	/**
	 * This method fills both fields. It has to run, or some other method has to set dbR and dbW,
	 * before CloseDBInstance, because CloseDBInstance dereferences both fields.
	 */
	public void OpenDBInstance()
	{
		dbR = this.getReadableDatabase();
		dbW = this.getWritableDatabase();
	}
	/**
	 * This method closes whatever handles the fields hold at that moment. The helper hands out its
	 * cached database from both getters, so closing one closes the connection that the next getter
	 * call will reopen.
	 */
	public void CloseDBInstance()
	{
		dbR.close();
		dbW.close();
	}

	//******************************* Settings DB OPERATIONS *******************************//

	public void AddSETTINGS ()
	{
		// This is a plain insert of id 1. Because onCreate already seeds row 1, the insert usually
		// hits the primary key, so insert returns -1 and the "Inserted" log line is skipped.
		ContentValues Values = new ContentValues();
		Values.put(KEY_Settings_ID, 1);
		Values.put(KEY_AlertDistance,200);
		Values.put(KEY_DataLoaded,0);
		try {
			dbW = this.getWritableDatabase();
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be added,
			// such as on a duplicate key.
			if(dbW.insert (TABLE_AppSettings, null, Values) >-1)
			{
				Log.d("Inserted","Settings  : Inserted");
			}
		}
		catch (Exception e)
		{
			Log.d("Error","Zone :"+e.getMessage ().toString ());
		}

	}
	public void Update_App_Data_Loaded (int value)
	{
		ContentValues Values = new ContentValues();
		// Putting id 1 again matches the WHERE clause, so the key stays the same. If row 1 is
		// missing, update changes 0 rows and does not create a row.
		Values.put(KEY_Settings_ID,1);
		Values.put(KEY_DataLoaded, value);
		try {
			dbW = this.getWritableDatabase();
			int i = dbW.update(TABLE_AppSettings,Values,KEY_Settings_ID + " = ?",
					new String[]{String.valueOf(1)}
			);
			Log.d("Updated","Settings : Updated "+Integer.toString(i));
		}
		catch (Exception e)
		{
			Log.d("Error","Zone :"+e.getMessage ().toString ());
		}
	}
	public void Update_App_AlerDistance (int value)
	{
		ContentValues Values = new ContentValues();
		// As an example, passing 500 sets AlertDistance on row 1 to 500, and getApp_AlertDistance
		// then returns 500 until the next update.
		Values.put(KEY_Settings_ID,1);
		Values.put(KEY_AlertDistance, value);
		try {
			dbW = this.getWritableDatabase();
			int i = dbW.update(TABLE_AppSettings,Values,KEY_Settings_ID + " = ?",
					new String[]{String.valueOf(1)}
			);
			Log.d("Updated","Settings : Updated "+Integer.toString(i));
		}
		catch (Exception e)
		{
			Log.d("Error","Zone :"+e.getMessage ().toString ());
		}

	}
	public int   getApp_DataLoaded()
	{
		SQLiteDatabase db 	= this.getReadableDatabase();
		// The query selects a single column, so index 0 in getInt refers to MessageLoaded on row
		// 1.
		Cursor cursor  = db.query(TABLE_AppSettings,
				new String[] { KEY_DataLoaded }, KEY_Settings_ID+ "=?",
				new String[] { String.valueOf(1) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		// This step relies on row 1 existing. With no row, moveToFirst leaves the cursor without a
		// current row, and getInt throws.
		int i =cursor.getInt(0);
		cursor.close();
		return i;
	}
	public int   getApp_AlertDistance()
	{
		SQLiteDatabase db 	= this.getReadableDatabase();
		// This query reads AlertDistance from row 1. onCreate seeds the value as 200, and it stays
		// 200 until Update_App_AlerDistance changes it.
		Cursor cursor  = db.query(TABLE_AppSettings,
				new String[] { KEY_AlertDistance }, KEY_Settings_ID+ "=?",
				new String[] { String.valueOf(1) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		int i =cursor.getInt(0);
		cursor.close();
		return i;
	}


	//******************************* Complaints DB	OPERATIONS *******************************//

	public int getMax_ComplaintID()
	{
		// -1 is the result when no complaint has Status 1.
		int value =-1;
		dbR = this.getReadableDatabase();
		// The query sorts ids in descending order, so the first row is the highest id whose Status
		// is 1. For example, ids 3 (status 1), 7 (status 0) and 5 (status 1) give 5.
		String selectQuery = "SELECT  "+KEY_Complaint_ID+" FROM " + TABLE_Complaint + " WHERE "+
		KEY_Complaint_Status +" =1 ORDER BY  "+KEY_Complaint_ID + " DESC";
		Cursor cursor =dbR.rawQuery(selectQuery, null);
		if(cursor!= null && cursor.moveToFirst()) {
			value = cursor.getInt(0);
		}
		cursor.close();
		dbR.close();
		return value;
	}
	/**
	 * The method returns the number of rows with this id, not the Status column. Because
	 * complaint_id is the primary key, the count is 0 or 1 and works as an existence flag.
	 */
	public int getComplaintStatus(int complaint_id)
	{
		dbR = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_Complaint + " WHERE "+
		KEY_Complaint_ID +"="+Integer.toString(complaint_id);
		Cursor cursor = dbR.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		cursor.close();
		dbR.close();
		return i	;
	}
	public void AddUpdateComplaint(int Complaint_id, String Type,int Status)
	{
		// The existence check runs before getWritableDatabase, so the database closed by
		// getComplaintStatus is reopened for the write.
		int status = getComplaintStatus(Complaint_id);
		ContentValues Values = new ContentValues	();
		Values.put(KEY_Complaint_ID,Complaint_id);
		Values.put(KEY_Complaint_Type,Type);
		Values.put(KEY_Complaint_Status,Status);
		try {
			dbW = this.getWritableDatabase();
			// As an example, calling with id 9 when no row 9 exists inserts it. A second call with
			// id 9 and Status 0 updates the type and status of that same row.
			if(status==0)
			{
				long i = dbW.insert(TABLE_Complaint, null, Values);
				if(i >-1)
				{
					Log.d("Inserted","Complaint: Inserted");
				}
				else
				{
					Log.d("Inserted","Complaint : Error");
				}
			}
			else
			{
				// The values include the id itself, which equals the WHERE argument, so only type
				// and status actually change.
				int i =dbW.update(TABLE_Complaint,Values,KEY_Complaint_ID + " = ?",
						new String[]{String.valueOf(Complaint_id)}
				);
				Log.d("Updated","Complaint : Updated" + Integer.toString(i));
			}
		}
		catch (Exception e)
		{
			Log.d("Error","Complaints :"+e.getMessage ().toString ());
		}
	}
	/**
	 * Every call appends a new line for the complaint and never updates existing lines. The
	 * complaint id does not have to exist in the complaints table.
	 */
	public void AddChat(int Complaint_id,int Side ,String Text)
	{
		ContentValues Values = new ContentValues	();
		Values.put(KEY_Complaint_ID,Complaint_id);
		Values.put(KEY_Chat_Side,Side);
		Values.put(KEY_Chat_Text,Text);
		try {
			dbW = this.getWritableDatabase();

			long i = dbW.insert(TABLE_Chat, null, Values);
			if(i >-1)
			{
				Log.d("Inserted","Chat: Inserted");
			}
			else
			{
				Log.d("Inserted","Chat : Error");
			}

		}
		catch (Exception e)
		{
			Log.d("Error","Chat :"+e.getMessage ().toString ());
		}

	}
	public int getActiveCount(int DBid)
	{
		dbR = this.getReadableDatabase();
		String selectQuery = "SELECT COUNT(dbid) as TotalConnections FROM sys.sysprocesses WHERE  dbid > 0";
		Cursor cursor = dbR.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		cursor.close();
		dbR.close();
		return i	;

	}
	//******************************* Road Messages DB OPERATIONS *******************************//

	public int getMessageStatus(int ID)
	{
		// This uses the same existence count as getComplaintStatus, and message_id is the primary
		// key, so the result is 0 or 1.
		dbR = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_Message + " WHERE "+
		KEY_Message_ID +"="+Integer.toString(ID);
		Cursor cursor = dbR.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		cursor.close();
		dbR.close();
		return i	;
	}
	/**
	 * All eleven message fields are copied from the helper, so an update overwrites every column
	 * of the existing row.
	 */
	public void AddUpdateMessage(Message_Helper messageHelper)
	{
		// This count is taken before the writable database is fetched, because getMessageStatus
		// closes the database it used.
		int i = getMessageStatus(messageHelper.getId());

		ContentValues Values = new ContentValues	();
		Values.put(KEY_Message_ID,messageHelper.getId());
		Values.put(KEY_Message_Text,messageHelper.getText ());
		Values.put(KEY_Message_Active, messageHelper.getActive());
		Values.put(KEY_Message_Priority, messageHelper.getPriority());
		Values.put(KEY_Message_SectorID, messageHelper.getSector_id());
		Values.put(KEY_Message_ZoneID, messageHelper.getZone_id());
		Values.put(KEY_Message_Lat, messageHelper.getLat ());
		Values.put(KEY_Message_Lng, messageHelper.getLng ());
		Values.put(KEY_Message_Beat, messageHelper.getBeat ());
		Values.put(KEY_Message_Start, messageHelper.getKm_start ());
		Values.put(KEY_Message_End, messageHelper.getKm_end());

		try {
			dbW = this.getWritableDatabase();
			// A count of 0 means the message id is new and gets inserted. A count of 1 means the
			// row is rewritten in place by id.
			if(i==0)
			{
				long j = dbW.insert(TABLE_Message, null, Values);
				if(j >-1)
				{
					Log.d("Inserted","Message :"+messageHelper.getText()+" : Inserted");
				}
				else
				{
					Log.d("Inserted","Message :"+messageHelper.getText()+" : Error");
				}
			}
			else
			{
				int j =dbW.update(TABLE_Message,Values,KEY_Message_ID + " = ?",
						new String[]{String.valueOf(messageHelper.getId())}
				);
				Log.d("Updated","Message :"+messageHelper.getText()+" : Updated" +Integer.toString(j));
			}
		}
		catch (Exception e)
		{
			Log.d("Error","Message :"+e.getMessage ().toString ());
		}

	}

	//******************************* Markers DB OPERATIONS *******************************//

	public int getMarkerStatus(int ID)
	{
		// This uses the same existence count pattern, keyed on the marker's primary key.
		dbR = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_Marker + " WHERE "+
		KEY_Marker_ID +"="+Integer.toString(ID);
		Cursor cursor = dbR.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		cursor.close();
		dbR.close();
		return i	;
	}
	/**
	 * The helper's Active value decides whether GetMarker returns this marker later, because
	 * GetMarker only reads rows with Active = 1.
	 */
	public void AddUpdateMarker(Marker_Helper markerHelper)
	{
		int i = getMarkerStatus(markerHelper.getId());

		ContentValues Values = new ContentValues	();
		Values.put(KEY_Marker_ID,markerHelper.getId());
		Values.put(KEY_Marker_Title,markerHelper.getTitle ());
		Values.put(KEY_Marker_Active, markerHelper.getActive());

		Values.put(KEY_Marker_Lat, markerHelper.getLat ());
		Values.put(KEY_Marker_Lng, markerHelper.getLng ());
		Values.put(KEY_Marker_type, markerHelper.getType());
		Values.put(KEY_Marker_desc,markerHelper.getDesc ());

		Values.put(KEY_Marker_Lng, markerHelper.getLng ());
		Values.put(KEY_Marker_URL, markerHelper.getURL ());

		try {
			dbW = this.getWritableDatabase();
			// A new id is inserted and a known id is updated. The count comes from
			// getMarkerStatus, which already closed its handle.
			if(i==0)
			{
				long j = dbW.insert(Table_Marker, null, Values);
				if(j >-1)
				{
					Log.d("Inserted","Marker Inserted :"+markerHelper.getTitle()+" : Inserted");
				}
				else
				{
					Log.d("Inserted","Marker Inserted  :"+markerHelper.getTitle()+" : Error");
				}
			}
			else
			{
				int j =dbW.update(Table_Marker,Values,KEY_Marker_ID + " = ?",
						new String[]{String.valueOf(markerHelper.getId())}
				);
				Log.d("Updated","Marker Inserted Update :"+markerHelper.getTitle()+" : Updated" +Integer.toString(j));
			}
		}
		catch (Exception e)
		{
			Log.d("Error","Marker :"+e.getMessage ().toString ());
		}

	}
	//******************************* ZONE DB OPERATIONS *******************************//
	public int	getZoneStatus (int ZoneID)
	{
		// This uses the same existence count pattern on zone_id, so the result is 0 or 1.
		dbR = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_Zone + " WHERE "+
		KEY_Zone_ID +"="+Integer.toString(ZoneID);
		Cursor cursor = dbR.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		cursor.close();
		dbR.close();
		return i;
	}
	/**
	 * These zone rows are the top-level entries that GetListBox lists in zone_id order.
	 */
	public void AddUpdateZone (Zone_Helper zoneHelper)
	{
		int i = getZoneStatus(zoneHelper.getId());

		ContentValues Values = new ContentValues	();
		Values.put(KEY_Zone_ID,zoneHelper.getId());
		Values.put(KEY_Zone_Name,zoneHelper.getName ());
		Values.put(KEY_Zone_Contact, zoneHelper.getcontact());
		Values.put(KEY_Zone_Desc, zoneHelper.getDesc());
		try {
			dbW = this.getWritableDatabase();
			if(i==0)
			{
				long j = dbW.insert(TABLE_Zone, null, Values);
				if(j >-1)
				{
					Log.d("Inserted","Zone :"+zoneHelper.getName()+" : Inserted");
				}
				else
				{
					Log.d("Inserted","Zone :"+zoneHelper.getName()+" : Error");
				}
			}
			else
			{
				int j =dbW.update(TABLE_Zone,Values,KEY_Zone_ID + " = ?",
						new String[]{String.valueOf(zoneHelper.getId())}
				);
				Log.d("Updated","Zone :"+zoneHelper.getName()+" : Updated" +Integer.toString(j));
			}
		}
		catch (Exception e)
		{
			Log.d("Error","Zone :"+e.getMessage ().toString ());
		}
	}
	//******************************* SECTOR DB OPERATIONS *******************************//
	public int	getSectorStatus (int SectorID)
	{
		// This uses the same existence count pattern on sector_id.
		dbR = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_Sector + " WHERE "+
		KEY_Sector_ID +"="+Integer.toString(SectorID);
		Cursor cursor = dbR.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		cursor.close();
		dbR.close();
		return i;
	}
	/**
	 * The zone id is stored in the sector's zone_id column, which is what places the sector under
	 * its zone in GetListBox.
	 */
	public void AddUpdateSector (Sector_Helper sectorHelper)
	{
		int i = getSectorStatus(sectorHelper.getId());

		ContentValues Values = new ContentValues	();
		Values.put(KEY_Sector_ID,sectorHelper.getId());
		Values.put(KEY_Sector_Name,sectorHelper.getName ());
		Values.put(KEY_Sector_Contact, sectorHelper.getcontact());
		Values.put(KEY_Sector_Desc, sectorHelper.getDesc());
		Values.put(KEY_Zone_ID,sectorHelper.getZone_ID());
		try {
			dbW = this.getWritableDatabase();
			if(i==0)
			{
				long j = dbW.insert(TABLE_Sector, null, Values);
				if(j >-1)
				{
					Log.d("Inserted","Sector :"+sectorHelper.getName()+" : Inserted");
				}
				else
				{
					Log.d("Inserted","Sector :"+sectorHelper.getName()+" : Error");
				}
			}
			else
			{
				int j =dbW.update(TABLE_Sector,Values,KEY_Sector_ID + " = ?",
						new String[]{String.valueOf(sectorHelper.getId())}
				);
				Log.d("Updated","Sector :"+sectorHelper.getName()+" : Updated" +Integer.toString(j));
			}
		}
		catch (Exception e)
		{
			Log.d("Error","Sector :"+e.getMessage ().toString ());
		}
	}

	/**
	 * Returns only Active = 1 messages, highest priority first. ID, priority and beat are selected
	 * but not copied into the result. Both alert flags start false on every returned object.
	 */
	public ArrayList<MessagClass> GetMEssages () {
		ArrayList<MessagClass> MessagClassfinal = new ArrayList<MessagClass>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_Message, new String[]
						{KEY_Message_ID, KEY_Message_Text, KEY_Message_Start,KEY_Message_End,KEY_Message_Lat
								, KEY_Message_Lng, KEY_Message_Priority,KEY_Message_Beat}, KEY_Message_Active + "=?", new String[]{String.valueOf(1)},
				null, null, KEY_Message_Priority + " DESC", null
		);
		// The indexes follow the projection order: 1 is the text, 2 and 3 are the km start and
		// end, and 4 and 5 are the latitude and longitude. Reordering the projection shifts these
		// indexes.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String messageText = cursor.getString(1);
				int kmStart = cursor.getInt(2);
				int kmEnd = cursor.getInt(3);
				Double Lat = cursor.getDouble(4);
				Double Lng = cursor.getDouble(5);
				MessagClass messag= new MessagClass();
				messag.message =messageText;
				messag.lat=Lat;
				messag.lng=Lng;
				messag.km1=kmStart;
				messag.km2=kmEnd;
				messag.AlertGenrated = false;
				messag.Genrate_Alert =false;
				MessagClassfinal.add(messag);


			}
			while (cursor.moveToNext());
		}
		cursor.close();
		// Closing here closes the helper's cached database. The next getter call reopens it.
		db.close();
		return MessagClassfinal;
	}

	/**
	 * Only markers with Active = 1 are returned. The query has no ORDER BY, so the rows come back
	 * in whatever order SQLite yields them.
	 */
	public ArrayList<Marker_Helper> GetMarker () {
		ArrayList<Marker_Helper> MarkerClassfinal = new ArrayList<Marker_Helper>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(Table_Marker, new String[]
						{KEY_Marker_ID, KEY_Marker_Title, KEY_Marker_Lat,KEY_Marker_Lng,KEY_Marker_type
								, KEY_Marker_desc, KEY_Marker_URL},
				KEY_Marker_Active + "=?", new String[]{String.valueOf(1)},
				null, null, null, null
		);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int _id= cursor.getInt(0);
				String _Title = cursor.getString(1);
				Double _lat = cursor.getDouble(2);
				Double _lng = cursor.getDouble(3);
				int _type = cursor.getInt(4);
				String _Desc = cursor.getString(5);
				String _URL = cursor.getString(6);
				// The active value is passed as a literal 1, because the query only matches rows
				// whose Active column is 1.
				Marker_Helper Mk= new Marker_Helper(_id,_Title,_Desc,1,_type,_lat,_lng,_URL);
				Log.d("Data Refresh","Marker Test" +_URL);
				MarkerClassfinal.add(Mk);


			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		Log.d("Data Refresh","Marker Test Size" +Integer.toString(MarkerClassfinal.size()));
		return MarkerClassfinal;



	}


	/**
	 * ChatText and ChatDirection are filled in step, so the same index in both lists describes one
	 * stored line. For example, sides 1 and 2 give directions true and false.
	 */
	public ChatData GetChats (int ComplaintId) {
		 ChatData CD = new ChatData();
		CD.ComplaintID =ComplaintId;
		SQLiteDatabase db = this.getReadableDatabase();
		// Lines are filtered by complaint_id only, and an unknown id gives a ChatData whose two
		// lists are empty.
		Cursor cursor = db.query(TABLE_Chat, new String[]
						{KEY_Chat_Text, KEY_Chat_Side}, KEY_Complaint_ID + "=?", new String[]{String.valueOf(ComplaintId)},
				null, null, null, null
		);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String S = cursor.getString(0);
				CD.ChatText.add(S);
				int D = cursor.getInt(1);
				if(D == 1)
				{
					CD.ChatDirection.add(true);
				}
				else
				{
					CD.ChatDirection.add(false);
				}
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return  CD;
	}




	//******************************* LIST DATA *******************************//
    public List<List_Helper> GetListBox()
    {
		// The result is one flat list. Each zone entry is followed by one entry for each of its
		// sectors, for example zone A, sector A1, sector A2, zone B, sector B1.
		List<List_Helper> ListSTuff = new ArrayList<List_Helper>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Zones are read in ascending zone_id order, and the same db handle serves the nested
		// sector and message queries.
		Cursor cursor_Zone = db.query(TABLE_Zone,
				new String[] { KEY_Zone_ID, KEY_Zone_Name ,KEY_Zone_Desc,KEY_Zone_Contact},
				null,
				null, null, null, KEY_Zone_ID, null
		);
		if (cursor_Zone != null  && cursor_Zone.moveToFirst()  ) {
			do{
				String Displayname=cursor_Zone.getString(1);
				int ID = 	cursor_Zone.getInt(0);
				String Desc =	cursor_Zone.getString(2);
				String Contact = cursor_Zone.getString(3);
				ArrayList<Message_Helper> lMessage = new ArrayList<Message_Helper>();
				// Zone entries carry the value 0 and an empty message list, while sector entries
				// carry 1 and hold the messages.
				ListSTuff.add(new List_Helper(Displayname,Desc,Contact,0,lMessage));
				// Sectors are matched on the zone_id column that AddUpdateSector fills, in
				// ascending sector_id order.
				Cursor cursor_Sector = db.query(TABLE_Sector,
						new String[] { KEY_Sector_ID, KEY_Sector_Name ,KEY_Sector_Desc,KEY_Sector_Contact},
						KEY_Zone_ID+"=?",
						new String[]{Integer.toString(ID)}, null, null, KEY_Sector_ID, null
				);
				if (cursor_Sector != null && cursor_Sector.moveToFirst()) {
					do{
						String Displayname_Sector=cursor_Sector.getString(1);
						int ID_Sector = 	cursor_Sector.getInt(0);
						String Desc_Sector =	cursor_Sector.getString(2);
						String Contact_Sector = cursor_Sector.getString(3);

						ArrayList<Message_Helper> lMessage_S = new ArrayList<Message_Helper>();
						// The filter keeps only messages for this sector that have Active = 1 and
						// a priority above 0, with the highest priority first. The key "sector_id"
						// matches the message column Sector_ID because SQLite column names ignore
						// case.
						Cursor cursor_Message = db.query(TABLE_Message, new String[]
										{KEY_Message_ID, KEY_Message_Text, KEY_Message_Start,KEY_Message_End,KEY_Message_Lat
												, KEY_Message_Lng, KEY_Message_Priority,KEY_Message_Beat}, KEY_Sector_ID+ "=? and "+ KEY_Message_Active + "=? and "+
								KEY_Message_Priority + ">?",
								new String[]{Integer.toString(ID_Sector),Integer.toString(1),Integer.toString(0)},
								null, null, KEY_Message_Priority + " DESC", null
						);
						if(cursor_Message != null && cursor_Message.moveToFirst())
						{
							do {
								int MessageID_ = cursor_Message.getInt(0);
								String messageText = cursor_Message.getString(1);
								int kmStart = cursor_Message.getInt(2);
								int kmEnd = cursor_Message.getInt(3);
								Double Lat = cursor_Message.getDouble(4);
								Double Lng = cursor_Message.getDouble(5);
								int MessagePriority = cursor_Message.getInt(6);
								String MessgBeat = cursor_Message.getString(7);
								Log.d("Message","Message :"+Integer.toString(MessagePriority));
								// The zone id passed here is the id of the enclosing zone, not a
								// value read from the message's own Zone_ID column, and active is
								// the literal 1 matched by the query.
								lMessage_S.add(new Message_Helper(MessageID_,messageText,MessgBeat,1,kmStart,kmEnd,MessagePriority,ID_Sector,ID,Lat,Lng));

							}while (cursor_Message.moveToNext());
						}
						cursor_Message.close();
						// The sector entry is added only after all its messages have been
						// collected, so it lands right after its zone or the previous sector.
						ListSTuff.add(new List_Helper(Displayname_Sector,Desc_Sector,Contact_Sector,1,lMessage_S));
					}while (cursor_Sector.moveToNext());
				}
				cursor_Sector.close();
			}while (cursor_Zone.moveToNext());
		}
		cursor_Zone.close();

		// The database is closed only after all three levels of cursors have been closed.
		db.close();
        return ListSTuff;
    }


}
