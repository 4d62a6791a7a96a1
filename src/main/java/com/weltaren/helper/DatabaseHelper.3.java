package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema upgrades here are written so each step can run again on a database that already has its
 * changes. Tables use IF NOT EXISTS and columns are added only when absent.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * IF NOT EXISTS lets this statement run more than once without failing when the index already
     * exists.
     */
    String createMediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    /**
     * Returns the newest sub_cep_month row for cep_id, ordered by cep_month descending and limited
     * to one. When a row matches, the cursor is already on it. When none match, the cursor is left
     * before the first row. If the query throws, null is returned.
     */
    private Cursor getSubCepMonthByCepId(String cep_id) {
        Cursor c = null;
        try {
            String selectQuery = "SELECT * FROM sub_cep_month WHERE cep_id = ? ORDER BY cep_month DESC LIMIT 1";
            Log_E("getSubCepMonthByCepId selectQuery2 "+selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            // The id is passed as a bound argument, not joined into the SQL text, so quotes in
            // cep_id cannot change the query.
            c = db.rawQuery(selectQuery, new String[]{String.valueOf(cep_id)});
            // moveToFirst is called only when there is at least one row, so callers must check
            // getCount before reading.
            if (c != null && (c.getCount() > 0) ){
                c.moveToFirst();
                Log_D("getSubCepMonthByCepId c.getCount() > 0 ");
            }
            db.close();
        } catch (Exception e){
            // Exceptions stop here and are not rethrown, so a failed query shows up to the caller
            // only as a null return.
            new StringBuilder().append("getSubCepMonthByCepId Exception ").append(e);
        }
        return c;
    }


    // Runs every upgrade step except the one numbered like currentVersion.
    private void updateTable(SQLiteDatabase db, int currentVersion, int newVersion){
        // Steps run in ascending order because later steps read tables made by earlier ones. For
        // example, updateVersion17to18 queries rec_playlist, which updateVersion16to17 creates.
        // Each step catches its own exceptions, so one failing step does not stop the steps after
        // it.
        try {
            // Every step checks before it alters anything, so running steps that a database
            // already has is harmless. For example, with currentVersion 5, steps 1to2 through 4to5
            // still run, but they find their columns present and change nothing.
            if( currentVersion != 1 ) updateVersion1to2(db, newVersion);
            if( currentVersion != 2 ) updateVersion2to3(db, newVersion);
            if( currentVersion != 3 ) updateVersion3to4( db, newVersion );
            if( currentVersion != 4 ) updateVersion4to5( db, newVersion );
            if( currentVersion != 5 ) updateVersion5to6( db, newVersion );
            if( currentVersion != 6 ) updateVersion6to7( db, newVersion );
            if( currentVersion != 7 ) updateVersion7to8( db, newVersion );
            if( currentVersion != 8 ) updateVersion8to9( db, newVersion );
            if( currentVersion != 9 ) updateVersion9to10( db, newVersion );
            if( currentVersion != 10 ) updateVersion10to11( db, newVersion );
            if( currentVersion != 11 ) updateVersion11to12( db, newVersion );
            if( currentVersion != 12 ) updateVersion12to13( db, newVersion );
            if( currentVersion != 13 ) updateVersion13to14( db, newVersion );
            if( currentVersion != 14 ) updateVersion14to15( db, newVersion );
            if( currentVersion != 15 ) updateVersion15to16( db, newVersion );
            if( currentVersion != 16 ) updateVersion16to17( db, newVersion );
            if( currentVersion != 17 ) updateVersion17to18( db, newVersion );
            if( currentVersion != 18 ) updateVersion18to19( db, newVersion );
            if( currentVersion != 19 ) updateVersion19to20( db, newVersion );
            if( currentVersion != 20 ) updateVersion20to21( db, newVersion );
            if( currentVersion != 21 ) updateVersion21to22( db, newVersion );
            if( currentVersion != 22 ) updateVersion22to23( db, newVersion );
            if( currentVersion != 23 ) updateVersion23to24( db, newVersion );
            if( currentVersion != 24 ) updateVersion24to25( db, newVersion );
            if( currentVersion != 25 ) updateVersion25to26( db, newVersion );
            if( currentVersion != 26 ) updateVersion26to27( db, newVersion );
            if( currentVersion != 27 ) updateVersion27to28( db, newVersion );
            if( currentVersion != 28 ) updateVersion28to29( db, newVersion );
            if( currentVersion != 29 ) updateVersion29to30( db, newVersion );
            if( currentVersion != 30 ) updateVersion30to31( db, newVersion );
            if( currentVersion != 31 ) updateVersion31to32( db, newVersion );
            if( currentVersion != 32 ) updateVersion32to33( db, newVersion );
            if( currentVersion != 33 ) updateVersion33to34( db, newVersion );
            if( currentVersion != 34 ) updateVersion34to35( db, newVersion );
        } catch (Exception e){
            new StringBuilder().append("updateTable Exception ").append(e);
        }
    }

    /**
     * Adds media_pack_sort_num to media_pack and cep_license_issued to mem_cep_month, each only
     * when it is missing. The two tables are checked separately, so one may gain its column while
     * the other does not.
     */
    private void updateVersion10to11(SQLiteDatabase db, int newVersion){
        try
        {
            String newCol11 = "media_pack_sort_num";

            String newCol12 = "cep_license_issued";

            Log_D("updateVersion10to11");


            // SELECT * is used only to read column names from the cursor. getColumnIndex returns
            // -1 for a name the table lacks.
            Cursor cursor101 = db.rawQuery("SELECT  * FROM media_pack", null);
            int colIndex101 = cursor101.getColumnIndex(newCol11);


            Cursor cursor102 = db.rawQuery("SELECT  * FROM mem_cep_month", null);
            int colIndex102 = cursor102.getColumnIndex(newCol12);

            Log_D("updateVersion10to11 colIndex101 val "+colIndex101 + " colIndex102 "+colIndex102);

            // Only an index above zero counts as present. A column found at index 0 would fall
            // into the add branch.
            if(colIndex101>0){
                Log_D("updateVersion10to11 columns "+newCol11+" in media_pack is already present newVersion "+newVersion);
            }else {
                // ADD COLUMN appends the column at the end of the table, and existing rows read
                // NULL for it.
                String sql = "ALTER TABLE media_pack ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion10to11 ADD new COLUMN " + newCol11 + " in media_pack newVersion " + newVersion);
            }

            if(colIndex102>0){
                Log_D("updateVersion10to11 columns "+newCol12+" in mem_cep_month is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE mem_cep_month ADD COLUMN " + newCol12 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion10to11 ADD new COLUMN " + newCol12 + " in mem_cep_month newVersion " + newVersion);
            }

        }catch (Exception e){
            new StringBuilder().append("updateVersion10to11 Exception ").append(e);
        }
    }

    /**
     * Creates the subtitles table and adds activity_report to profile. The table is created first,
     * so a failure while reading profile does not undo it.
     */
    private void updateVersion11to12(SQLiteDatabase db, int newVersion){
        try
        {

            String newTable13 = "subtitles";

            String newCol11 = "activity_report";

            Log_D("updateVersion11to12");



            // subtitles_id is AUTOINCREMENT, so ids of deleted rows are not handed out again.
            String CREATE_TABLE_SUBTITLES = "CREATE TABLE IF NOT EXISTS "
                    + newTable13 + " ( "
                    + "subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "item_id TEXT, "
                    + "subtitles_label TEXT, "
                    + "subtitles_path TEXT, "
                    + "category TEXT, "
                    + "track_lang_code TEXT)";
            // CREATE TABLE IF NOT EXISTS leaves an existing subtitles table exactly as it is. It
            // does not add columns that are missing from an older layout.
            db.execSQL(CREATE_TABLE_SUBTITLES);


            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex11 = cursor101.getColumnIndex(newCol11);


            Log_D("updateVersion11to12 colIndex11 val "+colIndex11 );

            if(colIndex11>0){
                Log_D("updateVersion11to12 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion11to12 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            new StringBuilder().append("updateVersion11to12 Exception ").append(e);
        }
    }

    /**
     * Adds the live_stream column to profile when absent.
     */
    private void updateVersion12to13(SQLiteDatabase db, int newVersion){
        try
        {

            String newCol11 = "live_stream";

            Log_D("updateVersion12to13");






            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex11 = cursor101.getColumnIndex(newCol11);


            Log_D("updateVersion12to13 colIndex11 val "+colIndex11 );

            if(colIndex11>0){
                Log_D("updateVersion12to13 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion12to13 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            // Unlike the earlier steps, this one logs the exception before continuing.
            Log_E("updateVersion12to13 Exception "+e);
        }
    }

    /**
     * Adds memb_type and mem_id to profile. A single cursor over profile supplies both lookups,
     * because both columns belong to the same table.
     */
    private void updateVersion13to14(SQLiteDatabase db, int newVersion){
        try
        {

            String newCol11 = "memb_type";

            String newCol12 = "mem_id";

            Log_D("updateVersion13to14");






            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex131 = cursor101.getColumnIndex(newCol11);
            int colIndex132 = cursor101.getColumnIndex(newCol12);

            Log_D("updateVersion13to14 colIndex131 val "+colIndex131 + " colIndex132 val "+colIndex132);

            if(colIndex131>0){
                Log_D("updateVersion13to14 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion13to14 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

            if(colIndex132>0){
                Log_D("updateVersion13to14 columns "+newCol12+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol12 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion13to14 ADD new COLUMN " + newCol12 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            Log_E("updateVersion13to14 Exception "+e);
        }
    }

    /**
     * Adds physical_tools to profile when absent.
     */
    private void updateVersion14to15(SQLiteDatabase db, int newVersion){
        try
        {

            String newCol11 = "physical_tools";


            Log_D("updateVersion14to15");






            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex141 = cursor101.getColumnIndex(newCol11);


            Log_D("updateVersion14to15 colIndex141 val "+colIndex141 );

            if(colIndex141>0){
                Log_D("updateVersion14to15 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion14to15 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion14to15 Exception "+e);
        }
    }

    /**
     * Adds four discount and price columns to media_item, two to media_pack and one to profile.
     * Each column is checked and added on its own, so a partly upgraded table only gains the ones
     * it lacks.
     */
    private void updateVersion15to16(SQLiteDatabase db, int newVersion){
        try
        {


            String newCol151_1 =  "ml_digi_discount";

            String newCol151_2 =  "ms_digi_discount";

            String newCol151_3 = "ml_price_before_discount";

            String newCol151_4 = "ms_price_before_discount";

            String newCol152_1 =  "mp_digi_discount";

            String newCol152_2 =  "mp_price_before_discount";

            String newCol153 =  "memb_discount_percent";

            Log_D("updateVersion15to16");

            // All three cursors are opened before any ALTER, so the indexes show the columns as
            // they were before this step began.
            Cursor neCol151_1 = db.rawQuery("SELECT  * FROM media_item", null);
            Cursor neCol152_1 = db.rawQuery("SELECT  * FROM media_pack", null);
            Cursor neCol153_1 = db.rawQuery("SELECT  * FROM profile", null);

            int colIndex151_1 = neCol151_1.getColumnIndex(newCol151_1);
            int colIndex151_2 = neCol151_1.getColumnIndex(newCol151_2);
            int colIndex151_3 = neCol151_1.getColumnIndex(newCol151_3);
            int colIndex151_4 = neCol151_1.getColumnIndex(newCol151_4);

            int colIndex152_1 = neCol152_1.getColumnIndex(newCol152_1);
            int colIndex152_2 = neCol152_1.getColumnIndex(newCol152_2);

            int colIndex153 = neCol153_1.getColumnIndex(newCol153);


            Log_D("updateVersion15to16 colIndex151_1 val "+colIndex151_1 + " colIndex151_2 "+colIndex151_2+
                    " colIndex151_3 "+colIndex151_3+" colIndex151_4 "+colIndex151_4+" colIndex152_1 "+colIndex152_1+
                    " colIndex152_2 "+colIndex152_2+" colIndex153 "+colIndex153);

            if(colIndex151_1>0){
                Log_D("updateVersion15to16 columns "+newCol151_1+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_1 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_1 + " in media_item newVersion " + newVersion);
            }

            if(colIndex151_2>0){
                Log_D("updateVersion15to16 columns "+newCol151_2+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_2 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_2 + " in media_item newVersion " + newVersion);
            }
            if(colIndex151_3>0){
                Log_D("updateVersion15to16 columns "+newCol151_3+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_3 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_3 + " in media_item newVersion " + newVersion);
            }
            if(colIndex151_4>0){
                Log_D("updateVersion15to16 columns "+newCol151_4+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_4 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_4 + " in media_item newVersion " + newVersion);
            }

            if(colIndex152_1>0){
                Log_D("updateVersion15to16 columns "+newCol152_1+" in media_pack is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_pack ADD COLUMN " + newCol152_1 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol152_1 + " in media_pack newVersion " + newVersion);
            }
            if(colIndex152_2>0){
                Log_D("updateVersion15to16 columns "+newCol152_2+" in media_pack is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_pack ADD COLUMN " + newCol152_2 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol152_2 + " in media_pack newVersion " + newVersion);
            }

            if(colIndex153>0){
                Log_D("updateVersion15to16 columns "+newCol153+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol153 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol153 + " in profile newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion15to16 Exception "+e);
        }
    }

    /**
     * Creates rec_playlist and rec_playlist_item. Later steps depend on both tables existing.
     */
    private void updateVersion16to17(SQLiteDatabase db, int newVersion){
        try
        {

            String newTable16 = "rec_playlist";

            String newTable17 = "rec_playlist_item";

            Log_D("updateVersion16to17");



            String CREATE_TABLE_REC_PLAYLIST = "CREATE TABLE IF NOT EXISTS "
                    + newTable16 + " ( "
                    + "playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rec_playlist_id TEXT, "
                    + "playlist_name TEXT, "
                    + "rec_list_sortPriority TEXT, "
                    + "availability TEXT ,"
                    + "hidden TEXT, "
                    + "img_url TEXT, "
                    + "media_cat_id TEXT, "
                    + "rec_date_created TEXT, "
                    + "rec_last_updated TEXT, "
                    + "rec_desc TEXT)";
            db.execSQL(CREATE_TABLE_REC_PLAYLIST);

            // rec_playlist_id is INTEGER here, while rec_playlist stores it as TEXT. SQLite type
            // affinity decides how values compare across the two tables.
            String CREATE_TABLE_REC_PLAYLIST_ITEM = "CREATE TABLE IF NOT EXISTS "
                    + newTable17 + " ( "
                    + "playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rec_playlist_id INTEGER, "
                    + "playitem_category TEXT, "
                    + "date_added TEXT, "
                    + "item_id TEXT,"
                    + "item_sort_priority TEXT, "
                    + "availability TEXT)";
            // If the first CREATE throws, this second table is not created in this step.
            db.execSQL(CREATE_TABLE_REC_PLAYLIST_ITEM);

        }catch (Exception e){
            Log_E("updateVersion15to16 Exception "+e);
        }
    }

    /**
     * Ensures the sort, availability and hidden columns exist on both playlist tables. The CREATE
     * statements in updateVersion16to17 already include them, so on fresh tables every check finds
     * them present. Adding them here only matters for tables built with an older layout.
     */
    private void updateVersion17to18(SQLiteDatabase db, int newVersion){
        try
        {


            Log_D("updateVersion17to18");


            // If either table is missing, rawQuery throws and the catch skips every check in this
            // step.
            Cursor colIndexCur1 = db.rawQuery("SELECT  * FROM rec_playlist", null);
            Cursor colIndexCur2 = db.rawQuery("SELECT  * FROM rec_playlist_item", null);

            int colIndex1 = colIndexCur1.getColumnIndex("rec_list_sortPriority");
            int colIndex2 = colIndexCur2.getColumnIndex("item_sort_priority");

            // The same column name, availability, is looked up on two different cursors, because
            // each table needs its own copy.
            int colIndex3 = colIndexCur1.getColumnIndex("availability");
            int colIndex4 = colIndexCur2.getColumnIndex("availability");

            int colIndex5 = colIndexCur1.getColumnIndex("hidden");


            if(colIndex1>0){
                Log_D("updateVersion17to18 columns rec_list_sortPriority in rec_playlist is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist ADD COLUMN rec_list_sortPriority TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN rec_list_sortPriority in rec_playlist newVersion " + newVersion);
            }


            if(colIndex2>0){
                Log_D("updateVersion17to18 columns item_sort_priority in rec_playlist_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist_item ADD COLUMN item_sort_priority TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN item_sort_priority in rec_playlist_item newVersion " + newVersion);
            }

            if(colIndex3>0){
                Log_D("updateVersion17to18 columns availability in rec_playlist is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist ADD COLUMN availability TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN availability in rec_playlist newVersion " + newVersion);
            }


            if(colIndex4>0){
                Log_D("updateVersion17to18 columns availability in rec_playlist_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist_item ADD COLUMN availability TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN availability in rec_playlist_item newVersion " + newVersion);
            }


            if(colIndex5>0){
                Log_D("updateVersion17to18 columns hidden in rec_playlist is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist ADD COLUMN hidden TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN hidden in rec_playlist newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion15to16 Exception "+e);
        }
    }

    /**
     * Adds ml_expiry_date and ml_license_type to media_item when absent.
     */
    private void updateVersion18to19(SQLiteDatabase db, int newVersion){
        try
        {


            Log_D("updateVersion18to19");

            Cursor colIndexCur = db.rawQuery("SELECT  * FROM media_item", null);
            final String ML_EXPIRY_DATE = "ml_expiry_date";

            final String ML_LICENSE_TYPE = "ml_license_type";

            int colIndex1 = colIndexCur.getColumnIndex(ML_EXPIRY_DATE);
            int colIndex2 = colIndexCur.getColumnIndex(ML_LICENSE_TYPE);

            if(colIndex1>0){
                Log_D("updateVersion18to19 columns "+ML_EXPIRY_DATE+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + ML_EXPIRY_DATE + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion18to19 ADD new COLUMN " + ML_EXPIRY_DATE + " in media_item newVersion " + newVersion);
            }


            if(colIndex2>0){
                Log_D("updateVersion18to19 columns "+ML_LICENSE_TYPE+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + ML_LICENSE_TYPE + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion18to19 ADD new COLUMN " + ML_LICENSE_TYPE + " in media_item newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion18to19 Exception "+e);
        }
    }


    /**
     * Runs steps 17to18 and 18to19 again. Both only add columns that are missing, so repeating
     * them changes nothing on a database that already has them.
     */
    private void updateVersion19to20(SQLiteDatabase db, int newVersion){
        try
        {


            Log_D("updateVersion19to20");

            // This runs before 18to19, in the same order updateTable uses for these two steps.
            updateVersion17to18(db, newVersion);

            updateVersion18to19(db, newVersion);


        }catch (Exception e){
            Log_E("updateVersion19to20 Exception "+e);
        }
    }


    /**
     * Adds ms_lic_validity, ms_share_limit and ms_share_views to profile. Every later step follows
     * this same read-indexes-then-alter pattern.
     */
    private void updateVersion1to2(SQLiteDatabase db, int newVersion){
        try
        {
            String newCol11 =  "ms_lic_validity";

            String newCol12 =  "ms_share_limit";

            String newCol13 =  "ms_share_views";

            // Column indexes are read once, before any ALTER. Later additions in this step
            // therefore do not change the indexes already taken.
            Cursor cursor = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex11 = cursor.getColumnIndex(newCol11);

            int colIndex12 = cursor.getColumnIndex(newCol12);
            int colIndex13 = cursor.getColumnIndex(newCol13);

            Log_D("updateVersion1to2 colIndex11 val "+colIndex11 + " colIndex12 "+colIndex12 +" colIndex13 "+colIndex13 );

            if(colIndex11>0){
                Log_D("updateVersion1to2 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion1to2 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

            if(colIndex12>0){
                Log_D("updateVersion1to2 columns "+newCol12+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol12 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion1to2 ADD new COLUMN " + newCol12 + " in profile newVersion " + newVersion);
            }

            if(colIndex13>0){
                Log_D("updateVersion1to2 columns "+newCol13+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol13 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion1to2 ADD new COLUMN " + newCol13 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            // The exception is not rethrown, so updateTable goes on to the next step.
            new StringBuilder().append("updateVersion1to2 Exception ").append(e);
        }
    }
}
