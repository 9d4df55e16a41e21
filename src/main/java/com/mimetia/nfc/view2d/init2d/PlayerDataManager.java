/*
 * Loads static game data and saves and restores the player's progress. loadCarXml and loadMapXml
 * parse asset XML into carList and mapList. initPlayerData fills GameState from the private
 * playerData file, or, when that file is absent or fails to load, from the asset record/player.xml
 * and then saves at once. Saving copies GameState into a PlayerInfoStorage, Java-serializes and
 * Base64-encodes it, and writes it after a 4-byte version header; loading reverses those steps and
 * copies the snapshot back. buildPlayerStorage, applyPlayerStorage and parsePlayerXml must stay in
 * step, so a newly persisted field needs a line in each.
 */
package com.mimetia.nfc.view2d.init2d;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.debug.DebugLog;

public class PlayerDataManager
{
    /**
     * Not persisted; within this class it is only read into the debug log lines of savePlayerData
     * and loadPlayerData.
     */
    public static boolean keepMusic;
    
    /**  车    列表 */ 
    public static List<CarInfo> carList;
    
    /**  地图列表 */ 
    public static List<MapInfo> mapList;
    
    /**
     * Takes a snapshot of GameState for serialization. The masked counters are read through their
     * getters, so the snapshot and the file hold plain values; the three lists are shared by
     * reference, not copied.
     */
    private static PlayerInfoStorage buildPlayerStorage()
    {
        PlayerInfoStorage player = new PlayerInfoStorage();
        player.money             = GameState.getMoney();
        player.car               = GameState.cars;
        player.streng            = GameState.strengths;
        player.map               = GameState.maps;

        player.item_speedUp = GameState.getItemSpeedUp();
        player.item_missile = GameState.getItemMissile();
        player.item_mine    = GameState.getItemMine();
        player.mDouble      = GameState.getDouble();
        player.mAttrace     = GameState.getAttrace();
        player.mNitrogen    = GameState.getNitrogen();
        player.mOverTime    = GameState.getOverTime();
        player.isVoiceEnable= GameState.voiceEnable;
        player.isVibEnable = GameState.vibrateEnable;
        player.OperationMode = GameState.operationMode;
        player.CAR_ID = GameState.carIndex;
        player.MAP_ID   = GameState.mapIndex;
        player.GALLERY_ID = GameState.galleryIndex;
   
        player.Guide = GameState.guide;
        player.mGoldGuide = GameState.goldGuide;
        player.mNewbieGuideGift = GameState.newbieGuideGift;
        player.mNewPlayerGift   = GameState.newPlayerGift;
        player.mLastGetGoldNumRack50 = GameState.lastGetGoldRack50;
        player.mLastGetGoldNumRack51 = GameState.lastGetGoldRack51;
        player.mLastGetGoldNumRack52 = GameState.lastGetGoldRack52;
        player.mLastLoginDate        = GameState.lastLoginDate;
        player.alreadyTryCar2 = GameState.alreadyTryCar2;

        player.alreadyTryCar4 = GameState.alreadyTryCar4;
        return player;
    }
    
    
    /**
     * Until this runs, GameState's lists are null and its masked getters return the mask value.
     * Three outcomes: no file gives defaults then a save, a file that loads supplies its own
     * values, and a file that fails to load is overwritten with defaults.
     */
    public static void initPlayerData(Context context)
    {
        if (!RaceHelper.hasFile("playerData",context))
        {
            loadDefaultPlayerData(context);
            // Saving right after the defaults creates playerData, so the next start takes the load
            // branch instead of re-reading the asset.
            savePlayerData(context);
        }
        else
        {
            if (!loadPlayerData(context))
            {
                // A file that exists but cannot be decoded or deserialized is replaced by the
                // defaults, so its contents are lost on this path.
                loadDefaultPlayerData(context);
                savePlayerData(context);
            }
        }
    }
    
    /**
     * Inverse of buildPlayerStorage: counters go back through the setters so they are masked again
     * in memory, and the snapshot's lists become GameState's lists directly.
     */
    private static void applyPlayerStorage(PlayerInfoStorage player)
    {
        GameState.setMoney(player.money);
        GameState.cars               = player.car;
        GameState.strengths          = player.streng;
        GameState.maps               = player.map;
        GameState.setItemSpeedUp(player.item_speedUp);
        GameState.setItemMissile(player.item_missile);
        GameState.setItemMine(player.item_mine);
        GameState.setDouble(player.mDouble);
        GameState.setAttrace(player.mAttrace);
        GameState.setNitrogen(player.mNitrogen);
        GameState.setOverTime(player.mOverTime);
        GameState.voiceEnable  = player.isVoiceEnable;
        GameState.vibrateEnable = player.isVibEnable;
        GameState.operationMode = player.OperationMode;
        GameState.carIndex     = player.CAR_ID;
        GameState.mapIndex     = player.MAP_ID;
        GameState.galleryIndex = player.GALLERY_ID;
     
        GameState.guide      =  player.Guide;
        GameState.goldGuide  =  player.mGoldGuide;
        GameState.newbieGuideGift = player.mNewbieGuideGift;
        GameState.newPlayerGift = player.mNewPlayerGift;
        GameState.lastGetGoldRack50 = player.mLastGetGoldNumRack50;
        GameState.lastGetGoldRack51 = player.mLastGetGoldNumRack51;
        GameState.lastGetGoldRack52 = player.mLastGetGoldNumRack52;
        GameState.lastLoginDate = player.mLastLoginDate;
        GameState.alreadyTryCar2   = player.alreadyTryCar2;
        GameState.alreadyTryCar4 = player.alreadyTryCar4;
    }
    
    /** 
     * 解析默认玩家数据
     * */ 
    private static void parsePlayerXml(InputStream is) throws IOException, XmlPullParserException
    {
        // Single forward pass over pull-parser events: each element is matched by tag name on
        // START_TAG and its text is read with nextText, which leaves the parser on that element's
        // END_TAG; the next() at the loop end then steps past it, so END_TAG reaches the switch
        // only for container elements such as map. Tags not listed are ignored.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(is, "utf-8");
        int eventType = xmlPullParser.getEventType();
        HashMap<String, Object> tempMap = null;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so the lists are created fresh before any
                    // car, streng or map tag appends to them, replacing whatever GameState held.
                    GameState.cars  = new ArrayList<Integer>();
                    GameState.maps  = new ArrayList<HashMap<String, Object>>();
                    GameState.strengths = new ArrayList<Integer>();
                    break;
                    
                case XmlPullParser.START_TAG:
                    // Values go straight into GameState, masked counters through their setters; a
                    // tag that appears twice keeps its last value, except car and streng, which
                    // append.
                    if ("money".equals(xmlPullParser.getName()))
                    {
                        GameState.setMoney(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("one".equals(xmlPullParser.getName()))
                    {
                        // In this file one, two and three set the speed-up, missile and mine item
                        // counts, unlike record/map.xml, where the same tag names are per-map
                        // fields.
                        GameState.setItemSpeedUp(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("two".equals(xmlPullParser.getName()))
                    {
                        GameState.setItemMissile(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("three".equals(xmlPullParser.getName()))
                    {
                    	GameState.setItemMine(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("double".equals(xmlPullParser.getName()))
                    {
                    	GameState.setDouble(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("attrace".equals(xmlPullParser.getName()))
                    {
                    	GameState.setAttrace(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("nitrogen".equals(xmlPullParser.getName()))
                    {
                    	GameState.setNitrogen(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("overtime".equals(xmlPullParser.getName()))
                    {
                    	GameState.setOverTime(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("car".equals(xmlPullParser.getName()))
                    {
                        // car and streng entries append in document order; nothing checks that the
                        // two lists end up the same length.
                        GameState.cars.add(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("streng".equals(xmlPullParser.getName()))
                    {
                        GameState.strengths.add(Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("map".equals(xmlPullParser.getName()))
                    {
                        // A map element starts a new HashMap for the id, time and ranking tags to
                        // fill; those tags must sit inside a map element, since tempMap is null
                        // before the first one.
                        tempMap = new HashMap<String, Object>();
                    }
                    else if ("id".equals(xmlPullParser.getName()))
                    {
                        tempMap.put("id", Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("time".equals(xmlPullParser.getName()))
                    {
                        // time is stored as a Long, while id and ranking are Integer, so readers
                        // of GameState.maps must cast to those types.
                        tempMap.put("time", Long.parseLong(xmlPullParser.nextText()));
                    }
                    else if ("ranking".equals(xmlPullParser.getName()))
                    {
                        tempMap.put("ranking", Integer.parseInt(xmlPullParser.nextText()));
                    }
                    else if ("voice".equals(xmlPullParser.getName()))
                    {
                        GameState.voiceEnable = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if ("vibrate".equals(xmlPullParser.getName()))
                    {
                        GameState.vibrateEnable = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if ("OperationMode".equals(xmlPullParser.getName()))
                    {
                        GameState.operationMode = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if ("carindex".equals(xmlPullParser.getName()))
                    {
                        GameState.carIndex = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if ("mapindex".equals(xmlPullParser.getName()))
                    {
                        GameState.mapIndex = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if("galleryindex".equals(xmlPullParser.getName()))
                    {
                        GameState.galleryIndex = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if ("guide".equals(xmlPullParser.getName()))
                    {
                        GameState.guide = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if ("goldguide".equals(xmlPullParser.getName()))
                    {
                        GameState.goldGuide = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if ("lastgetgoldrack50".equals(xmlPullParser.getName()))
                    {
                        // These three are parsed as int and widened to long, so their text must
                        // fit the int range, whereas lastlogindate below is parsed as a full long.
                        GameState.lastGetGoldRack50 = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if ("lastgetgoldrack51".equals(xmlPullParser.getName()))
                    {
                        GameState.lastGetGoldRack51 = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if ("lastgetgoldrack52".equals(xmlPullParser.getName()))
                    {
                        GameState.lastGetGoldRack52 = Integer.parseInt(xmlPullParser.nextText());
                    }
                    else if("newbieguidegift".equals(xmlPullParser.getName()))
                    {
                        GameState.newbieGuideGift = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if("newplayergift".equals(xmlPullParser.getName()))
                    {
                        GameState.newPlayerGift = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if("lastlogindate".equals(xmlPullParser.getName()))
                    {
                        GameState.lastLoginDate = Long.parseLong(xmlPullParser.nextText());
                    }
                    else if("trycar2".equals(xmlPullParser.getName()))
                    {
                        GameState.alreadyTryCar2 = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    else if("trycar4".equals(xmlPullParser.getName()))
                    {
                        GameState.alreadyTryCar4 = Boolean.parseBoolean(xmlPullParser.nextText());
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    if ("map".equals(xmlPullParser.getName()))
                    {
                        // The map is appended only here, on its end tag; a map element without
                        // children adds an empty HashMap.
                        GameState.maps.add(tempMap);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
    }
    
    /**
     * Expects the layout written by savePlayerData: a big-endian int version that must equal 1,
     * then the Base64 text of a serialized PlayerInfoStorage. Returns true only when an object was
     * read and applied; a wrong version, an empty payload or any exception yields false. GameState
     * is untouched when reading or casting fails, because applyPlayerStorage runs only after both
     * succeed.
     */
    private static boolean loadFromStream(InputStream in,long size)
    {
        DebugLog.log("wyl", "loadInfoFromStream0 " + size);
        boolean result = false;
        long readCount = 0;
        try
        {
            DataInputStream dis = new DataInputStream(in);
            int size2 = dis.readInt();
            if (size2 == 1)
            {
                // size is the whole file length, 4 bytes more than the payload left after the
                // header; for example, a 1004-byte file gives a 1004-byte buffer and readCount of
                // at most 1000, and only those readCount bytes are decoded.
                byte[] buf = new byte[(int) size];
                readCount = dis.read(buf);
                // read returns -1 at end of stream, so a file holding only the header skips
                // decoding and returns false.
                if (readCount > 0)
                {
                    // The flag must match the one used for encoding in savePlayerData.
                    byte[] buf2 = Base64.decode(buf, 0, (int) readCount, Base64.DEFAULT);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buf2);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    // readObject fails if the stored class no longer matches PlayerInfoStorage,
                    // for instance after its serialVersionUID changes; that lands in the catch and
                    // returns false.
                    PlayerInfoStorage player = (PlayerInfoStorage) ois.readObject();
                    applyPlayerStorage(player);
                    ois.close();
                    bis.close();
                    result = true;
                }
               
            }
            
            dis.close();

        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        DebugLog.log("wyl", "loadInfoFromStream " + result + ", " + readCount);
        return result;
    }

    /** 
     * 载入车信息 
     * @param context
     * */ 
    public static void loadCarXml(Context context)
    {
        
        // Unlike player data, any failure here, including a missing asset or a malformed number,
        // is rethrown unchecked and escapes to the caller.
        try 
        {
            InputStream is = context.getAssets().open("record/car.xml");
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            CarInfo carInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) 
            {
                switch (eventType) 
                {
                    case XmlPullParser.START_DOCUMENT:
                    	// Recreated on each call, so loading twice replaces the list instead of
                    	// duplicating entries.
                    	carList = new ArrayList<CarInfo>();
                        break;

                    case XmlPullParser.START_TAG:
                    	
                        // These are separate ifs rather than else-if, but each event has one name,
                        // so at most one matches; each field tag must lie inside a car element,
                        // because carInfo is null before the first car and after each one ends.
                        if ("car".equals(xmlPullParser.getName())) 
                        {
                        	carInfo = new CarInfo();
                        }
                        
                        if("id".equals(xmlPullParser.getName()))
                        {
                        	carInfo.setId(Integer.parseInt(xmlPullParser.nextText()));
                        }
                        
                        if("img".equals(xmlPullParser.getName()))
                        {
                        	// img and name hold resource names that getIdentifier turns into
                        	// drawable IDs in this app's package; an unknown name yields 0 rather
                        	// than an error.
                        	carInfo.setImg(context.getResources().getIdentifier(xmlPullParser.nextText(), "drawable", context.getPackageName()));
                        }
                        
                        if("max_speed".equals(xmlPullParser.getName()))
                        {
                        	carInfo.setMaxSpeed(Integer.parseInt(xmlPullParser.nextText()));
                        }
                        
                        if("acceleration".equals(xmlPullParser.getName()))
                        {
                        	carInfo.setAcceleration(Integer.parseInt(xmlPullParser.nextText()));
                        }
                        
                        if("control".equals(xmlPullParser.getName()))
                        {
                        	carInfo.setControl(Integer.parseInt(xmlPullParser.nextText()));
                        }
                        
                        if("price".equals(xmlPullParser.getName()))
	                    {
                        	carInfo.setPrice(Integer.parseInt(xmlPullParser.nextText()));
	                    }
                        
                        if("name".equals(xmlPullParser.getName()))
                        {
                        	carInfo.setName(context.getResources().getIdentifier(xmlPullParser.nextText(), "drawable", context.getPackageName()));
                        }
	                    break;
	                    
                    case XmlPullParser.END_TAG:
	                    if ("car".equals(xmlPullParser.getName())) 
	                    {
	                    	// The car is added only on its end tag, so list order follows the
	                    	// document order of car elements.
	                    	carList.add(carInfo);
	                    	carInfo = null;
	                    }
	                    break;
                }
                eventType = xmlPullParser.next();
            }
            is.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** 
     * 载入地图数据
     * @param context 
     * */ 
    public static void  loadMapXml(Context context)
    {
        
        // Same structure as loadCarXml, applied to record/map.xml and producing a fresh mapList;
        // here one, two and three are per-map integers, and failures are likewise rethrown
        // unchecked.
        try 
        {
            InputStream is = context.getAssets().open("record/map.xml");
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            MapInfo mapInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) 
            {
                switch (eventType) 
                {
                    case XmlPullParser.START_DOCUMENT:
                    	mapList = new ArrayList<MapInfo>();
                        break;

                    case XmlPullParser.START_TAG:
                    	
                        if ("map".equals(xmlPullParser.getName())) 
                        {
                        	mapInfo = new MapInfo();
                        }
                        
                        if("id".equals(xmlPullParser.getName()))
                        {
                        	// id, one, two and three must lie inside a map element, since mapInfo
                        	// is null outside one.
                        	mapInfo.setId(Integer.parseInt(xmlPullParser.nextText()));
                        }
                        
	                    if ("one".equals(xmlPullParser.getName())) 
	                    {
	                    	mapInfo.setOne(Integer.parseInt(xmlPullParser.nextText()));
	                    }
	                    
	                    if("two".equals(xmlPullParser.getName()))
	                    {
	                    	mapInfo.setTwo(Integer.parseInt(xmlPullParser.nextText()));
	                    }
	                    
	                    if("three".equals(xmlPullParser.getName()))
	                    {
	                    	mapInfo.setThree(Integer.parseInt(xmlPullParser.nextText()));
	                    }
                        break;
	                    
	                    
                    case XmlPullParser.END_TAG:
	                    if ("map".equals(xmlPullParser.getName())) 
	                    {
	                    	mapList.add(mapInfo);
	                    	mapInfo = null;
	                    }
	                    break;
                }
                eventType = xmlPullParser.next();
            }
            is.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /** 
     * 保存玩家数据 
     * @param context
     * */ 
    public static boolean savePlayerData(Context context)
    {
        // Returns false instead of throwing on any failure, so initPlayerData carries on with the
        // in-memory state either way.
        DebugLog.log("CarRace", "save 0" + keepMusic);
        boolean result = false;
        try
        {

            PlayerInfoStorage player = buildPlayerStorage();

            // The snapshot is serialized and encoded fully in memory before the file is opened,
            // because openFileOutput in MODE_PRIVATE truncates the existing playerData; an
            // exception during serialization therefore leaves the old file intact.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject walks the whole object graph, including the car, streng and map lists
            // shared with GameState, so every map value must be Serializable, as the parsed
            // Integer and Long values are.
            oos.writeObject(player);
            
            //Base64 编码
            byte[] buf = baos.toByteArray();
            byte[] buf2 = Base64.encode(buf, Base64.DEFAULT);
            
            FileOutputStream fos = context.openFileOutput(
                    "playerData", Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);
            // loadFromStream accepts only this value, so a change of layout needs the new number
            // on both sides.
            dos.writeInt(1);//定义版本号
                
            dos.write(buf2);
            
            
            // Closing the DataOutputStream flushes it and closes fos beneath it; the later closes
            // of fos and the in-memory streams have no further effect.
            dos.close();
            fos.close();
            oos.close();
            baos.close();
            
            result = true;
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        DebugLog.log("CarRace", "save 0" + result);
        return result;
    }

    /** 
     * 载入玩家数据
     * @param context
     * */ 
    private static boolean loadPlayerData(Context context)
    {
        DebugLog.log("wyl", "loadInfo0 " + keepMusic);
        boolean result = false;
        try
        {
            // openFileInput throws when playerData is missing; the catch turns that into false, so
            // initPlayerData falls back to defaults.
            FileInputStream fis = context.openFileInput("playerData");
            // The file length sizes the read buffer; a reported 0 becomes 4096, and an empty file
            // then fails in readInt with an EOFException inside loadFromStream, which returns
            // false.
            long size = context.getFileStreamPath("playerData").length();
            if (size <= 0)
                size = 4096;
            result  =  loadFromStream(fis,size);
            fis.close();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        DebugLog.log("wyl", "loadInfo " + result);
        return result;
    }

    /** 
     * 载入默认的玩家数据
     * @param context
     * */ 
    private static void loadDefaultPlayerData(Context context)
    {
        try
        {
            // The default profile comes from the read-only asset record/player.xml; any failure is
            // rethrown unchecked, so initPlayerData stops before savePlayerData and nothing from a
            // partial parse is written.
            InputStream is = context.getAssets().open("record/player.xml");

            parsePlayerXml(is);
            is.close();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
